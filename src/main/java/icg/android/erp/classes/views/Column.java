package icg.android.erp.classes.views;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One column of a block or of a query answer. A column shows an attribute (attributeId), a metric
 * (metricId) or a comparative (comparativeId); position is its index in each row of the answer.
 * The type names the value kind ("String", "Integer", "Date", "Boolean", "Binary" ...) and the mode
 * what the value means ("Email", "Phone", "Address" ...).
 */
public class Column {

	private int id;
	private int attributeId;
	private int metricId;
	private int comparativeId;
	private String columnName = "";
	private String type = "String";
	private String mode = "";
	private int position;
	private boolean shown = true;
	private String sortDirection = "";
	private int groupId;
	private int width;
	private int fixedSize;
	private String totalType = "NONE";
	private boolean modificable;
	private boolean readOnly;
	private boolean selector;
	private boolean showSortedControls;
	private int axisY;
	private int chartType;
	private final List<Integer> childrenPositions = new ArrayList<>();
	private ColumnDesign design = new ColumnDesign();
	private Attribute attribute;

	public int getId() { return id; }

	public int getAttributeId() { return attributeId; }

	/**
	 * Also forgets the attribute resolved for the previous id.
	 */
	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
		this.attribute = null;
	}

	public int getMetricId() { return metricId; }

	public int getComparativeId() { return comparativeId; }

	public String getColumnName() { return columnName; }

	public String getType() { return type; }

	public String getMode() { return mode; }

	public int getPosition() { return position; }

	public boolean getShown() { return shown; }

	public void setShown(boolean shown) { this.shown = shown; }

	/**
	 * "ASC", "DESC" or empty when the column is not sorted; never null.
	 */
	public String getSortDirection() { return sortDirection; }

	public void setSortDirection(String sortDirection) { this.sortDirection = sortDirection == null ? "" : sortDirection; }

	public int getGroupId() { return groupId; }

	/**
	 * Width set in the block design, in unscaled pixels; 0 lets the table size it.
	 */
	public int getWidth() { return width; }

	/**
	 * Width in screen pixels the table gave the column; 0 while it has none.
	 */
	public int getFixedSize() { return fixedSize; }

	public void setFixedSize(int fixedSize) { this.fixedSize = fixedSize; }

	/**
	 * Width the column needs whatever the other columns take: its design width scaled by the text
	 * size given (for a text size of 23 the design width is kept as it is), or 0 when it has none.
	 */
	public int calculateFixedSize(int textSize) {
		if (width <= 0)
			return 0;
		fixedSize = Math.round(width * textSize / 23f);
		return fixedSize;
	}

	/**
	 * How the totals row sums the column: "NONE" (no total), "SUM", "AVG" ...
	 */
	public String getTotalType() { return totalType; }

	public boolean getModificable() { return modificable; }

	public boolean getReadOnly() { return readOnly; }

	/**
	 * True when the value is chosen with a selector of the attribute's dimension.
	 */
	public boolean isSelector() { return selector; }

	/**
	 * True when the rows can be moved up and down by this column's order.
	 */
	public boolean showSortedControls() { return showSortedControls; }

	/**
	 * Chart axis of a metric column: 1 (y), 2 (y2) or 0 (default, y).
	 */
	public int getAxisY() { return axisY; }

	public void setAxisY(int axisY) { this.axisY = axisY; }

	/**
	 * Series type of a metric column in a chart: 0 Spline, 1 Area, 2 Bar, 3 Scatter.
	 */
	public int getChartType() { return chartType; }

	public void setChartType(int chartType) { this.chartType = chartType; }

	/**
	 * Positions of the columns grouped under this one; empty for a plain column.
	 */
	public List<Integer> getChildrenPositions() { return childrenPositions; }

	public ColumnDesign getDesign() { return design; }

	/**
	 * The attribute the column shows, from the loaded catalog; null for metric columns and unknown
	 * attributes.
	 */
	public Attribute getAttribute() {
		if (attribute == null && attributeId > 0)
			attribute = Attribute.getFromId(attributeId);
		return attribute;
	}

	/**
	 * Sets the attribute the column shows, with its id; null leaves the id as it is.
	 */
	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
		if (attribute != null)
			this.attributeId = attribute.getId();
	}

	public Metric getMetric() {
		return metricId > 0 ? Metric.getFromId(metricId) : null;
	}

	/**
	 * Keys other than attributeId and position are optional and keep their defaults when absent.
	 */
	public static Column createFromJson(JSONObject o) throws JSONException {
		Column column = new Column();
		column.id = o.optInt("id", 0);
		column.attributeId = o.optInt("attributeId", 0);
		column.metricId = o.optInt("metricId", 0);
		column.comparativeId = o.optInt("comparativeId", 0);
		column.columnName = optString(o, "columnName", "");
		column.type = optString(o, "type", "String");
		column.mode = optString(o, "mode", "");
		column.position = o.optInt("position", 0);
		column.shown = o.optBoolean("shown", true);
		column.sortDirection = optString(o, "sortDirection", "");
		column.groupId = o.optInt("groupId", 0);
		column.width = o.optInt("width", 0);
		column.totalType = optString(o, "totalType", "NONE");
		column.modificable = o.optBoolean("modificable", false);
		column.readOnly = o.optBoolean("readOnly", false);
		column.selector = o.optBoolean("selector", false);
		column.showSortedControls = o.optBoolean("showSortedControls", false);
		column.axisY = o.optInt("axisY", 0);
		column.chartType = o.optInt("chartType", 0);

		JSONArray children = o.optJSONArray("childrenPositions");
		if (children != null) {
			for (int i = 0; i < children.length(); i++)
				column.childrenPositions.add(children.getInt(i));
		}

		if (o.has("design") && !o.isNull("design"))
			column.design = ColumnDesign.createFromJson(o.getJSONObject("design"));

		if (o.has("attribute") && !o.isNull("attribute"))
			column.attribute = Attribute.createFromJson(o.getJSONObject("attribute"));

		return column;
	}

	private static String optString(JSONObject o, String key, String defaultValue) {
		return o.has(key) && !o.isNull(key) ? o.optString(key, defaultValue) : defaultValue;
	}

	/**
	 * Writes what createFromJson reads, except the resolved attribute.
	 */
	public String toJson() {
		StringBuilder children = new StringBuilder();
		for (Integer child : childrenPositions) {
			if (children.length() > 0)
				children.append(",");
			children.append(child);
		}

		return "{\"id\":" + id
				+ ",\"attributeId\":" + attributeId
				+ ",\"metricId\":" + metricId
				+ ",\"comparativeId\":" + comparativeId
				+ ",\"columnName\":" + Utils.str(columnName)
				+ ",\"type\":" + Utils.str(type)
				+ ",\"mode\":" + Utils.str(mode)
				+ ",\"position\":" + position
				+ ",\"shown\":" + shown
				+ ",\"sortDirection\":" + Utils.str(sortDirection)
				+ ",\"groupId\":" + groupId
				+ ",\"width\":" + width
				+ ",\"totalType\":" + Utils.str(totalType)
				+ ",\"modificable\":" + modificable
				+ ",\"readOnly\":" + readOnly
				+ ",\"selector\":" + selector
				+ ",\"showSortedControls\":" + showSortedControls
				+ ",\"axisY\":" + axisY
				+ ",\"chartType\":" + chartType
				+ ",\"childrenPositions\":[" + children + "]"
				+ ",\"design\":" + design.toJson()
				+ "}";
	}

	/**
	 * A query column for an attribute: sortDirection 1 sorts ascending, 2 descending, 0 not at all.
	 */
	public static String getColumnJsonQuery(int id, boolean shown, int attributeId, String type, int sortDirection) {
		String direction = sortDirection == 1 ? "ASC" : sortDirection == 2 ? "DESC" : "";
		return "{\"id\":" + id
				+ ",\"attributeId\":" + attributeId
				+ ",\"metricId\":0"
				+ ",\"comparativeId\":0"
				+ ",\"type\":" + Utils.str(type)
				+ ",\"shown\":" + shown
				+ ",\"sortDirection\":" + Utils.str(direction)
				+ "}";
	}

	/**
	 * Shown query columns of the dimension's primary key attributes, sorted ascending and comma
	 * separated; used when the dimension has no selector columns. Unknown attributes are skipped.
	 */
	public static String generateJsonFromDimension(Dimension dimension) {
		StringBuilder json = new StringBuilder();
		for (int attributeId : dimension.getAttributesPK()) {
			Attribute attribute = Attribute.getFromId(attributeId);
			if (attribute == null || attribute.getTypes().isEmpty())
				continue;
			if (json.length() > 0)
				json.append(",");
			json.append(getColumnJsonQuery(1, true, attributeId, attribute.getTypes().get(0), 1));
		}
		return json.toString();
	}
}
