/*
 * Dagger members injector for PurchaseActivity. It holds one javax.inject Provider per injected
 * field, nineteen in all, and injectMembers resolves each with get() and writes the result into
 * the activity. The first ten go through GuiceActivity_MembersInjector's setters for the fields
 * GuiceActivity declares; the other nine go through this class's own static setters. create
 * mirrors the constructor, and each static setter can also be called alone to set a single field.
 */
package icg.android.purchase;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.labelbarcode.LabelBarcodeManager;
import icg.android.labeldesign.LabelDesignManager;
import icg.android.labelprint.LabelPrintManager;
import icg.android.purchase.logic.PurchaseController;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields PurchaseActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then PurchaseActivity's own controller, serviceTypeManager,
 * purchaseReceptionManager, daoProduct, labelDesignManager, labelPrintManager,
 * documentLineBuilder, documentApiController and labelBarcodeManager are set.
 */
public final class PurchaseActivity_MembersInjector implements MembersInjector<PurchaseActivity> {
  /**
   * Providers of the ten fields declared on GuiceActivity, from configuration to
   * reprintLastSaleProcess; injectMembers reads them first, in this order.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  /**
   * Holds a Provider of ExternalModuleProvider; the field name is the dependency's type name, not
   * that type plus Provider. It feeds injectExternalModuleProvider.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Holds a Provider of DocumentDataProvider and feeds GuiceActivity's field through
   * injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Providers of PurchaseActivity's own nine fields. They are read after the inherited ones and
   * written by the static setters at the end of this class.
   */
  private final Provider<PurchaseController> controllerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<LabelDesignManager> labelDesignManagerProvider;

  private final Provider<LabelPrintManager> labelPrintManagerProvider;

  private final Provider<DocumentLineBuilder> documentLineBuilderProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<LabelBarcodeManager> labelBarcodeManagerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public PurchaseActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PurchaseController> controllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<LabelDesignManager> labelDesignManagerProvider,
      Provider<LabelPrintManager> labelPrintManagerProvider,
      Provider<DocumentLineBuilder> documentLineBuilderProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LabelBarcodeManager> labelBarcodeManagerProvider) {
    // There is no null check, so a null provider is accepted here and fails only when
    // injectMembers calls get() on it.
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
    this.controllerProvider = controllerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.purchaseReceptionManagerProvider = purchaseReceptionManagerProvider;
    this.daoProductProvider = daoProductProvider;
    this.labelDesignManagerProvider = labelDesignManagerProvider;
    this.labelPrintManagerProvider = labelPrintManagerProvider;
    this.documentLineBuilderProvider = documentLineBuilderProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.labelBarcodeManagerProvider = labelBarcodeManagerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<PurchaseActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PurchaseController> controllerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<LabelDesignManager> labelDesignManagerProvider,
      Provider<LabelPrintManager> labelPrintManagerProvider,
      Provider<DocumentLineBuilder> documentLineBuilderProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LabelBarcodeManager> labelBarcodeManagerProvider) {
    // Every type argument differs, so passing two providers in each other's place fails to compile
    // instead of filling the wrong field.
    return new PurchaseActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, controllerProvider, serviceTypeManagerProvider,
        purchaseReceptionManagerProvider, daoProductProvider, labelDesignManagerProvider,
        labelPrintManagerProvider, documentLineBuilderProvider, documentApiControllerProvider,
        labelBarcodeManagerProvider);
  }

  /**
   * Inherited fields are filled before PurchaseActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(PurchaseActivity instance) {
    // Each get() runs right before its setter. If one throws, the fields after it stay unset and
    // the ones before keep their new values.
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
    // The activity's own fields start here. These setters only assign, so their order matters only
    // for which fields are already set when a later get() throws.
    injectController(instance, controllerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectPurchaseReceptionManager(instance, purchaseReceptionManagerProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectLabelDesignManager(instance, labelDesignManagerProvider.get());
    injectLabelPrintManager(instance, labelPrintManagerProvider.get());
    injectDocumentLineBuilder(instance, documentLineBuilderProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    // A new injected field of PurchaseActivity needs its provider added to the fields, the
    // constructor, create, this method and a static setter.
    injectLabelBarcodeManager(instance, labelBarcodeManagerProvider.get());
  }

  /**
   * Writes the field directly, so controller must stay visible to this package; making it private
   * in PurchaseActivity stops this class from compiling. A null argument is stored as is.
   */
  public static void injectController(PurchaseActivity instance, PurchaseController controller) {
    instance.controller = controller;
  }

  /**
   * Needs only the activity and the value, so serviceTypeManager can be set without building the
   * injector or any Provider.
   */
  public static void injectServiceTypeManager(PurchaseActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Replaces whatever purchaseReceptionManager held before; calling it twice keeps the second
   * value.
   */
  public static void injectPurchaseReceptionManager(PurchaseActivity instance, PurchaseReceptionManager purchaseReceptionManager) {
    instance.purchaseReceptionManager = purchaseReceptionManager;
  }

  /**
   * The parameter type must match the field's declared type in PurchaseActivity; changing one
   * requires changing the other.
   */
  public static void injectDaoProduct(PurchaseActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  /**
   * Nothing here ties labelDesignManager to labelPrintManager; each comes from its own provider.
   */
  public static void injectLabelDesignManager(PurchaseActivity instance, LabelDesignManager labelDesignManager) {
    instance.labelDesignManager = labelDesignManager;
  }

  public static void injectLabelPrintManager(PurchaseActivity instance, LabelPrintManager labelPrintManager) {
    instance.labelPrintManager = labelPrintManager;
  }

  /**
   * documentLineBuilder is set after daoProduct, but this setter gives the builder no reference to
   * it; any link between them comes from their own providers.
   */
  public static void injectDocumentLineBuilder(PurchaseActivity instance, DocumentLineBuilder documentLineBuilder) {
    instance.documentLineBuilder = documentLineBuilder;
  }

  public static void injectDocumentApiController(PurchaseActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * labelBarcodeManager is the last field written, so it stays unset whenever any earlier get()
   * throws.
   */
  public static void injectLabelBarcodeManager(PurchaseActivity instance, LabelBarcodeManager labelBarcodeManager) {
    instance.labelBarcodeManager = labelBarcodeManager;
  }
}
