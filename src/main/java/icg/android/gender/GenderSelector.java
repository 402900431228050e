package icg.android.gender;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The genders a contact may have, to choose one. The chosen option id is the gender stored in the
 * contact (1 male, 2 female; 0 is none).
 */
public class GenderSelector extends OptionsPopup {

	public static final int MALE = 1;
	public static final int FEMALE = 2;

	public GenderSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Gender"));
		addOption(MALE, MsgCloud.getMessage("Male"), MALE);
		addOption(FEMALE, MsgCloud.getMessage("Female"), FEMALE);
	}
}
