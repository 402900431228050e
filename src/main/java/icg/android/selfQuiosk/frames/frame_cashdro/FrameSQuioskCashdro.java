/*
 * Shows a cash payment and keeps it current as the machine reports its state and money. show
 * starts a payment with nothing paid, and updateState and updateValues are then called as the
 * machine changes. Each of them stores what it shows, so refreshLanguage can redraw the payment in
 * another language or theme. The last row switches between what is still missing and the change to
 * give back.
 */
package icg.android.selfQuiosk.frames.frame_cashdro;

import android.content.Context;
import android.widget.TextView;

import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/**
 * Payment in the cash machine: what the machine is doing (taking the money, giving the change),
 * the amount to pay, what was put in, and what is missing or the change to give back.
 */
public class FrameSQuioskCashdro extends FrameSQuioskBase {

	private final TextView title, stateView;
	private final TextView totalLabel, totalView, paidLabel, paidView, pendingLabel, pendingView;
	/**
	 * Null until show is called; format then writes amounts with two decimals.
	 */
	private Currency currency;
	private ECashdroDeviceState state = ECashdroDeviceState.IDLE;
	private BigDecimal amount = BigDecimal.ZERO;
	private BigDecimal paid = BigDecimal.ZERO;
	private BigDecimal toReturn = BigDecimal.ZERO;

	public FrameSQuioskCashdro(Context context) {
		super(context);
		title = addText(34, true, 20);
		addImage(R.drawable.payment_cashdro, 160, 20);
		stateView = addText(24, false, 20);
		totalLabel = KioskDialogViews.text(context, "", 26, false);
		totalView = KioskDialogViews.text(context, "", 30, true);
		addRow(pair(totalLabel, totalView), 40);
		paidLabel = KioskDialogViews.text(context, "", 26, false);
		paidView = KioskDialogViews.text(context, "", 30, true);
		addRow(pair(paidLabel, paidView), 15);
		pendingLabel = KioskDialogViews.text(context, "", 28, true);
		pendingView = KioskDialogViews.text(context, "", 34, true);
		addRow(pair(pendingLabel, pendingView), 25);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("PayInCash"));
		totalLabel.setText(MsgCloud.getMessage("Total"));
		paidLabel.setText(MsgCloud.getMessage("Paid"));
		pendingView.setTextColor(ShopTheme.getPrimary());
		// Redraws from the stored state and amounts, so a language change keeps the payment in
		// progress on screen.
		updateState(state);
		updateValues(amount, paid, toReturn);
	}

	/** A payment of the amount in the given machine state. */
	public void show(Currency currency, ECashdroDeviceState state, BigDecimal amount) {
		// Paid and change are reset to zero for the new payment.
		this.currency = currency;
		updateState(state);
		updateValues(amount, BigDecimal.ZERO, BigDecimal.ZERO);
	}

	public void updateState(ECashdroDeviceState state) {
		// A null state becomes UNKNOWN; any state other than ACCEPTING and PAYING shows the
		// generic machine text.
		this.state = state == null ? ECashdroDeviceState.UNKNOWN : state;
		switch (this.state) {
			case ACCEPTING:
				stateView.setText(MsgCloud.getMessage("InsertMoney"));
				break;
			case PAYING:
				stateView.setText(MsgCloud.getMessage("TakeYourChange"));
				break;
			default:
				stateView.setText(MsgCloud.getMessage("CashDro"));
				break;
		}
	}

	/** The amount to pay, what was put in, and the change to give back. */
	public void updateValues(BigDecimal amount, BigDecimal paid, BigDecimal toReturn) {
		this.amount = amount == null ? BigDecimal.ZERO : amount;
		this.paid = paid == null ? BigDecimal.ZERO : paid;
		this.toReturn = toReturn == null ? BigDecimal.ZERO : toReturn;
		totalView.setText(format(this.amount, currency));
		paidView.setText(format(this.paid, currency));
		// Example: an amount of 10.00 with 4.00 paid leaves 6.00 shown as pending. With 12.00 paid
		// the difference is -2.00, so the row shows the toReturn value passed in rather than this
		// difference. Paying exactly 10.00 also shows the change row.
		BigDecimal pending = this.amount.subtract(this.paid);
		if (pending.signum() > 0) {
			pendingLabel.setText(MsgCloud.getMessage("Pending"));
			pendingView.setText(format(pending, currency));
		} else {
			pendingLabel.setText(MsgCloud.getMessage("ToReturn"));
			pendingView.setText(format(this.toReturn, currency));
		}
	}
}
