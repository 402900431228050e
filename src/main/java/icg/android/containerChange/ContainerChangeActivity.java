package icg.android.containerChange;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The container change of a sale (extra "familyId"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ContainerChangeActivity extends Hilt_ContainerChangeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("ContainerChange"));
	}
}
