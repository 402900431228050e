/*
 * Menu bar of the shop list that swaps between a normal layout with only Close and an edit layout
 * with Save and Cancel; each mode clears the bar first, so switching does not duplicate items.
 */
package icg.android.shopList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the shops screen. Normal mode: Close. Edit mode, while the shop has changes: Save
 * (ACCEPT) and Cancel (CANCEL).
 */
public class MainMenuShopList extends MainMenuBase {

    public MainMenuShopList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in normal mode.
        setNormalMode();
    }

    public void setNormalMode() {
        clear();
        closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        setTitle(MsgCloud.getMessage("Shops"));
    }

    public void setEditMode() {
        clear();
        addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        // In edit mode closeItem refers to Cancel instead of Close.
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("Shops"));
    }
}
