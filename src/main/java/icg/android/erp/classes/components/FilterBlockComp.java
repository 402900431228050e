/*
 * Holds a dashboard filter block parsed from server JSON: its layout in grid units, its
 * datasources, filters and links, and an optional calendarOptions flag string. createFromJson
 * builds the instance, moves date filters marked toDate "1" to the current date, clamps their
 * second date, and then appends one default Filter. shows reads calendarOptions to decide which
 * calendar modes are offered, and updateDates combines showDates and showFilters into one flag.
 */
package icg.android.erp.classes.components;

import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.links.Link;
import icg.android.erp.dashboards.DashboardsController;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterBlockComp {
	private String backgroundColor;
	private String blockType;
	private int dashboardId;
	private List<Datasource> dataSources;
	private List<Filter> filters;
	private int height;
	private boolean hideHeader;
	private int id;
	private int idDimension;
	private boolean isDetail;
	private HashMap<String, String> localizedNames;
	private int posX;
	private int posY;
	private int position;
	private boolean showDates;
	private boolean showFilters;
	private boolean showPagination;
	private boolean skipCache;
	private boolean useGlobalFilter;
	private int width;
	private int tabId;
	private List<Link> links;
	private String calendarOptions;
	
	/**
	 * Option codes for shows; each code reads the character at code minus one in calendarOptions,
	 * so DAY reads index 0 and RANGE reads index 5.
	 */
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;
	public static final int QUARTER = 4;
	public static final int YEAR = 5;
	public static final int RANGE = 6;

	/**
	 * The lists and the map are created here so createFromJson can add to them directly.
	 */
	public FilterBlockComp() {
		dataSources = new ArrayList<Datasource>();
		filters = new ArrayList<Filter>();
		links = new ArrayList<Link>();
		localizedNames = new HashMap<String, String>();
	}
	
	public String getBackgroundColor() {
		return backgroundColor;
	}
	
	public String getBlockType() {
		return blockType;
	}
	
	public int getDashboardId() {
		return dashboardId;
	}
	
	public List<Datasource> getDataSources() {
		return dataSources;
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

	public boolean isDetail() {
		return isDetail;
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
	
	/**
	 * Multiplies grid units by DashboardsController.STEP_WIDTH, as File does; the Y and height
	 * variants scale by STEP_HEIGHT.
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
	
	public int getPosition() {
		return position;
	}

	public boolean isShowDates() {
		return showDates;
	}

	public boolean isShowFilters() {
		return showFilters;
	}

	public boolean isShowPagination() {
		return showPagination;
	}

	public boolean isSkipCache() {
		return skipCache;
	}

	public boolean isUseGlobalFilter() {
		return useGlobalFilter;
	}
	
	public int getWidth() {
		return width;
	}

	public int getTabId() {
		return tabId;
	}

	public List<Link> getLinks() {
		return links;
	}

	public String getCalendarOptions() {
		return calendarOptions;
	}

	public void setCalendarOptions(String calendarOptions) {
		this.calendarOptions = calendarOptions;
	}
	
	/**
	 * Returns false only when showDates is false and showFilters is true; for example, showDates
	 * false with showFilters false still returns true.
	 */
	public boolean updateDates(){
		boolean update = false;
		
		if (isShowDates())
			update = true;
		else if (!isShowFilters())
			update = true;
		
		return update;
	}

	// calendarOptions is a string of '0'/'1' flags, one per option from DAY to RANGE
	public boolean shows(int option) {
		// Null or empty means every option is shown. Otherwise the string must reach the option's
		// index: "110001" shows DAY, WEEK and RANGE and hides MONTH, QUARTER and YEAR, while a
		// five-character string throws StringIndexOutOfBoundsException when RANGE is asked for.
		if (calendarOptions == null || calendarOptions.equals(""))			
			return true;
		else {
			switch (option) {
			case DAY:
				return calendarOptions.charAt(0)=='1';
			case WEEK:
				return calendarOptions.charAt(1)=='1';
			case MONTH:
				return calendarOptions.charAt(2)=='1';
			case QUARTER:
				return calendarOptions.charAt(3)=='1';
			case YEAR:
				return calendarOptions.charAt(4)=='1';
			case RANGE:
				return calendarOptions.charAt(5)=='1';
			}
			// Any code outside DAY through RANGE is reported as hidden.
			return false;			
		}
	}

	/**
	 * Required keys use getX calls that throw JSONException when absent. backgroundColor, tabId
	 * and calendarOptions are optional and otherwise stay null or zero. Unlike File, colors are
	 * kept exactly as received, with no alpha reordering.
	 */
	public static FilterBlockComp createFromJson(JSONObject object) throws JSONException {
		FilterBlockComp filterBlock = new FilterBlockComp();

		if (object.has("backgroundColor"))
			filterBlock.backgroundColor = object.getString("backgroundColor");
		
		filterBlock.blockType = object.getString("blockType");
		
		filterBlock.dashboardId = object.getInt("dashboardId");
		
		JSONArray datasourcesObject = object.getJSONArray("dataSources");
		if (datasourcesObject != null) {
			for (int i=0; i<datasourcesObject.length(); i++)
				filterBlock.dataSources.add(Datasource.createFromJson(datasourcesObject.getJSONObject(i)));
		}
		
		JSONArray filtersObject = object.getJSONArray("filters");
		if (filtersObject != null){
			for (int i=0; i<filtersObject.length(); i++) {

				Filter filter = Filter.createFromJson(filtersObject.getJSONObject(i));
				
				// Only filters whose dateRange maps toDate to "1" are adjusted; their dateValue
				// becomes the current date in yyyy/M/d form, where month and day carry no zero
				// padding.
				if (filter.getDateRange().containsKey("toDate")) {
					if (filter.getDateRange().get("toDate").equals("1")) {
						// Comprobamos que la fecha del filtro no sea anterior a la fecha actual
						filter.setDateValue(DateUtils.getDateAsString(DateUtils.getCurrentDate(), "yyyy/M/d"));
						// A second date earlier than DateUtils.getCurrentDate(), or one the
						// formatter cannot parse, is replaced by the new dateValue; a null second
						// date is left as it is.
						if (filter.getDateValue2() != null) {
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());

							try {
								Date date2 = formatter.parse(filter.getDateValue2());
								if (date2.getTime() < DateUtils.getCurrentDate().getTime()) {
									filter.setDateValue2(filter.getDateValue());								
								}
							} catch (Exception e) {
								filter.setDateValue2(filter.getDateValue());								
							}
						}						
					}
				}
				
				filterBlock.filters.add(filter);
			}
		}
		// One default Filter is appended after the parsed ones, where File appends two.
		filterBlock.filters.add(new Filter());	
								
		filterBlock.height = object.getInt("height");
		filterBlock.hideHeader = object.getBoolean("hideHeader");
		filterBlock.id = object.getInt("id");
		filterBlock.idDimension = object.getInt("idDimension");
		
		filterBlock.isDetail = object.getBoolean("isDetail");

		JSONObject localizedNamesObject = object.getJSONObject("localizedNames");
		JSONArray jsArray = localizedNamesObject.names();

		if (jsArray != null) {
			String key;
			String value;

			for (int i = 0; i < jsArray.length(); i++) {
				key = jsArray.getString(i);
				value = localizedNamesObject.getString(key);
				filterBlock.localizedNames.put(key, value);
			}
		}

		filterBlock.posX = object.getInt("posX");
		filterBlock.posY = object.getInt("posY");
		filterBlock.position = object.getInt("position");
		filterBlock.showDates = object.getBoolean("showDates");		
		filterBlock.showFilters = object.getBoolean("showFilters");
		filterBlock.showPagination = object.getBoolean("showPagination");
		filterBlock.skipCache = object.getBoolean("skipCache");
		filterBlock.useGlobalFilter = object.getBoolean("useGlobalFilter");
		filterBlock.width = object.getInt("width");
		
		JSONArray linkObject = object.getJSONArray("links");
		if (linkObject != null) {
			for (int i=0; i<linkObject.length(); i++)
				filterBlock.links.add(Link.createFromJson(linkObject.getJSONObject(i)));			
		}
		
		if (object.has("tabId"))
			filterBlock.tabId = object.getInt("tabId");
		
		// Without this key calendarOptions stays null, which makes shows report every option as
		// available.
		if (object.has("calendarOptions"))
			filterBlock.calendarOptions = object.getString("calendarOptions");
		
		return filterBlock;
	}
}
