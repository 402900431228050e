package icg.android.purchaseOrderReception;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.PurchaseOrderReceptionBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The purchase order reception screen: its title over the pending orders frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseOrderReceptionActivity extends Hilt_PurchaseOrderReceptionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PurchaseOrderReceptionBinding layout = PurchaseOrderReceptionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.pendingOrdersFrame, layout.messageBox, MsgCloud.getMessage("Reception"));
		layout.keyboard.hide();
	}
}
