package icg.guice;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.documentDesign.ReceiptDesignLoader;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
import icg.android.database.models.modules.ModuleLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.sync.ThreadDataSyncImport;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.paymentReceipt.DaoPaymentReceipt;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.sync.ProductSizeTableImportDAO;
import icg.android.database.services.sync.ProductTableImportDAO;
import icg.android.database.services.sync.ProductTaxTableImportDAO;
import icg.android.database.services.sync.ProductTranslationTableImportDAO;
import icg.android.database.services.sync.ProductWeightTableImportDAO;
import icg.android.database.services.sync.PromoProductTableImportDAO;
import icg.android.database.services.sync.PromoTableImportDAO;
import icg.android.database.services.sync.PromoTypeTableImportDAO;
import icg.android.database.services.sync.PromoWhatTableImportDAO;
import icg.android.database.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.ReferenceTableImportDAO;
import icg.android.database.services.sync.ReturnReasonTableImportDAO;
import icg.android.database.services.sync.RoomElementTableImportDAO;
import icg.android.database.services.sync.RoomTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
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
import icg.android.database.services.sync.SerieTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.ShiftExceptionTableImportDAO;
import icg.android.database.services.sync.ShiftScheduleTableImportDAO;
import icg.android.database.services.sync.ShiftTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.android.database.services.sync.ShopCancellationReasonTableImportDAO;
import icg.android.database.services.sync.ShopCashBoxTableImportDAO;
import icg.android.database.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ShopConfigurationTableImportDAO;
import icg.android.database.services.sync.ShopDiscountReasonTableImportDAO;
import icg.android.database.services.sync.ShopKioskFamilyTableImportDAO;
import icg.android.database.services.sync.ShopLanguageTableImportDAO;
import icg.android.database.services.sync.ShopPaymentConditionTableImportDAO;
import icg.android.database.services.sync.ShopPaymentMeanTableImportDAO;
import icg.android.database.services.sync.ShopReturnReasonTableImportDAO;
import icg.android.database.services.sync.ShopSituationDeviceTableImportDAO;
import icg.android.database.services.sync.ShopTableImportDAO;
import icg.android.database.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.android.database.services.sync.ShopZoneTableImportDAO;
import icg.android.database.services.sync.SittingTranslationTableImportDAO;
import icg.android.database.services.sync.SituationByTableTableImportDAO;
import icg.android.database.services.sync.SituationTableImportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.TaxTableImportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.sync.UnavailableFamiliesTableImportDAO;
import icg.android.database.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.services.KitchenPrintJobsBuilder;

public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Dependencies fetched through a provider field come from whatever that provider returns.
   * Everything built with new inside the private methods below is created again on every call. So
   * two callers never share a DaoTax, DaoPrices, DaoProduct or DaoSale that comes from these
   * methods.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * The module instance handed to the constructor. lineCalculator, iICGDocumentReturnManager and
     * salesOnHoldServiceLocal pass it on to their static factories.
     */
    private final Dependencies.Provider provider;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * None of these provider fields is given a value where it is declared. A factory method that
     * calls get() on one before it has been assigned throws NullPointerException, so none of the
     * methods below may run before the fields are set.
     */
    private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

    private dagger.internal.Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider;

    private dagger.internal.Provider<ProductTableImportDAO> productTableImportDAOProvider;

    private dagger.internal.Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider;

    private dagger.internal.Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider;

    private dagger.internal.Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider;

    private dagger.internal.Provider<PromoTableImportDAO> promoTableImportDAOProvider;

    private dagger.internal.Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider;

    private dagger.internal.Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider;

    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider;

    private dagger.internal.Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider;

    private dagger.internal.Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider;

    private dagger.internal.Provider<RoomTableImportDAO> roomTableImportDAOProvider;

    private dagger.internal.Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    private dagger.internal.Provider<RouteTableImportDAO> routeTableImportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider;

    private dagger.internal.Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider;

    private dagger.internal.Provider<SellerTableImportDAO> sellerTableImportDAOProvider;

    private dagger.internal.Provider<SerieTableImportDAO> serieTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTableImportDAO> serviceTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider;

    private dagger.internal.Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider;

    private dagger.internal.Provider<ShiftTableImportDAO> shiftTableImportDAOProvider;

    private dagger.internal.Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider;

    private dagger.internal.Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider;

    private dagger.internal.Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider;

    private dagger.internal.Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider;

    private dagger.internal.Provider<ShopTableImportDAO> shopTableImportDAOProvider;

    private dagger.internal.Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider;

    private dagger.internal.Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider;

    private dagger.internal.Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider;

    private dagger.internal.Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider;

    private dagger.internal.Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider;

    private dagger.internal.Provider<SituationTableImportDAO> situationTableImportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<TaxTableImportDAO> taxTableImportDAOProvider;

    private dagger.internal.Provider<ThreadDataSyncExport> threadDataSyncExportProvider;

    private dagger.internal.Provider<ThreadDataSyncImport> threadDataSyncImportProvider;

    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider;

    private dagger.internal.Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider;

    private dagger.internal.Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider;

    private dagger.internal.Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider;

    private dagger.internal.Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider;

    private dagger.internal.Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider;

    private dagger.internal.Provider<ZoneTableImportDAO> zoneTableImportDAOProvider;

    private SingletonCImpl(Dependencies.Provider providerParam) {

      // Set before initialize and initialize2 so that this.provider is never null when
      // lineCalculator, iICGDocumentReturnManager or salesOnHoldServiceLocal read it, including if
      // one of them is reached while those two calls are running.
      this.provider = providerParam;
      initialize(providerParam);
      initialize2(providerParam);

    }

    private ReceiptDesignLoader receiptDesignLoader() {
      return new ReceiptDesignLoader(new DaoDocumentDesign());
    }

    private ModuleLoader moduleLoader() {
      return new ModuleLoader(new DaoDevice());
    }

    private HubConfigLoader hubConfigLoader() {
      return new HubConfigLoader(new DaoShop(), new DaoConfiguration());
    }

    private ServiceTypeManager serviceTypeManager() {
      return new ServiceTypeManager(new DaoServiceType());
    }

    private ExternalModuleLoader externalModuleLoader() {
      // The configuration comes from provideIConfigurationProvider, while DaoDevice is new on each
      // call. This method therefore fails if the provider field has not been assigned yet.
      return new ExternalModuleLoader(new DaoDevice(), provideIConfigurationProvider.get());
    }

    private ExternalModuleUpdater externalModuleUpdater() {
      // The audit manager comes from getGlobalAuditProvider rather than new, so
      // getGlobalAuditProvider has to be assigned before this method is called.
      return new ExternalModuleUpdater(getGlobalAuditProvider.get());
    }

    private DaoDynamicFields daoDynamicFields() {
      return new DaoDynamicFields(new DaoCustomer());
    }

    /**
     * daoDynamicFields() creates a fresh DaoCustomer on each call. DynamicSync, by contrast, comes
     * from getDynamicSyncProvider, so it is whatever that provider hands out.
     */
    private DynamicProvider dynamicProvider() {
      return new DynamicProvider(daoDynamicFields(), getDynamicSyncProvider.get());
    }

    private DaoFamily daoFamily() {
      return new DaoFamily(new DaoPrices());
    }

    /**
     * DaoPrices is created twice per call, once inside daoFamily() and once passed directly, so
     * the product DAO and its family DAO never share a prices instance.
     */
    private DaoProduct daoProduct() {
      return new DaoProduct(daoFamily(), new DaoTax(), new DaoPrices());
    }

    /**
     * The arguments are positional and must follow the DaoSale constructor's order. DaoTax appears
     * twice in the result, once passed here and once inside daoProduct(). The audit value from
     * getGlobalAuditProvider is fetched on every call, next to a DaoGlobalAudit that is always
     * new.
     */
    private DaoSale daoSale() {
      return new DaoSale(new DaoDocumentType(), new DaoCurrency(), new DaoPaymentMean(), new DaoCustomer(), new DaoPos(), new DaoSeller(), daoProduct(), new DaoCashType(), new DaoGlobalAudit(), new DaoTax(), serviceTypeManager(), new DaoShopWarehouse(), getGlobalAuditProvider.get());
    }

    private CashBoxDescriptor cashBoxDescriptor() {
      // The cash box DAO is new per call, and the configuration is read through the provider at
      // call time rather than being captured once.
      return new CashBoxDescriptor(provideIConfigurationProvider.get(), new DaoCashBox());
    }

    private ModifierGroupsLoader modifierGroupsLoader() {
      return new ModifierGroupsLoader(new DaoModifier());
    }

    private PaymentGatewayLoader paymentGatewayLoader() {
      // DaoDevice and DaoPaymentMean are created fresh for each loader. Only the configuration
      // comes from a provider field.
      return new PaymentGatewayLoader(provideIConfigurationProvider.get(), new DaoDevice(), new DaoPaymentMean());
    }

    /**
     * The object is not built with a constructor. It comes from a static factory that receives
     * this.provider as its first argument, which therefore has to be set already. A new DaoTax is
     * passed on every call.
     */
    private LineCalculator lineCalculator() {
      return Dependencies_Provider_GetLineCalculatorFactory.getLineCalculator(provider, new DaoTax(), provideIConfigurationProvider.get());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private LicenseValidator licenseValidator() {
      return new LicenseValidator(provideIConfigurationProvider.get(), new DaoPos(), new DaoConfiguration());
    }

    private PaymentReceiptEditor paymentReceiptEditor() {
      return new PaymentReceiptEditor(provideIConfigurationProvider.get(), new DaoPaymentReceipt(), new DaoDocumentType());
    }

    /**
     * The DaoSeller here is new per call and separate from the one daoSale() creates.
     */
    private DaoCashCountSetter daoCashCountSetter() {
      return new DaoCashCountSetter(new DaoSeller());
    }

    /**
     * Every call rebuilds the whole daoSale() graph, including its DaoProduct, DaoFamily and two
     * DaoPrices, so each editor gets its own copies.
     */
    private DocumentCloudEditor documentCloudEditor() {
      return new DocumentCloudEditor(provideIConfigurationProvider.get(), daoSale());
    }

    /**
     * A new DaoShift is created for each kitchen print DAO. kitchenPrintJobsBuilder() calls this
     * once per build.
     */
    private DaoKitchenPrint daoKitchenPrint() {
      return new DaoKitchenPrint(new DaoShift());
    }

    /**
     * One call creates two separate DaoProduct objects: one passed directly and one inside
     * daoSale(). It also creates four DaoTax objects: one passed directly, one in that
     * daoProduct(), one in daoSale() and one in daoSale()'s own daoProduct(). Changes made through
     * one of these DAOs are not visible through the others as object state.
     */
    private KitchenPrintJobsBuilder kitchenPrintJobsBuilder() {
      return new KitchenPrintJobsBuilder(provideIConfigurationProvider.get(), daoProduct(), new DaoPrintManager(), new DaoLog(), new DaoRoom(), daoKitchenPrint(), new DaoModifier(), new DaoTax(), serviceTypeManager(), daoSale());
    }

    private SaleDefaultValuesLoader saleDefaultValuesLoader() {
      return new SaleDefaultValuesLoader(new DaoCashType(), provideIConfigurationProvider.get());
    }

    private CashTransactionDefaultValuesLoader cashTransactionDefaultValuesLoader() {
      return new CashTransactionDefaultValuesLoader(provideIConfigurationProvider.get(), new DaoCashType());
    }

    /**
     * daoCashCountSetter() brings its own DaoSeller and daoProduct() its own product graph.
     * Neither is shared with any other DAO built in this class.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), daoProduct(), new DaoCashCountGetter(), daoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    /**
     * A new builder is made on every call. iICGDocumentReturnManager calls this as well, so each
     * return manager gets its own builder.
     */
    private ICGDocumentBuilder iCGDocumentBuilder() {
      return new ICGDocumentBuilder(provideIConfigurationProvider.get());
    }

    /**
     * provideIConfigurationProvider.get() runs twice per call here: once for the first argument
     * and once inside iCGDocumentBuilder(). Whether both calls return the same configuration
     * object depends on that provider. The builder itself is always new.
     */
    private IICGDocumentReturnManager iICGDocumentReturnManager() {
      return Dependencies_Provider_GetICGDocumentReturnManagerFactory.getICGDocumentReturnManager(provider, provideIConfigurationProvider.get(), iCGDocumentBuilder());
    }

    /**
     * daoSale() and daoHub() each call daoProduct() themselves, so the result is built from two
     * distinct DaoProduct objects. Each of those holds two DaoPrices, giving four in all.
     */
    private SalesOnHoldServiceLocal salesOnHoldServiceLocal() {
      return Dependencies_Provider_GetSalesOnHoldServiceLocalFactory.getSalesOnHoldServiceLocal(provider, daoSale(), daoHub());
    }

  }
}
