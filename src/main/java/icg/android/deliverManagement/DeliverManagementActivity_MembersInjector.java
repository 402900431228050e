/*
 * Sets eleven fields on a DeliverManagementActivity from providers. Ten of them are inherited
 * fields, filled through the static setters of GuiceActivity_MembersInjector; the eleventh is the
 * activity's own controller, set by injectController. Each injectMembers call reads every provider
 * once. injectController assigns the controller field directly, which needs package access, so
 * this class must stay in the activity's package.
 */
package icg.android.deliverManagement;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields DeliverManagementActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then DeliverManagementActivity's own controller is
 * set.
 */
public final class DeliverManagementActivity_MembersInjector implements MembersInjector<DeliverManagementActivity> {
  /**
   * The first ten providers feed fields declared on GuiceActivity, each passed to its matching
   * setter in injectMembers.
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
   * The only provider for a field declared on DeliverManagementActivity itself.
   */
  private final Provider<DeliverManagementController> controllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public DeliverManagementActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DeliverManagementController> controllerProvider) {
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
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<DeliverManagementActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DeliverManagementController> controllerProvider) {
    // Each parameter has a distinct Provider type argument, so passing arguments in the wrong
    // order fails to compile.
    return new DeliverManagementActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider);
  }

  /**
   * Inherited fields are filled before DeliverManagementActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(DeliverManagementActivity instance) {
    // If a provider's get throws, the exception propagates and every field after it stays unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Fills the loader that DeliverManagementActivity uses to fetch orders by id and by series and
    // number.
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The controller the activity registers itself with as listener in onCreate.
    injectController(instance, controllerProvider.get());
  }

  /**
   * Public and static, so the assignment can be made without an injector instance; there is no
   * null check, so a null controller is stored as it is.
   */
  public static void injectController(DeliverManagementActivity instance, DeliverManagementController controller) {
    instance.controller = controller;
  }
}
