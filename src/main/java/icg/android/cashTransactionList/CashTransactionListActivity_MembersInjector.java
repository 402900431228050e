/*
 * Holds one Provider per field of the list activity and, on each injectMembers call, calls get on
 * every one and assigns the results. The first ten providers feed fields the activity inherits,
 * set through the static methods of GuiceActivity_MembersInjector; the last ten feed the
 * activity's own fields through the static setters of this class, which assign fields directly and
 * so need them visible from this package. Two types appear twice: DocumentDataProvider
 * (dataProvider and dataProvider2) and ExternalModuleProvider (externalModuleProvider and
 * moduleProvider), one provider for the inherited field and one for the activity's own.
 */
package icg.android.cashTransactionList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields CashTransactionListActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then CashTransactionListActivity's own posLoader,
 * cashBoxDescriptor, daoDynamicFields, documentApiController, documentLoader,
 * cashdroOperationsBuilder, moduleProvider, shopLoader, dataProvider and emailService are set.
 */
public final class CashTransactionListActivity_MembersInjector implements MembersInjector<CashTransactionListActivity> {
  /**
   * This provider and the nine after it serve inherited fields only.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the inherited data provider; dataProvider2 feeds the activity's own field of the same
   * type.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Local loader for the inherited field; documentLoaderProvider below supplies the cloud loader
   * to the activity's own field.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * This provider and the nine after it serve the activity's own fields, in the order
   * injectMembers sets them.
   */
  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<CashBoxDescriptor> cashBoxDescriptorProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider;

  /**
   * A second ExternalModuleProvider source, for the activity's own moduleProvider field, separate
   * from externalModuleProvider.
   */
  private final Provider<ExternalModuleProvider> moduleProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  /**
   * Feeds the activity's own dataProvider field through this class's injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> emailServiceProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public CashTransactionListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosLoader> posLoaderProvider, Provider<CashBoxDescriptor> cashBoxDescriptorProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<ExternalModuleProvider> moduleProvider, Provider<ShopListLoader> shopLoaderProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> emailServiceProvider) {
    // Each parameter is stored in the field of the same position; nothing is read from the
    // providers yet.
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
    this.cashBoxDescriptorProvider = cashBoxDescriptorProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.cashdroOperationsBuilderProvider = cashdroOperationsBuilderProvider;
    this.moduleProvider = moduleProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.dataProvider2 = dataProvider2;
    this.emailServiceProvider = emailServiceProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<CashTransactionListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PosLoader> posLoaderProvider, Provider<CashBoxDescriptor> cashBoxDescriptorProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<ExternalModuleProvider> moduleProvider, Provider<ShopListLoader> shopLoaderProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> emailServiceProvider) {
    // Any mix-up in the order would hand a provider to the wrong field where the types match, as
    // with the two DocumentDataProvider and the two ExternalModuleProvider arguments.
    return new CashTransactionListActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, posLoaderProvider,
        cashBoxDescriptorProvider, daoDynamicFieldsProvider, documentApiControllerProvider,
        documentLoaderProvider, cashdroOperationsBuilderProvider, moduleProvider,
        shopLoaderProvider, dataProvider2, emailServiceProvider);
  }

  /**
   * Inherited fields are filled before CashTransactionListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(CashTransactionListActivity instance) {
    // get is called afresh on every injection, so whether the same object comes back depends on
    // how each provider was bound.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // The inherited data provider field, filled from the first DocumentDataProvider provider.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The activity's own fields start here, after every inherited field is set.
    injectPosLoader(instance, posLoaderProvider.get());
    injectCashBoxDescriptor(instance, cashBoxDescriptorProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectCashdroOperationsBuilder(instance, cashdroOperationsBuilderProvider.get());
    injectModuleProvider(instance, moduleProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    // Runs after the inherited injectDataProvider call, so where both name the same field, this
    // later value is the one kept.
    injectDataProvider(instance, dataProvider2.get());
    injectEmailService(instance, emailServiceProvider.get());
  }

  /**
   * Assigns directly with no check, so a null from the provider is stored as is.
   */
  public static void injectPosLoader(CashTransactionListActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  public static void injectCashBoxDescriptor(CashTransactionListActivity instance, CashBoxDescriptor cashBoxDescriptor) {
    instance.cashBoxDescriptor = cashBoxDescriptor;
  }

  public static void injectDaoDynamicFields(CashTransactionListActivity instance, DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectDocumentApiController(CashTransactionListActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * The field receives a CloudDocumentLoader, unlike the inherited LocalDocumentLoader.
   */
  public static void injectDocumentLoader(CashTransactionListActivity instance, CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectCashdroOperationsBuilder(CashTransactionListActivity instance, CashdroStandaloneOperationsBuilder cashdroOperationsBuilder) {
    instance.cashdroOperationsBuilder = cashdroOperationsBuilder;
  }

  /**
   * Receives the value of the second ExternalModuleProvider provider.
   */
  public static void injectModuleProvider(CashTransactionListActivity instance, ExternalModuleProvider moduleProvider) {
    instance.moduleProvider = moduleProvider;
  }

  public static void injectShopLoader(CashTransactionListActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  /**
   * Same name as the GuiceActivity_MembersInjector method, but this one takes the list activity
   * and sets its dataProvider from dataProvider2.
   */
  public static void injectDataProvider(CashTransactionListActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * Last field set by injectMembers.
   */
  public static void injectEmailService(CashTransactionListActivity instance, EMailService emailService) {
    instance.emailService = emailService;
  }
}
