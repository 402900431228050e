package icg.guice;
import android.app.Service;
import icg.android.database.models.cashdro.CashdroOpenOperationManager;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.reservation.SaleOrderController;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.saleOnHold.NetServerProxy;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.android.database.services.sync.ProductWeightTableImportDAO;
import icg.android.database.services.sync.PromoProductTableImportDAO;
import icg.android.database.services.sync.PromoTableImportDAO;
import icg.android.database.services.sync.PromoTypeTableImportDAO;
import icg.android.database.services.sync.PromoWhatTableImportDAO;
import icg.android.database.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.RoomElementTableImportDAO;
import icg.android.database.services.sync.RoomTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.android.database.services.sync.SellerGroupByProductTableImportDAO;
import icg.android.database.services.sync.SellerGroupBySellerTableImportDAO;
import icg.android.database.services.sync.SellerGroupTableImportDAO;
import icg.android.database.services.sync.SellerImageTableImportDAO;
import icg.android.database.services.sync.SellerProfileDashboardTableImportDAO;
import icg.android.database.services.sync.SellerProfileDiscountReasonTableImportDAO;
import icg.android.database.services.sync.SellerProfilePermissionTableImportDAO;
import icg.android.database.services.sync.SellerProfileTableImportDAO;
import icg.android.database.services.sync.SellerScheduleExceptionTableImportDAO;
import icg.android.database.services.sync.SellerScheduleTableImportDAO;
import icg.android.database.services.sync.SellerTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ShiftExceptionTableImportDAO;
import icg.android.database.services.sync.ShiftScheduleTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.android.database.services.sync.ShopCancellationReasonTableImportDAO;
import icg.android.database.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ShopSituationDeviceTableImportDAO;
import icg.android.database.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.android.database.services.sync.ShopZoneTableImportDAO;
import icg.android.database.services.sync.SittingTranslationTableImportDAO;
import icg.android.database.services.sync.SituationByTableTableImportDAO;
import icg.android.database.services.sync.SituationTableImportDAO;
import icg.android.database.services.sync.UnavailableFamiliesTableImportDAO;
import icg.android.database.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.nanohttpd.LocalServer;

/**
 * Holds the Hilt component implementations for the application: the singleton-level component and
 * the per-service component that reads shared bindings from it.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Singleton component. The ServiceCImpl methods reach its providers and factory methods through
   * a SingletonCImpl reference, so renaming a member here means updating those calls too.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {

    /**
     * This always equals this. It lets code inside this class use the same singletonCImpl.member
     * form that nested classes and child components use.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * A single provider class that chooses what to build from a numeric id, instead of one
     * provider class per binding. The id is fixed when the provider is created and decides what
     * every get() call returns.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {

      private final SingletonCImpl singletonCImpl;

      /**
       * Ids are grouped in blocks of 100. The ids shown here run from 100 to 195, and each maps to
       * one object type in get1.
       */
      private final int id;

      @Override
      public T get() {
        // Integer division picks the block. For example, 137 / 100 = 1, so id 137 goes to get1 and
        // then to its case 137. Ids 0 to 99 go to get0, and an id such as 250 gives 2, which falls
        // to default.
        switch (id / 100) {
          case 0: 
          // The cast is unchecked. Because of type erasure, a mismatch between id and T is not
          // caught here. It shows up as a ClassCastException where the caller uses the result.
          return (T) get0();

          case 1: 
          return (T) get1();

          // An id with no block is a wiring error. It fails at once with the id as the message
          // instead of returning null.
          default: throw new AssertionError(id);
        }
      }

      /**
       * Covers ids 100 to 199. Only 100 to 195 have cases, so 196 to 199 also reach default and
       * throw. Nothing is cached: each call of a case that uses new creates a fresh object, so two
       * get() calls on one provider give two separate instances.
       */
      private T get1() {
        switch (id) {
          case 100: {
            return (T) new ShiftScheduleTableImportDAO();
          }

          case 101: {
            return (T) new ShiftExceptionTableImportDAO();
          }

          case 102: {
            return (T) new RoomTableImportDAO();
          }

          case 103: {
            return (T) new PosRoomTableImportDAO();
          }

          case 104: {
            return (T) new RoomElementTableImportDAO();
          }

          case 105: {
            return (T) new DefaultRoomProductTableImportDAO();
          }

          case 106: {
            return (T) new SituationTableImportDAO();
          }

          case 107: {
            return (T) new ShopSituationDeviceTableImportDAO();
          }

          case 108: {
            return (T) new SellerProfileTableImportDAO();
          }

          case 109: {
            return (T) new SellerTableImportDAO();
          }

          case 110: {
            return (T) new FingerprintTableImportDAO();
          }

          case 111: {
            return (T) new SellerImageTableImportDAO();
          }

          case 112: {
            return (T) new SellerScheduleTableImportDAO();
          }

          case 113: {
            return (T) new SellerScheduleExceptionTableImportDAO();
          }

          case 114: {
            return (T) new KitchenOrderTableImportDAO();
          }

          case 115: {
            return (T) new ServiceTypeTableImportDAO();
          }

          case 116: {
            return (T) new ServiceTypeTranslationTableImportDAO();
          }

          case 117: {
            return (T) new ServiceTypeImageTableImportDAO();
          }

          case 118: {
            return (T) new ReceiptDesignTableImportDAO();
          }

          case 119: {
            return (T) new LabelDesignTableImportDAO();
          }

          case 120: {
            return (T) new LabelDesignFieldTableImportDAO();
          }

          case 121: {
            return (T) new CustomerScreenTableImportDAO();
          }

          case 122: {
            return (T) new CustomerScreenResourceTableImportDAO();
          }

          case 123: {
            return (T) new SellerGroupTableImportDAO();
          }

          case 124: {
            return (T) new SellerGroupByProductTableImportDAO();
          }

          case 125: {
            return (T) new SellerGroupBySellerTableImportDAO();
          }

          case 126: {
            return (T) new UnavailableFamiliesTableImportDAO();
          }

          case 127: {
            return (T) new UnavailableProductsTableImportDAO();
          }

          case 128: {
            return (T) new CustomerTableImportDAO();
          }

          case 129: {
            return (T) new ServiceTableImportDAO();
          }

          case 130: {
            return (T) new MeasuringFamilyTableImportDAO();
          }

          case 131: {
            return (T) new MeasuringFamilyTranslationTableImportDAO();
          }

          case 132: {
            return (T) new MeasuringUnitTableImportDAO();
          }

          case 133: {
            return (T) new MeasuringFormatTableImportDAO();
          }

          case 134: {
            return (T) new MeasuringFormatTranslationTableImportDAO();
          }

          case 135: {
            return (T) new PromoTypeTableImportDAO();
          }

          case 136: {
            return (T) new PromoTableImportDAO();
          }

          case 137: {
            return (T) new PromoProductTableImportDAO();
          }

          case 138: {
            return (T) new PromoWhatTableImportDAO();
          }

          case 139: {
            return (T) new DayGroupTableImportDAO();
          }

          case 140: {
            return (T) new OfferTableImportDAO();
          }

          case 141: {
            return (T) new DimensionValueTableImportDAO();
          }

          case 142: {
            return (T) new BonusProductSizeTableImportDAO();
          }

          case 143: {
            return (T) new ProductWeightTableImportDAO();
          }

          case 144: {
            return (T) new CancellationReasonTableImportDAO();
          }

          case 145: {
            return (T) new ShopCancellationReasonTableImportDAO();
          }

          case 146: {
            return (T) new CashOutReasonTableImportDAO();
          }

          case 147: {
            return (T) new ShopCashOutReasonTableImportDAO();
          }

          case 148: {
            return (T) new VehicleTableImportDAO();
          }

          case 149: {
            return (T) new ShopVehicleTableImportDAO();
          }

          case 150: {
            return (T) new VehicleSellerTableImportDAO();
          }

          case 151: {
            return (T) new ZoneTableImportDAO();
          }

          case 152: {
            return (T) new ShopZoneTableImportDAO();
          }

          case 153: {
            return (T) new ZonePostalCodeTableImportDAO();
          }

          case 154: {
            return (T) new ZoneCoordinateTableImportDAO();
          }

          case 155: {
            return (T) new AddressTableImportDAO();
          }

          case 156: {
            return (T) new ContactAddressTableImportDAO();
          }

          case 157: {
            return (T) new SittingTranslationTableImportDAO();
          }

          case 158: {
            return (T) new IssueTableImportDAO();
          }

          case 159: {
            return (T) new DocTypeTableImportDAO();
          }

          case 160: {
            return (T) new DocumentAPITranslationTableImportDAO();
          }

          case 161: {
            return (T) new SituationByTableTableImportDAO();
          }

          case 162: {
            return (T) new ConsumptionTypeImportDAO();
          }

          case 163: {
            return (T) new CustomerTypeTableImportDAO();
          }

          case 164: {
            return (T) new AreaTableImportDAO();
          }

          case 165: {
            return (T) new ChargeDiscountTableImportDAO();
          }

          case 166: {
            return (T) new ProductSizeChargeDiscountTableImportDAO();
          }

          case 167: {
            return (T) new CustomerChargeDiscountTableImportDAO();
          }

          case 168: {
            return (T) new ProviderChargeDiscountTableImportDAO();
          }

          case 169: {
            return (T) new ShopChargeDiscountTableImportDAO();
          }

          case 170: {
            return (T) new RouteTableImportDAO();
          }

          case 171: {
            return (T) new RouteCustomerTableImportDAO();
          }

          case 172: {
            return (T) new NoSaleReasonTableImportDAO();
          }

          case 173: {
            return (T) new ConfirmationTypeTableImportDAO();
          }

          case 174: {
            return (T) new ProductConfirmationTypeTableImportDAO();
          }

          case 175: {
            return (T) new ConfirmationTypeTranslationTableImportDAO();
          }

          case 176: {
            return (T) new CustomerFieldTableImportDAO();
          }

          case 177: {
            return (T) new CustomerFieldTranslationTableImportDAO();
          }

          case 178: {
            return (T) new ProductSizeDepositTableImportDAO();
          }

          case 179: {
            return (T) new LabelTemplateTableImportDAO();
          }

          case 180: {
            return (T) new ShopWarehouseTableImportDao();
          }

          case 181: {
            return (T) new SellerProfilePermissionTableImportDAO();
          }

          case 182: {
            return (T) new SellerProfileDiscountReasonTableImportDAO();
          }

          case 183: {
            return (T) new ShopAddressRequiredAttributeTableImportDAO();
          }

          case 184: {
            return (T) new ReceiptDesignConditionTableImportDAO();
          }

          case 185: {
            return (T) new ReceiptQrDesignTableImportDAO();
          }

          case 186: {
            return (T) new PosTypeConfigurationDetailTableImportDao();
          }

          case 187: {
            return (T) new ExternalModuleActionTableImportDAO();
          }

          case 188: {
            return (T) new ExternalModuleActionTranslateTableImportDAO();
          }

          case 189: {
            return (T) new SellerProfileDashboardTableImportDAO();
          }

          case 190: {
            // This is the only import DAO in this block that takes a dependency.
            // singletonCImpl.daoProduct() is called at the moment of get(), not when the provider
            // is created.
            return (T) new ProductAssociationImportDao(singletonCImpl.daoProduct());
          }

          case 191: {
            return (T) new ConsumableCategoryTranslationTableImportDAO();
          }

          case 192: {
            return (T) new HioScreenOrderConfigurationImportDAO();
          }

          case 193: {
            return (T) new FamilyDiscountReasonTableImportDAO();
          }

          case 194: {
            // Built through a static factory rather than new. It receives the singleton's provider
            // field and the configuration current at call time, and whether the result is a new
            // object depends on that factory.
            return (T) Dependencies_Provider_GetTheftControlManagerFactory.getTheftControlManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get());
          }

          case 195: {
            // Each export gets a new LogExportDAO. The group export and the dynamic sync source
            // come from the singleton component.
            return (T) new ThreadDataSyncExport(singletonCImpl.groupExport(), singletonCImpl.getDynamicSyncProvider.get(), new LogExportDAO());
          }

          // An id from 100 to 199 that has no case, such as 196, ends here with the id as the
          // message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component. None of its factory methods store their result in a field. Each call
   * builds a new object graph, and objects only meet where they come from singletonCImpl.
   */
  private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC {

    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * Keeps only the parent component. Every shared dependency below is reached through it.
     */
    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Ten constructor arguments, matched by position. The seller, cashdro, currency and
     * payment-mean DAOs are new instances on each call.
     */
    private CashdroOpenOperationManager cashdroOpenOperationManager() {
      return new CashdroOpenOperationManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), new DaoCashdro(), new DaoCurrency(), singletonCImpl.daoCashTransaction(), new DaoPaymentMean(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    /**
     * Each call creates its own DaoCashCountGetter, DaoHioScreen and DaoSync, and asks the parent
     * for a hub DAO, a cash count setter and a hub config loader.
     */
    private HubSynchronizer hubSynchronizer() {
      return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
    }

    /**
     * hubSynchronizer() is called inline, so each NetServerProxy owns its own HubSynchronizer.
     * This means one netServerProxy() call creates two DaoCashCountGetter and two DaoHioScreen
     * objects: one set for the proxy and one for its synchronizer.
     */
    private NetServerProxy netServerProxy() {
      return new NetServerProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoShop(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoTimeClock(), hubSynchronizer(), new DaoHioScreen(), new DaoConsumption(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private DoorControlProxy doorControlProxy() {
      return new DoorControlProxy(new DaoSeller(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Java evaluates arguments left to right. The network proxy, with its synchronizer, is
     * therefore built before the door proxy. Each LocalServer gets proxies that no other caller
     * holds.
     */
    private LocalServer localServer() {
      return new LocalServer(netServerProxy(), doorControlProxy(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    /**
     * The only dependency comes from the singleton's data provider, read when this method is
     * called.
     */
    private RawDocumentGenerator rawDocumentGenerator() {
      return new RawDocumentGenerator(singletonCImpl.getDataProvider.get());
    }

    /**
     * Ten positional arguments. Keep them in the order the SubTotalEditor constructor declares,
     * since the type check is the only guard against swapped arguments.
     */
    private SubTotalEditor subTotalEditor() {
      return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    private VoucherManager voucherManager() {
      return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private LoyaltyCardLoader loyaltyCardLoader() {
      return new LoyaltyCardLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Twenty-four positional arguments. voucherManager() and loyaltyCardLoader() are built fresh
     * here, so this editor does not share them with any other object created by this component.
     */
    private ReturnEditor returnEditor() {
      return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator(), singletonCImpl.documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), singletonCImpl.daoCashTransaction(), new DaoTax(), new DaoSeller(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), singletonCImpl.summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
    }

    /**
     * Line and totals calculators and the line grouper are fetched from the parent on each call.
     * The document type and discount reason DAOs are new objects.
     */
    private SaleOrderEditor saleOrderEditor() {
      return new SaleOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType(), new DaoDiscountReasons(), singletonCImpl.totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.documentLineGrouper());
    }

    private AdvancedPaymentProductEditor advancedPaymentProductEditor() {
      return new AdvancedPaymentProductEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    /**
     * Each controller receives a new SaleOrderEditor and a new AdvancedPaymentProductEditor. No
     * editor is shared between two controllers built here.
     */
    private SaleOrderController saleOrderController() {
      return new SaleOrderController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Seven positional arguments. The consumption, price and modifier DAOs are created per call,
     * and the calculators and product DAO come from the parent.
     */
    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), singletonCImpl.totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }

    /**
     * The document builder is requested from the parent on every call, so each manager gets
     * whatever iCGDocumentBuilder() returns at that moment.
     */
    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }
  }
}
