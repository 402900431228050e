package icg.android.customer.requiredFields;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the customer fields required by the document types: Close while nothing changed, Save
 * (ACCEPT) and Cancel (CANCEL) once the fields of a type were changed.
 */
public class MainMenuRequiredFields extends MainMenuBase {

    public MainMenuRequiredFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalMode();
    }

    public void setNormalMode() {
        clear();
        closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        setTitle(MsgCloud.getMessage("RequiredFields"));
    }

    public void setEditMode() {
        clear();
        addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("RequiredFields"));
    }
}
