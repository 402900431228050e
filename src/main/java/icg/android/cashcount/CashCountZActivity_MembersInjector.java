/*
 * Sets CashCountZActivity's injected fields from twenty-four providers held since construction. A
 * caller builds it through create or the constructor, passing providers in the declared order,
 * then calls injectMembers with the activity; only then is each provider's get() called. The first
 * ten values go to inherited fields via GuiceActivity_MembersInjector, the other fourteen via this
 * class's static setters, which can also be used alone on an existing instance. Two providers
 * share the type DocumentDataProvider: dataProvider feeds the inherited field and dataProvider2
 * the one reached through CashCountZActivity.
 */
package icg.android.cashcount;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCount.CashCountDataLoader;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.cashCountTef.ExternalCashOperationsBuilder;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields CashCountZActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then CashCountZActivity's own paymentGatewayUtils,
 * paymentGatewayReceiptProcessor, gatewayController, documentApiController, dataProvider,
 * controller, cashCountDataLoader, daoCashType, daoCashdrawerControl, cashCountBuilder,
 * eMailService, cashdroOperationsBuilder, hubProxy and externalCashOperationsBuilder are set.
 */
public final class CashCountZActivity_MembersInjector implements MembersInjector<CashCountZActivity> {
  /**
   * Providers from here down to reprintLastSaleProcessProvider serve inherited fields and are
   * written through GuiceActivity_MembersInjector.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * The user is resolved when injectMembers runs, not when this injector is built.
   */
  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Serves the inherited dataProvider; its twin for CashCountZActivity is dataProvider2, and the
   * two are asked separately, so they give one shared object only if their bindings do.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the inherited-field providers; the next one starts CashCountZActivity's own.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<GatewayPaymentController> gatewayControllerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Despite its name it is a provider, like every field here; it fills CashCountZActivity's
   * dataProvider through injectDataProvider in this class.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<CashCountController> controllerProvider;

  private final Provider<CashCountDataLoader> cashCountDataLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoCashdrawerControl> daoCashdrawerControlProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider;

  private final Provider<HubProxy> hubProxyProvider;

  /**
   * Last provider, read last in injectMembers.
   */
  private final Provider<ExternalCashOperationsBuilder> externalCashOperationsBuilderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public CashCountZActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<GatewayPaymentController> gatewayControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<CashCountController> controllerProvider,
      Provider<CashCountDataLoader> cashCountDataLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<HubProxy> hubProxyProvider,
      Provider<ExternalCashOperationsBuilder> externalCashOperationsBuilderProvider) {
    // Only references are stored: no get() runs here, so building the injector asks for no
    // dependency and the order of these assignments has no effect.
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    // Fifth parameter; dataProvider2 is the fifteenth, and since both have the same type a swap
    // would compile and fill the wrong field.
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.localDocumentLoaderProvider = localDocumentLoaderProvider;
    this.printAuditManagerProvider = printAuditManagerProvider;
    this.reprintLastSaleProcessProvider = reprintLastSaleProcessProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.gatewayControllerProvider = gatewayControllerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.dataProvider2 = dataProvider2;
    this.controllerProvider = controllerProvider;
    this.cashCountDataLoaderProvider = cashCountDataLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoCashdrawerControlProvider = daoCashdrawerControlProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.cashdroOperationsBuilderProvider = cashdroOperationsBuilderProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.externalCashOperationsBuilderProvider = externalCashOperationsBuilderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<CashCountZActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<GatewayPaymentController> gatewayControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<CashCountController> controllerProvider,
      Provider<CashCountDataLoader> cashCountDataLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<HubProxy> hubProxyProvider,
      Provider<ExternalCashOperationsBuilder> externalCashOperationsBuilderProvider) {
    // Forwards all twenty-four providers in the order the constructor takes them, with no checks
    // or wrapping; a null provider is stored and only fails, with a NullPointerException, when
    // injectMembers calls get() on it.
    return new CashCountZActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, paymentGatewayUtilsProvider,
        paymentGatewayReceiptProcessorProvider, gatewayControllerProvider,
        documentApiControllerProvider, dataProvider2, controllerProvider,
        cashCountDataLoaderProvider, daoCashTypeProvider, daoCashdrawerControlProvider,
        cashCountBuilderProvider, eMailServiceProvider, cashdroOperationsBuilderProvider,
        hubProxyProvider, externalCashOperationsBuilderProvider);
  }

  /**
   * Inherited fields are filled before CashCountZActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(CashCountZActivity instance) {
    // Each get() runs once per call, top to bottom; calling injectMembers again asks every
    // provider anew and overwrites all fields. If a get() throws, the fields before it stay set
    // and the rest are left untouched.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // Writes the dataProvider field through the GuiceActivity setter, apart from the write through
    // this class's injectDataProvider below.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here the setters are this class's own static methods rather than
    // GuiceActivity_MembersInjector's.
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectGatewayController(instance, gatewayControllerProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    // Uses dataProvider2, not dataProvider; the static setter assigns instance.dataProvider as
    // resolved from the CashCountZActivity type.
    injectDataProvider(instance, dataProvider2.get());
    injectController(instance, controllerProvider.get());
    injectCashCountDataLoader(instance, cashCountDataLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectDaoCashdrawerControl(instance, daoCashdrawerControlProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCashdroOperationsBuilder(instance, cashdroOperationsBuilderProvider.get());
    injectHubProxy(instance, hubProxyProvider.get());
    // Final write; after it returns all twenty-four fields have been assigned, with null wherever
    // a provider returned null.
    injectExternalCashOperationsBuilder(instance, externalCashOperationsBuilderProvider.get());
  }

  /**
   * Each static setter below is a plain field write with no null check; being static, it works on
   * any CashCountZActivity without an injector instance.
   */
  public static void injectPaymentGatewayUtils(CashCountZActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectPaymentGatewayReceiptProcessor(CashCountZActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectGatewayController(CashCountZActivity instance, GatewayPaymentController gatewayController) {
    instance.gatewayController = gatewayController;
  }

  public static void injectDocumentApiController(CashCountZActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * Assigns the field reached through CashCountZActivity; the GuiceActivity field of the same name
   * is written by a different setter, GuiceActivity_MembersInjector.injectDataProvider, from its
   * own provider.
   */
  public static void injectDataProvider(CashCountZActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * Shares its name with CashCountXActivity_MembersInjector.injectController but takes the Z
   * activity, so the two are not interchangeable.
   */
  public static void injectController(CashCountZActivity instance, CashCountController controller) {
    instance.controller = controller;
  }

  public static void injectCashCountDataLoader(CashCountZActivity instance, CashCountDataLoader cashCountDataLoader) {
    instance.cashCountDataLoader = cashCountDataLoader;
  }

  public static void injectDaoCashType(CashCountZActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectDaoCashdrawerControl(CashCountZActivity instance, DaoCashdrawerControl daoCashdrawerControl) {
    instance.daoCashdrawerControl = daoCashdrawerControl;
  }

  public static void injectCashCountBuilder(CashCountZActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  public static void injectEMailService(CashCountZActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectCashdroOperationsBuilder(CashCountZActivity instance, CashdroStandaloneOperationsBuilder cashdroOperationsBuilder) {
    instance.cashdroOperationsBuilder = cashdroOperationsBuilder;
  }

  public static void injectHubProxy(CashCountZActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  public static void injectExternalCashOperationsBuilder(CashCountZActivity instance, ExternalCashOperationsBuilder externalCashOperationsBuilder) {
    // Receives the value from the last get() in injectMembers.
    instance.externalCashOperationsBuilder = externalCashOperationsBuilder;
  }
}
