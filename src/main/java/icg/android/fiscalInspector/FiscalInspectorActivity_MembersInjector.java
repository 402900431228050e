/*
 * Fills a FiscalInspectorActivity's dependency fields from fifteen javax.inject providers. The
 * constructor, or create, stores the providers. injectMembers then takes one value from each
 * provider and writes it into the activity. It fills the ten fields declared on the base activity
 * first, through the static setters of GuiceActivity_MembersInjector. It then fills the five
 * fields the activity declares itself, through the static setters at the end of this class. Those
 * setters assign fields directly, so the fields must stay non-private and visible from this
 * package.
 */
package icg.android.fiscalInspector;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Implements dagger's MembersInjector, whose injectMembers sets fields on an object that already
 * exists rather than constructing it.
 */
public final class FiscalInspectorActivity_MembersInjector implements MembersInjector<FiscalInspectorActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  /**
   * Supplies the base-activity externalModuleProvider field through GuiceActivity_MembersInjector.
   * It has the same type as externalModuleProvider2, which supplies the activity's own field of
   * that name.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  /**
   * Second provider of the same type as externalModuleProvider; its value goes to the
   * externalModuleProvider field declared on FiscalInspectorActivity itself.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider2;

  private final Provider<Fiscalizer> fiscalizerProvider;

  /**
   * Parameters are matched by position, and two of them share the Provider<ExternalModuleProvider>
   * type. Swapping externalModuleProvider and externalModuleProvider2 at a call site would still
   * compile, but each value would then land in the other field.
   */
  public FiscalInspectorActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<Fiscalizer> fiscalizerProvider) {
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
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.externalModuleProvider2 = externalModuleProvider2;
    this.fiscalizerProvider = fiscalizerProvider;
  }

  /**
   * Static factory with exactly the constructor's parameter list and order; it only returns the
   * new instance.
   */
  public static MembersInjector<FiscalInspectorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<Fiscalizer> fiscalizerProvider) {
    return new FiscalInspectorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, posLoaderProvider, shopLoaderProvider, documentLoaderProvider, externalModuleProvider2, fiscalizerProvider);
  }

  /**
   * Each call asks every provider for a value once, in the order below. So a provider that builds
   * a new object on each get() gives every injected activity its own instance.
   */
  @Override
  public void injectMembers(FiscalInspectorActivity instance) {
    // These ten calls use the base activity's injector setters, so the fields they write are
    // declared on the base class, not on FiscalInspectorActivity.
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
    // From here on the setters are the ones defined in this class, and they write fields declared
    // on FiscalInspectorActivity.
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    // Uses the second ExternalModuleProvider provider, not the one handed to the base-class setter
    // above.
    injectExternalModuleProvider(instance, externalModuleProvider2.get());
    injectFiscalizer(instance, fiscalizerProvider.get());
  }

  /**
   * Plain field assignment with no null check; whatever the provider returned is stored as is.
   */
  public static void injectPosLoader(FiscalInspectorActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  public static void injectShopLoader(FiscalInspectorActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  public static void injectDocumentLoader(FiscalInspectorActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectExternalModuleProvider(FiscalInspectorActivity instance,
      ExternalModuleProvider externalModuleProvider) {
    instance.externalModuleProvider = externalModuleProvider;
  }

  public static void injectFiscalizer(FiscalInspectorActivity instance, Fiscalizer fiscalizer) {
    instance.fiscalizer = fiscalizer;
  }
}
