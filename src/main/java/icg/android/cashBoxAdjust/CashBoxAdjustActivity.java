/*
 * Loads the cash controls of the current Z on a background thread, then keeps two views in step
 * with them through refresh(): the declaration frame for the selected currency and the summary for
 * all currencies. A typed amount becomes the declared total of the current control and adds its
 * currency to declaredCurrencies, which every view and the final adjustment read. Accept walks the
 * controls and, for each counted currency with a difference, drives the transaction controller
 * through movement type, payment mean, currency, amount, comment and totalize, in that order, then
 * audits it.
 */
package icg.android.cashBoxAdjust;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.OnCashTransactionEventListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.start.databinding.CashboxAdjustBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Adjusts the cash box: the cash of each currency in the drawer is counted and, where it differs
 * from the cash expected by the sales and movements of the cash count in course, accepting
 * records a cash in (more was counted) or a cash out (less was counted) for the difference, so
 * the drawer and the cash count agree.
 */
@AndroidEntryPoint
public class CashBoxAdjustActivity extends Hilt_CashBoxAdjustActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener,
		OnSoftKeyClickedListener, OnCurrencySelectorListener, OnCashTransactionEventListener {

	/**
	 * Menu id of the currency picker; the item is added only when the cash count has more than one
	 * control.
	 */
	private static final int CURRENCY = 100;

	@Inject CashControl cashControl;
	@Inject CashTransactionController controller;

	private MainMenuBase mainMenu;
	private CashBoxAdjustDeclarationFrame declarationFrame;
	private CashBoxAdjustSummary summary;
	private KeyboardPopup keyboardPopup;
	private NumericKeyboard keyboard;
	private CurrencySelector currencySelector;
	private MessageBox messageBox;

	/**
	 * Ids of the currencies whose cash was typed in. Only these show a count and a difference, and
	 * only these are adjusted; an id leaves the set once its movement totalizes.
	 */
	private final Set<Integer> declaredCurrencies = new HashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CashboxAdjustBinding layout = CashboxAdjustBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		mainMenu = layout.mainMenu;
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("CashBoxAdjustment"));
		mainMenu.setOnMenuSelectedListener(this);
		declarationFrame = layout.declarationFrame;
		declarationFrame.setActivity(this);
		summary = layout.summary;
		keyboardPopup = layout.keyboardPopup;
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboard = layout.keyboard;
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();
		currencySelector = layout.currencySelector;
		currencySelector.setOnCurrencySelectorListener(this);
		currencySelector.hide();
		currencySelector.load();
		layout.optionsPopup.hide();
		messageBox = layout.messageBox;

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setFrame(declarationFrame);
		layoutHelper.setFrame(summary);
		// Runs after the layout helper calls, since the vertical branch halves whatever heights
		// the params hold by then.
		setHalfWidth();
		currencySelector.centerInScreen();

		controller.setOnCashTransactionEventListener(this);
		loadCashControls();
	}

	/** The declaration at the left and the summary at the right (top and bottom when vertical). */
	private void setHalfWidth() {
		ViewGroup.LayoutParams declaration = declarationFrame.getLayoutParams();
		ViewGroup.LayoutParams sum = summary.getLayoutParams();
		if (!(declaration instanceof RelativeLayout.LayoutParams) || !(sum instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams declarationParams = (RelativeLayout.LayoutParams) declaration;
		RelativeLayout.LayoutParams summaryParams = (RelativeLayout.LayoutParams) sum;
		// Horizontal example: screenWidth 1280 gives both frames 640 and pushes the summary 640 to
		// the right. Vertical example: heights of 800 become 400, and the summary's top margin
		// grows by the already halved 400, which places it below the declaration.
		if (ScreenHelper.isHorizontal) {
			declarationParams.width = ScreenHelper.screenWidth / 2;
			summaryParams.width = ScreenHelper.screenWidth / 2;
			summaryParams.leftMargin = ScreenHelper.screenWidth / 2;
		} else {
			declarationParams.height = declarationParams.height / 2;
			summaryParams.height = summaryParams.height / 2;
			summaryParams.topMargin = summaryParams.topMargin + declarationParams.height;
		}
		declarationFrame.setLayoutParams(declarationParams);
		summary.setLayoutParams(summaryParams);
	}

	private void loadCashControls() {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The load runs off the UI thread. Every view change is posted back through runOnUiThread,
		// and the progress dialog is hidden on both the success and the failure path.
		new Thread(() -> {
			try {
				cashControl.load(cashControl.getCurrentZ());
				runOnUiThread(() -> {
					hideProgressDialog();
					if (cashControl.getControls().size() > 1)
						mainMenu.addItemRight(CURRENCY, MsgCloud.getMessage("Currency"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cash));
					refresh();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	private void refresh() {
		// With no current control the declaration frame keeps what it showed before, but the
		// summary is rebuilt every time.
		ZCashControl control = cashControl.getCurrentControl();
		if (control != null)
			declarationFrame.setCashControl(control, declaredCurrencies.contains(control.currencyId));
		summary.setCashControls(cashControl.getControls(), declaredCurrencies);
	}

	/**
	 * Called by the declaration frame when its counted amount is touched. The previous count is
	 * offered as a default only for a currency already declared, so a first count starts empty.
	 */
	public void showDeclarationKeyboard() {
		ZCashControl control = cashControl.getCurrentControl();
		if (control == null)
			return;
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("DeclaredAmount"));
		if (declaredCurrencies.contains(control.currencyId))
			keyboardPopup.setDefaultValue(control.getDeclaredTotal());
		keyboard.show();
	}

	private void hideKeyboard() {
		keyboardPopup.hide();
		keyboard.hide();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result,
									  KeyboardPopupResult result2, boolean wasEnterKeyPressed) {
		// The keyboard is hidden before any check, so a result without a decimal value still
		// closes it but changes no count.
		hideKeyboard();
		ZCashControl control = cashControl.getCurrentControl();
		if (control == null || result == null || result.decimalValue == null)
			return;
		// Any value, zero included, marks the currency as counted: typing 0 makes that currency's
		// difference show and be adjusted.
		control.setDeclaredTotal(result.decimalValue, false);
		declaredCurrencies.add(control.currencyId);
		refresh();
	}

	@Override
	public void onSoftKeyClicked(String key) {
		keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onCurrencySelected(boolean canceled, Currency currency) {
		if (canceled || currency == null)
			return;
		// When setCurrentControl returns false a warning shows, and refresh still runs so the
		// views match whatever control is current.
		if (!cashControl.setCurrentControl(currency.currencyId))
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoCashInCurrency"));
		refresh();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				hideKeyboard();
				adjust();
				break;
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case CURRENCY:
				hideKeyboard();
				currencySelector.show();
				break;
		}
	}

	/**
	 * Records a cash in or a cash out for the difference of every counted currency; the screen
	 * closes with RESULT_OK once they are saved.
	 */
	private void adjust() {
		// Example: a counted currency with mismatch +20 records a cash in of 20, one with -15
		// records a cash out of 15, and a zero mismatch records nothing.
		for (ZCashControl control : cashControl.getControls()) {
			if (!declaredCurrencies.contains(control.currencyId))
				continue;
			BigDecimal mismatch = control.getMismatchAmount();
			if (mismatch.signum() == 0)
				continue;
			if (mismatch.signum() > 0)
				controller.newCashIn(true);
			else
				controller.newCashOut();
			controller.setDefaultPaymentMean();
			controller.setCurrency(control.currencyId);
			controller.setTransactionAmount(mismatch.abs());
			controller.setComment(MsgCloud.getMessage("CashBoxAdjustment"));
			// A failed totalize stops the loop and keeps the screen open. Currencies already
			// recorded have been removed from declaredCurrencies, so a second Accept only retries
			// the rest.
			if (!controller.totalize())
				return;
			globalAuditManager.audit("CASHBOX ADJUSTMENT", (mismatch.signum() > 0 ? "Cash in " : "Cash out ") + mismatch.abs()
					+ (control.currency == null ? "" : " " + control.currency.getInitials()));
			declaredCurrencies.remove(control.currencyId);
		}
		// Also reached when nothing was counted or every difference was zero, so Accept then
		// closes with RESULT_OK without any movement.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onException(Exception exception) {
		// Posted to the UI thread because it hides the progress dialog and shows the message box.
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}
}
