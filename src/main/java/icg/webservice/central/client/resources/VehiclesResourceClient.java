/*
 * Wraps seven operations of the vehicles service as static calls. Each call builds new path and
 * parameter lists and passes them, with the caller's timeout, to ResourceClient.loadResource, so
 * no state is shared and no call order is needed. The reads and setVehicle return the
 * ServiceResponseStream for the caller to read and then close. deleteVehicle closes its own reply
 * and returns nothing. WsServerException and WsConnectionException from loadResource reach the
 * caller unchanged.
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
 * Stateless set of calls to the "vehicles" resource. Every method builds the path from two segments,
 * "vehicles" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class VehiclesResourceClient
{
	/**
	 * Paged search: offset and limit are sent as decimal text, so offset 40 and limit 20 travel as
	 * "40" and "20". They are followed by the filter XML exactly as the caller built it.
	 */
	public static ServiceResponseStream loadVehicles(URI basePath, String terminalId, int offset, int limit, String xmlVehicleFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("loadVehicles");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));
		parameters.add(new KeyValuePair("xmlVehicleFilter", xmlVehicleFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Loads a single vehicle by its id, sent as decimal text after terminalId.
	 */
	public static ServiceResponseStream loadVehicle(URI basePath, String terminalId, int vehicleId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("loadVehicle");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("vehicleId", Integer.toString(vehicleId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends a whole vehicle as already serialized XML. Nothing is parsed or checked here before it
	 * goes out.
	 */
	public static ServiceResponseStream setVehicle(URI basePath, String terminalId, String xmlVehicle, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("setVehicle");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlVehicle", xmlVehicle));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Returns nothing, so the stream from loadResource is closed right away. If loadResource
	 * throws, there is no stream to close and the exception propagates.
	 */
	public static void deleteVehicle(URI basePath, String terminalId, int vehicleId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("deleteVehicle");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("vehicleId", Integer.toString(vehicleId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Queries by personId rather than vehicleId. The id is turned into text the same way, so
	 * person 12 is sent as "12".
	 */
	public static ServiceResponseStream getVehicles(URI basePath, String terminalId, int personId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("getVehicles");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("personId", Integer.toString(personId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The only call here with no parameter beyond terminalId and no paging arguments.
	 */
	public static ServiceResponseStream getVehiclesAssignments(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("getVehiclesAssignments");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Looks up by vehicleId like loadVehicle but reaches the getVehicleSeller operation, so the
	 * two differ only in the second path segment.
	 */
	public static ServiceResponseStream getVehicleSeller(URI basePath, String terminalId, int vehicleId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("vehicles");
		resourcesPath.add("getVehicleSeller");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("vehicleId", Integer.toString(vehicleId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
