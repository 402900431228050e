package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by PurchasesService once a transfer has been received. No-op default.
 */
public interface OnDocumentTransferReceivedListener extends OnServiceErrorListener {

    default void onTransferReceived() {
    }
}
