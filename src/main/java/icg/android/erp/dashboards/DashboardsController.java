/*
 * Drives the Dashboards activity against the ERP cloud service. The constructor registers this
 * object as the session listener, so a successful login reaches onLog. onLog can build a hidden
 * link filter from the intent's extras, then loads the dashboard definition, shared catalogs and
 * an optional new entity on a background thread, and hands the blocks to a fresh DashboardLoader.
 * Later UI events look up table, file maintenance, filter and graphic blocks in that loader by id,
 * and redraws go through refreshControls on the UI thread. Most public methods dereference loader,
 * so they need a load to have started first.
 */
package icg.android.erp.dashboards;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.company.Company;
import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.metrics.Formula;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.draw.FileMaintenanceDashboard;
import icg.android.erp.draw.FilterDashboard;
import icg.android.erp.draw.GraphicDashboard;
import icg.android.erp.draw.TableDashboard;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.SessionListener;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.tax.Tax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardsController implements SessionListener {
	private Dashboards activity;
	public boolean isMaintenance;
	/**
	 * JSON of the block whose id equals the dashboard's mainBlockId; it is used to create a new
	 * entity and to find the record that deleteAndClose removes. It stays null when the dashboard
	 * has no mainBlockId or no block matches.
	 */
	private JSONObject modBlock;
	/**
	 * Link filter built from the intent's attribute lists. Its conditions are hidden, and after a
	 * new entity is created its "-1" values are replaced by the ids the server returns.
	 */
	private Filter filterToForce = null;
	/**
	 * True only when every attribute value passed in is "-1"; together with modBlock it triggers
	 * the newDashboardEntity request.
	 */
	private boolean isNewEntity = false;
	private Dashboard dashboardEntity;
	private String name = "";
	/**
	 * Read from the server response only for maintenance dashboards; feeds the required-attribute
	 * placeholders, the new-entity request and the maintenance title.
	 */
	private int dimensionId;
	
	/**
	 * Static layout units shared by all instances, set in setActivity from scaled screen sizes.
	 */
	public static int STEP_HEIGHT;
	public static int STEP_WIDTH;
	public static int MARGIN;
	private DashboardLoader loader;
	
	/**
	 * Dashboard type codes as the server sends them in the "type" field; only Maintenance is
	 * compared in this class.
	 */
	private enum DashboardType {
		Normal(1),
		Maintenance(2),
		Document(3),
		AccountEntryBook(4),
		Campaign(5);
		
		private DashboardType(int value) {}
		
		/**
		 * The constructor drops its argument, so the code comes from the ordinal: Maintenance has
		 * ordinal 1 and returns 2.
		 */
		private int getValue() {
			switch (ordinal()) {
				case 0: default: return 1;
				case 1: return 2;
				case 2: return 3;
				case 3: return 4;
				case 4: return 5;
			}
		}
	}
	
	DashboardsController() {
		// Must run before initSession so the login callback reaches this controller.
		Utils.SESSION.setListener(this);
	}
	
	public String getName() {
		return name;
	}
	
	public Dashboard getDashboard() {
		return dashboardEntity;
	}

	void setActivity(Dashboards activity) {
		this.activity = activity;
		DashboardsController.STEP_HEIGHT = ScreenHelper.getScaled(54);
		DashboardsController.MARGIN = ScreenHelper.getScaled(8);
		// Ten columns across the screen; for example, with a 1280 px width and a scaled margin of
		// 8, (1280 - 4) / 10 gives 127 by integer division.
		DashboardsController.STEP_WIDTH = (ScreenHelper.screenWidth - (DashboardsController.MARGIN / 2)) / 10;
	}

	void initSession() {
		// The outcome returns through onLog or onLogError.
		Utils.SESSION.login();
	}
	
	public int getDimensionId() {
		return dimensionId;
	}
	
	/**
	 * Called after login. It takes the link-filter path only when the activity already has a
	 * positive dashboard id and the intent carries idAttributes. Otherwise it does a plain load of
	 * Utils.DASHBOARD, whose sign selects a dashboard or a dimension.
	 */
	public void onLog(String token, String urlService) {
		//puede venir de documento
		if (activity.getIdDashboard() > 0 && activity.getIntent().hasExtra("idAttributes")) {
			// The three lists are parallel by index: loadDashboard reads attributeTypes and
			// attributeValues at every index of idAttributes, so they must be at least as long.
			ArrayList<String> idAttributes = activity.getIntent().getStringArrayListExtra("idAttributes");
			ArrayList<String> attributeTypes = activity.getIntent().getStringArrayListExtra("attributeTypes");
			ArrayList<String> attributeValues = activity.getIntent().getStringArrayListExtra("attributeValues");
			
			String startDate = "", endDate = "";
			if(activity.getIntent().hasExtra("startDate"))
				startDate = activity.getIntent().getStringExtra("startDate");
			
			if(activity.getIntent().hasExtra("endDate"))
				endDate = activity.getIntent().getStringExtra("endDate");
			
			
			// Each forced value is also shown in the floating filter, always with 1 as the second
			// argument.
			if (activity.getIntent().getBooleanExtra("showFilter", false)) {
				for (String value: attributeValues)
					activity.floatingFilter.addFilter(value, 1);
				
				activity.floatingFilter.show();
			}
			
			if (activity.getIntent().hasExtra("listIds")) 
				activity.navBarValues = activity.getIntent().getIntegerArrayListExtra("listIds");
			
			loadDashboard(Utils.DASHBOARD, idAttributes, attributeTypes, attributeValues, startDate, endDate);
		}
		else 
			loadDashboard(token, Utils.SPECTYPEID, urlService, Utils.DASHBOARD);	
		
		// Runs as soon as the background load has been started, not after it completes.
		activity.setIdDashboard(Utils.DASHBOARD);
	}
	
	//puede venir de documento
	public void loadDashboard(int id, ArrayList<String> idAttributes, ArrayList<String> attributeTypes, ArrayList<String> attributeValues, String startDate, String endDate) {
		
		// The first attribute creates the filter and receives the date range. Each later one is
		// appended as an EQUAL row to the first group of the first block. For example, ids
		// ["5","7"] with values ["10","-1"] give 5=10 plus a row 7=-1. A non-numeric id makes
		// parseInt throw NumberFormatException.
		filterToForce = null;
		for(int i = 0; i < idAttributes.size(); i++) {
			
			String value = attributeValues.get(i);
			String type = attributeTypes.get(i);
			if(filterToForce == null) {
				filterToForce = Filter.createLinkFilter(Integer.parseInt(idAttributes.get(i)), type, value, null);
				// An empty date string leaves that bound unset.
				if(!endDate.isEmpty())
					filterToForce.setDateValue2(endDate);
				if(!startDate.isEmpty())
					filterToForce.setDateValue(startDate);
			}
			else 
				filterToForce.getFilterBlocks().get(0).getFilterGroups().get(0).getFilterRows().add(FilterRow.createLinkFilter(Integer.parseInt(idAttributes.get(i)), type, value, "EQUAL", false, false));
		}
		
		// Every condition of the forced filter is marked invisible.
		if(filterToForce != null) {
			for(FilterRow fRow : filterToForce.getFilterRows())
				for(FilterCondition fCondition : fRow.getFilterConditions())
					fCondition.setVisible(false);
		}
		
		isNewEntity = isNewEntity(attributeValues);
		
		loadDashboard(SessionController.CURRENT_TOKEN, Utils.SPECTYPEID, Utils.URL, id);	
	}
	
	/**
	 * An empty list gives false. ["-1","-1"] gives true, and ["-1","3"] gives false at the first
	 * non "-1" value.
	 */
	private boolean isNewEntity(ArrayList<String> attributeValues) {
		if(attributeValues.isEmpty())
			return false;
		
		for(String value : attributeValues) {
			if(!value.equals("-1"))
				return false;
		}
		return true;
	}
	
	/**
	 * Known login messages become result codes 1 to 3. Any other message becomes code 4 with the
	 * text in the "error" extra, and only in that case is the progress dialog hidden. The activity
	 * finishes in every case.
	 */
	public void onLogError(String message) {
		Intent resultIntent = new Intent();	
		
		if(message.equals("Not found"))
			activity.setResult(1, resultIntent);
		else if(message.equals("Wrong user/password"))
			activity.setResult(2, resultIntent);
		else if(message.equals("Wrong dashboard"))
			activity.setResult(3, resultIntent);
		else {
			resultIntent.putExtra("error", message);		
			activity.setResult(4, resultIntent);
			activity.hideProgressDialog();
		}
			
		activity.finish();
	}
	
	/**
	 * The sign of dIndex chooses the request. -12 sends id -1 with dimensionId 12, and 30 sends id
	 * 30 with dimensionId -1. Zero counts as a dashboard id.
	 */
	private void loadDashboard(final String token, final int specTypeId, final String urlService, final int dIndex) {
		// Each load replaces the previous loader, so blocks looked up afterwards come from the
		// newest load.
		loader = new DashboardLoader();
		
		int dimId = -1, id = -1; 
		if (dIndex < 0) {
			id = -1;
			dimId = dIndex * -1;
		}
		else {
			id = dIndex;
			dimId = -1;
		}
		
		final int idDash = id;
		
		final String body = "{\"entity\":\"Dashboard\",\"specTypeId\":"+specTypeId+",\"input\":{ \"id\": "+id+", \"dimensionId\": "+dimId+"},\"output\":null,\"ids\":null}";

		// Everything below, including the network calls, runs on a background thread.
		Utils.runInBackground(() -> {
			try {
				JSONObject dashboard = WebServiceController.query(urlService + "/ErpCloud/report/list/Dashboard", token, body, "POST");
				JSONArray blocks = dashboard.getJSONArray("blocks");

				// The catalogs are loaded only when no company is loaded yet. The forced filter's
				// conditions get their Attribute objects inside this branch after the attributes
				// are loaded, so that binding happens only on that path.
				if(Company.current == null) {
					Company.current = Company.createFromJson(WebServiceController.query(urlService +"/ErpCloud/entityLoader/company", token, "", "GET"));

					if(Dimension.dimensions.isEmpty())
						Dimension.loadDimensions();
					if(Attribute.attributes.isEmpty())
						Attribute.loadAttributes();
					if(Datasource.datasources.isEmpty())
						Datasource.loadDatasources();
					if (Metric.metrics.isEmpty())
						Metric.loadMetrics();
					if(filterToForce != null) {
						for(FilterCondition fCondition : filterToForce.getFilterConditions())
							fCondition.setAttribute(Attribute.getFromId(fCondition.getAttributeId()));
					}
				}
				
				if (dashboard.has("name"))
					name = dashboard.getString("name");
				
				// Only the Maintenance type changes state here. dimensionId is read only in that
				// case, and a missing dimensionId key would throw JSONException.
				if (dashboard.has("type"))
					if (dashboard.getInt("type") == DashboardType.Maintenance.getValue()) {
						isMaintenance = true;
						activity.setMaintenanceDashboard();
						
						dimensionId = dashboard.getInt("dimensionId"); 
					}
				
				// A seller id of 0 falls back to the activity's sellerCode.
				int userId = activity.user.getSellerId();
				if(userId == 0)
					userId = activity.sellerCode;

				// Printing is enabled, and a Dashboard entity created, only when this user's
				// printable list contains this dashboard id; otherwise getDashboard returns null.
				if(SellerProfileDashboardList.profilePrintableDashboards.containsKey(userId) && SellerProfileDashboardList.profilePrintableDashboards.get(userId).contains(idDash)) {
					dashboardEntity = new Dashboard();
					loader.setDashboard(dashboardEntity);
					activity.allowPrint();
				}

				if(dashboard.has("mainBlockId")) {
					for (int i = 0; i < blocks.length(); i++) {
						JSONObject block = blocks.getJSONObject(i);
						if (block.has("id") && block.getInt("id") == dashboard.getInt("mainBlockId")) {
							modBlock = block;
							break;
						}
					}
				}
				
				// The server returns a map from attribute id to new id. Every forced condition
				// still holding "-1" takes its new value from it: with {"7":154}, the condition on
				// attribute 7 becomes "154".
				if(isNewEntity == true && modBlock != null) {
							
					String entityBody = "{\"dashboard\":"+idDash+",\"dimensionId\":"+dimensionId+",\"elementId\":\""+activity.getElementId()+"\",\"extraValues\":"+generateEmptyExtraValuesForRequiredAttributes()+", \"modBlock\":"+modBlock.toString()+"}";
					
					JSONObject ids = WebServiceController.query(urlService + "/ErpCloud/report/newDashboardEntity", token, entityBody, "POST").getJSONObject("ids");
					
					for(FilterRow fRow : filterToForce.getFilterRows())
						for(FilterCondition fCondition : fRow.getFilterConditions())
							if(fCondition.getValue() != null && fCondition.getValue().equals("-1")) {
								if(ids.has(String.valueOf(fCondition.getAttributeId()))) 
									fCondition.setValue(String.valueOf(ids.getInt(String.valueOf(fCondition.getAttributeId()))));	
							}
					activity.configureEntityMenu();
				}
				
				// The forced filter is given to the loader before initializeDashboard is called.
				if(filterToForce != null) 
					loader.setExternalFilter(filterToForce);
				
				loader.setActivity(activity);
				loader.initializeDashboard(blocks);

				// The maintenance title is set after the blocks are initialized.
				if (isMaintenance)
					loader.setMaintenanceTitle(dimensionId);

				if(dashboard.has("formulas")) {
					JSONArray formulas = dashboard.getJSONArray("formulas");
					
					for(int i = 0; i < formulas.length(); i++)
						Formula.createFromJson(formulas.getJSONObject(i));
				}
				
				activity.hideProgressDialog();
			} catch (IOException e) {
				// An IOException whose message is "401" clears the token and logs in again, which
				// leads back to onLog and a fresh load. Other IO errors and JSON errors hide the
				// progress dialog and show the message.
				if ("401".equals(e.getMessage())) {
					SessionController.CURRENT_TOKEN = "";
					initSession();
				} else {
					activity.hideProgressDialog();
					activity.showError(e.getMessage(), e);
				}
			} catch (JSONException e) {
				activity.hideProgressDialog();
				activity.showError(e.getMessage(), e);
			}
		});
	}
	
	/**
	 * Builds an extraValues JSON object with a placeholder for each required attribute of
	 * dimensionId, picked by the attribute's first type. Attributes 3 (String) and 9 (Integer)
	 * give {"3":"" ,"9":1 }. With no required attributes it returns the literal "null", which is
	 * inserted unquoted into the request body.
	 */
	private String generateEmptyExtraValuesForRequiredAttributes() {	
		StringBuilder extraValues = new StringBuilder();
		
		List<Attribute> attributes = Dimension.getRequiredAttributes(dimensionId);
		if(attributes.isEmpty())
			return "null";
		
		extraValues.append("{");
		
		String type;
		for(Attribute attribute : attributes) {
			// The comparison is > 1 because the opening brace is already in the builder.
			if(extraValues.length() > 1)
				extraValues.append(",");
			
			extraValues.append("\"");
			extraValues.append(attribute.getId());
			
			type = attribute.getTypes().get(0);
			
			if(type.equals("String") || type.equals("Text"))
				extraValues.append("\":\"\" ");
			else if(type.equals("BigDecimal") || type.equals("Float") || type.equals("Integer") || type.equals("Amount") || type.equals("Unit") || type.equals("Percentage") || type.equals("Time"))
				extraValues.append("\":1 ");
			else if(type.equals("Date") || type.equals("Datetime"))
				extraValues.append("\": \"1900-01-01\" ");
			else if(type.equals("Boolean"))
				extraValues.append("\":false ");
		}
		
		extraValues.append("}");
		
		return extraValues.toString();
	}
	
	/**
	 * The typed value is applied unless the popup was cancelled. Editing then ends, with true
	 * passed on cancel, and finishEditingCell's result is returned.
	 */
	public boolean changeTableValue(int index, String value, KeyboardPopupResultType resultType) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		
		if (resultType != KeyboardPopupResultType.CANCELED) 
			dash.changeCellValue(value, null, false);
		return dash.finishEditingCell(resultType == KeyboardPopupResultType.CANCELED);
	}
	
	/**
	 * Component names other than the two listed are ignored.
	 */
	public void clearEditingBackgroundFromCell(String component, int index) {
		if(component.equals("BlockTable"))
			loader.getTableDashboards().get(index).toggleNumericFieldEdition(false);
		else if(component.equals("BlockCardFile"))
			loader.getFileMaintenanceDashboards().get(index).finishEditingCell();
	}
	
	public void changeFileMaintenanceValue(int index, String value) {
		FileMaintenanceDashboard dash = loader.getFileMaintenanceDashboards().get(index);
		// This call passes the value with false; updateFileMaintenanceField passes a cell id with
		// the value instead.
		dash.changeCellValue(value, false, dash.getBlockCardFile().getDashboardId());
	}

	public void unselectCell(int index) {
		loader.getTableDashboards().get(index).finishEditingCell(true);
	}

	public void filterTable(int index, String text) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		// The null check covers an index that is not a table block.
		if(dash != null) {
			dash.applyFilter(text);
			refreshControls(index);
		}
	}

	public void changeFilterType(int index, int type) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		if(dash != null) {
			// The index is tried as a table first, then as a filter block. A changed filter
			// block's first filter is pushed to the other blocks without a UI update.
			if (dash.changeFilterType(type))
				refreshControls(index);
		}
		else {
			FilterDashboard filter = loader.getFilterDashboards().get(index);
			if(filter != null) {
				filter.changeFilterType(type);
				Filter filterUpdated = filter.getFilterBlockComp().getFilters().get(0);
				updateFiltersFromGlobal(filterUpdated, false);
			}
		}
	}

	public void sortTable(int colPosition) {
		refreshControls(colPosition);
	}

	public void reloadLinkedControl(final int colAttrId, final Query query, final int blockId) {
		// Filter updates for linked controls run on a background thread; failures are shown and
		// nothing is redrawn here.
		Utils.runInBackground(() -> {
			try {
				loader.updateFilters(colAttrId, query, blockId);
				hideConditionedTabs();
			}
			catch (IOException | JSONException e) {
				activity.showError(e.getMessage(), e);
			}
		});
	}
	
	/**
	 * Sends one PK object for each selected row: the link PK taken from the table's filter plus
	 * the first unknown attribute set to the row value. A link part "5":10, unknown attribute 8
	 * and rows [3,4] give {"5":10,"8":3},{"5":10,"8":4}.
	 */
	public void addAndReload(int index, List<Integer> selectedRows) {
		TableDashboard dashTable = loader.getTableDashboards().get(index);
		if(dashTable == null)
			return;
		
		StringBuilder pkValues = new StringBuilder();
		for(Integer i : selectedRows) {
			if(pkValues.length() > 0)
				pkValues.append(",");
			
			pkValues.append("{");
			pkValues.append(dashTable.getTable().getLinkValuePKFromFilter());

			if(!dashTable.getTable().getUnknownAttributes().isEmpty()) {
				pkValues.append(",\"");
				pkValues.append(dashTable.getTable().getUnknownAttributes().get(0).getId());
				pkValues.append("\":");
				pkValues.append(i);
			}
			pkValues.append("}");
		}
		
		addAndReload(dashTable, pkValues.toString());
	}

	public void addValuesAndReload(int index) {
		TableDashboard dash = loader.getTableDashboards().get(index);

		String pkValues = dash.getTable().getLinkValuePKFromFilter();
		// No request is sent when the filter yields no link PK.
		if (!pkValues.isEmpty())
			addAndReload(dash, "{"+pkValues+"}");
	}

	public void completePKValuesAndReload(int index, String pkValues) {
		TableDashboard dash = loader.getTableDashboards().get(index);

		String addValues = dash.getTable().getLinkValuePKFromFilter();
		if (!addValues.isEmpty())
			pkValues = pkValues.replace("}", ","+addValues+"}");
		addAndReload(dash, pkValues);
	}

	public void updateFileMaintenanceField(String idCell, String value, int blockId) {
		FileMaintenanceDashboard dash = loader.getFileMaintenanceDashboards().get(blockId);
		dash.changeCellValue(idCell, value, dash.getBlockCardFile().getDashboardId());
	}

	public void updateFileMaintenanceTaxes(List<Tax> taxes, String type, int blockId) {
		FileMaintenanceDashboard dash = loader.getFileMaintenanceDashboards().get(blockId);
		dash.changeTaxes(taxes, type);
	}

	public void fillFilter(int index, List<Integer> selectedValues, List<String> value2) {
		FilterDashboard filter = loader.getFilterDashboards().get(index);
		filter.updateFilterValue(selectedValues, value2);
		// The redraw targets the block being edited, not index.
		refreshControls(Utils.EDITING_ID);
	}

	public void updateCellValue(int index, List<Integer> selectedValues, List<String> value2) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		dash.updateCellValue(selectedValues, value2);
	}

	public void updateCellTaxes(List<Tax> taxes, String type, int index) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		dash.updateTaxes(taxes, type);
	}

	public void updateSpecialCellValue(int index, List<Integer> selectedValues, List<String> values) {
		TableDashboard dash = loader.getTableDashboards().get(index);
		dash.updateSpecialCellValue(selectedValues, values);
	}

	/**
	 * Serializes the table's columns, datasources and filters, plus the table itself as modBlock,
	 * and posts them with the PK values to create detail rows.
	 */
	private void addAndReload(TableDashboard dashTable, String pkValues) {
		StringBuilder datasources = new StringBuilder();
		StringBuilder columns = new StringBuilder();
		StringBuilder filters = new StringBuilder();
		
		//Columns
		for (Column col : dashTable.getTable().getColumns()) {
			if (columns.length() > 0)
				columns.append(",");
			columns.append(col.toJson());					
		}

		//Datasources
		for (Datasource datasource : dashTable.getTable().getDataSources()) {
			if (datasources.length() > 0)
				datasources.append(",");
			datasources.append(datasource.toJson());					
		}
		
		//Filters
		for (Filter filter : dashTable.getTable().getFilters()) {
			if (filters.length() > 0)
				filters.append(",");
			filters.append(filter.toJson());
		}

		final String body = "{\"id\":1,"+
				"\"dashboard\":"+activity.getIdDashboard()+","+
				"\"elementId\":\""+activity.getElementId()+"\","+
				"\"extraValues\":null,"+
				"\"block\":"+dashTable.getTable().getId()+" "+
				",\"modBlock\":"+dashTable.getTable().toJson()+","+
				"\"pkValues\":["+pkValues+"]," +
				" \"totals\":false," +
				" \"limit\":1," +
				"\"columns\":["+columns+"],"+
				"\"datasources\":["+datasources+"],"+
				"\"filters\":["+filters+"]}";

		final String urlService = Utils.URL + "/ErpCloud/report/newDimensionDetailEntity";

		// The activity is told to reload on close before the request is made.
		activity.reloadOnClose();
		Utils.runInBackground(() -> {
			try {
				JSONObject ob = WebServiceController.query(urlService, SessionController.CURRENT_TOKEN, body, "POST");
				// A resultSet makes the table refresh on its next query and redraws it. Blocks in
				// otherBlocksReloaded are parsed and dispatched to their owners.
				if (ob.has("resultSet")) {
					dashTable.getTable().setRefreshNextQuery(true);
					refreshControls(dashTable.getTable().getId());
				}
				if (ob.has("otherBlocksReloaded")) {
					JSONArray blocks = ob.getJSONArray("otherBlocksReloaded");
					List<Query> queries = new ArrayList<>();
					for (int i=0; i < blocks.length(); i++)
						queries.add(Query.createFromJson(blocks.getJSONObject(i))); 
					updateOtherValues(queries);
				}
			} catch (Exception e) {
				activity.showError(e.getMessage(), e);
			}
		});
	}

	/**
	 * Each query id is matched against tables, then file maintenance blocks, then graphics, and
	 * only the first match is updated. Unknown ids are skipped.
	 */
	public void updateOtherValues(List<Query> queries) {
		for (Query query : queries) {
			if (loader.getTableDashboards().indexOfKey(query.getId()) >= 0)
				loader.getTableDashboards().get(query.getId()).updateWithQuery(query);
			else if (loader.getFileMaintenanceDashboards().indexOfKey(query.getId()) >= 0)
				loader.getFileMaintenanceDashboards().get(query.getId()).updateWithQuery(query);
			else if (loader.getGraphicDashboards().indexOfKey(query.getId()) >= 0)
				loader.getGraphicDashboards().get(query.getId()).updateWithQuery(query);
		}
	}

	private void refreshControls(final int componentId) {
		// Posted to the UI thread because callers include background lambdas such as the one in
		// addAndReload.
		activity.runOnUiThread(() -> callRefresh(componentId));
	}
	
	private void callRefresh(int componentId) {
		try {
			// The steps run in order: draw the component, refresh without forcing, then hide tabs
			// whose conditions fail.
			loader.drawControls(componentId, false);
			loader.forceRefresh(false);
			hideConditionedTabs();
		} catch (IOException | JSONException e) {
			activity.showError(e.getMessage(), e);
		}
	}

	public void changeTab(int tabId) {
		Utils.runInBackground(() -> {
			try {
				loader.setCurrentTab(tabId);
			} catch (IOException | JSONException e) {
				activity.showError(e.getMessage(), e);
			} finally {
				// The activity's loading flag is cleared even when switching tabs fails.
				activity.setLoadingTab(false);
			}
		});
	}

	public void changeImage(byte[] image) {
		FileMaintenanceDashboard dashBlock = loader.getFileMaintenanceDashboards().get(Utils.EDITING_ID);
		// The bitmap goes only to a block with an active image selector. The selector is then
		// cleared so a later image is not routed to it.
		if(dashBlock != null && dashBlock.getImageSelector() != null) {
			dashBlock.getImageSelector().imageFound(BitmapFactory.decodeByteArray(image, 0, image.length));
			dashBlock.setCurrentImageSelector(null);
		}
	}

	public void changeGraphicType(int index, String chartType) {
		GraphicDashboard graphicDashboard = loader.getGraphicDashboards().get(index);
		// An empty chart type shows the metric chooser; any other value rebuilds the chart layout
		// with the new type.
		if(chartType.isEmpty())
			graphicDashboard.showMetrics();
		else {
			graphicDashboard.getGraphic().setChartType(chartType);
			graphicDashboard.removeChartLayout();
			graphicDashboard.createChartLayout();
		}
	}

	public void updateMetrics(String metrics) {
		GraphicDashboard graphicDashboard = loader.getGraphicDashboards().get(Utils.EDITING_ID);
		graphicDashboard.updateMetrics(metrics);
	}

	public void reloadGraphic(int blockId) {
		GraphicDashboard graphicDashboard = loader.getGraphicDashboards().get(blockId);
		graphicDashboard.removeChartLayout();
		graphicDashboard.createChartLayout();
	}

	public void onDestroy() {
		// The close request is fired asynchronously first. Table blocks are then destroyed by
		// walking keys with keyAt. loader is null if no load ever began.
		closeDashboard();
		if(loader != null) {
			for(int i = 0; i < loader.getTableDashboards().size(); i++)
				loader.getTableDashboards().get(loader.getTableDashboards().keyAt(i)).onDestroy();
		}
	}
	
	public void deleteAndClose() {
		try {
			// With no main block, the activity finishes with result -1 without calling the server.
			if(modBlock == null) {
				activity.setResult(-1);
				activity.finish();
				return;
			}
			Dimension dim = null;
			Query query = null;
			StringBuilder pkValues = new StringBuilder();
			//Buscamos el table que es la modBlock
			for (int i=0; i < loader.getTableDashboards().size(); i++) {
				Table table = loader.getTableDashboards().get(loader.getTableDashboards().keyAt(i)).getTable();
				if (table.getId() == modBlock.getInt("id")) {
					dim =  Dimension.getFromId(table.getIdDimension());
					query = table.getQuery();
					break;
				}
			}
			if(dim == null) {
				for (int i = 0; i < loader.getFileMaintenanceDashboards().size(); i++) {
					BlockCardFile blockCardFile = loader.getFileMaintenanceDashboards().get(loader.getFileMaintenanceDashboards().keyAt(i)).getBlockCardFile();
					if(blockCardFile.getId() == modBlock.getInt("id")) {
						dim = Dimension.getFromId(blockCardFile.getIdDimension());
						query = blockCardFile.getQuery();
						break;
					}
				}
			}

			// If neither is found, nothing happens and the activity stays open.
			if (dim != null && query != null) {
				for (Column column : query.getHeaders()) {
					//Para cada PK.
					if(column != null && dim.getAttributesPK().contains(column.getAttributeId())) {
						if(pkValues.length() > 0)
							pkValues.append(",");

						pkValues.append("\"");
						pkValues.append(column.getAttributeId());
						pkValues.append("\":");
						// Only the first row is used, and the value is appended unquoted: a PK
						// header for attribute 5 at position 2 with row value 42 gives "5":42.
						pkValues.append(query.getRows().get(0).get(column.getPosition()));
					}
				}

				final String pk = pkValues.toString();
				Utils.runInBackground(() -> {
					try {
						final String body = "{\"elementId\":\"" + activity.getElementId() + "\"" +
								",\"dashboard\":" + Utils.DASHBOARD +
								",\"ids\":" + loader.getControlIds().toString() +
								",\"pkValues\":[{" + pk + "}]" +
								"}";

						String result = WebServiceController.doQuery(Utils.URL + "/ErpCloud/report/deleteDashboardEntity", SessionController.CURRENT_TOKEN, body, "POST");

						activity.runOnUiThread(() -> {
							// The raw response must be exactly "true" for the activity to finish
							// with -1; anything else shows the CannotDelete message.
							if (result.equals("true")) {
								activity.setResult(-1);
								activity.finish();
							} else
								activity.showError(MsgCloud.getMessage("CannotDelete"), null);
						});
					} catch (Exception e) {
						activity.showError(e.getMessage(), e);
					}
				});
			}
		} catch (JSONException e) {
			activity.showError(e.getMessage(), e);
		}
	}

	private void closeDashboard() {
		// Sent without waiting, and any failure is ignored.
		Utils.runInBackground(() -> {
			try {
				final String urlService = Utils.URL + "/ErpCloud/report/closeDashboard";
				final String body = "{\"elementId\":\""+activity.getElementId()+"\",\"dashboard\":"+Utils.DASHBOARD+"}";
				WebServiceController.query(urlService, SessionController.CURRENT_TOKEN, body, "POST");
			} catch (Exception ignored) { 	}
		});
	}

	public void reloadAllControls() {
		// Forces a full refresh, drops the other tabs already loaded, then redraws with component
		// id 0.
		loader.forceRefresh(true);
		loader.clearOtherLoadedTabs();
		refreshControls(0);
	}

	public void updateFilter(long startDate, long endDate, boolean filterByDate, String text, boolean filterByText) {
		// The component being edited is chosen by Utils.EDITING_COMPONENT; any other value does
		// nothing. The global filter always uses the first filter of the first filter block.
		if(Utils.EDITING_COMPONENT.equals("BlockGlobalFilter")) {
			Filter filter = loader.getFilters().get(0).getFilters().get(0);
			if(filterByDate) {
				filter.changeDateRange(startDate, endDate);
				FilterDashboard dash = loader.getFilterDashboards().get(loader.getFilters().get(0).getId());
				dash.setDates(startDate, endDate);
			}
			if(filterByText) 
				loader.getFilterDashboards().get(loader.getFilters().get(0).getId()).updateFilterText(text);
			
			// The UI is updated only when the date range changed.
			updateFiltersFromGlobal(filter, filterByDate);
		}
		else if(Utils.EDITING_COMPONENT.equals("BlockTable")) {
			TableDashboard tableDash = loader.getTableDashboards().get(Utils.EDITING_ID);
			if(tableDash != null) {
				if(filterByDate) {
					tableDash.getTable().changeDateRange(startDate, endDate);
					tableDash.setDateFilterText();
				}
				if(filterByText)
					tableDash.applyFilter(text);
			}
			refreshControls(Utils.EDITING_ID);
		}
		else if(Utils.EDITING_COMPONENT.equals("BlockChart")) {
			GraphicDashboard graphicDash = loader.getGraphicDashboards().get(Utils.EDITING_ID);
			if(graphicDash != null)
				graphicDash.getGraphic().changeDateRange(startDate, endDate);

			refreshControls(Utils.EDITING_ID);
		}
	}
	
	public void updateFiltersFromGlobal(Filter filter, boolean updateUI) {
		try {
			loader.updateFiltersFromGlobal(filter, updateUI, true);
			hideConditionedTabs();
		} catch (IOException | JSONException e) {
			activity.showError(e.getMessage(), e);
		}
	}

	public void hideConditionedTabs() {
		loader.hideConditionedTabs();
	}

	/**
	 * File maintenance blocks are checked before tables, and the first missing field's message is
	 * returned. Blocks without a query are skipped, and an empty string means every required field
	 * is filled.
	 */
	public String checkRequiredFields() {
		String fieldNotFound;
		FileMaintenanceDashboard block;
		for (BlockCardFile blockCardFile : loader.getFileMaintenances()) {
			if(blockCardFile.getQuery() != null) {
				block = loader.getFileMaintenanceDashboards().get(blockCardFile.getId());
				LinearLayout container = block.getContainer();
				fieldNotFound = checkRequiredAttributeValue(blockCardFile.getQuery().getHeaders(), blockCardFile.getQuery().getRows(), container.getVisibility());
				if(!fieldNotFound.isEmpty())
					return fieldNotFound;
			}
		}

		TableDashboard tableDash;
		for (Table table : loader.getTables()) {
			if(table.getQuery() != null) {
				tableDash = loader.getTableDashboards().get(table.getId());
				LinearLayout container = tableDash.getContainer();
				fieldNotFound = checkRequiredAttributeValue(table.getQuery().getHeaders(), table.getQuery().getRows(), container.getVisibility());
				if(!fieldNotFound.isEmpty())
					return fieldNotFound;
			}
		}
		return "";
	}
	
	private String checkRequiredAttributeValue(List<Column> columns, List<List<Object>> rows, int visibility) {
		
		// 0 is View.VISIBLE, so hidden blocks are not validated.
		if(visibility != 0) 
			return "";
		
		for (Column column : columns) {
			if(column != null && column.getAttributeId() > 0) {
				// A column is required when its attribute's first source is required. A value that
				// is empty or prints as "null" fails. Rows shorter than the column position are
				// skipped.
				if(column.getAttribute().getAttributeSources().get(0).isRequired()) {					
					for(List<Object> row : rows) {
						if(row.size() > column.getPosition())	{
							if(row.get(column.getPosition()).toString().isEmpty() || row.get(column.getPosition()).toString().equals("null")) {
								return MsgCloud.getMessage("RequiredField") + " " + column.getColumnName();
							}
						}
					}
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Single-value version with the same visibility and required rules, returning "" when the
	 * value passes.
	 */
	public String checkRequiredAttributeValue(Column column, Object value, int visibility) {
		
		if(visibility != 0) return "";
		
		if(column != null && column.getAttributeId() > 0) {
			if(column.getAttribute().getAttributeSources().get(0).isRequired()) {
				if(value.toString().isEmpty() || value.toString().equals("null"))
					return MsgCloud.getMessage("RequiredField")+ " " + column.getColumnName();
			}
		}
		
		return "";
	}
}
