/*
 * Turns one card block of the dashboard JSON into an object through createFromJson and fetches its
 * record on demand. updateQuery has generateEntity write the block's columns, data sources and
 * filters into a report query body, posts it with the session token and replaces query with the
 * parsed answer. generateEntity reads limit and refreshNextQuery at the moment updateQuery runs,
 * so set them before calling it. Positions and sizes are grid units, which the Perc getters
 * multiply by the DashboardsController step constants.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A maintenance card: one record of a dimension (the first row of its query) shown as a form whose
 * fields can be edited when the block is editable.
 */
public class BlockCardFile {

	/**
	 * Sent as "block" in the query body; id and dashboardId are the only scalar keys
	 * createFromJson requires.
	 */
	private int id;
	private int dashboardId;
	private int idDimension;
	private String name = "";
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int tabId;
	private int limit;
	private boolean editable;
	private boolean hideHeader;
	private boolean useGlobalFilter;
	/**
	 * Sent as "refresh" by generateEntity; updateQuery does not reset it, so it stays in every
	 * later query until set again.
	 */
	private boolean refreshNextQuery;
	/**
	 * Given by the caller of createFromJson rather than read from the JSON, and sent through
	 * Utils.str as text.
	 */
	private long elementId;
	/**
	 * Null until the first updateQuery succeeds.
	 */
	private Query query;
	/**
	 * All columns go into "columns"; those with a non-empty sort direction also go into
	 * "ordenableColumns".
	 */
	private final List<Column> columns = new ArrayList<>();
	private final List<Datasource> dataSources = new ArrayList<>();
	private final List<Filter> filters = new ArrayList<>();
	private final List<Link> links = new ArrayList<>();

	public int getId() { return id; }

	public int getDashboardId() { return dashboardId; }

	public int getIdDimension() { return idDimension; }

	public String getName() { return name; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getPosXPerc() { return posX * DashboardsController.STEP_WIDTH; }

	public int getPosYPerc() { return posY * DashboardsController.STEP_HEIGHT; }

	public int getWidthPerc() { return width * DashboardsController.STEP_WIDTH; }

	public int getHeightPerc() { return height * DashboardsController.STEP_HEIGHT; }

	public int getTabId() { return tabId; }

	/**
	 * Rows asked for; 0 lets the server send the whole record set.
	 */
	public void setLimit(int limit) { this.limit = limit; }

	public boolean isEditable() { return editable; }

	public boolean isHideHeader() { return hideHeader; }

	public boolean isUseGlobalFilter() { return useGlobalFilter; }

	public void setRefreshNextQuery(boolean refreshNextQuery) { this.refreshNextQuery = refreshNextQuery; }

	public Query getQuery() { return query; }

	public void setQuery(Query query) { this.query = query; }

	public List<Column> getColumns() { return columns; }

	public List<Datasource> getDataSources() { return dataSources; }

	/**
	 * Slot 0 holds the link and global filter values and slot 1 the external filter; both are
	 * always present.
	 */
	public List<Filter> getFilters() { return filters; }

	public List<Link> getLinks() { return links; }

	/**
	 * Keys other than id, dashboardId, columns and filters are optional.
	 */
	public static BlockCardFile createFromJson(JSONObject o, long elementId) throws JSONException {
		BlockCardFile file = new BlockCardFile();
		// getInt throws JSONException when id or dashboardId is missing or not a number, so no
		// block is built from such JSON.
		file.id = o.getInt("id");
		file.dashboardId = o.getInt("dashboardId");
		file.idDimension = o.optInt("idDimension", 0);
		// A missing or null name keeps the empty default.
		if (o.has("name") && !o.isNull("name"))
			file.name = o.getString("name");
		file.posX = o.optInt("posX", 0);
		file.posY = o.optInt("posY", 0);
		file.width = o.optInt("width", 0);
		file.height = o.optInt("height", 0);
		file.tabId = o.optInt("tabId", 0);
		file.limit = o.optInt("limit", 0);
		file.editable = o.optBoolean("editable", false);
		file.hideHeader = o.optBoolean("hideHeader", false);
		file.useGlobalFilter = o.optBoolean("useGlobalFilter", false);
		file.elementId = elementId;

		// columns and filters are read with getJSONArray and must be present; dataSources and
		// links use optJSONArray and may be absent, leaving empty lists that are sent as [].
		JSONArray columns = o.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++)
			file.columns.add(Column.createFromJson(columns.getJSONObject(i)));

		JSONArray dataSources = o.optJSONArray("dataSources");
		if (dataSources != null)
			for (int i = 0; i < dataSources.length(); i++)
				file.dataSources.add(Datasource.createFromJson(dataSources.getJSONObject(i)));

		JSONArray filters = o.getJSONArray("filters");
		for (int i = 0; i < filters.length(); i++)
			file.filters.add(Filter.createFromJson(filters.getJSONObject(i)));
		// Two empty filters are appended after the parsed ones, so the list has at least two
		// entries even for an empty "filters" array; with three parsed filters they land at
		// indexes 3 and 4.
		file.filters.add(new Filter());
		file.filters.add(new Filter());

		JSONArray links = o.optJSONArray("links");
		if (links != null)
			for (int i = 0; i < links.length(); i++)
				file.links.add(Link.createFromJson(links.getJSONObject(i)));

		return file;
	}

	/**
	 * Replaces the block's query with a new answer of the report engine.
	 */
	public static void updateQuery(BlockCardFile file) throws JSONException, IOException {
		// Blocks on the network call; query is assigned only after the answer parses, so an
		// IOException or JSONException leaves the previous query in place.
		file.query = Query.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, file.generateEntity(), "POST"));
	}

	private String generateEntity() {
		StringBuilder columnsJson = new StringBuilder();
		StringBuilder orderableJson = new StringBuilder();
		for (Column column : columns) {
			// A comma goes before each entry except the first, which keeps the arrays valid JSON;
			// the other two builders follow the same rule.
			if (columnsJson.length() > 0)
				columnsJson.append(",");
			columnsJson.append(column.toJson());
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

		// id, offset, rest, skipCache and totals are fixed; for block 7 on dashboard 3 with no
		// data sources and limit 0 the body starts
		// {"block":7,"columns":[...],"dashboard":3,"datasources":[] and carries "limit":0.
		return "{\"block\":" + id
				+ ",\"columns\":[" + columnsJson + "]"
				+ ",\"dashboard\":" + dashboardId
				+ ",\"datasources\":[" + datasourcesJson + "]"
				+ ",\"elementId\":" + Utils.str(String.valueOf(elementId))
				+ ",\"filters\":[" + filtersJson + "]"
				+ ",\"id\":1"
				+ ",\"limit\":" + limit
				+ ",\"offset\":0"
				+ ",\"ordenableColumns\":[" + orderableJson + "]"
				+ ",\"refresh\":" + refreshNextQuery
				+ ",\"rest\":false,\"skipCache\":false,\"totals\":false}";
	}
}
