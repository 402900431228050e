/*
 * Implements Dagger's MembersInjector for TableSelectorActivity. It keeps one Provider for each
 * injected field, and injectMembers takes one instance from each provider and assigns it. The ten
 * inherited fields are written through GuiceActivity_MembersInjector's static setters, and the
 * five own fields through the static inject methods below. No provider is called before
 * injectMembers runs. Each injection therefore gets whatever its provider returns at that moment,
 * and whether that instance is new or shared depends on the provider's binding.
 */
package icg.android.room;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.pos.DaoPos;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields TableSelectorActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then TableSelectorActivity's own controller,
 * roomStateEditor, roomEditor, shiftsManager and daoPos are set.
 */
public final class TableSelectorActivity_MembersInjector implements MembersInjector<TableSelectorActivity> {
  /**
   * The fields appear in the same order as the constructor and create parameters. Each provider
   * has a distinct type, so two arguments passed in the wrong position fail to compile instead of
   * injecting the wrong object.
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
   * This and the four providers after it feed TableSelectorActivity's own fields. The ten above
   * feed the fields it inherits.
   */
  private final Provider<RoomController> controllerProvider;

  private final Provider<RoomStateEditor> roomStateEditorProvider;

  private final Provider<RoomEditor> roomEditorProvider;

  private final Provider<ShiftsManager> shiftsManagerProvider;

  private final Provider<DaoPos> daoPosProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public TableSelectorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomController> controllerProvider,
      Provider<RoomStateEditor> roomStateEditorProvider, Provider<RoomEditor> roomEditorProvider,
      Provider<ShiftsManager> shiftsManagerProvider, Provider<DaoPos> daoPosProvider) {
    // Only the references are saved. Providers are not checked for null here, so a null provider
    // fails later, inside injectMembers.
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
    this.roomStateEditorProvider = roomStateEditorProvider;
    this.roomEditorProvider = roomEditorProvider;
    this.shiftsManagerProvider = shiftsManagerProvider;
    this.daoPosProvider = daoPosProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<TableSelectorActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomController> controllerProvider,
      Provider<RoomStateEditor> roomStateEditorProvider, Provider<RoomEditor> roomEditorProvider,
      Provider<ShiftsManager> shiftsManagerProvider, Provider<DaoPos> daoPosProvider) {
    // Builds a new injector with the same arguments as the constructor, returned as the
    // MembersInjector interface.
    return new TableSelectorActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, controllerProvider,
        roomStateEditorProvider, roomEditorProvider, shiftsManagerProvider, daoPosProvider);
  }

  /**
   * Inherited fields are filled before TableSelectorActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(TableSelectorActivity instance) {
    // get() is called once on each provider per injectMembers call. If one of them throws, the
    // fields set before it keep their values and the fields after it stay unset.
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
    // By this point every inherited field, such as configuration and user, has already been
    // assigned. The setters below do not read them, though.
    injectController(instance, controllerProvider.get());
    injectRoomStateEditor(instance, roomStateEditorProvider.get());
    injectRoomEditor(instance, roomEditorProvider.get());
    injectShiftsManager(instance, shiftsManagerProvider.get());
    injectDaoPos(instance, daoPosProvider.get());
  }

  /**
   * This is a plain field write with no null check, so a null from the provider is stored as it
   * is. The field must be visible from this package for this to compile.
   */
  public static void injectController(TableSelectorActivity instance, RoomController controller) {
    instance.controller = controller;
  }

  /**
   * Same direct assignment for the room state editor.
   */
  public static void injectRoomStateEditor(TableSelectorActivity instance, RoomStateEditor roomStateEditor) {
    instance.roomStateEditor = roomStateEditor;
  }

  /**
   * Same direct assignment for the room editor.
   */
  public static void injectRoomEditor(TableSelectorActivity instance, RoomEditor roomEditor) {
    instance.roomEditor = roomEditor;
  }

  /**
   * Same direct assignment for the shifts manager.
   */
  public static void injectShiftsManager(TableSelectorActivity instance, ShiftsManager shiftsManager) {
    instance.shiftsManager = shiftsManager;
  }

  /**
   * Same direct assignment for the DaoPos field, which is the last one filled.
   */
  public static void injectDaoPos(TableSelectorActivity instance, DaoPos daoPos) {
    instance.daoPos = daoPos;
  }
}
