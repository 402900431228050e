package icg.android.erp.classes.comparatives;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comparative of the report engine: a metric set against another period.
 */
public class Comparative {

	private int id;

	public int getId() { return id; }

	public static Comparative createFromJson(JSONObject o) throws JSONException {
		Comparative comparative = new Comparative();
		comparative.id = o.getInt("id");
		return comparative;
	}
}
