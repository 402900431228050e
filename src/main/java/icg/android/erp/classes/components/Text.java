/*
 * Builds a fixed text block from the dashboard JSON through createFromJson, filling defaults for
 * every absent key except id; it runs no query of its own. Colours are reordered from the server's
 * layout into Android's by toArgb before they are stored.
 */
package icg.android.erp.classes.components;

import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.links.Link;
import icg.android.erp.dashboards.DashboardsController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A block of fixed text on a dashboard, with its font size, colour and alignment.
 */
public class Text {

	private int id;
	private String textValue = "";
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int tabId;
	/**
	 * Default when the JSON has no fontSize.
	 */
	private int fontSize = 24;
	/**
	 * Six-digit default; only nine-character server colours are reordered.
	 */
	private String color = "#555555";
	private String textAlign = "left";
	private boolean useGlobalFilter;
	private final List<Filter> filters = new ArrayList<>();
	private final List<Link> links = new ArrayList<>();

	public int getId() { return id; }

	public String getTextValue() { return textValue; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getPosXPerc() { return posX * DashboardsController.STEP_WIDTH; }

	public int getPosYPerc() { return posY * DashboardsController.STEP_HEIGHT; }

	public int getWidthPerc() { return width * DashboardsController.STEP_WIDTH; }

	public int getHeightPerc() { return height * DashboardsController.STEP_HEIGHT; }

	public int getTabId() { return tabId; }

	/**
	 * Font size in unscaled pixels.
	 */
	public int getFontSize() { return fontSize; }

	/**
	 * Text colour as "#RRGGBB" or "#AARRGGBB".
	 */
	public String getColor() { return color; }

	/**
	 * "left", "center" or "right".
	 */
	public String getTextAlign() { return textAlign; }

	public boolean isUseGlobalFilter() { return useGlobalFilter; }

	/**
	 * Slot 0 holds the link and global filter values and slot 1 the external filter; both are
	 * always present.
	 */
	public List<Filter> getFilters() { return filters; }

	public List<Link> getLinks() { return links; }

	public static Text createFromJson(JSONObject o) throws JSONException {
		Text text = new Text();
		// Only id is required; getInt throws JSONException without it.
		text.id = o.getInt("id");
		if (o.has("textValue") && !o.isNull("textValue"))
			text.textValue = o.getString("textValue");
		text.posX = o.optInt("posX", 0);
		text.posY = o.optInt("posY", 0);
		text.width = o.optInt("width", 0);
		text.height = o.optInt("height", 0);
		text.tabId = o.optInt("tabId", 0);
		text.fontSize = o.optInt("fontSize", 24);
		if (o.has("color") && !o.isNull("color"))
			text.color = toArgb(o.getString("color"));
		if (o.has("textAlign") && !o.isNull("textAlign"))
			text.textAlign = o.getString("textAlign");
		text.useGlobalFilter = o.optBoolean("useGlobalFilter", false);

		// Unlike the query blocks, filters is optional here; an absent array still yields the two
		// empty filters below.
		JSONArray filters = o.optJSONArray("filters");
		if (filters != null)
			for (int i = 0; i < filters.length(); i++)
				text.filters.add(Filter.createFromJson(filters.getJSONObject(i)));
		// With no parsed filters the two empty ones take indexes 0 and 1.
		text.filters.add(new Filter());
		text.filters.add(new Filter());

		JSONArray links = o.optJSONArray("links");
		if (links != null)
			for (int i = 0; i < links.length(); i++)
				text.links.add(Link.createFromJson(links.getJSONObject(i)));

		return text;
	}

	/**
	 * The server sends colours as "#RRGGBBAA"; Android reads "#AARRGGBB".
	 */
	private static String toArgb(String color) {
		// Only nine-character strings are reordered: "#11223344" becomes "#44112233", while
		// "#112233" or any other length is returned unchanged.
		if (color != null && color.length() == 9)
			return "#" + color.substring(7, 9) + color.substring(1, 7);
		return color;
	}
}
