package icg.android.productEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuItem;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the product editor. "New" opens New family (100), New subfamily (101) and New product
 * (102); Products (110) edits the products of the family in the browser; Gallery (103) and
 * Import (104) add products; Save (ACCEPT, shown as Continue with close style 4 during the
 * initialization) saves and leaves, Cancel (CANCEL) leaves without saving.
 */
public class MainMenuProductEditor extends MainMenuBase {

    public static final int NEW_FAMILY = 100;
    public static final int NEW_SUBFAMILY = 101;
    public static final int NEW_PRODUCT = 102;
    public static final int GALLERY = 103;
    public static final int IMPORT_FILE = 104;
    public static final int EDIT_PRODUCTS = 110;
    private static final int NEW_GROUP = 120;

    public MainMenuProductEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear();

        MenuItem newItem = addItem(NEW_GROUP, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
        newItem.AddChild(NEW_FAMILY, MsgCloud.getMessage("NewFamily"), null);
        newItem.AddChild(NEW_SUBFAMILY, MsgCloud.getMessage("NewSubFamily"), null);
        newItem.AddChild(NEW_PRODUCT, MsgCloud.getMessage("NewProduct"), null);
        addItem(EDIT_PRODUCTS, MsgCloud.getMessage("Products"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
        addItem(GALLERY, MsgCloud.getMessage("Gallery"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules));
        addItem(IMPORT_FILE, MsgCloud.getMessage("Import"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));

        closeItem = addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        // no title: with four items on the left and two on the right the bar has no room for it
        addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
    }

    /**
     * hasFamily: a family is current (subfamilies, products and the gallery need one);
     * hasProducts: the current folder holds products to edit; isTopFamily: the current folder is a
     * family, not a subfamily (subfamilies have one level only).
     */
    public void refresh(boolean hasFamily, boolean hasProducts, boolean isTopFamily) {
        setItemEnabled(NEW_SUBFAMILY, hasFamily && isTopFamily);
        setItemEnabled(NEW_PRODUCT, hasFamily);
        setItemEnabled(EDIT_PRODUCTS, hasFamily && hasProducts);
        setItemEnabled(GALLERY, hasFamily);
        setItemEnabled(IMPORT_FILE, hasFamily);
        invalidate();
    }
}
