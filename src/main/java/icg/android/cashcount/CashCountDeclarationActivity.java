/*
 * The cash count is loaded through CloudDocumentLoader, and its declared lines are edited per
 * currency in a DeclarationFrame, which switches to a CoinDeclarationFrame for a coin-by-coin
 * count of a cash line. The frames call back through IDeclarationActivity to choose the current
 * payment mean and open the keyboard popup. onKeyboardPopupResult writes the typed amount, or the
 * number of coin pieces, into that payment mean or its coin list. Per-currency lists and
 * per-payment-mean coin lists are built on first use and kept in two maps, so edits survive
 * switching currency or frame. save sends the cash count on a worker thread.
 */
package icg.android.cashcount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashcount.frames.CoinDeclarationFrame;
import icg.android.cashcount.frames.DeclarationFrame;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CoinDeclarationList;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CoinDeclaration;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Declares, after the close, the amounts counted in a cash count of the list ("cashCountId", the
 * id as a string): the declared amount of each payment mean, per currency, cash also by coin
 * breakdown, and the observations. Accepting saves the declaration in the cloud and returns
 * RESULT_OK.
 */
@AndroidEntryPoint
public class CashCountDeclarationActivity extends Hilt_CashCountDeclarationActivity implements IDeclarationActivity, OnMenuSelectedListener,
		OnCloudDocumentLoaderListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnCurrencySelectorListener {

	/**
	 * Request code for the observations text input, matched in onActivityResult.
	 */
	private static final int REQUEST_OBSERVATIONS = 52;

	@Inject
	CloudDocumentLoader documentLoader;
	@Inject
	DaoCurrency daoCurrency;

	private MainMenuBase mainMenu;
	private DeclarationFrame declarationFrame;
	private CoinDeclarationFrame coinDeclarationFrame;
	private KeyboardPopup keyboardPopup;
	private NumericKeyboard keyboard;
	private CurrencySelector currencySelector;
	private MessageBox messageBox;

	private CashCount cashCount;
	private Currency currency;
	/**
	 * Declared lines keyed by currency id, filled from cashCount.getDeclaredList() the first time
	 * that currency is shown and reused after that.
	 */
	private final Map<Integer, DeclarationList> declarationLists = new HashMap<>();
	/**
	 * Keyed by identity, so two payment-mean lines that compare equal still get separate coin
	 * lists; getCoins builds each list the first time it is asked for.
	 */
	private final Map<CashCountByPaymentMean, CoinDeclarationList> coinLists = new IdentityHashMap<>();
	private CashCountByPaymentMean currentPaymentMean;
	/**
	 * This flag decides what the menu does: while true, Accept takes the coin total and Cancel
	 * returns to the declaration frame; while false, Accept saves and Cancel leaves the activity.
	 */
	private boolean isCoinFrameVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashcount_declaration);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("Declaration"));
		mainMenu.setOnMenuSelectedListener(this);
		declarationFrame = findViewById(R.id.declarationFrame);
		declarationFrame.setActivity(this);
		declarationFrame.setObservationsVisibility(true);
		coinDeclarationFrame = findViewById(R.id.coinDeclarationFrame);
		coinDeclarationFrame.setActivity(this);
		coinDeclarationFrame.setVisibility(View.INVISIBLE);
		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();
		currencySelector = findViewById(R.id.currencySelector);
		currencySelector.hide();
		currencySelector.load();
		currencySelector.setOnCurrencySelectorListener(this);
		messageBox = findViewById(R.id.messageBox);

		LayoutHelperCashCount layoutHelper = new LayoutHelperCashCount();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setDeclarationFrameFullScreen(declarationFrame);
		layoutHelper.setDeclarationFrameFullScreen(coinDeclarationFrame);
		currencySelector.centerInScreen();

		String cashCountId = getIntent().getStringExtra("cashCountId");
		// Without an id there is nothing to load, so the activity finishes; UUID.fromString throws
		// if the id is not in UUID form.
		if (cashCountId == null) {
			finish();
			return;
		}
		documentLoader.setOnCloudDocumentLoaderListener(this);
		showProgressDialog(MsgCloud.getMessage("Loading"));
		documentLoader.loadCashCount(UUID.fromString(cashCountId));
	}

	@Override
	public void onCashCountLoaded(CashCount cashCount) {
		runOnUiThread(() -> {
			hideProgressDialog();
			this.cashCount = cashCount;
			declarationFrame.setCashCount(cashCount);
			// The configured default currency is shown first; any other currency is reached
			// through the currency selector.
			showCurrency(configuration.getDefaultCurrency());
		});
	}

	/** The declared lines of the cash count in that currency. */
	private void showCurrency(Currency currency) {
		this.currency = currency;
		// Because each currency's list is built only once, switching back to a currency shows the
		// lines already being edited rather than rebuilding them.
		DeclarationList list = declarationLists.get(currency.currencyId);
		if (list == null) {
			list = new DeclarationList();
			for (CashCountByPaymentMean line : cashCount.getDeclaredList())
				if (line.currencyId == currency.currencyId)
					list.add(line);
			declarationLists.put(currency.currencyId, list);
		}
		declarationFrame.setCurrency(currency);
		declarationFrame.setDeclarationList(list);
	}

	private CoinDeclarationList getCoins(CashCountByPaymentMean paymentMean) {
		CoinDeclarationList coins = coinLists.get(paymentMean);
		if (coins == null) {
			coins = new CoinDeclarationList();
			try {
				// Queries the coin values of the payment mean's currency, largest first, and adds
				// one CoinDeclaration per value; a null value becomes zero.
				List<BigDecimal> values = daoCurrency.getConnection().<BigDecimal>query("SELECT Value FROM CurrencyCoin WHERE CurrencyId = ? ORDER BY Value DESC",
						rs -> rs.getBigDecimal("Value")).withParameters(paymentMean.currencyId).go();
				for (BigDecimal value : values) {
					CoinDeclaration coin = new CoinDeclaration();
					coin.value = value == null ? BigDecimal.ZERO : value;
					coins.add(coin);
				}
			} catch (Exception e) {
				messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
			}
			// The first coin, which has the highest value, is the one being edited; an empty list
			// has none, and the coin keyboard then does not open.
			coins.editingCoin = coins.isEmpty() ? null : coins.get(0);
			coinLists.put(paymentMean, coins);
		}
		return coins;
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				hideKeyboard();
				if (isCoinFrameVisible)
					acceptCoins();
				else
					save();
				break;
			case MainMenu.CANCEL:
				if (isCoinFrameVisible)
					showCoinFrame(false);
				else {
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
		}
	}

	private void acceptCoins() {
		if (currentPaymentMean != null) {
			// The coin total replaces any amount that was typed directly for this cash line.
			currentPaymentMean.setAmount(getCoins(currentPaymentMean).getTotalDeclared());
			declarationFrame.markCurrentRecordAsDeclared();
		}
		showCoinFrame(false);
	}

	private void showCoinFrame(boolean visible) {
		isCoinFrameVisible = visible;
		coinDeclarationFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		// The two frames fill the same full-screen area, and this shows exactly one of them at a
		// time.
		declarationFrame.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}

	private void save() {
		if (cashCount == null)
			return;
		showProgressDialog(MsgCloud.getMessage("Saving"));
		// The remote save runs off the UI thread, and both outcomes return to the UI thread before
		// touching the dialog, the result or the message box.
		new Thread(() -> {
			try {
				LocalConfiguration params = configuration.getLocalConfiguration();
				CashCountsRemote remote = new CashCountsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
						params.getWebserviceName()), params.getLocalConfigurationId().toString());
				remote.saveDeclaration(cashCount, 0, configuration.getShop().shopId);
				// The audit entry is written only after saveDeclaration returns without throwing.
				globalAuditManager.audit("CASHCOUNT - DECLARATION SAVED", "Cash count " + cashCount.number);
				runOnUiThread(() -> {
					hideProgressDialog();
					setResult(RESULT_OK);
					finish();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	// ----- IDeclarationActivity -----

	@Override
	public void showKeyboardPopupForDeclaration() {
		if (currentPaymentMean == null)
			return;
		// Cash lines get the popup variant that offers a coin breakdown; choosing it comes back as
		// COIN_BREAKDOWN in onKeyboardPopupResult.
		keyboardPopup.show(currentPaymentMean.isCash ? KeyboardPopupType.AMOUNT_WITH_COINBREAKDOWN : KeyboardPopupType.AMOUNT);
		keyboardPopup.setDefaultValue(currentPaymentMean.getAmount());
		keyboardPopup.setComment(currentPaymentMean.paymentMeanName);
		keyboard.show();
	}

	@Override
	public void showKeyboardPopupForCoinDeclaration() {
		// Edits the editingCoin of the current payment mean's coin list; if the list has no coins,
		// the popup is not opened.
		CoinDeclaration coin = getCoins(currentPaymentMean).editingCoin;
		if (coin == null)
			return;
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("NumberOfCoins"));
		keyboardPopup.setDefaultValue(coin.numberOfPieces);
		keyboard.show();
	}

	@Override
	public void enterObservations() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Observations"));
		intent.putExtra("maxLength", 100);
		startActivityForResult(intent, REQUEST_OBSERVATIONS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OBSERVATIONS && resultCode == RESULT_OK && cashCount != null) {
			String observations = data.getStringExtra("value");
			// A null text becomes empty, and any text is stored upper-cased in the default locale.
			observations = observations == null ? "" : observations.toUpperCase(Locale.getDefault());
			cashCount.observations = observations;
			declarationFrame.setObservations(observations);
		}
	}

	@Override
	public void setCurrentPaymentMean(CashCountByPaymentMean paymentMean) {
		// Choosing a payment mean also loads its coin list, building and caching it if needed,
		// into the coin frame, so the frame is ready before a breakdown is requested.
		currentPaymentMean = paymentMean;
		coinDeclarationFrame.setCoinDeclarationList(getCoins(paymentMean));
	}

	@Override
	public void emptyPaymentMean(CashCountByPaymentMean paymentMean) {
		// Emptying a line clears both its amount and every coin count in its list.
		paymentMean.setAmount(BigDecimal.ZERO);
		getCoins(paymentMean).reset();
		declarationFrame.refreshCurrentRecord();
	}

	@Override
	public void resetCurrentCoinDeclaration() {
		if (currentPaymentMean != null) {
			getCoins(currentPaymentMean).reset();
			coinDeclarationFrame.refreshAllRecords();
		}
	}

	@Override
	public void checkCurrentDeclarationEdition() {
		if (keyboardPopup.isVisible() && currentPaymentMean != null) {
			KeyboardPopupResult result = keyboardPopup.getCurrentValue();
			// An empty entry leaves the amount unchanged; anything typed so far is applied
			// straight away, without waiting for the popup result.
			if (!result.stringValue.isEmpty()) {
				currentPaymentMean.setAmount(result.decimalValue);
				declarationFrame.refreshCurrentRecord();
			}
		}
	}

	@Override
	public void checkCurrentCoinDeclarationEdition() {
		if (keyboardPopup.isVisible() && currentPaymentMean != null) {
			KeyboardPopupResult result = keyboardPopup.getCurrentValue();
			CoinDeclaration coin = getCoins(currentPaymentMean).editingCoin;
			if (!result.stringValue.isEmpty() && coin != null) {
				// The piece count is the typed value truncated toward zero; for example, 3.7 gives
				// 3 pieces.
				coin.numberOfPieces = (int) result.doubleValue;
				coinDeclarationFrame.refreshCurrentRecord();
			}
		}
	}

	@Override
	public void hideKeyboard() {
		keyboardPopup.hide();
		keyboard.hide();
	}

	@Override
	public void showCurrencySelector() {
		hideKeyboard();
		currencySelector.show();
	}

	@Override
	public void onCurrencySelected(boolean canceled, Currency currency) {
		// Ignored until the cash count has loaded, because showCurrency reads its declared lines.
		if (!canceled && currency != null && cashCount != null)
			showCurrency(currency);
	}

	@Override
	public void onSoftKeyClicked(String key) {
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result,
									  KeyboardPopupResult additionalResult, boolean isNegative) {
		// The soft keyboard closes on every result, including cancel.
		keyboard.hide();
		if (currentPaymentMean == null)
			return;
		// COIN_BREAKDOWN switches to the coin frame without changing the amount; a CANCELED result
		// changes nothing.
		if (resultType == KeyboardPopupResultType.COIN_BREAKDOWN) {
			coinDeclarationFrame.setPaymentMeanName(currentPaymentMean.paymentMeanName);
			showCoinFrame(true);
		} else if (resultType != KeyboardPopupResultType.CANCELED) {
			// While the coin frame is shown, the value is the number of pieces of the editing
			// coin; otherwise it is the amount of the payment mean.
			if (isCoinFrameVisible) {
				CoinDeclaration coin = getCoins(currentPaymentMean).editingCoin;
				if (coin != null) {
					coin.numberOfPieces = (int) result.doubleValue;
					coinDeclarationFrame.refreshCurrentRecord();
				}
			} else {
				// An amount whose absolute value reaches 1E9 is rejected with a warning and the
				// line keeps its previous amount; 999999999 is accepted, 1000000000 is not.
				BigDecimal amount = BigDecimal.valueOf(result.doubleValue);
				if (Math.abs(amount.doubleValue()) >= 1E9) {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
					return;
				}
				currentPaymentMean.setAmount(amount);
				declarationFrame.markCurrentRecordAsDeclared();
			}
		}
	}

	@Override
	public void onException(Exception exception) {
		// Loader errors are moved to the UI thread, as in onCashCountLoaded, before the dialog is
		// hidden and the warning shown.
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}
}
