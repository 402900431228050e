/*
 * Turns each call on charge discounts into one ResourceClient.loadResource request, with the base
 * URI and timeout supplied every time. Load and save calls return the open ServiceResponseStream,
 * so the caller must read it and close it. The delete call closes its reply and returns nothing.
 * Exceptions from loadResource are not caught, so the caller sees WsServerException or
 * WsConnectionException directly. There is no state to share, so any order of calls works.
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
 * Stateless set of calls to the "chargeDiscounts" resource. Every method builds the path from two segments,
 * "chargeDiscounts" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ChargeDiscountsResourceClient
{
	/**
	 * The discount id is sent as decimal text; for example, 15 becomes "15". The caller closes the
	 * returned stream.
	 */
	public static ServiceResponseStream loadChargeDiscount(URI basePath, String terminalId, int chargeDiscountId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("chargeDiscounts");
		resourcesPath.add("loadChargeDiscount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("chargeDiscountId", Integer.toString(chargeDiscountId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The same paging pair as other list loads: offset then pageSize as decimal text, followed by
	 * the filter as given. For example, offset 0 and pageSize 25 send "0" and "25".
	 */
	public static ServiceResponseStream loadChargeDiscounts(URI basePath, String terminalId, int offset, int pageSize, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("chargeDiscounts");
		resourcesPath.add("loadChargeDiscounts");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The save returns its reply instead of closing it, so any answer from the server is handed to
	 * the caller, who must close it. xmlChargeDiscount is sent unparsed.
	 */
	public static ServiceResponseStream saveChargeDiscount(URI basePath, String terminalId, String xmlChargeDiscount, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("chargeDiscounts");
		resourcesPath.add("saveChargeDiscount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlChargeDiscount", xmlChargeDiscount));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	public static void deleteChargeDiscount(URI basePath, String terminalId, int chargeDiscountId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("chargeDiscounts");
		resourcesPath.add("deleteChargeDiscount");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("chargeDiscountId", Integer.toString(chargeDiscountId)));

		// The delete closes the reply unread. If loadResource throws, the method ends before
		// close, with no stream left open by this code.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
