package icg.android.database.models.sync;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.sync.api.IDataSyncExport;
import icg.android.database.services.sync.api.IGroupExportDAO;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;
import icg.android.database.services.sync.api.ILogExportDAO;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.webservice.central.SyncRecord;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Sends to the cloud the records of the terminal not sent yet, table by table in the order the
 * exports are given, in blocks. A block the cloud takes is marked as sent; each table's result is
 * written to the terminal's log. When the cloud cannot be reached the pass stops, and the records
 * left are sent by the next one.
 */
public class DataSyncExport implements IDataSyncExport {

    private static final int RECORDS_PER_BLOCK = 200;
    private static final int TIMEOUT_SECONDS = 60;

    private final SyncParametersManager syncParams;
    private final IGroupExportDAOBuilder groupExportDAOBuilder;
    private final ILogExportDAO logExportDAO;

    @Inject
    public DataSyncExport(SyncParametersManager syncParams, IGroupExportDAOBuilder groupExportDAOBuilder, ILogExportDAO logExportDAO) {
        this.syncParams = syncParams;
        this.groupExportDAOBuilder = groupExportDAOBuilder;
        this.logExportDAO = logExportDAO;
    }

    @Override
    public synchronized void export() throws Exception {
        URI rootURI = syncParams.getRootURI();
        UUID tpvId = syncParams.getTpvId();
        if (rootURI == null || tpvId == null)
            return;

        for (IGroupExportDAO exportDAO : groupExportDAOBuilder.getGroupExportDAOs())
            exportTable(rootURI, tpvId, exportDAO);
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
                logExportDAO.logExport(exportDAO.getTableName(), exported, null);
        } catch (Exception e) {
            logExportDAO.logExport(exportDAO.getTableName(), exported, e.getMessage() != null ? e.getMessage() : e.getClass().getName());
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

        ServiceResponseStream response = ResourceClient.loadResource(rootURI, new ArrayList<>(Arrays.asList("sync", "exportTable")), params, TIMEOUT_SECONDS);
        response.close();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
