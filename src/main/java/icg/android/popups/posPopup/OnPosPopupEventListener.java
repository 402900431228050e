package icg.android.popups.posPopup;

import icg.tpv.entities.shop.Pos;

public interface OnPosPopupEventListener {

	void onPosSelected(Pos pos);

	/** The popup was closed without choosing. */
	default void onPosPopupClosed() {
	}
}
