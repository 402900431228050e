package icg.android.document.weightSelectorPopup;

import java.math.BigDecimal;

public interface OnWeightSelectorPopupListener {

	/** The weight read was accepted. */
	void onWeightAccepted(BigDecimal weight);

	/** The weighing was cancelled; the weight is typed instead. */
	void onWeightCanceled();
}
