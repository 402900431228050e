package icg.android.transferReason;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TransferReasonBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The transfer reason screen: its title over the transfer reason frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TransferReasonActivity extends Hilt_TransferReasonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TransferReasonBinding layout = TransferReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("TransferReason"));
	}
}
