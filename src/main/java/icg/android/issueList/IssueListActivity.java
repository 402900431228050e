package icg.android.issueList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The incidents (from the configuration, or to report one on a delivery): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class IssueListActivity extends Hilt_IssueListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Incidents"));
	}
}
