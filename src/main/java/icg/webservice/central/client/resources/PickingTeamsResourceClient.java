/*
 * Turns each call on picking teams into one ResourceClient.loadResource request, with the base URI
 * and timeout given on every call. The load and set calls return the open ServiceResponseStream,
 * so reading and closing it is up to the caller. The delete call closes its reply and returns
 * nothing. Exceptions from loadResource are not caught and reach the caller as thrown.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless set of calls to the "pickingTeams" resource. Every method builds the path from two segments,
 * "pickingTeams" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class PickingTeamsResourceClient
{
	/**
	 * The team id goes as decimal text after the terminal id. The caller closes the returned
	 * stream.
	 */
	public static ServiceResponseStream loadPickingTeam(URI basePath, String terminalId, int pickingTeamId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("pickingTeams");
		resourcesPath.add("loadPickingTeam");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("pickingTeamId", Integer.toString(pickingTeamId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The paging values here are pageSize then page, not offset and pageSize as in other list
	 * loads, and they are sent in that order. For example, pageSize 20 and page 3 go out as "20"
	 * and "3". The filter follows unchanged.
	 */
	public static ServiceResponseStream loadPickingTeams(URI basePath, String terminalId, int pageSize, int page, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("pickingTeams");
		resourcesPath.add("loadPickingTeams");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));
		parameters.add(new KeyValuePair("page", Integer.toString(page)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The set call returns its reply rather than closing it, so whatever the operation answers
	 * reaches the caller.
	 */
	public static ServiceResponseStream setPickingTeam(URI basePath, String terminalId, String xmlPickingTeam, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("pickingTeams");
		resourcesPath.add("setPickingTeam");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlPickingTeam", xmlPickingTeam));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	public static void deletePickingTeam(URI basePath, String terminalId, int pickingTeamId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("pickingTeams");
		resourcesPath.add("deletePickingTeam");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("pickingTeamId", Integer.toString(pickingTeamId)));

		// The reply is closed unread, so success is known only because no exception was thrown.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
