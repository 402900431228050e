/*
 * Drives the point-of-sale screen. It builds the sale frame, turns scanned or typed values into
 * product searches, and relays events from the injected DocumentController to the views and to
 * singleton processes such as SearchProductProcess and TotalProcess. onCreate wires listeners and
 * services but never calls start() itself. The sale begins in start(), reached from
 * onBrokenSaleLoaded or onNewIntent, which picks the frame through setDocumentMode and runs
 * StartSaleProcess. Controller callbacks post view work through runOnUiThread. The shared
 * messageBox holds one listener that many methods replace, so a button press goes to whichever
 * method showed the last box.
 */
package icg.android.sale;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.cashdro.CashdroManagerActivity;
import icg.android.cashdroDisplay.CashdroPrinter;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customToast.ToastManager;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.documentCodes.DocumentCodesValidator;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.ICGDeliveryNoteProcess;
import icg.android.document.MainMenuDocument;
import icg.android.document.deposit.DepositManager;
import icg.android.document.depositSerialsPopup.DepositSerialsPopup;
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.ReadLoyaltyCardResponse;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.itos.ItosGenericNFCReader;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.nfc.Sun9NFCReader;
import icg.android.sale.controls.appMainMenu.AppMainMenu;
import icg.android.sale.controls.appMainMenu.AppMainMenuListener;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.sale.frame.IDocumentFrame;
import icg.android.sale.listeners.DocumentAPIListener;
import icg.android.sale.model.lastSalesModel.LastSalesModel;
import icg.android.sale.model.productSelector.ProductSelectorModel;
import icg.android.sale.process.GenericSearchProcess;
import icg.android.sale.process.LineSelectionProcess;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.sale.process.ProductSelectorProcess;
import icg.android.sale.process.SetKitchenStateProcess;
import icg.android.sale.process.cashcount.SaleStartCheckProcess;
import icg.android.sale.process.common.ProcessType;
import icg.android.sale.process.document.BrokenSaleRecoverProcess;
import icg.android.sale.process.document.SetCustomerDiscountProcess;
import icg.android.sale.process.document.SetPriceListProcess;
import icg.android.sale.process.loyalty.LoyaltyCardSelectionProcess;
import icg.android.sale.process.loyalty.SetLoyaltyCardProcess;
import icg.android.sale.process.ordersInvoicing.QueuedOrderProcess;
import icg.android.sale.process.product.BatchNumbersInputProcess;
import icg.android.sale.process.product.SearchProductProcess;
import icg.android.sale.process.product.SerialNumbersInputProcess;
import icg.android.sale.process.scale.GetScaleWeightProcess;
import icg.android.sale.process.total.FastTotalProcess;
import icg.android.sale.process.total.SubTotalProcess;
import icg.android.sale.process.total.TotalProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.sale.process.workflow.SaleParameters;
import icg.android.sale.process.workflow.StartSaleProcess;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.start.R;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.erp.validate.service.ValidateNIFService;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductConfirmationMessage;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so that the controller, external modules, readers, popups
 * and processes all call back into this one object; the methods at the end of the class are empty
 * implementations.
 */
public class SaleActivity extends Hilt_SaleActivity implements OnDocumentControllerListener, KeyboardHelper.OnKeyboardListener, OnExceptionListener,
        ConnectionStatusListener, ExternalModuleCallback, ITOS_NFC_ReaderListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnERPMenuLoadedListener, LostSaleControllerListener, OnMessageBoxEventListener, OnProductConfirmationListener, OnSyncProcessResponseListener, OnCashdroPopupListener, ReprintProcessListener, CashdroDisplayListener, GiftSelectionManagerListener {
    public CustomMessageBox customMessageBox;
    /**
     * Shared dialog. onCreate makes the activity its listener, but many methods below install
     * their own lambda. After that, onMessageBoxResult no longer receives results from this box.
     */
    public MessageBox messageBox;
    /**
     * Built lazily by getAppMainMenu for licenses that are not supermarket; stays null until it is
     * first requested.
     */
    public IMainMenu appMainMenu;
    @Inject
    public ProductSelectorModel productSelectorModel;
    @Inject
    public DocumentController controller;
    @Inject
    public ReopenCheckEditor reopenCheckEditor;
    @Inject
    public DocumentDataProvider dataProvider;
    @Inject
    public CloudDocumentLoader documentLoader;
    @Inject
    public LoyaltyModuleController loyaltyModuleController;
    /**
     * Fetched in onCreate only when module 1002 is active. Whether it is null also decides between
     * external and internal loyalty card loading in onExternalModuleResult and
     * onITOS_NFC_CardReaded.
     */
    public LoyaltyModule loyaltyModule = null;
    @Inject
    public HotelApiController hotelApiController;
    @Inject
    public DocumentApiController documentApiController;
    /**
     * Set in onCreate when module 1001 is active, and fetched again by getAppMainMenu; null
     * otherwise.
     */
    public FiscalPrinter fiscalPrinter = null;
    /**
     * Non-null only when module 1100 is active; isCallerAppEnabled also requires its behavior to
     * accept calls.
     */
    public CallerApp callerApp = null;
    @Inject
    public MixAndMatch mixAndMatch;
    @Inject
    public MixAndMatchERP mixAndMatchERP;
    @Inject
    public BrokenSaleController brokenSaleController;
    @Inject
    public LastSalesModel lastSalesModel;
    @Inject
    public CustomerLoader customerLoader;
    @Inject
    public LostSaleController lostSaleController;
    @Inject
    public PriceListGetter priceListGetter;
    @Inject
    public EMailService eMailService;
    @Inject
    public DepositManager depositManager;
    @Inject
    public ServiceTypeManager serviceTypeManager;
    @Inject
    public ProductConfirmationManager productConfirmationManager;
    @Inject
    public PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    public CashControl cashControl;
    @Inject
    public DaoCashType daoCashType;
    @Inject
    public PriceListLoader priceListLoader;
    @Inject
    public TableMinAmountTester tableMinAmountTester;
    @Inject
    public SubTotalEditor subTotalEditor;
    @Inject
    public StockSynchronizer stockSynchronizer;
    @Inject
    public CashCountChecker cashCountChecker;
    @Inject
    public PaymentMeanPicker paymentMeanPicker;
    /**
     * onExternalModuleResult forwards results of modules 1002, 1100 and 1001 to these three
     * listeners, and drops a result when the matching listener is null.
     */
    public ExternalModuleListener loyaltyExternalModuleListener;
    public ExternalModuleListener callerExternalModuleListener;
    public ExternalModuleListener fiscalExternalModuleListener;
    /**
     * Created lazily in start() only on the hardware HWDetector reports as ITOS_CM5; it stays null
     * elsewhere, so lifecycle methods guard every use.
     */
    public ItosGenericNFCReader itos_nfc_reader;
    /**
     * Cleared on every new intent, and set to true on the UI thread once onDocumentLoaded has
     * handed the document to the frame.
     */
    public boolean isDocumentLoaded;
    /**
     * Marks which interactive process owns input. onException checks for SEARCH_PRODUCT to route
     * errors to the search instead of a dialog, and initializeProcessFlags resets it to NONE.
     */
    public ProcessType currentProcess = ProcessType.NONE;
    public ToastManager toastManager;
    /**
     * Built by initializeScale only when a default scale is configured. onResume, onPause,
     * onDestroy and closeApp start, stop or destroy it, and most of them check isInitialized
     * first.
     */
    public ScaleController scaleController;
    public GiftSelectionManager giftSelectionManager;
    @Inject
    public DepositEntryEditor depositEntryEditor;
    /**
     * True between onResume and onPause. onActivityResult also sets it for request 71, since
     * activity results are delivered before onResume runs.
     */
    public boolean isInForeground;
    /**
     * Created in onCreate; its connection parameters come from the hub configuration loaded there.
     */
    public HubServiceWeb hubService;
    /**
     * Both modes start at 0. The first call with mode 1, the intent default, therefore always
     * counts as a change, which builds the frame and applies the sale mode.
     */
    public int documentMode = 0;
    public int saleMode = 0;
    public boolean isEcommerceEnabled = false;
    public boolean isDocumentAPIEnabled = false;
    public boolean isHotelAPIEnabled = false;
    public boolean isFiscalAPIEnabled = false;
    public boolean isLoyaltyAPIEnabled = false;
    public boolean isCallerAppEnabled = false;
    /**
     * One printer per activity. onResume hands it to the shared CashdroPayment singleton, together
     * with this activity as listener.
     */
    private final CashdroPrinter cashdroPrinter = new CashdroPrinter(this);
    @Inject
    DiscountReasonChecker discountReasonChecker;
    @Inject
    HubConfigLoader hubConfigLoader;
    @Inject
    SellerSelectionController sellerSelectionController;
    /**
     * Read from the intent in start(). When true, cached families and products are dropped before
     * the sale begins.
     */
    private volatile boolean isConfigurationChanged = false;
    /**
     * Root view. Frames and the app main menu are added to it and removed from it.
     */
    private RelativeLayout layout;
    /**
     * Current sale frame. Only setDocumentMode assigns it, so it is null until the first start();
     * onResume checks for that.
     */
    private IDocumentFrame frame;
    private KeyboardHelper keyboardHelper;
    /**
     * Initialized in onCreate. Reader mode is enabled in start() and onResume and disabled in
     * onPause.
     */
    private final Sun9NFCReader sun9NFCReader = new Sun9NFCReader();
    /**
     * Null if the package lookup fails. In that case the supermarket frame gets no program
     * version.
     */
    private PackageInfo packageInfo;
    /**
     * Seller id recorded by onCreate and each onNewIntent. A different id on a new intent triggers
     * onUserChange.
     */
    private int currentUserId = 0;
    /**
     * Plain value kept for callers through getPopupSelected and setPopupSelected; nothing in this
     * class reads it.
     */
    private int popupSelected = 0;
    /**
     * When non-null, it receives every value in OnKeyboardReaded, and the code checks and the
     * generic search are bypassed.
     */
    public KeyboardReadedListener keyboardReadedListener;
    /**
     * Static, so showToast cancels the previous toast from any SaleActivity instance before it
     * shows a new one.
     */
    private static Toast currentToast;
    /**
     * Request id that onPermissionGranted matches.
     */
    public static final int CAMERA_ECOMMERCE_PERMISSION = 101;
    public static int HEADER_POPUP = 10;
    public static int LINE_POPUP = 11;

    /**
     * Message ids handled by onMessageBoxResult, which only fires while the activity itself is the
     * messageBox listener.
     */
    public static final int MSG_RETRY_UPDATE_BALANCE = 508;
    public static final int MSG_CANCEL_UPDATE_BALANCE = 509;

    /**
     * Wires the views, module flags, readers and services. The broken-sale search near the end is
     * what later leads to start().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_vertical);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        controller.setOnDocumentControllerListener(this);
        // Starts permissive. The document API block below may turn this off.
        controller.setCanModifyNotNewLines(true);

        // isEcommerceEnabled is read again in onResume and start, so a changed setting is picked
        // up later. The loyalty, document, hotel, fiscal and caller flags are set only here and
        // stay fixed for the activity's life.
        isEcommerceEnabled = configuration.useECommerceSaleScreen();
        isLoyaltyAPIEnabled = configuration.useHiOfficeLoyaltyModule() || externalModuleProvider.isModuleActive(1002);
        isDocumentAPIEnabled = configuration.getPos().isModuleActive(20);
        isHotelAPIEnabled = configuration.getPos().isModuleActive(26);

        layout = (RelativeLayout) findViewById(R.id.layout);

        lastSalesModel.setOnExceptionListener(this);

        //create the message box and set its size
        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        messageBox.setOnMessageBoxEventListener(this);

        customMessageBox = (CustomMessageBox) findViewById(R.id.customMessageBox);
        customMessageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        // module listeners and controllers
        if (isDocumentAPIEnabled) {
            documentApiController.setListener(new DocumentAPIListener(this));
            documentApiController.getEditor().setOnDocumentEditorListener(controller);
            // The document API editor reports its changes to the controller. Lines that are not
            // new stay editable only when the module is not called before the sale is set on hold.
            controller.setCanModifyNotNewLines(!documentApiController.isCalledBeforeSetOnHold());
        }
        if (isHotelAPIEnabled) {
            hotelApiController.setListener(new DocumentAPIListener(this));
        }
        isFiscalAPIEnabled = externalModuleProvider.isModuleActive(1001);
        // The controller keeps its own copy of the fiscal flag. With a fiscal printer, printing
        // order tickets and registering sales on hold follow the printer's behavior flags.
        controller.isUsingFiscalPrinter = isFiscalAPIEnabled;
        if (controller.isUsingFiscalPrinter) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
            controller.setCanPrintOrderTickets(fiscalPrinter.behavior.canPrintOrderTickets);
            controller.setCanRegisterOnHold(fiscalPrinter.behavior.canRegisterOnHold);
        }
        try {
            // The versionName read here is later shown in the supermarket frame's main menu.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }


        controller.isUsingExternalLoyaltyModule = loyaltyModuleController.mustCheckDocumentAfterTotal(); // flag to recheck the document after total


        if (externalModuleProvider.isModuleActive(1002)) {
            loyaltyModule = externalModuleProvider.getLoyaltyModule();
        }
        if (externalModuleProvider.isModuleActive(1100)) {
            callerApp = externalModuleProvider.getCallerApp();
        }
        isCallerAppEnabled = callerApp != null && callerApp.behavior.canReceiveCall;

        createSoundPool();
        // Loaded after createSoundPool because soundPool must exist first; playProductNotFound
        // plays this id.
        SOUND_ERROR = soundPool.load(this, R.raw.boop, 1);
        initializeProcessFlags();

        // register listener to search for lost sales
        brokenSaleController.setListener(this);
        lostSaleController.setListener(this);
        // Starts the recovery chain. onBrokenSaleFound shows progress, and onBrokenSaleLoaded then
        // calls start() and either recovers the broken sale or asks lostSaleController for a lost
        // one.
        brokenSaleController.searchForBrokenSale(BrokenSalesRecover.ScreenType.DOCUMENT);

        //set the toastManager
        toastManager = new ToastManager(this, layout);

        // The customer-facing screen gets the product DAO only when both the singleton and the DAO
        // exist.
        if (CustomerScreenPresentation.INSTANCE != null) {
            if (controller.getDaoProduct() != null) {
                CustomerScreenPresentation.INSTANCE.setDaoProduct(controller.getDaoProduct());
            }
        }

        // SUN Handy 9
        sun9NFCReader.initialize(this, globalAuditManager, externalModuleProvider);

        // create ScaleFormatter singleton to manage format for weight and prices.
        ScaleFormatter.initialize(configuration.getDefaultCurrency(), ScaleDevice.getMeasure(configuration.getDefaultScale()), "");

        // Recorded so that onNewIntent can detect a seller change.
        currentUserId = user.getSellerId();
        hubService = new HubServiceWeb();
        // Hub model 1 uses the net service parameters and any other model uses the cloud ones.
        // With no hub configuration, no parameters are set here.
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1) {
                hubService.setConnectionParams(hubConfig.netServiceParams);
            } else {
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
            }
        }

        // Finished selections come back through onSelectionFinished.
        giftSelectionManager = new GiftSelectionManager();
        giftSelectionManager.setListener(this);
    }

    /**
     * Compares the seller before overwriting currentUserId, so a login change reloads families. It
     * then resets the discount reasons popup, the process flags and the locking variables before
     * start() rebuilds the sale from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentUserId != user.getSellerId()) {
            onUserChange();
        }
        currentUserId = user.getSellerId();
        getFrame().resetDiscountReasonsPopup();
        isDocumentLoaded = false;
        initializeProcessFlags();
        refreshLockingVariables();
        start(intent);
    }

    /**
     * Reloads families with the price list the selector already uses, not the controller's.
     */
    private void onUserChange() {
        ProductSelectorProcess.loadFamilies(this, productSelectorModel.currentPriceListId);
    }

    /**
     * Rewires what onPause released, and registers this activity again with the shared
     * ConnectionStatus and CashdroPayment singletons.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        isEcommerceEnabled = configuration.useECommerceSaleScreen();
        initializeReprintLastSaleProcess(fiscalPrinter, documentApiController, this);
        if (this.frame != null) {
            frame.setIsShowingEcommerce(isEcommerceEnabled);
            // The e-commerce out-of-service overlay is hidden on every resume.
            if (frame.getECommerceOutOfServiceView() != null) frame.getECommerceOutOfServiceView().setVisible(false);
        }

        InactivityManager.start(this);
        if (itos_nfc_reader != null) itos_nfc_reader.start();
        sun9NFCReader.enableReaderMode();
        ConnectionStatus.INSTANCE.setListener(this);
        // A stopped scale is restarted, otherwise it is resumed; an uninitialized scale is left
        // alone.
        if (scaleController != null && scaleController.isInitialized()) {
            if (scaleController.isStopped()) scaleController.start();
            else scaleController.resume();
        }
        // The cash display wiring needs the frame's display bar, so it is skipped while no frame
        // exists.
        if (getFrame() != null) {
            CashdroPayment.INSTANCE.setCashdroDisplayBar(getFrame().getCashDroDisplayBar());
            CashdroPayment.INSTANCE.setCashdroPrinter(cashdroPrinter);
            CashdroPayment.INSTANCE.setListener(this);
            CashdroPayment.INSTANCE.updateDisplayVisibility();
        }

    }

    /**
     * Mirrors onResume by stopping inactivity tracking, both NFC readers and the scale.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
        InactivityManager.stop(this);
        if (itos_nfc_reader != null) itos_nfc_reader.stop();
        sun9NFCReader.disableReaderMode();
        if (scaleController != null && scaleController.isInitialized()) scaleController.stop();

    }

    @Override
    protected void onDestroy() {
        // The scale is released before the activity is torn down; closeApp does the same before
        // shutting down.
        if (scaleController != null) scaleController.destroy();
        super.onDestroy();
    }

    public IDocumentFrame getFrame() {
        return frame;
    }

    /** Whether the sale screen is the first screen of the license (see GuiceActivity.isMainActivity). */
    public boolean isMainScreen() {
        return isMainActivity();
    }

    /**
     * Called on new intents, document loads and exceptions, so a pending product search is cleared
     * at each of those points.
     */
    private void initializeProcessFlags() {
        currentProcess = ProcessType.NONE;
        SearchProductProcess.INSTANCE.clear();
    }

    private void start(Intent intent) {
        // When hasDeposit is present, the deposit check is required only for a Swedish
        // configuration with mandatory deposit whose caller reported no deposit. For example,
        // hasDeposit=false there gives true and hasDeposit=true gives false. Without the extra,
        // the flag keeps its value.
        if (intent.hasExtra("hasDeposit")) {
            depositEntryEditor.setMustCheckDeposit(configuration.isSweden() && configuration.getShop().isDepositMandatory() && !intent.getBooleanExtra("hasDeposit", false));
        }


        isConfigurationChanged = intent.getBooleanExtra("isConfigurationChanged", false);
        // Caches are cleared only when the native product selector is shown, meaning no e-commerce
        // screen, or when the web API screen is on.
        if (isConfigurationChanged && (!isEcommerceEnabled || configuration.useWebApiSaleScreen())) {
            clearProductCache();
        }

        // Read again so that a changed setting also switches the frame's view.
        isEcommerceEnabled = configuration.useECommerceSaleScreen();
        if (frame != null) {
            frame.setIsShowingEcommerce(isEcommerceEnabled);
        }

        // Defaults are document mode 1, and sale mode 6 on supermarket licenses or 1 otherwise.
        setDocumentMode(intent.getIntExtra("documentMode", 1),
                intent.getIntExtra("saleMode", configuration.isSupermarketLicense() ? 6 : 1));

        // create the ITOS NFC reader and listen for card events
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5 && itos_nfc_reader == null) {
            // Built once. Whether it reads the second card type depends on an installed card
            // manager app, which canRead_HDI_NFC_Cards checks.
            itos_nfc_reader = new ItosGenericNFCReader(this);
            itos_nfc_reader.setIsAramonNFC(canRead_HDI_NFC_Cards());
            itos_nfc_reader.setListener(this);
        }
        sun9NFCReader.enableReaderMode();

        // Only document mode 1 starts a sale; other modes stop after the frame and readers are set
        // up.
        if (documentMode != 1) return;

        StartSaleProcess.INSTANCE.execute(this, getSaleParameters(intent));
    }

    /**
     * True when PackageManagerQuery finds the card manager app installed.
     */
    private boolean canRead_HDI_NFC_Cards() {
        PackageManagerQuery pmq = new PackageManagerQuery();
        return pmq.isCardManagerAppInstalled(this);
    }

    private SaleParameters getSaleParameters(Intent intent) {
        // Absent extras give no customer (0), no room or table (-1), not a bar, not an order
        // invoice, 0 covers and 0 amounts.
        SaleParameters saleParameters = new SaleParameters();

        saleParameters.customerId = intent.getIntExtra("customerId", 0);
        saleParameters.roomId = intent.getIntExtra("roomId", -1);
        saleParameters.tableId = intent.getIntExtra("tableId", -1);
        saleParameters.isBar = intent.getBooleanExtra("isBar", false);
        saleParameters.isInvoicingSaleOrder = intent.getBooleanExtra("saleOrderInvoicing", false);


        // The source of the document id depends on the sale kind. Bar sales also take alias and
        // split, table sales take document and split, and order invoicing reads orderId instead.
        // Other sales leave the ids unset.
        if (saleParameters.isBar) {
            saleParameters.alias = intent.getStringExtra("alias");
            saleParameters.setDocumentId(intent.getStringExtra("documentId"));
            saleParameters.setSplitId(intent.getStringExtra("splitId"));
        } else if (saleParameters.isTableSale()) {
            saleParameters.setDocumentId(intent.getStringExtra("documentId"));
            saleParameters.setSplitId(intent.getStringExtra("splitId"));
        } else if (saleParameters.isInvoicingSaleOrder) {
            saleParameters.setDocumentId(intent.getStringExtra("orderId"));
        }

        saleParameters.coverNumber = intent.getIntExtra("coverNumber", 0);
        // Amounts arrive as doubles and go through BigDecimal.valueOf, so 12.5 becomes exactly
        // 12.5 rather than the binary expansion new BigDecimal(double) would give.
        saleParameters.minAmount = BigDecimal.valueOf(intent.getDoubleExtra("minAmount", 0));
        saleParameters.maxAmount = BigDecimal.valueOf(intent.getDoubleExtra("maxAmount", 0));

        if (intent.hasExtra("deliveryData")) {
            saleParameters.deliveryData = (DeliveryData) intent.getSerializableExtra("deliveryData");
        }

        // Reopen data is read only when both REOPEN and documentIdToReopen are present.
        // REOPEN=false with an id still fills the id and line lists but leaves isReopen false.
        if (intent.hasExtra("REOPEN") && intent.hasExtra("documentIdToReopen")) {
            saleParameters.isReopen = intent.getBooleanExtra("REOPEN", false);
            saleParameters.documentIdToReopen = intent.getStringExtra("documentIdToReopen");
            saleParameters.consumptionLineNumbers = intent.getIntegerArrayListExtra("consumptionLineNumbers");
            saleParameters.linesEnabledToReopenDocument = intent.getStringArrayListExtra("linesEnabledToReopenDocument");
        }


        // price list id forced by the caller, 0 if none
        controller.setForcedPriceListId(intent.getIntExtra("priceListId", 0));

        // Besides building the parameters, this method has already set the controller's forced
        // price list. Each call, such as the one in onBrokenSaleLoaded, reapplies that list from
        // the intent.
        return saleParameters;
    }

    public void initializeScale() {
        // Needs frame to exist, because both branches read frame.getScaleDisplay().
        if (configuration.getDefaultScale() != null) {
            scaleController = new ScaleController();
            GetScaleWeightProcess.INSTANCE.initialize(this);
            scaleController.initialize(this, frame.getScaleDisplay(), configuration);
            // Version info is requested only when module 1700 is active and this is the license's
            // first screen.
            if (externalModuleProvider.isModuleActive(1700) && isMainActivity()) {
                externalModuleProvider.getScaleModule().getVersionInfo(this, this);
            }
        } else {
            if (frame.getScaleDisplay() != null)
                frame.getScaleDisplay().setVisibility(View.INVISIBLE);
        }
    }

    private void setDocumentMode(int documentMode, int saleMode) {

        if (this.documentMode != documentMode) { //we only create a new frame if we really need it
            this.documentMode = documentMode;
            controller.setDocumentMode(this.documentMode);

            // The old frame is detached before a new one is built. For modes other than 1 it is
            // removed and nothing replaces it in the layout.
            if (frame != null) {
                layout.removeView((RelativeLayout) frame);
            }

            if (this.documentMode == 1) {
                if (configuration.isSupermarketLicense()) {
                    // The supermarket frame is added first and given match-parent layout params
                    // before initialize. The regular SaleFrame is initialized before it is added.
                    frame = new MarketFrame(this, null);
                    layout.addView((MarketFrame) frame);
                    RelativeLayout.LayoutParams marketFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((MarketFrame) frame).setLayoutParams(marketFrameLayoutParams);
                    frame.initialize(this);

                    if (packageInfo != null)
                        frame.getMainMenu().setProgramVersion(packageInfo.versionName);
                } else {
                    frame = new SaleFrame(this, null);
                    frame.initialize(this);
                    layout.addView((RelativeLayout)frame);
                }
            }
        }

        // Runs on every call in mode 1, even without a frame change, so menus, user, popups and
        // view type are refreshed for each new intent.
        if (this.documentMode == 1) {
            getAppMainMenu().initializeMenu(user);
            frame.setUser(user);
            frame.closePopups();


            if (configuration.useECommerceSaleScreen()) {
                frame.setViewType(FrameViewType.PRODUCTS_VIEW_ECOMMERCE);
            } else {
                frame.setViewType(FrameViewType.PRODUCTS_VIEW);
            }


            // setSaleMode ignores an unchanged value, so the frame is told only about real
            // switches.
            setSaleMode(saleMode);
        }

        // update connection status icons for the controls
        if (frame != null) {
            if (frame.getMainToolbar() != null) frame.getMainToolbar().updateConnectionStatus();
            if (frame.getMainMenu() != null) frame.getMainMenu().updateConnectionStatus();
            if (frame.getTotalToolbar() != null) frame.getTotalToolbar().updateAvailableOptions();
        }
    }

    public void setSaleMode(int saleMode) {
        // Sale mode 2 maps to controller document mode 6 and every other sale mode maps to 1. For
        // example, sale mode 6 from a supermarket start gives controller mode 1. frame must
        // already exist.
        if (this.saleMode != saleMode) {
            this.saleMode = saleMode;

            if (saleMode == 2) {
                controller.setDocumentMode(6);
            } else {
                controller.setDocumentMode(1);
            }

            frame.setSaleMode(this.saleMode);
        }
    }

    /**
     * Returns false only when the validation throws, in which case a warning is posted to the UI
     * thread. Outside Hungary, without an invoiced customer, or with an unknown country code, it
     * returns true without touching the customer.
     */
    public boolean checkCustomerBeforeTotal() {
        if (configuration.isHungary() && controller.getCurrentDocument().getHeader().hasCustomer() && controller.getCurrentDocument().getHeader().getCustomer().invoice) {
            ValidateNIFService validateNIFService = new ValidateNIFService();
            Customer customer = controller.getCurrentDocument().getHeader().getCustomer();
            Country country = Country.getCountryById(customer.countryCode);

            if (country != null) {
                try {
                    // A non-null, non-empty result overwrites the customer's fiscal id; otherwise
                    // the original stays.
                    String nif = validateNIFService.validateNif(configuration.getShop().getCountryIsoCode(), country.getISOCodeAlpha3(), customer.getFiscalIdDocumentType(), customer.getFiscalId());
                    if (nif != null && !nif.isEmpty()) {
                        customer.setFiscalId(nif);
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValid"));
                    });
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Loads the families for the new price list.
     *
     * @param priceListId new price list id
     */
    @Override
    public void onPriceListChanged(int priceListId) {
        // Without e-commerce, an unchanged price list reloads families unless
        // keepLastFamilyOnSaleScreen is set; with the flag, only the products view is shown again.
        // For example, going from list 3 to 3 with the flag keeps the current family, while 3 to 4
        // always reloads.
        if (!isEcommerceEnabled) {
            if (productSelectorModel.currentPriceListId == priceListId) {
                if (configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen) {
                    frame.setViewType(FrameViewType.PRODUCTS_VIEW);
                } else {
                    ProductSelectorProcess.loadFamilies(this, priceListId);
                }
            } else {
                ProductSelectorProcess.loadFamilies(this, priceListId);
            }
        } else {
            // With e-commerce, nothing happens until the view exists. The web API screen also
            // reloads native families, and the view either switches price list or is initialized
            // with it on first use.
            if (frame.getECommerceView() != null) {
                if (configuration.useWebApiSaleScreen()) {
                    ProductSelectorProcess.loadFamilies(this, priceListId);
                }
                if (frame.getECommerceView().isInitialized) {
                    frame.getECommerceView().changePriceList(priceListId);
                } else {
                    frame.getECommerceView().initialize(this, configuration, priceListId);
                }
            }
        }
        System.out.println("HIOPOS > PriceListChanged " + priceListId);
    }

    /**
     * Also receives results of screens started from here, including those of external modules.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (71 == requestCode) isInForeground = true;
        boolean exit = false;

        // Results of requests 300 and 313 invalidate the product caches, under the same screen
        // condition that start() uses.
        if ((!isEcommerceEnabled || configuration.useWebApiSaleScreen()) && (300 == requestCode || 313 == requestCode)) {
            clearProductCache();
        }


        // Module handlers are asked in a fixed order: loyalty, document API, fiscal, caller app,
        // hotel. The first one that returns true consumes the result, and the rest, including
        // SaleActivityResultHandler, are skipped.
        if (isLoyaltyAPIEnabled && loyaltyModule != null) {
            exit = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);
        }
        if (!exit && isDocumentAPIEnabled) {
            if (documentApiController != null) {
                exit = documentApiController.checkResult(requestCode, resultCode, data, this);
            }
        }
        if (!exit && isFiscalAPIEnabled) {
            if (fiscalPrinter != null) {
                exit = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
            }
        }
        if (!exit && isCallerAppEnabled) {
            if (callerApp != null) {
                exit = callerApp.checkResult(this, requestCode, resultCode, data, this);
            }
        }
        if (!exit && isHotelAPIEnabled) {
            if (hotelApiController != null) {
                exit = hotelApiController.checkResult(requestCode, resultCode, data, this);
            }
        }
        if (!exit) {
            SaleActivityResultHandler.handleActivityResult(this, requestCode, resultCode, data);
        }

    }

    /**
     * After emptying both caches, families are reloaded for the controller's current price list,
     * so the selector is refilled at once.
     */
    private void clearProductCache() {
        productSelectorModel.clearFamilyCache();
        productSelectorModel.clearProductCache();
        ProductSelectorProcess.loadFamilies(this, controller.getCurrentPriceListId());
    }

    /*
     * basic interception of keyboard keystrokes
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to keyboardHelper, and its return value is the result;
        // super.dispatchKeyEvent is not called here. Complete reads come back through
        // OnKeyboardReaded as the helper's listener.
        return keyboardHelper.handleKeyEvent(event);
    }

    /**
     * Applies units entered before a scan. A visible keypad display wins and is hidden after use;
     * otherwise a visible units popup supplies its fixed units and stays open.
     */
    private void setUnitsInDisplayToNewLine() {
        if (getFrame().getKeyPad().isDisplayVisible()) {
            double units = getFrame().getKeyPad().getCurrentValue();
            controller.lineBuilder.setUnits(units);
            getFrame().getKeyPad().hideDisplay();
        } else if (getFrame().getUnitsPopUp().isVisible()) {
            // handles same units logic if the last units pressed was from the Popup Keypad
            double units = getFrame().getPopUpFixedUnits();
            controller.lineBuilder.setUnits(units);
        }
    }

    @Override
    public void OnKeyboardReaded(byte[] data, String valueReaded) {
        // Units are applied before dispatch, so a product found by this value uses them.
        setUnitsInDisplayToNewLine();
        if (keyboardReadedListener != null) {
            keyboardReadedListener.OnKeyboardReaded(data, valueReaded);
        } else {
            // Checks run in order and the first match handles the value: section scale code, scale
            // QR, queued order QR, deposit serials popup, delivery note prefix, then generic
            // search.
            if (documentApiController.mustProcessSectionScaleCode(valueReaded, controller.getCurrentDocument(), this)) {
                globalAuditManager.audit("SALE - SECTION SCALE CODE READED", valueReaded, controller.getCurrentDocument());
                return;
            }
            if (DocumentCodesValidator.isHioScaleQR(valueReaded)) {
                showProgressDialog(MsgCloud.getMessage("AddingProducts"));
                // Parsing and inserting the scale QR lines runs on a worker thread behind a
                // progress dialog. Errors are audited and shown on the UI thread, and the finally
                // block hides the dialog in every case.
                new Thread(() -> {
                    try {
                        controller.setHioScaleQRLinesIntoCurrentDocument(DocumentCodesParser.getDocumentLinesInfoFromHioScaleQR(controller.productLocator, valueReaded, globalAuditManager, controller.getCurrentDocument(), documentMode));
                    } catch (Exception ex) {
                        globalAuditManager.audit("SCALE QR - EXCEPTION", ex.getMessage());
                        runOnUiThread(() -> {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("QRReadingError") + ": " + ex.getMessage());
                        });
                    } finally {
                        hideProgressDialog();
                    }
                }).start();
            } else if (DocumentCodesValidator.isQueuedOrderQR(valueReaded)) {
                QueuedOrderProcess.INSTANCE.execute(this, DocumentCodesParser.getUUIDFromQueueOrderQR(valueReaded));
            } else if (DepositSerialsPopup.isReadingDepositSerialNumbers) {
                getFrame().getDepositSerialsPopup().handleInputData(valueReaded);
            } else {
                // Delivery note recovery applies only when the shop configuration enables it and
                // the value starts with the prefix tested here; every other value falls back to
                // the generic search.
                if (configuration.getShopConfiguration().recoverExternalDeliveryNote && valueReaded.startsWith("ICG")) {
                    ICGDeliveryNoteProcess.INSTANCE.execute(this, controller, valueReaded);
                } else {
                    GenericSearchProcess.INSTANCE.execute(this, valueReaded);
                }
            }
        }
    }

    /**
     * Delegates to InactivityManager, which onResume starts and onPause stops.
     */
    @Override
    protected void doInactivityTask(long l) {
        InactivityManager.handleInactivityTimer(this, l);
    }

    // ProductLocatorResult listener
    @Override
    public void onProductNotFound(String code) {
        SearchProductProcess.INSTANCE.continueAfterProductNotFound(code);
    }

    /**
     * Pending omnichannel data is applied once to the document and the selected lines, then
     * cleared, so later lines do not apply it again.
     */
    @Override
    public void onLineReady(DocumentLine newLine) {
        if (controller.getOmnichannelData() != null) {
            controller.updateDocumentWithOmnichannelData(controller.getOmnichannelData());
            controller.setServiceTypeToSelectedLines(controller.getOmnichannelData().serviceTypeId);
            controller.setOmnichannelData(null);
        }
        // Only an active search is resumed with the new line.
        if (SearchProductProcess.INSTANCE.isSearching) {
            SearchProductProcess.INSTANCE.execute(this);
            SearchProductProcess.INSTANCE.continueAfterProductFound(newLine);
        }
    }

    @Override
    public void onMultipleProductsFound(String code, List<Product> products) {
        SearchProductProcess.INSTANCE.selectFromMultipleProducts(products);
    }

    /**
     * Inside a search, the size choice stays within the running search; otherwise the overload
     * that takes the activity is used.
     */
    @Override
    public void onProductSizedFound(Product product, List<ProductSize> sizes) {
        if (SearchProductProcess.INSTANCE.isSearching) {
            SearchProductProcess.INSTANCE.selectFromMultipleSizes(product, sizes);
        } else {
            SearchProductProcess.INSTANCE.selectFromMultipleSizes(this, product, sizes);
        }
    }

    @Override
    public void onModifiersSelectionRequired(double units, int productId, int sizeId, BigDecimal price, boolean productByWeight, double nominalWeight) {
        if (SearchProductProcess.INSTANCE.isSearching) {
            SearchProductProcess.INSTANCE.execute(this);
            SearchProductProcess.INSTANCE.selectModifiers(units, productId, sizeId, price, productByWeight, nominalWeight);
        } else {
            SearchProductProcess.INSTANCE.selectModifiers(this, units, productId, sizeId, price, productByWeight, nominalWeight);
        }
        // The scale is stopped while modifiers are chosen, whichever branch ran.
        if (scaleController != null && scaleController.isInitialized()) {
            scaleController.stop();
        }
    }

    @Override
    public void onPriceEnterRequired(InputPriceTarget target, Product product) {
        // Free-price products get a free price entry with the product; any other target uses the
        // plain price entry.
        if (target == InputPriceTarget.priceIsFree) {
            SearchProductProcess.INSTANCE.enterFreePrice(this, product);
        } else {
            SearchProductProcess.INSTANCE.enterPrice(this);
        }
    }

    @Override
    public void onWeightCaptureRequired(DocumentLine newLine) {
        // A ready scale supplies the weight through GetScaleWeightProcess. Without one, the weight
        // is entered manually, inside the search if one is active.
        if (scaleController != null && scaleController.isInitialized()) {
            GetScaleWeightProcess.INSTANCE.setProduct(newLine.productSizeId, newLine.getProductName(), newLine.getPrice(), newLine.isProductByWeight, newLine.tare);
        } else if (SearchProductProcess.INSTANCE.isSearching) {
            SearchProductProcess.INSTANCE.enterWeight();
        } else {
            SearchProductProcess.INSTANCE.enterWeight(this);
        }
        // When its singleton is in use, the customer screen shows the product name and price
        // during weighing.
        if (CustomerScreenPresentation.useSingleton()) {
            CustomerScreenPresentation.INSTANCE.setWeightFrameInfo(newLine.getProductName(), newLine.getPrice());
        }
    }

    @Override
    public void openEcommerceProductPage(int productId, int sizeId) {
        SearchProductProcess.INSTANCE.continueAfterECommerceProductFound(productId, sizeId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        initializeProcessFlags();
        // Kitchen managers, order ticket and stock availability are initialized only on a plain
        // load. A split change, or any running total, fast total or subtotal, reloads the document
        // without resetting them.
        if (!controller.isChangingSplit && !TotalProcess.INSTANCE.isTotalizing && !FastTotalProcess.INSTANCE.isTotalizing && !SubTotalProcess.INSTANCE.isSubTotalizing ) {
            controller.initializeKitchenManagers();
            controller.initializeOrderTicket(document);
            controller.initializeStockAvailability();
        }
        // The split flag is consumed here, so the next load initializes normally.
        controller.isChangingSplit = false;
        runOnUiThread(() -> {
            // isDocumentLoaded turns true only after the frame has the document, and the sale
            // start checks run after that.
            frame.setDocument(document);
            isDocumentLoaded = true;
            SaleStartCheckProcess.INSTANCE.execute(this);
            globalAuditManager.audit("SALE - DOCUMENT LOADED", "", document);
        });
    }

    /**
     * Change types without a case, such as DOCUMENT_TOTAL_CHANGED, only reach the final
     * refreshDocumentChanges.
     */
    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(() -> {
            switch (changeType) {
                case DOCUMENT_SELECTION_CHANGED:
                    LineSelectionProcess.handleLineSelectionChange(this);
                    break;
                case DOCUMENT_LINES_DELETED:
                    // Receipt rows for lines no longer in the document are removed, and the sale
                    // display moves to the last remaining line.
                    getFrame().getReceiptControl().deleteNotExistingLines(document.getLines());
                    if (getFrame().getSaleDisplay() != null) {
                        getFrame().getSaleDisplay().setDocumentLine(document.getLastLine());
                    }
                    break;
                case DOCUMENT_ALL_CHANGED:
                    getFrame().setDocument(document);
                    break;
            }

            getFrame().refreshDocumentChanges(document);
        });
    }

    /**
     * LINE_MODIFIED and LINE_UNITS_ADDED refresh the row with different flags. All three cases
     * update the sale display when one exists.
     */
    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        runOnUiThread(() -> {
            switch (changeType) {
                case LINE_ADDED:
                    getFrame().getReceiptControl().addLine(line);
                    if (getFrame().getSaleDisplay() != null) {
                        getFrame().getSaleDisplay().setDocumentLine(line);
                    }
                    break;
                case LINE_MODIFIED:
                    getFrame().getReceiptControl().refreshLine(line, false);
                    if (getFrame().getSaleDisplay() != null) {
                        getFrame().getSaleDisplay().setDocumentLine(line);
                    }
                    break;
                case LINE_UNITS_ADDED:
                    getFrame().getReceiptControl().refreshLine(line, true);
                    if (getFrame().getSaleDisplay() != null) {
                        getFrame().getSaleDisplay().setDocumentLine(line);
                    }
                    break;
            }
        });
        // Runs on the calling thread right after the UI update is posted, not after it has been
        // done.
        if (configuration.getShopConfiguration().checkProductAvailabilty) this.changeProductAvailability();
    }

    /**
     * Runs only while the cloud server is online. registerStockChange runs on a worker thread, and
     * the selector is updated on the UI thread only when records came back.
     */
    public void changeProductAvailability() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            new Thread(() -> {
                List records = controller.registerStockChange();
                if (!records.isEmpty()) {
                    runOnUiThread(() -> getFrame().getProductSelector().setProductAvailability(records));
                }
            }).start();
        }
    }

    /**
     * Any button on this message ends the current sale and opens a new document.
     */
    @Override
    public void onDocumentLocked(String modifiedByTime) {
        runOnUiThread(() -> {
            messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
                FinishSaleProcess.finishSale(SaleActivity.this, FinishSaleProcess.SourceProcess.NEW_DOCUMENT);
            });
            messageBox.show(1, MsgCloud.getMessage("Warning"), modifiedByTime);
        });
    }

    /**
     * Requires permission 52. Only button id 413 runs the command; the cancel button (-1) does
     * nothing here.
     */
    public void showAdvancedPaymentsRemoveConfirmation() {
        runOnUiThread(() -> {
            if (user.hasPermission(52)) {
                messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
                    if (messageId == 413) {
                        SaleCommandHandler.executeCommand(this, messageId);
                    }
                });
                messageBox.showQuery(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("AreYouSureReturnAdvancedPayments"),
                        -1,
                        MsgCloud.getMessage("Cancel"),
                        2,
                        413,
                        MsgCloud.getMessage("Accept"),
                        2,
                        false);
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
            }
        });
    }

    /**
     * No permission check here. Only button 417 runs the removal command; the cancel button (0)
     * does nothing here.
     */
    public void removeLoyaltyCard() {
        runOnUiThread(() -> {
            messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
                if (messageId == 417) {
                    SaleCommandHandler.executeCommand(this, messageId);
                }
            });
            messageBox.showQuery(MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("AreYouSureRemoveLoyaltyCard"),
                    0,
                    MsgCloud.getMessage("Cancel"),
                    2,
                    417,
                    MsgCloud.getMessage("Remove"),
                    2);
        });
    }

    /**
     * States 150 and 200 show the message and end the sale on any button. State 140 sets the
     * kitchen state and loads the forced shift with this activity as listener. Other states are
     * ignored.
     */
    @Override
    public void onDocumentOnHoldEvent(SaleOnHoldState state, String messageText) {
        runOnUiThread(() -> {
            switch (state.state) {
                case 150:
                case 200:
                    messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> FinishSaleProcess.finishSale(SaleActivity.this, FinishSaleProcess.SourceProcess.NEW_DOCUMENT));
                    messageBox.show(1, MsgCloud.getMessage("Warning"), messageText);
                    break;
                case 140:
                    SetKitchenStateProcess.INSTANCE.execute(this);
                    controller.loadForcedShift(this);
                    break;
            }
        });
    }

    // SerialNumbersInput listener
    @Override
    public void onMustEnterSerialNumbers(DocumentLine documentLine, boolean isBatch) {
        // isBatch picks batch number input, otherwise serial number input; both start on the UI
        // thread.
        runOnUiThread(() -> {
            if (isBatch) {
                BatchNumbersInputProcess.INSTANCE.execute(this, documentLine);
            } else {
                SerialNumbersInputProcess.INSTANCE.execute(this, documentLine);
            }
        });
    }

    /**
     * The confirmation type passed is 10000 when forceAll is set and 10007 otherwise, together
     * with the ids already confirmed on this document.
     */
    @Override
    public void onCheckProductConfirmationMessage(DocumentLine documentLine, boolean forceAll) {
        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds, documentLine, forceAll ? 10000 : 10007, controller.getCurrentDocument().getDocumentDataList());
    }

    // OnExceptionListener implementation
    @Override
    public void onException(Exception ex) {
        // During a product search, the search is cancelled with the message. Otherwise the flags
        // are reset and a warning is posted to the UI thread.
        if (currentProcess == ProcessType.SEARCH_PRODUCT) {
            SearchProductProcess.INSTANCE.cancelProcess(ex.getMessage());
        } else {
            initializeProcessFlags();
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
        }
    }

    /**
     * Unlike showToast, these long toasts are not cancelled by later ones.
     */
    @Override
    public void onToastMessage(String message) {
        runOnUiThread(() -> Toast.makeText(SaleActivity.this, message, Toast.LENGTH_LONG).show());
    }

    // SYNCHRONIZATION LISTENER - KITCHEN PRINTING ERRORS
    @Override
    public void onKitchenPrinterException(Map<Integer, KitchenTaskError> errors) {
        globalAuditManager.audit("KITCHEN PRINTING - ERROR ", "Problem printing in " + errors.size() + " situations");
        runOnUiThread(() -> {
            // false marks errors from kitchen printing; onKitchenScreenException passes true for
            // kitchen screens.
            getFrame().getKitchenErrorPopup().setDataSource(errors, false);
            getFrame().getKitchenErrorPopup().show();
        });
    }

    // SYNCHRONIZATION LISTENER - KITCHEN SCREEN ERRORS
    @Override
    public void onKitchenScreenException(Map<Integer, KitchenTaskError> errors) {
        globalAuditManager.audit("KITCHEN SCREENS - SEND FAIL", "Problem sending to " + errors.size() + " situations");
        runOnUiThread(() -> {
            getFrame().getKitchenErrorPopup().setDataSource(errors, true);
            getFrame().getKitchenErrorPopup().show();
        });
    }

    public void showMessage(String title, String message) {
        runOnUiThread(() -> {
            messageBox.show(title, message);
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean lanConnected, boolean cloudConnected) {
        // Toolbar and menu icons are refreshed, and the product selector reloads only when
        // availability checking is on. frame must already exist.
        runOnUiThread(() -> {
            if (frame.getMainToolbar() != null) {
                frame.getMainToolbar().updateConnectionStatus();
            }
            if (frame.getMainMenu() != null) {
                frame.getMainMenu().updateConnectionStatus();
            }

            if (configuration.getShopConfiguration().checkProductAvailabilty) {
                getFrame().getProductSelector().refresh();
            }
        });
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int resultCode, int activityResult, boolean success, Object data, String errorMsg, GuiceActivity activity) {
        switch (module.moduleType) {
            // Module 1000 is handled inline. Result 2010 carries a ReadLoyaltyCardResponse, an
            // empty tag is ignored, and loyaltyModule decides between external and internal card
            // loading. Other result codes are dropped.
            case 1000: {
                if (resultCode == 2010) {
                    ReadLoyaltyCardResponse cardResponse = (ReadLoyaltyCardResponse) data;
                    if (!cardResponse.getCardTag().isEmpty()) {
                        if (loyaltyModule != null) {
                            SetLoyaltyCardProcess.INSTANCE.loadExternalLoyaltyCard(cardResponse.getCardTag());
                        } else {
                            SetLoyaltyCardProcess.INSTANCE.loadInternalLoyaltyCard(cardResponse.getCardTag());
                        }
                    }
                }
                break;
            }
            case 1001:
                if (fiscalExternalModuleListener != null) {
                    fiscalExternalModuleListener.onExternalModuleResult(module, resultCode, activityResult, success, data, errorMsg);
                }
                break;
            case 1002:
                if (loyaltyExternalModuleListener != null) {
                    loyaltyExternalModuleListener.onExternalModuleResult(module, resultCode, activityResult, success, data, errorMsg);
                }
                break;
            case 1100:
                if (callerExternalModuleListener != null) {
                    callerExternalModuleListener.onExternalModuleResult(module, resultCode, activityResult, success, data, errorMsg);
                }
                break;
        }
    }

    /**
     * Supermarket licenses use the frame's own menu. Otherwise one AppMainMenu is created on the
     * first call, added on top of the layout and reused afterwards.
     */
    public IMainMenu getAppMainMenu() {
        if (configuration.isSupermarketLicense()) return getFrame().getMainMenu();
        if (appMainMenu == null) {
            appMainMenu = new AppMainMenu(this, null);
            appMainMenu.setConfiguration(configuration);
            appMainMenu.initializeMenu(user);
            layout.addView((AppMainMenu) appMainMenu);
            ((AppMainMenu) appMainMenu).setListener(new AppMainMenuListener(this));
            ((AppMainMenu) appMainMenu).bringToFront();
            // The fiscal printer is fetched again so that the retry-fiscalization option follows
            // its behavior.
            if (isFiscalAPIEnabled) {
                fiscalPrinter = externalModuleProvider.getFiscalPrinter();
                appMainMenu.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
            }
        }
        return appMainMenu;
    }

    // This closes the application whenever the server connection changes.
    @Override
    public void onConnectionConfigChanged() {
        // Handle the message box response
        messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
            // The listener clears itself before closing, so no later result reaches it.
            messageBox.setOnMessageBoxEventListener(null);
            closeApp();
        });
        runOnUiThread(() -> {
            messageBox.show(1, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" + MsgCloud.getMessage("ConnectionModelChanged"));

        });
    }

    /**
     * Only sets the configuration flag.
     */
    @Override
    public void onShouldSynchronize() {
        configuration.setShouldSynchronize(true);
    }

    /**
     * Releases the scale before the application shuts down.
     */
    public void closeApp() {
        if (scaleController != null) scaleController.destroy();

        shutDownApplication();
    }

    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String previousControlCode) {
        // The audit text starts with the previous control code, or a note that it is null, then
        // the series and number. For example, "A1" and "B-7" give "Previous control code: A1
        // Serie-Number: B-7". The controller is told that the sale started before the printer is
        // asked to print it.
        if (fiscalPrinter != null) {
            String text = "";
            if (previousControlCode != null && !previousControlCode.isEmpty()) {
                text += "Previous control code: " + previousControlCode;
            } else text += "ControlCode is null";
            text += "  Serie-Number: " + document.getHeader().getSerieAndNumber();
            globalAuditManager.audit("SALE - FISCAL MODULE > SALE", text, document);
            controller.startSaleWithFiscalPrinter(document);
            fiscalPrinter.sale(this, this, document, previousControlCode);
        }
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard card) {
        SetLoyaltyCardProcess.INSTANCE.setLoyaltyCard(this, card);
    }

    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> cards) {
        LoyaltyCardSelectionProcess.INSTANCE.selectLoyaltyCard(this, cards);
    }

    @Override
    public void onHideScaleIfVisible() {
        if (scaleController != null && scaleController.isInitialized()) {
            scaleController.hideDisplay();
        }
    }

    @Override
    public void onDiscountReasonLoadedFromCustomer(DiscountReason reason) {
        SetCustomerDiscountProcess.INSTANCE.execute(this, reason);
    }

    public DiscountReasonChecker getDiscountReasonChecker() {
        return discountReasonChecker;
    }

    public SellerSelectionController getSellerSelectionController() {
        return sellerSelectionController;
    }

    @Override
    public void onMustContinueSearching(String productId) {
        SearchProductProcess.INSTANCE.searchProduct(this, productId);
    }

    /**
     * Yes (id 1) flags the last locator result to accept the discontinued product and processes it
     * again. No (id 2), or any other id, ends the search.
     */
    @Override
    public void onDiscontinuedProductFound() {
        runOnUiThread(() -> {
            messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
                if (messageId == 1) {
                    controller.getLastProductLocatorResult().addDiscontinuedProduct = true;
                    controller.onProductLocateFinished(controller.getLastProductLocatorResult());
                } else SearchProductProcess.INSTANCE.isSearching = false;
            });
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AskAddDiscontinuedProduct"), 1, MsgCloud.getMessage("Yes"), 4, 2, MsgCloud.getMessage("No"), 1);
        });
    }

    /**
     * Hides the progress dialog and shows a message only on failure.
     */
    @Override
    public void onScaleQrRead(boolean success, String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (!success) {
                showMessage(MsgCloud.getMessage("Warning"), errorMessage);
            }
        });
    }

    /**
     * The progress dialog stays up until onBrokenSaleLoaded or onLostSaleLoaded hides it.
     */
    @Override
    public void onBrokenSaleFound() {
        showProgressDialog();
    }

    @Override
    public void onBrokenSaleLoaded(BrokenSale brokenSale) {
        // The sale normally starts here with the launch intent, because onCreate never calls
        // start() itself.
        runOnUiThread(() -> {
            hideProgressDialog();
            start(getIntent());
        });
        // A broken sale is recovered with parameters read from the same intent. The sale mode
        // defaults to 1 here for every license.
        if (brokenSale != null) {
            runOnUiThread(() -> {
                setDocumentMode(getIntent().getIntExtra("documentMode", 1), getIntent().getIntExtra("saleMode", 1));
                BrokenSaleRecoverProcess.INSTANCE.execute(this, brokenSale, getSaleParameters(getIntent()));
            });
        } else {
            // With no broken sale, the search moves on to a lost sale, which is reported to
            // onLostSaleLoaded.
            lostSaleController.searchForLostSale();
        }
    }

    /**
     * Only button 526 (Recover) sets the document mode from the intent and reloads the lost
     * document from local storage; cancel keeps the sale that start() already began.
     */
    @Override
    public void onLostSaleLoaded(final LostSalesRecover.LostSale lostSale) {
        runOnUiThread(this::hideProgressDialog);
        if (lostSale != null) {
            messageBox.setOnMessageBoxEventListener((messageId, isChecked, buttonId) -> {
                if (messageId == 526) {
                    setDocumentMode(getIntent().getIntExtra("documentMode", 1), getIntent().getIntExtra("saleMode", 1));
                    controller.loadDocumentFromLocal(lostSale.documentId, lostSale.splitId);
                }
            });

            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ASaleHasBeenFoundInProgressDoYouWantToRecoverIt"), 0, MsgCloud.getMessage("Cancel"), 2, 526, MsgCloud.getMessage("Recover"), 2);
        }
    }

    /**
     * A value is acted on only when it is non-empty and the document has no loyalty card yet.
     * Every other path, including exceptions and a disabled loyalty API, calls onLoyaltyCardLoaded
     * on the reader.
     */
    @Override
    public void onITOS_NFC_CardReaded(String valueReaded) {
        runOnUiThread(() -> {
            if (valueReaded != null && !valueReaded.isEmpty() && controller.getLoyaltyCard() == null) {
                globalAuditManager.audit("LOYALTY CARD - CARD READED", valueReaded);
                try {
                    if (isLoyaltyAPIEnabled) {
                        SetLoyaltyCardProcess.INSTANCE.executeNFCRead(this);
                        if (loyaltyModule != null) {
                            SetLoyaltyCardProcess.INSTANCE.loadExternalLoyaltyCard(valueReaded);
                        } else {
                            SetLoyaltyCardProcess.INSTANCE.loadInternalLoyaltyCard(valueReaded);
                        }
                    } else {
                        itos_nfc_reader.onLoyaltyCardLoaded();
                    }
                } catch (Exception ex) {
                    itos_nfc_reader.onLoyaltyCardLoaded();
                }
            } else {
                itos_nfc_reader.onLoyaltyCardLoaded();
            }
        });
    }

    /**
     * On Android below 8 the presentation screen is handled by a different method.
     * @param card loyalty card to show
     */
    public void setLoyaltyCardToSecondScreen(LoyaltyCard card) {
        if (isCustomerScreenPreAndroid8()) {
            customerScreenPresentation.setLoyaltyCard(card);
        } else {
            // From Android 8 on, the singleton presentation is used only when it is enabled and
            // exists; otherwise the card is not shown.
            if (CustomerScreenPresentation.useSingleton()) {
                if(CustomerScreenPresentation.INSTANCE != null) {
                    CustomerScreenPresentation.INSTANCE.setLoyaltyCard(card);
                }
            }
        }
    }

    /**
     * Passes the seller name as the only parameter, plus the seller id.
     */
    public void handleDashboardMenuOption(int optionId) {
        List<Object> parameters = new ArrayList<Object>();
        parameters.add(user.getSellerName());
        Dashboards.executeOption(this, optionId, configuration, parameters, user.getSellerId(), globalAuditManager);
    }

    @Override
    public void handleSuperMarketDashboardMenuOption(int menuId) {
        // Only the supermarket frame has dashboard menu entries; a menu id with no dashboard is
        // ignored.
        if (getFrame() instanceof MarketFrame) {
            MainMenuDocument menu = (MainMenuDocument) getFrame().getMainMenu();
            if (menu.getDashboardFromMenuId(menuId) != null) {
                handleDashboardMenuOption(menu.getDashboardFromMenuId(menuId).getSellerProfileDashboardId());
            }
        }
    }

    @Override
    public void onForcedShiftLoaded(ScheduleShift shift) {
        // A null shift, or a price list id of 0 or below, keeps the current price list.
        if (shift != null) {
            if (shift.priceListId > 0) {
                SetPriceListProcess.INSTANCE.setPricelist(this, shift.priceListId);
            }
        }
    }

    /**
     * Plays the error sound once at full volume on both channels and at normal rate; skipped when
     * there is no pool.
     */
    public void playProductNotFound() {
        if (soundPool != null) {
            soundPool.play(SOUND_ERROR, 1f, 1f, 1, 0, 1f);
        }
    }

    public void toggleWebApiVisibility() {
        frame.toggleWebApiVisibility();
    }

    /**
     * The progress dialog stays up until onExportPhoneOrderDocumentForOtherShopFinished hides it.
     */
    public void exportPhoneOrdersForOtherShop() {
        runOnUiThread(() -> showProgressDialog(""));
        controller.exportPhoneOrdersForOtherShop();
    }

    public void showToast(String message) {
        runOnUiThread(() -> {
            if (currentToast != null) currentToast.cancel();
            currentToast = Toast.makeText(SaleActivity.this, message, Toast.LENGTH_SHORT);
            currentToast.show();
        });
    }

    /**
     * Both outcomes clear TotalProcess.isTotalizing. Success finishes the sale as an order for
     * another shop; failure is audited and offers a retry.
     */
    @Override
    public void onExportPhoneOrderDocumentForOtherShopFinished(boolean completed, String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (completed) {
                TotalProcess.INSTANCE.isTotalizing = false;
                FinishSaleProcess.finishSale(SaleActivity.this, FinishSaleProcess.SourceProcess.FINISH_ORDER_FOR_OTHER_SHOP);
            } else {
                TotalProcess.INSTANCE.isTotalizing = false;
                globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - ERROR TO EXPORT DELIVERY ORDER", errorMessage, controller.getCurrentDocument());
                // 343 retries the export, 344 cancels it
                messageBox.setOnMessageBoxEventListener((messageId, isChecked, actionId) -> {
                    if (messageId == 343 || messageId == 344) {
                        SaleCommandHandler.executeCommand(SaleActivity.this, messageId);
                    } else {
                        SaleCommandHandler.executeCommand(SaleActivity.this, 344);
                    }
                });
                messageBox.showQuery(MsgCloud.getMessage("Warning"), errorMessage, 343, MsgCloud.getMessage("Retry"), 2, 344, MsgCloud.getMessage("Cancel"), 2, false);
            }
        });
    }

    public int getPopupSelected() {
        return popupSelected;
    }

    public void setPopupSelected(int popupSelected) {
        this.popupSelected = popupSelected;
    }

    /**
     * The modal background is hidden before the gift popup takes over, and the choices come back
     * through onSelectionFinished.
     */
    public void processGiftSelection(Document document, List<GiftItem> mixAndMatchGifts) {
        globalAuditManager.audit("SALE - MIX & MATCH GIFT SELECTION", "", document);
        getFrame().hideModalBackground();
        giftSelectionManager.execute(mixAndMatchGifts, getFrame().getGiftSelectionPopup());
    }

    @Override
    public void onProductConfirmationResult(int resultCode, ProductConfirmationMessage message, Object extra, int confirmationType) {
        ProductConfirmationProcess.INSTANCE.auditProductConfirmation(confirmationType, globalAuditManager);
        // A message marked askOncePerSale has its id stored once on the document when the result
        // is positive and not 10003. For example, id 5 with result 10000 is added, and a later
        // result for id 5 adds nothing.
        if (message != null && message.askOncePerSale && resultCode > 0 && resultCode != 10003 && !controller.getCurrentDocument().confirmationMessageIds.getList().contains(message.productConfirmationId)) {
            controller.getCurrentDocument().confirmationMessageIds.getList().add(message.productConfirmationId);
        }
        switch (resultCode) {
            case 10003:
                // 10003 ends the current search without adding anything.
                SearchProductProcess.INSTANCE.isSearching = false;
                break;
            case 10000:
                controller.addNewLine((DocumentLine) extra);
                controller.processAndAddAssociatedProducts((DocumentLine) extra);
                break;
            case 10007:
                // 10007 bypasses the controller. The line is appended to the editor's lines,
                // calculated and shown, then the document is recalculated and saved, and the total
                // change refreshes the frame.
                DocumentLines lines = controller.getSaleEditor().getDocument().getLines();
                DocumentLine line = (DocumentLine) extra;
                lines.add(line);
                controller.getSaleEditor().calculateLine(line);
                onLineChanged(DocumentChangeType.LINE_ADDED, line);
                controller.getSaleEditor().calculateDocument();
                controller.getSaleEditor().save();
                onDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, controller.getSaleEditor().getDocument());
                break;
            case 10006:
                // 10006 adds a combinable product, using the product and size still held by the
                // size selector popup. Other result codes do nothing.
                Product product = getFrame().getSizeSelectorPopup().getProduct();
                ProductSize productSize = getFrame().getSizeSelectorPopup().getProductSize();
                controller.addNewLineWithCombinableProduct(product, productSize, (ModifierProduct) extra);
                break;
        }
    }

    /**
     * Unlike handleDashboardMenuOption, this passes the whole user object and 0 as the id.
     */
    public void handleExternalModuleAction(int optionId) {
        Dashboards.executeOption(this, optionId, configuration, user, 0, globalAuditManager);
    }

    /**
     * Other message ids are ignored.
     */
    @Override
    public void onMessageBoxResult(int messageId, boolean checkState, int buttonPressed) {
        switch (messageId) {
            case MSG_RETRY_UPDATE_BALANCE:
                SetLoyaltyCardProcess.INSTANCE.retryUpdateBalance();
                break;
            case MSG_CANCEL_UPDATE_BALANCE:
                SetLoyaltyCardProcess.INSTANCE.cancelUpdateBalance();
                break;
        }
    }

    /**
     * Unlocks the print button and hides progress whatever the outcome.
     */
    @Override
    public void onProcessFinished(boolean success, String messageText) {
        runOnUiThread(() -> {
            unlockPrintButton();
            hideProgressDialog();
        });
    }

    @Override
    public void showReprintMessage(String title, String message) {
        runOnUiThread(() -> {
            messageBox.show(title, message);
        });
    }

    /**
     * Button 550 is disabled here and enabled again by unlockPrintButton; both post to the UI
     * thread and need a main toolbar.
     */
    public void lockPrintButton() {
        runOnUiThread(() -> frame.getMainToolbar().setButtonEnabled(550, false));
    }

    @Override
    public void unlockPrintButton() {
        runOnUiThread(() -> frame.getMainToolbar().setButtonEnabled(550, true));
    }

    @Override
    public void onPermissionGranted(int permissionId, boolean permissionGranted) {
        // A granted camera permission for e-commerce takes the photo; a denied one answers the
        // page's file chooser with no files.
        if(permissionId == CAMERA_ECOMMERCE_PERMISSION && permissionGranted) {
            frame.getECommerceView().takePhotoForIA();
        } else if (permissionId == CAMERA_ECOMMERCE_PERMISSION) {
            frame.getECommerceView().cancelPhotoForIA();
        }
    }

    /**
     * A failure to open the configuration screen is passed to onException.
     */
    private void showCashDroConfiguration(CashdroDevice cashdro) {
        try {
            Intent intent = new Intent(this, CashdroManagerActivity.class);
            intent.putExtra("deviceId", cashdro.deviceId);
            startActivity(intent);
        } catch (Exception e) {
            onException(e);
        }
    }

    public void openCashDroConfiguration() {
        globalAuditManager.audit("SALE - CASHDRO CONFIGURATION", "(menu click)");
        // A single configured device opens directly; otherwise the selector popup is shown and
        // onCashdroSelected continues.
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            showCashDroConfiguration(configuration.getCashdroConfiguration().getList().get(0));
        } else {
            displayCashDroSelector();
        }
    }

    private void displayCashDroSelector() {
        getFrame().getCashdroPopup().setOnCashdroPopupListener(this);
        getFrame().getCashdroPopup().setDataSource(configuration.getCashdroConfiguration().getList());
        getFrame().getCashdroPopup().showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdro) {
        getFrame().getCashdroPopup().hideCashdroPopup();
        // A null selection only closes the popup.
        if (cashdro != null) {
            showCashDroConfiguration(cashdro);
        }
    }

    @Override
    public void onCashdroDisplayVisibilityChanged(boolean value) {
        cashdroToolbarDisplayVisibilityChanged(value);
    }

    /**
     * Posted to the UI thread, and applied only when the frame has a display bar.
     */
    private void cashdroToolbarDisplayVisibilityChanged(boolean value) {
        runOnUiThread(() -> {
            if (getFrame().getCashDroDisplayBar() != null) {
                getFrame().setCahDroDisplayBarVisibility(value);
            }
        });
    }

    /**
     * Each gift becomes a minimal Product with one size and is added on its own. Mix-and-match
     * completion then runs once for the document, even for an empty list.
     */
    @Override
    public void onSelectionFinished(List<GiftProduct> selectedProducts) {
        List<Product> list = new ArrayList<>();
        for (GiftProduct giftProduct : selectedProducts) {
            Product product = new Product();
            product.productId = giftProduct.getProductId();
            product.setName(giftProduct.getName());
            ProductSize productSize = new ProductSize();
            productSize.productSizeId = giftProduct.getProductSizeId();
            product.getSizes().add(productSize);
            controller.addGiftProduct(product, giftProduct);
        }
        mixAndMatchERP.completeApplicationSynch(controller.getCurrentDocument());
    }

    /**
     * The remaining callbacks have empty bodies, so the sale screen does nothing on these events.
     */
    @Override
    public void onPurchaseProductFound(DocumentLine line, OrderPrice price) {}

    @Override
    public void onInventoryProductFound(DocumentLine line, FormatStockInfo stock) {}

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord productStock) {}

    @Override
    public void onServiceLineReady(DocumentLine serviceLine, boolean mustAddToDocument) {}

    @Override
    public void onDocumentSplitTotalized(Document resultSplitDocument) {}

}
