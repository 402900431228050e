package icg.android.controls.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll of the kiosk frames: its scroll bar stays visible, so customers see there is
 * more below, and it does not glow at the ends.
 */
public class KioskScrollView extends ScrollView {

	public KioskScrollView(Context context) {
		this(context, null);
	}

	public KioskScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollbarFadingEnabled(false);
		setVerticalScrollBarEnabled(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
