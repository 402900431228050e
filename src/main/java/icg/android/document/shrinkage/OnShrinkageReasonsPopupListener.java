package icg.android.document.shrinkage;

import icg.tpv.entities.shrinkageReason.ShrinkageReason;

import java.util.List;

public interface OnShrinkageReasonsPopupListener {

	void onShrinkageReasonSelected(ShrinkageReason shrinkageReason);

	/**
	 * The reasons asked for by show arrived, maybe off the UI thread: hand them to
	 * initializeShrinkagePopUp.
	 */
	void onShrinkageReasonsLoaded(List<ShrinkageReason> reasonList);
}
