package icg.android.customSelections;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;

import java.util.function.IntConsumer;

/**
 * The form of the passcode editors: a caption and a passcode box for each passcode, one under the
 * other. A touched box is edited by the screen on its number pad.
 */
public class PasscodeFrame extends RelativeLayoutForm {

	private int passcodeCount;
	private IntConsumer onEditPasscode;

	public PasscodeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the passcode under the ones added; its id is the one the screen edits it by (not 0). */
	public void addPasscode(int id, String caption) {
		int y = 30 + 100 * passcodeCount++;
		addLabel(0, 40, y, caption, 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addPasswordBox(id, 40, y + 35, 500, false);
	}

	public void setPasscode(int id, String passcode) {
		setComboBoxValue(id, passcode);
	}

	public void setOnEditPasscode(IntConsumer onEditPasscode) {
		this.onEditPasscode = onEditPasscode;
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (onEditPasscode != null)
			onEditPasscode.accept(comboId);
	}
}
