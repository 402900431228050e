/*
 * Calls the synchronization operations of the central service and turns their replies into
 * entities or files. Every service call goes through call or download, which put "sync" and the
 * operation name in the path, add the named arguments as key and value text, and pass them with
 * TIMEOUT or FILE_TIMEOUT to ResourceClient.loadResource. Replies are read by
 * WebserviceUtils.deserializeClass, and a null result is replaced by an empty entity or list. File
 * replies are streamed to disk by write. Only downloadExternalApiResource works outside the
 * service, over its own HttpURLConnection, and the class keeps no state beyond its constants.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.StringList;
import icg.tpv.entities.distribution.RouteHistoricalRecord;
import icg.tpv.entities.document.CashCountDocumentIds;
import icg.tpv.entities.document.CashCountDocuments;
import icg.tpv.entities.resources.ExternalApiFileResource;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.entities.SyncReport;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

/**
 * Client-side facade for the synchronization calls besides the table pages (SyncResourceClient):
 * the report of what changed, the documents of the cash count, and the resource files
 * (customer screen, kiosk, sitting and external module files) the synchronization brings. Every
 * call names the service root and the terminal, so one instance serves any terminal. The resource
 * files are stored under the given folder, in customerScreenResources, kioskResources,
 * sittingResources and externalApi/(device id).
 */
public class SyncRemote {

    /**
     * Passed to loadResource by call, so it governs every call whose reply is parsed.
     */
    private static final int TIMEOUT = 30;
    /**
     * Used for file transfers: it is passed to loadResource in download, and multiplied by 1000
     * into the 60000 milliseconds of the connect and read timeouts in downloadExternalApiResource.
     */
    private static final int FILE_TIMEOUT = 60;
    /**
     * Where the files the external modules use are published, by customer database.
     */
    private static final String EXTERNAL_API_RESOURCES_HOST = "https://images.example/images/DB";

    @Inject
    public SyncRemote() {
    }

    /**
     * Sends the groups asked for, each with its anchor, and gives back the server's report.
     */
    public SyncReport getSyncReport(URI rootURI, String tpvId, SyncReport request) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The terminal id goes as given, without the null handling of terminal. Serializing the
        // request can throw ESerializationError.
        return WebserviceUtils.deserializeClass(SyncReport.class, call(rootURI, "getSyncReport", tpvId, "xmlSyncReport", request.serialize()));
    }

    public CashCountDocumentIds loadNextCashCountDocumentIds(URI rootURI, UUID tpvId) throws WsClientException, WsServerException, WsConnectionException {
        // A null reply gives an empty ids object, which can still be handed to
        // loadCashCountDocuments, the method that takes this type.
        CashCountDocumentIds ids = WebserviceUtils.deserializeClass(CashCountDocumentIds.class, call(rootURI, "loadNextCashCountDocumentIds", terminal(tpvId)));
        return ids == null ? new CashCountDocumentIds() : ids;
    }

    public CashCountDocuments loadCashCountDocuments(URI rootURI, UUID tpvId, CashCountDocumentIds ids) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The ids travel as their serialized XML under xmlIds.
        CashCountDocuments documents = WebserviceUtils.deserializeClass(CashCountDocuments.class, call(rootURI, "loadCashCountDocuments", terminal(tpvId), "xmlIds", ids.serialize()));
        return documents == null ? new CashCountDocuments() : documents;
    }

    /**
     * The visits of the delivery routes still open.
     */
    public List<RouteHistoricalRecord> loadOpenRouteHistoricalRecords(URI rootURI, UUID tpvId) throws WsClientException, WsServerException, WsConnectionException {
        // The reply is read into the private RouteHistoricalRecords wrapper and only its inner
        // list is returned; a null reply gives a new empty list.
        RouteHistoricalRecords records = WebserviceUtils.deserializeClass(RouteHistoricalRecords.class, call(rootURI, "loadOpenRouteHistoricalRecords", terminal(tpvId)));
        return records == null ? new ArrayList<>() : records.list;
    }

    //region Resource files

    public List<String> getCustomerScreenFilenames(URI rootURI, UUID tpvId, long oldAnchor, long newAnchor) throws WsClientException, WsServerException, WsConnectionException {
        // Delegates to loadNames, which sends both anchors as text and returns the file names, or
        // an empty list on a null reply.
        return loadNames(rootURI, "getCustomerScreenFilenames", tpvId, oldAnchor, newAnchor);
    }

    public void downloadCustomerScreenResource(URI rootURI, int customerId, int shopId, String fileName, String folder) throws WsServerException, WsConnectionException {
        // The file is stored under its own name in the customerScreenResources subfolder. Any
        // earlier copy is replaced, because FileOutputStream truncates an existing file.
        download(rootURI, "downloadCustomerScreenResource", new File(folder + "/customerScreenResources", fileName),
                "customerId", customerId, "shopId", shopId, "fileName", fileName);
    }

    public List<String> getKioskResourceNames(URI rootURI, UUID tpvId, long oldAnchor, long newAnchor) throws WsClientException, WsServerException, WsConnectionException {
        return loadNames(rootURI, "getKioskResourceNames", tpvId, oldAnchor, newAnchor);
    }

    public void downloadKioskResource(URI rootURI, int customerId, int shopId, int posId, String fileName, String folder) throws WsServerException, WsConnectionException {
        // Works like the customer screen download, but adds the point of sale id and stores into
        // kioskResources.
        download(rootURI, "downloadKioskResource", new File(folder + "/kioskResources", fileName),
                "customerId", customerId, "shopId", shopId, "posId", posId, "fileName", fileName);
    }

    public List<String> getSittingResourceNames(URI rootURI, UUID tpvId, long oldAnchor, long newAnchor) throws WsClientException, WsServerException, WsConnectionException {
        return loadNames(rootURI, "getSittingResourceNames", tpvId, oldAnchor, newAnchor);
    }

    public void downloadSittingResource(URI rootURI, int customerId, int shopId, int posId, String fileName, String folder) throws WsServerException, WsConnectionException {
        // Works like the kiosk download, but stores into sittingResources.
        download(rootURI, "downloadSittingResource", new File(folder + "/sittingResources", fileName),
                "customerId", customerId, "shopId", shopId, "posId", posId, "fileName", fileName);
    }

    /**
     * The files the external modules of the terminal's devices use.
     */
    public List<ExternalApiFileResource> getExternalApiResourcesNames(URI rootURI, UUID tpvId) throws WsClientException, WsServerException, WsConnectionException {
        // Read into the ExternalApiFileResources wrapper; a null reply gives an empty list.
        ExternalApiFileResources resources = WebserviceUtils.deserializeClass(ExternalApiFileResources.class, call(rootURI, "getExternalApiResourcesNames", terminal(tpvId)));
        return resources == null ? new ArrayList<>() : resources.list;
    }

    /**
     * Downloads a file of an external module from where the customer's files are published,
     * into folder/externalApi/(device id).
     */
    public void downloadExternalApiResource(int shopId, int customerId, int deviceId, String fileName, String folder) throws WsServerException, WsConnectionException {
        // For customer 12, shop 3, device 7 and file a.png, the address ends in
        // 12/ExternalApi/3/7/a.png, with the customer id joined straight onto the host constant.
        String address = EXTERNAL_API_RESOURCES_HOST + customerId + "/ExternalApi/" + shopId + "/" + deviceId + "/" + fileName;
        // Device 7 stores that file as folder/externalApi/7/a.png.
        File target = new File(folder + "/externalApi/" + deviceId, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Only HTTPS connections get the cloud SSL socket factory from ResourceClient.
            if (connection instanceof HttpsURLConnection)
                ((HttpsURLConnection) connection).setSSLSocketFactory(ResourceClient.getCloudSSLContext().getSocketFactory());
            connection.setConnectTimeout(FILE_TIMEOUT * 1000);
            connection.setReadTimeout(FILE_TIMEOUT * 1000);
            // getResponseCode sends the request. Any status other than 200 becomes a
            // WsServerException carrying the status, thrown before any file is written.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new WsServerException("ServerError", new String[]{String.valueOf(status)}, "HTTP " + status + " for " + address);
            // try-with-resources closes the input stream whether or not write fails.
            try (InputStream input = connection.getInputStream()) {
                write(input, target);
            }
        } catch (IOException e) {
            // Network failures and file write failures alike become WsConnectionException.
            throw new WsConnectionException("NetworkUnreachable", null, e.getMessage());
        } finally {
            // The connection is released in every case, including the non-200 path.
            if (connection != null)
                connection.disconnect();
        }
    }

    //endregion

    private static String terminal(UUID tpvId) {
        // A null id is sent as empty text rather than as the word null.
        return tpvId == null ? "" : tpvId.toString();
    }

    private ServiceResponseStream call(URI rootURI, String operation, String tpvId, Object... namesAndValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair> parameters = new ArrayList<>();
        // terminalId is always the first parameter of a parsed call.
        parameters.add(new KeyValuePair<>("terminalId", tpvId));
        // Names and values alternate: ("oldAnchor", 5, "newAnchor", 9) adds oldAnchor=5 and
        // newAnchor=9 and stops at index 4. A trailing name without a value is dropped, and a null
        // value stays null instead of becoming text.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            parameters.add(new KeyValuePair<>(String.valueOf(namesAndValues[i]), namesAndValues[i + 1] == null ? null : String.valueOf(namesAndValues[i + 1])));
        return ResourceClient.loadResource(rootURI, Arrays.asList("sync", operation), parameters, TIMEOUT);
    }

    private List<String> loadNames(URI rootURI, String operation, UUID tpvId, long oldAnchor, long newAnchor) throws WsClientException, WsServerException, WsConnectionException {
        StringList names = WebserviceUtils.deserializeClass(StringList.class, call(rootURI, operation, terminal(tpvId), "oldAnchor", oldAnchor, "newAnchor", newAnchor));
        return names == null ? new ArrayList<>() : names.getList();
    }

    /**
     * Unlike call, this sends no terminalId; the ids of the customer, shop and point of sale given
     * by the caller identify the file.
     */
    private void download(URI rootURI, String operation, File target, Object... namesAndValues) throws WsServerException, WsConnectionException {
        List<KeyValuePair> parameters = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            parameters.add(new KeyValuePair<>(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1])));
        // Uses FILE_TIMEOUT rather than the TIMEOUT of parsed calls.
        ServiceResponseStream response = ResourceClient.loadResource(rootURI, Arrays.asList("sync", operation), parameters, FILE_TIMEOUT);
        try {
            write(response == null ? null : response.getServiceStream(), target);
        } catch (IOException e) {
            throw new WsConnectionException("NetworkUnreachable", null, e.getMessage());
        } finally {
            // The response is closed after writing, even when writing fails.
            if (response != null)
                response.close();
        }
    }

    /**
     * Writes the stream to the file, made with its folders when missing; no stream leaves an empty
     * file.
     */
    private static void write(InputStream input, File target) throws IOException {
        File folder = target.getParentFile();
        // mkdirs creates every missing level at once, for example folder/externalApi/7.
        if (folder != null && !folder.exists())
            folder.mkdirs();
        try (OutputStream output = new FileOutputStream(target)) {
            if (input == null)
                return;
            byte[] buffer = new byte[8192];
            int read;
            // Copies through an 8192-byte buffer until read returns -1. Only the bytes read each
            // time are written, so a last partial block is not padded.
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        }
    }

    /**
     * Simple XML wrapper for the route records reply. strict = false skips unknown elements, and
     * the inline list reads each RouteHistoricalRecord element directly under the root.
     */
    @Root(name = "RouteHistoricalRecordList", strict = false)
    static class RouteHistoricalRecords {
        @ElementList(required = false, inline = true, entry = "RouteHistoricalRecord")
        List<RouteHistoricalRecord> list = new ArrayList<>();
    }

    /**
     * Same kind of wrapper for the external module file list, reading ExternalApiFileResource
     * entries.
     */
    @Root(name = "ExternalApiFileResourceList", strict = false)
    static class ExternalApiFileResources {
        @ElementList(required = false, inline = true, entry = "ExternalApiFileResource")
        List<ExternalApiFileResource> list = new ArrayList<>();
    }
}
