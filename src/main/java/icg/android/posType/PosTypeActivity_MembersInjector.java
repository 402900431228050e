/*
 * Sets every injectable field of a PosTypeActivity from fifteen providers: ten for fields declared
 * in GuiceActivity, written through GuiceActivity_MembersInjector, and five for PosTypeActivity's
 * own fields, written by the static inject methods here. The injector keeps only providers and
 * calls each get once per injectMembers, so whether an activity receives a shared or a fresh
 * object depends on how each type is bound. The constructor and create take the fifteen in the
 * same order, so a new dependency has to be added to both, to the field list and to injectMembers.
 */
package icg.android.posType;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields PosTypeActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then PosTypeActivity's own controller, serviceTypeManager,
 * daoServiceType, hubProxy and saleOnHoldLoader are set.
 */
public final class PosTypeActivity_MembersInjector implements MembersInjector<PosTypeActivity> {
  /**
   * The first ten providers, down to reprintLastSaleProcessProvider, serve fields that
   * GuiceActivity declares.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * The provider of DocumentDataProvider; the field names do not all end in Provider, so match
   * them by type.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * The last five providers serve fields that PosTypeActivity declares itself.
   */
  private final Provider<PosTypeController> controllerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<DaoServiceType> daoServiceTypeProvider;

  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public PosTypeActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosTypeController> controllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DaoServiceType> daoServiceTypeProvider, Provider<HubProxy> hubProxyProvider,
      Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider) {
    // No provider is called here; objects are obtained only when injectMembers runs.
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
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.daoServiceTypeProvider = daoServiceTypeProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.saleOnHoldLoaderProvider = saleOnHoldLoaderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<PosTypeActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosTypeController> controllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<DaoServiceType> daoServiceTypeProvider, Provider<HubProxy> hubProxyProvider,
      Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider) {
    // Each argument has its own type, so the compiler rejects a call with two of them swapped.
    return new PosTypeActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, controllerProvider, serviceTypeManagerProvider,
        daoServiceTypeProvider, hubProxyProvider, saleOnHoldLoaderProvider);
  }

  /**
   * Inherited fields are filled before PosTypeActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(PosTypeActivity instance) {
    // Each get runs at this moment; if one throws, the fields before it stay set and those after
    // it stay unset.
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
    // From here on the fields are PosTypeActivity's own.
    injectController(instance, controllerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectDaoServiceType(instance, daoServiceTypeProvider.get());
    injectHubProxy(instance, hubProxyProvider.get());
    injectSaleOnHoldLoader(instance, saleOnHoldLoaderProvider.get());
  }

  /**
   * Writes the field directly, so controller, serviceTypeManager, daoServiceType, hubProxy and
   * saleOnHoldLoader in PosTypeActivity must stay visible to this package; being public and
   * static, each setter can also be called alone with a given instance.
   */
  public static void injectController(PosTypeActivity instance, PosTypeController controller) {
    instance.controller = controller;
  }

  public static void injectServiceTypeManager(PosTypeActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectDaoServiceType(PosTypeActivity instance, DaoServiceType daoServiceType) {
    instance.daoServiceType = daoServiceType;
  }

  /**
   * There is no null check: whatever value is passed, null included, is stored as it is.
   */
  public static void injectHubProxy(PosTypeActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  public static void injectSaleOnHoldLoader(PosTypeActivity instance, SaleOnHoldLoader saleOnHoldLoader) {
    instance.saleOnHoldLoader = saleOnHoldLoader;
  }
}
