package icg.android.controls.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Grid of the kiosk dialogs and frames: no selector highlight and no glow at the ends. */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		this(context, null);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(android.R.color.transparent);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
