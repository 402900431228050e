package icg.android.erp.classes.query;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grouped headers of a query answer, one list per header level, the top level first. Empty when
 * the answer has plain headers only.
 */
public class QueryMetadata {

	private final List<List<FrontendHeader>> frontendHeaders = new ArrayList<>();

	public List<List<FrontendHeader>> getFrontendHeaders() { return frontendHeaders; }

	public static QueryMetadata createFromJson(JSONObject o) throws JSONException {
		QueryMetadata metadata = new QueryMetadata();
		JSONArray levels = o.optJSONArray("frontendHeaders");
		if (levels != null) {
			for (int level = 0; level < levels.length(); level++) {
				JSONArray jsonHeaders = levels.getJSONArray(level);
				List<FrontendHeader> headers = new ArrayList<>();
				for (int i = 0; i < jsonHeaders.length(); i++)
					headers.add(FrontendHeader.createFromJson(jsonHeaders.getJSONObject(i), level));
				metadata.frontendHeaders.add(headers);
			}
		}
		return metadata;
	}
}
