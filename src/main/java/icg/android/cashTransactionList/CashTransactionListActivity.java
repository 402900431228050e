/*
 * An Android screen that lists cash transaction documents from the cloud, filtered by date range,
 * customer, seller, shop and POS, cash type and transaction number, and shows the selected one in
 * a document viewer so it can be printed or emailed. All filter state lives in the loader's
 * CashTransactionFilter: a filter action updates it, redraws the filter panel and calls
 * loadHeaders, which clears the list and requests the first page again. Loaders, popups and
 * modules report back through the listener callbacks below, and many of them switch to the UI
 * thread with runOnUiThread before touching views. The document on display is held in
 * lastLoadedDocument. Print and email use it, and its presence decides whether those menu items
 * are enabled. When CashDro is active, its operations are imported before the first list load.
 */
package icg.android.cashTransactionList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuItem;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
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
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.cashdro.OnCashdroStandaloneOperationsEventListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.pos.OnPosLoaderListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.print.PrintManagement;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity registers itself as the listener on the injected loaders, popups, page viewer,
 * pager and document API controller. Their results therefore arrive through the interface methods
 * implemented here rather than as return values.
 */
public class CashTransactionListActivity extends Hilt_CashTransactionListActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnPosLoaderListener,
        OnCachedPageViewerEventListener, OnPageSelectedListener, OnPosPopupEventListener, OnPrinterListener,
        OnCashdroStandaloneOperationsEventListener, OnShopPopupEventListener, OnEMailServiceListener,
        OnShopListLoaderListener, OnSelectorListener, OnPrintManagementListener,
        DocumentApiBase.OnDocumentApiListener, ConnectionStatusListener, ExternalModuleCallback {

    /**
     * Sizes and places the views. It is created in onCreate only after every view has been looked
     * up, because configureLayout hands each view to it.
     */
    private LayoutHelperCashTransactionList layoutHelper;
    private MainMenuBase mainMenu;
    private Pager pager;
    private CashTransactionPageViewer pageViewer;
    private DocumentViewer documentViewer;
    private CashTransactionFilterPanel filterPanel;
    private NumberFilterPanel numberFilterPanel;
    private CashTypePopup cashTypePopup;
    private MessageBox messageBox;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private PosPopup posPopup;
    private ShopPopup shopPopup;
    /**
     * One selector is shared by customer selection (type 1) and seller selection (type 2). Its
     * type and result id are set again before each use, because the two selections overwrite each
     * other's settings.
     */
    private SelectorController selectorController;

    /**
     * The shop id is changed when a shop is picked, so the next POS list load returns that shop's
     * terminals.
     */
    @Inject
    PosLoader posLoader;
    /**
     * Fills in a document's cash box movement description just before the document is shown.
     */
    @Inject
    CashBoxDescriptor cashBoxDescriptor;
    @Inject
    DaoDynamicFields daoDynamicFields;
    @Inject
    DocumentApiController documentApiController;


    /**
     * Owns the CashTransactionFilter that every filter method here changes. loadCashTransactions
     * reads from that filter, so a change only takes effect on the next load.
     */
    @Inject
    CloudDocumentLoader documentLoader;
    /**
     * Used once at startup, and only when CashDro is active, to import its operations before the
     * list is loaded.
     */
    @Inject
    CashdroStandaloneOperationsBuilder cashdroOperationsBuilder;
    @Inject
    ExternalModuleProvider moduleProvider;
    @Inject
    ShopListLoader shopLoader;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    EMailService emailService;
    
    /**
     * These request codes are matched in onActivityResult. ACTIVITY_CUSTOMER_SELECTION is also
     * handed to the selector and to the document API controller, whose results come back under the
     * same code.
     */
    private final int ACTIVITY_DATE_RANGE = 10;
    private final int ACTIVITY_CUSTOMER_SELECTION = 11;
    private final int ACTIVITY_SELLER_SELECTION = 12;
    private final int ACTIVITY_KEYBOARD_EMAIL = 13;

    /**
     * Menu id for reloading the list. Print and SendEmail use the literal ids 3 and 11, in
     * onCreate, onMenuSelected and the lock/unlock helpers alike.
     */
    private final int REFRESH = 6;

    /**
     * The document on display. It is reset to null on every reload or page request and set only in
     * showDocumentOnCustomerScreen. Print and email return at once while it is null.
     */
    private Document lastLoadedDocument = null;
    //Puede estar en null si no hay múltiples tiendas o si no hay licencia
    private Shop currentShopSelected = null;
    /**
     * Stays null unless external module 1001 is active when the activity is created.
     */
    private FiscalPrinter fiscalPrinter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashtransactionlist);

        mainMenu = (MainMenuBase) findViewById(R.id.mainMenu);
        // Double menu mode is switched on before any items are added.
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);

        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
        // On this hardware, Print and SendEmail are children of an Options item instead of
        // top-level items. They keep ids 3 and 11, so onMenuSelected handles both layouts the same
        // way.
        if (HWDetector.isAposA8()) {
            MenuItem optionsMenu = mainMenu.addSelectableItem(401, MsgCloud.getMessage("Options"),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel));
            optionsMenu.AddChild(3, MsgCloud.getMessage("Print"),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
            optionsMenu.AddChild(11, MsgCloud.getMessage("SendEmail"),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
            mainMenu.setExpandedHeight(100);
        } else {
            mainMenu.addItem(3, MsgCloud.getMessage("Print"),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
            mainMenu.addItem(11, MsgCloud.getMessage("SendEmail"),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
        }

        filterPanel = (CashTransactionFilterPanel) findViewById(R.id.filterPanel);
        filterPanel.setActivity(this);
        // The filter panel reads the configuration before initializeFilters fills it with the
        // starting values.
        filterPanel.initialize(configuration);

        numberFilterPanel = (NumberFilterPanel) findViewById(R.id.numberFilterPanel);
        numberFilterPanel.setActivity(this);

        // The fiscal printer is taken from the module provider only when module 1001 is active.
        if(moduleProvider.isModuleActive(1001))
            fiscalPrinter = moduleProvider.getFiscalPrinter();

        pageViewer = (CashTransactionPageViewer) findViewById(R.id.pageViewer);
        pageViewer.setOnCachedPageViewerEventListener(this);
        // Single selection means one item at a time drives the document viewer.
        pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);

        pager = (Pager) findViewById(R.id.pager);
        pager.setOnPageSelectedListener(this);

        documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);
        // The viewer renders with a minimal design of a shop header and a voucher part. The shop's
        // country code is set on both the design and the viewer.
        DocumentDesign design = new DocumentDesign();
        design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.VOUCHER, 0, "");
        design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(design);

        cashTypePopup = (CashTypePopup) findViewById(R.id.cashTypePopup);
        cashTypePopup.setActivity(this);
        // The popups start hidden and are shown only on demand from the filter panel or the
        // keyboard.
        cashTypePopup.hide();

        posPopup = (PosPopup) findViewById(R.id.posPopup);
        posPopup.setOnPosPopupEventListener(this);
        posPopup.hide();

        shopPopup = (ShopPopup) findViewById(R.id.shopPopup);
        shopPopup.setOnShopPopupEventListener(this);
        shopPopup.hide();

        messageBox = (MessageBox) findViewById(R.id.messageBox);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        // Listeners are registered before any load starts below, so no callback can fire before
        // this activity is attached.
        documentLoader.setOnCloudDocumentLoaderListener(this);
        posLoader.setOnPosLoaderListener(this);
        shopLoader.setOnShopListLoaderListener(this);
        cashdroOperationsBuilder.setOnCashdroStandaloneOperationsBuilderListener(this);
        documentApiController.setListener(this);

        layoutHelper = new LayoutHelperCashTransactionList(this);
        // Layout is configured before the loads start, so the page viewer's page size used by
        // loadHeaders reflects the final layout.
        configureLayout();

        // The filter must hold its defaults before the first load, or the first request would run
        // with an empty date range and POS.
        initializeFilters();

        loadShopInfo();

        // With a controller license and non-zero shop-level access, the user picks a shop first
        // and POS lists are loaded per shop. Otherwise only the POS list is loaded.
        // showShopPosSelection uses the same test, so the popup shown matches the list loaded
        // here.
        if (configuration.isControllerLicense() && user.getShopLevelAccess() != 0)
            loadShopList();
        else
            loadPosList();

        // With CashDro active, the list is not loaded here. It is loaded after the import
        // finishes, or after a CashDro error.
        if (!configuration.getCashdroConfiguration().isActive())
            loadHeaders();
        else
            loadAndSaveCashDroOperations();

        emailService.setOnEMailServiceListener(this);

        // The selector reports its results under ACTIVITY_CUSTOMER_SELECTION. Type 1 and that id
        // are applied right after creation, and again in showCustomerSelection.
        selectorController = SelectorController.generateSelector(this, configuration, user,
                ACTIVITY_CUSTOMER_SELECTION, this,
                documentApiController);
        // 1 = customer selection
        selectorController.setType(1);
        selectorController.setActivityResultId(ACTIVITY_CUSTOMER_SELECTION);
    }

    @Override
    protected void onDestroy() {
        // Clears the activity references held by the two panels and the cash type popup. The
        // detach is skipped unless all three were assigned.
        if (filterPanel != null && cashTypePopup != null && numberFilterPanel != null) {
            filterPanel.setActivity(null);
            cashTypePopup.setActivity(null);
            numberFilterPanel.setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The connection listener is set again on each resume, so status changes reach this screen
        // while it is in front.
        ConnectionStatus.INSTANCE.setListener(this);
        super.onResume();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Besides the items added in onCreate, id 1 closes the screen.
        switch (menuId) {
            case 1:
                finish();
                break;
            case REFRESH:
                loadHeaders();
                break;
            case 3:
                printLastSelectedDocument();
                break;
            case 11:
                showKeyboardForEmail();
                break;
        }
    }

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
        layoutHelper.setCashTypePopup(cashTypePopup);
        layoutHelper.centerPopup(posPopup);
        layoutHelper.centerPopup(shopPopup);
    }

    /**
     * Starting filter: today as both start and end date, -1 for "any customer" and "any seller",
     * the configured POS, and all cash types. The panel is then redrawn so it shows these values.
     */
    private void initializeFilters() {
        documentLoader.getCashTransactionFilter().setStartDate(DateUtils.getCurrentDate());
        documentLoader.getCashTransactionFilter().setEndDate(DateUtils.getCurrentDate());
        documentLoader.getCashTransactionFilter().setContactId(-1);
        documentLoader.getCashTransactionFilter().posId = configuration.getPos().posId;
        documentLoader.getCashTransactionFilter().posName = configuration.getPos().getPosName();
        documentLoader.getCashTransactionFilter().setSellerId(-1);
        documentLoader.getCashTransactionFilter().setAllCashTypesVisible(true);
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
    }

    /**
     * The viewer's shop header comes from the configuration. A failure is shown as a warning
     * instead of stopping onCreate.
     */
    private void loadShopInfo() {
        try {
            Shop shopInfo = configuration.getShop();
            documentViewer.setShopInfo(shopInfo);
        } catch (Exception ex) {
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        }
    }

    private void loadShopList() {
        // Loads the shops within the user's access level and id. The list reaches shopPopup
        // through onShopListLoaded.
        shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
    }

    @Override
    public void onShopListLoaded(final List<Shop> shopList) {
        // The loader may call back off the UI thread, so the popup is updated through
        // runOnUiThread.
        runOnUiThread(() -> shopPopup.setShopList(shopList));
    }

    private void loadPosList() {
        posLoader.loadPosList();
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        // Pos.setShopPos receives the list before the popup shows it.
        Pos.setShopPos(posList);
        runOnUiThread(() -> posPopup.setPosList(posList));
    }

    private void loadAndSaveCashDroOperations() {
        // The dialog is closed either in onCashdroStandaloneOperationsImportFinished or in
        // onCashdroException.
        showProgressDialog(MsgCloud.getMessage("AccessingCashDro"));
        cashdroOperationsBuilder.loadAndSaveCashDroOperations();
    }

    @Override
    public void onCashdroStandaloneOperationsImportFinished() {
        runOnUiThread(() -> {
            hideProgressDialog();
            loadHeaders();
        });
    }

    /**
     * When offline, only a toast is shown and the current list is kept. When online, the list,
     * viewer, selection and menu are reset, and page 0 is requested at the viewer's page size. The
     * result arrives in onCashTransactionsLoaded, and failures go to onException.
     */
    private void loadHeaders() {
        //Validate if internet is available...
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            showProgressDialog();
            pageViewer.clear();
            documentViewer.clear();
            lockMenuDocumentActionButtons();
            lastLoadedDocument = null;
            documentLoader.loadCashTransactions(0, pageViewer.getItemsToLoadPerPage());
        } else {
            runOnUiThread(() -> Toast.makeText(this.getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onPageRequested(CachedPageViewer sender, int offset, int pageSize) {
        lockMenuDocumentActionButtons();
        lastLoadedDocument = null;
        documentLoader.loadCashTransactions(offset, pageSize);
    }

    @Override
    public void onCashTransactionsLoaded(final List<Document> pageItems, int offset, int pageSize, int totalItems) {
        runOnUiThread(() -> {
            hideProgressDialog();
            pageViewer.setDataSource(offset, totalItems, pageItems);
        });
    }

    @Override
    public void onDataSourceAssigned(CachedPageViewer sender, int pageCount, Object item) {
        pager.setPages(pageCount);
        if (item != null) {
            Document document = (Document) item;
            showDocumentOnCustomerScreen(document);
        } else {
            lockMenuDocumentActionButtons();
            lastLoadedDocument = null;
            documentViewer.clear();
        }
    }

    @Override
    public void onPageSelected(Object sender, int selectedPage) {
        // The pager counts pages from 1 and the viewer from 0: page 1 maps to index 0.
        // onPageChanged converts the other way.
        pageViewer.moveToPageIndex(selectedPage - 1);
    }

    public void showDateSelection() {
        Intent intent = new Intent(this, DateSelectionActivity.class);
        startActivityForResult(intent, ACTIVITY_DATE_RANGE);
    }

    /**
     * Three routes are tried in order. First an external module through the selector, which shows
     * a loading dialog. Next the document API when it requires the CustomerSelection behavior.
     * Last the built-in customer activity. The document API result is fed back into
     * onActivityResult under ACTIVITY_CUSTOMER_SELECTION.
     */
    public void showCustomerSelection() {
        selectorController.setType(1);
        selectorController.setActivityResultId(ACTIVITY_CUSTOMER_SELECTION);
        boolean externalModuleActivated = selectorController.handleSelection();
        if (!externalModuleActivated) {
            boolean moduleActive = documentApiController != null && documentApiController.isModuleActive();
            boolean mustProcessBehavior = moduleActive && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection);
            if (mustProcessBehavior) {
                documentApiController.processCustomerSelection(null, ACTIVITY_CUSTOMER_SELECTION, this);
            } else {
                Intent intent = new Intent(this, CustomerSelectionActivity.class);
                startActivityForResult(intent, ACTIVITY_CUSTOMER_SELECTION);
            }
        } else {
            showProgressDialog(MsgCloud.getMessage("Loading"));
        }
    }

    /**
     * -1 means no customer filter, as in initializeFilters.
     */
    public void clearCustomerFilter() {
        documentLoader.getCashTransactionFilter().setContactId(-1);
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
        loadHeaders();
    }

    /**
     * Same pattern as customer selection without the document API step. If no external module
     * takes over, the built-in seller list is opened.
     */
    public void showSellerSelection() {
        // 2 = seller selection
        selectorController.setType(2);
        selectorController.setActivityResultId(ACTIVITY_SELLER_SELECTION);
        boolean externalModuleActivated = selectorController.handleSelection();
        if (!externalModuleActivated) {
            Intent intent = new Intent(this, SellerListActivity.class);
            startActivityForResult(intent, ACTIVITY_SELLER_SELECTION);
        } else
            showProgressDialog(MsgCloud.getMessage("Loading"));
    }

    public void clearSellerFilter() {
        documentLoader.getCashTransactionFilter().setSellerId(-1);
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
        loadHeaders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean processResultFromExternalApp = false;
        if (configuration.getPos().isModuleActive(20) && documentApiController != null) {
            processResultFromExternalApp = documentApiController.checkResult(requestCode, resultCode, intent, this);
        }
        if (!processResultFromExternalApp) {
            if (resultCode == RESULT_OK) {
                long beginDate;
                long endDate;
                switch (requestCode) {
                    case ACTIVITY_DATE_RANGE:
                        // Dates arrive as millisecond longs. A missing extra reads as 0 and
                        // becomes new Date(0).
                        beginDate = intent.getLongExtra("startDate", 0);
                        endDate = intent.getLongExtra("endDate", 0);
                        documentLoader.getCashTransactionFilter().setStartDate(new Date(beginDate));
                        documentLoader.getCashTransactionFilter().setEndDate(new Date(endDate));
                        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
                        loadHeaders();
                        break;
                    case ACTIVITY_CUSTOMER_SELECTION:
                        // A missing id extra reads as 0, not the -1 that initializeFilters uses
                        // for "any".
                        int customerId = intent.getIntExtra("customerId", 0);
                        String customerName = intent.getStringExtra("customerName");
                        documentLoader.getCashTransactionFilter().setContactId(customerId);
                        documentLoader.getCashTransactionFilter().contactName = customerName;
                        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
                        loadHeaders();
                        break;
                    case ACTIVITY_SELLER_SELECTION:
                        int sellerId = intent.getIntExtra("sellerId", 0);
                        String sellerName = intent.getStringExtra("sellerName");
                        documentLoader.getCashTransactionFilter().setSellerId(sellerId);
                        documentLoader.getCashTransactionFilter().sellerName = sellerName;
                        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
                        loadHeaders();
                        break;
                    case ACTIVITY_KEYBOARD_EMAIL:
                        // The keyboard activity returns the typed text under "value". The mail is
                        // sent straight away to that address.
                        String email = intent.getStringExtra("value");
                        sendSelectedDocumentForEmail(email);
                        break;
                }
            }
        }
    }

    public void showCashTypePopup() {
        // The popup starts from the current filter, and CashDro status is passed in as well. The
        // chosen types come back through setCashTypeFilters.
        cashTypePopup.initialize(documentLoader.getCashTransactionFilter(), configuration.getCashdroConfiguration().isActive());
        cashTypePopup.show();
    }

    public void setCashTypeFilters(CashTransactionFilter filter) {
        // Copies only the document type selection from the popup's filter into the loader's
        // filter. The other criteria are kept.
        documentLoader.getCashTransactionFilter().assignDocumentTypes(filter);
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
        loadHeaders();
    }

    public void showShopPosSelection() {
        if (configuration.isControllerLicense() && user.getShopLevelAccess() != 0)
            showShopSelection();
        else
            showPosSelection();

    }

    public void showShopSelection() {
        // The shop is reset before the online check, so pressing this while offline also drops the
        // previous shop choice.
        this.currentShopSelected = null;
        if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            shopPopup.show();
        }
        else {
            Toast.makeText(this.getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShopPopupClosed() {

    }

    @Override
    public void onShopSelected(Shop shop) {
        // The shop goes into both the transaction filter and the POS loader. The POS popup is
        // emptied and reloaded for the new shop before it is shown. The list itself reloads only
        // after a POS is picked in onPosSelected.
        documentLoader.getCashTransactionFilter().shopId = shop.shopId;
        posLoader.setShopId(shop.shopId);

        currentShopSelected = shop;
        posPopup.clearData();
        loadPosList();
        showPosSelection();
    }

    public void showPosSelection() {
        posPopup.show();
    }

    @Override
    public void onPosPopupClosed() {

    }

    @Override
    public void onPosSelected(Pos pos) {
        documentLoader.getCashTransactionFilter().posId = pos.posId;
        documentLoader.getCashTransactionFilter().posName = pos.getPosName();
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());

        // The viewer's shop header switches to the chosen shop. Without a shop choice it keeps the
        // header set in loadShopInfo.
        if (currentShopSelected != null) {
            documentViewer.setShopInfo(currentShopSelected);
        }
        loadHeaders();
    }

    public void clearPosFilter() {
        // -1 with an empty name means "any POS".
        documentLoader.getCashTransactionFilter().posId = -1;
        documentLoader.getCashTransactionFilter().posName = "";
        filterPanel.refreshFilters(documentLoader.getCashTransactionFilter());
        loadHeaders();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        showNumericKeyboard();
        keyboardPopup.handleSoftKey(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType sender, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult extraResult, boolean extraOption) {
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            // The value is truncated to int, so 12.7 becomes 12. Zero or negative input is ignored
            // and leaves the current number filter in place.
            int number = (int) result.doubleValue;
            if (number > 0) {
                numberFilterPanel.setNumber(number);
                documentLoader.getCashTransactionFilter().cashTransactionNumber = number;
                loadHeaders();
            }
        }
    }

    public void showNumericKeyboard() {
        // The cash type popup is hidden first. The keyboard popup is shown only when hidden, so
        // later keys go to the same popup.
        cashTypePopup.hide();
        if (!keyboardPopup.isVisible())
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
    }

    public void clearDocumentNumberFilter() {
        numberFilterPanel.clearNumber();
        // -1 means no number filter.
        documentLoader.getCashTransactionFilter().cashTransactionNumber = -1;
        loadHeaders();
    }

    @Override
    public void onItemSelected(CachedPageViewer sender, Object sourceItem, int index) {
        Document document = (Document) sourceItem;
        if (document != null)
            showDocumentOnCustomerScreen(document);
    }

    @Override
    public void showDocumentOnCustomerScreen(Document document) {
        runOnUiThread(() -> {
            if (document != null) {
                lastLoadedDocument = document;
                document.getHeader().cashBoxMovementDescription = cashBoxDescriptor.getCashTransactionDescription(document);
                unlockMenuDocumentActionButtons();
                documentViewer.setDocument(document);
            }
        });
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            String message = ex.getMessage();
            // Some exceptions carry no message, so a fallback text is built instead of showing
            // null.
            if (message == null) {
                message = "Null pointer. \n" + ex.getStackTrace();
            }
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onCashdroException(final Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            String message = ex.getMessage();
            if (message == null) {
                message = "Null pointer. \n" + ex.getStackTrace();
            }
            messageBox.show("CashDro", message);
            loadHeaders();
        });
    }

    @Override
    public void onPageChanged(CachedPageViewer sender, int pageIndex) {
        pager.setCurrentPage(pageIndex + 1);
    }

    public void showKeyboardForEmail() {
        keyboardPopup.hide();

        String email;
        // The default address is the customer's only when the document has a customer who receives
        // documents by email. Otherwise it is the shop's address. The user can edit it, and the
        // result returns under ACTIVITY_KEYBOARD_EMAIL.
        if (lastLoadedDocument != null && lastLoadedDocument.getHeader().getCustomer() != null &&
                lastLoadedDocument.getHeader().getCustomer().sendDocumentsByEmail) {
            email = lastLoadedDocument.getHeader().getCustomer().getEmail();
        } else
            email = configuration.getShop().getEmail();

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Email"));
        intent.putExtra("defaultValue", email);

        startActivityForResult(intent, ACTIVITY_KEYBOARD_EMAIL);
    }

    public void sendSelectedDocumentForEmail(String email) {
        // Nothing is sent while no document is selected.
        Document document = lastLoadedDocument;
        if (document == null)
            return;

        // Label examples: series "A" and number 15 give "A-15", or "A 15" for Colombia. A null or
        // empty series gives just "15". The label names the .jpg attachment and ends the subject.
        String separator = "-";
        if (configuration != null) {
            if (configuration.isColombia())
                separator = " ";
        }
        String numberSeriesLabel;
        numberSeriesLabel = (document.getHeader().getSerie() != null && !document.getHeader().getSerie().isEmpty() ?
                document.getHeader().getSerie() + separator : "") + document.getHeader().number;

        // The data provider must be filled from the document before the generator renders the mail
        // image from it.
        dataProvider.extractDataFromDocument(document);
        DocumentGenerator documentGenerator = new DocumentGenerator(this);

        String subject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + numberSeriesLabel;
        emailService.sendEmail(
                email,
                subject,
                numberSeriesLabel + ".jpg",
                documentGenerator.generateDocument4Email(dataProvider));

        // The dialog is closed by onEmailSent, onEmailSendFailed or onException(String).
        showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
    }

    @Override
    public void onEmailSent(String message) {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onEmailSendFailed(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onPrintFinished(PrintResult printResult) {
        runOnUiThread(() -> {
            // Only connection failures, missing paper and errors are reported. Other statuses pass
            // silently.
            switch (printResult.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                    break;
            }
        });
    }

    private void printLastSelectedDocument() {
        // Nothing is printed while no document is selected.
        if (lastLoadedDocument == null)
            return;
        // With a fiscal printer configured, the document's labels are loaded and the fiscal print
        // is tried first. The regular print below runs in either case.
        if (configuration.isUsingFiscalPrinter()) {
            daoDynamicFields.loadAllLabels(lastLoadedDocument);
            sendCashDocumentToFiscalPrinter();
        }

        PrintResult printResult;
        // The chosen shop replaces the document's shop, so the printout carries the shop picked in
        // the filter.
        if (currentShopSelected != null) {
            lastLoadedDocument.getHeader().shop = currentShopSelected;
        }
        // A document that carries a stored ticket is printed raw to the default printer. Otherwise
        // it is rendered from the document, after the total tendered from
        // getTotalTenderedNoExchange is passed to PrintManagement.
        if (lastLoadedDocument.getHeader().hasTicketToPrint()) {
            printResult = PrintManagement.printRawDocument(lastLoadedDocument.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
        } else {
            PrintManagement.setAnotherNetAmount(lastLoadedDocument.getPaymentMeans().getTotalTenderedNoExchange());
            printResult = PrintManagement.printDocument(this, lastLoadedDocument, configuration, true);
        }
        if (!printResult.isPrintJobOK()) {
            messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
        }
    }

    private void sendCashDocumentToFiscalPrinter() {
        // Kinds 6 and 8 count as cash in and kind 7 as cash out. Both make the same fiscal call
        // and differ only in the audit text, which is written only when the print reports success.
        // Other kinds and printers that cannot print cash transactions are skipped.
        if (isCashIn() && fiscalPrinter.behavior.canPrintCashTransaction) {
            boolean printed = fiscalPrinter.printCashTransaction(this, lastLoadedDocument);
            if (printed)
                globalAuditManager.audit("FISCAL MODULE - REQUEST", "Reprint Cash In document");
        } else if (isCashOut() && fiscalPrinter.behavior.canPrintCashTransaction) {
            boolean printed = fiscalPrinter.printCashTransaction(this, lastLoadedDocument);
            if (printed)
                globalAuditManager.audit("FISCAL MODULE - REQUEST", "Reprint Cash Out document");
        }
    }

    @Override
    public void onExternalModuleResult(ExternalModule sourceModule, int action, int resultCode, boolean success, Object result, String message, GuiceActivity activity) {
        // 1001 = fiscal printer module
        if (sourceModule.moduleType == 1001)
            if (action == 1035 && !success) {
                messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
            }
    }

    /**
     * The caller must ensure lastLoadedDocument is not null.
     */
    private boolean isCashIn() {
        return lastLoadedDocument.getDocumentKind() == 6 ||
                lastLoadedDocument.getDocumentKind() == 8;
    }

    private boolean isCashOut() {
        return lastLoadedDocument.getDocumentKind() == 7;
    }

    private void lockMenuDocumentActionButtons() {
        // Disables email (11) and print (3) while no document is shown.
        // unlockMenuDocumentActionButtons enables the same two ids.
        mainMenu.setItemEnabled(11, false);
        mainMenu.setItemEnabled(3, false);
    }

    private void unlockMenuDocumentActionButtons() {
        mainMenu.setItemEnabled(11, true);
        mainMenu.setItemEnabled(3, true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showMessage(String caption, String message) {
        // Any open progress dialog, such as the one shown while an external selection runs, is
        // hidden before the message appears.
        hideProgressDialog();
        messageBox.show(caption, message);
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean processSucceeded, Intent customerData, String resultText, int requestCode) {
        runOnUiThread(() -> {
            // On success, the returned data is replayed through onActivityResult with RESULT_OK
            // and the original request code, so the filter is updated the same way as with the
            // built-in picker.
            if (processSucceeded) {
                onActivityResult(requestCode, RESULT_OK, customerData);
            } else {
                showMessage(MsgCloud.getMessage("Warning"), resultText);
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean isOnline, boolean isRestored) {
        runOnUiThread(() -> {
            // Only loss of connection is reported. Restoration passes silently.
            if(!isOnline) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable"));
            }
        });
    }

    @Override
    public void onCashdroPendingPrintReportsLoaded(List<CashdroReport> reports) {

    }

    @Override
    public void onCashdroPiecesCounted(BigDecimal grossValues, int coins, boolean isMinValue, boolean requiresDelivery) {

    }

    @Override
    public void onCashdroReportsMarkedAsPrinted() {

    }

    @Override
    public void onFiscalInformationWithXmlLoaded(String xmlData) {

    }
}
