/*
 * Activity that lets the user narrow a product catalogue with several filters, page through the
 * matches and hand a chosen product (with a size, when one is picked) back to its caller as an
 * activity result. Every filter control writes into one static ProductFilter. refreshDataSource
 * clears the page viewer and, when filterType is main, asks the local or the cloud loader for a
 * first page; which one is used depends on ConnectionStatus. Results come back through
 * onProductsPageLoaded, which can retry once on an alternative price list. Popups for family,
 * brand and line, department levels and price list fill the filter, and scanner input, stock
 * report, product card and size selector all end in sendResult or another activity result.
 */
package icg.android.productSelection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.activities.fileSelectionActivity.ProductFilterLayout;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.MultipleSelectionListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.summary.SummaryEventType;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.services.cloud.central.events.OnProductFiltersListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoPrices;
import icg.android.device.DevicesProvider;
import icg.android.erp.utils.Utils;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.product.ProductCardActivity;
import icg.android.start.R;
import icg.android.stockReport.StockReportActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.treeViewPopup.OnTreeViewListener;
import icg.android.treeViewPopup.TreeOption;
import icg.android.treeViewPopup.TreeViewPopup;
import icg.android.utils.AppUtils;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.Page;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductLine;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class ProductSelectionActivity extends Hilt_ProductSelectionActivity implements OnProductLoaderListener, OnScannerListener, 
		OnFamilySelectorListener, OnProductSearchListener, KeyboardHelper.OnKeyboardListener, OnProductInfoListener, OnProductFiltersListener, OnTreeViewListener,
		ConnectionStatusListener, MultipleSelectionListener, OnMessageBoxEventListener, OnPriceListSelectorListener{

	/**
	 * Message box codes. CREATE_PRODUCT and CANCEL_PRODUCT_CREATION are the answers of the "create
	 * it?" query in onProductsPageLoaded; the discontinued pair belongs to the query in
	 * handleItemSelectedEvent. onMessageBoxResult acts only on CREATE_PRODUCT and
	 * MSG_ADD_DISCONTINUED_PRODUCT_OK.
	 */
	public static final int CREATE_PRODUCT = 1;
	public static final int CANCEL_PRODUCT_CREATION = 2;
	private static final int MSG_ADD_DISCONTINUED_PRODUCT_OK = 3;
	private static final int MSG_ADD_DISCONTINUED_PRODUCT_KO = 4;

    /**
     * The default page size of 9 is replaced in onCreate by the page viewer's row count when that
     * count is non-zero. It is passed to every loadProductsFirstPage call.
     */
    private int RECORDS_PER_PAGE = 9;	
	/**
	 * The focus listener in initializeSummary switches on v.getId() against these values, so the
	 * summary text boxes and buttons carry them as view ids. 105 to 108 are request codes for
	 * startActivityForResult and are matched in onActivityResult.
	 */
	private final int FILTER_MAIN = 101;
	private final int FILTER_FAMILY = 102;
	private final int FILTER_SECTION = 103;
	private final int FILTER_LINE = 104;
	private final int PRODUCT_FILE_ACTIVITY = 105;
	private final int STOCK_REPORT_ACTIVITY = 106;
	private final int ACTIVITY_EAN13_SCAN = 107;
	private final int SYNCHRONIZATION = 108;
	private final int NEW_BUTTON = 109;
	private final int REMOVE_BUTTON = 110;
	private final int CLEAR_MAIN_BUTTON = 111;
	private final int CLEAR_FAMILY_BUTTON = 112;
	private final int CLEAR_SECTION_BUTTON = 113;
	private final int CLEAR_LINE_BUTTON = 114;
	private final int LABEL_FAMILY = 115;
	private final int FILTER_PRICE_LIST = 116;
	private final int CLEAR_PRICE_LIST_BUTTON = 117;

	/**
	 * In landscape the panel width is getScaled(360) on a 16:9 screen and getScaled(290)
	 * otherwise. In portrait it takes the whole screen width, because the panel and the grid are
	 * shown one at a time.
	 */
	private final int SUMMARY_WIDTH = ScreenHelper.isHorizontal? (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9 ? ScreenHelper.getScaled(360): ScreenHelper.getScaled(290)) : ScreenHelper.screenWidth;
	/**
	 * Item width in unscaled units: the panel width divided back by the scale, minus a side
	 * margin. At scale 1 on a 16:9 landscape screen this gives 360 - 60 = 300.
	 */
	private final int ITEM_WIDTH = (int)(SUMMARY_WIDTH / ScreenHelper.getScale() - ( ScreenHelper.isHorizontal? 60 : 80));
	/**
	 * ITEM_HEIGHT, FONT_SIZE and LABEL_MARGIN are unscaled and go to summary.addLabel or
	 * addTextBox. BUTTON_SIZE and BUTTON_MARGIN are already scaled because they go to
	 * addImageButtonScaled together with ScreenHelper.getScaled(yPos).
	 */
	private final int ITEM_HEIGHT = ScreenHelper.isHorizontal? 52: 76;
	private final int BUTTON_SIZE = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 40: 60);
	private final int BUTTON_MARGIN = ScreenHelper.getScaled(10);
	private final int FONT_SIZE = ScreenHelper.isHorizontal? 21: 32;
	private final int LABEL_MARGIN = ScreenHelper.isHorizontal? 34: 40;
	
	private IBarCodeScanner scanner;
	/**
	 * isSelectingSize is set in selectProduct just before getFullProduct. onProductInfoFound reads
	 * it to tell a size lookup apart from a stock lookup, and clears it.
	 */
	private boolean isNewButtonVisible, isRemoveSelectionVisible, sizeSelectionAllowed, isSelectingSize;
	/**
	 * Package-private flags taken from the intent extras. isStockVisible is narrowed further in
	 * onCreate by module and product type.
	 */
	boolean isConfigMode, isStockVisible = true, isCardVisible = true, isPriceVisible = true, isBrowseMode = false;
	private boolean filterByFamily = true;
	private Bitmap deleteBitmap;
	private FamilySelectorPopup familySelector;
	private TreeViewPopup levelSelector, brandSelector;
	private PriceListSelector priceListSelector;
	/**
	 * Keys are brand names in lower case, rebuilt from scratch on every onBrandsLoaded. When two
	 * brands share a name, the one loaded later wins.
	 */
	private final HashMap<String, Integer> brandCodes = new HashMap<String, Integer>(); //Necesito el brandId al escoger el breadge de un código
	private EditText main;
	/**
	 * priceListId comes from the extras, or from the configuration default when the extra is 0 or
	 * below. onProductsPageLoaded always restores productFilter.priceListId to it after any retry.
	 */
	private int priceListId;
	/**
	 * Non-zero only while a retry on the alternative price list is in flight. It is what stops
	 * onProductsPageLoaded from retrying again when that second query is also empty.
	 */
	private int alternativePriceListId;
	private int lineServiceTypeId;
	/**
	 * Static, so the filter outlives this activity instance. A later launch with
	 * recoverLastFilters keeps it and refills the text boxes from it.
	 */
	private static ProductFilter productFilter;
	/**
	 * Holds the product waiting either for the discontinued confirmation or for the size selector.
	 * onSizeSelected reads its name.
	 */
	private Product currentProduct;
	private View.OnFocusChangeListener editTextListener;
	/**
	 * Only FilterType.main lets refreshDataSource start a query. While the family or brand box is
	 * being edited, the grid is cleared without loading.
	 */
	private FilterType filterType = FilterType.main;
	
	@Inject
	DaoPrices daoPrices;
	@Inject 
	ProductLoader productLoader;
	@Inject
	ProductLoaderCloud productCloudLoader;
	@Inject 
	ProductSearch productSearch; 
	@Inject 
	ProductSearchCloud productCloudSearch;
	private boolean mustSelectSize = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Local defaults used when the intent has no extras: product type 1, no team, and no
		// recovery of the previous filter.
		String prodionTeamName = null;
		int productType = 1;
		boolean recoverLastFilters = false, isUnavailableVisible = false, withStockOnly = false, showOnlyKits = false;
		int productionTeamId = 0;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			priceListId = extras.getInt("priceListId", 0);
			isConfigMode = extras.getBoolean("isConfigMode", false);
			// isBrowseMode defaults to true only for one particular application name. In browse
			// mode plain selection does nothing and product editing is denied.
			isBrowseMode = extras.getBoolean("isBrowseMode", AppUtils.getAppName(this).equals("SelfQuiosk"));
			isStockVisible = extras.getBoolean("isStockVisible", true);
			isCardVisible = extras.getBoolean("isCardVisible", true);
			isPriceVisible = extras.getBoolean("isPriceVisible", true);
			isNewButtonVisible = extras.getBoolean("isNewButtonVisible", false);
			isRemoveSelectionVisible = extras.getBoolean("isRemoveSelectionVisible", false);
			filterByFamily = extras.getBoolean("filterByFamily", true);
			// Bundle.getInt returns 0 when the key is missing, so lineServiceTypeId,
			// productionTeamId and others become 0 by default.
			lineServiceTypeId = extras.getInt("lineServiceTypeId");
			isUnavailableVisible = extras.getBoolean("isUnavailableVisible", false);
			productType = extras.getInt("productType", 1);
			recoverLastFilters = extras.getBoolean("recoverLastFilters");
			// Inverted from a "noSizeSelectionAllowed" extra, so an absent extra means size
			// selection is allowed.
			sizeSelectionAllowed = !extras.getBoolean("noSizeSelectionAllowed");
			mustSelectSize = extras.getBoolean("mustSelectSize");

			productionTeamId = extras.getInt("productionTeamId");
			prodionTeamName = extras.getString("productionTeamName");
			showOnlyKits = extras.getBoolean("showOnlyKits", false);
			withStockOnly = extras.getBoolean("withStockOnly", false);
		}
		
		// The extras and deleteBitmap are prepared before super.onCreate. initializeSummary reads
		// isRemoveSelectionVisible, isNewButtonVisible, filterByFamily and deleteBitmap when it
		// builds the panel.
		deleteBitmap = ImageLibrary.INSTANCE.getImage(this, R.drawable.ico_delete2);
		// In portrait the delete icon is enlarged 1.5 times; a 32x32 image becomes 48x48.
		if (!ScreenHelper.isHorizontal)
			deleteBitmap = Bitmap.createScaledBitmap(deleteBitmap, (int) (deleteBitmap.getWidth() * 1.5), (int) (deleteBitmap.getHeight() * 1.5), true);
		
		super.onCreate(savedInstanceState);

		messageBox.setOnMessageBoxEventListener(this);
		mainMenu.isConnectionIconVisible = true;
		ConnectionStatus.INSTANCE.setListener(this);
		if (mainMenu != null)
			mainMenu.refreshConnectionDisplay();

		//we add the family selector popup
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The family popup is created hidden and preloaded. If load(true) reports that nothing was
		// loaded, the family label, box and clear button are hidden from the panel.
		familySelector = new FamilySelectorPopup(this, null);
		familySelector.setId(Utils.generateViewId());
		layout.addView(familySelector, params);
		familySelector.centerInScreen();
		familySelector.setOnFamilySelectorListener(this);
		boolean isFamilyCloudLoaded = familySelector.load(true);
		familySelector.hide();

		if (!isFamilyCloudLoaded) {
			summary.setControlVisibility(LABEL_FAMILY, false);
			summary.setControlVisibility(FILTER_FAMILY, false);
			summary.setControlVisibility(CLEAR_FAMILY_BUTTON, false);
		}

		//we add the tree view popup for selecting brands and lines
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The brand popup is a tree: brands are level 1, and their lines are added as level 2
		// children by onBrandLinesLoaded.
		brandSelector = new TreeViewPopup(this, null);
		brandSelector.setId(Utils.generateViewId());
		brandSelector.setCaption(MsgCloud.getMessage("Brand"));
		layout.addView(brandSelector, params);
		brandSelector.centerInScreen();
		brandSelector.setOnTreeViewListener(this);
		brandSelector.hide();

		//we add the tree view popup for selecting products departments and other structures
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The department popup is a tree filled lazily, one level at a time, by
		// onProductLevelLoaded.
		levelSelector = new TreeViewPopup(this, null);
		levelSelector.setId(Utils.generateViewId());
		levelSelector.setCaption(MsgCloud.getMessage("Department"));
		layout.addView(levelSelector, params);
		levelSelector.centerInScreen();
		levelSelector.setOnTreeViewListener(this);
		levelSelector.hide();

		//we add the price list selector popup
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The price list popup is loaded on first use, in the focus listener.
		priceListSelector = new PriceListSelector(this, null);
		priceListSelector.setId(Utils.generateViewId());
		layout.addView(priceListSelector, params);
		priceListSelector.centerInScreen();
		priceListSelector.setOnPriceListSelectorListener(this);
		priceListSelector.hide();

		// Search callbacks land in onProductFound, onProductInfoFound, onBrandsLoaded,
		// onProductLevelLoaded and the other listener methods below.
		productSearch.setOnProductSearchListener(this);
		productCloudSearch.setOnProductInfoListener(this);
		productCloudSearch.setOnProductFiltersListener(this);
		
		//in order to control scanner
 		KeyboardHelper keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);
		
		// A fresh filter is built unless the previous one is being recovered. The cache of
		// whichever loader matches the current connection is cleared too, so reloadFromCache
		// cannot show pages from an older query.
		if (productFilter == null || !recoverLastFilters) {
			productFilter = new ProductFilter();
			productFilter.shopId = configuration.getShop().shopId;
			if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
				productLoader.clearLastQueryCache();
			else
				productCloudLoader.clearLastQueryCache();
		}
		
		productLoader.setOnProductLoaderListener(this);
		productCloudLoader.setOnProductLoaderListener(this);
		
		// Any value of 0 or below falls back to the configured default price list.
		if (priceListId <= 0)
			priceListId = configuration.getDefaultPriceList().priceListId;
		
		// The scanner is started here and again in onResume, because onPause stops it.
		scanner = DevicesProvider.getScanner();
		if (scanner != null && scanner.isInitialized()) {
			scanner.setOnScannerListener(this);
			scanner.startScan();
		}
		
		// These fields are copied from the extras even when the filter was recovered. They always
		// reflect the current launch.
		productFilter.withStockOnly = withStockOnly;
		productFilter.priceListId = priceListId;
		productFilter.productType = productType;
		productFilter.productionTeamId = productionTeamId;
		productFilter.showOnlyKits = showOnlyKits;

		if(prodionTeamName != null && !prodionTeamName.isEmpty()){
			String message = MsgCloud.getMessage("Team") + ": " + prodionTeamName;
			mainMenu.addLabelItem(9999, message);
		}

		// The page size follows the viewer's row count; a count of 0 keeps the default of 9.
		if (pageViewer != null && pageViewer.getRowCount() != 0)
			RECORDS_PER_PAGE = pageViewer.getRowCount();
		
		// Under the licence checked here the grid allows multiple selection. The accept button
		// then returns the checked list through menu id 2 in onMenuSelected.
		if (configuration.isHioStockLicense()) {
			pageViewer.isMultipleSelectionAllowed = true; 
			pageViewer.setMultipleSelectionListener(this);
			mainMenu.addAcceptButton();
		}
		
		// With product type 1 and an empty filter nothing loads until the user enters a criterion.
		// Any other product type loads straight away.
		if (!productFilter.isEmpty() || productFilter.productType != 1)
			loadProductsPage();

		// The stock button needs the extra, active module 2 and product type 1. Edit permission is
		// always false in browse mode.
		isStockVisible = isStockVisible && configuration.getPos().isModuleActive(2) && productFilter.productType == 1;
		boolean isEditProductsAllowed = isBrowseMode ? false : user.hasPermission(2);
		
		if (pageViewer != null) {
			((ProductPageViewer)pageViewer).setStockButtonVisible(isStockVisible);
			((ProductPageViewer)pageViewer).setCardButtonVisible(isCardVisible);
			((ProductPageViewer)pageViewer).setPriceLabelVisible(isPriceVisible);
			((ProductPageViewer)pageViewer).setHasEditProductsPermission(isEditProductsAllowed);
			((ProductPageViewer)pageViewer).setUnavailableVisible(isUnavailableVisible);
			((ProductPageViewer)pageViewer).setHasInternet(ConnectionStatus.INSTANCE.isCloudServerOnLine());
			((ProductPageViewer)pageViewer).setConfigMode(isConfigMode);
		}

		// The camera barcode mode needs the retail licence and an integrated camera, and is
		// skipped for product type 4.
		if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera())
			if (productType != 4)
				mainMenu.setReadBarcodeMode();

		if (!ScreenHelper.isHorizontal)
			mainMenu.addFiltersMenuOption();
		
		// When recovering, the text boxes are refilled from the filter. The first cached page is
		// then shown without a new query.
		if (recoverLastFilters) {
			summary.setTextBoxValue(FILTER_MAIN, productFilter.getMainFilterOrBarcode());
			summary.setTextBoxValue(FILTER_SECTION, productFilter.getDepartmentText());
			summary.setTextBoxValue(FILTER_LINE, productFilter.getBrandFilter());
			summary.setTextBoxValue(FILTER_FAMILY, productFilter.getFamilyText());
			summary.setTextBoxValue(FILTER_PRICE_LIST, productFilter.getPriceListText());
			if (!productFilter.isEmpty())
				reloadFromCache();

			// Selecting the whole text means the next keystrokes replace the old search.
			if (!productFilter.getMainFilterOrBarcode().isEmpty() && main != null)
				main.selectAll();
		}
		
		// Portrait starts on the filter panel with the grid hidden. loadProductsPage switches to
		// the grid when a query starts.
		if (!ScreenHelper.isHorizontal) {
			summary.setVisibility(PageViewer.VISIBLE);
			pageViewer.setVisibility(PageViewer.INVISIBLE);
		}
	}

	/**
	 * Reads the cached pages of the loader that matches the current connection. Only the first
	 * page is passed on, as page 0, so onProductsPageLoaded sets it as the new items source of the
	 * emptied viewer. An empty first page still goes through the alternative price list retry
	 * there.
	 */
	private void reloadFromCache() {
		List<Page<Product>> cachedPages;
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
			cachedPages = productLoader.getLastQueryFromCache();
		else
			cachedPages = productCloudLoader.getLastQueryFromCache();

		// Nothing is shown when the cache holds no pages.
		if (!cachedPages.isEmpty()) {
			Page<Product> firstCachedPage = cachedPages.get(0);
			onProductsPageLoaded(firstCachedPage.elements, 0, firstCachedPage.totalPages);
		}
	}

	/**
	 * Refreshes the connection icon and reattaches this activity as scanner listener, since
	 * onPause stopped scanning.
	 */
	@Override
	public void onResume() {
		if (mainMenu != null)
			mainMenu.refreshConnectionDisplay();
		
		scanner = DevicesProvider.getScanner();
		if (scanner != null && scanner.isInitialized()) {
			scanner.setOnScannerListener(this);
			scanner.startScan();
		}
		super.onResume();	
	}	

	@Override
	protected void onPause() {
		if (scanner != null && scanner.isInitialized())
			scanner.stopScan();
		super.onPause();
	}	

	/**
	 * The grid is the ProductPageViewer subclass that onCreate casts to when it sets button
	 * visibility.
	 */
	@Override
	public PageViewer createPageViewer() {
		ProductPageViewer pv = new ProductPageViewer(this, null);
		if (configuration.isRetailLicense())
			pv.setSmallMode();
		return pv;
	}
	
	/**
	 * Builds the filter panel. One shared focus listener drives every filter box. Filters are
	 * stacked from the top in a licence-dependent order, and the remove and new buttons are
	 * anchored near the bottom.
	 */
	@Override
	public void initializeSummary(ProductFilterLayout summary) {
		// On focus gain, every popup is hidden but the progress dialog is kept. filterType is
		// reset to main, then set again per box: family and brand switch it, while department and
		// price list open their popups at once.
		this.editTextListener = (v, hasFocus) -> {
			if (hasFocus) {
				hidePopups(true);
				filterType = FilterType.main;
				switch(v.getId()) {
					case FILTER_FAMILY:
						filterType = FilterType.family;
						break;
					case FILTER_SECTION:
						hideSoftKeyboard(familySelector);
						// The department tree is fetched from the cloud only the first time. Its
						// roots arrive in onProductLevelLoaded, which shows the popup.
						if (levelSelector.isLoaded())
							levelSelector.show();
						else
							productCloudSearch.loadProductLevel(null, false); //we load 3 structure levels from root
						break;
					case FILTER_LINE:
						filterType = FilterType.line;
						break;
					case FILTER_PRICE_LIST:
						hideSoftKeyboard(familySelector);
						if (!priceListSelector.isLoaded())
							priceListSelector.load();
						priceListSelector.show();
						break;
				}
			}
			else {  //editText just lost focus
				// Losing focus on the product box is what applies the main filter;
				// dispatchKeyEvent forces this on Enter by moving focus away.
				if (v.getId() == FILTER_MAIN) {
					filterType = FilterType.main;
					String mainFilter = summary.getTextBoxValue(FILTER_MAIN);
					// At least three characters are needed. For "ab" the box and mainFilter are
					// cleared and a toast reports the minimum of 3; an empty box clears them
					// silently.
					if (mainFilter != null && mainFilter.length() >= 3) {
						String brandFilter = summary.getTextBoxValue(FILTER_LINE);
						// A text equal to a loaded brand name, ignoring case, is turned into a
						// brand filter, but only with local products and an empty brand box. The
						// text then moves to hiddenMainFilter and mainFilter becomes empty.
						Integer brandId = brandCodes.get(mainFilter.toLowerCase());
						// Otherwise the text becomes the main filter. The brand id is reset only
						// when the brand box is empty, so a brand chosen in the popup survives a
						// new product search.
						if (configuration.getPosTypeConfiguration().useCloudProducts || brandId == null) {
							if (brandFilter == null || brandFilter.isEmpty())
								productFilter.productBrandId = 0;
							productFilter.mainFilter = mainFilter;
						}
						else {
							// With local products, a brand match and a non-empty brand box, the
							// filter is left unchanged, but the grid is still refreshed.
							if (brandFilter == null || brandFilter.isEmpty()) {
								productFilter.productBrandId = brandId;
								productFilter.hiddenMainFilter = mainFilter;
								productFilter.mainFilter = "";
							}
						}
						refreshDataSource();
					}
					else {
						productFilter.mainFilter = "";
						summary.setTextBoxValue(FILTER_MAIN, "");

						if (mainFilter != null && !mainFilter.isEmpty())
							Toast.makeText(this, MsgCloud.getMessage("FilterMinimumCharacters").replace("{0}", "3"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

		summary.setListener(this);

		// The first filter starts at 20 + 55 = 75. Each filter adds LABEL_MARGIN + ITEM_HEIGHT,
		// for example 34 + 52 = 86 in landscape, and returns the next free y.
		int yPos = 20, delta = 55;

		yPos = addFilterByProduct(yPos + delta);
		if (configuration.isRetailLicense()) {
			yPos = addFilterByDepartment(yPos);
			yPos = addFilterByBrand(yPos);
		}

		// The family filter exists only with local products, and only when the caller did not
		// disable it.
		if (!configuration.getPosTypeConfiguration().useCloudProducts && filterByFamily)
			yPos = addFilterByFamily(yPos);
		yPos = addFilterByPriceList(yPos);
		// Without the retail licence, department and brand come after price list instead of right
		// after the product box.
		if (!configuration.isRetailLicense()) {
			yPos = addFilterByDepartment(yPos);
			yPos = addFilterByBrand(yPos);
		}

		// Panel height in unscaled units, without the system bar. The bottom buttons are placed
		// from it.
		int screenHeight = (int)((ScreenHelper.screenHeight - ScreenHelper.barHeight) / ScreenHelper.getScale());
		yPos = screenHeight - 160;

		//if the remove selection button is visible, the new button goes below it
		if (isRemoveSelectionVisible) {
			summary.addImageCaptionButton(REMOVE_BUTTON, 20, yPos, ITEM_WIDTH, MsgCloud.getMessage("RemoveSelection"), 5);
			yPos = screenHeight - 110;
		}

		//this button to create a new product
		if (isNewButtonVisible)
			summary.addImageCaptionButton(NEW_BUTTON, 20, yPos, ITEM_WIDTH, MsgCloud.getMessage("NewProductDeposit"), 1);
	}

	/**
	 * Adds the product label, text box and clear button and returns the y below them. The box
	 * takes the initial focus and is stored in main, which dispatchKeyEvent and onButtonClick rely
	 * on.
	 */
	private int addFilterByProduct(int yPos) {
		//main filter text
		summary.addLabel(0, 20, yPos, MsgCloud.getMessage("Product"), ITEM_WIDTH, RelativeLayoutForm.FontType.SEGOE_CONDENSED, FONT_SIZE, Color.GRAY);
		yPos += LABEL_MARGIN;

		main = summary.addTextBox(FILTER_MAIN, 10, yPos, ITEM_WIDTH, FONT_SIZE, false);
		main.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
		main.setImeOptions(EditorInfo.IME_ACTION_DONE);
		main.requestFocus();
		main.setOnFocusChangeListener(editTextListener);

		View.OnTouchListener touchListener = (v, e) -> {
			// A press on the right-hand 60 units of the box, where the find icon is drawn, shows a
			// hint toast; with ITEM_WIDTH 300 that means x at or beyond getScaled(240). Returning
			// false lets the text box still handle the touch.
			boolean clickReferenceBar = e.getX() >= ScreenHelper.getScaled(ITEM_WIDTH - 60);
			if (e.getAction() == MotionEvent.ACTION_DOWN && clickReferenceBar) {
				runOnUiThread(() -> Toast.makeText(this, MsgCloud.getMessage("ProductReferenceBarcodeBrand"), Toast.LENGTH_LONG).show());
			}
			return false;
		};

		main.setOnTouchListener(touchListener);
		//clear button
		summary.addImageButtonScaled(CLEAR_MAIN_BUTTON, SUMMARY_WIDTH - BUTTON_SIZE - BUTTON_MARGIN, ScreenHelper.getScaled(yPos), BUTTON_SIZE, BUTTON_SIZE, deleteBitmap);

		yPos += ITEM_HEIGHT;
		return yPos;
	}

	/**
	 * The department box accepts no typing. Focusing it opens the level tree, and the text is
	 * written only by onOptionSelected.
	 */
	private int addFilterByDepartment(int yPos) {
		summary.addLabel(0, 20, yPos, MsgCloud.getMessage("Department"), ITEM_WIDTH, RelativeLayoutForm.FontType.SEGOE_CONDENSED, FONT_SIZE, Color.GRAY);
		yPos += LABEL_MARGIN;
		EditText textBox = summary.addTextBox(FILTER_SECTION, 10, yPos, ITEM_WIDTH, FONT_SIZE, false);
		disableInput(textBox);
		textBox.setOnFocusChangeListener(editTextListener);
		//clear button
		summary.addImageButtonScaled(CLEAR_SECTION_BUTTON, SUMMARY_WIDTH - BUTTON_SIZE - BUTTON_MARGIN, ScreenHelper.getScaled(yPos), BUTTON_SIZE, BUTTON_SIZE, deleteBitmap);
		yPos += ITEM_HEIGHT;	
		return yPos;
	}

	/**
	 * The brand box works by search. Done stores the typed text as brandFilter and requests
	 * matching brands, or all brands when it is empty; they appear in the brand popup through
	 * onBrandsLoaded.
	 */
	private int addFilterByBrand(int yPos) {
		summary.addLabel(0, 20, yPos, MsgCloud.getMessage("Brand"), ITEM_WIDTH, RelativeLayoutForm.FontType.SEGOE_CONDENSED, FONT_SIZE, Color.GRAY);
		yPos += LABEL_MARGIN;
		EditText textBox = summary.addTextBox(FILTER_LINE, 10, yPos, ITEM_WIDTH, FONT_SIZE, false);
		textBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
		textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textBox.setOnFocusChangeListener(editTextListener);

		View.OnTouchListener touchListener = (v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_DOWN && e.getX() >= ScreenHelper.getScaled(ITEM_WIDTH - 60)) {
				runOnUiThread(() -> Toast.makeText(this, MsgCloud.getMessage("Brand"), Toast.LENGTH_LONG).show());
			}
			return false;
		};

		textBox.setOnTouchListener(touchListener);

		TextView.OnEditorActionListener actionEditorListener = (v, actionId, event) -> {
			//search when the done button is pressed in virtual keyboard
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				filterType = FilterType.line;
				productFilter.brandFilter = summary.getTextBoxValue(FILTER_LINE);
				loadProductBrands();
				return true;
			}
			return false;
		};
		textBox.setOnEditorActionListener(actionEditorListener);

		//clear button
		summary.addImageButtonScaled(CLEAR_LINE_BUTTON, SUMMARY_WIDTH - BUTTON_SIZE - BUTTON_MARGIN, ScreenHelper.getScaled(yPos), BUTTON_SIZE, BUTTON_SIZE, deleteBitmap);
		yPos += ITEM_HEIGHT;
		return yPos;
	}

	/**
	 * The family box works the same way as the brand box. Done stores the text in familyText and
	 * opens the family popup filtered by it.
	 */
	private int addFilterByFamily(int yPos) {
		summary.addLabel(LABEL_FAMILY, 20, yPos, MsgCloud.getMessage("Family"), ITEM_WIDTH, RelativeLayoutForm.FontType.SEGOE_CONDENSED, FONT_SIZE, Color.GRAY);
		yPos += LABEL_MARGIN;
		EditText textBox = summary.addTextBox(FILTER_FAMILY, 10, yPos, ITEM_WIDTH, FONT_SIZE, false);
		textBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
		textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textBox.setOnFocusChangeListener(editTextListener);

		View.OnTouchListener touchListener = (v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_DOWN && e.getX() >= ScreenHelper.getScaled(ITEM_WIDTH - 60)) {
				runOnUiThread(() -> Toast.makeText(this, MsgCloud.getMessage("FamilyOrSubfamily"), Toast.LENGTH_LONG).show());
			}
			return false;
		};

		textBox.setOnTouchListener(touchListener);

		TextView.OnEditorActionListener actionEditorListener = (v, actionId, event) -> {
			//search when the done button is pressed in virtual keyboard
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				filterType = FilterType.family;
				productFilter.familyText = summary.getTextBoxValue(FILTER_FAMILY);
				loadFamilies();
				return true;
			}
			return false;
		};
		textBox.setOnEditorActionListener(actionEditorListener);

		//clear button
		summary.addImageButtonScaled(CLEAR_FAMILY_BUTTON, SUMMARY_WIDTH - BUTTON_SIZE - BUTTON_MARGIN, ScreenHelper.getScaled(yPos), BUTTON_SIZE, BUTTON_SIZE, deleteBitmap);
		yPos += ITEM_HEIGHT;
		return yPos;
	}

	/**
	 * The price list box accepts no typing. Focus opens the price list popup, and
	 * onPriceListSelected fills the box.
	 */
	private int addFilterByPriceList(int yPos) {
		summary.addLabel(0, 20, yPos, MsgCloud.getMessage("PriceList"), ITEM_WIDTH, RelativeLayoutForm.FontType.SEGOE_CONDENSED, FONT_SIZE, Color.GRAY);
		yPos += LABEL_MARGIN;
		EditText textBox = summary.addTextBox(FILTER_PRICE_LIST, 10, yPos, ITEM_WIDTH, FONT_SIZE, false);
		disableInput(textBox);
		textBox.setOnFocusChangeListener(editTextListener);
		//clear button
		summary.addImageButtonScaled(CLEAR_PRICE_LIST_BUTTON, SUMMARY_WIDTH - BUTTON_SIZE - BUTTON_MARGIN, ScreenHelper.getScaled(yPos), BUTTON_SIZE, BUTTON_SIZE, deleteBitmap);
		yPos += ITEM_HEIGHT;
		return yPos;
	}

	/**
	 * TYPE_NULL keeps the soft keyboard from opening, and a key listener that always returns true
	 * swallows hardware keys. The box can still gain focus, which is what opens its popup.
	 */
	private void disableInput(EditText editText) {
		editText.setInputType(InputType.TYPE_NULL);
		editText.setOnKeyListener((view, keyCode, event) -> true);
	}

	private void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Passing true keeps a running progress dialog up; the focus listener does this so a query in
	 * flight is not hidden.
	 */
	private void hidePopups(boolean avoidHideProgress) {
		familySelector.hide();
		brandSelector.hide();
		levelSelector.hide();
		priceListSelector.hide();

		if (!avoidHideProgress)
			hideProgressDialog();
	}

	/**
	 * The base class handles the menu first. Id 2 returns every checked product as a multiple
	 * selection result, and id 17 flips between panel and grid and refills the grid from the cache
	 * instead of querying again.
	 */
	@Override
	public void onMenuSelected(Object sender, int menuId) {
		super.onMenuSelected(sender, menuId);
		
		switch (menuId){
		case 2: //OK
			List<Product> productList = ((ProductPageViewer) pageViewer).getProductList();
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("productList", new ArrayList<Product>(productList));
			resultIntent.putExtra("isMultipleSelection", true);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case 15: //MenuController.READ_BARCODE
			Intent intent = new Intent(this, BarcodeScanActivity.class);
			startActivityForResult(intent, ACTIVITY_EAN13_SCAN);
			break;
		case 17: //FILTERS
			toggleFilterPanel();
			refreshDataSourceFromCache();
			break;	
		}
	}
	
	/**
	 * Only one of panel and grid is visible at a time. The pager follows the grid, and the main
	 * menu switches to the matching mode.
	 */
	private void toggleFilterPanel() {
		if (pageViewer.getVisibility() == PageViewer.VISIBLE) {
			pageViewer.setVisibility(PageViewer.INVISIBLE);
			pager.setVisibility(PageViewer.INVISIBLE);
			summary.setVisibility(PageViewer.VISIBLE);
			mainMenu.setFilterMode();
		}
		else {
			summary.setVisibility(PageViewer.INVISIBLE);
			pageViewer.setVisibility(PageViewer.VISIBLE);
			pager.setVisibility(PageViewer.VISIBLE);
			mainMenu.setGridMode();
		}
	}

	/**
	 * The button inside the family text box drops only the family id; familyText and the box keep
	 * their text.
	 */
	@Override
	public void handleSummaryEvent(SummaryEventType eventType, int controlId, String text) {
		if (eventType == SummaryEventType.textBoxButtonClick && controlId == FILTER_FAMILY) {
			productFilter.familyId = null;
			refreshDataSource();
		}
	}
	
	/**
	 * Dispatches the results of the activities this screen starts, keyed by the request codes
	 * declared above.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
		case SYNCHRONIZATION:
			if (resultCode == RESULT_OK)
				runOnUiThread(() -> refreshDataSource());
			break;
		case ACTIVITY_EAN13_SCAN:
			if (resultCode == RESULT_OK) {
				try {
					// Missing data makes getStringExtra throw, which is reported through
					// onException. The search answers through onProductFound,
					// onMultipleProductsFound or the other search callbacks.
					String barcode = data.getStringExtra("SCAN_DATA_RESULT");
					productSearch.searchByReferenceOrBarCode(barcode);
				} catch (Exception ex) {
					onException(ex);
				}
			}
			break;
		case PRODUCT_FILE_ACTIVITY:
			if (resultCode == RESULT_OK) {
				// && binds tighter than ||. A synchronization is started when there is no data, or
				// when the data carries neither urlToLoad nor productId.
				if (data == null || !data.hasExtra("urlToLoad") && !data.hasExtra("productId")){
					Intent intent = new Intent(this, SynchronizationActivity.class);
					intent.putExtra("isConfiguration", false);
					intent.putExtra("autoClose", true);
					startActivityForResult(intent, SYNCHRONIZATION);
				}
				else {
					if (data.hasExtra("urlToLoad")) {
						String urlToLoad = data.getStringExtra("urlToLoad");

						Intent intent = new Intent();
						intent.putExtra("urlToLoad", urlToLoad);
						setResult(RESULT_OK, intent);
						finish();
					}
					else {
						int productId = data.getIntExtra("productId", 0);
						int productSizeId = data.getIntExtra("productSizeId", 0);
						boolean isOmnichannel = data.getBooleanExtra("isOmnichannel", false);
						// Both ids have to be positive; otherwise this activity stays open.
						if (productId > 0 && productSizeId > 0) {
							Intent intent = new Intent();
							intent.putExtra("productId", productId);
							intent.putExtra("productSizeId", productSizeId);
							intent.putExtra("isOmnichannel", isOmnichannel);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			}
			break;
		case STOCK_REPORT_ACTIVITY:
			if (resultCode == RESULT_OK) {
				// A stock report that returns OK without data ends this activity as cancelled.
				if (data == null) {
					setResult(RESULT_CANCELED);
					finish();
				}
				else {
					if (data.hasExtra("urlToLoad")) {
						String urlToLoad = data.getStringExtra("urlToLoad");
						Intent intent = new Intent();
						intent.putExtra("urlToLoad", urlToLoad);
						// The report's startDate extra is passed back as deliveryDate, defaulting
						// to 0.
						intent.putExtra("deliveryDate", data.getLongExtra("startDate", 0L));
						setResult(RESULT_OK, intent);
						finish();
					}
					else {
						int productId = data.getIntExtra("productId", 0);
						int productSizeId = data.getIntExtra("productSizeId", 0);
						boolean isOmnichannel = data.getBooleanExtra("isOmnichannel", false);
						// The service type defaults to -1 and the warehouse to 0 when the report
						// did not set them.
						int chosenServiceType = data.getIntExtra("serviceTypeId", -1);
						int chosenDeliveryWarehouse = data.getIntExtra("destinationWarehouseId", 0);
						long deliveryDate = data.getLongExtra("deliveryDate", 0L);
						// A missing product or size id cancels, but the activity finishes either
						// way.
						if (productId <= 0 || productSizeId <= 0)
							setResult(RESULT_CANCELED);
						else {
							Intent intent = new Intent();
							intent.putExtra("productId", productId);
							intent.putExtra("productSizeId", productSizeId);
							intent.putExtra("isOmnichannel", isOmnichannel);
							intent.putExtra("serviceTypeId", chosenServiceType);
							intent.putExtra("destinationWarehouseId", chosenDeliveryWarehouse);
							intent.putExtra("deliveryDate", deliveryDate);
							setResult(RESULT_OK, intent);
						}
						finish();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Scanned codes go into barCode, not mainFilter, and are shown in the product box.
	 */
	@Override
	public void onScannerDataRead(String barcode) {
		summary.setTextBoxValue(FILTER_MAIN, barcode);
		productFilter.barCode = barcode;
		refreshDataSource();
	}

	@Override
	public void onFamilySelected(boolean isCancelled, Family selectedFamily) {
		if (!isCancelled && selectedFamily != null){
			productFilter.familyText = selectedFamily.name;
			productFilter.familyId = selectedFamily.familyId;
		}
		else {
			productFilter.familyId = null;
		}
		
		summary.setTextBoxValue(FILTER_FAMILY, productFilter.familyText);
		
		familySelector.hide();
		filterType = FilterType.main;
		refreshDataSource();
		summary.requestFocus();
	}
	
	/**
	 * With the product box focused, Enter moves focus to the parent layout. That fires the
	 * focus-loss branch that applies the typed filter.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if (main.hasFocus()){
			char pressedKey = (char) event.getUnicodeChar();
			if (pressedKey == '\n'){
				//when ENTER is pressed the focus is moved to the parent layout
				RelativeLayout layout = (RelativeLayout) main.getParent();
				layout.requestFocus();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		else if (scanner != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					scanner.readedChar(event.getUnicodeChar());
				return true;
			} else
				return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Always empties the grid, but queries only when filterType is main and the filter has
	 * criteria or the product type is not 1.
	 */
	private void refreshDataSource() {
		pageViewer.clearDataSource();
		if (filterType == FilterType.main) {
			if (!productFilter.isEmpty() || productFilter.productType != 1)
				loadProductsPage();
		}
	}

	/**
	 * Runs only when filterType is line. A non-empty brandFilter narrows the cloud brand query.
	 */
	private void loadProductBrands() {
		if (filterType == FilterType.line) {
			if (productFilter.brandFilter != null && !productFilter.brandFilter.isEmpty())
				productCloudSearch.loadProductBrands(productFilter.brandFilter);
			else
				productCloudSearch.loadProductBrands();
		}
	}

	/**
	 * Runs only when filterType is family. It hides the keyboard before showing the popup so the
	 * popup is not covered.
	 */
	private void loadFamilies() {
		if (filterType == FilterType.family) {
			if (productFilter.familyText != null && !productFilter.familyText.isEmpty())
				familySelector.loadWithFilter(productFilter.familyText);
			else
				familySelector.load(true);
			hideSoftKeyboard(familySelector);
			familySelector.show(true);
		}
	}

	/**
	 * Same checks as refreshDataSource, but it shows the loader's cached first page instead of
	 * querying.
	 */
	private void refreshDataSourceFromCache() {
		pageViewer.clearDataSource();
		if (!productFilter.isEmpty() || productFilter.productType != 1)
			reloadFromCache();
	}

	/**
	 * Shows the progress dialog on the UI thread, switching a portrait screen to the grid first.
	 * The loader call itself runs on the calling thread. onProductsPageLoaded hides the dialog,
	 * except on the alternative price list retry, where the dialog stays up for the second query.
	 */
	private void loadProductsPage(){
		runOnUiThread(() -> {
			if (!ScreenHelper.isHorizontal && pageViewer.getVisibility() != PageViewer.VISIBLE) {
				toggleFilterPanel();
			}
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		});
		
		// When dishes are filtered by price list, alternative price lists for priceListId are
		// filled into the filter's price list ids before the query.
		if (configuration.getPosTypeConfiguration().filterDishesByPriceList && priceListId > 0)
			daoPrices.fillAlternativesPriceList(priceListId, productFilter.getPriceListIds());

		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
			productLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
		else
			productCloudLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
	}
	
	/**
	 * The viewer's page index is one less than the loader's. A request for page 0 asks the loader
	 * for page 1, and onProductsPageLoaded places page n at index n - 1.
	 */
	@Override
	public void handlePageLoadRequested(int page){
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
			productLoader.loadProductsPage(page + 1);
		else
			productCloudLoader.loadProductsPage(page + 1);
	}

	@Override
	public void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
		runOnUiThread(() -> {
			// An empty result starts one retry on the alternative price list. For list 5 empty
			// with alternative 8, the first page is queried again on list 8. If that is empty too,
			// alternativePriceListId is already non-zero, so no further retry happens and the
			// empty result is shown.
			if (products.isEmpty() && alternativePriceListId == 0) {
				alternativePriceListId = productSearch.getAlternativePriceList(priceListId);  //we start looking for products in the alternative price lists
				if (alternativePriceListId > 0) {
					productFilter.priceListId = alternativePriceListId;
					if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
						productLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
					else
						productCloudLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
					return;
				}
			}

			// Restores the caller's price list after any retry and clears the retry marker for the
			// next query.
			productFilter.priceListId = priceListId;
			alternativePriceListId = 0;

			hideProgressDialog();
			// After clearDataSource the viewer has no source, so a first page rebuilds the pager
			// and items. Later pages are put in place by index.
			if (!pageViewer.hasDataSource()) {
				pager.setPages(totalPages);
				pageViewer.setItemsSource(products, totalPages);
			} else{
				pageViewer.setPageSource(products, page - 1);
			}
			
			// The not-found prompt needs an empty single-page result, a filter using only the main
			// text, and permission 2. askToCreateNotFoundProduct then picks between a plain
			// warning and a yes/no query.
			if (products.isEmpty() && page <= 1 && totalPages <= 1 && productFilter.isFilteredOnlyByMain() && user.hasPermission(2)) {
				//If not found, an option to add the product appears
				if (!askToCreateNotFoundProduct())
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFoundWithBarcode"));
				else
					messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFoundWithBarcode") + "\n" + MsgCloud.getMessage("CreateIt"), CANCEL_PRODUCT_CREATION, MsgCloud.getMessage("No"), 2, CREATE_PRODUCT, MsgCloud.getMessage("Yes"), 1, false);
				hideSoftKeyboard(main);
			}
		});
	}
	
	/**
	 * Enables the accept button only while the multiple selection listener reports selection on.
	 */
	@Override
	public void onMultipleSelectionEnabled(boolean enabled) {
		mainMenu.enableAccept(enabled);
	}

	@Override
	public void onMessageBoxResult(int code, boolean cancelled, int optionSelected) {
		switch (code){
		case CREATE_PRODUCT:
			// The new product card gets the main text when that is the only filter, otherwise the
			// scanned barcode.
			String searchKey = productFilter.isFilteredOnlyByMain() ? productFilter.mainFilter : productFilter.barCode;
			showProductCard(-1, searchKey);
			break;
		case MSG_ADD_DISCONTINUED_PRODUCT_OK:
			if (currentProduct != null)
				selectProduct(currentProduct);
			break;
		}
	}

	@Override
	public void onItemDeselected(PageViewer sender, Object item, int position) {
	}

	/**
	 * The sender is not used; scan callbacks pass null. Config mode opens the product card, online
	 * only. menuAction 100 opens stock and 101 opens the card when those buttons are visible,
	 * outside browse mode and online. Anything else is a plain selection, ignored in browse mode.
	 */
	@Override
	public void handleItemSelectedEvent(Object sender, Object item, int menuAction) {
		Product selectedProduct = (Product)item;
		if (selectedProduct != null) {
			if (isConfigMode) {
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
					showProductCard(selectedProduct.productId, null);
			}
			else {
				// Scan callbacks pass 100, so a scanned product opens its stock report when stock
				// is visible; otherwise it falls through to plain selection.
				if (!isBrowseMode && menuAction == 100 && isStockVisible) {
					if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
						showStockOfProduct(selectedProduct.productId, selectedProduct.getName(), 0);
				}
				else if (!isBrowseMode && menuAction == 101 && isCardVisible) {
						if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
							showProductCard(selectedProduct.productId, null);
				}
				else {
					if (!isBrowseMode) {
						// Discontinued products wait for the yes/no query. currentProduct keeps
						// them until onMessageBoxResult.
						if (selectedProduct.isDiscontinued) {
							hideSoftKeyboard(pageViewer);
							currentProduct = selectedProduct;
							messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AskAddDiscontinuedProduct"), MSG_ADD_DISCONTINUED_PRODUCT_OK, MsgCloud.getMessage("Yes"), MSG_ADD_DISCONTINUED_PRODUCT_KO, MSG_ADD_DISCONTINUED_PRODUCT_KO, MsgCloud.getMessage("No"), 1);
						}
						else {
							// Unavailable products can be picked only with permission 142;
							// otherwise the tap does nothing.
							if (!selectedProduct.isUnavailable || user.hasPermission(142))
								selectProduct(selectedProduct);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the first size's id at once when the product is not sized, or when its first size
	 * carries a non-empty barcode. Other sized products either open the size selector, for bakery,
	 * mustSelectSize or cloud products with size selection allowed, or return with size -1, which
	 * sendResult leaves out.
	 */
	private void selectProduct(Product selectedProduct) {
		if (!selectedProduct.isSized || !(selectedProduct.getSizes() == null || selectedProduct.getSizes().isEmpty() || selectedProduct.getSizes().get(0).productBarCode.isEmpty())) {
			sendResult(selectedProduct.productId, selectedProduct.getSizes().get(0).productSizeId, selectedProduct.getName());
		}
		else { // Product is sized, lets try to select a size
			if (configuration.isBakeryLicense() || mustSelectSize || (configuration.getPosTypeConfiguration().useCloudProducts && sizeSelectionAllowed)) {
				currentProduct = selectedProduct;
				runOnUiThread(this::showProgressDialog);
				isSelectingSize = true;
				// The full product, with the sizes for priceListId, arrives in onProductInfoFound,
				// where isSelectingSize routes it to the size selector.
				productCloudSearch.getFullProduct(selectedProduct.productId, priceListId);
			}
			else
				sendResult(selectedProduct.productId, -1, selectedProduct.getName());
		}
	}

	/**
	 * In lite mode a feature message replaces the stock report. Otherwise the report opens under
	 * STOCK_REPORT_ACTIVITY and its result is handled in onActivityResult.
	 */
	private void showStockOfProduct(int productId, String productName, int colorId) {
		if (configuration.getLocalConfiguration().isLiteMode) {
			liteMessageBox.show(this, FeatureURL.productUseStock, configuration);
		}
		else {
			Intent intent = new Intent(this, StockReportActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("productName", productName);
			intent.putExtra("colorId", colorId);
			intent.putExtra("lineServiceTypeId", lineServiceTypeId);
			intent.putExtra("isHorizontal", isHorizontal);
			intent.putExtra("isConfiguration", isConfiguration);
			intent.putExtra("allowCancel", true);
			startActivityForResult(intent, STOCK_REPORT_ACTIVITY);
		}
	}

	/**
	 * The card opens under PRODUCT_FILE_ACTIVITY, carrying the current product type.
	 */
	private void showProductCard(int productId, String barcodeOrReference) {
		//if id <= 0 we assume the user wants to create a new product
		Intent intent = new Intent(this, ProductCardActivity.class);
		intent.putExtra("productId", productId);
		if (barcodeOrReference != null)
			intent.putExtra("barcode", barcodeOrReference);
		intent.putExtra("productType", productFilter.productType);
		startActivityForResult(intent, PRODUCT_FILE_ACTIVITY);
	}

    /**
     * Returns the product and finishes. The size extra is written only for positive ids, so
     * callers see no productSizeId for -1.
     */
    private void sendResult(int productId, int sizeId, String productName) {
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        if (sizeId > 0)
        	intent.putExtra("productSizeId", sizeId);
        intent.putExtra("productName", productName);
        setResult(RESULT_OK, intent);
        finish();
    }

	/**
	 * Tells the caller to clear its current selection, without any product.
	 */
	private void sendRemoveSelection() {
		Intent intent = new Intent();
		intent.putExtra("removeSelection", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Hides the progress dialog and shows the loader's error. An empty message is replaced with
	 * the stack trace; a null exception shows an empty message.
	 */
	@Override
	public void onProductLoaderException(Exception e) {
		runOnUiThread(() -> {
			hideProgressDialog();
			String message = (e == null ? "" : e.getMessage());
			if (message != null && message.isEmpty() && e != null)
				message = "null pointer \n:" + Arrays.toString(e.getStackTrace());
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	@Override
	public void onException(String message){
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
	}
	
	/**
	 * Hides the progress dialog before delegating. A null exception is reported with the text
	 * "NULL".
	 */
	@Override
	public void onException(Exception e){
		hideProgressDialog();
		onException(e != null ? e.getMessage(): "NULL");
	}

	/**
	 * Serves two requests. After selectProduct it opens the size selector. Otherwise it opens the
	 * stock report for the found product with its size's color. A null info is ignored.
	 */
	@Override
	public void onProductInfoFound(ProductInfo basicProductInfo) {
		if (basicProductInfo != null) {
			if (isSelectingSize) {
				isSelectingSize = false;
				runOnUiThread(() -> {
					runOnUiThread(this::hideProgressDialog);
					// A product with no sizes in the requested price list gets a warning instead
					// of the selector.
					if (basicProductInfo.product.getSizes().isEmpty())
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotInPriceList"));
					else {
						sizeSelector.setVisibility(View.VISIBLE);
						boolean isSoldByDosage = basicProductInfo.product != null && basicProductInfo.product.isSoldByDosage;
						sizeSelector.setSelectionLabelText(configuration, isSoldByDosage);
						sizeSelector.initialize(basicProductInfo.product, basicProductInfo.product.getSizes());
						sizeSelector.bringToFront();
					}
				});
			}
			else
				showStockOfProduct(basicProductInfo.product.productId, basicProductInfo.product.getName(), basicProductInfo.productSize.colorId);
		}
	}

	@Override
	public void onProductInfoListFound(List<ProductInfo> basicProductInfoList) {
	}

	@Override
	public void onProductLoaded(Product product) {
		// A loaded product is handled like a tap with menuAction 100, the stock action.
		handleItemSelectedEvent(null, product, 100);
	}

	@Override
	public void onProductSizedFound(Product product, List<ProductSize> productSizes) {
		handleItemSelectedEvent(null, product, 100);
	}

	@Override
	public void onProductFound(int productId, int productSizeId, BigDecimal quantity, String modifiers) {
		// Only the id is used. The local loader answers through onProductLoaded.
		productLoader.loadProduct(productId);
	}

	@Override
	public void onProductFoundForConsult(Product product, ModifierProduct quickModifier) {
		handleItemSelectedEvent(null, product, 100);
	}

	/**
	 * Codes read through the keyboard helper are treated like scanner data: they go into barCode
	 * and refresh the grid.
	 */
	@Override
	public void OnKeyboardReaded(byte[] codeReaded, String codeString) {
		summary.setTextBoxValue(FILTER_MAIN, codeString);
		productFilter.barCode = codeString;
		refreshDataSource();
	}

	@Override
	public void onMultipleProductsFound(String barcodeOrReference, List<Product> products) {
		// Of several matches for a code, only the first is used.
		handleItemSelectedEvent(null, products.get(0), 100);
	}
	
	@Override
	public void onConnectionStatusChanged(boolean isOnline, boolean avoidRetry) {
		runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
	}
	
	/**
	 * Each clear button resets its part of the filter and its box, then refreshes. After any
	 * button, an empty filter returns focus to the product box and asks for the soft keyboard.
	 */
	@Override
	public void onButtonClick(int buttonId) {
		switch (buttonId){
		case CLEAR_MAIN_BUTTON: {
			String brandFilter = summary.getTextBoxValue(FILTER_LINE);
			// && binds tighter than ||. The brand id is reset when mainFilter is null, or when a
			// brand id is set while the brand box is empty, since that id then came from the main
			// text.
			if (productFilter.mainFilter == null || productFilter.productBrandId > 0 && (brandFilter == null || brandFilter.isEmpty()))
			    productFilter.productBrandId = 0; //if we clear main, brand is also cleared
			productFilter.mainFilter = null;
			summary.setTextBoxValue(FILTER_MAIN, "");
			refreshDataSource();
			break;
		}
		case CLEAR_FAMILY_BUTTON: {
			productFilter.familyId = null;
			summary.setTextBoxValue(FILTER_FAMILY, "");
			productFilter.familyText = "";
			filterType = FilterType.main;
			refreshDataSource();
			break;
		}
		case CLEAR_SECTION_BUTTON: {
			productFilter.departmentId = 0;
			productFilter.subDepartmentId = 0;
			productFilter.sectionId = 0;
			productFilter.subSectionId = 0;
			summary.setTextBoxValue(FILTER_SECTION, "");
			productFilter.departmentText = "";
			levelSelector.clearSelectedOptions();

			refreshDataSource();
			break;
		}
		case CLEAR_LINE_BUTTON: {
			String mainFilter = summary.getTextBoxValue(FILTER_MAIN);
			// Clearing the brand box keeps a brand implied by the main text. With local products
			// and a main text equal to a loaded brand name, the brand id is set to that brand
			// instead of 0.
			Integer brandId = brandCodes.get(mainFilter.toLowerCase());
			if (configuration.getPosTypeConfiguration().useCloudProducts || brandId == null)
				productFilter.productBrandId = 0;
			else
				productFilter.productBrandId = brandId;
			productFilter.productLineId = 0;
			summary.setTextBoxValue(FILTER_LINE, "");
			productFilter.brandText = "";
			productFilter.brandFilter = "";
			brandSelector.clearSelectedOptions();
			filterType = FilterType.main;

			refreshDataSource();
			break;
		}
		case CLEAR_PRICE_LIST_BUTTON: {
			// Clears the list the filter holds, so every price list choice is removed.
			productFilter.getPriceListIds().clear();
			summary.setTextBoxValue(FILTER_PRICE_LIST, "");
			productFilter.priceListText = "";
			refreshDataSource();
			break;
		}
		case NEW_BUTTON:
			showProductCard(-1, null);
			break;
		case REMOVE_BUTTON:
			sendRemoveSelection();
			break;
		}

		if (productFilter.isEmpty()) {
		    main.requestFocus();
			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (keyboard != null)
				keyboard.showSoftInput(main, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Runs off the UI thread. The option list and brandCodes are built here, and only the popup
	 * update is posted to the UI thread.
	 */
	@Override
	public void onBrandsLoaded(List<ProductBrand> brands) {
		brandCodes.clear();
		List<TreeOption> optionList = new ArrayList<>();
		for(ProductBrand brand: brands) {
			TreeOption treeOption = new TreeOption();
			treeOption.setId(brand.productBrandId);
			treeOption.setData(brand);
			treeOption.setLevel(1);
			treeOption.setText(brand.getName());
			brandCodes.put(brand.getName().toLowerCase(), brand.productBrandId);
			optionList.add(treeOption);
		}
		runOnUiThread(() -> {
			brandSelector.setDatasource(optionList);
			brandSelector.show();
		});
	}

	/**
	 * Replaces the children of the first brand option with this id by its lines at level 2. The
	 * hasChildren flag tells the tree whether the brand can still expand.
	 */
	@Override
	public void onBrandLinesLoaded(ProductBrand brandLoaded) {
		List<TreeOption> optionList = brandSelector.getDatasource();
		for (TreeOption option: optionList){
			if (option.getData() instanceof ProductBrand && option.getId() == brandLoaded.productBrandId) {
				option.getChildren().clear();
				boolean hasChildren = !brandLoaded.getLines().isEmpty();
				for (ProductLine line: brandLoaded.getLines()) {
					TreeOption treeOption = new TreeOption();
					treeOption.setId(line.productLineId);
					treeOption.setData(line);
					treeOption.setLevel(2);
					treeOption.setText(line.getName());
					option.getChildren().add(treeOption);
				}
				runOnUiThread(() -> {
					brandSelector.addLoadedOption(brandLoaded.productBrandId, 1, hasChildren);
					brandSelector.setDatasource(optionList);
				});
				break;
			}
		}
	}

	/**
	 * With no parent, the roots replace the whole tree and the popup is shown. Otherwise the
	 * children are attached under the matching option one level deeper. A parent that is not in
	 * the tree is ignored.
	 */
	@Override
	public void onProductLevelLoaded(ProductLevel parent, List<ProductLevel> children) {
		List<TreeOption> optionList;
		if (parent == null) { //se carga el primer nivel
			optionList = new ArrayList<>();
			for(ProductLevel level: children) {
				TreeOption treeOption = new TreeOption();
				treeOption.setId(level.levelId);
				treeOption.setData(level);
				treeOption.setLevel(1);
				treeOption.setText(level.getName());
				optionList.add(treeOption);
			}
			runOnUiThread(() -> {
				levelSelector.setDatasource(optionList);
				levelSelector.show();
			});
		}
		else {
			optionList = levelSelector.getDatasource();
			TreeOption parentOption = getParentOption(parent, optionList);
			if (parentOption == null)
				return;

			parentOption.getChildren().clear();
			boolean hasChildren = !children.isEmpty();
			for (ProductLevel level: children) {
				TreeOption treeOption = new TreeOption();
				treeOption.setId(level.levelId);
				treeOption.setData(level);
				treeOption.setLevel(parentOption.getLevel() + 1);
				treeOption.setText(level.getName());
				parentOption.getChildren().add(treeOption);
			}
			runOnUiThread(() -> {
				levelSelector.addLoadedOption(parent.levelId, parent.type, hasChildren);
				levelSelector.setDatasource(optionList);
			});
		}
	}

	/**
	 * Depth-first search. Options at the parent's level are compared by id and not descended into;
	 * options at other levels are searched through their children. For parent type 2 and id 7,
	 * level 1 options are opened and level 2 options are compared with 7.
	 */
	private TreeOption getParentOption(ProductLevel parent, List<TreeOption> optionList){
		for (TreeOption option: optionList){
			if (option.getLevel() == parent.type){
				if (option.getId() == parent.levelId)
					return option;
			}
			else {
				TreeOption child = getParentOption(parent, option.getChildren());
				if (child != null)
					return child;
			}
		}
		return null;
	}

	/**
	 * Any cloud service error hides the progress dialog and shows the message.
	 */
	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTraceElement, ServiceErrorType errorType, String nativeErrorTrace) {
		hideProgressDialog();
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), errorMessage));
	}

	@Override
	public void onOptionSelected(Object sender, int selectedOptionCount, List<TreeOption> optionsChecked) {
		// With a count of 0 the checked path is applied: one option sets the brand, and two set
		// brand and line, shown as "Brand - Line". Any other size leaves the filter as it was but
		// still refreshes.
		if (sender == brandSelector){
			if (optionsChecked != null){
				if (selectedOptionCount == 0){
					if (optionsChecked.size() == 1) {
						TreeOption option1 = optionsChecked.get(0);
						summary.setTextBoxValue(FILTER_LINE, option1.getText());
						productFilter.brandText = option1.getText();
						productFilter.productBrandId = option1.getId();
					}
					else if (optionsChecked.size() == 2) {
						TreeOption option1 = optionsChecked.get(0);
						TreeOption option2 = optionsChecked.get(1);
						summary.setTextBoxValue(FILTER_LINE, option1.getText() + " - " + option2.getText());
						productFilter.brandText = option1.getText() + " - " + option2.getText();
						productFilter.productBrandId = option1.getId();
						productFilter.productLineId = option2.getId();
					}

					filterType = FilterType.main;
					refreshDataSource();								
				}
				else if (!optionsChecked.isEmpty() && optionsChecked.size() == 1 && optionsChecked.get(0).getData() instanceof ProductBrand)
					productCloudSearch.loadProductLines((ProductBrand)optionsChecked.get(0).getData());
			}
		}
		else if (sender == levelSelector){
			if (optionsChecked != null){
				if (selectedOptionCount == 0){
					// Each checked level sets its own id and zeroes the deeper ones, so the list
					// has to run from shallow to deep. Department 3 then sub department 9 gives
					// departmentId 3, subDepartmentId 9 and the rest 0.
					StringBuilder descriptionBuilder = new StringBuilder();
					for (TreeOption option: optionsChecked){
						if (descriptionBuilder.length() > 0)
							descriptionBuilder.append(", ");
						descriptionBuilder.append(option.getText());

						switch (option.getLevel()) {
							case 1: //department
								productFilter.departmentId = option.getId();
								productFilter.subDepartmentId = 0;
								productFilter.sectionId = 0;
								productFilter.subSectionId = 0;
								break;
							case 2: //sub department
								productFilter.subDepartmentId = option.getId();
								productFilter.sectionId = 0;
								productFilter.subSectionId = 0;
								break;
							case 3: //section
								productFilter.sectionId = option.getId();
								productFilter.subSectionId = 0;
								break;
							case 4: //sub section
								productFilter.subSectionId = option.getId();
								break;
						}
					}
					summary.setTextBoxValue(FILTER_SECTION, descriptionBuilder.toString());
					productFilter.departmentText = descriptionBuilder.toString();
					refreshDataSource();							
				}
				else if (!optionsChecked.isEmpty()){
					// Otherwise the children of the last checked level are requested, to expand
					// the tree one step deeper.
					int lastSelected = optionsChecked.size() - 1;
					ProductLevel nextParent = (ProductLevel)optionsChecked.get(lastSelected).getData();
					productCloudSearch.loadProductLevel(nextParent, false);
				}
			}
		}
		
		// Moving focus to the panel makes the popup's text box lose focus, so focusing it again
		// fires the listener and reopens the popup.
		summary.requestFocus();
	}

	/**
	 * A chosen size is returned with currentProduct's name. A null size drops currentProduct, and
	 * the selector is hidden in both cases.
	 */
	@Override
	public void onSizeSelected(boolean isCancelled, int productId, ProductSize selectedSize, double sizeQuantity) {
		if (selectedSize != null)
			sendResult(productId, selectedSize.productSizeId, currentProduct.getName());
		else
			currentProduct = null;
		sizeSelector.hide();
	}

	@Override
	public void onPriceListSelected(boolean isCancelled, PriceList selectedPriceList) {
		// A chosen list replaces any earlier choice, so the filter holds exactly one extra price
		// list. A cancel changes nothing.
		if (!isCancelled) {
			productFilter.getPriceListIds().clear();
			productFilter.getPriceListIds().add(selectedPriceList.priceListId);
			summary.setTextBoxValue(FILTER_PRICE_LIST, selectedPriceList.getName());
			productFilter.priceListText = selectedPriceList.getName();
			refreshDataSource();
		}
		summary.requestFocus();
	}

	/**
	 * Never for self-checkout or bakery. In lite mode only when mainFilter is null or 12 to 13
	 * characters long: "1234567890123" has 13 and gets the query, "ABC" gets the plain warning.
	 */
	private boolean askToCreateNotFoundProduct() {
		if (configuration.isSelfCheckoutLicense() || configuration.isBakeryLicense())
			return false;
		else if (configuration.getLocalConfiguration().isLiteMode)
			return productFilter.mainFilter == null || productFilter.mainFilter.length() >= 12 && productFilter.mainFilter.length() <= 13;
		return true;
	}

	@Override
	protected boolean isImageVisible() {
		return false;
	}

	/**
	 * Tells refreshDataSource, loadProductBrands and loadFamilies which filter box is being
	 * edited.
	 */
	private enum FilterType {main, line, family};
}
