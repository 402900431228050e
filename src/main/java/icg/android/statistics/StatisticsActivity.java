/*
 * Runs the statistics screen. One container shows either a menu or one of many report and
 * dashboard fragments, and each report is filled by an asynchronous load. showFragment handles
 * every forward navigation: it creates the fragment for an id the first time, gives it passed or
 * default filters, asks the injected ReportFactory to load the matching report type, and pushes
 * the id on a history stack; closeReport pops that stack to go back. Loaded data comes back
 * through listener callbacks such as onReportLoaded, which move to the UI thread and hand the data
 * to whichever fragment is current when it arrives. The shared state linking these paths is
 * currentFragmentId, the history stack and the isShowingReport and isClosing flags; the activity
 * also emails reports, prints tip receipts followed by a cash-out, and loads shop and warehouse
 * lists for the filters.
 */
package icg.android.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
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
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.OnCashTransactionEventListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.statistics.OnReportFactoryListener;
import icg.android.database.models.statistics.ReportFactory;
import icg.android.database.models.statistics.print.StatisticsPrintDocumentsBuilder;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.lite.LiteMessageBox;
import icg.android.print.PrintManagement;
import icg.android.receipt.generator.tipsPayment.TipPaymentReceiptGeneratorGraphic;
import icg.android.reports.export.SendReportActivity;
import icg.android.slide.actions.AnalyticsRegisterLayout;
import icg.android.start.R;
import icg.android.timeClockEditor.TimeClockEditorActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.statistics.data.TimeClockControlData;
import icg.tpv.entities.statistics.filters.PrintTipsPaymentFilter;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

/**
 * Listens for menu, report, shop, keyboard, mail, cash transaction, external module, selector,
 * warehouse and connection events. The loader and service callbacks wrap their view work in
 * runOnUiThread, so they work on whichever thread delivers them.
 */
public class StatisticsActivity extends Hilt_StatisticsActivity
    implements
        OnMenuSelectedListener,
        OnReportFactoryListener,
        OnShopListLoaderListener,
        OnKeyboardPopupEventListener,
        OnSoftKeyClickedListener,
        OnEMailServiceListener,
        OnCashTransactionEventListener,
        ExternalModuleCallback,
        OnSelectorListener,
        OnWarehouseServiceListener,
        ConnectionStatusListener,
        OnWarehouseLoaderListener
{
    /**
     * Fragment ids. They are the switch keys in showFragment, getFragmentById and onReportLoaded,
     * and the values kept in the history stack. MENU is 0. QR_POPUP and FILTERS never receive
     * report data. Each report id is separate from the report type number sent to ReportFactory;
     * for example SELLER_SALES_REPORT (10) loads type 100 and STATE_DASHBOARD (1) loads type 401.
     */
    public static final int MENU 						= 0;
    public static final int STATE_DASHBOARD 			= 1;
    public static final int COMPARATIVE_DASHBOARD		= 2;
    public static final int AVERAGE_DASHBOARD			= 3;
    public static final int QR_POPUP                    = 4;
    public static final int FILTERS						= 6;
    public static final int SELLER_SALES_REPORT			= 10;
    public static final int FAMILY_SALES_REPORT			= 11;
    public static final int PRODUCT_SALES_REPORT		= 12;
    public static final int CUSTOMER_SALES_REPORT		= 13;
    public static final int DATE_SALES_REPORT			= 14;
    public static final int DOCUMENT_SALES_REPORT		= 15;
    public static final int SHOP_SALES_REPORT		    = 16;
    public static final int SERVICE_CHARGE_REPORT       = 17;
    public static final int SERVICE_CHARGE_LINES_REPORT = 18;
    public static final int PRODUCT_DEPOSIT_SALES_REPORT= 19;
    public static final int FAMILY_PURCHASE_REPORT		= 20;
    public static final int PRODUCT_PURCHASE_REPORT		= 21;
    public static final int PROVIDER_PURCHASE_REPORT	= 22;
    public static final int DATE_PURCHASE_REPORT		= 23;
    public static final int DOCUMENT_PURCHASE_REPORT	= 24;
    public static final int SHOP_PURCHASE_REPORT		= 25;
    public static final int PAYMENTMEAN_REPORT			= 30;
    public static final int TAXES_REPORT				= 31;
    public static final int STOCKS_REPORT				= 32;
    public static final int TIMECLOCK_CONTROL_REPORT	= 33;
    public static final int DISCOUNT_REASONS_REPORT		= 34;
    public static final int CUSTOMER_PENDINGS_REPORT	= 35;
    public static final int DOCUMENT_PENDINGS_REPORT	= 36;
    public static final int CASHDRAWER_CONTROL_REPORT   = 37;
    public static final int TIPS_REPORT   				= 38;
    public static final int PRICELISTS_REPORT   		= 39;
    public static final int PAYMENTMEAN_DETAIL_REPORT   = 40;
    public static final int DISCOUNT_DETAIL_REPORT   	= 41;
    public static final int STOCKS_DETAIL   			= 42;
    public static final int TAXES_DETAIL_REPORT   		= 43;
    public static final int DISCOUNT_REASONS_SELLER_REPORT= 44;
    public static final int CASHBOX_REPORT   	        = 45;
    public static final int CASHBOX_DETAIL_REPORT   	= 46;
    public static final int DELETE_AUDIT_REPORT         = 47;
    public static final int SALES_10_PERCENTAGE         = 48;
    public static final int LINES_10_PERCENTAGE         = 49;
    public static final int CUSTOMER_ADVANCED_PAYMENTS_REPORT = 50;
    /**
     * Print job id read only by printReport. showFragment has no case for it, so there it would
     * fall to the default branch.
     */
    public static final int PRINT_SELLER_TIPS_PAYMENT_REPORT = 1000;

    /**
     * Two fragment switches closer together than this many milliseconds count as a double click,
     * and the second one is refused; see isDoubleClick.
     */
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Uptime of the last isDoubleClick call. It is updated on every call, whether that call was
     * accepted or refused.
     */
    private long mLastClickTime;

    /**
     * Report to open at launch, taken from the reportId intent extra; 0 means start on the menu. A
     * positive value also makes the close item finish the activity straight from the product sales
     * report.
     */
    private int reportId;
    /**
     * When positive, this product is set in the product sales report's default filters, with
     * productName from the same extras as its display name.
     */
    private int productId;
    private String productName;

    private StatisticsMenu mainMenu;
    private FrameLayout frameLayout;
    private FragmentMenu menuFragment;
    private FragmentSellerSales sellerSalesFragment;
    private FragmentFamilySales familySalesFragment;
    private FragmentProductSales productSalesFragment;
    private FragmentProductDepositSales productDepositSalesFragment;
    private FragmentFamilyPurchases familyPurchasesFragment;
    private FragmentProductPurchases productPurchasesFragment;
    private FragmentProviderPurchases providerPurchasesFragment;
    private FragmentDatePurchases datePurchasesFragment;
    private FragmentDocumentPurchases documentPurchasesFragment;
    private FragmentShopPurchases shopPurchasesFragment;
    private FragmentCustomerSales customerSalesFragment;
    private FragmentDateSales dateSalesFragment;
    private FragmentTimeSales timeSalesFragment;
    private FragmentDocumentSales documentSalesFragment;
    private FragmentSale10Percentage sales10PercentFragment;
    private FragmentSale10PercentageLines lines10PercentFragment;
    private FragmentShopSales shopSalesFragment;
    private FragmentStateDashboard dashboardStateFragment;
    private FragmentComparativeDashboard dashboardAuditFragment;
    private FragmentFilters filtersFragment;
    private FragmentPaymentMean paymentMeanFragment;
    private FragmentPaymentMeanDetail paymentMeanDetailFragment;
    private FragmentTaxes taxesFragment;
    private FragmentTaxesDetail taxesDetailFragment;
    private FragmentStock stockFragment;
    private FragmentStockDetail stockDetailFragment;
    private FragmentCashBox cashBoxFragment;
    private FragmentCashBoxDetail cashBoxDetailFragment;
    private FragmentTips tipsFragment;
    private FragmentTimeClockControl timeClockControlFragment;
    private FragmentDiscountReasons discountReasonsFragment;
    private FragmentDiscountDetails discountDetailsFragment;
    private FragmentDiscountsBySeller discountsBySellerFragment;
    private FragmentCustomerPendings customerPendingsFragment;
    private FragmentCustomerAdvancedPayments customerAdvancedPaymentsFragment;
    private FragmentDocumentPendings documentPendingsFragment;
    private FragmentServiceChargeSales serviceChargeFragment;
    private FragmentServiceChargeLines serviceChargeLinesFragment;
    private FragmentCashdrawerControl cashdrawerControlFragment;
    private FragmentPriceLists priceListsFragment;
    private FragmentDeleteAudit deleteAuditFragment;

    /**
     * Null unless external module 1001 is active when onCreate runs.
     */
    private FiscalPrinter fiscalPrinter = null;

    /**
     * Id of the fragment on screen. It starts at -1 so that the first showFragment(MENU) call is
     * not mistaken for a switch to the screen already shown.
     */
    private int currentFragmentId;
    /**
     * Ids pushed by each successful showFragment, with the screen on view at the top. closeReport
     * pops entries to go back, and showing a popped id again pushes it back.
     */
    private Stack<Integer> history;

    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    protected MessageBox messageBox;
    private LiteMessageBox liteMessageBox;
    /**
     * Set while the activity is finishing, so showReport calls are ignored. It is reset in
     * onResume and onException.
     */
    private boolean isClosing;
    /**
     * Busy flag while a report load started from showReport is pending; the close menu item does
     * nothing while it is set. It is cleared by onReportLoaded, onException, a licence refusal, or
     * a return to the menu.
     */
    private boolean isShowingReport;

    private LayoutHelper layoutHelper;
    /**
     * Layout waiting for a password from the keyboard popup. onKeyboardPopupResult consumes it and
     * sets it back to null.
     */
    private AnalyticsRegisterLayout registerLayout;

    @Inject
    ShopListLoader shopLoader;
    /**
     * Cached after the first load, so loadShops can hand it out again instead of reloading.
     */
    private List<Shop> shopList;
    private WarehouseLoader warehouseLoader;
    /**
     * Warehouses returned by the WarehouseService request made in onCreate. They are given to the
     * filters fragment whenever filters or a dashboard is shown, and the field is null until that
     * request answers.
     */
    private List<Warehouse> warehouses;
    private SelectorController selectorController;

    @Inject
    ReportFactory reportFactory;
    @Inject
    StatisticsPrintDocumentsBuilder printDocumentBuilder;
    @Inject
    EMailService eMailService;
    @Inject
    CashTransactionController cashTransactionController;
    @Inject
    DocumentApiController documentApiController;

    /**
     * Starts with no current fragment, both flags cleared and no pending register layout.
     */
    public StatisticsActivity() {
        currentFragmentId = -1;
        isClosing = false;
        isShowingReport = false;
        registerLayout = null;
    }

    /**
     * Builds the views and wires the listeners, then starts the background loads. The warehouse
     * request is made before any navigation because a launch with a reportId extra opens that
     * report only when onWarehousesListLoaded fires.
     */
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.statistics);

        // Container whose content every fragment transaction replaces; saveReport also screenshots
        // it for dashboards.
        frameLayout = findViewById(R.id.fragmentHost);

        mainMenu = findViewById(R.id.mainMenu);
        // When the screen is not horizontal, the menu runs in double mode.
        if (!ScreenHelper.isHorizontal)
            mainMenu.setDoubleMenuMode(true);

        liteMessageBox = findViewById(R.id.liteMessageBox);

        // The warehouse scope follows the user's shop level access. Level 0 loads the warehouses
        // of the configured shop, level 1 loads those of the user's shop group, and any other
        // value loads all warehouses.
        WarehouseService warehouseService = new WarehouseService(configuration.getLocalConfiguration());
        warehouseService.setOnWarehouseListener(this);
        if (this.user.getShopLevelAccess() == 0){
            warehouseService.loadShopWarehouses(configuration.getShop().shopId, 0);
        } else if (this.user.getShopLevelAccess() == 1){
            warehouseService.loadShopWarehouses(0, this.user.getShopGroupId());
        } else {
            warehouseService.loadWarehouses();
        }
        // A second loader, used only by checkWarehouseNames and onWarehousesLoaded to fill in
        // missing sale and purchase warehouse names in the POS configuration.
        warehouseLoader = new WarehouseLoader(configuration, user);
        warehouseLoader.setFilterExcludeDiscontinued(false);
        warehouseLoader.setOnProviderLoaderListener(this);
        checkWarehouseNames();

        mainMenu.setOnMenuSelectedListener(this);

        messageBox = findViewById(R.id.messageBox);

        // history has to exist before the first showFragment call below pushes onto it.
        history = new Stack<>();

        // Without extras, reportId stays 0 and the menu is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reportId = extras.getInt("reportId", 0);
            productId = extras.getInt("productId", 0);
            productName = extras.getString("productName");
        }

        // With a reportId the menu is skipped here and onWarehousesListLoaded opens that report
        // directly. History then holds only that report, so closing it finishes the activity.
        if (reportId==0)
            this.showFragment(MENU, null);

        // Shop lists and report results reach this activity through these listeners, so they must
        // be registered before the first load completes.
        shopLoader.setOnShopListLoaderListener(this);
        reportFactory.setOnReportFactoryListener(this);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        // The keyboard popup and numeric keyboard start hidden until showKeyboard opens them; the
        // numeric keyboard forwards each key to the popup through onSoftKeyClicked.
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.CREDIT_CARD);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        // Email results for dashboard screenshots come back through onEmailSent and
        // onEmailSendFailed.
        eMailService.setOnEMailServiceListener(this);

        layoutHelper = new LayoutHelper();
        configureLayout();

        if (externalModuleProvider.isModuleActive(1001)){
            this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        }

        // Audit errors are routed to this activity's onException.
        auditManager.setOnExceptionListener(this);
        // The print document builder is configured on a worker thread with the shop image from the
        // image library; printTipsPaymentReceipt uses that builder for non-graphic printers.
        new Thread(this::configurePrinter).start();

        // Selector built for the FILTERS id with type 1; fragments reach it through
        // getSelectorController.
        selectorController = SelectorController.generateSelector(this, configuration, user, FILTERS, this, documentApiController);
        selectorController.setType(1);
    }

    public SelectorController getSelectorController() {
        return this.selectorController;
    }

    /**
     * Clears both flags on every resume, so a state left from before the activity went to the
     * background cannot block navigation. It also registers again as the connection listener and
     * refreshes the menu's connection display.
     */
    @Override
    public void onResume() {
        super.onResume();
        isClosing = false;
        isShowingReport = false;
        ConnectionStatus.INSTANCE.setListener(this);
        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
        }
    }

    /**
     * Gives the layout helper the menu, message box, keyboard and popup created in onCreate, so
     * configureLayout must run after they are found.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
    }

    /**
     * Handles three menu items: 100 sends the current report by email, 101 opens the goals editor
     * of the state dashboard, and 1 closes. Any other id is ignored.
     */
    @Override
    public void onMenuSelected(Object sender, int menuItemId) {
        if (menuItemId == 100) {
            Intent intent = new Intent(this, SendReportActivity.class);
            // Dashboards are sent as a screenshot, so the file type choice is hidden for them.
            boolean isDashboard=reportFactory.isCurrentReportADashboard();
            intent.putExtra("showFileTypeSelection", !isDashboard);
            startActivityForResult(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null) {
                        String mail = result.getData().getStringExtra("email");
                        // A missing subject becomes an empty string, which sendEmail later
                        // replaces with a default for dashboards. fileType falls back to 3 when
                        // the result has no fileType extra.
                        String subject = result.getData().getStringExtra("subject") == null ? "" : result.getData().getStringExtra("subject");
                        int fileType = result.getData().getIntExtra("fileType", 3);
                        // Only an address containing '@' is accepted. For example "a@b" is passed
                        // to saveReport, while "ab" or a missing extra shows the IncorrectEmail
                        // warning.
                        if (mail!=null && mail.contains("@"))
                            saveReport(mail,subject,fileType);
                        else
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectEmail"));
                    }
                }
            });
        } else if (menuItemId == 101){
            // The cast requires the state dashboard to be the current fragment. When no such
            // fragment is cached the item does nothing.
            FragmentStateDashboard fragmentStateDashboard = (FragmentStateDashboard) getFragmentById(currentFragmentId);
            if (fragmentStateDashboard != null) {
                fragmentStateDashboard.showGoalsEditorActivity();
            }
        } else if (menuItemId == 1){
            // Close does nothing while a report load is pending.
            if (!isShowingReport){
                // On the menu, or on the product sales report of a direct launch, there is nothing
                // to go back to, so the activity finishes instead of popping history.
                if (this.currentFragmentId == MENU || (reportId>0 && this.currentFragmentId == PRODUCT_SALES_REPORT)) {
                    isClosing = true;
                    finish();
                } else {
                    closeReport();
                }
            }
        }
    }

    /**
     * Returns the cached fragment for a report or dashboard id. It returns null for MENU,
     * QR_POPUP, FILTERS, unknown ids, and fragments that are not yet created or were dropped by
     * clearFragments. AVERAGE_DASHBOARD is served by the time sales fragment.
     */
    private IFragmentReport getFragmentById(int id){
        switch (id){
            case STATE_DASHBOARD: return dashboardStateFragment;
            case COMPARATIVE_DASHBOARD: return dashboardAuditFragment;
            case FAMILY_SALES_REPORT: return familySalesFragment;
            case PRODUCT_SALES_REPORT: return productSalesFragment;
            case PRODUCT_DEPOSIT_SALES_REPORT: return productDepositSalesFragment;
            case SELLER_SALES_REPORT: return sellerSalesFragment;
            case CUSTOMER_SALES_REPORT: return customerSalesFragment;
            case DATE_SALES_REPORT: return dateSalesFragment;
            case AVERAGE_DASHBOARD: return timeSalesFragment;
            case DOCUMENT_SALES_REPORT: return documentSalesFragment;
            case SALES_10_PERCENTAGE: return sales10PercentFragment;
            case LINES_10_PERCENTAGE: return lines10PercentFragment;
            case SHOP_SALES_REPORT: return shopSalesFragment;
            case FAMILY_PURCHASE_REPORT: return familyPurchasesFragment;
            case PRODUCT_PURCHASE_REPORT: return productPurchasesFragment;
            case PROVIDER_PURCHASE_REPORT: return providerPurchasesFragment;
            case DATE_PURCHASE_REPORT: return datePurchasesFragment;
            case DOCUMENT_PURCHASE_REPORT: return documentPurchasesFragment;
            case SHOP_PURCHASE_REPORT: return shopPurchasesFragment;
            case PAYMENTMEAN_REPORT: return paymentMeanFragment;
            case PAYMENTMEAN_DETAIL_REPORT: return paymentMeanDetailFragment;
            case TAXES_REPORT: return taxesFragment;
            case TAXES_DETAIL_REPORT: return taxesDetailFragment;
            case STOCKS_REPORT: return stockFragment;
            case STOCKS_DETAIL: return stockDetailFragment;
            case DISCOUNT_REASONS_REPORT: return discountReasonsFragment;
            case DISCOUNT_DETAIL_REPORT: return discountDetailsFragment;
            case DISCOUNT_REASONS_SELLER_REPORT: return discountsBySellerFragment;
            case CUSTOMER_PENDINGS_REPORT: return customerPendingsFragment;
            case CUSTOMER_ADVANCED_PAYMENTS_REPORT: return customerAdvancedPaymentsFragment;
            case DOCUMENT_PENDINGS_REPORT: return documentPendingsFragment;
            case TIMECLOCK_CONTROL_REPORT: return timeClockControlFragment;
            case SERVICE_CHARGE_REPORT: return serviceChargeFragment;
            case SERVICE_CHARGE_LINES_REPORT: return serviceChargeLinesFragment;
            case CASHDRAWER_CONTROL_REPORT: return cashdrawerControlFragment;
            case TIPS_REPORT: return tipsFragment;
            case PRICELISTS_REPORT: return priceListsFragment;
            case CASHBOX_REPORT: return cashBoxFragment;
            case CASHBOX_DETAIL_REPORT: return cashBoxDetailFragment;
            case DELETE_AUDIT_REPORT: return deleteAuditFragment;
            default:
                return null;
        }
    }

    /**
     * Goes back one step. The leaving report is cleared and its entry popped; the entry beneath is
     * also popped and shown again through showFragment, which pushes it back. Example: history [0,
     * 10, 6] on the filters screen pops 6, gives the edited filters to the seller sales fragment,
     * pops 10 and shows it again with those filters, leaving [0, 10].
     */
    private void closeReport() {
        System.out.println("APP > history Size: " + history.size());
        keyboard.hide();
        keyboardPopup.hide();

        // The filters screen has no report fragment, so nothing is cleared when leaving it.
        IFragmentReport reportFragment = getFragmentById(currentFragmentId);
        if (reportFragment != null) {
            reportFragment.clear();
            reportFactory.clearCurrentReport();
        }

        if (!history.isEmpty())
            history.pop();

        // Leaving the filters screen gives its filters to the report beneath it, so the next step
        // reloads that report with the edited filters.
        if (currentFragmentId == FILTERS && filtersFragment != null && !history.isEmpty()) {
            ReportFilters filters = filtersFragment.getFilters();
            reportFactory.clearCurrentReport();
            int reportId = history.peek();
            assignFilters(reportId, filters);
        } else if (history.size()==1){
            clearFragments();
        }

        if (!history.isEmpty()) {
            int nextId = history.pop();
            IFragmentReport fragmentReport = getFragmentById(nextId);

            // The entry beneath keeps the filters its fragment holds; if that fragment was dropped
            // by clearFragments, the filters are null and showFragment uses the defaults.
            ReportFilters filters = fragmentReport != null ? fragmentReport.getFilters() : null;
            // If showing it again is refused (same id, double click or licence restriction), the
            // menu is shown instead through the path that skips the double-click test.
            if (!this.showFragment(nextId, filters)) {
                this.showFragment(MENU, null, false);
            }
        } else {
            // Nothing is left to go back to, so the activity finishes unless a report load is
            // still pending.
            if (!isShowingReport){
                isClosing = true;
                finish();
            }
        }
    }

    /**
     * Opens a report with default filters unless the activity is closing; QR_POPUP is excluded
     * here. isShowingReport is raised before the switch and set back to its earlier value if
     * showFragment refuses, so a refused click does not leave the close item blocked.
     */
    public void showReport(int reportId){
        if (!isClosing && reportId!=QR_POPUP) {
            boolean wasShowingReport = isShowingReport;
            isShowingReport = true;
            if (!this.showFragment(reportId, null))
                isShowingReport = wasShowingReport;
        }
    }

    /**
     * Passes a dashboard option to Dashboards together with this activity's configuration, user
     * and global audit manager.
     */
    public void handleExternalAction(int action){
        Dashboards.executeOption(this, action, configuration, user, 0, globalAuditManager);
    }

    /**
     * Works like showReport(int) but takes the filters to use and shows a progress dialog first.
     * If the switch is refused, the dialog and flag are reset only when no earlier load was
     * pending; otherwise that load's onReportLoaded or onException resets them.
     */
    public void showReport(int reportId, ReportFilters filters){
        if (!isClosing){
            boolean wasShowingReport = isShowingReport;
            isShowingReport = true;
            showProgressDialog();
            if (!this.showFragment(reportId, filters) && !wasShowingReport) {
                hideProgressDialog();
                isShowingReport = false;
            }
        }
    }

    /**
     * Reloads the factory's current report type with new filters. currentFragmentId does not
     * change, so onReportLoaded hands the result to the same fragment.
     */
    public void refreshReport(ReportFilters filters){
        showProgressDialog();
        int currentReportType = reportFactory.getCurrentReportType();
        reportFactory.clearCurrentReport();
        reportFactory.loadReport(currentReportType, filters);

    }

    /**
     * Dashboards are emailed as a screenshot of the fragment host taken at this moment, and the
     * current report type chooses the default subject. Other reports are exported by the factory
     * in the chosen file type. Either path ends in onReportSaved or an exception callback, and
     * both hide the progress dialog.
     */
    public void saveReport(String email, String subject, int fileType){
        showProgressDialog();
        if (reportFactory.isCurrentReportADashboard()) {
            int reportId = reportFactory.getCurrentReportType();
            byte[] image = ImageUtil.screenShot(frameLayout);
            sendEmail(email, subject, reportId, image);
        }
        else {
            reportFactory.saveReport(email, subject, fileType);
        }
    }

    /**
     * Compares this call with the previous one. Example: calls at uptime 10000 and 10500 are 500
     * ms apart, which is at most 600, so the second is a double click; a third call at 11200 is
     * 700 ms after 10500 and passes. The timestamp moves on every call, so a steady stream of
     * quick clicks keeps being refused.
     */
    private boolean isDoubleClick() {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return true;
        }
        return false;
    }

    public StatisticsMenu getMainMenu(){
        return this.mainMenu;
    }

    /**
     * Navigation started from the UI, so it is subject to the double-click test.
     */
    private boolean showFragment(int fragmentId, ReportFilters filters) {
        return showFragment(fragmentId, filters, true);
    }

    /**
     * Switches to fragmentId and starts its report load. It returns false when nothing changed:
     * the id is already current, a menu-driven switch came too soon after the last one, or a
     * licence restriction refused it. isDoubleClick is evaluated on every call with a new id, so
     * calls with fromMenu false also reset the click timer.
     */
    private boolean showFragment(int fragmentId, ReportFilters filters, boolean fromMenu) {
        if (fragmentId != currentFragmentId && (!isDoubleClick() || !fromMenu)){
            mainMenu.showMenuItems(fragmentId);

            // currentFragmentId is set before the switch so the branches below see the new screen.
            // Branches that give up the switch restore lastFragmentId.
            int lastFragmentId = currentFragmentId;
            currentFragmentId = fragmentId;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The filters screen gets close style 2 and every other screen gets style 1.
            if (fragmentId==FILTERS)
                mainMenu.setCloseStyle(2);
            else
                mainMenu.setCloseStyle(1);

            // Read once here for the reports that carry a country code.
            String countryIso = configuration.getShop().getCountryIsoCode();
            switch (fragmentId) {
                // The menu fragment is reused once it exists, and MENU starts no report load.
                case MENU:
                    if (menuFragment == null)
                        menuFragment = new FragmentMenu();
                    ft.replace(R.id.fragmentHost, menuFragment, "MENU");
                    break;

                // QR_POPUP is not a screen. It shows the registration slide on the menu fragment,
                // restores the previous id and its menu items, commits an empty transaction and
                // pushes nothing to history. If the previous screen was the menu, isShowingReport
                // is also cleared.
                case QR_POPUP:
                    menuFragment.showRegisterSlide(this);
                    fragmentId = lastFragmentId;
                    currentFragmentId = fragmentId;
                    mainMenu.showMenuItems(fragmentId);
                    if (currentFragmentId==MENU)
                        isShowingReport=false;
                    ft.commit();
                    return true;

                // Dashboards follow the report pattern with their own report types: state 401,
                // comparative 403, average 400. The state dashboard's 401 result then triggers the
                // 402 detail load in onReportLoaded.
                case STATE_DASHBOARD:
                    // A basic licence refuses the screen. restrictedByLite restores the previous
                    // id and shows the lite message box for this feature; false is returned and
                    // the transaction is never committed.
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsStateDashBoard);
                        return false;
                    }
                    if (dashboardStateFragment == null) {
                        dashboardStateFragment = new FragmentStateDashboard();
                        // Currency and decimal count are set only when the fragment is created, so
                        // a cached fragment keeps them until clearFragments runs.
                        dashboardStateFragment.setCurrency(configuration.getDefaultCurrency());
                    }
                    // Passed filters, from closeReport or showReport, take priority; otherwise the
                    // factory's defaults for the report type are used.
                    if (filters!=null)
                        dashboardStateFragment.setFilters(filters);
                    else
                        dashboardStateFragment.setFilters(reportFactory.getDefaultFilters(401));
                    showProgressDialog();
                    reportFactory.loadReport(401, dashboardStateFragment.getFilters());
                    ft.replace(R.id.fragmentHost, dashboardStateFragment, "STATE_DASHBOARD");
                    break;
                case COMPARATIVE_DASHBOARD:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsComparativeDashBoard);
                        return false;
                    }
                    if (dashboardAuditFragment == null) {
                        dashboardAuditFragment = new FragmentComparativeDashboard();
                        dashboardAuditFragment.setCurrency(configuration.getDefaultCurrency());
                    }
                    if (filters!=null)
                        dashboardAuditFragment.setFilters(filters);
                    else
                        dashboardAuditFragment.setFilters(reportFactory.getDefaultFilters(403));
                    showProgressDialog();
                    reportFactory.loadReport(403, dashboardAuditFragment.getFilters());
                    ft.replace(R.id.fragmentHost, dashboardAuditFragment, "AUDIT_DASHBOARD");
                    break;
                case AVERAGE_DASHBOARD:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsAverageDashBoard);
                        return false;
                    }
                    if (timeSalesFragment == null) {
                        timeSalesFragment = new FragmentTimeSales();
                        timeSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        timeSalesFragment.setFilters(filters);
                    else
                        timeSalesFragment.setFilters(reportFactory.getDefaultFilters(400));
                    showProgressDialog();
                    reportFactory.loadReport(400, timeSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, timeSalesFragment, "TIME_SALES_REPORT");
                    break;


                // FILTERS loads no report. Its shop and warehouse lists are supplied after the
                // commit below.
                case FILTERS:
                    if (filtersFragment == null) {
                        filtersFragment = new FragmentFilters();
                        filtersFragment.setDocumentApiController(documentApiController);
                    }
                    ft.replace(R.id.fragmentHost, filtersFragment, "FILTERS");
                    break;

                // Typical report branch: check the licence, create and cache the fragment on first
                // use, set passed or default filters, apply the factory's default ordering unless
                // orderFixed is set, show progress, start the asynchronous load, and replace the
                // host content. The loaded data arrives in onReportLoaded, which chooses the
                // fragment by currentFragmentId.
                case SELLER_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsSellerSalesReport);
                        return false;
                    }
                    if (sellerSalesFragment == null) {
                        sellerSalesFragment = new FragmentSellerSales();
                        sellerSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);

                    }
                    if (filters!=null)
                        sellerSalesFragment.setFilters(filters);
                    else
                        sellerSalesFragment.setFilters(reportFactory.getDefaultFilters(100));
                    // The default ordering is applied on every show unless the filters have
                    // orderFixed set.
                    if (!sellerSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(100, sellerSalesFragment.getFilters());

                    // The country code is set on every show here, while the document and 10%
                    // reports set it on their fragments only at creation.
                    sellerSalesFragment.setCountryISOCode(countryIso);
                    showProgressDialog();
                    reportFactory.loadReport(100, sellerSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, sellerSalesFragment, "SELLER_SALES_REPORT");
                    break;

                case FAMILY_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsFamilySalesReport);
                        return false;
                    }
                    if (familySalesFragment == null) {
                        familySalesFragment = new FragmentFamilySales();
                        familySalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }

                    if (filters!=null)
                        familySalesFragment.setFilters(filters);
                    else
                        familySalesFragment.setFilters(reportFactory.getDefaultFilters(101));

                    if (!familySalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(101, familySalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(101, familySalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, familySalesFragment, "FAMILY_SALES_REPORT");
                    break;

                case PRODUCT_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsProductSalesReport);
                        return false;
                    }
                    if (productSalesFragment == null) {
                        productSalesFragment = new FragmentProductSales();
                        productSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        productSalesFragment.setFilters(filters);
                    else {
                        productSalesFragment.setFilters(reportFactory.getDefaultFilters(102));
                        // The launch product is added only when default filters are used. For
                        // example, productId 25 from the intent narrows a new product sales report
                        // to that product, while passed filters are used as they are.
                        if (productId>0)
                            productSalesFragment.getFilters().setProductFilter(productId, productName);
                    }

                    if (!productSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(102, productSalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(102, productSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, productSalesFragment, "PRODUCT_SALES_REPORT");
                    break;

               // No licence check here. The same holds for shop sales, service charge lines,
               // payment and tax details, document pendings, cash box detail and the two 10%
               // reports.
               case PRODUCT_DEPOSIT_SALES_REPORT:
                   if (productDepositSalesFragment == null) {
                       productDepositSalesFragment = new FragmentProductDepositSales();
                       productDepositSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                   }
                   if (filters!=null)
                       productDepositSalesFragment.setFilters(filters);
                   else
                       productDepositSalesFragment.setFilters(reportFactory.getDefaultFilters(112));

                   if (!productDepositSalesFragment.getFilters().orderFixed)
                       reportFactory.setDefaultOrdering(112, productDepositSalesFragment.getFilters());


                   showProgressDialog();
                   reportFactory.loadReport(112, productDepositSalesFragment.getFilters());
                   ft.replace(R.id.fragmentHost, productDepositSalesFragment, "PRODUCT_DEPOSIT_SALES_REPORT");
                   break;

                case CUSTOMER_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsCustomerSalesReport);
                        return false;
                    }
                    if (customerSalesFragment == null){
                        customerSalesFragment = new FragmentCustomerSales();
                        customerSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        customerSalesFragment.setFilters(filters);
                    else
                        customerSalesFragment.setFilters(reportFactory.getDefaultFilters(103));

                    if (!customerSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(103, customerSalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(103, customerSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, customerSalesFragment, "CUSTOMER_SALES_REPORT");
                    break;

                case DATE_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDateSalesReport);
                        return false;
                    }
                    if (dateSalesFragment == null){
                        dateSalesFragment = new FragmentDateSales();
                        dateSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        dateSalesFragment.setFilters(filters);
                    else
                        dateSalesFragment.setFilters(reportFactory.getDefaultFilters(104));

                    if (!dateSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(104, dateSalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(104, dateSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, dateSalesFragment, "DATE_SALES_REPORT");
                    break;

                case DOCUMENT_SALES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDocumentSalesReport);
                        return false;
                    }
                    if (documentSalesFragment == null){
                        documentSalesFragment = new FragmentDocumentSales();
                        documentSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                        documentSalesFragment.setCountryISOCode(countryIso);
                    }
                    if (filters!=null)
                        documentSalesFragment.setFilters(filters);
                    else
                        documentSalesFragment.setFilters(reportFactory.getDefaultFilters(106));

                    // The country code is written into the filters on every show, whether they
                    // were passed or defaulted.
                    documentSalesFragment.getFilters().countryIsoCode = configuration.getShop().getCountryIsoCode();
                    if (!documentSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(106, documentSalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(106, documentSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, documentSalesFragment, "DOCUMENT_SALES_REPORT");
                    break;

                case SHOP_SALES_REPORT:
                    if (shopSalesFragment == null){
                        shopSalesFragment = new FragmentShopSales();
                        shopSalesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        shopSalesFragment.setFilters(filters);
                    else
                        shopSalesFragment.setFilters(reportFactory.getDefaultFilters(105));

                    if (!shopSalesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(105, shopSalesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(105, shopSalesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, shopSalesFragment, "SHOP_SALES_REPORT");
                    break;

                case SERVICE_CHARGE_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsServiceChargeReport);
                        return false;
                    }
                    if (serviceChargeFragment == null) {
                        serviceChargeFragment = new FragmentServiceChargeSales();
                        serviceChargeFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        serviceChargeFragment.setFilters(filters);
                    else
                        serviceChargeFragment.setFilters(reportFactory.getDefaultFilters(108));

                    if (!serviceChargeFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(108, serviceChargeFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(108, serviceChargeFragment.getFilters());
                    ft.replace(R.id.fragmentHost, serviceChargeFragment, "SERVICE_CHARGE_REPORT");
                    break;

                case SERVICE_CHARGE_LINES_REPORT:
                    if (serviceChargeLinesFragment == null) {
                        serviceChargeLinesFragment = new FragmentServiceChargeLines();
                        serviceChargeLinesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        serviceChargeLinesFragment.setFilters(filters);
                    else
                        serviceChargeLinesFragment.setFilters(reportFactory.getDefaultFilters(109));

                    if (!serviceChargeLinesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(109, serviceChargeLinesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(109, serviceChargeLinesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, serviceChargeLinesFragment, "SERVICE_CHARGE_LINES_REPORT");
                    break;

                // Purchase reports are refused in lite mode, not by the basic licence check used
                // by most sales reports.
                case FAMILY_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsFamilyPurchaseReport);
                        return false;
                    }
                    if (familyPurchasesFragment == null) {
                        familyPurchasesFragment = new FragmentFamilyPurchases();
                        familyPurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        familyPurchasesFragment.setFilters(filters);
                    else
                        familyPurchasesFragment.setFilters(reportFactory.getDefaultFilters(200));

                    if (!familyPurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(200, familyPurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(200, familyPurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, familyPurchasesFragment, "FAMILY_PURCHASE_REPORT");
                    break;

                case PRODUCT_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsProductPurchaseReport);
                        return false;
                    }
                    if (productPurchasesFragment == null) {
                        productPurchasesFragment = new FragmentProductPurchases();
                        productPurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        productPurchasesFragment.setFilters(filters);
                    else
                        productPurchasesFragment.setFilters(reportFactory.getDefaultFilters(201));

                    if (!productPurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(201, productPurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(201, productPurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, productPurchasesFragment, "PRODUCT_PURCHASE_REPORT");
                    break;

                case PROVIDER_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsProviderPurchaseReport);
                        return false;
                    }
                    if (providerPurchasesFragment == null) {
                        providerPurchasesFragment = new FragmentProviderPurchases();
                        providerPurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        providerPurchasesFragment.setFilters(filters);
                    else
                        providerPurchasesFragment.setFilters(reportFactory.getDefaultFilters(202));

                    if (!providerPurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(202, providerPurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(202, providerPurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, providerPurchasesFragment, "PROVIDER_PURCHASE_REPORT");
                    break;


                case DATE_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDatePurchaseReport);
                        return false;
                    }
                    if (datePurchasesFragment == null){
                        datePurchasesFragment = new FragmentDatePurchases();
                        datePurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        datePurchasesFragment.setFilters(filters);
                    else
                        datePurchasesFragment.setFilters(reportFactory.getDefaultFilters(203));

                    if (!datePurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(203, datePurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(203, datePurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, datePurchasesFragment, "DATE_PURCHASE_REPORT");
                    break;

                case DOCUMENT_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDocumentPurchaseReport);
                        return false;
                    }
                    if (documentPurchasesFragment == null){
                        documentPurchasesFragment = new FragmentDocumentPurchases();
                        documentPurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        documentPurchasesFragment.setFilters(filters);
                    else
                        documentPurchasesFragment.setFilters(reportFactory.getDefaultFilters(205));

                    if (!documentPurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(205, documentPurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(205, documentPurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, documentPurchasesFragment, "DOCUMENT_PURCHASE_REPORT");
                    break;

                case SHOP_PURCHASE_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsShopPurchaseReport);
                        return false;
                    }
                    if (shopPurchasesFragment == null){
                        shopPurchasesFragment = new FragmentShopPurchases();
                        shopPurchasesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        shopPurchasesFragment.setFilters(filters);
                    else
                        shopPurchasesFragment.setFilters(reportFactory.getDefaultFilters(204));

                    if (!shopPurchasesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(204, shopPurchasesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(204, shopPurchasesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, shopPurchasesFragment, "SHOP_PURCHASE_REPORT");
                    break;

                case PAYMENTMEAN_REPORT:

                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsPaymentReport);
                        return false;
                    }
                    if (paymentMeanFragment == null){
                        paymentMeanFragment = new FragmentPaymentMean();
                        paymentMeanFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        paymentMeanFragment.setFilters(filters);
                    else
                        paymentMeanFragment.setFilters(reportFactory.getDefaultFilters(300));

                    if (!paymentMeanFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(300, paymentMeanFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(300, paymentMeanFragment.getFilters());
                    ft.replace(R.id.fragmentHost, paymentMeanFragment, "PAYMENTMEAN_REPORT");
                    break;

                // This report skips the default ordering step, as do the discount detail and
                // discount-by-seller reports.
                case PAYMENTMEAN_DETAIL_REPORT:
                    if (paymentMeanDetailFragment == null){
                        paymentMeanDetailFragment = new FragmentPaymentMeanDetail();
                        paymentMeanDetailFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        paymentMeanDetailFragment.setFilters(filters);
                    else
                        paymentMeanDetailFragment.setFilters(reportFactory.getDefaultFilters(310));

                    showProgressDialog();
                    reportFactory.loadReport(310, paymentMeanDetailFragment.getFilters());
                    ft.replace(R.id.fragmentHost, paymentMeanDetailFragment, "PAYMENTMEAN_DETAIL_REPORT");
                    break;
                case DISCOUNT_DETAIL_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDiscountDetailReport);
                        return false;
                    }
                    if (discountDetailsFragment == null){
                        discountDetailsFragment = new FragmentDiscountDetails();
                        discountDetailsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        discountDetailsFragment.setFilters(filters);
                    else
                        discountDetailsFragment.setFilters(reportFactory.getDefaultFilters(110));

                    showProgressDialog();
                    reportFactory.loadReport(110, discountDetailsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, discountDetailsFragment, "DISCOUNT_DOCUMENTS_REPORT");
                    break;

                case TAXES_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsTaxesReport);
                        return false;
                    }
                    if (taxesFragment == null){
                        taxesFragment = new FragmentTaxes();
                        taxesFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        taxesFragment.setFilters(filters);
                    else
                        taxesFragment.setFilters(reportFactory.getDefaultFilters(301));

                    if (!taxesFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(301, taxesFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(301, taxesFragment.getFilters());
                    ft.replace(R.id.fragmentHost, taxesFragment, "TAXES_REPORT");
                    break;
                case TAXES_DETAIL_REPORT:
                    if (taxesDetailFragment == null){
                        taxesDetailFragment = new FragmentTaxesDetail();
                        taxesDetailFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        taxesDetailFragment.setFilters(filters);
                    else
                        taxesDetailFragment.setFilters(reportFactory.getDefaultFilters(311));

                    if (!taxesDetailFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(311, taxesDetailFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(311, taxesDetailFragment.getFilters());
                    ft.replace(R.id.fragmentHost, taxesDetailFragment, "TAXES_DETAIL_REPORT");
                    break;

                case STOCKS_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsStocksReport);
                        return false;
                    }
                    if (stockFragment == null){
                        stockFragment = new FragmentStock();
                        stockFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                   // Default stock filters are tagged with the POS sale warehouse name, which
                   // checkWarehouseNames may have filled in after creation; passed filters keep
                   // their own name.
                   if (filters==null) {
                       filters = reportFactory.getDefaultFilters(302);
                       filters.setCurrentWarehouseName(configuration.getPos().saleWarehouseName);
                   }
                   stockFragment.setFilters(filters);

                    if (!stockFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(302, stockFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(302, stockFragment.getFilters());
                    ft.replace(R.id.fragmentHost, stockFragment, "STOCK_REPORT");
                    break;

                case STOCKS_DETAIL:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsStocksDetail);
                        return false;
                    }
                    if (stockDetailFragment == null){
                        stockDetailFragment = new FragmentStockDetail();
                        stockDetailFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        stockDetailFragment.setFilters(filters);
                    else
                        stockDetailFragment.setFilters(reportFactory.getDefaultFilters(309));

                    if (!stockDetailFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(309, stockDetailFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(309, stockDetailFragment.getFilters());
                    ft.replace(R.id.fragmentHost, stockDetailFragment, "STOCK_REPORT_DETAIL");
                    break;
                case DISCOUNT_REASONS_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDiscountReasonsReport);
                        return false;
                    }
                    if (discountReasonsFragment == null){
                        discountReasonsFragment = new FragmentDiscountReasons();
                        discountReasonsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        discountReasonsFragment.setFilters(filters);
                    else
                        discountReasonsFragment.setFilters(reportFactory.getDefaultFilters(107));

                    if (!discountReasonsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(107, discountReasonsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(107, discountReasonsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, discountReasonsFragment, "DISCOUNT_REASONS_REPORT");
                    break;

                case DISCOUNT_REASONS_SELLER_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDiscountReasonsSellerReport);
                        return false;
                    }
                    if (discountsBySellerFragment == null){
                        discountsBySellerFragment = new FragmentDiscountsBySeller();
                        discountsBySellerFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters!=null)
                        discountsBySellerFragment.setFilters(filters);
                    else
                        discountsBySellerFragment.setFilters(reportFactory.getDefaultFilters(111));

                    showProgressDialog();
                    reportFactory.loadReport(111, discountsBySellerFragment.getFilters());
                    ft.replace(R.id.fragmentHost, discountsBySellerFragment, "DISCOUNT_BYSELLER_REPORT");
                    break;

                case CUSTOMER_PENDINGS_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsCustomerPendingsReport);
                        return false;
                    }
                    if (customerPendingsFragment == null) {
                        customerPendingsFragment = new FragmentCustomerPendings();
                        customerPendingsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        customerPendingsFragment.setFilters(filters);
                    else
                        customerPendingsFragment.setFilters(reportFactory.getDefaultFilters(304));

                    if (!customerPendingsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(304, customerPendingsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(304, customerPendingsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, customerPendingsFragment, "CUSTOMER_PENDINGS_REPORT");
                    break;

                case CUSTOMER_ADVANCED_PAYMENTS_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsCustomerAdvancedPaymentsReport);
                        return false;
                    }
                    if (customerAdvancedPaymentsFragment == null) {
                        customerAdvancedPaymentsFragment = new FragmentCustomerAdvancedPayments();
                        customerAdvancedPaymentsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        customerAdvancedPaymentsFragment.setFilters(filters);
                    else
                        customerAdvancedPaymentsFragment.setFilters(reportFactory.getDefaultFilters(317));

                    if (!customerAdvancedPaymentsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(317, customerAdvancedPaymentsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(317, customerAdvancedPaymentsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, customerAdvancedPaymentsFragment, "CUSTOMER_ADVANCED_PAYMENTS_REPORT");
                    break;


                case DOCUMENT_PENDINGS_REPORT:
                    if (documentPendingsFragment == null){
                        documentPendingsFragment = new FragmentDocumentPendings();
                        documentPendingsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        documentPendingsFragment.setFilters(filters);
                    else
                        documentPendingsFragment.setFilters(reportFactory.getDefaultFilters(305));

                    if (!documentPendingsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(305, documentPendingsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(305, documentPendingsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, documentPendingsFragment, "DOCUMENT_PENDINGS_REPORT");
                    break;

                case TIMECLOCK_CONTROL_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsTimeClockControlReport);
                        return false;
                    }
                    if (timeClockControlFragment == null){
                        timeClockControlFragment = new FragmentTimeClockControl();
                        timeClockControlFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        timeClockControlFragment.setFilters(filters);
                    else
                        timeClockControlFragment.setFilters(reportFactory.getDefaultFilters(303));

                    if (!timeClockControlFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(303, timeClockControlFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(303, timeClockControlFragment.getFilters());
                    ft.replace(R.id.fragmentHost, timeClockControlFragment, "TIMECLOCK_CONTROL_REPORT");
                    break;

                case CASHDRAWER_CONTROL_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsCashDrawerControlReport);
                        return false;
                    }
                    // This fragment is given no decimal count.
                    if (cashdrawerControlFragment == null){
                        cashdrawerControlFragment = new FragmentCashdrawerControl();
                    }
                    if (filters != null)
                        cashdrawerControlFragment.setFilters(filters);
                    else
                        cashdrawerControlFragment.setFilters(reportFactory.getDefaultFilters(306));

                    if (!cashdrawerControlFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(306, cashdrawerControlFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(306, cashdrawerControlFragment.getFilters());
                    ft.replace(R.id.fragmentHost, cashdrawerControlFragment, "CASHDRAWER_CONTROL_REPORT");
                    break;

                case DELETE_AUDIT_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsDeleteAuditReport);
                        return false;
                    }
                    if (deleteAuditFragment == null){
                        deleteAuditFragment = new FragmentDeleteAudit();
                        deleteAuditFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        deleteAuditFragment.setFilters(filters);
                    else
                        deleteAuditFragment.setFilters(reportFactory.getDefaultFilters(315));

                    if (!deleteAuditFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(315, deleteAuditFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(315, deleteAuditFragment.getFilters());
                    ft.replace(R.id.fragmentHost, deleteAuditFragment, "DELETE_AUDIT_REPORT");
                    break;

                case TIPS_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsTipsReport);
                        return false;
                    }
                    if (tipsFragment == null){
                        tipsFragment = new FragmentTips();
                        tipsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        tipsFragment.setFilters(filters);
                    else
                        tipsFragment.setFilters(reportFactory.getDefaultFilters(307));

                    if (!tipsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(307, tipsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(307, tipsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, tipsFragment, "TIPS_REPORT");
                    break;

                case PRICELISTS_REPORT:
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsPriceListsReport);
                        return false;
                    }
                    if (priceListsFragment == null){
                        priceListsFragment = new FragmentPriceLists();
                        priceListsFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        priceListsFragment.setFilters(filters);
                    else
                        priceListsFragment.setFilters(reportFactory.getDefaultFilters(308));

                    if (!priceListsFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(308, priceListsFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(308, priceListsFragment.getFilters());
                    ft.replace(R.id.fragmentHost, priceListsFragment, "PRICELISTS_REPORT");
                    break;

                case CASHBOX_REPORT:
                    if (configuration.isBasicLicense()) {
                        restrictedByLite(lastFragmentId, FeatureURL.statisticsCashBoxReport);
                        return false;
                    }
                    if (cashBoxFragment == null){
                        cashBoxFragment = new FragmentCashBox();
                        cashBoxFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        cashBoxFragment.setFilters(filters);
                    else
                        cashBoxFragment.setFilters(reportFactory.getDefaultFilters(312));

                    if (!cashBoxFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(312, cashBoxFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(312, cashBoxFragment.getFilters());
                    ft.replace(R.id.fragmentHost, cashBoxFragment, "CASHBOX_REPORT");
                    break;

                case CASHBOX_DETAIL_REPORT:
                    if (cashBoxDetailFragment == null){
                        cashBoxDetailFragment = new FragmentCashBoxDetail();
                        cashBoxDetailFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                    }
                    if (filters != null)
                        cashBoxDetailFragment.setFilters(filters);
                    else
                        cashBoxDetailFragment.setFilters(reportFactory.getDefaultFilters(313));

                    if (!cashBoxDetailFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(313, cashBoxDetailFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(313, cashBoxDetailFragment.getFilters());
                    ft.replace(R.id.fragmentHost, cashBoxDetailFragment, "CASHBOX_DETAIL_REPORT");
                    break;


                // The 10% report fragments get the country code on the fragment at creation and in
                // the filters on every show.
                case SALES_10_PERCENTAGE:
                    if (sales10PercentFragment == null){
                        sales10PercentFragment = new FragmentSale10Percentage();
                        sales10PercentFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                        sales10PercentFragment.setCountryISOCode(countryIso);
                    }
                    if (filters != null)
                        sales10PercentFragment.setFilters(filters);
                    else
                        sales10PercentFragment.setFilters(reportFactory.getDefaultFilters(114));

                    sales10PercentFragment.getFilters().countryIsoCode = configuration.getShop().getCountryIsoCode();
                    if (!sales10PercentFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(114, sales10PercentFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(114, sales10PercentFragment.getFilters());
                    ft.replace(R.id.fragmentHost, sales10PercentFragment, "SALES_10_PERCENTAGE");
                    break;
                case LINES_10_PERCENTAGE:
                    if (lines10PercentFragment == null){
                        lines10PercentFragment = new FragmentSale10PercentageLines();
                        lines10PercentFragment.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
                        lines10PercentFragment.setCountryISOCode(countryIso);
                    }
                    if (filters != null)
                        lines10PercentFragment.setFilters(filters);
                    else
                        lines10PercentFragment.setFilters(reportFactory.getDefaultFilters(113));

                    lines10PercentFragment.getFilters().countryIsoCode = configuration.getShop().getCountryIsoCode();

                    if (!lines10PercentFragment.getFilters().orderFixed)
                        reportFactory.setDefaultOrdering(113, lines10PercentFragment.getFilters());

                    showProgressDialog();
                    reportFactory.loadReport(113, lines10PercentFragment.getFilters());
                    ft.replace(R.id.fragmentHost, lines10PercentFragment, "LINES_10_PERCENTAGE");
                    break;
                // Unknown ids keep the current screen: the id and menu items are restored, an
                // empty transaction is committed, nothing is pushed, and true is returned, so
                // callers treat the call as handled.
                default:
                    currentFragmentId = lastFragmentId;
                    mainMenu.showMenuItems(lastFragmentId);
                    if (currentFragmentId==MENU)
                        isShowingReport=false;
                    ft.commit();
                    return true;
            }
            // The id is pushed only after the commit, so refused and special cases leave history
            // untouched.
            ft.commit();
            history.push(fragmentId);
            // Screens that offer a shop choice get the shop list (cached after the first load),
            // and the filters fragment gets the warehouse list, which is still null if the
            // warehouse request has not answered yet.
            if (currentFragmentId == FILTERS || currentFragmentId==STATE_DASHBOARD || currentFragmentId==COMPARATIVE_DASHBOARD) {
                loadShops();
                if (filtersFragment != null){
                    filtersFragment.setWarehouseList(warehouses);
                }
            }
        }
        else
            return false;
        return true;
    }

    /**
     * Undoes the switch begun in showFragment so the previous screen stays current, and clears the
     * busy flag because no report will load.
     */
    private void restrictedByLite(int lastFragmentId, FeatureURL feature) {
        this.currentFragmentId = lastFragmentId;
        isShowingReport = false;
        mainMenu.setCloseStyle(1);
        liteMessageBox.show(this, feature, configuration);
    }

    /**
     * Paging of the current report is handed to the factory.
     */
    public void loadNextReportPage(){
        reportFactory.loadNextReportPage();
    }

    /**
     * Second stage of the state dashboard: it loads type 402 with the dashboard's filters, and
     * onReportLoaded passes that result to setLinesDataSource. The state dashboard fragment must
     * already exist.
     */
    public void showStateDashboardDetailFragment(){
        showProgressDialog();
        reportFactory.loadReport(402, dashboardStateFragment.getFilters());
    }

    /**
     * Gives filters to a cached report fragment; ids without a fragment are ignored.
     */
    private void assignFilters(int reportId, ReportFilters filters){
        IFragmentReport reportFragment = getFragmentById(reportId);
        if (reportFragment != null)
            reportFragment.setFilters(filters);
    }

    /**
     * Delivers loaded data on the UI thread to the fragment matching currentFragmentId when the
     * data arrives, not when it was requested. Ids with no case here, such as MENU and FILTERS,
     * drop the data.
     */
    @Override
    public void onReportLoaded(final ReportContainer data) {
        runOnUiThread(() -> {

            hideProgressDialog();
            // The send item is always enabled on the three dashboards. On other screens it is
            // enabled only when there is at least one line; null lines and an empty list both
            // disable it.
            mainMenu.enableSendItem(currentFragmentId == AVERAGE_DASHBOARD || currentFragmentId == COMPARATIVE_DASHBOARD || currentFragmentId == STATE_DASHBOARD
                    || data.getLines()!=null && !data.getLines().isEmpty());

            switch (currentFragmentId) {
                case AVERAGE_DASHBOARD:
                    timeSalesFragment.setDataSource(data);
                    break;
                case SELLER_SALES_REPORT:
                    sellerSalesFragment.setDataSource(data);
                    break;
                case FAMILY_SALES_REPORT:
                    familySalesFragment.setDataSource(data);
                    break;
                case PRODUCT_SALES_REPORT:
                    productSalesFragment.setDataSource(data);
                    break;
               case PRODUCT_DEPOSIT_SALES_REPORT:
                    productDepositSalesFragment.setDataSource(data);
                    break;
                case CUSTOMER_SALES_REPORT:
                    customerSalesFragment.setDataSource(data);
                    break;
                case DATE_SALES_REPORT:
                    dateSalesFragment.setDataSource(data);
                    break;
                case DOCUMENT_SALES_REPORT:
                    documentSalesFragment.setDataSource(data);
                    break;
                case SALES_10_PERCENTAGE:
                    sales10PercentFragment.setDataSource(data);
                    break;
                case LINES_10_PERCENTAGE:
                    lines10PercentFragment.setDataSource(data);
                    break;
                case SHOP_SALES_REPORT:
                    shopSalesFragment.setDataSource(data);
                    break;

                case FAMILY_PURCHASE_REPORT:
                    familyPurchasesFragment.setDataSource(data);
                    break;
                case PRODUCT_PURCHASE_REPORT:
                    productPurchasesFragment.setDataSource(data);
                    break;
                case PROVIDER_PURCHASE_REPORT:
                    providerPurchasesFragment.setDataSource(data);
                    break;
                case DATE_PURCHASE_REPORT:
                    datePurchasesFragment.setDataSource(data);
                    break;
                case DOCUMENT_PURCHASE_REPORT:
                    documentPurchasesFragment.setDataSource(data);
                    break;
                case SHOP_PURCHASE_REPORT:
                    shopPurchasesFragment.setDataSource(data);
                    break;
                // The state dashboard takes two results in turn: 401 fills the summary and at once
                // requests 402, whose lines fill the detail. Other report types are ignored on
                // this screen.
                case STATE_DASHBOARD:
                    if (data.reportType == 401){
                        dashboardStateFragment.setDataSource(data);
                        showStateDashboardDetailFragment();
                    }
                    else if (data.reportType == 402){
                        dashboardStateFragment.setLinesDataSource(data);
                    }
                    break;
                case PRICELISTS_REPORT:
                    priceListsFragment.setDataSource(data);
                    break;
                case CUSTOMER_ADVANCED_PAYMENTS_REPORT:
                    customerAdvancedPaymentsFragment.setDataSource(data);
                    break;
                case COMPARATIVE_DASHBOARD:
                    dashboardAuditFragment.setDataSource(data);
                    break;
                case PAYMENTMEAN_REPORT:
                    paymentMeanFragment.setDataSource(data);
                    break;
                case PAYMENTMEAN_DETAIL_REPORT:
                    paymentMeanDetailFragment.setDataSource(data);
                    break;
                case TAXES_REPORT:
                    taxesFragment.setDataSource(data);
                    break;
                case TAXES_DETAIL_REPORT:
                    taxesDetailFragment.setDataSource(data);
                    break;
                case STOCKS_REPORT:
                    stockFragment.setDataSource(data);
                    break;
                case STOCKS_DETAIL:
                    stockDetailFragment.setDataSource(data);
                    break;
                case DISCOUNT_REASONS_REPORT:
                    discountReasonsFragment.setDataSource(data);
                    break;
                case DISCOUNT_DETAIL_REPORT:
                    discountDetailsFragment.setDataSource(data);
                    break;
                case DISCOUNT_REASONS_SELLER_REPORT:
                    discountsBySellerFragment.setDataSource(data);
                    break;
                // Cash box lines get the central and small cash box names from the configuration
                // before they are displayed.
                case CASHBOX_REPORT:
                    cashBoxFragment.changeCentralAndSmallCashBoxNames(configuration, data.getLines());
                    cashBoxFragment.setDataSource(data);
                    break;
                case CASHBOX_DETAIL_REPORT:
                    cashBoxDetailFragment.setDataSource(data);
                    break;

                case SERVICE_CHARGE_REPORT:
                    serviceChargeFragment.setDataSource(data);
                    break;
                case SERVICE_CHARGE_LINES_REPORT:
                    serviceChargeLinesFragment.setDataSource(data);
                    break;
                case CUSTOMER_PENDINGS_REPORT:
                    customerPendingsFragment.setDataSource(data);
                    break;
                case DOCUMENT_PENDINGS_REPORT:
                    documentPendingsFragment.setDataSource(data);
                    break;
                case TIMECLOCK_CONTROL_REPORT:
                    timeClockControlFragment.setDataSource(data);
                    break;
                case CASHDRAWER_CONTROL_REPORT:
                    cashdrawerControlFragment.setDataSource(data);
                    break;
                case DELETE_AUDIT_REPORT:
                    deleteAuditFragment.setDataSource(data);
                    break;
                case TIPS_REPORT:
                    tipsFragment.setDataSource(data);
                    break;
	        }
            // Any delivered result ends the busy state, which makes the close item work again.
            isShowingReport = false;
        });
    }

    /**
     * Shared success end for factory exports and dashboard emails; it hides the progress dialog
     * that saveReport showed.
     */
    @Override
    public void onReportSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show("", MsgCloud.getMessage("ReportSentSuccessfully"));
        });
    }

    /**
     * The first call loads the list asynchronously with the user's shop level access and id. Later
     * calls replay the cached list through the same callback, so receivers are updated the same
     * way each time.
     */
    public void loadShops(){
        if (shopList == null)
            shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
        else
            onShopListLoaded(shopList);
    }

    /**
     * Caches the list and pushes it to each of the filters and dashboard fragments that currently
     * exists. Fragments created later get it on the next loadShops call.
     */
    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        runOnUiThread(() -> {
            StatisticsActivity.this.shopList = shopList;
            if (filtersFragment != null)
                filtersFragment.setShopList(shopList);
            if (dashboardStateFragment != null)
                dashboardStateFragment.setShopList(shopList);
            if (dashboardAuditFragment != null)
                dashboardAuditFragment.setShopList(shopList);
        });
    }

    /**
     * The factory's loading notice shows the progress dialog on the UI thread.
     */
    @Override
    public void onLoading() {
        runOnUiThread(this::showProgressDialog);
    }

    /**
     * Opens the filters screen for a report and tells it which filters to display, starting from
     * that report fragment's current filters. Nothing is configured when the report has no cached
     * fragment.
     */
    public void showFilterFrame(int reportId){
        this.showFragment(FILTERS, null);
        IFragmentReport reportFragment = getFragmentById(reportId);
        if (filtersFragment != null && reportFragment != null){
            filtersFragment.setVisibleFilters(reportId, reportFragment.getFilters());
        }
    }

    /**
     * Shared error path for report, mail and printing failures. It hides progress and clears both
     * flags so the user can move around and retry, then shows the exception message.
     */
    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            isShowingReport = false;
            isClosing = false;
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    /**
     * Sends a dashboard screenshot as the attachment screenshot.jpg. The report type picks the
     * default subject key: 403 picks ComparativeLastYear, 400 picks AverageSalesByHourAndWeekDay,
     * and any other type, such as 401, picks DashboardSummary.
     */
    public void sendEmail(String email, String subject, int reportId, byte[] reportImage) {
        String defaultSubject;
        switch (reportId){
            case 403: defaultSubject = "ComparativeLastYear"; break;
            case 400: defaultSubject = "AverageSalesByHourAndWeekDay"; break;
            default: defaultSubject = "DashboardSummary"; break;
        }
        // A null or empty subject becomes the localized form of "Report: <name>"; a subject the
        // user typed is kept as it is.
        if (subject == null || subject.isEmpty())
            subject = MsgCloud.getMessage("Report") + ": " + MsgCloud.getMessage(defaultSubject);
        eMailService.sendEmail(email, subject, "screenshot.jpg", reportImage);
    }

    /**
     * A sent dashboard email ends the same way as a saved report.
     */
    @Override
    public void onEmailSent(String email) {
        onReportSaved();
    }

    /**
     * Mail errors arrive as text and are wrapped so they reach the shared error path.
     */
    @Override
    public void onException(String ex) {
        onException(new Exception(ex));
    }

    /**
     * Shows the numeric keyboard with the units popup; the entered value returns through
     * onKeyboardPopupResult.
     */
    public void showKeyboard(String title) {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(title);
    }

    @Override
    public void onSoftKeyClicked(String key) {
        keyboardPopup.handleSoftKey(key);
    }

    /**
     * Routes the popup's result by its type, then always hides the popup and the keyboard.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult extraData, boolean loadPromos) {
        if (resultType == KeyboardPopupResultType.UNITS) {
            // The value is cut down to a whole year, for example 2024.0 becomes 2024, and is given
            // only to the dashboard on screen; on any other screen it is ignored.
            if (currentFragmentId == STATE_DASHBOARD && dashboardStateFragment != null)
                dashboardStateFragment.setYear((int) result.doubleValue);
            else if (currentFragmentId == COMPARATIVE_DASHBOARD && dashboardAuditFragment != null)
                dashboardAuditFragment.setYear((int) result.doubleValue);
        } else if (resultType == KeyboardPopupResultType.PASSWORD || resultType == KeyboardPopupResultType.CANCELED) {
            // A password or a cancel both close a pending register layout: only a password is
            // passed on, the slide is brought to the front in both cases, and the reference is
            // released.
            if (registerLayout != null){
                if (resultType == KeyboardPopupResultType.PASSWORD)
                    registerLayout.setPassword(result.stringValue);
                registerLayout.getSlide().bringToFront();
                registerLayout = null;
            }
        }
        keyboardPopup.hide();
        keyboard.hide();
    }

    /**
     * Handles results from activities started with request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to the document API controller when POS module 20 is active. Only OK
        // results it did not handle reach the switch below.
        boolean handled = configuration.getPos().isModuleActive(20) && documentApiController != null && documentApiController.checkResult(requestCode, resultCode, data, this);
        if (!handled && resultCode == RESULT_OK) {
            switch (requestCode) {
                // After an edit from the time clock editor, the time clock report is reloaded with
                // its current filters.
                case 425:
                    if (timeClockControlFragment != null) {
                        showProgressDialog();
                        reportFactory.clearCurrentReport();
                        reportFactory.loadReport(303, timeClockControlFragment.getFilters());
                    }
                    break;
                // Registration slide answers read the "value" extra and fall back to an empty
                // string when there are no extras.
                case 10001:
                case 10002:
                    String promoUserResponse = "";
                    if (data.getExtras() != null) {
                        promoUserResponse = data.getExtras().getString("value");
                    }
                    menuFragment.changeSlideRegistrationValue(promoUserResponse, requestCode);
                    break;
                // The fiscal printer's result is passed on only when that module was set up in
                // onCreate.
                case 1020:
                    if (fiscalPrinter != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;

            }
        }
    }

    @Override
    public void onEmailSendFailed(String reason) {
        onException(reason);
    }

    /**
     * Only the seller tips payment print is handled; a null filter does nothing. For that id the
     * filter must be a PrintTipsPaymentFilter.
     */
    public void printReport(int reportID, StatisticsFilter statisticsFilter) {
        if(statisticsFilter != null){
            switch (reportID) {
                case StatisticsActivity.PRINT_SELLER_TIPS_PAYMENT_REPORT:
                    printTipsPaymentReceipt((PrintTipsPaymentFilter) statisticsFilter);
                    break;
            }

        }
    }

    /**
     * Prints a seller's tip receipt on the default printer, then pays the net tips out of the cash
     * drawer. Nothing happens when there is no default printer. Any exception, including a failed
     * cash-out, goes to onException.
     */
    private void printTipsPaymentReceipt(PrintTipsPaymentFilter statisticsFilter) {
        try {
            PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
            if (defaultPrinter != null) {
                // Graphic printers receive a rendered image sized to the printer's horizontal
                // dots; other printers receive a raw document from the print document builder.
                if (defaultPrinter.graphicMode) {
                    TipPaymentReceiptGeneratorGraphic tipPaymentReceiptGeneratorGraphic = new TipPaymentReceiptGeneratorGraphic(defaultPrinter.horizontalDots);
                    tipPaymentReceiptGeneratorGraphic.generateReceipt(configuration, statisticsFilter.getSellerName(), statisticsFilter.salesAmount, statisticsFilter.tipsAmount, statisticsFilter.cardTipsAmount);
                    PrintResult result = PrintManagement.printImage(this, tipPaymentReceiptGeneratorGraphic.getGeneratedReceipt(), configuration);
                    // A failed print reports the error and returns before any cash is paid out.
                    if (!result.isPrintJobOK()) {
                        onException(new Exception(result.getErrorMessage()));
                        return;
                    }
                } else {
                    PrintResult permitPrintResult = PrintManagement.printRawDocument(printDocumentBuilder.buildSellerTipPaymentReceipt(statisticsFilter.getSellerName(), statisticsFilter.salesAmount, statisticsFilter.tipsAmount, statisticsFilter.cardTipsAmount), this, configuration.getDefaultPrinter());
                    if (!permitPrintResult.isPrintJobOK()) {
                        onException(new Exception(permitPrintResult.getErrorMessage()));
                        return;
                    }
                }


                // Fees are percentages read from the shop parameters. The bank fee comes off the
                // tips first and the shop fee off what remains. Example: tips 100 with bank fee 2
                // and shop fee 10 give a bank share of 2, 98 left, a shop fee of 9.8 and a
                // cash-out of 88.2. The sales and card tip amounts are printed but not used in
                // this calculation.
                ShopConfiguration shopConfiguration = new ShopConfiguration();
                shopConfiguration.decodeParameters(configuration.getShop().getParameters());
                double tipShopFeePercentage = shopConfiguration.tipShopFee;
                double tipBankFeePercentage = shopConfiguration.tipBankFee;
                double tipsBankAmount = statisticsFilter.tipsAmount.doubleValue() * (tipBankFeePercentage / 100);
                double tipsAmountAfterBankFee = statisticsFilter.tipsAmount.doubleValue() - tipsBankAmount;
                double tipsAmountAfterShopFee = tipsAmountAfterBankFee - (tipShopFeePercentage / 100 * tipsAmountAfterBankFee);
                // The drawer is opened only when the cash-out totalizes successfully.
                if(performTipCashOut(tipsAmountAfterShopFee, statisticsFilter.getSellerName())){
                    openCashDrawer();
                }
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Opens the drawer according to the configured device's connection type: type 7 picks a driver
     * by model name, and type 6 sends the open command through the printer. Any other type, or no
     * device, does nothing. Failures show a warning, except when the printer manager is null,
     * which gives no message.
     */
    private void openCashDrawer() {

        CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();
        if (cashDrawerDevice != null && cashDrawerDevice.connection == 7) {
            ICashDrawer cashDrawer;
            // Models are compared with the enum constant names; any other model gets the
            // provider's default driver.
            if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
                cashDrawer = new TPS680CashDrawer(this);
            } else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
                cashDrawer = new SUN9CashDrawer();
            } else {
                cashDrawer = DevicesProvider.getCashDrawer(this);
            }
            if (cashDrawer.isInitialized()) {
                cashDrawer.openDrawer();
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());
            }
        } else if (cashDrawerDevice != null && cashDrawerDevice.connection == 6) {
            PrinterManager printerManager = DevicesProvider.getPrinter(this);
            if (printerManager != null && printerManager.isInitialized) {
                PrintResult openCashDrawerPrintResult = OpenCashDrawer.openCashDrawer(printerManager);
                if (!openCashDrawerPrintResult.isPrintJobOK()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), openCashDrawerPrintResult.getErrorMessage());
                }
            } else if (printerManager != null) {
                messageBox.show(MsgCloud.getMessage("Warning"), printerManager.errorMessage);
            }
        }
    }
    /**
     * Builds and totalizes a cash-out for the seller's net tips, dated now, in the default
     * currency and payment mean. It returns whether totalize succeeded, and contabilizeCashCount
     * in the finally block runs whether totalize returns true, returns false or throws.
     */
    private boolean performTipCashOut(double feasibleTipsCashOutAmount, String sellerName) {
        try {
            Date cashDate = new Date(System.currentTimeMillis());
            cashTransactionController.newCashOut();
            cashTransactionController.setDefaultPaymentMean();
            cashTransactionController.setCurrency(configuration.getDefaultCurrency().currencyId);
            // The amount is rounded half-up to the currency's decimals; for example 88.245 with 2
            // decimals becomes 88.25.
            cashTransactionController.setTransactionAmount(BigDecimal.valueOf(feasibleTipsCashOutAmount).setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP));
            cashTransactionController.setComment(MsgCloud.getMessage("Tip") + " : " + sellerName);
            cashTransactionController.setTransactionDate(cashDate);
            return cashTransactionController.totalize();
        } finally {
            cashTransactionController.contabilizeCashCount();
        }
    }

    /**
     * Opens the time clock editor for one record, but only for users with permission 79; other
     * users get a short toast.
     */
    public void editTimeClockRecord(TimeClockControlData timeClockRecord) {
            if(user.hasPermission(79)) {
                Intent editorIntent = new Intent(this, TimeClockEditorActivity.class);

                // A missing record id is sent as an empty string and a missing checkout as 0. The
                // check-in time is read without a null check, so it must be set.
                editorIntent.putExtra("timeClockId", timeClockRecord.timeClockId != null ? timeClockRecord.timeClockId.toString() : "");
                editorIntent.putExtra("sellerId", timeClockRecord.sellerId);
                editorIntent.putExtra("sellerName", timeClockRecord.sellerName);
                editorIntent.putExtra("checkin", timeClockRecord.getCheckInTime().getTime());
                editorIntent.putExtra("checkout", timeClockRecord.getCheckOutTime() == null ? 0 : timeClockRecord.getCheckOutTime().getTime());

                // On OK the time clock report is reloaded with its current filters, provided its
                // fragment still exists.
                startActivityForResult(editorIntent, result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        if (timeClockControlFragment != null) {
                            showProgressDialog();
                            reportFactory.clearCurrentReport();
                            reportFactory.loadReport(303, timeClockControlFragment.getFilters());
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("UserNotHavePermissions"), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Returns the POS type configuration's useTip flag.
     */
    public boolean activateTipsReport() {
        return configuration.getPosTypeConfiguration().useTip;
    }

    /**
     * Handles fiscal printer module (1001) results for request 1020. A failure shows the module's
     * error message. A success saves the fiscal printer's current action audit together with the
     * data the module returned, which must be a String.
     */
    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean result, Object data, String errorMessage, GuiceActivity invoker) {
        switch (externalModule.moduleType){
            case 1001:
                switch (requestCode) {
                    case 1020:
                        if (!result){
                            messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                        } else {
                            ActionAudit action = fiscalPrinter.currentActionAudit;

                            String sentAudits = (String) data;
                            auditManager.saveActionAudit(action, sentAudits);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Shows module messages on the UI thread.
     */
    @Override
    public void showMessage(String title, String message) {
        runOnUiThread(() -> messageBox.show(title, message));
    }

    /**
     * The message box is brought to the front so the warning is drawn above other views.
     */
    public void onAnalyticsRegisterException(final String message) {
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("Warning"), message);
            messageBox.bringToFront();
        });

    }

    /**
     * Stores the list on the calling thread, and posts only the opening of the launch report to
     * the UI thread. This is the point where a direct launch with reportId shows its report.
     */
    @Override
    public void onWarehousesListLoaded(final List<Warehouse> array) {
        this.warehouses = array;
        if (reportId>0) {
            runOnUiThread(() -> showReport(reportId));
        }
    }

    /**
     * Warehouse service errors are shown as a warning.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String error) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    /**
     * Refreshes the menu's connection display. When the fiscal printer can audit, it also records
     * an action audit with code 120 when connected or 70 when not.
     */
    @Override
    public void onConnectionStatusChanged(boolean newConnectionStatus, boolean oldConnectionStatus) {
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit action = auditManager.getNewActionAudit(newConnectionStatus ? 120 : 70);
                fiscalPrinter.audit(this, this, action, false);
            }
        });
    }

    /**
     * Requests warehouses only when the sale or purchase warehouse id is set (non-zero) but its
     * name is null or empty. The single request uses the arguments 0 and 100.
     */
    private void checkWarehouseNames() {
        if ((configuration.getPos().saleWarehouseId != 0 && (configuration.getPos().saleWarehouseName == null || configuration.getPos().saleWarehouseName.isEmpty())) ||
                (configuration.getPos().purchaseWarehouseId != 0 && (configuration.getPos().purchaseWarehouseName == null || configuration.getPos().purchaseWarehouseName.isEmpty()))) {
            warehouseLoader.loadWarehouses(0, 100);
        }
    }

    /**
     * Fills in names for the POS sale and purchase warehouses by matching ids, writing straight
     * into the configuration's POS object. The stock report's default filters later read the sale
     * warehouse name.
     */
    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouses, int offset, int count, int compilationTimeOut) {
        for (Warehouse warehouse: warehouses){
            if (warehouse.warehouseId == configuration.getPos().saleWarehouseId)
                configuration.getPos().saleWarehouseName = warehouse.getName();
            if (warehouse.warehouseId == configuration.getPos().purchaseWarehouseId)
                configuration.getPos().purchaseWarehouseName = warehouse.getName();
        }
    }

    /**
     * Drops every cached fragment so the next showFragment creates new instances with default
     * filters. The filters fragment releases its document API controller first.
     */
    private void clearFragments() {

        menuFragment = null;

        if (filtersFragment != null)
            filtersFragment.clearDocumentApiController();
        filtersFragment = null;

        dashboardStateFragment = null;
        dashboardAuditFragment = null;

        sellerSalesFragment = null;
        familySalesFragment = null;
        productSalesFragment = null;
        productDepositSalesFragment = null;
        customerSalesFragment = null;
        dateSalesFragment = null;
        timeSalesFragment = null;
        documentSalesFragment = null;
        sales10PercentFragment = null;
        lines10PercentFragment = null;
        shopSalesFragment = null;

        familyPurchasesFragment = null;
        productPurchasesFragment = null;
        providerPurchasesFragment = null;
        datePurchasesFragment = null;
        documentPurchasesFragment = null;
        shopPurchasesFragment = null;

        paymentMeanFragment = null;
        paymentMeanDetailFragment = null;
        taxesFragment = null;
        taxesDetailFragment = null;
        stockFragment = null;
        stockDetailFragment = null;
        cashBoxFragment = null;
        cashBoxDetailFragment = null;
        tipsFragment = null;
        timeClockControlFragment = null;
        discountReasonsFragment = null;
        discountDetailsFragment = null;
        discountsBySellerFragment = null;
        customerPendingsFragment = null;
        documentPendingsFragment = null;
        serviceChargeFragment = null;
        serviceChargeLinesFragment = null;
        cashdrawerControlFragment = null;
        priceListsFragment = null;
        deleteAuditFragment = null;
        customerAdvancedPaymentsFragment = null;
    }

    /**
     * Runs on the worker thread started in onCreate.
     */
    private void configurePrinter() {
        printDocumentBuilder.configure(configuration, ImageLibrary.INSTANCE.getImageInfo(configuration.getShop().image));
    }
}
