/*
 * A plain screen whose only content is the "Currency" title; closing it returns RESULT_CANCELED.
 */
package icg.android.currency;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The currency screen: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CurrencyActivity extends Hilt_CurrencyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title text is looked up in MsgCloud by the key "Currency".
		showTitleScreen(MsgCloud.getMessage("Currency"));
	}
}
