package icg.android.rquiosk.frames.frame_payment_result;

import android.content.Context;
import android.view.LayoutInflater;

import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskPaymentResultBinding;
import icg.cloud.messages.MsgCloud;

/**
 * How the payment ended. A payment that succeeded reports frame action 4 when shown, so the
 * ticket choice follows; a failed one shows the reason, and the customer may retry.
 */
public class FrameRQuioskPaymentResult extends FrameRQuioskBase {

	public enum PaymentMode {
		PAYMENT_SUCCEED,
		PAYMENT_ERROR
	}

	private final FrameRquioskPaymentResultBinding layout;
	private PaymentMode mode = PaymentMode.PAYMENT_SUCCEED;
	private String subtitle = "";

	public FrameRQuioskPaymentResult(Context context) {
		super(context);
		layout = FrameRquioskPaymentResultBinding.inflate(LayoutInflater.from(context), this);
		arrangeMessage(layout.title, layout.gif, layout.subtitle, 180, true);
	}

	@Override
	public void refreshLanguage() {
		boolean succeeded = mode == PaymentMode.PAYMENT_SUCCEED;
		layout.title.setText(MsgCloud.getMessage(succeeded ? "PaymentSuccess" : "PaymentNotCompleted"));
		layout.subtitle.setText(succeeded ? MsgCloud.getMessage("ThankYou") : subtitle);
	}

	/** The reason a payment failed. */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
		refreshLanguage();
	}

	public void show(PaymentMode mode) {
		this.mode = mode;
		layout.gif.setImageResource(mode == PaymentMode.PAYMENT_SUCCEED ? R.drawable.img_check_ok_green : R.drawable.hs_alarm_warning);
		refreshLanguage();
		if (mode == PaymentMode.PAYMENT_SUCCEED)
			sendAction(4, null);
	}
}
