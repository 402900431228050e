/*
 * Maps each ETablesImport constant to the import object for that table. One javax.inject Provider
 * per import class is injected and kept in a final field. build switches on the constant and calls
 * get only on the matching provider, so no import is constructed until its table is asked for. For
 * imports built on TableImportDAO, that call is when the TableInfo lookups run and when a table
 * with no local name or keys fails. Adding a table takes four matching edits: a field, a
 * constructor parameter, an assignment and a case.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.android.database.services.sync.api.ITableImportDAO;
import icg.android.database.services.sync.api.ITableImportDAOBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Gives the import of each table. The imports are made only when a table is imported, through
 * the providers injected here.
 */
public class TableImportDAOBuilder implements ITableImportDAOBuilder {

    /**
     * Holds a provider, not an import, so ShopTableImportDAO (table 100, ShopData records) is
     * created only inside build. The class carries no scope annotation of its own, so whether each
     * get gives a new object or a shared one is up to the injector's binding. This matters because
     * a TableImportDAO keeps its parsed records and its cached column set in the instance.
     */
    private final Provider<ShopTableImportDAO> shopTableImportDAOProvider;
    private final Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider;
    private final Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider;
    private final Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider;
    private final Provider<PosTableImportDAO> posTableImportDAOProvider;
    private final Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;
    private final Provider<SerieTableImportDAO> serieTableImportDAOProvider;
    private final Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;
    /**
     * Provides the import for table 108; its records are ShopLanguageData, and its local table and
     * keys are resolved from TableInfo when get builds it.
     */
    private final Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider;
    private final Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider;
    private final Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider;
    private final Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;
    private final Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider;
    private final Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider;
    private final Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;
    private final Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;
    private final Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider;
    private final Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;
    private final Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;
    private final Provider<TaxTableImportDAO> taxTableImportDAOProvider;
    private final Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;
    private final Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider;
    /**
     * Provides the import for table 501 with ShopPaymentMeanData records. A failed TableInfo
     * lookup for it surfaces from build as IllegalArgumentException, not while this builder is
     * injected.
     */
    private final Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider;
    private final Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider;
    private final Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider;
    /**
     * Provides the import for table 504. Its records are ShopPaymentConditionData, filled by
     * TableImportDAO from either XML pages or an assigned list.
     */
    private final Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider;
    private final Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider;
    private final Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;
    private final Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider;
    private final Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;
    private final Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;
    private final Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;
    private final Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider;
    private final Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider;
    /**
     * Provides the import for table 701 with ShopReturnReasonData records. It is written through
     * TableImportDAO's update, then insert if needed.
     */
    private final Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider;
    private final Provider<FamilyTableImportDAO> familyTableImportDAOProvider;
    private final Provider<ProductTableImportDAO> productTableImportDAOProvider;
    private final Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;
    private final Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider;
    private final Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider;
    private final Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;
    private final Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider;
    private final Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;
    private final Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;
    private final Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;
    private final Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider;
    private final Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;
    private final Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider;
    private final Provider<PriceListTableImportDAO> priceListTableImportDAOProvider;
    private final Provider<PriceTableImportDAO> priceTableImportDAOProvider;
    private final Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;
    private final Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;
    private final Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider;
    private final Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider;
    private final Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider;
    private final Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;
    private final Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider;
    private final Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;
    private final Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider;
    private final Provider<ShiftTableImportDAO> shiftTableImportDAOProvider;
    private final Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider;
    private final Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider;
    private final Provider<RoomTableImportDAO> roomTableImportDAOProvider;
    private final Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;
    private final Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider;
    private final Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;
    /**
     * Provides the import for table 1101. Unlike most of the shown imports, its records are bare
     * SyncRecord objects, which hold only a field map.
     */
    private final Provider<SituationTableImportDAO> situationTableImportDAOProvider;
    /**
     * Provides the import for table 1105 with ShopSituationDeviceData records. It sits next to the
     * situation import and follows the same construction rules.
     */
    private final Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider;
    private final Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider;
    private final Provider<SellerTableImportDAO> sellerTableImportDAOProvider;
    private final Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;
    private final Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider;
    private final Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider;
    private final Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider;
    private final Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;
    private final Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider;
    private final Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider;
    private final Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider;
    private final Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider;
    private final Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;
    private final Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;
    private final Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;
    private final Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;
    private final Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider;
    private final Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider;
    private final Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider;
    private final Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider;
    private final Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider;
    private final Provider<CustomerTableImportDAO> customerTableImportDAOProvider;
    private final Provider<ServiceTableImportDAO> serviceTableImportDAOProvider;
    private final Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;
    private final Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;
    private final Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;
    private final Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;
    private final Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;
    private final Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider;
    private final Provider<PromoTableImportDAO> promoTableImportDAOProvider;
    private final Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider;
    private final Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider;
    private final Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;
    private final Provider<OfferTableImportDAO> offerTableImportDAOProvider;
    private final Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;
    private final Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;
    private final Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider;
    private final Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;
    private final Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider;
    private final Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;
    private final Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider;
    private final Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider;
    /**
     * Provides the import for table 3201. Its ShopVehicleData records are matched to local rows by
     * the key columns TableInfo gives.
     */
    private final Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider;
    private final Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider;
    private final Provider<ZoneTableImportDAO> zoneTableImportDAOProvider;
    /**
     * Provides the import for table 3301, with ShopZoneData records.
     */
    private final Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider;
    private final Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider;
    private final Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider;
    private final Provider<AddressTableImportDAO> addressTableImportDAOProvider;
    private final Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;
    /**
     * Provides the import for table 5000, whose records are bare SyncRecord objects, as for table
     * 1101.
     */
    private final Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider;
    private final Provider<IssueTableImportDAO> issueTableImportDAOProvider;
    private final Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;
    private final Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;
    /**
     * Provides the import for table 1003, with SituationByTableData records.
     */
    private final Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider;
    private final Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;
    private final Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;
    private final Provider<AreaTableImportDAO> areaTableImportDAOProvider;
    private final Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;
    private final Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider;
    private final Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;
    private final Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider;
    private final Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider;
    private final Provider<RouteTableImportDAO> routeTableImportDAOProvider;
    private final Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider;
    private final Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;
    private final Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;
    private final Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider;
    private final Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;
    private final Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;
    private final Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;
    private final Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider;
    private final Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;
    /**
     * The field keeps the Dao casing of its class, ShopWarehouseTableImportDao, which imports
     * table 3800 into ShopWarehouseData records. The case for SHOP_WAREHOUSE must use this exact
     * name.
     */
    private final Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider;
    private final Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider;
    private final Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider;
    private final Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider;
    private final Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider;
    private final Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider;
    private final Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider;
    private final Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;
    private final Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;
    private final Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider;
    private final Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;
    private final Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;
    private final Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;
    private final Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

    /**
     * The injector supplies every parameter by its type, so the order of the parameters binds
     * nothing and need only be readable. Because each Provider is typed to its own import class,
     * pairing a parameter with the wrong field does not compile. The constructor only stores
     * providers and calls none of them.
     */
    @Inject
    public TableImportDAOBuilder(
            Provider<ShopTableImportDAO> shopTableImportDAOProvider,
            Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider,
            Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider,
            Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider,
            Provider<PosTableImportDAO> posTableImportDAOProvider,
            Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider,
            Provider<SerieTableImportDAO> serieTableImportDAOProvider,
            Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider,
            Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider,
            Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider,
            Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider,
            Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider,
            Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider,
            Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider,
            Provider<DeviceTableImportDAO> deviceTableImportDAOProvider,
            Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider,
            Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider,
            Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider,
            Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider,
            Provider<TaxTableImportDAO> taxTableImportDAOProvider,
            Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider,
            Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider,
            Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider,
            Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider,
            Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider,
            Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider,
            Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider,
            Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider,
            Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider,
            Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider,
            Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider,
            Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider,
            Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider,
            Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider,
            Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider,
            Provider<FamilyTableImportDAO> familyTableImportDAOProvider,
            Provider<ProductTableImportDAO> productTableImportDAOProvider,
            Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider,
            Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider,
            Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider,
            Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider,
            Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider,
            Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider,
            Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider,
            Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider,
            Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider,
            Provider<ModifierTableImportDAO> modifierTableImportDAOProvider,
            Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider,
            Provider<PriceListTableImportDAO> priceListTableImportDAOProvider,
            Provider<PriceTableImportDAO> priceTableImportDAOProvider,
            Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider,
            Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider,
            Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider,
            Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider,
            Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider,
            Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider,
            Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider,
            Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider,
            Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider,
            Provider<ShiftTableImportDAO> shiftTableImportDAOProvider,
            Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider,
            Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider,
            Provider<RoomTableImportDAO> roomTableImportDAOProvider,
            Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider,
            Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider,
            Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider,
            Provider<SituationTableImportDAO> situationTableImportDAOProvider,
            Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider,
            Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider,
            Provider<SellerTableImportDAO> sellerTableImportDAOProvider,
            Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider,
            Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider,
            Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider,
            Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider,
            Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider,
            Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider,
            Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider,
            Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider,
            Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider,
            Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider,
            Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider,
            Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider,
            Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider,
            Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider,
            Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider,
            Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider,
            Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider,
            Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider,
            Provider<CustomerTableImportDAO> customerTableImportDAOProvider,
            Provider<ServiceTableImportDAO> serviceTableImportDAOProvider,
            Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider,
            Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider,
            Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider,
            Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider,
            Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider,
            Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider,
            Provider<PromoTableImportDAO> promoTableImportDAOProvider,
            Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider,
            Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider,
            Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider,
            Provider<OfferTableImportDAO> offerTableImportDAOProvider,
            Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider,
            Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider,
            Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider,
            Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider,
            Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider,
            Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider,
            Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider,
            Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider,
            Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider,
            Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider,
            Provider<ZoneTableImportDAO> zoneTableImportDAOProvider,
            Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider,
            Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider,
            Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider,
            Provider<AddressTableImportDAO> addressTableImportDAOProvider,
            Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider,
            Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider,
            Provider<IssueTableImportDAO> issueTableImportDAOProvider,
            Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider,
            Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider,
            Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider,
            Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider,
            Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider,
            Provider<AreaTableImportDAO> areaTableImportDAOProvider,
            Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider,
            Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider,
            Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider,
            Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider,
            Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider,
            Provider<RouteTableImportDAO> routeTableImportDAOProvider,
            Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider,
            Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider,
            Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider,
            Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider,
            Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider,
            Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider,
            Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider,
            Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider,
            Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider,
            Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider,
            Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider,
            Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider,
            Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider,
            Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider,
            Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider,
            Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider,
            Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider,
            Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider,
            Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider,
            Provider<ProductAssociationImportDao> productAssociationImportDaoProvider,
            Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider,
            Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider,
            Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider) {
        // Storing the provider here triggers no get. Constructing the builder therefore creates
        // none of the imports and cannot hit a TableImportDAO lookup failure.
        this.shopTableImportDAOProvider = shopTableImportDAOProvider;
        this.shopConfigurationTableImportDAOProvider = shopConfigurationTableImportDAOProvider;
        this.posTypeTableImportDAOProvider = posTypeTableImportDAOProvider;
        this.posTypeConfigurationTableImportDAOProvider = posTypeConfigurationTableImportDAOProvider;
        this.posTableImportDAOProvider = posTableImportDAOProvider;
        this.documentTypeTableImportDAOProvider = documentTypeTableImportDAOProvider;
        this.serieTableImportDAOProvider = serieTableImportDAOProvider;
        this.cashCountersTableImportDAOProvider = cashCountersTableImportDAOProvider;
        // Stores the provider for table 108 unused until build receives SHOP_LANGUAGE.
        this.shopLanguageTableImportDAOProvider = shopLanguageTableImportDAOProvider;
        this.shopKioskFamilyTableImportDAOProvider = shopKioskFamilyTableImportDAOProvider;
        this.posConfigurationTableImportDAOProvider = posConfigurationTableImportDAOProvider;
        this.hscScreenTableImportDAOProvider = hscScreenTableImportDAOProvider;
        this.shopCashBoxTableImportDAOProvider = shopCashBoxTableImportDAOProvider;
        this.posCashBoxTableImportDAOProvider = posCashBoxTableImportDAOProvider;
        this.deviceTableImportDAOProvider = deviceTableImportDAOProvider;
        this.deviceConfigurationTableImportDAOProvider = deviceConfigurationTableImportDAOProvider;
        this.posSharedDeviceTableImportDAOProvider = posSharedDeviceTableImportDAOProvider;
        this.currencyTableImportDAOProvider = currencyTableImportDAOProvider;
        this.currencyCoinTableImportDAOProvider = currencyCoinTableImportDAOProvider;
        this.taxTableImportDAOProvider = taxTableImportDAOProvider;
        this.defaultShopTaxTableImportDAOProvider = defaultShopTaxTableImportDAOProvider;
        this.paymentMeanTableImportDAOProvider = paymentMeanTableImportDAOProvider;
        // Stores the provider for table 501; it is first called by the SHOP_PAYMENT_MEAN case.
        this.shopPaymentMeanTableImportDAOProvider = shopPaymentMeanTableImportDAOProvider;
        this.paymentConditionTableImportDAOProvider = paymentConditionTableImportDAOProvider;
        this.paymentConditionLineTableImportDAOProvider = paymentConditionLineTableImportDAOProvider;
        // Stores the provider for table 504; it is first called by the SHOP_PAYMENT_CONDITION
        // case.
        this.shopPaymentConditionTableImportDAOProvider = shopPaymentConditionTableImportDAOProvider;
        this.paymentMeanTranslationTableImportDAOProvider = paymentMeanTranslationTableImportDAOProvider;
        this.customerPaymentConditionTableImportDAOProvider = customerPaymentConditionTableImportDAOProvider;
        this.posTypePaymentMeanTableImportDAOProvider = posTypePaymentMeanTableImportDAOProvider;
        this.contactTaxesTableImportDAOProvider = contactTaxesTableImportDAOProvider;
        this.discountReasonTableImportDAOProvider = discountReasonTableImportDAOProvider;
        this.discountReasonTranslationTableImportDAOProvider = discountReasonTranslationTableImportDAOProvider;
        this.shopDiscountReasonTableImportDAOProvider = shopDiscountReasonTableImportDAOProvider;
        this.returnReasonTableImportDAOProvider = returnReasonTableImportDAOProvider;
        // Stores the provider for table 701; it is first called by the SHOP_RETURN_REASON case.
        this.shopReturnReasonTableImportDAOProvider = shopReturnReasonTableImportDAOProvider;
        this.familyTableImportDAOProvider = familyTableImportDAOProvider;
        this.productTableImportDAOProvider = productTableImportDAOProvider;
        this.familyProductTableImportDAOProvider = familyProductTableImportDAOProvider;
        this.productImageTableImportDAOProvider = productImageTableImportDAOProvider;
        this.productExtraTableImportDAOProvider = productExtraTableImportDAOProvider;
        this.informationLinkTableImportDAOProvider = informationLinkTableImportDAOProvider;
        this.productSizeTableImportDAOProvider = productSizeTableImportDAOProvider;
        this.barCodeTableImportDAOProvider = barCodeTableImportDAOProvider;
        this.menuOrderTableImportDAOProvider = menuOrderTableImportDAOProvider;
        this.menuOrderProductTableImportDAOProvider = menuOrderProductTableImportDAOProvider;
        this.modifiersGroupTableImportDAOProvider = modifiersGroupTableImportDAOProvider;
        this.modifierTableImportDAOProvider = modifierTableImportDAOProvider;
        this.productModifiersGroupTableImportDAOProvider = productModifiersGroupTableImportDAOProvider;
        this.priceListTableImportDAOProvider = priceListTableImportDAOProvider;
        this.priceTableImportDAOProvider = priceTableImportDAOProvider;
        this.modifierPriceTableImportDAOProvider = modifierPriceTableImportDAOProvider;
        this.hiddenFamilyTableImportDAOProvider = hiddenFamilyTableImportDAOProvider;
        this.productTaxTableImportDAOProvider = productTaxTableImportDAOProvider;
        this.referenceTableImportDAOProvider = referenceTableImportDAOProvider;
        this.productSituationTableImportDAOProvider = productSituationTableImportDAOProvider;
        this.familyTranslationTableImportDAOProvider = familyTranslationTableImportDAOProvider;
        this.productTranslationTableImportDAOProvider = productTranslationTableImportDAOProvider;
        this.menuOrderTranslationTableImportDAOProvider = menuOrderTranslationTableImportDAOProvider;
        this.modifiersGroupTranslationTableImportDAOProvider = modifiersGroupTranslationTableImportDAOProvider;
        this.shiftTableImportDAOProvider = shiftTableImportDAOProvider;
        this.shiftScheduleTableImportDAOProvider = shiftScheduleTableImportDAOProvider;
        this.shiftExceptionTableImportDAOProvider = shiftExceptionTableImportDAOProvider;
        this.roomTableImportDAOProvider = roomTableImportDAOProvider;
        this.posRoomTableImportDAOProvider = posRoomTableImportDAOProvider;
        this.roomElementTableImportDAOProvider = roomElementTableImportDAOProvider;
        this.defaultRoomProductTableImportDAOProvider = defaultRoomProductTableImportDAOProvider;
        // Stores the provider for table 1101; it is first called by the SITUATION case.
        this.situationTableImportDAOProvider = situationTableImportDAOProvider;
        // Stores the provider for table 1105; it is first called by the SHOP_SITUATION_DEVICE
        // case.
        this.shopSituationDeviceTableImportDAOProvider = shopSituationDeviceTableImportDAOProvider;
        this.sellerProfileTableImportDAOProvider = sellerProfileTableImportDAOProvider;
        this.sellerTableImportDAOProvider = sellerTableImportDAOProvider;
        this.fingerprintTableImportDAOProvider = fingerprintTableImportDAOProvider;
        this.sellerImageTableImportDAOProvider = sellerImageTableImportDAOProvider;
        this.sellerScheduleTableImportDAOProvider = sellerScheduleTableImportDAOProvider;
        this.sellerScheduleExceptionTableImportDAOProvider = sellerScheduleExceptionTableImportDAOProvider;
        this.kitchenOrderTableImportDAOProvider = kitchenOrderTableImportDAOProvider;
        this.serviceTypeTableImportDAOProvider = serviceTypeTableImportDAOProvider;
        this.serviceTypeTranslationTableImportDAOProvider = serviceTypeTranslationTableImportDAOProvider;
        this.serviceTypeImageTableImportDAOProvider = serviceTypeImageTableImportDAOProvider;
        this.receiptDesignTableImportDAOProvider = receiptDesignTableImportDAOProvider;
        this.labelDesignTableImportDAOProvider = labelDesignTableImportDAOProvider;
        this.labelDesignFieldTableImportDAOProvider = labelDesignFieldTableImportDAOProvider;
        this.customerScreenTableImportDAOProvider = customerScreenTableImportDAOProvider;
        this.customerScreenResourceTableImportDAOProvider = customerScreenResourceTableImportDAOProvider;
        this.sellerGroupTableImportDAOProvider = sellerGroupTableImportDAOProvider;
        this.sellerGroupByProductTableImportDAOProvider = sellerGroupByProductTableImportDAOProvider;
        this.sellerGroupBySellerTableImportDAOProvider = sellerGroupBySellerTableImportDAOProvider;
        this.unavailableFamiliesTableImportDAOProvider = unavailableFamiliesTableImportDAOProvider;
        this.unavailableProductsTableImportDAOProvider = unavailableProductsTableImportDAOProvider;
        this.customerTableImportDAOProvider = customerTableImportDAOProvider;
        this.serviceTableImportDAOProvider = serviceTableImportDAOProvider;
        this.measuringFamilyTableImportDAOProvider = measuringFamilyTableImportDAOProvider;
        this.measuringFamilyTranslationTableImportDAOProvider = measuringFamilyTranslationTableImportDAOProvider;
        this.measuringUnitTableImportDAOProvider = measuringUnitTableImportDAOProvider;
        this.measuringFormatTableImportDAOProvider = measuringFormatTableImportDAOProvider;
        this.measuringFormatTranslationTableImportDAOProvider = measuringFormatTranslationTableImportDAOProvider;
        this.promoTypeTableImportDAOProvider = promoTypeTableImportDAOProvider;
        this.promoTableImportDAOProvider = promoTableImportDAOProvider;
        this.promoProductTableImportDAOProvider = promoProductTableImportDAOProvider;
        this.promoWhatTableImportDAOProvider = promoWhatTableImportDAOProvider;
        this.dayGroupTableImportDAOProvider = dayGroupTableImportDAOProvider;
        this.offerTableImportDAOProvider = offerTableImportDAOProvider;
        this.dimensionValueTableImportDAOProvider = dimensionValueTableImportDAOProvider;
        this.bonusProductSizeTableImportDAOProvider = bonusProductSizeTableImportDAOProvider;
        this.productWeightTableImportDAOProvider = productWeightTableImportDAOProvider;
        this.cancellationReasonTableImportDAOProvider = cancellationReasonTableImportDAOProvider;
        this.shopCancellationReasonTableImportDAOProvider = shopCancellationReasonTableImportDAOProvider;
        this.cashOutReasonTableImportDAOProvider = cashOutReasonTableImportDAOProvider;
        this.shopCashOutReasonTableImportDAOProvider = shopCashOutReasonTableImportDAOProvider;
        this.vehicleTableImportDAOProvider = vehicleTableImportDAOProvider;
        // Stores the provider for table 3201; it is first called by the SHOP_VEHICLE case.
        this.shopVehicleTableImportDAOProvider = shopVehicleTableImportDAOProvider;
        this.vehicleSellerTableImportDAOProvider = vehicleSellerTableImportDAOProvider;
        this.zoneTableImportDAOProvider = zoneTableImportDAOProvider;
        // Stores the provider for table 3301; it is first called by the SHOP_ZONE case.
        this.shopZoneTableImportDAOProvider = shopZoneTableImportDAOProvider;
        this.zonePostalCodeTableImportDAOProvider = zonePostalCodeTableImportDAOProvider;
        this.zoneCoordinateTableImportDAOProvider = zoneCoordinateTableImportDAOProvider;
        this.addressTableImportDAOProvider = addressTableImportDAOProvider;
        this.contactAddressTableImportDAOProvider = contactAddressTableImportDAOProvider;
        // Stores the provider for table 5000; it is first called by the SITTING_TRANSLATION case.
        this.sittingTranslationTableImportDAOProvider = sittingTranslationTableImportDAOProvider;
        this.issueTableImportDAOProvider = issueTableImportDAOProvider;
        this.docTypeTableImportDAOProvider = docTypeTableImportDAOProvider;
        this.documentAPITranslationTableImportDAOProvider = documentAPITranslationTableImportDAOProvider;
        // Stores the provider for table 1003; it is first called by the SITUATION_BY_TABLE case.
        this.situationByTableTableImportDAOProvider = situationByTableTableImportDAOProvider;
        this.consumptionTypeImportDAOProvider = consumptionTypeImportDAOProvider;
        this.customerTypeTableImportDAOProvider = customerTypeTableImportDAOProvider;
        this.areaTableImportDAOProvider = areaTableImportDAOProvider;
        this.chargeDiscountTableImportDAOProvider = chargeDiscountTableImportDAOProvider;
        this.productSizeChargeDiscountTableImportDAOProvider = productSizeChargeDiscountTableImportDAOProvider;
        this.customerChargeDiscountTableImportDAOProvider = customerChargeDiscountTableImportDAOProvider;
        this.providerChargeDiscountTableImportDAOProvider = providerChargeDiscountTableImportDAOProvider;
        this.shopChargeDiscountTableImportDAOProvider = shopChargeDiscountTableImportDAOProvider;
        this.routeTableImportDAOProvider = routeTableImportDAOProvider;
        this.routeCustomerTableImportDAOProvider = routeCustomerTableImportDAOProvider;
        this.noSaleReasonTableImportDAOProvider = noSaleReasonTableImportDAOProvider;
        this.confirmationTypeTableImportDAOProvider = confirmationTypeTableImportDAOProvider;
        this.productConfirmationTypeTableImportDAOProvider = productConfirmationTypeTableImportDAOProvider;
        this.confirmationTypeTranslationTableImportDAOProvider = confirmationTypeTranslationTableImportDAOProvider;
        this.customerFieldTableImportDAOProvider = customerFieldTableImportDAOProvider;
        this.customerFieldTranslationTableImportDAOProvider = customerFieldTranslationTableImportDAOProvider;
        this.productSizeDepositTableImportDAOProvider = productSizeDepositTableImportDAOProvider;
        this.labelTemplateTableImportDAOProvider = labelTemplateTableImportDAOProvider;
        // Stores the provider for table 3800; it is first called by the SHOP_WAREHOUSE case.
        this.shopWarehouseTableImportDaoProvider = shopWarehouseTableImportDaoProvider;
        this.sellerProfilePermissionTableImportDAOProvider = sellerProfilePermissionTableImportDAOProvider;
        this.sellerProfileDiscountReasonTableImportDAOProvider = sellerProfileDiscountReasonTableImportDAOProvider;
        this.shopAddressRequiredAttributeTableImportDAOProvider = shopAddressRequiredAttributeTableImportDAOProvider;
        this.receiptDesignConditionTableImportDAOProvider = receiptDesignConditionTableImportDAOProvider;
        this.receiptQrDesignTableImportDAOProvider = receiptQrDesignTableImportDAOProvider;
        this.posTypeConfigurationDetailTableImportDaoProvider = posTypeConfigurationDetailTableImportDaoProvider;
        this.externalModuleActionTableImportDAOProvider = externalModuleActionTableImportDAOProvider;
        this.externalModuleActionTranslateTableImportDAOProvider = externalModuleActionTranslateTableImportDAOProvider;
        this.sellerProfileDashboardTableImportDAOProvider = sellerProfileDashboardTableImportDAOProvider;
        this.productAssociationImportDaoProvider = productAssociationImportDaoProvider;
        this.consumableCategoryTranslationTableImportDAOProvider = consumableCategoryTranslationTableImportDAOProvider;
        this.hioScreenOrderConfigurationImportDAOProvider = hioScreenOrderConfigurationImportDAOProvider;
        // Every field is final, so a provider left unassigned here would be a compile error. That
        // keeps the field list, the parameters and these assignments in step.
        this.familyDiscountReasonTableImportDAOProvider = familyDiscountReasonTableImportDAOProvider;
    }

    /**
     * The result is typed ITableImportDAO<?> because the record class differs by table: ShopData
     * for SHOP, and plain SyncRecord for SITUATION and SITTING_TRANSLATION. A caller cannot rely
     * on one record type from here.
     */
    @Override
    public ITableImportDAO<?> build(ETablesImport table) {
        // Switching on an enum throws NullPointerException for a null table before any case is
        // tried. Each case returns at once, so no case falls through into the next. Each get may
        // build the import at that moment, so for TableImportDAO subclasses the TableInfo lookup,
        // and any IllegalArgumentException from it, happens inside this call.
        switch (table) {
            // Table 100. ShopTableImportDAO passes ETablesImport.SHOP to its superclass, so the
            // constant matched here is the one the import uses for its table code and messages.
            case SHOP:
                // The import returned parses a page with deserializateData, which first clears its
                // record list, so each page replaces the one before. Example: a root holding a
                // tableCode value and two row elements returns 2. The tableCode element has
                // neither child elements nor attributes, so it is skipped, while each row with
                // child elements becomes a ShopData record.
                return shopTableImportDAOProvider.get();
            case SHOP_CONFIGURATION:
                return shopConfigurationTableImportDAOProvider.get();
            case POS_TYPE:
                return posTypeTableImportDAOProvider.get();
            case POS_TYPE_CONFIGURATION:
                return posTypeConfigurationTableImportDAOProvider.get();
            case POS:
                return posTableImportDAOProvider.get();
            case DOCUMENT_TYPE:
                return documentTypeTableImportDAOProvider.get();
            case SERIE:
                return serieTableImportDAOProvider.get();
            case CASH_COUNTERS:
                return cashCountersTableImportDAOProvider.get();
            // Table 108, whose key list TableInfo supplies to TableImportDAO.
            case SHOP_LANGUAGE:
                // The keys pass through splitKeys, so a list given as one text "A, B" becomes two
                // keys. The update filter then reads "A = ? AND B = ?", and the key values come
                // from the record's fields in the same order.
                return shopLanguageTableImportDAOProvider.get();
            case SHOP_KIOSK_FAMILY:
                return shopKioskFamilyTableImportDAOProvider.get();
            case POS_CONFIGURATION:
                return posConfigurationTableImportDAOProvider.get();
            case HSC_SCREEN:
                return hscScreenTableImportDAOProvider.get();
            case SHOP_CASH_BOX:
                return shopCashBoxTableImportDAOProvider.get();
            case POS_CASH_BOX:
                return posCashBoxTableImportDAOProvider.get();
            case DEVICE:
                return deviceTableImportDAOProvider.get();
            case DEVICE_CONFIGURATION:
                return deviceConfigurationTableImportDAOProvider.get();
            case POS_SHARED_DEVICE:
                return posSharedDeviceTableImportDAOProvider.get();
            case CURRENCY:
                return currencyTableImportDAOProvider.get();
            case CURRENCY_COIN:
                return currencyCoinTableImportDAOProvider.get();
            case TAX:
                return taxTableImportDAOProvider.get();
            case DEFAULT_SHOP_TAX:
                return defaultShopTaxTableImportDAOProvider.get();
            case PAYMENT_MEAN:
                return paymentMeanTableImportDAOProvider.get();
            // Table 501.
            case SHOP_PAYMENT_MEAN:
                // The values written pass through toColumnValue. For example, a field value "TRUE"
                // or "true" is stored as 1 and "False" as 0, because the match ignores case, while
                // any other text such as "yes" is written unchanged. The same conversion applies
                // to key values, so a boolean key still matches a row stored as 1 or 0.
                return shopPaymentMeanTableImportDAOProvider.get();
            case PAYMENT_CONDITION:
                return paymentConditionTableImportDAOProvider.get();
            case PAYMENT_CONDITION_LINE:
                return paymentConditionLineTableImportDAOProvider.get();
            // Table 504.
            case SHOP_PAYMENT_CONDITION:
                // In a page for this table, a field element with nil="true" puts null into the
                // record's map under its name, whatever text it contains. For example, <field
                // name="X" nil="true"/> gives X mapped to null, and a column that exists locally
                // is then written as null.
                return shopPaymentConditionTableImportDAOProvider.get();
            case PAYMENT_MEAN_TRANSLATION:
                return paymentMeanTranslationTableImportDAOProvider.get();
            case CUSTOMER_PAYMENT_CONDITION:
                return customerPaymentConditionTableImportDAOProvider.get();
            case POS_TYPE_PAYMENT_MEAN:
                return posTypePaymentMeanTableImportDAOProvider.get();
            case CONTACT_TAXES:
                return contactTaxesTableImportDAOProvider.get();
            case DISCOUNT_REASON:
                return discountReasonTableImportDAOProvider.get();
            case DISCOUNT_REASON_TRANSLATION:
                return discountReasonTranslationTableImportDAOProvider.get();
            case SHOP_DISCOUNT_REASON:
                return shopDiscountReasonTableImportDAOProvider.get();
            case RETURN_REASON:
                return returnReasonTableImportDAOProvider.get();
            // Table 701.
            case SHOP_RETURN_REASON:
                // When records are saved, only fields whose name, upper-cased with Locale.ROOT, is
                // in the local column set go into the written values. For example, a record with
                // fields Id and Extra, against a table that has only an ID column, writes Id and
                // silently drops Extra.
                return shopReturnReasonTableImportDAOProvider.get();
            case FAMILY:
                return familyTableImportDAOProvider.get();
            case PRODUCT:
                return productTableImportDAOProvider.get();
            case FAMILY_PRODUCT:
                return familyProductTableImportDAOProvider.get();
            case PRODUCT_IMAGE:
                return productImageTableImportDAOProvider.get();
            case PRODUCT_EXTRA:
                return productExtraTableImportDAOProvider.get();
            case INFORMATION_LINK:
                return informationLinkTableImportDAOProvider.get();
            case PRODUCT_SIZE:
                return productSizeTableImportDAOProvider.get();
            case BAR_CODE:
                return barCodeTableImportDAOProvider.get();
            case MENU_ORDER:
                return menuOrderTableImportDAOProvider.get();
            case MENU_ORDER_PRODUCT:
                return menuOrderProductTableImportDAOProvider.get();
            case MODIFIERS_GROUP:
                return modifiersGroupTableImportDAOProvider.get();
            case MODIFIER:
                return modifierTableImportDAOProvider.get();
            case PRODUCT_MODIFIERS_GROUP:
                return productModifiersGroupTableImportDAOProvider.get();
            case PRICE_LIST:
                return priceListTableImportDAOProvider.get();
            case PRICE:
                return priceTableImportDAOProvider.get();
            case MODIFIER_PRICE:
                return modifierPriceTableImportDAOProvider.get();
            case HIDDEN_FAMILY:
                return hiddenFamilyTableImportDAOProvider.get();
            case PRODUCT_TAX:
                return productTaxTableImportDAOProvider.get();
            case REFERENCE:
                return referenceTableImportDAOProvider.get();
            case PRODUCT_SITUATION:
                return productSituationTableImportDAOProvider.get();
            case FAMILY_TRANSLATION:
                return familyTranslationTableImportDAOProvider.get();
            case PRODUCT_TRANSLATION:
                return productTranslationTableImportDAOProvider.get();
            case MENU_ORDER_TRANSLATION:
                return menuOrderTranslationTableImportDAOProvider.get();
            case MODIFIERS_GROUP_TRANSLATION:
                return modifiersGroupTranslationTableImportDAOProvider.get();
            case SHIFT:
                return shiftTableImportDAOProvider.get();
            case SHIFT_SCHEDULE:
                return shiftScheduleTableImportDAOProvider.get();
            case SHIFT_EXCEPTION:
                return shiftExceptionTableImportDAOProvider.get();
            case ROOM:
                return roomTableImportDAOProvider.get();
            case POS_ROOM:
                return posRoomTableImportDAOProvider.get();
            case ROOM_ELEMENT:
                return roomElementTableImportDAOProvider.get();
            case DEFAULT_ROOM_PRODUCT:
                return defaultRoomProductTableImportDAOProvider.get();
            // Table 1101, imported into plain SyncRecord objects.
            case SITUATION:
                // Records can also come from assignDataList. There a SyncRecord item has its field
                // map copied, while a Map item has each key and value turned into text with
                // String.valueOf: an entry 5 to 7 becomes "5" to "7", and a null value stays null.
                // Any other item ends the call with WsClientException naming table 1101.
                return situationTableImportDAOProvider.get();
            // Table 1105.
            case SHOP_SITUATION_DEVICE:
                // Saving runs one update per record, filtered by the key columns. Only when that
                // update reports 0 changed rows is the same set of values inserted. If the update
                // changes one or more rows, no insert follows.
                return shopSituationDeviceTableImportDAOProvider.get();
            case SELLER_PROFILE:
                return sellerProfileTableImportDAOProvider.get();
            case SELLER:
                return sellerTableImportDAOProvider.get();
            case FINGERPRINT:
                return fingerprintTableImportDAOProvider.get();
            case SELLER_IMAGE:
                return sellerImageTableImportDAOProvider.get();
            case SELLER_SCHEDULE:
                return sellerScheduleTableImportDAOProvider.get();
            case SELLER_SCHEDULE_EXCEPTION:
                return sellerScheduleExceptionTableImportDAOProvider.get();
            case KITCHEN_ORDER:
                return kitchenOrderTableImportDAOProvider.get();
            case SERVICE_TYPE:
                return serviceTypeTableImportDAOProvider.get();
            case SERVICE_TYPE_TRANSLATION:
                return serviceTypeTranslationTableImportDAOProvider.get();
            case SERVICE_TYPE_IMAGE:
                return serviceTypeImageTableImportDAOProvider.get();
            case RECEIPT_DESIGN:
                return receiptDesignTableImportDAOProvider.get();
            case LABEL_DESIGN:
                return labelDesignTableImportDAOProvider.get();
            case LABEL_DESIGN_FIELD:
                return labelDesignFieldTableImportDAOProvider.get();
            case CUSTOMER_SCREEN:
                return customerScreenTableImportDAOProvider.get();
            case CUSTOMER_SCREEN_RESOURCE:
                return customerScreenResourceTableImportDAOProvider.get();
            case SELLER_GROUP:
                return sellerGroupTableImportDAOProvider.get();
            case SELLER_GROUP_BY_PRODUCT:
                return sellerGroupByProductTableImportDAOProvider.get();
            case SELLER_GROUP_BY_SELLER:
                return sellerGroupBySellerTableImportDAOProvider.get();
            case UNAVAILABLE_FAMILIES:
                return unavailableFamiliesTableImportDAOProvider.get();
            case UNAVAILABLE_PRODUCTS:
                return unavailableProductsTableImportDAOProvider.get();
            case CUSTOMER:
                return customerTableImportDAOProvider.get();
            case SERVICE:
                return serviceTableImportDAOProvider.get();
            case MEASURING_FAMILY:
                return measuringFamilyTableImportDAOProvider.get();
            case MEASURING_FAMILY_TRANSLATION:
                return measuringFamilyTranslationTableImportDAOProvider.get();
            case MEASURING_UNIT:
                return measuringUnitTableImportDAOProvider.get();
            case MEASURING_FORMAT:
                return measuringFormatTableImportDAOProvider.get();
            case MEASURING_FORMAT_TRANSLATION:
                return measuringFormatTranslationTableImportDAOProvider.get();
            case PROMO_TYPE:
                return promoTypeTableImportDAOProvider.get();
            case PROMO:
                return promoTableImportDAOProvider.get();
            case PROMO_PRODUCT:
                return promoProductTableImportDAOProvider.get();
            case PROMO_WHAT:
                return promoWhatTableImportDAOProvider.get();
            case DAY_GROUP:
                return dayGroupTableImportDAOProvider.get();
            case OFFER:
                return offerTableImportDAOProvider.get();
            case DIMENSION_VALUE:
                return dimensionValueTableImportDAOProvider.get();
            case BONUS_PRODUCT_SIZE:
                return bonusProductSizeTableImportDAOProvider.get();
            case PRODUCT_WEIGHT:
                return productWeightTableImportDAOProvider.get();
            case CANCELLATION_REASON:
                return cancellationReasonTableImportDAOProvider.get();
            case SHOP_CANCELLATION_REASON:
                return shopCancellationReasonTableImportDAOProvider.get();
            case CASH_OUT_REASON:
                return cashOutReasonTableImportDAOProvider.get();
            case SHOP_CASH_OUT_REASON:
                return shopCashOutReasonTableImportDAOProvider.get();
            case VEHICLE:
                return vehicleTableImportDAOProvider.get();
            // Table 3201.
            case SHOP_VEHICLE:
                // Besides the upsert, the import can remove records. deleteDataToDatabase deletes,
                // for each parsed record, the local rows whose key columns equal the record's key
                // values. deleteAll removes every row of the local table through the filter "1 =
                // 1".
                return shopVehicleTableImportDAOProvider.get();
            case VEHICLE_SELLER:
                return vehicleSellerTableImportDAOProvider.get();
            case ZONE:
                return zoneTableImportDAOProvider.get();
            // Table 3301.
            case SHOP_ZONE:
                // The first save asks the connection for the local table's columns. An empty
                // answer raises ConnectionException naming the table; otherwise the set is kept in
                // the instance and reused by later saves, so an instance reads its columns only
                // once.
                return shopZoneTableImportDAOProvider.get();
            case ZONE_POSTAL_CODE:
                return zonePostalCodeTableImportDAOProvider.get();
            case ZONE_COORDINATE:
                return zoneCoordinateTableImportDAOProvider.get();
            case ADDRESS:
                return addressTableImportDAOProvider.get();
            case CONTACT_ADDRESS:
                return contactAddressTableImportDAOProvider.get();
            // Table 5000, imported into plain SyncRecord objects.
            case SITTING_TRANSLATION:
                // Pages for tables sent as entities name each column by element or by attribute
                // rather than by a field element. For example, <row Id="3"><Name>x</Name></row>
                // gives Id "3" and Name "x". A row carrying only attributes still counts, because
                // hasChildElements accepts a node that has attributes.
                return sittingTranslationTableImportDAOProvider.get();
            case ISSUE:
                return issueTableImportDAOProvider.get();
            case DOC_TYPE:
                return docTypeTableImportDAOProvider.get();
            case DOCUMENT_API_TRANSLATION:
                return documentAPITranslationTableImportDAOProvider.get();
            // Table 1003.
            case SITUATION_BY_TABLE:
                // Key values are found by comparing field names to key names with case ignored.
                // For example, a field "key" fills a key column named "KEY". A key with no
                // matching field leaves null in its slot of the value array.
                return situationByTableTableImportDAOProvider.get();
            case CONSUMPTION_TYPE:
                return consumptionTypeImportDAOProvider.get();
            case CUSTOMER_TYPE:
                return customerTypeTableImportDAOProvider.get();
            case AREA:
                return areaTableImportDAOProvider.get();
            case CHARGE_DISCOUNT:
                return chargeDiscountTableImportDAOProvider.get();
            case PRODUCT_SIZE_CHARGE_DISCOUNT:
                return productSizeChargeDiscountTableImportDAOProvider.get();
            case CUSTOMER_CHARGE_DISCOUNT:
                return customerChargeDiscountTableImportDAOProvider.get();
            case PROVIDER_CHARGE_DISCOUNT:
                return providerChargeDiscountTableImportDAOProvider.get();
            case SHOP_CHARGE_DISCOUNT:
                return shopChargeDiscountTableImportDAOProvider.get();
            case ROUTE:
                return routeTableImportDAOProvider.get();
            case ROUTE_CUSTOMER:
                return routeCustomerTableImportDAOProvider.get();
            case NO_SALE_REASON:
                return noSaleReasonTableImportDAOProvider.get();
            case CONFIRMATION_TYPE:
                return confirmationTypeTableImportDAOProvider.get();
            case PRODUCT_CONFIRMATION_TYPE:
                return productConfirmationTypeTableImportDAOProvider.get();
            case CONFIRMATION_TYPE_TRANSLATION:
                return confirmationTypeTranslationTableImportDAOProvider.get();
            case CUSTOMER_FIELD:
                return customerFieldTableImportDAOProvider.get();
            case CUSTOMER_FIELD_TRANSLATION:
                return customerFieldTranslationTableImportDAOProvider.get();
            case PRODUCT_SIZE_DEPOSIT:
                return productSizeDepositTableImportDAOProvider.get();
            case LABEL_TEMPLATE:
                return labelTemplateTableImportDAOProvider.get();
            // Table 3800, the import whose class uses the Dao casing.
            case SHOP_WAREHOUSE:
                // If parsing the page fails, for example because the XML is malformed, the error
                // is turned into a WsClientException "DeserializeServerResponse" whose message
                // starts with "Table " and the table code. A WsClientException raised while
                // creating a record is rethrown as it is.
                return shopWarehouseTableImportDaoProvider.get();
            case SELLER_PROFILE_PERMISSION:
                return sellerProfilePermissionTableImportDAOProvider.get();
            case SELLER_PROFILE_DISCOUNT_REASON:
                return sellerProfileDiscountReasonTableImportDAOProvider.get();
            case SHOP_ADDRESS_REQUIRED_ATTRIBUTE:
                return shopAddressRequiredAttributeTableImportDAOProvider.get();
            case RECEIPT_DESIGN_CONDITION:
                return receiptDesignConditionTableImportDAOProvider.get();
            case RECEIPT_QR_DESIGN:
                return receiptQrDesignTableImportDAOProvider.get();
            case POS_TYPE_CONFIGURATION_DETAIL:
                return posTypeConfigurationDetailTableImportDaoProvider.get();
            case EXTERNAL_MODULE_ACTION:
                return externalModuleActionTableImportDAOProvider.get();
            case EXTERNAL_MODULE_ACTION_TRANSLATE:
                return externalModuleActionTranslateTableImportDAOProvider.get();
            case SELLER_PROFILE_DASHBOARD:
                return sellerProfileDashboardTableImportDAOProvider.get();
            case PRODUCT_ASSOCIATION:
                return productAssociationImportDaoProvider.get();
            case CONSUMABLE_CATEGORY_TRANSLATION:
                return consumableCategoryTranslationTableImportDAOProvider.get();
            case HIO_SCREEN_ORDER_CONFIGURATION:
                return hioScreenOrderConfigurationImportDAOProvider.get();
            case FAMILY_DISCOUNT_REASON:
                return familyDiscountReasonTableImportDAOProvider.get();
            // Reached by any constant with no case above, such as one newly added to ETablesImport
            // without the matching field, parameter, assignment and case.
            default:
                // The message names the constant through its toString, so the failing table shows
                // in the exception text. Nothing has been constructed by this point.
                throw new IllegalArgumentException("No import for table " + table);
        }
    }
}
