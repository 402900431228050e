/*
 * Base of the reader test popups. Each subclass passes a title and a hint. The constructor builds
 * a fixed-size window with the title, the hint, an empty value label and a Close button, then
 * hides itself. setValue writes the text read, show centers and raises the popup, and the Close
 * button hides it again.
 */
package icg.android.hardwareConfig.popups;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of a reader test: what to do, and what the reader read; Close hides it.
 */
abstract class ReadTestPopup extends RelativeLayoutForm {

	private static final int LABEL_TITLE = 1;
	private static final int LABEL_HINT = 2;
	private static final int LABEL_VALUE = 3;
	private static final int BUTTON_CLOSE = 4;

	ReadTestPopup(Context context, AttributeSet attrs, String title, String hint) {
		super(context, attrs);
		// The window size is set before the background shape, which is drawn with it.
		WINDOW_WIDTH = ScreenHelper.getScaled(500);
		WINDOW_HEIGHT = ScreenHelper.getScaled(300);

		addShapeScaled(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, 0xFF3A3A3A, 0xFF222222, ScreenHelper.getScaled(1));
		addLabel(LABEL_TITLE, 25, 20, title, 450, FontType.SEGOE_LIGHT, 28, Color.WHITE);
		addLabel(LABEL_HINT, 25, 70, hint, 450, FontType.SEGOE_CONDENSED, 20, 0xFFBBBBBB);
		addLabel(LABEL_VALUE, 25, 120, "", 450, FontType.SEGOE_CONDENSED, 26, 0xFF9ABF58);
		addFlatButton(BUTTON_CLOSE, 335, 230, 140, 50, MsgCloud.getMessage("Close"));
		// The popup starts hidden until show is called.
		setVisibility(INVISIBLE);
	}

	/** The text read; empty while waiting for a read. */
	public void setValue(String value) {
		// A null value is shown as empty.
		setLabelValue(LABEL_VALUE, value == null ? "" : value);
	}

	@Override
	public void show() {
		// The popup is centered before it is shown, and bringToFront afterwards raises it above
		// its sibling views.
		centerInScreen();
		super.show();
		bringToFront();
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Any other button id is ignored.
		if (buttonId == BUTTON_CLOSE)
			hide();
	}
}
