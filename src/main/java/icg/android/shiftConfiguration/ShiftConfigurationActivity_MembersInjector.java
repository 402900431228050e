/*
 * Injects a ShiftConfigurationActivity's dependencies from fourteen providers, one per injected
 * field. The providers are stored at construction, and each injectMembers call asks every one of
 * them for a value and writes it into the activity. The first ten values go into base-activity
 * fields through the static helpers of GuiceActivity_MembersInjector. The last four are assigned
 * directly to the activity's own fields by the static inject methods at the end. Those static
 * methods can also set a single field without a full injection pass.
 */
package icg.android.shiftConfiguration;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Binds one fixed set of providers to the activity type; one instance can inject any number of
 * activities.
 */
public final class ShiftConfigurationActivity_MembersInjector implements MembersInjector<ShiftConfigurationActivity> {
  /**
   * Each field holds the provider rather than a value, so every injectMembers call calls get()
   * again; whether that returns a shared or a new object depends on how the provider was bound.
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

  private final Provider<ShiftEditor> shiftEditorProvider;

  private final Provider<ShiftExceptionEditor> shiftExceptionEditorProvider;

  private final Provider<EmployeePlanningEditor> employeePlanningEditorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Stores the providers without checking them; a null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public ShiftConfigurationActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ShiftEditor> shiftEditorProvider,
      Provider<ShiftExceptionEditor> shiftExceptionEditorProvider,
      Provider<EmployeePlanningEditor> employeePlanningEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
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
    this.shiftEditorProvider = shiftEditorProvider;
    this.shiftExceptionEditorProvider = shiftExceptionEditorProvider;
    this.employeePlanningEditorProvider = employeePlanningEditorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
  }

  /**
   * Static factory that forwards its arguments unchanged, in the same order, to the constructor.
   */
  public static MembersInjector<ShiftConfigurationActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ShiftEditor> shiftEditorProvider,
      Provider<ShiftExceptionEditor> shiftExceptionEditorProvider,
      Provider<EmployeePlanningEditor> employeePlanningEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    return new ShiftConfigurationActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, shiftEditorProvider, shiftExceptionEditorProvider, employeePlanningEditorProvider, documentApiControllerProvider);
  }

  @Override
  public void injectMembers(ShiftConfigurationActivity instance) {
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
    // These four fields belong to ShiftConfigurationActivity itself, so they are set by this
    // class's own helpers rather than the base-class ones.
    injectShiftEditor(instance, shiftEditorProvider.get());
    injectShiftExceptionEditor(instance, shiftExceptionEditorProvider.get());
    injectEmployeePlanningEditor(instance, employeePlanningEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
  }

  /**
   * Assigns the activity field directly, so that field must be visible from this package; a null
   * argument simply overwrites it with null.
   */
  public static void injectShiftEditor(ShiftConfigurationActivity instance,
      ShiftEditor shiftEditor) {
    instance.shiftEditor = shiftEditor;
  }

  public static void injectShiftExceptionEditor(ShiftConfigurationActivity instance,
      ShiftExceptionEditor shiftExceptionEditor) {
    instance.shiftExceptionEditor = shiftExceptionEditor;
  }

  public static void injectEmployeePlanningEditor(ShiftConfigurationActivity instance,
      EmployeePlanningEditor employeePlanningEditor) {
    instance.employeePlanningEditor = employeePlanningEditor;
  }

  public static void injectDocumentApiController(ShiftConfigurationActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }
}
