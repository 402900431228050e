/*
 * Holds one Provider per dependency and, on each injectMembers call, takes a value from every
 * provider and writes it into the activity. The base-class fields go in through
 * GuiceActivity_MembersInjector, whose static methods can reach them. The loader goes in last
 * through injectLoader, which assigns the package-private field directly; this works because both
 * classes share a package. create and the constructor take the same eight providers in the same
 * order.
 */
package icg.android.reports.comprobanteDiario;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.comprobanteDiario.ComprobanteDiarioLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills a ComprobanteDiarioActivity: first the seven fields its GuiceActivity base declares, through that base's
 * static inject methods; then the activity's own fields.
 */
public final class ComprobanteDiarioActivity_MembersInjector implements MembersInjector<ComprobanteDiarioActivity> {
  /**
   * One provider per injected field: the first seven feed the base class, and loaderProvider feeds
   * the activity's own loader.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ComprobanteDiarioLoader> loaderProvider;

  public ComprobanteDiarioActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ComprobanteDiarioLoader> loaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.loaderProvider = loaderProvider;
  }

  /**
   * Static factory that passes its eight providers straight to the constructor in the same order.
   */
  public static MembersInjector<ComprobanteDiarioActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ComprobanteDiarioLoader> loaderProvider) {
    return new ComprobanteDiarioActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, loaderProvider);
  }

  @Override
  public void injectMembers(ComprobanteDiarioActivity instance) {
    // get() is called on each provider at every injection, so whether the same instance comes back
    // depends on that provider's binding.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The activity's own field is filled only after all the base fields.
    injectLoader(instance, loaderProvider.get());
  }

  /**
   * Writes the field directly, which is possible only from the activity's package; the value is
   * stored as given, including null.
   */
  public static void injectLoader(ComprobanteDiarioActivity instance, ComprobanteDiarioLoader loader) {
    instance.loader = loader;
  }
}
