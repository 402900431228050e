/*
 * A plain LinearLayout built in code, with no AttributeSet constructor, that borrows
 * GatewayFrameBase's text factory and colours. setInfoLiteral replaces all three texts on each
 * call.
 */
package icg.android.gatewayPayment;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * What the customer screen shows while the gateway waits for the customer at the pinpad: the
 * gateway, the amount to pay and the gateway's request.
 */
public class FrameInteractWithPinpad extends LinearLayout {

	private final TextView gatewayView;
	private final TextView amountView;
	private final TextView messageView;

	public FrameInteractWithPinpad(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = ScreenHelper.getScaled(40);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFFFFFFF);
		gatewayView = GatewayFrameBase.createText(context, "", 30, GatewayFrameBase.CAPTION_COLOR);
		addView(gatewayView);
		amountView = GatewayFrameBase.createText(context, "", 70, GatewayFrameBase.TEXT_COLOR);
		addView(amountView);
		messageView = GatewayFrameBase.createText(context, "", 36, GatewayFrameBase.TEXT_COLOR);
		addView(messageView);
	}

	/**
	 * Null inputs show as empty text, or as a zero amount.
	 */
	public void setInfoLiteral(String gatewayName, BigDecimal amount, Currency currency, String message) {
		gatewayView.setText(gatewayName == null ? "" : gatewayName);
		BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
		// With a currency, the amount is formatted by that currency's rules. Without one, it falls
		// back to two decimals.
		amountView.setText(currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2));
		messageView.setText(message == null ? "" : message);
	}
}
