package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Identification step of the setup wizard: the user and password of the customer account the
 * terminal is set up for. The customer password is asked only when the account requires it
 * (setCustomerPasswordVisible). Without an account, a new one can be registered.
 */
public class FrameIdentification extends RelativeLayoutForm implements ISetupFrame {

	public static final int USER_TEXTBOX = 100;
	public static final int PASSWORD_TEXTBOX = 105;
	public static final int CUSTOMER_PASSWORD_TEXTBOX = 110;

	private static final int TITLE_LABEL = 1;
	private static final int POS_INFO_LABEL = 2;
	private static final int USER_LABEL = 3;
	private static final int PASSWORD_LABEL = 4;
	private static final int CUSTOMER_PASSWORD_LABEL = 5;
	private static final int REGISTER_BUTTON = 6;

	/**
	 * The version and the device serial number the account access is initialized with, as the
	 * register step does.
	 */
	private static final String INITIALIZATION_VERSION = "14.22.0.0";

	private static final int X = 40;
	private static final int WIDTH = 400;

	private SetupMainActivity activity;

	public FrameIdentification(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(TITLE_LABEL, X, 30, MsgCloud.getMessage("Identification"), 800, FontType.BEBAS, 36, -9393819);
		addLabel(POS_INFO_LABEL, X, 80, "", WIDTH, FontType.SEGOE_CONDENSED, 20, -8947849);

		addLabel(USER_LABEL, X, 130, MsgCloud.getMessage("User"), WIDTH, FontType.SEGOE_CONDENSED, 19, -8947849);
		addTextBox(USER_TEXTBOX, X, 160, WIDTH);

		addLabel(PASSWORD_LABEL, X, 230, MsgCloud.getMessage("Password"), WIDTH, FontType.SEGOE_CONDENSED, 19, -8947849);
		addPasswordTextBox(PASSWORD_TEXTBOX, X, 260, WIDTH);

		addLabel(CUSTOMER_PASSWORD_LABEL, X, 330, MsgCloud.getMessage("CustomerPassword"), WIDTH, FontType.SEGOE_CONDENSED, 19, -8947849);
		addPasswordTextBox(CUSTOMER_PASSWORD_TEXTBOX, X, 360, WIDTH);
		setCustomerPasswordVisible(false);

		addFlatButton(REGISTER_BUTTON, X, 450, WIDTH, 60, MsgCloud.getMessage("Register"), 22);
	}

	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
	}

	public void initialize(String user, String password, String posInfo) {
		setTextBoxValue(USER_TEXTBOX, user == null ? "" : user);
		setTextBoxValue(PASSWORD_TEXTBOX, password == null ? "" : password);
		setTextBoxValue(CUSTOMER_PASSWORD_TEXTBOX, "");
		setLabelValue(POS_INFO_LABEL, posInfo == null ? "" : posInfo);
	}

	/**
	 * Empties the form and hides the customer password again.
	 */
	public void reset() {
		initialize("", "", "");
		setCustomerPasswordVisible(false);
	}

	public void setCustomerPasswordVisible() {
		setCustomerPasswordVisible(true);
	}

	private void setCustomerPasswordVisible(boolean visible) {
		setControlVisibility(CUSTOMER_PASSWORD_LABEL, visible);
		setControlVisibility(CUSTOMER_PASSWORD_TEXTBOX, visible);
	}

	/**
	 * Checks that user and password were given and, if so, starts the initialization of the
	 * terminal with that account. A customer password, once asked for, is the password sent.
	 * isReplacing is true when the terminal takes the place of the account's terminal (the
	 * activity keeps that state); the form is checked the same way. False, with a message, when a
	 * field is missing.
	 */
	public boolean validate(boolean isReplacing) {
		hideKeyboard();
		String user = getTextBoxValue(USER_TEXTBOX).trim();
		String password = getTextBoxValue(PASSWORD_TEXTBOX);
		if (user.isEmpty() || password.isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterUserAndPassword"));
			return false;
		}
		if (isControlVisible(CUSTOMER_PASSWORD_TEXTBOX)) {
			password = getTextBoxValue(CUSTOMER_PASSWORD_TEXTBOX);
			if (password.isEmpty()) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterUserAndPassword"));
				return false;
			}
		}

		activity.initializePos(user, password, "", false, INITIALIZATION_VERSION, GuiceActivity.getSystemProperties(GuiceActivity.SERIAL_KEY, ""));
		return true;
	}

	@Override
	protected void buttonClick(int buttonId) {
		if (buttonId == REGISTER_BUTTON)
			activity.showFrame(6);
	}

	@Override
	public void updateLayout() {
		getLayoutParams().width = ScreenHelper.screenWidth;
		getLayoutParams().height = ScreenHelper.screenHeight;
		setGravity(Gravity.TOP);
	}
}
