package icg.android.documentReturn.paymentMeanReturnPopup;

import icg.tpv.entities.paymentMean.ReturnPaymentMean;

/** The payment mean chosen to give the money back with; cancel when the popup was closed. */
public interface OnReturnPaymenMeanPopupListener {
	void onPaymentMeanSelected(Object sender, boolean cancel, ReturnPaymentMean selectedPaymentMean);
}
