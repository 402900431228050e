package icg.guice;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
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
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.document.split.SplitDocumentSaver;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.saleOnHold.SaleRestorer;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.SyncReportRequest;
import icg.android.database.models.user.User;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
import icg.android.database.services.sync.DynamicDocumentGroupExportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.webservice.central.client.facades.SyncRemote;

/**
 * Object graph for the application scope. Bindings held in the provider fields come from their
 * providers' get(). Every other binding is built by a private method that calls constructors or
 * factory methods anew on each call, so two callers never share those instances.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Callers must not expect state kept in one object built here to be seen by another. For
   * example, SaleEditor and the LineBuilder it receives each get their own PriceListGetter, since
   * priceListGetter() is called once for each.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * Module instance handed to the Dependencies_Provider_*Factory methods. ProductBuilder,
     * SaleCombineEditor and SplitDocumentEditor are built through it, not by their constructors,
     * so their construction logic lives in that module.
     */
    private final Dependencies.Provider provider;

    /**
     * Consulted through get() each time a dependent object is built, not read once and kept in
     * this class.
     */
    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

    private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

    /**
     * Supplies the User given to TotalsCalculator, LineBuilder, SaleEditor, HubProxy and
     * SplitDocumentEditor, despite the field name.
     */
    private dagger.internal.Provider<User> getSingletonComponentProvider;

    /**
     * The export DAO providers below are passed uncalled to GroupExportDAOBuilder. That builder
     * decides when, and whether, each export DAO is obtained.
     */
    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

    private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

    private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

    private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

    private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

    private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

    private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

    private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

    private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

    private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

    private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

    private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

    private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    /**
     * A new CostCalculator for each ProductBuilder.
     */
    private CostCalculator costCalculator() {
      return new CostCalculator(provideIConfigurationProvider.get());
    }

    private ProductBuilder productBuilder() {
      // Every call builds a new CostCalculator and new DAO instances for the product builder.
      return Dependencies_Provider_GetProductBuilderFactory.getProductBuilder(provider, provideIConfigurationProvider.get(), daoProduct(), daoFamily(), new DaoTax(), new DaoBarCode(), new DaoPrices(), new DaoTranslation(), new DaoModifier(), new DaoChargeDiscount(), costCalculator());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), provideIConfigurationProvider.get());
    }

    /**
     * Builds its own DocumentTypeLoader on every call, in addition to the DaoDocumentType passed
     * directly.
     */
    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), serviceTypeManager());
    }

    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), daoProduct());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(provideIConfigurationProvider.get(), daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DaoService daoService() {
      // Each DaoService gets its own DaoCustomer, separate from the DaoCustomer instances handed
      // to other objects here.
      return new DaoService(new DaoCustomer());
    }

    private RoundingCalculator roundingCalculator() {
      return new RoundingCalculator(provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    /**
     * ChangeEditor gets a RoundingCalculator made just for it, so rounding settings reach it only
     * through the configuration read at construction.
     */
    private ChangeEditor changeEditor() {
      return new ChangeEditor(roundingCalculator(), currencyChanger());
    }

    /**
     * Each PaymentMeanEditor brings a new ChangeEditor and RoundingCalculator with it.
     */
    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), serviceTypeManager(), changeEditor());
    }

    private CostLoader costLoader() {
      return new CostLoader(provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(provideIConfigurationProvider.get(), new DaoRoom());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper(
        ) {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), provideIConfigurationProvider.get());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), serviceTypeManager());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(provideIConfigurationProvider.get(), new DaoDiscountReasons(), serviceTypeManager(), new DaoConsumption());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private LineBuilder lineBuilder() {
      return new LineBuilder(daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), provideIConfigurationProvider.get(), priceListGetter(), lineCalculator(), new DaoDiscountReasons(), serviceTypeManager(), getSingletonComponentProvider.get());
    }

    /**
     * The widest graph in this component. One call builds fresh PaymentMeanEditor,
     * TotalsCalculator, DocumentTypeSelector, LineBuilder, PriceListGetter (twice: once directly,
     * once inside LineBuilder) and every other factory-built dependency listed. Each type appears
     * once in the argument list, so a parameter added to the constructor must be added here in the
     * same position.
     */
    private SaleEditor saleEditor() {
      return new SaleEditor(daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), provideIConfigurationProvider.get(), totalsCalculator(), getSingletonComponentProvider.get(), costLoader(), roomLoader(), daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), getGlobalAuditProvider.get(), getCashCountBuilderProvider.get(), saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), serviceTypeManager(), daoKitchenPrint());
    }

    /**
     * Builds a full SaleEditor of its own. Every DocumentLineGrouper therefore carries the whole
     * SaleEditor graph.
     */
    private DocumentLineGrouper documentLineGrouper() {
      return new DocumentLineGrouper(daoSale(), saleEditor(), lineCalculator(), provideIConfigurationProvider.get());
    }

    /**
     * Through documentLineGrouper(), every HubProxy also owns a separate SaleEditor and its own
     * SaleRestorer.
     */
    private HubProxy hubProxy() {
      return new HubProxy(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), daoHub(), daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), getGlobalAuditProvider.get());
    }

    /**
     * Uses a SaleRestorer separate from the one inside any HubProxy.
     */
    private LocalProxy localProxy() {
      return new LocalProxy(daoSale(), saleRestorer());
    }

    /**
     * Here hubProxy() and localProxy() each build their own SaleRestorer. This single call
     * therefore creates two SaleRestorer instances and, through HubProxy, one SaleEditor.
     */
    private SaleCombineEditor saleCombineEditor() {
      return Dependencies_Provider_GetSaleCombineEditorFactory.getSaleCombineEditor(provider, provideIConfigurationProvider.get(), daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), localProxy(), daoService());
    }

    private DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO() {
      return new DynamicDocumentGroupExportDAO(daoDynamicFields());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    /**
     * All twenty-one export DAO providers are passed in one fixed order. Each has a distinct type,
     * so a mismatch with the constructor fails to compile rather than swapping providers.
     */
    private GroupExportDAOBuilder groupExportDAOBuilder() {
      return new GroupExportDAOBuilder(timeClocksGroupExportDAOProvider, salesGroupExportDAOProvider, purchasesGroupExportDAOProvider, cashInsGroupExportDAOProvider, cashOutsGroupExportDAOProvider, cashCountsGroupExportDAOProvider, inventoriesGroupExportDAOProvider, logGroupExportDAOProvider, cashdrawerCtrlGroupExportDAOProvider, servicesGroupExportDAOProvider, deletedServicesGroupExportDAOProvider, actionAuditTableExportDAOProvider, printAuditTableExportDAOProvider, subtotalsGroupExportDAOProvider, globalAuditTableExportDAOProvider, containerChangeTableExportDAOProvider, orderTicketExportDAOProvider, consumptionExportDAOProvider, printCountCtrlGroupExportDAOProvider, paymentReceiptExportDAOProvider, routeHistoricalExportDAOProvider);
    }

    /**
     * Owns a HubProxy separate from any other, with its own SaleEditor behind it.
     */
    private SplitDocumentSaver splitDocumentSaver() {
      return new SplitDocumentSaver(hubProxy(), daoSale());
    }

    /**
     * One call yields three SaleEditor instances: one passed directly, one inside the HubProxy
     * argument, and one inside the HubProxy held by SplitDocumentSaver. The editor and the saver
     * therefore do not share a HubProxy.
     */
    private SplitDocumentEditor splitDocumentEditor() {
      return Dependencies_Provider_GetSplitDocumentEditorFactory.getSplitDocumentEditor(provider, daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), new DaoPos(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), saleEditor(), splitDocumentSaver());
    }

    /**
     * Parameters, remote facade and DaoSync are fetched at construction. A SyncReportRequest keeps
     * whatever parameters manager and remote its providers returned at that moment.
     */
    private SyncReportRequest syncReportRequest() {
      return new SyncReportRequest(provideSyncParametersManagerProvider.get(), getSyncRemoteProvider.get(), new DaoSync());
    }

  }
}
