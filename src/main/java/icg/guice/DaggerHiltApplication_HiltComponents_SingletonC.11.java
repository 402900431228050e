package icg.guice;
import icg.android.bakery.production.ProductionOrderFactory;
import icg.android.blindReception.ProductHelperBatches;
import icg.android.database.models.barDocuments.BarDocumentsController;
import icg.android.database.models.barcode.BarcodeConfigurationController;
import icg.android.database.models.barcode.ProductBarcodeConfigurationController;
import icg.android.database.models.blinOrderReception.OrderReceptionModule;
import icg.android.database.models.bonus.BonusEditor;
import icg.android.database.models.bonus.BonusLoader;
import icg.android.database.models.cancellationReason.CancellationReasonEditor;
import icg.android.database.models.cashBox.CashBoxAdjustController;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashOutReason.CashOutReasonEditor;
import icg.android.database.models.cashOutReason.CashOutReasonLoader;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.CashTransactionEditor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.devices.ProductLabelPrintingConfigEditor;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.PricesCalculator;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.ChangeEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.RoundingCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentUpdater;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.productLocator.PriceGetter;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.family.FamilyLoader;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.SaleRestorer;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.database.services.zone.DaoZone;
import icg.android.delivery.DeliveryController;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;

/**
 * Wiring for the application's object graph. Each factory method builds one object by calling its
 * constructor, and the arguments must stay in that constructor's parameter order.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Activity-level graph. No factory method here caches its result: every call runs `new` again,
   * so two callers never share an object created in this class. Objects taken from a
   * singletonCImpl provider through get() are whatever that provider hands out, and it decides
   * whether they are shared.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Parent graph. Every provider, DAO helper and calculator that is not built locally comes from
     * here, so it must be set before any factory method runs.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Builds a new loader on each call. deliveryController() and documentCopy() each get their
     * own, with separate DaoDiscountReasons and DaoConsumption objects.
     */
    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), new DaoConsumption());
    }

    private CloudDocumentUpdater cloudDocumentUpdater() {
      return new CloudDocumentUpdater(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    /**
     * Builds its own documentTypeLoader, documentResolutionNumbers and totals calculator, so a
     * ReturnFactory never shares these with a SaleEditor built elsewhere. Java evaluates arguments
     * left to right, so the provider get() calls run in the listed order.
     */
    private ReturnFactory returnFactory() {
      return new ReturnFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoTax(), new DaoPaymentMean(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerEditor customerEditor() {
      return new CustomerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    /**
     * The DaoCustomer passed directly and the one inside customerEditor() are two separate
     * objects. The same holds for the configuration provider, which is fetched once here and again
     * inside each nested factory.
     */
    private DeliveryController deliveryController() {
      return new DeliveryController(customerLoader(), cloudDocumentLoader(), cloudDocumentUpdater(), singletonCImpl.getLocalDocumentLoaderProvider.get(), returnFactory(), fiscalPrinterTotalizationHelper(), new DaoShift(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCustomer(), customerEditor(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), new DaoZone(), singletonCImpl.serviceTypeManager());
    }

    private icg.android.database.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader() {
      return new icg.android.database.models.modifierSelection.ModifierGroupsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader());
    }

    /**
     * The DaoCustomer held by DaoService is separate from the DaoCustomer that saleEditor() passes
     * directly.
     */
    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private RoundingCalculator roundingCalculator() {
      return new RoundingCalculator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private ChangeEditor changeEditor() {
      return new ChangeEditor(roundingCalculator(), singletonCImpl.currencyChanger());
    }

    /**
     * changeEditor() brings its own RoundingCalculator and DaoPaymentMean. These are separate from
     * the DaoPaymentMean passed first.
     */
    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), singletonCImpl.currencyChanger(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager(), changeEditor());
    }

    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), singletonCImpl.serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }

    /**
     * Gets its own CloudDocumentLoader rather than the one deliveryController() uses.
     */
    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    /**
     * Wraps its own PricesCalculator. saleEditor() also receives a second, separate
     * PricesCalculator.
     */
    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), singletonCImpl.daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * priceListGetter() is built again here, separately from the one passed straight to
     * SaleEditor.
     */
    private LineBuilder lineBuilder() {
      return new LineBuilder(singletonCImpl.daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), singletonCImpl.provideIConfigurationProvider.get(), priceListGetter(), singletonCImpl.lineCalculator(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Every call rebuilds all the nested collaborators: paymentMeanEditor, documentTypeSelector,
     * fiscalPrinterTotalizationHelper, priceListGetter, documentCopy, lineBuilder and the rest,
     * plus a new DAO for each `new Dao...()`. The same DAO type can appear several times, each as
     * its own object. For example, DaoPrices is created here and again inside pricesCalculator,
     * proRatedPricesCalculator, priceListGetter and lineBuilder, which gives five instances per
     * call. Each extra call repeats all of this work.
     */
    private SaleEditor saleEditor() {
      return new SaleEditor(singletonCImpl.daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), costLoader(), roomLoader(), singletonCImpl.daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), singletonCImpl.serviceTypeLoader(), singletonCImpl.lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoKitchenPrint());
    }

    /**
     * Builds its own SaleEditor through saleEditor(), so a DocumentAPIEditor never shares an
     * editor with DocumentLineGrouper or any other caller.
     */
    private DocumentAPIEditor documentAPIEditor() {
      return new DocumentAPIEditor(productSearch(), saleEditor(), customerLoader(), modifierGroupsLoader(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    /**
     * documentAPIEditor() and customerEditor() each build a full subgraph, so creating one
     * controller also creates a complete SaleEditor.
     */
    private DocumentApiController documentApiController() {
      return new DocumentApiController(singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getLocalDocumentLoaderProvider.get(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ShopListLoader shopListLoader() {
      return new ShopListLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ProductionOrderFactory productionOrderFactory() {
      return new ProductionOrderFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), new DaoDocumentType());
    }

    /**
     * Combines new local DAOs with daoProduct() and daoCashCountSetter() from the parent graph.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), singletonCImpl.daoProduct(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoRoom());
    }

    /**
     * Gets its own SaleEditor, separate from the one inside documentAPIEditor().
     */
    private DocumentLineGrouper documentLineGrouper() {
      return new DocumentLineGrouper(singletonCImpl.daoSale(), saleEditor(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Rebuilds daoHub(), saleRestorer() and documentLineGrouper(), so each proxy carries a
     * complete SaleEditor through the grouper. Its daoSale() comes from the parent graph, as does
     * the one passed to SaleRestorer.
     */
    private HubProxy hubProxy() {
      return new HubProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), daoHub(), singletonCImpl.daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * Building this controller runs the whole hubProxy() chain, including a new SaleEditor.
     */
    private BarDocumentsController barDocumentsController() {
      return new BarDocumentsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoSale(), hubProxy());
    }

    private BarcodeConfigurationController barcodeConfigurationController() {
      return new BarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor() {
      return new ProductLabelPrintingConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductBarcodeConfigurationController productBarcodeConfigurationController() {
      return new ProductBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), productLabelPrintingConfigEditor());
    }

    private PriceGetter priceGetter() {
      return new PriceGetter(new DaoPrices());
    }

    /**
     * priceGetter() brings a separate DaoPrices from the one passed directly.
     */
    private ProductLocator productLocator() {
      return new ProductLocator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoBarCode(), new DaoPrices(), priceGetter(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * productLocator() is built again for each OrderReceptionModule.
     */
    private OrderReceptionModule orderReceptionModule() {
      return new OrderReceptionModule(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), productLocator());
    }

    private ProductHelperBatches productHelperBatches() {
      return new ProductHelperBatches(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private BonusEditor bonusEditor() {
      return new BonusEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoBonus(), new DaoPrices(), singletonCImpl.daoProduct(), new DaoTranslation());
    }

    private BonusLoader bonusLoader() {
      return new BonusLoader(new DaoBonus(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private FamilyLoader familyLoader() {
      return new FamilyLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListLoader priceListLoader() {
      return new PriceListLoader(new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CancellationReasonEditor cancellationReasonEditor() {
      return new CancellationReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private CashBoxAdjustController cashBoxAdjustController() {
      return new CashBoxAdjustController(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PosLoader posLoader() {
      return new PosLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CurrencyLoader currencyLoader() {
      return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
    }

    private CashOutReasonEditor cashOutReasonEditor() {
      return new CashOutReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonLoader cashOutReasonLoader() {
      return new CashOutReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoCashTransaction daoCashTransaction() {
      return new DaoCashTransaction(new DaoCashType());
    }

    /**
     * daoCashTransaction() returns a new object on each call. This editor and
     * cashdroStandaloneOperationsBuilder() therefore never share one.
     */
    private CashTransactionEditor cashTransactionEditor() {
      return new CashTransactionEditor(new DaoCurrency(), new DaoPaymentMean(), daoCashTransaction(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), fiscalPrinterTotalizationHelper(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PaymentMeanLoader paymentMeanLoader() {
      return new PaymentMeanLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.paymentGatewayLoader());
    }

    /**
     * cashTransactionEditor() and paymentMeanLoader() are rebuilt for each controller. So is the
     * fiscalPrinterTotalizationHelper inside the editor.
     */
    private CashTransactionController cashTransactionController() {
      return new CashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), paymentMeanLoader(), new DaoCashBox());
    }

    private CashdroStandaloneOperationsBuilder cashdroStandaloneOperationsBuilder() {
      // Shares providers with cashTransactionEditor() but builds its own DaoCashTransaction and
      // DAOs.
      return new CashdroStandaloneOperationsBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoCurrency(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private EPaymentNumberFactory ePaymentNumberFactory() {
      return new EPaymentNumberFactory(new DaoCashType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private GatewayReceiptEditor gatewayReceiptEditor() {
      return new GatewayReceiptEditor(singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale());
    }

    private PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor() {
      // gatewayReceiptEditor() is built again for each processor.
      return new PaymentGatewayReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), gatewayReceiptEditor());
    }

    private GiftCardController giftCardController() {
      return new GiftCardController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCurrency());
    }

    private DaoCashCount daoCashCount() {
      return new DaoCashCount(new DaoCashType(), new DaoSeller());
    }

    /**
     * daoCashCount() and the DaoCashCountGetter passed here are separate objects. daoHub() creates
     * yet another DaoCashCountGetter.
     */
    private CashControl cashControl() {
      return new CashControl(singletonCImpl.provideIConfigurationProvider.get(), daoCashCount(), new DaoCashCountGetter(), new DaoPaymentMean(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }
  }
}
