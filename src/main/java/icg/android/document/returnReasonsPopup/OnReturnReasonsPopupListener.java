package icg.android.document.returnReasonsPopup;

import icg.tpv.entities.returnReason.ReturnReason;

public interface OnReturnReasonsPopupListener {

	void onReturnReasonSelected(ReturnReason returnReason);

	/**
	 * The popup was closed (a null message) or the reasons couldn't be read (the message says
	 * why).
	 */
	void onReturnReasonCancelled(String errorMessage);
}
