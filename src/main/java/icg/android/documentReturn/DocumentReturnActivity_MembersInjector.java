/*
 * Copies dependencies into a DocumentReturnActivity. The constructor and create only keep thirty
 * providers, and injectMembers asks each provider for one value and writes it to a field. The
 * first ten providers feed inherited fields through GuiceActivity_MembersInjector. The other
 * twenty go through this class's public static inject methods, which any caller in reach can also
 * use to set a single field. No value is fetched until injectMembers runs, and each run fetches
 * all thirty again.
 */
package icg.android.documentReturn;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DocumentReturnActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then DocumentReturnActivity's own controller,
 * dataProvider, eMailService, currencyLoader, voucherManager, totalGenerator,
 * ePaymentNumberFactory, paymentMeanLoader, serviceTypeManager, hubConfigLoader,
 * paymentGatewayReceiptProcessor, paymentGatewayUtils, daoCashType, daoCashdrawerControl,
 * documentApiController, documentAPIEditor, customerEditor, cashCountBuilder, hotelApiController
 * and taxFreeController are set.
 */
public final class DocumentReturnActivity_MembersInjector implements MembersInjector<DocumentReturnActivity> {
  /**
   * Feeds the inherited configuration, the first field injectMembers writes.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the inherited data provider through GuiceActivity_MembersInjector.injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the ten providers for inherited fields. The ones after it serve the activity's own
   * fields.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Feeds the controller, the first of the activity's own fields to be written.
   */
  private final Provider<DocumentReturnController> controllerProvider;

  /**
   * Has the same type as dataProvider but serves a different call: this one feeds
   * injectDataProvider of this class. Each get() is a separate request, so the two fields hold one
   * object only if the binding returns the same one.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CurrencyLoader> currencyLoaderProvider;

  private final Provider<VoucherManager> voucherManagerProvider;

  private final Provider<TotalGenerator> totalGeneratorProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<PaymentMeanLoader> paymentMeanLoaderProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoCashdrawerControl> daoCashdrawerControlProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<CustomerEditor> customerEditorProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  /**
   * Feeds the last field injectMembers writes.
   */
  private final Provider<TaxFreeController> taxFreeControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DocumentReturnActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentReturnController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<CurrencyLoader> currencyLoaderProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<TotalGenerator> totalGeneratorProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<PaymentMeanLoader> paymentMeanLoaderProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<TaxFreeController> taxFreeControllerProvider) {
    // Providers are stored as given, with no null check. A null provider only fails when
    // injectMembers calls get() on it.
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
    this.dataProvider2 = dataProvider2;
    this.eMailServiceProvider = eMailServiceProvider;
    this.currencyLoaderProvider = currencyLoaderProvider;
    this.voucherManagerProvider = voucherManagerProvider;
    this.totalGeneratorProvider = totalGeneratorProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.paymentMeanLoaderProvider = paymentMeanLoaderProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoCashdrawerControlProvider = daoCashdrawerControlProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.documentAPIEditorProvider = documentAPIEditorProvider;
    this.customerEditorProvider = customerEditorProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.taxFreeControllerProvider = taxFreeControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DocumentReturnActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentReturnController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<CurrencyLoader> currencyLoaderProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<TotalGenerator> totalGeneratorProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<PaymentMeanLoader> paymentMeanLoaderProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<TaxFreeController> taxFreeControllerProvider) {
    // Passes the thirty providers straight through in the same order. Swapping the two
    // DocumentDataProvider arguments still compiles but exchanges which provider feeds which data
    // provider field.
    return new DocumentReturnActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider,
        dataProvider2, eMailServiceProvider, currencyLoaderProvider, voucherManagerProvider,
        totalGeneratorProvider, ePaymentNumberFactoryProvider, paymentMeanLoaderProvider,
        serviceTypeManagerProvider, hubConfigLoaderProvider, paymentGatewayReceiptProcessorProvider,
        paymentGatewayUtilsProvider, daoCashTypeProvider, daoCashdrawerControlProvider,
        documentApiControllerProvider, documentAPIEditorProvider, customerEditorProvider,
        cashCountBuilderProvider, hotelApiControllerProvider, taxFreeControllerProvider);
  }

  /**
   * Inherited fields are filled before DocumentReturnActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DocumentReturnActivity instance) {
    // Each get() runs at this point. A provider that builds a new object per call gives this
    // activity its own instance, and one that throws stops injection with every later field left
    // unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // Writes the inherited data provider with the value from dataProvider. The value from
    // dataProvider2 is written later by this class's injectDataProvider.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    // Last inherited field. From the next step on, the fields written are the activity's own.
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The controller is requested before any other own field.
    injectController(instance, controllerProvider.get());
    // Uses dataProvider2, not dataProvider, so this value comes from its own get() call.
    injectDataProvider(instance, dataProvider2.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCurrencyLoader(instance, currencyLoaderProvider.get());
    injectVoucherManager(instance, voucherManagerProvider.get());
    injectTotalGenerator(instance, totalGeneratorProvider.get());
    injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    injectPaymentMeanLoader(instance, paymentMeanLoaderProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectDaoCashdrawerControl(instance, daoCashdrawerControlProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectCustomerEditor(instance, customerEditorProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    // Final write. When no get() has thrown, all thirty fields are assigned by the time
    // injectMembers returns.
    injectTaxFreeController(instance, taxFreeControllerProvider.get());
  }

  /**
   * Assigns the field directly, so the controller field must be visible from this package. It is
   * public and static, so a caller can replace only the controller without going through the
   * providers.
   */
  public static void injectController(DocumentReturnActivity instance, DocumentReturnController controller) {
    instance.controller = controller;
  }

  /**
   * Takes the value from dataProvider2 in injectMembers. The inherited field is set separately by
   * GuiceActivity_MembersInjector.injectDataProvider with the value from dataProvider.
   */
  public static void injectDataProvider(DocumentReturnActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * Stores whatever it gets, null included, and replaces any earlier value. A second injectMembers
   * run overwrites it with a fresh get().
   */
  public static void injectEMailService(DocumentReturnActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * Fourth of the activity's own fields in injectMembers, written after eMailService.
   */
  public static void injectCurrencyLoader(DocumentReturnActivity instance, CurrencyLoader currencyLoader) {
    instance.currencyLoader = currencyLoader;
  }

  /**
   * Fifth own field, fed by voucherManagerProvider. No check is made on the value passed in.
   */
  public static void injectVoucherManager(DocumentReturnActivity instance, VoucherManager voucherManager) {
    instance.voucherManager = voucherManager;
  }

  /**
   * Sixth own field. Later calls overwrite the earlier value.
   */
  public static void injectTotalGenerator(DocumentReturnActivity instance, TotalGenerator totalGenerator) {
    instance.totalGenerator = totalGenerator;
  }

  /**
   * Seventh own field, written between totalGenerator and paymentMeanLoader.
   */
  public static void injectEPaymentNumberFactory(DocumentReturnActivity instance, EPaymentNumberFactory ePaymentNumberFactory) {
    instance.ePaymentNumberFactory = ePaymentNumberFactory;
  }

  /**
   * Eighth own field, fed by paymentMeanLoaderProvider.
   */
  public static void injectPaymentMeanLoader(DocumentReturnActivity instance, PaymentMeanLoader paymentMeanLoader) {
    instance.paymentMeanLoader = paymentMeanLoader;
  }

  /**
   * Ninth own field. Like every setter here, it assigns the field directly with no side effects.
   */
  public static void injectServiceTypeManager(DocumentReturnActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Tenth own field, written after serviceTypeManager.
   */
  public static void injectHubConfigLoader(DocumentReturnActivity instance, HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  /**
   * Eleventh own field, fed by paymentGatewayReceiptProcessorProvider.
   */
  public static void injectPaymentGatewayReceiptProcessor(DocumentReturnActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  /**
   * Twelfth own field, written right after the receipt processor.
   */
  public static void injectPaymentGatewayUtils(DocumentReturnActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Thirteenth own field, fed by daoCashTypeProvider.
   */
  public static void injectDaoCashType(DocumentReturnActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  /**
   * Fourteenth own field, written after daoCashType.
   */
  public static void injectDaoCashdrawerControl(DocumentReturnActivity instance, DaoCashdrawerControl daoCashdrawerControl) {
    instance.daoCashdrawerControl = daoCashdrawerControl;
  }

  /**
   * Fifteenth own field, fed by documentApiControllerProvider.
   */
  public static void injectDocumentApiController(DocumentReturnActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * Sixteenth own field. Its name differs from the previous setter's only in letter case, so
   * callers must pick the one matching the parameter type.
   */
  public static void injectDocumentAPIEditor(DocumentReturnActivity instance, DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  /**
   * Seventeenth own field, fed by customerEditorProvider.
   */
  public static void injectCustomerEditor(DocumentReturnActivity instance, CustomerEditor customerEditor) {
    instance.customerEditor = customerEditor;
  }

  /**
   * Eighteenth own field, written after customerEditor.
   */
  public static void injectCashCountBuilder(DocumentReturnActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  /**
   * Nineteenth own field, fed by hotelApiControllerProvider.
   */
  public static void injectHotelApiController(DocumentReturnActivity instance, HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  /**
   * Twentieth and last own field, so it is the final assignment injectMembers makes.
   */
  public static void injectTaxFreeController(DocumentReturnActivity instance, TaxFreeController taxFreeController) {
    instance.taxFreeController = taxFreeController;
  }
}
