/*
 * Records how each export ended as one database-operation log entry, picking the success or
 * failure wording by whether an error was passed.
 */
package icg.android.database.services.sync;

import icg.android.database.services.log.DaoLog;
import icg.android.database.services.sync.api.ILogExportDAO;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Writes to the terminal's log (as database operations) how each export went.
 */
public class LogExportDAO implements ILogExportDAO {

    private static final int LOG_TYPE_DATABASE_OPERATION = 301;

    private final DaoLog daoLog = new DaoLog();

    @Inject
    public LogExportDAO() {
    }

    @Override
    public void logExport(String tableName, int exportedRecords, String error) throws ConnectionException {
        // A null error means success, so 12 records of Sale logs Exported 12 records of Sale; any
        // non-null error gives the failure wording with the count reached.
        if (error == null)
            daoLog.addLog(LOG_TYPE_DATABASE_OPERATION, "Exported " + exportedRecords + " records of " + tableName);
        else
            daoLog.addLog(LOG_TYPE_DATABASE_OPERATION, "Export of " + tableName + " failed after " + exportedRecords + " records: " + error);
    }
}
