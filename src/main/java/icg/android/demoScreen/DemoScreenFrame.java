/*
 * Lays out the demo notice as two labels, a title and an explanation, centered in a fixed column
 * 800 wide.
 */
package icg.android.demoScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * The notice of the demo screen: the terminal works on a demo account, with sample data.
 */
public class DemoScreenFrame extends RelativeLayoutForm {

	private static final int TITLE_LABEL = 1;
	private static final int MESSAGE_LABEL = 2;
	private static final int WIDTH = 800;

	public DemoScreenFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Centers the column on the raw screen width, clamped at 0: a screen 1280 wide gives x =
		// 240, and one narrower than 800 gives 0.
		int x = Math.max(0, (ScreenHelper.getRawScreenWidth() - WIDTH) / 2);
		addLabel(TITLE_LABEL, x, 60, MsgCloud.getMessage("DemoMode"), WIDTH, FontType.BEBAS, 36, -9393819, Gravity.CENTER_HORIZONTAL);
		addLabel(MESSAGE_LABEL, x, 130, MsgCloud.getMessage("DemoModeInfo"), WIDTH, FontType.SEGOE_CONDENSED, 22, -8947849, Gravity.CENTER_HORIZONTAL);
	}
}
