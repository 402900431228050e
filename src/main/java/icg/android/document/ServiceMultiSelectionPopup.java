/*
 * Floating panel that lists the gathered services: a title, a scrolling column with one row per
 * service, each row with its own delete button, and a schedule button at the bottom. setDataSource
 * rebuilds the rows from the list it is given. Both kinds of button only report to the listener,
 * so the rows change only when the caller passes a new list. setMargins places the panel at a
 * fixed scaled size, and show and hide toggle it; it starts hidden.
 */
package icg.android.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/**
 * The services gathered to be scheduled together, in a window at the corner of the screen: each
 * one can be taken out, and a button schedules them all.
 */
public class ServiceMultiSelectionPopup extends LinearLayout {

	public interface ServiceMultiselectionPopupListener {
		/** Schedule the gathered services. */
		void onServiceMultiSelectionCalendarizeButtonClick();

		/** Take a service out of the group. */
		void onServiceMultiSelectionDeleteService(ScheduleService service);
	}

	/**
	 * Both sizes are scaled once, when the view is constructed, and then reused by setMargins and
	 * the getters.
	 */
	private final int windowWidth = ScreenHelper.getScaled(380);
	private final int windowHeight = ScreenHelper.getScaled(360);
	private final LinearLayout rowsLayout;
	private ServiceMultiselectionPopupListener listener;

	public ServiceMultiSelectionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(10);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// Clickable, so touches on the panel are consumed here instead of reaching the views
		// beneath it.
		setClickable(true);

		TextView title = createText(MsgCloud.getMessage("ServicesToSchedule"), 22);
		addView(title);
		ScrollView scrollView = new ScrollView(context);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1: the list takes whatever height the title and the 56-pixel
		// button leave, and scrolls beyond that.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView scheduleButton = createText(MsgCloud.getMessage("Schedule"), 22);
		scheduleButton.setGravity(Gravity.CENTER);
		scheduleButton.setBackgroundColor(0xFF70A965);
		scheduleButton.setOnClickListener(v -> {
			if (listener != null)
				listener.onServiceMultiSelectionCalendarizeButtonClick();
		});
		addView(scheduleButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(56)));
		// INVISIBLE keeps the view in the layout; show makes it visible again.
		setVisibility(INVISIBLE);
	}

	private TextView createText(String text, int size) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		return view;
	}

	public void setListener(ServiceMultiselectionPopupListener listener) {
		this.listener = listener;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public void setMargins(int left, int top) {
		// Only params of a RelativeLayout parent are changed; under any other parent the call does
		// nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = windowWidth;
			params.height = windowHeight;
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setDataSource(List<ScheduleService> services) {
		// Rows are rebuilt from scratch on every call, so a deleted service disappears only when
		// the caller passes the updated list.
		rowsLayout.removeAllViews();
		for (ScheduleService service : services) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			// Product name, then the seller after a separator when there is one: productName "Cut"
			// with sellerName null gives "Cut", and with sellerName "Desk" gives "Cut  ·  Desk"; a
			// null productName starts the text empty.
			String text = (service.productName == null ? "" : service.productName) + (service.sellerName == null ? "" : "  ·  " + service.sellerName);
			row.addView(createText(text, 18), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(46), 1));
			TextView deleteButton = createText("X", 20);
			deleteButton.setGravity(Gravity.CENTER);
			deleteButton.setBackgroundColor(0xFFB54B4B);
			// Each button captures the service of its own row, so the listener receives that exact
			// object.
			deleteButton.setOnClickListener(v -> {
				if (listener != null)
					listener.onServiceMultiSelectionDeleteService(service);
			});
			row.addView(deleteButton, new LinearLayout.LayoutParams(ScreenHelper.getScaled(46), ScreenHelper.getScaled(46)));
			rowsLayout.addView(row);
		}
	}

	public void clearDataSource() {
		rowsLayout.removeAllViews();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
