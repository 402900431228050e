package icg.android.erp.classes.components;

import icg.android.erp.classes.links.Link;
import icg.android.erp.dashboards.DashboardsController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A strip of tabs. Each item opens a tab of the dashboard (the blocks whose tabId is the item's
 * id). An item with a condition shows only while some loaded record holds the condition's value
 * for its attribute.
 */
public class Tab {

	/**
	 * One tab of the strip.
	 */
	public static class TabItem {
		private int id;
		private String name = "";
		private int conditionAttributeId;
		private String conditionValue = "";

		public int getId() { return id; }

		public String getName() { return name; }

		public boolean hasCondition() { return conditionAttributeId > 0; }

		public int getConditionAttributeId() { return conditionAttributeId; }

		public String getConditionValue() { return conditionValue; }
	}

	private int id;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int tabId;
	private final List<TabItem> items = new ArrayList<>();
	private final List<Link> links = new ArrayList<>();

	public int getId() { return id; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getPosXPerc() { return posX * DashboardsController.STEP_WIDTH; }

	public int getPosYPerc() { return posY * DashboardsController.STEP_HEIGHT; }

	public int getWidthPerc() { return width * DashboardsController.STEP_WIDTH; }

	public int getHeightPerc() { return height * DashboardsController.STEP_HEIGHT; }

	/**
	 * The tab the strip itself stands on; 0 shows it on every tab.
	 */
	public int getTabId() { return tabId; }

	public List<TabItem> getItems() { return items; }

	public List<Link> getLinks() { return links; }

	public static Tab createFromJson(JSONObject o) throws JSONException {
		Tab tab = new Tab();
		tab.id = o.getInt("id");
		tab.posX = o.optInt("posX", 0);
		tab.posY = o.optInt("posY", 0);
		tab.width = o.optInt("width", 0);
		tab.height = o.optInt("height", 0);
		tab.tabId = o.optInt("tabId", 0);

		JSONArray items = o.optJSONArray("tabs");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jsonItem = items.getJSONObject(i);
				TabItem item = new TabItem();
				item.id = jsonItem.getInt("id");
				if (jsonItem.has("name") && !jsonItem.isNull("name"))
					item.name = jsonItem.getString("name");
				item.conditionAttributeId = jsonItem.optInt("conditionAttributeId", 0);
				if (jsonItem.has("conditionValue") && !jsonItem.isNull("conditionValue"))
					item.conditionValue = jsonItem.getString("conditionValue");
				tab.items.add(item);
			}
		}

		JSONArray links = o.optJSONArray("links");
		if (links != null)
			for (int i = 0; i < links.length(); i++)
				tab.links.add(Link.createFromJson(links.getJSONObject(i)));

		return tab;
	}
}
