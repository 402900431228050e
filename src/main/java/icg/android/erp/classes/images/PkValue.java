package icg.android.erp.classes.images;

/**
 * The value a row holds for one primary key attribute of its dimension.
 */
public class PkValue {

	public int key;
	public Object value;

	/**
	 * {"key":attributeId,"value":value}, the value quoted unless it is a number or a boolean.
	 */
	String toJson() {
		String json;
		if (value == null || value == org.json.JSONObject.NULL)
			json = "null";
		else if (value instanceof Number || value instanceof Boolean)
			json = value.toString();
		else
			json = icg.android.erp.utils.Utils.str(value.toString());
		return "{\"key\":" + key + ",\"value\":" + json + "}";
	}
}
