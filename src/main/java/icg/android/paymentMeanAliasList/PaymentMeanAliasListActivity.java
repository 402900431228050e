package icg.android.paymentMeanAliasList;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The aliases of a payment mean: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PaymentMeanAliasListActivity extends Hilt_PaymentMeanAliasListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Alias"));
	}
}
