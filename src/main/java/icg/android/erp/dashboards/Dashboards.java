/*
 * Hosts an ERP dashboard screen and provides the static entry points that open a dashboard, a web
 * page or another installed app from a seller profile option. The static helpers build an Intent
 * with the dashboard id, today's date range and any forced filter attributes, then start this
 * activity. onCreate either starts a session login through DashboardsController or loads the
 * dashboard directly, while the controller pushes views back through addToBaseLayout and the title
 * and menu setters. Edits from keyboards, dropdowns and child activities are routed by the shared
 * static Utils.EDITING_COMPONENT and Utils.EDITING_ID, which onActivityResult clears after each
 * result.
 */
package icg.android.erp.dashboards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.taxes.DaoTax;
import icg.android.erp.classes.company.Company;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dialogs.ActionsPopup;
import icg.android.erp.dialogs.ColumnSortPopup;
import icg.android.erp.dialogs.FilterTypePopup;
import icg.android.erp.dialogs.FloatingFilter;
import icg.android.erp.dialogs.GraphicTypePopup;
import icg.android.erp.dialogs.ImageDialog;
import icg.android.erp.dialogs.PaintTicketPreview;
import icg.android.erp.draw.ErpDropDown;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.NestedScrollView;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageselection.ImageScaleActivity;
import icg.android.imageutil.ImageUtil;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class Dashboards extends Hilt_Dashboards implements OnKeyboardPopupEventListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnMenuSelectedListener {
	
	/**
	 * Request codes for child activities; onActivityResult switches on them to decide which
	 * controller update the returned data feeds.
	 */
	public static final int FILTER_INTENT = 7;
	public static final int CALENDAR_INTENT = 1;
    public static final int TEXT_EDIT_INTENT = 2;
    public static final int MULTI_PRODUCT_SELECTION = 3;
	public static final int GENERIC_SELECTION = 4;
	public static final int IMAGE_SELECTION_FILE = 5;
	public static final int TABLE_FILTER_INTENT = 6;
    public static final int IMAGE_FROM_INTERNET = 8;

	/**
	 * Offset reserved for action ids of external modules, kept apart from ordinary dashboard ids.
	 */
	public static final int BASE_EXTERNAL_MODULE_ACTION_ID = 1000000;

	/**
	 * Scaled padding with a floor of 9 pixels, so small screens never get less than 9.
	 */
	public static final int PADDING = Math.max(ScreenHelper.getScaled(8), 9);

	/**
	 * Message box ids for the delete confirmation; onMessageBoxResult compares the returned value
	 * with MSGBOX_CONFIRM_ONDELETE.
	 */
	private final int MSGBOX_CONFIRM_ONDELETE = 32;
    private final int MSGBOX_CANCEL_ONDELETE = 33;
	/**
	 * Used as the request code when one dashboard opens another, so the parent gets the child's
	 * reloadParent flag back in onActivityResult.
	 */
	public final int CHILD_DASHBOARD_CLOSED = 100; //Request code for child dashboards

	private RelativeLayout rootLayout;
	private LinearLayout navBar;
	private TextView txtTitle;
	private RelativeLayout baseLayout;
	private MessageBox messageBox;
	private ImageDialog imageDialog;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private NestedScrollView baseScroll;
	public  LinearLayout layoutDisabled;
	private MainMenuDashboard mainMenu;

    private DashboardsController controller;
    public FloatingFilter floatingFilter;
	private PaintTicketPreview paintTicketPreview;
    private ErpDropDown dropDown;
    /**
     * Fallback title for maintenance dashboards; filled in addNavBarTitle and shown when
     * setMaintenanceTitle receives an empty value.
     */
    private String defaultNameToShow = "";
    /**
     * Sent back as the reloadParent extra when a maintenance dashboard is closed through the
     * accept menu item.
     */
    private boolean reloadOnClose = false; //when set to true, the parent dashboard is asked to reload on close
	/**
	 * Taxes chosen in the tax selector; set in onActivityResult and read later by
	 * updateLocalProductTaxes together with pendigProductToUpdateTaxes.
	 */
	private TaxPacket pendingPacketToUpdateTaxes = null;
	private int pendigProductToUpdateTaxes;

	/**
	 * Seller whose profile options name this dashboard; 0 means the logged-in user's seller id is
	 * used instead.
	 */
	public int sellerCode = 0;
	/**
	 * Horizontal shift applied to baseLayout while the numeric keyboard is open, so the edited
	 * cell is not covered; reset to 0 when the keyboard closes.
	 */
	private int editingNumberMargin = 0;
	/**
	 * True when the open numeric keyboard edits a filter value rather than a table or card cell.
	 */
	private boolean numKeyFilter = false;
	private boolean loadingTab;
	private int idDashboard;
	/**
	 * Record ids handed over by a parent dashboard in the listIds extra.
	 */
	public ArrayList<Integer> navBarValues = new ArrayList<Integer>();
	private long elementId = 0;
	/**
	 * True when the tax selector was opened for a table filter (product id -1) rather than for a
	 * table cell; cleared after every activity result.
	 */
	private boolean taxesOpenedFromTableFitler = false;
	public void reloadOnClose(){ reloadOnClose = true;}
	public void setLoadingTab(boolean loadingTab) {	this.loadingTab = loadingTab;}
	public boolean isMaintenance(){
		return controller.isMaintenance;
	}
	public boolean getTabLoaded(){ return !this.loadingTab;};

	@Inject
	public DaoTax daoTax;

	/**
	 * Looks up the option by menu and option id and dispatches on its type: 1 opens a dashboard, 2
	 * a web page, 3 an external app; other types do nothing. idMenu is passed as the georeference
	 * id and 0 as the request code, so the dashboard starts without waiting for a result.
	 */
	public static void executeOption(Activity activity, int option, IConfiguration configuration, List<Object> currentValues, int idMenu, GlobalAuditManager auditManager){

		SellerProfileDashboard dashboard = SellerProfileDashboardList.getOptionById(idMenu, option);

		if (dashboard.getType() == 1){
			openDashboard(activity, dashboard.getDashboardId(), configuration, currentValues, idMenu,0);
		} else if (dashboard.getType() == 2) {
			openWeb(activity, dashboard, auditManager);
		} else if (dashboard.getType() == 3) {
			openApk(activity, dashboard, auditManager, configuration);
		}
	}

	/**
	 * Same dispatch on an already resolved option; returns true when something was opened, the
	 * result of openApk for type 3, and false for any other type.
	 */
	public static boolean executeOption(Activity activity, SellerProfileDashboard dashboard, IConfiguration configuration, List<Object> currentValues, int idDimension, int idMenu, GlobalAuditManager auditManager){

		if (dashboard.getType() == 1){
			openDashboard(activity, dashboard.getDashboardId(), configuration, currentValues, idDimension, idMenu);
			return true;
		} else if (dashboard.getType() == 2) {
			openWeb(activity, dashboard, auditManager);
			return true;
		} else if (dashboard.getType() == 3) {
			return openApk(activity, dashboard, auditManager, configuration);
		}

		return false;
	}

	/**
	 * Resolves the option by the user's seller id and action id, then dispatches with the seller
	 * name as the only current value, so a forced filter on this option receives the seller name
	 * as its first attribute value.
	 */
	public static boolean executeOption(Activity activity, int optionId, IConfiguration configuration, User user, int idMenu, GlobalAuditManager auditManager){

		SellerProfileDashboard dashboard = SellerProfileDashboardList.getOptionByActionId(user.getSellerId(), optionId);
		List<Object> currentValues = new ArrayList<>();
		currentValues.add(user.getSellerName());

		return executeOption(activity, dashboard, configuration, currentValues, user.getSellerId(), idMenu, auditManager);
	}
	
	/**
	 * Points the shared web service URL and session at the configured server before starting the
	 * activity, because onCreate reads Utils.SESSION and the static token. The forced filters of
	 * the georeference's profile options are added to the intent when one matches dashboardId.
	 */
	public static void openDashboard(Activity activity, int dashboardId, IConfiguration configuration, List<Object> currentValues, int georeferenceID, int idMenu){

		Utils.URL = WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(), configuration.getLocalConfiguration().useSSL());
		Utils.SESSION.initialize(configuration);
		Utils.DASHBOARD = dashboardId;
		
		Intent intent2 = new Intent(activity, Dashboards.class);
        addDashboardFilterDinamically(intent2, dashboardId, currentValues, georeferenceID);

		ShowDashboards(intent2, activity, idMenu);
		
	}
	/**
	 * Opens a dashboard with explicit attribute filters and a one-day range of today's date;
	 * dialogMode makes onCreate apply the floating theme. A request code of 0 means the caller
	 * gets no result back.
	 */
	public static void openDashboard(Activity activity, int dashboardId, IConfiguration configuration, boolean dialogMode, ArrayList<String> attributeId, ArrayList<String> attributeValue, ArrayList<String> attributeType) {

        Utils.URL = WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(), configuration.getLocalConfiguration().useSSL());
        Utils.SESSION.initialize(configuration);
        Utils.DASHBOARD = dashboardId;

        // Start and end are both today, formatted without zero padding, so a date like the fifth
        // of March becomes "2024/3/5".
        String date = DateUtils.getDateAsString(new Date(), "yyyy/M/d");

        Intent intent = new Intent(activity, Dashboards.class);
        intent.putExtra("startDate", date);
        intent.putExtra("endDate", date);
        intent.putExtra("idDashboard", dashboardId);
        intent.putExtra("dialogMode", dialogMode);
		intent.putExtra("idAttributes", attributeId);
		intent.putExtra("attributeValues", attributeValue);
		intent.putExtra("attributeTypes", attributeType);

        ShowDashboards(intent, activity, 0);

	}

	public static void openWeb(Activity activity, SellerProfileDashboard dashboard, GlobalAuditManager auditManager){
		Intent intent = new Intent(activity, CustomWebActivity.class);
		String url = dashboard.getUrl();
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
			url = "https://" + url;
		intent.putExtra("url", url);
		intent.putExtra("videoViewer", true);
		activity.startActivity(intent);
		auditManager.audit("URL - OPENED", url);
	}

	/**
	 * Tries three ways to launch the app named by the option's URL and returns true on the first
	 * one that starts. An empty URL returns false at once.
	 */
	public static boolean openApk(Activity activity, SellerProfileDashboard dashboard, GlobalAuditManager auditManager, IConfiguration configuration){
		if (!dashboard.getUrl().isEmpty()) {
			// First attempt: the URL is used as an intent action; it only starts if some installed
			// activity resolves it.
			Intent intent = new Intent(dashboard.getUrl());

			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				fillIntent(intent, configuration);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
				return true;
			}
			// Second attempt: the lowercased URL without a trailing ".apk" is taken as a package
			// name, so "Com.Shop.Tool.apk" becomes "com.shop.tool".
			String searchUrl = dashboard.getUrl().toLowerCase();
			if (searchUrl.endsWith(".apk"))
				searchUrl = searchUrl.substring(0, searchUrl.length() - 4);

			intent = activity.getPackageManager().getLaunchIntentForPackage(searchUrl);

			if (intent != null){
				fillIntent(intent, configuration);
				activity.startActivity(intent);
				return true;
			}

			//If the package name doesn't match, search the installed applications by package name suffix.
			List<ApplicationInfo> packages = activity.getPackageManager().getInstalledApplications(0);
			// Third attempt: the first installed package whose lowercased name ends with the
			// search text and has a launch intent is started. Only this path writes the audit
			// entry, and it starts the app without the extras from fillIntent.
			String finalSearchUrl = searchUrl;
			for (ApplicationInfo packageInfo: packages) {
				if (packageInfo.packageName.toLowerCase().endsWith(finalSearchUrl)){
					Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
					if (launchIntent != null) {
						activity.startActivity(launchIntent);
						auditManager.audit("APK - OPENED", searchUrl);
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Adds the language, customer, shop, POS and web service connection details to an intent so
	 * the launched app can reach the same server. A null intent or configuration leaves it
	 * unchanged.
	 */
	private static void fillIntent(Intent intent, IConfiguration configuration){
		if (intent != null && configuration != null) {
			intent.putExtra("LanguageISO", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
			intent.putExtra("CustomerId", configuration.getLocalConfiguration().customerId);
			intent.putExtra("ShopId", configuration.getShop().shopId);
			intent.putExtra("PosId", configuration.getPos().posId);
			intent.putExtra("PosGuid", configuration.getLocalConfiguration().getLocalConfigurationId().toString());
			intent.putExtra("WebserviceAddress", configuration.getLocalConfiguration().getIPAddress());
			intent.putExtra("WebservicePort", configuration.getLocalConfiguration().getPort());
			intent.putExtra("WebserviceSSL", configuration.getLocalConfiguration().useSSL());
		}
	}

    /**
     * Copies the forced filter of the first profile option that matches idDash into the intent.
     * The forced filter is a comma-separated list of attribute ids and currentValues supplies
     * their values by position, so it must hold at least as many entries as there are ids. With a
     * forced filter "111" and current values ["Ann"], the extras become idAttributes ["111"],
     * attributeValues ["Ann"] and attributeTypes ["String"]. Options without a forced filter add
     * no extras at all, not even the dates.
     */
    private static void addDashboardFilterDinamically(Intent intent, int idDash, List<Object> currentValues, int georeferenceID) {
        List<SellerProfileDashboard> profileDashboards = SellerProfileDashboardList.profileDashboards.get(georeferenceID);
        if (profileDashboards != null) {
            for (SellerProfileDashboard pd : profileDashboards) {
                if (pd.getDashboardId() == idDash && !pd.getForcedFilter().isEmpty()) {
                    String[] split = pd.getForcedFilter().split(",");
                    ArrayList<String> idAttributes = new ArrayList<>();
                    ArrayList<String> attributeValues = new ArrayList<>();
                    ArrayList<String> attributeTypes = new ArrayList<>();
                    int i = 0;
                    for (String item : split) {
                        idAttributes.add(item);
                        attributeValues.add(currentValues.get(i).toString());

                        if (item.equals("111")) { //string
                            attributeTypes.add("String");
                            // A string attribute also fixes the seller code, so the child
                            // dashboard's title lookup uses this georeference's options.
                            intent.putExtra("sellerCode", georeferenceID);
                        } else if (item.equals("51")) { //int
                            attributeTypes.add("Integer");
                        }
                        i++;
                    }

                    String date = DateUtils.getDateAsString(new Date(), "yyyy/M/d");
                    intent.putExtra("startDate", date);
                    intent.putExtra("endDate", date);
                    intent.putExtra("idDashboard", idDash);
                    intent.putExtra("idAttributes", idAttributes);
                    intent.putExtra("attributeValues", attributeValues);
                    intent.putExtra("attributeTypes", attributeTypes);
                    break;
                }
            }
        }
    }

	public NestedScrollView getBaseScroll() {
		return baseScroll;
	}

	public int getIdDashboard() {
		return idDashboard;
	}

	public void setIdDashboard(int id) {
		this.idDashboard = id;
	}

	public long getElementId() {	return elementId;}

	public ErpDropDown getDropDown() {
		return dropDown;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The theme has to be set before any view is created to have an effect, which is why it
		// comes before createLayout.
		if (getIntent().getBooleanExtra("dialogMode", false))
			setTheme(R.style.FloatingActivity);

		elementId = Utils.getNewElementId();

		if (controller == null) {

			controller = new DashboardsController();
			controller.setActivity(this);

			createLayout();

			if (getIntent().hasExtra("sellerCode")) {
				sellerCode = getIntent().getIntExtra("sellerCode", 0);
			}

			// A dimension id is stored as a negative dashboard id, so idDimension 5 gives
			// idDashboard -5; otherwise the plain idDashboard extra is used, defaulting to 0.
			if (getIntent().hasExtra("idDimension"))
				this.idDashboard = getIntent().getIntExtra("idDimension", 0) * -1;
			else
				this.idDashboard = getIntent().getIntExtra("idDashboard", 0);


			//If we don't have a token, we set the dashboard to be open after login
			if (SessionController.CURRENT_TOKEN.isEmpty() || this.idDashboard == 0) {

				Utils.SESSION.initialize(configuration);
				Utils.SESSION.setListener(controller);

				// Utils.DASHBOARD tells the session which dashboard to open once the login
				// completes.
				if (this.idDashboard != 0)
					Utils.DASHBOARD = this.idDashboard;

				showProgressDialog(MsgCloud.getMessage("Loading"));
				controller.initSession();

			} else { //Otherwise we just open it without passing by login screen
				// The attribute lists can be missing from the intent and are then passed to
				// loadDashboard as null; the showFilter branch loops over attributeValues and
				// needs that list to be present.
				ArrayList<String> attributesId = getIntent().getStringArrayListExtra("idAttributes");
				ArrayList<String> attributesTypes = getIntent().getStringArrayListExtra("attributeTypes");
				ArrayList<String> attributeValues= getIntent().getStringArrayListExtra("attributeValues");

				String startDate = "";
				String endDate = "";

				if (getIntent().hasExtra("startDate")){
				 	startDate = getIntent().getStringExtra("startDate");
				}
				if (getIntent().hasExtra("endDate")){
					endDate = getIntent().getStringExtra("endDate");
				}

				boolean showFilter = getIntent().getBooleanExtra("showFilter", false);
				if (showFilter){
					// Each value passed in by the parent becomes a filter chip with type 1 on the
					// floating filter.
					for (String value: attributeValues){
						floatingFilter.addFilter(value, 1);
					}
					floatingFilter.show();
				}

				if (getIntent().hasExtra("listIds"))
					navBarValues = getIntent().getIntegerArrayListExtra("listIds");

				showProgressDialog(MsgCloud.getMessage("Loading"));
				controller.loadDashboard(this.idDashboard, attributesId, attributesTypes, attributeValues, startDate, endDate);
			}
		}

		messageBox = new MessageBox(this, null);
		messageBox.setId(Utils.generateViewId());
		messageBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		rootLayout.addView(messageBox);
		messageBox.setOnMessageBoxEventListener(this);
	}

	/**
	 * Builds the view tree: rootLayout holds the main menu, the nav bar below it, the scroll view
	 * below the nav bar, the floating filter and both keyboards. Inside the scroll view,
	 * baseLayout receives the dashboard blocks, the touch-blocking layoutDisabled overlay and the
	 * image dialog. Views that position themselves relative to others get generated ids here.
	 */
	private void createLayout(){
		
		LayoutHelper layoutHelper = new LayoutHelper();
		
		rootLayout = new RelativeLayout(this);
		rootLayout.setId(Utils.generateViewId());
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        rootLayout.setBackgroundColor(getResources().getColor(R.color.background));
		
		mainMenu = new MainMenuDashboard(this, null);
		mainMenu.setId(Utils.generateViewId());
		mainMenu.initializeLayout();
        mainMenu.setOnMenuSelectedListener(this);

        navBar = new LinearLayout(this);
        navBar.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams navBarParams = new RelativeLayout.LayoutParams(-1, ScreenHelper.screenHeight / 10);
        navBarParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
        navBar.setLayoutParams(navBarParams);
        navBar.setOrientation(LinearLayout.VERTICAL);
        navBar.setBackgroundColor(Color.TRANSPARENT);
        navBar.setGravity(Gravity.END);
        navBar.setVisibility(LinearLayout.GONE);

        baseScroll = new NestedScrollView(this);
		baseScroll.setId(Utils.generateViewId());
		RelativeLayout.LayoutParams baseScrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        baseScrollParams.addRule(RelativeLayout.BELOW, navBar.getId());
		baseScroll.setLayoutParams(baseScrollParams);
        baseScroll.setBackgroundColor(getResources().getColor(R.color.background));

		// Returning true consumes the touch, so the dashboard cannot be scrolled while the
		// disabled overlay is shown.
		baseScroll.setOnTouchListener((v, event) -> {
            return (layoutDisabled.getVisibility() == View.VISIBLE); //DISABLED LAYOUT VISIBLE
        });
		
		baseLayout = new RelativeLayout(this);
		baseLayout.setId(Utils.generateViewId());
		RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
    	baseLayout.setLayoutParams(baseLayoutParams);

		dropDown = new ErpDropDown(this);
		dropDown.setId(Utils.generateViewId());
		dropDown.setParent(baseLayout);
		dropDown.setDashboardsActivity(this);

    	layoutDisabled = new LinearLayout(this);
		layoutDisabled.setId(Utils.generateViewId());
		// The overlay is sized to the full screen; showDisabledLayout extends its height by the
		// scroll offset when it is shown.
		LinearLayout.LayoutParams layoutDisableParams = new LinearLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    	layoutDisabled.setLayoutParams(layoutDisableParams);
    	layoutDisabled.setVisibility(LinearLayout.GONE);
    	// A tap on the overlay closes whatever opened it. An open dropdown is hidden and the touch
    	// is consumed. An open numeric keyboard is cancelled, its cell highlight cleared and the
    	// layout shift undone; here false is returned so the touch still reaches the view below.
    	// An open image dialog is closed.
    	layoutDisabled.setOnTouchListener((v, event) -> {
			if (dropDown.getVisibility() == View.VISIBLE) {
				dropDown.setVisibility(View.GONE);
				showDisabledLayout(false);
				return true;
			} else if (isNumericKeyboardVisible()){
				showDisabledLayout(false);
				controller.clearEditingBackgroundFromCell(Utils.EDITING_COMPONENT, Utils.EDITING_ID);
				modeLayoutToFitNumKeyboard(false);
				keyboard.hide();
				keyboardPopup.hide();
				return false;
			} else if (imageDialog != null && imageDialog.isShown())
				imageDialog.closeWindow();

			return true;
		});

		baseScroll.setLayoutDisabled(layoutDisabled);
		
		keyboardPopup = new KeyboardPopup(this, null);
		keyboardPopup.setId(Utils.generateViewId());
		keyboard = new NumericKeyboard(this, null);
		keyboard.setId(Utils.generateViewId());
		keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboard.setOnSoftKeyClickedListener(this);

		rootLayout.addView(keyboardPopup);
		rootLayout.addView(keyboard);

		// Links the keyboard and the popup so that soft key presses feed the popup's value.
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);  

		// Both keyboards start hidden; showNumericKeyboard reveals them with the units popup type
		// as default.
		keyboardPopup.hide();
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
		keyboard.hide();
    	baseLayout.addView(layoutDisabled);
		baseScroll.addView(baseLayout);

		floatingFilter = FloatingFilter.CreateFloatingFilter(this);
		floatingFilter.setId(Utils.generateViewId());

		imageDialog = new ImageDialog(this, null);
		imageDialog.setId(Utils.generateViewId());
		imageDialog.hide();
		baseLayout.addView(imageDialog);

		rootLayout.addView(mainMenu);
		rootLayout.addView(navBar);
		rootLayout.addView(baseScroll);
		rootLayout.addView(floatingFilter);
		setContentView(rootLayout);
    }

    /**
     * Adds the title text and a one-pixel separator to the nav bar and makes it visible. The
     * default title is the controller's name unless the selected seller has a profile option for
     * this dashboard, whose option name is used instead. The text starts empty and is set later
     * through setMaintenanceTitle.
     */
    private void addNavBarTitle() {

        ((RelativeLayout.LayoutParams) navBar.getLayoutParams()).
                setMargins(ScreenHelper.getScaled(30),
                        ScreenHelper.getScaled(20),
                        ScreenHelper.getScaled(50),
                        0
                );

        txtTitle = new TextView(this);
        txtTitle.setId(Utils.generateViewId());
        txtTitle.setTextSize(ScreenHelper.getScaled(40)); //BIGGER FONT ON TITLE
        txtTitle.setTextColor(0xff70a965);
        txtTitle.setTypeface(CustomTypeFace.getBebasTypeface());
        navBar.addView(txtTitle);

        defaultNameToShow = controller.getName();

        int sellerCode = user.getSellerId();
        // A seller code taken from the intent overrides the logged-in user's seller id for this
        // lookup.
        if (this.sellerCode != 0) sellerCode = this.sellerCode;
        if (SellerProfileDashboardList.profileDashboards.containsKey(sellerCode)) {
            List<SellerProfileDashboard> profileDashboards = SellerProfileDashboardList.profileDashboards.get(sellerCode);
            for (SellerProfileDashboard pd: profileDashboards) {
                if (pd.getDashboardId() == this.getIdDashboard()) {
                    defaultNameToShow = pd.getCompanyTpvOptionName();
                    break;
                }
            }
        }

        txtTitle.setText("");

        //Separates the title from the content
        LinearLayout separator = new LinearLayout(this);
        separator.setId(Utils.generateViewId());
        separator.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenHelper.getScaled(1)));
        separator.setBackgroundColor(0xff999999);
        navBar.addView(separator);

        navBar.setVisibility(LinearLayout.VISIBLE);
    }

	/**
	 * Runs on the UI thread because the controller may call it from a background load.
	 */
	public void setMaintenanceDashboard(){
		runOnUiThread(()-> {
			addNavBarTitle();
			mainMenu.addDeleteItem();
		});
	}

	/**
	 * Swaps the menu for entity editing: items 1 and 7 are removed and Accept (index 2) and Cancel
	 * (index 5) are added on the right, which onMenuSelected handles as close and deleteAndClose.
	 */
	public void configureEntityMenu(){
        runOnUiThread(() -> {
            mainMenu.removeItem(1);
			mainMenu.removeItem(7);
            mainMenu.addItemRight(2, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
            mainMenu.addItemRight(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
        });
	}

	/**
	 * The literal text "null" is treated like an empty value, so a field that was converted to
	 * text from null still falls back to the default title.
	 */
	public void setMaintenanceTitle(String text) {
		runOnUiThread(() -> {
			if (text == null || text.isEmpty() || text.equals("null"))
				txtTitle.setText(defaultNameToShow);
			else
				txtTitle.setText(text);
		});
	}

	/**
	 * Ignores titles meant for another dimension, so only the dimension loaded by this controller
	 * changes the heading.
	 */
	public void updateTitle(int dimensionId, String text) {
		if (controller.getDimensionId() == dimensionId)
			setMaintenanceTitle(text);
	}

	public int getScrollTop(){
		return baseScroll.getScrollY();
	} //TOP ATTRIBUTE OF THE SCROLL

	/**
	 * Posts to the UI thread so the controller can add blocks from any thread. A view with no id
	 * receives a generated one, because relative layout rules refer to views by id.
	 */
	public void addToBaseLayout(View view) {
		runOnUiThread(() -> {
            if (view == null) return;

            if(view.getId() == 0) view.setId(Utils.generateViewId());

            baseLayout.addView(view);
        });
	}

	/**
	 * When shown, the overlay height is the screen height plus the current scroll offset, so it
	 * still covers the visible area after scrolling: with a 1080-pixel screen scrolled by 400, it
	 * becomes 1480 high. bringToFront puts it above the dashboard blocks inside baseLayout.
	 */
	public void showDisabledLayout(boolean m) {
    	if (m) {
			layoutDisabled.setVisibility(LinearLayout.VISIBLE);
			layoutDisabled.getLayoutParams().height = ScreenHelper.screenHeight + baseScroll.getScrollY();
			layoutDisabled.bringToFront();
		} else layoutDisabled.setVisibility(LinearLayout.GONE);
	}
	
	@Override
	protected void onPause(){
		// Hides the progress dialog so it does not stay attached when the activity leaves the
		// foreground.
		hideProgressDialog();
		super.onPause();
	}

	/**
	 * Opens the numeric keyboard to edit a value and records which component and element are being
	 * edited in the shared Utils fields. The grouping separator is removed and a comma decimal
	 * separator becomes a dot: with "." for thousands and "," for decimals, "1.234,5" becomes
	 * "1234.5".
	 */
	public void showNumericKeyboard(String title, String numberString, int id, int parentLayoutLeft, boolean numKeyFilter, String editingComponent){
		String s = numberString.replace(Company.current.getThousandsSeparator(), "");
		if (Company.current.getDecimalSeparator().equals(","))
			s = s.replace(",", ".");

		Rect bounds = new Rect();
		keyboardPopup.getGlobalVisibleRect(bounds);

		// If the edited cell starts at or right of the popup's left edge, the dashboard is shifted
		// left by the difference so the cell stays visible: a cell at x=900 with the popup at
		// x=600 gives a 300-pixel shift.
		if (parentLayoutLeft >= bounds.left) {
			editingNumberMargin = parentLayoutLeft - bounds.left;
			modeLayoutToFitNumKeyboard(true);
		}

		showDisabledLayout(true);
		keyboardPopup.show();
		keyboardPopup.setTitle(title);
		keyboardPopup.setComment("");
		keyboardPopup.setDefaultValue(s);
		this.numKeyFilter = numKeyFilter;
		Utils.EDITING_ID = id;
		Utils.EDITING_COMPONENT = editingComponent;

		keyboard.show();
		keyboardPopup.bringToFront();
		keyboard.bringToFront();
	}

	public boolean isNumericKeyboardVisible(){
		return keyboard.isShown();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult resultVolume, boolean printable) {
		showDisabledLayout(false);
		controller.clearEditingBackgroundFromCell(Utils.EDITING_COMPONENT, Utils.EDITING_ID);

		boolean completed = true;
		if (numKeyFilter){
			if (resultType != KeyboardPopupResultType.CANCELED) {
				controller.updateFilter(-1, -1, false, result.stringValue, true);
			}
		} else {
			if (resultType != KeyboardPopupResultType.CANCELED) {
				if (Utils.EDITING_COMPONENT.equals("BlockTable"))
					completed = controller.changeTableValue(Utils.EDITING_ID, result.stringValue, resultType);
				else if (Utils.EDITING_COMPONENT.equals("BlockCardFile"))
					controller.changeFileMaintenanceValue(Utils.EDITING_ID, result.stringValue);
			}
		}
		if (completed) {
			modeLayoutToFitNumKeyboard(false);
			keyboard.hide();
			keyboardPopup.hide();
		}
	}

	/**
	 * Shifting subtracts from the current left margin, and closing resets it to 0 and forgets the
	 * shift, so a later open starts from an unshifted layout.
	 */
	public void modeLayoutToFitNumKeyboard(boolean mode){
		if (mode) {
			((FrameLayout.LayoutParams) baseLayout.getLayoutParams()).leftMargin -= editingNumberMargin;
		} else {
			((FrameLayout.LayoutParams) baseLayout.getLayoutParams()).leftMargin = 0;
			editingNumberMargin = 0;
		}
	}

	@Override
	public void onSoftKeyClicked(String name) {
		// Soft keys of the numeric keyboard are forwarded to the popup, which keeps the value
		// being typed.
		keyboardPopup.handleSoftKey(name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode){

				case 111: { //Tax selector
					Bundle arg = data.getExtras();
					if (arg != null)  {
						pendingPacketToUpdateTaxes = (TaxPacket)arg.getSerializable("taxes");
						if (pendingPacketToUpdateTaxes != null) {
							StringBuilder sb = new StringBuilder();

							// Tax names are joined with " + " for display, so taxes named "A" and
							// "B" become "A + B".
							for (Tax tax : pendingPacketToUpdateTaxes.getTaxes()) {
								if (sb.length() > 0)
									sb.append(" + ");

								sb.append(tax.getName());
							}

							// For a table, the flag set in openTaxSelecor decides whether the text
							// becomes a filter value or the taxes are written to the edited cell.
							if (Utils.EDITING_COMPONENT.equals("BlockGlobalFilter"))
								controller.updateFilter(-1, -1, false, sb.toString(), true);
							else if (Utils.EDITING_COMPONENT.equals("BlockCardFile"))
								controller.updateFileMaintenanceTaxes(pendingPacketToUpdateTaxes.getTaxes(), sb.toString(), Utils.EDITING_ID);
							else if (Utils.EDITING_COMPONENT.equals("BlockTable"))
								if (taxesOpenedFromTableFitler)
									controller.updateFilter(-1, -1, false, sb.toString(), true);
								else
									controller.updateCellTaxes(pendingPacketToUpdateTaxes.getTaxes(), sb.toString(), Utils.EDITING_ID);

						}
					}
				}
				break;

                case CHILD_DASHBOARD_CLOSED: {
                    // The child sets reloadParent when it changed data; only then are all controls
                    // reloaded, in the background with a progress dialog shown.
                    final boolean reloadParent = data.getBooleanExtra("reloadParent", false);
                    if (reloadParent) {
						showProgressDialog(MsgCloud.getMessage("Loading"));
						Utils.runInBackground(() -> {
							controller.reloadAllControls();
							runOnUiThread(() -> {
								hideProgressDialog();
							});
						});
                    }
                }
                break;
				
				case CALENDAR_INTENT: {
					long startDate = data.getLongExtra("startDate", -1);
					long endDate = data.getLongExtra("endDate", -1);
					// A range is applied only when both dates came back; -1 marks a missing one.
					if (startDate != -1 && endDate != -1)
						controller.updateFilter(startDate, endDate, true, "", false);
				}
				break;	

	        	case TEXT_EDIT_INTENT: {
	        		String value = data.getStringExtra("value");
					if (Utils.EDITING_COMPONENT.equals("BlockGlobalFilter")) {
						controller.updateFilter(-1, -1, false, value, true);
					} else if (Utils.EDITING_COMPONENT.equals("BlockTable")) {
						controller.changeTableValue(Utils.EDITING_ID, value, KeyboardPopupResultType.KEYBOARD);
					} else if (Utils.EDITING_COMPONENT.equals("BlockCardFile")) {
						controller.changeFileMaintenanceValue(Utils.EDITING_ID, value);
					}
				}
	        	break;
			case TABLE_FILTER_INTENT: {
				String value;
				// A date result is turned into "yyyy-MM-dd" text before filtering; otherwise the
				// returned text is used as it is.
				if (data.hasExtra("startDate")) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(data.getLongExtra("startDate", -1));
					value = DateUtils.getDateAsString(c.getTime(), "yyyy-MM-dd");
				} else value = data.getStringExtra("value");

				controller.updateFilter(-1, -1, false, value, true);
			}
				break;
	        	case FILTER_INTENT: {
					if (data.hasExtra("startDate")){
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(data.getLongExtra("startDate", -1));
						controller.updateFilter(-1, -1, false,
								DateUtils.getDateAsString(c.getTime(), "yyyy-MM-dd"), true);
					} else controller.updateFilter(-1, -1, false, data.getStringExtra("value"), true);
				}
				break;
			case MULTI_PRODUCT_SELECTION:{
				// The selection arrives as XML and is parsed into product size ids; if parsing
				// fails, the list is left empty.
				String xmlSelection = data.getStringExtra("xmlResponse");
				ArrayList<Integer> currentProductSizes = new ArrayList<Integer>();

		        fillSelectedProducs(xmlSelection, currentProductSizes);

		        controller.addAndReload(Utils.EDITING_ID, currentProductSizes);
			}
			break;
			case GENERIC_SELECTION:{
				if (Utils.EDITING_COMPONENT.equals("BlockTable")) {
					// A table edit returns either code and value lists, optionally with extra
					// special values, or one selectedIds string that completes primary key values.
					if (data.hasExtra("selectedCodes")) {
						if (data.hasExtra("specialValues")) {
							ArrayList<Integer> selectedSpecialCodes = data.getIntegerArrayListExtra("specialCodes");
							ArrayList<String> selectedSpecialCodeValues = data.getStringArrayListExtra("specialValues");

							controller.updateSpecialCellValue(Utils.EDITING_ID, selectedSpecialCodes, selectedSpecialCodeValues);
						}

						ArrayList<Integer> currentCodes = data.getIntegerArrayListExtra("selectedCodes");
						ArrayList<String> currentValues = data.getStringArrayListExtra("selectedValues");

						controller.updateCellValue(Utils.EDITING_ID, currentCodes, currentValues);
					} else {
						String changedValue = data.getStringExtra("selectedIds");
						controller.completePKValuesAndReload(Utils.EDITING_ID, changedValue);
					}
				} else if (Utils.EDITING_COMPONENT.equals("BlockGlobalFilter")) {
					ArrayList<Integer> selectedCodes = data.getIntegerArrayListExtra("selectedCodes");
					ArrayList<String> selectedValues = data.getStringArrayListExtra("selectedValues");

					controller.fillFilter(Utils.EDITING_ID, selectedCodes, selectedValues);
				} else if (Utils.EDITING_COMPONENT.equals("BlockCardFile")) {
					String value = data.getStringExtra("value");
					String columnName = data.getStringExtra("key");
					controller.updateFileMaintenanceField(columnName, value, Utils.EDITING_ID);
				}
			}
			break;
			case IMAGE_FROM_INTERNET:{
				if (data != null) {
					String url = data.getStringExtra("imageUrl");
					String searchText = data.getStringExtra("searchText");
					Utils.runInBackground(() -> {
						// The download runs off the UI thread; only a successfully decoded image
						// opens the scale activity, whose result arrives later as
						// IMAGE_SELECTION_FILE.
						byte[] image = tryToLoadImageFromUrl(url);
						runOnUiThread(() -> {
							if (image != null) {
								Intent intent = new Intent(this, ImageScaleActivity.class);
								intent.putExtra("imageName", searchText);
								intent.putExtra("image", image);
								startActivityForResult(intent, IMAGE_SELECTION_FILE);
							} else {
								Utils.EDITING_ID = 0;
								Utils.EDITING_COMPONENT = "";
								taxesOpenedFromTableFitler = false;
							}
						});
					});
					// The early return skips the reset at the end of this method, so
					// EDITING_ID and EDITING_COMPONENT stay set for the IMAGE_SELECTION_FILE
					// result that the scale activity delivers next. They are cleared above when
					// no image could be loaded.
					return;
				}
			}
			break;
			case IMAGE_SELECTION_FILE:{

				String fileName = data.getStringExtra("imageSelection");

				byte[] imageData = null;
				// If loading the chosen file fails, the error is shown and break skips
				// changeImage. A null file name passes null image data on to the controller.
				if (fileName != null){
					try {
						imageData = FileUtils.loadFileData(fileName);
					} catch (Exception e) {
						imageData = null;
						showError(e.getMessage(), e);
						break;
					}
				}
				controller.changeImage(imageData);
			}
			}
		} else if (requestCode == TEXT_EDIT_INTENT && Utils.EDITING_COMPONENT.equals("BlockTable")) {
			controller.unselectCell(Utils.EDITING_ID);

        }
		Utils.EDITING_ID = 0;
		Utils.EDITING_COMPONENT = "";
		taxesOpenedFromTableFitler = false;
	}

	/**
	 * Applies a dropdown choice to whatever Utils.EDITING_COMPONENT names; for a chart block the
	 * value selects the metrics. Unknown components are ignored.
	 */
	public void dropdownValueChanged(String newValue){
    	if (Utils.EDITING_COMPONENT.equals("BlockGlobalFilter")){
    		controller.updateFilter(-1, -1, false, newValue, true);
    	} else if (Utils.EDITING_COMPONENT.equals("BlockTable")){
    		controller.changeTableValue(Utils.EDITING_ID, newValue, KeyboardPopupResultType.KEYBOARD);
        } else if (Utils.EDITING_COMPONENT.equals("BlockCardFile")){
    		controller.changeFileMaintenanceValue(Utils.EDITING_ID, newValue);
		} else if (Utils.EDITING_COMPONENT.equals("BlockChart")){
			controller.updateMetrics(newValue);
		}
	}

	public void addValuesAndReload(int table_id) {
		controller.addValuesAndReload(table_id);
	}

	/**
	 * Returns PNG bytes for an image given either as a data URI or as a web address, or null when
	 * any step fails, including a bitmap that cannot be decoded. For a data URI everything after
	 * the first comma is Base64-decoded, so "data:image/png;base64,AAAA" decodes "AAAA". Called
	 * off the UI thread because the network read blocks.
	 */
	private byte[] tryToLoadImageFromUrl(String url){
    	byte[] resultImage;
    	try {
    		Bitmap bmp;
			if (url.contains("base64,")) {
				byte[] decodedString = Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT);
				bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			} else {
				URL urlConnection = new URL(url);
				try (InputStream input = urlConnection.openConnection().getInputStream()) {
					bmp = BitmapFactory.decodeStream(input);
				}
			}
			Bitmap image = Bitmap.createBitmap(378, 268, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			ImageUtil.drawScaledBitmap(bmp, canvas, new Rect(0, 0, 378, 268));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The quality argument has no effect on PNG output, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100,stream);
			resultImage = stream.toByteArray();
		}catch (Exception ex){
			resultImage = null;
		}
		return resultImage;
	}

	public void filterTable(String value){
		controller.filterTable(Utils.EDITING_ID, value);
	}

	/**
	 * Sends an empty text value to the global filter, which clears it.
	 */
	public void clearGlobalFilter() {
		controller.updateFilter(-1, -1, false, "", true);
	}

	/**
	 * Adds the product size id of each parsed entry to selectedCodes. On a parse error the list is
	 * cleared, so entries added before the failure are not used, and the error is shown.
	 */
	private void fillSelectedProducs(String xmlResponse, List<Integer> selectedCodes){
		Serializer serializer = new Persister();
		try {
			ProductSizeList selectedProducts = serializer.read(ProductSizeList.class, xmlResponse);
			for (ProductSize productSize: selectedProducts.getList())
				selectedCodes.add(productSize.productSizeId);
		}catch (Exception ex){
			selectedCodes.clear();
			showError(ex.getMessage(), ex);
		}
	}

	public ImageDialog getImageDialog(){
		return imageDialog;
	}

	public void reloadLinkedControl(int tableId, Query currentFilterValues, int linkedTableId){
		controller.reloadLinkedControl(tableId, currentFilterValues, linkedTableId);
	}

	public void changeTab(int tabId){
        controller.changeTab(tabId);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}

    /**
     * Dispatches menu clicks by sender: sort, action, graphic type and filter type popups pass
     * their chosen index, and any other sender is the main menu, whose index picks the command. In
     * the popups, index 0 or below means nothing was chosen.
     */
    @Override
    public void onMenuSelected(Object sender, int index) {

        if (sender instanceof ColumnSortPopup) {
            ColumnSortPopup sortDialog = (ColumnSortPopup) sender;
            // The table is re-sorted only when the choice differs from the current sort.
            if (sortDialog.getPreviousSorting() != index && index > 0) {
                sortDialog.setColumnSorting(index);
                controller.sortTable(sortDialog.getTableId());
            }
        } else if (sender instanceof ActionsPopup) {
            ActionsPopup actionsPopup = (ActionsPopup) sender;

            // For an action popup the index is the target dashboard id; index 1 is skipped. If the
            // popup has a primary key query, the query runs in the background first and the
            // distinct integer values of every shown column are passed to the child as listIds.
            if (index != 1 && index > 0) {
                String query = actionsPopup.getTablePkQuery();
                if (!query.isEmpty()){
                    Utils.runInBackground(()->{
                        try {
                            String jsonValues = WebServiceController.doQuery(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, query, "POST");
                            Query queryResult = Query.createFromJson(jsonValues);

                            ArrayList<Integer> selectedCodes = new ArrayList<Integer>();
                            int columnIndexToGetRecordId = 0;

                            for (int i = 0; i < queryResult.getHeaders().size(); i++) {
                                if (queryResult.getHeaders().get(i) != null && queryResult.getHeaders().get(i).getShown()) {
                                    columnIndexToGetRecordId = i;

                                    for (List<Object> columns : queryResult.getRows()) {
                                        try {
                                            // Values that are not integers are skipped silently,
                                            // and a value already collected is not added twice.
                                            if (!selectedCodes.contains(Integer.valueOf(columns.get(columnIndexToGetRecordId).toString())))
                                                selectedCodes.add(Integer.valueOf(columns.get(columnIndexToGetRecordId).toString()));

                                        } catch (Exception ex) {
                                        }
                                    }

                                }
                            }

                            Intent intent2 = new Intent(this, Dashboards.class);

                            intent2.putExtra("idDashboard", index);
                            intent2.putExtra("idAttributes", actionsPopup.getAttributes());
                            intent2.putExtra("attributeValues", actionsPopup.getValues());
                            intent2.putExtra("attributeTypes", actionsPopup.getTypes());
                            intent2.putIntegerArrayListExtra("listIds", selectedCodes);
                            intent2.putExtra("startDate", actionsPopup.getStartDate());
                            intent2.putExtra("endDate", actionsPopup.getEndDate());
                            // The showFilter flag for the chosen dashboard is looked up in the
                            // popup's map by the same index.
                            intent2.putExtra("showFilter", actionsPopup.getItemShowFilter().get(index));

                            ShowDashboards(intent2, this, CHILD_DASHBOARD_CLOSED);
                        } catch (Exception ex) {
                            showError(ex.getMessage(), ex);
                        }
                    });
                } else {
                    Intent intent = new Intent(this, Dashboards.class);

                    intent.putExtra("idDashboard", index);
                    intent.putExtra("idAttributes", actionsPopup.getAttributes());
                    intent.putExtra("attributeValues", actionsPopup.getValues());
                    intent.putExtra("attributeTypes", actionsPopup.getTypes());
                    intent.putExtra("startDate", actionsPopup.getStartDate());
                    intent.putExtra("endDate", actionsPopup.getEndDate());
                    intent.putExtra("showFilter", actionsPopup.getItemShowFilter().get(index));

                    ShowDashboards(intent, this, CHILD_DASHBOARD_CLOSED);
                }
            }
        } else if (sender instanceof GraphicTypePopup) {
			GraphicTypePopup popup = (GraphicTypePopup) sender;
			if (index > 0) {
				controller.changeGraphicType(popup.getGraphicId(), popup.getGraphicTypeById(index));
			}
		} else if (sender instanceof FilterTypePopup) {
			FilterTypePopup popup = (FilterTypePopup) sender;
			if (index > 0 && index != popup.getPreviousFilter()) {
				controller.changeFilterType(Utils.EDITING_ID, index);
			}
		} else if (index == 1 || index == 2) {
        	String requiredErrors = controller.checkRequiredFields();
        	if (!requiredErrors.isEmpty())
        		showWarning(requiredErrors);
        	else {
				if (controller.isMaintenance){
					Intent intent = new Intent();
					intent.putExtra("reloadParent", reloadOnClose);
					setResult(Activity.RESULT_OK, intent);
				}

        		finish();
			}
		} else if (index == 3){
        	paintTicketPreview.removeAllViews();
			paintTicketPreview.PrintDashboard(controller.getDashboard(), this);
		} else if (index == 5) {
			controller.deleteAndClose();
		} else if (index == 7) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("AreYouSureDelete"),
					MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"), 2,
					MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);

		}
    }

    public void showWarning(String message) {
	    messageBox.show(MsgCloud.getMessage("Warning"), message);
    }

	/**
	 * Checks one value against the column's required rules through the controller, always with 0
	 * as the third argument.
	 */
	public String checkRequiredAttributeValue(Column column, Object value) {
		return controller.checkRequiredAttributeValue(column, value, 0);
	}

	public void reloadGraphic(int graphicId) {
		controller.reloadGraphic(graphicId);
	}

	/**
	 * Prints the rendered bitmap on the configured printer; if the job fails, a box with Retry and
	 * Cancel is shown with the printer's error text.
	 */
	public void print(Bitmap bitmap) {
    	PrintResult printResult = PrintManagement.printImage(this, bitmap, configuration);
        
        if (!printResult.isPrintJobOK()) {
        	messageBox.showQuery(MsgCloud.getMessage("PrintError"), printResult.getErrorMessage(),
        			10002, MsgCloud.getMessage("Cancel"), 2,
        			10001, MsgCloud.getMessage("Retry"), 1); 
        }

	}

	public void updateGlobalFilterBoolean(Filter filter) {
		controller.updateFiltersFromGlobal(filter, false);
	}

	/**
	 * Adds and enables the print menu item and creates the preview view that index 3 of the menu
	 * draws into; runs on the UI thread.
	 */
	public void allowPrint(){
		runOnUiThread(() -> {
            mainMenu.addPrintItem();
            mainMenu.setPrintEnabled(true);
            paintTicketPreview = new PaintTicketPreview(this, null);
            paintTicketPreview.setId(Utils.generateViewId());
            rootLayout.addView(paintTicketPreview);
        });
    }

	public void hideConditionedTabs(){
		controller.hideConditionedTabs();
	}

	@Override
	public void onMessageBoxResult(int id, boolean accepted, int value){
		if (!accepted && value == MSGBOX_CONFIRM_ONDELETE)
			controller.deleteAndClose();
	}

	/**
	 * Opens a chooser for mail apps with the recipient prefilled; when no app can take it, a
	 * warning is shown instead.
	 */
	public void sendMail(String recipient){
		String[] recipients = new String[]{recipient};

		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);

		try {
			startActivity(Intent.createChooser(intent, MsgCloud.getMessage("ChooseEmailClient")));
		} catch (ActivityNotFoundException ex) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoEmailClientInstalled"));
		}
	}

	public void call(String phoneNumber){
		// Starts a direct call, which on Android needs the phone call permission to be granted.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
	}

	/**
	 * Opens the in-app web view on a map search for the address, with navigation locked.
	 */
	public void gmapsNavigate(String address){
		Intent intent = new Intent(this, CustomWebActivity.class);
		intent.putExtra("url", "https://www.google.com/maps/search/?api=1&query=" + address);
		intent.putExtra("imageSelection", true);
		intent.putExtra("lockNavigation", true);
		startActivity(intent);
	}

    /**
     * Starts the dashboard with startActivityForResult when the request code is positive, so the
     * caller receives the child's result, and with startActivity otherwise. A failure to start is
     * shown only when the caller is a Dashboards; from other activities it is dropped.
     */
    public static void ShowDashboards(Intent intent, Activity activity, int _menuIndex){

    	try {
			if (_menuIndex > 0)
				activity.startActivityForResult(intent, _menuIndex);
			else
				activity.startActivity(intent);

		} catch (Exception e) {
			if (activity instanceof Dashboards){
				((Dashboards)activity).showError(e.getMessage(), e);
			}
		}
    }

    /**
     * Logs the full stack trace when an exception is given, and shows the message on the UI
     * thread, so it can be called from background work.
     */
    public void showError(String errorMessage, Exception ex) {
	    if (ex != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string

			Log.e("Dashboard ERROR", sStackTrace);
		}
	    runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), errorMessage));
    }

	public void updateOtherValues(List<Query> listQuery) {
		controller.updateOtherValues(listQuery);
	}

	/**
	 * Reads the product's stored taxes for types 1 to 3; any other type, or a database error,
	 * gives an empty list, so the selector opens with no taxes preselected.
	 */
	private List<Tax> getTaxes(int taxType, int productId) {
		try {
			switch (taxType) {
				case 1:
					return daoTax.getProductTaxes(productId, 1);

				case 2:
					return daoTax.getProductTaxes(productId, 2);

				case 3:
					return daoTax.getProductTaxes(productId, 3);
			}
			return new ArrayList<>();
		} catch (Exception ex) {
			return new ArrayList<>();
		}
	}

	/**
	 * Opens the tax selector prefilled with the product's current taxes of the type linked to the
	 * attribute; the result comes back under request code 111. A product id of -1 marks a
	 * selection for a table filter.
	 */
	public void openTaxSelecor(int attributeId, int productId){
		taxesOpenedFromTableFitler = productId == -1;

		pendigProductToUpdateTaxes = productId;
		TaxPacket packet = new TaxPacket();

		packet.taxType = getTaxTypeFromAttributeId(attributeId);
		packet.getTaxes().addAll(getTaxes(packet.taxType, productId));

		Intent intent = new Intent(this, TaxAssignmentActivity.class);

		Bundle arg1 = new Bundle();
		arg1.putSerializable("taxes", packet);
		intent.putExtras(arg1);

		startActivityForResult(intent, 111);
	}

	/**
	 * Writes the taxes chosen in the selector to the local product stored in
	 * pendigProductToUpdateTaxes, each marked new and modified and tied to the shop's region. It
	 * depends on the tax selector result having set pendingPacketToUpdateTaxes first; any failure
	 * is reported through showError.
	 */
	public void updateLocalProductTaxes() {
    	try {
    		List<ProductTax> taxes = new ArrayList<>();

			for (Tax tax: pendingPacketToUpdateTaxes.getTaxes()) {
				ProductTax productTax = new ProductTax();

				productTax.setNew(true);
				productTax.taxId = tax.taxId;

				productTax.type = pendingPacketToUpdateTaxes.taxType;
				productTax.position = tax.position;

				productTax.setName(tax.getName());
				productTax.initial = tax.getInitial();
				productTax.regionId = configuration.getShop().regionId;
				productTax.accumulated = tax.isAccumulated;
				productTax.percentage = tax.percentage;
				productTax.taxTypeId = tax.taxTypeId;
				productTax.setModified(true);

				taxes.add(productTax);
			}
			daoTax.updateProductTaxes(pendigProductToUpdateTaxes, pendingPacketToUpdateTaxes.taxType, taxes);
		} catch (Exception ex) {
		    showError(ex.getMessage(), ex);
		}
	}

	/**
	 * Maps the three tax attribute ids to tax types 1, 2 and 3; any other id gives -1, for which
	 * getTaxes returns an empty list.
	 */
	public int getTaxTypeFromAttributeId(int attributeId){
		switch (attributeId) {
			case 1478:
				return 1;
			case 1479:
				return 2;
			case 1480:
				return 3;
			default:
				return -1;
		}
	}
}
