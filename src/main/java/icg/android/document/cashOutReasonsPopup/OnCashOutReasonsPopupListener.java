package icg.android.document.cashOutReasonsPopup;

import icg.tpv.entities.cashOutReason.CashOutReason;

public interface OnCashOutReasonsPopupListener {

	void onCashOutReasonSelected(CashOutReason reason);

	/**
	 * The popup was closed (a null message) or the reasons couldn't be read (the message says
	 * why).
	 */
	void onCashOutReasonCancelled(String errorMessage);
}
