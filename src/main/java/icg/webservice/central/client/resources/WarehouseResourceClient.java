/*
 * Wraps six calls to the warehouses service. Each call builds new path and parameter lists and
 * passes them with the caller's timeout to ResourceClient.loadResource. Nothing is shared between
 * calls, so they can be made in any order. Every method returns the ServiceResponseStream unread,
 * leaving the caller to read and close it. The two loadWarehouses overloads reach the same
 * operation path and differ only in the parameters they send.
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
 * Stateless set of calls to the "warehouses" resource. Every method builds the path from two segments,
 * "warehouses" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class WarehouseResourceClient
{
	/**
	 * Unpaged form: sends only terminalId to loadWarehouses, unlike the overload further down that
	 * adds offset, limit and a filter.
	 */
	public static ServiceResponseStream loadWarehouses(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadWarehouses");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Loads the locations of one warehouse. warehouseId goes as decimal text, so 3 is sent as "3".
	 */
	public static ServiceResponseStream loadLocations(URI basePath, String terminalId, int warehouseId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadLocations");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("warehouseId", Integer.toString(warehouseId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Paged like the filtered loadWarehouses, but aimed at loadShopWarehouses and with no filter
	 * parameter. Offset 0 and limit 50 are sent as "0" and "50".
	 */
	public static ServiceResponseStream loadShopWarehouses(URI basePath, String terminalId, int offset, int limit, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadShopWarehouses");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same operation as the unpaged overload, which Java selects from the argument list. The
	 * server gets offset, limit and the filter XML as extra parameters, and the XML is passed
	 * unchanged.
	 */
	public static ServiceResponseStream loadWarehouses(URI basePath, String terminalId, int offset, int limit, String xmlWarehouseFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadWarehouses");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));
		parameters.add(new KeyValuePair("xmlWarehouseFilter", xmlWarehouseFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Takes only the terminal id, like the unpaged loadWarehouses, but reaches loadPosWarehouses.
	 */
	public static ServiceResponseStream loadPosWarehouses(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadPosWarehouses");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends warehouseId to loadContactWarehouse. It uses the same parameter name as loadLocations
	 * but a different operation segment, so a mix-up between the two changes only the path.
	 */
	public static ServiceResponseStream loadContactWarehouse(URI basePath, String terminalId, int warehouseId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("warehouses");
		resourcesPath.add("loadContactWarehouse");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("warehouseId", Integer.toString(warehouseId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
