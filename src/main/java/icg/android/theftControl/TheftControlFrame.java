/*
 * Scrollable list that rebuilds its rows of text views each time setAlarms is called. It takes the
 * alarms TheftControlActivity passes in and calls showImage on that activity for rows that have a
 * picture.
 */
package icg.android.theftControl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The alarms of the day, one a row: the time, the product and the tag read. Touching an alarm
 * with a picture shows the picture big.
 */
public class TheftControlFrame extends ScrollView {

	private TheftControlActivity activity;
	private final LinearLayout rows;

	public TheftControlFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFFFFF);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setActivity(TheftControlActivity activity) {
		this.activity = activity;
	}

	public void setAlarms(List<TheftControlManager.Alarm> alarms) {
		// The old rows are removed first, so repeated refreshes do not pile up.
		rows.removeAllViews();
		if (alarms.isEmpty()) {
			// An empty day shows one row with the NoAlarms message, and that row reacts to no
			// touch.
			rows.addView(createRow(MsgCloud.getMessage("NoAlarms")));
			return;
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		for (TheftControlManager.Alarm alarm : alarms) {
			// Each row reads as time, product and tag separated by three spaces, for example
			// "14:05:09   name   tag". The date part of alarm.date is not shown.
			TextView row = createRow(timeFormat.format(alarm.date) + "   " + alarm.productName + "   " + alarm.tagId);
			if (alarm.image != null)
				row.setOnClickListener(v -> {
					// A row touched before setActivity does nothing.
					if (activity != null)
						activity.showImage(alarm.image);
				});
			rows.addView(row);
		}
	}

	private TextView createRow(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xFF333333);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The scaled value is used as pixels, not as sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		int padding = ScreenHelper.getScaled(14);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}
}
