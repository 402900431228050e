package icg.android.delivery;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the delivery screen. A new order: Continue (to the sale) and Cancel. An existing
 * order: Save (enabled once its delivery data changed), New order and Cancel.
 */
public class MainMenuDelivery extends MainMenuBase {

    public MainMenuDelivery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalMode();
    }

    /** The delivery screen lays its summary out under a single-row menu, in portrait too. */
    @Override
    protected boolean isDoubleMenu() {
        return false;
    }

    public void setNormalMode() {
        clear();
        setTitle(MsgCloud.getMessage("Delivery"));
        addItemRight(CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
        closeItem = addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        invalidate();
    }

    public void setExistingOrderMode() {
        clear();
        setTitle(MsgCloud.getMessage("Delivery"));
        addItem(NEW, MsgCloud.getMessage("NewOrder"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
        addItemRight(ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        closeItem = addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setItemEnabled(ACCEPT, false);
        invalidate();
    }

    /** Save is offered only while the existing order has changes. */
    public void setExistingDocumentChanged(boolean documentChanged) {
        setItemEnabled(ACCEPT, documentChanged);
    }
}
