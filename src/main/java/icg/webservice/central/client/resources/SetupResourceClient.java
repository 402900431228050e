/*
 * Sends setup requests that name a company rather than a terminal: each call's first parameter is
 * the company id, and none of them sends a terminal id. Each call builds the "setup" path and an
 * ordered parameter list, converting long, int and boolean values to text, then makes one blocking
 * request through ResourceClient.loadResource. restorePos and isCompanyConfigured hand back the
 * open reply stream. The other three calls close the reply at once.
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
 * Stateless set of calls to the "setup" resource. Every method builds the path from two segments,
 * "setup" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class SetupResourceClient
{
	/**
	 * companyId is a long, sent through Long.toString so large ids keep every digit, e.g.
	 * 3000000000 is sent as "3000000000". The POS number and the pcCode text follow it.
	 */
	public static ServiceResponseStream restorePos(URI basePath, long companyId, int posNumber, String pcCode, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("restorePos");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("companyId", Long.toString(companyId)));
		parameters.add(new KeyValuePair("posNumber", Integer.toString(posNumber)));
		parameters.add(new KeyValuePair("pcCode", pcCode));

		// The caller must close the returned stream after reading it.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The active flag goes out through Boolean.toString, so the server receives the text "true" or
	 * "false".
	 */
	public static void changePosState(URI basePath, long companyId, int posNumber, boolean active, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("changePosState");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("companyId", Long.toString(companyId)));
		parameters.add(new KeyValuePair("posNumber", Integer.toString(posNumber)));
		parameters.add(new KeyValuePair("active", Boolean.toString(active)));

		// The reply is not needed and is closed immediately.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends only the company id; the answer is in the returned stream, which the caller reads and
	 * closes.
	 */
	public static ServiceResponseStream isCompanyConfigured(URI basePath, long companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("isCompanyConfigured");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("companyId", Long.toString(companyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Here companyId is an int, unlike the long used by the other setup calls, so ids beyond the
	 * int range cannot be passed to this operation.
	 */
	public static void removeIpContainerFromCache(URI basePath, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("removeIpContainerFromCache");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The customer VAT list travels as one XML text after the company id, and the reply is closed
	 * without being read.
	 */
	public static void removeCustomerFromCache(URI basePath, long companyId, String xmlCustomerVatList, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("removeCustomerFromCache");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("companyId", Long.toString(companyId)));
		parameters.add(new KeyValuePair("xmlCustomerVatList", xmlCustomerVatList));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
