/*
 * Defines the popup menu of actions for selected inventory lines: product info, regularize
 * (ADJUST_STOCK) and cancel. It starts hidden, and InventoryFrame handles its item ids.
 */
package icg.android.rfidInventory.frame_inventory;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class InventoryLinesPopup extends MenuPopup {
    public static final int SHOW_PRODUCT_INFO = 200;
    public static final int ADJUST_STOCK = 201;

    public InventoryLinesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDirection(Direction.none);
        this.hide();
    }

    /**
     * Clearing first keeps repeated calls from duplicating items. Cancel uses id -1, which
     * InventoryFrame.onMenuSelected treats as "clear selection".
     */
    public void setOptions() {
        clear();

        addItem(SHOW_PRODUCT_INFO, MsgCloud.getMessage("ProductInfo"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_comment));
        addItem(ADJUST_STOCK, MsgCloud.getMessage("Regularize"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
        addItem(-1, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
    }

}
