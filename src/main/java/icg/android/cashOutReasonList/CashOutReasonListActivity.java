package icg.android.cashOutReasonList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The payment reasons of the configuration: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CashOutReasonListActivity extends Hilt_CashOutReasonListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("PaymentReasons"));
	}
}
