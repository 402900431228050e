/*
 * Sends the cash count operations of the central service through ResourceClient.loadResource.
 * These cover headers and single counts; daily, monthly and yearly counts with their info queries
 * and inserts; the PDF of a count; and the declaration of a count. Every parameter, numbers
 * included, goes as text, and filters and entities arrive from the caller already serialized to
 * XML, so nothing here builds or parses XML. Methods that return a stream leave it open for the
 * caller to read and close. savePdfCashCount and saveDeclaration close theirs before returning.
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
 * Stateless set of calls to the "cashCounts" resource. Every method builds the path from two segments,
 * "cashCounts" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class CashCountsResourceClient
{
	/**
	 * Paging here uses offset and limit, not the offset and pageSize of the carrier calls; offset
	 * 0 with limit 50 sends "0" and "50". The filter XML is added last and passed unchanged.
	 */
	public static ServiceResponseStream loadCashCountHeaders(URI basePath, String terminalId, int offset, int limit, String xmlCashCountFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("loadCashCountHeaders");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));
		parameters.add(new KeyValuePair("xmlCashCountFilter", xmlCashCountFilter));

		// The open reply is handed back for the caller to deserialize and close.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The count id is taken as text and passed unchanged, with no number conversion.
	 */
	public static ServiceResponseStream loadCashCount(URI basePath, String terminalId, String cashCountId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("loadCashCount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashCountId", cashCountId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Shop, currency and format arrive as XML, and the date and time as text. All are passed
	 * unchanged, so their formats are whatever the caller and the service agree on.
	 */
	public static void savePdfCashCount(URI basePath, String terminalId, String cashCountId, String xmlShop, String xmlCurrency, String xmlFormat, String cashCountDate, String cashCountTime, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("savePdfCashCount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashCountId", cashCountId));
		parameters.add(new KeyValuePair("xmlShop", xmlShop));
		parameters.add(new KeyValuePair("xmlCurrency", xmlCurrency));
		parameters.add(new KeyValuePair("xmlFormat", xmlFormat));
		parameters.add(new KeyValuePair("cashCountDate", cashCountDate));
		parameters.add(new KeyValuePair("cashCountTime", cashCountTime));

		// The reply is not read, so it is closed at once to release its stream. Failures still
		// reach the caller as the WsServerException or WsConnectionException that loadResource
		// declares.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Daily info is chosen by the filter XML alone, while loadDailyCashCounts takes a shop id and
	 * paging instead.
	 */
	public static ServiceResponseStream getDailyCashCountInfo(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("getDailyCashCountInfo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Three numbers go as decimal text after the terminal id, in this order: shopId, offset,
	 * limit.
	 */
	public static ServiceResponseStream loadDailyCashCounts(URI basePath, String terminalId, int shopId, int offset, int limit, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("loadDailyCashCounts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The daily count arrives as XML, and the service's reply stream is returned open, unlike in
	 * the void save calls.
	 */
	public static ServiceResponseStream insertDailyCashCount(URI basePath, String terminalId, String xmlDailyCashCount, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("insertDailyCashCount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlDailyCashCount", xmlDailyCashCount));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Unlike the daily and yearly lists, this sends no shop id, only offset and limit.
	 */
	public static ServiceResponseStream loadMonthlyCashCounts(URI basePath, String terminalId, int offset, int limit, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("loadMonthlyCashCounts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same shape as insertDailyCashCount, with the monthly count XML under its own parameter name.
	 */
	public static ServiceResponseStream insertMonthlyCashCount(URI basePath, String terminalId, String xmlMonthlyCashCount, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("insertMonthlyCashCount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlMonthlyCashCount", xmlMonthlyCashCount));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same shape as getDailyCashCountInfo, under the monthly operation name.
	 */
	public static ServiceResponseStream getMonthlyCashCountInfo(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("getMonthlyCashCountInfo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Yearly counts take a shop id but no paging: no offset or limit is sent.
	 */
	public static ServiceResponseStream loadYearlyCashCounts(URI basePath, String terminalId, int shopId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("loadYearlyCashCounts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same shape as the daily and monthly info calls.
	 */
	public static ServiceResponseStream getYearlyCashCountInfo(URI basePath, String terminalId, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("getYearlyCashCountInfo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The yearly count goes as XML under xmlYearlyCashCount, and the reply stream is returned
	 * open.
	 */
	public static ServiceResponseStream insertYearlyCashCount(URI basePath, String terminalId, String xmlYearlyCashCount, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("insertYearlyCashCount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlYearlyCashCount", xmlYearlyCashCount));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The cash count goes as XML, followed by the transaction and shop ids as decimal text.
	 */
	public static void saveDeclaration(URI basePath, String terminalId, String xmlCashCount, int cashTransactionId, int shopId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("cashCounts");
		resourcesPath.add("saveDeclaration");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlCashCount", xmlCashCount));
		parameters.add(new KeyValuePair("cashTransactionId", Integer.toString(cashTransactionId)));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));

		// As in savePdfCashCount, the reply is closed unread, so the method returns nothing.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
