/*
 * Carries the records of one synchronisation table inside an XML payload that the Simple XML
 * framework reads and writes. An integer tableCode picks which of the many typed lists is active.
 * The two-argument constructor sets that code first and then sends a copy of the given records
 * through setSerializableList, and getSerializableList uses the same code to hand the list back.
 * Every list is an optional inline element list, so only non-null lists appear in the XML, and on
 * reading, entries fill whichever list matches their element name. Code 820 is special: storing
 * price lists also builds a second list of PriceListData2 conversions.
 */
package icg.webservice.central.entities;

import icg.tpv.entities.configuration.SellerProfileDiscountReason;
import icg.tpv.entities.configuration.SellerProfilePermission;
import icg.tpv.entities.confirmationType.ConfirmationType;
import icg.tpv.entities.confirmationType.ConfirmationTypeTranslation;
import icg.tpv.entities.confirmationType.ProductConfirmationType;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.seller.SellerFingerprint;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.webservice.central.AddressData;
import icg.tpv.entities.webservice.central.AreaData;
import icg.tpv.entities.webservice.central.BarCodeData;
import icg.tpv.entities.webservice.central.BonusProductSizeData;
import icg.tpv.entities.webservice.central.CancellationReasonData;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashOutReasonData;
import icg.tpv.entities.webservice.central.ChargeDiscountData;
import icg.tpv.entities.webservice.central.ConsumableCategoryTranslationData;
import icg.tpv.entities.webservice.central.ConsumptionTypeData;
import icg.tpv.entities.webservice.central.ContactAddressData;
import icg.tpv.entities.webservice.central.ContactTaxesData;
import icg.tpv.entities.webservice.central.CurrencyCoinData;
import icg.tpv.entities.webservice.central.CurrencyData;
import icg.tpv.entities.webservice.central.CustomerChargeDiscountData;
import icg.tpv.entities.webservice.central.CustomerData;
import icg.tpv.entities.webservice.central.CustomerFieldData;
import icg.tpv.entities.webservice.central.CustomerFieldTranslationData;
import icg.tpv.entities.webservice.central.CustomerPaymentConditionData;
import icg.tpv.entities.webservice.central.CustomerScreenData;
import icg.tpv.entities.webservice.central.CustomerScreenResourceData;
import icg.tpv.entities.webservice.central.CustomerTypeData;
import icg.tpv.entities.webservice.central.DayGroupData;
import icg.tpv.entities.webservice.central.DefaultRoomProductData;
import icg.tpv.entities.webservice.central.DefaultShopTaxData;
import icg.tpv.entities.webservice.central.DeviceConfigurationData;
import icg.tpv.entities.webservice.central.DeviceData;
import icg.tpv.entities.webservice.central.DimensionValueData;
import icg.tpv.entities.webservice.central.DiscountReasonData;
import icg.tpv.entities.webservice.central.DiscountReasonTranslationData;
import icg.tpv.entities.webservice.central.DocTypeData;
import icg.tpv.entities.webservice.central.DocumentAPITranslationData;
import icg.tpv.entities.webservice.central.DocumentTypeData;
import icg.tpv.entities.webservice.central.ExternalModuleActionData;
import icg.tpv.entities.webservice.central.ExternalModuleActionTranslateData;
import icg.tpv.entities.webservice.central.FamilyData;
import icg.tpv.entities.webservice.central.FamilyDiscountReasonData;
import icg.tpv.entities.webservice.central.FamilyProductData;
import icg.tpv.entities.webservice.central.FamilyTranslationData;
import icg.tpv.entities.webservice.central.HiddenFamilyData;
import icg.tpv.entities.webservice.central.HioBotAvailableActionConfigurationData;
import icg.tpv.entities.webservice.central.HioBotMediaConfigurationData;
import icg.tpv.entities.webservice.central.HioBotRoomConfigurationData;
import icg.tpv.entities.webservice.central.HioBotSituationConfigurationData;
import icg.tpv.entities.webservice.central.HioBotSoundGroupConfigurationData;
import icg.tpv.entities.webservice.central.HioBotSoundGroupTranslationConfigurationData;
import icg.tpv.entities.webservice.central.HioBotSoundsConfigurationData;
import icg.tpv.entities.webservice.central.HioScreenOrderConfigurationData;
import icg.tpv.entities.webservice.central.HscScreenData;
import icg.tpv.entities.webservice.central.InformationLinkData;
import icg.tpv.entities.webservice.central.IssueData;
import icg.tpv.entities.webservice.central.KitchenOrderData;
import icg.tpv.entities.webservice.central.LabelDesignData;
import icg.tpv.entities.webservice.central.LabelDesignFieldData;
import icg.tpv.entities.webservice.central.LabelTemplateData;
import icg.tpv.entities.webservice.central.MeasuringFamilyData;
import icg.tpv.entities.webservice.central.MeasuringFamilyTranslationData;
import icg.tpv.entities.webservice.central.MeasuringFormatData;
import icg.tpv.entities.webservice.central.MeasuringFormatTranslationData;
import icg.tpv.entities.webservice.central.MeasuringUnitData;
import icg.tpv.entities.webservice.central.MenuOrderData;
import icg.tpv.entities.webservice.central.MenuOrderProductData;
import icg.tpv.entities.webservice.central.MenuOrderTranslationData;
import icg.tpv.entities.webservice.central.ModifierData;
import icg.tpv.entities.webservice.central.ModifierPriceData;
import icg.tpv.entities.webservice.central.ModifiersGroupData;
import icg.tpv.entities.webservice.central.ModifiersGroupTranslationData;
import icg.tpv.entities.webservice.central.NoSaleReasonData;
import icg.tpv.entities.webservice.central.OfferData;
import icg.tpv.entities.webservice.central.PaymentConditionData;
import icg.tpv.entities.webservice.central.PaymentConditionLineData;
import icg.tpv.entities.webservice.central.PaymentMeanData;
import icg.tpv.entities.webservice.central.PaymentMeanTranslationData;
import icg.tpv.entities.webservice.central.PosCashBoxData;
import icg.tpv.entities.webservice.central.PosConfigurationData;
import icg.tpv.entities.webservice.central.PosData;
import icg.tpv.entities.webservice.central.PosSharedDeviceData;
import icg.tpv.entities.webservice.central.PosTypeConfigurationData;
import icg.tpv.entities.webservice.central.PosTypeConfigurationDetailData;
import icg.tpv.entities.webservice.central.PosTypeData;
import icg.tpv.entities.webservice.central.PosTypePaymentMeanData;
import icg.tpv.entities.webservice.central.PriceData;
import icg.tpv.entities.webservice.central.PriceListData;
import icg.tpv.entities.webservice.central.PriceListData2;
import icg.tpv.entities.webservice.central.ProductAssociationData;
import icg.tpv.entities.webservice.central.ProductData;
import icg.tpv.entities.webservice.central.ProductExtraData;
import icg.tpv.entities.webservice.central.ProductImageData;
import icg.tpv.entities.webservice.central.ProductModifiersGroupData;
import icg.tpv.entities.webservice.central.ProductSituationData;
import icg.tpv.entities.webservice.central.ProductSizeChargeDiscountData;
import icg.tpv.entities.webservice.central.ProductSizeData;
import icg.tpv.entities.webservice.central.ProductSizeDepositData;
import icg.tpv.entities.webservice.central.ProductTaxData;
import icg.tpv.entities.webservice.central.ProductTranslationData;
import icg.tpv.entities.webservice.central.ProductWeightData;
import icg.tpv.entities.webservice.central.PromoData;
import icg.tpv.entities.webservice.central.PromoProductData;
import icg.tpv.entities.webservice.central.PromoTypeData;
import icg.tpv.entities.webservice.central.PromoWhatData;
import icg.tpv.entities.webservice.central.ProviderChargeDiscountData;
import icg.tpv.entities.webservice.central.ReceiptDesignConditionData;
import icg.tpv.entities.webservice.central.ReceiptDesignData;
import icg.tpv.entities.webservice.central.ReceiptQrDesignData;
import icg.tpv.entities.webservice.central.ReferenceData;
import icg.tpv.entities.webservice.central.ReturnReasonData;
import icg.tpv.entities.webservice.central.RoomData;
import icg.tpv.entities.webservice.central.RoomElementData;
import icg.tpv.entities.webservice.central.RouteCustomerData;
import icg.tpv.entities.webservice.central.RouteData;
import icg.tpv.entities.webservice.central.SellerData;
import icg.tpv.entities.webservice.central.SellerGroupByProductData;
import icg.tpv.entities.webservice.central.SellerGroupBySellerData;
import icg.tpv.entities.webservice.central.SellerGroupData;
import icg.tpv.entities.webservice.central.SellerImageData;
import icg.tpv.entities.webservice.central.SellerProfileDashboardData;
import icg.tpv.entities.webservice.central.SellerProfileData;
import icg.tpv.entities.webservice.central.SellerScheduleData;
import icg.tpv.entities.webservice.central.SellerScheduleExceptionData;
import icg.tpv.entities.webservice.central.SerieData;
import icg.tpv.entities.webservice.central.ServiceData;
import icg.tpv.entities.webservice.central.ServiceTypeData;
import icg.tpv.entities.webservice.central.ServiceTypeImageData;
import icg.tpv.entities.webservice.central.ServiceTypeTranslationData;
import icg.tpv.entities.webservice.central.ShiftData;
import icg.tpv.entities.webservice.central.ShiftExceptionData;
import icg.tpv.entities.webservice.central.ShiftScheduleData;
import icg.tpv.entities.webservice.central.ShopAddressRequiredAttributeData;
import icg.tpv.entities.webservice.central.ShopCancellationReasonData;
import icg.tpv.entities.webservice.central.ShopCashBoxData;
import icg.tpv.entities.webservice.central.ShopCashOutReasonData;
import icg.tpv.entities.webservice.central.ShopChargeDiscountData;
import icg.tpv.entities.webservice.central.ShopConfigurationData;
import icg.tpv.entities.webservice.central.ShopData;
import icg.tpv.entities.webservice.central.ShopDiscountReasonData;
import icg.tpv.entities.webservice.central.ShopKioskFamilyData;
import icg.tpv.entities.webservice.central.ShopLanguageData;
import icg.tpv.entities.webservice.central.ShopPaymentConditionData;
import icg.tpv.entities.webservice.central.ShopPaymentMeanData;
import icg.tpv.entities.webservice.central.ShopReturnReasonData;
import icg.tpv.entities.webservice.central.ShopSituationDeviceData;
import icg.tpv.entities.webservice.central.ShopVehicleData;
import icg.tpv.entities.webservice.central.ShopWarehouseData;
import icg.tpv.entities.webservice.central.ShopZoneData;
import icg.tpv.entities.webservice.central.SituationByTableData;
import icg.tpv.entities.webservice.central.SituationData;
import icg.tpv.entities.webservice.central.TaxData;
import icg.tpv.entities.webservice.central.TranslationData;
import icg.tpv.entities.webservice.central.VehicleData;
import icg.tpv.entities.webservice.central.VehicleSellerData;
import icg.tpv.entities.webservice.central.ZoneCoordinateData;
import icg.tpv.entities.webservice.central.ZoneData;
import icg.tpv.entities.webservice.central.ZonePostalCodeData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip elements it cannot map to a declared field when reading. A
 * payload that carries entry names this class does not know still deserializes, and those unknown
 * entries are dropped.
 */
@Root(strict = false)
public class SyncDataList extends XMLSerializable {
    /**
     * The selector read by both switch statements; it is package-private, so classes in the same
     * package can change it directly. It is optional in the XML: if the element is absent on read,
     * the field keeps the 0 set by the no-argument constructor. Code 0 matches no case, so
     * getSerializableList then returns null.
     */
    @Element(required = false)
    int tableCode;

    /**
     * Code 100. Every list below uses the same pattern. entry is the XML element name of each
     * record, and type is the class Simple XML creates for it on read. inline = true writes the
     * records as repeated sibling elements with no wrapping list element, and required = false
     * leaves a null list out of the output. Changing an entry string changes the element name that
     * both writer and reader must agree on.
     */
    @ElementList(entry = "shop", inline = true, required = false, type = ShopData.class)
    private  List<Object> shopList;
    /**
     * Selected by code 111 even though it is declared second. The switch statements, not the order
     * of declaration, decide which code reaches which field.
     */
    @ElementList(entry = "shopConfiguration", inline = true, required = false, type = ShopConfigurationData.class)
    private  List<Object> shopConfigurationList;
    /**
     * posType records use code 102 and posTypeConfiguration records (next) use 103. Code 101 has
     * no case in either switch, so with that code nothing is stored and null is read back.
     */
    @ElementList(entry = "posType", inline = true, required = false, type = PosTypeData.class)
    private  List<Object> posTypeList;
    @ElementList(entry = "posTypeConfiguration", inline = true, required = false, type = PosTypeConfigurationData.class)
    private  List<Object> posTypeConfigurationList;
    /**
     * Code 104. The next four lists take consecutive codes: documentType 105, serie 106,
     * cashCounters 107 and shopLanguage 108.
     */
    @ElementList(entry = "pos", inline = true, required = false, type = PosData.class)
    private  List<Object> posList;
    @ElementList(entry = "documentType", inline = true, required = false, type = DocumentTypeData.class)
    private  List<Object> documentTypeList;
    @ElementList(entry = "serie", inline = true, required = false, type = SerieData.class)
    private  List<Object> serieList;
    @ElementList(entry = "cashCounters", inline = true, required = false, type = CashCountersData.class)
    private  List<Object> cashCountersList;
    @ElementList(entry = "shopLanguage", inline = true, required = false, type = ShopLanguageData.class)
    private  List<Object> shopLanguageList;
    /**
     * Code 110, while posConfigurationList below it uses 109, so these two are declared in the
     * reverse order of their codes.
     */
    @ElementList(entry = "shopKioskFamily", inline = true, required = false, type = ShopKioskFamilyData.class)
    private  List<Object> shopKioskFamilyList;
    @ElementList(entry = "posConfiguration", inline = true, required = false, type = PosConfigurationData.class)
    private  List<Object> posConfigurationList;
    /**
     * hscScreen uses code 112, and the shopCashBox and posCashBox lists that follow use 113 and
     * 114. Codes 115 and 116 belong to docTypeList and documentAPITranslationList, which are
     * declared much further down.
     */
    @ElementList(entry = "hscScreen", inline = true, required = false, type = HscScreenData.class)
    private  List<Object> hscScreenList;
    @ElementList(entry = "shopCashBox", inline = true, required = false, type = ShopCashBoxData.class)
    private  List<Object> shopCashBoxList;
    @ElementList(entry = "posCashBox", inline = true, required = false, type = PosCashBoxData.class)
    private  List<Object> posCashBoxList;
    /**
     * The device group uses codes 200, 201 and 202, for device, deviceConfiguration and
     * posSharedDevice records in declaration order.
     */
    @ElementList(entry = "device", inline = true, required = false, type = DeviceData.class)
    private  List<Object> deviceList;
    @ElementList(entry = "deviceConfiguration", inline = true, required = false, type = DeviceConfigurationData.class)
    private  List<Object> deviceConfigurationList;
    @ElementList(entry = "posSharedDevice", inline = true, required = false, type = PosSharedDeviceData.class)
    private  List<Object> posSharedDeviceList;
	/**
	 * Currency records use code 300 and currency coins use 301.
	 */
	@ElementList(entry = "currency", inline = true, required = false, type = CurrencyData.class)
    private  List<Object> currencyList;
    @ElementList(entry = "currencyCoin", inline = true, required = false, type = CurrencyCoinData.class)
    private  List<Object> currencyCoinList;
    /**
     * Taxes use code 400 and the default shop tax list uses 401.
     */
    @ElementList(entry = "tax", inline = true, required = false, type = TaxData.class)
    private  List<Object> taxList;
    @ElementList(entry = "defaultShopTax", inline = true, required = false, type = DefaultShopTaxData.class)
    private  List<Object> defaultShopTaxList;
    /**
     * The payment block spans codes 500 to 508: paymentMean 500, shopPaymentMean 501,
     * paymentCondition 502, paymentConditionLine 503, shopPaymentCondition 504,
     * paymentMeanTranslation 505, customerPaymentCondition 506, posTypePaymentMean 507 and
     * contactTaxes 508. These codes do not follow the order in which the fields are declared.
     */
    @ElementList(entry = "paymentMean", inline = true, required = false, type = PaymentMeanData.class)
    private  List<Object> paymentMeanList;
    @ElementList(entry = "shopPaymentMean", inline = true, required = false, type = ShopPaymentMeanData.class)
    private  List<Object> shopPaymentMeanList;
    @ElementList(entry = "paymentCondition", inline = true, required = false, type = PaymentConditionData.class)
    private  List<Object> paymentConditionList;
    @ElementList(entry = "paymentConditionLine", inline = true, required = false, type = PaymentConditionLineData.class)
    private  List<Object> paymentConditionLineList;
    @ElementList(entry = "shopPaymentCondition", inline = true, required = false, type = ShopPaymentConditionData.class)
    private  List<Object> shopPaymentConditionList;
    @ElementList(entry = "paymentMeanTranslation", inline = true, required = false, type = PaymentMeanTranslationData.class)
    private  List<Object> paymentMeanTranslationList;
    @ElementList(entry = "customerPaymentCondition", inline = true, required = false, type = CustomerPaymentConditionData.class)
    private  List<Object> customerPaymentConditionList;
    @ElementList(entry = "posTypePaymentMean", inline = true, required = false, type = PosTypePaymentMeanData.class)
    private  List<Object> posTypePaymentMeanList;
	@ElementList(entry = "contactTaxes", inline = true, required = false, type = ContactTaxesData.class)
    private  List<Object> contactTaxesList;
    /**
     * Discount reasons: discountReason 600, shopDiscountReason 601 and discountReasonTranslation
     * 602. The translation list has the highest code even though it is declared between the other
     * two.
     */
    @ElementList(entry = "discountReason", inline = true, required = false, type = DiscountReasonData.class)
    private  List<Object> discountReasonList;
    @ElementList(entry = "discountReasonTranslation", inline = true, required = false, type = DiscountReasonTranslationData.class)
    private  List<Object> discountReasonTranslationList;
    @ElementList(entry = "shopDiscountReason", inline = true, required = false, type = ShopDiscountReasonData.class)
    private  List<Object> shopDiscountReasonList;
    /**
     * Return reasons use code 700 and shop return reasons use 701.
     */
    @ElementList(entry = "returnReason", inline = true, required = false, type = ReturnReasonData.class)
    private  List<Object> returnReasonList;
    @ElementList(entry = "shopReturnReason", inline = true, required = false, type = ShopReturnReasonData.class)
    private  List<Object> shopReturnReasonList;
    /**
     * Families use code 807 and products 808. Codes 800 to 806 have no case, so with such a
     * tableCode setSerializableList ignores its argument and getSerializableList returns null.
     */
    @ElementList(entry = "family", inline = true, required = false, type = FamilyData.class)
    private  List<Object> familyList;
    @ElementList(entry = "product", inline = true, required = false, type = ProductData.class)
    private  List<Object> productList;
    /**
     * familyProduct uses code 809 and productImage (below) uses 810.
     */
    @ElementList(entry = "familyProduct", inline = true, required = false, type = FamilyProductData.class)
    private  List<Object> familyProductList;
    @ElementList(entry = "productImage", inline = true, required = false, type = ProductImageData.class)
    private  List<Object> productImageList;
    /**
     * productExtra uses code 831, far from its neighbours in this block. informationLink (next)
     * uses 811.
     */
    @ElementList(entry = "productExtra", inline = true, required = false, type = ProductExtraData.class)
    private  List<Object> productExtraList;
    @ElementList(entry = "informationLink", inline = true, required = false, type = InformationLinkData.class)
    private  List<Object> informationLinkList;
    /**
     * productSize uses code 812, productSizeDeposit (next) uses 854, and barCode uses 813. Code
     * 814 has no case.
     */
    @ElementList(entry = "productSize", inline = true, required = false, type = ProductSizeData.class)
    private  List<Object> productSizeList;
    @ElementList(entry = "productSizeDeposit", inline = true, required = false, type = ProductSizeDepositData.class)
    private  List<Object> productSizeDepositList;
    @ElementList(entry = "barCode", inline = true, required = false, type = BarCodeData.class)
    private  List<Object> barCodeList;
    /**
     * menuOrder uses code 815 and menuOrderProduct uses 816. Their translation list is separate
     * and uses 830.
     */
    @ElementList(entry = "menuOrder", inline = true, required = false, type = MenuOrderData.class)
    private  List<Object> menuOrderList;
    @ElementList(entry = "menuOrderProduct", inline = true, required = false, type = MenuOrderProductData.class)
    private  List<Object> menuOrderProductList;
    /**
     * Modifier lists use consecutive codes: modifiersGroup 817, modifier 818 and
     * productModifiersGroup 819. Modifier prices are separate and use 822.
     */
    @ElementList(entry = "modifiersGroup", inline = true, required = false, type = ModifiersGroupData.class)
    private  List<Object> modifiersGroupList;
    @ElementList(entry = "modifier", inline = true, required = false, type = ModifierData.class)
    private  List<Object> modifierList;
    @ElementList(entry = "productModifiersGroup", inline = true, required = false, type = ProductModifiersGroupData.class)
    private  List<Object> productModifiersGroupList;
    /**
     * Code 820. Storing this list through setSerializableList also rebuilds priceList2List. After
     * such a call both lists are non-null, so the XML carries both priceList and priceList2
     * entries.
     */
    @ElementList(entry = "priceList", inline = true, required = false, type = PriceListData.class)
    private  List<Object> priceListList;
    /**
     * Public, and reached by no case of its own: getSerializableList returns priceListList for
     * code 820, never this field. The shown code fills it as a side effect of code 820 in
     * setSerializableList, and Simple XML fills it when reading priceList2 entries.
     */
    @ElementList(entry = "priceList2", inline = true, required = false, type = PriceListData2.class)
    public  List<Object> priceList2List;
    /**
     * Code 821. This field holds PriceData records, while the price list definitions themselves
     * are kept in priceListList under 820.
     */
    @ElementList(entry = "price", inline = true, required = false, type = PriceData.class)
    private  List<Object> priceList;
    /**
     * Code 822.
     */
    @ElementList(entry = "modifierPrice", inline = true, required = false, type = ModifierPriceData.class)
    private  List<Object> modifierPriceList;
    /**
     * hiddenFamily uses code 835. productTax and productWeight below use 823 and 848. Code 824 has
     * no case.
     */
    @ElementList(entry = "hiddenFamily", inline = true, required = false, type = HiddenFamilyData.class)
    private  List<Object> hiddenFamilyList;
    @ElementList(entry = "productTax", inline = true, required = false, type = ProductTaxData.class)
    private  List<Object> productTaxList;
    @ElementList(entry = "productWeight", inline = true, required = false, type = ProductWeightData.class)
    private  List<Object> productWeightList;
    /**
     * Catalogue translation lists use consecutive codes: familyTranslation 827, productTranslation
     * 828, modifiersGroupTranslation 829 and menuOrderTranslation 830.
     */
    @ElementList(entry = "familyTranslation", inline = true, required = false, type = FamilyTranslationData.class)
    private  List<Object> familyTranslationList;
    @ElementList(entry = "productTranslation", inline = true, required = false, type = ProductTranslationData.class)
    private  List<Object> productTranslationList;
    @ElementList(entry = "modifiersGroupTranslation", inline = true, required = false, type = ModifiersGroupTranslationData.class)
    private  List<Object> modifiersGroupTranslationList;
    @ElementList(entry = "menuOrderTranslation", inline = true, required = false, type = MenuOrderTranslationData.class)
    private  List<Object> menuOrderTranslationList;
    /**
     * reference uses code 825 and productSituation uses 826.
     */
    @ElementList(entry = "reference", inline = true, required = false, type = ReferenceData.class)
    private  List<Object> referenceList;
    @ElementList(entry = "productSituation", inline = true, required = false, type = ProductSituationData.class)
    private  List<Object> productSituationList;
    /**
     * Shift lists use codes 900, 901 and 902 for shift, shiftSchedule and shiftException.
     */
    @ElementList(entry = "shift", inline = true, required = false, type = ShiftData.class)
    private  List<Object> shiftList;
    @ElementList(entry = "shiftSchedule", inline = true, required = false, type = ShiftScheduleData.class)
    private  List<Object> shiftScheduleList;
    @ElementList(entry = "shiftException", inline = true, required = false, type = ShiftExceptionData.class)
    private  List<Object> shiftExceptionList;
    /**
     * Room lists: room 1000, roomElement 1001, defaultRoomProduct 1002 and situationByTable 1003.
     * areaList, declared much later, completes the block with 1004.
     */
    @ElementList(entry = "room", inline = true, required = false, type = RoomData.class)
    private  List<Object> roomList;
    @ElementList(entry = "roomElement", inline = true, required = false, type = RoomElementData.class)
    private  List<Object> roomElementList;
    @ElementList(entry = "defaultRoomProduct", inline = true, required = false, type = DefaultRoomProductData.class)
    private  List<Object> defaultRoomProductList;
    @ElementList(entry = "situationByTable", inline = true, required = false, type = SituationByTableData.class)
    private  List<Object> situationByTableList;
	/**
	 * situation uses code 1101 and shopSituationDevice uses 1105. Codes 1102 to 1104 have no case.
	 */
	@ElementList(entry = "situation", inline = true, required = false, type = SituationData.class)
    private  List<Object> situationList;
    @ElementList(entry = "shopSituationDevice", inline = true, required = false, type = ShopSituationDeviceData.class)
    private  List<Object> shopSituationDeviceList;
    /**
     * sellerProfile uses code 1300. The permission and discount-reason lists that follow use 3899
     * and 3900. Their record types come from the configuration package, not the webservice.central
     * Data classes.
     */
    @ElementList(entry = "sellerProfile", inline = true, required = false, type = SellerProfileData.class)
    private  List<Object> sellerProfileList;
    @ElementList(entry = "sellerProfilePermission", inline = true, required = false, type = SellerProfilePermission.class)
    private  List<Object> sellerProfilePermissionList;
	@ElementList(entry = "sellerProfileDiscountReason", inline = true, required = false, type = SellerProfileDiscountReason.class)
	private  List<Object> sellerProfileDiscountReasonList;
    /**
     * Code 3901. The field name has no List suffix, but the switches treat it like every other
     * list.
     */
    @ElementList(entry = "shopAddressRequiredAttribute", inline = true, required = false, type = ShopAddressRequiredAttributeData.class)
    private  List<Object> shopAddressRequiredAttribute;
    /**
     * seller uses code 1301, sellerImage (below) uses 1302, and fingerprints use 6010. Code 1303
     * has no case.
     */
    @ElementList(entry = "seller", inline = true, required = false, type = SellerData.class)
    private  List<Object> sellerList;
    @ElementList(entry = "fingerprint", inline = true, required = false, type = SellerFingerprint.class)
    private  List<Object> fingerprintList;
    @ElementList(entry = "sellerImage", inline = true, required = false, type = SellerImageData.class)
    private  List<Object> sellerImageList;
    /**
     * sellerSchedule uses code 1304 and sellerScheduleException uses 1305.
     */
    @ElementList(entry = "sellerSchedule", inline = true, required = false, type = SellerScheduleData.class)
    private  List<Object> sellerScheduleList;
    @ElementList(entry = "sellerScheduleException", inline = true, required = false, type = SellerScheduleExceptionData.class)
    private  List<Object> sellerScheduleExceptionList;
    /**
     * Code 1400.
     */
    @ElementList(entry = "kitchenOrder", inline = true, required = false, type = KitchenOrderData.class)
    private  List<Object> kitchenOrderList;
    /**
     * Service types use code 1500, their translations 1501 and their images 1502.
     */
    @ElementList(entry = "serviceType", inline = true, required = false, type = ServiceTypeData.class)
    private  List<Object> serviceTypeList;
    @ElementList(entry = "serviceTypeTranslation", inline = true, required = false, type = ServiceTypeTranslationData.class)
    private  List<Object> serviceTypeTranslationList;
    @ElementList(entry = "serviceTypeImage", inline = true, required = false, type = ServiceTypeImageData.class)
    private  List<Object> serviceTypeImageList;
    /**
     * receiptDesign uses code 1600, labelDesign 1601 and labelDesignField 1602. Receipt design
     * conditions and QR designs, declared next, use 3905 and 3906.
     */
    @ElementList(entry = "receiptDesign", inline = true, required = false, type = ReceiptDesignData.class)
    private  List<Object> receiptDesignList;
    @ElementList(entry = "labelDesign", inline = true, required = false, type = LabelDesignData.class)
    private  List<Object> labelDesignList;
    @ElementList(entry = "labelDesignField", inline = true, required = false, type = LabelDesignFieldData.class)
    private  List<Object> labelDesignFieldList;
    @ElementList(entry = "receiptDesignCondition", inline = true, required = false, type = ReceiptDesignConditionData.class)
    private  List<Object> receiptDesignConditionList;
    @ElementList(entry = "receiptQrDesign", inline = true, required = false, type = ReceiptQrDesignData.class)
    private  List<Object> receiptQrDesignList;
    /**
     * customerScreen uses code 1700 and customerScreenResource uses 1701.
     */
    @ElementList(entry = "customerScreen", inline = true, required = false, type = CustomerScreenData.class)
	private List<Object> customerScreenList;
    @ElementList(entry = "customerScreenResource", inline = true, required = false, type = CustomerScreenResourceData.class)
	private List<Object> customerScreenResourceList;
    /**
     * Code 1800. The XML entry name is sellerGroup, not the field name.
     */
    @ElementList(entry = "sellerGroup", inline = true, required = false, type = SellerGroupData.class)
    private  List<Object> sellerGroupResourceList;
    /**
     * The entry names of this list and the next end in Resource while the field names do not; only
     * the entry string appears in the XML. These lists use codes 838 and 1306.
     */
    @ElementList(entry = "sellerGroupByProductResource", inline = true, required = false, type = SellerGroupByProductData.class)
    private  List<Object> sellerGroupByProductList;
    @ElementList(entry = "sellerGroupBySellerResource", inline = true, required = false, type = SellerGroupBySellerData.class)
    private  List<Object> sellerGroupBySellerList;
    /**
     * Unavailable families use code 2101 and unavailable products use 2100, again in the reverse
     * of their declaration order.
     */
    @ElementList(entry = "unavailableFamily", inline = true, required = false, type = UnavailableFamily.class)
    private  List<Object> unavailableFamilyList;
    @ElementList(entry = "unavailableProduct", inline = true, required = false, type = UnavailableProduct.class)
    private  List<Object> unavailableProductList;
    /**
     * customer uses code 1900, and the hioBot block continues from 1901. service (next) uses 2200.
     */
    @ElementList(entry = "customer", inline = true, required = false, type = CustomerData.class)
    private  List<Object> customerList;
    @ElementList(entry = "service", inline = true, required = false, type = ServiceData.class)
    private  List<Object> serviceList;
    /**
     * Measuring lists use codes 2300 to 2304: family 2300, family translation 2301, unit 2302,
     * format 2303 and format translation 2304.
     */
    @ElementList(entry = "measuringFamily", inline = true, required = false, type = MeasuringFamilyData.class)
    private  List<Object> measuringFamilyList;
    @ElementList(entry = "measuringFamilyTranslation", inline = true, required = false, type = MeasuringFamilyTranslationData.class)
    private  List<Object> measuringFamilyTranslationList;
    @ElementList(entry = "measuringUnit", inline = true, required = false, type = MeasuringUnitData.class)
    private  List<Object> measuringUnitList;
    @ElementList(entry = "measuringFormat", inline = true, required = false, type = MeasuringFormatData.class)
    private  List<Object> measuringFormatList;
    @ElementList(entry = "measuringFormatTranslation", inline = true, required = false, type = MeasuringFormatTranslationData.class)
    private  List<Object> measuringFormatTranslationList;
    /**
     * Promotion lists: promoType 839, promo 840, promoProduct 841, promoWhat 842, dayGroup 843 and
     * offer 844. Code 845 has no case.
     */
    @ElementList(entry = "promoType", inline = true, required = false, type = PromoTypeData.class)
    private  List<Object> promoTypeList;
    @ElementList(entry = "promo", inline = true, required = false, type = PromoData.class)
    private  List<Object> promoList;
    @ElementList(entry = "promoProduct", inline = true, required = false, type = PromoProductData.class)
    private  List<Object> promoProductList;
    @ElementList(entry = "promoWhat", inline = true, required = false, type = PromoWhatData.class)
    private  List<Object> promoWhatList;
    @ElementList(entry = "dayGroup", inline = true, required = false, type = DayGroupData.class)
    private  List<Object> dayGroupList;
    @ElementList(entry = "offer", inline = true, required = false, type = OfferData.class)
    private  List<Object> offerList;
    /**
     * dimensionValue uses code 846 and bonusProductSize uses 847.
     */
    @ElementList(entry = "dimensionValue", inline = true, required = false, type = DimensionValueData.class)
    private  List<Object> dimensionValueList;
    @ElementList(entry = "bonusProductSize", inline = true, required = false, type = BonusProductSizeData.class)
    private  List<Object> bonusProductSizeList;
    /**
     * Cancellation reasons use codes 3100 and 3101 (shop level). Cash-out reasons follow with 3400
     * and 3401.
     */
    @ElementList(entry = "cancellationReason", inline = true, required = false, type = CancellationReasonData.class)
    private  List<Object> cancellationReasonList;
    @ElementList(entry = "shopCancellationReason", inline = true, required = false, type = ShopCancellationReasonData.class)
    private  List<Object> shopCancellationReasonList;
    @ElementList(entry = "cashOutReason", inline = true, required = false, type = CashOutReasonData.class)
    private  List<Object> cashOutReasonList;
    @ElementList(entry = "shopCashOutReason", inline = true, required = false, type = ShopCashOutReasonData.class)
    private  List<Object> shopCashOutReasonList;
    /**
     * Vehicle lists use codes 3200 to 3202: vehicle, shopVehicle and vehicleSeller.
     */
    @ElementList(entry = "vehicle", inline = true, required = false, type = VehicleData.class)
    private  List<Object> vehicleList;
    @ElementList(entry = "shopVehicle", inline = true, required = false, type = ShopVehicleData.class)
    private  List<Object> shopVehicleList;
    @ElementList(entry = "vehicleSeller", inline = true, required = false, type = VehicleSellerData.class)
    private  List<Object> vehicleSellerList;
    /**
     * Zone lists use codes 3300 to 3303: zone, shopZone, zonePostalCode and zoneCoordinate.
     */
    @ElementList(entry = "zone", inline = true, required = false, type = ZoneData.class)
    private  List<Object> zoneList;
    @ElementList(entry = "shopZone", inline = true, required = false, type = ShopZoneData.class)
    private  List<Object> shopZoneList;
    @ElementList(entry = "zonePostalCode", inline = true, required = false, type = ZonePostalCodeData.class)
    private  List<Object> zonePostalCodeList;
    @ElementList(entry = "zoneCoordinate", inline = true, required = false, type = ZoneCoordinateData.class)
    private  List<Object> zoneCoordinateList;
    /**
     * address uses code 4000 and contactAddress uses 4001.
     */
    @ElementList(entry = "address", inline = true, required = false, type = AddressData.class)
    private  List<Object> addressList;
    @ElementList(entry = "contactAddress", inline = true, required = false, type = ContactAddressData.class)
    private  List<Object> contactAddressList;
	/**
	 * Code 5000. The records are TranslationData objects, written under the entry name
	 * sittingTranslation.
	 */
	@ElementList(entry = "sittingTranslation", inline = true, required = false, type = TranslationData.class)
	private List<Object> sittingTranslationList;
    /**
     * issue uses code 6000, docType 115, documentAPITranslation 116 and consumptionType 6011.
     */
    @ElementList(entry = "issue", inline = true, required = false, type = IssueData.class)
    private  List<Object> issueList;
    @ElementList(entry = "docType", inline = true, required = false, type = DocTypeData.class)
    private  List<Object> docTypeList;
    @ElementList(entry = "documentAPITranslation", inline = true, required = false, type = DocumentAPITranslationData.class)
    private  List<Object> documentAPITranslationList;
    @ElementList(entry = "consumptionType", inline = true, required = false, type = ConsumptionTypeData.class)
    private  List<Object> consumptionTypeList;
	/**
	 * The seven hioBot configuration lists take codes 1901 to 1907 in declaration order. Their
	 * field names carry no List suffix.
	 */
	@ElementList(entry = "hioBotSoundsConfiguration", inline = true, required = false, type = HioBotSoundsConfigurationData.class)
	private List<Object> hioBotSoundsConfiguration;
	@ElementList(entry = "hioBotMediaConfiguration", inline = true, required = false, type = HioBotMediaConfigurationData.class)
	private List<Object> hioBotMediaConfiguration;
	@ElementList(entry = "hioBotAvailableActionConfiguration", inline = true, required = false, type = HioBotAvailableActionConfigurationData.class)
	private List<Object> hioBotAvailableActionConfiguration;
	@ElementList(entry = "hioBotSituationConfiguration", inline = true, required = false, type = HioBotSituationConfigurationData.class)
	private List<Object> hioBotSituationConfiguration;
	@ElementList(entry = "hioBotRoomConfiguration", inline = true, required = false, type = HioBotRoomConfigurationData.class)
	private List<Object> hioBotRoomConfiguration;
	@ElementList(entry = "hioBotSoundGroupConfiguration", inline = true, required = false, type = HioBotSoundGroupConfigurationData.class)
	private List<Object> hioBotSoundGroupConfiguration;
	@ElementList(entry = "hioBotSoundGroupTranslationConfiguration", inline = true, required = false, type = HioBotSoundGroupTranslationConfigurationData.class)
	private List<Object> hioBotSoundGroupTranslationConfiguration;
	/**
	 * customerType uses code 6012 and area uses 1004, which places it in the room block.
	 */
	@ElementList(entry = "customerType", inline = true, required = false, type = CustomerTypeData.class)
	private List<Object> customerTypeList;
	@ElementList(entry = "area", inline = true, required = false, type = AreaData.class)
	private List<Object> areaList;
	/**
	 * Charge and discount lists use codes 3500 to 3504 in declaration order: general, product
	 * size, customer, provider and shop.
	 */
	@ElementList(entry = "chargeDiscount", inline = true, required = false, type = ChargeDiscountData.class)
	private List<Object> chargeDiscountList;
	@ElementList(entry = "productSizeChargeDiscount", inline = true, required = false, type = ProductSizeChargeDiscountData.class)
	private List<Object> productSizeChargeDiscountList;
	@ElementList(entry = "customerChargeDiscount", inline = true, required = false, type = CustomerChargeDiscountData.class)
	private List<Object> customerChargeDiscountList;
	@ElementList(entry = "providerChargeDiscount", inline = true, required = false, type = ProviderChargeDiscountData.class)
	private List<Object> providerChargeDiscountList;
	@ElementList(entry = "shopChargeDiscount", inline = true, required = false, type = ShopChargeDiscountData.class)
	private List<Object> shopChargeDiscountList;
	/**
	 * route uses code 3600, routeCustomer 3601 and noSaleReason (below) 3700.
	 */
	@ElementList(entry = "route", inline = true, required = false, type = RouteData.class)
	private List<Object> routeList;
	@ElementList(entry = "routeCustomer", inline = true, required = false, type = RouteCustomerData.class)
	private List<Object> routeCustomerList;
	@ElementList(entry = "noSaleReason", inline = true, required = false, type = NoSaleReasonData.class)
	private List<Object> noSaleReasonList;
	/**
	 * Confirmation lists use codes 851, 852 and 853. The middle field is productConfirmationList,
	 * but its entry name is productConfirmationType.
	 */
	@ElementList(entry = "confirmationType", inline = true, required = false, type = ConfirmationType.class)
	private List<Object> confirmationTypeList;
	@ElementList(entry = "productConfirmationType", inline = true, required = false, type = ProductConfirmationType.class)
	private List<Object> productConfirmationList;
	@ElementList(entry = "confirmationTypeTranslation", inline = true, required = false, type = ConfirmationTypeTranslation.class)
	private List<Object> confirmationTypeTranslationList;
	/**
	 * CustomerFieldData records under the entry customerRequiredField use code 7004. Their
	 * translations, under the entry customerFieldTranslation, use 7005.
	 */
	@ElementList(entry = "customerRequiredField", inline = true, required = false, type = CustomerFieldData.class)
	private List<Object> customerRequiredField;
	@ElementList(entry = "customerFieldTranslation", inline = true, required = false, type = CustomerFieldTranslationData.class)
	private List<Object> customerRequiredFieldTranslation;
	/**
	 * Code 3799. LabelTemplateData records are written under the entry name shopTemplate.
	 */
	@ElementList(entry = "shopTemplate", inline = true, required = false, type = LabelTemplateData.class)
	private List<Object> shopLabelTemplateList;
    /**
     * shopWarehouse uses code 3800, posTypeConfigurationDetail 3907 and productAssociation 3908.
     */
    @ElementList(entry = "shopWarehouse", inline = true, required = false, type = ShopWarehouseData.class)
    private List<Object> shopWarehouseList;
    @ElementList(entry = "posTypeConfigurationDetail", inline = true, required = false, type = PosTypeConfigurationDetailData.class)
    private List<Object> posTypeConfigurationDetailList;
    @ElementList(entry = "productAssociation", inline = true, required = false, type =  ProductAssociationData.class)
    private List<Object> productAssociationList;
    /**
     * consumableCategoryTranslation uses code 3909. externalModuleAction and its translations use
     * 3902 and 3903, and sellerProfileDashboard uses 3904.
     */
    @ElementList(entry = "consumableCategoryTranslation", inline = true, required = false, type = ConsumableCategoryTranslationData.class)
	private List<Object> consumableCategoryTranslationList;
	@ElementList(entry = "externalModuleAction", inline = true, required = false, type = ExternalModuleActionData.class)
	private List<Object> externalModuleActionList;
	@ElementList(entry = "externalModuleActionTranslate", inline = true, required = false, type = ExternalModuleActionTranslateData.class)
	private List<Object> externalModuleActionTranslateList;
	@ElementList(entry = "sellerProfileDashboard", inline = true, required = false, type = SellerProfileDashboardData.class)
	private List<Object> sellerProfileDashboardList;
	/**
	 * Code 9000, the largest code either switch handles. The entry name is
	 * hsc_screenOrderConfiguration.
	 */
	@ElementList(entry = "hsc_screenOrderConfiguration", inline = true, required = false, type = HioScreenOrderConfigurationData.class)
	private List<Object> hioscreenOrderConfigurationList;
	/**
	 * Code 3910.
	 */
	@ElementList(entry = "familyDiscountReason", inline = true, required = false, type = FamilyDiscountReasonData.class)
	private List<Object> familyDiscountReasonList;

    /**
     * Builds an empty payload with no active list. Simple XML can create the object through this
     * constructor and then fill the annotated fields from the XML. Other code can use it before
     * assigning tableCode and calling setSerializableList.
     */
    public SyncDataList() {
        super();
        // Code 0 has no case in either switch. Until tableCode changes, getSerializableList
        // returns null and setSerializableList ignores its argument.
        tableCode = 0;
		//The lists are initialized only when used.
        shopList = null;
        // Java already starts every reference field as null, so the order of these assignments
        // does not matter. They keep each list absent until deserialization or setSerializableList
        // fills it.
        shopConfigurationList = null;
        posTypeList = null;
        posTypeConfigurationList = null;
        posList = null;
        documentTypeList = null;
        serieList = null;
        cashCountersList = null;
        shopLanguageList = null;
        shopKioskFamilyList = null;
        posConfigurationList = null;
        hscScreenList = null;
        shopCashBoxList = null;
        posCashBoxList = null;
        deviceList = null;
        deviceConfigurationList = null;
        posSharedDeviceList = null;
		currencyList = null;
        currencyCoinList = null;
        taxList = null;
        defaultShopTaxList = null;
        paymentMeanList = null;
        discountReasonList = null;
        discountReasonTranslationList = null;
        shopDiscountReasonList = null;
        returnReasonList = null;
        shopReturnReasonList = null;
        shopPaymentMeanList = null;
        paymentConditionList = null;
        paymentConditionLineList = null;
        shopPaymentConditionList = null;
        paymentMeanTranslationList = null;
        customerPaymentConditionList = null;
        posTypePaymentMeanList = null;
		contactTaxesList = null;
        familyList = null;
        productList = null;
        familyProductList = null;
        productImageList = null;
        productExtraList = null;
        informationLinkList = null;
        productSizeList = null;
        productSizeDepositList = null;
        barCodeList = null;
        modifiersGroupList = null;
        modifierList = null;
        productModifiersGroupList = null;
        priceListList = null;
        // priceList2List is reset along with the rest. Here it is filled later either by reading
        // priceList2 entries or by a setSerializableList call under code 820.
        priceList2List = null;
        priceList = null;
        modifierPriceList = null;
        hiddenFamilyList = null;
        productTaxList = null;
        productWeightList = null;
        menuOrderList = null;
        menuOrderProductList = null;
        familyTranslationList = null;
        productTranslationList = null;
        modifiersGroupTranslationList = null;
        menuOrderTranslationList = null;
        referenceList = null;
        productSituationList = null;
        shiftList = null;
        shiftScheduleList = null;
        shiftExceptionList = null;
        roomList = null;
        roomElementList = null;
        defaultRoomProductList = null;
        situationByTableList = null;
        situationList = null;
        shopSituationDeviceList = null;
        sellerProfilePermissionList = null;
        sellerProfileDiscountReasonList = null;
        cancellationReasonList = null;
        shopCancellationReasonList = null;
        sellerProfileList = null;
        shopAddressRequiredAttribute = null;
        sellerList = null;
        fingerprintList = null;
        sellerImageList = null;
        sellerScheduleList = null;
        sellerScheduleExceptionList = null;
        sellerGroupByProductList = null;
        sellerGroupBySellerList = null;
        kitchenOrderList = null;
        serviceTypeList = null;
        serviceTypeTranslationList = null;
        serviceTypeImageList = null;
        receiptDesignList = null;
        labelDesignList = null;
        labelDesignFieldList = null;
        receiptDesignConditionList = null;
        receiptQrDesignList = null;
        customerList = null;
        serviceList = null;
        measuringFamilyList = null;
        measuringFamilyTranslationList = null;
        measuringUnitList = null;
        measuringFormatList = null;
        measuringFormatTranslationList = null;
        promoTypeList = null;
        promoList = null;
        promoProductList = null;
        promoWhatList = null;
        dayGroupList = null;
        offerList = null;
        dimensionValueList = null;
        bonusProductSizeList = null;
        cashOutReasonList = null;
        shopCashOutReasonList = null;
        vehicleList = null;
        shopVehicleList = null;
        vehicleSellerList = null;
        zoneList = null;
        shopZoneList = null;
        zonePostalCodeList = null;
        zoneCoordinateList = null;
        addressList = null;
        contactAddressList = null;
        customerScreenList = null;
        customerScreenResourceList = null;
        issueList = null;
        docTypeList = null;
        documentAPITranslationList = null;
        consumptionTypeList = null;
		hioBotSoundsConfiguration = null;
		hioBotMediaConfiguration = null;
		hioBotAvailableActionConfiguration = null;
		hioBotSituationConfiguration = null;
		hioBotRoomConfiguration = null;
		hioBotSoundGroupConfiguration = null;
		hioBotSoundGroupTranslationConfiguration = null;
		customerTypeList = null;
		areaList = null;
		chargeDiscountList = null;
		productSizeChargeDiscountList = null;
		customerChargeDiscountList = null;
		providerChargeDiscountList = null;
		shopChargeDiscountList = null;
		routeCustomerList = null;
		routeList = null;
		noSaleReasonList = null;
		confirmationTypeList = null;
		productConfirmationList = null;
		confirmationTypeTranslationList = null;
		customerRequiredField = null;
		customerRequiredFieldTranslation = null;
		sittingTranslationList = null;
		shopLabelTemplateList = null;
		unavailableProductList = null;
		unavailableFamilyList = null;
		sellerGroupResourceList = null;
		posTypeConfigurationDetailList = null;
		productAssociationList = null;
		consumableCategoryTranslationList = null;
		externalModuleActionList = null;
		externalModuleActionTranslateList = null;
		sellerProfileDashboardList = null;
		shopWarehouseList = null;
		hioscreenOrderConfigurationList = null;
		// With every list null, serializing a fresh instance writes no list entries, because each
		// list is optional and a null optional list is left out.
		familyDiscountReasonList = null;
	}

    /**
     * Builds a payload for one table: tableCode chooses the target field and serializableList
     * supplies its records. The argument must not be null, because the copy loop iterates it. For
     * example, new SyncDataList(808, products) ends with productList holding a new ArrayList with
     * the same elements in the same order, and every other list null. Code 820 also fills
     * priceList2List.
     */
    public SyncDataList(int tableCode, List<?> serializableList) {
        super();
		//The lists are initialized only when used.
        shopList = null;
        shopConfigurationList = null;
        posTypeList = null;
        posTypeConfigurationList = null;
        posList = null;
        documentTypeList = null;
        serieList = null;
        cashCountersList = null;
        shopLanguageList = null;
        shopKioskFamilyList = null;
        posConfigurationList = null;
        hscScreenList = null;
        shopCashBoxList = null;
        posCashBoxList = null;
        deviceList = null;
        deviceConfigurationList = null;
        posSharedDeviceList = null;
		currencyList = null;
        currencyCoinList = null;
        taxList = null;
        defaultShopTaxList = null;
        paymentMeanList = null;
        shopPaymentMeanList = null;
        paymentMeanTranslationList = null;
        customerPaymentConditionList = null;
        discountReasonList = null;
        discountReasonTranslationList = null;
        shopDiscountReasonList = null;
        returnReasonList = null;
        shopReturnReasonList = null;
        paymentConditionList = null;
        paymentConditionLineList = null;
        shopPaymentConditionList = null;
        posTypePaymentMeanList = null;
		contactTaxesList = null;
        familyList = null;
        productList = null;
        familyProductList = null;
        productImageList = null;
        productExtraList = null;
        informationLinkList = null;
        productSizeList = null;
        productSizeDepositList = null;
        barCodeList = null;
        modifiersGroupList = null;
        modifierList = null;
        productModifiersGroupList = null;
        priceListList = null;
        priceList = null;
        priceList2List = null;
        modifierPriceList = null;
        hiddenFamilyList = null;
        productTaxList = null;
        productWeightList = null;
        menuOrderList = null;
        menuOrderProductList = null;
        familyTranslationList = null;
        productTranslationList = null;
        modifiersGroupTranslationList = null;
        menuOrderTranslationList = null;
        referenceList = null;
        productSituationList = null;
        shiftList = null;
        shiftScheduleList = null;
        shiftExceptionList = null;
        roomList = null;
        roomElementList = null;
        defaultRoomProductList = null;
        situationByTableList = null;
        situationList = null;
        shopSituationDeviceList = null;
        sellerProfilePermissionList = null;
        sellerProfileDiscountReasonList = null;
        cancellationReasonList = null;
        shopCancellationReasonList = null;
        sellerProfileList = null;
        shopAddressRequiredAttribute = null;
        sellerList = null;
        fingerprintList = null;
        sellerImageList = null;
        sellerScheduleList = null;
        sellerScheduleExceptionList = null;
		sellerGroupByProductList = null;
		sellerGroupBySellerList = null;
        kitchenOrderList = null;
        serviceTypeList = null;
        serviceTypeTranslationList = null;
        serviceTypeImageList = null;
        receiptDesignList = null;
        labelDesignList = null;
        labelDesignFieldList = null;
        receiptDesignConditionList = null;
        receiptQrDesignList = null;
        customerList = null;
        serviceList = null;
        measuringFamilyList = null;
        measuringFamilyTranslationList = null;
        measuringUnitList = null;
        measuringFormatList = null;
        measuringFormatTranslationList = null;
        promoTypeList = null;
        promoList = null;
        promoProductList = null;
        promoWhatList = null;
        dayGroupList = null;
        offerList = null;
        dimensionValueList = null;
        bonusProductSizeList = null;
        cashOutReasonList = null;
        shopCashOutReasonList = null;
        vehicleList = null;
        shopVehicleList = null;
        vehicleSellerList = null;
        zoneList = null;
        shopZoneList = null;
        zonePostalCodeList = null;
        zoneCoordinateList = null;
        addressList = null;
        contactAddressList = null;
        customerScreenList = null;
        customerScreenResourceList = null;
        issueList = null;
        docTypeList = null;
        documentAPITranslationList = null;
        consumptionTypeList = null;
		hioBotSoundsConfiguration = null;
		hioBotMediaConfiguration = null;
		hioBotAvailableActionConfiguration = null;
		hioBotSituationConfiguration = null;
		hioBotRoomConfiguration = null;
		hioBotSoundGroupConfiguration = null;
		hioBotSoundGroupTranslationConfiguration = null;
		customerTypeList = null;
		areaList = null;
		chargeDiscountList = null;
		productSizeChargeDiscountList = null;
		customerChargeDiscountList = null;
		providerChargeDiscountList = null;
		shopChargeDiscountList = null;
		routeList = null;
		routeCustomerList = null;
		noSaleReasonList = null;
		confirmationTypeList = null;
		productConfirmationList = null;
		confirmationTypeTranslationList = null;
		customerRequiredField = null;
		customerRequiredFieldTranslation = null;
		sittingTranslationList = null;
		shopLabelTemplateList = null;
		unavailableProductList = null;
		unavailableFamilyList = null;
		sellerGroupResourceList = null;
		posTypeConfigurationDetailList = null;
		productAssociationList = null;
		consumableCategoryTranslationList = null;
		externalModuleActionList = null;
		externalModuleActionTranslateList = null;
		sellerProfileDashboardList = null;
		shopWarehouseList = null;
		hioscreenOrderConfigurationList = null;
		familyDiscountReasonList = null;

        // This must come before setSerializableList, whose switch reads tableCode. In the other
        // order the records would be routed by the field's starting value, 0, and dropped.
        this.tableCode = tableCode;

        // The records go into a new ArrayList, so later adds or removes on the caller's list do
        // not change this payload. The record objects themselves are shared, not cloned. Accepting
        // List<?> works because each element widens to Object when added.
        List<Object> list = new ArrayList<Object>();
        // Element order is kept, so the XML lists the records in the caller's order.
        for(Object object : serializableList)
            list.add(object);
        // For a code with no case, the switch reaches default and the copied list is discarded,
        // leaving every list null.
        setSerializableList(list);
	}

    /**
     * Returns the live list field for the current tableCode, not a copy. Changes made through the
     * result change what will be serialized. It returns null when tableCode has no case, such as 0
     * or 101, or when the matching list was never set. For example, tableCode 1004 returns
     * areaList.
     */
    public List<Object> getSerializableList() {
        // The case labels match those in setSerializableList, so a list stored under a code is
        // read back under the same code. A case added to one switch needs its twin in the other,
        // or the list could be stored but never read back, or the reverse.
        switch (tableCode) {
			case 100: return shopList;
			case 102: return posTypeList;
			case 103: return posTypeConfigurationList;
			case 104: return posList;
			case 105: return documentTypeList;
			case 106: return serieList;
			case 107: return cashCountersList;
			case 108: return shopLanguageList;
			case 109: return posConfigurationList;
			case 110: return shopKioskFamilyList;
			case 111: return shopConfigurationList;
            case 112: return hscScreenList;
            case 113: return shopCashBoxList;
            case 114: return posCashBoxList;
            case 115: return docTypeList;
            case 116: return documentAPITranslationList;
			// The device codes 200 to 202 lead into single-hundred groups for currency (300s), tax
			// (400s), payment (500s), discount reasons (600s) and return reasons (700s).
			case 200: return deviceList;
			case 201: return deviceConfigurationList;
			case 202: return posSharedDeviceList;
			case 300: return currencyList;
            case 301: return currencyCoinList;
			case 400: return taxList;
            case 401: return defaultShopTaxList;
			case 500: return paymentMeanList;
			case 501: return shopPaymentMeanList;
			case 502: return paymentConditionList;
			case 503: return paymentConditionLineList;
			case 504: return shopPaymentConditionList;
			case 505: return paymentMeanTranslationList;
			case 506: return customerPaymentConditionList;
			case 507: return posTypePaymentMeanList;
			case 508: return contactTaxesList;
			case 600: return discountReasonList;
			case 601: return shopDiscountReasonList;
			case 602: return discountReasonTranslationList;
            case 700: return returnReasonList;
            case 701: return shopReturnReasonList;
			// The product catalogue codes run from 807 to 854 with gaps. A gap code such as 814,
			// 824, 832 or 845 returns null here.
			case 807: return familyList;
			case 808: return productList;
			case 809: return familyProductList;
            case 810: return productImageList;
            case 811: return informationLinkList;
            case 812: return productSizeList;
            case 813: return barCodeList;
			case 815: return menuOrderList;
            case 816: return menuOrderProductList;
			case 817: return modifiersGroupList;
			case 818: return modifierList;
			case 819: return productModifiersGroupList;
			// Code 820 returns only priceListList. priceList2List is not reachable through this
			// method, even though it is written to the XML.
			case 820: return priceListList;
			case 821: return priceList;
			case 822: return modifierPriceList;
			case 823: return productTaxList;
			case 825: return referenceList;
			case 826: return productSituationList;
			case 827: return familyTranslationList;
			case 828: return productTranslationList;
			case 829: return modifiersGroupTranslationList;
			case 830: return menuOrderTranslationList;
			case 831: return productExtraList;
			case 835: return hiddenFamilyList;
            // Code 838 returns the seller-group-by-product list, which sits among the product
            // codes rather than the 1300 seller codes where the by-seller list (1306) lives.
            case 838: return sellerGroupByProductList;
            case 839: return promoTypeList;
            case 840: return promoList;
            case 841: return promoProductList;
            case 842: return promoWhatList;
            case 843: return dayGroupList;
            case 844: return offerList;
            case 846: return dimensionValueList;
            case 847: return bonusProductSizeList;
            case 848: return productWeightList;
			case 851: return confirmationTypeList;
			case 852: return productConfirmationList;
			case 853: return confirmationTypeTranslationList;
            case 854: return productSizeDepositList;
			// Shift, room and situation codes occupy 900 to 902, 1000 to 1004, and 1101 and 1105.
			case 900: return shiftList;
			case 901: return shiftScheduleList;
			case 902: return shiftExceptionList;
			case 1000: return roomList;
			case 1001: return roomElementList;
            case 1002: return defaultRoomProductList;
			case 1003: return situationByTableList;
			case 1004: return areaList;
			case 1101: return situationList;
            case 1105: return shopSituationDeviceList;
			// The seller codes 1300 to 1306 skip 1303, so that code returns null.
			case 1300: return sellerProfileList;
			case 1301: return sellerList;
            case 1302: return sellerImageList;
			case 1304: return sellerScheduleList;
			case 1305: return sellerScheduleExceptionList;
			case 1306: return sellerGroupBySellerList;
			case 1400: return kitchenOrderList;
            case 1500: return serviceTypeList;
			case 1501: return serviceTypeTranslationList;
			case 1502: return serviceTypeImageList;
            case 1600: return receiptDesignList;
			case 1601: return labelDesignList;
			case 1602: return labelDesignFieldList;
			case 1700: return customerScreenList;
			case 1701: return customerScreenResourceList;
			// 1800 returns the sellerGroup entries. The per-product and per-seller group lists are
			// reached through 838 and 1306.
			case 1800: return sellerGroupResourceList;
			case 1900: return customerList;
			// 1901 to 1907 map to the hioBot configuration lists in the order they are declared.
			case 1901: return hioBotSoundsConfiguration;
			case 1902: return hioBotMediaConfiguration;
			case 1903: return hioBotAvailableActionConfiguration;
			case 1904: return hioBotSituationConfiguration;
			case 1905: return hioBotRoomConfiguration;
			case 1906: return hioBotSoundGroupConfiguration;
			case 1907: return hioBotSoundGroupTranslationConfiguration;
			case 2100: return unavailableProductList;
			case 2101: return unavailableFamilyList;
            case 2200: return serviceList;
            case 2300: return measuringFamilyList;
            case 2301: return measuringFamilyTranslationList;
            case 2302: return measuringUnitList;
            case 2303: return measuringFormatList;
            case 2304: return measuringFormatTranslationList;
            case 3100: return cancellationReasonList;
            case 3101: return shopCancellationReasonList;
            case 3200: return vehicleList;
            case 3201: return shopVehicleList;
            case 3202: return vehicleSellerList;
            case 3300: return zoneList;
            case 3301: return shopZoneList;
            case 3302: return zonePostalCodeList;
            case 3303: return zoneCoordinateList;
			case 3400: return cashOutReasonList;
			case 3401: return shopCashOutReasonList;
			case 3500: return chargeDiscountList;
			case 3501: return productSizeChargeDiscountList;
			case 3502: return customerChargeDiscountList;
			case 3503: return providerChargeDiscountList;
			case 3504: return shopChargeDiscountList;
			case 3600: return routeList;
			case 3601: return routeCustomerList;
			case 3700: return noSaleReasonList;
			case 3799: return shopLabelTemplateList;
            case 3800: return shopWarehouseList;
			// 3899 sits just below the run from 3900 to 3910. Both 3899 and 3900 return
			// seller-profile lists typed with configuration-package classes.
			case 3899: return sellerProfilePermissionList;
			case 3900: return sellerProfileDiscountReasonList;
            case 3901: return shopAddressRequiredAttribute;
            case 3902: return externalModuleActionList;
			case 3903: return externalModuleActionTranslateList;
			case 3904: return sellerProfileDashboardList;
			case 3905: return receiptDesignConditionList;
            case 3906: return receiptQrDesignList;
            case 3907: return posTypeConfigurationDetailList;
            case 3908: return productAssociationList;
			case 3909: return consumableCategoryTranslationList;
			case 3910: return familyDiscountReasonList;
			case 4000: return addressList;
			case 4001: return contactAddressList;
			case 5000: return sittingTranslationList;
            case 6000: return issueList;
			case 6010: return fingerprintList;
			case 6011: return consumptionTypeList;
			case 6012: return customerTypeList;
			case 7004: return customerRequiredField;
			case 7005: return customerRequiredFieldTranslation;
			// 9000 is the largest code handled. Any larger value falls through to default.
			case 9000: return hioscreenOrderConfigurationList;

			// Every code without a case, including 0 and negative values, arrives here.
			default: break;
		}

		// null stands both for an unmapped tableCode and for a mapped list that was never set. The
		// result alone cannot tell the two cases apart.
		return null;
	}

    /**
     * Stores serializableList by reference, without copying, in the field chosen by tableCode, and
     * replaces whatever that field held. A code with no case ignores the argument. The class
     * declares no setter for tableCode, so the code in force comes from the constructor, from
     * deserialization, or from same-package code writing the field.
     */
    public void setSerializableList(List<Object> serializableList) {
        // This switches on the same field as getSerializableList, which keeps the pair symmetric.
        // After setSerializableList(x) with tableCode 3600, getSerializableList() returns x
        // itself.
        switch (tableCode) {
			// A null argument just clears the chosen list in every case except 820, which iterates
			// its argument.
			case 100: shopList = serializableList; break;
			case 102: posTypeList = serializableList; break;
            case 103: posTypeConfigurationList = serializableList; break;
            case 104: posList = serializableList; break;
            case 105: documentTypeList = serializableList; break;
            case 106: serieList = serializableList; break;
            case 107: cashCountersList = serializableList; break;
            case 108: shopLanguageList = serializableList; break;
			case 109: posConfigurationList = serializableList; break;
			case 110: shopKioskFamilyList = serializableList; break;
            case 111: shopConfigurationList = serializableList; break;
            case 112: hscScreenList = serializableList; break;
            case 113: shopCashBoxList = serializableList; break;
            case 114: posCashBoxList = serializableList; break;
            case 115: docTypeList = serializableList; break;
            case 116: documentAPITranslationList = serializableList; break;
			// Only the field for the current code is touched. Lists stored earlier under other
			// codes, for example by changing tableCode between calls, stay as they were and are
			// all written to the XML.
			case 200: deviceList = serializableList; break;
			case 201: deviceConfigurationList = serializableList; break;
			case 202: posSharedDeviceList = serializableList; break;
			case 300: currencyList = serializableList; break;
            case 301: currencyCoinList = serializableList; break;
            case 400: taxList = serializableList; break;
            case 401: defaultShopTaxList = serializableList; break;
            case 500: paymentMeanList = serializableList; break;
            case 501: shopPaymentMeanList = serializableList; break;
			case 502: paymentConditionList = serializableList; break;
			case 503: paymentConditionLineList = serializableList; break;
			case 504: shopPaymentConditionList = serializableList; break;
			case 505: paymentMeanTranslationList = serializableList; break;
			case 506: customerPaymentConditionList = serializableList; break;
			case 507: posTypePaymentMeanList = serializableList; break;
			case 508: contactTaxesList = serializableList; break;
			case 600: discountReasonList = serializableList; break;
			case 601: shopDiscountReasonList = serializableList; break;
			case 602: discountReasonTranslationList = serializableList; break;
            case 700: returnReasonList = serializableList; break;
            case 701: shopReturnReasonList = serializableList; break;
			// Single-statement cases end in break on the same line. Without it, control would fall
			// into the next case and overwrite a second list with the same records.
			case 807: familyList = serializableList; break;
			case 808: productList = serializableList; break;
            case 809: familyProductList = serializableList; break;
            case 810: productImageList = serializableList; break;
            case 811: informationLinkList = serializableList; break;
            case 812: productSizeList = serializableList; break;
            case 813: barCodeList = serializableList; break;
			case 815: menuOrderList = serializableList; break;
            case 816: menuOrderProductList = serializableList; break;
			case 817: modifiersGroupList = serializableList; break;
			case 818: modifierList = serializableList; break;
			case 819: productModifiersGroupList = serializableList; break;
			// The only case with extra work: priceListList takes the argument, and priceList2List
			// is then rebuilt from it.
			case 820: priceListList = serializableList;
                // Every price list is also exposed in its PriceListData2 form
                priceList2List = new ArrayList<>();
                // The raw double cast is unchecked, so element types are checked only as each one
                // is read. Any element that is not a PriceListData throws ClassCastException, and
                // a null argument throws NullPointerException. In both cases priceListList has
                // already been replaced by then.
                for(PriceListData data : (List<PriceListData>) (List) priceListList)
                    priceList2List.add(PriceListData2.createFromPriceListData(data));
                // This case spans several statements, so this break is what stops control from
                // falling into case 821 and also storing the price lists as priceList.
                break;
			// Code 821 stores PriceData records, kept apart from the 820 price list definitions.
			// This case leaves priceList2List alone.
			case 821: priceList = serializableList; break;
			case 822: modifierPriceList = serializableList; break;
			case 823: productTaxList = serializableList; break;
			case 825: referenceList = serializableList; break;
			case 826: productSituationList = serializableList; break;
			case 827: familyTranslationList = serializableList; break;
			case 828: productTranslationList = serializableList; break;
			case 829: modifiersGroupTranslationList = serializableList; break;
			case 830: menuOrderTranslationList = serializableList; break;
			case 831: productExtraList = serializableList; break;
            case 835: hiddenFamilyList = serializableList; break;
            case 838: sellerGroupByProductList = serializableList; break;
            case 839: promoTypeList = serializableList; break;
            case 840: promoList = serializableList; break;
            case 841: promoProductList = serializableList; break;
            case 842: promoWhatList = serializableList; break;
            case 843: dayGroupList = serializableList; break;
            case 844: offerList = serializableList; break;
            case 846: dimensionValueList = serializableList; break;
            case 847: bonusProductSizeList = serializableList; break;
            case 848: productWeightList = serializableList; break;
			case 851: confirmationTypeList = serializableList; break;
			case 852: productConfirmationList = serializableList; break;
			case 853: confirmationTypeTranslationList = serializableList; break;
            case 854: productSizeDepositList = serializableList; break;
			// Fields declared far apart can sit next to each other here. For example, areaList
			// (1004) is declared near the end of the class but its case sits with the room codes.
			case 900: shiftList = serializableList; break;
			case 901: shiftScheduleList = serializableList; break;
			case 902: shiftExceptionList = serializableList; break;
			case 1000: roomList = serializableList; break;
			case 1001: roomElementList = serializableList; break;
            case 1002: defaultRoomProductList = serializableList; break;
			case 1003: situationByTableList = serializableList; break;
			case 1004: areaList = serializableList; break;
			case 1101: situationList = serializableList; break;
            case 1105: shopSituationDeviceList = serializableList; break;
			// Seller profile permissions and discount reasons are not in this 1300 block. They are
			// stored under 3899 and 3900 further down.
			case 1300: sellerProfileList = serializableList; break;
			case 1301: sellerList = serializableList; break;
            case 1302: sellerImageList = serializableList; break;
			case 1304: sellerScheduleList = serializableList; break;
			case 1305: sellerScheduleExceptionList = serializableList; break;
			case 1306: sellerGroupBySellerList = serializableList; break;
			case 1400: kitchenOrderList = serializableList; break;
            case 1500: serviceTypeList = serializableList; break;
			case 1501: serviceTypeTranslationList = serializableList; break;
			case 1502: serviceTypeImageList = serializableList; break;
			case 1600: receiptDesignList = serializableList; break;
			case 1601: labelDesignList = serializableList; break;
			case 1602: labelDesignFieldList = serializableList; break;
			case 1700: customerScreenList = serializableList; break;
			case 1701: customerScreenResourceList = serializableList; break;
			case 1800: sellerGroupResourceList = serializableList; break;
			case 1900: customerList = serializableList; break;
			// The hioBot fields are assigned in code order from 1901 to 1907, matching the getter.
			case 1901: hioBotSoundsConfiguration = serializableList; break;
			case 1902: hioBotMediaConfiguration = serializableList; break;
			case 1903: hioBotAvailableActionConfiguration = serializableList; break;
			case 1904: hioBotSituationConfiguration = serializableList; break;
			case 1905: hioBotRoomConfiguration = serializableList; break;
			case 1906: hioBotSoundGroupConfiguration = serializableList; break;
			case 1907: hioBotSoundGroupTranslationConfiguration = serializableList; break;
			case 2100: unavailableProductList = serializableList; break;
			case 2101: unavailableFamilyList = serializableList; break;
            case 2200: serviceList = serializableList; break;
            case 2300: measuringFamilyList = serializableList; break;
            case 2301: measuringFamilyTranslationList = serializableList; break;
            case 2302: measuringUnitList = serializableList; break;
            case 2303: measuringFormatList = serializableList; break;
            case 2304: measuringFormatTranslationList = serializableList; break;
			case 3100: cancellationReasonList = serializableList; break;
			case 3101: shopCancellationReasonList = serializableList; break;
			case 3200: vehicleList = serializableList; break;
			case 3201: shopVehicleList = serializableList; break;
			case 3202: vehicleSellerList = serializableList; break;
            case 3300: zoneList = serializableList; break;
            case 3301: shopZoneList = serializableList; break;
            case 3302: zonePostalCodeList = serializableList; break;
            case 3303: zoneCoordinateList = serializableList; break;
			case 3400: cashOutReasonList = serializableList; break;
			case 3401: shopCashOutReasonList = serializableList; break;
			// The charge and discount lists 3500 to 3504 are assigned here in the same order as
			// their declarations.
			case 3500: chargeDiscountList = serializableList; break;
			case 3501: productSizeChargeDiscountList = serializableList; break;
			case 3502: customerChargeDiscountList = serializableList; break;
			case 3503: providerChargeDiscountList = serializableList; break;
			case 3504: shopChargeDiscountList = serializableList; break;
			case 3600: routeList = serializableList; break;
			case 3601: routeCustomerList = serializableList; break;
			case 3700: noSaleReasonList = serializableList; break;
			case 3799: shopLabelTemplateList = serializableList; break;
            case 3800: shopWarehouseList = serializableList; break;
			case 3899: sellerProfilePermissionList = serializableList; break;
			case 3900: sellerProfileDiscountReasonList = serializableList; break;
            case 3901: shopAddressRequiredAttribute = serializableList; break;
			case 3902: externalModuleActionList = serializableList; break;
			case 3903: externalModuleActionTranslateList = serializableList; break;
			case 3904: sellerProfileDashboardList = serializableList; break;
			case 3905: receiptDesignConditionList = serializableList; break;
            case 3906: receiptQrDesignList = serializableList; break;
            case 3907: posTypeConfigurationDetailList = serializableList; break;
            case 3908: productAssociationList = serializableList; break;
			case 3909: consumableCategoryTranslationList = serializableList; break;
			case 3910: familyDiscountReasonList = serializableList; break;
			case 4000: addressList = serializableList; break;
			case 4001: contactAddressList = serializableList; break;
			case 5000: sittingTranslationList = serializableList; break;
            case 6000: issueList = serializableList; break;
			case 6010: fingerprintList = serializableList; break;
			case 6011: consumptionTypeList = serializableList; break;
			case 6012: customerTypeList = serializableList; break;
			case 7004: customerRequiredField = serializableList; break;
			case 7005: customerRequiredFieldTranslation = serializableList; break;
			// 9000 is the largest code stored. Larger values reach default.
			case 9000: hioscreenOrderConfigurationList = serializableList; break;
            // A code with no case leaves every field exactly as it was, and the argument is not
            // kept anywhere.
            default: break;
		}
	}
}
