/*
 * Holds one keyed text value attached to a document. fieldId says which piece of data it is, value
 * carries it as a string, and the document id inherited from DocumentEntity ties it to its owner.
 * The public constants are the field ids, grouped in numeric blocks: 5000000 for customer, shop,
 * seller and company data, 6000000 for source sale data, 7000000 for coupons, and 9000000 and
 * above for special labels. Both fields are optional Simple XML elements, so a serialized entry
 * may lack either one. getIdAttribute maps some of the ids to a second number, and toString gives
 * a short debug form.
 */
package icg.tpv.entities.document;

import java.util.UUID;

import org.simpleframework.xml.Element;

/**
 * Instances are plain mutable records: DocumentDataBuilder reads and assigns the public fieldId
 * and value directly instead of going through accessors.
 */
public class DocumentData extends DocumentEntity {
	
	/**
	 * A fixed serial version keeps earlier Java-serialized instances readable while the field
	 * layout stays compatible; changing the number makes those earlier forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5093355057057705139L;

    /**
     * Every id constant must be distinct, because entries are matched on document id plus field id
     * alone; two constants sharing a number would read and write the same entry. Company ids
     * occupy 5000100–5000107.
     */
    public static final int COMPANY_NAME = 5000100;
    public static final int COMPANY_ADDRESS = 5000101;
    public static final int COMPANY_POSTAL_CODE = 5000102;
    public static final int COMPANY_CITY = 5000103;
    public static final int COMPANY_STATE = 5000104;
    public static final int COMPANY_COUNTRY_ISO_CODE = 5000105;
    public static final int COMPANY_FISCAL_DOC_TYPE_ID = 5000106;
    public static final int COMPANY_FISCAL_ID = 5000107;

	/**
	 * Customer ids are not contiguous: they fall in 5000001–5000008, 5000018–5000026 and
	 * 5000070–5000076, with shop and seller ids in the gaps, so a single range check cannot tell a
	 * customer field from the others.
	 */
	public static final int CUSTOMER_FISCALID = 5000001;
    public static final int CUSTOMER_NAME = 5000002;
	public static final int CUSTOMER_ADDRESS = 5000003;
    public static final int CUSTOMER_CITY = 5000004;
    public static final int CUSTOMER_STATE = 5000005;
    public static final int CUSTOMER_POSTALCODE = 5000006;
    public static final int CUSTOMER_PHONE = 5000007;
    public static final int CUSTOMER_EMAIL = 5000008;
    public static final int CUSTOMER_NAFCODE = 5000018;
    public static final int CUSTOMER_TVA = 5000019;
    public static final int CUSTOMER_TAX_EXEMPTION = 5000020;
    /**
     * These three ids, 5000021–5000023, are written and removed together with the customer fields
     * by DocumentDataBuilder.
     */
    public static final int HND_NUM_OC_EXENTA = 5000021;
    public static final int HND_NUM_REG_EXONERADO = 5000022;
    public static final int HND_NUM_REG_SAG = 5000023;
    public static final int CUSTOMER_BILLREGIMEID = 5000024;
    public static final int CUSTOMER_COUNTRY_ID = 5000025;
    public static final int CUSTOMER_FISCAL_DOCTYPE_ID = 5000026;
    public static final int CUSTOMER_ROAD_NUMBER = 5000070;
    public static final int CUSTOMER_BLOCK = 5000071;
    public static final int CUSTOMER_STAIR_CASE = 5000072;
    public static final int CUSTOMER_FLOOR = 5000073;
    public static final int CUSTOMER_DOOR = 5000074;
    public static final int CUSTOMER_ADDRESS_OBS = 5000075;
    public static final int CUSTOMER_LOYALTY_EMAIL = 5000076;

    /**
     * Ten offer coupon slots, 7000000–7000009. getOfferCoupons collects every entry in this
     * inclusive range, and addOfferCoupon fills the lowest free slot when given these bounds.
     */
    public static final int OFFER_COUPON_0 = 7000000;
    public static final int OFFER_COUPON_1 = 7000001;
    public static final int OFFER_COUPON_2 = 7000002;
    public static final int OFFER_COUPON_3 = 7000003;
    public static final int OFFER_COUPON_4 = 7000004;
    public static final int OFFER_COUPON_5 = 7000005;
    public static final int OFFER_COUPON_6 = 7000006;
    public static final int OFFER_COUPON_7 = 7000007;
    public static final int OFFER_COUPON_8 = 7000008;
    public static final int OFFER_COUPON_9 = 7000009;

    /**
     * An inclusive pair of bounds spanning 200 ids, in the same form addOfferCoupon takes as
     * rangeStartId and rangeEndId.
     */
    public static final int APPLIED_COUPON_MIN = 7000200;
    public static final int APPLIED_COUPON_MAX = 7000399;
	
	/**
	 * Same shape as the applied range, 7000400–7000599, starting right after it with no gap and no
	 * overlap.
	 */
	public static final int ONE_USE_COUPON_MIN = 7000400;
    public static final int ONE_USE_COUPON_MAX = 7000599;
	
	/**
	 * Shop ids use 5000010–5000017 and 5000027–5000033 and are declared out of numeric order;
	 * SHOP_NAME (5000010) is lower than SHOP_FISCALNAME (5000011).
	 */
	public static final int SHOP_FISCALNAME = 5000011;
    public static final int SHOP_NAME = 5000010;
	public static final int SHOP_ADDRESS = 5000013;
    public static final int SHOP_CITY = 5000014;
    public static final int SHOP_POSTALCODE = 5000015;
    public static final int SHOP_PHONE = 5000017;
    public static final int SHOP_EMAIL = 5000016;
    public static final int SHOP_STATE = 5000027;
    public static final int SHOP_FISCALID = 5000012;
    public static final int SHOP_DEFAULT_PRICE_LIST_ID = 5000028;
    public static final int SHOP_MAIN_CURRENCY_ID = 5000029;
    public static final int SHOP_COUNTRY_ISO_CODE = 5000031;
    public static final int SHOP_WEB = 5000032;
    public static final int SHOP_REGION_ID = 5000033;
    public static final int SHOP_LANGUAGE_ID = 5000030;

	public static final int DESTINATION_WAREHOUSE_NAME = 5000200;
	public static final int DESTINATION_WAREHOUSE_ADDRESS = 5000201;
    public static final int DESTINATION_WAREHOUSE_POSTAL_CODE = 5000202;
    public static final int DESTINATION_WAREHOUSE_CITY = 5000203;
    public static final int DESTINATION_WAREHOUSE_STATE = 5000204;

	/**
	 * SELLER_NAME is declared here but its number, 5000009, sits inside the customer and shop
	 * block; existsSellerData tests for it.
	 */
	public static final int FRONTREST_ALT_IP = 6000001;
    public static final int SELLER_NAME = 5000009;

	/**
	 * The three source sale ids, 6000002–6000004, share the 6000000 block with FRONTREST_ALT_IP.
	 */
	public static final int SOURCE_SALE_SERIE = 6000002;
    public static final int SOURCE_SALE_NUMBER = 6000003;
    public static final int SOURCE_SALE_DATE = 6000004;

    public static final int EXPIRATION_DEBT_DATE = 5000060;

    public static final int TOTAL_CASH_AMOUNT = 5000077;					//imp desde formas pago dinero
    public static final int VOUCHER_REFUND_AMOUNT = 5000078;			//imp desde formas pago dinero
    public static final int FRANCE_COMPANY_FIELD1 = 9100001;			//full registro
    public static final int FRANCE_COMPANY_FIELD2 = 9100002;			//Quantity:,TVA:,Total:
    public static final int FRANCE_COMPANY_FIELD3 = 9100003;			//secuencia

    public static final int HIOSCALE_EAN13_BARCODE = 9000000;		//etiqueta codebar balanza
    public static final int SERIE_INIT_DATE = 9000001;			//etiqueta caducitat linea abonament entradas
    public static final int SERIE_EXPIRATION_DATE = 9000002;			//etiqueta caducitat linea abonament entradas
    public static final int SERIE_MIN_NUMBER = 9000003;			//primer numero visible abonament entradas
    public static final int SERIE_MAX_NUMBER = 9000004;			//ultim numero visible abonament entradas

    public static final int HOSPITALITY_PROMOTION_ID = 8000000;	//Reservas en Hoteles
    public static final int ORDER_TICKET_NUMBERS = 7500000;			//Numeros de tickets donde figura este ticket de encomenda
    public static final int RESOLUTION_RANGE_NUMBERS = 7500100;		//Rango de numeros para las facturas en Guatemala
    public static final int PRODUCT_CONFIRMATION_ID_MESSAGES = 8500000;	//ids de los messages en los productos
    
    /**
     * EARNED_POINTS and USED_POINTS map to the same attribute number in getIdAttribute, while
     * AMOUNT_BY_POINTS maps to its own.
     */
    public static final int AMOUNT_BY_POINTS = 5500000;
    public static final int EARNED_POINTS = 5500001;
    public static final int USED_POINTS = 5500002;
    
    public static final int EXCHANGE_RATE = 9300001;

    public static final int SUBTOTAL_SERIE = 5000050;
    public static final int SUBTOTAL_NUMBER = 5000051;

    public static final int PICKUP_CODE = 9200001;
	
	/**
	 * Takes the int default 0 when the element is absent from the XML or the no-arg constructor is
	 * used. No constant is 0, so getIdAttribute returns null for such an entry.
	 */
	@Element(required = false)
	public int fieldId;
	
	/**
	 * Always text: ids, decimals and dates are stored as strings and parsed by whoever reads them.
	 * It is null after the no-arg constructor or when the XML omits it, while entries created by
	 * DocumentDataBuilder.getKey start as "".
	 */
	@Element(required = false)
	public String value;
	
	/**
	 * Leaves fieldId at 0 and value null; callers such as DocumentDataBuilder.getKey fill both in
	 * afterwards.
	 */
	public DocumentData() {}
	
	/**
	 * Sets the owning document through the inherited setter, then stores fieldId and value exactly
	 * as given, with no check against the known constants.
	 */
	public DocumentData(UUID documentId, int fieldId, String value) {
		setDocumentId(documentId);
		this.fieldId=fieldId;
		this.value=value;
	}

    // Additional attribute id for this field, or null if the field has none
    public Integer getIdAttribute(){
        Integer value;
        // Only the ids listed below have a mapping. Coupon, date, barcode, TOTAL_CASH_AMOUNT and
        // other ids fall through to default and yield null, so a caller must check for null before
        // unboxing. CUSTOMER_NAME and SELLER_NAME share 1778, and EARNED_POINTS and USED_POINTS
        // share 2343, so the mapping cannot be reversed. Example: an entry with fieldId 5000002
        // (CUSTOMER_NAME) returns 1778.
        switch(fieldId) {
            case SHOP_NAME:
                value = 1061;
                break;
            case CUSTOMER_NAME:
            case SELLER_NAME:
                value = 1778;
                break;
            case CUSTOMER_FISCALID:
                value = 1781;
                break;
            case CUSTOMER_ADDRESS:
                value = 3023;
                break;
            case CUSTOMER_ROAD_NUMBER:
                value = 15478;
                break;
            case CUSTOMER_BLOCK:
                value = 15479;
                break;
            case CUSTOMER_STAIR_CASE:
                value = 15480;
                break;
            case CUSTOMER_FLOOR:
                value = 15481;
                break;
            case CUSTOMER_DOOR:
                value = 15482;
                break;
            case CUSTOMER_CITY:
                value = 3025;
                break;
            case CUSTOMER_STATE:
                value = 3026;
                break;
            case CUSTOMER_POSTALCODE:
                value = 3024;
                break;
            case CUSTOMER_PHONE:
                value = 1784;
                break;
            case CUSTOMER_EMAIL:
                value = 1783;
                break;
            case SHOP_ADDRESS:
                value = 1063;
                break;
            case SHOP_CITY:
                value = 1065;
                break;
            case SHOP_EMAIL:
                value = 1068;
                break;
            case SHOP_FISCALID:
                value = 1173;
                break;
            case SHOP_PHONE:
                value = 1412;
                break;
            case SHOP_POSTALCODE:
                value = 1064;
                break;
            case SHOP_FISCALNAME:
                value = 1062;
                break;
            case SHOP_STATE:
                value = 1066;
                break;
            case SHOP_DEFAULT_PRICE_LIST_ID:
                value = 1186;
                break;
            case SHOP_MAIN_CURRENCY_ID:
                value = 1189;
                break;
            case SHOP_COUNTRY_ISO_CODE:
                value = 2014;
                break;
            case SHOP_LANGUAGE_ID:
                value = 17652;
                break;
            case SHOP_WEB:
                value = 2232;
                break;
            case CUSTOMER_NAFCODE:
                value = 12165;
                break;
            case CUSTOMER_TVA:
                value = 12166;
                break;
            case CUSTOMER_TAX_EXEMPTION:
                value = 2886;
                break;
            case HND_NUM_OC_EXENTA:
                value = 2926;
                break;
            case HND_NUM_REG_EXONERADO:
                value = 2927;
                break;
            case HND_NUM_REG_SAG:
                value = 2928;
                break;
            case AMOUNT_BY_POINTS:
                value = 2783;
                break;
            case EARNED_POINTS:
            case USED_POINTS:
                value = 2343;
                break;
            case CUSTOMER_COUNTRY_ID:
                value = 1782;
                break;
            case DESTINATION_WAREHOUSE_NAME:
                value = 32;
                break;
            case DESTINATION_WAREHOUSE_ADDRESS:
                value = 1481;
                break;
            case DESTINATION_WAREHOUSE_POSTAL_CODE:
                value = 19188;
                break;
            case DESTINATION_WAREHOUSE_CITY:
                value = 34;
                break;
            case DESTINATION_WAREHOUSE_STATE:
                value = 35;
                break;
            case VOUCHER_REFUND_AMOUNT:
                value = 125;
                break;
            case PRODUCT_CONFIRMATION_ID_MESSAGES:
                value = 3000;
                break;
            case EXCHANGE_RATE:
                value = 3100;
                break;
            case SUBTOTAL_SERIE:
                value = 2551;
                break;
            case SUBTOTAL_NUMBER:
                value = 2552;
                break;
            case COMPANY_NAME:
                value = 1240;
                break;
            case COMPANY_ADDRESS:
                value = 1243;
                break;
            case COMPANY_POSTAL_CODE:
                value = 1244;
                break;
            case COMPANY_CITY:
                value = 1245;
                break;
            case COMPANY_STATE:
                value = 1246;
                break;
            case COMPANY_COUNTRY_ISO_CODE:
                value = 1231;
                break;
            case CUSTOMER_BILLREGIMEID:
                value = 12167;
                break;
            case CUSTOMER_FISCAL_DOCTYPE_ID:
                value = 12164;
                break;
            case COMPANY_FISCAL_DOC_TYPE_ID:
                value = 12163;
                break;
            case COMPANY_FISCAL_ID:
                value = 1242;
                break;
            case CUSTOMER_ADDRESS_OBS:
                value = 15471;
                break;
            case SHOP_REGION_ID:
                value = 2233;
                break;
            default:
                // Any id without a case, including 0 from an entry whose fieldId was never set,
                // gives null rather than a sentinel number.
                value = null;
        }

        return value;
    }
	
	@Override
	public String toString() {
		// Example: fieldId 5000002 with value "abc" prints DocumentData {5000002: abc}. A null
		// value is appended by StringBuilder as the text null.
		StringBuilder builder = new StringBuilder();
		builder.append("DocumentData {");
		builder.append(fieldId);
		builder.append(": ");
		builder.append(value);
		builder.append("}");
		
		return builder.toString();
	}
}
