/*
 * Builds a product picker as a RelativeLayout holding a family list, a paged product grid with its
 * pager, and a customer area with history, services, a tab toolbar and an indicators frame.
 * Loaders fill the viewers on background threads and call back here. Each callback moves to the UI
 * thread through the Activity context, then either replaces a viewer's data source or patches a
 * single page. Services and the customer's bonuses share one page cache, with bonuses on the first
 * pages and service pages appended after them. The host calls initializeController before any load
 * and receives selections, errors and service events through OnProductSelectorEventListener.
 */
package icg.android.document.productSelector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.OnAreaClickListener;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.OnClearSelectionListener;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PVPage;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.family.OnFamilyProductLoaderListener;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.models.schedule.OnHistoryProductsLoaderListener;
import icg.android.database.models.schedule.OnServicesLoaderListener;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.database.services.cloud.central.ContainerChangeService;
import icg.android.database.services.cloud.central.events.OnContainerServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.document.DocumentActivity;
import icg.android.document.timeLineViewer.OnTimeLineViewerListener;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.guice.GuiceActivity;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.schedule.HistoryProduct;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Every async callback below casts getContext() to Activity to reach runOnUiThread, so this view
 * must be created with an Activity context.
 */
public class ProductSelector extends Hilt_ProductSelector implements OnPageSelectedListener,
        OnFamilyProductLoaderListener, OnPageViewerEventListener, OnButtonClickListener,
        OnClearSelectionListener, OnHistoryProductsLoaderListener, OnAreaClickListener, OnTimeLineViewerListener,
        OnServicesLoaderListener, OnContainerServiceListener, OnCustomerIndicatorsFrameListener {

    /**
     * Tab indices shared with servicesToolBar.getSelectedIndex() and showCustomerTab. HISTORY
     * shows historyViewer, and the other two show servicesViewer with pending or canceled entries.
     */
    public static final int HISTORY = 0;
    public static final int SERVICES = 1;
    public static final int CANCELED = 2;
    /**
     * Id of the hot area added to productViewer in the constructor. A product selection reported
     * with this area id opens product info instead of selecting, when the product has detail info
     * and the info icon is configured.
     */
    public static final int ALLERGENS_AREA = 1009;

    private final FamilyViewer familyViewer;
    private final ProductViewer productViewer;
    private final Pager productPager;

    public HistoryAlertsView servicesToolBar;
    public HistoryViewer historyViewer;
    public ServiceViewer servicesViewer;
    private final FlatButton customerButton;
    private final Pager historyPager;
    public CustomerIndicatorsFrame customerIndicatorsFrame;

    private OnProductSelectorEventListener listener;
    private ProductAvailabilityService availabilityService;
    private Activity activity;
    /**
     * Document mode set by setDocumentMode. Here it is only compared with 1 and 6, and it reaches
     * the product loader as the boolean mode == 1.
     */
    private int mode;
    /**
     * Product page size handed to every loadProductsPageByFamily call; setProductRecordsPerPage
     * overrides the default of 20.
     */
    private int PRODUCT_RECORDS_PERPAGE = 20;
    /**
     * Family page size for family loads. It is also the divisor used when counting pages of bonus
     * products.
     */
    private int familyRecordsPerPage = 10;

    /**
     * Family whose product page is awaited. onProductPageLoaded drops any page for a different
     * family id, so a late reply for a family the user already left is ignored. The synthetic
     * bonus family uses 0.
     */
    private int familyIdToLoad = -1;
    /**
     * Family whose products are on screen. It changes only when a page actually reaches the UI
     * thread in onProductAvailabilityLoaded, and later product page requests use it.
     */
    private int currentFamilyId = -1;
    private int currentPriceListId = -1;

    /**
     * Makes the next family page replace the family viewer's data source instead of being slotted
     * in as one page.
     */
    private boolean isLoadingFamilies = false;
    /**
     * Makes the next product page replace productViewer's data source. It is set before each new
     * family request and cleared once that page is shown.
     */
    private boolean isLoadingNewFamilyProducts = false;
    /**
     * Forces the next family tap to reload products even when that family is already current. It
     * starts true and setCustomerId sets it again.
     */
    private boolean forceLoadFamily = true;

    private boolean showMenus = true;
    private boolean showProductsWithoutFamily = false;
    private boolean showServices = true;
    private boolean showWithoutStock = true;
    private boolean showWithoutPriceList = true;
    private boolean showHidden = false;

    public boolean isEditingService = false;
    private boolean isLoadingServices = false;
    public boolean isInGridMode = false;
    public boolean hideNotVisibleProducts = false;
    /**
     * Page size for services, history and bonus paging, and the divisor for service and history
     * item height in configureViewerDimensions.
     */
    public int recordsPerPage = 5;
    private boolean showContainerGauge = false;
    private ContainerChangeService containerChangeService;
    /**
     * Size ids or product ids of the last product page, kept so reloadContainerChangePercentages
     * can repeat the request.
     */
    private final List<Integer> productIds = new ArrayList<>();
    private boolean isShowingCancelServices = false;
    private boolean isShowingPendingServices = false;
    public List<ProductAllergen> allergens = new ArrayList<>();
    /**
     * Customer whose services or history are loaded. -1 means none, and the bonus checks require a
     * value above 0.
     */
    public int currentCustomer = -1;

    /**
     * Totals reported by onServicesSummary. They are combined with bonus counts to size pages, and
     * getTotalPages reads them under synchronized(this).
     */
    private int totalPendingServicesCount;
    private int totalCanceledServicesCount;
    /**
     * Number of service pages received since the cache was last cleared. requiresToLoadServicePage
     * compares it with the target page to decide whether to fetch.
     */
    private int totalServicesPageLoaded = 0;
    private boolean isLoadingHistory = false;

    @Inject
    IConfiguration configuration;
    @Inject
    DaoProduct daoProduct;
    @Inject
    FamilyProductLoader productLoader;
    @Inject
    public ServicesLoader servicesLoader;
    @Inject
    public HistoryProductsLoader historyLoader;
    @Inject
    GlobalAuditManager globalAuditManager;

    /**
     * Active and expired bonuses of the current customer. They fill the first pages of the pending
     * and canceled tabs, ahead of the real services.
     */
    private List<BonusSold> customerBonusSoldList;
    private List<BonusSold> customerBonusExpiredSoldList;
    /**
     * Maps each servicesViewer page index to its items. The LinkedHashMap keeps insertion order,
     * and addDataToPagesCache relies on that to find the last page when appending.
     */
    private final Map<Integer, List<ServiceViewerItemWrapper>> pagesCache = new LinkedHashMap<>();
    /**
     * Bonus whose consumable products replace the family products while it is non-null; see
     * isBonusProductsMode.
     */
    private BonusSold bonusSoldForPlanServices;
    public UUID selectedServiceId;
    private Product bonusProductAfterSale;
    private List<BonusProduct> bonusProductAfterSaleList;
    /**
     * Bonus chosen last in servicesViewer. addNewService attaches new services to it, and family
     * or history selections reset it to 0.
     */
    private int currentBonusSoldId;
    private int currentBonusLine;
    private boolean areServicesReloadedShowServicesTab;
    
    /**
     * Creates every child view in code, gives each a generated id and adds it. The customer views
     * start INVISIBLE, so only families, products and the product pager show at first.
     * configureViewerDimensions(false) sizes history and services before the license is known, and
     * updateLayout redoes it later.
     */
    public ProductSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        familyViewer = new FamilyViewer(context, attrs);
        familyViewer.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpCategories = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCategories.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(15), 0, 0);
        familyViewer.setLayoutParams(lpCategories);
        familyViewer.setOnPageViewerEventListener(this);
        addView(familyViewer);

        productViewer = new ProductViewer(context, attrs);
        productViewer.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpProducts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        productViewer.setLayoutParams(lpProducts);
        // ALLERGENS_AREA covers a square from the top-left corner, 52 scaled pixels wide and high.
        // onItemSelected compares pvcAreaId with this id.
        productViewer.addHotArea(ALLERGENS_AREA, new Rect(0, 0, ScreenHelper.getScaled(52), ScreenHelper.getScaled(52)));
        productViewer.setOnPageViewerEventListener(this);

        // The info icon flag is copied only when configuration is already set at this point.
        // initializeController does the remaining configuration work.
        if (configuration != null)
            productViewer.showProductInfo = configuration.getPosTypeConfiguration().showProductInfoIcon;

        addView(productViewer);

        productPager = new Pager(context, attrs);
        productPager.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpProductPager = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        productPager.setLayoutParams(lpProductPager);
        productPager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(555));
        addView(productPager);
        productPager.setOnPageSelectedListener(this);

        servicesToolBar = new HistoryAlertsView(context, attrs);
        servicesToolBar.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpServiceToolBar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        servicesToolBar.setLayoutParams(lpServiceToolBar);

        if (ScreenHelper.isHorizontal)
            servicesToolBar.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(50));
        else
            servicesToolBar.setSize(ScreenHelper.getScaled(630), ScreenHelper.getScaled(58));

        servicesToolBar.setMargins(ScreenHelper.getScaled(200), ScreenHelper.getScaled(0));

        addView(servicesToolBar);
        servicesToolBar.setVisibility(INVISIBLE);
        servicesToolBar.setOnAreaClickListener(this);

        historyViewer = new HistoryViewer(context, attrs);
        historyViewer.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpHistory = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        historyViewer.setLayoutParams(lpHistory);

        addView(historyViewer);
        historyViewer.setOnPageViewerEventListener(this);
        historyViewer.setOnClearSelectionListener(this);
        historyViewer.setVisibility(INVISIBLE);

        servicesViewer = new ServiceViewer(context, attrs);
        servicesViewer.setId(Utils.generateViewId());
        lpHistory = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        servicesViewer.setLayoutParams(lpHistory);

        addView(servicesViewer);
        servicesViewer.setOnPageViewerEventListener(this);
        servicesViewer.setOnClearSelectionListener(this);
        servicesViewer.setVisibility(INVISIBLE);

        configureViewerDimensions(false);

        customerButton = new FlatButton(context, attrs);
        customerButton.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpCustomerIndicators = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customerButton.setLayoutParams(lpCustomerIndicators);
        customerButton.setCaption(MsgCloud.getMessage("CustomerFile"));
        customerButton.setTextAlign(Paint.Align.LEFT);
        customerButton.setTwoStateStyle(0xffE9E9E9, 0xff125B84, 0xff777777, Color.WHITE);
        customerButton.setSize(ScreenHelper.getScaled(180), ScreenHelper.getScaled(48));
        customerButton.setMargins(0, 0);
        customerButton.setTextSize(21);
        customerButton.setVisibility(INVISIBLE);
        this.addView(customerButton);
        customerButton.setOnButtonClickListener(this);

        historyPager = new Pager(context, attrs);
        historyPager.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpHistoryPager = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        historyPager.setLayoutParams(lpHistoryPager);
        historyPager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(480));
        addView(historyPager);
        historyPager.setOnPageSelectedListener(this);
        historyPager.setVisibility(INVISIBLE);

        customerIndicatorsFrame = new CustomerIndicatorsFrame(context, attrs);
        customerIndicatorsFrame.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams lpCustomerFrame = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customerIndicatorsFrame.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(555));
        customerIndicatorsFrame.setMargins(ScreenHelper.getScaled(200), ScreenHelper.getScaled(50));
        customerIndicatorsFrame.setLayoutParams(lpCustomerFrame);
        customerIndicatorsFrame.setOnCustomerIndicatorsFrameListener(this);
        addView(customerIndicatorsFrame);
        customerIndicatorsFrame.setVisibility(INVISIBLE);
    }

    public boolean isInShowInfoButtonMode() {
        return productViewer.showProductInfo;
    }

    public void setShowInfoMode(boolean value) {
        productViewer.showProductInfo = value;
    }

    public int getCurrentBonusSoldId() {
        return currentBonusSoldId;
    }

    public void setCurrentBonusSoldId(int currentBonusSoldId) {
        this.currentBonusSoldId = currentBonusSoldId;
    }

    public int getCurrentBonusLine() {
        return currentBonusLine;
    }

    public void setCurrentBonusLine(int currentBonusLine) {
        this.currentBonusLine = currentBonusLine;
    }

    /**
     * Makes productViewer select items on a long click.
     */
    public void setHairdressMode() {
        productViewer.mustSelectOnLongClick = true;
    }

    public void setShowContainerGauge(boolean showContainerGauge) {
        this.showContainerGauge = showContainerGauge;
    }

    /**
     * The indicators frame gets the activity only when it is a DocumentActivity.
     * changeStateOfService makes the same check before acting.
     */
    public void setDocumentActivity(Activity activity) {
        this.activity = activity;
        if (this.activity instanceof DocumentActivity)
            customerIndicatorsFrame.setActivity((GuiceActivity) activity);
    }

    public void setDocumentMode(int documentMode) {
        this.mode = documentMode;
    }

    public int getCurrentFamilyId() {
        return currentFamilyId;
    }

    public void setProductRecordsPerPage(int recordsPerPage) {
        this.PRODUCT_RECORDS_PERPAGE = recordsPerPage;
    }

    /**
     * showPrice and showStock go straight to productViewer. The other flags are only stored and
     * affect later family and product loads.
     */
    public void configureProductSelector(boolean showMenus, boolean showProductsWithoutFamily, boolean showWithoutStock, boolean showServices,
                                         boolean showPrice, boolean showStock, boolean showWithoutPriceList, boolean hideNotVisibleProducts) {
        this.showMenus = showMenus;
        this.showProductsWithoutFamily = showProductsWithoutFamily;
        this.showWithoutStock = showWithoutStock;
        this.showServices = showServices;
        productViewer.setPriceVisible(showPrice);
        productViewer.setUnavailableVisible(showStock);
        this.showWithoutPriceList = showWithoutPriceList;
        this.hideNotVisibleProducts = hideNotVisibleProducts;
    }

    public void setPriceVisible(boolean visible){
        productViewer.setPriceVisible(visible);
    }

    public void setExtraPriceTextSize(int textSize) {
        productViewer.setExtraPriceTextSize(textSize);
    }

    public void setShowMenus(boolean showMenus) {
        this.showMenus = showMenus;
    }

    public void setShowProductsWithoutFamily(boolean showProductsWithoutFamily) {
        this.showProductsWithoutFamily = showProductsWithoutFamily;
    }

    /**
     * Registers this selector with the three loaders so their callbacks reach the handlers below;
     * call it before loadFamilies, loadServices or loadHistory. Without a default price list,
     * currentPriceListId stays -1.
     */
    public void initializeController() {
        this.productLoader.setOnFamilyProductLoaderListener(this);
        this.servicesLoader.setOnServicesLoaderListener(this);
        this.historyLoader.setOnHistoryProductsLoaderListener(this);

        if (configuration.getDefaultPriceList() != null)
            currentPriceListId = configuration.getDefaultPriceList().priceListId;

        if (configuration.getDefaultCurrency() != null) {
            productViewer.setCurrency(configuration.getDefaultCurrency());
            historyViewer.decimalCount = configuration.getDefaultCurrency().decimalCount;
            historyViewer.setCurrency(configuration.getDefaultCurrency());
        }

        productViewer.setDaoProduct(daoProduct);
        productViewer.setIsHandledDevice(configuration.isHandheldDevice());
    }

    /**
     * Resizes history and services using the hairdresser license flag now read from configuration.
     */
    public void updateLayout() {
        // Configure viewer dimensions
        configureViewerDimensions(configuration.isHairDresserLicense());
    }

    /**
     * Gives servicesViewer and historyViewer the same sizes. Item height is the viewer height
     * divided by recordsPerPage using integer division. Vertical screens use 722, so 722 / 5 =
     * 144. Horizontal screens use 555, or 490 with the hairdresser license, giving 111 or 98.
     */
    private void configureViewerDimensions(boolean isHairDresserLicense) {

        int productPagerTopMargin = ScreenHelper.getScaled(200);
        int servicesViewerLeftMargin;
        if (ScreenHelper.isHorizontal)
            servicesViewerLeftMargin = ScreenHelper.getScaled(60);
        else
            servicesViewerLeftMargin = ScreenHelper.getScaled(70);

        int servicesViewerItemWidth = 590;
        if (ScreenHelper.isHorizontal)
            servicesViewerItemWidth = 660;

        int servicesViewerWidth = 630;
        if (ScreenHelper.isHorizontal)
            servicesViewerWidth = 700;

        int servicesViewerHeight = 722;
        if (ScreenHelper.isHorizontal) {
            if (isHairDresserLicense)
                servicesViewerHeight = 490;
            else
                servicesViewerHeight = 555;
        }

        int servicesViewerItemHeight = servicesViewerHeight / recordsPerPage;
        servicesViewer.setItemSize(servicesViewerItemWidth, servicesViewerItemHeight);
        servicesViewer.setSize(ScreenHelper.getScaled(servicesViewerWidth), ScreenHelper.getScaled(servicesViewerHeight));
        servicesViewer.setMargins(productPagerTopMargin, servicesViewerLeftMargin);
        // Hot areas are recomputed after resizing, and the views are invalidated so the new item
        // sizes are drawn.
        servicesViewer.updateHotAreas();
        servicesViewer.invalidate();

        historyViewer.setItemSize(servicesViewerItemWidth, servicesViewerItemHeight);
        historyViewer.setSize(ScreenHelper.getScaled(servicesViewerWidth), ScreenHelper.getScaled(servicesViewerHeight));
        historyViewer.setMargins(productPagerTopMargin, servicesViewerLeftMargin);
        historyViewer.updateHotAreas();
        historyViewer.invalidate();
    }

    /**
     * Both setters leave the params alone when the view has no layout params yet. Only setMargins
     * requests a new layout.
     */
    public void setMargins(int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null)
            lp.setMargins(leftMargin, topMargin, 0, 0);

        requestLayout();
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
    }

    /**
     * Runs the first family page query off the UI thread, and the result returns through
     * onFamilyPageLoaded. isLoadingFamilies makes that page replace what the family viewer shows.
     * showHidden is kept for later page requests.
     */
    public void loadFamilies(boolean showHidden) {
        isLoadingFamilies = true;
        this.showHidden = showHidden;

        new Thread(() ->
                productLoader.loadFamiliesPage(1, familyRecordsPerPage, showProductsWithoutFamily, currentPriceListId, showHidden)).start();
    }

    public void clearProductCache() {
        productLoader.clearProductCache();
    }

    public void clearFamiliesCache() {
        productLoader.clearFamiliesCache();
    }

    /**
     * Family page callback, also called directly with a one-item synthetic family by
     * loadBonusSoldProducts and setAfterSaleBonusProducts. A fresh source selects the first family
     * when products are visible. It then loads that family's first product page, or in either
     * bonus mode builds the bonus product page locally.
     */
    @Override
    public void onFamilyPageLoaded(List<Family> page, int selectedPageIndex, int numberOfPages) {

        ((Activity) getContext()).runOnUiThread(() -> {

            // A full page at index 1 or lower also counts as a fresh load, so reloading the first
            // page resets the viewer instead of stacking pages.
            if (isLoadingFamilies || (familyRecordsPerPage == page.size() && selectedPageIndex <= 1)) {
                familyViewer.clearDataSource();
                isLoadingFamilies = false;
            }

            if (!familyViewer.hasDataSource()) {

                familyViewer.setItemsSource(page, numberOfPages);

                if (productViewer.getVisibility() == View.VISIBLE)
                    familyViewer.selectFirst();

                if (!page.isEmpty()) {
                    if (isBonusProductsMode()) {
                        try {
                            List<FamilyProduct> bonusProducts = new ArrayList<>();

                            // Each consumable bonus size becomes a FamilyProduct of its product,
                            // and sizes whose product id is not positive are skipped. An empty
                            // result is reported as an error through onException.
                            for (BonusProduct bonusProduct : bonusSoldForPlanServices.getProductsCanBeConsumed()) {
                                int productId = daoProduct.getProductIdFromProductSize(bonusProduct.productSizeId, false);

                                if (productId > 0) {
                                    Product product = daoProduct.getProductWithSizesAndPrices(productId, currentPriceListId);

                                    FamilyProduct familyProduct = new FamilyProduct();
                                    familyProduct.productId = productId;
                                    familyProduct.productSizeId = bonusProduct.productSizeId;
                                    familyProduct.setName(bonusProduct.getName());
                                    familyProduct.isProduct = true;
                                    familyProduct.isSized = false;
                                    familyProduct.duration = product.duration;
                                    familyProduct.color = product.getColor();
                                    familyProduct.setImage(product.getImage());

                                    bonusProducts.add(familyProduct);
                                }
                            }

                            if (bonusProducts.isEmpty())
                                throw new Exception(MsgCloud.getMessage("ProductsDeleted"));

                            // familyIdToLoad 0 equals the family id passed to onProductPageLoaded,
                            // so the guard there lets this locally built page through.
                            familyIdToLoad = 0;
                            isLoadingNewFamilyProducts = true;

                            // Ceiling division. 23 products at 10 per page give 2 + 1 = 3 pages,
                            // and 20 products give exactly 2.
                            int bonusPageCount = bonusProducts.size() / familyRecordsPerPage + (bonusProducts.size() % familyRecordsPerPage == 0 ? 0 : 1);
                            onProductPageLoaded(bonusProducts, 0, 0, bonusPageCount);

                        } catch (Exception e) {
                            this.onException(e);
                        }
                    } else if (isAfterSaleBonusProductMode()) {
                        try {
                            List<FamilyProduct> bonusProducts = new ArrayList<>();

                            // Same conversion as the plan-services branch, but over the after-sale
                            // list stored by setAfterSaleBonusProducts.
                            for (BonusProduct bonusProduct : bonusProductAfterSaleList) {
                                int productId = daoProduct.getProductIdFromProductSize(bonusProduct.productSizeId, false);

                                if (productId > 0) {
                                    Product product = daoProduct.getProductWithSizesAndPrices(productId, currentPriceListId);

                                    FamilyProduct familyProduct = new FamilyProduct();
                                    familyProduct.productId = productId;
                                    familyProduct.productSizeId = bonusProduct.productSizeId;
                                    familyProduct.setName(bonusProduct.getName());
                                    familyProduct.isProduct = true;
                                    familyProduct.isSized = false;
                                    familyProduct.duration = product.duration;
                                    familyProduct.color = product.getColor();
                                    familyProduct.setImage(product.getImage());

                                    bonusProducts.add(familyProduct);
                                }
                            }

                            if (bonusProducts.isEmpty())
                                throw new Exception(MsgCloud.getMessage("ProductsDeleted"));

                            familyIdToLoad = 0;
                            isLoadingNewFamilyProducts = true;

                            int bonusPageCount = bonusProducts.size() / familyRecordsPerPage + (bonusProducts.size() % familyRecordsPerPage == 0 ? 0 : 1);
                            onProductPageLoaded(bonusProducts, 0, 0, bonusPageCount);

                        } catch (Exception e) {
                            this.onException(e);
                        }
                    } else {
                        // Normal mode: the page's first family becomes the awaited family, and its
                        // first product page is requested.
                        isLoadingNewFamilyProducts = true;
                        familyIdToLoad = page.get(0).familyId;
                        System.out.println("HIOPOS > Family: " + familyIdToLoad + "  Without price: " +
                                showWithoutPriceList + " priceList: " + currentPriceListId);
                        productLoader.loadProductsPageByFamily(familyIdToLoad, 0, PRODUCT_RECORDS_PERPAGE,
                                currentPriceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                                mode == 1, hideNotVisibleProducts);
                    }
                } else {
                    // An empty family page leaves no family to show products for, so the product
                    // grid is emptied.
                    productViewer.clearDataSource();
                }
            } else {
                // The loader numbers later pages from 1, because onPageLoadRequested adds 1. Page
                // 3 is therefore stored at viewer index 2.
                familyViewer.setPageSource(page, selectedPageIndex - 1);
            }
        });
    }

    /**
     * Product page callback; the currentFamilyId parameter hides the field of the same name. When
     * availability checking is on and the cloud is online, a new thread fetches available units
     * and copies them onto matching products before display.
     */
    @Override
    public void onProductPageLoaded(List<FamilyProduct> page, int currentFamilyId, int selectedPageIndex, int numberOfPages) {

        if (familyIdToLoad != currentFamilyId) //this controls that this call is the last one done by the family
            return;

        // The availability service is created once, on first use, with the local connection
        // parameters.
        if (availabilityService == null) {
            availabilityService = new ProductAvailabilityService();
            availabilityService.setConnectionParams(configuration.getLocalConfiguration());
        }

        if ((configuration.getShopConfiguration().checkProductAvailabilty) && (ConnectionStatus.INSTANCE.isCloudServerOnLine())) { //cloud is on line
            new Thread(() -> {
                try {
                    InventoryInfoList availabilityInfo = availabilityService.getAvailabilityControlledProducts(configuration.getShop().shopId, currentFamilyId);

                    if (page != null) {
                        for (FamilyProduct familyProduct : page) {
                            InventoryInfo info = availabilityInfo.getByProduct(familyProduct.getProductId());
                            if (info != null)
                                familyProduct.availability = info.availableUnits;
                        }
                    }
                } catch (Exception e) {
                    globalAuditManager.audit("UNITS PRODUCT AVAILABILITY - ERROR", e.getMessage());
                } finally {
                    // Display runs in finally, so a failed availability query only writes an audit
                    // entry and the page still appears without unit counts.
                    onProductAvailabilityLoaded(page, currentFamilyId, selectedPageIndex, numberOfPages);
                }
            }).start();

        } else {
            onProductAvailabilityLoaded(page, currentFamilyId, selectedPageIndex, numberOfPages);
        }
    }

    /**
     * Applies allergen filtering on the calling thread. Then, on the UI thread, it updates
     * currentFamilyId, replaces or patches productViewer and notifies the listener. With the gauge
     * enabled it also requests container percentages for the page.
     */
    private void onProductAvailabilityLoaded(List<FamilyProduct> page, int currentFamilyId, int selectedPageIndex, int numberOfPages) {
        disableProductsByAllergens(page);

        ((Activity) getContext()).runOnUiThread(() -> {
            // Computed before the field is overwritten, and used to tell the container service
            // whether the family changed.
            boolean isDifferentFamily = ProductSelector.this.currentFamilyId != currentFamilyId;
            ProductSelector.this.currentFamilyId = currentFamilyId;

            if (isLoadingNewFamilyProducts) {
                productViewer.clearDataSource();
                isLoadingNewFamilyProducts = false;
            }

            // Only page 0 may set a new data source along with the pager's page count. Any other
            // page is slotted in at its index.
            if (!productViewer.hasDataSource() && selectedPageIndex == 0) {
                productPager.setPages(numberOfPages);
                productViewer.setItemsSource(page, numberOfPages);
            } else {
                productViewer.setPageSource(page, selectedPageIndex);
            }

            sendProductPageLoaded(selectedPageIndex);

            if (configuration != null && showContainerGauge && page != null) {
                if (containerChangeService == null) {
                    containerChangeService = new ContainerChangeService(configuration.getLocalConfiguration());
                    containerChangeService.setOnContainerServiceListener(this);
                }

                // Each product adds its first size id, or its own id when it has no sizes or the
                // size query fails. Entries that are not products add nothing.
                productIds.clear();
                for (FamilyProduct familyProduct : page) {
                    if (familyProduct.isProduct) {
                        try {
                            List<ProductSize> sizes = daoProduct.getProductSizes(familyProduct.productId);
                            if (!sizes.isEmpty())
                                productIds.add(sizes.get(0).productSizeId);
                            else
                                productIds.add(familyProduct.productId);
                        } catch (ConnectionException e) {
                            productIds.add(familyProduct.productId);
                        }
                    }
                }

                // A copy is passed, so the next page's productIds.clear() cannot change the list
                // already handed to the service.
                containerChangeService.loadContainerChangePercentage(new ArrayList<>(productIds), configuration.getLocalConfiguration().shopId, isDifferentFamily);
            } else {
                // Without the gauge, productViewer receives an empty ContainerPercentages.
                productViewer.setContainerPercentages(new ContainerPercentages());
            }
        });
    }

    /**
     * Repeats the last request for the stored ids with the flag set to true. It needs
     * containerChangeService, which is created only in onProductAvailabilityLoaded when the gauge
     * is shown.
     */
    public void reloadContainerChangePercentages() {
        containerChangeService.loadContainerChangePercentage(productIds, configuration.getLocalConfiguration().shopId, true);
    }

    /**
     * Merges the new percentages into productViewer and redraws it on the UI thread.
     */
    @Override
    public void onContainerPercentagesLoaded(ContainerPercentages percentages, boolean isFullPercentage) {

        ((Activity) getContext()).runOnUiThread(() -> {
            try {
                productViewer.addContainerPercentages(percentages);
                productViewer.refresh();
            } catch (Exception e) {
            }
        });
    }

    public void refreshProductViewer() {
        productViewer.refresh();
    }

    /**
     * pageNumber starts at 1. Every item on that page whose product id is in productIds is marked
     * selected and redrawn. Null or empty ids, or a missing page, change nothing, and this method
     * never clears a selection.
     */
    public void selectProducts(List<Integer> productIds, int pageNumber) {
        PVPage pvpPage = productViewer.getPageSource(pageNumber - 1);
        if (productIds != null && !productIds.isEmpty()) {
            if (pvpPage != null) {
                for (PVPItem item : pvpPage.getPVPItems()) {
                    for (Integer productId : productIds) {
                        if (((FamilyProduct) item.getDataContext()).productId == productId) {
                            item.isSelected = true;
                            pvpPage.drawItem(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A product ends disabled when an unselected ProductAllergen in allergens has the same id as
     * one of the product's allergens. Products without allergens, or with no match, end enabled.
     * The outer loop stops at the first disabling allergen, so later entries cannot reset the
     * flag.
     */
    public void disableProductsByAllergens(List<FamilyProduct> page) {
        if (allergens != null && !allergens.isEmpty() && page != null) {
            for (FamilyProduct fp : page) {
                for (ProductAllergen pa : allergens) {
                    if (fp.getAllergens() == null || pa.isSelected) {
                        fp.isDisabled = false;
                    } else {
                        for (Allergen allergen : fp.getAllergens()) {
                            if (allergen.id == pa.allergen.id) {
                                fp.isDisabled = true;
                                break;
                            } else
                                fp.isDisabled = false;
                        }
                    }

                    if (fp.isDisabled)
                        break;
                }
            }
        }
    }

    public void selectProducts(List<Integer> productIds) {
        selectProducts(productIds, productViewer.getCurrentPageIndex() + 1);
    }

    /**
     * Searches only the first three pages, indices 0 to 2, and stops at the first item with the
     * product id, setting its selection and redrawing it. Products on later pages are left alone.
     */
    public void selectProduct(int productId, boolean selected) {
        boolean existProduct = false;
        int pageNumber = 1;

        while (!existProduct && pageNumber < 4) {
            PVPage pvpPage = productViewer.getPageSource(pageNumber - 1);
            if (pvpPage != null) {
                for (PVPItem item : pvpPage.getPVPItems()) {
                    if (((FamilyProduct) item.getDataContext()).productId == productId) {
                        item.isSelected = selected;
                        pvpPage.drawItem(item);
                        existProduct = true;
                        break;
                    }
                }
            }
            pageNumber++;
        }
    }

    /**
     * Dispatches by source viewer. A family switches back to the product grid and loads it. A
     * product opens a sub-family, shows info or goes to the listener. A history entry goes to the
     * listener as a FamilyProduct carrying only the product id. A services entry acts by its area
     * id and state.
     */
    @Override
    public void onItemSelected(PageViewer viewer, Object selectedItem, int pvcAreaId) {

        if (viewer == familyViewer) {
            if (selectedItem != null) {
                currentBonusSoldId = 0;
                historyViewer.setVisibility(INVISIBLE);
                servicesToolBar.setVisibility(INVISIBLE);
                historyPager.setVisibility(INVISIBLE);
                customerIndicatorsFrame.setVisibility(INVISIBLE);
                customerButton.setSelected(false);
                productViewer.setVisibility(VISIBLE);
                productPager.setVisibility(VISIBLE);
                servicesViewer.setVisibility(INVISIBLE);

                Family family = (Family) selectedItem;
                // Reloads only when the family changed or forceLoadFamily is set, so tapping the
                // current family again keeps the page shown.
                if (family.familyId != currentFamilyId || forceLoadFamily) {
                    forceLoadFamily = false;
                    familyIdToLoad = family.familyId;
                    isLoadingNewFamilyProducts = true;
                    productLoader.loadProductsPageByFamily(familyIdToLoad, 0, PRODUCT_RECORDS_PERPAGE,
                            currentPriceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                            mode == 1, hideNotVisibleProducts);
                }
            }
        } else if (viewer == productViewer) {
            FamilyProduct product = (FamilyProduct) selectedItem;
            if (product != null) {
                // Entries that are not products are treated as sub-families, and their productId
                // is used as the family id to load.
                if (!product.isProduct) {
                    familyIdToLoad = product.productId;
                    isLoadingNewFamilyProducts = true;
                    productLoader.loadProductsPageByFamily(familyIdToLoad, 0, PRODUCT_RECORDS_PERPAGE,
                            currentPriceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                            mode == 1, hideNotVisibleProducts);
                } else {
                    if (pvcAreaId == ALLERGENS_AREA && product.hasDetailInfo() && configuration.getPosTypeConfiguration().showProductInfoIcon) {
                        sendProductInfoQuerySelected(product);
                    } else {
                        sendProductSelected(product, productViewer.isLongClickTriggered);
                    }
                }
            }
        } else if (viewer == historyViewer) {
            HistoryProduct product = (HistoryProduct) selectedItem;
            if (product != null) {
                currentBonusSoldId = 0;

                // A discontinued history product raises an error instead of reaching the listener.
                if (product.isDiscontinued) {
                    this.onException(new Exception(MsgCloud.getMessage("ProductIsDeleted")));
                    return;
                }

                FamilyProduct familyProduct = new FamilyProduct();
                familyProduct.productId = product.productId;
                sendProductSelected(familyProduct, historyViewer.isLongClickTriggered);
            }
        } else if (viewer == servicesViewer) {
            ServiceViewerItemWrapper itemWrapper = (ServiceViewerItemWrapper) selectedItem;
            Object realObject = itemWrapper.getDataContext();

            if (realObject instanceof ScheduleService) {
                // Cancel service button
                if (pvcAreaId == 1002) {
                    ScheduleService scheduleService = (ScheduleService) realObject;
                    // With area 1002, state 1 moves to state 2 when the service starts today;
                    // otherwise the listener is asked to replan it with code 103. State 2 moves to
                    // 3, and every other state clones the service.
                    switch (scheduleService.state) {
                        case 1:
                            if (DateUtils.isSameDate(DateUtils.getCurrentDate(), scheduleService.getStartDate()))
                                changeStateOfService(scheduleService, 2);
                            else
                                replanService(scheduleService);
                            break;
                        case 2:
                            changeStateOfService(scheduleService, 3);
                            break;
                        default:
                            repeatService(scheduleService);
                            break;
                    }
                } else if (pvcAreaId == 1003 && (!(((ScheduleService) realObject).state == 8
                        || ((ScheduleService) realObject).state == 10))) {
                    if (((ScheduleService) realObject).state == 3
                            || ((ScheduleService) realObject).state == 4
                            || ((ScheduleService) realObject).state == 5
                            || ((ScheduleService) realObject).state == 2) {
                        if (listener != null)
                            listener.onServiceFieldClick((ScheduleService) realObject, 104);
                    } else {
                        if (listener != null)
                            listener.onServiceFieldClick((ScheduleService) realObject, 103);
                    }

                } else {
                    // Any other area sends code 104 unless the state is 8 or 10.
                    if (listener != null && (!(((ScheduleService) realObject).state == 8
                            || ((ScheduleService) realObject).state == 10)))
                        listener.onServiceFieldClick((ScheduleService) realObject, 104);
                }
            } else {
                // Para saber el numero id de la bonusSold de la linea que fue seleccionada posteriormente al plan de servicio nuevo.
                Object bonusSoldObject = itemWrapper.getDataContext();
                // Selecting a bonus always records its id for addNewService. Area 1004 on an
                // unexpired bonus asks the listener to plan it, or reports an error when the bonus
                // is consumed. Area 1002 shows consumptions whether the bonus has expired or not.
                if (bonusSoldObject instanceof BonusSold) {
                    BonusSold bonusSold = (BonusSold) bonusSoldObject;
                    this.currentBonusSoldId = bonusSold.bonusSoldId;
                    if (!bonusSold.isExpired() && pvcAreaId == 1004) {
                        if (!bonusSold.isConsumed()) {
                            if (listener != null)
                                listener.onBonusSoldPlanClicked((BonusSold) bonusSoldObject);
                        } else {
                            this.onException(new Exception(MsgCloud.getMessage("NoMoreUnitsToPlan")));
                        }
                    } else if (pvcAreaId == 1002 && listener != null) {
                        listener.onBonusSoldShowConsumptionsClicked(bonusSold);
                    }
                }
            }
        }
    }

    /**
     * Only deselected items that are products reach the listener.
     */
    @Override
    public void onItemDeselected(PageViewer viewer, Object selectedItem, int pvcAreaId) {
        FamilyProduct product = (FamilyProduct) selectedItem;
        if (product != null && product.isProduct) {
            sendProductDeselected(product);
        }
    }

    public void setOnProductSelectorEventListener(OnProductSelectorEventListener listener) {
        this.listener = listener;
    }

    /**
     * Pagers count from 1 and viewers from 0, hence the - 1; onPageChanged applies the opposite +
     * 1.
     */
    @Override
    public void onPageSelected(Object sender, int pageIndex) {
        if (sender == productPager)
            productViewer.moveToPageIndex(pageIndex - 1);
        else if (sender == historyPager)
            historyViewer.moveToPageIndex(pageIndex - 1);
    }

    public int getCurrentPriceListId() {
        return currentPriceListId;
    }

    public void setCurrentPriceListId(int currentPriceListId) {
        this.currentPriceListId = currentPriceListId;
    }

    public void setSelectionMode(PageViewer.SelectionMode selectionMode) {
        productViewer.setSelectionMode(selectionMode);
    }

    /**
     * Starts a fresh services load for a customer. It drops the bonus list and page cache and
     * zeroes the summary counts and tab flags. It opens the history tab when the cloud is online
     * and no service is being edited, and the services tab otherwise. Then it requests the first
     * services page, and isLoadingServices makes that page clear the cache when it arrives.
     */
    public void loadServices(int customerId) {
        initializeBonusList();
        clearPagesCache();

        totalPendingServicesCount = 0;
        totalCanceledServicesCount = 0;
        currentCustomer = customerId;

        servicesToolBar.clearSummary();

        if (this.customerBonusSoldList != null)
            this.customerBonusSoldList.clear();

        if (this.customerBonusExpiredSoldList != null)
            this.customerBonusExpiredSoldList.clear();

        isShowingCancelServices = false;
        isShowingPendingServices = false;
        this.clearPagesCache();

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && !isEditingService)
            this.showCustomerTab(HISTORY);
        else
            this.showCustomerTab(SERVICES);

        isLoadingServices = true;
        servicesLoader.getCustomerServices(customerId, recordsPerPage);
    }

    /**
     * Does nothing without a current customer. The flag makes the next services page switch to the
     * services tab once it is shown.
     */
    public void reloadCurrentCustomerServices() {
        if (currentCustomer != -1) {
            pagesCache.clear();
            servicesViewer.clearDataSource();

            this.areServicesReloadedShowServicesTab = true;
            servicesLoader.getCustomerServices(currentCustomer, recordsPerPage);
        }
    }

    /**
     * Services page callback. Each page goes into pagesCache after the bonus pages, unless it is
     * already cached. The viewer then gets either a fresh source starting at cache page 0, or the
     * single page at its combined index.
     */
    @Override
    public void onServicesPageLoaded(List<ScheduleService> servicePage, int selectedPageIndex, int numberOfPages) {
        ((Activity) getContext()).runOnUiThread(() -> {
            try {
                int totalPages = getTotalPages();

                // With no counts yet, the fallback counts only full bonus pages. With 7 bonuses at
                // 5 per page, 2 pages minus the partial one leaves 1, so a loader count of 3 gives
                // 4.
                if (totalPages == 0) {
                    int bonusPages = getTotalBonusCount() % recordsPerPage != 0 ? getBonusPageCount() - 1 : getBonusPageCount();
                    totalPages = bonusPages + numberOfPages;
                }

                if (isLoadingServices) {
                    this.pagesCache.clear();
                    servicesViewer.clearDataSource();
                    isLoadingServices = false;

                    if (!servicePage.isEmpty()) {
                        // Marks the service matching selectedServiceId, if one is set, as selected
                        // on the first page.
                        if (selectedServiceId != null) {
                            for (ScheduleService serv : servicePage) {
                                if (serv.serviceId.equals(selectedServiceId))
                                    serv.isSelected = true;
                            }
                        }
                    } else {
                        // An empty first page switches to the history tab.
                        this.showCustomerTab(HISTORY);
                    }
                }

                totalServicesPageLoaded++;
                // Duplicate detection checks only the page's first service, comparing its
                // serviceId with every cached service.
                if (!existScheduleServicesPageInCache(servicePage))
                    addDataToPagesCache(ServiceViewerItemWrapper.wrapList(servicePage));

                if (!servicesViewer.hasDataSource()) {
                    servicesViewer.setItemsSource(getPageInCache(0), totalPages);
                } else {
                    // Service page numbers are shifted past the bonus pages; see
                    // getBonusServicesMapIndexFromServicesIndex.
                    int computedPageIndex = getBonusServicesMapIndexFromServicesIndex(selectedPageIndex);
                    List<ServiceViewerItemWrapper> page = getPageInCache(computedPageIndex);
                    servicesViewer.setPageSource(page, computedPageIndex);
                }

                familyViewer.clearSelection();

                if (this.areServicesReloadedShowServicesTab) {
                    this.areServicesReloadedShowServicesTab = false;
                    this.showCustomerTab(SERVICES);
                }
            } catch (ConcurrentModificationException e) {
                //Do nothing
            }
        });
    }

    /**
     * Clears the summary now and reloads the customer's services 50 ms later. The Handler is
     * created on the UI thread, so the reload also runs there.
     */
    @Override
    public void onServicesUpdatedBecauseDeletedLines() {
        ((Activity) getContext()).runOnUiThread(() -> {
            servicesToolBar.clearSummary();
            Handler h = new Handler();
            h.postDelayed(() -> reloadCurrentCustomerServices(), 50);
        });
    }

    @Override
    public void onServiceDocumentUpdated(ScheduleService scheduleService) {
        ((Activity) getContext()).runOnUiThread(this::reloadCurrentCustomerServices);
    }

    /**
     * Hides the progress dialog shown by changeStateOfService.
     */
    @Override
    public void onServiceStateUpdated() {
        if (getContext() instanceof DocumentActivity)
            ((Activity) getContext()).runOnUiThread(() -> ((DocumentActivity) getContext()).hideProgressDialog());
    }

    /**
     * forceLoadFamily makes the next family tap reload products after a customer change.
     */
    public void setCustomerId(int customerId) {
        servicesLoader.setCustomerId(customerId);
        forceLoadFamily = true;
    }

    public void addNewService(DocumentLine documentLine, boolean activityHasExternalCall) {
        servicesLoader.addService(documentLine, currentBonusSoldId, activityHasExternalCall);
    }

    public void addNewServiceToCustomer(int customerId, DocumentLine documentLine, boolean activityHasExternalCall) {
        servicesLoader.addServiceToCustomer(customerId, documentLine, activityHasExternalCall);
    }

    /**
     * Sets the loader's start date and end time to now before services are created from document
     * lines. finishedCreatingServicesFromLines clears these values and the customer afterwards.
     */
    public void prepareCreatingServicesFromLines() {
        servicesLoader.targetStartDate = DateUtils.getCurrentDate();
        servicesLoader.servicesEndTime = DateUtils.getCurrentTimeWithoutDate().getTime();
    }

    public void finishedCreatingServicesFromLines() {
        servicesLoader.clearPassingByCustomerServiceTime();
        servicesLoader.clearTargetDateTimeAndSeller();
        servicesLoader.clearCustomer();
    }

    public void clearServicesLoaderCustomer() {
        servicesLoader.clearCustomer();
    }

    /**
     * Counts the new service against its bonus before telling the listener.
     */
    @Override
    public void onServiceSaved(ScheduleService scheduleService) {
        this.incrementServicesFromBonusCount(scheduleService);
        if (listener != null)
            listener.onServiceSaved(scheduleService);
    }

    /**
     * Acts only inside a DocumentActivity, and writes an audit entry and returns while setting on
     * hold or when there is no current document. Otherwise it shows a progress dialog and asks the
     * loader to change the state, passing isPostProcess, which is true when the cloud is online.
     * It then clears the service selection, audits the change and reports target state 3 as
     * finalized.
     */
    public void changeStateOfService(ScheduleService scheduleService, int targetState) {
        if (activity instanceof DocumentActivity) {
            DocumentActivity documentActivity = (DocumentActivity) activity;

            if (documentActivity.isSettingOnHold()) {
                globalAuditManager.audit("SALE - SERVICE EVENT DISCARDED", "Trying to change Service state when setting on hold");
                return;
            }

            Document currentDocument = documentActivity.getCurrentDocument();
            if (currentDocument == null) {
                globalAuditManager.audit("SALE - SERVICE EVENT DISCARDED", "Trying to change Service state when document is null");
                return;
            }

            //Set document activity loading
            boolean isPostProcess = ConnectionStatus.INSTANCE.isCloudServerOnLine();
            if (activity != null)
                activity.runOnUiThread(() -> documentActivity.showProgressDialog(MsgCloud.getMessage("Loading") + "..."));

            servicesLoader.changeServiceState(scheduleService, targetState, isPostProcess);
            servicesViewer.clearSelection();
            globalAuditManager.audit("SALE - SERVICE STATE CHANGED", (ServiceState.getStateDescripton(targetState)).toUpperCase() + " > " + (scheduleService.productName != null ? scheduleService.productName : ""));

            if (targetState == 3 && listener != null)
                listener.onServiceFinalized(scheduleService);
        }
    }

    public void repeatService(ScheduleService scheduleService) {
        servicesLoader.cloneService(scheduleService);
    }

    public void replanService(ScheduleService scheduleService) {
        if (listener != null)
            listener.onServiceFieldClick(scheduleService, 103);
    }

    /**
     * After deletion the bonus count is decremented, and the selected tab is redrawn by replaying
     * its area click and showCustomerTab.
     */
    public void deleteService(ScheduleService scheduleService) {
        servicesLoader.deleteService(scheduleService);
        this.decrementServicesFromBonusCount(scheduleService);
        onAreaClick(new Object(), servicesToolBar.getSelectedIndex());
        showCustomerTab(servicesToolBar.getSelectedIndex());
    }

    /**
     * Adds one to servicesFromBonusCount of the first bonus whose id matches the service's
     * bonusSoldId. A service with an id of 0 or less, or a missing bonus list, changes nothing.
     * The labeled block stops at the first match.
     */
    private void incrementServicesFromBonusCount(ScheduleService scheduleService) {
        if (scheduleService.bonusSoldId > 0 && this.customerBonusSoldList != null) {
            main: {
                for (BonusSold bonusSold : customerBonusSoldList) {
                    if (bonusSold.bonusSoldId == scheduleService.bonusSoldId) {
                        bonusSold.servicesFromBonusCount = bonusSold.servicesFromBonusCount + 1;
                        break main;
                    }
                }
            }
        }
    }

    /**
     * Mirror of incrementServicesFromBonusCount that subtracts one instead.
     */
    private void decrementServicesFromBonusCount(ScheduleService scheduleService) {
        if (scheduleService.bonusSoldId > 0 && this.customerBonusSoldList != null) {
            main: {
                for (BonusSold bonusSold : customerBonusSoldList) {
                    if (bonusSold.bonusSoldId == scheduleService.bonusSoldId) {
                        bonusSold.servicesFromBonusCount = bonusSold.servicesFromBonusCount - 1;
                        break main;
                    }
                }
            }
        }
    }

    /**
     * Reports a cleared selection to the listener as code 105 with no service.
     */
    @Override
    public void onSelectionCleared() {
        if (listener != null)
            listener.onServiceFieldClick(null, 105);
    }

    /**
     * Empties the services and history caches and returns the screen to the product grid.
     */
    public void clearServices() {
        servicesLoader.clearCache();
        historyViewer.clearDataSource();
        historyLoader.clearCache();
        historyPager.clear();
        historyViewer.setVisibility(View.INVISIBLE);
        historyPager.setVisibility(View.INVISIBLE);
        servicesToolBar.setVisibility(View.INVISIBLE);
        customerButton.setSelected(false);
        productViewer.setVisibility(View.VISIBLE);
        productPager.setVisibility(View.VISIBLE);
        servicesViewer.setVisibility(View.INVISIBLE);
    }

    /**
     * History needs a positive customer id and an online cloud; otherwise the history viewer and
     * pager are cleared. isLoadingHistory makes the arriving page replace the viewer's source.
     */
    public void loadHistory(int customerId, int currentIndexPage) {
        if (customerId > 0 && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            isLoadingHistory = true;
            currentCustomer = customerId;
            historyLoader.getHistoryProducts(customerId, currentIndexPage, recordsPerPage);
        } else {
            clearHistory();
        }
    }

    /**
     * The first page after a new load, or with no source, sets the whole source and the pager
     * count. Later pages are patched in at their index.
     */
    @Override
    public void onHistoryProductsPageLoaded(List<HistoryProduct> productPage, int pageIndex, int numberOfPages) {
        ((Activity) getContext()).runOnUiThread(() -> {
            if (isLoadingHistory) {
                historyViewer.clearDataSource();
                isLoadingHistory = false;
            }

            if (!historyViewer.hasDataSource()) {
                historyViewer.setItemsSource(productPage, numberOfPages);
                historyPager.setPages(numberOfPages);
            } else {
                historyViewer.setPageSource(productPage, pageIndex);
            }
        });
    }

    public void clearHistory() {
        historyViewer.clearDataSource();
        historyPager.clear();
        historyPager.setVisibility(View.INVISIBLE);
    }

    /**
     * In modes 6 and 1 without the hairdresser license, the button opens the most purchased
     * products frame. Otherwise it reloads the first page of the selected services tab and shows
     * that tab; history needs no reload.
     */
    @Override
    public void onButtonClick(Object sender) {

        if (sender == customerButton) {
            if (mode == 6 || mode == 1) {
                if (!configuration.isHairDresserLicense()) {
                    showMostPurchasedProductsFrame();
                    return;
                }
            }

            int selectedIndex = servicesToolBar.getSelectedIndex();
            switch (selectedIndex) {
                case SERVICES:
                    isLoadingServices = true;
                    servicesLoader.getServicesPage(0, recordsPerPage);
                    break;
                case CANCELED:
                    isLoadingServices = true;
                    servicesLoader.getCanceledServicesPage(0, recordsPerPage);
                    break;
            }

            showCustomerTab(servicesToolBar.getSelectedIndex());
        }
    }

    /**
     * Does nothing unless mode is 1 and premium hairdresser features or the schedule license are
     * enabled. It hides the product grid, selects the customer button and shows the toolbar on the
     * requested tab. The history pager appears only on horizontal screens.
     */
    public void showCustomerTab(int customerTab) {
        if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && mode == 1) {
            customerButton.setEnabled(true);
            customerButton.setVisibility(VISIBLE);
            customerButton.setSelected(true);
            productViewer.setVisibility(INVISIBLE);
            productPager.setVisibility(INVISIBLE);
            familyViewer.clearSelection();

            servicesToolBar.setVisibility(VISIBLE);
            servicesToolBar.setSelectedIndex(customerTab);

            if (customerTab == HISTORY) {
                historyViewer.setVisibility(VISIBLE);
                if (ScreenHelper.isHorizontal)
                    historyPager.setVisibility(VISIBLE);

                servicesViewer.setVisibility(INVISIBLE);
            } else if (customerTab == SERVICES) {
                isShowingPendingServices = true;

                // When the customer has bonuses, the page cache is rebuilt with them first.
                if (areThereBonusSoldByCustomer())
                    this.setCustomerBonusSoldListCache(customerBonusSoldList);

                servicesViewer.setVisibility(VISIBLE);
                historyViewer.setVisibility(INVISIBLE);
                historyPager.setVisibility(INVISIBLE);
            } else if (customerTab == CANCELED) {
                isShowingCancelServices = true;

                // Expired bonuses are rebuilt into the cache for the canceled tab.
                if (this.areThereExpiredBonusSoldByCustomer()) {
                    clearPagesCache();
                    this.setCustomerBonusExpiredSoldList(customerBonusExpiredSoldList);
                    this.buildExpiredBonusSoldListCache();
                }

                servicesViewer.setVisibility(VISIBLE);
                historyViewer.setVisibility(INVISIBLE);
                historyPager.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Replaces the product grid with the customer indicators frame and selects the customer
     * button.
     */
    public void showMostPurchasedProductsFrame() {
        customerButton.setEnabled(true);
        customerButton.setVisibility(VISIBLE);
        customerButton.setSelected(true);
        productViewer.setVisibility(INVISIBLE);
        productPager.setVisibility(INVISIBLE);
        familyViewer.clearSelection();
        customerIndicatorsFrame.setVisibility(VISIBLE);
    }

    public void setLastCustomerSalesDataSource(List<Document> datasource) {
        customerIndicatorsFrame.setLastCustomerSalesDatasource(datasource);
    }

    public void setTopCustomerProductsDataSource(List<TopProduct> datasource) {
        customerIndicatorsFrame.setTopProductsDataSource(datasource);
    }

    public void setCustomerIndicators(CustomerIndicators indicators) {
        customerIndicatorsFrame.setCustomerIndicators(indicators);
    }

    public void setCustomer(Customer customer) {
        customerIndicatorsFrame.setCustomer(customer);
    }

    /**
     * Disables and deselects the customer button, hides every customer view and shows the product
     * grid.
     */
    public void disableCustomerButton() {
        customerButton.setEnabled(false);
        customerButton.setSelected(false);
        customerButton.invalidate();
        historyViewer.setVisibility(INVISIBLE);
        servicesToolBar.setVisibility(INVISIBLE);
        historyPager.setVisibility(INVISIBLE);
        customerIndicatorsFrame.setVisibility(INVISIBLE);
        productViewer.setVisibility(VISIBLE);
        productPager.setVisibility(VISIBLE);
        servicesViewer.setVisibility(INVISIBLE);
    }

    public boolean areCustomerControlsVisible() {
        return (customerButton.getVisibility() == VISIBLE) || (customerIndicatorsFrame.getVisibility() == VISIBLE);
    }

    /**
     * The frame is always hidden, and in grid mode the button too; with useProductViewer the
     * method stops there. Otherwise all customer views are hidden and the grid is shown. In grid
     * mode the grid, its pager and the family viewer are hidden as well.
     */
    public void hideCustomerControls(boolean useProductViewer) {
        customerIndicatorsFrame.setVisibility(INVISIBLE);

        if (isInGridMode)
            customerButton.setVisibility(INVISIBLE);

        if (useProductViewer)
            return;

        customerButton.setVisibility(INVISIBLE);
        historyViewer.setVisibility(INVISIBLE);
        historyPager.setVisibility(INVISIBLE);
        servicesToolBar.setVisibility(INVISIBLE);
        servicesViewer.setVisibility(INVISIBLE);

        if (!isInGridMode) {
            productViewer.setVisibility(VISIBLE);
            productPager.setVisibility(VISIBLE);
        } else {
            productViewer.setVisibility(INVISIBLE);
            productPager.setVisibility(INVISIBLE);
            familyViewer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Opens the services tab while a service is being edited, and history otherwise.
     */
    public void showHistoryControls() {
        if (isEditingService)
            showCustomerTab(SERVICES);
        else
            showCustomerTab(HISTORY);
    }

    public void clearServiceTabs() {
        servicesToolBar.clearSummary();
        servicesLoader.clearCache();
        historyLoader.clearCache();
        historyViewer.clearDataSource();
        historyViewer.clearDataSource();
        historyPager.clear();
    }

    public boolean isCustomerFrameVisible() {
        return customerIndicatorsFrame.isVisible();
    }

    /**
     * The recordsPerPage argument becomes familyRecordsPerPage. The viewer height is itemHeight
     * times that count before scaling, so 80 × 10 = 800. Nothing changes when familyViewer is
     * null.
     */
    public void setFamiliesItemSize(int itemWidth, int itemHeight, int recordsPerPage) {
        if (familyViewer != null) {
            this.familyRecordsPerPage = recordsPerPage;

            familyViewer.setItemSize(itemWidth, itemHeight);
            familyViewer.setSize(ScreenHelper.getScaled(itemWidth), ScreenHelper.getScaled(itemHeight * recordsPerPage));
        }
    }

    public void setFamiliesFontSize(int textSize) {
        if (familyViewer != null)
            familyViewer.setFontSize(textSize);
    }

    public void setFamiliesMargins(int leftMargin, int topMargin) {
        familyViewer.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin));
    }

    public void setMostPurchasedFrameMargins(int leftMargin, int topMargin) {
        customerIndicatorsFrame.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin));
    }

    /**
     * History and services sit 52 units below the product grid's top. The toolbar keeps the grid's
     * left margin with a top of 0.
     */
    public void setProductsMargins(int leftMargin, int topMargin) {
        productViewer.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin));
        historyViewer.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin + 52));
        servicesViewer.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin + 52));
        servicesToolBar.setMargins(ScreenHelper.getScaled(leftMargin), 0);
    }

    public void setProductsItemSize(int itemWidth, int itemHeight) {
        if (productViewer != null)
            productViewer.setItemSize(itemWidth, itemHeight);
    }

    /**
     * The product pager is 40 units wide and 10 shorter than the grid.
     */
    public void setProductsSize(int itemWidth, int itemHeight) {
        if (productViewer != null)
            productViewer.setSize(ScreenHelper.getScaled(itemWidth), ScreenHelper.getScaled(itemHeight));
        if (productPager != null)
            productPager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(itemHeight - 10));
    }

    public void setProductsFontSize(int textSize) {
        if (productViewer != null)
            productViewer.setFontSize(textSize);
    }

    public void setCustomerButtonLayout(int width, int height, int textSize) {
        customerButton.setSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
        customerButton.setTextSize(textSize);
    }

    /**
     * The history pager sits 45 units lower than the product pager.
     */
    public void setProductPagerMargins(int leftMargin, int topMargin) {
        productPager.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin));
        historyPager.setMargins(ScreenHelper.getScaled(leftMargin), ScreenHelper.getScaled(topMargin + 45));
    }

    /**
     * Only productViewer is enabled or disabled and then redrawn; the other child views keep their
     * state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        productViewer.setEnabled(enabled);
        productViewer.refresh();
    }

    public void setSelectionColor(int selectionColor) {
        familyViewer.setSelectionColor(selectionColor);
        productPager.setSelectionColor(selectionColor);
    }

    public void reloadCurrentProductPage() {
        productViewer.reloadCurrentPage();
    }

    /**
     * Updates only the current product page. Each item with a matching product id takes the
     * availability and unavailable flag from the list, and the viewer is then redrawn once. Items
     * on the page must hold IProduct data.
     */
    public void setProductAvailability(List<IProduct> products) {
        PVPage page = productViewer.getPageSource(productViewer.getCurrentPageIndex());
        if (page != null) {
            for (PVPItem item : page.getPVPItems())
                for (IProduct p : products) {
                    IProduct product = (IProduct) item.getDataContext();
                    if (product.getProductId() == p.getProductId()) {
                        product.setAvailability(p.getAvailability());
                        product.setUnavailable(p.isUnavailable());
                    }
                }
            productViewer.refresh();
        }
    }

    @Override
    public void onFamilyProductLoaderException(Exception ex) {
        this.onException(ex);
    }

    /**
     * Handles page requests from the viewers. Families are requested from 1, so the index is
     * shifted by one. Services are served from pagesCache when cached and not due for fetching;
     * otherwise they are fetched at the index shifted past the bonus pages. History and products
     * go straight to their loaders.
     */
    @Override
    public void onPageLoadRequested(PageViewer pageViewer, int pageIndex) {
        if (pageViewer == familyViewer) {
            productLoader.loadFamiliesPage(pageIndex + 1, familyRecordsPerPage, showProductsWithoutFamily, currentPriceListId, showHidden);
        } else if (pageViewer == servicesViewer) {
            if (servicesToolBar.getSelectedIndex() == SERVICES) {
                if (!this.isPageInCache(pageIndex) || this.requiresToLoadServicePage(pageIndex)) {
                    // A fetch happens only when the page is due or there are no bonuses. An
                    // uncached page that is not yet due, with bonuses present, does nothing.
                    if (this.requiresToLoadServicePage(pageIndex) || this.getTotalBonusCount() == 0)
                        servicesLoader.getServicesPage(computeServiceRightPageIndex(pageIndex), recordsPerPage);
                } else {
                    servicesViewer.setPageSource(this.getPageInCache(pageIndex), pageIndex);
                }
            } else if (servicesToolBar.getSelectedIndex() == CANCELED) {
                if (!this.isPageInCache(pageIndex) || this.requiresToLoadServicePage(pageIndex)) {
                    if (this.requiresToLoadServicePage(pageIndex) || this.getTotalBonusCount() == 0)
                        servicesLoader.getCanceledServicesPage(computeServiceRightPageIndex(pageIndex), recordsPerPage);
                } else {
                    servicesViewer.setPageSource(this.getPageInCache(pageIndex), pageIndex);
                }
            }

        } else if (pageViewer == historyViewer)
            historyLoader.getHistoryProductsPage(pageIndex, recordsPerPage);
        else if (pageViewer == productViewer)
            productLoader.loadProductsPageByFamily(currentFamilyId, pageIndex, PRODUCT_RECORDS_PERPAGE,
                    currentPriceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                    mode == 1, MsgCloud.getLanguageId(), hideNotVisibleProducts);
    }

    @Override
    public void onPageChanged(PageViewer pageViewer, int pageIndex) {
        if (pageViewer == productViewer) {
            productPager.setCurrentPage(pageIndex + 1);
        } else if (pageViewer == historyViewer) {
            historyPager.setCurrentPage(pageIndex + 1);
        }
    }

    /**
     * Each send helper skips silently when no listener is set.
     */
    private void sendProductPageLoaded(int page) {
        if (listener != null)
            listener.onProductPageLoaded(page);
    }

    private void sendProductSelected(FamilyProduct productSelected, boolean isLongClick) {
        if (listener != null)
            listener.onProductSelected(productSelected, isLongClick);
    }

    private void sendProductInfoQuerySelected(FamilyProduct productSelected) {
        if (listener != null)
            listener.onProductInfoQuerySelected(productSelected);
    }


    private void sendProductDeselected(FamilyProduct productSelected) {
        if (listener != null)
            listener.onProductDeselected(productSelected);
    }

    /**
     * Loader errors and this class's own errors all go to the listener, and are dropped when none
     * is set.
     */
    @Override
    public void onException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    /**
     * Handles a toolbar tab click and first resets both tab flags. History just swaps viewers. For
     * the pending and canceled tabs, the cache is rebuilt from the customer's bonuses and page 1
     * is requested. Without bonuses, the tab's first services page is fetched fresh instead.
     */
    @Override
    public void onAreaClick(Object sender, int area) {

        isShowingCancelServices = false;
        isShowingPendingServices = false;

        if (area == HISTORY) {
            servicesViewer.setVisibility(INVISIBLE);
            historyViewer.setVisibility(VISIBLE);

            if (ScreenHelper.isHorizontal)
                historyPager.setVisibility(VISIBLE);

        } else if (area == SERVICES) {
            isShowingPendingServices = true;

            if (this.areThereBonusSoldByCustomer()) {
                totalServicesPageLoaded = 0;
                clearPagesCache();
                this.buildBonusSoldListCache();
                this.onPageLoadRequested(servicesViewer, 1);
            } else {
                isLoadingServices = true;
                servicesLoader.getServicesPage(0, recordsPerPage);
            }

            servicesViewer.setVisibility(VISIBLE);
            historyViewer.setVisibility(INVISIBLE);
            historyPager.setVisibility(INVISIBLE);
        } else if (area == CANCELED) {
            isShowingCancelServices = true;

            if (this.areThereExpiredBonusSoldByCustomer()) {
                totalServicesPageLoaded = 0;
                clearPagesCache();
                this.buildExpiredBonusSoldListCache();
                this.onPageLoadRequested(servicesViewer, 1);
            } else {
                isLoadingServices = true;
                servicesLoader.getCanceledServicesPage(0, recordsPerPage);
            }

            servicesViewer.setVisibility(VISIBLE);
            historyViewer.setVisibility(INVISIBLE);
            historyPager.setVisibility(INVISIBLE);
        }
    }

    /**
     * The counts are stored under synchronized(this). The toolbar then shows, on the UI thread,
     * each count plus the matching bonus count.
     */
    @Override
    public void onServicesSummary(int totalPending, int totalCanceled) {
        synchronized (this) { // Do not concurrently loaded
            totalPendingServicesCount = totalPending;
            totalCanceledServicesCount = totalCanceled;
        }
        ((Activity) getContext()).runOnUiThread(() -> servicesToolBar.setSummary(getTotalPendingBonusCount() + totalPending, getTotalExpiredBonusCount() + totalCanceled));
    }

    @Override
    public void onDocumentLineSelected(DocumentLine documentLine) {
        if (listener != null)
            listener.onCustomerOldDocumentLineSelected(documentLine);
    }

    @Override
    public void onTopProductSelected(TopProduct topProduct) {
        if (listener != null)
            listener.onCustomerTopProductSelected(topProduct);
    }

    /**
     * Enters bonus products mode. A single synthetic family with id 0, captioned with the bonus
     * name and available units, goes through onFamilyPageLoaded, which then lists the bonus's
     * consumable products.
     */
    public void loadBonusSoldProducts(BonusSold bonusSold) {
        bonusSoldForPlanServices = bonusSold;
        List<Family> families = new ArrayList<>();
        String name = bonusSold.getBonusName() + "\n(" + MsgCloud.getMessage("Units") + " " + bonusSold.getBonusAvailableUnits() + ")";
        families.add(new Family(0, name, 0));
        isLoadingFamilies = true;
        this.onFamilyPageLoaded(families, 0, 1);
    }

    public boolean isBonusProductsMode() {
        return bonusSoldForPlanServices != null;
    }

    /**
     * Enters after-sale bonus mode the same way. The caption joins the product name, its first
     * size name if it has one, and bonusUnits.
     */
    public void setAfterSaleBonusProducts(Product bonusProduct, List<BonusProduct> products) {
        bonusProductAfterSale = bonusProduct;
        bonusProductAfterSaleList = products;
        List<Family> families = new ArrayList<>();

        String sName = "";
        if (!bonusProduct.getSizes().isEmpty())
            sName = bonusProduct.getSizes().get(0).getName();

        String pName = bonusProduct.getName() + " " + sName;
        String name = pName + "\n(" + MsgCloud.getMessage("Units") + " " + bonusProduct.bonusUnits + ")";
        families.add(new Family(0, name, 0));
        isLoadingFamilies = true;
        this.onFamilyPageLoaded(families, 0, 1);
    }

    /**
     * Needs both a product and a non-empty list. The list is only dereferenced once the product is
     * known to be set.
     */
    public boolean isAfterSaleBonusProductMode() {
        return (bonusProductAfterSale != null) && (!bonusProductAfterSaleList.isEmpty());
    }

    /**
     * Null or empty input leaves the stored list unchanged. Otherwise the list is kept and the
     * page cache is rebuilt from it.
     */
    public void setCustomerBonusSoldListCache(List<BonusSold> bonusSoldListCache) {
        if (bonusSoldListCache != null && !bonusSoldListCache.isEmpty()) {
            this.customerBonusSoldList = bonusSoldListCache;
            this.buildBonusSoldListCache();
        }
    }

    public List<BonusSold> getCustomerBonusSoldListCache() {
        return this.customerBonusSoldList;
    }

    /**
     * Wraps the current list, which may be null, in a new BonusSoldList.
     */
    public BonusSoldList getCustomerBonusSoldList() {
        var bonusSoldList = new BonusSoldList();
        bonusSoldList.setBonusSoldList(this.customerBonusSoldList);

        return bonusSoldList;
    }

    public boolean existCustomerBonusSoldListCache() {
        return this.customerBonusSoldList != null && !this.customerBonusSoldList.isEmpty();
    }

    /**
     * Resets the cache to the active bonuses, refreshes the toolbar counts and clears the viewer.
     * When all bonuses fit on one partial page shared with services, page 0 goes through
     * onPageLoadRequested, which fetches the first services page to fill it. Because
     * isLoadingServices is false, that page is appended instead of clearing the cache. Otherwise
     * the bonus page becomes the source.
     */
    public void buildBonusSoldListCache() {
        synchronized (this) { // Do not concurrently loaded
            isLoadingServices = false;
            servicesToolBar.setPendingServicesSummary(getTotalPendingBonusCount() + totalPendingServicesCount);
            servicesToolBar.setCanceledServicesSummary(getTotalExpiredBonusCount() + totalCanceledServicesCount);
            this.clearPagesCache();

            this.addDataToPagesCache(ServiceViewerItemWrapper.wrapList(customerBonusSoldList));
            servicesViewer.clearDataSource();

            if (getBonusPageCount() == 1 && isLastBonusPageIsMixedWithServices() && !this.hasOnlyBonus()) {
                this.onPageLoadRequested(servicesViewer, 0);
            } else {
                servicesViewer.setItemsSource(this.getPageInCache(0), getTotalPages());
            }
        }
    }

    /**
     * Same steps as buildBonusSoldListCache but for expired bonuses, without the hasOnlyBonus
     * check.
     */
    public void buildExpiredBonusSoldListCache() {
        synchronized (this) { // Do not concurrently loaded
            isLoadingServices = false;
            servicesToolBar.setPendingServicesSummary(getTotalPendingBonusCount() + totalPendingServicesCount);
            servicesToolBar.setCanceledServicesSummary(getTotalExpiredBonusCount() + totalCanceledServicesCount);
            this.clearPagesCache();

            this.addDataToPagesCache(ServiceViewerItemWrapper.wrapList(customerBonusExpiredSoldList));
            servicesViewer.clearDataSource();

            if (getBonusPageCount() == 1 && isLastBonusPageIsMixedWithServices()) {
                this.onPageLoadRequested(servicesViewer, 0);
            } else {
                servicesViewer.setItemsSource(this.getPageInCache(0), getTotalPages());
            }
        }
    }

    /**
     * Returns false while the canceled tab is showing, so active bonuses are not mixed into it.
     */
    public boolean areThereBonusSoldByCustomer() {
        if (!this.isShowingCancelServices && this.currentCustomer > 0 && customerBonusSoldList != null && !customerBonusSoldList.isEmpty())
            return true;

        return false;
    }

    public boolean areThereExpiredBonusSoldByCustomer() {
        if (this.currentCustomer > 0 && customerBonusExpiredSoldList != null && !customerBonusExpiredSoldList.isEmpty())
            return true;

        return false;
    }

    /**
     * Also resets the loaded service page count, because the cached service pages are gone.
     */
    private void clearPagesCache() {
        totalServicesPageLoaded = 0;
        pagesCache.clear();
    }

    /**
     * Called by loadServices so a previous customer's active bonuses are forgotten; the expired
     * list there is only cleared.
     */
    private void initializeBonusList() {
        this.customerBonusSoldList = null;
    }

    /**
     * Bonus count of the tab shown: expired bonuses for the canceled tab, active ones otherwise.
     */
    private int getTotalBonusCount() {
        if (isShowingCancelServices)
            return getTotalExpiredBonusCount();
        return getTotalPendingBonusCount();
    }

    public int getTotalPendingBonusCount() {
        if (this.customerBonusSoldList == null)
            return 0;

        return this.customerBonusSoldList.size();
    }

    public int getTotalExpiredBonusCount() {
        if (this.customerBonusExpiredSoldList == null)
            return 0;

        return this.customerBonusExpiredSoldList.size();
    }

    /**
     * Ceiling division by recordsPerPage: 11 services at 5 per page give 2 + 1 = 3 pages.
     */
    public int getTotalPendingServicesPageCount() {
        return totalPendingServicesCount / recordsPerPage + (totalPendingServicesCount % recordsPerPage != 0 ? 1 : 0);
    }

    public int getTotalCanceledServicesPageCount() {
        return totalCanceledServicesCount / recordsPerPage + (totalCanceledServicesCount % recordsPerPage != 0 ? 1 : 0);
    }

    /**
     * Ceiling division of the shown tab's bonus count: 7 at 5 per page gives 2.
     */
    public int getBonusPageCount() {
        return getTotalBonusCount() / recordsPerPage + (this.getTotalBonusCount() % recordsPerPage != 0 ? 1 : 0);
    }

    public void setCustomerBonusExpiredSoldList(List<BonusSold> bonusExpiredSoldListCache) {
        if (bonusExpiredSoldListCache != null && !bonusExpiredSoldListCache.isEmpty()) {
            this.customerBonusExpiredSoldList = bonusExpiredSoldListCache;
            servicesToolBar.setCanceledServicesSummary(getTotalExpiredBonusCount() + totalCanceledServicesCount);
        }
    }

    /**
     * Counts the shown tab's bonuses and services together as pages. 7 bonuses and 3 services at 5
     * per page fill 2 pages, because the services continue the last bonus page.
     */
    public int getTotalPages() {
        int totalBonusAndServices;
        synchronized (this) {
            if (isShowingPendingServices) {
                totalBonusAndServices = totalPendingServicesCount + this.getTotalPendingBonusCount();
            } else {
                totalBonusAndServices = totalCanceledServicesCount + this.getTotalExpiredBonusCount();
            }
        }

        return totalBonusAndServices / recordsPerPage + (totalBonusAndServices % recordsPerPage != 0 ? 1 : 0);
    }

    /**
     * True when the page's first service is already somewhere in the cache, compared by serviceId.
     */
    private boolean existScheduleServicesPageInCache(List<ScheduleService> scheduleServicePage) {
        if (scheduleServicePage != null && !scheduleServicePage.isEmpty()) {
            ScheduleService testService = scheduleServicePage.get(0);

            Set<Integer> servicePagesInCache = pagesCache.keySet();
            for (Integer pageNumber : servicePagesInCache) {
                List<ServiceViewerItemWrapper> servicesInPage = pagesCache.get(pageNumber);
                if (servicesInPage != null) {
                    for (ServiceViewerItemWrapper serviceWrapper : servicesInPage) {
                        Object dataContext = serviceWrapper.getDataContext();
                        if (dataContext instanceof ScheduleService) {

                            ScheduleService service = (ScheduleService) dataContext;
                            if (service.serviceId.compareTo(testService.serviceId) == 0)
                                return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Appends items to pagesCache in pages of recordsPerPage. An empty cache is filled from page
     * 0; otherwise the last page is topped up in place and new pages follow. At 5 per page, 7
     * bonuses make page 0 with 5 and page 1 with 2. A page of 5 services then adds 3 to page 1 and
     * puts 2 on a new page 2. An empty input into an empty cache stores an empty page 0.
     */
    private void addDataToPagesCache(List<ServiceViewerItemWrapper> itemSource) {
        List<ServiceViewerItemWrapper> itemsSourceWrapped = null;

        Set<Integer> servicePagesInCache = pagesCache.keySet();
        Integer pageCounter = null;
        // LinkedHashMap iteration ends on the last key inserted, which is the highest page.
        for (Integer pageSequence : servicePagesInCache)
            pageCounter = pageSequence;

        if (pageCounter == null) {
            pageCounter = 0;
            itemsSourceWrapped = new ArrayList<>(5);

            for (ServiceViewerItemWrapper viewerItem : itemSource) {
                if (itemsSourceWrapped.size() == recordsPerPage) {
                    pagesCache.put(pageCounter, itemsSourceWrapped);
                    pageCounter++;
                    itemsSourceWrapped = new ArrayList<>(5);
                }
                itemsSourceWrapped.add(viewerItem);
            }

            if (!pagesCache.containsKey(pageCounter))
                pagesCache.put(pageCounter, itemsSourceWrapped);
        } else {
            itemsSourceWrapped = pagesCache.get(pageCounter);
            if (itemsSourceWrapped != null) {
                for (ServiceViewerItemWrapper viewerItem : itemSource) {
                    if (itemsSourceWrapped.size() == recordsPerPage) {
                        if (!pagesCache.containsKey(pageCounter)) {
                            pagesCache.put(pageCounter, itemsSourceWrapped);
                        }
                        pageCounter++;
                        itemsSourceWrapped = new ArrayList<>(5);
                    }
                    itemsSourceWrapped.add(viewerItem);
                }

                if (!pagesCache.containsKey(pageCounter)) {
                    pagesCache.put(pageCounter, itemsSourceWrapped);
                }
            }
        }
    }

    /**
     * A page counts as cached even when its list is empty.
     */
    public boolean isPageInCache(int pageIndex) {
        return pagesCache.get(pageIndex) != null;
    }

    public List<ServiceViewerItemWrapper> getPageInCache(int pageIndex) {
        return pagesCache.get(pageIndex);
    }

    /**
     * Maps a viewer page index to a services page index by subtracting the bonus pages, less one
     * when the last bonus page also holds services. With 7 bonuses at 5 per page and some
     * services, 2 - 1 = 1 is subtracted, so viewer page 1 is services page 0.
     */
    public int computeServiceRightPageIndex(int selectedPageIndex) {
        var servicePageIndex = selectedPageIndex;
        servicePageIndex -= getBonusPageCount() - (isLastBonusPageIsMixedWithServices() ? 1 : 0);

        return servicePageIndex;
    }

    /**
     * Inverse of computeServiceRightPageIndex: in its example, services page 0 lands on viewer
     * page 1.
     */
    public int getBonusServicesMapIndexFromServicesIndex(int computedPageIndex) {
        return getBonusPageCount() - (isLastBonusPageIsMixedWithServices() ? 1 : 0) + computedPageIndex;
    }

    /**
     * True when the bonus count leaves a partial page and the selected tab has services to fill
     * it.
     */
    private boolean isLastBonusPageIsMixedWithServices() {
        boolean serviceAndBonusAreInTheSameList = false;

        if (servicesToolBar.getSelectedIndex() == SERVICES) {
            serviceAndBonusAreInTheSameList = totalPendingServicesCount > 0;
        } else if (servicesToolBar.getSelectedIndex() == CANCELED) {
            serviceAndBonusAreInTheSameList = totalCanceledServicesCount > 0;
        }

        return (getTotalBonusCount() % recordsPerPage != 0 && serviceAndBonusAreInTheSameList);
    }

    /**
     * Checks the pending services count whichever tab is shown.
     */
    public boolean hasOnlyBonus() {
        return (getTotalBonusCount() > 0) && (totalPendingServicesCount == 0);
    }

    /**
     * With bonuses, a page must be fetched when it maps to a service page at or beyond the count
     * already loaded and not every service page is loaded yet. With 1 of 3 loaded, service page 1
     * is fetched but service page 0 is not.
     */
    private boolean requiresToLoadServicePage(int selectedPageIndex) {
        //Si getTotalBonuscount es cero y no tengo la pagina en cache entonces me va a reservar el numero 0
        //porque a ese le debi haber sumado la cantidad de paginas de bonos que fue cero
        if (getTotalBonusCount() == 0) {
            return !isPageInCache(selectedPageIndex);
        } else {
            int computedPageIndex = computeServiceRightPageIndex(selectedPageIndex);
            int totalServicePages = isShowingPendingServices ? getTotalPendingServicesPageCount() : getTotalCanceledServicesPageCount();

            if (computedPageIndex >= 0 && totalServicesPageLoaded <= computedPageIndex && totalServicesPageLoaded < totalServicePages) // proximo a la cantidad de paginas cargadas entonces va a la nube.
                return true;
        }
        return false;
    }

    public void clearPricelistProducts() {
        productLoader.clearPricelistProducts();
    }

    /**
     * On the UI thread, finds the page and position of the family that holds productId and moves
     * the family viewer to that page. It then reloads that family's products, or in either bonus
     * mode builds the bonus product list as onFamilyPageLoaded does.
     */
    public void selectLastClickedFamily(int productId) {
        ((Activity) getContext()).runOnUiThread(() -> {
            int[] pageAndFamilyPosition = productLoader.getPageAndFamilyId(recordsPerPage, productId);
            if (pageAndFamilyPosition != null && pageAndFamilyPosition.length > 0) {
                List<Family> families = productLoader.getFamilies(recordsPerPage, pageAndFamilyPosition[0]);
                if (families != null && !families.isEmpty()) {
                    //Change page to the page of the last clickeaded family
                    familyViewer.moveToPageIndex(pageAndFamilyPosition[0]);

                    if (isBonusProductsMode()) {
                        try {
                            List<FamilyProduct> bonusProducts = new ArrayList<>();

                            for (BonusProduct bonusProduct : bonusSoldForPlanServices.getProductsCanBeConsumed()) {
                                int prodId = daoProduct.getProductIdFromProductSize(bonusProduct.productSizeId);
                                Product product = daoProduct.getProductWithSizesAndPrices(prodId, currentPriceListId);

                                FamilyProduct familyProduct = new FamilyProduct();
                                familyProduct.productId = prodId;
                                familyProduct.productSizeId = bonusProduct.productSizeId;
                                familyProduct.setName(bonusProduct.getName());
                                familyProduct.isSized = false;
                                familyProduct.duration = product.duration;
                                familyProduct.color = product.getColor();
                                familyProduct.setImage(product.getImage());
                                familyProduct.getPrice();

                                bonusProducts.add(familyProduct);
                            }

                            // Here the awaited family is the real family at the found position,
                            // and it is passed to onProductPageLoaded so the guard there accepts
                            // the page.
                            familyIdToLoad = families.get(pageAndFamilyPosition[1]).familyId;
                            isLoadingNewFamilyProducts = true;

                            int bonusPageCount = bonusProducts.size() / familyRecordsPerPage + (bonusProducts.size() % familyRecordsPerPage != 0 ? 1 : 0);
                            onProductPageLoaded(bonusProducts, familyIdToLoad, 0, bonusPageCount);
                        } catch (ConnectionException e) {
                            this.onException(e);
                        }
                    } else if (isAfterSaleBonusProductMode()) {
                        try {
                            List<FamilyProduct> bonusProducts = new ArrayList<>();

                            for (BonusProduct bonusProduct : bonusProductAfterSaleList) {
                                int prodId = daoProduct.getProductIdFromProductSize(bonusProduct.productSizeId);
                                Product product = daoProduct.getProductWithSizesAndPrices(prodId, currentPriceListId);

                                FamilyProduct familyProduct = new FamilyProduct();
                                familyProduct.productId = prodId;
                                familyProduct.productSizeId = bonusProduct.productSizeId;
                                familyProduct.setName(bonusProduct.getName());
                                familyProduct.isSized = false;
                                familyProduct.duration = product.duration;
                                familyProduct.color = product.getColor();
                                familyProduct.setImage(product.getImage());
                                familyProduct.getPrice();

                                bonusProducts.add(familyProduct);
                            }

                            familyIdToLoad = families.get(pageAndFamilyPosition[1]).familyId;
                            isLoadingNewFamilyProducts = true;

                            int bonusPageCount = bonusProducts.size() / familyRecordsPerPage + (bonusProducts.size() % familyRecordsPerPage != 0 ? 1 : 0);
                            onProductPageLoaded(bonusProducts, familyIdToLoad, 0, bonusPageCount);
                        } catch (ConnectionException e) {
                            this.onException(e);
                        }
                    } else {
                        //Load the first family page of the last clickeaded family
                        isLoadingNewFamilyProducts = true;
                        familyIdToLoad = families.get(pageAndFamilyPosition[1]).familyId;
                        System.out.println("HIOPOS > Load last clicked family  -> Family to load : " + familyIdToLoad + " Get page 0");
                        productLoader.loadProductsPageByFamily(familyIdToLoad, 0, PRODUCT_RECORDS_PERPAGE,
                                currentPriceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                                mode == 1, hideNotVisibleProducts);
                    }
                }
            }
        });
    }

    /**
     * Clears the family selection and, when the product's family is found, selects it by page and
     * position without loading products.
     */
    public void selectLastClickedFamilyOnViewer(int productId) {
        int[] pageAndFamilyPosition = productLoader.getPageAndFamilyId(recordsPerPage, productId);
        familyViewer.clearSelection();

        if (pageAndFamilyPosition != null)
            familyViewer.selectByPosition(pageAndFamilyPosition[0], pageAndFamilyPosition[1]);
    }

    public void clearFamiliesSelection() {
        familyViewer.clearSelection();
    }

    public boolean isCustomerButtonVisible() {
        return customerButton.getVisibility() == VISIBLE;
    }

    public boolean isCustomerButtonSelected() {
        return customerButton.isSelected;
    }

    public FamilyViewer getFamilyViewer() {
        return familyViewer;
    }

    public ProductViewer getProductViewer() {
        return productViewer;
    }

    @Override
    public void onSelectionChanged(List<ScheduleService> selectedService) {
    }
}
