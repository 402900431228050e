/*
 * Holds one Provider per injected field and, on injectMembers, asks each provider for a value and
 * writes it into the activity. The first ten values go to fields declared in GuiceActivity and are
 * set through that class's own static injector methods. The last two go to fields of
 * BarcodeConfigurationActivity itself. Construction and create only store the providers, so no
 * dependency is resolved until injectMembers runs, and each run calls get() afresh, which leaves
 * it to each binding whether the same instance comes back.
 */
package icg.android.barcode;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.device.DaoDevice;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a BarcodeConfigurationActivity: first the members it inherits, through
 * GuiceActivity_MembersInjector, then its own daoDevice, documentApiController.
 */
public final class BarcodeConfigurationActivity_MembersInjector implements MembersInjector<BarcodeConfigurationActivity> {
  /**
   * Providers for the fields inherited from GuiceActivity, in the order injectMembers uses them.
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
   * Providers for the two fields BarcodeConfigurationActivity declares itself.
   */
  private final Provider<DaoDevice> daoDeviceProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Each of the twelve parameters has a distinct type, so passing providers out of order fails to
   * compile rather than filling a wrong field.
   */
  public BarcodeConfigurationActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoDevice> daoDeviceProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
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
    this.daoDeviceProvider = daoDeviceProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
  }

  /**
   * Static factory; it adds nothing to the constructor beyond returning the injector as the
   * MembersInjector interface.
   */
  public static MembersInjector<BarcodeConfigurationActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DaoDevice> daoDeviceProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    return new BarcodeConfigurationActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, daoDeviceProvider, documentApiControllerProvider);
  }

  /**
   * Sets the inherited fields first, then the activity's own; each provider is asked exactly once
   * per call, so calling this twice replaces every field with what the providers return the second
   * time.
   */
  @Override
  public void injectMembers(BarcodeConfigurationActivity instance) {
    // The inherited fields are written by GuiceActivity_MembersInjector's static methods, the same
    // way this class's injectDaoDevice and injectDocumentApiController write its own fields.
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
    // Only these two fields belong to BarcodeConfigurationActivity; their values are fetched here,
    // at injection time, not when the injector was built.
    injectDaoDevice(instance, daoDeviceProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
  }

  /**
   * Public and static so any injector can set this field without an instance of this class; it
   * assigns the field directly, so daoDevice must be visible within this package, not private.
   */
  public static void injectDaoDevice(BarcodeConfigurationActivity instance, DaoDevice daoDevice) {
    instance.daoDevice = daoDevice;
  }

  /**
   * Same as injectDaoDevice, for documentApiController; a null argument is stored as is.
   */
  public static void injectDocumentApiController(BarcodeConfigurationActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }
}
