/*
 * Gives the terminal list's frame and popups their sizes, each chosen in scaled units by
 * orientation, landscape value first. A popup with no layout parameters yet is left as it is.
 */
package icg.android.posList;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.popup.CashdroConfigurationPopup;
import icg.android.posList.popup.KioskPriceListPopup;
import icg.android.posList.popup.LoyaltyConfigurationPopup;

/**
 * The terminal list: the frame fills the screen under the menu, the configuration popups are
 * centred over it.
 */
public class LayoutHelperPosList extends LayoutHelper {

	public LayoutHelperPosList(Activity activity) {
	}

	public void setFrame(PosListFrame frame) {
		super.setFrame(frame);
		// After registering with the base class, the frame recomputes its own layout.
		frame.updateLayout();
	}

	public void setCashdroConfigurationPopup(CashdroConfigurationPopup popup) {
		// Scaled 600 by 400 in landscape, 700 by 600 in portrait.
		sizeAndCenter(popup, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 700), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 400 : 600));
	}

	public void setLoyaltyConfigurationPopup(LoyaltyConfigurationPopup popup) {
		sizeAndCenter(popup, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 700), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 360));
	}

	public void setKioskPriceListPopup(KioskPriceListPopup popup) {
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 900 : 760);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 560 : 900);
		if (popup.getLayoutParams() == null)
			return;
		popup.setSize(width, height);
		// Centres by margins, clamped at 0: a scaled width of 900 on a 1280-wide screen gives a
		// left margin of 190.
		popup.setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2), 0, 0);
	}

	private void sizeAndCenter(android.view.View popup, int width, int height) {
		if (popup.getLayoutParams() == null)
			return;
		// The size is written before centring so centerPopup works from it.
		popup.getLayoutParams().width = width;
		popup.getLayoutParams().height = height;
		centerPopup(popup);
	}
}
