/*
 * Holds one Provider per injected field of DriversActivity; injectMembers calls get on each and
 * writes the result into the activity. Fields declared in GuiceActivity are written through
 * GuiceActivity_MembersInjector's static methods, and the activity's own fields through the static
 * inject methods here. Those methods assign each field directly, so every such field must be
 * visible from this package, not private. Nothing is created until injectMembers runs, and each
 * run asks every provider again, so whether fields share instances with other objects depends on
 * how each binding is scoped.
 */
package icg.android.drivers;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DriversActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then DriversActivity's own vehiclesController,
 * deliveryController, serviceTypeManager, printAuditManager, driversController, daoDynamicFields,
 * documentCloudEditor, documentApiController and cashCountBuilder are set.
 */
public final class DriversActivity_MembersInjector implements MembersInjector<DriversActivity> {
  /**
   * The providers down to reprintLastSaleProcessProvider feed fields that GuiceActivity declares.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Read once per injectMembers call, so the activity keeps the User object it got then, even if
   * the binding would later supply another.
   */
  private final Provider<User> userProvider;

  /**
   * A javax Provider of ExternalModuleProvider, not the module provider itself.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * A javax Provider of DocumentDataProvider; its get result is what lands in the activity.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  /**
   * Supplies an ActionAuditManager, kept apart from the PrintAuditManager providers and from
   * globalAuditManagerProvider.
   */
  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Feeds the inherited print audit field; printAuditManagerProvider2 feeds DriversActivity's own.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * From here on, each provider feeds a field that DriversActivity declares itself.
   */
  private final Provider<VehiclesController> vehiclesControllerProvider;

  /**
   * Supplies a DeliverManagementController for the field named deliveryController.
   */
  private final Provider<DeliverManagementController> deliveryControllerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Second provider of the same type, read by its own get call, so the two print audit fields can
   * receive different instances unless the binding is scoped.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider2;

  /**
   * Whether the DriversController stored in the activity is the same object other classes receive
   * depends on its binding.
   */
  private final Provider<DriversController> driversControllerProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DriversActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<VehiclesController> vehiclesControllerProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<DriversController> driversControllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider) {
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
    this.vehiclesControllerProvider = vehiclesControllerProvider;
    this.deliveryControllerProvider = deliveryControllerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.printAuditManagerProvider2 = printAuditManagerProvider2;
    this.driversControllerProvider = driversControllerProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DriversActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<VehiclesController> vehiclesControllerProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<DriversController> driversControllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider) {
    // Two arguments share a type, the PrintAuditManager providers, so swapping them still compiles
    // but fills each print audit field from the other's provider.
    return new DriversActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, vehiclesControllerProvider, deliveryControllerProvider,
        serviceTypeManagerProvider, printAuditManagerProvider2, driversControllerProvider,
        daoDynamicFieldsProvider, documentCloudEditorProvider, documentApiControllerProvider,
        cashCountBuilderProvider);
  }

  /**
   * Inherited fields are filled before DriversActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DriversActivity instance) {
    // If a get call throws, the fields set before it stay filled and those after it keep their
    // previous values.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // dataProvider.get() yields the DocumentDataProvider itself, stored in the inherited data
    // provider field.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    // Inherited field, filled from the first PrintAuditManager provider.
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    injectVehiclesController(instance, vehiclesControllerProvider.get());
    injectDeliveryController(instance, deliveryControllerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    // The activity's own printAuditManager, from the second provider; this is a separate get from
    // the one above.
    injectPrintAuditManager(instance, printAuditManagerProvider2.get());
    injectDriversController(instance, driversControllerProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
  }

  /**
   * Each static setter below assigns one field with no check, so null is stored as given, and each
   * can be called alone to replace a single dependency.
   */
  public static void injectVehiclesController(DriversActivity instance, VehiclesController vehiclesController) {
    instance.vehiclesController = vehiclesController;
  }

  public static void injectDeliveryController(DriversActivity instance, DeliverManagementController deliveryController) {
    instance.deliveryController = deliveryController;
  }

  public static void injectServiceTypeManager(DriversActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Sets DriversActivity's own printAuditManager; the inherited one is set by
   * GuiceActivity_MembersInjector.injectPrintAuditManager, which injectMembers calls first.
   */
  public static void injectPrintAuditManager(DriversActivity instance, PrintAuditManager printAuditManager) {
    instance.printAuditManager = printAuditManager;
  }

  /**
   * injectMembers sets this after the vehicles, delivery, service type and print audit fields.
   */
  public static void injectDriversController(DriversActivity instance, DriversController driversController) {
    instance.driversController = driversController;
  }

  public static void injectDaoDynamicFields(DriversActivity instance, DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectDocumentCloudEditor(DriversActivity instance, DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  public static void injectDocumentApiController(DriversActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectCashCountBuilder(DriversActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }
}
