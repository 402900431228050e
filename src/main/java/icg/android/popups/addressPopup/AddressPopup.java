package icg.android.popups.addressPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Lists the addresses of the customer to choose one; its screen fills the options and listens to the choice as
 * with any OptionsPopup.
 */
public class AddressPopup extends OptionsPopup {

	public AddressPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Address"));
	}
}
