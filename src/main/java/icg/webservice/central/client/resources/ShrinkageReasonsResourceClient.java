/*
 * Wraps four operations of the shrinkage reasons service as static calls. Each call builds new
 * path and parameter lists and hands them to ResourceClient.loadResource, so calls share no state
 * and may come in any order. The caller supplies the timeout for every call and receives the
 * ServiceResponseStream unread, and reading and closing it is the caller's job.
 * deleteShrinkageReason also hands its reply back. WsServerException and WsConnectionException
 * from loadResource pass straight through.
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
 * Stateless set of calls to the "shrinkageReasons" resource. Every method builds the path from two segments,
 * "shrinkageReasons" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ShrinkageReasonsResourceClient
{
	/**
	 * Fetches one reason by id. The int goes as decimal text, so id 7 is sent as "7" and a
	 * negative id as "-7", with no check here.
	 */
	public static ServiceResponseStream loadShrinkageReason(URI basePath, String terminalId, int shrinkageReasonId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shrinkageReasons");
		resourcesPath.add("loadShrinkageReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shrinkageReasonId", Integer.toString(shrinkageReasonId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Paged load: fromRecord and pageSize follow terminalId as text in that order, so fromRecord
	 * 20 with pageSize 10 sends "20" and "10". xmlFilter goes in unchanged as the fourth
	 * parameter.
	 */
	public static ServiceResponseStream loadShrinkageReasons(URI basePath, String terminalId, int fromRecord, int pageSize, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shrinkageReasons");
		resourcesPath.add("loadShrinkageReasons");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("fromRecord", Integer.toString(fromRecord)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Saves a reason whose XML the caller has already serialized. The string is sent as given, and
	 * the reply is returned for the caller to read and close.
	 */
	public static ServiceResponseStream setShrinkageReason(URI basePath, String terminalId, String xmlShrinkageReason, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shrinkageReasons");
		resourcesPath.add("setShrinkageReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlShrinkageReason", xmlShrinkageReason));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends the id as text after terminalId, as loadShrinkageReason does, but to the
	 * deleteShrinkageReason operation.
	 */
	public static ServiceResponseStream deleteShrinkageReason(URI basePath, String terminalId, int shrinkageReasonId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("shrinkageReasons");
		resourcesPath.add("deleteShrinkageReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shrinkageReasonId", Integer.toString(shrinkageReasonId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
