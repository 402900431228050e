package icg.android.setup;

import icg.android.controls.LayoutHelper;

/**
 * Places the parts of the setup screen: its menu along the top and the message box over the whole
 * screen. The frames size themselves (ISetupFrame.updateLayout).
 */
public class LayoutHelperSetup extends LayoutHelper {

	public void setSetupMainMenu(SetupMainMenu mainMenu) {
		setMainMenu(mainMenu);
	}
}
