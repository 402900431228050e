/*
 * Draws a table as nested LinearLayouts. Every setter replaces its list and then rebuilds all
 * child views from scratch through refresh. Each line holds one cell per column, taking the row's
 * cells by position. Every cell gets width 0 and the column's weight, so the columns share the
 * width in proportion. A divider follows the header and each row that asks for one.
 */
package icg.android.dataTableView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

import java.util.ArrayList;
import java.util.List;

/** A table of text: a header with the column titles and one line per RowItem, columns sized by weight. */
public class DataTableView extends LinearLayout {

	private static final int HEADER_COLOR = 0xFF777777;
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int DIVIDER_COLOR = 0xFFDDDDDD;

	/**
	 * Both lists are kept by reference as given, so later changes to them appear only after the
	 * next setter call rebuilds the views.
	 */
	private List<DataColumnItem> columns = new ArrayList<>();
	private List<RowItem> rows = new ArrayList<>();

	public DataTableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setColumns(List<DataColumnItem> columns) {
		this.columns = columns == null ? new ArrayList<>() : columns;
		refresh();
	}

	public void setRows(List<RowItem> rows) {
		this.rows = rows == null ? new ArrayList<>() : rows;
		refresh();
	}

	public List<RowItem> getRows() {
		return rows;
	}

	/** Changes the title of the column with that id. */
	public void setRowTitle(int columnId, String title) {
		// Every column with that id gets the title, and the table is rebuilt even when no id
		// matches.
		for (DataColumnItem column : columns) {
			if (column.getId() == columnId)
				column.title(title);
		}
		refresh();
	}

	private void refresh() {
		removeAllViews();
		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(HORIZONTAL);
		// With weights 1 and 3, the two titles take a quarter and three quarters of the width.
		for (DataColumnItem column : columns)
			header.addView(createCell(column.getTitle(), column, HEADER_COLOR, false), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.getWeight()));
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addDivider();

		for (RowItem row : rows) {
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(HORIZONTAL);
			List<CellItem> cells = row.getCells();
			// Columns drive the loop: with three columns, a two-cell row gets a blank third cell
			// and a four-cell row loses its fourth.
			for (int i = 0; i < columns.size(); i++) {
				DataColumnItem column = columns.get(i);
				CellItem cell = i < cells.size() ? cells.get(i) : new CellItem("");
				line.addView(createCell(cell.getText(), column, TEXT_COLOR, cell.isItalic()), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, column.getWeight()));
			}
			addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (row.isShowDivider())
				addDivider();
		}
	}

	private TextView createCell(String text, DataColumnItem column, int color, boolean isItalic) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getOpenSansTypeFace(), isItalic ? Typeface.ITALIC : Typeface.NORMAL);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));
		view.setEllipsize(TextUtils.TruncateAt.END);
		int padding = ScreenHelper.getScaled(6);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER_VERTICAL | getGravity(column.getAlignment()));
		return view;
	}

	private static int getGravity(Alignment alignment) {
		// alignment is never null here, since DataColumnItem defaults it to LEFT and replaces null
		// with LEFT. LEFT and any other value fall to START.
		switch (alignment) {
			case CENTER:
				return Gravity.CENTER_HORIZONTAL;
			case RIGHT:
				return Gravity.END;
			default:
				return Gravity.START;
		}
	}

	private void addDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(DIVIDER_COLOR);
		// The divider is one pixel high and is not scaled.
		addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}
}
