/*
 * Runs the return of a saved sale from start to finish. It loads the source document through
 * DocumentReturnController and lets the user move lines, units or scanned items into a return
 * document, with optional return reasons. It then switches to a payment-mean screen, where each
 * refund goes to a payment gateway, CashDro, loyalty, voucher or receivable flow. Finishing is a
 * chain: executeExternalAPIOrFinish runs the loyalty, document API, hotel or return-reason steps,
 * startTotalization locks the pending payment means, and totalize hands off to the controller or
 * the fiscal printer, which leads to printing and closeAndSendResult. Callbacks share state
 * through fields such as targetReturnAction, mustTotalize and finalizingState, and through the
 * volatile guards isSaving, isTotalizing and canPressTotalButtons, which onException resets
 * together.
 */
package icg.android.documentReturn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.currency.OnCurrencyLoaderListener;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.documentReturn.OnDocumentReturnListener;
import icg.android.database.models.documentReturn.ReturnableLineUnitsByBarcode;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.VoucherAction;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentReturn.paymentMeanReturnPopup.OnReturnPaymenMeanPopupListener;
import icg.android.documentReturn.paymentMeanReturnPopup.PaymentMeanReturnPopup;
import icg.android.documentReturn.paymentMeanViewer.OnPaymentMeanViewerListener;
import icg.android.documentReturn.paymentMeanViewer.PaymentMeanViewer;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.taxFree.TaxFreeController;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentReturnActivity extends Hilt_DocumentReturnActivity
        implements OnMenuSelectedListener, OnSplitViewerListener, OnExceptionListener, OnDocumentReturnListener, OnMessageBoxEventListener,
        OnPaymentMeanViewerListener, OnReturnPaymenMeanPopupListener, OnPrinterListener, OnCurrencySelectorListener, OnCurrencyLoaderListener,
        OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnCashdroPopupListener, OnReturnReasonsPopupListener, ExternalModuleCallback,
        KeyboardHelper.OnKeyboardListener, View.OnClickListener, OnCardInputWaitDialogListener, OnPrintManagementListener, ConnectionStatusListener,
        DocumentApiBase.OnDocumentApiListener, TaxFreeController.OnTaxFreeListener, CheckPointReader.CheckPointReaderListener {

    /**
     * Records which pending move the return reasons popup must finish when onReturnReasonSelected
     * fires. allLines returns the whole document, lines moves a set chosen in the split viewer,
     * units moves part of one line, and returnLines spreads scanned barcode units over several
     * lines. With none, a selected reason is ignored.
     */
    private enum ReturnAction {none, allLines, lines, units, returnLines}

    private SplitViewer splitViewer;
    private MainMenuDocumentReturn mainMenu;
    private DocumentViewer documentViewer;
    private NumericKeyboard keyboard;
    private RelativeLayout layout;
    private PaymentMeanViewer paymentMeanViewer;
    private PaymentMeanReturnPopup paymentMeanPopup;
    private MessageBox messageBox;
    private ReturnReasonsPopup returnReasonsPopup;
    /**
     * Holds the result of the last barcode lookup: the units still to move for each line. It is
     * cleared once those units are moved. onKeyboardPopupResult checks whether it is non-empty to
     * tell a barcode units prompt from a single-line units prompt.
     */
    private ReturnableLineUnitsByBarcode returnedLineUnits;
    private KeyboardHelper keyboardHelper;
    /**
     * returnButtonPressed only guards the return button of the payment mean id that goes to the
     * CashDro flow. onCashDroPaymentResult, onException, onDocumentEmpty and onDocumentNotValid
     * clear it. headerButtonPressed guards the return-lines menu items and is cleared by the same
     * three error callbacks.
     */
    private boolean returnButtonPressed = false;
    private boolean headerButtonPressed = false;
    /**
     * The printer last fetched from DevicesProvider. printVoucher does nothing while this is null,
     * so it depends on onVoucherReadyToPrint or onAutogenerateCardInputPressed having set it.
     */
    private PrinterManager printer;

    /**
     * Message box ids for the empty and the invalid document warnings. When the user dismisses
     * either box, onMessageBoxResult ends the activity with RESULT_CANCELED.
     */
    private final int MSG_DOC_EMPTY = 100;
    private final int MSG_DOC_NOT_VALID = 345;

    /**
     * These ids tie each query shown by this class to its branch in onMessageBoxResult. An id with
     * no case there, such as CANCEL_PRINT_RECEIPT_FAILED, reaches the default branch, which only
     * re-enables the total buttons.
     */
    private final int PRINT_MERCHANT_RECEIPT = 2001;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 2002;
    private final int PRINT_CUSTOMER_RECEIPT = 2003;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 2004;
    private final int CANCEL_SEND_REFUND_TO_FISCAL_API = 2006;
    private final int RETRY_SEND_REFUND_TO_FISCAL_API = 2007;
    private final int CANCEL_PRINT_VOID = 2008;
    private final int RETRY_PRINT_VOID = 2009;
    private final int FINISH_PAYMENT_GATEWAY_TRANSACTION = 2010;
    private final int PRINT_RECEIPT_FAILED = 2012;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 2013;
    private final int FISCAL_API_VALIDATION_FAILED = 2014;
    private final int ACCEPT_RETURN = 2016;
    private final int CANCEL_CONTAINS_RETURNABLE_LINES = 2017;
    private final int ACCEPT_CONTAINS_RETURNABLE_LINES = 2018;
    private final int TAX_FREE_RECEIPT = 3001;

    /**
     * Voucher query ids. CREATE_VOUCHER_YES continues creating the voucher. USE_VOUCHER_YES
     * refunds to the card number already on the payment mean. USE_VOUCHER_OTHER opens the card
     * reading dialog. CREATE_VOUCHER_NO has no case and falls to the default branch.
     */
    private final int CREATE_VOUCHER_YES = 101;
    private final int CREATE_VOUCHER_NO = 102;
    private final int USE_VOUCHER_YES = 103;
    private final int USE_VOUCHER_OTHER = 104;

    /**
     * The document id taken from the launching intent. closeAndSendResult sends it back in reopen
     * mode, and close passes it to the tax-free void.
     */
    private UUID documentId;
    /**
     * Snapshots stored when a reason popup or units prompt opens, so the later callback acts on
     * the same documents. The same fields refresh the split viewer and decide the document type id
     * 6 menu mode. They stay null until one of those handlers stores them.
     */
    private Document sourceDocument;
    private Document targetDocument;
    /**
     * Parameters of the move waiting for a reason or a serial number selection; moveUnits and
     * onReturnReasonSelected read them. units holds the line's units, the keyboard entry or the
     * barcode count, depending on the path that set it.
     */
    private List<Integer> lineNumbers;
    private double units;
    private DocumentLine documentLine;
    private List<DocumentLineSerialNumber> serialNumbers;
    @Inject
    DocumentReturnController controller;
    /**
     * The refund means built by loadPaymentMeans or loadKioskPaymentMeans from the generic loader
     * list plus the source document's own payments. On partial returns,
     * loadAvailablePaymentMeansForCurrent offers negated copies of its gateway entries.
     */
    private List<ReturnPaymentMean> availableReturnPaymentMeans = new ArrayList<>();
    private ReturnAction targetReturnAction = ReturnAction.none;
    private String returnReason;

    /**
     * The payment mean that the currency selector or a voucher query applies to. USE_VOUCHER_YES
     * reads the card number from it.
     */
    private DocumentPaymentMean selectedPaymentMean;
    @Inject
    DocumentDataProvider dataProvider;
    /**
     * Set from the fiscal printer's void-sale result. It is passed to
     * finalizeTotalizationWithFiscalPrinter. printDocument prints its replacing document when one
     * exists and clears the field after a successful print.
     */
    private FiscalPrinterSaleResult fiscalPrinterSaleResult;

    @Inject
    EMailService eMailService;
    @Inject
    CurrencyLoader currencyLoader;
    private CurrencySelector currencySelector;
    private KeyboardPopup keyboardPopup;
    /**
     * mustPrintDocument decides whether onDocumentTotalized prints. mustTotalize asks
     * checkIfMustTotalize to resume totalization once a payment mean has been locked.
     */
    private boolean mustPrintDocument = false;
    private boolean mustTotalize = false;

    private CashdroPopup cashdroPopup;
    /**
     * These flags are volatile, so a write made on one thread is seen by any other thread that
     * reads them. isSaving blocks a second saveDocument, isTotalizing a second totalize, and
     * canPressTotalButtons the two total menu items.
     */
    private volatile boolean isSaving = false;
    private volatile boolean isTotalizing = false;
    private volatile boolean canPressTotalButtons = true; // Prevents double clicks on doc total buttons
    /**
     * The control code received when fiscal printer totalization starts. It is reused when the
     * user retries the void sale.
     */
    private String lastControlCode;
    /**
     * Set from the intent. Like REOPEN, it makes mustReturnAllLines true, so the split viewer is
     * skipped and every line is returned at once.
     */
    private boolean returnOnlyPaymentMeans;
    /**
     * Either NONE or PROCESSING_LOYALTY. While it is PROCESSING_LOYALTY,
     * executeExternalAPIOrFinish skips its loyalty step and onLoyaltyCardResult continues the
     * finish chain. onReturnButtonClicked resets it to NONE.
     */
    private int finalizingState;

    private FiscalPrinter fiscalPrinter = null;
    private LayoutHelperDocumentReturn layoutHelper;
    private boolean isReopenProcess;

    @Inject
    VoucherManager voucherManager;

    @Inject
    TotalGenerator totalGenerator;

    @Inject
    EPaymentNumberFactory ePaymentNumberFactory;

    @Inject
    PaymentMeanLoader paymentMeanLoader;

    @Inject
    ServiceTypeManager serviceTypeManager;

    @Inject
    HubConfigLoader hubConfigLoader;

    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    DaoCashType daoCashType;

    @Inject
    DaoCashdrawerControl daoCashdrawerControl;

    @Inject
    DocumentApiController documentApiController;

    @Inject
    DocumentAPIEditor documentAPIEditor;

    @Inject
    CustomerEditor customerEditor;

    @Inject
    CashCountBuilder cashCountBuilder;

    @Inject
    HotelApiController hotelApiController;

    @Inject
    TaxFreeController taxFreeController;

    /**
     * True while the card wait dialog is waiting for a voucher. OnKeyboardReaded then sends the
     * next keyboard string to startVoucherTransaction instead of the barcode return.
     */
    private boolean isReadingVoucher = false;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private LoyaltyModule loyaltyModule = null;
    /**
     * Configured in onCreate from the hub config. In this class it is only passed to
     * getPosCashCountNumber for the loyalty and hotel calls.
     */
    private HubServiceWeb hubService;
    /**
     * The target document held while the non-returnable-lines warning is open. The
     * ACCEPT_CONTAINS_RETURNABLE_LINES branch passes it to startReturnDocument.
     */
    private Document returnDocument;

    /**
     * The two values finalizingState takes.
     */
    private static final int NONE = 0;
    private static final int PROCESSING_LOYALTY = 1;

    /**
     * The connection listener is set before super.onResume. The split viewer is then reloaded from
     * the stored source and target fields, which can still be null; mustReturnAllLines handles a
     * null source.
     */
    @Override
    public void onResume() {
        ConnectionStatus.INSTANCE.setListener(this);
        super.onResume();
        this.onDocumentsChanged(sourceDocument, targetDocument);

        // The CheckPoint reader listener is attached only while the reader is connected, and
        // onPause detaches it. Tag reads therefore reach onCheckPointTagRead only while this
        // activity is resumed.
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(this);
        }
    }

    @Override
    protected void onPause() {
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(null);
        }
        super.onPause();
    }

    /**
     * Builds the views and wires their listeners, then resolves the optional modules and
     * configures the hub service. Only at the end, when the intent carries a documentId, does it
     * start loading the source document. The results come back through the
     * OnDocumentReturnListener callbacks registered with controller.setOnDocumentReturnListener.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.document_return);

        layout = findViewById(R.id.layout);
        layout.setBackgroundColor(-1806481);

        mainMenu = findViewById(R.id.mainMenu);

        if (isDoubleMenu()) {
            mainMenu.setDoubleMenuMode(true);
        }

        mainMenu.setOnMenuSelectedListener(this);
        // The no-print button is hidden for Honduras and France configurations, so there the user
        // can only total with printing.
        mainMenu.setNoPrintButtonHidden(configuration.isHonduras() || configuration.isFrance());

        splitViewer = (SplitViewer) findViewById(R.id.splitViewer);
        splitViewer.setOnSplitViewerListener(this);
        // The split viewer starts hidden and restricted: no total button, no line popup, and no
        // moving of negative lines. startReturnDocument shows it unless all lines must be
        // returned.
        splitViewer.setReturnDocumentMode(false);
        splitViewer.setTotalButtonVisible(false);
        splitViewer.setLinePopupEnabled(false);
        splitViewer.setBackgroundColor(-1806481);
        splitViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        splitViewer.setOrientationMode();
        splitViewer.hide();
        splitViewer.setShowTargetDocumentAmount(true);
        splitViewer.setConfiguration(configuration);

        if (this.user != null)
            splitViewer.setCurrentUser(user);

        splitViewer.setCanMoveNegativeLines(false);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        ePaymentNumberFactory.setOnExceptionListener(this);

        paymentMeanViewer = findViewById(R.id.paymentMeanViewer);
        paymentMeanViewer.hide();
        paymentMeanViewer.setConfiguration(configuration, paymentGatewayUtils);
        paymentMeanViewer.setOnPaymenMeanViewerListener(this);

        currencyLoader.setOnCurrencyLoaderListener(this);
        // The currency button is enabled only when the local list holds more than one currency.
        // With a single currency, the viewer never offers a currency change.
        List<Currency> currencies = currencyLoader.getCurrencyListFromLocal();
        if (currencies.size() > 1)
            paymentMeanViewer.enableCurrencyButton(true);

        currencySelector = (CurrencySelector) findViewById(R.id.currencySelector);
        currencySelector.setOnCurrencySelectorListener(this);
        currencySelector.hide();
        currencySelector.load();

        // The card wait dialog is shared by the voucher flows. onClick cancels reading when the
        // dialog itself is clicked, and the card input listener handles manual entry, barcode scan
        // and autogenerate.
        waitForLoyaltyCardDialog = (CardInputWaitDialog) findViewById(R.id.waitActionDialog);
        waitForLoyaltyCardDialog.setOnClickListener(this);
        waitForLoyaltyCardDialog.setOnCardInputWaitDialogListener(this);
        waitForLoyaltyCardDialog.hide();

        documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);
        // Every part the viewer should render is added with the same zero and empty arguments,
        // from the shop header down to the gateway receipt. The design takes the shop's country
        // code.
        DocumentDesign design = new DocumentDesign();
        design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        design.addPart(DocumentDesignPartType.LINES, 0, "");
        design.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
        design.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        design.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        design.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
        design.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");
        design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(design);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.hide();

        paymentMeanPopup = (PaymentMeanReturnPopup) findViewById(R.id.paymentMeanPopup);
        paymentMeanPopup.setOnPaymentMeanPopupListener(this);
        paymentMeanPopup.hide();

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        cashdroPopup = findViewById(R.id.cashdroPopup);
        cashdroPopup.setOnCashdroPopupListener(this);
        cashdroPopup.addBackgroundCashdroPopup(layout);
        cashdroPopup.hideCashdroPopup();

        returnReasonsPopup = (ReturnReasonsPopup) findViewById(R.id.returnReasonsPopup);
        returnReasonsPopup.setOnReturnReasonsPopupListener(this);
        returnReasonsPopup.hide();

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        // 1001 is the module type that onExternalModuleResult handles as the fiscal printer.
        // fiscalPrinter stays null when that module is inactive, and many branches test that null
        // to pick the non-fiscal path.
        controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
        if (controller.isUsingFiscalPrinter)
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        auditManager.setOnExceptionListener(this);

        // loyaltyModule stays null when module 1002 is inactive. startLoyaltyCardTransaction then
        // shows ExternalModuleNotInstalled, and executeExternalAPIOrFinish skips its loyalty step.
        if (externalModuleProvider.isModuleActive(1002))
            this.loyaltyModule = externalModuleProvider.getLoyaltyModule();

        layoutHelper = new LayoutHelperDocumentReturn();
        this.configureLayout();

        controller.setIPaymentGatewayUtils(paymentGatewayUtils);

        configureLayout();
        // The returned-units-on-target mode follows the screen orientation. onUnitsClick and
        // moveUnits read this mode to decide whether a reason is asked and whether a line's stored
        // reason is reused.
        controller.setReturnedUnitsOnTarget(ScreenHelper.isHorizontal);
        controller.setOnDocumentReturnListener(this);

        // The document API, hotel and tax-free controllers report to this activity only when their
        // POS module flags are active. onActivityResult also checks flag 20 before passing results
        // to documentApiController.
        if (configuration.getPos().isModuleActive(20))
            documentApiController.setListener(this);

        if (configuration.getPos().isModuleActive(26))
            hotelApiController.setListener(this);

        if (configuration.getPos().isModuleActive(24))
            taxFreeController.setListener(this);

        hubService = new HubServiceWeb();
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        // Without a hub config, the service keeps its default connection parameters. hubModel 1
        // picks the net service parameters; any other value picks the cloud ones.
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // The intent decides the mode. REOPEN and returnOnlyPaymentMeans both default to false.
        // Without a documentId nothing is loaded and the activity shows only hidden views.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            isReopenProcess = extras.getBoolean("REOPEN", false);
            returnOnlyPaymentMeans = extras.getBoolean("returnOnlyPaymentMeans", false);
            String docIdToLoad = extras.getString("documentId");

            if (docIdToLoad != null) {
                UUID docId = UUID.fromString(docIdToLoad);
                documentId = docId;
                loadDocument(docId);
            }
        }
    }

    // Configure the layout according to the current orientation
    private void configureLayout() {
        // Hands every positioned view to layoutHelper and re-centers the three popups.
        // onConfigurationChanged calls it again, so positions follow a rotation.
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setSplitViewer(splitViewer);
        layoutHelper.setPaymentMeanViewer(paymentMeanViewer);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setPaymentMeanPopup(paymentMeanPopup);

        cashdroPopup.centerInScreen();
        returnReasonsPopup.centerInScreen();
        currencySelector.centerInScreen();
    }

    /**
     * The layout is recomputed before super.onConfigurationChanged runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCurrencyPageLoaded(List<Currency> currencies, int currentPage, int rowCount, int totalRows) {
    }

    /**
     * Applies the chosen currency to selectedPaymentMean, which onCurrencyClicked stored, and then
     * refreshes both viewers. A cancelled selection changes nothing.
     */
    @Override
    public void onCurrencySelected(boolean cancel, Currency currency) {
        if (!cancel) {
            controller.changeCurrencyOfPaymentMean(currency, this.selectedPaymentMean);
            documentViewer.refresh();
            paymentMeanViewer.refreshAll();
        }
    }

    /**
     * The switch maps menu item ids to actions. Items 1 and 2 both save the moved lines and open
     * the payment screen. 32 and 33 start finishing with or without printing. 30 and 34 cancel, 31
     * returns all lines and 36 scans a code.
     */
    @Override
    public void onMenuSelected(Object sender, int menuItemId) {

        switch (menuItemId) {
            case 1:
            case 2: // return the moved lines
                // In kiosk-to-front-rest mode only a full refund is allowed. A partial selection
                // gets a warning and nothing is saved.
                if (configuration.usesKioskToFrontRest()) {
                    if (!controller.isRefundingEntireSourceDocument()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                        return;
                    }
                }

                // headerButtonPressed is set just before saving. Until a failure callback clears
                // it, a repeated press is only audited.
                if (headerButtonPressed) {
                    globalAuditManager.audit("RETURN - DOUBLE CLICK", "Event discarted");
                    return;
                }

                // A return that touches an already consumed bonus needs confirmation first. The
                // ACCEPT_RETURN answer calls saveDocument directly. That path neither sets
                // headerButtonPressed nor calls buildLoyaltyBlockToPrint.
                if (controller.hasConsumedBonus()) {
                    messageBox.showQuery(MsgCloud.getMessage("Bonus"), MsgCloud.getMessage("ConfirmBonusSessionUsage"), -1, MsgCloud.getMessage("Cancel"), 2, ACCEPT_RETURN, MsgCloud.getMessage("Accept"), 1, false);
                    return;
                }

                headerButtonPressed = true;
                controller.buildLoyaltyBlockToPrint();
                saveDocument();
                break;
            case 30: // cancel
                globalAuditManager.audit("RETURN - CANCEL", "Menu click");
                closeAndSendResult(RESULT_CANCELED);
                break;
            case 32: // total and print
                // canPressTotalButtons stays false until something re-enables it: onException, the
                // message box default branch, a voucher or receivable result, the return reason
                // prompt, or close. Presses in between are only audited.
                if (canPressTotalButtons) {
                    // Only one payment mean may be pending to lock when finishing starts.
                    // checkIfMustTotalize continues automatically only when none remain.
                    if (controller.getPaymentMeanPendingToLockCount() > 1) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustPayForTransactionsIndividually"));
                        return;
                    }
                    canPressTotalButtons = false;
                    mustPrintDocument = true;
                    executeExternalAPIOrFinish();
                } else {
                    globalAuditManager.audit("RETURN - PRINT", "Ignored already totalizing");
                }
                break;
            case 33: // total without printing
                if (canPressTotalButtons) {
                    if (controller.getPaymentMeanPendingToLockCount() > 1) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustPayForTransactionsIndividually"));
                        return;
                    }
                    canPressTotalButtons = false;
                    mustPrintDocument = false;
                    executeExternalAPIOrFinish();
                } else {
                    globalAuditManager.audit("RETURN - NO PRINT", "Ignored already totalizing");
                }
                break;
            // Deletes the return document and finishes without setResult. The caller therefore
            // receives Android's default RESULT_CANCELED.
            case 34: // cancel and delete the return document
                globalAuditManager.audit("RETURN - CANCEL", "Menu click");
                controller.deleteReturnDocument();
                this.finish();
                break;
            case 31: // return all lines
                // When the POS type requires returned items to be scanned, returning all lines
                // from the menu is refused with a warning.
                if (!this.configuration.getPosTypeConfiguration().scanReturns) {
                    this.returnAllLines();
                } else {
                    runOnUiThread(() -> {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ItemsMustBeScannedToReturn"));
                    });
                }
                break;
            case 36: // QR reader
                this.startQRScanning();
                break;

        }
    }

    /**
     * The finish chain tries one step per call, in a fixed order: the loyalty balance update, the
     * document API void, the hotel send, the return reason prompt (France with a fiscal printer),
     * or direct totalization. The loyalty step re-enters this method through onLoyaltyCardResult
     * with finalizingState set to PROCESSING_LOYALTY, so the second call moves on to the next
     * branch.
     */
    private void executeExternalAPIOrFinish() {
        // The loyalty step runs only when three things hold: the loyalty module saves transaction
        // ids, the step is not already running, and the source sale carries a loyalty card number.
        // A missing customer id is sent as 0.
        if (loyaltyModule != null && loyaltyModule.behavior.saveLoyaltyTxnId && finalizingState != PROCESSING_LOYALTY && !controller.getSourceDocument().getHeader().getLoyaltyCardNumber().isEmpty()) {
            Integer customerId = controller.getReturnDocument().getHeader().customerId;
            int spotsToTake = 0;
            double amountToDiscount = 0;
            if (customerId == null)
                customerId = 0;

            // amountToDiscount stays 0 unless the first payment mean pending to lock has card type
            // LOYALTY. In that case its net amount is sent; spotsToTake is always 0.
            finalizingState = PROCESSING_LOYALTY;
            DocumentPaymentMean currentMean = this.controller.getFirstPaymentMeanPendingToLock();

            if (currentMean != null && currentMean.cardType != null && currentMean.cardType.equals("LOYALTY"))
                amountToDiscount = currentMean.getNetAmount().doubleValue();

            loyaltyModule.increaseCardBalance(this, this,
                    controller.getReturnDocument().getHeader().getDocumentId(),
                    controller.getSourceDocument().getHeader().loyaltyCardNumber,
                    customerId, amountToDiscount, spotsToTake, null, "",
                    CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType),
                    controller.getReturnDocument());

        } else if (documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.VoidDocument)) {
            // The void request's outcome comes back in onDocumentApiProcessed, which continues
            // with the reason prompt or totalization.
            documentApiController.processDocument(controller.getReturnDocument(), DocumentAPI.BehaviorType.VoidDocument, this);
        } else if (hotelApiController.isModuleActive()) {
            // The return document takes the current cash count number as z only when that number
            // is positive. A result of 0 keeps the existing z.
            int cashCountNumber = CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType);
            if (cashCountNumber > 0) {
                controller.getReturnDocument().getHeader().z = cashCountNumber;
            }
            hotelApiController.sendDocument(controller.getReturnDocument(), true, this);
        } else if (configuration.isFrance() && fiscalPrinter != null) {
            askForReturnReason(mustPrintDocument);
        } else {
            startTotalization(mustPrintDocument);
        }
    }

    /**
     * The progress dialog shown here is hidden again by onDocumentsLoaded, onDocumentEmpty,
     * onDocumentNotValid or showException.
     */
    public void loadDocument(UUID documentId) {
        this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
        controller.loadDocument(documentId);
    }

    /**
     * The fiscal validation request is sent before any UI work. Its result returns as action 1031
     * in onExternalModuleResult, where a failure closes the activity as cancelled. The rest runs
     * on the UI thread.
     */
    @Override
    public void onDocumentsLoaded(Document sourceDocument, Document targetDocument) {

        // Only the target document's series is sent for validation, together with the whole source
        // document.
        if (controller.isUsingFiscalPrinter) {
            if (fiscalPrinter.behavior.canValidateDocument && targetDocument != null) {
                ArrayList<String> docSerial = new ArrayList<String>();
                docSerial.add(targetDocument.getHeader().getSerie());
                fiscalPrinter.validateDocument(this, this, docSerial, sourceDocument);
            }
        }

        DocumentReturnActivity.this.runOnUiThread(() -> {
            hideProgressDialog();
            String linesAndProducts = sourceDocument.getLines().size() + " lines  ";
            globalAuditManager.audit("RETURN - DOCUMENT LOADED", linesAndProducts, sourceDocument.getHeader());

            // When some lines cannot be returned, the user must confirm first. Both documents are
            // stored in fields so the ACCEPT_CONTAINS_RETURNABLE_LINES branch can resume with
            // them. Cancel closes the activity.
            if (sourceDocument.hasNonReturnableLines()) {
                DocumentReturnActivity.this.sourceDocument = sourceDocument;
                DocumentReturnActivity.this.returnDocument = targetDocument;
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TheDocumentContainsNonReturnableLines"), CANCEL_CONTAINS_RETURNABLE_LINES, MsgCloud.getMessage("Cancel"), 2, ACCEPT_CONTAINS_RETURNABLE_LINES, MsgCloud.getMessage("Continue"), 1, false);
            } else {
                startReturnDocument(sourceDocument, targetDocument);
            }
        });

    }

    /**
     * Loads the refund means and then either returns everything at once or opens the split viewer
     * for manual selection.
     */
    private void startReturnDocument(Document sourceDocument, Document targetDocument) {
        // Kiosk, R-kiosk, kiosk tablet and electronic menu licenses assign every original payment
        // through loadKioskPaymentMeans. All other licenses use the selectable list from
        // loadPaymentMeans.
        if (configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense() || configuration.isElectronicMenuLicense()) { // kiosk licenses assign the original payment means
            loadKioskPaymentMeans(sourceDocument);
        } else
            loadPaymentMeans(sourceDocument);

        // In must-return-all mode, every line is returned without a reason and saved immediately,
        // so the split viewer is never shown. onDocumentSaved then opens the payment screen.
        if (mustReturnAllLines(sourceDocument)) {
            controller.returnAllLines(null);
            saveDocument();
        } else {
            returnReasonsPopup.setDocumentDate(sourceDocument.getHeader().getDate());
            splitViewer.show();
            splitViewer.setSourceDocument(sourceDocument);
            splitViewer.setTargetDocument(targetDocument);
        }
    }

    /**
     * Runs on the UI thread. It clears both button guards and shows the MSG_DOC_EMPTY box, whose
     * dismissal closes the activity as cancelled.
     */
    @Override
    public void onDocumentEmpty() {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            hideProgressDialog();
            headerButtonPressed = false;
            returnButtonPressed = false;
            messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesToReturn"));
            layout.requestLayout();
        });
    }

    /**
     * Same handling as onDocumentEmpty, but the MSG_DOC_NOT_VALID id also leads to a cancelled
     * close.
     */
    @Override
    public void onDocumentNotValid() {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            hideProgressDialog();
            headerButtonPressed = false;
            returnButtonPressed = false;
            messageBox.show(MSG_DOC_NOT_VALID, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotValidToReturn"));
        });
    }

    /**
     * The voucher is printed only when an initialized printer is available. The printer stays
     * stored in the field for printVoucher.
     */
    @Override
    public void onVoucherReadyToPrint() {
        this.printer = DevicesProvider.getPrinter(this);
        if ((printer != null) && (printer.isInitialized)) {
            printVoucher(controller.getVoucherAlias(), controller.getVoucherAmount());
        }
    }

    /**
     * Builds the refund means offered for a normal return. It starts from the loader's generic
     * list and appends entries for the source payments: gateway payments with an amount left to
     * return, loyalty payments with transaction data, and credit payments. It then drops entries
     * whose tender type the gateway cannot handle. When the source has a single payment, it
     * preselects the matching entry. The popup receives the final list.
     */
    private void loadPaymentMeans(Document document) {
        // Tender types supported by each payment gateway.
        Map<String, List<TenderType>> validApiTenderType = paymentGatewayUtils.getAllTenderTypeByPaymentGateway();
        List<PaymentMean> validNegativeSalesApiPaymentMean = paymentGatewayUtils.getPaymentMeansWithPaymentGatewayNegativeSalesSupported();

        // The map and the negative-sales list filter the loader's generic means by gateway
        // capability. Entries for the source's own payments are appended afterwards.
        availableReturnPaymentMeans = paymentMeanLoader.getReturnPaymentMeans(validApiTenderType, validNegativeSalesApiPaymentMean);

        int i = 0; //Count for add index (#) to ePayment Payment Mean.
        // Each source payment goes into at most one branch: gateway, loyalty with transaction
        // data, or credit. Any other payment adds nothing here.
        for (DocumentPaymentMean originalPaymentMean : document.getPaymentMeans()) {
            Object transactionIndex = originalPaymentMean.transactionId;
            String defaultPaymentMeanName;

            // A gateway payment qualifies only while part of it is still unreturned. For example,
            // net 50 with 20 already returned leaves 30 > 0, so it is added with a maximum of 30.
            // Net 50 with 50 returned leaves 0, so it is skipped.
            if (originalPaymentMean.type == 0 && paymentGatewayUtils.canExecutePaymentGateway(originalPaymentMean) &&
                    (paymentGatewayUtils.isPaymentGatewayEmbedded(originalPaymentMean) || paymentGatewayUtils.isPaymentGatewayExternal(originalPaymentMean))
                    && originalPaymentMean.getNetAmount().subtract(originalPaymentMean.getReturnedAmount()).compareTo(BigDecimal.ZERO) > 0) {

                ReturnPaymentMean returnablePayment = new ReturnPaymentMean();
                returnablePayment.paymentMeanId = originalPaymentMean.paymentMeanId;
                returnablePayment.tenderType = TenderType.getTenderTypeById(originalPaymentMean.tenderType);

                // Debit and EBT food stamp tenders get a suffix in the displayed name, so two
                // entries on the same payment mean can be told apart.
                switch (returnablePayment.tenderType) {
                    case DEBIT:
                        defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName() + " (" + MsgCloud.getMessage("DebitCard") + ")";
                        break;
                    case EBT_FOODSTAMP:
                        defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName() + " (EBT FoodStamp)";
                        break;
                    default:
                        defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName();
                        break;

                }
                // A transaction id such as 8812 gives the name "Card   #8812". With a null or
                // empty id, the counter i is used instead. Only the loyalty and credit branches
                // advance i, so a gateway entry shows whatever count those branches have reached,
                // starting at 0.
                if (transactionIndex == null || originalPaymentMean.transactionId.isEmpty())
                    transactionIndex = i;
                returnablePayment.setName(defaultPaymentMeanName + "   #" + transactionIndex);
                returnablePayment.setPaymentGatewayName(this.controller.getPaymentMeanById(originalPaymentMean.paymentMeanId).getPaymentGatewayName());
                returnablePayment.transactionId = originalPaymentMean.transactionId;
                returnablePayment.authorizationId = originalPaymentMean.authorizationId;
                returnablePayment.token = originalPaymentMean.token;
                returnablePayment.transactionData = originalPaymentMean.transactionData;
                // The maximum refundable amount is what remains after earlier returns, so two
                // partial returns of the same payment never exceed its net amount.
                returnablePayment.setMaxAmountToReturn(originalPaymentMean.getNetAmount().subtract(originalPaymentMean.getReturnedAmount()));
                returnablePayment.maxAmountAsString = originalPaymentMean.getAmountAsString(true);
                returnablePayment.setTipAmount(originalPaymentMean.getTipAmount());
                returnablePayment.currencyId = originalPaymentMean.currencyId;

                // The gateway entry carries the original transaction id, authorization, token and
                // transaction data, which the gateway refund request needs later.
                availableReturnPaymentMeans.add(returnablePayment);

            } else if (originalPaymentMean.type == 0 && originalPaymentMean.paymentMeanId == 1000001
                    && originalPaymentMean.transactionData != null && !originalPaymentMean.transactionData.isEmpty()) {
                // Loyalty card payment with transaction data, to undo payment mean.
                ReturnPaymentMean t = new ReturnPaymentMean();
                // A loyalty payment is only offered when it has transaction data. It keeps the
                // source document id and line number so that payment can be undone. The counter is
                // advanced first, and is used only when the transaction id is null.
                t.paymentMeanId = originalPaymentMean.paymentMeanId;
                i++;
                defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName();
                if (transactionIndex == null)
                    transactionIndex = i;
                t.setName(defaultPaymentMeanName + "   #" + transactionIndex);

                t.sourceDocumentId = originalPaymentMean.getDocumentId();
                t.sourceLineNumber = originalPaymentMean.lineNumber;
                t.transactionData = originalPaymentMean.transactionData;
                availableReturnPaymentMeans.add(t);
            } else if (originalPaymentMean.paymentMeanId != 1 && controller.isCreditPaymentMean(originalPaymentMean.paymentMeanId)){
                // When the sale was paid only on credit, the generic list is cleared, so the
                // credit entry becomes the only choice.
                if (document.getPaymentMeans().size() == 1){
                    availableReturnPaymentMeans.clear();
                }
                // Credit payment
                ReturnPaymentMean t = new ReturnPaymentMean();
                t.paymentMeanId = originalPaymentMean.paymentMeanId;
                defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName();
                // The pre-increment gives credit entries numbers starting at 1, for example
                // "Credit   #1" for the first one.
                t.setName(defaultPaymentMeanName + "   #" + ++i);

                t.setMaxAmountToReturn(originalPaymentMean.getNetAmount());
                t.maxAmountAsString = originalPaymentMean.getAmountAsString(true);
                t.isCredit = true;
                t.sourceDocumentId = originalPaymentMean.getDocumentId();
                t.sourceLineNumber = originalPaymentMean.lineNumber;
                availableReturnPaymentMeans.add(t);
                // On a single-payment credit sale the method returns here. This skips the
                // tender-type filtering and the preselection below.
                if (document.getPaymentMeans().size() == 1){
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                }
            }
        }

        // Remove payment means whose tender type is not supported by their payment gateway.
        if (availableReturnPaymentMeans != null && !availableReturnPaymentMeans.isEmpty()) {
            List<PaymentMean> itemsToRemove = new ArrayList<>();

            // Entries that cannot run a gateway are kept as they are. Gateway entries are checked
            // against what their embedded device model or external gateway behavior supports.
            for (PaymentMean paymentMean : availableReturnPaymentMeans) {
                if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                    if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {

                        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

                        if (gatewayDevice != null) {
                            // A device model missing from the map gives a null list, and the entry
                            // is then kept. Only a known list that lacks the tender type removes
                            // it.
                            List<TenderType> validTenderType = validApiTenderType.get(gatewayDevice.getModel());

                            if (validTenderType != null && !validTenderType.contains(paymentMean.tenderType))
                                itemsToRemove.add(paymentMean);
                        }
                    } else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
                        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
                        if (paymentGateway != null) {
                            // An external gateway loses its credit, debit or EBT food stamp
                            // entries when its behavior flags report no support for that tender
                            // type.
                            if (paymentMean.tenderType == TenderType.CREDIT && !paymentGateway.behavior.supportsCredit) {
                                itemsToRemove.add(paymentMean);
                            } else if (paymentMean.tenderType == TenderType.DEBIT && !paymentGateway.behavior.supportsDebit) {
                                itemsToRemove.add(paymentMean);
                            } else if (paymentMean.tenderType == TenderType.EBT_FOODSTAMP && !paymentGateway.behavior.supportsEbtFoodstamp) {
                                itemsToRemove.add(paymentMean);
                            }
                        }
                    }
                }
            }
            // Removal happens after the loop, so the list is never changed while it is being
            // iterated.
            availableReturnPaymentMeans.removeAll(itemsToRemove);
        }

        //Load available payment mean to repay document.
        if (document.getPaymentMeans().size() == 1) {
            // Only a single-payment sale gets a preselection, and the first rule that matches
            // wins. The rules are: payment mean id 1 matches id 1, the CashDro id matches itself,
            // a gateway payment matches the same id when it carries authorization, transaction or
            // transaction data, and a loyalty payment matches when it has transaction data.
            DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().get(0);
            for (ReturnPaymentMean returnPaymentMean : availableReturnPaymentMeans) {

                if (documentPaymentMean.paymentMeanId == 1 && returnPaymentMean.paymentMeanId == 1) { // Cash payment mean.
                    controller.changePaymentMean(returnPaymentMean);
                    break;
                }
                if (documentPaymentMean.paymentMeanId == 1000000 && returnPaymentMean.paymentMeanId == 1000000) {
                    controller.changePaymentMean(returnPaymentMean);
                    break;
                }
                if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean) && documentPaymentMean.paymentMeanId == returnPaymentMean.paymentMeanId
                        && (returnPaymentMean.authorizationId != null || returnPaymentMean.transactionId != null || returnPaymentMean.transactionData != null)) {
                    controller.changePaymentMean(returnPaymentMean);
                    break;
                }
                if (documentPaymentMean.paymentMeanId == 1000001 && returnPaymentMean.paymentMeanId == 1000001 && returnPaymentMean.transactionData != null) {
                    controller.changePaymentMean(returnPaymentMean);
                    break;
                }
            }
        }
        paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
    }

    /**
     * Builds the kiosk refund list, in which every qualifying original payment is assigned to the
     * return at once through changePaymentMean. The popup is filled but left hidden, since the
     * user does not choose.
     */
    private void loadKioskPaymentMeans(Document document) {
        availableReturnPaymentMeans = new ArrayList<>();

        for (DocumentPaymentMean originalPaymentMean : document.getPaymentMeans()) {

            // Only payments of type 0 or 4 are carried over. Payments of any other type add
            // nothing.
            if (originalPaymentMean.type == 0 || originalPaymentMean.type == 4) {
                String defaultPaymentMeanName;
                String transactionId = originalPaymentMean.transactionId;

                // A gateway entry's name ends with "   #" and the transaction id only when that id
                // is non-null.
                if (paymentGatewayUtils.canExecutePaymentGateway(originalPaymentMean)) {
                    ReturnPaymentMean returnablePayment = new ReturnPaymentMean();
                    returnablePayment.paymentMeanId = originalPaymentMean.paymentMeanId;
                    returnablePayment.tenderType = TenderType.getTenderTypeById(originalPaymentMean.tenderType);

                    defaultPaymentMeanName = returnablePayment.tenderType == TenderType.DEBIT
                            ? originalPaymentMean.getPaymentMeanName() + " (" + MsgCloud.getMessage("DebitCard") + ")"
                            : originalPaymentMean.getPaymentMeanName();

                    if (transactionId != null)
                        defaultPaymentMeanName += "   #" + transactionId;

                    returnablePayment.setName(defaultPaymentMeanName);
                    returnablePayment.transactionId = originalPaymentMean.transactionId;
                    returnablePayment.authorizationId = originalPaymentMean.authorizationId;
                    returnablePayment.token = originalPaymentMean.token;
                    returnablePayment.transactionData = originalPaymentMean.transactionData;
                    // Kiosk entries allow the full net amount of the original payment. Amounts
                    // already returned are not subtracted.
                    returnablePayment.setMaxAmountToReturn(originalPaymentMean.getNetAmount());
                    returnablePayment.maxAmountAsString = originalPaymentMean.getAmountAsString(true);
                    returnablePayment.setTipAmount(originalPaymentMean.getTipAmount());

                    availableReturnPaymentMeans.add(returnablePayment);
                    controller.changePaymentMean(returnablePayment);

                } else if (originalPaymentMean.paymentMeanId == 1000001) {
                    // The loyalty id keeps its transaction data so the balance change can be
                    // reversed.
                    ReturnPaymentMean returnablePayment = new ReturnPaymentMean();
                    returnablePayment.paymentMeanId = originalPaymentMean.paymentMeanId;
                    defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName();
                    returnablePayment.setName(defaultPaymentMeanName);
                    returnablePayment.setMaxAmountToReturn(originalPaymentMean.getNetAmount());
                    returnablePayment.maxAmountAsString = originalPaymentMean.getAmountAsString(true);
                    returnablePayment.transactionData = originalPaymentMean.transactionData;
                    availableReturnPaymentMeans.add(returnablePayment);
                    controller.changePaymentMean(returnablePayment);

                } else {
                    // Every other payment is carried over by id, name and amount only.
                    ReturnPaymentMean returnablePayment = new ReturnPaymentMean();
                    returnablePayment.paymentMeanId = originalPaymentMean.paymentMeanId;
                    defaultPaymentMeanName = originalPaymentMean.getPaymentMeanName();
                    returnablePayment.setName(defaultPaymentMeanName);
                    returnablePayment.setMaxAmountToReturn(originalPaymentMean.getNetAmount());
                    returnablePayment.maxAmountAsString = originalPaymentMean.getAmountAsString(true);

                    availableReturnPaymentMeans.add(returnablePayment);
                    controller.changePaymentMean(returnablePayment);
                }
            }
        }
        paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
        paymentMeanPopup.hide();
    }

    /**
     * A scanned value is treated exactly as if the keyboard had read it. A cancelled scan only
     * refreshes the split viewer.
     */
    private void startQRScanning() {
        Intent intent = new Intent(this, BarcodeScanActivity.class);
        startActivityForResult(intent, result -> {
            // If a scanned value was returned, react as if it had been read by the keyboard
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String readBarcode = result.getData().getStringExtra("SCAN_DATA_RESULT");
                // The null byte array is accepted because OnKeyboardReaded only reads the string.
                // Scanned codes are still subject to isAbleToReadCodes and the retail license
                // check.
                OnKeyboardReaded(null, readBarcode);
            } else {
                this.onDocumentsChanged(sourceDocument, targetDocument);
            }
        });
    }

    /**
     * With return reasons configured, the popup opens and onReturnReasonSelected does the move
     * with the chosen reason. Otherwise all lines are returned at once with no reason.
     */
    private void returnAllLines() {
        if (!returnReasonsPopup.isEmpty()) {
            targetReturnAction = ReturnAction.allLines;
            returnReasonsPopup.show();
        } else
            controller.returnAllLines(null);
    }

    /**
     * Called after the split viewer has moved lines. linesMoved groups the moved line numbers by a
     * target return number, and each group either waits for a reason or is moved directly.
     */
    @Override
    public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesMoved) {
        // Moves inside one document, and empty maps, are ignored.
        if (sourceDocument != targetDocument && !linesMoved.isEmpty()) {
            int targetDocumentTypeId = targetDocument.getHeader().documentTypeId;
            for (Integer targetReturnNumber : linesMoved.keySet()) {
                List<Integer> lines = new ArrayList<>(linesMoved.get(targetReturnNumber));

                // A reason is asked only for the listed target document types, only when reasons
                // exist, and only when the target is the controller's return document. Type 6
                // qualifies only when the target is new or has a negative amount.
                if ((targetDocumentTypeId == 3 ||
                        targetDocumentTypeId == 4 ||
                        (targetDocumentTypeId == 6 && isTicketNotPrintReturnDocument(targetDocument)) ||
                        targetDocumentTypeId == 28 ||
                        targetDocumentTypeId == 7 ||
                        targetDocumentTypeId == 51 ||
                        targetDocumentTypeId == 52) && !returnReasonsPopup.isEmpty() && this.controller.getReturnDocument().equals(targetDocument)) {
                    // The state stored here is what onReturnReasonSelected reads.
                    // onReturnReasonCancelled uses targetReturnAction lines to undo the viewer's
                    // move.
                    targetReturnAction = ReturnAction.lines;
                    this.sourceDocument = sourceDocument;
                    this.targetDocument = targetDocument;
                    this.lineNumbers = lines;
                    returnReasonsPopup.show();
                } else
                    controller.moveLines(sourceDocument, lines, controller.getReturnReason(targetReturnNumber));
            }
        }
    }

    /**
     * True for a new document or one with a negative amount; only onLinesMoved uses it, to let
     * type 6 targets ask for a reason.
     */
    private boolean isTicketNotPrintReturnDocument(Document targetDocument) {
        return targetDocument.isNew() || targetDocument.isNegativeAmount();
    }

    /**
     * Handles a click on a line's units. It chooses between asking for units and a reason,
     * selecting serial numbers, or moving the line directly.
     */
    @Override
    public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
        double currentUnits = line.getUnits();
        // A line with zero units has nothing left to move, so the click is ignored.
        if (currentUnits == 0) return;

        int targetDocumentTypeId = targetDocument.getHeader().documentTypeId;
        // A reason is asked in two cases. In the mode where returned units do not sit on the
        // target, the line must not have moved units yet. In the mode where they do, the target
        // must be the return document.
        if ((targetDocumentTypeId == 3 ||
                targetDocumentTypeId == 4 ||
                targetDocumentTypeId == 7 ||
                targetDocumentTypeId == 6 ||
                targetDocumentTypeId == 28 ||
                targetDocumentTypeId == 51 ||
                targetDocumentTypeId == 52)
                && !returnReasonsPopup.isEmpty()
                && ((line.movedUnits == 0 && !controller.isReturnedUnitsOnTarget()) || (controller.getReturnDocument().equals(targetDocument) && controller.isReturnedUnitsOnTarget()))) {
            targetReturnAction = ReturnAction.units;
            this.sourceDocument = sourceDocument;
            this.targetDocument = targetDocument;
            this.documentLine = line;
            units = line.getUnits();
            // A non-weighed line with more than one unit first asks how many to return; for
            // example, 3 units opens the keyboard with 3 as default. A weighed line of 1.25 kg, or
            // a single unit, goes straight to the reason popup with all its units and serial
            // numbers.
            if (units > 1 && !line.isProductByWeight) {
                serialNumbers = null;
                askForUnits();
            } else {
                serialNumbers = line.getLineSerialNumbers();
                returnReasonsPopup.show();
            }
        } else if (line.getLineSerialNumbersList().getTotalUnits() > 1) {
            targetReturnAction = ReturnAction.units;
            this.sourceDocument = sourceDocument;
            this.targetDocument = targetDocument;
            this.documentLine = line;
            units = 1;
            serialNumbers = null;
            moveSerialNumberUnits();
        } else {
            // In the mode where returned units do not sit on the target, a line that already moved
            // units reuses its stored reason. Otherwise the move carries no reason.
            if (line.movedUnits > 0 && !controller.isReturnedUnitsOnTarget())
                controller.moveUnits(sourceDocument, line, controller.getReturnReason(line.returnReasonId), line.getLineSerialNumbers());
            else
                controller.moveUnits(sourceDocument, line, null, line.getLineSerialNumbers());
        }
    }

    /**
     * In must-return-all mode the split viewer is never shown, so it is not reloaded.
     */
    @Override
    public void onDocumentsChanged(Document source, Document target) {
        if (!mustReturnAllLines(source))
            splitViewer.reloadVisibleDocuments(source, target);
    }

    @Override
    public void onTotalClick(Document document) {
    }

    /**
     * Dispatches every message box answer by the id given when the box was shown. Most cases
     * continue a flow that an earlier step paused with a query, and unknown ids only re-enable the
     * total buttons.
     */
    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int returnValue) {
        switch (messageBoxId) {
            case CREATE_VOUCHER_YES:
                controller.continueCreatingVoucher();
                break;
            case CANCEL_SEND_REFUND_TO_FISCAL_API:
                // The user gave up on the fiscal void. A credit card payment mean still totalizes
                // through the controller, bypassing the fiscal printer. With no locked payment
                // means, the return document is deleted and the activity finishes. Otherwise
                // nothing changes.
                if (controller.hasCreditCardPaymentMean()) {
                    controller.totalize();
                }
                else if (!controller.existsLockedPaymentMeans()) {
                    globalAuditManager.audit("RETURN - CANCELED", "Delete return document and restore units");
                    controller.deleteReturnDocument();
                    finish();
                }
                break;
            case RETRY_SEND_REFUND_TO_FISCAL_API:
                // The retry adds the source series, number and date to the return document again
                // and then repeats the void sale with the stored lastControlCode.
                if (fiscalPrinter != null) {
                    Document sourceDocument = controller.getSourceDocument();
                    Document returnDocument = controller.getReturnDocument();
                    UUID docId = returnDocument.getHeader().getDocumentId();
                    returnDocument.addDocumentData(new DocumentData(docId, 6000002, sourceDocument.getHeader().getSerie()));
                    returnDocument.addDocumentData(new DocumentData(docId, 6000003, Integer.toString(sourceDocument.getHeader().number)));
                    returnDocument.addDocumentData(new DocumentData(docId, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())));
                    fiscalPrinter.voidSale(this, this, this.controller.getReturnDocument(), lastControlCode);
                }
                break;
            // printDocument is only called after totalization, so giving up on printing still
            // closes the activity with RESULT_OK.
            case CANCEL_PRINT_VOID:
                this.closeAndSendResult(RESULT_OK);
                isTotalizing = false;
                canPressTotalButtons = true;
                break;
            // A successful reprint rebuilds the cash count and closes. A failed one makes
            // printDocument show this query again.
            case RETRY_PRINT_VOID:
                if (printDocument()) {
                    cashCountBuilder.execute();
                    this.closeAndSendResult(RESULT_OK);
                    isTotalizing = false;
                    canPressTotalButtons = true;
                }
                break;
            // These three ids all end the activity as cancelled.
            case MSG_DOC_EMPTY:
            case MSG_DOC_NOT_VALID:
            case FISCAL_API_VALIDATION_FAILED:
                this.closeAndSendResult(RESULT_CANCELED);
                break;

            case TAX_FREE_RECEIPT:
                this.closeAndSendResult(RESULT_OK);
                break;

            // After a successful gateway refund, its receipts are printed before totalization
            // continues.
            case FINISH_PAYMENT_GATEWAY_TRANSACTION:
                startToPrintPaymentGatewayReceipts();
                break;

            case PRINT_MERCHANT_RECEIPT:
                this.printMerchantReceipt();
                break;

            // Skipping the merchant receipt still offers the customer receipt when there is one.
            // Otherwise totalization continues.
            case CANCEL_PRINT_MERCHANT_RECEIPT:
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    messageBox.showQuery(
                            MsgCloud.getMessage("Print"),
                            MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"),
                            2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);

                } else
                    checkIfMustTotalize();
                break;

            case PRINT_CUSTOMER_RECEIPT:
                this.printCustomerReceipt();
                break;

            case CANCEL_PRINT_CUSTOMER_RECEIPT:
                this.checkIfMustTotalize();
                break;

            // Printing the failed transaction receipt is offered only when the receipt processor
            // holds one.
            case PRINT_RECEIPT_FAILED:
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }
                break;

            // Refunds to the card number already stored on the selected payment mean.
            case USE_VOUCHER_YES:
                DocumentPaymentMean documentPaymentMean = (this.selectedPaymentMean);
                this.startVoucherTransaction(documentPaymentMean, documentPaymentMean.cardNum);
                break;

            case USE_VOUCHER_OTHER:
                this.readVoucher();
                break;

            // Confirms a return that touches an already consumed bonus, then saves.
            case ACCEPT_RETURN:
                globalAuditManager.audit("RETURN - BONUS RETURN ACCEPTED", "The return for an already consumed bonus has been accepted");
                saveDocument();
                break;

            case CANCEL_CONTAINS_RETURNABLE_LINES:
                this.closeAndSendResult(RESULT_CANCELED);
                break;

            // Resumes the return once the user accepts that some lines cannot be returned.
            case ACCEPT_CONTAINS_RETURNABLE_LINES:
                startReturnDocument(this.sourceDocument, this.returnDocument);
                break;

            // Covers showException's id 1, CREATE_VOUCHER_NO, CANCEL_PRINT_RECEIPT_FAILED and any
            // other unhandled id.
            default:
                canPressTotalButtons = true;
                break;
        }
    }

    /**
     * isSaving is cleared by startPaymentMeanReturn, onReturnedDocumentUnits or onException. Until
     * then, repeated calls are ignored.
     */
    private void saveDocument() {
        if (!this.isSaving) {
            this.isSaving = true;
            this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));
            this.controller.saveAndUpdateSourceUnits();

            // When the source has no lines left after saving, the return counts as full unless the
            // source was already partly returned. For example, returning the last two lines of an
            // untouched sale sets isFullReturn to true.
            if (this.controller.getSourceDocument().getLines().isEmpty()) {
                this.controller.getReturnDocument().isFullReturn = !this.controller.isSourceDocumentPartiallyReturned;
            }
        }
    }

    /**
     * Saving leads straight to the payment mean screen.
     */
    @Override
    public void onDocumentSaved() {
        startPaymentMeanReturn();
    }

    /** Method changes layout and show payment mean review frame. Also alters the main menu buttons available to display. */
    public void startPaymentMeanReturn() {
        // Runs on the UI thread. The split viewer is removed from the layout, so the line
        // selection screen cannot be shown again in this activity. isSaving is released here, once
        // the payment screen is ready.
        DocumentReturnActivity.this.runOnUiThread(() -> {
            updateMainMenuOptions();
            layout.removeView(splitViewer);
            paymentMeanViewer.setDatasource(controller.getReturnDocument(), true);
            paymentMeanViewer.show();
            documentViewer.setDocument(controller.getReturnDocument());
            documentViewer.show();
            setPaymentMeanPopupPosition();
            this.isSaving = false;
            hideProgressDialog();
        });
    }

    /**
     * Blocks finishing when a refund would need a gateway that is no longer configured. It then
     * settles the print flag and either locks the first pending payment mean or totalizes at once.
     */
    private void startTotalization(boolean printDocument) {
        for (DocumentPaymentMean documentPaymentMean : controller.getReturnDocument().getPaymentMeans()) {
            DocumentPaymentMean originalPaymentMean = this.controller.getOriginalPayment(documentPaymentMean);
            // Each return payment whose original sale used an electronic transaction must still be
            // able to run its gateway. Otherwise finishing stops and the total buttons are
            // re-enabled.
            if (originalPaymentMean != null && originalPaymentMean.hasElectronicTransaction() && !paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ElectronicPaymentNotConfigured2"));
                canPressTotalButtons = true;
                return;
            }
        }
        // A fiscal printer that prints the sale itself turns off local printing of the return.
        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale)
            mustPrintDocument = false;
        else
            mustPrintDocument = printDocument;
        mustTotalize = true;
        // Only the first pending payment mean is started here. Its lock handler calls
        // checkIfMustTotalize, and mustTotalize lets that call finish the totalization.
        if (this.controller.existsPaymentMeansPendingToLock()) {
            this.onReturnButtonClicked(this.controller.getFirstPaymentMeanPendingToLock());
        } else {
            // The menu shows only the print and no-print actions once totalization starts. Its
            // flag depends on whether the stored target has document type id 6.
            this.mainMenu.set_Print_NoPrint_Mode(this.targetDocument != null && this.targetDocument.getHeader().documentTypeId == 6);
            this.totalize();
        }
    }

    /**
     * isTotalizing guards against a second run. If the controller's prerequisite check throws, the
     * guards are reset and the error is shown, so the user can press total again.
     */
    private void totalize() {
        if (!isTotalizing) {
            isTotalizing = true;
            try {
                boolean isFiscalPrinterUsed = fiscalPrinter != null;
                // The prerequisite check differs depending on whether a fiscal printer is in use.
                controller.checkPrerequisites(isFiscalPrinterUsed);

            } catch (Exception e) {
                isTotalizing = false;
                canPressTotalButtons = true;
                this.showException(e);
                return;
            }

            // The fiscal printer path continues in onFiscalPrinterTotalizationStarted and then in
            // the void-sale result of onExternalModuleResult.
            if (fiscalPrinter != null) {
                this.controller.startTotalizationWithFiscalPrinter();
            } else {
                controller.totalize();
            }
        }
    }

    /**
     * Called after each payment mean locks. With mustTotalize set and nothing left pending,
     * totalization runs. If a payment is still pending, for example after a partial amount,
     * mustTotalize is dropped and the user must press total again.
     */
    private void checkIfMustTotalize() {
        if (mustTotalize && !this.controller.existsPaymentMeansPendingToLock())
            this.totalize();
        else
            mustTotalize = false;
    }

    /**
     * Runs after the return is totalized. It opens the cash drawer, emails the receipt, prints,
     * rebuilds the cash count and decides whether to close now.
     */
    @Override
    public void onDocumentTotalized() {
        String linesAndProducts = controller.getReturnDocument().getLines().size() + " lines  ";
        globalAuditManager.audit("RETURN - DOCUMENT TOTALIZED", linesAndProducts, controller.getReturnDocument().getHeader());
        for (DocumentPaymentMean dmp : controller.getReturnDocument().getPaymentMeans()) {
            // The drawer opens at most once, however many payment means have id 1.
            if (dmp.paymentMeanId == 1) { // Cash payment mean
                openCashDrawer();
                break;
            }
        }

        // An email is sent only when the local mail service flag is off. The customer must either
        // want documents by email or have a delivery or pickup service type, and must have a
        // non-empty address.
        if (!configuration.getLocalConfiguration().isMailServiceActive) {
            Customer customer = controller.getReturnDocument().getHeader().getCustomer();
            if (customer != null) {
                boolean mustSendEMail = customer.sendDocumentsByEmail || serviceTypeManager.isDelivery(controller.getReturnDocument().getHeader().serviceTypeId) || serviceTypeManager.isPickup(controller.getReturnDocument().getHeader().serviceTypeId);
                boolean hasEMail = !customer.getEmail().isEmpty();
                if (mustSendEMail && hasEMail) {
                    sendEmail(customer.getEmail());
                }
            }
        }
        // persistCount stays true when nothing is printed. A failed print makes it false, and the
        // retry query shown by printDocument then decides how the activity closes.
        boolean persistCount = true;
        if (mustPrintDocument) {
            persistCount = this.printDocument();
        }

        // The cash count is rebuilt whether or not printing succeeded.
        cashCountBuilder.execute();
        boolean useDefaultPrinter = configuration.useDefaultInvoicePrinter(controller.getReturnDocument().getHeader().documentTypeId);
        // The activity closes here only after a successful or skipped print, and only when it is
        // not printing to the default invoice printer. Otherwise it stays open, and
        // onInvoicePrintFinished is the other caller of close.
        if (persistCount && (!useDefaultPrinter || !mustPrintDocument)) {
            this.close();

        }

    }

    /**
     * Only releases the save guard.
     */
    @Override
    public void onReturnedDocumentUnits(UUID returnDocumentId) {
        this.isSaving = false;
    }

    /**
     * Keeps the control code so a retried void can resend it. It also stores the source series,
     * number and date on the return document before asking the fiscal printer to void the sale.
     * The result arrives as action 1017.
     */
    @Override //fiscal printer method
    public void onFiscalPrinterTotalizationStarted(Document returnDocument, String lastControlCode) {
        this.lastControlCode = lastControlCode;
        if (fiscalPrinter != null) {
            Document sourceDocument = this.controller.getSourceDocument();
            Document returnDoc = this.controller.getReturnDocument();
            UUID docId = returnDoc.getHeader().getDocumentId();
            returnDoc.addDocumentData(new DocumentData(docId, 6000002, sourceDocument.getHeader().getSerie()));
            returnDoc.addDocumentData(new DocumentData(docId, 6000003, Integer.toString(sourceDocument.getHeader().number)));
            returnDoc.addDocumentData(new DocumentData(docId, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())));
            String audit = "Last control code: " + lastControlCode;
            globalAuditManager.audit("RETURN - FISCAL MODULE > VOID SALE", audit, returnDoc);
            fiscalPrinter.voidSale(this, this, returnDocument, lastControlCode);
        }
    }

    /**
     * Shows a progress dialog and, after a 1500 ms delay, sets the result and finishes. A
     * RESULT_OK result carries the return document id. In reopen mode it also carries the source
     * id, the consumption line numbers read before cancelConsumptionFromReturn, and the lines
     * enabled for reopening.
     */
    private void closeAndSendResult(final int result) { //result -> RESULT_OK | RESULT_CANCELED
        String msg;
        msg = result == RESULT_OK ? MsgCloud.getMessage("Returning") : MsgCloud.getMessage("Canceling");
        this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), msg + "...");
        new Handler().postDelayed(() -> {
            DocumentReturnActivity.this.hideProgressDialog();
            Intent intent = new Intent();
            if (result == RESULT_OK) {
                // The consumption line numbers are read before cancelConsumptionFromReturn is
                // called and are only sent back in reopen mode.
                List<Integer> consumptionLineNumbers = controller.getReturnDocument().getLines().getConsumptionLineNumbers();
                controller.cancelConsumptionFromReturn();
                if (this.isReopenProcess) {
                    intent.putExtra("REOPEN", true);
                    intent.putExtra("documentIdToReopen", documentId.toString());
                    intent.putIntegerArrayListExtra("consumptionLineNumbers", new ArrayList<>(consumptionLineNumbers));
                    intent.putStringArrayListExtra("linesEnabledToReopenDocument", controller.getLinesEnabledToReopenDocument());
                }
                intent.putExtra("documentId", controller.getReturnDocument().getHeader().getDocumentId().toString());
            }
            setResult(result, intent);
            finish();
        }, 1500);


    }

    /**
     * Resets every guard flag, so after an error the user can save, totalize or press return
     * again.
     */
    @Override
    public void onException(Exception e) {
        this.isSaving = false;
        this.isTotalizing = false;
        this.canPressTotalButtons = true;
        headerButtonPressed = false;
        returnButtonPressed = false;
        this.showException(e);
    }

    /**
     * Runs on the UI thread. Message box id 1 has no case in onMessageBoxResult, so dismissing the
     * box reaches the default branch and re-enables the total buttons.
     */
    private void showException(Exception e) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            globalAuditManager.audit("RETURN - EXCEPTION", e.getMessage());
            hideProgressDialog();
            messageBox.show(1, MsgCloud.getMessage("Warning"), e.getMessage());
            layout.requestLayout();
        });
    }

    /**
     * In must-return-all mode payment means cannot be changed. The popup opens only when
     * loadAvailablePaymentMeansForCurrent finds at least one option.
     */
    @Override
    public void onPaymentMeanClick(DocumentPaymentMean paymentMean) {
        if (!mustReturnAllLines(controller.getReturnDocument())) {
            this.controller.setCurrentPaymentMean(paymentMean);
            this.setPaymentMeanPopupPosition();
            if (loadAvailablePaymentMeansForCurrent(paymentMean))
                this.paymentMeanPopup.show();
        }
    }


    /**
     * Builds the refund options for one payment mean of the return and hands them to the popup. It
     * returns false, leaving the popup source as it was, when the payment is credit or no option
     * exists.
     */
    public boolean loadAvailablePaymentMeansForCurrent(DocumentPaymentMean pm) {
        //Don't allow change credit payment
        if (this.controller.isCreditPaymentMean(pm.paymentMeanId)) {
            return false;
        }
        List<ReturnPaymentMean> availableRefunds = new ArrayList<>();
        ReturnPaymentMean voucherPaymentMean = this.controller.getVoucherPaymentMean();
        ReturnPaymentMean cashdroPaymentMean = this.controller.getCashdroPaymentMean();
        // On a full return, the original payment is looked up on first use and flagged. Its name
        // gets "  #" and the line number, for example "  #2". Because the flag is set, it is not
        // added again as an extra option below.
        if (pm.originalPaymentMean == null && this.controller.getReturnDocument().isFullReturn) {
            pm.originalPaymentMean = controller.getReturnPaymentMeanFromDocPaymentMean(pm);
            if (pm.originalPaymentMean != null) {
                pm.isOriginalPaymentMeanForReturn = true;
                pm.originalPaymentMean.isOriginalPaymentMean = true;
                pm.originalPaymentMean.setName(pm.originalPaymentMean.getName() + "  #" + pm.lineNumber);
            }
        }
        // A stored original payment that is not flagged as the return's own is offered first.
        if (!pm.isOriginalPaymentMeanForReturn && pm.originalPaymentMean != null) { //add original payment mean
            availableRefunds.add(pm.originalPaymentMean);
        }
        // On a partial return, each gateway entry with an amount left to return is offered as a
        // negated copy.
        if (!this.controller.getReturnDocument().isFullReturn) { //if not a full return, we can add the other payment means.
            for (ReturnPaymentMean rpm : availableReturnPaymentMeans) {
                if (paymentGatewayUtils.canExecutePaymentGateway(rpm) && rpm.existsMaxAmountToReturn()) {
                    ReturnPaymentMean returnPaymentMean = this.controller.getNegateReturnPaymentMean(rpm);
                    // The copy is enabled only when its maximum does not exceed this payment's
                    // amount, compared as absolute values. It must also share the current
                    // transaction or not already be used in the return. For example, maximum 40
                    // against net -50 is enabled, while maximum 60 is not.
                    returnPaymentMean.setEnabled(returnPaymentMean.getMaxAmountToReturn().abs().compareTo(pm.getNetAmount().abs()) <= 0 && (this.controller.getCurrentPaymentMean().hasSameTransaction(rpm) || !this.controller.getReturnDocument().getPaymentMeans().existsPaymentMean(rpm)));
                    availableRefunds.add(returnPaymentMean);
                }
            }
        }
        // Both branches add the same options. For the voucher id, when the payment is the original
        // voucher and a voucher refund mean exists, every voucher entry is renamed AnotherVoucher.
        if (pm.paymentMeanId != 1000003) //not voucher
        {
            this.addAllPossiblePaymentMeans(pm, voucherPaymentMean, cashdroPaymentMean, availableRefunds);
        } else //only voucher payments
        {
            this.addAllPossiblePaymentMeans(pm, voucherPaymentMean, cashdroPaymentMean, availableRefunds);
            if (pm.isOriginalPaymentMeanForReturn && voucherPaymentMean != null)
            {
                for (ReturnPaymentMean rpm : availableRefunds) {
                    if (rpm.paymentMeanId == 1000003) {
                        rpm.setName(MsgCloud.getMessage("AnotherVoucher"));
                    }
                }
            }
        }
        // The popup source is replaced only when there is something to show.
        if (!availableRefunds.isEmpty())
            this.paymentMeanPopup.setItemsSource(availableRefunds);
        return !availableRefunds.isEmpty();
    }

    /**
     * Adds the voucher and CashDro refund means when the original payment is of a different kind,
     * then appends the loader's generic list. Any generic entry with the same id as an added
     * voucher or CashDro mean is left out.
     */
    private void addAllPossiblePaymentMeans(DocumentPaymentMean pm, ReturnPaymentMean voucherPaymentMean,
                                            ReturnPaymentMean cashdroPaymentMean, List<ReturnPaymentMean> availableRefunds) {
        // Voucher and cashdro payment means added here are removed from the loaded list to avoid duplicates.
        boolean hasVoucherPaymentMeans = false;
        boolean hasCashdroPaymentMeans = false;

        ReturnPaymentMean rpmAux;
        // A missing original payment adds neither special mean, and the generic list then keeps
        // its own voucher and CashDro entries.
        if (pm.originalPaymentMean != null && pm.originalPaymentMean.paymentMeanId != 1000003 && voucherPaymentMean != null) {
            rpmAux = voucherPaymentMean;
            availableRefunds.add(rpmAux);
            hasVoucherPaymentMeans = true;

        }
        if (pm.originalPaymentMean != null && pm.originalPaymentMean.paymentMeanId != 1000000 && cashdroPaymentMean != null) {
            rpmAux = cashdroPaymentMean;
            availableRefunds.add(rpmAux);
            hasCashdroPaymentMeans = true;
        }

        // Get payment means available for refund
        Map<String, List<TenderType>> validAPiTenderType = paymentGatewayUtils.getAllTenderTypeByPaymentGateway();
        List<PaymentMean> validNegativeSalesApiPaymentMean = paymentGatewayUtils.getPaymentMeansWithPaymentGatewayNegativeSalesSupported();

        // This list is reloaded on every call, so entries removed from it do not affect
        // availableReturnPaymentMeans.
        List<ReturnPaymentMean> allPaymentModes = paymentMeanLoader.getReturnPaymentMeans(validAPiTenderType, validNegativeSalesApiPaymentMean);
        List<ReturnPaymentMean> paymentMeansToRemove = new LinkedList<>();
        for (ReturnPaymentMean returnPaymentMean : allPaymentModes) {

            if (hasCashdroPaymentMeans && returnPaymentMean.paymentMeanId == 1000000) {
                paymentMeansToRemove.add(returnPaymentMean);
            } else if (hasVoucherPaymentMeans && returnPaymentMean.paymentMeanId == 1000003) {
                paymentMeansToRemove.add(returnPaymentMean);
            }
        }

        allPaymentModes.removeAll(paymentMeansToRemove);

        availableRefunds.addAll(allPaymentModes);
    }


    /**
     * The popup closes on every answer. Only a real selection changes the payment mean and
     * refreshes both viewers.
     */
    @Override
    public void onPaymentMeanSelected(Object sender, boolean cancel, ReturnPaymentMean selectedPaymentMean) {

        paymentMeanPopup.hide();

        if (!cancel && selectedPaymentMean != null) {
            controller.changePaymentMean(selectedPaymentMean);
            paymentMeanViewer.refreshAll();
            documentViewer.refresh();
        }
    }

    /**
     * The popup's top follows the number of payment mean rows, capped at 315. One row gives 180
     * and three rows give 300, both below the cap, so the arrow pointer shows. Four rows give 360,
     * which is clamped to 315 and hides the arrow.
     */
    private void setPaymentMeanPopupPosition() {
        int top = this.controller.getPaymentMeanRecordCount() - 1;
        top = top * 60;
        top = 180 + top;

        final int maxTop = 192 + 3 * 41; // Max items: 3
        top = Math.min(top, maxTop);

        paymentMeanPopup.showArrowPointer(top < maxTop);
        paymentMeanPopup.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(top));
    }

    /**
     * The keyboard popup opens in units mode with the pending units as default.
     * onKeyboardPopupResult receives the entry.
     */
    private void askForUnits() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setDefaultValue(units);
        layout.requestLayout();
    }

    /**
     * Amount editing is skipped in must-return-all mode and for the CashDro payment mean id.
     */
    @Override
    public void onAmountClick(DocumentPaymentMean paymentMean) {
        if (!mustReturnAllLines(controller.getReturnDocument())) {
            this.controller.setCurrentPaymentMean(paymentMean);
            // The default is the stored amount negated. The result handler turns a positive entry
            // back into a negative amount.
            if (paymentMean.paymentMeanId != 1000000) {
                paymentMeanPopup.hide();
                keyboard.show();
                keyboardPopup.show(KeyboardPopupType.AMOUNT);
                keyboardPopup.setDefaultValue(paymentMean.getNetAmount().negate());
            }
        }
    }

    /**
     * Applies a typed amount or unit count. Unit counts continue either the barcode flow or the
     * single-line flow, and both keyboards are hidden afterwards in every case.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult value2, boolean editing) {
        if (resultType == KeyboardPopupResultType.AMOUNT) {
            // A positive entry is negated and a negative one kept, so 12.50 becomes -12.50 before
            // changeAmount.
            BigDecimal amount = value.doubleValue > 0? value.decimalValue.negate() : value.decimalValue;
            controller.changeAmount(amount);
            paymentMeanViewer.refreshAll();
            documentViewer.refresh();
        } else if (resultType == KeyboardPopupResultType.UNITS && value.intValue > 0) {
            // A unit count is only handled when its integer value is above 0. A pending barcode
            // lookup means this entry belongs to the barcode flow.
            if (this.returnedLineUnits != null && !this.returnedLineUnits.isEmpty()) {
                // The decimal entry is stored as units, and onReturnReasonSelected later spreads
                // those units over the lines found by the barcode.
                if (!this.returnReasonsPopup.isEmpty()) {
                    this.units = value.doubleValue;
                    this.targetReturnAction = DocumentReturnActivity.ReturnAction.returnLines;
                    this.returnReasonsPopup.show();
                } else {
                    // Without reasons, the entered units are spread over the lines at once, line
                    // by line as getUnitsToMove decides, and the lookup is cleared.
                    ReturnableLineUnitsByBarcode unitsToMove = this.returnedLineUnits.getUnitsToMove(value.decimalValue);
                    Iterator lineIterator = unitsToMove.getLineNumbers().iterator();

                    while (lineIterator.hasNext()) {
                        Integer l = (Integer) lineIterator.next();
                        double units = (unitsToMove.get(l)).doubleValue();
                        this.controller.moveLineUnitsByNumber(this.controller.getSourceDocument(), l, null, units);
                    }

                    this.returnedLineUnits.clear();
                }

            } else {
                // The single-line flow uses the integer entry, so 2.7 becomes 2.
                this.units = (double) value.intValue;
                // When the line's serial numbers cover more units than requested, the user must
                // pick which ones. Otherwise the reason popup follows.
                if (this.documentLine.getLineSerialNumbersList().getTotalUnits() > this.units) {
                    moveSerialNumberUnits();
                } else {
                    this.returnReasonsPopup.show();
                }
            }
        }
        // Both keyboards are hidden on every result, including an ignored zero-unit entry.
        keyboard.hide();
        keyboardPopup.hide();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        keyboardPopup.handleSoftKey(value);
    }

    /**
     * Starts the refund of one payment mean. The payment gateway is checked first, then a LOYALTY
     * card type, then the payment mean id. Each branch reports back through its own result
     * handler, which locks the payment and calls checkIfMustTotalize.
     */
    @Override
    public void onReturnButtonClicked(DocumentPaymentMean documentPaymentMean) {
        this.finalizingState = NONE;
        // Only the CashDro id is protected against double presses here. onCashDroPaymentResult
        // clears the flag.
        if (documentPaymentMean.paymentMeanId == 1000000) {
            if (returnButtonPressed) {
                globalAuditManager.audit("RETURN BUTTON - DOUBLE CLICK", "Event discarded");

                return;
            } else
                returnButtonPressed = true;
        }

        controller.setCurrentPaymentMean(documentPaymentMean);

        // Gateway values from the original payment are assigned before showElectronicPayment
        // builds the request.
        if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {
            controller.assignElectronicPaymentValues(documentPaymentMean);
            showElectronicPayment(documentPaymentMean);

        } else if (documentPaymentMean.cardType != null && (documentPaymentMean.cardType.equals("LOYALTY"))) {
            // A LOYALTY card type goes to the loyalty flow whatever its payment mean id.
            startLoyaltyCardTransaction(documentPaymentMean);
        } else {
            switch (documentPaymentMean.paymentMeanId) {
                case 1000000:
                    startCashdroTransaction(documentPaymentMean);
                    break;
                case 1000001:
                    startLoyaltyCardTransaction(documentPaymentMean);
                    break;
                case 1000003:
                    // With a known card number, a reservation advance payment is refunded
                    // directly, and otherwise the user is asked whether to use that card. Without
                    // a card, an advance payment id is consumed. Failing both, the card is read
                    // from the wait dialog.
                    if (documentPaymentMean.cardNum != null && !documentPaymentMean.cardNum.isEmpty()) {
                        this.selectedPaymentMean = documentPaymentMean;
                        if (controller.getSourceDocument().isReservationAdvancedPayment(documentPaymentMean.cardNum)) {
                            startVoucherTransaction(documentPaymentMean, documentPaymentMean.cardNum);
                        } else {
                            messageBox.showQuery("", MsgCloud.getMessage("UseOriginalCard") + " " + documentPaymentMean.cardNum, USE_VOUCHER_YES, MsgCloud.getMessage("Yes"), 1, USE_VOUCHER_OTHER, MsgCloud.getMessage("Another"), 2);
                        }
                    } else if (documentPaymentMean.advancedPaymentId > 0){
                        this.controller.consumeAdvancedPayment(documentPaymentMean);
                        globalAuditManager.audit("REFUND ADVANCED PAYMENT", "PaymentId: " + documentPaymentMean.advancedPaymentId);
                    }
                    else {
                        this.readVoucher();
                    }
                    break;
                default:
                    // Any other id is handled only when it is a credit payment mean.
                    if(documentPaymentMean.isCreditPaymentMean){
                        startReceivableTransaction(documentPaymentMean);
                    }
            }
        }
    }

    /**
     * Currency changes are blocked in must-return-all mode. showCurrencySelector opens only for
     * payment mean id 1.
     */
    @Override
    public void onCurrencyClicked(DocumentPaymentMean documentPaymentMean) {
        if (!mustReturnAllLines(controller.getReturnDocument())) {
            this.selectedPaymentMean = documentPaymentMean;
            showCurrencySelector();
        }
    }

    /**
     * True for reopen mode, for return-only-payment-means mode, or when the document has taxes to
     * return. A null document counts only through the two flags.
     */
    private boolean mustReturnAllLines(Document sourceDocument) {
        return isReopenProcess || returnOnlyPaymentMeans || (sourceDocument != null && sourceDocument.containsTaxesToReturn());
    }

    /**
     * isReadingVoucher makes OnKeyboardReaded treat the next read string as the voucher number.
     */
    private void readVoucher() {
        this.isReadingVoucher = true;
        this.waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), configuration.getPosTypeConfiguration().printVoucherAlias, 3);
    }

    /**
     * A click on the wait dialog cancels voucher reading and hides it.
     */
    @Override
    public void onClick(View view) {
        //hide progress dialog
        if (view.equals(waitForLoyaltyCardDialog)) {
            this.isReadingVoucher = false;
            this.waitForLoyaltyCardDialog.hide();
        }
    }

    /**
     * The typed value becomes the voucher number. A cancelled input only closes the dialog, and an
     * empty value shows MustInsertValue.
     */
    @Override
    public void onManualInputKeyPressed() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Voucher"));
        startActivityForResult(intent, result -> {
            // Use the typed value as the voucher number
            isReadingVoucher = false;
            canPressTotalButtons = true;
            waitForLoyaltyCardDialog.hide();
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String extraString = result.getData().getStringExtra("value");
                if (extraString != null && !extraString.isEmpty()) {
                    startVoucherTransaction(controller.getCurrentPaymentMean(), extraString);

                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustInsertValue"));
                }
            }
        });
    }

    /**
     * A scanned value becomes the voucher number. A null scan shows InvalidCard, and a cancelled
     * scan only closes the dialog.
     */
    @Override
    public void onBarcodeScanCardInputPressed() {
        Intent intent = new Intent(this, BarcodeScanActivity.class);
        startActivityForResult(intent, result -> {
            // Use the scanned value as the voucher number
            isReadingVoucher = false;
            canPressTotalButtons = true;
            waitForLoyaltyCardDialog.hide();
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String readBarcode = result.getData().getStringExtra("SCAN_DATA_RESULT");
                if (readBarcode != null) {
                    startVoucherTransaction(controller.getCurrentPaymentMean(), readBarcode);
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
                }
            }
        });
    }

    /**
     * Cancelling card input stops voucher reading and re-enables the total buttons.
     */
    @Override
    public void onCardInputCanceled() {
        this.isReadingVoucher = false;
        canPressTotalButtons = true;
    }

    /**
     * Creating a voucher number needs a printer with no initialization error. The number is the
     * series, a dash and the return number: series R1 and number 57 give "R1-57", and a null
     * series gives "57".
     */
    @Override
    public void onAutogenerateCardInputPressed() {
        this.printer = DevicesProvider.getPrinter(this);
        if (this.printer != null) {
            if (this.printer.errorMessage != null && !this.printer.errorMessage.isEmpty()) { //initialization error
                this.showException(new Exception(this.printer.errorMessage));
            } else {
                Document returnDocument = this.controller.getReturnDocument();
                String number = (returnDocument.getHeader().getSerie() == null ? "" : returnDocument.getHeader().getSerie() + "-") + returnDocument.getHeader().number;
                startVoucherTransaction(controller.getCurrentPaymentMean(), number);
            }
        } else {
            this.showException(new Exception(MsgCloud.getMessage("PrinterNotConfigured")));
        }
    }

    /**
     * Prints the used voucher with the customer's name, or an empty name when there is no
     * customer. A failed print job is shown as an exception.
     */
    private void printVoucher(String alias, String amount) {
        if (this.printer == null) {
            return;
        }

        String nameOfCustomer = "";
        Customer customer = controller.getReturnDocument().getHeader().getCustomer();
        if (customer != null) {
            nameOfCustomer = customer.getName();
        }
        PrintResult result = PrintManagement.printUsedVoucher(this, alias, amount, nameOfCustomer, configuration.getShopReceiptDesign().getShopVisibleHeaderLines(), configuration);

        if (!result.isPrintJobOK()) {
            showException(new Exception(result.getErrorMessage()));
        }
    }

    /**
     * Deleting a payment acts only on the voucher id. An advance payment is refunded; otherwise
     * the voucher refund on its card is reversed.
     */
    @Override
    public void onPaymentMeanDeleteClick(DocumentPaymentMean documentPaymentMean) {
        this.controller.setCurrentPaymentMean(documentPaymentMean);
        if (documentPaymentMean.paymentMeanId == 1000003) {
            if (documentPaymentMean.advancedPaymentId > 0) {
                controller.refundAdvancedPayment(documentPaymentMean.advancedPaymentId, documentPaymentMean.getAmount(), documentPaymentMean.getDocumentId());
                globalAuditManager.audit("UNLOCK-CONSUME ADVANCED PAYMENT", "AdvancedPaymentId: " + documentPaymentMean.advancedPaymentId);
            } else
                this.startVoucherReturnTransaction(documentPaymentMean, documentPaymentMean.cardNum);
        }
    }

    /**
     * Records which source document and payment line are being refunded, then sends the refund to
     * the embedded gateway plugin or to the external gateway app.
     */
    private void showElectronicPayment(DocumentPaymentMean documentPaymentMean) {
        this.controller.setCurrentPaymentMean(documentPaymentMean);

        // docIdToReturn takes the source's cloud id and lineNumberToReturn the matching source
        // payment line.
        if (controller.getSourceDocument() != null) {
            documentPaymentMean.docIdToReturn = controller.getSourceDocument().getHeader().documentCloudId;
            documentPaymentMean.lineNumberToReturn = controller.getSourcePaymentMeanLineNumber(documentPaymentMean);
        }
        this.paymentMeanPopup.hide();

        if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {

            if (paymentGatewayUtils.isPaymentGatewayEmbedded(documentPaymentMean)) {

                GatewayDevice gatewayConfig = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(documentPaymentMean);

                if (gatewayConfig != null) {
                    ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayConfig.getModel());

                    if (electronicPayment != null) {
                        // When a gateway cannot refund part of a sale and this return is partial,
                        // the payment is switched to cash and a warning is shown. No gateway call
                        // is made.
                        if (!controller.isRefundingEntireSourceDocument() && !electronicPayment.getIElectronicPaymentGateway().supportsPartialRefund()) {
                            controller.changeCurrentPaymentMeanToCash();
                            paymentMeanViewer.refresh();
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                            return;
                        }
                        execReturnAsPlugin(gatewayConfig, documentPaymentMean);
                    }
                }
            } else if (paymentGatewayUtils.isPaymentGatewayExternal(documentPaymentMean)) {

                PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(documentPaymentMean);
                if (paymentGateway != null && paymentGateway.behavior != null) {
                    if (!controller.isRefundingEntireSourceDocument() && !paymentGateway.behavior.supportsPartialRefund) {
                        controller.changeCurrentPaymentMeanToCash();
                        paymentMeanViewer.refresh();
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                        return;
                    }
                    execReturnAsExternalApp(paymentGateway, documentPaymentMean, this.controller.getReturnDocument());
                }
            }
        }
    }

    /**
     * True when the payment has a non-zero maximum refundable amount; a null payment gives false.
     * It decides between a referenced refund and a negative sale.
     */
    public boolean existsMaxAmountToReturn(DocumentPaymentMean documentPaymentMean) {
        return documentPaymentMean != null && documentPaymentMean.getMaxAmountToReturn().abs().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Builds a TransactionRequest for an external gateway app. A full refund of a sale that is in
     * the same cash count and on this POS is sent as a void; any other refund is a plain refund,
     * or a negative sale when no refundable amount is known. Without a gateway, the payment falls
     * back to cash.
     */
    private void execReturnAsExternalApp(PaymentGateway paymentGateway, DocumentPaymentMean paymentMean, Document returnDocument) {

        if (paymentGateway != null) {
            TransactionRequest request = new TransactionRequest();

            // A void is tried only when the gateway prefers voids and the whole source document is
            // being refunded.
            if (paymentGateway.behavior.executeVoidWhenAvailable && controller.isRefundingEntireSourceDocument()) {
                boolean isTodaySale = false;
                boolean isThisTerminalSale = false;
                //Validate if the source document is today's sale.

                if (this.sourceDocument != null && this.sourceDocument.getHeader() != null) {

                    try {
                        // A sale counts as today's when its z equals the next cash count number
                        // that daoCashType reports for its POS. A ConnectionException leaves the
                        // flag false, which turns the request into a refund.
                        isTodaySale = this.sourceDocument.getHeader().z == this.daoCashType.getNextNumber(6, this.sourceDocument.getHeader().posId);

                        if (returnDocument != null && returnDocument.getHeader() != null) {
                            System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Source Z Doc.: " + this.sourceDocument.getHeader().z + ". Next: " + this.daoCashType.getNextNumber(6, this.sourceDocument.getHeader().posId) + ". Z Doc: " + returnDocument.getHeader().z);
                        }
                    } catch (ConnectionException e) {
                        System.out.println("DocumentReturnActivity.execReturnAsExternalApp. ConnectionException: " + e.getMessage());
                    }

                    // A sale counts as this terminal's when its POS id equals the configured POS
                    // id.
                    isThisTerminalSale = this.sourceDocument.getHeader().posId == this.configuration.getPos().posId;

                    if (returnDocument != null && returnDocument.getHeader() != null) {
                        System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Source PosId Doc.: " + this.sourceDocument.getHeader().posId + ". Config PosID: " + this.configuration.getPos().posId + ". PosId Doc.: " + returnDocument.getHeader().posId);
                    }
                } else {
                    System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Error: sourceDocument is null ");
                }

                System.out.println("DocumentReturnActivity.execReturnAsExternalApp. isTodaySale: " + isTodaySale + ". isThisTerminalSale: " + isThisTerminalSale);

                if (isTodaySale && isThisTerminalSale)
                    request.setTransactionType("VOID_TRANSACTION");
                else
                    request.setTransactionType("REFUND");
            } else
                request.setTransactionType("REFUND");

            // The receipt width follows the default printer's column count when one is configured.
            if (this.configuration.getDefaultPrinter() != null) {
                request.receiptPrinterColumns = this.configuration.getDefaultPrinter().numCols;
            }

            // The refund never exceeds the remaining amount. For example, net plus tip of absolute
            // value 32 against a maximum of 30 sends 30.
            if (existsMaxAmountToReturn(paymentMean)) {
                BigDecimal netAmountToReturn = paymentMean.getNetAmount().add(paymentMean.getTipAmount()).abs();
                BigDecimal maxAmountToReturn = paymentMean.getMaxAmountToReturn().abs();
                if (netAmountToReturn.compareTo(maxAmountToReturn) > 0) {
                    request.setAmount(maxAmountToReturn.doubleValue());
                } else {
                    request.setAmount(netAmountToReturn.doubleValue());
                }

                request.setTransactionData(paymentMean.transactionData);
                request.setPaymentMeanLineNumber(paymentMean.lineNumber);
            } else {
                // With no refundable maximum, a negative sale is sent. The tip is added only when
                // the whole source amount is being returned.
                request.setTransactionType("NEGATIVE_SALE");
                BigDecimal amount = paymentMean.getNetAmountScaled().abs();
                BigDecimal tipAmount = paymentMean.getTipAmount().abs();
                request.setAmount((controller.isTotalSourceDocumentAmountReturned()? amount.add(tipAmount) : amount).doubleValue());
            }

            // The next electronic payment number is reserved before the request and used as its
            // transaction id.
            int eNumber = this.ePaymentNumberFactory.getNextEPaymentNumber();
            this.ePaymentNumberFactory.setLastEPaymentNumber(eNumber);
            // Omnichannel lines are sent as an advanced payment
            if (serviceTypeManager.hasOmnichannelLines(controller.getReturnDocument().getLines()))
                request.isAdvancedPayment = true;
            // The tender type, currency and authorization are copied from the payment mean.
            request.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
            request.setCurrencyISO(paymentMean.getCurrency().getIsoCode());
            request.setTransactionId(eNumber);
            request.setAuthoritzationId(paymentMean.authorizationId);

            // REFUND and NEGATIVE_SALE responses are processed in the payment gateway branch of
            // onExternalModuleResult.
            paymentGateway.transaction(this, this, request, returnDocument);
        } else {
            this.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
            this.controller.changeCurrentPaymentMeanToCash();
            this.paymentMeanViewer.refresh();
            this.updateMainMenuOptions();
        }
    }

    /**
     * Only payment mean id 1 can change currency. Other ids leave the selector closed.
     */
    public void showCurrencySelector() {
        DocumentPaymentMean currentPaymentMean = this.controller.getCurrentPaymentMean();
        if (currentPaymentMean != null && currentPaymentMean.paymentMeanId == 1)
            currencySelector.show();
    }

    /**
     * Launches GatewayPaymentActivity for an embedded gateway with the amount, transaction type
     * and original transaction data. The result goes to onGatewayPaymentResult.
     */
    private void execReturnAsPlugin(GatewayDevice device, DocumentPaymentMean documentPaymentMean) {
        if (documentPaymentMean == null)
            return;

        Intent i = new Intent(this, GatewayPaymentActivity.class);
        i.putExtra("paymentGateway", device == null ? "" : device.getModel());
        // The amount sent is the smaller of net plus tip and the remaining maximum, both as
        // absolute values. With no maximum, net plus tip is sent.
        if (existsMaxAmountToReturn(documentPaymentMean)) {
            BigDecimal netAmountToReturn = documentPaymentMean.getNetAmountScaled().add(documentPaymentMean.getTipAmount()).abs();
            BigDecimal maxAmountToReturn = documentPaymentMean.getMaxAmountToReturn().abs();
            if (netAmountToReturn.compareTo(maxAmountToReturn) > 0) {
                i.putExtra("netAmount", Math.abs(maxAmountToReturn.doubleValue()));
            } else {
                i.putExtra("netAmount", Math.abs(netAmountToReturn.doubleValue()));
            }
        } else {
            i.putExtra("netAmount", Math.abs(documentPaymentMean.getNetAmountScaled().add(documentPaymentMean.getTipAmount()).abs().doubleValue()));
        }
        // The plugin may edit the amount only when the return covers less than the whole source
        // amount.
        i.putExtra("editTotalAmount", !controller.isTotalSourceDocumentAmountReturned());
        // A payment flagged for a negative sale is sent as a Sale with isNegativeSale set. Any
        // other payment is sent as a Return.
        if (documentPaymentMean.executeNegativeSale) {
            i.putExtra("transactionType", TransactionType.Sale);
            i.putExtra("isNegativeSale", true);
        } else
            i.putExtra("transactionType", TransactionType.Return);
        i.putExtra("totalDocumentAmount", this.controller.getSourceDocumentNetAmount().doubleValue());
        i.putExtra("paymentMeanId", documentPaymentMean.paymentMeanId);
        i.putExtra("tenderType", documentPaymentMean.tenderType);
        i.putExtra("transactionId", documentPaymentMean.transactionId);
        i.putExtra("authorizationId", documentPaymentMean.authorizationId);
        i.putExtra("transactionData", documentPaymentMean.transactionData);
        i.putExtra("token", documentPaymentMean.token);
        // The plugin receives the next electronic payment number. onGatewayPaymentResult records
        // the number it returns.
        i.putExtra("ePaymentNumber", ePaymentNumberFactory.getNextEPaymentNumber());
        i.putExtra("documentId", controller.getReturnDocument().getHeader().getDocumentId().toString());
        i.putExtra("documentPosId", String.valueOf(controller.getSourceDocument().getHeader().getOriginOrPosId()));
        i.putExtra("lineNumber", documentPaymentMean.lineNumber);
        i.putExtra("serie", controller.getReturnDocument().getHeader().getSerie());
        i.putExtra("currencyId", documentPaymentMean.currencyId);
        i.putExtra("isPartialPaymentForbidden", false);

        startActivityForResult(i, result -> {
            onGatewayPaymentResult(result.getResultCode(), result.getData());
        });
    }

    /**
     * Handles the plugin's answer. A cancellation falls back to cash except on kiosk-type
     * licenses. A success locks the payment with the returned data and tries to continue
     * totalization.
     */
    private void onGatewayPaymentResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_CANCELED) {
            // Kiosk, R-kiosk and kiosk tablet licenses keep the gateway payment after a cancel.
            // Every other license switches it to cash.
            if (!configuration.isKioskLicense() && !configuration.isRKioskLicense() && !configuration.isKioskTabletLicense()) {
                controller.changeCurrentPaymentMeanToCash();
                paymentMeanViewer.refresh();
            }
            updateMainMenuOptions();
            return;
        }

        double amount = 0;
        String transactionNumber = "";
        String authorizationId = "";
        String token = "";
        String transactionData = "";

        if (intent != null) {
            amount = intent.getDoubleExtra("netAmount", 0);
            // The amount is stored as negative, so 25.0 from the plugin becomes -25.0.
            amount = amount > 0 ? -amount : amount;
            transactionNumber = intent.getStringExtra("transactionId");
            authorizationId = intent.getStringExtra("authorizationId");
            token = intent.getStringExtra("token");
            int eNumber = intent.getIntExtra("ePaymentNumber", 0);
            ePaymentNumberFactory.setLastEPaymentNumber(eNumber);
            transactionData = intent.getStringExtra("transactionData");
        }

        // Gateway receipts are loaded before the lock, so they are in place when the document is
        // refreshed.
        this.controller.loadGatewayReceipts();

        double tip = 0;
        // The tip is locked only when the whole source amount is being returned. Otherwise it is
        // 0.
        if (this.controller.isTotalSourceDocumentAmountReturned()) {
            tip = this.controller.getCurrentPaymentMean().getTipAmount().doubleValue();
        }
        this.controller.lockElectronicPaymentMean(transactionNumber, authorizationId, token, transactionData, amount, tip);
        this.refreshView();
        this.checkIfMustTotalize();
    }

    /**
     * A single configured CashDro is used directly. With several, the user chooses one in the
     * popup, and onCashdroSelected continues.
     */
    private void startCashdroTransaction(DocumentPaymentMean documentPaymentMean) {
        this.controller.setCurrentPaymentMean(documentPaymentMean);
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            this.showCashDroPaymentActivity(documentPaymentMean, configuration.getCashdroConfiguration().getList().get(0).deviceId);
        } else {
            this.showCashDroSelectionPopup();
        }
    }

    private void showCashDroSelectionPopup() {
        cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
        cashdroPopup.showCashdroPopup();
    }

    /**
     * The selection is ignored when no payment mean is current or no device was chosen.
     */
    @Override
    public void onCashdroSelected(CashdroDevice device) {
        if (this.controller.getCurrentPaymentMean() == null || device == null)
            return;
        this.showCashDroPaymentActivity(this.controller.getCurrentPaymentMean(), device.deviceId);
    }

    /**
     * The CashDro is asked to pay out net amount plus tip, with continue allowed. The result goes
     * to onCashDroPaymentResult.
     */
    private void showCashDroPaymentActivity(DocumentPaymentMean paymentMean, int deviceId) {
        BigDecimal amount = paymentMean.getNetAmount().add(paymentMean.getTipAmount());
        globalAuditManager.audit("RETURN - CASHDRO OPERATION", "Amount: " + DecimalUtils.getBigDecimalAsString(amount));
        Intent i = new Intent(this, CashdroPaymentActivity.class);
        i.putExtra("amountToPay", amount.doubleValue());
        i.putExtra("allowContinue", true);
        i.putExtra("deviceId", deviceId);

        startActivityForResult(i, result -> {
            onCashDroPaymentResult(result.getResultCode(), result.getData());
        });
    }

    /**
     * Locks the payment when the CashDro reports at least one payment summary. A negative pending
     * amount, a cancel or a result without extras shows CashDroPaymentNotAvailable.
     * returnButtonPressed is released in every case.
     */
    private void onCashDroPaymentResult(int resultCode, Intent intent) {

        if (resultCode == RESULT_OK && intent.getExtras() != null) {
            CashdroPaymentResponse cashdroResponse = (CashdroPaymentResponse) intent.getExtras().getSerializable("response");

            if (cashdroResponse != null && !cashdroResponse.getPaymentSummaryList().isEmpty()) {
                this.controller.lckCashDroPaymentMean(cashdroResponse.getPaymentSummaryList(), cashdroResponse.cashdroId);
                refreshView();
                this.checkIfMustTotalize();
            } else if (cashdroResponse != null && cashdroResponse.getAmountPendingToPay().compareTo(BigDecimal.ZERO) < 0) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
                globalAuditManager.audit("RETURN - CASHDRO EXCEPTION", MsgCloud.getMessage("CashDroPaymentNotAvailable"));
            }
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
            globalAuditManager.audit("RETURN - CASHDRO EXCEPTION", MsgCloud.getMessage("CashDroPaymentNotAvailable"));
        }

        this.returnButtonPressed = false;
    }

    /**
     * Voids the receivable created by the source credit payment. A null source document id does
     * nothing, and no callback follows.
     */
    private void startReceivableTransaction(DocumentPaymentMean paymentMean) {
        this.controller.setCurrentPaymentMean(paymentMean);
        this.voidReceivable(paymentMean.sourceDocumentIdOfReturn, paymentMean.sourceLineNumberOfReturn, paymentMean.getAmount());
    }

    private void voidReceivable(UUID docId, int lineNumber, BigDecimal amount) {
        if (docId != null) {
            this.controller.voidReceivable(docId, lineNumber, amount);
        }
    }

    /**
     * Runs on the UI thread. When nothing was voided, the receivable had already been collected,
     * so the payment becomes cash and the buttons are re-enabled. Any other result locks the
     * voided amount and tries to finish.
     */
    @Override
    public void onReceivableVoided(double expectedAmount, double voidedAmount) {
        runOnUiThread(() -> {
            if (voidedAmount == 0) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReceivableAlreadyCollected") + "\n" + MsgCloud.getMessage("PaymentMeanChangedToCash"));
                globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION FAILED", "Receivable already collected. Changed paymentMean to cash");
                canPressTotalButtons = true;
                controller.changeCurrentPaymentMeanToCashAndCollectedAmount();
                refreshView();
            } else {
                // A partial void warns that the rest goes to cash. For example, expecting 20 and
                // voiding 15 shows "15.00" as the pending part.
                if (expectedAmount == voidedAmount){
                    globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION OK", "Amount : " + DecimalUtils.getDoubleAsString(voidedAmount, 2, false));
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OnlyPending") + ":  " + DecimalUtils.getDoubleAsString(voidedAmount, 2, false) + "\n" + MsgCloud.getMessage("RestInCash"));
                    globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION OK", "Partially voided. " + DecimalUtils.getDoubleAsString(voidedAmount, 2, false) + " of " + DecimalUtils.getDoubleAsString(expectedAmount, 2, false));
                }
                // The locked amount is always negative. 15.0 is locked as -15.0, and -15.0 stays
                // as it is.
                if (voidedAmount < 0)
                    this.controller.lockReceivable(voidedAmount);
                else
                    this.controller.lockReceivable(-voidedAmount);
                refreshView();
                this.checkIfMustTotalize();
            }
        });
    }
    /**
     * Returns the amount to the loyalty card through the loyalty module. A random request id is
     * used, and the result arrives in onLoyaltyCardResult through onExternalModuleResult.
     */
    private void startLoyaltyCardTransaction(DocumentPaymentMean selectedPaymentMeanRef) {
        if(this.loyaltyModule != null) {
            this.controller.setCurrentPaymentMean(selectedPaymentMeanRef);
            UUID gatewayRequestCode = UUID.randomUUID();
            // The card comes from the payment's transaction data, or from its card number when
            // that data is null.
            String card = controller.getCurrentPaymentMean().transactionData;
            if (card == null)
                card = controller.getCurrentPaymentMean().cardNum;
            // A missing customer id is sent as 0.
            Integer customerId = this.controller.getReturnDocument().getHeader().customerId;
            if (customerId == null)
                customerId = 0;
            BigDecimal view = this.controller.getCurrentPaymentMean().getNetAmount();
            this.globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE", "card : " + card + " Amount to return : " + view.toString());
            // Without a fiscal printer, the series is "E", the shop id filled with zeros by
            // StringUtils.fillWithZeros, then the POS number. With a fiscal printer it is empty.
            String serie = fiscalPrinter == null? "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber: "";
            this.loyaltyModule.increaseCardBalance(this, this, gatewayRequestCode, card, customerId, view.doubleValue(), this.controller.getCurrentPaymentMean().paymentMeanId, null, serie, CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType), this.controller.getReturnDocument());
        } else {
            this.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExternalModuleNotInstalled"));
        }
    }
    /**
     * Handles only request code 3008. On success, the loyalty payment is locked. Inside the finish
     * chain, success and failure both continue executeExternalAPIOrFinish, so a loyalty error does
     * not stop totalization there; outside it, an error is shown.
     */
    private void onLoyaltyCardResult(int requestCode, boolean success, String errorMessage, String extraData) {
        if (requestCode == 3008) {
            if (success) {
                // When the module saves transaction ids, the returned XML is passed to
                // XMLBuilder.getDocumentResultFromXML.
                if (loyaltyModule.behavior.saveLoyaltyTxnId && extraData != null && !extraData.isEmpty()) {
                    XMLBuilder.getDocumentResultFromXML(extraData, loyaltyModule.apkId);
                }
                this.globalAuditManager.audit("LOYALTY - TRANSACTION OK", errorMessage);
                this.controller.lockLoyaltyPaymentMean();
                this.refreshView();
                // finalizingState is still PROCESSING_LOYALTY here, so the re-entered chain skips
                // loyalty and moves to the next step.
                if (finalizingState == PROCESSING_LOYALTY) {
                    executeExternalAPIOrFinish();
                    return;
                }
                this.checkIfMustTotalize();
            } else {
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
                }

                globalAuditManager.audit("LOYALTY - MODULE EXCEPTION", errorMessage);

                if (finalizingState == PROCESSING_LOYALTY) {
                    executeExternalAPIOrFinish();
                } else {
                    messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                }
            }
        }
    }
    /**
     * Refunds the payment amount to the given voucher card. onVoucherTransactionResult receives
     * the outcome.
     */
    public void startVoucherTransaction(DocumentPaymentMean selectedPaymentMeanRef, String cardNumber) {
        this.controller.setCurrentPaymentMean(selectedPaymentMeanRef);
        BigDecimal view = this.controller.getCurrentPaymentMean().getNetAmount().negate();
        this.globalAuditManager.audit("VOUCHER - INCREASE CARD BALANCE", "Card: " + cardNumber + " Amount to return: " + view);
        this.controller.refundVoucher(cardNumber);
    }

    /**
     * The payment is marked locked before asking the controller to reverse the voucher refund.
     */
    public void startVoucherReturnTransaction(DocumentPaymentMean selectedPaymentMeanRef, String cardNumber) {
        this.controller.setCurrentPaymentMean(selectedPaymentMeanRef);
        selectedPaymentMeanRef.isLocked = true;
        BigDecimal view = this.controller.getCurrentPaymentMean().getNetAmount();
        this.globalAuditManager.audit("VOUCHER - DECREASE CARD BALANCE", "card : " + cardNumber + "  Amount to nullify : " + view.toString());
        this.controller.nullifyRefundVoucher(cardNumber);
    }

    /**
     * Runs on the UI thread. A SPEND_AMOUNT result unlocks the voucher payment and any other
     * action locks it; success then refreshes and tries to finish. A failure shows the message, or
     * TransactionNotCompleted when it is empty.
     */
    @Override
    public void onVoucherTransactionResult(boolean success, String errorMessage, VoucherAction action) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            String message = errorMessage;
            if (success) {
                globalAuditManager.audit("VOUCHER - CARD BALANCE UPDATE OK", "");
                canPressTotalButtons = true;
                if (action == VoucherAction.SPEND_AMOUNT) {
                    controller.unlockVoucherPaymentMean();
                } else {
                    controller.lockVoucherPaymentMean();
                }
                refreshView();
                checkIfMustTotalize();
            } else {
                if (message == null || message.isEmpty()) {
                    message = MsgCloud.getMessage("TransactionNotCompleted");
                }
                globalAuditManager.audit("VOUCHER - EXCEPTION UPDATING BALANCE", message);
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
    }

    /**
     * Runs on the UI thread. On success the voucher payment is locked when isUnlocked is true and
     * unlocked otherwise, then the view refreshes and totalization is tried.
     */
    @Override
    public void onAdvancedPaymentReturnResult(boolean success, String errorMessage, boolean isUnlocked) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            String message = errorMessage;
            if (success) {
                globalAuditManager.audit("ADVANCED PAYMENT - CARD BALANCE UPDATE OK", "");
                canPressTotalButtons = true;
                if (isUnlocked) {
                    controller.lockVoucherPaymentMean();
                } else {
                    controller.unlockVoucherPaymentMean();
                }
                refreshView();
                checkIfMustTotalize();
            } else {
                if (message == null || message.isEmpty()) {
                    message = MsgCloud.getMessage("TransactionNotCompleted");
                }
                globalAuditManager.audit("ADVANCED PAYMENT - EXCEPTION UPDATING BALANCE", message);
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
    }

    /**
     * Runs on the UI thread. Only users with permission 112 may create the missing voucher. Others
     * see a warning whose id ends in the default branch.
     */
    @Override
    public void onCreateVoucherQuery(String voucher) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            if (user.hasPermission(112)) {
                messageBox.showQuery(MsgCloud.getMessage("VoucherNotExists"), MsgCloud.getMessage("WantToCreateNewVoucher") + " \n" + MsgCloud.getMessage("Voucher") + ": " + voucher, CREATE_VOUCHER_YES, MsgCloud.getMessage("Yes"), 1, CREATE_VOUCHER_NO, MsgCloud.getMessage("No"), 2);
            } else {
                messageBox.show(CREATE_VOUCHER_NO, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
            }
        });
    }

    /**
     * Completes the move saved in targetReturnAction with the chosen reason. The fields read here
     * were stored when the popup was opened.
     */
    @Override
    public void onReturnReasonSelected(ReturnReason returnReason) {
        switch (targetReturnAction) {
            case allLines:
                controller.returnAllLines(returnReason);
                break;
            case lines:
                controller.moveLines(sourceDocument, lineNumbers, returnReason);
                break;
            case units:
                controller.moveUnits(sourceDocument, documentLine, returnReason, serialNumbers, units);
                break;
            // The stored units are spread over the lines found by the barcode, and the lookup is
            // cleared. The case then reaches none, which only breaks.
            case returnLines:
                ReturnableLineUnitsByBarcode unitsToMove = this.returnedLineUnits.getUnitsToMove(BigDecimal.valueOf(this.units));

                for (Integer l : unitsToMove.getLineNumbers()) {
                    double units = (unitsToMove.get(l)).doubleValue();
                    this.controller.moveLineUnitsByNumber(this.controller.getSourceDocument(), l, returnReason, units);
                }

                this.returnedLineUnits.clear();
            case none:
                break;
        }
    }

    /**
     * A cancelled lines move is undone in the split viewer, which had already shown the lines as
     * moved. The other actions had not moved anything yet.
     */
    @Override
    public void onReturnReasonCancelled(String errorMessage) {
        if (errorMessage != null) {
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        }
        switch (this.targetReturnAction) {
            case lines:
                this.splitViewer.undoSelectedLinesMoved();
                break;
            case allLines:
            case returnLines:
            case units:
            case none:
                break;
        }
    }

    /**
     * For products tracked by batches, all serial numbers are copied and the requested units are
     * put on the first one before moving. Other products open SerialNumberActivity so the user
     * picks the serial numbers.
     */
    private void moveSerialNumberUnits() {
        if (controller.isProductUsingBatches(documentLine.productId)) {
            serialNumbers = new ArrayList<>();
            for (DocumentLineSerialNumber sn : documentLine.getLineSerialNumbers()) {
                DocumentLineSerialNumber serial = new DocumentLineSerialNumber();
                serial.assign(sn);
                serialNumbers.add(serial);
            }
            // An empty copy moves without setting units on any entry.
            if (!serialNumbers.isEmpty())
                serialNumbers.get(0).units = units;

            moveUnits();
        } else {
            selectLineSerialNumbers();
        }
    }

    /**
     * Passes the line, the units and the mode flags to SerialNumberActivity. A returned list
     * replaces serialNumbers, and the move runs only when targetReturnAction is units.
     */
    private void selectLineSerialNumbers() {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedLine", documentLine);
        bundle.putDouble("selectedUnits", units);
        bundle.putBoolean("isEditingBatchNumbers", controller.isProductUsingBatches(documentLine.productId));
        bundle.putBoolean("isReturnDocumentMode", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                DocumentLineSerialNumberList list = (DocumentLineSerialNumberList) result.getData().getSerializableExtra("serialNumbers");
                if (list != null)
                    serialNumbers = list.getList();
                if (targetReturnAction == ReturnAction.units)
                    moveUnits();
            }
            // The split viewer is reloaded after any result, including a cancel.
            onDocumentsChanged(sourceDocument, targetDocument);
        });
    }

    /**
     * Refreshes both viewers and then picks the menu mode from the current lock state.
     */
    private void refreshView() {
        this.documentViewer.refresh();
        this.paymentMeanViewer.refreshAll();
        this.updateMainMenuOptions();
    }

    /**
     * With any payment locked, only print and no-print are offered. Otherwise cancel is offered
     * too. The flag marks a stored target of document type id 6.
     */
    private void updateMainMenuOptions() {
        boolean isRefundDocument = this.targetDocument != null && this.targetDocument.getHeader().documentTypeId == 6;
        if (this.controller.existsLockedPaymentMeans()) {
            this.mainMenu.set_Print_NoPrint_Mode(isRefundDocument);
        } else {
            this.mainMenu.set_Cancel_Print_NoPrint_Mode(isRefundDocument);
        }
    }

    /**
     * Opens the configured cash drawer and records the opening in the drawer control and the cash
     * count. Nothing happens without a device or with a connection other than 7 or 6.
     */
    private void openCashDrawer() {
        CashDrawerDevice device = DevicesProvider.getCashDrawerDevice();
        if (device != null) {
            // Connection 7 drives the drawer directly, with a specific class for the TPS680 and
            // SUN9 models and the provider's drawer otherwise.
            if (device.connection == 7) {
                ICashDrawer cashDrawer;

                if (device.getModel().equals(ResourceGetter.CashDrawer.TPS680.name()))
                    cashDrawer = new TPS680CashDrawer(this);
                else if (device.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
                    cashDrawer = new SUN9CashDrawer();
                else
                    cashDrawer = DevicesProvider.getCashDrawer(this);

                // The opening is recorded only when the drawer reports it is initialized. A
                // ConnectionException skips both the record and the cash count rebuild.
                if (cashDrawer.isInitialized()) {
                    cashDrawer.openDrawer();

                    try {
                        Pos pos = configuration.getPos();
                        // The cash count POS id is used when it is non-zero, so cashCountPosId 2
                        // gives 2, while 0 falls back to posId, for example 5.
                        int currentPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                        daoCashdrawerControl.registerCashdrawerOpening(currentPosId, user.getSellerId(), false, daoCashType.getNextNumber(6, currentPosId), 7);
                        cashCountBuilder.execute();
                    } catch (ConnectionException e) {
                    }
                }
            } else if (device.connection == 6) {
                // Connection 6 opens the drawer through an initialized printer.
                PrinterManager printer = DevicesProvider.getPrinter(this);

                if (printer != null && printer.isInitialized) {
                    OpenCashDrawer.openCashDrawer(printer);
                    try {
                        Pos pos = configuration.getPos();
                        int currentPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                        daoCashdrawerControl.registerCashdrawerOpening(currentPosId, user.getSellerId(), false, daoCashType.getNextNumber(6, currentPosId), 7);
                        cashCountBuilder.execute();
                    } catch (ConnectionException e) {
                    }
                }
            }
        }
    }


    /**
     * Offers each activity result to the module handlers in order: payment gateway, fiscal
     * printer, loyalty, tax-free, document API, then hotel. The first handler that returns true
     * claims the result, and the rest are skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean moduleResult = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!moduleResult && fiscalPrinter != null)
            moduleResult = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);

        if (!moduleResult && this.loyaltyModule != null)
            moduleResult = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);

        if (!moduleResult && taxFreeController.isModuleActive()) {
            moduleResult = taxFreeController.checkResult(requestCode, resultCode, data, this);
        }

        // After a successful result claimed by the document API, an active hotel module receives
        // the return document, stamped with the current cash count number when it is positive.
        if (!moduleResult && configuration.getPos().isModuleActive(20)) {
            moduleResult = documentApiController.checkResult(requestCode, resultCode, data, this);
            if (resultCode == RESULT_OK && hotelApiController.isModuleActive() && moduleResult) {
                int cashCountNumber = CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType);
                if (cashCountNumber > 0)
                    controller.getReturnDocument().getHeader().z = cashCountNumber;
                hotelApiController.sendDocument(controller.getReturnDocument(), true, this);
            }
        }

        if (!moduleResult && hotelApiController.isModuleActive())
            hotelApiController.checkResult(requestCode, resultCode, data, this);
    }

    /**
     * Finishes a units move after serial number selection. It asks for a reason under the same
     * conditions as onUnitsClick; otherwise it reuses the line's stored reason or moves with no
     * reason.
     */
    private void moveUnits() {
        int targetDocumentTypeId = targetDocument.getHeader().documentTypeId;
        if ((targetDocumentTypeId == 3 ||
                targetDocumentTypeId == 4 ||
                targetDocumentTypeId == 6 ||
                targetDocumentTypeId == 28 ||
                targetDocumentTypeId == 51 ||
                targetDocumentTypeId == 52) && !returnReasonsPopup.isEmpty() && (this.documentLine.movedUnits == 0 || controller.isReturnedUnitsOnTarget())) {
            returnReasonsPopup.show();
        } else if (this.documentLine.movedUnits > 0 && !controller.isReturnedUnitsOnTarget())
            controller.moveUnits(sourceDocument, documentLine, controller.getReturnReason(documentLine.returnReasonId), serialNumbers);
        else
            controller.moveUnits(sourceDocument, documentLine, null, serialNumbers);
    }

    /**
     * Routes module results by module type: 1000 payment gateway, 1001 fiscal printer, 1002
     * loyalty.
     */
    @Override
    public void onExternalModuleResult(ExternalModule module, int actionCode, int resultCode, boolean success, Object resultData, String errorMessage, GuiceActivity activity) {
        if (module.moduleType == 1000) { // payment gateway
            TransactionResponse transactionResponse;
            // A missing result becomes an empty TransactionResponse, so the receipt processor and
            // error title calls below always have an object.
            transactionResponse = resultData == null? new TransactionResponse() : (TransactionResponse) resultData;
            this.paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

            if (success) {
                // Only REFUND and NEGATIVE_SALE responses are accepted. Any other transaction type
                // is audited as a failure and the payment falls back to cash.
                if (transactionResponse.getTransactionType().equals("REFUND") || transactionResponse.getTransactionType().equals("NEGATIVE_SALE")) {
                    this.processRefundGatewayResponse(transactionResponse);

                    String receiptAmount = DecimalUtils.getDoubleAsString(transactionResponse.getAmount(), 2, false);
                    globalAuditManager.audit("RETURN - GATEWAY TRANSACTION OK", "Amount: " + receiptAmount);
                    messageBox.show(FINISH_PAYMENT_GATEWAY_TRANSACTION, "", MsgCloud.getMessage("TransactionSuccessfully"), false);
                } else { // Unexpected transaction type.
                    globalAuditManager.audit("RETURN - GATEWAY TRANSACTION FAILED", "Response has erroneous transaction response");
                    this.controller.changeCurrentPaymentMeanToCash();
                    this.refreshView();
                }
            } else {
                // A failed gateway refund shows the response's error title when there is one, and
                // the payment becomes cash. Dismissing the box with id PRINT_RECEIPT_FAILED prints
                // the failure receipt if one exists.
                globalAuditManager.audit("RETURN - GATEWAY TRANSACTION FAILED", errorMessage);
                messageBox.show(PRINT_RECEIPT_FAILED, !transactionResponse.getErrorMessageTitle().isEmpty() ? transactionResponse.getErrorMessageTitle() : MsgCloud.getMessage("Warning"), errorMessage != null ? errorMessage : MsgCloud.getMessage("UnknownError"));
                this.controller.changeCurrentPaymentMeanToCash();
                this.refreshView();
            }

        } else if (module.moduleType == 1001) { // fiscal printer
            // Fiscal printer actions: 1017 void sale, 1031 document validation, 1020 audit. 1011
            // only shows its error.
            switch (actionCode) {
                case 1017: // void sale
                    if (success) {
                        this.fiscalPrinterSaleResult = (FiscalPrinterSaleResult) resultData;
                        // A void result with a fiscal receipt has that receipt built into the
                        // return document.
                        if (this.fiscalPrinterSaleResult != null) {
                            if (this.fiscalPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt receipt = XMLBuilder.getDocumentReceiptFromXML(this.fiscalPrinterSaleResult.fiscalReceipt);
                                this.fiscalPrinter.buildReceipt(controller.getReturnDocument(), receipt);
                            }
                            // When the fiscal printer audits, totalization is finalized later, in
                            // the 1020 case, once the audit with action 190 is saved. The typed
                            // return reason is the audit information.
                            if (fiscalPrinter.behavior.canAudit) {
                                ActionAudit actionAudit = this.auditManager.getNewActionAudit(190);
                                actionAudit.saleId = this.controller.getReturnDocument().getHeader().getDocumentId();
                                actionAudit.information = this.returnReason;
                                fiscalPrinter.audit(this, this, actionAudit, false);
                            } else {
                                // Without auditing, totalization is finalized here with the void
                                // result and the print flag.
                                String audit = "Serie-Number :" + this.fiscalPrinterSaleResult.getSerie() + "-" + this.fiscalPrinterSaleResult.number + "ControlCode: " + this.fiscalPrinterSaleResult.controlCode;
                                this.globalAuditManager.audit("RETURN - FISCAL MODULE OK", audit);
                                this.controller.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, this.mustPrintDocument);
                            }
                        } else {
                            // A success without a result, or a failure, offers a retry. The cancel
                            // button reads Continue when a credit card payment mean exists; the
                            // CANCEL_SEND_REFUND_TO_FISCAL_API branch then totalizes anyway.
                            globalAuditManager.audit("RETURN - FISCAL MODULE EXCEPTION", "Module Result not received. Ask for Retry");
                            messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), MsgCloud.getMessage("ResultNotReceived"), CANCEL_SEND_REFUND_TO_FISCAL_API, controller.hasCreditCardPaymentMean() ? MsgCloud.getMessage("Continue") : MsgCloud.getMessage("Cancel"), 2, RETRY_SEND_REFUND_TO_FISCAL_API, MsgCloud.getMessage("Retry"), 1, false);
                        }

                    } else {
                        globalAuditManager.audit("RETURN - FISCAL MODULE EXCEPTION", errorMessage + " . Ask for Retry");
                        messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), errorMessage, CANCEL_SEND_REFUND_TO_FISCAL_API, controller.hasCreditCardPaymentMean() ? MsgCloud.getMessage("Continue") : MsgCloud.getMessage("Cancel"), 2, RETRY_SEND_REFUND_TO_FISCAL_API, MsgCloud.getMessage("Retry"), 1, false);
                    }

                    break;
                // The split viewer is refreshed after validation. A failure shows a box whose id
                // closes the activity as cancelled.
                case 1031: // document validation
                    this.splitViewer.refresh();
                    if (!success)
                        messageBox.show(FISCAL_API_VALIDATION_FAILED, MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    break;
                // The audit is saved with the returned ballot id, and only the return audit action
                // 190 triggers finalization.
                case 1020: // audit
                    if (success) {
                        ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                        String validationBallotId = (String) resultData;
                        auditManager.saveActionAudit(actionAudit, validationBallotId);
                        if (actionAudit.actionId == 190)
                            controller.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, mustPrintDocument);
                    }
                    break;
                case 1011:
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                default:
                    break;

            }
        } else if (module.moduleType == 1002) { // loyalty
            // Loyalty results carry document XML only inside a LoyaltyBalanceToUpdate. Otherwise
            // an empty string is passed on.
            String documentXML = "";
            if (resultData instanceof LoyaltyBalanceToUpdate)
                documentXML = ((LoyaltyBalanceToUpdate) resultData).documentXML;

            this.onLoyaltyCardResult(actionCode, success, errorMessage, documentXML);
        }
    }


    /**
     * Every path ends in a RESULT_OK close, either directly or through the TAX_FREE_RECEIPT box.
     * On success the voided tax-free data is saved on the source document first.
     */
    @Override
    public void onTaxFreeVoided(DocumentTaxFree taxFree, boolean success, String errorMessage) {
        if (success) {
            this.controller.getSourceDocument().setTaxFree(taxFree);
            this.controller.saveTaxFree(this.controller.getSourceDocument());
            this.globalAuditManager.audit("VOID SALE - TAX FREE END", "Result SUCCESS", this.controller.getSourceDocument());
            this.closeAndSendResult(RESULT_OK);
        } else {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                this.globalAuditManager.audit("VOID SALE - TAX FREE ERROR", errorMessage);
                this.messageBox.show(TAX_FREE_RECEIPT, MsgCloud.getMessage("ExternalModuleError"), errorMessage);
            } else {
                this.closeAndSendResult(RESULT_OK);
            }
        }

        // The guards are released after any tax-free result.
        this.isTotalizing = false;
        this.canPressTotalButtons = true;
    }

    /**
     * Prints the return document and records the print. It returns false after showing a retry
     * query when the print job fails.
     */
    private boolean printDocument() {
        // Menu item 32 stays disabled until onPrintFinished re-enables it.
        this.mainMenu.setItemEnabled(32, false);
        PrintResult result;
        int copies = this.configuration.getNumberOfCopies(this.controller.getReturnDocument().getHeader());
        // A replacing document from the fiscal printer takes priority over everything else, and
        // copies are then ignored.
        if (this.fiscalPrinterSaleResult != null && this.fiscalPrinterSaleResult.existsReplacingDocumentToPrint()) {
            result = PrintManagement.printRawDocument(this.fiscalPrinterSaleResult.replacingDocumentToPrint, this, configuration.getDefaultPrinter());
        } else if (copies > 0) {
            // Copies are printed one by one, with copyToPrint set before each. Printing stops
            // after the first failure: with 3 copies and a failed second copy, the third is
            // skipped.
            result = null;

            for (int i = 1; i <= copies; ++i) {
                if (result == null || result.isPrintJobOK()) {
                    this.controller.getReturnDocument().copyToPrint = i;
                    if (this.controller.getReturnDocument().getHeader().hasTicketToPrint()) {
                        result = PrintManagement.printRawDocument(this.controller.getReturnDocument().getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                    } else {
                        result = PrintManagement.printDocument(this, this.controller.getReturnDocument(), this.configuration, true);
                    }
                }
            }
        } else if (this.controller.getReturnDocument().getHeader().hasTicketToPrint()) {
            // With no copies configured, a stored raw ticket is preferred over rendering the
            // document.
            result = PrintManagement.printRawDocument(this.controller.getReturnDocument().getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
        } else
            result = PrintManagement.printDocument(this, this.controller.getReturnDocument(), this.configuration, false);

        // A fiscal printer that audits records the failed print as action 150 before the retry
        // query appears.
        if (!result.isPrintJobOK()) {
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = this.auditManager.getNewActionAudit(150); //AUDIT sale not printed
                this.fiscalPrinter.audit(this, this, actionAudit, false);
            }
            messageBox.showQuery(MsgCloud.getMessage("Warning"), result.getErrorMessage(), CANCEL_PRINT_VOID, MsgCloud.getMessage("Cancel"), 2, RETRY_PRINT_VOID, MsgCloud.getMessage("Retry"), 1, false);
            return false;
        }
        // The print count is saved against the cash count POS id, or the POS id when that is 0.
        this.controller.getReturnDocument().getHeader().printCount = 1;
        Pos pos = this.configuration.getPos();
        int currentPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
        this.controller.updatePrintCount(this.controller.getReturnDocument().getHeader(), currentPosId);
        // Clearing the fiscal result stops a later print from reprinting its replacing document.
        this.fiscalPrinterSaleResult = null;
        return true;
    }

    /**
     * Runs on the UI thread. Connection, paper and other errors are shown as warnings, and menu
     * item 32 is re-enabled whatever the status.
     */
    @Override
    public void onPrintFinished(PrintResult result) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            switch (result.getPrintStatus()) {
                case CONNECTION_FAILED:
                    DocumentReturnActivity.this.messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                case NO_PAPER:
                    DocumentReturnActivity.this.messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                case ERROR:
                    DocumentReturnActivity.this.messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                default:
                    break;
            }
            DocumentReturnActivity.this.mainMenu.setItemEnabled(32, true);

        });
    }

    /**
     * Locks the refunded gateway payment with the response data and attaches its receipt lines to
     * the return document's last payment line. A payment that is still unlocked reopens the
     * payment popup.
     */
    private void processRefundGatewayResponse(TransactionResponse transactionResponse) {
        double amount = transactionResponse.getAmount();
        amount = amount > 0 ? -amount : amount;
        // A new electronic payment number is reserved and recorded for each accepted refund.
        int transactionNumber = ePaymentNumberFactory.getNextEPaymentNumber(); //Get New Transaction Number.
        ePaymentNumberFactory.setLastEPaymentNumber(transactionNumber);
        //We pass the receipts first. Then, it is updated to the payment mean line.
        paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);
        // The customer receipt is preferred for the payment line, and the merchant receipt is used
        // only when there is no customer receipt.
        if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getReturnDocument().getHeader().getDocumentId(), controller.getReturnDocument().getPaymentMeans().getLastLine());
        } else if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {

            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getReturnDocument().getHeader().getDocumentId(), controller.getReturnDocument().getPaymentMeans().getLastLine());
        }

        // The tip is locked only when the whole source amount is returned.
        double tip = 0;
        if (controller.isTotalSourceDocumentAmountReturned()) {
            tip = controller.getCurrentPaymentMean().getTipAmount().doubleValue();
        }
        // Receipts are loaded before the lock. The lock gets an empty transaction number, a
        // negative amount (for example -30.0 from 30.0) and the response's authorization and
        // transaction data.
        this.controller.loadGatewayReceipts();

        // The transaction number is passed empty.
        this.controller.lockElectronicPaymentMean("", transactionResponse.getAuthorizationId(), "", transactionResponse.getTransactionData(), amount, tip);

        // The payment viewer is rebound to the return document, not just refreshed, so any new
        // lines appear.
        this.documentViewer.refresh();
        this.paymentMeanViewer.setDatasource(this.controller.getReturnDocument(), true);

        // After a gateway refund, only the print and no-print actions remain.
        this.mainMenu.set_Print_NoPrint_Mode(this.targetDocument != null && this.targetDocument.getHeader().documentTypeId == 6);

        // When there is a pending partial payment, it is loaded in this step until it is generated or cancelled.
        if (controller.getCurrentPaymentMean() != null && !controller.getCurrentPaymentMean().isLocked) {
            // A still-unlocked current payment, for example the rest of a partial refund, reopens
            // the payment mean choice.
            this.onPaymentMeanClick(controller.getCurrentPaymentMean());
        }
    }

    /**
     * The merchant receipt prints first and then the customer receipt is offered. With no
     * receipts, totalization continues.
     */
    private void startToPrintPaymentGatewayReceipts() {
        if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            this.printMerchantReceipt();
        } else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);

        } else {
            checkIfMustTotalize();
        }
    }

    /**
     * Prints the merchant receipt after a 500 ms delay, as an image when graphic mode is on and
     * the printer is not a property library printer, otherwise as raw bytes. A failure offers a
     * retry; success offers the customer receipt or continues totalization.
     */
    private void printMerchantReceipt() {
        this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {

            PrintResult result;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                result = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
            } else {
                byte[] generatedMerchantReceipt = paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt();
                result = PrintManagement.printRawDocument(generatedMerchantReceipt, this, configuration.getDefaultPrinter());
            }

            if (!result.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + result.getErrorMessage(), CANCEL_PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            } else {
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    this.checkIfMustTotalize();
                }
            }

            this.hideProgressDialog();
        }, 500);
    }

    /**
     * Parses and prints the customer receipt after a 500 ms delay. Success continues totalization,
     * and a failure offers a retry whose cancel also continues.
     */
    private void printCustomerReceipt() {
        this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            PrintResult result;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
                result = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
            } else {
                byte[] generatedReceipt = paymentGatewayReceiptProcessor.getGeneratedReceipt();
                result = PrintManagement.printRawDocument(generatedReceipt, this, configuration.getDefaultPrinter());
            }

            if (!result.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + result.getErrorMessage(), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            } else {

                this.checkIfMustTotalize();
            }

            this.hideProgressDialog();
        }, 500);
    }

    /**
     * Prints the failed transaction receipt after a 500 ms delay. A failure offers another try,
     * and cancel ends in the default branch.
     */
    private void printReceiptFailed() {
        this.showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseReceiptFailed();
            byte[] generatedReceipt = paymentGatewayReceiptProcessor.getGeneratedReceipt();
            PrintResult result = PrintManagement.printRawDocument(generatedReceipt, this, configuration.getDefaultPrinter());

            if (!result.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + result.getErrorMessage(), CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"), 2, PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Print"), 1, false);
            }

            this.hideProgressDialog();
        }, 500);
    }

    /**
     * Asks for a typed return reason before totalization. The buttons are re-enabled whatever the
     * answer; only a non-empty reason is stored and starts totalization.
     */
    private void askForReturnReason(boolean printDocument) {
        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale)
            mustPrintDocument = false;
        else
            mustPrintDocument = printDocument;
        // A fiscal printer that prints the sale itself turns off local printing, as in
        // startTotalization.
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("EnterReturnReason"));
        startActivityForResult(intent, result -> {

            canPressTotalButtons = true;
            if (result.getData() != null) {
                String extraString = result.getData().getStringExtra("value");
                if (extraString != null && !extraString.isEmpty()) {
                    returnReason = extraString;
                    startTotalization(mustPrintDocument);
                }
            }
        });
    }

    /**
     * Every key-down is consumed and passed to keyboardHelper as a character, so scanners and
     * keyboards reach OnKeyboardReaded and not the views. Other key actions go to the default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            keyboardHelper.addChar((char) keyEvent.getUnicodeChar());
            return true;
        } else
            return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Handles a full string from the keyboard reader. Voucher reading takes priority. Otherwise,
     * on a retail license and only while no save, totalization or popup is active, the string is a
     * barcode or an RFID code.
     */
    @Override
    public void OnKeyboardReaded(byte[] data, String value) {
        if (value != null && this.isReadingVoucher) {
            this.isReadingVoucher = false;
            this.canPressTotalButtons = true;
            this.waitForLoyaltyCardDialog.hide();
            this.startVoucherTransaction(this.controller.getCurrentPaymentMean(), value);
        } else if (value != null && this.configuration.isRetailLicense() && isAbleToReadCodes()) {
            if (value.length() < 24) { // shorter than an RFID code: barcode
                // A 13-character barcode goes here, while a 24-character code goes to the RFID
                // branch.
                this.returnedLineUnits = this.controller.returnLinesByBarcode(value);
                double units = this.returnedLineUnits.getUnits().doubleValue();
                // More than one unit asks how many to return. A single unit with reasons opens the
                // reason popup, and otherwise the first matching line moves at once.
                if (units > 1) {
                    this.units = units;
                    this.askForUnits();
                } else if (!this.returnReasonsPopup.isEmpty()) {
                    this.units = units;
                    this.targetReturnAction = ReturnAction.returnLines;
                    this.returnReasonsPopup.show();
                } else {
                    if (!this.returnedLineUnits.getLineNumbers().isEmpty()){
                        this.controller.moveLineUnitsByNumber(this.controller.getSourceDocument(), this.returnedLineUnits.getLineNumbers().get(0), null, units);
                    }
                    this.returnedLineUnits.clear();
                }
            } else {
                // RFID codes are matched to line numbers and moved in the split viewer. If the
                // viewer moves nothing, it is reloaded instead.
                List<Integer> lineNumbers = this.controller.returnLinesByRFID(value);
                if (!this.splitViewer.moveLinesByNumber(lineNumbers, true)) {
                    this.onDocumentsChanged(sourceDocument, targetDocument);
                }
            }
        }
    }

    /**
     * Codes are read only when no save or totalization is running and no message box, reason,
     * payment mean or CashDro popup is shown.
     */
    private boolean isAbleToReadCodes() {
        return !isSaving && !isTotalizing && !messageBox.isShown() && !returnReasonsPopup.isShown() && !paymentMeanPopup.isShown() && !cashdroPopup.isShown();
    }

    /**
     * Renders the return document as an image 512 wide and emails it. The subject is "Return: "
     * plus the shop name and the document number, and the file name is that number plus ".jpg",
     * for example "R1-57.jpg".
     */
    public void sendEmail(String eMail) {
        Document returnDocument = controller.getReturnDocument();
        String serie = returnDocument.getHeader().getSerie() == null ? "" : returnDocument.getHeader().getSerie() + "-";
        String documentId = serie + returnDocument.getHeader().number;
        this.dataProvider.setIDataProviderImageProvider(new ImageProvider());
        this.dataProvider.extractDataFromDocument(returnDocument, true, false);

        DocumentGenerator docGen = new DocumentGenerator(this);
        String subject =  MsgCloud.getMessage("Return") + ": " + configuration.getShop().getName() + " " + documentId;
        String fileName = documentId + ".jpg";
        byte[] receipt = ImageUtil.bitmapToByteArray(docGen.generateDocument(dataProvider, 512));

        this.eMailService.sendEmail(eMail, subject, fileName, receipt);
    }

    /**
     * Runs on the UI thread and reacts only to a lost connection, by hiding progress and warning
     * that the server is unreachable.
     */
    @Override
    public void onConnectionStatusChanged(boolean connected, boolean connectedChanged) {
        DocumentReturnActivity.this.runOnUiThread(() -> {
            if (!connected) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable"));
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The invoice printer callback is the close path for the case onDocumentTotalized leaves open.
     */
    @Override
    public void onInvoicePrintFinished() {
        this.close();
    }

    /**
     * Voids any tax-free receipt of the source first; onTaxFreeVoided then closes the activity.
     * Without tax-free lines, it closes with RESULT_OK and releases the guards.
     */
    private void close() {

        if (this.taxFreeController.isModuleActive() && !this.controller.getSourceDocument().getTaxFree().getTaxFreeReceiptLines().isEmpty()) {
            this.taxFreeController.voidTaxFree(this.documentId, this);
        } else {
            this.closeAndSendResult(RESULT_OK);
            this.isTotalizing = false;
            this.canPressTotalButtons = true;
        }
    }

    /**
     * Continues the finish chain after the document API answers. A void failure is only shown,
     * while a send failure also resets the guards through onException.
     */
    @Override
    public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {
        if (behaviorType == DocumentAPI.BehaviorType.VoidDocument) {
            // With the hotel module active, nothing more happens here. The hotel send is done in
            // onActivityResult after the document API result.
            if (success) {
                if (hotelApiController.isModuleActive())
                    return; //Nothing we do when finish void because we send doc in other step
                else {
                    // After a successful void, the French fiscal printer path asks for a reason
                    // with local printing turned off.
                    boolean isFiscalPrinterUsed = configuration.isFrance() && fiscalPrinter != null;
                    if (isFiscalPrinterUsed) {
                        askForReturnReason(false);
                    } else {
                        startTotalization(mustPrintDocument);
                    }

                }
            }
            else
                showException(new Exception(errorMessage));
        } else if (behaviorType == DocumentAPI.BehaviorType.SendDocument) {
            // After a successful send, the chain continues with the current print choice.
            if (success) {
                boolean isFiscalPrinterUsed = configuration.isFrance() && fiscalPrinter != null;
                if (isFiscalPrinterUsed) {
                    askForReturnReason(mustPrintDocument);
                } else {
                    startTotalization(mustPrintDocument);
                }
            }
            else
                onException(new Exception(errorMessage));
        }
    }

    /**
     * RFID tags read by the CheckPoint reader move the matching lines, but only on a retail
     * license and while codes can be read. Tags read during totalization are audited and ignored.
     */
    @Override
    public void onCheckPointTagRead(List<String> list) {
        if (this.isTotalizing) {
            this.globalAuditManager.audit("RETURN - EVENT DISCARDED", "Searching for Tag after total click");
        } else {
            if (this.configuration.isRetailLicense() && isAbleToReadCodes()) {
                List<Integer> lineNumbers = this.controller.returnLinesByRFID(list);
                if (!this.splitViewer.moveLinesByNumber(lineNumbers, true)) {
                    this.onDocumentsChanged(sourceDocument, targetDocument);
                }
            }
        }
    }

}
