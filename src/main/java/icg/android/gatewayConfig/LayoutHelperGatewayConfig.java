package icg.android.gatewayConfig;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

/**
 * The title frame goes under the menu with the name and model of the gateway; the frame of the
 * model's settings, one at a time, fills the rest of the screen below it.
 */
public class LayoutHelperGatewayConfig extends LayoutHelper {

	private static final int TITLE_HEIGHT = 160;

	public LayoutHelperGatewayConfig(Activity activity) {
	}

	public void setTitleFrame(FrameTitle titleFrame) {
		place(titleFrame, getMenuHeight(), ScreenHelper.getScaled(TITLE_HEIGHT));
	}

	public void setContentFrame(View frame) {
		int top = getMenuHeight() + ScreenHelper.getScaled(TITLE_HEIGHT);
		place(frame, top, ScreenHelper.screenHeight - top);
	}

	private void place(View frame, int top, int height) {
		if (frame == null || !(frame.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		params.setMargins(0, top, 0, 0);
		params.width = ScreenHelper.screenWidth;
		params.height = height;
		frame.setLayoutParams(params);
	}
}
