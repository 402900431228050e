package icg.android.cloudImageSelection;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The image selection from the cloud: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CloudImageSelectionActivity extends Hilt_CloudImageSelectionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Gallery"));
	}
}
