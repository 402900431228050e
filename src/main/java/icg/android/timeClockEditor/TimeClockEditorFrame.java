package icg.android.timeClockEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the time clock screen, under its menu.
 */
public class TimeClockEditorFrame extends RelativeLayout {

	public TimeClockEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
