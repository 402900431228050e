/*
 * A vertical white panel of text rows shows the payment mean, the amount to pay, the tendered
 * amount with its currency, and the change. Taps on the mean, tendered and currency rows are
 * forwarded to the PendingPaymentsActivity given by setActivity; they do nothing until it is set.
 * The activity pushes values back through initializePaymentMean, setCurrency, setTenderedAmount
 * and setChangeAmount. Every amount is formatted with the currency held at the moment of the call.
 * The isGiftCard flag, set by initializePaymentMean, blanks the change row.
 */
package icg.android.pendingPayments;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.totalization.paymentMeanPopup.OnPaymentMeanPopupListener;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Payment of a single ticket, or of a card balance: the payment mean (tap to change it), the
 * amount to pay, the amount tendered (tap to type it), its currency (tap to change it) and the
 * change. A gift card payment shows no change.
 */
public class OneTicketPaymentFrame extends LinearLayout implements OnPaymentMeanPopupListener {

	private final TextView titleView;
	private final TextView paymentMeanView;
	private final TextView amountView;
	private final TextView tenderedView;
	private final TextView currencyView;
	private final TextView changeView;
	/**
	 * Null until setActivity, and every click handler checks for that.
	 */
	private PendingPaymentsActivity activity;
	/**
	 * Also decides formatting: while null, amounts get two decimals and no initials.
	 */
	private Currency currency;
	private boolean isGiftCard;

	public OneTicketPaymentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);

		titleView = newText(context, 28, 0xFF444444);
		titleView.setText(MsgCloud.getMessage("PendingPayments"));
		addView(titleView);
		paymentMeanView = newText(context, 26, 0xFF3E7CB1);
		paymentMeanView.setOnClickListener(v -> {
			if (activity != null)
				activity.showPaymentMeanPopup();
		});
		addView(paymentMeanView);
		amountView = newText(context, 34, 0xFF222222);
		addView(amountView);

		// The tendered text has zero width and weight 1, so it takes all free width and pushes the
		// currency initials to the right end.
		LinearLayout tenderedRow = new LinearLayout(context);
		tenderedRow.setGravity(Gravity.CENTER_VERTICAL);
		tenderedView = newText(context, 26, 0xFF222222);
		tenderedView.setOnClickListener(v -> {
			if (activity != null)
				activity.showTenderedAmount();
		});
		tenderedRow.addView(tenderedView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		currencyView = newText(context, 24, 0xFF3E7CB1);
		currencyView.setOnClickListener(v -> {
			if (activity != null)
				activity.showCurrencySelector();
		});
		tenderedRow.addView(currencyView);
		addView(tenderedRow);

		changeView = newText(context, 26, 0xFFB54B4B);
		addView(changeView);
	}

	/**
	 * Shared style for every row: Segoe condensed, size in scaled pixels, 6 scaled pixels of top
	 * and bottom padding.
	 */
	private TextView newText(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		view.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		return view;
	}

	public void setActivity(PendingPaymentsActivity activity) {
		this.activity = activity;
	}

	/** Small screens: smaller texts. */
	public void setHandHeldDeviceLayout() {
		// Only the title and the amount shrink; the other rows keep their sizes.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
	}

	/** The money taken goes to a card's balance. */
	public void setCardBalanceIncrementMode() {
		titleView.setText(MsgCloud.getMessage("BalanceLoads"));
	}

	/**
	 * The currency is set before any amount is formatted so the new one applies. The tendered
	 * amount starts equal to the amount to pay and the change starts at zero. A null name shows as
	 * empty text.
	 */
	public void initializePaymentMean(String paymentMeanName, BigDecimal amount, Currency currency, boolean isGiftCard) {
		this.isGiftCard = isGiftCard;
		paymentMeanView.setText(paymentMeanName == null ? "" : paymentMeanName);
		setCurrency(currency);
		amountView.setText(MsgCloud.getMessage("ToPay") + ": " + format(amount));
		setTenderedAmount(amount);
		setChangeAmount(BigDecimal.ZERO);
	}

	/** The payment mean chosen in the popup pays the ticket. */
	@Override
	public void onPaymentMeanSelected(PaymentMean paymentMean) {
		// The name is shown even when no activity is set; only the activity callback is skipped.
		// The payment mean must not be null, since getName is called on it directly.
		paymentMeanView.setText(paymentMean.getName());
		if (activity != null)
			activity.setPaymentMean(paymentMean);
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		// Texts already shown are not reformatted; only later amount calls use the new currency.
		currencyView.setText(currency != null ? currency.getInitials() : "");
	}

	/** The currency tendered; an exception when none was set, since nothing can be paid then. */
	public Currency getCurrency() {
		// The exception message is the localized "Currency" text.
		if (currency == null)
			throw new IllegalStateException(MsgCloud.getMessage("Currency"));
		return currency;
	}

	public void setTenderedAmount(BigDecimal amount) {
		tenderedView.setText(MsgCloud.getMessage("Tendered") + ": " + format(amount));
	}

	public void setChangeAmount(BigDecimal amount) {
		// Reads the flag set by the last initializePaymentMean, so that call must come first for
		// gift cards.
		changeView.setText(isGiftCard ? "" : MsgCloud.getMessage("Change") + ": " + format(amount));
	}

	/**
	 * A null amount is shown as zero instead of failing.
	 */
	private String format(BigDecimal amount) {
		if (amount == null)
			amount = BigDecimal.ZERO;
		return currency != null ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(amount, 2);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Brought to the front so it draws above siblings that overlap it. hide uses INVISIBLE, so
		// the panel keeps its layout space.
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
