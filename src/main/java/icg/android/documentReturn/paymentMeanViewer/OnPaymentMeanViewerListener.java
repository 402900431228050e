package icg.android.documentReturn.paymentMeanViewer;

import icg.tpv.entities.document.DocumentPaymentMean;

/** Taps on a payment mean of the return: its name, amount, refund button, currency and delete mark. */
public interface OnPaymentMeanViewerListener {
	void onPaymentMeanClick(DocumentPaymentMean paymentMean);

	void onAmountClick(DocumentPaymentMean paymentMean);

	void onReturnButtonClicked(DocumentPaymentMean paymentMean);

	void onCurrencyClicked(DocumentPaymentMean paymentMean);

	void onPaymentMeanDeleteClick(DocumentPaymentMean paymentMean);
}
