package icg.android.facialRecognition;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the camera preview: Cancel (id CANCEL) at the right, and the title.
 */
public class CameraPreviewMainMenu extends MainMenuBase {

    public CameraPreviewMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear();
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
    }
}
