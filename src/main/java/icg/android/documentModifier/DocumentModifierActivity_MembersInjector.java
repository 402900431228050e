/*
 * Turns a set of providers into field values on a DocumentModifierActivity. create and the
 * constructor only keep the two dozen providers. injectMembers later reads each one with get() and
 * passes the first ten results to GuiceActivity_MembersInjector's setters. It passes the other
 * fourteen to this class's own static setters, and each of those just assigns one field. Apart
 * from the providers, nothing is kept between calls, so one injector can fill any number of
 * activities.
 */
package icg.android.documentModifier;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.documentModifier.DocumentModifierController;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.document.EPaymentReturnController;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DocumentModifierActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then DocumentModifierActivity's own displayManager,
 * daoPaymentMean, serviceTypeManager, ePaymentReturnController, documentCloudEditor, controller,
 * printAuditManager, epaymentNumberFactory, invoiceBuilder, documentEditor, paymentGatewayUtils,
 * paymentGatewayReceiptProcessor, cashCountBuilder and paymentMeanPicker are set.
 */
public final class DocumentModifierActivity_MembersInjector implements MembersInjector<DocumentModifierActivity> {
  /**
   * This provider and the nine declared after it, through reprintLastSaleProcessProvider, supply
   * fields set through GuiceActivity_MembersInjector. The fourteen from displayManagerProvider on
   * supply DocumentModifierActivity's own fields.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Despite its name this is a Provider, not the DocumentDataProvider itself; the data provider is
   * obtained by calling get() on it during injection.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Its value goes to the PrintAuditManager set through GuiceActivity_MembersInjector.
   * printAuditManagerProvider2 has the same type but goes to DocumentModifierActivity's own
   * printAuditManager, so the two must not be swapped.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * First of the providers for DocumentModifierActivity's own fields; each is paired with one
   * static setter below.
   */
  private final Provider<DisplayManager> displayManagerProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<EPaymentReturnController> ePaymentReturnControllerProvider;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  private final Provider<DocumentModifierController> controllerProvider;

  /**
   * Second PrintAuditManager provider; only the setter that injectMembers hands its value to tells
   * it apart from printAuditManagerProvider.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider2;

  private final Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider;

  private final Provider<InvoiceBuilder> invoiceBuilderProvider;

  /**
   * Supplies a SaleEditor, which lands in the activity's documentEditor field.
   */
  private final Provider<SaleEditor> documentEditorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DocumentModifierActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DisplayManager> displayManagerProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentModifierController> controllerProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<InvoiceBuilder> invoiceBuilderProvider, Provider<SaleEditor> documentEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider) {
    // Only stores references and runs no get() here, so a binding that cannot be built fails when
    // injectMembers runs, not when the injector is created.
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
    this.displayManagerProvider = displayManagerProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.ePaymentReturnControllerProvider = ePaymentReturnControllerProvider;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.controllerProvider = controllerProvider;
    // Kept apart from printAuditManagerProvider even though both have the same type, because each
    // feeds a different field.
    this.printAuditManagerProvider2 = printAuditManagerProvider2;
    this.epaymentNumberFactoryProvider = epaymentNumberFactoryProvider;
    this.invoiceBuilderProvider = invoiceBuilderProvider;
    this.documentEditorProvider = documentEditorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DocumentModifierActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DisplayManager> displayManagerProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentModifierController> controllerProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<InvoiceBuilder> invoiceBuilderProvider, Provider<SaleEditor> documentEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider) {
    // Every parameter is passed through in the same position. Two of them share the type
    // Provider<PrintAuditManager>, so swapping their order here or in a caller still compiles but
    // sends each instance to the other field.
    return new DocumentModifierActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, displayManagerProvider,
        daoPaymentMeanProvider, serviceTypeManagerProvider, ePaymentReturnControllerProvider,
        documentCloudEditorProvider, controllerProvider, printAuditManagerProvider2,
        epaymentNumberFactoryProvider, invoiceBuilderProvider, documentEditorProvider,
        paymentGatewayUtilsProvider, paymentGatewayReceiptProcessorProvider,
        cashCountBuilderProvider, paymentMeanPickerProvider);
  }

  /**
   * Inherited fields are filled before DocumentModifierActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DocumentModifierActivity instance) {
    // Each get() runs once per injectMembers call. Whether the value is a new object or one shared
    // with other activities depends on how the provider was bound.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // dataProvider.get() yields the DocumentDataProvider handed to the inherited dataProvider
    // setter.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    // The first PrintAuditManager provider feeds the inherited field through
    // GuiceActivity_MembersInjector's setter of the same name.
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here on, this class's own static setters write DocumentModifierActivity's fields.
    injectDisplayManager(instance, displayManagerProvider.get());
    injectDaoPaymentMean(instance, daoPaymentMeanProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectEPaymentReturnController(instance, ePaymentReturnControllerProvider.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    injectController(instance, controllerProvider.get());
    // This injectPrintAuditManager is this class's static one. It writes
    // instance.printAuditManager as seen from DocumentModifierActivity and takes its value from
    // printAuditManagerProvider2.
    injectPrintAuditManager(instance, printAuditManagerProvider2.get());
    injectEpaymentNumberFactory(instance, epaymentNumberFactoryProvider.get());
    injectInvoiceBuilder(instance, invoiceBuilderProvider.get());
    // The documentEditor field receives the SaleEditor from documentEditorProvider.
    injectDocumentEditor(instance, documentEditorProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
  }

  /**
   * Each static setter below assigns one field and does nothing else, with no null check. Each
   * needs its field to be reachable from this package; making a field private stops this class
   * from compiling.
   */
  public static void injectDisplayManager(DocumentModifierActivity instance, DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  public static void injectDaoPaymentMean(DocumentModifierActivity instance, DaoPaymentMean daoPaymentMean) {
    instance.daoPaymentMean = daoPaymentMean;
  }

  public static void injectServiceTypeManager(DocumentModifierActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectEPaymentReturnController(DocumentModifierActivity instance, EPaymentReturnController ePaymentReturnController) {
    instance.ePaymentReturnController = ePaymentReturnController;
  }

  public static void injectDocumentCloudEditor(DocumentModifierActivity instance, DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  public static void injectController(DocumentModifierActivity instance, DocumentModifierController controller) {
    instance.controller = controller;
  }

  /**
   * Shares its name with GuiceActivity_MembersInjector.injectPrintAuditManager, but belongs to
   * this class and writes the field reached through a DocumentModifierActivity reference.
   */
  public static void injectPrintAuditManager(DocumentModifierActivity instance, PrintAuditManager printAuditManager) {
    instance.printAuditManager = printAuditManager;
  }

  public static void injectEpaymentNumberFactory(DocumentModifierActivity instance, EPaymentNumberFactory epaymentNumberFactory) {
    instance.epaymentNumberFactory = epaymentNumberFactory;
  }

  public static void injectInvoiceBuilder(DocumentModifierActivity instance, InvoiceBuilder invoiceBuilder) {
    instance.invoiceBuilder = invoiceBuilder;
  }

  /**
   * Takes a SaleEditor even though the field is named documentEditor; injectMembers passes the
   * value from documentEditorProvider.
   */
  public static void injectDocumentEditor(DocumentModifierActivity instance, SaleEditor documentEditor) {
    instance.documentEditor = documentEditor;
  }

  public static void injectPaymentGatewayUtils(DocumentModifierActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectPaymentGatewayReceiptProcessor(DocumentModifierActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectCashCountBuilder(DocumentModifierActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  /**
   * Last setter that injectMembers calls, so once it returns all twenty-four injected fields have
   * been written.
   */
  public static void injectPaymentMeanPicker(DocumentModifierActivity instance, PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }
}
