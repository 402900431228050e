package icg.android.database.models.sync;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.sync.api.ISyncExportLauncher;

import javax.inject.Inject;

/**
 * Exports the data made on this POS (sales, cash counts, audits...) to the cloud on every pass,
 * while the export service runs. A pass that fails (without connection) leaves the data for the
 * next one.
 */
public class SyncExportLauncher implements ISyncExportLauncher {

    private static final long PASS_INTERVAL_MILLIS = 30 * 1000;

    private final DataSyncExport dataSyncExport;
    private final GlobalAuditManager globalAuditManager;
    private volatile Thread thread;

    @Inject
    public SyncExportLauncher(DataSyncExport dataSyncExport, GlobalAuditManager globalAuditManager) {
        this.dataSyncExport = dataSyncExport;
        this.globalAuditManager = globalAuditManager;
    }

    @Override
    public synchronized void start() {
        if (thread != null)
            return;
        globalAuditManager.audit("SYNC EXPORT - START", "");
        thread = new Thread(() -> {
            while (thread == Thread.currentThread()) {
                try {
                    dataSyncExport.export();
                } catch (Exception e) {
                    globalAuditManager.auditException("SYNC EXPORT - EXCEPTION", e);
                }
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SyncExportLauncher");
        thread.start();
    }

    @Override
    public synchronized void stop() {
        Thread current = thread;
        thread = null;
        if (current != null) {
            current.interrupt();
            globalAuditManager.audit("SYNC EXPORT - STOP", "");
        }
    }
}
