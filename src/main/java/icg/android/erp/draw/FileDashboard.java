/*
 * Builds the views of a card block from its File: initialize makes a container sized and placed by
 * the file's width, height and position values, puts a vertical ScrollView inside it, and puts a
 * GridLayout inside that. fillValues then fills the grid on the UI thread. reload runs fillValues
 * again, and clearResults first empties the query's rows, so each shown header keeps its label but
 * gets an empty value. fillValues needs the grid that initialize creates and does nothing before
 * it.
 */
package icg.android.erp.draw;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;

import java.util.List;

/**
 * Draws a card block: the first record of its query as label and value pairs, in the block's
 * number of columns, with the label and value styles the block defines.
 */
public class FileDashboard {

	private final File file;
	private final Dashboards con;
	private LinearLayout container;
	private GridLayout grid;

	public FileDashboard(File file, Dashboards con) {
		this.file = file;
		this.con = con;
	}

	public LinearLayout getContainer() { return container; }

	public File getFile() { return file; }

	public void initialize() {
		container = new LinearLayout(con);
		container.setId(Utils.generateViewId());
		container.setOrientation(LinearLayout.VERTICAL);
		// Half the dashboard margin goes at each side, a third of it at the top, and none at the
		// bottom.
		container.setPadding(DashboardsController.MARGIN / 2, DashboardsController.MARGIN / 3, DashboardsController.MARGIN / 2, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(file.getWidthPerc(), file.getHeightPerc());
		params.setMargins(file.getPosXPerc(), file.getPosYPerc(), 0, 0);
		container.setLayoutParams(params);

		// Color.parseColor throws a RuntimeException for a colour string it cannot read, and the
		// card then falls back to a transparent background.
		try {
			container.setBackgroundColor(Color.parseColor(file.getBackgroundColor()));
		} catch (RuntimeException e) {
			container.setBackgroundColor(Color.TRANSPARENT);
		}

		ScrollView scroll = new ScrollView(con);
		container.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The grid takes the block's id, and its fields flow left to right, wrapping after
		// getViewColumns of them.
		grid = new GridLayout(con);
		grid.setId(file.getId());
		grid.setColumnCount(file.getViewColumns());
		scroll.addView(grid, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));

		// runOnUiThread runs the fill at once when already on the UI thread and posts it
		// otherwise.
		con.runOnUiThread(this::fillValues);
	}

	/**
	 * Shows the values of the block's query, reloaded or not.
	 */
	public void reload() {
		con.runOnUiThread(this::fillValues);
	}

	/**
	 * Empties the card when its parent block has no row selected.
	 */
	public void clearResults() {
		if (file.getQuery() != null)
			file.getQuery().getRows().clear();
		reload();
	}

	private void fillValues() {
		// Before initialize there is no grid to fill.
		if (grid == null)
			return;
		// Every fill starts from an empty grid, so a reload does not add a second set of fields.
		grid.removeAllViews();
		if (file.getQuery() == null)
			return;

		// Only the first row is shown. With no rows, row stays null and each label shows with an
		// empty value.
		List<Object> row = file.getQuery().getRows().isEmpty() ? null : file.getQuery().getRows().get(0);
		// Each field gets an equal share of the width left after one margin; for example a width
		// of 620, a MARGIN of 20 and 3 view columns give (620 - 20) / 3 = 200.
		int columnWidth = (file.getWidthPerc() - DashboardsController.MARGIN) / file.getViewColumns();

		for (Column column : file.getQuery().getHeaders()) {
			// Null and hidden headers take no cell in the grid.
			if (column == null || !column.getShown())
				continue;

			LinearLayout field = new LinearLayout(con);
			field.setOrientation(LinearLayout.VERTICAL);
			field.setPadding(0, ScreenHelper.getScaled(4), ScreenHelper.getScaled(8), ScreenHelper.getScaled(4));

			TextView label = new TextView(con);
			label.setText(column.getColumnName());
			style(label, file.getLabelColor(), file.getLabelSize(), file.getLabelFontWeight(), file.getLabelTextAlign());
			field.addView(label);

			// The value is read at the column's position in the row. A position past the row's end
			// reads as null and shows empty, as does a null cell.
			Object value = row != null && column.getPosition() < row.size() ? row.get(column.getPosition()) : null;
			TextView input = new TextView(con);
			input.setText(value == null ? "" : Formatter.getFormattedValue(value.toString(), column, con, false));
			style(input, file.getInputColor(), file.getInputSize(), file.getInputFontWeight(), file.getInputTextAlign());
			field.addView(input);

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = columnWidth;
			grid.addView(field, params);
		}
	}

	private static void style(TextView view, int color, int size, String weight, String align) {
		view.setTextColor(color);
		// A size of zero or less falls back to 20 before scaling.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size > 0 ? size : 20));
		// equalsIgnoreCase is false for null, so only "bold", in any case, picks the bold face.
		view.setTypeface("bold".equalsIgnoreCase(weight) ? CustomTypeFace.getOpenSansBoldTypeFace() : CustomTypeFace.getSegoeTypeface());
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		// Only "center" and "right" (any case) move the text; any other value, null included,
		// aligns it to the start.
		if ("center".equalsIgnoreCase(align))
			view.setGravity(Gravity.CENTER_HORIZONTAL);
		else if ("right".equalsIgnoreCase(align))
			view.setGravity(Gravity.END);
		else
			view.setGravity(Gravity.START);
	}
}
