/*
 * Turns each call on cash transactions into one ResourceClient.loadResource request, with the base
 * URI and timeout passed in each time. Load and query calls return the open ServiceResponseStream,
 * so the caller reads the result and must close it. The adjustment call closes its own reply and
 * returns nothing, so only an exception tells its caller that it failed. Server and connection
 * exceptions pass through unchanged.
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
 * Stateless set of calls to the "cashTransactions" resource. Every method builds the path from two segments,
 * "cashTransactions" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class CashTransactionsResourceClient
{
	/**
	 * Paging here is an offset and a limit, both sent as decimal text before the filter. For
	 * example, offset 100 and limit 50 go out as "100" and "50". xmlCashTransactionFilter is
	 * passed on unchanged.
	 */
	public static ServiceResponseStream loadCashTransactions(URI basePath, String terminalId, int offset, int limit, String xmlCashTransactionFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashTransactions");
		resourcesPath.add("loadCashTransactions");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));
		parameters.add(new KeyValuePair("xmlCashTransactionFilter", xmlCashTransactionFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Only the cash count id is sent, as decimal text. The answer stays in the returned stream for
	 * the caller to parse and close.
	 */
	public static ServiceResponseStream cashCountHasDeposit(URI basePath, String terminalId, int cashCountId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashTransactions");
		resourcesPath.add("cashCountHasDeposit");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashCountId", Integer.toString(cashCountId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	public static void setCashBoxAdjustment(URI basePath, String terminalId, String xmlDocument, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashTransactions");
		resourcesPath.add("setCashBoxAdjustment");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlDocument", xmlDocument));

		// The adjustment document travels as one XML text. The reply is closed unread, so a
		// failure is reported only through WsServerException or WsConnectionException.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The balance query takes a filter and no paging values. The stream comes back unread.
	 */
	public static ServiceResponseStream loadCashBoxBalance(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashTransactions");
		resourcesPath.add("loadCashBoxBalance");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
