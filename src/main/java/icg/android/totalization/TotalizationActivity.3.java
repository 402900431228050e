package icg.android.totalization;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ItosGenericNFCReader;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.lite.LiteMessageBox;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.android.totalization.riskInfoPopup.RiskInfoPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.LargeIntentData;
import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Serves as the listener for most popups, services and controllers it creates or receives, so each
 * registration in onCreate points callbacks back here.
 */
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener,
        OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
        OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
        OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener,
        DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    @Inject
    TotalController controller;

    private TotalOptionsPopup totalOptionsPopup;

    public TotalizationFrame frame;
    private InfoPopup infoPopup;
    private PaymentMeanPopup paymentMeanPopup;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;

    private NumericKeyboard keyboard;
    private OfferReportFrame offerReportFrame;
    private DocumentTypePopup documentTypePopup;

    private KeyboardPopup keyboardPopup;
    private DiscountReasonsPopup discountReasonsPopup;
    private DocumentViewer documentViewer;
    private KitchenErrorPopup kitchenScreenErrorPopup;
    private KitchenErrorPopup kitchenPrintErrorPopup;
    private MainMenuTotalization mainMenu;
    private CurrencySelector currencySelector;
    private OptionsPopup loyaltyCardTypesPopup, advancedPaymentsPopup, loyaltyCardsPopup;

    private CashdroPopup cashdroPopup;

    public MessageBox messageBox;
    private LiteMessageBox liteMessageBox;

    private LayoutHelperTotalization layoutHelper;

    @Inject
    DaoTax daoTax;

    @Inject
    EPaymentNumberFactory epaymentNumberFactory;

    @Inject
    EMailService eMailService;

    @Inject
    DisplayManager displayManager;

    @Inject
    public LoyaltyModuleController loyaltyModuleController;

    @Inject
    ProductSearch productSearch;

    private SelectorController selectorController;

    private CashDroDisplayBar cashDroDisplayBar;

    public LoyaltyModule loyaltyModule;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
    private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;

    private LoyaltyCardInfoPopup loyaltyCardInfoPopup;

    @Inject
    HotelApiController hotelApiController;

    private FiscalPrinter fiscalPrinter;
    private TaxFree taxFree;

    private boolean isPayingWithCashdro;
    public boolean isPayingWithGateway;

    public boolean isMixAndMatchApplied;

    @Inject
    MixAndMatchERP mixAndMatchERP;

    private boolean isBrokenSale;
    private int brokenCashdroId;
    private long brokenTransactionId;
    private int paymentGatewayPaymentMeanId;

    private SalesService salesService;
    private boolean isFastTotal;
    private int fastTotalPaymentMeanId;
    private boolean forzeTicket;
    private boolean forzeInvoice;
    private boolean forzeDeliveryNote;
    private boolean forzeSaleOrder;
    private boolean forzeElectronicInvoice;
    private boolean forzeContingencyInvoice;
    private boolean forzeServicesAndGoodsTicket;
    private boolean forzeSelfDeliveryTicket;
    private boolean isOnlyCash;
    private boolean isTotalizingFromRoomActivity;

    @Inject
    PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor;

    private CustomImageFrame customImageFrame;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    private boolean paymentMeanChangedAfterDocumentLoaded;

    @Inject
    public DocumentApiController documentApiController;

    public GiftSelectionManager giftSelectionManager;

    @Inject
    HubConfigLoader hubConfigLoader;

    private HubServiceWeb hubService;

    private HIDReader hidReader;

    public boolean openCustomerSelectionOnEnter;
    private boolean mustCheckHotelApi;
    private ModalBackground modalBackground;
    private boolean mustCallTaxFreeBeforeTotalization;
    private boolean isInvoicingDeliveryNotes;

    private boolean reactivarCancel, reactivarNoPrint, reactivarPrint;
    private boolean canCancel;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
    private boolean collectCashdroInBackground;

    private LanguageSelectionPopup languageSelectionPopup;
    private RiskInfoPopup riskInfoPopup;
    private RelativeLayout layout;
    private KeyboardHelper keyboardHelper;
    private LoyaltyCard docActivityLoyaltyCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideProgressDialogOnPause = false;

        setContentView(R.layout.totalization);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        // Small vertical screens get 220 scaled units per item, others 200.
        mainMenu.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isSmallVertical(configuration) ? 220 : 200));
        mainMenu.isConnectionIconVisible = true;

        mainMenu.setOnMenuSelectedListener(this);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        hideKeyboard();

        documentViewer = findViewById(R.id.documentViewer);

        // Parts are added one after another. The country ISO code goes to both the design and the
        // viewer, so the two agree.
        DocumentDesign documentDesign = new DocumentDesign();

        documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
        documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();

        // The footer part is added only for these three countries. It is added before the gateway
        // receipt part, so the receipt stays the last part added.
        if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras())
            documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

        documentViewer.setDocumentDesign(documentDesign);
        documentViewer.setTouchIconVisible(true);
        documentViewer.setOnDocumentViewerListener(this);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.AMOUNT);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        infoPopup = findViewById(R.id.infoPopup);

        totalOptionsPopup = findViewById(R.id.totaOptionsPopup);
        totalOptionsPopup.setConfiguration(configuration);
        totalOptionsPopup.setUser(user);
        totalOptionsPopup.setPaymentGatewayUtils(paymentGatewayUtils);
        totalOptionsPopup.hide();
        totalOptionsPopup.setOnMenuSelectedListener(this);

        languageSelectionPopup = findViewById(R.id.optionsPopup);
        languageSelectionPopup.setOnOptionsPopupListener(this);
        languageSelectionPopup.hide();

        layout = findViewById(R.id.layout);

        frame = findViewById(R.id.totalizationFrame);
        frame.setActivity(this);
        frame.setConfiguration(configuration);
        frame.setDocumentApiController(documentApiController);

        offerReportFrame = findViewById(R.id.reportFrame);
        offerReportFrame.setOnOfferReportFrameListener(this);
        offerReportFrame.hide();

        paymentMeanPopup = findViewById(R.id.paymentMeanPopup);
        // The payment mean popup reports to the frame, not the activity, so the frame must already
        // be found and wired above.
        paymentMeanPopup.setOnPaymentMeanPopupListener(frame);
        paymentMeanPopup.setPaymentGatewayUtils(paymentGatewayUtils);
        paymentMeanPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        liteMessageBox = findViewById(R.id.liteMessageBox);
        liteMessageBox.setOnMessageBoxEventListener(this);

        currencySelector = findViewById(R.id.currencySelector);
        currencySelector.setOnCurrencySelectorListener(this);
        currencySelector.hide();
        // Hidden first and then loaded, so loading does not make it visible.
        currencySelector.load();

        discountReasonsPopup = findViewById(R.id.discountReasonsPopup);
        discountReasonsPopup.setOnDiscountReasonsPopupListener(this);
        discountReasonsPopup.hide();

        kitchenScreenErrorPopup = findViewById(R.id.kitchenScreenErrorPopup);
        kitchenScreenErrorPopup.setOnKitchenPrinterErrorPopupListener(this);
        kitchenScreenErrorPopup.hide();

        kitchenPrintErrorPopup = findViewById(R.id.kitchenPrintErrorPopup);
        kitchenPrintErrorPopup.setOnKitchenPrinterErrorPopupListener(this);
        kitchenPrintErrorPopup.hide();

        cashdroPopup = findViewById(R.id.cashdroPopup);
        cashdroPopup.setOnCashdroPopupListener(this);
        // Needs the root layout, which is looked up further up in this method.
        cashdroPopup.addBackgroundCashdroPopup(layout);
        cashdroPopup.hideCashdroPopup();

        documentTypePopup = findViewById(R.id.documentTypePopup);
        documentTypePopup.setOnOptionsPopupListener(this);
        documentTypePopup.hide();

        loyaltyCardTypesPopup = findViewById(R.id.loyaltyCardTypesPopup);
        loyaltyCardTypesPopup.centerInScreen();
        loyaltyCardTypesPopup.setTitle(MsgCloud.getMessage("CardType"));
        loyaltyCardTypesPopup.setOnOptionsPopupListener(this);
        loyaltyCardTypesPopup.hide();

        advancedPaymentsPopup = findViewById(R.id.advancedPaymentsPopup);
        advancedPaymentsPopup.centerInScreen();
        advancedPaymentsPopup.setTitle(MsgCloud.getMessage("AdvancedPayments"));
        advancedPaymentsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
        advancedPaymentsPopup.setOnOptionsPopupListener(this);
        advancedPaymentsPopup.hide();

        loyaltyCardsPopup = findViewById(R.id.loyaltyCardsPopup);
        loyaltyCardsPopup.centerInScreen();
        loyaltyCardsPopup.setTitle(MsgCloud.getMessage("Cards"));
        loyaltyCardsPopup.setOnOptionsPopupListener(this);
        loyaltyCardsPopup.hide();

        waitForLoyaltyCardDialog = findViewById(R.id.waitActionDialog);
        waitForLoyaltyCardDialog.setOnClickListener(this);
        waitForLoyaltyCardDialog.setOnCardInputWaitDialogListener(this);
        waitForLoyaltyCardDialog.hide();

        loyaltyCardInputDialog = findViewById(R.id.loyaltyCardInputDialogPopup);
        loyaltyCardInputDialog.setOnCardInputWaitDialogListener(this);
        loyaltyCardInputDialog.hide();

        loyaltyCardInfoPopup = findViewById(R.id.loyaltyCardInfoPopup);
        loyaltyCardInfoPopup.setListener(this);
        loyaltyCardInfoPopup.hide();

        loyaltyCardInfoDialog = findViewById(R.id.loyaltyCardInfoDialog);
        loyaltyCardInfoDialog.setOnLoyaltyCardInfoDialogListener(this);
        loyaltyCardInfoDialog.hide();

        cateringCustomerFieldsDialog = findViewById(R.id.cateringCustomerFieldsDialog);
        cateringCustomerFieldsDialog.setOnCateringCustomerFieldsDialogListener(this);
        cateringCustomerFieldsDialog.hide();

        customImageFrame = findViewById(R.id.customImageFrame);
        customImageFrame.setOnCustomImageFrameEventListener(this);
        customImageFrame.initializeFrame(getContext());
        customImageFrame.hide();

        modalBackground = findViewById(R.id.modalBackground);

        // Created in code rather than inflated, then brought to front so it draws above the views
        // already in the layout.
        riskInfoPopup = new RiskInfoPopup(this);
        layout.addView(riskInfoPopup);
        riskInfoPopup.bringToFront();

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        controller.setOnTotalControllerListener(this);
        epaymentNumberFactory.setOnExceptionListener(this);

        eMailService.setOnEMailServiceListener(this);

        displayManager.setOnDisplayManagerListener(this);

        layoutHelper = new LayoutHelperTotalization(this);

        // Runs only after every view above has been found and given its listener.
        configureLayout();

        mainMenu.refreshConnectionDisplay();

        cashDroDisplayBar = new CashDroDisplayBar(this);
        layout.addView(cashDroDisplayBar);
        // Positions the bar directly under the main menu using the menu's current height. It
        // starts hidden.
        cashDroDisplayBar.setPosition(0, mainMenu.getMenuHeight());
        cashDroDisplayBar.hide();
        // Background collection is taken from the device only when Cashdro is active and exactly
        // one device is configured. With several devices, or if the lookup returns null, it stays
        // false.
        collectCashdroInBackground = false;
        if (configuration.getCashdroConfiguration().isActive()) {
            if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                int deviceId = ((CashdroDevice) configuration.getCashdroConfiguration().getList().get(0)).deviceId;
                CashdroDevice cashdroDevice = configuration.getCashdroConfiguration().getCashdro(deviceId);
                if (cashdroDevice != null)
                    collectCashdroInBackground = cashdroDevice.collectInBackground;
            }
        }

        // With module 1001 active, the controller is told a fiscal printer or pre-total tax free
        // step is in use.
        if (externalModuleProvider.isModuleActive(1001)) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
            controller.isUsingFiscalPrinterOrTaxFreeBefore = true;
        }

        // Asked once at creation. Later changes in the loyalty module controller are not picked up
        // by this flag.
        controller.isUsingExternalLoyaltyModule = loyaltyModuleController.mustCheckDocumentAfterTotal();

        if (configuration.getPos().isModuleActive(16))
            loyaltyModule = externalModuleProvider.getLoyaltyModule();

        // Tax free is wired to the controller's sale editor, so this must follow controller
        // injection. Whether it runs before totalization comes from its own behavior setting.
        if (configuration.getPos().isModuleActive(24)) {
            taxFree = externalModuleProvider.getTaxFree();
            taxFree.setSaleEditor(controller.getSaleEditor());
            taxFree.setConfiguration(configuration);
            taxFree.setDaoTax(daoTax);
            taxFree.setProductSearch(productSearch);

            mustCallTaxFreeBeforeTotalization = taxFree.behavior.callBeforeTotalizeSale;
        }

        auditManager.setOnExceptionListener(this);

        // Inconsistent gateway transactions are unmarked here, before the broken-sale branch below
        // marks one. The mark made for a broken sale therefore survives this reset.
        if (externalModuleProvider.isModuleActive(1000))
            paymentGatewayUtils.unmarkInconsistentTransactions();

        isPayingWithCashdro = false;
        isPayingWithGateway = false;

        customerScreenTotalizationFrame = new CustomerScreenTotalizationFrame(this, null);
        customerScreenTotalizationFrame.setTotalizationActivity(this);

        // Static and shared across instances, so each new totalization resets it to 0.
        Configuration.printLanguageId = 0;

        if (externalModuleProvider.isModuleActive(1200)) {
            documentApiController.setListener(this);
        }

        if (externalModuleProvider.isModuleActive(2000)) {
            hotelApiController.setListener(this);
            mustCheckHotelApi = true;
        }

        mixAndMatchERP.setListener(this);

        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnDocumentImageLoadedListener(this);
        salesService.setOnSalesServiceListener(this);

        Configuration.getPaymentGatewayBroadcastStatus().setListener(this);
        paymentGatewayBroadcastProcessor.setListener(this);
        paymentGatewayBroadcastProcessor.setActivity(this);

        controller.setLoyaltyCardDiscountListener(this);

        Bundle extras = getIntent().getExtras();

        // Without extras, no document is loaded, the main menu is not initialized and no selector
        // controller is created.
        if (extras != null) {

            isTotalizingFromRoomActivity = extras.getBoolean("isTotalizingFromRoomActivity", false);
            isInvoicingDeliveryNotes = extras.getBoolean("isInvoicingDeliveryNotes", false);

            // When the key is absent, cancelling is allowed. When it is present, its boolean value
            // decides.
            canCancel = !extras.containsKey("canCancel") || extras.getBoolean("canCancel", true);

            boolean useDefaultPaymentMean = extras.getBoolean("useDefaultPaymentMean", false);
            fastTotalPaymentMeanId = extras.getInt("fastTotalPaymentMeanId", -1);
            // Fast total needs both the flag and a positive payment mean id. The default of -1, or
            // an id of 0, leaves it off even if useDefaultPaymentMean is true.
            isFastTotal = useDefaultPaymentMean && fastTotalPaymentMeanId > 0;

            // The main menu is initialized unless this is a fast total with payment mean id
            // 1000000. In that case items keep their inflated state, and that state is what gets
            // snapshotted below.
            if (!isFastTotal || fastTotalPaymentMeanId != 1000000)
                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(),
                        TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

            int sourceActivity = extras.getInt("sourceActivity", 0);
            String documentId = extras.getString("documentId");
            Document document = null;

            // A non-null large payload is cast to Document, so any other type throws
            // ClassCastException here. When present, it takes precedence over documentId when
            // loading.
            Object data = LargeIntentData.getLargeData();
            if (data != null)
                document = (Document) data;

            // Only the first matching branch runs, so this order sets precedence when several
            // force flags arrive together. The first four need the key present and true. The last
            // four check only that the key exists, so even a false value forces that document
            // type.
            if (extras.containsKey("forzeInvoice") && extras.getBoolean("forzeInvoice", false)) {
                this.forzeInvoice = true;
                controller.forzeInvoice();
            } else if (extras.containsKey("forzeDeliveryNote") && extras.getBoolean("forzeDeliveryNote", false)) {
                this.forzeDeliveryNote = true;
                controller.forzeDeliveryNote();
            } else if (extras.containsKey("forzeSaleOrder") && extras.getBoolean("forzeSaleOrder", false)) {
                this.forzeSaleOrder = true;
                controller.forzeSaleOrder();
            } else if (extras.containsKey("forzeTicket") && extras.getBoolean("forzeTicket", false)) {
                this.forzeTicket = true;
                controller.forzeTicket();
            } else if (extras.containsKey("forzeElectronicInvoice")) {
                this.forzeElectronicInvoice = true;
                controller.forzeElectronicInvoice();
            } else if (extras.containsKey("forzeContingencyInvoice")) {
                this.forzeContingencyInvoice = true;
                controller.forzeContingencyInvoice();
            } else if (extras.containsKey("forzeServicesAndGoodsTicket")) {
                this.forzeServicesAndGoodsTicket = true;
                controller.forzeServicesAndGoodsTicket();
            } else if (extras.containsKey("forzeSelfDeliveryTicket")) {
                this.forzeSelfDeliveryTicket = true;
                controller.forzeSelfDeliveryTicket();
            }

            if (extras.containsKey("getOfferCount"))
                frame.showOfferCountInToolbar(extras.getInt("getOfferCount"));

            // This only ever sets the flag to true. An explicit false leaves the field at its
            // default.
            if (extras.containsKey("isOnlyCash")) {
                boolean isOnlyCash = extras.getBoolean("isOnlyCash", false);
                if (isOnlyCash)
                    this.isOnlyCash = true;
            }

            controller.setPassingBy(extras.getBoolean("isPassingBy", false));

            isBrokenSale = extras.getBoolean("isBrokenSale", false);

            // The broken-sale extras are read with 0 as the default. Only a positive gateway
            // payment mean id marks an unknown-result transaction.
            if (isBrokenSale) {
                brokenCashdroId = extras.getInt("cashdroId");
                brokenTransactionId = extras.getLong("transactionId");

                paymentGatewayPaymentMeanId = extras.getInt("paymentGatewayPaymentMeanId");

                if (paymentGatewayPaymentMeanId > 0)
                    paymentGatewayUtils.markIsThereAnUnknownResultTransaction(paymentGatewayPaymentMeanId);
            }

            // If the cache read throws, docActivityLoyaltyCard stays null and totalization
            // continues without it.
            if (extras.getBoolean("loyaltyCardInstance")) {
                try {
                    docActivityLoyaltyCard = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(this);
                } catch (Exception ignored) {
                }
            }

            // A parse failure is reported through onException, unlike the loyalty card and
            // original amount reads, which swallow their errors.
            if (extras.containsKey("customerBonusSoldList")) {
                try {
                    String listXmlData = extras.getString("customerBonusSoldList");

                    BonusSoldList list = (BonusSoldList) XMLSerializable.parse(BonusSoldList.class, listXmlData);

                    controller.setBonusSoldList(list.getBonusSoldList());
                } catch (Exception ex) {
                    onException(ex);
                }
            }

            if (extras.containsKey("originalDocumentNetAmount")) {
                try {
                    double originalAmount = extras.getDouble("originalDocumentNetAmount", 0);

                    // BigDecimal.valueOf goes through Double.toString, so 12.3 becomes 12.3 rather
                    // than the exact binary expansion that new BigDecimal(double) would give. Any
                    // failure here is ignored and no original amount is set.
                    controller.setOriginalDocumentNetAmount(BigDecimal.valueOf(originalAmount));
                } catch (Exception ignored) {
                }
            }

            selectorController = SelectorController.generateSelector(this, configuration, user, 142, this, documentApiController);
            selectorController.setType(1);

            // finish() does not return from onCreate. After the audit, the hub service, HID
            // reader, menu snapshot and gift manager below are still set up.
            if (documentId == null && document == null) {
                globalAuditManager.audit("TOTAL - EXCEPTION", "Document Id can't be null");
                finish();
            } else {
                // Set before loadPaymentMeans and loadDocument so both run with the flag already
                // true.
                paymentMeanChangedAfterDocumentLoaded = true;

                loadPaymentMeans();

                if (externalModuleProvider.isModuleActive(1200)) {
                    documentApiController.setListener(this);
                }

                // Splitting is disabled when coming from source activity 202 or under a Hio scale
                // license.
                totalOptionsPopup.enableSplitButton(sourceActivity != 202 && !configuration.isHioScaleLicense());

                openCustomerSelectionOnEnter = extras.getBoolean("openCustomerSelection", false);
                isMixAndMatchApplied = extras.getBoolean("isMixAndMatchApplied", false);
                boolean ignoreRecoverIfCrash = extras.getBoolean("ignoreRecoverIfCrash", false);

                // The Document object's own header id is used when one was passed. Otherwise
                // documentId must be a well-formed UUID string, or UUID.fromString throws
                // IllegalArgumentException.
                if (document != null)
                    controller.loadDocument(document.getHeader().getDocumentId(), document, ignoreRecoverIfCrash);
                else
                    controller.loadDocument(UUID.fromString(documentId), null, ignoreRecoverIfCrash);
            }
        }

        hubService = new HubServiceWeb();

        // hubModel 1 selects the net service parameters and any other value selects the cloud
        // ones. With no config, no connection parameters are set.
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                hubService.setConnectionParams(hubConfig.netServiceParams);
            else //default
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // hidReader stays null unless this check passes, so later uses must allow for null.
        if (canRead_HDI_NFC_Cards()) {
            hidReader = new HIDReader();
            hidReader.setListener(this);
        }

        // Snapshots the enabled state of items 1 to 3 after menu initialization.
        if (mainMenu != null) {
            reactivarCancel = mainMenu.isItemEnabled(1);
            reactivarNoPrint = mainMenu.isItemEnabled(2);
            reactivarPrint = mainMenu.isItemEnabled(3);
        }

        giftSelectionManager = new GiftSelectionManager();
        giftSelectionManager.setListener(this);

        // On ITOS_CM5 hardware, a generic NFC reader is created only to be stopped at once.
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5)
            new ItosGenericNFCReader(this).stop();
    }

}
