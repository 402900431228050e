/*
 * Draws the inventory differences as a white panel: a title, a fixed grey header row and, below
 * them, a scrolling list of rows. setDifferences replaces every row on each call, so the frame
 * only ever shows the last list it was given. Each row splits its width 3:1:1:1 among product,
 * counted, stock and difference, and the difference cell turns red whenever the value isn't zero.
 * format is static because InventoryDifferenceProcess uses it for the e-mail table too, so screen
 * and mail print the numbers alike.
 */
package icg.android.document.sampleInventoryDifferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The table of an inventory count against the stock the system has: one row for each counted
 * product with its count, its stock and the difference, the differences in red.
 */
public class InventoryDifferencesFrame extends LinearLayout {

	/** One row of the table. */
	public static class Difference {
		public String product;
		public double counted;
		public double stock;

		/**
		 * Positive when more was counted than the system holds: counted 7 against stock 5 gives 2,
		 * counted 3 against stock 5 gives -2.
		 */
		public double getDifference() {
			return counted - stock;
		}
	}

	private final LinearLayout rowsLayout;

	public InventoryDifferencesFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);
		// Being clickable, the frame takes the touches itself instead of letting them reach the
		// document views beneath it.
		setClickable(true);

		TextView title = new TextView(context);
		title.setText(MsgCloud.getMessage("InventoryDifferences"));
		title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		title.setTextColor(0xFF444444);
		addView(title);
		addView(createRow(MsgCloud.getMessage("Product"), MsgCloud.getMessage("Counted"), MsgCloud.getMessage("Stock"), MsgCloud.getMessage("Difference"), true, false));

		ScrollView scrollView = new ScrollView(context);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the scroll area whatever the title and header leave, so
		// only the rows scroll.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * isHeader picks the grey background and the condensed font, while isDifferent only colours
	 * the difference cell.
	 */
	private LinearLayout createRow(String product, String counted, String stock, String difference, boolean isHeader, boolean isDifferent) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		row.setBackgroundColor(isHeader ? 0xFFEEEEEE : Color.WHITE);
		row.addView(createCell(product, isHeader, Gravity.START, 0xFF444444), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		row.addView(createCell(counted, isHeader, Gravity.END, 0xFF444444), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(createCell(stock, isHeader, Gravity.END, 0xFF444444), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(createCell(difference, isHeader, Gravity.END, isDifferent ? 0xFFD25046 : 0xFF444444), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private TextView createCell(String text, boolean isHeader, int gravity, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(gravity);
		// One text line per cell keeps every row the same height.
		view.setSingleLine(true);
		view.setTextColor(color);
		view.setTypeface(isHeader ? CustomTypeFace.getSegoeCondensedTypeface() : CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		view.setPadding(ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6), 0);
		return view;
	}

	public void setDifferences(List<Difference> differences) {
		// Old rows are removed first, so a second call replaces the rows instead of appending to
		// them.
		rowsLayout.removeAllViews();
		for (Difference difference : differences)
			rowsLayout.addView(createRow(difference.product, format(difference.counted), format(difference.stock), format(difference.getDifference()), false, difference.getDifference() != 0));
	}

	/**
	 * Whole values print without decimals, others with three and always a dot through Locale.ROOT:
	 * 5.0 gives "5", 2.5 gives "2.500", -0.25 gives "-0.250".
	 */
	public static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.3f", value);
	}
}
