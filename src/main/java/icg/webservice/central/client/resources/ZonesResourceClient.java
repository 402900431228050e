/*
 * Wraps five calls to the zones service. Each call builds new path and parameter lists and hands
 * them with the caller's timeout to ResourceClient.loadResource, so calls keep no state and need
 * no order. The four that return a ServiceResponseStream leave reading and closing it to the
 * caller. deleteZone closes its reply itself and returns nothing. Exceptions from loadResource are
 * not caught here.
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
 * Stateless set of calls to the "zones" resource. Every method builds the path from two segments,
 * "zones" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ZonesResourceClient
{
	/**
	 * Paged search: offset and limit become decimal text, so offset 0 and limit 25 are sent as "0"
	 * and "25". The zone filter XML follows as given.
	 */
	public static ServiceResponseStream loadZones(URI basePath, String terminalId, int offset, int limit, String xmlZoneFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("zones");
		resourcesPath.add("loadZones");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("limit", Integer.toString(limit)));
		parameters.add(new KeyValuePair("xmlZoneFilter", xmlZoneFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Loads one zone by id, sent as decimal text after terminalId.
	 */
	public static ServiceResponseStream loadZone(URI basePath, String terminalId, int zoneId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("zones");
		resourcesPath.add("loadZone");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("zoneId", Integer.toString(zoneId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The postal code is already a String and is sent exactly as passed, so any spacing or leading
	 * zeros reach the service untouched. The int ids, by contrast, go through Integer.toString.
	 */
	public static ServiceResponseStream getZoneByPostalCode(URI basePath, String terminalId, String postalCode, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("zones");
		resourcesPath.add("getZoneByPostalCode");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("postalCode", postalCode));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends a zone already serialized to XML. The reply is returned for the caller to read and
	 * close.
	 */
	public static ServiceResponseStream setZone(URI basePath, String terminalId, String xmlZone, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("zones");
		resourcesPath.add("setZone");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlZone", xmlZone));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The stream is closed as soon as loadResource returns because the reply is not used. An
	 * exception from loadResource skips the close, since no stream exists then.
	 */
	public static void deleteZone(URI basePath, String terminalId, int zoneId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("zones");
		resourcesPath.add("deleteZone");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("zoneId", Integer.toString(zoneId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
