/*
 * Shows the dimension screen: onCreate inflates its layout, hands the menu, frame and message box
 * with the localized Dimension title to setUpScreen, and then hides the colour selector so only
 * the frame shows.
 */
package icg.android.dimension;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.DimensionBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The dimension screen: its title over the dimension frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DimensionActivity extends Hilt_DimensionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DimensionBinding layout = DimensionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Dimension"));
		layout.colorSelector.hide();
	}
}
