/*
 * Runs a self-service kiosk sale from the first product to the printed ticket. It builds and edits
 * the current document through the line builder and sale editor, and runs it through promotions,
 * document-API hooks and an optional fiscal module. It takes payment by cash device, card gateway,
 * loyalty card or a custom payment mean, then totalizes, sends kitchen jobs and prints. Most
 * collaborators register this object as their listener, so their asynchronous replies come back
 * through the callbacks below, which continue the flow and pass screen-level events to
 * OnKioskSaleControllerListener. Shared fields such as currentAction, cashTransactionType,
 * paymentMode, selectedPaymentMean and pendingDocumentToFiscalize record which step a pending
 * reply belongs to, so each must be set before the call whose reply reads it. setContext must run
 * before the loyalty, payment and printing calls, because it creates loyaltyCardManager and stores
 * the context that every external module call receives.
 */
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
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.shop.DaoShop;
import icg.android.device.DevicesProvider;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.StringUtils;
import java.util.ArrayList;
import java.util.Map;
import javax.inject.Inject;
import android.app.Activity;
import android.content.Intent;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.fiscalId.FiscalIdHelper;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import java.util.Objects;
import java.math.BigDecimal;
import icg.android.database.models.KioskModifierSelection.IAvailabilityChecker;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductSize;
import java.util.Collections;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.ImageUtils;
import java.util.stream.Collectors;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.UuidUtils;
import java.math.RoundingMode;
import java.sql.Date;
import icg.android.external.module.ExternalModule;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.contact.CustomerRequiredField;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.gateway.PaymentState;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kiosk.entities.KioskOutOfServiceReasons;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.image.ImageInfo;
import java.io.ByteArrayOutputStream;
import android.os.Handler;
import icg.android.external.module.utils.XMLBuilder;
import java.util.concurrent.TimeUnit;
import icg.android.database.models.gateway.PaymentData;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.imageutil.ImageUtil;
import icg.android.print.ImageProvider;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.tpv.entities.seller.Seller;
import icg.android.rfid.RFIDTag;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.externalApi.DocumentResultLine;

/**
 * Each listener interface lets one injected collaborator report back into this object. The line
 * builder, product search, product locator, sale editor, mix-and-match, hub, POS editor, gateway
 * controller, e-mail service and loyalty editor are registered in the constructor, and the loyalty
 * card manager is registered in setContext. Several interface methods are implemented as empty
 * bodies near the end of the class.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
        OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
        DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener,
        OnPrintManagementListener, OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    /**
     * Records what kind of cash movement a fiscal-module cash-in or cash-out belongs to. It is set
     * just before fiscalPrinter.cashIn or cashOut is called, and handleFiscalPrinterResult reads
     * it when request 1014 or 1015 returns, to choose between continuing a cash-device import,
     * finishing an unavailable-change payment, or raising or spending a loyalty balance.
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
     * Why the last e-mail was sent. onEmailSent and onEmailSendFailed forward the outcome to the
     * listener only for TICKET, and both handlers reset the field to null afterwards, so
     * out-of-service and paper-roll notices are never reported on screen.
     */
    private enum EMAIL_REASON {
        TICKET,
        OUT_OF_SERVICE,
        PRINTER_PAPER_ROLL
    }

    /**
     * Tells onSaleInfoLoaded which request produced the reply, because hubProxy.getSaleInfoByAlias
     * is used both to check for an alias clash before holding a sale and to look up a sale id for
     * the screen.
     */
    private enum OnHoldAction {
        GET_DOCUMENT_ON_HOLD,
        SET_DOCUMENT_ON_HOLD,
        GET_DOCUMENT_INFO_ON_HOLD
    }

    private GuiceActivity context;
    /**
     * Starts as an empty anonymous implementation, so a call made before
     * setOnKioskSaleControllerListener reaches a listener that does nothing instead of throwing.
     * It relies on the interface methods having default bodies.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {
    };

    /**
     * Set only by createSale on the non-self-checkout branch. sendDocumentToKitchen compares it
     * with 5 to decide how the kitchen alias is built.
     */
    private int currentServiceType;
    /**
     * Full alias last passed to setDocumentOnHold, kept untruncated. onSaleInfoLoaded writes it
     * into the header when the hub has no sale with that alias, and quotes it in the
     * duplicate-alias error.
     */
    private String currentAlias;

    /**
     * Set before each fiscal cash-in or cash-out and read when the reply arrives. A stale value
     * would send the reply down the wrong branch.
     */
    private CashTransactionType cashTransactionType;
    /**
     * Device id from the last setCashdroResponse call. It is read back by getCashdroIdResponse
     * when a fiscal sale reply totalizes a cash payment.
     */
    private int cashdroId;
    private CashdroPaymentResponse cashdroPaymentResponse;
    /**
     * Payment summaries stored before the sale is sent to the fiscal module. Request 1006 passes
     * them to totalizeWithCashDroPaymentMean once the module answers.
     */
    private List<CashdroPaymentSummary> paymentSummary;
    private PaymentMean selectedPaymentMean;
    private ContactFilter contactFilter;
    /**
     * Card receipt lines kept between the gateway reply and the fiscal-module sale reply.
     * replaceDocumentPrintProcess also prints them after the replacement document.
     */
    private List<ReceiptLine> creditCardReceiptLines;
    private CreditCardPaymentResponse creditCardResponse;

    /**
     * Number of the step to continue after the next fiscal-module or gateway reply. In
     * handleFiscalPrinterResult, 206, 207 and 209 choose what follows a subtotal; 200 to 208 and
     * 211 choose what follows a connection check, with 201 meaning a reconnection retry. In
     * handlePaymentGatewayResult, 210 marks the refund that follows a failed fiscal sale. A
     * successful connection check resets it to 0.
     */
    public int currentAction;
    /**
     * True after the BeforeTotalizeSale document-API call succeeds. cancelTotalize then asks the
     * API to cancel the document, and onMixAndMatchCanceled leaves the restore to the API when it
     * handles onTotalizationCanceled. newSale resets it.
     */
    public boolean documentSentToApiForTotalize;
    /**
     * Set immediately before each eMailService.sendEmail call and cleared by either e-mail
     * callback.
     */
    private EMAIL_REASON emailReason;
    private String emailToSendDocument;
    /**
     * Created in setContext, not in the constructor. Every loyalty method, newSale and
     * sendException dereference it, so calling them before setContext throws a
     * NullPointerException.
     */
    private KioskLoyaltyCardManager loyaltyCardManager;
    private OnHoldAction onHoldAction;
    /**
     * Sale whose fiscal sale or void could not be completed. Its id is also saved per POS through
     * daoPos, so loadPendingDocumentToFiscalize can pick it up after a restart. Every write goes
     * through synchronized(this), and while it is set, successful fiscal results are applied to it
     * rather than to the current sale.
     */
    private Document pendingDocumentToFiscalize;

    /**
     * Set to true by initializeFiscalPrinter when a fiscal module exists. finalizeCashdroPayment
     * reads it to decide whether unavailable change must first be registered as a fiscal cash-in.
     */
    public boolean isUsingFiscalPrinter = false;
    /**
     * Raw document returned by the fiscal module to be printed instead of the normal ticket. A
     * null or zero-length array means there is none; clearDocument resets it.
     */
    private byte[] replaceDocumentToPrint = null;
    /**
     * Serie and number returned by a subtotal from the "KioskToFrontRest" module.
     * startTotalizationWithFiscalPrinter applies them to the header once and then resets both, so
     * the final sale keeps the subtotal's numbering.
     */
    private String frontRestSubtotalSerie = "";
    private int frontRestSubtotalNumber = 0;
    /**
     * Formats prices in audit texts with at most two decimals and no trailing zeros. For example,
     * 2.5 prints as "2.5" and 3.456 as "3.46".
     */
    private final DecimalFormat df;
    /**
     * Extra text appended to the header's block to print each time onDocumentApiProcessed runs
     * with a current document. getExistingBlock2Print turns null into "".
     */
    private String existingBlock2Print = "";
    /**
     * Whether the last setRFIDTags call reported tags present. It is only stored and exposed here.
     */
    private boolean hasRFIDTags = false;
    public boolean returnToStartFrameAfterRemoveTags = false;
    /**
     * Reentrancy guard for removeLines. It is also held true while an RKiosk-licensed gateway sale
     * is processed, and while it is true setRFIDTags ignores new tags.
     */
    public boolean linesLocked = false;
    /**
     * True only while onRFIDLocateFinished runs, so a removal requested from the same flow is
     * dropped by removeLines. The finally block clears it even on early returns.
     */
    private boolean isAddingRfids = false;
    /**
     * Set by addOnlyProductAndContinue when the kiosk sells a single product straight away.
     */
    public boolean isOneFamilyAndProduct = false;
    /**
     * While true, mustEnterTips returns false, so tips are asked at most once per payment attempt.
     * A failed gateway transaction resets it.
     */
    public boolean tipAlreadyRequested = false;
    /**
     * True between the first successful mix-and-match application with promotions and its
     * cancellation. applyOffersAndPromotions will not run twice while it is set, and
     * cancelOffersAndPromotions only calls the ERP when it is set.
     */
    private boolean offersAndPromotionsAlreadyApplied = false;
    /**
     * True from applyOffersAndPromotions until onMixAndMatchApplied reports back, whether the
     * application succeeded or failed.
     */
    public boolean isCalculatingMixAndMatch = false;
    /**
     * Non-null only when module 1001 is active and the provider returns a module. Nearly every
     * payment path branches on it: with it, sales go through fiscalPrinter.sale and finish in
     * handleFiscalPrinterResult instead of totalizing directly.
     */
    private FiscalPrinter fiscalPrinter = null;
    /**
     * Keeps the paper-near-end e-mail to one per episode. checkPaperRollNearEnd sets it on the
     * first warning and clears it on the next PRINT_OK.
     */
    private boolean isPaperRollNearEndNotified = false;
    /**
     * Active out-of-service reason ids, with no duplicates. addOutOfServiceReason ignores an id
     * already present. The listener is told onOutOfService while the list is non-empty and
     * onEndOutOfService when it empties.
     */
    private final List<Integer> outOfServiceReasons = new ArrayList<>();
    private volatile boolean hasPerformedFiscalPrinterSubtotal = false;

    /**
     * Id of the document with a gateway sale in progress. executePaymentGatewaySaleTransaction
     * refuses to start a second sale for the same id. onExternalModuleResult clears it before
     * handling a gateway reply, and handlePaymentGatewayResult clears it again at the end.
     */
    private UUID currentlyPayingDocumentGuid = null;
    /**
     * Limits the fiscal-connectivity e-mail to one per outage. A failed connection check outside
     * retry mode resets it, so the next reason-100 addition e-mails again.
     */
    private boolean hasFiscalPrinterConnectivityErrorNotified = false;

    /**
     * Shop language ids loaded once in the constructor. It stays empty if loading fails.
     */
    public final List<Integer> kioskLanguagesList = new ArrayList<>();
    /**
     * Cache filled by canSubtractLoyaltyBalance. It is never cleared, so the first non-empty
     * result is reused for the life of the controller.
     */
    private final List<PaymentMean> paymentMeanListForSubtractAmount = new ArrayList<>();

    /**
     * Lines shown without an image. onLineChanged adds them, searchProductImages starts one lookup
     * per entry, and onProductPathImageLoaded fills matching lines and removes them.
     */
    public List<DocumentLine> linesToModify = new ArrayList<>();

    /**
     * 0 for a normal sale. Other values route payments through cashTransactionController's own
     * document instead of the sale: 1 is the loyalty cash-in flow (a balance top-up) and 2 leads
     * to a card cash-out. setCurrentPaymentMode changes it.
     */
    private int paymentMode = 0;

    /**
     * Copied from the POS configuration when a loyalty module is in use. When true, balance
     * increases and spends are also written to the loyalty log.
     */
    private boolean debugLoyalty = false;
    /**
     * Set only when module 1002 is active. Cash-in and cash-out results raise or spend the balance
     * through it before falling back to the cloud balance updater.
     */
    private LoyaltyModule externalLoyaltyModule = null;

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
     * Created only when the cash-device configuration is active. Every public cash-device method
     * returns early when it is null.
     */
    private KioskCashdroHelper cashdroHelper;
    private final DaoCashType daoCashType;
    private final HubServiceWeb hubService;
    private final DocumentAPIProcess documentAPIProcess;
    private final KioskProductLoader productLoader;
    private final PaymentMeanPicker paymentMeanPicker;
    private final ProductAssociationManager productAssociationManager;

    /**
     * Product and size cached by addOnlyProductAndContinue. While both are positive, the size
     * lookup is skipped on later calls.
     */
    public int onlyProductId;
    public int onlyProductSizeId;
    /**
     * Room and table from the last loadDocumentOnHold call. onSaleInfoLoaded uses them to load by
     * table when no sale id is found.
     */
    private int lockTableId;
    private int lockRoomId;
    /**
     * Entry-ticket XML from the last fiscal sale. When non-empty, printing continues with
     * startEntryTicketsPrintProcess; clearDocument resets it.
     */
    private String xmlEntryTickets;

    /**
     * Wires the injected collaborators, registers this object as the listener of most of them, and
     * reads the configuration once to decide which optional modules, devices and services exist.
     * Those decisions are not re-evaluated later.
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
        // A single shared formatter used only for the deposit-line audit text.
        df = new DecimalFormat("#0.##");

        this.lineBuilder = lineBuilder;
        // Each set...Listener(this) call routes that collaborator's results into the matching
        // callback of this class. Registering a different listener on one of these collaborators
        // later would stop the kiosk flow from reacting to it.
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

        // Kitchen printing errors are only audited against the current document; they never
        // interrupt the sale.
        kitchenPrintManager.setOnKitchenPrintManagerListener(new OnKitchenPrintManagerListener() {
            @Override
            public void onException(Exception ex) {
                globalAuditManager.audit("KIOSK - KITCHEN PRINTING EXCEPTION", ex.getMessage(), getCurrentDocument());
            }

            // Failed kitchen printer tasks are not acted on here.
            @Override
            public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> printerTaskErrors) {

            }
        });

        this.kitchenScreenManager = kitchenScreenManager;
        // Kitchen-screen exceptions and toast messages are recorded in the audit only and never
        // reach the kiosk listener.
        this.kitchenScreenManager.setOnKitchenScreenManagerListener(new OnKitchenScreenManagerListener() {
            @Override
            public void onException(Exception ex) {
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

        // These services are constructed here from the local configuration instead of being
        // injected, so each holds the configuration as it was at construction time.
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

        // The card reader is created from the configured default, and the payment data is stamped
        // with software name, shop name and POS id once. setContext later adds the software
        // version and the logos.
        DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());
        this.gatewayPaymentController.setCardReader(DevicesProvider.getCardReader());
        this.gatewayPaymentController.getPaymentData().setSoftwareName("HioPos Cloud");
        this.gatewayPaymentController.getPaymentData().setShopName(configuration.getShop().getName());
        this.gatewayPaymentController.getPaymentData().setPosId(String.valueOf(configuration.getPos().posId));
        gatewayPaymentController.setKioskPayment(true);
        this.ePaymentNumberFactory = ePaymentNumberFactory;

        this.logHelper = logHelper;

        this.documentApiController = documentApiController;
        // document API module
        if (this.externalModuleProvider.isModuleActive(1200)) {

            // Only when module 1200 is active, the document-API editor is given the same
            // SaleEditor, so API changes act on the sale being edited, and is flagged as kiosk.
            this.documentApiController.getEditor().setSaleEditor(this.documentEditor);
            this.documentApiController.getEditor().isKiosk = true;
            this.documentApiController.setListener(this);
        }

        // Only module 1001 yields a fiscal printer. The names "KioskToFrontRest" and
        // "KioskToMultiFrontRest" switch configuration flags that later change the control code
        // written in updateDocumentWithFiscalPrinterData and let a failed fiscal sale still
        // totalize.
        if (this.externalModuleProvider.isModuleActive(1001)) {//there is a fiscal printer module
            this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();

            // The null check is repeated in each branch because the provider may return no module
            // even when 1001 is active.
            if (this.fiscalPrinter != null && "KioskToFrontRest".equals(this.fiscalPrinter.getName())) {
                configuration.setUsesKioskToFrontRest(true);
            } else if (this.fiscalPrinter != null && "KioskToMultiFrontRest".equals(this.fiscalPrinter.getName())) {
                configuration.setUsesKioskToMultiFrontRest(true);
            }
        }

        // Built here instead of injected, sharing this controller's line builder, so discount
        // lines come out priced like ordinary lines.
        this.loyaltyCardDiscountManager = new LoyaltyCardDiscountManager(daoProduct, voucherManager,
                this.lineBuilder, globalAuditManager, daoDiscountReasons, configuration);

        // A failed language load is audited and otherwise ignored; the kiosk continues with an
        // empty language list.
        try {
            this.kioskLanguagesList.addAll(daoShop.getShopLanguages(this.configuration.getLocalConfiguration().shopId));
        } catch (Exception e) {
            globalAuditManager.audit("KIOSK - ERROR LOADING LANGUAGES", "Exception thrown when attempting to load languages from the local database.");
        }

        // external loyalty module, or both cloud and HiOffice loyalty modules
        if (this.externalModuleProvider.isModuleActive(1002)
                || this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
            // Runs when module 1002 is active, or when both useHioPosCloudLoyaltyModule and
            // useHiOfficeLoyaltyModule are true; Java binds && tighter than ||, so the two flags
            // are tested together. Prerequisites are checked and loyalty logging is enabled per
            // the POS setting.
            this.debugLoyalty = this.configuration.getPosConfiguration().debugLoyalty;
            this.loyaltyPrerequisites.checkForPrerequisites();
            // With a fiscal module the cash-in serie is left empty. Otherwise it is "E" followed
            // by StringUtils.fillWithZeros(shopId, 4) and the POS number.
            this.loyaltyBalanceUpdater.cashInSerie = externalModuleProvider.isModuleActive(1001) ? "" :
                    "E" + StringUtils.fillWithZeros(this.configuration.getShop().shopId, 4) + this.configuration.getPos().posNumber;
            this.loyaltyBalanceUpdater.setOnExceptionListener(this);
            // Only module 1002 supplies an external loyalty module. The cloud combination leaves
            // externalLoyaltyModule null, which later selects the balance-updater paths.
            if (this.externalModuleProvider.isModuleActive(1002))
                this.externalLoyaltyModule = externalModuleProvider.getLoyaltyModule();
        }

        this.cashTransactionController = cashTransactionController;

        // Only the first device in the configured list is used. Its id selects the device, which
        // is passed to the helper together with the fiscal-printer flag as it is at this point.
        if (this.configuration.getCashdroConfiguration().isActive()) {
            int deviceId = this.configuration.getCashdroConfiguration().getList().get(0).deviceId;
            CashdroDevice cd = this.configuration.getCashdroConfiguration().getCashdro(deviceId);
            this.cashdroHelper = new KioskCashdroHelper(this, cashdroPaymentManager, cashdroImporter, cd, this.configuration, this.globalAuditManager);
            this.cashdroHelper.setUsingFiscalPrinter(this.isUsingFiscalPrinter);
        }

        this.daoCashType = daoCashType;

        // hubModel 1 selects the network connection parameters and any other model the cloud ones.
        // Without a hub configuration the service keeps its defaults.
        this.hubService = new HubServiceWeb();
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                this.hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                this.hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // The document-API process receives this controller and calls back into it
        // (continueAfterDocumentAPI flow, newSale, processDocument).
        this.documentAPIProcess = new DocumentAPIProcess(this);

        this.productLoader = productLoader;

        this.paymentMeanPicker = paymentMeanPicker;

        this.productAssociationManager = productAssociationManager;
    }

    /**
     * ConnectionException is checked, so it is rethrown as an unchecked RuntimeException; callers
     * get no checked error to handle.
     */
    public void saveModifiers(DocumentLine saleLine) {
        try {
            this.daoSale.saveModifiers(saleLine, true);
        } catch (ConnectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same wrapping as saveModifiers: a database connection failure surfaces as a
     * RuntimeException.
     */
    public void insertSaleLine(DocumentLine saleLine) {
        try {
            this.daoSale.insertSaleLine(saleLine);
        } catch (ConnectionException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard card, double points) {
        this.listener.onLoyaltyCardPointsUpdated(card, points);
    }

    /**
     * Called after a "KioskToFrontRest" subtotal. The stored values are consumed once by
     * startTotalizationWithFiscalPrinter.
     */
    public void setTotalizeWithFrontRestSerie(String frontRestSubtotalSerie, int frontRestSubtotalNumber){
        this.frontRestSubtotalSerie = frontRestSubtotalSerie;
        this.frontRestSubtotalNumber = frontRestSubtotalNumber;
    }

	public void setOnKioskSaleControllerListener(OnKioskSaleControllerListener listener) {
		// A null argument is replaced by an empty listener, so the field is never null after this
		// call.
		this.listener = Objects.requireNonNullElse(listener, new OnKioskSaleControllerListener() {});
	}

    /**
     * Delegates to the discount manager with the current document and loyalty card; both may be
     * null when no sale or card is loaded.
     */
    public double calculateAmountToDiscount(){
        return  loyaltyCardDiscountManager.calculateAmountToDiscount(getCurrentDocument(), getCurrentLoyaltyCard());
    }

    public void addLoyaltyCardDiscountProduct(int productId, double amount){
        loyaltyCardDiscountManager.addLoyaltyCardDiscountProduct(getCurrentDocument(), productId, amount, getCurrentLoyaltyCard());
    }

    public void setLoyaltyCardDiscountListener(OnLoyaltyCardDiscountListener listener){
        loyaltyCardDiscountManager.setListener(listener);
    }

    public void setMenuModifiable(boolean menuModifiable){
        this.lineBuilder.setMenuModifiable(menuModifiable);
    }

    /**
     * Drops everything up to and including the first "-" when the dash is not the first character.
     * For example, "12-Terrace" gives "Terrace", "A-B-C" gives "B-C", and "-X" is returned
     * unchanged because indexOf is 0.
     */
    public String getKioskAlias(){
        String kioskAlias = this.configuration.getPosConfiguration().kioskAlias;

        // indexOf is 0 for a leading dash, so the > 0 test keeps such aliases whole.
        if (kioskAlias.indexOf("-") > 0) {
            kioskAlias = kioskAlias.substring(kioskAlias.indexOf("-") + 1);
        }

        return kioskAlias;
    }

    /**
     * Starts a default sale (service type 1, document type 0, customer 0) and then clears every
     * loyalty card field. Any card read before this call is therefore not carried into the new
     * sale.
     */
    public void newSale(){
        this.documentSentToApiForTotalize = false;
        // Resetting the document-API flag first means a cancel on the new sale never asks the API
        // to cancel the previous one.
        newSale(1, 0, 0);
        loyaltyCardManager.setLoyaltyCardToAssign(null);
        loyaltyCardManager.setCurrentLoyaltyCard(null);
        loyaltyCardManager.setPartialLoyaltyPaymentAmount(null);
    }

    /**
     * The document-API process decides whether to run the AfterCreate behaviour before the sale
     * exists; its continuation comes back through onDocumentApiProcessed.
     */
    public void newSale(int defaultServiceTypeId, int documentTypeSelected, int customerId){
        documentAPIProcess.newSale(defaultServiceTypeId, documentTypeSelected, customerId, this.context);
    }

    /**
     * Creates the sale document in one of two modes. Self-checkout and RKiosk licenses create a
     * plain sale and only configure price list and tax inclusion. Every other license creates a
     * kiosk sale with the given document type, service type and price list, rebinds a loyalty
     * card, clears the stored card response, configures the line builder and adds the service
     * type's default product as a disabled line.
     */
    public void createSale(int serviceType, int priceListId, int documentTypeId) {

        // These licenses skip service types, so currentServiceType keeps its previous value.
        if (this.configuration.isSelfCheckoutLicense() || this.configuration.isRKioskLicense()) {
            this.documentEditor.newSale();
            initializeKitchenManagers();
            this.lineBuilder.setPriceListId(documentEditor.getPriceListId());
            this.lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
            String auditAction = "KIOSK - NEW SALE";
			// The audit for this branch always carries an empty detail text.
			String align = "";

            if (this.configuration.isSelfCheckoutLicense()) {
                auditAction = "SELF QUIOSK - NEW SALE";
            }
            this.globalAuditManager.audit(auditAction, align, documentEditor.getDocument().getHeader());
        } else {
            // Stored before the sale is created so later kitchen alias building sees the new
            // service type.
            this.currentServiceType = serviceType;
            this.documentEditor.newKioskSale(documentTypeId, serviceType, priceListId);

            //si se ha recuperado la tarjeta pero no se había inicializado la transacción la inicializamos aquí.
            if (getCurrentLoyaltyCard() != null) {
                // A card read before the sale existed is attached here, now that a document is
                // available.
                loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());
            }

            initializeKitchenManagers();
            initializeCreditCardResponse();
            setLineBuilder(serviceType);
            this.globalAuditManager.audit("KIOSK - NEW SALE", "", documentEditor.getDocument().getHeader());

            // The default product is added through addProduct and the resulting last line is
            // disabled. Any lookup or insertion error is swallowed, so a sale without its default
            // product still starts.
            try {
                //if the service type has a default product size set, then add that product as a disabled line
                Integer productSizeId = this.daoServiceType.getServiceTypeDefaultProductSizeId(serviceType);

                // Null or a non-positive id means the service type has no default product.
                if (productSizeId != null && productSizeId > 0) {
                    int productId = this.daoProduct.getProductIdFromProductSize(productSizeId);
                    addProduct(productId, productSizeId);
                    DocumentLine addedLine = getLastLine();

                    // getLastLine is read right after addProduct, so it refers to the line just
                    // added.
                    if (addedLine != null) {
                        addedLine.setEnabled(false);
                    }
                }
            } catch (Exception e) {
                //the default product is optional, errors are ignored
            }
        }
    }

    public void setExistingBlock2Print(String existingBlock2Print) {
        this.existingBlock2Print = existingBlock2Print;
    }

    public String getExistingBlock2Print() {
        // Never returns null, so callers can test isEmpty directly.
        return this.existingBlock2Print == null ? "" : this.existingBlock2Print;
    }

    public int getCurrentServiceType() {
        return this.currentServiceType;
    }

    public int getCurrentServiceTypeDefaultPriceListId() {
        // 0 stands for "no default price list" for the current service type.
        return this.serviceTypeEditor.getPriceListId() != null ? this.serviceTypeEditor.getPriceListId() : 0;
    }

    /**
     * Changes both the document and the line builder, so new lines are priced with the same list
     * as the document.
     */
    @Override
    public void setPriceList(int priceListId) {
        this.documentEditor.setPriceListId(priceListId);
        this.lineBuilder.setPriceListId(priceListId);
    }

    /**
     * Reuses a document that is already loaded. It rebinds a previously read loyalty card and
     * configures the line builder for the service type, but creates nothing.
     */
    public void openSale(int serviceType) {
        //si se ha recuperado la tarjeta pero no se había inicializado la transacción la inicializamos aquí.
        if (getCurrentLoyaltyCard() != null) {
            loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());
        }
        setLineBuilder(serviceType);

        String auditInfo =  "KIOSK - OPEN SALE";
        this.globalAuditManager.audit(auditInfo, "", this.documentEditor.getDocument().getHeader());
    }

    /**
     * Copies price list and tax inclusion from the document into the line builder, so new lines
     * match the document, and sets the service type.
     */
    private void setLineBuilder(int serviceType) {
        this.lineBuilder.setPriceListId(documentEditor.getPriceListId());
        this.lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
        this.lineBuilder.setServiceType(serviceType);

        // With module 3 or 8 active, new lines get kitchen order max(document max, 1). For
        // example, an empty document gives 1 and one whose lines reach order 3 gives 3. Otherwise
        // the order is 0.
        if (this.configuration.getPos().isModuleActive(3) || this.configuration.getPos().isModuleActive(8)) {
            this.lineBuilder.setKitchenOrder(Math.max(documentEditor.getDocument().getMaxKitchenOrder(), 1));
        } else {
            this.lineBuilder.setKitchenOrder(0);
        }
    }

    /**
     * Both document callbacks only forward to the listener; the null check has no effect because
     * the listener is never null.
     */
    @Override
    public void onDocumentLoaded(Document document) {
        if (this.listener != null) {
            this.listener.onDocumentLoaded(document);
        }
    }

    @Override
    public void onDocumentChanged(DocumentChangeType type, Document document) {
        if (this.listener != null) {
            this.listener.onDocumentChanged(type, document);
        }
    }

    /*
     *  Document
     */

    @Override
    public Document getCurrentDocument() {
        return this.documentEditor.getDocument();
    }

    /**
     * A missing document counts as empty.
     */
    public boolean isDocumentEmpty() {
        Document document = this.documentEditor.getDocument();
        //if document is null, show as empty document
        return document != null ? document.isEmpty() : true;
    }

    /**
     * Besides the document, clears the per-sale print data (entry tickets, replacement document,
     * extra block) and the applied loyalty discount, so the next sale cannot print or discount
     * with leftovers.
     */
    public void clearDocument() {
        this.documentEditor.clearDocument();
        this.xmlEntryTickets = null;
        this.replaceDocumentToPrint = null;
        this.existingBlock2Print = "";
        loyaltyCardDiscountManager.clearAppliedDiscount();
    }

    /**
     * Uses the serie of the current document's header, so it needs a current document.
     */
    public String getLastControlCode() {
        return this.fiscalPrinterHelper.getLastControlCode(getCurrentDocument().getHeader().getSerie());
    }

    /**
     * Requires a pending document. With none set, the dereference throws.
     */
    public String getPendingDocumentToFiscalizeLastControlCode() {
        return this.fiscalPrinterHelper.getLastControlCode(this.pendingDocumentToFiscalize.getHeader().getSerie());
    }

    /**
     * Replaces the current document's id with a new one from the editor. It runs after a fiscal
     * void so the next fiscal attempt uses a fresh id; the old and new ids are audited.
     */
    public void createNewDocumentGuid() {
        if (this.documentEditor.getDocument() != null) {

            String currentGuid = this.documentEditor.getDocument().getHeader().getDocumentId().toString();
            UUID newguid = this.documentEditor.createNewDocumentGuid();
            // "?" is written to the audit when the editor returns no new id.
            String newGuid = newguid == null ? "?" : newguid.toString();

            String auditInfo = "Current guid: " + currentGuid + "  New Guid: " + newGuid;
            this.globalAuditManager.audit("KIOSK - CHANGE DOCUMENT GUID", auditInfo);
        }
    }

	/*
	 *  Loyalty card
	 */
	public void setCurrentLoyaltyCard(LoyaltyCard card) {
        // All loyalty methods below delegate to loyaltyCardManager, which exists only after
        // setContext.
        loyaltyCardManager.setCurrentLoyaltyCard(card);
	}

    /**
     * Does nothing when either the document or the card is missing.
     */
    public void defineLoyaltyCardToCurrentDocument(LoyaltyCard card) {
        if (getCurrentDocument() != null && card != null) {
            loyaltyCardManager.defineLoyaltyCardToCurrentDocument(card);
        }
    }

    public void applyLoyaltyCard(LoyaltyCard card) {
        loyaltyCardManager.applyLoyaltyCard(card);
    }

    public LoyaltyCard getCurrentLoyaltyCard() {
        return loyaltyCardManager.getCurrentLoyaltyCard();
    }

    public void deleteCurrentLoyaltyCard() {
        loyaltyCardManager.deleteCurrentLoyaltyCard();
    }

    public boolean hasCurrentLoyaltyCardEnoughBalance() {
		return loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance();
    }

    public boolean hasCurrentLoyaltyCardPositiveBalance() {
        return loyaltyCardManager.hasCurrentLoyaltyCardPositiveBalance();
    }

    public boolean checkLoyaltyResult(int requestCode, int resultCode, Intent intent, GuiceActivity context) {
        return loyaltyCardManager.checkLoyaltyResult(requestCode, resultCode, intent, context);
    }

    public void loadLoyaltyCard(String loyaltyCardCode, boolean isReadFromDevice) {
       loyaltyCardManager.loadLoyaltyCard(loyaltyCardCode, isReadFromDevice);
    }

    public void loadLoyaltyCardFromAlias(String loyaltyCardAlias){
        loyaltyCardManager.loadLoyaltyCardFromAlias(loyaltyCardAlias);
    }

    /**
     * Passing null tells the manager to use its own current card.
     */
    public void increaseLoyaltyCardBalance(final Document document) {
        loyaltyCardManager.increaseLoyaltyCardBalance(document, null);
    }

    public void increaseLoyaltyCardBalance(final Document document, LoyaltyCard card) {
        if (document != null && card != null) {
            loyaltyCardManager.increaseLoyaltyCardBalance(document, card);
        }
    }

    public void spendLoyaltyCardBalance(final Document document) {
        loyaltyCardManager.spendLoyaltyCardBalance(document);
    }

    /**
     * Spends the document's full net amount from the given card.
     */
    public void spendLoyaltyCardBalance(final LoyaltyCard loyaltyCard) {
        spendLoyaltyCardBalance(loyaltyCard, getCurrentDocument().getHeader().getNetAmount());
    }

    public void spendLoyaltyCardBalance(final LoyaltyCard loyaltyCard, BigDecimal amountToSpend) {
        loyaltyCardManager.spendLoyaltyCardBalance(loyaltyCard, amountToSpend);
    }

    public void checkLoyaltyCardServiceConnection(int loyaltyServiceId) {
        loyaltyCardManager.checkLoyaltyCardServiceConnection(loyaltyServiceId);
    }

    public void continueToAssignLoyaltyCard() {
       loyaltyCardManager.continueToAssignLoyaltyCard();
    }

    public void cancelToAssignLoyaltyCard() {
        loyaltyCardManager.cancelToAssignLoyaltyCard();
    }

    /**
     * Starts paying the current sale with the loaded loyalty card. It stops in cash-in mode,
     * without a usable card, on an already totalized document, or when the balance is short
     * (except on a horizontal kiosk). A fiscal module that registers subtotals before payment gets
     * the subtotal first, and its reply continues the payment. A short but positive balance pays
     * only the balance; for example, a total of 20 with a balance of 8 pays 8 and leaves 12 for
     * another payment mean.
     */
    public void startPaymentWithLoyaltyCard() {
        // Mode 1 is the balance top-up flow, which pays into the card, not with it.
        if (this.paymentMode == 1){
            return;
        }

        // 1 when a card is loaded, 0 otherwise; only tested for non-zero.
        int loyaltyCardCode = getCurrentLoyaltyCard() == null ? 0 : 1;

        // Without a card or permission, nothing is charged and the attempt is only audited.
        if (loyaltyCardManager.canApplyLoyaltyCard() && loyaltyCardCode != 0) {

            if (getSaleEditor().isAlreadyTotalized()) {
                showError(MsgCloud.getMessage("DocumentAlreadyTotalized"));
                this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Document already totalized", getCurrentDocument());
                return;
            }

            // Horizontal kiosks skip this check and fall through to the partial-balance branch
            // below.
            if (!loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance() && !this.configuration.isKioskHorizontal(ScreenHelper.isHorizontal)) {
                showError(MsgCloud.getMessage("ThereIsntEnoughBalance"));
                this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card have not enough balance", getCurrentDocument());
                return;
            }

            // currentAction 206 makes the subtotal reply (request 1007) call
            // executePaymentWithLoyaltyCard, so payment starts only after the fiscal module holds
            // the subtotal.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && isSubtotalBeforePayment()) {
                currentAction = 206;
                sendSubtotalToFiscalPrinter();
                return;
            }

            // The partial branch passes the card balance as the amount. Otherwise the full-amount
            // variant charges what the payment mean editor assigns.
            if (!loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance() && loyaltyCardManager.hasCurrentLoyaltyCardPositiveBalance()) {
                executePaymentWithLoyaltyCard(getCurrentLoyaltyCard().getBalance());
            } else {
                executePaymentWithLoyaltyCard();
            }
        } else {
            this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card not loaded", getCurrentDocument());
        }
    }

    /**
     * Status 1 starts a cash-in and 2 a cash-out for the card; any other status does nothing.
     */
    public void startCashTransaction(LoyaltyCard loyaltyCard, int status) {
        if (status == 1) { //CashIn status
            this.cashTransactionController.newCashIn(loyaltyCard);
        } else if (status == 2) { //CashOut status
            this.cashTransactionController.newCashOut(loyaltyCard);
        }
    }

    /**
     * Called once the loyalty module has spent the balance. With a fiscal module the sale goes
     * there, and request 1006 later totalizes it because the document holds the loyalty payment
     * mean. Without one, module 16 totalizes with the loyalty card payment mean and the two cloud
     * loyalty flags use the voucher payment mean. If neither applies, nothing is totalized and the
     * attempt is audited as a problem.
     */
    @Override
    public void finalizePaymentWithLoyaltyCard() {
        if (this.fiscalPrinter != null) {
            String xmlHeader = this.startTotalizationWithFiscalPrinter(this.fiscalPrinter.behavior.canPrintSale);

            this.globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (Loyalty card)", getCurrentDocument().getHeader());
            this.fiscalPrinter.sale(this.context, this, this.getCurrentDocument(), xmlHeader);
        } else {
            boolean totalized = false;
            if (this.configuration.getPos().isModuleActive(16)) {
                totalized = totalizeWithLoyaltyCardPaymentMean();
            } else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
                totalized = totalizeWithVoucherPaymentMean();
            }

            if (totalized) {
                this.globalAuditManager.audit("KIOSK - TOTALIZED", "loyalty card payment", getCurrentDocument().getHeader());
            } else {
                this.globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING ", "Exception fired totalizing with loyalty card. -> Show payment means", getCurrentDocument());
            }
        }
    }

    public void executeRefundWithLoyaltyCard() {
        loyaltyCardManager.executeRefundWithLoyaltyCard();
    }

    /**
     * The listener is asked to refresh only when the price list really changes.
     */
    @Override
    public void changePriceListOfProductLoader(int priceListId) {
        if (this.productLoader.getPriceListId() != priceListId) {
            this.productLoader.setPriceListId(priceListId);
            this.listener.onSaleRefresh();
        }
    }

    /**
     * Delegates to the editor; used to decide whether a price-list change would drop lines.
     */
    public boolean areAllProductsInPriceList(int priceListId) {
        return this.documentEditor.areAllProductsInPriceList(priceListId);
    }

    public void deleteProductsNotInPriceList(int priceListId) {
        this.documentEditor.deleteProductsNotInPriceList(priceListId);
    }

    public SaleEditor getSaleEditor() {
        return this.documentEditor;
    }

    /**
     * The customer arrives asynchronously in onCustomerLoaded.
     */
    public void loadCustomer(int customerId) {
        this.customerService.loadCustomer(customerId, true);
    }

    /**
     * The same text is tried as e-mail, phone and fiscal id in one filter; the result arrives in
     * onCustomersLoaded.
     */
    public void loadCustomerByFilter(String searchText) {
        CustomerFilter customerFilter = new CustomerFilter();
        customerFilter.setEmail(searchText);
        customerFilter.setPhone(searchText);
        customerFilter.setFiscalId(searchText);
        this.customerService.loadCustomerByFilter(customerFilter, false);
    }

    /**
     * Applies a loaded customer to the sale. The loyalty card shares the customer object when both
     * refer to the same id. A positive default price list reprices the sale, and linked taxes are
     * added when the customer requires them.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {
        this.documentEditor.setCustomer(customer);
        if (getCurrentLoyaltyCard() != null && getCurrentLoyaltyCard().getCustomerId() == customer.customerId) {
            getCurrentLoyaltyCard().setCustomer(customer);
        }

        // 0 or negative means the customer has no default price list, and the sale keeps its list.
        if (customer.getDefaultPriceListId() > 0) {
            this.documentEditor.changePriceList(customer.getDefaultPriceListId());
        }

        if (customer.applyLinkedTax) {
            applyLinkedTaxes();
        }

        this.listener.onCustomerLoaded(customer);
    }

    /**
     * Names the sale's customer. With no customer, a placeholder with id -1 flagged new is
     * created. Marking it modified lets saveCustomer persist it.
     */
    public void setCustomerName(String customerName) {
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        // Unlike setCustomerFiscalId, this placeholder also gets id -1.
        if (customer == null) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);
        }

        customer.setName(customerName);
        customer.setModified(true);

        getCurrentDocument().setCustomer(customer);
    }

    public ContactFilter getContactFilter() {
        return contactFilter;
    }

    /**
     * Validates the fiscal id for the configured country. When valid, the first 100 customers with
     * that fiscal id are requested, and onCustomersLoaded takes the first match. The validation
     * result is returned at once, before the search answers.
     */
    public boolean isValidCustomerFiscalId(String fiscalId) {
        String countryIsoCode = this.configuration.getCountryIsoCode();
        boolean validate =  FiscalIdHelper.validate(countryIsoCode, fiscalId);

        // contactFilter is kept so the screen can read it back with getContactFilter.
        if (validate) {
            this.contactFilter = new ContactFilter();
            contactFilter.setFiscalId(fiscalId);
            this.customerService.loadCustomers(0,100, contactFilter);
        }
        return validate;
    }

    /**
     * Like setCustomerName but for the fiscal id. A new placeholder keeps the default customer id,
     * and onCustomersLoaded sets -1 when no match exists.
     */
    public void setCustomerFiscalId(String fiscalId) {
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        if (customer == null) {
            customer = new Customer();
            customer.setNew(true);
        }

        customer.setFiscalId(fiscalId);
        customer.setModified(true);

        getCurrentDocument().setCustomer(customer);
    }

    public void saveCustomer() {
        this.customerService.saveCustomer(getCurrentDocument().getHeader().getCustomer(), context);
    }

    /**
     * After the customer is stored remotely, the returned header id is written both to the
     * document header and to the customer. Clearing the new and modified flags keeps a later save
     * from inserting the customer again.
     */
    @Override
    public void onCustomerSaved(HeaderLinesIdentifierList headerIdentifier, Activity context) {
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        //update customerId field
        getCurrentDocument().getHeader().customerId = headerIdentifier.headerId;

        customer.customerId = headerIdentifier.headerId;
        customer.setNew(false);
        customer.setModified(false);
    }

    /**
     * The first customer found replaces the document's customer and is announced to the listener.
     * With no match, the existing customer is flagged new with id -1, so saveCustomer will create
     * it.
     */
    @Override
    public void onCustomersLoaded(List<Customer> customers, int totalCount, int offSet, int limit) {
        if (!customers.isEmpty()) {
            Customer customer = customers.get(0);
            getCurrentDocument().setCustomer(customer);
            getCurrentDocument().getHeader().customerId = customer.customerId;
            customer.setModified(false);
            customer.setNew(false);

            this.listener.onCustomerLoaded(customer);
        } else {
            // This branch expects the header to hold a customer already, as set by
            // setCustomerFiscalId before the search.
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            customer.setNew(true);
            customer.customerId = -1;
        }
    }

    /**
     * The price list is set on the shared search object, so later searches use it too; the product
     * arrives in onProductFoundForConsult.
     */
    public void searchProductForConsult(int productId, int priceListId, boolean isSingleSearch){
        this.productSearch.priceListId = priceListId;
        this.productSearch.searchForConsult(productId, isSingleSearch);
    }

    @Override
    public void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
        if (this.listener != null) {
            this.listener.onProductFoundForConsult(product, modifierProduct);
        }
    }

    /*
     *  Product
     */
    public void searchProductById(int productId, int productSizeId, double maximumPrice, int priceGroupId) {
        // canAddMoreProducts already reports the unit limit. This extra message uses
        // CantMoreLinesBeAdded for RKiosk licenses and the configured maximum otherwise.
        if (!canAddMoreProducts()) {
            if (this.configuration.isRKioskLicense()) {
                sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
            } else {
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + this.configuration.getPosTypeConfiguration().maxLinesCount));
            }
            return;
        }

        // The located product arrives asynchronously in onProductLocateFinished.
        this.productLocator.locateProductByProductId(productId, productSizeId, getCurrentPriceListId(), maximumPrice, priceGroupId);
    }

    public void setHasRFIDTags(boolean hasRFIDTags) {
        this.hasRFIDTags = hasRFIDTags;
    }

    public boolean getHasRFIDTags() {
        return hasRFIDTags;
    }

    /**
     * Results arrive in onRFIDLocateFinished, once per tag.
     */
    public void searchRFIDTags(List<String> codes) {
        this.productLocator.locateRFIDTags(codes);
    }

    /**
     * Same unit-limit guard as searchProductById. The search is for one unit of the reference in
     * the current price list.
     */
    public void searchProductByReference(String reference){
        if (!canAddMoreProducts()) {
            if (configuration.isRKioskLicense()) {
                sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
            } else {
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
            }
            return;
        }

        productLocator.locateProduct(reference, 1, getCurrentPriceListId());
    }

    /**
     * Turns a product-locator result into a sale line or a size choice. Horizontal kiosks hand the
     * whole result to the listener. Otherwise, a found product whose tag is empty or not yet in
     * the document gets a line when the size is known, or has its sizes priced and offered when
     * several exist. A tag already in the sale is ignored silently, and a missing product is
     * reported as not found.
     */
    @Override
    public void onProductLocateFinished(ProductLocatorResult productLocatorResult){
        LineBuilder.LineBuilderData lineBuilderData;
        boolean productChecked = false;

        // Horizontal kiosks handle line building themselves, so nothing is added here.
        if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal))
            listener.onProductLocateFinished(productLocatorResult.isProductFound, productLocatorResult);
        else {
            if (productLocatorResult.isProductFound) {
                // Stops the same serialized item from being added twice.
                if (productLocatorResult.tag.isEmpty() || !getCurrentDocument().containsLineWithTag(productLocatorResult.tag)) {
                    lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

                    // A tagged item first gets its serial number on the builder, so the line is
                    // created with it.
                    if (productLocatorResult.isProductSizeFound) {
                        /*If tag is specified and exists, then line with serial number is created*/
                        if (!productLocatorResult.tag.isEmpty()) {
                            lineBuilder.setSerialNumber(getCurrentDocument(), productLocatorResult.tag, productLocatorResult.serialNumberId);
                        }

                        // Builds the line data with the located units, tag, reference and
                        // cross-selling id.
                        lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productLocatorResult.productId, productLocatorResult.productSizeId, null, productLocatorResult.units, null, false, productLocatorResult.tag, false, productLocatorResult.reference, productLocatorResult.getCrossSellingId(), -1);
                        productChecked = lineBuilder.setProduct(lineBuilderData);
                        // A rejected product leaves no partly built line behind for the next
                        // product.
                        if (!productChecked)
                            lineBuilder.clearCurrentLine();

                        if (listener != null)
                            listener.onProductLocateFinished(productChecked, productLocatorResult);

                    } else if (productLocatorResult.existMultipleSizes) {
                        // Attaches each size's price from the document's price list by matching
                        // productSizeId, so the size picker can show prices. Sizes without a price
                        // keep whatever they had, and a database error is reported but the picker
                        // still opens.
                        try {
                            List<Price> pricesBySize = daoPrices.getProductPricesBySize(productLocatorResult.productId, documentEditor.getPriceListId());
                            for (Price price : pricesBySize) {
                                for (ProductSize productSize : productLocatorResult.sizesFound) {
                                    if (productSize.productSizeId == price.productSizeId) {
                                        productSize.price = price;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            sendException(ex);
                        }

                        // A found product that has neither a resolved size nor multiple sizes
                        // produces no listener call.
                        if (listener != null)
                            listener.onSizeSelectionRequired(productLocatorResult);
                    }
                }
            } else {
                // Notify if the product is not found
                if (listener != null)
                    listener.onProductLocateFinished(false, productLocatorResult);
            }
        }
    }

    /**
     * Adds one RFID-located item. A tag already in the sale is skipped without notice. When the
     * cloud server is online, the POS type forbids selling without stock and the product tracks
     * stock, the requested units are compared with warehouse stock; for example, 2 units against a
     * stock of 1.0 are refused with a message showing "Stock : 1.0".
     */
    @Override
    public void onRFIDLocateFinished(ProductLocatorResult productLocatorResult) {
        // Raised first so removeLines ignores removals while this tag is being added.
        isAddingRfids = true;

        try {
            if (productLocatorResult.isProductFound && productLocatorResult.isProductSizeFound) {
                // This return still runs the finally block, so the flag is always cleared.
                if (!productLocatorResult.tag.isEmpty() && getCurrentDocument().containsLineWithTag(productLocatorResult.tag))
                    return;
                if (!productLocatorResult.tag.isEmpty()) {
                    lineBuilder.setSerialNumber(getCurrentDocument(), productLocatorResult.tag, productLocatorResult.serialNumberId);
                }
                /*Check available stock before adding the product*/
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    // The stock check needs the server, so offline sales skip it.
                    if (!configuration.getPosTypeConfiguration().allowSellWithoutStock) {
                        if (productLocatorResult.useStock) {
                            double stock = productLocator.getAvailableStock(productLocatorResult.productSizeId, configuration.getSaleWarehouseId());
                            // Units are compared as double against the stock returned for the sale
                            // warehouse.
                            if (productLocatorResult.units.doubleValue() > stock) {
                                lineBuilder.clearCurrentLine();
                                String message = MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock");
                                message += "\n" + MsgCloud.getMessage("Stock") + " : " + stock;
                                listener.onException(new Exception(message));
                                return;
                            }
                        }
                    }
                }
                // RFID lines carry no reference and no cross-selling id (-1).
                LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productLocatorResult.productId, productLocatorResult.productSizeId, null, productLocatorResult.units, null, false, productLocatorResult.tag, false, null, -1, -1);
                boolean productChecked = lineBuilder.setProduct(lineBuilderData);
                if (!productChecked)
                    lineBuilder.clearCurrentLine();

                listener.onProductLocateFinished(productChecked, productLocatorResult);
            } else
                listener.onProductLocateFinished(false, productLocatorResult);
        } finally {
            // Cleared on every path, including exceptions.
            isAddingRfids = false;
        }
    }

    /**
     * Adds one unit of the given product and size through the line builder, which also decides
     * modifier handling. Menus do not fire onProductSelected, because they continue through
     * modifier selection.
     */
    public void addProduct(int productId, int productSizeId) {
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);
        lineBuilder.setProduct(lineBuilderData);

        if (listener != null) {
            // currentProduct is what setProduct just loaded.
            if (!lineBuilder.currentProduct.isMenu) {
                listener.onProductSelected(productId, productSizeId, BigDecimal.ONE);
            }
        }
    }

    /**
     * Adds a product requested by an external order: units and price override the defaults only
     * when positive, and the fixed description always replaces the name. The custom modifier text
     * is handed to the listener only if the line was accepted.
     */
    public void addProductFromWeb(int productId, int productSizeId, double units, double price, String fixedDescription, String customModifierText) {
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        // 0 or negative keeps the builder's default units or price.
        if (units > 0)
            lineBuilder.setUnits(units);
        if (price > 0)
            lineBuilder.setPrice(BigDecimal.valueOf(price));
        lineBuilder.setFixedDescription(fixedDescription);

        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);
        boolean productAdded = lineBuilder.setProduct(lineBuilderData);
        // The listener attaches the text to the line it is about to add.
        if (productAdded) {
            listener.onLineReadyAddComment(customModifierText);
        }
    }

    /**
     * Called by the line builder for products that need modifiers. The pending line gets the
     * document id, the next line number (highest + 1) and the POS default seller before the
     * listener adds it with the modifiers flag true; onLineReady does the same with false.
     */
    @Override
    public void onModifiersSelectionRequired(double price, int productId, int productSize, BigDecimal units, double basePrice) {
        if (listener != null) {
            DocumentLine line = lineBuilder.getCurrentLine();
            line.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
            // For example, with highest line number 4 the new line becomes 5. The line is numbered
            // before it joins the document.
            line.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
            line.sellerId = configuration.getPosConfiguration().defaultSellerId;
            line.sellerName = configuration.getPosConfiguration().defaultSellerName;

            listener.onMustAddLineToSale(line, true);
        }
    }

    /**
     * Adds a line and opens modifier selection for it, unless the availability checker rejects the
     * menu, in which case only a "NotAvailable" error is shown.
     */
    public void addNewLineToSaleAndSelectModifiers(final DocumentLine newLine, IAvailabilityChecker iAvailabilityChecker) {

        newLine.isNewLine = true;

        // An unavailable menu never reaches the document.
        if (!menuAvailableChecker.isUnavailableMenu(newLine, iAvailabilityChecker)) {
            // false is passed to addNewLine, unlike the single-argument call in addLineToSale.
            documentEditor.addNewLine(newLine, false);

            globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1x " + newLine.getProductName(), getCurrentDocument());
            newLine.image = lineBuilder.getProductImage(newLine.productSizeId);
            processAndAddAssociatedProducts(newLine);
            lineBuilder.clearCurrentLine();

            // Selection opens with the line's own price list, so modifier prices match the line.
            listener.onModifiersSelectionRequired(newLine, newLine.priceListId);

        } else {
            listener.onError(MsgCloud.getMessage("NotAvailable"));
        }

    }

    /**
     * Builds a line from a product, size and combinable product, adds it with the combinable
     * attached and reports one unit added. It does not check the unit limit or add deposit or
     * associated lines.
     */
    public void addNewLineWithCombinableProduct(Product selectedProduct, ProductSize selectedSize, ModifierProduct selectedCombinableProduct) {
        DocumentLine newLine = lineBuilder.getNewLineFromCombinable(getCurrentDocument(), selectedProduct, selectedSize, selectedCombinableProduct);
        newLine.isNewLine = true;

        documentEditor.addNewLineWithCombinable(newLine, selectedCombinableProduct);

        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + newLine.getProductName() + " - " + selectedCombinableProduct.name, getCurrentDocument());
        newLine.image = lineBuilder.getProductImage(newLine.productSizeId);
        lineBuilder.clearCurrentLine();

        if (listener != null)
            listener.onProductAddedToDocument(1);
    }

    /**
     * Sets the new product line to add for the document
     */
    public void setNewLineProduct(int productId, int productSizeId) {
        // Prepares the builder with one unit of the product. The audit records the selection
        // before setProduct runs, so it is written even if the builder rejects the product.
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);

        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1x " + lineBuilderData.getProductName(), getCurrentDocument());
        lineBuilder.setProduct(lineBuilderData);
    }

    /**
     * Checks if a customer must select a modifier before add a new product in the document
     */
    public boolean mustSelectModifiers(int productId) {
        // Any database error is treated as "no automatic modifiers".
        boolean result = false;

        try {
            result = daoModifier.hasAutoModifiers(productId);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Loads the group's modifiers and then their prices for the current price list. On error it
     * reports the exception and returns null, so callers must handle null.
     */
    public List<ModifierProduct> getModifiersFromGroup(int modifierGroupId) {
        try {
            List<ModifierProduct> modifierProducts = daoModifier.getModifiers(modifierGroupId, true, getCurrentPriceListId());
            daoModifier.loadModifierPrices(modifierProducts, modifierGroupId, getCurrentPriceListId());

            return modifierProducts;

        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    /**
     * Checks the POS-type limit against total units, not line count. Each line's units are
     * truncated to int before summing; for example, with a limit of 10 and lines of 3 and 6.5
     * units, the count is 9, so one more is allowed. A limit of 0 or less means unlimited.
     */
    public boolean canAddMoreProducts() {
        boolean result = true;

        int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;

        // Only a positive limit triggers counting.
        if (maxLinesCount > 0) {
            int products = 0;

            // The cast drops fractions, so weighed items count by whole units.
            for (DocumentLine documentLine : getCurrentDocument().getLines())
                products += (int) documentLine.getUnits();

            result = (products < maxLinesCount);

            // The limit message is sent here, so callers that send their own message report it
            // twice.
            if (!result)
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount));
        }

        return result;
    }

    /**
     * Receives a finished line from the builder, gives it document id, next line number and
     * default seller, and lets the listener add it without modifier selection.
     */
    @Override
    public void onLineReady(DocumentLine line) {
        if (listener != null) {

            line.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
            line.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
            line.sellerId = configuration.getPosConfiguration().defaultSellerId;
            line.sellerName = configuration.getPosConfiguration().defaultSellerName;

            listener.onMustAddLineToSale(line, false);
        }
    }

    /**
     * Defaults to notifying data change when the builder is cleared.
     */
    public void addLineToSale(DocumentLine documentLine) {
        addLineToSale(documentLine, true);
    }

    /**
     * Adds a finished line: image, then the line itself, its deposit line and its associated
     * products, in that order. The audit, builder clear and "+1 unit" notice run even when the
     * editor is null.
     */
    public void addLineToSale(DocumentLine documentLine, boolean doNotifyDataChange) {
        if (documentEditor != null) {
            documentLine.isNewLine = true;
            documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);
            // The editor returns the line it stored, and deposit and association work on that
            // returned instance.
            DocumentLine newLine = documentEditor.addNewLine(documentLine);
            addNewProductDepositLine(newLine);
            processAndAddAssociatedProducts(newLine);
        }

        // The audit always records one unit, whatever the line's units.
        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + documentLine.getProductName(), getCurrentDocument());

        lineBuilder.clearCurrentLine(doNotifyDataChange);

        listener.onProductAddedToDocument(1);
    }

    /**
     * Adds the products associated with a freshly added parent line, with images. true is passed
     * only with the last associated line. Any error is audited and swallowed, so the parent line
     * stays in the sale.
     */
    private void processAndAddAssociatedProducts(DocumentLine newParentLine) {
        try {
            List<DocumentLine> associatedLines = productAssociationManager.applyAssociatedProducts(getCurrentPriceListId(), getCurrentDocument(), newParentLine);

            for (int i = 0; i < associatedLines.size(); i++) {
                DocumentLine associatedLine = associatedLines.get(i);
                associatedLine.image = lineBuilder.getProductImage(associatedLine.productSizeId);
                // For example, with three associated lines the flag is false, false, true.
                documentEditor.addAssociatedProductLine(associatedLine, i == (associatedLines.size() - 1));
                globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ADDED", "Line added successfully");
            }
        } catch (Exception ex) {
            globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ERROR", ex.getMessage());
        }
    }

    /**
     * Adds a batch of lines at once. Each line is flagged new, gets its deposit line, an audit
     * entry and an image, and then the whole batch goes to the editor in one call. Deposit lines
     * are therefore added before the lines they belong to, and the listener gets no unit-count
     * notice.
     */
    public void addLinesToSale(List<DocumentLine> lines) {
        if (documentEditor != null) {
            for (DocumentLine line : lines) {
                line.isNewLine = true;

                // addNewProductDepositLine adds the deposit directly to the editor, ahead of the
                // batch.
                addNewProductDepositLine(line);

                globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + line.getProductName(), getCurrentDocument());

                line.image = lineBuilder.getProductImage(line.productSizeId);
            }

            // Associated products are not processed for batches, unlike addLineToSale.
            documentEditor.addNewLines(lines);
        }

        lineBuilder.clearCurrentLine();
    }

    /**
     * Starts one background thread per queued line. Each lookup reports through
     * onProductPathImageLoaded, which updates and dequeues all lines sharing product and size.
     */
    public void searchProductImages() {
        for(DocumentLine line: linesToModify) {
            // Each lambda captures its own line, so threads do not depend on the loop variable.
            new Thread(() -> productImageSearch.getProductPathImageWithColor(line.productId, line.productSizeId)).start();
        }
    }

    /**
     * Adds a deposit line for a product size that has a deposit size, but only with deposit
     * management enabled. Hospitality sales with service type 0 get no deposit line.
     */
    public void addNewProductDepositLine(DocumentLine newLine) {
        if (configuration.getShopConfiguration().useDepositManagement) {
            Product currentProduct = lineBuilder.getProductWithSizesAndPrices(newLine.productId);

            if (currentProduct != null) {
                ProductSize selectedSize = currentProduct.getSizeById(newLine.productSizeId);

                // A deposit size id of 0 means the size carries no deposit.
                if (selectedSize.productDepositSizeId != 0) {
                    // true unless the header's service type is 0 under a hospitality license.
                    boolean isProductDepositLineCreate = !(getCurrentDocument().getHeader().serviceTypeId == 0 && configuration.isHospitalityLicense());
                    if (isProductDepositLineCreate) {
                        DocumentLine productDepositLine = lineBuilder.getNewLineFromProductDeposit(getCurrentDocument(), newLine, currentProduct);

                        if (productDepositLine != null) {
                            productDepositLine.isNewLine = true;
                            documentEditor.addNewLine(productDepositLine);

                            String auditUnits = "x " + productDepositLine.getUnits() + " ";
                            String auditPrice = " (" + df.format(productDepositLine.getPrice()) + ")";
                            globalAuditManager.audit("KIOSK - SALE > PRODUCT DEPOSIT LINE ADDED", auditUnits + " " + productDepositLine.getProductSizeName() + auditPrice, getCurrentDocument());

                            lineBuilder.clearCurrentLine();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the line with one built from the edited modifier packet; the editor keeps the
     * line's place.
     */
    public void editLineWithModifiers(DocumentLine currentLine, ModifierPacket modifierPacket) {
        documentEditor.replaceLineWithModifiers(modifierPacket, currentLine);
    }

    /**
     * Forwards line changes and queues lines that still lack an image for searchProductImages.
     */
    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if(listener != null) {
            listener.onLineChanged(changeType, line);
        }

        // A line may be queued again by each change while its image is still null.
        if(line.image == null) {
            linesToModify.add(line);
        }
    }

    /**
     * Passes batch changes, such as image refreshes, straight to the listener.
     */
    @Override
    public void onLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
        listener.onLinesChanged(changeType, lines);
    }

    /**
     * Edits to the line being built are reported as LINE_MODIFIED.
     */
    @Override
    public void onEditingLineChanged(DocumentLine line) {
        listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
    }

    public void setUnits(DocumentLine line, int units) {
        documentEditor.setUnitsToLine(line, units);
    }

    /**
     * The listener decides whether and how to apply the +1; it normally calls changeLineUnits.
     */
    public void addUnitsToLine(DocumentLine line) {
        if (listener != null)
            listener.onMustChangeLineUnits(line, 1);
    }

    /**
     * Asks to remove one unit, or the whole line when one unit or less would remain. For example,
     * 3 units ask for -1, 1 unit asks for removal, and 1.5 units ask for -1 because 0.5 is still
     * positive.
     */
    public void removeUnitsFromLine(DocumentLine line) {
        if (line.getUnits() - 1 > 0)
            listener.onMustChangeLineUnits(line, -1);
        else
            listener.onMustRemoveLine(line);
    }

    /**
     * Applies a unit delta. For example, a line with 2 units and units -1 ends with 1. It then
     * recomputes pro-rated prices, reapplies linked taxes for customers that need them, updates
     * the restore copy and reports the delta as whole units.
     */
    public void changeLineUnits(DocumentLine line, double units) {
        double newUnits = line.getUnits() + units;

        // The audit shows the new units truncated to int.
        globalAuditManager.audit("KIOSK - UNITS CHANGED", ((int) newUnits) + "x " + line.getProductName(), getCurrentDocument());

        documentEditor.setUnitsToLine(line, newUnits);

        // Pro-rated prices depend on the new units, so they are recomputed after setUnitsToLine.
        documentEditor.calculateProRatedPrices(line);

        Customer customer = getCurrentDocument().getHeader().getCustomer();
        if (customer != null && customer.applyLinkedTax)
            applyLinkedTaxes();

        // Keeps the document copy used by restoreDocument in step with the edit.
        documentEditor.changeLineToDocumentCopy(line, false);

        if (listener != null) {
            listener.onProductAddedToDocument((int) units);
        }
    }

    /**
     * Goes through the same guards as a batch removal.
     */
    public void removeLine(DocumentLine line) {
        removeLines(Collections.singletonList(line));
    }

    /**
     * Removes lines one by one, with an audit entry, linked-tax refresh and restore-copy update
     * for each. Promotions are cancelled once the sale empties, and the last removal is flagged to
     * the listener. Calls during an RFID add, during another removal or with an empty list do
     * nothing.
     */
    public void removeLines(List<DocumentLine> lines) {
        if(isAddingRfids)
            return;

        // A second removal that arrives while one runs is dropped, not queued.
        if (linesLocked)
            return; // do not accept two removals at the same time

        if(lines.isEmpty())
            return;

        // Held until the finally block, so an exception cannot leave lines locked.
        linesLocked = true;
        try {
            for(int i = 0; i < lines.size(); i++) {
                DocumentLine line = lines.get(i);

                globalAuditManager.audit("KIOSK - LINE REMOVED", line.getProductName(), getCurrentDocument());

                documentEditor.deleteLine(line);

                Customer customer = getCurrentDocument().getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax)
                    applyLinkedTaxes();

                // true marks the line as deleted in the restore copy.
                documentEditor.changeLineToDocumentCopy(line, true);

                // An empty sale has nothing left to promote, so applied promotions are withdrawn.
                if (getCurrentDocument().getLines().isEmpty())
                    listener.cancelOffersAndPromotions();

                listener.onProductAddedToDocument(-1);

                // The flag is true only for the last line, so the screen can refresh once.
                listener.onLineRemoved(line, i == lines.size() - 1);
            }
        } finally {
            linesLocked = false;
        }
    }

    /**
     * Plain deletion without restore-copy update, linked-tax refresh or listener notices; used
     * when a line is replaced.
     */
    public void deleteLine(DocumentLine line, boolean doNotifyDataChange) {
        globalAuditManager.audit("KIOSK - LINE DELETED", line.getProductName(), getCurrentDocument());

        documentEditor.deleteLine(line, doNotifyDataChange);
    }

    public DocumentLine getLastLine() {
        return documentEditor.getDocument().getLastLine();
    }

    /**
     * Merges equivalent lines, then reapplies linked taxes when the customer requires them,
     * because grouping rebuilds line taxes.
     */
    public void groupDocumentLines() {
        globalAuditManager.audit("KIOSK - GROUP LINES", "Grouping lines", getCurrentDocument());
        // The boolean arguments select the grouper's options; only the first is true.
        grouper.groupLines(getCurrentDocument(), true, false, false);

        if (getCurrentDocument() != null) {
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            if (customer != null && customer.applyLinkedTax)
                applyLinkedTaxes();
        }
    }

    /**
     * Swaps a product line for a menu: the old line is deleted first, and the old size id is
     * passed as the last argument so the builder knows which product the menu replaces.
     */
    public void replaceProductWithMenu(DocumentLine oldLine, ModifierProduct menuProduct) {
        deleteLine(oldLine, true);

        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);
        // Price list and tax come from the builder's current settings.
        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), menuProduct.productId, menuProduct.productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, oldLine.productSizeId);
        lineBuilder.setProduct(lineBuilderData);
    }

    /**
     * Prepares the document for a fiscal-module sale and returns the last control code that
     * fiscalPrinter.sale expects. Serie and number kept from a front-rest subtotal override those
     * assigned here, once, and are then cleared.
     */
    public String startTotalizationWithFiscalPrinter(boolean totalizeKiosk) {
        int documentTypeId = documentEditor.getDocumentTypeToTotalize();
        TotalizationResult result = documentEditor.startTotalizationWithFiscalPrinter(documentTypeId, totalizeKiosk);

        // Recover front rest serie and number.
        if (!frontRestSubtotalSerie.isEmpty() && frontRestSubtotalNumber > 0) {
            // Runs after the editor assigns numbering, so the subtotal's numbering wins.
            documentEditor.getDocument().getHeader().setSerie(frontRestSubtotalSerie);
            documentEditor.getDocument().getHeader().number = frontRestSubtotalNumber;
            frontRestSubtotalSerie = "";
            frontRestSubtotalNumber = 0;
        }

        return result.lastControlCode;
    }

    /**
     * Sets up the cash-device payment line and returns it. With a fixed payment mean, the payment
     * list is rebuilt: the fixed part first, then the remainder under id 1000000. For example, a
     * net of 30 with a fixed amount of 10 gives a cash line of 20. Without a fixed payment mean,
     * the editor assigns cash, passing true when this is the only payment.
     */
    public DocumentPaymentMean initializeCashdroPaymentMean() {
        Document document = getCurrentDocument();
        // Both a positive id and an amount are needed for the fixed branch.
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            // If applying the fixed payment mean left the list empty, the whole amount goes to
            // cash.
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                // 1000000 is the id useCurrentDocumentCashdroPayment looks for.
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(1000000, dif);
            }

            return cmp;
        } else {
            // hasPreviousPaymentMeans counts more than one line, so the flag is true for a single
            // or empty list.
            return documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean(!hasPreviousPaymentMeans());
        }
    }

    /**
     * Totalizes a sale paid by the cash device. It locks the cash line with the first summary,
     * saves, queues kitchen printing and screens, adds the loyalty print block and consumptions,
     * then finishes in checkTotalizationResult. The header alias is blanked during these steps and
     * handed back afterwards.
     */
    public boolean totalizeWithCashDroPaymentMean(List<CashdroPaymentSummary> cashdroResponse, int cashdroId) {
        String alias = documentEditor.getDocument().getHeader().alias;
        // The alias is blanked while the sale is saved and restored by checkTotalizationResult,
        // which also passes it to sendDocumentToKitchen.
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();

        if (!cashdroResponse.isEmpty()) {
            CashdroPaymentSummary summary = cashdroResponse.get(0);
            // Only the first summary is used; an empty list leaves the cash line unlocked.
            documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, cashdroId, 0L);
        }

        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        // Unlike the card path, kitchen lines and screens are sent without checking module 3 or
        // screen activity.
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        // A consumption failure is ignored so it cannot block totalization.
        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        // The saved alias is passed along so it reaches the kitchen and the header again.
        return checkTotalizationResult(alias);
    }

    /**
     * Finishes totalization shared by all payment paths. The editor totalizes (result 1 means
     * success); on success the sale is sent to the kitchen, the alias is restored, deposit
     * consumptions are generated synchronously, the sale is saved and the listener is told. On
     * failure the alias is restored, the document saved and an exception reported, returning
     * false.
     */
    private boolean checkTotalizationResult(String previousAlias) {
        // para que el evento totalFinished pueda realizar sus acciones 'post totalización'
        // hay que volver a poner el documento en estado 'modificado' y se guarda
        boolean loyaltyListensToAfterTotal = listener.loyaltyListensToAfterTotal();

        globalAuditManager.audit("KIOSK - TOTALIZATION", "Finalize document", getCurrentDocument());

        // The negated flag is passed to totalize, so the editor acts differently when a loyalty
        // listener runs after totalization.
        TotalizationResult result = documentEditor.totalize(0, !loyaltyListensToAfterTotal);
        if (result.result == 1) {

            // Kitchen jobs are generated only after a successful totalization, with the alias the
            // sale had before.
            sendDocumentToKitchen(documentEditor.getDocument(), previousAlias);

            documentEditor.getDocument().getHeader().alias = previousAlias;
            documentEditor.getDocument().setModified(true);

            // Runs before the save so the generated consumptions are stored with the sale.
            depositConsumptionGenerator.executeSync(documentEditor.getDocument());
            documentEditor.save();

            listener.onTotalFinished(true, "");

            return true;

        } else {
            // The alias is restored and saved even when totalization failed, so the sale is not
            // left without it.
            documentEditor.getDocument().getHeader().alias = previousAlias;
            documentEditor.getDocument().setModified(true);

            documentEditor.save();

            sendException(new Exception("TotalizationResult :" + result.result));

            return false;
        }
    }

    /**
     * An exception while closing is audited with serie and number and reported; it is not
     * rethrown.
     */
    public void closeSaleAfterTotalization(Document document) {
        try {
            documentEditor.closeSaleAfterTotalization(document);
        } catch (Exception e) {
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", documentEditor.getDocument().getHeader().getSerieAndNumber() + " > " + e.getMessage(), documentEditor.getDocument());

            sendException(e);
        }
    }

    /**
     * Stores the cash-device result for a later fiscal reply and, when a summary exists, locks the
     * cash line with the first summary and saves. Runs under the same lock as the pending-document
     * fields.
     */
    public void setCashdroResponse(List<CashdroPaymentSummary> paymentSummary, int cashdroId) {
        // Summary and device id are stored even for an empty list, so getters reflect the latest
        // call.
        synchronized (this) {
            this.paymentSummary = paymentSummary;
            this.cashdroId = cashdroId;

            // An empty summary leaves the document untouched.
            if (!paymentSummary.isEmpty()) {
                documentEditor.getDocument().setModified(true);

                documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();

                CashdroPaymentSummary summary = paymentSummary.get(0);
                documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, cashdroId, 0L);

                documentEditor.save();
            }
        }
    }

    public List<CashdroPaymentSummary> getCashdroResponsePaymentSummary() {
        return this.paymentSummary;
    }

    public int getCashdroIdResponse() {
        return this.cashdroId;
    }

    /**
     * Same fixed-payment-mean logic as initializeCashdroPaymentMean, but the remainder goes to the
     * selected payment mean's id. For example, a net of 45 with a fixed amount of 5 leaves 40 for
     * the card.
     */
    public DocumentPaymentMean initializePaymentGatewayPaymentMean(PaymentMean paymentMean) {

        Document document = getCurrentDocument();
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean);
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMean.paymentMeanId, dif);
            }

            return cmp;
        } else {
            return documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean, !hasPreviousPaymentMeans());
        }
    }

    /**
     * Totalizes a sale paid through a card gateway. It locks the electronic payment line with the
     * response data, saves, writes and reloads the gateway receipt lines, builds consumptions,
     * sends to kitchen printers and screens only when active, adds the loyalty block, and ends in
     * checkTotalizationResult. Receipt, consumption and loyalty-block errors are audited and do
     * not stop totalization.
     */
    public boolean totalizeWithCreditCardPaymentMean(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {
        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        // an UNKNOWN (0) payment mean id is changed to CREDIT_CARD (2)
        if (documentEditor.getPaymentMeanEditor().getCurrentPaymentMean() != null &&
                documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId == 0) {
            // A payment line with id 0 is turned into id 2 and marked modified, so the save stores
            // it.
            globalAuditManager.audit("KIOSK - NOT EXPECTED PAYMENT ID", "paymentMean UNKNOWN (0) -> changed to CREDIT_CARD (2)", getCurrentDocument());
            documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId = 2;
            documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().setModified(true);
        }

        // The third amount is always 0.0 and the last argument is always empty; the rest comes
        // from the response.
        documentEditor.getPaymentMeanEditor().lockElectronicPaymentMean(
                creditCardResponse.netAmount,
                creditCardResponse.tipAmount,
                0.0,
                creditCardResponse.ePaymentNumber,
                creditCardResponse.transactionId,
                creditCardResponse.authorizationId,
                creditCardResponse.token,
                creditCardResponse.transactionData,
                creditCardResponse.tenderType,
                creditCardResponse.cardBin,
                creditCardResponse.cardHolder,
                creditCardResponse.cardType,
                creditCardResponse.cardNumber,
                "");

        // Amounts are checked after locking, so the locked card amount takes part in the check.
        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        // Receipt lines are stored through the receipt editor, outside the sale document.
        try {
            generateReceiptLines(creditCardResponse, receiptLines);
        } catch (Exception ex) {
            globalAuditManager.audit("KIOSK - EXCEPTION GENERATING CARD RECEIPT", ex.getMessage(), getCurrentDocument());
        }

        // Reloads the stored receipt lines into the in-memory payment lines so the ticket prints
        // them.
        loadReceiptLines();

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
            globalAuditManager.audit("KIOSK - EXCEPTION BUILDING CONSUMPTIONS", ex.getMessage(), getCurrentDocument());
        }

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        // Kitchen printing needs module 3 and kitchen screens need an active manager, unlike the
        // cash and loyalty paths.
        if (configuration.getPos().isModuleActive(3)) {
            globalAuditManager.audit("KIOSK - TOTALIZATION", "Generate kitchen data", getCurrentDocument());
            kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        }
        if (kitchenScreenManager.isActive()) {
            globalAuditManager.audit("KIOSK - TOTALIZATION", "Generate HioScreen data", getCurrentDocument());
            kitchenScreenManager.sendSaleToSpooler(documentId, null);
        }

        if (getCurrentLoyaltyCard() != null) {
            try {
                documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
            } catch (Exception ex) {
                globalAuditManager.audit("KIOSK - EXCEPTION GENERATING BLOCKTOPRINT", ex.getMessage(), getCurrentDocument());
            }
        }

        return checkTotalizationResult(alias);
    }

    /**
     * Sets the kitchen alias and customer for the sale and then releases queued kitchen print jobs
     * and screen data. Tablet licenses skip the alias step but still release jobs. Subtotalized
     * sales return before anything is released.
     */
    private void sendDocumentToKitchen(Document document, String previousAlias) {
        // Tablet licenses skip straight to generating jobs.
        if (!configuration.isKioskTabletLicense()) {
            UUID documentId = document.getHeader().getDocumentId();
            // This early return also skips generatePrintJobs and shipToScreens.
            if (document.getHeader().isSubTotalized) {
                return;
            }

            String aliasSet1, aliasSet2;
            String aliasSet = document.getHeader().getSerie() + "/" + document.getHeader().number;

            // Service type 5 uses only the previous alias. Other types use "serie/number" with the
            // previous alias on a second line; for example, serie "A", number 12 and alias "Table
            // 4" give "A/12\nTable 4".
            if (currentServiceType == 5) {
                aliasSet1 = previousAlias;
                aliasSet2 = null;
            } else {
                aliasSet1 = aliasSet;
                aliasSet2 = previousAlias;
            }

            // An empty serie with number 0 gives "/0". Together with no service number, the sale
            // has no identity yet, so a kiosk number is used.
            if (aliasSet1.equals("/0") && document.getHeader().serviceNumber == 0) {
                // no serie and number yet: use a kiosk sale number built with the POS id
                String kioskSaleNumber = "TQ " + configuration.getPos().posId
                        + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
                aliasSet1 = kioskSaleNumber;
                document.getHeader().setHubSaleLocator(kioskSaleNumber);
                // The counter is static, so numbers keep increasing across sales for as long as
                // the process lives.
                KitchenPrintManager.KIOSK_SALE_NUMBER++;
            }

            // A null or empty second alias adds no line break.
            String id = aliasSet1 + (aliasSet2 != null && !aliasSet2.isEmpty() ? "\n" + aliasSet2 : "");

            // Combines the id with the hub locator, service number and pickup code into the alias
            // printed in the kitchen.
            String alias = StringUtils.buildAliasSet(id, document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
            int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId.intValue();
            kitchenPrintManager.setDocumentAliasAndCustomerIfNotSet(documentId, alias, customerId);
            kitchenScreenManager.setDocumentAliasIfNotSet(document.getHeader().numericId, alias);
        }

        // Runs for every non-subtotalized sale, including tablet licenses.
        kitchenPrintManager.generatePrintJobs();
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Stored before a fiscal-module sale, so request 1006 can totalize with the same card data.
     */
    public void setCreditCardResponse(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {
        this.creditCardResponse = creditCardResponse;
        this.creditCardReceiptLines = receiptLines;
    }

    /**
     * Called when a new kiosk sale is created, so a previous card response cannot be reused.
     */
    private void initializeCreditCardResponse() {
        this.creditCardResponse = null;
        this.creditCardReceiptLines = null;
    }

    public CreditCardPaymentResponse getCreditCardResponse() {
        return this.creditCardResponse;
    }

    public List<ReceiptLine> getCreditCardReceiptLines() {
        return this.creditCardReceiptLines;
    }

    /**
     * Stores the card receipt for the sale: loads the sale into the receipt editor, ties the
     * receipt to the first payment line's number, adds each receipt line as image or text, appends
     * the signature image if present and saves.
     */
    private void generateReceiptLines(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {

        Document document = documentEditor.getDocument();
        UUID documentId = document.getHeader().getDocumentId();

        // Load the document into the receipt editor
        receiptEditor.loadDocument(documentId);

        // Without payment lines the receipt keeps the editor's default line number.
        if (!document.getPaymentMeans().isEmpty()) {
            DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().get(0);
            receiptEditor.setLineNumber(documentPaymentMean.lineNumber);
        }

        for (ReceiptLine receiptLine : receiptLines) {
            // Image lines and text lines go to different editor calls; text keeps its format.
            if (receiptLine.isImageReceiptLine()) {
                receiptEditor.addReceiptImage(receiptLine.getImageReceiptLine());
            } else {
                receiptEditor.addReceiptLineText(receiptLine.getReceiptLine(), receiptLine.getReceiptLineFormat());
            }
        }

        // A null signature adds nothing.
        if (creditCardResponse.signatureBytes != null) {
            receiptEditor.addReceiptImage(creditCardResponse.signatureBytes);
        }

        receiptEditor.save();
    }

    public void saveDocument() {
        documentEditor.save();
    }

    /**
     * Replaces each payment line's gateway receipt lines with those stored in the database and
     * marks the line modified, so the next save writes them. Errors are reported without stopping
     * the caller.
     */
    private void loadReceiptLines() {

        try {
            Document document = documentEditor.getDocument();

            if (document != null) {
                for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
                    // Clearing first stops reloaded lines from being added twice.
                    documentPaymentMean.getGatewayReceiptLines().clear();

                    for (DocumentGatewayReceiptLine line : daoSale.getDocumentGatewayReceiptLines(documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber)) {
                        documentPaymentMean.getGatewayReceiptLines().add(line);
                    }

                    // Every payment line is marked, even one with no receipt lines.
                    documentPaymentMean.setModified(true);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Same fixed-payment-mean handling as the cash version, with the remainder under id 1000001,
     * the id useCurrentDocumentLoyaltyPayment looks for. Without a fixed payment mean it assigns
     * the full loyalty line.
     */
    public DocumentPaymentMean initializeLoyaltyCardPaymentMean() {
        Document document = getCurrentDocument();
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                // For example, a net of 25 with a fixed amount of 5 charges 20 to the card.
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(1000001, dif);
            }

            return cmp;
        } else {
            return initializeLoyaltyCardPaymentMean(null);
        }
    }

    /**
     * Null assigns the editor's default amount; otherwise the line is limited to the given amount.
     * The line is added to the document's list if the editor did not add it.
     */
    public DocumentPaymentMean initializeLoyaltyCardPaymentMean(BigDecimal amount) {

        DocumentPaymentMean paymentMean;
        if (amount == null) {
            paymentMean = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
        } else {
            paymentMean = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean(amount);
        }

        // contains keeps the line from being listed twice.
        if (!getCurrentDocument().getPaymentMeans().contains(paymentMean))
            getCurrentDocument().getPaymentMeans().add(paymentMean);

        return paymentMean;
    }

    /**
     * Totalizes a sale paid by loyalty card: the loyalty line is locked with the card alias when a
     * card is loaded, amounts are checked, the sale saved, sent to the kitchen, given its loyalty
     * block and consumptions, and finished in checkTotalizationResult.
     */
    public boolean totalizeWithLoyaltyCardPaymentMean() {

        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        if (getCurrentLoyaltyCard() != null) {
            // Without a card the line stays unlocked but totalization still proceeds.
            documentEditor.getPaymentMeanEditor().lockLoyaltyCardPaymentMean(getCurrentLoyaltyCard().getAlias());
        }

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        return checkTotalizationResult(alias);
    }

    /**
     * Voucher lines are used when both cloud loyalty flags are on.
     */
    public DocumentPaymentMean initializeVoucherPaymentMean() {
        return documentEditor.getPaymentMeanEditor().assignVoucherPaymentMean();
    }

    public DocumentPaymentMean initializeVoucherPaymentMean(BigDecimal amount) {
        return documentEditor.getPaymentMeanEditor().assignVoucherPaymentMean(amount);
    }

    /**
     * Totalizes a sale paid with a loyalty voucher. It follows the same order as the loyalty-card
     * version, but locks the voucher line with its assigned amount and the card.
     */
    public boolean totalizeWithVoucherPaymentMean() {
        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        // Reads the current payment line's amount before locking, so the lock keeps it.
        BigDecimal assignedAmount = documentEditor.getDocument().getPaymentMeans().getCurrentPaymentMean().getNetAmount();

        if (getCurrentLoyaltyCard() != null) {
            // false is passed as the last lock argument.
            documentEditor.getPaymentMeanEditor().lockVoucherPaymentMean(assignedAmount, getCurrentLoyaltyCard(), false);
        }

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        return checkTotalizationResult(alias);
    }

    /**
     * Defaults to applying the fixed payment mean.
     */
    public void initializeWithCustomPaymentMean(int paymentMeanId, BigDecimal maxAmount) {
        initializeWithCustomPaymentMean(paymentMeanId, maxAmount, true);
    }

    /**
     * The editor limits the line to maxAmount and decides whether the fixed payment mean is
     * applied.
     */
    public void initializeWithCustomPaymentMean(int paymentMeanId, BigDecimal maxAmount, boolean applyFixedPaymentMean) {
        documentEditor.getPaymentMeanEditor().assignCustomPaymentMean(paymentMeanId, maxAmount, applyFixedPaymentMean);
    }

    /**
     * Decides whether to ask for a tip before paying. Only the first request in a payment attempt
     * can return true. It selects the payment mean on the editor and creates a line for the full
     * net amount if none is current. It returns true when tips are enabled for the POS type, the
     * line supports tips, the payment mean shows suggested tips and the line amount is above zero.
     */
    public boolean mustEnterTips(PaymentMean paymentMean) {
        // With no payment mean, a tip already asked or no document, no tip is asked.
        if (paymentMean != null && !tipAlreadyRequested && documentEditor.getDocument() != null) {

            documentEditor.getPaymentMeanEditor().setPaymentMean(paymentMean);

            DocumentPaymentMean currentPaymentMean = documentEditor.getPaymentMeanEditor().getCurrentPaymentMean();
            // The created line covers the whole net amount, so a tip applies to the full sale.
            if (currentPaymentMean == null) {
                currentPaymentMean = documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMean.paymentMeanId, documentEditor.getDocument().getHeader().getNetAmount());
            }

            // A zero or negative amount never asks for a tip.
            if (currentPaymentMean != null && configuration.getPosTypeConfiguration().useTip && currentPaymentMean.isTipSupported() && paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && currentPaymentMean.getAmount().compareTo(BigDecimal.ZERO) > 0)
                return true;
        }
        return false;
    }

    /**
     * Defaults to replacing all payment lines.
     */
    public boolean totalizeWithCustomPaymentMean(int paymentMeanId) {
        return totalizeWithCustomPaymentMean(paymentMeanId, true);
    }

    /**
     * Totalizes with a custom payment mean. With clearing, the payment list is rebuilt as one line
     * for the full net amount; for example, a net of 15.50 gives one line of 15.50. Without
     * clearing, the current line is used. A missing line reports PaymentMeanNotFound and returns
     * false; otherwise the sale is saved, sent to the kitchen, given its loyalty block and
     * consumptions, and finished.
     */
    public boolean totalizeWithCustomPaymentMean(int customPaymentMeanId, boolean clearPaymentsMeans) {
        String alias;
        DocumentPaymentMean documentPaymentMean;

        // false keeps earlier partial payments, as when a fiscal sale reply finishes a split
        // payment.
        if (clearPaymentsMeans)
        {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
            // The id is passed unchecked; the editor returns null if it cannot add it.
            documentPaymentMean = documentEditor.getPaymentMeanEditor().addPaymentMean(customPaymentMeanId,
                    documentEditor.getDocument().getHeader().getNetAmount());
        }
        else
            documentPaymentMean = this.getCurrentDocument().getPaymentMeans().getCurrentPaymentMean();

        // Nothing is saved or sent before this check, so a failure leaves the sale as it was.
        if (documentPaymentMean == null){
            sendException(new Exception(MsgCloud.getMessage("PaymentMeanNotFound")));
            //we stop here
            return false;
        }

        alias  = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null; //alias printed

        documentEditor.getDocument().setModified(true);

        documentEditor.save();

        //send the information to the kitchen
        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        //KDS
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        //build loyalty blocks
        if (this.getCurrentLoyaltyCard() != null)
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard());

        // Consumption errors are ignored here too.
        try //consumos
        {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        }
        catch (Exception ex){}

        return checkTotalizationResult(alias);
    }

    /**
     * Registers a loyalty top-up paid with a custom payment mean. A fiscal module that registers
     * cash-ins receives it first, and its reply (1014) raises the balance. Otherwise the external
     * loyalty module or the cloud balance updater raises it directly.
     */
    private void cashInWithCustomPaymentMean(int customPaymentMeanId)
    {
        Document doc = this.cashTransactionController.getCurrentDocument();
        DocumentHeader h = doc.getHeader();

        if(debugLoyalty)
            logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "custom payment mean (" + customPaymentMeanId + ") : " + h.getNetAmount());

        // The type is set before the call so the 1014 reply knows to raise the balance.
        if(this.fiscalPrinter != null && this.fiscalPrinter.behavior.canRegisterCashIn)
        {
            cashTransactionType = CashTransactionType.CUSTOM_PAYMENT_MEAN_CASH_IN;

            globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module custom payment mean (" + customPaymentMeanId + ")", h);

            this.fiscalPrinter.cashIn(context, doc);
        }
        else if(this.externalLoyaltyModule != null)
        {
            // Without a fiscal cash-in, the external module takes precedence over the cloud flags.
            this.loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
        }
        else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule())
        {
            this.increaseLoyaltyCardBalance(doc);
        }
    }

    /**
     * Totalizes a sale whose net is zero, such as one fully covered by a loyalty discount. No
     * payment line is added and no consumptions are built; otherwise it follows the custom-payment
     * order.
     */
    public boolean totalizeWithAmountZero() {
        String alias;

        globalAuditManager.audit("KIOSK - TOTALIZE DOCUMENT WITH ZERO AMOUNT", "Loyalty card applied",
                this.documentEditor.getDocument());

        alias  = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null; //alias printed

        documentEditor.getDocument().setModified(true);

        documentEditor.save();

        //send the information to the kitchen
        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        //KDS
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        //build loyalty blocks
        if (this.getCurrentLoyaltyCard() != null)
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard());

        return checkTotalizationResult(alias);
    }

    /**
     * Clears all payment lines before flagging the subtotal, so a subtotal never carries payments.
     */
    public void setSubTotal() {
        documentEditor.getDocument().getPaymentMeans().clearAll();
        documentEditor.setSubTotal(true);
    }

    /**
     * Tags every line with the subtotal id after the subtotal is saved.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId) {
        documentEditor.updateLinesWithSubTotalId(subTotalId);
    }

    /**
     * Sends a held sale to the kitchen. Unless it is subtotalized, kitchen lines are built and the
     * sale is queued for screens before sendDocumentToKitchen releases the jobs. The alias is
     * blanked for those steps and put back afterwards.
     */
    private void sendDocumentOnHoldToKitchen(){
        if (documentEditor.getDocument() != null){
            String alias  = documentEditor.getDocument().getHeader().alias;
            documentEditor.getDocument().getHeader().alias = null; //alias printed

            documentEditor.getDocument().setModified(true);

            //send the information to the kitchen
            UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();

            // Subtotalized sales are skipped here, so they never reach the kitchen.
            if (!documentEditor.getDocument().getHeader().isSubTotalized) {
                // This overload starts from two empty lists and passes true.
                kitchenPrintManager.buildSaleKitchenLines(new ArrayList<>(), new ArrayList<>(), documentId, null, "",
                        "", true, configuration.getPosTypeConfiguration().groupSaleLines);

                //KDS
                kitchenScreenManager.sendSaleToSpooler(documentId, null);

                //finally, send the sale to the kitchen
                sendDocumentToKitchen(documentEditor.getDocument(), alias);
            }

            //recordar el alias
            getCurrentDocument().getHeader().alias = alias;
        }
    }

    /**
     * Copies the fiscal module's result into the sale and saves it. Serie and number change only
     * when a serie is returned, and the service number only when it is non-zero. Front-rest
     * configurations store "KioskToFrontRest" as control code instead of the returned one. Print
     * block, image, dynamic tables, replacement ticket, ISO id, additional fields and entry-ticket
     * XML are also copied.
     */
    public void updateDocumentWithFiscalPrinterData(FiscalPrinterSaleResult fpResult)
    {
        Document doc = documentEditor.getDocument();

        // A null or empty serie keeps the kiosk's own numbering.
        if (fpResult.serie != null && !fpResult.serie.isEmpty())
        {
            doc.getHeader().setSerie(fpResult.serie);
            doc.getHeader().number = fpResult.number;
        }

        // 0 keeps the existing service number.
        if(fpResult.serviceNumber != 0)
            doc.getHeader().serviceNumber = fpResult.serviceNumber;

        // Front-rest modules do not return a usable control code, so a marker is stored.
        if (configuration.usesKioskToFrontRest() || configuration.usesKioskToMultiFrontRest())
            doc.getHeader().controlCode = "KioskToFrontRest";
        else
            doc.getHeader().controlCode = fpResult.controlCode;

        doc.getHeader().setBlockToPrint(fpResult.blockToPrint);
        doc.getHeader().setUrlImage(fpResult.urlImage);

        // Fills the document's dynamic tables from the result.
        doc.fillDynamicTables(fpResult);

        //Set replacing document to print
        if(fpResult.existsReplacingDocumentToPrint())
            doc.getHeader().ticketToPrint = fpResult.replacingDocumentToPrint;

        // Always overwritten, even with null.
        doc.getHeader().isoDocumentId = fpResult.isoDocumentId;

        //additional fields
        if (fpResult.additionalFields != null && !fpResult.additionalFields.isEmpty())
        {
            for (int fieldType : fpResult.additionalFields.keySet())
            {
                UUID docId = doc.getHeader().getDocumentId();
                String value = fpResult.additionalFields.get(fieldType);

                // Each returned field updates the document's data with the same type, or is added
                // as new; for example, a type already present just gets the new value.
                DocumentData dataField = doc.getDocumentData(fieldType);
                if (dataField == null)
                {
                    dataField = new DocumentData(docId, fieldType, value);
                    doc.getDocumentDataList().add(dataField);
                }
                else
                    dataField.value = value;
            }
        }

        // An empty or null value later means no entry tickets to print.
        this.setXMLEntryTickets(fpResult.xmlEntryTicketsToPrint);

        doc.setModified(true);
        documentEditor.save();
    }

    /**
     * Applies a late fiscal result to the pending document, not the current sale. The editor is
     * pointed at the pending document, updated and saved, flagged for synchronization again and
     * then cleared. Afterwards the editor holds no document, so a new sale must be created.
     */
    public void updateDocumentWithFiscalDataAndSynchronize(FiscalPrinterSaleResult fpResult)
    {
        this.documentEditor.setDocument(this.getPendingDocumentToFiscalize());

        updateDocumentWithFiscalPrinterData(fpResult);

        // Resetting synchronization makes the corrected fiscal data sync again.
        this.documentEditor.resetSynchronized();
        this.documentEditor.clearDocument();
    }

    public void setXMLEntryTickets(String xml)
    {
        this.xmlEntryTickets = xml;
    }

    /**
     * True only for a non-empty XML string.
     */
    public boolean hasXMLEntryTickets()
    {
        return this.xmlEntryTickets != null && !this.xmlEntryTickets.isEmpty();
    }

    public String getXMLEntryTickets()
    {
        return (this.xmlEntryTickets == null)? "": this.xmlEntryTickets;
    }

    /**
     * True when any payment line uses id 1000000, the cash-device id set by
     * initializeCashdroPaymentMean. Request 1006 checks it first when choosing how to totalize.
     */
    public boolean useCurrentDocumentCashdroPayment() {
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 1000000)
                return true;
        }

        return false;
    }

    /**
     * True when any payment line uses id 1000001, the loyalty-card id. Checked second after a
     * fiscal sale.
     */
    public boolean useCurrentDocumentLoyaltyPayment() {
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 1000001)
                return true;
        }

        return false;
    }

    /**
     * True when any payment line uses id 2, the credit-card id. Checked third after a fiscal sale.
     */
    public boolean useCurrentDocumentCreditCardPayment() {
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 2)
                return true;
        }

        return false;
    }

    /**
     * Returns the configured payment mean of the first payment line that matches any configured
     * id, scanning lines in order.
     */
    public PaymentMean getPaymentMeanFromCurrentDocPaymentMean(){
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            for (PaymentMean paymentMean : this.configuration.getPaymentMeans()){
                if (paymentMean.paymentMeanId == dpm.paymentMeanId){
                    return paymentMean;
                }
            }
        }

        // Never null: without a match an empty PaymentMean is returned, and gateway lookups on it
        // find nothing.
        return new PaymentMean();
    }

    /**
     * Looks up the shop by the header's shop id and the seller by its cashier id.
     */
    public void loadAuxiliarEntities(Document doc){
        //cargando entidades para enviar el print
        doc.getHeader().shop = fiscalPrinterHelper.getShop(doc.getHeader().shopId);
        doc.getHeader().seller = fiscalPrinterHelper.getSeller(doc.getHeader().cashierId);
    }

    /**
     * True only for a non-empty array.
     */
    public boolean existReplaceDocumentToPrint()
    {
        return this.replaceDocumentToPrint != null && this.replaceDocumentToPrint.length > 0;
    }

    public void setReplaceDocumentToPrint(byte[] replaceDocument)
    {
        this.replaceDocumentToPrint = replaceDocument;
    }

    public byte[] getReplaceDocumentToPrint()
    {
        return this.replaceDocumentToPrint;
    }

    public ModifierPacket getModifierPacketFromLine(DocumentLine line) {
        return this.documentEditor.getModifierPacketFromLine(line);
    }

    public int getCurrentPriceListId() {
        return this.documentEditor.getPriceListId();
    }

    /**
     * Returns the current price list and its alternatives as PriceList objects carrying only their
     * ids; other fields are left at defaults.
     */
    public List<PriceList> getPosPriceLists()
    {
        List<Integer> priceListIdList = new ArrayList<>();
        this.daoPrices.fillAlternativesPriceList(this.getCurrentPriceListId(), priceListIdList);

        List<PriceList> priceListList = new ArrayList<>();
        for(int priceListId: priceListIdList)
        {
            PriceList priceList = new PriceList();
            priceList.priceListId = priceListId;
            priceListList.add(priceList);
        }

        return priceListList;
    }

    /**
     * null when the list has no banner or the lookup fails; the error is swallowed.
     */
    public String getCurrentPriceListBannerURL()
    {
        String bannerURL = null;
        try
        {
            PriceList priceList = this.daoPrices.getPriceList(this.getCurrentPriceListId());
            if(priceList != null)
                bannerURL = priceList.bannerURL;
        }
        catch (Exception ex)
        {}

        return bannerURL;
    }

    public void setProductImages(Document document) {
        for (DocumentLine line : document.getLines()) {
            line.image = lineBuilder.getProductImage(line.productSizeId);
        }
    }

    // *****************************************************************************************************************
    //                                    PENDING DOCUMENT TO FISCALIZE
    // *****************************************************************************************************************
    public boolean isTherePendingDocumentToFiscalize()
    {
        // Read under the same lock that guards every write to the pending document.
        boolean result;

        synchronized (this)
        {
            result = this.pendingDocumentToFiscalize != null;
        }

        return result;
    }

    /**
     * Loads a pending fiscal document saved for this POS, typically after a restart, and reports
     * whether it was accepted. A stored id whose sale has neither serie nor number is not
     * accepted, and the stored record is then deleted.
     */
    public boolean loadPendingDocumentToFiscalize()
    {
        boolean loadedDocumentIsPendingToFiscalize = false;

        // null means nothing was saved for this POS.
        UUID documentId = this.daoPos.getPendingDocumentToFiscalize(this.configuration.getPos().posId);

        if (documentId != null)
        {
            //existe un documento pendiente de emitir la serie y número
            setDocumentAsPendingToFiscalize(documentId);

            // Rechecked because setDocumentAsPendingToFiscalize may reject the sale or fail to
            // load it.
            loadedDocumentIsPendingToFiscalize = this.isTherePendingDocumentToFiscalize();

            if (!loadedDocumentIsPendingToFiscalize)
            {
                //si por algún error, resulta que no hay ningún documento colocado como pendiente de emitir la Serie y Número entonces lo cancelamos
                this.cancelPendingDocumentToFiscalize();
            }
        }

        return loadedDocumentIsPendingToFiscalize;
    }

    /**
     * Loads the sale by id and keeps it as pending only when it has a serie or a number. For
     * example, serie "" with number 0 is rejected, while serie "" with number 7 is accepted. Load
     * errors are reported and leave the field unchanged.
     */
    private void setDocumentAsPendingToFiscalize(UUID documentId)
    {
        try
        {
            synchronized (this)
            {
                Document document = this.daoSale.getSale(documentId);

                // The test uses OR, so either a serie or a number is enough.
                if (!document.getHeader().getSerie().isEmpty() ||       //la serie no puede estar vacía
                        document.getHeader().number != 0)               //o el número debe estar definido
                {
                    this.pendingDocumentToFiscalize = document;
                }
            }
        }
        catch (Exception ex)
        {
            this.sendException(ex);
        }
    }

    /**
     * Keeps the current sale as pending and persists its id for this POS, so a later fiscal retry
     * or a restart can finish it. A persistence error is reported but the in-memory mark remains.
     */
    public void markDocumentAsPendingToFiscalize()
    {
        synchronized (this)
        {
            this.pendingDocumentToFiscalize = this.getCurrentDocument();
            try
            {
                this.daoPos.savePendingDocumentToFiscalize(this.configuration.getPos().posId, this.pendingDocumentToFiscalize.getHeader().getDocumentId());
            }
            catch (Exception ex)
            {
                this.sendException(ex);
            }
        }
    }

    /**
     * Clears the pending document in memory and in storage; a storage error is reported but memory
     * is already cleared.
     */
    public void cancelPendingDocumentToFiscalize()
    {
        synchronized (this)
        {
            this.pendingDocumentToFiscalize = null;
            try
            {
                this.daoPos.deletePendingDocumentToFiscalize(this.configuration.getPos().posId);
            }
            catch (Exception ex)
            {
                this.sendException(ex);
            }
        }
    }

    /**
     * Reads without the lock that guards writes.
     */
    public Document getPendingDocumentToFiscalize()
    {
        return pendingDocumentToFiscalize;
    }

    /**
     * True for a non-null, non-empty configured alias.
     */
    public boolean hasAliasConfigured(){
        return this.configuration.getPosConfiguration().kioskAlias != null && !this.configuration.getPosConfiguration().kioskAlias.isEmpty();
    }

    /**
     * Both room id and element id must be configured.
     */
    public boolean hasTableConfigured(){
        return this.configuration.getPosConfiguration().roomId != null &&
                this.configuration.getPosConfiguration().elementId != null;
    }

    //***************************************************
    //---------------- Product Image -------------------
    //***************************************************
    @Override
    public void onProductPathImageLoaded(final int productId, final int productSizeId, String imageUrl) {
        // Fetches the image bytes synchronously on the calling thread. The lookups are started
        // from background threads in searchProductImages.
        byte[] image = ImageUtils.getImageFromUrl(imageUrl);

        // An empty download leaves the lines queued, so a later search can try again.
        if (image.length > 0)
        {
            //Check if exists another lines with the same product id to refresh the line image
            List<DocumentLine> linesToRefresh = linesToModify.stream().
                    filter(line -> (line.productId == productId && line.productSizeId == productSizeId)).
                    collect(Collectors.toList());

            linesToRefresh.forEach(line -> {
                line.image = image;
            });
            // One batch notice covers every refreshed line.
            listener.onLinesChanged(DocumentChangeType.LINE_MODIFIED, linesToRefresh);

            // Every queued line with this product and size leaves the queue, including duplicates
            // queued by repeated changes.
            linesToModify.removeIf(line -> (line.productId == productId && line.productSizeId == productSizeId));
        }
    }

    //***************************************************
    //---------------- Exeptions -----------------------
    //***************************************************
    @Override
    public void onException(Exception ex){
        // Collaborator exceptions go through the same loyalty-aware routing as this class's own.
        this.sendException(ex);
    }

    /**
     * Routes an exception by what the loyalty manager is doing. During a balance increase the flag
     * is cleared, the card dropped and the listener told the increase failed. During a connection
     * check the pending follow-up action is read and reset to 0, the card dropped and the listener
     * told the connection failed. Otherwise the exception goes to the listener.
     */
    @Override
    public void sendException(Exception ex){
        // Needs loyaltyCardManager, so exceptions raised before setContext throw a
        // NullPointerException here.
        if (loyaltyCardManager.isIncreasingLoyaltyCardBalance())
        {
            loyaltyCardManager.setIncreasingLoyaltyCardBalance(false);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyCardBalanceIncreaseFailed(ex.getClass() + " " + ex.getMessage());
        }
        else if (loyaltyCardManager.isCheckingLoyaltyCardServiceConnection())
        {
            loyaltyCardManager.setCheckingLoyaltyCardServiceConnection(false);
            // The action is read before the reset so the listener can still act on it.
            int actionAfterCheckLoyaltyCardConnection = loyaltyCardManager.getActionAfterCheckConnection();
            loyaltyCardManager.setActionAfterCheckConnection(0);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyServiceConnectionFailed(actionAfterCheckLoyaltyCardConnection, ex.getClass() + " " + ex.getMessage());
        }
        else
            listener.onException(ex);
    }

    /**
     * Service messages are shown as errors, whatever their type.
     */
    @Override
    public void onMessage(int messageType, String message) {
        this.listener.onError(message);
    }

    /**
     * Reason 107 puts the kiosk out of service and the listener also gets the connection error.
     */
    @Override
    public void onDoorControlConnectionError() {
        this.addOutOfServiceReason(107);
        this.listener.onDoorControlConnectionError();
    }

    /**
     * Routes a service error string by loyalty state, in a different order than sendException. A
     * failed connection check keeps the card. A failed balance increase drops it. A failed card
     * load under RKiosk or self-checkout continues without a card, and other licenses show the
     * error. A failed card application continues with the card unapplied.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String icgStackTrace)
    {
        // Checked first here, whereas sendException checks the balance increase first.
        if (loyaltyCardManager.isCheckingLoyaltyCardServiceConnection())
        {
            loyaltyCardManager.setCheckingLoyaltyCardServiceConnection(false);
            int actionAfterCheckLoyaltyCardConnection = loyaltyCardManager.getActionAfterCheckConnection();
            loyaltyCardManager.setActionAfterCheckConnection(0);
            listener.onLoyaltyServiceConnectionFailed(actionAfterCheckLoyaltyCardConnection, message);
        }
        else if (this.loyaltyCardManager.isIncreasingLoyaltyCardBalance())
        {
            loyaltyCardManager.setIncreasingLoyaltyCardBalance(false);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyCardBalanceIncreaseFailed(message);
        }
        else if (this.loyaltyCardManager.isLoadingLoyaltyCard())
        {
            // These licenses let the customer go on without a card instead of stopping the sale.
            if(configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense())
            {
                //continuar sin tarjeta de fidelización cargada
                loyaltyCardManager.setLoadingLoyaltyCard(false);
                listener.onLoyaltyCardLoaded(null, false);
            }
            else
                this.listener.onException(new Exception(message));
        }
        else if (this.loyaltyCardManager.isApplyingLoyaltyCard())
        {
            // The listener receives the current card as if applied, so the sale continues.
            loyaltyCardManager.setApplyingLoyaltyCard(false);
            listener.onLoyaltyCardApplied(loyaltyCardManager.getCurrentLoyaltyCard()); //continuar sin aplicar lealtad
        }
        else
            this.listener.onException(new Exception(message));
    }

    /**
     * Writes a message to the local log prefixed with the current document id, split into pieces
     * so each entry fits the log field. The prefix "Document: <id> -> " is 50 characters for a
     * standard UUID, so pieces are at most 1946 characters and each entry is at most 1998 with the
     * "0;" separator. Without a document id nothing is logged; a write error goes to the console
     * only.
     */
    public void registerLogMessage(int logType, String message)
    {
        try
        {
            String documentIdStr = "";

            // Each level is checked so a missing document, header or id logs nothing rather than
            // throwing.
            if (this.getCurrentDocument() != null)
            {
                if (this.getCurrentDocument().getHeader() != null)
                {
                    if (this.getCurrentDocument().getHeader().getDocumentId() != null)
                        documentIdStr = this.getCurrentDocument().getHeader().getDocumentId().toString();
                }
            }

            if (!documentIdStr.isEmpty())
            {
                String prefix = "Document: " + documentIdStr + " -> ";

                // 1996 minus the prefix length; for a 50-character prefix this is 1946.
                int MAX_LENGHT = 1996 - prefix.length();

                String[] logsPartitions = StringUtils.splitByLength(message, MAX_LENGHT);

                for (String log: logsPartitions)
                {
                    // Each piece repeats the prefix and a "0;" separator before its text.
                    String line = prefix + "0";
                    line += ";" + log;
                    daoLog.addLog(logType, line);
                }
            }
        }
        catch (Exception ex)
        {
            //ha ocurrido un error grabando el log
            //solo imprimimos en consola
            System.out.println("EXCEPTION ADDING LOG " + logType + ":" + message);
        }
    }

    /**
     * Handles the first step of a promotion run. A failure is audited and shown. A success with
     * promotions that have not been completed yet starts the second step, completeApplication,
     * whose outcome arrives in onMixAndMatchCompleted. Any other success reports promotions
     * applied at once.
     */
    @Override
    public void onMixAndMatchApplied(boolean isOk, Document document, List<GiftItem> giftItemList, String errorMessage) {
        if (!isOk) {
            globalAuditManager.audit("KIOSK - MIX & MATCH FAILED", (errorMessage != null) ? errorMessage : "", document);
            listener.onError(errorMessage);
        } else {
            globalAuditManager.audit("KIOSK - APPLY MIX & MATCH", errorMessage, document);
            // The flag is set before completion is requested, so a second run cannot start
            // meanwhile.
            if (document.hasMixAndMatchPromotions() && !offersAndPromotionsAlreadyApplied) {
                offersAndPromotionsAlreadyApplied = true;
                mixAndMatchERP.completeApplication(document);
            } else {
                listener.onMixMatchApplied();
            }
        }
        // Cleared on every outcome, including failure.
        isCalculatingMixAndMatch = false;
    }

    /**
     * A failed completion shows PromotionsNotCompleted followed by the error, with null turned
     * into ""; a success reports promotions applied.
     */
    @Override
    public void onMixAndMatchCompleted(boolean isOk, String errorMessage) {
        if (!isOk) {
            if (errorMessage == null)
                errorMessage = "";
            globalAuditManager.audit("KIOSK - MIX & MATCH NOT COMPLETED", errorMessage, getCurrentDocument());
            listener.onError(MsgCloud.getMessage("PromotionsNotCompleted") + ". " + errorMessage);
        } else {
            globalAuditManager.audit("KIOSK - MIX & MATCH COMPLETED", errorMessage, getCurrentDocument());
            listener.onMixMatchApplied();
        }
    }

    /**
     * On a successful cancel the pre-promotion copy is restored locally, unless the document API
     * handles onTotalizationCanceled for a sale it already received, in which case its own restore
     * runs in onDocumentApiProcessed. The applied flag is cleared and the listener told.
     */
    @Override
    public void onMixAndMatchCanceled(boolean isOk, String errorMessage) {
        if (!isOk) {
            if (errorMessage == null)
                errorMessage = "";
            globalAuditManager.audit("KIOSK - MIX & MATCH CANCEL FAILED", errorMessage, getCurrentDocument());
            listener.onError(MsgCloud.getMessage("PromotionsNotCanceled") + ". " + errorMessage);
        } else {
            // Either condition being false is enough to restore here.
            if (!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onTotalizationCanceled) || !documentSentToApiForTotalize) {
                restoreDocument();
            }
            globalAuditManager.audit("KIOSK - MIX & MATCH CANCELED", errorMessage, getCurrentDocument());
            offersAndPromotionsAlreadyApplied = false;
            listener.onMixMatchCanceled();
        }
    }

    // CASHDRO EVENTS

    public void setCashdroEventsListener(KioskCashdroHelper.OnSelfKioskCashdroEvents listener) {
        // Without a cash device this does nothing.
        if (cashdroHelper == null)
            return;

        cashdroHelper.setCashdroEventsListener(listener);
    }

    /**
     * Starts a cash-device payment and returns false when no device is configured. In cash-in mode
     * the amount is the cash transaction document's net. Otherwise it is the cash line set up by
     * initializeCashdroPaymentMean, so a fixed payment mean reduces it.
     */
    public boolean startCashdroPayment() {
        if (cashdroHelper == null)
            return false;

        BigDecimal payAmount;
        // Mode 1 charges the top-up document instead of the sale.
        if (paymentMode == 1) {
            cashTransactionController.initializeCashdroPaymentMean();
            payAmount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();
        }
        else {
            payAmount = initializeCashdroPaymentMean().getAmount();
        }
        // The audit rounds to two decimals half-up; for example, 12.345 shows as 12.35.
        globalAuditManager.audit("CASHDRO - START OPERATION", "Amount: " + payAmount.setScale(2, RoundingMode.HALF_UP));
        cashdroHelper.startPayment(payAmount);

        return true;
    }

    /**
     * Does nothing without a cash device; the cancel outcome returns through the helper's events.
     */
    public void sendCancelCashdroPayment() {
        if (cashdroHelper == null)
            return;

        cashdroHelper.cancelPayment();
    }

    /**
     * Does nothing without a cash device.
     */
    public void retryOldCashdroOperation() {
        if (cashdroHelper == null)
            return;

        cashdroHelper.retryOldOperation();
    }

    /**
     * Prints the change that the device could not return, using the document the helper kept.
     */
    public void retryCashdroPrint() {
        if (cashdroHelper == null)
            return;

        Document unavailableChangeDoc = cashdroHelper.getReturnChangeDocument();
        cashdroHelper.printCashdroNotAvailableChange(unavailableChangeDoc);
    }

    public void setCashTransactionType(CashTransactionType cashTransactionType) {
        this.cashTransactionType = cashTransactionType;
    }

    /**
     * Continues after the cash device finishes. Change that could not be returned is first
     * registered as a fiscal cash-in when the module supports it, and its 1014 reply calls back
     * here with no change document and the balance flag set, which leads to the top-up branch. A
     * balance top-up goes to finalizeCashdroCashInPayment and a sale to finalizeCashdroCashOut.
     */
    public void finalizeCashdroPayment(CashdroPaymentResponse response, Document unavailableChangeDoc, boolean isTicketBalancePayment) {
        listener.onCashdroPaymentOk();

        // Needs the fiscal module and a change document; otherwise the payment continues directly.
        if (isUsingFiscalPrinter && fiscalPrinter.behavior.canRegisterCashIn && unavailableChangeDoc != null) {
            cashdroPaymentResponse = response;
            cashTransactionType = CashTransactionType.NOT_AVAILABLE_CHANGE;
            globalAuditManager.audit("FISCAL MODULE - CASH IN", "Not available Change in Cashdro", getCurrentDocument().getHeader());
            fiscalPrinter.cashIn(context, unavailableChangeDoc);
        } else if (isTicketBalancePayment) {
            finalizeCashdroCashInPayment(response);
        } else {
            finalizeCashdroCashOut(response);
        }
    }

    /**
     * Completes a loyalty top-up paid with cash. An empty response cancels. Otherwise the card's
     * alias, id, points, balance and type go into the top-up header, the net is corrected to what
     * was inserted, and the top-up is totalized. On success the balance is raised through the
     * fiscal cash-in (its 1014 reply raises it), the external module, or the cloud updater, in
     * that order.
     */
    private void finalizeCashdroCashInPayment(CashdroPaymentResponse response) {
        // A null list is treated like an empty one.
        if (response == null || response.getPaymentSummaryList() == null || response.getPaymentSummaryList().isEmpty()) {
            cancelCashDroPayment();
        } else {
            LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
            DocumentHeader header = cashTransactionController.getCurrentDocument().getHeader();
            // A card without an alias leaves the header without card data.
            if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
                header.loyaltyCardNumber = loyaltyCard.getAlias();
                header.cardId = loyaltyCard.getLoyaltyCardId();
                header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
                header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
                header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
            }

            // Cashdro transaction will have a list with one summary formed by payed value and return change
            CashdroPaymentSummary summary = response.getPaymentSummaryList().get(0);
            // Amount plus change, rounded to two decimals half-up; for example, 20.00 and 0.50
            // give 20.50.
            BigDecimal paymentAmount = summary.getAmount().add(summary.getChange()).setScale(2, RoundingMode.HALF_UP);
            // compareTo ignores scale, so 20.5 and 20.50 count as equal and no update is made.
            if (paymentAmount.compareTo(cashTransactionController.getCurrentDocument().getHeader().getNetAmount()) != 0) {
                cashTransactionController.updateNetAmount(paymentAmount);
            }

            // A failed totalization raises no balance and reports nothing further here.
            if (cashTransactionController.totalizeWithCashdroPaymentMean(response.cashdroId, MsgCloud.getMessage("LoyaltyCardLoad"))) {
                if (debugLoyalty)
                    logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "cashdro : " + paymentAmount);

                // Set before the fiscal call so the 1014 reply goes to the balance branch.
                cashTransactionType = CashTransactionType.CASHDRO_LOYALTY_CASH_IN;
                // After ticket increase, must execute cashIn of fiscal module if is available
                if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
                    globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module (cashdro)",
                            cashTransactionController.getCurrentDocument().getHeader());
                    fiscalPrinter.cashIn(context, cashTransactionController.getCurrentDocument());
                } else if (externalLoyaltyModule != null)
                    loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
                else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                    increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
            }
        }
    }

    /**
     * Completes a sale paid with cash. A null or empty response cancels. With a fiscal module the
     * result is stored and the sale sent there; request 1006 totalizes it later because a cash
     * line is present. Without one the sale is totalized here, hospitality promotions are notified
     * and the listener told; a failed totalization cancels.
     */
    private void finalizeCashdroCashOut(CashdroPaymentResponse response) {
        if (response == null || response.getPaymentSummaryList().isEmpty()) {
            globalAuditManager.audit("KIOSK - CASHDRO PAYMENT CANCELED", "", getCurrentDocument());
            cancelCashDroPayment();
        } else {
            // setCashdroResponse locks the cash line now, so the fiscal sale sees the payment.
            if (fiscalPrinter != null) {
                setCashdroResponse(response.getPaymentSummaryList(), response.cashdroId);
                String printTicketType = startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
                globalAuditManager.audit("FISCAL MODULE - SALE", "Send Sale to fiscal module (cashdro)", getCurrentDocument().getHeader());
                fiscalPrinter.sale(context, this, getCurrentDocument(), printTicketType);
            } else if (totalizeWithCashDroPaymentMean(response.getPaymentSummaryList(), response.cashdroId)) {
                globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", getCurrentDocument().getHeader());
                notifyHospitalityPromotions();
                listener.onTotalFinished(true, "");
            } else {
                globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", getCurrentDocument());
                cancelCashDroPayment();
            }
        }
    }

    /**
     * Withdraws a cash payment. With a fiscal module that holds a subtotal from before payment,
     * the sale is voided there and given a new id; its reply arrives as request 1017. Otherwise
     * the listener is told the payment was cancelled.
     */
    private void cancelCashDroPayment() {
        // A subtotal exists in the fiscal module only in this case, so only then is a void needed.
        if (fiscalPrinter != null && isSubtotalBeforePayment()) {
            globalAuditManager.audit("FISCAL MODULE > VOID SALE", "Cashdro Payment Cancelled", getCurrentDocument().getHeader());
            fiscalPrinter.voidSale(context, this, getCurrentDocument(), "");
            createNewDocumentGuid();
        } else {
            globalAuditManager.audit("KIOSK > CASHDRO PAYMENT CANCEL", "Cashdro Payment Cancelled", getCurrentDocument().getHeader());
            listener.onCashdroPaymentCancel();
        }
    }

    /**
     * Tells the external loyalty module that a promotion was used, passing the promotion id with
     * serie, number and date. Sales without that data entry or without an external module are
     * skipped.
     */
    public void notifyHospitalityPromotions() {
        // Document data 8000000 holds the id of the applied promotion
        DocumentData documentData = getCurrentDocument().getDocumentData(8000000);
        if (documentData == null || documentData.value == null || documentData.value.isEmpty())
            return;

        // Only an external module is notified; the cloud loyalty flags are not.
        if (externalLoyaltyModule != null) {
            // The stored value must be numeric; parseInt throws NumberFormatException otherwise.
            int promotionId = Integer.parseInt(documentData.value);
            String serie = getCurrentDocument().getHeader().getSerie();
            int number = getCurrentDocument().getHeader().number;
            Date date = getCurrentDocument().getHeader().getDate();
            externalLoyaltyModule.notifyPromotionApplied(context, this, promotionId, serie, number, date);
        }
    }

    //E-MAIL events

    @Override
    public void onEmailSent(String message) {
        // Only ticket e-mails are reported; the reason is cleared whatever it was.
        if (emailReason != null && emailReason.equals(EMAIL_REASON.TICKET))
            listener.onEmailSent(message);

        emailReason = null;
    }

    /**
     * Same rule as onEmailSent for failures.
     */
    @Override
    public void onEmailSendFailed(String message) {
        if (emailReason != null && emailReason.equals(EMAIL_REASON.TICKET))
            listener.onEmailSendFailed(message);

        emailReason = null;
    }

    @Override
    public void onException(String errorMessage) {
        listener.onException(errorMessage);
    }

    // HOLD DOCUMENT EVENTS

    public void setDocumentOnHold(String alias) {
        // The full alias is kept for later, while the local copy is cut to 40 characters for
        // comparison and lookup; for example, a 45-character alias is looked up by its first 40.
        currentAlias = alias;
        if (currentAlias != null && !currentAlias.isEmpty()) {
            // The truncation happens only after the non-empty check, so null or empty does nothing
            // at all.
            if (alias.length() > 40)
                alias = alias.substring(0, 40);

            String documentAlias = getCurrentDocument().getHeader().alias;
            boolean aliasIsUUID = UuidUtils.isValidUUID(alias);
            // Saves directly when the sale already has this alias, or when it has any alias and
            // the new one is not a UUID. Java binds && tighter than ||, so the conditions group
            // that way. Otherwise the hub is first asked whether another sale uses the alias.
            if (getCurrentDocument().hasAlias() && alias.equals(documentAlias)
                    || (documentAlias != null && !documentAlias.isEmpty()) && !aliasIsUUID) {
                hubProxy.setSaleOnHold(getCurrentDocument());
            } else {
                onHoldAction = OnHoldAction.SET_DOCUMENT_ON_HOLD;
                // The reply arrives in onSaleInfoLoaded under SET_DOCUMENT_ON_HOLD.
                hubProxy.getSaleInfoByAlias(alias);
            }
        }
    }

    /**
     * Reacts to the hub's hold result by state. 120 sends the sale to the kitchen when module 3 or
     * 8 is active and then reports the hold. 180 sends a non-empty sale to the kitchen without
     * reporting. 200 reports the error message. Other states do nothing.
     */
    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        switch (saleOnHoldState.state) {
            // The hold is reported to the listener only for this state.
            case 120:
                if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
                    sendDocumentOnHoldToKitchen();
                listener.onDocumentSetOnHold();
                break;
            // No listener notice follows, so the screen is not told the sale was held.
            case 180:
                if (!isDocumentEmpty())
                    sendDocumentOnHoldToKitchen();
                break;
            // The hub's error text becomes the exception message.
            case 200:
                sendException(new Exception(errorMessage));
                break;
        }
    }

    /**
     * The table is remembered for the fallback in onSaleInfoLoaded.
     */
    public void loadDocumentOnHold(int roomId, int tableId) {
        onHoldAction = OnHoldAction.GET_DOCUMENT_ON_HOLD;
        lockRoomId = roomId;
        lockTableId = tableId;
        hubProxy.getSaleInfoByTable(roomId, tableId);
    }

    /**
     * The reply only delivers the sale id, or null, to the listener.
     */
    public void loadDocumentInfoOnHold(String alias) {
        onHoldAction = OnHoldAction.GET_DOCUMENT_INFO_ON_HOLD;
        hubProxy.getSaleInfoByAlias(alias);
    }

    /**
     * Continues the hold request named by onHoldAction. A sale info counts as existing only with a
     * non-null sale id.
     */
    @Override
    public void onSaleInfoLoaded(boolean isOk, SaleOnHoldInfo saleOnHoldInfo, String error) {
        // A reply without a sale id is handled like no sale.
        boolean saleInfoExist = saleOnHoldInfo != null && saleOnHoldInfo.saleId != null;

        switch (onHoldAction) {
            // With a sale id, the sale is loaded with the remembered room and table and false, and
            // the result arrives in onSaleOnHoldLoaded.
            case GET_DOCUMENT_ON_HOLD:
                if (saleInfoExist) {
                    hubProxy.getSaleOnHold(saleOnHoldInfo.saleId, saleOnHoldInfo.splitId, lockRoomId, lockTableId, false);
                    break;
                }
                // Without a sale id, a nonzero room and table trigger a load by table.
                if (lockRoomId != 0 && lockTableId != 0)
                    hubProxy.getSaleOnHold(lockRoomId, lockTableId);
                // Reported false right away, even when the table load above is still in progress.
                listener.onDocumentOnHoldLoaded(false);
                break;
            // No existing sale means the alias is free, and the sale is held.
            case SET_DOCUMENT_ON_HOLD:
                if (!saleInfoExist) {
                    // Subtotalized sales on non-tablet licenses are held with hub state 6.
                    if (getCurrentDocument().getHeader().isSubTotalized && !configuration.isKioskTabletLicense()) {
                        getCurrentDocument().getHeader().hubSaleStateId = 6;
                    }
                    // An existing alias is kept; only an empty one takes the alias passed to
                    // setDocumentOnHold.
                    if (getCurrentDocument().getHeader().getAlias().isEmpty()) {
                        getCurrentDocument().getHeader().alias = currentAlias;
                    }
                    hubProxy.setSaleOnHold(getCurrentDocument());
                } else if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ASaleWithThisIdAlreadyExist") + " : " + currentAlias));
                }
                break;
            // Passes the sale id, or null when none exists.
            case GET_DOCUMENT_INFO_ON_HOLD:
                listener.onDocumentInfoOnHoldLoaded(saleInfoExist ? saleOnHoldInfo.saleId : null);
                break;
        }
    }

    /**
     * Applies a loaded held sale by hub state. 140 makes the first returned document current. 145
     * starts a new sale instead. Both reinitialize the kitchen managers for the new document and
     * report success. 200 reports the error; other states do nothing.
     */
    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo locInfo, List<Document> documents, String errorMessage) {
        switch (saleOnHoldState.state) {
            // Only the first document is used, even if several are returned.
            case 140:
                documentEditor.setDocument(documents.get(0));
                initializeKitchenManagers();
                listener.onDocumentOnHoldLoaded(true);
                break;
            // The hub answered without a sale to load, so the kiosk continues with an empty one.
            case 145:
                documentEditor.newSale();
                initializeKitchenManagers();
                listener.onDocumentOnHoldLoaded(true);
                break;
            case 200:
                sendException(new Exception(errorMessage));
                break;
        }
    }

    /**
     * Kitchen managers follow the current document, so every document switch must call this; a
     * document without header is skipped.
     */
    private void initializeKitchenManagers() {
        if(documentEditor.getDocument() != null && documentEditor.getDocument().getHeader() != null) {
            kitchenPrintManager.initialize(documentEditor.getDocument());
            kitchenScreenManager.initialize(documentEditor.getDocument());
        }
    }

    // TABLE STATE EVENTS

    public void checkTableState() {
        // Needs both room and element configured; otherwise TableNotConfigured is reported.
        Integer roomId = configuration.getPosConfiguration().roomId;
        Integer tableId = configuration.getPosConfiguration().elementId;

        if (roomId != null && tableId != null)
            hubProxy.getTableState(roomId, tableId);
        else
            sendException(new Exception(MsgCloud.getMessage("TableNotConfigured")));
    }

    /**
     * Shows a table locked by this same POS as unlocked, so the kiosk can keep using its own
     * table. Errors are reported with the hub's message.
     */
    @Override
    public void onTableStateLoaded(boolean isOk, TableState tableState, String errorMessage) {
        if (isOk) {
            // Only the state is changed; the lock info passed on still names this POS.
            if (tableState.state.isLocked && tableState.lockInfo.posId == configuration.getPos().posId) {
                tableState.state.isLocked = false;
            }
            sendTableState(tableState.state, tableState.lockInfo);
        } else
            sendException(new Exception(errorMessage));
    }

    private void sendTableState(RoomElementState tableState, LockInfo tableLockInfo) {
        listener.onTableStateLoaded(tableState, tableLockInfo);
    }

    // HI OFFICE ORDER STATUS EVENTS

    public void checkOrderReady(UUID orderId) {
        // A null order id sends nothing; the status arrives in onOrderReadyLoaded.
        if (orderId != null) {
            int shopId = configuration.getShop().shopId;
            orderStatusService.getOrderReady(orderId, shopId);
        }
    }

    @Override
    public void onOrderReadyLoaded(OrderStatus orderStatus) {
        sendOrderReady(orderStatus);
    }

    private void sendOrderReady(OrderStatus orderStatus) {
        listener.onOrderReadyLoaded(orderStatus);
    }

    /**
     * Recomputes linked taxes for every line. Existing linked taxes are removed first without
     * saving, so reapplying never duplicates them. For each tax whose linkedTaxId is positive, the
     * linked tax is added after the line's current taxes, and the line is recalculated. The
     * document is then recalculated and saved. Errors are reported and stop the loop.
     */
    @Override
    public void applyLinkedTaxes() {
        //Removes the existing linked taxes
        removeLinkedTaxes(false);

        // Runs after removeLinkedTaxes, so each line starts with only its own taxes.
        try {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                //Linked tax list to add
                List<Tax> linkedTaxesList = new ArrayList<>();

                for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
                    Tax tax = daoTax.getTaxById(documentLineTax.taxId);

                    // 0 or negative means the tax has no linked tax.
                    if (tax.linkedTaxId > 0) {
                        Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                        // For example, a line with one tax gets its linked tax at position 2. The
                        // count is read before addTaxes, so every linked tax of a line gets the
                        // same position.
                        linkedTax.position = documentLine.getTaxes().getTaxesCount() + 1;
                        linkedTaxesList.add(linkedTax);
                    }
                }

                //If the product has linked taxes, then they are added and the line is recalculated
                if (!linkedTaxesList.isEmpty()) {
                    documentLine.getTaxes().addTaxes(linkedTaxesList);
                    documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                    getSaleEditor().calculateLine(documentLine);
                }
            }
            // Document totals are recalculated once, after all lines.
            getSaleEditor().calculateDocument();
            getSaleEditor().save();
        } catch (Exception e) {
            sendException(e);
        }
    }

	/**
	 * Removes from each line the taxes that another tax on the same line links to, records them as
	 * deleted so a save removes them from storage, and recalculates. For example, a line with
	 * taxes A (linking to B) and B keeps only A. Document tax totals are cleared before and after,
	 * and the document is recalculated; it is saved only when asked.
	 */
	public void removeLinkedTaxes(boolean saveDocument) {
		try {

			// Document tax totals are cleared first so line recalculation rebuilds them.
			getCurrentDocument().getTaxes().removeTaxes();

			for (DocumentLine line : getCurrentDocument().getLines()) {

				// A line with a single tax cannot hold a linked tax and is skipped.
				if (line.getTaxes().size() > 1) {
					List<Integer> linkedTaxes = new ArrayList<>();
					for (DocumentLineTax documentLineTax : line.getTaxes()) {
						Tax tax = daoTax.getTaxById(documentLineTax.taxId);
						if (tax.linkedTaxId > 0) {
							linkedTaxes.add(tax.linkedTaxId);
						}
					}

					// Second pass: picks the line taxes whose id appears among the collected
					// linked ids.
					List<DocumentLineTax> linkedDocumentLineTaxes = new ArrayList<>();
					for (DocumentLineTax documentLineTax : line.getTaxes()) {
						if (linkedTaxes.contains(documentLineTax.taxId))
							linkedDocumentLineTaxes.add(documentLineTax);
					}

					// Listing them as deleted makes the next save remove them from storage too.
					line.getTaxes().getDeletedLines().addAll(linkedDocumentLineTaxes);
					line.getTaxes().removeAll(linkedDocumentLineTaxes);

					getSaleEditor().calculateLine(line);

				}
			}
			// Cleared again so calculateDocument rebuilds totals from the reduced lines.
			getSaleEditor().getDocument().getTaxes().removeTaxes();
			getSaleEditor().calculateDocument();

			if (saveDocument)
				getSaleEditor().save();

		} catch (Exception ex) {
			sendException(ex);
		}

	}

	/**
	 * Applies a header discount. A value of 0 removes it. For alterable reasons the value must lie
	 * within the reason's minimum and maximum; for example, a maximum of 10 with a value of 15
	 * reports "MaxDiscountExceed 10 %", or the currency initials instead of % for amount
	 * discounts. Non-alterable reasons are applied without range checks.
	 */
	public void setHeaderDiscount(DiscountReason discountReason, double value) {
		// 0 removes any header discount whatever the reason.
		if (value == 0) {
			documentEditor.removeHeaderDiscount();
		} else if (discountReason.isAlterable) {
			String messageCurrency = " %";
			if (discountReason.isDiscountByAmount)
				messageCurrency = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();

			// The same limits are used for percentages and amounts; only the unit label differs.
			if (value > discountReason.getMaxPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMaxPercentage()) + messageCurrency);
				sendException(ex);
				return;
			}
			if (value < discountReason.getMinPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMinPercentage()) + messageCurrency);
				sendException(ex);
				return;
			}
		}
		// Reached for valid alterable values and every non-alterable one.
		documentEditor.setHeaderDiscount(discountReason, value);
	}

	/**
	 * Returns null after reporting a lookup error.
	 */
	public DiscountReason getDiscountReason(int discountId) {

		try {
			return daoDiscountReasons.getDiscountReason(discountId, configuration.getShop().shopId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	/**
	 * True only on kiosk licenses in Colombia when the document type is not 26 and the amount
	 * exceeds the shop's ticket limit.
	 */
	public boolean mustProcessElectronicInvoice() {
		if (!configuration.isKioskLicense() || !configuration.isColombia() || getSaleEditor().getDocument().getHeader().documentTypeId == 26)
			return false;
		return exceedMaxAmountToGenerateTicket();
	}

	/**
	 * Outside Colombia, for documents other than type 2, identification is needed once the ticket
	 * limit is exceeded.
	 */
	public boolean mustIdentifyForInvoice() {
		if (configuration.isColombia() || getSaleEditor().getDocument().getHeader().documentTypeId == 2)
			return false;

		return exceedMaxAmountToGenerateTicket();
	}

	/**
	 * Asks for a document type only below the ticket limit. Above it the type is forced, so no
	 * choice is offered.
	 */
	public boolean mustAskDocumentType() {
		if (exceedMaxAmountToGenerateTicket())
			return false;

		boolean showDocumentType = configuration.getPosTypeConfiguration().selectDocTypeOnTotalize;
		boolean mustShowInvoiceOptions = showDocumentType && configuration.getPosTypeConfiguration().canTotalizeInvoice;
		boolean mustShowElectronicInvoiceOptions = showDocumentType && configuration.getPosTypeConfiguration().canTotalizeElectronicInvoice && configuration.isColombia();
		// True when document type 1 or 2 has required fields with visible names.
		boolean hasRequiredFields = checkRequiredFieldsForDocument(1) || checkRequiredFieldsForDocument(2);

		// Requires the POS-type option, at least one invoice option and visible required fields.
		return showDocumentType && (mustShowInvoiceOptions || mustShowElectronicInvoiceOptions) && hasRequiredFields;
	}

	/**
	 * Compares the amount the document reports for ticket generation (Colombian rules when
	 * applicable) with the shop's limit.
	 */
	private boolean exceedMaxAmountToGenerateTicket() {
		BigDecimal totalAmount = getSaleEditor().getDocument().getAmountToGenerateTicket(configuration.isColombia());
		return configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(totalAmount);
	}

	/**
	 * Repricing after a price-list change: builder and product search switch to the new list. The
	 * document is converted to or from tax-included to match it and recalculated. The same list
	 * does nothing.
	 */
	@Override
	public void onPriceListChanged(int newPriceListId) {
		if (newPriceListId != lineBuilder.getPriceListId()) {
			// The tax-inclusion flag of the new list decides which way to convert.
			boolean newPriceListTaxIncluded = documentEditor.getPriceList(newPriceListId).isTaxIncluded;
			lineBuilder.setPriceListId(newPriceListId);
			productSearch.priceListId = newPriceListId;
			lineBuilder.setTaxIncluded(newPriceListTaxIncluded);
			if (newPriceListTaxIncluded)
				documentEditor.revertDocumentToTaxIncluded();
			else
				documentEditor.convertDocumentToTaxNotIncluded();
			documentEditor.recalculate();
		}
	}

	/**
	 * Copies come from the configuration by document type, service type and room charge.
	 */
	public int getNumberOfCopies(Document document) {
		int documentType = document.getHeader().documentTypeId;
		// no document type yet: use the one it will be totalized as
		if (documentType == 0)
			documentType = documentEditor.getDocumentTypeToTotalize();
		return configuration.getNumberOfCopies(documentType, document.getHeader().serviceTypeId, document.getHeader().isRoomCharge);
	}

	/**
	 * A database error reports and answers false.
	 */
	public boolean areThereTables() {
		try {
			return daoRoom.areThereTables();
		} catch (Exception e) {
			sendException(e);
			return false;
		}
	}

	public RoomElement getRoomElement(int roomId, int elementId) {
		try {
			return daoRoom.getRoomElement(roomId, elementId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	/**
	 * Stores kiosk alias, room and element as POS parameters remotely through the config service,
	 * then locally, then in memory, so the running kiosk uses them at once. The parameter ids 8,
	 * 27 and 28 are paired with alias, room and element respectively.
	 */
	public void saveSquioskTable(String kioskAlias, int roomId, int elementId) {

		SystemParameterRecord kioskAliasConfig = new SystemParameterRecord();
		kioskAliasConfig.stringValue = kioskAlias;
		kioskAliasConfig.configurationId = 8;

		SystemParameterRecord roomIdConfig = new SystemParameterRecord();
		roomIdConfig.intValue = roomId;
		roomIdConfig.configurationId = 27;

		SystemParameterRecord elementIdConfig = new SystemParameterRecord();
		elementIdConfig.intValue = elementId;
		elementIdConfig.configurationId = 28;

		// Remote saves run first, and their outcome is not checked here.
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, kioskAliasConfig);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, roomIdConfig);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, elementIdConfig);

		// Local saves run in the same order as the remote ones.
		try {
			daoPos.savePosParameterString(configuration.getPos().posId, 8, kioskAlias);
			daoPos.savePosParameterInt(configuration.getPos().posId, 27, roomId);
			daoPos.savePosParameterInt(configuration.getPos().posId, 28, elementId);
		}
		catch (ConnectionException e) {
			// a failed local save is ignored
		}

		// Memory is updated even if the local save failed.
		configuration.getPosConfiguration().roomId = roomId;
		configuration.getPosConfiguration().elementId = elementId;
		configuration.getPosConfiguration().kioskAlias = kioskAlias;

	}

	/**
	 * Saves the shop's cover video through the kiosk service.
	 */
	public void saveCoverVideoConfig(int shopId, String videoFileName) {

		kioskService.saveCoverVideoConfig(shopId, videoFileName);
	}

	//region Restore - copy
	public void copyDocument() {
		// Keeps a copy of the sale for restoreDocument, taken before promotions change it.
		documentEditor.copyDocument(true);
	}

	/**
	 * Puts the sale back to the copy taken before promotions. If the current sale has a loyalty
	 * card number and the copy does not, and a card is loaded, the card is bound again after
	 * restoring. The restored sale is recalculated, its stored version deleted and saved again as
	 * new, so storage matches what is shown.
	 */
	public void restoreDocument() {
		// Evaluated before the restore, while the current document still shows the card.
		boolean restoredDocumentHasLoyaltyCard = getCurrentLoyaltyCard() != null && !documentEditor.getDocument().getHeader().getLoyaltyCardNumber().isEmpty() && documentEditor.getDocumentCopy().getHeader().getLoyaltyCardNumber().isEmpty();
		if (documentEditor.restoreDocument()) {

			if (restoredDocumentHasLoyaltyCard)
				loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());

			// Recalculated before saving so stored totals match the restored lines.
			documentEditor.recalculate();
			// Deleting and saving as new replaces the stored version; setNew(false) afterwards
			// makes later saves update it.
			documentEditor.delete();
			documentEditor.getDocument().setNew(true);
			documentEditor.save();
			documentEditor.getDocument().setNew(false);
		}
	}

	//endregion

	public void loadPos(int posId) {
		posEditor.loadPos(posId);
	}

	public Pos getCurrentPos() {
		return posEditor.getCurrentPos();
	}

	/**
	 * The listener is told the POS loaded; the POS and type arguments are not used here.
	 */
	@Override
	public void onCurrentPosChanged(Pos pos, PosType posType) {

		if (listener != null)
			listener.onCurrentPosLoaded();
	}

	/**
	 * Adds the single product of a one-product kiosk. On first use, or when cached ids are not
	 * positive, the sizes of familyId are loaded and familyId with the first size id are cached as
	 * the product. Later calls reuse the cache. An empty size list makes get(0) throw
	 * IndexOutOfBoundsException to the caller.
	 */
	public void addOnlyProductAndContinue(int familyId) throws Exception {
		// A non-positive cached id or size forces a fresh lookup.
		if (onlyProductId <= 0 || onlyProductSizeId <= 0) {
			List<ProductSize> productSizes = daoProduct.getProductSizes(familyId);
			isOneFamilyAndProduct = true;
			onlyProductId = familyId;
			// The first size returned is used; other sizes are never offered.
			onlyProductSizeId = productSizes.get(0).productSizeId;

		}

		addProduct(onlyProductId, onlyProductSizeId);
	}

	//region Cross Selling Services
	public void checkCrossSelling() {
		// Runs the remote query on a background thread and stores the answer in the configuration
		// when it arrives; callers see the old value until then.
		new Thread(() -> configuration.setUsesCrossSelling(configService.usesCrossSelling())).start();
	}

	public List<FamilyProduct> loadCrossSellingProducts(CrossSelling crossSelling, int count) {
		return daoProduct.loadCrossSellingProducts(crossSelling, getCurrentPriceListId(), count);
	}

	//endregion

	//region Loyalty Card Management
	public boolean askToRedeem() {
		// Both redeem helpers pass the current card, which may be null.
		return loyaltyCardDiscountManager.askToRedeem(getCurrentLoyaltyCard());
	}

	public String getRedeemMessage() {
		return loyaltyCardDiscountManager.getRedeemMessage(getCurrentLoyaltyCard());
	}

	/**
	 * Reverses the discount the card applied to the current sale.
	 */
	public boolean refundLoyaltyCardDiscount() {
		Document currentDocument = getCurrentDocument();
		return loyaltyCardDiscountManager.refundLoyaltyCardDiscount(currentDocument, getCurrentLoyaltyCard());
	}

	//endregion

	public void setDiscountToAllLines(DiscountReason discountReason, double percentageDiscount, boolean fromController) {
		// Same range checks as setHeaderDiscount for alterable reasons, always labelled "%".
		// Out-of-range values are reported and nothing is applied.
		if (discountReason.isAlterable) {
			if (percentageDiscount > discountReason.getMaxPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMaxPercentage()) + " %");
				sendException(ex);

				return;
			} else if (percentageDiscount < discountReason.getMinPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMinPercentage()) + " %");
				sendException(ex);

				return;
			}
		}

		// The audit records the percentage and that it applies to all lines.
		String msg = "Discount : " + percentageDiscount + "%" + " " + " > " + "Apply to all lines";

		globalAuditManager.audit("SALE - LINE DISCOUNT ", msg, getCurrentDocument());
		documentEditor.setLineDiscountToAllLines(discountReason, percentageDiscount, fromController);
	}

	public void clearCurrentLine() {
		lineBuilder.clearCurrentLine();
	}

	/**
	 * True when the type has any required fields; lookup errors are audited and answer false.
	 */
	public boolean hasRequiredFieldsForDocumentType(int documentTypeId) {
		try {
			List<CustomerRequiredField> requiredFields = daoRequiredFields.getRequiredFields(documentTypeId);

			return !requiredFields.isEmpty();
		} catch (Exception e) {
			globalAuditManager.audit("REQUIRED FIELDS LOADING - ERROR", e.getMessage());
		}

		return false;
	}

	/**
	 * Counts only required fields with a non-blank name, so unnamed ones do not force the customer
	 * form. Lookup errors answer false.
	 */
	public boolean checkRequiredFieldsForDocument(int documentTypeId){
		try {
			List<CustomerRequiredField> requiredFields = daoRequiredFields.getRequiredFields(documentTypeId);
			List<CustomerRequiredField> visibleTypeRequiredFields = new ArrayList<>();
			// Blank names are treated as not shown to the customer.
			for (CustomerRequiredField requiredField : requiredFields)
				if (requiredField.getName() != null && !requiredField.getName().trim().isEmpty())
					visibleTypeRequiredFields.add(requiredField);

			return (!requiredFields.isEmpty() && !visibleTypeRequiredFields.isEmpty());
		} catch (Exception e) {
			globalAuditManager.audit("REQUIRED FIELDS LOADING - ERROR", e.getMessage());
		}

		return false;
	}

	/**
	 * Continues after a document-API call. Promotion coupons returned by the API are applied
	 * first. If the current or returned document is missing during a totalization cancel or a
	 * pre-totalization call, the screen is refreshed and nothing else happens. Otherwise the extra
	 * print block is appended, a modified document saved, and the flow continues according to the
	 * behaviour.
	 */
	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {

		// Coupons are applied before any other step, even on failure.
		if (document != null) {
			for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons())
				setOfferCoupon(coupon.promotionCode);
		}

		Document currentDocument = getCurrentDocument();
		// Only these two behaviours stop early when a document is missing.
		boolean abortWithoutProcessingDocumentVoidSale = (behaviorType == DocumentAPI.BehaviorType.onTotalizationCanceled || behaviorType == DocumentAPI.BehaviorType.BeforeTotalizeSale);

		// Either document missing is enough to stop.
		if ((currentDocument == null || document == null) && abortWithoutProcessingDocumentVoidSale) {
			listener.onSaleRefresh();
			return;
		}

		boolean documentModified = (document != null && document.isModified());

		if (currentDocument != null) {
			// Appended each time this runs with a non-empty extra block, after a line break.
			if (!getExistingBlock2Print().isEmpty()) {
				currentDocument.getHeader().setBlockToPrint(currentDocument.getHeader().getBlockToPrint() + "\n" + getExistingBlock2Print());
			}

			// Only a document the API modified is saved.
			if (documentModified)
				saveDocument();
		}

		switch (behaviorType) {
			case AfterCreate:
				// A failed creation with AbortProcessOnFail set adds reason 109 and stops the sale
				// flow.
				if (!success && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail)) {
					addOutOfServiceReason(109);
					return;
				}
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			// A successful API call on subtotal goes on to doSubTotal; a failure only shows the
			// error.
			case CallOnSubtotal:
				if (success) {
					globalAuditManager.audit("KIOSK - DOCUMENT API PROCESSED", "Subtotalizing", document);
					doSubTotal();
				} else listener.onError(errorMessage);
				break;
			// These three share one continuation through the document-API process.
			case CallBeforeAddLine:
			case CallBeforeDeleteLine:
			case CallBeforeChangeLineUnits:
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			// Success needs a returned document whose externalAPIData is an Integer of at least 1.
			// For example, a stock of 0 or null is turned into a StockNotFound failure before
			// continuing.
			case CheckStock:
				if (success) {
					if (document == null) {
						errorMessage = MsgCloud.getMessage("StockNotFound");
						success = false;
					}
					else {
						// The cast assumes the API stores an Integer here; any other type throws
						// ClassCastException.
						Integer currentStock = (Integer) document.externalAPIData;
						if (currentStock == null || currentStock < 1) {
							errorMessage = MsgCloud.getMessage("StockNotFound");
							success = false;
						}
					}

				}
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			// A successful cancel restores the API's copy and refreshes; a failure is passed to
			// the listener.
			case onTotalizationCanceled:
				if (success) {
					documentSentToApiForTotalize = false;
					documentApiController.restoreDocument();
					globalAuditManager.audit("KIOSK - DOCUMENT API", "Restore Document", getCurrentDocument());
					listener.onSaleRefresh();
				}
				else
					listener.onDocumentApiProcessed(behaviorType, false, errorMessage);
				break;
			// The result is remembered so cancelTotalize knows whether the API must cancel.
			case BeforeTotalizeSale:
				documentSentToApiForTotalize = success;
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			// Front-rest sales with a replacement document, a print block and API changes are sent
			// to the fiscal module again, so it gets the updated block. Otherwise a replacement
			// document is printed raw, and without one the listener prints.
			case BeforePrint:
				// All five conditions are needed for the resend.
				if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") && existReplaceDocumentToPrint() && !getCurrentDocument().getHeader().getBlockToPrint().isEmpty() && documentModified){
					kiosk2FrontRestBeforePrint();
				} else if (existReplaceDocumentToPrint())
					replaceDocumentPrintProcess();
				else
					listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case ReadScaleCodes:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case ManualExecution:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case onDocumentCanceled:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
		}
	}

	/**
	 * Routes an external module's result by module type.
	 */
	@Override
	public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean success, Object data, String errorMessage, GuiceActivity guiceActivity) {

		// module types: 1002 loyalty, 1001 fiscal printer, 1000 payment gateway
		if (externalModule.moduleType == 1002) {
			loyaltyCardManager.handleLoyaltyResult(requestCode, success, data, errorMessage);
		} else if (externalModule.moduleType == 1001) {
			handleFiscalPrinterResult(requestCode, resultCode, success, data, errorMessage);
		} else if (externalModule.moduleType == 1000) {
			// Cleared before the gateway result is handled, so a follow-up transaction started
			// from it is not blocked.
			currentlyPayingDocumentGuid = null;
			handlePaymentGatewayResult(externalModule, requestCode, success, data, errorMessage);
		}
	}

	/**
	 * Prints the ticket on a background thread. The copy count comes from the configuration, at
	 * least 1, and exactly 1 for self-checkout. Printing stops at the first failed copy.
	 * Mix-and-match coupons and consumption tickets are printed afterwards whatever the outcome.
	 * Success continues with the paper check and either entry tickets or onPrintFinished; failure
	 * sends a message with ticket and service number. With the flag set, reason 101 is added with
	 * the result's error message.
	 */
	public void printTicket(final boolean trackPrintErrorException) {

		// Printing blocks, so it runs off the calling thread; listener calls come from this
		// thread.
		new Thread() {
			public void run() {

				int numberOfCopies = getNumberOfCopies(getCurrentDocument());

				// A configured 0 or negative still prints one copy.
				if (configuration.isSelfCheckoutLicense() || numberOfCopies <= 0)
					numberOfCopies = 1;

				PrintResult currentResult = null;
				for (int i = 1; i <= numberOfCopies; i++) {
					// For example, with 3 copies and copy 2 failing, copy 3 is skipped and the
					// result stays failed.
					if ((currentResult == null) || (currentResult.isPrintJobOK())) {
						getCurrentDocument().copyToPrint = i;
						currentResult = PrintManagement.printDocument(KioskSaleController.this, getCurrentDocument(), configuration,
								true, true, true);
					}
				}

				if (currentResult.isPrintJobOK()) {
					globalAuditManager.audit("KIOSK - PRINT OK", "", getCurrentDocument());
				} else {
					globalAuditManager.audit("KIOSK - PRINT FAIL", "", getCurrentDocument());
				}

				// Coupons and consumption tickets print even after a failed ticket.
				printMixMatchCoupons(getCurrentDocument());
				printConsumptionTickets(getCurrentDocument());

				// Entry tickets are printed only after a good ticket.
				if (currentResult.isPrintJobOK()) {
					checkPaperRollNearEnd(currentResult);
					if (hasXMLEntryTickets()) {
						startEntryTicketsPrintProcess();
					} else {
						listener.onPrintFinished();
					}
				} else {
					// The failure message shows "serie/number" and, when non-zero, the service
					// number.
					if (getCurrentDocument() != null) {
						Document currentDocument = getCurrentDocument();
                        String serviceNumber = "";
                        String ticketNumber = currentDocument.getHeader().getSerie() + "/" + currentDocument.getHeader().number;
                        if (currentDocument.getHeader().serviceNumber != 0)
                            serviceNumber = String.valueOf(currentDocument.getHeader().serviceNumber);
						String message = MsgCloud.getMessage("TicketNumber") + ": " + ticketNumber + "\n";
						if (!serviceNumber.isEmpty())
                            message += MsgCloud.getMessage("ServiceNumber") + ": " + serviceNumber;
						listener.onPrintError(MsgCloud.getMessage("ReceiptCantBePrinted")+"\n"+message);
					}
				}
				// addOutOfServiceReason ignores reason 101 if it is already active.
				if (trackPrintErrorException)
					addOutOfServiceReason(101, currentResult.getErrorMessage());
			}
		}.start();

	}

	/**
	 * Prints one coupon per mix-and-match coupon on the sale, with the customer name or "". Sales
	 * with any credit payment line get no coupons, and each failed coupon is reported separately.
	 */
	private void printMixMatchCoupons(Document document) {
		boolean hasCreditPaymentMean = false;
		if (document.getPaymentMeans() != null && !document.getPaymentMeans().isEmpty()) {
			for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
				if (dpm.isCreditPaymentMean) {
					hasCreditPaymentMean = true;
					break;
				}
			}
		}
		// A credit payment anywhere on the sale suppresses all coupons.
		if (hasCreditPaymentMean) {
			return;
		}

		// No coupons, no printing.
		if (!document.getMixMatchCoupons().isEmpty() ) {
			String customerName;

			for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {

				if (document.getHeader().getCustomer() != null) {
					customerName = document.getHeader().getCustomer().getName();
				}
				else {
					customerName = "";
				}

				PrintResult printResult = PrintManagement.printCoupon(this.context, this.configuration, coupon, customerName);

				if (!printResult.isPrintJobOK())
					this.listener.onPrintError(printResult.getErrorMessage());
			}
		}
	}

	/**
	 * Prints each consumption ticket; failures are reported one by one and do not stop the rest.
	 */
	private void printConsumptionTickets(Document document) {
		if (document.consumptionTickets != null && !document.consumptionTickets.isEmpty()) {
			for (ConsumptionTicket ticket : document.consumptionTickets) {
				PrintResult printResult = PrintManagement.printConsumptionTicket(this.context, this.configuration, ticket);
				if (!printResult.isPrintJobOK())
					this.listener.onPrintError(printResult.getErrorMessage());
			}
		}
	}

	/**
	 * Prints the cash-in document on a new thread. Success runs the paper check before the
	 * listener is told; failure passes the printer message.
	 */
	@Override
	public void startCashInPrintProcess() {
		Thread thread = new Thread(() -> {
			// Prints the cash transaction document, not the sale, with false as the first flag.
			PrintResult printResult = PrintManagement.printDocument(this, cashTransactionController.getCurrentDocument(), this.configuration, false, true, true);

			if (printResult.isPrintJobOK()) {
				this.checkPaperRollNearEnd(printResult);
				this.listener.onPrintCashInFinished();
			}
			else  {
				this.listener.onPrintCashInFailed(printResult.getErrorMessage());
			}
		});

		thread.start();
	}

	/**
	 * Null until setContext runs.
	 */
	@Override
	public Context getContext() {
		return this.context;
	}

	/**
	 * Resumes the embedded gateway flow when asked to.
	 */
	@Override
	public void execute() {
		this.gatewayPaymentController.execute();
	}

	/**
	 * PRINT from the embedded gateway means the payment was approved, so it is audited, the
	 * listener told, and the result turned into a card response in finishTransactionSuccessfully.
	 * Other states are forwarded with the gateway's callback response.
	 */
	@Override
	public void onPaymentStateChanged(PaymentState state) {
		// Only this state completes the payment.
		if (state == PaymentState.PRINT) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result: SUCCESS", this.getCurrentDocument());

			this.listener.onInternalElectronicPaymentOk();

			this.finishTransactionSuccessfully();
		}
		else {
			// Read at each state change so the listener always gets the latest response.
			CallbackResponse response = this.gatewayPaymentController.getCallbackResponse();

			this.listener.onInternalElectronicPaymentStateChanged(state, response);
		}
	}

	/**
	 * Gateway messages are shown on screen with their notification type.
	 */
	@Override
	public void onShowMessage(String message, NotificationType type) {
		this.listener.onInternalElectronicPaymentMessage(message, type);
	}

	/**
	 * Without a context no printer is set, and the gateway cannot print its receipts.
	 */
	@Override
	public void requestPrinter() {
		if (this.context != null)
			this.gatewayPaymentController.setPrinter(DevicesProvider.getPrinter(this.context));
	}

	/**
	 * Reports an embedded-gateway error. Errors during payment or tip adjustment are also audited
	 * and written to log type 106. The listener gets error id 0 and the inverse of fatal as its
	 * last flag.
	 */
	@Override
	public void onException(String details, boolean fatal) {
		// This path always reports 0.
		int errorId = 0;
		PaymentState paymentState = this.gatewayPaymentController.getPaymentState();
		// Only these states mean money may have moved, so only they are logged.
		if (paymentState == PaymentState.ADJUST_TIPS || paymentState == PaymentState.PAYMENT) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + details, this.getCurrentDocument());
			this.registerLogMessage(106, "Credit card payment exception: " + details);
		}

		// The state is read again for the listener, after logging.
		this.listener.onInternalElectronicPaymentException(this.gatewayPaymentController.getPaymentState(), details, errorId, !fatal);
	}

	/**
	 * Reports a typed gateway exception. During payment or tip adjustment, error id 3 is logged as
	 * an app crash and 2 as a timeout, both with an unknown outcome, and both are audited as timed
	 * out. The listener always gets true as its last flag.
	 */
	@Override
	public void onElectronicPaymentGatewayException(ElectronicPaymentException e) {
		int errorId = e.getErrorId();

		switch (this.gatewayPaymentController.getPaymentState()) {
			case PAYMENT:
			case ADJUST_TIPS:
				// Ids other than 2 and 3 are not logged here.
				if (errorId == 3) {
					this.registerLogMessage(106, "Credit card payment finished with an unkonwn result for app crash error");
				}
				else if (errorId == 2) {
					this.registerLogMessage(106, "Credit card payment finished with an unknown reuslt for timeout");
				}

				if (errorId == 3 || errorId == 2) {
					this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", this.getCurrentDocument());
				}
				break;
		}

		// The exception's own message and id go to the listener.
		this.listener.onInternalElectronicPaymentException(this.gatewayPaymentController.getPaymentState(), e.getMessage(), errorId, true);
	}

	/**
	 * Draws content as an ITF barcode image for printing. Width is the default printer's
	 * horizontal dots, or 512 without a printer; height is always 200. Each pixel colour comes
	 * from the encoder's array at index y * width + x. The bitmap is compressed to PNG at quality
	 * 100 and stored in the returned image info.
	 */
	@Override
	public ImageInfo buildTaxFreeBarcode(String content) {
		PrinterDevice printer = this.configuration.getDefaultPrinter();
		BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();

		// 512 is only the fallback when no default printer is configured.
		int width = 512, height = 200;

		if (printer != null)
			width = printer.horizontalDots;

		// The encoder returns width * height colours, row by row.
		int[] array = barcodeFacade.encodeBarcode(content, BarcodeFacadeImpl.BarcodeFormat.ITF, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		// Pixel-by-pixel drawing; for example, 512 by 200 makes 102,400 drawPoint calls.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				paint.setColor(array[y * width + x]);
				canvas.drawPoint(x, y, paint);
			}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless; the quality value of 100 does not change it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		byte[] array2 = stream.toByteArray();

		ImageInfo imageInfo = ImageLibrary.INSTANCE.getImageInfo(bitmap);
		imageInfo.imageCompressed = array2;

		return imageInfo;
	}

	/**
	 * Adds a reason with no details.
	 */
	public void addOutOfServiceReason(int reasonId) {
		this.addOutOfServiceReason(reasonId, "");
	}

	/**
	 * Puts the kiosk out of service for a reason not yet active; an active reason changes nothing,
	 * so no e-mail and no listener call repeat. Reason 100 e-mails the shop once per outage, sets
	 * currentAction 201 and schedules a reconnection. Reason 101 e-mails the shop each time it is
	 * added, with the details as body. Every new reason ends with onOutOfService.
	 */
	public void addOutOfServiceReason(int reasonId, String details) {
		// The contains check makes repeated reports of the same reason do nothing.
		if (!this.outOfServiceReasons.contains(reasonId)) {
			String reason = KioskOutOfServiceReasons.getReasonCaption(reasonId);

			this.globalAuditManager.audit("KIOSK - ADD OUT OF SERVICE REASON", reason);

			this.outOfServiceReasons.add(reasonId);

			// All of reason 100's handling, including the retry, sits inside the e-mail check, so
			// the retry is scheduled only when the shop has an e-mail address.
			if (reasonId == 100) {
				String email = this.configuration.getShop().getEmail();

				if (email != null && !email.isEmpty()) {

					boolean isExternalModule = false;

					if (this.fiscalPrinter != null)
						isExternalModule = this.fiscalPrinter.getName().equals("KioskToFrontRest") ? true : false;

					String emailText = "";

					if (isExternalModule)
						emailText = MsgCloud.getMessage("TQuioskFrontRestConnectionIsFailing");
					else
						emailText = MsgCloud.getMessage("TQuioskFiscalModuleConnectionIsFailing");

					// Sent once per outage; the flag is reset only by a failed connection check
					// outside retry mode.
					if (!this.hasFiscalPrinterConnectivityErrorNotified) {
						String alias = this.configuration.getPos().alias;
						// The POS alias, or its number when the alias is empty, names the kiosk in
						// the message.
						String posNumber = alias == null || alias.isEmpty() ? this.configuration.getPos().getPosNumberAsString() : alias;

						// Placeholders matching \{\d\}, such as {0}, receive the POS name; the
						// text is used as both subject and body.
						String body = StringUtils.replaceTemplateString(emailText, "\\{\\d\\}", Collections.singletonList(posNumber));

						this.emailReason = EMAIL_REASON.OUT_OF_SERVICE;
						this.eMailService.sendEmail(email, body, body);

						this.hasFiscalPrinterConnectivityErrorNotified = true;
					}

					// 201 makes the next connection-check reply clear all reasons on success, or
					// retry again on failure.
					this.currentAction = 201;
					this.checkFiscalPrinterPostDelayedConnection();
				}
			}
			else if (reasonId == 101) {
				// Reason 101 sends its e-mail every time it is newly added, with no
				// once-per-outage flag.
				String email = this.configuration.getShop().getEmail();

				if (email != null && !email.isEmpty()) {

					String alias = this.configuration.getPos().alias;
					String posNumber = alias == null || alias.isEmpty() ? this.configuration.getPos().getPosNumberAsString() : alias;

					// The message is taken in the shop's language.
					String body = MsgCloud.getMessage("TQuioskPrinterIsFailing", this.configuration.getShop().languageId);
					body = StringUtils.replaceTemplateString(body, "\\{\\d\\}", Collections.singletonList(posNumber));

					this.emailReason = EMAIL_REASON.OUT_OF_SERVICE;
					// The print error details become the body.
					this.eMailService.sendEmail(email, body, details);
				}
			}

			// Every new reason notifies the listener, even without an e-mail.
			this.listener.onOutOfService();
		}
	}

	/**
	 * Removes an active reason. The kiosk returns to service only when no reason remains;
	 * otherwise the listener is told again that it is out of service. An inactive reason changes
	 * nothing.
	 */
	public void removeOutOfServiceReason(int reasonId) {
		int pos = this.outOfServiceReasons.indexOf(reasonId);

		if (pos >= 0) {
			String reason = KioskOutOfServiceReasons.getReasonCaption(reasonId);
			this.globalAuditManager.audit("KIOSK - REMOVED OUT OF SERVICE REASON", reason);

			this.outOfServiceReasons.remove(pos);

			// For example, with reasons 100 and 101 active, removing 100 keeps the kiosk out of
			// service.
			if (this.outOfServiceReasons.isEmpty())
				this.listener.onEndOutOfService();
			else
				this.listener.onOutOfService();
		}
	}

	/**
	 * Clears every reason at once and always returns the kiosk to service.
	 */
	public void clearOutOfServiceReasons() {
		this.outOfServiceReasons.clear();
		this.listener.onEndOutOfService();
	}

	/**
	 * Used by the delayed reconnection to stop retrying once reason 100 is gone.
	 */
	private boolean isOutOfServiceReason(int reasonId) {
		return this.outOfServiceReasons.contains(reasonId);
	}

	//region Auxiliar methods
	private int getPrinterColumns() {
		// Receipts are formatted for 42 columns when no default printer is configured.
		int numCols;
		PrinterDevice printer = this.configuration.getDefaultPrinter();
		if (printer == null)
			numCols = 42;
		else
			numCols = printer.numCols;
		return numCols;
	}

	/**
	 * The configuration flag decides, unless a configured kiosk payment mean is a credit one, in
	 * which case false is returned whatever the flag says.
	 */
	private boolean isSubtotalBeforePayment() {
		List<PaymentMean> paymentMeans = this.getConfiguredPaymentMeans();

		//when there is a credit payment mean, we must pay with it anyway
		for (PaymentMean paymentMean : paymentMeans)
			if (paymentMean.isCredit)
				return false;

		// Reached only when no configured payment mean is credit.
		if (this.configuration.getPosConfiguration().kioskSubtotalizeBeforePayment)
			return true;
		else
			return false;
	}

	/**
	 * Returns the kiosk's configured payment means in the order of their configured ids, with
	 * captions in the current language. Ids without a matching payment mean are dropped.
	 */
	private List<PaymentMean> getConfiguredPaymentMeans() {
		int languageId = MsgCloud.getLanguageId();
		List<Integer> paymentMeanIds = this.configuration.getPosConfiguration().getKioskPaymentMeanIds();
		List<PaymentMean> paymentMeans = new ArrayList<>(paymentMeanIds.size());
		List<PaymentMean> allPaymentMeans = this.configuration.getTQuioskConfigurablePaymentMeans(languageId);
		// The outer loop follows the configured order, so the result keeps it.
		for (Integer paymentMeanId : paymentMeanIds) {
			for (PaymentMean paymentMean : allPaymentMeans) {
				if (paymentMean.paymentMeanId == paymentMeanId) {
					paymentMeans.add(paymentMean);
				}
			}
		}
		return paymentMeans;
	}

	/**
	 * Matches by id against the kiosk's configured payment means.
	 */
	public boolean existConfiguredPaymentMean(PaymentMean paymentMean) {
		List<PaymentMean> configuredPaymentMeans = this.getConfiguredPaymentMeans();

		for (PaymentMean configuredPaymentMean : configuredPaymentMeans) {
			if (configuredPaymentMean.paymentMeanId == paymentMean.paymentMeanId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Charges the loyalty card for the amount the payment mean editor assigns. With module 16 the
	 * line is set up and the external loyalty module asked to spend it; its reply comes through
	 * onExternalModuleResult. With both cloud loyalty flags a voucher line is set up and the
	 * balance spent through the cloud updater. Otherwise nothing happens.
	 */
	public void executePaymentWithLoyaltyCard() {
		DocumentPaymentMean documentPaymentMean;

		// This branch calls externalLoyaltyModule directly, so it relies on module 1002 being
		// active with module 16.
		if (this.configuration.getPos().isModuleActive(16)) {
			documentPaymentMean = this.initializeLoyaltyCardPaymentMean();

			if (documentPaymentMean != null) {
				if (this.debugLoyalty) {
					this.logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + documentPaymentMean.getNetAmount().toString());
				}

				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());
				// false is passed as the spend flag, along with the document id, card alias,
				// customer and amount.
				this.externalLoyaltyModule.spendCardBalance(this.context, this, this.getCurrentDocument().getHeader().getDocumentId(), this.getCurrentLoyaltyCard().getAlias(), this.getCurrentLoyaltyCard().getCustomerId(), documentPaymentMean.getNetAmount().doubleValue(), false, this.getCurrentDocument());
			}
		}
		else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
			// The voucher amount is spent from the card through spendLoyaltyCardBalance.
			documentPaymentMean = this.initializeVoucherPaymentMean();

			if (documentPaymentMean != null) {
				if (this.debugLoyalty) {
					this.logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + documentPaymentMean.getNetAmount().toString());
				}

				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());

				this.spendLoyaltyCardBalance(this.getCurrentLoyaltyCard());
			}
		}
	}

	/**
	 * Charges only the given amount, as for a balance smaller than the total. The module-16 branch
	 * also stores the amount on the card manager as the partial payment.
	 */
	public void executePaymentWithLoyaltyCard(BigDecimal amount) {
		if (this.configuration.getPos().isModuleActive(16)) {

			// Stored before spending, so the module's reply can see it was partial.
			this.loyaltyCardManager.setPartialLoyaltyPaymentAmount(amount);

			DocumentPaymentMean documentPaymentMean = this.initializeLoyaltyCardPaymentMean(amount);
			if (documentPaymentMean != null) {
				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());
				this.externalLoyaltyModule.spendCardBalance(this.context, this, this.getCurrentDocument().getHeader().getDocumentId(), this.getCurrentLoyaltyCard().getAlias(), this.getCurrentLoyaltyCard().getCustomerId(), amount.doubleValue(), false, this.getCurrentDocument());
			}
		}
		else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
			DocumentPaymentMean documentPaymentMean = this.initializeVoucherPaymentMean(amount);

			if (documentPaymentMean != null) {
				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(amount.doubleValue()), this.getCurrentDocument());

				this.spendLoyaltyCardBalance(this.getCurrentLoyaltyCard(), amount);
			}
		}
	}

	/**
	 * Starts a gateway sale for the selected payment mean. The payment line is set up and
	 * numbered, then a request is built with amount, tip, the line's share of taxes, tax detail,
	 * tender type, currency, transaction id and printer columns, and sent to the gateway. A second
	 * call for the same document while one is in progress returns without sending. Without a
	 * gateway an error is shown.
	 */
	private void executePaymentGatewaySaleTransaction(PaymentMean selectedPaymentMean, double tipAmount) {
		DocumentPaymentMean documentPaymentMean = this.initializePaymentGatewayPayment(selectedPaymentMean);
		// A null gateway means the payment mean has no usable external gateway.
		PaymentGateway paymentGateway = this.paymentGatewayUtils.getPaymentGateway(documentPaymentMean);

		if (paymentGateway != null) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION",
					"Number: " + documentPaymentMean.ePaymentNumber + "  " +
					"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()), this.getCurrentDocument());

			this.ePaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);

			Document document = this.getCurrentDocument();

			// A missing document is replaced by an empty one with a random id, so the request
			// still has an id.
			if (document == null) {
				document = new Document();
				document.getHeader().setDocumentId(UUID.randomUUID());
			}

			// The guard runs after the payment line is set up, so a repeated call still renumbers
			// the line.
			if (this.currentlyPayingDocumentGuid != null &&
					this.currentlyPayingDocumentGuid.compareTo(document.getHeader().getDocumentId()) == 0)
				return;

			// Cleared when the gateway result arrives.
			this.currentlyPayingDocumentGuid = document.getHeader().getDocumentId();

			double paymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentTotal = document.getHeader().getNetAmount().doubleValue();
			double documentTotalTaxes = document.getHeader().getTaxesAmount().doubleValue();
			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTipAmount(tipAmount);
			// The tax amount is derived from document total, document taxes and this line's
			// amount.
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotal, documentTotalTaxes, paymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();

			// -1 tells the gateway that overpayment is not supported.
			if (documentPaymentMean.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);

			// The result comes back through onExternalModuleResult as request 2005.
			paymentGateway.transaction(this.context, this, transactionRequest, document);
		}
		else
			this.listener.onError("Payment mean not available");
	}

	/**
	 * Sets up the payment line for a gateway payment: on the cash transaction document in cash-in
	 * mode, otherwise on the sale. It assigns the next e-payment number and the CREDIT tender type
	 * and audits the result.
	 */
	private DocumentPaymentMean initializePaymentGatewayPayment(PaymentMean selectedPaymentMean) {
		DocumentPaymentMean documentPaymentMean;
		String auditAction;

		// Mode 1 only; mode 2 uses the sale's payment lines.
		if (this.paymentMode == 1) {
			documentPaymentMean = this.cashTransactionController.initializePaymentGatewayPaymentMean(selectedPaymentMean);
			auditAction = "CREDIT CARD - INITIALIZE CASH IN TRANSACTION";
		}
		else {
			documentPaymentMean = this.initializePaymentGatewayPaymentMean(selectedPaymentMean);
			auditAction = "CREDIT CARD - INITIALIZE SALE TRANSACTION";
		}

		// Each call takes a new number, so calling twice numbers the line twice.
		documentPaymentMean.ePaymentNumber = this.ePaymentNumberFactory.getNextEPaymentNumber();
		documentPaymentMean.tenderType = TenderType.CREDIT.getId();

		this.globalAuditManager.audit(auditAction, "Payment Mean Id: " + documentPaymentMean.paymentMeanId + " " +
				"E. Number: " + documentPaymentMean.ePaymentNumber + " " +
				"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()), this.getCurrentDocument());

		return documentPaymentMean;
	}

	/**
	 * Refunds the sale's last payment line through the gateway, with a request built like a sale
	 * but typed REFUND and no tip. No document is passed to the gateway, and a null gateway does
	 * nothing.
	 */
	private void executePaymentGatewayRefundTransaction(PaymentGateway paymentGateway) {
		if (paymentGateway != null) {
			//always refund the last line
			DocumentPaymentMean documentPaymentMean = this.getCurrentDocument().getPaymentMeans().getLastLine();
			this.globalAuditManager.audit("PAYMENT GATEWAY - START REFUND TRANSACTION", "External gateway: " + paymentGateway.getName(), this.getCurrentDocument());
			Document document = this.getCurrentDocument();

			double paymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentTotalAmount = document.getHeader().getNetAmount().doubleValue() ;
			double documentTotalTaxes = document.getHeader().getTaxesAmount().doubleValue();
			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("REFUND");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTotalTaxes, paymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();

			if (documentPaymentMean.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);

			this.globalAuditManager.audit("CREDIT CARD - REFUND TRANSACTION", "Number: " + documentPaymentMean.ePaymentNumber + "  " +
					"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()));
			// The reply arrives as request 2005 while currentAction is 210.
			paymentGateway.transaction(this.context, this, transactionRequest);
		}
	}
	//endregion


    private void executePaymentGatewayVoidTransaction(PaymentGateway paymentGateway) {

        // Voids the sale's last payment line, used when an earlier transaction ended with an
        // unknown result. When the gateway confirms, handlePaymentGatewayResult starts the sale
        // again. A null gateway shows an error.
        if (paymentGateway != null) {
            globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION",
                    "External gateway: " + paymentGateway.getName(), getCurrentDocument());

            Document doc = getCurrentDocument();
            DocumentPaymentMean pendingDocPaymentMean = getCurrentDocument().getPaymentMeans().getLastLine();

            double paymentAmount = pendingDocPaymentMean.getNetAmount().doubleValue();
            double docAmount = doc.getHeader().getNetAmount().doubleValue();
            double docTaxesAmount = doc.getHeader().getTaxesAmount().doubleValue();

            TransactionRequest transactionRequest = new TransactionRequest();

            // A successful VOID_TRANSACTION reply restarts the sale.
            transactionRequest.setTransactionType("VOID_TRANSACTION");

            //we check with the current amount paid with the payment mean
            transactionRequest.setAmount(pendingDocPaymentMean.getNetAmount().doubleValue());
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(docAmount, docTaxesAmount, paymentAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(doc, pendingDocPaymentMean));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(pendingDocPaymentMean.tenderType));
            transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
            transactionRequest.setTransactionId(pendingDocPaymentMean.ePaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();

            if (pendingDocPaymentMean.isOverPaymentSupported) {
                transactionRequest.setOverPaymentType(pendingDocPaymentMean.overPaymentType);
            } else {
                transactionRequest.setOverPaymentType(-1); //stands for isOverPaymentSupported = false
            }

            globalAuditManager.audit("CREDIT CARD - VOID TRANSACTION",
                    "Number: " + pendingDocPaymentMean.ePaymentNumber
                            + "  Amount: " + pendingDocPaymentMean.getNetAmount());

            paymentGateway.transaction(context, this, transactionRequest);

        } else {
            listener.onError("Payment gateway not valid");
        }
    }

    /**
     * Asks the gateway for the outcome of an unknown-result transaction on the last payment line.
     * A successful QUERY_TRANSACTION reply is processed like an approved sale. A null gateway does
     * nothing.
     */
    private void executePaymentGatewayQueryTransaction(PaymentGateway paymentGateway, double tipAmount) {

        if (paymentGateway != null) {
            globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION",
                    "External gateway: " + paymentGateway.getName(), getCurrentDocument());

            Document doc = getCurrentDocument();
            DocumentPaymentMean pendingDocPaymentMean = getCurrentDocument().getPaymentMeans().getLastLine();

            double paymentAmount = pendingDocPaymentMean.getNetAmount().doubleValue();
            double docAmount = doc.getHeader().getNetAmount().doubleValue();
            double docTaxesAmount = doc.getHeader().getTaxesAmount().doubleValue();

            TransactionRequest transactionRequest = new TransactionRequest();
            // Built like the void request, but with a tip amount.
            transactionRequest.setTransactionType("QUERY_TRANSACTION");

            //we check with the current amount paid with the payment mean
            transactionRequest.setAmount(pendingDocPaymentMean.getNetAmount().doubleValue());
            transactionRequest.setTipAmount(tipAmount);
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(docAmount, docTaxesAmount, paymentAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(doc, pendingDocPaymentMean));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(pendingDocPaymentMean.tenderType));
            transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
            transactionRequest.setTransactionId(pendingDocPaymentMean.ePaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();

            if (pendingDocPaymentMean.isOverPaymentSupported) {
                transactionRequest.setOverPaymentType(pendingDocPaymentMean.overPaymentType);
            } else {
                transactionRequest.setOverPaymentType(-1); //stands for isOverPaymentSupported = false
            }

            globalAuditManager.audit("CREDIT CARD - QUERY TRANSACTION",
                    "Number: " + pendingDocPaymentMean.ePaymentNumber
                            + "  Amount: " + pendingDocPaymentMean.getNetAmount());

            paymentGateway.transaction(context, this, transactionRequest);

        }
    }

    /**
     * True when the POS has a default device of type 1001; -1 means none. Used to tell a
     * configured but unavailable fiscal module (reason 103) from having none. Lookup errors answer
     * false.
     */
    private boolean existFiscalPrinterConfiguration() {

        if (configuration != null && configuration.getPos() != null) {
            try {
                // 1001: fiscal printer device type
                return (daoDevice.getDefaultDeviceId(configuration.getPos().posId, 1001) != -1);
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * Sends the sale to the fiscal module after preparing it with
     * startTotalizationWithFiscalPrinter. Needs selectedPaymentMean to be set, because the audit
     * text reads its id. The reply arrives as request 1006.
     */
    private void sendSaleToFiscalPrinter() {
        String lastControlCode = startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (configurable paymentmean " + selectedPaymentMean.paymentMeanId + ")", getCurrentDocument().getHeader());
        fiscalPrinter.sale(context, this, getCurrentDocument(), lastControlCode);
    }

    /**
     * Continues after a fiscal-module reply, by request code. Sale (1006) applies the fiscal data
     * and totalizes according to the payment lines. Void (1017) handles timeouts and retries.
     * Subtotal (1007) continues with the step in currentAction. Connection check (1019) runs the
     * pending step. Cash in and out (1014, 1015) raise or spend loyalty balance. Validation (1031)
     * marks the document as valid or not.
     */
    private void handleFiscalPrinterResult(int requestCode, int resultCode, boolean success, Object object, String errorText) {
        switch (requestCode) {
            case 1006: { // sale

                // A failed sale either lets the payment be voided, or puts the kiosk out of
                // service and keeps the sale pending for retry.
                if (!success) {
                    globalAuditManager.auditWithSplit("KIOSK APP - FISCAL MODULE SALE ERROR", errorText);
                    // On a kiosk license whose module can void payments and an external gateway
                    // payment, the listener gets onFiscalError(100); afterFiscalPrinterFail(100)
                    // then refunds through the gateway.
                    if (configuration.isKioskLicense() && this.fiscalPrinter.behavior.canVoidPaymentIfFails &&
                            paymentGatewayUtils.isPaymentGatewayExternal(this.getPaymentMeanFromCurrentDocPaymentMean())) {
                        listener.onFiscalError(100, errorText);
                        return;
                    } else {
                        // Reason 100 stops new sales until the module answers again.
                        this.addOutOfServiceReason(100);
                        // A pending sale already exists, so the retry is scheduled and this sale
                        // is not marked.
                        if (this.isTherePendingDocumentToFiscalize()) {
                            this.checkFiscalPrinterPostDelayedConnection();
                            return;
                        } else {
                            // Marked pending so a restart or a reconnection can still fiscalize
                            // it.
                            this.markDocumentAsPendingToFiscalize(); //mark the document as pending to fiscalize
                        }
                    }

                } else {

                    FiscalPrinterSaleResult saleResult = (FiscalPrinterSaleResult) object;

                    // A fiscal receipt in XML is converted and attached to the sale.
                    if (saleResult.fiscalReceipt != null) {
                        DocumentAPIDocumentResult.DocumentResultReceipt receipt = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
                        fiscalPrinter.buildReceipt(this.getCurrentDocument(), receipt);
                    }

                    // A good sale means the module is reachable again.
                    this.removeOutOfServiceReason(100);

                    // The result belongs to the pending sale, which is updated and synchronized;
                    // the current sale is not totalized.
                    if (this.isTherePendingDocumentToFiscalize()) {
                        String auditText = "Fiscalized sale pending to fiscalize -> serie/number: " + saleResult.getSerie() + "-" + saleResult.number;
                        globalAuditManager.audit("FISCAL MODULE > OK", auditText);
                        //If there exists a pending document to fiscalize, then the fiscal data must be associated with that document
                        this.updateDocumentWithFiscalDataAndSynchronize(saleResult);
                        // Clearing the pending sale also removes its stored id.
                        this.cancelPendingDocumentToFiscalize();
                        return;
                    } else {
                        String auditText = "serie/number:" + saleResult.getSerie() + "-" + saleResult.number + " Control code: " + saleResult.getControlCodeAbb();
                        globalAuditManager.audit("FISCAL MODULE > OK", auditText);
                        // Serie, number, control code and the rest are written to the current sale
                        // before totalizing.
                        this.updateDocumentWithFiscalPrinterData(saleResult);
                        if (saleResult.existsReplacingDocumentToPrint())
                            this.setReplaceDocumentToPrint(saleResult.replacingDocumentToPrint);
                    }
                }



                // Other configurations stop on failure. Front-rest configurations go on and
                // totalize locally even after a failed fiscal sale.
                if (!success && !configuration.usesKioskToFrontRest() && !configuration.usesKioskToMultiFrontRest()) {
                    listener.onError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "Sale not fiscalized. " + errorText);
                    return;
                }

                // Now we should do the "total" action.
                if (this.useCurrentDocumentCashdroPayment()) {
                    // Payment lines are tested in this order: cash device, loyalty card, credit
                    // card, any other line, then a zero total.
                    if (this.totalizeWithCashDroPaymentMean(getCashdroResponsePaymentSummary(), this.getCashdroIdResponse()))
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired", getCurrentDocument());

                    return;
                }

                // Loyalty payments totalize with the loyalty line locked by the card alias.
                if (this.useCurrentDocumentLoyaltyPayment()) {

                    if (this.totalizeWithLoyaltyCardPaymentMean())
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Loyalty card payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with loyalty card payment", getCurrentDocument());

                    return;
                }

                // Card payments reuse the response and receipt lines stored before the fiscal
                // call.
                if (this.useCurrentDocumentCreditCardPayment()) {
                    if (this.totalizeWithCreditCardPaymentMean(getCreditCardResponse(), getCreditCardReceiptLines()))
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with credit card payment", getCurrentDocument());

                } else if (!this.getCurrentDocument().getPaymentMeans().isEmpty()) {
                    // Other payment means totalize with the first line. Earlier lines are kept
                    // when there are several.
                    DocumentPaymentMean firstPaymentMean = this.getCurrentDocument().getPaymentMeans().get(0);
                    // With more than one line the existing lines are kept, so split payments are
                    // not rebuilt.
                    this.totalizeWithCustomPaymentMean(firstPaymentMean.paymentMeanId, !this.hasPreviousPaymentMeans());
                } else if (this.getCurrentDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
                    // A zero total without payment lines is totalized as such; a non-zero total
                    // without lines is left as it is.
                    if (this.totalizeWithAmountZero())
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", this.getCurrentDocument());
                    else {
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR ", "Not totalized", this.getCurrentDocument());
                        this.listener.onError("Not totalized");
                    }
                }

                break;
            }
            case 1017: { // void sale
                // A failed void either waits for the module or reports the error and retries.
                if (!success) {
                    // -1000 is a timeout. With a subtotal before payment, the sale is marked
                    // pending and reason 100 added, or, if one is already pending, the retry is
                    // scheduled. Without a subtotal only reason 100 is added.
                    if (resultCode == -1000) {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE TIMEOUT", "Void sale failed because of timeout");
                        // A subtotal exists in the module only in this mode, so only then does the
                        // sale need a later void.
                        if (this.isSubtotalBeforePayment()) {
                            if (!this.isTherePendingDocumentToFiscalize()) {
                                this.markDocumentAsPendingToFiscalize();
                                this.addOutOfServiceReason(100);
                                return;
                            }
                            this.checkFiscalPrinterPostDelayedConnection();
                        } else {
                            // addOutOfServiceReason schedules the retry itself when the shop has
                            // an e-mail.
                            this.addOutOfServiceReason(100);
                        }
                    }
                    else {
                        // Any other error is shown and, with action 201, a reconnection is
                        // scheduled whose success clears all reasons.
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE ERROR", errorText);
                        // Notification to the user:
                        listener.onError(errorText);
                        //After error on void the sale -> perform a reconnection
                        this.currentAction = 201;
                        this.checkFiscalPrinterPostDelayedConnection();
                    }

                    return;
                }

                // The flag is only ever cleared.
                if (this.hasPerformedFiscalPrinterSubtotal)
                    this.hasPerformedFiscalPrinterSubtotal = false;

                // A successful void of the pending sale closes the outage: pending cleared and the
                // kiosk back in service.
                if (this.isTherePendingDocumentToFiscalize()) {
                    this.cancelPendingDocumentToFiscalize();
                    this.clearOutOfServiceReasons();
                }

                break;
            }
            case 1007: { // subtotal
                // A failed subtotal only shows the error; the payment that waited for it does not
                // start.
                if (!success) {
                    listener.onError(errorText);
                    break;
                }

                // Cleared whatever step follows.
                this.hasPerformedFiscalPrinterSubtotal = false;
                FiscalPrinterSaleResult subtotalResult = (FiscalPrinterSaleResult) object;
                this.updateDocumentWithFiscalPrinterData(subtotalResult);
                // A front-rest subtotal with a serie, taken before payment, keeps serie and number
                // for the final sale.
                if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") &&
                        subtotalResult.serie != null && !subtotalResult.serie.isEmpty() && this.isSubtotalBeforePayment())
                {
                    this.setTotalizeWithFrontRestSerie(subtotalResult.serie, subtotalResult.number);
                }

                // 206 continues the loyalty card payment, 207 the gateway sale with no tip, and
                // 209 saves the subtotal and tags the lines. Other actions do nothing more.
                if (this.currentAction == 206) {
                    this.executePaymentWithLoyaltyCard();
                } else if (this.currentAction == 207) {
                    this.executePaymentGatewaySaleTransaction(this.selectedPaymentMean, 0);
                } else if (this.currentAction == 209 && getCurrentDocument().subTotal != null) {
                    subTotalEditor.saveSubTotal(subtotalResult);
                    updateLinesWithSubTotalId(getCurrentDocument().subTotal.getSubTotalId());
                }

                break;

            }
            case 1019: { // check connection


                // A failed check retries again in 10 seconds in reconnection mode (201). Otherwise
                // the e-mail flag is reset and reason 100 added, which e-mails and schedules a
                // retry.
                if (!success) {
                    globalAuditManager.audit("FISCAL MODULE - ", "Check Connection failed. " + errorText);
                    // The kiosk keeps retrying every 10 seconds until the module answers.
                    if (this.currentAction == 201) {
                        this.checkFiscalPrinterPostDelayedConnection();
                    } else {
                        // Reset before the reason is added, so this outage e-mails again.
                        this.hasFiscalPrinterConnectivityErrorNotified = false;
                        this.addOutOfServiceReason(100);
                    }
                } else {

                    // The action is consumed and reset to 0 before running, so a later reply
                    // cannot repeat it.
                    int action = this.currentAction;
                    // Resetting here means a check started without setting an action ends in
                    // onInitialized.
                    this.currentAction = 0;
                    // 200 reports the printer ready; 203 starts the cash payment; 202 starts the
                    // external gateway payment; 204 starts the loyalty payment; 208 sends the
                    // sale, setting up a loyalty line first when the header has a card; 211
                    // totalizes with the selected payment mean; 201 puts the kiosk back in
                    // service; 205 starts the cash-device importer. Anything else reports
                    // initialized.
                    if (action == 200) {
                        listener.onFiscalPrinterOk();
                    } else if (action == 203) {
                        this.startCashdroPayment();
                    }
                    else if (action == 202) {
                        // Only external gateways can continue here; otherwise PaymentMeanNotFound
                        // is shown.
                        if (paymentGatewayUtils.isPaymentGatewayExternal(selectedPaymentMean))
                            this.startPaymentGatewayTransaction(this.selectedPaymentMean);
                        else this.listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));

                    } else if (action == 204) {
                        String auditText = "Start payment With loyalty card";
                        globalAuditManager.audit("FISCAL MODULE - CHECK CONNECTION OK", auditText, this.getCurrentDocument().getHeader());
                        this.startPaymentWithLoyaltyCard();
                    } else if (action == 208) {
                        // A card id in the header means part of the sale is paid by loyalty card.
                        if (getCurrentDocument().getHeader().cardId != null) {
                            this.initializeLoyaltyCardPaymentMean();
                        }

                        // Now, we send a sale instead of a subtotal.
                        if (this.fiscalPrinter != null) {
                            this.sendSaleToFiscalPrinter();
                        }

                    } else if (action == 211)
                        this.doTotal(this.selectedPaymentMean, !this.hasPreviousPaymentMeans());
                    else if (action == 201) {
                        // Reconnection succeeded, so every out-of-service reason is cleared.
                        this.clearOutOfServiceReasons();
                    } else if (action == 205) {
                        if (cashdroHelper != null) {
                            cashdroHelper.startImporter();
                        }
                    } else {
                        // initializeFiscalPrinter starts the check with action 0, which ends here.
                        listener.onInitialized();
                    }
                }

                break;
            }
            case 1014: { // cash in
                // A failed cash-in is shown, but the follow-up below still runs.
                if (!success) {
                    this.showError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashIn failed. " + errorText);
                }

                // An importer cash-in continues the helper's fiscalization and nothing else.
                if (this.cashTransactionType == CashTransactionType.CASHDRO_IMPORT && cashdroHelper != null) {
                    cashdroHelper.continueFiscalizeOpteration();
                    return;
                }

                // After the unavailable change is registered, the payment continues as a balance
                // top-up with no change document.
                if (this.cashTransactionType == CashTransactionType.NOT_AVAILABLE_CHANGE) {
                    finalizeCashdroPayment(cashdroPaymentResponse, null, true);
                    return;
                }

                // Loyalty top-ups raise the balance through the external module or, when both
                // cloud loyalty flags are on, through the cloud updater.
                if (this.cashTransactionType == CashTransactionType.CASHDRO_LOYALTY_CASH_IN
                        || this.cashTransactionType == CashTransactionType.CREDIT_CARD_LOYALTY_CASH_IN
                        || this.cashTransactionType == CashTransactionType.CUSTOM_PAYMENT_MEAN_CASH_IN) {

                    if (externalLoyaltyModule != null) {
                        loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
                        return;
                    }

                    if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()){
                        increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                        return;
                    }
                }

                break;
            }
            case 1015: { // cash out
                // A failed cash-out is shown, but the follow-up below still runs.
                if (!success) {
                    this.showError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashOut failed. " + errorText);
                }

                if (this.cashTransactionType == CashTransactionType.CASHDRO_IMPORT && cashdroHelper != null) {
                    cashdroHelper.continueFiscalizeOpteration();
                    return;
                }

                // Card cash-outs spend the balance through the external module or the cloud
                // updater.
                if (this.cashTransactionType == CashTransactionType.CREDIT_CARD_LOYALTY_CASH_OUT) {
                    if (externalLoyaltyModule != null) {
                        loyaltyCardManager.spendCardBalanceAtLoyaltyModule();
                        return;
                    }
                    if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()){
                        spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                    }
                }
                break;
            }
            case 1031: { // validation of the document before fiscalizing
                // -1 accepts the document; any other result code rejects it and shows the reason,
                // or UnknownError when none is given.
                if (resultCode == -1) {
                    getCurrentDocument().setValidToFiscalize(true);
                    return;
                }
                getCurrentDocument().setValidToFiscalize(false);
                // An empty or null reason is replaced by the generic UnknownError text.
                String reason = errorText == null || errorText.isEmpty() ? MsgCloud.getMessage("UnknownError") : errorText;
                listener.onError(String.format("%s: %s", MsgCloud.getMessage("CannotTotalizeForFiscalReason"), reason));
                break;
            }

        }
    }

    /**
     * Retries the fiscal module 10 seconds later, but only while reason 100 is still active. A
     * pending closed sale is sent again as a sale with its serie's last control code. A pending
     * sale that is not closed is voided again. Without a pending sale the connection is checked,
     * and its reply (1019) continues from currentAction.
     */
    private void checkFiscalPrinterPostDelayedConnection() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            // If the reason was cleared in the meantime, the retry does nothing.
            if(isOutOfServiceReason(100)){
                if(this.isTherePendingDocumentToFiscalize()) {
                    Document pendingDocument = this.getPendingDocumentToFiscalize();
                    // After a reconnection, we should try again the last action (sale / voidSale)
                    if(pendingDocument.getHeader().isClosed){
                        globalAuditManager.audit("FISCAL MODULE - SALE",
                                "Retry because Out of Service ", pendingDocument.getHeader());
                        // The retry sends the pending sale, not the current one.
                        fiscalPrinter.sale(context, this, this.getPendingDocumentToFiscalize(),
                                this.getPendingDocumentToFiscalizeLastControlCode());
                    } else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE",
                                "Retry because Out of Service", pendingDocument.getHeader());
                        // A sale that was never closed is voided instead of being sent again.
                        fiscalPrinter.voidSale(context, this, this.getPendingDocumentToFiscalize(), "");
                    }
                } else {
                    // The connection check reply decides whether to retry again or return to
                    // service.
                    this.checkFiscalPrinterConnection();
                }
            }
        }, TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS));
    }

	/**
	 * Handles a gateway module reply. During the refund that follows a failed fiscal sale
	 * (currentAction 210), the kiosk is put out of service whatever the refund result. Request
	 * 2005 carries a transaction result: an approved sale or query is processed as a card payment,
	 * and a confirmed void starts the sale again. Failures with an unknown result flag the gateway
	 * so the next attempt voids or queries first. Other failures end the payment attempt.
	 */
	private void handlePaymentGatewayResult(ExternalModule module, int respId, boolean success, Object responseData, String errorMessage) {
		// The refund's result is not examined; reason 100 is added in any case.
		if (this.currentAction == 210) {
			this.addOutOfServiceReason(100);
		} else if (respId == 2005) {

			PaymentGateway paymentGateway = (PaymentGateway)module;
			TransactionResponse transactionResponse = (TransactionResponse) responseData;
			// Only used in the audit text below.
			int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

			// Stored so processPaymentGatewayResponse can read the response and its receipt.
			paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

			if (success && transactionResponse != null) {
				globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", getCurrentDocument());

				// A query that finds an approved payment is processed like a sale.
				if (transactionResponse.getTransactionType().equals("SALE") ||
						transactionResponse.getTransactionType().equals("QUERY_TRANSACTION")) {

					paymentGateway.isThereAnUnknownResultTransaction = false;
					// RKiosk locks lines until processPaymentGatewayResponse finishes, so nothing
					// is removed while paying.
					if (this.configuration.isRKioskLicense())
						linesLocked = true; 
					this.processPaymentGatewayResponse();
				} else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
					paymentGateway.isThereAnUnknownResultTransaction = false;
					this.startPaymentGatewayTransaction(selectedPaymentMean);
				}
			} else {
				if (transactionResponse != null) {
					globalAuditManager.audit("CREDIT CARD - " + transactionResponse.getTransactionType() + " RESULT",
							  transactionResponse.getTransactionResult() + ": " + transactionResponse.getErrorMessage() + ". Number: " + lastEPaymentNumber + " Amount:" + transactionResponse.getAmount());
					// The gateway is flagged so startPaymentGatewayTransaction voids or queries
					// before a new sale.
					if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
						globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", getCurrentDocument());
						paymentGateway.isThereAnUnknownResultTransaction = true;
						listener.onError(errorMessage);
					} else {
						globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + errorMessage, getCurrentDocument());
						paymentGateway.isThereAnUnknownResultTransaction = false;
						// A plain failure goes to the listener with true, so the customer can pick
						// another payment.
						listener.onGatewayPayment(true, errorMessage);
					}
				} else {
					globalAuditManager.audit("CREDIT CARD - RESULT", "Transaction Response = null");
					listener.onError(errorMessage);
				}

				// Any failure allows tips to be asked again on the next attempt.
				this.tipAlreadyRequested = false;
			}

			// Cleared on every 2005 reply, so another sale can start.
			this.currentlyPayingDocumentGuid = null;
		}
	}

 	/**
 	 * Resends the current sale to the front-rest module after the document API changed its print
 	 * block, with the last control code of its serie. The reply arrives as request 1006.
 	 */
 	private void kiosk2FrontRestBeforePrint() {
		globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send BlockToPrint to kioskToFrontRest after documentAPI beforePrint", getCurrentDocument().getHeader());
		this.fiscalPrinter.sale(context, this, getCurrentDocument(), getLastControlCode());
	}

	/**
	 * Creates a subtotal for the current sale. It needs a configured subtotal serie. The subtotal
	 * is generated and payment lines cleared. A fiscal module that registers subtotals receives
	 * it, and its reply (1007) saves it when currentAction is 209. Without such a module it is
	 * saved here, the lines tagged and the listener told.
	 */
	private void doSubTotal() {

		if (getCurrentDocument() == null) {
			globalAuditManager.audit("KIOSK - SUBTOTAL DISCARDED", "Current document is null", getCurrentDocument());
			return;
		}
		
		//check the subtotal serie is defined
		String serieSubTotal = this.subTotalEditor.getSerieSubTotal();
		// Without a serie no subtotal is generated and an error is shown.
		if (serieSubTotal == null || serieSubTotal.isEmpty()) {
			listener.onError(MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
			globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Subtotal serie not configured", getCurrentDocument());
			return;
		}
		
		//set the subTotal object
		getCurrentDocument().subTotal = this.subTotalEditor.generateSubTotal(getCurrentDocument());
		
		// The fiscal path does not save the subtotal here; the 1007 reply does.
		if (this.fiscalPrinter != null && this.fiscalPrinter.behavior.canRegisterSubTotal) {
			String lastControlCode = subTotalEditor.getLastControlCode();

			// Payment lines are cleared before the module sees the subtotal.
			setSubTotal();
			fiscalPrinter.subTotal(context, this, getCurrentDocument(), lastControlCode);
		} else {
			setSubTotal();
			
			// generateSubTotal may return null, in which case nothing is saved but the listener is
			// still told.
			if (getCurrentDocument().subTotal != null) {
				subTotalEditor.saveSubTotal(null);
				updateLinesWithSubTotalId(getCurrentDocument().subTotal.getSubTotalId());
			}
			
			listener.onSubtotalFinished();
		}
	}

	/**
	 * Sends a subtotal to the fiscal module before payment, with shop and seller loaded for
	 * printing. The reply (1007) continues with the step in currentAction.
	 */
	private void sendSubtotalToFiscalPrinter() {

		// The fiscal module prints shop and seller data, so they are loaded first.
		loadAuxiliarEntities(getCurrentDocument());

		globalAuditManager.audit("KIOSK - FISCAL MODULE > SUBTOTAL", "Subtotalize before payment", getCurrentDocument());

		//we invoke subtotal in the FPM
		getCurrentDocument().getHeader().documentTypeId = 22;
		// The header's document type was set to 22 just before, so the module gets the subtotal
		// type; the serie's last control code is passed.
		String lastControlCode = subTotalEditor.getLastControlCode();
		fiscalPrinter.subTotal(context, this, getCurrentDocument(), lastControlCode);
	}

	/**
	 * Prints the fiscal module's replacement document on a background thread: the shop logo, the
	 * raw document, then any stored card receipt and the sale's receipt lines, with each failure
	 * reported. After a good raw print the paper is checked and entry tickets printed, or printing
	 * reported finished.
	 */
	private void replaceDocumentPrintProcess() {
		new Thread(() -> {
			List<DocumentGatewayReceiptLine> documentGatewayReceiptLines;
			PrintManagement.printShopLogo(this.context, configuration);
			
			// The raw bytes go to the default printer unchanged.
			PrintResult res = PrintManagement.printRawDocument(this.getReplaceDocumentToPrint(), this.context, configuration.getDefaultPrinter());

			// The stored card receipt lines are converted to gateway receipt lines before
			// printing.
			if (this.getCreditCardReceiptLines() != null && !this.getCreditCardReceiptLines().isEmpty()) {
				documentGatewayReceiptLines = GatewayReceiptEditor.convertReceiptLines(this.getCreditCardReceiptLines());
				PrintResult gatewayPrintResult = PrintManagement.printGatewayReceipt(this.context, documentGatewayReceiptLines, this.configuration);
				if (!gatewayPrintResult.isPrintJobOK())
					listener.onError(gatewayPrintResult.getErrorMessage());
			}

			if (this.getCurrentDocument() != null && !this.getCurrentDocument().getReceiptLines().isEmpty()) {
				PrintResult printResultReceiptLines = PrintManagement.printReceiptLinesTask(context, this.getCurrentDocument().getReceiptLines(), configuration);
				if (!printResultReceiptLines.isPrintJobOK())
					listener.onError(printResultReceiptLines.getErrorMessage());
			}

			// The listener is told about the raw print result here and again in the block below.
			if (res.isPrintJobOK()) listener.onPrintFinished();
			else listener.onPrintError(res.getErrorMessage());

			if (res.isPrintJobOK()) {
				checkPaperRollNearEnd(res);
				if (this.hasXMLEntryTickets()) this.startEntryTicketsPrintProcess();
				else listener.onPrintFinished();
			} else listener.onPrintError(res.getErrorMessage());
		}).start();
	}

	/**
	 * Prints entry tickets on a background thread. The stored XML is parsed into a raw receipt and
	 * printed; success runs the paper check before the listener is told.
	 */
	private void startEntryTicketsPrintProcess() {
		new Thread(() -> {
			String xml = getXMLEntryTickets();
			// The processor holds the parsed result until getRawReceiptToPrint reads it.
			receiptProcessor.parseReceipt(xml);
			PrintResult res = PrintManagement.printRawDocument(receiptProcessor.getRawReceiptToPrint(), this.context, configuration.getDefaultPrinter());
			
			if(res.isPrintJobOK()) {
				checkPaperRollNearEnd(res);
				this.listener.onPrintFinished();
			} else this.listener.onPrintError(res.getErrorMessage());
		}).start();
	}

	//Manage printer status
	protected void checkPaperRollNearEnd(PrintResult res) {
		// Synchronized because several print threads can report at the same time.
		synchronized (this) {			
			//check the paper roll near end
			if (!this.isPaperRollNearEndNotified && res.getPrintStatus() == PrintStatus.PAPER_ROLL_NEAR_END) {
				this.isPaperRollNearEndNotified = true;
				this.sendEmailNotifyingPaperRollNearEnd();
			} else {
				// Only PRINT_OK clears the flag; other statuses leave it set, so no further e-mail
				// is sent.
				if (res.getPrintStatus() == PrintStatus.PRINT_OK)
					this.isPaperRollNearEndNotified = false;
			}
		}
	}

	/**
	 * E-mails the shop that paper is nearly out, naming the POS by alias or number. Any error,
	 * including a null shop e-mail, is caught and audited.
	 */
	private void sendEmailNotifyingPaperRollNearEnd() {
		String shopEmail = "";
		
		try {
			
			// A null e-mail makes isEmpty throw, which the catch below audits.
			shopEmail = this.configuration.getShop().getEmail();
			
			if (!shopEmail.isEmpty()) {
				String shopName = this.configuration.getPos().alias;
				String subject = MsgCloud.getMessage("TQuioskPrinterIsNearPaperOut");

				// The POS number replaces an empty alias in the subject.
				if (shopName == null || shopName.isEmpty())
					shopName = this.configuration.getPos().getPosNumberAsString();

				subject = StringUtils.replaceTemplateString(subject, "\\{\\d\\}", Collections.singletonList(shopName));

				emailReason = EMAIL_REASON.PRINTER_PAPER_ROLL;
				eMailService.sendEmail(shopEmail, subject, "");
				isPaperRollNearEndNotified = true;
			}
		} catch (Exception e) {
			String debugInfo = "ERROR: " + e.getMessage();
			globalAuditManager.audit("KIOSK - SEND EMAIL PAPER", debugInfo);
		}
	}

	/**
	 * Subtotals a sale paid with a credit payment mean. With currentAction 209, the fiscal reply
	 * saves the subtotal. When the document API handles CallOnSubtotal, the subtotal runs only
	 * after the API succeeds.
	 */
	private void doSubtotalForCustomPaymentMean() {
		// Set first so any fiscal subtotal reply knows to save.
		currentAction = 209;

		if (this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
			this.documentApiController.processDocument(getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, context);
		else
			this.doSubTotal();
	}

	/**
	 * Requires a fiscal module; the reply arrives as request 1019 and continues from
	 * currentAction.
	 */
	public void checkFiscalPrinterConnection() {
		this.fiscalPrinter.checkConnection(this.context, this);
	}

	/**
	 * Turns the gateway's stored response into a card payment response and finishes the payment.
	 * The document is the cash transaction one in modes 1 and 2, otherwise the sale. Amount, tip,
	 * data, card details and authorization are copied; tender type comes from the last payment
	 * line. The customer receipt is parsed when present. RKiosk lines are unlocked at the end.
	 */
	private void processPaymentGatewayResponse() {
		TransactionResponse resp = paymentGatewayReceiptProcessor.getTransactionResponse();
		CreditCardPaymentResponse creditCardResp;

		if (resp != null) {
			Document currentDocument;

			// Any non-zero mode uses the cash transaction document.
			if (this.paymentMode != 0) currentDocument = this.cashTransactionController.getCurrentDocument();
			else currentDocument = getCurrentDocument();

			creditCardResp = new CreditCardPaymentResponse();
			creditCardResp.netAmount = resp.getAmount();
			creditCardResp.tipAmount = resp.getTipAmount();
			creditCardResp.transactionData = resp.getTransactionData();
			// A new number is taken here, separate from the one given to the payment line.
			creditCardResp.ePaymentNumber = this.ePaymentNumberFactory.getNextEPaymentNumber();

			// Without payment lines the tender type keeps its default.
			if (currentDocument.getPaymentMeans().getLastLine() != null)
				creditCardResp.tenderType = currentDocument.getPaymentMeans().getLastLine().tenderType;
			creditCardResp.authorizationId = resp.getAuthorizationId();
			creditCardResp.cardBin = resp.getCardBin();
			creditCardResp.cardType = resp.getCardType();
			creditCardResp.cardNumber = resp.getCardNum();
			creditCardResp.cardHolder = resp.getCardHolder();

			List<ReceiptLine> lines;
			// Without a customer receipt the payment finishes with no receipt lines.
			if (this.paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
				this.paymentGatewayReceiptProcessor.parseCustomerReceipt();
				lines = this.paymentGatewayReceiptProcessor.getReceiptLines();
			} else {
				lines = new ArrayList<ReceiptLine>();
			}

			this.finalizeCreditCardPayment(false, creditCardResp, lines);
		}
		// Unlocks even when no response was stored.
		if (configuration.isRKioskLicense())
			this.linesLocked = false;

	}

	/**
	 * Finishes a card payment that loads or spends loyalty balance. The cash transaction document
	 * is totalized, with a description depending on the mode. On success the card's alias, id,
	 * points, balance and type are copied into its header, and the cash-in (mode 1) or cash-out
	 * (mode 2) is registered. A cancel shows an error.
	 */
	public void finalizeCreditCardCashTransactionPayment(boolean cancel, CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> creditCardReceiptLines) {
		if (!cancel) {
			// Mode 1 uses the LoyaltyCardLoad text and any other mode SpendBalanceLoyalty.
			boolean result = this.cashTransactionController.totalizeWithCreditCardPaymentMean(creditCardResponse, creditCardReceiptLines,
							 MsgCloud.getMessage(this.paymentMode == 1 ? "LoyaltyCardLoad": "SpendBalanceLoyalty"));

			// A failed totalization stops here without a message.
			if (result) {

				LoyaltyCard loyaltyCard = this.getCurrentLoyaltyCard();
				DocumentHeader header = this.cashTransactionController.getCurrentDocument().getHeader();

				if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
					header.loyaltyCardNumber = loyaltyCard.getAlias();
					header.cardId = loyaltyCard.getLoyaltyCardId();
					header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
					header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
					header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
				}

				// Other modes register nothing.
				if (this.paymentMode == 1)
					this.doCreditCardLoyaltyCashIn();
				else if (this.paymentMode == 2)
					this.doCreditCardLoyaltyCashOut();
			}
		} else {
			// The same message is used for both modes.
			this.listener.onError("Error increasing loyalty balance");
		}
	}

	/**
	 * Exchanges card points for a gift against the current sale's id.
	 */
	public void changePointsByGift(LoyaltyCard loyaltyCard) {
		this.loyaltyCardEditor.changePointsByGift(this.getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
	}

	/**
	 * Completes a card payment. Inconsistent gateway transactions are unmarked first. Loyalty cash
	 * modes go to the cash-transaction path. For sales, card number, brand, label, bin, holder and
	 * type from the response are copied onto the current payment line, skipping empty values. The
	 * sale then goes to the fiscal module with the response stored, or is totalized here; a failed
	 * totalization or a cancel withdraws the payment.
	 */
	public void finalizeCreditCardPayment(boolean cancelOperation, CreditCardPaymentResponse creditCardPaymentResponse, List<ReceiptLine> receiptLines) {
		DocumentPaymentMean payment;

		// Runs for every outcome, including cancellation.
		this.paymentGatewayUtils.unmarkInconsistentTransactions();

		// Modes 1 and 2 never touch the sale's payment lines.
		if (this.paymentMode == 1 || this.paymentMode == 2) {
			this.finalizeCreditCardCashTransactionPayment(cancelOperation, creditCardPaymentResponse, receiptLines);
		} else {
			if (!cancelOperation) {
				if (creditCardPaymentResponse != null) {
					// Without payment lines nothing is copied, but the sale still goes on to the
					// fiscal module or totalization.
					if (getCurrentDocument() != null && !getCurrentDocument().getPaymentMeans().isEmpty()) {
						payment = this.documentEditor.getPaymentMeanEditor().getCurrentPaymentMean();

						if (payment != null) {

							// The number is stored in both card number fields.
							if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
								payment.cardNumber = creditCardPaymentResponse.cardNumber;
								payment.cardNum = creditCardPaymentResponse.cardNumber;
							}

							// The brand derived from the number wins over the one sent by the
							// gateway.
							if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty())
								payment.cardBrand = CreditCardType.getCreditCardTypeFromINN(creditCardPaymentResponse.cardNumber).name();
							// The gateway's brand is used only when none could be derived.
							if (creditCardPaymentResponse.cardBrand != null && !creditCardPaymentResponse.cardBrand.isEmpty() && (payment.cardBrand == null || payment.cardBrand.isEmpty()))
								payment.cardBrand = creditCardPaymentResponse.cardBrand;
							if (creditCardPaymentResponse.labelApp != null && !creditCardPaymentResponse.labelApp.isEmpty())
								payment.labelApp = creditCardPaymentResponse.labelApp;
							if (creditCardPaymentResponse.cardBin != null && !creditCardPaymentResponse.cardBin.isEmpty())
								payment.cardBin = creditCardPaymentResponse.cardBin;
							if (creditCardPaymentResponse.cardHolder != null && !creditCardPaymentResponse.cardHolder.isEmpty())
								payment.cardHolder = creditCardPaymentResponse.cardHolder;
							if (creditCardPaymentResponse.cardType != null && !creditCardPaymentResponse.cardType.isEmpty())
								payment.cardType = creditCardPaymentResponse.cardType;
						}
					}
				}

					//FISCAL PRINTER
				if (fiscalPrinter != null) {
					// Stored so request 1006 can totalize with the same card data.
					setCreditCardResponse(creditCardPaymentResponse, receiptLines);
					sendSaleToFiscalPrinter();
				} else {
					// Totalizes directly without a fiscal module.
					boolean result = totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, receiptLines);

					if (result) globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", getCurrentDocument().getHeader());
					else {
						globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", getCurrentDocument());
						cancelCreditCardPayment();
					}
				}
			} else cancelCreditCardPayment();
		}
	}

	/**
	 * Withdraws a card payment. Payment lines are cleared. A sale subtotalized in the fiscal
	 * module is voided there and given a new id; otherwise the selection is reset and the listener
	 * told, with true, so another payment can be chosen.
	 */
	private void cancelCreditCardPayment() {

		globalAuditManager.audit("KIOSK - TOTAL", "Credit card payment canceled", getCurrentDocument());
		// All payment lines go, including earlier partial ones.
		getCurrentDocument().getPaymentMeans().clear();

		// The void reply arrives as request 1017.
		if (fiscalPrinter != null && isSubtotalBeforePayment()) {

			globalAuditManager.audit("KIOSK - FISCAL MODULE > VOID SALE", "Credit card operation canceled", getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(context, this, getCurrentDocument(), "");
			createNewDocumentGuid();

		} else {
			// Clearing the selection means the next payment starts without a payment mean.
			selectedPaymentMean = null;
			listener.onGatewayPayment(true, "");
		}
	}

	/**
	 * Converts the embedded gateway's payment data into a card response: amount, tip, ids, token,
	 * card number, brand, label, tender type, signature, bin, holder and e-payment number. Receipt
	 * lines are generated and the payment is finished as approved.
	 */
	private void finishTransactionSuccessfully() {
		this.registerLogMessage(106, "Credit card payment finished successfully");
		PaymentData pd = this.gatewayPaymentController.getPaymentData();
		CreditCardPaymentResponse cc = new CreditCardPaymentResponse();

		cc.netAmount = pd.getAmount().doubleValue();
		cc.tipAmount = pd.getTip().doubleValue();
		cc.transactionId = pd.getTransactionId();
		cc.authorizationId = pd.getAuthorizationId();
		cc.token = pd.getToken();
		cc.cardNumber = pd.getTransactionResponse().getCardNumber();
		cc.cardBrand = pd.getTransactionResponse().getCardBrand();
		cc.labelApp = pd.getTransactionResponse().getAppLbl();
		cc.tenderType = pd.getTenderType().getId();
		cc.signatureBytes = pd.getSignatureBytes();

		// Empty transaction data leaves the response's default.
		if (!pd.getTransactionData().isEmpty())
			cc.transactionData = pd.getTransactionData();

		cc.cardBin = pd.getTransactionResponse().getCardBin();
		// The card type is filled with the brand from the transaction response.
		cc.cardType = pd.getTransactionResponse().getCardBrand();
		cc.cardHolder = pd.getTransactionResponse().getCardHolder();

		// A non-numeric e-payment number leaves the field unchanged.
		try {
			cc.ePaymentNumber = Integer.parseInt(pd.getEPaymentNumber());
		} catch (NumberFormatException ignored) {}
		
		// Recorded so the next number follows this payment.
		this.ePaymentNumberFactory.setLastEPaymentNumber(cc.ePaymentNumber);

		// Receipt lines must be generated before they are read below.
		this.gatewayPaymentController.generateReceiptLines();
		this.finalizeCreditCardPayment(false, cc, this.gatewayPaymentController.getPaymentData().getReceiptLines());
	}

	/**
	 * Registers a card-paid loyalty top-up. With a fiscal module that registers cash-ins it goes
	 * there, and the 1014 reply raises the balance. Otherwise the external module raises it
	 * directly.
	 */
	private void doCreditCardLoyaltyCashIn() {
		if (debugLoyalty && getCurrentLoyaltyCard() != null) {
			logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE",
					"credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
		}
		// Set before the fiscal call so the reply goes to the balance branch.
		cashTransactionType = CashTransactionType.CREDIT_CARD_LOYALTY_CASH_IN;

		// Without fiscal cash-in support the balance is raised at once.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
			globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ",
					cashTransactionController.getCurrentDocument().getHeader());
			fiscalPrinter.cashIn(context, cashTransactionController.getCurrentDocument());
		} else {
			loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
		}
	}

	/**
	 * Registers a card-paid loyalty spend. With a fiscal module that registers cash-outs it goes
	 * there, and the 1015 reply spends the balance. Otherwise the external module spends it
	 * directly.
	 */
	private void doCreditCardLoyaltyCashOut() {
		if (debugLoyalty && getCurrentLoyaltyCard() != null) {
			logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE",
					"credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
		}
		cashTransactionType = CashTransactionType.CREDIT_CARD_LOYALTY_CASH_OUT;

		// Decided by canRegisterCashOut.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
			globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ",
					cashTransactionController.getCurrentDocument().getHeader());
			fiscalPrinter.cashOut(context, cashTransactionController.getCurrentDocument());
		} else {
			loyaltyCardManager.spendCardBalanceAtLoyaltyModule();
		}
	}

	public FiscalPrinter getFiscalPrinter() {
		return this.fiscalPrinter;
	}

	/**
	 * Must run before loyalty, payment and printing calls. It stores the activity, starts pending
	 * loyalty balance updates, creates the loyalty card manager with the collaborators and the
	 * listener as they are at this moment, registers for its events, and gives the gateway its
	 * logos and software version. A listener set after this call is not seen by the loyalty
	 * manager.
	 */
	public void setContext(GuiceActivity context) {
		this.context = context;

		// Balances left pending from earlier sales are sent now.
		loyaltyBalanceUpdater.initialize(context, this, this);
		loyaltyBalanceUpdater.checkForBalancesToUpdate();

		// The manager receives the current listener and cashdroHelper; replacing either later does
		// not reach it.
		loyaltyCardManager = new KioskLoyaltyCardManager(context, listener,
				externalLoyaltyModule, documentEditor, productLoader,
				loyaltyPrerequisites, loyaltyBalanceUpdater,
				paymentMeanPicker, cashTransactionController, productSearch,
				hubService, cashdroHelper, paymentGatewayUtils, daoCashType);
		loyaltyCardManager.setListener(this);

		// Logos are loaded from resources and converted once for gateway receipts.
		gatewayPaymentController
				.setContactlessLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.contactless_logo)));

		gatewayPaymentController
				.setTaxFreeLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.logo_taxfree)));

		gatewayPaymentController
				.setAlipayLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.printable_alipay_logo)));

		// The version needs the context, so it is set here instead of in the constructor.
		gatewayPaymentController.getPaymentData().setSoftwareVersion(AppUtils.getVersion(context));
	}

	/**
	 * Any error text is shown through the listener.
	 */
	public void showError(String errorText) {
		listener.onError(errorText);
	}

	/**
	 * Returns the live list, so callers see later changes and must not modify it.
	 */
	public List<Integer> getOutOfServiceReasons() {
		return outOfServiceReasons;
	}

	public DocumentApiController getDocumentAPI() {
		return documentApiController;
	}

	public KioskModifierSelectionController getModifierController() {
		return modifierController;
	}

	/**
	 * With a fiscal module the connection is checked; its reply either reports initialized or adds
	 * reason 100. A fiscal device configured without a module puts the kiosk out of service with
	 * reason 103. Without either the kiosk is initialized directly.
	 */
	public void initializeFiscalPrinter() {
		if (fiscalPrinter != null) {
			isUsingFiscalPrinter = true;
			// currentAction is normally 0 here, so a successful check ends in onInitialized.
			checkFiscalPrinterConnection();
		} else {
			// Distinguishes a configured but unavailable module from having none.
			if (existFiscalPrinterConfiguration()) {
				addOutOfServiceReason(103);
			} else {
				listener.onInitialized();
			}
		}
	}

	/**
	 * Loads the POS default seller as the current user, or the super user when the default seller
	 * is -1. A database error loads no user at all.
	 */
	public void loadUser() {
		if (configuration.getPosConfiguration().defaultSellerId != -1) {
			int sellerId = configuration.getPosConfiguration().defaultSellerId;
			String sellerName = configuration.getPosConfiguration().defaultSellerName;
			// Needs the seller's profile id, so the seller is read from the database.
			try {
				Seller seller = daoSeller.getSellerById(sellerId);
				userLoader.loadCurrentUser(sellerId, sellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {
			}
		} else {
			// -1 means no default seller.
			userLoader.loadSuperUser();
		}
	}

	/**
	 * Starts promotions once per sale. The sale is copied first, so a cancel can restore it, and
	 * the result arrives in onMixAndMatchApplied. Returns false when promotions were already
	 * applied.
	 */
	public boolean applyOffersAndPromotions() {
		if (!offersAndPromotionsAlreadyApplied) {
			// The copy must be taken before the ERP changes the document.
			copyDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Copy Document", getCurrentDocument());
			isCalculatingMixAndMatch = true;
			// Asynchronous: isCalculatingMixAndMatch stays true until the callback.
			mixAndMatchERP.applyPromotions(getCurrentDocument());
			return true;
		}
		return false;
	}

	/**
	 * Cancels applied promotions and returns true; the ERP answers in onMixAndMatchCanceled.
	 * Without applied promotions, RKiosk licenses restore the copy directly and false is returned.
	 */
	public boolean cancelOffersAndPromotions() {
		if (offersAndPromotionsAlreadyApplied) {
			// The restore happens in the cancel callback, not here.
			mixAndMatchERP.cancelApplication(getCurrentDocument());
			return true;
		} else if (configuration.isRKioskLicense()) {
			// Restores the pre-promotion copy even though no promotion was applied.
			restoreDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", getCurrentDocument());
		}
		return false;
	}

	/**
	 * Allows promotions again for the new sale and tells the listener.
	 */
	public void onNewSale() {
		offersAndPromotionsAlreadyApplied = false;
		listener.onSaleStarted();
	}

	/**
	 * Finishes a sale with a non-gateway payment mean. Credit payment means subtotal the sale
	 * instead of totalizing it. With a fiscal module the sale goes there. In cash-in mode the
	 * top-up is registered. Otherwise the sale is totalized, keeping earlier lines when this is
	 * not the first payment.
	 */
	public void doTotal(PaymentMean paymentMean, boolean isFirstPayment) {
		int paymentMeanId = paymentMean.paymentMeanId;

		// A credit sale is flagged and subtotaled, not totalized.
		if (paymentMean.isCredit) {
			getCurrentDocument().setCreditTotalized(true);
			doSubtotalForCustomPaymentMean();
		} else if (fiscalPrinter != null) {
			// The fiscal reply (1006) totalizes using the sale's payment lines.
			this.sendSaleToFiscalPrinter();
		} else if (paymentMode == 1) {
			// Mode 1 registers a loyalty top-up instead of a sale.
			cashInWithCustomPaymentMean(paymentMeanId);
		} else {
			// isFirstPayment true clears earlier payment lines before totalizing.
			totalizeWithCustomPaymentMean(paymentMeanId, isFirstPayment);
		}
	}

	/**
	 * Lets the fiscal module read an activity result; false when there is no module.
	 */
	public boolean afterFiscalPrinter(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (fiscalPrinter == null)
			return false;
		else
			return fiscalPrinter.checkResult(this, requestCode, resultCode, data, activity);
	}

	/**
	 * Follows a failed fiscal sale reported with code 100. With a gateway for the sale's payment
	 * mean, that payment is refunded with currentAction 210, which puts the kiosk out of service
	 * when the refund reply arrives. Without one, reason 100 is added directly. Other codes only
	 * show an error.
	 */
	public void afterFiscalPrinterFail(int requestCode) {
		if (requestCode == 100) {
			// The gateway is found from the sale's first configured payment line.
			PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(getPaymentMeanFromCurrentDocPaymentMean());

			if (paymentGateway == null) {
				addOutOfServiceReason(requestCode);
			} else {
				// 210 makes handlePaymentGatewayResult add reason 100 after the refund.
				currentAction = 210;
				executePaymentGatewayRefundTransaction(paymentGateway);
			}
		} else {
			listener.onError("Fiscal printer error");
		}
	}

	/**
	 * Decides what to send to the gateway. In order: ask for a tip if needed, void or query an
	 * earlier unknown result (void preferred), subtotal in the fiscal module first when required
	 * (the 1007 reply continues with 207), or start the sale. A payment mean without a gateway
	 * does nothing.
	 */
	public void startPaymentGatewayTransaction(PaymentMean paymentMean) {
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
		if (paymentGateway != null) {
			PaymentGateway.Behavior behavior = paymentGateway.behavior;

			// A tip request stops here; the screen restarts the payment after the tip.
			if (mustEnterTips(paymentGatewayUtils.getPaymentMean(paymentMean.paymentMeanId))) {
				listener.onPaymentTipRequired(paymentMean);
			} else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
				// Void is preferred over query when the gateway supports both.
				executePaymentGatewayVoidTransaction(paymentGatewayUtils.getPaymentGateway(paymentMean));
			} else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
				executePaymentGatewayQueryTransaction(paymentGatewayUtils.getPaymentGateway(paymentMean), 0.0);
			} else if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && isSubtotalBeforePayment()) {
				// The subtotal reply continues with executePaymentGatewaySaleTransaction.
				currentAction = 207;
				sendSubtotalToFiscalPrinter();
			} else {
				// The sale uses the selectedPaymentMean field, not the argument.
				executePaymentGatewaySaleTransaction(selectedPaymentMean, 0.0);
			}
		}
	}

	/**
	 * Handles the customer's payment choice. The payment line is set up first: with earlier
	 * payments only the current line's pending amount, otherwise the full net of the document in
	 * use. Embedded gateways start at once. External gateways check the fiscal connection first
	 * when a module exists (action 202). Configured non-gateway means total via the fiscal check
	 * (action 211) or directly. Anything else is not found.
	 */
	public void selectCustomPaymentMean(PaymentMean paymentMean) {
		this.selectedPaymentMean = paymentMean;

		Document document = getCurrentDocument();
		// Loyalty cash modes charge the cash transaction document.
		if (getCurrentPaymentMode() != 0) {
			document = cashTransactionController.getCurrentDocument();
		}

		// with previous payments only the pending amount of the current payment mean is charged
		if (hasPreviousPaymentMeans()) {
			// For example, a sale of 50 with 20 already paid has a current line of 30, which is
			// charged without reapplying the fixed payment mean.
			BigDecimal pendingAmount = documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().getNetAmount();
			initializeWithCustomPaymentMean(selectedPaymentMean.paymentMeanId, pendingAmount, false);
		} else {
			// The full net amount, with the fixed payment mean applied.
			initializeWithCustomPaymentMean(selectedPaymentMean.paymentMeanId, document.getHeader().getNetAmount());
		}

		// Gateway payment means are handled before the generic configured ones.
		if (paymentGatewayUtils.canExecutePaymentGateway(selectedPaymentMean)) {
			// Embedded gateways run inside the app through the gateway controller.
			if (paymentGatewayUtils.isPaymentGatewayEmbedded(selectedPaymentMean)) {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "Using internal credit card implementation",
						getCurrentDocument());
				startInternalElectronicPayment();
			} else if (paymentGatewayUtils.isPaymentGatewayExternal(selectedPaymentMean)) {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED",
						"Using external module credit card implemention", getCurrentDocument());
				if (fiscalPrinter != null) {
					// The 1019 reply with action 202 starts the gateway transaction.
					currentAction = 202;
					checkFiscalPrinterConnection();
				} else {
					startPaymentGatewayTransaction(selectedPaymentMean);
				}
			} else {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "EXCEPTION: Not credit card module configured",
						getCurrentDocument());
				listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));
			}
		} else if (existConfiguredPaymentMean(selectedPaymentMean)) {
			// Non-gateway means also check the fiscal connection first.
			if (fiscalPrinter != null) {
				// The 1019 reply with action 211 calls doTotal.
				currentAction = 211;
				checkFiscalPrinterConnection();
			} else {
				doTotal(paymentMean, !hasPreviousPaymentMeans());
			}
		} else {
			// The payment mean is neither a gateway nor configured for the kiosk.
			listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));
		}
	}

	/**
	 * Lets the gateway read an activity result; false without gateway utilities.
	 */
	public boolean checkPaymentGatewayResponse(int resultCode, int requestCode, Intent data, GuiceActivity activity) {
		if (paymentGatewayUtils != null)
			return paymentGatewayUtils.checkResult(this, resultCode, requestCode, data, activity);
		return false;
	}

	public void sendTicketByEmail(String emailToSend) {
		boolean emailValid = false;
		// indexOf > 0 rejects an address starting with "@".
		if (emailToSend != null && !emailToSend.isEmpty() && emailToSend.indexOf("@") > 0) {
			int lastPoint = emailToSend.lastIndexOf(".");
			int atIndex = emailToSend.indexOf("@");

			// split("@") with length 2 rejects a second "@".
			emailValid = lastPoint > atIndex + 1 && !emailToSend.endsWith(".") && (emailToSend.split("@").length == 2);
		}

		Document currentDocument = getCurrentDocument();
		if (emailValid) {
			this.emailToSendDocument = emailToSend;
			globalAuditManager.audit("SELF QUIOSK - SEND TIQUET BY EMAIL", emailToSend, currentDocument);

			// A null serie gives just the number; for example, serie "A" and number 12 give
			// "A-12".
			String documentNumber = currentDocument.getHeader().getSerie() == null ? "" : (currentDocument.getHeader().getSerie() + "-");
			documentNumber = documentNumber + currentDocument.getHeader().number;

			DocumentGenerator documentGenerator = null;
			ImageProvider imageProvider = new ImageProvider();
			// Fixed width of the rendered ticket image.
			int desiredWidth = 512;
			dataProvider.setIDataProviderImageProvider(imageProvider);
			dataProvider.extractDataFromDocument(currentDocument);
			documentGenerator = new DocumentGenerator(getContext());
			String mailingSubject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentNumber;
			// The data provider holds the extracted document data used to draw the bitmap.
			Bitmap ticketBitmap = documentGenerator.generateDocument(dataProvider, desiredWidth);
			byte[] attachedFile = ImageUtil.bitmapToByteArray(ticketBitmap);
			String fileName = documentNumber + ".jpg";
			// Set so the send outcome is reported to the listener.
			emailReason = EMAIL_REASON.TICKET;
			eMailService.sendEmail(emailToSend, mailingSubject, fileName, attachedFile);


		} else {
			globalAuditManager.audit("SELF QUIOSK - EMAIL INVALID", emailToSend, currentDocument);
			// Invalid addresses are audited and handed back to the listener.
			listener.onMailNotValid(emailToSend);
		}
	}

	/**
	 * Returns "" until a valid address has been used.
	 */
	public String getEmailToSendDocument() {
		if (emailToSendDocument != null) {
			return emailToSendDocument;
		}

		return "";
	}

	public void loadPaymentMeans() {
		listener.onLoadPaymentMeans();
	}

	/**
	 * Lets the document-API process report to the listener through this controller.
	 */
	public void callOnDocumentApiProcessed(DocumentAPI.BehaviorType behaviorType, boolean processed, String documentApiMsg) {
		listener.onDocumentApiProcessed(behaviorType, processed, documentApiMsg);
	}

	/**
	 * Backs out of payment. Applied promotions are cancelled first and true is returned, with the
	 * rest done in onMixAndMatchCanceled. When the API received the sale, or the kiosk is
	 * finishing, the API is asked to cancel, and if it accepts, its reply continues in
	 * onDocumentApiProcessed and false is returned. Otherwise the screen is refreshed and false
	 * returned.
	 */
	public boolean cancelTotalize(boolean finishSelfKiosk) {

		// Promotion cancellation takes priority over the API cancel.
		if (cancelOffersAndPromotions()) {
			return true;
		}

		// finishSelfKiosk cancels the whole document; otherwise only the totalization.
		if (documentSentToApiForTotalize || finishSelfKiosk) {
			DocumentAPI.BehaviorType behaviorType =
					finishSelfKiosk ? DocumentAPI.BehaviorType.onDocumentCanceled :
							DocumentAPI.BehaviorType.onTotalizationCanceled;
			// true means the API will reply, so no refresh is done here.
			if (documentApiController.cancelDocument(
					getCurrentDocument(), behaviorType, context)) {
				return false;
			}
		}

		// Reached when nothing asynchronous was started.
		listener.onSaleRefresh();
		return false;
	}

	/**
	 * Runs the document through the API with the POS type's mix-and-match setting.
	 */
	public void processAPIDocument(boolean totalize) {
		documentAPIProcess.processDocument(totalize, configuration.getPosTypeConfiguration().useMixAndMatch, context);
	}

	/**
	 * Lets the API change the document before printing when it handles BeforePrint; its reply
	 * decides how to print. Otherwise the ticket prints directly without out-of-service tracking.
	 */
	public void processPrint() {
		if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
			documentApiController.processDocument(getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, context);
		} else {
			printTicket(false);
		}
	}

	public boolean areOffersAndPromotionsAlreadyApplied() {
		return offersAndPromotionsAlreadyApplied;
	}

	/**
	 * Removes the customer and undoes what it brought. The default price list comes back when the
	 * customer's differed. Bill-without-taxes or tax exemption and the customer's discount reason
	 * are removed, and the builder's tax settings reset. In France the sale returns to
	 * tax-included when the price list includes taxes. Customer taxes and linked taxes are
	 * reverted, and the loyalty card dropped.
	 */
	public void removeCustomer() {
		globalAuditManager.audit("KIOSK SALE - REMOVE CUSTOMER ", "", getCurrentDocument());
		Customer currentCustomer = getCurrentDocument().getHeader().getCustomer();

		// The price list changes only when the customer had one different from the default.
		if (currentCustomer != null && currentCustomer.priceList != null) {
			int defaultPriceListId = documentEditor.getDefaultPriceList();

			//change the price list if it is necessary
			if (currentCustomer.priceList.priceListId != defaultPriceListId) {
				PriceList defaultPriceList = new PriceList();
				defaultPriceList.priceListId = defaultPriceListId;
				documentEditor.changePriceList(defaultPriceList);
			}
		}

		if (currentCustomer != null) {
			// Without-taxes takes precedence; a tax exemption is cleared only when that flag is
			// off.
			if (currentCustomer.billWithoutTaxes) {
				documentEditor.setBillWithoutTaxes(false);
			} else if (currentCustomer.hasTaxExemption()) {
				documentEditor.clearTaxExemption();
			}

			// Only the discount reason the customer brought is removed.
			if (currentCustomer.discountReasonId > 0) {
				documentEditor.removeHeaderDiscountReason(currentCustomer.discountReasonId);
			}
		}

		//clean tax settings in the line builder
		lineBuilder.setBillWithoutTaxes(false);
		// The builder is reset too, so new lines are not added without taxes or exempt.
		lineBuilder.clearTaxExemption();

		// The customer is removed before the tax-inclusion check below, which reads the current
		// price list.
		documentEditor.setCustomer(null);

		//only for France: revert the document to tax included when the current price list includes taxes
		if (configuration.isFrance() && documentEditor.getCurrentPriceList().isTaxIncluded && !getCurrentDocument().getHeader().isTaxIncluded) {
			documentEditor.revertDocumentToTaxIncluded();
			lineBuilder.setTaxIncluded(true);
			globalAuditManager.audit("KIOSK SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
		}

		if (currentCustomer != null) {
			// Customer-specific taxes on the lines are reverted.
			if (!currentCustomer.getTaxes().isEmpty()) {
				globalAuditManager.audit("KIOSK SALE - REVERT CUSTOMER TAX", "Customer removed", getCurrentDocument());
				documentEditor.revertTaxes();
			}
			// true saves the document after removing linked taxes.
			if (currentCustomer.applyLinkedTax) {
				globalAuditManager.audit("KIOSK SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
				removeLinkedTaxes(true);
			}
		}

		// The card belongs to the removed customer, so it is dropped too.
		loyaltyCardManager.deleteCurrentLoyaltyCard();
		
		listener.onCustomerRemoved();
	}

    /**
     * Builds lines from scale QR data, clearing the builder before each one. Lines the builder
     * cannot create are skipped, and the lines are returned without being added to the sale.
     */
    public List<DocumentLine> setQRLines(List<DocumentCodeLineInfo> codeLines) {
        List<DocumentLine> documentLineList = new ArrayList<>();
        for (DocumentCodeLineInfo l : codeLines) {
            // false clears the buffer without notifying the screen.
            lineBuilder.clearCurrentLine(false); //clear input buffer

            int productId = l.getProductId();
            int productSizeId = l.getProductSizeId();
            // getPrice() is passed as the units argument and getUnits() as the weight.
            BigDecimal units = l.getPrice();
            BigDecimal weightKg = l.getUnits();

            DocumentLine currentSaleLine = lineBuilder.generateLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, units, weightKg, true);

            // A null line, for example an unknown product, is left out.
            if (currentSaleLine != null) {
                documentLineList.add(currentSaleLine);
            }
        }
        return documentLineList;
    }

    /**
     * Releases the external modules with the current context.
     */
    public void finalizeModules() {
        externalModuleProvider.finalizeModules(context);
    }

    /**
     * Checks if there are available gateways for subtract amount of the loyalty balance.
     */
    public boolean canSubtractLoyaltyBalance() {
        // The first non-empty result is cached and reused for the rest of the controller's life.
        if (!paymentMeanListForSubtractAmount.isEmpty()) {
            return true;
        }
        // Only payment means with a usable gateway are kept.
        for (PaymentMean paymentMean : paymentMeanPicker.getPaymentMeans(false, false, true, false)) {
            if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                paymentMeanListForSubtractAmount.add(paymentMean);
            }
        }
        return !paymentMeanListForSubtractAmount.isEmpty();
    }

    /**
     * Ids of the cached payment means, in cache order; empty until canSubtractLoyaltyBalance has
     * filled it.
     */
    public ArrayList<Integer> getPaymentMeanIdsListForSubtractAmount() {
        ArrayList<Integer> paymentMeanIds = new ArrayList<>();
        for (PaymentMean paymentMean : paymentMeanListForSubtractAmount) {
            paymentMeanIds.add(paymentMean.paymentMeanId);
        }
        return paymentMeanIds;
    }

    /**
     * Starts an embedded gateway payment. The document and payment line are chosen by mode, the
     * line renumbered, the gateway created from the configured model, and the payment data filled
     * with document, serie, numbers, amounts, tender type and seller, with tip, ids and data
     * cleared. Total changes and tips are allowed by the flags set here. The payment state is
     * reset and the gateway run; results arrive in onPaymentStateChanged.
     */
    public void startInternalElectronicPayment() {
        listener.onInternalElectronicPaymentStart();
        Document currentDocument;
        DocumentPaymentMean currentDocumentPaymentMean;
        // Mode 0 uses the sale; other modes use the cash transaction document and its line.
        if(paymentMode == 0){
            currentDocument = getCurrentDocument();
            currentDocumentPaymentMean = getSaleEditor().getPaymentMeanEditor().getCurrentPaymentMean();
        } else{
            currentDocument = cashTransactionController.getCurrentDocument();
            currentDocumentPaymentMean = cashTransactionController.getCurrentDocumentPaymentMean();
        }
        // Gives the payment line a new e-payment number and CREDIT tender before its number is
        // copied below.
        initializePaymentGatewayPayment(selectedPaymentMean);
        String sellerId = currentDocument.getHeader().seller != null ? String.valueOf(currentDocument.getHeader().seller.sellerId) : "";

        String gatewayModel = "";
        // A null device leaves the model empty.
        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(currentDocumentPaymentMean);
        if (gatewayDevice != null) {
            gatewayModel = gatewayDevice.getModel();
        }

        globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded payment: " + gatewayModel, currentDocument);

        // The model string selects the gateway implementation.
        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayModel);
        gatewayPaymentController.initializeGateway(gatewayDevice, electronicPayment);
        gatewayPaymentController.getPaymentData().setTransactionType(TransactionType.Sale);
        gatewayPaymentController.getPaymentData().setDocumentId(currentDocument.getHeader().getDocumentId().toString());
        gatewayPaymentController.getPaymentData().setSerie(currentDocument.getHeader().getSerie());
        gatewayPaymentController.getPaymentData().setEPaymentNumber(String.valueOf(currentDocumentPaymentMean.ePaymentNumber));
        gatewayPaymentController.getPaymentData().setLastEPaymentNumber("0");
        gatewayPaymentController.getPaymentData().setLineNumber(currentDocumentPaymentMean.lineNumber);
        gatewayPaymentController.getPaymentData().setTenderType(TenderType.CREDIT);
        gatewayPaymentController.getPaymentData().setEmployeeId(sellerId);
        gatewayPaymentController.getPaymentData().setDocumentTotalAmount(currentDocument.getHeader().getNetAmount().doubleValue());
        gatewayPaymentController.getPaymentData().setDocumentTotalTaxesAmount(currentDocument.getHeader().getTaxesAmount().doubleValue());
        gatewayPaymentController.getPaymentData().setAmount(currentDocumentPaymentMean.getNetAmount().doubleValue());
        // The maximum equals the amount, so the gateway cannot charge more than the line.
        gatewayPaymentController.getPaymentData().setMaxAmount(gatewayPaymentController.getPaymentData().getAmount());
        gatewayPaymentController.getPaymentData().initializeTip(0.0);
        gatewayPaymentController.getPaymentData().setTransactionId("");
        gatewayPaymentController.getPaymentData().setAuthorizationId("");
        gatewayPaymentController.getPaymentData().setToken("");
        gatewayPaymentController.getPaymentData().setNegativeSale(false);
        gatewayPaymentController.getPaymentData().setTransactionData("");
        gatewayPaymentController.setModifyTotalAmount(false);
        gatewayPaymentController.setTipForbidden(false);
        gatewayPaymentController.setTransactionCity(configuration.getShop().getCity());
        // Reset just before execute so an earlier payment's state cannot carry over.
        gatewayPaymentController.resetPaymentState();

        // Runs the gateway; progress comes back through onPaymentStateChanged, onShowMessage and
        // the exception callbacks.
        gatewayPaymentController.execute();
    }

    /**
     * The payment mean stored by the last selectCustomPaymentMean, or null after a cancelled card
     * payment.
     */
    public PaymentMean getSelectedPaymentMean() {
        return selectedPaymentMean;
    }

    /**
     * Passes scanned QR data to the running gateway.
     */
    public void setAlipayQR(String qr) {
        gatewayPaymentController.onQRDataReaded(qr);
    }

    public String generateDCCMessage() {
        return gatewayPaymentController.generateDCCMessage();
    }

    /**
     * Cancels when the gateway supports it, ignores any error, and always resets the payment line
     * to the default and tells the listener.
     */
    public void cancelElectronicPayment() {
        try {
            if (gatewayPaymentController != null && gatewayPaymentController.supportsCancel()) {
                gatewayPaymentController.cancel();
            }
        } catch (Exception ignored) {
        }
        // Runs even when the gateway could not cancel.
        getSaleEditor().getPaymentMeanEditor().setCurrentPaymentMeanToDefault();
        listener.onInternalElectronicPaymentCancelled();
    }

    /**
     * false without a gateway controller.
     */
    public boolean electronicPaymentSupportsCancel() {
        if (gatewayPaymentController != null) {
            return gatewayPaymentController.supportsCancel();
        } else {
            return false;
        }
    }

    /**
     * Logs the currency choice to log type 106 before passing it to the gateway.
     */
    public void selectDCC(boolean select) {
        registerLogMessage(106, select ? "DCC: main currency selected" : "DCC: card currency selected");
        gatewayPaymentController.onDccUserSelectMainCurrency(select);
    }

    /**
     * True only with module 1002 active and a module provided.
     */
    public boolean hasExternalLoyaltyModule() {
        return this.externalLoyaltyModule != null;
    }

    public KioskCashTransactionController getCashTransactionController() {
        return cashTransactionController;
    }

    @Override
    public CashTransactionType getCashTransactionType() {
        return cashTransactionType;
    }

    /**
     * Mode 1 also switches the cash device to cash-in when it exists.
     */
    public void setCurrentPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
        // Other modes leave the cash device's operation flag as it was.
        if(paymentMode == 1 && cashdroHelper != null)
            cashdroHelper.setCashInOperation(true);
    }

    @Override
    public int getCurrentPaymentMode() {
        return paymentMode;
    }

    /**
     * True only with more than one payment line; for example, a single line gives false.
     */
    public boolean hasPreviousPaymentMeans() {
        return getCurrentDocument() != null && getCurrentDocument().getPaymentMeans() != null && getCurrentDocument().getPaymentMeans().size() > 1;
    }

    /**
     * Cancels only a cash operation that has started, and reports whether it did.
     */
    public boolean cancelCashDroOpertation() {
        if (cashdroHelper != null && cashdroHelper.operationHasStarted()) {
            sendCancelCashdroPayment();
            return true;
        }
        return false;
    }

    /**
     * Lines from external importers are added without notifying data change when the builder is
     * cleared.
     */
    @Override
    public void addExternalLine(DocumentLine line) {
        addLineToSale(line, false);
    }

    /**
     * Applies a promotion coupon code to the sale.
     */
    public void setOfferCoupon(String offerCoupon) {
        documentEditor.setOfferCoupon(offerCoupon);
    }

    /**
     * These loyalty editor callbacks have no kiosk behaviour.
     */
    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {

    }

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists) {

    }

    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double balanceIncrement) {

    }

    /**
     * The line builder callbacks for price entry, transfer and inventory lines and the scale have
     * empty bodies, so nothing happens here.
     */
    @Override
    public void onPriceEnterRequired(InputPriceTarget target, Product product) {

    }

    @Override
    public void onTransferLineReady(DocumentLine line) {

    }

    @Override
    public void onInventoryLineReady(DocumentLine line) {

    }

    /**
     * Connection check results from the line builder are not used.
     */
    @Override
    public void onConnectionHasChecked(int resultCode) {

    }

    @Override
    public void onHideScaleIfVisible() {

    }

    @Override
    public void onWeightCaptureRequired(DocumentLine line) {

    }

    /**
     * Looks up tags read by the RFID reader. Nothing happens while lines are locked.
     */
    public void setRFIDTags(List<RFIDTag> tags, boolean hasRFIDTags){
        // While locked, even the tag flag is not updated.
        if(!linesLocked){
            setHasRFIDTags(hasRFIDTags);
            List<String> rfidTagIdList = new ArrayList<>();
            for(RFIDTag i: tags){
                rfidTagIdList.add(i.id);
            }
            // An empty tag list starts no search.
            if(!rfidTagIdList.isEmpty())
                searchRFIDTags(rfidTagIdList);
        }
    }

    /**
     * Describes a line's modifiers to at most four levels.
     */
    public String getLineAddedComments(ModifierPacket modifierPacket){
        return getLineAddedComments(modifierPacket, 0, 4);
    }

    /**
     * Builds a one-line description of a modifier tree. Units are prefixed when greater than 1,
     * children follow in " > (...)" separated by " | ", and at the maximum depth remaining
     * children are shown as " > (+ more modifiers...)". For example, a packet "Burger" with
     * modifiers "Cheese" and "Bacon" gives "Burger > (Cheese | Bacon)". A null packet gives "".
     */
    private String getLineAddedComments(ModifierPacket modifierPacket, int currentDepth, int maxDepth){
        StringBuilder result = new StringBuilder();
        if(modifierPacket != null){
            // No prefix for one unit.
            result.append(modifierPacket.units > 1 ? modifierPacket.units + "x ": "");
            result.append(modifierPacket.name);

            // Children are expanded only below the depth limit.
            if(currentDepth < maxDepth && !modifierPacket.getModifiers().isEmpty()){
                result.append(" > (");

                for (int i=0; i<modifierPacket.getModifiers().size(); i++) {
                    result.append(getLineAddedComments(modifierPacket.getModifiers().get(i), currentDepth+1, maxDepth));

                    if(i < modifierPacket.getModifiers().size() -1)
                        result.append(" | ");
                }
                result.append(")");
            }else if(currentDepth >= maxDepth && !modifierPacket.getModifiers().isEmpty()){
                result.append(" > (+ more modifiers...)");
            }
        }
        return result.toString();
    }

    /**
     * Scale products the document API returned.
     */
    public List<DocumentResultLine> getNewScaleLines() {
        return documentApiController.getNewScaleProducts();
    }

    /**
     * Same module check as the loyalty setup in the constructor.
     */
    public boolean existsLoyaltyInstalled(){
        return externalModuleProvider.isModuleActive(1002) || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
    }
}
