/*
 * Shows one product for viewing and editing: the product is loaded through the injected
 * ProductController, displayed in a ProductCardFrame, and each edit is written back into the
 * controller's product before productChanged runs. Edits arrive by three routes: keyboard popup
 * results in onKeyboardPopupResult, child activity results in onActivityResult keyed by the
 * ACTIVITY_* request codes, and callbacks from the family, colour, warehouse, brand and department
 * selectors. Brand lines and department levels are fetched on demand through ProductSearchCloud
 * and added to TreeViewPopup option trees as they arrive, while warehouses are loaded once at
 * start. Callbacks that may run off the UI thread post their view work with runOnUiThread, and
 * most editing entry points first check the permission level fixed in onCreate. Saving and
 * deleting are handed to the controller, and onFullProductSaved or onProductDeleted then close the
 * screen with RESULT_OK.
 */
package icg.android.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.colorSelector.OnColorSelectedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnProductFiltersListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.log.DaoLog;
import icg.android.erp.utils.Utils;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.warehousePopup.OnWareHousePopupEventListener;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.start.R;
import icg.android.stockReport.StockReportActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.treeViewPopup.OnTreeViewListener;
import icg.android.treeViewPopup.TreeOption;
import icg.android.treeViewPopup.TreeViewPopup;
import icg.android.videos.FeatureURL;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductLine;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizePrice;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interface of every popup and service it owns, so each popup's result
 * lands in a method of this activity instead of a separate handler object.
 */
public class ProductCardActivity extends Hilt_ProductCardActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener,
        OnSoftKeyClickedListener, OnFamilySelectorListener, OnOptionsPopupListener, OnColorSelectedListener, OnMessageBoxEventListener, OnWareHousePopupEventListener, 
        OnWarehouseServiceListener, OnTreeViewListener, OnProductFiltersListener {

    /**
     * Holds the shared editing state: this activity reads and changes controller.getProduct() and
     * getProductInfo() directly, and the controller keeps state between calls such as the editing
     * size, the editing barcode, the selected prices and sizes, and the current price grid column.
     */
    @Inject
    public ProductController controller;
    /**
     * Used only to log when the internet image search opens and closes; a logging failure is shown
     * as a warning and the flow carries on.
     */
    @Inject
    public DaoLog daoLog;
    /**
     * Source of brands, brand lines and department levels; its results come back through
     * onBrandsLoaded, onBrandLinesLoaded and onProductLevelLoaded.
     */
    @Inject
    ProductSearchCloud productCloudSearch;

    private MainMenu mainMenu;

    private RelativeLayout layout;
    private ProductCardFrame frame; 
    private NumericKeyboard numericKeyboard;
    private KeyboardPopup keyboardPopup;
    private FamilySelectorPopup familySelector;
    private MessageBox messageBox;
    protected LiteMessageBox liteMessageBox;

    private ProductCardBarCodesFrame barCodesFrame;
    private OptionsPopup optionsPopup;
    private ColorSelectorPopup colorSelector;
    private ModalBackground modalBackground; //blocks the screen when a popup is open
    private WareHousePopup wareHouseSelector;
    private TreeViewPopup brandSelector;
    private TreeViewPopup levelSelector;

    private LayoutHelper layoutHelper;

    /**
     * Ranked access levels set once in onCreate; hasEnoughtPermissions compares the user's level
     * with the level an action asks for.
     */
    private static final int PERMISSION_FULL=1;
    private static final int PERMISSION_PARCIAL=2;
    private static final int PERMISSION_READ=3;
    private int userPermission;

    /**
     * Request codes for child activities; onActivityResult dispatches on them, so each value must
     * stay distinct from the others.
     */
    private static final int ACTIVITY_NAME=1;
    private static final int ACTIVITY_REFERENCE=2;
    private static final int ACTIVITY_BARCODE=3;

    private static final int ACTIVITY_SALE_TAX=5;
    private static final int ACTIVITY_TAKEAWAY_TAX=6;
    private static final int ACTIVITY_PURCHASE_TAX=7;

    private static final int ACTIVITY_IMAGE=8;
    private static final int ACTIVITY_GALLERY=9;
    private static final int ACTIVITY_INTERNET=10;

    private static final int STOCK_REPORT_ACTIVITY=11;

    private static final int ACTIVITY_TEXT_PRINT=52;
    private static final int ACTIVITY_RETURN_PRICELIST=76;

    /**
     * Option values for the shared optionsPopup; the image options (1 to 3) and the tax options (4
     * to 6) do not overlap, which lets one onOptionSelected switch serve both popups.
     */
    private static final int IMAGE_FROM_FILE=1;
    private static final int IMAGE_FROM_GALLERY=2;
    private static final int IMAGE_FROM_INTERNET=3;

    private static final int SALE_TAX=4;
    private static final int TAKEAWAY_TAX=5;
    private static final int PURCHASE_TAX=6;

    /**
     * Button values for the delete confirmation; onMessageBoxResult acts only on
     * MSGBOX_CONFIRM_ONDELETE.
     */
    private final int MSGBOX_CONFIRM_ONDELETE=32;
    private final int MSGBOX_CANCEL_ONDELETE=33;

    /**
     * Stock shown when the stock keyboard was opened, set only by showNumericKeyboardForStock;
     * stock results use it to turn the entered figure into a difference or a new total.
     */
    private Double currentStock=0.0;
    /**
     * Label used when several sizes are selected at once, chosen in onCreate from the licence
     * type.
     */
    private String sizesLabelValue;

    /**
     * Type passed by the caller, defaulting to 1; it decides whether Delete is offered and how the
     * frame is laid out.
     */
    private int productType=1;
    /**
     * Created on the first internet image search and reused afterwards, with its url extra
     * overwritten each time.
     */
    private Intent webIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_card);

        Intent intent = getIntent();
        // Read first because the menu built below and the frame layout depend on it.
        productType=intent.getIntExtra("productType", 1);

        mainMenu = findViewById(R.id.mainMenu);

        // Double menu mode also changes where the barcodes frame starts (90 instead of 60 scaled
        // pixels below the top).
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);

        mainMenu.setOnMenuSelectedListener(this);
        // At first only Close is on the right; productChanged later replaces it with Accept and
        // Cancel.
        mainMenu.addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_return));

        //los productos de tipo 1 no se pueden eliminar
        if (productType!=1)
            mainMenu.addItem(7, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_delete));

        layout=findViewById(R.id.layout);
        modalBackground=findViewById(R.id.modalBackground);
        
        // Starts hidden; showBarCodesFrame later shows it in place of the main frame.
        barCodesFrame = findViewById(R.id.barCodesFrame);
        barCodesFrame.setActivity(this);
        barCodesFrame.hide();

        messageBox=findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        numericKeyboard=findViewById(R.id.keyboard);
        numericKeyboard.setOnSoftKeyClickedListener(this);

        keyboardPopup=findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        optionsPopup=findViewById(R.id.optionsPopup);
        optionsPopup.setVisibility(View.INVISIBLE);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.centerInScreen();

        colorSelector=findViewById(R.id.colorSelector);
        colorSelector.setVisibility(View.INVISIBLE);
        colorSelector.setOnColorSelectedListener(this);

        wareHouseSelector=findViewById(R.id.warehouseSelector);
        wareHouseSelector.setVisibility(View.INVISIBLE);
        wareHouseSelector.setOnWareHousePopupEventListener(this);
        wareHouseSelector.centerInScreen();

        // The brand and department selectors are built in code and added to the root layout, each
        // with a fresh view id, then centred and kept hidden until asked for.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        brandSelector = new TreeViewPopup(this, null);
        brandSelector.setId(Utils.generateViewId());
        brandSelector.setCaption(MsgCloud.getMessage("Brand"));
        brandSelector.hide();

        layout.addView(brandSelector, params);
        brandSelector.centerInScreen();
        brandSelector.setOnTreeViewListener(this);
        brandSelector.hide();

        // The brand list is requested now so showBrandSelector can open it later; until the tree
        // reports it is loaded, showBrandSelector does nothing.
        productCloudSearch.setOnProductFiltersListener(this);
        productCloudSearch.loadProductBrands();

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelSelector = new TreeViewPopup(this, null);
        levelSelector.setId(Utils.generateViewId());
        levelSelector.setCaption(MsgCloud.getMessage("Department"));
        levelSelector.hide();

        layout.addView(levelSelector, params);
        levelSelector.centerInScreen();

        levelSelector.setOnTreeViewListener(this);
        levelSelector.hide();

        // This activity listens to the warehouse service; the request itself, loadShopWarehouses,
        // is issued after loadProduct near the end of onCreate.
        WarehouseService warehouseService = new WarehouseService(getConfiguration().getLocalConfiguration());
        warehouseService.setOnWarehouseListener(this);

        // Puts every popup, keyboard and selector into its hidden state before the frame is
        // configured.
        hidePopups();

        frame=findViewById(R.id.frame);
        frame.setActivity(this);
        frame.setConfiguration(configuration);
        frame.setUser(user);

        layoutHelper=new LayoutHelper();
        configureLayout();

        // A productId of -1 means no stored product, and initializeLayout receives true in that
        // case; a barcode extra is handed to the controller before loadProduct runs.
        int productId=intent.getIntExtra("productId", -1);
        if (intent.hasExtra("barcode"))
            controller.setNewProductBarcode(intent.getStringExtra("barcode"));

        frame.initializeLayout(productType, productId == -1, mainMenu.isDoubleMenuMode);

        // Registered before loadProduct so the controller can call back into this activity once it
        // has the product.
        controller.setActivity(this);

        // Permission 2 is checked before 6, so a user holding both gets full access; until this
        // runs userPermission is 0, which hasEnoughtPermissions refuses.
        if (user.hasPermission(2)) //full access
            userPermission=PERMISSION_FULL;
        else if (user.hasPermission(6)) //restricted access
            userPermission=PERMISSION_PARCIAL;
        else
            userPermission=PERMISSION_READ;

        // Started after the views, listeners and permission level are in place, so anything the
        // load calls back into finds them ready.
        controller.loadProduct(productId, productType);

        // The shop's warehouses come back in onWarehousesListLoaded.
        warehouseService.loadShopWarehouses(getConfiguration().getShop().shopId, 0);

        liteMessageBox = findViewById(R.id.liteMessageBox);

        // Hospitality licences say "Formats" instead of "Sizes"; the stock and cost keyboards use
        // the label for a multi-size selection, for example "3 Formats".
        sizesLabelValue = MsgCloud.getMessage(getConfiguration().isHospitalityLicense() ? "Formats" :"Sizes");
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public ProductController getController() {
        return controller;
    }

    /**
     * Hands the shared controls to the layout helper, sizes the barcodes frame and modal
     * background to the screen, and builds the family selector in code; the selector's list is
     * loaded here, before showFamilySelector can open it.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(numericKeyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        setBarCodesFrame(barCodesFrame);

        modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        familySelector = new FamilySelectorPopup(this, null);
        familySelector.setId(Utils.generateViewId());
        familySelector.hide();

        layout.addView(familySelector, layoutParams);
        familySelector.centerInScreen();
        familySelector.setOnFamilySelectorListener(this);
        familySelector.load(false);
        familySelector.hide();
    }

    /**
     * Places the barcodes frame under the main menu and gives it the rest of the screen: with a
     * single menu, getScaled(60) = 60 and an 800-pixel-high screen, it starts at y 60 and is 740
     * high.
     */
    private void setBarCodesFrame(ProductCardBarCodesFrame barCodesFrame) {
        if (barCodesFrame!=null) {
            barCodesFrame.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
            barCodesFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
        }
    }

    /**
     * The shared optionsPopup is cleared and refilled each time, so the same view serves both the
     * image and the tax menu; the choice comes back in onOptionSelected.
     */
    public void showImagePopup() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Image"));
        optionsPopup.addOption(IMAGE_FROM_FILE, MsgCloud.getMessage("FromFile"), null);
        optionsPopup.addOption(IMAGE_FROM_GALLERY, MsgCloud.getMessage("FromGallery"), null);
        optionsPopup.addOption(IMAGE_FROM_INTERNET, MsgCloud.getMessage("FromInternet"), null);

        optionsPopup.show();
    }

    public void showTaxesPopup() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Taxes"));
        optionsPopup.addOption(SALE_TAX, MsgCloud.getMessage("SaleTax"), null);
        optionsPopup.addOption(TAKEAWAY_TAX, MsgCloud.getMessage("TakeAwayTax"), null);
        optionsPopup.addOption(PURCHASE_TAX, MsgCloud.getMessage("PurchaseTax"), null);

        optionsPopup.show();
    }

    /**
     * Three outcomes: lite mode shows the lite message for the stock feature, menu products or
     * products without stock use get an error, and only otherwise the warehouse picker opens, with
     * its choice returned in onWarehouseSelected.
     */
    public void showWarehousesPopup() {
        if (configuration.getLocalConfiguration().isLiteMode)
            liteMessageBox.show(this, FeatureURL.productUseStock, configuration);

        else if (controller.getProductInfo().product.isMenu || !controller.getProductInfo().product.useStock)
            showError(MsgCloud.getMessage("CannotInventoryProductsWithoutStock"));

        else
            wareHouseSelector.show();
    }

    /**
     * Hides both keyboards so they do not sit over the colour picker; with
     * setHideOnSelection(false) the picker stays open until onColorSelected calls hidePopups after
     * a real choice.
     */
    public void showColorSelector() {
        keyboardPopup.hide();
        numericKeyboard.hide();
        colorSelector.setHideOnSelection(false);
        colorSelector.centerInScreen();
        colorSelector.show();
    }

    /**
     * Posted with runOnUiThread so service callbacks and the image-loading thread can call it. It
     * also dismisses the progress dialog, so a save that ends in close(RESULT_OK) or showError
     * drops the saving dialog, and it resets the keyboard selection colour to 1 after the stock or
     * cost keyboards set 3 or 2.
     */
    public void hidePopups() {
        runOnUiThread(() -> {
            hideProgressDialog();

            optionsPopup.hide();
            wareHouseSelector.hide();
            colorSelector.hide();
            modalBackground.hide();
            messageBox.hide();
            numericKeyboard.hide();
            keyboardPopup.hide();
            keyboardPopup.setSelectionColor(1);
            brandSelector.hide();
            levelSelector.hide();
        });
    }

    /**
     * Marks the product dirty in the controller and rebuilds the menu for an edited product:
     * Delete (unless type 1), Accept (action 2) and Cancel (action 5) replace the first Close
     * item. Called after nearly every edit; changeImage leaves it to its callers.
     */
    public void productChanged() {
        controller.productModified();

        mainMenu.clear();

        //los productos de tipo 1 no se pueden eliminar
        if (productType!=1)
            mainMenu.addItem(7, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_delete));

        mainMenu.addItemRight(2, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_finish));
        mainMenu.addItemRight(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_cancel));

        mainMenu.invalidate();
    }

    /**
     * While the barcodes frame is open only Accept is offered, and onMenuSelected treats action 2
     * as closing that frame instead of saving.
     */
    public void setBarCodeMenu() {
        mainMenu.clear();

        mainMenu.addItemRight(2, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(ProductCardActivity.this, R.drawable.menu_finish));

        mainMenu.invalidate();
    }

    /**
     * Actions 1 and 5 both leave without saving. Action 2 saves only when the barcodes frame is
     * hidden, and the progress dialog it opens stays up until hidePopups runs.
     */
    @Override
    public void onMenuSelected(Object sender, int action) {
        switch (action) {
            case 1://volver atrás
            case 5://cancelar
                close(Activity.RESULT_CANCELED);
                break;

            case 2://guardar
                if (barCodesFrame.getVisibility()==View.VISIBLE)
                    hideBarcodesFrame();
                else {
                    showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease") + "...");
                    controller.save();
                }
                break;

            case 7://delete product
                // Only a product with a positive id asks for confirmation; an unsaved product is
                // simply left with RESULT_CANCELED.
                if (controller.getProductInfo().product.productId > 0)
                    showDeleteConfirmation();
                else
                    close(Activity.RESULT_CANCELED);
                break;
        }
    }

    /**
     * Opens the stock report for this product with colour 0 and no cancel; its result is handled
     * under STOCK_REPORT_ACTIVITY, which may finish this screen and pass a URL or a product size
     * on to the caller.
     */
    public void showStockOfProduct() {
        if (configuration.getLocalConfiguration().isLiteMode) {
            liteMessageBox.show(this, FeatureURL.productUseStock, configuration);
        }
        else {
            Intent stockReportIntent = new Intent(this, StockReportActivity.class);
            stockReportIntent.putExtra("productId", controller.getProduct().productId);
            stockReportIntent.putExtra("productName", controller.getProduct().getName());
            stockReportIntent.putExtra("colorId", 0);
            stockReportIntent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
            stockReportIntent.putExtra("isConfiguration", false);
            stockReportIntent.putExtra("allowCancel", false);

            startActivityForResult(stockReportIntent, STOCK_REPORT_ACTIVITY);
        }
    }

    /**
     * Only the returned value is checked: Delete returns MSGBOX_CONFIRM_ONDELETE and starts
     * controller.delete, while Cancel returns MSGBOX_CANCEL_ONDELETE and does nothing.
     */
    @Override
    public void onMessageBoxResult(int requestCode, boolean accepted, int value) {
        if (value==MSGBOX_CONFIRM_ONDELETE)
            controller.delete();
    }

    /**
     * The Cancel and Delete buttons carry MSGBOX_CANCEL_ONDELETE and MSGBOX_CONFIRM_ONDELETE as
     * their values, which onMessageBoxResult reads.
     */
    public void showDeleteConfirmation() {
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteProductDeposit"),
                MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"), 2, MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);
    }

    /**
     * A finished save and a finished delete both end the screen with RESULT_OK.
     */
    public void onFullProductSaved() {
        close(Activity.RESULT_OK);
    }

    public void onProductDeleted() {
        close(Activity.RESULT_OK);
    }

    //closes the activity
    private void close(int result) {
        // Popups are hidden only on success, which also dismisses the saving progress dialog; a
        // cancel finishes straight away.
        if (result == Activity.RESULT_OK)
            hidePopups();

        setResult(result);
        finish();
    }

    /**
     * Dispatches child results by request code and ignores anything not RESULT_OK. Cases that edit
     * the product fall through to productChanged at the end; the barcode and internet cases return
     * early because their menu update happens elsewhere (updateBarCode through hideBarcodesFrame
     * or setBarCodeMenu, the image thread through productChanged).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_NAME:
                    String name = data.getStringExtra("value");
                    // Portugal and Angola configurations reject names shorter than two characters,
                    // such as "A"; other configurations accept any length.
                    if ((configuration.isPortugal() || configuration.isAngola()) && name.length() < 2)
                        showError(MsgCloud.getMessage("InvalidName"));
                    else {
                        controller.getProduct().setName(name);
                        frame.refreshValue(1);
                    }
                    break;
                case ACTIVITY_REFERENCE:
                    // Both the reference object and the plain productReference string are updated
                    // so they hold the same text.
                    controller.getProduct().reference.setReference(data.getStringExtra("value"));
                    controller.getProduct().reference.setModified(true);
                    controller.getProduct().productReference = data.getStringExtra("value");
                    frame.refreshValue(64);
                    break;
                case ACTIVITY_BARCODE:
                    updateBarCode(data.getStringExtra("value"));
                    return;
                case ACTIVITY_SALE_TAX:
                case ACTIVITY_TAKEAWAY_TAX:
                case ACTIVITY_PURCHASE_TAX:
                    // The tax activity returns a serialized TaxPacket under "taxes"; a missing
                    // bundle or packet leaves the taxes as they were. Each tax type sets its own
                    // modified flag before updateTaxes rewrites its list, and refreshPrices
                    // follows because gross prices may have changed.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        TaxPacket taxes = (TaxPacket) bundle.getSerializable("taxes");
                        if (taxes != null) {
                            switch (requestCode) {
                                case ACTIVITY_SALE_TAX:
                                    controller.getProduct().saleTaxModified = true;
                                    updateTaxes(controller.getProduct().getSaleTax(), taxes);
                                    frame.refreshValue(69);
                                    frame.refreshPrices();
                                    break;
                                case ACTIVITY_TAKEAWAY_TAX:
                                    controller.getProduct().takeAwayTaxModified = true;
                                    updateTaxes(controller.getProduct().getTakeAwayTax(), taxes);
                                    frame.refreshPrices();
                                    break;
                                case ACTIVITY_PURCHASE_TAX:
                                    controller.getProduct().purchaseTaxModified = true;
                                    updateTaxes(controller.getProduct().getPurchaseTax(), taxes);
                                    frame.refreshPrices();
                                    break;
                            }
                        }
                    }
                    break;
                case ACTIVITY_IMAGE:
                    // A file path comes back; its bytes are read here, and a read failure is shown
                    // through showError.
                    String imagePath=data.getStringExtra("imageSelection");
                    if (imagePath!=null) {
                        try {
                            changeImage(FileUtils.loadFileData(imagePath));
                        } catch (Exception e) {
                            showError(e.getMessage());
                        }
                    }
                    break;
                case ACTIVITY_GALLERY:
                    // The gallery returns the image bytes themselves rather than a path.
                    changeImage(data.getByteArrayExtra("imageSelection"));
                    break;
                case ACTIVITY_INTERNET:
                    // A logging failure is shown but does not stop the chosen image from loading.
                    try {
                        daoLog.addLog(200, "Internet image search activity has closed");
                    } catch (Exception exception) {
                        showError(exception.getMessage());
                    }
                    if (data != null)
                        if (data.hasExtra("imageUrl"))
                            tryToLoadImageFromUrl(data.getStringExtra("imageUrl"));
                    return;
                case STOCK_REPORT_ACTIVITY:
                    // A urlToLoad extra is passed unchanged to this screen's caller; otherwise a
                    // product and size picked in the report, both ids positive, are returned with
                    // the omnichannel flag. In those two cases this activity finishes with
                    // RESULT_OK.
                    if (data != null) {
                        if (data.hasExtra("urlToLoad")) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("urlToLoad", data.getStringExtra("urlToLoad"));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                        else {
                            int productId = data.getIntExtra("productId", 0);
                            int productSizeId = data.getIntExtra("productSizeId", 0);
                            boolean isOmnichannel = data.getBooleanExtra("isOmnichannel", false);

                            if (productId > 0 && productSizeId > 0) {
                                Intent productIntent = new Intent();
                                productIntent.putExtra("productId", productId);
                                productIntent.putExtra("productSizeId", productSizeId);
                                productIntent.putExtra("isOmnichannel", isOmnichannel);
                                setResult(Activity.RESULT_OK, productIntent);
                                finish();
                            }
                        }
                    }
                    break;
                case ACTIVITY_RETURN_PRICELIST:
                    // The return price list is stored on the first size's deposit info, so the
                    // product needs at least one size here.
                    if (data != null) {
                        int priceListId = data.getIntExtra("priceListId", 0);
                        String priceListName = data.getStringExtra("priceListName");

                        controller.getProduct().getSizes().get(0).getDepositInfo().returnPriceListId = priceListId;
                        controller.getProduct().getSizes().get(0).getDepositInfo().returnPriceListName = priceListName;
                        controller.getProduct().getSizes().get(0).setModified(true);

                        frame.refreshValue(86);
                    }
                    break;
                case ACTIVITY_TEXT_PRINT:
                    // Same first-size rule as the return price list: the print text lives on the
                    // first size's deposit info.
                    if (data != null) {
                        String textToPrint = data.getStringExtra("value");

                        controller.getProduct().getSizes().get(0).getDepositInfo().textToPrint = textToPrint;
                        controller.getProduct().getSizes().get(0).setModified(true);

                        frame.refreshValue(87);
                    }
                    break;
            }

            // Any result that reaches this point marks the product edited and switches the menu to
            // Accept and Cancel.
            productChanged();
        }
    }

    /**
     * Rewrites taxesTarget in place to match taxesSource position by position: existing entries
     * are overwritten, missing ones are appended as new, and extra ones are cut off. For example,
     * a target of 3 taxes and a source of 2 updates the first two and removes the third, while a
     * target of 1 and a source of 2 updates one and appends one. Only a sale tax packet (type 1)
     * is set on the frame's product, and every price's gross value is then recalculated from that
     * product's sale taxes.
     */
    private void updateTaxes(List <ProductTax> taxesTarget, TaxPacket taxesSource) {
        ProductTax taxTarget;

        //update taxesTarget
        for (int i=0; i<taxesSource.getTaxes().size(); i++) {
            Tax taxSource=taxesSource.getTaxes().get(i);
            if (taxesTarget.size()>i)
                taxTarget=taxesTarget.get(i);
            else {
                taxTarget=new ProductTax();
                taxTarget.setNew(true);
                taxesTarget.add(taxTarget);
            }

            taxTarget.taxId=taxSource.taxId;
            taxTarget.type=taxesSource.taxType;
            taxTarget.position=taxSource.position;
            taxTarget.setName(taxSource.getName());
            taxTarget.initial=taxSource.getInitial();
            // The region comes from the current shop, not from the source tax.
            taxTarget.regionId=configuration.getShop().regionId;
            taxTarget.accumulated=taxSource.isAccumulated;
            taxTarget.percentage=taxSource.percentage;
            taxTarget.taxTypeId = taxSource.taxTypeId;
            taxTarget.setModified(true);
        }

        //update frame.currentProduct.product
        if (taxesSource.taxType == 1)
            frame.currentProduct.product.setSaleTax(taxesTarget);

        //if taxesTarget has more elements than taxesSource, remove the excess
        if (taxesTarget.size()>taxesSource.getTaxes().size())
            taxesTarget.subList(taxesSource.getTaxes().size(), taxesTarget.size()).clear();

        //recalculates gross prices
        for (ProductSizePrice sizePrice : controller.getProductInfo().productSizePrices)
            if (sizePrice.price!=null)
                sizePrice.price.calculateGrossPrice(sizePrice.priceList.isTaxIncluded, frame.currentProduct.product.getSaleTax());
    }

    /**
     * Soft keys are passed to the keyboard popup, which builds the value and reports it through
     * onKeyboardPopupResult.
     */
    @Override
    public void onSoftKeyClicked(String value) {
        keyboardPopup.handleSoftKey(value);
    }

    /**
     * Handles every keyboard popup result after hiding all popups; the popup type tells which
     * field the value belongs to. A KEYBOARD result switches from the numeric popup to the full
     * text keyboard activity for references and barcodes.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyPopupType, KeyboardPopupResultType resultType,
                                      KeyboardPopupResult result, KeyboardPopupResult result2, boolean selected) {

        hidePopups();

        switch (resultType) {
            case CANCELED: //cancelado -> no hacer nada

                break;
            case KEYBOARD:
                if (keyPopupType==KeyboardPopupType.REFERENCE)
                    showKeyboardForReference();
                else if (keyPopupType==KeyboardPopupType.BARCODE)
                    showKeyboardForBarCode(result.stringValue);
                break;
            default: //aceptado -> introducir el valor en el grid correspondiente
                if (keyPopupType==KeyboardPopupType.REFERENCE) {
                    controller.getProduct().reference.setReference(result.stringValue);
                    controller.getProduct().reference.setModified(true);
                    frame.refreshValue(64);
                    productChanged();
                }

                else if (keyPopupType==KeyboardPopupType.BARCODE)
                    updateBarCode(result.stringValue);

                else if (keyPopupType==KeyboardPopupType.UNITS) {
                    updateBarCodeUnits(result.doubleValue);
                    barCodesFrame.updateUnits(result.doubleValue);
                }

                else if (keyPopupType==KeyboardPopupType.PRICE) {
                    // Applies to every price selected by showPriceInput, but only while the stored
                    // grid column is 102: the net price is set and the gross price recalculated
                    // with the sale taxes.
                    for (ProductSizePrice price : controller.getSelectedProductSizePrices()) {
                        if (controller.getCurrentPriceGridColumn()==102) {
                            price.price.setPrice(BigDecimal.valueOf(result.doubleValue));
                            price.price.calculateGrossPrice(price.priceList.isTaxIncluded, frame.currentProduct.product.getSaleTax());
                            price.setModified(true);
                            price.price.setModified(true);
                        }
                    }

                    productChanged();
                    frame.refreshPrices();
                }

                else if (keyPopupType==KeyboardPopupType.GROSS_PRICE) {
                    // Counterpart of the price case for column 103: the gross price is set and the
                    // net price derived from it.
                    for (ProductSizePrice price : controller.getSelectedProductSizePrices()) {
                        if (controller.getCurrentPriceGridColumn()==103) {
                            price.price.setGrossPrice(BigDecimal.valueOf(result.doubleValue));
                            price.price.calculateNetPrice(frame.currentProduct.product.getSaleTax());
                            price.setModified(true);
                            price.price.setModified(true);
                        }
                    }

                    productChanged();
                    frame.refreshPrices();
                }

                else if (keyPopupType==KeyboardPopupType.UNITS_STOCK) {
                    // The entered figure is the new absolute stock. The warehouse record keeps the
                    // difference from the stock shown when the keyboard opened: with currentStock
                    // 10 and 15 entered, record.stock becomes 5 and the visible stock 15. Only the
                    // first record for the current warehouse is changed.
                    controller.setStock(controller.getProductInfo().productSize.productSizeId, frame.getCurrentStockWarehouse(), result.doubleValue);

                    for (ProductStockRecord record : controller.getProductInfo().productSize.warehouseStocks) {
                        if (record.warehouseId == frame.getCurrentStockWarehouse()) {
                            record.stock = result.doubleValue - currentStock;
                            record.setVisibleStock(result.doubleValue);
                            break;
                        }
                    }

                    frame.refreshValue(68);
                    productChanged();
                }

                else if (keyPopupType==KeyboardPopupType.COST) {
                    // A size without a cost gets a new Cost marked new, and an existing one is
                    // marked modified. The entered value becomes the last cost, the controller
                    // recalculates prices from it, and the selected-sizes list filled by
                    // showNumericKeyboardForCost is then emptied.
                    if (controller.getProductInfo().productSize.cost == null) {
                        controller.getProductInfo().productSize.cost = new Cost();
                        controller.getProductInfo().productSize.cost.setNew(true);
                    }
                    else
                        controller.getProductInfo().productSize.cost.setModified(true);

                    controller.getProductInfo().productSize.cost.setLastCost(BigDecimal.valueOf(result.doubleValue));
                    controller.recalculateCosts(BigDecimal.valueOf(result.doubleValue), controller.getProductInfo().productSizePrices);
                    frame.refreshPrices();
                    frame.refreshValue(67);
                    controller.getSelectedProductSizes().clear();
                    productChanged();
                } else if (keyPopupType == KeyboardPopupType.UPDATE_STOCK) {
                    double newStock = result.doubleValue;

                    switch (resultType) {
                        case ADD_UNITS_STOCK:
                            newStock = currentStock + result.doubleValue;
                            break;
                        case REMOVE_UNITS_STOCK:
                            newStock = currentStock - result.doubleValue;
                            break;
                    }

                    controller.setStock(controller.getProductInfo().productSize.productSizeId,
                            frame.getCurrentStockWarehouse(), newStock);

                    for (ProductStockRecord record : controller.getProductInfo().productSize.warehouseStocks) {
                        if (record.warehouseId == frame.getCurrentStockWarehouse()) {
                            record.stock = newStock;
                            record.setVisibleStock(newStock);
                            break;
                        }
                    }

                    frame.refreshValue(68);
                    productChanged();
                }
                break;
        }
    }

    /**
     * Hands the entered code to the controller while a size is being edited. If the controller
     * then has no editing barcode, editing ends and the main frame comes back; if the editing
     * barcode is new, the barcodes frame is redrawn and keeps its Accept-only menu. The editing
     * barcode is cleared in every case.
     */
    private void updateBarCode(String enteredBarCode) {
        if (controller.getEditingProductSize() != null) {
            controller.updateBarCodes(enteredBarCode);

            //if there is no editing barcode left, hide the barcode frame
            if (controller.getEditingBarcode()==null) {
                controller.setEditingProductSize(null);
                hideBarcodesFrame();
            } else if (controller.getEditingBarcode().isNew()) {
                barCodesFrame.setProductSize(controller.getEditingProductSize(), controller.getProduct().getName());
                setBarCodeMenu();
            }
        }

        controller.setEditingBarcode(null);
    }

    private void updateBarCodeUnits(Double units) {
        controller.updateBarCodeUnits(units);
    }

    /**
     * Only full-access users may change the family; the choice comes back in onFamilySelected.
     */
    public void showFamilySelector() {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            familySelector.show(true);
        }
    }

    /**
     * A cancel changes nothing. Otherwise the old family id is kept in previousFamilyId before the
     * family is replaced, and both the family object and isFamilyModified are flagged.
     */
    @Override
    public void onFamilySelected(boolean isCancelled, Family selectedFamily) {
        if (!isCancelled) {
            if (controller.getProduct().family != null)
                controller.getProduct().previousFamilyId = controller.getProduct().family.familyId;

            controller.getProduct().family = selectedFamily;
            controller.getProduct().family.setModified(true);
            controller.getProduct().isFamilyModified = true;
            frame.refreshValue(66);
            familySelector.hide();
            productChanged();
        }
    }

    /**
     * Switches to barcode editing for one size: the size is stored in the controller for later
     * barcode updates, the main frame is hidden and the menu reduced to Accept.
     */
    public void showBarCodesFrame(final ProductSize editingProductSize) {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {

            hidePopups();
            controller.setEditingProductSize(editingProductSize);
            barCodesFrame.setProductSize(editingProductSize, controller.getProduct().getName());
            barCodesFrame.show();

            setBarCodeMenu();
            frame.hide();
        }
    }

    /**
     * Undoes showBarCodesFrame, and productChanged restores the full edit menu.
     */
    private void hideBarcodesFrame() {
        hidePopups();
        barCodesFrame.hide();
        frame.show();
        frame.refreshValue(63);
        barCodesFrame.refreshGrid();
        productChanged();
    }

    /**
     * Numeric route for the reference; the popup's KEYBOARD result switches to
     * showKeyboardForReference for the full text keyboard.
     */
    public void showNumericKeyboardForReference() {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            numericKeyboard.show();
            modalBackground.show();
            keyboardPopup.show(KeyboardPopupType.REFERENCE);
            keyboardPopup.setComment(MsgCloud.getMessage("Reference"));
            keyboardPopup.setDefaultValue(controller.getProduct().getVisibleReference());
        }
    }

    public void showKeyboardForName() {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            Intent keyboardIntent=new Intent(this, keyboardInputActivity.class);
            keyboardIntent.putExtra("caption", MsgCloud.getMessage("Name"));
            keyboardIntent.putExtra("defaultValue", controller.getProduct().getName());

            startActivityForResult(keyboardIntent, ACTIVITY_NAME);
        }
    }

    public void showKeyboardForReference() {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            Intent keyboardIntent = new Intent(this, keyboardInputActivity.class);
            keyboardIntent.putExtra("caption", MsgCloud.getMessage("Reference"));
            keyboardIntent.putExtra("defaultValue", controller.getProduct().getVisibleReference());

            startActivityForResult(keyboardIntent, ACTIVITY_REFERENCE);
        }
    }

    /**
     * Needs only partial access, so restricted users can edit prices. The selected prices and grid
     * column are stored in the controller, replacing any earlier selection, for
     * onKeyboardPopupResult to apply.
     */
    public void showPriceInput(List <ProductSizePrice> selectedPrices, int currentGridColumn, KeyboardPopupType keyPopupType, BigDecimal defaultValue) {
        if (hasEnoughtPermissions(PERMISSION_PARCIAL)) {
            hidePopups();
            controller.setCurrentPriceGridColumn(currentGridColumn);
            controller.getSelectedProductSizePrices().clear();
            controller.getSelectedProductSizePrices().addAll(selectedPrices);

            numericKeyboard.show();
            keyboardPopup.show(keyPopupType);
            keyboardPopup.setDefaultValue(defaultValue);
        }
    }

    /**
     * An empty default is not sent, so the keyboard opens blank; the result comes back as
     * ACTIVITY_BARCODE.
     */
    public void showKeyboardForBarCode(String defaultValue) {
        Intent keyboardIntent = new Intent(this, keyboardInputActivity.class);
        keyboardIntent.putExtra("caption", MsgCloud.getMessage("Barcode"));
        keyboardIntent.putExtra("isConfiguration", false);

        if (!defaultValue.isEmpty())
            keyboardIntent.putExtra("defaultValue", defaultValue);

        startActivityForResult(keyboardIntent, ACTIVITY_BARCODE);
    }

    /**
     * Codes longer than 20 characters go to the full text keyboard activity; null or shorter ones
     * use the numeric popup, so a 13-digit code stays numeric.
     */
    public void showProductBarCodeInput(String defaultValue) {
        if (defaultValue != null && defaultValue.length() > 20)
            showKeyboardForBarCode(defaultValue);
        else {
            numericKeyboard.show();
            keyboardPopup.show(KeyboardPopupType.BARCODE);
            keyboardPopup.setDefaultValue(defaultValue);
        }
    }

    /**
     * When the tapped barcode is one of several selected, the popup shows only the count, such as
     * "3  Selected", with no default; otherwise it names the single barcode and offers its default
     * units. The UNITS result applies the value to the controller and the frame.
     */
    public void showBarCodeUnitsInput(BarCode selectedBarCode, List <BarCode> selectedBarCodes) {
        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            numericKeyboard.show();
            keyboardPopup.show(KeyboardPopupType.UNITS);
            if (selectedBarCodes != null && selectedBarCodes.size() > 1 && selectedBarCodes.contains(selectedBarCode)) {
                keyboardPopup.setComment(selectedBarCodes.size() + "  " + MsgCloud.getMessage("Selected"));
            } else {
                keyboardPopup.setComment(MsgCloud.getMessage("Barcode") + "  " + selectedBarCode.getBarCode());
                keyboardPopup.setDefaultValue(selectedBarCode.getDefaultUnits());
            }
        }
    }

    /**
     * Codes are cut to 50 characters, so a 60-character entry keeps its first 50; an editing size
     * must have been set by showBarCodesFrame.
     */
    public void onProductBarCodeChanged(String newBarcode) {
        if (newBarcode.length() > 50)
            newBarcode = newBarcode.substring(0, 50);

        controller.getEditingProductSize().setModified(true);
        barCodesFrame.setProductBarcode(newBarcode);
    }

    /**
     * Barcodes are not removed from the list: each is marked modified with its code set to null,
     * and the frame is redrawn from the editing size.
     */
    public void deleteBarCodes(List<BarCode> selectedBarCodes) {
        if (controller.getEditingProductSize() != null) {
            for (BarCode barcode : selectedBarCodes) {
                barcode.setModified(true);
                barcode.setBarCode(null);
            }

            barCodesFrame.setProductSize(controller.getEditingProductSize(), controller.getProduct().getName());
        }
    }

    /**
     * Refused for menu products and for products without stock use. The default value becomes
     * currentStock for the UNITS_STOCK and UPDATE_STOCK results, and the description shows the
     * size name or, for several sizes, a count such as "2 Sizes".
     */
    public void showNumericKeyboardForStock(List <ProductSize> selectedSizes, BigDecimal defaultValue) {
        if (controller.getProductInfo().product.isMenu || !controller.getProductInfo().product.useStock) {
            showError(MsgCloud.getMessage("CannotInventoryProductsWithoutStock"));
        } else {
            //sets the new product sizes as modified
            for (ProductSize size : selectedSizes)
                size.setModified(true);

            if (hasEnoughtPermissions(PERMISSION_FULL)) {
                keyboardPopup.setSelectionColor(3);
                numericKeyboard.show();
                keyboardPopup.show(KeyboardPopupType.UNITS_STOCK);

                if (selectedSizes.size() > 1)
                    keyboardPopup.setEdit2Description(selectedSizes.size() + " " + sizesLabelValue);
                else
                    keyboardPopup.setEdit2Description(selectedSizes.get(0).getName());

                currentStock = defaultValue.doubleValue();
                keyboardPopup.setStockInfo(controller.getProduct().getName(), defaultValue.doubleValue(), 0.0, "", 0.0);
            }
        }
    }

    /**
     * Refused only for menu products. The selected sizes are added to the controller's list and
     * the grid column set to 200 before the popup opens; the default shown is 1 unless a nonzero
     * cost is passed, so 0 shows 1 and 4.5 shows 4.5.
     */
    public void showNumericKeyboardForCost(List<ProductSize> selectedSizes, BigDecimal defaultValue) {
        if (controller.getProductInfo().product.isMenu) {
            showError(MsgCloud.getMessage("CannotPurchaseMenuProducts"));
        }
        else {
            //sets the new product sizes as modified
            for (ProductSize size : selectedSizes)
                size.setModified(true);

            if (hasEnoughtPermissions(PERMISSION_FULL)) {
                hidePopups();
                controller.getSelectedProductSizes().addAll(selectedSizes);
                controller.setCurrentPriceGridColumn(200);
                keyboardPopup.setSelectionColor(2);
                numericKeyboard.show();
                keyboardPopup.show(KeyboardPopupType.COST);

                if (selectedSizes.size() > 1)
                    keyboardPopup.setEdit2Description(selectedSizes.size() + " " + sizesLabelValue);
                else
                    keyboardPopup.setEdit2Description(selectedSizes.get(0).getName());

                //show 1 or the selected cost
                keyboardPopup.setDefaultValue(1);

                if (defaultValue.compareTo(BigDecimal.ZERO)!=0)
                    keyboardPopup.setDefaultValue(defaultValue);
            }
        }
    }

    /**
     * Maps tax type 1 to sale, 3 to take away and 2 to purchase, choosing both the product's list
     * and the request code; any other type returns without opening anything. The current taxes
     * travel as a serialized TaxPacket and come back in onActivityResult.
     */
    public void showTaxAssignmentActivity(int taxType) {
        List <ProductTax> productTaxes;

        if (hasEnoughtPermissions(PERMISSION_FULL)) {
            switch (taxType) {
                case 1: //sale
                    productTaxes=controller.getProduct().getSaleTax();
                    break;
                case 3: //take away
                    productTaxes=controller.getProduct().getTakeAwayTax();
                    break;
                case 2: //purchase
                    productTaxes=controller.getProduct().getPurchaseTax();
                    break;
                default:
                    return;
            }

            //converts productTaxes into TaxPacket
            TaxPacket taxPacket=new TaxPacket();
            taxPacket.taxType=taxType;
            if (productTaxes!=null) {
                for (ProductTax pt : productTaxes)
                    taxPacket.addProductTax(pt);
            }

            Intent taxIntent=new Intent(this, TaxAssignmentActivity.class);
            Bundle tb=new Bundle();
            tb.putSerializable("taxes", taxPacket);
            taxIntent.putExtras(tb);

            switch (taxType) {
                case 1:
                    startActivityForResult(taxIntent, ACTIVITY_SALE_TAX);
                    break;
                case 3:
                    startActivityForResult(taxIntent, ACTIVITY_TAKEAWAY_TAX);
                    break;
                case 2:
                    startActivityForResult(taxIntent, ACTIVITY_PURCHASE_TAX);
                    break;
            }
        }
    }

    /**
     * Posted to the UI thread because it may be called from a loading callback; a product whose
     * name is null or empty opens the name keyboard straight away.
     */
    public void refreshProduct(final ProductInfo productInfo) {
        runOnUiThread(() -> {
            frame.setProductInfo(productInfo);
            // The barcodes frame also receives the size's product barcode, so it is current when
            // that frame opens.
            barCodesFrame.setProductBarcode(productInfo.productSize.productBarCode);

            if (productInfo.product.getName()==null || productInfo.product.getName().isEmpty())
                showKeyboardForName();
        });
    }

    /**
     * Hides popups first so the message is not covered; both steps post to the UI thread, so
     * background work such as the image loader can call this.
     */
    public void showError(final String error) {
        hidePopups();
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), error));
    }

    /**
     * Full access passes any check, read-only passes none, and partial passes only actions that
     * require PERMISSION_PARCIAL, so a partial user asking for PERMISSION_FULL is refused; any
     * other userPermission value is refused too. A refusal also shows the NotEnoughPermissions
     * message, so callers need not.
     */
    private boolean hasEnoughtPermissions(int requiredPermission) {
        boolean hasPermission = false;

        switch (userPermission) {
            case PERMISSION_FULL:
                hasPermission = true; break;
            case PERMISSION_READ:
                hasPermission = false; break;
            case PERMISSION_PARCIAL:
                if (requiredPermission == PERMISSION_PARCIAL)
                    hasPermission = true;
                break;
        }

        if (!hasPermission)
            showError(MsgCloud.getMessage("NotEnoughPermissions"));

        return hasPermission;
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int value, String key, Object optionData) {
        switch (value) {
            case IMAGE_FROM_FILE://from file
                showImageSelectionActivity();
                break;
            case IMAGE_FROM_GALLERY://from gallery
                showProductImageGallery();
                break;
            case IMAGE_FROM_INTERNET://from Internet
                searchImageOnInternet();
                break;
            case SALE_TAX:
                showTaxAssignmentActivity(1);
                break;
            case TAKEAWAY_TAX:
                showTaxAssignmentActivity(3);
                break;
            case PURCHASE_TAX:
                showTaxAssignmentActivity(2);
                break;
        }
    }

    /**
     * Asks for an image of at least 378 by 268, the same size an internet image is scaled to; the
     * path comes back under ACTIVITY_IMAGE.
     */
    public void showImageSelectionActivity() {
        Intent imageIntent=new Intent(this, ImageSelectionActivity.class);
        imageIntent.putExtra("title", controller.getProduct().getName());
        imageIntent.putExtra("minWidth", 378);
        imageIntent.putExtra("minHeight", 268);
        startActivityForResult(imageIntent, ACTIVITY_IMAGE);
    }

    private void showProductImageGallery() {
        Intent galleryIntent  = new Intent(this, ProductGalleryActivity.class);
        galleryIntent.putExtra("imageMode", true);
        startActivityForResult(galleryIntent, ACTIVITY_GALLERY);
    }

    /**
     * Builds an image search URL from the product name, UTF-8 encoded; if that encoding is
     * reported unsupported, spaces become "+" instead, so "red shoe" becomes "red+shoe". The page
     * opens in CustomWebActivity with imageSelection true, and onActivityResult reads the pick
     * from the imageUrl extra.
     */
    private void searchImageOnInternet() {
        String searchUrl;
        try {
            searchUrl = "https://www.google.com/search?tbm=isch&q=" + URLEncoder.encode(controller.getProduct().getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            searchUrl = "https://www.google.com/search?tbm=isch&q=" + controller.getProduct().getName().replace(" ", "+");
        }

        if (webIntent == null)
            webIntent = new Intent(this, CustomWebActivity.class);

        webIntent.putExtra("url", searchUrl);
        webIntent.putExtra("imageSelection", true);

        try {
            daoLog.addLog(200, "Internet image search activity has opened");
        } catch (Exception exception) {
            showError(exception.getMessage());
        }

        startActivityForResult(webIntent, ACTIVITY_INTERNET);
    }

    /**
     * Downloads or decodes the chosen image on a new thread, draws it scaled into a 378 by 268
     * ARGB canvas with ImageUtil.drawScaledBitmap, compresses it to PNG and hands the bytes to
     * changeImage on the UI thread. Any failure is logged and shown through showError, which posts
     * to the UI thread on its own.
     */
    private void tryToLoadImageFromUrl(String selectedImageUrl) {
        final int productImageWidth = 378;
        final int productImageHeight = 268;

        new Thread(() -> {
        try {
            Bitmap loadedBitmap;

            //sometimes the selected image is not a URL but base64 data
            if (selectedImageUrl.contains("base64,")) {
                int startingIndex = selectedImageUrl.indexOf(",") + 1; // 1 allows removing the comma
                String base64 = selectedImageUrl.substring(startingIndex);
                byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                loadedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } else {
                URL url = new URL(selectedImageUrl);
                // Try-with-resources closes the connection stream once the bitmap is decoded.
                try (InputStream input = url.openConnection().getInputStream()) {
                    loadedBitmap = BitmapFactory.decodeStream(input);
                }
            }

            Bitmap newBitmap = Bitmap.createBitmap(productImageWidth, productImageHeight, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(newBitmap);
            Rect rect = new Rect(0, 0, productImageWidth, productImageHeight);
            ImageUtil.drawScaledBitmap(loadedBitmap, c, rect);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // View and product updates must run on the UI thread; productChanged is called here
            // because changeImage does not call it.
            runOnUiThread(() -> {
                changeImage(stream.toByteArray());
                productChanged();
            });

        } catch (Exception e) {
            Log.d("BAD IMAGE", "url invalid");
            showError(e.getMessage());
        }
        }).start();
    }

    /**
     * Stores the bytes and flags the image as changed, then refreshes the image field; callers
     * call productChanged themselves.
     */
    public void changeImage(byte[] data) {
        controller.getProduct().image=data;
        controller.getProduct().imageModified=true;
        frame.refreshValue(72);
        hidePopups();
    }

    /**
     * The chosen warehouse becomes the frame's current stock warehouse, which the stock results
     * read through getCurrentStockWarehouse.
     */
    @Override
    public void onWarehouseSelected(Warehouse warehouse) {
        frame.setCurrentStockWarehouse(warehouse.warehouseId, warehouse.getName());
        frame.refreshValue(68);
        frame.refreshValue(59);
    }

    /**
     * Warehouse service errors are shown as warnings.
     */
    @Override
    public void onError(String s, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String s1) {
        showError(s);
    }

    /**
     * Not used here; the shop's warehouses arrive through onWarehousesListLoaded.
     */
    @Override
    public void onWarehousesLoaded(List<Warehouse> list, int itemIndex, int totalCount, int statusCode) {
    }

    @Override
    public void onLocationsLoaded(int statusCode, List<Location> list) {
    }

    /**
     * The controller gets the list first; the picker is updated on the UI thread because this
     * callback may run off it.
     */
    @Override
    public void onWarehousesListLoaded(List<Warehouse> warehouseList) {
        controller.createDocumentsForWarehouses(warehouseList);

        //updates the warehouse selection list
        runOnUiThread(() -> wareHouseSelector.setItemsSource(warehouseList));
    }

    /**
     * A chosen colour replaces any image: the image is cleared and flagged modified so the cleared
     * state is saved too.
     */
    @Override
    public void onColorSelected(Object sender, int color, boolean cancelled) {
        if (!cancelled) {
            controller.getProduct().backgroundcolor = color;
            controller.getProduct().image = null;
            controller.getProduct().imageModified = true;
            frame.refreshValue(72);
            productChanged();
            hidePopups();
        }
    }

    /**
     * Each brand becomes a level-1 tree option carrying the brand as data; its lines are fetched
     * only when onOptionSelected asks for them.
     */
    @Override
    public void onBrandsLoaded(List<ProductBrand> brands) {
        final List<TreeOption> options = new ArrayList<>();
        TreeOption option;

        for (ProductBrand brand : brands) {
            option = new TreeOption();
            option.setId(brand.productBrandId);
            option.setData(brand);
            option.setLevel(1);
            option.setText(brand.getName());
            options.add(option);
        }

        runOnUiThread(() -> brandSelector.setDatasource(options));
    }

    /**
     * Finds the brand's option by id, replaces its children with the brand's lines as level-2
     * options, then on the UI thread marks it loaded (with whether it has children) and reapplies
     * the datasource. Only the first matching option is updated; an unknown brand changes nothing.
     */
    @Override
    public void onBrandLinesLoaded(final ProductBrand brand) {
        TreeOption childOption;
        List<TreeOption> options = brandSelector.getDatasource();

        for (TreeOption option : options) {
            if (option.getData() instanceof  ProductBrand) {
                if (option.getId() == brand.productBrandId) {
                    option.getChildren().clear();
                    boolean hasChildren = !brand.getLines().isEmpty();

                    for (ProductLine line : brand.getLines()) {
                        childOption = new TreeOption();
                        childOption.setId(line.productLineId);
                        childOption.setData(line);
                        childOption.setLevel(2); //line
                        childOption.setText(line.getName());
                        option.getChildren().add(childOption);
                    }

                    runOnUiThread(() -> {
                        brandSelector.addLoadedOption(brand.productBrandId, 1, hasChildren);
                        brandSelector.setDatasource(options);
                    });

                    return;
                }
            }
        }
    }

    /**
     * A null parent means the top groups: they become level-1 options and the selector is shown,
     * which answers the first showLevelSelector call. Otherwise the children are attached under
     * the parent's option one level deeper, as in the brand case.
     */
    @Override
    public void onProductLevelLoaded(final ProductLevel parentLevel, List<ProductLevel> childLevels) {
        TreeOption childOption;

        if (parentLevel == null) { //main groups
            final List<TreeOption> options = new ArrayList<>();
            for (ProductLevel level: childLevels) {
                TreeOption option = new TreeOption();
                option.setId(level.levelId);
                option.setData(level);
                option.setLevel(1);
                option.setText(level.getName());

                options.add(option);
            }

            runOnUiThread(() -> {
                levelSelector.setDatasource(options);
                levelSelector.show();

            });
        } else {
            final List<TreeOption> options = levelSelector.getDatasource();
            TreeOption parentOption = getParentOption(parentLevel, options);

            if (parentOption != null) {
                parentOption.getChildren().clear();
                boolean hasChildren = !childLevels.isEmpty();

                for (ProductLevel level : childLevels) {
                    childOption = new TreeOption();
                    childOption.setId(level.levelId);
                    childOption.setData(level);
                    childOption.setLevel(parentOption.getLevel()+1);
                    childOption.setText(level.getName());
                    parentOption.getChildren().add(childOption);
                }

                runOnUiThread(() -> {
                    levelSelector.addLoadedOption(parentLevel.levelId, parentLevel.type, hasChildren);
                    levelSelector.setDatasource(options);
                });
            }
        }
    }

    /**
     * Depth-first search: an option at the parent's type level matches on id, and an option at any
     * other level is searched through its children; null means no match. For example, a level of
     * type 2 with id 7 is found by going from a level-1 option down to its level-2 child with id
     * 7.
     */
    private TreeOption getParentOption(ProductLevel parentLevel, List<TreeOption> options) {
        for (TreeOption option : options) {
            if (option.getLevel() == parentLevel.type) {
                if (option.getId() == parentLevel.levelId)
                    return option;
            } else {
                TreeOption childOption = getParentOption(parentLevel, option.getChildren());
                if (childOption != null)
                    return childOption;
            }
        }

        return null;
    }

    /**
     * Opens only after the brand list requested in onCreate has loaded; before that the call does
     * nothing.
     */
    public void showBrandSelector() {
        if (brandSelector.isLoaded())
            brandSelector.show();
    }

    /**
     * The department tree is fetched on first use, and onProductLevelLoaded with a null parent
     * then shows it.
     */
    public void showLevelSelector() {
        if (levelSelector.isLoaded())
            levelSelector.show();
        else
            productCloudSearch.loadProductLevel(null, false);
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> optionDataItems) {

    }

    /**
     * For both tree selectors a nonzero option asks to load the children of the selected node,
     * while option 0 applies the selection to the product.
     */
    @Override
    public void onOptionSelected(Object sender, int option, List<TreeOption> selectedOptions) {
        if (sender == brandSelector) {
            if (selectedOptions == null)
                return;
            if (option != 0) {
                if (!selectedOptions.isEmpty() && selectedOptions.size() == 1
                        && selectedOptions.get(0).getData() instanceof ProductBrand) {
                    ProductBrand brand = (ProductBrand) selectedOptions.get(0).getData();
                    productCloudSearch.loadProductLines(brand);
                }
            } else {
                TreeOption selectedItem;

                // One option is a brand alone; two are a brand and a line, shown as "Brand -
                // Line". Any other count leaves the ids unchanged but still refreshes and marks
                // the product changed.
                if (selectedOptions.size() == 1) {
                    selectedItem = selectedOptions.get(0);
                    controller.getProduct().setBrandText(selectedItem.getText());
                    controller.getProduct().productBrandId = selectedItem.getId();
                } else if (selectedOptions.size() == 2) {
                    TreeOption parentBrand = selectedOptions.get(0);
                    TreeOption childLine = selectedOptions.get(1);
                    controller.getProduct().setBrandText(parentBrand.getText() + " - " + childLine.getText());
                    controller.getProduct().productBrandId = parentBrand.getId();
                    controller.getProduct().productLineId = childLine.getId();
                }

                frame.refreshValue(79);
                productChanged();
            }
        } else if (sender == levelSelector) {
            if (selectedOptions == null)
                return;
            if (option != 0) {
                if (!selectedOptions.isEmpty()) {
                    productCloudSearch.loadProductLevel((ProductLevel) selectedOptions.get(selectedOptions.size()-1).getData(), false);
                }
            } else {
                // The selected options run from department downwards; each level sets its own id
                // and clears the deeper ones, so the deepest pick decides the path. For example,
                // picking "A" at level 1 (id 3) then "B" at level 2 (id 8) gives departmentId 3,
                // subDepartmentId 8, sectionId and subSectionId 0, and the text "A, B".
                StringBuilder fullPathName = new StringBuilder();

                for (TreeOption optionItem : selectedOptions) {
                    if (fullPathName.length() > 0)
                        fullPathName.append(", ");
                    fullPathName.append(optionItem.getText());

                    switch (optionItem.getLevel()) {
                        case 1:
                            controller.getProduct().departmentId = optionItem.getId();
                            controller.getProduct().subDepartmentId = 0;
                            controller.getProduct().sectionId = 0;
                            controller.getProduct().subSectionId = 0;
                            break;
                        case 2:
                            controller.getProduct().subDepartmentId = optionItem.getId();
                            controller.getProduct().sectionId = 0;
                            controller.getProduct().subSectionId = 0;
                            break;
                        case 3:
                            controller.getProduct().sectionId = optionItem.getId();
                            controller.getProduct().subSectionId = 0;
                            break;
                        case 4:
                            controller.getProduct().subSectionId = optionItem.getId();
                            break;
                    }
                }

                controller.getProduct().setDepartmentText(fullPathName.toString());
                frame.refreshValue(80);
                productChanged();
            }
        }
    }

    /**
     * Resets all four department ids and the text, and clears the tree's selection so it opens
     * with nothing selected.
     */
    public void clearLevel() {
        controller.getProduct().departmentId = 0;
        controller.getProduct().subDepartmentId = 0;
        controller.getProduct().sectionId = 0;
        controller.getProduct().subSectionId = 0;
        controller.getProduct().setDepartmentText("");
        frame.refreshValue(80);
        levelSelector.clearSelectedOptions();
        productChanged();
    }

    /**
     * Resets brand and line ids and the text, and clears the brand tree's selection so it opens
     * with nothing selected.
     */
    public void clearBrand() {
        controller.getProduct().productBrandId = 0;
        controller.getProduct().productLineId = 0;
        controller.getProduct().setBrandText("");
        frame.refreshValue(79);
        brandSelector.clearSelectedOptions();
        productChanged();
    }

    /**
     * The chosen price list comes back under ACTIVITY_RETURN_PRICELIST and is stored on the first
     * size.
     */
    public void showReturnPriceListSelection() {
        Intent priceListSelectionIntent = new Intent(this, PriceListSelectionActivity.class);
        priceListSelectionIntent.putExtra("isConfiguration", false);
        startActivityForResult(priceListSelectionIntent, ACTIVITY_RETURN_PRICELIST);
    }

    /**
     * Edits the print text of the first size's deposit info, so the product needs at least one
     * size; the result comes back under ACTIVITY_TEXT_PRINT.
     */
    public void showTextoPrintInput() {
        Intent keyboardIntent = new Intent(this, keyboardInputActivity.class);
        keyboardIntent.putExtra("caption", MsgCloud.getMessage("CouponText"));
        keyboardIntent.putExtra("isMemo", true);
        keyboardIntent.putExtra("defaultValue", controller.getProduct().getSizes().get(0).getDepositInfo().textToPrint);
        startActivityForResult(keyboardIntent, ACTIVITY_TEXT_PRINT);
    }
}
