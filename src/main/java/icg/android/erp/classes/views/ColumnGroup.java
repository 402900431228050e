package icg.android.erp.classes.views;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named group of table columns; the table shows one group at a time, with the columns of group
 * 0 always.
 */
public class ColumnGroup {

	private int id;
	private String name = "";

	public int getId() { return id; }

	public String getName() { return name; }

	public static ColumnGroup createFromJson(JSONObject o) throws JSONException {
		ColumnGroup group = new ColumnGroup();
		group.id = o.getInt("id");
		if (o.has("name") && !o.isNull("name"))
			group.name = o.getString("name");
		return group;
	}
}
