/*
 * Builds a dashboard grid block from its server JSON and fetches its data. createFromJson reads
 * required keys with getX calls and guards optional keys with has. It also reorders eight-digit
 * colors into the form Color.parseColor accepts and stores the caller's elementId. updateQuery
 * serializes the block through generateFileEntity, posts it to the report query endpoint with the
 * session token, and keeps previously loaded rows ahead of the new ones. The offset and
 * refreshNextQuery values, set through their setters, are read into each request body, so they
 * must be set before updateQuery is called.
 */
package icg.android.erp.classes.components;

import android.graphics.Color;

import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.ColumnGroup;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class File {
	private String backgroundColor;
	private String blockType;
	private List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();
	private List<Column> columns = new ArrayList<Column>();
	private int dashboardId;
	private List<Dashboard> dashboardsLaunch = new ArrayList<Dashboard>();
	private List<Datasource> dataSources = new ArrayList<Datasource>();
	private boolean editable;
	private List<Filter> filters = new ArrayList<Filter>();
	private int height;
	private boolean hideHeader;
	private int id;
	private int idDimension;
	private String inputColor;
	private String inputFontFamily;
	private String inputFontStyle;
	private String inputFontWeight;
	private int inputSize;
	private String inputTextAlign;
	private boolean isDetail;
	private boolean isMultiselection;
	private String labelColor;
	private String labelFontFamily;
	private String labelFontStyle;
	private String labelFontWeight;
	private int labelSize; 
	private String labelTextAlign;
	private int limit;
	private int offset;
	private List<Link> links = new ArrayList<Link>();
	private HashMap<String, String> localizedNames = new HashMap<String, String>();
	private int posX;
	private int posY;
	private int position;
	private boolean rest;
	private boolean showFilters;
	private boolean showPagination;
	private boolean showRowNumbers;
	private boolean showSelectionCheckbox;
	private boolean showTotals;
	private boolean skipCache;
	private String textColor;
	private boolean useGlobalFilter;
	private int viewColumns;
	private int width;
	private Query query;
	private int tabId;
	/**
	 * Not read from the block JSON; createFromJson sets it from its argument, and it is sent as
	 * the request's elementId.
	 */
	private long elementId = 0;
	/**
	 * Copied into the request's refresh flag; nothing in this class resets it after a query runs.
	 */
	private boolean refreshNextQuery = false;
	
	public File(){
		super();
		// Paging starts at the first row; generateFileEntity sends this offset in the request
		// body.
		offset = 0;
	}
	
	/**
	 * Precondition: backgroundColor must be non-null, because createFromJson assigns it only when
	 * the JSON has the key; eight-digit values are already in #AARRGGBB order.
	 */
	public String getBackgroundColor() {
		return backgroundColor.toUpperCase();
	}
	
	public String getBlockType() {
		return blockType;
	}
	
	public List<ColumnGroup> getColumnGroups() {
		return columnGroups;
	}
	
	public List<Column> getColumns() {
		return columns;
	}
	
	public int getDashboardId() {
		return dashboardId;
	}
	
	public List<Dashboard> getDashboardsLaunch() {
		return dashboardsLaunch;
	}
	
	public List<Datasource> getDataSources() {
		return dataSources;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public List<Filter> getFilters() {
		return filters;
	}
	
	public int getHeight() {
		return height;
	}
	
	public boolean isHideHeader() {
		return hideHeader;
	}
	
	public int getId() {
		return id;
	}
	
	public int getIdDimension() {
		return idDimension;
	}
	
	public int getInputColor() {
		// Null or empty colors fall back to #555555. Otherwise the stored string, reordered by
		// createFromJson when it had eight digits, is parsed, and Color.parseColor throws
		// IllegalArgumentException on any other format.
		int color;

		if (inputColor == null || inputColor.equals(""))
			color = Color.parseColor("#555555");
		else
			color = Color.parseColor(inputColor.toUpperCase());

		return color;
	}
	
	public String getInputFontFamily() {
		return inputFontFamily;
	}
	
	public String getInputFontStyle() {
		return inputFontStyle;
	}
	
	public String getInputFontWeight() {
		return inputFontWeight;
	}
	
	public int getInputSize() {
		return inputSize;
	}
	
	public String getInputTextAlign() {
		return inputTextAlign;
	}
	
	public boolean isDetail() {
		return isDetail;
	}
	
	public boolean isMultiselection() {
		return isMultiselection;
	}
	
	public int getLabelColor() {

		// Same rule as getInputColor, with #888888 as the fallback.
		int color;

		if (labelColor == null || labelColor.equals(""))
			color = Color.parseColor("#888888");
		else
			color = Color.parseColor(labelColor.toUpperCase());

		return color;

	}
	
	public String getLabelFontFamily() {
		return labelFontFamily;
	}
	
	public String getLabelFontStyle() {
		return labelFontStyle;
	}
	
	public String getLabelFontWeight() {
		return labelFontWeight;
	}
	
	public int getLabelSize() {
		return labelSize;
	}
	
	public String getLabelTextAlign() {
		return labelTextAlign;
	}
	
	public int getLimit() {
		return limit;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public List<Link> getLinks() {
		return links;
	}
	
	public HashMap<String, String> getLocalizedNames() {
		return localizedNames;
	}
	
	public int getPosX() {
		return posX;
	}
	
	public int getPosY() {
		return posY;
	}
	
	public int getPosition() {
		return position;
	}
	
	public boolean isRest() {
		return rest;
	}
	
	public boolean isShowFilters() {
		return showFilters;
	}
	
	public boolean isShowPagination() {
		return showPagination;
	}
	
	public boolean isShowRowNumbers() {
		return showRowNumbers;
	}
	
	public boolean isShowSelectionCheckbox() {
		return showSelectionCheckbox;
	}
	
	public boolean isShowTotals() {
		return showTotals;
	}
	
	public boolean isSkipCache() {
		return skipCache;
	}
	
	public int getTextColor() {

		// createFromJson stores #000000 when the key is absent, so the #555555 fallback here only
		// applies to an explicit empty string.
		int color;

		if (textColor == null || textColor.equals(""))
			color = Color.parseColor("#555555");
		else
			color = Color.parseColor(textColor.toUpperCase());

		return color;

	}

	public boolean isUseGlobalFilter() {
		return useGlobalFilter;
	}
	
	public int getViewColumns() {
		// Zero is replaced by one and written back, so a block parsed with viewColumns 0 reports
		// one column from then on.
		if (viewColumns == 0)
			viewColumns = 1;
		
		return viewColumns;
	}
	
	public int getWidth() {
		return width;
	}
	
	/**
	 * Converts grid units by multiplying with DashboardsController.STEP_WIDTH; for example, posX 3
	 * gives 3 × STEP_WIDTH. The Y and height variants scale by STEP_HEIGHT instead.
	 */
	public int getPosXPerc() {

		return posX * DashboardsController.STEP_WIDTH;

	}

	public int getPosYPerc() {

		return posY * DashboardsController.STEP_HEIGHT;

	}

	public int getWidthPerc() {

		return width * DashboardsController.STEP_WIDTH;

	}

	public int getHeightPerc() {

		return height * DashboardsController.STEP_HEIGHT;

	}
	
	public Query getQuery() {
		return query;
	}
	

	public int getTabId() {
		return tabId;
	}

	public boolean isRefreshNextQuery() {
		return refreshNextQuery;
	}

	public void setRefreshNextQuery(boolean refresh) {
		this.refreshNextQuery = refresh;
	}
	
	/**
	 * Required keys are read with getString, getInt, getBoolean, getJSONObject or getJSONArray,
	 * which throw JSONException when a key is missing or has the wrong type, so one absent field
	 * aborts the whole parse.
	 */
	public static File createFromJson(JSONObject object, long elementId) throws JSONException, IOException {
		File file = new File();

		if (object.has("backgroundColor"))
			file.backgroundColor = object.getString("backgroundColor");

		file.blockType = object.getString("blockType");

		if (object.has("columnGroups")) {
			JSONArray columnGroupsObject = object.getJSONArray("columnGroups");
			file.columnGroups.clear();
			if (columnGroupsObject != null) {
				for (int i=0; i<columnGroupsObject.length(); i++)
					file.columnGroups.add(ColumnGroup.createFromJson(columnGroupsObject.getJSONObject(i)));
			}
		}
		JSONArray columnsObject = object.getJSONArray("columns");
		file.columns.clear();
		if (columnsObject != null) {
			for (int i=0; i<columnsObject.length(); i++) {
				Column col = Column.createFromJson(columnsObject.getJSONObject(i));
				
				file.columns.add(col);
			}
		}

		file.dashboardId = object.getInt("dashboardId");
		
		JSONArray datasourcesObject = object.getJSONArray("dataSources");
		if (datasourcesObject != null) {
			for (int i=0; i<datasourcesObject.length(); i++)
				file.dataSources.add(Datasource.createFromJson(datasourcesObject.getJSONObject(i)));
		}
		
		file.editable = object.getBoolean("editable");
		
		JSONArray filtersObject = object.getJSONArray("filters");
		if (filtersObject != null){
			for (int i=0; i<filtersObject.length(); i++) {
				file.filters.add(Filter.createFromJson(filtersObject.getJSONObject(i)));
			}
		}

		// Two default Filter instances are appended after the parsed ones, so they are serialized
		// along with them in every request body that generateFileEntity builds.
		file.filters.add(new Filter());		
		file.filters.add(new Filter());

		file.height = object.getInt("height");
		file.hideHeader = object.getBoolean("hideHeader");
		file.id = object.getInt("id");
		file.idDimension = object.getInt("idDimension");
		
		file.inputColor = object.getString("inputColor");
		file.inputFontFamily = object.getString("inputFontFamily");
		file.inputFontStyle = object.getString("inputFontStyle");
		file.inputFontWeight = object.getString("inputFontWeight");
		file.inputSize = object.getInt("inputSize");
		file.inputTextAlign = object.getString("inputTextAlign");
		
		file.isDetail = object.getBoolean("isDetail");
		file.isMultiselection = object.getBoolean("isMultiselection");
		
		file.labelColor = object.getString("labelColor");
		file.labelFontFamily = object.getString("labelFontFamily");
		file.labelFontStyle = object.getString("labelFontStyle");
		file.labelFontWeight = object.getString("labelFontWeight");
		file.labelSize = object.getInt("labelSize");
		file.labelTextAlign = object.getString("labelTextAlign");
		
		file.limit = object.getInt("limit");
		if (object.has("tabId")) {
			file.tabId = object.getInt("tabId");
		}
		
		JSONArray linkObject = object.getJSONArray("links");
		if (linkObject != null){
			for (int i=0; i<linkObject.length(); i++)
				file.links.add(Link.createFromJson(linkObject.getJSONObject(i)));
		}
		
		
		JSONObject localizedNamesObject = object.getJSONObject("localizedNames");
		// names() returns null for an object with no keys; the check below then leaves
		// localizedNames empty.
		JSONArray jsArray = localizedNamesObject.names();		

		if (jsArray != null) {
			String key;
			String value;

			for (int i = 0; i < jsArray.length(); i++) {
				key = jsArray.getString(i);
				value = localizedNamesObject.getString(key);
				file.localizedNames.put(key, value);
			}
		}
		
		
		file.posX = object.getInt("posX");
		file.posY = object.getInt("posY");
		file.position = object.getInt("position");
		
		file.rest = object.getBoolean("rest");
		file.showFilters = object.getBoolean("showFilters");
		file.showPagination = object.getBoolean("showPagination");
		file.showRowNumbers = object.getBoolean("showRowNumbers");
		file.showSelectionCheckbox = object.getBoolean("showSelectionCheckbox");
		file.showTotals = object.getBoolean("showTotals");
		file.skipCache = object.getBoolean("skipCache");
		
		if (object.has("textColor"))
			file.textColor = object.getString("textColor");
		else 
			file.textColor = "#000000";
		
		file.useGlobalFilter = object.getBoolean("useGlobalFilter");
		file.viewColumns = object.getInt("viewColumns");
		file.width = object.getInt("width");

		file.elementId = elementId;
		
		// Colors come as #RRGGBBAA; move the alpha to the front (#AARRGGBB)
		if (file.backgroundColor != null && file.backgroundColor.length() == 9) 
			file.backgroundColor = "#" + file.backgroundColor.substring(7, 9) + file.backgroundColor.substring(1, 7); 

		// For example, #11223344 becomes #44112233 by taking characters 7–8 and then 1–6;
		// seven-character #RRGGBB values fail the length test and are kept unchanged.
		if (file.inputColor != null && file.inputColor.length() == 9) 
			file.inputColor = "#" + file.inputColor.substring(7, 9) + file.inputColor.substring(1, 7);

		if (file.labelColor != null && file.labelColor.length() == 9) 
			file.labelColor = "#" + file.labelColor.substring(7, 9) + file.labelColor.substring(1, 7);

		if (file.textColor != null && file.textColor.length() == 9) 
			file.textColor = "#" + file.textColor.substring(7, 9) + file.textColor.substring(1, 7);
		
		return file;
	}

	/**
	 * Saves the current rows before replacing the query, then inserts them at index 0 of the new
	 * result. So after loading offset 0 and then offset 50, the first page's rows come before the
	 * second page's rows. If the request or the parse throws, file.query keeps its old value.
	 */
	public static void updateQuery(File file) throws JSONException, IOException {
		String url = Utils.URL + "/ErpCloud/report/query";
		List<List<Object>> rows = null;

		// On the first call there is no query yet, so nothing is prepended.
		if(file.getQuery() != null) {
			rows = file.getQuery().getRows();
		}

		// The body comes from generateFileEntity and is posted with the token held in
		// SessionController.CURRENT_TOKEN.
		Query query = Query.createFromJson(WebServiceController.query(url, SessionController.CURRENT_TOKEN, generateFileEntity(file), "POST"));

		file.query = query;

		if(rows != null) {
			file.getQuery().getRows().addAll(0, rows);
		}
	}

	/**
	 * Builds the request JSON by string concatenation, so the keys, their order and their
	 * spelling, including ordenableColumns, are exactly as written here. The output of each
	 * column, datasource and filter toJson is inserted verbatim.
	 */
	private static String generateFileEntity(File file) {
		String entity = "{" + "\"block\":" + file.getId() + "," + "\"columns\":[";
		StringBuilder columnsForQuery = new StringBuilder();
		StringBuilder orderableColumns = new StringBuilder();

		for(Column column : file.getColumns()) {
			if(columnsForQuery.length() > 0) {
				columnsForQuery.append(",");
			}
			
			columnsForQuery.append(column.toJson());

			// Columns with a non-empty sort direction are serialized a second time into
			// ordenableColumns. For example, three columns where only the second is sorted give
			// three entries in columns and one in ordenableColumns.
			if(column.getSortDirection().equals("") == false) {
				if(orderableColumns.length() > 0) {
					orderableColumns.append(",");
				}
				orderableColumns.append(column.toJson());
			}
		}
		entity += columnsForQuery.toString();
		entity += "],\"dashboard\":" + file.getDashboardId() + "," + "\"datasources\":[";
		StringBuilder dataSources = new StringBuilder();
		for(Datasource datasource : file.getDataSources()) {
			if(dataSources.length() > 0)
				dataSources.append(",");
			
			dataSources.append(datasource.toJson());
		}
		entity += dataSources.toString();
		entity += "], \"elementId\":" + Utils.str(String.valueOf(file.elementId)) + "," + "\"filters\":[";

		StringBuilder filtersForQuery = new StringBuilder();
		for(Filter filter : file.filters) {
			if(filtersForQuery.length() > 0)
				filtersForQuery.append(",");
			
			filtersForQuery.append(filter.toJson());
		}
		entity += filtersForQuery.toString();
		// id is always 1, and rest, skipCache and totals are always false, whatever the block's
		// own rest and skipCache fields hold; limit, offset and refresh come from the instance.
		entity += "]," + "\"id\":1," + "\"limit\":" + file.getLimit() + "," + "\"offset\":" + file.offset + "," + "\"ordenableColumns\":[" + 
				  orderableColumns + "]," + "\"refresh\":" + file.isRefreshNextQuery() + ",\"rest\":false," + "\"skipCache\":false," + "\"totals\":false}";
		return entity;
	}
}
