/*
 * Fills the dependency fields of a RoomActivity from a fixed set of twenty-nine javax.inject
 * providers, acting as a Dagger MembersInjector. The providers are supplied once, through create
 * or the constructor, and kept in final fields. Each later injectMembers call asks every provider
 * for a value with get() and writes it into the activity. Ten values go through the static helpers
 * of GuiceActivity_MembersInjector and the other nineteen through this class's own static inject
 * methods, one per RoomActivity field. Nothing but the stored providers is kept between calls, so
 * one injector can fill many activities.
 */
package icg.android.room;

import dagger.MembersInjector;

import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.reservationService.ReservationSynchronized;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.room.DaoRoom;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.roomEditor.RoomController;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * All state is the provider references, set once in the constructor, so injectMembers may be
 * called repeatedly and on different activities without any reset.
 */
public final class RoomActivity_MembersInjector implements MembersInjector<RoomActivity> {
  /**
   * Providers are stored instead of their values so that each injection asks for values at that
   * moment; whether get() returns a fresh object or a shared one depends on the binding behind the
   * provider, not on this class.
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

  private final Provider<RoomEditor> roomEditorProvider;

  private final Provider<RoomController> controllerProvider;

  private final Provider<SellerSelectionController> sellerSelectionControllerProvider;

  private final Provider<SlideController> slideControllerProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PriceListGetter> priceListGetterProvider;

  private final Provider<HiobotProxy> hiobotProxyProvider;

  private final Provider<CashControl> cashControlProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<RoomStateEditor> roomStateEditorProvider;

  /**
   * A second provider of the same ExternalModuleProvider type. The first feeds the
   * GuiceActivity_MembersInjector helper, this one feeds this class's
   * injectExternalModuleProvider, and each is read by its own get() call.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider2;

  private final Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider;

  private final Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<DallasKeyController> dallasKeyControllerProvider;

  private final Provider<BrokenSaleController> brokenSaleControllerProvider;

  private final Provider<ReservationSynchronized> reservationSynchronizedProvider;

  /**
   * Parameters are matched to fields purely by position. Because externalModuleProvider and
   * externalModuleProvider2 share a type, swapping them would still compile, so any reordering has
   * to be mirrored in create and in every caller. No argument is checked for null here; a null
   * provider only fails later, when injectMembers calls get() on it.
   */
  public RoomActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomEditor> roomEditorProvider, Provider<RoomController> controllerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<SlideController> slideControllerProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PriceListGetter> priceListGetterProvider, Provider<HiobotProxy> hiobotProxyProvider,
      Provider<CashControl> cashControlProvider, Provider<DaoCashType> daoCashTypeProvider,
      Provider<RoomStateEditor> roomStateEditorProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<ReservationSynchronized> reservationSynchronizedProvider) {
    // Only references are stored and no get() is called, so building the injector creates no
    // dependencies until injectMembers runs.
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
    this.controllerProvider = controllerProvider;
    this.sellerSelectionControllerProvider = sellerSelectionControllerProvider;
    this.slideControllerProvider = slideControllerProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.priceListGetterProvider = priceListGetterProvider;
    this.hiobotProxyProvider = hiobotProxyProvider;
    this.cashControlProvider = cashControlProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.roomStateEditorProvider = roomStateEditorProvider;
    this.externalModuleProvider2 = externalModuleProvider2;
    this.portalRestOrderProcessorProvider = portalRestOrderProcessorProvider;
    this.paymentGatewayBroadcastProcessorProvider = paymentGatewayBroadcastProcessorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.dallasKeyControllerProvider = dallasKeyControllerProvider;
    this.brokenSaleControllerProvider = brokenSaleControllerProvider;
    this.reservationSynchronizedProvider = reservationSynchronizedProvider;
  }

  /**
   * Static factory that forwards its arguments to the constructor in the same order, with no
   * checks and no caching, so each call yields a new injector over the given providers.
   */
  public static MembersInjector<RoomActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<RoomEditor> roomEditorProvider, Provider<RoomController> controllerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<SlideController> slideControllerProvider, Provider<DaoRoom> daoRoomProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PriceListGetter> priceListGetterProvider, Provider<HiobotProxy> hiobotProxyProvider,
      Provider<CashControl> cashControlProvider, Provider<DaoCashType> daoCashTypeProvider,
      Provider<RoomStateEditor> roomStateEditorProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<ReservationSynchronized> reservationSynchronizedProvider) {
    return new RoomActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, roomEditorProvider, controllerProvider, sellerSelectionControllerProvider, slideControllerProvider, daoRoomProvider, paymentGatewayUtilsProvider, priceListGetterProvider, hiobotProxyProvider, cashControlProvider, daoCashTypeProvider, roomStateEditorProvider, externalModuleProvider2, portalRestOrderProcessorProvider, paymentGatewayBroadcastProcessorProvider, documentApiControllerProvider, hotelApiControllerProvider, dallasKeyControllerProvider, brokenSaleControllerProvider, reservationSynchronizedProvider);
  }

  /**
   * Each provider is queried exactly once per call, in the order below. If any get() or assignment
   * throws, the exception leaves injectMembers at once: fields written before it keep their new
   * values and those after it stay as they were.
   */
  @Override
  public void injectMembers(RoomActivity instance) {
    // The first ten values go through GuiceActivity_MembersInjector's static helpers, in
    // field-declaration order, before any value is assigned through this class's own methods.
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
    // From here on each value is written by a static method of this class straight into a
    // RoomActivity field, so those fields must stay accessible from package icg.android.room;
    // making one private or renaming it breaks the matching method.
    injectRoomEditor(instance, roomEditorProvider.get());
    injectController(instance, controllerProvider.get());
    injectSellerSelectionController(instance, sellerSelectionControllerProvider.get());
    injectSlideController(instance, slideControllerProvider.get());
    injectDaoRoom(instance, daoRoomProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectPriceListGetter(instance, priceListGetterProvider.get());
    injectHiobotProxy(instance, hiobotProxyProvider.get());
    injectCashControl(instance, cashControlProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectRoomStateEditor(instance, roomStateEditorProvider.get());
    // Takes its value from externalModuleProvider2, not from the provider handed to the
    // GuiceActivity helper above. The unqualified name resolves to this class's static method, and
    // since it runs later, instance.externalModuleProvider ends up holding
    // externalModuleProvider2's value.
    injectExternalModuleProvider(instance, externalModuleProvider2.get());
    injectPortalRestOrderProcessor(instance, portalRestOrderProcessorProvider.get());
    injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    injectDallasKeyController(instance, dallasKeyControllerProvider.get());
    injectBrokenSaleController(instance, brokenSaleControllerProvider.get());
    // Last step: once it returns, every listed field has been written, with null if a provider
    // returned null, since no value is checked anywhere in this method.
    injectReservationSynchronized(instance, reservationSynchronizedProvider.get());
  }

  /**
   * Each static inject method sets exactly one field and nothing else. Code that already holds a
   * RoomActivity can therefore supply a single dependency, such as a test double, without building
   * the full injector or touching the other fields.
   */
  public static void injectRoomEditor(RoomActivity instance, RoomEditor roomEditor) {
    instance.roomEditor = roomEditor;
  }

  public static void injectController(RoomActivity instance, RoomController controller) {
    instance.controller = controller;
  }

  public static void injectSellerSelectionController(RoomActivity instance,
      SellerSelectionController sellerSelectionController) {
    instance.sellerSelectionController = sellerSelectionController;
  }

  public static void injectSlideController(RoomActivity instance,
      SlideController slideController) {
    instance.slideController = slideController;
  }

  public static void injectDaoRoom(RoomActivity instance, DaoRoom daoRoom) {
    instance.daoRoom = daoRoom;
  }

  public static void injectPaymentGatewayUtils(RoomActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectPriceListGetter(RoomActivity instance,
      PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  public static void injectHiobotProxy(RoomActivity instance, HiobotProxy hiobotProxy) {
    instance.hiobotProxy = hiobotProxy;
  }

  public static void injectCashControl(RoomActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  public static void injectDaoCashType(RoomActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectRoomStateEditor(RoomActivity instance,
      RoomStateEditor roomStateEditor) {
    instance.roomStateEditor = roomStateEditor;
  }

  /**
   * Shares its name with the GuiceActivity_MembersInjector helper called earlier, but it belongs
   * to this class and takes a RoomActivity; the two are told apart only by the class prefix at the
   * call site.
   */
  public static void injectExternalModuleProvider(RoomActivity instance,
      ExternalModuleProvider externalModuleProvider) {
    // Plain assignment with no null check; a later call with another value simply replaces this
    // one.
    instance.externalModuleProvider = externalModuleProvider;
  }

  public static void injectPortalRestOrderProcessor(RoomActivity instance,
      PortalRestOrderProcessor portalRestOrderProcessor) {
    instance.portalRestOrderProcessor = portalRestOrderProcessor;
  }

  public static void injectPaymentGatewayBroadcastProcessor(RoomActivity instance,
      PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor) {
    instance.paymentGatewayBroadcastProcessor = paymentGatewayBroadcastProcessor;
  }

  public static void injectDocumentApiController(RoomActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectHotelApiController(RoomActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  public static void injectDallasKeyController(RoomActivity instance,
      DallasKeyController dallasKeyController) {
    instance.dallasKeyController = dallasKeyController;
  }

  public static void injectBrokenSaleController(RoomActivity instance,
      BrokenSaleController brokenSaleController) {
    instance.brokenSaleController = brokenSaleController;
  }

  /**
   * A new RoomActivity dependency needs several matching pieces: a provider field, a constructor
   * parameter and a create parameter in the same position, a setter like this one, and a call in
   * injectMembers. A missing call there leaves the field unset without any compile error.
   */
  public static void injectReservationSynchronized(RoomActivity instance,
      ReservationSynchronized reservationSynchronized) {
    instance.reservationSynchronized = reservationSynchronized;
  }
}
