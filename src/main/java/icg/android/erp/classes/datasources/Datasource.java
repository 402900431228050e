package icg.android.erp.classes.datasources;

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
 * A data source of the report engine: the main view a query reads a dimension's rows from. Blocks
 * send theirs back with every query, as toJson writes them.
 */
public class Datasource {

	/**
	 * A shared cache of every loaded data source, filled by loadDatasources.
	 */
	public static List<Datasource> datasources = new ArrayList<>();

	private int id;
	private int mainViewId;
	private int dimensionId;
	private String name = "";

	public static void loadDatasources() throws IOException, JSONException {
		String json = "{" +
				"\"entity\":\"Datasource\"," +
				"\"ids\":null," +
				"\"input\":null," +
				"\"output\":null," +
				"\"specTypeId\":" + Utils.SPECTYPEID +
				"}";

		JSONArray array = WebServiceController.queryArray(Utils.URL + "/ErpCloud/report/list/Datasource", SessionController.CURRENT_TOKEN, json, "POST");
		for (int i = 0; i < array.length(); i++)
			datasources.add(createFromJson(array.getJSONObject(i)));
	}

	/**
	 * The loaded data source reading that view for that dimension; null when none does.
	 */
	public static Datasource getFromMainViewId(int mainViewId, int dimensionId) {
		for (Datasource datasource : datasources)
			if (datasource.mainViewId == mainViewId && datasource.dimensionId == dimensionId)
				return datasource;
		return null;
	}

	public static Datasource createFromJson(JSONObject o) throws JSONException {
		Datasource datasource = new Datasource();
		datasource.id = o.getInt("id");
		datasource.mainViewId = o.optInt("mainViewId", 0);
		datasource.dimensionId = o.optInt("dimensionId", 0);
		if (o.has("name") && !o.isNull("name"))
			datasource.name = o.getString("name");
		return datasource;
	}

	public String toJson() {
		return "{\"id\":" + id + ",\"mainViewId\":" + mainViewId + ",\"dimensionId\":" + dimensionId + ",\"name\":" + Utils.str(name) + "}";
	}
}
