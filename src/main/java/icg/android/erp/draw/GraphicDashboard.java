/*
 * Wraps a Graphic in a container that holds at most one ErpChartLayout. The chart is never changed
 * in place: reloadData, updateWithQuery and clearResults all drop the current chart layout and
 * build a new one on the UI thread. The rebuild reads the graphic's query again, so the legend and
 * the category names follow its current headers and rows. showMetrics and updateMetrics pass on to
 * the current chart and do nothing while there is none.
 */
package icg.android.erp.draw;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.graphics.ErpChartLayout;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a chart block: one category per query row (labelled with its first shown non-metric
 * column) and one series per shown metric column.
 */
public class GraphicDashboard {

	private final Graphic graphic;
	private final Dashboards con;
	private LinearLayout container;
	private ErpChartLayout chartLayout;

	public GraphicDashboard(Graphic graphic, Dashboards con) {
		this.graphic = graphic;
		this.con = con;
	}

	public LinearLayout getContainer() { return container; }

	public Graphic getGraphic() { return graphic; }

	public void initialize() {
		container = new LinearLayout(con);
		container.setId(Utils.generateViewId());
		// The padding is half the margin at the left and at the top only.
		container.setPadding(DashboardsController.MARGIN / 2, DashboardsController.MARGIN / 2, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(graphic.getWidthPerc(), graphic.getHeightPerc());
		params.setMargins(graphic.getPosXPerc(), graphic.getPosYPerc(), 0, 0);
		container.setLayoutParams(params);
		container.setBackgroundColor(Color.TRANSPARENT);

		con.runOnUiThread(this::createChartLayout);
	}

	/**
	 * Builds the chart from the graphic's current query.
	 */
	public void createChartLayout() {
		// With no query no chart is built, so after a removal the container stays empty and
		// chartLayout stays null.
		if (graphic.getQuery() == null)
			return;

		chartLayout = new ErpChartLayout(con);
		chartLayout.setId(graphic.getId());
		chartLayout.setGraphic(graphic);
		// The legend and category names are set before the layout is added and createLayout runs.
		chartLayout.setLegend(getSeriesNames());
		chartLayout.setColumnNames(getCategoryNames());
		chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(chartLayout);
		chartLayout.createLayout();
	}

	public void removeChartLayout() {
		// A second call finds chartLayout null and does nothing.
		if (chartLayout != null) {
			container.removeView(chartLayout);
			chartLayout = null;
		}
	}

	/**
	 * Draws the chart again after the graphic's query was reloaded.
	 */
	public void reloadData() {
		// The removal and the rebuild run in one UI task, one after the other, so the old chart is
		// gone before the new one is added.
		con.runOnUiThread(() -> {
			removeChartLayout();
			createChartLayout();
		});
	}

	/**
	 * Draws a query the server sent after another block changed.
	 */
	public void updateWithQuery(Query query) {
		if (graphic.getQuery() != null && query != null) {
			// The rows are copied into the graphic's own query rather than replacing it, so its
			// headers stay. If either query is null nothing is copied, but the chart is still
			// drawn again.
			graphic.getQuery().getRows().clear();
			graphic.getQuery().getRows().addAll(query.getRows());
		}
		reloadData();
	}

	/**
	 * Empties the chart when its parent block has no row selected.
	 */
	public void clearResults() {
		if (graphic.getQuery() != null)
			graphic.getQuery().getRows().clear();
		reloadData();
	}

	public void showMetrics() {
		if (chartLayout != null)
			chartLayout.showMetrics();
	}

	public void updateMetrics(String value) {
		if (chartLayout != null)
			chartLayout.updateMetrics(value);
	}

	private List<String> getSeriesNames() {
		List<String> names = new ArrayList<>();
		// The series are the shown columns with a metric id above zero, in header order.
		for (Column column : graphic.getQuery().getHeaders())
			if (column != null && column.getShown() && column.getMetricId() > 0)
				names.add(column.getColumnName());
		return names;
	}

	private List<String> getCategoryNames() {
		List<String> names = new ArrayList<>();
		Column category = null;
		for (Column column : graphic.getQuery().getHeaders()) {
			// The category column is the first shown column with a metric id of zero or less; with
			// none, the chart gets no category names.
			if (column != null && column.getShown() && column.getMetricId() <= 0) {
				category = column;
				break;
			}
		}
		if (category == null)
			return names;

		for (List<Object> row : graphic.getQuery().getRows()) {
			// A row shorter than the category's position, or a null cell, gives an empty name; a
			// category at position 2 in a row of size 2 gives "".
			Object value = category.getPosition() < row.size() ? row.get(category.getPosition()) : null;
			names.add(value == null ? "" : Formatter.getFormattedValue(value.toString(), category, con, true));
		}
		return names;
	}
}
