/*
 * Shows a paged list of sale order headers next to a viewer for the selected order. From here the
 * user can filter, print, email, cancel, invoice, reschedule, edit or take an advance payment on
 * that order. Filter changes can come from panels, popups, the hardware key reader and child
 * activities. Each one is passed to the injected loader and followed by loadHeaders, which resets
 * the views and requests the first page. The loader answers through callbacks that feed the page
 * viewer and, on selection, the document viewer. lastSelDocument is the shared state that most
 * actions use, and most callbacks post their view work to the UI thread.
 */
package icg.android.saleOrderList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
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
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.saleList.LayoutHelperSaleList;
import icg.android.saleList.SaleHeaderPageViewer;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.android.totalization.TotalizationActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so that the menus, popups, pager, viewers, key reader,
 * loader, controller, mail services and the external document API all report back to this one
 * activity.
 */
@AndroidEntryPoint
public class SaleOrderListActivity extends Hilt_SaleOrderListActivity implements OnMenuSelectedListener, KeyboardHelper.OnKeyboardListener,
        OnCachedPageViewerEventListener, OnPageSelectedListener, OnShopAndPosPopupListener, OnDocumentViewerListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, SaleOrderLoader.SaleOrderLoaderListener, OnPrintManagementListener,
        DocumentApiBase.OnDocumentApiListener, SaleOrderListController.SaleOrderListControllerListener, OnEMailServiceListener, OnExceptionListener {

    private MainMenu mainMenu;
    private SaleHeaderPageViewer pageViewer;
    private Pager pager;
    private DocumentViewer documentViewer;
    private ShopAndPosPopup shopAndPosPopup;
    private SaleOrderOptionsPopup orderOptionsPopup;
    private MessageBox messageBox;
    /**
     * On-screen numeric keys; each press is forwarded to keyboardPopup through onSoftKeyClicked.
     */
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private SaleOrderFilterPanel filterPanel;
    private SaleOrderNumberPanel numberFilterPanel;
    private LayoutHelperSaleList layoutHelper;
    private KeyboardHelper keyboardHelper;
    /**
     * Launchers for the text input screen; the launcher passed to showKeyboardActivity decides
     * whether the typed value becomes a serie filter or an email address.
     */
    protected ActivityResultLauncher<Intent> keyboardSerieInput;
    protected ActivityResultLauncher<Intent> keyboardSendEmail;
    /**
     * Intent extra key read in onCreate; when its value equals MODE_SUBTOTAL, updatePrintCount
     * stores the count through the subtotal route instead of the per-POS route.
     */
    public static final String SET_MODE = "SET_MODE";
    public static final String MODE_SUBTOTAL = "SUBTOTAL";
    private String mode;

    /**
     * Filter id given to the number panel; showNumericKeyboard and clearFilterByNumber compare
     * against the literal 1000, so all three must change together.
     */
    private final int FILTER_NUMBER = 1000;
    /**
     * Request codes for startActivityForResult. They share onActivityResult's switch with the
     * literal codes 141, 142, 305, 429, 454 and 616, and 303 is used for returns, so a new code
     * must not reuse any of these.
     */
    private final int ACTIVITY_QR_SCAN = 1100;
    private final int CHANGE_DELIVERY_DATE = 1200;
    private final int TOTALIZE_ADVANCE_PAYMENT = 1300;

    //menu items
    private final int REFRESH = 7;
    /**
     * REFRESH and SCAN share mainMenu's id space with the literal ids 1, 3 and 11. The value 10 is
     * also the options popup's invoice id, and the two are kept apart only because onMenuSelected
     * checks the sender first.
     */
    private final int SCAN = 10;

    /**
     * Fully loaded order shown in the viewer; it is null while nothing is loaded or a load is
     * pending. Print, email, options, return, edit and delivery date changes all act on it.
     */
    private Document lastSelDocument = null;
    /**
     * Shop whose details the viewer shows; it is set by the shop and POS popup and reset to the
     * configured shop when that filter is cleared.
     */
    private Shop currentShopSelected = null;
    /**
     * Header captured when an email is sent, so onEmailSent can increase its print count after the
     * service replies, even if the selection has changed by then.
     */
    private DocumentHeader lastDocHeaderSentByEmail = null;

    /**
     * Set after a delivery date change so that the next assigned data source reopens the same
     * order instead of clearing the viewer; it is cleared after one use.
     */
    private boolean reloadPreviousDocument = false;
    /**
     * Read from the launch extras; the invoice result reports isSaleOrderMode as its negation.
     */
    private boolean runsFromTable = false;

    @Inject DocumentDataProvider dataProvider;
    @Inject DocumentCloudEditor documentCloudEditor;
    @Inject SaleOrderLoader saleOrderLoader;
    @Inject DocumentApiController documentApiController;
    @Inject SaleOrderListController controller;
    @Inject PosLoader posLoader;
    @Inject ShopListLoader shopLoader;
    @Inject EMailService eMailService;
    @Inject MailingManager cloudLicenseMailingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        documentApiController.setListener(this);
        setContentView(R.layout.saleorderlist);

        // Optional launch extras carry a mode string, a preset customer filter and whether the
        // screen was opened from a table.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(SET_MODE)) {
                mode = extras.getString(SET_MODE);
            }
            // The customer filter is put on the loader before loadHeaders runs below, so the first
            // page requested is already filtered.
            if (extras.containsKey("customerId")) {
                int customerId = extras.getInt("customerId");
                String customerName = extras.getString("customerName");
                saleOrderLoader.setCustomerFilter(customerId, customerName);
            }

            // Defaults to false when the extra is absent.
            runsFromTable = extras.getBoolean("runsFromTable", false);
        }

        mainMenu = findViewById(R.id.mainMenu);

        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);

        // Menu item width is scaled from 180 so that items keep the same proportion across screen
        // densities.
        mainMenu.setItemWidth(ScreenHelper.getScaled(180));
        mainMenu.isConnectionIconVisible = true;
        mainMenu.setOnMenuSelectedListener(this);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        filterPanel = findViewById(R.id.filterPanel);
        filterPanel.setActivity(this);
        filterPanel.initialize();

        numberFilterPanel = findViewById(R.id.numberFilterPanel);
        numberFilterPanel.setActivity(this, FILTER_NUMBER);
        // The number panel lays itself out differently when the main menu uses two rows.
        numberFilterPanel.setLayout(mainMenu.isDoubleMenuMode);

        pageViewer = findViewById(R.id.pageViewer);
        pageViewer.setCountryCode(configuration.getShop().getCountryIsoCode());
        pageViewer.setOnCachedPageViewerEventListener(this);
        // Single selection means onItemSelected receives one header at a time.
        pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);

        pager = findViewById(R.id.pager);
        pager.setOnPageSelectedListener(this);

        documentViewer = findViewById(R.id.documentViewer);

        // Fixed viewer layout: shop header, document header, observations, customer, delivery,
        // lines, subtotal and advance payment, each added with 0 and an empty string.
        DocumentDesign docDesign = new DocumentDesign();
        docDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        docDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        docDesign.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");
        docDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        docDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
        docDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        docDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        docDesign.addPart(DocumentDesignPartType.ADVANCE_PAYMENT, 0, "");
        docDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(docDesign);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.setTouchIconVisible(true);
        documentViewer.setOnDocumentViewerListener(this);

        // Starts hidden; onClick on the viewer opens it through showOptionsPopup.
        orderOptionsPopup = findViewById(R.id.documentOptionsPopup);
        orderOptionsPopup.hide();
        orderOptionsPopup.setOnMenuSelectedListener(this);

        shopAndPosPopup = findViewById(R.id.shopAndPosPopup);
        // The popup receives the configuration, user and both loaders so it can list shops and
        // their POS itself.
        shopAndPosPopup.initialize(this, configuration, user, shopLoader, posLoader);
        shopAndPosPopup.setOnShopAndPosPopupEventListener(this);
        shopAndPosPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        // The layout helper needs every view found above, so configureLayout must run after all
        // findViewById calls.
        layoutHelper = new LayoutHelperSaleList(this);
        configureLayout();

        orderOptionsPopup.setOptions();
        // The listener must be attached before the first loadHeaders, or the headers callback
        // would not reach this activity.
        saleOrderLoader.setListener(this);

        loadHeaders();
        // Syncs the filter panel with the loader's current filter, including any customer preset
        // taken from the extras.
        filterPanel.refreshFilters(saleOrderLoader.getFilter());

        eMailService.setOnEMailServiceListener(this);
        cloudLicenseMailingManager.setOnEMailServiceListener(this);
        documentCloudEditor.setOnExceptionListener(this);

        controller.setListener(this);
        initializeMenu();
        // The Activity Result API requires launchers to be registered before the activity is
        // started, which is why this runs inside onCreate.
        registerActivityResults();
    }

    /**
     * Passes every positioned view to the layout helper, with the page viewer and pager set up
     * without their alternate flag, and centers the shop and POS popup.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setOrderOptionsPopup(orderOptionsPopup);
        layoutHelper.setPageViewer(pageViewer, false);
        layoutHelper.setPager(pager, false);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setOrderFilterPanel(filterPanel);

        shopAndPosPopup.centerInScreen();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Builds the main menu with Close (1), Print (3) and SendEmail (11) on the right, plus Refresh
     * and, when both a retail license and an integrated camera are present, Scan. On small
     * vertical screens with scan enabled, both go under an Options item with id 0 to save width.
     * With scan disabled, only Refresh is added directly.
     */
    private void initializeMenu() {
        boolean scanIsEnabled = configuration.isRetailLicense() && HWDetector.hasIntegratedCamera();

        mainMenu.addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        mainMenu.addItemRight(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
        mainMenu.addItemRight(11, MsgCloud.getMessage("SendEmail"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));

        if (ScreenHelper.isSmallVertical(configuration)) {
            if (scanIsEnabled) {
                MenuItem item = mainMenu.addSelectableItem(0, MsgCloud.getMessage("Options"),
                        ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules),
                        ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), ScreenHelper.getScaled(180));
                item.AddChild(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh), mainMenu.isDoubleMenuMode);
                item.AddChild(SCAN, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr), mainMenu.isDoubleMenuMode);
            } else {
                mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
            }
        } else {
            mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
            if (scanIsEnabled)
                mainMenu.addItem(SCAN, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
        }
    }

    /**
     * Routes clicks from two senders, the main menu and the order options popup. Their ids overlap
     * (10 and 11 exist in both), so the sender check must stay first.
     */
    public void onMenuSelected(Object sender, int itemId) {

        if (sender == mainMenu) {
            if (itemId == 1) {
                // On horizontal screens Close always finishes. In vertical layout the list and the
                // viewer share the screen, so the first Close returns from the detail view to the
                // list and shows the filter panels again.
                if (ScreenHelper.isHorizontal)
                    finish();
                else {
                    if (layoutHelper.isDocumentViewerVisible) {
                        layoutHelper.hideDocumentViewer();
                        filterPanel.setVisibility(View.VISIBLE);
                        numberFilterPanel.setVisibility(View.VISIBLE);
                    } else
                        finish();
                }
            } else if (itemId == 3)
                printDocument();
            else if (itemId == REFRESH)
                loadHeaders();
            else if (itemId == SCAN)
                startActivityForResult(new Intent(this, BarcodeScanActivity.class), ACTIVITY_QR_SCAN);
            else if (itemId == 11) {
                // Prefills the input with the customer's email when an order with a customer is
                // loaded; otherwise the field starts empty.
                String currentEmail = "";
                if (lastSelDocument != null && lastSelDocument.getHeader().getCustomer() != null)
                    currentEmail = lastSelDocument.getHeader().getCustomer().getEmail();
                showKeyboardActivity(MsgCloud.getMessage("Email"), currentEmail, keyboardSendEmail);
            }
        } else if (sender == orderOptionsPopup) {
            switch (itemId) {
                // Invoice: returns the order id to the caller and finishes. lastSelDocument is
                // dereferenced directly, which relies on the popup being opened only while an
                // order is selected.
                case 10:
                    globalAuditManager.audit("ORDERS LIST - INVOICE ORDER PROCESS",
                            "(Menu click) Order to invoice: " + lastSelDocument.getHeader().getSerieAndNumber(), lastSelDocument);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isSaleOrderMode", !runsFromTable);
                    resultIntent.putExtra("orderId", lastSelDocument.getHeader().getDocumentId().toString());
                    setResult(Activity.RESULT_OK, resultIntent);
                    this.finish();
                    break;
                case 11:
                    // Single-date picker with hour selection and no week, month, quarter or year
                    // shortcuts; the result is handled under CHANGE_DELIVERY_DATE.
                    Intent intent = new Intent(this, DateSelectionActivity.class);
                    intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
                    intent.putExtra("showWeek", false);
                    intent.putExtra("showMonth", false);
                    intent.putExtra("showQuarter", false);
                    intent.putExtra("showYear", false);
                    intent.putExtra("rangeMode", false);
                    intent.putExtra("showHourSelection", true);
                    startActivityForResult(intent, CHANGE_DELIVERY_DATE);
                    break;
                case 12:
                    // Audits first, then returnDocument checks the document type before opening
                    // the return screen.
                    globalAuditManager.audit("ORDERS LIST - CANCEL ORDER PROCESS",
                            "(Menu click) Cancel Sale Order: " + lastSelDocument.getHeader().getSerieAndNumber(), lastSelDocument);
                    returnDocument();
                    break;
                case 13:
                    // Advance payment is only offered for positive net amounts. The controller is
                    // initialized with the order and then checks the product, and the answer
                    // arrives in onAdvancedPaymentProductChecked.
                    if (lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        controller.initialize(lastSelDocument);
                        controller.checkForAdvancedPaymentProduct();
                        globalAuditManager.audit("SALE ORDER - CASHIN", "Main menu click");
                    }
                    else
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotGenerateAdvancedPayment"));
                    break;
                case 14:
                    if (lastSelDocument != null) {
                        // Opens the generic editor with the cloud id and type 11; request 616
                        // reloads the order when the editor closes.
                        Intent docEditorIntent = new Intent(this, GenericDocEditorActivity.class);
                        docEditorIntent.putExtra("docId", lastSelDocument.getHeader().documentCloudId);
                        docEditorIntent.putExtra("docType", 11);
                        startActivityForResult(docEditorIntent, 616);
                    }
                    break;
            }
        }
    }

    /**
     * Both launchers ignore cancelled input and results without data; the email launcher sends
     * whatever order is selected when the result arrives.
     */
    private void registerActivityResults(){
        keyboardSendEmail = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK
                            && result.getData() != null)
                        sendEmail(result.getData(), lastSelDocument);
                });

        keyboardSerieInput = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK
                            && result.getData() != null)
                        onSerieSelected(result.getData());
                });
    }

    /**
     * Types 4 and 3 are never returned, type 6 only with a net amount above zero, and every other
     * type opens the return screen. For example, type 6 with net 0 shows CantReturnDocumentType,
     * while type 6 with net 12.50 opens the screen.
     */
    private void returnDocument() {
        if (lastSelDocument != null) {
            int docTypeId = lastSelDocument.getHeader().documentTypeId;

            if (docTypeId != 4 && docTypeId != 3 && (docTypeId != 6 || lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0))
                showReturnActivity();
            else
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType"));
        }
    }

    private void showReturnActivity(){
        Intent intent = new Intent(this, SaleOrderReturnActivity.class);
        intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
        startActivityForResult(intent, 303);
    }

    /**
     * Resets the screen to list state and requests page 0 with the viewer's page size. The loader
     * answers in onSaleOrderHeadersLoaded, which hides the progress dialog. Each filter setter
     * here ends by calling this, so the list always reflects the loader's current filter.
     */
    private void loadHeaders() {
        hidePopups();
        layoutHelper.hideDocumentViewer();

        // In vertical layout the filters share space with the viewer, so they come back whenever
        // the detail view is hidden.
        if (!ScreenHelper.isHorizontal){
            filterPanel.setVisibility(View.VISIBLE);
            numberFilterPanel.setVisibility(View.VISIBLE);
        }

        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        pageViewer.clear();
        documentViewer.clear();
        saleOrderLoader.loadSaleOrderHeaders(0, pageViewer.getItemsToLoadPerPage());
    }

    @Override
    public void onSaleOrderHeadersLoaded(DocumentHeaderList headers) {
        // The loader may call back from a worker thread, so the dialog and viewer updates are
        // posted to the UI thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            pageViewer.setDataSource(headers.pageNumber, headers.totalNumRecords, headers.list);
        });
    }

    /**
     * Runs after the page viewer gets a data source. A pending delivery-date reload reopens the
     * previous order once and clears the flag. Otherwise a given header is loaded only while the
     * viewer is visible. In every other case the selection is dropped and the viewer cleared.
     */
    @Override
    public void onDataSourceAssigned(CachedPageViewer viewer, int totalNumberOfPages, Object headers) {
        pager.setPages(totalNumberOfPages);

        if (reloadPreviousDocument && lastSelDocument != null) {
            loadSaleOrder(lastSelDocument.getHeader());
            reloadPreviousDocument = false;
            return;
        }

        if (headers != null && layoutHelper.isDocumentViewerVisible)
            loadSaleOrder((DocumentHeader) headers);
        else {
            lastSelDocument = null;
            documentViewer.clear();
        }
    }

    /**
     * Asks the loader for the full order; the result arrives in onSaleOrderLoaded. A null header
     * does nothing.
     */
    private void loadSaleOrder(DocumentHeader header){
        if (header != null)
            saleOrderLoader.loadSaleOrder(header.getDocumentId());
    }

    /**
     * Used for ids coming from the scanner or key reader, which may not be on the current page, so
     * popups, the viewer and the selection are cleared before loading.
     */
    private void loadSaleOrder(UUID docId){
        hidePopups();
        documentViewer.setDocument(null);
        lastSelDocument = null;
        saleOrderLoader.loadSaleOrder(docId);
    }

    @Override
    public void onSaleOrderLoaded(boolean isValid, Document document, String errorMessage){
        runOnUiThread(() -> {
            // Any document whose type id is not 11 is reported through onException, and the viewer
            // and selection are left as they were.
            if (document.getHeader().documentTypeId != 11) {
                onException(new Exception(MsgCloud.getMessage("DocumentIsNotOrder")));
                return;
            }
            layoutHelper.showDocumentViewer();

            if (!ScreenHelper.isHorizontal) {
                filterPanel.setVisibility(View.INVISIBLE);
                numberFilterPanel.setVisibility(View.INVISIBLE);
            }

            // The selection is set only once a valid order arrives, so actions never see a
            // document of another type.
            lastSelDocument = document;
            documentViewer.setDocument(document);
        });
    }

    @Override
    public void onSaleOrderInvalid() {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentIsNotOrder")));
    }

    /**
     * Opens the number popup only for filter 1000 and only if it is not already open, so repeated
     * key presses don't reset what has been typed.
     */
    public void showNumericKeyboard(int filterId) {
        if (filterId == 1000 && !keyboardPopup.isVisible()) {
            hidePopups();
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
        }
    }

    /**
     * Opens the text input screen with a caption and an optional default value; the launcher
     * decides which callback gets the typed value.
     */
    public void showKeyboardActivity(String title, String currentValue, ActivityResultLauncher<Intent> launcher){
        Intent i = new Intent(this, keyboardInputActivity.class);
        i.putExtra("caption", title);

        if (currentValue != null)
            i.putExtra("defaultValue", currentValue);

        launcher.launch(i);
    }

    /**
     * Time in milliseconds of the last accepted read; 0 means nothing has been read yet.
     */
    long timeFromLastRead = 0;

    /**
     * Every key-down is passed to the helper and reported as handled, so views never receive
     * key-downs; only other actions, such as key-up, reach the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key presses are consumed and collected as reader input
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Keys with no printable character give 0 from getUnicodeChar and are still passed on.
            keyboardHelper.addChar((char) event.getUnicodeChar());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sorts a completed read. A valid UUID opens that order directly and clears the number and
     * serie fields. Text of exactly 24 characters becomes the RFID filter and reloads the list.
     * Anything else is shown as an invalid read. Example: a read at 5000 ms after one at 4400 ms
     * is dropped because 600 is under 1000, while one at 5400 ms is accepted and becomes the new
     * reference.
     */
    public void OnKeyboardReaded(byte[] prefix, String text) {
        try {
            // Reads arriving within a second of the previous one are ignored
            if (timeFromLastRead == 0 || System.currentTimeMillis() - timeFromLastRead >= 1000) {
                timeFromLastRead = System.currentTimeMillis();

                if (UuidUtils.isValidUUID(text)) {
                    numberFilterPanel.clearNumber();
                    numberFilterPanel.clearSerie();
                    loadSaleOrder(UuidUtils.parseICGUUID(text));
                } else if (text.length() == 24) {
                    saleOrderLoader.setRFidFilter(text);
                    loadHeaders();
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead") + " : " + text);
                }
            }
        }catch(IllegalArgumentException ex){
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
        }catch(Exception ex){
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        }
    }

    /**
     * Setting the number to -1 removes the number filter before reloading.
     */
    public void clearFilterByNumber(int filterId) {
        if (filterId == 1000) {
            saleOrderLoader.setDocumentNumberFilter(-1);
            loadHeaders();
        }
    }

    /**
     * Does nothing for empty or cancelled input or with no order. With the local mail flag set,
     * the cloud manager sends the order by id and language. Otherwise the order is rendered
     * locally to an image and emailed as an attachment. For example, serie A and number 15 give
     * A-15.jpg, and with no serie just 15.jpg. The progress dialog is shown only on the local
     * route.
     */
    public void sendEmail(Intent data, Document document) {
        String result = data.getStringExtra("value");
        if (result == null || result.isEmpty() || document == null)
            return;

        // Captured before sending so onEmailSent updates this header even if the selection
        // changes.
        lastDocHeaderSentByEmail = document.getHeader();

        if (configuration.getLocalConfiguration().isMailServiceActive) {
            cloudLicenseMailingManager.sendCloudDocumentEmail(result, document.getHeader().getDocumentId().toString(), true, dataProvider.getDocumentLanguageId());
        } else {
            String serie = document.getHeader().getSerie() != null ? document.getHeader().getSerie() + "-" : "";

            String serieAndNumber = serie + document.getHeader().number;

            // The image provider must be set before extraction so images can be resolved while the
            // data is built.
            dataProvider.setIDataProviderImageProvider(new ImageProvider());
            dataProvider.extractDataFromDocument(document, true, false);

            DocumentGenerator docGenerator = new DocumentGenerator(SaleOrderListActivity.this);

            String doctypeName = DocumentType.getDocumentTypeTranslation(document.getHeader().documentTypeId);

            eMailService.sendEmail(result, doctypeName + ": " + configuration.getShop().getName() + " " + serieAndNumber, serieAndNumber + ".jpg", docGenerator.generateDocument4Email(dataProvider));
            showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
        }
    }

    @Override
    public void onEmailSent(String email) {
        // Print count is only increased when the configuration is for Sweden and a header was
        // captured by sendEmail.
        if (configuration.isSweden() && lastDocHeaderSentByEmail != null)
            updatePrintCount(lastDocHeaderSentByEmail);

        runOnUiThread(this::hideProgressDialog);
    }

    /**
     * True only when the launch extra matched MODE_SUBTOTAL exactly; a missing extra leaves mode
     * null.
     */
    private boolean isSubtotalMode() {
        return mode != null && mode.equals(MODE_SUBTOTAL);
    }

    /**
     * Increases the in-memory count first, then stores it. In subtotal mode the new count is saved
     * by document id. Otherwise the cash count POS id is preferred when it is non-zero. For
     * example, cashCountPosId 7 gives 7, while cashCountPosId 0 with posId 3 gives 3.
     */
    private void updatePrintCount(DocumentHeader docHeader) {
        docHeader.printCount++;

        if(isSubtotalMode()) {
            documentCloudEditor.updateSubTotalPrintCount(docHeader.getDocumentId(), docHeader.printCount);
        } else {
            Pos currentPos = configuration.getPos();
            int posId = currentPos.cashCountPosId != 0 ? currentPos.cashCountPosId : currentPos.posId;

            documentCloudEditor.updatePrintCount(docHeader, posId, false, false);
        }
    }

    public void showShopPosSelection() {
        hidePopups();

        // The popup lists cloud data, so offline the user only gets a toast.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            shopAndPosPopup.show();
        else
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Filters by the chosen shop and POS and switches the viewer's shop details to the selected
     * shop.
     */
    public void onShopAndPosSelected(Shop shop, Pos pos) {
        currentShopSelected = shop;
        saleOrderLoader.setShopAndPosFilter(shop.shopId, pos.posId, pos.getPosName());

        if (currentShopSelected != null)
            documentViewer.setShopInfo(currentShopSelected);

        loadHeaders();
    }

    public void clearPosFilter() {
        currentShopSelected = configuration.getShop();
        // -1 ids and an empty name clear the shop and POS filter, and the viewer goes back to the
        // configured shop.
        saleOrderLoader.setShopAndPosFilter(-1, -1, "");
        documentViewer.setShopInfo(configuration.getShop());
        loadHeaders();
    }

    /**
     * Small vertical screens use the range picker; the result returns under request 305.
     */
    public void showDateSelection() {
        Intent intent = new Intent(this, ScreenHelper.isSmallVertical(configuration) ? DateRangeSelectionActivity.class : DateSelectionActivity.class);
        startActivityForResult(intent, 305);
    }

    /**
     * Same pickers as showDateSelection but under request 429, which sets the delivery date filter
     * instead.
     */
    public void showDeliveryDateSelection() {
        Intent intent = new Intent(this, ScreenHelper.isSmallVertical(configuration) ? DateRangeSelectionActivity.class : DateSelectionActivity.class);
        startActivityForResult(intent, 429);
    }

    private void onDateSelected(Date startDate, Date endDate) {
        saleOrderLoader.setDateFilter(startDate, endDate);
        loadHeaders();
    }

    private void onDeliveryDateSelected(Date startDate, Date endDate) {
        saleOrderLoader.setDeliveryDateFilter(startDate, endDate);
        loadHeaders();
    }

    public void showCustomerSelection() {
        // When the external module is active and handles customer selection, it runs with request
        // 142 and answers through onDocumentApiCustomerProcessed; otherwise the customer screen
        // opens with the same code.
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
            documentApiController.processCustomerSelection(null, 142, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 142);
        }
    }

    private void onCustomerSelected(int customerId, String customerName) {
        saleOrderLoader.setCustomerFilter(customerId, customerName);
        loadHeaders();
    }

    public void clearCustomerFilter() {
        // -1 and an empty name remove the customer filter.
        saleOrderLoader.setCustomerFilter(-1, "");
        loadHeaders();
    }

    public void showSellerSelection() {
        Intent intent = new Intent(this, SellerListActivity.class);
        startActivityForResult(intent, 141);
    }

    private void onSellerSelected(int sellerId, String sellerName) {
        saleOrderLoader.setSellerFilter(sellerId, sellerName);
        loadHeaders();
    }

    public void clearSellerFilter() {
        // -1 and an empty name remove the seller filter.
        saleOrderLoader.setSellerFilter(-1, "");
        loadHeaders();
    }

    /**
     * An empty or missing value leaves the filter unchanged; clearing is done separately by
     * clearFilterBySerie.
     */
    private void onSerieSelected(Intent data) {
        String result = data.getStringExtra("value");
        if (result != null && !result.isEmpty()) {
            saleOrderLoader.setSerieFilter(result);
            loadHeaders();
        }
    }

    public void clearFilterBySerie() {
        // A null serie removes the filter.
        saleOrderLoader.setSerieFilter(null);
        loadHeaders();
    }

    /**
     * Hides all three popups so that no more than one is ever shown over the list.
     */
    public void hidePopups() {
        shopAndPosPopup.hide();
        keyboardPopup.hide();
        orderOptionsPopup.hide();
    }

    /**
     * The cached viewer asks for more pages here, and they arrive through the same
     * onSaleOrderHeadersLoaded callback.
     */
    public void onPageRequested(CachedPageViewer sender, int requestedPage, int pageSize) {
        saleOrderLoader.loadSaleOrderHeaders(requestedPage, pageSize);
    }

    @Override
    public void onPageChanged(CachedPageViewer sender, int pageNumber) {
        // The viewer counts pages from 0 and the pager from 1, so index 0 shows as page 1;
        // onPageSelected subtracts it back.
        pager.setCurrentPage(pageNumber + 1);
    }

    /**
     * Shows the viewer at once but loads only when the picked header differs from the loaded order
     * by document id. Picking the same header again keeps the loaded document and any open popup.
     */
    public void onItemSelected(CachedPageViewer sender, Object selectedItem, int selectedIndex) {
        DocumentHeader selectedHeader = (DocumentHeader) selectedItem;

        if (selectedHeader != null) {
            layoutHelper.showDocumentViewer();

            if (!ScreenHelper.isHorizontal) {
                filterPanel.setVisibility(View.INVISIBLE);
                numberFilterPanel.setVisibility(View.INVISIBLE);
            }

            if (lastSelDocument == null || lastSelDocument.getHeader().getDocumentId().compareTo(selectedHeader.getDocumentId()) != 0) {
                hidePopups();
                lastSelDocument = null;
                loadSaleOrder(selectedHeader);
            }
        }
    }

    @Override
    public void onPageSelected(Object sender, int pageNumber) {
        pageViewer.moveToPageIndex(pageNumber - 1);
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Opens the number popup first if needed, so the first key pressed also becomes the first
        // digit.
        showNumericKeyboard(FILTER_NUMBER);
        keyboardPopup.handleSoftKey(key);
    }

    /**
     * Handles two popup results. A document number is truncated to int (123.0 becomes 123) and
     * becomes the number filter. An amount is an advance payment: it must be above zero and not
     * above the order's net amount. For example, with net 50, entering 60 warns while 20
     * continues.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType fromMode, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean resultError) {
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            int number = (int) result.doubleValue;
            saleOrderLoader.setDocumentNumberFilter(number);
            loadHeaders();

        } else if (resultType == KeyboardPopupResultType.AMOUNT) {
            if (result.doubleValue > 0) {
                BigDecimal firstPayment = BigDecimal.valueOf(result.doubleValue);
                BigDecimal orderAmount = controller.getReservation().getHeader().getNetAmount();
                if (orderAmount.compareTo(firstPayment) < 0) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentCantExceedOrderAmount"));
                    return;
                }
                // Copies document data field 5000077 from the order to the new sale when the order
                // has it.
                DocumentData refDocData = controller.getReservation().getDocumentData(5000077);
                if (refDocData != null)
                    controller.getSale().addDocumentData(refDocData.fieldId, refDocData.value);

                // Lines are added and the sale saved before totalization, which opens the sale by
                // its document id.
                controller.addAdvancedPaymentLines(firstPayment);
                controller.saveSale();
                totalizeAdvancePaymentSale();
            }
        }
    }

    /**
     * Toggles the only-invoiced filter and reloads.
     */
    public void changeOnlyInvoicedFilter(boolean checked) {
        saleOrderLoader.setOnlyInvoicedFilter(checked);
        loadHeaders();
    }

    /**
     * Keeps both panels in step with the loader's filter, for example after a key read clears the
     * number and serie.
     */
    @Override
    public void onSaleOrderFilterChanged(DocumentFilter filter){
        numberFilterPanel.setSerie(filter.serie);
        numberFilterPanel.setNumber(filter.documentNumber);
        filterPanel.refreshFilters(filter);
    }

    /**
     * Viewer taps open options only for a selected order with a net amount that isn't negative.
     * For example, net -10 does nothing. An order whose lines are all received gets a warning
     * instead of options.
     */
    public void onClick(Object sender) {
        if (lastSelDocument != null && !(lastSelDocument.getHeader().getNetAmount().doubleValue() < 0)) {
            if (lastSelDocument.isAllReceived(true)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OrderAlreadyInvoiced"));
            } else
                showOptionsPopup();
        }
    }

    private void showOptionsPopup() {
        hidePopups();
        if (lastSelDocument != null) {
            // Brought to front so it draws above the viewer and the list.
            orderOptionsPopup.bringToFront();
            orderOptionsPopup.show();
        }
    }

    public void showWarehouseSelection() {
        Intent intent = new Intent(this, WarehouseSelectionActivity.class);
        startActivityForResult(intent, 454);
    }

    /**
     * Warehouse 0 with an empty name removes the filter; onActivityResult ignores a returned id of
     * 0 for the same reason.
     */
    public void clearWarehouseFilter() {
        saleOrderLoader.setWarehouseFilter(0, "");
        loadHeaders();
    }

    /**
     * Prints at least one copy, setting copyToPrint to 1..n on each pass. A failed copy is audited
     * and the loop goes on with the next one. For example, a configured 0 prints once with
     * copyToPrint 1.
     */
    public void printDocument() {
        if (lastSelDocument != null) {
            int copies = configuration.getNumberOfCopies(lastSelDocument.getHeader());

            if (copies <= 0)
                copies = 1;

            for (int i = 1; i <= copies; i++) {
                lastSelDocument.copyToPrint = i;

                if (PrintManagement.printDocument(this, lastSelDocument, configuration, true).getPrintStatus() != PrintStatus.PRINT_OK)
                    globalAuditManager.audit("SALE ORDER LIST - PRINT SALE ORDER", "ERROR: " + lastSelDocument.getHeader().getSerieAndNumber(), lastSelDocument);
            }
        }
    }

    private void totalizeAdvancePaymentSale() {
        Intent intent = new Intent(this, TotalizationActivity.class);
        intent.putExtra("documentId", controller.getSale().getHeader().getDocumentId().toString());

        // The original net amount, taken from the order's positive lines, is passed only when
        // partialCashIfTotalOverMax is off.
        if (!configuration.getShopConfiguration().partialCashIfTotalOverMax)
            intent.putExtra("originalDocumentNetAmount", controller.getReservation().getPositiveLinesAmount().doubleValue());

        startActivityForResult(intent, TOTALIZE_ADVANCE_PAYMENT);
    }

    /**
     * When module 20 is active, the external API controller sees each result first, and one it
     * handles is not processed again below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean handled = false;

        if (configuration.getPos().isModuleActive(20) && documentApiController != null)
            handled = documentApiController.checkResult(requestCode, resultCode, data, this);

        if (handled)
            return;

        switch (requestCode) {
            // Combines the picked day at midnight with the time extra as an offset in
            // milliseconds. Anything before today's midnight is rejected, so today at 00:00 is
            // accepted and yesterday is not.
            case CHANGE_DELIVERY_DATE: {
                if (resultCode == Activity.RESULT_OK && lastSelDocument != null) {
                    long startDate = data.getLongExtra("startDate", 0);
                    Date myDate = DateUtils.getDateWithoutTime(new Date(startDate));

                    long myTime = data.getLongExtra("time", 0);
                    myDate.setTime(myDate.getTime() + myTime);

                    Date today = DateUtils.getDateWithoutTime(new Date());
                    if(myDate.getTime() < today.getTime()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                        return;
                    }

                    lastSelDocument.getHeader().setDeliveryDate(myDate);
                    // The header is changed in memory first and then saved by the loader, which
                    // reports back through onDeliveryDateChanged.
                    saleOrderLoader.changeDeliveryDate(lastSelDocument);
                }
                break;
            }
            case 305: {
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras default to 0, which is the epoch.
                    long startDate = data.getLongExtra("startDate", 0);
                    long endDate = data.getLongExtra("endDate", 0);
                    onDateSelected(new Date(startDate), new Date(endDate));
                }
                break;
            }
            case 429: {
                if (resultCode == Activity.RESULT_OK) {
                    long startDate = data.getLongExtra("startDate", 0);
                    long endDate = data.getLongExtra("endDate", 0);
                    onDeliveryDateSelected(new Date(startDate), new Date(endDate));
                } else
                    onDeliveryDateSelected(null, null);
                break;
            }
            case 142: {
                if (resultCode == Activity.RESULT_OK) {
                    // Also receives replayed results from the external API's customer selection.
                    int customerId = data.getIntExtra("customerId", 0);
                    String customerName = data.getStringExtra("customerName");
                    onCustomerSelected(customerId, customerName);
                }
                break;
            }
            case 454: {
                if (resultCode == Activity.RESULT_OK) {
                    int warehouseId = data.getIntExtra("warehouseId", 0);
                    if (warehouseId != 0) {
                        String warehouseName = data.getStringExtra("name");
                        saleOrderLoader.setWarehouseFilter(warehouseId, warehouseName);
                        loadHeaders();
                    }
                }
                break;
            }
            case 141: {
                if (resultCode == Activity.RESULT_OK) {
                    int sellerId = data.getIntExtra("sellerId", 0);
                    String sellerName = data.getStringExtra("sellerName");
                    onSellerSelected(sellerId, sellerName);
                }
                break;
            }
            case ACTIVITY_QR_SCAN: {
                // UUID.fromString throws on text that isn't a UUID; the error is shown through
                // onException.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String scannedText = data.getStringExtra("SCAN_DATA_RESULT");
                        UUID docUUID = UUID.fromString(scannedText);
                        loadSaleOrder(docUUID);
                    } catch (Exception e) {
                        onException(e);
                    }
                }
                break;
            }
            case 616:
                // Reloads the edited order whatever the result code.
                loadSaleOrder(lastSelDocument.getHeader());
                break;
        }
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean result, Intent returnData, String message, int requestCode) {
        runOnUiThread(() -> {
            if (result)
                onActivityResult(requestCode, Activity.RESULT_OK, returnData);
            else
                messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onDeliveryDateChanged() {
        reloadPreviousDocument = true;
        runOnUiThread(this::loadHeaders);
    }

    @Override
    public void onAdvancedPaymentProductChecked(boolean succeeded) {
        runOnUiThread(() -> {
            if (succeeded) {
                if (configuration.getShopConfiguration().advancedPaymentDoTicket) {
                    keyboard.show();
                    keyboardPopup.show(KeyboardPopupType.AMOUNT);
                }
                else {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && lastSelDocument != null) {
                        Intent intent = new Intent(this, PendingPaymentsActivity.class);
                        intent.putExtra("isAdvancedPayment", true);
                        intent.putExtra("customerId", lastSelDocument.getHeader().customerId);
                        intent.putExtra("referenceDoc", lastSelDocument.getHeader().getDocumentId().toString());
                        startActivity(intent);
                    } else
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
                }
            } else
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
        });
    }

    /**
     * The controller's initialization needs no response here.
     */
    @Override
    public void onSaleOrderControllerInitialized(Document selectedOrder, Document newSale) {
    }
}
