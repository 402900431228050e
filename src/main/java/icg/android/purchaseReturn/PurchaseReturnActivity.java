package icg.android.purchaseReturn;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The return of a purchase (extras "documentId", "isPurchaseOrder"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseReturnActivity extends Hilt_PurchaseReturnActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("PurchaseReturn"));
	}
}
