package icg.android.database.models.document;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.availableProducts.ProductAvailabilityService;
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
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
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
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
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
import icg.android.database.models.stock.StockLocator;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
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
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Coordinates document editing, loading, totals, kitchen output and related services. The
 * constructor registers this controller as listener on most collaborators, so their callbacks
 * arrive here. Only one OnDocumentControllerListener is held at a time.
 */
public class DocumentController implements 
        OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
        TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener,
        OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

	/**
	 * One label unless setDefaultLabelsNumber changes it.
	 */
	private int defaultLabelsNumber = 1;
	private OnDocumentControllerListener listener;
    
    /**
     * The amounts stay null and the cover number stays zero until setNewSaleCoverNumber is called.
     */
    private BigDecimal newMinAmount, newMaxAmount;
    private int newSaleCoverNumber;

    /**
     * Keyed by product size id. Both maps are final and never replaced; only their entries change.
     */
    private final HashMap<Integer, List<String>> productSizeSerialCodes = new HashMap<>();
    private final HashMap<Integer, List<ProductBatch>> productSizeBatches = new HashMap<>();
    
    private final SaleEditor saleEditor;
    private final ModifierTreeBuilder modifierTreeBuilder;
    private final IConfiguration configuration;
    private final User user;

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
     * DecimalFormat is not synchronized, so this single instance must not be used from several
     * threads at once.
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

    /**
     * Most collaborators are injected. The HIO screen, config, sales on hold, sales, statistics,
     * loyalty card, products and availability services and the stock locator are created here from
     * the local configuration. The loyalty card discount manager is also built here from injected
     * parts.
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

        // The sale and purchase editors share the same listener methods, so those callbacks handle
        // events from both editors.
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
    	// Exceptions from the split manager, the broken sales recover and the customer tax applier
    	// are all reported to this controller.
    	this.splitManager.setOnExceptionListener(this);
    	
    	this.kitchenPrintManager = kitchenPrintManager;
    	
    	this.kitchenScreenManager = kitchenScreenManager;
    	// This is a static field, so each new controller overwrites it, and the kitchen screen
    	// connection code then uses the manager of the most recently built controller.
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
        
        // Created here from the local configuration rather than injected. Its line state listener
        // can only be set through setOnHioscreenLineStateListener.
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        
        this.orderTicketEditor = orderTicketEditor;
        
        this.documentMerger = documentMerger;
        
        this.stockChecker = stockChecker;
        this.stockSynchronizer = stockSynchronizer;
		
		// The label design filter is fixed at construction from the current user's shop access
		// level and the configured shop. A different user or shop needs a new controller.
		this.filter = new LabelDesignFilter(user.getShopLevelAccess(), user.getShopLevelId());
		this.filter.shopId = configuration.getShop().shopId;
		this.filter.designType = -1;

		this.warehouseLoader = warehouseLoader;
		this.warehouseLoader.setFilterExcludeDiscontinued(false); // los proveedores dados de baja tambien se podran usar.
		this.warehouseLoader.setOnProviderLoaderListener(this);
		
		// The number mask follows the default currency's decimal count, and falls back to two
		// decimals when there is no default currency. The format is built once, so a later
		// currency change does not reach this controller.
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
        
        // Both loaders get this controller as listener before the choice below, so whichever one
        // is picked reports back here.
        cloudDocumentLoader.setLoadCanModify(true);
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);
        
        // The loader is chosen once, from the connection state at construction time. If the cloud
        // server goes offline or comes back later, this controller keeps the loader picked here.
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
        // Must get this same sale editor instance so customer taxes are applied to the sale edited
        // here. Time billing and bonus consumption below are wired to the same editor.
        this.applyCustomerTaxes.setSaleEditor(saleEditor);
        this.applyCustomerTaxes.setOnExceptionListener(this);
                
        // The hub service type is fixed to cloud. Forced shift notifications from this service
        // come back to this controller.
        this.salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
        this.salesOnHoldService.setOnFixedShiftListener(this);

        this.salesService = new SalesService(configuration.getLocalConfiguration());
        this.salesService.setOnPhoneOrdersForOtherShopListener(this);
        this.salesService.setOnPrintLabelTemplatesListener(this);
        this.statisticsService = new StatisticsService(configuration.getLocalConfiguration());
        
        this.cardService = new LoyaltyCardService(configuration.getLocalConfiguration());

        this.availabilityService = new ProductAvailabilityService();
        this.availabilityService.setConnectionParams(configuration.getLocalConfiguration());

        // The voucher manager is used only here and is not kept in a field.
        this.loyaltyCardDiscountManager = new LoyaltyCardDiscountManager(daoProduct, voucherManager, lineBuilder, globalAuditManager, daoDiscountReasons, configuration);

        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.timeBillingModel = timeBillingModel;
        this.timeBillingModel.setSaleEditor(saleEditor);
        this.bonusConsumptionManager = bonusConsumptionManager;
        this.bonusConsumptionManager.setSaleEditor(saleEditor);
        this.bonusConsumptionManager.setListener(this);
        this.serviceTypeManager = serviceTypeManager;
        this.productAssociationManager = productAssociationManager;
        this.stockLocator = new StockLocator(configuration.getLocalConfiguration());
        this.stockLocator.setListener(this);
	}
    
    /**
     * Returns the stored list itself, so changes made by the caller change the stored entry. For
     * an unknown id a new empty list is returned and not stored, so adding to it has no lasting
     * effect.
     */
    public List<String> getSerialCodesOfProductSize(int productSizeId) {
    	if (productSizeSerialCodes.containsKey(productSizeId))
    		return productSizeSerialCodes.get(productSizeId);
    	
    	return new ArrayList<>();
    }
    
    /**
     * Same rules as for serial codes: the stored list itself for a known id, a detached empty list
     * otherwise.
     */
    public List<ProductBatch> getBatchesOfProductSize(int productSizeId) {
        if (productSizeBatches.containsKey(productSizeId))
            return productSizeBatches.get(productSizeId);

        return new ArrayList<>();
    }

    /**
     * This is always the sale editor's calculator, even while purchase, inventory or transfer
     * documents are being handled.
     */
    public TotalsCalculator getTotalsCalculator() {
        return this.saleEditor.getTotalsCalculator();
    }
    
    /**
     * All three values are replaced together. Null amounts are stored as given.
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
     * Kitchen print and kitchen screen callbacks are not wired in the constructor. Until this is
     * called, results from those two managers do not reach this controller.
     */
    public void registerKitchenListener() { //Registrar DocumentController como oyente de la impresion y de las pantallas de cocina.
    	this.kitchenPrintManager.setOnKitchenPrintManagerListener(this);
    	this.kitchenScreenManager.setOnKitchenScreenManagerListener(this);
    }
    
    public void setOnHioscreenLineStateListener(OnHioScreenLineStateCheckedListener listener) {
    	hioScreenService.setOnHioscreenLineStateListener(listener);
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    public void setOnDocumentControllerListener(OnDocumentControllerListener listener) {
        this.listener = listener;
    }

}
