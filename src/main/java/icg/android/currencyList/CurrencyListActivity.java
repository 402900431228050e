/*
 * Lists the database's currencies through the RecordSelectionActivity base class. It gives the
 * base class the screen title, the call that loads the currencies, each row's text and the result
 * extras for the chosen currency.
 */
package icg.android.currencyList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.currency.DaoCurrency;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

/**
 * Lists the currencies of the database. A touched currency returns "currencyId" and
 * "currencyName".
 */
@AndroidEntryPoint
public class CurrencyListActivity extends Hilt_CurrencyListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Currencies");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoCurrency().getCurrencies());
	}

	@Override
	protected String getRecordText(Currency currency) {
		// Example: a currency named Euro with initials EUR is shown as "Euro  (EUR)", with two
		// spaces before the bracket.
		return currency.getName() + "  (" + currency.getInitials() + ")";
	}

	@Override
	protected void putResult(Intent data, Currency currency) {
		// Both extras go on the Intent that the base class passes in.
		data.putExtra("currencyId", currency.currencyId);
		data.putExtra("currencyName", currency.getName());
	}
}
