package icg.android.purchaseOrder;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The reception of a purchase order (extra "orderId"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseOrderActivity extends Hilt_PurchaseOrderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("PurchaseOrder"));
	}
}
