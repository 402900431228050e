package icg.android.controls.form;

import android.content.Context;

/**
 * A combo box that shows its value as dots. When the password may be shown, a click on its icon
 * shows it in clear until the next click.
 */
public class FormPasswordBox extends FormComboBox {
	private boolean canShowPassword = true;
	private boolean isShowingPassword = false;

	public FormPasswordBox(Context context) {
		super(context);
		setPasswordMode(true);
		showImage(true);
	}

	public void disablePasswordVisualitzation() {
		canShowPassword = false;
		isShowingPassword = false;
		setPasswordMode(true);
		showImage(false);
	}

	public boolean canShowPassword() {
		return canShowPassword;
	}

	@Override
	protected void click(int option) {
		if (option == ICON_CLICK && canShowPassword) {
			isShowingPassword = !isShowingPassword;
			setPasswordMode(!isShowingPassword);
			invalidate();
		}
	}
}
