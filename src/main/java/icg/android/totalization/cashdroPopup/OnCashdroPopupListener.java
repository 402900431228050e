package icg.android.totalization.cashdroPopup;

import icg.tpv.entities.cloud.CashdroDevice;

public interface OnCashdroPopupListener {

	/** A cash machine was touched. */
	void onCashdroSelected(CashdroDevice cashdroDevice);
}
