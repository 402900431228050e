/*
 * Opens a plain screen that shows only the "Charges" title from the message catalog, once
 * PlainScreenActivity's own onCreate has set the screen up.
 */
package icg.android.chargeDiscount;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The charge screen: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ChargeDiscountActivity extends Hilt_ChargeDiscountActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Charges"));
	}
}
