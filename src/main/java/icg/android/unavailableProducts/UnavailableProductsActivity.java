package icg.android.unavailableProducts;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.UnavailableProductsBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The unavailable products screen: its title over the unavailable products frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class UnavailableProductsActivity extends Hilt_UnavailableProductsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UnavailableProductsBinding layout = UnavailableProductsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Unavailables"));
		layout.keyboard.hide();
	}
}
