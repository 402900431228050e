package icg.android.carrier;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TransferCarrierBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The carrier screen of a sale (extra "SaleGuid"): its title over the carrier frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CarrierActivity extends Hilt_CarrierActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TransferCarrierBinding layout = TransferCarrierBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Carrier"));
		layout.optionsPopup.hide();
	}
}
