package icg.android.exchangeRates;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The exchange rates of the configuration: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ExchangeRatesActivity extends Hilt_ExchangeRatesActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("ExchangeRates"));
	}
}
