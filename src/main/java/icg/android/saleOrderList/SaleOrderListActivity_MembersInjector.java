/*
 * Copies one value from each of nineteen providers into a SaleOrderListActivity. Building the
 * injector, through the constructor or create, resolves nothing. Every provider is called only
 * when injectMembers runs, one get() per field. Whether a field gets a new object or one shared
 * with other activities depends on how its type is bound, not on this class. The static inject
 * methods are public, so the same single-field writes can be made without holding an injector.
 */
package icg.android.saleOrderList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields SaleOrderListActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then SaleOrderListActivity's own dataProvider,
 * documentCloudEditor, saleOrderLoader, documentApiController, controller, posLoader, shopLoader,
 * eMailService and cloudLicenseMailingManager are set.
 */
public final class SaleOrderListActivity_MembersInjector implements MembersInjector<SaleOrderListActivity> {
  /**
   * This and the next nine providers feed the fields that are set through
   * GuiceActivity_MembersInjector, not fields declared in SaleOrderListActivity.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the inherited dataProvider field, not the activity's own field of the same name, which
   * is fed by dataProvider2.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Same type as dataProvider but a separate provider for SaleOrderListActivity's own dataProvider
   * field. Only its position among the arguments keeps the two apart, so swapping them still
   * compiles but crosses the fields.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  private final Provider<SaleOrderLoader> saleOrderLoaderProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<SaleOrderListController> controllerProvider;

  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<MailingManager> cloudLicenseMailingManagerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public SaleOrderListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<SaleOrderLoader> saleOrderLoaderProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<SaleOrderListController> controllerProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider) {
    // Assignments only: no get() is called here. Each provider must be non-null by the time
    // injectMembers runs, since it is dereferenced there.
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
    // The eleventh argument; the fifth, dataProvider, has the same type. A caller has to keep this
    // order, because the compiler cannot catch an exchange between them.
    this.dataProvider2 = dataProvider2;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.saleOrderLoaderProvider = saleOrderLoaderProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.controllerProvider = controllerProvider;
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.cloudLicenseMailingManagerProvider = cloudLicenseMailingManagerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<SaleOrderListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<SaleOrderLoader> saleOrderLoaderProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<SaleOrderListController> controllerProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider) {
    // Passes the nineteen providers through unchanged and in the same order. Each call returns a
    // new injector that holds no resolved value until injectMembers runs.
    return new SaleOrderListActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, dataProvider2,
        documentCloudEditorProvider, saleOrderLoaderProvider, documentApiControllerProvider,
        controllerProvider, posLoaderProvider, shopLoaderProvider, eMailServiceProvider,
        cloudLicenseMailingManagerProvider);
  }

  /**
   * Inherited fields are filled before SaleOrderListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(SaleOrderListActivity instance) {
    // Each get() runs right before its own setter. If a provider throws, the fields before it are
    // already set on the instance and those after it stay untouched.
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
    // A second DocumentDataProvider lookup, made apart from the one for the inherited field.
    // Whether both fields end up with the same object depends on the binding of
    // DocumentDataProvider.
    injectDataProvider(instance, dataProvider2.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    injectSaleOrderLoader(instance, saleOrderLoaderProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    // The controller arrives with no listener and with null reservation and sale. Until
    // setListener and initialize are called on it, its callbacks go nowhere and getSale returns
    // null.
    injectController(instance, controllerProvider.get());
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCloudLicenseMailingManager(instance, cloudLicenseMailingManagerProvider.get());
  }

  /**
   * Writes straight into the field, which therefore cannot be private in SaleOrderListActivity. No
   * check is made, so a null argument is stored as given.
   */
  public static void injectDataProvider(SaleOrderListActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectDocumentCloudEditor(SaleOrderListActivity instance, DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  public static void injectSaleOrderLoader(SaleOrderListActivity instance, SaleOrderLoader saleOrderLoader) {
    instance.saleOrderLoader = saleOrderLoader;
  }

  public static void injectDocumentApiController(SaleOrderListActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * The same plain field write as the other setters. Being static and public, it can set this one
   * field on an instance without going through injectMembers.
   */
  public static void injectController(SaleOrderListActivity instance, SaleOrderListController controller) {
    instance.controller = controller;
  }

  public static void injectPosLoader(SaleOrderListActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  public static void injectShopLoader(SaleOrderListActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  public static void injectEMailService(SaleOrderListActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectCloudLicenseMailingManager(SaleOrderListActivity instance, MailingManager cloudLicenseMailingManager) {
    instance.cloudLicenseMailingManager = cloudLicenseMailingManager;
  }
}
