package icg.android.erp.classes.attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where an attribute's value comes from: the view that holds it, its fields ("table.field" keys,
 * each with its database type), the fixed values it may take (a drop-down when not empty), and
 * the attributes it depends on (attributeParent) or is chosen with (attributeSelector).
 */
public class AttributeSource {

	private int viewId;
	private boolean description;
	private boolean required;
	private boolean isTranslatable;
	private int attributeParent;
	private int attributeSelector;
	private final List<String> values = new ArrayList<>();
	private final HashMap<String, String> fields = new HashMap<>();

	public int getViewId() { return viewId; }

	/**
	 * True when the attribute is the describing text of its dimension's rows.
	 */
	public boolean isDescription() { return description; }

	public boolean isRequired() { return required; }

	public boolean getIsTranslatable() { return isTranslatable; }

	public int getAttributeParent() { return attributeParent; }

	public int getAttributeSelector() { return attributeSelector; }

	public List<String> getValues() { return values; }

	public HashMap<String, String> getFields() { return fields; }

	public static AttributeSource createFromJson(JSONObject o) throws JSONException {
		AttributeSource source = new AttributeSource();
		source.viewId = o.optInt("viewId", 0);
		source.description = o.optBoolean("description", false);
		source.required = o.optBoolean("required", false);
		source.isTranslatable = o.optBoolean("isTranslatable", false);
		source.attributeParent = o.optInt("attributeParent", 0);
		source.attributeSelector = o.optInt("attributeSelector", 0);

		JSONArray values = o.optJSONArray("values");
		if (values != null)
			for (int i = 0; i < values.length(); i++)
				source.values.add(values.getString(i));

		JSONObject fields = o.optJSONObject("fields");
		if (fields != null) {
			JSONArray names = fields.names();
			if (names != null)
				for (int i = 0; i < names.length(); i++)
					source.fields.put(names.getString(i), fields.optString(names.getString(i), ""));
		}
		return source;
	}
}
