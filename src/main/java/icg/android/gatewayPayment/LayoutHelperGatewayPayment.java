package icg.android.gatewayPayment;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;

/**
 * Places the card payment screen: the menu at the top, the frames under it; the frames that are
 * typed in (the tip) leave the right column to the keyboard when the screen is horizontal, and
 * the signature pad is centred.
 */
public class LayoutHelperGatewayPayment extends LayoutHelper {

	private static final int SIGNATURE_WIDTH = 800;
	private static final int SIGNATURE_HEIGHT = 520;

	public LayoutHelperGatewayPayment(Activity activity) {
	}

	public void setFramePayment(FramePayment framePayment) {
		setFrame(framePayment);
	}

	public void setFrameTip(FrameTip frameTip) {
		if (!(frameTip.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameTip.getLayoutParams();
		params.setMargins(0, getMenuHeight(), 0, 0);
		params.width = ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(NumericKeyboard.DEFAULT_WIDTH) : ScreenHelper.screenWidth;
		params.height = ScreenHelper.screenHeight - getMenuHeight();
		frameTip.setLayoutParams(params);
	}

	public void setFrameSignature(FrameSignature frameSignature) {
		setCentered(frameSignature, Math.min(ScreenHelper.screenWidth, ScreenHelper.getScaled(SIGNATURE_WIDTH)),
				Math.min(ScreenHelper.screenHeight - getMenuHeight(), ScreenHelper.getScaled(SIGNATURE_HEIGHT)));
	}

	private void setCentered(View frame, int width, int height) {
		if (!(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		int top = getMenuHeight() + (ScreenHelper.screenHeight - getMenuHeight() - height) / 2;
		params.setMargins((ScreenHelper.screenWidth - width) / 2, top, 0, 0);
		params.width = width;
		params.height = height;
		frame.setLayoutParams(params);
	}
}
