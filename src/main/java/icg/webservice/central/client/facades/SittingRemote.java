package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.sitting.SittingConfigurationChangedData;

import java.io.File;
import java.net.URI;

/**
 * Client-side facade for the configuration of the sitting (table reservation) screens and the
 * resource files (images, videos) they show.
 */
public class SittingRemote extends CentralRemote {

    private static final String RESOURCE = "sitting";

    public SittingRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the sitting configuration of the terminal; the result is what the server changed.
     */
    public SittingConfigurationChangedData saveSittingConfiguration(int posId, SittingConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        SittingConfigurationChangedData changedData = load(SittingConfigurationChangedData.class, RESOURCE, "saveSittingConfiguration",
                "posId", posId, "xmlConfiguration", toXml(configuration));
        return changedData == null ? new SittingConfigurationChangedData() : changedData;
    }

    public void uploadCustomerScreenResourceFile(int customerId, int shopId, int posId, File file) throws WsServerException, WsConnectionException {
        upload(file, RESOURCE, "uploadResourceFile", "customerId", customerId, "shopId", shopId, "posId", posId, "fileName", file.getName());
    }

    /**
     * Downloads the resource into webResourceFolder (a local folder) under its own name.
     */
    public File downloadSittingResourceFile(int customerId, int shopId, int posId, String webResourceFolder, String resourceName) throws WsServerException, WsConnectionException {
        return download(new File(webResourceFolder, resourceName), RESOURCE, "downloadResourceFile",
                "customerId", customerId, "shopId", shopId, "posId", posId, "fileName", resourceName);
    }
}
