package icg.android.productMultiSelection;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ProductMultiselectionBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The product selection screen: its title over the chosen products.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProductMultiSelectionActivity extends Hilt_ProductMultiSelectionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProductMultiselectionBinding layout = ProductMultiselectionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, null, layout.messageBox, MsgCloud.getMessage("Products"));
	}
}
