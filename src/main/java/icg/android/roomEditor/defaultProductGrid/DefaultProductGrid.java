/*
 * A scrolling list that rebuilds one horizontal row of views for each DefaultRoomProduct in a list
 * it holds by reference. Each refresh throws away every row and builds them again from the list. A
 * touch on the units cell, the by-cover mark or the delete icon goes to the listener with that
 * row's product and an id. The grid changes no product field, so the caller changes the product or
 * the list and then calls refresh. The column widths are package-visible so that
 * DefaultProductGridHeader can place its captions over the cells.
 */
package icg.android.roomEditor.defaultProductGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a sale starts with at a table or in a room, one row each: its name, its units
 * (touched to edit them), whether they are by cover (touched to switch it) and a delete button.
 */
public class DefaultProductGrid extends ScrollView {

	/** The units column and the delete button, as reported to the listener. */
	private static final int COLUMN_UNITS = 102;
	private static final int BUTTON_DELETE = 120;

	/**
	 * DefaultProductGridHeader adds these widths to find where its captions go, so changing one
	 * moves both the cells and their caption. The name column is 520 reference units in landscape
	 * and 460 otherwise.
	 */
	static final int NAME_WIDTH = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 520 : 460);
	static final int UNITS_WIDTH = ScreenHelper.getScaled(160);
	static final int BY_COVER_WIDTH = ScreenHelper.getScaled(160);
	private static final int DELETE_WIDTH = ScreenHelper.getScaled(60);
	/**
	 * Kept in reference units; createRow scales it when it builds each row.
	 */
	private static final int ROW_HEIGHT = 55;
	private static final int TEXT_COLOR = 0xff555555;
	private static final int GREEN = 0xff70a965;

	private final LinearLayout rows;
	/**
	 * Starts empty, so refresh and addNewDefaultProduct work before any setDatasource call.
	 */
	private List<DefaultRoomProduct> datasource = new ArrayList<>();
	private OnDefaultProductGridListener listener;

	public DefaultProductGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds a single child, so every row goes into this vertical layout.
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnDefaultProductGridListener(OnDefaultProductGridListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing until the view has layout params, for example before it is inflated into or
	 * added to a parent.
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Shows the products of the list (kept, so changes to them show on refresh). */
	public void setDatasource(List<DefaultRoomProduct> products) {
		// A null list becomes an empty one. Otherwise the caller's list itself is kept, so
		// addNewDefaultProduct adds to that same list.
		this.datasource = products == null ? new ArrayList<>() : products;
		refresh();
	}

	/** Adds a row at the end, scrolled into view. */
	public void addNewDefaultProduct(DefaultRoomProduct product) {
		datasource.add(product);
		refresh();
		// Posted so the scroll runs after the current call returns, when the new row can have been
		// laid out and the bottom includes it.
		post(() -> fullScroll(FOCUS_DOWN));
	}

	public void refresh() {
		// Every call rebuilds every row, so the cost grows with the list. Each row's listeners
		// capture that row's own product.
		rows.removeAllViews();
		for (DefaultRoomProduct product : datasource)
			rows.addView(createRow(product));
	}

	private LinearLayout createRow(DefaultRoomProduct product) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(ROW_HEIGHT)));

		addText(row, product.getProductName(), NAME_WIDTH, Gravity.START, TEXT_COLOR);

		TextView units = addText(row, DecimalUtils.getAmountAsString(product.getUnits(), "#.###"), UNITS_WIDTH, Gravity.END, TEXT_COLOR);
		// Reports only which product and column were touched; editing the units is up to the
		// listener.
		units.setOnClickListener(v -> {
			if (listener != null)
				listener.onEditCell(product, COLUMN_UNITS);
		});

		// A green check mark when by cover, a light grey dot when not.
		TextView byCover = addText(row, product.isByCover ? "\u2713" : "\u00b7", BY_COVER_WIDTH, Gravity.CENTER, product.isByCover ? GREEN : Color.LTGRAY);
		byCover.setOnClickListener(v -> {
			if (listener != null)
				listener.onProductByCoverClick(product, !product.isByCover);
		});

		ImageView delete = new ImageView(getContext());
		delete.setImageResource(R.drawable.ico_delete2);
		delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		delete.setOnClickListener(v -> {
			if (listener != null)
				listener.onGridButtonClick(product, BUTTON_DELETE);
		});
		row.addView(delete, new LinearLayout.LayoutParams(DELETE_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
		return row;
	}

	/**
	 * Builds a single-line cell of fixed width and full row height. Text that does not fit ends in
	 * an ellipsis. The view is returned so the caller can attach a click listener.
	 */
	private TextView addText(LinearLayout row, String text, int width, int gravity, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
		view.setTextColor(color);
		// The horizontal gravity is combined with vertical centring, so every cell's text sits
		// mid-row.
		view.setGravity(gravity | Gravity.CENTER_VERTICAL);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
		row.addView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
