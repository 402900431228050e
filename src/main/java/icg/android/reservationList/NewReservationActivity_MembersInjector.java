/*
 * Turns sixteen Dagger providers into field values on a NewReservationActivity. Ten providers feed
 * fields of the GuiceActivity base through that base's static setters, and six feed the activity's
 * own fields through the static setters here. Those setters can also be called alone to set a
 * single field. Each get() runs once per injectMembers call, so whether two activities share an
 * object depends on the provider's scope, not on this class.
 */
package icg.android.reservationList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields NewReservationActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then NewReservationActivity's own reservationEditor,
 * customerLoader, shiftsManager, roomLoader, roomController and sittingConfigurationEditor are
 * set.
 */
public final class NewReservationActivity_MembersInjector implements MembersInjector<NewReservationActivity> {
  /**
   * Providers for the ten base-class fields, listed in the order injectMembers reads them.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * These three base-class providers have no counterpart in GenericReportActivity_MembersInjector,
   * whose injectMembers sets only the first seven base fields.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Providers for the activity's own fields, each written by the static setter of the same name
   * below.
   */
  private final Provider<ReservationEditor> reservationEditorProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  /**
   * shiftsManager and roomController are the two objects that LoadShiftsRoomControl.execute works
   * with: it reads shifts through the first and hands them to the second.
   */
  private final Provider<ShiftsManager> shiftsManagerProvider;

  private final Provider<RoomLoader> roomLoaderProvider;

  private final Provider<RoomController> roomControllerProvider;

  private final Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public NewReservationActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<ShiftsManager> shiftsManagerProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<RoomController> roomControllerProvider,
      Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider) {
    // No null check is made, so a null provider fails only later, with a NullPointerException at
    // its get() inside injectMembers.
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
    this.reservationEditorProvider = reservationEditorProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.shiftsManagerProvider = shiftsManagerProvider;
    this.roomLoaderProvider = roomLoaderProvider;
    this.roomControllerProvider = roomControllerProvider;
    this.sittingConfigurationEditorProvider = sittingConfigurationEditorProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<NewReservationActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<ShiftsManager> shiftsManagerProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<RoomController> roomControllerProvider,
      Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider) {
    // Each call builds a separate injector; nothing is cached between calls.
    return new NewReservationActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, reservationEditorProvider,
        customerLoaderProvider, shiftsManagerProvider, roomLoaderProvider, roomControllerProvider,
        sittingConfigurationEditorProvider);
  }

  /**
   * Inherited fields are filled before NewReservationActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(NewReservationActivity instance) {
    // If any provider throws, injection stops there and every field after it keeps its previous
    // value, normally null.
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
    // From here on the fields belong to NewReservationActivity itself, in the order their
    // providers are declared.
    injectReservationEditor(instance, reservationEditorProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectShiftsManager(instance, shiftsManagerProvider.get());
    injectRoomLoader(instance, roomLoaderProvider.get());
    injectRoomController(instance, roomControllerProvider.get());
    injectSittingConfigurationEditor(instance, sittingConfigurationEditorProvider.get());
  }

  /**
   * Plain field assignment with no check: null is stored as given and a second call replaces the
   * earlier value. The field must be visible from this package.
   */
  public static void injectReservationEditor(NewReservationActivity instance, ReservationEditor reservationEditor) {
    instance.reservationEditor = reservationEditor;
  }

  /**
   * Same pattern as injectReservationEditor; it sets customerLoader alone and leaves every other
   * field untouched.
   */
  public static void injectCustomerLoader(NewReservationActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  /**
   * The manager stored here is the one that LoadShiftsRoomControl.execute can call
   * loadShiftsFromDate on from a background thread.
   */
  public static void injectShiftsManager(NewReservationActivity instance, ShiftsManager shiftsManager) {
    instance.shiftsManager = shiftsManager;
  }

  public static void injectRoomLoader(NewReservationActivity instance, RoomLoader roomLoader) {
    instance.roomLoader = roomLoader;
  }

  /**
   * The controller stored here is the one that LoadShiftsRoomControl.execute passes the loaded
   * shifts to through setSchedules.
   */
  public static void injectRoomController(NewReservationActivity instance, RoomController roomController) {
    instance.roomController = roomController;
  }

  /**
   * Last field set by injectMembers, so it is the one left unset if an earlier provider throws.
   */
  public static void injectSittingConfigurationEditor(NewReservationActivity instance, SittingConfigurationEditor sittingConfigurationEditor) {
    instance.sittingConfigurationEditor = sittingConfigurationEditor;
  }
}
