package icg.android.controls.optionsToolbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll that holds a kiosk options toolbar. It never scrolls by itself to a
 * child that takes the focus (an edit box of the frame, for example), only with the finger.
 */
public class NoFocusHorizontalScroll extends HorizontalScrollView {

	public NoFocusHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFocusable(false);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// the focus moves without scrolling the toolbar to it
		if (focused != null)
			focused.clearFocus();
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		return false;
	}
}
