/*
 * Sets up the transfer order screen from its view binding, passing the menu, frame, message box
 * and translated title to setUpScreen.
 */
package icg.android.transferOrder;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TransferOrderBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The transfer order screen: its title over the transfer order frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TransferOrderActivity extends Hilt_TransferOrderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TransferOrderBinding layout = TransferOrderBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.transferOrderFrame, layout.messageBox, MsgCloud.getMessage("TransferOrder"));
		// The binding's keyboard starts hidden on this screen.
		layout.keyboard.hide();
	}
}
