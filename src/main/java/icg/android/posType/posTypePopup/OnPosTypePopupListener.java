package icg.android.posType.posTypePopup;

import icg.tpv.entities.shop.PosType;

/**
 * The terminal type chosen in the terminal type popup.
 */
public interface OnPosTypePopupListener {
	void onPosTypeSelected(PosType posType);
}
