/*
 * Sets each injected field of a ProductSelectionActivity from its own provider, fifteen in all.
 * create or the constructor only keeps the providers. injectMembers then calls get on each one in
 * turn and writes the value. The first ten go through GuiceActivity_MembersInjector's static
 * setters and the last five through this class's setters. Nothing is cached between injections, so
 * whether two activities share an object depends on the binding behind each provider: a scoped
 * binding gives the same one, an unscoped one a new one per get.
 */
package icg.android.productSelection;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoPrices;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ProductSelectionActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then ProductSelectionActivity's own daoPrices,
 * productLoader, productCloudLoader, productSearch and productCloudSearch are set.
 */
public final class ProductSelectionActivity_MembersInjector implements MembersInjector<ProductSelectionActivity> {
  /**
   * The provider fields follow the order of the constructor parameters, and get is called on each
   * one only inside injectMembers, once per injection.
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
   * From here on, the providers feed fields declared on ProductSelectionActivity itself; the ten
   * above feed fields that injectMembers sets through GuiceActivity_MembersInjector.
   */
  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<ProductLoader> productLoaderProvider;

  private final Provider<ProductLoaderCloud> productCloudLoaderProvider;

  private final Provider<ProductSearch> productSearchProvider;

  private final Provider<ProductSearchCloud> productCloudSearchProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public ProductSelectionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<ProductLoader> productLoaderProvider,
      Provider<ProductLoaderCloud> productCloudLoaderProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<ProductSearchCloud> productCloudSearchProvider) {
    // Providers are stored as given with no null check; a null provider fails only later, with a
    // NullPointerException when injectMembers calls get on it.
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
    this.daoPricesProvider = daoPricesProvider;
    this.productLoaderProvider = productLoaderProvider;
    this.productCloudLoaderProvider = productCloudLoaderProvider;
    this.productSearchProvider = productSearchProvider;
    this.productCloudSearchProvider = productCloudSearchProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<ProductSelectionActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoPrices> daoPricesProvider, Provider<ProductLoader> productLoaderProvider,
      Provider<ProductLoaderCloud> productCloudLoaderProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<ProductSearchCloud> productCloudSearchProvider) {
    // Each call returns a new injector that holds nothing but the providers, so one injector can
    // be reused for any number of activity instances.
    return new ProductSelectionActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, daoPricesProvider,
        productLoaderProvider, productCloudLoaderProvider, productSearchProvider,
        productCloudSearchProvider);
  }

  /**
   * Inherited fields are filled before ProductSelectionActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(ProductSelectionActivity instance) {
    // get is called just before each write. If a get throws, the fields after it in this sequence
    // stay unset, while the fields before it keep the values already written.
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
    // These static setters assign ProductSelectionActivity's fields directly, so those fields must
    // stay visible to this package; making one private would stop this class from compiling.
    injectDaoPrices(instance, daoPricesProvider.get());
    injectProductLoader(instance, productLoaderProvider.get());
    injectProductCloudLoader(instance, productCloudLoaderProvider.get());
    injectProductSearch(instance, productSearchProvider.get());
    injectProductCloudSearch(instance, productCloudSearchProvider.get());
  }

  /**
   * Plain assignment: passing null leaves daoPrices null, and a second call replaces the earlier
   * value.
   */
  public static void injectDaoPrices(ProductSelectionActivity instance, DaoPrices daoPrices) {
    instance.daoPrices = daoPrices;
  }

  public static void injectProductLoader(ProductSelectionActivity instance, ProductLoader productLoader) {
    instance.productLoader = productLoader;
  }

  /**
   * productCloudLoader is filled separately from productLoader, from its own provider, so the two
   * fields can hold unrelated objects.
   */
  public static void injectProductCloudLoader(ProductSelectionActivity instance, ProductLoaderCloud productCloudLoader) {
    instance.productCloudLoader = productCloudLoader;
  }

  public static void injectProductSearch(ProductSelectionActivity instance, ProductSearch productSearch) {
    instance.productSearch = productSearch;
  }

  /**
   * Like the other setters, it writes the value as given, null included, and can be called alone
   * to set just this field.
   */
  public static void injectProductCloudSearch(ProductSelectionActivity instance, ProductSearchCloud productCloudSearch) {
    instance.productCloudSearch = productCloudSearch;
  }
}
