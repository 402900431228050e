/*
 * Shows a SendReportFrame under an accept/cancel menu and returns what was entered. onCreate
 * applies the two visibility extras to the frame. It fills the address from the one saved in
 * private preferences or, failing that, from the shop's e-mail in the injected configuration.
 * onMenuSelected checks the address, saves it, and returns it with the subject and file type.
 */
package icg.android.reports.export;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.databinding.StatisticsExportBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Asks where a report is sent by e-mail. Extras: showSubject (boolean, default true) shows the
 * subject field; showFileTypeSelection (boolean, default true) lets the file type be chosen.
 * Result RESULT_OK with "email", "subject" (empty when not asked) and "fileType" (FILE_TYPE_*);
 * the address entered is remembered for the next time. Cancel gives RESULT_CANCELED.
 */
public class SendReportActivity extends Hilt_SendReportActivity implements OnMenuSelectedListener {

	/**
	 * These values double as the radio button ids in SendReportFrame, so getFileType() returns one
	 * of them directly.
	 */
	public static final int FILE_TYPE_CSV = 1;
	public static final int FILE_TYPE_EXCEL = 2;
	public static final int FILE_TYPE_PDF = 3;

	private static final String PREFERENCES = "sendReport";
	private static final String LAST_EMAIL = "lastEmail";

	/**
	 * Set by inject() in the base class; onCreate still checks it for null before reading the
	 * shop.
	 */
	@Inject
	IConfiguration configuration;

	private StatisticsExportBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = StatisticsExportBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.messageBox.hide();
		binding.mainMenu.setOnMenuSelectedListener(this);

		Intent intent = getIntent();
		binding.frame.setSubjectVisible(intent.getBooleanExtra("showSubject", true));
		binding.frame.setFileTypeVisible(intent.getBooleanExtra("showFileTypeSelection", true));

		String email = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(LAST_EMAIL, null);
		// A saved address that is empty also falls back to the shop's e-mail.
		if ((email == null || email.isEmpty()) && configuration != null && configuration.getShop() != null)
			email = configuration.getShop().getEmail();
		binding.frame.setEmail(email);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				String email = binding.frame.getEmail();
				// The only check is for an '@'. "a@b" passes, while an empty field shows the
				// warning and keeps the screen open.
				if (!email.contains("@")) {
					binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectEmail"));
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
				editor.putString(LAST_EMAIL, email);
				// apply() writes in the background, so saving does not hold up finish().
				editor.apply();

				Intent result = new Intent();
				result.putExtra("email", email);
				// This is an empty string when the subject field is hidden, because the frame
				// returns "" then.
				result.putExtra("subject", binding.frame.getSubject());
				result.putExtra("fileType", binding.frame.getFileType());
				setResult(RESULT_OK, result);
				finish();
				break;
			case MainMenu.CANCEL:
			// Closing through the menu is handled the same as Cancel.
			case MainMenu.CLOSE:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
}
