/*
 * Builds a scrollable column of caption-and-value rows for one cash movement, fills their text
 * from a document, currency, cash box and provider, and turns each tap into a call on the
 * activity. Each row is reached through its value TextView, whose parent is the row, so hiding or
 * enabling a row goes through getParent. The currency field is shared: setDocument and setCurrency
 * store it and format reads it, so it is set before amounts are written. setActivity must run
 * before taps do anything, and setDocumentKind should run before setDocument, which reads the
 * kind.
 */
package icg.android.cashTransaction;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.shop.CashBoxTransaction;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The fields of a cash movement (cash in, kind 6, or cash out, kind 7, or a payment): date and
 * time, amount, payment mean and currency, tendered amount (when over payment is allowed), cash
 * box, provider (payments), reason (cash outs) and description. Tapping a field asks the activity
 * for its value.
 */
public class CashTransactionFrame extends ScrollView {

	/**
	 * Vertical container that holds the title and then every row, in the order they are added in
	 * the constructor.
	 */
	private final LinearLayout rows;
	private final TextView titleView;
	private final TextView dateView, timeView, amountView, paymentMeanView, currencyView, tenderedView, cashBoxView, providerView, reasonView, descriptionView;
	/**
	 * Null until setActivity runs; while it is null every row tap is ignored by the listener set
	 * in addRow.
	 */
	private CashTransactionActivity activity;
	/**
	 * Read by format; while it is null, amounts fall back to two decimals with no currency
	 * initials.
	 */
	private Currency currency;
	/**
	 * Stays 0 until setDocumentKind runs; it is handed to the cash box popup and checked by
	 * setDocument.
	 */
	private int documentKind;
	/**
	 * These flags are checked when a row is tapped, not when it is built, so they can change at
	 * any time and take effect on the next tap.
	 */
	private boolean isAmountEnabled = true;
	private boolean isCashBoxEditable = false;
	private boolean areControlsEnabled = true;

	public CashTransactionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF7F7F7);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		rows.setPadding(padding, padding, padding, padding);
		addView(rows);

		// The title is added first, so it stays above all the rows.
		titleView = newText(34, 0xFF444444);
		rows.addView(titleView);
		dateView = addRow("Date", () -> activity.showDateSelector());
		timeView = addRow("Time", () -> activity.showTimeSelector());
		// The amount and cash box rows add their own flag check inside the action, on top of the
		// listener's check in addRow.
		amountView = addRow("Amount", () -> {
			if (isAmountEnabled)
				activity.showAmount();
		});
		paymentMeanView = addRow("PaymentMean", () -> activity.showPaymentMeanSelector());
		currencyView = addRow("Currency", () -> activity.showCurrencySelector());
		tenderedView = addRow("Tendered", () -> activity.showTenderedAmount());
		cashBoxView = addRow("CashBox", () -> {
			if (isCashBoxEditable)
				activity.showCashBoxMovementPopup(documentKind);
		});
		providerView = addRow("Provider", () -> activity.selectProvider());
		reasonView = addRow("Reason", () -> activity.selectCashOutReason());
		descriptionView = addRow("Description", () -> activity.showKeyboardInput());
		// Tendered, provider and reason start hidden; setOverPaymentAllowed and setDocumentKind
		// are what show them.
		setRowVisible(tenderedView, false);
		setRowVisible(providerView, false);
		setRowVisible(reasonView, false);
	}

	private TextView newText(int size, int color) {
		TextView view = new TextView(getContext());
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// Size is in pixels, scaled for the screen by ScreenHelper.getScaled, so the same number
		// gives the same look on every density.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		return view;
	}

	/** A row of a caption and a value; tapping it runs the action while the controls are enabled. */
	private TextView addRow(String captionKey, Runnable action) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Rows are shorter in landscape (60 scaled) than in portrait (80 scaled).
		row.setMinimumHeight(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 80));
		TextView caption = newText(22, 0xFF777777);
		caption.setText(MsgCloud.getMessage(captionKey));
		// Width 0 with weights 1 and 2 splits the row 1:2, so the caption gets one third and the
		// right-aligned value two thirds.
		row.addView(caption, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView value = newText(26, 0xFF222222);
		value.setGravity(Gravity.END);
		row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		// The activity and the enabled flag are read at tap time, so disableControls or
		// setActivity called later still apply.
		row.setOnClickListener(v -> {
			if (activity != null && areControlsEnabled)
				action.run();
		});
		rows.addView(row);
		// Only the value view is returned; its parent is the row, which setRowVisible and
		// setDocument reach through getParent.
		return value;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden row takes no space and the rows below move up.
	 */
	private void setRowVisible(TextView value, boolean visible) {
		((View) value.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setActivity(CashTransactionActivity activity) {
		this.activity = activity;
	}

	/** Kind 6 is a cash in, 7 a cash out; a payment is a cash out to a provider. */
	public void setDocumentKind(int documentKind, boolean isPayment) {
		this.documentKind = documentKind;
		// isPayment wins over the kind, and any kind other than 6 is titled CashOut. For example,
		// kind 7 without payment gives CashOut and shows the reason row; kind 7 as a payment gives
		// Payment, shows the provider row and hides the reason row.
		titleView.setText(MsgCloud.getMessage(isPayment ? "Payment" : (documentKind == 6 ? "CashIn" : "CashOut")).toUpperCase());
		setRowVisible(providerView, isPayment);
		setRowVisible(reasonView, documentKind == 7 && !isPayment);
	}

	public void setDocument(Document document, boolean cashTransactionsAreSupported) {
		if (document == null)
			return;
		// Stored before any amount is formatted below, so net and tendered amounts use this
		// currency's decimals and initials.
		currency = document.getHeader().getCurrency();
		// the movement's day and time are its start date, which the controller edits and the cash box stores
		Date start = document.getHeader().getStartDate();
		// A null start date shows an empty date.
		dateView.setText(start == null ? "" : DateUtils.getDateAsString12h(start));
		timeView.setText(DateUtils.getTimeAsString(start, DateUtils.get12HTimeMask("HH:mm")));
		amountView.setText(format(document.getHeader().getNetAmount()));
		descriptionView.setText(document.getHeader().alias == null ? "" : document.getHeader().alias);
		// Only the first payment mean is shown. With none, the payment mean and tendered rows keep
		// whatever text they had before.
		if (!document.getPaymentMeans().isEmpty()) {
			DocumentPaymentMean paymentMean = document.getPaymentMeans().get(0);
			paymentMeanView.setText(paymentMean.getPaymentMeanName());
			tenderedView.setText(format(paymentMean.getAmount()));
		}
		// After this, the payment-mean row is disabled only for a cash in (kind 6) when cash
		// transactions are not supported; it is enabled for every other kind, which relies on
		// setDocumentKind having run first.
		currencyView.setText(currency != null ? currency.getName() : "");
		((View) paymentMeanView.getParent()).setEnabled(cashTransactionsAreSupported || documentKind != 6);
	}

	public void setCurrency(Currency currency, DocumentPaymentMean paymentMean) {
		// The currency is stored before the tendered amount is formatted, so the new amount uses
		// the new currency; a null payment mean leaves the tendered text as it was.
		this.currency = currency;
		currencyView.setText(currency != null ? currency.getName() : "");
		if (paymentMean != null)
			tenderedView.setText(format(paymentMean.getAmount()));
	}

	public void setCashBoxTransaction(CashBoxTransaction cashBoxTransaction) {
		cashBoxView.setText(cashBoxTransaction != null ? cashBoxTransaction.cashBoxName : "");
	}

	public void setCashBoxEditable(boolean editable) {
		isCashBoxEditable = editable;
		// The blue text marks the cash box as tappable; the tap itself is gated by
		// isCashBoxEditable.
		cashBoxView.setTextColor(editable ? 0xFF3E7CB1 : 0xFF222222);
	}

	public void setProvider(String providerName) {
		providerView.setText(providerName == null ? "" : providerName);
	}

	public void setOverPaymentAllowed(boolean allowed) {
		// The tendered row is shown only while over payment is allowed.
		setRowVisible(tenderedView, allowed);
	}

	public void enableAmount(boolean enabled) {
		// When disabled, the amount shows grey and its taps are ignored, while the other rows
		// still respond.
		isAmountEnabled = enabled;
		amountView.setTextColor(enabled ? 0xFF222222 : Color.GRAY);
	}

	/** After saving nothing can be changed. */
	public void disableControls() {
		// Nothing in this class sets the flag back to true, so from here on every row tap is
		// ignored.
		areControlsEnabled = false;
	}

	private String format(BigDecimal amount) {
		// A null amount is written as zero rather than left blank.
		if (amount == null)
			amount = BigDecimal.ZERO;
		// With a currency, the amount uses its decimal count and its initials, put before or after
		// the number as initialsBefore says; without one it gets two decimals and no initials.
		return currency != null ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(amount, 2);
	}
}
