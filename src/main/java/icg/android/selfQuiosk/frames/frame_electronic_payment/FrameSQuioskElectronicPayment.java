/*
 * Shows the card payment while the terminal handles it, with the amount in the shop's primary
 * colour. setCurrency and setPaymentMean each store their value and redraw at once, so they can be
 * called in either order.
 */
package icg.android.selfQuiosk.frames.frame_electronic_payment;

import android.content.Context;
import android.widget.TextView;

import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.math.BigDecimal;

/** The card payment in progress: the amount charged and the reminder to follow the terminal. */
public class FrameSQuioskElectronicPayment extends FrameSQuioskBase {

	private final TextView title, amountView, subtitle;
	private Currency currency;
	/**
	 * Null means there is no amount to show.
	 */
	private BigDecimal amount;

	public FrameSQuioskElectronicPayment(Context context) {
		super(context);
		title = addText(34, true, 30);
		addImage(R.drawable.kiosk_pinpad, 220, 30);
		amountView = addText(40, true, 30);
		subtitle = addText(24, false, 20);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("PayByCard"));
		subtitle.setText(MsgCloud.getMessage("FollowPinpadInstructions"));
		amountView.setTextColor(ShopTheme.getPrimary());
		amountView.setText(amount == null ? "" : format(amount, currency));
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		refreshLanguage();
	}

	/** The payment being charged: its amount is shown. */
	public void setPaymentMean(DocumentPaymentMean paymentMean) {
		// Shows the payment's net amount; a null payment mean clears it, and the amount row stays
		// empty until one is set.
		this.amount = paymentMean == null ? null : paymentMean.getNetAmount();
		refreshLanguage();
	}
}
