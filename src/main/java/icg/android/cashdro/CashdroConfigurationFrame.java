/*
 * Form view that lays out labelled fields for a cash machine's name, IP address, user and
 * password, plus a check box for collecting in the background. It moves values between these
 * controls and a CashdroDevice: setDevice fills the controls, fillDevice copies them back, and
 * getIPAddress lets the caller check the address before filling.
 */
package icg.android.cashdro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;

/**
 * Fields of a cash machine: its name, the IP address it answers on, the user and password the
 * terminal logs in with, and whether sales are collected on it in the background.
 */
public class CashdroConfigurationFrame extends RelativeLayoutForm {

	/**
	 * Control ids for the form's text boxes and check box; every label is added with id 0 and is
	 * never read back.
	 */
	private static final int NAME = 1;
	private static final int IP = 2;
	private static final int USER = 3;
	private static final int PASSWORD = 4;
	private static final int COLLECT_IN_BACKGROUND = 5;

	public CashdroConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		int x = ScreenHelper.getScaled(60);
		// In landscape each field sits to the right of its label (x 320, rows 70 apart); in
		// portrait it sits under the label (x 60, 40 lower, rows 110 apart), all values before
		// scaling.
		int fieldX = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 320 : 60);
		int width = ScreenHelper.getScaled(450);
		int step = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 110);
		int y = ScreenHelper.getScaled(40);
		int fieldOffset = ScreenHelper.isHorizontal ? 0 : ScreenHelper.getScaled(40);

		addLabel(0, x, y, MsgCloud.getMessage("Name"), ScreenHelper.getScaled(250));
		addTextBox(NAME, fieldX, y + fieldOffset, width);
		y += step;
		addLabel(0, x, y, MsgCloud.getMessage("IPAddress"), ScreenHelper.getScaled(250));
		addTextBox(IP, fieldX, y + fieldOffset, width);
		y += step;
		addLabel(0, x, y, MsgCloud.getMessage("User"), ScreenHelper.getScaled(250));
		addTextBox(USER, fieldX, y + fieldOffset, width);
		y += step;
		addLabel(0, x, y, MsgCloud.getMessage("Password"), ScreenHelper.getScaled(250));
		addPasswordTextBox(PASSWORD, fieldX, y + fieldOffset, width);
		// The extra offset clears the password box: in portrait the password label row is at 40 +
		// 3×110 = 370 with its box at 410, so the check box goes to 520 rather than 480.
		y += step + fieldOffset;
		addCheckBox(COLLECT_IN_BACKGROUND, x, y, MsgCloud.getMessage("CollectInBackground"), ScreenHelper.getScaled(600));
	}

	public void setDevice(CashdroDevice device) {
		setTextBoxValue(NAME, device.getName());
		setTextBoxValue(IP, device.getIPAddress());
		setTextBoxValue(USER, device.getUser());
		setTextBoxValue(PASSWORD, device.getPassword());
		setCheckBoxValue(COLLECT_IN_BACKGROUND, device.collectInBackground);
	}

	/** Copies what was typed into the device. */
	public void fillDevice(CashdroDevice device) {
		device.setName(getTextBoxValue(NAME).trim());
		device.setIPAddress(getTextBoxValue(IP).trim());
		device.setUser(getTextBoxValue(USER).trim());
		// The password is stored as typed, with its spaces kept, unlike the trimmed text fields.
		device.setPassword(getTextBoxValue(PASSWORD));
		device.collectInBackground = getCheckBoxValue(COLLECT_IN_BACKGROUND);
	}

	public String getIPAddress() {
		return getTextBoxValue(IP).trim();
	}

	public void setFrameSize(int width, int height) {
		// Resizes only when the parent gives RelativeLayout params; with any other params the call
		// does nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}
}
