package icg.android.database.models.sync;

import android.util.Log;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.sync.api.ImportAction;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.ETablesImport;

/**
 * Follows an import table by table: the records each table brought and the time it took go to
 * the log, and a failure, with the group and table it happened in, to the audit.
 */
public class SynchLogger {

    private static final String TAG = "SYNCHRONIZATION";

    private final GlobalAuditManager globalAuditManager;

    private ImportAction action;
    private EGroupsImport group;
    private ETablesImport table;
    private int records;
    private long startTime;

    public SynchLogger(GlobalAuditManager globalAuditManager) {
        this.globalAuditManager = globalAuditManager;
    }

    public synchronized void startAction(ImportAction action, EGroupsImport group, ETablesImport table) {
        this.action = action;
        this.group = group;
        this.table = table;
        this.records = 0;
        this.startTime = System.currentTimeMillis();
    }

    /** Records of the current table brought by the last page. */
    public synchronized void sendCurrentTableProgress(int records) {
        if (records > 0)
            this.records += records;
    }

    public synchronized void sendCurrentTableEnd() {
        Log.i(TAG, getCurrentStep() + ": " + records + " records in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public synchronized void sendException(String message) {
        globalAuditManager.audit("SYNCHRONIZATION - EXCEPTION", getCurrentStep() + ": " + (message == null ? "" : message));
    }

    /** For example "IMPORT_TABLE Products/PRICE (810)". */
    private String getCurrentStep() {
        if (action == null)
            return "";
        return action + " " + (group != null ? group.getDescription() : "") + "/" + (table != null ? table.name() + " (" + table.getTableCode() + ")" : "");
    }
}
