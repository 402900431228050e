package icg.android.customSelections;

import android.util.SparseArray;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;

/**
 * Base of the editors of passcodes typed on the number pad: a touched passcode opens the keyboard
 * popup over the pad with its caption and value, and the passcode accepted there shows in its box.
 * Save (ACCEPT) starts savePasscodes, which ends in onRecordSaved or onFailed; Cancel returns
 * RESULT_CANCELED.
 */
public abstract class PasscodeEditorActivity extends PlainScreenActivity implements OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

	private PasscodeFrame frame;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private final SparseArray<String> captions = new SparseArray<>();
	private final SparseArray<String> passcodes = new SparseArray<>();
	private int editedPasscodeId;

	protected void setUpPasscodeEditor(MainMenuBase mainMenu, PasscodeFrame frame, NumericKeyboard keyboard, KeyboardPopup keyboardPopup,
									   MessageBox messageBox, String title) {
		mainMenu.setAcceptCancelStyle();
		setUpEditScreen(mainMenu, frame, messageBox, title);
		this.frame = frame;
		this.keyboard = keyboard;
		this.keyboardPopup = keyboardPopup;

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();
		frame.setOnEditPasscode(this::editPasscode);
	}

	/** Shows the passcode, with its caption, under the ones added. */
	protected void addPasscode(int id, String caption, String passcode) {
		captions.put(id, caption);
		passcodes.put(id, passcode == null ? "" : passcode);
		frame.addPasscode(id, caption);
		frame.setPasscode(id, passcodes.get(id));
	}

	protected String getPasscode(int id) {
		return passcodes.get(id);
	}

	/** Starts saving the passcodes; the save ends in onRecordSaved, or in onFailed. */
	protected abstract void savePasscodes();

	private void editPasscode(int id) {
		editedPasscodeId = id;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PASSWORD);
		keyboardPopup.setComment(captions.get(id));
		keyboardPopup.setDefaultValue(passcodes.get(id));
	}

	@Override
	public void onSoftKeyClicked(String key) {
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result,
									  KeyboardPopupResult secondResult, boolean isChecked) {
		if (resultType == KeyboardPopupResultType.PASSWORD) {
			passcodes.put(editedPasscodeId, result.stringValue);
			frame.setPasscode(editedPasscodeId, result.stringValue);
		}
		keyboard.hide();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		showProgressDialog();
		savePasscodes();
	}
}
