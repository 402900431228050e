package icg.android.dimensionGroupList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The dimension groups of the configuration: its title, by the extra "dimensionId" (1 the size
 * tables, 2 the colour tables).
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DimensionGroupListActivity extends Hilt_DimensionGroupListActivity {

	private static final int DIMENSION_COLORS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int dimensionId = getIntent().getIntExtra("dimensionId", 1);
		showTitleScreen(MsgCloud.getMessage(dimensionId == DIMENSION_COLORS ? "Colors" : "Sizes"));
	}
}
