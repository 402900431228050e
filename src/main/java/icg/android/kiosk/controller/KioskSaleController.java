package icg.android.kiosk.controller;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.audit.GlobalAuditManager;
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
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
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
import icg.android.database.services.taxes.DaoTax;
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
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

/**
 * Implementing this many listener interfaces lets one instance be registered as the callback
 * target for each collaborator. Sale state changed in one callback is therefore seen by all the
 * others.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
        OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
        DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener,
        OnPrintManagementListener, OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    /**
     * Public, so code outside this class can read or name these constants; the value in use is
     * kept in cashTransactionType. Renaming or reordering constants changes name() and ordinal()
     * for any code that stores or compares them.
     */
    public enum CashTransactionType {
        CASHDRO_IMPORT,
        NOT_AVAILABLE_CHANGE,
        CASHDRO_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_OUT,
        CUSTOM_PAYMENT_MEAN_CASH_IN
    }

    /**
     * Private, so only this class uses it; the value in use is kept in emailReason.
     */
    private enum EMAIL_REASON {
        TICKET,
        OUT_OF_SERVICE,
        PRINTER_PAPER_ROLL
    }

    /**
     * Private, so only this class uses it; the value in use is kept in onHoldAction.
     */
    private enum OnHoldAction {
        GET_DOCUMENT_ON_HOLD,
        SET_DOCUMENT_ON_HOLD,
        GET_DOCUMENT_INFO_ON_HOLD
    }

    private GuiceActivity context;
    /**
     * The anonymous default means listener is never null, so callbacks can be made before a real
     * listener is set. Because the body is empty, every method of OnKioskSaleControllerListener
     * must already have a body, and until replaced each call does only what that default does.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {
    };

    private int currentServiceType;
    private String currentAlias;

    private CashTransactionType cashTransactionType;
    private int cashdroId;
    private CashdroPaymentResponse cashdroPaymentResponse;
    private List<CashdroPaymentSummary> paymentSummary;
    private PaymentMean selectedPaymentMean;
    private ContactFilter contactFilter;
    private List<ReceiptLine> creditCardReceiptLines;
    private CreditCardPaymentResponse creditCardResponse;

    /**
     * These public, non-final flags can be written by any class that holds the controller, so
     * their consistency cannot be enforced inside this class. Check every writer before relying on
     * a combination of them.
     */
    public int currentAction;
    public boolean documentSentToApiForTotalize;
    private EMAIL_REASON emailReason;
    private String emailToSendDocument;
    private KioskLoyaltyCardManager loyaltyCardManager;
    private OnHoldAction onHoldAction;
    private Document pendingDocumentToFiscalize;

    /**
     * Starts false and is public, so callers outside the class may switch it.
     */
    public boolean isUsingFiscalPrinter = false;
    /**
     * Null until a replacement document is assigned; code that reads it has to handle null.
     */
    private byte[] replaceDocumentToPrint = null;
    private String frontRestSubtotalSerie;
    private int frontRestSubtotalNumber;
    /**
     * Final fixes the reference only. It must be assigned exactly once during construction, and
     * the formatter's own settings can still be changed.
     */
    private final DecimalFormat df;
    private String existingBlock2Print;
    private boolean hasRFIDTags;
    public boolean returnToStartFrameAfterRemoveTags;
    public boolean linesLocked;
    private boolean isAddingRfids;
    public boolean isOneFamilyAndProduct;
    public boolean tipAlreadyRequested;
    private boolean offersAndPromotionsAlreadyApplied;
    public boolean isCalculatingMixAndMatch;
    private FiscalPrinter fiscalPrinter;
    private boolean isPaperRollNearEndNotified;
    /**
     * The reference is final but the list is not, so entries can still be added or removed; all
     * users share this one list.
     */
    private final List<Integer> outOfServiceReasons;
    /**
     * Declared volatile, so a write from one thread is seen by reads on other threads without
     * locking. It does not make a check followed by a set atomic; that still needs its own guard.
     */
    private volatile boolean hasPerformedFiscalPrinterSubtotal;

    private UUID currentlyPayingDocumentGuid;
    private boolean hasFiscalPrinterConnectivityErrorNotified;

    /**
     * Public and final: the reference cannot be replaced, but outside code can still change the
     * list's contents.
     */
    public final List<Integer> kioskLanguagesList;
    /**
     * The reference is final but the contents may change, so entries can be added or removed for
     * the life of the controller.
     */
    private final List<PaymentMean> paymentMeanListForSubtractAmount;

    public List<DocumentLine> linesToModify;

    private int paymentMode;

    private boolean debugLoyalty;
    private LoyaltyModule externalLoyaltyModule;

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
    /**
     * Unlike the collaborators around it, this field is not final, so it may be assigned or
     * replaced after construction and may be null before that.
     */
    private KioskCashdroHelper cashdroHelper;
    private final DaoCashType daoCashType;
    private final HubServiceWeb hubService;
    private final DocumentAPIProcess documentAPIProcess;
    private final KioskProductLoader productLoader;
    private final PaymentMeanPicker paymentMeanPicker;
    private final ProductAssociationManager productAssociationManager;

    /**
     * Public ints default to 0 until set, so readers cannot tell an unset field from one assigned
     * 0.
     */
    public int onlyProductId;
    public int onlyProductSizeId;
    private int lockTableId;
    private int lockRoomId;
    private String xmlEntryTickets;
}
