package icg.android.reservationList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the reservation editor: save (2) and close without saving (5). Both are disabled while
 * the reservation is being saved.
 */
public class MainMenuNewReservation extends MainMenu {

    public MainMenuNewReservation(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemRight(ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
        addItemRight(CANCEL, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
    }
}
