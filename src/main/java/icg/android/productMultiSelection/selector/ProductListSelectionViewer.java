/*
 * Builds a grey panel with a fixed caption row on top and a scrolling column of white rows below
 * it, one row per product given to setDataSource. The constructor lays out the caption and the
 * scroll view once. Each setDataSource call rebuilds only the rows inside rowsLayout. newRow makes
 * both the caption and the rows, so they share font, text size and padding.
 */
package icg.android.productMultiSelection.selector;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import icg.tpv.entities.product.Product;

import java.util.List;

/**
 * The place of the product selection screen where the chosen products are shown: a caption, then
 * one row a product with the name of its size chosen.
 */
public class ProductListSelectionViewer extends RelativeLayout {

	private final LinearLayout rowsLayout;

	public ProductListSelectionViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE4E4E4);

		TextView caption = newRow(context, MsgCloud.getMessage("SelectedProducts"), 0xFF555555);
		// The scroll view is placed BELOW the caption by id, so the caption needs an id for that
		// rule to refer to.
		caption.setId(generateViewId());
		addView(caption, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50)));

		ScrollView scrollView = new ScrollView(context);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollParams.addRule(BELOW, caption.getId());
		addView(scrollView, scrollParams);
	}

	/** Shows the products, each with the first of its sizes, in place of those shown. */
	public void setDataSource(List<Product> selection) {
		// Rows from an earlier call are dropped first, so the list shows only the latest
		// selection; an empty list leaves just the caption.
		rowsLayout.removeAllViews();
		for (Product product : selection) {
			// Only the first size is shown; a product with no sizes gets an empty size text.
			String size = product.getSizes().isEmpty() ? "" : product.getSizes().get(0).getName();
			// A null or empty size name leaves the product name alone; otherwise two spaces
			// separate them, e.g. "Shirt" and "M" give "Shirt  M".
			TextView row = newRow(getContext(), product.getName() + (size == null || size.isEmpty() ? "" : "  " + size), 0xFF333333);
			row.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50));
			// The one-pixel gap lets the panel's grey background show between the white rows as a
			// divider.
			params.bottomMargin = 1;
			rowsLayout.addView(row, params);
		}
	}

	/**
	 * Sizes are in pixels scaled by ScreenHelper; long text stays on one line and ends with an
	 * ellipsis.
	 */
	private static TextView newRow(Context context, String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTypeface(CustomTypeFace.getSegoeTypeface());
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setSingleLine(true);
		row.setEllipsize(TextUtils.TruncateAt.END);
		row.setPadding(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
		return row;
	}
}
