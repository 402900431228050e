package icg.android.customSelections;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The selection of a coded value for a customer field (extras "selectionType", "filterCode1",
 * "allowFreeText"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CustomCodedSelectionAcivity extends Hilt_CustomCodedSelectionAcivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Select"));
	}
}
