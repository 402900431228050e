package icg.android.seller;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;

/** The seller frame fills the screen under the menu and lays its fields out for the screen. */
public class LayoutHelperSeller extends LayoutHelper {

	public LayoutHelperSeller(Activity activity) {
	}

	public void setFrame(SellerFrame frame, IConfiguration configuration) {
		setFrame(frame);
		if (frame != null)
			frame.initializeLayout(ScreenHelper.isHorizontal, configuration);
	}
}
