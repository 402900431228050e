/*
 * Fills the injectable fields of a ServiceTypeEditorActivity from twelve javax.inject Providers
 * held since construction. Ten of them feed base-activity fields through the static helpers of
 * GuiceActivity_MembersInjector, and the last two, the editor and the service-type DAO, are
 * written straight into the activity. Each injectMembers call asks every provider for a value
 * again, so whether an activity gets a fresh object or a shared one depends on how that provider
 * was bound.
 */
package icg.android.serviceTypeEditor;

import dagger.MembersInjector;

import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ServiceTypeEditorActivity_MembersInjector implements MembersInjector<ServiceTypeEditorActivity> {
  /**
   * Each field keeps the provider itself rather than a resolved value, so no dependency is created
   * until injectMembers runs.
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

  private final Provider<ServiceTypeEditor> editorProvider;

  private final Provider<DaoServiceType> daoServiceTypeProvider;

  /**
   * Only stores the twelve providers and calls get on none of them, so building the injector never
   * creates a dependency.
   */
  public ServiceTypeEditorActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ServiceTypeEditor> editorProvider,
      Provider<DaoServiceType> daoServiceTypeProvider) {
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
    this.daoServiceTypeProvider = daoServiceTypeProvider;
  }

  /**
   * Static factory that passes its arguments to the constructor in the same order; the parameter
   * types all differ, so a misplaced argument fails to compile rather than wiring the wrong
   * provider.
   */
  public static MembersInjector<ServiceTypeEditorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ServiceTypeEditor> editorProvider,
      Provider<DaoServiceType> daoServiceTypeProvider) {
    return new ServiceTypeEditorActivity_MembersInjector(
        configurationProvider,
        globalAuditManagerProvider,
        userProvider,
        externalModuleProvider,
        dataProvider,
        servicesMonitorProvider,
        auditManagerProvider,
        localDocumentLoaderProvider,
        printAuditManagerProvider,
        reprintLastSaleProcessProvider,
        editorProvider,
        daoServiceTypeProvider);
  }

  /**
   * Calls get on each provider once per call and assigns the results in order: the ten inherited
   * fields first, then the editor and the DAO, so the base fields are already set when the
   * activity-specific ones are written.
   */
  @Override
  public void injectMembers(ServiceTypeEditorActivity instance) {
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
    // These two fields belong to ServiceTypeEditorActivity itself, so they are set here by this
    // class's own helpers rather than through the base-class injector.
    injectEditor(instance, editorProvider.get());
    injectDaoServiceType(instance, daoServiceTypeProvider.get());
  }

  /**
   * Writes the field directly, which requires editor to be visible from this package; being public
   * and static, it can also be called without an injector instance.
   */
  public static void injectEditor(ServiceTypeEditorActivity instance, ServiceTypeEditor editor) {
    instance.editor = editor;
  }

  /**
   * Same direct field write as injectEditor, for the daoServiceType field.
   */
  public static void injectDaoServiceType(ServiceTypeEditorActivity instance,
      DaoServiceType daoServiceType) {
    instance.daoServiceType = daoServiceType;
  }
}
