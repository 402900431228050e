package icg.android.customSelections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Base of the screens that show their title and nothing to choose or save: the menu has only
 * Close, and closing returns RESULT_CANCELED.
 */
public abstract class PlainScreenActivity extends GuiceActivity implements OnMenuSelectedListener {

	private MessageBox messageBox;

	/** The screen is a SelectionListView with the title and no rows. */
	protected void showTitleScreen(String title) {
		SelectionListView listView = new SelectionListView(this);
		setContentView(listView);
		listView.setTitle(title);
		listView.setOnMenuSelectedListener(this);
	}

	/**
	 * For screens with a layout: leaves Close alone in the menu with the title, and lays out the
	 * menu, the frame under it (none when null) and the message box.
	 */
	protected void setUpScreen(MainMenu mainMenu, View frame, MessageBox messageBox, String title) {
		mainMenu.setCloseStyle();
		setUpEditScreen(mainMenu, frame, messageBox, title);
	}

	/** The same for editors, keeping the buttons their menu has (Save and Cancel, Cancel returning RESULT_CANCELED). */
	protected void setUpEditScreen(MainMenu mainMenu, View frame, MessageBox messageBox, String title) {
		if (mainMenu instanceof MainMenuBase)
			((MainMenuBase) mainMenu).setTitle(title);
		else
			mainMenu.addTitleItem(MainMenuBase.TITLE, title, false);
		mainMenu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setFrame(frame);
		layoutHelper.setMessageBox(messageBox);
		messageBox.bringToFront();
		this.messageBox = messageBox;
	}

	/**
	 * Places the number pad and its popup at the bottom right, hidden: the keys of the pad go to
	 * the popup, whose result reaches the listener.
	 */
	protected void setUpNumberPad(NumericKeyboard keyboard, KeyboardPopup keyboardPopup, OnKeyboardPopupEventListener listener) {
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		keyboard.setOnSoftKeyClickedListener(new OnSoftKeyClickedListener() {
			@Override
			public void onSoftKeyClicked(String key) {
				keyboardPopup.handleSoftKey(key);
			}
		});
		keyboardPopup.setOnKeyboardPopupEventListener(listener);
		keyboard.hide();
		keyboardPopup.hide();
	}

	/** Shows the text as a warning in the message box of the screen set up. */
	protected void showWarning(String text) {
		messageBox.show(MsgCloud.getMessage("Warning"), text == null ? "" : text);
	}

	/** May be called from any thread: the work is done; closes the screen with RESULT_OK and the result (none when null). */
	protected void onRecordSaved(Intent result) {
		runOnUiThread(() -> {
			hideProgressDialog();
			setResult(RESULT_OK, result);
			finish();
		});
	}

	/** May be called from any thread: a load or a save failed; its message shows as a warning. */
	protected void onFailed(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			showWarning(message);
		});
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
