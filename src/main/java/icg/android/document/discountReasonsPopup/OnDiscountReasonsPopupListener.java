package icg.android.document.discountReasonsPopup;

import icg.tpv.entities.discountReason.DiscountReason;

public interface OnDiscountReasonsPopupListener {

	void onDiscountReasonSelected(DiscountReason discountReason);

	/** The popup was closed without a reason. */
	void onDiscountReasonCancelled();
}
