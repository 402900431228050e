/*
 * Wraps each seller, seller-profile and seller-group operation of the central web service in one
 * static call that owns nothing between calls. A call puts its arguments into an ordered path list
 * and an ordered parameter list, turning numbers into decimal text and leaving strings as given,
 * with no null or range checks. It then makes one blocking request through
 * ResourceClient.loadResource with the caller's timeout. Methods that return a
 * ServiceResponseStream leave it open, so the caller owns it and must close it. The void methods
 * close it before returning, and a WsServerException or WsConnectionException from the request
 * reaches the caller unchanged.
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
 * Stateless set of calls to the "sellers" resource. Every method builds the path from two segments,
 * "sellers" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class SellersResourceClient
{
	/**
	 * Sends the seller data as the raw sData text, unlike the other writes here whose payload
	 * parameters carry an xml name; the reply stream is handed back open.
	 */
	public static ServiceResponseStream setSeller(URI basePath, String terminalId, String sData, int timeout) throws WsServerException, WsConnectionException
	{
		// The path list's order becomes the segment order, so "sellers" must be added before the
		// operation name.
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("setSeller");

		// Parameters are sent in insertion order, and terminalId goes first as in every call of
		// this class.
		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sData", sData));

		// Nothing here reads or closes the stream; if the caller drops it without closing,
		// whatever the stream holds stays open.
		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * New and updated sellers travel as two separate XML texts in a single request, so both lists
	 * go to the server together.
	 */
	public static void setSellers(URI basePath, String terminalId, String xmlNewSellers, String xmlUpdatedSellers, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("setSellers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlNewSellers", xmlNewSellers));
		parameters.add(new KeyValuePair("xmlUpdatedSellers", xmlUpdatedSellers));

		// The reply carries nothing this method needs, so it is closed at once; if loadResource
		// throws, there is no stream to close and the exception propagates.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Both ids are sent as decimal text in the order profile id, then company id.
	 */
	public static ServiceResponseStream loadSellerDashboards(URI basePath, String terminalId, int sellerProfileId, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerDashboards");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		// Integer.toString keeps the sign, so an id of -1 is sent as "-1" and an id of 0 as "0";
		// no value is rejected on the client side.
		parameters.add(new KeyValuePair("sellerProfileId", Integer.toString(sellerProfileId)));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same shape as loadSellerDashboards without the profile id: only the terminal and company ids
	 * are sent.
	 */
	public static ServiceResponseStream loadSuperUserDashboards(URI basePath, String terminalId, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSuperUserDashboards");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Unlike deleteSellerProfile and deleteSellerGroup, this delete discards the reply and closes
	 * it itself.
	 */
	public static void deleteSeller(URI basePath, String terminalId, int sellerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("deleteSeller");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));

		// Closing right after the request frees the response even though the caller never sees it.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The profile travels as one XML text, and the reply stream is returned open for the caller to
	 * read.
	 */
	public static ServiceResponseStream setSellerProfile(URI basePath, String terminalId, String xmlProfile, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("setSellerProfile");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlProfile", xmlProfile));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Returns the reply stream even though it is a delete, so the caller must close it whether or
	 * not it reads it.
	 */
	public static ServiceResponseStream deleteSellerProfile(URI basePath, String terminalId, int sellerProfileId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("deleteSellerProfile");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerProfileId", Integer.toString(sellerProfileId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Takes the same profile and company ids as loadSellerDashboards but targets the
	 * loadSellerProfile operation.
	 */
	public static ServiceResponseStream loadSellerProfile(URI basePath, String terminalId, int sellerProfileId, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerProfile");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerProfileId", Integer.toString(sellerProfileId)));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends only the terminal id, so the request names no profile or company.
	 */
	public static ServiceResponseStream loadSellerProfileList(URI basePath, String terminalId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerProfileList");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The group id narrows the profile list; it is sent as text exactly as given, with no special
	 * handling for zero or negatives.
	 */
	public static ServiceResponseStream loadSellerProfileListFiltered(URI basePath, String terminalId, int idSellerGroup, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerProfileListFiltered");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("idSellerGroup", Integer.toString(idSellerGroup)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Both int arguments go as their decimal text beside the filter XML, e.g. returnActives 1 and
	 * returnDeleted 0 become "1" and "0"; their meaning is left to the server.
	 */
	public static ServiceResponseStream loadSellers(URI basePath, String terminalId, int returnActives, int returnDeleted, String xmlFilter, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellers");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("returnActives", Integer.toString(returnActives)));
		parameters.add(new KeyValuePair("returnDeleted", Integer.toString(returnDeleted)));
		parameters.add(new KeyValuePair("xmlFilter", xmlFilter));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * getImage is an int sent as decimal text, so the caller chooses its value and no boolean
	 * conversion happens here.
	 */
	public static ServiceResponseStream loadSeller(URI basePath, String terminalId, int sellerId, int getImage, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSeller");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));
		parameters.add(new KeyValuePair("getImage", Integer.toString(getImage)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Same parameters as loadSeller without getImage.
	 */
	public static ServiceResponseStream loadSellerImage(URI basePath, String terminalId, int sellerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerImage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * sellerId is a String here, sent unconverted, while companyId and active are converted from
	 * int.
	 */
	public static ServiceResponseStream loadSellerGroups(URI basePath, String terminalId, int companyId, int active, String sellerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerGroups");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));
		parameters.add(new KeyValuePair("active", Integer.toString(active)));
		// Because sellerId is passed as given, an empty or null string reaches KeyValuePair
		// unchanged.
		parameters.add(new KeyValuePair("sellerId", sellerId));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The group travels as one XML text; the reply stream is returned open.
	 */
	public static ServiceResponseStream saveSellerGroup(URI basePath, String terminalId, String xmlSellerGroup, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("saveSellerGroup");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlSellerGroup", xmlSellerGroup));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Like deleteSellerProfile, this delete returns the reply stream, which the caller has to
	 * close.
	 */
	public static ServiceResponseStream deleteSellerGroup(URI basePath, String terminalId, int sellerGroupId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("deleteSellerGroup");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerGroupId", Integer.toString(sellerGroupId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The product id is sent as decimal text followed by the XML list for that product.
	 */
	public static ServiceResponseStream updateProductRelations(URI basePath, String terminalId, int productId, String xmlList, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("updateProductRelations");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("productId", Integer.toString(productId)));
		parameters.add(new KeyValuePair("xmlList", xmlList));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Mirror of updateProductRelations keyed by seller id instead of product id.
	 */
	public static ServiceResponseStream updateSellerRelations(URI basePath, String terminalId, int sellerId, String xmlList, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("updateSellerRelations");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));
		parameters.add(new KeyValuePair("xmlList", xmlList));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Sends five values after the terminal id: two ids as decimal text, then name and code as
	 * given.
	 */
	public static ServiceResponseStream registerSellerToReportsModule(URI basePath, String terminalId, int sellerId, int sellerProfileId, String sellerName, String sellerCode, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("registerSellerToReportsModule");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));
		parameters.add(new KeyValuePair("sellerProfileId", Integer.toString(sellerProfileId)));
		parameters.add(new KeyValuePair("sellerName", sellerName));
		parameters.add(new KeyValuePair("sellerCode", sellerCode));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The reply stream is returned open, and its content is read by the caller.
	 */
	public static ServiceResponseStream loadSellerErpPassword(URI basePath, String terminalId, int sellerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("loadSellerErpPassword");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The fingerprint text is sent as given after the seller id, and the reply is closed without
	 * being read.
	 */
	public static void saveSellerFingerprint(URI basePath, String terminalId, int sellerId, String fingerprint, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("sellers");
		resourcesPath.add("saveSellerFingerprint");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("sellerId", Integer.toString(sellerId)));
		parameters.add(new KeyValuePair("fingerprint", fingerprint));

		// Closing here means a caller cannot get any reply data from this operation.
		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}
}
