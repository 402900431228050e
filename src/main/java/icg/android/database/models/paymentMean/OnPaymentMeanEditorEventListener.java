package icg.android.database.models.paymentMean;

import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * What the payment mean editor tells its screen; calls may come from other threads.
 */
public interface OnPaymentMeanEditorEventListener {

    /**
     * The payment mean to edit, loaded or new.
     */
    void onPaymentMeanLoaded(PaymentMean paymentMean);

    /**
     * The payment mean is saved; getCurrentPaymentMean has the id it was saved with.
     */
    void onPaymentMeanSaved();

    void onPaymentMeanDeleted();

    void onPaymentMeanModifiedChanged(boolean isModified);

    /**
     * A load, save or delete failed, or the payment mean cannot be saved as it is.
     */
    void onException(Exception ex);
}
