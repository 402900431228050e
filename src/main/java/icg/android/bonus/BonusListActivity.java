package icg.android.bonus;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The bonus list of the configuration: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class BonusListActivity extends Hilt_BonusListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Bonus"));
	}
}
