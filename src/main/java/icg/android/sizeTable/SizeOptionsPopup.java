package icg.android.sizeTable;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the dimension group screen with the options of a size.
 */
public class SizeOptionsPopup extends OptionsPopup {

	public SizeOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Sizes"));
	}
}
