package icg.android.erp.classes.metrics;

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
 * A metric of the report engine (an amount computed over the rows). Its number format names how
 * its values are shown ("Amount", "Unit", "Percentage" ...).
 */
public class Metric {

	/**
	 * A shared cache of every loaded metric, filled by loadMetrics.
	 */
	public static List<Metric> metrics = new ArrayList<>();

	private int id;
	private String name = "";
	private String numberFormat = "BigDecimal";

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getName() { return name; }

	public String getNumberFormat() { return numberFormat; }

	public static void loadMetrics() throws IOException, JSONException {
		String json = "{" +
				"\"entity\":\"Metric\"," +
				"\"ids\":null," +
				"\"input\":null," +
				"\"output\":null," +
				"\"specTypeId\":" + Utils.SPECTYPEID +
				"}";

		JSONArray array = WebServiceController.queryArray(Utils.URL + "/ErpCloud/report/list/Metric", SessionController.CURRENT_TOKEN, json, "POST");
		for (int i = 0; i < array.length(); i++)
			metrics.add(createFromJson(array.getJSONObject(i)));
	}

	/**
	 * Null when no loaded metric has this id.
	 */
	public static Metric getFromId(int id) {
		for (Metric metric : metrics)
			if (metric.id == id)
				return metric;
		return null;
	}

	public static Metric createFromJson(JSONObject o) throws JSONException {
		Metric metric = new Metric();
		metric.id = o.getInt("id");
		if (o.has("name") && !o.isNull("name"))
			metric.name = o.getString("name");
		if (o.has("numberFormat") && !o.isNull("numberFormat"))
			metric.numberFormat = o.getString("numberFormat");
		return metric;
	}
}
