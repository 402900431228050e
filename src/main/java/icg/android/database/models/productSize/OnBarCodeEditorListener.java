package icg.android.database.models.productSize;

import icg.android.database.models.genericEvents.OnExceptionListener;

/**
 * Told, on the editor's thread, when a bar code has been given to a product size.
 */
public interface OnBarCodeEditorListener extends OnExceptionListener {

    /**
     * newBarcode is null when it could not be saved (onException tells why first).
     */
    void onBarCodeSaved(int productId, int productSizeId, String newBarcode);

    @Override
    default void onException(Exception exception) {
        // the failure is told by onBarCodeSaved with no bar code
    }
}
