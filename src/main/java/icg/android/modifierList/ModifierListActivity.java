package icg.android.modifierList;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The modifiers to add to a modifier group (extras "isHorizontal", "newModifiers"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ModifierListActivity extends Hilt_ModifierListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra("isHorizontal", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		showTitleScreen(MsgCloud.getMessage("Modifiers"));
	}
}
