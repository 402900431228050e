package icg.android.database.models.sync;

import icg.android.database.models.sync.api.IDataSyncImport;
import icg.android.database.models.sync.api.events.OnDataSyncListener;
import icg.cloud.messages.MsgCloud;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Imports the cloud data of the terminal group by group. The terminal sends the anchor each group
 * was imported up to and the cloud answers with what changed since, up to a new anchor; each
 * group is then brought and its anchor moved. A terminal with no anchor at all is initialized
 * instead: its tables are emptied and everything is brought. After the groups come the files of
 * the customer screens, the kiosk and the sittings, and, on an initialization, the documents of
 * the open cash count. A failed import keeps the report and the groups already imported, so
 * retry goes on from the group (and page) that failed. The report comes from SyncReportRequest and
 * each import runs on a ThreadDataSyncImport of its own.
 */
public class DataSyncImport implements IDataSyncImport {

    private final SyncParametersManager syncParams;
    private final SyncReportRequest syncReportRequest;
    private final ProgressMonitor monitor;
    private final Provider<ThreadDataSyncImport> threadProvider;

    private OnDataSyncListener listener;

    /** The import that failed last, kept for a retry. */
    private ThreadDataSyncImport failedImport;

    @Inject
    public DataSyncImport(SyncParametersManager syncParams, SyncReportRequest syncReportRequest, ProgressMonitor monitor,
                          Provider<ThreadDataSyncImport> threadProvider) {
        this.syncParams = syncParams;
        this.syncReportRequest = syncReportRequest;
        this.monitor = monitor;
        this.threadProvider = threadProvider;
    }

    @Override
    public synchronized void setOnDataSyncListener(OnDataSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void synchronize() {
        failedImport = null;

        try {
            syncParams.reloadParameters();
            SyncReport report = syncReportRequest.loadSyncReport();
            boolean isInitialization = syncReportRequest.isInitialization();
            monitor.reset(countRecords(report, isInitialization));

            ThreadDataSyncImport importThread = threadProvider.get();
            importThread.setImport(report, isInitialization, monitor);
            importThread.setOnDataSyncListener(listener);
            importThread.start();
            importThread.join();
            afterImport(importThread);

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * A thread runs once: the import that failed runs again on the caller's thread, from the
     * group (and page) where it stopped.
     */
    @Override
    public synchronized void retry() {
        if (failedImport == null) {
            synchronize();
            return;
        }

        ThreadDataSyncImport importThread = failedImport;
        importThread.setOnDataSyncListener(listener);
        importThread.run();
        afterImport(importThread);
    }

    private void afterImport(ThreadDataSyncImport importThread) {
        if (importThread.getException() != null) {
            failedImport = importThread;
            sendException(importThread.getException());
            return;
        }

        failedImport = null;
        if (listener != null)
            listener.onSyncFinished();
    }

    /** The records the report announces: on an initialization only the ones to bring. */
    private static int countRecords(SyncReport report, boolean isInitialization) {
        long total = 0;
        for (SyncReportGroup group : report.getGroupMap().values()) {
            for (SyncReportTable table : group.getTableMap().values()) {
                total += table.getNumRegsUpdate();
                if (!isInitialization)
                    total += table.getNumRegsDelete();
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    private void sendException(Exception e) {
        String message = e.getMessage() != null && !e.getMessage().isEmpty() ? e.getMessage() : MsgCloud.getMessage("CommunicationError");
        if (listener != null)
            listener.onSyncException(message);
    }
}
