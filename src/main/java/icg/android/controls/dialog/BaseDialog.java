package icg.android.controls.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A dialog laid over the screen as a view: it is shown and hidden in place, and the touches on
 * it never reach the views beneath.
 */
public class BaseDialog extends RelativeLayout {

	public BaseDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		// clickable, so the touches on the dialog stop here
		setClickable(true);
		setVisibility(INVISIBLE);
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}
}
