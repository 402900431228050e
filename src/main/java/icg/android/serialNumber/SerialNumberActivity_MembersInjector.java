/*
 * Fills the dependency fields of a SerialNumberActivity from thirteen javax.inject providers held
 * by this Dagger MembersInjector. The providers are handed in once through create or the
 * constructor, and nothing is resolved until injectMembers runs. At that point each provider's
 * get() is called once, in a fixed order. The first ten values are written through
 * GuiceActivity_MembersInjector's static setters, and the last three through this class's own
 * static setters.
 */
package icg.android.serialNumber;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * The injector holds only provider references and never caches a resolved value. Whether repeated
 * injections share one object therefore depends on each provider's scope.
 */
public final class SerialNumberActivity_MembersInjector implements MembersInjector<SerialNumberActivity> {
  /**
   * Each field stores a provider, not a dependency, so building the injector does not construct
   * any dependency.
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

  private final Provider<ProductBatchSearch> productBatchSearchProvider;

  private final Provider<ProductExpirationDaysLoader> productExpirationDaysLoaderProvider;

  private final Provider<ProductSerialNumberSearch> productSerialNumberSearchProvider;

  /**
   * Keeps the providers exactly as passed, with no null checks, so a null provider fails only
   * later when injectMembers calls get() on it.
   */
  public SerialNumberActivity_MembersInjector(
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
      Provider<ProductBatchSearch> productBatchSearchProvider,
      Provider<ProductExpirationDaysLoader> productExpirationDaysLoaderProvider,
      Provider<ProductSerialNumberSearch> productSerialNumberSearchProvider) {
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
    this.productBatchSearchProvider = productBatchSearchProvider;
    this.productExpirationDaysLoaderProvider = productExpirationDaysLoaderProvider;
    this.productSerialNumberSearchProvider = productSerialNumberSearchProvider;
  }

  /**
   * Static factory that forwards its arguments in the same order to the constructor. Each
   * parameter has a different provider type, so a misordered argument fails to compile rather than
   * wiring the wrong dependency.
   */
  public static MembersInjector<SerialNumberActivity> create(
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
      Provider<ProductBatchSearch> productBatchSearchProvider,
      Provider<ProductExpirationDaysLoader> productExpirationDaysLoaderProvider,
      Provider<ProductSerialNumberSearch> productSerialNumberSearchProvider) {
    return new SerialNumberActivity_MembersInjector(
      configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, productBatchSearchProvider, productExpirationDaysLoaderProvider, productSerialNumberSearchProvider);
  }

  /**
   * Resolves and assigns every dependency on the given activity. If any get() throws, the fields
   * listed before it are already set and the ones after it stay unset.
   */
  @Override
  public void injectMembers(SerialNumberActivity instance) {
    // These ten values fill fields handled by GuiceActivity_MembersInjector, so their assignment
    // logic lives there rather than in this class.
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
    // The remaining three fields are set by this class's own static setters below, after all ten
    // values above are in place.
    injectProductBatchSearch(instance, productBatchSearchProvider.get());
    injectProductExpirationDaysLoader(instance, productExpirationDaysLoaderProvider.get());
    injectProductSerialNumberSearch(instance, productSerialNumberSearchProvider.get());
  }

  /**
   * Public static setter that writes a single field without needing an injector instance, the same
   * pattern used for the GuiceActivity_MembersInjector calls above.
   */
  public static void injectProductBatchSearch(SerialNumberActivity instance,
      ProductBatchSearch productBatchSearch) {
    // Writes the field directly, so productBatchSearch on SerialNumberActivity must remain
    // accessible from this package.
    instance.productBatchSearch = productBatchSearch;
  }

  public static void injectProductExpirationDaysLoader(SerialNumberActivity instance,
      ProductExpirationDaysLoader productExpirationDaysLoader) {
    // Plain assignment that overwrites any value already set, with no validation of the loader
    // passed in.
    instance.productExpirationDaysLoader = productExpirationDaysLoader;
  }

  public static void injectProductSerialNumberSearch(SerialNumberActivity instance,
      ProductSerialNumberSearch productSerialNumberSearch) {
    // Last field set by injectMembers, so once this returns every injected field of the activity
    // has been assigned.
    instance.productSerialNumberSearch = productSerialNumberSearch;
  }
}
