package icg.android.database.models.unavailableproducts;

/**
 * Told, on a worker thread, when the UnavailableProductsSynchronizer has brought the marks of the
 * cloud.
 */
public interface UnavailableProductsSynchronizerListener {

    /**
     * languageHasChanged: some marks changed, so the families and products shown must be loaded
     * again. hasSyncVersion: the cloud has a newer version than the marks brought, which only a
     * synchronization brings in.
     */
    void onUnavailableProductsSyncFinished(boolean languageHasChanged, boolean hasSyncVersion);
}
