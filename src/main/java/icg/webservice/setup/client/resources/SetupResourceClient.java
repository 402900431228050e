/*
 * Each call lists two path segments, "setup" and the operation, and then the parameters as
 * key-value texts in the order they are added. It passes both, with the timeout, to
 * ResourceClient.loadResource, and any exception from that call reaches the caller unchanged.
 * Methods that return ServiceResponseStream hand the open reply to the caller, who must read it
 * and close it. The void methods close the reply at once, so they report only success or the
 * thrown exception. Numbers and booleans are turned into text with the standard toString methods.
 */
package icg.webservice.setup.client.resources;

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
	 * Ten parameters are sent. reset goes as "true" or "false", and the strings go as given, null
	 * included, with no check here.
	 */
	public static ServiceResponseStream initializePos(URI basePath, String mcnCode, String posName, String version, String ip, String hostName, boolean reset, String activationCode, String serverVersion, String local, String language, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("initializePos");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("posName", posName));
		parameters.add(new KeyValuePair("version", version));
		parameters.add(new KeyValuePair("ip", ip));
		parameters.add(new KeyValuePair("hostName", hostName));
		parameters.add(new KeyValuePair("reset", Boolean.toString(reset)));
		parameters.add(new KeyValuePair("activationCode", activationCode));
		parameters.add(new KeyValuePair("serverVersion", serverVersion));
		parameters.add(new KeyValuePair("local", local));
		parameters.add(new KeyValuePair("language", language));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * companyId and shopId are sent as decimal text, for example 12 gives "12". multiPosMode is
	 * already text and is passed unchanged.
	 */
	public static ServiceResponseStream validatePos(URI basePath, String mcnCode, int companyId, int shopId, String posName, String version, String multiPosMode, String local, String language, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("validatePos");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));
		parameters.add(new KeyValuePair("posName", posName));
		parameters.add(new KeyValuePair("version", version));
		parameters.add(new KeyValuePair("multiPosMode", multiPosMode));
		parameters.add(new KeyValuePair("local", local));
		parameters.add(new KeyValuePair("language", language));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The terminal is identified by the pair mcnCode and posName; the caller parses the reply.
	 */
	public static ServiceResponseStream getPosInfo(URI basePath, String mcnCode, String posName, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getPosInfo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("posName", posName));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * xmlPosIds is already XML and travels as one text parameter; it is not built or checked here.
	 */
	public static ServiceResponseStream getFileExchangeConfiguration(URI basePath, String xmlPosIds, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getFileExchangeConfiguration");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("xmlPosIds", xmlPosIds));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * Only the shop id is sent; the reply stream carries the logo and must be closed by the
	 * caller.
	 */
	public static ServiceResponseStream getLogo(URI basePath, int shopId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getLogo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The database is named only by its numeric id. The caller reads the answer from the returned
	 * stream.
	 */
	public static ServiceResponseStream isMigratingDatabase(URI basePath, int serverDatabaseId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("isMigratingDatabase");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("serverDatabaseId", Integer.toString(serverDatabaseId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The shop travels as its XML. The reply is closed unread, so only an exception signals
	 * failure.
	 */
	public static void updateShop(URI basePath, String mcnCode, String xmlShop, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("updateShop");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("xmlShop", xmlShop));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The customer XML is sent under the key "xmlShop", the same key updateShop uses, and the
	 * reply is closed unread.
	 */
	public static void updateCustomer(URI basePath, String mcnCode, String xmlShop, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("updateCustomer");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("xmlShop", xmlShop));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Sends the same mcnCode and xmlShop pair as updateShop and updateCustomer; only the operation
	 * segment differs.
	 */
	public static void createNewDemoCustomer(URI basePath, String mcnCode, String xmlShop, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("createNewDemoCustomer");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("xmlShop", xmlShop));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The password is passed as one more text parameter; the returned reply holds the outcome for
	 * the caller to read.
	 */
	public static ServiceResponseStream validateCustomer(URI basePath, String mcnCode, String password, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("validateCustomer");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("password", password));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * customerId goes through Long.toString because it is a long; the other four ids are ints. No
	 * reply is read.
	 */
	public static void markSlideAsSeen(URI basePath, long customerId, int slideId, int deviceTypeId, int shopId, int languageId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("markSlideAsSeen");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("customerId", Long.toString(customerId)));
		parameters.add(new KeyValuePair("slideId", Integer.toString(slideId)));
		parameters.add(new KeyValuePair("deviceTypeId", Integer.toString(deviceTypeId)));
		parameters.add(new KeyValuePair("shopId", Integer.toString(shopId)));
		parameters.add(new KeyValuePair("languageId", Integer.toString(languageId)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Double.toString gives the coordinates, so 41.3851 is sent as "41.3851", but values with
	 * magnitude under 0.001 use exponent notation, for example 0.0001 gives "1.0E-4".
	 */
	public static void updateShopCoordinates(URI basePath, String mcnCode, int code, double latitude, double longitude, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("updateShopCoordinates");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("code", Integer.toString(code)));
		parameters.add(new KeyValuePair("latitude", Double.toString(latitude)));
		parameters.add(new KeyValuePair("longitude", Double.toString(longitude)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Same shape as updateShop: mcnCode plus the company XML, with the reply closed unread.
	 */
	public static void updateCompany(URI basePath, String mcnCode, String xmlCompany, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("updateCompany");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("xmlCompany", xmlCompany));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * checkTableLayouts goes as "true" or "false"; installationLanguage is passed as given.
	 */
	public static void updatePosInstalledVersion(URI basePath, String mcnCode, String posName, String version, String installationLanguage, boolean checkTableLayouts, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("updatePosInstalledVersion");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("posName", posName));
		parameters.add(new KeyValuePair("version", version));
		parameters.add(new KeyValuePair("installationLanguage", installationLanguage));
		parameters.add(new KeyValuePair("checkTableLayouts", Boolean.toString(checkTableLayouts)));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * The company is named by mcnCode together with companyId; the caller owns the returned reply.
	 */
	public static ServiceResponseStream getAccountingCompany(URI basePath, String mcnCode, int companyId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getAccountingCompany");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("mcnCode", mcnCode));
		parameters.add(new KeyValuePair("companyId", Integer.toString(companyId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * This call sends networkCode, not mcnCode, as its one parameter.
	 */
	public static ServiceResponseStream getCompanyMainCurrencyId(URI basePath, String networkCode, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getCompanyMainCurrencyId");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("networkCode", networkCode));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The terminal is looked up by its guid text alone.
	 */
	public static ServiceResponseStream getPosServerDatabase(URI basePath, String posGuid, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getPosServerDatabase");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("posGuid", posGuid));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * customerId is a long, so it is sent through Long.toString.
	 */
	public static ServiceResponseStream getCustomerContainerInfo(URI basePath, long customerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getCustomerContainerInfo");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("customerId", Long.toString(customerId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The lookup is by numeric id; the same id is what isMigratingDatabase takes.
	 */
	public static ServiceResponseStream getServerDatabase(URI basePath, int serverDatabaseId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getServerDatabase");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("serverDatabaseId", Integer.toString(serverDatabaseId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The container is looked up by numeric id; getIPContainerByName does the same lookup by name.
	 */
	public static ServiceResponseStream getIPContainer(URI basePath, int ipContainerId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getIPContainer");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("ipContainerId", Integer.toString(ipContainerId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The container is looked up by its name text instead of its id.
	 */
	public static ServiceResponseStream getIPContainerByName(URI basePath, String ipContainerName, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("setup");
		resourcesPath.add("getIPContainerByName");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("ipContainerName", ipContainerName));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
