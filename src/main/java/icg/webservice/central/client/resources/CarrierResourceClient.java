/*
 * Sends the carrier operations of the central service through ResourceClient.loadResource, using
 * the timeout each caller chooses. Each method hands back the open reply stream for the caller to
 * read and close; nothing here parses a reply or turns it into entities. Paged reads take an
 * offset and a page size. The save and delete calls take the carriers already turned into text by
 * the caller.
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
 * Stateless set of calls to the "carriers" resource. Every method builds the path from two segments,
 * "carriers" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class CarrierResourceClient
{
	/**
	 * Needs only the terminal id. The reply stream stays open and belongs to the caller.
	 */
	public static ServiceResponseStream loadCarrierHeaders(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("loadCarrierHeaders");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Paging values go as decimal text, so offset 40 and pageSize 20 send the strings "40" and
	 * "20".
	 */
	public static ServiceResponseStream loadCarriers(URI basePath, String terminalId, int offset, int pageSize, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("loadCarriers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Uses the same paging as loadCarriers, narrowed to one carrier by its id, which is sent
	 * before offset and pageSize.
	 */
	public static ServiceResponseStream loadCarrierAddresses(URI basePath, String terminalId, int carrierId, int offset, int pageSize, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("loadCarrierAddresses");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("carrierId", Integer.toString(carrierId)));
		parameters.add(new KeyValuePair("offset", Integer.toString(offset)));
		parameters.add(new KeyValuePair("pageSize", Integer.toString(pageSize)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends only the terminal id, like loadCarrierHeaders.
	 */
	public static ServiceResponseStream getPortageList(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("getPortageList");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The carriers text is passed on unchanged, so the caller must already have serialized it.
	 * Unlike the void calls in CashCountsResourceClient, this returns the reply stream open.
	 */
	public static ServiceResponseStream saveCarriers(URI basePath, String terminalId, String carriers, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("saveCarriers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("carriers", carriers));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Uses the same carriers parameter name as saveCarriers; only the operation segment of the
	 * path differs.
	 */
	public static ServiceResponseStream deleteCarriers(URI basePath, String terminalId, String carriers, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("carriers");
		resourcesPath.add("deleteCarriers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("carriers", carriers));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
