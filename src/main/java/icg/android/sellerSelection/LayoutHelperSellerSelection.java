package icg.android.sellerSelection;

import android.app.Activity;
import android.view.View;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.start.R;

/**
 * Landscape: the menu along the top, the numeric keyboard at the bottom right with the check-in
 * panel above it, the pager left of that column and the sellers filling the rest. Portrait: the
 * toolbar, the clock, the sellers, then the passcode panel over the keypad at the bottom.
 */
public class LayoutHelperSellerSelection extends LayoutHelper {

	private static final int PAGER_WIDTH = 60;
	private static final int DATE_CONTROL_HEIGHT = 150;
	private static final int PASSWORD_PANEL_HEIGHT = 230;

	private final Activity activity;

	public LayoutHelperSellerSelection(Activity activity) {
		this.activity = activity;
	}

	private int getKeyboardWidth() {
		return numericKeyboard != null && numericKeyboard.getKeyboardWidth() > 0 ? numericKeyboard.getKeyboardWidth() : ScreenHelper.getScaled(NumericKeyboard.DEFAULT_WIDTH);
	}

	/**
	 * Height of the portrait keypad docked at the bottom, 0 when the screen has none.
	 */
	private int getKeyPadHeight() {
		View keyPad = activity.findViewById(R.id.keyboardNew);
		return keyPad instanceof NumericKeyPad ? ((NumericKeyPad) keyPad).getDockHeight() : 0;
	}

	private int getTopBarHeight() {
		return ScreenHelper.isHorizontal ? getMenuHeight() : MainMenu.VERTICAL_MODE_HEIGHT;
	}

	public void setCheckInPanel(CheckInPanel panel) {
		int keyboardWidth = getKeyboardWidth();
		int keyboardHeight = ScreenHelper.getScaled(NumericKeyboard.DEFAULT_HEIGHT);
		int top = getMenuHeight();
		panel.setSize(keyboardWidth, Math.max(ScreenHelper.getScaled(150), ScreenHelper.screenHeight - top - keyboardHeight));
		panel.setMargins(ScreenHelper.screenWidth - keyboardWidth, top);
	}

	public void setSellerPager(Pager pager) {
		int top = getMenuHeight();
		pager.setMargins(ScreenHelper.screenWidth - getKeyboardWidth() - ScreenHelper.getScaled(PAGER_WIDTH), top);
		pager.setSize(ScreenHelper.getScaled(PAGER_WIDTH), ScreenHelper.screenHeight - top);
	}

	public void setDateControl(InfoControl dateControl) {
		dateControl.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(DATE_CONTROL_HEIGHT));
		dateControl.setMargins(0, MainMenu.VERTICAL_MODE_HEIGHT);
	}

	public void setPassWordPanel(PasswordPanel passwordPanel) {
		passwordPanel.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(PASSWORD_PANEL_HEIGHT));
		passwordPanel.setMargins(0, getKeyPadHeight());
	}

	/**
	 * Landscape: between the left edge and the pager, under the menu. Portrait: between the clock
	 * and the passcode panel. Hio Stock terminals are handhelds, so they list one seller a row.
	 */
	public void setSellerPageViewer(SellerPageViewer viewer, boolean isHioStockLicense) {
		int margin = ScreenHelper.getScaled(10);
		if (ScreenHelper.isHorizontal) {
			int top = getTopBarHeight() + margin;
			int width = ScreenHelper.screenWidth - getKeyboardWidth() - ScreenHelper.getScaled(PAGER_WIDTH) - 2 * margin;
			viewer.setMargins(margin, top);
			if (isHioStockLicense)
				viewer.setItemSizeScaled(width - margin, ScreenHelper.getScaled(90));
			else
				viewer.setItemSize(200, 200);
			viewer.setSize(width, ScreenHelper.screenHeight - top - margin);
		} else {
			int top = MainMenu.VERTICAL_MODE_HEIGHT + ScreenHelper.getScaled(DATE_CONTROL_HEIGHT);
			int bottom = ScreenHelper.screenHeight - getKeyPadHeight() - ScreenHelper.getScaled(PASSWORD_PANEL_HEIGHT);
			int width = ScreenHelper.screenWidth - 2 * margin;
			viewer.setMargins(margin, top);
			if (isHioStockLicense)
				viewer.setItemSizeScaled(width - margin, ScreenHelper.getScaled(120));
			else
				viewer.setItemSizeScaled(width / 3 - margin, ScreenHelper.getScaled(260));
			viewer.setSize(width, Math.max(ScreenHelper.getScaled(260), bottom - top));
		}
	}

	public void setCustomMessageBox(CustomMessageBox customMessageBox) {
		if (customMessageBox != null)
			customMessageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	/**
	 * Centred over the sellers, above the keyboard column in landscape.
	 */
	public void setInfoPopup(InfoPopup infoPopup) {
		if (infoPopup == null)
			return;
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 500 : 800);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 100 : 160);
		int areaWidth = ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - getKeyboardWidth() : ScreenHelper.screenWidth;
		infoPopup.setSize(width, height);
		infoPopup.setMargins(Math.max(0, (areaWidth - width) / 2), (ScreenHelper.screenHeight - height) / 2);
	}
}
