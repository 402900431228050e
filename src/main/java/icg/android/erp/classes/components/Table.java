/*
 * Holds one dashboard table block: its layout, display flags, data sources, links, filters and
 * columns, plus the Query returned by the report service and the paging state around it.
 * createFromJson builds an instance, and updateQuery then builds a request body with
 * generateTableEntity, posts it to the report query endpoint, stores the parsed Query and derives
 * totalPages from the first total and the page limit. paginate fetches later pages with the same
 * body builder and appends their rows to that Query. currentPage, limit and forcedlimit feed the
 * limit and offset of every request, and generateTableEntity itself changes currentPage and
 * forcedlimit. Members that read the Query, such as getColumnInPositionFromMetadata and paginate's
 * row append, need updateQuery to have run first.
 */
package icg.android.erp.classes.components;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.dimensions.DimensionSelector;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.FrontendHeader;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.ColumnGroup;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Table {

	private int id;
    private int dashboardId;
    private int posX;
    private int posY;
    private int width;
    private int height;	
	private boolean useGlobalFilter;
    private String backgroundColor;
	private boolean hideHeader;
	private boolean skipCache;
	private boolean showPagination;
	
	private final HashMap<String, String> localizedNames;
	private final List<Datasource> dataSources;
	private final List<Filter> filters;
	
	private int idDimension;
	private boolean isDetail;
	private int limit;
	private boolean showTotals;
	private boolean showFilters;
	private boolean editable;
	private boolean showRowNumbers;
	private boolean showSelectionCheckbox;
	private boolean isMultiselection;
	private int position;
	private String name = "";
	
	private final List<ColumnGroup> columngroups;
	private final List<Column> columns;
	
	private String blockType;
	private boolean rest;
	
	private Query query;
	/**
	 * Zero-based page index; getOffset multiplies it by limit, and generateTableEntity may
	 * overwrite it when a forced limit is consumed.
	 */
	private int currentPage;
	/**
	 * Set only by updateQuery, as the page count rounded up from the first total of the returned
	 * Query.
	 */
	private int totalPages;
	
	private final List<Link> links;
	/**
	 * Scratch list refilled on each updateQuery with the fixed sizes of the old headers, so they
	 * can be reapplied by index to the new headers.
	 */
	private final List<Integer> previousHeaderWidths;

    private int tabId;
    
    /**
     * A one-shot row count: when above zero, the next generateTableEntity call without
     * fromDimension sends it as the limit and resets it to 0.
     */
    private int forcedlimit;
	
	private boolean refreshNextQuery; //to indicate in the table that it must refresh its query
    
	private final List<Attribute> unknownAttributes;
	
    private int idAttributeSelectorDetail;
    private int idDimensionSelectorDetail;
    
	/**
	 * Set to true by updateQuery; while true, paginate still sends its request but discards the
	 * returned rows.
	 */
	private boolean stopLoadingPages = false;

	//to use as a parameter inside the tables on the query generation
	private long elementId = 0;
	
	
	public int getId(){
		return id;
	}
	
	public int getDashboardId() { return dashboardId; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getWidth() {return width; }

	public int getHeight() {return height; }

	/**
	 * Multiplies the grid coordinate by the dashboard step constant; the next three getters do the
	 * same for posY, width and height.
	 */
	public int getPosXPerc() { return posX * DashboardsController.STEP_WIDTH; }

	public int getPosYPerc() { return posY * DashboardsController.STEP_HEIGHT; }

	public int getWidthPerc() { return width * DashboardsController.STEP_WIDTH; }

	public int getHeightPerc() { return height * DashboardsController.STEP_HEIGHT; }

	public boolean getUseGlobalFilter() {return useGlobalFilter; }

	public String getBackgroundColor() {return backgroundColor; }

	public boolean getHideHeader() {return hideHeader; }

	public boolean getSkipCache() {return skipCache; }

	public boolean getShowPagination() {return showPagination; }


	/**
	 * These list and map getters return the fields themselves, so changes made by callers act
	 * directly on this table.
	 */
	public HashMap<String, String> getLocalizedNames() { 	return localizedNames; }

	public List<Datasource> getDataSources() {	return dataSources; }

	public List<Filter> getFilters() {	return filters; }

	/**
	 * Each filter is passed through Filter.clone into a new list, so adding or removing entries in
	 * the result leaves this table's filter list unchanged.
	 */
	public List<Filter> getFiltersCloned(){
		List<Filter> tempFilters = new ArrayList<>();

		for(Filter filter: filters){
			tempFilters.add(filter.clone());
		}

		return tempFilters;
	}

	public int getIdDimension() { return idDimension; }

	public boolean getIsDetail() { return isDetail; }

	public int getLimit() { return limit; }

	public boolean getShowTotals() { return showTotals; }

	public boolean getShowFilters() { return showFilters; }

	public boolean getEditable() { return editable; }

	public boolean getShowRowNumbers() { return showRowNumbers; }

	public boolean getShowSelectionCheckbox() { return showSelectionCheckbox; }

	public boolean getIsMultiselection() {	return isMultiselection; }

	public int getPosition() { return position; }

	public List<ColumnGroup> getColumngroups() {	return columngroups; }

	public List<Column> getColumns() {	return columns; }

	public String getBlockType() { return blockType; }

	public boolean getRest() { return rest; }

	public Query getQuery() {return query;}

	public void setQuery(Query value) {query = value;}

	/**
	 * Row offset of the current page, e.g. page 2 with limit 50 gives 100.
	 */
	public int getOffset(){
		return currentPage * limit;
	}
	
	public void setForcedLimit(int pageSize){
		forcedlimit = pageSize;
	}

	public int getForcedLimit(){	return forcedlimit; }

	public int getCurrentPage() {return currentPage;}

	public void setCurrentPage(int value) {currentPage = value;}

	public int getTotalPages(){ return totalPages; }

	public List<Link> getLinks() {return links;}

	public int getTabId(){ return tabId; }

	public boolean isRefreshNextQuery() { return refreshNextQuery; }

	public void setRefreshNextQuery(boolean refreshNextQuery) { this.refreshNextQuery = refreshNextQuery;}

	public int getIdDimensionSelectorDetail() { return idDimensionSelectorDetail;	}

	public int getIdAttributeSelectorDetail() { return idAttributeSelectorDetail; }

	public List<Attribute> getUnknownAttributes() { return unknownAttributes; }

	public void setStopLoadingPages(boolean state){this.stopLoadingPages = state;}

	public String getName(){return name;}

	public Table(){
		localizedNames = new HashMap<>();
		dataSources = new ArrayList<>();
		filters = new ArrayList<>();
		columngroups = new ArrayList<>();
		columns = new ArrayList<>();
		links = new ArrayList<>();
		previousHeaderWidths = new ArrayList<>();
		unknownAttributes = new ArrayList<>();
	}

	/**
	 * True when any link has this table's id as its blockId1; false when there are no links.
	 */
	public boolean hasLinkedChilds(){
		boolean hasChilds = false;

		if(!links.isEmpty())
			for(Link link: links){
				if(link.getBlockId1() == getId()){
					hasChilds = true;
					break;
				}
			}

		return hasChilds;
	}

	/**
	 * Keys read with getInt, getBoolean, getString, getJSONObject or getJSONArray are required,
	 * and org.json throws JSONException when one is absent; only backgroundColor, name,
	 * columnGroups, tabId and both selector-detail ids are guarded by has(). The elementId
	 * argument is stored for later use in request bodies.
	 */
	static public Table createFromJson(JSONObject jSon, long elementId) throws JSONException, IOException {	
		
		Table table = new Table();
		table.id = jSon.getInt("id");
		table.dashboardId = jSon.getInt("dashboardId");
		table.posX = jSon.getInt("posX");
		table.posY = jSon.getInt("posY");
		table.width = jSon.getInt("width");
		table.height = jSon.getInt("height");
		table.useGlobalFilter = jSon.getBoolean("useGlobalFilter");
		if (jSon.has("backgroundColor"))
			table.backgroundColor = jSon.getString("backgroundColor");
		table.hideHeader = jSon.getBoolean("hideHeader");
		table.skipCache = jSon.getBoolean("skipCache");
		table.showPagination = jSon.getBoolean("showPagination");

		
		// names() returns null for an empty object, which leaves localizedNames empty.
		JSONObject names = jSon.getJSONObject("localizedNames");
		JSONArray jSonCodes =  names.names();
		if (jSonCodes != null){
			for (int j = 0; j < jSonCodes.length(); j++){
				String code = jSonCodes.getString(j);
				String name = names.getString(code);
				table.localizedNames.put(code, name);
			}
		}
		
		JSONArray jSonDatasources = jSon.getJSONArray("dataSources");
		if (jSonDatasources != null){
			for (int j = 0; j < jSonDatasources.length(); j++)
				table.dataSources.add(Datasource.createFromJson(jSonDatasources.getJSONObject(j)));
		}

		JSONArray jSonLinks = jSon.getJSONArray("links");
		if (jSonLinks != null){
			for (int j = 0; j < jSonLinks.length(); j++)
				table.links.add(Link.createFromJson(jSonLinks.getJSONObject(j)));
		}
		
		table.idDimension = jSon.getInt("idDimension");
		table.isDetail = jSon.getBoolean("isDetail");
		table.limit = jSon.getInt("limit");
		table.showTotals = jSon.getBoolean("showTotals");
		table.showFilters = jSon.getBoolean("showFilters");
		table.editable = jSon.getBoolean("editable");
		table.showRowNumbers = jSon.getBoolean("showRowNumbers");
		table.showSelectionCheckbox = jSon.getBoolean("showSelectionCheckbox");
		table.isMultiselection = jSon.getBoolean("isMultiselection");
		table.position = jSon.getInt("position");

		if (jSon.has("name"))
			table.name = jSon.getString("name");

		// Column groups are replaced only when the key is present; otherwise the list stays empty.
		if (jSon.has("columnGroups")){
			JSONArray jSonColumnGroups = jSon.getJSONArray("columnGroups");
			table.columngroups.clear();
			if (jSonColumnGroups != null){
				for (int j = 0; j < jSonColumnGroups.length(); j++)
					table.columngroups.add(ColumnGroup.createFromJson(jSonColumnGroups.getJSONObject(j)));
			}
		}
		
		JSONArray jSonColumns = jSon.getJSONArray("columns");
		table.columns.clear();
		if (jSonColumns != null){
			for (int j = 0; j < jSonColumns.length(); j++){
				Column column = Column.createFromJson(jSonColumns.getJSONObject(j));
				table.columns.add(column);
			}

		}
		
		JSONArray jSonFilters = jSon.getJSONArray("filters");
		if (jSonFilters != null){
			for (int j = 0; j < jSonFilters.length(); j++){
				table.filters.add(Filter.createFromJson(jSonFilters.getJSONObject(j)));
			}
		}
		// Two default Filters always follow the parsed ones, so filters holds at least two
		// entries; with no parsed filters, filters.get(0) is one of these and is the one
		// changeDateRange writes to.
		table.filters.add(new Filter());
		table.filters.add(new Filter());
		table.blockType = jSon.getString("blockType");
		table.rest = jSon.getBoolean("rest");
		
		if (jSon.has("tabId"))
			table.tabId = jSon.getInt("tabId");
		
		if (jSon.has("idAttributeSelectorDetail"))
			table.idAttributeSelectorDetail = jSon.getInt("idAttributeSelectorDetail");

		if (jSon.has("idDimensionSelectorDetail"))
			table.idDimensionSelectorDetail = jSon.getInt("idDimensionSelectorDetail");

		table.elementId = elementId;
		
		return table;
	}
	
	

	/**
	 * Any rows that paginate fetches after this call are discarded, because stopLoadingPages is
	 * set first. The old column widths are kept across the refresh, and the new Query and
	 * totalPages replace the old ones.
	 */
	public static void updateQuery(Table table) throws JSONException, IOException{
		table.setStopLoadingPages(true);

		String url = Utils.URL + "/ErpCloud/report/query";

		// On the first call query is still null, so no widths are recorded and none are reapplied.
		if (table.query != null) {
			table.previousHeaderWidths.clear();
			for(Column header: table.query.getHeaders()){
				if(header != null)
					table.previousHeaderWidths.add(header.getFixedSize());
			}					
		}
		
		table.query = Query.createFromJson(WebServiceController.query(url, SessionController.CURRENT_TOKEN, generateTableEntity(table), "POST"));
		
		// Widths go back by index: with saved widths [120, 80] and three new headers, the first
		// two take 120 and 80 and the third keeps its own size.
		if(!table.previousHeaderWidths.isEmpty())
			for(int index = 0; index < table.query.getHeaders().size(); index++){
				Column header = table.query.getHeaders().get(index);

				if(header != null)					
					if(index < table.previousHeaderWidths.size() && table.previousHeaderWidths.get(index) != null)
						header.setFixedSize(table.previousHeaderWidths.get(index));
			}		
				
		
		double qtyPage;
    	
    	// With a first total of 120 and limit 50 this gives 2.4; with no totals the table has 0
    	// pages.
    	if(!table.query.getTotals().isEmpty())
    		qtyPage = table.query.getTotals().get(0) * 1.0 / table.getLimit();
    	else
    		qtyPage = 0.0;
    	
    	// Rounds a fractional count up: 2.4 becomes 3.4, and the int cast below gives 3, while an
    	// exact 2.0 stays 2.
    	if(qtyPage % 1 != 0) qtyPage++;

		table.totalPages = (int)qtyPage;
	}
	
		
	/**
	 * Sets the page before building the body, so the request asks for that page's offset; query
	 * must already be set by updateQuery for the rows to be appended.
	 */
	public void paginate (int page) throws JSONException, IOException
	{			
		String url = Utils.URL + "/ErpCloud/report/query";
		currentPage = page;
				
		Query newQuery = Query.createFromJson(WebServiceController.query(url, SessionController.CURRENT_TOKEN, generateTableEntity(this), "POST"));

		// Rows are appended to the existing Query rather than replacing it, so the list grows page
		// by page.
		if(!stopLoadingPages)
			query.getRows().addAll(newQuery.getRows());
	}
	
	/**
	 * Shorthand for a normal paged request body, as used by updateQuery and paginate.
	 */
	private static String generateTableEntity(Table table) {
		return generateTableEntity(table, false);		
	}


	/**
	 * Writes the range into the first filter as text in "yyyy/M/d" form, so month and day carry no
	 * leading zero; the millisecond values are read in the device's default time zone by
	 * Calendar.getInstance.
	 */
	public void changeDateRange(long dateFrom, long dateTo){
		if (!filters.isEmpty() && filters.get(0)!=null){
			Calendar calendarDateFrom = Calendar.getInstance();
			calendarDateFrom.setTimeInMillis(dateFrom);
			Calendar calendarDateTo = Calendar.getInstance();
			calendarDateTo.setTimeInMillis(dateTo);
			filters.get(0).setDateValue(DateUtils.getDateAsString(calendarDateFrom.getTime(), "yyyy/M/d"));
			// A dateTo of zero or less turns the range into a single day by copying the first date
			// into the second value.
			if (dateTo > 0)
				filters.get(0).setDateValue2(DateUtils.getDateAsString(calendarDateTo.getTime(), "yyyy/M/d"));
			else
				filters.get(0).setDateValue2(filters.get(0).getDateValue());
		}

	}

	
	/**
	 * Generates the JSON string that represents onscreen table.
	 * @return full JSON table representation.
	 */
	public static String generateTableEntity(Table table, boolean fromDimension) {
        StringBuilder builder = new StringBuilder();
        
        int limit = 0;
        int offset = 0;
        
		builder.append("{\"block\":").append(table.getId()).append(",\"columns\":[");

        StringBuilder columnsBody = new StringBuilder();
        StringBuilder ordenationBuilder = new StringBuilder();
        
        // When no dimension matches idDimension, dim is null and every column keeps its own shown
        // flag even with fromDimension set.
        Dimension dim = Dimension.getFromId(table.getIdDimension());	        
        
        // Include the columns.
        for (Column column: table.columns) {
            // If fromDimension is set, only the dimension's primary key columns are shown; the original value is restored afterwards.
            boolean hideShown = column.getShown();
            if (fromDimension && dim != null)
                column.setShown(dim.getAttributesPK().contains(column.getAttributeId()));

            if (columnsBody.length() > 0)
                columnsBody.append(",");

            columnsBody.append(column.toJson());

            // Sorted columns are written again into ordenableColumns, using the same toJson output
            // as in the column list, including any shown override applied above.
            if (!column.getSortDirection().isEmpty()) {
                if (ordenationBuilder.length() > 0)
                    ordenationBuilder.append(",");

                ordenationBuilder.append(column.toJson());
            }

            // Restores the flag so the override only affects this one body.
            column.setShown(hideShown);
        }

		builder.append(columnsBody.toString());	        
		builder.append("],\"dashboard\":").append(table.getDashboardId()).append(",\"datasources\":[");

		StringBuilder datasourcesBuilder = new StringBuilder();

        for (Datasource dataSource: table.getDataSources()) {
            if (datasourcesBuilder.length() > 0) {
                datasourcesBuilder.append(",");
            }
            datasourcesBuilder.append(dataSource.toJson());
        }

        builder.append(datasourcesBuilder.toString());

        // Include the filters.
        builder.append("], \"elementId\":").append(Utils.str(String.valueOf(table.elementId))).append(",\"filters\":[");

        StringBuilder filtersBody = new StringBuilder();
        
        for (Filter filter: table.filters) {
            if (filtersBody.length() > 0)
                filtersBody.append(",");

            filtersBody.append(filter.toJson());
        }

        builder.append(filtersBody.toString());

        // A dimension request always sends limit 0 and offset 0, leaving currentPage and
        // forcedlimit untouched.
        if(!fromDimension){	        
	        limit = table.getLimit();	        
	        // The offset is taken before a forced limit changes currentPage, so with page 0, limit
	        // 50 and a forced limit of 150 the body asks for 150 rows from offset 0 and
	        // currentPage becomes 2 afterwards.
	        offset = table.getOffset();	 
	        
	        // A forced limit is used once and then reset. The current page becomes the last page
	        // it covers, so 150 rows at limit 50 leave page 2 and the next page asked for is 3.
	        if(table.forcedlimit > 0){
	        	table.setCurrentPage((table.forcedlimit - 1) / Math.max(table.limit, 1));
		        
		        limit = table.forcedlimit;
		        table.forcedlimit = 0;
	        }
        } else{
        	limit = 0;
        	offset = 0;
        }
        
        
        
		builder.append("],\"id\":1,\"limit\":").append(limit).append(",\"offset\":").append(offset).append(",\"ordenableColumns\":[");
		builder.append(ordenationBuilder);
		builder.append("],\"refresh\":").append(table.isRefreshNextQuery());
        
		builder.append(",\"rest\":").append(table.getRest());
		
        builder.append(",\"skipCache\":").append(table.getSkipCache()).append(",\"totals\":").append(table.getShowTotals()).append("}");

        return builder.toString();
    }
	
	/**
	 * Serialises the block description: filters and links are always written as empty arrays, and
	 * name and backgroundColor are left out; getModBlock writes the filters and name instead.
	 */
	public String toJson() {
		StringBuilder columnsBuilder = new StringBuilder();
		StringBuilder builder = new StringBuilder();

		for (Column column : this.columns) {
			if(columnsBuilder.length()>0)
				columnsBuilder.append(",");

			columnsBuilder.append(column.toJson());
		}


		builder.append("{\"@type\":\"BlockTable\",\"blockType\":\"Table\",\"columns\":[");
		builder.append(columnsBuilder);
		builder.append("],\"dashboardId\":").append(this.dashboardId).append(",\"dashboardsLaunch\":[],");

		StringBuilder datasourcesBuilder = new StringBuilder();

		for (Datasource dataSource : this.dataSources) {
			if(datasourcesBuilder.length()>0)
				datasourcesBuilder.append(",");

			datasourcesBuilder.append(dataSource.toJson());
		}

		builder.append("\"dataSources\":[").append(datasourcesBuilder.toString()).append("],");

		builder.append("\"editable\":").append(this.editable)
				.append(",\"elementId\":").append(Utils.str(String.valueOf(this.elementId)))
				.append(",\"filters\":[]").append(",\"height\":").append(this.height)
				.append(",\"hideHeader\":").append(this.hideHeader)
				.append(",\"id\":").append(this.id)
				.append(",\"idAttributeSelectorDetail\":").append(this.idAttributeSelectorDetail)
				.append(",\"idDimension\":").append(this.idDimension)
				.append(",\"idDimensionSelectorDetail\":").append(this.idDimensionSelectorDetail)
				.append(",\"isDetail\":").append(this.isDetail)
				.append(",\"isMultiSelect\":").append(this.isMultiselection)
				.append(",\"isMultiselection\":").append(this.isMultiselection)
				.append(",\"limit\":").append(this.limit)
				.append(",\"links\":[]")
				.append(",\"posX\":").append(this.posX)
				.append(",\"posY\":").append(this.posY)
				.append(",\"position\":").append(this.position)
				.append(",\"rest\":").append(this.rest)
				.append(",\"showFilters\":").append(this.showFilters)
				.append(",\"showPagination\":").append(this.showPagination)
				.append(",\"showRowNumbers\":").append(this.showRowNumbers)
				.append(",\"showSelectionCheckbox\":").append(this.showSelectionCheckbox)
				.append(",\"showTotals\":").append(this.showTotals)
				.append(",\"skipCache\":").append(this.skipCache)
				.append(",\"tabId\":").append(this.tabId)
				.append(",\"useGlobalFilter\":").append(this.useGlobalFilter)
				.append(",\"width\":").append(this.width)
				.append("}");
		return builder.toString();
	}

	/**
	 * Builds a standalone query body for the values of the given dimension's selectors, with null
	 * block and dashboard, offset 0, no limit and the empty filters from
	 * Filter.generateEmtpyFitlers.
	 */
	public String getFilterJsonQuery(Dimension dim){
		StringBuilder columnsBuilder = new StringBuilder().append("");
		StringBuilder datasourcesBuilder = new StringBuilder();
		StringBuilder ordenationBuilder = new StringBuilder();

		for (DimensionSelector dimSelector : dim.getDimensionSelector()) {
			Attribute attribute = Attribute.getFromId(dimSelector.getAttributeId());

			// Each selector's attribute must resolve, and it must have at least one type and one
			// source, because get(0) is read on both lists.
			String columnJson = Column.getColumnJsonQuery(1, dimSelector.isShown(), dimSelector.getAttributeId(), attribute.getTypes().get(0), dimSelector.getSortDirection());

			//Asegurarse de que siempre la columna de la clave vaya despues del campo de descripción
			if (attribute.getAttributeSources().get(0).isDescription() && (columnsBuilder.length() > 0))
				columnsBuilder.insert(0, columnJson + ",");
			else {
				if (columnsBuilder.length() > 0)
					columnsBuilder.append(",");
				
				columnsBuilder.append(columnJson);
			}


			// Only a positive sort direction is added to ordenableColumns, in selector order and
			// unaffected by the reordering above: with selectors [key, description], the column
			// list becomes "description,key".
			if(dimSelector.getSortDirection() > 0){
				if(ordenationBuilder.length() > 0)
    				ordenationBuilder.append(",");

				ordenationBuilder.append(columnJson);
			}
		}

		// For each primary-key attribute, the first link whose child attributes lack it triggers
		// one lookup of the data source for that attribute's main view, then the search stops;
		// with no links, or when every link lists the attribute, nothing is added.
		for (int attId : dim.getAttributesPK()) {
			for (Link link : this.links){
				if (!link.getChildAttributes().contains(attId)) {
					Attribute att = Attribute.getFromId(attId);
					Datasource datasource = Datasource.getFromMainViewId(att.getAttributeSources().get(0).getViewId(), att.getDimensionId());

					if (datasource!=null) {
						if(datasourcesBuilder.length()>0)
							datasourcesBuilder.append(",");
						datasourcesBuilder.append(datasource.toJson());
					}

					break;
				}
			}
		}

		// With no data source found the array is written as [null].
		if (datasourcesBuilder.length()==0)
			datasourcesBuilder.append("null");

		String body = "{\"block\": null,\"columns\":[" +
			columnsBuilder.toString() +
			"],\"dashboard\": null,\"database\": null,\"datasources\":[" +
			datasourcesBuilder.toString() +
			"],\"elementId\": \"" + this.elementId + "\",\"filters\":[" +
			Filter.generateEmtpyFitlers() +
			"],\"id\": 1,\"limit\": null,\"maxLimit\": null,\"offset\": 0,\"ordenableColumns\":[" +
			ordenationBuilder.toString() +
			"],\"refresh\": false,\"rest\": false,\"skipCache\": false,\"sourceDesign\":[],\"totals\": false}";

		return body;
	}

	/**
	 * Returns the first non-null header whose position matches, or null when none does.
	 */
	public static Column getHeaderByPosition(int position, Query query){
		for(Column header: query.getHeaders())
			if(header != null && header.getPosition() == position)
				return header;

		return null;
	}

	/**
	 * Returns a comma-separated list of "attributeId":value pairs with no enclosing braces, taken
	 * from every filter condition whose attribute is a child attribute of some link, or "" when
	 * there are no links.
	 */
	public String getLinkValuePKFromFilter() {
		StringBuilder builder = new StringBuilder();

		if (links.isEmpty())
			return "";
		
		for (Filter filter : this.filters)
			for (FilterRow row : filter.getFilterRows())
				for (FilterCondition condition : row.getFilterConditions())
					for (Link link : links)
					{
						if (link.getChildAttributes().contains(condition.getAttribute().getId()))
						{
							if(builder.length()>0)
								builder.append(",");
							
							// The value is appended as it comes from the condition, so attribute
							// 12 with value 5 gives "12":5; an attribute listed in two links is
							// written twice.
							builder.append("\"").append(condition.getAttribute().getId()).append("\":").append(condition.getValue());
						}
					}
		
		return builder.toString();
	}
	
	/**
	 * Asks the service to swap the row at targetPosition with its neighbour, the one before it
	 * when desc is set and the one after it otherwise, and returns the neighbour's position: desc
	 * with position 4 sends "4" and "3" and returns 3.
	 */
	public int swapSortableRows(boolean desc, int targetPosition){
			int newtargetposition = targetPosition;
		try{
			String url = Utils.URL + "/ErpCloud/report/swapSortableRows";

			if(desc)
				newtargetposition--;
			else
				newtargetposition++;

			StringBuilder buildeMod = new StringBuilder();
			buildeMod.append("{\"dashboard\":").append(this.getDashboardId()).append(",");
			buildeMod.append("\"elementId\":").append(Utils.str(String.valueOf(this.elementId))).append(",");
			buildeMod.append("\"modBlock\":").append(this.getModBlock()).append(",");
			buildeMod.append("\"value\":\"").append(targetPosition).append("\",");
			buildeMod.append("\"value2\":\"").append(newtargetposition).append("\"}");

			String query = buildeMod.toString();

			WebServiceController.doQuery(url, SessionController.CURRENT_TOKEN, query, "POST");

		}catch(IOException e){
			newtargetposition = -1;
		}

		return newtargetposition;

	}

	/**
	 * Builds the full block description sent with a row swap; unlike toJson it includes the
	 * current filters and name and an empty backgroundColor, and leaves out both selector-detail
	 * ids.
	 */
	private String getModBlock(){
		StringBuilder builder = new StringBuilder();
		StringBuilder columnsBuilder = new StringBuilder();
		StringBuilder backupBuilder = new StringBuilder();

		for (Column column : this.columns)
		{
			if(columnsBuilder.length()>0)
				columnsBuilder.append(",");
			
			columnsBuilder.append(column.toJson());
		}
		
		for (Datasource ds : this.getDataSources()) {
			if (backupBuilder.length()>0)
						backupBuilder.append(",");
					backupBuilder.append(ds.toJson());
		}
		
		StringBuilder filterBuilder =  new StringBuilder();	
		
		for (Filter filter : this.filters) {
			if(filterBuilder.length() > 0)
				filterBuilder.append(",");
			filterBuilder.append(filter.toJson());
		}
		
		
		builder.append("{\"@type\":\"BlockTable\"");
		builder.append(",\"backgroundColor\":\"\"");
		builder.append(",\"blockType\":\"Table\"");
		builder.append(",\"columns\":[").append(columnsBuilder).append("]");
		builder.append(",\"dashboardId\":").append(this.getDashboardId());
		builder.append(",\"dashboardsLaunch\":[]");
		builder.append(",\"dataSources\":[").append(backupBuilder).append("]");
		builder.append(",\"editable\":").append(this.getEditable());
		builder.append(",\"elementId\":").append(Utils.str(String.valueOf(this.elementId)));
		builder.append(",\"filters\":[").append(filterBuilder).append("]");
		builder.append(",\"height\":").append(this.getHeight());
		builder.append(",\"hideHeader\":").append(this.getHideHeader());
		builder.append(",\"id\":").append(this.getId());		
		builder.append(",\"idDimension\":").append(this.getIdDimension());		
		builder.append(",\"isDetail\":").append(this.getIsDetail());
		builder.append(",\"isMultiSelect\":").append(this.getIsMultiselection());
		builder.append(",\"isMultiselection\":").append(this.getIsMultiselection());
		builder.append(",\"limit\":").append(this.getLimit());
		builder.append(",\"links\":[]");
		builder.append(",\"name\":").append(Utils.str(this.getName()));
		builder.append(",\"posX\":").append(this.getPosX());
		builder.append(",\"posY\":").append(this.getPosY());
		builder.append(",\"position\":").append(this.getPosition());		
		builder.append(",\"rest\":").append(this.getRest());
		builder.append(",\"showFilters\":").append(this.getShowFilters());
		builder.append(",\"showPagination\":").append(this.getShowPagination());
		builder.append(",\"showRowNumbers\":").append(this.getShowRowNumbers());
		builder.append(",\"showSelectionCheckbox\":").append(this.getShowSelectionCheckbox());
		builder.append(",\"showTotals\":").append(this.getShowTotals());
		builder.append(",\"skipCache\":").append(this.getSkipCache());
		builder.append(",\"tabId\":").append(this.getTabId());
		builder.append(",\"useGlobalFilter\":").append(this.getUseGlobalFilter());
		builder.append(",\"width\":").append(this.getWidth());
		builder.append("}");
		
		return builder.toString();
	}
	
	/**
	 * Counts headers in the first row of frontend metadata depth-first, each parent followed by
	 * its sons: a parent A with sons a1 and a2, then a parent B, gives A=0, a1=1, a2=2, B=3. query
	 * and its metadata must be set, and that first row must be non-empty.
	 */
	public Column getColumnInPositionFromMetadata(int position){
		List<FrontendHeader> frontEndHeader = getQuery().getMetadata().getFrontendHeaders().get(0);
		int totalChilds = frontEndHeader.size();
		
		for(int i = 0; i < frontEndHeader.size(); i++)
			totalChilds += frontEndHeader.get(i).getSons().size();
		
		FrontendHeader fe;
		int fatherPosition = 0;
		fe = new FrontendHeader();
		for(int i = 0; i < totalChilds; i++){
			fe = frontEndHeader.get(fatherPosition);		
			if(i == position) return fe.getColumn();
			
			for(int j = 0; j < fe.getSons().size(); j++){
				FrontendHeader feChild = fe.getSons().get(j);				
				i++;
				if(i == position) return feChild.getColumn();
			}
			fatherPosition++;
		}
		
		// A position that is never reached, for example 7 in the case above, falls back to the
		// column of the last parent visited.
		return fe.getColumn();
	}
}
