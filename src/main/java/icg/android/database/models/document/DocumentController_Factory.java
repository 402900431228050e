/*
 * Builds DocumentController objects for the Dagger dependency graph. It holds one
 * javax.inject.Provider for each of the controller's 62 collaborators, and on request it asks
 * every provider for a value and passes the results by position to the DocumentController
 * constructor. The graph supplies the providers once, through create or the constructor. After
 * that the factory never changes, and each get call resolves all 62 providers again and constructs
 * a new controller. newInstance is the shared last step: get funnels into it, and code that
 * already holds concrete collaborators can call it directly without any providers. The parameter
 * order is identical in the constructor, create, get, newInstance and the DocumentController
 * constructor call, and a change must keep those five lists aligned.
 */
package icg.android.database.models.document;

import dagger.internal.Factory;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.documentBlender.DocumentBlender;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.labeldesign.LabelDesignLoader;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.productSize.BarCodeEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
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

import javax.inject.Provider;

/**
 * Declared final and holding only final fields, so a factory's wiring is fixed once its
 * constructor returns. How the collaborators behave across controllers depends on the providers it
 * was given, not on this class.
 */
public final class DocumentController_Factory implements Factory<DocumentController> {
  /**
   * Each field stores a provider rather than a resolved object, so nothing is created when the
   * factory is built and resolution waits until get. Whether repeated get calls receive the same
   * IConfiguration or a fresh one is decided by the provider's binding, for example a scoped
   * binding returning one shared instance, not by this class.
   */
  private final Provider<IConfiguration> configurationProvider;

  /**
   * User is resolved on every get call like the other dependencies. A controller built later can
   * therefore receive a different User object than one built earlier if the provider's binding
   * returns different objects over time.
   */
  private final Provider<User> userProvider;

  /**
   * SplitManager has no import, so the language resolves it from this package,
   * icg.android.database.models.document. The same holds for DocumentMerger, BrokenSalesRecover,
   * ApplyCustomerTaxes and DocumentController itself.
   */
  private final Provider<SplitManager> splitManagerProvider;

  private final Provider<SaleEditor> saleEditorProvider;

  private final Provider<PurchaseEditor> purchaseEditorProvider;

  private final Provider<InventoryEditor> inventoryEditorProvider;

  private final Provider<TransferEditor> transferEditorProvider;

  private final Provider<BarCodeEditor> barcodeEditorProvider;

  private final Provider<ProductSearchCloud> productSearchCloudProvider;

  private final Provider<ProductLoader> productLoaderProvider;

  private final Provider<LineBuilder> lineBuilderProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<KitchenPrintManager> kitchenPrintManagerProvider;

  private final Provider<KitchenScreenManager> kitchenScreenManagerProvider;

  private final Provider<DocumentBlender> documentBlenderProvider;

  private final Provider<LabelDesignLoader> labelDesignLoaderProvider;

  private final Provider<LabelsListEditor> labelsListEditorProvider;

  private final Provider<LoyaltyCardLoader> loyaltyCardLoaderProvider;

  private final Provider<LoyaltyCardEditor> loyaltyCardEditorProvider;

  private final Provider<DaoCashdrawerControl> daoCashDrawerControlProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DaoPos> daoPosProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<ActionAuditManager> actionAuditManagerProvider;

  /**
   * The field name and its CloudCustomerInfoLoader type differ. Wiring is purely positional, so
   * the name has no effect on which object is injected: this provider's value is the 29th argument
   * to newInstance and, from there, the 29th argument to the DocumentController constructor.
   */
  private final Provider<CloudCustomerInfoLoader> lastSalesLoaderProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<WarehouseLoader> warehouseLoaderProvider;

  /**
   * HubProxy (position 32) and LocalProxy (position 33) are both injected side by side. The
   * factory does not choose between them, and every controller it builds receives both.
   */
  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<LocalProxy> localProxyProvider;

  private final Provider<TotalGenerator> totalGeneratorProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider;

  private final Provider<ModifierGroupsLoader> groupsLoaderProvider;

  private final Provider<OrderTicketEditor> orderTicketEditorProvider;

  private final Provider<ConsumptionApplier> consumptionApplierProvider;

  private final Provider<DocumentMerger> documentMergerProvider;

  private final Provider<OrderToReceiveEditor> orderToReceiveEditorProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<ProductLocator> productLocatorProvider;

  /**
   * Likewise, CloudDocumentLoader (position 44) and LocalDocumentLoader (position 45) are both
   * passed to every controller. Any choice between cloud and local loading is left to
   * DocumentController.
   */
  private final Provider<CloudDocumentLoader> cloudDocumentLoaderProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<ModifierTreeBuilder> modifierTreeBuilderProvider;

  private final Provider<TotalSplitter> totalSplitterProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<BrokenSalesRecover> brokenSalesRecoverProvider;

  private final Provider<ProductSetter> productSetterProvider;

  private final Provider<ApplyCustomerTaxes> applyCustomerTaxesProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<VoucherManager> voucherManagerProvider;

  private final Provider<StockChecker> stockCheckerProvider;

  private final Provider<StockSynchronizer> stockSynchronizerProvider;

  /**
   * A provider's position in this list says nothing about when the controller uses that
   * dependency. get resolves every provider up front, so each dependency's provider is called
   * every time a controller is built, however rarely the controller uses it.
   */
  private final Provider<TimeBillingModel> timeBillingModelProvider;

  private final Provider<DaoLabel> daoLabelProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<BonusConsumptionManager> bonusConsumptionManagerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<ProductAssociationManager> productAssociationManagerProvider;

  /**
   * Last of the 62 providers. Adding a dependency means inserting it at the same position in this
   * field list, both parameter lists, the get call, the create call and newInstance's constructor
   * call. A dependency added to DocumentController's constructor but not here makes newInstance's
   * constructor call fail to compile.
   */
  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  /**
   * Stores the providers without calling any of them, so building the factory never triggers
   * construction of a dependency and cannot fail because a dependency fails. A null provider is
   * accepted here and only surfaces as a NullPointerException when get dereferences it.
   */
  public DocumentController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<User> userProvider, Provider<SplitManager> splitManagerProvider,
      Provider<SaleEditor> saleEditorProvider, Provider<PurchaseEditor> purchaseEditorProvider,
      Provider<InventoryEditor> inventoryEditorProvider,
      Provider<TransferEditor> transferEditorProvider, Provider<BarCodeEditor> barcodeEditorProvider,
      Provider<ProductSearchCloud> productSearchCloudProvider,
      Provider<ProductLoader> productLoaderProvider, Provider<LineBuilder> lineBuilderProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<DocumentBlender> documentBlenderProvider,
      Provider<LabelDesignLoader> labelDesignLoaderProvider,
      Provider<LabelsListEditor> labelsListEditorProvider,
      Provider<LoyaltyCardLoader> loyaltyCardLoaderProvider,
      Provider<LoyaltyCardEditor> loyaltyCardEditorProvider,
      Provider<DaoCashdrawerControl> daoCashDrawerControlProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<DaoSeller> daoSellerProvider, Provider<DaoPos> daoPosProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoSale> daoSaleProvider, Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<CloudCustomerInfoLoader> lastSalesLoaderProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<WarehouseLoader> warehouseLoaderProvider, Provider<HubProxy> hubProxyProvider,
      Provider<LocalProxy> localProxyProvider, Provider<TotalGenerator> totalGeneratorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<ModifierGroupsLoader> groupsLoaderProvider,
      Provider<OrderTicketEditor> orderTicketEditorProvider,
      Provider<ConsumptionApplier> consumptionApplierProvider,
      Provider<DocumentMerger> documentMergerProvider,
      Provider<OrderToReceiveEditor> orderToReceiveEditorProvider,
      Provider<DaoCashType> daoCashTypeProvider, Provider<ProductLocator> productLocatorProvider,
      Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<ModifierTreeBuilder> modifierTreeBuilderProvider,
      Provider<TotalSplitter> totalSplitterProvider, Provider<DaoProduct> daoProductProvider,
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider,
      Provider<ProductSetter> productSetterProvider,
      Provider<ApplyCustomerTaxes> applyCustomerTaxesProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<VoucherManager> voucherManagerProvider, Provider<StockChecker> stockCheckerProvider,
      Provider<StockSynchronizer> stockSynchronizerProvider,
      Provider<TimeBillingModel> timeBillingModelProvider, Provider<DaoLabel> daoLabelProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<BonusConsumptionManager> bonusConsumptionManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductAssociationManager> productAssociationManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider) {
    // Plain reference stores with no validation, so the factory keeps the very provider objects it
    // was given. Provider is invariant in its type argument and the 62 type arguments are all
    // different, so assigning a parameter to the wrong field is a compile error rather than silent
    // miswiring.
    this.configurationProvider = configurationProvider;
    this.userProvider = userProvider;
    this.splitManagerProvider = splitManagerProvider;
    this.saleEditorProvider = saleEditorProvider;
    this.purchaseEditorProvider = purchaseEditorProvider;
    this.inventoryEditorProvider = inventoryEditorProvider;
    this.transferEditorProvider = transferEditorProvider;
    this.barcodeEditorProvider = barcodeEditorProvider;
    this.productSearchCloudProvider = productSearchCloudProvider;
    this.productLoaderProvider = productLoaderProvider;
    this.lineBuilderProvider = lineBuilderProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.kitchenPrintManagerProvider = kitchenPrintManagerProvider;
    this.kitchenScreenManagerProvider = kitchenScreenManagerProvider;
    this.documentBlenderProvider = documentBlenderProvider;
    this.labelDesignLoaderProvider = labelDesignLoaderProvider;
    this.labelsListEditorProvider = labelsListEditorProvider;
    this.loyaltyCardLoaderProvider = loyaltyCardLoaderProvider;
    this.loyaltyCardEditorProvider = loyaltyCardEditorProvider;
    this.daoCashDrawerControlProvider = daoCashDrawerControlProvider;
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.daoPosProvider = daoPosProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.actionAuditManagerProvider = actionAuditManagerProvider;
    this.lastSalesLoaderProvider = lastSalesLoaderProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.warehouseLoaderProvider = warehouseLoaderProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.localProxyProvider = localProxyProvider;
    this.totalGeneratorProvider = totalGeneratorProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.fiscalPrinterHelperProvider = fiscalPrinterHelperProvider;
    this.groupsLoaderProvider = groupsLoaderProvider;
    this.orderTicketEditorProvider = orderTicketEditorProvider;
    this.consumptionApplierProvider = consumptionApplierProvider;
    this.documentMergerProvider = documentMergerProvider;
    this.orderToReceiveEditorProvider = orderToReceiveEditorProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.productLocatorProvider = productLocatorProvider;
    this.cloudDocumentLoaderProvider = cloudDocumentLoaderProvider;
    this.localDocumentLoaderProvider = localDocumentLoaderProvider;
    this.modifierTreeBuilderProvider = modifierTreeBuilderProvider;
    this.totalSplitterProvider = totalSplitterProvider;
    this.daoProductProvider = daoProductProvider;
    this.brokenSalesRecoverProvider = brokenSalesRecoverProvider;
    this.productSetterProvider = productSetterProvider;
    this.applyCustomerTaxesProvider = applyCustomerTaxesProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.voucherManagerProvider = voucherManagerProvider;
    this.stockCheckerProvider = stockCheckerProvider;
    this.stockSynchronizerProvider = stockSynchronizerProvider;
    this.timeBillingModelProvider = timeBillingModelProvider;
    this.daoLabelProvider = daoLabelProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.bonusConsumptionManagerProvider = bonusConsumptionManagerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.productAssociationManagerProvider = productAssociationManagerProvider;
    // Once this last assignment runs the factory is fully wired. There is no separate
    // initialisation step, so get may be called as soon as the constructor returns.
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
  }

  /**
   * Resolves all 62 providers and builds one controller from the results. Nothing is cached: two
   * calls produce two DocumentController objects, though they may share any collaborator whose
   * binding is scoped. Java evaluates call arguments left to right, so if a provider throws, the
   * providers to its left have already run and their results are dropped. The providers to its
   * right are never called, and the exception propagates with no controller created.
   */
  @Override
  public DocumentController get() {
    // For example, the value from lastSalesLoaderProvider is the 29th argument here and lands in
    // newInstance's lastSalesLoader parameter, which is then passed as the 29th argument to the
    // DocumentController constructor. The mapping is positional at every step.
    return newInstance(configurationProvider.get(), userProvider.get(), splitManagerProvider.get(), saleEditorProvider.get(), purchaseEditorProvider.get(), inventoryEditorProvider.get(), transferEditorProvider.get(), barcodeEditorProvider.get(), productSearchCloudProvider.get(), productLoaderProvider.get(), lineBuilderProvider.get(), customerLoaderProvider.get(), kitchenPrintManagerProvider.get(), kitchenScreenManagerProvider.get(), documentBlenderProvider.get(), labelDesignLoaderProvider.get(), labelsListEditorProvider.get(), loyaltyCardLoaderProvider.get(), loyaltyCardEditorProvider.get(), daoCashDrawerControlProvider.get(), daoDiscountReasonsProvider.get(), daoSellerProvider.get(), daoPosProvider.get(), daoPricesProvider.get(), daoTaxProvider.get(), daoSaleProvider.get(), globalAuditManagerProvider.get(), actionAuditManagerProvider.get(), lastSalesLoaderProvider.get(), daoPaymentMeanProvider.get(), warehouseLoaderProvider.get(), hubProxyProvider.get(), localProxyProvider.get(), totalGeneratorProvider.get(), cashCountBuilderProvider.get(), fiscalPrinterHelperProvider.get(), groupsLoaderProvider.get(), orderTicketEditorProvider.get(), consumptionApplierProvider.get(), documentMergerProvider.get(), orderToReceiveEditorProvider.get(), daoCashTypeProvider.get(), productLocatorProvider.get(), cloudDocumentLoaderProvider.get(), localDocumentLoaderProvider.get(), modifierTreeBuilderProvider.get(), totalSplitterProvider.get(), daoProductProvider.get(), brokenSalesRecoverProvider.get(), productSetterProvider.get(), applyCustomerTaxesProvider.get(), daoRoomProvider.get(), voucherManagerProvider.get(), stockCheckerProvider.get(), stockSynchronizerProvider.get(), timeBillingModelProvider.get(), daoLabelProvider.get(), daoDocumentTypeProvider.get(), bonusConsumptionManagerProvider.get(), serviceTypeManagerProvider.get(), productAssociationManagerProvider.get(), daoDynamicFieldsProvider.get());
  }

  /**
   * Static entry point with the same parameter list as the constructor. It adds no checks or
   * caching and only calls the constructor, so create(...) and new DocumentController_Factory(...)
   * are interchangeable. Each call yields a separate factory, and factories created from the same
   * providers resolve them the same way.
   */
  public static DocumentController_Factory create(
      Provider<IConfiguration> configurationProvider, Provider<User> userProvider,
      Provider<SplitManager> splitManagerProvider, Provider<SaleEditor> saleEditorProvider,
      Provider<PurchaseEditor> purchaseEditorProvider,
      Provider<InventoryEditor> inventoryEditorProvider,
      Provider<TransferEditor> transferEditorProvider, Provider<BarCodeEditor> barcodeEditorProvider,
      Provider<ProductSearchCloud> productSearchCloudProvider,
      Provider<ProductLoader> productLoaderProvider, Provider<LineBuilder> lineBuilderProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<DocumentBlender> documentBlenderProvider,
      Provider<LabelDesignLoader> labelDesignLoaderProvider,
      Provider<LabelsListEditor> labelsListEditorProvider,
      Provider<LoyaltyCardLoader> loyaltyCardLoaderProvider,
      Provider<LoyaltyCardEditor> loyaltyCardEditorProvider,
      Provider<DaoCashdrawerControl> daoCashDrawerControlProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<DaoSeller> daoSellerProvider, Provider<DaoPos> daoPosProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoSale> daoSaleProvider, Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<CloudCustomerInfoLoader> lastSalesLoaderProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<WarehouseLoader> warehouseLoaderProvider, Provider<HubProxy> hubProxyProvider,
      Provider<LocalProxy> localProxyProvider, Provider<TotalGenerator> totalGeneratorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<ModifierGroupsLoader> groupsLoaderProvider,
      Provider<OrderTicketEditor> orderTicketEditorProvider,
      Provider<ConsumptionApplier> consumptionApplierProvider,
      Provider<DocumentMerger> documentMergerProvider,
      Provider<OrderToReceiveEditor> orderToReceiveEditorProvider,
      Provider<DaoCashType> daoCashTypeProvider, Provider<ProductLocator> productLocatorProvider,
      Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<ModifierTreeBuilder> modifierTreeBuilderProvider,
      Provider<TotalSplitter> totalSplitterProvider, Provider<DaoProduct> daoProductProvider,
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider,
      Provider<ProductSetter> productSetterProvider,
      Provider<ApplyCustomerTaxes> applyCustomerTaxesProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<VoucherManager> voucherManagerProvider, Provider<StockChecker> stockCheckerProvider,
      Provider<StockSynchronizer> stockSynchronizerProvider,
      Provider<TimeBillingModel> timeBillingModelProvider, Provider<DaoLabel> daoLabelProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<BonusConsumptionManager> bonusConsumptionManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductAssociationManager> productAssociationManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider) {
    // Passes the providers straight through in declared order. Because Provider is invariant and
    // every type argument differs, a reordering in this call fails to compile instead of handing a
    // dependency to the wrong slot.
    return new DocumentController_Factory(configurationProvider, userProvider, splitManagerProvider, saleEditorProvider, purchaseEditorProvider, inventoryEditorProvider, transferEditorProvider, barcodeEditorProvider, productSearchCloudProvider, productLoaderProvider, lineBuilderProvider, customerLoaderProvider, kitchenPrintManagerProvider, kitchenScreenManagerProvider, documentBlenderProvider, labelDesignLoaderProvider, labelsListEditorProvider, loyaltyCardLoaderProvider, loyaltyCardEditorProvider, daoCashDrawerControlProvider, daoDiscountReasonsProvider, daoSellerProvider, daoPosProvider, daoPricesProvider, daoTaxProvider, daoSaleProvider, globalAuditManagerProvider, actionAuditManagerProvider, lastSalesLoaderProvider, daoPaymentMeanProvider, warehouseLoaderProvider, hubProxyProvider, localProxyProvider, totalGeneratorProvider, cashCountBuilderProvider, fiscalPrinterHelperProvider, groupsLoaderProvider, orderTicketEditorProvider, consumptionApplierProvider, documentMergerProvider, orderToReceiveEditorProvider, daoCashTypeProvider, productLocatorProvider, cloudDocumentLoaderProvider, localDocumentLoaderProvider, modifierTreeBuilderProvider, totalSplitterProvider, daoProductProvider, brokenSalesRecoverProvider, productSetterProvider, applyCustomerTaxesProvider, daoRoomProvider, voucherManagerProvider, stockCheckerProvider, stockSynchronizerProvider, timeBillingModelProvider, daoLabelProvider, daoDocumentTypeProvider, bonusConsumptionManagerProvider, serviceTypeManagerProvider, productAssociationManagerProvider, daoDynamicFieldsProvider);
  }

  /**
   * Takes already-resolved collaborators instead of providers and forwards them unchanged to the
   * DocumentController constructor, making it the only place in this class that constructs the
   * controller. get reaches it after resolving its providers, and callers that already hold
   * concrete objects can use it to build a controller with no providers at all. It adds no null
   * checks, so how a null argument is handled is up to the DocumentController constructor.
   */
  public static DocumentController newInstance(IConfiguration configuration, User user,
      SplitManager splitManager, SaleEditor saleEditor, PurchaseEditor purchaseEditor,
      InventoryEditor inventoryEditor, TransferEditor transferEditor, BarCodeEditor barcodeEditor,
      ProductSearchCloud productSearchCloud, ProductLoader productLoader, LineBuilder lineBuilder,
      CustomerLoader customerLoader, KitchenPrintManager kitchenPrintManager,
      KitchenScreenManager kitchenScreenManager, DocumentBlender documentBlender,
      LabelDesignLoader labelDesignLoader, LabelsListEditor labelsListEditor,
      LoyaltyCardLoader loyaltyCardLoader, LoyaltyCardEditor loyaltyCardEditor,
      DaoCashdrawerControl daoCashDrawerControl, DaoDiscountReasons daoDiscountReasons,
      DaoSeller daoSeller, DaoPos daoPos, DaoPrices daoPrices, DaoTax daoTax, DaoSale daoSale,
      GlobalAuditManager globalAuditManager, ActionAuditManager actionAuditManager,
      CloudCustomerInfoLoader lastSalesLoader, DaoPaymentMean daoPaymentMean,
      WarehouseLoader warehouseLoader, HubProxy hubProxy, LocalProxy localProxy,
      TotalGenerator totalGenerator, CashCountBuilder cashCountBuilder,
      FiscalPrinterTotalizationHelper fiscalPrinterHelper, ModifierGroupsLoader groupsLoader,
      OrderTicketEditor orderTicketEditor, ConsumptionApplier consumptionApplier,
      DocumentMerger documentMerger, OrderToReceiveEditor orderToReceiveEditor,
      DaoCashType daoCashType, ProductLocator productLocator,
      CloudDocumentLoader cloudDocumentLoader, LocalDocumentLoader localDocumentLoader,
      ModifierTreeBuilder modifierTreeBuilder, TotalSplitter totalSplitter, DaoProduct daoProduct,
      BrokenSalesRecover brokenSalesRecover, ProductSetter productSetter,
      ApplyCustomerTaxes applyCustomerTaxes, DaoRoom daoRoom, VoucherManager voucherManager,
      StockChecker stockChecker, StockSynchronizer stockSynchronizer,
      TimeBillingModel timeBillingModel, DaoLabel daoLabel, DaoDocumentType daoDocumentType,
      BonusConsumptionManager bonusConsumptionManager, ServiceTypeManager serviceTypeManager,
      ProductAssociationManager productAssociationManager, DaoDynamicFields daoDynamicFields) {
    // Unlike the provider lists, these arguments are plain types. Swapping two positions compiles
    // only if each value's type is assignable to the other parameter's type, so keeping this call
    // in the constructor's declared order is what guarantees each collaborator reaches its
    // intended parameter.
    return new DocumentController(configuration, user, splitManager, saleEditor, purchaseEditor, inventoryEditor, transferEditor, barcodeEditor, productSearchCloud, productLoader, lineBuilder, customerLoader, kitchenPrintManager, kitchenScreenManager, documentBlender, labelDesignLoader, labelsListEditor, loyaltyCardLoader, loyaltyCardEditor, daoCashDrawerControl, daoDiscountReasons, daoSeller, daoPos, daoPrices, daoTax, daoSale, globalAuditManager, actionAuditManager, lastSalesLoader, daoPaymentMean, warehouseLoader, hubProxy, localProxy, totalGenerator, cashCountBuilder, fiscalPrinterHelper, groupsLoader, orderTicketEditor, consumptionApplier, documentMerger, orderToReceiveEditor, daoCashType, productLocator, cloudDocumentLoader, localDocumentLoader, modifierTreeBuilder, totalSplitter, daoProduct, brokenSalesRecover, productSetter, applyCustomerTaxes, daoRoom, voucherManager, stockChecker, stockSynchronizer, timeBillingModel, daoLabel, daoDocumentType, bonusConsumptionManager, serviceTypeManager, productAssociationManager, daoDynamicFields);
  }
}
