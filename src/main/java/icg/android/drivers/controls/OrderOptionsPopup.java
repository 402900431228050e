package icg.android.drivers.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.drivers.LayoutHelperDrivers;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * What can be done with the orders selected in the drivers list: give them to a driver (201),
 * take them from their driver (202), deliver (204, one order only), print the first one (205)
 * and, in portrait, see its ticket (206). Options that do not apply to the selection are
 * disabled. In landscape the popup stands beside the list, at the height of the row last touched.
 */
public class OrderOptionsPopup extends MenuPopup {

    public static final int ASSIGN_DRIVER = 201;
    public static final int UNASSIGN_DRIVER = 202;
    public static final int DELIVER = 204;
    public static final int PRINT = 205;
    public static final int SHOW_TICKET = 206;

    private static final int ON_THE_WAY_STATE = 3;
    private static final int DELIVERED_STATE = 4;
    private static final int CANCELED_STATE = 5;

    private int width;
    private int height;

    public OrderOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void initialize() {
        showCloseButton();
        clear();
        addItem(ASSIGN_DRIVER, MsgCloud.getMessage("AssignDriver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));
        addItem(UNASSIGN_DRIVER, MsgCloud.getMessage("UnassignDriver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
        addItem(DELIVER, MsgCloud.getMessage("Deliver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delivered));
        addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_printer));
        if (!ScreenHelper.isHorizontal)
            addItem(SHOW_TICKET, MsgCloud.getMessage("Ticket"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));

        width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 600);
        setSize(width, ScreenHelper.getScaled(200));
        height = getProposedHeight();
        setSize(width, height);
        if (ScreenHelper.isHorizontal)
            setNewPosition(0, 0);
        else
            setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
        hide();
    }

    /**
     * Shows the options for the selected orders. An order can be given to a driver unless it is
     * delivered or canceled; it can be taken back only while on the way; delivering needs exactly
     * one order on the way or not yet delivered.
     */
    public void showDialog(List<Document> documents, boolean canPrint) {
        boolean canAssign = !documents.isEmpty();
        boolean canUnassign = !documents.isEmpty();
        for (Document document : documents) {
            int state = document.getHeader().deliveryStateId;
            if (state == DELIVERED_STATE || state == CANCELED_STATE)
                canAssign = false;
            if (state != ON_THE_WAY_STATE)
                canUnassign = false;
        }
        boolean canDeliver = documents.size() == 1
                && documents.get(0).getHeader().deliveryStateId != DELIVERED_STATE
                && documents.get(0).getHeader().deliveryStateId != CANCELED_STATE;

        setItemEnabled(ASSIGN_DRIVER, canAssign);
        setItemEnabled(UNASSIGN_DRIVER, canUnassign);
        setItemEnabled(DELIVER, canDeliver);
        setItemEnabled(PRINT, canPrint && !documents.isEmpty());
        if (!ScreenHelper.isHorizontal)
            setItemEnabled(SHOW_TICKET, documents.size() == 1);

        setCaption(documents.size() == 1
                ? MsgCloud.getMessage("Document") + " " + documents.get(0).getHeader().getSerieAndNumber()
                : documents.size() + " " + MsgCloud.getMessage("Orders"));
        show();
        bringToFront();
    }

    /**
     * Places the popup beside the list (landscape), with its top at y pixels below the top of the
     * list, kept inside the screen. row is the row of the list at that height.
     */
    public void setNewPosition(int y, int row) {
        if (!ScreenHelper.isHorizontal)
            return;
        int left = LayoutHelperDrivers.getPageViewerLeft() + LayoutHelperDrivers.getPageViewerWidth();
        int top = LayoutHelperDrivers.getPageViewerTop() + Math.max(0, y) + (row < 0 ? 0 : ScreenHelper.getScaled(5));
        top = Math.min(top, ScreenHelper.screenHeight - height);
        setMargins(Math.min(left, ScreenHelper.screenWidth - width), Math.max(0, top));
    }
}
