package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the editing screens: Save (id ACCEPT) and Cancel (id CANCEL) at the right, and the
 * screen's title.
 */
public class MainMenuSaveCancel extends MainMenuBase {

	public MainMenuSaveCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
	}
}
