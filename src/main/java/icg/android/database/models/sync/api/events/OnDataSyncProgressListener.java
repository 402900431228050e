package icg.android.database.models.sync.api.events;

/**
 * How an import from the cloud goes. The events arrive on the thread that imports.
 */
public interface OnDataSyncProgressListener {

    /** Records imported so far out of those the import brings. */
    void onProgress(int currentStep, int maxStep, String message);

    /** Documents of the open cash count brought to a terminal being initialized. */
    void onCashCountDocumentProgress(int processed, int total);

    /** Files of the customer screens downloaded (also used for the external API files). */
    void onCustomerScreenResourceProgress(int completed, int total);

    /** Files of the kiosk downloaded. */
    void onKioskResourceProgress(int completed, int total);

    /** Files of the sittings downloaded. */
    void onSittingResourceProgress(int completed, int total);
}
