package icg.android.format;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.FormatBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The format screen (extras "formatId", "familyId"): its title over the format frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FormatActivity extends Hilt_FormatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FormatBinding layout = FormatBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Format"));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
	}
}
