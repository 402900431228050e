package icg.android.resolutionNumbers;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.NewResolutionNumberBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The new resolution number screen: its title over the resolution number frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class NewResolutionNumberActivity extends Hilt_NewResolutionNumberActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NewResolutionNumberBinding layout = NewResolutionNumberBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ResolutionNumbers"));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
	}
}
