package icg.android.popups.productSerialNumber;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Lists the serial numbers of a product to choose one; its screen fills the options and listens to the choice as
 * with any OptionsPopup.
 */
public class ProductSerialNumberPopup extends OptionsPopup {

	public ProductSerialNumberPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("SerialNumber"));
	}
}
