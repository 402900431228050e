package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blank frame the payment screen shows while it prints the receipt or when a message box
 * tells how the payment ended.
 */
public class FrameEmpty extends GatewayFrameBase {

	public FrameEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
