package icg.android.priceListEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the price list editor. With the products: Delete the list (DELETE, not in lite mode),
 * Save and leave (ACCEPT) and Cancel. With the sizes of a product: Back (303) to the products.
 */
public class MainMenuPriceListEditor extends MainMenuBase {

	public static final int BACK_TO_PRODUCTS = 303;

	public MainMenuPriceListEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProductMode(IConfiguration configuration) {
		clear();
		if (configuration == null || !configuration.getLocalConfiguration().isLiteMode)
			addDeleteToRight();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage("PriceList"));
	}

	public void setProductSizeMode() {
		clear();
		closeItem = addItemRight(BACK_TO_PRODUCTS, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		setTitle(MsgCloud.getMessage("PriceList"));
	}
}
