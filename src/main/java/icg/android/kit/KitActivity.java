package icg.android.kit;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The kit of a product (extra "productId"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class KitActivity extends Hilt_KitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Kit"));
	}
}
