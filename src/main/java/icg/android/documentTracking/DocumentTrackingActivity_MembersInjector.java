/*
 * Sets the injected fields of a DocumentTrackingActivity from twenty-two providers held since
 * construction. create and the constructor only store the providers; nothing is resolved until
 * injectMembers runs, which calls each provider's get once and passes the result to a setter. The
 * first ten values go to inherited fields through GuiceActivity_MembersInjector's static setters,
 * and the other twelve go to the activity's own fields through the static setters declared here.
 * Two types appear twice, DocumentDataProvider and PrintAuditManager, each with one provider for
 * the inherited field and another for the activity's own.
 */
package icg.android.documentTracking;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DocumentTrackingActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then DocumentTrackingActivity's own documentTracking,
 * documentCloudEditor, dataProvider, invoiceBuilder, eMailService, customerLoader,
 * serviceTypeManager, taxFreeReceiptProcessor, documentApiController, cashCountBuilder,
 * printAuditManager and fiscalPrinterHelper are set.
 */
public final class DocumentTrackingActivity_MembersInjector implements MembersInjector<DocumentTrackingActivity> {
  /**
   * This provider and the next nine feed the fields the activity inherits; they come first in the
   * constructor, in create and in injectMembers.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Supplies the DocumentDataProvider for the inherited field, while dataProvider2 supplies the
   * activity's own. Each get is called separately, so whether the two fields end up holding one
   * instance depends on how each provider is bound.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Supplies the PrintAuditManager for the inherited field; printAuditManagerProvider2 feeds the
   * activity's own field in the same separate way.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * From here on, the providers feed the activity's own fields, in the order injectMembers sets
   * them.
   */
  private final Provider<DocumentTracking> documentTrackingProvider;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  /**
   * Second DocumentDataProvider source, read for the activity's own dataProvider field after the
   * inherited one has been set.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<InvoiceBuilder> invoiceBuilderProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  /**
   * Second PrintAuditManager source, read for the activity's own printAuditManager field.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider2;

  private final Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DocumentTrackingActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentTracking> documentTrackingProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<InvoiceBuilder> invoiceBuilderProvider,
      Provider<EMailService> eMailServiceProvider, Provider<CustomerLoader> customerLoaderProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider) {
    // Plain assignments: the providers are neither checked for null nor called here, so a null
    // provider fails only when injectMembers reaches it.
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
    this.documentTrackingProvider = documentTrackingProvider;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.dataProvider2 = dataProvider2;
    this.invoiceBuilderProvider = invoiceBuilderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.taxFreeReceiptProcessorProvider = taxFreeReceiptProcessorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.printAuditManagerProvider2 = printAuditManagerProvider2;
    this.fiscalPrinterHelperProvider = fiscalPrinterHelperProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DocumentTrackingActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentTracking> documentTrackingProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<InvoiceBuilder> invoiceBuilderProvider,
      Provider<EMailService> eMailServiceProvider, Provider<CustomerLoader> customerLoaderProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider) {
    // Takes the same arguments as the constructor, in the same order. The pairs of same-typed
    // providers could be swapped at a call site without a compile error, and the inherited and own
    // fields would then be fed from each other's provider.
    return new DocumentTrackingActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, documentTrackingProvider,
        documentCloudEditorProvider, dataProvider2, invoiceBuilderProvider, eMailServiceProvider,
        customerLoaderProvider, serviceTypeManagerProvider, taxFreeReceiptProcessorProvider,
        documentApiControllerProvider, cashCountBuilderProvider, printAuditManagerProvider2,
        fiscalPrinterHelperProvider);
  }

  /**
   * Inherited fields are filled before DocumentTrackingActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DocumentTrackingActivity instance) {
    // Each get is called once per injection, so a provider that builds new objects gives a fresh
    // one to each activity instance. If a get or a setter throws, the fields set before it stay
    // set and the rest stay unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The activity's own fields start here, after every inherited one is in place.
    injectDocumentTracking(instance, documentTrackingProvider.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    // Calls this class's own injectDataProvider with the second provider, not the inherited setter
    // called above.
    injectDataProvider(instance, dataProvider2.get());
    injectInvoiceBuilder(instance, invoiceBuilderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    // Likewise calls this class's injectPrintAuditManager, with the second PrintAuditManager
    // provider.
    injectPrintAuditManager(instance, printAuditManagerProvider2.get());
    injectFiscalPrinterHelper(instance, fiscalPrinterHelperProvider.get());
  }

  /**
   * Each static setter here writes the field directly, so the field must be visible from this
   * package; no null check is made, so a null value is stored as it is.
   */
  public static void injectDocumentTracking(DocumentTrackingActivity instance, DocumentTracking documentTracking) {
    instance.documentTracking = documentTracking;
  }

  public static void injectDocumentCloudEditor(DocumentTrackingActivity instance, DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  /**
   * Its name matches a GuiceActivity_MembersInjector setter, but it is declared in this class and
   * writes the field named dataProvider as resolved from the DocumentTrackingActivity type.
   */
  public static void injectDataProvider(DocumentTrackingActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectInvoiceBuilder(DocumentTrackingActivity instance, InvoiceBuilder invoiceBuilder) {
    instance.invoiceBuilder = invoiceBuilder;
  }

  public static void injectEMailService(DocumentTrackingActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectCustomerLoader(DocumentTrackingActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  public static void injectServiceTypeManager(DocumentTrackingActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectTaxFreeReceiptProcessor(DocumentTrackingActivity instance, TaxFreeReceiptProcessor taxFreeReceiptProcessor) {
    instance.taxFreeReceiptProcessor = taxFreeReceiptProcessor;
  }

  public static void injectDocumentApiController(DocumentTrackingActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectCashCountBuilder(DocumentTrackingActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  /**
   * Writes printAuditManager as resolved from the DocumentTrackingActivity type; injectMembers
   * calls it only after the inherited setter of the same name.
   */
  public static void injectPrintAuditManager(DocumentTrackingActivity instance, PrintAuditManager printAuditManager) {
    instance.printAuditManager = printAuditManager;
  }

  public static void injectFiscalPrinterHelper(DocumentTrackingActivity instance, FiscalPrinterHelper fiscalPrinterHelper) {
    instance.fiscalPrinterHelper = fiscalPrinterHelper;
  }
}
