/*
 * Runs a one-field text prompt for other screens. onCreate reads the extras, sets up the menu and
 * KeyboardInputFrame, and opens the soft keyboard. Both the menu's Accept and the frame's enter
 * key end in onInputAccepted. For numeric input it normalizes and checks the text before
 * finishing.
 */
package icg.android.keyboardInput;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.KeyboardinputBinding;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;

/**
 * Asks for one text. Extras: caption (title and label), defaultValue, description, placeholder,
 * isNumeric, isMemo (several lines), passwordMode, maxLength, avoidTextSelection (the default value
 * is not selected), isHorizontal (landscape) and readingDallasKey (the key reader types the value
 * followed by enter, which accepts it).
 * Accept returns RESULT_OK with the typed text in the extra "value"; cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class keyboardInputActivity extends Hilt_keyboardInputActivity implements OnMenuSelectedListener, KeyboardInputFrame.OnKeyboardInputFrameListener {

	private KeyboardinputBinding layout;
	/**
	 * Kept from onCreate for validation in onInputAccepted.
	 */
	private boolean isNumeric;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras an empty bundle is used, so every option takes its default.
		if (extras == null)
			extras = new Bundle();

		if (extras.getBoolean("isHorizontal", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		layout = KeyboardinputBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		String caption = extras.getString("caption", "");
		isNumeric = extras.getBoolean("isNumeric", false);
		boolean isMemo = extras.getBoolean("isMemo", false);
		boolean passwordMode = extras.getBoolean("passwordMode", false);
		boolean readingDallasKey = extras.getBoolean("readingDallasKey", false);
		int maxLength = extras.getInt("maxLength", 0);

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(caption);
		layout.mainMenu.setOnMenuSelectedListener(this);

		layout.frame.setCaption(caption);
		layout.frame.setDescription(extras.getString("description"));
		layout.frame.setPlaceholder(extras.getString("placeholder"));
		// Memo is dropped while reading a key, since in memo mode enter would add a line instead
		// of accepting.
		layout.frame.setInputMode(isNumeric, isMemo && !readingDallasKey, passwordMode, maxLength);
		// The flag is inverted: with avoidTextSelection absent or false, the whole default value
		// is selected.
		layout.frame.setValue(getDefaultValue(extras), !extras.getBoolean("avoidTextSelection", false));
		layout.frame.setOnKeyboardInputFrameListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.frame);
		layoutHelper.setMessageBox(layout.messageBox);
		layout.messageBox.bringToFront();

		layout.frame.showKeyboard();
	}

	/** The default value may come as a text or as a number. */
	private String getDefaultValue(Bundle extras) {
		// A BigDecimal is written plainly, so 1E+3 becomes "1000". Other objects go through
		// String.valueOf, so an Integer 5 gives "5".
		Object value = extras.get("defaultValue");
		if (value == null)
			return "";
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return String.valueOf(value);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				// Menu Accept takes the same path as enter.
				onInputAccepted(layout.frame.getValue());
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				layout.frame.hideKeyboard();
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onInputAccepted(String value) {
		String result = value == null ? "" : value.trim();
		if (isNumeric) {
			// A decimal comma becomes a point, so " 3,5 " becomes "3.5". Invalid input shows a
			// warning and the screen stays open.
			result = result.replace(',', '.');
			if (!isNumber(result)) {
				layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidValue"));
				return;
			}
		}
		layout.frame.hideKeyboard();
		Intent data = new Intent();
		// Numeric input returns the normalized trimmed text; other input returns the value exactly
		// as typed, spaces included.
		data.putExtra("value", isNumeric ? result : value);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private static boolean isNumber(String value) {
		// Anything BigDecimal parses passes, such as "-2.5" or "1e3"; "1.2.3" fails.
		if (value.isEmpty())
			return false;
		try {
			new BigDecimal(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
