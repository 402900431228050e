/*
 * Sets the injected fields of a ScheduleActivity from thirteen providers kept since construction.
 * The constructor and the static create method take the providers in the same order. Each
 * injectMembers call reads every provider once, filling the ten fields inherited from the Guice
 * activity before the three schedule fields. Each of the three static inject methods writes one
 * field directly, so it can also be called alone. They can reach weekViewController and
 * scheduleEditor because those fields are package-private and this class shares ScheduleActivity's
 * package.
 */
package icg.android.schedule;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ScheduleActivity receives by injection: the ten inherited fields through
 * GuiceActivity_MembersInjector, then its schedule controller, week view controller and schedule
 * editor.
 */
public final class ScheduleActivity_MembersInjector implements MembersInjector<ScheduleActivity> {
  /**
   * The first ten providers feed the fields ScheduleActivity inherits; their order here matches
   * the order of the calls in injectMembers.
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
   * Source of the public controller field; this provider and the two after it fill the fields
   * ScheduleActivity declares itself.
   */
  private final Provider<ScheduleController> controllerProvider;

  private final Provider<WeekViewController> weekViewControllerProvider;

  private final Provider<ScheduleEditor> scheduleEditorProvider;

  /**
   * Keeps the thirteen providers without calling get on any of them, so no dependency is obtained
   * until injectMembers runs.
   */
  public ScheduleActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ScheduleController> controllerProvider,
      Provider<WeekViewController> weekViewControllerProvider,
      Provider<ScheduleEditor> scheduleEditorProvider) {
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
    this.weekViewControllerProvider = weekViewControllerProvider;
    this.scheduleEditorProvider = scheduleEditorProvider;
  }

  /**
   * Takes the same thirteen providers in the same order as the constructor, and returns the
   * injector typed as MembersInjector, so callers depend only on injectMembers.
   */
  public static MembersInjector<ScheduleActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ScheduleController> controllerProvider,
      Provider<WeekViewController> weekViewControllerProvider,
      Provider<ScheduleEditor> scheduleEditorProvider) {
    return new ScheduleActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider,
        userProvider,
        externalModuleProvider,
        dataProvider,
        servicesMonitorProvider,
        auditManagerProvider,
        localDocumentLoaderProvider,
        printAuditManagerProvider,
        reprintLastSaleProcessProvider,
        controllerProvider,
        weekViewControllerProvider,
        scheduleEditorProvider);
  }

  @Override
  public void injectMembers(ScheduleActivity instance) {
    // Each provider is asked for its value here, once per call, and the value is stored as
    // returned; the ten inherited fields are filled first, through the static methods of
    // GuiceActivity_MembersInjector.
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
    // The activity's own fields come last; onCreate calls weekViewController.initialize(this) and
    // openFilters reads scheduleEditor, so both must be set before those run.
    injectController(instance, controllerProvider.get());
    injectWeekViewController(instance, weekViewControllerProvider.get());
    injectScheduleEditor(instance, scheduleEditorProvider.get());
  }

  /**
   * Assigns the field as given; a null argument leaves the field null.
   */
  public static void injectController(ScheduleActivity instance, ScheduleController controller) {
    instance.controller = controller;
  }

  /**
   * Writes the package-private weekViewController field, which onCreate later initializes with the
   * activity and asks to open the week view.
   */
  public static void injectWeekViewController(ScheduleActivity instance, WeekViewController weekViewController) {
    instance.weekViewController = weekViewController;
  }

  /**
   * Writes the package-private scheduleEditor field, which openFilters reads on a background
   * thread to list the schedule's sellers.
   */
  public static void injectScheduleEditor(ScheduleActivity instance, ScheduleEditor scheduleEditor) {
    instance.scheduleEditor = scheduleEditor;
  }
}
