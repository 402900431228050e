package icg.android.database.models.sync;

import icg.android.database.services.sync.api.ISyncParametersDAO;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.net.URI;
import java.util.UUID;

/**
 * Where the synchronization talks to and as which terminal: the cloud address and the terminal id
 * of the local configuration, read once and again on reloadParameters (after a setup changes
 * them).
 */
public class SyncParametersManager {

    private final ISyncParametersDAO syncParametersDAO;
    private URI rootURI;
    private UUID tpvId;

    public SyncParametersManager(ISyncParametersDAO syncParametersDAO) {
        this.syncParametersDAO = syncParametersDAO;
    }

    public synchronized void reloadParameters() {
        try {
            LocalConfiguration local = syncParametersDAO.getLocalConfiguration();
            if (local == null) {
                rootURI = null;
                tpvId = null;
                return;
            }
            rootURI = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());
            tpvId = local.getLocalConfigurationId();
        } catch (Exception e) {
            rootURI = null;
            tpvId = null;
        }
    }

    /**
     * Null while the terminal has no configuration: every call then fails as a connection error.
     */
    public synchronized URI getRootURI() {
        if (rootURI == null) reloadParameters();
        return rootURI;
    }

    public synchronized UUID getTpvId() {
        if (tpvId == null) reloadParameters();
        return tpvId;
    }
}
