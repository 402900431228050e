package icg.android.barcode.scan;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the camera scanner: the title and Cancel (id CANCEL) at the right.
 */
public class BarcodeScanMainMenu extends MainMenuBase {

	public BarcodeScanMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear();
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage("ScanCode"));
	}
}
