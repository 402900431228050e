package icg.android.erp.classes.query;

import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.views.Column;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a report query: the headers (a column per row position, null where the position
 * holds no column), the rows and the totals. totals[0] is the number of rows the whole query has;
 * the rest are the column totals, null where a column has none.
 */
public class Query {

	private int id;
	private final List<Column> headers = new ArrayList<>();
	private final List<List<Object>> rows = new ArrayList<>();
	private final List<Double> totals = new ArrayList<>();
	private QueryMetadata metadata = new QueryMetadata();
	private Filter specialFilter;

	/**
	 * Id of the block the answer belongs to.
	 */
	public int getId() { return id; }

	public List<Column> getHeaders() { return headers; }

	/**
	 * Each row holds one value per header position: a String, Number or Boolean, JSONObject.NULL for
	 * empty values, or a JSONObject for structured ones.
	 */
	public List<List<Object>> getRows() { return rows; }

	public List<Double> getTotals() { return totals; }

	public QueryMetadata getMetadata() { return metadata; }

	/**
	 * A filter the selector showing this answer must keep applying (the dimension's special
	 * filter).
	 */
	public Filter getSpecialFilter() { return specialFilter; }

	public void setSpecilaFilter(Filter specialFilter) { this.specialFilter = specialFilter; }

	public static Query createFromJson(String json) throws JSONException {
		return createFromJson(new JSONObject(json));
	}

	/**
	 * "headers" and "rows" may be absent for an empty answer.
	 */
	public static Query createFromJson(JSONObject o) throws JSONException {
		Query query = new Query();
		query.id = o.has("block") && !o.isNull("block") ? o.optInt("block", 0) : o.optInt("id", 0);

		JSONArray headers = o.optJSONArray("headers");
		if (headers != null) {
			for (int i = 0; i < headers.length(); i++) {
				if (headers.isNull(i))
					query.headers.add(null);
				else
					query.headers.add(Column.createFromJson(headers.getJSONObject(i)));
			}
		}

		JSONArray rows = o.optJSONArray("rows");
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray jsonRow = rows.getJSONArray(i);
				List<Object> row = new ArrayList<>(jsonRow.length());
				for (int j = 0; j < jsonRow.length(); j++)
					row.add(jsonRow.get(j));
				query.rows.add(row);
			}
		}

		JSONArray totals = o.optJSONArray("totals");
		if (totals != null) {
			for (int i = 0; i < totals.length(); i++)
				query.totals.add(totals.isNull(i) ? null : totals.getDouble(i));
		}

		if (o.has("metadata") && !o.isNull("metadata"))
			query.metadata = QueryMetadata.createFromJson(o.getJSONObject("metadata"));

		return query;
	}
}
