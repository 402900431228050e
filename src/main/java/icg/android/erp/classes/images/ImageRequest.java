/*
 * Collects the fields of an image query through setters and sends them with send, which writes the
 * JSON body by string concatenation, posts it to the images endpoint with the session token and
 * parses the answer into an ImageResponse. Fields never set go with their defaults: 0, false, an
 * empty elementId and empty arrays. The setters store the lists they are given, so changes a
 * caller makes to those lists afterwards appear in the next send.
 */
package icg.android.erp.classes.images;

import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.views.Column;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Asks the report engine for the images of an image column (bitmapId) for the rows with the given
 * primary key values. It is a block query (same body as a table's) plus the key values.
 */
public class ImageRequest {

	private int id;
	private int block;
	private int dashboard;
	private String elementId = "";
	private int limit;
	private int offset;
	private boolean refresh;
	private boolean rest;
	private boolean skipCache;
	private boolean totals;
	/**
	 * Written into the body and also passed to ImageResponse.createFromJson, which uses it when
	 * the answer has no bitmapId.
	 */
	private int bitmapId;
	/**
	 * Each list defaults to empty and is sent as [] until its setter replaces it.
	 */
	private List<Column> columns = new ArrayList<>();
	private List<Column> ordenableColumns = new ArrayList<>();
	private List<Datasource> datasources = new ArrayList<>();
	private List<Filter> filters = new ArrayList<>();
	private List<PkValue> pkValues = new ArrayList<>();

	public void setId(int id) { this.id = id; }

	public void setBlock(int block) { this.block = block; }

	public void setDashboard(int dashboard) { this.dashboard = dashboard; }

	public void setElementId(String elementId) { this.elementId = elementId; }

	public void setLimit(int limit) { this.limit = limit; }

	public void setOffset(int offset) { this.offset = offset; }

	public void setRefresh(boolean refresh) { this.refresh = refresh; }

	public void setRest(boolean rest) { this.rest = rest; }

	public void setSkipCache(boolean skipCache) { this.skipCache = skipCache; }

	public void setTotals(boolean totals) { this.totals = totals; }

	public void setBitmapId(int bitmapId) { this.bitmapId = bitmapId; }

	public void setColumns(List<Column> columns) { this.columns = columns; }

	public void setOrdenableColumns(ArrayList<Column> ordenableColumns) { this.ordenableColumns = ordenableColumns; }

	public void setDatasources(List<Datasource> datasources) { this.datasources = datasources; }

	public void setFilters(List<Filter> filters) { this.filters = filters; }

	public void setPkValues(List<PkValue> pkValues) { this.pkValues = pkValues; }

	/**
	 * Blocks until the server answers; call it off the UI thread.
	 */
	public ImageResponse send() throws IOException, JSONException {
		// elementId is the only field passed through Utils.str; numbers and booleans are written
		// as Java prints them, such as "limit":50 or "rest":false.
		String body = "{\"id\":" + id
				+ ",\"block\":" + block
				+ ",\"dashboard\":" + dashboard
				+ ",\"elementId\":" + Utils.str(elementId)
				+ ",\"bitmapId\":" + bitmapId
				+ ",\"columns\":[" + joinColumns(columns) + "]"
				+ ",\"datasources\":[" + joinDatasources() + "]"
				+ ",\"filters\":[" + joinFilters() + "]"
				+ ",\"limit\":" + limit
				+ ",\"offset\":" + offset
				+ ",\"ordenableColumns\":[" + joinColumns(ordenableColumns) + "]"
				+ ",\"pkValues\":[" + joinPkValues() + "]"
				+ ",\"refresh\":" + refresh
				+ ",\"rest\":" + rest
				+ ",\"skipCache\":" + skipCache
				+ ",\"totals\":" + totals
				+ "}";

		// Blocks on the network call; an IOException, or a JSONException from parsing, reaches the
		// caller and no response is built.
		return ImageResponse.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/images", SessionController.CURRENT_TOKEN, body, "POST"), bitmapId);
	}

	/**
	 * Static because it takes its list as an argument; send uses it for both columns and
	 * ordenableColumns.
	 */
	private static String joinColumns(List<Column> columns) {
		StringBuilder builder = new StringBuilder();
		for (Column column : columns) {
			// A comma precedes each entry but the first; the three other join methods follow the
			// same rule.
			if (builder.length() > 0)
				builder.append(",");
			builder.append(column.toJson());
		}
		return builder.toString();
	}

	private String joinDatasources() {
		StringBuilder builder = new StringBuilder();
		for (Datasource datasource : datasources) {
			if (builder.length() > 0)
				builder.append(",");
			builder.append(datasource.toJson());
		}
		return builder.toString();
	}

	private String joinFilters() {
		StringBuilder builder = new StringBuilder();
		for (Filter filter : filters) {
			if (builder.length() > 0)
				builder.append(",");
			builder.append(filter.toJson());
		}
		return builder.toString();
	}

	/**
	 * Each key value writes its own JSON through PkValue.toJson, in list order.
	 */
	private String joinPkValues() {
		StringBuilder builder = new StringBuilder();
		for (PkValue pkValue : pkValues) {
			if (builder.length() > 0)
				builder.append(",");
			builder.append(pkValue.toJson());
		}
		return builder.toString();
	}
}
