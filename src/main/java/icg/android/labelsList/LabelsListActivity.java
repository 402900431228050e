package icg.android.labelsList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The labels list of a document: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class LabelsListActivity extends Hilt_LabelsListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Labels"));
	}
}
