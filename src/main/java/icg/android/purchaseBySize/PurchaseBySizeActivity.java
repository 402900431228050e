package icg.android.purchaseBySize;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.PurchaseBySizeBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The purchase by size screen: its title over the sizes grid.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseBySizeActivity extends Hilt_PurchaseBySizeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PurchaseBySizeBinding layout = PurchaseBySizeBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.gridFrame, layout.messageBox, MsgCloud.getMessage("Sizes"));
		layout.keyboard.hide();
	}
}
