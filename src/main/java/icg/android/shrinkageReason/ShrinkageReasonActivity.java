package icg.android.shrinkageReason;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The shrinkage reason screen: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ShrinkageReasonActivity extends Hilt_ShrinkageReasonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("ShrinkageReason"));
	}
}
