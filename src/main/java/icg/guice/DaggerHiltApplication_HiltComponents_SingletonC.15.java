package icg.guice;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.comprobanteDiario.ComprobanteDiarioLoader;
import icg.android.database.models.department.DepartmentLoader;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.documentEditor.DocumentDateTester;
import icg.android.database.models.document.documentLoader.LocalPurchaseLoader;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.documentDesign.ReceiptDesignEditor;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnController;
import icg.android.database.models.genericReport.GenericReportLoader;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.inventory.InventoryBuilder;
import icg.android.database.models.inventory.ProductInfoLoader;
import icg.android.database.models.orderReceive.PurchaseOrderController;
import icg.android.database.models.orderReceive.PurchaseOrderEditor;
import icg.android.database.models.productionTeam.ProductionTeamLoader;
import icg.android.database.models.programLock.ProgramLockEditor;
import icg.android.database.models.provider.ProviderEditor;
import icg.android.database.models.reservation.SaleOrderToInvoiceController;
import icg.android.database.models.reservationService.ReservationDataSource;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.reservationService.ReservationSynchronized;
import icg.android.database.models.resolutionNumbers.ResolutionNumbersEditor;
import icg.android.database.models.returnReason.ReturnReasonEditor;
import icg.android.database.models.returnReason.ReturnReasonLoader;
import icg.android.database.models.rfid.RFIDTagGenerator;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.models.salesGoals.SalesGoalsEditor;
import icg.android.database.models.shop.ShopConfigurationHelper;
import icg.android.database.models.sitting.SittingLiteralsEditor;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.inevtoryTagReads.DaoInventoryTagReads;
import icg.android.database.services.inventory.DaoInventory;
import icg.android.database.services.inventoryTagReadsOffline.DaoInventoryTagReadsOffline;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.reservations.DaoReservation;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.labelbarcode.LabelBarcodeManager;
import icg.android.labeldesign.LabelDesignManager;
import icg.android.labelprint.LabelPrintManager;
import icg.android.purchase.logic.PurchaseController;
import icg.android.purchase.logic.PurchaseLineBuilder;
import icg.android.purchaseOrderReception.logic.PurchaseOrderReceptionController;
import icg.android.reservationNew.models.AvailableDaysManager;
import icg.android.reservationNew.models.BookingConfigurationIsActivated;
import icg.android.reservationNew.models.CalculateRoomAvailability;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.reservationNew.models.ElementsToFilterReservations;
import icg.android.reservationNew.models.MountingReservationOptions;
import icg.android.reservationNew.models.NotificationMessagesManager;
import icg.android.reservationNew.models.OccupationForCurrentTable;
import icg.android.reservationNew.models.OccupyManagerTable;
import icg.android.reservationNew.models.PrintReservations;
import icg.android.reservationNew.models.ReservationCalendar;
import icg.android.reservationNew.models.ReserveTable;
import icg.android.reservationNew.models.RoomReservationsManager;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.reservationNew.reservationController.ReservationController;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionController;
import icg.android.rfidPurchaseReception.RFIDReceptionEditor;
import icg.android.rfidPurchaseReturn.HiOfficeReturnGenerator;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnController;
import icg.android.rfidPurchaseReturn.RFIDReturnEditor;
import icg.android.rfidSalesDeliveryNote.SaleDeliveryNoteBuilder;
import icg.android.rfidTransfer.RFIDTransferController;
import icg.android.rfidTransfer.RFIDTransferEditor;
import icg.android.roomEditor.RoomController;
import icg.android.rquiosk.RQuioskController;
import icg.android.sale.DocumentBuilder;
import icg.android.sale.model.lastSalesModel.LastSalesLoader;
import icg.android.sale.model.lastSalesModel.LastSalesModel;
import icg.android.sale.model.productSelector.ProductSelectorModel;
import icg.android.saleOrderList.SaleOrderListController;
import icg.android.saleOrderProcessor.BarCodeLocator;
import icg.android.saleOrderProcessor.SaleOrderProcessorController;
import icg.android.saleRegister.SaleRegisterController;

/**
 * Generated dependency-injection component. The activity-scoped component's factory methods
 * build editors, loaders, controllers and managers from the singleton component's shared
 * instances.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Every factory method here returns a newly built object on each call, and no field keeps its
   * result. Objects built by other methods of this class are therefore never shared between two
   * consumers. Only what comes from singletonCImpl can be common to them.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {

    /**
     * All shared dependencies are reached through this reference. Because it is final, every
     * object built here draws on the same singleton component for this component's whole lifetime.
     */
    private final SingletonCImpl singletonCImpl;

    private PurchaseOrderReceptionController purchaseOrderReceptionController() {
      return new PurchaseOrderReceptionController(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), singletonCImpl.daoProduct(), cloudDocumentLoader(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PurchaseOrderEditor purchaseOrderEditor() {
      // DaoTax is created inline, so each editor holds its own. lineCalculator() is asked of the
      // singleton component, not of this class.
      return new PurchaseOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), costLoader(), daoPurchase(), singletonCImpl.daoProduct(), new DaoTax(), totalsCalculator(), singletonCImpl.lineCalculator(), documentTypeLoader());
    }

    private ActionAuditHelper actionAuditHelper() {
      return new ActionAuditHelper(singletonCImpl.provideIConfigurationProvider.get(), new DaoAudit());
    }

    private DaoReservation daoReservation() {
      // The DaoRoom and DaoCustomer are created here and belong only to this DaoReservation.
      // Another call yields another pair.
      return new DaoReservation(new DaoRoom(), new DaoCustomer());
    }

    private ReservationEditor reservationEditor() {
      // A single call creates three distinct DaoRoom objects: one passed here directly, one inside
      // reservationDataSource(), and one inside the DaoReservation that reservationSynchronized()
      // builds.
      return new ReservationEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), new DaoRoom(), hubProxy(), sittingLiteralsEditor(), saleEditor(), roomLoader(), hiobotProxy(), reservationDataSource(), new DaoPos());
    }

    private RFIDTagGenerator rFIDTagGenerator() {
      return new RFIDTagGenerator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductionTeamLoader productionTeamLoader() {
      return new ProductionTeamLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ReceiptDesignEditor receiptDesignEditor() {
      return new ReceiptDesignEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOrderListController saleOrderListController() {
      return new SaleOrderListController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DocumentBuilder documentBuilder() {
      // The cash count builder and singleton component come through provider get() calls.
      // DaoSeller and DaoDocumentType are new objects created only for this builder.
      return new DocumentBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), documentLineBuilder(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.serviceTypeManager());
    }

    private ResolutionNumbersEditor resolutionNumbersEditor() {
      return new ResolutionNumbersEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOrderProcessorController saleOrderProcessorController() {
      // documentBuilder() is built afresh here, including its own DaoSeller and DaoDocumentType.
      // Changes to that builder's state stay inside this controller.
      return new SaleOrderProcessorController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), barCodeLocator(), documentBuilder(), warehouseLoader());
    }

    private BarCodeLocator barCodeLocator() {
      return new BarCodeLocator(singletonCImpl.daoProduct(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private OccupyManagerTable occupyManagerTable() {
      // The HiobotProxy created for this manager is not the one ReservationEditor receives when
      // both are built for the same ReservationController.
      return new OccupyManagerTable(singletonCImpl.provideIConfigurationProvider.get(), hiobotProxy(), new DaoRoom(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private CalculateRoomAvailability calculateRoomAvailability() {
      return new CalculateRoomAvailability(new DaoRoom());
    }

    private ReturnReasonLoader returnReasonLoader() {
      return new ReturnReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomEditor roomEditor() {
      // The RoomStateEditor passed here is built by roomStateEditor() specifically for this
      // editor. It is not the one any other caller of roomStateEditor() receives.
      return new RoomEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoPrices(), hubProxy(), roomStateEditor(), singletonCImpl.hubConfigLoader(), new DaoArea());
    }

    private DepartmentLoader departmentLoader() {
      return new DepartmentLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private GenericReportLoader genericReportLoader() {
      return new GenericReportLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PurchaseReturnController purchaseReturnController() {
      return new PurchaseReturnController(singletonCImpl.provideIConfigurationProvider.get(), purchaseReturnEditor(), documentTypeLoader(), daoPurchase(), new DaoDocumentType());
    }

    private HiobotProxy hiobotProxy() {
      // Each call yields a new proxy. reservationEditor and occupyManagerTable therefore never
      // hold the same HiobotProxy, although both read the same configuration and audit providers.
      return new HiobotProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private MountingReservationOptions mountingReservationOptions() {
      return new MountingReservationOptions(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShopConfigurationHelper shopConfigurationHelper() {
      return new ShopConfigurationHelper(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private SalesGoalsEditor salesGoalsEditor() {
      return new SalesGoalsEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RFIDPurchaseReturnController rFIDPurchaseReturnController() {
      // hiOfficeReturnGenerator() and rFIDReturnEditor() are built per controller. Two return
      // controllers never share a generator.
      return new RFIDPurchaseReturnController(purchaseProductLocator(), rFIDReturnEditor(), hiOfficeReturnGenerator());
    }

    private ShiftsManager shiftsManager() {
      return new ShiftsManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private NotificationMessagesManager notificationMessagesManager() {
      return new NotificationMessagesManager(singletonCImpl.provideIConfigurationProvider.get(), sittingLiteralsEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ReturnReasonEditor returnReasonEditor() {
      return new ReturnReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomStateEditor roomStateEditor() {
      // daoSale() is taken from the singleton component, while DaoRoomState is new for each
      // editor.
      return new RoomStateEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoomState(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private RFIDTransferController rFIDTransferController() {
      return new RFIDTransferController(purchaseProductLocator(), rFIDTransferEditor());
    }

    private ReservationSynchronized reservationSynchronized() {
      // The DaoReservation comes from daoReservation(), so this object owns its DaoRoom and
      // DaoCustomer and shares them with no other holder.
      return new ReservationSynchronized(singletonCImpl.provideIConfigurationProvider.get(), daoReservation());
    }

    private ReservationCalendar reservationCalendar() {
      return new ReservationCalendar(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SittingLiteralsEditor sittingLiteralsEditor() {
      // Each editor gets its own DaoTranslation.
      return new SittingLiteralsEditor(new DaoTranslation());
    }

    private BatchDocumentPrinter batchDocumentPrinter() {
      return new BatchDocumentPrinter(cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomController roomController() {
      // The kitchen print and screen managers, the configuration, audit and cash count builder
      // come from the singleton component's providers. The DAOs, hubProxy() and saleEditor() are
      // rebuilt for each controller.
      return new RoomController(roomLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), new DaoRoom(), new DaoPos(), new DaoSeller(), daoHub(), hubProxy(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), saleEditor(), loyaltyCardLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private HiOfficeReturnGenerator hiOfficeReturnGenerator() {
      return new HiOfficeReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType());
    }

    private InventoryBuilder inventoryBuilder() {
      return new InventoryBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), productLocator(), new DaoInventory(), new DaoInventoryTagReadsOffline(), new DaoInventoryTagReads(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), inventoryEditor(), new DaoShopWarehouse());
    }

    private RoomReservationsManager roomReservationsManager() {
      // roomEditor() already builds a RoomStateEditor internally, and roomStateEditor() builds a
      // second one for the manager itself. State held in one of the two is not visible through the
      // other.
      return new RoomReservationsManager(roomEditor(), roomController(), singletonCImpl.provideIConfigurationProvider.get(), roomStateEditor());
    }

    private SaleOrderToInvoiceController saleOrderToInvoiceController() {
      return new SaleOrderToInvoiceController(saleOrderLoader(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.lineCalculator());
    }

    private ProductInfoLoader productInfoLoader() {
      return new ProductInfoLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private SaleRegisterController saleRegisterController() {
      // The only dependency is the local document loader obtained from the singleton component's
      // provider.
      return new SaleRegisterController(singletonCImpl.getLocalDocumentLoaderProvider.get());
    }

    private ComprobanteDiarioLoader comprobanteDiarioLoader() {
      return new ComprobanteDiarioLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TipAdjustmentEditor tipAdjustmentEditor() {
      return new TipAdjustmentEditor(totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleListController saleListController() {
      // tipAdjustmentEditor() and saleOrderEditor() are built for this controller alone. The
      // document loader and the component reference come from the singleton providers, so they are
      // the ones other controllers read as well.
      return new SaleListController(new DaoRoom(), new DaoPos(), singletonCImpl.daoSale(), singletonCImpl.getLocalDocumentLoaderProvider.get(), tipAdjustmentEditor(), saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private AvailableDaysManager availableDaysManager() {
      return new AvailableDaysManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BookingConfigurationIsActivated bookingConfigurationIsActivated() {
      return new BookingConfigurationIsActivated(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintReservations printReservations() {
      return new PrintReservations(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private ReservationController reservationController() {
      // One call builds the whole reservation graph from scratch. Each sub-manager gets its own
      // instances: reservationEditor and occupyManagerTable each create a separate HiobotProxy,
      // and reservationEditor and notificationMessagesManager each create a separate
      // SittingLiteralsEditor. Arguments are positional, so the order must match the constructor's
      // parameter list exactly.
      return new ReservationController(singletonCImpl.provideIConfigurationProvider.get(), bookingConfigurationIsActivated(), reservationEditor(), channelsManager(), shiftsManager(), elementsToFilterReservations(), availableDaysManager(), printReservations(), mountingReservationOptions(), notificationMessagesManager(), occupyManagerTable(), reserveTable(), calculateRoomAvailability(), occupationForCurrentTable(), shopEditor(), reservationCalendar());
    }

    private PurchaseController purchaseController() {
      // purchaseEditor(), purchaseProductLocator() and purchaseLineBuilder() are each built for
      // this controller alone. The line builder in turn creates its own DaoTax, separate from the
      // DaoTax passed directly here.
      return new PurchaseController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), purchaseEditor(), purchaseProductLocator(), purchaseLineBuilder(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private SaleDeliveryNoteBuilder saleDeliveryNoteBuilder() {
      return new SaleDeliveryNoteBuilder(saleEditor(), productLocator(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DocumentDateTester documentDateTester() {
      return new DocumentDateTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
    }

    private LastSalesModel lastSalesModel() {
      // The loader is built by lastSalesLoader() for this model alone and shares nothing but
      // configuration with other loaders.
      return new LastSalesModel(lastSalesLoader(), documentLineBuilder());
    }

    private ElementsToFilterReservations elementsToFilterReservations() {
      return new ElementsToFilterReservations(roomLoader());
    }

    private RFIDPurchaseReceptionController rFIDPurchaseReceptionController() {
      // A new DaoLog is created for every controller. The audit and configuration values come from
      // the singleton providers.
      return new RFIDPurchaseReceptionController(singletonCImpl.provideIConfigurationProvider.get(), rFIDReceptionEditor(), productLocator(), cloudDocumentLoader(), purchaseEditor(), singletonCImpl.getGlobalAuditProvider.get(), new DaoLog());
    }

    private ProviderEditor providerEditor() {
      return new ProviderEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ReservationDataSource reservationDataSource() {
      // reservationSynchronized() brings its own DaoReservation, so this data source ends up with
      // two separate DaoRoom objects: the one passed here and the one inside that DaoReservation.
      return new ReservationDataSource(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), reservationSynchronized());
    }

    private ChannelsManager channelsManager() {
      return new ChannelsManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private LocalPurchaseLoader localPurchaseLoader() {
      return new LocalPurchaseLoader(singletonCImpl.provideIConfigurationProvider.get(), daoPurchase(), new DaoSeller(), providerLoader());
    }

    private LastSalesLoader lastSalesLoader() {
      return new LastSalesLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSelectorModel productSelectorModel() {
      return new ProductSelectorModel(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private RFIDReturnEditor rFIDReturnEditor() {
      return new RFIDReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTax());
    }

    private ProgramLockEditor programLockEditor() {
      return new ProgramLockEditor(singletonCImpl.provideIConfigurationProvider.get(), posEditor(), new DaoPos());
    }

    private RQuioskController rQuioskController() {
      // DaoShop and DaoPaymentMean are built here. The external module and payment gateway
      // utilities are read from the singleton component's providers at construction time.
      return new RQuioskController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), sellerAuthentication(), singletonCImpl.getExternalModuleProvider.get(), new DaoShop(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoPaymentMean(), kioskCashTransactionController());
    }

    private RFIDTransferEditor rFIDTransferEditor() {
      // Ten positional arguments follow. DaoTax, DaoDocType, DaoPrices and the purchase DAO from
      // daoPurchase() are distinct per editor, and several neighbouring parameters are DAOs, so
      // their order must track the constructor.
      return new RFIDTransferEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), new DaoTax(), new DaoDocType(), daoPurchase(), new DaoPrices(), documentTypeLoader(), totalsCalculator(), singletonCImpl.lineCalculator());
    }

    private RFIDReceptionEditor rFIDReceptionEditor() {
      return new RFIDReceptionEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), new DaoTax(), documentTypeLoader());
    }

    private LabelDesignManager labelDesignManager() {
      return new LabelDesignManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), labelDesignLoader());
    }

    private PurchaseLineBuilder purchaseLineBuilder() {
      // Stock loading and format stock calculation come from this class's methods. Product data
      // comes from the singleton component's daoProduct().
      return new PurchaseLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), stockLoader(), formatStockCalculator(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct());
    }

    private OccupationForCurrentTable occupationForCurrentTable() {
      return new OccupationForCurrentTable(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LabelBarcodeManager labelBarcodeManager() {
      return new LabelBarcodeManager(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), barCodeEditor());
    }

    private PurchaseOrderController purchaseOrderController() {
      // Only the purchase order editor and cloud document loader are injected. Configuration
      // reaches this controller solely through the editor.
      return new PurchaseOrderController(purchaseOrderEditor(), cloudDocumentLoader());
    }

    private ReserveTable reserveTable() {
      return new ReserveTable(new DaoPos(), new DaoRoom());
    }

    private LabelPrintManager labelPrintManager() {
      return new LabelPrintManager(singletonCImpl.provideIConfigurationProvider.get(), productLoader(), singletonCImpl.getGlobalAuditProvider.get());
    }

  }

}
