package icg.android.database.models.sync;

import android.util.Log;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.sync.api.IGroupExportDAO;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;
import icg.android.database.services.sync.api.ILogExportDAO;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.dynamicTables.DynamicTableImportExportList;
import icg.tpv.entities.webservice.central.SyncRecord;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Sends to the cloud the records of the terminal not sent yet, table by table in the order the
 * exports are given, in blocks: a block the cloud takes is marked as sent, and each table's result
 * is written to the terminal's log. Also sends outside the regular export an audit row that must
 * reach the cloud even when the local database cannot keep it (a start that failed).
 */
public class GroupExport {
    private static final String TAG = "GROUP EXPORT";
    private static final int TIMEOUT_SECONDS = 15;
    private static final int RECORDS_PER_BLOCK = 200;
    private static final int EXPORT_TIMEOUT_SECONDS = 60;

    private final SyncParametersManager syncParams;
    private final ILogExportDAO syncExportDAO;
    private final IGroupExportDAOBuilder groupExportDAOBuilder;

    public GroupExport(SyncParametersManager syncParams, ILogExportDAO syncExportDAO, IGroupExportDAOBuilder groupExportDAOBuilder, DaoLog daoLog) {
        this.syncParams = syncParams;
        this.syncExportDAO = syncExportDAO;
        this.groupExportDAOBuilder = groupExportDAOBuilder;
    }

    /**
     * One pass over every export. Throws when the cloud cannot take the records; those not sent
     * stay for the next pass.
     */
    public void exportGroups() throws Exception {
        URI rootURI = syncParams.getRootURI();
        UUID tpvId = syncParams.getTpvId();
        if (rootURI == null || tpvId == null)
            return;

        for (IGroupExportDAO exportDAO : groupExportDAOBuilder.getGroupExportDAOs())
            exportTable(rootURI, tpvId, exportDAO);
    }

    /**
     * The rows of a dynamic table of an external module, as one XML list.
     */
    public void exportDynamicTable(String tableName, DynamicTableImportExportList rows) throws Exception {
        URI rootURI = syncParams.getRootURI();
        UUID tpvId = syncParams.getTpvId();
        if (rootURI == null || tpvId == null)
            throw new Exception("No cloud address");

        PostParams params = new PostParams();
        params.addParam("terminalId", tpvId.toString());
        params.addParam("tableName", tableName);
        params.addParam("xmlRecords", rows.serialize());

        ServiceResponseStream response = ResourceClient.loadResource(rootURI, new ArrayList<>(Arrays.asList("sync", "exportDynamicTable")), params, EXPORT_TIMEOUT_SECONDS);
        response.close();
    }

    private void exportTable(URI rootURI, UUID tpvId, IGroupExportDAO exportDAO) throws Exception {
        int exported = 0;
        try {
            while (true) {
                Map<Long, SyncRecord> records = exportDAO.loadPendingRecords(RECORDS_PER_BLOCK);
                if (records == null || records.isEmpty())
                    break;

                send(rootURI, tpvId, exportDAO.getTableName(), records);
                exportDAO.markAsSynchronized(records.keySet());
                exported += records.size();

                if (records.size() < RECORDS_PER_BLOCK)
                    break;
            }
            if (exported > 0)
                syncExportDAO.logExport(exportDAO.getTableName(), exported, null);
        } catch (Exception e) {
            syncExportDAO.logExport(exportDAO.getTableName(), exported, e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            throw e;
        }
    }

    /**
     * The block goes as one XML list of the records of the table:
     * {@code <records table="Sale"><record>...</record>...</records>}.
     */
    private void send(URI rootURI, UUID tpvId, String tableName, Map<Long, SyncRecord> records) throws Exception {
        StringWriter xml = new StringWriter();
        xml.append("<records table=\"").append(escape(tableName)).append("\">");
        Persister persister = new Persister();
        for (SyncRecord record : records.values())
            persister.write(record, xml);
        xml.append("</records>");

        PostParams params = new PostParams();
        params.addParam("terminalId", tpvId.toString());
        params.addParam("tableName", tableName);
        params.addParam("xmlRecords", xml.toString());

        ServiceResponseStream response = ResourceClient.loadResource(rootURI, new ArrayList<>(Arrays.asList("sync", "exportTable")), params, EXPORT_TIMEOUT_SECONDS);
        response.close();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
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
