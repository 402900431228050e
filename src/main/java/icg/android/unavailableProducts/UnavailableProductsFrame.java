/*
 * Builds the two-column screen content: the constructor adds a families column and a products
 * column of equal width, and setFamilies and setProducts refill their scrolling row lists. Every
 * row comes from addRow, which wires its box to report a touch through a callback into the
 * activity; family rows also carry a name that asks the activity to select that family.
 * setActivity must be called before any row is touched, since each callback reaches the activity
 * through that field.
 */
package icg.android.unavailableProducts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * The content of the unavailable products screen, under its menu: the families at the left and
 * the products of the chosen one at the right, each with a box checked while it is unavailable. A
 * touched family name shows its products; a touched box changes the mark in the activity.
 */
public class UnavailableProductsFrame extends LinearLayout {

	/**
	 * The vertical row lists inside each column's scroll view, as returned by addColumn; the
	 * refill methods clear and fill only these, so the column titles stay.
	 */
	private final LinearLayout familiesLayout;
	private final LinearLayout productsLayout;
	private UnavailableProductsActivity activity;

	public UnavailableProductsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2F2F2);
		// The order of these two calls sets the layout: the first column added lies at the left.
		familiesLayout = addColumn(MsgCloud.getMessage("Families"));
		productsLayout = addColumn(MsgCloud.getMessage("Products"));
	}

	/**
	 * Each column has width 0 and weight 1 in this horizontal layout, so the two share the width
	 * equally. Returns the inner row list, not the column, so callers add rows below the title
	 * inside the scroll view.
	 */
	private LinearLayout addColumn(String caption) {
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		column.setPadding(padding, padding, padding, 0);
		TextView title = new TextView(getContext());
		title.setText(caption + " (" + MsgCloud.getMessage("Unavailable") + ")");
		title.setTextColor(0xFF999999);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		column.addView(title);
		ScrollView scrollView = new ScrollView(getContext());
		LinearLayout rows = new LinearLayout(getContext());
		rows.setOrientation(VERTICAL);
		// The rows wrap their content in height so the scroll view can scroll when there are more
		// rows than fit.
		scrollView.addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		column.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(column, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return rows;
	}

	public void setActivity(UnavailableProductsActivity activity) {
		this.activity = activity;
	}

	public void setFamilies(List<Family> families) {
		familiesLayout.removeAllViews();
		for (Family family : families) {
			// The box has no text here; the name goes beside it into the same row, which is the
			// box's parent made by addRow, and takes the remaining width with weight 1.
			CheckBox box = addRow(familiesLayout, family.isUnavailable, isChecked -> activity.setFamilyUnavailable(family, isChecked));
			TextView name = new TextView(getContext());
			name.setText(family.getName());
			name.setTextColor(0xFF2980B9);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setOnClickListener(v -> activity.selectFamily(family));
			((LinearLayout) box.getParent()).addView(name, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setProducts(List<FamilyProduct> products) {
		productsLayout.removeAllViews();
		// Entries whose isProduct is false are skipped and get no row.
		for (FamilyProduct product : products)
			if (product.isProduct)
				addRow(productsLayout, product.isUnavailable, isChecked -> activity.setProductUnavailable(product, isChecked)).setText(product.getName());
	}

	private interface OnMarkChanged {
		void onMarkChanged(boolean isUnavailable);
	}

	/** A row with the box of the mark; product rows show their name in it. */
	private CheckBox addRow(LinearLayout rows, boolean isUnavailable, OnMarkChanged onMarkChanged) {
		LinearLayout row = new LinearLayout(getContext());
		row.setBackgroundColor(Color.WHITE);
		CheckBox box = new CheckBox(getContext());
		box.setChecked(isUnavailable);
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		// A click listener fires only on a touch, not on the setChecked above, so building rows
		// never reports a change; box.isChecked() is read after the touch has toggled it.
		box.setOnClickListener(v -> onMarkChanged.onMarkChanged(box.isChecked()));
		row.addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(64));
		// The one-pixel gap between white rows lets the gray background of the frame show as a
		// separator.
		params.bottomMargin = 1;
		rows.addView(row, params);
		return box;
	}
}
