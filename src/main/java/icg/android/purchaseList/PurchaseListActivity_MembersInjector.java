/*
 * Fills a PurchaseListActivity from eighteen providers. The constructor and create only store the
 * providers, and injectMembers later reads each one and passes its object to a static setter. The
 * first ten objects go through GuiceActivity_MembersInjector's setters into the fields inherited
 * from GuiceActivity. The last eight go through this class's own setters, which assign the
 * activity's fields directly. DocumentDataProvider is asked for twice, once from dataProvider for
 * the inherited group and once from dataProvider2 for the activity's own group.
 */
package icg.android.purchaseList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalPurchaseLoader;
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
 * Fills the fields PurchaseListActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then PurchaseListActivity's own documentLoader,
 * localPurchaseLoader, posLoader, shopLoader, dataProvider, eMailService, daoDynamicFields and
 * documentApiController are set.
 */
public final class PurchaseListActivity_MembersInjector implements MembersInjector<PurchaseListActivity> {
  /**
   * The first ten providers, up to reprintLastSaleProcessProvider, feed the fields
   * PurchaseListActivity inherits from GuiceActivity.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the inherited data provider through GuiceActivity_MembersInjector. dataProvider2 further
   * down feeds the setter of this class that has the same name.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * From here on, each provider feeds one of PurchaseListActivity's own fields through the
   * matching static setter below.
   */
  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<LocalPurchaseLoader> localPurchaseLoaderProvider;

  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  /**
   * A second provider of the same type as dataProvider. Whether both return the same object
   * depends on how that binding is scoped.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public PurchaseListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<LocalPurchaseLoader> localPurchaseLoaderProvider,
      Provider<PosLoader> posLoaderProvider, Provider<ShopListLoader> shopLoaderProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // Only the position of each argument matters. dataProvider and dataProvider2 have the same
    // type, so swapping them still compiles but sends each object to the other field.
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
    this.documentLoaderProvider = documentLoaderProvider;
    this.localPurchaseLoaderProvider = localPurchaseLoaderProvider;
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.dataProvider2 = dataProvider2;
    this.eMailServiceProvider = eMailServiceProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<PurchaseListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<LocalPurchaseLoader> localPurchaseLoaderProvider,
      Provider<PosLoader> posLoaderProvider, Provider<ShopListLoader> shopLoaderProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> eMailServiceProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // Passes every argument through in the same order. No provider is read at this point.
    return new PurchaseListActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, documentLoaderProvider,
        localPurchaseLoaderProvider, posLoaderProvider, shopLoaderProvider, dataProvider2,
        eMailServiceProvider, daoDynamicFieldsProvider, documentApiControllerProvider);
  }

  /**
   * Inherited fields are filled before PurchaseListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(PurchaseListActivity instance) {
    // Each get call happens here, once per injection. An unscoped binding therefore gives this
    // activity new objects each time it is injected.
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
    // The activity's own fields are filled after the inherited ones. If a provider throws, the
    // exception propagates and every field after it stays unset.
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectLocalPurchaseLoader(instance, localPurchaseLoaderProvider.get());
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    // This sets the activity's dataProvider after the GuiceActivity setter above has already
    // received the object from the first provider.
    injectDataProvider(instance, dataProvider2.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
  }

  /**
   * The setters are static, so each one can be called on its own from outside injectMembers. Each
   * one only assigns its argument, and a null argument is stored as it is.
   */
  public static void injectDocumentLoader(PurchaseListActivity instance, CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectLocalPurchaseLoader(PurchaseListActivity instance, LocalPurchaseLoader localPurchaseLoader) {
    instance.localPurchaseLoader = localPurchaseLoader;
  }

  public static void injectPosLoader(PurchaseListActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  public static void injectShopLoader(PurchaseListActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  public static void injectDataProvider(PurchaseListActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectEMailService(PurchaseListActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectDaoDynamicFields(PurchaseListActivity instance, DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectDocumentApiController(PurchaseListActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }
}
