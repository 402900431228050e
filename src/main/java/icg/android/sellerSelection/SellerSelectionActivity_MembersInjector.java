/*
 * Receives 28 javax.inject providers and keeps them unread until injectMembers. That method then
 * calls get() on each once, in a fixed order, and hands every value to a static setter that
 * assigns it to the activity. The first ten values go through GuiceActivity_MembersInjector and
 * the other eighteen through the setters below. DocumentDataProvider and ServicesMonitor each come
 * twice, once per group, so the compiler cannot catch a swap within either pair; only argument
 * position tells them apart. Nothing but the providers is kept, so one injector can fill any
 * number of activities.
 */
package icg.android.sellerSelection;

import dagger.MembersInjector;

import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.DocumentsCounter;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.schedule.ServicesCounter;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.seller.DaoSeller;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields SellerSelectionActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then SellerSelectionActivity's own
 * documentCloudEditor, documentsCounter, controller, dataProvider, servicesCounter, daoSeller,
 * dallasKeyController, daoDynamicFields, depositEntryEditor, cashCountBuilder,
 * paymentReceiptEditor, posSqlExecutionController, servicesMonitor, userLoader, slideController,
 * documentApiController, deliveryPrerequisites and loyaltyPrerequisites are set.
 */
public final class SellerSelectionActivity_MembersInjector implements MembersInjector<SellerSelectionActivity> {
  /**
   * First of the ten providers whose values fill the inherited fields; injectMembers reads them in
   * the order declared here.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the inherited data provider. dataProvider2 has the same type and feeds this class's
   * injectDataProvider, so the two must stay in their places.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  /**
   * Same type as servicesMonitorProvider2; this one goes to
   * GuiceActivity_MembersInjector.injectServicesMonitor, the other to this class's
   * injectServicesMonitor.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last provider read for the inherited fields; every provider after it feeds one of this class's
   * own setters.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * First provider of the activity's own fields, read right after reprintLastSaleProcessProvider.
   */
  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  private final Provider<DocumentsCounter> documentsCounterProvider;

  /**
   * Gives the same SellerSelectionController type the interventor screen stores as
   * sellerSelectionController; here its value lands in the field named controller.
   */
  private final Provider<SellerSelectionController> controllerProvider;

  /**
   * The second DocumentDataProvider provider, fourteenth argument of create and the constructor;
   * the fifth argument has the same type.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<ServicesCounter> servicesCounterProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  private final Provider<DallasKeyController> dallasKeyControllerProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DepositEntryEditor> depositEntryEditorProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<PaymentReceiptEditor> paymentReceiptEditorProvider;

  private final Provider<PosSqlExecutionController> posSqlExecutionControllerProvider;

  /**
   * The second ServicesMonitor provider, twenty-third argument; the sixth argument,
   * servicesMonitorProvider, has the same type.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider2;

  private final Provider<UserLoader> userLoaderProvider;

  private final Provider<SlideController> slideControllerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<DeliveryPrerequisites> deliveryPrerequisitesProvider;

  /**
   * Last provider injectMembers reads, so its get() runs after all the others.
   */
  private final Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public SellerSelectionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentsCounter> documentsCounterProvider,
      Provider<SellerSelectionController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<ServicesCounter> servicesCounterProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<PosSqlExecutionController> posSqlExecutionControllerProvider,
      Provider<ServicesMonitor> servicesMonitorProvider2, Provider<UserLoader> userLoaderProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DeliveryPrerequisites> deliveryPrerequisitesProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider) {
    // Plain assignments with no null checks: a null provider is only noticed when injectMembers
    // calls get on it and a NullPointerException is thrown.
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    // Position five; dataProvider2 at position fourteen takes the same type.
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.localDocumentLoaderProvider = localDocumentLoaderProvider;
    this.printAuditManagerProvider = printAuditManagerProvider;
    this.reprintLastSaleProcessProvider = reprintLastSaleProcessProvider;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.documentsCounterProvider = documentsCounterProvider;
    this.controllerProvider = controllerProvider;
    this.dataProvider2 = dataProvider2;
    this.servicesCounterProvider = servicesCounterProvider;
    this.daoSellerProvider = daoSellerProvider;
    this.dallasKeyControllerProvider = dallasKeyControllerProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.depositEntryEditorProvider = depositEntryEditorProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.paymentReceiptEditorProvider = paymentReceiptEditorProvider;
    this.posSqlExecutionControllerProvider = posSqlExecutionControllerProvider;
    // Position twenty-three; servicesMonitorProvider at position six takes the same type.
    this.servicesMonitorProvider2 = servicesMonitorProvider2;
    this.userLoaderProvider = userLoaderProvider;
    this.slideControllerProvider = slideControllerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.deliveryPrerequisitesProvider = deliveryPrerequisitesProvider;
    this.loyaltyPrerequisitesProvider = loyaltyPrerequisitesProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<SellerSelectionActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentsCounter> documentsCounterProvider,
      Provider<SellerSelectionController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<ServicesCounter> servicesCounterProvider, Provider<DaoSeller> daoSellerProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<PosSqlExecutionController> posSqlExecutionControllerProvider,
      Provider<ServicesMonitor> servicesMonitorProvider2, Provider<UserLoader> userLoaderProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<DeliveryPrerequisites> deliveryPrerequisitesProvider,
      Provider<LoyaltyPrerequisites> loyaltyPrerequisitesProvider) {
    // Passes the 28 providers through unchanged in the same order; each call builds a separate
    // injector sharing the given providers.
    return new SellerSelectionActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, documentCloudEditorProvider,
        documentsCounterProvider, controllerProvider, dataProvider2, servicesCounterProvider,
        daoSellerProvider, dallasKeyControllerProvider, daoDynamicFieldsProvider,
        depositEntryEditorProvider, cashCountBuilderProvider, paymentReceiptEditorProvider,
        posSqlExecutionControllerProvider, servicesMonitorProvider2, userLoaderProvider,
        slideControllerProvider, documentApiControllerProvider, deliveryPrerequisitesProvider,
        loyaltyPrerequisitesProvider);
  }

  /**
   * Inherited fields are filled before SellerSelectionActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(SellerSelectionActivity instance) {
    // The configuration is requested first, before any other value here.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // The inherited data provider comes from dataProvider; the activity's own one, set below
    // through injectDataProvider, comes from dataProvider2 with its own get() call.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    // Likewise, the inherited services monitor comes from servicesMonitorProvider and the
    // activity's own one from servicesMonitorProvider2.
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    // Last inherited field; from here on this class's own setters write the values.
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    injectDocumentsCounter(instance, documentsCounterProvider.get());
    injectController(instance, controllerProvider.get());
    // dataProvider2 feeds the activity's own dataProvider field, after the inherited one was
    // already set above.
    injectDataProvider(instance, dataProvider2.get());
    injectServicesCounter(instance, servicesCounterProvider.get());
    injectDaoSeller(instance, daoSellerProvider.get());
    injectDallasKeyController(instance, dallasKeyControllerProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectDepositEntryEditor(instance, depositEntryEditorProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectPaymentReceiptEditor(instance, paymentReceiptEditorProvider.get());
    injectPosSqlExecutionController(instance, posSqlExecutionControllerProvider.get());
    // servicesMonitorProvider2 feeds the activity's own servicesMonitor field, a different
    // provider from the one used for the inherited field.
    injectServicesMonitor(instance, servicesMonitorProvider2.get());
    injectUserLoader(instance, userLoaderProvider.get());
    injectSlideController(instance, slideControllerProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectDeliveryPrerequisites(instance, deliveryPrerequisitesProvider.get());
    // Set last; if any get() call above throws, this and every later field in the sequence stay
    // unset.
    injectLoyaltyPrerequisites(instance, loyaltyPrerequisitesProvider.get());
  }

  /**
   * Each static setter is a bare field write with no null check: the previous value is
   * overwritten, and a null instance throws NullPointerException.
   */
  public static void injectDocumentCloudEditor(SellerSelectionActivity instance, DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  public static void injectDocumentsCounter(SellerSelectionActivity instance, DocumentsCounter documentsCounter) {
    instance.documentsCounter = documentsCounter;
  }

  /**
   * The controller field takes the same SellerSelectionController type that
   * InterventorSelectionActivity_MembersInjector.injectSellerSelectionController stores on the
   * interventor screen.
   */
  public static void injectController(SellerSelectionActivity instance, SellerSelectionController controller) {
    instance.controller = controller;
  }

  /**
   * injectMembers calls this with dataProvider2's value, after GuiceActivity_MembersInjector has
   * set the inherited data provider.
   */
  public static void injectDataProvider(SellerSelectionActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectServicesCounter(SellerSelectionActivity instance, ServicesCounter servicesCounter) {
    instance.servicesCounter = servicesCounter;
  }

  /**
   * Takes the same DaoSeller type that
   * InterventorSelectionActivity_MembersInjector.injectDaoSeller stores on the interventor screen.
   */
  public static void injectDaoSeller(SellerSelectionActivity instance, DaoSeller daoSeller) {
    instance.daoSeller = daoSeller;
  }

  public static void injectDallasKeyController(SellerSelectionActivity instance, DallasKeyController dallasKeyController) {
    instance.dallasKeyController = dallasKeyController;
  }

  public static void injectDaoDynamicFields(SellerSelectionActivity instance, DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectDepositEntryEditor(SellerSelectionActivity instance, DepositEntryEditor depositEntryEditor) {
    instance.depositEntryEditor = depositEntryEditor;
  }

  public static void injectCashCountBuilder(SellerSelectionActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  public static void injectPaymentReceiptEditor(SellerSelectionActivity instance, PaymentReceiptEditor paymentReceiptEditor) {
    instance.paymentReceiptEditor = paymentReceiptEditor;
  }

  public static void injectPosSqlExecutionController(SellerSelectionActivity instance, PosSqlExecutionController posSqlExecutionController) {
    instance.posSqlExecutionController = posSqlExecutionController;
  }

  /**
   * injectMembers calls this with servicesMonitorProvider2's value, the twenty-third constructor
   * argument.
   */
  public static void injectServicesMonitor(SellerSelectionActivity instance, ServicesMonitor servicesMonitor) {
    instance.servicesMonitor = servicesMonitor;
  }

  public static void injectUserLoader(SellerSelectionActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  public static void injectSlideController(SellerSelectionActivity instance, SlideController slideController) {
    instance.slideController = slideController;
  }

  public static void injectDocumentApiController(SellerSelectionActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectDeliveryPrerequisites(SellerSelectionActivity instance, DeliveryPrerequisites deliveryPrerequisites) {
    instance.deliveryPrerequisites = deliveryPrerequisites;
  }

  /**
   * The last setter injectMembers calls.
   */
  public static void injectLoyaltyPrerequisites(SellerSelectionActivity instance, LoyaltyPrerequisites loyaltyPrerequisites) {
    instance.loyaltyPrerequisites = loyaltyPrerequisites;
  }
}
