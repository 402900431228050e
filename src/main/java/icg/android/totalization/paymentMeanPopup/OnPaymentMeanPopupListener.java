package icg.android.totalization.paymentMeanPopup;

import icg.tpv.entities.paymentMean.PaymentMean;

/** Told which payment mean was pressed in the payment mean popup. */
public interface OnPaymentMeanPopupListener {
    void onPaymentMeanSelected(PaymentMean paymentMean);
}
