/*
 * Holds one Provider per injected field of RoomListActivity and, in injectMembers, asks each for
 * its value and writes it into the activity. Ten of the eleven values go to fields
 * RoomListActivity inherits, through GuiceActivity_MembersInjector's static methods, and
 * roomLoader goes through injectRoomLoader. Providers are read only when injectMembers runs, so
 * every injection fetches its values again; whether they are new objects depends on how each type
 * is bound.
 */
package icg.android.roomList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields RoomListActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then RoomListActivity's own roomLoader is set.
 */
public final class RoomListActivity_MembersInjector implements MembersInjector<RoomListActivity> {
  /**
   * This and the next nine providers, down to reprintLastSaleProcessProvider, feed fields
   * RoomListActivity inherits; each is read once per injectMembers call.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Named dataProvider, yet it supplies a DocumentDataProvider, which injectDataProvider writes
   * into the inherited field.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  /**
   * Supplies the ActionAuditManager, kept apart from the GlobalAuditManager and PrintAuditManager
   * providers.
   */
  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Only provider for a field RoomListActivity declares itself; injectRoomLoader writes its value
   * last.
   */
  private final Provider<RoomLoader> roomLoaderProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public RoomListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomLoader> roomLoaderProvider) {
    // No provider is called here; a null one fails only when injectMembers calls get on it.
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
    this.roomLoaderProvider = roomLoaderProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<RoomListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomLoader> roomLoaderProvider) {
    // Each call builds a new injector over the providers passed; nothing is cached between calls.
    return new RoomListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, roomLoaderProvider);
  }

  /**
   * Inherited fields are filled before RoomListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(RoomListActivity instance) {
    // Every get result is passed straight to the matching static setter of
    // GuiceActivity_MembersInjector, one setter per inherited field.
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
    // Written after the ten inherited fields; until injectMembers has run, roomLoader holds null.
    injectRoomLoader(instance, roomLoaderProvider.get());
  }

  /**
   * Static, so code that already holds a RoomLoader can set the field without building an
   * injector; it writes the package-private field directly, which needs this class in the same
   * package.
   */
  public static void injectRoomLoader(RoomListActivity instance, RoomLoader roomLoader) {
    instance.roomLoader = roomLoader;
  }
}
