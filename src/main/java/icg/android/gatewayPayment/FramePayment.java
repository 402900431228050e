package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import icg.android.database.models.gateway.PaymentData;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.NotificationType;

/**
 * The payment going on at the gateway: a title, the total charged (amount and tips) and the
 * last message of the gateway, or the error that stopped it.
 */
public class FramePayment extends GatewayFrameBase {

	private final TextView titleView;
	private final TextView totalView;
	private final TextView errorTitleView;
	private final TextView messageView;

	public FramePayment(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = addText(MsgCloud.getMessage("Payment"), 30, CAPTION_COLOR);
		totalView = addText("", 60, TEXT_COLOR);
		errorTitleView = addText("", 30, ERROR_COLOR);
		errorTitleView.setVisibility(View.GONE);
		messageView = addText("", 28, TEXT_COLOR);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTotalValue(String total) {
		totalView.setText(total);
	}

	public void setPaymentData(PaymentData paymentData) {
		totalView.setText(paymentData.getAmountAsString(paymentData.getTotal()));
	}

	/** A message of the gateway; a new message clears the error shown before. */
	public void showMessage(String message, NotificationType notificationType) {
		errorTitleView.setVisibility(View.GONE);
		messageView.setTextColor(TEXT_COLOR);
		messageView.setText(message == null ? "" : message);
	}

	public void showError(String title, String message) {
		errorTitleView.setText(title);
		errorTitleView.setVisibility(View.VISIBLE);
		messageView.setTextColor(ERROR_COLOR);
		messageView.setText(message == null ? "" : message);
	}
}
