package icg.guice;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.document.ApplyCustomerTaxes;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.DocumentMerger;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.TaxesManager;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.documentModifier.DocumentModifierController;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.TimeClockProxy;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.sellerSelection.SellerRegister;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.EPaymentReturnController;
import icg.android.document.HairDresserLogic;
import icg.android.document.deposit.DepositManager;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.logs.LogHelper;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;

/**
 * Hilt wiring. Activity-level objects below are built with new on each call. Only values reached
 * through singletonCImpl come from the singleton side.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * This is a static nested class, so it has no implicit outer instance. It reaches
   * singleton-level objects only through the singletonCImpl field.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Every factory method dereferences this field, so it must be set before any of them runs.
     */
    private final SingletonCImpl singletonCImpl;
    
    /**
     * The Dao objects created here with new belong to this TotalGenerator alone. Each call to
     * totalGenerator() makes a separate generator, so every dependant holds its own instance.
     */
    private TotalGenerator totalGenerator() {
      return new TotalGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalValidator(), hubChecker(), documentLineGrouper(), new DaoPaymentMean(), new DaoDocumentType(), new DaoTax(), new DaoCashType(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.daoDynamicFields(), singletonCImpl.getGlobalAuditProvider.get(), mixAndMatchERP(), saleOrderController(), consumptionBuilder(), documentResolutionNumbers(), summaryLinesCalculator(), singletonCImpl.iICGDocumentReturnManager(), depositConsumptionGenerator(), new DaoCurrency());
    }
    
    private OrderTicketEditor orderTicketEditor() {
      return new OrderTicketEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoOrderTicket(), new DaoCashType(), new DaoDocumentType(), singletonCImpl.lineCalculator());
    }
    
    /**
     * ConsumptionApplier gets its own DaoConsumption, DaoPrices and DaoModifier, none shared with
     * DepositConsumptionChecker or ModifierTreeBuilder.
     */
    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }
    
    private DocumentMerger documentMerger() {
      return new DocumentMerger(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), chargeDiscountEditor());
    }
    
    private OrderToReceiveEditor orderToReceiveEditor() {
      return new OrderToReceiveEditor(singletonCImpl.provideIConfigurationProvider.get());
    }
    
    /**
     * CommentTreeBuilder takes no constructor arguments here. productLocator() and
     * modifierGroupsLoader() are called anew, so the tree builder does not share them with
     * DocumentController.
     */
    private ModifierTreeBuilder modifierTreeBuilder() {
      return new ModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader(), new CommentTreeBuilder(), productLocator(), singletonCImpl.getSingletonComponentProvider.get());
    }
    
    /**
     * TotalSplitter gets a TotalGenerator from a fresh totalGenerator() call, not the caller's
     * generator.
     */
    private TotalSplitter totalSplitter() {
      return new TotalSplitter(totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), new DaoPaymentMean(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private BrokenSalesRecover brokenSalesRecover() {
      return new BrokenSalesRecover(singletonCImpl.daoSale(), new DaoCashdroInbox(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private ProductSetter productSetter() {
      return new ProductSetter(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.getSingletonComponentProvider.get());
    }
    
    private ApplyCustomerTaxes applyCustomerTaxes() {
      return new ApplyCustomerTaxes(new DaoTax());
    }
    
    private VoucherManager voucherManager() {
      return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }
    
    private StockChecker stockChecker() {
      return new StockChecker(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
    }
    
    private StockSynchronizer stockSynchronizer() {
      return new StockSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
    }
    
    private TimeBillingModel timeBillingModel() {
      return new TimeBillingModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeBilling(), new DaoPrices());
    }
    
    private BonusConsumptionManager bonusConsumptionManager() {
      return new BonusConsumptionManager(singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private ProductAssociationManager productAssociationManager() {
      return new ProductAssociationManager(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    /**
     * Every call builds a new DocumentController and its whole dependency graph, since nothing
     * here is cached. Two calls give two controllers that share only what the singletonCImpl
     * providers and methods hand back. totalGenerator() is passed directly and is called again
     * inside totalSplitter(), so the controller and its splitter hold two separate TotalGenerator
     * instances.
     */
    private DocumentController documentController() {
      return new DocumentController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), splitManager(), saleEditor(), purchaseEditor(), inventoryEditor(), transferEditor(), barCodeEditor(), productSearchCloud(), productLoader(), lineBuilder(), customerLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), documentBlender(), labelDesignLoader(), labelsListEditor(), loyaltyCardLoader(), loyaltyCardEditor(), new DaoCashdrawerControl(), new DaoDiscountReasons(), new DaoSeller(), new DaoPos(), new DaoPrices(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getActionAuditManagerProvider.get(), cloudCustomerInfoLoader(), new DaoPaymentMean(), warehouseLoader(), hubProxy(), localProxy(), totalGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), modifierGroupsLoader(), orderTicketEditor(), consumptionApplier(), documentMerger(), orderToReceiveEditor(), new DaoCashType(), productLocator(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), modifierTreeBuilder(), totalSplitter(), singletonCImpl.daoProduct(), brokenSalesRecover(), productSetter(), applyCustomerTaxes(), new DaoRoom(), voucherManager(), stockChecker(), stockSynchronizer(), timeBillingModel(), new DaoLabel(), new DaoDocumentType(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), productAssociationManager(), singletonCImpl.daoDynamicFields());
    }
    
    private LogHelper logHelper() {
      return new LogHelper(new DaoLog());
    }
    
    private SellerLoader sellerLoader() {
      return new SellerLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }
    
    private TimeClockProxy timeClockProxy() {
      return new TimeClockProxy(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock());
    }
    
    /**
     * Two distinct DaoTimeClock instances end up here: one passed directly and one inside
     * timeClockProxy().
     */
    private SellerRegister sellerRegister() {
      return new SellerRegister(new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock(), timeClockProxy());
    }
    
    private SellerAuthentication sellerAuthentication() {
      return new SellerAuthentication(new DaoSeller());
    }
    
    /**
     * sellerRegister() and this controller each receive their own DaoSeller. SellerRegister also
     * gets a DaoTimeClock that is separate from the one inside its TimeClockProxy, so the three
     * seller-side objects never share a DAO instance.
     */
    private SellerSelectionController sellerSelectionController() {
      return new SellerSelectionController(sellerRegister(), sellerAuthentication(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    /**
     * fiscalPrinterTotalizationHelper() is called again here, so this editor's helper differs from
     * the one any enclosing caller passes alongside it.
     */
    private SubTotalEditor subTotalEditor() {
      return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }
    
    private ProductDataLoader productDataLoader() {
      return new ProductDataLoader(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private HairDresserLogic hairDresserLogic() {
      return new HairDresserLogic(customerLoader(), hubProxy(), singletonCImpl.getGlobalAuditProvider.get());
    }
    
    private MixAndMatch mixAndMatch() {
      return new MixAndMatch(new DaoPrices(), documentLineGrouper(), totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }
    
    private LoyaltyModuleController loyaltyModuleController() {
      return new LoyaltyModuleController(singletonCImpl.getExternalModuleProvider.get());
    }
    
    /**
     * Each call builds a complete TotalGenerator graph just for this controller.
     */
    private HotelApiController hotelApiController() {
      return new HotelApiController(singletonCImpl.getExternalModuleProvider.get(), totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), customerEditor());
    }
    
    private CashCountChecker cashCountChecker() {
      return new CashCountChecker(singletonCImpl.hubConfigLoader(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountGetter(), new DaoCashType());
    }
    
    private DepositEntryEditor depositEntryEditor() {
      return new DepositEntryEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoCashCountCalculator(), cloudDocumentLoader());
    }
    
    private PurchaseReceptionManager purchaseReceptionManager() {
      return new PurchaseReceptionManager(singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private TableMinAmountTester tableMinAmountTester() {
      return new TableMinAmountTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.lineCalculator());
    }
    
    private ReopenCheckEditor reopenCheckEditor() {
      return new ReopenCheckEditor(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), new DaoPrices());
    }
    
    private ProductImageLoader productImageLoader() {
      return new ProductImageLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }
    
    /**
     * A new BrokenSalesRecover is built for this controller, so it is not shared with other
     * callers of brokenSalesRecover().
     */
    private BrokenSaleController brokenSaleController() {
      return new BrokenSaleController(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
    }
    
    private LostSalesRecover lostSalesRecover() {
      return new LostSalesRecover(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }
    
    /**
     * The controller wraps a LostSalesRecover built just for it, with the singleton's daoSale()
     * and configuration.
     */
    private LostSaleController lostSaleController() {
      return new LostSaleController(lostSalesRecover());
    }
    
    private TaxesManager taxesManager() {
      return new TaxesManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.serviceTypeManager());
    }
    
    private DepositConsumptionChecker depositConsumptionChecker() {
      return new DepositConsumptionChecker(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption());
    }
    
    /**
     * taxesManager() is built new for this deposit manager. Both DepositManager and that
     * TaxesManager take singletonCImpl.serviceTypeManager() as a separate argument.
     */
    private DepositManager depositManager() {
      return new DepositManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoPrices(), taxesManager(), depositConsumptionChecker(), singletonCImpl.serviceTypeManager());
    }
    
    private ProductConfirmationManager productConfirmationManager() {
      return new ProductConfirmationManager(singletonCImpl.daoProduct());
    }
    
    private RawDocumentGenerator rawDocumentGenerator() {
      return new RawDocumentGenerator(singletonCImpl.getDataProvider.get());
    }
    
    /**
     * Besides its own voucherManager(), this editor receives a DaoCashTransaction from
     * daoCashTransaction() and a currency changer from singletonCImpl.currencyChanger(). Its Dao
     * objects built with new are separate from those of any other consumer.
     */
    private ReturnEditor returnEditor() {
      return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), daoCashTransaction(), new DaoTax(), new DaoSeller(), fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
    }
    
    /**
     * A new manager is built on every call, on top of the one from
     * singletonCImpl.iCGDocumentBuilder(). TotalGenerator does not use this method; it takes
     * singletonCImpl.iICGDocumentReturnManager() instead. The return manager seen by
     * DocumentReturnController and the one seen by TotalGenerator come from different sources.
     */
    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }
    
    /**
     * The controller and the ReturnEditor passed to it each get their own VoucherManager from
     * separate voucherManager() calls, and both build it with new. Voucher state held by one is
     * not seen through the other.
     */
    private DocumentReturnController documentReturnController() {
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), totalsCalculator());
    }
    
    /**
     * Calling this builds documentReturnController(), and through it returnEditor(),
     * consumptionApplier() and iCGDocumentReturnManager(). It also builds subTotalEditor(), which
     * has its own fiscalPrinterTotalizationHelper() separate from the one passed here directly.
     * One call therefore constructs several full sub-graphs.
     */
    private PortalRestOrderProcessor portalRestOrderProcessor() {
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), fiscalPrinterTotalizationHelper(), subTotalEditor(), saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), singletonCImpl.getActionAuditManagerProvider.get(), hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager(), totalValidator(), documentAPIEditor());
    }
    
    /**
     * The ReturnEditor built here is a separate instance from the one inside any
     * DocumentReturnController.
     */
    private PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor() {
      return new PaymentGatewayBroadcastProcessor(returnFactory(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.getCashCountBuilderProvider.get());
    }
    
    private PurchaseProductLocator purchaseProductLocator() {
      return new PurchaseProductLocator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
    }
    
    /**
     * The PurchaseProductLocator is new per DocumentLineBuilder, and this builder gets its own
     * DaoTax and DaoPrices.
     */
    private DocumentLineBuilder documentLineBuilder() {
      return new DocumentLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), priceListGetter(), singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }
    
    private DiscountReasonChecker discountReasonChecker() {
      return new DiscountReasonChecker(new DaoDiscountReasons(), singletonCImpl.daoFamily());
    }
    
    private QueuedOrderLoader queuedOrderLoader() {
      return new QueuedOrderLoader(singletonCImpl.provideIConfigurationProvider.get());
    }
    
    private DocumentModifierController documentModifierController() {
      return new DocumentModifierController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), paymentMeanEditor(), saleEditor(), new DaoPaymentMean(), new DaoCashdrawerControl(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCashType(), singletonCImpl.serviceTypeManager());
    }
    
    private EPaymentReturnController ePaymentReturnController() {
      return new EPaymentReturnController(singletonCImpl.provideIConfigurationProvider.get());
    }
    
    /**
     * returnFactory() and fiscalPrinterTotalizationHelper() are called per invoice builder, so
     * they are not shared with PaymentGatewayBroadcastProcessor or ReturnEditor.
     */
    private InvoiceBuilder invoiceBuilder() {
      return new InvoiceBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), returnFactory(), singletonCImpl.daoSale(), new DaoTax(), documentTypeLoader(), fiscalPrinterTotalizationHelper(), customerLoader(), singletonCImpl.getGlobalAuditProvider.get(), saleEditor(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }
  }
}
