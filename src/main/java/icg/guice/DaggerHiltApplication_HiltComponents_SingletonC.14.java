package icg.guice;

import icg.android.database.models.cashdro.CashdroLinker;
import icg.android.database.models.delivery.HioDeliveryConfigurationEditor;
import icg.android.database.models.devices.KitchenPrintersEditor;
import icg.android.database.models.devices.SelfCheckoutDeviceManager;
import icg.android.database.models.dimension.ProductDimensionEditor;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.family.HiddenFamilyEditor;
import icg.android.database.models.hiobot.HioBotConfigurationEditor;
import icg.android.database.models.hioschedule.HioScheduleConfigurationEditor;
import icg.android.database.models.hioscreen.HioScreenConfigurationEditor;
import icg.android.database.models.job.PrintJobManagementController;
import icg.android.database.models.kitchenPrint.KitchenPrintersController;
import icg.android.database.models.labeldesign.LabelDesignEditor;
import icg.android.database.models.labeldesign.LabelDesignSaver;
import icg.android.database.models.loyalty.management.LoyaltyCardController;
import icg.android.database.models.loyalty.movements.LoyaltyCardMovementsLoader;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.menu.MenuEditor;
import icg.android.database.models.menu.MenuLoader;
import icg.android.database.models.modifier.ModifierLoader;
import icg.android.database.models.modifier.ModifiersGroupEditor;
import icg.android.database.models.modifier.ModifiersGroupLoader;
import icg.android.database.models.modifierFile.ModifierFileController;
import icg.android.database.models.modifierFile.ProductModifiersEditor;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.android.database.models.modifierSelection.ModifierSelectionController;
import icg.android.database.models.orderNoticer.OrderNoticerConfigurationEditor;
import icg.android.database.models.pendingPayments.PendingPaymentsController;
import icg.android.database.models.pendingPayments.PendingPaymentsEditor;
import icg.android.database.models.pickingTeam.PickingTeamEditor;
import icg.android.database.models.pickingTeam.PickingTeamLoader;
import icg.android.database.models.portalRest.PortalRestLoader;
import icg.android.database.models.pos.PosController;
import icg.android.database.models.pos.PosTypeEditor;
import icg.android.database.models.pos.PosTypeLoader;
import icg.android.database.models.postypepaymentmean.PosTypePaymentMeanEditor;
import icg.android.database.models.priceList.PriceListEditor;
import icg.android.database.models.product.ProductLoaderCloud;
import icg.android.database.models.productFormatsEditor.ProductsFormatEditor;
import icg.android.database.models.productMultiselection.ProductMultiSelectionController;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.android.database.models.productionTeam.ProductionTeamEditor;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.database.models.schedule.ShiftLocalService;
import icg.android.database.models.seller.SellerGroupRelationsEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.database.services.hub.SalesOnHoldServiceFactory;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFormat;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.kit.KitController;
import icg.android.login.model.DaoLogin;
import icg.android.login.model.LoginModel;
import icg.android.modSelection.model.ModifierBuilder;
import icg.android.modSelection.model.ModifierModel;
import icg.android.modSelection.model.PacketToModifierConverter;
import icg.android.omnichanel.OmnichannelController;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersStateEditor;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverController;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverLoader;
import icg.android.ordersToDeliver.ChannelEditor;
import icg.android.ordersToDeliver.OrdersStateEditor;
import icg.android.ordersToDeliver.OrdersToDeliverController;
import icg.android.ordersToDeliver.OrdersToDeliverLoader;
import icg.android.ordersToDeliver.VehicleSellerLoader;
import icg.android.posSituations.PosSituationsController;
import icg.android.product.ProductController;
import icg.android.productPicker.ProductListEditor;
import icg.android.productPicker.model.BrandDatasource;
import icg.android.productPicker.model.DepartmentDatasource;
import icg.android.productPicker.model.FamilyDatasource;
import icg.android.productPicker.model.LocationDatasource;
import icg.android.productPicker.model.ProductDatasource;
import icg.android.productPicker.model.ProductPickerController;
import icg.android.productPicker.model.ProviderDatasource;
import icg.android.productPicker.model.SeasonDatasource;
import icg.android.productProperties.ProductPropertiesEditor;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutLoyalty;
import icg.android.selfCheckout.ledDisplay.LedDisplayManager;

/**
 * Holds the application-wide component. Activity-level objects are built through ActivityCImpl,
 * which reads shared bindings from it.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Factory methods for activity-level objects. No method caches its result: each call builds a
   * new object graph. Two callers of the same method therefore never share an instance, and none
   * survives past the object that receives it.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Every shared binding used below (configuration, audit, component, payment gateway and
     * external module providers, and the singleton helper methods) is reached through this
     * reference. All factory methods depend on it being set.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Configuration and daoProduct() come from the singleton side. Whether daoProduct() returns a
     * shared or a fresh instance is decided there, not here.
     */
    private KitController kitController() {
      return new KitController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    /**
     * Builds its own editor through kitchenPrintersEditor(), so the controller never sees an
     * editor created for another caller.
     */
    private KitchenPrintersController kitchenPrintersController() {
      return new KitchenPrintersController(kitchenPrintersEditor());
    }

    private KitchenPrintersEditor kitchenPrintersEditor() {
      // Each editor gets its own DaoDevice; the DAO is not shared between editors.
      return new KitchenPrintersEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LabelDesignEditor labelDesignEditor() {
      return new LabelDesignEditor(labelDesignLoader(), labelDesignSaver());
    }

    private LabelDesignSaver labelDesignSaver() {
      return new LabelDesignSaver(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentDesign());
    }

    private ProductLoaderCloud productLoaderCloud() {
      return new ProductLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LoginModel loginModel() {
      return new LoginModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoLogin());
    }

    private LoyaltyCardController loyaltyCardController() {
      // Arguments are matched by position, so the order must follow the constructor's parameter
      // list. lineBuilder() here is a separate instance from the one productController() receives.
      return new LoyaltyCardController(loyaltyCardEditor(), saleEditor(), lineBuilder(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LoyaltyCardMovementsLoader loyaltyCardMovementsLoader() {
      return new LoyaltyCardMovementsLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MenuEditor menuEditor() {
      return new MenuEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoMenu(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTranslation());
    }

    private MenuLoader menuLoader() {
      return new MenuLoader(new DaoMenu());
    }

    private ServicesLoader servicesLoader() {
      // The audit provider's get() is called here and again inside shiftLocalService(). Whether
      // both calls yield the same audit object depends on how that provider is bound.
      return new ServicesLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.getSingletonComponentProvider.get(), shiftLocalService(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShiftLocalService shiftLocalService() {
      // A new ShiftLocalService per call, so each ServicesLoader owns its own.
      return new ShiftLocalService(daoService(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * modifierModel() is called here and again inside packetToModifierConverter(). The builder and
     * its converter therefore hold two distinct ModifierModel instances, and state set on one is
     * not seen by the other.
     */
    private ModifierBuilder modifierBuilder() {
      // Eleven positional arguments; reordering them binds values to the wrong parameters wherever
      // the types line up.
      return new ModifierBuilder(singletonCImpl.provideIConfigurationProvider.get(), modifierModel(), packetToModifierConverter(), new CommentTreeBuilder(), new DaoModifier(), new DaoTax(), singletonCImpl.daoProduct(), productLocator(), modifierGroupsLoader(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private PacketToModifierConverter packetToModifierConverter() {
      // Gets its own ModifierModel, separate from the one passed directly to ModifierBuilder.
      return new PacketToModifierConverter(singletonCImpl.provideIConfigurationProvider.get(), modifierModel(), new DaoModifier(), singletonCImpl.daoProduct());
    }

    private ModifierModel modifierModel() {
      return new ModifierModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax());
    }

    private ModifierSelectionController modifierSelectionController() {
      return new ModifierSelectionController(singletonCImpl.provideIConfigurationProvider.get(), modifierTreeBuilder(), new DaoModifier(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ModifiersGroupEditor modifiersGroupEditor() {
      return new ModifiersGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifiersGroup(), singletonCImpl.daoProduct(), new DaoTranslation(), new DaoFormat());
    }

    /**
     * The groups loader is taken from singletonCImpl, not built in this class, so its lifetime
     * follows the application component.
     */
    private ModifierFileController modifierFileController() {
      return new ModifierFileController(productModifiersEditor(), singletonCImpl.modifierGroupsLoader());
    }

    private MeasuringUnitLoader measuringUnitLoader() {
      return new MeasuringUnitLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductModifiersEditor productModifiersEditor() {
      return new ProductModifiersEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier(), singletonCImpl.daoProduct(), new DaoModifiersGroup(), new DaoTranslation());
    }

    private ModifierLoader modifierLoader() {
      // This loader is given a DaoModifiersGroup, not a DaoModifier.
      return new ModifierLoader(new DaoModifiersGroup());
    }

    private ModifiersGroupLoader modifiersGroupLoader() {
      return new ModifiersGroupLoader(new DaoModifiersGroup());
    }

    private ShopEditor shopEditor() {
      return new ShopEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OmnichannelController omnichannelController() {
      return new OmnichannelController(singletonCImpl.provideIConfigurationProvider.get(), customerLoader(), shopListLoader());
    }

    /**
     * Calls channelEditor() separately, so this controller and OrdersToDeliverController never
     * share a ChannelEditor.
     */
    private OmnichannelOrdersToDeliverController omnichannelOrdersToDeliverController() {
      return new OmnichannelOrdersToDeliverController(omnichannelOrdersToDeliverLoader(), omnichannelOrdersStateEditor(), channelEditor());
    }

    private OmnichannelOrdersToDeliverLoader omnichannelOrdersToDeliverLoader() {
      return new OmnichannelOrdersToDeliverLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OmnichannelOrdersStateEditor omnichannelOrdersStateEditor() {
      // Both order-state editors receive the singleton component provider's object, so they reach
      // the same application-wide bindings.
      return new OmnichannelOrdersStateEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Four positional collaborators, each freshly built for this controller.
     */
    private OrdersToDeliverController ordersToDeliverController() {
      return new OrdersToDeliverController(ordersToDeliverLoader(), ordersStateEditor(), vehicleSellerLoader(), channelEditor());
    }

    private OrdersToDeliverLoader ordersToDeliverLoader() {
      return new OrdersToDeliverLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private OrdersStateEditor ordersStateEditor() {
      return new OrdersStateEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private VehicleSellerLoader vehicleSellerLoader() {
      return new VehicleSellerLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChannelEditor channelEditor() {
      return new ChannelEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private icg.android.database.models.paymentMean.PaymentMeanEditor paymentMeanEditor2() {
      return new icg.android.database.models.paymentMean.PaymentMeanEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoTax());
    }

    private PendingPaymentsController pendingPaymentsController() {
      return new PendingPaymentsController(singletonCImpl.provideIConfigurationProvider.get(), pendingPaymentsEditor(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PendingPaymentsEditor pendingPaymentsEditor() {
      // Mixes per-call objects (daoCashTransaction(), cashdroPaymentManager(), new DAOs) with
      // singleton helpers (default values loader, currency changer, service type manager). Only
      // the latter can carry state across editors.
      return new PendingPaymentsEditor(daoCashTransaction(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), cashdroPaymentManager(), singletonCImpl.currencyChanger(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
    }

    private PickingTeamEditor pickingTeamEditor() {
      return new PickingTeamEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PickingTeamLoader pickingTeamLoader() {
      return new PickingTeamLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PortalRestLoader portalRestLoader() {
      return new PortalRestLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosController posController() {
      // Sixteen positional arguments. Several are plain DAOs of different types (DaoPos, DaoRoom,
      // DaoRoomState, DaoCashCountCalculator), so their order must match the constructor exactly.
      // The sub-editors are each built fresh for this controller.
      return new PosController(singletonCImpl.provideIConfigurationProvider.get(), posEditor(), posTypeLoader(), kioskConfigurationEditor(), hioScreenConfigurationEditor(), hioScheduleConfigurationEditor(), hioDeliveryConfigurationEditor(), sittingConfigurationEditor(), orderNoticerConfigurationEditor(), hioBotConfigurationEditor(), new DaoPos(), new DaoRoom(), new DaoRoomState(), new DaoCashCountCalculator(), sellerLoader(), sellerEditor());
    }

    private PosTypeLoader posTypeLoader() {
      return new PosTypeLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private HioScreenConfigurationEditor hioScreenConfigurationEditor() {
      return new HioScreenConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private HioScheduleConfigurationEditor hioScheduleConfigurationEditor() {
      return new HioScheduleConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor() {
      return new HioDeliveryConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SittingConfigurationEditor sittingConfigurationEditor() {
      return new SittingConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop());
    }

    private OrderNoticerConfigurationEditor orderNoticerConfigurationEditor() {
      return new OrderNoticerConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos());
    }

    private HioBotConfigurationEditor hioBotConfigurationEditor() {
      return new HioBotConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos());
    }

    private CashdroLinker cashdroLinker() {
      return new CashdroLinker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosSituationsController posSituationsController() {
      return new PosSituationsController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PosTypeController posTypeController() {
      // Gets its own PosTypeLoader, separate from the one handed to posController().
      return new PosTypeController(posTypeLoader(), posTypeEditor());
    }

    private PosTypeEditor posTypeEditor() {
      return new PosTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SaleOnHoldLoader saleOnHoldLoader() {
      // Builds a new SalesOnHoldServiceFactory on every call; only its local service and daoSale()
      // come from the singleton side.
      return new SaleOnHoldLoader(salesOnHoldServiceFactory(), new DaoCurrency(), new DaoSeller(), new DaoLog(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator());
    }

    private SalesOnHoldServiceFactory salesOnHoldServiceFactory() {
      // Choosing between the local service and daoSale() is left to the factory. Both are supplied
      // so either path is available.
      return new SalesOnHoldServiceFactory(new DaoShop(), new DaoConfiguration(), singletonCImpl.salesOnHoldServiceLocal(), singletonCImpl.daoSale());
    }

    private PosTypePaymentMeanEditor posTypePaymentMeanEditor() {
      return new PosTypePaymentMeanEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListEditor priceListEditor() {
      return new PriceListEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoShift());
    }

    private ProductSizeSorter productSizeSorter() {
      return new ProductSizeSorter(singletonCImpl.daoProduct(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintJobManagementController printJobManagementController() {
      return new PrintJobManagementController(new DaoPrintManager());
    }

    private ProductController productController() {
      // lineBuilder() and priceListLoader() are built per call; configuration, daoProduct() and
      // the component provider come from the singleton side.
      return new ProductController(singletonCImpl.provideIConfigurationProvider.get(), inventoryEditor(), lineBuilder(), priceListLoader(), singletonCImpl.daoProduct(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private HiddenFamilyEditor hiddenFamilyEditor() {
      return new HiddenFamilyEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily());
    }

    private SellerGroupRelationsEditor sellerGroupRelationsEditor() {
      return new SellerGroupRelationsEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProductDimensionEditor productDimensionEditor() {
      return new ProductDimensionEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoBarCode());
    }

    private ProductsFormatEditor productsFormatEditor() {
      // costCalculator() is obtained from singletonCImpl, so cost rules are shared with other
      // users of that helper.
      return new ProductsFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), singletonCImpl.daoProduct(), singletonCImpl.daoFamily(), new DaoBarCode(), singletonCImpl.costCalculator(), new DaoModifier());
    }

    private SizeConverterEditor sizeConverterEditor() {
      return new SizeConverterEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductMultiSelectionController productMultiSelectionController() {
      return new ProductMultiSelectionController(singletonCImpl.daoProduct(), new DaoModifiersGroup(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductPickerController productPickerController() {
      // Each datasource is created new per controller. Pickers opened on separate calls do not
      // share cached lists.
      return new ProductPickerController(singletonCImpl.provideIConfigurationProvider.get(), new FamilyDatasource(), new DepartmentDatasource(), new BrandDatasource(), new SeasonDatasource(), new ProviderDatasource(), new LocationDatasource(), new ProductDatasource());
    }

    private ProductListEditor productListEditor() {
      return new ProductListEditor(singletonCImpl.daoProduct());
    }

    private ProductPropertiesEditor productPropertiesEditor() {
      return new ProductPropertiesEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductionTeamEditor productionTeamEditor() {
      return new ProductionTeamEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SelfCheckoutController selfCheckoutController() {
      // Eighteen positional arguments. productLocator() here is a separate instance from the one
      // given to modifierBuilder(), and the scale, LED display and device manager objects are all
      // built fresh for this controller.
      return new SelfCheckoutController(productSearch2(), productWeightChecker(), scaleManager(), ledDisplayManager(), sellerAuthentication(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getExternalModuleProvider.get(), selfCheckoutLoyalty(), singletonCImpl.provideIConfigurationProvider.get(), mixAndMatch(), selfCheckoutDeviceManager(), kioskCashTransactionController(), new DaoPaymentMean(), singletonCImpl.daoFamily(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), productLocator(), singletonCImpl.daoProduct(), new DaoShop());
    }

    private SelfCheckoutDeviceManager selfCheckoutDeviceManager() {
      // The device manager receives its own scale, LED display and printer editors. These are
      // separate from scaleManager() and ledDisplayManager(), which the self-checkout controller
      // receives directly.
      return new SelfCheckoutDeviceManager(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor(), ledDisplayEditor(), printerEditor());
    }

    private SelfCheckoutLoyalty selfCheckoutLoyalty() {
      return new SelfCheckoutLoyalty(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LedDisplayManager ledDisplayManager() {
      return new LedDisplayManager(singletonCImpl.provideIConfigurationProvider.get());
    }

    private UnavailableProductsSynchronizer unavailableProductsSynchronizer() {
      // Each synchronizer gets its own DaoUnavailableProducts and DaoSync.
      return new UnavailableProductsSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
    }

    private ProductAvailabilityManager productAvailabilityManager() {
      return new ProductAvailabilityManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }
  }
}
