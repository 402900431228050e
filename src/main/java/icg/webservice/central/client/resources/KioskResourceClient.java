/*
 * Configures kiosk terminals and moves their files. Most calls become one
 * ResourceClient.loadResource request, but the upload goes through ResourceClient.uploadFile with
 * a path built by hand. The two file calls send no terminal id and name a file only by
 * configuration id, resource type, entity id and file name. Save and set calls close their reply
 * at once, so only a thrown WsServerException or WsConnectionException reports a failure. Load and
 * download calls return the open stream for the caller to read and close.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless set of calls to the "kiosk" resource. Every method builds the path from two segments,
 * "kiosk" and the operation name, and sends the terminal id first and then its own parameters as
 * text; entities travel as their XML. Operations whose reply is not used close it at once.
 */
public class KioskResourceClient
{
	/**
	 * xmlChangedData is sent as one text next to the configuration id, which goes as decimal text.
	 * The reply is closed unread.
	 */
	public static void saveKioskConfiguration(URI basePath, String terminalId, int configId, String xmlChangedData, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("saveKioskConfiguration");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("configId", Integer.toString(configId)));
		parameters.add(new KeyValuePair("xmlChangedData", xmlChangedData));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * serviceTypes is a String passed on unchanged, so its format is set by the caller. The
	 * configuration id is sent as decimal text.
	 */
	public static void saveCoverVideoConfig(URI basePath, String terminalId, int configId, String serviceTypes, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("saveCoverVideoConfig");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("configId", Integer.toString(configId)));
		parameters.add(new KeyValuePair("serviceTypes", serviceTypes));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * No terminal id is sent. Configuration, resource type and entity id go as decimal text and
	 * the file name as given, so these four values alone name the file. The caller must read and
	 * close the returned stream.
	 */
	public static ServiceResponseStream downloadFile(URI basePath, int configId, int resourceType, int resourceEntityId, String fileName, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("downloadFile");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("configId", Integer.toString(configId)));
		parameters.add(new KeyValuePair("resourceType", Integer.toString(resourceType)));
		parameters.add(new KeyValuePair("resourceEntityId", Integer.toString(resourceEntityId)));
		parameters.add(new KeyValuePair("fileName", fileName));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The file travels as the raw body of the request; its place (configuration, resource type,
	 * entity and file name) goes in the path.
	 */
	public static void uploadFile(URI basePath, int configId, int resourceType, int resourceEntityId, File fileToUpload, int timeout) throws WsServerException, WsConnectionException
	{
		// Here the path is built by joining strings, not from a segment list. A slash is always
		// put after basePath, so a base ending in "/" gives a double slash. Only getName is used,
		// so the local folders of the file are left out. For example, config 3, type 1, entity 42
		// and file /tmp/logo.png give <base>/kiosk/uploadFile/3/1/42/logo.png.
		ResourceClient.uploadFile(basePath.toString() + "/kiosk/uploadFile/" + configId + "/" + resourceType + "/" + resourceEntityId + "/" + fileToUpload.getName(), fileToUpload, timeout);
	}

	/**
	 * Sends one service type record as XML and closes the reply unread.
	 */
	public static void setServiceTypeImage(URI basePath, String terminalId, String xmlServiceTypeRecord, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("setServiceTypeImage");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlServiceTypeRecord", xmlServiceTypeRecord));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * Takes the same xmlServiceTypeRecord parameter as setServiceTypeImage but sends it to the
	 * operation named setServiceType2. The reply is closed unread.
	 */
	public static void setServiceType2(URI basePath, String terminalId, String xmlServiceTypeRecord, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("setServiceType2");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("xmlServiceTypeRecord", xmlServiceTypeRecord));

		ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout).close();
	}

	/**
	 * customImagesType goes out as decimal text. The returned stream is left for the caller to
	 * read and close.
	 */
	public static ServiceResponseStream loadCustomImages(URI basePath, String terminalId, int customImagesType, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("loadCustomImages");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("customImagesType", Integer.toString(customImagesType)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The kiosk configuration id is sent under the name kioskConfigId, not configId as in the save
	 * calls.
	 */
	public static ServiceResponseStream loadKioskVisibleFamiliesAndSubFamilies(URI basePath, String terminalId, int kioskConfigId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("loadKioskVisibleFamiliesAndSubFamilies");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("kioskConfigId", Integer.toString(kioskConfigId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}

	/**
	 * The cash desk id and then the language id go out as decimal text. The caller must close the
	 * stream it gets back.
	 */
	public static ServiceResponseStream getServiceType2(URI basePath, String terminalId, int cashDeskId, int languageId, int timeout) throws WsServerException, WsConnectionException
	{
		List<String> resourcesPath = new ArrayList<>();
		resourcesPath.add("kiosk");
		resourcesPath.add("getServiceType2");

		List<KeyValuePair> parameters = new ArrayList<>();
		parameters.add(new KeyValuePair("terminalId", terminalId));
		parameters.add(new KeyValuePair("cashDeskId", Integer.toString(cashDeskId)));
		parameters.add(new KeyValuePair("languageId", Integer.toString(languageId)));

		return ResourceClient.loadResource(basePath, resourcesPath, parameters, timeout);
	}
}
