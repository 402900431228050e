package icg.android.database.models.sync.api.events;

/**
 * The progress and the end of an import from the cloud.
 */
public interface OnDataSyncListener extends OnDataSyncProgressListener {

    /** Every group was imported; the local data is up to date. */
    void onSyncFinished();

    /** The import stopped; what was imported is kept and a retry goes on from there. */
    void onSyncException(String message);
}
