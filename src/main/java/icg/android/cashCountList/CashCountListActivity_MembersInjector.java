/*
 * Sets every injected field of a CashCountListActivity from providers it has held since
 * construction. injectMembers reads each provider once per call. It fills the ten fields
 * GuiceActivity declares through GuiceActivity_MembersInjector's static setters, then the four the
 * activity declares through this class's own setters. No provider is read before injectMembers, so
 * each injection gets its dependencies from the providers at that moment. Whether two activities
 * share an instance depends on how each type is bound.
 */
package icg.android.cashCountList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields CashCountListActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then CashCountListActivity's own currencyLoader,
 * posLoader, shopLoader and documentLoader are set.
 */
public final class CashCountListActivity_MembersInjector implements MembersInjector<CashCountListActivity> {
  /**
   * The providers down to reprintLastSaleProcessProvider feed fields declared in GuiceActivity,
   * not in CashCountListActivity.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Feeds the inherited local loader. The activity's own documentLoader field takes the cloud
   * loader from documentLoaderProvider, so the activity ends up holding both kinds of loader.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * From here on, each provider feeds a field that CashCountListActivity declares itself.
   */
  private final Provider<CurrencyLoader> currencyLoaderProvider;

  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public CashCountListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CurrencyLoader> currencyLoaderProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider) {
    // Only stores the references. A null provider is not caught here; it fails with a
    // NullPointerException when injectMembers calls get() on it.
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
    this.currencyLoaderProvider = currencyLoaderProvider;
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.documentLoaderProvider = documentLoaderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<CashCountListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CurrencyLoader> currencyLoaderProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider) {
    // Builds a new injector on each call; nothing is cached between calls.
    return new CashCountListActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, currencyLoaderProvider,
        posLoaderProvider, shopLoaderProvider, documentLoaderProvider);
  }

  /**
   * Inherited fields are filled before CashCountListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(CashCountListActivity instance) {
    // Each get() happens here, at injection time. If one throws, injection stops at that exception
    // and the fields after it stay unset.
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
    // Unqualified calls resolve to this class's setters, which write the fields
    // CashCountListActivity declares.
    injectCurrencyLoader(instance, currencyLoaderProvider.get());
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
  }

  /**
   * Public and static, so a single field can be set without an injector instance. It is a plain
   * write with no null check, so the field must stay visible to this package.
   */
  public static void injectCurrencyLoader(CashCountListActivity instance, CurrencyLoader currencyLoader) {
    instance.currencyLoader = currencyLoader;
  }

  /**
   * Overwrites any value already there, so a repeated injectMembers call replaces it with a new
   * provider result.
   */
  public static void injectPosLoader(CashCountListActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  /**
   * The field named shopLoader holds a ShopListLoader.
   */
  public static void injectShopLoader(CashCountListActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  /**
   * Takes the CloudDocumentLoader; the LocalDocumentLoader goes to the inherited field through
   * injectLocalDocumentLoader.
   */
  public static void injectDocumentLoader(CashCountListActivity instance, CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }
}
