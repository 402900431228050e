/*
 * Dagger builds this injector with create from sixteen providers. Nothing is fetched up front:
 * injectMembers calls get() on each provider when an activity is injected and assigns the result.
 * The public static helpers each set one field directly. Because they assign from this class,
 * StatisticsActivity's six fields must not be private.
 */
package icg.android.statistics;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.statistics.ReportFactory;
import icg.android.database.models.statistics.print.StatisticsPrintDocumentsBuilder;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields StatisticsActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then StatisticsActivity's own shopLoader, reportFactory,
 * printDocumentBuilder, eMailService, cashTransactionController and documentApiController are set.
 */
public final class StatisticsActivity_MembersInjector implements MembersInjector<StatisticsActivity> {
  /**
   * Ten providers, from configurationProvider to reprintLastSaleProcessProvider, feed the fields
   * inherited from GuiceActivity.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  /**
   * Named after the type it supplies; the field itself is a Provider of ExternalModuleProvider.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Supplies the DocumentDataProvider given to GuiceActivity_MembersInjector.injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * The last six providers, from here down, feed the fields declared on StatisticsActivity.
   */
  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<ReportFactory> reportFactoryProvider;

  private final Provider<StatisticsPrintDocumentsBuilder> printDocumentBuilderProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CashTransactionController> cashTransactionControllerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public StatisticsActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<ReportFactory> reportFactoryProvider,
      Provider<StatisticsPrintDocumentsBuilder> printDocumentBuilderProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<CashTransactionController> cashTransactionControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // The constructor does no null checks, so a null provider only fails when injectMembers calls
    // get() on it.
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
    this.shopLoaderProvider = shopLoaderProvider;
    this.reportFactoryProvider = reportFactoryProvider;
    this.printDocumentBuilderProvider = printDocumentBuilderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.cashTransactionControllerProvider = cashTransactionControllerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<StatisticsActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<ReportFactory> reportFactoryProvider,
      Provider<StatisticsPrintDocumentsBuilder> printDocumentBuilderProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<CashTransactionController> cashTransactionControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // Each of the sixteen parameters is a Provider of a different type, and generic types must
    // match exactly. Passing two arguments in the wrong order therefore fails to compile instead
    // of crossing fields.
    return new StatisticsActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, shopLoaderProvider, reportFactoryProvider,
        printDocumentBuilderProvider, eMailServiceProvider, cashTransactionControllerProvider,
        documentApiControllerProvider);
  }

  /**
   * Inherited fields are filled before StatisticsActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(StatisticsActivity instance) {
    // get() runs once per field, just before that field is set. If one get() throws, the fields
    // before it stay set and those after it are left untouched.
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
    // From here on, the six StatisticsActivity fields are set through this class's own helpers.
    injectShopLoader(instance, shopLoaderProvider.get());
    injectReportFactory(instance, reportFactoryProvider.get());
    injectPrintDocumentBuilder(instance, printDocumentBuilderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCashTransactionController(instance, cashTransactionControllerProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
  }

  /**
   * Plain assignment with no null check: a null shopLoader leaves the field null.
   */
  public static void injectShopLoader(StatisticsActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  /**
   * Overwrites any reportFactory already on the instance.
   */
  public static void injectReportFactory(StatisticsActivity instance, ReportFactory reportFactory) {
    instance.reportFactory = reportFactory;
  }

  /**
   * Single assignment. Being static and public, it can be called without an injector instance.
   */
  public static void injectPrintDocumentBuilder(StatisticsActivity instance, StatisticsPrintDocumentsBuilder printDocumentBuilder) {
    instance.printDocumentBuilder = printDocumentBuilder;
  }

  /**
   * Sets eMailService as given.
   */
  public static void injectEMailService(StatisticsActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * Sets cashTransactionController as given.
   */
  public static void injectCashTransactionController(StatisticsActivity instance, CashTransactionController cashTransactionController) {
    instance.cashTransactionController = cashTransactionController;
  }

  /**
   * Sets documentApiController as given, and is the last field injectMembers fills.
   */
  public static void injectDocumentApiController(StatisticsActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }
}
