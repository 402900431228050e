/*
 * Exposes three operations of the service-type resource as static calls with no shared state. Each
 * call lists its path segments and its parameters in order, converts ints to decimal text and
 * passes the request with the timeout to ResourceClient.loadResource. The load and set calls
 * return the reply stream open for the caller, while disableService closes it before it returns.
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
 * Stateless set of calls to the "serviceTypes" resource. Every method builds the path from two segments,
 * "serviceTypes" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class ServiceTypeResourceClient
{
	/**
	 * onlyActives and getAll are ints sent as decimal text next to the filter XML; for example 1
	 * and 0 become "1" and "0", and no check ties the two together.
	 */
	public static ServiceResponseStream loadServicesType(URI basePath, String terminalId, int onlyActives, int getAll, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("serviceTypes");
		resourcesPath.add("loadServicesType");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("onlyActives", Integer.toString(onlyActives)));
		parameters.add(new KeyValuePair("getAll", Integer.toString(getAll)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		// The caller owns the returned stream and has to close it after reading.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The service type travels as one XML text; the reply stream is returned open.
	 */
	public static ServiceResponseStream setServiceType(URI basePath, String terminalId, String xmlServiceType, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("serviceTypes");
		resourcesPath.add("setServiceType");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlServiceType", xmlServiceType));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Both ids are sent as decimal text in the order service id, then company id, and the reply is
	 * closed unread.
	 */
	public static void disableService(URI basePath, String terminalId, int serviceId, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("serviceTypes");
		resourcesPath.add("disableService");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("serviceId", Integer.toString(serviceId)));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		// If loadResource throws, close is never reached and the exception propagates to the
		// caller.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
