/*
 * Fills the dependency fields of a ModifierSelectionActivity from thirteen providers that are
 * stored once at construction and never changed. Each injectMembers call asks every provider for a
 * value with get(). The first ten values go to static helpers of GuiceActivity_MembersInjector,
 * and the last three are written by this class's own static inject methods. Those static methods
 * can also be called on their own to set a single field.
 */
package icg.android.modifierSelection;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.modifierSelection.ModifierSelectionController;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Its only state is the final provider fields, so one injector can be reused for many activity
 * instances. Whether those instances share objects depends on what each provider returns from
 * get().
 */
public final class ModifierSelectionActivity_MembersInjector implements MembersInjector<ModifierSelectionActivity> {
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

  private final Provider<ModifierSelectionController> controllerProvider;

  private final Provider<ServicesLoader> servicesLoaderProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  /**
   * Each parameter has a distinct Provider type, so swapping two arguments fails to compile rather
   * than wiring the wrong object. Nothing here checks for null: a null provider is stored as is
   * and fails with a NullPointerException only when injectMembers calls get() on it.
   */
  public ModifierSelectionActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ModifierSelectionController> controllerProvider,
      Provider<ServicesLoader> servicesLoaderProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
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
    this.servicesLoaderProvider = servicesLoaderProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
  }

  /**
   * This factory forwards its arguments to the constructor in the same order, so callers can
   * obtain an injector without using new.
   */
  public static MembersInjector<ModifierSelectionActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ModifierSelectionController> controllerProvider,
      Provider<ServicesLoader> servicesLoaderProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
    return new ModifierSelectionActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider, servicesLoaderProvider, productConfirmationManagerProvider);
  }

  /**
   * Every provider's get() runs exactly once per call, in the order shown. If one get() throws,
   * the fields handled before it stay set and the later ones are left untouched. This leaves the
   * activity only partly filled.
   */
  @Override
  public void injectMembers(ModifierSelectionActivity instance) {
    // Configuration, audit, user, data and printing dependencies go through
    // GuiceActivity_MembersInjector's helpers rather than direct field writes in this class.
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
    // Only these last three dependencies are assigned through the static methods declared below.
    injectController(instance, controllerProvider.get());
    injectServicesLoader(instance, servicesLoaderProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
  }

  /**
   * This writes the controller field directly, so that field must stay visible to this package. A
   * null controller is stored without complaint.
   */
  public static void injectController(ModifierSelectionActivity instance,
      ModifierSelectionController controller) {
    instance.controller = controller;
  }

  /**
   * This works like injectController: it is a plain field assignment with no validation, usable on
   * its own outside injectMembers.
   */
  public static void injectServicesLoader(ModifierSelectionActivity instance,
      ServicesLoader servicesLoader) {
    instance.servicesLoader = servicesLoader;
  }

  /**
   * Like the other two setters, this overwrites any earlier value on every call, so injecting
   * twice replaces the first manager with the second.
   */
  public static void injectProductConfirmationManager(ModifierSelectionActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }
}
