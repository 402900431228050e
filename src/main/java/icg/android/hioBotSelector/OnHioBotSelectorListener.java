package icg.android.hioBotSelector;

import icg.tpv.entities.shop.Pos;

/**
 * The robot chosen to do a task, or isCancelled (and a null robot) when the choice was dropped.
 */
public interface OnHioBotSelectorListener {
	void onHioBotSelected(boolean isCancelled, Pos pos);
}
