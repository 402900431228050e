/*
 * Hosts a KeyboardFormattedInputFrame through a view binding. onCreate reads the extras and shows
 * the caption both as the menu title and as the frame caption. It then loads defaultValue into the
 * frame and focuses its text box. onMenuSelected turns the chosen menu option into the activity
 * result.
 */
package icg.android.keyboardFormattedInput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.KeyboardFormattedInputBinding;

/**
 * Edits a text with bold, italic and underline. Extras: caption, defaultValue (HTML).
 * Accept returns RESULT_OK with the text as HTML in the extra "value"; cancel returns
 * RESULT_CANCELED.
 */
@AndroidEntryPoint
public class KeyboardFormattedInputActivity extends Hilt_KeyboardFormattedInputActivity implements OnMenuSelectedListener {

	private KeyboardFormattedInputBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = KeyboardFormattedInputBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		Bundle extras = getIntent().getExtras();
		// Without extras an empty bundle is used, so caption and defaultValue fall back to empty
		// strings.
		if (extras == null)
			extras = new Bundle();
		String caption = extras.getString("caption", "");

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(caption);
		layout.mainMenu.setOnMenuSelectedListener(this);

		layout.frame.setCaption(caption);
		// The default value is parsed as HTML by the frame, so plain text passes through and tags
		// become styles.
		layout.frame.setValue(extras.getString("defaultValue", ""));

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.frame);
		layoutHelper.setMessageBox(layout.messageBox);
		// Focus goes to the text box so typing lands there when the screen opens.
		layout.frame.getEditText().requestFocus();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				Intent data = new Intent();
				// getValue returns the edited text converted back to HTML and trimmed.
				data.putExtra("value", layout.frame.getValue());
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case MainMenu.CANCEL:
			// Closing is handled exactly like cancel and returns RESULT_CANCELED.
			case MainMenu.CLOSE:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}
}
