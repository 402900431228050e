package icg.android.currencySelection;

import icg.tpv.entities.currency.Currency;

public interface OnCurrencySelectorListener {

	/**
	 * A currency was touched, or the popup was closed (canceled true and a null currency).
	 */
	void onCurrencySelected(boolean canceled, Currency currency);
}
