package icg.android.notificationsConfiguration;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.NotificationsConfigurationBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The notifications screen of the configuration: its title over the notifications frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class NotificationsConfigurationActivity extends Hilt_NotificationsConfigurationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NotificationsConfigurationBinding layout = NotificationsConfigurationBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Notifications"));
		layout.keyboard.hide();
	}
}
