package icg.android.database.models.document;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.DocumentBlender;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.LabelDesignLoader;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.productSize.BarCodeEditor;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.stock.StockLocator;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.StatisticsService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.SalesOnHoldService;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.ProductBatch;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance acts as the listener for every helper it owns, so each callback interface below is
 * served by this single object and shares its fields.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
		OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController,
		OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {
	private boolean useRoomScreen = false;

    /**
     * This lists the reasons that can be recorded in deleteReason.
     */
    private enum DeleteReason{
        TOTALIZED_DOCUMENT,
        EMPTY_DOCUMENT
    }
    /**
     * This stays null until a reason is assigned. A switch over it while it is null throws
     * NullPointerException.
     */
    private DeleteReason deleteReason;

    /**
     * These are compile-time constants, so callers in other classes get the numbers inlined.
     * Changing a value means recompiling those callers as well.
     */
    public static final int ACTION_AFTER_ORDER_TICKET_ON_HOLD = 150;
    public static final int ACTION_AFTER_ORDER_TICKET_TOTALIZE = 151;
    public static final int ACTION_AFTER_ORDER_TICKET_SPLIT = 152;
    public static final int ACTION_AFTER_ORDER_TICKET_REMOVE_SALE = 153;
    public static final int ACTION_AFTER_ORDER_TICKET_FAST_TOTAL = 154;
    public static final int ACTION_AFTER_ORDER_TICKET_STAY = 154;

    /**
     * Public flags like this one can be written by other classes directly. Nothing here checks or
     * resets them.
     */
    public boolean isReopeningMode = false;
    public boolean isSaleOrderMode = false;
    private int mode;
    public TotalizeListener totalizeListener;
    /**
     * Final fixes only the reference. The list contents can still be cleared and refilled without
     * replacing the list.
     */
    private final List<LabelDesign> labelDesigns = new LinkedList<>();
    public boolean isUsingFiscalPrinter = false;
    public boolean isUsingExternalLoyaltyModule = false;
    private boolean isLoadingLoyaltyCard = false;
    public LoyaltyCardListener loyaltyCardListener;
    /**
     * This holds 0 until a customer id is stored.
     */
    private int lastCustomerLoadedId;
    private boolean isDelivery = false;
    private int defaultLabelsNumber = 1;
    private OnDocumentControllerListener listener;
    public IDocumentEditor documentEditor;
    /**
     * This holds 0 until set. Read it together with isPriceListFixedByAPI, which starts as false.
     */
    private int priceListFixedByAPI;

    private int newSaleCoverNumber;
	/**
	 * This is null until assigned, so any arithmetic on it needs a value in place first.
	 */
	public BigDecimal saleOrderPositiveNetAmount;
    private DeliveryData deliveryData;
    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;

    private boolean isSearchingProductToOpenInEcommerce = false;
    private LoyaltyCard loyaltyCard;
    private boolean loadingLoyaltyCardAfterLoadDocument = false;
	private boolean isReloadingDocument = false;
    public boolean applyiedReturnDocumentIsInvoice = false;
    public boolean recoverLastProductSelectionFilters = false;
    private boolean isModifyingDelivery = false;
    public boolean isModifyingForAvailability = false;
    public boolean isLoadingToDeliver = false;
    /**
     * This starts as an empty line rather than null, so reading it before anything is copied in
     * does not throw.
     */
    private DocumentLine lastLineFromOtherDocument = new DocumentLine();
    /**
     * The float literal widens to double, so the starting value is exactly 0.0.
     */
    private double lastDiscountToApply = 0.0f;
	public boolean isParkingDocument = false;
    public boolean isChargingCard = false;
    private String loyaltyCardAlias;
    /**
     * This stays null until a locator result is stored.
     */
    private ProductLocatorResult lastProductLocatorResult;
    public boolean isSplittingDocument = false;
    public boolean isPrintingPositiveDocOfSplit = false;
    /**
     * This stays null until a split produces a negative document.
     */
    public Document negativeDocOfSplit = null;
    /**
     * Volatile makes a write from one thread visible to reads on other threads without a lock. It
     * does not make a check followed by a set atomic.
     */
    private volatile boolean locatingProductByRFID = false;
    private OmnichannelData omnichannelData;
    /**
     * This defaults to 0.0 until assigned.
     */
    public double fixedUnits;
    public boolean isSubTotalizing = false;
    public boolean isFastTotalizing = false;
    public boolean isSettingOnHold = false;
    public boolean isTotalizing = false;
    public boolean isTotalizingAfterDocumentApi = false;
	public boolean isLoadingAfterDocumentApiProcessed = false;
    /**
     * Both bounds are null until assigned. A compareTo call on them before then throws
     * NullPointerException.
     */
    private BigDecimal newMinAmount;
    private BigDecimal newMaxAmount;
    public boolean isMultiSelectionModeForInventory = false;
    public boolean canRegisterOnHold = false;
    /**
     * HashMap is not synchronized. For a key that was never stored, get returns null rather than
     * an empty list.
     */
    private final HashMap<Integer, List<String>> productSizeSerialCodes = new HashMap<>();
	public boolean processingColorAndSizesMultiSelection = false;
	public boolean loadDocumentActivity = false;
	private boolean canModifyNotNewLines = true;
	private boolean isPriceListFixedByAPI = false;
	/**
	 * Tasks submitted here run one at a time, in the order they were submitted, on one worker
	 * thread. That thread stays alive until the executor is shut down.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * This is null until a list of order tickets is assigned.
	 */
	private List<Document> orderTickets;
	public boolean isChangingSplit = false;
	/**
	 * Same map rules as the serial codes above: unsynchronized, and get returns null for an absent
	 * key.
	 */
	private final HashMap<Integer, List<ProductBatch>> productSizeBatches = new HashMap<>();
	/**
	 * This is null until consumption info is stored.
	 */
	private ConsumptionInfo currentConsumptionInfo;
	private OnForcedShiftListener forcedShiftListener;
	private boolean isPassingBy;

	/**
	 * The fields from here on are final, so each one is assigned exactly once during construction
	 * and the same instance is kept for the controller's lifetime.
	 */
	private final IConfiguration configuration;
	private final User user;
	private final SaleEditor saleEditor;
	private final ModifierTreeBuilder modifierTreeBuilder;
	public final PurchaseEditor purchaseEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;
	private final LabelsListEditor labelsListEditor;
	private final BarCodeEditor barcodeEditor;
	private final ProductSearchCloud productSearchCloud;
	private final ProductLoader productLoader;
	public final LineBuilder lineBuilder;
	private final CustomerLoader customerLoader;
	public final SplitManager splitManager;
	public final KitchenPrintManager kitchenPrintManager;
	public final KitchenScreenManager kitchenScreenManager;
	public final DocumentBlender documentBlender;
	private final LabelDesignLoader labelDesignLoader;
	private final LoyaltyCardLoader loyaltyCardLoader;
	private final LoyaltyCardEditor loyaltyCardEditor;
	private final OrderToReceiveEditor orderToReceiveEditor;
	private final DaoCashdrawerControl daoCashDrawerControl;
	private final DaoDiscountReasons daoDiscountReasons;
	public final DaoSeller daoSeller;
	private final DaoLabel daoLabel;
	private final DaoPrices daoPrices;
	private final DaoPos daoPos;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoTax daoTax;
	private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
	public final DaoCashType daoCashType;
	private final DaoSale daoSale;
	public final DaoRoom daoRoom;
	private final DaoDocumentType daoDocumentType;
	private final DaoDynamicFields daoDynamicFields;
	private final GlobalAuditManager globalAuditManager;
	private final ActionAuditManager actionAuditManager;
	private final ModifierGroupsLoader groupsLoader;
	private final CloudCustomerInfoLoader cloudCustomerInfoLoader;
	private final HioScreenService hioScreenService;
	public final OrderTicketEditor orderTicketEditor;
	private final DocumentMerger documentMerger;
	public final StockChecker stockChecker;
	public final StockSynchronizer stockSynchronizer;
	private final LabelDesignFilter filter;
	public final WarehouseLoader warehouseLoader;
	/**
	 * DecimalFormat instances are not synchronized, so this formatter must be used from only one
	 * thread at a time.
	 */
	private final DecimalFormat df;
	private final HubProxy hubProxy;
	public final LocalProxy localProxy;
	public final TotalGenerator totalGenerator;
	private final CashCountBuilder cashCountBuilder;
	public final ConsumptionApplier consumptionApplier;
	private final ConfigService configService;
	public final ProductLocator productLocator;
	private final IDocumentLoader documentLoader;
	private final TotalSplitter totalSplitter;
	private final DaoProduct daoProduct;
	private final BrokenSalesRecover brokenSalesRecover;
	private final ProductSetter productSetter;
	private final ApplyCustomerTaxes applyCustomerTaxes;
	private final SalesOnHoldService salesOnHoldService;
	private final SalesService salesService;
	public final StatisticsService statisticsService;
	private final LoyaltyCardService cardService;
	public final ProductAvailabilityService availabilityService;
	private final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
	private final ProductsService productsService;
	private final TimeBillingModel timeBillingModel;
	private final BonusConsumptionManager bonusConsumptionManager;
	private final ServiceTypeManager serviceTypeManager;
	private final ProductAssociationManager productAssociationManager;
	private final StockLocator stockLocator;
}
