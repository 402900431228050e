/*
 * Fills the dependency fields of a ProductDepositSelectionActivity from fifteen javax.inject
 * providers, following Dagger's MembersInjector contract. The providers are captured once, through
 * create or the constructor, and kept for the injector's lifetime. Each injectMembers call then
 * asks every provider for a value and writes it into the given activity. The first ten values go
 * to fields of the Guice-based base activity through GuiceActivity_MembersInjector's static
 * helpers. The last five go to fields this activity declares itself, through the static inject
 * methods of this class.
 */
package icg.android.productDepositSelection;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoPrices;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ProductDepositSelectionActivity_MembersInjector implements MembersInjector<ProductDepositSelectionActivity> {
  /**
   * Each provider field is final and set only by the constructor. No value is fetched until
   * injectMembers runs, so one injector can fill any number of activity instances.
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

  private final Provider<ProductLoader> productLoaderProvider;

  private final Provider<ProductLoaderCloud> productCloudLoaderProvider;

  private final Provider<DaoDeposit> daoDepositProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DepositConsumptionChecker> consumptionCheckerProvider;

  /**
   * Only stores the providers and never calls get on them, so building the injector does not
   * create any dependency yet.
   */
  public ProductDepositSelectionActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductLoader> productLoaderProvider,
      Provider<ProductLoaderCloud> productCloudLoaderProvider,
      Provider<DaoDeposit> daoDepositProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DepositConsumptionChecker> consumptionCheckerProvider) {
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
    this.productLoaderProvider = productLoaderProvider;
    this.productCloudLoaderProvider = productCloudLoaderProvider;
    this.daoDepositProvider = daoDepositProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.consumptionCheckerProvider = consumptionCheckerProvider;
  }

  /**
   * Forwards its arguments to the constructor in the same order. It returns the interface type, so
   * callers see only MembersInjector.
   */
  public static MembersInjector<ProductDepositSelectionActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductLoader> productLoaderProvider,
      Provider<ProductLoaderCloud> productCloudLoaderProvider,
      Provider<DaoDeposit> daoDepositProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DepositConsumptionChecker> consumptionCheckerProvider) {
    return new ProductDepositSelectionActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, productLoaderProvider, productCloudLoaderProvider, daoDepositProvider, daoPricesProvider, consumptionCheckerProvider);
  }

  /**
   * Calls get on every provider on each invocation, so each provider's binding decides whether the
   * activity receives a shared or a fresh object. Base-class fields are filled first and this
   * activity's own fields last. No returned value is checked for null before it is stored.
   */
  @Override
  public void injectMembers(ProductDepositSelectionActivity instance) {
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
    // From here on, the targets are fields of ProductDepositSelectionActivity itself, written by
    // the static helpers below.
    injectProductLoader(instance, productLoaderProvider.get());
    injectProductCloudLoader(instance, productCloudLoaderProvider.get());
    injectDaoDeposit(instance, daoDepositProvider.get());
    injectDaoPrices(instance, daoPricesProvider.get());
    injectConsumptionChecker(instance, consumptionCheckerProvider.get());
  }

  /**
   * Assigns the field directly. This compiles only because the field is not private and this class
   * is in the same package. Being public and static, it can also be called with a value that did
   * not come from a provider.
   */
  public static void injectProductLoader(ProductDepositSelectionActivity instance,
      ProductLoader productLoader) {
    instance.productLoader = productLoader;
  }

  /**
   * Same direct assignment pattern. A second call simply overwrites the earlier value.
   */
  public static void injectProductCloudLoader(ProductDepositSelectionActivity instance,
      ProductLoaderCloud productCloudLoader) {
    instance.productCloudLoader = productCloudLoader;
  }

  public static void injectDaoDeposit(ProductDepositSelectionActivity instance,
      DaoDeposit daoDeposit) {
    instance.daoDeposit = daoDeposit;
  }

  public static void injectDaoPrices(ProductDepositSelectionActivity instance, DaoPrices daoPrices) {
    instance.daoPrices = daoPrices;
  }

  /**
   * Last of the five activity-specific fields; injectMembers writes it after all the others.
   */
  public static void injectConsumptionChecker(ProductDepositSelectionActivity instance,
      DepositConsumptionChecker consumptionChecker) {
    instance.consumptionChecker = consumptionChecker;
  }
}
