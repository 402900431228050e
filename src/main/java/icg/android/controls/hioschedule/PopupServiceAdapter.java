/*
 * A list adapter over its own copy of the services that builds each row as a horizontal
 * LinearLayout with a fixed-width time column and a description column. setServices replaces the
 * copy and clears the selection; setSelected marks a position, and getView frames only that row. A
 * row is reused when convertView is a LinearLayout, and its two children are read back by index,
 * so the order they are added in must stay the same. The row background is rebuilt on every bind
 * from the state colours in ServiceState.
 */
package icg.android.controls.hioschedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The services of the popup that lists those grouped in one hour of the mobile schedule: each
 * row shows the time, the customer and the service, on the colour of its state. The selected row
 * is framed.
 */
public class PopupServiceAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * A copy, so changes to the caller's list reach the adapter only through another setServices
	 * call.
	 */
	private final List<ScheduleService> services = new ArrayList<>();
	/**
	 * A single formatter is shared by all rows; SimpleDateFormat is not thread-safe, and here it
	 * is only used from getView.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;

	public PopupServiceAdapter(Context context) {
		this.context = context;
	}

	public void setServices(List<ScheduleService> services) {
		this.services.clear();
		if (services != null)
			this.services.addAll(services);
		// The selection is cleared because the old position would point at a different service in
		// the new list.
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setSelected(int position) {
		// There is no range check: an out-of-range position frames no row, and getCurrentItem then
		// returns null.
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	/** The selected service; null when none is selected. */
	public ScheduleService getCurrentItem() {
		return selectedPosition >= 0 && selectedPosition < services.size() ? services.get(selectedPosition) : null;
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public ScheduleService getItem(int position) {
		// Throws IndexOutOfBoundsException outside 0 to getCount() - 1, as List.get does.
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView time, description;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			time = (TextView) row.getChildAt(0);
			description = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = ScreenHelper.getScaled(12);
			row.setPadding(padding, padding, padding, padding);
			row.setMinimumHeight(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90));
			time = createText(ScreenHelper.isHorizontal ? 20 : 28, true);
			// The time column has a fixed width; the description, with width 0 and weight 1, takes
			// the rest of the row.
			row.addView(time, new LinearLayout.LayoutParams(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 180), ViewGroup.LayoutParams.WRAP_CONTENT));
			description = createText(ScreenHelper.isHorizontal ? 20 : 28, false);
			description.setMaxLines(2);
			description.setEllipsize(TextUtils.TruncateAt.END);
			row.addView(description, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		ScheduleService service = services.get(position);
		String start = service.startTime != null ? timeFormat.format(service.startTime) : "";
		String end = service.endTime != null ? timeFormat.format(service.endTime) : "";
		// Start 10:00 and end 11:30 show "10:00 - 11:30"; with no end only the start shows, and
		// with neither the text is empty.
		time.setText(end.isEmpty() ? start : start + " - " + end);
		StringBuilder text = new StringBuilder();
		if (service.customerName != null && !service.customerName.isEmpty())
			text.append(service.customerName);
		String product = service.productName == null ? "" : service.productName;
		if (service.sizeName != null && !service.sizeName.isEmpty())
			product += " " + service.sizeName;
		if (!product.isEmpty())
			text.append(text.length() > 0 ? "\n" : "").append(product);
		description.setText(text.toString());

		int fontColor = ServiceState.getFontColor(service.state);
		time.setTextColor(fontColor);
		description.setTextColor(fontColor);
		// A new drawable on each bind, so a recycled view never keeps the frame of a row that was
		// selected before.
		GradientDrawable background = new GradientDrawable();
		background.setColor(ServiceState.getColor(service.state));
		background.setCornerRadius(ScreenHelper.getScaled(6));
		if (position == selectedPosition)
			background.setStroke(Math.max(2, ScreenHelper.getScaled(3)), Color.BLACK);
		row.setBackground(background);
		return row;
	}

	private TextView createText(int size, boolean bold) {
		TextView text = new TextView(context);
		text.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// Pixel units, because the size already comes from getScaled.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		// Bold is faked on the paint, since the typeface itself is not a bold one.
		text.getPaint().setFakeBoldText(bold);
		return text;
	}
}
