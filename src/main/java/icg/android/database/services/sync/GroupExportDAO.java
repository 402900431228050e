/*
 * Reads a batch of one table's unsent rows, keyed by SQLite rowid, and turns each row into a
 * SyncRecord of string fields. Once those records are sent, the same rowids go back to
 * markAsSynchronized, which flags the rows. The keys of the map that loadPendingRecords returns
 * are exactly the ids that markAsSynchronized expects.
 */
package icg.android.database.services.sync;

import icg.android.database.services.DaoBase;
import icg.android.database.services.sync.api.IGroupExportDAO;
import icg.android.database.utils.CustomResultSet;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Export of the rows of one local table not yet sent to the cloud (IsSynchronized false or null).
 * Each row becomes a synchronization record with every column of the table; rows are told apart
 * by SQLite's row id.
 */
public class GroupExportDAO extends DaoBase implements IGroupExportDAO {

    private static final String ROW_ID = "ExportRowId";

    private final String tableName;

    protected GroupExportDAO(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Map<Long, SyncRecord> loadPendingRecords(int maxRecords) throws ConnectionException {
        // COALESCE makes a null IsSynchronized count as unsent, and LIMIT caps the batch at
        // maxRecords rows. tableName is concatenated into the SQL, so it must name a real table.
        List<Map<String, Object>> rows = getConnection().query("SELECT rowid AS " + ROW_ID + ", * FROM " + tableName
                        + " WHERE COALESCE(IsSynchronized, 0) = 0 LIMIT ?", rs -> ((CustomResultSet) rs).toMap())
                .withParameters(maxRecords)
                .go();
        Map<Long, SyncRecord> records = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            // Removing the alias keeps the rowid out of the exported fields, and its value becomes
            // the map key instead.
            Object rowId = row.remove(ROW_ID);
            SyncRecord record = new SyncRecord();
            // Each value becomes its String.valueOf text, so an integer 5 becomes "5", while null
            // stays null.
            for (Map.Entry<String, Object> column : row.entrySet())
                record.getFields().put(column.getKey(), column.getValue() == null ? null : String.valueOf(column.getValue()));
            records.put(((Number) rowId).longValue(), record);
        }
        return records;
    }

    @Override
    public void markAsSynchronized(Collection<Long> rowIds) throws ConnectionException {
        // Issues one UPDATE per id, so a batch of 100 rows runs 100 statements.
        for (Long rowId : rowIds)
            getConnection().execute("UPDATE " + tableName + " SET IsSynchronized = 1 WHERE rowid = ?").withParameters(rowId).go();
    }
}
