/*
 * Shows held sales, and when configured also queued orders, as a list with a preview pane, and
 * returns the chosen one to the calling activity as an Intent result. onCreate reads the caller's
 * extras, wires the views and asks hubProxy for headers. The headers callback stores them in
 * headers, may append queued order headers once, then showHeaders fills the adapter and loads the
 * first document. Row taps, filter-panel changes and text from the keyboard popup, card reader,
 * scanner or QR scan all narrow or search headers and end in loadDocument or sendResult.
 * Background callbacks move to the UI thread before touching views or selection fields.
 */
package icg.android.documentList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.infoPopup.OnInfoPopupEventListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.documentCodes.DocumentCodesValidator;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.controls.DocumentListOptionsPopup;
import icg.android.documentList.controls.DocumentListSelectionPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentList.filterPanel.FilterPanel;
import icg.android.documentList.filterPanel.OnFilterPanelEventListener;
import icg.android.documentList.headersList.SaleHeaderAdapter;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.scanners.IBarCodeScanner;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentListActivity extends Hilt_DocumentListActivity implements OnMenuSelectedListener, OnDocumentViewerListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnInfoPopupEventListener,
        OnFilterPanelEventListener, OnMessageBoxEventListener, OnPrinterListener, OnCardReaderListener, OnScannerListener, KeyboardHelper.OnKeyboardListener,
        ExternalModuleCallback, OnExceptionListener, OnPrintManagementListener, ConnectionStatusListener, HubProxyListener, QueuedOrderLoader.QueuedOrderLoaderListener {


    /**
     * Request code for keyboardInputActivity, handled in onActivityResult. It has the same value
     * as MSG_EMPTY, but that one is a message box request code, so the two never meet in the same
     * handler.
     */
    public static final int KEYBOARD_ACTIVITY = 100;
    /**
     * Request code of the message box shown when there are no headers; onMessageBoxResult answers
     * it by cancelling the activity.
     */
    private static final int MSG_EMPTY = 100;
    /**
     * Values for the "documentsType" extra. The switch in onCreate handles SALES_ON_HOLD,
     * PURCHASES_ON_HOLD and HAIRDRESSER_SALES_ON_HOLD. Only the two sales-on-hold types let
     * onClick and onInfoPopupClick return a sale.
     */
    public static final int PURCHASES = 3;
    public static final int SALES_ON_HOLD = 2;
    public static final int SALES = 1;
    public static final int PURCHASES_ON_HOLD = 4;
    public static final int HAIRDRESSER_SALES_ON_HOLD = 5;
    /**
     * Main menu item id checked in onMenuSelected; it shares the value 5 with
     * HAIRDRESSER_SALES_ON_HOLD, but the two are compared against different fields.
     */
    private final int PRINT = 5;
    /**
     * Used both as the main menu item id and as the request code of BarcodeScanActivity, so the
     * same constant routes the click and the returned scan.
     */
    private final int QR_SCAN = 1000;

    protected InfoPopup infoPopup;
    private MainMenuBase mainMenu;
    /**
     * Full header list from the last load. Every filter, count and search reads from it, while the
     * adapter only holds the currently filtered subset. It stays null until the first successful
     * load, which is why the readers check for null.
     */
    private List<DocumentHeader> headers;
    public SaleHeaderAdapter saleHeaderAdapter;
    private ListView salesListView;
    private NumericKeyboard keyboard;
    private DocumentListOptionsPopup optionsPopup;
    private DocumentListSelectionPopup targetDocumentSelectionPopup;
    private DocumentViewer documentViewer;
    private DocumentListSummary summary;
    private FilterPanel filterPanel;
    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;

    /**
     * Chosen from the caller's extras. It decides the title, the summary mode, whether taps can
     * return a sale, and whether customer data goes into the result.
     */
    private int documentsType;
    /**
     * Selection state, filled by selectDocument and setData and read by sendResult() to build the
     * returned Intent.
     */
    private UUID currentDocumentId = null;
    private UUID currentSplitId = null;
    private int roomId = 0;
    private int tableId = 0;
    private boolean isBar = false;
    public String alias = null;
    private int cashierId = 0;
    /**
     * While true, the next document loaded into the viewer does not show the "PushToGetBack" info
     * popup. It is cleared after each load and set again whenever the list is refilled.
     */
    private boolean isFirstDocument = true;
    /**
     * Set before queued order headers are requested. When onQueuedOrderHeadersLoaded calls back
     * into onSalesOnHoldHeadersLoaded, this flag sends that second pass to showHeaders instead of
     * loading again.
     */
    private boolean areQueuedOrdersLoaded = false;
    /**
     * When false, headers with a room or table, and the caller's current document, are dropped
     * from the list.
     */
    private boolean showSalesOnTables = true;
    /**
     * Id of the caller's own open document, given as text. It is excluded from the list only when
     * showSalesOnTables is false.
     */
    private String currentDocGuid = "";
    /**
     * Last full document shown in the viewer. The options popup actions, printing and the alias
     * save after onSaleOnHoldSaved act on it.
     */
    private Document lastSelectedDocument;

    private Shop shopInfo;

    private ICardReader cardReader;
    private IBarCodeScanner scanner;
    private Customer customer;

    private KeyboardHelper keyboardHelper;
    private LayoutHelperDocumentList layoutHelper;

    @Inject
    DaoRoom daoRoom;

    @Inject
    DaoSale daoSale;

    @Inject
    ServiceTypeManager serviceTypeManager;

    @Inject
    public HubProxy hubProxy;

    @Inject
    QueuedOrderLoader queuedOrderLoader;

    /**
     * Stays null unless external module 1001 is active in onCreate. Readers check it before use.
     */
    private FiscalPrinter fiscalPrinter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documentlist);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.isConnectionIconVisible = true;
        mainMenu.setCloseStyle(1);


        // The QR item is added only on devices with a camera. On small vertical screens its width
        // is 130 scaled; otherwise it uses the menu's own item width.
        if (HWDetector.hasIntegratedCamera()) {
            int itemWidth = 130;
            if (ScreenHelper.isSmallVertical(configuration))
                itemWidth = ScreenHelper.getScaled(itemWidth);
            else
                itemWidth = mainMenu.getItemWidth();

            mainMenu.addItemRight(QR_SCAN, "QR", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr), itemWidth);
        }

        mainMenu.setOnMenuSelectedListener(this);

        summary = findViewById(R.id.summary);
        summary.setVisibility(View.INVISIBLE);

        salesListView = findViewById(R.id.salesListView);
        documentViewer = findViewById(R.id.documentViewer);

        salesListView.setDivider(null);

        // The extras may be absent. In that case tables and queued orders are shown, no document
        // is excluded, and documentsType falls back to SALES_ON_HOLD.
        Bundle bundle = getIntent().getExtras();
        showSalesOnTables = bundle == null || bundle.getBoolean("showSalesOnTables", true);
        boolean showQueuedOrders = bundle == null || bundle.getBoolean("showQueuedOrders", true);
        currentDocGuid = bundle != null ? bundle.getString("currentDocGuid", "") : "";
        filterPanel = findViewById(R.id.listFilter);
        // The queued orders option needs both the configuration check and the caller's
        // "showQueuedOrders" extra.
        filterPanel.configure(configuration, showSalesOnTables, mustShowQueuedOrders() && showQueuedOrders);
        filterPanel.setOnFilterPanelEventListener(this);
        if (configuration.isKioskLayout())
            filterPanel.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.SALE_DESCRIPTION);

        infoPopup = findViewById(R.id.infoPopup);
        infoPopup.setOnInfoPopupEventListener(this);

        optionsPopup = findViewById(R.id.optionsPopup);
        // Scaled popup sizes: 350x270 when the screen is horizontal, 470x500 when vertical.
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 350 : 470);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 270 : 500);
        optionsPopup.setSize(width, height);
        optionsPopup.setOnMenuSelectedListener(this);

        targetDocumentSelectionPopup = findViewById(R.id.targetDocumentSelectionPopup);
        // The condition is inverted compared with the lines above: 470x330 when vertical, 350x130
        // when horizontal.
        width = ScreenHelper.getScaled(!ScreenHelper.isHorizontal ? 470 : 350);
        height = ScreenHelper.getScaled(!ScreenHelper.isHorizontal ? 330 : 130);
        targetDocumentSelectionPopup.setSize(width, height);

        saleHeaderAdapter = new SaleHeaderAdapter(this, serviceTypeManager, configuration.getCountryIsoCode());

        // A fixed viewer layout built once here. Every document the viewer shows is rendered with
        // these parts and the shop's country code.
        DocumentDesign design = new DocumentDesign();
        design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        design.addPart(DocumentDesignPartType.LINES, 0, "");
        design.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        design.addPart(DocumentDesignPartType.SERVICE_NUMBER, 0, "");
        design.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
        design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(design);
        documentViewer.setOnDocumentViewerListener(this);

        loadShopInfo();

        hubProxy.setListener(this);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing. Zero matches no case in the switch
            // below, so the title, summary and adapter type are then left as they are.
            documentsType = bundle.getInt("documentsType");
        } else {
            documentsType = SALES_ON_HOLD;
        }

        // PURCHASES_ON_HOLD sets the summary and adapter but leaves the menu title unchanged.
        switch (documentsType) {
            case SALES_ON_HOLD:
                mainMenu.setTitle(MsgCloud.getMessage("SalesOnHold").toUpperCase());
                summary.initializeForSalesOnHold();
                saleHeaderAdapter.setDocumentsType(SALES_ON_HOLD);
                break;

            case PURCHASES_ON_HOLD:
                summary.initializeForPurchasesOnHold();
                saleHeaderAdapter.setDocumentsType(PURCHASES_ON_HOLD);
                break;

            case HAIRDRESSER_SALES_ON_HOLD:
                mainMenu.setTitle(MsgCloud.getMessage("SalesOnHold").toUpperCase());
                summary.initializeForSalesOnHold();
                saleHeaderAdapter.setDocumentsType(HAIRDRESSER_SALES_ON_HOLD);
                break;
        }


        if (externalModuleProvider.isModuleActive(1001))
            this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        auditManager.setOnExceptionListener(this);

        // A tap only selects the row. A long press selects it and shows the options popup, and it
        // returns true so the press counts as handled.
        salesListView.setOnItemClickListener((parent, view, position, id) -> setItemSelected(view, position, false));

        salesListView.setOnItemLongClickListener((parent, view, position, id) -> {
            setItemSelected(view, position, true);
            return true;
        });

        // Loading starts last, after every listener and the layout are in place, because the
        // header callbacks immediately use the adapter, the filter panel and the viewer.
        queuedOrderLoader.setListener(this);

        layoutHelper = new LayoutHelperDocumentList();
        configureLayout();

        loadHeaders();
    }

    /**
     * The options popup is always closed first. While the combine-sales target popup is open, a
     * tap picks the target instead of selecting. Picking the already selected sale returns false
     * and leaves the popup open.
     */
    private void setItemSelected(View view, int position, boolean showPopup) {
        optionsPopup.hide();

        if (targetDocumentSelectionPopup.isShown()) {
            if (selectTargetDocument(position))
                targetDocumentSelectionPopup.hide();
        } else {
            // The popup is shown before selectDocument runs, so selectDocument sees it open: it
            // then neither returns the sale nor, on vertical screens, expands the viewer over it.
            if (showPopup)
                showOptionsPopup(view);
            selectDocument(position);
        }
    }

    private void selectDocument(int position) {
        try {
            // Read before setSelected so that a second tap on the same row can be recognised
            // below.
            int lastSelectedPosition = saleHeaderAdapter.getCurrentPosition();
            saleHeaderAdapter.setSelected(position);

            DocumentHeader documentHeader = saleHeaderAdapter.getHeaders().get(position);
            currentDocumentId = documentHeader.getDocumentId();
            currentSplitId = documentHeader.splitId;
            this.roomId = documentHeader.roomId;
            this.tableId = documentHeader.tableId;
            this.alias = documentHeader.getAlias();

            // The bar lookup runs only when both room and table are set; any other sale is treated
            // as not in a bar.
            if (this.roomId > 0 && this.tableId > 0)
                this.isBar = isDocumentInBar(this.roomId, this.tableId);
            else
                this.isBar = false;

            this.cashierId = documentHeader.cashierId;


            // A second tap on the row already shown returns that sale and closes the activity,
            // unless the options popup is open. Example: tap row 2 to preview it, tap row 2 again
            // to return it; tap row 3 instead and its document is loaded.
            if (position == lastSelectedPosition && layoutHelper.isDocumentViewerVisible) {
                if (!optionsPopup.isShown())
                    sendResult();
            } else {
                // On vertical screens the viewer stays collapsed while the options popup is open,
                // so the popup remains usable.
                if (ScreenHelper.isHorizontal || !optionsPopup.isShown())
                    layoutHelper.showDocumentViewer();

                loadDocument(documentHeader);
            }
        } catch (Exception ex) {
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        }
    }

    private boolean selectTargetDocument(int position) {
        // The source of the combine is the row selected before the target popup opened, read from
        // the adapter's current position.
        int lastSelectedPosition = saleHeaderAdapter.getCurrentPosition();

        DocumentHeader lastSelectedDocument = saleHeaderAdapter.getHeaders().get(lastSelectedPosition);
        DocumentHeader targetDocument = saleHeaderAdapter.getHeaders().get(position);

        // Combining a sale with itself is refused; returning false keeps the target popup open for
        // another pick.
        if (lastSelectedDocument.getDocumentId().equals(targetDocument.getDocumentId()))
            return false;

        CombineSalesProcess.INSTANCE.combineSales(this, lastSelectedDocument.getDocumentId(), targetDocument.getDocumentId());
        return true;
    }

    /**
     * A sale counts as locked only when all four hold: it has a cashier, that cashier is not the
     * current seller, locking by seller is on, and the user lacks permission 37. Example:
     * cashierId 5, seller 3, lock on, no permission gives false; cashierId 0 always gives true.
     */
    private boolean canOpenSale(int cashierId) {
        boolean isLocked = cashierId > 0 && //cashierId == 0 sale is not locked
                cashierId != user.getSellerId() && //is not own sale
                configuration.getPosTypeConfiguration().lockSalesBySeller &&
                !user.hasPermission(37);

        return !isLocked;
    }

    /**
     * Each key press is fed to keyboardHelper as a character, and every event is reported as
     * handled without calling super. So no view and no default activity handling receive keys;
     * text input reaches this screen through the helper's listener.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            keyboardHelper.addChar((char) event.getUnicodeChar());
        return true;
    }

    /**
     * Hands every view to layoutHelper, which later shows, hides and expands them. All views are
     * made non-focusable, and key input goes through dispatchKeyEvent.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setSummary(summary);
        layoutHelper.setSalesListView(salesListView, mustShowQueuedOrders());
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setListFilter(filterPanel, mustShowQueuedOrders());
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setInfoPopup(infoPopup);

        mainMenu.setFocusable(false);
        messageBox.setFocusable(false);
        keyboard.setFocusable(false);
        keyboardPopup.setFocusable(false);
        infoPopup.setFocusable(false);
        summary.setFocusable(false);
        salesListView.setFocusable(false);
        documentViewer.setFocusable(false);
        filterPanel.setFocusable(false);
    }

    @Override
    public void onResume() {
        // The card reader is created again on each resume from the configured default. Listening
        // starts only when it is initialized, and onPause stops it.
        DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());
        cardReader = DevicesProvider.getCardReader();
        if (cardReader != null && cardReader.isInitialized()) {
            cardReader.setOnCardReaderListener(this);
            cardReader.startRead();
        }

        scanner = DevicesProvider.getScanner();
        if (scanner != null && scanner.isInitialized()) {
            scanner.setOnScannerListener(this);
            scanner.startScan();
        }

        // This activity becomes the connection status listener on each resume, so the menu's
        // connection icon and the fiscal audit in onConnectionStatusChanged follow the current
        // state.
        ConnectionStatus.INSTANCE.setListener(this);

        if (mainMenu != null)
            mainMenu.refreshConnectionDisplay();

        // super.onResume runs after the devices start here.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Readers are stopped while paused so that no card or scan is delivered to an activity
        // that is not in front.
        if (cardReader != null && cardReader.isInitialized())
            cardReader.stopRead();

        if (scanner != null && scanner.isInitialized())
            scanner.stopScan();

        super.onPause();
    }

    /**
     * A failure to read the shop only produces a warning; the viewer then keeps its previous shop
     * info.
     */
    private void loadShopInfo() {
        try {
            shopInfo = configuration.getShop();
            documentViewer.setShopInfo(shopInfo);
        } catch (Exception ex) {
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        }
    }

    /**
     * On horizontal screens the popup is placed beside the pressed row. Rows whose top is below
     * 600 pixels get the popup above them, otherwise below. Example: a row top of 700 gives 700
     * minus scaled 150 with direction leftbottom; a top of 200 gives 200 plus scaled 80 with
     * direction leftTop.
     */
    private void showOptionsPopup(View view) {
        if (ScreenHelper.isHorizontal) {
            boolean showToTopOfScreen = view.getTop() > 600;
            int top = view.getTop();
            top = showToTopOfScreen ? top - ScreenHelper.getScaled(150) : top + ScreenHelper.getScaled(80);
            optionsPopup.setMargins(ScreenHelper.getScaled(360), top);
            optionsPopup.setDirection(showToTopOfScreen ? MenuPopup.Direction.leftbottom : MenuPopup.Direction.leftTop);
        } else {
            optionsPopup.centerInScreen();
            optionsPopup.setDirection(MenuPopup.Direction.none);
        }

        optionsPopup.show();
    }

    /**
     * Wrapped in runOnUiThread, so it can be called from any thread. On horizontal screens the
     * popup sits near the bottom, at the screen height minus scaled 150.
     */
    public void showTargetDocumentSelectionPopup() {
        runOnUiThread(() -> {
            targetDocumentSelectionPopup.centerInScreen();
            if (ScreenHelper.isHorizontal)
                targetDocumentSelectionPopup.setTopMargin(ScreenHelper.screenHeight - ScreenHelper.getScaled(150));

            targetDocumentSelectionPopup.show();
        });
    }

    /**
     * Items from the options popup (ids 10 and 11) act on lastSelectedDocument. Every other sender
     * is the main menu, whose ids are 1, PRINT and QR_SCAN.
     */
    @Override
    public void onMenuSelected(Object sender, int selectedItemId) {

        if (sender == optionsPopup) {
            switch (selectedItemId) {
                case 10: // change alias
                    ChangeAliasProcess.INSTANCE.execute(this, lastSelectedDocument);
                    break;
                case 11: // combine sales
                    CombineSalesProcess.INSTANCE.execute(this, lastSelectedDocument);
                    break;
            }
        } else {
            switch (selectedItemId) {

                case 1: // close
                    sendCancel();
                    break;

                case PRINT:
                    printDocument();
                    break;

                case QR_SCAN:
                    startQRScanning();
                    break;
            }
        }
    }

    /**
     * The scan comes back in onActivityResult under QR_SCAN and is then treated like typed text.
     */
    private void startQRScanning() {
        Intent launcher = new Intent(DocumentListActivity.this, BarcodeScanActivity.class);
        DocumentListActivity.this.startActivityForResult(launcher, QR_SCAN);
    }

    /**
     * With queued orders enabled, the filter hides every document type except 11 and asks for both
     * held-sale and sale headers; otherwise only held-sale headers are requested. The answer comes
     * back through the HubProxyListener callbacks below.
     */
    public void loadHeaders() {
        if (mustShowQueuedOrders()) {
            DocumentFilter filter = new DocumentFilter();
            filter.setAllDocumentTypeVisible(false);
            filter.setDocumentTypeVisible(11, true);
            hubProxy.getSaleOnHoldAndSaleHeaders(filter);
        } else {
            hubProxy.getSaleOnHoldHeaders();
        }
    }

    @Override
    public void onSalesOnHoldHeadersLoaded(boolean wasOk, List<DocumentHeader> allHeaders, String message) {
        // Runs on the UI thread because it writes headers and touches views.
        runOnUiThread(() -> {
            if (wasOk) {
                // When table sales are hidden, only headers with roomId 0 and tableId 0 are kept.
                // The caller's document is also dropped, compared on its text form without case.
                if (!showSalesOnTables) {
                    List<DocumentHeader> headers = new ArrayList<>();
                    for (DocumentHeader header : allHeaders) {
                        if (header.roomId == 0 && header.tableId == 0
                                && !header.getDocumentId().toString().equalsIgnoreCase(currentDocGuid))
                            headers.add(header);
                    }
                    this.headers = headers;
                } else {
                    // The list passed in is kept as it is, so onQueuedOrderHeadersLoaded's addAll
                    // appends to this same list.
                    this.headers = allHeaders;
                }
                // Queued order headers are appended only for hub model 1 and only once. Example:
                // the first call with [A, B] triggers loading; the callback adds Q and calls back
                // with [A, B, Q]; the flag is now set, so showHeaders runs.
                if (mustShowQueuedOrders()
                        && configuration.getHubConfig().hubModel == 1
                        && !areQueuedOrdersLoaded) {
                    areQueuedOrdersLoaded = true;
                    loadQueueOrdersHeaders();
                } else {
                    showHeaders();
                }

            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
    }

    /**
     * Picks the first non-empty group in this order: headers with no table, then headers with a
     * table (switching the panel to the table option), then queued orders (switching to that
     * option). Every header with documentTypeId 41 is in the last group and every other header is
     * in one of the first two. So a non-empty headers list always leaves filteredHeaders non-empty
     * before get(0).
     */
    private void showHeaders() {
        List<DocumentHeader> filteredHeaders;
        if (!headers.isEmpty()) {
            filteredHeaders = getFilteredHeaders(true, false, false);
            if (filteredHeaders.isEmpty()) {
                filteredHeaders = getFilteredHeaders(false, true, false);
                if (!filteredHeaders.isEmpty()) {
                    filterPanel.selectTableSalesOption();
                }
                if (filteredHeaders.isEmpty()) {
                    filteredHeaders = getFilteredHeaders(false, false, true);
                    if (!filteredHeaders.isEmpty()) {
                        filterPanel.selectQueuedOrdersOption();
                    }
                }
            }
            saleHeaderAdapter.setHeaders(filteredHeaders);
            salesListView.setAdapter(saleHeaderAdapter);
            // -1 as the user id counts the sales of every cashier.
            filterPanel.setSaleCount(getDirectSalesCount(-1), getTableSalesCount(-1), getQueuedOrdersCount());

            documentViewer.setShopInfo(shopInfo);
            saleHeaderAdapter.setSelected(0);
            DocumentHeader header = filteredHeaders.get(0);
            loadDocument(header);
        } else {
            documentViewer.setShopInfo(null);
            documentViewer.setDocument(null);
            filterPanel.hide();
            keyboard.hide();
            messageBox.show(MSG_EMPTY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoExistsOnHoldSales"));
        }
    }

    /**
     * Queued orders appear only with the portal REST setting on, and not under a retail or
     * hairdresser license or when the room screen is the main screen. This is evaluated on every
     * call.
     */
    private boolean mustShowQueuedOrders() {
        return configuration.getLocalConfiguration().usePortalRest && !configuration.isRetailLicense() && !configuration.isHairDresserLicense() && !configuration.useRoomScreenAsMain();
    }

    public List<DocumentHeader> getFilteredHeaders(boolean showTableSales, boolean showNotTableSales, boolean showQueuedOrders) {
        return getFilteredHeaders(showTableSales, showNotTableSales, showQueuedOrders, false, 0);
    }

    /**
     * A header needs both checks. The cashier check passes unless own sales are asked for and
     * cashierId differs from userId. With showQueuedOrders true, only documentTypeId 41 passes;
     * otherwise a non-41 header passes when isTableAssigned() differs from showTableSales.
     * Example: showTableSales false and showQueuedOrders false keep non-41 headers that have a
     * table. The result is a new list and never null.
     */
    public List<DocumentHeader> getFilteredHeaders(boolean showTableSales, boolean showNotTableSales, boolean showQueuedOrders, boolean showOwnSales, int userId) {
        List<DocumentHeader> filteredHeaders = new ArrayList<>();

        if (headers != null) {
            for (DocumentHeader header : headers) {

                boolean passCashierFilter = !showOwnSales || header.cashierId == userId;
                boolean passTableAndQO = false;
                if (passCashierFilter) {
                    passTableAndQO = showQueuedOrders
                            ? header.documentTypeId == 41
                            : showTableSales != header.isTableAssigned()
                            && header.documentTypeId != 41;
                }
                if (passCashierFilter && passTableAndQO) {
                    filteredHeaders.add(header);
                }
            }
        }

        return filteredHeaders;
    }

    /**
     * Counts headers with no table that are not type 41. A userId of -1 counts every cashier;
     * example: three such headers from cashiers 2, 2 and 5 give 3 for -1 and 2 for userId 2.
     */
    public int getDirectSalesCount(int userId) {
        int directSales = 0;

        if (headers != null && !headers.isEmpty()) {
            for (DocumentHeader header : headers) {
                if (!header.isTableAssigned() && header.documentTypeId != 41) {
                    if (userId == -1 || header.cashierId == userId)
                        directSales++;
                }
            }
        }

        return directSales;
    }

    /**
     * Same rule as getDirectSalesCount but for headers that have a table assigned.
     */
    public int getTableSalesCount(int userId) {
        int tableSalesCount = 0;

        if (headers != null && !headers.isEmpty()) {
            for (DocumentHeader header : headers) {
                if (header.isTableAssigned() && header.documentTypeId != 41) {
                    if (userId == -1 || header.cashierId == userId)
                        tableSalesCount++;
                }
            }
        }

        return tableSalesCount;
    }

    /**
     * Counts type 41 headers with no cashier filter, so this count stays the same when the
     * own-sales option is on.
     */
    public int getQueuedOrdersCount() {
        int queuedOrders = 0;

        if (headers != null && !headers.isEmpty()) {
            for (DocumentHeader header : headers) {
                if (header.documentTypeId == 41) {
                    queuedOrders++;
                }
            }
        }

        return queuedOrders;
    }


    @Override
    public void onMessageBoxResult(int requestCode, boolean dialogResult, int buttonPressed) {
        // Only the empty-list box carries a request code that is handled. Warnings shown without a
        // code lead to no action here.
        switch (requestCode) {
            case MSG_EMPTY:
                sendCancel();
                break;
        }
    }

    /**
     * The progress dialog opened here is closed in onQueuedOrderHeadersLoaded.
     */
    private void loadQueueOrdersHeaders() {
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        queuedOrderLoader.loadQueuedOrderHeaders(0, 500);
    }

    @Override
    public void onQueuedOrderHeadersLoaded(DocumentHeaderList documentHeaderList) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Appends to the list stored by the first pass, then runs the header callback again.
            // areQueuedOrdersLoaded is already set, so that pass displays the list.
            headers.addAll(documentHeaderList.list);
            onSalesOnHoldHeadersLoaded(true, headers, null);
        });
    }

    @Override
    public void onQueuedOrderLoaded(boolean wasOk, Document document, String message) {
        runOnUiThread(() -> {
            // A document that comes back with a type other than 41 is rejected through
            // onException, which also closes the progress dialog.
            if (document != null && document.getHeader().documentTypeId != 41) {
                onException(new Exception(MsgCloud.getMessage("DocumentIsNotQueuedOrder")));
            } else {
                // With no document, the list is shown again, which reloads its first entry.
                if (document == null)
                    showHeaders();
                else setData(document);

                hideProgressDialog();
            }
        });
    }

    @Override
    public void onQueuedOrderInvalid() {
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentIsNotQueuedOrder"));
            hideProgressDialog();
        });
    }

    /**
     * The progress dialog is skipped while the options popup is open, so a long press loads
     * quietly. Type 41 headers go to queuedOrderLoader and the rest to hubProxy; the answers
     * arrive in onQueuedOrderLoaded and onSaleOnHoldLoaded.
     */
    public void loadDocument(DocumentHeader header) {

        if (!optionsPopup.isShown())
            showProgressDialog("", MsgCloud.getMessage("WaitPlease"));

        if (header != null) {
            if (header.documentTypeId == 41)
                queuedOrderLoader.loadQueuedOrder(header.getDocumentId());
            else
                hubProxy.getSaleOnHold(header.getDocumentId(), null, true);
        }
    }

    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> mergedSale, String message) {
        runOnUiThread(() -> {
            // Only state 140 puts the first document of mergedSale into the viewer; any other
            // state shows the returned message. The dialog is closed in both cases.
            if (state.state == 140) {
                setData(mergedSale.get(0));
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
            hideProgressDialog();
        });
    }


    /**
     * Copies the loaded header into the selection fields, so a later sendResult returns exactly
     * what the viewer shows. The customer comes from the full document, which the hairdresser
     * result uses.
     */
    private void setData(Document document) {
        if (document != null) {
            currentDocumentId = document.getHeader().getDocumentId();
            currentSplitId = document.getHeader().splitId;
            roomId = document.getHeader().roomId;
            tableId = document.getHeader().tableId;
            alias = document.getHeader().getAlias();

            if (roomId > 0 && tableId > 0)
                isBar = isDocumentInBar(roomId, tableId);
            else
                isBar = false;

            cashierId = document.getHeader().cashierId;
            customer = document.getHeader().getCustomer();
            documentViewer.setDocument(document);
            // After the first load of a list, each further preview shows a hint popup, which can
            // be tapped to return the sale (see onInfoPopupClick). The hint is skipped while the
            // options popup is open.
            if (!isFirstDocument && !optionsPopup.isShown())
                showInfoPopup(MsgCloud.getMessage("PushToGetBack"));
            isFirstDocument = false;
            lastSelectedDocument = document;
        }
    }

    /**
     * Alias or table-number matches are tried first. A GUID lookup runs only when nothing matched
     * and the text parses as a UUID.
     */
    private void filterByAliasOrGuid(String filterText) {
        List<DocumentHeader> filteredHeaders = getHeadersByAlias(filterText);

        if (filteredHeaders.isEmpty() && UuidUtils.isValidUUID(filterText)) {
            UUID guid = UuidUtils.parseICGUUID(filterText);
            filteredHeaders = getHeadersByGuid(guid);
        }
        // Several matches replace the list and preview the first one. Exactly one match returns it
        // directly when canOpenSale allows; no match shows a warning.
        if (filteredHeaders.size() > 1) {
            saleHeaderAdapter.setHeaders(filteredHeaders);
            salesListView.setAdapter(saleHeaderAdapter);
            isFirstDocument = true;
            saleHeaderAdapter.setSelected(0);
            loadDocument(filteredHeaders.get(0));
        } else if (filteredHeaders.size() == 1) {
            if (canOpenSale(filteredHeaders.get(0).cashierId)) {
                if (filteredHeaders.get(0).roomId > 0 && filteredHeaders.get(0).tableId > 0)
                    this.isBar = isDocumentInBar(filteredHeaders.get(0).roomId, filteredHeaders.get(0).tableId);
                else
                    this.isBar = false;
                // The header's customer is used unless this sale is already loaded, in which case
                // the customer taken from the full document in setData is kept.
                if (lastSelectedDocument == null || !filteredHeaders.get(0).getDocumentId().equals(lastSelectedDocument.getHeader().getDocumentId()))
                    customer = filteredHeaders.get(0).getCustomer();
                sendResult(filteredHeaders.get(0).getDocumentId(), filteredHeaders.get(0).splitId, filteredHeaders.get(0).roomId,
                        filteredHeaders.get(0).tableId, isBar, filteredHeaders.get(0).getAlias());
            }
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSaleFoundWithId") + " : " + filterText);
        }
    }

    /**
     * A header matches when its alias equals the text or its table number written as text equals
     * it. Example: "12" matches alias "12" or table 12. Only when nothing matches is a substring
     * search on aliases tried; for example "Ter" then matches "Terrace 1".
     */
    private List<DocumentHeader> getHeadersByAlias(String alias) {
        List<DocumentHeader> filteredHeaders = new ArrayList<>();

        if (headers != null) {
            for (DocumentHeader header : headers) {
                if (header.alias != null && header.alias.equals(alias)) {
                    filteredHeaders.add(header);
                } else if (header.tableId > 0) {
                    String sTableId = String.valueOf(header.tableId);
                    if (sTableId.equals(alias))
                        filteredHeaders.add(header);
                }
            }

            //If result list is empty, search alias using contains
            if (filteredHeaders.isEmpty()) {
                for (DocumentHeader header : headers) {
                    if (header.alias != null && header.alias.contains(alias))
                        filteredHeaders.add(header);
                }
            }
        }
        return filteredHeaders;
    }

    /**
     * Exact GUID match against the loaded headers; headers without an id are skipped.
     */
    private List<DocumentHeader> getHeadersByGuid(UUID guid) {
        List<DocumentHeader> filteredHeaders = new ArrayList<>();

        if (headers != null) {
            for (DocumentHeader header : headers) {
                if (header.getDocumentId() != null && header.getDocumentId().equals(guid))
                    filteredHeaders.add(header);
            }
        }
        return filteredHeaders;
    }

    /**
     * Used for queued order QR codes. A header found by id is returned as a queued order, whatever
     * its type.
     */
    private void filterByDocumentId(UUID documentId) {
        DocumentHeader documentHeader = getHeaderByDocumentId(documentId);

        if (documentHeader != null) {
            sendQueuedOrderResult(documentHeader.getDocumentId());
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSaleFoundWithId") + " : " + documentId);
        }
    }

    /**
     * Returns the first header with this id, or null when none matches or headers is not loaded
     * yet.
     */
    private DocumentHeader getHeaderByDocumentId(UUID documentId) {
        if (headers != null) {
            for (DocumentHeader header : headers) {
                if (header.getDocumentId() != null && header.getDocumentId().equals(documentId))
                    return header;
            }
        }
        return null;
    }

    //OnFilterPanelEventListener
    @Override
    public void onFilterPanelEvent(boolean showTable, boolean showNotTable, boolean showQueuedOrders, boolean showOwnSals) {
        // Own-sales filtering uses the current seller's id; the counts below use -1 unless own
        // sales are asked for.
        List<DocumentHeader> filteredHeaders = getFilteredHeaders(showTable, showNotTable, showQueuedOrders, showOwnSals, user.getSellerId());

        if (filteredHeaders == null)
            return;

        // The selection is reset so that a tap before the new document loads cannot return a sale
        // from the previous filter.
        currentDocumentId = null;
        currentSplitId = null;
        cashierId = 0;

        saleHeaderAdapter.setHeaders(filteredHeaders);
        if (!filteredHeaders.isEmpty()) {
            // Marked as the first document so that loading it does not show the hint popup.
            isFirstDocument = true;
            saleHeaderAdapter.setSelected(0);
            documentViewer.setShopInfo(shopInfo);
            DocumentHeader header = filteredHeaders.get(0);
            loadDocument(header);
        } else {
            documentViewer.setShopInfo(null);
            documentViewer.setDocument(null);
        }

        int userId = showOwnSals ? user.getSellerId() : -1;
        filterPanel.setSaleCount(getDirectSalesCount(userId), getTableSalesCount(userId), getQueuedOrdersCount());
    }

    public void showInfoPopup(String message) {
        // Ignored while the popup is already visible. The popup is its own animation listener, so
        // it handles the end of the zoom itself.
        if (infoPopup.getVisibility() != View.VISIBLE) {
            infoPopup.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_long);
            infoPopup.setMessage(message);
            animation.setAnimationListener(infoPopup);
            infoPopup.startAnimation(animation);
            infoPopup.bringToFront();
        }
    }

    /**
     * Only stops the animation; visibility is left to the popup's own animation handling.
     */
    public void hideInfoPopup() {
        infoPopup.clearAnimation();
    }

    /*Send result*/
    private boolean sendResult() {
        // A loaded header of type 41 is returned as a queued order without the lock check. Other
        // sales are returned only if canOpenSale allows. False means locked; with no current
        // document nothing is sent, yet true is returned.
        DocumentHeader header = getHeaderByDocumentId(currentDocumentId);
        if (header != null && header.documentTypeId == 41) {
            sendQueuedOrderResult(currentDocumentId);
        } else {
            if (canOpenSale(cashierId)) {
                sendResult(currentDocumentId, currentSplitId, roomId, tableId, isBar, alias);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is sent when documentId is null. Otherwise the result is set and the activity
     * finishes, so the caller reads these extras.
     */
    private void sendResult(UUID documentId, UUID splitId, int roomId, int tableId, boolean isBar, String alias) {
        if (documentId != null) {
            Intent output = new Intent();
            output.putExtra("documentId", documentId.toString());
            String splitGUID = (splitId == null) ? null : splitId.toString();
            output.putExtra("splitId", splitGUID);
            output.putExtra("roomId", roomId);
            output.putExtra("tableId", tableId);
            output.putExtra("isBar", isBar);
            output.putExtra("alias", alias);
            // Only hairdresser lists add the customer. customerId is 0 when there is none, and the
            // detail fields are added only for an id above 0.
            if (documentsType == HAIRDRESSER_SALES_ON_HOLD) {
                int customerId = customer == null ? 0 : customer.customerId;
                output.putExtra("customerId", customerId);
                if (customerId > 0) {
                    output.putExtra("customerName", customer.getName());
                    output.putExtra("fiscalId", customer.getFiscalId());
                    output.putExtra("email", customer.getEmail());
                    output.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
                    output.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
                    output.putExtra("postalCode", customer.getPostalCode());
                    output.putExtra("address", customer.getAddress());
                    output.putExtra("roadNumber", customer.getRoadNumber());
                    output.putExtra("block", customer.getBlock());
                    output.putExtra("stairCase", customer.getStairCase());
                    output.putExtra("floor", customer.getFloor());
                    output.putExtra("door", customer.getDoor());
                    output.putExtra("city", customer.getCity());
                    output.putExtra("phone", customer.getPhone());
                    output.putExtra("isInvoice", customer.invoice);
                    output.putExtra("billWithoutTaxes", customer.billWithoutTaxes);
                    output.putExtra("taxExemption", customer.taxExemption);
                    output.putExtra("observations", customer.getObservations());
                    output.putExtra("priceListId", customer.getDefaultPriceListId());
                    output.putExtra("discountReasonId", customer.discountReasonId);
                }
            }
            setResult(RESULT_OK, output);
            finish();
        }
    }

    /**
     * Queued orders return only their GUID under "queuedOrderGuid"; the caller tells the two
     * result kinds apart by which extra is present.
     */
    private void sendQueuedOrderResult(UUID documentId) {
        if (documentId != null) {
            Intent output = new Intent();
            output.putExtra("queuedOrderGuid", documentId.toString());
            setResult(RESULT_OK, output);
            finish();
        }
    }

    /**
     * Acts in two steps: an expanded viewer is collapsed first, and only a call with the viewer
     * collapsed closes the activity as cancelled.
     */
    public void sendCancel() {
        if (layoutHelper.isDocumentViewerExpanded()) {
            hideInfoPopup();
            layoutHelper.hideDocumentViewer();
        } else {
            Intent output = new Intent();
            setResult(RESULT_CANCELED, output);
            finish();
        }
    }

    //OnDocumentViewerListener
    @Override
    public void onClick(Object sender) {

        // A tap on the viewer returns the shown sale for the two sales-on-hold types only; a
        // locked sale gets a warning instead.
        if (documentsType == SALES_ON_HOLD || documentsType == HAIRDRESSER_SALES_ON_HOLD) {
            if (currentDocumentId != null && !sendResult())
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LockedSaleBySeller"));
        }
    }

    //OnInfoPopupEventListener
    @Override
    public void onInfoPopupClick(Object sender) {
        // A tap on the hint popup also returns the sale; unlike onClick, a locked sale shows no
        // warning here.
        switch (documentsType) {
            case SALES_ON_HOLD:
            case HAIRDRESSER_SALES_ON_HOLD:
                sendResult();
                break;
        }
    }

    //OnSoftKeyClickedListener
    @Override
    public void onSoftKeyClicked(String key) {
        // The first key press opens the popup and is then passed on, so the first character is
        // kept.
        if (!keyboardPopup.isVisible())
            keyboardPopup.show(KeyboardPopupType.SALE_DESCRIPTION);

        keyboardPopup.handleSoftKey(key);
    }

    //OnKeyboardPopupEventListener
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType keyboardPopupResultType, KeyboardPopupResult keyboardPopupResult, KeyboardPopupResult keyboardPopupResult2, boolean b) {
        // A confirmed text starts the alias or GUID search; the KEYBOARD result opens the
        // full-screen keyboard activity instead.
        switch (keyboardPopupResultType) {
            case SALE_DESCRIPTION:
                filterByAliasOrGuid(keyboardPopupResult.stringValue);
                break;
            case KEYBOARD:
                showKeyboardToSearchAlias(MsgCloud.getMessage("DocumentId"));
                break;
        }
    }

    protected void showKeyboardToSearchAlias(String message) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", message);
        this.startActivityForResult(intent, KEYBOARD_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed here. Codes not handled, and every other result code,
        // go to DocumentListActivityResultHandler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case KEYBOARD_ACTIVITY:
                    filterByAliasOrGuid(data.getStringExtra("value"));
                    break;
                case QR_SCAN:
                    String qrData = data.getStringExtra("SCAN_DATA_RESULT");
                    // Scanned QR text goes through the same path as keyboard input, so queued
                    // order QR codes and GUIDs are recognised the same way.
                    OnKeyboardReaded(null, qrData);
                    break;
                case 1020: // fiscal printer command
                    if (this.fiscalPrinter != null)
                        this.fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
                default:
                    DocumentListActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else
            DocumentListActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    //Print
    private void printDocument() {
        // Does nothing until a document has been loaded. A stored raw ticket is printed as is;
        // otherwise the document is rendered for the default printer. Only failures known right
        // away are shown here; later ones come through onPrintFinished.
        if (lastSelectedDocument != null) {
            PrintResult printResult;
            if (lastSelectedDocument.getHeader().hasTicketToPrint())
                printResult = PrintManagement.printRawDocument(lastSelectedDocument.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
            else
                printResult = PrintManagement.printDocument(this, lastSelectedDocument, configuration, true);
            if (!printResult.isPrintJobOK())
                messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
        }
    }

    @Override
    public void onPrintFinished(final PrintResult printResult) {
        runOnUiThread(() -> {
            // Only these three statuses are reported; any other status is not shown.
            switch (printResult.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                    break;
            }
        });
    }

    //OnExceptionListener
    @Override
    public void onException(final Exception ex) {
        // Used both for background errors and for the wrong-type check in onQueuedOrderLoaded. It
        // always closes the progress dialog before showing the message.
        runOnUiThread(() -> {
            hideProgressDialog();
            System.out.println("HIOPOS > Exception DocumentListActivity");
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    //OnCardReaderListener
    @Override
    public boolean expectsParseCreditCardData() {
        return true;
    }

    @Override
    public void onCreditCardInfo(final CardInfo card) {

        runOnUiThread(() -> {
            // A valid card with a holder name searches by that name, the same way as typed alias
            // text.
            if (card.isValid && !card.holder.isEmpty()) {
                keyboardPopup.hide();
                filterByAliasOrGuid(card.holder);
            }
        });
    }

    @Override
    public void onCardReaderException(String sErrorModuleId, String sErrorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), sErrorMessage);
        });
    }

    @Override
    public void onScannerDataRead(final String code) {
        runOnUiThread(() -> {

            // Any scanned code closes the keyboard popup and searches with the text as read,
            // without the QR and GUID handling of OnKeyboardReaded.
            if (code != null && !code.isEmpty()) {
                keyboardPopup.hide();
                filterByAliasOrGuid(code);
            }
        });
    }

    @Override
    public void onException(final String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    /**
     * Receives text from keyboard input and scanned QR data. A queued order QR is looked up by the
     * GUID it carries. Other GUID text is rewritten through parseICGUUID and toString, so it
     * matches the form of the stored document ids. Any other text is searched as an alias.
     */
    @Override
    public void OnKeyboardReaded(byte[] values, String text) {
        if (text != null && !text.isEmpty()) {
            messageBox.hide();
            keyboardPopup.hide();
            if (DocumentCodesValidator.isQueuedOrderQR(text)) {
                filterByDocumentId(DocumentCodesParser.getUUIDFromQueueOrderQR(text));
            } else {
                String code = UuidUtils.isValidUUID(text) ? UuidUtils.parseICGUUID(text).toString() : text;
                filterByAliasOrGuid(code);
            }
        }
    }

    @Override
    public void onExternalModuleResult(final ExternalModule module, final int operationId, int requestCode, final boolean success, final Object data, final String errorDescription, final GuiceActivity activity) {
        // 1001: fiscal printer module, 1020: fiscal printer command
        if (module.moduleType == 1001 && operationId == 1020) {

            if (!success) {
                messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorDescription);
                return;
            }
            ActionAudit actionAudit = this.fiscalPrinter.currentActionAudit;
            auditManager.saveActionAudit(actionAudit, (String) data);

            int actionId = actionAudit.actionId;
        }
    }

    @Override
    public void onConnectionStatusChanged(boolean connectionOK, boolean onlyHubConnectionOK) {
        // Refreshes the connection icon. When a fiscal printer that can audit is present, it
        // records an audit whose action depends on whether the connection is up.
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();
            if (this.fiscalPrinter != null && this.fiscalPrinter.behavior.canAudit) {
                ActionAudit aa = auditManager.getNewActionAudit(connectionOK
                        ? 120
                        : 70);
                this.fiscalPrinter.audit(this, this, aa, false);
            }
        });
    }

    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String message) {
        // Called after a held sale is saved; it mirrors the last shown document's alias into the
        // local sale table.
        saveAliasInLocalBD(lastSelectedDocument);

    }

    private void saveAliasInLocalBD(Document document) {
        // Writes only when the document is marked as modified; a failure is reported through
        // onException.
        if (document.isModified()) {
            try {
                daoSale.setAlias(document.getHeader().getDocumentId(), document.getHeader().alias);
            } catch (Exception e) {
                onException(e);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Looks up the room element of the table; a missing element, or any exception during the
     * lookup, counts as not in a bar.
     */
    public boolean isDocumentInBar(int roomId, int tableId) {
        try {
            RoomElement table = daoRoom.getRoomElement(roomId, tableId);

            if (table != null && RoomItemType.isBar(table.type))
                return true;

        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void onQueuedOrderFilterChanged(DocumentFilter filter) {

    }
}
