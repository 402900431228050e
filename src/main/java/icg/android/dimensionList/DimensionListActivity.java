/*
 * Shows the dimension list screen; after the base set-up, onCreate only passes the localized
 * Dimension title to showTitleScreen.
 */
package icg.android.dimensionList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The dimension list: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DimensionListActivity extends Hilt_DimensionListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Dimension"));
	}
}
