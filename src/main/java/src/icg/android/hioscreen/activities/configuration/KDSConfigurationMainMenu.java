/*
 * Rebuilds the menu from scratch on every reconfigure call, based on the modified flag and the
 * mode.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the kitchen screen settings: Close always; Save and Refresh (drop the changes) while
 * something is modified; Back while a sub panel (MODE_PANEL) is shown.
 */
public class KDSConfigurationMainMenu extends MainMenu {
    /**
     * The activity's onMenuSelected switches on these ids together with MainMenu.CLOSE, so they
     * must stay distinct from it and from each other.
     */
    public static final int SAVE = 2;
    public static final int BACK = 4;
    public static final int REFRESH = 5;

    public static final int MODE_MAIN = 1;
    public static final int MODE_PANEL = 3;

    public KDSConfigurationMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSize();
        // Starts unmodified in MODE_MAIN, so at first the menu shows Close only.
        reconfigure(false, MODE_MAIN);
    }

    public void reconfigure(boolean modified, int mode) {
        // Clearing first makes repeated calls replace the items instead of adding to them.
        clear();
        if (mode == MODE_PANEL)
            addItem(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        if (modified) {
            addItem(SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
            addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
        }
        // Close is added last, on the right, and is kept in closeItem.
        closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        invalidate();
    }
}
