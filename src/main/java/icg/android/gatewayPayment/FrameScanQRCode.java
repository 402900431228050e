package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;

/**
 * Asks for the customer's QR payment code: it is read with the scanner (the screen takes the
 * keystrokes) or with the camera, opened from the button.
 */
public class FrameScanQRCode extends GatewayFrameBase {

	private GatewayPaymentActivity activity;

	public FrameScanQRCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("ScanQRCode"), 34, TEXT_COLOR);
		addOption(this, MsgCloud.getMessage("Camera"), v -> {
			if (activity != null)
				activity.openCameraForQRScan();
		});
	}

	public void setGatewayActivity(GatewayPaymentActivity activity) {
		this.activity = activity;
	}
}
