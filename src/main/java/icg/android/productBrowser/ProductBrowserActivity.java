/*
 * Runs a screen for browsing and bulk-editing the products of one family against one price list,
 * with a main grid frame and sub-frames for bar codes, modifiers and B2B sizes. Grid cells call
 * the public show… and set… methods, which store the clicked product and the selection in the
 * injected ProductBuilder and open a keyboard popup, a popup list or a child activity. The
 * returned value is routed back to the builder by the shared currentEditionColumn code or by the
 * callback of that child activity. Saving is asynchronous: save() records a follow-up in
 * actionAfterSave, and onProductsSaved or onException finishes it on the UI thread.
 */
package icg.android.productBrowser;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.consumptionType.ConsumptionTypeListActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.family.HiddenFamilyEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.measuringFormat.OnMeasuringUnitLoaderListener;
import icg.android.database.models.product.old.OnProductBuilderListener;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.seller.SellerGroupRelationsEditor;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnConsumableCategoriesListener;
import icg.android.device.DevicesProvider;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeCategoryResultList;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.fileimport.FileImportActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kit.KitActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productGrid.ProductGridColumn;
import icg.android.productDimension.ProductDimensionActivity;
import icg.android.productEditor.ProductActivity;
import icg.android.productFormatsEditor.ProductFormatEditorActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.gateway.entities.servired.taxFree.TaxFreeProductCategory;
import icg.guice.GuiceActivity;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ConsumableCategory;
import icg.tpv.entities.product.ConsumableCategoryList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.LargeIntentData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the listener for every popup, frame, loader, scanner and external module it owns, so
 * most behaviour arrives as callbacks; configuration, user, globalAuditManager and
 * externalModuleProvider are inherited fields used throughout.
 */
@AndroidEntryPoint
public class ProductBrowserActivity extends Hilt_ProductBrowserActivity 
		implements OnMenuSelectedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, 
		OnProductBuilderListener, OnPriceListSelectorListener, OnFamilySelectorListener, OnScannerListener, OnExceptionListener, OnOptionsPopupListener, OnSellerGroupPopupListener, OnMeasuringUnitLoaderListener, OnDynamicFieldEditListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, ExternalModuleCallback, OnConsumableCategoriesListener{
	/**
	 * Read from the launch extras; together with lite mode it makes showProductFrame choose the
	 * reduced lite init menu instead of the normal product menu.
	 */
	private boolean isInitialization;
	/**
	 * Set to true only after a successful file import, and echoed back to the caller in every
	 * result intent under "loadFamilies".
	 */
	private boolean loadFamilies;

	/**
	 * Registered in onCreate with this activity as listener; loaded units are shown through
	 * onMeasuringUnitsLoaded in optionsPopup.
	 */
	@Inject
	MeasuringUnitLoader measuringUnitLoader;
	/**
	 * Central model of the screen: it holds the loaded family, the current product, size, bar code
	 * and selection lists, applies every edited value and reports changes back through the
	 * OnProductBuilderListener callbacks below.
	 */
	@Inject
	ProductBuilder productBuilder;
	@Inject
	FamilyEditor familyEditor;
	/**
	 * Answers and stores whether the current family is visible for a given price list; queried
	 * again whenever the family or the price list changes.
	 */
	@Inject
	HiddenFamilyEditor hiddenFamilyEditor;
	/**
	 * Holds the products chosen in showSellerGroupPopup until onSellerGroupsSelected saves their
	 * seller group relations.
	 */
	@Inject
	SellerGroupRelationsEditor groupRelationsEditor;
	/**
	 * Queues dynamic field edits under entity codes starting with "ProductFiscal_"; pending
	 * changes count as unsaved work in every save-then-navigate check and are discarded in
	 * onDestroy.
	 */
	@Inject
	public
	DynamicProvider dynamicProvider;
	@Inject 
	ProductSizeSorter sorter;
	@Inject 
	UserLoader userLoader;
	/**
	 * Queried only in onCreate when the intent carries extras; the resulting list feeds both the
	 * builder and the grid.
	 */
	@Inject
	DaoChargeDiscount daoChargeDiscount;
	
	private ProductBrowserFrame frame;
	private ProductB2BFrame b2bFrame;
	private BarCodesFrame barCodesFrame;
	private LayoutHelperProductBrowser layoutHelper;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private MainMenuProductBrowser mainMenu;
	private LiteMessageBox liteMessageBox;
	private PriceListSelector priceListSelector;
	private TaxFreeCategoryPopup taxFreeCategoryPopup;
    private TaxFreeCategoryAPIPopup taxFreeCategoryAPIPopup;
	private SellerGroupPopup sellerGroupPopup;
	private ProductModifiersFrame modifiersFrame;
	private OptionsPopup optionsPopup;
	private CreateNewProductPopup newProductPopup;
	private DashboardChooserPopup dashboardChooserPopup;
	private MessageBox messageBox;
	private FamilySelectorPopup familySelector; 
	/**
	 * Fetched again on every onResume; while it is non-null dispatchKeyEvent hands all key input
	 * to it.
	 */
	private IBarCodeScanner scanner;	
	private ProductsService productsService;
	/**
	 * Set only when the launch extras carry a positive id; while positive, onProductsLoaded opens
	 * the bar code frame for that product and menu item 304 leaves the screen instead of going
	 * back to the grid.
	 */
	private int recivedProductId;
	private String familyName;
	/**
	 * Calling ids for messageBox queries; onMessageBoxResult switches on them to decide whether to
	 * retry the save, exit, delete a price or delete products.
	 */
	private final int MESSAGEBOX_RETRY = 100;
	private final int MESSAGEBOX_EXIT = 101;
	private final int MSGBOX_CONFIRM_ONDELETE_PRICE = 36;
	private final int MSGBOX_CONFIRM_DELETE_PRODUCTS = 42;
	/**
	 * Request code given to the dashboard launch; onActivityResult starts a synchronization when a
	 * result arrives with this code.
	 */
	private final int ERP_PRODUCT_EDIT = 5000;

	/**
	 * Deferred step to run after an asynchronous save succeeds; the save-then-navigate methods set
	 * it before calling save().
	 */
	private enum ActionAfterSave {none, change_family, change_pricelist, change_product_deposit, product_gallery, product_import, exit, search_product, refresh_products, refresh_sizes, open_dashboard, goto_format_activity,goto_format_activity_multi,goto_kit_activity, goto_dimension_activity}
	/**
	 * onProductsSaved resets it to none once the step has run, and onException offers Retry or
	 * Exit only while it is not none.
	 */
	private ActionAfterSave actionAfterSave = ActionAfterSave.none;  //the action that will perform after the products are saved
	
	/**
	 * Tells the deposit selection callback whether the chosen deposit filters the grid or is
	 * written to the products as their delivery or local deposit.
	 */
	public enum ProductDepositTarget {
		change_deliveryDeposit, change_LocalDeposit, changeFilter
	}
	private ProductDepositTarget productDepositTarget = ProductDepositTarget.change_deliveryDeposit;
	/**
	 * Product id to select after the next load; searchProduct sets it and onProductsLoaded
	 * consumes it once and resets it to zero.
	 */
	private int productToLocalize = 0;
	/**
	 * Set when a dashboard is opened so that the synchronization that follows reloads the products
	 * without closing this screen; showSynchronizationActivity clears it again.
	 */
	private boolean fromDashboard = false;	
	/**
	 * True only between onConsumableCategoriesLoaded and the user's pick, so onOptionSelected can
	 * tell a category choice in optionsPopup from other uses of that popup.
	 */
	private boolean isShowingCategories = false;

	/**
	 * Replaced in onCreate by the "Format" or "Size" wording depending on the hospitality license;
	 * used as a prefix in size keyboard comments.
	 */
	private String sizeText = MsgCloud.getMessage("Size");
	private String selectedSizesText = MsgCloud.getMessage("SelectedSizes");

	private Product lastProduct;
	private String lastDashboard;

	/**
	 * Maps each new product to the id it had before saving, so onProductsSaved can move queued
	 * dynamic field changes from those ids to the ids assigned by the save.
	 */
	private final HashMap<Product, Integer> oldProductPks = new HashMap<>();
	private TaxFree taxFree = null;
	/**
	 * Guards openDashboard against a second entry while one launch is being prepared.
	 */
	private boolean openingProductCard;
	private int familyId;
	/**
	 * Code of the field being edited, set by each show… method and read when the value comes back.
	 * Modifier group columns lie in 500 to 503 and 509 to 599, dynamic fields start at 60000 and
	 * date or time fields at 1500000.
	 */
	private int currentEditionColumn;
	/**
	 * Product, and below its companion selection, kept across a save so the format editor can be
	 * opened for them from onProductsSaved.
	 */
	private Product productToEditFormats;
	private List<Product> productsToEditFormats;

	/**
	 * True only when the tax free module was loaded in onCreate and reports its own categories;
	 * otherwise the local category popup is used.
	 */
	private boolean isManagingTaxFree() {
		return taxFree != null && taxFree.behavior.hasTaxFreeCategories;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * The scanner listener is attached and scanning started only when the provider returns an
	 * initialized scanner; a non-null scanner that is not initialized still captures keys in
	 * dispatchKeyEvent.
	 */
	@Override
	public void onResume() {
		scanner = DevicesProvider.getScanner();
		if (scanner != null && scanner.isInitialized()) {
			scanner.setOnScannerListener(this);
			scanner.startScan();
		}
		super.onResume();
	}

	/**
	 * Mirrors onResume: scanning stops only for a scanner that is initialized, before the activity
	 * pauses.
	 */
	@Override
	protected void onPause() {
		if (scanner != null && scanner.isInitialized()) {
			scanner.stopScan();
		}
		super.onPause();
	}

	/**
	 * Wires every view to this activity as listener, then, when extras are present, loads the
	 * requested family; the builder reports the products through onProductsLoaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ProductSize.WithoutSizeName is a static field, so this renames the no-size entry for
		// every ProductSize in the process, not just on this screen.
		if (configuration.isHospitalityLicense()) {
			ProductSize.WithoutSizeName = MsgCloud.getMessage("WithoutFormat");
		}

		setContentView(R.layout.product_browser);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();

		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();

		// taxFree stays null when the module is inactive, which makes isManagingTaxFree false for
		// the rest of the screen's life.
		if (configuration.getPos().isModuleActive(24))
			taxFree = externalModuleProvider.getTaxFree();

		frame = findViewById(R.id.frame);
		frame.setActivity(this);
		frame.setDynamicProvider(dynamicProvider, this);
		// Must run after taxFree is assigned above, because the frame is configured with the tax
		// free mode decided by isManagingTaxFree.
		frame.setConfiguration(configuration, isManagingTaxFree());
		frame.setUser(user.getSellerId());

		barCodesFrame = findViewById(R.id.barCodesFrame);
		barCodesFrame.setActivity(this);
		barCodesFrame.hide();

		modifiersFrame = findViewById(R.id.modifiersFrame);
		modifiersFrame.setActivity(this);
		modifiersFrame.hide();

		b2bFrame = findViewById(R.id.b2bFrame);
		b2bFrame.setActivity(this);
		// Hairdresser and retail licenses edit sizes through size tables in the B2B frame; other
		// licenses do not.
		boolean useSizeTables = configuration.isHairDresserLicense() ||configuration.isRetailLicense();

		b2bFrame.setUseSizeTables(useSizeTables);
		b2bFrame.hide();

		priceListSelector = findViewById(R.id.priceListSelector);
		priceListSelector.hide();
		priceListSelector.setOnPriceListSelectorListener(this);

		familySelector = findViewById(R.id.familySelector);
		familySelector.setVisibility(View.INVISIBLE);
		familySelector.setOnFamilySelectorListener(this);

		taxFreeCategoryPopup = findViewById(R.id.taxFreeCategorySelector);
		taxFreeCategoryPopup.setVisibility(View.INVISIBLE);
		taxFreeCategoryPopup.setOnOptionsPopupListener(this);

        taxFreeCategoryAPIPopup = findViewById(R.id.taxFreeCategoryAPISelector);
        taxFreeCategoryAPIPopup.setVisibility(View.INVISIBLE);
        taxFreeCategoryAPIPopup.setOnOptionsPopupListener(this);

		newProductPopup = findViewById(R.id.createNewProductPopup);
		newProductPopup.setVisibility(View.INVISIBLE);
		newProductPopup.setOnOptionsPopupListener(this);

		// Requests the module's categories asynchronously; the answer comes back in
		// onExternalModuleResult, which fills the API category popup.
		if (isManagingTaxFree())
			taxFree.getCategories(this, this);

		sellerGroupPopup = findViewById(R.id.sellerGroupPopup);
		sellerGroupPopup.setVisibility(View.INVISIBLE);
		sellerGroupPopup.setOnSellerGroupPopupListener(this);

		optionsPopup = findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		optionsPopup.hide();

		// The helper positions the views found above, so it has to be created and configured only
		// after every findViewById call it depends on.
		layoutHelper = new LayoutHelperProductBrowser(this);
		configureLayout();

		// Listeners are attached before loadFamily is called further down, so the builder's load
		// callbacks already reach this activity.
		productBuilder.setOnProductBuilderListener(this);
		hiddenFamilyEditor.setOnExceptionListener(this);
		measuringUnitLoader.setOnMeasuringUnitLoaderListener(this);

		liteMessageBox = findViewById(R.id.liteMessageBox);

		productsService = new ProductsService(configuration.getLocalConfiguration());
		productsService.setConsumableCategoriesListener(this);

		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			isInitialization = extras.getBoolean("isInitialization", false);
			
			// Only a positive id is kept; otherwise the field keeps its default of zero and the
			// screen behaves as a normal family browser.
			if (extras.getInt("recivedProductId", 0) > 0) {
				recivedProductId = extras.getInt("recivedProductId", 0);
			}
			// Defaults to zero when the extra is missing; a zero family disables the new-product
			// menu and blocks the size editors in gotoSizesFrame and gotoB2BSizesFrame.
			familyId = extras.getInt("familyId");
			String familyDescription = extras.getString("familyDescription");

			Family family = new Family();
			family.familyId = familyId;
			family.name = familyDescription;

			// A failure while reading charges and discounts is swallowed, leaving the builder and
			// the grid without a charge discount list.
			try {
				List<ChargeDiscount> list = daoChargeDiscount.getChargeDiscounts();

				this.productBuilder.setChargeDiscountList(list);
				this.frame.setChargeDiscountList(list);
			}catch (Exception e) {}

			// Starts the asynchronous load; onProductsLoaded later fills the grid and applies
			// recivedProductId.
			productBuilder.loadFamily(family);
		}

		frame.setPriceListName(configuration.getDefaultPriceList().getName());
		// Uses familyId, which is still zero when no extras were passed, together with the default
		// price list.
		boolean familyVisible = hiddenFamilyEditor.isFamilyVisible(familyId, configuration.getDefaultPriceList().priceListId);
		frame.setFamilyVisible(familyVisible);

		sizeText = MsgCloud.getMessage(configuration.isHospitalityLicense() ? "Format" : "Size");
		selectedSizesText = MsgCloud.getMessage(configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes");

		// Built in code and added to the frame rather than found in the layout, so it gets a
		// generated view id and its margins are set by hand.
		dashboardChooserPopup = new DashboardChooserPopup(this, null);
		frame.addView(dashboardChooserPopup);
		dashboardChooserPopup.setId(Utils.generateViewId());
		dashboardChooserPopup.setOnOptionsPopupListener(this);
		dashboardChooserPopup.centerInScreen();
		dashboardChooserPopup.hide();
		((RelativeLayout.LayoutParams) dashboardChooserPopup.getLayoutParams()).topMargin = ScreenHelper.getScaled(120);
		((RelativeLayout.LayoutParams) dashboardChooserPopup.getLayoutParams()).leftMargin = ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(175);
		
	}
		
	/**
	 * Exposes the injected size sorter to the frames that hold a reference to this activity.
	 */
	public ProductSizeSorter getSorter() {
		return sorter;
	}

	/**
	 * Hands every popup and frame to the layout helper for sizing; the new product popup is passed
	 * through setOptionsPopup, while the seller group popup and optionsPopup are only centered.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFamilySelectorPopup(familySelector);
		layoutHelper.setTaxFreeCategoryPopup(taxFreeCategoryPopup);
        layoutHelper.setTaxFreeCategoryAPIPopup(taxFreeCategoryAPIPopup);
		layoutHelper.setOptionsPopup(newProductPopup);
		layoutHelper.setFrame(frame);
		layoutHelper.setBarCodesFrame(barCodesFrame);
		layoutHelper.setModifiersFrame(modifiersFrame);
		layoutHelper.setB2BFrame(b2bFrame);

		sellerGroupPopup.centerInScreen();
		optionsPopup.centerInScreen();
	}
	
	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
		case 2:
			if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
				Intent requestIntent = new Intent();
				requestIntent.putExtra("loadFamilies", loadFamilies);
				setResult(Activity.RESULT_OK, requestIntent);
				finish();
			} else {
				actionAfterSave = ActionAfterSave.exit;
				save();
			}
			break;
		case 5:
			Intent requestIntent = new Intent();
			requestIntent.putExtra("loadFamilies", loadFamilies);
			setResult(Activity.RESULT_CANCELED, requestIntent);
			finish();
			break;
		// In received-product mode this behaves like accept; otherwise it returns from a sub-frame
		// to the product grid.
		case 304:
			if (recivedProductId > 0) {
				if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
					Intent requestIntent1 = new Intent();
					requestIntent1.putExtra("loadFamilies", loadFamilies);
					setResult(Activity.RESULT_OK, requestIntent1);
					finish();
				} else {
					actionAfterSave = ActionAfterSave.exit;
					save();
				}
			} else {
				showProductFrame();
			}
			break;
		case 310:
			showProductFrame();
			break;
		case 311:
			newProductPopup.show();
			break;
		// These two menu ids are accepted and ignored.
		case 303:
		case 306:
			break;
		case 301:
			launchProductActivity();
			break;
		case 302:
			saveAndShowProductGallery();
			break;
		case 305:
			saveAndShowFileImport();
			break;			
		}
	}
	
	@Override
	public void onProductsLoaded(final List<Product> list) {
		frame.setProductList(list);
		frame.setFamilyName(productBuilder.getCurrentfamily().name);
		familyName = productBuilder.getCurrentfamily().name;

		// Selects the product found by searchProduct once, then clears the request so later
		// reloads do not move the selection.
		if (productToLocalize != 0) {
			frame.localizeAndSelectProduct(productToLocalize);
			productToLocalize = 0;
		}
		
		if (productBuilder.getCurrentfamily().familyId > 0) {
			mainMenu.setMenuNewEnabled(true);
			frame.setControlVisibility(5, true);
		} else {
			mainMenu.setMenuNewEnabled(false);
			frame.setControlVisibility(5, false);
		}
		
		// recivedProductId is not cleared here, so each reload that finds the product with sizes
		// reopens the bar code frame; a product without sizes leaves the grid showing.
		if (recivedProductId > 0 ) {
			Product prd = productBuilder.getProductById(recivedProductId);
            if (!prd.getSizes().isEmpty()) {
                showBarCodesFrame(prd);
                return;
            }
        }
	}

	@Override
	public void onCostsLoaded() {
		// The grid is a view, so the refresh is posted to the UI thread whatever thread the
		// builder calls back on.
		runOnUiThread(() -> {
            frame.refreshGrid();
        });
	}
	
	/**
	 * The new product comes back through the static LargeIntentData holder rather than intent
	 * extras; an OK result without data or with a blank name creates nothing.
	 */
	public void launchProductActivity() { 
	    Intent intent = new Intent(this, ProductActivity.class);
	    startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK){
				Product data = (Product) LargeIntentData.getLargeData();

				if (data != null && !data.getName().isBlank()) {
					newProduct(data);
				}

			}
		});
	}
	
	/**
	 * Copies a product built in ProductActivity into a new builder product and saves it straight
	 * away, so it gets its final id before any size editor opens.
	 */
	public void newProduct(Product product) {

		// && binds tighter than ||, so outside Portugal and Angola any name passes, while there
		// the name needs at least two characters; "A" is rejected there with an invalid name
		// warning.
		if (!configuration.isPortugal() && !configuration.isAngola() || product.getName().length() >= 2) {
			Product prod = productBuilder.addProduct(product.getName(), false);
			
			if (!product.getSaleTax().isEmpty())
				prod.assignSaleTaxes(product.getSaleTax());
			
			if (!product.getTakeAwayTax().isEmpty()) {
				// Take-away and purchase taxes are flagged as modified so the save writes them;
				// sale taxes are assigned without such a flag.
				prod.takeAwayTaxModified = true;
				prod.setTakeAwayTax(product.getTakeAwayTax());
			}
			
			if (!product.getPurchaseTax().isEmpty()) {
				prod.purchaseTaxModified = true;
				prod.setPurchaseTax(product.getPurchaseTax());
			}

			// For a sized product the save is followed by the dimension activity on retail
			// licenses and by the format editor otherwise, both opened from onProductsSaved.
			if (product.isSized) {
				actionAfterSave = configuration.isRetailLicense() ? ActionAfterSave.goto_dimension_activity : ActionAfterSave.goto_format_activity;
			}

			save();
		} else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidName"));
		}
	}
	
	/**
	 * Each extra is sent only when meaningful: a positive product id, a positive family id and a
	 * non-empty name. showFormatsFrame passes an empty name and minus one, so only the product id
	 * travels; OK reloads the products.
	 */
	private void showProductDimensionsActivity(String productName, int familyId, int productId) {
	    Intent intent = new Intent(this, ProductDimensionActivity.class);
	    if (productId > 0)
			intent.putExtra("productId", productId);
		if(familyId > 0)
			intent.putExtra("familyId", familyId);
		if (!productName.isEmpty())
			intent.putExtra("productName", productName);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				productBuilder.reloadProducts();
			}
		});
	}
	
	@Override
	public void onNewProduct(Product product) {
		frame.addNewProduct(product);
        showPriceInput(product, null);
	}
	
	/**
	 * The scanned or typed code goes to the builder; when the builder refuses it, or the input is
	 * cancelled, the view returns to the product grid.
	 */
	public void showKeyboardForNewBarCode() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
	    intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					String value = result.getData().getStringExtra("value");
					if (!productBuilder.newBarCode(value))
						showProductFrame();
				}
			} else {
				showProductFrame();
			}
		});
	}
	
	/**
	 * Commits a value left pending in a visible popup, as if confirmed, with alwaysEdit set so the
	 * grid does not jump to the next record. An empty value is not applied.
	 */
	public void checkCurrentEdition() {
		if (keyboardPopup.isVisible()) {
			KeyboardPopupResult result = keyboardPopup.getCurrentValue();
			if (!result.stringValue.isEmpty())
				handleKeyboardPopupValue(KeyboardPopupType.NONE, result, true);
		}
	}
	
	/**
	 * The same country rule as newProduct applies, except that in Portugal and Angola renaming
	 * needs permission 82 instead of a name length check. Names are limited to 100 characters.
	 */
	public void showNameInput(Product product, List<Product> selectedProducts) {

		if (!configuration.isPortugal() && !configuration.isAngola() || user.hasPermission(82)) {
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			Intent intent = new Intent(this, keyboardInputActivity.class);
		    intent.putExtra("caption", MsgCloud.getMessage("Name"));
		    intent.putExtra("defaultValue", product.getName());
			intent.putExtra("maxLength", 100);
			startActivityForResult(intent, result -> {
				if(result.getResultCode() == Activity.RESULT_OK) {
					if (result.getData() != null) {
						String value = result.getData().getStringExtra("value");
						productBuilder.setCurrentProductName(value);
					}
				}
			});
		} else
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
	}
	
	/**
	 * Charge discount edits are recognised by popup type in handleKeyboardPopupValue, so this
	 * method does not set currentEditionColumn.
	 */
	public void editChargeDiscountValue(int chargeDiscountId, Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		this.productBuilder.setCurrentChargeDiscount(chargeDiscountId);
		keyboard.show();
		KeyboardPopupType type = KeyboardPopupType.CHARGE_DISCOUNT_VALUE;
		keyboardPopup.show(type);
		
		// A multi-edit is assumed only when more than one product is selected and the clicked one
		// is among them; then the popup shows the count and no default value, since values may
		// differ.
		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {			
			keyboardPopup.setComment(product.getName());
			
			keyboardPopup.setDefaultValue(this.productBuilder.getCurrentChargeDiscountValue());
		}

		if (this.productBuilder.currentChargeDiscount != null)
			keyboardPopup.setTitle(this.productBuilder.currentChargeDiscount.getName());
	}
	
	public void showPriceInput(Product product, List<Product> selectedProducts) {
		// Sized products have no single price; they go to the size editor for column 102, with a
		// new empty selection so gotoSizesFrame treats the product on its own.
		if(!product.isSized) {
			currentEditionColumn = 102;
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			keyboard.show();
			KeyboardPopupType type =  KeyboardPopupType.PRICE;
			keyboardPopup.show(type);
	
			// Example: clicking product A with A, B and C selected shows "3  SelectedProducts" and
			// the entered price goes to all three; clicking D with that selection shows D's name
			// and current price.
			if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
				keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
			} else {
				keyboardPopup.setComment(product.getName());
				keyboardPopup.setDefaultValue(productBuilder.getCurrentPrice());
			}
		} else {
			productBuilder.setCurrentProduct(product);
			List<Product> productList = new ArrayList<>();
			gotoSizesFrame(product, productList, 102);
		}
	}

	/**
	 * Works like the product price input, with column 110 and a discount value; sized products
	 * open the size editor for column 110.
	 */
	public void showDiscountInput(Product product, List<Product> selectedProducts) {
		if(!product.isSized) {
			currentEditionColumn = 110;
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			keyboard.show();
			KeyboardPopupType type =  KeyboardPopupType.DISCOUNT;
			keyboardPopup.show(type);

			if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
				keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
			} else {
				keyboardPopup.setComment(product.getName());
				keyboardPopup.setDefaultValue(productBuilder.getCurrentDiscount());
			}
		} else {
			productBuilder.setCurrentProduct(product);
			List<Product> productList = new ArrayList<>();
			gotoSizesFrame(product, productList, 110);
		}
	}
	
	/**
	 * Size-level price edit, column 1002, applied through setCurrentSizePrice. When the size has a
	 * price range, no default value is preset even for a single size.
	 */
	public void showPriceInput(ProductSize productSize, List<ProductSize> selectedSizes) {
		currentEditionColumn = 1002;
		productBuilder.setCurrentProductSize(productSize);
		productBuilder.setCurrentProductSizeList(selectedSizes);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.PRICE;		
		keyboardPopup.show(type);

		if (selectedSizes != null && selectedSizes.size() > 1 && selectedSizes.contains(productSize)) {
			keyboardPopup.setComment(selectedSizes.size() + "  " + MsgCloud.getMessage("SelectedSizes"));
		} else {
			keyboardPopup.setComment(this.sizeText + "  " + productSize.getName());
			
			if (productSize.priceRange == null)
				keyboardPopup.setDefaultValue(productBuilder.getCurrentSizePrice());
		}
	}
	
	/**
	 * Column 900. Sized products get no popup at all, so a weight click on them does nothing.
	 */
	public void showWeightInput(Product product, List<Product> selectedProducts) {
		if(!product.isSized) {
			currentEditionColumn = 900;
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			keyboard.show();
			KeyboardPopupType type =  KeyboardPopupType.UNITS;
			keyboardPopup.show(type);
			keyboardPopup.setTitle(MsgCloud.getMessage("Weight"));

			if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
				keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
			} else {
				keyboardPopup.setComment(product.getName());
				keyboardPopup.setDefaultValue(productBuilder.getCurrentWeight());
			}
		}
	}

	/**
	 * Column 1021. A stored count of zero is shown as an empty field instead of "0".
	 */
	public void showNumberOfConsumptionsInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 1021;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.UNITS;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("NumberOfConsumptions"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			String text = productBuilder.getCurrentNumberOfConsumptions() == 0 ? "" : String.valueOf(productBuilder.getCurrentNumberOfConsumptions());
			keyboardPopup.setDefaultValue(text);
		}
	}

	/**
	 * Also sets column 1021, but the value comes back through the activity callback:
	 * removeSelection clears the type to id zero with no name, any other OK result applies the
	 * returned id and name.
	 */
	public void showConsumptionTypeSelection(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 1021;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);

		Intent intent = new Intent(this, ConsumptionTypeListActivity.class);
		intent.putExtra("isRemoveSelectionVisible", true);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					boolean removeSelection = result.getData().getBooleanExtra("removeSelection", false);
					if (removeSelection) {
						productBuilder.setCurrentConsumptionType(0, null);
					} else {
						int consumptionTypeId = result.getData().getIntExtra("consumptionTypeId", 0);
						String consumptionTypeName = result.getData().getStringExtra("consumptionTypeName");

						productBuilder.setCurrentConsumptionType(consumptionTypeId, consumptionTypeName);
					}
				}
			}
		});
	}

	/**
	 * Column 901, handled like weight; sized products are skipped.
	 */
	public void showWeightToleranceInput(Product product, List<Product> selectedProducts) {
		if(!product.isSized) {
			currentEditionColumn = 901;
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			keyboard.show();
			KeyboardPopupType type =  KeyboardPopupType.UNITS;
			keyboardPopup.show(type);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tolerance"));

			if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
				keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
			} else {
				keyboardPopup.setComment(product.getName());
				keyboardPopup.setDefaultValue(productBuilder.getCurrentWeightTolerance());
			}
		}
	}

	/**
	 * Column 1000, applied with setCurrentCentralProductId; in the alphabetic keyboard path the
	 * same column maps to updateSizeName instead.
	 */
	public void showCentralProductIdInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 1000;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.UNITS;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("CentralId"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentCentralProductId());
		}
	}

	/**
	 * Audits the action before opening the editor for the current family; an OK result resets the
	 * grid to its first toolbar item.
	 */
	public void openProductPropertiesActivity() {
		(globalAuditManager).audit("CONFIG - EDIT PRODUCT PROPERTIES", "");

		Intent intent = new Intent(this, ProductPropertiesEditorActivity.class);
		intent.putExtra("familyId", familyId);
		intent.putExtra("familyName", familyName);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				frame.selectFirstToolbarItem();
			}
		});
	}

	/**
	 * Column 1001 edits the size central id from a product row; the current size and size list are
	 * cleared first so no earlier size selection is still held by the builder.
	 */
	public void showCentralProductSizeIdInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 1001;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);

		productBuilder.setCurrentProductSize(null);
		productBuilder.setCurrentProductSizeList(null);

		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.UNITS;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("CentralId"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentCentralProductSizeId());
		}
	}
	
	/**
	 * Column 1300 for the B2B size grid. Unlike the product inputs, a null or empty size selection
	 * makes it return without opening anything.
	 */
	public void showCentralProductSizeIdInput(ProductSize productSize, List<ProductSize> selectedProductSizes) {
		if (selectedProductSizes == null || selectedProductSizes.isEmpty())
			return;
		
		currentEditionColumn = 1300;
		productBuilder.setCurrentProductSize(productSize);
		productBuilder.setCurrentProductSizeList(selectedProductSizes);

		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.UNITS;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("CentralId"));

		// The size list is known to be non-empty here, so more than one entry means a multi-edit;
		// for one size its own centralProductSizeId is preset.
		if (selectedProductSizes.size() > 1) {
			keyboardPopup.setComment(selectedProductSizes.size() + "  " + this.selectedSizesText);
		} else {
			keyboardPopup.setComment(sizeText + " : " + productSize.getName());
			keyboardPopup.setDefaultValue(productSize.centralProductSizeId);
		}		
	}
	
	/**
	 * Column 200; values at or above one billion in absolute value are rejected when they come
	 * back.
	 */
	public void showCostInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 200;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.COST;
		keyboardPopup.show(type);
		
		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentCost());
		}
	}
	
	/**
	 * Column 201 uses an amount popup; the returned margin must be non-negative and below one
	 * billion in absolute value.
	 */
	public void showMarginInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 201;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.AMOUNT;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("Margin"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentMargin());
		}
	}

	/**
	 * Column 202 edits the margin as a percentage, passed on as a double.
	 */
	public void showMarginPercentageInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 202;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.PERCENTAGE;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("MarginPercentage"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentMarginPercentage());
		}
	}
	
	/**
	 * Column 204; the minimum price is passed on as a double without a range check.
	 */
	public void showMinPriceInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 204;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.PRICE;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("MinPrice"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentMinPrice());
		}
	}
	
	/**
	 * Column 205, mirroring the minimum price input for the maximum price.
	 */
	public void showMaxPriceInput(Product product, List<Product> selectedProducts) {
		currentEditionColumn = 205;
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.PRICE;
		keyboardPopup.show(type);
		keyboardPopup.setTitle(MsgCloud.getMessage("MaxPrice"));

		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(productBuilder.getCurrentMaxPrice());
		}
	}
	
	/**
	 * Column 2002. Codes longer than 20 characters are edited in the full text input activity,
	 * shorter or null ones in the bar code popup; a 21 character code takes the activity path.
	 */
	public void showProductBarCodeInput(String productBarCode) {
		currentEditionColumn = 2002;

		if (productBarCode != null && productBarCode.length() > 20) {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
			intent.putExtra("defaultValue", productBarCode);
			startActivityForResult(intent, result -> {
				if(result.getResultCode() == Activity.RESULT_OK) {
					if (result.getData() != null) {
						String value = result.getData().getStringExtra("value");
						productBuilder.setCurrentProductBarcode(value);
					}
				}
			});
		} else {
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.BARCODE);
			keyboardPopup.setDefaultValue(productBarCode);
		}
	}
	
	/**
	 * Column 2000 for an entry of the bar code list. While this column is active,
	 * onScannerDataRead also writes scanned codes into the current bar code.
	 */
	public void showBarCodeInput(BarCode barCode) {
		currentEditionColumn = 2000;
		productBuilder.setCurrentBarCode(barCode);
	
		if (barCode.getBarCode() != null && barCode.getBarCode().length() > 20) {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
			intent.putExtra("defaultValue", barCode.getBarCode());
			startActivityForResult(intent, result -> {
				if(result.getResultCode() == Activity.RESULT_OK) {
					if (result.getData() != null) {
						String value = result.getData().getStringExtra("value");
						productBuilder.setCurrentBarCode(value);
					}
				}
			});
		} else {
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.BARCODE);
			keyboardPopup.setDefaultValue(barCode.getBarCode());
		}
	}
	
	/**
	 * Column 2001 sets the units a bar code stands for; the multi-select rule matches the product
	 * inputs, counting bar codes instead.
	 */
	public void showBarCodeUnitsInput(BarCode barCode, List<BarCode> selectedBarCodes) {
		currentEditionColumn = 2001;
		productBuilder.setCurrentBarCode(barCode);
		productBuilder.setCurrentBarCodeList(selectedBarCodes);
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.UNITS;

		keyboardPopup.show(type);

		if (selectedBarCodes != null && selectedBarCodes.size() > 1 && selectedBarCodes.contains(barCode)) {
			keyboardPopup.setComment(selectedBarCodes.size() + "  " +  MsgCloud.getMessage("Selected"));
		} else {
			keyboardPopup.setComment(MsgCloud.getMessage("Barcode") + "  " + barCode.getBarCode());
			keyboardPopup.setDefaultValue(barCode.getDefaultUnits());
		}
	}

	/**
	 * Categories are fetched from the cloud only once; later calls reuse the cached list. A null
	 * product list keeps the builder's previous selection.
	 */
	public void showCategoryPopup(Product product, List<Product> products) {
		productBuilder.setCurrentProduct(product);

		if (products != null) {
			productBuilder.setCurrentProductList(products);
		}

		if (loadedConsumableCategoryList !=null)
			onConsumableCategoriesLoaded(loadedConsumableCategoryList);
		else {
			this.showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
			productsService.loadConsumableCategories();
		}
	}
	
	/**
	 * Like the other toggle setters below, stores the product and selection first because the
	 * builder applies the flag to the whole current selection.
	 */
	public void setEBT(Product product, List<Product> selectedProducts, boolean setEBT) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentEBT(setEBT);
	}

	public void setTaxExcluded(Product product, List<Product> selectedProducts, boolean setTaxExcluded) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentTaxExcluded(setTaxExcluded);
	}

	public void setSituation(int purchaseSituationCode, Product product, List<Product> selectedProducts, boolean setSituation) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentSituation(purchaseSituationCode, setSituation);
	}

	public void showOrderInput() {
		currentEditionColumn = 421;
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.ORDER;
		keyboardPopup.show(type);

		List<Product> l = this.productBuilder.getSelectedProducts();

		if ( l!= null && l.size() > 1) {
			keyboardPopup.setComment(l.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			Product product = this.productBuilder.getCurrentProduct();

			keyboardPopup.setComment(product.getName());

			int order = 1;
			if (this.productBuilder.getCurrentProduct().kitchenOrder != 0)
				order  = this.productBuilder.getCurrentProduct().kitchenOrder;

			keyboardPopup.setDefaultValue(order);
		}
	}

	/**
	 * In lite mode stock use is a locked feature: the lite message box is shown and nothing is
	 * changed.
	 */
	public void setUseStock(Product product, List<Product> selectedProducts, boolean useStock) {
		if (configuration.getLocalConfiguration().isLiteMode) {
			liteMessageBox.show(this, FeatureURL.productUseStock, configuration);
		} else {
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			productBuilder.setCurrentUseStock(useStock);
		}
	}

	public void setAllowDiscounts(Product product, List<Product> selectedProducts, boolean allowDiscounts) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setAllowDiscounts(allowDiscounts);
	}

	public void setSkipWeight(Product product, List<Product> selectedProducts, boolean skipWeight) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentSkipWeight(skipWeight);
	}

	public void setProductByWeight(Product product, List<Product> selectedProducts, boolean productByWeight) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentByWeight(productByWeight);
	}

	public void setFreePrice(Product product, List<Product> selectedProducts, boolean freePrice) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		productBuilder.setCurrentFreePrice(freePrice);
	}

	/**
	 * Column 101. References are edited one product at a time; no selection is passed to the
	 * builder.
	 */
	public void showReferenceInput(Product product) {
		currentEditionColumn = 101;
		productBuilder.setCurrentProduct(product);		
		
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.REFERENCE);
		keyboardPopup.setComment(product.getName());
		keyboardPopup.setDefaultValue(productBuilder.getCurrentReference());
	}
	
	/**
	 * Packs the current taxes of the given type into a serialized TaxPacket; a returned packet is
	 * applied by the builder to the current product or selection.
	 */
	public void showTaxAssignmentActivity(int taxType, Product product, List<Product> selectedProducts, List<ProductTax> productTaxList) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		
		TaxPacket taxPacket = new TaxPacket();
	    taxPacket.taxType = taxType;
	    
	    if (productTaxList != null) {
	    	for (ProductTax productTax: productTaxList)
	    		taxPacket.addProductTax(productTax);
	    }
		
		Intent intent = new Intent(this, TaxAssignmentActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("taxes", taxPacket);
		intent.putExtras(b);
		
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					Bundle resultData = result.getData().getExtras();
					if (resultData != null) {
						TaxPacket taxPacket1 = (TaxPacket) resultData.getSerializable("taxes");
						if (taxPacket1 != null)
							productBuilder.updateTaxes(taxPacket1);
					}
				}
			}
		});
	}
	
	/**
	 * editionColum identifies the modifier slot. It is kept in currentEditionColumn and converted
	 * to a position only when the chooser returns, so the field must not change in between.
	 */
	public void showModifierAssignmentActivity(int editionColum, Product product, List<Product> selectedProducts) {
		
		currentEditionColumn = editionColum;
		productBuilder.setCurrentProduct(product);

		if (selectedProducts != null)
			productBuilder.setCurrentProductList(selectedProducts);
		
		Intent intent = new Intent(this, ModifiersGroupListActivity.class);
		intent.putExtra("isRemoveSelectionVisible", true);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					try {
						boolean removeSelection = result.getData().getBooleanExtra("removeSelection", false);

						int modifiersGroupId = result.getData().getIntExtra("modifiersGroupId", 0);
						String modifiersGroupName = result.getData().getStringExtra("modifiersGroupName");

						int modifierPosition = ProductGridColumn.getModifierPositionOfColumn(currentEditionColumn);

						// An OK result with neither removal nor a group id changes nothing but
						// still refreshes the modifiers frame. A newly assigned group starts with
						// auto selection on.
						if (removeSelection) {
							productBuilder.setCurrentModifiersGroup(modifierPosition, null);
						} else if (modifiersGroupId != 0) {
							ModifierGroup modifierGroup = new ModifierGroup();
							modifierGroup.modifiersGroupId = modifiersGroupId;
							modifierGroup.name = modifiersGroupName;
							modifierGroup.position = modifierPosition;
							modifierGroup.autoSelection = true;
							productBuilder.setCurrentModifiersGroup(modifierPosition, modifierGroup);
						}

						modifiersFrame.setProduct(productBuilder.getCurrentProduct());

					} catch (Exception ex) {
						messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
					}
				}
			}
		});
	}
	
	/**
	 * The column passed here lies in a modifier group range, so handleKeyboardPopupValue applies
	 * the result as that group's minimum before reaching the column switch.
	 */
	public void showModifierGroupMinSelection (int editionColumn, int value) {
		currentEditionColumn = editionColumn;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.MINIMUM_NUMBER);
		keyboardPopup.setDefaultValue(value);
	}
	
	public void showModifierGroupMaxSelection (int editionColumn, int value) {
		currentEditionColumn = editionColumn;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.MAXIMUM_NUMBER);
		keyboardPopup.setDefaultValue(value);
	}
	
	/**
	 * Applies to the builder's current product only, never to the selection, and redraws the
	 * modifiers frame from it.
	 */
	public void setModifiersGroupAutoSelection(int modifierPosition, boolean autoSelection) {		
		productBuilder.setModifiersGroupAutoSelection(productBuilder.getCurrentProduct(), modifierPosition, autoSelection);
		modifiersFrame.setProduct(productBuilder.getCurrentProduct());
	}

	@Override
	public void onMessageBoxResult(int returnValue, boolean isChecked, int callingId) {
		switch (callingId) {
			case MESSAGEBOX_RETRY:
				save();
				break;

			case MESSAGEBOX_EXIT:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case MSGBOX_CONFIRM_ONDELETE_PRICE:
				productBuilder.deletePrice();
				break;
			case MSGBOX_CONFIRM_DELETE_PRODUCTS:
				deleteProductsAndSave();
				break;
		}
	}
	
	/**
	 * Products are stored first because both popups report their choice to onOptionSelected, which
	 * writes it to the current product or selection.
	 */
	public void showTaxFreeCategorySelector(Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		
		if (selectedProducts != null)
			productBuilder.setCurrentProductList(selectedProducts);

		if (isManagingTaxFree()) {
			taxFreeCategoryAPIPopup.show();
		} else {
			taxFreeCategoryPopup.show();
		}
	}
	
	public void deleteTaxFreeCategory(Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		
		if (selectedProducts != null)
			productBuilder.setCurrentProductList(selectedProducts);
		
		// Category id zero removes the tax free category from the product or selection.
		this.productBuilder.setCurrentTaxFreeCategory(0);
	}
	
	@Override
	public void onOptionSelected(OptionsPopup caller, int optionIndex, String optionText, Object optionData) {
        if (caller == taxFreeCategoryAPIPopup) {
            this.productBuilder.setCurrentTaxFreeCategory(optionIndex);
        } else if (caller == taxFreeCategoryPopup) {
            TaxFreeProductCategory category = TaxFreeProductCategory.values()[optionIndex];
            this.productBuilder.setCurrentTaxFreeCategory(category.getCategoryID());
        } else if (caller == newProductPopup) {
            switch (optionIndex) {
                case 100:
                    launchProductActivity();
                    break;
                case 101:
                    saveAndShowProductGallery();
                    break;
            }
        } else if (caller == optionsPopup && isShowingCategories) {
			this.productBuilder.setCurrentConsumableCategory(optionIndex, optionText);
			isShowingCategories = false;
		} else if (caller.getId() == 500000) {
			changeDynamicField(currentEditionColumn, optionData);
			frame.refreshGrid();
		} else if (caller == dashboardChooserPopup) {
			actionAfterSave = ActionAfterSave.open_dashboard;
			lastDashboard = String.valueOf(optionIndex);
			save();
		}
	}
	
	/**
	 * Only asks for confirmation; MSGBOX_CONFIRM_ONDELETE_PRICE leads to
	 * productBuilder.deletePrice, which reports back through onPriceDeleted.
	 */
	public void deletePrice(Product product) {
		productBuilder.setCurrentProduct(product);
		
		messageBox.showQuery(MsgCloud.getMessage("Warning"), product.getName() + "\n" + 
				MsgCloud.getMessage("AreYouSureRemoveProductFromPriceList"), -1, MsgCloud.getMessage("Cancel"), 
				2, MSGBOX_CONFIRM_ONDELETE_PRICE, MsgCloud.getMessage("Delete"), 2);
	}
	
	@Override
	public void onPriceDeleted() {
		runOnUiThread(() -> {
            frame.refreshGrid();
        });
	}
	
	/**
	 * Column 108 takes the duration as an integer; for one product its current duration is preset.
	 */
	public void showDurationKeyboardPopup(Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		if (selectedProducts != null)
			productBuilder.setCurrentProductList(selectedProducts);

		currentEditionColumn = 108;
		keyboard.show();
		KeyboardPopupType type =  KeyboardPopupType.PRODUCT_DURATION;
		keyboardPopup.show(type);
		if (selectedProducts != null && selectedProducts.size() > 1 && selectedProducts.contains(product)) {
			keyboardPopup.setComment(selectedProducts.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(product.duration);
		}
	}
	
	/**
	 * The relations editor keeps the selection until the popup returns; the popup opens preloaded
	 * with the groups of the clicked product only.
	 */
	public void showSellerGroupPopup(Product product, List<Product> selectedProduts) {
		groupRelationsEditor.setSelectedProducts(product, selectedProduts);
		List<SellerGroup> selectedGroups = groupRelationsEditor.getSellerGroupsByProduct(product.productId);
		sellerGroupPopup.setDataSource(selectedGroups);
		sellerGroupPopup.show();
	}

	@Override
	public void onSellerGroupsSelected(Object sender, List<SellerGroup> selectedGroups) {
		// Relations are saved first, then the builder updates the products held by the relations
		// editor so the grid shows the new groups.
		groupRelationsEditor.saveProductRelations(selectedGroups);
		productBuilder.updateSellerGroups(groupRelationsEditor.selectedProducts, selectedGroups);
		frame.refreshGrid();
	}
	
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult keyboardPopupValue2, boolean alwaysEdit) {
		// KEYBOARD switches to the full text input with currentEditionColumn unchanged; CANCELED
		// clears only the main grid's edit mark; any other result clears both grids and applies
		// the value.
		switch (resultType) {
		case KEYBOARD:
			keyboard.hide();
			showAlfabeticKeyboard();
			break;
		case CANCELED:			
			frame.unselectEditions();
			keyboard.hide();
			break;
		default:
			frame.unselectEditions();
			b2bFrame.unselectEditions();
			keyboard.hide();
			handleKeyboardPopupValue(type, result, alwaysEdit);
		}
	}
	
	public void setCurrentAndSelectedProducts(Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
	}
	
	public void setIsoCategory (String isoCategory) {
		productBuilder.setIsoCategory(isoCategory);
	}
	
	public void setIsoInventory (String isoInventory) {
		productBuilder.setIsoInventory(isoInventory);
	}
	
	/**
	 * Applies a confirmed value in a fixed order: charge discounts by popup type, then modifier
	 * group columns, then the column switch, and finally dynamic fields from 60000 upward, which
	 * no switch case matches.
	 */
	private void handleKeyboardPopupValue(KeyboardPopupType type, KeyboardPopupResult result, boolean alwaysEdit) {
		if (type == KeyboardPopupType.CHARGE_DISCOUNT_VALUE) {
			this.productBuilder.updateCurrentChargeDiscountValue(result.doubleValue);
			return;
		}

		// modifier group columns
		if ((currentEditionColumn >= 500 && currentEditionColumn<= 503) ||
			(currentEditionColumn >= 509 && currentEditionColumn<= 599)) {
			// Columns 504 to 508 are left out of this range and fall through to the switch, where
			// no case matches them.
			int modifierPosition = ProductGridColumn.getModifierPositionOfColumn(currentEditionColumn);
			int value = (int) result.doubleValue;
			
			if (type == KeyboardPopupType.MINIMUM_NUMBER) {
				productBuilder.setModifiersGroupMinSelection(productBuilder.getCurrentProduct(), modifierPosition, value);
			} else if (type == KeyboardPopupType.MAXIMUM_NUMBER) {
				productBuilder.setModifiersGroupMaxSelection(productBuilder.getCurrentProduct(), modifierPosition, value);
			}
			
			modifiersFrame.setProduct(productBuilder.getCurrentProduct());
			return;
		}
			
		switch (currentEditionColumn) {
		case 101:
			this.productBuilder.setCurrentProductReference(result.stringValue);
			
			// After a single-product edit without alwaysEdit the grid moves to the same column of
			// the next record; multi-edits and alwaysEdit commits stay on the current row.
			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 101);
			
			break;
		case 102:
			// Absolute values of one billion or more are refused and the input reopens with a
			// warning, so 999999999.99 is accepted while -1000000000 is not.
			if (Math.abs(result.decimalValue.doubleValue()) >= 1000000000) {
				showPriceInput(productBuilder.getCurrentProduct(), productBuilder.getSelectedProducts());
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
				return;
			}				
			
			this.productBuilder.setCurrentPrice(result.decimalValue);
			
			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 102);
			
			break;
		case 108:
			this.productBuilder.setCurrentDuration(result.intValue);
			break;
		case 110:
			this.productBuilder.setCurrentDiscount(result.decimalValue);

			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 110);

			break;
		case 200:
			if (Math.abs(result.decimalValue.doubleValue()) >= 1000000000) {
				showCostInput(productBuilder.getCurrentProduct(), productBuilder.getSelectedProducts());
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CostExceeded"));
				return;
			}
			
			this.productBuilder.setCurrentCost(result.decimalValue);
			break;
		case 201:
			if (Math.abs(result.decimalValue.doubleValue()) >= 1000000000) {
				showMarginInput(productBuilder.getCurrentProduct(), productBuilder.getSelectedProducts());
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
				return;
			}
			
			// A negative margin only triggers the warning; unlike the range check above, the input
			// does not reopen.
			if (result.decimalValue.compareTo(BigDecimal.ZERO) < 0) {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPrice"));
			} else {
				this.productBuilder.setCurrentMargin(result.decimalValue);
	
				if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
					frame.editNextRecord(productBuilder.getCurrentProduct(), 201);
			}
			break;
		case 202:
			this.productBuilder.setCurrentMarginPercentage(result.doubleValue);

			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 202);

			break;
		case 204:
			this.productBuilder.setCurrentMinPrice(result.doubleValue);

			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 204);

			break;
		case 205:
			this.productBuilder.setCurrentMaxPrice(result.doubleValue);

			if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
				frame.editNextRecord(productBuilder.getCurrentProduct(), 205);

			break;
		// Size-level edit in the B2B grid: moving to the next record depends on the size
		// selection, and the grid is redrawn either way.
		case 1300:
			this.productBuilder.setCurrentCentralProductSizeId(result.intValue);
			
			if (!alwaysEdit && !productBuilder.isEditingCurrentProductSizeList())
				b2bFrame.editNextRecord(productBuilder.getCurrentProductSize(), 1300);

			b2bFrame.refreshGrid();
			break;
		case 1200:
			this.productBuilder.setCurrentSizeCost(result.decimalValue);
			break;
		case 1201:
			if (result.decimalValue.compareTo(BigDecimal.ZERO) < 0)
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPrice"));
			else
				this.productBuilder.setCurrentSizeMargin(result.decimalValue);

			break;
		case 1202:
			this.productBuilder.setCurrentSizeMarginPercentage(result.doubleValue);
			break;
		case 2000:
			this.productBuilder.setCurrentBarCode(result.stringValue);
			break;
		case 2001:
			this.productBuilder.setCurrentBarCodeUnits(result.decimalValue);
			break;		
		case 1021:
			this.productBuilder.setCurrentNumberofConsumptions(result.intValue);
			break;
		case 1002:
			this.productBuilder.setCurrentSizePrice(result.decimalValue);
			break;			
		case 421:
			int order = result.intValue;
			// Kitchen order is clamped to the range 0 to 20, so 25 is stored as 20 and -3 as 0.
			if (order > 20)
				order = 20;
			else if (order <0)
				order = 0;
			this.productBuilder.setCurrentKitchenOrder(order);
			break;
		case 900:
				this.productBuilder.setCurrentWeight(result.decimalValue);

				if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
					frame.editNextRecord(productBuilder.getCurrentProduct(), 900);

				break;
		case 901:
				this.productBuilder.setCurrentWeightTolerance(result.decimalValue);

				if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
					frame.editNextRecord(productBuilder.getCurrentProduct(), 901);

				break;
		case 1000:
				this.productBuilder.setCurrentCentralProductId(result.intValue);

				if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
					frame.editNextRecord(productBuilder.getCurrentProduct(), 1000);

				break;
		case 1001:
				this.productBuilder.setCurrentCentralProductSizeId(result.intValue);

				if (!alwaysEdit && !productBuilder.isEditingCurrentProductList())
					frame.editNextRecord(productBuilder.getCurrentProduct(), 1001);

				break;
		case 2002:
				this.productBuilder.setCurrentProductBarcode(result.stringValue);
				break;
		}

		// dynamic field columns
		if (currentEditionColumn >= 60000) {
			// The dynamic attribute id is decoded from the column code, and the value is always
			// taken as the entered string.
			int attributeId = DynamicField.getAttributeIdFromRequestCode(currentEditionColumn);
			changeDynamicField(attributeId, result.stringValue);
		}
	}

	@Override
	public void onScannerDataRead(String barCode) {
		// Scanned codes are used only while a bar code entry is being edited; any other scan is
		// ignored.
		if (currentEditionColumn == 2000){
			hidePopups();
			productBuilder.setCurrentBarCode(barCode);
		}
	}
	
	/**
	 * The caption depends on the column being edited. The callback reads currentEditionColumn
	 * again when the text comes back, and applies it to the reference, a bar code, a size name, a
	 * new size or a new bar code.
	 */
	private void showAlfabeticKeyboard() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		
		switch(currentEditionColumn) {
		case 101:
			intent.putExtra("caption", MsgCloud.getMessage("Reference"));
			break;
		case 2000:
			intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
			intent.putExtra("defaultValue", productBuilder.getCurrentBarCode().getBarCode());
			break;
		case 2002:
			intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
			break;
		}

		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					String value = result.getData().getStringExtra("value");
					switch(currentEditionColumn) {
						case 101:
							productBuilder.setCurrentProductReference(value);
							break;
						case 2000:
							productBuilder.setCurrentBarCode(value);
							break;
						case 1000:
							productBuilder.updateSizeName(value);
							break;
						case 2002:
							productBuilder.setCurrentProductBarcode(value);
							break;
						case 600:
							productBuilder.newSize(value);
							break;
						case 104:
							if (!productBuilder.newBarCode(value))
								showProductFrame();
							break;
					}
				}
			}
		});
	}
	
	@Override
	public void onProductChanged(final Product product) {
		// Redraws only the changed product's row, posted to the UI thread.
		runOnUiThread(() -> {
            frame.refreshProduct(product);
        });
	}
	
	@Override
	public void onProductSetChanged(final List<Product> products) {
		runOnUiThread(() -> {
            frame.refreshGrid();
        });
	}
	
	@Override
	public void onProductBarCodeChanged(String productBarCode) {
		if (productBarCode.length() > 50)
			productBarCode = productBarCode.substring(0, 50);		
		
		productBuilder.getCurrentProductSize().productBarCode = productBarCode;
		productBuilder.getCurrentProductSize().setModified(true);
		productBuilder.getCurrentProduct().setModified(true);
		barCodesFrame.setProductBarcode(productBarCode);
	}
	
	@Override
	public void onBarCodeChanged(BarCode barCode) {
		barCodesFrame.refreshGrid();
	}
	
	@Override
	public void onBarCodeListChanged(boolean codeAdded) {
		if (!codeAdded) {
			barCodesFrame.refreshGrid();
		} else {
			barCodesFrame.setProductSize(productBuilder.getCurrentProductSize(), 
				productBuilder.getCurrentProduct().getName());
		}
	}
	
	/**
	 * Checks every dynamic table before saving products; one refusal returns without a progress
	 * dialog or save, and actionAfterSave keeps its value.
	 */
	public void save() {
		for(int attributeId : DynamicTable.TABLES.keySet()) {
			String entityCode = "ProductFiscal_" + attributeId;
			if (!dynamicProvider.canSaveEntity(entityCode, attributeId))
				return;
		}

		this.showProgressDialog(MsgCloud.getMessage("SavingInCloud"), MsgCloud.getMessage("WaitPlease"));

		// Temporary ids of new products are recorded before saving, since the save gives them new
		// productId values that onProductsSaved needs to match.
		for (Product product : productBuilder.getProducts()) {
			if (product.isNew())
				oldProductPks.put(product, product.productId);
		}
				
		productBuilder.saveProducts();
	}
	
	@Override
	public void onProductsSaved() {
		for (Product product : oldProductPks.keySet()) {
			if (oldProductPks.containsKey(product)) {
				List<Object> oldPks = new ArrayList<>();
				List<Object> newPks = new ArrayList<>();
				oldPks.add(oldProductPks.get(product));
				newPks.add(product.productId);
				String entityCode = "ProductFiscal_";
				dynamicProvider.replaceNewEntityPks(entityCode, oldPks, newPks);
			}
		}

		oldProductPks.clear();
		
		boolean allSaved = true;
		for(int attributeId : DynamicTable.TABLES.keySet()) {
			String entityCode = "ProductFiscal_" + attributeId;
			if (!dynamicProvider.saveEntity(entityCode, attributeId))
				allSaved = false;
		}

		if (!allSaved)
			actionAfterSave = ActionAfterSave.none;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();

				switch (actionAfterSave) {
					case change_family:
						showFamilyPopup();
						break;
					case change_pricelist:
						showPriceListPopup();
						break;
					case change_product_deposit:
						showProductDepositPopup(ProductDepositTarget.changeFilter);
						break;
					case product_gallery:
						showProductGallery();
						break;
					case product_import:
						showFileImport();
						break;
					// Unlike the direct finish from the menu, an exit after saving also asks the
					// caller to synchronize.
					case exit:
						Intent requestIntent = new Intent();
						requestIntent.putExtra("loadFamilies", loadFamilies);
						requestIntent.putExtra("mustSynchronize", true);
						setResult(Activity.RESULT_OK, requestIntent);
						finish();
						break;
					case search_product:
						searchProduct();
						break;
					case refresh_products:
						frame.setProductList(productBuilder.getProducts());
						break;
					case open_dashboard:
						openDashboard(lastDashboard);
						break;
					case goto_format_activity:
						// Single format editing works on the builder's current product; the multi
						// case below uses the product and list stored by gotoSizesFrame.
						showFormatsFrame(productBuilder.getCurrentProduct(), null, 102);
						productToEditFormats = null;
						break;
					case goto_format_activity_multi:
						showFormatsFrame(productToEditFormats, productsToEditFormats, 102);
						productToEditFormats = null;
						break;
					case goto_kit_activity:
						openKitActivity();
						break;
					case goto_dimension_activity:
						// The product goes through LargeIntentData before the dimension activity
						// starts, alongside its name, family and id as extras.
						LargeIntentData.setLargeData(productBuilder.getCurrentProduct());
						showProductDimensionsActivity(productBuilder.getCurrentProduct().getName(), productBuilder.getCurrentfamily().familyId, productBuilder.getCurrentProduct().productId);
						break;
					default:					
						break;
				}

				actionAfterSave = ActionAfterSave.none;
			}
		});
	}

	/**
	 * Held between askBeforeDeleteProducts and the confirmation, because the message box only
	 * returns a calling id.
	 */
	private List<Product> productsToDelete;
	
	public void askBeforeDeleteProducts(List<Product> products) {
		if (products == null || products.isEmpty()) return;
		
		productsToDelete = products;

		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureToRemoveProducts"), -1, 
					MsgCloud.getMessage("Cancel"), 2,
					MSGBOX_CONFIRM_DELETE_PRODUCTS, MsgCloud.getMessage("Delete"), 2);
	}
	
	/**
	 * Sets refresh_products so that onProductsSaved reloads the grid from the builder's list once
	 * the deletion is saved.
	 */
	public void deleteProductsAndSave() {
		if (productsToDelete == null || productsToDelete.isEmpty()) return;
		
		actionAfterSave = ActionAfterSave.refresh_products;
		this.showProgressDialog(MsgCloud.getMessage("SavingInCloud"), MsgCloud.getMessage("WaitPlease"));
		productBuilder.deleteProductsAndSave(productsToDelete);
	}
	
	public void deleteBarCodes(List<BarCode> barCodes) {
		productBuilder.deleteBarCodes(barCodes);
	}
	
	/**
	 * Save-then-navigate pattern shared by several methods below: with nothing pending it
	 * navigates at once; otherwise it stores the step in actionAfterSave and onProductsSaved
	 * performs it after the save succeeds.
	 */
	public void saveAndShowProductGallery() {
		if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			showProductGallery();
		} else {
			actionAfterSave = ActionAfterSave.product_gallery;
			save();
		}
	}
	
	/**
	 * Opens the gallery for the current family id; an OK result reloads the products.
	 */
	private void showProductGallery() {
		Intent intent = new Intent(this, ProductGalleryActivity.class);
		intent.putExtra("familyId", familyId);
	    startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				productBuilder.reloadProducts();
			}
		});
	}

	private void saveAndShowFileImport() {
		if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			showFileImport();
		} else {
			actionAfterSave = ActionAfterSave.product_import;
			save();
		}
	}

	/**
	 * A successful import marks the families for reload and runs an auto-closing synchronization,
	 * which normally closes this screen.
	 */
	private void showFileImport() {
		Intent intent = new Intent(this, FileImportActivity.class);
		intent.putExtra("KIND_OF_IMPORT", 1);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				loadFamilies = true;
				showSynchronizationActivity();
			}
		});
	}

	/**
	 * After a successful synchronization the products are reloaded. The screen then closes with
	 * loadFamilies set, unless the synchronization followed a dashboard, in which case it stays
	 * open and the flag is cleared.
	 */
	private void showSynchronizationActivity() {
		Intent intent = new Intent(this, SynchronizationActivity.class);
		intent.putExtra("autoClose", true);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				productBuilder.reloadProducts();
				if (!fromDashboard) {
					Intent requestIntent = new Intent();
					requestIntent.putExtra("loadFamilies", true);
					setResult(Activity.RESULT_OK, requestIntent);
					finish();
				}
				fromDashboard = false;
			}
		});
	}

	public void saveAndShowFamilyPopup() {
		if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			showFamilyPopup();
		} else {
			actionAfterSave = ActionAfterSave.change_family;
			save();
		}
	}
	
	/**
	 * Passing false to setLoadAlways lets the selector reuse its family list between openings.
	 */
	private void showFamilyPopup() {
		familySelector.setLoadAlways(false);
		familySelector.show(true);
	}
	
	@Override
	public void onFamilySelected(boolean forceReload, Family selectedFamily) {
		if(!forceReload) {
			familyId = selectedFamily.familyId;
			familyName = selectedFamily.getName();
			productBuilder.loadFamily(selectedFamily);

			boolean familyVisible = hiddenFamilyEditor.isFamilyVisible(familyId, productBuilder.getPriceListId());
			frame.setFamilyVisible(familyVisible);
		}
	}
	
	public void saveAndShowPriceListPopup() {
		if(!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			showPriceListPopup();
		} else {
			actionAfterSave = ActionAfterSave.change_pricelist;
			save();
		}
	}
	
	/**
	 * The selector loads its price lists only the first time it opens; later openings reuse them.
	 */
	private void showPriceListPopup() {
		hidePopups();
		priceListSelector.centerInScreen();
		if(!priceListSelector.isLoaded()) {
			priceListSelector.load();	
		}
		priceListSelector.show();		
	}
	
	@Override
	public void onPriceListSelected(boolean canceled, PriceList priceList) {
		if(!canceled) {
			if (priceList != null) {
				frame.setPriceListName(priceList.getName());
				productBuilder.setPriceList(priceList.priceListId, priceList.isTaxIncluded);
				
				boolean familyVisible = hiddenFamilyEditor.isFamilyVisible(familyId, priceList.priceListId);
				frame.setFamilyVisible(familyVisible);
			}			
		}
	}
	
	public void saveAndShowProductDepositPopup() {
		if (!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			showProductDepositPopup(ProductDepositTarget.changeFilter);
		} else {
			actionAfterSave = ActionAfterSave.change_product_deposit;
			save();
		}
	}
	
	/**
	 * The target is kept in a field and read when the selection returns. The new button appears
	 * only when a deposit is being assigned, not when the grid is filtered.
	 */
	public void showProductDepositPopup(ProductDepositTarget option) {
		productDepositTarget = option;
		hidePopups();
		Intent intent = new Intent(this, ProductSelectionActivity.class);
		intent.putExtra("priceListId", productBuilder.getPriceListId());
		intent.putExtra("productType", 4);
		intent.putExtra("title", MsgCloud.getMessage("ProductDeposits").toUpperCase());
		intent.putExtra("isNewButtonVisible",  productDepositTarget != ProductDepositTarget.changeFilter);
		intent.putExtra("isRemoveSelectionVisible", true);
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					boolean removedSelection = result.getData().getBooleanExtra("removeSelection", false);
					int selectedProductId = result.getData().getIntExtra("productId", 0);
					String selectedProductName = result.getData().getStringExtra("productName");
					// changeFilter filters the grid by deposit; the other targets write it to the
					// products, true for the delivery deposit and false for the local one. Removal
					// clears with id zero.
					switch (productDepositTarget) {
						case changeFilter:
							if (removedSelection) {
								frame.setProductDepositName(null);
								productBuilder.setProductDeposit(0);
							} else if (selectedProductId != 0) {
								frame.setProductDepositName(selectedProductName);
								productBuilder.setProductDeposit(selectedProductId);
							}
							break;
						case change_deliveryDeposit:
							if (removedSelection) {
								productBuilder.updateProductDeposit(0, null, true);
							} else if (selectedProductId != 0) {
								productBuilder.updateProductDeposit(selectedProductId, selectedProductName, true);
							}
							break;
						case change_LocalDeposit:
							if (removedSelection) {
								productBuilder.updateProductDeposit(0, null, false);
							} else if (selectedProductId != 0) { 
								productBuilder.updateProductDeposit(selectedProductId, selectedProductName, false);
							}	
							break;
					}
				}
			}
		});
	}

	/**
	 * Stores visibility for the current family under the builder's current price list.
	 */
	public void updateFamilyVisibility(boolean visible) {	
		hiddenFamilyEditor.setFamilyVisibility(familyId, productBuilder.getPriceListId(), visible);
	}
	
	public void hideFrames() {
		frame.hide();
		modifiersFrame.hide();
		barCodesFrame.hide();
		b2bFrame.hide();
	}
	
	/**
	 * Hides popups and every frame before showing the grid, so exactly one frame is visible
	 * afterwards.
	 */
	public void showProductFrame() {
		hidePopups();
		hideFrames();

		if (isInitialization && configuration.getLocalConfiguration().isLiteMode)
			mainMenu.setLiteProductInitMode();
		else
			mainMenu.setProductMode();

		frame.show();
	}
	
	/**
	 * On retail licenses, products not on the old format model open the dimension activity
	 * instead. Otherwise all products must have compatible formats, and their ids are serialized
	 * for the format editor.
	 */
	public void showFormatsFrame(Product product, List<Product> selectedProducts, int currentEditColumn) {

		if (configuration.isRetailLicense() && !familyEditor.useOldFormats(product.productId)) {
			showProductDimensionsActivity("", -1, product.productId);
		} else {

			if (productBuilder.areAllProductsCompatibles(product, selectedProducts)) {
				hidePopups();

				String productIds = "";
				List<Integer> productIds2 = new ArrayList<>();

				// The clicked product comes first only when it is not selected: product 7 with
				// selection [3, 7] sends [3, 7], and product 7 with selection [3, 5] sends [7, 3,
				// 5].
				if (selectedProducts == null) {
					productIds2.add(product.productId);
				} else {
					if (!selectedProducts.contains(product))
						productIds2.add(product.productId);

					for (Product p : selectedProducts) {
						productIds2.add(p.productId);
					}
				}

				IntegerList integerList = new IntegerList(productIds2);

				// If serialization fails the empty string is sent as the id list.
				try {
					productIds = integerList.serialize();
				} catch (ESerializationError ignored) {
				}

				Intent intent = new Intent(this, ProductFormatEditorActivity.class);
				intent.putExtra("priceListId", productBuilder.getPriceListId());
				intent.putExtra("productIds", productIds);
				intent.putExtra("currentEditionColumn", currentEditColumn);
				intent.putExtra("isSoldByWeight", product.isSoldByWeight);
				startActivityForResult(intent, result -> {
					if (result.getResultCode() == Activity.RESULT_OK) {
						productBuilder.reloadProducts();
					} else if (result.getData() != null && result.getData().getBooleanExtra("productsNotCompatibles", false)) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsNotCompatible"));
					}
				});

			} else {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsWithDifFormats"));
			}
		}
	}
	
	/**
	 * Builds the same product list as showFormatsFrame but shows it in the in-screen B2B frame;
	 * incompatible formats give a warning instead.
	 */
	public void showB2BFrame(Product product, List<Product> selectedProducts, int currentEditColumn) {
		if (productBuilder.areAllProductsCompatibles(product, selectedProducts)) {
			productBuilder.setCurrentProduct(product);
			productBuilder.setCurrentProductList(selectedProducts);
			hidePopups();
			hideFrames();

			List<Product> products = new ArrayList<>();
			if (selectedProducts == null) {
				products.add(product);

			} else {
				if (!selectedProducts.contains(product))
					products.add(product);

				products.addAll(selectedProducts);
			}

			mainMenu.setB2BMode();
			this.b2bFrame.setProducts(products, currentEditColumn);
			b2bFrame.show();
		} else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsWithDifFormats"));
		}
	}

	/**
	 * Opens the first size of the product, so the product needs at least one size;
	 * onProductsLoaded checks this before calling.
	 */
	public void showBarCodesFrame(Product product) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductSize(product.getSizes().get(0));

		hidePopups();
		hideFrames();
		
		mainMenu.setBarCodeMode();
				
		barCodesFrame.setProductSize(product.getSizes().get(0), product.getName());
		barCodesFrame.show();
	}
	
	public void showModifiersFrame(Product product, List<Product> selectedProducts) {
		productBuilder.setCurrentProduct(product);
		productBuilder.setCurrentProductList(selectedProducts);
		
		hidePopups();
		hideFrames();
		
		mainMenu.setModifierMode();
		
		modifiersFrame.setProduct(product);
		modifiersFrame.show();
	}
	
	/**
	 * The selection must not be null, since its size is read before any other check. A zero family
	 * or a product billed by time ends here silently, and lite mode shows the locked-feature
	 * message.
	 */
	public void gotoSizesFrame(Product product, List<Product> selectedProducts, int selectedColumn) {

		// Computed before the selection is cleared: it is true when the selection has at least two
		// entries and any of them is new.
		boolean moreThanOneProductNew = selectedProducts.size() > 1 && selectedProducts.stream().anyMatch(Product::isNew);

		if(familyId == 0 || product.isBilledByTime)
			return;

		if (configuration.getLocalConfiguration().isLiteMode) {
			liteMessageBox.show(this, FeatureURL.productSizesFrame, configuration);
			return;
		}

		// A selection that is just the clicked product, or that leaves it out, is emptied. [A] for
		// A becomes [], and [B, C] for A becomes []; [A, B] for A is kept.
		if ((selectedProducts.size() == 1 && selectedProducts.get(0) == product) || (!selectedProducts.isEmpty() && !selectedProducts.contains(product)))
			selectedProducts.clear();

		// New products are saved first so the editor gets real ids, and onProductsSaved opens it.
		// Saved products open at once while the builder saves in the background.
		if (moreThanOneProductNew) {
			actionAfterSave = ActionAfterSave.goto_format_activity_multi;
			productToEditFormats = product;
			productsToEditFormats = new ArrayList<>();
			productsToEditFormats.addAll(selectedProducts);
			save();
		} else if (product.isNew()) {
			actionAfterSave = ActionAfterSave.goto_format_activity;
			productToEditFormats = product;
			save();
		} else {
			showFormatsFrame(product, selectedProducts, selectedColumn);
			productBuilder.saveProducts();
		}
	}

	public void gotoB2BSizesFrame(Product product, List<Product> selectedProducts, int selectedColumn) {
		if(familyId == 0)
			return;

		if (configuration.getLocalConfiguration().isLiteMode)
			liteMessageBox.show(this, FeatureURL.productSizesFrame, configuration);
		else {
			// Same normalisation as gotoSizesFrame, but with null instead of an emptied list; &&
			// binds tighter than ||, so each side checks for null itself.
			if ((selectedProducts != null)&&(selectedProducts.size() == 1 && selectedProducts.get(0) == product)
					|| (selectedProducts != null && !selectedProducts.isEmpty() && !selectedProducts.contains(product)))
				selectedProducts = null;

			showB2BFrame(product, selectedProducts, selectedColumn);
		}
	}
	
	public void saveAndSearchProduct() {
		if (!productBuilder.existsProductsToSave() && !dynamicProvider.hasDynamicChangesToSave("ProductFiscal_")) {
			searchProduct();
		} else {
			actionAfterSave = ActionAfterSave.search_product;
			save();
		}
	}
	
	/**
	 * A chosen product makes the builder load its family; onProductsLoaded then selects it through
	 * productToLocalize.
	 */
	private void searchProduct() {
		Intent intent = new Intent(this, ProductSelectionActivity.class);
		intent.putExtra("priceListId", productBuilder.getPriceListId());
		startActivityForResult(intent, result -> {
			if(result.getResultCode() == Activity.RESULT_OK) {
				if (result.getData() != null) {
					int productId = result.getData().getIntExtra("productId", 0);
					if (productId != 0) {
						productToLocalize = productId; 
						productBuilder.loadFamilyFromProduct(productId);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		boolean processed = false;
		if (configuration.getPos().isModuleActive(24))
			processed = taxFree.checkResult(this, requestCode, resultCode, data, this);

		if (!processed && resultCode== RESULT_OK) {
			if(requestCode == ERP_PRODUCT_EDIT)
				showSynchronizationActivity();
			else if (currentEditionColumn >= 60000)
				changeDynamicField(currentEditionColumn, data.getStringExtra("value"));
		}
	}
	
	@Override
	public void onExternalModuleResult(ExternalModule module, int type, int requestCode, boolean error, Object result, String errstr, GuiceActivity owner) {
		hideProgressDialog();

		if (module.moduleType == 1800) {
			if (requestCode == 7007) {
				if(!error) {
					TaxFreeCategoryResultList categories = (TaxFreeCategoryResultList) result;
					frame.setTaxFreeCategoriesAPI(categories);
					taxFreeCategoryAPIPopup.setOptions(categories);
					globalAuditManager.audit("PRODUCT - TAX FREE CATEGORY END", "Result SUCCESS");

				} else {
					if (errstr != null && !errstr.isEmpty()) {
						(globalAuditManager).audit("PRODUCT - TAX FREE CATEGORY ERROR", errstr);
						messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errstr);
					}
				}
			}
		}
	}

	@Override
	public void onException(final Exception ex) {

		runOnUiThread(() -> {
			hideProgressDialog();

			if (actionAfterSave != ActionAfterSave.none) {
				messageBox.showQuery(MsgCloud.getMessage("SavingError"), ex.getMessage(), MESSAGEBOX_RETRY,
						MsgCloud.getMessage("Retry"), 1, MESSAGEBOX_EXIT, MsgCloud.getMessage("Exit"), 2);
			} else {
				messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			}
		});
	}
	
	public void showException(final Exception ex) {
		runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
	}

	@Override
	public void onException(String ex) {
        messageBox.show(MsgCloud.getMessage("Warning"), ex);
	}

	public void hidePopups() {
		keyboardPopup.hide();
		keyboard.hide();
	}
	
	/**
	 * Keys of the on-screen numeric keyboard are forwarded to the popup currently being edited.
	 */
	@Override
	public void onSoftKeyClicked(String value) {
		keyboardPopup.handleSoftKey(value);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (scanner != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scanner.readedChar(event.getUnicodeChar());
			}

            return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onMeasuringUnitsLoaded(final List<MeasuringUnit> measuringUnits) {
		runOnUiThread(() -> {
            hideProgressDialog();

            optionsPopup.clearOptions();
            optionsPopup.setTitle(MsgCloud.getMessage("MeasuringUnit").toUpperCase());

            for (MeasuringUnit measuringUnit : measuringUnits) {
                optionsPopup.addOption(measuringUnit.measuringUnitId, measuringUnit.getName(), null);
            }

            optionsPopup.show();
        });
	}

	/**
	 * Dashboards are looked up by the logged-in user's seller id. With more than one, the user
	 * chooses; otherwise the first is opened after saving.
	 */
	public void openProductDashboard(Product product) {
		lastProduct = product;
		if (SellerProfileDashboardList.profileArticleDashboards.get(userLoader.getUser().getSellerId()).size() > 1) {
			dashboardChooserPopup.show(SellerProfileDashboardList.profileArticleDashboards.get(userLoader.getUser().getSellerId()));
		} else {
			actionAfterSave = ActionAfterSave.open_dashboard;
			lastDashboard =  String.valueOf(SellerProfileDashboardList.profileArticleDashboards.get(userLoader.getUser().getSellerId()).get(0).getDashboardId());
			save();
		}

	}

	/**
	 * A new product has no saved id yet, so it is saved first and the kit editor opens from
	 * onProductsSaved; saved products open at once.
	 */
	public void openKitEdition(Product product) {
		lastProduct = product;
		if (product.isNew()) {
			actionAfterSave = ActionAfterSave.goto_kit_activity;
			save();
		} else {
			openKitActivity();
		}
	}

	/**
	 * Opens the kit editor only for a product with a positive id.
	 */
	private void openKitActivity(){
		if(lastProduct!=null && lastProduct.getId()>0) {
			Intent intent = new Intent(this, KitActivity.class);
			intent.putExtra("productId", lastProduct.getId());
			startActivity(intent);
		}
	}

	/**
	 * Filters the dashboard by attribute "109" with the last product's id and no date range. The
	 * launch uses ERP_PRODUCT_EDIT, so an OK result triggers a synchronization that keeps this
	 * screen open because fromDashboard is set.
	 */
	private void openDashboard(String dashMobileId) {
		if(openingProductCard)
			return;

		openingProductCard = true;
		fromDashboard = true;
		String startDate = "";
		String endDate = "";

		String entity = String.valueOf(lastProduct.getId());

		List<String> idAttributes = new ArrayList<>();
		List<String> attributeValues = new ArrayList<>();
		List<String> attributeTypes = new ArrayList<>();

		idAttributes.add("109");
		attributeValues.add(entity);
		attributeTypes.add("Integer");
		boolean showFilter = false;

		List<Integer> listIds = new ArrayList<>();
		listIds.add(lastProduct.getId());

		Intent dashboard = new Intent(this, Dashboards.class);
		dashboard.putExtra("idDashboard", Integer.valueOf(dashMobileId));
		dashboard.putExtra("idAttributes", (ArrayList<String>)idAttributes);
		dashboard.putExtra("attributeValues", (ArrayList<String>)attributeValues);
		dashboard.putExtra("attributeTypes", (ArrayList<String>)attributeTypes);
		dashboard.putIntegerArrayListExtra("listIds", (ArrayList<Integer>)listIds);
		dashboard.putExtra("startDate", startDate);
		dashboard.putExtra("endDate", endDate);
		dashboard.putExtra("showFilter", showFilter);
		Dashboards.ShowDashboards(dashboard, this, ERP_PRODUCT_EDIT);
		openingProductCard = false;
		hideProgressDialog();
	}

	/**
	 * Returns true, after showing the locked-feature message, when lite mode is on and the view is
	 * one of seven restricted column views; any other case returns false.
	 */
	public boolean restrictedByLite(ColumnsView view) {
		if(configuration.getLocalConfiguration().isLiteMode) {
			if(view == ColumnsView.duration) {
				liteMessageBox.show(this, FeatureURL.productDurationFrame, configuration);
				return true;
			} else if (view == ColumnsView.formats) {
				liteMessageBox.show(this, FeatureURL.productFormatsFrame, configuration);
				return true;
			} else if (view == ColumnsView.modifiers) {
				liteMessageBox.show(this, FeatureURL.productModifiersFrame, configuration);
				return true;
			} else if (view == ColumnsView.sizes) {
				liteMessageBox.show(this, FeatureURL.productSizesFrame, configuration);
				return true;
			} else if (view == ColumnsView.kitchen) {
				liteMessageBox.show(this, FeatureURL.productKitchenFrame, configuration);
				return true;
			} else if (view == ColumnsView.consumptions) {
				liteMessageBox.show(this, FeatureURL.productConsumptionsFrame, configuration);
				return true;
			} else if (view == ColumnsView.charges) {
				liteMessageBox.show(this, FeatureURL.productChargesFrame, configuration);
				return true;
			}
		}
		return false;
	}

	/**
	 * A null value is stored as an empty string. Each change is queued with a one-element key list
	 * holding a single product id.
	 */
	public void changeDynamicField(int attributeId, Object value) {
		if (value == null)
			value = "";

		List<Object> pks = new ArrayList<>();

		// Per-product changes are queued only when the selection has other than one entry and
		// contains the current product; for three selected products including the current one,
		// three changes are queued.
		if (this.productBuilder.getSelectedProducts() != null && this.productBuilder.getSelectedProducts().size() != 1 &&
				this.productBuilder.getSelectedProducts().contains(this.productBuilder.getCurrentProduct())) {

			for (Product product : this.productBuilder.getSelectedProducts()) {
				pks = new ArrayList<>();
				pks.add(product.productId);
				dynamicProvider.addChangeToSave("ProductFiscal_", attributeId, value, pks, this);
				frame.refreshGrid();
			}

		} else {
			pks.add(this.productBuilder.getCurrentProduct().productId);
			dynamicProvider.addChangeToSave("ProductFiscal_", attributeId, value, pks, this);
		}
	}

	@Override
	public void showDynamicEdition(int attributeId) {

	}

	@Override
	public void manageDynamicFieldEdition(Object currentRecord, Object selectedProducts, int column) {
		currentEditionColumn = column;
		productBuilder.setCurrentProduct((Product) currentRecord);
		productBuilder.setCurrentProductList((List<Product>) selectedProducts);
	}

	@Override
	public RelativeLayoutForm getFrame() {
		return frame;
	}

	@Override
	public MessageBox getMessageBox() {
		return messageBox;
	}

	@Override
	public void onDestroy() {
		dynamicProvider.discardEntityChanges("ProductFiscal_");
		super.onDestroy();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (currentEditionColumn >= 1500000) {
			changeDynamicField(currentEditionColumn, new Date(year - 1900, month, day));
			frame.refreshGrid();
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (currentEditionColumn >= 1500000) {
			// Only hour and minute carry meaning; the date part passed to the constructor is a
			// fixed placeholder.
			changeDynamicField(currentEditionColumn, new Date(1, 1,1, hourOfDay, minute, 0));
			frame.refreshGrid();
		}
	}

	/**
	 * Cache filled by the first cloud load, so showCategoryPopup reuses it afterwards.
	 */
	private ConsumableCategoryList loadedConsumableCategoryList = null;
	@Override
	public void onConsumableCategoriesLoaded(ConsumableCategoryList list) {
		hideProgressDialog();
		isShowingCategories = true;

		loadedConsumableCategoryList = list;
		this.runOnUiThread(() -> {
			optionsPopup.clearOptions();
			optionsPopup.setTitle(MsgCloud.getMessage("Category").toUpperCase());
			optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
			for (ConsumableCategory consumableCategory : list.getList()) {
				optionsPopup.addOption(consumableCategory.getId(), consumableCategory.getName(), consumableCategory);
			}
			optionsPopup.show();
		});
	}

	@Override
	public DatePickerDialog.OnDateSetListener getDateListener() {
		return this;
	}

	@Override
	public OnOptionsPopupListener getOptionsPopupListener() {
		return this;
	}

	@Override
	public Activity getOwnerActivity() {
		return this;
	}

	@Override
	public TimePickerDialog.OnTimeSetListener getTimeListener() {
		return this;
	}
}
