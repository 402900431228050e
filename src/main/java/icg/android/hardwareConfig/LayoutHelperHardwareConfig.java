/*
 * Sizes and places the devices screen's controls from the screen size kept in ScreenHelper; each
 * setter does nothing when it is given null.
 */
package icg.android.hardwareConfig;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.hardwareConfig.frames.FrameTabletDevices;
import icg.android.hardwareConfig.popups.CardReaderPopup;
import icg.android.hardwareConfig.popups.ScannerPopup;

/**
 * The devices frame fills the screen under the menu (landscape) or the toolbar (portrait); the
 * test popups and the info popup are centred.
 */
public class LayoutHelperHardwareConfig extends LayoutHelper {

	public LayoutHelperHardwareConfig(Activity activity) {
	}

	public void setTabletFrame(FrameTabletDevices frame) {
		if (frame == null)
			return;
		// The frame reaches the bottom edge: its height is the screen height less this top, which
		// is the menu height in landscape and the fixed vertical menu height in portrait.
		int top = ScreenHelper.isHorizontal ? getMenuHeight() : MainMenu.VERTICAL_MODE_HEIGHT;
		// Relative params already on the frame are edited in place, which keeps their other rules;
		// any other params are replaced by new relative params of the same size.
		if (frame.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			params.width = ScreenHelper.screenWidth;
			params.height = ScreenHelper.screenHeight - top;
			params.setMargins(0, top, 0, 0);
			frame.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
			params.setMargins(0, top, 0, 0);
			frame.setLayoutParams(params);
		}
		frame.updateLayout();
	}

	public void setInfoPopup(InfoPopup infoPopup) {
		if (infoPopup == null)
			return;
		int width = ScreenHelper.getScaled(500);
		int height = ScreenHelper.getScaled(100);
		infoPopup.setSize(width, height);
		// Example at scale 1 on a 1280 by 800 screen: the popup is 500 by 100, with margins (1280
		// - 500) / 2 = 390 and (800 - 100) / 2 = 350.
		infoPopup.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
	}

	public void setScannerPopup(ScannerPopup popup) {
		if (popup != null)
			popup.centerInScreen();
	}

	public void setCardReaderPopup(CardReaderPopup popup) {
		if (popup != null)
			popup.centerInScreen();
	}
}
