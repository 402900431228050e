package icg.android.hubConfiguration;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.HubConfigBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The connection model screen of the configuration: its title over the connection model frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class HubConfigurationActivity extends Hilt_HubConfigurationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HubConfigBinding layout = HubConfigBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ConnectionModel"));
		layout.optionsPopup.hide();
	}
}
