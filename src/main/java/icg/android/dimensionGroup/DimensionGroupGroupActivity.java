/*
 * Shows the dimension group screen: onCreate inflates its layout and gives setUpScreen the menu,
 * frame, message box and the localized DimensionGroup title.
 */
package icg.android.dimensionGroup;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.DimensiongroupBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The dimension group screen: its title over the dimension group frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DimensionGroupGroupActivity extends Hilt_DimensionGroupGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DimensiongroupBinding layout = DimensiongroupBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("DimensionGroup"));
		// Both the colour selector and the options popup start hidden, so only the menu and frame
		// show when the screen opens.
		layout.colorSelector.hide();
		layout.optionsPopup.hide();
	}
}
