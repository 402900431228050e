/*
 * Screen that shows only a title screen with the localized Situations caption.
 */
package icg.android.posSituations;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The terminal situations: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PosSituationsActivity extends Hilt_PosSituationsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate comes first, since the injected fields are filled during it.
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Situations"));
	}
}
