/*
 * Implements Dagger's MembersInjector for DocumentActivity. It holds fifty-seven javax.inject
 * Providers and, when injectMembers is called on an activity that already exists, takes one object
 * from each Provider and writes it into that activity. The Providers are fixed when the injector
 * is built, through the constructor or the static create factory, and every later injectMembers
 * call on the same injector shares them. Ten values go to static helpers of
 * GuiceActivity_MembersInjector first; the other forty-seven are written by this class's own
 * public static inject methods, each a single field assignment. Nothing is checked or cached here:
 * each call asks every Provider again, and whatever it returns, null included, is stored in the
 * activity.
 */
package icg.android.document;

import dagger.MembersInjector;

import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.deposit.DepositManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.logs.LogHelper;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only final Provider references, so one injector can be reused for any number of
 * DocumentActivity instances. The Provider fields, the constructor parameters, the create
 * parameters and arguments, and the calls in injectMembers all follow one order, and all of them
 * have to stay aligned when a dependency is added or removed.
 */
public final class DocumentActivity_MembersInjector implements MembersInjector<DocumentActivity> {
  /**
   * Each Provider field is read only in injectMembers. The field itself never changes after
   * construction, but whether get hands back the same object or a new one on each call depends on
   * how that Provider is bound.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * First of the two DocumentDataProvider sources. This one feeds
   * GuiceActivity_MembersInjector.injectDataProvider, and dataProvider2 feeds this class's own
   * injectDataProvider. Both have the same type, so swapping them at the constructor or create
   * call still compiles, and their positions (fifth and eighteenth) must be kept by hand.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Feeds the Guice-side injectLocalDocumentLoader, while the CloudDocumentLoader in
   * documentLoaderProvider goes through the local injectDocumentLoader, so the two loaders reach
   * the activity by different routes.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<DocumentController> controllerProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<DisplayManager> displayManagerProvider;

  private final Provider<LogHelper> logHelperProvider;

  private final Provider<BrokenSalesRecover> brokenSalesRecoverProvider;

  /**
   * Second DocumentDataProvider source. During injectMembers the local injectDataProvider writes
   * its value straight into DocumentActivity.dataProvider, after the Guice-side helper has already
   * received the value from dataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<PriceListGetter> priceListGetterProvider;

  private final Provider<SellerLoader> sellerLoaderProvider;

  private final Provider<SlideController> slideControllerProvider;

  private final Provider<SellerSelectionController> sellerSelectionControllerProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<ProductDataLoader> productDataLoaderProvider;

  private final Provider<DaoFamily> daoFamilyProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  /**
   * HairDresserLogic needs no import because it resolves in this same icg.android.document
   * package.
   */
  private final Provider<HairDresserLogic> hairDresserLogicProvider;

  private final Provider<ObservationsEditor> observationsEditorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<MixAndMatch> mixAndMatchProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<LoyaltyModuleController> loyaltyModuleControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<CashCountChecker> cashCountCheckerProvider;

  private final Provider<CashControl> cashControlProvider;

  private final Provider<DepositEntryEditor> depositEntryEditorProvider;

  private final Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<TableMinAmountTester> tableMinAmountTesterProvider;

  private final Provider<ReopenCheckEditor> reopenCheckEditorProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<ProductImageLoader> productImageLoaderProvider;

  private final Provider<BrokenSaleController> brokenSaleControllerProvider;

  private final Provider<LostSaleController> lostSaleControllerProvider;

  private final Provider<DepositManager> depositManagerProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider;

  private final Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider;

  private final Provider<DallasKeyController> dallasKeyControllerProvider;

  private final Provider<DocumentLineBuilder> documentLineBuilderProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  private final Provider<DiscountReasonChecker> discountReasonCheckerProvider;

  /**
   * Stores each Provider as given, with no null checks. A null Provider is accepted here and only
   * fails, with a NullPointerException, when injectMembers calls get on it. Parameters are
   * positional and all share the Provider wrapper, so callers must keep exactly this order; for
   * example the fifth and eighteenth arguments are both Provider<DocumentDataProvider>, and the
   * compiler cannot tell them apart.
   */
  public DocumentActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider, 
      Provider<GlobalAuditManager> globalAuditManagerProvider, 
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider, 
      Provider<DocumentDataProvider> dataProvider, 
      Provider<ServicesMonitor> servicesMonitorProvider, 
      Provider<ActionAuditManager> auditManagerProvider, 
      Provider<LocalDocumentLoader> localDocumentLoaderProvider, 
      Provider<PrintAuditManager> printAuditManagerProvider, 
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider, 
      Provider<DocumentController> controllerProvider, 
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider, 
      Provider<EMailService> eMailServiceProvider, 
      Provider<CustomerLoader> customerLoaderProvider, 
      Provider<DisplayManager> displayManagerProvider, 
      Provider<LogHelper> logHelperProvider, 
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider, 
      Provider<DocumentDataProvider> dataProvider2, 
      Provider<PriceListGetter> priceListGetterProvider, 
      Provider<SellerLoader> sellerLoaderProvider, 
      Provider<SlideController> slideControllerProvider, 
      Provider<SellerSelectionController> sellerSelectionControllerProvider, 
      Provider<SubTotalEditor> subTotalEditorProvider, 
      Provider<CloudDocumentLoader> documentLoaderProvider, 
      Provider<ProductDataLoader> productDataLoaderProvider, 
      Provider<DaoFamily> daoFamilyProvider, 
      Provider<DaoPrices> daoPricesProvider, 
      Provider<HairDresserLogic> hairDresserLogicProvider, 
      Provider<ObservationsEditor> observationsEditorProvider, 
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider, 
      Provider<MixAndMatch> mixAndMatchProvider, 
      Provider<MixAndMatchERP> mixAndMatchERPProvider, 
      Provider<DocumentApiController> documentApiControllerProvider, 
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider, 
      Provider<HotelApiController> hotelApiControllerProvider, 
      Provider<CashCountChecker> cashCountCheckerProvider, 
      Provider<CashControl> cashControlProvider, 
      Provider<DepositEntryEditor> depositEntryEditorProvider, 
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider, 
      Provider<HubConfigLoader> hubConfigLoaderProvider, 
      Provider<DaoCashType> daoCashTypeProvider, 
      Provider<TableMinAmountTester> tableMinAmountTesterProvider, 
      Provider<ReopenCheckEditor> reopenCheckEditorProvider, 
      Provider<DaoProduct> daoProductProvider, 
      Provider<ServiceTypeManager> serviceTypeManagerProvider, 
      Provider<ProductImageLoader> productImageLoaderProvider, 
      Provider<BrokenSaleController> brokenSaleControllerProvider, 
      Provider<LostSaleController> lostSaleControllerProvider, 
      Provider<DepositManager> depositManagerProvider, 
      Provider<ProductConfirmationManager> productConfirmationManagerProvider, 
      Provider<DocumentAPIEditor> documentAPIEditorProvider, 
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider, 
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider, 
      Provider<DallasKeyController> dallasKeyControllerProvider, 
      Provider<DocumentLineBuilder> documentLineBuilderProvider, 
      Provider<PaymentMeanPicker> paymentMeanPickerProvider, 
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // Assignments follow the parameter order one to one. Every field is final, so leaving out a
    // line is a compile error, and each new field needs its own assignment here.
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.localDocumentLoaderProvider = localDocumentLoaderProvider;
    this.printAuditManagerProvider = printAuditManagerProvider;
    this.reprintLastSaleProcessProvider = reprintLastSaleProcessProvider;
    this.controllerProvider = controllerProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.displayManagerProvider = displayManagerProvider;
    this.logHelperProvider = logHelperProvider;
    this.brokenSalesRecoverProvider = brokenSalesRecoverProvider;
    // dataProvider2 is kept apart from dataProvider even though both carry the same type, so the
    // two injection targets can be supplied by different Providers.
    this.dataProvider2 = dataProvider2;
    this.priceListGetterProvider = priceListGetterProvider;
    this.sellerLoaderProvider = sellerLoaderProvider;
    this.slideControllerProvider = slideControllerProvider;
    this.sellerSelectionControllerProvider = sellerSelectionControllerProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.productDataLoaderProvider = productDataLoaderProvider;
    this.daoFamilyProvider = daoFamilyProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.hairDresserLogicProvider = hairDresserLogicProvider;
    this.observationsEditorProvider = observationsEditorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.mixAndMatchProvider = mixAndMatchProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.loyaltyModuleControllerProvider = loyaltyModuleControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.cashCountCheckerProvider = cashCountCheckerProvider;
    this.cashControlProvider = cashControlProvider;
    this.depositEntryEditorProvider = depositEntryEditorProvider;
    this.purchaseReceptionManagerProvider = purchaseReceptionManagerProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.tableMinAmountTesterProvider = tableMinAmountTesterProvider;
    this.reopenCheckEditorProvider = reopenCheckEditorProvider;
    this.daoProductProvider = daoProductProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.productImageLoaderProvider = productImageLoaderProvider;
    this.brokenSaleControllerProvider = brokenSaleControllerProvider;
    this.lostSaleControllerProvider = lostSaleControllerProvider;
    this.depositManagerProvider = depositManagerProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
    this.documentAPIEditorProvider = documentAPIEditorProvider;
    this.portalRestOrderProcessorProvider = portalRestOrderProcessorProvider;
    this.paymentGatewayBroadcastProcessorProvider = paymentGatewayBroadcastProcessorProvider;
    this.dallasKeyControllerProvider = dallasKeyControllerProvider;
    this.documentLineBuilderProvider = documentLineBuilderProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    // The constructor does nothing beyond these stores. No Provider's get runs until
    // injectMembers, so building the injector never creates any dependency.
    this.discountReasonCheckerProvider = discountReasonCheckerProvider;
  }

  /**
   * Static factory that passes its fifty-seven arguments unchanged to the constructor and returns
   * the new injector typed as MembersInjector<DocumentActivity>, so callers depend only on the
   * interface. It adds no checks and no caching, and each call builds a separate injector.
   */
  public static MembersInjector<DocumentActivity> create(
      Provider<IConfiguration> configurationProvider, 
      Provider<GlobalAuditManager> globalAuditManagerProvider, 
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider, 
      Provider<DocumentDataProvider> dataProvider, 
      Provider<ServicesMonitor> servicesMonitorProvider, 
      Provider<ActionAuditManager> auditManagerProvider, 
      Provider<LocalDocumentLoader> localDocumentLoaderProvider, 
      Provider<PrintAuditManager> printAuditManagerProvider, 
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider, 
      Provider<DocumentController> controllerProvider, 
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider, 
      Provider<EMailService> eMailServiceProvider, 
      Provider<CustomerLoader> customerLoaderProvider, 
      Provider<DisplayManager> displayManagerProvider, 
      Provider<LogHelper> logHelperProvider, 
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider, 
      Provider<DocumentDataProvider> dataProvider2, 
      Provider<PriceListGetter> priceListGetterProvider, 
      Provider<SellerLoader> sellerLoaderProvider, 
      Provider<SlideController> slideControllerProvider, 
      Provider<SellerSelectionController> sellerSelectionControllerProvider, 
      Provider<SubTotalEditor> subTotalEditorProvider, 
      Provider<CloudDocumentLoader> documentLoaderProvider, 
      Provider<ProductDataLoader> productDataLoaderProvider, 
      Provider<DaoFamily> daoFamilyProvider, 
      Provider<DaoPrices> daoPricesProvider, 
      Provider<HairDresserLogic> hairDresserLogicProvider, 
      Provider<ObservationsEditor> observationsEditorProvider, 
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider, 
      Provider<MixAndMatch> mixAndMatchProvider, 
      Provider<MixAndMatchERP> mixAndMatchERPProvider, 
      Provider<DocumentApiController> documentApiControllerProvider, 
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider, 
      Provider<HotelApiController> hotelApiControllerProvider, 
      Provider<CashCountChecker> cashCountCheckerProvider, 
      Provider<CashControl> cashControlProvider, 
      Provider<DepositEntryEditor> depositEntryEditorProvider, 
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider, 
      Provider<HubConfigLoader> hubConfigLoaderProvider, 
      Provider<DaoCashType> daoCashTypeProvider, 
      Provider<TableMinAmountTester> tableMinAmountTesterProvider, 
      Provider<ReopenCheckEditor> reopenCheckEditorProvider, 
      Provider<DaoProduct> daoProductProvider, 
      Provider<ServiceTypeManager> serviceTypeManagerProvider, 
      Provider<ProductImageLoader> productImageLoaderProvider, 
      Provider<BrokenSaleController> brokenSaleControllerProvider, 
      Provider<LostSaleController> lostSaleControllerProvider, 
      Provider<DepositManager> depositManagerProvider, 
      Provider<ProductConfirmationManager> productConfirmationManagerProvider, 
      Provider<DocumentAPIEditor> documentAPIEditorProvider, 
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider, 
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider, 
      Provider<DallasKeyController> dallasKeyControllerProvider, 
      Provider<DocumentLineBuilder> documentLineBuilderProvider, 
      Provider<PaymentMeanPicker> paymentMeanPickerProvider, 
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // Argument order here must match the constructor's parameter list exactly. The call is
    // positional, so reordering two arguments of the same type, such as dataProvider and
    // dataProvider2, would compile and quietly send each value to the other target.
    return new DocumentActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider, ePaymentNumberFactoryProvider, eMailServiceProvider, customerLoaderProvider, displayManagerProvider, logHelperProvider, brokenSalesRecoverProvider, dataProvider2, priceListGetterProvider, sellerLoaderProvider, slideControllerProvider, sellerSelectionControllerProvider, subTotalEditorProvider, documentLoaderProvider, productDataLoaderProvider, daoFamilyProvider, daoPricesProvider, hairDresserLogicProvider, observationsEditorProvider, paymentGatewayUtilsProvider, mixAndMatchProvider, mixAndMatchERPProvider, documentApiControllerProvider, loyaltyModuleControllerProvider, hotelApiControllerProvider, cashCountCheckerProvider, cashControlProvider, depositEntryEditorProvider, purchaseReceptionManagerProvider, hubConfigLoaderProvider, daoCashTypeProvider, tableMinAmountTesterProvider, reopenCheckEditorProvider, daoProductProvider, serviceTypeManagerProvider, productImageLoaderProvider, brokenSaleControllerProvider, lostSaleControllerProvider, depositManagerProvider, productConfirmationManagerProvider, documentAPIEditorProvider, portalRestOrderProcessorProvider, paymentGatewayBroadcastProcessorProvider, dallasKeyControllerProvider, documentLineBuilderProvider, paymentMeanPickerProvider, discountReasonCheckerProvider);
  }

  /**
   * Fills an existing DocumentActivity in a fixed order: the ten GuiceActivity_MembersInjector
   * calls run before the forty-seven local ones, and within each group the calls follow the field
   * order. Each line calls get on its Provider at that moment. If a Provider throws, injection
   * stops there, and every field after it keeps whatever it held before the call.
   */
  @Override
  public void injectMembers(DocumentActivity instance) {
    // These ten calls hand the same DocumentActivity instance to static helpers of
    // GuiceActivity_MembersInjector. Which fields they set is decided by those helpers, not by
    // this class.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // dataProvider goes to the Guice-side helper. The separate dataProvider2 value is written
    // later, on the local injectDataProvider line, into DocumentActivity.dataProvider.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here on, each value goes through this class's own static setters, which assign
    // DocumentActivity fields directly. Those fields must therefore stay non-private and visible
    // from icg.android.document, or this file stops compiling.
    injectController(instance, controllerProvider.get());
    injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectDisplayManager(instance, displayManagerProvider.get());
    injectLogHelper(instance, logHelperProvider.get());
    injectBrokenSalesRecover(instance, brokenSalesRecoverProvider.get());
    // Uses dataProvider2, not dataProvider. It is the only local call whose Provider field name
    // does not match the field it writes.
    injectDataProvider(instance, dataProvider2.get());
    injectPriceListGetter(instance, priceListGetterProvider.get());
    injectSellerLoader(instance, sellerLoaderProvider.get());
    injectSlideController(instance, slideControllerProvider.get());
    injectSellerSelectionController(instance, sellerSelectionControllerProvider.get());
    injectSubTotalEditor(instance, subTotalEditorProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectProductDataLoader(instance, productDataLoaderProvider.get());
    injectDaoFamily(instance, daoFamilyProvider.get());
    injectDaoPrices(instance, daoPricesProvider.get());
    injectHairDresserLogic(instance, hairDresserLogicProvider.get());
    injectObservationsEditor(instance, observationsEditorProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectMixAndMatch(instance, mixAndMatchProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectLoyaltyModuleController(instance, loyaltyModuleControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    injectCashCountChecker(instance, cashCountCheckerProvider.get());
    injectCashControl(instance, cashControlProvider.get());
    injectDepositEntryEditor(instance, depositEntryEditorProvider.get());
    injectPurchaseReceptionManager(instance, purchaseReceptionManagerProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectTableMinAmountTester(instance, tableMinAmountTesterProvider.get());
    injectReopenCheckEditor(instance, reopenCheckEditorProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectProductImageLoader(instance, productImageLoaderProvider.get());
    injectBrokenSaleController(instance, brokenSaleControllerProvider.get());
    injectLostSaleController(instance, lostSaleControllerProvider.get());
    injectDepositManager(instance, depositManagerProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectPortalRestOrderProcessor(instance, portalRestOrderProcessorProvider.get());
    injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessorProvider.get());
    injectDallasKeyController(instance, dallasKeyControllerProvider.get());
    injectDocumentLineBuilder(instance, documentLineBuilderProvider.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    // Last write of the sequence. Once it returns, all fifty-seven values have been handed over,
    // provided no get call above threw.
    injectDiscountReasonChecker(instance, discountReasonCheckerProvider.get());
  }

  /**
   * Public static setters like this one let other code set a single dependency on an existing
   * DocumentActivity without building the whole injector. Each is a plain field write with no null
   * check, so passing null clears the field.
   */
  public static void injectController(DocumentActivity instance, DocumentController controller) {
    instance.controller = controller;
  }

  /**
   * Overwrites any earlier value on every call. Calling injectMembers twice on the same activity
   * therefore replaces each of these fields with whatever the Providers return the second time.
   */
  public static void injectEPaymentNumberFactory(DocumentActivity instance,
      EPaymentNumberFactory ePaymentNumberFactory) {
    instance.ePaymentNumberFactory = ePaymentNumberFactory;
  }

  public static void injectEMailService(DocumentActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectCustomerLoader(DocumentActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  public static void injectDisplayManager(DocumentActivity instance, DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  public static void injectLogHelper(DocumentActivity instance, LogHelper logHelper) {
    instance.logHelper = logHelper;
  }

  public static void injectBrokenSalesRecover(DocumentActivity instance,
      BrokenSalesRecover brokenSalesRecover) {
    instance.brokenSalesRecover = brokenSalesRecover;
  }

  /**
   * Writes DocumentActivity.dataProvider. In injectMembers it receives dataProvider2's value, not
   * dataProvider's, and it is a separate step from
   * GuiceActivity_MembersInjector.injectDataProvider, whose effect is defined in that class.
   */
  public static void injectDataProvider(DocumentActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectPriceListGetter(DocumentActivity instance,
      PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  public static void injectSellerLoader(DocumentActivity instance, SellerLoader sellerLoader) {
    instance.sellerLoader = sellerLoader;
  }

  public static void injectSlideController(DocumentActivity instance,
      SlideController slideController) {
    instance.slideController = slideController;
  }

  public static void injectSellerSelectionController(DocumentActivity instance,
      SellerSelectionController sellerSelectionController) {
    instance.sellerSelectionController = sellerSelectionController;
  }

  public static void injectSubTotalEditor(DocumentActivity instance, SubTotalEditor subTotalEditor) {
    instance.subTotalEditor = subTotalEditor;
  }

  /**
   * Takes a CloudDocumentLoader even though the field is named documentLoader. The
   * LocalDocumentLoader reaches the activity only through the Guice-side injectLocalDocumentLoader
   * call.
   */
  public static void injectDocumentLoader(DocumentActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectProductDataLoader(DocumentActivity instance,
      ProductDataLoader productDataLoader) {
    instance.productDataLoader = productDataLoader;
  }

  public static void injectDaoFamily(DocumentActivity instance, DaoFamily daoFamily) {
    instance.daoFamily = daoFamily;
  }

  public static void injectDaoPrices(DocumentActivity instance, DaoPrices daoPrices) {
    instance.daoPrices = daoPrices;
  }

  /**
   * HairDresserLogic resolves from this package without an import. Apart from that, this setter
   * works like the rest: a single assignment.
   */
  public static void injectHairDresserLogic(DocumentActivity instance,
      HairDresserLogic hairDresserLogic) {
    instance.hairDresserLogic = hairDresserLogic;
  }

  public static void injectObservationsEditor(DocumentActivity instance,
      ObservationsEditor observationsEditor) {
    instance.observationsEditor = observationsEditor;
  }

  public static void injectPaymentGatewayUtils(DocumentActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectMixAndMatch(DocumentActivity instance, MixAndMatch mixAndMatch) {
    instance.mixAndMatch = mixAndMatch;
  }

  /**
   * Separate from injectMixAndMatch. MixAndMatch and MixAndMatchERP are different types written
   * into different fields, mixAndMatch and mixAndMatchERP, and injectMembers sets them on
   * consecutive lines.
   */
  public static void injectMixAndMatchERP(DocumentActivity instance,
      MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }

  public static void injectDocumentApiController(DocumentActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectLoyaltyModuleController(DocumentActivity instance,
      LoyaltyModuleController loyaltyModuleController) {
    instance.loyaltyModuleController = loyaltyModuleController;
  }

  public static void injectHotelApiController(DocumentActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  public static void injectCashCountChecker(DocumentActivity instance,
      CashCountChecker cashCountChecker) {
    instance.cashCountChecker = cashCountChecker;
  }

  public static void injectCashControl(DocumentActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  public static void injectDepositEntryEditor(DocumentActivity instance,
      DepositEntryEditor depositEntryEditor) {
    instance.depositEntryEditor = depositEntryEditor;
  }

  public static void injectPurchaseReceptionManager(DocumentActivity instance,
      PurchaseReceptionManager purchaseReceptionManager) {
    instance.purchaseReceptionManager = purchaseReceptionManager;
  }

  public static void injectHubConfigLoader(DocumentActivity instance,
      HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  public static void injectDaoCashType(DocumentActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectTableMinAmountTester(DocumentActivity instance,
      TableMinAmountTester tableMinAmountTester) {
    instance.tableMinAmountTester = tableMinAmountTester;
  }

  public static void injectReopenCheckEditor(DocumentActivity instance,
      ReopenCheckEditor reopenCheckEditor) {
    instance.reopenCheckEditor = reopenCheckEditor;
  }

  public static void injectDaoProduct(DocumentActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectServiceTypeManager(DocumentActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectProductImageLoader(DocumentActivity instance,
      ProductImageLoader productImageLoader) {
    instance.productImageLoader = productImageLoader;
  }

  /**
   * Separate from injectBrokenSalesRecover. BrokenSaleController and BrokenSalesRecover are
   * different types with their own Providers and their own fields, so each needs its own line in
   * injectMembers.
   */
  public static void injectBrokenSaleController(DocumentActivity instance,
      BrokenSaleController brokenSaleController) {
    instance.brokenSaleController = brokenSaleController;
  }

  public static void injectLostSaleController(DocumentActivity instance,
      LostSaleController lostSaleController) {
    instance.lostSaleController = lostSaleController;
  }

  public static void injectDepositManager(DocumentActivity instance,
      DepositManager depositManager) {
    instance.depositManager = depositManager;
  }

  public static void injectProductConfirmationManager(DocumentActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }

  /**
   * Separate from injectDocumentApiController. The two type names differ only in the letter case
   * of API, and they fill different fields: documentAPIEditor here, documentApiController there.
   */
  public static void injectDocumentAPIEditor(DocumentActivity instance,
      DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  public static void injectPortalRestOrderProcessor(DocumentActivity instance,
      PortalRestOrderProcessor portalRestOrderProcessor) {
    instance.portalRestOrderProcessor = portalRestOrderProcessor;
  }

  public static void injectPaymentGatewayBroadcastProcessor(DocumentActivity instance,
      PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor) {
    instance.paymentGatewayBroadcastProcessor = paymentGatewayBroadcastProcessor;
  }

  public static void injectDallasKeyController(DocumentActivity instance,
      DallasKeyController dallasKeyController) {
    instance.dallasKeyController = dallasKeyController;
  }

  public static void injectDocumentLineBuilder(DocumentActivity instance,
      DocumentLineBuilder documentLineBuilder) {
    instance.documentLineBuilder = documentLineBuilder;
  }

  public static void injectPaymentMeanPicker(DocumentActivity instance,
      PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  /**
   * Final setter. Adding a dependency takes a new field, a constructor parameter and assignment, a
   * create parameter and argument, a line in injectMembers and, for fields set locally, a setter
   * like this one, all placed at the same position.
   */
  public static void injectDiscountReasonChecker(DocumentActivity instance,
      DiscountReasonChecker discountReasonChecker) {
    instance.discountReasonChecker = discountReasonChecker;
  }
}
