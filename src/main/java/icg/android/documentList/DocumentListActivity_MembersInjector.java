/*
 * Sets every field a DocumentListActivity takes by injection, reading each dependency from its own
 * Provider at the moment injectMembers runs. The constructor and create only keep the fifteen
 * providers, in a fixed positional order. injectMembers then calls get on each provider and passes
 * the value to a static setter. Ten values go through the parent activity's injector, and the last
 * five are written into the activity's package-visible fields by the static inject methods below,
 * which can also be called on their own to set a single field.
 */
package icg.android.documentList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DocumentListActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then DocumentListActivity's own daoRoom, daoSale,
 * serviceTypeManager, hubProxy and queuedOrderLoader are set.
 */
public final class DocumentListActivity_MembersInjector implements MembersInjector<DocumentListActivity> {
  /**
   * Providers for the ten fields the parent activity declares; their values go through
   * GuiceActivity_MembersInjector.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Providers for the five fields of DocumentListActivity itself, set by the static inject methods
   * of this class.
   */
  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * The HubProxy read from here is the one the alias and combine processes reach as
   * activity.hubProxy.
   */
  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<QueuedOrderLoader> queuedOrderLoaderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DocumentListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoSale> daoSaleProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider, Provider<HubProxy> hubProxyProvider,
      Provider<QueuedOrderLoader> queuedOrderLoaderProvider) {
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
    this.daoRoomProvider = daoRoomProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.queuedOrderLoaderProvider = queuedOrderLoaderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DocumentListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoSale> daoSaleProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider, Provider<HubProxy> hubProxyProvider,
      Provider<QueuedOrderLoader> queuedOrderLoaderProvider) {
    // Each provider has its own generic type, so passing two of them in the wrong order does not
    // compile.
    return new DocumentListActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, daoRoomProvider, daoSaleProvider,
        serviceTypeManagerProvider, hubProxyProvider, queuedOrderLoaderProvider);
  }

  /**
   * Inherited fields are filled before DocumentListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DocumentListActivity instance) {
    // Each get runs only now, at injection time, so a dependency that fails to build throws out of
    // injectMembers and leaves every later field unset.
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
    // From here on the values go into fields declared by DocumentListActivity, written directly by
    // this class's setters.
    injectDaoRoom(instance, daoRoomProvider.get());
    injectDaoSale(instance, daoSaleProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectHubProxy(instance, hubProxyProvider.get());
    injectQueuedOrderLoader(instance, queuedOrderLoaderProvider.get());
  }

  /**
   * Stores the value as given, null included; the field has to be visible from this package for
   * the direct write to compile.
   */
  public static void injectDaoRoom(DocumentListActivity instance, DaoRoom daoRoom) {
    instance.daoRoom = daoRoom;
  }

  public static void injectDaoSale(DocumentListActivity instance, DaoSale daoSale) {
    instance.daoSale = daoSale;
  }

  public static void injectServiceTypeManager(DocumentListActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * The activity's hubProxy is replaced by whatever instance the provider returns on this
   * injection.
   */
  public static void injectHubProxy(DocumentListActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  public static void injectQueuedOrderLoader(DocumentListActivity instance, QueuedOrderLoader queuedOrderLoader) {
    instance.queuedOrderLoader = queuedOrderLoader;
  }
}
