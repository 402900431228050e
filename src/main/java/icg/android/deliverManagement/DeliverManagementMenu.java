package icg.android.deliverManagement;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the goods delivery screen: close (1), look an order up by its number (3) and, with an
 * order loaded that still has goods to hand over, deliver them all (2).
 */
public class DeliverManagementMenu extends MainMenu {

    public static final int CLOSE = 1;
    public static final int DELIVER = 2;
    public static final int SEARCH = 3;

    public DeliverManagementMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(boolean canDeliver) {
        clear();
        addItem(SEARCH, MsgCloud.getMessage("Search"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
        if (canDeliver)
            addItem(DELIVER, MsgCloud.getMessage("Deliver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note));
        addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        invalidate();
    }
}
