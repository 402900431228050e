package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;

/**
 * Told when the cloud has taken a change of a sale, on the service's thread; failures come
 * through onException.
 */
public interface OnCloudDocumentUpdaterListener extends OnExceptionListener {

    void onDeliveryDataUpdated();
}
