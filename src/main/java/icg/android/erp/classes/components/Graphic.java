/*
 * Turns one chart block of the dashboard JSON into an object through createFromJson and fetches
 * its data on demand. updateQuery has generateEntity write columns, data sources and filters into
 * a report query body, posts it with the session token and replaces query with the parsed answer.
 * changeDateRange edits the first filter's date range in place, so the change reaches the server
 * on the next updateQuery. Unlike a card, the body always asks for limit 0.
 */
package icg.android.erp.classes.components;

import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chart block. The chart type names how it is drawn ("lineChart", "multiBarChart",
 * "multiBarHorizontalChart", "pieChart" ...); its query gives one category per row and one series
 * per shown metric column.
 */
public class Graphic {

	private int id;
	private int dashboardId;
	private String name = "";
	/**
	 * Kept when the JSON has no chartType or a null one.
	 */
	private String chartType = "multiBarChart";
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int tabId;
	/**
	 * True by default; createFromJson keeps it true when showLegend is absent.
	 */
	private boolean showLegend = true;
	private boolean datesHidden;
	private boolean useGlobalFilter;
	/**
	 * Sent as "refresh"; updateQuery does not reset it, so it holds for every later query until
	 * set again.
	 */
	private boolean refreshNextQuery;
	/**
	 * Comes from the caller of createFromJson, not from the JSON.
	 */
	private long elementId;
	/**
	 * Null until the first updateQuery succeeds.
	 */
	private Query query;
	private final List<Column> columns = new ArrayList<>();
	private final List<Datasource> dataSources = new ArrayList<>();
	private final List<Filter> filters = new ArrayList<>();
	private final List<Link> links = new ArrayList<>();

	public int getId() { return id; }

	public String getName() { return name; }

	public String getChartType() { return chartType; }

	public void setChartType(String chartType) { this.chartType = chartType; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getPosXPerc() { return posX * DashboardsController.STEP_WIDTH; }

	public int getPosYPerc() { return posY * DashboardsController.STEP_HEIGHT; }

	public int getWidthPerc() { return width * DashboardsController.STEP_WIDTH; }

	public int getHeightPerc() { return height * DashboardsController.STEP_HEIGHT; }

	public int getTabId() { return tabId; }

	public boolean isShowLegend() { return showLegend; }

	/**
	 * True when the chart hides the date range it is filtered by.
	 */
	public boolean getDatesHidden() { return datesHidden; }

	public boolean isUseGlobalFilter() { return useGlobalFilter; }

	public void setRefreshNextQuery(boolean refreshNextQuery) { this.refreshNextQuery = refreshNextQuery; }

	public Query getQuery() { return query; }

	public List<Column> getColumns() { return columns; }

	/**
	 * Slot 0 holds the link and global filter values and slot 1 the external filter; both are
	 * always present.
	 */
	public List<Filter> getFilters() { return filters; }

	public List<Link> getLinks() { return links; }

	/**
	 * Sets the range of the first filter, as tables do: "yyyy/M/d" dates, and a one-day range when
	 * dateTo is 0 or less.
	 */
	public void changeDateRange(long dateFrom, long dateTo) {
		// A Graphic made with the default constructor has no filters; the guard leaves it
		// unchanged instead of failing on get(0).
		if (filters.isEmpty() || filters.get(0) == null)
			return;

		// Calendar.getInstance uses the device's default time zone, so for instants near midnight
		// the day written depends on that zone.
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(dateFrom);
		filters.get(0).setDateValue(DateUtils.getDateAsString(from.getTime(), "yyyy/M/d"));
		// Only a positive dateTo sets its own end; otherwise the end is copied from the start just
		// written, so both ends match.
		if (dateTo > 0) {
			Calendar to = Calendar.getInstance();
			to.setTimeInMillis(dateTo);
			filters.get(0).setDateValue2(DateUtils.getDateAsString(to.getTime(), "yyyy/M/d"));
		} else
			filters.get(0).setDateValue2(filters.get(0).getDateValue());
	}

	/**
	 * Keys other than id, dashboardId, columns and filters are optional.
	 */
	public static Graphic createFromJson(JSONObject o, long elementId) throws JSONException {
		Graphic graphic = new Graphic();
		// id and dashboardId use getInt and throw JSONException when missing; the other scalars
		// fall back to defaults.
		graphic.id = o.getInt("id");
		graphic.dashboardId = o.getInt("dashboardId");
		if (o.has("name") && !o.isNull("name"))
			graphic.name = o.getString("name");
		if (o.has("chartType") && !o.isNull("chartType"))
			graphic.chartType = o.getString("chartType");
		graphic.posX = o.optInt("posX", 0);
		graphic.posY = o.optInt("posY", 0);
		graphic.width = o.optInt("width", 0);
		graphic.height = o.optInt("height", 0);
		graphic.tabId = o.optInt("tabId", 0);
		graphic.showLegend = o.optBoolean("showLegend", true);
		graphic.datesHidden = o.optBoolean("datesHidden", false);
		graphic.useGlobalFilter = o.optBoolean("useGlobalFilter", false);
		graphic.elementId = elementId;

		// columns and filters must be present; dataSources and links may be absent and then stay
		// empty, sent as [].
		JSONArray columns = o.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++)
			graphic.columns.add(Column.createFromJson(columns.getJSONObject(i)));

		JSONArray dataSources = o.optJSONArray("dataSources");
		if (dataSources != null)
			for (int i = 0; i < dataSources.length(); i++)
				graphic.dataSources.add(Datasource.createFromJson(dataSources.getJSONObject(i)));

		JSONArray filters = o.getJSONArray("filters");
		for (int i = 0; i < filters.length(); i++)
			graphic.filters.add(Filter.createFromJson(filters.getJSONObject(i)));
		// Two empty filters follow the parsed ones, so the list always has at least two entries;
		// with two parsed filters they sit at indexes 2 and 3, and changeDateRange edits the first
		// parsed one.
		graphic.filters.add(new Filter());
		graphic.filters.add(new Filter());

		JSONArray links = o.optJSONArray("links");
		if (links != null)
			for (int i = 0; i < links.length(); i++)
				graphic.links.add(Link.createFromJson(links.getJSONObject(i)));

		return graphic;
	}

	public static void updateQuery(Graphic graphic) throws JSONException, IOException {
		// Blocks on the network; query is assigned only after parsing, so a failure leaves the
		// previous query.
		graphic.query = Query.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, graphic.generateEntity(), "POST"));
	}

	private String generateEntity() {
		StringBuilder columnsJson = new StringBuilder();
		StringBuilder orderableJson = new StringBuilder();
		for (Column column : columns) {
			if (columnsJson.length() > 0)
				columnsJson.append(",");
			columnsJson.append(column.toJson());
			// A column with a sort direction is written twice, in "columns" and in
			// "ordenableColumns", with the same toJson text.
			if (!column.getSortDirection().isEmpty()) {
				if (orderableJson.length() > 0)
					orderableJson.append(",");
				orderableJson.append(column.toJson());
			}
		}

		StringBuilder datasourcesJson = new StringBuilder();
		for (Datasource datasource : dataSources) {
			if (datasourcesJson.length() > 0)
				datasourcesJson.append(",");
			datasourcesJson.append(datasource.toJson());
		}

		StringBuilder filtersJson = new StringBuilder();
		for (Filter filter : filters) {
			if (filtersJson.length() > 0)
				filtersJson.append(",");
			filtersJson.append(filter.toJson());
		}

		// limit 0 and offset 0 are fixed here, unlike BlockCardFile, which sends its own limit; id
		// is always 1 and rest, skipCache and totals are false.
		return "{\"block\":" + id
				+ ",\"columns\":[" + columnsJson + "]"
				+ ",\"dashboard\":" + dashboardId
				+ ",\"datasources\":[" + datasourcesJson + "]"
				+ ",\"elementId\":" + Utils.str(String.valueOf(elementId))
				+ ",\"filters\":[" + filtersJson + "]"
				+ ",\"id\":1,\"limit\":0,\"offset\":0"
				+ ",\"ordenableColumns\":[" + orderableJson + "]"
				+ ",\"refresh\":" + refreshNextQuery
				+ ",\"rest\":false,\"skipCache\":false,\"totals\":false}";
	}
}
