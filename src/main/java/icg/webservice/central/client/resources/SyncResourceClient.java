package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stateless set of calls to the "sync" resource, which gives the records of each table of a
 * synchronization group page by page: all of them when a terminal is initialized, or only the
 * ones deleted, or inserted and updated, between two anchors (versions of the cloud data).
 */
public class SyncResourceClient
{
	/**
	 * Pages can be large, so the downloads wait longer than the other calls.
	 */
	private static final int TIMEOUT = 60;

	public static ServiceResponseStream initializeTable(URI basePath, UUID terminalId, int groupCode, int tableCode, int pageNumber, int pageSize) throws WsServerException, WsConnectionException
	{
		return ResourceClient.loadResource(basePath, path("initializeTable"), pageParameters(terminalId, groupCode, tableCode, pageNumber, pageSize), TIMEOUT);
	}

	/**
	 * As initializeTable, with the page packed as MessagePack in the layout version given.
	 */
	public static ServiceResponseStream initializeTableBin(URI basePath, UUID terminalId, int groupCode, int tableCode, int pageNumber, int pageSize, int version) throws WsServerException, WsConnectionException
	{
		List<KeyValuePair> parameters = pageParameters(terminalId, groupCode, tableCode, pageNumber, pageSize);
		parameters.add(new KeyValuePair("version", Integer.toString(version)));
		return ResourceClient.loadResource(basePath, path("initializeTable_bin"), parameters, TIMEOUT);
	}

	/**
	 * The keys of the records deleted after oldAnchor and up to newAnchor.
	 */
	public static ServiceResponseStream syncDeleteRecordsTable(URI basePath, UUID terminalId, int groupCode, int tableCode, int pageNumber, int pageSize, long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException
	{
		List<KeyValuePair> parameters = pageParameters(terminalId, groupCode, tableCode, pageNumber, pageSize);
		parameters.add(new KeyValuePair("oldAnchor", Long.toString(oldAnchor)));
		parameters.add(new KeyValuePair("newAnchor", Long.toString(newAnchor)));
		return ResourceClient.loadResource(basePath, path("syncDeleteRecordsTable"), parameters, TIMEOUT);
	}

	/**
	 * The records inserted or updated after oldAnchor and up to newAnchor.
	 */
	public static ServiceResponseStream syncUpdateInsertRecordsTable(URI basePath, UUID terminalId, int groupCode, int tableCode, int pageNumber, int pageSize, long oldAnchor, long newAnchor) throws WsServerException, WsConnectionException
	{
		List<KeyValuePair> parameters = pageParameters(terminalId, groupCode, tableCode, pageNumber, pageSize);
		parameters.add(new KeyValuePair("oldAnchor", Long.toString(oldAnchor)));
		parameters.add(new KeyValuePair("newAnchor", Long.toString(newAnchor)));
		return ResourceClient.loadResource(basePath, path("syncUpdateInsertRecordsTable"), parameters, TIMEOUT);
	}

	private static List<String> path(String operation)
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sync");
		resourcesPath.add(operation);
		return resourcesPath;
	}

	private static List<KeyValuePair> pageParameters(UUID terminalId, int groupCode, int tableCode, int pageNumber, int pageSize)
	{
		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", String.valueOf(terminalId)));
		parameters.add(new KeyValuePair("groupCode", Integer.toString(groupCode)));
		parameters.add(new KeyValuePair("tableCode", Integer.toString(tableCode)));
		parameters.add(new KeyValuePair("pageNumber", Integer.toString(pageNumber)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));
		return parameters;
	}
}
