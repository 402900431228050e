package icg.android.drivers;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the drivers screen. With the order list: refresh (100), map on/off (102), assign a
 * driver to the selected orders (103), vehicles (104) and exit (1). While the vehicles frame is
 * open only close (1), and while a ticket covers the list (portrait) only back (6).
 */
public class MainMenuDrivers extends MainMenu {

    public static final int EXIT = 1;
    public static final int BACK_TO_ORDERS = 6;
    public static final int REFRESH = 100;
    public static final int MAP = 102;
    public static final int ASSIGN_DRIVER = 103;
    public static final int VEHICLES = 104;

    public MainMenuDrivers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        modeOrders();
    }

    /** The menu of the order list. */
    public void modeOrders() {
        clear();
        addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
        addItem(MAP, MsgCloud.getMessage("Map"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
        addItem(ASSIGN_DRIVER, MsgCloud.getMessage("AssignDriver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_seller));
        addItem(VEHICLES, MsgCloud.getMessage("Vehicles"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note));
        addItemRight(EXIT, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        invalidate();
    }

    /** The vehicles frame is open: the only way is closing it. */
    public void modeClose() {
        clear();
        addItemRight(EXIT, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        invalidate();
    }

    /** A ticket covers the list: the only way is back to the orders. */
    public void modeBack() {
        clear();
        addItemRight(BACK_TO_ORDERS, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
        invalidate();
    }
}
