package icg.android.erp.classes.attributes;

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
 * An attribute of a dimension as the server reports it: its value types (the first is the one
 * queries use) and its sources.
 */
public class Attribute {

	/**
	 * The attributes holding a product's taxes of type 1, 2 and 3; they are edited with the tax
	 * selector.
	 */
	private static final int[] TAX_ATTRIBUTES = { 1478, 1479, 1480 };

	/**
	 * A shared cache of every loaded attribute, filled by loadAttributes.
	 */
	public static List<Attribute> attributes = new ArrayList<>();

	private int id;
	private int dimensionId;
	private String name = "";
	private final List<String> types = new ArrayList<>();
	private final List<AttributeSource> attributeSources = new ArrayList<>();

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public int getDimensionId() { return dimensionId; }

	public String getName() { return name; }

	public List<String> getTypes() { return types; }

	public List<AttributeSource> getAttributeSources() { return attributeSources; }

	public static boolean isAttributeATax(int attributeId) {
		for (int taxAttribute : TAX_ATTRIBUTES)
			if (taxAttribute == attributeId)
				return true;
		return false;
	}

	/**
	 * Posts a list query for all attributes with the current session token and appends them to the
	 * cache.
	 */
	public static void loadAttributes() throws IOException, JSONException {
		String json = "{" +
				"\"entity\":\"Attribute\"," +
				"\"ids\":null," +
				"\"input\":null," +
				"\"output\":null," +
				"\"specTypeId\":" + Utils.SPECTYPEID +
				"}";

		JSONArray array = WebServiceController.queryArray(Utils.URL + "/ErpCloud/report/list/Attribute", SessionController.CURRENT_TOKEN, json, "POST");
		for (int i = 0; i < array.length(); i++)
			attributes.add(createFromJson(array.getJSONObject(i)));
	}

	/**
	 * Linear search over the cache; null when no loaded attribute has this id.
	 */
	public static Attribute getFromId(int id) {
		for (Attribute attribute : attributes)
			if (attribute.id == id)
				return attribute;
		return null;
	}

	/**
	 * id is required; a missing list leaves the attribute without types or sources.
	 */
	public static Attribute createFromJson(JSONObject o) throws JSONException {
		Attribute attribute = new Attribute();
		attribute.id = o.getInt("id");
		attribute.dimensionId = o.optInt("dimensionId", 0);
		if (o.has("name") && !o.isNull("name"))
			attribute.name = o.getString("name");

		JSONArray types = o.optJSONArray("types");
		if (types != null)
			for (int i = 0; i < types.length(); i++)
				attribute.types.add(types.getString(i));

		JSONArray sources = o.optJSONArray("attributeSources");
		if (sources != null)
			for (int i = 0; i < sources.length(); i++)
				attribute.attributeSources.add(AttributeSource.createFromJson(sources.getJSONObject(i)));

		return attribute;
	}
}
