/*
 * Models one configurable parameter of a point-of-sale type: an integer id taken from the
 * constants below, an untyped value, an optional display description and a list of child
 * parameters. The id drives all behaviour. setValue clamps copy counts by id, and setDefaultValue
 * seeds the value, and sometimes the description, from the id, a country code and a license type.
 * getParameterType maps an id to an editor kind, and the is...Parameter tests group ids by
 * business area. Set id before calling setValue or setDefaultValue, since both switch on it. The
 * typed getters cast the stored value, so its runtime type must match the getter, with null read
 * as false or zero.
 */
package icg.tpv.entities.shop;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.country.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder with public fields id, caption, isEnabled and parameterType; no method here
 * synchronizes, so an instance shared between threads needs outside locking.
 */
public class PosTypeParam {
    
    /**
     * Editor kinds handed out by getParameterType; within this class LABEL is returned for
     * PRINT_LABEL alone, and the enum carries no value of its own.
     */
    public static enum ParameterType {
        BOOLEAN,
        STRING,
        INTEGER,
        DECIMAL,
        LOOKUP,
        LABEL
    }
    
	/**
	 * Parameter ids: each constant is a plain int key matched by the switches below, and numbers
	 * are not ordered by group. Java rejects duplicate case labels, so a new id must differ from
	 * every other id in the same switch or the class stops compiling. USE_SCHEDULE_AS_MAIN is the
	 * only id here that setDefaultValue turns on; the others in this block default to false,
	 * except ASK_FOR_COVERS, which is a LOOKUP seeded with 1.
	 */
	public static final int USE_SERVICECHARGE = 70;
	public static final int USE_TIP = 60;
	public static final int USE_ROOM_SCREEN = 80;
	public static final int USE_SCHEDULE_AS_MAIN = 91;
	public static final int USE_ROOM_AS_MAIN = 90;
	public static final int SINGLE_SALE_BY_SELLER = 92;
    public static final int LOCK_SALES_BY_SELLER = 110;
    public static final int TOTALIZATION_LOCKED = 111;
    public static final int ASK_FOR_COVERS = 100;

	
	/**
	 * These three tip options are BOOLEAN parameters that setDefaultValue seeds with false.
	 */
	public static final int PRINT_SUGGESTED_TIPS_SUBTOTAL = 66;
	public static final int ACCEPT_ADDITIONAL_TIPS = 67;
	public static final int CALCULATE_BEFORE_TAXES = 68;
	
	/**
	 * Boolean invoice and promotion switches, all seeded with false by setDefaultValue.
	 */
	public static final int USE_MIX_MATCH = 195;
	public static final int USE_GENERIC_A4_INVOICE = 209;
	public static final int USE_TOUS_INVOICE = 207;
	
	/**
	 * CAN_TOTALIZE ids are BOOLEAN; setDefaultValue turns ticket and invoice on, turns order on
	 * only for the DISTRIBUTION license, and leaves delivery note, electronic and contingency
	 * invoice off.
	 */
	public static final int CAN_TOTALIZE_TICKET = 244;
	public static final int CAN_TOTALIZE_INVOICE = 245;
	public static final int CAN_TOTALIZE_DELIVERY_NOTE = 246;
	public static final int CAN_TOTALIZE_ELECTRONIC_INVOICE = 247;
	public static final int CAN_TOTALIZE_CONTINGENCY_INVOICE = 248;
	public static final int CAN_TOTALIZE_ORDER = 249;
	
	/**
	 * Document-name ids are STRING parameters that setDefaultValue seeds with an empty string, so
	 * getStringValue yields "" rather than "null" after seeding.
	 */
	public static final int DOCUMENT_NAME_FOR_INVOICE = 148;
	public static final int DOCUMENT_NAME_FOR_SALE = 146;
	public static final int DOCUMENT_NAME_FOR_RETURN = 145;
	public static final int DOCUMENT_NAME_FOR_SUBTOTAL = 149;
	
	public static final int DOCUMENT_NAME_FOR_TRANSFER = 158;
	public static final int DOCUMENT_NAME_FOR_PURCHASE_ORDER = 156;
	public static final int DOCUMENT_NAME_FOR_PURCHASE = 151;
	public static final int DOCUMENT_NAME_FOR_SALE_DELIVERY_NOTE = 159;
	public static final int DOCUMENT_NAME_FOR_SALE_ORDER = 157;
	public static final int DOCUMENT_NAME_FOR_INVOICE_RETURN = 154;
	public static final int DOCUMENT_NAME_FOR_NO_PRINTED_DOCUMENTS = 155;
 	public final static int DOCUMENT_NAME_FOR_INVITATION = 150;
 	public final static int DOCUMENT_NAME_FOR_CASHIN = 152;
 	public final static int DOCUMENT_NAME_FOR_CASHOUT = 153;
 	public final static int DOCUMENT_NAME_FOR_VOID_DELIVERY_NOTE = 319;
 	public final static int DOCUMENT_NAME_FOR_SELF_DELIVERY_TICKET = 281;
 	public final static int DOCUMENT_NAME_FOR_SELF_DELIVERY_VOID_TICKET = 283;
 	public final static int DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_TICKET = 280;
 	public final static int DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_VOID_TICKET = 282;
 	
 	public final static int DOCUMENT_NAME_FOR_ELECTRONIC_INVOICE = 275;
 	public final static int DOCUMENT_NAME_FOR_CONTINGENCE_INVOICE = 276;
 	public final static int DOCUMENT_NAME_FOR_ELECTRONIC_VOID_INVOICE = 277;
 	
 	/**
 	 * Print-template ids are LOOKUP parameters seeded with Integer 0 and an empty description.
 	 */
 	public static final int PRINT_TEMPLATE_FOR_RETURN = 250;
	public static final int PRINT_TEMPLATE_FOR_SALE = 251;
	public static final int PRINT_TEMPLATE_FOR_INVOICE = 252;
	public static final int PRINT_TEMPLATE_FOR_INVITATION = 253;
	public static final int PRINT_TEMPLATE_FOR_PURCHASE = 254;
	
	public static final int PRINT_TEMPLATE_FOR_INVOICE_RETURN = 255;
	public static final int PRINT_TEMPLATE_FOR_PURCHASE_ORDER = 256;
	public static final int PRINT_TEMPLATE_FOR_SALE_ORDER = 257;
	public static final int PRINT_TEMPLATE_FOR_TRANSFER = 258;
	public static final int PRINT_TEMPLATE_FOR_SALE_DELIVERY_NOTE = 259;
	public static final int PRINT_TEMPLATE_FOR_VOID_DELIVERY_NOTE = 260;	
	public static final int PRINT_TEMPLATE_FOR_SUBTOTAL = 261;
	
	/**
	 * SHOW_KITCHEN_LINES_CHANGE_SERVICE_TYPE defaults to true, the other two to false; all three
	 * are BOOLEAN.
	 */
	public static final int SHOW_TECHNICAL_DESCRIPTION = 265;
	public static final int SHOW_ARTICLE_BY_COLOR = 266;
	public static final int SHOW_KITCHEN_LINES_CHANGE_SERVICE_TYPE = 270;

	/**
	 * KDS ids live in the 80000 range and setDefaultValue has no case for them, so their value
	 * stays as it was, null on a new instance, until setValue writes it. getParameterType reports
	 * the font sizes and width as INTEGER and the two flags as BOOLEAN.
	 */
	public static final int KDS_HEADER_FONT_SIZE = 80001;
	public static final int KDS_DISHES_FONT_SIZE = 80002;
	public static final int KDS_OTHER_SITUATIONS_FONT_SIZE = 80005;
	public static final int KDS_SUMMARY_WIDTH = 80003;
	public static final int KDS_RESET_TIME_ON_SERVE = 80000;
	public static final int KDS_NOTIFY_ON_READY = 80006; 
	
	/**
	 * Each KDS_ORDER_n equals KDS_ORDER_BASE plus n, for n from 1 to 20; for example KDS_ORDER_7 =
	 * 81000 + 7 = 81007. getParameterType lists only the base explicitly; the numbered ids reach
	 * STRING through its final return.
	 */
	public static final int KDS_ORDER_BASE = 81000;
	public static final int KDS_ORDER_1 = 81001;
	public static final int KDS_ORDER_2 = 81002;
	public static final int KDS_ORDER_3 = 81003;
	public static final int KDS_ORDER_4 = 81004;
	public static final int KDS_ORDER_5 = 81005;
	public static final int KDS_ORDER_6 = 81006;
	public static final int KDS_ORDER_7 = 81007;
	public static final int KDS_ORDER_8 = 81008;
	public static final int KDS_ORDER_9 = 81009;
	public static final int KDS_ORDER_10 = 81010;
	public static final int KDS_ORDER_11 = 81011;
	public static final int KDS_ORDER_12 = 81012;
	public static final int KDS_ORDER_13 = 81013;
	public static final int KDS_ORDER_14 = 81014;
	public static final int KDS_ORDER_15 = 81015;
	public static final int KDS_ORDER_16 = 81016;
	public static final int KDS_ORDER_17 = 81017;
	public static final int KDS_ORDER_18 = 81018;
	public static final int KDS_ORDER_19 = 81019;
	public static final int KDS_ORDER_20 = 81020;

	
	/**
	 * PRINT_LABEL has no default in setDefaultValue and is the single id reported as LABEL.
	 */
	public static final int PRINT_LABEL = 403;
	
	/**
	 * BOOLEAN, seeded with false.
	 */
	public static final int PRINT_OTHER_CURRENCY = 180;

    /**
     * BOOLEAN, seeded with false.
     */
    public static final int LOWER_CONSUMPTION_FIRST = 308;
	
	/**
	 * Both are BOOLEAN and seeded with false.
	 */
	public static final int HIDE_ALLERGEN_FILTER = 410;
	public static final int SHOW_SUMMARY_IF_UNIQUE_FAMILY_AND_ITEM = 411;

	/**
	 * Suggested tip percentages are DECIMAL; setDefaultValue stores 15, 18 and 20 for a United
	 * States country code and 0 for any other or missing code, all as Double.
	 */
	public static final int SUGGESTED_TIP_PERCENTAGE_1 = 63;
	public static final int SUGGESTED_TIP_PERCENTAGE_2 = 64;
	public static final int SUGGESTED_TIP_PERCENTAGE_3 = 65;
	
	/**
	 * TIP_AUTO_PERCENTAGE is DECIMAL seeded with 0.0; APPLY_AUTO_TIP is BOOLEAN seeded with false.
	 */
	public static final int TIP_AUTO_PERCENTAGE = 62;
	public static final int APPLY_AUTO_TIP = 61;
	
	/**
	 * Both percentages are DECIMAL seeded with 0.0, COVERCOUNT is INTEGER seeded with 0,
	 * BEFORE_DISCOUNTS is BOOLEAN false, and TAX is a LOOKUP seeded with 0 and an empty
	 * description.
	 */
	public static final int SERVICECHARGE_PERCENTAGE1 = 71;
	public static final int SERVICECHARGE_PERCENTAGE2 = 72;
	public final static int SERVICECHARGE_COVERCOUNT = 73;
	public final static int SERVICECHARGE_BEFORE_DISCOUNTS = 74;
	public final static int SERVICECHARGE_TAX = 75;
	
	/**
	 * Flags in this block default to false except PRINT_TOTAL_CASH, NO_PRINT_SERIE,
	 * ALLOW_CASHCOUNT_WITH_SALESONHOLD and PRINT_COMMENTS, which default to true. The count ids
	 * (118, 121, 124) are INTEGER seeded with 0. RECEIPT_DESCRIPTION has no default.
	 */
	public static final int DISCOUNT_AFTER_TAXES = 115;
	public static final int CUSTOMER_PAYS_DISCOUNT_TAXES = 116;
	public static final int USE_LEFT_ZEROS_IN_RECEIPT_NUMBER = 117;
	public static final int DIGIT_COUNT_IN_RECEIPT_NUMBER = 118;	
 	public final static int RECEIPT_DESCRIPTION = 119;	
	public final static int SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT = 120;	
	public final static int NUMBERS_LEFT_BEFORE_WARNING = 121;
	public final static int PRINT_TOTAL_CASH = 122;
	public final static int SHOW_WARNING_WHEN_FEW_DAYS_LEFT = 123;
	public final static int DAYS_LEFT_BEFORE_WARNING = 124;
	public static final int NO_PRINT_SERIE = 125;
	public final static int ALLOW_CASHCOUNT_WITH_SALESONHOLD = 126;
	public final static int PRINT_COMMENTS = 127;	
	public final static int PRINT_TIMECLOCK_CONTROL_RECEIPT = 128;
	public final static int FILTER_DISHES_BY_PRICELIST = 129;
	
	/**
	 * INACTIVITY_TIMEOUT_DURATION is INTEGER seeded with 0; MIN_AMOUNT_TO_PRINT and
	 * MAX_TICKET_AMOUNT are DECIMAL seeded with 0.0; ROUND_TOTAL is a LOOKUP seeded with 0. The
	 * remaining flags here are BOOLEAN seeded with false, except ALLOW_WORK_WITHOUT_CONNECTION,
	 * which depends on the license.
	 */
	public final static int INACTIVITY_TIMEOUT_DURATION = 131;	
	public final static int LOGOUT_AFTER_TOTAL = 132;	
	public final static int PRINT_KITCHEN_LINES_ON_MARCH_ORDER = 133;
	public final static int MIN_AMOUNT_TO_PRINT = 134;
	public final static int MAX_TICKET_AMOUNT = 135;
	public final static int ALLOW_SEND_ORDER_SENT_YET = 136;
	public final static int FILTERE_MODIFIERS_BY_MODIFIERPRICE = 137;
	public final static int ROUND_TOTAL = 140;
	public final static int ALLOW_WORK_WITHOUT_CONNECTION = 142;	
	public final static int TOTALIZE_ON_CUSTOMER_SCREEN = 143;
	public final static int UNLINK_CUSTOMER_WHEN_CANCEL = 144;	
	
	/**
	 * MAX_TICKET_LINES is INTEGER seeded with 0; the other two are BOOLEAN seeded with false.
	 */
	public final static int MAX_TICKET_LINES = 160;
	public final static int GROUP_LINES = 161;
	public final static int USE_CLOUD_PRODUCTS = 162;
	
 	/**
 	 * Copy-count ids are INTEGER; setDefaultValue seeds 1 and setValue clamps any later value into
 	 * the range 1 to 5.
 	 */
 	public final static int COPIES_FOR_TIQUET = 165;
 	public final static int COPIES_FOR_INVOICE = 166;
 	public final static int COPIES_FOR_TIQUET_RETURN = 167;
 	public final static int COPIES_FOR_INVOICE_RETURN = 168;
 	public final static int COPIES_FOR_INVITATION = 169;
 	public final static int COPIES_FOR_SUBTOTAL = 170;
 	public final static int COPIES_FOR_DELIVERY = 171;
 	public final static int COPIES_FOR_TAKE_AWAY = 172;
 	public final static int COPIES_FOR_DRIVE_THRU = 173;
 	public final static int COPIES_FOR_DELIVERY_NOTE = 174;
 	public final static int COPIES_FOR_ROOM_CHARGE = 175;
 	public final static int COPIES_FOR_DELIVERY_NOTE_VOID = 176;
 	public final static int COPIES_FOR_SALE_ORDER = 177;
 	
 	/**
 	 * Other-currency ids are LOOKUP parameters seeded with 0 and an empty description;
 	 * PRINT_OTHER_CURRENCIES_SUBTOTAL is BOOLEAN seeded with false.
 	 */
 	public final static int OTHER_CURRENCY_TOTAL = 181;
 	public final static int OTHER_CURRENCY_1 = 184;
 	public final static int OTHER_CURRENCY_2 = 185;
 	public final static int OTHER_CURRENCY_3 = 186;
 	public final static int PRINT_OTHER_CURRENCIES_SUBTOTAL = 183;
 	
 	/**
 	 * AVAILABLE_SERVICE_TYPES and SERVICE_TYPE_SELECTION_MODE are LOOKUP parameters whose defaults
 	 * depend on the license or carry a message description; SHOW_TENDERED_AND_CHANGE is BOOLEAN
 	 * false.
 	 */
 	public final static int AVAILABLE_SERVICE_TYPES = 192;
 	public final static int SERVICE_TYPE_SELECTION_MODE = 193;
 	public final static int SHOW_TENDERED_AND_CHANGE = 191;
 	
 	/**
 	 * Both BOOLEAN and seeded with false.
 	 */
 	public final static int ALLOW_FREE_PRODUCTS = 196;
 	public final static int AUTO_ASSIGN_ALIAS_SALE_ON_HOLD = 197;
 	
	/**
	 * The print and display flags here are BOOLEAN false, PRINT_TABLE_CHANGE being the only one
	 * seeded true. DEFAULT_SERVICETYPE and every PRICELIST id are LOOKUP parameters seeded with 0
	 * and an empty description.
	 */
	public final static int PRINT_AMOUNT_BY_COVER = 212;
	public final static int PRINT_VOUCHER_ALIAS = 210;
	public final static int PRINT_COVER_NUMBER = 211;
	public final static int USE_CONSUMPTIONS_IN_LOCAL_SERVER = 213;
	public final static int SHOW_QR_TOTAL_ON_HIORDER = 214;
	public final static int SHOW_RECEIPT_GRID_BY_DEFAULT = 215;
	public final static int PRINT_TABLE_CHANGE = 217;
	public final static int PRINT_ALL_SITUATIONS = 218;
	public final static int DEFAULT_SERVICETYPE = 220;
	public final static int PRICELIST_LOCAL = 221;
	public final static int PRICELIST_TAKE_AWAY = 222;
	public final static int PRICELIST_DELIVERY = 223;
	public final static int PRICELIST_DRIVE_THRU = 224;
	public final static int PRICELIST_TABLE = 225;
	public final static int PRICELIST_PICKUP = 226;
	
	/**
	 * ALLOW_SELL_WITHOUT_STOCK, FAST_TOTAL_ENABLED and SHOW_PRICES_IN_GRID default to true; the
	 * second fast-total flag and the other switches default to false. The payment-mean ids are
	 * LOOKUP seeded with 0, and MAXIMUM_ACCUMULATED_CASH is DECIMAL seeded with 0.0.
	 */
	public final static int ALLOW_SELL_WITHOUT_STOCK = 227;
	public final static int FAST_TOTAL_ENABLED = 194;
	public final static int FAST_TOTAL_PAYMENT_MEAN = 190;
	public final static int FAST_TOTAL_TWO_ENABLED = 228;
	public final static int FAST_TOTAL_TWO_PAYMENT_MEAN = 229;
	public static final int PAUSE_AFTER_PRODUCT_NOT_FOUND = 230;
	public static final int SPLIT_POSITIVE_NEGATIVE_DOCS = 231;
	public final static int SHOW_PRICES_IN_GRID = 232;
	public final static int HIDE_CASH = 233;
	public final static int HIDE_CUSTOMER_FILE = 234;
	public final static int SHOW_SELLER_LINES = 235;
	public final static int SHOW_SCAN_BUTTON = 236;
	public final static int PRINT_SUBTOTAL_PAYMENTMEAN = 237;
	public final static int SUBTOTAL_PAYMENTMEAN_1 = 238;
	public final static int SUBTOTAL_PAYMENTMEAN_2 = 239;
	public final static int SUBTOTAL_PAYMENTMEAN_3 = 240;
	public final static int MAXIMUM_ACCUMULATED_CASH = 241;
	public final static int SHOW_ACCUMULATED_CASH = 242;
	public final static int BREAK_DOWN_MENU_TAXES = 243;	
	
	/**
	 * KITCHEN_PRINT_QR and PRINT_TICKET default to false, SHOW_PRODUCT_INFO_I to true.
	 */
	public static final int KITCHEN_PRINT_QR = 206;	
	public final static int PRINT_TICKET = 401;
	public final static int SHOW_PRODUCT_INFO_I = 400;
	
	/**
	 * SEND_EMAIL_TICKET is BOOLEAN but seeded with null, which getBooleanValue reads as false.
	 */
	public final static int SEND_EMAIL_TICKET = 402;
	
	/**
	 * BOOLEAN, seeded with false.
	 */
	public final static int SELECT_DOCTYPE_ON_TOTALIZE = 205;

	/**
	 * Both ASK_FOR_UNITS ids and DELIVERY_PRINT_QR (208) default to true, while DELIVER_PRINT_QR
	 * (200) defaults to false. DELIVER_MARK_LINES_PENDING_TO_DELIVER is a LOOKUP seeded with mode
	 * 101.
	 */
	public final static int SHOW_READING_SALES_SCREEN = 204;	
	public final static int ASK_FOR_UNITS_HIOSTOCK = 203;	
	public final static int ASK_FOR_UNITS_TRANSFERS = 216;
	public final static int USE_LABOSCANA_INVOICE = 202;	
	public final static int DELIVER_MARK_LINES_PENDING_TO_DELIVER = 201;	
	public final static int DELIVERY_PRINT_QR = 208;
	public final static int DELIVER_PRINT_QR = 200;
	
	/**
	 * ALLOW_MULTIPLE_PAYMENTMEANS_OMNICHANNEL and KEEP_SERIAL_NUMBER_RETURNS default to true; the
	 * rest of this block defaults to false.
	 */
	public static final int ALLOW_MULTIPLE_PAYMENTMEANS_OMNICHANNEL = 301;
	public static final int ASK_BALANCE_INCREASE_IF_NEEDED = 300;
	public static final int ALLOW_SCAN_RETURNS = 302;
	public static final int KEEP_SERIAL_NUMBER_RETURNS = 303;
	public static final int VALIDATE_ENTRY_TICKETS_IN_CLOUD = 305;	
	public static final int RETURN_TICKETS_BY_SERIE_NUMBER = 306;
	public static final int ADD_PRODUCT_SCANNED_AUTOMATICALLY = 307;

    /**
     * In this block KEEP_LAST_FAMILY_ON_SALE_SCREEN defaults to true and
     * REPRINT_LAST_SALE_DOCUMENT has no default, so it reads false until set; the remaining
     * BOOLEAN flags default to false.
     */
    public final static int PRINT_QR_SUBTOTAL = 310;
    public static final int ALLOW_KIOSK_TO_DONT_PRINT = 309;
    public final static int GROUP_LINES_ON_HOLD = 311;
    
    public static final int CONTRAST_MODE = 312;
    public static final int NOW_ALLOW_RETURN_WITH_TAXFREE = 313;
    public static final int CHECK_CUSTOMER_RISK = 314;
    public static final int LOCK_SUBTOTALIZED_SALES = 315;
    public static final int REPRINT_LAST_SALE_DOCUMENT = 316;
    public static final int CONTINUOUS_CAMERA_READING = 317;
    public static final int KEEP_LAST_FAMILY_ON_SALE_SCREEN = 318;

    public static final int SHOW_WAREHOUSE_LINES_AND_HEADER = 322;

    public static final int KIOSK_WORK_DIRECTLY_WITH_SUMMARY_SCREEN = 323;

    public static final int HIDE_LOYALTY_DATA = 324;
    public static final int FINALIZE_SALE_AFTER_ELECTRONIC_TRANSACTION = 325;
    public static final int PRINT_AUTO_AFTER_TOTAL = 326;

    public static final int USE_INACTIVITY_TIMEOUT = 130;	
	
	/**
	 * Both BOOLEAN and seeded with true.
	 */
	public static final int CAN_CANCEL_ET_TRANSACTION_AT_TOTAL_SCREEN = 320;
	public static final int ALLOW_MULTIPLE_SERVICE_TYPES_PER_LINE = 321;

    /**
     * CATEGORIES_FOR_TABLE_MINIMUM is reported as LOOKUP but seeded with an empty String, so read
     * it with getStringValue; getIntValue would throw ClassCastException on that string.
     */
    public static final int CATEGORIES_FOR_TABLE_MINIMUM = 304;
    
    public final static int SHOW_FULL_CUSTOMER_NAME = 329;
    public final static int SHOW_SALE_TIME_AND_TABLE = 330;

    public final static int PRINT_SUBTOTAL_BY_CATEGORY = 328;

    public final static int AVAILABLE_USER_SERVICE_TYPES = 500;
    public final static int AVAILABLE_USER_SERVICE_TYPES_END = 700;
	
	public static final int ALLOW_CHANGE_CUSTOMER_ON_RETURN = 327;
	
	/**
	 * Both BOOLEAN and seeded with false.
	 */
	public final static int CAN_TOTALIZE_SERVICES_AND_GOODS_TICKET = 350;
	public final static int CAN_TOTALIZE_SELF_DELIVERY_TICKET = 351;

	/**
	 * Key from the constants above; it starts at 0, which matches no constant, so with it unset
	 * setValue stores values unchanged, setDefaultValue changes nothing and every is...Parameter
	 * test returns false.
	 */
	public int id;

	public String caption;
	/**
	 * Holds a Boolean, Integer, Double, String or null depending on the id; null until setValue or
	 * setDefaultValue writes it.
	 */
	private Object value = null;
	public boolean isEnabled = true;
	/**
	 * Not set by any method in this class; getParameterType computes its answer from an id and
	 * neither reads nor writes this field.
	 */
	public ParameterType parameterType;

	/**
	 * Display text for LOOKUP values; null is reported as "" by the getter.
	 */
	private String valueDescription;
	
	/**
	 * Child parameters; the list object is final and starts empty, but its contents can change
	 * through getDetails.
	 */
	private final List<PosTypeParam> details = new ArrayList<>();

	/**
	 * Returns the field itself rather than a copy, so items a caller adds or removes become this
	 * parameter's children.
	 */
	public List<PosTypeParam> getDetails() {
		return details;
	}

	/**
	 * Raw stored object with no cast or null coercion; may be null.
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Maps a null description to "" so callers can display or compare it without a null check.
	 */
	public String getValueDescription() {
		return valueDescription == null? "": valueDescription;
	}
	
	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;		
	}

	/**
	 * Casts the value to Boolean, so a stored Integer or String throws ClassCastException; null,
	 * as for SEND_EMAIL_TICKET after seeding, yields false.
	 */
	public boolean getBooleanValue() {
		Boolean checkedValue = (Boolean)value;
		if (checkedValue == null)
			return false;
		else
			return checkedValue;
	}
	
	/**
	 * Casts to Integer and unboxes; null yields 0, a stored Double or String throws
	 * ClassCastException.
	 */
	public int getIntValue() {
		Integer checkedValue = (Integer)value;
		if (checkedValue == null)
			return 0;
		else
			return checkedValue;
	}
	
	/**
	 * Casts to Double, so an Integer 0 would throw ClassCastException; null yields 0.0. That is
	 * why setDefaultValue writes DECIMAL defaults as (double) values.
	 */
	public double getDoubleValue() {
		Double checkedValue = (Double)value;
		if (checkedValue == null)
			return 0;
		else
			return checkedValue;
	}
	
	/**
	 * Uses String.valueOf(Object), which turns null into the text "null" and otherwise calls
	 * toString, e.g. Integer 101 gives "101" and Boolean true gives "true".
	 */
	public String getStringValue() {
		return String.valueOf(value);
	}

    /**
     * Tests this.id against ten restaurant-related ids; any other id, including an unset 0, gives
     * false.
     */
    public boolean isRestaurantParameter() {
        switch (this.id) {
            case PosTypeParam.USE_ROOM_SCREEN:
            case PosTypeParam.SERVICECHARGE_COVERCOUNT:
            case PosTypeParam.ASK_FOR_COVERS:
            case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER:
            case PosTypeParam.ALLOW_SEND_ORDER_SENT_YET:
            case PosTypeParam.USE_ROOM_AS_MAIN:
            case PosTypeParam.PRINT_AMOUNT_BY_COVER:
            case PosTypeParam.PRINT_COVER_NUMBER:
            case PosTypeParam.PRINT_TABLE_CHANGE:
            case PosTypeParam.PRINT_ALL_SITUATIONS:
                return true;	
        }

        return false;
    }

	/**
	 * Matches just USE_ROOM_SCREEN and USE_ROOM_AS_MAIN, both also listed in
	 * isRestaurantParameter, so a true result here implies true there as well.
	 */
	public boolean isComanderoParameter() {
		switch (id) {
			case PosTypeParam.USE_ROOM_SCREEN:
	        case PosTypeParam.USE_ROOM_AS_MAIN:
	            return true;
		}
		return false;
	}

    /**
     * Matches USE_SCHEDULE_AS_MAIN and nothing else.
     */
    public boolean isHairDresserParameter() {
        switch (id) {
            case PosTypeParam.USE_SCHEDULE_AS_MAIN:
                return true;
        }
        return false;
    }
	
	/**
	 * Switches on id, so id must already be set. For copy-count ids the argument must be a
	 * non-null Integer: null throws NullPointerException on unboxing and any other type throws
	 * ClassCastException. Every other id stores the argument as given, with no type check, so the
	 * caller must match the type getParameterType reports.
	 */
	public void setValue(Object value) {
		switch(id) {
			case PosTypeParam.COPIES_FOR_TIQUET:
			case PosTypeParam.COPIES_FOR_INVOICE:
			case PosTypeParam.COPIES_FOR_TIQUET_RETURN:
			case PosTypeParam.COPIES_FOR_INVOICE_RETURN:
			case PosTypeParam.COPIES_FOR_INVITATION:
			case PosTypeParam.COPIES_FOR_SUBTOTAL:
			case PosTypeParam.COPIES_FOR_DELIVERY:
			case PosTypeParam.COPIES_FOR_TAKE_AWAY:
			case PosTypeParam.COPIES_FOR_DRIVE_THRU:
			case PosTypeParam.COPIES_FOR_DELIVERY_NOTE:
			case PosTypeParam.COPIES_FOR_ROOM_CHARGE:
			case PosTypeParam.COPIES_FOR_DELIVERY_NOTE_VOID:
			case PosTypeParam.COPIES_FOR_SALE_ORDER:
				// Clamps to the range 1 to 5: 0 gives max(1, 0) = 1, then min(5, 1) = 1; 9 gives
				// max(1, 9) = 9, then min(5, 9) = 5; 3 stays 3.
				this.value = Math.min(5, Math.max(1, (Integer)value));
			break;
			default:
				this.value = value;
			break;
		}
	}
	
	/**
	 * Overwrites value for each id listed in the switch; ids with no case, such as
	 * RECEIPT_DESCRIPTION, PRINT_LABEL, REPRINT_LAST_SALE_DOCUMENT and the KDS ids, keep their
	 * current value. The description is replaced only in the cases that call setValueDescription,
	 * so other ids keep any earlier text. A null countryCode is treated as not the United States,
	 * and licenseType is compared with ==, so null behaves like a license that matches none of the
	 * tests.
	 */
	public void setDefaultValue(String countryCode, LicenseType licenseType) {
		switch(id) {
            case PosTypeParam.USE_TIP:
            case PosTypeParam.APPLY_AUTO_TIP:
            case PosTypeParam.PRINT_SUGGESTED_TIPS_SUBTOTAL:
            case PosTypeParam.ACCEPT_ADDITIONAL_TIPS:
            case PosTypeParam.CALCULATE_BEFORE_TAXES:
            case PosTypeParam.USE_SERVICECHARGE:
            case PosTypeParam.SERVICECHARGE_BEFORE_DISCOUNTS:
            case PosTypeParam.USE_ROOM_SCREEN:
            case PosTypeParam.USE_ROOM_AS_MAIN:
            case PosTypeParam.SINGLE_SALE_BY_SELLER:
            case PosTypeParam.LOCK_SALES_BY_SELLER:
            case PosTypeParam.TOTALIZATION_LOCKED:
            case PosTypeParam.DISCOUNT_AFTER_TAXES:
            case PosTypeParam.CUSTOMER_PAYS_DISCOUNT_TAXES:
            case PosTypeParam.USE_LEFT_ZEROS_IN_RECEIPT_NUMBER:
            case PosTypeParam.SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT:
            case PosTypeParam.SHOW_WARNING_WHEN_FEW_DAYS_LEFT:
            case PosTypeParam.PRINT_TIMECLOCK_CONTROL_RECEIPT:
            case PosTypeParam.FILTER_DISHES_BY_PRICELIST:
            case PosTypeParam.USE_INACTIVITY_TIMEOUT:
            case PosTypeParam.LOGOUT_AFTER_TOTAL:
            case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER:
            case PosTypeParam.ALLOW_SEND_ORDER_SENT_YET:
            case PosTypeParam.FILTERE_MODIFIERS_BY_MODIFIERPRICE:
            case PosTypeParam.TOTALIZE_ON_CUSTOMER_SCREEN:
            case PosTypeParam.UNLINK_CUSTOMER_WHEN_CANCEL:
            case PosTypeParam.GROUP_LINES:
            case PosTypeParam.USE_CLOUD_PRODUCTS:
            case PosTypeParam.PRINT_OTHER_CURRENCY:
            case PosTypeParam.PRINT_OTHER_CURRENCIES_SUBTOTAL:
            case PosTypeParam.SHOW_TENDERED_AND_CHANGE:
            case PosTypeParam.USE_MIX_MATCH:
            case PosTypeParam.ALLOW_FREE_PRODUCTS:
            case PosTypeParam.AUTO_ASSIGN_ALIAS_SALE_ON_HOLD:
            case PosTypeParam.DELIVER_PRINT_QR:
            case PosTypeParam.USE_LABOSCANA_INVOICE:
            case PosTypeParam.SHOW_READING_SALES_SCREEN:
            case PosTypeParam.SELECT_DOCTYPE_ON_TOTALIZE:
            case PosTypeParam.KITCHEN_PRINT_QR:
            case PosTypeParam.USE_TOUS_INVOICE:
            case PosTypeParam.USE_GENERIC_A4_INVOICE:
            case PosTypeParam.PRINT_VOUCHER_ALIAS:
            case PosTypeParam.PRINT_COVER_NUMBER:
            case PosTypeParam.PRINT_AMOUNT_BY_COVER:
            case PosTypeParam.USE_CONSUMPTIONS_IN_LOCAL_SERVER:
            case PosTypeParam.SHOW_QR_TOTAL_ON_HIORDER:
            case PosTypeParam.SHOW_RECEIPT_GRID_BY_DEFAULT:
            case PosTypeParam.PRINT_ALL_SITUATIONS:
            case PosTypeParam.FAST_TOTAL_TWO_ENABLED:
            case PosTypeParam.PAUSE_AFTER_PRODUCT_NOT_FOUND:
            case PosTypeParam.SPLIT_POSITIVE_NEGATIVE_DOCS:
            case PosTypeParam.HIDE_CASH:
            case PosTypeParam.HIDE_CUSTOMER_FILE:
            case PosTypeParam.SHOW_SELLER_LINES:
            case PosTypeParam.SHOW_SCAN_BUTTON:
            case PosTypeParam.PRINT_SUBTOTAL_PAYMENTMEAN:
            case PosTypeParam.SHOW_ACCUMULATED_CASH:
            case PosTypeParam.BREAK_DOWN_MENU_TAXES:
            case PosTypeParam.CAN_TOTALIZE_DELIVERY_NOTE:
            case PosTypeParam.CAN_TOTALIZE_ELECTRONIC_INVOICE:
            case PosTypeParam.CAN_TOTALIZE_CONTINGENCY_INVOICE:
            case PosTypeParam.SHOW_TECHNICAL_DESCRIPTION:
            case PosTypeParam.SHOW_ARTICLE_BY_COLOR:
            case PosTypeParam.ASK_BALANCE_INCREASE_IF_NEEDED:
            case PosTypeParam.ALLOW_SCAN_RETURNS:
            case PosTypeParam.VALIDATE_ENTRY_TICKETS_IN_CLOUD:
            case PosTypeParam.RETURN_TICKETS_BY_SERIE_NUMBER:
            case PosTypeParam.ADD_PRODUCT_SCANNED_AUTOMATICALLY:
            case PosTypeParam.LOWER_CONSUMPTION_FIRST:
            case PosTypeParam.ALLOW_KIOSK_TO_DONT_PRINT:
            case PosTypeParam.PRINT_QR_SUBTOTAL:
            case PosTypeParam.GROUP_LINES_ON_HOLD:
            case PosTypeParam.CONTRAST_MODE:
            case PosTypeParam.NOW_ALLOW_RETURN_WITH_TAXFREE:
            case PosTypeParam.CHECK_CUSTOMER_RISK:
            case PosTypeParam.LOCK_SUBTOTALIZED_SALES:
            case PosTypeParam.CONTINUOUS_CAMERA_READING:
            case PosTypeParam.SHOW_WAREHOUSE_LINES_AND_HEADER:
            case PosTypeParam.KIOSK_WORK_DIRECTLY_WITH_SUMMARY_SCREEN:
            case PosTypeParam.HIDE_LOYALTY_DATA:
            case PosTypeParam.FINALIZE_SALE_AFTER_ELECTRONIC_TRANSACTION:
            case PosTypeParam.PRINT_AUTO_AFTER_TOTAL:
            case PosTypeParam.PRINT_SUBTOTAL_BY_CATEGORY:
            case PosTypeParam.SHOW_FULL_CUSTOMER_NAME:
            case PosTypeParam.SHOW_SALE_TIME_AND_TABLE:
            case PosTypeParam.CAN_TOTALIZE_SERVICES_AND_GOODS_TICKET:
            case PosTypeParam.CAN_TOTALIZE_SELF_DELIVERY_TICKET:
            case PosTypeParam.PRINT_TICKET:
            case PosTypeParam.HIDE_ALLERGEN_FILTER:
            case PosTypeParam.SHOW_SUMMARY_IF_UNIQUE_FAMILY_AND_ITEM:
                // Every id in this group is a flag that starts off.
                value = false;
            break;
            case PosTypeParam.CAN_TOTALIZE_ORDER:
                // True only for the DISTRIBUTION license; any other license, or null, gives false.
                value = licenseType == LicenseType.DISTRIBUTION? true: false;
            break;    
            case PosTypeParam.USE_SCHEDULE_AS_MAIN:
            case PosTypeParam.PRINT_TOTAL_CASH:
            case PosTypeParam.NO_PRINT_SERIE:
            case PosTypeParam.ALLOW_CASHCOUNT_WITH_SALESONHOLD:
            case PosTypeParam.PRINT_COMMENTS:
            case PosTypeParam.FAST_TOTAL_ENABLED:
            case PosTypeParam.ASK_FOR_UNITS_HIOSTOCK:
            case PosTypeParam.DELIVERY_PRINT_QR:
            case PosTypeParam.ASK_FOR_UNITS_TRANSFERS:
            case PosTypeParam.PRINT_TABLE_CHANGE:
            case PosTypeParam.ALLOW_SELL_WITHOUT_STOCK:
            case PosTypeParam.SHOW_PRICES_IN_GRID:
            case PosTypeParam.CAN_TOTALIZE_TICKET:
            case PosTypeParam.CAN_TOTALIZE_INVOICE:
            case PosTypeParam.SHOW_KITCHEN_LINES_CHANGE_SERVICE_TYPE:
            case PosTypeParam.ALLOW_MULTIPLE_PAYMENTMEANS_OMNICHANNEL:
            case PosTypeParam.KEEP_SERIAL_NUMBER_RETURNS:
            case PosTypeParam.KEEP_LAST_FAMILY_ON_SALE_SCREEN:
            case PosTypeParam.CAN_CANCEL_ET_TRANSACTION_AT_TOTAL_SCREEN:
            case PosTypeParam.ALLOW_MULTIPLE_SERVICE_TYPES_PER_LINE:
            case PosTypeParam.ALLOW_CHANGE_CUSTOMER_ON_RETURN:
            case PosTypeParam.SHOW_PRODUCT_INFO_I:
                // Flags in this group start on.
                value = true;
            break;    
            case PosTypeParam.DELIVER_MARK_LINES_PENDING_TO_DELIVER:
                // The default mode 101 is passed straight to
                // getValueDescriptionForMarkLinesToDeliver, so the description is the message for
                // key "ToAddress"; changing the number here changes the description to match.
                value = 101;
                Integer checkedValue = (Integer)value;
                setValueDescription(getValueDescriptionForMarkLinesToDeliver(checkedValue));
            break;

            case PosTypeParam.TIP_AUTO_PERCENTAGE:
            case PosTypeParam.SERVICECHARGE_PERCENTAGE1:
            case PosTypeParam.SERVICECHARGE_PERCENTAGE2:
            case PosTypeParam.MIN_AMOUNT_TO_PRINT:
            case PosTypeParam.MAX_TICKET_AMOUNT:
            case PosTypeParam.MAXIMUM_ACCUMULATED_CASH:
                // The (double) cast makes the value box to Double, which getDoubleValue needs; a
                // plain 0 would box to Integer and make that getter throw ClassCastException.
                value = (double)0;
            break;
		
            case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_1:
                // isUSA decides between the United States suggestion and 0; for example a matching
                // code gives 15.0 here, while null or another code gives 0.0.
                if (isUSA(countryCode)) {
                    value = (double)15;
                }
                else {
                    value = (double)0;
                }
            break;
		
            case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_2:
                if (isUSA(countryCode)) {
                    value = (double)18;
                }
                else {
                    value = (double)0;
                }
            break;
		
		// Third suggestion follows the same rule: 20.0 for the United States, otherwise 0.0.
		case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_3:
			if (isUSA(countryCode)) {
				value = (double)20;
			}
			else {
				value = (double)0;
			}
			break;
			
		case PosTypeParam.COPIES_FOR_TIQUET:
		case PosTypeParam.COPIES_FOR_INVOICE:
		case PosTypeParam.COPIES_FOR_TIQUET_RETURN:
		case PosTypeParam.COPIES_FOR_INVOICE_RETURN:
		case PosTypeParam.COPIES_FOR_INVITATION:
		case PosTypeParam.COPIES_FOR_SUBTOTAL:
		case PosTypeParam.COPIES_FOR_DELIVERY:
		case PosTypeParam.COPIES_FOR_TAKE_AWAY:
		case PosTypeParam.COPIES_FOR_DRIVE_THRU:
		case PosTypeParam.COPIES_FOR_DELIVERY_NOTE:
		case PosTypeParam.COPIES_FOR_ROOM_CHARGE:
		case PosTypeParam.COPIES_FOR_DELIVERY_NOTE_VOID:
		case PosTypeParam.COPIES_FOR_SALE_ORDER:
			// Integer 1 is the lowest copy count setValue allows; it is assigned directly here, so
			// no clamp runs.
			value = 1;
			break;
			
		case PosTypeParam.MAX_TICKET_LINES:		
		case PosTypeParam.NUMBERS_LEFT_BEFORE_WARNING:
		case PosTypeParam.DIGIT_COUNT_IN_RECEIPT_NUMBER:
		case PosTypeParam.DAYS_LEFT_BEFORE_WARNING:
		case PosTypeParam.INACTIVITY_TIMEOUT_DURATION:		
		case PosTypeParam.SERVICECHARGE_COVERCOUNT:
			// Integer 0 for counts and limits, read back by getIntValue.
			value = 0;
			break;
			
		case PosTypeParam.DOCUMENT_NAME_FOR_TRANSFER:		
		case PosTypeParam.DOCUMENT_NAME_FOR_PURCHASE_ORDER:		
		case PosTypeParam.DOCUMENT_NAME_FOR_PURCHASE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SALE_DELIVERY_NOTE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SALE_ORDER:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVOICE_RETURN:
		case PosTypeParam.DOCUMENT_NAME_FOR_NO_PRINTED_DOCUMENTS:
		case PosTypeParam.DOCUMENT_NAME_FOR_RETURN:
		case PosTypeParam.DOCUMENT_NAME_FOR_SALE:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SUBTOTAL:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVITATION:
		case PosTypeParam.DOCUMENT_NAME_FOR_CASHIN:
		case PosTypeParam.DOCUMENT_NAME_FOR_CASHOUT:
		case PosTypeParam.DOCUMENT_NAME_FOR_VOID_DELIVERY_NOTE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SELF_DELIVERY_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SELF_DELIVERY_VOID_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_VOID_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_ELECTRONIC_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_CONTINGENCE_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_ELECTRONIC_VOID_INVOICE:
		case PosTypeParam.CATEGORIES_FOR_TABLE_MINIMUM:	
			// Empty String, so getStringValue returns "" instead of "null" for these ids.
			value = "";
			break;

		case PosTypeParam.SERVICECHARGE_TAX:
		case PosTypeParam.OTHER_CURRENCY_TOTAL:
		case PosTypeParam.OTHER_CURRENCY_1:
		case PosTypeParam.OTHER_CURRENCY_2:
		case PosTypeParam.OTHER_CURRENCY_3:
		case PosTypeParam.PRICELIST_LOCAL:
		case PosTypeParam.PRICELIST_TAKE_AWAY:
		case PosTypeParam.PRICELIST_DELIVERY:
		case PosTypeParam.PRICELIST_DRIVE_THRU:
		case PosTypeParam.PRICELIST_TABLE:
		case PosTypeParam.PRICELIST_PICKUP:
							
		// The blank line above does not end the group: SERVICECHARGE_TAX through PRICELIST_PICKUP
		// fall through to the same statements as these template and payment-mean ids.
		case PosTypeParam.PRINT_TEMPLATE_FOR_RETURN:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_SALE:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVOICE:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVOICE_RETURN:		
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVITATION:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_PURCHASE:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_SUBTOTAL:	
        case PosTypeParam.FAST_TOTAL_TWO_PAYMENT_MEAN:
        case PosTypeParam.FAST_TOTAL_PAYMENT_MEAN:
        case PosTypeParam.SUBTOTAL_PAYMENTMEAN_1:
        case PosTypeParam.SUBTOTAL_PAYMENTMEAN_2:
        case PosTypeParam.SUBTOTAL_PAYMENTMEAN_3:
        case PosTypeParam.PRINT_TEMPLATE_FOR_PURCHASE_ORDER:	
        case PosTypeParam.PRINT_TEMPLATE_FOR_SALE_ORDER:	
        case PosTypeParam.PRINT_TEMPLATE_FOR_TRANSFER:	
        case PosTypeParam.PRINT_TEMPLATE_FOR_SALE_DELIVERY_NOTE:	
        case PosTypeParam.PRINT_TEMPLATE_FOR_VOID_DELIVERY_NOTE:
        case PosTypeParam.DEFAULT_SERVICETYPE:	
		case PosTypeParam.ROUND_TOTAL:
			// Integer 0 with an empty description, which also clears any description set earlier
			// for these ids.
			value = 0;
			setValueDescription("");
			break;
			
		case PosTypeParam.SERVICE_TYPE_SELECTION_MODE:
			// Code 1 paired with the text MsgCloud returns for key "No".
			value = 1;
			setValueDescription(MsgCloud.getMessage("No"));
			break;
		case PosTypeParam.AVAILABLE_SERVICE_TYPES:		
			// Two different integer codes: the RETAIL license gets the second, any other license,
			// including null, gets the first.
			if (licenseType != LicenseType.RETAIL)
				value = 111111;
			else
				value = 111101;
			break;
			
            case PosTypeParam.ALLOW_WORK_WITHOUT_CONNECTION:
                // False only for the HIORDER license; any other license, or null, gives true.
                value = licenseType != LicenseType.HIORDER;
                break;
            case PosTypeParam.ASK_FOR_COVERS:
                // Same seeding as SERVICE_TYPE_SELECTION_MODE: code 1 with the "No" message as
                // description.
                value = 1;
                setValueDescription(MsgCloud.getMessage("No"));
                break;
            case PosTypeParam.SEND_EMAIL_TICKET:
                // Explicit null, so getBooleanValue reads false and getStringValue returns "null".
                value = null;
                break;
	}
	}

	/**
	 * Classifies the given parameterId, not this.id, so it works for any id; pass id to classify
	 * this instance. Ids with no case fall through to STRING at the end.
	 */
	public ParameterType getParameterType(int parameterId) {
		switch (parameterId) {
		case PosTypeParam.USE_SERVICECHARGE:
		case PosTypeParam.USE_TIP:
		case PosTypeParam.APPLY_AUTO_TIP:
		case PosTypeParam.ACCEPT_ADDITIONAL_TIPS:
		case PosTypeParam.CALCULATE_BEFORE_TAXES:
		case PosTypeParam.SERVICECHARGE_BEFORE_DISCOUNTS:
		case PosTypeParam.USE_ROOM_SCREEN:			
		case PosTypeParam.USE_ROOM_AS_MAIN:			
		case PosTypeParam.USE_SCHEDULE_AS_MAIN:
		case PosTypeParam.SINGLE_SALE_BY_SELLER:
		case PosTypeParam.PRINT_SUGGESTED_TIPS_SUBTOTAL:
		case PosTypeParam.DISCOUNT_AFTER_TAXES:
		case PosTypeParam.CUSTOMER_PAYS_DISCOUNT_TAXES:
		case PosTypeParam.USE_LEFT_ZEROS_IN_RECEIPT_NUMBER:		
		case PosTypeParam.SHOW_WARNING_WHEN_FEW_NUMBERS_LEFT:
		case PosTypeParam.PRINT_TIMECLOCK_CONTROL_RECEIPT:
		case PosTypeParam.FILTER_DISHES_BY_PRICELIST:
		case PosTypeParam.ALLOW_WORK_WITHOUT_CONNECTION:
		case PosTypeParam.TOTALIZE_ON_CUSTOMER_SCREEN:
		case PosTypeParam.UNLINK_CUSTOMER_WHEN_CANCEL:
		case PosTypeParam.GROUP_LINES:
		case PosTypeParam.USE_CLOUD_PRODUCTS:
		case PosTypeParam.PRINT_TOTAL_CASH:
		case PosTypeParam.NO_PRINT_SERIE:
		case PosTypeParam.PRINT_COMMENTS:	
		case PosTypeParam.ALLOW_CASHCOUNT_WITH_SALESONHOLD:
		case PosTypeParam.USE_INACTIVITY_TIMEOUT:
		case PosTypeParam.LOGOUT_AFTER_TOTAL:
		case PosTypeParam.ALLOW_SEND_ORDER_SENT_YET:
		case PosTypeParam.PRINT_KITCHEN_LINES_ON_MARCH_ORDER:
		case PosTypeParam.FILTERE_MODIFIERS_BY_MODIFIERPRICE:
		case PosTypeParam.SHOW_WARNING_WHEN_FEW_DAYS_LEFT:
		case PosTypeParam.NOW_ALLOW_RETURN_WITH_TAXFREE:
		case PosTypeParam.USE_LABOSCANA_INVOICE:
		case PosTypeParam.USE_TOUS_INVOICE:
		case PosTypeParam.USE_GENERIC_A4_INVOICE:
		case PosTypeParam.DELIVER_PRINT_QR:
		case PosTypeParam.DELIVERY_PRINT_QR:
		case PosTypeParam.KITCHEN_PRINT_QR:	
		case PosTypeParam.SELECT_DOCTYPE_ON_TOTALIZE:	
		case PosTypeParam.SHOW_READING_SALES_SCREEN:
		case PosTypeParam.ASK_FOR_UNITS_HIOSTOCK:	
		case PosTypeParam.ASK_FOR_UNITS_TRANSFERS:
		case PosTypeParam.USE_MIX_MATCH:			
		case PosTypeParam.ALLOW_FREE_PRODUCTS:
		case PosTypeParam.AUTO_ASSIGN_ALIAS_SALE_ON_HOLD:
		case PosTypeParam.SHOW_TENDERED_AND_CHANGE:
		case PosTypeParam.FAST_TOTAL_ENABLED:
		case PosTypeParam.PRINT_OTHER_CURRENCY:
		case PosTypeParam.PRINT_OTHER_CURRENCIES_SUBTOTAL:
		case PosTypeParam.LOCK_SALES_BY_SELLER:
		case PosTypeParam.TOTALIZATION_LOCKED:
		case PosTypeParam.ALLOW_MULTIPLE_PAYMENTMEANS_OMNICHANNEL:
		case PosTypeParam.CAN_TOTALIZE_TICKET:			
		case PosTypeParam.CAN_TOTALIZE_INVOICE:			
		case PosTypeParam.CAN_TOTALIZE_DELIVERY_NOTE:
		case PosTypeParam.CAN_TOTALIZE_ELECTRONIC_INVOICE:
		case PosTypeParam.CAN_TOTALIZE_CONTINGENCY_INVOICE:			
		case PosTypeParam.CAN_TOTALIZE_ORDER:
		case PosTypeParam.SHOW_RECEIPT_GRID_BY_DEFAULT:		
            case PosTypeParam.SHOW_QR_TOTAL_ON_HIORDER:
            case PosTypeParam.USE_CONSUMPTIONS_IN_LOCAL_SERVER:
		case PosTypeParam.PRINT_VOUCHER_ALIAS:		
		case PosTypeParam.PRINT_COVER_NUMBER:
		case PosTypeParam.PRINT_AMOUNT_BY_COVER:
		case PosTypeParam.PRINT_ALL_SITUATIONS:
		case PosTypeParam.PRINT_TABLE_CHANGE:	
		case PosTypeParam.ALLOW_SELL_WITHOUT_STOCK:
		case PosTypeParam.FAST_TOTAL_TWO_ENABLED:
		case PosTypeParam.PAUSE_AFTER_PRODUCT_NOT_FOUND:
		case PosTypeParam.SPLIT_POSITIVE_NEGATIVE_DOCS:	
		case PosTypeParam.SHOW_PRICES_IN_GRID:
		case PosTypeParam.HIDE_CASH:
			
		case PosTypeParam.HIDE_CUSTOMER_FILE:
		case PosTypeParam.SHOW_SELLER_LINES:
		case PosTypeParam.SHOW_SCAN_BUTTON:
		case PosTypeParam.PRINT_SUBTOTAL_PAYMENTMEAN:
		case PosTypeParam.SHOW_ACCUMULATED_CASH:
		case PosTypeParam.BREAK_DOWN_MENU_TAXES:
		case PosTypeParam.SHOW_TECHNICAL_DESCRIPTION:
		case PosTypeParam.SHOW_ARTICLE_BY_COLOR:
		case PosTypeParam.SHOW_KITCHEN_LINES_CHANGE_SERVICE_TYPE:
		case PosTypeParam.ASK_BALANCE_INCREASE_IF_NEEDED:
		case PosTypeParam.ALLOW_SCAN_RETURNS:
		case PosTypeParam.KEEP_SERIAL_NUMBER_RETURNS:
		case PosTypeParam.VALIDATE_ENTRY_TICKETS_IN_CLOUD:	
		case PosTypeParam.RETURN_TICKETS_BY_SERIE_NUMBER:
		case PosTypeParam.ADD_PRODUCT_SCANNED_AUTOMATICALLY:
		case PosTypeParam.LOWER_CONSUMPTION_FIRST:
		case PosTypeParam.ALLOW_KIOSK_TO_DONT_PRINT:
		case PosTypeParam.PRINT_QR_SUBTOTAL:
		case PosTypeParam.GROUP_LINES_ON_HOLD:
		case PosTypeParam.CONTRAST_MODE:
            case PosTypeParam.CHECK_CUSTOMER_RISK:
		case PosTypeParam.LOCK_SUBTOTALIZED_SALES:
		case PosTypeParam.REPRINT_LAST_SALE_DOCUMENT:	
		case PosTypeParam.CONTINUOUS_CAMERA_READING:
		case PosTypeParam.KEEP_LAST_FAMILY_ON_SALE_SCREEN:
		case PosTypeParam.CAN_CANCEL_ET_TRANSACTION_AT_TOTAL_SCREEN:
		case PosTypeParam.ALLOW_MULTIPLE_SERVICE_TYPES_PER_LINE:
		case PosTypeParam.SHOW_WAREHOUSE_LINES_AND_HEADER:
		case PosTypeParam.KIOSK_WORK_DIRECTLY_WITH_SUMMARY_SCREEN:
		case PosTypeParam.HIDE_LOYALTY_DATA:
		case PosTypeParam.FINALIZE_SALE_AFTER_ELECTRONIC_TRANSACTION:
		case PosTypeParam.PRINT_AUTO_AFTER_TOTAL:
		case PosTypeParam.ALLOW_CHANGE_CUSTOMER_ON_RETURN:
		case PosTypeParam.PRINT_SUBTOTAL_BY_CATEGORY:
		case PosTypeParam.SHOW_FULL_CUSTOMER_NAME:
		case PosTypeParam.SHOW_SALE_TIME_AND_TABLE:
        case PosTypeParam.CAN_TOTALIZE_SERVICES_AND_GOODS_TICKET:
        case PosTypeParam.CAN_TOTALIZE_SELF_DELIVERY_TICKET:
		case PosTypeParam.SHOW_PRODUCT_INFO_I:
		case PosTypeParam.PRINT_TICKET:
		case PosTypeParam.SEND_EMAIL_TICKET:
        case PosTypeParam.HIDE_ALLERGEN_FILTER:
        case PosTypeParam.SHOW_SUMMARY_IF_UNIQUE_FAMILY_AND_ITEM:
		case PosTypeParam.KDS_RESET_TIME_ON_SERVE:	
		case PosTypeParam.KDS_NOTIFY_ON_READY:	
            // BOOLEAN ids are read with getBooleanValue; the two KDS flags have no default, so
            // they read false until set.
            return ParameterType.BOOLEAN;
		
		case PosTypeParam.TIP_AUTO_PERCENTAGE:
		case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_1:
		case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_2:
		case PosTypeParam.SUGGESTED_TIP_PERCENTAGE_3:
		case PosTypeParam.SERVICECHARGE_PERCENTAGE1:
		case PosTypeParam.SERVICECHARGE_PERCENTAGE2:
		case PosTypeParam.MAX_TICKET_AMOUNT:
		case PosTypeParam.MIN_AMOUNT_TO_PRINT:
		case PosTypeParam.MAXIMUM_ACCUMULATED_CASH:
			// Each DECIMAL id is seeded with a Double by setDefaultValue, which keeps it readable
			// through getDoubleValue.
			return ParameterType.DECIMAL;
			
		case PosTypeParam.SERVICECHARGE_TAX:
		case PosTypeParam.PRICELIST_LOCAL:
		case PosTypeParam.PRICELIST_TAKE_AWAY:
		case PosTypeParam.PRICELIST_DELIVERY:
		case PosTypeParam.PRICELIST_DRIVE_THRU:
		case PosTypeParam.PRICELIST_TABLE:
		case PosTypeParam.PRICELIST_PICKUP:
		case PosTypeParam.FAST_TOTAL_TWO_PAYMENT_MEAN:
			
		// The blank line above does not split the case list; the tax, price list and payment-mean
		// ids above it share this LOOKUP result.
		case PosTypeParam.PRINT_TEMPLATE_FOR_RETURN:
		case PosTypeParam.PRINT_TEMPLATE_FOR_SALE:
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVOICE:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVOICE_RETURN:
		case PosTypeParam.PRINT_TEMPLATE_FOR_INVITATION:
		case PosTypeParam.PRINT_TEMPLATE_FOR_PURCHASE:
		case PosTypeParam.PRINT_TEMPLATE_FOR_SUBTOTAL:
        case PosTypeParam.FAST_TOTAL_PAYMENT_MEAN:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_1:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_2:
            case PosTypeParam.SUBTOTAL_PAYMENTMEAN_3:
		case PosTypeParam.PRINT_TEMPLATE_FOR_PURCHASE_ORDER:
		case PosTypeParam.PRINT_TEMPLATE_FOR_SALE_ORDER:
		case PosTypeParam.PRINT_TEMPLATE_FOR_TRANSFER:	
		case PosTypeParam.PRINT_TEMPLATE_FOR_SALE_DELIVERY_NOTE:
		case PosTypeParam.PRINT_TEMPLATE_FOR_VOID_DELIVERY_NOTE:
		case PosTypeParam.DEFAULT_SERVICETYPE:
		case PosTypeParam.AVAILABLE_SERVICE_TYPES:
		case PosTypeParam.SERVICE_TYPE_SELECTION_MODE:
		case PosTypeParam.ROUND_TOTAL:
		case PosTypeParam.OTHER_CURRENCY_TOTAL:
		case PosTypeParam.OTHER_CURRENCY_1:
		case PosTypeParam.OTHER_CURRENCY_2:
		case PosTypeParam.OTHER_CURRENCY_3:
        case PosTypeParam.ASK_FOR_COVERS:
		case PosTypeParam.DELIVER_MARK_LINES_PENDING_TO_DELIVER:
		case PosTypeParam.CATEGORIES_FOR_TABLE_MINIMUM:
			// LOOKUP ids mostly hold an Integer code alongside a text description; the exceptions
			// are noted at their seeding in setDefaultValue.
			return ParameterType.LOOKUP;
			
		case PosTypeParam.INACTIVITY_TIMEOUT_DURATION:
		case PosTypeParam.SERVICECHARGE_COVERCOUNT:
		case PosTypeParam.DIGIT_COUNT_IN_RECEIPT_NUMBER:
		case PosTypeParam.DAYS_LEFT_BEFORE_WARNING:
		case PosTypeParam.NUMBERS_LEFT_BEFORE_WARNING:
		case PosTypeParam.MAX_TICKET_LINES:			
		case PosTypeParam.COPIES_FOR_TIQUET:
		case PosTypeParam.COPIES_FOR_INVOICE:
		case PosTypeParam.COPIES_FOR_TIQUET_RETURN:
		case PosTypeParam.COPIES_FOR_INVOICE_RETURN:
		case PosTypeParam.COPIES_FOR_INVITATION:
		case PosTypeParam.COPIES_FOR_SUBTOTAL:
		case PosTypeParam.COPIES_FOR_DELIVERY:
		case PosTypeParam.COPIES_FOR_TAKE_AWAY:
		case PosTypeParam.COPIES_FOR_DRIVE_THRU:
		case PosTypeParam.COPIES_FOR_DELIVERY_NOTE:
		case PosTypeParam.COPIES_FOR_ROOM_CHARGE:
		case PosTypeParam.COPIES_FOR_DELIVERY_NOTE_VOID:
		case PosTypeParam.COPIES_FOR_SALE_ORDER:
		case PosTypeParam.KDS_HEADER_FONT_SIZE:
		case PosTypeParam.KDS_DISHES_FONT_SIZE:
		case PosTypeParam.KDS_OTHER_SITUATIONS_FONT_SIZE:
		case PosTypeParam.KDS_SUMMARY_WIDTH:	
			// INTEGER ids are read with getIntValue; copy counts are further kept in the range 1
			// to 5 by setValue, and the KDS sizes read 0 while unset.
			return ParameterType.INTEGER;
			
		case PosTypeParam.PRINT_LABEL:
			// PRINT_LABEL is the single id mapped to LABEL.
			return ParameterType.LABEL;
		
		case PosTypeParam.RECEIPT_DESCRIPTION:
		case PosTypeParam.DOCUMENT_NAME_FOR_TRANSFER:		
		case PosTypeParam.DOCUMENT_NAME_FOR_PURCHASE_ORDER:		
		case PosTypeParam.DOCUMENT_NAME_FOR_PURCHASE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SALE_DELIVERY_NOTE:
		case PosTypeParam.DOCUMENT_NAME_FOR_VOID_DELIVERY_NOTE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SALE_ORDER:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVOICE_RETURN:
		case PosTypeParam.DOCUMENT_NAME_FOR_RETURN:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SUBTOTAL:
		case PosTypeParam.DOCUMENT_NAME_FOR_INVITATION:	
		case PosTypeParam.DOCUMENT_NAME_FOR_CASHIN:
		case PosTypeParam.DOCUMENT_NAME_FOR_CASHOUT:
		case PosTypeParam.DOCUMENT_NAME_FOR_NO_PRINTED_DOCUMENTS:
		case PosTypeParam.DOCUMENT_NAME_FOR_ELECTRONIC_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_CONTINGENCE_INVOICE:
		case PosTypeParam.DOCUMENT_NAME_FOR_ELECTRONIC_VOID_INVOICE:
		case PosTypeParam.KDS_ORDER_BASE:
		case PosTypeParam.DOCUMENT_NAME_FOR_SELF_DELIVERY_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SELF_DELIVERY_VOID_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_TICKET:
		case PosTypeParam.DOCUMENT_NAME_FOR_SERVICES_AND_GOODS_VOID_TICKET:	
			// RECEIPT_DESCRIPTION and KDS_ORDER_BASE have no default in setDefaultValue, so until
			// a value is set getStringValue returns "null" for them.
			return ParameterType.STRING;	
		}
		
		// any parameter not listed above is a text parameter
		return ParameterType.STRING;
	}

	/**
	 * Maps a delivery-mark mode to a localized text from MsgCloud. Mode 100 gives key "All2" and
	 * 101 gives "ToAddress"; any other number, including 0 or a negative, gives "None2". It reads
	 * no instance state, and setDefaultValue uses it to build the default description.
	 */
	public String getValueDescriptionForMarkLinesToDeliver(int mode) {
		switch (mode) {
			case 100: return MsgCloud.getMessage("All2");
			case 101: return MsgCloud.getMessage("ToAddress");
			default: return MsgCloud.getMessage("None2");
		}
	}

    /**
     * Returns false for a null or empty code before comparing; otherwise compares, ignoring case,
     * with the alpha-3 code of Country.UnitedStates.
     */
    private boolean isUSA(String countryCode) {
		return countryCode != null && !countryCode.isEmpty() && Country.UnitedStates.getISOCodeAlpha3().equalsIgnoreCase(countryCode);
	}
}
