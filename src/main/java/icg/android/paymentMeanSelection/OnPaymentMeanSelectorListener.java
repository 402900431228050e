package icg.android.paymentMeanSelection;

import icg.tpv.entities.paymentMean.PaymentMean;

/** Told the payment mean chosen in a PaymentMeanSelector, or that it was closed (canceled). */
public interface OnPaymentMeanSelectorListener {
    void onPaymentMeanSelected(Object sender, boolean canceled, PaymentMean paymentMean);
}
