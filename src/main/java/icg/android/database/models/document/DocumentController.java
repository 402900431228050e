/*
 * Coordinates editing of the current document across several modes: sales, purchase-like
 * documents, inventories, transfers and label lists. setDocumentMode picks the editor that later
 * calls route to, and getCurrentDocument maps the mode to the document shown. Product lookups go
 * through ProductLocator and LineBuilder, which call back into onLineReady, and that routes the
 * finished line to the active editor. Loaders, the hub and local proxies, totalization, loyalty
 * and kitchen managers all report back here, and almost every result is passed on to the single
 * OnDocumentControllerListener. Shared state includes the mode, the split documents held by
 * splitManager, the current loyalty card and flags such as isTotalizing that block adding products
 * while an operation is pending.
 */
package icg.android.database.models.document;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
import icg.android.database.models.barcode.EAN13ProductBarcodeGenerator;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.DocumentBlender;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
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
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.productLocator.RFIDDecoder;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenConnectionManager;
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
import icg.android.database.models.saleOnHold.MarchOrderCommand;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.stock.StockLocator;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.total.VoucherManager;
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
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.HubServiceType;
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
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.SetSaleOnHoldResult;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductFilterOptions;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.LabelTemplate;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.warehouse.Warehouse;
import java.util.Collections;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.inject.Inject;

/**
 * Implements every collaborator's listener interface so that one object receives all their
 * callbacks; the constructor registers it with each of them, and most callbacks only forward to
 * listener after checking it for null.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
		OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController,
		OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {
	/**
	 * Set from configuration when setDocumentMode enters sale mode; onSaleOnHoldSaved and
	 * loadForcedShift read it to decide whether a new sale is started after parking, or whether a
	 * forced shift is requested.
	 */
	private boolean useRoomScreen = false;

    /**
     * Tells onSaleOnHoldRemoved why hubProxy.removeSaleOnHold was called: after a totalization it
     * reports the outcome through onDocumentTotalized, after deleting an empty document it reports
     * onDocumentFinished.
     */
    private enum DeleteReason{
        TOTALIZED_DOCUMENT,
        EMPTY_DOCUMENT
    }
    /**
     * Written just before each removeSaleOnHold call (removeEmptyDocument, onTotalizeFinished,
     * deleteEmptyDocument) and never reset, so it keeps the reason of the last removal.
     */
    private DeleteReason deleteReason;

    /**
     * Action codes handed to finalizeOrderTicket and stored in the order ticket editor, so the
     * flow that printed order tickets knows what to resume afterwards; updateFromAPI compares the
     * stored action with 154.
     */
    public static final int ACTION_AFTER_ORDER_TICKET_ON_HOLD = 150;
    public static final int ACTION_AFTER_ORDER_TICKET_TOTALIZE = 151;
    public static final int ACTION_AFTER_ORDER_TICKET_SPLIT = 152;
    public static final int ACTION_AFTER_ORDER_TICKET_REMOVE_SALE = 153;
    public static final int ACTION_AFTER_ORDER_TICKET_FAST_TOTAL = 154;
    public static final int ACTION_AFTER_ORDER_TICKET_STAY = 154;

    public boolean isReopeningMode = false;
    public boolean isSaleOrderMode = false;
    /**
     * Current document mode. setDocumentMode stores it with 6 turned into 1, and newShrinkage
     * writes 8 directly; getCurrentDocument, the selection helpers and onLineReady all switch on
     * it.
     */
    private int mode;
    /**
     * Told at the end of onTotalizeFinished, on that method's worker thread, whether the
     * totalization returned result 1.
     */
    public TotalizeListener totalizeListener;
    /**
     * Accumulates the label designs page by page in onLabelDesignsPageLoaded; loadLabelDesigns
     * clears it before the first page, and getConfiguredLabelDesign searches it.
     */
    private final List<LabelDesign> labelDesigns = new LinkedList<>();
    public boolean isUsingFiscalPrinter = false;
    public boolean isUsingExternalLoyaltyModule = false;
    /**
     * True from loadLoyaltyCard until the loaded or not-exist callback. While it is true,
     * onLoyaltyCardTypesLoaded goes on to load the card by alias, and sendException keeps the
     * alias on the sale when the cloud server was unreachable.
     */
    private boolean isLoadingLoyaltyCard = false;
    public LoyaltyCardListener loyaltyCardListener;
    private int lastCustomerLoadedId;
    /**
     * Set when setDocumentMode receives 6. onCustomerLoaded then adds the delivery amount line,
     * onLoyaltyCardLoaded rejects a card for another customer, and isGetDocumentOnHoldAvailable
     * returns false.
     */
    private boolean isDelivery = false;
    /**
     * Units given to each new line in mode 4; setDocumentMode resets it to 1. A value of -1 makes
     * onLineReady request the line's stock, and onStockByLineLoaded then writes the units.
     */
    private int defaultLabelsNumber = 1;
    private OnDocumentControllerListener listener;
    /**
     * Editor chosen by setDocumentMode: saleEditor for mode 1, purchaseEditor for 2, 5, 7, 8, 9
     * and 10, null for 3, 4 and 11. Other mode values leave the previous editor in place.
     */
    public IDocumentEditor documentEditor;
    /**
     * Captured together with isPriceListFixedByAPI by reloadDocument, so that onSaleOnHoldLoaded
     * can put back the API-fixed price list on the reloaded document instead of the lock's.
     */
    private int priceListFixedByAPI;

    /**
     * Values stored by setNewSaleCoverNumber and passed on by onSaleOnHoldLoaded when it starts a
     * new table sale (state 145); the cover number is reset to 0 right after that use.
     */
    private int newSaleCoverNumber;
	/**
	 * Handed to the document loaded in onSaleOnHoldLoaded as its source positive amount, then
	 * reset to zero so that it applies to a single load.
	 */
	public BigDecimal saleOrderPositiveNetAmount;
    private DeliveryData deliveryData;
    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;

    /**
     * When true, the next located product opens its ecommerce page instead of adding a line. It is
     * cleared after that use, by onException, and whenever canAddMoreProducts refuses a lookup.
     */
    private boolean isSearchingProductToOpenInEcommerce = false;
    private LoyaltyCard loyaltyCard;
    /**
     * Set by onDocumentLoaded just before it loads the document's loyalty card; callers can query
     * it to tell that load apart from a user-initiated one; sendException clears it.
     */
    private boolean loadingLoyaltyCardAfterLoadDocument = false;
	/**
	 * Set by both reloadDocument overloads and read in onSaleOnHoldLoaded to decide whether the
	 * API-fixed price list wins; sendException clears it.
	 */
	private boolean isReloadingDocument = false;
    /**
     * Becomes true once applyReturnDocument merges lines from an invoice-type document and then
     * never goes back to false here; while true, setCustomer and removeCustomer refuse to leave
     * the sale without an invoicing customer.
     */
    public boolean applyiedReturnDocumentIsInvoice = false;
    public boolean recoverLastProductSelectionFilters = false;
    /**
     * Set by setDeliveryData when the delivery comes from an existing source document; it stops
     * initializeStockAvailability and initializeKitchenManagers from reinitializing for that edit.
     */
    private boolean isModifyingDelivery = false;
    public boolean isModifyingForAvailability = false;
    public boolean isLoadingToDeliver = false;
    /**
     * Line waiting for a manual price: askForPriceForLineFromOtherDocument stores it and
     * sePriceForLineFromOtherDocument adds it again with the entered price.
     */
    private DocumentLine lastLineFromOtherDocument = new DocumentLine();
    private double lastDiscountToApply = 0.0f;
	public boolean isParkingDocument = false;
    public boolean isChargingCard = false;
    private String loyaltyCardAlias;
    /**
     * Result kept when a discontinued product is found, so the UI can fetch it with
     * getLastProductLocatorResult after asking the user.
     */
    private ProductLocatorResult lastProductLocatorResult;
    /**
     * Set by doTotalizeCash when the sale is split into positive and negative documents;
     * finalizeTotalizationWithFiscalPrinter uses it to decide whether the splitter or the
     * generator continues.
     */
    public boolean isSplittingDocument = false;
    public boolean isPrintingPositiveDocOfSplit = false;
    /**
     * Negative document produced by a split totalization, kept by onTotalizeSplitFinished for a
     * later step and set to null when that totalization fails.
     */
    public Document negativeDocOfSplit = null;
    /**
     * Declared volatile because locateProductsByRFIDTag sets it on the caller's thread and clears
     * it on its worker thread; it keeps a second tag batch from starting while one is running.
     */
    private volatile boolean locatingProductByRFID = false;
    private OmnichannelData omnichannelData;
    /**
     * Units used for the next line built from a combinable or sized product;
     * onProductLocateFinished sets it from the locator result, and getProductSizes raises 0 to 1.
     */
    public double fixedUnits;
    /**
     * While any of these five flags is true, canAddMoreProducts refuses new products;
     * addLineWithModifiers and onLineReady also check isTotalizing.
     */
    public boolean isSubTotalizing = false;
    public boolean isFastTotalizing = false;
    public boolean isSettingOnHold = false;
    public boolean isTotalizing = false;
    public boolean isTotalizingAfterDocumentApi = false;
	public boolean isLoadingAfterDocumentApiProcessed = false;
    private BigDecimal newMinAmount;
    private BigDecimal newMaxAmount;
    public boolean isMultiSelectionModeForInventory = false;
    public boolean canRegisterOnHold = false;
    /**
     * Serial codes per product size, rebuilt on a background thread by loadProductsToPrintLabels
     * and read through getSerialCodesOfProductSize.
     */
    private final HashMap<Integer, List<String>> productSizeSerialCodes = new HashMap<>();
	public boolean processingColorAndSizesMultiSelection = false;
	public boolean loadDocumentActivity = false;
	private boolean canModifyNotNewLines = true;
	private boolean isPriceListFixedByAPI = false;
	/**
	 * Single background thread used to run cloud product queries, whose result the calling thread
	 * waits for with Future.get.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Order tickets produced by the last finalizeOrderTicket call, handed out by
	 * getOrderTicketsAsDocuments.
	 */
	private List<Document> orderTickets;
	public boolean isChangingSplit = false;
	private final HashMap<Integer, List<ProductBatch>> productSizeBatches = new HashMap<>();
	/**
	 * Consumption found by the last onConsumptionInfo call that reported one;
	 * applyCurrentConsumption needs it to be set.
	 */
	private ConsumptionInfo currentConsumptionInfo;
	/**
	 * One-shot receiver set by loadForcedShift and cleared after onForcedShiftLoaded forwards the
	 * shift to it.
	 */
	private OnForcedShiftListener forcedShiftListener;
	private boolean isPassingBy;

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

    /**
     * Receives every collaborator by injection, registers this controller as their listener, and
     * builds the cloud services from the local configuration. The document loader is chosen once
     * here, so later changes in connectivity do not switch between cloud and local loading.
     */
    @Inject
    public DocumentController(IConfiguration configuration, User user, 
                   SplitManager splitManager, 
                   SaleEditor saleEditor,
		           PurchaseEditor purchaseEditor, InventoryEditor inventoryEditor,
		           TransferEditor transferEditor, BarCodeEditor barcodeEditor,
		           ProductSearchCloud productSearchCloud,
                   ProductLoader productLoader, LineBuilder lineBuilder,
                   CustomerLoader customerLoader, KitchenPrintManager kitchenPrintManager,
                   KitchenScreenManager kitchenScreenManager, DocumentBlender documentBlender,
                   LabelDesignLoader labelDesignLoader, LabelsListEditor labelsListEditor,
                   LoyaltyCardLoader loyaltyCardLoader,
                   LoyaltyCardEditor loyaltyCardEditor,
                   DaoCashdrawerControl daoCashDrawerControl, DaoDiscountReasons daoDiscountReasons, 
                   DaoSeller daoSeller, DaoPos daoPos, DaoPrices daoPrices, 
                   DaoTax daoTax, DaoSale daoSale, 
                   GlobalAuditManager globalAuditManager,
                   ActionAuditManager actionAuditManager, CloudCustomerInfoLoader cloudCustomerInfoLoader,
                   DaoPaymentMean daoPaymentMean, WarehouseLoader warehouseLoader,
		           HubProxy hubProxy, LocalProxy localProxy, TotalGenerator totalGenerator,
                   CashCountBuilder cashCountBuilder, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                   ModifierGroupsLoader groupsLoader, OrderTicketEditor orderTicketEditor,
                   ConsumptionApplier consumptionApplier, DocumentMerger documentMerger, 
                   OrderToReceiveEditor orderToReceiveEditor, DaoCashType daoCashType, 
                   ProductLocator productLocator,
                   CloudDocumentLoader cloudDocumentLoader, LocalDocumentLoader localDocumentLoader,
                   ModifierTreeBuilder modifierTreeBuilder, TotalSplitter totalSplitter, DaoProduct daoProduct,
                   BrokenSalesRecover brokenSalesRecover, ProductSetter productSetter,
                   ApplyCustomerTaxes applyCustomerTaxes, DaoRoom daoRoom, VoucherManager voucherManager, StockChecker stockChecker,
                   StockSynchronizer stockSynchronizer, TimeBillingModel timeBillingModel, DaoLabel daoLabel,
                   DaoDocumentType daoDocumentType, BonusConsumptionManager bonusConsumptionManager, ServiceTypeManager serviceTypeManager,
                   ProductAssociationManager productAssociationManager, DaoDynamicFields daoDynamicFields) {
        
		this.configuration = configuration;
        this.user = user;
                
        this.saleEditor = saleEditor;
        this.modifierTreeBuilder = modifierTreeBuilder;

        // Both the sale and the purchase editor report to this controller, so onLineChanged and
        // onDocumentChanged receive events whichever of the two is active.
        this.saleEditor.setOnDocumentEditorListener(this);

		this.purchaseEditor = purchaseEditor;
        this.purchaseEditor.setOnDocumentEditorListener(this);

		this.inventoryEditor = inventoryEditor;
        this.inventoryEditor.setOnInventoryEditorListener(this);
    
        this.transferEditor = transferEditor;
        this.transferEditor.setListener(this);

        this.labelsListEditor = labelsListEditor;
        this.labelsListEditor.setOnLabelsListEditorListener(this);
        
    	this.barcodeEditor = barcodeEditor;
    	this.barcodeEditor.setOnBarCodeEditorListener(this);
    	
    	this.productSearchCloud = productSearchCloud;
    	this.productSearchCloud.setOnProductInfoListener(this);
    	this.productSearchCloud.setOnStockListener(this);
    	
    	this.productLoader = productLoader;
    	this.productLoader.setOnProductLoaderListener(this);
    	
    	this.lineBuilder = lineBuilder;
    	this.lineBuilder.setOnLineBuilderListener(this);
    	
    	this.customerLoader = customerLoader;
    	this.customerLoader.setOnCustomerLoaderListener(this);
    	
    	this.splitManager = splitManager;
    	this.splitManager.setOnExceptionListener(this);
    	
    	this.kitchenPrintManager = kitchenPrintManager;
    	
    	this.kitchenScreenManager = kitchenScreenManager;
    	// Publishes the kitchen screen manager through a static field of
    	// KitchenScreenConnectionManager, which reads it from there.
    	KitchenScreenConnectionManager.kitchenScreenManager = this.kitchenScreenManager;
    	
    	this.documentBlender = documentBlender;
    	this.documentBlender.setOnDocumentBlenderListener(this);

    	this.labelDesignLoader = labelDesignLoader;
    	this.labelDesignLoader.setOnLabelDesignLoaderListener(this);
    	
    	this.loyaltyCardLoader = loyaltyCardLoader;
    	this.loyaltyCardLoader.setOnLoyaltyCardLoaderListener(this);
    	
        this.loyaltyCardEditor = loyaltyCardEditor;
        this.loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);
    	
    	this.orderToReceiveEditor = orderToReceiveEditor;
    	this.orderToReceiveEditor.setOnReceiveOrderEditorListener(this);

        this.daoCashDrawerControl = daoCashDrawerControl;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoSeller = daoSeller;
        this.daoLabel = daoLabel;
        this.daoPrices = daoPrices;
        this.daoPos = daoPos;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.daoCashType = daoCashType;
        this.daoSale = daoSale;
        this.daoRoom = daoRoom;
        this.daoDocumentType = daoDocumentType;
        this.daoDynamicFields = daoDynamicFields;
        
        this.globalAuditManager = globalAuditManager;
        this.actionAuditManager = actionAuditManager;
        
        this.groupsLoader = groupsLoader;
        
        this.cloudCustomerInfoLoader = cloudCustomerInfoLoader;
        this.cloudCustomerInfoLoader.setOnCloudLastSalesLoaderListener(this);
        
        // HioScreenService is created here rather than injected; it is used only by
        // isLineSendedToKitchen and setOnHioscreenLineStateListener.
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        
        this.orderTicketEditor = orderTicketEditor;
        
        this.documentMerger = documentMerger;
        
        this.stockChecker = stockChecker;
        this.stockSynchronizer = stockSynchronizer;
		
		// Label designs are filtered by the user's shop access level and the current shop;
		// designType -1 is passed as the design type.
		this.filter = new LabelDesignFilter(user.getShopLevelAccess(), user.getShopLevelId());
		this.filter.shopId = configuration.getShop().shopId;
		this.filter.designType = -1;

		this.warehouseLoader = warehouseLoader;
		this.warehouseLoader.setFilterExcludeDiscontinued(false); // los proveedores dados de baja tambien se podran usar.
		this.warehouseLoader.setOnProviderLoaderListener(this);
		
		// Format mask built from the default currency's decimal count, or two decimals when there
		// is no default currency; df formats the prices written into audit texts.
		String fmtText = (configuration.getDefaultCurrency() != null)? DecimalUtils.getNumericMask(configuration.getDefaultCurrency().decimalCount, true): DecimalUtils.getNumericMask(2, true);
		this.df = new DecimalFormat(fmtText);
        
        this.hubProxy = hubProxy;
        this.hubProxy.setListener(this);
    	
        this.localProxy = localProxy;
        this.localProxy.setListener(this);
		
		this.totalGenerator = totalGenerator;
		this.totalGenerator.setListener(this);

        this.cashCountBuilder = cashCountBuilder;

        this.consumptionApplier = consumptionApplier;
    	
		LocalConfiguration lc = configuration.getLocalConfiguration();
		this.configService = new ConfigService(lc);
        
        this.productLocator = productLocator;
        this.productLocator.setListener(this);
        
        cloudDocumentLoader.setLoadCanModify(true);
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);
        
        // Cloud document loading is used only if the cloud server was online while this object was
        // being built.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            this.documentLoader = cloudDocumentLoader;
        else
            this.documentLoader = localDocumentLoader;
        
        this.totalSplitter = totalSplitter;
        this.totalSplitter.setListener(this);

        this.daoProduct = daoProduct;

        this.brokenSalesRecover = brokenSalesRecover;
        this.brokenSalesRecover.setOnExceptionListener(this);

        this.productSetter = productSetter;
        this.productSetter.setListener(this);
        
        this.applyCustomerTaxes = applyCustomerTaxes;
        this.applyCustomerTaxes.setSaleEditor(saleEditor);
        this.applyCustomerTaxes.setOnExceptionListener(this);
                
        // Built with the cloud hub type and used only to ask for the forced shift in
        // loadForcedShift, whose answer comes back through onForcedShiftLoaded.
        this.salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
        this.salesOnHoldService.setOnFixedShiftListener(this);

        this.salesService = new SalesService(configuration.getLocalConfiguration());
        this.salesService.setOnPhoneOrdersForOtherShopListener(this);
        this.salesService.setOnPrintLabelTemplatesListener(this);
        this.statisticsService = new StatisticsService(configuration.getLocalConfiguration());
        
        this.cardService = new LoyaltyCardService(configuration.getLocalConfiguration());

        this.availabilityService = new ProductAvailabilityService();
        this.availabilityService.setConnectionParams(configuration.getLocalConfiguration());

        // Built here from other injected pieces, including voucherManager, which is not kept in
        // any field.
        this.loyaltyCardDiscountManager = new LoyaltyCardDiscountManager(daoProduct, voucherManager, lineBuilder, globalAuditManager, daoDiscountReasons, configuration);

        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.timeBillingModel = timeBillingModel;
        this.timeBillingModel.setSaleEditor(saleEditor);
        this.bonusConsumptionManager = bonusConsumptionManager;
        this.bonusConsumptionManager.setSaleEditor(saleEditor);
        this.bonusConsumptionManager.setListener(this);
        this.serviceTypeManager = serviceTypeManager;
        this.productAssociationManager = productAssociationManager;
        // StockLocator is created here instead of injected; its answers arrive in
        // onProductSizeStockLoaded.
        this.stockLocator = new StockLocator(configuration.getLocalConfiguration());
        this.stockLocator.setListener(this);
	}

    /**
     * Returns the list cached by loadProductsToPrintLabels for that size, or a new empty list when
     * the size had no serial codes; the cached list itself is returned, not a copy.
     */
    public List<String> getSerialCodesOfProductSize(int productSizeId) {
    	if (productSizeSerialCodes.containsKey(productSizeId))
    		return productSizeSerialCodes.get(productSizeId);
    	
    	return new ArrayList<>();
    }

    /**
     * Same lookup as getSerialCodesOfProductSize for the batch cache, which holds one entry per
     * unit of each batch.
     */
    public List<ProductBatch> getBatchesOfProductSize(int productSizeId) {
        if (productSizeBatches.containsKey(productSizeId))
            return productSizeBatches.get(productSizeId);

        return new ArrayList<>();
    }

    public TotalsCalculator getTotalsCalculator() {
        return this.saleEditor.getTotalsCalculator();
    }

    /**
     * Values kept until the hub reports that no sale is on hold for the requested table, when
     * onSaleOnHoldLoaded uses them to start the new table sale.
     */
    public void setNewSaleCoverNumber(int newSaleCoverNumber, BigDecimal newMinAmount, BigDecimal newMaxAmount){
        this.newSaleCoverNumber = newSaleCoverNumber;
        this.newMinAmount = newMinAmount;
        this.newMaxAmount = newMaxAmount;
    }

    public void setDefaultLabelsNumber(int defaultLabelsNumber) {
    	this.defaultLabelsNumber = defaultLabelsNumber;
    }

    /**
     * Kept separate from the constructor: kitchen print and screen failures are routed to this
     * controller only after this has been called.
     */
    public void registerKitchenListener() { //Registrar DocumentController como oyente de la impresion y de las pantallas de cocina.
    	this.kitchenPrintManager.setOnKitchenPrintManagerListener(this);
    	this.kitchenScreenManager.setOnKitchenScreenManagerListener(this);
    }

    public void setOnHioscreenLineStateListener(OnHioScreenLineStateCheckedListener listener) {
    	hioScreenService.setOnHioscreenLineStateListener(listener);
    }

    public void setOnDocumentControllerListener(OnDocumentControllerListener listener) {
        this.listener = listener;
    }

    /**
     * The e-commerce search mode is only turned on when scanning does not add the product
     * automatically, since an automatic add would bypass the product page.
     */
    public void setSearchingProductToOpenInEcommerce(boolean searchingProductToOpenInEcommerce) {
        isSearchingProductToOpenInEcommerce = searchingProductToOpenInEcommerce && !this.configuration.getPosTypeConfiguration().addProductAutomaticallyAfterScan;
    }

    public boolean isLoadingLoyaltyCardAfterLoadDocument() {
        return loadingLoyaltyCardAfterLoadDocument;
    }

    public void setLoadingLoyaltyCardAfterLoadDocument(boolean loadingLoyaltyCardAfterLoadDocument) {
        this.loadingLoyaltyCardAfterLoadDocument = loadingLoyaltyCardAfterLoadDocument;
    }

    public boolean isReloadingDocument() {
        return isReloadingDocument;
    }

    public void setReloadingDocument(boolean reloadingDocument) {
        isReloadingDocument = reloadingDocument;
    }

    public void setRecoverLastProductSelectionFilters(boolean recoverLastProductSelectionFilters) {
        this.recoverLastProductSelectionFilters = recoverLastProductSelectionFilters;
    }

    public boolean mustRecoverLastProductSelectionFilters() {
        return recoverLastProductSelectionFilters;
    }

    public void setPassingBy(boolean isPassingBy) {
        this.isPassingBy = isPassingBy;
    }

    public boolean isPassingBy() {
        return isPassingBy;
    }

    /**
     * Written straight into the sale editor, with no checks and no price list event sent.
     */
    public void setForcedPriceListId(int forcedPriceListId){
        saleEditor.forcedPriceListId = forcedPriceListId;
    }

    /**
     * Choose the editor and line builder mode for the next document. Mode 6 is kept as sale mode 1
     * with isDelivery set; for example setDocumentMode(6) leaves mode 1, documentEditor saleEditor
     * and isDelivery true. The labels count goes back to 1 on every call.
     */
    public void setDocumentMode(int mode) {
        defaultLabelsNumber = 1;
        // delivery mode works as a sale
        if (mode == 6) {
            isDelivery = true;
            mode = 1;
        }else
            isDelivery = false;

        this.mode = mode;

        // Modes 3, 4 and 11 use their own editors, which the controller calls directly, so
        // documentEditor is null for them; values missing here, such as 12, keep whatever editor
        // was chosen before.
        switch (mode) {
            case 1:
                saleEditor.updateConfiguration(configuration);
                documentEditor = saleEditor;
                useRoomScreen = this.configuration.isHospitalityWithRoomScreenAsMain();
                break;
            case 2:
            case 5:
            case 8:
            case 9:
            case 7:
            case 10:
                documentEditor = purchaseEditor;
                break;
            case 11:
            case 3:
            case 4:
                documentEditor = null;
                break;
        }
        // The line being built is discarded on every mode change so it can't carry a product into
        // a document of another kind.
        if (lineBuilder != null) {
            lineBuilder.setDocumentMode(mode);
            lineBuilder.clearCurrentLine();
        }
        if (documentEditor != null)
            documentEditor.setSeller(user.getSellerId());
    }

    public void updateConfiguration() {
        saleEditor.updateConfiguration(configuration);
    }

    @Override
    public Document getCurrentDocument() {
        // Modes 3 and 11 share the inventory editor and 4 and 12 the labels editor; any mode not
        // listed returns null, so callers that read the header need a mode set first.
        switch (mode) {
            case 1:
                return saleEditor.getDocument();
            case 3:
            case 11:
                return inventoryEditor.getDocument();
            case 4:
            case 12:
                return labelsListEditor.getDocument();
            case 2:
            case 5:
            case 9:
            case 10:
            case 8:
                return purchaseEditor.getDocument();
            case 7:
                return transferEditor.getDocument();
        }
        return null;
    }

    /**
     * Only purchase-like modes and transfers have price valuation info; every other mode returns
     * null.
     */
    public PriceValuationInfo getPriceValuationInfo() {
        switch (mode) {
            case 2:
            case 5:
            case 8:
            case 9:
            case 10:
                return purchaseEditor.getPriceValuationInfo();
            case 7:
                return transferEditor.getPriceValuationInfo();
        }
        return null;
    }

    public MessageFields getTenderedAndChange(DocumentPaymentMeans paymentMeans){
        return saleEditor.getTenderedAndChange(paymentMeans);
    }

    /**
     * Besides the sale, this drops the applied loyalty discount and every split document.
     */
    public void clearDocument(){
        saleEditor.clearDocument();
        loyaltyCardDiscountManager.clearAppliedDiscount();
        clearAllSplits();
    }

    public SaleEditor getSaleEditor() {
        return saleEditor;
    }

    public PurchaseEditor getPurchaseEditor() {
        return purchaseEditor;
    }

    public TransferEditor getTransferEditor() {
        return transferEditor;
    }

    public Customer getCustomer(){
        if(saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null) {
            return saleEditor.getDocument().getHeader().getCustomer();
        }

        return null;
    }

    public int getCurrentDocumentSplitCount() {
        return splitManager.getSplitCount();
    }

    public void clearAllSplits() {
        splitManager.clear();
    }

    public int getCurrentPriceListId() {
        return saleEditor.getPriceListId();
    }

    /**
     * Falls back to the plain number when there is no sale editor.
     */
    public String getTableNumber(int shopId, int tableNumber){
        if(saleEditor != null){
            return saleEditor.getTableNumber(shopId, tableNumber);
        }

        return String.valueOf(tableNumber);
    }

    public void removeServiceCharge() {
        saleEditor.removeServiceCharge();
    }

    public void editServiceCharge(double amount) {
        saleEditor.editServiceCharge(amount);
    }

    /**
     * The sale editor gets the same object; a delivery carrying a non-empty source document id
     * marks this as a modification, and nothing here resets that mark.
     */
    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;

        if(this.saleEditor != null)
            this.saleEditor.setDeliveryData(deliveryData);

        if(deliveryData != null && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty())
            isModifyingDelivery = true;

    }

    public void changeLinesServiceType(DeliveryData deliveryData) {
        if(this.saleEditor != null)
            this.saleEditor.changeLinesServiceType(deliveryData);
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
        if(this.saleEditor != null)
            this.saleEditor.updateDocumentWithDeliveryData(deliveryData);
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData, boolean mustUpdateLines) {
        if(this.saleEditor != null)
            this.saleEditor.updateDocumentWithDeliveryData(deliveryData, mustUpdateLines);
    }

    /**
     * Before returning, copies the current sale's document id and, when present, its customer id
     * into the stored delivery data; returns null when no delivery data was set.
     */
    public DeliveryData getDeliveryData() {
        if(saleEditor.getDocument() != null){
            if(this.deliveryData != null){
                this.deliveryData.documentId = saleEditor.getDocument().getHeader().getDocumentId().toString();

                if(saleEditor.getDocument().getHeader().customerId != null)
                    this.deliveryData.customerId = saleEditor.getDocument().getHeader().customerId;
            }
        }

        return this.deliveryData;
    }

    /**
     * For a delivery service type the stored delivery data is replaced by a new object carrying
     * only the address id, and the sale's delivery address is updated from it.
     */
    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
        if(this.saleEditor != null) {
            this.saleEditor.updateDocumentWithOmnichannelData(omnichannelData);

            if(serviceTypeManager.isDelivery(omnichannelData.serviceTypeId)) {
                this.deliveryData = new DeliveryData();
                this.deliveryData.addressId = omnichannelData.deliveryAddressId;
                this.saleEditor.updateDocumentDeliveryAddress(this.deliveryData);
            }
        }
    }

    /**
     * Copies the order minimums and the zone product onto the current document, so it needs a
     * current document whenever the data is not null; passing null only clears the stored value.
     */
    public void setOmnichannelData(OmnichannelData omnichannelData) {
        if(omnichannelData != null) {
            getCurrentDocument().minZoneAmount = omnichannelData.minOrderAmount;
            getCurrentDocument().minOrderAmountFreeDelivery = omnichannelData.minOrderAmountFreeDelivery;
            getCurrentDocument().zoneProductId = omnichannelData.zoneProductId;
            getCurrentDocument().zoneProductSizeId = omnichannelData.zoneProductSizeId;
        }

        this.omnichannelData = omnichannelData;
    }

    public OmnichannelData getOmnichannelData() {
        return omnichannelData;
    }

    /**
     * Returns 0 when the document has no lines; a first line with service type 0 is reported as 1,
     * so a line with type 0 gives 1 and one with type 3 gives 3.
     */
    public int getServiceTypeOfFirstLine() {
        if(!getCurrentDocument().getLines().isEmpty()){
            int serviceTypeId = getCurrentDocument().getLines().get(0).serviceTypeId;

            return serviceTypeId == 0 ? 1 : serviceTypeId;

        } else {
            return 0;
        }
    }

    /**
     * prepares the document for a new sale
     */
    public void newSale() {
        productLocator.notFoundTags.clear();
        recoverLastProductSelectionFilters = false;
        applyiedReturnDocumentIsInvoice = false;
        this.isModifyingForAvailability = false;
        // Splits are cleared before the editor creates the new sale and then reset on it, so the
        // split list ends up holding just the new document; the line builder is initialized last
        // from that document's header.
        splitManager.clear();
        saleEditor.newSale();
        splitManager.reset(saleEditor.getDocument());
        //if empty table is configured as a parked document, we will check if we can clean it's table id
        if (this.configuration.getPosTypeConfiguration().singleSaleBySeller && isParkingDocument)
            getCurrentDocument().getHeader().tableId = 0;
        // The line builder takes its price list, tax mode and service type from the new header
        // before the listener is told about the price list.
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    /**
     * Same sequence as newSale for a table sale, but without resetting the return invoice flag or
     * the availability flag.
     */
    public void newTableSale(int tableId, int zoneId, int serviceTypeId, BigDecimal personCount, BigDecimal personCountPercent) {
        productLocator.notFoundTags.clear();
        recoverLastProductSelectionFilters = false;
        saleEditor.newTableSale(tableId, zoneId, serviceTypeId, personCount, personCountPercent);
        splitManager.clear();
        splitManager.reset(saleEditor.getDocument());
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    /**
     * Copies price list, tax inclusion and service type from the sale header and clears any
     * delivery date. Tax exemption settings come from the header's customer, or are reset when the
     * sale has none.
     */
    private void initializeLineBuilder() {
        lineBuilder.setPriceListId(saleEditor.getDocument().getHeader().priceListId);
        lineBuilder.setTaxIncluded(saleEditor.getDocument().getHeader().isTaxIncluded);
        lineBuilder.setServiceType(saleEditor.getDocument().getHeader().serviceTypeId);
        lineBuilder.setDeliveryDate(null);
        if(saleEditor.getDocument().getHeader().getCustomer() != null){
            lineBuilder.setBillWithoutTaxes(saleEditor.getDocument().getHeader().billWithoutTaxes);
            lineBuilder.setExemptTaxId(saleEditor.getDocument().getHeader().getCustomer().exemptTaxId);
            lineBuilder.setTaxExemption(saleEditor.getDocument().getHeader().getCustomer().taxExemption);
        } else {
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.setExemptTaxId(0);
            lineBuilder.clearTaxExemption();
        }
    }

    /**
     * Runs the cash count builder asynchronously; contrast executeSynch, used after totalizing.
     */
    public void contabilizePendingDocuments() {
        cashCountBuilder.execute();
    }

    public void newPurchase() {
        recoverLastProductSelectionFilters = false;
        purchaseEditor.newPurchase();
        // Purchases report -1 to the listener as their price list.
        sendPriceListChanged(-1);
    }

    public void newOrder() {
        recoverLastProductSelectionFilters = false;
        purchaseEditor.newOrder();
        sendPriceListChanged(-1);
    }

    public void newTransfer(int priceList) {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        // An explicit positive price list is set on the transfer editor before the transfer is
        // created; otherwise the transfer is created first and the price list chosen afterwards.
        if(priceList > 0){
            transferEditor.setPriceListId(priceList);
            transferEditor.newTransfer();
            lineBuilder.setPriceListId(priceList);
        }else {
            // uses the shop's transfer price list when configured, otherwise the transfer editor's one
            transferEditor.newTransfer();
            // Uses the shop's transfer price list when it is positive, otherwise the one the
            // transfer editor already has; documentEditor is the editor setDocumentMode assigned
            // for mode 7.
            documentEditor.setPriceListId(configuration.getShopConfiguration().shopPriceListTransfer > 0
                    ? configuration.getShopConfiguration().shopPriceListTransfer : transferEditor.getPriceListId());
            lineBuilder.setPriceListId(documentEditor.getPriceListId());
        }
        lineBuilder.setPriceValuationInfo(transferEditor.getPriceValuationInfo());
        // A 0 argument is replaced by the transfer editor's price list and then reported as -1 if
        // still 0; for example newTransfer(0) with an editor list of 0 reports -1.
        priceList = priceList == 0 ? transferEditor.getPriceListId() : priceList;
        sendPriceListChanged(priceList == 0 ? -1 : priceList);
    }

    /**
     * Start a sale from a queued order: the editor takes the order's price list, seller, shift and
     * service type, copies its info and lines, the splits are reset on the result, and
     * onDocumentLoaded runs as if the sale had been loaded.
     */
    public void newSaleFromQueuedOrder(Document document, int seller, int newShift, int serviceType) {
        recoverLastProductSelectionFilters = false;
        applyiedReturnDocumentIsInvoice = false;
        saleEditor.newSaleFromQueuedOrder(document.getHeader().priceListId, seller, newShift, serviceType);
        saleEditor.setQueuedOrderInfoToSale(document);
        setLinesFromQueuedOrder(document);
        splitManager.clear();
        splitManager.reset(saleEditor.getDocument());
        onDocumentLoaded(saleEditor.getDocument());
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    /**
     * Each queued line is copied through addNewLineFromOtherDocument with neither price nor
     * discount provided, so prices come from the current price list or the cloud.
     */
    private void setLinesFromQueuedOrder(Document document) {
        for(DocumentLine queuedOrderLine : document.getLines()){
            addNewLineFromOtherDocument(queuedOrderLine, false, false);
        }
    }

    // loads the warehouses when a configured sale or purchase warehouse has no name yet
    private void checkWarehouseNames() {
        // Java binds && tighter than ||, so this asks whether the sale warehouse, or the purchase
        // warehouse, has an id but no name; up to 100 warehouses are loaded from offset 0.
        if (configuration.getPos().saleWarehouseId != 0 && (configuration.getPos().saleWarehouseName == null || configuration.getPos().saleWarehouseName.isEmpty()) ||
                configuration.getPos().purchaseWarehouseId != 0 && (configuration.getPos().purchaseWarehouseName == null || configuration.getPos().purchaseWarehouseName.isEmpty()))
            warehouseLoader.loadWarehouses(0, 100);
    }

    /**
     * Fills in the configured sale and purchase warehouse names from the loaded page, then copies
     * the matching name into the current header when its warehouse is one of those two.
     */
    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouses, int offset, int total, int totalRecords) {
        for (Warehouse warehouse : warehouses){
            if (warehouse.warehouseId == configuration.getPos().saleWarehouseId)
                configuration.getPos().saleWarehouseName = warehouse.getName();
            if (warehouse.warehouseId == configuration.getPos().purchaseWarehouseId)
                configuration.getPos().purchaseWarehouseName = warehouse.getName();
        }
        if (getCurrentDocument() != null && getCurrentDocument().getHeader().wareHouseId == configuration.getPos().saleWarehouseId)
            getCurrentDocument().getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
        else
            if (getCurrentDocument() != null && getCurrentDocument().getHeader().wareHouseId == configuration.getPos().purchaseWarehouseId)
                getCurrentDocument().getHeader().wareHouseName = configuration.getPos().purchaseWarehouseName;
    }

    public void newInventory() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newInventory();
        lineBuilder.setPriceListId(configuration.getShopConfiguration().shopPriceListInventory);
        // With no inventory price list configured, lines are valued with the editor's price
        // valuation info instead.
        if (lineBuilder.getPriceListId() == 0)
            lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        int priceListId = inventoryEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    /**
     * An explicit price list is used for the lines and the valuation info is always set; the given
     * id is reported unchanged, 0 included.
     */
    public void newInventory(int priceListId) {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newInventory();
        lineBuilder.setPriceListId(priceListId);
        lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        sendPriceListChanged(priceListId);
    }

    public void newStockAdjustment() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newStockAdjustment();
        lineBuilder.setPriceListId(configuration.getShopConfiguration().shopPriceListStockAdjustments);
        if (lineBuilder.getPriceListId() == 0)
            lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        int priceListId = inventoryEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    public void newShrinkage() {
        recoverLastProductSelectionFilters = false;
        // Writes the mode directly instead of going through setDocumentMode, so documentEditor and
        // the line builder's mode are left as they were.
        mode = 8;
        checkWarehouseNames();
        purchaseEditor.newShrinkage();
        lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
        lineBuilder.setPriceValuationInfo(purchaseEditor.getPriceValuationInfo());
        int priceListId = purchaseEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    /**
     * False when there is no line builder.
     */
    public boolean isPriceListValorated(){
        return lineBuilder != null && lineBuilder.isPriceListValorated();
    }

    public void newLabelsList() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        labelsListEditor.newLabelsList(mode);
        lineBuilder.setPriceListId(labelsListEditor.getPriceListId());
        sendPriceListChanged(-1);
    }

    // completes the measure initials of the current document's lines and their modifiers
    public void setMeasureInitials() {
        for (DocumentLine line : getCurrentDocument().getLines()) {
            // only queries the database when the initials are not already stored in the line
            if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty())
                line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);
            // Only the direct modifiers of each line are checked, not modifiers nested deeper.
            for (DocumentLine modifier : line.getModifiers())
                if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty())
                    modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
        }
    }

	/**
	 * Returns the modifiers of a group priced with the price list chosen for the next line, or
	 * with the document's price list; a failure is reported to the listener and null is returned.
	 */
	public List<ModifierProduct> getModifiersFromGroup(int groupId) {
		try {
			int priceListId;
			if (getCurrentDocument().getHeader().nextLinePriceList != null)
				priceListId = getCurrentDocument().getHeader().nextLinePriceList.priceListId;
			else
				priceListId = getCurrentPriceListId();
			return groupsLoader.getGroupModifiers(groupId, priceListId);
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	public void loadDocumentFromTable(int roomId, int tableId, boolean useRoomScreen, String tableText) {
		isLoadingToDeliver = false;

		// With the room screen the table text is sent as well; in both cases the hub's answer is
		// handled by onSaleOnHoldLoaded.
		if(useRoomScreen)
			hubProxy.getSaleOnHold(roomId, tableId, tableText);
		else {
			hubProxy.getSaleOnHold(roomId, tableId);
		}
	}

	/**
	 * Clears the delivery flag so that the reply is treated as a normal load.
	 */
	public void loadDocumentFromLocal(UUID docId, UUID splitId) {		
		this.isLoadingToDeliver = false;
		
		localProxy.getSaleOnHold(docId, splitId);
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lock, List<Document> documents, String message) {
		recoverLastProductSelectionFilters = false;

		// State 140 delivers documents, 150 reports the lock holder's POS, 145 starts a new table
		// sale and 200 reports an error message; any other state is ignored.
		switch (state.state) {
	
		case 140:
			splitManager.reset(documents, 0);
			// Rebuilds the split list from the loaded documents starting at index 0 and removes
			// the splits that deleteClosedSplitsInOtherPos matches.
			splitManager.deleteClosedSplitsInOtherPos(documents);

			Integer overridePriceListId = null;

			// A reload of a document whose price list was fixed by the API keeps that price list;
			// otherwise the lock's price list, when there is a lock, overrides the stored one.
			if(isReloadingDocument && isPriceListFixedByAPI)
				overridePriceListId = priceListFixedByAPI;
			else {
				if (lock != null)
					overridePriceListId = lock.priceListId;
			}

			// The pending positive amount is moved onto the loaded document and cleared, so it is
			// used by this load only.
			splitManager.getCurrentDocument().setSourceDocPositiveAmount(saleOrderPositiveNetAmount);
			saleOrderPositiveNetAmount = BigDecimal.ZERO;

			// The editor works on the split manager's current document instance, so edits through
			// the editor also show up in the split list.
			saleEditor.setDocument(splitManager.getCurrentDocument(), overridePriceListId, true);
			saleEditor.clearDocumentCopy();


			// Conflicts are only checked for a locked table; the listener then gets the documents
			// for resolution instead of the on hold event.
			if(lock!=null && lock.roomId!=0 && lock.tableId!=0 && areDocumentsInConflict(documents)) {
				if(listener!=null)
					listener.onDocumentsLoadedWithConflicts(documents);

			} else
				sendDocumentOnHoldEvent(state, "");
			
			break;		
		
		case 150:
			// The message uses lock.posId, so this state is expected to come with a lock.
			sendDocumentOnHoldEvent(state, MsgCloud.getMessage("LockedDocument") + " " + lock.posId);
			break;

		// State 145 with a lock opens a new sale on the locked table with the stored cover values;
		// without a lock only the event is sent.
		case 145:
			if (lock != null) {
				// no sale on hold was found: a new sale is started on the locked table
				newTableSale(lock.roomId, lock.tableId, newSaleCoverNumber, newMinAmount, newMaxAmount);
				newSaleCoverNumber = 0;
			}
			sendDocumentOnHoldEvent(state, "");
			break;
		// The hub's message is passed on as the sale name of the event.
		case 200:
			sendDocumentOnHoldEvent(state, message);
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the sale synchronously and makes it the editor's document without touching the splits
	 * or the line builder.
	 */
	public Document getSale(UUID id) throws ConnectionException {
		Document sale = daoSale.getSale(id);

		saleEditor.setDocument(sale);

		return sale;
	}

	public void loadDocumentWithTableInfo(UUID docId, UUID splitId, int roomId, int tableId) {
		isLoadingToDeliver = false;		
		// Outside sale mode this does nothing.
		if (mode == 1)
			hubProxy.getSaleOnHold(docId, splitId, roomId, tableId, false);
	}

	public void loadDocument(UUID docId, UUID splitId) {
		loadDocumentWithTableInfo(docId, splitId, 0, 0);
	}

	/**
	 * Blocks the calling thread until the hub answers, and changes neither the editor nor the
	 * splits.
	 */
	public HubProxy.SaleOnHoldResult loadDocumentSync(UUID docId, UUID splitId) {
		return hubProxy.getSaleOnHoldSync(docId, splitId);
	}

	public boolean isProcessingColorAndSizesMultiSelection() {
		return processingColorAndSizesMultiSelection;
	}

	public void setProcessingColorAndSizesMultiSelection(boolean processingColorAndSizesMultiSelection) {
		this.processingColorAndSizesMultiSelection = processingColorAndSizesMultiSelection;
	}

	/**
	 * The flag makes onDocumentLoaded pass the document straight to the listener, skipping
	 * customer, card and line builder setup.
	 */
	public void loadDeliveryDocument(UUID docId) {
		this.isLoadingToDeliver = true;
		
		documentLoader.loadSale(docId);
	}

	/**
	 * A missing payment mean or a lookup error both count as not credit.
	 */
	public boolean isCreditPaymentMean(int paymentMeanId) {

		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			return paymentMean != null && paymentMean.isCredit;

		} catch(Exception ex) {
			return false;
		}

	}

	public void setDocumentOnHold() {
		setDocumentOnHold(null);
	}

	public void setDocumentOnHold(String alias) {
		setDocumentOnHold(alias, false);
	}

	/**
	 * When order tickets are printed first, only the alias is kept and parking resumes later
	 * through setDocumentOnHoldAfterFiscalPrinter. Otherwise, with on hold registration enabled
	 * and no fiscal print yet, the listener fiscalizes the splits; in every other case state 110
	 * is announced and all splits are parked through the hub.
	 */
	public void setDocumentOnHold(String alias, boolean fiscalPrintended) {
		if (finalizeOrderTicket(ACTION_AFTER_ORDER_TICKET_ON_HOLD, false))
			orderTicketEditor.setAlias(alias);
		else {
			if (canRegisterOnHold && !fiscalPrintended)
				listener.onFiscalizeSalesOnHold(splitManager.getSplitDocuments());
			else {
				sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
				hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), alias, false);
			}
		}
	}

	/**
	 * Parks every split synchronously, with the alias and fiscal flag given.
	 */
	public SetSaleOnHoldResult setOnHoldSync(String alias, boolean fiscalPrintended) {
		return hubProxy.setOnHoldSync(splitManager.getSplitDocuments(), alias, fiscalPrintended);
	}

	public void removeEmptyLocalDocuments() {
		try {
			// Deletes each empty split from the local database unless its hub sale state is 5, the
			// state createNewLoyaltyCardForTable gives an empty table document; a failure stops
			// the loop and is reported.
			for(Document document : splitManager.getSplitDocuments())
				if(document.isEmpty() && document.getHeader().hubSaleStateId != 5)
					daoSale.deleteSale(document.getHeader().getDocumentId());

		} catch(Exception ex){
			sendException(ex);
		}
	}

	/**
	 * Resumes the parking that setDocumentOnHold deferred, using the alias the order ticket editor
	 * kept.
	 */
	public void setDocumentOnHoldAfterFiscalPrinter() {
		sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), orderTicketEditor.getAlias(), false);
	}

	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo info, String message) {
		
		switch (state.state) {
		// State 120: crash recovery for the sale is turned off and, unless a sale is being
		// reopened, its lines go to the kitchen.
		case 120:
			saleEditor.setRecoverIfCrash(false);

			if (!isReopeningMode)
				setSaleToKitchen();

			// A fresh sale follows only without the room screen, premium hairdresser features or a
			// schedule license, and, with single sale by seller, only when the document was being
			// parked.
			if (!useRoomScreen && !configuration.usePremiumHairDresserFeatures() && !configuration.isHioScheduleLicense() && (!configuration.getPosTypeConfiguration().singleSaleBySeller || this.isParkingDocument)) {
				newSale();

				if (configuration.getPosTypeConfiguration().singleSaleBySeller && this.isParkingDocument)
					this.getCurrentDocument().getHeader().tableId = 0;
			}

			break;			
		
		case 185:
			// The sale counts as locked when the hub says so, or when a seller locked it and the
			// user lacks permission 37.
			boolean isLocked = info.isLocked || (info.isLockedBySeller && !user.hasPermission(37));

			sendonSaleOnHoldWithSameAliasFound(isLocked, info.saleId, info.splitId);			
			
			break;
		
		// States 200 and 201 reload the document from the local proxy; 200 also reports the hub
		// message as an exception when there is one.
		case 200:
			reloadDocument();
			if(message!=null) {
				sendException(new Exception(message));
			}
			break;
			
		case 201:
			reloadDocument();
			break;
		}
		
		// The listener gets the event for every state, including those handled above.
		sendDocumentOnHoldEvent(state, message);
	}

	public void unlockTable(int roomId, int tableId) {
		hubProxy.unLockTable(roomId, tableId);
	}

	/**
	 * Only a real table, with positive room and table ids, is locked, under this POS and shop.
	 */
	public void lockTable(){
		int roomId = this.saleEditor.getDocument().getHeader().roomId;
		int tableId = this.saleEditor.getDocument().getHeader().tableId;
		if(roomId>0 && tableId>0)
			hubProxy.lockTable(this.configuration.getPos().posId, this.configuration.getShop().shopId, roomId, tableId);
	}

	/**
	 * State 146 finishes the document; 200 forwards the hub's message as an on hold event; other
	 * states are ignored.
	 */
	@Override
	public void onTableUnlocked(SaleOnHoldState state, String message) {
		switch(state.state){
			case 146:
				sendDocumentFinished();
				break;
			case 200:
				sendDocumentOnHoldEvent(state, message);
				break;
		}
	}

	/**
	 * Decide whether the documents of a table were edited apart from each other.
	 */
	private boolean areDocumentsInConflict(List<Document> documents){
		List<String> uniqueAliases = new ArrayList<>();
		UUID nextSplitId = null;

		// With more than one document, the first document's split id is the reference; a single
		// document leaves it null.
		if (documents.size() > 1) {
			 nextSplitId = documents.get(0).getHeader().splitId;
		}

		// A repeated alias means a conflict unless that document carries the reference split id.
		// For example A (alias 5, split s1) then B (alias 5, split s2): B repeats the alias and s2
		// is not s1, so the result is true.
		for(Document currentDocument: documents){
			boolean nextSplitIdIsNull = true;

			if (currentDocument.getHeader().splitId != null && currentDocument.getHeader().splitId.equals(nextSplitId))
				nextSplitIdIsNull = false;

			if (uniqueAliases.contains(currentDocument.getHeader().alias)) {
				if (nextSplitIdIsNull)
					return true;
			} else {
				uniqueAliases.add(currentDocument.getHeader().alias);
			}
		}

		// A single document edited off line counts as a conflict when the local hub is active and
		// the edit is more than 30 minutes old.
		if (documents.size() == 1) {
			Document doc = documents.get(0);
			if (doc.getHeader().isModifiedOffLine && configuration.getShop().isLocalHubActive()) {
				long minutesPassedFromEdit = DateUtils.getMinutesPassedFromTimestamp(doc.getHeader().getOffLineEditTime());
				if (minutesPassedFromEdit > 30) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * An empty name becomes the localized word "Seller" followed by the id; a lookup error returns
	 * the id alone.
	 */
	public String getSellerName(int sellerId) {
		try {
			String sellerName = daoSeller.getSellerName(sellerId);
			if (sellerName == null || sellerName.isEmpty())
				sellerName = MsgCloud.getMessage("Seller") + " " + sellerId;
			return sellerName;
		}catch(Exception ex) {
			return String.valueOf(sellerId);
		}
	}

	/**
	 * Falls back to the POS id as text when the alias can't be read.
	 */
	public String getPosName(int posId) {
		try {
			return daoPos.getPosAlias(posId);
		}catch(Exception ex) {
			return String.valueOf(posId);
		}
	}

	/**
	 * The stock checker starts only for a sale that is not a delivery or availability
	 * modification, and only when the checker is active.
	 */
	public void initializeStockAvailability() {
		if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null && !isModifyingDelivery)
			if (!isModifyingForAvailability && stockChecker.isActive)
				stockChecker.initialize(saleEditor.getDocument().getHeader().getDocumentId());
	}

	/**
	 * Both kitchen managers take a baseline from the current sale; delivery and availability
	 * modifications skip it.
	 */
	public void initializeKitchenManagers() {
		if(saleEditor.getDocument()!=null && saleEditor.getDocument().getHeader()!=null && !isModifyingDelivery && !isModifyingForAvailability) {
			kitchenPrintManager.initialize(saleEditor.getDocument());
			kitchenScreenManager.initialize(saleEditor.getDocument());
		}
	}

	/**
	 * Order tickets are initialized only in the Greek configuration, and only for documents with
	 * an assigned table.
	 */
	public void initializeOrderTicket(Document document) {
		if (configuration.isGreece() && document.getHeader().isTableAssigned()) {
			orderTicketEditor.initialize(document.getHeader().getDocumentId());
		}		
	}

	/**
	 * Returns true only when order tickets were generated for a Greek sale whose service type
	 * allows them, a listener is present to print them, and the editor allows printing; callers
	 * then wait for printing before finishing their action.
	 */
	public boolean finalizeOrderTicket(int actionAfterOrderTicket, boolean finalizingReservation) {
		if (configuration.isGreece() && serviceTypeManager.canGenerateOrderTicket(saleEditor.getDocument())) {
			orderTickets = orderTicketEditor.generateOrderTickets(splitManager.getSplitDocuments(), finalizingReservation);
			
			if (listener != null && !orderTickets.isEmpty()) {
				setActionAfterOrderTickets(actionAfterOrderTicket);
				listener.onPrintOrderTickets(orderTickets, finalizingReservation);
				// The stored action tells the later flow what to resume after the tickets are
				// printed.
				return orderTicketEditor.canPrintOrderTickets;
			}			
		}
		
		return false;
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// Documents loaded for delivery go straight to the listener, skipping every step below.
		if(this.isLoadingToDeliver) {
			this.sendDocumentLoaded(document);
			return;
		}
				
		// A null document is ignored without notifying anyone.
		if (document == null)
			return;
		
		//se activa el modo de no impuestos en LineBuilder 
		if (document.getHeader().getCustomer() != null) {
			if (document.getHeader().getCustomer().billWithoutTaxes) {
				lineBuilder.setBillWithoutTaxes(true);
				lineBuilder.setExemptTaxId(document.getHeader().getCustomer().exemptTaxId);
			} else {
				lineBuilder.setBillWithoutTaxes(false);
			}

			if (document.getHeader().getCustomer().hasTaxExemption()) {
				saleEditor.setTaxExemption(document.getHeader().getCustomer().taxExemption);
				lineBuilder.setTaxExemption(document.getHeader().getCustomer().taxExemption);
			}

		} else {
			lineBuilder.setBillWithoutTaxes(false);
			lineBuilder.clearTaxExemption();
		}

		// Any card of the previous document is forgotten before this document's card, if any, is
		// loaded.
		loyaltyCard = null;
		loyaltyCardAlias = null;
		if (document.getHeader().customerId != null && document.getHeader().customerId > 0) {
			// With module 16 active neither the customer nor the loyalty card is loaded here.
			if (!configuration.getPos().isModuleActive(16)) {
				loadCustomer(document.getHeader().customerId, document.getHeader().getDocumentId().toString());
			}

		}

		document.assignConfirmationMessageIdsFromDocData();

		lineBuilder.setServiceType(document.getHeader().serviceTypeId);

		if(this.documentEditor!=null)
			lineBuilder.setPriceListId(this.documentEditor.getPriceListId());

		lineBuilder.setTaxIncluded(document.getHeader().isTaxIncluded);
		
		// With module 3 or 8 active in sale mode, the next kitchen order continues from the
		// document's highest, at least 1; for example a document whose highest order is 3
		// continues at 3.
		if (mode == 1 && (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8)))
			lineBuilder.setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
		else
			lineBuilder.setKitchenOrder(0);

		// The card is loaded asynchronously, and the flag lets the card callbacks know this load
		// came from opening a document.
		if (document.getHeader().loyaltyCardNumber != null && !document.getHeader().loyaltyCardNumber.isEmpty() && !configuration.getPos().isModuleActive(16)) {
			loadingLoyaltyCardAfterLoadDocument = true;
			loadLoyaltyCard(document.getHeader().loyaltyCardNumber);
		}

		// sendDocumentLoaded also clears the applied loyalty discount before the listener sees the
		// document.
		sendDocumentLoaded(document);
		sendPriceListChanged(document.getHeader().priceListId);
	}

	@Override
	public void onInventoryFinalized() {
		if(listener!=null)
			listener.onInventoryFinalized();
	}

	public void reloadDocument() {
		if (getCurrentDocument() != null) {
			isReloadingDocument = true;
			// The API-fixed price list is captured before the asynchronous reload so that
			// onSaleOnHoldLoaded can restore it.
			this.isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
			this.priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;
			UUID docId = getCurrentDocument().getHeader().getDocumentId();
			UUID splitId = getCurrentDocument().getHeader().splitId;
			localProxy.getSaleOnHold(docId, splitId);
		}
	}

	public void reloadDocumentSync() {
		if (getCurrentDocument() != null) {
			// Locals are used here, so unlike reloadDocument this leaves the controller's reload
			// fields untouched.
			boolean isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
			int priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;
			UUID docId = getCurrentDocument().getHeader().getDocumentId();
			UUID splitId = getCurrentDocument().getHeader().splitId;
			try {
				List<Document> documents = localProxy.getSaleOnHoldSync(docId, splitId);
				splitManager.reset(documents, 0);

				Integer overridePriceListId = null;

				if(isPriceListFixedByAPI)
					overridePriceListId = priceListFixedByAPI;

				saleEditor.setDocument(splitManager.getCurrentDocument(), overridePriceListId, true);
			}catch(Exception ex){
				// Failures are reported as an on hold event with state 200 and the exception
				// message.
				sendDocumentOnHoldEvent(new SaleOnHoldState(200), ex.getMessage());
			}
		}
	}

	/**
	 * Marks a reload so that onSaleOnHoldLoaded handles the price list as for reloadDocument,
	 * although no price list state is captured here.
	 */
	public void reloadDocument(UUID docId, UUID splitId) {
		this.isReloadingDocument = true;
		localProxy.getSaleOnHold(docId, splitId);
	}

	public void copyDocument() {
		saleEditor.copyDocument(true);
	}

	/**
	 * Restore the copy made by copyDocument: the split list gets the restored document, its
	 * payments are cleared, and it is deleted and saved again as new.
	 */
	public void restoreDocument() {
		if (saleEditor.restoreDocument()) {
			splitManager.exchangeDocument(getCurrentDocument());
			getCurrentDocument().getPaymentMeans().clear();
			saleEditor.delete();
			
			// The document is flagged new only for this save, so the save rewrites it from
			// scratch, and flagged not new again afterwards.
			getCurrentDocument().setNew(true);
			saleEditor.save();
			getCurrentDocument().setNew(false);
		}
	}

	public void loadCustomer(int customerId) {
		customerLoader.loadCustomer(customerId);
	}

	public void loadCustomer(int customerId, String docUuidStr) {
		customerLoader.loadCustomer(customerId, docUuidStr);
	}

    @Override
    public void onCustomerLoaded(Customer customer) {
        if (getCurrentDocument() == null)
            return;

        // setCustomer runs before the customer gets the price list built below, so only later
        // readers of customer.priceList see it.
        setCustomer(customer);

        // Only the first price list id becomes the customer's price list.
        if (!customer.getPriceListIds().isEmpty()) {
            // Only the first of the customer's price list ids is wrapped into the customer's price
            // list.
            PriceList priceList = new PriceList();
            priceList.priceListId = customer.getPriceListIds().get(0);
            customer.priceList = priceList;
        }

        // A customer billed without taxes marks the header and the line builder; otherwise the
        // customer's tax exemption is applied, or any previous exemption is cleared.
        if (customer.billWithoutTaxes) {
            getCurrentDocument().getHeader().billWithoutTaxes = true;
            lineBuilder.setBillWithoutTaxes(true);
            lineBuilder.setExemptTaxId(customer.exemptTaxId);
        } else if (customer.hasTaxExemption())
            lineBuilder.setTaxExemption(customer.taxExemption);
        else
            lineBuilder.clearTaxExemption();

        // Delivery sales get their delivery amount line, and the stored delivery address when
        // there is one.
        if (isDelivery) {
            getSaleEditor().addDeliveryAmountLine();
            if (deliveryData != null) {
                saleEditor.updateDocumentDeliveryAddress(deliveryData);
            }
        }

        // Customer taxes are applied first, then the linked taxes when the customer asks for them.
        if (!customer.getTaxes().isEmpty())
            applyCustomerTaxes.execute(getCurrentDocument(), customer.getTaxes());

        if (customer.applyLinkedTax)
            applyLinkedTaxes();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, this.getCurrentDocument());
    }

    private boolean canSendToKitchen() {
        if (saleEditor.getDocument() == null || saleEditor.getDocument().getHeader() == null)
            return false;

        // Delivery or pickup documents with a delivery date are audited and kept away from the
        // kitchen.
        if ((serviceTypeManager.isDelivery(saleEditor.getDocument().getHeader().serviceTypeId)
                || serviceTypeManager.isPickup(saleEditor.getDocument().getHeader().serviceTypeId))
                && saleEditor.getDocument().getHeader().getDeliveryDate() != null) {
            globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : " +
                    saleEditor.getDocument().getHeader().getDeliveryDate().toString(), saleEditor.getDocument());
            return false;
        }

        return true;
    }

    /**
     * Envia la orden de venta a cocina
     */
    public void setSaleToKitchen(boolean print) {
        if (canSendToKitchen()) {
            // Copies of the sale and of the managers' pending lists are taken on the calling
            // thread so that the background thread works on a stable snapshot while editing
            // continues.
            final Document tempDocument = new Document(saleEditor.getDocument());
            final List startSaleScreens = new ArrayList<>(kitchenScreenManager.getStartSaleList());
            final List menuMergedScreens = new ArrayList<>(kitchenScreenManager.getMenuMergedLines());
            final List startSalePrint = new ArrayList<>(kitchenPrintManager.getStartSaleList());
            final List menuMergedPrint = new ArrayList<>(kitchenPrintManager.getMenuMergedLines());
            // Printing and screen shipping run on a new thread, so the caller returns before
            // anything is sent.
            new Thread(() -> {
                kitchenPrintManager.buildSaleKitchenLines(startSalePrint, menuMergedPrint, tempDocument.getHeader().getDocumentId(), tempDocument.getHeader().splitId, tempDocument.getHeader().getObservations(), tempDocument.getAuditAlias(), false, configuration.getPosTypeConfiguration().groupSaleLines);
                kitchenPrintManager.generatePrintJobs(print);

                if (kitchenScreenManager.isActive()) {
                    if (kitchenScreenManager.sendSaleToSpooler(startSaleScreens, menuMergedScreens, tempDocument.getHeader().getDocumentId(), tempDocument.getHeader().splitId))
                        globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", tempDocument);
                    // When the document has no alias or its alias is a UUID, the kitchen screens
                    // get an alias set built from the hub locator, service number and pickup code.
                    if (tempDocument.getHeader().getAlias().isEmpty() ||
                            UuidUtils.isValidUUID(tempDocument.getHeader().alias)) {
                        int serviceNumber = tempDocument.getHeader().serviceNumber;
                        // A subtotal with a service number other than 0 overrides the header's
                        // number, and the copy's header is updated to match.
                        if (tempDocument.subTotal != null && tempDocument.subTotal.serviceNumber != 0) {
                            serviceNumber = tempDocument.subTotal.serviceNumber;
                            tempDocument.getHeader().serviceNumber = tempDocument.subTotal.serviceNumber;
                        }
                        kitchenScreenManager.setDocumentAliasIfNotSet(tempDocument.getHeader().numericId, StringUtils.buildAliasSet("", tempDocument.getHeader().getHubSaleLocator(), serviceNumber, tempDocument.getPickupCode()));
                    }
                    kitchenScreenManager.shipToScreens(print);
                }
            }).start();
        }
    }

    public void setSaleToKitchen() {
        setSaleToKitchen(true);
    }

    public void setSaleToKitchenFromTotalCash() {
        if (canSendToKitchen()) {
            // Unlike setSaleToKitchen this runs on the calling thread and builds the kitchen lines
            // from the whole document, with the alias given by the service type manager.
            String docAliasForKitchenPrinting = serviceTypeManager.getDocAliasForKitchenPrinting(saleEditor.getDocument(), configuration.getShopReceiptDesign());
            kitchenPrintManager.buildSaleKitchenLinesFromDocument(saleEditor.getDocument(), docAliasForKitchenPrinting, configuration.getPosTypeConfiguration().groupSaleLines);
            kitchenPrintManager.generatePrintJobs();

            if (kitchenScreenManager.isActive()) {
                if (kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument()))
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());
                String aliasSet = StringUtils.buildAliasSet(docAliasForKitchenPrinting, saleEditor.getDocument().getHeader().getHubSaleLocator(), saleEditor.getDocument().getHeader().serviceNumber, saleEditor.getDocument().getPickupCode());
                kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId, aliasSet);
                kitchenScreenManager.shipToScreens();
            }
        }
    }

    public void deleteAllKitchenPrintDocuments() {
        kitchenPrintManager.deleteAllKitchenDocuments();
    }

    public void deleteAllKitchenScreenDocuments() {
        kitchenScreenManager.deleteAllKitchenDocuments();
    }

    public void deleteKitchenPrintDocument() {
        kitchenPrintManager.deleteKitchenDocument(saleEditor.getDocument().getHeader().getDocumentId());
    }

    public HubProxy getHubProxy() {
        return hubProxy;
    }

    /**
     * The march order model receives a command wired to both kitchen managers.
     */
    public void setMarchOrderCommand(MarchOrderModel marchOrderModel) {
        MarchOrderCommand marchOrderCommand = new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager);
        marchOrderModel.setMarchOrderCommand(marchOrderCommand);
    }

    public int getNextKitchenOrderToMarch() {
        return getCurrentDocument().getHeader().getNextKitchenOrder(getCurrentDocument().getLines());
    }

    /**
     * Each printer whose job entry is true is disabled before the print jobs are generated again.
     */
    public void retryKitchenPrint(Map<Integer, Boolean> printersJobs) {
        for (Map.Entry<Integer, Boolean> job : printersJobs.entrySet()) {
            if (job.getValue())
                kitchenPrintManager.disablePrinter(job.getKey());
        }

        kitchenPrintManager.generatePrintJobs();
    }

    public void retryShipToKitchenScreens() {
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Returns -1 when there is no sale editor; getDaysLeftForResolutionNumber below works the same
     * way.
     */
    public int getDocumentNumbersLeft(int type) {
        if (saleEditor != null)
            return saleEditor.getDocumentNumbersLeft(type);
        else
            return -1;
    }

    public int getDaysLeftForResolutionNumber(int type) {
        if (saleEditor != null)
            return saleEditor.getDaysLeftForResolutionNumber(type);
        else
            return -1;
    }

    public int getDocumentTypeToTotalize() {
        return saleEditor.getDocumentTypeToTotalize();
    }

    /**
     * Each mode asks its own editor; modes without an editor branch, such as sale, use
     * documentEditor and answer false when there is no document.
     */
    public boolean isAnyLineSelected() {
        if (mode == 3 || mode == 11)
            return inventoryEditor.getDocument() != null
                    && inventoryEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 7)
            return transferEditor.getDocument() != null
                    && transferEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 8 || mode == 9)
            return purchaseEditor.getDocument() != null
                    && purchaseEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 4)
            return labelsListEditor.getDocument() != null
                    && labelsListEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 12)
            return labelsListEditor.getDocument() != null
                    && labelsListEditor.getDocument().getLines().isAnyLineSelected();
        else {
            // documentEditor is null after setDocumentMode for modes 3, 4 and 11, so other modes
            // reach here with an editor.
            if (documentEditor != null && documentEditor.getDocument() != null)
                return documentEditor.getDocument().getLines().isAnyLineSelected();
            else
                return false;
        }
    }

    public DocumentLine getFirstSelectedLine() {
        if (documentEditor != null && documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().getSelectedLine();
        else
            return null;
    }

    /**
     * Scans every line of the active editor's document; needs documentEditor to be set.
     */
    public boolean isAdvancePaymentLineSelected() {
        for (DocumentLine line : documentEditor.getDocument().getLines()) {
            if (line.isSelected && line.advancePaymentId != null)
                return true;
        }
        return false;
    }

    /**
     * Returns 0 when the mode's editor has no document.
     */
    public int getLineSelectionCount() {
        if (mode == 3 || mode == 11)
            return inventoryEditor.getDocument() != null
                    ? inventoryEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 7)
            return transferEditor.getDocument() != null
                    ? transferEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 8 || mode == 9)
            return purchaseEditor.getDocument() != null
                    ? purchaseEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 4 || mode == 12)
            return labelsListEditor.getDocument() != null
                    ? labelsListEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else {
            return documentEditor.getDocument() != null ? documentEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        }
    }

    /**
     * Inventory, stock adjustment, shrinkage and self consumption never contain menus; other modes
     * ask documentEditor.
     */
    public boolean existsMenuInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsMenuInSelection();
        else
            return false;
    }

    public boolean existsReturnInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsReturnInSelection();
        else
            return false;
    }

    public double getFixedUnits() {
        return productLocator.getFixedUnits();
    }

    public boolean existsProductDepositInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsProductDepositInSelection();
        else
            return false;
    }

    /**
     * An empty selection counts as not all new.
     */
    public boolean allSelectedLinesAreNew() {
        if (documentEditor.getDocument().getLines().getSelectedLines().isEmpty())
            return false;

        for (DocumentLine l : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (!l.isNewLine)
                return false;
        }
        return true;
    }

    /**
     * The inventory test is separate from the chain below, so in modes 3 and 11 that chain also
     * runs; documentEditor is null there after setDocumentMode, so only the inventory editor acts.
     */
    public void selectAllLines() {
        if (mode == 3 || mode == 11)
            inventoryEditor.selectAllLines();

        if (mode == 7)
            transferEditor.selectAllLines();
        else if (mode == 4 && labelsListEditor != null)
            labelsListEditor.selectAllLines();
        else if (documentEditor != null)
            documentEditor.selectAllLines();
    }

    public void selectLinesWithoutProvider() {
        if (mode == 5)
            purchaseEditor.selectLinesWithoutProvider();
    }

    public void unselectAllLines() {
        if (mode == 3 || mode == 11)
            inventoryEditor.unselectAllLines();
        else if (mode == 7)
            transferEditor.unselectAllLines();
        else if (mode == 4 && labelsListEditor != null)
            labelsListEditor.unselectAllLines();
        else if (documentEditor != null)
            documentEditor.unselectAllLines();
    }

    /**
     * Delete the selected lines in the active editor; for sale-like documents the deletion is
     * audited first and, when the document is left empty, it may be sent to the kitchen and
     * removed.
     */
    public void deleteSelectedLines(int actionAfterOrderTicket) {
        if (mode == 3 || mode == 11)
            inventoryEditor.deleteSelectedLines();
        else if (mode == 7)
            transferEditor.deleteSelectedLines();
        else if (mode == 4)
            labelsListEditor.deleteSelectedLines();
        else if (documentEditor != null) {
            // The audit label follows the mode: 8 and 9 have their own, every other mode is
            // audited as a sale.
            String action;
            if (mode == 8)
                action = "SHRINKAGE";
            else if (mode == 9)
                action = "SELF CONSUMPTION";
            else
                action = "SALE";
            // Both audits run before any line is removed, while the selection still exists.
            globalAuditManager.audit(action + " - LINES DELETED", getInfoOfSelectedLines(), getCurrentDocument());
            actionAuditManager.auditDeletedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), getAuditDeleteLines());
            // When consumption lines are selected the consumption is cancelled on a background
            // thread, and the lines are deleted only if the cancellation succeeds.
            if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {
                // the consumption has to be cancelled before the lines are deleted
                new Thread(() -> {
                    boolean ok = consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getHeader().getDocumentId(), documentEditor.getDocument().getLines().getSelectedLines());
                    if (ok) {
                        documentEditor.deleteSelectedLines();
                        removeIfEmptyDocument(actionAfterOrderTicket);
                    }
                }).start();
            } else {
                documentEditor.deleteSelectedLines();
                removeIfEmptyDocument(actionAfterOrderTicket);
            }
        }
    }

    /**
     * Lines to audit for a deletion, without duplicates by line id: each selected line, plus, for
     * returned lines whose return sale is this document, the returned line and its deposit line.
     */
    private List<DocumentLine> getAuditDeleteLines() {
        HashMap<String, DocumentLine> linesHashMap = new HashMap<>();
        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (line.lineId != null && !linesHashMap.containsKey(line.lineId.toString()))
                linesHashMap.put(line.lineId.toString(), line);
            // A return line points at its original through returnLineNumber when that original is
            // in the same document.
            if (line.isReturned() && line.returnSaleId != null && line.returnSaleId.equals(line.getDocumentId())) {
                DocumentLine parentLine = documentEditor.getDocument().getLines().getLineByNumber(line.returnLineNumber);
                if(parentLine != null && !linesHashMap.containsKey(parentLine.lineId.toString()))
                    linesHashMap.put(parentLine.lineId.toString(), parentLine);
                DocumentLine depositLine = documentEditor.getDocument().getLines().getProductDepositLine(parentLine);
                if (depositLine != null && !linesHashMap.containsKey(depositLine.lineId.toString()))
                    linesHashMap.put(depositLine.lineId.toString(), depositLine);
            }
        }
        return new ArrayList<>(linesHashMap.values());
    }

    /**
     * Only an empty document that is not on the room screen is handled, and only when it has an
     * alias or is this seller's single sale.
     */
    private void removeIfEmptyDocument(int actionAfterOrderTicket){
        if (documentEditor.getDocument() != null && documentEditor.getDocument().isEmpty() && !configuration.getPosTypeConfiguration().useRoomScreenAsMain()){
            // It is sent to the kitchen first, unless reopening, so the screens learn about the
            // removed lines.
            if (!documentEditor.getDocument().getHeader().getAlias().isEmpty() || documentIsSingleSaleBySeller()) {
                if (!isReopeningMode)
                    setSaleToKitchen();
                // If order tickets must print first, the removal waits; otherwise the empty
                // document is removed from the hub.
                if (!finalizeOrderTicket(actionAfterOrderTicket, false))
                    removeEmptyDocument();
            }
        }
    }

    public void removeEmptyDocument() {
        removeEmptyDocument(false);
    }

    public void removeEmptyDocument(boolean forcedLock) {
        List<Document> documents = new ArrayList<Document>();
        documents.add(documentEditor.getDocument());
        // The reason is set before the hub call, so onSaleOnHoldRemoved ends with
        // onDocumentFinished.
        this.deleteReason = DeleteReason.EMPTY_DOCUMENT;
        hubProxy.removeSaleOnHold(documents, forcedLock);
    }

    public List<DocumentLine> getSelectedLines() {
        return documentEditor.getDocument().getLines().getSelectedLines();
    }

    /**
     * Build the audit text for the selected lines, "  -  " between lines. For example 2 units of
     * Burger with modifier Cheese gives "x 2.0 Burger > Modif:  | Cheese"; a single unit drops the
     * "x 2.0 " prefix.
     */
    public String getInfoOfSelectedLines(){

        if (documentEditor == null)
            return "";

        Document document = documentEditor.getDocument();

        if (document == null)
            return "";

        StringBuilder info = new StringBuilder();
        boolean firstLine = true;

        //audit selected lines
        for(DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {

            // The separator goes before every line except the first.
            if (!firstLine)
                info.append("  -  ");

            firstLine = false;

            StringBuilder modifiersStr = new StringBuilder();

            if (!line.getModifiers().isEmpty()) {

                modifiersStr.append(" > Modif: ");

                for (DocumentLine modifier: line.getModifiers())
                    if (modifier.getUnits() != 1)
                        modifiersStr.append(" | ").append(modifier.getUnits()).append("x ").append(modifier.getDescription());
                    else
                        modifiersStr.append(" | ").append(modifier.getDescription());
            }

            // Units are written as doubles, so two units print as 2.0.
            if (line.getUnits() != 1)
                info.append("x ").append(line.getUnits()).append(" ").append(line.getProductName()).append(modifiersStr);
            else
                info.append(line.getProductName()).append(modifiersStr);
        }

        return info.toString();
    }

    /**
     * Audits the selection, then returns the lines; does nothing without a documentEditor.
     */
    public void returnSelectedLines(ReturnReason reason) {

        if (documentEditor == null)
            return;

        String resume = getInfoOfSelectedLines();

        globalAuditManager.audit("SALE - LINES RETURNED", resume, getCurrentDocument());
        actionAuditManager.auditReturnedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), documentEditor.getDocument().getLines().getSelectedLines());

        // With consumption lines selected, the consumption is cancelled on a background thread and
        // the return happens only if that worked.
        if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

            new Thread(() -> {

                boolean consumptionCancelled = consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getHeader().getDocumentId(), documentEditor.getDocument().getLines().getSelectedLines());

                if (consumptionCancelled)
                    documentEditor.returnSelectedLines(reason);

            }).start();

        } else {
            documentEditor.returnSelectedLines(reason);
        }
    }

    public boolean isNewUnitsValid(double units, DocumentLine currentLine) {

        //units entered are multiplied by the line's secondary units

        if (currentLine != null && currentLine.getUnits2() > 1)
            units = units * currentLine.getUnits2();

        // A maxLinesCount of 0 turns this limit off.
        boolean maxAllowedLinesExceeded = units > configuration.getPosTypeConfiguration().maxLinesCount && configuration.getPosTypeConfiguration().maxLinesCount > 0; //if max lines configured

        // Checks run in this order: zero or positive values below 0.001, more than 100000 in
        // absolute value, the line limit, permission 44, permission 262 for negative units and
        // permission 136 for fractional units. For example 2.5 units without permission 136 is
        // refused.
        if (units == 0 || (units > 0 && units < 0.001))
            sendException(new Exception(MsgCloud.getMessage("CantSetZeroUnits")));
        else if (Math.abs(units) > 100000)
            sendException(new Exception(MsgCloud.getMessage("UnitsExceeded")));
        else if (maxAllowedLinesExceeded)
            sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
        else if (!user.hasPermission(44))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else if (units < 0 && !user.hasPermission(262))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else if (units != (int) units & !user.hasPermission(136))
            sendException(new Exception(MsgCloud.getMessage("CantSetDecimalUnits")));
        else
            return true;

        // Any refusal also clears the selection.
        unselectAllLines();

        return false;
    }

    /**
     * Sets units on a known line and recalculates it and the document, saves, and sends both
     * change events; no permission or stock check is made here.
     */
    public void setLineUnits(DocumentLine line, double units){

        line.setUnits(units);

        saleEditor.recalculateLine(line);
        saleEditor.recalculate();
        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, line);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
    }

    /**
     * Synchronized so that concurrent callers register stock differences one at a time.
     */
    public synchronized List<IProduct> registerStockChange(){
        return stockChecker.registerStockDifferences(getCurrentDocument());
    }

    public void setKitchenOrderToSelectedLines(int order) {

        // Orders above 9 become 9; lower values are left as given.
        order = Math.min(9, order);

        if (isAnyLineSelected()) {

            List<DocumentLine> selectedLines = getSelectedLines();

            documentEditor.setKitchenOrderToSelectedLines(order);

            // The selection is captured before the thread starts and the final copy of the order
            // is passed to the kitchen screens on that thread.
            int finalOrder = order;
            new Thread(() -> kitchenScreenManager.changeLineOrder(selectedLines, finalOrder)).start();
        }
    }

    public boolean isNewPriceValid(double price, boolean maxPriceLimited) {

        // Portugal and Angola refuse negative prices; everywhere prices reaching 1000000000 in
        // absolute value are refused, and a limited price needs permission 45.
        if ((configuration.isPortugal() || configuration.isAngola()) && price < 0)
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
        else if (Math.abs(price) >= 1000000000)
            sendException(new Exception(MsgCloud.getMessage("PriceExceeded")));
        else if (maxPriceLimited && !user.hasPermission(45))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else
            return true;

        unselectAllLines();

        return false;
    }

    public boolean isNewPriceValid(double newPrice) {

        return isNewPriceValid(newPrice, true);
    }

    /**
     * After the general price checks the free price must lie within the product's min and max
     * prices, and the message shows the limit as a currency amount; for example maxPrice 10 and a
     * new price 12 is refused.
     */
    public boolean isNewFreePriceValid(Product product, double newPrice, boolean maxPriceLimited){

        if (isNewPriceValid(newPrice, maxPriceLimited)) {

            Currency currency = configuration.getDefaultCurrency();

            if (newPrice > product.maxPrice) {
                String price = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency);
                sendException(new Exception(MsgCloud.getMessage("MaxPriceExceed") + "  " + price));
            } else if (newPrice < product.minPrice) {
                String price = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency);
                sendException(new Exception(MsgCloud.getMessage("MinPriceRequired") + "  " + price));
            } else
                return true;
        }

        unselectAllLines();

        return false;
    }

    /**
     * Set a price on the selected lines or, with no selection, on the line being built.
     */
    public void setLinePrice(DiscountReason reason, BigDecimal newPrice){

        // Label lists take the price directly, without the negative or table checks.
        if (mode == 4) {
            labelsListEditor.setPriceToSelectedLines(newPrice);
            return;
        }

        // Negative prices are refused in every other mode.
        if (newPrice.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (isAnyLineSelected()){

            // In sale mode the new price must keep the table within its maximum; the audit is
            // written before the reason's limits are checked.
            if ((mode != 1) || lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), newPrice)) {

                String info = "(" + df.format(newPrice) + ")  > " + getInfoOfSelectedLines();
                globalAuditManager.audit("SALE - CHANGED PRICE ", info, getCurrentDocument());

                if (isValidValue(reason, newPrice.doubleValue()))
                    documentEditor.setPriceToSelectedLines(reason, newPrice);
            }
        } else if (mode != 1 || lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), lineBuilder.getCurrentLine(), newPrice)) {

            // Without a selection the price goes to the line builder; if the table maximum fails
            // in sale mode the line being built is discarded.
            globalAuditManager.audit("SALE - FIXED PRICE ", "(" + df.format(newPrice) + ")", getCurrentDocument());
            lineBuilder.setPrice(newPrice);
        } else
            lineBuilder.clearCurrentLine();
    }

    public void setDiscountToSelectedLines(double discount){

        String info = discount + "%  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        // The audit above is written even when Portugal or Angola then refuse a discount outside 0
        // to 100.
        if ((configuration.isPortugal() || configuration.isAngola()) && (discount < 0 || discount > 100)){

            String message = discount < 0 ? MsgCloud.getMessage("MinDiscountRequired") + " 0%" : MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
            sendException(new Exception(message));
        } else
            documentEditor.setDiscountToSelectedLines(discount);
    }

    /**
     * The audit shows no percent sign for amount discounts; the reason's limits are checked
     * through isValidValue before applying.
     */
    public void setLineDiscountToSelectedLines(DiscountReason reason, double discount){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Discount : " + discount + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToSelectedLines(reason, discount);
    }

    public void setLineDiscountToLines(List<DocumentLine> lines, DiscountReason reason, double discount){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Discount : " + discount + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToLines(lines, reason, discount);
    }

    /**
     * Applies one discount to every line once the reason's limits accept it.
     */
    public void setLineDiscountToAllLines(DiscountReason reason, double discount, boolean byPercentage){

        String info = "Discount : " + discount + "%  > Apply to all lines";
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToAllLines(reason, discount, byPercentage);
    }

    /**
     * The price is converted to an equivalent discount per selected line and checked against the
     * reason there.
     */
    public void setLinePriceToSelectedLines(DiscountReason reason, double price){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Price : " + price + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE PRICE ", info, getCurrentDocument());

        if (isValidValueInSelectedLines(reason, price))
            documentEditor.setLinePriceToSelectedLines(reason, price);
    }

    /**
     * A null reason always passes. An alterable reason limits the value to its min and max, with
     * the currency initials or % in the message; for example max 20 with value 25 gives
     * "MaxDiscountExceed  20 %".
     */
    private boolean isValidValue(DiscountReason reason, double value){

        if (reason != null) {

            if (reason.isAlterable) {
                String currenyTypeSymbol = reason.isDiscountByAmount ? " " + this.documentEditor.getDocument().getHeader().getCurrency().getInitials() : " %";

                if (value > reason.getMaxPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(reason.getMaxPercentage()) + currenyTypeSymbol));
                    return false;
                } else if (value < reason.getMinPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(reason.getMinPercentage()) + currenyTypeSymbol));
                    return false;
                }
            }

            // In Portugal and Angola percentages must lie in 0 to 100 and amounts in 0 to the
            // document's net amount, whatever the reason allows.
            if (configuration.isPortugal() || configuration.isAngola()) {

                if (!reason.isDiscountByAmount && (value < 0 || value > 100)) {
                    String message = value < 0 ? MsgCloud.getMessage("MinDiscountRequired") + " 0%" : MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
                    sendException(new Exception(message));
                    return false;
                } else if (reason.isDiscountByAmount && (value < 0 || value > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
                    String message = value < 0 ? MsgCloud.getMessage("MinDiscountRequired") : MsgCloud.getMessage("MaxDiscountExceed");
                    sendException(new Exception(message));
                    return false;
                }
            }
        }

        return true;
    }

    public boolean setLineUnits(double units){

        // Stock is checked first, except for label lists.
        if (mode != 4 && !existsEnoughStockToChangeUnits(units))
            return false;

        // Portugal and Angola refuse mixing signs: units below 0.001 when another line is
        // positive, or units above 0.001 when another line is at most 0.001.
        if ((configuration.isPortugal() || configuration.isAngola()) && ((units < 0.001 && existsLineWithSign(true) || units > 0.001 && existsLineWithSign(false)))) {
            sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
            return false;
        }
        else if (isAnyLineSelected()){

            // Changing units of selected lines needs permission 44.
            if (!user.hasPermission(44)) {
                sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
                return false;
            }

            if ((mode != 1) || lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), units)) {

                if (mode == 3 || mode == 11)
                    inventoryEditor.setUnitsToSelectedLines(units);
                else if (mode == 7)
                    transferEditor.setUnitsToSelectedLines(units);
                else if (mode == 4 && labelsListEditor != null) {
                    labelsListEditor.setUnitsToSelectedLines(units);
                    return true;
                } else if (documentEditor != null) {

                    // With module 12 and a scale configured, units of weighed products can't be
                    // typed in.
                    if (configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null && documentEditor != null && documentEditor.getDocument() != null) {
                        for (DocumentLine selectedLine : documentEditor.getDocument().getLines().getSelectedLines()) {
                            if (selectedLine.isProductByWeight) {
                                sendException(new Exception(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts")));
                                return false;
                            }
                        }
                    }

                    String info = "x " + units + "  < " + getInfoOfSelectedLines();
                    globalAuditManager.audit("SALE - CHANGED UNITS ", info, getCurrentDocument());
                    documentEditor.setUnitsToSelectedLines(units);
                }
            } else
                return false;
        } else {

            // With no selection the units go to the line builder; if the table maximum fails in
            // sale mode the line is discarded and false returned.
            if (mode != 1 || lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), lineBuilder.getCurrentLine(), units))
                lineBuilder.setUnits(units);
            else {
                lineBuilder.clearCurrentLine();
                return false;
            }
        }

        return true;
    }

    private boolean existsEnoughStockToChangeUnits(double units){

        // Selling without stock, when allowed and the user has permission 140, skips every check.
        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))
            return true;

        List<DocumentLine> selectedLines = getCurrentDocument().getLines().getSelectedLines();

        if (selectedLines.isEmpty()) {
            return existsEnoughStock(lineBuilder.getCurrentLine(), units);
        } else {
            // Each selected line is checked with the units multiplied by the number of selected
            // lines of the same product; two selected lines and units 3 check 6.
            for (DocumentLine line : selectedLines) {
                double linesOfSameProduct = getCurrentDocument().getNumberOfSelectedLinesWithSameProduct(line);
                if (!existsEnoughStock(line, linesOfSameProduct * units)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean existsEnoughStock(DocumentLine line, double units) {

        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        productLocatorResult.productSizeId = line.productSizeId;

        // Stock is read in the line's warehouse, or the header's, or the configured sale
        // warehouse.
        if (line.warehouseId > 0)
            productLocatorResult.warehouseId = line.warehouseId;
        else if (getCurrentDocument().getHeader().wareHouseId > 0)
            productLocatorResult.warehouseId = getCurrentDocument().getHeader().wareHouseId;
        else
            productLocatorResult.warehouseId = configuration.getSaleWarehouseId();

        // The result object starts with only the size and warehouse set; its currentStock is read
        // after mustCheckProductStock has been given it.
        if (productLocator.mustCheckProductStock(productLocatorResult, line.productId, user)){

            if (mode == 1 || mode == 7 || mode == 9 || mode == 8) {

                // Requested units plus the product's units in unselected lines, scaled by the
                // measuring factor, must not exceed the stock; 2 + 3 units with factor 1 against
                // stock 4 fails.
                if ((units + getCurrentDocument().getUnitsOfProductOfNotSelectedLines(line)) * getMeasuringUnitFactor(line.productSizeId) > productLocatorResult.currentStock) {
                    lineBuilder.clearCurrentLine();
                    listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + productLocatorResult.currentStock));

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Caps transfer units at the stock left after the units already in the document; stock 10 with
     * 7 used and 5 requested gives 3.
     */
    private double getMaxUnitsToTransfer(double units){

        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))
            return units;

        DocumentLine line = transferEditor.getCurrentLine();

        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        productLocatorResult.productSizeId = line.productSizeId;

        if (productLocator.mustCheckProductStock(productLocatorResult, line.productId, user)){

            // Units already in the document are counted in the line's warehouse, or the configured
            // sale warehouse.
            double currentUnits = getCurrentDocument().getUnitsOfProduct(productLocatorResult.productSizeId, line.warehouseId > 0? line.warehouseId : configuration.getSaleWarehouseId());

            // If the document already holds more than the stock, the difference returned is
            // negative.
            if (currentUnits + units > productLocatorResult.currentStock) {
                lineBuilder.clearCurrentLine();

                return productLocatorResult.currentStock - currentUnits;
            }
        }

        return units;
    }

    /**
     * Whether an unselected line of that sign exists, ignoring the line being built when nothing
     * is selected.
     */
    public boolean existsLineWithSign(boolean positive){

        boolean isAnyLineSelected = isAnyLineSelected();

        for (DocumentLine line : getCurrentDocument().getLines()) {

            if (!isAnyLineSelected && line.lineId != null && lineBuilder.getCurrentLine().lineId != null && line.lineId.toString().equals(lineBuilder.getCurrentLine().lineId.toString()))
                continue; //skip the line currently being built

            if (line.isSelected)
                continue;

            // A line with units at or below 0.001 counts as non-positive, so a zero line matches
            // false.
            if (positive && line.getUnits() > 0.001 || !positive && line.getUnits() < 0.001) {
                return true;
            }
        }

        return false;
    }

    public boolean doCurrentProductNeedModifiers() {
        return lineBuilder.checkIfCurrentProductNeedModifiers();
    }

    /**
     * Turn a new price into the discount it implies per selected line and check it against the
     * reason.
     */
    private boolean isValidValueInSelectedLines(DiscountReason discountReason, double percentageOrValue) {
        double price;
        for (DocumentLine line: documentEditor.getDocument().getLines().getSelectedLines()) {
            price = line.getPrice().doubleValue();
            double priceDiscounted;
            // A price above the line's price is capped at it; price 10 and new price 3 give a
            // discount of 7.
            if (percentageOrValue > price)
                priceDiscounted = price;
            else
                priceDiscounted = price - percentageOrValue;

            // Percentage reasons get that discount as a percent of the price: the 7 above becomes
            // 70.
            if ((discountReason != null) && (!discountReason.isDiscountByAmount))
                priceDiscounted = priceDiscounted * 100.0 / price;

            if (!isValidValue(discountReason, priceDiscounted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if current document have a valid customer.
     */
    public boolean isValidCustomer() {
        return isValidCustomer(getCurrentDocument().getHeader().getCustomer());
    }

    /**
     * Returns true if given customer is valid for the current document.
     */
    public boolean isValidCustomer(Customer customer) {
        //The customer for sale documents must have a valid tax id.
        //Exceptions to this argument are defined below.
        if (customer==null || customer.customerId<=0) {
            sendException(new Exception(MsgCloud.getMessage("MustSelectACustomer")));
            return false;
        } else {
            //Customer with fiscal id is ok.
            if (!customer.getFiscalId().isEmpty())
                return true;
            //Customer without fiscal id is not ok, except for countries/docs like Switzerland
            if (!(configuration.isSwitzerland() && customer.countryCode == Country.Switzerland.getCountryId())) {
                // Document types 10, 57 and 11 accept a customer without a fiscal id.
                if (getCurrentDocument().getHeader().documentTypeId!=10 &&
                    getCurrentDocument().getHeader().documentTypeId!=57 &&
                    getCurrentDocument().getHeader().documentTypeId!=11) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerWithoutFiscalId")));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Sets customer for document. Applies customer taxes
     * and updates customer on document header.
     * @param customer The customer to apply.
     */
    public void setCustomer(Customer customer) {
        // Only a sale with a document takes a customer; other modes ignore the call.
        if (customer!=null && mode == 1 && saleEditor.getDocument() != null) {
            boolean customerLoadedByInvoiceType=false;

            // When returned lines come from an invoice, a customer that can't receive invoices is
            // refused; an invoicing customer is accepted without removing the previous one.
            if (applyiedReturnDocumentIsInvoice) {
                boolean customerCanIssueInvoices=customer.invoice || customer.electronicInvoice;

                //If the document is an invoice, the customer can not be removed.
                if (getCurrentDocument().hasReturnedLinesFromOtherSale() && !customerCanIssueInvoices) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                    return;
                }

                customerLoadedByInvoiceType=true;
            }

            Customer currentSelectedCustomer = saleEditor.getDocument().getHeader().getCustomer();

            // With no previous customer the last loaded customer id goes back to 0.
            if (currentSelectedCustomer == null)
                setLastCustomerLoadedId(0);

            //If there is a new customer, old customer is removed
            if (currentSelectedCustomer != null && !customerLoadedByInvoiceType && currentSelectedCustomer.customerId != customer.customerId)
                removeCustomer();

            // The customer's default price list wins over its priceList; the editor resolves the
            // id and the document switches to it when found.
            if (customer.getDefaultPriceListId() != 0 || customer.priceList != null) {
                int priceListId = customer.getDefaultPriceListId() != 0 ? customer.getDefaultPriceListId() : customer.priceList.priceListId;
                customer.priceList = saleEditor.getPriceList(priceListId);

                if (customer.priceList != null)
                    changePriceList(customer.priceList);
            }



            // The editor gets the customer before the discount and tax handling below, which reads
            // the document header.
            saleEditor.setCustomer(customer);

            // A customer discount reason is offered to the listener only when the header has none
            // and the reason is not applied to lines.
            if (customer.discountReasonId != 0 && getCurrentDocument().getHeader().discountReasonId == 0) {
                DiscountReason discountReason = getDiscountReason(customer.discountReasonId);
                if (discountReason != null)
                    if (!discountReason.mustBeAppliedToLines)
                        listener.onDiscountReasonLoadedFromCustomer(discountReason);
            }

            // Portugal and Angola require an exemption id for billing without taxes; without one
            // the flag is turned off on this customer object.
            if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes && customer.exemptTaxId == 0) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
                customer.billWithoutTaxes = false;
            }

            // Taxed customers undo the previous customer's untaxed billing and exemption, then
            // apply their own exemption, taxes and linked taxes.
            if (!customer.billWithoutTaxes) {
                if ((currentSelectedCustomer != null) && currentSelectedCustomer.billWithoutTaxes)
                    saleEditor.setBillWithoutTaxes(false);

                lineBuilder.setBillWithoutTaxes(false);
                if ((currentSelectedCustomer != null) && currentSelectedCustomer.hasTaxExemption()) {
                    if (!customer.hasTaxExemption())
                        saleEditor.clearTaxExemption();
                }

                if (customer.hasTaxExemption()) {
                    saleEditor.setTaxExemption(customer.taxExemption);
                    globalAuditManager.audit("SALE - SET TAX EXEMPTION ", DecimalUtils.getBigDecimalAsString(customer.taxExemption) + "%", getCurrentDocument());
                }
                // Called even without an exemption, so the builder takes whatever taxExemption the
                // customer has.
                lineBuilder.setTaxExemption(customer.taxExemption);

                // In France a tax-included document for an invoicing customer is converted to tax
                // not included.
                if (configuration.isFrance()) {
                    boolean isDocumentTaxIncluded = getCurrentDocument().getHeader().isTaxIncluded;
                    if (isDocumentTaxIncluded && customer.invoice) {
                        saleEditor.convertDocumentToTaxNotIncluded();
                        lineBuilder.setTaxIncluded(false);
                        globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", getCurrentDocument());
                    }
                }

                if (!customer.getTaxes().isEmpty()) { //Apply customer taxes
                    globalAuditManager.audit("SALE - APPLY CUSTOMER TAX", "setCustomer", getCurrentDocument());
                    applyCustomerTaxes.execute(getCurrentDocument(), customer.getTaxes());
                }

                if (customer.applyLinkedTax) {
                    globalAuditManager.audit("SALE - APPLY LINKED TAX", "setCustomer", getCurrentDocument());
                    applyLinkedTaxes();
                }

            } else {
                // Untaxed customers switch the editor and the line builder to untaxed billing with
                // the customer's exemption id.
                saleEditor.setBillWithoutTaxes(true);
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(customer.exemptTaxId);
            }
        }
    }

    public void removeCustomer() {
        // Only sales have customers; returned invoice lines keep the customer in place.
        if (mode == 1) {

            if (applyiedReturnDocumentIsInvoice && getCurrentDocument().hasReturnedLinesFromOtherSale()) {//If the document is associated with an invoice, the client can not be removed
                sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                return;
            }

            globalAuditManager.audit("SALE - REMOVE CUSTOMER ", "", getCurrentDocument());

            Customer currentSelectedCustomer = getCurrentDocument().getHeader().getCustomer();

            // The sale goes back to its default price list when the customer's list differs from
            // it.
            if ((currentSelectedCustomer != null) && (currentSelectedCustomer.priceList != null)) {
                int saleDefultPriceListId = saleEditor.getDefaultPriceList();
                if (currentSelectedCustomer.priceList.priceListId != saleDefultPriceListId) {
                    PriceList priceList = new PriceList();
                    priceList.priceListId = saleDefultPriceListId;
                    changePriceList(priceList);
                }
            }
            //Reverts the tax settings and the discount reason of the removed customer
            if (currentSelectedCustomer != null) {
                if (currentSelectedCustomer.billWithoutTaxes)
                    saleEditor.setBillWithoutTaxes(false);
                else if (currentSelectedCustomer.hasTaxExemption())
                    saleEditor.clearTaxExemption();

                if (currentSelectedCustomer.discountReasonId > 0)
                    saleEditor.removeHeaderDiscountReason(currentSelectedCustomer.discountReasonId);
            }

            // The line builder always returns to taxed billing with no exemption or delivery date.
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
            setDeliveryDateInLineBuilder(null);
            saleEditor.setCustomer(null);

            // In France a document converted for an invoice customer is reverted to tax included
            // when the price list includes tax.
            if (configuration.isFrance()) { //revert doc to tax included
                if (saleEditor.getCurrentPriceList().isTaxIncluded && !getCurrentDocument().getHeader().isTaxIncluded) {
                    saleEditor.revertDocumentToTaxIncluded();
                    lineBuilder.setTaxIncluded(true);
                    globalAuditManager.audit("SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
                }
            }

            // Customer taxes are reverted, and linked taxes removed with a full recalculation.
            if (currentSelectedCustomer != null) {

                if (!currentSelectedCustomer.getTaxes().isEmpty()) { //Revert product taxes from customer
                    globalAuditManager.audit("SALE - REVERT CUSTOMER TAX", "Customer removed", getCurrentDocument());
                    saleEditor.revertTaxes();
                }

                if (currentSelectedCustomer.applyLinkedTax) {
                    globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
                    removeLinkedTaxes(true);
                }
            }

            setLastCustomerLoadedId(0);
        }
    }

    public void setInitializingCustomerId(int customerId) {
        saleEditor.setInitializingCustomerId(customerId);
    }

    /**
     * Sets given provider for purchase document.
     * @param provider The provider to set.
     */
    public void setProvider(Provider provider) {
        if (mode == 2 || mode == 10 || mode == 5)
            purchaseEditor.setProvider(provider);
    }

    /**
     * Removes provider from purchase document, setting document provider to null
     */
    public void removeProvider() {
        if (mode == 2 || mode == 10 || mode == 5)
            purchaseEditor.setProvider(null);
    }

    /**
     * Assign provider to selected line.
     * @param provider The provider to assign.
     */
    public void assignProviderToSelectedLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToSelectedLines(provider);
            unselectAllLines();
        }
    }

    /**
     * Assign provider to all lines.
     * @param provider The provider to assign.
     */
    public void assignProviderToAllLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToAllLines(provider);
        }
    }

    /**
     * Sets given warehouse as destination for transfer document.
     * @param warehouse The destination warehouse.
     */
    public void setDestinationWarehouse(Warehouse warehouse) {
        transferEditor.setDestinationWarehouse(warehouse);
    }

    /**
     * Sets given warehouse as transfer warehouse for transfer document.
     * @param warehouse The warehouse.
     */
    public void setTransferWarehouse(Warehouse warehouse) {
        transferEditor.setTransferWarehouse(warehouse);
    }

    /**
     * Sets the origin warehouse of the document to be the one given.
     * @param warehouse The origin warehouse.
     */
    public void setOriginWarehouse(Warehouse warehouse) {
        // Any other mode, sale included, passes the warehouse to the purchase editor.
        if (warehouse != null) {
            // 3: inventory, 11: stock adjustment, 7: transfer
            if (mode == 3 || mode == 11) {
                if (getCurrentDocument().getLines().isEmpty()) {
                    inventoryEditor.setWarehouse(warehouse);
                } else {
                    String message = (mode == 11)
                            ? "CantChangeWarehouseNotEmptyStockAdjustment"
                            : "CantChangeWarehouseNotEmptyInventory";
                    sendException(new Exception(MsgCloud.getMessage(message)));
                }
            } else if (mode == 7) {
                transferEditor.setOriginWarehouse(warehouse);
            } else {
                purchaseEditor.setOriginWarehouse(warehouse);
            }
        }
    }

    /**
     * Removes destination warehouse on a transfer document.
     */
    public void removeDestinationWarehouse() {
        transferEditor.setDestinationWarehouse(null);
    }

    /**
     * Removes transfer warehouse on a transfer document.
     */
    public void removeTransferWarehouse() {
        transferEditor.setTransferWarehouse(null);
    }

    /**
     * Sets cover number to a document. Updates cover number on kitchen.
     * @param coverNumber The number of covers.
     */
    public void setCoverNumber(int coverNumber) {
        if (mode == 1) {
            saleEditor.setCoverNumber(coverNumber);
            // Kitchen screens are told about the new cover count by document id.
            kitchenScreenManager.setCoverNumber(saleEditor.getDocument().getHeader().getDocumentId().toString(), coverNumber);
            saleEditor.save();

            if (listener != null)
                listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, saleEditor.getDocument());
        }
    }

    /**
     * Sets new minimum amount.
     * Saves sale editor.
     * @param newMinAmount The new minimum amount to set.
     */
    public void setNewMinAmount(BigDecimal newMinAmount) {
        if (mode == 1) {
            saleEditor.setNewMinAmount(newMinAmount);
            saleEditor.save();
        }
    }

    /**
     * Subtotalize or desubtotalize. Saves max sub total date time.
     * @param isSubTotal True to subtotalize, false to desubtotalize.
     */
    public void setSubTotal(boolean isSubTotal) {
        // saveMaxSubTotalDateTime only acts for Portugal and Angola.
        if (mode == 1) {
            saleEditor.setSubTotal(isSubTotal);
            saveMaxSubTotalDateTime();
        }
    }

    /**
     * Removes subtotal not fiscalized from document.
     */
    public void removeSubtotalNotFiscalized() {
        saleEditor.removeSubtotalNotFiscalized();
    }

    /**
     * Generates a serie number on subtotal.
     */
    public void generateSerieNumberOnSubTotal() { saleEditor.generateSerieNumberOnSubTotal(); }

    /**
     * Updates lines with a subtotal id.
     * @param subTotalId The subtotal id.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId) {
        if (mode == 1) {
            saleEditor.updateLinesWithSubTotalId(subTotalId);
        }
    }

    /**
     * Returns true if sale document is subtotalized.
     * @return Boolean true if sale is subtotalized.
     */
    public boolean isSubTotalized() { return saleEditor.getDocument().getHeader().isSubTotalized; }

    /**
     * Returns true if currently selected product uses serial numbers.
     * @return Boolean true if product uses serial numbers.
     */
    public boolean selectedProductUseSerialNumbers() {
        // Each mode reads the selected line from its own editor; mode 12 uses the first line of
        // the document instead of a selection.
        DocumentLine selectedLine = null;

        if (mode == 3 || mode == 11) {
            selectedLine = inventoryEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return inventoryEditor.isProductUsingSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 7) {
            selectedLine = transferEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return transferEditor.isProductUsingSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 8 || mode == 9) {
            selectedLine = purchaseEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return purchaseEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 4) {
            selectedLine = labelsListEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 12) {
            selectedLine = (getCurrentDocument() != null && !getCurrentDocument().getLines().isEmpty()) ? getCurrentDocument().getLines().get(0) : null;
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else {//venta normal
            selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return saleEditor.productUseSerialNumbers(selectedLine.productId);
            }
        }

        // With cloud products the answer comes from the products service on the executor thread,
        // and this thread waits for it; any failure counts as false.
        if (configuration.getPosTypeConfiguration().useCloudProducts && selectedLine != null) {
            final DocumentLine line = selectedLine;
            try {
                return executor.submit(() -> productsService.productUseSerialNumbers(line.productId)).get();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if the selected line product uses batches.
     * @return Boolean true if selected line product uses batches.
     */
    public boolean selectedProductUseBatchNumbers() {
        DocumentLine selectedLine = null;

        if (mode == 3 || mode == 11) {
            selectedLine = inventoryEditor.getDocument().getLines().getSelectedLine();
            // Local data answers from the line's own flag here, while mode 12 and sales ask their
            // editors.
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 7) {
            selectedLine = transferEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 8 || mode == 9) {
            selectedLine = purchaseEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 4) {
            selectedLine = labelsListEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 12) {
            selectedLine = (getCurrentDocument() != null && !getCurrentDocument().getLines().isEmpty()) ? getCurrentDocument().getLines().get(0) : null;
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseBatches(selectedLine.productId);
            }
        } else {
            selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return saleEditor.productUseBatches(selectedLine.productId);
            }
        }

        if (configuration.getPosTypeConfiguration().useCloudProducts && selectedLine != null) {
            final DocumentLine line = selectedLine;
            try {
                return executor.submit(() -> productsService.productUseBatches(line.productId)).get();
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns true if given product uses serial numbers.
     * @param productId The id of the product to check.
     * @return True if product uses serial numbers.
     */
    public boolean productUseSerialNumbers(int productId) {
        return this.saleEditor.productUseSerialNumbers(productId);
    }

    /**
     * Returns true if current document product must ask batch numbers.
     * @param productId The product id to check.
     * @return True if product must ask batch numbers.
     */
    public boolean mustAskBatchNumbers(int productId) {
        // Label lists never ask for batches; mode 12 and any mode not listed use the sale editor's
        // rule.
        switch (mode) {
            case 3:
            case 11:
                return inventoryEditor.mustAskBatchNumbers(productId);
            case 7:
                return transferEditor.mustAskBatchNumbers(productId);
            case 8:
            case 9:
                return purchaseEditor.mustAskBatchNumbers(productId);
            case 4:
                return false;
            default:
                return saleEditor.mustAskBatchNumbers(productId);
        }
    }

    /**
     * Loads a product for given product id. Gets product info from product loader.
     * @param productId The id of the product to load.
     * @return Product loaded.
     */
    public Product getProduct(int productId) {
        return productLoader.getProduct(productId);
    }

	/**
	 * The mode parameter hides the field of the same name, so callers pick which product sizes to
	 * load.
	 */
	public List<ProductSize> getProductSizes(int productId, int mode) {

		List<ProductSize> productSizes = null;
		
		switch(mode){
		case 1:
			productSizes = productLoader.getSaleProductSizes(productId);
			if (productSizes!=null){
				// Sale sizes raise fixedUnits from 0 to 1 and load prices from the next line's
				// price list or the current one.
				if (fixedUnits==0)
					fixedUnits=1;

				try {
					int priceListId = (getCurrentDocument().getHeader().nextLinePriceList != null) ?
							getCurrentDocument().getHeader().nextLinePriceList.priceListId : getCurrentPriceListId();
					productLocator.setPriceListId(priceListId);
					productLocator.loadPricesProductSizes(productSizes, productId);
				} catch (ConnectionException e) {
					sendException(e);
				}

				//Filtramos los productos sin precio (si se filtran por tarifa) y los no visibles
				for (int i=productSizes.size()-1; i>=0; i--) {
					// The loop runs backwards so removing an entry does not shift the ones still
					// to visit.
					ProductSize size = productSizes.get(i);
					// Sizes without a price are dropped only when dishes are filtered by price
					// list; hidden sizes are always dropped.
					if ((configuration.getPosTypeConfiguration().filterDishesByPriceList && size.price==null) || size.isNotVisible){
						productSizes.remove(i);
					}
				}			
			}
			break;

		case 2:
		case 5:
		case 10:
		case 11:
			productSizes = productLoader.getPurchaseProductSizes(productId);
			break;

		// Modes 6 and 9 load every size and drop only the hidden ones.
		case 6:
		case 9:
			productSizes = productLoader.getProductSizes(productId);
			if (productSizes!=null)
				for (int i = productSizes.size() - 1; i >= 0; i--) {
					ProductSize size = productSizes.get(i);
					if (size.isNotVisible)
						productSizes.remove(i);
				}
			break;
		default:
			productSizes = productLoader.getProductSizes(productId);			
		}

		return productSizes;
	}

	public boolean allSelectedLinesMustBeBilledByTime(){
		// True only for a non-empty selection in which every line is billed by time and not yet
		// finalized; setDocumentMode never stores 6, so in practice this is sale mode.
		if ((mode==1 || mode==6) && saleEditor.getDocument().getLines().getSelectedLines().size() > 0){
			boolean allIsBilledByTime = true;		
			for (DocumentLine line: saleEditor.getDocument().getLines().getSelectedLines()){
				if (line.timeBillingType == 0 || line.finalizationTime != null){
					allIsBilledByTime = false;
					break;
				}
			}

			return allIsBilledByTime;
		}else
			return false;
	}

	/**
	 * True as soon as one selected line is billed by time, finalized or not.
	 */
	public boolean existsSelectedLinesAreBilledByTime(){
		if (mode==1 || mode==6){
			for (DocumentLine line: saleEditor.getDocument().getLines().getSelectedLines()){
				if (line.timeBillingType != 0)
					return true;
			}
		}

		return false;		
	}

	public boolean existsPendingSelectedLinesAreBilledByTime(){
		List<DocumentLine> lines = saleEditor.getDocument().getLines().getSelectedLines();					
		return existsPendingLinesAreBilledByTime(lines);				
	}

	public boolean existsPendingLinesAreBilledByTime(){

		List<DocumentLine> lines = saleEditor.getDocument().getLines();		
		return existsPendingLinesAreBilledByTime(lines);				
	}

	/**
	 * Pending means billed by time with no finalization time.
	 */
	private boolean existsPendingLinesAreBilledByTime(List<DocumentLine> lines){
		if (mode==1 || mode==6){
			for (DocumentLine line: lines){
				if (line.timeBillingType != 0 && line.finalizationTime == null)
					return true;
			}
		}

		return false;		
	}

	public void updateDocumentWithFiscalPrinterData() {
		saleEditor.updateDocumentWithFiscalPrinterData();
	}

	public void updateObservations(String newObservations){
		if (saleEditor!=null)
			saleEditor.updateObservations(newObservations);
	}

	public void saveDocumentComments(List<Comment> comments) {
		String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
		daoSale.saveDocumentComments(documentId, comments);
	}

	public boolean existsOfferCoupon(String couponCode){
		return daoPrices.existOfferCoupon(couponCode);
	}

	public void setOfferCoupon(String couponCode){
		saleEditor.setOfferCoupon(couponCode);
	}

	public void checkConsumption(String consumptionId, boolean mustContinueSearching){

		// The listener is set again on each check; when consumptions are not used the caller is
		// asked to keep searching only if it requested that.
		consumptionApplier.setListener(this);
		if (consumptionApplier.isUsingConsumptions())
			consumptionApplier.checkConsumptionInfo(getCurrentDocument(), consumptionId);
		else{
			if (mustContinueSearching)
				listener.onMustContinueSearching(consumptionId);
		}
	}

	public void handleScaleQr(String qrTicket){

		if (qrTicket == null)
			return;
		// The QR text is normalized through StringUtils.replaceSpecialChars before it is audited
		// and parsed.
		String checkedQr = StringUtils.replaceSpecialChars("https>&&", qrTicket);
		globalAuditManager.audit("SALE - LOCATE PRODUCT BY QR", "QR: " + checkedQr);
		// Parsing and product lookup run on a new thread; the result goes to onScaleQrRead with
		// true, or false and the message.
		new Thread(() -> {
			try {
				HashMap<Integer, String> qrDataFields = DocumentCodesParser.getQrValuesFromScaleQr(configuration, checkedQr, globalAuditManager);
				// With calculation parameters missing only the product in field 1 is located;
				// otherwise that code is located by barcode and the lines are built from the QR
				// values.
				if (DocumentCodesParser.areCalculationParametersMissing(qrDataFields))
					locateProductByReference(qrDataFields.get(1));
				else {
					setHioScaleQRLinesIntoCurrentDocument(DocumentCodesParser.getLineFromScaleQR(locateByBarCode(qrDataFields.get(1)),
							qrDataFields, globalAuditManager));
				}
				listener.onScaleQrRead(true, "");
			} catch (Exception ex) {
				globalAuditManager.audit(" QR - EXCEPTION", ex.getMessage());
				listener.onScaleQrRead(false, MsgCloud.getMessage("QRReadingError") + " :  " + ex.getMessage());
			}
		}).start();
	}

	@Override
	public void onConsumptionInfo(ConsumptionInfo consumptionInfo) {
		
		//check if there is a consumption for this consumption card 
		currentConsumptionInfo = null;
		
		// A consumption that exists is kept even when rejected; checks run in order: expired,
		// entry ticket, no uses left, no products, then multiple uses to ask about, and finally
		// one use is applied.
		if (consumptionInfo.exists){
			currentConsumptionInfo = consumptionInfo;
			if (consumptionInfo.isExpired)
				listener.onException(new Exception(MsgCloud.getMessage("ConsumptionHasExpired")));
			else if (consumptionInfo.isEntryTicket)
				listener.onException(new Exception(MsgCloud.getMessage("InvalidConsumption")));				
			else if (consumptionInfo.uses == 0)
				listener.onException(new Exception(MsgCloud.getMessage("ConsumptionAlreadyUsed")));
			else if (consumptionInfo.availableProducts == 0)
				listener.onException(new Exception(MsgCloud.getMessage("NotFoundAnyProductToApplyConsumption")));
			else if (consumptionInfo.mustApplyMaxUses && consumptionInfo.uses > 1)
				//in this case is necessary to ask the nº of uses to apply
				listener.onConsumptionQuery(consumptionInfo);
			else{			
				//apply the consumption once
				consumptionApplier.applyConsumption(getCurrentDocument(), consumptionInfo.consumptionId, 1);
			}
		}else
			listener.onMustContinueSearching(consumptionInfo.consumptionId);
	}

	//appliesConsumption for the consumption card located at onConsumptionInfo, applying the minimun number between the available uses and the desired uses
	public void applyCurrentConsumption(int desiredUses){
		// Applies the lower of available and desired uses; 3 available and 5 desired apply 3.
		// Needs onConsumptionInfo to have found a consumption first.
		int usesToApply = (currentConsumptionInfo.getAvailableUses() < desiredUses)?
				currentConsumptionInfo.getAvailableUses() : desiredUses;
		
		//applies the minimun number of desired and available uses
		consumptionApplier.setListener(this);
		consumptionApplier.applyConsumption(getCurrentDocument(), currentConsumptionInfo.consumptionId, usesToApply);
	}

	/**
	 * Saves the sale, then tells the listener the uses applied and that the whole document
	 * changed.
	 */
	@Override
	public void onConsumptionApplied(Document doc, int consumptionId, int uses) {
		saleEditor.save();
		if (listener != null){
			listener.onConsumptionApplied(consumptionId, uses);
			listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, doc);
		}
	}

	@Override
	public void OnMustContinueSearching(String consumptionId) {
		if (listener != null)
			listener.onMustContinueSearching(consumptionId);
	}

	//applies the linked taxes to the document lines
	public void applyLinkedTaxes(){
		
		// Linked taxes are removed first without recalculating, so adding them again can't
		// duplicate them.
		try{
			
			//removeLinkedTaxes as if it where recalculated, then totalize and then everything is re-added
			removeLinkedTaxes(false);
			
			HashMap<String, List<Tax>> lineTaxes = new HashMap<>(); 
			
			for (DocumentLine line : getCurrentDocument().getLines()){			
				
				//check if there is some linked tax available, if not, nothing to do here
				int taxPosition = line.getTaxes().getTaxesCount()+1;
				// Linked taxes found for this line, numbered after the existing taxes: a line with
				// one tax gives its linked tax position 2.
				List<Tax> preLinkedTaxes = new ArrayList<Tax>();
				
				for (DocumentLineTax dlTax : line.getTaxes()){
					
					// A line tax is skipped when its id matches a tax already collected in
					// preLinkedTaxes.
					boolean isAlreadyConsultedInPreLinkedTaxes = false;
					//1.- before attach a tax, check if is not already consulted (for example if there are several countings, the tax is the same)
					for (Tax tax : preLinkedTaxes){
						
						if (tax.taxId == dlTax.taxId){
							isAlreadyConsultedInPreLinkedTaxes = true;
							break;
						}
					}
					
					//2.- if it is not already consulted, check if this product has linked taxes, if so, consult them and add them as pre linked taxes
					if (!isAlreadyConsultedInPreLinkedTaxes){
						
						// Each tax is read from the database; a positive linkedTaxId brings in
						// that linked tax at the next position.
						Tax taxFound = daoTax.getTaxById(dlTax.taxId);  
						if (taxFound.linkedTaxId > 0){

							Tax linkedTax = daoTax.getTaxById(taxFound.linkedTaxId);
							linkedTax.position = taxPosition;
							taxPosition++;
							preLinkedTaxes.add(linkedTax);
						}
					}
				}
				
				//add linked taxes list to the lineTaxes to add them later
				if (!preLinkedTaxes.isEmpty())
					lineTaxes.put(line.lineId.toString(), preLinkedTaxes);
			}
			
			//add pre linked taxes to document
			for (DocumentLine line : getCurrentDocument().getLines()){
				
				// Lines are keyed by lineId text, so every line needs a lineId here.
				List<Tax> preLinkedTaxes = lineTaxes.get(line.lineId.toString());
				
				//add them to the document and totalize
				if ((preLinkedTaxes != null) && !preLinkedTaxes.isEmpty()){
					// The line's taxes get the document and line number before the line is
					// recalculated.
					line.getTaxes().addTaxes(preLinkedTaxes);
					line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
					saleEditor.calculateLine(line);
				}
			}
			
			// The document is recalculated and saved once after all lines.
			saleEditor.calculateDocument();
			saleEditor.save();
			
		}catch (Exception ex){
			sendException(ex);
		}
	}

	//recalculate a document removing the linked taxes
	public void removeLinkedTaxes(boolean recalculate){
		
		try{
		
			for (DocumentLine line : getCurrentDocument().getLines()){
				
				// Lines with a single tax can't hold a linked one and are skipped.
				if (line.getTaxes().size() > 1){
					
					//check if there is some linked tax available, if not, nothing to do here
					List<Integer> linkedTaxesList = new ArrayList<>();
					// Collects the linked tax ids of the line's taxes, from the database.
					for (DocumentLineTax tax : line.getTaxes()){
						
						Tax taxFound = daoTax.getTaxById(tax.taxId);
						if ((taxFound.linkedTaxId > 0) && (!linkedTaxesList.contains(tax.taxId)))
							linkedTaxesList.add(taxFound.linkedTaxId);
					}
					
					List<DocumentLineTax> linkedTaxes = new ArrayList<>();
					for (DocumentLineTax tax : line.getTaxes())
						if (linkedTaxesList.contains(tax.taxId))
							linkedTaxes.add(tax);
					
					//move the linked taxes of the line to the deleted ones and recalculate the line
					line.getTaxes().getDeletedLines().addAll(linkedTaxes);
					// Removed taxes are first added to the deleted list so saving can drop them;
					// for example taxes A, linked to L, and L leave only A.
					line.getTaxes().removeAll(linkedTaxes);
					
					saleEditor.calculateLine(line);
				}
			}
			
			// With recalculate false the caller is expected to recalculate the document itself, as
			// applyLinkedTaxes does.
			if (recalculate){
				saleEditor.calculateDocument();
				saleEditor.save();
			}
		
		}catch (Exception ex){
			sendException(ex);
		}
	}

	public void changeCurrentDocumentIndex(UUID guid) {
		splitManager.changeCurrentDocumentIndex(guid);
	}

	public void removeCurrentAndGoToNext(){
		splitManager.removeCurrentAndGoToNext();
		
		// No current split, or only empty splits, ends the document: a table is unlocked and
		// onTableUnlocked finishes it, otherwise it finishes now.
		if ( (splitManager.getCurrentDocumentIndex() < 0) || areAllSplitsEmpty()){
			
			if (saleEditor.getDocument() != null){
				int idRoom = saleEditor.getDocument().getHeader().roomId;
				int idTable = saleEditor.getDocument().getHeader().tableId;

				// The room and table come from the document still in the editor, not from the
				// split list.
				if (idTable > 0)
					unlockTable(idRoom, idTable);
				else
					sendDocumentFinished();
			}else
				sendDocumentFinished();
		}else {
			globalAuditManager.audit("SALE - NEXT SPLIT DOC",
					"Documents left: " + splitManager.getSplitCount(),
					splitManager.getCurrentDocument());
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}

	//returns the number of split documents
	@Override
	public int getSplitDocumentCount() {
		return splitManager.getDocumentCount();
	}

	//return true if all splits are empty (without data)
	public boolean areAllSplitsEmpty(){
		if (splitManager != null && splitManager.getSplitDocuments() != null) {
			//Verifying if saved documents are empty
			List<Document> auxListDocuments = new ArrayList<>(splitManager.getSplitDocuments());
			for (Document splitDocument : auxListDocuments) {
				if (!splitDocument.isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	//return true if all splits are totalized or not
	public boolean areAllSplitDocumentsTotalized(){
		if (splitManager.areAllDocumentsTotalized())
			return true;
		else
			return false;
	}

	//move to the next split
	@Override
	public void nextSplitDocument() {
		if (splitManager.gotoNextDocument()){
			globalAuditManager.audit("SALE - NEXT SPLIT", "Load next document", splitManager.getCurrentDocument());
			// The flag is set before loading the split and is not reset here.
			this.isChangingSplit=true;
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}

	//move to the previous split
	@Override
	public void previousSplitDocument() {
		if (splitManager.gotoPreviousDocument()){
			globalAuditManager.audit("SALE - PREVIOUS SPLIT", "Load previous document", splitManager.getCurrentDocument());
			this.isChangingSplit=true;
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}

	//create a new split document
	public void newSplitDocument() {

		// The new split is created by the sale editor, added to the split list, and gets the
		// service charge.
		if (canSplitCurrentDocument()) {
			this.isChangingSplit = true;
			saleEditor.newSale();
			splitManager.addDocument(saleEditor.getDocument());

			// The charge is applied to the new split now being edited.
			saleEditor.applyServiceCharge();
		} else
			sendException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
	}

	//returns if the current document can be split
	public boolean canSplitCurrentDocument(){
		
		//not allowed when module 3 or 8 is active, unless the document has an alias or a table,
		//a hairdresser or schedule license is used or the pos is in lite mode
		boolean isDocumentColumnedIn1 = (getCurrentDocument().getHeader().alias != null && !getCurrentDocument().getHeader().alias.isEmpty());
					
		// Splitting is refused only when module 3 or 8 is active and none of the listed exceptions
		// apply.
		return !(((configuration.getPos().isModuleActive(3))||(configuration.getPos().isModuleActive(8)))&&
				(!isDocumentColumnedIn1)&&
				(getCurrentDocument().getHeader().tableId <= 0)&&
				(!configuration.isHairDresserLicense())&&
				(!configuration.isHioScheduleLicense())&&
				(!configuration.getLocalConfiguration().isLiteMode));

	}

	public boolean isAvailableStock(int productId) {
		boolean isApplyStockControl = false;

		// Stock control applies to sale, transfer, shrinkage and self consumption unless selling
		// without stock is allowed and the user has permission 140.
		if ((this.mode == 1 || this.mode == 7 || this.mode == 9 || this.mode == 8)
				&& !(configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))) {
			isApplyStockControl = true;
		}

		// Only checked while the cloud server is online; zero available stock still passes,
		// negative fails.
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && isApplyStockControl) {
			double availableStock = productLocator.getAvailableStock(productId, configuration.getSaleWarehouseId());
			if (availableStock < 0) {
				lineBuilder.clearCurrentLine();
				listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" +
						MsgCloud.getMessage("Stock") + " : " + availableStock));

				return false;
			}
		}

		return true;
	}

	/**
	 * Generation runs on a new thread and the listener is told when the barcodes are done.
	 */
	public void generateSelectedDocumentProductsBarcode(final ProductLabelPrintingConfiguration labelConfiguration){
		new Thread(() -> {
            generateDocumentProductsBarcode(labelConfiguration, getCurrentDocument().getLines().getSelectedLines());
            if (listener != null)
                listener.onBarcodesAreGenerated();
        }).start();
	}

	public void generateDocumentProductsBarcodeSync(final ProductLabelPrintingConfiguration labelConfiguration){
		
		//generate barcode for all lines
		generateDocumentProductsBarcode(labelConfiguration, getCurrentDocument().getLines());
	}

	/**
	 * Give EAN-13 barcodes to the lines whose size has none.
	 */
	private void generateDocumentProductsBarcode(ProductLabelPrintingConfiguration labelConfiguration, List<DocumentLine> lines){

		int productId, productSizeId;

		//generate barcode for the given lines
		EAN13ProductBarcodeGenerator generator = new EAN13ProductBarcodeGenerator();

		// Holding this object's monitor lets each line wait until onBarCodeSaved calls notify
		// before the next one; wait releases the monitor meanwhile.
		synchronized (this) {
			for (DocumentLine line: lines){
				productSizeId = line.productSizeId;
				productId = line.productId;

				// Finds the line's size among the product's sizes; only a size without a barcode
				// gets one.
				for (ProductSize productSize: productLocator.getProductWithSizesAndBarcodes(productId).getSizes()){
					if (productSize.productSizeId == productSizeId){
						// The barcode is built from the configured prefix and the size id, stored
						// on the line and saved through the barcode editor.
						if (!productSize.hasBarCode()){
							line.productBarcode = generator.generateProductBarcode(labelConfiguration.getBarcodePrefix(), productSizeId);
							barcodeEditor.addAndSaveBarCode(productId, productSizeId, line.productBarcode);
							//wait until onBarCodeSaved notifies the barcode is saved
							try {
								wait();
							} catch (InterruptedException e) {
							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBarCodeSaved(int productId, int productSizeId, String newBarcode) {
		// Wakes the thread waiting in generateDocumentProductsBarcode.
		synchronized (this) {
			notify();
		}
	}

	public void printHiOfficeLabels(){
		salesService.printHiOfficeLabels(getCurrentDocument());
	}

    public void loadProductsToPrintLabels() {
        Document document = getCurrentDocument();

        if (document != null) {
            // Everything below runs on a new thread, and products come back through
            // onProductLoadedWithSizeId.
            new Thread(() -> {
                // Serial codes are grouped by size from lines that have serial entries; empty
                // codes are skipped.
                productSizeSerialCodes.clear();

                for (DocumentLine line : document.getLines()) {
                    if (!line.getLineSerialNumbers().isEmpty()) {
                        //We have to load the serial codes for this line.

                        if (!productSizeSerialCodes.containsKey(line.productSizeId))
                            productSizeSerialCodes.put(line.productSizeId, new ArrayList<>());

                        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
                            if (!serialNumber.getSerialNumber().isEmpty())
                                productSizeSerialCodes.get(line.productSizeId).add(serialNumber.getSerialNumber());
                        }
                    }
                }

                // Batches are read from the serial entries, one ProductBatch per unit; a batch
                // with 3 units adds three entries.
                productSizeBatches.clear();

                for (DocumentLine line : document.getLines()) {
                    if (!line.getLineSerialNumbers().isEmpty()) {
                        //We have to load the batches for this line.

                        if (!productSizeBatches.containsKey(line.productSizeId))
                            productSizeBatches.put(line.productSizeId, new ArrayList<>());

                        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
                            if (!serialNumber.getBatchNumber().isEmpty()) {
                                for (int i = 0; i < serialNumber.units; i++) {
                                    ProductBatch batch = new ProductBatch();
                                    batch.setName(serialNumber.getBatchNumber());
                                    batch.setExpirationDate(serialNumber.getExpirationDate());
                                    productSizeBatches.get(line.productSizeId).add(batch);
                                }
                            }
                        }
                    }
                }

                // Selected product ids without duplicates, to load their departments and sections.
                IntegerList idList = new IntegerList();

                for (DocumentLine line : document.getLines()) {
                    if (line.isSelected && !idList.getList().contains(line.productId))
                        idList.getList().add(line.productId);
                }

                // Departments and sections go into the product loader's caches, only for products
                // not yet cached.
                List<Product> productList = productSearchCloud.loadProductsDepartmentAndSection(idList).list;

                for (Product product : productList) {
                    if (!productLoader.loadedDepartments.containsKey(product.productId))
                        productLoader.loadedDepartments.put(product.productId, product.getDepartmentText());
                    if (!productLoader.loadedSections.containsKey(product.productId))
                        productLoader.loadedSections.put(product.productId, product.getSectionText());
                }

                // Each selected size is loaded once, with the labels' price list in mode 4 or the
                // default one otherwise.
                List<Integer> productSizeIds = new ArrayList<>();

                for (DocumentLine line : document.getLines()) {
                    if (line.isSelected && !productSizeIds.contains(line.productSizeId)) {
                        productSizeIds.add(line.productSizeId);

                        if (mode == 4)
                            productLoader.loadProductWithSizeId(line.productId, line.productSizeId, labelsListEditor.getPriceListId(), line);
                        else
                            productLoader.loadProductWithSizeId(line.productId, line.productSizeId, configuration.getDefaultPriceList().priceListId, line);
                    }
                }
            }).start();
        }
    }

    public void searchProductByProductIdAndProductSize(int productId, int productSizeId) {
        new Thread(() -> productLocator.locateProductByIdSync(productId, productSizeId, getCurrentPriceListId())).start();
    }

    /**
     * Synchronized so that loads arriving together don't mix; units are summed over the selected
     * lines of that size and truncated, so 1.5 and 2 report 3.
     */
    @Override
    public synchronized void onProductLoadedWithSizeId(Product product, int productSizeId) {
        if (listener != null) {
            double unitsForProductSizeId = 0;

            for (DocumentLine line : getCurrentDocument().getLines().getSelectedLines()) {
                if (line.isSelected && line.productSizeId == productSizeId)
                    unitsForProductSizeId += line.getUnits();
            }

            listener.onProductLoadedWithUnitsAndSizeId(product, (int) unitsForProductSizeId, productSizeId);
        }
    }

    @Override
    public void onProductLoaderException(Exception ex) {
        sendException(ex);
    }

    /**
     * Remembers the scanned code in the line builder and starts the locate; if products can't be
     * added, a pending ecommerce search is cancelled.
     */
    public void locateProductByReference(String scannedCode) {
        if (canAddMoreProducts()) {
            globalAuditManager.audit("SALE - LOCATE PRODUCT", "Ref: " + scannedCode);
            lineBuilder.setReadBarcode(scannedCode);

            productLocator.locateProduct(scannedCode, mode, getCurrentPriceListId());
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    public ProductLocatorResult locateByBarCode(String reference) throws ConnectionException {
        lineBuilder.setReadBarcode(reference);
        ProductLocatorResult locatorResult = productLocator.locateByBarCode(reference, "");
        // Tries the code as a barcode first, then as a reference in the current mode and price
        // list.
        if (!locatorResult.isProductFound)
            locatorResult = productLocator.locateByReference(reference, mode, getCurrentPriceListId());

        return locatorResult;
    }

    public void locateProductByEan128(ProductLocatorResult result) {
        if (canAddMoreProducts()) {
            globalAuditManager.audit("SALE - LOCATE PRODUCT", ": " + result.reference);
            lineBuilder.setReadBarcode(result.ean);

            productLocator.locateProduct(result, mode, getCurrentPriceListId());
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    public void locateProductsByRFIDTag(List<String> tags) {
        if (canAddMoreProducts()) {
            // A second call while a batch is running is ignored.
            if (locatingProductByRFID)
                return;

            locatingProductByRFID = true;

            // Tags are located on a new thread; empty tags and tags already in the document are
            // skipped.
            new Thread(() -> {
                try {
                    for (String tag : tags) {
                        Document document = getCurrentDocument();

                        if (document == null)
                            return;

                        if (tag != null && !tag.isEmpty() && !getCurrentDocument().containsLineWithTag(tag)) {
                            globalAuditManager.audit("SALE - LOCATE PRODUCT", "Tag: " + tag);

                            productLocator.locateProductByRFIDTag(tag);
                        }
                    }
                } finally {
                    // Cleared in finally, so an early return when the document disappears also
                    // frees the next batch.
                    locatingProductByRFID = false;
                }
            }).start();
        } else {
            isSearchingProductToOpenInEcommerce = false;
        }
    }

    public void locateProductByProductId(int productId, int productSizeId) {
        locateProductByProductId(productId, productSizeId, 0);
    }

    public void locateProductByProductId(int productId, int productSizeId, double units) {
        if (canAddMoreProducts()) {
            int priceListId;
            // The next line's price list, when chosen, wins over the document's.
            if(getCurrentDocument().getHeader().nextLinePriceList != null)
                priceListId = getCurrentDocument().getHeader().nextLinePriceList.priceListId;
            else
                priceListId = getCurrentPriceListId();

            productLocator.locateProductByProductId(productId, productSizeId, priceListId, units, -1);
        }
    }

    public void locateProductByProductSizeId(int productId, int productSizeId) {
        if (canAddMoreProducts())
            productLocator.locateProductByProductSizeId(productId, productSizeId);
    }

    public void setNewLineProduct(int productId, int productSizeId) {
        setNewLineProduct(productId, productSizeId, 1);
    }

    public void setNewLineProduct(int productId, int productSizeId, boolean productSync) {
        setNewLineProduct(productId, productSizeId, 1, productSync);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units) {
        setNewLineProduct(productId, productSizeId, units, false);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units, boolean newProductSync) {
        // Inventory multi-selection and explicit requests set the product synchronously.
        if (isMultiSelectionModeForInventory || newProductSync)
            productSetter.setProductSync(lineBuilder, mode, getCurrentDocument(), productId, productSizeId, units, null, "", "", false);
        else
            productSetter.setProduct(lineBuilder, mode, getCurrentDocument(), productId, productSizeId, units, null, "", "", false);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units, double price, String description) {
        setNewLineProduct(productId, productSizeId, units, price, description, null);
    }

    public void setNewLineProduct(int productId, int productSizeId, double units, double price, String description, String condimentsInLine) {
        // Units and price are only applied when positive; the description is always fixed.
        if (units > 0)
            lineBuilder.setUnits(units);

        if (price > 0)
            lineBuilder.setPrice(BigDecimal.valueOf(price));

        lineBuilder.setFixedDescription(description);

        LineBuilder.LineBuilderData data = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId,
                productSizeId, null, BigDecimal.ZERO, null,
                false, "", false, null,
                -1, -1);

        // Comments are added to the last line only when the product was set.
        if (lineBuilder.setProduct(data)) {
            if (getCurrentDocument().getLastLine() != null)
                addCommentSegmented(condimentsInLine, getCurrentDocument().getLastLine());
        }
    }

    @Override
    public void onProductLocateFinished(ProductLocatorResult result) {
        if (result != null) {
            if (result.isProductFound) {
                // A repeated RFID tag, or a repeated serial number for the same size, drops the
                // result without notice.
                boolean tagRepeated = result.tag != null && !result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag);
                boolean serialNumberRepeated = !tagRepeated && result.serialNumber != null && !result.serialNumber.isEmpty() && getCurrentDocument().containsLineWithSerialNumber(result.productSizeId, result.serialNumber);

                if (!tagRepeated && !serialNumberRepeated) {
                    // Cases in order: discontinued product needing confirmation, ecommerce page,
                    // several matches, a found size, then sizes to pick from.
                    if (result.isDiscontinued && !result.addDiscontinuedProduct) {
                        lastProductLocatorResult = result;
                        listener.onDiscontinuedProductFound();
                    } else if (isSearchingProductToOpenInEcommerce) {
                        int productSizeId = result.isProductSizeFound ? result.productSizeId : -1;
                        listener.openEcommerceProductPage(result.productId, productSizeId);
                        isSearchingProductToOpenInEcommerce = false;
                    } else if (result.existMultipleProducts && !result.productsFound.isEmpty()) {
                        if (listener != null)
                            listener.onMultipleProductsFound(result.reference, result.productsFound);
                    } else if (result.isProductSizeFound) {
                        // The tag, serial number or batch is stored on the line builder before the
                        // product is set.
                        if (result.tag != null && !result.tag.isEmpty())
                            lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
                        else if (result.serialNumber != null && !result.serialNumber.isEmpty())
                            lineBuilder.setSerialNumber(getCurrentDocument(), result.serialNumber, result.serialNumberId);
                        else if (result.batch != null && !result.batch.isEmpty())
                            lineBuilder.setBatch(getCurrentDocument(), result.batch, result.expirationDate, result.units.doubleValue());

                        // Units default to 1 when the result has none or zero.
                        double units = 1;
                        if (result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0)
                            units = result.units.doubleValue();

                        productSetter.setProductSync(lineBuilder, mode, getCurrentDocument(), result.productId, result.productSizeId, units, result.price, result.tag, result.reference, result.isWeightBarcodeInput);

                    } else if (!result.sizesFound.isEmpty()) {
                        // Units from the result become fixedUnits for the size chosen next; 0
                        // becomes 1.
                        fixedUnits = result.units.doubleValue() != 0 ? result.units.doubleValue() : 1;

                        if (listener != null)
                            listener.onProductSizedFound(result.productFound, result.sizesFound);
                    }
                }
            } else if (listener != null) {
                String promotionalReference = null;
                // References of 24 or 40 characters are tried as RFID tags, and the decoded EAN is
                // reported if it is not empty.
                if (result.reference != null && (result.reference.length() == 24 || result.reference.length() == 40)) { //The reference may be an RFID tag
                    RFIDDecoder decoder = new RFIDDecoder();
                    promotionalReference = decoder.getEan(result.reference);
                }
                listener.onProductNotFound(promotionalReference == null || promotionalReference.isEmpty() ? result.reference : promotionalReference);
            }
        }
    }

    @Override
    public void onProductInfoFound(ProductInfo productInfo) {
        if (productInfo != null) {
            // An ecommerce search needs both product and size; the search mode is then turned off.
            if (isSearchingProductToOpenInEcommerce && productInfo.product != null && productInfo.productSize != null) {
                listener.openEcommerceProductPage(productInfo.product.productId, productInfo.productSize.productSizeId);
                setSearchingProductToOpenInEcommerce(false);
                return;
            }

            // A product without a size is added with size -1.
            if(productInfo.product != null){
                setNewLineProduct(productInfo.product.productId, productInfo.productSize != null ? productInfo.productSize.productSizeId : -1, productInfo.defaultUnits);
            }
        }
        else{
            if(listener != null){
                listener.onProductNotFound("");
            }
        }
    }

    @Override
    public void onProductInfoListFound(List<ProductInfo> productInfoList) {
        if (productInfoList != null) {
            for (ProductInfo productInfo : productInfoList) {
                // Every size of every product becomes a purchase line with 0 units at its last
                // cost.
                for (ProductSize productSize : productInfo.product.getSizes()) {
                    LineBuilder.LineBuilderData data = LineBuilder.buildLineBuilderData(getCurrentDocument(), productInfo.product.productId,
                            productSize.productSizeId, null, BigDecimal.ZERO, null,
                            false, "", true, null,
                            -1, -1);

                    lineBuilder.setProduct(data);
                    lineBuilder.setUnits2(productInfo.product.units2);
                    addPurchaseLine(0, productSize.cost.getLastCost());
                }
            }
        }

        if (listener != null)
            listener.onProductInfoListFound();
    }

    /**
     * Returns false while another operation (totalizing, setting on hold...) is pending, or when the
     * configured maximum number of units has been reached, in which case an exception is sent.
     */
    private boolean canAddMoreProducts() {
        if (isSubTotalizing || isFastTotalizing || isSettingOnHold || isTotalizing || isTotalizingAfterDocumentApi)
            return false;

        // Copies the card balance into the line builder as a side effect, or zero without a card.
        lineBuilder.advancedPayments = loyaltyCard != null ? loyaltyCard.getBalance() : BigDecimal.ZERO;

        int maxLinesCountConfig = configuration.getPosTypeConfiguration().maxLinesCount;

        // Sums the units of all top-level lines: limit 10 with lines of 4 and 6 gives 10, which is
        // not below 10, so the product is refused.
        if (maxLinesCountConfig > 0 && mode == 1) {
            double maxLinesCount = 0;

            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                maxLinesCount += documentLine.getUnits();
            }

            boolean showMessage = maxLinesCount < maxLinesCountConfig;

            if (!showMessage)
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCountConfig));

            return showMessage;
        }

        return true;
    }

    public void addNewLineWithCombinableProduct(Product product, ProductSize productSize, ModifierProduct combinableProduct) {
        // Same stock rule as isAvailableStock, checked on the combinable's size.
        boolean checkStock = (mode == 1 || mode == 7 || mode == 9 || mode == 8)
                && !(configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140));

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && checkStock) {
            double availableStock = productLocator.getAvailableStock(combinableProduct.productSizeId, configuration.getSaleWarehouseId());

            if (availableStock < 0) {
                lineBuilder.clearCurrentLine();
                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n"
                        + MsgCloud.getMessage("Stock") + " : " + availableStock));
                return;
            }
        }

        DocumentLine line = lineBuilder.getNewLineFromCombinable(getCurrentDocument(), product, productSize, combinableProduct);

        // fixedUnits, when set, replaces the line's units.
        if (fixedUnits != 0)
            line.setUnits(fixedUnits);

        line.isNewLine = true;

        // With sales locked by seller the header's cashier becomes the line's seller.
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null
                && getCurrentDocument().getHeader().cashierId > 0) {
            line.sellerId = getCurrentDocument().getHeader().cashierId;
            try {
                line.sellerName = daoSeller.getSellerName(line.sellerId);
            } catch (ConnectionException e) {
                //The seller name is left unset when it cannot be loaded
            }
        } else {
            line.sellerId = user.getSellerId();
            line.sellerName = user.getSellerName();
        }

        // The line is added with its combinable, then audited and the builder cleared.
        documentEditor.addNewLineWithCombinable(line, combinableProduct);

        String unitsText = "x " + line.getUnits() + " ";
        String priceText = " (" + df.format(line.getPrice()) + ")";
        globalAuditManager.audit("SALE - LINE WITH COMBINABLE PRODUCT ADDED",
                unitsText + " " + line.getProductSizeName() + priceText, getCurrentDocument());

        lineBuilder.clearCurrentLine();
    }

	@Override
	public void onEditingLineChanged(DocumentLine line) {
		sendEditingLineChanged(line);
	}

	@Override
	public void onModifiersSelectionRequired(double units, int productId,
			int productSizeId, BigDecimal serviceTypeId, double quantity) {
		if (listener != null)
			listener.onModifiersSelectionRequired(units, productId,
					productSizeId, serviceTypeId, true, quantity);
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine line) {
		if (listener != null)
			listener.onWeightCaptureRequired(line);
	}

	@Override
	public void onHideScaleIfVisible() {
		if (listener != null)
			listener.onHideScaleIfVisible();
	}

	public InventoryEditor getInventoryEditor() {
		return inventoryEditor;
	}

	/**
	 * Inventory lines are added, honouring multi-selection, and the builder is cleared.
	 */
	@Override
	public void onInventoryLineReady(DocumentLine line) {
		inventoryEditor.addInventoryLine(line, isMultiSelectionModeForInventory);
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onTransferLineReady(DocumentLine line) {
		transferEditor.addTransferLine(line);
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onLineReady(DocumentLine line) {

		String units = "";
		String price = "";

		if (line != null) {
			units = "x " + line.getUnits() + "  ";
		}

		if (line != null) {
			price = " (" + this.df.format(line.getPrice()) + ")";
		}

		// Each mode handles the finished line differently; modes not listed leave the line builder
		// untouched.
		switch (mode) {
			case 1:

				// While totalizing, sale lines are ignored and the builder is not cleared.
				if (!isTotalizing) {
					if (documentEditor != null && getCurrentDocument() != null && line != null) {
						// The first line of a sale stamps the order-taking date.
						if (getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().getTakeOrderDate() == null) {
							getCurrentDocument().getHeader().setTakeOrderDate(new Date());
						}

						line.isNewLine = true;

						// Cashier as seller applies only without the hairdresser license.
						if (!configuration.isHairDresserLicense() &&
								configuration.getPosTypeConfiguration().lockSalesBySeller &&
								getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {

							line.sellerId = getCurrentDocument().getHeader().cashierId;

							try {
								line.sellerName = this.daoSeller.getSellerName(line.sellerId);
							} catch (ConnectionException e) {
								// the seller name stays unset if it can't be read
							}
						} else {
							line.sellerId = user.getSellerId();
							line.sellerName = user.getSellerName();
						}

						// Timed services under a hairdresser or schedule license go to the
						// listener for scheduling.
						if ((configuration.isHairDresserLicense()
								|| configuration.isHioScheduleLicense())
								&& line.duration > 0 && listener != null) {

							globalAuditManager.audit("SALE - SERVICE SELECTED", units + line.getProductSizeName() + price, getCurrentDocument());

							listener.onServiceLineReady(line, getCurrentDocument().getHeader().hasCustomer());

						} else {

							// The listener checks the product's confirmation message before
							// adding; without a listener the line is added directly.
							if (listener != null)
								listener.onCheckProductConfirmationMessage(line, true);
							else
								addNewLine(line);
						}
					}
					lineBuilder.clearCurrentLine();
				}

				break;

			case 2:
			case 5:
			case 10:

				// Online, the UI is blocked while the cost or order price loads; offline the
				// listener gets the line with no price.
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					sendBlockUserInterface();

					// Mode 5 loads the order price unless the line is a template; during color and
					// size multi-selection it loads synchronously and adds the line now.
					if (mode == 5) {

						if (!lineBuilder.getCurrentLine().isOrderTemplate && !processingColorAndSizesMultiSelection) {
							documentEditor.loadOrderPrice(lineBuilder.getCurrentLine().productId, lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
						} else if (processingColorAndSizesMultiSelection) {
							OrderPrice cost = documentEditor.loadOrderPriceSync(lineBuilder.getCurrentLine().productId, lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);

							if (cost != null)
								line.provider = cost.provider;

							addPurchaseLine(line.getUnits(), cost != null ? cost.getPrice() : new BigDecimal(0));
						}

					} else
						documentEditor.loadCost(lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
				} else {
					if (listener != null)
						listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), null);
				}
				break;

			case 3:
			case 11:
					addInventoryLine();
					break;

			case 4:

				if (labelsListEditor != null && line != null) {
					// Labels take the default count when positive; -1 asks for stock so the stock
					// count becomes the units.
					if (this.defaultLabelsNumber > 0)
						line.setUnits(this.defaultLabelsNumber);

					labelsListEditor.addNewLine(line);

					if (listener != null)
						listener.onLineReady(line);

					if (this.defaultLabelsNumber == -1) {
						getStockByLineProductAndSize(line);
					}
				}
				lineBuilder.clearCurrentLine();
				break;

			case 7:
				addTransferLine();
				break;

			case 8:

				if (line != null) {
					globalAuditManager.audit("SHRINKAGE - LINE ADDED",
							units + line.getProductSizeName() + price,
							getCurrentDocument());
				}

				// Shrinkage and self consumption are audited and added the same way.
				addShrinkLine();

				break;

			case 9:

				if (line != null) {
					globalAuditManager.audit("SELF CONSUMPTION - LINE ADDED",
							units + line.getProductSizeName() + price,
							getCurrentDocument());
				}

				addShrinkLine();
				break;

			case 12:
				if (labelsListEditor != null && line != null) {

					//in this case, only 1 line is allowed
					deleteAllDocumentLines();

					labelsListEditor.addNewLine(line);

					if (listener != null)
						listener.onLineReady(line);
				}
				break;

		}
	}

	public void deleteAllDocumentLines() {
		labelsListEditor.deleteAllLines();
	}

	/**
	 * Audits, adds the line to the active editor and tells the listener.
	 */
	public void addNewLine(DocumentLine newLine) {
		String units = "x " + newLine.getUnits() + "  ";
		String price = " (" + this.df.format(newLine.getPrice()) + ")";

		globalAuditManager.audit("SALE - LINE ADDED",
				units + newLine.getProductSizeName() + price, getCurrentDocument());

		documentEditor.addNewLine(newLine);

		if (listener != null)
			listener.onLineReady(newLine);
	}

	/**
	 * Gift lines carry their promotion and are added to the sale without auditing.
	 */
	public void addGiftProduct(Product product, GiftProduct gift) {
		DocumentLine newLine = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), product);

		if (newLine != null) {
			newLine.generateGiftPromotionForDocumentLine(gift);
			saleEditor.addNewLine(newLine, false);
		}
	}

	/**
	 * Resumes the copy deferred while asking for a price.
	 */
	public void sePriceForLineFromOtherDocument(double price) {
		this.lastLineFromOtherDocument.setPrice(BigDecimal.valueOf(price));
		addNewLineFromOtherDocument(this.lastLineFromOtherDocument, true, false);
	}

	/**
	 * Copy a line from another document into the sale as a new line, with its modifiers, serials
	 * and discounts.
	 */
	public void addNewLineFromOtherDocument(DocumentLine newLine, boolean priceProvided, boolean discountProvided) {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		line.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		line.setInvoiceId(saleEditor.getDocument().getHeader().getDocumentId());
		// The new line is numbered after the document's highest number and gets a new id.
		line.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		line.lineId = UUID.randomUUID();
		line.productId = newLine.productId;
		line.productSizeId = newLine.productSizeId;
		line.consumableCategoryId = newLine.consumableCategoryId;
		line.setProductName(newLine.getProductName());
		line.setProductName2(newLine.getProductName2());
		line.setSizeName(newLine.getSizeName());
		line.setDescription(newLine.getDescription());
		line.duration = newLine.duration;
		line.isMenu = newLine.isMenu;
		// Units are taken from the line builder here and replaced by the source's units further
		// down.
		line.setUnits(lineBuilder.getCurrentLine().getUnits());
		line.measuringUnitId = newLine.measuringUnitId;
		line.measuringFormatId = newLine.measuringFormatId;
		line.measure = newLine.measure;
		line.measureInitials = newLine.measureInitials;
		line.setHeaderSummaryLine(newLine.isHeaderSummaryLine());
		// The summary flag is moved from the source to the copy.
		newLine.setHeaderSummaryLine(false);

		// Prices are, in order: provided, from the cloud (online only), or from the line builder.
		if (priceProvided) {
			line.setPrice(newLine.getPrice());
		} else {
			if (configuration.getPosTypeConfiguration().useCloudProducts) {

				if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					listener.onException(new Exception(MsgCloud.getMessage("NotAvailableWithoutInternet")));
					return;
				}

				ProductFilterOptions options = new ProductFilterOptions();
				options.productId = newLine.productId;
				options.productSizeId = newLine.productSizeId;
				options.priceListId = getCurrentDocument().getHeader().priceListId;
				options.priceValuationInfo = lineBuilder.getPriceValuationInfo();

				ProductInfo productInfo = productsService.loadProductInfoSync(options);

				if (productInfo == null) {
					listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
					return;
				}

				// A cloud product with no price asks the user, and the copy starts again through
				// sePriceForLineFromOtherDocument.
				if (productInfo.price == null) {
					askForPriceForLineFromOtherDocument(newLine);
					return;
				} else {
					line.setPrice(productInfo.price.getPrice());
				}
			} else {
				line.setPrice(lineBuilder.getPrice(newLine.productSizeId));
			}
		}

		// The chosen price also becomes the default price.
		line.setDefaultPrice(line.getPrice());

		line.serviceTypeId = saleEditor.getDocument().getHeader().serviceTypeId;

		ModifierPacket modifiers = saleEditor.getModifierPacketFromLine(newLine);

		// Untaxed sales give the line no taxes; menus with modifiers get menu taxes, others the
		// product's.
		if (!saleEditor.getDocument().getHeader().billWithoutTaxes) {
			if (modifiers.isMenu && !modifiers.getModifiers().isEmpty()) {
				line.setTaxes(saleEditor.getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, modifiers));
			} else
				line.setTaxes(lineBuilder.getTaxes(new Product(line.productId)));
		}
		line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

		line.warehouseId = saleEditor.getDocument().getHeader().wareHouseId;
		line.warehouseName = saleEditor.getDocument().getHeader().getWareHouseName();
		line.priceListId = saleEditor.getDocument().getHeader().priceListId;

		if (configuration.getPosTypeConfiguration().lockSalesBySeller &&
				getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {

			line.sellerId = getCurrentDocument().getHeader().cashierId;

			try {
				line.sellerName = this.daoSeller.getSellerName(line.sellerId);
			} catch (ConnectionException e) {
				// the seller name stays unset if it can't be read
			}
		} else {
			line.sellerId = user.getSellerId();
			line.sellerName = user.getSellerName();
		}

		// Source units replace the earlier value.
		line.setUnits(newLine.getUnits());
        line.kitchenOrder = newLine.kitchenOrder;
        // A new numeric id comes from the configuration.
        line.numericId = configuration.getNextNumericId();

        line.returnReasonId = newLine.returnReasonId;
        line.returnLineNumber = newLine.returnLineNumber;
        line.returnSaleId = newLine.returnSaleId;

        //check for a customer-discount
		DiscountReason customerDiscountReason = null;

		Customer customer = documentEditor.getDocument().getHeader().getCustomer();
		if (customer != null)
            customerDiscountReason = getDiscountReason(customer.discountReasonId);

        BigDecimal priceWithoutOffers = lineBuilder.getPriceWithoutOffers(newLine.productSizeId);

        // A customer discount wins; otherwise a provided discount is copied, or the line builder's
        // discount for the size is used.
        if (!line.setCustomerDiscount(customerDiscountReason, newLine.getDiscountAmount(), newLine.getDiscountAmountWithTaxes(), priceWithoutOffers)) {

            if (discountProvided) {
                line.isDiscountByAmount = newLine.isDiscountByAmount;
                line.discount = newLine.discount;
                line.setDiscountAmount(newLine.getDiscountAmount());
                line.setDiscountAmountWithTaxes(newLine.getDiscountAmountWithTaxes());
            } else {
                line.discount = lineBuilder.getDiscount(newLine.productSizeId).doubleValue();
            }
        }

		//copy the "before promo" values
		line.discountBeforePromo = newLine.discountBeforePromo;
		line.discountAmountBeforePromo = newLine.discountAmountBeforePromo;
		line.taxesBeforePromo = newLine.taxesBeforePromo;
		line.setNetAmountBeforePromo(newLine.netAmountBeforePromo);

        // The copy's tags, if any, get the new document and line number.
        for(DocumentLineTag tag : line.getTags())
            tag.setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

		// Serial numbers are copied as new objects and then renumbered to this line.
		for (DocumentLineSerialNumber serialNumber : newLine.getLineSerialNumbers()) {
			if (serialNumber != null) {
				DocumentLineSerialNumber newNumber = new DocumentLineSerialNumber();
				newNumber.assign(serialNumber);
				line.getLineSerialNumbers().add(newNumber);
			}
		}

		for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
			serialNumber.setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
		}

		line.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId);

		// Modifiers are numbered after the highest number in use; a line numbered 6 gives its
		// modifiers 7, 8 and so on.
		int maxLineNumber = Math.max(line.lineNumber, getCurrentDocument().getLines().getMaxLineNumber());

		//add modifiers
		for(DocumentLine modifier : newLine.getModifiers()) {
			maxLineNumber = addNewModifierFromOtherDocument(line, modifier, maxLineNumber);
		}

		// With a listener the line is added after confirmation; without one it is audited, added,
		// calculated and saved here.
		if (listener != null)
			listener.onCheckProductConfirmationMessage(line, false);
		else {
			String units = "x " + line.getUnits() + "  ";
			String price = " (" + this.df.format(line.getPrice()) + ")";

			globalAuditManager.audit("SALE - LINE ADDED LAST SALES",
					units + line.getProductSizeName() + price, getCurrentDocument());

			saleEditor.getDocument().getLines().add(line);
			saleEditor.calculateLine(line);

			sendLineChanged(DocumentChangeType.LINE_ADDED, line);

			saleEditor.calculateDocument();
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, saleEditor.getDocument());
		}
	}

	/**
	 * Only with a listener is the line kept and a price requested.
	 */
	private void askForPriceForLineFromOtherDocument(DocumentLine newLine) {
		if (listener != null) {
			lastLineFromOtherDocument = newLine;
			listener.askForPriceForLineFromOtherDocument();
		}

	}

	private int addNewModifierFromOtherDocument(DocumentLine parentNewLine, DocumentLine newLine, int lastLineNumber) {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		// Modifiers are numbered depth first: parent 6, modifier 7, its child 8, next modifier 9;
		// the last number used is returned.
		int modifierLineNumber = lastLineNumber +1;

		line.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		line.lineNumber = modifierLineNumber;
		line.lineId = UUID.randomUUID();
		line.numericId = configuration.getNextNumericId();

		line.modifierParentLineNumber = parentNewLine.lineNumber;
		line.productId = newLine.productId;
		line.productSizeId = newLine.productSizeId;

		line.modifierLevel = newLine.modifierLevel;
		line.modifierGroupId = newLine.modifierGroupId;
		line.modifierType = newLine.modifierType;
		line.portionId = newLine.portionId;

		line.setProductName(newLine.getProductName());
		line.setProductName2(newLine.getProductName2());
		line.setDescription(newLine.getDescription());
		line.setSizeName(newLine.getSizeName());

		line.setPrice(newLine.getPrice());
		line.setDefaultPrice(line.getPrice());

		line.setUnits(newLine.getUnits());

		line.measuringUnitId = newLine.measuringUnitId;

		line.measure = newLine.measure;
		line.measureInitials = newLine.measureInitials;

		line.menuComponentTaxId = newLine.menuComponentTaxId;

		line.menuProRatedTaxes = newLine.menuProRatedTaxes;
		line.menuComponentTaxPercentage = newLine.menuComponentTaxPercentage;
		line.menuProRatedAmount = newLine.menuProRatedAmount;
		line.menuProRatedBase = newLine.menuProRatedBase;
		line.menuProRatedPrice = newLine.menuProRatedPrice;
		line.menuProRatedDiscount = newLine.menuProRatedDiscount;

		line.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId);

		// The copy is attached to its parent, not to the document's lines.
		parentNewLine.getModifiers().add(line);

		for (DocumentLine modifier : newLine.getModifiers()) {
			modifierLineNumber = addNewModifierFromOtherDocument(line, modifier, modifierLineNumber);
		}
		return modifierLineNumber;
	}

	/**
	 * False when the list is empty or could not be read.
	 */
	public boolean thereAreDiscountReasons() {
		List<DiscountReason> list = getDiscountReasons();

		return list != null && !list.isEmpty();
	}

	private List<DiscountReason> getDiscountReasons() {
		try {
			return daoDiscountReasons.getDiscountReasons();
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	/**
	 * Reasons are read for the current shop; errors are reported and give null.
	 */
	public DiscountReason getDiscountReason(int discountReasonID) {

		try {
			return daoDiscountReasons.getDiscountReason(discountReasonID, configuration.getShop().shopId);
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	@Override
	public void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo formatStockInfo) {

		if (listener != null)
			listener.onInventoryProductFound(line, formatStockInfo);
	}

	@Override
	public void onMustEnterUnits(DocumentLine line) {
		if (listener != null)
			listener.onMustEnterUnits(line);
	}

	@Override
	public void onMustEnterSerialNumbers(DocumentLine line, boolean mustEnterSerialNumbers) {
		if (listener != null)
			listener.onMustEnterSerialNumbers(line, mustEnterSerialNumbers);
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
		lineBuilder.getCurrentLine().setPrice(cost);
	}

	/**
	 * Copies price, discount, provider and tax mode onto the line being built; the first line of a
	 * document also sets the header's tax mode.
	 */
	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {

		lineBuilder.getCurrentLine().setPrice(orderPrice.getPrice());
		if (orderPrice.getDiscount() != null)
			lineBuilder.getCurrentLine().discount = orderPrice.getDiscount().doubleValue();
		lineBuilder.getCurrentLine().provider = orderPrice.provider;
		lineBuilder.getCurrentLine().isTaxIncluded = orderPrice.isTaxIncluded;

		if (getCurrentDocument().getLines().isEmpty())
			getCurrentDocument().getHeader().isTaxIncluded = orderPrice.isTaxIncluded;

		if (listener != null)
			listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), orderPrice);
	}

	/**
	 * Same unit and price limits as elsewhere: more than 100000 units or 1000000000 in price is
	 * refused.
	 */
	public void addPurchaseLine(double units, BigDecimal price) {

		if (Math.abs(units) > 100000) {
			sendException(new Exception(MsgCloud.getMessage("UnitsExceeded")));
			unselectAllLines();
			return;
		}

		if (Math.abs(price.doubleValue()) >= 1000000000) {
			sendException(new Exception(MsgCloud.getMessage("PriceExceeded")));
			unselectAllLines();
			return;
		}

		lineBuilder.setUnits(units);
		lineBuilder.setPrice(price);

		documentEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addShrinkLine() {

		//if I have a shrinkage reason, use it. Do not use the stored one in lineBuilder.getCurrentLine()
		if (documentEditor.getDocument().getHeader().shrinkageReasonId > 0) {
			lineBuilder.getCurrentLine().shrinkageReasonId = documentEditor.getDocument().getHeader().shrinkageReasonId;
			lineBuilder.getCurrentLine().setShrinkageReasonName(documentEditor.getDocument().getHeader().getShrinkageReasonName());
		}

		purchaseEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addInventoryLine() {
		inventoryEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addTransferLine() {
		transferEditor.addNewLine(lineBuilder.getCurrentLine(), true);
		lineBuilder.clearCurrentLine();
	}

	public void setInventoryUnits(double units) {
		inventoryEditor.setInventoryUnits(units);
		lineBuilder.clearCurrentLine();
	}

	/**
	 * Units are capped by getMaxUnitsToTransfer before being set.
	 */
	public void setTransferUnits(double units) {

		units = getMaxUnitsToTransfer(units);
		transferEditor.setTransferUnits(units);
		lineBuilder.clearCurrentLine();
	}

	/**
	 * Returns null when the line builder gives no line, without adding anything.
	 */
	public DocumentLine addServiceLine(ScheduleService scheduleService, BigDecimal priceWithTaxes) {
		DocumentLine newLine = lineBuilder.getNewLineFromService(getCurrentDocument(), scheduleService, priceWithTaxes);

		if (newLine != null) {
			documentEditor.addNewLine(newLine);
        }
		
		return newLine;
	}

	public BigDecimal getServicePrice(ScheduleService scheduleService) {
		return lineBuilder.getPrice(scheduleService.productSizeId);
	}

	public void addLines(List<DocumentLine> newLines, boolean clearBeforeAdd) {
		if (!newLines.isEmpty()) {
			// The finally block notifies the listener even if adding fails.
			try {
				if (clearBeforeAdd)
					documentEditor.getDocument().getLines().deleteAllLines();							
				
				documentEditor.addNewLines(newLines);
				System.out.println("LOADING RECEIPT  Lines added: " + System.currentTimeMillis());
			} finally {
				if (listener != null)
					listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
			}
		}
	}

	public void addTransferLines(List<DocumentLine> lines) {
		if (!lines.isEmpty()) {
			transferEditor.addNewLines(lines);
			System.out.println("LOADING RECEIPT  Transfer lines added: " + System.currentTimeMillis());

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	public void addInventoryLines(List<DocumentLine> lines) {

		if (!lines.isEmpty()) {
			inventoryEditor.addNewLines(lines);

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	public void addLabelLines(List<DocumentLine> lines) {

		if (!lines.isEmpty()) {
			labelsListEditor.addNewLines(lines);

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	/**
	 * Custom discount by integer value
	 *
	 * @param discountReasonID
	 * @param discount
	 */
	public void setHeaderDiscount(int discountReasonID, double discount, boolean byAmount) {

		// The id is stored as the reason's productId; other fields keep their defaults.
		DiscountReason discountReason = new DiscountReason();
		discountReason.productId = discountReasonID;
		discountReason.isDiscountByAmount = byAmount;
		this.setHeaderDiscount(discountReason, discount);

	}

	public void setHeaderDiscount(DiscountReason discountReason, double discount) {

		// The discount is audited before any check.
		globalAuditManager.audit("SALE - HEADER DISCOUNT", "Discount : " + discount, getCurrentDocument());

		//do not check if we are reseting discount
		if (saleEditor == null || discount != 0) {
			// Only alterable reasons have limits; a zero discount removes the header discount
			// instead.
			if (discountReason.isAlterable) {
				String suffix;

				if (discountReason.isDiscountByAmount)
					suffix = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();
				else
					suffix = " %";

				if (discount > discountReason.getMaxPercentage().doubleValue()) {
					sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + suffix));
					return;
				} else if (discount < discountReason.getMinPercentage().doubleValue()) {
					sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + suffix));
					return;
				}
			}
		}
		else
		{
			saleEditor.removeHeaderDiscount();
		}

		// The Portuguese and Angolan limits apply even to a zero discount.
		if (configuration.isPortugal() || configuration.isAngola()) { //Portugal and Angola: percentage within 0-100, amount within net amount
			if (!discountReason.isDiscountByAmount && (discount < 0 || discount > 100)) {
				String auxMsg;
				if (discount < 0)
					auxMsg = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
				else
					auxMsg = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
				sendException(new Exception(auxMsg));
				return;
			}

			if (discountReason.isDiscountByAmount && (discount < 0 || discount > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
				String auxMsg;
				if (discount < 0)
					auxMsg = MsgCloud.getMessage("MinDiscountRequired");
				else
					auxMsg = MsgCloud.getMessage("MaxDiscountExceed");
				sendException(new Exception(auxMsg));
				return;
			}
		}

		// The editor always gets the discount, zero included.
		documentEditor.setHeaderDiscount(discountReason, discount);
	}

	public void changePriceList(int priceListId, boolean onlyForNextLine) {

		// Failures are ignored, leaving the price list unchanged.
		try {

			PriceList priceList = daoPrices.getPriceList(priceListId);

			if (onlyForNextLine)
				changePriceListOnlyForNextLine(priceList);
			else
				changePriceList(priceList);

		} catch (Exception ex) {
		}
	}

	public void changePriceListOnlyForNextLine(PriceList priceList) {

		// Only the next line uses this price list; the header's list stays.
		getCurrentDocument().getHeader().nextLinePriceList = priceList;
		onNextPriceListChanged(priceList.priceListId);
	}

	public void changePriceListSelectedLines(int priceListId) {

		try {
			PriceList priceList = daoPrices.getPriceList(priceListId);
			changePriceListSelectedLines(priceList);
		} catch (Exception ex) {
		}
	}

	public void changePriceList(PriceList priceList) {

		globalAuditManager.audit("SALE - PRICELIST CHANGED",
				"New PriceList: (" + priceList.priceListId + ") " + priceList.getName(),
				getCurrentDocument());

		// Tax mode comes from the sale editor's copy of the list, or is true when that is missing.
		PriceList oldPriceList = saleEditor.getPriceList(priceList.priceListId);
		priceList.isTaxIncluded = oldPriceList == null || oldPriceList.isTaxIncluded;
		boolean isTaxIncluded = priceList.isTaxIncluded;

		// Sales also mark the price list as fixed; labels use their own list's tax mode.
		switch (mode) {
			case 1: // sale
				saleEditor.changePriceList(priceList);
				saleEditor.getDocument().getHeader().isPriceListFixed = true;
				break;
			case 9: // self consumption
			case 8: // shrinkage
				purchaseEditor.changePriceList(priceList, true);
				break;
			case 7: // transfer
				transferEditor.changePriceList(priceList);
				break;
			case 4: // labels
			case 12:
				labelsListEditor.changePriceList(priceList);
				PriceList labelsPriceList = labelsListEditor.getPriceList(priceList.priceListId);
				if (labelsPriceList != null)
					isTaxIncluded = labelsPriceList.isTaxIncluded;
				break;
		}

		// The line builder follows the new list.
		lineBuilder.setPriceListId(priceList.priceListId);
		lineBuilder.setTaxIncluded(isTaxIncluded);
	}

	public void changePriceListSelectedLines(PriceList priceList) {

		globalAuditManager.audit("SALE - PRICELIST CHANGED",
				"New PriceList: (" + priceList.priceListId + ") " + priceList.getName(),
				getCurrentDocument());

		// Same as changePriceList, applied to the selected lines.
		PriceList oldPriceList = saleEditor.getPriceList(priceList.priceListId);
		priceList.isTaxIncluded = oldPriceList == null || oldPriceList.isTaxIncluded;
		boolean isTaxIncluded = priceList.isTaxIncluded;

		switch (mode) {
			case 1: // sale
				saleEditor.changePriceListSelectedLines(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 9: // self consumption
			case 8: // shrinkage
				purchaseEditor.changePriceListSelectedLines(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 7: // transfer
				transferEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 4: // labels
			case 12:
				// mode 12 applies the price list to all lines
				if (mode == 12)
					labelsListEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines()), priceList);
				else
					labelsListEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);

				PriceList labelsPriceList = labelsListEditor.getPriceList(priceList.priceListId);
				if (labelsPriceList != null)
					isTaxIncluded = labelsPriceList.isTaxIncluded;
				break;
		}

		lineBuilder.setPriceListId(priceList.priceListId);
		lineBuilder.setTaxIncluded(isTaxIncluded);
	}

	public void setServiceType(int serviceType) {
		saleEditor.setServiceType(serviceType);
		lineBuilder.setServiceType(serviceType);
	}

	public void setServiceTypeToSelectedLines(int serviceType) {
		saleEditor.setServiceTypeToSelectedLines(serviceType);
		lineBuilder.setServiceType(serviceType);
	}

	public DocumentLine addLineWithModifiers(ModifierPacket modifierPacket, boolean newLine, DocumentLine line, boolean afterCashClosure) {

		// Refused while totalizing, unless after cash closure.
		if (isTotalizing && !afterCashClosure)
			return null;

		switch (mode) {
			case 1: // sale

				// Target is the selected line, or the given one.
				DocumentLine tempLine = documentEditor.getDocument().getLines().getSelectedLine();
				if (tempLine == null)
					tempLine = line;

				// Refused when the table maximum would be exceeded.
				if (!lineBuilder.checkTableMaximumByModifier(getCurrentDocument(), tempLine, modifierPacket))
					return null;

				if (newLine) {
					globalAuditManager.audit("SALE - LINE ADDED", getLineAddedComments(modifierPacket), getCurrentDocument());

					// Amount discounts of the line being built are kept on the packet.
					if (lineBuilder.getCurrentLine().isDiscountByAmount) {

						modifierPacket.isDiscountByAmount = true;
						modifierPacket.discountAmount = lineBuilder.getCurrentLine().getDiscountAmount();
						modifierPacket.discountAmountWithTaxes = lineBuilder.getCurrentLine().getDiscountAmountWithTaxes();
					}

					modifierPacket.isProductByWeight = lineBuilder.getCurrentLine().isProductByWeight;
					tempLine = saleEditor.addNewLineWithModifiers(modifierPacket, lineBuilder.getKitchenOrder(), true);
					// Associated products are added after the new line.
					processAndAddAssociatedProducts(tempLine);
					return tempLine;
				} else {
					globalAuditManager.audit("SALE - LINE MODIFIED", getLineModifiedComments(modifierPacket), getCurrentDocument());
					saleEditor.replaceLineWithModifiers(modifierPacket, tempLine);
					unselectAllLines();
					// Returns the given line, not the selected one.
					return line;
				}
			case 8: // shrinkage
			case 9: // self consumption
				String logMessage = (mode == 8) ? "SHRINKAGE" : "SELF CONSUMPTION";

				if (newLine) {
					globalAuditManager.audit(logMessage + " - LINE ADDED", getLineAddedComments(modifierPacket), getCurrentDocument());
					return purchaseEditor.addNewLineWithModifiers(lineBuilder.getCurrentLine(), modifierPacket, lineBuilder.getKitchenOrder());
				} else {
					globalAuditManager.audit(logMessage + " - LINE MODIFIED", getLineModifiedComments(modifierPacket), getCurrentDocument());

					tempLine = documentEditor.getDocument().getLines().getSelectedLine();
					if (tempLine == null)
						tempLine = line;

					purchaseEditor.replaceLineWithModifiers(modifierPacket, tempLine);
					unselectAllLines();
					return line;
				}
		}

		return null;
	}

	private String getLineAddedComments(ModifierPacket modifierPacket) {

		String modifierList;
		String comments;

		// For example "3 x Menu > Modif:  | Soup | 2x Cola"; single units have no prefix.
		String ends = modifierPacket.units > 1 ? modifierPacket.units + " x " : "";

		//Modifiers
		StringBuilder modif = new StringBuilder();

		for (ModifierPacket modifier : modifierPacket.getModifiers()) {

			if (modifier.units > 1)
			{
				modif.append(" | ");
				modif.append(modifier.units);
				modif.append("x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}
		modifierList = modif.toString();
		comments = ends + modifierPacket.name + " > Modif: " + modifierList;
		return comments;
	}

	/**
	 * Like getLineAddedComments without the units prefix, and with " x " for modifiers.
	 */
	private String getLineModifiedComments(ModifierPacket modifierPacket) {

		String modifierList;
		String comments;

		//Modifiers
		StringBuilder modif = new StringBuilder();
		for (ModifierPacket modifier : modifierPacket.getModifiers()) {


			if (modifier.units > 1) {

				modif.append(" | ");
				modif.append(modifier.units);
				modif.append(" x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}

		modifierList = modif.toString();
		comments = modifierPacket.name + " > Modif: " + modifierList;
		return comments;
	}

	public DocumentLine addServiceLineWithModifiers(ModifierPacket modifierPacket, ScheduleService scheduleService) {

		String ends = "x " + modifierPacket.units + "  ";

		//Modifiers
		StringBuilder modif = new StringBuilder();
		String modifierList;
		for (ModifierPacket modifier : modifierPacket.getModifiers()) {
			
			if (modifier.units > 1)
			{
				modif.append(" | ");
				modif.append(modifier.units);
				modif.append("x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}

		modifierList = modif.toString();
		String comments = ends + modifierPacket.name + " > Modif: " + modifierList;

		globalAuditManager.audit("SALE - SERVICE LINE ADDED", comments, getCurrentDocument());
		
		// Kitchen order 0; duration, service and seller come from the schedule service.
		DocumentLine newLine = saleEditor.addNewLineWithModifiers(modifierPacket, 0, false);
		newLine.duration = scheduleService.duration;
		newLine.serviceId = scheduleService.serviceId;
		newLine.sellerId = scheduleService.sellerId;

		saleEditor.save();		
		sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
		
		return newLine;
	}

    public DocumentLine addServiceLineWithModifiers(ModifierPacket servicePacket, DocumentLine serviceLine) {
        String units = "x " + servicePacket.units + "  ";
        StringBuilder modifiers = new StringBuilder();
        for (ModifierPacket modifier : servicePacket.getModifiers()) {
            if (modifier.units > 1.0) {
                modifiers.append(" | ");
                modifiers.append(modifier.units);
                modifiers.append("x ");
                modifiers.append(modifier.name);
            } else {
                modifiers.append(" | ");
                modifiers.append(modifier.name);
            }
        }

        globalAuditManager.audit(
                "SALE - SERVICE LINE ADDED",
                units + servicePacket.name + " > Modif: " + modifiers,
                getCurrentDocument());

        // Seller, seller name and duration come from the given service line.
        DocumentLine line = saleEditor.addNewLineWithModifiers(servicePacket, 0, false);
        line.sellerId = serviceLine.sellerId;
        line.sellerName = serviceLine.sellerName;
        line.duration = serviceLine.duration;
        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, line);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
        return line;
    }

    public ModifierPacket getModifierPacketFromSelectedLine() {
        // Only sales and self consumption with a selection have a packet.
        if ((mode != 1 && mode != 9) || !isAnyLineSelected())
            return null;

        //we must suppose there is only one selected line
        DocumentLine selectedLine = documentEditor.getDocument().getLines().getSelectedLine();

        return saleEditor.getModifierPacketFromLine(selectedLine);
    }

    public ModifierPacket getModifierPacketFromSelectedLine(DocumentLine line) {
        if (mode != 1 && mode != 9)
            return null;

        return saleEditor.getModifierPacketFromLine(line);
    }

    public void addComment(String comment, DocumentLine comandLine) {
        //se utilizará un modificador para que sea más fácil
        BigDecimal customerTax = BigDecimal.ZERO;
        // Billing without taxes counts as 100 percent exemption; only for tax-included documents.
        if (getCurrentDocument().getHeader().isTaxIncluded && getCurrentDocument().getHeader().getCustomer() != null) {
            if (getCurrentDocument().getHeader().getCustomer().billWithoutTaxes)
                customerTax = DecimalUtils.getBigDecimalFromString("100");
            else if (getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
                customerTax = getCurrentDocument().getHeader().getCustomer().taxExemption;
        }

        ModifierPacket mainItem = getModifierPacketFromSelectedLine();
        if (mainItem == null) {
            mainItem = getModifierPacketFromSelectedLine(comandLine);
        }

        modifierTreeBuilder.setMainProduct(mainItem, comandLine.priceListId, customerTax);
        modifierTreeBuilder.addComment(comment, 0);
        // afterCashClosure true lets comments be added while totalizing.
        addLineWithModifiers(modifierTreeBuilder.getModifierPacket(), false, comandLine, true);
    }

    public void addCommentSegmented(String comment, DocumentLine comandLine) {
        if (comment != null && !comment.isEmpty()) {
            // Comments longer than 25 characters are split by StringUtils.splitByLengthAndWords,
            // each part added as its own comment.
            int segmentSize = 25;
            List<String> commentLines = new ArrayList<>();

            //Comment segmentation
            if (comment.length() <= segmentSize) {
                commentLines.add(comment);
            } else {
                commentLines = Arrays.asList(StringUtils.splitByLengthAndWords(comment, segmentSize));
            }

            //Add line comment (one per segmented comment line)
            for (String commentLine : commentLines) {
                addComment(commentLine, comandLine);
            }
        }

    }

    private void addSaleByTimeComments(List<DocumentLine> lines) {
        List<DocumentLine> timeSegmentLines = new ArrayList<>();

        //By time sell lines
        for (DocumentLine line : lines) {
            if (line.timeBillingType != 0) {
                timeSegmentLines.add(line);
            }
        }

        //Iterate 'by time sell lines'
        for (DocumentLine line : timeSegmentLines) {
            // The size name is restored after the comments.
            String selectedSizeTip = line.getSizeName(); //Temp the selected size name

            addComment(timeBillingModel.getIntervalTime(line), line); //Add sell lines
            // Type 1 lines also get the time fraction.
            if (line.timeBillingType == 1) {
                addComment(timeBillingModel.getTimeFraction(line), line);
            }

            line.setSizeName(selectedSizeTip); //Set selected size name
        }
    }

    public void changeDescription(String newDescription, DocumentLine comandLine) {
        switch (mode) {
            case 7:
                transferEditor.setDescriptionToLine(newDescription, comandLine);
                break;
            case 3:
            case 11:
                inventoryEditor.setDescriptionToLine(newDescription, comandLine);
                break;
            default:
                if (documentEditor != null) {
                    documentEditor.setDescriptionToSelectedLines(newDescription, comandLine);
                    onLineChanged(DocumentChangeType.LINE_MODIFIED, comandLine);
                }
                break;
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //assignToSeller
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void assignToSeller(Seller seller) {
        List<String> servicesId = new ArrayList<>();
        for (DocumentLine line : getCurrentDocument().getLines().getSelectedLines()) {
            // Only lines with another seller change, and their service ids are collected.
            if (line.sellerId != seller.sellerId) {
                line.sellerId = seller.sellerId;
                line.sellerName = seller.getName();
                line.setModified(true);
                if(line.serviceId != null && !line.serviceId.toString().isEmpty()){
                    servicesId.add(line.serviceId.toString());
                }
            }
        }
        saleEditor.save();
        if(!servicesId.isEmpty()){
            // Service seller update failures are ignored.
            try {
                saleEditor.updateServicesSellerId(seller.sellerId, servicesId);
            } catch (ConnectionException e) {
            }
        }
        unselectAllLines();

    }

    public void assignCashier(Seller cashier) {
        getCurrentDocument().getHeader().cashierId = cashier.sellerId;
        getCurrentDocument().setModified(true);
        saleEditor.save();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //setDocumentToBlend
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void setTargetDocumentToBlend(UUID targetDocument, UUID targetSplitId) {
        documentBlender.setTargetDocumentId(targetDocument, targetSplitId);
    }

    public void setNewDocumentToBlend(UUID sourceDocument, UUID sourceSplitId) {
        documentBlender.setNewDocumentId(sourceDocument, sourceSplitId);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //blendDocumentAndSetOnHold
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void blendDocumentAndSetOnHold(boolean loadDocumentActivity, boolean includeSplits) {
        // Result comes back in onDocumentBlendFinished.
        this.loadDocumentActivity = loadDocumentActivity;
        String docId = documentBlender.getTargetDocumentId() != null ? documentBlender.getTargetDocumentId().toString() : "";

        globalAuditManager.audit(
                "SALE - MERGE DOCUMENT",
                "Merge lines with document : " + docId,
                documentEditor.getDocument());

        documentBlender.blendDocument(documentEditor.getDocument(), splitManager.getSplitDocuments(), includeSplits);
    }

    @Override
    public void onDocumentBlendFinished(boolean success, String errorMessage) {
        // Without the load activity a new sale starts; with it the merged document is loaded.
        if (success && !loadDocumentActivity) {
            documentBlender.clearTargetIds();
            newSale();
        } else if (success) {
            loadDocument(documentBlender.getTargetDocumentId(), documentBlender.getTargetSplitId());
        } else
            sendException(new Exception(errorMessage));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //assignCashPaymentMean
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void assignCashPaymentMean() {
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(getCurrentDocument().getHeader().getNetAmount());
        saleEditor.recalculate();
        saleEditor.save();
    }

    public void assignCashDroPaymentMean() {
        saleEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
        saleEditor.recalculate();
        saleEditor.save();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //clearPaymentMeans
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void clearPaymentMeans() {
        if (mode == 1) {
            saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
            saleEditor.recalculate();
            saleEditor.save();
        }
    }

    private void saveMaxSubTotalDateTime() {
        String serie;
        Date maxSubTotalDate;
        String maxSubTotalTime;
        //Portugal or Angola
        if(saleEditor.getDocument() != null && saleEditor.getDocument().subTotal != null &&
                (configuration.isPortugal() || configuration.isAngola())) {
            // Only for Portugal and Angola, combining date and time into the last document time.
            serie = saleEditor.getDocument().subTotal.serie;
            maxSubTotalDate = saleEditor.getDocument().subTotal.getDate();
            maxSubTotalTime = saleEditor.getDocument().subTotal.getTime();
            // The subtotal keeps its time as text, as Time.toString writes it ("HH:mm:ss").
            Date dateCombined = DateUtils.getCombinedDateTime(maxSubTotalDate, maxSubTotalTime == null ? null : DateUtils.getTimeFromString(maxSubTotalTime, "HH:mm:ss"));
            saleEditor.setLastDocumentDateTime(dateCombined, serie);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //totalize
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void totalizeCash(BigDecimal generatedChange) {
        // With order tickets the change is kept and used later by totalizeCashAfterFiscalPrinter.
        if (finalizeOrderTicket(ACTION_AFTER_ORDER_TICKET_FAST_TOTAL, false)) {
            orderTicketEditor.setAmount(generatedChange);
        } else
            doTotalizeCash(generatedChange);
    }

    private void doTotalizeCash(BigDecimal change) {
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(change);
        saleEditor.save();

        isSplittingDocument = false;
        // Portugal or the split setting splits documents with positive and negative lines.
        if ((configuration.isPortugal() || (configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs))
                && getCurrentDocument().hasPositiveAndNegativeLines()) {
            isSplittingDocument = true;
            totalSplitter.splitAndTotalize(getCurrentDocument(), loyaltyCard, isUsingFiscalPrinter, isUsingExternalLoyaltyModule);
        } else {
            totalGenerator.totalize(getCurrentDocument(), false, getLoyaltyCard(), isUsingFiscalPrinter, isUsingExternalLoyaltyModule);
        }
    }

    public void totalizeCashAfterFiscalPrinter() {
        doTotalizeCash(orderTicketEditor.getAmount());
    }

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // Runs on a new thread.
        new Thread(() -> {
            if (result.result == 1) {
                if (!isReopeningMode)
                    setSaleToKitchenFromTotalCash();

                cashCountBuilder.executeSynch();

                // Saved sales are removed from the hub and the result comes in
                // onSaleOnHoldRemoved; new ones report 40 now.
                if (!saleEditor.getDocument().isNewDocument()) {
                    deleteReason = DeleteReason.TOTALIZED_DOCUMENT;
                    hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);
                } else if (listener != null)
                    listener.onDocumentTotalized(getCurrentDocument(), 40, "");
            } else if (listener != null)
                listener.onTotalFailed(result.result, result.errorMessage);

            // totalizeListener is told in every case.
            if (totalizeListener != null)
                totalizeListener.onTotalFinished(result.result == 1, result.result, result.errorMessage);
        }).start();
    }

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState hubSaleState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        if (deleteReason == DeleteReason.TOTALIZED_DOCUMENT) {
            // State 175 gives 40, 200 gives 42 with the message, 201 gives 41.
            if (hubSaleState.state == 175)
                listener.onDocumentTotalized(saleEditor.getDocument(), 40, "");
            else if (hubSaleState.state == 200)
                listener.onDocumentTotalized(saleEditor.getDocument(), 42, errorMessage);
            else if (hubSaleState.state == 201)
                listener.onDocumentTotalized(saleEditor.getDocument(), 41, "");
        } else if (deleteReason == DeleteReason.EMPTY_DOCUMENT) {
            listener.onDocumentFinished();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //totalize events from TotalGenerator
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String error) {
        if (listener != null)
            listener.onFiscalPrinterTotalizationStarted(saleEditor.getDocument(), error);
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        if (listener != null)
            listener.onTotalizeMustSendToLoyaltyModule(saleEditor.getDocument());
    }

    public void finalizeTotalizationAfterLoyaltyModule(String cardNumber) {
        totalGenerator.finalizeTotalizationAfterLoyaltyModule(saleEditor.getDocument(), cardNumber);
    }

    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document partialSaleDocument, Document negativeDocOfSplit) {
        if (result.result == 1) {
            // Only saved sales are removed from the hub, then deleted locally.
            if (!saleEditor.getDocument().isNewDocument())
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);

            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());
            cashCountBuilder.executeSynch();
            reloadZAndPos(partialSaleDocument);
            splitManager.removeCurrentAndGoToNext();
            this.negativeDocOfSplit = negativeDocOfSplit;
            if (listener != null){
                isPrintingPositiveDocOfSplit = true;
                listener.onDocumentSplitTotalized(partialSaleDocument);
            }
        } else if (listener != null){
            this.negativeDocOfSplit = null;
            listener.onTotalFailed(result.result, result.errorMessage);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //finalizeTotalizationWithFiscalPrinter
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult) {
        if (isSplittingDocument)
            totalSplitter.continueTotalizationWithFiscalPrinter(fiscalPrinterSaleResult);
        else
            totalGenerator.finalizeTotalizationWithFiscalPrinter(saleEditor.getDocument(), fiscalPrinterSaleResult);
    }

    public void deleteEmptyDocument() {
        // Empty splits except those in hub state 5 are removed; a table forces the lock.
        List<Document> emptyDocuments = new ArrayList<>();
        if (splitManager.getSplitDocuments() != null && !splitManager.getSplitDocuments().isEmpty()) {
            for (Document document : splitManager.getSplitDocuments()) {
                if (document.isEmpty() && document.getHeader().hubSaleStateId != 5) {
                    emptyDocuments.add(document);
                }
            }
        }

        if (!emptyDocuments.isEmpty()) {
            boolean isTable = emptyDocuments.get(0).getHeader().tableId > 0;
            deleteReason = DeleteReason.EMPTY_DOCUMENT;
            hubProxy.removeSaleOnHold(emptyDocuments, isTable);
        } else
            sendEmptyDocumentsDeleted();
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null)
            listener.onLastCustomerSalesLoaded(sales);
    }

    @Override
    public void onCustomerTopProductsLoaded(List<TopProduct> topProducts) {
        if (listener != null)
            listener.onTopCustomerProductsLoaded(topProducts);
    }

    @Override
    public void onCustomerIndicatorsLoaded(CustomerIndicators indicators) {
        if (listener != null)
            listener.onCustomerIndicatorsLoaded(indicators);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //PurchaseEditor: totalize shrinkage
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean totalizeShrinkage() {
        // Closes with the current date and time, saves, and always returns true.
        purchaseEditor.getDocument().getHeader().isClosed = true;
        purchaseEditor.getDocument().getHeader().setDate(DateUtils.getCurrentDate());
        purchaseEditor.getDocument().getHeader().setTime(DateUtils.getCurrentTime());
        purchaseEditor.getDocument().setModified(true);
        purchaseEditor.getDocument().getHeader().setModified(true);

        purchaseEditor.save();

        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //PurchaseEditor: totalize multi provider shop order
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public DocumentGuidList totalizeOrder() {

        return purchaseEditor.totalizeMultiProviderOrder();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //TransferEditor
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void startTransferWithFiscalPrinter() {
        if (transferEditor.getDocument().getHeader().destinationWarehouseId == 0) {
            sendException(new Exception(MsgCloud.getMessage("DestinationWarehouseIsMandatory")));
        } else {
            String error = transferEditor.startTotalizationWithFiscalPrinter();
            //Portugal, Angola or France
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (error == null || error.isEmpty()))
            {
                // In Portugal, Angola and France a series number above 1 stops with an error.
                int docNumber = daoDocumentType.getNumber(transferEditor.getDocument().getHeader().getSerie());
                if (docNumber > 1)//que nuestro número de documento interior sea ya mayor que 1
                {
                    sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
                    return;
                }
            }

            if (listener != null)
                listener.onTransferMustBeSendToFiscalModule(getCurrentDocument(), error);
        }
    }

    public boolean finalizeTransferWithFiscalPrinter(FiscalPrinterSaleResult result) {
        return transferEditor.endTotalizationWithFiscalPrinter(result);
    }

	public void setLoyaltyCard(String alias) {
		LoyaltyCard card = loyaltyCardLoader.loadLoyaltyCardSync(alias);
		if(card != null)
			setLoyaltyCard(card);
	}

	@Override
	public void onLoyaltyCardNotExist(String alias) {
		isLoadingLoyaltyCard = false;
		loyaltyCardAlias = null;

		if (listener != null)
			listener.onLoyaltyCardNotExists(alias);

		if (loyaltyCardListener != null)
			loyaltyCardListener.onLoyaltyCardNotExists(alias);
	}

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		isLoadingLoyaltyCard = false;
		loyaltyCardAlias = null;

		int customerIdFromDocument = 0;
		Document doc = getCurrentDocument();
		if(doc != null && doc.getHeader().customerId != null)
			customerIdFromDocument = doc.getHeader().customerId;

		// Licensing or delivery require the card's customer to match the document's.
		if (!configuration.isHioScheduleLicense() && !configuration.isDistributionLicense() && !isDelivery || customerIdFromDocument == loyaltyCard.getCustomerId()) {

			if (loyaltyCard.isExpired()) {
				sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
			} else if (loyaltyCard.isValid()) {
				if (allowChangeCustomerOnReturn() || customerIdFromDocument == loyaltyCard.getCustomerId()) {

					// The card's email goes into document data 5000076.
					if (!loyaltyCard.getCustomerEmail().isEmpty()) {
						if (doc != null) {
							// customer e-mail document data
							doc.addDocumentData(5000076, loyaltyCard.getCustomerEmail());
						}
					}
					setLoyaltyCard(loyaltyCard);

					// Premium hairdresser or schedule licenses use the on hold flow.
					if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && this.listener != null)
						this.listener.handleCustomerOnHoldFlow(loyaltyCard);
					else {
						if (this.listener != null)
							this.listener.onLoyaltyCardLoaded(loyaltyCard);
					}

					if (this.loyaltyCardListener != null)
						this.loyaltyCardListener.onLoyaltyCardLoaded(loyaltyCard);
				} else
					sendException(new Exception(MsgCloud.getMessage("DontAllowLoyaltyCardFromOtherCustomer")));
			} else {
				sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
			}

		} else
			sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));

	}

	public boolean allowChangeCustomerOnReturn() {
		return configuration.getPosTypeConfiguration().allowChangeCustomerOnReturn || getCustomer() == null || !documentHasReturnLines();
	}

	public void clearDepositPayments(UUID validPin){
		globalAuditManager.audit("CLEAR ADVANCED PAYMENT", "Returned balance: " + getLoyaltyCard().getBalance(), getCurrentDocument());
		try {
			// Spends the whole balance, resets hub state and minimum amount, and removes the card;
			// errors are only audited.
			cardService.spendLoyaltyCardBalance(user.getSellerId(), loyaltyCard.getLoyaltyCardId(), validPin, loyaltyCard.getBalance().doubleValue(),
					loyaltyCard.getCurrency().currencyId, new Timestamp(new Date().getTime()), loyaltyCard,  false);

			getCurrentDocument().getHeader().hubSaleStateId = 0;
			RoomElement roomElement = daoRoom.getRoomElement(getCurrentDocument().getHeader().roomId, getCurrentDocument().getHeader().tableId);
			if(roomElement != null)
				getCurrentDocument().getHeader().minAmount = roomElement.minAmount;
			else
				getCurrentDocument().getHeader().minAmount = BigDecimal.ZERO;

			removeLoyaltyCard();
		}
		catch (Exception ex){
			globalAuditManager.audit("CLEAR ADVANCED PAYMENT", ex.getMessage(), getCurrentDocument());
		}
	}

	@Override
	public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> e) {
		// Types loaded, so the card is loaded by alias.
		if (isLoadingLoyaltyCard) {
            if (loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty())
				loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
        }
	}

	public LoyaltyCard createNewLoyaltyCardForTable(){
		String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
		// Returns null without a gift card type; an empty document gets hub state 5.
		LoyaltyCardType giftCardType = loyaltyCardLoader.loadGiftCardTypeSync();
		if(giftCardType == null)
			return null;

		loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, giftCardType);
		LoyaltyCard card = loyaltyCardEditor.saveNewLoyaltyCardSync();
		if(getCurrentDocument().getLines().isEmpty() && getCurrentDocument().getHeader().hubSaleStateId != 5)
			getCurrentDocument().getHeader().hubSaleStateId = 5;
		return card;
	}

	public void registerLoyaltyCard(int id, String alias, String loyaltyCardId, LoyaltyCardType loyaltyCardType){
		loyaltyCardEditor.createNewLoyaltyCard(id, alias, loyaltyCardId, loyaltyCardType);
		loyaltyCardEditor.saveCurrentLoyaltyCard();
	}

	public void registerLoyaltyCard(String loyaltyCardId, LoyaltyCardType loyaltyCardType){
		loyaltyCardEditor.createNewLoyaltyCard(-1, null, loyaltyCardId, loyaltyCardType);
		loyaltyCardEditor.saveCurrentLoyaltyCard();
	}

	public void updateLoyaltyCardCustomer(){
		loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
	}

	public void addSalePoints( LoyaltyCard card){
		loyaltyCardEditor.addSalePoints(getCurrentDocument().getHeader().getDocumentId(), card);
	}

	public boolean addSalePointsSync( LoyaltyCard card, double points){
		return loyaltyCardEditor.addSalePointsSync(getCurrentDocument().getHeader().getDocumentId(), card, points);
	}

	public void changePointsByGift( LoyaltyCard card){
		loyaltyCardEditor.changePointsByGift(getCurrentDocument().getHeader().getDocumentId(), card);
	}

	public boolean changePointsByGiftSync( LoyaltyCard card, double points){
		return loyaltyCardEditor.changePointsByGiftSync(getCurrentDocument().getHeader().getDocumentId(), card, points);
	}

	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		if (listener != null)
			listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());

		if (loyaltyCardListener != null)
			loyaltyCardListener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double previousBalance) {
		if (listener != null)
			listener.onLoyaltyCardPointsUpdated(loyaltyCard, previousBalance);
	}

	@Override
	public void onLineChanged(DocumentChangeType type, DocumentLine line) {
		sendLineChanged(type, line);
	}

	@Override
	public void onDocumentChanged(DocumentChangeType type, Document document) {
		sendDocumentChanged(type, document);
	}

	@Override
	public void onPriceListChanged(int priceListId){
		// The tax mode comes from the labels editor's list.
		if (priceListId != lineBuilder.getPriceListId()) {
			PriceList priceList = labelsListEditor.getPriceList(priceListId);
			boolean taxIncluded = priceList != null ? priceList.isTaxIncluded : false;
			lineBuilder.setPriceListId(priceListId);
			lineBuilder.setTaxIncluded(taxIncluded);
		}
		sendPriceListChanged(priceListId);
	}

	public void onNextPriceListChanged(int priceListId){
		sendPriceListChanged(priceListId);
	}

	@Override
	public void onPriceEnterRequired(InputPriceTarget target, Product product) {
		sendPriceEnterRequired(target, product);
	}

	@Override
	public void onException(java.lang.Exception ex) {
		// Clears the ecommerce and delivery load flags.
		setSearchingProductToOpenInEcommerce(false);
		isLoadingToDeliver = false;
		sendException(ex);
	}

	@Override
	public void onToastMessage(String message) {
		if (listener != null)
			listener.onToastMessage(message);
	}

	@Override
	public void onHubUnreachable() {
		sendHubUnreachable();
	}

	public void startSaleWithFiscalPrinter(Document document) {
		document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
	}

	public boolean totalizeInventory() {
		inventoryEditor.getDocument().getHeader().isClosed = true;
		return inventoryEditor.save();
	}

	public boolean isGetDocumentOnHoldAvailable(){
		boolean isConfigurationValidForAssignedTables = configuration.usePremiumHairDresserFeatures() && !isPassingBy;

		// False for a table not single-seller, a delivery, or non-empty splits.
		return getCurrentDocument() != null && !isConfigurationValidForAssignedTables && !configuration.isHioScheduleLicense() && !configuration.isDistributionLicense() &&  !(getCurrentDocument().getHeader().isTableAssigned() && !documentIsSingleSaleBySeller()) && !isDelivery && (splitManager != null && splitManager.areAllDocumentsEmpty());
	}

	public void clearBonusLists(){
		bonusConsumptionManager.clearBonusLists();
	}

	public void loadLoyaltyCard(String alias) {
		isLoadingLoyaltyCard = true;
		loyaltyCardAlias = alias;

		// Card types load first; onLoyaltyCardTypesLoaded continues.
		if(loyaltyCardLoader.getLoyaltyCardTypes().isEmpty())
			loyaltyCardLoader.loadShopLoyaltyCardTypes();
		else
			loyaltyCardLoader.loadLoyaltyCard(alias);
	}

	public void reloadLoyaltyCard() {
		if(loyaltyCard != null)
			setLoyaltyCard(loyaltyCardLoader.loadLoyaltyCardSync(loyaltyCard.getAlias()));
	}

	public void clearLoyaltyCardTypes(){
		loyaltyCardLoader.getLoyaltyCardTypes().clear();
	}

	public boolean isLoyaltyCardAssociated(){
		String loyaltyCardNum = getCurrentDocument().getHeader().loyaltyCardNumber;
		return loyaltyCardNum != null && !loyaltyCardNum.isEmpty();
	}

	public String getLoyaltyCardAlias(){
		return getCurrentDocument().getHeader().loyaltyCardNumber != null ? getCurrentDocument().getHeader().loyaltyCardNumber : "";
	}

	public LoyaltyCard getLoyaltyCard(){
		return loyaltyCard;
	}

	public List<LoyaltyCardType> getLoyaltyCardTypes(){
		return loyaltyCardLoader.getLoyaltyCardTypes();
	}

	public boolean askToRedeem(){
		return loyaltyCardDiscountManager.askToRedeem(loyaltyCard);
	}

	public String getRedeemMessage(){
		return loyaltyCardDiscountManager.getRedeemMessage(loyaltyCard);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        if (mode == 1) {
			Document doc = getCurrentDocument();
			int customerIdFromDocument = 0;
			if(doc != null && doc.getHeader().customerId != null)
				customerIdFromDocument = doc.getHeader().customerId;

			// Schedule license needs the card's customer.
			if (configuration.isHioScheduleLicense() && customerIdFromDocument != loyaltyCard.getCustomerId()) {
				sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
			} else if(loyaltyCard.isExpired()){
				sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
			} else if(loyaltyCard.isValid()){
				if(doc != null)
					doc.addLoyaltyCard(loyaltyCard);
				this.loyaltyCard = loyaltyCard;
				// The card and its customer's taxes go on the document.
				saleEditor.setLoyaltyCardData(loyaltyCard, false);

				if(loyaltyCard.getCustomer() != null) {
					if(!loyaltyCard.getCustomer().getTaxes().isEmpty())
						applyCustomerTaxes.execute(doc, loyaltyCard.getCustomer().getTaxes());
					if(loyaltyCard.getCustomer().applyLinkedTax)
						applyLinkedTaxes();
				}
			}
			else  {
				sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
			}
		}
	}

	public void removeLoyaltyCard(){
		saleEditor.removeLoyaltyCard();
		loyaltyCard = null;
		loyaltyCardAlias = null;
	}

	private void sendHubUnreachable() {
		if (this.listener != null)
			this.listener.onHubUnreachable();
	}

	@Override
	public void sendException(Exception ex) {
		// A connection failure while loading a card keeps the alias on the sale.
		if (isLoadingLoyaltyCard) {
			if (hasProducedAConnectionException(ex)) {
				saleEditor.setLoyaltyCardAlias(loyaltyCardAlias);
				isLoadingLoyaltyCard = false;
				loyaltyCardAlias = null;
			}
		}

		loadingLoyaltyCardAfterLoadDocument = false;
		isReloadingDocument = false;

		if (this.listener != null)
			this.listener.onException(ex);
	}

	private boolean hasProducedAConnectionException(Exception e){
		// Matches the localized message.
		return e.getMessage() != null && e.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
	}

	private void sendDocumentLoaded(Document document) {
		loyaltyCardDiscountManager.clearAppliedDiscount();

		if (this.listener != null)
			this.listener.onDocumentLoaded(document);
	}

	private void sendLineChanged(DocumentChangeType type, DocumentLine line) {
		if (this.listener != null)
			this.listener.onLineChanged(type, line);
	}

	private void sendDocumentChanged(DocumentChangeType type, Document document) {
		if (this.listener != null)
			this.listener.onDocumentChanged(type, document);
	}

	private void sendEditingLineChanged(DocumentLine line) {
		if (this.listener != null)
			this.listener.onEditingLineChanged(line);
	}

	private void sendDocumentOnHoldEvent(SaleOnHoldState state, String saleName) {
		if (this.listener != null)
			this.listener.onDocumentOnHoldEvent(state, saleName);
	}

	public void sendPriceListChanged(int priceListId) {
		if (this.listener != null)
			this.listener.onPriceListChanged(priceListId);
	}

	private void sendDocumentFinished() {
		if (this.listener != null)
			this.listener.onDocumentFinished();
	}

	private void sendEmptyDocumentsDeleted() {
		if (this.listener != null)
			this.listener.onEmptyDocumentDeleted();
	}

	private void sendBlockUserInterface() {

		if (this.listener != null)
			this.listener.onBlockUserInterface();
	}

	private void sendonSaleOnHoldWithSameAliasFound(boolean isBluetoothWithReceiptPendingActive, UUID documentId, UUID documentIdWasntProcess) {
		if (this.listener != null)
			this.listener.onSaleOnHoldWithSameAliasFound(isBluetoothWithReceiptPendingActive, documentId, documentIdWasntProcess);
	}

	private void sendPriceEnterRequired(InputPriceTarget target, Product product) {
		if (this.listener != null)
			this.listener.onPriceEnterRequired(target, product);
	}

	@Override
	public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> errorList) {
		if (this.listener != null)
			this.listener.onKitchenPrinterException(errorList);
	}

	@Override
	public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> errors) {
		if(listener != null)
			listener.onKitchenScreenException(errors);
	}

	public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration) {
		this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
	}

	public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration() {
		return productLabelPrintingConfiguration;
	}

	public void loadLabelDesigns() {
		labelDesigns.clear();
		labelDesignLoader.loadLabelDesignsPage(filter, 0, 200);
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		if (listener != null) {
			listener.onLabelDesignLoaded(labelDesign);
		}
	}

	@Override
	public void onLabelDesignsPageLoaded(List<LabelDesign> labelDesignsPage, int mPageIndex, int mTotalPages, int mTotalRecords) {
		labelDesigns.addAll(labelDesignsPage);
		// Requests pages until the last; 0 pages delivers at once.
		if (mTotalPages > 0 && mPageIndex != mTotalPages - 1) {
			labelDesignLoader.loadLabelDesignsPage(filter, mPageIndex + 1, 200);
			return;
		}

		// The listener receives a copy of every design accumulated in labelDesigns, which also
		// serves getConfiguredLabelDesign; a later load clears labelDesigns, not the copy.
		if (listener != null) {
			listener.onLabelDesignsLoaded(Collections.unmodifiableList(new ArrayList<>(labelDesigns)));
		}
	}

	private List<LabelDesign> getLabelDesigns() {
		return Collections.unmodifiableList(labelDesigns);
	}

	/**
	 * Returns the first LabelDesign that matches with the description of the label template configurated in the POS
	 */
	public LabelDesign getConfiguredLabelDesign() {
		// Matches description against the configured template.
		for (LabelDesign labelDesign : getLabelDesigns()) {
			if (labelDesign.getDescription().equals(productLabelPrintingConfiguration.getLabelTemplate())) {
				return labelDesignLoader.getLabelDesignFromLocal(labelDesign.labelDesignId);
			}
		}
		return null;
	}

	/**
	 * Returns the labelDesignId of label template configurated in the POS
	 */
	public int getConfiguredLabelDesignId() {
		return productLabelPrintingConfiguration.labelDesignId;
	}

	public List<LabelTemplate> getLabelTemplatesList() {
		List<LabelTemplate> labelTemplates = new ArrayList<LabelTemplate>();
		try {
			labelTemplates = daoLabel.getLabelTemplates();
		} catch (Exception e) {
			globalAuditManager.audit("LABEL TEMPLATE - ERROR", e.getMessage());
		}
		return labelTemplates;
	}

	public LabelTemplate getDefaultLabelTemplate() {
		LabelTemplate labelTemplate = new LabelTemplate();
		try {
			labelTemplate = daoLabel.getDefaultLabelTemplate();
		} catch (Exception e) {
			globalAuditManager.audit("LABEL TEMPLATE - ERROR", e.getMessage());
		}
		return labelTemplate;
	}

	public boolean usesHiOfficeLabelTemplates(){
		return daoLabel.usesHiOfficeLabelTemplates();
	}

	public boolean documentHasLinesWithSerialNumbers(){
		if (getCurrentDocument() != null) {
			for (DocumentLine line : getCurrentDocument().getLines()) {
				if (!line.getLineSerialNumbers().isEmpty())
					return true;
			}
		}
		return false;
	}

	public boolean documentHasReturnLines(){
		if (getCurrentDocument() != null) {
			for (DocumentLine line : getCurrentDocument().getLines()) {
				if (line.returnLineNumber > 0)
					return true;
			}
		}
		return false;
	}

	public ProductLocatorResult getLastProductLocatorResult() {
		return lastProductLocatorResult;
	}

	public void registerCashdrawerOpening(boolean openingBalance){
		Pos pos = configuration.getPos();
		int cashPosId = pos.cashCountPosId != 0? pos.cashCountPosId : pos.posId;
		int sellerId = user.getSellerId();

		try {
			// Cash type 6; kind 2 for opening balance, 1 otherwise.
			daoCashDrawerControl.registerCashdrawerOpening (cashPosId, sellerId, openingBalance,
					daoCashType.getNextNumber(6, cashPosId),
					openingBalance ? 2 : 1
					);
			cashCountBuilder.execute();
		} catch (Exception e) {
			if(listener != null)
				listener.onException(e);
		}
	}

	@Override
	public void onPrintHiOfficeLabelsFinished(InputStream stream, boolean result, String message){
		if(result){
			listener.onLabelTemplatesPrinterConnection(stream, message);
		}else{
			globalAuditManager.audit("PRINT LABEL TEMPLATE/S - ERROR", message);
			listener.onException(new Exception(message));
		}
	}

	public boolean cashRequiresCustomer(){
		// hairdresser documents with bonus lines always require a customer
		if(configuration.isHairDresserLicense() && getCurrentDocument().hasBonusLines())
			return true;

		// False when the payment mean can't be read.
		boolean requiresCustomer = false;
		try {
			PaymentMean cashPaymentMean = daoPaymentMean.getCashPaymentMean();
			requiresCustomer = cashPaymentMean != null? cashPaymentMean.isCustomerRequired : false;
		} catch (ConnectionException e) {
		}
		return requiresCustomer;
	}

	public void loadCustomerLoyaltyCards(int customerId){
		loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
	}

	public void loadCustomerVouchers(int customerId){
		loyaltyCardLoader.loadCustomerVouchers(customerId);
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCardList) {
		// One card is treated as loaded; none or many as a list.
		if (loyaltyCardList.size() != 1) {
			if (listener != null)
				listener.onLoyaltyCardsLoaded(loyaltyCardList);
		} else {
			if (listener != null)
				listener.onLoyaltyCardLoaded(loyaltyCardList.get(0));
			if (loyaltyCardListener != null)
				loyaltyCardListener.onLoyaltyCardLoaded(loyaltyCardList.get(0));
		}
	}

	public void setBonusSoldList(List<BonusSold> bonusSoldList) {
		this.bonusConsumptionManager.setBonusSoldList(bonusSoldList);
	}

	//AUXILIARY

	public int getBonusToSpend(List<BonusSold> customersBonus, int bonusToSpend, int productSizeId) {
		// The first usable bonus's id, or the fallback.
		return customersBonus.stream()
				.filter(b -> !b.isExpired()
						&& !b.isConsumedWithoutPlanned()
						&& canUseForSelectedProduct(b, productSizeId))
				.findFirst().map(it -> it.bonusSoldId).orElse(bonusToSpend);
	}

	private boolean canUseForSelectedProduct(BonusSold bonus, int productSizeId) {
		return bonus.getProductsCanBeConsumed().stream().anyMatch(bonusProduct -> bonusProduct.productSizeId == productSizeId);
	}

	// DOCUMENT BONUS
	public boolean canCustomerBonusCanBeAppliedToCurrentDocument() { 
		return bonusConsumptionManager.canCustomerBonusCanBeAppliedToCurrentDocument(getCurrentDocument());
	}

	public void applyCustomerBonusToCurrentDocument() { 
		bonusConsumptionManager.applyCustomerBonusToCurrentDocument(getCurrentDocument());
	}

	public void revertAppliedBonus() { 
		bonusConsumptionManager.revertAppliedBonus(getCurrentDocument());
	}

	public void clearCustomerBonusServices() {
		bonusConsumptionManager.clearCustomerBonusServices(getCurrentDocument());
	}

	@Override
	public void onBonusReverted() {
		if(listener!=null)
			listener.onBonusReverted();
	}

	@Override
	public void onBonusServicesCleared() {
		if(listener!=null)
			listener.onBonusServicesCleared();
	}

	@Override
	public void onBonusApplied() {
		if(listener != null)
			listener.onBonusApplied();
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String hioArticleId) {
		synchronized(this) {
			if (listener != null) {
				listener.onException(new Exception(errorMessage));
			}
		}
	}

	public void getStockByLineProductAndSize(DocumentLine line) {
		DocumentLineList documentLineList = new DocumentLineList();
		documentLineList.list = new ArrayList<>();
		documentLineList.list.add(line);
		getStockByLineProductAndSize(documentLineList);
	}

	public void getStockByLineProductAndSize(DocumentLineList lines) {
		productSearchCloud.servicegetStockByLineProductAndSize(lines);
	}

	@Override
	public void onStockByLineLoaded(List<DocumentLine> lines) {
		for (DocumentLine line : lines) { // loaded units replace the current line units, 1 when none
			for (DocumentLine currentLine : getCurrentDocument().getLines()) {
				// Only the first matching line changes.
				if (currentLine.productId == line.productId && currentLine.productSizeId == line.productSizeId) {
					if (line.getUnits() > 0.0)
						currentLine.setUnits(line.getUnits());
					else
						currentLine.setUnits(1.0);
					break;
				}
			}
		}
		listener.onStockByLineLoaded();
	}

	public void isLineSendedToKitchen(DocumentLine line) {
		hioScreenService.isLineSendedToKitchen(configuration.getLocalConfiguration().getLocalConfigurationId(), line.lineId.toString());
	}

	public void loadTableQrId() {
		int roomId = getCurrentDocument().getHeader().roomId;
		int tableId = getCurrentDocument().getHeader().tableId;

		// No table reports empty QR.
		if (roomId > 0 && tableId > 0) {
			hubProxy.getTableQR(roomId, tableId);
		} else {
			onTableQRLoaded(true, "", "");
		}
	}

	@Override
	public void onTableQRLoaded(boolean result, String qrid, String message) {
		if (result)
			listener.onQrIdLoaded(qrid);
		else
			listener.onException(new Exception(message));
	}

	public void getNextAlias() {
		if (configuration.getPosConfiguration().saleOnHoldAutomaticAlias || configuration.getPosTypeConfiguration().autoAssignAliasSaleOnHold) {
			hubProxy.getNextAlias();
		} else {
			if (listener != null) {
				listener.onNextAliasLoaded("");
			}
		}
	}

	@Override
	public void onNextAliasLoaded(boolean result, String nextAlias) {
		if (listener != null) {
			listener.onNextAliasLoaded(result ? nextAlias : "");
		}
	}

	//apply lines from another Document
	public void applyReturnDocument(Document sourceDocument){
		if (sourceDocument != null && !sourceDocument.isEmpty()){
			if (getCurrentDocument()==null)
				newSale();

			documentMerger.mergeAsReturn(getCurrentDocument(), sourceDocument);
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, saleEditor.getDocument());

			// Becomes true once, by document types 2, 4, 26, 27, 28, 50 or 52.
			if (!applyiedReturnDocumentIsInvoice){
				applyiedReturnDocumentIsInvoice = sourceDocument.getHeader().documentTypeId == 2 || sourceDocument.getHeader().documentTypeId == 4
						|| sourceDocument.getHeader().documentTypeId == 26 || sourceDocument.getHeader().documentTypeId == 28
						|| sourceDocument.getHeader().documentTypeId == 27 || sourceDocument.getHeader().documentTypeId == 50
						|| sourceDocument.getHeader().documentTypeId == 52;
			}
		}
	}

	public void saveOutOfServiceImage(byte[] imgBytes){
		SystemParameterRecord ret = new SystemParameterRecord();
		ret.blobValue = imgBytes;
		ret.configurationId = 51;
		try {
			// Saved as parameter 51 locally and in the cloud; errors ignored.
			daoPos.savePosParameterBlob(configuration.getPos().posId, 51, imgBytes);
			configService.savePosConfiguration(configuration.getPos().posId, ret);
		} catch (Exception e) {
		}
	}

	public void saveReturnDynamicLinesFields(UUID saleId, DocumentLines sourceLines){
		Map<Integer, DynamicTable> dynamicTablesMap = new HashMap<>();

		try {
			for(DocumentLine line : sourceLines) {
				if(line.docLinesFiscal == null)
					continue;
				List<DynamicTable> returnDocTables = new ArrayList<>();
				HashMap<Integer, List<String>> dynamicTableNamesMap = new HashMap<>();
				for(DynamicTable table : line.docLinesFiscal) {
					if(!"Doc__DocLineFiscal_".equals(table.getName()))
						continue;

					// One cached table per module, reused for each line.
					DynamicTable target = getTargetTableMetadata(dynamicTablesMap, table.getModuleId());
					if(target == null){
						continue;
					}

					mapFieldsBetweenTables(table, target, saleId, line.lineNumber);
					persistDynamicTable(target);

					returnDocTables.add(target);
					dynamicTableNamesMap.computeIfAbsent(table.getModuleId(), s -> new ArrayList<>())
							.add(table.getName());
				}

				// Targets replace the original tables.
				line.docLinesFiscal.addAll(returnDocTables);
				line.docLinesFiscal.removeIf(table -> {
					if(dynamicTableNamesMap.containsKey(table.getModuleId())) {
						List<String> names = dynamicTableNamesMap.get(table.getModuleId());
						return names != null && names.contains(table.getName());
					}
					return false;
				});
			}
		} catch (Exception e) {
			globalAuditManager.auditException("SAVE RETURN LINES DYNAMIC FIELDS ERROR", e);
			onException(e);
		}

	}

	private DynamicTable getTargetTableMetadata(Map<Integer, DynamicTable> tableMap, int moduleID) {

		if(!tableMap.containsKey(moduleID)) {
			DynamicTable dt = new DynamicTable();
			dt.setNameByGroupId(moduleID, 194);
			DynamicTable target = DynamicTable.getDynamicTableByName(dt.getName());
			tableMap.put(moduleID, target);
		}

		return tableMap.get(moduleID);
	}

	private void mapFieldsBetweenTables(DynamicTable firstTable, DynamicTable secondTable, UUID saleId, int lineNumber) {

		for (DynamicField secondTableField : secondTable.getFields()) {
			if (secondTableField.isDeleted())
				continue;

			// SaleId and LineNumber are set; other fields copy by name.
			if ("SaleId".equals(secondTableField.getFieldName())) {
				secondTableField.setValue(saleId);
			} else if ("LineNumber".equals(secondTableField.getFieldName())) {
				secondTableField.setValue(lineNumber);
			} else {
				for (DynamicField firstTableField : firstTable.getFields()) {
					if (!firstTableField.isDeleted() && secondTableField.getFieldName().equals(firstTableField.getFieldName())) {
						secondTableField.setValue(firstTableField.getValue());
						break;
					}
				}
			}
		}
	}

	private void persistDynamicTable(DynamicTable dynamicTable) throws Exception {
		List<String> filterColumns = new ArrayList<>();
		List<String> modifiedColumns = new ArrayList<>();

		List<Object> filterValues = new ArrayList<>();
		List<Object> modifiedValues = new ArrayList<>();

		for (DynamicField field : dynamicTable.getFields()) {
			if (field.isDeleted())
				continue;
			// Key fields filter; if a row exists it's updated, else inserted.
			if (field.isPk()) {
				filterColumns.add(field.getFieldName());
				filterValues.add(field.getSqlValue());
			} else {
				modifiedColumns.add(field.getFieldName());
				modifiedValues.add(field.getSqlValue());
			}
		}

		if (daoDynamicFields.hasDynamicValue(dynamicTable, filterColumns, filterValues)) {
			daoDynamicFields.updateDynamicRegister(dynamicTable.getName(), filterColumns, modifiedColumns, filterValues, modifiedValues);
		} else {
			daoDynamicFields.insertDynamicRegister(dynamicTable.getName(), filterColumns, modifiedColumns, filterValues, modifiedValues);
		}
	}

	public int getPriceListValid(int priceListId){
		return saleEditor.getPriceListValid(priceListId);
	}

	public boolean hasTableSelected() {
		return saleEditor.getDocument() != null
				&& saleEditor.getDocument().getHeader().tableId > 0
				&& saleEditor.getDocument().getHeader().roomId > 0;
	}

    public ProductAndUnitsPacket getProducsOutsideMenu() {
        ProductAndUnitsPacket productsOutsideMenu = new ProductAndUnitsPacket();

        Document document = getCurrentDocument();
        if(document != null) {
            for (DocumentLine documentLine : document.getLines()) {
                // Groups by product and modifiers, summing units.
                if (documentLine.lineType == 0 && !documentLine.isMenu) {
                    //primero vamos a ver si este producto con estos modificadores está agregado
                    boolean lineAdded = false;
                    for(ProductAndUnitsPacket pu: productsOutsideMenu.getItems()) {
                        if (pu.productId == documentLine.productId && pu.hasSameModifiers(documentLine.getModifiers().getProductIds(true))) {
                            pu.totalUnits += documentLine.getUnits();
                            pu.availableUnits += documentLine.getUnits();
                            lineAdded = true;
                        }
                    }
                    if(!lineAdded) {
                        ProductAndUnitsPacket productOutsideMenu = new ProductAndUnitsPacket();
                        productOutsideMenu.productId = documentLine.productId;
                        productOutsideMenu.productSizeId = documentLine.productSizeId;
                        productOutsideMenu.totalUnits = documentLine.getUnits();
                        productOutsideMenu.availableUnits = documentLine.getUnits();
                        productOutsideMenu.setModifierIds(documentLine.getModifiers().getProductAndUnits());
                        productsOutsideMenu.getItems().add(productOutsideMenu);
                    }
                }
            }
        }
        return productsOutsideMenu;
    }

    public boolean mergeDocumentWithMenus(ProductAndUnitsPacket productsOutsideMenu, DocumentLine drinkLine){
        //let's have a list of all the products with units alreade sent to the kitchen or SCO's
        List<DocumentLine> linesAlreadySentToKitchen = new ArrayList<>(kitchenPrintManager.getAlreadySendLinesWithoutModifiers(getCurrentDocument().getHeader().getDocumentId()));

        //we need to clear all selected lines, just to know wich lines have been affected and to recalculate the whole document
        getCurrentDocument().getLines().setSelectAllLinesAndModifiers(false);

        boolean removedLines = false;
        boolean mergeMade = false;
        for(int i = 0; i < getCurrentDocument().getLines().size(); i++) {
            DocumentLine documentLine = getCurrentDocument().getLines().get(i);
            // Matches line to a packet with units left.
            ProductAndUnitsPacket addedProductAndUnits = getAddedLineToMenu(documentLine, productsOutsideMenu);
            if(addedProductAndUnits != null) {
                //if this line represents units already sent to kitchen then let's put those units under the menu (modifier)
                for (DocumentLine lineAlreadySentToKitchen : linesAlreadySentToKitchen) {
                    //add this line to the menu
                    if (lineAlreadySentToKitchen.productId == addedProductAndUnits.productId) {
                        // Kitchen units are capped at the packet's total.
                        double remainingUnits = lineAlreadySentToKitchen.getUnits();

                        //puede ser que en el menu estén ya presentes el correspondiente producto pero con menos unidades que las ya presentes fuera del menu
                        if(addedProductAndUnits.totalUnits < remainingUnits)
                            remainingUnits = addedProductAndUnits.totalUnits;

                        for (DocumentLine menuDocumentLine : getCurrentDocument().getLines()) {
                            if(menuDocumentLine.isMenu) { //find the menu in the document (there should be a single menu, but anyway)
                                if(drinkLine == null || menuDocumentLine == drinkLine) { //asegurémonos que la línea del menú es la línea que se acaba de agregar al menú
                                    //let's search for this product on the menu
                                    for (DocumentLine menuModifier : menuDocumentLine.getModifiers()) {
                                        //be sure this menuModifier is the product we're looking for and has no been assigned yet.
                                        if (menuModifier.productId == addedProductAndUnits.productId && !menuModifier.isSelected) {
                                            //add the units
                                            if (menuModifier.getUnits() >= remainingUnits) { //modifier has more units than the unassigned units
                                                // Units are assigned as already printed; selection
                                                // marks assigned modifiers.
                                                menuModifier.setUnitsAlreadyPrinted(remainingUnits);
                                                remainingUnits = 0;
                                            } else { //this modifier does not have enough units to account for the remaining units
                                                menuModifier.setUnitsAlreadyPrinted(menuModifier.getUnits());
                                                remainingUnits -= menuModifier.getUnits(); //reduce those remaining units to now try to find another place for them
                                            }
                                            menuModifier.setModified(true);
                                            kitchenPrintManager.addedMenuLinesFromStartLines(menuModifier); //let's also add it to controlar rows modified
                                            kitchenScreenManager.addedMenuLinesFromStartLines(menuModifier);

                                            menuModifier.isSelected = true; //let's mark this line as selected to later know that the line really HAS CHANGED and its subtotal HAS TO BE RECALCULATED

                                            if (remainingUnits <= 0)
                                                break;
                                        }
                                    }
                                }
                            }
                            if (remainingUnits <= 0)
                                break;
                        }
                    }
                }

                //after this drink has been added to the menu, then let's remove the units assigned to it (we don't want them to remain in the sale as normal lines)
                if(addedProductAndUnits.totalUnits < documentLine.getUnits()) { //still some units remain on this documentLine and must be included. The documentLine to add to the menu does not have the units available in this sale to account for all the units in documentLine
                    // Line units 3 and packet 2 leave 1; otherwise the line is removed.
                    documentLine.setUnits(documentLine.getUnits() - addedProductAndUnits.totalUnits);
                    documentLine.setModified(true); //let's mark this line as modified, so that the kitchen printing can update the already printed units that where assigned as a menu modifier
                    addedProductAndUnits.totalUnits = 0;

                    //tell sale editor to recalcular that line
                    saleEditor.calculateLine(documentLine); //recalculate that lien subtotal, because it changed
                    kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), documentLine);
                }
                else { //all units present on this modifier have been included into the menu, then let's just remove the whole line (and from now on all lines that follow this line will be affected and re indexed)
                    //TODO: hay que asegurarse que no le falte unidades al añadirse al menú
                    addedProductAndUnits.totalUnits -= documentLine.getUnits();

                    //notify kitchenPrintManager that this line/drink has been added to the menu so in the next print you don't print this drink but print the menu containing this line
                    kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), documentLine);

                    getCurrentDocument().getLines().remove(i);
                    // The index steps back after removal.
                    i--;
                    removedLines = true;
                }

                mergeMade = true;
            }
        }

        if(removedLines) {
            // Line data is cleared and lines renumbered.
            saleEditor.removeSaleLines(); //remove all the sales lines data, without changing the lines itself
            recalculateLineNumbers(getCurrentDocument().getLines(), 1, null); //recalculate line number indexes to avoid having blanks. Ignore 0, the first indesCol starts at 1 for users
        }

        if(mergeMade) {
            saleEditor.recalculate();
            getCurrentDocument().setModified(true);
            saleEditor.save();
        }

        return mergeMade;
    }

    private ProductAndUnitsPacket getAddedLineToMenu(DocumentLine documentLine, ProductAndUnitsPacket addedLinesToSaleByProductAndModifiers) {
        for(ProductAndUnitsPacket pu: addedLinesToSaleByProductAndModifiers.getItems())
            if(pu.productId == documentLine.productId && pu.hasSameModifiers(documentLine.getModifiers().getProductIds(true))
                    && pu.totalUnits > 0)
                return pu; //lo encontró agregado

        return null; //no se encontró agregado
    }

    /**
     * Renumbers the lines consecutively, descending into modifiers, and rebinds return lines.
     *
     * @param lines The lines to recalculate
     * @param lineNumber Start by which number. 1 is first line in the sale
     * @param parentLine The line owning these lines, or null for top level lines
     * @return The next free line number
     */
    private int recalculateLineNumbers(DocumentLines lines, int lineNumber, DocumentLine parentLine) {
        ReturnLineNumberRecalculator returnLineRecalculator = new ReturnLineNumberRecalculator();  //we need to recalculate the return line indesCols too in the same instance

        for(DocumentLine documentLine: lines) {
            //mark the line as new
            documentLine.setNew(true);

            //let's recalculate the line number
            documentLine.setLineNumber(lineNumber);

            // Modifiers take their parent's number.
            if(parentLine != null) { //modifier lines take the line number of their parent
                documentLine.modifierParentLineNumber = parentLine.lineNumber;
                documentLine.depositParentLineNumber = parentLine.lineNumber;
            }

            //if this is a return line, then let's relate it to its correspondent sales line.
            if(documentLine.returnLineNumber > 0)
                returnLineRecalculator.initialize(lines, documentLine);

            // A, a1, a2, B become 1, 2, 3, 4 and 5 is returned.
            lineNumber++;

            if (!documentLine.getModifiers().isEmpty())
                lineNumber = recalculateLineNumbers(documentLine.getModifiers(), lineNumber, documentLine);
        }

        //recalculate returned lines line number binding in the current sales
        returnLineRecalculator.execute(lines);

        return  lineNumber;
    }

    public boolean isTicketEnabled() {
        if(getCurrentDocument() == null)
            return false;
        return !configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(getCurrentDocument().getAmountToGenerateTicket(configuration.isColombia()));
    }

    public void setHioScaleQRLinesIntoCurrentDocument(List<DocumentCodeLineInfo> documentCodeLineInfoList) {
        for (DocumentCodeLineInfo codeLineInfo : documentCodeLineInfoList) {
            int productId = codeLineInfo.getProductId();
            int productSizeId = codeLineInfo.getProductSizeId();
            BigDecimal price = codeLineInfo.getPrice();
            BigDecimal units = codeLineInfo.getUnits();
            lineBuilder.setLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, price, units);
        }
    }

    public void setDocumentTypeId() {
        saleEditor.updateDocumentType();
    }

    //This method loads the order to receive header list
    public void loadOrderToReceiveHeaders(int documentTypeId) {
        orderToReceiveEditor.loadOrderToReceiveHeaders(documentTypeId);
    }

    @Override
    public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result) {
        if(listener!=null) listener.onOrderToReceiveHeadersLoaded(result);
    }

    public void loadOrderTemplate(int orderId, int priceListId) {
        if(priceListId > 0)
            lineBuilder.setPriceListId(priceListId);
        productSearchCloud.getFullProductList(orderId, priceListId);
    }

    public List<Document> getOrderTicketsAsDocuments() {
        return orderTickets;
    }

    public List<OrderTicket> getOrderTickets() {
        return orderTicketEditor.getOrderTickets();
    }

    public void updateFromAPI(List<OrderTicket> orderTicketList) {
        for(OrderTicket orderTicket: orderTicketList) {
            //decrease the local daoDocumentType serie
            OrderTicket localOrderTicket = orderTicketEditor.loadOrderticket(orderTicket.orderTicketId);
            // A changed series takes one number off the old series.
            if(localOrderTicket != null && !localOrderTicket.serie.equals(orderTicket.serie)) { //the serie has changed
                try {
                    daoDocumentType.substractNumberFromSerie(localOrderTicket.serie);
                } catch (Exception e) {}
            }
        }
        orderTicketEditor.updateFromAPI(orderTicketList, getCurrentDocument().getHeader().getDocumentId());

        if(getCurrentDocument() != null) { //current document is loaded
            String orderTicketSeries = daoSale.getOrderTicketsSerieAsString(getCurrentDocument().getHeader().getDocumentId());
            //update header order ticket seires property
            getCurrentDocument().getHeader().orderTicketNumbers = orderTicketSeries;
            //update property on document data
            //first search for this property
            for(DocumentData documentData: getCurrentDocument().getDocumentDataList()){
                // Field 7500000 is replaced.
                if(documentData.fieldId == 7500000) {
                    getCurrentDocument().getDocumentDataList().remove(documentData);
                    break;
                }
            }
            //then save it
            getCurrentDocument().getDocumentDataList().add(new DocumentData(getCurrentDocument().getHeader().getDocumentId(), 7500000, orderTicketSeries));
            //save the ticket numbers property
            orderTicketEditor.saveOrderTicketNumbers(getCurrentDocument().getHeader().getDocumentId(), orderTicketSeries);
        }

        //reinitialize the order tickets of the current document
        if(getActionAfterOrderTicket() == 154)
            orderTicketEditor.initialize(getCurrentDocument().getHeader().getDocumentId());
    }

    public void setActionAfterOrderTickets(int action) {
        orderTicketEditor.setActionAfterOrderTicket(action);
    }

    public int getActionAfterOrderTicket() {
        return orderTicketEditor.getActionAfterOrderTicket();
    }

    public void setCanPrintOrderTickets(boolean canPrintOrderTickets) {
        orderTicketEditor.canPrintOrderTickets = canPrintOrderTickets;
    }

    public void setCanRegisterOnHold(boolean canRegisterOnHold) {
        this.canRegisterOnHold = canRegisterOnHold;
    }

    public void recalculateDocument() {
        saleEditor.recalculate();
    }

    public void loadSingleSaleBySeller(final int sellerId) {
        new Thread(() -> {
            HubProxy.SaleOnHoldResult saleOnHoldResult = hubProxy.getSaleOnHoldBySeller(sellerId);

            if(saleOnHoldResult != null) {
                // Runs on a new thread; state 140 loads, 145 starts a new sale.
                switch(saleOnHoldResult.state.state) {
                    case 200:
                        if(listener != null)
                            listener.onDocumentLocked(saleOnHoldResult.errorMessage);
                        break;
                    case 150:
                        if(listener != null)
                            listener.onDocumentLocked(MsgCloud.getMessage("DocumentAlreadyOpened"));
                        break;
                    case 140:
                        saleEditor.setDocument(saleOnHoldResult.saleList.get(0), null, true);

                        splitManager.clear();
                        splitManager.reset(saleOnHoldResult.saleList, 0);

                        initializeLineBuilder();
                        break;
                    case 145:
                        saleEditor.newSingleSaleBySeller(sellerId);

                        splitManager.clear();
                        splitManager.reset(saleEditor.getDocument());

                        initializeLineBuilder();

                        break;
                }
            }
        }).start();
    }

    public void setOnHoldLocked() {
        hubProxy.setSaleOnHoldLocked(splitManager.getSplitDocuments());
    }

    private boolean documentIsSingleSaleBySeller() {
        return configuration.getPosTypeConfiguration().singleSaleBySeller && getCurrentDocument().getHeader().isSingleSaleBySeller(user.getSellerId());
    }

    public double getLastDiscountToApply() {
        return lastDiscountToApply;
    }

    public void setLastDiscountToApply(double lastDiscountToApply) {
        this.lastDiscountToApply = lastDiscountToApply;
    }

    public void reloadZAndPos() {
        reloadZAndPos(getCurrentDocument());
    }

    private void reloadZAndPos(Document document) {
        try {
            daoSale.reloadZAndPos(document.getHeader());
        } catch (Exception e) {
        }
    }

    public int getLastCustomerLoadedId() {
        return lastCustomerLoadedId;
    }

    public void setLastCustomerLoadedId(int lastCustomerId) {
        lastCustomerLoadedId = lastCustomerId;
    }

    public int getDocumentTypeSerieId() {
        return saleEditor.getDocumentTypeSerieId();
    }

    public String getSerieName() {
        return saleEditor.getSerieName();
    }

    public void setResolutionNumber(ResolutionNumber resolutionNumber) {
        saleEditor.updateDocumentType(getDocumentTypeToTotalize(), resolutionNumber);
    }

    public boolean hasDeliveryNoteSerieConfigured() {
        // Document type 10 needs a non-empty series.
        DocumentType documentType = saleEditor.getDocumentType(10);
        return (documentType!= null && documentType.serie != null && !documentType.serie.isEmpty());
    }

    public boolean hasOrderSerieConfigured() {
        DocumentType documentType = saleEditor.getDocumentType(11);
        return (documentType!= null && documentType.serie != null && !documentType.serie.isEmpty());
    }

    public DocumentPaymentMeans getDocumentPaymentMeans(UUID documentId){
        DocumentPaymentMeans documentPaymentMeans;
        try {
            documentPaymentMeans = daoSale.getDocumentPaymentMeans(documentId);
        } catch (Exception ex){
            documentPaymentMeans = new DocumentPaymentMeans();
        }
        return documentPaymentMeans;
    }

    public List<Carrier> getTransferCarriers(UUID idOriginStore){
        return this.purchaseEditor.getTransferCarriers(idOriginStore);
    }

    public void searchForBrokenSale() {
        new Thread(() -> {
            if (brokenSalesRecover.mustSearchForBrokenSales(BrokenSalesRecover.ScreenType.DOCUMENT)) {
                BrokenSale brokenSale = brokenSalesRecover.searchForBrokenSale();

                if (listener != null) {
                    try{
                        globalAuditManager.audit("BROKEN SALE", "Antes de comprobar si existe el documento en el cloud");
                        // A sale found in the cloud is deleted locally.
                        if (brokenSale != null && brokenSale.documentId!=null && !brokenSale.documentId.toString().isEmpty()) {
                            boolean documentExists = salesService.documentExistInCloud(brokenSale.documentId);

                            if (documentExists) {
                                //si ya existe en el cloud, borrar la venta local
                                daoSale.deleteSale(brokenSale.documentId);
                                listener.onBrokenSaleLoaded(null);
                            } else {
                                listener.onBrokenSaleLoaded(brokenSale);
                            }
                        } else{
                            globalAuditManager.audit("BROKEN SALE", "No se ha encontrado nada en el broken sale");
                            listener.onBrokenSaleLoaded(null);
                        }
                    }
                    catch(Exception ex) {
                        globalAuditManager.audit("BROKEN SALE", "ERROR: " + ex.getMessage());
                        listener.onBrokenSaleLoaded(null);
                    }
                }
            }
            else if(listener != null)
                listener.onBrokenSaleLoaded(null);
        }).start();
    }

    public void exportPhoneOrdersForOtherShop(){
        Document document = getCurrentDocument();
        DocumentHeader header = document.getHeader();

        //lets set some fixed properties
        header.numericId = 0;
        // Ids cleared, channel 1, state 6, delivery date as date.
        header.documentKind = 0;
        header.alias = "";
        header.number = 0;

        document.removeWarehouse();
        header.channelId = 1;
        header.deliveryStateId = 6;
        header.useCustomerIdFromAPI = true;

        if(header.getDeliveryDate() != null) { //lets save as date and time the delivery date that was agreed
            header.setDate(header.getDeliveryDate());
            header.setTime(header.getDeliveryDate());
        }

        // Local closed sale deleted before export.
        daoSale.deleteClosedSale(header.getDocumentId());
        header.setDocumentId(null); //clear the document id

        //flatten the lines tree
        document.setLines(Document.flattenLinesTree(document.getLines()));

        salesService.exportPhoneOrdersForOtherShop(document);
    }

    @Override
    public void onExportPhoneOrderDocumentForOtherShopFinished(boolean success, String result) {
        if(listener != null)
            listener.onExportPhoneOrderDocumentForOtherShopFinished(success, result);
    }

    public boolean allSelectedLinesDeliveryPending() {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            // True for an empty selection.
            if (!line.isDeliveryPending() || line.getUnits()<0 || line.isReturned())
                return false;
        }
        return true;
    }

    public boolean existSelectedLinesDeliveryPending() {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            if (line.isDeliveryPending() && line.getUnits()>0 && !line.isReturned())
                return true;
        }
        return false;
    }

    public void setSelectedLinesDeliveryPending(boolean pending) {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            // Modified only when the pending state changes.
            line.setModified(line.isDeliveryPending() != pending);
            line.setDeliveryPending(pending);
        }
    }

    public void endSaleByTimeToSelectedLines() {
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines()); //only to the selected lines
        addSaleByTimeComments(getCurrentDocument().getLines().getSelectedLines());  //to add the by sale time comments
    }

    public void endSaleByTime() {
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines()); //to all lines
        addSaleByTimeComments(getCurrentDocument().getLines()); //to add the by sale time comments to all lines
    }

    public void forzeInvoice() {
        this.totalGenerator.forzeInvoice(true);
    }

    public void forzeTicket() {
        totalGenerator.forzeTicket(true);
    }

    public void forzeDeliveryNote() {
        totalGenerator.forzeDeliveryNote(true);
    }

    public void forzeSaleOrder() {
        totalGenerator.forzeSaleOrder(true);
    }

    public void unforzeDocumentType() {
        totalGenerator.forzeInvoice(false);
        totalGenerator.forzeTicket(false);
        totalGenerator.forzeDeliveryNote(false);
        totalGenerator.forzeSaleOrder(false);
    }

    public void loadForcedShift(OnForcedShiftListener listener) {
        if (mode == 1 && !useRoomScreen && !configuration.usePremiumHairDresserFeatures()) {
            // Sales only; the listener is cleared after use.
            forcedShiftListener = listener;
            salesOnHoldService.getSaleForcedShift();
        }
    }

    @Override
    public void onForcedShiftLoaded(ScheduleShift forcedShift) {
        if (forcedShiftListener != null) {
            forcedShiftListener.onForcedShiftLoaded(forcedShift);
            forcedShiftListener = null;
        }
    }

    public boolean documentHasMinAmount() {
        try {
            if (getCurrentDocument() != null) {
                // True for a header or table minimum; errors give false.
                if (getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                } else {
                    int roomId = saleEditor.getDocument().getHeader().roomId;
                    int tableId = saleEditor.getDocument().getHeader().tableId;
                    RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
                    return roomElement != null && roomElement.hasMinAmount();
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public double calculateAmountToDiscount() {
        return loyaltyCardDiscountManager.calculateAmountToDiscount(getCurrentDocument(), getLoyaltyCard());
    }

    public void addLoyaltyCardDiscountProduct(int productId, double amount) {
        loyaltyCardDiscountManager.addLoyaltyCardDiscountProduct(getCurrentDocument(), productId, amount, getLoyaltyCard());
    }

    public boolean refundLoyaltyCardDiscount() {
        return loyaltyCardDiscountManager.refundLoyaltyCardDiscount(getCurrentDocument(), getLoyaltyCard());
    }

    public void setLoyaltyCardDiscountListener(OnLoyaltyCardDiscountListener listener) {
        loyaltyCardDiscountManager.setListener(listener);
    }

    public boolean isExternalReturnOnlyCash() {
        return configuration.getShopConfiguration().externalReturnOnlyCash && getCurrentDocument().hasReturnedLinesFromICGSale();
    }

    public void setUseSerialNumbers(List<DocumentLine> lines) {
        try {
            for (DocumentLine line : lines) {
                if (!line.useSerialNumbers()) {
                    daoProduct.setUseSerialNumbers(line.productId);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private double getMeasuringUnitFactor(int productSizeId) {
        try {
            ProductSize productSize = daoProduct.getFormatProductSize(productSizeId);
            // Format measure times factor; 1 on none.
            if (productSize != null)
                return productSize.getFormatMeasure().multiply(productSize.getMeasuringUnitFactor()).doubleValue();
        } catch (Exception e) {
            sendException(e);
        }
        return 1;
    }

    public ProductStockRecord getStockSync(int productId, int productSizeId) {
        return inventoryEditor.getStockSync(productId, productSizeId);
    }

    public String getBarCodeSync(int productId) {
        try {
            return daoProduct.getBarCode(productId);
        } catch (Exception e) {
            sendException(e);
        }
        return "";
    }

    public boolean existsPaymentMeanThatMustRecalculatePromotions() {
        try {
            return daoPaymentMean.existsPaymentMeanThatMustRecalculatePromotions();
        } catch (Exception e) {
            return false;
        }
    }

    public List<RoomElement> getTablesByName(String tableName) {
        try {
            return daoRoom.getTablesByName(tableName);
        } catch (Exception ignore) {
        }
        return null;
    }

    public boolean hasProductSizeWithSerialNumbers(int productSizeId) {
        DocumentLines lines = getCurrentDocument().getLines();
        for (DocumentLine line : lines) {
            if (line.productSizeId == productSizeId)
                return !line.getLineSerialNumbers().isEmpty();
        }
        return false;
    }

    public DocumentLine getDocumentLineByProductSizeId(int productSizeId) {
        DocumentLines lines = getCurrentDocument().getLines();
        for (DocumentLine line : lines) {
            if (line.productSizeId == productSizeId)
                return line;
        }
        return null;
    }

    public void loadCustomerSummary(int customerId, int groupId, int accountId) {
        cloudCustomerInfoLoader.loadCustomerSummary(customerId, groupId, accountId);
    }

    @Override
    public void onCustomerSummaryLoaded(CustomerSummary customerSummary) {
        onCustomerIndicatorsLoaded(customerSummary.getIndicators());
        onCustomerTopProductsLoaded(customerSummary.getTopProductList().getList());
        onSalesLoaded(customerSummary.getSalesList().list);
    }

    public void checkStockAndSetWarehouseToSelectedLines(final Warehouse warehouse) {
        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140)){
            continueSetWarehouseToSelectedLines(new ProductStock(), warehouse, false);
        } else {
            // Stock loaded on a new thread.
            new Thread(() -> continueSetWarehouseToSelectedLines(getSelectedLinesStock(warehouse), warehouse, true)).start();
        }
    }

    private void continueSetWarehouseToSelectedLines(ProductStock productStock, Warehouse warehouse, boolean checkStock) {

        Map<Integer, Double> stockMap = getStockLines(productStock);

        // Checks the whole document before assigning.
        if(!checkStock || warehouseHasEnoughStock(getCurrentDocument().getLines(), warehouse.warehouseId, stockMap, false)) {
            for (DocumentLine line : getSelectedLines()) {
                line.warehouseId = warehouse.warehouseId;
                line.warehouseName = warehouse.getName();
                getCurrentDocument().getHeader().setModified(true);

                if (line.hasModifiers()) {
                    for (DocumentLine modifier : line.getModifiers()) {
                        modifier.warehouseId = warehouse.warehouseId;
                        modifier.warehouseName = warehouse.getName();
                    }
                }

                line.setModified(true);
                onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }
        }

        if (getCurrentDocument().getHeader().isModified()) {
            saleEditor.save();
            globalAuditManager.audit("SALE - LINES WAREHOUSE", "Warehouse : " + warehouse.getName());
        }

        unselectAllLines();

        if(listener != null) {
            listener.hideProgressDialog();
        }
    }

    private boolean warehouseHasEnoughStock(DocumentLines lines, int warehouseId, Map<Integer, Double> stockMap, boolean checkStockOnModifiers) {
        try {
            for (DocumentLine line : lines) {

                // Selected lines, target warehouse lines, or modifiers are checked.
                if ((line.warehouseId == warehouseId || line.isSelected || checkStockOnModifiers)) {
                    if (line.lineType == 0) {

                        boolean useStock = daoProduct.productUsesStock(line.productId);

                        if (useStock) {
                            if (!hasSufficientStock(line.productSizeId, line.getUnits(), line.getName(), stockMap)) {
                                return false;
                            }
                        }

                        if (!warehouseHasEnoughStock(line.getModifiers(), warehouseId, stockMap, true)) {
                            return false;
                        }

                        // Stock shrinks; 5 and two lines of 3 fail the second.
                        if(useStock){
                            reduceStock(stockMap, line.productSizeId, line.getUnits());
                        }
                    }
                }
            }
        } catch (Exception e) {
            if(listener != null){
                listener.onException(e);
            }
            return false;

        }

        return true;
    }

    private void reduceStock(Map<Integer, Double> stockLines, int productSizeId, double units) {
        Double stock = stockLines.get(productSizeId);
        if (stock != null) {
            // Rounded to two decimals: 3.667 becomes 3.67.
            double newStock = Math.round((stock - units)*100)/100.0;
            stockLines.put(productSizeId, newStock);
        }
    }

    private boolean hasSufficientStock(int productSizeId, double units, String productName, Map<Integer, Double> stockLines) {
        Double stock = stockLines.get(productSizeId);

        if (stock == null) {   //Didn't receive stock for this line, so assume it was correct.
            return true;
        }

        if (stock < units) {
            Exception ex = new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Product") + " : " + productName + ", " + MsgCloud.getMessage("Stock") + " : " + stock);
            listener.onException(ex);
            return false;
        }

        return true;
    }

    private Map<Integer, Double> getStockLines(ProductStock productStock) {
        Map<Integer, Double> productStockLines = new HashMap<>();
        for (ProductStockRecord record : productStock.getStocks()) {
            productStockLines.put(record.productSizeId, record.stock);
        }
        return productStockLines;
    }

    private ProductStock getSelectedLinesStock(Warehouse warehouse) {
        try {
            ArrayList<Product> products = new ArrayList<>();
            List<String> productsAndSizes = new ArrayList<>();

            for (DocumentLine line : getSelectedLines()) {
                // Key is the size and its second size.
                if (!productsAndSizes.contains(line.productSizeId + "_" + line.productSizeId2)) {
                    productsAndSizes.add(line.productSizeId + "_" + line.productSizeId2);
                    addProductToList(products, line);
                }

                if (line.hasModifiers()) {
                    for (DocumentLine modifier : line.getModifiers()) {
                        if (daoProduct.productUsesStock(modifier.productId)) {
                            if (modifier.productSizeId > 0 && !productsAndSizes.contains("m_" + modifier.productSizeId)) {
                                productsAndSizes.add("m_" + modifier.productSizeId);
                                addProductToList(products, modifier);
                            }
                        }
                    }
                }
            }

            ProductList productList = new ProductList(products, new ArrayList<>(), new ArrayList<>());
            return productLocator.getAvailableStock(productList, warehouse.warehouseId);
        } catch (Exception e) {
            if(listener != null)
                listener.onException(e);
        }

        return new ProductStock();
    }

    private void addProductToList(List<Product> products, DocumentLine line) {
        Product product = new Product();
        product.productId = line.productId;
        product.isSoldByWeight = line.isProductByWeight;
        ProductSize productSize = new ProductSize();
        productSize.productSizeId = line.productSizeId;
        ProductSize productSize2 = new ProductSize();
        productSize2.productSizeId = line.productSizeId2;
        product.setSizes(new ArrayList<ProductSize>(Arrays.asList(productSize, productSize2)));
        products.add(product);
    }

    public void processAndAddAssociatedProducts(DocumentLine documentLine) {
        try {
            List<DocumentLine> associatedLines = productAssociationManager.applyAssociatedProducts(getCurrentPriceListId(), getCurrentDocument(), documentLine);

            for (int i = 0; i < associatedLines.size(); i++) {
                DocumentLine associatedLine = associatedLines.get(i);
                // The last associated line is flagged.
                boolean isLastLine = i == associatedLines.size() - 1;
                documentEditor.addAssociatedProductLine(associatedLine, isLastLine);
                globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ADDED", "Line added successfully");
            }
        }catch (Exception e) {
            globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ERROR", e.getMessage());
        }
    }

    public void setHeaderWarehouse(Warehouse warehouse) {
        globalAuditManager.audit("SALE - HEADER WAREHOUSE", "Warehouse : " + warehouse.getName(), getCurrentDocument());
        getCurrentDocument().getHeader().wareHouseId = warehouse.warehouseId;
        getCurrentDocument().getHeader().wareHouseName = warehouse.getName();
        getCurrentDocument().setModified(true);
        saleEditor.save();

        if(listener != null) {
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, saleEditor.getDocument());
        }
    }

    @Override
    public void addExternalLine(DocumentLine line) {
        addNewLineFromOtherDocument(line, true, true);
    }

    public DaoProduct getDaoProduct() {
        return this.daoProduct;
    }

    public List<ProductSize> getSaleSizesAndPrices(int productId) {
        try {
            List<ProductSize> productSizes = new ArrayList<>();

            Product product = daoProduct.getProductWithSizesAndPrices(productId, getCurrentPriceListId());

            if (product != null) {
                for (ProductSize productSize : product.getSizes()) {
                    if (productSize.isSold)
                        productSizes.add(productSize);
                }
            }

            return productSizes;
        } catch (Exception e) {
            if(listener != null)
                listener.onException(e);

            return null;
        }
    }

    public boolean isCanModifyNotNewLines() {
        return canModifyNotNewLines;
    }

    public void setCanModifyNotNewLines(boolean canModifyNotNewLines) {
        this.canModifyNotNewLines = canModifyNotNewLines;
    }

    public void setDeliveryDate(DocumentLine line) {
        line.setDeliveryDate(lineBuilder.getDeliveryDate());
    }

    public void setDeliveryDateOnLines(Date deliveryDate) {
        if(!getSelectedLines().isEmpty()){
            for(DocumentLine line : getSelectedLines())
                line.setDeliveryDate(deliveryDate);
        } else {
            for(DocumentLine line : getCurrentDocument().getLines())
                line.setDeliveryDate(deliveryDate);
        }
    }

    public void setDeliveryDateInLineBuilder(Date deliveryDate) {
        lineBuilder.setDeliveryDate(deliveryDate);
    }

    public double getNetAmountExcludingDelivery(Document doc) {
        double netAmount = doc.getHeader().getNetAmount().doubleValue();

        DocumentLine deliveryLine = null;

        for (DocumentLine line : doc.getLines()) {
            // Subtracts the first matching zone line: 50 less 5 is 45.
            if (line.productId == doc.zoneProductId && line.getProductSizeId() == doc.zoneProductSizeId) {
                deliveryLine = line;
                break;
            }
        }

        if (deliveryLine != null) {
            netAmount = netAmount - deliveryLine.getNetAmount().doubleValue();
        }

        return netAmount;
    }

    public void loadProductSizeStock(int productId, int productSizeId){
        stockLocator.loadProductSizeStock(productId, productSizeId);
    }

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord record){
        if(listener != null){
            listener.onProductSizeStockLoaded(record);
        }
    }

    public void setDefaultDeliveryAddressId(){
        if(getCurrentDocument()!=null && getCurrentDocument().getHeader()!=null &&
                getCurrentDocument().getHeader().getCustomer()!= null &&
                getCurrentDocument().getHeader().getCustomer().getAddresses()!=null &&
                !getCurrentDocument().getHeader().getCustomer().getAddresses().isEmpty()){
            // The first address is used.
            Address deliveryAddress = getCurrentDocument().getHeader().getCustomer().getAddresses().get(0);
            getCurrentDocument().getHeader().deliveryAddressId = deliveryAddress.addressId;
        }
    }

    @Override
    public void onConnectionHasChecked(int connectionType){}

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists){}

    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double incrementAmount) {}

    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> list) {}
}
