/*
 * Shows a fixed caption and, below it, an amount in large text, both centered in a vertical
 * layout. Tapping the amount asks the attached activity to open its keyboard popup. setActivity
 * and setCurrency only store references, which are read later, at tap time and in
 * setTotalEBTAmount. The amount is kept only as the shown text, so a currency set afterwards has
 * no effect until the amount is set again.
 */
package icg.android.ebtPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The amount of the sale that can be paid with food stamps (EBT); tapping it lets the amount to
 * collect be typed.
 */
public class EBTPaymentFrame extends LinearLayout {

	/**
	 * The only view whose text changes after construction; the caption is set once from the
	 * message catalog.
	 */
	private final TextView amountView;
	/**
	 * Null until setActivity is called; the click listener checks it, so taps before then do
	 * nothing.
	 */
	private EBTPaymentActivity activity;
	private Currency currency;

	public EBTPaymentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFF7F7F7);

		TextView caption = new TextView(context);
		caption.setText(MsgCloud.getMessage("EBTAmount"));
		caption.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		caption.setTextColor(0xFF444444);
		addView(caption);

		amountView = new TextView(context);
		amountView.setTypeface(CustomTypeFace.getSegoeTypeface());
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(60));
		amountView.setTextColor(0xFF222222);
		// The listener reads the field when tapped, so an activity set after construction is still
		// reached.
		amountView.setOnClickListener(v -> {
			if (activity != null)
				activity.showKeyboardPopup();
		});
		addView(amountView);
	}

	public void setActivity(EBTPaymentActivity activity) {
		this.activity = activity;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setTotalEBTAmount(BigDecimal amount) {
		// A null amount is shown as zero instead of reaching the formatter.
		if (amount == null)
			amount = BigDecimal.ZERO;
		// With a currency, its decimal count and initials (placed before or after as
		// initialsBefore says) are used; without one, the amount is written with 2 decimals and no
		// initials, so 12.5 becomes two-decimal text.
		amountView.setText(currency != null ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(amount, 2));
	}
}
