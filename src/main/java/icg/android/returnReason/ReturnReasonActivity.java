package icg.android.returnReason;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ReturnReasonBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The return reason screen: its title over the return reason frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ReturnReasonActivity extends Hilt_ReturnReasonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReturnReasonBinding layout = ReturnReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ReturnReason"));
		layout.keyboard.hide();
	}
}
