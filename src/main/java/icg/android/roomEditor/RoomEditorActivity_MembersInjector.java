/*
 * Holds thirteen providers, one per injected field, and calls none of them until injectMembers
 * runs. Each injection therefore reads every provider again, and each provider decides for itself
 * whether it hands back a shared or a new object. create is a static factory that takes the same
 * thirteen providers in the same order as the constructor. The first ten values reach
 * GuiceActivity's fields through its own static setters. The last three are written straight into
 * RoomEditorActivity's non-private fields by the static methods at the end, which a caller can
 * also use to set a single field.
 */
package icg.android.roomEditor;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields RoomEditorActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then RoomEditorActivity's own roomEditor, serviceTypeManager
 * and saleOnHoldLoader are set.
 */
public final class RoomEditorActivity_MembersInjector implements MembersInjector<RoomEditorActivity> {
  /**
   * The providers for the ten fields declared in GuiceActivity come first, in the order
   * injectMembers passes them on.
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
   * The providers for RoomEditorActivity's own three fields.
   */
  private final Provider<RoomEditor> roomEditorProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public RoomEditorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomEditor> roomEditorProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider) {
    // A null provider is accepted here and only fails, with a NullPointerException, when
    // injectMembers calls get on it.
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
    this.roomEditorProvider = roomEditorProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.saleOnHoldLoaderProvider = saleOnHoldLoaderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<RoomEditorActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomEditor> roomEditorProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider) {
    // Each call builds a new injector, and nothing is cached between calls.
    return new RoomEditorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, roomEditorProvider, serviceTypeManagerProvider,
        saleOnHoldLoaderProvider);
  }

  /**
   * Inherited fields are filled before RoomEditorActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(RoomEditorActivity instance) {
    // Each get runs just before its setter. If a provider throws, the fields set before it keep
    // their values and the ones after it are left untouched.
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
    // From here on the fields belong to RoomEditorActivity itself, and this class's own static
    // methods write them.
    injectRoomEditor(instance, roomEditorProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectSaleOnHoldLoader(instance, saleOnHoldLoaderProvider.get());
  }

  /**
   * A plain field write with no check, so a null argument leaves roomEditor null.
   */
  public static void injectRoomEditor(RoomEditorActivity instance, RoomEditor roomEditor) {
    instance.roomEditor = roomEditor;
  }

  /**
   * Same plain write for serviceTypeManager.
   */
  public static void injectServiceTypeManager(RoomEditorActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Same plain write for saleOnHoldLoader, the last field injectMembers sets.
   */
  public static void injectSaleOnHoldLoader(RoomEditorActivity instance, SaleOnHoldLoader saleOnHoldLoader) {
    instance.saleOnHoldLoader = saleOnHoldLoader;
  }
}
