/*
 * Shows a paged list of purchase-side document headers (purchases, purchase orders, transfers,
 * in-transit transfers, transfer orders, shrinkage and inventory documents) beside a viewer for
 * the selected document, with filtering, printing, email and return actions. Intent extras read in
 * onCreate set mode flags, and those flags choose the filter that is prepared, the loader call
 * that fills the page viewer and the option set of the options popup. Loaders and services report
 * back on other threads, so their callbacks post to the UI thread before touching views. Picking a
 * header loads the full document into lastSelDocument, which the print, email, return and option
 * actions read. Sub-screens for dates, providers, sellers, warehouses and text input are started
 * for a result, and onActivityResult writes their answers into the loader's filters and reloads.
 */
package icg.android.purchaseList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalPurchaseLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.pos.OnPosLoaderListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.cloud.central.events.OnPurchaseUpdatedListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.documentTransferReception.TransferReceptionActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.print.PrintManagement;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchase.PurchaseException;
import icg.android.purchase.logic.PurchaseService;
import icg.android.purchaseReturn.PurchaseReturnActivity;
import icg.android.saleList.DocumentOptionsPopup;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.android.warehouseSelection.WarehouseManager;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.LineSerialNumberSerializable;
import icg.tpv.entities.document.PdfDocumentPrintRequest;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so that the menus, popups, pager, loaders, print and mail
 * services all call back into this one activity; onMenuSelected uses the sender argument to tell
 * the main menu apart from the options popup.
 */
@AndroidEntryPoint
public class PurchaseListActivity extends Hilt_PurchaseListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
        OnPosLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnPosPopupEventListener, OnPrinterListener, OnShopPopupEventListener,
        OnDocumentViewerListener, OnMessageBoxEventListener, OnShopListLoaderListener, OnSelectorListener, OnPrintManagementListener,
        OnLocalDocumentLoaderListener, OnEMailServiceListener, ConnectionStatusListener, OnPurchaseUpdatedListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the literals 50, 304
     * and 424 are also used as request codes further down, so new codes must not reuse those
     * values.
     */
    private final int ACTIVITY_DATE_RANGE = 10;
    private final int ACTIVITY_PROVIDER_SELECTION = 11;
    private final int ACTIVITY_SELLER_SELECTION = 12;
    private final int ACTIVITY_ORIGIN_WAREHOUSE_SELECTION = 13;
    private final int ACTIVITY_DESTINATION_WAREHOUSE_SELECTION = 14;
    private final int ACTIVITY_DELIVERY_DATE_RANGE = 15;
    private final int CHANGE_DELIVERY_DATE = 16;
    private final int RECEIVE_TRANSFER = 17;
    /**
     * Return code passed to messageBox.show; onMessageBoxResult reloads the header list only when
     * a box shown with this code is closed.
     */
    private final int ACCEPT = 100;

    /**
     * Hilt fills these fields during super.onCreate, so they can be used only after that call. The
     * cloud loader also owns the purchase, transfer, shrinkage and inventory filters that the
     * filter panel shows and edits.
     */
    @Inject
    CloudDocumentLoader documentLoader;
    @Inject
    LocalPurchaseLoader localPurchaseLoader;
    @Inject
    PosLoader posLoader;
    @Inject
    ShopListLoader shopLoader;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    EMailService eMailService;
    @Inject
    DaoDynamicFields daoDynamicFields;
    @Inject
    DocumentApiController documentApiController;

    /**
     * Built at the end of onCreate; the provider, seller and warehouse selection methods use it to
     * decide whether an external selector handles the pick.
     */
    private SelectorController selectorController;
    private LayoutHelperPurchaseList layoutHelper;
    private WarehouseManager warehouseManager;

    private MainMenuPurchaseList mainMenu;
    private PurchaseHeaderPageViewer pageViewer;
    private Pager pager;
    private DocumentViewer documentViewer;
    private DocumentTypePopup documentTypePopup;
    private PosPopup posPopup;
    private ShopPopup shopPopup;
    private DocumentOptionsPopup documentOptionsPopup;
    private PurchaseFilterPanel filterPanel;
    private MessageBox messageBox;
    private NumericKeyboard keyboard;
    private NumberFilterPanel numberFilterPanel;
    private KeyboardPopup keyboardPopup;

    /**
     * Document currently shown in the viewer. loadDocument clears it before a request and
     * onDocumentLoaded sets it, so it is null while a load is in flight; print and email are
     * re-enabled only when a non-null document arrives.
     */
    private Document lastSelDocument;
    /**
     * Guids of the orders to show in totalized mode, passed by the caller and handed to
     * localPurchaseLoader.loadHeaders.
     */
    private DocumentGuidList orderIds;

    /**
     * Mode flags copied from the intent extras in onCreate; they stay false when the activity is
     * started without extras.
     */
    private boolean showNewButton;
    private boolean loadPurchaseOrders;
    private boolean loadTransfers;
    private boolean showInTransitTransfers;
    private String transferDocId;
    private boolean showTransferOrders;
    private boolean showShrinkageDocs;
    private boolean showInventoryDocs;
    private boolean showStockAdjustmentDocs;

    /**
     * Set by onDeliveryDateTimeChanged and consumed once by onDataSourceAssigned, so the same
     * document is reopened after the header list is reloaded.
     */
    private boolean reloadPreviousDocument;
    /**
     * Created in onCreate with the local connection settings; canOpenPurchase asks it whether the
     * selected document may still be modified.
     */
    PurchaseService purchaseService = null;
    /**
     * Shop picked in the shop popup; reset by showShopPosSelection and applied to the viewer only
     * after a POS is chosen.
     */
    private Shop currentShopSelected = null;
    /**
     * True only when the caller passed loadPurchaseOrders together with an orderIds extra; the
     * list then comes from the local loader and the filters are hidden.
     */
    private boolean isShowingTotalizedOrders = false;
    private boolean isSelectionMode = false;
    private boolean isProductSelectionMode = false;
    private boolean isRFIDReturn = false;
    private boolean showOnlyReturns = false;
    /**
     * When set, the back action in the main menu finishes the activity even while the document
     * viewer is expanded.
     */
    private boolean closeOnBack = false;
    /**
     * When set, onDataSourceAssigned opens the selected header even if the viewer is hidden, and
     * exit reports isTotalizing for the transfer and stock document modes.
     */
    private boolean loadLastDocument = false;

    /**
     * Starts with no pending reopen of a previous document.
     */
    public PurchaseListActivity() {
        reloadPreviousDocument = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because injected loaders and the inherited configuration and user are
        // used below.
        super.onCreate(savedInstanceState);

        warehouseManager = new WarehouseManager();
        // The service needs the local connection parameters before canOpenPurchase can query it.
        purchaseService = new PurchaseService();
        purchaseService.setConnectionParams(configuration.getLocalConfiguration());

        setContentView(R.layout.purchaselist);

        mainMenu = (MainMenuPurchaseList) findViewById(R.id.mainMenu);
        // Double menu mode depends on the screen set-up reported by isDoubleMenu.
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        mainMenu.setOnMenuSelectedListener(this);

        filterPanel = (PurchaseFilterPanel) findViewById(R.id.filterPanel);
        filterPanel.setActivity(this);

        numberFilterPanel = (NumberFilterPanel) findViewById(R.id.numberFilterPanel);
        numberFilterPanel.setActivity(this);

        pageViewer = (PurchaseHeaderPageViewer) findViewById(R.id.pageViewer);
        pageViewer.setOnCachedPageViewerEventListener(this);
        // Single selection means the page viewer passes one header at a time to onItemSelected.
        pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);

        pager = (Pager) findViewById(R.id.pager);
        pager.setOnPageSelectedListener(this);

        documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);
        // The viewer is given a design holding the shop header, document header, delivery,
        // provider, lines, subtotal and carriers parts; the shop's country code is set both on the
        // design and on the viewer.
        DocumentDesign design = new DocumentDesign();
        design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.DELIVERY, 0, "");
        design.addPart(DocumentDesignPartType.PROVIDER, 0, "");
        design.addPart(DocumentDesignPartType.LINES, 0, "");
        design.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        design.addPart(DocumentDesignPartType.CARRIERS, 0, "");
        design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();

        documentViewer.setDocumentDesign(design);
        documentViewer.setTouchIconVisible(true);
        documentViewer.setOnDocumentViewerListener(this);
        // Costs are hidden in the viewer unless the user holds permission 121; the same check
        // marks headers and loaded documents further down.
        documentViewer.setHideCostMode(!user.hasPermission(121));

        // The popups start hidden and are shown on demand; the options popup sends its picks to
        // onMenuSelected, like the main menu.
        documentTypePopup = (DocumentTypePopup) findViewById(R.id.documentTypePopup);
        documentTypePopup.setActivity(this);
        documentTypePopup.hide();

        posPopup = (PosPopup) findViewById(R.id.posPopup);
        posPopup.setOnPosPopupEventListener(this);
        posPopup.hide();

        shopPopup = (ShopPopup) findViewById(R.id.shopPopup);
        shopPopup.setOnShopPopupEventListener(this);
        shopPopup.hide();

        documentOptionsPopup = (DocumentOptionsPopup) findViewById(R.id.documentOptionsPopup);
        documentOptionsPopup.hide();
        documentOptionsPopup.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        // Listeners are registered before any load is started below, so the first results already
        // reach this activity.
        documentLoader.setOnCloudDocumentLoaderListener(this);
        documentLoader.setOnPurchaseUpdatedListener(this);
        posLoader.setOnPosLoaderListener(this);
        shopLoader.setOnShopListLoaderListener(this);
        eMailService.setOnEMailServiceListener(this);

        // The layout helper must exist before configureLayout or setVerticalLayout position the
        // views.
        layoutHelper = new LayoutHelperPurchaseList(this);
        
        Bundle params = getIntent().getExtras();
        // The number filter is laid out in portrait only when extras exist and none of the
        // shrinkage, inventory or stock adjustment flags is set; with no extras at all the value
        // is false.
        boolean shouldShowNumberFilterPanel = params != null
                && !params.getBoolean("showShrinkageDocs", false)
                && !params.getBoolean("showInventoryDocs", false)
                && !params.getBoolean("showStockAdjustmentDocs", false);

        // Landscape hands every view to the layout helper, while portrait computes bounds from a
        // table in setVerticalLayout.
        if (ScreenHelper.isHorizontal) configureLayout();
        else setVerticalLayout(shouldShowNumberFilterPanel);

        // With no extras this block is skipped and every flag keeps its false default, which is
        // plain purchase mode.
        if (params != null) {
            showNewButton = params.getBoolean("showNewButton", false);
            showOnlyReturns = params.getBoolean("showOnlyReturns", false);
            loadPurchaseOrders = params.getBoolean("loadPurchaseOrders", false);
            closeOnBack = params.getBoolean("closeOnBack", false);
            loadLastDocument = params.getBoolean("loadLastDocument", false);
            isRFIDReturn = params.getBoolean("isRFIDReturn", false);
            // Totalized mode needs both loadPurchaseOrders and an orderIds extra; it listens to
            // the local loader and hides both filter panels and the numeric keyboard, because that
            // list is fixed by the given guids.
            if (loadPurchaseOrders && params.containsKey("orderIds")) {
                orderIds = (DocumentGuidList) params.getSerializable("orderIds");
                isShowingTotalizedOrders = true;
                localPurchaseLoader.setListener(this);
                filterPanel.setVisibility(View.INVISIBLE);
                numberFilterPanel.setVisibility(View.INVISIBLE);
                keyboard.hide();
            }
            loadTransfers = params.getBoolean("loadTransfers", false);
            // Transfer mode is always written to the filter panel, including false, and transfers
            // get their own document type options in the type popup.
            filterPanel.setTransferMode(loadTransfers);
            if (loadTransfers)
                documentTypePopup.initializeTransfersOptions(getContext());

            // A non-empty transfer id combined with loadTransfers makes onCreate open that single
            // transfer instead of a header list.
            transferDocId = params.getString("TransferDocId");

            // The in-transit flag is read only when the key is present, and only a true value
            // switches the filter panel to its receive mode.
            if (params.containsKey("showPendingTransfers")) {
                showInTransitTransfers = params.getBoolean("showPendingTransfers", false);
                if (showInTransitTransfers)
                    filterPanel.setInTransitReceiveTransferMode();
            }
            
            showTransferOrders = params.getBoolean("transferOrder", false);
            if (showTransferOrders)
                filterPanel.setTransferOrderMode(); 
            
            // Shrinkage, inventory and stock adjustment extras all put the filter panel in the
            // same shrinkage mode and hide the number filter; a missing key leaves the flag false.
            if (params.containsKey("showShrinkageDocs")) {
                showShrinkageDocs = params.getBoolean("showShrinkageDocs", false);
                if (showShrinkageDocs) {
                    filterPanel.setShrinkageMode();
                    numberFilterPanel.setVisibility(View.INVISIBLE);
                }
            } else
                showShrinkageDocs = false;

            if (params.containsKey("showInventoryDocs")) {
                showInventoryDocs = params.getBoolean("showInventoryDocs", false);
                if (showInventoryDocs) {
                    filterPanel.setShrinkageMode();
                    numberFilterPanel.setVisibility(View.INVISIBLE);
                }
            } else
                showInventoryDocs = false;
            if (params.containsKey("showStockAdjustmentDocs")) {
                showStockAdjustmentDocs = params.getBoolean("showStockAdjustmentDocs", false);
                if (showStockAdjustmentDocs) {
                    filterPanel.setShrinkageMode();
                    numberFilterPanel.setVisibility(View.INVISIBLE);
                }
            } else
                showStockAdjustmentDocs = false;
            // Selection modes change what a tap on the viewer does in onClick: return the document
            // or return its products.
            isSelectionMode = params.getBoolean("isSelectionMode", false);
            isProductSelectionMode = params.getBoolean("isProductSelectionMode", false);
        }

        // Only one option set is applied, checked in this order: RFID return first, then purchase
        // orders (with the totalized flag), then transfer orders, otherwise the normal purchase
        // options.
        if (isRFIDReturn)
            documentOptionsPopup.setRFIDReturnOptions();
        else if (loadPurchaseOrders) {
            documentOptionsPopup.setPurchaseOrderOptions(user, configuration, isShowingTotalizedOrders);
        } else if (showTransferOrders) {
            documentOptionsPopup.setTransferOrderOptions();
        } else
            documentOptionsPopup.setPurchaseOptions(user, configuration);

        // Filters are prepared before any load so the loader reads the dates, shop and POS values
        // set there.
        initializeFilters();
        loadShopInfo();
        // In-transit mode replaces the normal menu options, including the New button.
        if (showInTransitTransfers) {
        	mainMenu.setInTransitReceiveTransferMode();
        } else
        	mainMenu.setOptions(showNewButton, isShowingTotalizedOrders, ScreenHelper.isHorizontal);

        // Mode flags are checked in a fixed order: shrinkage first, then in-transit, then a single
        // transfer by id, totalized orders, inventory and transfer orders; any other combination,
        // stock adjustment included, loads through loadHeaders.
        if (showShrinkageDocs)
            loadShrinkageDocs();
        else if (showInTransitTransfers) {
            loadInTransitTransfers();
        } else {
            if (loadTransfers && transferDocId != null && !transferDocId.isEmpty())
                loadSelectedTransfer();
            else if (isShowingTotalizedOrders)
                loadTotalizedOrderHeaders();
            else if (showInventoryDocs)
                loadInventoryDocs();
            else if (showTransferOrders)
                loadTransferOrders();
            else
                loadHeaders();
        }
        // Under a controller license with non-zero shop level access the shop list is loaded so a
        // shop can be picked before a POS; otherwise only the POS list is loaded, the same
        // condition showShopPosSelection uses.
        if (configuration.isControllerLicense() && user.getShopLevelAccess() != 0)
            loadShopList();
        else
            loadPosList();

        // Provider selection is passed as the result id used when the external selector answers
        // through onActivityResult.
        selectorController = SelectorController.generateSelector(this, configuration, user, ACTIVITY_PROVIDER_SELECTION, this, documentApiController);
    }

    /**
     * Portrait layout: the helper places the fixed views, then a table sets bounds for the menu,
     * the filter panels, the list and the pager.
     */
    private void setVerticalLayout(boolean showNumberFilterPanel) {
        layoutHelper.assignMainMenu(mainMenu);
        layoutHelper.assignNumericKeyboard(keyboard);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboard.setDefaultLayout();
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setDocumentTypePopup(documentTypePopup);
        layoutHelper.setOptionsPopup(documentOptionsPopup);
        layoutHelper.centerPopup(posPopup);
        layoutHelper.centerPopup(shopPopup);

        // Two columns (56% and the rest) and four rows: 90 and 98 scaled units, a fill row, then
        // 310 scaled units for the filter panel at the bottom.
        CustomTable table = new CustomTable();
        table.addPercentageColumn(56.0, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(90), 0, 0)
                .addRow(ScreenHelper.scale(98), 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(310), 0, 0)
                .calculateLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        // The menu takes the top row across both columns, and the number filter takes the 98-unit
        // row below it when shown.
        mainMenu.setVerticalLayout(table.getCellBounds(0, 0, 2, 1));
        if (showNumberFilterPanel)
            numberFilterPanel.setVerticalMobileLayout(table.getCellBounds(0, 1, 2, 1));
        // The filter panel sits in the bottom row of the first column with a scaled top margin of
        // 10.
        filterPanel.setVerticalMobileLayout(table.getCellBounds(0, 3, 1, 1, 0, ScreenHelper.getScaled(10), 0, 0));

        CustomTable table2 = new CustomTable();
        // The list area is split again, 95% width for the page viewer and the rest for the pager;
        // when the number filter is hidden the area starts one row higher and spans two rows,
        // taking over the row the panel would have used.
        table2.addPercentageColumn(95.0, 0, 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .calculateLayout(table.getCellBounds(0, showNumberFilterPanel ? 2 : 1, 2,  showNumberFilterPanel ? 1 : 2));
        pageViewer.setVerticalLayout(table2.getCellBounds(0, 0, 1, 1, 0, 0, 0, 0));
        pager.setVerticalLayout(table2.getCellBounds(1, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Clears the activity references handed to the filter panels and type popup in onCreate and
     * turns off transfer mode; the null check covers an onCreate that did not reach those views.
     */
    @Override
    protected void onDestroy() {
        if (filterPanel != null && documentTypePopup != null && numberFilterPanel != null) {
        	filterPanel.setActivity(null);
        	filterPanel.setTransferMode(false);
            documentTypePopup.setActivity(null);
            numberFilterPanel.setActivity(null);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // ConnectionStatus.INSTANCE is shared, so the activity registers itself again whenever it
        // comes to the foreground and then redraws the connection display.
        ConnectionStatus.INSTANCE.setListener(this);
        if (mainMenu != null)
            mainMenu.refreshConnectionDisplay();
        super.onResume();
    }

    /**
     * Main menu ids and options popup ids are separate numbers, so the sender is checked before
     * the switch.
     */
    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (sender == mainMenu) {
            switch (menuId) {
                // Any main menu id not listed below, such as back, first collapses an expanded
                // viewer and restores the list buttons; only when the viewer is collapsed or
                // closeOnBack is set does it leave the screen.
                default:
                    if (layoutHelper.isDocumentViewerExpanded() && !this.closeOnBack) {
                        updateButtons(false);
                        documentOptionsPopup.hide();
                        layoutHelper.hideDocumentViewer();
                    } else {
                        exit();
                    }
                    break;
                // 1002 and 3 are the same menu items that lockEmailButton and lockPrintButton
                // disable while no document is loaded.
                case 1002:
                    requestEmail();
                    break;
                case 3:
                    printDocument();
                    break;
                // Refresh reloads the list for the current mode; inventory and totalized modes
                // take the final branch and load through loadHeaders.
                case 1001:
                    if (showInTransitTransfers) {
                        loadInTransitTransfers();
                    } else if (showTransferOrders) {
                        loadTransferOrders();
                    } else if (showShrinkageDocs) {
                        loadShrinkageDocs();
                    } else
                        loadHeaders();
                    break;
                // Tells the caller to create a new document instead of returning one.
                case 8:
                    Intent result = new Intent();
                    result.putExtra("createNewDoc", true);

                    setResult(RESULT_OK, result);
                    finish();
                    break;
            }
        } else if (sender == documentOptionsPopup) {
            switch (menuId) {
                case 1:
                    returnDocument();
                    break;
                case 4:
                    showDocumentTraking();
                    break;
                case 6:
                    requestEmail();
                    break;
                // The delivery date can be changed only when canOpenPurchase allows it; the date
                // screen is opened as a single-date picker with the week, month, quarter and year
                // shortcuts turned off.
                case 18:
                    if (canOpenPurchase()) {
                        Intent intent = new Intent(this, DateSelectionActivity.class);
                        intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
                        intent.putExtra("showWeek", false);
                        intent.putExtra("showMonth", false);
                        intent.putExtra("showQuarter", false);
                        intent.putExtra("showYear", false);
                        intent.putExtra("rangeMode", false);
                        startActivityForResult(intent, CHANGE_DELIVERY_DATE);
                    } else
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantModifyDeliveryDate"));
                    break;
                // Returns the selected document id to the caller, which handles the transfer.
                case 28:
                    returnDocumentToTransfer();
                    break;
                // A provider id of 0 blocks the action; otherwise the cloud id is returned, and
                // isReturn is added when the amount is negative or the header is a delivery return
                // with documentTypeId 5.
                case 11:
                    if (this.lastSelDocument.getHeader().getProviderId() == 0) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProviderNotFound"));
                    } else {
                        Intent result2 = new Intent();
                        result2.putExtra("DocId", this.lastSelDocument.getHeader().documentCloudId);

                        if (this.lastSelDocument.isNegativeAmount() ||
                                (this.lastSelDocument.getHeader().isPurchaseDeliveryReturn() && this.lastSelDocument.getHeader().documentTypeId == 5)) {
                            result2.putExtra("isReturn", true);
                        }
                        setResult(RESULT_OK, result2);
                        finish();
                    }
                    break;
                // Product and serial number actions need a loaded document with a header, so both
                // are skipped while a load is in flight.
                case 25:
                    if (this.lastSelDocument != null && this.lastSelDocument.getHeader() != null)
                        returnDocumentProducts();
                    break;
                case 24:
                    // When the loader has generated the serial numbers, onSerialNumbersGenerated
                    // reloads the same document.
                    if (this.lastSelDocument != null && this.lastSelDocument.getHeader() != null)
                        documentLoader.setSerialNumbersOfDocument(this.lastSelDocument.getHeader().documentCloudId);
                    break;
            }
        }
    }

    /**
     * Totalized mode, or loadLastDocument together with any transfer or stock document mode,
     * returns isTotalizing=true; e.g. loadLastDocument with loadTransfers returns that extra,
     * while plain purchase mode returns RESULT_OK with no data.
     */
    private void exit() {
        if (!isShowingTotalizedOrders && !(loadLastDocument &&
        		(loadTransfers || showShrinkageDocs || showInventoryDocs || showStockAdjustmentDocs))) {
        	setResult(RESULT_OK, null);
		} else {
			Intent result = new Intent();
			result.putExtra("isTotalizing", true);
			setResult(RESULT_OK, result);
		}
        finish();
    }

    /**
     * Hands the selected document id back to the caller and closes; nothing happens when no
     * document is loaded.
     */
    private void returnDocumentToTransfer() {
        if (lastSelDocument != null) {
            Intent result = new Intent();
            result.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * canOpenPurchase queries PurchaseService, so the whole check runs on a worker thread and
     * message boxes are posted back to the UI thread.
     */
    private void returnDocument() {
        Thread t = new Thread(() -> {
            if (lastSelDocument != null) {
                // Only documents with a positive net amount can be returned; zero or negative
                // amounts get the CantReturnDocumentType warning.
                if (lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) >  0) {
                    if (canOpenPurchase()) {
                        Intent intent = new Intent(this, PurchaseReturnActivity.class);
                        intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
                        intent.putExtra("isPurchaseOrder", loadPurchaseOrders);

                        // Request code 424 makes onActivityResult show a success box with the
                        // ACCEPT code, so closing it reloads the list.
                        startActivityForResult(intent, 424);
                    } else
                        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantNullifyDocument")));
                } else {
                    runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType")));
                }
            }
        });

        t.start();
    }

    /**
     * A state of 0 from the service means the purchase may be modified; a PurchaseException shows
     * its message on the UI thread and counts as not allowed.
     */
    private boolean canOpenPurchase() {
        try {
            return (purchaseService.canOpenPurchase(lastSelDocument.getHeader().documentCloudId).state == 0);
        } catch (PurchaseException e) {
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
            return false;
        }
    }

    /**
     * Opens tracking for the selected purchase; code 304 has no case in onActivityResult, so
     * nothing is reloaded afterwards.
     */
    private void showDocumentTraking() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, DocumentTrackingActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            intent.putExtra("isPurchase", true);

            startActivityForResult(intent, 304);
        }
    }

    /**
     * Prefills the input screen with the provider's email, or with an empty text when the header
     * has no provider; the answer comes back under code 50 and goes to sendEmail.
     */
    private void requestEmail() {
        if (lastSelDocument != null) {
            String currentEmail = (lastSelDocument.getHeader().provider == null) ? "" : lastSelDocument.getHeader().provider.getEmail();
            showKeyboardActivity(MsgCloud.getMessage("Email"), currentEmail);
        }
    }

    /**
     * Boxes shown without a return code do not match ACCEPT, so only the success box after a
     * return or nullification reloads the headers.
     */
    @Override
    public void onMessageBoxResult(int returnCode, boolean optionSelected, int dialogType) {
        if (returnCode == ACCEPT)
            loadHeaders();
    }

    /**
     * Landscape layout: the helper positions every view, including the panels and the list that
     * portrait places through its own table.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setNumberFilterPanel(numberFilterPanel);
        layoutHelper.setFilterPanel(filterPanel);
        layoutHelper.setPageViewer(pageViewer);
        layoutHelper.setPager(pager);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setDocumentTypePopup(documentTypePopup);
        layoutHelper.centerPopup(posPopup);
        layoutHelper.centerPopup(shopPopup);
        layoutHelper.setOptionsPopup(documentOptionsPopup);
    }

    /**
     * Prepares the filter for the current mode and shows it in the filter panel. The transfer and
     * transfer order branches return early and skip the shop, POS, contact and seller reset at the
     * end.
     */
    private void initializeFilters() {
    	DocumentFilter filter;

        // Totalized orders use no filter, so the panel is hidden and nothing else is set.
        if (isShowingTotalizedOrders) {
            filterPanel.setVisibility(View.INVISIBLE);
            return;
        } else if (loadPurchaseOrders) {
            // Purchase orders start with a 30-day window from today; e.g. today as the 1st gives
            // the 1st to the 31st.
            filter = documentLoader.getPurchaseOrderFilter();

            Date dateNow = DateUtils.getCurrentDate();
            Date dateAdd30Days = DateUtils.addDays(dateNow, 30);
            filter.setStartDate(dateNow);
            filter.setEndDate(dateAdd30Days);
        } else if (loadTransfers) {
            // Transfers start from the sale warehouse as origin; its name is looked up on a worker
            // thread after warehouseManager.initialize, and the panel is refreshed back on the UI
            // thread once the name is known.
            filter = documentLoader.getTransferFilter(transferDocId);
            filter.originWarehouseId = configuration.getSaleWarehouseId();

            final DocumentFilter mFilter = filter;

            new Thread(() -> {
                warehouseManager.initialize(configuration, user);
                int warehouseId = configuration.getSaleWarehouseId();
                String warehouseName = warehouseManager.getWarehouseName(warehouseId);
                mFilter.originWarehouseName = warehouseName;

                runOnUiThread(() -> filterPanel.refreshFilters(mFilter));
            }).start();

            return;
        } else if (showInTransitTransfers) {
            // In-transit transfers use the transfer filter marked as transit, optionally limited
            // to returns, with today as both start and end.
            filter = documentLoader.getTransferFilter(transferDocId);
        	filter.isTransitTransfers = true;
            filterPanel.refreshFilters(filter);
            if (showOnlyReturns)
                filter.showOnlyReturns = true;
            filter.setStartDate(DateUtils.getCurrentDate());
            filter.setEndDate(DateUtils.getCurrentDate());
        } else if (showTransferOrders) {
            // Transfer orders get their filter for the sale warehouse and resolve the warehouse
            // name on a worker thread, in the same way as transfers.
            filter = documentLoader.getTransferOrderFilter(configuration.getSaleWarehouseId());

            final DocumentFilter mFilter = filter;

            new Thread(() -> {
                warehouseManager.initialize(configuration, user);
                int warehouseId = configuration.getSaleWarehouseId();
                String warehouseName = warehouseManager.getWarehouseName(warehouseId);
                mFilter.originWarehouseName = warehouseName;

                runOnUiThread(() -> filterPanel.refreshFilters(mFilter));
            }).start();
            
            return;
        } else {
        	// Shrinkage, inventory and plain purchases each use their own filter, covering only
        	// today.
        	if (showShrinkageDocs)
        		filter = documentLoader.getShrinkageFilter();
        	else if (showInventoryDocs)
        		filter = documentLoader.getInventoryFilter();
        	else
        		filter = documentLoader.getPurchaseFilter();
        	if (showOnlyReturns)
        		filter.showOnlyReturns = true;
            filter.setStartDate(DateUtils.getCurrentDate());
            filter.setEndDate(DateUtils.getCurrentDate());
        }

        // Common reset: the current shop, and -1 for POS, contact and seller, which is the value
        // the clear methods also use for no filter.
        filter.shopId = configuration.getShop().shopId;
        filter.posId = -1;
        filter.setContactId(-1);
        filter.setSellerId(-1);
        filterPanel.refreshFilters(filter);
    }

    /**
     * Any error while setting the shop on the viewer is shown as a warning instead of stopping
     * onCreate.
     */
    private void loadShopInfo() {
        try {
            Shop shop = configuration.getShop();
            documentViewer.setShopInfo(shop);
        } catch (Exception ex) {
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        }
    }

    /**
     * Loads the shops allowed by the user's shop level; the list arrives in onShopListLoaded.
     */
    private void loadShopList() {
        shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
    }

    /**
     * Loader callbacks arrive off the UI thread, so the popup is filled through runOnUiThread.
     */
    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        runOnUiThread(() -> shopPopup.setShopList(shopList));
    }

    private void loadPosList() {
        posLoader.loadPosList();
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        runOnUiThread(() -> posPopup.setPosList(posList));
    }

    /**
     * Requires the cloud server; when it is offline only a toast is shown and the current list
     * stays. Otherwise the viewer is collapsed, the list and viewer are cleared, and the first
     * page (offset 0) is requested; the result comes back through onHeadersLoaded.
     */
    private void loadHeaders() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            layoutHelper.hideDocumentViewer();
            showProgressDialog();

            documentOptionsPopup.hide();
            pageViewer.clear();
            documentViewer.clear();
            documentLoader.loadPurchaseHeaders(0, pageViewer.getItemsToLoadPerPage());
        } else
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
    }

    /**
     * Same flow as loadHeaders, but the first page is taken from the in-transit transfer headers.
     */
    private void loadInTransitTransfers() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            layoutHelper.hideDocumentViewer();
            showProgressDialog();

            documentOptionsPopup.hide();
            pageViewer.clear();
            documentViewer.clear();
            documentLoader.loadInTransitTransferHeaders(0, pageViewer.getItemsToLoadPerPage());

        } else
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
    }

    /**
     * Same flow as loadHeaders for transfer order headers.
     */
    private void loadTransferOrders() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            layoutHelper.hideDocumentViewer();
            showProgressDialog();

            documentOptionsPopup.hide();
            pageViewer.clear();
            documentViewer.clear();
            documentLoader.loadTransferOrderHeaders(0, pageViewer.getItemsToLoadPerPage());

        } else
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
    }


    /**
     * Loads the single transfer named in the extras without checking the connection, and opens the
     * viewer so the document appears once the list is assigned.
     */
    private void loadSelectedTransfer() {
        layoutHelper.hideDocumentViewer();
        showProgressDialog();

        documentOptionsPopup.hide();
        pageViewer.clear();
        documentViewer.clear();
        documentLoader.loadSelectedTransfer();

        if (!layoutHelper.isDocumentViewerVisible)
            layoutHelper.showDocumentViewer();
    }
    
    /**
     * Totalized orders come from the local loader and are limited to the given order ids, so no
     * connection check is made.
     */
    private void loadTotalizedOrderHeaders() {
        layoutHelper.hideDocumentViewer();
        showProgressDialog();

        documentOptionsPopup.hide();
        pageViewer.clear();
        documentViewer.clear();
        localPurchaseLoader.loadHeaders(0, pageViewer.getItemsToLoadPerPage(), orderIds);        
    }
    
    /**
     * Same flow as loadHeaders, reading shrinkage documents.
     */
    private void loadShrinkageDocs() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            layoutHelper.hideDocumentViewer();
            showProgressDialog();

            documentOptionsPopup.hide();
            pageViewer.clear();
            documentViewer.clear();
            documentLoader.loadShrinkageDocs(0, pageViewer.getItemsToLoadPerPage());

        } else
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
    }
    
    /**
     * Same flow as loadHeaders, reading inventory documents.
     */
    private void loadInventoryDocs() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            layoutHelper.hideDocumentViewer();
            showProgressDialog();

            documentOptionsPopup.hide();
            pageViewer.clear();
            documentViewer.clear();
            documentLoader.loadInventoryDocs(0, pageViewer.getItemsToLoadPerPage());

        } else
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
    }

    /**
     * The page viewer asks for further pages by offset and count; they are requested through
     * loadPurchaseHeaders.
     */
    @Override
    public void onPageRequested(CachedPageViewer pageViewer, int offset, int count) {
        documentLoader.loadPurchaseHeaders(offset, count);
    }

    /**
     * Both header callbacks end in onHeadersLoaded, so cloud and local results are handled the
     * same way.
     */
    @Override
    public void onDocHeadersLoaded(List<DocumentHeader> headers, int offset, int count, int totalItems) {
        onHeadersLoaded(headers, offset, count, totalItems);
    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headers, int offset, int count, int totalItems) {
        // Hides the progress dialog started by the load methods, marks each header to hide costs
        // unless permission 121 is held, then hands the page and total count to the page viewer.
        runOnUiThread(() -> {
            hideProgressDialog();
            for (DocumentHeader header : headers)
                header.isHiddenCost = !user.hasPermission(121);

            pageViewer.setDataSource(offset, totalItems, headers);
        });
    }

    /**
     * Called after the page viewer takes new data; the pager gets the page count, then one of
     * three paths runs. A pending delivery date change reopens lastSelDocument once. No selection,
     * or a hidden viewer without loadLastDocument, clears the viewer and locks print and email.
     * Otherwise the selected header is loaded, first opening the viewer when loadLastDocument asks
     * for it.
     */
    @Override
    public void onDataSourceAssigned(CachedPageViewer pageViewer, int totalPages, Object selectedItem) {
        pager.setPages(totalPages);

        if (reloadPreviousDocument && lastSelDocument != null) {
            loadDocument(lastSelDocument.getHeader());
            reloadPreviousDocument = false;
        } else if (selectedItem == null || (!layoutHelper.isDocumentViewerVisible && !loadLastDocument)) {
            lockButtons();
            lastSelDocument = null;
            documentViewer.clear();
        } else {
            DocumentHeader docHeader = (DocumentHeader) selectedItem;

            if(loadLastDocument && !layoutHelper.isDocumentViewerVisible) layoutHelper.showDocumentViewer();
            loadDocument(docHeader);
        }
    }

    /**
     * The pager counts pages from 1 and the page viewer from 0, so page 3 becomes index 2;
     * onPageChanged converts back.
     */
    @Override
    public void onPageSelected(Object sender, int pageNumber) {
        pageViewer.moveToPageIndex(pageNumber - 1);
    }

    /**
     * Small portrait screens use the range picker, other screens the general date screen; both
     * answer under ACTIVITY_DATE_RANGE.
     */
    public void showDateSelection() {
        Intent intent = ScreenHelper.isSmallVertical(configuration) ?
                new Intent(this, DateRangeSelectionActivity.class) :
                new Intent(this, DateSelectionActivity.class);
        startActivityForResult(intent, ACTIVITY_DATE_RANGE);
    }

    /**
     * Same choice of picker as showDateSelection, answering under ACTIVITY_DELIVERY_DATE_RANGE.
     */
    public void showDeliveryDateSelection() {
        Intent intent = ScreenHelper.isSmallVertical(configuration) ?
                new Intent(this, DateRangeSelectionActivity.class) :
                new Intent(this, DateSelectionActivity.class);
        startActivityForResult(intent, ACTIVITY_DELIVERY_DATE_RANGE);
    }

    /**
     * Type 3 asks the selector for providers. When the selector handles the pick a progress dialog
     * is shown until onActivityResult answers; otherwise the provider list screen is opened.
     */
    public void showProviderSelection() {
        selectorController.setType(3);
        selectorController.setActivityResultId(ACTIVITY_PROVIDER_SELECTION);

        if (selectorController.handleSelection()) {
            showProgressDialog();
            return;
        } else {
            Intent intent = new Intent(this, ProviderSelectionActivity.class);
            startActivityForResult(intent, ACTIVITY_PROVIDER_SELECTION);
        }

    }

    /**
     * A contact id of -1 removes the provider filter; the panel is refreshed and the list
     * reloaded.
     */
    public void clearProviderFilter() {
        documentLoader.getPurchaseFilter().setContactId(-1);
        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
        loadHeaders();
    }

    /**
     * Type 2 asks the selector for sellers; without an external selector the seller list screen is
     * opened.
     */
    public void showSellerSelection() {
        selectorController.setType(2);
        selectorController.setActivityResultId(ACTIVITY_SELLER_SELECTION);

        if (selectorController.handleSelection()) {
            showProgressDialog();
            return;
        } else {
            Intent intent = new Intent(this, SellerListActivity.class);
            startActivityForResult(intent, ACTIVITY_SELLER_SELECTION);
        }
    }

    /**
     * A seller id of -1 removes the seller filter.
     */
    public void clearSellerFilter() {
        documentLoader.getPurchaseFilter().setSellerId(-1);
        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
        loadHeaders();
    }

    /**
     * Only the result id is changed here; the selector keeps the type it was last given.
     */
    public void showOriginWarehouseSelection() {
        selectorController.setActivityResultId(ACTIVITY_ORIGIN_WAREHOUSE_SELECTION);

        if (selectorController.handleSelection()) {
            showProgressDialog();
            return;
        } else {
            Intent intent = new Intent(this, WarehouseSelectionActivity.class);
            startActivityForResult(intent, ACTIVITY_ORIGIN_WAREHOUSE_SELECTION);
        }
    }

    /**
     * Clears the origin warehouse with -1 and reloads the list matching the current mode.
     */
    public void clearOriginWarehouseFilter() {
        documentLoader.getTransferFilter().originWarehouseId = -1;
        filterPanel.refreshFilters(documentLoader.getTransferFilter());
        if (showTransferOrders) loadTransferOrders();
        else if (showInTransitTransfers) loadInTransitTransfers();
        else loadHeaders();
    }

    /**
     * Same flow as the origin warehouse, answering under the destination code.
     */
    public void showDestinationWarehouseSelection() {
        selectorController.setActivityResultId(ACTIVITY_DESTINATION_WAREHOUSE_SELECTION);

        if (selectorController.handleSelection()) {
            showProgressDialog();
            return;
        } else {
            Intent intent = new Intent(this, WarehouseSelectionActivity.class);
            startActivityForResult(intent, ACTIVITY_DESTINATION_WAREHOUSE_SELECTION);
        }
    }

    /**
     * Clears the destination warehouse with -1 and reloads the list matching the current mode.
     */
    public void clearDestinationWarehouseFilter() {
        documentLoader.getTransferFilter().destinationWarehouseId = -1;
        filterPanel.refreshFilters(documentLoader.getTransferFilter());
        if (showInTransitTransfers) loadInTransitTransfers();
        else if (showTransferOrders) loadTransferOrders();
        else loadHeaders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        long startDate, endDate;
        int id;
        String name;

        // Results other than RESULT_OK are ignored, except a cancelled delivery date picker, which
        // clears that range below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_DATE_RANGE:
                    // Missing extras default to 0, which gives the epoch date.
                    startDate = intent.getLongExtra("startDate", 0);
                    endDate = intent.getLongExtra("endDate", 0);
                    // The dates are stored on the purchase filter; the mode then chooses which
                    // filter the panel shows and which list is reloaded.
                    documentLoader.getPurchaseFilter().setStartDate(new Date(startDate));
                    documentLoader.getPurchaseFilter().setEndDate(new Date(endDate));

                    if (showShrinkageDocs) {
                    	filterPanel.refreshFilters(documentLoader.getShrinkageFilter());
                        loadShrinkageDocs();
                    }
                    else if (showInTransitTransfers) {
                    	filterPanel.refreshFilters(documentLoader.getTransferFilter());
                        loadInTransitTransfers();
                    }
                    else if (showTransferOrders) {
                    	filterPanel.refreshFilters(documentLoader.getTransferFilter());
                        loadTransferOrders();
                    }
                    else {
                        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
                        loadHeaders();
                    }

                    break;
                case ACTIVITY_PROVIDER_SELECTION:
                    // Closes the progress dialog started when the external selector took the
                    // provider pick.
                    hideProgressDialog();
                    id = intent.getIntExtra("providerId", 0);
                    name = intent.getStringExtra("providerName");
                    documentLoader.getPurchaseFilter().setContactId(id);
                    documentLoader.getPurchaseFilter().contactName = name;
                    filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
                    loadHeaders();
                    break;
                case ACTIVITY_SELLER_SELECTION:
                    id = intent.getIntExtra("sellerId", 0);
                    name = intent.getStringExtra("sellerName");
                    documentLoader.getPurchaseFilter().setSellerId(id);
                    documentLoader.getPurchaseFilter().sellerName = name;
                    filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
                    loadHeaders();
                    break;
                case ACTIVITY_ORIGIN_WAREHOUSE_SELECTION:
                    id = intent.getIntExtra("warehouseId", 0);
                    name = intent.getStringExtra("name");
                    documentLoader.getTransferFilter().originWarehouseId = id;
                    documentLoader.getTransferFilter().originWarehouseName = name;
                    filterPanel.refreshFilters(documentLoader.getTransferFilter());
                    if (showInTransitTransfers) loadInTransitTransfers();
                    else if (showTransferOrders) loadTransferOrders();
                    else loadHeaders();
                    break;
                case ACTIVITY_DESTINATION_WAREHOUSE_SELECTION:
                    id = intent.getIntExtra("warehouseId", 0);
                    name = intent.getStringExtra("name");
                    documentLoader.getTransferFilter().destinationWarehouseId = id;
                    documentLoader.getTransferFilter().destinationWarehouseName = name;
                    filterPanel.refreshFilters(documentLoader.getTransferFilter());
                    if (showInTransitTransfers) loadInTransitTransfers();
                    else if (showTransferOrders) loadTransferOrders();
                    else loadHeaders();
                    break;
                case ACTIVITY_DELIVERY_DATE_RANGE:
                    // Sets the delivery date range on the purchase filter and reloads purchases.
                    startDate = intent.getLongExtra("startDate", 0);
                    endDate = intent.getLongExtra("endDate", 0);
                    documentLoader.getPurchaseFilter().setStartDeliveryDate(new Date(startDate));
                    documentLoader.getPurchaseFilter().setEndDeliveryDate(new Date(endDate));

                    filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
                    loadHeaders();
                    break;
                case CHANGE_DELIVERY_DATE:
                    // Both dates are stripped of their time before comparing, so today is accepted
                    // and any earlier day shows DateNotCorrect; accepted dates are saved and the
                    // loader is asked to store the change.
                    if(lastSelDocument != null) {
                        startDate = intent.getLongExtra("startDate", 0);
                        Date date = DateUtils.getDateWithoutTime(new Date(startDate));
                        Date today = DateUtils.getDateWithoutTime(new Date());
                        if(date.getTime() >= today.getTime()) {
                            lastSelDocument.getHeader().setDeliveryDate(date);
                            documentLoader.changeDeliveryDate(lastSelDocument);
                        }
                        else {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                        }
                    }
                    break;
                case 424:
                    // Shown with ACCEPT so that closing the box reloads the list; purchase orders
                    // say nullified, other purchases say returned.
                    if(loadPurchaseOrders)
                        messageBox.show(ACCEPT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNullifiedWithSuccess"));
                    else
                        messageBox.show(ACCEPT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentReturnedWithSuccess"));
                    break;
                case 50:
                    // The address typed in the input screen opened by requestEmail is used to mail
                    // the selected document.
                    String value = intent.getStringExtra("value");
                    sendEmail(lastSelDocument, value);
                    break;
                // After a transfer is received the in-transit list is reloaded.
                case RECEIVE_TRANSFER:
                	loadInTransitTransfers();
                	break;
            }
        } else if (requestCode == ACTIVITY_DELIVERY_DATE_RANGE) {
            documentLoader.getPurchaseFilter().setStartDeliveryDate(null);
            documentLoader.getPurchaseFilter().setEndDeliveryDate(null);
            filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
            loadHeaders();
        }
    }

    /**
     * The popup starts from the transfer filter in transfer mode and from the purchase filter
     * otherwise.
     */
    public void showDocumentTypePopup() {
        if (loadTransfers)
            documentTypePopup.initialize(documentLoader.getTransferFilter());
        else
            documentTypePopup.initialize(documentLoader.getPurchaseFilter());
        documentTypePopup.show();
    }

    /**
     * Copies the chosen document types into the mode's filter, refreshes the panel and reloads
     * through loadHeaders.
     */
    public void setDocumentTypeFilters(DocumentFilter filter) {
        if (loadTransfers)  {
        	documentLoader.getTransferFilter().assignDocumentTypes(filter);
            filterPanel.refreshFilters(documentLoader.getTransferFilter());
        } else {
	        documentLoader.getPurchaseFilter().assignDocumentTypes(filter);
	        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
        }
        loadHeaders();
    }

    /**
     * Starts a fresh pick: the same license and shop level check as in onCreate decides whether a
     * shop is chosen before the POS.
     */
    public void showShopPosSelection() {
        this.currentShopSelected = null;
        if (!configuration.isControllerLicense() || user.getShopLevelAccess() == 0)
            showPosSelection();
        else
            showShopSelection();
    }

    /**
     * Shop selection needs the cloud server; offline only a toast is shown.
     */
    public void showShopSelection() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            shopPopup.show();
        } else {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The shop goes into the purchase filter and the POS loader; the POS popup is emptied and
     * reloaded for that shop, then shown so a POS can be picked.
     */
    @Override
    public void onShopSelected(Shop shop) {
        documentLoader.getPurchaseFilter().shopId = shop.shopId;
        posLoader.setShopId(shop.shopId);
        this.currentShopSelected = shop;
        posPopup.clearData();
        loadPosList();
        showPosSelection();
    }

    @Override
    public void onShopPopupClosed() {
    }

    /**
     * Shows the popup filled by onPosListLoaded.
     */
    public void showPosSelection() {
        posPopup.show();
    }

    /**
     * Stores the POS id and name in the purchase filter; a shop picked earlier in this flow is
     * applied to the viewer before the list reloads.
     */
    @Override
    public void onPosSelected(Pos pos) {
        documentLoader.getPurchaseFilter().posId = pos.posId;
        documentLoader.getPurchaseFilter().posName = pos.getPosName();
        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
        if(this.currentShopSelected != null) {
            documentViewer.setShopInfo(this.currentShopSelected);
        }
        loadHeaders();
    }

    @Override
    public void onPosPopupClosed() {
    }

    @Override
    public void onConnectionConfigChanged() {
    }

    /**
     * A POS id of -1 with an empty name removes the POS filter.
     */
    public void clearPosFilter() {
        documentLoader.getPurchaseFilter().posId = -1;
        documentLoader.getPurchaseFilter().posName = "";
        filterPanel.refreshFilters(documentLoader.getPurchaseFilter());
        loadHeaders();
    }

    //[ KeyboardPopup handling

    @Override
    public void onSoftKeyClicked(String key) {
        showNumericKeyboard();
        keyboardPopup.handleSoftKey(key);
    }

    /**
     * Only document number results are handled. The double is cut to an int, e.g. 12.9 becomes 12,
     * and values of 0 or less are ignored; a valid number is shown in the panel, stored in the
     * purchase filter, and the list for the current mode is reloaded.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean isAccepted) {
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            int documentNumber = (int) result.doubleValue;
            if (documentNumber > 0) {
                numberFilterPanel.setNumber(documentNumber);
                documentLoader.getPurchaseFilter().documentNumber = documentNumber;

                if (showInTransitTransfers)                    
                	loadInTransitTransfers();
                else if (showTransferOrders)                    
                	loadTransferOrders();
                else
	                loadHeaders();
            }
        }
    }

    /**
     * Hides the document type popup so the two popups are not open together.
     */
    public void showNumericKeyboard() {
        documentTypePopup.hide();
        if (!keyboardPopup.isVisible())
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
    }

    /**
     * A document number of -1 means no number filter; the list for the current mode is reloaded.
     */
    public void clearDocumentNumberFilter() {
        numberFilterPanel.clearNumber();
        documentLoader.getPurchaseFilter().documentNumber = -1;

        if (showInTransitTransfers)        
        	loadInTransitTransfers();
        else if (showTransferOrders)                
        	loadTransferOrders();
        else
        	loadHeaders();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///// Items view events methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemSelected(CachedPageViewer pageViewer, Object selectedItem, int itemIndex) {
        // Opens the viewer and loads the full document for the tapped header; a null item does
        // nothing.
        DocumentHeader header = (DocumentHeader) selectedItem;
        if (header != null) {
            layoutHelper.showDocumentViewer();
            loadDocument(header);
        }
    }

    /**
     * Hides the options popup, locks print and email, and clears the viewer and lastSelDocument
     * before asking for the document, so no action can run on the previous one. Totalized mode
     * reads the local store, in-transit mode loads a pending transfer, and every other mode loads
     * a purchase; the answer arrives in onDocumentLoaded.
     */
    private void loadDocument(DocumentHeader header){
        if(header != null){
            documentOptionsPopup.hide();
            lockButtons();

            documentViewer.setDocument(null);
            lastSelDocument = null;
            if (isShowingTotalizedOrders)
            	localPurchaseLoader.loadPurchase(header.getDocumentId());
            else if (showInTransitTransfers)            
            	documentLoader.loadPendingTransfer(header.getDocumentId(), false);            
            else
            	documentLoader.loadPurchase(header.getDocumentId());
        }
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A null document leaves the buttons locked and the viewer empty. Otherwise the buttons
        // are unlocked, costs are hidden without permission 121, and a price list id of 0 is
        // replaced by the first price list found in the lines before the document is shown.
        runOnUiThread(() -> {
            lastSelDocument = document;

            if (document != null) {
                unlockButtons();
                updateButtons(true);

                if (user != null)
                    document.getHeader().isHiddenCost = !user.hasPermission(121);
                if (document.getHeader().priceListId == 0)
                    document.getHeader().priceListId = document.getLines().getFirstPriceListId();

                documentViewer.setDocument(document);
            }
        });
    }

    @Override
    public void onException(Exception ex) {
        // Hides the progress dialog; an exception without a message is shown with its stack trace
        // so the warning is not empty.
        runOnUiThread(() -> {
            hideProgressDialog();

            String message = ex.getMessage();
            if (message == null)
                message = "Null pointer. \n" + Arrays.toString(ex.getStackTrace());
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///// Printer
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void printDocument() {
        if (configuration.isUsingFiscalPrinter()) {
            daoDynamicFields.loadAllDynamicFields(lastSelDocument, configuration.getLocalConfiguration().customerId, configuration.getShop());
        }

        lockPrintButton();

        PrintResult result;
        if (lastSelDocument.getHeader().hasTicketToPrint())
            result = PrintManagement.printRawDocument(lastSelDocument.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
        else
            result = PrintManagement.printDocument(this, lastSelDocument, configuration, true);

        if (!result.isPrintJobOK())
            messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());

        new Handler().postDelayed(this::unlockPrintButton, 1000);
    }

    /**
     * Only connection failures, missing paper and errors are reported; any other status is
     * ignored.
     */
    @Override
    public void onPrintFinished(PrintResult result) {
        runOnUiThread(() -> {
            switch (result.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Print and email are locked and unlocked together while a document loads.
     */
    private void lockButtons() {
        lockPrintButton();
        lockEmailButton();
    }

    private void unlockButtons() {
        unlockPrintButton();
        unlockEmailButton();
    }


    /**
     * Item 3 is the print entry handled in onMenuSelected.
     */
    private void lockPrintButton() {
        mainMenu.setItemEnabled(3, false);
    }

    @Override
    public void unlockPrintButton() {
        mainMenu.setItemEnabled(3, true);
    }

    /**
     * Item 1002 is the email entry handled in onMenuSelected.
     */
    private void lockEmailButton() {
        mainMenu.setItemEnabled(1002, false);
    }

    private void unlockEmailButton() {
        mainMenu.setItemEnabled(1002, true);
    }

    /**
     * Only portrait outside in-transit mode swaps menu options: a shown document gets the document
     * options, and collapsing the viewer restores the list options from onCreate (false matches
     * isHorizontal here).
     */
    private void updateButtons(boolean isComplete) {
        if (!ScreenHelper.isHorizontal && !showInTransitTransfers) {
            if (isComplete)
                mainMenu.setOptions(false, true, true);
            else
                mainMenu.setOptions(showNewButton, isShowingTotalizedOrders, false);
        }
    }

    /**
     * Tap on the document viewer. Selection modes hand the document or its products back to the
     * caller; in-transit mode opens reception; otherwise the options popup is enabled for the
     * document and brought to the front, except for transfers and shrinkage documents, and never
     * while no document is loaded.
     */
    @Override
    public void onClick(Object sender) {
        if (isSelectionMode)
            returnSelectedDocument();
        else if (isProductSelectionMode)
            returnDocumentProducts();
        else if (showInTransitTransfers) {
        	receiveTransfer();
        } else {
        	if (lastSelDocument != null && !loadTransfers && !showShrinkageDocs) {
                documentOptionsPopup.enablePurchaseOptions(lastSelDocument, !isShowingTotalizedOrders);
                documentOptionsPopup.bringToFront();
                documentOptionsPopup.show();
        	}
        }
    }

    /**
     * Returns the selected document id and closes; nothing happens when no document is loaded.
     */
    private void returnSelectedDocument() {
        if (lastSelDocument != null) {
            Intent result = new Intent();
            result.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * The product, size and unit lists get one entry per line in the same order, so index i refers
     * to the same line in all three. The serial number list gets entries only for lines that have
     * serials, so its indexes do not match; each entry carries its productSizeId instead.
     */
    private void returnDocumentProducts() {
        if (lastSelDocument != null) {
            ArrayList<Integer> productIds = new ArrayList<Integer>();
            ArrayList<Integer> productSizeIds = new ArrayList<Integer>();
            ArrayList<Double> units = new ArrayList<Double>();
            ArrayList<String> serializedSerialNumbers = new ArrayList<String>();

            for (DocumentLine line : lastSelDocument.getLines()) {
                productIds.add(line.productId);
                productSizeIds.add(line.productSizeId);
                units.add(line.getUnits());

                if (!line.getLineSerialNumbers().isEmpty()) {
                    LineSerialNumberSerializable serializableSerialNumber = new LineSerialNumberSerializable();
                    serializableSerialNumber.productSizeId = line.productSizeId;

                    // Each serial record adds its units; the serial number and batch are added
                    // only when non-empty, so the units list can be longer than the serial list.
                    for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
                        if (!serialNumber.getSerialNumber().isEmpty())
                            serializableSerialNumber.serialNumbers.add(serialNumber.getSerialNumber());
                        if (!serialNumber.getBatchNumber().isEmpty()) {
                            ProductBatch batch = new ProductBatch();
                            batch.setName(serialNumber.getBatchNumber());
                            batch.setExpirationDate(serialNumber.getExpirationDate());
                            serializableSerialNumber.batches.add(batch);
                        }
                        serializableSerialNumber.units.add(serialNumber.units);
                    }
                    // A line whose serials fail to serialize is left out of the result without an
                    // error.
                    try {
                        String serialized = serializableSerialNumber.serialize();
                        serializedSerialNumbers.add(serialized);
                    } catch (Exception ex) {

                    }
                }
            }

            Intent result = new Intent();
            result.putIntegerArrayListExtra("productIds", productIds);
            result.putIntegerArrayListExtra("productSizeIds", productSizeIds);
            result.putExtra("units", units);
            result.putStringArrayListExtra("serialNumbers", serializedSerialNumbers);

            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Portrait opens the transfer reception screen and landscape the document receive screen; both
     * answer under RECEIVE_TRANSFER, which reloads the in-transit list.
     */
    private void receiveTransfer() {
    	Thread t = new Thread(() -> {
            if (lastSelDocument != null) {
                String documentId = lastSelDocument.getHeader().getDocumentId().toString();

                Intent intent;
                if (!ScreenHelper.isHorizontal)
                	intent = new Intent(this, TransferReceptionActivity.class);
                else
                	intent = new Intent(this, DocumentReceiveActivity.class);
                intent.putExtra("documentId", documentId);
                startActivityForResult(intent, RECEIVE_TRANSFER);
            }
        });
        t.start();
    }

    @Override
    public void onPageChanged(CachedPageViewer pageViewer, int pageIndex) {
        // Converts the page viewer's 0-based index to the pager's 1-based page.
        pager.setCurrentPage(pageIndex + 1);
    }

    @Override
    public void showMessage(String title, String description) {
        runOnUiThread(() -> messageBox.show(title, description));
    }

    /**
     * Builds the file name from series and number, e.g. series "A" and number 15 give "A-15", and
     * a null series gives "15". With a print template set for the document type, a PDF request is
     * mailed; otherwise the document is drawn as a 1024-wide JPG image. The progress dialog stays
     * up until onEmailSent or onEmailSendFailed.
     */
    public void sendEmail(Document document, String emailAddress) {

      String documentName = (document.getHeader().getSerie() == null ? "" : (document.getHeader().getSerie() + "-")) + document.getHeader().number;

      dataProvider.extractDataFromDocument(document);
      int templateId = configuration.getPosTypeConfiguration().getPrintTemplateForDocType(document.getHeader().documentTypeId);
      if (templateId > 0) {
          // A printed subtotal is sent as document type 22, which sets isSubtotal on the request;
          // other documents keep their own type.
          int documentTypePdf = document.getHeader().isPrintedSubtotal? 22 : document.getHeader().documentTypeId;
          PdfDocumentPrintRequest documentRequest = new PdfDocumentPrintRequest();
          documentRequest.guid = document.getHeader().getDocumentId().toString();
          documentRequest.languageId = configuration.getShop().languageId;
          documentRequest.numCopies = configuration.getNumberOfCopies(document.getHeader());
          documentRequest.templateId = configuration.getPosTypeConfiguration().getPrintTemplateForDocType(document.getHeader().documentTypeId);
          documentRequest.companyId = configuration.getLocalConfiguration().customerId;
          documentRequest.documentToUpload = document;
          documentRequest.isSubtotal = documentTypePdf == 22;

          eMailService.sendEmailPdf(emailAddress,
                  document.getDocumentTypeDescription() + ": " + configuration.getShop().getName() + " " + documentName  ,
                  documentName + ".pdf",
                  documentRequest);
      } else {
          DocumentGenerator documentGenerator = new DocumentGenerator(this);
          int width = 1024;
          eMailService.sendEmail(emailAddress,
                  document.getDocumentTypeDescription() + ": " + configuration.getShop().getName() + " " + documentName,
                  documentName + ".jpg",
                  documentGenerator.generateDocument4Email(dataProvider, width));
      }

      showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
    }

    /**
     * Code 50 brings the typed value back to onActivityResult, which passes it to sendEmail.
     */
    public void showKeyboardActivity(String title, String value) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", title);
        intent.putExtra("defaultValue", value);
        startActivityForResult(intent, 50);
    }

    @Override
    public void onDeliveryDateTimeChanged(){
        // Called after a delivery date change; the flag makes onDataSourceAssigned reopen the same
        // document once the reloaded list is assigned.
        reloadPreviousDocument = true;
        runOnUiThread(this::loadHeaders);
    }

    /**
     * Closes the progress dialog opened by sendEmail.
     */
    @Override
    public void onEmailSent(String emailAddresses) {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onEmailSendFailed(String exceptionMessage) {
        // Closes the progress dialog and shows why the mail failed.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), exceptionMessage);
        });
    }

    @Override
    public void onException(String message) {
        // Errors given as plain text close any progress dialog and show a warning.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean connectedToDatabaseServer, boolean connectedToCloudServer) {
        // Redraws the connection display on every change; losing the database server also closes
        // any progress dialog and warns, while losing only the cloud server does not.
        runOnUiThread(() -> {
            if(mainMenu != null)
                mainMenu.refreshConnectionDisplay();
            if(!connectedToDatabaseServer){
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable") );
            }
        });
    }

    @Override
    public void onSerialNumbersGenerated() {
        // Reloads the selected document after its serial numbers were generated.
        runOnUiThread(()->loadDocument(lastSelDocument.getHeader()));
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which is passed as context to the transfer options of the
        // type popup.
        return this;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String body) {
        // Service errors show only the message; the stack trace, error type and body are not
        // shown.
        runOnUiThread(() -> showMessage(MsgCloud.getMessage("Warning"), message));
    }
}
