package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.database.models.gateway.PaymentData;
import icg.cloud.messages.MsgCloud;

/**
 * The amount to charge to the card, which the user may lower (the screen opens the keyboard
 * beside it): the amount and the most that may be charged.
 */
public class FrameAmount extends GatewayFrameBase {

	private final TextView amountView;
	private final TextView maxAmountView;

	public FrameAmount(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("Amount"), 30, CAPTION_COLOR);
		amountView = addText("", 60, TEXT_COLOR);
		maxAmountView = addText("", 24, CAPTION_COLOR);
	}

	public void setPaymentData(PaymentData paymentData) {
		amountView.setText(paymentData.getAmountAsString(paymentData.getAmount()));
		maxAmountView.setText(MsgCloud.getMessage("MaxAmount") + ": " + paymentData.getMaxAmountAsString());
	}
}
