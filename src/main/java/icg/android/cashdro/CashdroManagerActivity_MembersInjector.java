/*
 * Fills the dependency fields of a CashdroManagerActivity that already exists, because an Android
 * activity is created by the system and cannot take its dependencies through a constructor. The
 * constructor, or the static create factory, stores twelve providers without calling them. Later,
 * injectMembers asks each provider for a value and writes it into the activity. Ten values are
 * handed to the GuiceActivity_MembersInjector helpers, and the last two go to the activity's own
 * controller and standaloneOpsBuilder fields through the static helpers at the bottom.
 */
package icg.android.cashdro;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class CashdroManagerActivity_MembersInjector implements MembersInjector<CashdroManagerActivity> {
  /**
   * Every field holds a Provider rather than a ready value, so nothing is resolved until
   * injectMembers runs, and each call of injectMembers asks the providers again.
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

  private final Provider<CashdroPaymentManager> controllerProvider;

  private final Provider<CashdroStandaloneOperationsBuilder> standaloneOpsBuilderProvider;

  /**
   * The constructor only stores the twelve providers and calls get() on none of them, so a binding
   * that cannot be resolved shows up during injectMembers rather than when this injector is built.
   */
  public CashdroManagerActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CashdroPaymentManager> controllerProvider,
      Provider<CashdroStandaloneOperationsBuilder> standaloneOpsBuilderProvider) {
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
    this.standaloneOpsBuilderProvider = standaloneOpsBuilderProvider;
  }

  /**
   * This static factory takes the same twelve providers in the same order as the constructor,
   * passes them straight through, and returns the result typed as the MembersInjector interface.
   */
  public static MembersInjector<CashdroManagerActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CashdroPaymentManager> controllerProvider,
      Provider<CashdroStandaloneOperationsBuilder> standaloneOpsBuilderProvider) {
    return new CashdroManagerActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider, standaloneOpsBuilderProvider);
  }

  /**
   * Each provider's get() runs exactly once per call here. Injecting the same activity twice
   * therefore overwrites all twelve fields with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(CashdroManagerActivity instance) {
    // The ten values shared with the GuiceActivity base are set first through that class's
    // injector helpers, so they are in place before the activity's own two fields are written.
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
    // The activity's own fields come last, through the public static helpers below, which can also
    // set a single field on an instance without building this injector.
    injectController(instance, controllerProvider.get());
    injectStandaloneOpsBuilder(instance, standaloneOpsBuilderProvider.get());
  }

  public static void injectController(CashdroManagerActivity instance,
      CashdroPaymentManager controller) {
    // This is a plain field write from another class in the same package, so controller must stay
    // non-private for this line to compile.
    instance.controller = controller;
  }

  public static void injectStandaloneOpsBuilder(CashdroManagerActivity instance,
      CashdroStandaloneOperationsBuilder standaloneOpsBuilder) {
    // As with controller, this writes the field directly, so standaloneOpsBuilder must stay
    // visible from this package, and a later call simply replaces the earlier value.
    instance.standaloneOpsBuilder = standaloneOpsBuilder;
  }
}
