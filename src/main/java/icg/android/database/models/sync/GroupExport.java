package icg.android.database.models.sync;

import android.util.Log;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;
import icg.android.database.services.sync.api.ILogExportDAO;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.audit.GlobalAudit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sends what the terminal recorded to the cloud outside the regular export: an audit row that
 * must reach the cloud even when the local database cannot keep it (a start that failed).
 */
public class GroupExport {
    private static final String TAG = "GROUP EXPORT";
    private static final int TIMEOUT_SECONDS = 15;

    private final SyncParametersManager syncParams;

    public GroupExport(SyncParametersManager syncParams, ILogExportDAO syncExportDAO, IGroupExportDAOBuilder groupExportDAOBuilder, DaoLog daoLog) {
        this.syncParams = syncParams;
    }

    /**
     * Posts the audit row on a thread of its own; a cloud that cannot be reached only leaves a log
     * line, the caller goes on.
     */
    public void exportGlobalAuditManually(GlobalAudit audit) {
        if (audit == null) return;
        new Thread(() -> {
            try {
                URI root = syncParams.getRootURI();
                UUID tpvId = syncParams.getTpvId();
                if (root == null || tpvId == null) return;
                PostParams params = new PostParams();
                params.addParam("terminalId", tpvId.toString());
                params.addParam("xmlData", audit.serialize());
                ServiceResponseStream response = ResourceClient.loadResource(root, new ArrayList<>(Arrays.asList("sync", "exportGlobalAudit")), params, TIMEOUT_SECONDS);
                response.close();
            } catch (Exception e) {
                Log.e(TAG, "Audit not sent: " + e.getMessage());
            }
        }).start();
    }
}
