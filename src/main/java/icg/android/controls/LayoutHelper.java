package icg.android.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;

/**
 * Places the standard parts of a screen: the main menu along the top, the frame under it, the
 * message box over the whole screen, and the numeric keyboard with its popup at the bottom
 * right. Screens with more parts extend it.
 */
public class LayoutHelper {

	protected MainMenu mainMenu;
	protected MessageBox messageBox;
	protected KeyboardPopup keyboardPopup;
	protected NumericKeyboard numericKeyboard;
	/** Size of the numeric keyboard in reference units (scale it with ScreenHelper.getScaled). */
	protected int keyboardWidth = NumericKeyboard.DEFAULT_WIDTH;
	protected int keyboardHeight = NumericKeyboard.DEFAULT_HEIGHT;

	/** Height of the main menu in pixels, 0 without a menu. */
	protected int getMenuHeight() {
		if (mainMenu == null)
			return 0;
		return mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT;
	}

	public void setMainMenu(MainMenu mainMenu) {
		this.mainMenu = mainMenu;
		if (mainMenu != null) {
			mainMenu.initializeSize();
			ViewGroup.LayoutParams params = mainMenu.getLayoutParams();
			if (params != null) {
				params.width = ScreenHelper.screenWidth;
				mainMenu.setLayoutParams(params);
			}
		}
	}

	public void setMessageBox(MessageBox messageBox) {
		this.messageBox = messageBox;
		if (messageBox != null)
			messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	public void setKeyboardPopup(KeyboardPopup keyboardPopup) {
		this.keyboardPopup = keyboardPopup;
		if (keyboardPopup != null && keyboardPopup.getLayoutParams() instanceof RelativeLayout.LayoutParams)
			keyboardPopup.setDefaultLayout();
	}

	public void setNumericKeyboard(NumericKeyboard numericKeyboard) {
		this.numericKeyboard = numericKeyboard;
		if (numericKeyboard != null)
			numericKeyboard.setDefaultLayout();
	}

	/** The frame fills the screen under the main menu. */
	public void setFrame(View frame) {
		if (frame == null || !(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		params.setMargins(0, getMenuHeight(), 0, 0);
		params.width = ScreenHelper.screenWidth;
		params.height = ScreenHelper.screenHeight - getMenuHeight();
		frame.setLayoutParams(params);
	}

	/** Centres the popup on the screen, keeping its size. */
	public void centerPopup(View popup) {
		if (popup == null || !(popup.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popup.getLayoutParams();
		int width = params.width > 0 ? params.width : popup.getMeasuredWidth();
		int height = params.height > 0 ? params.height : popup.getMeasuredHeight();
		params.setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2), 0, 0);
		popup.setLayoutParams(params);
	}
}
