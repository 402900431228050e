package icg.android.database.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.util.Collection;
import java.util.Map;

/**
 * The export of what the terminal records in one local table: the rows not yet sent to the cloud
 * (IsSynchronized false), as synchronization records, and marking them sent once the cloud has
 * them.
 */
public interface IGroupExportDAO {

    String getTableName();

    /**
     * Up to maxRecords rows not sent yet, by row id.
     */
    Map<Long, SyncRecord> loadPendingRecords(int maxRecords) throws ConnectionException;

    void markAsSynchronized(Collection<Long> rowIds) throws ConnectionException;
}
