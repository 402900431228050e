/*
 * Shows the consumption type screen, inflated from its view binding. It passes the binding's menu,
 * scrolling frame and message box, with the localized title, to setUpScreen, and hides the
 * layout's on-screen keyboard at start.
 */
package icg.android.consumptionType;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ConsumptionTypeBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The consumption type screen: its title over the consumption type frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ConsumptionTypeActivity extends Hilt_ConsumptionTypeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConsumptionTypeBinding layout = ConsumptionTypeBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.scrollFrame, layout.messageBox, MsgCloud.getMessage("ConsumptionType"));
		layout.keyboard.hide();
	}
}
