package icg.android.blindReception;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuItem;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the blind reception, in two steps. Locating the order: Continue (CONTINUE) and Cancel
 * (CANCEL). Counting its lines: Back (BACK), Confirm (ACCEPT, enabled while there are lines) and
 * Cancel.
 */
public class MainMenuBlindReception extends MainMenuBase {

    public MainMenuBlindReception(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSearchStep();
    }

    public void setSearchStep() {
        clear();
        addItemRight(MainMenu.CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("PurchaseReception"));
    }

    public void setReceptionStep() {
        clear();
        addItem(MainMenu.BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
        addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("ToConfirm"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("PurchaseReception"));
    }

    /** Confirm can be touched only while there is something to receive. */
    public void setEnabledConfirm(boolean enabled) {
        MenuItem confirm = getItemById(MainMenu.ACCEPT);
        if (confirm != null) {
            confirm.isEnabled = enabled;
            invalidate();
        }
    }
}
