package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Result of uploading a document image (the QR image) through SalesService. Every method is
 * a no-op default.
 */
public interface OnDocumentImageLoadedListener extends OnServiceErrorListener {

    default void onDocumentImageUploaded(String imageUrl) {
    }

    default void onDocumentImageNotUploaded(String errorMessage) {
    }
}
