/*
 * Injects the dependencies of a SendReportActivity for Dagger. Eight providers are held, and
 * injectMembers takes one value from each, in a fixed order. The first seven values are written
 * through GuiceActivity_MembersInjector's static helpers into the fields the activity inherits.
 * The last value goes into the activity's own configuration field. Two separate IConfiguration
 * providers are kept, one for the inherited field and one for the activity's field, so the two
 * bindings can be supplied independently.
 */
package icg.android.reports.export;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so each injectMembers call asks every provider for a value
 * again.
 */
public final class SendReportActivity_MembersInjector implements MembersInjector<SendReportActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Feeds only SendReportActivity.configuration, not the inherited configuration that
   * configurationProvider fills.
   */
  private final Provider<IConfiguration> activityConfigurationProvider;

  public SendReportActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<IConfiguration> activityConfigurationProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.activityConfigurationProvider = activityConfigurationProvider;
  }

  /**
   * Static entry point that only forwards to the constructor; parameter order must match the
   * constructor and the injection order.
   */
  public static MembersInjector<SendReportActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<IConfiguration> activityConfigurationProvider) {
    return new SendReportActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, activityConfigurationProvider);
  }

  /**
   * Calls get() on every provider for each instance injected, so provider scoping decides whether
   * instances are shared.
   */
  @Override
  public void injectMembers(SendReportActivity instance) {
    // Inherited fields are filled first through the GuiceActivity helpers, with the same helpers a
    // plain GuiceActivity would use.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Runs last, after all inherited fields are set, and writes the subclass field from its own
    // provider.
    injectConfiguration(instance, activityConfigurationProvider.get());
  }

  /**
   * Static so that other code can set the field without building an injector; it assigns the given
   * value as is, including null.
   */
  public static void injectConfiguration(SendReportActivity instance,
      IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
