/*
 * Holds one Provider for each injectable field of a BonusActivity, ten for members inherited from
 * GuiceActivity and two of its own, and writes them into an instance in injectMembers. create and
 * the constructor take the same twelve providers in the same order. injectMembers asks each
 * provider for a value at call time and passes it to a static setter, so the activity gets
 * whatever each provider returns at that moment.
 */
package icg.android.bonus;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.bonus.BonusEditor;
import icg.android.database.models.bonus.BonusLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a BonusActivity: first the members it inherits, through
 * GuiceActivity_MembersInjector, then its own bonusLoader and bonusEditor.
 */
public final class BonusActivity_MembersInjector implements MembersInjector<BonusActivity> {
  /**
   * Providers are stored rather than their values, so nothing is fetched until injectMembers runs.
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
   * The two providers for BonusActivity's own fields; their values go through the static setters
   * at the bottom rather than through GuiceActivity_MembersInjector.
   */
  private final Provider<BonusLoader> bonusLoaderProvider;

  private final Provider<BonusEditor> bonusEditorProvider;

  /**
   * Each argument has a distinct provider type, so a provider passed in the wrong place fails to
   * compile.
   */
  public BonusActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<BonusLoader> bonusLoaderProvider,
      Provider<BonusEditor> bonusEditorProvider) {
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
    this.bonusLoaderProvider = bonusLoaderProvider;
    this.bonusEditorProvider = bonusEditorProvider;
  }

  /**
   * Static factory equivalent to the constructor; it adds no checks or caching, so each call
   * returns a new injector.
   */
  public static MembersInjector<BonusActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<BonusLoader> bonusLoaderProvider,
      Provider<BonusEditor> bonusEditorProvider) {
    // Passes the providers through unchanged, in declaration order.
    return new BonusActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, bonusLoaderProvider, bonusEditorProvider);
  }

  @Override
  public void injectMembers(BonusActivity instance) {
    // Each provider's get() is called once per injectMembers call, and calling injectMembers again
    // replaces every field with what the providers return then.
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
    // Being public and static, these setters can be called without an injector instance; any
    // value, null included, is stored as given.
    injectBonusLoader(instance, bonusLoaderProvider.get());
    injectBonusEditor(instance, bonusEditorProvider.get());
  }

  /**
   * Overwrites any value bonusLoader already holds; BonusActivity reads it in loadRecord on a
   * background thread, so it must be set before the record is loaded.
   */
  public static void injectBonusLoader(BonusActivity instance, BonusLoader bonusLoader) {
    instance.bonusLoader = bonusLoader;
  }

  /**
   * bonusEditor is used in onBonusSaved to store the saved bonus locally under the id the service
   * returned.
   */
  public static void injectBonusEditor(BonusActivity instance, BonusEditor bonusEditor) {
    instance.bonusEditor = bonusEditor;
  }
}
