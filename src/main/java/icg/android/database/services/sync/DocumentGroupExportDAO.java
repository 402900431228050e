package icg.android.database.services.sync;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.util.Map;

/**
 * Export of documents (sales, purchases, cash movements): the document rows not sent yet, each
 * with the data fields kept for it in its data table, when the document kind has one.
 */
public class DocumentGroupExportDAO extends GroupExportDAO {

    private final DynamicDocumentGroupExportDAO dynamicDocumentDAO;
    private final String dataTable;
    private final String keyColumn;

    protected DocumentGroupExportDAO(String tableName, String keyColumn, String dataTable, DynamicDocumentGroupExportDAO dynamicDocumentDAO) {
        super(tableName);
        this.keyColumn = keyColumn;
        this.dataTable = dataTable;
        this.dynamicDocumentDAO = dynamicDocumentDAO;
    }

    @Override
    public Map<Long, SyncRecord> loadPendingRecords(int maxRecords) throws ConnectionException {
        Map<Long, SyncRecord> records = super.loadPendingRecords(maxRecords);
        if (dataTable != null)
            for (SyncRecord record : records.values())
                dynamicDocumentDAO.addDocumentData(record, dataTable, keyColumn);
        return records;
    }
}
