package icg.android.bakery.production;

/**
 * Events of ProductionOrderFactory. They come from a worker thread.
 */
public interface ProductionOrderFactoryListener {
    /** A production order was created; the list must be loaded again to show it. */
    void onProductionFinalized();
    void onProgress(boolean inProgress);
    void onException(Exception ex);
}
