/*
 * Fills the injectable fields of a ZoneActivity from thirteen providers held since construction.
 * injectMembers asks each provider for one value per call. It hands the first ten values to the
 * static inject methods of GuiceActivity_MembersInjector and writes the last three (editor,
 * daoProduct, serviceTypeManager) straight into the activity through this class's own static
 * setters. One instance can inject any number of activities. Whether they share objects depends on
 * what each provider's get() returns.
 */
package icg.android.zone;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for ZoneActivity, so injection writes into an activity that
 * already exists instead of constructing one.
 */
public final class ZoneActivity_MembersInjector implements MembersInjector<ZoneActivity> {
  /**
   * Each provider field is final and is read only in injectMembers, where get() is called once per
   * injection.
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

  private final Provider<ZoneEditor> editorProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Stores the providers without checking them, so a null provider fails only later, with a
   * NullPointerException when injectMembers calls get() on it.
   */
  public ZoneActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ZoneEditor> editorProvider, Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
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
    this.editorProvider = editorProvider;
    this.daoProductProvider = daoProductProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; every parameter has a
   * different provider type, so a swapped argument is a compile error, not a silent mix-up.
   */
  public static MembersInjector<ZoneActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ZoneEditor> editorProvider, Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    return new ZoneActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, editorProvider, daoProductProvider,
        serviceTypeManagerProvider);
  }

  @Override
  public void injectMembers(ZoneActivity instance) {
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
    // These three fields are set here rather than through GuiceActivity_MembersInjector, using the
    // public static setters below.
    injectEditor(instance, editorProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, which requires ZoneActivity.editor to be
   * visible from this package; public and static, so one field can be injected on its own.
   */
  public static void injectEditor(ZoneActivity instance, ZoneEditor editor) {
    instance.editor = editor;
  }

  /**
   * Same direct assignment for the product data access object.
   */
  public static void injectDaoProduct(ZoneActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  /**
   * Same direct assignment for the service type manager.
   */
  public static void injectServiceTypeManager(ZoneActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
