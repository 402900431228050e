/*
 * Turns each call on cash-out reasons into one ResourceClient.loadResource request, using the base
 * URI and timeout the caller passes, since nothing is kept between calls. The load and set calls
 * hand back the open ServiceResponseStream unread, so the caller must parse it and close it. The
 * delete call closes its reply itself and returns nothing. WsServerException and
 * WsConnectionException from loadResource are not caught here, so they reach the caller unchanged.
 * No call depends on an earlier one, so the calls can run in any order.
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
 * Stateless set of calls to the "cashOutReasons" resource. Every method builds the path from two segments,
 * "cashOutReasons" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class CashOutReasonsResourceClient
{
	/**
	 * The caller reads and closes the returned stream. The id goes out as decimal text, so 7
	 * becomes "7" and a negative id keeps its minus sign.
	 */
	public static ServiceResponseStream loadCashOutReason(URI basePath, String terminalId, int cashOutReasonId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashOutReasons");
		resourcesPath.add("loadCashOutReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashOutReasonId", Integer.toString(cashOutReasonId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * offset and pageSize follow the terminal id as decimal text, in that order, and xmlFilter is
	 * passed on as given. For example, offset 40 and pageSize 20 are sent as "40" and "20".
	 */
	public static ServiceResponseStream loadCashOutReasons(URI basePath, String terminalId, int offset, int pageSize, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashOutReasons");
		resourcesPath.add("loadCashOutReasons");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Unlike the delete call, this one returns the reply instead of closing it, so whatever the
	 * set operation answers reaches the caller, who must close it.
	 */
	public static ServiceResponseStream setCashOutReason(URI basePath, String terminalId, String xmlSalidaEvent, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashOutReasons");
		resourcesPath.add("setCashOutReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSalidaEvent", xmlSalidaEvent));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	public static void deleteCashOutReason(URI basePath, String terminalId, int cashOutReasonId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashOutReasons");
		resourcesPath.add("deleteCashOutReason");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashOutReasonId", Integer.toString(cashOutReasonId)));

		// The reply is closed unread, so a failure shows only as a thrown exception. If
		// loadResource throws, there is no stream and close is never reached.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
