/*
 * Callback that receives the payment mean the user picked from the list.
 */
package icg.android.epaymentslist;

import icg.tpv.entities.document.DocumentPaymentMean;

public interface OnElectronicPaymentListener {
	void onElectronicPaymentSelected(DocumentPaymentMean paymentMean);
}
