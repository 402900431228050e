/*
 * Shows a plain screen whose title is the localised word for address, with carrierLoader filled by
 * Hilt injection through Hilt_AddressSelectionActivity.
 */
package icg.android.addressSelection;

import android.os.Bundle;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.carrierSelection.CarrierLoader;
import icg.cloud.messages.MsgCloud;

/**
 * The address selection: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class AddressSelectionActivity extends Hilt_AddressSelectionActivity {

	/**
	 * Set by AddressSelectionActivity_MembersInjector.injectCarrierLoader when the generated base
	 * class injects.
	 */
	@Inject
	CarrierLoader carrierLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Address"));
	}
}
