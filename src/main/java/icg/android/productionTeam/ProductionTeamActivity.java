package icg.android.productionTeam;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ProductionTeamBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The production team screen: its title over the production team frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProductionTeamActivity extends Hilt_ProductionTeamActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProductionTeamBinding layout = ProductionTeamBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ProductionTeam"));
		layout.keyboard.hide();
	}
}
