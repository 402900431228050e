package icg.android.pickingTeam;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The picking team screen: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PickingTeamActivity extends Hilt_PickingTeamActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("PickingTeam"));
	}
}
