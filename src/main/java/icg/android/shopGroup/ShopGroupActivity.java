package icg.android.shopGroup;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The shop group of a shop (extras "shopGroupId", "shopGroupName"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ShopGroupActivity extends Hilt_ShopGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("ShopGroup"));
	}
}
