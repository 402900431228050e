/*
 * Shows a cash payment as three figures: the amount due, what the customer has inserted, and a
 * last row that shows either what is still owed or the change. show() sets the currency and resets
 * paid and change to zero. Later updateValues() calls store the three figures and redraw every
 * value. refreshLanguage() sets the fixed labels and then replays the stored figures through
 * updateValues(), because the label of the last row depends on whether anything is still owed.
 */
package icg.android.rquiosk.frames.frame_cashdro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.start.databinding.FrameRquioskCashdroBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Payment in the cash machine: the amount to pay, what the customer put in, and what is still
 * missing or, once it is all paid, the change the machine gives back.
 */
public class FrameRQuioskCashdro extends FrameRQuioskBase {

	private final FrameRquioskCashdroBinding layout;
	private Currency currency;
	/**
	 * These three fields keep the last figures passed to updateValues(), so refreshLanguage() can
	 * redraw them in a new language; they are never null.
	 */
	private BigDecimal amount = BigDecimal.ZERO;
	private BigDecimal paid = BigDecimal.ZERO;
	private BigDecimal toReturn = BigDecimal.ZERO;

	public FrameRQuioskCashdro(Context context) {
		super(context);
		layout = FrameRquioskCashdroBinding.inflate(LayoutInflater.from(context), this, false);
		// The inflated views are handed to detach() and this frame is cleared, so the rows below
		// can re-add them in this order with their own styles and margins.
		detach(layout.title, layout.subtitle, layout.totalText, layout.total, layout.depositText, layout.deposit,
				layout.line, layout.unpayedText, layout.unpayed);
		removeAllViews();

		style(layout.title, 32, true, TEXT_COLOR);
		addRow(layout.title, 40);
		style(layout.subtitle, 24, false, SECONDARY_TEXT_COLOR);
		addRow(layout.subtitle, 15);

		style(layout.totalText, 26, false, TEXT_COLOR);
		style(layout.total, 30, true, TEXT_COLOR);
		addRow(pair(layout.totalText, layout.total), 50);
		style(layout.depositText, 26, false, TEXT_COLOR);
		style(layout.deposit, 30, true, TEXT_COLOR);
		addRow(pair(layout.depositText, layout.deposit), 20);

		layout.line.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
		// The divider is at least one pixel tall, even if scaling two units rounds down to zero.
		LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(2)));
		lineParams.topMargin = ScreenHelper.getScaled(20);
		addView(layout.line, lineParams);

		style(layout.unpayedText, 28, true, TEXT_COLOR);
		style(layout.unpayed, 34, true, ShopTheme.getPrimary());
		addRow(pair(layout.unpayedText, layout.unpayed), 20);
	}

	@Override
	public void refreshLanguage() {
		layout.title.setText(MsgCloud.getMessage("PayInCash"));
		layout.subtitle.setText(MsgCloud.getMessage("InsertMoney"));
		layout.totalText.setText(MsgCloud.getMessage("Total"));
		layout.depositText.setText(MsgCloud.getMessage("Paid"));
		// The fixed labels are set above; this call rebuilds the last row, whose label (Pending or
		// ToReturn) is chosen from the stored figures.
		updateValues(amount, paid, toReturn);
	}

	/** A payment of the amount starts. */
	public void show(Currency currency, BigDecimal amount) {
		this.currency = currency;
		// A new payment starts with nothing paid and nothing to return, so the last row shows the
		// whole amount as pending.
		updateValues(amount, BigDecimal.ZERO, BigDecimal.ZERO);
	}

	/** The amount to pay, what was put in, and the change to give back. */
	public void updateValues(BigDecimal amount, BigDecimal paid, BigDecimal toReturn) {
		// Null figures become zero, so the subtraction and formatting below never see null.
		this.amount = amount == null ? BigDecimal.ZERO : amount;
		this.paid = paid == null ? BigDecimal.ZERO : paid;
		this.toReturn = toReturn == null ? BigDecimal.ZERO : toReturn;
		layout.total.setText(format(this.amount));
		layout.deposit.setText(format(this.paid));
		BigDecimal pending = this.amount.subtract(this.paid);
		// For example, an amount of 10 with 4 paid leaves 6, shown as Pending. With 12 paid the
		// difference is -2, so the row switches to ToReturn. It then shows the toReturn figure the
		// caller passed, not this difference.
		if (pending.signum() > 0) {
			layout.unpayedText.setText(MsgCloud.getMessage("Pending"));
			layout.unpayed.setText(format(pending));
		} else {
			layout.unpayedText.setText(MsgCloud.getMessage("ToReturn"));
			layout.unpayed.setText(format(this.toReturn));
		}
	}

	private String format(BigDecimal value) {
		// Before show() has set a currency, amounts are formatted with two decimals.
		return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
	}
}
