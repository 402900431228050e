package icg.android.database.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;

/**
 * Keeps in the terminal's log how each export went.
 */
public interface ILogExportDAO {

    /**
     * error is null when the export went well.
     */
    void logExport(String tableName, int exportedRecords, String error) throws ConnectionException;
}
