package icg.android.posType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the terminal types. Normal mode: New terminal type (NEW, left out when a single type
 * is edited) and Close. Edit mode, while a type has changes: Save (ACCEPT) and Cancel (CANCEL).
 */
public class MainMenuPosType extends MainMenuBase {

    private boolean isNewVisible = true;

    public MainMenuPosType(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalMode();
    }

    /** Leaves New out of the normal mode (a single terminal type is being edited). */
    public void hideNewOption() {
        isNewVisible = false;
        removeItem(MainMenu.NEW);
        invalidate();
    }

    public void setNormalMode() {
        clear();
        if (isNewVisible)
            addItem(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
        closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        setTitle(MsgCloud.getMessage("TerminalTypes"));
    }

    public void setEditMode() {
        clear();
        addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("TerminalTypes"));
    }
}
