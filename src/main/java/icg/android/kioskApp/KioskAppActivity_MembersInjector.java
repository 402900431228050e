/*
 * Fills the dependency fields of a KioskAppActivity from 52 javax.inject providers, implementing
 * Dagger's MembersInjector contract for that activity. The constructor, usually reached through
 * the static create factory, only stores the providers; no dependency is requested until
 * injectMembers runs. Each injectMembers call asks every provider once for a value and passes it
 * to a setter, always in the same fixed order. The first ten values go to the parent activity
 * through GuiceActivity_MembersInjector. The other 42 are written straight into KioskAppActivity
 * fields by the public static inject methods declared at the bottom of this class.
 */
package icg.android.kioskApp;

import dagger.MembersInjector;

import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.kiosk.KioskLiteralsEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.seller.DaoSeller;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only final provider references and no per-activity state, so one injector can serve any
 * number of KioskAppActivity instances; every injectMembers call reads fresh values from the
 * providers rather than reusing earlier ones.
 */
public final class KioskAppActivity_MembersInjector implements MembersInjector<KioskAppActivity> {
  /**
   * First of the ten providers whose values go to GuiceActivity_MembersInjector setters rather
   * than to the setters defined in this class; its value is fetched only inside injectMembers,
   * never at construction.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Its DocumentDataProvider goes to the parent's setter, while dataProvider2 further down has the
   * same type and feeds this class's own injectDataProvider, so one injection makes two separate
   * get() calls for this type.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  /**
   * Paired with servicesMonitorProvider2 in the same way as dataProvider and dataProvider2: this
   * one reaches the parent's injectServicesMonitor, the other reaches the static setter of the
   * same name in this class.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the ten providers routed to GuiceActivity_MembersInjector; every provider declared
   * after this one feeds a static setter of this class.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * First of the 42 providers for this class's own setters; they are listed in the same order as
   * the calls in injectMembers, which makes a missing or extra entry easy to spot.
   */
  private final Provider<LanguageEditor> languageEditorProvider;

  private final Provider<ProductImageSearch> productImageSearchProvider;

  private final Provider<KioskProductLoader> productLoaderProvider;

  private final Provider<KioskSelectLanguageEditor> kioskLanguageEditorProvider;

  /**
   * Generic name for a KioskSaleController source; its value lands in the activity field named
   * controller through injectController.
   */
  private final Provider<KioskSaleController> controllerProvider;

  private final Provider<KioskCashTransactionController> cashTransactionControllerProvider;

  private final Provider<KioskLiteralsEditor> kioskLiteralsEditorProvider;

  private final Provider<KioskModifierSelectionController> modifierControllerProvider;

  /**
   * Typed CashdroPaymentManager even though the name says controller; the setter and the activity
   * field both use the cashdroController name.
   */
  private final Provider<CashdroPaymentManager> cashdroControllerProvider;

  private final Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider;

  private final Provider<GatewayPaymentController> gateWayControllerProvider;

  /**
   * KioskCashdroImporter has no import because it is in icg.android.kioskApp, the same package as
   * this injector and the activity.
   */
  private final Provider<KioskCashdroImporter> cashdroOperationsImporterProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<ExternalReceiptProcessor> receiptProcessorProvider;

  private final Provider<SelfCheckoutController> selfCheckoutControllerProvider;

  private final Provider<LogHelper> logHelperProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  /**
   * Supplies a plain MailingManager; the activity stores it in the field named
   * cloudLicenseMailingManager, so the name comes from the field and not from the type.
   */
  private final Provider<MailingManager> cloudLicenseMailingManagerProvider;

  private final Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider;

  private final Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<PriceListGetter> priceListGetterProvider;

  private final Provider<SellerAuthentication> sellerAuthenticationProvider;

  private final Provider<UserLoader> userLoaderProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<UnavailableProductsSynchronizer> unavailableProductsSynchronizerProvider;

  private final Provider<ServiceTypeLoader> serviceTypeLoaderProvider;

  private final Provider<DaoDevice> daoDeviceProvider;

  private final Provider<DaoPos> daoPosProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  /**
   * Second DocumentDataProvider source, consumed near the end of injectMembers by this class's
   * injectDataProvider; it is independent of dataProvider and may yield a different object.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<CustomerEditor> customerEditorProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<ProductAvailabilityManager> productAvailabilityManagerProvider;

  /**
   * Second ServicesMonitor source, consumed by this class's injectServicesMonitor; the parent
   * receives its value separately from servicesMonitorProvider.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider2;

  /**
   * Last provider; its value is the last one written during injection.
   */
  private final Provider<InvoiceBuilder> invoiceBuilderProvider;

  /**
   * Stores each provider without calling it and without a null check, so a null provider only
   * fails later, with a NullPointerException at its get() inside injectMembers. Parameters are
   * positional and two types repeat (DocumentDataProvider and ServicesMonitor), so swapping
   * dataProvider with dataProvider2, or servicesMonitorProvider with servicesMonitorProvider2,
   * still compiles but sends each value to the other setter.
   */
  public KioskAppActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<LanguageEditor> languageEditorProvider,
      Provider<ProductImageSearch> productImageSearchProvider,
      Provider<KioskProductLoader> productLoaderProvider,
      Provider<KioskSelectLanguageEditor> kioskLanguageEditorProvider,
      Provider<KioskSaleController> controllerProvider,
      Provider<KioskCashTransactionController> cashTransactionControllerProvider,
      Provider<KioskLiteralsEditor> kioskLiteralsEditorProvider,
      Provider<KioskModifierSelectionController> modifierControllerProvider,
      Provider<CashdroPaymentManager> cashdroControllerProvider,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<GatewayPaymentController> gateWayControllerProvider,
      Provider<KioskCashdroImporter> cashdroOperationsImporterProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<ExternalReceiptProcessor> receiptProcessorProvider,
      Provider<SelfCheckoutController> selfCheckoutControllerProvider,
      Provider<LogHelper> logHelperProvider, Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider,
      Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<SellerAuthentication> sellerAuthenticationProvider,
      Provider<UserLoader> userLoaderProvider, Provider<EMailService> eMailServiceProvider,
      Provider<UnavailableProductsSynchronizer> unavailableProductsSynchronizerProvider,
      Provider<ServiceTypeLoader> serviceTypeLoaderProvider, Provider<DaoDevice> daoDeviceProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DaoSeller> daoSellerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<ProductAvailabilityManager> productAvailabilityManagerProvider,
      Provider<ServicesMonitor> servicesMonitorProvider2,
      Provider<InvoiceBuilder> invoiceBuilderProvider) {
    // Assignments map each parameter to the field of the same name one to one; their order has no
    // effect at run time because no field is read before injectMembers.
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
    this.languageEditorProvider = languageEditorProvider;
    this.productImageSearchProvider = productImageSearchProvider;
    this.productLoaderProvider = productLoaderProvider;
    this.kioskLanguageEditorProvider = kioskLanguageEditorProvider;
    this.controllerProvider = controllerProvider;
    this.cashTransactionControllerProvider = cashTransactionControllerProvider;
    this.kioskLiteralsEditorProvider = kioskLiteralsEditorProvider;
    this.modifierControllerProvider = modifierControllerProvider;
    this.cashdroControllerProvider = cashdroControllerProvider;
    this.epaymentNumberFactoryProvider = epaymentNumberFactoryProvider;
    this.gateWayControllerProvider = gateWayControllerProvider;
    this.cashdroOperationsImporterProvider = cashdroOperationsImporterProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.receiptProcessorProvider = receiptProcessorProvider;
    this.selfCheckoutControllerProvider = selfCheckoutControllerProvider;
    this.logHelperProvider = logHelperProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.cloudLicenseMailingManagerProvider = cloudLicenseMailingManagerProvider;
    this.loyaltyBalanceUpdaterProvider = loyaltyBalanceUpdaterProvider;
    this.loyaltyPrerequisitesProvider = loyaltyPrerequisitesProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.priceListGetterProvider = priceListGetterProvider;
    this.sellerAuthenticationProvider = sellerAuthenticationProvider;
    this.userLoaderProvider = userLoaderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.unavailableProductsSynchronizerProvider = unavailableProductsSynchronizerProvider;
    this.serviceTypeLoaderProvider = serviceTypeLoaderProvider;
    this.daoDeviceProvider = daoDeviceProvider;
    this.daoPosProvider = daoPosProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    // Kept in a field apart from dataProvider, so the two DocumentDataProvider sources never
    // collapse into one even though they share a type.
    this.dataProvider2 = dataProvider2;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.documentAPIEditorProvider = documentAPIEditorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.customerEditorProvider = customerEditorProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.productAvailabilityManagerProvider = productAvailabilityManagerProvider;
    this.servicesMonitorProvider2 = servicesMonitorProvider2;
    this.invoiceBuilderProvider = invoiceBuilderProvider;
  }

  /**
   * Static factory that forwards its 52 arguments unchanged and in the same order to the
   * constructor; its return type is the MembersInjector interface, so callers depend only on
   * injectMembers and not on this class.
   */
  public static MembersInjector<KioskAppActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<LanguageEditor> languageEditorProvider,
      Provider<ProductImageSearch> productImageSearchProvider,
      Provider<KioskProductLoader> productLoaderProvider,
      Provider<KioskSelectLanguageEditor> kioskLanguageEditorProvider,
      Provider<KioskSaleController> controllerProvider,
      Provider<KioskCashTransactionController> cashTransactionControllerProvider,
      Provider<KioskLiteralsEditor> kioskLiteralsEditorProvider,
      Provider<KioskModifierSelectionController> modifierControllerProvider,
      Provider<CashdroPaymentManager> cashdroControllerProvider,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<GatewayPaymentController> gateWayControllerProvider,
      Provider<KioskCashdroImporter> cashdroOperationsImporterProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<ExternalReceiptProcessor> receiptProcessorProvider,
      Provider<SelfCheckoutController> selfCheckoutControllerProvider,
      Provider<LogHelper> logHelperProvider, Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider,
      Provider<LoyaltyBalanceUpdater> loyaltyBalanceUpdaterProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<SellerAuthentication> sellerAuthenticationProvider,
      Provider<UserLoader> userLoaderProvider, Provider<EMailService> eMailServiceProvider,
      Provider<UnavailableProductsSynchronizer> unavailableProductsSynchronizerProvider,
      Provider<ServiceTypeLoader> serviceTypeLoaderProvider, Provider<DaoDevice> daoDeviceProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DaoSeller> daoSellerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<ProductAvailabilityManager> productAvailabilityManagerProvider,
      Provider<ServicesMonitor> servicesMonitorProvider2,
      Provider<InvoiceBuilder> invoiceBuilderProvider) {
    // Argument order must match the constructor's parameter order exactly; with 52 positional
    // providers, a shifted argument of a repeated type would compile and pass its value to the
    // other setter.
    return new KioskAppActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, languageEditorProvider, productImageSearchProvider, productLoaderProvider, kioskLanguageEditorProvider, controllerProvider, cashTransactionControllerProvider, kioskLiteralsEditorProvider, modifierControllerProvider, cashdroControllerProvider, epaymentNumberFactoryProvider, gateWayControllerProvider, cashdroOperationsImporterProvider, paymentGatewayUtilsProvider, receiptProcessorProvider, selfCheckoutControllerProvider, logHelperProvider, hubConfigLoaderProvider, daoCashTypeProvider, cloudLicenseMailingManagerProvider, loyaltyBalanceUpdaterProvider, loyaltyPrerequisitesProvider, paymentGatewayReceiptProcessorProvider, priceListGetterProvider, sellerAuthenticationProvider, userLoaderProvider, eMailServiceProvider, unavailableProductsSynchronizerProvider, serviceTypeLoaderProvider, daoDeviceProvider, daoPosProvider, daoPricesProvider, subTotalEditorProvider, dataProvider2, productConfirmationManagerProvider, daoSellerProvider, documentAPIEditorProvider, documentApiControllerProvider, customerEditorProvider, mixAndMatchERPProvider, productAvailabilityManagerProvider, servicesMonitorProvider2, invoiceBuilderProvider);
  }

  /**
   * Each get() is evaluated as a call argument before its setter runs, so a provider that throws
   * stops injection at that point. For example, if loyaltyPrerequisitesProvider.get() throws, the
   * 30 setters before it have already written their values and the 22 from loyaltyPrerequisites on
   * are never called, leaving the activity partly injected.
   */
  @Override
  public void injectMembers(KioskAppActivity instance) {
    // The parent's setters run before any of this class's own, so inherited dependencies are in
    // place before the activity's own fields are written.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // First of two DocumentDataProvider deliveries; this one goes to the parent's setter, and the
    // second, from dataProvider2, goes to this class's setter later in the sequence.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    // Parent's ServicesMonitor, taken from servicesMonitorProvider; the activity's own
    // injectServicesMonitor gets a separate value from servicesMonitorProvider2.
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    // Last call that goes through GuiceActivity_MembersInjector; all calls after this one use the
    // static setters below.
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here each call is to a static setter of this class that assigns one KioskAppActivity
    // field directly, with no other work.
    injectLanguageEditor(instance, languageEditorProvider.get());
    injectProductImageSearch(instance, productImageSearchProvider.get());
    injectProductLoader(instance, productLoaderProvider.get());
    injectKioskLanguageEditor(instance, kioskLanguageEditorProvider.get());
    // The KioskSaleController goes into the field named controller, so code in the activity refers
    // to it by that generic name.
    injectController(instance, controllerProvider.get());
    injectCashTransactionController(instance, cashTransactionControllerProvider.get());
    injectKioskLiteralsEditor(instance, kioskLiteralsEditorProvider.get());
    injectModifierController(instance, modifierControllerProvider.get());
    // Delivers the CashdroPaymentManager to the cashdroController field.
    injectCashdroController(instance, cashdroControllerProvider.get());
    injectEpaymentNumberFactory(instance, epaymentNumberFactoryProvider.get());
    injectGateWayController(instance, gateWayControllerProvider.get());
    // KioskCashdroImporter comes from this same package and fills the cashdroOperationsImporter
    // field.
    injectCashdroOperationsImporter(instance, cashdroOperationsImporterProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectReceiptProcessor(instance, receiptProcessorProvider.get());
    injectSelfCheckoutController(instance, selfCheckoutControllerProvider.get());
    injectLogHelper(instance, logHelperProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    // The MailingManager instance fills the cloudLicenseMailingManager field, under a name that
    // differs from its type.
    injectCloudLicenseMailingManager(instance, cloudLicenseMailingManagerProvider.get());
    injectLoyaltyBalanceUpdater(instance, loyaltyBalanceUpdaterProvider.get());
    injectLoyaltyPrerequisites(instance, loyaltyPrerequisitesProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectPriceListGetter(instance, priceListGetterProvider.get());
    injectSellerAuthentication(instance, sellerAuthenticationProvider.get());
    injectUserLoader(instance, userLoaderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectUnavailableProductsSynchronizer(instance, unavailableProductsSynchronizerProvider.get());
    injectServiceTypeLoader(instance, serviceTypeLoaderProvider.get());
    injectDaoDevice(instance, daoDeviceProvider.get());
    injectDaoPos(instance, daoPosProvider.get());
    injectDaoPrices(instance, daoPricesProvider.get());
    injectSubTotalEditor(instance, subTotalEditorProvider.get());
    // Calls this class's injectDataProvider, not the GuiceActivity_MembersInjector method of the
    // same name used earlier; the value comes from dataProvider2 through its own get() call, so it
    // need not be the object the parent received.
    injectDataProvider(instance, dataProvider2.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
    injectDaoSeller(instance, daoSellerProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectCustomerEditor(instance, customerEditorProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectProductAvailabilityManager(instance, productAvailabilityManagerProvider.get());
    // Same split as for the data provider: this class's injectServicesMonitor gets its value from
    // servicesMonitorProvider2, separate from the one given to the parent.
    injectServicesMonitor(instance, servicesMonitorProvider2.get());
    // Final write; once it returns, all 52 setters have run, each fed by exactly one get() call.
    injectInvoiceBuilder(instance, invoiceBuilderProvider.get());
  }

  /**
   * Each static setter like this one assigns its argument with no null check, so a null from a
   * provider is stored as is. The direct field access compiles only because KioskAppActivity's
   * fields are visible from this package, so those fields cannot be private. Being public and
   * static, the setters can also be called without an injector instance to set a single
   * dependency.
   */
  public static void injectLanguageEditor(KioskAppActivity instance, LanguageEditor languageEditor) {
    instance.languageEditor = languageEditor;
  }

  /**
   * Stores the ProductImageSearch the activity receives through this injector.
   */
  public static void injectProductImageSearch(KioskAppActivity instance,
      ProductImageSearch productImageSearch) {
    instance.productImageSearch = productImageSearch;
  }

  /**
   * Stores a KioskProductLoader in the field named productLoader.
   */
  public static void injectProductLoader(KioskAppActivity instance,
      KioskProductLoader productLoader) {
    instance.productLoader = productLoader;
  }

  public static void injectKioskLanguageEditor(KioskAppActivity instance,
      KioskSelectLanguageEditor kioskLanguageEditor) {
    instance.kioskLanguageEditor = kioskLanguageEditor;
  }

  /**
   * Writes the KioskSaleController into the field named controller; the parameter name and the
   * field name match.
   */
  public static void injectController(KioskAppActivity instance, KioskSaleController controller) {
    instance.controller = controller;
  }

  /**
   * Fills cashTransactionController with the KioskCashTransactionController taken from its
   * provider.
   */
  public static void injectCashTransactionController(KioskAppActivity instance,
      KioskCashTransactionController cashTransactionController) {
    instance.cashTransactionController = cashTransactionController;
  }

  public static void injectKioskLiteralsEditor(KioskAppActivity instance,
      KioskLiteralsEditor kioskLiteralsEditor) {
    instance.kioskLiteralsEditor = kioskLiteralsEditor;
  }

  /**
   * Fills modifierController with a KioskModifierSelectionController; the field and setter are
   * named after the role, not the type.
   */
  public static void injectModifierController(KioskAppActivity instance,
      KioskModifierSelectionController modifierController) {
    instance.modifierController = modifierController;
  }

  /**
   * Stores a CashdroPaymentManager in the cashdroController field; the setter name follows the
   * field, not the type.
   */
  public static void injectCashdroController(KioskAppActivity instance,
      CashdroPaymentManager cashdroController) {
    instance.cashdroController = cashdroController;
  }

  public static void injectEpaymentNumberFactory(KioskAppActivity instance,
      EPaymentNumberFactory epaymentNumberFactory) {
    instance.epaymentNumberFactory = epaymentNumberFactory;
  }

  /**
   * Writes the GatewayPaymentController to the field named gateWayController, keeping that field's
   * capital W in the setter name.
   */
  public static void injectGateWayController(KioskAppActivity instance,
      GatewayPaymentController gateWayController) {
    instance.gateWayController = gateWayController;
  }

  /**
   * Accepts the same-package KioskCashdroImporter and stores it as cashdroOperationsImporter.
   */
  public static void injectCashdroOperationsImporter(KioskAppActivity instance,
      KioskCashdroImporter cashdroOperationsImporter) {
    instance.cashdroOperationsImporter = cashdroOperationsImporter;
  }

  public static void injectPaymentGatewayUtils(KioskAppActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Stores an ExternalReceiptProcessor in the field named receiptProcessor, set apart from
   * paymentGatewayReceiptProcessor, which has its own setter further down.
   */
  public static void injectReceiptProcessor(KioskAppActivity instance,
      ExternalReceiptProcessor receiptProcessor) {
    instance.receiptProcessor = receiptProcessor;
  }

  public static void injectSelfCheckoutController(KioskAppActivity instance,
      SelfCheckoutController selfCheckoutController) {
    instance.selfCheckoutController = selfCheckoutController;
  }

  /**
   * Stores the LogHelper used by the activity; like every setter here it overwrites any earlier
   * value.
   */
  public static void injectLogHelper(KioskAppActivity instance, LogHelper logHelper) {
    instance.logHelper = logHelper;
  }

  public static void injectHubConfigLoader(KioskAppActivity instance,
      HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  public static void injectDaoCashType(KioskAppActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  /**
   * Puts a MailingManager in the field named cloudLicenseMailingManager, matching the parameter
   * name rather than the type.
   */
  public static void injectCloudLicenseMailingManager(KioskAppActivity instance,
      MailingManager cloudLicenseMailingManager) {
    instance.cloudLicenseMailingManager = cloudLicenseMailingManager;
  }

  public static void injectLoyaltyBalanceUpdater(KioskAppActivity instance,
      LoyaltyBalanceUpdater loyaltyBalanceUpdater) {
    instance.loyaltyBalanceUpdater = loyaltyBalanceUpdater;
  }

  public static void injectLoyaltyPrerequisites(KioskAppActivity instance,
      LoyaltyPrerequisites loyaltyPrerequisites) {
    instance.loyaltyPrerequisites = loyaltyPrerequisites;
  }

  /**
   * Fills paymentGatewayReceiptProcessor, a field separate from receiptProcessor even though both
   * names end in receipt processor.
   */
  public static void injectPaymentGatewayReceiptProcessor(KioskAppActivity instance,
      PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectPriceListGetter(KioskAppActivity instance,
      PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  public static void injectSellerAuthentication(KioskAppActivity instance,
      SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }

  /**
   * Stores the UserLoader; the parent class receives a User separately through its own setter.
   */
  public static void injectUserLoader(KioskAppActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  public static void injectEMailService(KioskAppActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * Stores the UnavailableProductsSynchronizer in the field of the same name.
   */
  public static void injectUnavailableProductsSynchronizer(KioskAppActivity instance,
      UnavailableProductsSynchronizer unavailableProductsSynchronizer) {
    instance.unavailableProductsSynchronizer = unavailableProductsSynchronizer;
  }

  public static void injectServiceTypeLoader(KioskAppActivity instance,
      ServiceTypeLoader serviceTypeLoader) {
    instance.serviceTypeLoader = serviceTypeLoader;
  }

  /**
   * Fills daoDevice; this setter and the DAO setters next to it each touch one field only.
   */
  public static void injectDaoDevice(KioskAppActivity instance, DaoDevice daoDevice) {
    instance.daoDevice = daoDevice;
  }

  public static void injectDaoPos(KioskAppActivity instance, DaoPos daoPos) {
    instance.daoPos = daoPos;
  }

  /**
   * Fills daoPrices with the DaoPrices instance.
   */
  public static void injectDaoPrices(KioskAppActivity instance, DaoPrices daoPrices) {
    instance.daoPrices = daoPrices;
  }

  /**
   * Stores the SubTotalEditor used by the activity.
   */
  public static void injectSubTotalEditor(KioskAppActivity instance,
      SubTotalEditor subTotalEditor) {
    instance.subTotalEditor = subTotalEditor;
  }

  /**
   * Has the same name as GuiceActivity_MembersInjector.injectDataProvider but is a separate static
   * method of this class; it writes the activity's dataProvider field and does not call the
   * parent's setter.
   */
  public static void injectDataProvider(KioskAppActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectProductConfirmationManager(KioskAppActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }

  /**
   * Stores the DaoSeller in daoSeller.
   */
  public static void injectDaoSeller(KioskAppActivity instance, DaoSeller daoSeller) {
    instance.daoSeller = daoSeller;
  }

  /**
   * Stores a DocumentAPIEditor; the DocumentApiController setter right after it fills a separate
   * field with a similar name.
   */
  public static void injectDocumentAPIEditor(KioskAppActivity instance,
      DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  public static void injectDocumentApiController(KioskAppActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * Stores the CustomerEditor in customerEditor.
   */
  public static void injectCustomerEditor(KioskAppActivity instance,
      CustomerEditor customerEditor) {
    instance.customerEditor = customerEditor;
  }

  /**
   * Fills the mixAndMatchERP field with the MixAndMatchERP instance.
   */
  public static void injectMixAndMatchERP(KioskAppActivity instance, MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }

  /**
   * Stores the ProductAvailabilityManager, the only dependency here imported from
   * icg.android.kioskApp.process.
   */
  public static void injectProductAvailabilityManager(KioskAppActivity instance,
      ProductAvailabilityManager productAvailabilityManager) {
    instance.productAvailabilityManager = productAvailabilityManager;
  }

  /**
   * Distinct from GuiceActivity_MembersInjector.injectServicesMonitor: it assigns the activity's
   * servicesMonitor field and receives its value from servicesMonitorProvider2 during
   * injectMembers.
   */
  public static void injectServicesMonitor(KioskAppActivity instance,
      ServicesMonitor servicesMonitor) {
    instance.servicesMonitor = servicesMonitor;
  }

  /**
   * Last setter called by injectMembers; nothing runs after it, so no later step depends on
   * invoiceBuilder being set.
   */
  public static void injectInvoiceBuilder(KioskAppActivity instance,
      InvoiceBuilder invoiceBuilder) {
    instance.invoiceBuilder = invoiceBuilder;
  }
}
