/*
 * Fills a ModifierEditorActivity's injected fields from thirteen providers: ten go to fields
 * declared in GuiceActivity through its own injector, and three to the activity's own fields. The
 * providers are only stored when the injector is built, and each is asked for a value only when
 * injectMembers runs. IConfiguration is supplied by two separate providers, one for the inherited
 * field and one for the activity's own configuration field, and the two are never compared or
 * shared.
 */
package icg.android.modifierEditor;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.modifier.ModifiersGroupEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ModifierEditorActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then ModifierEditorActivity's own configuration,
 * measuringLoader and modifiersGroupEditor are set.
 */
public final class ModifierEditorActivity_MembersInjector implements MembersInjector<ModifierEditorActivity> {
  /**
   * Feeds the configuration field that GuiceActivity_MembersInjector sets; it is kept apart from
   * configurationProvider2.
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
   * Feeds only ModifierEditorActivity's own configuration field, through injectConfiguration in
   * this class.
   */
  private final Provider<IConfiguration> configurationProvider2;

  private final Provider<MeasuringUnitLoader> measuringLoaderProvider;

  private final Provider<ModifiersGroupEditor> modifiersGroupEditorProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public ModifierEditorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<IConfiguration> configurationProvider2,
      Provider<MeasuringUnitLoader> measuringLoaderProvider,
      Provider<ModifiersGroupEditor> modifiersGroupEditorProvider) {
    // No provider is checked for null here; a null provider fails only later, when injectMembers
    // calls get() on it.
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
    this.configurationProvider2 = configurationProvider2;
    this.measuringLoaderProvider = measuringLoaderProvider;
    this.modifiersGroupEditorProvider = modifiersGroupEditorProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<ModifierEditorActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<IConfiguration> configurationProvider2,
      Provider<MeasuringUnitLoader> measuringLoaderProvider,
      Provider<ModifiersGroupEditor> modifiersGroupEditorProvider) {
    // Each call builds a new injector over the given providers; nothing is cached between calls.
    return new ModifierEditorActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, configurationProvider2,
        measuringLoaderProvider, modifiersGroupEditorProvider);
  }

  /**
   * Inherited fields are filled before ModifierEditorActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(ModifierEditorActivity instance) {
    // Each provider's get() runs exactly once per injection, so whether the activity receives a
    // shared or a new object depends entirely on what the provider returns.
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
    // This writes the activity's own configuration field, which is separate from the GuiceActivity
    // field set from configurationProvider at the top of this method.
    injectConfiguration(instance, configurationProvider2.get());
    injectMeasuringLoader(instance, measuringLoaderProvider.get());
    injectModifiersGroupEditor(instance, modifiersGroupEditorProvider.get());
  }

  /**
   * Public and static so the field can be set on its own without building the injector; the field
   * must therefore be visible from this package.
   */
  public static void injectConfiguration(ModifierEditorActivity instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Plain assignment with no null check, so a null value simply replaces the field.
   */
  public static void injectMeasuringLoader(ModifierEditorActivity instance, MeasuringUnitLoader measuringLoader) {
    instance.measuringLoader = measuringLoader;
  }

  /**
   * Same pattern as the other setters: whatever the provider returned is stored as it is.
   */
  public static void injectModifiersGroupEditor(ModifierEditorActivity instance, ModifiersGroupEditor modifiersGroupEditor) {
    instance.modifiersGroupEditor = modifiersGroupEditor;
  }
}
