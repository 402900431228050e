/*
 * Fills a TaxActivity from nine providers, one per field, all kept from construction.
 * injectMembers calls get() on every provider each time it runs, so each provider decides whether
 * the activity receives a shared or a fresh object. The static injectEditor and
 * injectDynamicProvider assign TaxActivity's package-private fields directly, and the base fields
 * are set the same way through GuiceActivity_MembersInjector.
 */
package icg.android.tax;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.tax.TaxEditor;
import icg.android.database.models.user.User;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills a TaxActivity: first the seven fields its GuiceActivity base declares, through that base's
 * static inject methods; then the activity's own fields.
 */
public final class TaxActivity_MembersInjector implements MembersInjector<TaxActivity> {
  /**
   * The first seven providers feed fields declared by GuiceActivity; TaxActivity itself reads
   * configuration and globalAuditManager among them.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * These two feed TaxActivity's own editor and dynamicProvider fields.
   */
  private final Provider<TaxEditor> editorProvider;

  private final Provider<DynamicProvider> dynamicProviderProvider;

  public TaxActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<TaxEditor> editorProvider,
      Provider<DynamicProvider> dynamicProviderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.editorProvider = editorProvider;
    this.dynamicProviderProvider = dynamicProviderProvider;
  }

  /**
   * Factory taking the constructor's parameters in the same order; it only wraps them in a new
   * injector.
   */
  public static MembersInjector<TaxActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<TaxEditor> editorProvider,
      Provider<DynamicProvider> dynamicProviderProvider) {
    return new TaxActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, editorProvider, dynamicProviderProvider);
  }

  @Override
  public void injectMembers(TaxActivity instance) {
    // Base fields go first, so all of them are set before TaxActivity's own; providers are asked
    // in this order, one get() each.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectEditor(instance, editorProvider.get());
    injectDynamicProvider(instance, dynamicProviderProvider.get());
  }

  /**
   * Usable on their own to set one field, without touching the others or asking any provider.
   */
  public static void injectEditor(TaxActivity instance, TaxEditor editor) {
    instance.editor = editor;
  }

  public static void injectDynamicProvider(TaxActivity instance, DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }
}
