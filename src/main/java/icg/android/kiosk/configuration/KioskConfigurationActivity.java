package icg.android.kiosk.configuration;

import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.KioskConfigBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The kiosk configuration screen: its title over the configuration frame. Closing returns
 * RESULT_CANCELED; the kiosk reloads its families and synchronizes afterwards whatever the result.
 */
@AndroidEntryPoint
public class KioskConfigurationActivity extends Hilt_KioskConfigurationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KioskConfigBinding layout = KioskConfigBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Kiosk"));
		layout.booleanPopup.setVisibility(View.GONE);
		layout.familySelectorPopup.setVisibility(View.GONE);
		layout.keyboard.setVisibility(View.GONE);
		layout.keyboardPopup.setVisibility(View.GONE);
		layout.languageViewer.setVisibility(View.GONE);
	}
}
