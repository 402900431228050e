package icg.android.taxAssignment.taxSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the tax assignment screen to choose a tax.
 */
public class TaxSelector extends OptionsPopup {

	public TaxSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Taxes"));
	}
}
