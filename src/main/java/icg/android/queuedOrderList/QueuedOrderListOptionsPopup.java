package icg.android.queuedOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * What can be done with the selected queued order: take it to the sale screen (10) or throw it
 * away (11).
 */
public class QueuedOrderListOptionsPopup extends MenuPopup {

    public static final int USE_ORDER = 10;
    public static final int DELETE_ORDER = 11;

    public QueuedOrderListOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDirection(Direction.leftTop);
        showCloseButton();
        hide();
    }

    public void setOptions() {
        clear();
        addItem(USE_ORDER, MsgCloud.getMessage("Recover"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));
        addItem(DELETE_ORDER, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
    }
}
