/*
 * Connects DeliveryMenActivity to the providers of everything that it and its GuiceActivity base
 * receive by injection. The constructor, or create, only keeps eighteen providers. injectMembers
 * then calls get on each one once, in a fixed order, and passes the result to a setter:
 * GuiceActivity_MembersInjector's setters for the base fields, or one of the static inject methods
 * here for the activity's own fields. Only providers are held, never their values, so each
 * injectMembers run takes new results from the providers, whatever their scope returns.
 */
package icg.android.deliveryDriver;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.user.User;
import icg.android.database.models.vehicle.VehicleLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.OrdersToDeliverLocalService;
import icg.android.database.services.sale.DaoSale;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DeliveryMenActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then DeliveryMenActivity's own vehicleLoader, localService,
 * daoSale, deliveryController, serviceTypeManager, dataProvider, eMailService and
 * cloudLicenseMailingManager are set.
 */
public final class DeliveryMenActivity_MembersInjector implements MembersInjector<DeliveryMenActivity> {
  /**
   * The providers from here down to reprintLastSaleProcessProvider feed fields set through
   * GuiceActivity_MembersInjector; the ones from vehicleLoaderProvider on feed
   * DeliveryMenActivity's own fields.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the base field through GuiceActivity_MembersInjector.injectDataProvider, while
   * dataProvider2 has the same type but feeds the activity's own dataProvider. Because the types
   * match, swapping the two in the constructor or create arguments would still compile, yet each
   * value would go to the other field.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<VehicleLoader> vehicleLoaderProvider;

  private final Provider<OrdersToDeliverLocalService> localServiceProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DeliverManagementController> deliveryControllerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Read after the base field has been set, so the activity's own field gets the result of a
   * separate get call; whether that is the same object depends on the binding's scope.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<MailingManager> cloudLicenseMailingManagerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DeliveryMenActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<VehicleLoader> vehicleLoaderProvider,
      Provider<OrdersToDeliverLocalService> localServiceProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider) {
    // No provider is checked for null here; a null one fails only when injectMembers calls get on
    // it.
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
    this.vehicleLoaderProvider = vehicleLoaderProvider;
    this.localServiceProvider = localServiceProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.deliveryControllerProvider = deliveryControllerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.dataProvider2 = dataProvider2;
    this.eMailServiceProvider = eMailServiceProvider;
    this.cloudLicenseMailingManagerProvider = cloudLicenseMailingManagerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DeliveryMenActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<VehicleLoader> vehicleLoaderProvider,
      Provider<OrdersToDeliverLocalService> localServiceProvider, Provider<DaoSale> daoSaleProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider) {
    // Static factory taking the same eighteen providers, for callers that want the MembersInjector
    // interface rather than this class.
    return new DeliveryMenActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, vehicleLoaderProvider,
        localServiceProvider, daoSaleProvider, deliveryControllerProvider,
        serviceTypeManagerProvider, dataProvider2, eMailServiceProvider,
        cloudLicenseMailingManagerProvider);
  }

  /**
   * Inherited fields are filled before DeliveryMenActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DeliveryMenActivity instance) {
    // Every get call happens at injection time. If a provider cannot build its value, the
    // exception leaves injectMembers with the fields before it already set and the fields after it
    // unset.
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
    // From here on, each line pairs one provider with one of the static setters below.
    injectVehicleLoader(instance, vehicleLoaderProvider.get());
    injectLocalService(instance, localServiceProvider.get());
    injectDaoSale(instance, daoSaleProvider.get());
    injectDeliveryController(instance, deliveryControllerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    // Uses this class's injectDataProvider with dataProvider2, not GuiceActivity_MembersInjector's
    // setter with dataProvider, which already ran above.
    injectDataProvider(instance, dataProvider2.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCloudLicenseMailingManager(instance, cloudLicenseMailingManagerProvider.get());
  }

  /**
   * Each static setter writes one field directly, so DeliveryMenActivity must keep these fields
   * visible to this package; each can also be called alone to set a single field without going
   * through the providers.
   */
  public static void injectVehicleLoader(DeliveryMenActivity instance, VehicleLoader vehicleLoader) {
    instance.vehicleLoader = vehicleLoader;
  }

  public static void injectLocalService(DeliveryMenActivity instance, OrdersToDeliverLocalService localService) {
    instance.localService = localService;
  }

  public static void injectDaoSale(DeliveryMenActivity instance, DaoSale daoSale) {
    instance.daoSale = daoSale;
  }

  public static void injectDeliveryController(DeliveryMenActivity instance, DeliverManagementController deliveryController) {
    instance.deliveryController = deliveryController;
  }

  public static void injectServiceTypeManager(DeliveryMenActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * instance.dataProvider is resolved from DeliveryMenActivity's declared type, and this runs
   * after the base setter, so if both setters reach the same field, this value is the one left.
   */
  public static void injectDataProvider(DeliveryMenActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectEMailService(DeliveryMenActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * Last setter called by injectMembers; once it returns, every field this injector handles holds
   * a value from its provider.
   */
  public static void injectCloudLicenseMailingManager(DeliveryMenActivity instance, MailingManager cloudLicenseMailingManager) {
    instance.cloudLicenseMailingManager = cloudLicenseMailingManager;
  }
}
