package icg.android.database.models.sync;

import icg.android.database.models.sync.api.IDataSyncExport;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Sends to the cloud the records of the terminal not sent yet. Each pass runs on a
 * ThreadDataSyncExport of its own and ends when it ends. When the cloud cannot be reached the pass
 * stops, and the records left are sent by the next one.
 */
public class DataSyncExport implements IDataSyncExport {

    private final SyncParametersManager syncParams;
    private final Provider<ThreadDataSyncExport> threadProvider;

    @Inject
    public DataSyncExport(SyncParametersManager syncParams, Provider<ThreadDataSyncExport> threadProvider) {
        this.syncParams = syncParams;
        this.threadProvider = threadProvider;
    }

    @Override
    public synchronized void export() throws Exception {
        if (syncParams.getRootURI() == null || syncParams.getTpvId() == null)
            return;

        ThreadDataSyncExport exportThread = threadProvider.get();
        exportThread.start();
        exportThread.join();
        if (exportThread.getException() != null)
            throw exportThread.getException();
    }
}
