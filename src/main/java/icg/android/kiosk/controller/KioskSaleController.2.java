package icg.android.kiosk.controller;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.KioskService;
import icg.android.database.services.cloud.central.OrderStatusService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kiosk.process.DocumentAPIProcess;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.totalization.PaymentMeanPicker;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.StringUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Central sale controller for the kiosk. It implements the callback interfaces of its
 * collaborators, and the constructor registers this instance with each one, so results from line
 * building, search, editing, payment, printing and loyalty all come back here.
 */
public class KioskSaleController implements
        OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener, OnExceptionListener,
        OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener, OnPosEditorListener,
        ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener,
        ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener,
        OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    /**
     * This is an empty implementation rather than null, so forwarding calls such as
     * onLoyaltyCardPointsUpdated need no null check before a real listener is set.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};

    public boolean isUsingFiscalPrinter = false;

    private String frontRestSubtotalSerie = "";
    private int frontRestSubtotalNumber = 0;

    private final DecimalFormat df;
    private String existingBlock2Print = "";
    private boolean hasRFIDTags = false;

    public boolean returnToStartFrameAfterRemoveTags = false;

    public boolean linesLocked = false;
    private boolean isAddingRfids = false;

    public boolean isOneFamilyAndProduct = false;
    public boolean tipAlreadyRequested = false;
    private boolean offersAndPromotionsAlreadyApplied = false;

    public boolean isCalculatingMixAndMatch = false;

    private FiscalPrinter fiscalPrinter = null;
    private boolean isPaperRollNearEndNotified = false;
    private final List<Integer> outOfServiceReasons = new ArrayList<>();
    /**
     * This flag is volatile so that a write made on one thread is seen by reads on other threads.
     */
    private volatile boolean hasPerformedFiscalPrinterSubtotal = false;
    private boolean debugLoyalty = false;
    private LoyaltyModule externalLoyaltyModule = null;
    private UUID currentlyPayingDocumentGuid = null;
    private boolean hasFiscalPrinterConnectivityErrorNotified = false;

    public final List<Integer> kioskLanguagesList = new ArrayList<>();
    private final List<PaymentMean> paymentMeanListForSubtractAmount = new ArrayList<>();
    public List<DocumentLine> linesToModify = new ArrayList<>();

    private int paymentMode = 0;


    public final LineBuilder lineBuilder;
    private final ProductSearch productSearch;
    private final ProductLocator productLocator;
    private final SaleEditor documentEditor;
    private final GatewayReceiptEditor receiptEditor;

    private final KitchenPrintManager kitchenPrintManager;
    private final MenuAvailableChecker menuAvailableChecker;
    private final MixAndMatchERP mixAndMatchERP;
    private final EMailService eMailService;
    private final ExternalReceiptProcessor receiptProcessor;
    private final UserLoader userLoader;
    private final DaoSeller daoSeller;
    private final KioskModifierSelectionController modifierController;
    private final SubTotalEditor subTotalEditor;
    private final PaymentGatewayUtils paymentGatewayUtils;
    private final DaoDevice daoDevice;
    private final LoyaltyBalanceUpdater loyaltyBalanceUpdater;
    private final LoyaltyPrerequisites loyaltyPrerequisites;
    private final PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    private final ExternalModuleProvider externalModuleProvider;
    private final ProductImageSearch productImageSearch;
    private final LoyaltyCardEditor loyaltyCardEditor;

    private final KitchenScreenManager kitchenScreenManager;
    private final DaoServiceType daoServiceType;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoSale daoSale;
    private final DaoPos daoPos;
    private final DaoTax daoTax;
    private final DaoModifier daoModifier;
    private final DaoDiscountReasons daoDiscountReasons;
    private final IConfiguration configuration;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final DocumentLineGrouper grouper;
    private final GlobalAuditManager globalAuditManager;
    private final DaoRoom daoRoom;
    private final ConsumptionBuilder consumptionBuilder;
    private final DepositConsumptionGenerator depositConsumptionGenerator;
    private final DaoRequiredFields daoRequiredFields;
    private final PosEditor posEditor;
    private final CustomersService customerService;
    private final OrderStatusService orderStatusService;
    private final KioskService kioskService;
    private final DaoLog daoLog;
    private final HubProxy hubProxy;
    private final ServiceTypeEditor serviceTypeEditor;
    private final ConfigService configService;
    private final DocumentDataProvider dataProvider;
    private final GatewayPaymentController gatewayPaymentController;
    private final EPaymentNumberFactory ePaymentNumberFactory;
    private final LogHelper logHelper;
    private final DocumentApiController documentApiController;
    public final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
    private final KioskCashTransactionController cashTransactionController;
    private KioskCashdroHelper cashdroHelper;
    private final DaoCashType daoCashType;
    private final HubServiceWeb hubService;
    private final DocumentAPIProcess documentAPIProcess;
    private final KioskProductLoader productLoader;
    private final PaymentMeanPicker paymentMeanPicker;
    private final ProductAssociationManager productAssociationManager;

    /**
     * Order matters in this constructor. The cashdro helper and DocumentAPIProcess receive this
     * instance before the constructor ends. Fields assigned after those calls, such as
     * daoCashType, productLoader, paymentMeanPicker and productAssociationManager, are still null
     * while those constructors run.
     */
    @Inject
    public KioskSaleController(LineBuilder lineBuilder, ProductSearch productSearch, ProductLocator productLocator,
                               SaleEditor saleEditor, GatewayReceiptEditor receiptEditor, DaoServiceType daoServiceType,
                               DaoProduct daoProduct, DaoPrices daoPrices, DaoSale daoSale, DaoPos daoPos, DaoTax daoTax,
                               KitchenPrintManager kitchenPrintManager, KitchenScreenManager kitchenScreenManager, IConfiguration configuration,
                               FiscalPrinterTotalizationHelper fiscalPrinterHelper, DocumentLineGrouper grouper,
                               DaoLog daoLog, DaoModifier daoModifier, DaoDiscountReasons daoDiscountReasons,
                               GlobalAuditManager globalAuditManager, HubProxy hubProxy, DaoRoom daoRoom, PosEditor posEditor,
                               ServiceTypeEditor serviceTypeEditor, ConsumptionBuilder consumptionBuilder, DepositConsumptionGenerator depositConsumptionGenerator,
                               VoucherManager voucherManager, MenuAvailableChecker menuAvailableChecker, DaoShop daoShop,
                               DaoRequiredFields daoRequiredFields, MixAndMatchERP mixAndMatchERP,
                               ExternalModuleProvider externalModuleProvider, EMailService eMailService,
                               ExternalReceiptProcessor receiptProcessor, UserLoader userLoader, DaoSeller daoSeller,
                               KioskModifierSelectionController kioskModifierSelectionController, SubTotalEditor subTotalEditor,
                               PaymentGatewayUtils paymentGatewayUtils, DaoDevice daoDevice,
                               LoyaltyBalanceUpdater loyaltyBalanceUpdater, LoyaltyPrerequisites prerequisites,
                               DocumentDataProvider dataProvider, KioskCashTransactionController cashTransactionController, KioskProductLoader productLoader,
                               KioskCashdroImporter cashdroImporter, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor,
                               CashdroPaymentManager cashdroPaymentManager, HubConfigLoader hubConfigLoader, DaoCashType daoCashType,
                               PaymentMeanPicker paymentMeanPicker, GatewayPaymentController gatewayPaymentController,
                               EPaymentNumberFactory ePaymentNumberFactory, LogHelper logHelper, DocumentApiController documentApiController,
                               ProductImageSearch productImageSearch, ProductAssociationManager productAssociationManager,
                               LoyaltyCardEditor loyaltyCardEditor) {
        // At least one integer digit and up to two decimals, with trailing zeros dropped: 2.0
        // gives "2", 0.5 gives "0.5", 1.256 gives "1.26".
        df = new DecimalFormat("#0.##");

        this.lineBuilder = lineBuilder;
        this.lineBuilder.setOnLineBuilderListener(this);

        this.productSearch = productSearch;
        this.productSearch.setOnProductSearchListener(this);

        this.productLocator = productLocator;
        this.productLocator.setListener(this);

        this.documentEditor = saleEditor;
        this.documentEditor.setOnDocumentEditorListener(this);

        this.receiptEditor = receiptEditor;

        this.kitchenPrintManager = kitchenPrintManager;
        this.menuAvailableChecker = menuAvailableChecker;
        this.mixAndMatchERP = mixAndMatchERP;
        this.mixAndMatchERP.setListener(this);
        this.eMailService = eMailService;
        this.receiptProcessor = receiptProcessor;
        this.userLoader = userLoader;
        this.daoSeller = daoSeller;
        this.modifierController = kioskModifierSelectionController;
        this.subTotalEditor = subTotalEditor;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.daoDevice = daoDevice;
        this.loyaltyBalanceUpdater = loyaltyBalanceUpdater;
        this.loyaltyPrerequisites = prerequisites;
        this.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
        this.externalModuleProvider = externalModuleProvider;
        this.productImageSearch = productImageSearch;
        this.productImageSearch.setOnProductImageListener(this);
        this.loyaltyCardEditor = loyaltyCardEditor;
        this.loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);

        kitchenPrintManager.setOnKitchenPrintManagerListener(new OnKitchenPrintManagerListener() {
            @Override
            public void onException(Exception ex) {
                // Kitchen printing exceptions are only audited against the current document and
                // are not rethrown, so a printing failure does not stop the sale flow.
                globalAuditManager.audit("KIOSK - KITCHEN PRINTING EXCEPTION", ex.getMessage(), getCurrentDocument());
            }

            @Override
            public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> printerTaskErrors) {

            }
        });

        this.kitchenScreenManager = kitchenScreenManager;
        this.kitchenScreenManager.setOnKitchenScreenManagerListener(new OnKitchenScreenManagerListener() {
            @Override
            public void onException(Exception ex) {
                // Exceptions and toast messages from the kitchen screens are recorded only in the
                // audit log, tagged with the current document.
                globalAuditManager.audit("KIOSK - KITCHEN SCREENS EXCEPTION", ex.getMessage(), getCurrentDocument());
            }

            @Override
            public void onToastMessage(String message) {
                globalAuditManager.audit("KIOSK - KITCHEN SCREENS TOAST", message, getCurrentDocument());
            }
        });

        this.daoServiceType = daoServiceType;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoSale = daoSale;
        this.daoPos = daoPos;
        this.daoTax = daoTax;
        this.daoModifier = daoModifier;
        this.daoDiscountReasons = daoDiscountReasons;
        this.configuration = configuration;

        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.grouper = grouper;
        this.grouper.setOnExceptionListener(this);
        this.globalAuditManager = globalAuditManager;
        this.daoRoom = daoRoom;
        this.consumptionBuilder = consumptionBuilder;
        this.depositConsumptionGenerator = depositConsumptionGenerator;
        this.daoRequiredFields = daoRequiredFields;
        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);

        // The local configuration is read once here and handed to each service built directly in
        // this constructor; these services are not injected.
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.customerService = new CustomersService(localConfiguration);
        this.customerService.setOnCustomersServiceListener(this);

        this.orderStatusService = new OrderStatusService(localConfiguration);
        this.orderStatusService.setOnOrderStatusServiceListener(this);

        this.kioskService = new KioskService(localConfiguration);
        this.daoLog = daoLog;

        this.hubProxy = hubProxy;
        this.hubProxy.setListener(this);
        this.serviceTypeEditor = serviceTypeEditor;

        this.configService = new ConfigService(localConfiguration);
        this.dataProvider = dataProvider;
        this.eMailService.setOnEMailServiceListener(this);

        this.gatewayPaymentController = gatewayPaymentController;
        this.gatewayPaymentController.setOnGatewayPaymentListener(this);

        // The reader for the configured default is instantiated first, because the next line hands
        // whatever DevicesProvider then holds to the payment controller.
        DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());
        this.gatewayPaymentController.setCardReader(DevicesProvider.getCardReader());
        this.gatewayPaymentController.getPaymentData().setSoftwareName("HioPos Cloud");
        this.gatewayPaymentController.getPaymentData().setShopName(configuration.getShop().getName());
        this.gatewayPaymentController.getPaymentData().setPosId(String.valueOf(configuration.getPos().posId));
        // Marks gateway payments from this controller as kiosk payments.
        gatewayPaymentController.setKioskPayment(true);
        this.ePaymentNumberFactory = ePaymentNumberFactory;

        this.logHelper = logHelper;

        this.documentApiController = documentApiController;
        // document API module
        if (this.externalModuleProvider.isModuleActive(1200)) {

            // The document API editor is given this controller's sale editor, so both edit the
            // same sale document.
            this.documentApiController.getEditor().setSaleEditor(this.documentEditor);
            this.documentApiController.getEditor().isKiosk = true;
            this.documentApiController.setListener(this);
        }

        if (this.externalModuleProvider.isModuleActive(1001)) {//there is a fiscal printer module
            this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();

            // The literal is compared first, so a null printer name cannot throw. At most one of
            // the two FrontRest flags is set, because the branches are exclusive. These flags are
            // written to the shared configuration, not kept on this controller.
            if (this.fiscalPrinter != null && "KioskToFrontRest".equals(this.fiscalPrinter.getName())) {
                configuration.setUsesKioskToFrontRest(true);
            } else if (this.fiscalPrinter != null && "KioskToMultiFrontRest".equals(this.fiscalPrinter.getName())) {
                configuration.setUsesKioskToMultiFrontRest(true);
            }
        }

        // Built here rather than injected, so it shares this controller's lineBuilder and works on
        // the same lines.
        this.loyaltyCardDiscountManager = new LoyaltyCardDiscountManager(daoProduct, voucherManager,
                this.lineBuilder, globalAuditManager, daoDiscountReasons, configuration);

        // A failure to load languages is audited and swallowed. kioskLanguagesList then stays
        // empty, and construction continues.
        try {
            this.kioskLanguagesList.addAll(daoShop.getShopLanguages(this.configuration.getLocalConfiguration().shopId));
        } catch (Exception e) {
            globalAuditManager.audit("KIOSK - ERROR LOADING LANGUAGES", "Exception thrown when attempting to load languages from the local database.");
        }

        // external loyalty module, or both cloud and HiOffice loyalty modules
        if (this.externalModuleProvider.isModuleActive(1002)
                || this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
            this.debugLoyalty = this.configuration.getPosConfiguration().debugLoyalty;
            this.loyaltyPrerequisites.checkForPrerequisites();
            // When the fiscal printer module is active, the cash-in series is an empty string.
            // Otherwise it is "E", then the shop id passed through fillWithZeros with width 4,
            // then the POS number.
            this.loyaltyBalanceUpdater.cashInSerie = externalModuleProvider.isModuleActive(1001) ? "" :
                    "E" + StringUtils.fillWithZeros(this.configuration.getShop().shopId, 4) + this.configuration.getPos().posNumber;
            this.loyaltyBalanceUpdater.setOnExceptionListener(this);
            // The external loyalty module is fetched only in the first case of the condition
            // above. In the cloud plus HiOffice case, externalLoyaltyModule stays null.
            if (this.externalModuleProvider.isModuleActive(1002))
                this.externalLoyaltyModule = externalModuleProvider.getLoyaltyModule();
        }

        this.cashTransactionController = cashTransactionController;

        // Only the first device in the cashdro list is used. getList().get(0) assumes the list is
        // not empty whenever the configuration is active.
        if (this.configuration.getCashdroConfiguration().isActive()) {
            int deviceId = this.configuration.getCashdroConfiguration().getList().get(0).deviceId;
            CashdroDevice cd = this.configuration.getCashdroConfiguration().getCashdro(deviceId);
            this.cashdroHelper = new KioskCashdroHelper(this, cashdroPaymentManager, cashdroImporter, cd, this.configuration, this.globalAuditManager);
            // The boolean is passed by value as it stands now, false unless set earlier. Later
            // changes to isUsingFiscalPrinter are not forwarded by this call.
            this.cashdroHelper.setUsingFiscalPrinter(this.isUsingFiscalPrinter);
        }

        this.daoCashType = daoCashType;

        this.hubService = new HubServiceWeb();
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        // With no hub configuration, hubService keeps no connection parameters. A hubModel of 1
        // selects the net service parameters; any other value selects the cloud ones.
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                this.hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                this.hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // DocumentAPIProcess receives this before the fields assigned below are set.
        this.documentAPIProcess = new DocumentAPIProcess(this);

        this.productLoader = productLoader;

        this.paymentMeanPicker = paymentMeanPicker;

        this.productAssociationManager = productAssociationManager;
    }

    /**
     * The checked ConnectionException is rethrown unchecked, so callers need no throws clause, but
     * a database failure still propagates up as a RuntimeException.
     */
    public void saveModifiers(DocumentLine saleLine) {
        try {
            this.daoSale.saveModifiers(saleLine, true);
        } catch (ConnectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * As with saveModifiers, a database failure here surfaces as an unchecked RuntimeException
     * that wraps the ConnectionException.
     */
    public void insertSaleLine(DocumentLine saleLine) {
        try {
            this.daoSale.insertSaleLine(saleLine);
        } catch (ConnectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Relays the updated card and points unchanged to the kiosk listener.
     */
    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard card, double points) {
        this.listener.onLoyaltyCardPointsUpdated(card, points);
    }
}
