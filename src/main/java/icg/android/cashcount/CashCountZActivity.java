/*
 * Drives a Z cash count from start to report. It first loads related data (sales on hold, sales
 * history, loyalty summary) through hubProxy, then has CashCountController create the count and
 * imports cashdro and external-gateway cash operations. It then walks the user through the
 * declaration, cash control and report frames according to permissions. Closing the count may
 * first run a batch close on each eligible embedded and external payment gateway, on a worker
 * thread that waits on this activity's monitor until a gateway callback calls notify. The close
 * then hands data to a fiscal printer module or totalizes directly, and onCashCountCalculated
 * fills the report, requests a document QR and sends e-mails.
 */
package icg.android.cashcount;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashcount.cashCountMenu.CashCountMenu;
import icg.android.cashcount.cashCountViewer.generator.CashCountGenerator;
import icg.android.cashcount.frames.CoinDeclarationFrame;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.DeclarationFrame;
import icg.android.cashcount.frames.ReportFrame;
import icg.android.cashcount.frames.SummaryFrame;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.CashCountDataLoader;
import icg.android.database.models.cashCount.OnCashCountEventListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.cashdro.OnCashdroStandaloneOperationsEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.cashCountTef.ExternalCashOperationsBuilder;
import icg.android.external.module.cashCountTef.OnExternalCashOperationsEventListener;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.GatewayBatchCloseResponse;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.CashCountDiscrepancy;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.cashCount.CoinDeclaration;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so that the controller, loaders, popups, message box,
 * printers, gateways and external modules all report back to this one instance. The instance is
 * also the monitor for the batch-close wait/notify handshake.
 */
public class CashCountZActivity extends Hilt_CashCountZActivity implements ICashCountActivity, IDeclarationActivity,
        OnMenuSelectedListener, OnCashCountEventListener, OnCurrencySelectorListener, OnKeyboardPopupEventListener, 
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnPrinterListener, OnGatewayPaymentListener, OnEMailServiceListener,
        OnCashdroStandaloneOperationsEventListener, OnCashDrawerListener, ExternalModuleCallback, CashCountDataLoader.FiscalCashCountDataLoaderListener,
        HubProxyListener, OnCashdroPopupListener, DocumentApiBase.OnDocumentApiListener, OnExternalCashOperationsEventListener {
	/**
	 * Frame identifiers shared by showFrame, showNextFrame, currentFrame and
	 * mainMenu.showButtonsByFrame. NONE is passed only to showNextFrame, to mean that no frame has
	 * been shown yet.
	 */
	public static final int NONE = 0;
	public static final int DECLARATION_FRAME = 1;	
	public static final int CASH_CONTROL_FRAME = 2;
	public static final int REPORT_FRAME = 3;
	public static final int COIN_DECLARATION_FRAME = 4;
	
	/**
	 * Result codes for message boxes. onMessageBoxResult switches on the result, and codes with no
	 * case there, such as MSGBOX_CANCEL, MSGBOX_WARNING or MSGBOX_CONTINUE_CASHCOUNT_QR, cause no
	 * further action.
	 */
	public static final int MSGBOX_MOVE_NEXT_TO_DECLARATION_FRAME = 11;
	public static final int MSGBOX_CANCEL = 12;
	public static final int MSGBOX_CASHCOUNT_FINISHED = 13;
	public static final int MSGBOX_ERROR = 14;
	public static final int MSGBOX_CANCEL_CASHCOUNT = 15;	
	public static final int MSGBOX_CONTINUE_CASHCOUNT = 16;
	public static final int MSGBOX_WARNING = 17;
	public static final int MSGBOX_LOAD_OPERATIONS_ERROR = 18;
	public static final int MSGBOX_WARNING_CLOSE = 19;
	public static final int MSGBOX_RETRY_CASHCOUNT_QR = 20;
	public static final int MSGBOX_CONTINUE_CASHCOUNT_QR = 21;
	public static final int MSGBOX_EXTERNAL_CASH_ERROR = 22;

	/**
	 * Result codes for the Continue/Retry and Cancel/Retry queries raised by gateway receipt
	 * printing, cashdro level loading and external gateway loading. Their values do not overlap
	 * the MSGBOX range, so the one switch in onMessageBoxResult handles both sets.
	 */
	private static final int RETRY_PRINT_BATCH_RECEIPT = 2001;
	private static final int CANCEL_PRINT_BATCH_RECEIPT = 2002;
	private static final int RETRY_PRINT_RECEIPT_FAILED = 2003;
	private static final int CANCEL_PRINT_RECEIPT_FAILED = 2004;
	private static final int CONTINUE_CASHDRO_CONNECTION_FAILED = 2005;
	private static final int RETRY_CASHDRO_CONNECTION_FAILED = 2006;
	private static final int CONTINUE_EXTERNAL_GATEWAY_CONNECTION_FAILED = 2007;
	private static final int RETRY_EXTERNAL_GATEWAY_CONNECTION_FAILED = 2008;

    /**
     * Injected collaborators are available only after super.onCreate has run. onCreate then
     * registers this activity as listener on several of them, so their callbacks cannot reach it
     * before that point.
     */
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    GatewayPaymentController gatewayController;
    @Inject
    public DocumentApiController documentApiController;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    CashCountController controller;
    @Inject
    CashCountDataLoader cashCountDataLoader;
    @Inject
    DaoCashType daoCashType;
    @Inject
    DaoCashdrawerControl daoCashdrawerControl;
    @Inject
    CashCountBuilder cashCountBuilder;
    @Inject
    EMailService eMailService;
    @Inject
    CashdroStandaloneOperationsBuilder cashdroOperationsBuilder;
    @Inject
    HubProxy hubProxy;
    @Inject
    ExternalCashOperationsBuilder externalCashOperationsBuilder;

    private LayoutHelperCashCount layoutHelper;

    private CashCountMenu mainMenu;
    private CashCountSummary summary;
    private SummaryFrame summaryFrame;
    private ReportFrame reportFrame;
    private DeclarationFrame declarationFrame;
    private CoinDeclarationFrame coinDeclarationFrame;
    private ControlFrame controlFrame;
    private CashdroPopup cashdroPopup;

    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private CurrencySelector currencySelector;
	/**
	 * Set by onException(Exception) so that dismissing its MSGBOX_ERROR box closes the activity,
	 * and cleared by showErrorMessage for gateway errors that must not close. While true,
	 * showNextFrame from the cash control frame and showReportFrameOrExit show nothing.
	 */
	private boolean closeScreen = false;
    private MessageBox messageBox;
    private FiscalPrinter fiscalPrinter = null;
    /**
     * Set in closeActivity so that a late onEmailSent does not hide a progress dialog on a
     * finishing screen.
     */
    private boolean isClosing = false;
    private boolean isKiosk = false;
    private CashCountRelatedDataFilter cashCountRelatedDataFilter;
    /**
     * True only when the related-data load returned at least one sale on hold; it decides whether
     * the sales-on-hold prompt appears.
     */
    private boolean hasSalesOnHold = false;
    /**
     * Frame last passed to showFrame, set inside its UI-thread runnable. Menu, keyboard popup and
     * currency handlers read it to decide what an entered value applies to.
     */
    private int currentFrame;
	/**
	 * Selects how continueAfterGatewayBatchClose goes on once all batch closes finish:
	 * CASH_CONTROL_FRAME goes through showNextFrame, anything else through showReportFrameOrExit.
	 * It is written before the worker thread starts.
	 */
	private volatile int frameAfterCloseBatch;
    /**
     * Updated by the controller through onShouldDeclareIsChecked. When false, existing
     * discrepancies do not raise the confirmation query on the Next button.
     */
    private boolean shouldDeclare = true;
    /**
     * Comes from the isZAuto intent extra. It suppresses the sales-on-hold prompt and is passed to
     * newCashCount and to the menu button layout.
     */
    private boolean isZAuto = false;
    private boolean isExternalCashEnabled = false;
    /**
     * Recomputed each time the report frame is shown and returned to the caller as the hasDeposit
     * extra.
     */
    private boolean hasNewDeposit = false;

    @Override
    public IConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    /**
     * Binds views, registers listeners, reads intent extras and then starts loading. The extras
     * must be read before initializeCashCountRelatedDataFilter, because the filter and the kiosk
     * permission overrides depend on isZAuto and isKiosk.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isClosing = false;

        setContentView(R.layout.cashcount_z);
        
        mainMenu = (CashCountMenu) findViewById(R.id.cashCountMenu);
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);         
        
        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        summary = (CashCountSummary) findViewById(R.id.summary);
        summaryFrame = (SummaryFrame) findViewById(R.id.summaryFrame);
        declarationFrame = (DeclarationFrame) findViewById(R.id.declarationFrame);
        declarationFrame.setVisibility(View.INVISIBLE);
        declarationFrame.setObservationsVisibility(true);
        declarationFrame.setActivity(this);
        coinDeclarationFrame = (CoinDeclarationFrame) findViewById(R.id.coinDeclarationFrame);
        coinDeclarationFrame.setVisibility(View.INVISIBLE);
        coinDeclarationFrame.setActivity(this);
        controlFrame = (ControlFrame) findViewById(R.id.controlFrame);
        controlFrame.setVisibility(View.INVISIBLE);
        controlFrame.setActivity(this);
        cashdroPopup = (CashdroPopup) findViewById(R.id.cashdroPopup);
        cashdroPopup.setOnCashdroPopupListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        cashdroPopup.addBackgroundCashdroPopup(layout);
        cashdroPopup.hideCashdroPopup();
        reportFrame = (ReportFrame) findViewById(R.id.reportFrame);
        reportFrame.setVisibility(View.INVISIBLE);
        reportFrame.setActivity(this);
        // Permission 156 also sets mustLoadLoyaltySummary in the related-data filter, so the
        // loyalty section and its data load follow the same permission.
        reportFrame.setShowLoyaltySummary(user.hasPermission(156));
        reportFrame.setShowProductSales(user.hasPermission(167));
        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);
        
        currencySelector = (CurrencySelector) findViewById(R.id.currencySelector);
        currencySelector.hide();
        currencySelector.load();
        currencySelector.setOnCurrencySelectorListener(this);
        
        mainMenu.setOnMenuSelectedListener(this);

        eMailService.setOnEMailServiceListener(this);
            
        layoutHelper = new LayoutHelperCashCount();
        configureLayout();

        // The fiscal printer is fetched only when external module type 1001 is active.
        // fiscalPrinter stays null otherwise, which the drawer and closing code check before using
        // it.
        if (externalModuleProvider.isModuleActive(1001)) {

            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        }

        // The document API listener is registered only when POS module 20 is active.
        // onActivityResult checks the same module before routing results to documentApiController.
        if (configuration.getPos().isModuleActive(20))
            documentApiController.setListener(this);

        controller.setOnCashCountEventListener(this);
        cashdroOperationsBuilder.setOnCashdroStandaloneOperationsBuilderListener(this);


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("isZAuto"))
                isZAuto = extras.getBoolean("isZAuto", false);
            if (extras.containsKey("isKiosk")) {
                isKiosk = extras.getBoolean("isKiosk");
                // With permissions 59 and 61 forced off and 62 forced on, showNextFrame(NONE)
                // skips declaration and cash control, closes the count straight away and lands on
                // the report frame.
                if (isKiosk) {
                    //disable menus options for Kiosk
                    user.forcePermission(59, false);
                    user.forcePermission(61, false);
                    user.forcePermission(62, true);
                }
            }
        }

        cashCountDataLoader.setListener(this);


        // When the filter needs nothing, no hub request is made and the count starts at once.
        // Otherwise starting waits for onCashCountRelatedDataLoaded.
        initializeCashCountRelatedDataFilter(isKiosk);
        if (cashCountRelatedDataFilter.mustLoadRelatedData())
            getCashCountRelatedData(cashCountRelatedDataFilter);
        else
            startNewCashCount();

 	}

    //************************* get Cash Count related data ************************************
    public void getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        // The hub proxy answers through onCashCountRelatedDataLoaded, so the listener is set just
        // before the request goes out.
        hubProxy.setListener(this);
        hubProxy.getCashCountRelatedData(filter);
    }

    /**
     * A warning leads to the allow-or-forbid prompt of cashCountWithSalesOnHold; no warning starts
     * the count directly.
     */
    @Override
    public void onSalesOnHoldChecked(int numberOfSales, boolean warning) {
        runOnUiThread(() -> {
            if (warning)
                cashCountWithSalesOnHold(); // if cashcount is not allowed, show message
            else
                startNewCashCount();
        });
    }

    /**
     * First step of the count. With cashdro active, its operations are imported first and the
     * count is created later in onCashdroStandaloneOperationsImportFinished; otherwise the
     * controller creates it now.
     */
    private void startNewCashCount() {

        globalAuditManager.audit("CASH COUNT Z - START", "");

        if (configuration.getCashdroConfiguration().isActive())
            loadAndSaveCashDroOperations();
        else
            controller.newCashCount(6, isZAuto);

    }

    /**
     * Runs after the controller has created the count. External gateways that handle cash get
     * their operations loaded under this count's number. With none, an empty list goes straight to
     * onCashOperationsLoaded, so both paths meet there.
     */
    @Override
    public void onNewCashCountCreated() {
        List<PaymentGateway> gatewaysForCashOperations = paymentGatewayUtils.getGatewaysForCashOperations();
        if (!gatewaysForCashOperations.isEmpty()) {
            loadAndSaveExternalCashOperations(gatewaysForCashOperations);
        } else {
            onCashOperationsLoaded(new ArrayList<>());
        }
    }

    /**
     * Meeting point for gateway cash operations, and the list is stored in the controller only
     * when non-empty. With cashdro active, the frames are filled later in onCashdroPiecesCounted
     * after device levels are read; otherwise they are filled here and navigation starts.
     */
    @Override
    public void onCashOperationsLoaded(List<CashCountControl> listOperations) {
        if (!listOperations.isEmpty()) {
            controller.setExternalApiCashControlList(listOperations);
        }

        runOnUiThread(() -> {

            if (configuration.getCashdroConfiguration().isActive()) {
                loadPiecesCurrency();
            }
            else {

                declarationFrame.setCashCount(controller.getCashCount());
                declarationFrame.setCurrency(controller.getCurrency());
                declarationFrame.setDeclarationList(controller.getDeclarationList());
                coinDeclarationFrame.setCoinDeclarationList(controller.getCoinDeclarationList());
                controlFrame.setCurrency(controller.getCurrency());
                controlFrame.showCashCountHeader(controller.getCashCount(), controller.getPaymentToDeclareIsCash());
                controlFrame.setCashControlData(controller.getCurrentCashControl());

                if (!listOperations.isEmpty()) {
                    List<CashdroDevice> devices = buildCashdroDeviceList();

                    // buildCashdroDeviceList puts configured cashdro devices before the gateway
                    // entries, so with none configured the first entry is the first external
                    // gateway, whose apkId is looked up as a cash control id. Building the list
                    // also sets isExternalCashEnabled, which the refresh call below reads, so it
                    // has to come first.
                    ZCashControl zCashControl = controller.findCashControlById(devices.get(0).deviceId);
                    controlFrame.setCashDroName(devices.get(0));
                    controlFrame.setCashDroControlData(zCashControl);
                    controlFrame.refreshCashDroLabelIfNeeded();
                    cashdroPopup.setDataSource(devices);
                    cashdroPopup.refreshCashDroLabelIfNeeded(isExternalCashEnabled());
                }

                showNextFrame(NONE);

            }
        });
    }

	/**
	 * Shows a progress dialog that the import-finished callback or onCashdroException hides.
	 */
	private void loadAndSaveCashDroOperations() {
        showProgressDialog(MsgCloud.getMessage("AccessingCashDro"));
        globalAuditManager.audit("CASH COUNT Z - LOAD CASHDRO OPERATIONS", "");
        cashdroOperationsBuilder.loadAndSaveCashDroOperations();
	}

    /**
     * Passes this activity as the listener, so results come back through its
     * OnExternalCashOperationsEventListener methods.
     */
    private void loadAndSaveExternalCashOperations(List<PaymentGateway> gatewaysForCashOperations) {
        showProgressDialog(MsgCloud.getMessage("LoadingPaymentGatewayOperations"));
        externalCashOperationsBuilder.loadAndSaveExternalCashOperations(controller.getCashCount().number, gatewaysForCashOperations, this);
    }

    /**
     * Reads the device levels. onCashdroPiecesCounted hides this dialog for the selected device or
     * on failure.
     */
    private void loadPiecesCurrency() {
        showProgressDialog(MsgCloud.getMessage("AccessingCashDro"));
        globalAuditManager.audit("CASHCOUNT Z - LOAD CASHDRO PIECES", "");
        cashdroOperationsBuilder.loadPiecesCurrency();
    }

    /**
     * Creates the count only once cashdro operations have been imported. After an import failure,
     * MSGBOX_LOAD_OPERATIONS_ERROR leads to the same newCashCount call.
     */
    @Override
    public void onCashdroStandaloneOperationsImportFinished() {

        runOnUiThread(() -> {
            hideProgressDialog();
            controller.newCashCount(6, isZAuto);
        });
	}

    //************************* navigation******************************************************
    public void showNextFrame(int frameToHide){

        // Chooses the next step from the frame being left and the user's permissions. Example: a
        // user with 61 but not 59 leaving NONE goes to cash control. With neither, the count is
        // closed at once, after a gateway batch close if one is needed, and the report frame or
        // the finished message follows. The report view itself is filled later by
        // onCashCountCalculated.
        switch (frameToHide) {
        case NONE:
            if (user.hasPermission(59)) {
            	openCashDrawer();
                showFrame(DECLARATION_FRAME);
            }
            else if (user.hasPermission(61)) {
                showFrame(CASH_CONTROL_FRAME);
            } else {
                if (paymentGatewayUtils.isPaymentGatewayCloseBatchNeeded())
                	paymentGatewayCloseBatch(REPORT_FRAME);
                else {
                	closeCashCountAndCalculateReports();
                    showReportFrameOrExit();
                }
            }
            break;
        case DECLARATION_FRAME:
        	if (user.hasPermission(61)) {
        		showFrame(CASH_CONTROL_FRAME);
        	}
        	else {
                if (paymentGatewayUtils.isPaymentGatewayCloseBatchNeeded())
                	paymentGatewayCloseBatch(REPORT_FRAME);
                else {
                	closeCashCountAndCalculateReports();
                    showReportFrameOrExit();
                }
        	}
            break;
        case CASH_CONTROL_FRAME:
        	// After a fatal exception has set closeScreen, nothing is shown here, which leaves
        	// closing to the dismissal of the error box.
        	if (!closeScreen) {
            	if (user.hasPermission(62))
            		showFrame(REPORT_FRAME);
            	else
                    messageBox.show(MSGBOX_CASHCOUNT_FINISHED, "", MsgCloud.getMessage("CashCountFinished"));
        	}
            break;
        }
    }
    
    /**
     * Prepares the shared gatewayController for a batch close on one embedded gateway and only
     * acts for plugin implementations. It is called per gateway from
     * executeEmbeddedPaymentGatewayBatchClose, so the controller is reinitialized for each device
     * in turn.
     */
    private void configureGatewayController(GatewayDevice embeddedPaymentGatewayConfiguration) {
        if(embeddedPaymentGatewayConfiguration != null && embeddedPaymentGatewayConfiguration.isAPluginImplementation()) {
            gatewayController.setOnGatewayPaymentListener(this);

            ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(embeddedPaymentGatewayConfiguration.getModel());
            gatewayController.initializeGateway(embeddedPaymentGatewayConfiguration, electronicPayment);
            gatewayController.setInternalStoragePath(getFilesDir().getAbsolutePath());

            gatewayController.getPaymentData().setTransactionType(TransactionType.BatchClose);
            gatewayController.getPaymentData().setSoftwareName("HioPos Cloud");
            String versionName;
            // If the package lookup fails, a placeholder version string is sent instead of
            // stopping the batch close.
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "?.?.?.?";
            }

            gatewayController.getPaymentData().setSoftwareVersion(versionName);
            gatewayController.getPaymentData().setShopName(configuration.getShop().getName());
            gatewayController.getPaymentData().setPosId(String.valueOf(configuration.getPos().posId));
        }
    }

    /**
     * Hands all views to LayoutHelperCashCount and centers the two popups before any frame is
     * shown.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setSummaryFrame(summaryFrame);
        layoutHelper.setReportFrame(reportFrame);
        layoutHelper.setDeclarationFrame(declarationFrame);
        layoutHelper.setCoinDeclarationFrame(coinDeclarationFrame);
        layoutHelper.setControlFrame(controlFrame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setSummary(summary);
        cashdroPopup.centerInScreen();
        currencySelector.centerInScreen();
    }

    /**
     * Button 1 serves both as the accept key of the coin breakdown and as exit. Button 4 is Next,
     * 6 returns to declaration, 5 exits, 3 prints and 11 e-mails the report.
     */
    @Override
    public void onMenuSelected(Object source, int buttonId) {
        switch (buttonId) {
        case 1:
            // accepts the coin breakdown, otherwise leaves the screen
            if (currentFrame == COIN_DECLARATION_FRAME) {
                // Accepting the breakdown writes the coin total as the declared amount of the
                // current payment mean and marks that row declared before going back to the
                // declaration list.
                changeAmountDeclared(controller.getCoinDeclarationList().getTotalDeclared());
                declarationFrame.markCurrentRecordAsDeclared();
                showFrame(DECLARATION_FRAME);
            }
            else
                closeActivity();
            break;
        case 3:
        	printLoadedDocument();
            break;               
        case 11:
        	showKeyboardForSendEmail();
        	break;
        case 4:
            hideKeyboard();
            if (currentFrame == DECLARATION_FRAME) {
                // When the mandatory declaration is not complete, Next does nothing in the
                // declaration frame.
                if (controller.isMandatoryDeclarationDone()) {

                    if (configuration.getShopConfiguration().zMandatoryObservations && !controller.getCashCount().hasObservations()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ObservationsInputIsMandatory"));
                        break;
                    }

                    // Discrepancies ask for confirmation only while shouldDeclare is true, and Yes
                    // continues as showNextFrame(DECLARATION_FRAME), so that path skips the empty
                    // check. Without the query, checkEmptyCashCount answers later in
                    // onEmptyCashCountChecked.
                    if (controller.existDiscrepancies() && shouldDeclare) {
                        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExistsDiscrepancyContinue"),
                                MSGBOX_MOVE_NEXT_TO_DECLARATION_FRAME, MsgCloud.getMessage("Yes"), 2,
                                MSGBOX_CANCEL, MsgCloud.getMessage("No"), 1);
                    }
                    else
                        controller.checkEmptyCashCount();
                }
            }
            else if (paymentGatewayUtils.isPaymentGatewayCloseBatchNeeded())
                paymentGatewayCloseBatch(CASH_CONTROL_FRAME);
            else {
                // Outside the declaration frame, Next closes the count.
                // showNextFrame(CASH_CONTROL_FRAME) then shows the report or the finished message.
                closeCashCountAndCalculateReports();
                showNextFrame(CASH_CONTROL_FRAME);
            }
            break;
        case 5:
            closeActivity();
            break;
        case 6:
            hideKeyboard();
            showFrame(DECLARATION_FRAME);
            break;
        }
    }

    /**
     * Every exit path in this activity ends here. The result is always RESULT_OK, and hasDeposit
     * reports whether the report frame saw a new deposit above zero.
     */
    private void closeActivity() {
        hideProgressDialog();
        isClosing = true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("hasDeposit", hasNewDeposit);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Dispatches on the result code of the pressed button, not on the id the box was shown with.
     */
    @Override
    public void onMessageBoxResult(int id, boolean isInfoMessage, int result) {
        switch (result) {
        case MSGBOX_MOVE_NEXT_TO_DECLARATION_FRAME:
            showNextFrame(DECLARATION_FRAME);
            break;
        case MSGBOX_CASHCOUNT_FINISHED:
            closeActivity();
            break;
        case MSGBOX_ERROR:
            if (closeScreen)
                closeActivity();
            break;
        case MSGBOX_CANCEL_CASHCOUNT:
        	globalAuditManager.audit("CASH COUNT - CANCELED", "User has selected Cancel Cashcount");
            closeActivity();
            break;
        case MSGBOX_CONTINUE_CASHCOUNT:    // Cashcount mode = Cash Count with sales on hold
            startNewCashCount();
            break;
        case MSGBOX_LOAD_OPERATIONS_ERROR:
            globalAuditManager.audit("CASH COUNT Z - CASHDRO ERROR", "CashDro Load Operations Failed");
            controller.newCashCount(6, isZAuto);
            break;
        case MSGBOX_WARNING_CLOSE:
            closeActivity();
            break;
        // The box is hidden first and the QR request is posted 100 ms later. The answer returns
        // through onDocumentApiCashCountProcessed.
        case MSGBOX_RETRY_CASHCOUNT_QR:
            messageBox.hide();
            new Handler().postDelayed(() -> {
                documentApiController.getCashCountQR(controller.getCashCount(), controller.getCashControlList(), this);
            }, 100);
            break;
        case RETRY_PRINT_BATCH_RECEIPT:
            printBatchReceipt();
            break;
        case CANCEL_PRINT_BATCH_RECEIPT:
            globalAuditManager.audit("CASH COUNT Z - PRINT ERROR", "canceled printing of Gateway Batch receipt");
            break;
        // Retry prints the failed-transaction receipt only if the processor still holds one.
        case RETRY_PRINT_RECEIPT_FAILED:
            if (paymentGatewayReceiptProcessor.hasReceiptFailed())
                printReceiptFailed();
            break;
        case CANCEL_PRINT_RECEIPT_FAILED:
            globalAuditManager.audit("CASH COUNT Z - PRINT ERROR", "canceled printing of Gateway receipt failed");
            break;
        case CONTINUE_CASHDRO_CONNECTION_FAILED:
            globalAuditManager.audit("CASH COUNT Z - CASHDRO ERROR", "CashDro connection failed, CONTINUE");
            cashdroOperationsBuilder.loadCashDroPiecesAfterError(false);
            break;
        case RETRY_CASHDRO_CONNECTION_FAILED:
            globalAuditManager.audit("CASH COUNT Z - CASHDRO ERROR", "CashDro connection failed, RETRY");
            cashdroOperationsBuilder.loadCashDroPiecesAfterError(true);
            break;
        // Continue lets the external builder finish without gateway data. Retry shows the progress
        // dialog again, because onCashCountDataLoadFailed hid it.
        case CONTINUE_EXTERNAL_GATEWAY_CONNECTION_FAILED:
            globalAuditManager.audit("CASH COUNT Z - EXTERNAL GATEWAY SKIP", "User chose to continue without external gateway data");
            externalCashOperationsBuilder.skipCashCountLoad();
            break;
        case RETRY_EXTERNAL_GATEWAY_CONNECTION_FAILED:
            globalAuditManager.audit("CASH COUNT Z - EXTERNAL GATEWAY RETRY", "User chose to retry external gateway data load");
            showProgressDialog(MsgCloud.getMessage("LoadingPaymentGatewayOperations"));
            externalCashOperationsBuilder.retryCashCountLoad();
            break;
        // After an external cash error, dismissing the box still creates the count through
        // newCashCount.
        case MSGBOX_EXTERNAL_CASH_ERROR:
            globalAuditManager.audit("CASH COUNT Z - EXTERNAL CASH ERROR", "External Cash Operations Failed");
            controller.newCashCount(6, isZAuto);
            break;

        }
    }
    	
    /**
     * Prints the stored Z report on a background thread. Menu item 3 stays disabled until the
     * print returns, so a second press cannot start a parallel job. A null result shows no
     * warning.
     */
    private void printLoadedDocument() {
    	mainMenu.setItemEnabled(3, false);
    	
    	new Thread(() -> {
    		PrintResult printResult = PrintManagement.printZReport(CashCountZActivity.this, controller.loadCashCountReport(),
       			 configuration.getDefaultPrinter(), configuration, user);

    		runOnUiThread(() -> {
    			if (printResult != null && !printResult.isPrintJobOK())
    				messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
       		 
    			mainMenu.setItemEnabled(3, true);
    		});
        }).start();
	
	}

    /**
     * The answer arrives in onActivityResult with request code 50, and the shop e-mail is offered
     * as the default value.
     */
    private void showKeyboardForSendEmail() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("SendTo"));
        intent.putExtra("defaultValue", configuration.getShop().getEmail());
        startActivityForResult(intent, 50);
    }
    
    /**
     * Renders the report as an image and e-mails it. Example: POS 3 and count 120 give the
     * attachment 3-120.jpg, with a subject built from the localized Z caption, the count number,
     * the shop name and the POS. The progress dialog is hidden by onEmailSent, or by
     * onException(String) on failure.
     */
    private void sendEmail(String address) {
    	ZReport cashCountReport = controller.loadCashCountReport();
    	String fileName = cashCountReport.getInformation().posNumber + "-" + cashCountReport.getInformation().number;
    	CashCountGenerator generator = new CashCountGenerator(configuration, user); 
		byte[] data = generator.generateDocument4Email(cashCountReport.getShopInfo(), cashCountReport, dataProvider);  
		String shopName = configuration.getShop().getName();
		String cashCountNumber = MsgCloud.getMessage("CashCountZ");
		
    	eMailService.sendEmail(address, cashCountNumber + " " + cashCountReport.getInformation().number + ": " + shopName + " "
    			+ MsgCloud.getMessage("Pos") + " " + cashCountReport.getInformation().posNumber, fileName + ".jpg", data);

    	showProgressDialog(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SendingDocumentByEmail"));
    }

    
    /**
     * Builds a plain-text mail with one line per discrepancy whose absolute amount is strictly
     * above the absolute shop threshold. Example: threshold 5.00 and discrepancies -7.50 and 5.00
     * give one line, for -7.50. An empty list yields a single NoDeclarationDone line. If every
     * discrepancy is within the threshold the text is empty and no mail is sent.
     */
    private void sendDiscrepancyEmail(String address, List<CashCountDiscrepancy> discrepancies) {
    	ZReport cashCountReport = controller.loadCashCountReport();
    	String posName = configuration.getShop().getName();

		String subject = MsgCloud.getMessage("Warning") + " - " + MsgCloud.getMessage("CashCountDiscrepancy") + " : " + cashCountReport.getInformation().number + " - "
				+ posName + " " + MsgCloud.getMessage("Pos") + " " + cashCountReport.getInformation().posNumber;
		
    	StringBuilder data = new StringBuilder();
    	
        if (!discrepancies.isEmpty()) {
            for (CashCountDiscrepancy discrepancy : discrepancies) {
            	if (discrepancy.discrepancyAmount.abs().compareTo(configuration.getShopConfiguration().zDiscrepancyAmount.abs()) > 0) {
                	data.append(discrepancy.paymentMeanName);
                	data.append(" - ");
                	data.append(MsgCloud.getMessage("Discrepancy"));
                	data.append(" :");
                	data.append(DecimalUtils.getAmountAsString(discrepancy.discrepancyAmount,
                			discrepancy.decimalCount, discrepancy.currencyInitials, discrepancy.initialsBefore));
                	data.append("\n");
            	}
            }
        }else{
        	data.append(MsgCloud.getMessage("NoDeclarationDone"));
        }
        
		String content = data.toString();
		if (!content.isEmpty())
        	eMailService.sendEmail(address, subject, content);  
    }
  
    /**
     * Uses a fiscal printer that can open the drawer when there is one. Otherwise it uses the
     * configured drawer device, re-instantiated when its configuration changed or it is not
     * initialized. With no drawer configured nothing happens.
     */
    private void openCashDrawer() {
        globalAuditManager.audit("CASHCOUNT Z - OPEN CASHDRAWER", "");
    	
    	if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
        	fiscalPrinter.openCashDrawer(this);
    	}
    	else {

            CashDrawerDevice cashDrawerCfg = DevicesProvider.getCashDrawerDevice();

            if (cashDrawerCfg != null) {
            	if (cashDrawerCfg.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized())
            		DevicesProvider.instantiateCashdrawer(cashDrawerCfg);

            	// Connection 7 drives the drawer directly, choosing a model-specific class by
            	// model name or else the provider's drawer. Connection 6 opens it through the
            	// printer. Other connection values do nothing here.
            	if (cashDrawerCfg.connection == 7) {

            		ICashDrawer cashdrawer;

            		if (cashDrawerCfg.getModel().equals(ResourceGetter.CashDrawer.TPS680.name()))
                		cashdrawer = new TPS680CashDrawer(this);
            		else if (cashDrawerCfg.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
                        	cashdrawer = new SUN9CashDrawer();
            		else
            			cashdrawer = DevicesProvider.getCashDrawer(this);
            		
            		if (cashdrawer.isInitialized()) {
                		cashdrawer.setOnCashDrawerListener(this);
                		cashdrawer.openDrawer();
                		
	                    try {
	                    	Pos posInfo = configuration.getPos();
	                    	// The opening is recorded under cashCountPosId when set, else under
	                    	// posId: cashCountPosId 0 with posId 4 records 4, and cashCountPosId 2
	                    	// records 2. The number is the next one for type 6, the same type code
	                    	// passed to newCashCount.
	                    	int posId = (posInfo.cashCountPosId == 0) ? posInfo.posId : posInfo.cashCountPosId;
	
	                    	daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, 
	                    			daoCashType.getNextNumber(6, posId), 3);
	                    	cashCountBuilder.execute();
	                    }
	                    catch (ConnectionException ex) {
	                    }
            		}
                	else
						messageBox.show(MsgCloud.getMessage("Warning"), cashdrawer.getErrorMessage());
            	}
                else if (cashDrawerCfg.connection == 6) {
                	// When the drawer is opened through the printer, the opening is recorded
                	// before the print result is checked, so it is stored even when the job then
                	// reports a failure.
                	PrinterManager socket = DevicesProvider.getPrinter(this);

                	if (socket != null && socket.isInitialized) {
						PrintResult printResult = OpenCashDrawer.openCashDrawer(socket);

                    	try {
	                    	Pos posInfo = configuration.getPos();
	                    	int posId = (posInfo.cashCountPosId == 0) ? posInfo.posId : posInfo.cashCountPosId;
                    		
	                    	daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, 
												daoCashType.getNextNumber(6, posId), 3);
	                    	cashCountBuilder.execute();
                    	}
                    	catch (ConnectionException ex) {
                    	}
                    	
						if (!printResult.isPrintJobOK())
							messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
					}
                    else if (socket != null)
						messageBox.show(MsgCloud.getMessage("Warning"), socket.errorMessage);
                }
            }
    	}
    }

    /**
     * Without permission 62 the finished message is shown, and its result
     * MSGBOX_CASHCOUNT_FINISHED closes the activity.
     */
    private void showReportFrameOrExit(){
        if (!closeScreen) {
            if (user.hasPermission(62))
                showFrame(CashCountZActivity.REPORT_FRAME);
            else
                messageBox.show(MSGBOX_CASHCOUNT_FINISHED, "", MsgCloud.getMessage("CashCountFinished"));
        }
    }

    /**
     * Runs through runOnUiThread so that it can be called from any thread. All four frames are
     * hidden first, so only the requested one is visible afterwards.
     */
    public void showFrame(final int frame) {
		runOnUiThread(() -> {
			CashCountZActivity.this.currentFrame = frame;
			reportFrame.setVisibility(View.INVISIBLE);
			declarationFrame.setVisibility(View.INVISIBLE);
			controlFrame.setVisibility(View.INVISIBLE);
			coinDeclarationFrame.setVisibility(View.INVISIBLE);
	        mainMenu.showButtonsByFrame(frame, user, isZAuto);

	        // The summary keeps its previous item selected while the coin breakdown is open.
	        if (frame != COIN_DECLARATION_FRAME)
				summaryFrame.setItemSelected(frame);

			switch (frame) {
			case DECLARATION_FRAME:
				declarationFrame.setVisibility(View.VISIBLE);
				break;
			case REPORT_FRAME:
				reportFrame.setVisibility(View.VISIBLE);
				// Taken from the current cash control each time the report shows; a deposit of 0
				// gives false.
				hasNewDeposit = controller.getCurrentCashControl().getNewDeposit().doubleValue() > 0;
				break;
			case CASH_CONTROL_FRAME:
				// When the payment mean to declare is not cash, cash is declared automatically
				// before the control data is read, so the frame shows the values after that
				// declaration.
				if (!controller.getPaymentToDeclareIsCash())
					controller.autoDeclareCash();
				controlFrame.setCashControlData(controller.getCurrentCashControl());
				controlFrame.setVisibility(View.VISIBLE);
				break;
			case COIN_DECLARATION_FRAME:
                coinDeclarationFrame.setVisibility(View.VISIBLE);
			    break;
			}
		});
	}
    
    // declaration

	@Override
	public void showKeyboardPopupForDeclaration() {
		// Cash payment means get the popup variant with a coin-breakdown option, whose result
		// opens the coin frame in onKeyboardPopupResult.
		CashCountByPaymentMean paymentMean = controller.getCurrentPaymentMean();
		
		if (paymentMean.isCash)
			keyboardPopup.show(KeyboardPopupType.AMOUNT_WITH_COINBREAKDOWN);
		else
			keyboardPopup.show(KeyboardPopupType.AMOUNT);

        keyboardPopup.setDefaultValue(paymentMean.getAmount());
		keyboardPopup.setComment(paymentMean.paymentMeanName);
		keyboard.show();
    }

	@Override
	public void showKeyboardPopupForCoinDeclaration() {
		CoinDeclaration coin = controller.getCoinDeclarationList().editingCoin;
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("NumberOfCoins"));
        keyboardPopup.setDefaultValue(coin.numberOfPieces);
        keyboard.show();
    }

    /**
     * Selecting the field first makes setCashControlCurrentFieldValue in onKeyboardPopupResult
     * write to the withdrawal.
     */
    public void showKeyboardPopupForWithDraw() {
    	controller.setCashControlCurrentField(CashControl.EditableField.withdraw);
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setTitle(MsgCloud.getMessage("CashWithdrawal"));
        keyboardPopup.setComment(MsgCloud.getMessage("RemainingAmountWillBeDeposit"));
        keyboardPopup.setDefaultValue(controller.getCashControlCurrentFieldValue());
        keyboard.show();
    }

    /**
     * Selecting the field first makes the value entered in the popup land in the new deposit.
     */
    public void showKeyboardPopupForNewDeposit() {
    	controller.setCashControlCurrentField(CashControl.EditableField.newDeposit);
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setTitle(MsgCloud.getMessage("NewDeposit"));
        keyboardPopup.setComment(MsgCloud.getMessage("RemainingAmountMustBeWithdrawn"));
        keyboardPopup.setDefaultValue(controller.getCashControlCurrentFieldValue());
        keyboard.show();
    }

    @Override
    public void hideKeyboard() {
    	keyboardPopup.hide();
    	keyboard.hide();
    }

    @Override
    public void enterObservations() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Observations"));
        intent.putExtra("maxLength", 100);
        startActivityForResult(intent, 52);
    }
    
    @Override
    public void showCurrencySelector() {
        keyboard.hide();
        keyboardPopup.hide();
    	currencySelector.show();
    }

    public void showCashDroSelector() {
        keyboard.hide();
        keyboardPopup.hide();
        cashdroPopup.showCashdroPopup();
    }
    
    /**
     * Soft keys are forwarded only while the popup is showing.
     */
    @Override
    public void onSoftKeyClicked(String key) {
    	if (keyboardPopup.isVisible())
    		keyboardPopup.handleSoftKey(key);
    }
    
	/**
	 * Applies an entered value to whatever currentFrame is editing. A canceled popup changes
	 * nothing, and the numeric keyboard is hidden in every case.
	 */
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupMode, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult additionalSaleData, boolean isNegative) {
		
		if (resultType == KeyboardPopupResultType.COIN_BREAKDOWN) {
			coinDeclarationFrame.setPaymentMeanName(controller.getCurrentPaymentMean().paymentMeanName);
			showFrame(COIN_DECLARATION_FRAME);
		}
		else {
            if (resultType != KeyboardPopupResultType.CANCELED) {

                BigDecimal amount = BigDecimal.valueOf(result.doubleValue);
                switch (currentFrame) {
                    case DECLARATION_FRAME:
                        // Amounts of 1,000,000,000 or more, either sign, are rejected. The amount
                        // is built from the double's decimal text, so 0.1 stays exactly 0.1.
                        if (Math.abs(amount.doubleValue()) >= 1E9)
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
                        else {
                            // Only a changed amount is written, and for cash the coin breakdown is
                            // cleared first so it does not stay beside a different typed total.
                            // The row is marked declared even when the amount is unchanged.
                            if (controller.isAmountOfCurrentPaymentMeanChanged(amount)) {
                                if (controller.getCurrentPaymentMean().isCash)
                                    resetCurrentCoinDeclaration();
                                changeAmountDeclared(amount);
                            }

                            declarationFrame.markCurrentRecordAsDeclared();
                        }
                        break;
                    // Writes to the field chosen by showKeyboardPopupForWithDraw or
                    // showKeyboardPopupForNewDeposit, then redraws both the cash control and the
                    // selected cashdro control.
                    case CASH_CONTROL_FRAME:
                        controller.setCashControlCurrentFieldValue(amount);
                        controlFrame.setCashControlData(controller.getCurrentCashControl());
                        controlFrame.setCashDroControlData(controller.getCurrentCashDroControl());
                        break;
                    case COIN_DECLARATION_FRAME:
                        // The count is truncated to an int, so 12.7 becomes 12. Counts above
                        // 100000 in absolute value are rejected: 100000 is allowed and -100001 is
                        // not.
                        int units = amount.intValue();
                        if (Math.abs(units) > 100000)
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UnitsExceeded"));
                        else {
                            controller.getCoinDeclarationList().editingCoin.numberOfPieces = units;
                            coinDeclarationFrame.refreshCurrentRecord();
                        }
                        break;
                }
            }
		}
        keyboard.hide();
 	}

    /**
     * With a fiscal printer that can print Z reports, cash-count data is loaded for it, and
     * totalizing waits for the module's 1009 answer in onExternalModuleResult. Otherwise
     * totalizing runs now with a new CashCount.
     */
    private void closeCashCountAndCalculateReports() {

        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintZReport){
            CashCountFilter filter = new CashCountFilter();
            filter.posId = configuration.getPos().posId;
            filter.cashCountNumber = controller.getCashCount().number;
            filter.cashCountId = controller.getCashCount().cashCountId;
            cashCountDataLoader.getCashCountData(filter);
        } else {
            totalizeCashCount(new CashCount());
        }
    }

    /**
     * A null data object means the load failed. The count is then not sent to the fiscal module
     * and only a warning is shown.
     */
    @Override
    public void onFiscalCashCountDataLoaded(CashCountData cashCountData) {
        runOnUiThread(() -> {

            if (cashCountData != null){

                globalAuditManager.audit("CASHCOUNT Z - SEND TO FISCAL MODULE",  "Send cashcount data to fiscal module Z: " + controller.getCashCount().number);

                fiscalPrinter.zReport(CashCountZActivity.this, CashCountZActivity.this, cashCountData);

            } else{

                globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Exception when loading data to send to fiscal module. " + controller.getCashCount().number);

                messageBox.show(MsgCloud.getMessage("Warning"), "Exception when loading data to send to fiscal module");
            }
        });
    }

    /**
     * When the fiscal module returned a receipt as XML, it is parsed and attached through
     * fiscalPrinter.buildReceipt before the controller calculates. The result arrives in
     * onCashCountCalculated.
     */
    public void totalizeCashCount(CashCount cashCount) {
        if (cashCount.fiscalReceipt != null ) {
            DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt = XMLBuilder.getDocumentReceiptFromXML(cashCount.fiscalReceipt);
            fiscalPrinter.buildReceipt(cashCount, documentReceipt);
        }

        controller.calculateCashCount(cashCount);
    }

	/**
	 * On success it requests the document API QR when that behavior is configured, shows the Z
	 * report, audits its totals and, if the shop sends Z reports by mail, e-mails it. On failure
	 * only an audit entry and a console line are written and the screen stays as it is.
	 */
	@Override
    public void onCashCountCalculated(boolean ok, CashCount cashcount, String errorMessage) {
		runOnUiThread(() -> {
			if (ok) {
				if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnCashCount)){
                    documentApiController.getCashCountQR(controller.getCashCount(), controller.getCashControlList(), CashCountZActivity.this);
				}

				ZReport cashCountReport = controller.loadCashCountReport();
				reportFrame.showReportView(cashCountReport);

				String details
                    = "Z: "
                    + cashCountReport.getInformation().number
                    + "  Sales count: "
                    + cashCountReport.getSalesSummary().salesCount
                    + " Amount: "
                    + cashCountReport.getSalesSummary().getSalesAmount();

                globalAuditManager.audit("CASHCOUNT Z - REPORT DONE", details);
				Shop shop = configuration.getShop();

				if (shop.sendZbyEmail) {
					
					String email = null;
	            	// The dedicated Z address takes precedence over the general shop address, and
	            	// blank addresses count as missing. An address without '@' ends in
	            	// MSGBOX_WARNING_CLOSE, which closes the activity when dismissed.
	            	if (shop.getZEmail() != null && !shop.getZEmail().trim().isEmpty())
	            		email = shop.getZEmail();
	            	else if (shop.getEmail() != null && !shop.getEmail().trim().isEmpty())
	                	email = shop.getEmail();            		
	            	
					if (email != null && email.contains("@")) {
						sendEmail(email);

						// The discrepancy mail follows the report mail only when the warning is
						// enabled and the controller returns a list.
						if (shop.isZDiscrepancyWarningEnabled()) {
							List<CashCountDiscrepancy> discrepancies = controller.getZDiscrepancy(shop.getZDiscrepancyAmount());
							if (discrepancies != null)
								sendDiscrepancyEmail(email, discrepancies);
						}
					}
					else {
						onDeclarationException(MsgCloud.getMessage("IncorrectEmail"), true);
					}
				}
			}
			else {
				System.out.println("HIOPOS > CashCount Exception: " + errorMessage);
				globalAuditManager.audit("CASHCOUNT Z - REPORT FAILED", errorMessage);
			}
		});
	}

	/**
	 * Closes batches on each eligible embedded gateway and then each external one, one at a time,
	 * on a worker thread. The thread holds this activity's monitor and calls wait() after each
	 * request. wait() releases the monitor, so a UI-thread callback can synchronize and notify,
	 * which lets the loop go on to the next gateway.
	 */
	private void paymentGatewayCloseBatch(int frameAfterCloseBatch) {
		globalAuditManager.audit("CASHCOUNT Z - CLOSE GATEWAY BATCH", "");
		this.frameAfterCloseBatch = frameAfterCloseBatch; 
        new Thread() {
        	@Override
            public void run() {
        		synchronized (CashCountZActivity.this) {
        			//embedded
        			List<GatewayDevice> all = paymentGatewayUtils.getAllEmbeddedPaymentGatewayConfigurations();
        			for (GatewayDevice paymentGateway : all) {
        				if (paymentGatewayUtils.canExecuteBatchClose(paymentGateway))
        					try {
        						executeEmbeddedPaymentGatewayBatchClose(paymentGateway);
        						// The callbacks synchronize on the same monitor, so their notify
        						// cannot run until the worker is inside wait() and a fast answer
        						// is not lost. A thrown exception goes to onException and the loop
        						// moves on to the next gateway.
        						CashCountZActivity.this.wait(); //wait for onShowMessage()
        					}
        					catch (Exception e) {
        						onException(e);
        					}
        			}

        			//external
                    List<PaymentGateway> allExternal = paymentGatewayUtils.getAllExternalPaymentGateways();
                    for (PaymentGateway paymentGateway : allExternal) {
                    	// A null entry, or one whose behavior lacks batch-close support, is
                    	// skipped.
                    	PaymentGateway.Behavior behavior = paymentGateway == null ? null : paymentGateway.behavior;
                        if (behavior != null && behavior.supportsBatchClose)
                            try {
                            	executePaymentGatewayExternalBatchClose(paymentGateway);
                            	CashCountZActivity.this.wait(); //wait for onExternalModuleResult()
                            }
                            catch (Exception e) {
                                onException(e);
                    		}
                    }
                    // Runs once every gateway is done, still on the worker thread. Any onException
                    // posted earlier runs on the UI thread before this continuation, so
                    // closeScreen is already set when the continuation checks it.
                    continueAfterGatewayBatchClose();
        		}
        	}
        }.start();
    }	
    
    /**
     * Configuration and executeBatchClose run on the UI thread while the worker waits for
     * onShowMessage or an exception callback to notify.
     */
    private void executeEmbeddedPaymentGatewayBatchClose(final GatewayDevice paymentGateway) {
        runOnUiThread(() -> {
			configureGatewayController(paymentGateway);
			gatewayController.executeBatchClose();
			showProgressDialog();
		});
    }
    
    /**
     * Sends a BATCH_CLOSE request to the external gateway module. Its answer is handled by the
     * gateway-module branch of onExternalModuleResult, which calls notify.
     */
    private void executePaymentGatewayExternalBatchClose(final PaymentGateway paymentGateway) {
		runOnUiThread(() -> {
			TransactionRequest request = new TransactionRequest();
			request.setTransactionType("BATCH_CLOSE");
			paymentGateway.transaction(CashCountZActivity.this, CashCountZActivity.this, request);
		});
    }	
    
	@Override
	public void setCurrentPaymentMean(CashCountByPaymentMean paymentMean) {
        controller.setCurrentPaymentMean(paymentMean);
    }
    
    @Override
    public void emptyPaymentMean(CashCountByPaymentMean paymentMean) {
    	controller.emptyPaymentMean(paymentMean);
    	declarationFrame.refreshCurrentRecord();
    }

    /**
     * Results are offered first to the payment gateway utilities, then to the document API when
     * module 20 is active. Only a result neither of them claims falls through to this activity's
     * own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        boolean resultOk = paymentGatewayUtils.checkResult(this, requestCode, resultCode, returnedIntent, this);

    	if (!resultOk && configuration.getPos().isModuleActive(20) && documentApiController != null)
            resultOk = documentApiController.checkResult(requestCode, resultCode, returnedIntent, this);

    	if (!resultOk) {
	        switch (requestCode) {
	        case 52:
	            if (resultCode == RESULT_OK) {
	                String observations = returnedIntent.getStringExtra("value");
					// Observations are stored upper-cased in the device locale, and a missing
					// value becomes an empty string, so a returned OK always overwrites earlier
					// observations.
					if (observations != null)
						observations = observations.toUpperCase(Locale.getDefault());
					else
						observations = "";
	            	
	            	declarationFrame.setObservations(observations);
	            	controller.setObservations(observations);
	            }
	            break;
	            
	            
	        case 50:
	        	if (resultCode == RESULT_OK) {
		            String email = returnedIntent.getStringExtra("value");
	
	                if (email != null && email.contains("@"))
	                	sendEmail(email);
	                else
	                    onDeclarationException(MsgCloud.getMessage("IncorrectEmail"), true);
				}
	       		break;
	            
	       	// Request codes 1009 and 1011 are handed to the fiscal printer, which reports back
	       	// through this activity.
	       	case 1009:
	       	case 1011:
	       		if (fiscalPrinter != null)
	       			fiscalPrinter.checkResult(this, requestCode, resultCode, returnedIntent, this);
	       		break;
			}
    	}
    }  
	
    /**
     * If the POS type forbids counting with sales on hold, a plain message with result
     * MSGBOX_CANCEL_CASHCOUNT closes the activity when dismissed. Otherwise Cancel closes and
     * Continue calls startNewCashCount.
     */
    private void cashCountWithSalesOnHold(){
    	
    	runOnUiThread(() -> {
			
			if (!configuration.getPosTypeConfiguration().allowCashCountWithSalesOnHold) {
		        messageBox.show(MSGBOX_CANCEL_CASHCOUNT, MsgCloud.getMessage("Warning"),
		        		MsgCloud.getMessage("CashCountForbiddenWithSalesOnHold"), false);

                globalAuditManager.audit("CASHCOUNT Z - CANCELED", "Cashcount not allowed with sales on hold");
			}
			else {

                globalAuditManager.audit("CASHCOUNT Z - WARNING", "Exists sales on hold");

		        messageBox.showQuery(
		        		MsgCloud.getMessage("Warning"),
		        		MsgCloud.getMessage("ExistsSalesOnHold"), 
		                MSGBOX_CANCEL_CASHCOUNT,
		                MsgCloud.getMessage("Cancel"), 
		                2,
		                MSGBOX_CONTINUE_CASHCOUNT,
		                MsgCloud.getMessage("Continue"), 
		                1,
		                false);	
			}
		});
    }

	/**
	 * In the declaration frame, the declaration and coin lists are rebuilt for the chosen
	 * currency. In the cash control frame the switch happens only if that currency has a cash
	 * control; otherwise the previous one stays and a warning appears.
	 */
	@Override
	public void onCurrencySelected(boolean canceled, Currency currency) {
		if (!canceled) {
			if (currentFrame == DECLARATION_FRAME) {
	            controller.setDeclarationList(currency);
	            declarationFrame.setDeclarationList(controller.getDeclarationList());
	            coinDeclarationFrame.setCoinDeclarationList(controller.getCoinDeclarationList());
				declarationFrame.setCurrency(currency);
			}
			else if (currentFrame == CASH_CONTROL_FRAME) {
				if (controller.setCurrentCashControl(currency.currencyId)) {
					controlFrame.setCurrency(currency);
					controlFrame.setCashControlData(controller.getCurrentCashControl());
				}
				else
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoTransactionsFoundForCurrency"));
			}
		}
	}
	
	/**
	 * Writes a declared amount and redraws the row. Typed amounts, the coin breakdown total and
	 * pending popup values all go through here.
	 */
	public void changeAmountDeclared(BigDecimal amountDeclared) {
		controller.setAmountOfCurrentPaymentMean(amountDeclared);
		declarationFrame.refreshCurrentRecord();
	}
	
	@Override
	public void resetCurrentCoinDeclaration() {
		controller.getCoinDeclarationList().reset();
		coinDeclarationFrame.refreshAllRecords();
	}
	
	/**
	 * Commits a value still typed in an open popup without waiting for it to be confirmed. An
	 * empty entry leaves the amount unchanged.
	 */
	@Override
	public void checkCurrentDeclarationEdition() {
		if (keyboardPopup.isVisible()) {
			KeyboardPopupResult ppResult = keyboardPopup.getCurrentValue();
			if (!ppResult.stringValue.isEmpty())
				changeAmountDeclared(ppResult.decimalValue);
		}
	}
	
	/**
	 * Does the same for a coin count, truncating the double to an int.
	 */
	@Override
	public void checkCurrentCoinDeclarationEdition() {
		if (keyboardPopup.isVisible()) {
			KeyboardPopupResult ppResult = keyboardPopup.getCurrentValue();
			if (!ppResult.stringValue.isEmpty()) {
				controller.getCoinDeclarationList().editingCoin.numberOfPieces = (int) ppResult.doubleValue;
				coinDeclarationFrame.refreshCurrentRecord();
			}
		}
	}

    /**
     * Fatal path: closeScreen is set so that dismissing this MSGBOX_ERROR closes the activity.
     */
    @Override
    public void onException(final Exception ex) {
        runOnUiThread(() ->	{
            globalAuditManager.audit("CASHCOUNT Z - Exception", ex.getMessage());
            closeScreen = true;
            messageBox.show(MSGBOX_ERROR, MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

	/**
	 * close selects MSGBOX_WARNING_CLOSE, which closes the activity when dismissed, or
	 * MSGBOX_WARNING, which only dismisses.
	 */
	@Override
	public void onDeclarationException(final String message, final boolean close) {
		runOnUiThread(() -> {
            globalAuditManager.audit("CASHCOUNT Z - Exception", message);

            if (close)
                messageBox.show(MSGBOX_WARNING_CLOSE, MsgCloud.getMessage("Warning"), message);
            else
                messageBox.show(MSGBOX_WARNING,MsgCloud.getMessage("Warning"), message);
        });
	}

	
    @Override
    public void onShouldDeclareIsChecked(boolean declare) {
        this.shouldDeclare = declare;
    }

	/**
	 * An empty count asks for confirmation, with Yes continuing as
	 * showNextFrame(DECLARATION_FRAME) and No doing nothing. A non-empty one continues at once.
	 */
	@Override
	public void onEmptyCashCountChecked(final boolean isEmpty) {
        runOnUiThread(() -> {
			if (isEmpty) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EmptyCashCountContinue"),
                        MSGBOX_MOVE_NEXT_TO_DECLARATION_FRAME,MsgCloud.getMessage("Yes"),2,MSGBOX_CANCEL,MsgCloud.getMessage("No"),1);
            }
			else
                showNextFrame(DECLARATION_FRAME);
        });
	}

    /**
     * Dismissing this error still creates the count, through MSGBOX_LOAD_OPERATIONS_ERROR in
     * onMessageBoxResult.
     */
    @Override
    public void onCashdroException(final Exception ex) {

        runOnUiThread(() -> {
            hideProgressDialog();
            globalAuditManager.audit("CASHDRO - EXCEPTION", ex.getMessage());
            messageBox.show(MSGBOX_LOAD_OPERATIONS_ERROR,"CashDro", ex.getMessage());
        });

    }

    /**
     * Dismissing this error still creates the count, through MSGBOX_EXTERNAL_CASH_ERROR in
     * onMessageBoxResult.
     */
    @Override
    public void onExternalCashError(final Exception ex) {

        runOnUiThread(() -> {
            hideProgressDialog();
            globalAuditManager.auditException("EXTERNAL CASH - EXCEPTION", ex);
            messageBox.show(MSGBOX_EXTERNAL_CASH_ERROR,"External Cash", ex.getMessage());
        });
    }

    /**
     * Called per device. A successful count stores the total as that control's declared total.
     * Only the call for the selected device fills the frames and starts navigation; other devices
     * just update their totals.
     */
    @Override
    public void onCashdroPiecesCounted(BigDecimal total, final int cashcontrolid,
                                       final boolean isSelectedCashDro, boolean isOk) {

        if (isOk) {

            ZCashControl cashControl = controller.findCashControlById(cashcontrolid);
            cashControl.setDeclaredTotal(total, false);

            if (isSelectedCashDro) {

                runOnUiThread(() -> {
                    hideProgressDialog();

                    declarationFrame.setCashCount(controller.getCashCount());
                    declarationFrame.setCurrency(controller.getCurrency());
                    declarationFrame.setDeclarationList(controller.getDeclarationList());
                    coinDeclarationFrame.setCoinDeclarationList(controller.getCoinDeclarationList());

                    controlFrame.setCurrency(controller.getCurrency());
                    // The name shown is that of the first configured cashdro device.
                    controlFrame.setCashDroName(configuration.getCashdroConfiguration().getList().get(0));
                    controlFrame.showCashCountHeader(controller.getCashCount(), controller.getPaymentToDeclareIsCash());
                    controlFrame.setCashControlData(controller.getCurrentCashControl());
                    controlFrame.setCashDroControlData(controller.getCurrentCashDroControl());
                    cashdroPopup.setDataSource(buildCashdroDeviceList());
                    controlFrame.refreshCashDroLabelIfNeeded();
                    cashdroPopup.refreshCashDroLabelIfNeeded(isExternalCashEnabled());
                    showNextFrame(NONE);
                });
            }
        } else {
            // On failure, navigation starts at once behind the Continue/Retry query. Either answer
            // resumes loading through loadCashDroPiecesAfterError.
            runOnUiThread(() -> {
                hideProgressDialog();
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotLoadCashdroLevels"),
                        CONTINUE_CASHDRO_CONNECTION_FAILED, MsgCloud.getMessage("Continue"),
                        2,
                        RETRY_CASHDRO_CONNECTION_FAILED,
                        MsgCloud.getMessage("Retry"),
                        1, false);

                showNextFrame(NONE);
            });

        }
    }

    /**
     * Copies the configured list into a new ArrayList, so the configuration's own list is not
     * changed. Each cash-handling gateway is wrapped as a device with its apkId as device id and
     * an empty IP address. As a side effect it sets isExternalCashEnabled from whether such
     * gateways exist.
     */
    private List<CashdroDevice> buildCashdroDeviceList() {
        List devices = new ArrayList<>(configuration.getCashdroConfiguration().getList());

        List<PaymentGateway> gatewaysForCashOperations = paymentGatewayUtils.getGatewaysForCashOperations();
        setExternalCashEnabled(!gatewaysForCashOperations.isEmpty());

        // external cash gateways are listed as extra devices
        for (PaymentGateway gateway : gatewaysForCashOperations) {
            CashdroDevice deviceWrapper = new CashdroDevice();
            deviceWrapper.deviceId = gateway.apkId;
            deviceWrapper.setName(gateway.getName());
            deviceWrapper.setIPAddress("");
            devices.add(deviceWrapper);
        }

        return devices;
    }

    public boolean isExternalCashEnabled() {
        return isExternalCashEnabled;
    }

    public void setExternalCashEnabled(boolean externalCashEnabled) {
        isExternalCashEnabled = externalCashEnabled;
    }

    /**
     * Only error, no-paper and connection-failure statuses are reported; any other status is
     * silent.
     */
    @Override
    public void onPrintFinished(final PrintResult printResult) {
        runOnUiThread(() -> {
            switch (printResult.getPrintStatus()) {
                case ERROR:
                case NO_PAPER:
                case CONNECTION_FAILED:
                    messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                    break;
                default:
                    break;

            }
        });
    }

	/*------START: external modules interface: gateway--*/
	@Override
	public void onShowMessage(String message, NotificationType notificationType) {
		// FINISH copies batch results into the cash count and notifies the waiting worker. MESSAGE
		// shows the text and notifies. WAIT only shows progress and keeps the worker waiting. Any
		// other type just notifies. The synchronized block is required for notify.
		runOnUiThread(() -> {
			synchronized (CashCountZActivity.this) {
				if (notificationType == NotificationType.FINISH_NOTIFICATION) {
					List<GatewayBatchCloseResponse> batchCloseResponses = gatewayController
							.getPaymentData().getTransactionResponse() == null ? null
									: gatewayController.getPaymentData()
											.getTransactionResponse().getBatchCloseResults();
					if (batchCloseResponses != null
							&& !batchCloseResponses.isEmpty()) {
						// The model checked is the default gateway's. For one model only the first
						// batch result is kept, as the count's gateway number and total. For a
						// second model each result is added as its own CashCountGateway row with
						// its terminal id. Other models store nothing.
						if (configuration.getDefaultGateway().getModel()
								.equals(Gateway.BACCredomatic.getName())) {
							GatewayBatchCloseResponse result = batchCloseResponses.get(0);
							controller.getCashCount().gatewayNumber = result.batchReferenceNumber;
							controller.getCashCount().setGatewayTotal(BigDecimal.valueOf(result.batchTotalAmount));
						} else if (configuration.getDefaultGateway().getModel()
								.equals(Gateway.BACCredomaticCR.getName())) {
							List<CashCountGateway> cashGateway = controller.getCashCount().getCashCountGateways();

							GatewayBatchCloseResponse result;
	                		for (int i = 0; i < batchCloseResponses.size(); i++){
	                			result = batchCloseResponses.get(i); 

	                			CashCountGateway info = new CashCountGateway();
	                			info.terminalId = result.terminalId;
	                			info.gatewayNumber = result.batchReferenceNumber;
	                			info.gatewayTotal = BigDecimal.valueOf(result.batchTotalAmount);
	                			cashGateway.add(info);
	                		}
						}
		            }
					notify();
				}
				else if (notificationType == NotificationType.MESSAGE_NOTIFICATION) {
					messageBox.show(MsgCloud.getMessage("Warning"), message);
					notify();
				}
				else if (notificationType == NotificationType.WAIT_NOTIFICATION)
					showProgressDialog(MsgCloud.getMessage("Warning"), message);
				else 
					notify();
			}
		});	
	}

    /*------FINISH: external modules interface: gateway--*/

    /*------START: external modules interface: email----*/
    @Override
    public void onEmailSent(String message) {

        // Hides the sending dialog unless the activity is already closing.
        runOnUiThread(() -> {
            if (!isClosing)
                hideProgressDialog();
        });
	}

    /**
     * Failures go through onException(String), which hides the dialog and shows the message
     * without closing.
     */
    @Override
    public void onEmailSendFailed(final String message) {

        onException(message);
    }

    @Override
    public void onException(final String ex) {

        runOnUiThread(() -> {
            hideProgressDialog();

            globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", ex);

            messageBox.show(MsgCloud.getMessage("Warning"), ex);
        });
    }

    /**
     * Gateway error during a batch close. It is shown with closeScreen cleared, so dismissing it
     * does not close, and notify lets the worker go on to the next gateway.
     */
    @Override
    public void onException(String ex, boolean isSale) {
        runOnUiThread(() -> {
            synchronized (CashCountZActivity.this) {
        	    showErrorMessage(ex);
		        notify();
            }
        });
    }
 
	/**
	 * Same handling for embedded gateway exceptions: the message is shown without closing, and the
	 * waiting worker is released.
	 */
	@Override
	public void onElectronicPaymentGatewayException(ElectronicPaymentException exception) {
        runOnUiThread(() -> {
            synchronized (CashCountZActivity.this) {
                showErrorMessage(exception.getMessage());
                notify();
            }
        });
	}

	private void showErrorMessage(String message) {
		closeScreen = false;
		messageBox.show(MSGBOX_ERROR, MsgCloud.getMessage("Warning"), message);
	}

	/**
	 * Continues closing on the UI thread once the batch closes are done, then hides the progress
	 * dialog opened by the embedded batch close.
	 */
	private void continueAfterGatewayBatchClose() {
		runOnUiThread(() -> {
			closeCashCountAndCalculateReports();
			if (frameAfterCloseBatch == CASH_CONTROL_FRAME) 
				showNextFrame(CASH_CONTROL_FRAME);
			else
				showReportFrameOrExit();
            hideProgressDialog();
		});
    }	

	/**
	 * Module type 1001 is the one whose activity yields fiscalPrinter in onCreate. Its 1009 answer
	 * carries the fiscal CashCount, which is totalized as returned, or as a new CashCount when
	 * null. Module type 1000 is handled under the monitor, and its 2005 case notifies the waiting
	 * worker.
	 */
	@Override
	public void onExternalModuleResult(final ExternalModule module, final int requestCode, final int resultCode, boolean successful, final Object result,
			final String errorCode, GuiceActivity activity) {
		if (module.moduleType == 1001) {
			switch (requestCode) {
				case 1009:
					if (!successful)
						messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
					else {
						CashCount cashCount = result != null ? (CashCount) result : new CashCount();
						totalizeCashCount(cashCount);
					}
					break;
            }
		} //gateway
		else if (module.moduleType == 1000) {
			synchronized(CashCountZActivity.this) {
				switch (requestCode) {
					case 2005:
						TransactionResponse transactionResponse = (TransactionResponse) result;
						paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

						// A batch counts as closed only when the call succeeded and the result
						// text is ACCEPTED; a non-empty batch number is then stored with the
						// amount. A failure shows a box whose RETRY_PRINT_RECEIPT_FAILED result
						// prints the failed receipt if one exists.
						if (successful && transactionResponse.getTransactionResult().equals("ACCEPTED")) {
                            globalAuditManager.audit("CASHCOUNT Z - GATEWAY BATCH FINISHED OK", "");

							if (!transactionResponse.getBatchNumber().isEmpty()) {
		                    	controller.getCashCount().gatewayNumber = transactionResponse.getBatchNumber();
		                    	controller.getCashCount().setGatewayTotal(BigDecimal.valueOf(transactionResponse.getAmount()));
	                    	}

		                	if (paymentGatewayReceiptProcessor.hasBatchReceipt()) {
								if (paymentGatewayReceiptProcessor.parseBatchReceipt())
				                	printBatchReceipt();
								else 
									messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReceiptCantBePrinted"));
							}
						}
						else {
							messageBox.show(RETRY_PRINT_RECEIPT_FAILED, transactionResponse.getErrorMessageTitle(), errorCode);
                            globalAuditManager.audit("CASHCOUNT Z - GATEWAY EXCEPTION", "Problem closing batch: " + errorCode);
						}

						notify();
	    				break;
				}
			}
		}
	}

	/**
	 * Prints 500 ms later through a Handler. Graphic receipts go out as an image unless the
	 * printer uses the property library; otherwise the raw text is printed. A failed job offers
	 * Cancel, which only audits, or Retry, which calls this method again.
	 */
	private void printBatchReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing"), MsgCloud.getMessage("WaitPlease") + "...");
		new Handler().postDelayed(() -> {
            PrintResult printResult;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter())
                printResult = PrintManagement.printImage(CashCountZActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			else
            	printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), CashCountZActivity.this, configuration.getDefaultPrinter());

			if (!printResult.isPrintJobOK())
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingBatchReceipt") + ". " + printResult.getErrorMessage()
						, CANCEL_PRINT_BATCH_RECEIPT, MsgCloud.getMessage("Cancel"), 2, RETRY_PRINT_BATCH_RECEIPT, MsgCloud.getMessage("Retry")
						, 1, false);
            hideProgressDialog();
        }, 500);
	}

	/**
	 * Parses the failed-transaction receipt and prints it as raw text, with the same Cancel/Retry
	 * loop on failure.
	 */
	private void printReceiptFailed() {
		showProgressDialog(MsgCloud.getMessage("Printing"), MsgCloud.getMessage("WaitPlease") + "...");
		new Handler().postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseReceiptFailed();
            PrintResult printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), CashCountZActivity.this, configuration.getDefaultPrinter());

			if (!printResult.isPrintJobOK())
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + printResult.getErrorMessage()
						, CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"), 2, RETRY_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Retry")
						, 1, false);
            hideProgressDialog();
        }, 500);
	}

    /**
     * Decides which related data the hub must return. mustLoadSalesOnHold is false in kiosk mode;
     * otherwise it is true when sales on hold are forbidden outside auto Z, or in Sweden or
     * Switzerland. Example: not kiosk, allowed, auto Z, Sweden gives true; not kiosk, forbidden,
     * auto Z, another country gives false.
     */
    private void initializeCashCountRelatedDataFilter(boolean isKiosk) {
        cashCountRelatedDataFilter = new CashCountRelatedDataFilter();

        cashCountRelatedDataFilter.posId = configuration.getPos().getCashCountPosId();
        cashCountRelatedDataFilter.shopId = configuration.getShop().shopId;
        cashCountRelatedDataFilter.mustLoadLoyaltySummary = user.hasPermission(156);
        cashCountRelatedDataFilter.mustLoadSalesHistory = configuration.isSweden();
        cashCountRelatedDataFilter.mustLoadSalesOnHold = !isKiosk
                && (!configuration.getPosTypeConfiguration().allowCashCountWithSalesOnHold && !isZAuto
                || configuration.isSweden() || configuration.isSwitzerland());
        cashCountRelatedDataFilter.exchangeRate = configuration.getDefaultCurrency().getExchangeRate().doubleValue();
    }

    /**
     * Each part is applied only when it was requested and is present. The sales-on-hold prompt
     * appears only when at least one sale is on hold and this is not an auto Z. A failed load
     * shows MSGBOX_ERROR while closeScreen is still false, so dismissing it does not finish the
     * activity.
     */
    @Override
    public void onCashCountRelatedDataLoaded(boolean result, CashCountRelatedData cashCountRelatedData, String error) {

        runOnUiThread(() -> {
            if (result) {
                if (cashCountRelatedDataFilter.mustLoadSalesOnHold && cashCountRelatedData.cashCountSalesOnHold != null)  {
                    controller.initializeCashCountSalesOnHold(cashCountRelatedData.cashCountSalesOnHold.numberOfSales, cashCountRelatedData.cashCountSalesOnHold.getNetAmount());
                    hasSalesOnHold = cashCountRelatedData.cashCountSalesOnHold.numberOfSales > 0;
                }
                if (cashCountRelatedDataFilter.mustLoadSalesHistory && cashCountRelatedData.cashCountSalesHistory != null)
                    controller.initializeCashCountSalesHistory(cashCountRelatedData.cashCountSalesHistory);

                if (cashCountRelatedDataFilter.mustLoadLoyaltySummary && cashCountRelatedData.cashCountLoyaltySummary != null)
                    controller.initializeCashCountLoyaltySummary(cashCountRelatedData.cashCountLoyaltySummary);

                if (hasSalesOnHold && !isZAuto)
                    cashCountWithSalesOnHold();
                else
                    startNewCashCount();
            } else {
                messageBox.show(MSGBOX_ERROR, MsgCloud.getMessage("Warning"), error);
            }


        });
    }

	/**
	 * Switches the shown device and the controller's current cashdro control together; a null
	 * selection is ignored. Gateway entries use their apkId as device id.
	 */
	@Override
	public void onCashdroSelected(CashdroDevice cashControl) {
        if(cashControl != null){
            controlFrame.setCashDroName(cashControl);
            controlFrame.setCashDroControlData(controller.findCashControlById(cashControl.deviceId));
            controller.setCurrentCashDroControlById(cashControl.deviceId);
        }
	}
    /**
     * Success builds the receipt from the returned intent. Failure offers Continue, which does
     * nothing further, or Retry, which hides the box and requests the QR again.
     */
    @Override
    public void onDocumentApiCashCountProcessed(boolean ok, Intent intent, String errorMessage) {
		if (ok) {
            globalAuditManager.audit("CASHCOUNT Z - DOCUMENT API PROCESSED", "Getting cash count QR");

			documentApiController.buildCashCountReceipt(controller.getCashCount(), intent);
		}
        else {
            globalAuditManager.audit("CASHCOUNT Z - DOCUMENT API CANCELED", "Getting cash count QR");

            messageBox.showQuery(MsgCloud.getMessage("Warning"), errorMessage,
                    MSGBOX_CONTINUE_CASHCOUNT_QR, MsgCloud.getMessage("Continue"),
                    2, MSGBOX_RETRY_CASHCOUNT_QR, MsgCloud.getMessage("Retry"), 1, false);
		}
    }

    /**
     * Failure loading external gateway data. Continue skips that data and Retry loads it again.
     */
    @Override
    public void onCashCountDataLoadFailed(Exception e) {
        runOnUiThread(() -> {
            hideProgressDialog();

            globalAuditManager.audit("CASH COUNT Z - LOAD EXTERNAL GATEWAY ERROR", e.getMessage());

            messageBox.showQuery(
                    MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("ExternalGatewayLoadError"),
                    CONTINUE_EXTERNAL_GATEWAY_CONNECTION_FAILED,
                    MsgCloud.getMessage("Continue"),
                    2,
                    RETRY_EXTERNAL_GATEWAY_CONNECTION_FAILED,
                    MsgCloud.getMessage("Retry"),
                    1,
                    false);
        });
    }

    @Override
	public GuiceActivity getActivity() {
		return this;
	}

}
