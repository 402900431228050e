/*
 * Fills the injectable fields of a HioScreenConfigurationActivity from eight providers. create and
 * the constructor only store the providers. injectMembers later asks each provider for a value and
 * writes it into the instance: the first seven go through the GuiceActivity base injector's static
 * setters, and the last, posEditor, is written directly. Because values are fetched only when
 * injectMembers runs, each injection calls every provider's get once.
 */
package src.icg.android.hioscreen.activities.configuration;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class HioScreenConfigurationActivity_MembersInjector implements MembersInjector<HioScreenConfigurationActivity> {
  /**
   * Providers are kept unresolved, so a provider that fails throws only when injectMembers calls
   * it, not when this injector is built.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<PosEditor> posEditorProvider;

  public HioScreenConfigurationActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<PosEditor> posEditorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.posEditorProvider = posEditorProvider;
  }

  /**
   * Equivalent to the constructor, but returns the injector typed as MembersInjector.
   */
  public static MembersInjector<HioScreenConfigurationActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<PosEditor> posEditorProvider) {
    return new HioScreenConfigurationActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, posEditorProvider);
  }

  @Override
  public void injectMembers(HioScreenConfigurationActivity instance) {
    // Inherited fields are set before posEditor, so the base-class values are already in place
    // when the activity's own field is written; a provider that throws stops the sequence and
    // leaves later fields unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectPosEditor(instance, posEditorProvider.get());
  }

  public static void injectPosEditor(HioScreenConfigurationActivity instance, PosEditor posEditor) {
    // Writes the field directly, so posEditor must stay visible to this package; the static method
    // can also be called with a ready value, without a provider.
    instance.posEditor = posEditor;
  }
}
