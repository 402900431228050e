/*
 * Inflates its view binding, sets every text from MsgCloud and wires the button to login. login
 * checks the fields and returns them to the caller. Company and dashboard are trimmed and may be
 * empty, while the password is passed on exactly as typed.
 */
package icg.android.login;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ActivityLoginBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Asks for the company, dashboard, user and password of a login. The button returns RESULT_OK
 * with them in the extras "company", "dashboard", "user" and "password"; user and password are
 * required. Back returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class LoginActivity extends Hilt_LoginActivity {

	/**
	 * Set in onCreate and read by login; it is null before onCreate.
	 */
	private ActivityLoginBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ActivityLoginBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.title.setText(MsgCloud.getMessage("Login"));
		layout.txtCompany.setHint(MsgCloud.getMessage("Company"));
		layout.txtDashboard.setHint(MsgCloud.getMessage("Dashboard"));
		layout.txtUser.setHint(MsgCloud.getMessage("User"));
		layout.txtPassword.setHint(MsgCloud.getMessage("Password"));
		layout.btnLogin.setText(MsgCloud.getMessage("Login"));
		layout.btnLogin.setOnClickListener(v -> login());
	}

	private void login() {
		// Trimmed, so a user of only spaces counts as empty.
		String user = layout.txtUser.getText().toString().trim();
		// Not trimmed, so a password made only of spaces passes the check.
		String password = layout.txtPassword.getText().toString();
		// Each empty field gets the error and a filled one has its error cleared with null; the
		// screen stays open.
		if (user.isEmpty() || password.isEmpty()) {
			layout.txtUser.setError(user.isEmpty() ? MsgCloud.getMessage("MustEnterUserAndPassword") : null);
			layout.txtPassword.setError(password.isEmpty() ? MsgCloud.getMessage("MustEnterUserAndPassword") : null);
			return;
		}
		Intent result = new Intent();
		result.putExtra("company", layout.txtCompany.getText().toString().trim());
		result.putExtra("dashboard", layout.txtDashboard.getText().toString().trim());
		result.putExtra("user", user);
		result.putExtra("password", password);
		// RESULT_OK is set before finish so that the extras reach the caller.
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called; the screen sets the cancel result and finishes itself.
		setResult(RESULT_CANCELED);
		finish();
	}
}
