/*
 * Maps numeric table codes to database table names and their key columns, with a second name map
 * for local tables. All three maps are filled once in the static initializer and only read
 * afterwards by the static lookups. localTableMap starts as a full copy of tableMap and then
 * renames selected codes, so the same code can resolve differently through getTableName and
 * getLocalTableName. Switch-based methods tie entity codes to shop filter codes ending in 99, and
 * tie those filter codes to the column they join on. Unknown codes in the three map lookups raise
 * WsServerException with the key "UnknowTable" and the code as its only argument.
 */
package icg.common.webservice;

import icg.common.webservice.exceptions.WsServerException;

import java.util.HashMap;
import java.util.Map;

public class TableInfo 
{
    /**
     * Remote table name per code; it also holds the shop filter codes, which get a name here but
     * no key columns.
     */
    private static final Map<Integer, String> tableMap = new HashMap<>();
    /**
     * Local table name per code, built only after tableMap is complete by copying it and then
     * overriding selected codes.
     */
    private static final Map<Integer, String> localTableMap = new HashMap<>();    
    /**
     * Key column names per code, in array order; every code put here is also put into tableMap, so
     * its key set is a subset of tableMap's.
     */
    private static final Map<Integer, String[]> keysMap = new HashMap<>();
    /**
     * Runs once at class initialization. HashMap.put replaces an existing value, so a code written
     * more than once keeps whatever its last put stored, and the order of the statements below
     * decides the final entries.
     */
    static
    {
        // Each line pairs a name with its key columns; composite keys list several columns, e.g.
        // 103 is keyed on PosTypeId then ConfigurationId.
        tableMap.put(100, "Shop"); keysMap.put(100, new String[] {"ShopId"});
        tableMap.put(102, "PosType"); keysMap.put(102, new String[] {"PosTypeId"});
        tableMap.put(103, "PosTypeConfiguration"); keysMap.put(103, new String[] {"PosTypeId", "ConfigurationId"});
        tableMap.put(104, "Pos"); keysMap.put(104, new String[] {"PosId"});
        tableMap.put(105, "DocumentType"); keysMap.put(105, new String[] {"DocumentTypeId"});
        tableMap.put(106, "Ser__Serie"); keysMap.put(106, new String[] {"PosId","DocumentTypeId"});
        tableMap.put(107, "CashCounters"); keysMap.put(107, new String[] {"PosId","CashType"});
        tableMap.put(108, "ShopLanguage"); keysMap.put(108, new String[] {"ShopId","LanguageId"});
        tableMap.put(110, "ShopKioskFamily"); keysMap.put(110, new String[] {"ShopId","FamilyId"});
        tableMap.put(109, "PosConfiguration"); keysMap.put(109, new String[] {"PosId","ConfigurationId"});
        tableMap.put(111, "ShopConfiguration"); keysMap.put(111, new String[] {"ShopId","ConfigurationId"});
        tableMap.put(112, "Hsc__Screen"); keysMap.put(112, new String[] {"ScreenId"});
        tableMap.put(113, "ShopCashBox"); keysMap.put(113, new String[] {"ShopId","CashBoxId", "Type"});
        tableMap.put(114, "PosCashBox"); keysMap.put(114, new String[] {"PosId","CashBoxId", "Type"});
        // Held in a local because entries for this code are written twice, here and further down;
        // the later put decides the key array that is stored.
        Integer documentApiTableCode = 116;
        tableMap.put(documentApiTableCode, "DocumentAPITranslation"); keysMap.put(documentApiTableCode, new String[] {"ApiId","LanguageId"});
        tableMap.put(200, "Device"); keysMap.put(200, new String[] {"DeviceId"});
        tableMap.put(201, "DeviceConfiguration"); keysMap.put(201, new String[] {"DeviceId","ConfigurationId"});
        tableMap.put(202, "PosSharedDevice"); keysMap.put(202, new String[] {"DeviceId","PosId"});
        tableMap.put(300, "Currency"); keysMap.put(300, new String[] {"CurrencyId"});
        tableMap.put(301, "CurrencyCoin"); keysMap.put(301, new String[] {"CurrencyCoinId"});
        tableMap.put(400, "Tax"); keysMap.put(400, new String[] {"TaxId"});
        tableMap.put(401, "DefaultShopTax"); keysMap.put(401, new String[] {"ShopId","Type", "Position"});
        tableMap.put(500, "PaymentMean"); keysMap.put(500, new String[] {"PaymentMeanId"});
        tableMap.put(501, "ShopPaymentMean"); keysMap.put(501, new String[] {"ShopId","PaymentMeanId"});
        tableMap.put(502, "PaymentCondition"); keysMap.put(502, new String[] {"PaymentConditionId"});
        tableMap.put(503, "PaymentConditionLine"); keysMap.put(503, new String[] {"PaymentConditionId", "Position"});
        tableMap.put(504, "ShopPaymentCondition"); keysMap.put(504, new String[] {"ShopId", "PaymentConditionId"});
        tableMap.put(505, "PaymentMeanTranslation"); keysMap.put(505, new String[] {"PaymentMeanId","LanguageId"});
        tableMap.put(506, "Con__CustomerPaymentCondition"); keysMap.put(506, new String[] {"CustomerId", "PaymentConditionTypeId"});
        tableMap.put(507, "PosTypePaymentMean"); keysMap.put(507, new String[] {"PosTypeId","PaymentMeanId"});
        tableMap.put(508, "Con__ContactTaxes"); keysMap.put(508, new String[] {"ContactId", "RegionId", "Type", "Position"});
        tableMap.put(851, "ConfirmationType"); keysMap.put(851, new String[] {"ConfirmationTypeId"});
        tableMap.put(852, "ProductConfirmationType"); keysMap.put(852, new String[] {"ProductId", "ConfirmationTypeId"});
        tableMap.put(853, "ConfirmationTypeTranslation"); keysMap.put(853, new String[] {"ConfirmationTypeId", "LanguageId"});
        // The discount reason tables 600, 601 and 602 all key on ProductId, which is also the join
        // column getColumnNameFilterJoin returns for 601.
        tableMap.put(600, "DiscountReason"); keysMap.put(600, new String[] {"ProductId"});
        tableMap.put(602, "DiscountReasonTranslation"); keysMap.put(602, new String[] {"ProductId", "LanguageId"});
        tableMap.put(601, "ShopDiscountReason"); keysMap.put(601, new String[] {"ShopId", "ProductId"});
        tableMap.put(700, "ReturnReason"); keysMap.put(700, new String[] {"ReturnReasonId"});
        tableMap.put(701, "ShopReturnReason"); keysMap.put(701, new String[] {"ShopId","ReturnReasonId"});
        tableMap.put(807, "Family"); keysMap.put(807, new String[] {"FamilyId"});
        tableMap.put(808, "Product"); keysMap.put(808, new String[] {"ProductId"});
        tableMap.put(809, "FamilyProduct"); keysMap.put(809, new String[] {"FamilyId", "ProductId"});
        tableMap.put(810, "ProductImage"); keysMap.put(810, new String[] {"ProductId"});
        tableMap.put(849, "ProductGalleryImage"); keysMap.put(849, new String[] {"ProductId"});
        tableMap.put(831, "ProductExtra"); keysMap.put(831, new String[] {"ProductId", "Type"});
        tableMap.put(811, "InformationLink"); keysMap.put(811, new String[] {"InformationLinkId"});
        tableMap.put(812, "ProductSize"); keysMap.put(812, new String[] {"ProductSizeId"});
        tableMap.put(854, "ProductSizeDeposit"); keysMap.put(854, new String[] {"ProductSizeId"});
        tableMap.put(813, "BarCode"); keysMap.put(813, new String[] {"BarCodeId"});
        tableMap.put(815, "MenuOrder"); keysMap.put(815, new String[] {"MenuOrderId"});
        tableMap.put(816, "MenuOrderProduct"); keysMap.put(816, new String[] {"MenuOrderId", "ProductSizeId"});
        tableMap.put(817, "ModifiersGroup"); keysMap.put(817, new String[] {"ModifiersGroupId"});
        tableMap.put(818, "Modifier"); keysMap.put(818, new String[] {"ModifiersGroupId", "ProductSizeId"});
        tableMap.put(819, "ProductModifiersGroup"); keysMap.put(819, new String[] {"ProductSizeId", "ModifiersGroupId"});
        tableMap.put(820, "PriceList"); keysMap.put(820, new String[] {"PriceListId"});
        tableMap.put(821, "Price"); keysMap.put(821, new String[] {"PriceListId","ProductId","ProductSizeId"});
        tableMap.put(835, "HiddenFamily"); keysMap.put(835, new String[] {"FamilyId", "PriceListId"});
        tableMap.put(822, "ModifierPrice"); keysMap.put(822, new String[] {"ModifiersGroupId","ProductSizeId","PriceListId"});
        tableMap.put(823, "ProductTax"); keysMap.put(823, new String[] {"ProductId", "RegionId", "Type", "Position"});
        tableMap.put(825, "Reference"); keysMap.put(825, new String[] {"ReferenceId"});
        tableMap.put(826, "ProductSituation"); keysMap.put(826, new String[] {"ProductId","SituationId","ShopId"});
        tableMap.put(827, "FamilyTranslation"); keysMap.put(827, new String[] {"FamilyId","LanguageId"});
        tableMap.put(828, "ProductTranslation"); keysMap.put(828, new String[] {"ProductId", "LanguageId"});
        tableMap.put(830, "MenuOrderTranslation"); keysMap.put(830, new String[] {"MenuOrderId", "LanguageId"});
        tableMap.put(829, "ModifiersGroupTranslation"); keysMap.put(829, new String[] {"ModifiersGroupId","LanguageId"});
        tableMap.put(839, "Pro__PromoType"); keysMap.put(839, new String[] {"PromoTypeId"});
        tableMap.put(840, "Pro__Promo"); keysMap.put(840, new String[] {"PromoId"});
        tableMap.put(841, "Pro__PromoProduct"); keysMap.put(841, new String[] {"PromoProductId"});
        tableMap.put(842, "Pro__PromoWhat"); keysMap.put(842, new String[] {"PromoWhatId"});
        tableMap.put(843, "DayGroup"); keysMap.put(843, new String[] {"DayGroupId"});
        tableMap.put(844, "Offer"); keysMap.put(844, new String[] {"OfferId"});
        tableMap.put(846, "Dim__DimensionValue"); keysMap.put(846, new String[] {"DimensionValueId"});
        tableMap.put(847, "BonusProductSize"); keysMap.put(847, new String[] {"BonusProductSizeId","ProductSizeId"});
        // ProductWeight keys on BarCode, and getUpdateInsertFilterTableCode maps 848 to itself
        // rather than to a shop filter code.
        tableMap.put(848, "ProductWeight"); keysMap.put(848, new String[] {"BarCode"});
        tableMap.put(900, "Shift"); keysMap.put(900, new String[] {"ShiftId"});
        tableMap.put(901, "ShiftSchedule"); keysMap.put(901, new String[] {"ShiftId","DayOfWeek", "Position"});
        tableMap.put(902, "ShiftException"); keysMap.put(902, new String[] {"ShiftExceptionId"});
        tableMap.put(1000, "Room"); keysMap.put(1000, new String[] {"RoomId"});
        tableMap.put(1001, "RoomElement"); keysMap.put(1001, new String[] {"RoomId","ElementId"});
        tableMap.put(1004, "Area"); keysMap.put(1004, new String[] {"AreaId"});
        // Writes the same name already stored for code 100 and leaves keysMap alone, so the entry
        // does not change.
        tableMap.put(100, "Shop");
        tableMap.put(1002, "DefaultRoomProduct"); keysMap.put(1002, new String[] {"RoomId", "ElementId", "Position"});
        tableMap.put(1003, "SituationByTable"); keysMap.put(1003, new String[] {"PosId", "Situation", "RoomId", "TableId"});
        tableMap.put(1101, "Situation"); keysMap.put(1101, new String[] {"SituationId"});
        tableMap.put(1105, "ShopSituationDevice"); keysMap.put(1105, new String[] {"ShopId", "SituationId", "DeviceId"});
        tableMap.put(1300, "SellerProfile"); keysMap.put(1300, new String[] {"SellerProfileId"});
        tableMap.put(1301, "Con__Seller"); keysMap.put(1301, new String[] {"SellerId"});
        tableMap.put(1302, "SellerImage"); keysMap.put(1302, new String[] {"SellerId"});
        tableMap.put(6010, "Con__Fingerprint"); keysMap.put(6010, new String[] {"SellerId"});
        tableMap.put(1304, "SellerSchedule"); keysMap.put(1304, new String[] {"SellerScheduleId"});
        tableMap.put(1305, "SellerScheduleException"); keysMap.put(1305, new String[] {"SellerScheduleExceptionId"});
        tableMap.put(1400, "KitchenOrder"); keysMap.put(1400, new String[] {"KitchenOrder"});
        tableMap.put(1500, "ServiceType"); keysMap.put(1500, new String[] {"ServiceTypeId"});
        tableMap.put(1501, "ServiceTypeTranslation"); keysMap.put(1501, new String[] {"PosId","ServiceTypeId","LanguageId"});
        tableMap.put(1502, "ServiceTypeImage"); keysMap.put(1502, new String[] {"PosId","ServiceTypeId"});
        tableMap.put(1600, "ReceiptDesign"); keysMap.put(1600, new String[] {"ReceiptDesignId"});
        tableMap.put(1601, "LabelDesign"); keysMap.put(1601, new String[] {"LabelDesignId"});
        tableMap.put(1602, "LabelDesignField"); keysMap.put(1602, new String[] {"LabelDesignFieldId"});
        tableMap.put(3905, "ReceiptDesignCondition"); keysMap.put(3905, new String[] {"ReceiptDesignId", "ConditionId"});
        tableMap.put(3906, "ReceiptQrDesign"); keysMap.put(3906, new String[] {"ReceiptDesignId"});                
        tableMap.put(1700, "CustomerScreen"); keysMap.put(1700, new String[] {"CustomerScreenId"});
        tableMap.put(1701, "CustomerScreenResource"); keysMap.put(1701, new String[] {"CustomerScreenId", "Position"});
        tableMap.put(1800, "SellerGroup"); keysMap.put(1800, new String[] {"SellerGroupId"});
        tableMap.put(838, "SellerGroupByProduct"); keysMap.put(838, new String[] {"SellerGroupId", "ProductId"});
        tableMap.put(1306, "SellerGroupBySeller"); keysMap.put(1306, new String[] {"SellerGroupId", "SellerId"});
        tableMap.put(2101, "UnavailableFamilies"); keysMap.put(2101, new String[] {"ShopId", "FamilyId"});
        tableMap.put(2100, "UnavailableProducts"); keysMap.put(2100, new String[] {"ShopId", "ProductId", "ProductSizeId"});
        tableMap.put(1900, "Con__Customer"); keysMap.put(1900, new String[] {"CustomerId"});
        tableMap.put(2200, "Service"); keysMap.put(2200, new String[] {"ServiceId"});
        tableMap.put(2300, "Msr__MeasuringFamily"); keysMap.put(2300, new String[] {"MeasuringFamilyId"});
        tableMap.put(2301, "Msr__MeasuringFamilyTranslation"); keysMap.put(2301, new String[] {"MeasuringFamilyId", "LanguageId"});
        tableMap.put(2302, "Msr__MeasuringUnit"); keysMap.put(2302, new String[] {"MeasuringUnitId"});
        tableMap.put(2303, "Msr__MeasuringFormat"); keysMap.put(2303, new String[] {"MeasuringFormatId"});
        tableMap.put(2304, "Msr__MeasuringFormatTranslation"); keysMap.put(2304, new String[] {"MeasuringFormatId", "LanguageId"});
        tableMap.put(3000, "ContainerChange"); keysMap.put(3000, new String[] {"ContainerChangeId"});
        tableMap.put(3100, "CancelationReason"); keysMap.put(3100, new String[] {"CancelationReasonId"});
        tableMap.put(3101, "ShopCancelationReason"); keysMap.put(3101, new String[] {"CancelationReasonId", "ShopId"});
        tableMap.put(3400, "CashOutReason"); keysMap.put(3400, new String[] {"CashOutReasonId"});        
        tableMap.put(3401, "ShopCashOutReason"); keysMap.put(3401, new String[] {"ShopId","CashOutReasonId"});        
        tableMap.put(3200, "Dlv__Vehicle"); keysMap.put(3200, new String[] {"VehicleId"}); 
        tableMap.put(3201, "Dlv__ShopVehicle"); keysMap.put(3201, new String[] {"VehicleId", "ShopId"});
        tableMap.put(3202, "Dlv__VehicleSeller"); keysMap.put(3202, new String[] {"VehicleSellerGuid"});
        tableMap.put(3300, "Dlv__Zone"); keysMap.put(3300, new String[] {"ZoneId"});    
        tableMap.put(3301, "Dlv__ShopZone"); keysMap.put(3301, new String[] {"ZoneId", "ShopId"});
        tableMap.put(3302, "Dlv__ZonePostalCode"); keysMap.put(3302, new String[] {"ZoneId","PostalCode"});    
        tableMap.put(3303, "Dlv__ZoneCoordinate"); keysMap.put(3303, new String[] {"CoordinateId"});
        tableMap.put(4000, "Con__Address"); keysMap.put(4000, new String[] {"AddressId"}); 
        tableMap.put(4001, "Con__ContactAddress"); keysMap.put(4001, new String[] {"ContactId", "AddressId"});
        tableMap.put(5000, "SittingTranslation"); keysMap.put(5000, new String[] {"LiteralId", "LanguageId"});
        // Overwrites both entries made earlier for code 116. After this line getKeyFieldName(116)
        // returns {"APiId", "LanguageId"} instead of the earlier array, while the name stays
        // DocumentAPITranslation.
        tableMap.put(documentApiTableCode, "DocumentAPITranslation"); keysMap.put(documentApiTableCode, new String[] {"APiId", "LanguageId"}); 
        tableMap.put(6000, "Issue"); keysMap.put(6000, new String[] {"IssueId"});
        tableMap.put(6011, "Cnp__ConsumptionType"); keysMap.put(6011, new String[] {"ConsumptionTypeId"});
        tableMap.put(6012, "Con__CustomerType"); keysMap.put(6012, new String[] {"CustomerTypeId"});
        tableMap.put(115, "Doc__DocType"); keysMap.put(115, new String[] {"DocTypeId"});  
        // The HioBot codes are kept in locals because they are written again near the end of the
        // initializer, where the later puts replace these entries.
        Integer hioBotSoundTableCode = 1901;
        tableMap.put(hioBotSoundTableCode, "Hbt__HioBotSound"); keysMap.put(hioBotSoundTableCode, new String[] {"HioBotSoundId"});
        Integer hioBotMediaTableCode = 1902;
        tableMap.put(hioBotMediaTableCode, "Hbt__HioBotMedia"); keysMap.put(hioBotMediaTableCode, new String[] {"HioBotMediaId"});
        tableMap.put(1903, "Hbt__HioBotAvailableAction"); keysMap.put(1903, new String[] {"HioBotActionId"});
        tableMap.put(1904, "Hbt__HioBotSituation"); keysMap.put(1904, new String[] {"SituationId"});
        Integer hioBotRoomTableCode = 1905;
        tableMap.put(hioBotRoomTableCode, "Hbt__HioBotRoom"); keysMap.put(hioBotRoomTableCode, new String[] {"RoomId"});
        tableMap.put(1906, "Hbt__HioBotSoundGroup"); keysMap.put(1906, new String[] {"HioBotSoundGroupId"});
        tableMap.put(1907, "Hbt__HioBotSoundGroupTranslation"); keysMap.put(1907, new String[] {"HioBotSoundGroupId", "LanguageId"});
        tableMap.put(3500, "ChargeDiscount");  keysMap.put(3500, new String[] {"ProductSizeId"});
        tableMap.put(3501, "ProductSizeChargeDiscount");  keysMap.put(3501, new String[] {"ProductSizeId", "ChargeDiscountId"});
        tableMap.put(3502, "Con__CustomerChargeDiscount");  keysMap.put(3502, new String[] {"CustomerId", "ChargeDiscountId"});
        tableMap.put(3503, "Con__ProviderChargeDiscount");  keysMap.put(3503, new String[] {"ProviderId", "ChargeDiscountId"});
        tableMap.put(3504, "ShopChargeDiscount");  keysMap.put(3504, new String[] {"ShopId", "ChargeDiscountId"});
        tableMap.put(3600, "Route"); keysMap.put(3600, new String[] {"RouteId"});    
        tableMap.put(3601, "RouteCustomer"); keysMap.put(3601, new String[] {"CustomerId", "RouteId"});
        tableMap.put(3700, "NoSaleReason"); keysMap.put(3700, new String[] {"NoSaleReasonId"});
        tableMap.put(850, "ProductAssortment"); keysMap.put(850, new String[] {"AssortmentId", "ProductSizeId"});
        tableMap.put(7004, "CustomerRequiredField"); keysMap.put(7004, new String[] {"CustomerRequiredFieldId"});
        tableMap.put(7005, "CustomerRequiredFieldTranslation"); keysMap.put(7005, new String[] {"CustomerRequiredFieldId", "LanguageId"});
        tableMap.put(3899, "SellerProfilePermission");  keysMap.put(3899, new String[] {"SellerProfileId", "SellerPermissionId"});
        tableMap.put(3900, "SellerProfileDiscountReason");  keysMap.put(3900, new String[] {"SellerProfileId", "ProductId"});
        // Name and keys for 3901 are written as two statements; without the keysMap line,
        // getKeyFieldName(3901) would throw "UnknowTable".
        tableMap.put(3901, "ShopAddressRequiredAttribute");
        keysMap.put(3901, new String[]{"ShopId","IdAttribute"});
        tableMap.put(3907, "PosTypeConfigurationDetail"); keysMap.put(3907, new String[]{"PosTypeId","ConfigurationId","ConfigurationDetailId"});
        tableMap.put(3902, "CompanyTpvOption");
        keysMap.put(3902, new String[]{"CompanyTpvOptionId"});
        tableMap.put(3903, "CompanyTpvOptionTranslate");
        keysMap.put(3903, new String[]{"CompanyTpvOptionId","LanguageId"});
        tableMap.put(3904, "Pos__SellerProfileDashboard");
        keysMap.put(3904, new String[]{"SellerProfileDashboardId"});
        tableMap.put(3908, "ProductAssociation");
        keysMap.put(3908, new String[]{"ProductSizeId","AssociatedProductSizeId"});
        tableMap.put(3909, "ConsumableCategoryTranslation");
        keysMap.put(3909, new String[]{"ConsumableCategoryId","LanguageId"});
        tableMap.put(3910, "FamilyDiscountReason");
        keysMap.put(3910, new String[]{"FamilyId", "ProductId"});
        
        //Shop filter codes
        
        tableMap.put(399, "ShopCurrency");
        // Like the 399 entry just above, the shop filter codes get only a name and no keysMap
        // entry, so getKeyFieldName throws for each of them. isShopFilter accepts exactly these
        // nine codes, and getColumnNameFilterJoin covers them as well.
        tableMap.put(899, "ShopPriceList");
        tableMap.put(999, "ShopShift");
        tableMap.put(1099, "ShopRoom");
        tableMap.put(1399, "ShopSeller");
        tableMap.put(299, "ShopDevice");
        tableMap.put(1699, "ShopLabelDesign");
        tableMap.put(3499, "ShopArea");
        tableMap.put(3699, "ShopRoute");
        
        // These puts replace the HioBot entries made earlier. Codes 1903, 1904 and 1905 now carry
        // keys that begin with HioBotPosId, e.g. getKeyFieldName(1905) returns {"HioBotPosId",
        // "RoomId"}. Codes 1901, 1902, 1906 and 1907 are rewritten with the values they already
        // had.
        tableMap.put(1903, "Hbt__HioBotAvailableAction");keysMap.put(1903, new String[] {"HioBotPosId", "HioBotActionId"});
        tableMap.put(hioBotMediaTableCode, "Hbt__HioBotMedia"); keysMap.put(hioBotMediaTableCode, new String[] {"HioBotMediaId"});
        tableMap.put(hioBotRoomTableCode, "Hbt__HioBotRoom"); keysMap.put(hioBotRoomTableCode, new String[] {"HioBotPosId", "RoomId"});
        tableMap.put(1904, "Hbt__HioBotSituation"); keysMap.put(1904, new String[] {"HioBotPosId", "SituationId"});
        tableMap.put(hioBotSoundTableCode, "Hbt__HioBotSound"); keysMap.put(hioBotSoundTableCode, new String[] {"HioBotSoundId"});
        tableMap.put(1906, "Hbt__HioBotSoundGroup"); keysMap.put(1906, new String[] {"HioBotSoundGroupId"});
        tableMap.put(1907, "Hbt__HioBotSoundGroupTranslation"); keysMap.put(1907, new String[] {"HioBotSoundGroupId", "LanguageId"});
        // These two codes are renamed in the local map: 3799 reads ShopTemplate remotely but
        // LabelTemplate locally, and 3800 reads ShopWarehouse but Warehouse.
        tableMap.put(3799, "ShopTemplate"); keysMap.put(3799, new String[] {"TemplateId", "ShopId"});
        tableMap.put(3800, "ShopWarehouse"); keysMap.put(3800, new String[] {"WarehouseId", "ShopId"});
        
        // The local map sets this same name again for 9000, so both lookups give
        // Hsc_ScreenOrderConfiguration.
        tableMap.put(9000, "Hsc_ScreenOrderConfiguration"); keysMap.put(9000, new String[] {"ScreenId", "OrderNumber"});
        
        //****************** LOCAL TABLE MAP **********************************
        localTableMap.putAll(tableMap);
        // The putAll just above must stay after every tableMap put, or codes written later would
        // have no local name. Each put from here on overrides a copied name, e.g.
        // getTableName(1301) gives Con__Seller while getLocalTableName(1301) gives Seller. Every
        // code put here already exists in tableMap, so both maps end with the same set of codes.
        localTableMap.put(1301, "Seller");
        localTableMap.put(6010, "SellerFingerprint");
        localTableMap.put(106, "Serie");
        localTableMap.put(1900, "Customer");
        localTableMap.put(1502, "ServiceType");
        localTableMap.put(2300, "MeasuringFamily");
        localTableMap.put(2301, "MeasuringFamilyTranslation");
        localTableMap.put(2302, "MeasuringUnit");
        localTableMap.put(2303, "MeasuringFormat");
        localTableMap.put(2304, "MeasuringFormatTranslation");                
        localTableMap.put(112, "HioScreen");
        localTableMap.put(839, "PromoType");
        localTableMap.put(840, "Promo");
        localTableMap.put(841, "PromoProduct");
        localTableMap.put(842, "PromoWhat");
        localTableMap.put(3200, "Vehicle"); 
        localTableMap.put(3201, "ShopVehicle");
        localTableMap.put(3202, "VehicleSeller");
        localTableMap.put(3300, "Zone");    
        localTableMap.put(3301, "ShopZone");
        localTableMap.put(3302, "ZonePostalCode");    
        localTableMap.put(3303, "ZoneCoordinate");
        localTableMap.put(4000, "Address"); 
        localTableMap.put(4001, "ContactAddress");
        localTableMap.put(5000, "SittingTranslation");
        // This is the value the copy already holds for 116, so the local and remote names match;
        // 5000 and 9000 are likewise set to their unchanged names.
        localTableMap.put(documentApiTableCode, "DocumentAPITranslation");
        localTableMap.put(115, "DocType");        
        localTableMap.put(846, "DimensionValue");                
        localTableMap.put(6011, "ConsumptionType");
        localTableMap.put(6012, "CustomerType");     
        localTableMap.put(3502, "CustomerChargeDiscount");
        localTableMap.put(3503, "ProviderChargeDiscount");
        localTableMap.put(3504, "ShopChargeDiscount");
        localTableMap.put(506, "CustomerPaymentCondition");
        localTableMap.put(508, "ContactTaxes");
        // Code 1905 is renamed locally to VisibleRoom. Its key columns in keysMap stay the
        // HioBotPosId and RoomId pair set for Hbt__HioBotRoom.
        localTableMap.put(hioBotRoomTableCode, "VisibleRoom");  
        localTableMap.put(3799, "LabelTemplate"); 
        localTableMap.put(3800, "Warehouse");
        localTableMap.put(3902, "ExternalModuleAction");
        localTableMap.put(3903, "ExternalModuleActionTranslate");
        localTableMap.put(3904, "SellerProfileDashboard");
        localTableMap.put(9000, "Hsc_ScreenOrderConfiguration");
    }       
    
    /**
     * Resolves a code through tableMap only. Shop filter codes resolve here as well, e.g. 899
     * gives ShopPriceList, even though they have no key columns.
     */
    public static String getTableName(int code) throws WsServerException
    {
        // HashMap.get returns null for an absent code, and null is never stored as a value, so a
        // null result means only that the code is unknown.
        String name = tableMap.get(code);
        if (name == null)
        {
            // The code is passed to the exception as a string argument, with an empty third
            // argument; for example, code 0 gives args {"0"}.
            String[] args = {Integer.toString(code)};
            throw new WsServerException("UnknowTable", args, "");
        }
        
        return name;
    }  
    
    /**
     * Performs the same lookup against localTableMap. Because that map holds every code of
     * tableMap, any code accepted by getTableName is accepted here too, possibly under a different
     * name.
     */
    public static String getLocalTableName(int code) throws WsServerException
    {
        String name = localTableMap.get(code);
        if (name == null)
        {
            String[] args = {Integer.toString(code)};
            throw new WsServerException("UnknowTable", args, "");
        }
        
        return name;
    }    
        
    /**
     * Returns the stored array itself, so writing into the result changes what later callers
     * receive. For example, 821 gives {"PriceListId", "ProductId", "ProductSizeId"}, and a shop
     * filter code such as 899 throws.
     */
    public static String[] getKeyFieldName(int tableCode) throws WsServerException
    {
        String[] keyFieldName = keysMap.get(tableCode);
        if (keyFieldName == null)
        {
            String[] args = {Integer.toString(tableCode)};
            throw new WsServerException("UnknowTable", args, "");
        }

        return keyFieldName;    
    }
        
    /**
     * Accepts only codes listed by hasTranslation or isNameInTranslationTable, and builds the
     * result from the remote table name plus a suffix. For example, 500 gives
     * PaymentMeanTranslation and 839 gives Pro__PromoTypeTranslation.
     */
    public static String getTranslationTableName(int tableCode) throws WsServerException
    {   
        // A rejection here uses the "UnknowTableForEntity" key with null arguments, unlike the map
        // lookups, which pass the code.
        if (!hasTranslation(tableCode) && !isNameInTranslationTable(tableCode))
            throw new WsServerException("UnknowTableForEntity", null, "");
        // Every code accepted by the two predicates has a tableMap entry, so this call does not
        // throw for them.
        String tableName = getTableName(tableCode);
        tableName += "Translation";
        return tableName;
    }
    
    /**
     * Gives the column that a filter code joins on. It covers the nine codes in isShopFilter plus
     * 601; any other code throws "UnknowTableForEntity". For example,
     * getUpdateInsertFilterTableCode(821) gives 899, which maps here to PriceListId.
     */
    public static String getColumnNameFilterJoin(int tableCode) throws WsServerException
    {
        switch (tableCode)
        {
            case 299: //Devices
                return "DeviceId";

            case 399: //Currency 
                return "CurrencyId"; 
                
            // 601 is an ordinary table code rather than a filter code, so isShopFilter(601) is
            // false even though this switch defines a join column for it.
            case 601: //Shop DiscountReason                
                return "ProductId";

            case 899: //Price List
                return "PriceListId";
                
            case 1099: // Rooms
                return "RoomId";
                
            case 999: // Shift
                return "ShiftId";                                                                                                            
                
            case 1399: //Sellers
                return "SellerId";     
                
            case 1699: //Label designs
                return "LabelDesignId";

            case 3499: //Areas                
                return "AreaId";   
                
            case 3699: //Routes                
                return "RouteId";
                 
            // Entity codes such as 820 are not accepted here; callers first convert them with one
            // of the filter-code methods below.
            default:
                throw new WsServerException("UnknowTableForEntity", null, "");               
        }
    }
    
    /**
     * Maps an entity's own code to its shop filter code for deletes. Only the nine main entity
     * codes are listed, so a dependent table such as 821 returns 0 here, while
     * getUpdateInsertFilterTableCode maps it to 899.
     */
    public static int getDeleteFilterTableCode(int tableCode)
    {
        switch (tableCode)
        {
            case 200: //Devices                
                return 299;

            case 300: //Currency                
                return 399;

            case 820: //Price List                
                return 899;

            case 900: //Shift                
                return 999;

            case 1000: // Rooms                
                return 1099;

            case 1301: //Sellers                
                return 1399;

            case 1601: //Label design                
                return 1699;

            case 1004: //Areas                
                return 3499;
            case 3600: //Routes       
                return 3699;
                       
        }
        
        // 0 is the no-filter result; no map holds code 0, so passing it on to getTableName would
        // throw.
        return 0;
    }
        
    /**
     * Maps an entity and its dependent tables to the filter code used for inserts and updates; for
     * example, 1001 and 1003 both give 1099. Codes that are not listed return 0.
     */
    public static int getUpdateInsertFilterTableCode(int tableCode)
    {
        switch (tableCode)
        {
            case 200: //Devices    
            case 201:
            case 202:
                return 299;

            case 300: //Currency  
            case 301:
                return 399;

            case 820: //Price List       
            case 821:
            case 822:   
            case 835:            
                return 899;

            // Product weight, the HioBot codes and 3902/3903 return their own code instead of a
            // code ending in 99, so isShopFilter is false on the result for each of them.
            case 848: //Product Weight                
                return 848;
                
            case 900: //Shift    
            case 901:                
                return 999;

            case 1000: // Rooms 
            case 1001:
            case 1002:
            case 1003:
                return 1099;

            case 1301: //Sellers 
            case 1302:
            case 1304:
            case 1305:
            case 1306:
            case 6010: 
                return 1399;

            case 1601: //Label design
            case 1602:
                return 1699;
            case 1004: //Area
                return 3499;
            case 3600: //Route
            case 3601: //RouteCustomer
                return 3699; 
            // Each HioBot code from 1901 to 1907 maps to itself; 1900 is not listed and returns 0.
            case 1901:
                return 1901;
            case 1902:
                return 1902;                
            case 1903:
                return 1903;                
            case 1904:
                return 1904;               
            case 1905:
                return 1905;             
            case 1906:
                return 1906;                         
            case 1907:
                return 1907;                         
            case 3902:
                return 3902;
            case 3903:
                return 3903;                         
        }
        
        // Reached for any code outside the switch, and matches the 0 returned by
        // getDeleteFilterTableCode for unmapped codes.
        return 0;
    }      
       
    /**
     * Tables whose translation table is named after their remote name plus Translation;
     * getTranslationTableName accepts a code if this check or isNameInTranslationTable holds.
     */
    public static boolean hasTranslation(int tableCode)
    {
        return (tableCode == 500 || tableCode == 502 || tableCode == 815 || 
            tableCode == 817 || tableCode == 3400 || tableCode == 807 ||
            tableCode == 808);        
    }
    
    /**
     * Second set of codes accepted by getTranslationTableName. That method treats both sets the
     * same way, so a code may sit in either set with the same result there.
     */
    public static boolean isNameInTranslationTable(int tableCode)
    {
        return (tableCode == 839 || tableCode == 840 || tableCode == 846
                || tableCode == 842 || tableCode == 843 || tableCode == 844 || tableCode == 3700);
    }
    
    /**
     * True for exactly the nine filter codes named in the initializer's shop filter block, each
     * ending in 99, e.g. 1399 for sellers.
     */
    public static boolean isShopFilter(int tableCode)
    {
        return ((tableCode == 299) || (tableCode == 399) || (tableCode == 899) ||
                (tableCode == 999) || (tableCode == 1099) || (tableCode == 1399) ||
                (tableCode == 1699) || (tableCode == 3499) || (tableCode == 3699));
    }

}
