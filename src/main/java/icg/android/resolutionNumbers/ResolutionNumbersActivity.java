package icg.android.resolutionNumbers;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ResolutionNumbersBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The resolution numbers screen: its title over the resolution numbers frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ResolutionNumbersActivity extends Hilt_ResolutionNumbersActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ResolutionNumbersBinding layout = ResolutionNumbersBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ResolutionNumbers"));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
	}
}
