/*
 * Defines named integer codes for an EMV card library. The codes cover checksum types, library
 * error and event results, padding and cipher modes, MAC methods, key types, derived-key types and
 * usages, and CAPK list actions. Every member is a compile-time constant, so callers match
 * returned codes against these names rather than against bare numbers. The groups reuse the same
 * small numbers, so a value only means something inside its own group. For example,
 * PaddingMethod_FF, DATA_ENCRYPT_METHOD_CBC and d_CAPK_ACTION_DELETE all equal 1.
 */
package CTOS;

/**
 * Holds only static final fields and declares no constructor or methods, so there is no instance
 * state and nothing to initialise before the constants are read.
 */
public class CtEMV {

    /**
     * Checksum type selectors run 0 to 2 with no gaps. NONE sits apart at 255 (0xFF), which still
     * fits in one unsigned byte and cannot collide with the three real types.
     */
    public static final int ChecksumType_SHA1 = 0;
    public static final int ChecksumType_MAC = 1;
    public static final int ChecksumType_SHA256 = 2;
    /**
     * Declared as int, so it can be compared with the int codes above without a cast even though
     * 255 would overflow a signed byte to -1.
     */
    public static final int ChecksumType_NONE = 255;

    /**
     * Error code list
     */
    public static final int d_EMVAPLIB_ERR_DATA_BUFFER_EXCEEDED = 0x01;
    /**
     * The single-byte codes below are not strictly consecutive. 0x03 has no named code here except
     * the derived d_EMVAPLIB_ERR_CRITICAL_MISTAKES, and the run stops at 0x10.
     */
    public static final int d_EMVAPLIB_ERR_INVALID_PARA = 0x02;
    /**
     * Every error code in this class stays at or below 0x7FFF, which is 32767 and also the largest
     * signed 16-bit value. A short can hold any of them without loss, even though the fields are
     * int. Values such as 0x1401 (5121) do not fit in one byte.
     */
    public static final int d_EMVAPLIB_ERR_SELECTION_FAIL = 0x04;
    public static final int d_EMVAPLIB_ERR_PIN_BY_PASS = 0x05;
    public static final int d_EMVAPLIB_ERR_TERM_DATA_MISSING = 0x06;
    public static final int d_EMVAPLIB_ERR_DATA_NOT_FOUND = 0x07;
    /**
     * This single-byte fallback code (0x08) differs from d_EMVAPLIB_ERR_CAS_GAC1_6985_FALLBACK
     * (0x107F). Code that checks for fallback must test both names if it wants either.
     */
    public static final int d_EMVAPLIB_ERR_GAC1_6985_FALLBACK = 0x08;
    public static final int d_EMVAPLIB_ERR_ONLY_1_AP_NO_FALLBACK = 0x09;
    /**
     * This single-byte code (0x0A) differs from d_EMVAPLIB_ERR_IAP_FALLBACK_9481 (0x1088), even
     * though the names differ only in word order.
     */
    public static final int d_EMVAPLIB_ERR_IAP_9481_FALLBACK = 0x0A;
    public static final int d_EMVAPLIB_ERR_FORCE_ACCEPTANCE = 0x0B;
    public static final int d_EMVAPLIB_ERR_FUNCTION_NOT_SUPPORTED = 0x0C;
    public static final int d_EMVAPLIB_ERR_ENTER_KMS_OFFLINEPIN = 0x0D;
    public static final int d_EMVAPLIB_ERR_TXN_PROCESSING = 0x0E;
    public static final int d_EMVAPLIB_ERR_TXN_NOT_PROCESSING = 0x0F;
    /**
     * This closes the lowest run at 0x10. The ON_ codes that follow begin at 0x31.
     */
    public static final int d_EMVAPLIB_ERR_SECURE_DATA = 0x10;

    /**
     * The ON_ codes form their own run, 0x31 to 0x35. That leaves a gap from 0x11 to 0x30 between
     * them and the codes above.
     */
    public static final int d_EMVAPLIB_ERR_ON_APP_CONFIRM_FAIL = 0x31;
    public static final int d_EMVAPLIB_ERR_ON_TXN_DATA_GET_FAIL = 0x32;
    public static final int d_EMVAPLIB_ERR_ON_APP_LIST_FAIL = 0x33;
    public static final int d_EMVAPLIB_ERR_ON_APP_LIST_CANCEL = 0x34;
    public static final int d_EMVAPLIB_ERR_ON_APP_LIST_TIMEOUT = 0x35;


    /**Amount format error*/
    public static final int d_EMVAPLIB_ERR_AMOUNT_FORMAT_ERROR = 0x101;
    /**No AP can be selected*/
    public static final int d_EMVAPLIB_ERR_NO_AP_FOUND = 0x102;
    /**User abort transaction*/
    public static final int d_EMVAPLIB_ERR_USER_ABORT = 0x104;
    /**User requires to abort transaction*/
    public static final int d_EMVAPLIB_ERR_ABORT_TX = 0x103;
    /**Card has a problem*/
    public static final int d_EMVAPLIB_ERR_CARD_PROBLEM = 0x105;
    /**Setting error*/
    public static final int d_EMVAPLIB_ERR_SETTING_ERROR = 0x106;
    /**No CAPK*/
    public static final int d_EMVAPLIB_ERR_NO_CAPK = 0x107;
    /**AP doesn't get needed data*/
    public static final int d_EMVAPLIB_ERR_NO_DATA = 0x108;
    /**Data buffer error*/
    public static final int d_EMVAPLIB_ERR_DATA_BUFFER_ERROR = 0x109;
    /**Transaction Buffer overflow*/
    public static final int d_EMVAPLIB_ERR_DATA_BUF_OVERFLOW = 0x10A;
    /**Set CDA mode buffer error*/
    public static final int d_EMVAPLIB_ERR_SET_CDA_MODE_BUFFER_ERROR = 0x10B;
    /**Set CDA mode failed*/
    public static final int d_EMVAPLIB_ERR_SET_CDA_MODE_FAIL = 0x10C;
    /**Subsequent PIN bypass failed since buffer set error*/
    public static final int d_EMVAPLIB_ERR_SUBSEQUENT_PIN_BYPASS_BUFFER_ERROR = 0x10D;
    /**Subsequent PIN bypass failed*/
    public static final int d_EMVAPLIB_ERR_SUBSEQUENT_PIN_BYPASS_FAIL = 0x10E;
    /**Offline PIN timeout*/
    public static final int d_EMVAPLIB_ERR_OFFLINE_PIN_TIMEOUT = 0x10F;
    /**Offline PIN cancelled*/
    public static final int d_EMVAPLIB_ERR_OFFLINE_PIN_CANCEL = 0x110;
    /**No Virtual PIN process*/
    public static final int d_EMVAPLIB_ERR_VIRTUAL_PIN_NOT_PROCESSING = 0x111;
    /**Library not initialized*/
    public static final int d_EMVAPLIB_ERR_NOT_INITIALIZE = 0x112;
    /**Card Removed Error*/
    public static final int d_EMVAPLIB_ERR_OFFLINE_PIN_CARD_REMOVED = 0x117;
    /**CAPK hash error */
    public static final int d_EMVAPLIB_ERR_CAPK_HASH_ERROR = 0x209;
    /**Error reading Terminal Configuration */
    public static final int d_EMVAPLIB_ERR_CONFIG_READ_FAIL = 0x201;
    /**No active index */
    public static final int d_EMVAPLIB_ERR_NO_ACTIVE_INDEX = 0x202;
    /**Failed to Upload AP List */
    public static final int d_EMVAPLIB_ERR_SET_APPLIST_ERROR = 0x204;
    /**Failed to Upload AP TAG Data */
    public static final int d_EMVAPLIB_ERR_SET_APP_TAG_DATA_ERROR = 0x205;
    /**Failed to Upload CAPK */
    public static final int d_EMVAPLIB_ERR_SET_CAPK_ERROR = 0x206;
    /**Failed to Upload Terminal Info */
    public static final int d_EMVAPLIB_ERR_SET_TERMINAL_DATA_ERROR = 0x203;
    /**Failed to Upload Default Data */
    public static final int d_EMVAPLIB_ERR_SET_DEFAULT_DATA_ERROR = 0x207;
    /**DLL loading failed*/
    public static final int d_EMVAPLIB_ERR_DLL_LOAD_ERROR = 0x208;
    /**Invalid input parameter(s) */
    public static final int d_EMVAPLIB_ERR_INVALID_INPUT_PARA = 0x20A;
    /**Failed to set parameter */
    public static final int d_EMVAPLIB_ERR_SET_PARAMETER_ERROR = 0x20B;
    /**Failed to get parameter */
    public static final int d_EMVAPLIB_ERR_GET_PARAMETER_ERROR = 0x20C;
    /**Storage error */
    public static final int d_EMVAPLIB_ERR_STORAGE_ERROR = 0x20D;

    /** Critical error*/
    public static final int d_EMVAPLIB_ERR_CRITICAL_ERROR = (0x7FFF & 0x7FFF);
    /** serious mistake */
    public static final int d_EMVAPLIB_ERR_CRITICAL_MISTAKES = (0x7FFF & 0x0003);

    /** smart card isn't present in the slot*/
    public static final int d_EMVAPLIB_ERR_SC_NOT_PRESENT = 0x1401;

    /**
     * These CAS codes mostly fall in 0x1023 to 0x102E. d_EMVAPLIB_ERR_CAS_DDAAC_FAIL_NEED_GAC2 is
     * out of order at 0x107B. A range check over the first run would miss that code.
     */
    public static final int d_EMVAPLIB_ERR_CAS_CARD_INIT_REFERRAL =0x1028;
    /**
     * This value sits directly after d_EMVAPLIB_ERR_CAS_CARD_INIT_REFERRAL (0x1028). The variant
     * that needs a second GAC is far off at 0x107B.
     */
    public static final int d_EMVAPLIB_ERR_CAS_DDAAC_FAIL =0x1029;
    public static final int d_EMVAPLIB_ERR_CAS_DDAAC_FAIL_NEED_GAC2 = 0x107B;
    /**
     * The first-GAC failure code is the lowest of the CAS group at 0x1023. The wrong-CID variant
     * follows at 0x102C, and the second-GAC failure at 0x102E.
     */
    public static final int d_EMVAPLIB_ERR_CAS_GAC1_FAIL = 0x1023;
    public static final int d_EMVAPLIB_ERR_CAS_GAC1_FORMAT_1_PADDING = 0x1036;
    public static final int d_EMVAPLIB_ERR_CAS_MERCHANT_FORCE_APPROVED  = 0x1024;
    /**
     * This code and d_EMVAPLIB_ERR_ONLY_1_AP_NO_FALLBACK (0x09) are separate values. Code that
     * handles one does not handle the other.
     */
    public static final int d_EMVAPLIB_ERR_ONLY_1_AP_BLOCKED = 0x1026;
    public static final int d_EMVAPLIB_ERR_CAS_NEED_ONLINE = 0x1027;
    public static final int d_EMVAPLIB_ERR_CVM_IDCARD_VERIFY = 0x1025;
    /**
     * The first GAC's wrong-CID code is 0x102C. The second GAC's equivalent is defined later at
     * 0x1082, so the two can be told apart by value.
     */
    public static final int d_EMVAPLIB_ERR_CAS_GAC1_WRONG_CID = 0x102C;
    public static final int d_EMVAPLIB_ERR_CAS_GAC2_FAIL = 0x102E;
    /**
     * The online-fail approval code is 0x102A. Its declined counterpart is defined much later as
     * 0x1078, so the two are not neighbours.
     */
    public static final int d_EMVAPLIB_ERR_CAS_ONLINE_FAIL_APPROVAL =0x102A;
    /**
     * These transaction outcome codes are seven consecutive values, 0x10C8 through 0x10CE.
     * Approved and declined results here do not share a bit that can be tested alone, so compare
     * each name directly.
     */
    public static final int d_EMVAPLIB_ERR_CAS_OFFLINE_APPROVED = 0x10C8;
    public static final int d_EMVAPLIB_ERR_CAS_OFFLINE_DECLINED=0x10C9;
    public static final int d_EMVAPLIB_ERR_CAS_ONLINE_APPROVED=0x10CA;
    public static final int d_EMVAPLIB_ERR_CAS_ONLINE_DECLINED=0x10CB;
    public static final int d_EMVAPLIB_ERR_CAS_ONLINE_DECLINED_REVERSAL=0x10CC;
    public static final int d_EMVAPLIB_ERR_CAS_REFERRAL_APPROVED =0x10CD;
    public static final int d_EMVAPLIB_ERR_CAS_REFERRAL_DECLINED =0x10CE;

    /**
     * The event codes cover 0x0301 to 0x030B with no gaps. The missing 0x0308 is defined further
     * down as d_EMVAPLIB_ERR_EVENT_VERSION. A 0x03xx range check therefore catches all eleven
     * events.
     */
    public static final int d_EMVAPLIB_ERR_EVENT_CONFIRMED= 0x0301;
    public static final int d_EMVAPLIB_ERR_EVENT_SELECTED= 0x0302;
    public static final int d_EMVAPLIB_ERR_EVENT_GET_TXNDATA= 0x0303;
    public static final int d_EMVAPLIB_ERR_EVENT_ONLINE= 0x0304;
    public static final int d_EMVAPLIB_ERR_EVENT_ISSUER_RESULT= 0x0305;
    public static final int d_EMVAPLIB_ERR_EVENT_TXN_RESULT= 0x0306;
    /**
     * The event run continues here at 0x0307. The 0x0308 slot, which the next line skips, is
     * filled by d_EMVAPLIB_ERR_EVENT_VERSION.
     */
    public static final int d_EMVAPLIB_ERR_EVENT_BUFFER_DEFINE= 0x0307;
    public static final int d_EMVAPLIB_ERR_EVENT_GETPIN_NOTIFY= 0x0309;
    public static final int d_EMVAPLIB_ERR_EVENT_SETAPPDATA= 0x030A;
    public static final int d_EMVAPLIB_ERR_EVENT_NON_EMV_CARD= 0x030B;

    /** Candidate list full*/
    public static final int d_EMVAPLIB_ERR_CANDIDATE_LIST_FULL              = 0x1002;
    /** Sending APDU command failed*/
    public static final int d_EMVAPLIB_ERR_SEND_APDU_CMD_FAIL               = 0x1004;
    /** Application not allowed*/
    public static final int d_EMVAPLIB_ERR_APPLICATION_NOT_ALLOW            = 0x1007;
    /** IAP Process AIP AFL Error*/
    public static final int d_EMVAPLIB_ERR_IAP_AIP_AFL_ERROR                = 0x1008;
    /** IAP process unknown SW1 SW2*/
    public static final int d_EMVAPLIB_ERR_IAP_UNKNOW_SW12                  = 0x1009;
    /** IAP failed cause miss PAN*/
    public static final int d_EMVAPLIB_ERR_IAP_MISS_PAN                     = 0x100A;
    /** IAP failed cause miss CDOL2*/
    public static final int d_EMVAPLIB_ERR_IAP_MISS_CDOL2                   = 0x100C;
    /** IAP failed cause miss CDOL1*/
    public static final int d_EMVAPLIB_ERR_IAP_MISS_CDOL1                   = 0x100B;
    /** IAP application not allowed*/
    public static final int d_EMVAPLIB_ERR_IAP_APPLICATION_NOT_ALLOW        = 0x100D;
    /** IAP fallback (9481)*/
    public static final int d_EMVAPLIB_ERR_IAP_FALLBACK_9481                = 0x1088;
    /** IAP bad padding*/
    public static final int d_EMVAPLIB_ERR_IAP_BAD_PADDING                  = 0x1081;
    /** 9F4A rule error*/
    public static final int d_EMVAPLIB_ERR_ERROR_9F4A_RULE                  = 0x100E;
    /** Key not found*/
    public static final int d_EMVAPLIB_ERR_KEY_NO_FOUND                 = 0x1010;
    /** PAN not the same*/
    public static final int d_EMVAPLIB_ERR_PAN_NOT_SAME                     = 0x1011;
    /** DDOL missing*/
    public static final int d_EMVAPLIB_ERR_DDOL_MISS                        = 0x1012;
    /** Internal authenticate failed*/
    public static final int d_EMVAPLIB_ERR_INTERNAL_AUTHENTICATE_FAIL        = 0x1013;
    /** No offline data authentication match*/
    public static final int d_EMVAPLIB_ERR_NO_OFFLINE_DATA_AUTH_MATCH       = 0x1015;
    /** Read data template is not tag 70*/
    public static final int d_EMVAPLIB_ERR_READ_DATA_TAG_NOT_70             = 0x1016;
    /** CVM list missing*/
    public static final int d_EMVAPLIB_ERR_ERR_CVM_LIST_MISSING             = 0x1019;
    /** Missing Application Expiration Date*/
    public static final int d_EMVAPLIB_ERR_MISS_APP_EXPIRATION_DATE         = 0x1017;
    /** Cardholder verification not supported*/
    public static final int d_EMVAPLIB_ERR_CARDHOLDER_VER_NOT_SUPP          = 0x1018;
    /** Unknown SW1 SW2 on application*/
    public static final int d_EMVAPLIB_ERR_UP_APPLICATION_UNKNOW_SW12      = 0x1228;
    /** Selecting preferred AID failed*/
    public static final int d_EMVAPLIB_ERR_MCCS_SELECT_PREFER_AID_FAIL      = 0x007A;
    /** GET DATA command error*/
    public static final int d_EMVAPLIB_ERR_GET_DATA_CMD_ERROR                   = 0x1021;
    /** Dis GAC UNKNOW TAG*/
    public static final int d_EMVAPLIB_ERR_DIS_GAC_UNKNOW_TAG                    =0x1072;
    /** ADF unknown tag*/
    public static final int d_EMVAPLIB_ERR_DIS_ADF_UNKNOW_TAG                    =0x102f;
    /** ADF data missing*/
    public static final int d_EMVAPLIB_ERR_DIS_ADF_DATA_MISSING          =   0x1030;
    /** FCI data error*/
    public static final int d_EMVAPLIB_ERR_DIS_FCI_DATA_ERROR            =0x1031;
    /** TLV parsing failed*/
    public static final int d_EMVAPLIB_ERR_DIS_TLV_FAIL                  =0x1033;
    /** TLV tag with zero length*/
    public static final int d_EMVAPLIB_ERR_DIS_TLV_TAG_ZERO              =0x1032;
    /** TLV exceeds maximum length*/
    public static final int d_EMVAPLIB_ERR_DIS_TLV_EXCEED_MAX_LEN        =0x1035;
    /** AIP/AFL missing from Card*/
    public static final int d_EMVAPLIB_ERR_MISS_AIP_AFL        =0x1037;
    /** GAC data missing */
    public static final int d_EMVAPLIB_ERR_DIS_GAC_DATA_MISSING        =0x1084;
    /** GAC ATC length wrong*/
    public static final int d_EMVAPLIB_ERR_DIS_GAC_ATC_LEN_WRONG =                   0x1083;
    /** 9F27 - Length error*/
    public static final int d_EMVAPLIB_ERR_DIS_GAC_CID_LEN_WRONG =                   0x1087;
    /** 9F26 - Length error*/
    public static final int d_EMVAPLIB_ERR_DIS_GAC_AC_LEN_WRONG =                   0x1086;
    /** GAC1 6985 fallback*/
    public static final int d_EMVAPLIB_ERR_CAS_GAC1_6985_FALLBACK =                 0x107F;
    /** GAC2 wrong CID*/
    public static final int d_EMVAPLIB_ERR_CAS_GAC2_WRONG_CID =                    0x1082;
    /** PIN certificate exponent not found*/
    public static final int d_EMVAPLIB_ERR_PIN_CERT_EXP_NOT_EXIST =                 0x1085;
    /** Version event*/
    public static final int d_EMVAPLIB_ERR_EVENT_VERSION =                          0x0308;
    /** Multiple card data*/
    public static final int d_EMVAPLIB_ERR_CARD_DATA_MULTIPLE =                     0x1076;
    /** Card data buffer overflow*/
    public static final int d_EMVAPLIB_ERR_CARD_DATA_BUF_OVERFLOW =                 0x1077;
    /**
     * This value sits between the card-data codes 0x1077 and 0x1079 rather than next to the CAS
     * outcome codes. It pairs by name with d_EMVAPLIB_ERR_CAS_ONLINE_FAIL_APPROVAL at 0x102A.
     */
    public static final int d_EMVAPLIB_ERR_CAS_ONLINE_FAIL_DECLINED =               0x1078;
    /** CAPK index of issuer certificate not found*/
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_CAPKI_NOT_EXIST =            0x1079;
    /** Enciphered PIN block*/
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_BLOCK =               0x107E;
    /** Plaintext PIN block*/
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_PIN_BLOCK =               0x107D;
    /** Missing terminal data*/
    public static final int d_EMVAPLIB_ERR_MISSING_TERMINAL_DATA =                  0x1075;
    /** Enciphered PIN not keyed in */
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_NOT_KEYIN =           0x106C;
    /**
     * This code and the next four, together with the not-keyed-in code above, form the consecutive
     * run 0x106C to 0x1071 for enciphered PIN results.
     */
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_TRY_LIMIT_EXCEEDED =  0x106D;
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_UNKNOW_SW12 =         0x106E;
    /**
     * The OK result is inside the same run as the failures. A range test over 0x106C to 0x1071
     * cannot separate success from failure, so compare against this name directly.
     */
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_OK =                  0x106F;
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_WORNG =               0x1070;
    public static final int d_EMVAPLIB_ERR_CVM_ENCIPHERED_PIN_GET_RN_UNKNOW_SW12 =  0x1071;

    /**
     * The CVM result codes 0x101A, 0x101B, 0x101D and 0x1020 interleave with the enciphered codes
     * 0x101C, 0x101E and 0x101F declared below. Together they fill 0x101A to 0x1020.
     */
    public static final int d_EMVAPLIB_ERR_CVM_FINISH                       =       0x101A;
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT                   =       0x101B;
    public static final int d_EMVAPLIB_ERR_CVM_PLAINTEXT_PIN_SIGNATURE      =       0x101D;
    public static final int d_EMVAPLIB_ERR_CVM_SIGNATURE                    =       0x1020;
    /**
     * The plaintext PIN results run 0x1062 to 0x1067 with 0x1065 unused. A loop or table indexed
     * by offset from 0x1062 must allow for the hole at offset 3.
     */
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_PIN_NOT_KEYIN     =       0x1062;
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_PIN_TRY_LIMIT_EXCEEDED =  0x1063;
    /**
     * As in the enciphered run, the OK code lies among the failure codes. Test for success by
     * equality.
     */
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_PIN_OK            =       0x1064;
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_PIN_WRONG         =       0x1066;
    public static final int d_EMVAPLIB_ERR_CVM_PLAIN_TEXT_UNKNOW_SW12       =       0x1067;

    /** Enciphered PIN*/
    public static final int d_EMVAPLIB_ERR_CVM_ENC_PIN                      =       0x101e;
    /** Enciphered PIN online*/
    public static final int d_EMVAPLIB_ERR_CVM_ENC_PIN_ONLINE               =       0x101c;
    /** Enciphered online PIN not keyed in*/
    public static final int d_EMVAPLIB_ERR_CVM_ENC_PIN_ONLINE_PIN_NOT_KEYIN =       0x1069;
    /** Enciphered PIN and signature offline*/
    public static final int d_EMVAPLIB_ERR_CVM_ENC_PIN_SIGNATURE_OFFLINE    =       0x101f;

    /** SFI template rule fail*/
    public static final int d_EMVAPLIB_ERR_SFI_TEMPLATE_RULE_WRONG          =       0x107C;

    /** SDA data error*/
    public static final int d_EMVAPLIB_ERR_SDA_DATA_ERROR                   =       0x103C;
    /**
     * Each algorithm-not-supported code is one more than its data-error code. Here 0x103C gives
     * 0x103D, and the DDA and DDA/AC pairs follow the same pattern.
     */
    public static final int d_EMVAPLIB_ERR_SDA_ALGORITHM_NOT_SUPPORT        =       0x103D;

    /** DDA data error*/
    public static final int d_EMVAPLIB_ERR_DDA_DATA_ERROR                   =       0x103E;
    /**
     * Follows the same pattern, data error 0x103E plus one.
     */
    public static final int d_EMVAPLIB_ERR_DDA_ALGORITHM_NOT_SUPPORT        =       0x103F;

    /** DDA/AC data error*/
    public static final int d_EMVAPLIB_ERR_DDAAC_DATA_ERROR                 =       0x1040;
    /**
     * Follows the same pattern, data error 0x1040 plus one. The key length error after it skips
     * 0x1042.
     */
    public static final int d_EMVAPLIB_ERR_DDAAC_ALGORITHM_NOT_SUPPORT      =       0x1041;

    /** Key length error*/
    public static final int d_EMVAPLIB_ERR_KEY_LENGTH_ERROR                 =       0x1043;

    /** ICC certificate not found*/
    public static final int d_EMVAPLIB_ERR_ICC_CERT_NOT_EXIST               =       0x1051;

    /** ICC certificate format error*/
    public static final int d_EMVAPLIB_ERR_ICC_CERT_FORMAT_ERROR            =       0x1052;

    /**
     * The ICC certificate codes cover 0x1051 through 0x1059. 0x1054, the length error, is defined
     * near the end of the class.
     */
    public static final int d_EMVAPLIB_ERR_ICC_CERT_ALGORITHM_NOT_SUPPORT   =       0x1053;

    /** ICC certificate expired*/
    public static final int d_EMVAPLIB_ERR_ICC_CERT_EXPIRATION_DATE         =       0x1056;

    /**
     * The hash-mismatch code 0x1055 is one below the expiration code 0x1056 above, so declaration
     * order does not follow value order in this group.
     */
    public static final int d_EMVAPLIB_ERR_ICC_CERT_HASH_NOT_MATCH          =       0x1055;
    public static final int d_EMVAPLIB_ERR_ICC_CERT_EXPONENT_NOT_EXIST      =       0x1057;
    public static final int d_EMVAPLIB_ERR_ICC_ISSUER_PK_NOT_EXIST          =       0x1058;
    public static final int d_EMVAPLIB_ERR_ICC_CERT_REMAINDER_MISSING       =       0x1059;

    /**
     * The issuer certificate codes cover 0x1047 to 0x1050. 0x104A, the revocation code, is
     * declared at the end of the class and fills the one gap visible here.
     */
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_NOT_EXIST            =       0x1047;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_FORMAT_ERROR         =       0x1048;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_IIN_PAN_NOT_SAME     =       0x1049;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_ALGORITHM_NOT_SUPPORT =      0x104B;
    /**
     * Length error is 0x104C, two above the IIN/PAN code 0x1049. The value between them belongs to
     * the revocation code.
     */
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_LENGTH_ERROR         =       0x104C;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_EXPIRATION_DATE      =       0x104D;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_HASH_NOT_MATCH       =       0x104E;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_EXPONENT_NOT_EXIST   =       0x104F;
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_REMAINDER_MISSING    =       0x1050;

    /**
     * The PIN certificate codes run 0x105A to 0x1060 with no gaps. The exponent-not-found code for
     * the same certificate is elsewhere, at 0x1085.
     */
    public static final int d_EMVAPLIB_ERR_PIN_CERT_NOT_EXIST               =       0x105A;
    public static final int d_EMVAPLIB_ERR_PIN_CERT_LENGTH_ERROR            =       0x105B;
    public static final int d_EMVAPLIB_ERR_PIN_CERT_FORMAT_ERROR            =       0x105C;
    public static final int d_EMVAPLIB_ERR_PIN_CERT_ALGORITHM_NOT_SUPPORT   =       0x105D;
    public static final int d_EMVAPLIB_ERR_PIN_CERT_HASH_NOT_MATCH          =       0x105E;
    public static final int d_EMVAPLIB_ERR_PIN_CERT_EXPIRATION_DATE         =       0x105F;
    /**
     * This is the last code below the plaintext PIN run, which starts at 0x1062. 0x1061 belongs to
     * the PIN try counter code.
     */
    public static final int d_EMVAPLIB_ERR_PIN_CERT_KEY_LENGTH_ERROR        =       0x1060;

    /** Terminal doesn't support the specified CVM*/
    public static final int d_EMVAPLIB_ERR_CVM_TERMINAL_NOT_SUPPORT_SPECIFY_CVM =   0x1068;

    /** DDA/AC hash 1 error*/
    public static final int d_EMVAPLIB_ERR_DDAAC_HASH1_ERROR                 =      0x1045;
    /** DDA/AC hash 2 error*/
    public static final int d_EMVAPLIB_ERR_DDAAC_HASH2_ERROR                 =      0x1046;

    /** Reading PIN try counter failed*/
    public static final int d_EMVAPLIB_ERR_READ_PIN_TRY_COUNT_FAIL             =      0x1061;

    /** IAP fail due to SW1SW2 = 6283 on final select*/
    public static final int d_EMVAPLIB_ERR_FINAL_SELECTION_SW_6283              =  0x1384;
    /** IAP fail due to SW1SW2 neither 9000 nor 6283 on final select*/
    public static final int d_EMVAPLIB_ERR_FINAL_SELECTION_SW_NON_9000_NON_6283 =  0x1385;
    /** IAP fail due to FCI format error on final select*/
    public static final int d_EMVAPLIB_ERR_FINAL_SELECTION_RSP_FORMAT_ERROR     =  0x1386;
    /** GPO fail due to SW 6985*/
    public static final int d_EMVAPLIB_ERR_GPO_SW_6985                          =  0x1387;

    /** DDOL doesn't contain 9F37*/
    public static final int d_EMVAPLIB_ERR_DDOL_NOT_HAVE_9F37                  =   0x1038;
    /** SDA length mismatch*/
    public static final int d_EMVAPLIB_ERR_SDA_LENGTH_NOT_MATCH                  =  0x1014;

    /** ICC CERT LENGTH error*/
    public static final int d_EMVAPLIB_ERR_ICC_CERT_LENGTH_ERROR                    =  0x1054;

    /**Issuer CERT REVOCATION FOUND*/
    public static final int d_EMVAPLIB_ERR_ISSUER_CERT_REVOCATION_FOUND           =  0x104A;



    /**
     * The padding selectors are int, 0 to 2. The names give the fill used: zero bytes, 0xFF bytes,
     * or PKCS#7, where each pad byte equals the pad length.
     */
    public static final int PaddingMethod_00 = 0x00;
    public static final int PaddingMethod_FF = 0x01;
    public static final int PaddingMethod_PKCS7 = 0x02;

    /**
     * The encryption modes are declared as byte, unlike the int padding selectors. They can go
     * straight into byte fields or arrays without a cast, while the int groups need an explicit
     * narrowing.
     */
    public static final byte DATA_ENCRYPT_METHOD_ECB = 0x00;
    public static final byte DATA_ENCRYPT_METHOD_CBC = 0x01;

    /**
     * The MAC method selectors are bytes 0 to 4 with no gaps. Values 2 to 4 name the start, update
     * and final steps of the X9.19 method, separate from the one-call form at 1.
     */
    public static final byte MAC_METHOD_CBC = 0x00;
    public static final byte MAC_METHOD_X9_19 = 0x01;
    /**
     * The three staged values only make sense as a sequence. The names imply one START, any number
     * of UPDATE calls, and then FINAL on the same MAC.
     */
    public static final byte MAC_METHOD_X9_19_START = 0x02;
    public static final byte MAC_METHOD_X9_19_UPDATE = 0x03;
    public static final byte MAC_METHOD_X9_19_FINAL = 0x04;



    /**
     * The key types are not consecutive: 1, 2, 3, then 7. There is no 0 and no 4 to 6, so these
     * values cannot index a dense array directly.
     */
    public static final int KeyType_3DES = 0x01;     // 3DES key type
    public static final int KeyType_3DES_DUKPT = 0x02;
    public static final int KeyType_AES = 0x03;
    /**
     * This AES DUKPT code is 7, not 4. A check such as "type > KeyType_AES" would treat it as
     * unknown, so match each name explicitly.
     */
    public static final int KeyType_AES_DUKPT = 0x07;


    /**
     * The derived key types run 0 to 4 with no gaps. Two 3DES lengths come first, then AES at 128,
     * 192 and 256 bits.
     */
    public static final int DerivedKeyType_2TDEA = 0x00;
    public static final int DerivedKeyType_3TDEA = 0x01;
    public static final int DerivedKeyType_AES128 = 0x02;
    public static final int DerivedKeyType_AES192 = 0x03;
    public static final int DerivedKeyType_AES256 = 0x04;

    /**
     * The derived key usages start at 2, and this class names no usage for 0 or 1. Within each
     * pair of three, generation and verification precede the both-ways value: 2, 3, 4 for MAC and
     * 5, 6, 7 for encryption.
     */
    public static final int DerivedKeyUsage_MessageAuthenticationGeneration = 0x02;
    public static final int DerivedKeyUsage_MessageAuthenticationVerification = 0x03;
    public static final int DerivedKeyUsage_MessageAuthenticationBothWays = 0x04;
    /**
     * The data encryption usages continue directly after the MAC ones, 5 to 7. So the whole usage
     * range is 2 to 7 with no gaps.
     */
    public static final int DerivedKeyUsage_DataEncryptionEncrypt = 0x05;
    public static final int DerivedKeyUsage_DataEncryptionDecrypt = 0x06;
    public static final int DerivedKeyUsage_DataEncryptionBothWays = 0x07;


    /**
     * The CAPK actions are 0 for add, 1 for delete one and 2 for delete all. The values match
     * d_EMVAPLIB_ERR_CRITICAL_MISTAKES-free low codes only by number, not by meaning.
     */
    public static final int d_CAPK_ACTION_ADD = 0x00;
    public static final int d_CAPK_ACTION_DELETE = 0x01;
    public static final int d_CAPK_ACTION_DELETE_ALL = 0x02;
}
