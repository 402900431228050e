package icg.android.configuration;

import android.widget.RelativeLayout;

import icg.android.configuration.configurationMenu.ConfigurationMenu;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.lite.LiteMessageBox;

/**
 * Places the parts of the configuration screen: the menu along the top, the configuration menu
 * under it, the frame with the version along the bottom, and the message boxes over the whole
 * screen.
 */
public class LayoutHelperConfiguration extends LayoutHelper {

	private static final int FRAME_HEIGHT = 40;

	/**
	 * The parts are placed from the screen size alone (ScreenHelper), so nothing is kept of the
	 * activity.
	 */
	public LayoutHelperConfiguration(ConfigurationActivity activity) {
		super();
	}

	private int getFrameHeight() {
		return ScreenHelper.getScaled(FRAME_HEIGHT);
	}

	public void setConfigurationMenu(ConfigurationMenu configurationMenu) {
		if (configurationMenu == null || !(configurationMenu.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) configurationMenu.getLayoutParams();
		params.setMargins(0, getMenuHeight(), 0, 0);
		configurationMenu.setLayoutParams(params);
		configurationMenu.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight() - getFrameHeight());
	}

	public void setConfigurationFrame(ConfigurationFrame frame, boolean isDoubleMenu) {
		if (frame == null || !(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		int menuHeight = isDoubleMenu ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		params.width = ScreenHelper.screenWidth;
		params.height = getFrameHeight();
		params.setMargins(0, Math.max(menuHeight, ScreenHelper.screenHeight - getFrameHeight()), 0, 0);
		frame.setLayoutParams(params);
	}

	public void setLiteMessageBox(LiteMessageBox liteMessageBox) {
		if (liteMessageBox != null)
			liteMessageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}
}
