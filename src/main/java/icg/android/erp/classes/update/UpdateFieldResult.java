package icg.android.erp.classes.update;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values the server changed in the edited block after an update: by row (1-based, -1 for the
 * totals row) and by column (1-based data position).
 */
public class UpdateFieldResult {

	private final SparseArray<SparseArray<String>> colIndexAndValues = new SparseArray<>();

	public SparseArray<SparseArray<String>> getColIndexAndValues() { return colIndexAndValues; }

	/**
	 * "values" is an object keyed by row, each an object keyed by column; absent means nothing
	 * changed.
	 */
	static UpdateFieldResult createFromJson(JSONObject o) throws JSONException {
		UpdateFieldResult result = new UpdateFieldResult();
		JSONObject rows = o.optJSONObject("values");
		if (rows == null)
			return result;

		JSONArray rowKeys = rows.names();
		if (rowKeys == null)
			return result;

		for (int i = 0; i < rowKeys.length(); i++) {
			String rowKey = rowKeys.getString(i);
			JSONObject columns = rows.getJSONObject(rowKey);
			SparseArray<String> values = new SparseArray<>();
			JSONArray columnKeys = columns.names();
			if (columnKeys != null) {
				for (int j = 0; j < columnKeys.length(); j++) {
					String columnKey = columnKeys.getString(j);
					values.put(Integer.parseInt(columnKey), columns.isNull(columnKey) ? null : columns.get(columnKey).toString());
				}
			}
			result.colIndexAndValues.put(Integer.parseInt(rowKey), values);
		}
		return result;
	}
}
