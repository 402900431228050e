/*
 * Sets the injected fields of a ProductEditorActivity from thirteen providers, which the
 * constructor and create only hold on to. Values are asked for only inside injectMembers: first
 * the ten handed to GuiceActivity_MembersInjector's static setters, then the three set through
 * this class's own public static setters. Those three setters can also be called alone, for
 * example to set one field in a test, without building the injector.
 */
package icg.android.productEditor;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.seller.DaoSeller;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ProductEditorActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then ProductEditorActivity's own familyEditor, daoLog
 * and daoSeller are set.
 */
public final class ProductEditorActivity_MembersInjector implements MembersInjector<ProductEditorActivity> {
  /**
   * The first ten providers feed the fields set through GuiceActivity_MembersInjector; the last
   * three feed ProductEditorActivity's own fields.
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

  private final Provider<FamilyEditor> familyEditorProvider;

  private final Provider<DaoLog> daoLogProvider;

  private final Provider<DaoSeller> daoSellerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public ProductEditorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<FamilyEditor> familyEditorProvider, Provider<DaoLog> daoLogProvider,
      Provider<DaoSeller> daoSellerProvider) {
    // Null providers are not rejected here; one fails with a NullPointerException only when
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
    this.familyEditorProvider = familyEditorProvider;
    this.daoLogProvider = daoLogProvider;
    this.daoSellerProvider = daoSellerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<ProductEditorActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<FamilyEditor> familyEditorProvider, Provider<DaoLog> daoLogProvider,
      Provider<DaoSeller> daoSellerProvider) {
    return new ProductEditorActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, familyEditorProvider,
        daoLogProvider, daoSellerProvider);
  }

  /**
   * Inherited fields are filled before ProductEditorActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(ProductEditorActivity instance) {
    // get() runs at injection time, one call per field. If a provider throws, the exception leaves
    // injectMembers and every field after it stays unset.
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
    // No null check is made, so a provider that returns null leaves null in the activity's field.
    injectFamilyEditor(instance, familyEditorProvider.get());
    injectDaoLog(instance, daoLogProvider.get());
    injectDaoSeller(instance, daoSellerProvider.get());
  }

  /**
   * Plain assignment, with nothing else done; injectMembers uses it, and other code can set the
   * field the same way.
   */
  public static void injectFamilyEditor(ProductEditorActivity instance, FamilyEditor familyEditor) {
    instance.familyEditor = familyEditor;
  }

  public static void injectDaoLog(ProductEditorActivity instance, DaoLog daoLog) {
    instance.daoLog = daoLog;
  }

  public static void injectDaoSeller(ProductEditorActivity instance, DaoSeller daoSeller) {
    instance.daoSeller = daoSeller;
  }
}
