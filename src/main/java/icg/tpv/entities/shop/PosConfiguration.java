/*
 * Holds one terminal's settings as public fields and fills them from a list of
 * SystemParameterRecord rows keyed by an integer configuration id. decodeParameters walks the
 * records once, in order. For each id it copies the record's string, int, boolean, blob or decimal
 * value into the matching field, while ids in reserved ranges append to lists of cover images,
 * payment mean ids and multi-business price lists. Fields that no record names keep their declared
 * defaults. assign copies another instance field by field. Two of the lists are created lazily by
 * their getters, which never return null.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.product.PriceList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The public fields carry the decoded values. The integer constants are the configuration ids that
 * decodeParameters matches against SystemParameterRecord.configurationId, with 6000 to 6999, 30001
 * to 30050 and 200000 to 299999 reserved for repeated entries.
 */
public class PosConfiguration extends BaseEntity {

	private static final long serialVersionUID = 6671392258245251804L;
	
	//keep order in parameter list
	public static final int
		KIOSK_ALLOW_MULTI_BUSINESS  = 30000,
		KIOSK_MULTI_BUSINESS_MIN_ID = 30001,
		KIOSK_MULTI_BUSINESS_MAX_ID = 30050,

		KIOSK_PENDING_TO_FISCALIZE_SALE = 10000,		

		//OMNICHANNEL
		OMNICHANNEL_MAX_DOC_LINE_ID = 500,
	
		//DEVICE
		BD_TO_BACKUP_NAMES = -100,
		VERBOSE_DATABASE_LOGGING = 999,
	
		//CONFIGURATION KIOSK
		KIOSK_SERVICE_TYPES = 1,
		POS_VERSION = 2,
		KIOSK_MAX_TICKET_AMOUNT = 14,
		POS_LANGUAGE = 101,
		DEBUG_NETWORK = 4,
		KIOSK_ALIAS = 8,
		ELEMENT_ID = 28,
		ROOM_ID = 27,
		MAX_DOC_DATETIME = 26,
		KIOSK_KEYBOARD_INPUT = 7000,
		AVERAGE_TIME_APPLY_PROMOTIONS = 900000,
		
		//IMAGES
		COVER_IMAGE = 5,
		BANNER_IMAGE = 6,
		LOGO_IMAGE = 7,
		BACKGROUND_IMAGE = 25,
		OUT_OF_SERVICE_IMAGE = 19, 
		COVER_IMAGE_SEQUENCE = 6000,
		
		
		
		//PAYMENTS
		KIOSK_PAYMENT_MEAN_OFFSET = 200000, //200.000 to 300.000 -> allowed payment mean ids
		TQUIOSK_PAYMENT_MEAN_OFFSET_END = 300000,
		KIOSK_ALLOW_CASH = 9,
		KIOSK_ALLOW_CREDITCARD = 10,
		
		//PARAMETERS
		SITUATIONS = 200,
		
		KIOSK_END_LITERAL = 5000,
		KIOSK_END_LITERAL_TIME = 15,
		
		KIOSK_USE_SUGGESTED_SALE = 13,
		KIOSK_SCALE_POSITION = 103,
		KIOSK_EXTERNAL_URL = 54,
		KIOSK_ADD_COMMENTS = 55,

		KIOSK_USE_INPUT_BUTTON = 16,
		KIOSK_INPUT_BUTTON_CAPTION = 17,
		KIOSK_END_SALE_IMAGE = 105,

		COVER_MODE = 20,
		COVER_VIDEO = 21,
		COVER_IMAGE_SEQUENCE_INTERVAL = 22,		
		
		//LOYALTY
		KIOSK_LOYALTY_CARD_NAME = 23,
		KIOSK_LOYALTY_CARD_IMAGE = 24,
		DEBUG_LOYALTY = 30,
		
		
		//PRODUCTS
		KIOSK_SUBTOTALIZE_BEFORE_PAYMENT = 12,
		KIOSK_INACTIVITY_PERIOD = 11,
		
		//ORDERS
		KIOSK_USE_WARNING_MODE = 29,
		NOTIFY_ORDER_READY = 31,
		KIOSK_SELECT_SALE_TERMINAL = 18,
		SITTING_SHOW_PREVIOUS_RESERVATIONS = 40,
		SITTING_MODE = 41,
		
		//SELFCHECKOUT
		SELFCHECKOUT_WORK_WITHOUT_WEIGHT_VALIDATION = 80,
		SELFCHECKOUT_ALLOW_REMOVE_PRODUCTS = 81,
		DOOR_CONTROL_IP = 82,
		
		SELFCHECKOUT_PRINT_TICKET = 83,
		
		//RFID
		RFID_READER_IP = 84,
		RFID_READER_PORT = 85,
		RFID_READER_ANTENNA = 86,
		VALIDATE_NIF = 90,
	
		//Rfid range configuration
		RFID_RANGE_START = 91, 
		RFID_RANGE_END = 92, 
		RFID_ANTENNA_POWER_1 = 93, 
		RFID_ANTENNA_POWER_2 = 94,
		RFID_ANTENNA_POWER_3 = 95,
		RFID_ANTENNA_POWER_4 = 96,

		//Order Noticer
		ORDER_NOTICER_SEND_WHATSAPP = 70,
		ORDER_NOTICER_SEND_SMS = 71,
		ORDER_NOTICER_MESSAGE = 72,
		
		//ALARM
		ALARM_RFID_READER_IP = 87,
		ALARM_VOLUME = 88,
		
		COVER_MODE_ONE_IMAGE = 100000,
		COVER_MODE_IMAGE_SEQUENCE = 100001,
		COVER_MODE_VIDEO = 100002,
		SELLER_ID = 100,

		//Opciones de tipo de documento e-commerce
		ECOMMERCE_DOC_TYPE = 800,
		ECOMMERCE_URL = 50,
		ECOMMERCE_OUT_OF_SERVICE_IMAGE = 51,
		
		//GENERAL
		GENERATE_SERIE_NUMBER_ON_SUBTOTAL = 35,
		SALE_ON_HOLD_AUTOMATIC_ALIAS = 60,
		
		
		ECOMMERCE_NOTIFY_LAST_UNITS = 400000,
		ECOMMERCE_LAST_UNITS = 400001,
		
		//Call Screen
		HIOSCREEN_PRINTER_MODEL = 700,
		HIOSCREEN_PRINTER_COLUMNS = 701,
		HIOSCREEN_PRINTER_IP = 702,
		HIOSCREEN_PRINTER_PORT = 703,
		HIOSCREEN_PRINTER_ENABLED = 704,
		HIOSCREEN_FONT_SIZE = 705,
		HIOSCREEN_GROUP_BY_VISIBLE_ORDER = 706,
		HIOSCREEN_CALLSCREEN_PREPARING = 708,
		HIOSCREEN_CALLSCREEN_PICKUP = 709,
		KIOSK_SEND_TICKET_EMAIL = 707,
		
		FINAL_CONSUMER_CUSTOMER = 56,
		DEFAULT_SELLER = 57,
		KIOSK_DEFAULT_LANGUAGE = 102,
		CARD_READING_API = 58,
		SUBTRACT_LOYALTY_BALANCE = 59,
		KIOSK_GO_TO_RECEIPT_ON_READ_CARD = 53,
		KIOSK_ONLY_ACCEPT_LOYALTY = 52,
		
		EMAIL_CONFIRMATION_USER_REGISTRATION = 89,

		ENABLE_SALE = 104,
		
		//KDS Configuration
		KDS_COLUMN_COUNT = 80000,
		KDS_ROWS_COUNT = 80001,
		KDS_ORDER_WIDTH = 80002,
		KDS_EXTRA_ROWS = 80003,
		KDS_SITUATIONS = 80004,
		KDS_STATES = 80005,
		KDS_SHOW_SELLER = 80006,
		KDS_WORK_MODE = 80007,
		KDS_VOICE_NOTIFICATIONS = 80010,
		KDS_AUTOSCROLL_TEXT = 80011,
		KDS_ALARM_1 = 80012,
		KDS_ALARM_2 = 80013,
		KDS_ALARM_3 = 80014,
		KDS_ALARM_4 = 80015,
		KDS_ALARM_1_COLOR = 80016,
		KDS_ALARM_2_COLOR = 80017,
		KDS_ALARM_3_COLOR = 80018,
		KDS_ALARM_4_COLOR = 80019,
		KDS_TIME_PER_LINE = 80021,
		KDS_SHOW_SUMMARY = 80022,
		KDS_STATE_FILTERS = 80023,
		KDS_PRINTER_MODEL = 80024,
		KDS_PRINTER_COLUMNS = 80025,
		KDS_PRINTER_IP = 80026,
		KDS_PRINTER_PORT = 80027,
		KDS_PRINTER_SITUATIONS = 80028,
		KDS_PRINTER_ENABLED = 80029,
		KDS_VISIBLE_SERVICE_TYPES = 80030,
		KDS_SITUATIONS_COMPLEMENTARY = 80031,
		KDS_STATES_COMPLEMENTARY = 80032,
		KDS_ADMIN_PASSWORD = 80033,

		//HIOBOT Configuration
		HIOBOT_MINIMUM_BATTERY_CHARGE = 600,
		HIOBOT_SUFFICIENT_BATTERY_CHARGE = 601,
		HIOBOT_KITCHEN_STATES = 602,
		HIOBOT_PASSWORD = 603,
		HIOBOT_MODE = 604,
		HIOBOT_TABLE_RETURN = 605,
		HIOBOT_TABLE_RETURN_TIME = 606,
		HIOBOT_TABLE_RETURN_POINT = 607,
		HIOBOT_WELCOME_ACTION = 608,
		HIOBOT_GO_TABLE_ACTION = 609,
		HIOBOT_GO_KITCHEN_ACTION = 610,
		HIOBOT_CHARGE_ACTION = 611,
		HIOBOT_GO_POS_ACTION = 612,
		HIOBOT_GO_RECYCLE_ACTION = 613,
		HIOBOT_CELEBRATION_ACTION = 614,
		HIOBOT_ASSIGNED_ROOM_LIST = 615,
		HIOBOT_SECOND_SCREEN_MEDIA = 616,
		HIOBOT_WELCOME_SCREEN_MEDIA = 617,
		HIOBOT_CELEBRATION_SCREEN_MEDIA = 618,
		HIOBOT_ON_HOLD_SCREEN_MEDIA = 619,
		HIOBOT_SOUND_LIST = 620,
		HIOBOT_SOUNDS_MUTED = 621,
		HIOBOT_WORK_MODE = 622;

    /**
     * Starts as an empty string, but decodeParameters copies stringValue as is, so a record with a
     * null string makes this null. The same holds for the other String fields except eCommerceURL,
     * whose case maps null to an empty string.
     */
    public String posVersion = "";
    public String kioskAlias = "";
    /**
     * Cash and credit card start enabled, and each counts as one allowed payment mean in
     * getKioskAllowedPaymentMeanCount, on top of the decoded payment mean ids.
     */
    public boolean kioskAllowCash = true;
    public boolean kioskAllowCreditCard = true;
    /**
     * Filled from id 52 (KIOSK_ONLY_ACCEPT_LOYALTY), and the next field from id 53
     * (KIOSK_GO_TO_RECEIPT_ON_READ_CARD); assign copies both.
     */
    public boolean rkioskOnlyAcceptLoyalty = false;
    public boolean rkioskGoToReceiptOnReadCard = false;
    public boolean kioskAllowMultiBusiness = false;
    public boolean debugNetwork = false;
    public boolean debugLoyalty = true;
    /**
     * Starts at COVER_MODE_ONE_IMAGE (100000). The COVER_MODE record (id 20) overwrites it with
     * its raw intValue as stored.
     */
    public int coverMode = COVER_MODE_ONE_IMAGE;
	public int coverImageSequenceInterval = 0;
    public byte[] coverImage = null;
    public String coverVideo = null;
    public byte[] bannerImage = null;
    public byte[] logoImage = null;
    public byte[] backgroundImage = null;
    public byte[] outOfServiceImage = null;
    public byte[] endSaleImage = null;
    /**
     * Built up by decodeParameters from ids 30001 to 30050 inclusive, one PriceList per record in
     * record order. decodeParameters never clears it, so repeated decodes on one instance keep
     * adding entries, while assign replaces it with a fresh copy.
     */
    public List<PriceList> multiBusinessPriceListList = new ArrayList<PriceList>();
    /**
     * Private and possibly null; read it through getKioskPaymentMeanIds, which creates an empty
     * list on first use, so neither callers nor decodeParameters see null.
     */
    private List<Integer> kioskPaymentMeanIds;
    public int kioskInactivityPeriod = 0;
    public int kioskEndLiteralTime = 0;
    public boolean kioskSubtotalizeBeforePayment = false;
    public boolean kioskUseSuggestedSale = true;
    public boolean kioskUseWarningMode = false;
    public boolean kioskNoticeOrderReady = false;
    public boolean kioskSelectSaleTerminal = false;
    public boolean kioskUseInputButton = false;
    public String kioskInputButtonCaption = "";
    public boolean selfCheckoutWorkWithoutWeightValidation = false; 
    public boolean selfCheckoutAllowRemoveProducts = false;
    public boolean selfCheckoutPrintTicket = true;
    public boolean kioskSendTicket = true;
    public String doorControlIp = "";
    public String rfidReaderIp = "";
    /**
     * The RFID window of 10 to 630 and the antenna powers of 1700, 1700, 1700 and 3000 apply until
     * records with ids 91 to 96 replace them one by one.
     */
    public int rfidRangeStart = 10;
    public int rfidRangeEnd = 630;
    public int rfidAntennaPower1 = 1700;
    public int rfidAntennaPower2 = 1700;
    public int rfidAntennaPower3 = 1700;
    public int rfidAntennaPower4 = 3000;
    public int rfidReaderPort = 0;
    public int rfidReaderAntenna = 1;
    public String alarmRfidReaderIp = "";
    public int alarmVolume = 1;
    /**
     * Zero until a KIOSK_MAX_TICKET_AMOUNT record (id 14) replaces it with a new BigDecimal built
     * from decimalValue.
     */
    public BigDecimal maxTicketAmount=BigDecimal.ZERO;
    /**
     * No decoded record sets this, so it keeps its empty default unless it is assigned directly or
     * copied in by assign.
     */
    public String serieNumber = "";
	/**
	 * Starts at -1 until the SELLER_ID record (id 100) arrives. defaultSellerId below also starts
	 * at -1 and is filled separately, from DEFAULT_SELLER (id 57).
	 */
	public int sellerId = -1;
	public String situations = "";
	public String kioskLoyaltyCardName = "";
    public byte[] kioskLoyaltyCardImage = null;
    public boolean sittingShowPreviousReservations = false;
    public int sittingMode = 1;
	public String eCommerceURL = "";
    public byte[] eCommerceOutOfServiceImage = null;
    /**
     * Boxed, so null can mean that no room or element record was decoded; ids 27 and 28 fill them
     * from intValue.
     */
    public Integer roomId = null;
    public Integer elementId = null;
    public int kioskServiceTypes = 0;
    public boolean generateSerieNumberOnSubtotal = false;
    public boolean saleOnHoldAutomaticAlias = false;
    public String kioskExternalURL = "";
    public boolean kioskAddComments = true;
    /**
     * Filled together with the name from one FINAL_CONSUMER_CUSTOMER record (id 56): intValue
     * gives the id and stringValue the name. DEFAULT_SELLER and CARD_READING_API pair their two
     * fields the same way.
     */
    public int finalConsumerCustomerId = 0;
    public String finalConsumerCustomerName = "";
    public int defaultSellerId = -1;
    public String defaultSellerName = "";
    public int defaultKioskLanguageId = 0;
    public int scalePosition = 0;
    public boolean verboseDatabaseLogging = false;
    public int cardReadingApiId = -1;
    public String cardReadingApiName = "";
    /**
     * Set from the SUBTRACT_LOYALTY_BALANCE record (id 59).
     */
    public boolean canRefundLoyaltyBalance = false;
    public boolean enableSale = true;
    /**
     * Filled by the record with the negative id BD_TO_BACKUP_NAMES (-100).
     */
    public String dbNamesToBackup = "";
    
    //KDS configuration
    public int hioScreenColumnCount = 6;
    public int hioScreenRowsCount = 2;
    public int hioScreenOrderWidth = 200;
    public int hioScreenExtraRows = 1;
    public String hioScreenSituations = "";
    public String hioScreenSituationsComplementary = "";
    /**
     * Five-character default; a KDS_STATES record (id 80005) replaces the whole string.
     */
    public String hioScreenStates = "11111";
    public String hioScreenStatesComplementary = "";
    public boolean hioScreenShowSeller = false;
    public int hioScreenWorkMode = 0;
    public boolean hioScreenVoiceNotifications = false;
    public boolean hioScreenAutoScrollText = true;
    public boolean hioScreenTimePerLine = false;

    // Alarms configuration
    public int hioScreenAlarm1 = 0;
    /**
     * The alarm values default to 0, 2, 4 and 6, paired by number with the four colors below. Ids
     * 80012 to 80015 override the values and ids 80016 to 80019 override the colors.
     */
    public int hioScreenAlarm2 = 2;
	public int hioScreenAlarm3 = 4;
	public int hioScreenAlarm4 = 6;

    // Alarms colors
    public String hioScreenAlarm1Color = "#4CAF50";
    public String hioScreenAlarm2Color = "#FDD835";
    public String hioScreenAlarm3Color = "#EF6C00";
    public String hioScreenAlarm4Color = "#E61515";

    // addicional
    public String hioScreenStateFilters = "";
    public boolean hioScreenShowSummary = true;
    
    // Printer configuration for KDS
    public String hioScreenPrinterModel = "";
    /**
     * Defaults to a width of 48. The printer fields come from ids 80024 to 80029.
     */
    public int hioScreenPrinterColumns = 48;
    public String hioScreenPrinterIp = "";
    public int hioScreenPrinterPort = 0;
    public String hioScreenPrinterSituations = "";
    public boolean hioScreenPrinterEnabled = false;
    
    // KDS Service Type visibility (decoded from comma-separated service type IDs)
    public HashSet<Integer> kdsVisibleServiceTypes = new HashSet<>();
    
    // KDS Administration password
    public String kdsAdminPassword = "";
    
    /**
     * Starts null, and an ORDER_NOTICER_MESSAGE record (id 72) with a null stringValue keeps it
     * null. Read it through the getter, which turns null into an empty string.
     */
    private String orderNoticerNotificationMessage = null;
    public boolean orderNoticerSendNotificationUsingWhatsapp = false;
    public boolean orderNoticerSendNotificationUsingSMS = false;
	
	/**
	 * Created on demand by getCoverImageSequence. assign sets it back to null when the source
	 * never built one.
	 */
	private List<String> coverImageSequence = null;
	
	
	/**
	 * Returns an empty string instead of null, so callers can use the result without a null check.
	 */
	public String getOrderNoticerNotificationMessage() {
		if(orderNoticerNotificationMessage == null)
			return "";
		return orderNoticerNotificationMessage;
	}

	/**
	 * Accepts null as given; the getter then reports an empty string.
	 */
	public void setOrderNoticerNotificationMessage(
			String orderNoticerNotificationMessage) {
		this.orderNoticerNotificationMessage = orderNoticerNotificationMessage;
	}
	
		
	/**
	 * Appends rather than replaces: the list is created if missing and the given entries go after
	 * any already there. Calling it twice, or after decodeParameters, therefore concatenates. A
	 * null argument makes ArrayList.addAll throw NullPointerException.
	 */
	public void setCoverImageSequence(List<String> images){
		getCoverImageSequence().addAll(images);
	}

	/**
	 * Creates the list lazily and returns the live instance, so additions made by the caller
	 * change this configuration.
	 */
	public List<String> getCoverImageSequence(){
		if(coverImageSequence == null)
			coverImageSequence = new ArrayList<String>();
		return coverImageSequence;
	}

	/**
	 * Same lazy pattern: returns the stored list, creating an empty one whenever it is null,
	 * including after setKioskPaymentMeansIds(null).
	 */
	public List<Integer> getKioskPaymentMeanIds() {		
		if (kioskPaymentMeanIds == null)
			kioskPaymentMeanIds = new ArrayList<Integer>();
		return kioskPaymentMeanIds;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes show through
	 * getKioskPaymentMeanIds, and later decodes append into that same list.
	 */
	public void setKioskPaymentMeansIds(List<Integer> kioskPaymentMeansIds){
		this.kioskPaymentMeanIds = kioskPaymentMeansIds;
	}
	
	//Get allowed payment mean count, manual cash/card and payment mean
	public int getKioskAllowedPaymentMeanCount(){
		// Worked example: cash allowed, card not, and two ids decoded from the 200000 range gives
		// 1 + 0 + 2 = 3. Going through the getter means a null list counts as zero instead of
		// throwing.
		return (kioskAllowCash?1:0) + (kioskAllowCreditCard?1:0) + 
				getKioskPaymentMeanIds().size();
	}
	
	/**
	 * Applies each record to the field keyed by its configurationId, in list order. When two
	 * records share an id, the later one wins for single-value fields, while range ids accumulate.
	 * Fields without a matching record keep their current values, so it can run on a defaulted
	 * instance or be layered onto one already filled.
	 */
	public void decodeParameters(List<SystemParameterRecord> records){
		
		// A null or empty list leaves every field unchanged.
		if (records == null)
			return;
		
		if (records.isEmpty())
			return;
		
		for (SystemParameterRecord r : records) {
			// Each case reads only the record member that matches its field's type. An id with no
			// case falls to the default branch, which handles the reserved ranges and ignores any
			// other id.
			switch (r.configurationId) {
			case POS_VERSION:
				posVersion = r.stringValue;
				break;

			case KIOSK_ALIAS:
				kioskAlias = r.stringValue;
				break;

			case KIOSK_ALLOW_CASH:
				kioskAllowCash =  r.booleanValue;
				break;

			case KIOSK_ALLOW_CREDITCARD:
				kioskAllowCreditCard =  r.booleanValue;
				break;

			case KIOSK_ONLY_ACCEPT_LOYALTY:
				rkioskOnlyAcceptLoyalty =  r.booleanValue;
				break;

			case KIOSK_GO_TO_RECEIPT_ON_READ_CARD:
				rkioskGoToReceiptOnReadCard =  r.booleanValue;
				break;
				
			case KIOSK_ALLOW_MULTI_BUSINESS:
				kioskAllowMultiBusiness = r.booleanValue;
				break;

			case DEBUG_NETWORK:
				debugNetwork =  r.booleanValue;
				break;

			case DEBUG_LOYALTY:
				debugLoyalty =  r.booleanValue;
				break;

			case COVER_MODE:
				coverMode = r.intValue;
				break;
				
			case COVER_IMAGE_SEQUENCE_INTERVAL:
				coverImageSequenceInterval = r.intValue;
				break;

			case COVER_IMAGE:
				coverImage =  r.blobValue;
				break;

			case COVER_VIDEO:
				coverVideo = r.stringValue;
				break;

			case BANNER_IMAGE:
				bannerImage =  r.blobValue;
				break;

			case LOGO_IMAGE:
				logoImage =  r.blobValue;
				break;

			case BACKGROUND_IMAGE:
				backgroundImage =  r.blobValue;
				break;

			case OUT_OF_SERVICE_IMAGE:
				outOfServiceImage = r.blobValue;
				break;

			case KIOSK_END_SALE_IMAGE:
				endSaleImage = r.blobValue;
				break;
			
			// These cases use bare numbers equal to KIOSK_SUBTOTALIZE_BEFORE_PAYMENT,
			// KIOSK_USE_SUGGESTED_SALE, KIOSK_USE_INPUT_BUTTON, KIOSK_INPUT_BUTTON_CAPTION,
			// KIOSK_SELECT_SALE_TERMINAL, KIOSK_USE_WARNING_MODE and NOTIFY_ORDER_READY. Changing
			// one of those constants will not move its case.
			case 12: //KIOSK_SUBTOTALIZE_BEFORE_PAYMENT
				kioskSubtotalizeBeforePayment = r.booleanValue;
				break;
				
			case 13: //KIOSK_USE_SUGGESTED_SALE
				kioskUseSuggestedSale = r.booleanValue;
				break;
				
			case 16: //KIOSK_USE_INPUT_BUTTON
				kioskUseInputButton = r.booleanValue;
				break;
				
			case 17: //KIOSK_INPUT_BUTTON_CAPTION
				kioskInputButtonCaption = r.stringValue;
				break;

			case 18: //KIOSK_SELECT_SALE_TERMINAL
				kioskSelectSaleTerminal = r.booleanValue;
				break;
			
			case 29: //KIOSK_USE_WARNING_MODE
				kioskUseWarningMode = r.booleanValue;
				break;
			
			case 31: //NOTIFY_ORDER_READY
				kioskNoticeOrderReady = r.booleanValue;
				break;

			case KIOSK_SEND_TICKET_EMAIL:
				kioskSendTicket = r.booleanValue;
				break;

				case SELFCHECKOUT_WORK_WITHOUT_WEIGHT_VALIDATION:
					selfCheckoutWorkWithoutWeightValidation = r.booleanValue;
					break;

				case SELFCHECKOUT_ALLOW_REMOVE_PRODUCTS:
					selfCheckoutAllowRemoveProducts = r.booleanValue;
					break;

				case SELFCHECKOUT_PRINT_TICKET:
					selfCheckoutPrintTicket = r.booleanValue;
					break;

				case DOOR_CONTROL_IP:
				doorControlIp = r.stringValue;
				break;

			case RFID_READER_IP:
				rfidReaderIp = r.stringValue;
				break;

				case ALARM_RFID_READER_IP:
					alarmRfidReaderIp = r.stringValue;
					break;

				case ALARM_VOLUME:
					alarmVolume = r.intValue;
					break;
					
				case RFID_READER_PORT:
					rfidReaderPort = r.intValue;
					break;

			case RFID_READER_ANTENNA:
				rfidReaderAntenna = r.intValue;
				break;
				
				case RFID_RANGE_START:
					rfidRangeStart = r.intValue;
					break;

				case RFID_RANGE_END:
					rfidRangeEnd = r.intValue;
					break;

				case RFID_ANTENNA_POWER_1:
					rfidAntennaPower1 = r.intValue;
					break;

				case RFID_ANTENNA_POWER_2:
					rfidAntennaPower2 = r.intValue;
					break;

				case RFID_ANTENNA_POWER_3:
					rfidAntennaPower3 = r.intValue;
					break;

				case RFID_ANTENNA_POWER_4:
					rfidAntennaPower4 = r.intValue;
					break;

			case KIOSK_MAX_TICKET_AMOUNT:
				maxTicketAmount=new BigDecimal(r.decimalValue);
				break;

			case KIOSK_INACTIVITY_PERIOD:
				kioskInactivityPeriod = r.intValue;
				break;

			case KIOSK_END_LITERAL_TIME:
				kioskEndLiteralTime = r.intValue;
				break;

			case KIOSK_SERVICE_TYPES:
				kioskServiceTypes = r.intValue;
			break;

			case KIOSK_SCALE_POSITION:
				scalePosition = r.intValue;
				break;

			case ENABLE_SALE:
				enableSale = r.booleanValue;
				break;
			
			case BD_TO_BACKUP_NAMES:
				dbNamesToBackup = r.stringValue;
			break;

			case ROOM_ID:
				roomId = r.intValue;
				break;

			case ELEMENT_ID:
				elementId = r.intValue;
				break;

			case SELLER_ID:
				sellerId = r.intValue;
				break;
			
			//KDS configuration
			case KDS_PRINTER_MODEL:
				hioScreenPrinterModel = r.stringValue;
				break;			
			case KDS_PRINTER_COLUMNS:
				hioScreenPrinterColumns = r.intValue;
				break;			
			case KDS_PRINTER_IP:
				hioScreenPrinterIp = r.stringValue;
				break;			
			case KDS_PRINTER_PORT:
				hioScreenPrinterPort = r.intValue;
				break;
			case KDS_PRINTER_SITUATIONS:
				hioScreenPrinterSituations = r.stringValue;
				break;
			case KDS_PRINTER_ENABLED:
				hioScreenPrinterEnabled = r.booleanValue;
				break;
			case KDS_COLUMN_COUNT:
				hioScreenColumnCount = r.intValue;
				break;
			case KDS_ROWS_COUNT:
				hioScreenRowsCount = r.intValue;
				break;
			case KDS_ORDER_WIDTH:
				hioScreenOrderWidth = r.intValue;
				break;
			case KDS_EXTRA_ROWS:
				hioScreenExtraRows = r.intValue;
				break;
			case KDS_SITUATIONS:
				hioScreenSituations = r.stringValue;
				break;
			case KDS_STATES:
				hioScreenStates = r.stringValue;
				break;
			case KDS_SHOW_SELLER:
				hioScreenShowSeller = r.booleanValue;
				break;
			case KDS_WORK_MODE:
				hioScreenWorkMode = r.intValue;
				break;
			case KDS_VOICE_NOTIFICATIONS:
				hioScreenVoiceNotifications = r.booleanValue;
				break;
			case KDS_AUTOSCROLL_TEXT:
				hioScreenAutoScrollText = r.booleanValue;
				break;
			case KDS_ALARM_1:
				hioScreenAlarm1 = r.intValue;
				break;
			case KDS_ALARM_2:
				hioScreenAlarm2 = r.intValue;
				break;
			case KDS_ALARM_3:
				hioScreenAlarm3 = r.intValue;
				break;
			case KDS_ALARM_4:
				hioScreenAlarm4 = r.intValue;
				break;
			case KDS_ALARM_1_COLOR:
				hioScreenAlarm1Color = r.stringValue;
				break;
			case KDS_ALARM_2_COLOR:
				hioScreenAlarm2Color = r.stringValue;
				break;
			case KDS_ALARM_3_COLOR:
				hioScreenAlarm3Color = r.stringValue;
				break;
			case KDS_ALARM_4_COLOR:
				hioScreenAlarm4Color = r.stringValue;
				break;
			case KDS_TIME_PER_LINE:
				hioScreenTimePerLine = r.booleanValue;
				break;
			case KDS_SHOW_SUMMARY:
				hioScreenShowSummary = r.booleanValue;
				break;
		
			case KDS_STATE_FILTERS:
				hioScreenStateFilters = r.stringValue;
				break;
			// Rebuilds the set from a comma-separated stringValue and replaces the old set instead
			// of merging. For " 1, 2,x,,3" the trimmed pieces give {1, 2, 3}. A null string yields
			// an empty set, and repeated ids collapse in the HashSet.
			case KDS_VISIBLE_SERVICE_TYPES: {
				// Unparsable ids are skipped
				HashSet<Integer> serviceTypes = new HashSet<>();
				if (r.stringValue != null) {
					for (String serviceType : r.stringValue.split(",")) {
						try {
							serviceTypes.add(Integer.parseInt(serviceType.trim()));
						} catch (NumberFormatException e) {
						}
					}
				}
				// Installing a new set each time also detaches this instance from any set it
				// shared with another configuration through assign.
				kdsVisibleServiceTypes = serviceTypes;
				break;
			}
			case KDS_SITUATIONS_COMPLEMENTARY:
				hioScreenSituationsComplementary = r.stringValue;
				break;
			case KDS_STATES_COMPLEMENTARY:
				hioScreenStatesComplementary = r.stringValue;
				break;
			case KDS_ADMIN_PASSWORD:
				kdsAdminPassword = r.stringValue;
				break;

			case SITUATIONS:
				situations = r.stringValue;
				break;
			case KIOSK_LOYALTY_CARD_NAME:
				kioskLoyaltyCardName = r.stringValue;
				break;
			case KIOSK_LOYALTY_CARD_IMAGE:
				kioskLoyaltyCardImage = r.blobValue;
				break;
				
			case SITTING_SHOW_PREVIOUS_RESERVATIONS:
				sittingShowPreviousReservations = r.booleanValue;
				break;
			case SITTING_MODE:
				sittingMode = r.intValue;
				break;
			case ECOMMERCE_URL:
				// Only this string case maps a null stringValue to an empty string, so decoding
				// never leaves eCommerceURL null.
				eCommerceURL = r.stringValue == null ? "" : r.stringValue;
				break;
			case ECOMMERCE_OUT_OF_SERVICE_IMAGE:
				eCommerceOutOfServiceImage = r.blobValue;
				break;

			case VERBOSE_DATABASE_LOGGING:
				verboseDatabaseLogging = r.booleanValue;
				break;

	        case GENERATE_SERIE_NUMBER_ON_SUBTOTAL:
				generateSerieNumberOnSubtotal = r.booleanValue;
		        break;
		        
			case SALE_ON_HOLD_AUTOMATIC_ALIAS:
				saleOnHoldAutomaticAlias = r.booleanValue;
				break;
			case KIOSK_EXTERNAL_URL:
				kioskExternalURL = r.stringValue;
				break;
				
			case KIOSK_ADD_COMMENTS:
				kioskAddComments = r.booleanValue;
				break;
			case FINAL_CONSUMER_CUSTOMER:
				finalConsumerCustomerId = r.intValue;
				finalConsumerCustomerName = r.stringValue;
				break;
			case DEFAULT_SELLER:
				defaultSellerId = r.intValue;
				defaultSellerName = r.stringValue;
				break;
			case KIOSK_DEFAULT_LANGUAGE:
				defaultKioskLanguageId = r.intValue;
				break;
			case CARD_READING_API:
				cardReadingApiId = r.intValue;
				cardReadingApiName = r.stringValue;
				break;
			case SUBTRACT_LOYALTY_BALANCE:
					canRefundLoyaltyBalance = r.booleanValue;
				break;
			case ORDER_NOTICER_SEND_WHATSAPP:
				orderNoticerSendNotificationUsingWhatsapp = r.booleanValue;
				break;
			case ORDER_NOTICER_SEND_SMS:
				orderNoticerSendNotificationUsingSMS = r.booleanValue;
				break;
			case ORDER_NOTICER_MESSAGE:
				orderNoticerNotificationMessage = r.stringValue;
				break;
			default:
				// Cover image ids run from 6000 up to but excluding 7000 (COVER_IMAGE_SEQUENCE +
				// 1000). For example, id 6003 with "a.jpg" appends that name, while a null or
				// empty string is skipped, so no blank entries reach the sequence. Entries keep
				// record order, not id order.
				if (r.configurationId >= COVER_IMAGE_SEQUENCE && r.configurationId < COVER_IMAGE_SEQUENCE+1000){
					if(r.stringValue != null && !r.stringValue.isEmpty()){
						getCoverImageSequence().add(r.stringValue);
					}
				}else if(r.configurationId >= KIOSK_PAYMENT_MEAN_OFFSET && r.configurationId < TQUIOSK_PAYMENT_MEAN_OFFSET_END){
					getKioskPaymentMeanIds().add(r.intValue);
				}
				// Checked separately from the chain above. The three ranges do not overlap, so
				// each record feeds at most one list. Id 30000 itself never reaches this point,
				// because it is the KIOSK_ALLOW_MULTI_BUSINESS case.
				if(r.configurationId >= KIOSK_MULTI_BUSINESS_MIN_ID && r.configurationId <= KIOSK_MULTI_BUSINESS_MAX_ID){
					// Each record becomes a new PriceList whose id, name and image come from
					// intValue, stringValue and blobValue.
					PriceList priceList = new PriceList();
					priceList.priceListId = r.intValue;
					priceList.setName(r.stringValue);
					priceList.image = r.blobValue;
					multiBusinessPriceListList.add(priceList);
				}
				break;
			}
		}
	}

	/**
	 * Copies every field declared in this class from conf, which must not be null.
	 * multiBusinessPriceListList and kioskPaymentMeanIds get fresh lists (empty when the source is
	 * null), and coverImageSequence is copied or left null, so adding to these does not affect
	 * conf. The PriceList elements, the byte arrays and kdsVisibleServiceTypes are the same
	 * objects as in conf.
	 */
	public void assign(PosConfiguration conf){
		this.kioskServiceTypes = conf.kioskServiceTypes;
		this.posVersion = conf.posVersion;
		this.kioskAlias = conf.kioskAlias;
		this.kioskAllowCash = conf.kioskAllowCash;
		this.kioskAllowCreditCard = conf.kioskAllowCreditCard;
		this.rkioskOnlyAcceptLoyalty = conf.rkioskOnlyAcceptLoyalty;
		this.kioskAllowMultiBusiness = conf.kioskAllowMultiBusiness;
		// Replaces rather than appends, unlike decodeParameters, so entries this instance decoded
		// earlier are dropped.
		this.multiBusinessPriceListList = new ArrayList<>();
		if(conf.multiBusinessPriceListList != null)
			this.multiBusinessPriceListList.addAll(conf.multiBusinessPriceListList);
		this.rkioskGoToReceiptOnReadCard = conf.rkioskGoToReceiptOnReadCard;

		// Reads conf's private field directly instead of through its getter, so conf's list is not
		// created, and a null source yields an empty list here.
		this.kioskPaymentMeanIds = new ArrayList<>();
		if(conf.kioskPaymentMeanIds != null)
			this.kioskPaymentMeanIds.addAll(conf.kioskPaymentMeanIds);
		this.debugNetwork = conf.debugNetwork;
		this.debugLoyalty = conf.debugLoyalty;
		this.coverMode = conf.coverMode;
		this.coverImageSequenceInterval = conf.coverImageSequenceInterval;
		this.coverImage = conf.coverImage;
		this.coverVideo = conf.coverVideo;
		this.bannerImage = conf.bannerImage;
		this.logoImage = conf.logoImage;
		this.backgroundImage = conf.backgroundImage;
		this.outOfServiceImage = conf.outOfServiceImage;
		this.endSaleImage = conf.endSaleImage;
		this.kioskInactivityPeriod = conf.kioskInactivityPeriod;
		this.kioskEndLiteralTime = conf.kioskEndLiteralTime;
		this.kioskSubtotalizeBeforePayment = conf.kioskSubtotalizeBeforePayment;
		this.kioskUseSuggestedSale = conf.kioskUseSuggestedSale;
		this.kioskUseWarningMode = conf.kioskUseWarningMode;
		this.kioskNoticeOrderReady = conf.kioskNoticeOrderReady;
		this.kioskSelectSaleTerminal = conf.kioskSelectSaleTerminal;
		this.kioskUseInputButton = conf.kioskUseInputButton;
		this.kioskInputButtonCaption = conf.kioskInputButtonCaption;
		this.selfCheckoutWorkWithoutWeightValidation = conf.selfCheckoutWorkWithoutWeightValidation; 
		this.selfCheckoutAllowRemoveProducts = conf.selfCheckoutAllowRemoveProducts;
		this.selfCheckoutPrintTicket = conf.selfCheckoutPrintTicket;
		this.kioskSendTicket = conf.kioskSendTicket;
		this.doorControlIp = conf.doorControlIp;
		this.rfidReaderIp = conf.rfidReaderIp;
		this.rfidRangeStart = conf.rfidRangeStart;
		this.rfidRangeEnd = conf.rfidRangeEnd;
		this.rfidAntennaPower1 = conf.rfidAntennaPower1;
		this.rfidAntennaPower2 = conf.rfidAntennaPower2;
		this.rfidAntennaPower3 = conf.rfidAntennaPower3;
		this.rfidAntennaPower4 = conf.rfidAntennaPower4;
		this.rfidReaderPort = conf.rfidReaderPort;
		this.rfidReaderAntenna = conf.rfidReaderAntenna;
		this.alarmRfidReaderIp = conf.alarmRfidReaderIp;
		this.alarmVolume = conf.alarmVolume;
		this.maxTicketAmount = conf.maxTicketAmount;
		this.serieNumber = conf.serieNumber;
		this.sellerId = conf.sellerId;
		this.situations = conf.situations;
		this.kioskLoyaltyCardName = conf.kioskLoyaltyCardName;
		this.kioskLoyaltyCardImage = conf.kioskLoyaltyCardImage;
		this.sittingShowPreviousReservations = conf.sittingShowPreviousReservations;
		this.sittingMode = conf.sittingMode;
		this.eCommerceURL = conf.eCommerceURL;
		this.eCommerceOutOfServiceImage = conf.eCommerceOutOfServiceImage;
		this.roomId = conf.roomId;
		this.elementId = conf.elementId;
		this.generateSerieNumberOnSubtotal = conf.generateSerieNumberOnSubtotal;
		this.saleOnHoldAutomaticAlias = conf.saleOnHoldAutomaticAlias;
		this.kioskExternalURL = conf.kioskExternalURL;
		this.kioskAddComments = conf.kioskAddComments;
		this.finalConsumerCustomerId = conf.finalConsumerCustomerId;
		this.finalConsumerCustomerName = conf.finalConsumerCustomerName;
		this.defaultSellerId = conf.defaultSellerId;
		this.defaultSellerName = conf.defaultSellerName;
		this.defaultKioskLanguageId = conf.defaultKioskLanguageId;
		this.scalePosition = conf.scalePosition;
		this.verboseDatabaseLogging = conf.verboseDatabaseLogging;
		this.cardReadingApiId = conf.cardReadingApiId;
		this.cardReadingApiName = conf.cardReadingApiName;
		this.canRefundLoyaltyBalance = conf.canRefundLoyaltyBalance;
		this.enableSale = conf.enableSale;
		this.hioScreenColumnCount = conf.hioScreenColumnCount;
		this.hioScreenRowsCount = conf.hioScreenRowsCount;
		this.hioScreenOrderWidth = conf.hioScreenOrderWidth;
		this.hioScreenExtraRows = conf.hioScreenExtraRows;
		this.hioScreenSituations = conf.hioScreenSituations;
		this.hioScreenSituationsComplementary = conf.hioScreenSituationsComplementary;
		this.hioScreenStates = conf.hioScreenStates;
		this.hioScreenStatesComplementary = conf.hioScreenStatesComplementary;
		this.hioScreenShowSeller = conf.hioScreenShowSeller;
		this.hioScreenWorkMode = conf.hioScreenWorkMode;
		this.hioScreenVoiceNotifications = conf.hioScreenVoiceNotifications;
		this.orderNoticerNotificationMessage = conf.orderNoticerNotificationMessage;
		this.orderNoticerSendNotificationUsingWhatsapp = conf.orderNoticerSendNotificationUsingWhatsapp;
		this.orderNoticerSendNotificationUsingSMS = conf.orderNoticerSendNotificationUsingSMS;	
		this.hioScreenAutoScrollText = conf.hioScreenAutoScrollText;
		this.hioScreenTimePerLine = conf.hioScreenTimePerLine;
		this.hioScreenAlarm1 = conf.hioScreenAlarm1;
		this.hioScreenAlarm2 = conf.hioScreenAlarm2;
		this.hioScreenAlarm3 = conf.hioScreenAlarm3;
		this.hioScreenAlarm4 = conf.hioScreenAlarm4;
		this.hioScreenAlarm1Color = conf.hioScreenAlarm1Color;
		this.hioScreenAlarm2Color = conf.hioScreenAlarm2Color;
		this.hioScreenAlarm3Color = conf.hioScreenAlarm3Color;
		this.hioScreenAlarm4Color = conf.hioScreenAlarm4Color;
		this.dbNamesToBackup = conf.dbNamesToBackup;
		// The set is assigned by reference, so both configurations hold one HashSet until either
		// decodes KDS_VISIBLE_SERVICE_TYPES, which installs a new set.
		this.kdsVisibleServiceTypes = conf.kdsVisibleServiceTypes;
		this.kdsAdminPassword = conf.kdsAdminPassword;
		this.hioScreenStateFilters = conf.hioScreenStateFilters;
		this.hioScreenShowSummary = conf.hioScreenShowSummary;
		this.hioScreenPrinterModel = conf.hioScreenPrinterModel;
		this.hioScreenPrinterColumns = conf.hioScreenPrinterColumns;
		this.hioScreenPrinterIp = conf.hioScreenPrinterIp;
		this.hioScreenPrinterPort = conf.hioScreenPrinterPort;
		this.hioScreenPrinterSituations = conf.hioScreenPrinterSituations;
		this.hioScreenPrinterEnabled = conf.hioScreenPrinterEnabled;
		// The null check preserves the lazy state: a source that never built the list leaves this
		// one null, to be created by its getter on demand.
		this.coverImageSequence = conf.coverImageSequence == null ? null : new ArrayList<String>(conf.coverImageSequence);
	}
	
}
