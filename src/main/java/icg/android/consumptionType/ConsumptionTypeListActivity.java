package icg.android.consumptionType;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The consumption types (from the configuration, or to choose one for products): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ConsumptionTypeListActivity extends Hilt_ConsumptionTypeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Consumptions"));
	}
}
