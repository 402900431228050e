/*
 * Builds KioskSaleController instances for Dagger's dependency graph by implementing Dagger's
 * Factory and holding one javax.inject Provider per controller dependency. The constructor, or the
 * static create method that wraps it, only stores these Providers and resolves nothing. Each get()
 * call asks every Provider for its object in one fixed order and hands the results to newInstance,
 * which calls the controller constructor. The constructor, create, get, newInstance and the
 * KioskSaleController constructor all share that parameter order, so adding, removing or moving a
 * dependency means editing all of them in step.
 */
package icg.android.kiosk.controller;

import dagger.internal.Factory;

import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.log.DaoLog;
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
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.totalization.PaymentMeanPicker;

import javax.inject.Provider;

/**
 * Keeps no state besides the final Provider fields, which are set once in the constructor and
 * never reassigned. One factory can therefore serve any number of get() calls, and it keeps no
 * reference to a controller it has built.
 */
public final class KioskSaleController_Factory implements Factory<KioskSaleController> {
  /**
   * The Provider fields are read only in get(). Their names follow the constructor parameters
   * rather than always the type names, so match them by type argument when editing.
   */
  private final Provider<LineBuilder> lineBuilderProvider;

  private final Provider<ProductSearch> productSearchProvider;

  private final Provider<ProductLocator> productLocatorProvider;

  /**
   * Holds a SaleEditor despite its name, and get() passes the object it yields into the
   * documentEditor slot of newInstance.
   */
  private final Provider<SaleEditor> documentEditorProvider;

  /**
   * Holds a GatewayReceiptEditor. This is a separate dependency from the ExternalReceiptProcessor
   * in receiptProcessorProvider and from the PaymentGatewayReceiptProcessor in
   * paymentGatewayReceiptProcessorProvider.
   */
  private final Provider<GatewayReceiptEditor> receiptEditorProvider;

  private final Provider<DaoServiceType> daoServiceTypeProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoPos> daoPosProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<KitchenPrintManager> kitchenPrintManagerProvider;

  private final Provider<KitchenScreenManager> kitchenScreenManagerProvider;

  /**
   * Typed by the IConfiguration interface, so the controller receives whichever implementation the
   * graph binds to that interface.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider;

  /**
   * Supplies the DocumentLineGrouper that newInstance receives as its grouper parameter.
   */
  private final Provider<DocumentLineGrouper> grouperProvider;

  private final Provider<DaoLog> daoLogProvider;

  private final Provider<DaoModifier> daoModifierProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<PosEditor> posEditorProvider;

  private final Provider<ServiceTypeEditor> serviceTypeEditorProvider;

  private final Provider<ConsumptionBuilder> consumptionBuilderProvider;

  private final Provider<DepositConsumptionGenerator> depositConsumptionGeneratorProvider;

  private final Provider<VoucherManager> voucherManagerProvider;

  private final Provider<MenuAvailableChecker> menuAvailableCheckerProvider;

  private final Provider<DaoShop> daoShopProvider;

  private final Provider<DaoRequiredFields> daoRequiredFieldsProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  /**
   * The name matches the type rather than carrying the usual suffix: this is a javax.inject
   * Provider whose get() yields an ExternalModuleProvider object, and that object is what the
   * controller receives.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<ExternalReceiptProcessor> receiptProcessorProvider;

  private final Provider<UserLoader> userLoaderProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  /**
   * Supplies the KioskModifierSelectionController that newInstance receives as modifierController.
   */
  private final Provider<KioskModifierSelectionController> modifierControllerProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<DaoDevice> daoDeviceProvider;

  private final Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider;

  private final Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider;

  /**
   * Unlike the other fields, the name has no Provider suffix, but the field is still a
   * javax.inject Provider, and its get() yields a DocumentDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  /**
   * KioskCashTransactionController comes from this same package, yet it is resolved through the
   * graph like the database-layer types and is not built by the controller itself.
   */
  private final Provider<KioskCashTransactionController> cashTransactionControllerProvider;

  /**
   * KioskProductLoader also comes from this package and is resolved through the graph in the same
   * way.
   */
  private final Provider<KioskProductLoader> productLoaderProvider;

  /**
   * Supplies a KioskCashdroImporter even though the field name speaks of an operations importer.
   */
  private final Provider<KioskCashdroImporter> cashdroOperationsImporterProvider;

  /**
   * Holds the PaymentGatewayReceiptProcessor. It is a different dependency from the
   * ExternalReceiptProcessor in receiptProcessorProvider, although both names mention receipt
   * processing.
   */
  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  /**
   * Holds a CashdroPaymentManager, which newInstance receives as cashdroPaymentManager, so the
   * field name, the parameter name and the type name all differ.
   */
  private final Provider<CashdroPaymentManager> cashdroControllerProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  /**
   * Supplies the GatewayPaymentController, which is distinct from the PaymentGatewayUtils supplied
   * by paymentGatewayUtilsProvider.
   */
  private final Provider<GatewayPaymentController> gatewayPaymentControllerProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<LogHelper> logHelperProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<ProductImageSearch> productImageSearchProvider;

  private final Provider<ProductAssociationManager> productAssociationManagerProvider;

  /**
   * This is the last position in every parameter list. A dependency appended after it must go at
   * the end of the constructor, create, get and newInstance lists alike.
   */
  private final Provider<LoyaltyCardEditor> loyaltyCardEditorProvider;

  /**
   * Stores the Providers without calling get() on any of them, so a dependency that cannot yet be
   * built causes no failure here and errors appear only on the first get(). No null check is made,
   * so a null Provider is discovered only when get() dereferences it.
   */
  public KioskSaleController_Factory(Provider<LineBuilder> lineBuilderProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<ProductLocator> productLocatorProvider,
      Provider<SaleEditor> documentEditorProvider,
      Provider<GatewayReceiptEditor> receiptEditorProvider,
      Provider<DaoServiceType> daoServiceTypeProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoTax> daoTaxProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<DocumentLineGrouper> grouperProvider, Provider<DaoLog> daoLogProvider,
      Provider<DaoModifier> daoModifierProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<HubProxy> hubProxyProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<PosEditor> posEditorProvider,
      Provider<ServiceTypeEditor> serviceTypeEditorProvider,
      Provider<ConsumptionBuilder> consumptionBuilderProvider,
      Provider<DepositConsumptionGenerator> depositConsumptionGeneratorProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<MenuAvailableChecker> menuAvailableCheckerProvider, Provider<DaoShop> daoShopProvider,
      Provider<DaoRequiredFields> daoRequiredFieldsProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<ExternalReceiptProcessor> receiptProcessorProvider,
      Provider<UserLoader> userLoaderProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<KioskModifierSelectionController> modifierControllerProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DaoDevice> daoDeviceProvider,
      Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<KioskCashTransactionController> cashTransactionControllerProvider,
      Provider<KioskProductLoader> productLoaderProvider,
      Provider<KioskCashdroImporter> cashdroOperationsImporterProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<CashdroPaymentManager> cashdroControllerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<GatewayPaymentController> gatewayPaymentControllerProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<LogHelper> logHelperProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<ProductImageSearch> productImageSearchProvider,
      Provider<ProductAssociationManager> productAssociationManagerProvider,
      Provider<LoyaltyCardEditor> loyaltyCardEditorProvider) {
    // Each final field must be assigned exactly once in the constructor, so a field left out of
    // this block, or assigned twice, fails to compile.
    this.lineBuilderProvider = lineBuilderProvider;
    this.productSearchProvider = productSearchProvider;
    this.productLocatorProvider = productLocatorProvider;
    this.documentEditorProvider = documentEditorProvider;
    this.receiptEditorProvider = receiptEditorProvider;
    this.daoServiceTypeProvider = daoServiceTypeProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.daoPosProvider = daoPosProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.kitchenPrintManagerProvider = kitchenPrintManagerProvider;
    this.kitchenScreenManagerProvider = kitchenScreenManagerProvider;
    this.configurationProvider = configurationProvider;
    this.fiscalPrinterHelperProvider = fiscalPrinterHelperProvider;
    this.grouperProvider = grouperProvider;
    this.daoLogProvider = daoLogProvider;
    this.daoModifierProvider = daoModifierProvider;
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.posEditorProvider = posEditorProvider;
    this.serviceTypeEditorProvider = serviceTypeEditorProvider;
    this.consumptionBuilderProvider = consumptionBuilderProvider;
    this.depositConsumptionGeneratorProvider = depositConsumptionGeneratorProvider;
    this.voucherManagerProvider = voucherManagerProvider;
    this.menuAvailableCheckerProvider = menuAvailableCheckerProvider;
    this.daoShopProvider = daoShopProvider;
    this.daoRequiredFieldsProvider = daoRequiredFieldsProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.receiptProcessorProvider = receiptProcessorProvider;
    this.userLoaderProvider = userLoaderProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.modifierControllerProvider = modifierControllerProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.daoDeviceProvider = daoDeviceProvider;
    this.loyaltyBalanceUpdaterProvider = loyaltyBalanceUpdaterProvider;
    this.loyaltyPrerequisitesProvider = loyaltyPrerequisitesProvider;
    this.dataProvider = dataProvider;
    this.cashTransactionControllerProvider = cashTransactionControllerProvider;
    this.productLoaderProvider = productLoaderProvider;
    this.cashdroOperationsImporterProvider = cashdroOperationsImporterProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.cashdroControllerProvider = cashdroControllerProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    this.gatewayPaymentControllerProvider = gatewayPaymentControllerProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.logHelperProvider = logHelperProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.productImageSearchProvider = productImageSearchProvider;
    this.productAssociationManagerProvider = productAssociationManagerProvider;
    this.loyaltyCardEditorProvider = loyaltyCardEditorProvider;
  }

  /**
   * Builds a new controller on every call. Whether the objects inside are shared between
   * controllers depends on what each Provider returns, which this factory does not control.
   */
  @Override
  public KioskSaleController get() {
    // Java evaluates arguments left to right, so the Providers are queried in declaration order,
    // from lineBuilderProvider to loyaltyCardEditorProvider. If any get() throws, the later
    // Providers are never asked and no controller is built; for example, an exception from
    // daoSaleProvider leaves daoPosProvider and every Provider after it unqueried.
    return newInstance(lineBuilderProvider.get(), productSearchProvider.get(), productLocatorProvider.get(), documentEditorProvider.get(), receiptEditorProvider.get(), daoServiceTypeProvider.get(), daoProductProvider.get(), daoPricesProvider.get(), daoSaleProvider.get(), daoPosProvider.get(), daoTaxProvider.get(), kitchenPrintManagerProvider.get(), kitchenScreenManagerProvider.get(), configurationProvider.get(), fiscalPrinterHelperProvider.get(), grouperProvider.get(), daoLogProvider.get(), daoModifierProvider.get(), daoDiscountReasonsProvider.get(), globalAuditManagerProvider.get(), hubProxyProvider.get(), daoRoomProvider.get(), posEditorProvider.get(), serviceTypeEditorProvider.get(), consumptionBuilderProvider.get(), depositConsumptionGeneratorProvider.get(), voucherManagerProvider.get(), menuAvailableCheckerProvider.get(), daoShopProvider.get(), daoRequiredFieldsProvider.get(), mixAndMatchERPProvider.get(), externalModuleProvider.get(), eMailServiceProvider.get(), receiptProcessorProvider.get(), userLoaderProvider.get(), daoSellerProvider.get(), modifierControllerProvider.get(), subTotalEditorProvider.get(), paymentGatewayUtilsProvider.get(), daoDeviceProvider.get(), loyaltyBalanceUpdaterProvider.get(), loyaltyPrerequisitesProvider.get(), dataProvider.get(), cashTransactionControllerProvider.get(), productLoaderProvider.get(), cashdroOperationsImporterProvider.get(), paymentGatewayReceiptProcessorProvider.get(), cashdroControllerProvider.get(), hubConfigLoaderProvider.get(), daoCashTypeProvider.get(), paymentMeanPickerProvider.get(), gatewayPaymentControllerProvider.get(), ePaymentNumberFactoryProvider.get(), logHelperProvider.get(), documentApiControllerProvider.get(), productImageSearchProvider.get(), productAssociationManagerProvider.get(), loyaltyCardEditorProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It takes the same Providers in the same
   * order and adds nothing else.
   */
  public static KioskSaleController_Factory create(Provider<LineBuilder> lineBuilderProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<ProductLocator> productLocatorProvider,
      Provider<SaleEditor> documentEditorProvider,
      Provider<GatewayReceiptEditor> receiptEditorProvider,
      Provider<DaoServiceType> daoServiceTypeProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoTax> daoTaxProvider,
      Provider<KitchenPrintManager> kitchenPrintManagerProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<IConfiguration> configurationProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<DocumentLineGrouper> grouperProvider, Provider<DaoLog> daoLogProvider,
      Provider<DaoModifier> daoModifierProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<HubProxy> hubProxyProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<PosEditor> posEditorProvider,
      Provider<ServiceTypeEditor> serviceTypeEditorProvider,
      Provider<ConsumptionBuilder> consumptionBuilderProvider,
      Provider<DepositConsumptionGenerator> depositConsumptionGeneratorProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<MenuAvailableChecker> menuAvailableCheckerProvider, Provider<DaoShop> daoShopProvider,
      Provider<DaoRequiredFields> daoRequiredFieldsProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<ExternalReceiptProcessor> receiptProcessorProvider,
      Provider<UserLoader> userLoaderProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<KioskModifierSelectionController> modifierControllerProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DaoDevice> daoDeviceProvider,
      Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<KioskCashTransactionController> cashTransactionControllerProvider,
      Provider<KioskProductLoader> productLoaderProvider,
      Provider<KioskCashdroImporter> cashdroOperationsImporterProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<CashdroPaymentManager> cashdroControllerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<GatewayPaymentController> gatewayPaymentControllerProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<LogHelper> logHelperProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<ProductImageSearch> productImageSearchProvider,
      Provider<ProductAssociationManager> productAssociationManagerProvider,
      Provider<LoyaltyCardEditor> loyaltyCardEditorProvider) {
    // Arguments are matched by position. No two Provider parameters share a type argument, and
    // Provider types with different arguments cannot be assigned to one another, so swapping any
    // two of them fails to compile instead of wiring the wrong object.
    return new KioskSaleController_Factory(lineBuilderProvider, productSearchProvider, productLocatorProvider, documentEditorProvider, receiptEditorProvider, daoServiceTypeProvider, daoProductProvider, daoPricesProvider, daoSaleProvider, daoPosProvider, daoTaxProvider, kitchenPrintManagerProvider, kitchenScreenManagerProvider, configurationProvider, fiscalPrinterHelperProvider, grouperProvider, daoLogProvider, daoModifierProvider, daoDiscountReasonsProvider, globalAuditManagerProvider, hubProxyProvider, daoRoomProvider, posEditorProvider, serviceTypeEditorProvider, consumptionBuilderProvider, depositConsumptionGeneratorProvider, voucherManagerProvider, menuAvailableCheckerProvider, daoShopProvider, daoRequiredFieldsProvider, mixAndMatchERPProvider, externalModuleProvider, eMailServiceProvider, receiptProcessorProvider, userLoaderProvider, daoSellerProvider, modifierControllerProvider, subTotalEditorProvider, paymentGatewayUtilsProvider, daoDeviceProvider, loyaltyBalanceUpdaterProvider, loyaltyPrerequisitesProvider, dataProvider, cashTransactionControllerProvider, productLoaderProvider, cashdroOperationsImporterProvider, paymentGatewayReceiptProcessorProvider, cashdroControllerProvider, hubConfigLoaderProvider, daoCashTypeProvider, paymentMeanPickerProvider, gatewayPaymentControllerProvider, ePaymentNumberFactoryProvider, logHelperProvider, documentApiControllerProvider, productImageSearchProvider, productAssociationManagerProvider, loyaltyCardEditorProvider);
  }

  /**
   * Builds the controller directly from already-resolved objects, for a caller that holds them and
   * has no Providers. get() reaches the controller only through this method, so a change to the
   * constructor call needs to be made here once.
   */
  public static KioskSaleController newInstance(LineBuilder lineBuilder,
      ProductSearch productSearch, ProductLocator productLocator, SaleEditor documentEditor,
      GatewayReceiptEditor receiptEditor, DaoServiceType daoServiceType, DaoProduct daoProduct,
      DaoPrices daoPrices, DaoSale daoSale, DaoPos daoPos, DaoTax daoTax,
      KitchenPrintManager kitchenPrintManager, KitchenScreenManager kitchenScreenManager,
      IConfiguration configuration, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
      DocumentLineGrouper grouper, DaoLog daoLog, DaoModifier daoModifier,
      DaoDiscountReasons daoDiscountReasons, GlobalAuditManager globalAuditManager,
      HubProxy hubProxy, DaoRoom daoRoom, PosEditor posEditor, ServiceTypeEditor serviceTypeEditor,
      ConsumptionBuilder consumptionBuilder, DepositConsumptionGenerator depositConsumptionGenerator,
      VoucherManager voucherManager, MenuAvailableChecker menuAvailableChecker, DaoShop daoShop,
      DaoRequiredFields daoRequiredFields, MixAndMatchERP mixAndMatchERP,
      ExternalModuleProvider externalModuleProvider, EMailService eMailService,
      ExternalReceiptProcessor receiptProcessor, UserLoader userLoader, DaoSeller daoSeller,
      KioskModifierSelectionController modifierController, SubTotalEditor subTotalEditor,
      PaymentGatewayUtils paymentGatewayUtils, DaoDevice daoDevice,
      LoyaltyBalanceUpdater loyaltyBalanceUpdater, LoyaltyPrerequisites loyaltyPrerequisites,
      DocumentDataProvider dataProvider, KioskCashTransactionController cashTransactionController,
      KioskProductLoader productLoader, KioskCashdroImporter cashdroOperationsImporter,
      PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor,
      CashdroPaymentManager cashdroPaymentManager, HubConfigLoader hubConfigLoader,
      DaoCashType daoCashType, PaymentMeanPicker paymentMeanPicker,
      GatewayPaymentController gatewayPaymentController,
      EPaymentNumberFactory ePaymentNumberFactory, LogHelper logHelper,
      DocumentApiController documentApiController, ProductImageSearch productImageSearch,
      ProductAssociationManager productAssociationManager, LoyaltyCardEditor loyaltyCardEditor) {
    // Passes the arguments in the order the KioskSaleController constructor expects. These plain
    // types are checked only by assignability, so keep this list aligned with that constructor by
    // position; cashdroPaymentManager sits where get() supplies the object from
    // cashdroControllerProvider.
    return new KioskSaleController(lineBuilder, productSearch, productLocator, documentEditor, receiptEditor, daoServiceType, daoProduct, daoPrices, daoSale, daoPos, daoTax, kitchenPrintManager, kitchenScreenManager, configuration, fiscalPrinterHelper, grouper, daoLog, daoModifier, daoDiscountReasons, globalAuditManager, hubProxy, daoRoom, posEditor, serviceTypeEditor, consumptionBuilder, depositConsumptionGenerator, voucherManager, menuAvailableChecker, daoShop, daoRequiredFields, mixAndMatchERP, externalModuleProvider, eMailService, receiptProcessor, userLoader, daoSeller, modifierController, subTotalEditor, paymentGatewayUtils, daoDevice, loyaltyBalanceUpdater, loyaltyPrerequisites, dataProvider, cashTransactionController, productLoader, cashdroOperationsImporter, paymentGatewayReceiptProcessor, cashdroPaymentManager, hubConfigLoader, daoCashType, paymentMeanPicker, gatewayPaymentController, ePaymentNumberFactory, logHelper, documentApiController, productImageSearch, productAssociationManager, loyaltyCardEditor);
  }
}
