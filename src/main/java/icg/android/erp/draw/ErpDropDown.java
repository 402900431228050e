/*
 * A drop-down of a field's fixed values, drawn as a bordered list of rows inside a scroll view.
 * Callers set the values, row height and width, then call draw with the field's screen position.
 * draw rebuilds the rows, adds the list to the parent layout the first time and dims the
 * dashboard. Tapping a row hides the list, undims the dashboard and hands the value to
 * dropdownValueChanged.
 */
package icg.android.erp.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.dashboards.Dashboards;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of fixed values a field can take, opened under the field being edited. The chosen
 * value goes to the dashboard (dropdownValueChanged), which gives it to the block being edited.
 */
public class ErpDropDown extends LinearLayout {

	/**
	 * The list is at most eight rows high, and any further rows are reached by scrolling.
	 */
	private static final int MAX_VISIBLE_ITEMS = 8;

	private final ScrollView scroll;
	private final LinearLayout itemsLayout;
	private final List<String> values = new ArrayList<>();
	private RelativeLayout parent;
	private Dashboards dashboards;
	/**
	 * These defaults apply until the setters run, and the setters keep both at 1 or more.
	 */
	private int itemHeight = ScreenHelper.getScaled(50);
	private int width = ScreenHelper.getScaled(200);

	public ErpDropDown(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFAAAAAA);
		setBackground(background);

		scroll = new ScrollView(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemsLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The list stays hidden until draw shows it.
		setVisibility(View.GONE);
	}

	/**
	 * The layout the list is shown in: the dashboard's scrolled base layout.
	 */
	public void setParent(RelativeLayout parent) { this.parent = parent; }

	public void setDashboardsActivity(Dashboards dashboards) { this.dashboards = dashboards; }

	/**
	 * Forgets the values of the last field.
	 */
	public void reset() {
		values.clear();
		itemsLayout.removeAllViews();
		setVisibility(View.GONE);
	}

	public void setValues(List<String> values) {
		this.values.clear();
		this.values.addAll(values);
	}

	public void setItemHeight(int itemHeight) { this.itemHeight = Math.max(1, itemHeight); }

	public void setWidth(int width) { this.width = Math.max(1, width); }

	/**
	 * Shows the values under the field whose top left corner is at (x, y) on the screen.
	 */
	public void draw(int x, int y) {
		// Rows from an earlier draw are removed first, so they don't add up.
		itemsLayout.removeAllViews();
		for (final String value : values) {
			TextView item = new TextView(getContext());
			item.setText(value);
			item.setTextColor(0xFF555555);
			item.setTypeface(CustomTypeFace.getSegoeTypeface());
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
			item.setSingleLine(true);
			// Each listener keeps its own row's value, so a tap reports the row that was tapped.
			item.setOnClickListener(v -> select(value));
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}

		// For example, 12 values with rows of 50 px give the scroll 8 × 50 = 400 px, and no values
		// give it 0.
		int visibleItems = Math.min(values.size(), MAX_VISIBLE_ITEMS);
		scroll.getLayoutParams().height = visibleItems * itemHeight;

		// Without a parent the origin stays (0, 0), so x and y are used unchanged.
		int[] origin = new int[2];
		if (parent != null)
			parent.getLocationOnScreen(origin);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, visibleItems * itemHeight);
		// Screen coordinates become the parent's, clamped at 0. For example, a field at screen y
		// 300, a parent at screen y 100 and rows of 50 give topMargin 300 − 100 + 50 = 250, so the
		// list opens one row below the field's top.
		params.leftMargin = Math.max(0, x - origin[0]);
		params.topMargin = Math.max(0, y - origin[1] + itemHeight);
		setLayoutParams(params);

		// The list is added only once, and later draws just move it with new layout params.
		if (parent != null && getParent() == null)
			parent.addView(this);

		// The dashboard stays dimmed while the list is open, and select undims it.
		if (dashboards != null)
			dashboards.showDisabledLayout(true);
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	/**
	 * Hides the list, undims the dashboard and passes the value on.
	 */
	private void select(String value) {
		setVisibility(View.GONE);
		if (dashboards != null) {
			dashboards.showDisabledLayout(false);
			dashboards.dropdownValueChanged(value);
		}
	}
}
