package icg.android.erp.classes.update;

import icg.android.erp.classes.query.Query;
import icg.android.erp.dashboards.Dashboards;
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
 * Saves one edited value of a block: the attribute (or metric, when isAttribute is false) id, the
 * column's data position, the rows it applies to (1-based ordinals, or every row with selectAll),
 * the value and, for values chosen in a selector, its description (value2).
 */
public class UpdateFieldPetition {

	private int block;
	private int colIndex;
	private int dashboard;
	private String elementId = "";
	private int id;
	private boolean isAttribute = true;
	private String[] ids = new String[0];
	private boolean persist;
	private boolean selectAll;
	private String value;
	private String value2;
	private boolean isBoolean;
	private Dashboards activity;

	public void setBlock(int block) { this.block = block; }

	public int getColIndex() { return colIndex; }

	public void setColIndex(int colIndex) { this.colIndex = colIndex; }

	public void setDashboard(int dashboard) { this.dashboard = dashboard; }

	public void setElementId(String elementId) { this.elementId = elementId; }

	public void setId(int id) { this.id = id; }

	public boolean isAttribute() { return isAttribute; }

	public void setIsAttribute(boolean isAttribute) { this.isAttribute = isAttribute; }

	public void setIds(String[] ids) { this.ids = ids; }

	public void setPersist(boolean persist) { this.persist = persist; }

	public void setSelectAll(boolean selectAll) { this.selectAll = selectAll; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }

	public void setValue2(String value2) { this.value2 = value2; }

	public void setBoolean(boolean isBoolean) { this.isBoolean = isBoolean; }

	/**
	 * The dashboard that gets the other blocks the server reloads because of this change.
	 */
	public void setActivity(Dashboards activity) { this.activity = activity; }

	/**
	 * Blocks until the server answers; call it off the UI thread.
	 */
	public UpdateFieldResult send() throws IOException, JSONException {
		StringBuilder ordinals = new StringBuilder();
		for (String ordinal : ids) {
			if (ordinals.length() > 0)
				ordinals.append(",");
			ordinals.append(Utils.str(ordinal));
		}

		String body = "{\"block\":" + block
				+ ",\"colIndex\":" + colIndex
				+ ",\"dashboard\":" + dashboard
				+ ",\"elementId\":" + Utils.str(elementId)
				+ ",\"id\":" + id
				+ ",\"isAttribute\":" + isAttribute
				+ ",\"ids\":[" + ordinals + "]"
				+ ",\"persist\":" + persist
				+ ",\"selectAll\":" + selectAll
				+ ",\"value\":" + Utils.str(value)
				+ ",\"value2\":" + Utils.str(value2)
				+ ",\"boolean\":" + isBoolean
				+ "}";

		JSONObject answer = WebServiceController.query(Utils.URL + "/ErpCloud/report/updateField", SessionController.CURRENT_TOKEN, body, "POST");

		if (activity != null && answer.has("otherBlocksReloaded")) {
			JSONArray blocks = answer.getJSONArray("otherBlocksReloaded");
			List<Query> queries = new ArrayList<>();
			for (int i = 0; i < blocks.length(); i++)
				queries.add(Query.createFromJson(blocks.getJSONObject(i)));
			final List<Query> reloaded = queries;
			activity.runOnUiThread(() -> activity.updateOtherValues(reloaded));
		}

		return UpdateFieldResult.createFromJson(answer);
	}
}
