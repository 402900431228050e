package icg.android.hardwareConfig;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the devices screen: its title and one button, ACCEPT (2), that saves the devices and
 * leaves; in the first setup it goes on to the next step instead.
 */
public class MainMenuHardwareConfig extends MainMenuBase {

	public MainMenuHardwareConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTabletDevicesMenu(false);
	}

	public void setTabletDevicesMenu(boolean isSetupActivity) {
		clear();
		closeItem = addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage(isSetupActivity ? "Continue" : "Save"),
				ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		setTitle(MsgCloud.getMessage("Devices"));
	}
}
