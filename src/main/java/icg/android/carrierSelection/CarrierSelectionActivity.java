/*
 * Shows a plain screen titled with the localized Carrier message, once the inherited onCreate has
 * set the screen up.
 */
package icg.android.carrierSelection;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The carrier selection: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CarrierSelectionActivity extends Hilt_CarrierSelectionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Carrier"));
	}
}
