package icg.android.popups.product;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Lists the products to choose one; its screen fills the options and listens to the choice as
 * with any OptionsPopup.
 */
public class ProductPopup extends OptionsPopup {

	public ProductPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Product"));
	}
}
