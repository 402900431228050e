package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Asks how a new product is created: from scratch in the product card (option 100) or taken from
 * the product gallery (option 101).
 */
public class CreateNewProductPopup extends OptionsPopup {

	public static final int NEW_PRODUCT = 100;
	public static final int FROM_GALLERY = 101;

	public CreateNewProductPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("AddProduct"));
		addOption(NEW_PRODUCT, MsgCloud.getMessage("NewProduct"), null);
		addOption(FROM_GALLERY, MsgCloud.getMessage("FromGallery"), null);
		centerInScreen();
	}
}
