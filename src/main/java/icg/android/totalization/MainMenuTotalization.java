package icg.android.totalization;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The top menu of the totalization screen. Options: 1 cancel (back to the sale), 2 total without
 * printing, 3 total and print, 17 tax free (a selectable item that marks the sale for a tax free
 * refund), 19 charge to a hotel room.
 */
public class MainMenuTotalization extends MainMenu {

    public static final int CANCEL = 1;
    public static final int TOTAL_NO_PRINT = 2;
    public static final int TOTAL_PRINT = 3;
    public static final int TAX_FREE = 17;
    public static final int ROOM_CHARGE = 19;

    public MainMenuTotalization(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the items. canCancel shows the cancel option; showNoPrint the total without
     * printing; showTaxFree the tax free item with its provider's logo and name; showRoomCharge
     * the room charge. Total and print is always offered.
     */
    public void initialize(boolean canCancel, boolean showNoPrint, boolean showTaxFree, Bitmap taxFreeLogo,
                           String taxFreeName, boolean showRoomCharge) {
        clear();
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 150);

        if (showTaxFree) {
            Bitmap logo = taxFreeLogo != null ? taxFreeLogo : ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_creditcard);
            String caption = taxFreeName != null && !taxFreeName.isEmpty() ? taxFreeName : MsgCloud.getMessage("TaxFree");
            addSelectableItem(TAX_FREE, caption, logo, logo, width, true);
        }

        addItemRight(TOTAL_PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), width);
        if (showNoPrint)
            addItemRight(TOTAL_NO_PRINT, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), width);
        if (showRoomCharge)
            addItemRight(ROOM_CHARGE, MsgCloud.getMessage("RoomCharge"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note), width);
        if (canCancel)
            addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel), width);

        invalidate();
    }
}
