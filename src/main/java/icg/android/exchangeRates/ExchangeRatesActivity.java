/*
 * Currencies load in the background through the inherited record list. Touching one stores it in
 * editedCurrency and opens the number pad popup at its current rate. The popup's result is saved
 * on a separate thread, and the list is then reloaded. The popup has to be opened before a result
 * arrives, because the save reads editedCurrency, which only onRecordSelected sets.
 */
package icg.android.exchangeRates;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.exchangeRates.ExchangeRatesEditor;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.utils.KeyboardUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

/**
 * The exchange rates of the configuration: the currencies of the database, each with its exchange
 * rate. A touched currency opens its rate on the number pad; the rate accepted there is saved and
 * the list shows it. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ExchangeRatesActivity extends Hilt_ExchangeRatesActivity implements OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

	private ExchangeRatesEditor editor;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private Currency editedCurrency;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The editor uses the inherited configuration. The keyboard and its popup come as a pair
		// tied to the list view, and both stay hidden until a currency is touched.
		editor = new ExchangeRatesEditor(configuration, new DaoCurrency());
		KeyboardUtils.KeyboardPair numberPad = KeyboardUtils.createKeyboard(null, null, this, listView);
		keyboard = numberPad.keyboard;
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();
		keyboardPopup = numberPad.popup;
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();
	}

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("ExchangeRates");
	}

	@Override
	protected void loadRecords() {
		// The DAO query runs through the base class's background loader. The save path calls this
		// again so the list shows the new rate.
		loadInBackground(() -> new DaoCurrency().getCurrencies());
	}

	@Override
	protected String getRecordText(Currency currency) {
		// The rate is shown without trailing zeros, so 1.2500 appears as "1.25". A null rate
		// leaves only the name and initials.
		return currency.getName() + "  (" + currency.getInitials() + ")  "
				+ (currency.getExchangeRate() == null ? "" : currency.getExchangeRate().stripTrailingZeros().toPlainString());
	}

	@Override
	protected void putResult(Intent data, Currency currency) {
		// a touched currency is edited here, and nothing is handed back
	}

	@Override
	protected boolean isRecordSelectable() {
		return true;
	}

	@Override
	protected void onRecordSelected(Currency currency) {
		// The currency is kept here because the popup result that saves the rate does not say
		// which currency it belongs to.
		editedCurrency = currency;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("ExchangeRate"));
		keyboardPopup.setComment(currency.getName());
		keyboardPopup.setDefaultValue(currency.getExchangeRate());
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Keys reach the popup only while it is visible, so keys pressed with no edit open are
		// ignored.
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result,
									  KeyboardPopupResult secondResult, boolean isChecked) {
		// The keyboard closes for every result, but only an AMOUNT result is saved. Any other
		// result type leaves the rate unchanged.
		keyboard.hide();
		if (resultType != KeyboardPopupResultType.AMOUNT)
			return;
		showProgressDialog();
		// The save and reload run off the UI thread. Any exception goes to onLoadFailed with its
		// message, after the progress dialog has been shown.
		new Thread(() -> {
			try {
				editor.saveExchangeRate(editedCurrency, result.decimalValue);
				loadRecords();
			} catch (Exception e) {
				onLoadFailed(e.getMessage());
			}
		}).start();
	}
}
