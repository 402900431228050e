/*
 * Holds one provider per injected field and, on each injectMembers call, asks every provider for a
 * value and writes it to the activity. The first ten providers feed fields declared by
 * GuiceActivity through GuiceActivity_MembersInjector's static methods; the other eleven feed
 * PosListActivity's own fields through the static methods below, which can also be called directly
 * with a ready value. Nothing is cached between calls, so injecting twice reads every provider
 * again and overwrites the fields.
 */
package icg.android.posList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.cashdro.CashdroLinker;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.pos.PosController;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields PosListActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then PosListActivity's own languageEditor, roomLoader,
 * controller, cashCountChecker, documentType, daoRoom, daoPos, daoServiceType,
 * paymentGatewayUtils, cashdroLinker and serviceTypeManager are set.
 */
public final class PosListActivity_MembersInjector implements MembersInjector<PosListActivity> {
  /**
   * Its value goes to GuiceActivity's configuration field, the first one written.
   */
  private final Provider<IConfiguration> configurationProvider;

  /**
   * Feeds the inherited globalAuditManager, a different object from the ActionAuditManager of
   * auditManagerProvider.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Supplies the User written into GuiceActivity's user field.
   */
  private final Provider<User> userProvider;

  /**
   * Named like its type but holds a Provider of ExternalModuleProvider, not the module provider
   * itself.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Supplies the DocumentDataProvider written by GuiceActivity_MembersInjector.injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  /**
   * Supplies the ServicesMonitor for the inherited servicesMonitor field.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider;

  /**
   * The ActionAuditManager goes to the inherited field set by injectAuditManager.
   */
  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Supplies the LocalDocumentLoader written by injectLocalDocumentLoader.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Supplies the PrintAuditManager, a third audit object besides the global and action ones.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the inherited fields; the providers after it feed PosListActivity's own fields.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<LanguageEditor> languageEditorProvider;

  /**
   * Supplies the RoomLoader, read right after the language editor.
   */
  private final Provider<RoomLoader> roomLoaderProvider;

  /**
   * Feeds the field named controller, of type PosController.
   */
  private final Provider<PosController> controllerProvider;

  /**
   * Supplies the CashCountChecker for cashCountChecker.
   */
  private final Provider<CashCountChecker> cashCountCheckerProvider;

  /**
   * A DaoDocumentType, written to the field named documentType.
   */
  private final Provider<DaoDocumentType> documentTypeProvider;

  /**
   * Supplies daoRoom; daoPos follows from the next provider.
   */
  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<DaoPos> daoPosProvider;

  /**
   * Supplies daoServiceType, kept apart from the ServiceTypeManager provider.
   */
  private final Provider<DaoServiceType> daoServiceTypeProvider;

  /**
   * Supplies the PaymentGatewayUtils for paymentGatewayUtils.
   */
  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  /**
   * Supplies the CashdroLinker for cashdroLinker.
   */
  private final Provider<CashdroLinker> cashdroLinkerProvider;

  /**
   * Last provider, read last in injectMembers.
   */
  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public PosListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<LanguageEditor> languageEditorProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<PosController> controllerProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<DaoDocumentType> documentTypeProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoServiceType> daoServiceTypeProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<CashdroLinker> cashdroLinkerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Every parameter has a distinct Provider type, so two swapped arguments fail to compile
    // instead of injecting wrong objects; null providers are stored unchecked and fail only when
    // injectMembers calls get().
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
    // The providers for PosListActivity's own fields start here, in the same order injectMembers
    // reads them.
    this.languageEditorProvider = languageEditorProvider;
    this.roomLoaderProvider = roomLoaderProvider;
    this.controllerProvider = controllerProvider;
    this.cashCountCheckerProvider = cashCountCheckerProvider;
    this.documentTypeProvider = documentTypeProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.daoPosProvider = daoPosProvider;
    this.daoServiceTypeProvider = daoServiceTypeProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.cashdroLinkerProvider = cashdroLinkerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<PosListActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<LanguageEditor> languageEditorProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<PosController> controllerProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<DaoDocumentType> documentTypeProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<DaoPos> daoPosProvider, Provider<DaoServiceType> daoServiceTypeProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<CashdroLinker> cashdroLinkerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Builds a new injector on each call; no instance is shared.
    return new PosListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, languageEditorProvider, roomLoaderProvider,
        controllerProvider, cashCountCheckerProvider, documentTypeProvider, daoRoomProvider,
        daoPosProvider, daoServiceTypeProvider, paymentGatewayUtilsProvider, cashdroLinkerProvider,
        serviceTypeManagerProvider);
  }

  /**
   * Inherited fields are filled before PosListActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(PosListActivity instance) {
    // Each get() runs at this point, once per field per call; if one throws, the fields before it
    // stay written and those after it keep their previous values.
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
    // From here on the fields belong to PosListActivity and are written through this class's own
    // static methods. The writes are plain assignments, so the order only matters for when each
    // provider's get() runs.
    injectLanguageEditor(instance, languageEditorProvider.get());
    injectRoomLoader(instance, roomLoaderProvider.get());
    injectController(instance, controllerProvider.get());
    injectCashCountChecker(instance, cashCountCheckerProvider.get());
    injectDocumentType(instance, documentTypeProvider.get());
    injectDaoRoom(instance, daoRoomProvider.get());
    injectDaoPos(instance, daoPosProvider.get());
    injectDaoServiceType(instance, daoServiceTypeProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectCashdroLinker(instance, cashdroLinkerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
  }

  /**
   * Assigns the field directly, so languageEditor must stay reachable from this package; a null
   * argument is stored as given.
   */
  public static void injectLanguageEditor(PosListActivity instance, LanguageEditor languageEditor) {
    instance.languageEditor = languageEditor;
  }

  /**
   * Same pattern for roomLoader: a plain assignment with no check, replacing any earlier value.
   */
  public static void injectRoomLoader(PosListActivity instance, RoomLoader roomLoader) {
    instance.roomLoader = roomLoader;
  }

  /**
   * The PosController lands in controller; calling this again replaces it.
   */
  public static void injectController(PosListActivity instance, PosController controller) {
    instance.controller = controller;
  }

  /**
   * Used by injectMembers and callable on its own to hand the activity a CashCountChecker.
   */
  public static void injectCashCountChecker(PosListActivity instance, CashCountChecker cashCountChecker) {
    instance.cashCountChecker = cashCountChecker;
  }

  /**
   * Stores the DaoDocumentType in documentType, the only DAO here not named with a dao prefix.
   */
  public static void injectDocumentType(PosListActivity instance, DaoDocumentType documentType) {
    instance.documentType = documentType;
  }

  /**
   * Writes daoRoom; no other field is touched.
   */
  public static void injectDaoRoom(PosListActivity instance, DaoRoom daoRoom) {
    instance.daoRoom = daoRoom;
  }

  /**
   * Writes daoPos with no check on the argument.
   */
  public static void injectDaoPos(PosListActivity instance, DaoPos daoPos) {
    instance.daoPos = daoPos;
  }

  /**
   * Writes daoServiceType, which differs from serviceTypeManager set at the end.
   */
  public static void injectDaoServiceType(PosListActivity instance, DaoServiceType daoServiceType) {
    instance.daoServiceType = daoServiceType;
  }

  /**
   * Stores the PaymentGatewayUtils as given.
   */
  public static void injectPaymentGatewayUtils(PosListActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Stores the CashdroLinker as given, replacing any earlier one.
   */
  public static void injectCashdroLinker(PosListActivity instance, CashdroLinker cashdroLinker) {
    instance.cashdroLinker = cashdroLinker;
  }

  /**
   * Writes the last field injectMembers fills.
   */
  public static void injectServiceTypeManager(PosListActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
