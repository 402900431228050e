/*
 * Holds one FtpInfo for the whole screen, taken from the intent or made new, and keeps the frame
 * in step with it. Each touched field opens the keyboard screen with the field id as request code.
 * onActivityResult writes the typed value back and redraws the texts. The secure check lives only
 * in the frame until Accept copies it into the settings returned to the caller.
 */
package icg.android.ftp;

import android.content.Intent;
import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.customSelections.PlainScreenActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.FtpConfigBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ftp.FtpInfo;

/**
 * The FTP server where a shop leaves copies of its documents (extra "ftpInfo"): a touched field is
 * typed in the keyboard screen. Accept returns RESULT_OK with the settings in "ftpInfo"; Cancel
 * returns RESULT_CANCELED and the shop keeps its settings.
 */
public class FtpConfigActivity extends PlainScreenActivity {

	private FtpConfigBinding layout;
	private FtpInfo ftpInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = FtpConfigBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("FtpSettings"));

		// With no "ftpInfo" extra, the screen starts from empty settings.
		ftpInfo = (FtpInfo) getIntent().getSerializableExtra("ftpInfo");
		if (ftpInfo == null)
			ftpInfo = new FtpInfo();
		layout.frame.setFields(ftpInfo);
		// Set once here: setFields leaves the check alone, so later redraws keep what the user
		// ticked.
		layout.frame.setSecure(ftpInfo.isSecure);
		layout.frame.setOnEditField(this::editField);
	}

	private void editField(int field) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage(FtpConfigFrame.CAPTIONS[field]));
		// The port is edited as the text of its number, so an unset port of 0 opens as "0" even
		// though the frame shows it empty.
		intent.putExtra("defaultValue", field == FtpConfigFrame.PORT ? String.valueOf(ftpInfo.serverPort) : getTypedText(field));
		intent.putExtra("isNumeric", field == FtpConfigFrame.PORT);
		// The password is edited in the keyboard's password mode, and the frame then shows one
		// asterisk per character.
		intent.putExtra("passwordMode", field == FtpConfigFrame.PASSWORD);
		startActivityForResult(intent, field);
	}

	/**
	 * Any field id other than the three named returns the path, the only other text field.
	 */
	private String getTypedText(int field) {
		switch (field) {
			case FtpConfigFrame.SERVER_URL: return ftpInfo.serverURL;
			case FtpConfigFrame.USER: return ftpInfo.user;
			case FtpConfigFrame.PASSWORD: return ftpInfo.password;
			default: return ftpInfo.path;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null)
			return;
		String value = data.getStringExtra("value").trim();
		switch (requestCode) {
			case FtpConfigFrame.SERVER_URL: ftpInfo.serverURL = value; break;
			case FtpConfigFrame.PORT:
				try {
					// A port that does not parse, such as "21a", keeps the previous port and shows
					// a warning; the frame is still redrawn.
					ftpInfo.serverPort = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					showWarning(MsgCloud.getMessage("IncorrectValue"));
				}
				break;
			case FtpConfigFrame.USER: ftpInfo.user = value; break;
			case FtpConfigFrame.PASSWORD: ftpInfo.password = value; break;
			case FtpConfigFrame.PATH: ftpInfo.path = value; break;
			// An unknown request code returns before the redraw.
			default: return;
		}
		layout.frame.setFields(ftpInfo);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		// The check is read from the frame only here, since toggling it does not write back to the
		// settings.
		ftpInfo.isSecure = layout.frame.isSecure();
		setResult(RESULT_OK, new Intent().putExtra("ftpInfo", ftpInfo));
		finish();
	}
}
