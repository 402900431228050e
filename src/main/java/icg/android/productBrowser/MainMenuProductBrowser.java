package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the products screen. In the product grid: New (311, asks how to create the product),
 * Import (305) and Close (ACCEPT, saves and leaves). In the first setup of a lite terminal: New
 * product (301), Gallery (302) and Continue (ACCEPT). In the barcodes, modifiers and B2B frames
 * only Back (304), which returns to the grid.
 */
public class MainMenuProductBrowser extends MainMenuBase {

	public static final int NEW_PRODUCT = 301;
	public static final int GALLERY = 302;
	public static final int BACK_TO_PRODUCTS = 304;
	public static final int IMPORT = 305;
	public static final int NEW = 311;

	private boolean isNewEnabled = true;

	public MainMenuProductBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProductMode();
	}

	public void setProductMode() {
		clear();
		addItem(NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
		addItem(IMPORT, MsgCloud.getMessage("Import"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
		closeItem = addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		setTitle(MsgCloud.getMessage("Products"));
		setItemEnabled(NEW, isNewEnabled);
	}

	public void setLiteProductInitMode() {
		clear();
		addItem(NEW_PRODUCT, MsgCloud.getMessage("NewProduct"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
		addItem(GALLERY, MsgCloud.getMessage("Gallery"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
		closeItem = addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
		setTitle(MsgCloud.getMessage("Products"));
		setItemEnabled(NEW_PRODUCT, isNewEnabled);
	}

	public void setB2BMode() {
		setBackMode(MsgCloud.getMessage("B2B"));
	}

	public void setBarCodeMode() {
		setBackMode(MsgCloud.getMessage("Barcodes"));
	}

	public void setModifierMode() {
		setBackMode(MsgCloud.getMessageByAppType("Modifiers"));
	}

	private void setBackMode(String title) {
		clear();
		closeItem = addItemRight(BACK_TO_PRODUCTS, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		setTitle(title);
	}

	/** New products can only be created inside a family. */
	public void setMenuNewEnabled(boolean enabled) {
		isNewEnabled = enabled;
		if (getItemById(NEW) != null)
			setItemEnabled(NEW, enabled);
		if (getItemById(NEW_PRODUCT) != null)
			setItemEnabled(NEW_PRODUCT, enabled);
	}
}
