package icg.android.login;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;

/**
 * The frame of the login_main layout, where the login form is placed.
 */
public class LoginFrame extends RelativeLayoutForm {

	public LoginFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
