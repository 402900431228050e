package icg.android.database.models.sync.api;

import icg.android.database.models.sync.api.events.OnDataSyncListener;

/**
 * Brings the cloud data of the terminal into its local database. The calls work on the caller's
 * thread until the import ends, which is told to the listener.
 */
public interface IDataSyncImport {

    void setOnDataSyncListener(OnDataSyncListener listener);

    /** Imports what changed since the last import, or everything when the terminal has nothing. */
    void synchronize();

    /** Goes on with the import that failed, from the table (and page) where it stopped. */
    void retry();
}
