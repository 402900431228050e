package icg.android.controls.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List of the kiosk dialogs: no dividers, no selector highlight and no glow at the ends. */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setSelector(android.R.color.transparent);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
