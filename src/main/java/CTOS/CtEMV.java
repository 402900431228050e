/*
 * Defines named integer codes for an EMV card library. The codes cover checksum types, library
 * error and event results, padding and cipher modes, MAC methods, key types, derived-key types and
 * usages, and CAPK list actions. Every member is a compile-time constant, so callers match
 * returned codes against these names rather than against bare numbers. The groups reuse the same
 * small numbers, so a value only means something inside its own group. For example,
 * PaddingMethod_FF, DATA_ENCRYPT_METHOD_CBC and d_CAPK_ACTION_DELETE all equal 1.
 */
package CTOS;

import CTOS.emv.CAPublicKey;
import CTOS.emv.CAPublicKeyEx;
import CTOS.emv.EMVAppInfo;
import CTOS.emv.EMVApplicationPara;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVCandidateDirEntry;
import CTOS.emv.EMVCandidateList;
import CTOS.emv.EMVCardAcquisitionData;
import CTOS.emv.EMVConfigData;
import CTOS.emv.EMVDataGetExPara;
import CTOS.emv.EMVEvent;
import CTOS.emv.EMVOnlineResponseData;
import CTOS.emv.EMVPINTimeout;
import CTOS.emv.EMVSecureDataInfo;
import CTOS.emv.EMVTxnPSERsp;
import CTOS.emv.TlvData;
import android.content.Context;
import java.io.InputStream;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.security.SecureRandom;
import java.util.Random;
import CTOS.emv.EMVAppListExData;
import CTOS.emv.EMVOnlinePinData;
import CTOS.emv.EMVVirtualPINPara;
import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVCallbackService;
import android.content.IntentFilter;
import android.view.ViewGroup.LayoutParams;
import android.os.IBinder;
import java.security.MessageDigest;
import CTOS.emv.EMVPrevSelErr;
import CTOS.emv.EMVGetPINFuncPara;
import CTOS.emv.EMVTxnData;
import android.binder.aidl.IEMVCallback;
import android.content.BroadcastReceiver;
import android.content.Intent;
import java.util.Calendar;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.content.pm.ActivityInfo;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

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

	/**
	 * Runs once when the class is first initialized, before any instance exists, and prints the
	 * version banner and an entry trace to standard output. It runs ahead of the later static
	 * block because static initializers execute in textual order.
	 */
	static
	{
		CTOS_CtEMV_VERSION.showVersion();
		System.out.println("Enter CtEMV");
	}

	private static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;

	/**
	 * Command ID is at offset 4, input data length at 8 and input data at 12, so consecutive
	 * fields are four bytes apart.
	 */
	private static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;

	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;

	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;

	/**
	 * Smart-card status codes, kept as plain ints so they can be compared directly with the int
	 * results returned by the methods below.
	 */
	public static final int d_SC_NOT_ACTIVATED                 = (5122);

    public static final int d_SC_COMM_ERROR                    = (5123);

    public static final int d_SC_MUTE                          = (5124);

    public static final int d_SC_PARITY_ERROR                  = (5125);

    public static final int d_SC_EDC_ERROR                     = (5126);

    public static final int d_SC_BUFFER_OVERRUN                = (5127);

    public static final int d_SC_HW_ERROR                      = (5128);

    public static final int d_SC_DEACTIVATED_PROTOCOL          = (5129);

    public static final int d_SC_BAD_TS                        = (5130);

    public static final int d_SC_ATR_TOO_LONG                  = (5131);

    public static final int d_SC_ATR_INVALID                   = (5132);

    public static final int d_SC_TA1_NOT_SUPPORTED             = (5133);

    public static final int d_SC_PTS_RESPONSE_ERROR            = (5134);

    public static final int d_SC_PROCEDURE_BYTE_CONFLICT       = (5135);

    public static final int d_SC_POWER_FAILED                  = (5136);

    public static final int d_SC_INVALID_PARAMETER             = (5137);

    public static final int d_SC_INSUFFICIENT_BUF              = (5152);

    public static final int d_SC_SOCKET_NOT_EXIST              = (5168);

    public static final int d_SC_BUF_TOO_SMALL                 = (5169);

	public static final byte d_EVENTID_OUTPUT_CARDAPDU                   = (byte)0x00;

    public static final byte d_EVENTID_TXN_FORCED_ONLINE                 = (byte)0x09;

    public static final byte d_EVENTID_SHOW_VIRTUAL_PIN                  = (byte)0x0C;

    public static final byte d_EVENTID_GET_PIN_DONE                      = (byte)0x0D;

    public static final byte d_EVENTID_SHOW_VIRTUAL_PIN_EX               = (byte)0x0E;

    public static final byte d_EVENTID_ONLINE_PINBLOCK_GET               = (byte)0x10;

    public static final byte d_EVENTID_OFFLINE_PINBLOCK_GET              = (byte)0x11;

    public static final byte d_EVENTID_TXN_FORCED_ACCEPTANCE             = (byte)0x14;

    public static final byte d_EVENTID_PIN_OTHER_KEYS                    = (byte)0x23;

   	/**
   	 * Event IDs of 0x80 and above need the (byte) cast and become negative in Java. For example,
   	 * 0xC1 is 193, and 193 - 256 = -63, which is why specialEventRegister compares its argument
   	 * with -63.
   	 */
   	public static final byte d_EVENTID_EXCEPTION_FILE_CHECK              = (byte)0xC6;

    public static final byte d_EVENTID_CAPK_REVOCATION_CHECK             = (byte)0xC7;

    public static final byte d_EVENTID_TOTAL_AMOUNT_GET                  = (byte)0xC5;

    public static final byte d_EVENTID_FIRSTGENAC_TERMDECISION           = (byte)0x02;

    public static final byte d_EVENTID_FINAL_SELECTION_CONFIRM           = (byte)0x22;

    public static final byte d_EVENTID_APP_LIST_ALWAYS                   = (byte)0x1F;

    public static final byte d_EVENTID_PINPAD_INFO                       = (byte)0xC4;

    /**
     * Event ID for the call-back that confirms the bypass of PIN.
     */
    public static final byte d_EVENTID_PIN_BYPASS                        = (byte)0xC2;

    /**
     * Event ID for the call-back used for EMV data debugging.
     * It cannot be registered through specialEventRegister().
     */
    public static final byte d_EVENTID_DEBUG_MSG                         = (byte)0xC1;

    public static final byte d_EVENTID_CANCEL_PIN_CONFIRM                = (byte)0xC3;

    public static final byte d_EVENTID_OFFLINE_PIN_VERIFY_RESULT         = (byte)0xC0;

    /**
     * VERIFY command outcome codes, starting at 0 for performed.
     */
    public static final int d_VERIFY_CMD_PERFORMED                        = 0;

    public static final int d_VERIFY_CMD_NOT_PERFORMED                    = 1;

    public static final int d_VERIFY_CMD_APDU_FAIL                        = 2;

    /**
     * PIN result codes start at 1, so 0 is not one of the PIN result values listed here.
     */
    public static final int d_PIN_RESULT_OK                               = 1;

    public static final int d_PIN_RESULT_FAIL                             = 2;

    public static final int d_PIN_RESULT_BLOCKED                          = 3;

    public static final int d_PIN_RESULT_FAILBLOCKED                      = 4;

    /**
     * A result of 0 means success; compare returns against this value rather than reading any
     * particular meaning into a nonzero value.
     */
    public static final int d_EMVAPLIB_OK                                   = 0;

	public static final int d_EMVAPLIB_LASTERR_                             = 4096;

	/**
	 * These codes sit in a numeric range far above the d_SC_ and kernel values, so the range of an
	 * int result shows which group it belongs to; the two BUF codes start a second block at
	 * 235012097.
	 */
	public static final int d_JAR_ERR_FUN_NOT_PERFORM               = 234946561;

	public static final int d_JAR_ERR_PACK_DATA_ERROR               = 234946562;

	public static final int d_JAR_ERR_UNPACK_DATA_ERROR             = 234946563;

    public static final int d_JAR_ERR_RSP_DATA_MISSING              = 234946564;

    public static final int d_JAR_ERR_RSP_DATA_LEN_ERROR            = 234946565;

    public static final int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT     = 234946566;

    public static final int d_JAR_ERR_SRVC_PACK_DATA_ERROR          = 234946567;

    public static final int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR        = 234946568;

    public static final int d_JAR_ERR_SRVC_NO_UNPACK_DATA           = 234946569;

    public static final int d_JAR_ERR_SERVICE_ERROR                 = 234946570;

    public static final int d_JAR_ERR_BUF_NULL                      = 235012097;

    public static final int d_JAR_ERR_BUF_INSUFFICIENT              = 235012098;

    public static final int d_MEVAPLIB_ERR_LASTERR_MISSING_TERMINAL_DATA        = 117;

	/**
	 * Static, so shared by every CtEMV instance; the second static block sets both to 0 at class
	 * load.
	 */
	private static int prex,prey;

	/**
	 * Upper bound of 2048 bytes for serial data buffers.
	 */
	private  static final int d_SERIAL_DATA_BUF_MAX_SIZE  = 2048;

	/**
	 * Each CtEMV creates and owns its own EMVClass. Every public method below delegates to this
	 * one field, and nothing in this class reassigns it after construction.
	 */
	private EMVClass emv = new EMVClass();

	/**
	 * Empty marker interface with no methods; callers implement it to hand a handler object to
	 * specialEventRegister.
	 */
	public static abstract interface IEMVSpecialEvent
	{
		  	
	}

	/**
	 * Static fields already default to 0, so this block only makes the starting value of prex and
	 * prey explicit.
	 */
	static
	{
		prex = 0;
		prey = 0;
	}

	/**
	 * Passes the caller's EMVEvent straight to EMVClass.initialize and returns its result
	 * unchanged.
	 */
	public final int initialize(EMVEvent callbackEvent)
    {
        return emv.initialize(callbackEvent);
    }

	/**
	 * Loads the configuration from the given stream.
	 * 
	 * @param inputstream : configuration stream
	 */
	public final int setConfiguration(InputStream inputstream)
	{
		// All three stream overloads share one internal loader. This one passes a null name and
		// true; setConfiguration(String, InputStream) passes its name with true;
		// setConfigurationFile passes its name with false. The flag is therefore the only thing
		// that separates a configuration stream from a named configuration file.
		return emv.setConfigurationFileINTERNAL(null,inputstream,true);
	}

	/**
	 * dummyExt goes through as the name argument, with the same true flag as the single-argument
	 * stream overload.
	 */
	public final int setConfiguration(String dummyExt, InputStream inputstream)
	{
		return emv.setConfigurationFileINTERNAL(dummyExt,inputstream,true);
	}

	/**
	 * Loads a configuration file from the given stream.
     * 
     * @param file : The configuration file's name.
     * @param inputstream : InputStream
     */
	public final int setConfigurationFile(String file, InputStream inputstream)
	{
		return emv.setConfigurationFileINTERNAL(file,inputstream,false);
	}

	/**
	 * Loads the application configuration with the given name.
	 * 
	 * @param filename : configuration name
	 */
	public final int setConfiguration(String filename)
	{
		// Unlike the stream overloads, this one takes only a name and uses a separate internal
		// entry, setConfigurationINTERNAL.
		return emv.setConfigurationINTERNAL(filename);
	}

	/**
	 * Loads the application configuration described by the given data.
	 * 
	 * @param emvCfgData : EMVConfigData
	 */
	public final int setConfigurationEx(EMVConfigData emvCfgData)
	{
		return emv.setConfigurationExINTERNAL(emvCfgData);
	}

	/**
	 * Deletes all configuration files.
	 */
	public final int delConfigurationFileAll()
	{
		return emv.delConfigurationFileAllINTERNAL();   
	}

	/**
	 * Deletes the configuration file with the given name.
	 * 
	 * @param name filename
	 */
	public final int delConfigurationFile(String name)
	{
		return emv.delConfigurationFileINTERNAL(name);     
	}

    /**
     * Performs application selection.
     * 
     * @param info : EMVAppInfo.
     */
    public final int txnAppSelect(EMVAppInfo info)
    {
        return emv.txnAppSelect(info);
    }

    /**
     * Performs the transaction processing after application selection.
     */
    public final int txnPerform()
    {
    	return emv.txnPerform();
    }

    /**
     * Completes transaction processing based on the online response data.
     * 
     * @param resp : EMVOnlineResponseData
     */
    public final int txnCompletion(EMVOnlineResponseData resp)
    {
        return emv.txnCompletion(resp);
    }

    /**
	 * Gets the specific terminal data/card data.
	 * 
	 * @param tlv : The TLV object that stores the query tags
	 */
    public final int dataGet(TlvData tlv)
    {
        return emv.dataGet(tlv);
    }

    /** 
     * Gets the specific terminal data/card data.
     * 
     * @param para : EMVDataGetExPara
     */
    public final int dataGetEx(EMVDataGetExPara para)
    {
        return emv.dataGetEx(para);
    }

    /**
     * Sets the terminal card data.
     * 
     * @param tlv : TlvData
     */
    public final int txnDataSet(TlvData tlv)
    {
    	return emv.txnDataSetINTERNAL(tlv);
    }

    /**
     * Sets the terminal card data.
     * 
     * @param data : Transaction data strings
     * @param num : The number of data strings
     */
    public final int txnDataSetEx(byte[] data, int num)
    {
    	return emv.txnDataSetExINTERNAL(data,num);
    }

    /**
	 * Sets the terminal data / card data before the transaction.
	 * 
	 * @param data : Transaction data strings
	 * @param num : The number of data strings
	 */
    public final int txnPreDataSet(byte[] data, int num)
    {
    	return emv.txnPreDataSetINTERNAL(data,num);
    }

    /**
     * Rejection never reaches the kernel: any para2 other than 0xF4 returns 0x00F0FFFF at once,
     * and para1 is ignored in that case. When para2 is 0xF4, both bytes are forwarded, so the
     * kernel still receives the key byte.
     */
    public final int setDebug(byte para1, byte para2)
    {
        // only the key byte 0xF4 enables debugging
        if(para2 != (byte)0xF4)
        {
              return 0x00F0FFFF;
        }
        else
        {
        	return emv.setDebug(para1, para2);
        }  
        
    }

    /**
     * Gets the kernel version.
     */
    public int txnKernelVersionGet()
    {
    	return emv.txnKernelVersionGetINTERNAL();
    }

    /**
     * Sets the CDA mode.
     * 
     * @param cdamode: CDA mode
     */
    public final int cdaModeSet(byte cdamode)
    {
    	return emv.cdaModeSet(cdamode);
    }

    /**
     * Sets whether a subsequent online PIN bypass can be performed.
     * 
     * @param para: true or false
     */
    public final int subsequentPINBypassSupport(boolean para)
    {
    	return emv.subsequentPINBypassSupport(para);
    }

    /**
     * Rejects 0xC1 by returning 0x00F0FFFF without calling the kernel. Every other event ID and
     * handler, including a null handler, is forwarded unchanged because this layer does no further
     * checking.
     */
    public final int specialEventRegister(byte para1, IEMVSpecialEvent para2)
    {
    	// the debug message event (0xC1) cannot be registered
    	if(para1 != -63)
        {	
    		return emv.specialEventRegister(para1,para2);
        }
        else
        {
              return 0x00F0FFFF;
        }
    }

    /**
     * Gets the transaction candidate application list.
     * 
     * @param ptCandList : EMVCandidateList
     */
    public final int txnCandidateList(EMVCandidateList ptCandList)
    {
    	return emv.txnCandidateList(ptCandList);
    }

    /**
     * Indicates the cardholder selected ADF/AID.
     * 
     * @param iADFIndex : an array index from the candidate list
     */
    public final int txnFinalSelection(int iADFIndex)
    {
        return emv.txnFinalSelection(iADFIndex);
    }

    /**
     * Indicates the cardholder selected ADF/AID from EMVCandidateDirEntry.
     * 
     * @param ptCandDirEntry : EMVCandidateDirEntry
     */
    public final int txnCandidateDirEntry(EMVCandidateDirEntry ptCandDirEntry)
    {
    	return emv.txnCandidateDirEntry(ptCandDirEntry);
    }

    /**
     * Sets/gets PSE response data.
     * 
     * @param emvTxnPSERsp : EMVTxnPSERsp
     */
    public final int txnPSERsp(EMVTxnPSERsp emvTxnPSERsp)
    {
        return emv.txnPSERsp(emvTxnPSERsp); 
    }

    /**
     * Sets the secure data encryption information.
     * 
     * @param ptInfo :EMVSecureDataInfo
     */
    public final int secureDataEncryptInfoSet(EMVSecureDataInfo ptInfo)
    {
        return emv.secureDataEncryptInfoSet(ptInfo); 
    }

    /**
     * Sets the whitelist.
     * 
     * @param type : whitelist type
     * @param data : whitelist data
     * @param size : data size
     */
    public final int secureDataWhitelistSet(byte type, byte[] data, int size)
    {
        // The public name secureDataWhitelistSet maps to the internal whitelistSet. size is passed
        // separately from data and is not checked against data.length here.
        return emv.whitelistSet(type, data, size);
    }

    /**
     * Sets the masking character.
     */
    public final int setMaskChar(byte para1)
    {
        return emv.setMaskChar(para1);
    }

    public final int maskPANDigits1To6(byte para1)
    {
        return emv.maskPANDigits1To6(para1);
    }

    public final int maskPANDigits13To16(byte para1)
    {
        return emv.maskPANDigits13To16(para1);
    }

    public final int maskEXPDigits1To4(byte para1)
    {
        return emv.maskEXPDigits1To4(para1);
    }

    public final int maskCSCDigits1To3(byte para1)
    {
        return emv.maskCSCDigits1To3(para1);
    }

    /**
     * listid and the parameter array are forwarded as they are; this layer checks neither length
     * nor null.
     */
    public final int applicationListSet(byte listid, EMVApplicationPara[] pdl)
    {
    	return emv.applicationListSetINTERNAL(listid,pdl);
    }

    /**
     * Sets a CA public key.
     * 
     * @param rid : RID
     * @param capk : the Certificate Authority Public Key.
     */
    public final int capkSet(byte[] rid, CAPublicKey capk)
    {
    	return emv.capkSetINTERNAL(rid,capk);
    }

    /**
     * Deletes a CAPK by specified RID and index.
     * 
     * @param rid : RID
     * @param index : Index 
     */
    public final int capkDelete(byte[] rid, byte index)
    {
    	return emv.capkDeleteINTERNAL(rid,index);
    }

    /**
     * Deletes all CAPK data.
     */
    public final int capkDeleteAll()
    {
    	return emv.capkDeleteAllINTERNAL();
    }

    /**
     * Sets the CAPKs.
     * 
     * @param num : The number of keys
     * @param capkExs: The public keys.
     */
    public final int capkSetEx(int num, CAPublicKeyEx[] capkExs)
    {
    	// num is forwarded alongside the array rather than taken from capkExs.length, so the two
    	// values are not reconciled at this layer.
    	return emv.capkSetExINTERNAL(num,capkExs);
    }

    /**
     * Sets terminal configuration tags.
     * 
	 * @param type : Transaction indicator.
	 * @param tags : Terminal TLV tags.
	 */
    public final int terminalConfigSet(byte type, TlvData[] tags)
    {
    	// Setting goes through terminalTagsSetINTERNAL while deletion goes through
    	// terminalConfigDeleteINTERNAL, so the internal names differ from the public pairing.
    	return emv.terminalTagsSetINTERNAL(type,tags);
    }

    /**
     * Deletes terminal configuration tag data.
     * 
	 * @param type : Transaction indicator.
	 * @param tags : Terminal tags.
	 */
    public final int terminalConfigDelete(byte type, int[] tags)
    {
    	return emv.terminalConfigDeleteINTERNAL(type,tags);
    }

    public final int terminalConfigDeleteAll()
    {
    	return emv.terminalConfigDeleteAllINTERNAL();
    }

    public final int appConfigSet(byte[] aid, byte type, byte subType, TlvData[] tlvs)
    {
    	// Takes the same aid, type and subType triple as appConfigDelete; deletion names its tags
    	// as ints rather than as full TlvData.
    	return emv.appConfigSetINTERNAL(aid,type,subType,tlvs);
    }

    public final int appConfigDelete(byte[] aid, byte type, byte subType, int[] tag)
    {
    	return emv.appConfigDeleteINTERNAL(aid,type,subType,tag);
    }

    public final int appConfigDeleteAll()
    {
    	return emv.appConfigDeleteAllINTERNAL();
    }

    /**
	 * Specifies whether partial transaction mode shall be performed or not.
	 *
	 * @param para1 : partial transaction mode
     */
    public final int partialTransactionSet(int para1)
    {
    	return emv.partialTransactionSetINTERNAL(para1);
    }

    /**
	 * Gets the partial transaction mode.
	 */
    public final int partialTransactionGet()
    {
    	return emv.partialTransactionGetINTERNAL();
    }

    /**
	 * Gets the last error code during the transaction.
	 */
    public final int getLastError()
    {
    	return emv.getLastErrorINTERNAL();
    }

    /**
     *  Enable the NULL PIN
     */
    public final int enableNullPIN()
    {
    	return emv.enableNullPININTERNAL();
    }

    /**
     *  Disable the NULL PIN
     */
    public final int disableNullPIN()
    {
       
    	return emv.disableNullPININTERNAL();
    }

    /**
     *  Enable the sound whenever the key is pressed.
     */
    public final int enablePINSound()
    {
    	return emv.enablePINSoundINTERNAL();
    }

    /**
     *  Disable the sound whenever the key is pressed.
     */
    public final int disablePINSound()
    {
    	return emv.disablePINSoundINTERNAL();
    }

    /**
     * Set the flag to make pinpad appear in different position.
     * 
     * @param enableValue: true or false
     */
    public final void setPINPADMoving(boolean enableValue)
    {
            // The boolean selects one of two separate internal calls. Nothing is returned, so the
            // caller gets no result code for this setting.
            if(enableValue)
            	emv.enableMovingVirtualPININTERNAL();   	
            else
            	emv.disableMovingVirtualPININTERNAL();			
    }

    /**
     * Set the flag to scramble the digits in pinpad.
     * 
     * @param enableValue: true or false
     */
    public final void setPINScrambling(boolean enableValue)
    {	
            // Works the same way as setPINPADMoving: the flag picks the enable or disable call,
            // and no result reaches the caller.
            if(enableValue )
            	emv.enableRandomVirtualPININTERNAL();		 	
            else
            	emv.disableRandomVirtualPININTERNAL();
    }

    /**
     * Sets the timeout period for the PIN entry.
     * 
     * @param tout: EMVPINTimeout
     */
    public final int setPINTimeout(EMVPINTimeout tout)
    {
    	return emv.setPINTimeoutINTERNAL(tout);
    }

    /**
     * Gets the timeout period of the PIN entry.
     * 
     * @param tout: EMVPINTimeout
     */
    public final int getPINTimeout(EMVPINTimeout tout)
    {
    	return emv.getPINTimeoutINTERNAL(tout);
    }

    public final int preferredOrderSet(EMVByteBufData data)
    {
        return emv.preferredOrderSetINTERNAL(data);
    }

    public final int preferredOrderGet(EMVByteBufData data)
    {
        return emv.preferredOrderGetINTERNAL(data);
    }

    public final int appFilteringParaSet(EMVByteBufData data)
    {
        return emv.appFilteringParaSetINTERNAL(data);
    }

    public final int appFilteringParaGet(EMVByteBufData data)
    {
        return emv.appFilteringParaGetINTERNAL(data);
    }

    public final int txnCardAcquisitionRead()
    {
        return emv.txnCardAcquisitionReadINTERNAL();
    }

    public final int txnCardAcquisitionAppNumGet()
    {
        return emv.txnCardAcquisitionAppNumGetINTERNAL();
    }

    public final int txnCardAcquisitionAppDataGet(EMVCardAcquisitionData[] emvCardAData)
    {
        return emv.txnCardAcquisitionAppDataGetINTERNAL(emvCardAData);   
    }

    public final int cancelVirtualPIN()
    {
    	return emv.cancelVirtualPININTERNAL();   
    }

    public final int changeWDBPath(String path)
    {
    	return emv.changeWDBPathINTERNAL(path);
    }

    public final int getWDBPath()
    {
        return emv.getWDBPathINTERNAL();
    }

    public final String getRtnString()
    {
        return emv.getRtnStringINTERNAL();
    }

    public final int resetWDBPath()
    {
        return emv.resetWDBPathINTERNAL();
    }

    public final int verifyCommandSW12Get(EMVByteBufData data1, EMVByteBufData data2)
    {
    	return emv.verifyCommandSW12GetINTERNAL(data1,data2);
    }

   	public final int cardholderSelectionConfirmationSet(int para1)
   	{
   		return emv.cardholderSelectionConfirmationSetINTERNAL(para1);
   	}

   	public final int secureDataInputForOnlinePin(int para1)
   	{
       	return emv.secureDataInputForOnlinePinINTERNAL(para1);
    }

   	public final int setVirtualPINPadStyle(int para1)
   	{
   		return emv.setVirtualPINPadStyleINTERNAL(para1);
   	}

   	public final int getVirtualPINPadStyle()
   	{
   		return emv.getVirtualPINPadStyleINTERNAL();
   	}

   	public final int monitorScreenEventForCancelVirtualPIN(int para1, Context context)
   	{ 
   		// Forwards para1 and the caller's Android Context unchanged to regScrnBrdcstRcver. The
   		// public and internal names differ, so trace this call by the internal name.
   		return emv.regScrnBrdcstRcver(para1,context);
   	}

	/**
	 * One keypad instance owns its key codes, its 16 TextViews and the measured location table;
	 * indices 0-11 form the 4x3 grid, 12 is the utility button placed apart, and 13-15 are fixed
	 * placeholders.
	 */
	private class VirtualPINPad_KMS_Stytle {
		String TAG = "EMVClass";
		private static final byte VKBD_0 = (byte) '0';
		private static final byte VKBD_1 = (byte) '1';
		private static final byte VKBD_2 = (byte) '2';
		private static final byte VKBD_3 = (byte) '3';
		private static final byte VKBD_4 = (byte) '4';
		private static final byte VKBD_5 = (byte) '5';
		private static final byte VKBD_6 = (byte) '6';
		private static final byte VKBD_7 = (byte) '7';
		private static final byte VKBD_8 = (byte) '8';
		private static final byte VKBD_9 = (byte) '9';
		private static final byte VKBD_ENTER = (byte) 'A';
		private static final byte VKBD_CANCEL = (byte) 'C';
		private static final byte VKBD_CLEAR = (byte) 'R';
		private static final byte VKBD_SPACE = (byte) 'S';

		private static final int VKBD_TYPE_UNKNOWN = (int) 0;
		private static final int VKBD_TYPE_NUM =      (int) 1;
		private static final int VKBD_TYPE_ENTER =    (int) 2;
		private static final int VKBD_TYPE_CLEAR =    (int) 3;
		private static final int VKBD_TYPE_CANCEL =   (int) 4;
		private static final int VKBD_TYPE_SPACE = (int) 5;

		private static final int d_SCREEN_PORTRAIT = 0;
		private static final int d_SCREEN_LANDSCAPE = 1;
		private static final int d_SCREEN_REVERSE_PORTRAIT = 2;
		private static final int d_SCREEN_REVERSE_LANDSCAPE = 3;

		/**
		 * Key code per slot, read row by row into the grid (slot = 3*row + column); only slots 0-9
		 * are touched by shuffle, and slot 12's code matches the label later given to the utility
		 * button.
		 */
		private byte[] PINPadBody;
		private int[][] PINPadLocation = new int[16][5];	// location[16][0:startX, 1:startY, 2:endX, 3:endY, 4:Button Type]
		private TextView[] textView;
		
		/**
		 * With instype 1, the grid's extra keys are Clear and Enter and the utility button is
		 * Cancel; otherwise they are Cancel and Enter and the utility button is Clear. The layout
		 * size is read here, before the keypad is added, so it may still be 0 if the layout has
		 * not been measured.
		 */
		public VirtualPINPad_KMS_Stytle(final Activity activity, final RelativeLayout layout, final byte isShuffle, final byte isMovingVPINPAD, final int instype) {
			if( instype == 1 ) {
				PINPadBody= new byte[]{
						VKBD_1, VKBD_2, VKBD_3,
						VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9,
						VKBD_0, VKBD_CLEAR, VKBD_ENTER, VKBD_CANCEL, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE
				};
			} else {
				PINPadBody = new byte[]{
						VKBD_1, VKBD_2, VKBD_3,
						VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9,
						VKBD_0, VKBD_CANCEL, VKBD_ENTER, VKBD_CLEAR, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE
				};
			}

			int intLayoutWidth = layout.getWidth();
			int intLayoutHeight = layout.getHeight();

			Log.d(TAG, "VPINPAD, LayoutWidth : "+ String.valueOf(intLayoutWidth));
			Log.d(TAG, "VPINPAD, LayoutHeight : "+ String.valueOf(intLayoutHeight));
			Log.d(TAG, "VPINPAD, Btn W : "+ String.valueOf(intLayoutWidth * 0.1805555522441864));
			Log.d(TAG, "VPINPAD, Btn H : "+ String.valueOf(intLayoutHeight * 0.126953125));

			// Virtual PIN Pad
			textView = new TextView[16];
			for(int i=0; i<textView.length; i++){
				textView[i] = new TextView(activity);
				textView[i].setGravity(Gravity.CENTER);
				textView[i].setTextColor(Color.DKGRAY);
				textView[i].setHeight(130);
				textView[i].setWidth(130);
				textView[i].setText("_");			// Text
			}
			// Slots 13-15 are never shown or measured, so they get a fixed non-zero rectangle and
			// a space type up front; without this, isPINPadLocationAllOK would never return true.
			for(int i=13; i<textView.length; i++){
				textView[i].setText(" ");			// Text
				PINPadLocation[i][0] = 0;
				PINPadLocation[i][1] = 0;
				PINPadLocation[i][2] = 20;
				PINPadLocation[i][3] = 20;
				PINPadLocation[i][4] = VKBD_SPACE;
			}

			if(isShuffle == (byte)0x01)
				shuffle();
			// Exchanges slots 9 and 10, so the bottom row becomes function key, digit, Enter; e.g.
			// unshuffled with instype 1, slot 9 was 0 and slot 10 Clear, giving Clear, 0, Enter.
			PINPadBody[10] = swap(PINPadBody[9], PINPadBody[9]=PINPadBody[10]);
			// The listener can fire several times; each pass re-measures all shown keys and
			// overwrites the table until every entry passes the completeness check.
			layout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Log.d(TAG, "VPINPAD, onGlobalLayout -->");
							// Locks the same array that isPINPadLocationAllOK locks, so a polling
							// thread never sees a half-written pass.
							synchronized(PINPadLocation) {
								DisplayMetrics outMetrics = new DisplayMetrics();
								Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay();
								((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay().getRealMetrics(outMetrics);
								int intScreenWidth = outMetrics.widthPixels;
								int intScreenHeight = outMetrics.heightPixels;
								int intScreenRotation = display.getRotation();
								int intScreenOrientation = activity.getResources()
										.getConfiguration().orientation;
								// Any orientation and rotation pair not matched below is treated
								// as portrait.
								int screen_orientation =  d_SCREEN_PORTRAIT;
								if ((intScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
										&& (intScreenRotation == Surface.ROTATION_0)) {
									Log.d(TAG, "VPINPAD, Screen Portrait");
									screen_orientation = d_SCREEN_PORTRAIT;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
										&& (intScreenRotation == Surface.ROTATION_90)) {
									Log.d(TAG, "VPINPAD, Screen Landscape");
									screen_orientation = d_SCREEN_LANDSCAPE;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
										&& (intScreenRotation == Surface.ROTATION_180)) {
									Log.d(TAG, "VPINPAD, Screen Reverse Portrait");
									screen_orientation = d_SCREEN_REVERSE_PORTRAIT;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
										&& (intScreenRotation == Surface.ROTATION_270)) {
									Log.d(TAG, "VPINPAD, Screen Reverse Landscape");
									screen_orientation = d_SCREEN_REVERSE_LANDSCAPE;
								} else {
									Log.d(TAG,"VPINPAD, Unknown Screen Orintation");
								}
								Log.d(TAG, "VPINPAD, Screen Resolution(W,H)  : " 
										+ String.valueOf(intScreenWidth) +", "+ String.valueOf(intScreenHeight));
								// Only the 13 visible keys are measured; the placeholders keep
								// their preset values.
								for(int i=0; i<13; i++){
									int[] locationOrigin = new int[2];
									textView[i].getLocationOnScreen(locationOrigin);
									int AbsoluteX = locationOrigin[0];
									int AbsoluteY = locationOrigin[1];
									Log.d(TAG, "VPINPAD, "+ String.format(
											"locationOrigin(X,Y,W,H) : %4d, %4d, %4d, %4d",
											AbsoluteX, AbsoluteY, textView[i].getWidth(), textView[i].getHeight()
									));
									int i_getWidth = 0;
									int i_getHeight = 0 ;
									// Stores the rectangle in the portrait frame whatever the
									// current rotation. In landscape, e.g. a screen height of 720,
									// AbsoluteY 200 and a height of 140 give startX 720-200-140 =
									// 380 and endX 520, while startY is the absolute X.
									if(screen_orientation == d_SCREEN_PORTRAIT) {
										i_getWidth = textView[i].getWidth();
										i_getHeight = textView[i].getHeight();
										PINPadLocation[i][0] = AbsoluteX;
										PINPadLocation[i][1] = AbsoluteY;
										PINPadLocation[i][2] = AbsoluteX + textView[i].getWidth();
										PINPadLocation[i][3] = AbsoluteY + textView[i].getHeight();
									} else if(screen_orientation == d_SCREEN_LANDSCAPE) {
										i_getWidth = textView[i].getHeight();
										i_getHeight = textView[i].getWidth();
										PINPadLocation[i][0] = intScreenHeight - AbsoluteY - textView[i].getHeight();
										PINPadLocation[i][1] = AbsoluteX;
										PINPadLocation[i][2] = intScreenHeight - AbsoluteY - textView[i].getHeight()+ i_getWidth;
										PINPadLocation[i][3] = AbsoluteX + i_getHeight;
									} else if(screen_orientation == d_SCREEN_REVERSE_PORTRAIT) {
										i_getWidth = textView[i].getWidth();
										i_getHeight = textView[i].getHeight();
										PINPadLocation[i][0] = intScreenWidth - AbsoluteX - textView[i].getWidth();
										PINPadLocation[i][1] = intScreenHeight - AbsoluteY - textView[i].getHeight();
										PINPadLocation[i][2] = intScreenWidth - AbsoluteX - textView[i].getWidth() + i_getWidth;
										PINPadLocation[i][3] = intScreenHeight - AbsoluteY - textView[i].getHeight() + i_getHeight;
									} else if(screen_orientation == d_SCREEN_REVERSE_LANDSCAPE) {
										i_getWidth = textView[i].getHeight();
										i_getHeight = textView[i].getWidth();
										PINPadLocation[i][0] = AbsoluteY;
										PINPadLocation[i][1] = intScreenWidth - AbsoluteX - textView[i].getWidth();
										PINPadLocation[i][2] = AbsoluteY + i_getWidth;
										PINPadLocation[i][3] = intScreenWidth - AbsoluteX - textView[i].getWidth() + i_getHeight;
									}
									Log.d(TAG, "VPINPAD, "+ String.format(
											"location(X,Y,W,H)       : %4d, %4d, %4d, %4d",
											PINPadLocation[i][0], PINPadLocation[i][1], i_getWidth, i_getHeight
									));
									// The key type comes from the label the UI-thread code set:
									// Enter, Clear and Cancel map to their key codes and anything
									// else to the label's first byte, so digits store their own
									// character. Until the labels are set, every key still reads
									// as the initial underscore text.
									String vbd_text = textView[i].getText().toString();
									byte vkbd_type = VKBD_SPACE;
									if (vbd_text.equals("Enter"))
										vkbd_type = VKBD_ENTER;
									else if (vbd_text.equals("Clear"))
										vkbd_type = VKBD_CLEAR;
									else if (vbd_text.equals("Cancel"))
										vkbd_type = VKBD_CANCEL;
									else if (vbd_text.equals(" "))
										vkbd_type = VKBD_SPACE;
									else
										vkbd_type =
												(vbd_text.equals("1") || vbd_text.equals("2") ||
														vbd_text.equals("3") || vbd_text.equals("4") ||
														vbd_text.equals("5") || vbd_text.equals("6") ||
														vbd_text.equals("7") || vbd_text.equals("8") ||
														vbd_text.equals("9") || vbd_text.equals("0")) ?  vbd_text.getBytes()[0] : vbd_text.getBytes()[0];
									PINPadLocation[i][4] = vkbd_type;
								}
							}

							// Removes itself only once every slot is complete, so early passes
							// made before the UI code ran are simply overwritten.
							if( isPINPadLocationAllOK() ) {
								Log.d(TAG, "VPINPAD, Remove onGlobalLayout Listener");
								layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(TAG, "VPINPAD, runOnUiThread -->");

					// 包覆全部的VPINPAD
					RelativeLayout.LayoutParams TableParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					int intGravity_CENTER;
					// A fixed keypad fills the parent and centres the grid; a moving one is
					// anchored top-left and offset by a random margin.
					if(isMovingVPINPAD == (byte)0x00) {
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						intGravity_CENTER = Gravity.CENTER;
					} else {
						Random rand = new SecureRandom();

						int x = 0;
						int y = 0;
						// A random offset is drawn only when the layout exceeds 480x640, and it
						// stays within that spare space; otherwise the margin stays at 0,0. A draw
						// within 140 px of the previous offset in both axes is retried, up to 10
						// retries, after which it is accepted anyway.
						if((intLayoutWidth - 480) > 0 && (intLayoutHeight - 640) > 0) {
							int check_count = 0;
							while (true) {
								x = rand.nextInt(intLayoutWidth - 480);
								y = rand.nextInt(intLayoutHeight - 640);
								if ((Math.abs(CtEMV.prex - x) < 140) && (Math.abs(CtEMV.prey - y) < 140) && check_count++ < 10)
									continue;
								break;
							}
						}

						CtEMV.prex = x;
						CtEMV.prey = y;
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						TableParams.setMargins(x, y, 0, 0);
						intGravity_CENTER = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					}
					new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
					TableLayout tableLayout = new TableLayout(activity);
					tableLayout.setLayoutParams(TableParams);
					tableLayout.setGravity(intGravity_CENTER);
					for (int i = 0; i < 4; i++) {
						TableRow tableRow = new TableRow(activity);
						tableRow.setGravity(intGravity_CENTER);
										
						for(int j=0; j<3; j++){
							TableRow.LayoutParams params = new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 0, 0);	//setMargins

							// Keys fade in one after another: the duration is slot*300 ms, so slot
							// 0 appears at once and slot 11 takes 3300 ms.
							Animation animation =  new AlphaAnimation(0,1);
							animation.setDuration((3*i+j)*300);
							GradientDrawable Enter = new GradientDrawable();
							// Enter and Cancel get a coloured oval only when instype is not 1;
							// Clear never gets a background, and digits always get a white oval.
							if(PINPadBody[3*i+j] == VKBD_ENTER){
								if( instype != 1 )
								{
									Enter.setColor(0xFF94CE9C);
									Enter.setStroke(3, Color.DKGRAY);
									Enter.setShape(GradientDrawable.OVAL);
									textView[3*i+j].setBackground(Enter); 
								}
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Enter"));
								textView[3*i+j].setTextSize(25);
							} else if(PINPadBody[3*i+j] == VKBD_CLEAR){
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Clear"));
								textView[3*i+j].setTextSize(25);
							} else if(PINPadBody[3*i+j] == VKBD_CANCEL){
								if( instype != 1 )
								{
									Enter.setColor(0xFFDF6668);
									Enter.setStroke(3, Color.DKGRAY);
									Enter.setShape(GradientDrawable.OVAL);
									textView[3*i+j].setBackground(Enter);
								}
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Cancel"));
								textView[3*i+j].setTextSize(20);
							} else {
								Enter.setColor(0xFFFFFFFF);
								Enter.setStroke(3, Color.DKGRAY);
								Enter.setShape(GradientDrawable.OVAL);
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String(new byte[]{PINPadBody[3*i+j]}));
								textView[3*i+j].setTextSize(35);
								textView[3*i+j].setBackground(Enter); 					
							}

							textView[3*i+j].setGravity(Gravity.CENTER);
							textView[3*i+j].setTextColor(Color.DKGRAY);
							// This 140 px size overrides the 130 px set when the views were
							// created.
							textView[3*i+j].setHeight(140);
							textView[3*i+j].setWidth(140);
							textView[3*i+j].setAnimation(animation);
							tableRow.addView(textView[3*i+j]);
						}
						tableLayout.addView(tableRow);
					}

					// Utility Button
					RelativeLayout.LayoutParams CancelParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					CancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
					CancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
					CancelParams.setMargins(0, 0, 0, 0);	//setMargins
					// The utility button sits at the parent's bottom-right corner, outside the
					// table, and fades in after the last grid key (3600 ms).
					textView[12].setLayoutParams(CancelParams);
					
					// The label matches PINPadBody[12] for each instype, and the layout listener
					// derives slot 12's key type from this text.
					if( instype != 1 )
						textView[12].setText(new String("Clear"));
					else
						textView[12].setText(new String("Cancel"));
					textView[12].setTextSize(20);
					textView[12].setGravity(Gravity.CENTER);
					textView[12].setTextColor(Color.GRAY);
					textView[12].setHeight(70);
					textView[12].setWidth(140);
					Animation animation =  new AlphaAnimation(0,1);
					animation.setDuration(3*4*300);
					textView[12].startAnimation(animation);   // 加入動畫

					layout.addView(tableLayout);
					layout.addView(textView[12]);
				}
			});
		}
		/**
		 * Returns false while any slot still has an all-zero rectangle or a type of 0x5F, and true
		 * only when all 16 slots, placeholders included, are filled.
		 */
		private boolean isPINPadLocationAllOK() {
			synchronized( PINPadLocation ) {
				for (int i=0; i<16; i++) {
					if (PINPadLocation[i][0] == 0 && PINPadLocation[i][1] == 0 &&
							PINPadLocation[i][2] == 0 && PINPadLocation[i][3] == 0)
						return false;

					if (PINPadLocation[i][4] == 0x5F)
						return false;
				}
			}

			return true;
		}
		private boolean isPINPadLocationChanged() {
			synchronized (PINPadLocation) {
				for (int row[] : PINPadLocation) {
					for (int unit: row) {
						if (unit != 0)
							return true;
					}
				}
			}

			return false; 
		}		
		/**
		 * Makes 9 rounds of two random swaps within slots 0-9, so only the digits move and the
		 * function keys in slots 10-12 stay put. In the second swap, an index of 7 limits the
		 * partner to slots 0-2.
		 */
		private void shuffle() {
			Random rand = new SecureRandom();
			byte temp;
			for (int j = 0; j < 9; j++) {
				int index = rand.nextInt(10);//0~9
				int swapindex = rand.nextInt(index + j + 1) % 10;
				temp = PINPadBody[index];
				PINPadBody[index] = PINPadBody[swapindex];
				PINPadBody[swapindex] = temp;

				index = rand.nextInt(10);//0~9
				swapindex = rand.nextInt(10 - index);
				temp = PINPadBody[index];
				PINPadBody[index] = PINPadBody[swapindex];
				PINPadBody[swapindex] = temp;
			}
		}
		// Returns its first argument; used as x = swap(y, y = x) to exchange two values
		private byte swap(byte a, byte b) {
			return a;
		}
		
		/**
		 * Blocks the caller by polling every 200 ms, so it must not run on the UI thread, where
		 * the listener that fills the table runs. It returns the live shared array rather than a
		 * copy, or null after 600 failed checks.
		 */
		public int[][] getPINPadLocation() { 
			// waits until every key location has been measured, giving up after 120 seconds
			long timeWait = 0;
			int 
					TIME_RETRY = 200,
					MAX_TIME_WAIT = 120 * 1000;
			do{
				Log.d(TAG, "VPINPAD, getPINPadLocation Check ...");
				if( isPINPadLocationAllOK() ) {
					Log.d(TAG, "VPINPAD, getPINPadLocation OK");
					return PINPadLocation; 
				}
				try {
					Thread.sleep(TIME_RETRY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				timeWait += TIME_RETRY;
			}while(timeWait < MAX_TIME_WAIT);

			Log.d(TAG, "VPINPAD, getPINPadLocation NOK, exceeds 120sec");
			return null;
		}
	}

	/**
	 * Non-static inner class, so it can only be created through a CtEMV instance, and each
	 * instance acquires the services again in its constructor.
	 */
	private class EMVClass
    { 
        static final String TAG = "EMVClass";
    	/**
    	 * Values for intScrnBrdcstRcverMode; 0 is the default set below, so nothing happens on
    	 * screen broadcasts unless the mode is changed to 1.
    	 */
    	static final int d_NO_ACTION_FOR_SCREEN_BROADCAST = 0;
        static final int d_CANCEL_PIN_WHEN_SCREEN_OFF_OR_LONG_PRESS_POWER_KEY = 1;

		/**
		 * Type selectors numbered 0 to 4, each paired with a masking target named in the constant.
		 */
		final static byte d_TYPE_MASK_CHAR = 0x00;
		final static byte d_TYPE_MASK_PAN_1_TO_6  = 0x01;
		final static byte d_TYPE_MASK_PAN_13_TO_16 = 0x02;
		final static byte d_TYPE_MASK_EXP = 0x03;
		final static byte d_TYPE_MASK_SC = 0x04;
				
    	// EMV command
    	final static int d_CMD_EMV_DATA_GET_EX		= 0x1001;
	    final static int d_CMD_EMV_SET_SECURE_DATA_MASK = 0x1002;
	    final static int d_CMD_EMV_SECURE_DATA_ENCRYPT_INFO_SET = 0x1003;
	    final static int d_CMD_EMV_TXN_DATA_SET		= 0x1004;
	    /**
	     * Command codes are not assigned in numeric order, so check the full list for a clash
	     * before adding a new code.
	     */
	    final static int d_CMD_EMV_TXN_PRE_DATA_SET	= 0x1009;

	    final static int d_CMD_EMV_TXN_DATA_SET_EX	= 0x100D;
	    
	    final static int d_CMD_EMV_NULL_PIN_ENABLE  = 0x100E;
	    final static int d_CMD_EMV_NULL_PIN_DISABLE = 0x100F;	    

	    final static int d_CMD_EMV_VIRTUAL_PIN_CANCEL = 0x1010;
	    final static int d_CMD_EMV_GET_LAST_ERROR  = 0x100C;
	    final static int d_CMD_EMV_PARTIAL_TRANSACTION_SET  = 0x100A;
	    final static int d_CMD_EMV_PARTIAL_TRANSACTION_GET  = 0x100B;

	    final static int d_CMD_EMV_PIN_TIMEOUT_SET = 0x1013;
	    final static int d_CMD_EMV_PIN_TIMEOUT_GET = 0x1014;
	    final static int d_CMD_EMV_PREFERRED_ORDER_SET = 0x1016;
	    final static int d_CMD_EMV_PREFERRED_ORDER_GET = 0x1017;
	    final static int d_CMD_EMV_APP_FILTER_PARA_SET = 0x1018;
	    final static int d_CMD_EMV_APP_FILTER_PARA_GET = 0x1019;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_READ = 0x101A;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_GET = 0x101B;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_SEL = 0x101C;
	    final static int d_CMD_EMV_SET_CONFIGURATION_FILE = 0x101D;
	    final static int d_CMD_EMV_SET_CONFIGURATION = 0x101E;
	    final static int d_CMD_EMV_SET_CONFIGURATION_EX = 0x101F;
	    
	    final static int d_CMD_EMV_DEL_CONFIGURATION_FILE_ALL = 0x1020;
	    final static int d_CMD_EMV_DEL_CONFIGURATION_FILE = 0x1021;
	    
	    final static int d_CMD_EMV_CHANGE_WDB_PATH = 0x1023;
	    final static int d_CMD_EMV_GET_WDB_PATH = 0x1024;
	    final static int d_CMD_EMV_RESET_WDB_PATH = 0x1025;
	    
	    final static int d_CMD_EMV_CAPK_SET_EX = 0x1028;
	    final static int d_CMD_EMV_CARDHOLDER_SELECTION_CONFIRMATION_SET = 0x1029;
	    final static int d_CMD_EMV_TXN_KERNEL_VERSION_GET = 0x102A;
	    final static int d_CMD_EMV_TXN_SEL_FAIL_INFO_GET = 0x102B;
	    final static int d_CMD_EMV_VERIFY_COMMAND_SW12_GET = 0x1027;
	    final static int d_CMD_EMV_SECURE_DATA_INPUT_FOR_ONLINE_PIN = 0x102C;
	    
	    
    	// EMV command to EMVAPIService
    	final static String SERVICE_EMV_NAME = "android.binder.emv";
    	/**
    	 * Binder handle for sending commands; it stays null until getAPIService succeeds, so calls
    	 * made through it must allow for null.
    	 */
    	private IEMVAPI mService = null;
    	
    	// EMVAPIService to EMV callback
    	final static String SERVICE_EMVCALLBACK_NAME_NAME = "android.binder.emvcallback";
    	/**
    	 * Binder handle in the other direction, named for callbacks; it is filled by
    	 * getCallbackService and is null before that.
    	 */
    	private IEMVCallbackService mCBService = null;

    	/**
    	 * Created eagerly with the instance, so it exists before either service handle is
    	 * obtained.
    	 */
    	private internalCallback internalCB = new internalCallback();
    	
    	/**
    	 * One nullable slot per event interface; a null slot means the caller registered no
    	 * handler for that event.
    	 */
    	private IEventShowVirtualPIN internalEventShowVirtualPIN = null;
    	private IEventGetPINDone internalEventGetPINDone = null;
    	private IEventFirstGenACTermDecision internalEventFirstGenACTermDecision = null;
    	private IEventTxnForcedOnline internalEventTxnForcedOnline = null;
        /**
         * When set, this handler supplies pad rectangles directly and no virtual pad view is
         * built.
         */
    	private IEventShowVirtualPINEx internalEventShowVirtualPINEx = null;
		//Special Events Section
    	private IEventOnlinePinBlockGet internalEventOnlinePinBlockGet = null; 
    	private IEventOutputCardApdu internalEventOutputCardApdu = null;
    	private IEventOfflinePinBlockGet internalEventOfflinePinBlockGet = null;
        /**
         * Receives key and key2 from eventEMVCB_Fun_004. If it is still null when that callback
         * runs, the call throws before any response byte is written, so the catch logs it, returns
         * 0 and leaves the request bytes as they were.
         */
    	private IEventPINOtherKeys internalEventPINOtherKeys = null;
    	private IEventOfflinePINVerifyResult internalEventOfflinePINVerifyResult = null;
        /**
         * When null, debug messages are only logged and then dropped.
         */
    	private IEventDebugMsg internalEventDebugMsg = null;
    	private IEventPINBypass internalEventPINBypass = null;
		/**
		 * When non-null, it replaces emvEvent.onAppListEx in onAppListEx.
		 */
    	private IEventAppListEx internalEventAppListEx = null;
    	private IEventForcedAcceptance internalEventForcedAcceptance = null;
    	private IEventCancelPINConfirm internalEventCancelPINConfirm = null;
        /**
         * Receives info and info2 from eventEMVCB_Fun_001. A null value behaves as above: the
         * callback throws before writing any response and returns 0.
         */
    	private IEventPINPadInfo   internalEventPINPadInfo = null;
    	private IEventTotalAmountGet internalEventTotalAmountGet = null;
    	private IEventExceptionFileCheck internalEventExceptionFileCheck = null;
    	private IEventCapkRevocationCheck internalEventCapkRevocationCheck = null;
        /**
         * Receives the AID, the TLV block and the action holder from eventEMVCB_Fun_003. Its int
         * result becomes both the status inside the response record and that method's return
         * value.
         */
    	private IEventFinalSelectionConfirm internalEventFinalSelectionConfirm = null;

    	/**
    	 * Twenty event identifiers numbered without gaps from 0x41 to 0x54; keep them contiguous
    	 * when adding a new one.
    	 */
    	private final static byte d_EMV_EVENTID_CB_FUN_001 = 0x41;
    	private final static byte d_EMV_EVENTID_CB_FUN_002 = 0x42;
    	private final static byte d_EMV_EVENTID_CB_FUN_003 = 0x43;
    	private final static byte d_EMV_EVENTID_CB_FUN_004 = 0x44;
    	private final static byte d_EMV_EVENTID_CB_FUN_005 = 0x45;
    	private final static byte d_EMV_EVENTID_CB_FUN_006 = 0x46;
    	private final static byte d_EMV_EVENTID_CB_FUN_007 = 0x47;
    	private final static byte d_EMV_EVENTID_CB_FUN_008 = 0x48;
    	private final static byte d_EMV_EVENTID_CB_FUN_009 = 0x49;
    	private final static byte d_EMV_EVENTID_CB_FUN_010 = 0x4A;
    	private final static byte d_EMV_EVENTID_CB_FUN_011 = 0x4B;
    	private final static byte d_EMV_EVENTID_CB_FUN_012 = 0x4C;
    	private final static byte d_EMV_EVENTID_CB_FUN_013 = 0x4D;
    	private final static byte d_EMV_EVENTID_CB_FUN_014 = 0x4E;
    	private final static byte d_EMV_EVENTID_CB_FUN_015 = 0x4F;
    	private final static byte d_EMV_EVENTID_CB_FUN_016 = 0x50;
    	private final static byte d_EMV_EVENTID_CB_FUN_017 = 0x51;
    	private final static byte d_EMV_EVENTID_CB_FUN_018 = 0x52;
    	private final static byte d_EMV_EVENTID_CB_FUN_019 = 0x53;
    	private final static byte d_EMV_EVENTID_CB_FUN_020 = 0x54;

    	//Common Block
		EMVEvent emvEvent; 
    	
        /**
         * The enable and disable methods below only ever write 0 or 1 here.
         */
        private int pinSound = 0;					// Indicates if PIN sound is enabled
		/**
		 * Reset to 0 on every onGetPinNotify.
		 */
    	private int pinDigitCount = 0;
    	
    	/**
    	 * PIN pad presentation settings, stored as raw bytes and ints with these defaults until
    	 * changed.
    	 */
    	private byte pinPadRandom = 0x01;
    	private byte pinPadMoving = 0x00;
    	private int  pinPadStyle  = 0x02;

    	private byte pinCancelConfirmAction = 0x00;
    	
    	
        /**
         * Reset to 0 at the start of every card acquisition read and overwritten only when the
         * reply carries data. A failed read therefore leaves 0 for
         * txnCardAcquisitionAppNumGetINTERNAL.
         */
        private int acqCandidateNum = 0;	// Candidate number
    	
    	// rtn buffer
    	private String mRtnString = null;

        /**
         * Package-private rather than private, so the mode and the trigger flag can be read and
         * set from elsewhere in the package.
         */
        int intScrnBrdcstRcverMode = d_NO_ACTION_FOR_SCREEN_BROADCAST;
		/**
		 * Cleared when a ScreenBroadcastReceiver is constructed. While it is true, a screen-off or
		 * power-button event calls cancelVirtualPIN.
		 */
        boolean isEventVirtualPINTriggered = false;

        /**
         * The receiver, its filter and a registration flag; the flag records whether the receiver
         * is currently registered, so it is not registered or unregistered twice.
         */
        private ScreenBroadcastReceiver screenBroadcastRecver = null ;
        private IntentFilter intentFilter = null ;
		/**
		 * Guards against registering a second receiver. Once true it is never cleared here.
		 */
        private boolean isScreenBroadcastReceiverReg = false;
        
        /**
         * Calls getCallbackService(0) before getAPIService(0); both are called with 0 and their
         * results are not checked here.
         */
        public EMVClass()
        {
        	getCallbackService(0);
        	getAPIService(0);
        	
        }

        /**
         * Polls the service registry until the EMV API binder appears, sleeping 3 seconds between
         * attempts. With err_retry nonzero the loop runs while count <= 10, so it makes up to 11
         * attempts (about 33 seconds of sleep). With err_retry 0 it makes up to 41 attempts. On
         * success it sets mService and breaks; on exhaustion mService stays null.
         */
        private void getAPIService(int err_retry) {
            int count = 0;
            int err_cnt = 40;
            if (err_retry != 0)
                err_cnt = 10;
            do {
                if (count == 0)
                    Log.d("EMVClass", "Find EMV_APIService");
                else
                    Log.d("EMVClass", "Find EMV_APIService, Retry : " + String.valueOf(count));
                IBinder b = null;
                try {
                    Object sysObj = new Object();
                    // ServiceManager is reached through reflection and getService is looked up by
                    // name, so a lookup failure shows up as a caught exception and leaves b null.
                    Class temp = Class.forName("android.os.ServiceManager");
                    Object TstObject = temp.getMethod("getService", String.class).invoke(sysObj, "android.binder.emv");
                    b = (IBinder)TstObject;
                }
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                }
                // Breaking here leaves count at most err_cnt, so the check after the loop logs a
                // failure only when every attempt returned null.
                if (b != null) {
                    mService = IEMVAPI.Stub.asInterface(b);
                    Log.d("EMVClass", "Got EMV binder");
                    break;
                }
                Log.d("EMVClass", "EMV service is null.");
                if (b != null)
                    continue;
                try {
                    // The pause sits before the counter increment, so the last failed attempt
                    // still sleeps before the loop ends.
                    Thread.sleep(3000);
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
                count++;
            } while (count <= err_cnt);
            if (count > err_cnt)
                Log.d("EMVClass", "Find EMV_APIService Fail");
        }

        /**
         * Same polling scheme as getAPIService, but it asks for the callback service name and
         * stores the result in mCBService.
         */
        private void getCallbackService(int err_retry) {
            int count = 0;
            int err_cnt = 40;
            if (err_retry != 0)
                err_cnt = 10;
            do {
                if (count == 0)
                    Log.d("EMVClass", "Find EMV_Callback_Service");
                else
                    Log.d("EMVClass", "Find EMV_Callback_Service, Retry : " + String.valueOf(count));
                IBinder b = null;
                try {
                    Object sysObj = new Object();
                    Class temp = Class.forName("android.os.ServiceManager");
                    Object TstObject = temp.getMethod("getService", String.class).invoke(sysObj, "android.binder.emvcallback");
                    b = (IBinder)TstObject;
                }
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                }
                if (b != null) {
                    mCBService = IEMVCallbackService.Stub.asInterface(b);
                    Log.d("EMVClass", "Got EMV callback binder");
                    break;
                }
                Log.d("EMVClass", "EMV callback service is null.");
                if (b != null)
                    continue;
                try {
                    Thread.sleep(3000);
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
                count++;
            } while (count <= err_cnt);
            if (count > err_cnt)
                Log.d("EMVClass", "Find EMV_Callback_Service Fail");
        }

        /**
         * Makes sure both binders exist, using the short retry budget, and registers internalCB.
         * It then sends a payload holding the event version and a fixed table of callback events.
         * Returns the service's code cut to a short, or -1 if the call threw.
         */
        public final short initialize(EMVEvent event) {
            EMVTool.Debugger.c_addStr("EMVClass", "initialize");
            int returnCode = -1;
            byte[] data = new byte[2048];
            if (mCBService == null) {
                Log.d("EMVClass", "EMV mCBService is null");
                getCallbackService(1);
            }
            if (mService == null) {
                Log.d("EMVClass", "EMV mService is null");
                getAPIService(1);
            }
            try {
                // If the callback lookup failed, mCBService is still null here. The exception is
                // caught and logged and initialization goes on without a registered callback.
                mCBService.setCallback(internalCB);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            Log.d("EMVClass", "setCallback");
            try {
                // The payload starts after the 4-byte length header. Bytes 4 to 7 form a
                // big-endian int that carries only the low 8 bits of event.version.
                data[4] = 0;
                data[5] = 0;
                data[6] = 0;
                data[7] = (byte)event.version;
                //  callback event table: entry count, then (0xF1, event, 1) per entry
                data[8] = 7;
                data[9] = (byte)0xF1;
                data[10] = 4;
                data[11] = 1;
                data[12] = (byte)0xF1;
                data[13] = 6;
                data[14] = 1;
                data[15] = (byte)0xF1;
                data[16] = 9;
                data[17] = 1;
                data[18] = (byte)0xF1;
                data[19] = 16;
                data[20] = 1;
                data[21] = (byte)0xF1;
                data[22] = 25;
                data[23] = 1;
                data[24] = (byte)0xF1;
                data[25] = 30;
                data[26] = 1;
                data[27] = (byte)0xF1;
                data[28] = 31;
                data[29] = 1;
                // A single zero byte ends the payload after the seventh 3-byte entry.
                data[30] = 0;
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header length is 27: 4 version bytes, plus 1 count byte, plus 7 entries of 3
                // bytes, plus the trailing zero. This matches data[4] through data[30].
                data[3] = (byte)27;
                returnCode = mService.initialize(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            // The event is stored whatever the outcome of the service call.
            emvEvent = event;
            return ((short)returnCode);
        }

        /**
         * Streams a configuration file to the service in 1500-byte chunks, one packed
         * serviceDispatch request per chunk, and ends with an extra packet carrying the file's
         * SHA-1 digest. Every packet repeats the filename. The first packet's type depends on
         * MasterOrDefault, middle packets use type 0x01 and the digest packet uses type 0x02. A
         * failed packet does not stop the loop, so the value returned is the result of the final
         * digest packet.
         */
        public final int setConfigurationFileINTERNAL(String filename, InputStream inRead, boolean MasterOrDefault) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfigurationFile(DP)");
            final int CONSIZE   = 1500;
            int returnCode= 234946561;
            byte[] data = new byte[2048];
            byte[] buf = new byte[CONSIZE];
    	    byte[] digestSHA1;
            int flag = 1;
            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int sendcounter = 0;
            int totalNumRead = 0;
            boolean lastBlock = false;
            try {
                MessageDigest digestObj = MessageDigest.getInstance("SHA-1");
                digestObj.reset();
                // A null stream returns 234946562 before anything is sent or closed.
                if (inRead == null) {
                    //  the input file is not existing.
                    return 234946562;
                }
            	do {
                    int numRead = 0;
                    numRead = inRead.read(buf);
                    if (numRead > -1) {
                        lastBlock = false;
                    }
                    else if ((numRead == -1) && (sendcounter > 0)) {
                        lastBlock = true;
                    }
                    else
                        break;
                	Log.d("EMVClass", "sendcounter : " + String.format("%d",sendcounter));
            	    //  Packet = Type(1) + FilenameLen(1) + Filename + DataLen(4) + Data
            	    //  the last block carries the SHA-1 digest of the file as Data
            		int idx = 0;
            		//  Type(1 byte)
                    if (sendcounter == 0) {
                		// The type byte is chosen on the first packet only. If the file fits in
                		// one chunk, the sequence is this first packet followed by the type 0x02
                		// digest packet.
                		if (MasterOrDefault == false)
                    		data[idx++] = (byte)0x03;
                		else
                    		data[idx++] = (byte)0x00;
                    }
                    else  {
                        if (lastBlock)
                            //  Last Data
                    	    data[idx++] = (byte)0x02;
                        else
                            //  Middle Data
                    		data[idx++] = (byte)0x01;
                    }
            		//  FilenameLen + Filename
            		if ((filename == null) || (filename.length() <= 0)) {
                		data[idx++] = (byte)0x00;         // filename Len = 0
            		}
            		else {
                		// The length byte counts the terminating NUL, so "a.cfg" is sent as length
                		// 6 followed by six bytes.
                		data[idx++] = (byte)(filename.length() + 1);           // filename Len
                		// The buffer is 2048 bytes, so a full 1500-byte chunk plus 7 framing bytes
                		// leaves room for a filename of at most 541 characters.
                		System.arraycopy(filename.getBytes(), 0, data, idx, filename.length());      //  filename
                        idx += filename.length();
                        data[idx++] = (byte)0x00; //  with '\0'
            		}
            		//  update the digest, or send the digest in the last block
            		if (lastBlock == false) {
                        Log.d("EMVClass", "numRead : " + String.format("%d",numRead));
                        digestObj.update(buf, 0, numRead);
            		}
            		else {
                        // SHA-1 yields 20 bytes, so the last packet always declares DataLen 20 and
                        // reuses buf to carry the digest.
                        digestSHA1    = digestObj.digest();
                        numRead  = digestSHA1.length;
                        //  copy the Digest Data into the buf[...]
                        System.arraycopy(digestSHA1, 0, buf, 0, numRead);
                        Log.d("EMVClass", "Hash(sha1) " + EMVTool.Converter.byteArray2HexString(digestSHA1, numRead));
            		}
            		//  DataLen
            		data[idx++] = (byte)(numRead >> 24);
            		data[idx++] = (byte)(numRead >> 16);
            		data[idx++] = (byte)(numRead >> 8);
            		data[idx++] = (byte)numRead;
            		//  Data
            		System.arraycopy(buf, 0, data, idx, numRead);
                    idx += numRead;
            		// Packing reads the first idx bytes of data under code 4125. The packed frame
            		// is then copied back over data, because serviceDispatch receives the same
            		// array and returns its reply in it.
            		returnCode = srvcPacker.pack(4125, data, idx);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                    	returnCode = mService.serviceDispatch(data);
                    }
			        // flag 2 records that a dispatch has succeeded. An exception from then on maps
			        // to 234946563 instead of 234946562.
			        if (returnCode == 0) {
        	            flag = 2;
			            returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
        	                if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
        	            flag = 2;
                    }
                    // The digest length is added too. A 3200-byte file is sent as chunks of 1500,
                    // 1500 and 200 plus a 20-byte digest, so totalNumRead ends at 3220 after four
                    // packets.
                    totalNumRead += numRead;
	                sendcounter++;
                	Log.d("EMVClass", "totalNumRead : " + String.format("%d",totalNumRead));
            	    Log.d("EMVClass", "intRtn : " + String.format("%04X",returnCode));
	            } while (!lastBlock);
                //  close input stream
                inRead.close();
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                // The code depends on how far processing got before the exception. flag 1 means no
                // dispatch has yet returned 0, and flag 2 means one has. The stream is not closed
                // on this path.
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }
            Log.d("EMVClass", "setConfiguration OUT");
            return returnCode;
        }

        /**
         * Sends a filename, NUL-terminated, as a packed request with code 4126. A null or empty
         * name returns 235012097 without contacting the service.
         */
        public final int setConfigurationINTERNAL(String filename) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfiguration(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            if ((filename != null) && (filename.length() != 0)) {
                try {
        	        //  Fill into Data
                    System.arraycopy(filename.getBytes(), 0, data, 0, filename.length());      //  filename
                    data[filename.length()] = 0; //  with '\0'
                    // The packed length counts the NUL: a 7-character name packs 8 bytes.
                    returnCode = srvcPacker.pack(4126, data, filename.length() + 1);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                	    returnCode = mService.serviceDispatch(data);
                    }
		            if (returnCode == 0) {
    	                flag = 2;
		                // Unpacking parses the reply left in data. On success, getReturnCode gives
		                // the service's own result, which becomes the method's return value.
		                returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
    	                    if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
    	                flag = 2;
                    }
           		}
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                    if (flag == 1)
                        returnCode = 234946562;
                    else if (flag == 2)
                        returnCode = 234946563;
                }                       
           }
           else {
                //  no file name given
                returnCode = 235012097;
           }
           return returnCode;
        }

        /**
         * Sends a config record as a packed request with code 4127. The record holds a big-endian
         * int version, a length byte, the NUL-terminated filename, then the isSelActive, selIndex
         * and action bytes. A null or empty filename returns 235012097.
         */
        public final int setConfigurationExINTERNAL(EMVConfigData configData) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfigurationEx(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            try {
                // A null configData throws here while flag is still 1, which yields 234946562.
                if ((configData.configFilename != null) && (configData.configFilename.length() !=0)) {
        	        //  Fill the Config data into Data
                    //  int version
                    data[0] = (byte)((configData.version) >> 24);
                    data[1] = (byte)((configData.version) >> 16);
                    data[2] = (byte)((configData.version) >> 8);
                    data[3] = (byte)(configData.version);
                    //  byte configFilenameLen  + byte configFilename[]
                    data[4] = (byte)(configData.configFilename.length()+1);
                    System.arraycopy(configData.configFilename.getBytes(), 0, data, 5, configData.configFilename.length());      //  filename
                    data[configData.configFilename.length() + 5] = 0; //  with '\0'
                    //  byte isSelActive
                    data[configData.configFilename.length() + 6] = configData.isSelActive;
                    //  byte selIdx
                    data[configData.configFilename.length() + 7] = configData.selIndex;
                    //  byte action
                    data[configData.configFilename.length() + 8] = configData.action;
                    // The total is 4 + 1 + (name + NUL) + 3 bytes, so a 7-character name gives 4 +
                    // 1 + 8 + 3 = 16.
                    returnCode = srvcPacker.pack(4127, data, configData.configFilename.length() + 9);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                	    returnCode = mService.serviceDispatch(data);
                    }
		            if (returnCode == 0) {
        	            flag = 2;
			            returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
        	                if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
        	            flag = 2;
                    }
                }  //  end of if  (configFilename.length() != 0)
                else {
                    //  no file name given
                    returnCode = 235012097;
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }                       
            return returnCode;
        }

        /**
         * Sends a packed request with code 4128 and an empty payload, then returns the result
         * found by unpacking the reply.
         */
        public final int delConfigurationFileAllINTERNAL() {
            EMVTool.Debugger.c_addStr("EMVClass", "delConfigurationFileAll(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            try {
        	    //  delConfigurationFileAll does not need pack data
                returnCode = srvcPacker.pack(4128, data, 0);
                if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		//  Send the Config Data to EMV API Server.
                	returnCode = mService.serviceDispatch(data);
                }
		        if (returnCode == 0) {
                    flag = 2;
			        returnCode = srvcPacker.unpack(returnCode, data);
                    if (returnCode == 0) {
                        returnCode = srvcPacker.getReturnCode();
        	            if (srvcPacker.getDataLen() > 0) {
                            int dataIdx= srvcPacker.getDataIndex();
            		    }
                    }
                    flag = 2;
                }
           	}
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }                       
            return returnCode;
        }

        /**
         * Sends a NUL-terminated filename as a packed request with code 4129. A null or empty name
         * returns 235012097 without contacting the service.
         */
        public final int delConfigurationFileINTERNAL(String filename) {
            EMVTool.Debugger.c_addStr("EMVClass", "delConfigurationFile(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            if (filename != null) {
                if (filename.length() != 0) {
                try {
            	    //  filename with the ending '\0'
                    System.arraycopy(filename.getBytes(), 0, data, 0, filename.length());      //  filename
                    data[filename.length()] = 0; //  with '\0'
                    returnCode = srvcPacker.pack(4129, data, filename.length() + 1);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
                		//  Send the Config Data to EMV API Server.
                    	returnCode = mService.serviceDispatch(data);
                    }
    		        if (returnCode == 0) {
                        flag = 2;
    			        returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
            	            if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
                		    }
                        }
                        flag = 2;
                    }
               	}
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                    if (flag == 1)
                        returnCode = 234946562;
                    else if (flag == 2)
                        returnCode = 234946563;
                }
                }
                else
                    returnCode = 235012097;
            }
            else {
                //  no file name given
                returnCode = 235012097;
            }
            return returnCode;
        }

        /**
         * Asks the service to select an application and, on a zero result, copies the AID and
         * label from the reply into appInfo. Returns the service code cut to a short, or -1 if the
         * call threw.
         */
        public final short txnAppSelect(EMVAppInfo appInfo) {
            EMVTool.Debugger.c_addStr("EMVClass", "txnAppSelect");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] =  0;
                // The request is just a header with length 0. The reply is read from the same
                // array afterwards, so the service fills it in place.
                returnCode = mService.txnAppSelect(data);
                int header= EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
                if (returnCode == 0) {
                    // The reply body after the 4-byte header is aidLen, aid bytes, appLabelLen,
                    // label bytes. A length of zero skips its copy and leaves the matching array
                    // untouched.
                    int idx= 4;
                    //  byte aidLen + byte aid[]
                    appInfo.aidLen =  (byte)data[idx++];
                    if (appInfo.aidLen > 0) {
                        // appInfo.aid and appInfo.appLabel must already be allocated and long
                        // enough for the lengths the service reports.
                        System.arraycopy(data, idx, appInfo.aid, 0, appInfo.aidLen);
            	        idx += appInfo.aidLen;
                    }
                    //  byte appLabelLen + byte appLabel[]
                    appInfo.appLabelLen =  (byte)data[idx++];
                    if (appInfo.appLabelLen > 0) {
                        System.arraycopy(data, idx, appInfo.appLabel, 0, appInfo.appLabelLen);
            	        idx += appInfo.appLabelLen;
                    }
                    
                    EMVTool.Debugger.addHex("EMVClass", "aid", appInfo.aid, appInfo.aidLen);
                    EMVTool.Debugger.addHex("EMVClass", "label", appInfo.appLabel, appInfo.appLabelLen);
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Runs the transaction step with an empty request (header length 0). Returns the service
         * code cut to a short, or -1 if the call threw.
         */
        public final short txnPerform() {
            EMVTool.Debugger.c_addStr("EMVClass", "txnPerform");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] =    0;
                returnCode = mService.txnPerform(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Sends the online host response to the service. The payload is the action byte, 2
         * authorization-code bytes, then two length-prefixed blocks, each with a 4-byte big-endian
         * length. Returns the service code cut to a short, or -1 if building or sending threw.
         */
        public final short txnCompletion(EMVOnlineResponseData OnlineRes) {
            EMVTool.Debugger.c_addStr("EMVClass", "txnCompletion");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                // The payload is written first, starting at offset 4, because the header length is
                // only known once every block is in place.
                int idx = 4;
                //  byte action
                data[idx++] = OnlineRes.action;
                //  byte authorizationCode[2]
                data[idx++] = OnlineRes.authorizationCode[0];
                data[idx++] = OnlineRes.authorizationCode[1];
                //  int issuerAuthenticationDataLen + byte issuerAuthenticationData[]
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 24);
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 16);
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 8);
                data[idx++] = (byte)OnlineRes.issuerAuthenticationDataLen;
                // A zero length writes only the four length bytes. In that case the data array is
                // not read and may be null.
                if (OnlineRes.issuerAuthenticationDataLen > 0) {
                    System.arraycopy(OnlineRes.issuerAuthenticationData, 0, data, idx, OnlineRes.issuerAuthenticationDataLen);
    	            idx += OnlineRes.issuerAuthenticationDataLen;
                }
                //  int issuerScriptLen + byte issuerScript[]
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 24);
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 16);
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 8);
                data[idx++] = (byte)OnlineRes.issuerScriptLen;
                if (OnlineRes.issuerScriptLen > 0) {
                    System.arraycopy(OnlineRes.issuerScript, 0, data, idx, OnlineRes.issuerScriptLen);
    	            idx += OnlineRes.issuerScriptLen;
                }
                // The header counts everything after it. With 10 authentication bytes and no
                // script, idx ends at 4+1+2+4+10+4 = 25, so len is 21.
                int len = idx - 4;
                data[0] = (byte)(len >> 24);
                data[1] = (byte)(len >> 16);
                data[2] = (byte)(len >> 8);
                data[3] = (byte)len;
                returnCode = mService.txnCompletion(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Sends a 2-byte debug request (category, node). For category 0x01 with node 0xF4, it
         * first calls specialEventRegister. If that returns nonzero, the method returns that value
         * and sends no debug request.
         */
        public final short setDebug(byte category, byte nodeNumber) {
            EMVTool.Debugger.c_addStr("EMVClass", "setDebug");
            //  When category = 0x01 and node = 0xF4, register the special event for Port 0xF4 first
            if ((category == (byte)0x01) && (nodeNumber == (byte)0xF4)) {
                EMVTool.Debugger.addStr("EMVClass", "Port : 0xF4");
                EMVTool emv_tool = new EMVTool();
                short ng_rc = specialEventRegister((byte)0xC1, emv_tool);
                if (ng_rc != 0) {
                    EMVTool.Debugger.addInt("EMVClass", "Reg Port 0xF4 Err", ng_rc);
                    return ng_rc;
                }
            }
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[4] = category; //  byte category
                data[5] = nodeNumber;    //  byte nodeNumber;
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header holds 2, the payload size at data[4] and data[5].
                data[3] = (byte)2;
                returnCode = mService.setDebug(data);
                int header= EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Requests the value of tlvData.tag. The request is an 8-byte body of the tag and
         * tlvData.len, both big-endian ints. On a zero result, tlvData.len and tlvData.value are
         * overwritten from the reply. Otherwise tlvData keeps the values the caller passed in.
         */
        public final short dataGet(TlvData tlvData) {
            EMVTool.Debugger.c_addStr("EMVClass", "dataGet");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                //  int tag + int len
                data[4] = (byte)(tlvData.tag >> 24);
                data[5] = (byte)(tlvData.tag >> 16);
                data[6] = (byte)(tlvData.tag >> 8);
                data[7] = (byte)(tlvData.tag);
                data[8] = (byte)(tlvData.len >> 24);
                data[9] = (byte)(tlvData.len >> 16);
                data[10] = (byte)(tlvData.len >> 8);
                data[11] = (byte)(tlvData.len);
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header value 8 covers the two 4-byte ints.
                data[3] = (byte)8;
                returnCode = mService.dataGet(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
                if (returnCode == 0) {
                    int idx= 4;
                    // The reply puts the value length at offset 4 and the value right after it.
                    // The length is rebuilt big-endian: bytes 00 00 00 05 give len 5.
                    tlvData.len = 0;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 24;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 16;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 8;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx]));
                    idx++;
                    // tlvData.value must hold at least the returned len bytes. A shorter array
                    // throws, which is caught and logged, and the method still returns 0.
                    System.arraycopy(data, idx, tlvData.value, 0, tlvData.len);
            	    idx += tlvData.len;
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Asks the service for the values of a list of tags under command 4097 and decodes the
         * returned TLV length and bytes into reqData.
         */
        public final int dataGetEx(EMVDataGetExPara reqData) {
            EMVTool.Debugger.c_addStr("EMVClass", "dataGetEx(DP)");

            // One 2048-byte array carries the request and then receives the service's reply, so
            // request and response share the same size limit.
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int resBufStartIndex = 0;
            int resDataLen = 0;
            // Kept if packing throws before any assignment; also returned when pack fails without
            // throwing.
            int ret = 234946561; // internal input error
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;
            try
            {
                /* Start Pack */
                int index = 0;

                // Example: tagListLen 6 and maxTlvBufSize 1024 give the header bytes 00 00 00 06
                // 00 00 04 00.
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 24);
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 16);
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 8);
                reqBuffer[index++] = (byte)(reqData.tagListLen);

                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 24);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 16);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 8);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize);

                // Tags start at offset 8, right after the two 4-byte ints; a zero or negative
                // length sends the header alone. A tagList shorter than tagListLen makes arraycopy
                // throw, which is reported as an API call error.
                if (reqData.tagListLen > 0)
                {
                    System.arraycopy(reqData.tagList, 0, reqBuffer, 8, reqData.tagListLen);
                    index += reqData.tagListLen;
                }

                // With the example above, index is 8 + 6 = 14 bytes of payload handed to the
                // packer.
                ret = packer.pack(4097, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    // The packed frame overwrites the start of reqBuffer so that the service reads
                    // it from, and writes its reply into, the same array.
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                // A nonzero pack or dispatch status skips unpacking and falls through as the
                // result.
                if(ret == 0 )
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                /* Switch for Unpack */
                boolean SignBit = false;
                if(ret == 0)
                {
                    // On a good unpack the service's own return code replaces the transport
                    // status.
                    ret = packer.getReturnCode();
                    resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        resBufStartIndex = packer.getDataIndex();

                        SignBit = true;
                    }
                }

                // Without payload reqData.tlvLen and tlvBuf are left as they were, and the return
                // code alone is reported.
                if( SignBit==false)
                {
                    return ret;
                }
                /* Parse data from buffer to request data structure. Then return */
                index = resBufStartIndex;
                reqData.tlvLen = 0;
                // The first 4 payload bytes are a big-endian length; for example, 00 00 01 2C
                // decodes to 256 + 44 = 300.
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<24);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<16);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<8);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++]));

                int tmpLen = reqData.tlvLen ;
                EMVTool.Debugger.addInt("EMVClass", "reqData.tlvLen", reqData.tlvLen);

                // Bytes are copied only when the length is positive and strictly below
                // maxTlvBufSize; otherwise tlvLen is still set but tlvBuf is untouched. tlvBuf
                // must already hold tlvLen bytes, or the copy throws and an unpack error is
                // returned.
                if((reqData.tlvLen > 0) && (reqData.tlvLen < reqData.maxTlvBufSize))
                {
                    System.arraycopy(reqBuffer, index, reqData.tlvBuf, 0, reqData.tlvLen);
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                // The stage flag picks the code: a throw before or during dispatch gives
                // 234946562, a throw while decoding gives 234946563.
                if (callAPIStatus == 1)
                {
                    ret = 234946562; // API call error
                }
                else if (callAPIStatus == 2)
                {
                    ret = 234946563; // unpack error
                }
            }
            return ret;


        }

        /**
         * Sends one tag with its value to the service under command 4100; only the status comes
         * back.
         */
        public final int txnDataSetINTERNAL(TlvData reqData) {
            EMVTool.Debugger.addStr("EMVClass", "txnDataSet IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                // Example: tag 0x9F02 with len 6 starts 00 00 9F 02 00 06, followed by the 6 value
                // bytes, so index ends at 12.
                reqBuffer[index++] = (byte)(reqData.tag >> 24);
                reqBuffer[index++] = (byte)(reqData.tag >> 16);
                reqBuffer[index++] = (byte)(reqData.tag >> 8);
                reqBuffer[index++] = (byte)(reqData.tag);

                // The length goes out in two bytes, so only its low 16 bits reach the service.
                reqBuffer[index++] = (byte)(reqData.len >> 8);
                reqBuffer[index++] = (byte)(reqData.len);

                // A value array shorter than len, or a len that runs past the 2048-byte buffer,
                // makes arraycopy throw, which is reported as an API call error.
                System.arraycopy(reqData.value, 0, reqBuffer, index, reqData.len);
                index += reqData.len;

                ret = packer.pack(4100, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Either branch returns the same ret; any response payload is never read.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1)
                {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2)
                {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Sends a caller-built block of DataLen bytes, prefixed by its 2-byte big-endian length,
         * under command 4109; only the status comes back.
         */
        public final int txnDataSetExINTERNAL(final byte[] reqBuf, final int DataLen)
        {
            EMVTool.Debugger.addStr("EMVClass", "txnDataSetEx IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                reqBuffer[index++] = (byte)(DataLen >> 8);
                reqBuffer[index++] = (byte)(DataLen);

                // DataLen over 2046 overruns reqBuffer and throws, giving the API call error code.
                System.arraycopy(reqBuf, 0, reqBuffer, index, DataLen);
                index += DataLen;

                ret = packer.pack(4109, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Both branches end by returning ret; the reply carries no data that this method
                // reads.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1) {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2) {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Same layout as txnDataSetExINTERNAL (2-byte length, then the raw bytes) but sent under
         * command 4105.
         */
        public final int txnPreDataSetINTERNAL(final byte[] reqBuf, final int DataLen)
        {
            EMVTool.Debugger.addStr("EMVClass", "txnPreDataSet IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                reqBuffer[index++] = (byte)(DataLen >> 8);
                reqBuffer[index++] = (byte)(DataLen);

                // reqBuf must hold at least DataLen bytes, and DataLen must leave room for the
                // 2-byte prefix, or the copy throws and an API call error is returned.
                System.arraycopy(reqBuf, 0, reqBuffer, index, DataLen);
                index += DataLen;

                ret = packer.pack(4105, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Both branches return ret unchanged; only the status is reported.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1) {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2) {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Sends a one-byte CDA mode setting through the service's own cdaModeSet call rather than
         * serviceDispatch.
         */
        public final short cdaModeSet(final byte bCDAMode)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "cdaModeSet");

            byte[] buf = new byte[2048];
            int ret = -1;

            try
            {
                // The payload byte sits at offset 4, after the 4-byte length header set below.
                buf[4] = bCDAMode;

                // Big-endian payload length of 1, covering only buf[4].
                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                buf[3] = (byte)0x01;
                ret = mService.cdaModeSet(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // Only the low 16 bits of the service result survive the cast; -1 is returned when the
            // call throws.
            return (short)ret;


        }

        /**
         * Sends a one-byte flag through the service's subsequentPINBypassSupport call, using the
         * same 4-byte-length-plus-payload layout as cdaModeSet.
         */
        public final short subsequentPINBypassSupport(boolean bBypassAllow)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "subsequentPinBypassSupport");

            byte[] buf = new byte[2048];
            int ret = -1;

            try
            {
                // The boolean travels as 0x01 for true and 0x00 for false.
                if (bBypassAllow)
                {
                    buf[4] = (byte)0x01;
                }
                else
                {
                    buf[4] = (byte)0x00;
                }

                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                buf[3] = (byte)0x01;
                ret = mService.subsequentPINBypassSupport(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // Returns -1 if the call threw, otherwise the service result cut to 16 bits.
            return (short)ret;
        }

        /**
         * Stores a callback for an event ID and, if its type matches, asks the service to enable
         * that event; returns -1 for an unknown ID, a mismatched type or a null callback.
         */
        public final short specialEventRegister(final byte bEventID, final IEMVSpecialEvent callbackFunc)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "specialEventRegister");
            EMVTool.Debugger.addInt("EMVClass", "eventID", bEventID);

            byte[] buf = new byte[2048];
            int ret = -1;

            boolean SignBit = false;

            /* Event ID sent to the service; some events are registered under another ID */
            int tempID = bEventID;

            // Each case accepts the callback only if it implements the interface for that ID; on a
            // mismatch no field is changed.
            switch(bEventID)
            {
                case -63:
                    SignBit = callbackFunc instanceof IEventDebugMsg;
                    if (SignBit)
                        internalEventDebugMsg = (IEventDebugMsg) callbackFunc;
                    break;

                case 16:
                    SignBit = callbackFunc instanceof IEventOnlinePinBlockGet;
                    if (SignBit)
                        internalEventOnlinePinBlockGet = (IEventOnlinePinBlockGet) callbackFunc;
                    break;

                case 17:
                    SignBit = callbackFunc instanceof IEventOfflinePinBlockGet;
                    if (SignBit)
                        internalEventOfflinePinBlockGet = (IEventOfflinePinBlockGet) callbackFunc;
                    break;

                case 12:
                    SignBit = callbackFunc instanceof IEventShowVirtualPIN;
                    if (SignBit)
                        internalEventShowVirtualPIN = (IEventShowVirtualPIN) callbackFunc;
                    break;

                case 13:
                    SignBit = callbackFunc instanceof IEventGetPINDone;
                    if (SignBit)
                        internalEventGetPINDone = (IEventGetPINDone) callbackFunc;
                    break;

                case 14:
                    SignBit = callbackFunc instanceof IEventShowVirtualPINEx;
                    if (SignBit)
                    {
                        internalEventShowVirtualPINEx = (IEventShowVirtualPINEx) callbackFunc;
                        // Set only on a match; it has no effect otherwise, since a mismatch
                        // returns -1 before anything is sent.
                        tempID = 0x0C;
                    }

                    break;

                case 2:
                    SignBit = callbackFunc instanceof IEventFirstGenACTermDecision;
                    if (SignBit)
                        internalEventFirstGenACTermDecision = (IEventFirstGenACTermDecision) callbackFunc;
                    break;

                case 9:
                    SignBit = callbackFunc instanceof IEventTxnForcedOnline;
                    if (SignBit)
                        internalEventTxnForcedOnline = (IEventTxnForcedOnline) callbackFunc;
                    break;

                case 0:
                    SignBit = callbackFunc instanceof IEventOutputCardApdu;
                    if (SignBit)
                        internalEventOutputCardApdu = (IEventOutputCardApdu) callbackFunc;
                    break;

                case -62:
                    SignBit = callbackFunc instanceof IEventPINBypass;
                    if (SignBit)
                        internalEventPINBypass = (IEventPINBypass) callbackFunc;
                    break;

                case -64:
                    SignBit = callbackFunc instanceof IEventOfflinePINVerifyResult;
                    if (SignBit)
                        internalEventOfflinePINVerifyResult = (IEventOfflinePINVerifyResult) callbackFunc;
                    break;

                case 20:
                    SignBit = callbackFunc instanceof IEventForcedAcceptance;
                    if (SignBit)
                        internalEventForcedAcceptance = (IEventForcedAcceptance) callbackFunc;
                    break;

                case 31:
                    SignBit = callbackFunc instanceof IEventAppListEx;
                    if (SignBit)
                        internalEventAppListEx = (IEventAppListEx) callbackFunc;
                    break;

                case -61:
                    SignBit = callbackFunc instanceof IEventCancelPINConfirm;
                    if (SignBit)
                        internalEventCancelPINConfirm = (IEventCancelPINConfirm) callbackFunc;
                    break;

                case -60:
                    SignBit = callbackFunc instanceof IEventPINPadInfo;
                    if (SignBit)
                        internalEventPINPadInfo = (IEventPINPadInfo) callbackFunc;
                    // Set whether or not the type matched; a mismatch still returns -1 before
                    // sending, so the remap only matters when the type matched.
                    tempID = 0x41;
                    break;

                case -59:
                    SignBit = callbackFunc instanceof IEventTotalAmountGet;
                    if (SignBit)
                        internalEventTotalAmountGet = (IEventTotalAmountGet) callbackFunc;
                    break;

                case -58:
                    SignBit = callbackFunc instanceof IEventExceptionFileCheck;
                    if (SignBit)
                        internalEventExceptionFileCheck = (IEventExceptionFileCheck) callbackFunc;
                    break;

                case -57:
                    SignBit = callbackFunc instanceof IEventCapkRevocationCheck;
                    if (SignBit)
                        internalEventCapkRevocationCheck = (IEventCapkRevocationCheck) callbackFunc;
                    break;

                case 34:
                    SignBit = callbackFunc instanceof IEventFinalSelectionConfirm;
                    if (SignBit)
                        internalEventFinalSelectionConfirm = (IEventFinalSelectionConfirm) callbackFunc;
                    tempID = 0x43;
                    break;

                case 35:
                    SignBit = callbackFunc instanceof IEventPINOtherKeys;
                    if (SignBit)
                        internalEventPINOtherKeys = (IEventPINOtherKeys) callbackFunc;
                    tempID = 0x44;
                    break;

                // Unknown IDs leave SignBit false, so the method returns -1 without calling the
                // service.
                default:
                    EMVTool.Debugger.addInt("EMVClass", "specialEventRegister, Unknown eventID", bEventID);
                    break;
            }

            Log.d("EMVClass", "Check INSTANCEOF, Result : " + SignBit);
            // Also reached for a null callback, because instanceof is false for null; the service
            // is never called in these cases.
            if (SignBit == false)
            {
                return -1;
            }

            try
            {
                // Payload is the event ID followed by 0x01; a negative ID such as -63 is sent as
                // the byte 0xC1.
                buf[4] = (byte)tempID;
                buf[5] = (byte)0x01;

                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                // Big-endian payload length of 2, covering buf[4] and buf[5].
                buf[3] = (byte)0x02;
                ret = mService.specialEventRegister(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // The stored callback stays registered here even when the service call fails or
            // throws; -1 is returned only if it threw.
            return (short)ret;

        }

		/**
		 * Sends the selection flag and the caller's candidate capacity, and on success fills
		 * candidateList in place with the candidates the service returns. The short result is the
		 * service code, or -1 if anything threw before or during the call.
		 */
		public final short txnCandidateList(EMVCandidateList candidateList)
		{
		    EMVTool.Debugger.c_addStr("EMVClass", "txnCandidateList");

            // 2048 bytes bounds both the request and the reply, since the reply is parsed from
            // this same array.
            byte[] buf = new byte[2048];

            int rc = -1;
		    try
            {
                // Payload starts after the 4-byte length header: newSel at byte 4, then
                // maxCandidateNum big-endian in bytes 5..8. For example, 300 is written as 00 00
                // 01 2C.
                buf[4] = candidateList.newSel;
                buf[5] = (byte)(candidateList.maxCandidateNum >> 24);
                buf[6] = (byte)(candidateList.maxCandidateNum >> 16);
                buf[7] = (byte)(candidateList.maxCandidateNum >> 8);
                buf[8] = (byte)candidateList.maxCandidateNum;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 5 counts newSel plus the four bytes of maxCandidateNum.
                buf[3] = (byte)5;

                // After the call the code reads the reply out of buf itself, so it relies on the
                // service writing its output back into this array.
                rc = mService.txnCandidateList(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                // Reply layout on success: bytes 4..7 are the big-endian candidate count, then
                // each candidate is a label length byte, the label, an AID length byte, and the
                // AID, followed by one confirmation flag byte. With two candidates, a 4-byte label
                // and a 7-byte AID each, the first candidate occupies bytes 8..20, the second
                // bytes 21..33, and the flag sits at byte 34.
                if (rc == 0)
                {
                    int tlvIndex = 4;
                    candidateList.candidateNum = 0;
                    // unsignedByteToInt keeps bytes such as 0xFF from sign-extending before the
                    // shift, so each byte lands in its own 8 bits of the count.
                    candidateList.candidateNum += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    candidateList.candidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    candidateList.candidateNum += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    candidateList.candidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    // candidateBuf must already hold at least candidateNum allocated entries with
                    // label and aid arrays large enough; otherwise the exception is caught and the
                    // list is left partly filled while rc keeps the service's value.
                    for (int i = 0; i < candidateList.candidateNum; i++)
                    {
                        candidateList.candidateBuf[i].appLabelLen = buf[tlvIndex++];
                        // A zero length skips the copy, and tlvIndex then moves only past the
                        // length byte.
                        if (candidateList.candidateBuf[i].appLabelLen > 0)
                        {
                            System.arraycopy(buf, tlvIndex, candidateList.candidateBuf[i].appLabel, 0, candidateList.candidateBuf[i].appLabelLen);
                            tlvIndex += candidateList.candidateBuf[i].appLabelLen;
                        }
                        candidateList.candidateBuf[i].aidLen = buf[tlvIndex++];
                        if (candidateList.candidateBuf[i].aidLen > 0)
                        {
                            System.arraycopy(buf, tlvIndex, candidateList.candidateBuf[i].aid, 0, candidateList.candidateBuf[i].aidLen);
                            tlvIndex += candidateList.candidateBuf[i].aidLen;
                        }
                    }

                    // Only the exact value 0x01 sets confirmation; any other byte, including 0,
                    // clears it.
                    if (buf[tlvIndex] == 0x01)
                    {
                        candidateList.isCardholderConfirmation = true;
                    }
                    else
                    {
                        candidateList.isCardholderConfirmation = false;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            // The cast keeps the low 16 bits, so -1 stays -1 and small service codes pass through
            // unchanged.
            return (short)rc;
		}

        /**
         * Sends only the selected index, as a 4-byte big-endian payload, and returns the service
         * code; no reply data is parsed back.
         */
        public final short txnFinalSelection(int selection)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnFinalSelection");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(selection >> 24);
                buf[5] = (byte)(selection >> 16);
                buf[6] = (byte)(selection >> 8);
                buf[7] = (byte)selection;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 4 matches the single 32-bit selection value in bytes 4..7.
                buf[3] = (byte)4;

                rc = mService.txnFinalSelection(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Asks for the directory entry of application appIdx, bounded by maxDirEntrySize. On
         * success it copies the returned bytes into candidateDirEntry.dirEntry and sets
         * dirEntryLen.
         */
        public final short txnCandidateDirEntry(EMVCandidateDirEntry candidateDirEntry)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnCandidateDirEntry");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(candidateDirEntry.appIdx >> 24);
                buf[5] = (byte)(candidateDirEntry.appIdx >> 16);
                buf[6] = (byte)(candidateDirEntry.appIdx >> 8);
                buf[7] = (byte)candidateDirEntry.appIdx;
                buf[8] = (byte)(candidateDirEntry.maxDirEntrySize >> 24);
                buf[9] = (byte)(candidateDirEntry.maxDirEntrySize >> 16);
                buf[10] = (byte)(candidateDirEntry.maxDirEntrySize >> 8);
                buf[11] = (byte)candidateDirEntry.maxDirEntrySize;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 8 covers appIdx in bytes 4..7 and maxDirEntrySize in bytes 8..11.
                buf[3] = (byte)8;

                rc = mService.txnCandidateDirEntry(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                if (rc == 0)
                {
                    // Reply layout: bytes 4..7 hold the big-endian entry length, and the entry
                    // data starts at byte 8. A length of 0 leaves dirEntry untouched.
                    int tlvIndex = 4;
                    candidateDirEntry.dirEntryLen = 0;
                    candidateDirEntry.dirEntryLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    candidateDirEntry.dirEntryLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    candidateDirEntry.dirEntryLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    candidateDirEntry.dirEntryLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    if (candidateDirEntry.dirEntryLen > 0)
                    {
                        // dirEntry must be preallocated and at least dirEntryLen long; a shorter
                        // array makes arraycopy throw, which is caught after dirEntryLen has
                        // already been set.
                        System.arraycopy(buf, tlvIndex, candidateDirEntry.dirEntry, 0, candidateDirEntry.dirEntryLen);
                        tlvIndex += candidateDirEntry.dirEntryLen;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Same request/reply shape as txnCandidateDirEntry, but with only a capacity field: it
         * sends maxRspBufSize and on success receives a length-prefixed response copied into
         * rspBuf.
         */
        public final short txnPSERsp(EMVTxnPSERsp txnCandidatePSERsp)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnPSERsp");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 24);
                buf[5] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 16);
                buf[6] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 8);
                buf[7] = (byte)txnCandidatePSERsp.maxRspBufSize;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)4;

                rc = mService.txnPSERsp(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                if (rc == 0)
                {
                    // Reply bytes 4..7 give rspBufLen big-endian; for example, 00 00 01 00 means
                    // 256 bytes copied from byte 8 into rspBuf.
                    int tlvIndex = 4;
                    txnCandidatePSERsp.rspBufLen = 0;
                    txnCandidatePSERsp.rspBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    txnCandidatePSERsp.rspBufLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    txnCandidatePSERsp.rspBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    txnCandidatePSERsp.rspBufLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    if (txnCandidatePSERsp.rspBufLen > 0)
                    {
                        System.arraycopy(buf, tlvIndex, txnCandidatePSERsp.rspBuf, 0, txnCandidatePSERsp.rspBufLen);
                        tlvIndex += txnCandidatePSERsp.rspBufLen;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Serialises the encryption settings into a raw payload starting at byte 0, with no length
         * header, then packs it as command 4099 and dispatches it. The returned int is the
         * packer's or dispatcher's error, or the service return code once unpacking succeeds.
         */
        public final int secureDataEncryptInfoSet(EMVSecureDataInfo info)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "secureDataEncryptInfoSet(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            // stage records how far the call got, so the catch block can return a different code
            // for a failure while building and dispatching (stage 1) than for one while unpacking
            // (stage 2).
            int stage = 1;

            try
            {
                buf[0] = (byte)(info.version >> 24);
                buf[1] = (byte)(info.version >> 16);
                buf[2] = (byte)(info.version >> 8);
                buf[3] = (byte)(info.version);
                buf[4] = (byte)info.keyType;
                buf[5] = (byte)(info.cipherKeySet >> 24);
                buf[6] = (byte)(info.cipherKeySet >> 16);
                buf[7] = (byte)(info.cipherKeySet >> 8);
                buf[8] = (byte)info.cipherKeySet;
                buf[9] = (byte)(info.cipherKeyIndex >> 24);
                buf[10] = (byte)(info.cipherKeyIndex >> 16);
                buf[11] = (byte)(info.cipherKeyIndex >> 8);
                buf[12] = (byte)info.cipherKeyIndex;
                buf[13] = (byte)info.cipherMethod;
                // ICVLen is written as a raw byte at offset 14, and the ICV bytes follow from
                // offset 15, so the fields after it shift by ICVLen.
                buf[14] = info.ICVLen;
                // Fixed prefix is 15 bytes: version 4, keyType 1, cipherKeySet 4, cipherKeyIndex
                // 4, cipherMethod 1, ICVLen 1.
                iCmdLen = 15;
                if (info.ICVLen > 0)
                {
                    System.arraycopy(info.ICV, 0, buf, 15, info.ICVLen);
                    iCmdLen += info.ICVLen;
                }
                buf[iCmdLen++] = (byte)info.checksumType;
                buf[iCmdLen++] = info.paddingMethod;
                buf[iCmdLen++] = info.LRCIncluded;
                buf[iCmdLen++] = info.SS_ESIncluded;
                buf[iCmdLen++] = info.isKSNFixed;
                // The byte after isKSNFixed is always 1, regardless of info.
                buf[iCmdLen++] = 1;
                // MAC fields are appended only for version 3 and above. With ICVLen 8, a version-2
                // payload is 15+8+6 = 29 bytes; version 3 with macICVLen 8 adds 13 fixed bytes, 8
                // ICV bytes and 3 trailing bytes, giving 53.
                if (info.version >= 3)
                {
                    buf[iCmdLen++] = (byte)info.derivedKeyUsage;
                    buf[iCmdLen++] = (byte)info.derivedKeyType;
                    buf[iCmdLen++] = info.macPara;
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 24);
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 16);
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 8);
                    buf[iCmdLen++] = (byte)info.macCipherKeySet;
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 24);
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 16);
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 8);
                    buf[iCmdLen++] = (byte)info.macCipherKeyIndex;
                    buf[iCmdLen++] = (byte)info.macCipherMethod;
                    buf[iCmdLen++] = (byte)info.macICVLen;
                    if (info.macICVLen > 0)
                    {
                        System.arraycopy(info.macICV, 0, buf, iCmdLen, info.macICVLen);
                        iCmdLen += info.macICVLen;
                    }

                    buf[iCmdLen++] = (byte)info.macIsKSNFixed;
                    buf[iCmdLen++] = (byte)info.macDerivedKeyUsage;
                    buf[iCmdLen++] = (byte)info.macDerivedKeyType;
                }

                // pack reads the first iCmdLen bytes of buf. The packed frame is then copied back
                // over buf, so the raw payload is overwritten before dispatch.
                result = srvcPacker.pack(4099, buf, iCmdLen);
                // Dispatch happens only when packing succeeded and produced bytes; otherwise
                // result keeps pack's value.
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    // unpack parses the reply that serviceDispatch left in buf, and only after it
                    // succeeds is the service's own return code fetched from the packer.
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Sends a mask character and a PAN list to the service. The header length is computed from
         * the actual list size rather than being fixed.
         */
        public final short whitelistSet(byte MaskChar, byte[] panList, int panListLen)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "whitelistSet");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = MaskChar;
                buf[5] = (byte)(panListLen >> 24);
                buf[6] = (byte)(panListLen >> 16);
                buf[7] = (byte)(panListLen >> 8);
                buf[8] = (byte)(panListLen);

                // Payload: MaskChar at byte 4, panListLen big-endian at bytes 5..8, then the list
                // bytes from byte 9.
                int tlvIndex = 9;
                if (panListLen > 0)
                {
                    // panList must hold at least panListLen bytes, and 9 + panListLen must fit in
                    // 2048; otherwise arraycopy throws, which is caught, and rc stays -1.
                    System.arraycopy(panList, 0, buf, tlvIndex, panListLen);
                    tlvIndex += panListLen;
                }

                // Subtracting the 4 header bytes turns the end index into the payload length: a
                // 20-byte list ends at 29, giving 25 (00 00 00 19). An empty list gives 5.
                tlvIndex -= 4;
                buf[0] = (byte)(tlvIndex >> 24);
                buf[1] = (byte)(tlvIndex >> 16);
                buf[2] = (byte)(tlvIndex >> 8);
                buf[3] = (byte)(tlvIndex);

                rc = mService.whitelistSet(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Packs a 7-byte payload as command 4098 and returns the same kind of staged result as
         * secureDataEncryptInfoSet. The maskPAN/EXP/CSC methods below use the same command code
         * and the same payload length.
         */
        public final int setMaskChar(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "setMaskChar(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                // Selector byte 0 is 0 here. Unlike the other 4098 calls, the mask character goes
                // in byte 1 and byte 6 is left 0.
                buf[0] = (byte)0;
                buf[1] = maskChar;
                buf[2] = 0;
                buf[3] = 0;
                buf[4] = 0;
                buf[5] = 0x1;
                buf[6] = 0;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing as setMaskChar, with selector 1 in byte 0 and the mask character in
         * byte 6.
         */
        public final int maskPANDigits1To6(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskPANDigits1To6(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                // Bytes 1..4 are zero and byte 5 is 1 in every 4098 payload; only byte 0 and the
                // position of maskChar differ between the masking calls.
                buf[0] = (byte)1;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing as maskPANDigits1To6, with selector 2 in byte 0 and the mask character
         * in byte 6.
         */
        public final int maskPANDigits13To16(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskPANDigits13To16(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)2;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing, with selector 3 in byte 0 and the mask character in byte 6.
         */
        public final int maskEXPDigits1To4(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskEXPDigits1To4(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)3;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing, with selector 4 in byte 0 and the mask character in byte 6.
         */
        public final int maskCSCDigits1To3(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskCSCDigits1To3(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)4;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

		/**
		 * Serialises appNum application entries and sends them through appListSet. It returns the
		 * service code, or 65535 if anything throws, for example when emvAppPara has fewer than
		 * appNum elements or a null aid.
		 */
		public int applicationListSetINTERNAL(byte appNum, EMVApplicationPara [] emvAppPara){
			byte[] txn1;
			int				rc = -1;
			int				tlvIndex;
			int				txn1TagLen;
			
			EMVTool.Debugger.c_addStr("EMVClass", "applicationListSet");
			
			txn1 = new byte[2048];
			
			try {
				// Payload starts at byte 4 with the count. Each entry is an AID length byte, the
				// AID bytes, and one asi byte.
				tlvIndex = 4;
				txn1[tlvIndex++] = appNum;
				for(int i = 0; i < appNum; i ++) {
					txn1[tlvIndex++] = emvAppPara[i].aidLen;
					System.arraycopy(emvAppPara[i].aid, 0, txn1, tlvIndex, emvAppPara[i].aidLen);
					tlvIndex += emvAppPara[i].aidLen;
                    txn1[tlvIndex++] = emvAppPara[i].asi;
				}
				
				// Two apps with 7-byte AIDs end at index 4 + 1 + 2*(1+7+1) = 23, so the header
				// holds 19 (00 00 00 13).
				txn1TagLen = tlvIndex - 4;
				txn1[0] = (byte)(txn1TagLen >> 24);
				txn1[1] = (byte)(txn1TagLen >> 16);
				txn1[2] = (byte)(txn1TagLen >> 8);
				txn1[3] = (byte)(txn1TagLen);
				
				rc = mService.appListSet(txn1);
				
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				// Unlike the short-returning methods, which leave -1, failure here is reported as
				// 65535.
				rc = 65535;
			}
			
			return rc;
		}

        /**
         * Takes an already framed request, header included, pads it with zeros to 2048 bytes, and
         * sends it to appListSet. An input longer than 2048 makes arraycopy throw, which is
         * logged, and -1 is returned.
         */
        public final short appListSetSERIAL(byte[] txn1)
        {
            Log.d("EMVClass", "appListSet2");
            byte[] rspData = new byte[2048];
            int rc = -1;
            try
            {
                System.arraycopy(txn1, 0, rspData, 0, txn1.length);

                rc = mService.appListSet(rspData);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

		/** <h1>This method is for setting CAPK data.</h1>
		 * @param rid - 5 bytes long RID.
		 * @param publicKey - CA public key to set.
		 * @return result of the service, or an error code on exception. */
		public int capkSetINTERNAL(byte[] rid, CAPublicKey publicKey){
			EMVTool.Debugger.c_addStr("EMVClass", "capkSet");
			// The frame is built in a fresh 2048-byte array, so any byte not written stays 0, and
			// a key whose fields do not fit throws and is reported as a build failure.
			byte[] capk = new byte[2048];
			int i, pos;
			// Stage marker for the catch block: 1 while the frame is being built, 3 once the
			// service is about to be called; this method never sets 2.
			int type = 1;
			try{

				// Frame layout: bytes 0-3 length, 4 action, 5-9 RID, 10 key index, 11-12 modulus
				// length big-endian, then modulus, one exponent-length byte, exponent, the hash
				// length 20 and the 20-byte hash.
				System.arraycopy(rid, 0, capk, 5, 5);
				capk[10] = publicKey.index;
				capk[11] = (byte) (publicKey.modulusLen >> 8);
				capk[12] = (byte) publicKey.modulusLen;
				System.arraycopy(publicKey.modulus, 0, capk, 13, publicKey.modulusLen);
				// Example: modulusLen 128 and exponentLen 1 give pos 141 here, 143 after the
				// exponent, 164 after the hash, so the length field written below is 160
				// (0x000000A0).
				pos = 13 + publicKey.modulusLen;
				capk[pos++] = (byte) publicKey.exponentLen;
				System.arraycopy(publicKey.exponent, 0, capk, pos, publicKey.exponentLen);
				pos += publicKey.exponentLen;
				capk[pos++] = 20; //Fixed SHA-1 Length
				System.arraycopy(publicKey.hash, 0, capk, pos, 20);
				pos += 20;
				// length field excludes its own 4 bytes
				capk[0] = (byte) ((pos - 4) >> 24);
				capk[1] = (byte) ((pos - 4) >> 16);
				capk[2] = (byte) ((pos - 4) >> 8);
				capk[3] = (byte) (pos - 4);

				capk[4] = 0; //Add Action

				// Any exception before this point comes from building the frame (null rid or key
				// arrays, lengths past the array ends) and returns 0x0E010002; after it, a failing
				// capkSet call returns 0x0E01000A.
				type = 3;
				i = mService.capkSet(capk);
				return i;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for deleting CAPK data.</h1>
		 * @param rid - 5 bytes long RID.
		 * @param index - 1 byte index of CAPK.
		 * @return result of the service, or an error code on exception. */
		public int capkDeleteINTERNAL(byte[] rid, byte index){
			EMVTool.Debugger.c_addStr("EMVClass", "capkDelete");
			byte[] capk = new byte[2048];

			int type = 1;
			try{
				System.arraycopy(rid, 0, capk, 5, 5);
				capk[10] = index;
				// The delete frame is always 15 bytes, 0-3 length 11, then action, RID, index, a
				// zero modulus length and two zero bytes at 13 and 14, so the length field counts
				// bytes 4 through 14.
				capk[11] = (byte) (0 >> 8);
				capk[12] = (byte) 0;
				capk[13] = 0;
				capk[14] = 0;
				capk[0] = (byte) (11 >> 24);
				capk[1] = (byte) (11 >> 16);
				capk[2] = (byte) (11 >> 8);
				capk[3] = (byte) 11;

				capk[4] = 1; //Delete Action

				type = 3;
				return mService.capkSet(capk);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for deleting all CAPK data.<h1/>
		 * @return result of the service, or an error code on exception.*/
		public int capkDeleteAllINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "capkDeleteAll");
			byte[] capk = new byte[2048];
			int type = 1;
			try{
				// Delete-all reuses the 15-byte delete layout with an all-zero RID and index; the
				// array is already zero, so only the length and the action byte 2 carry
				// information.
				capk[5] = 0;
				capk[6] = 0;
				capk[7] = 0;
				capk[8] = 0;
				capk[9] = 0;

				capk[10] = 0;
				capk[11] = (byte) (0 >> 8);
				capk[12] = (byte) 0;
				capk[13] = 0;
				capk[14] = 0;
				capk[0] = (byte) (11 >> 24);
				capk[1] = (byte) (11 >> 16);
				capk[2] = (byte) (11 >> 8);
				capk[3] = (byte) 11;

				capk[4] = 2; //Delete All Action

				type = 3;
				return mService.capkSet(capk);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for extension CAPK setting.</h1>
		 * @param nCAPublicKey_num - numbers to set.
		 * @param extensionKey - details please refer to {@link CAPublicKeyEx}.
		 * @return result of the service, or an error code. */
		public int capkSetExINTERNAL(int nCAPublicKey_num, CAPublicKeyEx[] extensionKey){
			int pos, offset, i;
			int Fn = 0x0E010001;
			int rtnCode = 0;
			int type = 1;
			EMVTool.Debugger.c_addStr("EMVClass", "capkSetEx");
			byte[] capk = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();

			// A count of zero or less, or a null array, is rejected with 0x00000202 before
			// anything is sent.
			if (nCAPublicKey_num <= 0 || extensionKey == null)
				return 0x00000202;

			try{
				// Every key is checked for null before any batch is sent, so a null entry rejects
				// the whole call; a count larger than the array throws here and returns the
				// initial Fn value 0x0E010001.
				for (i = 0; i < nCAPublicKey_num; i ++)
					if (extensionKey[i] == null)
						return 0x00000202;

			}catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return Fn;
			}

			i = 0;
			// keys are sent in batches of up to three until the service returns a non-zero code
			while (i < nCAPublicKey_num && rtnCode == 0) {
				try{
					// Each batch frame has bytes 0-3 length, 4-5 the number of keys in the batch,
					// and key records from byte 6, overwriting the previous batch and reply in the
					// same array.
					offset = 6;
					// Each record is a 4-byte big-endian version, an action byte, 5-byte RID,
					// index, 2-byte modulus length, modulus, exponent-length byte, exponent, 20
					// and the 20-byte hash; the loop stops after three records or at the last key,
					// so 5 keys go as batches of 3 and 2.
					for (pos = 0; pos < 3 && i < nCAPublicKey_num; pos++, i++) {
						capk[offset ++] = (byte)(extensionKey[i].version >> 24);
						capk[offset ++] = (byte)(extensionKey[i].version >> 16);
						capk[offset ++] = (byte)(extensionKey[i].version >> 8);
						capk[offset ++] = (byte)(extensionKey[i].version);

						capk[offset ++] = extensionKey[i].action;

						System.arraycopy(extensionKey[i].rid, 0, capk, offset, 5);
						offset += 5;
						capk[offset ++] = extensionKey[i].index;
						capk[offset ++] = (byte)(extensionKey[i].modulusLen >> 8);
						capk[offset ++] = (byte)(extensionKey[i].modulusLen);
						System.arraycopy(extensionKey[i].modulus, 0, capk, offset, extensionKey[i].modulusLen);
						offset += extensionKey[i].modulusLen;
						capk[offset ++] = (byte) extensionKey[i].exponentLen;
						System.arraycopy(extensionKey[i].exponent, 0, capk, offset, extensionKey[i].exponentLen);
						offset += extensionKey[i].exponentLen;
						capk[offset ++] = 20; //Fixed SHA-1 Length
						System.arraycopy(extensionKey[i].hash, 0, capk, offset, 20);
						offset += 20;

					}
					// Subtraction binds tighter than the shift, so this is (offset - 4) >> 24, the
					// same length rule as the other frames.
					capk[0] = (byte)(offset - 4 >> 24);
					capk[1] = (byte)(offset - 4 >> 16);
					capk[2] = (byte)(offset - 4 >> 8);
					capk[3] = (byte)(offset - 4);
					// pos is the number of records written into this batch, 1 to 3, stored
					// big-endian in bytes 4-5.
					capk[4] = (byte)(pos >> 8);
					capk[5] = (byte)(pos);
					// The packed frame is copied back into capk from byte 0 and sent; if pack
					// returns non-zero or an empty buffer, serviceDispatch is skipped and that Fn
					// is handled below.
					Fn = packer.pack(0x1028, capk, offset);
					if (Fn == 0 && packer.getPackLen() > 0) {
						System.arraycopy(packer.getPackBuf(), 0, capk, 0, packer.getPackLen());
						Fn = mService.serviceDispatch(capk);
					}
					if (Fn == 0) {
						// type is never reset to 1, so once any batch has reached unpack, an
						// exception in a later batch is reported as 0x0E010003.
						type = 2;
						Fn = packer.unpack(Fn, capk);
						if (Fn == 0) {
							Fn = packer.getReturnCode();
							if (packer.getDataLen() > 0) {
								packer.getDataIndex();
							}
							// A non-zero return code from the service ends the while loop, leaving
							// later keys unsent; rtnCode changes only after a successful unpack.
							rtnCode = Fn;
						}
					}
				} catch (Exception e) {
					Log.d("EMVClass", e.toString());
					if (type == 1) return 0x0E010002;
					else return 0x0E010003;
				}

			}

			// Returns the last Fn: the service return code of the final batch sent, or the first
			// non-zero pack, dispatch or unpack result.
			return Fn;
		}

		/** <h1>This method is for<b>(CTOS serial use only)</b> setting CAPK data.</h1>
		 * @param data - data to set.
		 * @return result of the service, or -1 on exception. */
		public final short capkSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "capkSet2");
			byte[] dwResult = new byte[2048];
			try{
				// The caller supplies a complete frame that is copied into a 2048-byte array; a
				// null or longer array throws and returns -1, and the int result is cut to its low
				// 16 bits, so 0x00010002 would read as 2.
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.capkSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}
		}

		/** <h1>This method is for updating TLV parameters of terminal configuration. </h1>
		 * @param nlist - number of tags to set.
		 * @param TagList - tags to set.
		 * @return result of the service, or an error code on exception.*/
		public int terminalTagsSetINTERNAL(byte nlist, TlvData[] TagList){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalTagsSet");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				// Layout: bytes 0-3 length, 4 action 0, 5-6 data length, then from byte 7 records
				// of 2-byte tag, 2-byte value length and value; only the low 16 bits of tag and
				// len are sent.
				offset = 7;
				data_len = 0;
				bcp_len = 0;
				// nlist is a signed byte, so a value above 127 is negative and the loop writes no
				// records.
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i].tag >> 8);
					dwResult[offset++] = (byte) TagList[i].tag;
					dwResult[offset++] = (byte) (TagList[i].len >> 8);
					dwResult[offset++] = (byte) TagList[i].len;
					System.arraycopy(TagList[i].value, 0, dwResult, offset, TagList[i].len);
					offset += TagList[i].len;
				}
				// Example: one tag with len 2 ends at offset 13, so data_len is 6 and bcp_len 9,
				// which counts the action byte, the data-length field and the record.
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 0;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting terminal configuration by tags.</h1>
		 * @param nlist - number of tags to delete.
		 * @param TagList - tags to delete.
		 * @return result of the service, or an error code on exception. */
		public int terminalConfigDeleteINTERNAL(byte nlist, int[] TagList){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalConfigDelete");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				offset = 7;
				data_len = 0;
				bcp_len = 0;
				// Delete sends only 2-byte tags; two tags end at offset 11, giving data_len 4 and
				// bcp_len 7.
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i] >> 8);
					dwResult[offset++] = (byte) TagList[i];
				}
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 1;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting all terminal configuration.</h1>
		 * @return result of the service, or an error code on exception. */
		public int terminalConfigDeleteAllINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalConfigDeleteAll");
			int offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				offset = 7;
				data_len = 0;
				bcp_len = 0;

				// With no records, offset stays 7, so the frame is length 3, action 2 and a zero
				// data length.
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 2;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for<b>(CTOS serial use only)</b> updating terminal TLV parameters of terminal configuration.</h1>
		 * @param data - terminal configuration to set.
		 * @return result of the service, or -1 on exception. */
		public final short terminalTagsSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "terminalTagsSet2");
			byte[] dwResult = new byte[2048];
			try{
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.terminalTagsSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}
		}

		/** <h1>This method is for setting application configuration.</h1>
		 * @param AID - AID to set.
		 * @param AIDLen - AID length to set.
		 * @param nlist - number of tags to set.
		 * @param TagList - tags to set.
		 * @return result of the service, or an error code on exception. */
		public int appConfigSetINTERNAL(byte[] AID, byte AIDLen,
				byte nlist, TlvData[]TagList){
			Log.d("EMVClass", "appConfigSet");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;
			try{
				// Layout: bytes 0-3 length, 4 action, 5 AID length, AID from byte 6, 2-byte data
				// length at 6 + AIDLen, and TLV records from 8 + AIDLen; a negative AIDLen makes
				// the copy throw and returns 0x0E010002.
				dwResult[5] = AIDLen;
				System.arraycopy(AID, 0, dwResult, 6, AIDLen);
				offset = AIDLen + 8;
				data_len = 0;
				bcp_len = 0;
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i].tag >> 8);
					dwResult[offset++] = (byte) TagList[i].tag;
					dwResult[offset++] = (byte) (TagList[i].len >> 8);
					dwResult[offset++] = (byte) TagList[i].len;
					data_len += 4;
					System.arraycopy(TagList[i].value, 0, dwResult, offset, TagList[i].len);
					offset += TagList[i].len;
					data_len += TagList[i].len;
				}
				// data_len counts 4 header bytes plus the value for each record, so it always
				// equals offset minus (8 + AIDLen); example: a 7-byte AID and one 6-byte value end
				// at offset 25, giving data_len 10 and bcp_len 21.
				dwResult[6 + AIDLen] = (byte) (data_len >> 8);
				dwResult[7 + AIDLen] = (byte) data_len;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 0;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting application configuration.</h1>
		 * @param AID - AID to delete.
		 * @param AIDLen - AID length.
		 * @param nlist - number of tags to delete.
		 * @param TagList - tags to delete.
		 * @return result of the service, or an error code on exception. */
		public int appConfigDeleteINTERNAL(byte[] AID, byte AIDLen, byte nlist, int[] TagList){
			Log.d("EMVClass", "appConfigDelete");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				dwResult[5] = AIDLen;
				System.arraycopy(AID, 0, dwResult, 6, AIDLen);
				offset = AIDLen + 8;
				data_len = 0;
				bcp_len = 0;
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i] >> 8);
					dwResult[offset++] = (byte) TagList[i];
					data_len += 2;
				}
				// Each tag adds 2 to data_len; a 7-byte AID with two tags ends at offset 19,
				// giving data_len 4 and bcp_len 15.
				dwResult[6 + AIDLen] = (byte) (data_len >> 8);
				dwResult[7 + AIDLen] = (byte) data_len;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 1;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting all application configuration.<h1/>
		 * @return result of the service, or an error code on exception.*/
		public int appConfigDeleteAllINTERNAL(){
			Log.d("EMVClass", "appConfigDeleteAll");
			byte[] dwResult = new byte[2048];
			int type = 0;
			try{
				// A fixed frame: length 4 covering action 2, AID length 0 and a zero 2-byte data
				// length.
				dwResult[0] = 0;
				dwResult[1] = 0;
				dwResult[2] = 0;
				dwResult[3] = 4;
				dwResult[4] = 2;
				dwResult[5] = 0;
				dwResult[6] = 0;
				dwResult[7] = 0;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for <b>(CTOS serial use only)</b> setting application specific configuration.</h1>
		 * @param data - AID information to set
		 * @return result of the service, or -1 on exception.
		 */
		public final short appTagsSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "appTagsSet2");
			byte[] dwResult = new byte[2048];
			try{
				// Same copy-and-forward rule as capkSetSERIAL: longer or null input returns -1,
				// and the result is cut to a short.
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.appTagsSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}

		}

		/** <h1>This method is for setting partial transaction action.<h1/>
		 * @param PartialTransaction - partial transaction value to set.
		 * @return result of the service, or an error code. */
		public final int partialTransactionSetINTERNAL(int PartialTransaction){
			EMVTool.Debugger.c_addStr("EMVClass", "partialTransactionSet(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn ;
			int type = 1;
			try{

				// The value is sent as a 4-byte big-endian payload with command 0x100A.
				dwResult[0] = (byte)(PartialTransaction >> 24);
				dwResult[1] = (byte)(PartialTransaction >> 16);
				dwResult[2] = (byte)(PartialTransaction >> 8);
				dwResult[3] = (byte)(PartialTransaction);

				Fn = packer.pack(0x100A, dwResult, 4);
				// When pack fails, Fn already holds its error and is returned; the service is not
				// called.
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;
		}

		/** <h1>This method is to check current partial transaction action.</h1>
		 * <p>Remark: please be aware of the return code!</p>
		 * @return the partial transaction value if the service returned data, otherwise the return code. */
		public final int partialTransactionGetINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "partialTransactionGet(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int nPartialTransaction = 0;
			int r = 0;
			int type = 1;

			try{

				// The query has no payload, so only the command code 0x100B is packed.
				Fn = packer.pack(0x100B, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							// r is where the reply data starts in dwResult, and the flag records
							// that the reply carried data at all.
							r = packer.getDataIndex();
							nPartialTransaction = 1;
						}
					}
				}
				// Without reply data the method returns Fn, which may be 0, so a caller cannot
				// tell that case from a stored value of 0.
				if(nPartialTransaction == 0) return Fn;

				if(Fn == 0){
					// The four data bytes are joined big-endian; bytes 00 00 00 01 give 1, and a
					// non-zero return code is returned unchanged, so values and error codes share
					// one int.
					Fn =(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) << 24);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) << 16);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) <<  8);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]));
					EMVTool.Debugger.addInt("EMVClass", "Type", Fn);
					return Fn;
				}else{
					EMVTool.Debugger.addInt("EMVClass", "intRtn", Fn);
					return Fn;
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is to get the last occurred error detail.</h1>
		 * @return Error details. */
		public final int getLastErrorINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "getLastError(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int type = 1;

			try{

				// Command 0x100C has no payload; only the reply's return code is returned, and any
				// reply data is not read.
				Fn = packer.pack(0x100C, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;

		}

		/** <h1>This method is for enabling support of NULL-PIN transactions.</h1>
		 * @return result of the service, or an error code.*/
		public final int enableNullPININTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "enableNullPIN(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int type = 1;

			try{
				// Command 0x100E has no payload; the result is the pack, dispatch or unpack error,
				// or else the reply's return code.
				Fn = packer.pack(0x100E, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;
		}

        // Disable Null PIN. (DP)
        public final int disableNullPININTERNAL() {
            // Sends a command with no arguments and ignores any reply data. The result is the
            // first nonzero code from pack, dispatch or unpack; otherwise it is the code carried
            // in the reply.
            EMVTool.Debugger.c_addStr("EMVClass","disableNullPIN(DP)");

            int ret = 234946561;	// generic failure
            // Holds the payload for pack, then the packed frame copied over it, then the reply
            // that unpack reads. Its 2048 bytes bound all three.
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            // Lets the catch block tell a failure while packing or dispatching (1) from one while
            // unpacking (2).
            int step = 1;

            try
            {
                step=1;

                // Zero payload length: this command carries no arguments.
                ret = packer.pack(4111, sndBuf, 0);	// disable null PIN command

                // Dispatch runs only when packing succeeded and produced bytes. Before sending,
                // the packed frame overwrites the start of sndBuf.
                if (ret==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                // A nonzero code from pack or serviceDispatch is returned unchanged, and the reply
                // is never unpacked.
                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    // ret is always 0 on this branch, so unpack always receives 0 as its first
                    // argument.
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        // Once the reply parses, the method's result becomes the code the reply
                        // carries instead of the unpack status.
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            // The data index is fetched but discarded; this command's reply data
                            // is not read.
                            packer.getDataIndex();
                        }
                    }
                }

                // Holds either the reply's code or, if the reply could not be parsed, the nonzero
                // unpack status.
                return ret;
            }
            catch (Exception e)
            {
                // Any exception in the try block is logged and turned into a fixed code chosen by
                // step, so callers get an int instead of an exception.
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;	// service execution failed
                else if(step==2)
                    ret = 234946563;	// unpacking the reply failed

                return ret;
            }

        }

        // Enables PIN sound.
        public final int enablePINSoundINTERNAL() {
            // Only sets the local flag and always reports 0; the service is not contacted.
            pinSound = 1;
            return 0;
        }

        // Disables PIN sound.
        public final int disablePINSoundINTERNAL() {
            // Only clears the local flag; always returns 0.
            pinSound = 0;
            return 0;
        }

        // Enable Randomize PIN Pad.
        public final int enableRandomVirtualPININTERNAL() {
            // Local flag only, always 0; the randomize setting is not sent from here.
            pinPadRandom = 1;
            return 0;
        }

        // Disable Randomize PIN Pad.
        public final int disableRandomVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadRandom = 0;
            return 0;
        }

        // Enable Moving PIN Pad.
        public final int enableMovingVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadMoving = 1;
            return 0;
        }

        // Disable Moving PIN Pad.
        public final int disableMovingVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadMoving = 0;
            return 0;
        }

        // Set the virtual PIN pad style.
        public final int setVirtualPINPadStyleINTERNAL(final int styleID) {
            // Any style other than 1 or 2 returns 2 and leaves pinPadStyle unchanged. For example,
            // passing 3 returns 2 and the style stays at its previous value, 2 by default.
            if(styleID!=1 && styleID!=2) {
                EMVTool.Debugger.addInt("EMVClass","setVirtualPINPadStyle, invalid id!!", styleID);
                return 2;	// parameter error
            }

            EMVTool.Debugger.addInt("EMVClass","setVirtualPINPadStyle, id", styleID);

            pinPadStyle = styleID;
            return 0;
        }

        // Get virtual PIN pad style.
        public final int getVirtualPINPadStyleINTERNAL() {
            // Returns the stored style rather than a status code, so a normal result is 1 or 2,
            // not 0.
            return pinPadStyle;
        }

        // Cancel virtual PIN. (DP)
        public final int cancelVirtualPININTERNAL() {
            // Follows the same flow as disableNullPININTERNAL with a different command number and
            // no payload; reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass","cancelVirtualPIN(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                step=1;
                ret = packer.pack(4112, sndBuf, 0);	// cancel virtual PIN command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }

        }

        // Set PIN timeout. (DP)
        public final int setPINTimeoutINTERNAL(final EMVPINTimeout pinTimeout) {
            // Checks the version before the try block, then builds a 10-byte payload. It holds a
            // 4-byte version, a type byte, a status byte and a 4-byte timeout whose upper two
            // bytes are always zero.
            EMVTool.Debugger.c_addStr("EMVClass","setPINTimeout(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            // Only version 1 is accepted; any other value returns 2 and nothing is sent.
            if(pinTimeout.version!=1) {
                EMVTool.Debugger.addInt("EMVClass","setPINTimeout, ver. Err", pinTimeout.version);
                return 2;
            }

            EMVTool.Debugger.addInt("EMVClass","type", pinTimeout.type);
            EMVTool.Debugger.addInt("EMVClass","status", pinTimeout.status);
            EMVTool.Debugger.addInt("EMVClass","timeoutSec", pinTimeout.timeoutSec);

            try {
                // The version is written most significant byte first, so version 1 becomes 00 00
                // 00 01.
                sndBuf[0]=(byte)(pinTimeout.version >> 24);
                sndBuf[1]=(byte)(pinTimeout.version >> 16);
                sndBuf[2]=(byte)(pinTimeout.version >> 8);
                sndBuf[3]=(byte)(pinTimeout.version);

                sndBuf[4]=pinTimeout.type;
                sndBuf[5]=pinTimeout.status;

                // A negative timeout returns 2 even though the header bytes are already written,
                // so nothing is sent.
                if(pinTimeout.timeoutSec<0)
                {
                    EMVTool.Debugger.addInt("EMVClass","setPINTimeout, timeoutSec Err", pinTimeout.timeoutSec);
                    return 2;
                }
                else if(pinTimeout.timeoutSec>0xFFFF)
                {
                    // Timeouts above 65535 are clamped, not rejected: bytes 8 and 9 become 0xFF. A
                    // value of 70000 is therefore sent as 65535, and the call can still succeed.
                    sndBuf[6]=0;
                    sndBuf[7]=0;
                    sndBuf[8]=-1;
                    sndBuf[9]=-1;
                    EMVTool.Debugger.addInt("EMVClass","setPINTimeout, timeoutSec Exceeds Max Value", pinTimeout.timeoutSec);
                }
                else
                {
                    // The value fits in 16 bits here; for example, 90 seconds is encoded as 00 00
                    // 00 5A.
                    sndBuf[6]=0;
                    sndBuf[7]=0;
                    sndBuf[8]=(byte)(pinTimeout.timeoutSec >> 8);
                    sndBuf[9]=(byte)(pinTimeout.timeoutSec);
                }

                step=1;
                // A payload length of 10 covers exactly the bytes written above.
                ret = packer.pack(4115, sndBuf, 10);	// set PIN timeout command
                if (ret==0 && packer.getPackLen()>0)
                {
                    // The packed frame overwrites the payload in sndBuf; the payload is no longer
                    // needed once pack has run.
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Get PIN timeout. (DP)
        public final int getPINTimeoutINTERNAL(final EMVPINTimeout pinTimeout) {
            // Sends the version and type. When the reply has data, it fills status and timeoutSec
            // of the caller's object in place; the returned int is only a status code.
            EMVTool.Debugger.c_addStr("EMVClass", "getPINTimeout(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            // Only version 1 is accepted; any other value returns 2 and leaves pinTimeout
            // untouched.
            if (pinTimeout.version != 1) 
            {
                EMVTool.Debugger.addInt("EMVClass", "setPINTimeout, ver. Err", pinTimeout.version);
                return 2;
            }

            EMVTool.Debugger.addInt("EMVClass", "type", pinTimeout.type);

            try 
            {
                sndBuf[0] = (byte) (pinTimeout.version >> 24);
                sndBuf[1] = (byte) (pinTimeout.version >> 16);
                sndBuf[2] = (byte) (pinTimeout.version >> 8);
                sndBuf[3] = (byte) (pinTimeout.version);
                // Five-byte payload: the version, then the type whose timeout is requested.
                sndBuf[4] = pinTimeout.type;

                step = 1;
                ret = packer.pack(4116, sndBuf, 5);	// get PIN timeout command
                
                if (ret == 0 && packer.getPackLen() > 0) 
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                } 

                if (ret != 0) 
                {
                    return ret;
                } 
                else 
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);
                    
                    if (ret == 0) 
                    {
                        ret = packer.getReturnCode();
                        
                        // If the reply has no data, status and timeoutSec keep the caller's values
                        // even when the return code is 0.
                        if (packer.getDataLen() > 0) 
                        {
                            int index = packer.getDataIndex();
                            
                            // From the data index, the reply holds one status byte followed by a
                            // 4-byte big-endian timeout.
                            pinTimeout.status = sndBuf[index];
                            // Cleared first because the lines below add each shifted byte to it.
                            // For example, bytes 00 00 01 2C give 256 + 44 = 300 seconds.
                            pinTimeout.timeoutSec = 0;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 24;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 16;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3])) << 8;
                            pinTimeout.timeoutSec += EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 4]);

                            EMVTool.Debugger.addInt("EMVClass", "status", pinTimeout.status);
                            EMVTool.Debugger.addInt("EMVClass", "timeoutSec", pinTimeout.timeoutSec);
                        }
                    }
                }

                return ret;
            } 
            catch (Exception e) 
            {
                android.util.Log.d("EMVClass", e.toString());
                if (step == 1)
                    ret = 234946562;
                else if (step == 2)
                    ret = 234946563;

                return ret;
            }
        }

        // Set preferred order. (DP)
        public final int preferredOrderSetINTERNAL(final EMVByteBufData preferredOrder) {
            // Sends a length-prefixed block: a 4-byte big-endian dataLen followed by that many
            // bytes from dataBuf. Reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass", "In preferredOrderSet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try {
                // The buffer checks apply only when dataLen is positive. With a dataLen of 0 or
                // less, dataBuf may be null and only the 4-byte length is sent.
                if (preferredOrder.dataLen > 0) {
                    if (preferredOrder.dataBuf == null)
                        return 235012097;	// null data buffer
                    if (preferredOrder.dataBuf.length < preferredOrder.dataLen)
                        return 235012098;	// data buffer too small
                }

                sndBuf[0] = (byte) (preferredOrder.dataLen >> 24);
                sndBuf[1] = (byte) (preferredOrder.dataLen >> 16);
                sndBuf[2] = (byte) (preferredOrder.dataLen >> 8);
                sndBuf[3] = (byte) (preferredOrder.dataLen);
                int len = 4;

                if (preferredOrder.dataLen > 0) {
                    // Copies into sndBuf after the 4-byte prefix. A dataLen above 2044 makes this
                    // copy throw, and the catch block returns the step-1 code.
                    System.arraycopy(preferredOrder.dataBuf, 0, sndBuf, len, preferredOrder.dataLen);
                    // len becomes 4 + dataLen; for example, 6 data bytes give a 10-byte payload.
                    len += preferredOrder.dataLen;
                }

                step = 1;
                ret = packer.pack(4118, sndBuf, len);	// set preferred order command
                if (ret == 0 && packer.getPackLen() > 0) {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0) {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0) {
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass", e.toString());
                if (step==1)
                    ret = 234946562;
                else if (step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Get preferred order. (DP)
        public final int preferredOrderGetINTERNAL(final EMVByteBufData preferredOrder) 
        {
            // Sends no payload. When the reply has data, it replaces the caller's dataBuf with a
            // new array sized from the reply's 4-byte length prefix.
            EMVTool.Debugger.c_addStr("EMVClass","In preferredOrderGet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            try
            {
                step =1;
                ret = packer.pack(4119, sndBuf, 0);	// get preferred order command
                if (ret==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret!=0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            int index = packer.getDataIndex();

                            // Cleared before the four shifted bytes are added. For example, a
                            // prefix of 00 00 00 03 yields a dataLen of 3, and the three bytes
                            // after the prefix are copied.
                            preferredOrder.dataLen = 0;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));
                            // A new array is allocated, so any buffer the caller supplied is
                            // replaced rather than filled.
                            preferredOrder.dataBuf = new byte[preferredOrder.dataLen];
                            // The data begins 4 bytes past the index, directly after the length
                            // prefix.
                            System.arraycopy(sndBuf, index + 4, preferredOrder.dataBuf, 0, preferredOrder.dataLen);
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass", e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Set application filtering parameters. (DP)
        public final int appFilteringParaSetINTERNAL(final EMVByteBufData inByteBufData) {
            // Uses the same length-prefixed encoding and checks as preferredOrderSetINTERNAL under
            // a different command number; reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass", "In appFilteringParaSet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try {
                // For example, a dataLen of 5 with a 3-byte dataBuf fails the length check and
                // returns before anything is packed.
                if (inByteBufData.dataLen > 0) {
                    if (inByteBufData.dataBuf == null)
                        return 235012097;
                    if (inByteBufData.dataBuf.length < inByteBufData.dataLen)
                        return 235012098;
                }

                sndBuf[0] = (byte) (inByteBufData.dataLen >> 24);
                sndBuf[1] = (byte) (inByteBufData.dataLen >> 16);
                sndBuf[2] = (byte) (inByteBufData.dataLen >> 8);
                sndBuf[3] = (byte) (inByteBufData.dataLen);
                int len = 4;

                if (inByteBufData.dataLen > 0) {
                    // Above 2044 bytes this copy overruns sndBuf and the catch block returns the
                    // step-1 code.
                    System.arraycopy(inByteBufData.dataBuf, 0, sndBuf, len, inByteBufData.dataLen);
                    len += inByteBufData.dataLen;
                }

                step = 1;
                ret = packer.pack(4120, sndBuf, len);	// set application filtering parameters command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0) 
                {
                    return ret;
                } 
                else 
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0) 
                    {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0) 
                        {
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;
                return ret;
            }
        }

        // Get application filtering parameters. (DP)
        public final int appFilteringParaGetINTERNAL(EMVByteBufData byteBufOutput) {
            // Tells the service how much room the caller's buffer has, then replaces dataBuf with
            // an array sized to the length the reply reports.
            EMVTool.Debugger.c_addStr("EMVClass", "In appFilteringParaGet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            try
            {
                // A null buffer gets 1024 bytes so that there is a capacity to report.
                if(byteBufOutput.dataBuf==null) {
                    byteBufOutput.dataBuf=new byte[1024];
                }

                // The payload is the buffer's capacity, not a data length; with the default buffer
                // it is 00 00 04 00.
                sndBuf[0]=(byte)(byteBufOutput.dataBuf.length>>24);
                sndBuf[1]=(byte)(byteBufOutput.dataBuf.length>>16);
                sndBuf[2]=(byte)(byteBufOutput.dataBuf.length>>8);
                sndBuf[3]=(byte)(byteBufOutput.dataBuf.length);

                int len = 4;
                step=1;
                // A payload length of 4 covers only the capacity field.
                ret = packer.pack(4121, sndBuf, len);	// get application filtering parameters command
                if (ret ==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret!=0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            int index = packer.getDataIndex();

                            // Cleared before the four big-endian length bytes are accumulated.
                            byteBufOutput.dataLen = 0;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));

                            // The new array holds exactly dataLen bytes, so its size can differ
                            // from the capacity sent above.
                            byteBufOutput.dataBuf = new byte[byteBufOutput.dataLen];
                            System.arraycopy(sndBuf, index+4, byteBufOutput.dataBuf, 0, byteBufOutput.dataLen);
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }

        }

        // Read card acquisition. (DP)
        public final int txnCardAcquisitionReadINTERNAL() {
            // Sends no payload and stores the 4-byte big-endian candidate count from the reply in
            // acqCandidateNum, where the getter reads it.
            EMVTool.Debugger.c_addStr("EMVClass", "txnCardAcquisitionRead(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                // Cleared before sending, so every failure path, including an exception, leaves a
                // count of 0.
                this.acqCandidateNum = 0;
                int len = 0;
                step = 1;
                // Zero-length payload; the only useful result is the count in the reply.
                ret = packer.pack(4122, sndBuf, len);	// card acquisition read command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0)
                    {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0)
                        {
                            int index = packer.getDataIndex();

                            // Accumulates the four bytes most significant first; for example, 00
                            // 00 00 02 gives 2 candidates.
                            this.acqCandidateNum = 0;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass", e.toString());
                if (step == 1)
                    ret = 234946562;
                else if (step == 2)
                    ret = 234946563;
                return ret;
            }
        }

        // Get card acquisition application number.
        public final int txnCardAcquisitionAppNumGetINTERNAL() {
            // Returns the count from the last read without contacting the service. The result is a
            // count, not a status code, and it is 0 before any read or after a failed one.
            EMVTool.Debugger.c_addStr("EMVClass", "txnCardAcquisitionAppNumGet");
            return acqCandidateNum;
        }

		// Service dispatch command codes
		private static final int EMVAPI_SRVC_TxnCardAcquisitionAppDataGet	= 0x101C;

		private static final int EMVAPI_SRVC_ChangeWDBPath				= 0x1023;

		private static final int EMVAPI_SRVC_GetWDBPath					= 0x1024;

		private static final int EMVAPI_SRVC_ResetWDBPath				= 0x1025;

		private static final int EMVAPI_SRVC_VerifyCmdSW12Get				= 0x1027;

		private static final int EMVAPI_SRVC_CardholderSelectionConfirmationSet	= 0x1029;

		private static final int EMVAPI_SRVC_TxnKernelVersionGet			= 0x102A;

		private static final int EMVAPI_SRVC_GetSelFailInfo				= 0x102B;

		/**
		 * Asks the kernel once per candidate index and fills acq[i] with its TLV list, AID, PAN
		 * and issuer country code. Null slots and null sub-objects are created as needed. Existing
		 * sub-objects are reused, but their dataBuf arrays are always replaced with new ones sized
		 * from the reply.
		 */
		public final int txnCardAcquisitionAppDataGetINTERNAL(EMVCardAcquisitionData[] acq) {
			EMVTool.Debugger.c_addStr("EMVClass","txnCardAcquisitionAppDataGet(DP)");
			// Returned as is only when no iteration runs. Each dispatch overwrites it.
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			int i;
			int acqDataLen = (int) 0;
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage;
			// Each index is a separate round trip, and an exception in one index is caught inside
			// the loop, so the next index is still tried.
			for (i = 0; i < acqCandidateNum ; i++) {
				if (acq[i] == null) {
					acq[i] = new EMVCardAcquisitionData();
				}
				// A new array and packer per index, so each request starts from zeroed bytes and
				// fresh packer state rather than the previous reply.
				packBuf = new byte[2048];
				pkt = new SrvcDispatchPacker();
				stage = 1;
				dataCopy = false;
				try {
					// Index as two big-endian bytes, then a fixed four-byte value of 1. For i = 3
					// the payload is 00 03 00 00 00 01, and 6 is passed to pack as its length.
					packBuf[0] = (byte)(i >> 8);     // Index MSB
					packBuf[1] = (byte)(i);          // Index LSB
					packBuf[2] = 0;          // AcqData Length starting offset MSB
					packBuf[3] = 0;          // AcqData Length starting offset
					packBuf[4] = 0;          // AcqData Length starting offset
					packBuf[5] = 1;          // AcqData Length starting offset LSB

					index = 6;

					sRtn = pkt.pack(EMVAPI_SRVC_TxnCardAcquisitionAppDataGet, packBuf, index);
					if (sRtn == 0 && pkt.getPackLen() > 0) {
						// The framed request is copied back over packBuf from offset 0 because
						// serviceDispatch takes that array, and unpack afterwards parses the reply
						// out of the same array.
						System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
						sRtn = mService.serviceDispatch(packBuf);
					}
					if (sRtn == 0) {
						stage = 2;
						// Entering stage 2 here means any exception from now on, including an
						// index past the array end while parsing, is reported as the response-data
						// code.
						sRtn = pkt.unpack(sRtn, packBuf);
						if (sRtn == 0) {
							// The service's own return code replaces the transport result. The
							// payload is still parsed whenever the data length is positive, even
							// if that code is nonzero.
							sRtn = pkt.getReturnCode();
							if (pkt.getDataLen() > 0) {
								index = pkt.getDataIndex();
								dataCopy = true;
							} else {
								dataCopy = false;
							}
						}
					}
					if (dataCopy) {
						// Reply starts with a four-byte big-endian total length. For bytes 00 00
						// 01 02 this gives 258. It is only logged, and parsing moves on by a fixed
						// 4.
						acqDataLen  = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]) << 24)
								+ (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1]) << 16);
						acqDataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2]) << 8)
								+ (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3]));
						index += 4;
						EMVTool.Debugger.addInt("EMVClass", "dataTotalLen", acqDataLen);

						// TLV List
						if (acq[i].tlv == null) {
							acq[i].tlv = new EMVByteBufData();
						}
						// TLV length is also four bytes big-endian. A value running past the
						// 2048-byte array makes the arraycopy throw, which yields the
						// response-data code.
						acq[i].tlv.dataLen = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index])) << 24;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1]) << 16;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2]) << 8;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3]);
						index += 4;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].tlv.dataLen", acq[i].tlv.dataLen);
						acq[i].tlv.dataBuf = new byte[acq[i].tlv.dataLen];
						System.arraycopy(packBuf, index, acq[i].tlv.dataBuf, 0, acq[i].tlv.dataLen);
						index += acq[i].tlv.dataLen;

						// AID
						if (acq[i].aid == null) {
							acq[i].aid = new EMVByteBufData();
						}
						// AID, PAN and country code each carry a one-byte length, so each is 0 to
						// 255 bytes. A zero length gives an empty buffer and the offset does not
						// move.
						acq[i].aid.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].aid.dataLen", acq[i].aid.dataLen);
						acq[i].aid.dataBuf = new byte[acq[i].aid.dataLen];
						System.arraycopy(packBuf, index, acq[i].aid.dataBuf, 0, acq[i].aid.dataLen);
						index += acq[i].aid.dataLen;

						// Pan
						if (acq[i].pan == null) {
							acq[i].pan = new EMVByteBufData();
						}
						acq[i].pan.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].pan.dataLen", acq[i].pan.dataLen);
						acq[i].pan.dataBuf = new byte[acq[i].pan.dataLen];
						System.arraycopy(packBuf, index, acq[i].pan.dataBuf, 0, acq[i].pan.dataLen);
						index += acq[i].pan.dataLen;

						// Issuer Country Code
						if (acq[i].issuerCountryCode == null) {
							acq[i].issuerCountryCode = new EMVByteBufData();
						}
						acq[i].issuerCountryCode.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].issuerCountryCode.dataLen", acq[i].issuerCountryCode.dataLen);
						acq[i].issuerCountryCode.dataBuf = new byte[acq[i].issuerCountryCode.dataLen];
						System.arraycopy(packBuf, index, acq[i].issuerCountryCode.dataBuf, 0, acq[i].issuerCountryCode.dataLen);
										index += acq[i].issuerCountryCode.dataLen;
					}
				} catch (Exception e) {
					// Only the code of the failing index is set here. Because sRtn is reassigned
					// on every pass, the value finally returned is that of the last index handled.
					Log.d("EMVClass", e.toString());
					if (stage == 1) {
						sRtn = 234946562;	// packing or dispatch failed
					} else {
						sRtn = 234946563;	// response data error
					}
				}
			}

			return sRtn;
		}

		/**
		 * Fetches the kernel version string into mRtnString. The caller reads it afterwards with
		 * getRtnStringINTERNAL.
		 */
		public final int txnKernelVersionGetINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","txnKernelVersionGet(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = (int) 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Cleared first, so a failed call or an empty reply leaves null rather than an
				// earlier string.
				mRtnString = null;

				// No request payload: length 0 is passed to pack.
				sRtn = pkt.pack(EMVAPI_SRVC_TxnKernelVersionGet, packBuf, 0);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {
					// One-byte length prefix, then that many bytes. For 05 followed by five bytes,
					// the string is five characters long, and a length of 0 keeps mRtnString null.
					dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]);
					if (dataLen > 0) {
						byte[] buf = new byte[dataLen];			
						System.arraycopy(packBuf, index, buf, 0, dataLen);
						// Bytes are decoded with the platform default charset.
						mRtnString = new String(buf);
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Sends the reset request with an empty payload. Only the returned code carries a result,
		 * and any reply data is not copied anywhere.
		 */
		public final int resetWDBPathINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","resetWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				sRtn = pkt.pack(EMVAPI_SRVC_ResetWDBPath, packBuf, 0);

				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							int index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Sends a new WDB path to the kernel. The payload is a four-byte big-endian length
		 * followed by the path bytes.
		 */
		public final int changeWDBPathINTERNAL(String path) {
			EMVTool.Debugger.c_addStr("EMVClass","changeWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = (int) 0;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				if (path != null) {
					// A null path is sent as length 0 with no bytes after it.
					dataLen = path.length();
				} else {
					dataLen = 0;
				}
				// For "abc" the payload is 00 00 00 03 61 62 63 and index ends at 7. Path plus the
				// four header bytes must fit in 2048, otherwise the arraycopy throws and the
				// stage-1 code is returned.
				packBuf[index++] = (byte) (dataLen >> 24);
				packBuf[index++] = (byte) (dataLen >> 16);
				packBuf[index++] = (byte) (dataLen >> 8);
				packBuf[index++] = (byte) dataLen;
				if(dataLen > 0){
					System.arraycopy(path.getBytes(), 0, packBuf, index, dataLen);
					index += dataLen;
				}
				// index now equals the payload length, which is 4 + dataLen.
				sRtn = pkt.pack(EMVAPI_SRVC_ChangeWDBPath, packBuf, index);
				
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Reads the current WDB path into mRtnString. The reply is a four-byte big-endian length
		 * followed by the path bytes.
		 */
		public final int getWDBPathINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","getWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = 0;
			int maxLen = 1024;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Cleared so a failure or an empty reply leaves null.
				mRtnString = null;
				
				// The request payload is the value 1024 as four big-endian bytes: 00 00 04 00.
				packBuf[index++] = (byte) (maxLen >> 24);
				packBuf[index++] = (byte) (maxLen >> 16);
				packBuf[index++] = (byte) (maxLen >> 8);
				packBuf[index++] = (byte) maxLen;

				sRtn = pkt.pack(EMVAPI_SRVC_GetWDBPath, packBuf, index);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {									
					// A length of 0 skips the copy and leaves mRtnString null. A length reaching
					// past the array throws and gives the response-data code.
					dataLen  = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+0])) << 24;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1])) << 16;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2])) << 8;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3])) ;
					index += 4;
					
					if (dataLen > 0) {
						byte[] buf = new byte[dataLen];			
						System.arraycopy(packBuf, index, buf, 0, dataLen);
						mRtnString = new String(buf);
						EMVTool.Debugger.addStr("EMVClass", "WDB Path : " + mRtnString);
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Holds whichever of txnKernelVersionGetINTERNAL or getWDBPathINTERNAL ran last, or null
		 * if that call got no data.
		 */
		public final String getRtnStringINTERNAL() {
			return mRtnString;
		}

		/**
		 * Reads one command-status byte and the two status-word bytes into the caller's holders.
		 * Both arguments must be non-null when reply data is present.
		 */
		public final int verifyCommandSW12GetINTERNAL(EMVByteBufData cmdStatus, EMVByteBufData sw12) {
			EMVTool.Debugger.c_addStr("EMVClass","verifyCommandSW12Get(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				sRtn = pkt.pack(EMVAPI_SRVC_VerifyCmdSW12Get, packBuf, 0);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				
				if (dataCopy) {								
					// Existing buffers are reused when they are long enough, otherwise replaced. A
					// longer caller buffer keeps its extra bytes, and dataLen tells how many are
					// valid.
					if (cmdStatus.dataBuf == null || cmdStatus.dataBuf.length < 1) {
						EMVTool.Debugger.addStr("EMVClass", "new cmdStatus Buf");
						cmdStatus.dataBuf = new byte[1];
					}
					if (sw12.dataBuf == null || sw12.dataBuf.length < 2) {
						EMVTool.Debugger.addStr("EMVClass", "new sw12 Buf");
						sw12.dataBuf = new byte[2];
					}
					
					// Reply layout: status byte, then SW1 and SW2, read in that order.
					cmdStatus.dataLen = 1; 
					cmdStatus.dataBuf[0] = packBuf[index++];
					
					sw12.dataLen = 2; 
					sw12.dataBuf[0] = packBuf[index++];
					sw12.dataBuf[1] = packBuf[index++];
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Sends a single byte setting cardholder selection confirmation.
		 */
		public final int cardholderSelectionConfirmationSetINTERNAL(int on) {
			EMVTool.Debugger.c_addStr("EMVClass","cardholderSelectionConfirmationSet(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Only the low byte of on is sent: 1 becomes 0x01, and 256 becomes 0x00.
				packBuf[index++] = (byte) on;

				sRtn = pkt.pack(EMVAPI_SRVC_CardholderSelectionConfirmationSet, packBuf, index);

				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			EMVTool.Debugger.addInt("EMVClass", "cardholderSelectionConfirmationSet(DP) Out, Rtn", sRtn);
			return sRtn;
		}

		/**
		 * Fills prevSelErr with details of the previous selection failure. The reply holds AID
		 * length and AID, label length and label, a four-byte big-endian status, then two
		 * status-word bytes.
		 */
		public final int getSelFailInfoINTERNAL(EMVPrevSelErr prevSelErr) {
			EMVTool.Debugger.c_addStr("EMVClass","getSelFailInfo(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Fixed request payload, the value 1 as four big-endian bytes.
				packBuf[index++] = 0;
				packBuf[index++] = 0;          
				packBuf[index++] = 0;          
				packBuf[index++] = 1;          

				sRtn = pkt.pack(EMVAPI_SRVC_GetSelFailInfo, packBuf, index);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {									
					// The length byte is read signed, so values above 0x7F turn negative and skip
					// the copy. prevSelErr.aid must already be allocated to take up to 16 bytes.
					prevSelErr.aidLen = packBuf[index++];
					if(prevSelErr.aidLen > 0 && prevSelErr.aidLen <= 0x10){
						System.arraycopy(packBuf, index, prevSelErr.aid, 0, prevSelErr.aidLen);
						index += prevSelErr.aidLen;
					}		
					
					prevSelErr.appLabelLen = packBuf[index++];
					// Label is copied only for lengths 1 to 32, and prevSelErr.appLabel must
					// already be allocated to hold them.
					if(prevSelErr.appLabelLen > 0 && prevSelErr.appLabelLen <= 0x20){
						System.arraycopy(packBuf, index,	prevSelErr.appLabel, 0, prevSelErr.appLabelLen);
						index += prevSelErr.appLabelLen;
					}
					
					prevSelErr.status = 0;
					// Big-endian: bytes 00 00 01 0A give 266.
					prevSelErr.status = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 24);
					prevSelErr.status += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 16);
					prevSelErr.status += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 8);
					prevSelErr.status += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]);
					
					// prevSelErr.sw12 must already hold at least two entries. Otherwise the write
					// throws and the response-data code is returned.
					prevSelErr.sw12[0] = packBuf[index++];
					prevSelErr.sw12[1] = packBuf[index++];
					
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) aidLen :", prevSelErr.aidLen);
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) appLabelLen :", prevSelErr.appLabelLen);					
					EMVTool.Debugger.addHex("EMVClass", "getSelFailInfo(DP) sw12 :", prevSelErr.sw12, 2);
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) status :", prevSelErr.status);
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) Out, Rtn", sRtn);
			return sRtn;
		}

    	/**
    	 * Sends keySet to the service and returns the service's return code. A failure code is
    	 * returned instead when packing, dispatch or unpacking does not return 0.
    	 */
    	public final int secureDataInputForOnlinePinINTERNAL(int keySet)
    	{
    		int rtn;
			EMVTool.Debugger.c_addStr("EMVClass", "secureDataInputForOnlinePinINTERNAL(DP)");		
			// A single buffer serves as request, packed frame and reply, so a packed frame longer
			// than 2048 bytes would not fit the copy below.
			byte txData[]=new byte[2048];

			SrvcDispatchPacker packer=new SrvcDispatchPacker();
			// Records how far the call got, so an exception maps to one of two distinct return
			// codes: before or during dispatch, or while unpacking.
			int stage=0;
			rtn=234946561;
			//-----------------------------------------------------------------------------------------------------------------------------------
			try
			{						
				stage=1;
				
				int txLen=0;
				// keySet is sent big-endian. For example, 0x00010203 becomes the bytes 00 01 02
				// 03.
				txData[txLen++]=(byte)(keySet>>24);
				txData[txLen++]=(byte)(keySet>>16);
				txData[txLen++]=(byte)(keySet>>8);
				txData[txLen++]=(byte)(keySet);

				rtn=packer.pack(4140,txData,txLen);
				if(rtn==0)
				{
					if(packer.getPackLen()>0)	//we do the service dispatch only when len>0
					{//pack succ						
						// The packed frame overwrites the request in txData, because
						// serviceDispatch sends and receives through the same array.
						System.arraycopy(packer.getPackBuf(), 0, txData, 0, packer.getPackLen());
						rtn = mService.serviceDispatch(txData);
					}				
				}
				if(rtn==0)
				{
					stage=2;
					// Unpacking reads the reply that serviceDispatch left in txData.
					rtn=packer.unpack(rtn,txData);
					if(rtn==0)
					{
						rtn=packer.getReturnCode();
						if(packer.getDataLen()>0)
							packer.getDataIndex();
					}
				}
			}
			catch (Exception e)
			{
				Log.d("EMVClass", e.toString() );
				if(stage==1)	rtn=234946562;
				else if(stage==2) rtn=234946563;
			}		
			EMVTool.Debugger.addInt("EMVClass", "secureDataInputForOnlinePinINTERNAL(DP) Out, Rtn",rtn);		
			//-----------------------------------------------------------------------------------------------------------------------------------		
			return rtn;
    	}

    	/**
    	 * Stores the mode on every call, but registers a receiver only for mode 1, and only once.
    	 * Always returns 0.
    	 */
    	private int regScrnBrdcstRcver(int intMode,Context context)
    	{
    		intScrnBrdcstRcverMode=intMode;

    		if(intMode==1)
    		{
				EMVTool.Debugger.c_addStr("EMVClass","Reg Screen BrdcstRcver");

    			if(!isScreenBroadcastReceiverReg)
    			{
        			isScreenBroadcastReceiverReg=true;
        			screenBroadcastRecver = new ScreenBroadcastReceiver();	
        			intentFilter=new IntentFilter();
        			// Screen off, screen on and close-system-dialogs are all delivered. onReceive
        			// returns early for screen on and for dialog closes not caused by a
        			// power-button long press.
        			intentFilter.addAction("android.intent.action.SCREEN_OFF");
        			intentFilter.addAction("android.intent.action.SCREEN_ON");
        			intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    				context.registerReceiver(screenBroadcastRecver,intentFilter);
    			}
    			else
    				EMVTool.Debugger.addStr("EMVClass","Screen BrdcstRcver Already Reg");
    		}
    		return(0);
    	}

		/* 廣播接受者 */
		class ScreenBroadcastReceiver extends BroadcastReceiver
		{
			/**
			 * Time of the last event that passed the debounce, in milliseconds. 0 means no event
			 * has passed yet.
			 */
			long lastMilliSec=0;
			
			public ScreenBroadcastReceiver()
			{
				EMVClass.this.isEventVirtualPINTriggered=false;
				lastMilliSec=0;		
			}
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action;
				
				// Events received while the mode is not 1 are dropped without touching
				// lastMilliSec.
				if(intScrnBrdcstRcverMode==1)
				{
					action=intent.getAction();
					if(Intent.ACTION_SCREEN_ON.equals(action))
					{
						// Receive Screen ON Event
						EMVTool.Debugger.addStr("EMVClass","Screen ON");
						return;
					} 
					else if(Intent.ACTION_SCREEN_OFF.equals(action))
					{
						// Screen OFF Event
						EMVTool.Debugger.addStr("EMVClass","Screen OFF");
					}
					else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
					{
						// Screen Power Button Long Press Event
						String reason = intent.getStringExtra("reason");
						// Only the "globalactions" reason counts as a power-button long press.
						// Other reasons, or a missing reason, return here.
						if (reason != null && reason.equalsIgnoreCase("globalactions"))
						{
							// Got power button long press event
							EMVTool.Debugger.addStr("EMVClass","Power Button Long Pressed");
						}					
						else
						{
							return;
						}
					}
					else
					{
						return ;
					}

					// events arriving within 300 ms of the previous one are ignored
					if(lastMilliSec==0)
					{
						EMVTool.Debugger.addStr("EMVClass","lastMilliSec == 0");
						lastMilliSec=Calendar.getInstance().getTimeInMillis();
					} 
					else
					{
						final long currMilliSec=Calendar.getInstance().getTimeInMillis();
						if(currMilliSec-lastMilliSec<=300L)
							return; 
						else 
							lastMilliSec=currMilliSec;
					}
					
					// A qualifying event only calls cancelVirtualPIN while the flag is set.
					// Otherwise it is just logged.
					if(EMVClass.this.isEventVirtualPINTriggered)
					{
						int rtn=CtEMV.this.cancelVirtualPIN();
						EMVTool.Debugger.addInt("EMVClass","ScrnBrdcstRcver cancelVirtualPIN(), Rtn",rtn);
					}
					else
						EMVTool.Debugger.addStr("EMVClass","isEventVirtualPINTriggered : 0");					
				}
			}
		}

		/**
		 * Binder callback stub. Every handler reads a 4-byte big-endian length at data[0..3] with
		 * the payload from data[4]. It overwrites both in place with the reply and always returns
		 * 0, carrying the event's own result inside the reply.
		 */
		class internalCallback extends IEMVCallback.Stub
		{
			Activity activity;
			RelativeLayout layout;
			
			static final int d_SATURN1000_LANE=1;
			static final int d_SATURN1000_LANE_RESOLUTION_WIDTH=1280;
			static final int d_SATURN1000_LANE_RESOLUTION_HEIGHT=720;
			
            /**
             * Each piece of shared state has its own lock object, so polling the answer never
             * waits on the serial-number lock.
             */
            Object syncTokenPinCancelConfirmAction = new Object(); //sync for PinCancelConfirmAction
			Object syncTokenExceptionOccurs=new Object();
			Object syncTokenThreadSN=new Object();
            /**
             * Worker currently running the application's cancel-confirm handler; polls use it to
             * tell whether an answer is still coming.
             */
			Thread thCancelPinConfirm=null;
            /**
             * When true, a poll reports action 2 whatever the worker may have published.
             */
			boolean exceptionOccursFlag=false;
            /**
             * Serial number raised by each new worker, by PIN completion, by card removal and by
             * an unknown status; a worker publishes its answer only if the number is still the one
             * it took.
             */
			int intThreadSN=0;
			
			private final static byte d_CANCEL_PIN_CONFIRM_ACTION_NOT_READY=0;
			private final static byte d_CANCEL_PIN_CONFIRM_ACTION_ABORT_CANCEL=1;
			private final static byte d_CANCEL_PIN_CONFIRM_ACTION_CANCEL_PIN=2;
			
			private final static byte d_CANCEL_PIN_CONFIRM_STATUS_INFORM=0;
			private final static byte d_CANCEL_PIN_CONFIRM_STATUS_POLLING_CHECK=1;
			private final static byte d_CANCEL_PIN_CONFIRM_STATUS_CARD_REMOVED_ALERT=2;
			private final static byte d_CANCEL_PIN_CONFIRM_ACTION_ABORT_BY_CARD_REMOVED=16;

			// Flags and logs exceptions left uncaught in the cancel-PIN confirm handling
			Thread.UncaughtExceptionHandler h=new Thread.UncaughtExceptionHandler()
			{
				@Override
				public void uncaughtException(Thread t, Throwable e)
				{
					setExceptionOccursFlag();
					if(t!=null)
					{
						Log.e("EMVClass","***************************************************");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","*eventCancelPINConfirm uncaughtException in AP : " + e.toString() + "(Thread id:" +String.valueOf(t.getId())+")");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","***************************************************");
					}
					else
					{
						Log.e("EMVClass","***************************************************");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","eventCancelPINConfirm uncaughtException in AP : " + e.toString());
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","*                                                  ");
						Log.e("EMVClass","***************************************************");
					}
					e.printStackTrace(System.out);
				}
			};

			// Each callback reads a 4-byte big-endian length header from data and
			// writes its reply back into the same buffer.
			@Override
			public int onTxnDataGet(byte[] data)
			{
				int idx_offset = 0;
				Log.d("EMVClass", "onTxnDataGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				
				byte byteLen = data[idx_offset];
				int  intLen = 0;
				// Each byte is widened unsigned before shifting, so header bytes above 0x7F do not
				// sign-extend. For example, 00 00 01 80 gives 384.
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
					
				EMVTool.Debugger.addHex("EMVClass","internalCB onAppSelectedConfirm In", data, intLen+4);

				EMVTxnData txnData = new EMVTxnData();

				// Only the low 16 bits of the event result are kept and sent big-endian at
				// data[4..5].
				short sRet = (short)emvEvent.onTxnDataGet(txnData);
				idx_offset=4;
				data[idx_offset]   = (byte)(sRet>>8);
				data[idx_offset+1] = (byte)(sRet);
				idx_offset=idx_offset+2;
				data[idx_offset]   = (byte)txnData.version;
				idx_offset=idx_offset+1;
				//reserved
				data[idx_offset]   = 0;
				data[idx_offset+1] = 0;
				data[idx_offset+2] = 0;
				data[idx_offset+3] = 0;
				idx_offset=idx_offset+4;
				data[idx_offset]   = txnData.posEntryMode;
				idx_offset=idx_offset+1;
				
				data[idx_offset]   = txnData.txnType;
				idx_offset=idx_offset+1;
				// Copies 6 bytes each from txnDate, txnTime, amount and amountOther. Each field
				// must hold at least 6 bytes or arraycopy throws.
				System.arraycopy(txnData.txnDate, 0, data, idx_offset, 6);//txn date
				idx_offset=idx_offset+6;
				
				System.arraycopy(txnData.txnTime, 0, data, idx_offset, 6);//txn time
				idx_offset=idx_offset+6;
				
				//reserved
				data[idx_offset]   = 0;
				data[idx_offset+1] = 0;
				data[idx_offset+2] = 0;
				data[idx_offset+3] = 0;
				data[idx_offset+4] = 0;
				idx_offset=idx_offset+5;
				System.arraycopy(txnData.amount, 0, data, idx_offset, 6);
				idx_offset=idx_offset+6;
				System.arraycopy(txnData.amountOther, 0, data, idx_offset, 6);
				idx_offset=idx_offset+6;
				
				// The reply ends at offset 42, giving a length of 38. It fits in data[3], so the
				// upper three length bytes are zero.
				byteLen = (byte)(idx_offset-4);
				data[0] = 0;data[1] = 0;data[2] = 0;
				data[3] = byteLen;	
				EMVTool.Debugger.addHex("EMVClass","internalCB onTxnDataGet Out", data, idx_offset);
				return 0;
			}

			@Override
			public int onAppListEx(byte[] data)
			{
				int idx_offset = 0;
				Log.d("EMVClass", "onAppListEx >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				byte byteLen = data[idx_offset];
				int  intLen = 0;
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
						
				EMVTool.Debugger.addHex("EMVClass","internalCB onAppListEx In", data, intLen+4);

				EMVAppListExData appListExData = new EMVAppListExData();
				//pack buffer to object
				idx_offset=4;
				appListExData.appNum = (short)appListExData.appNum;
				// The application count is one unsigned byte at data[4], so 0 to 255.
				appListExData.appNum += EMVTool.UnsignedConverter.unsignedByteToInt(data[idx_offset]);
				idx_offset=idx_offset+1;
				// Each entry takes 36 bytes: version 1, label 17, AID length 1 and AID 17. The
				// count is clamped to what the buffer can hold. For example, a 2048-byte buffer
				// allows (2048-5)/36 = 56 entries.
				int maxAppNum = (data.length-idx_offset)/36;
				if(appListExData.appNum>maxAppNum)
					appListExData.appNum = (short)maxAppNum;
				appListExData.appInfo = new EMVAppInfo[appListExData.appNum];
				
				// each application entry takes 36 bytes
				for(int idx=0;idx<appListExData.appNum;idx++)
				{
					appListExData.appInfo[idx] = new EMVAppInfo();
					appListExData.appInfo[idx].version = data[idx_offset];
					idx_offset=idx_offset+1;
					
					System.arraycopy(data, idx_offset, appListExData.appInfo[idx].appLabel, 0, 17);
					idx_offset=idx_offset+17;
					
					// The AID length byte is read signed. Values of 0x80 and above, or values
					// above min(17, aid.length), are replaced by 0, so no AID bytes are copied for
					// that entry.
					int aidLen = data[idx_offset];
					int maxAidLen = Math.min(17, appListExData.appInfo[idx].aid.length);
					if(aidLen<0 || aidLen>maxAidLen)
						aidLen = 0;
					appListExData.appInfo[idx].aidLen   = (byte)aidLen;
					idx_offset=idx_offset+1;
					System.arraycopy(data, idx_offset, appListExData.appInfo[idx].aid,0, aidLen);
					// Advances by the full 17-byte slot whatever aidLen is, keeping the 36-byte
					// stride.
					idx_offset=idx_offset+17;
				}
				//----------------------------------------------------------------------------------------
				int rtn=getSelFailInfoINTERNAL(appListExData.appPrevSelErr);
				EMVTool.Debugger.addInt("EMVClass","getSelFailInfoINTERNAL rtn ",rtn);
				//----------------------------------------------------------------------------------------

				short sRet;
				if(internalEventAppListEx!=null)
				sRet = (short)internalEventAppListEx.eventAppListEx(appListExData);
				else
				sRet = (short)emvEvent.onAppListEx(appListExData);
				// Reply: the 16-bit result at data[4..5] and the chosen index at data[6], giving a
				// length of 3.
				idx_offset=4;
				data[idx_offset]   = (byte)(sRet>>8);
				data[idx_offset+1] = (byte)(sRet);
				idx_offset=idx_offset+2;
				
				data[idx_offset] = (byte)appListExData.appSelectedIndex;
				idx_offset=idx_offset+1;
				
				data[0] = 0;data[1] = 0;data[2] = 0;
				data[3] = (byte)(idx_offset-4);
				EMVTool.Debugger.addHex("EMVClass","internalCB onAppListEx Out", data, idx_offset);
				return 0;
			}

			@Override
			public int onAppSelectedConfirm(byte[] data)
			{
				int idx_offset = 0;
				Log.d("EMVClass", "onAppSelectedConfirm >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				byte byteLen = data[idx_offset];
				int  intLen = 0;
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
				
				EMVTool.Debugger.addHex("EMVClass","internalCB onAppSelectedConfirm In", data, intLen+4);

				//event appSelConfirm (IN)
				idx_offset=4;
				// Only the value 1 means automatic selection. Any other byte is false.
				boolean autoSel = (data[idx_offset]==1)?true:false;
				idx_offset=idx_offset+1;
			    
				// Converting the unsigned value back to byte makes lengths of 128 and above
				// negative. For example, 0x90 becomes -112, which the next check resets to 0.
				// Lengths past the end of the buffer are also reset to 0.
				byte textLen = (byte)EMVTool.UnsignedConverter.unsignedByteToInt(data[idx_offset]);
				idx_offset=idx_offset+1;
				if(textLen<0 || textLen>data.length-idx_offset)
					textLen = 0;
				
				byte[] aid = new byte[textLen];
				System.arraycopy(data, idx_offset, aid, 0, textLen);

				short sRet = (short)emvEvent.onAppSelectedConfirm(autoSel, aid, textLen);	
				// The reply is only the 16-bit event result, length 2.
				idx_offset=4;
				data[idx_offset]   = (byte)(sRet>>8);
				data[idx_offset+1] = (byte)(sRet);
				idx_offset=idx_offset+2;
				
				data[0] = 0;data[1] = 0;data[2] = 0;
				data[3] = (byte)(idx_offset-4);
				EMVTool.Debugger.addHex("EMVClass","internalCB onAppSelectedConfirm Out", data, idx_offset);
				return 0;
			}

			@Override
			public int onTxnOnline(byte[] data)
			{
				int idx_offset = 0;
				Log.d("EMVClass", "onTxnOnline >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				byte byteLen = data[idx_offset];
				int  intLen = 0;
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
				
				EMVTool.Debugger.addHex("EMVClass","internalCB onTxnOnline In", data, intLen+4);
	
				// The incoming payload is only logged. No event is raised, and the reply has
				// length 0.
				data[0]   = (byte)(0);
				data[1]   = (byte)(0);
				data[2]   = (byte)(0);
				data[3]   = (byte)(0);
				EMVTool.Debugger.addHex("EMVClass","internalCB onTxnOnline Out", data, 4);
				return 0;
			}
	
			@Override
			public int onTxnResult(byte[] data)
			{
				int idx_offset = 0;
				Log.d("EMVClass", "onTxnResult >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				byte byteLen = data[idx_offset];
				int  intLen = 0;
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
				
				EMVTool.Debugger.addHex("EMVClass","internalCB onTxnResult In", data, intLen+4);

				idx_offset=4;
				// Payload: the status byte at data[4] and the signature flag at data[5], which is
				// true only for 1. The reply has length 0.
				byte status = data[idx_offset];
				idx_offset=idx_offset+1;
				boolean isSignatureRequired = (data[idx_offset]==1)?true:false;
				idx_offset=idx_offset+1;
				EMVTool.Debugger.addInt("EMVClass","txnResult", status);
				if(isSignatureRequired)
				EMVTool.Debugger.addStr("EMVClass","IsSignatureRequired : true");
				else
				EMVTool.Debugger.addStr("EMVClass","IsSignatureRequired : false");
		
				emvEvent.onTxnResult(status, isSignatureRequired);
	
				data[0]   = (byte)0;
				data[1]   = (byte)0;
				data[2]   = (byte)0;
				data[3]   = (byte)0;				
				EMVTool.Debugger.addHex("EMVClass","internalCB onTxnResult Out", data, 4);
				return 0;
			}
	
			@Override
			public int onGetPinNotify(byte[] data)
			{
				int idx_offset = 0;
				EMVGetPINFuncPara getPINFuncPara = new EMVGetPINFuncPara();

				int  intLen = 0;				
				pinDigitCount=0;
				
				Log.d("EMVClass", "onGetPinNotify >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				
				byte arrayLen = data[idx_offset];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(arrayLen)<<24);
				arrayLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(arrayLen)<<16);
				arrayLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(arrayLen)<<8);
				arrayLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(arrayLen);
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);
				
				EMVTool.Debugger.addHex("EMVClass","internalCB onGetPinNotify In", data, intLen+4);

				//event pinNotify (IN)
				byte pinMode;
				int pinLenthlt;
			
				idx_offset=4;
				pinMode = data[idx_offset];
				idx_offset=idx_offset+1;
				// The 16-bit value at data[5..6] is read big-endian and unsigned. For example, 01
				// 02 gives 258.
				pinLenthlt = (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx_offset])<<8) + EMVTool.UnsignedConverter.unsignedByteToInt(data[idx_offset+1]);
				idx_offset=idx_offset+2;
				
				emvEvent.onGetPINNotify(pinMode, pinLenthlt, getPINFuncPara);
	
				// The reply layout starts here. The PIN pad flag and version take data[4..5], and
				// data[6..11] are zeroed.
				data[4] = getPINFuncPara.isInternalPINPad;
				data[5] = (byte)getPINFuncPara.version;
				//reserved
				data[6] = 0;
				data[7] = 0;
				data[8] = 0;
				data[9] = 0;
				data[10] = 0;
				data[11] = 0;
	
				// The timeout is written big-endian over data[12..15].
				data[12] = (byte)(getPINFuncPara.timeout>>24);
				data[13] = (byte)(getPINFuncPara.timeout>>16);
				data[14] = (byte)(getPINFuncPara.timeout>>8);
				data[15] = (byte)(getPINFuncPara.timeout);			
				
				data[16]= getPINFuncPara.maxPINDigitLength;
				data[17]= getPINFuncPara.minPINDigitLength;
	
				//reserved
				data[18] = 0;
				data[19] = 0;
						
				// Only the low 16 bits of the key set and the key index are sent, each big-endian.
				data[20] = (byte)(getPINFuncPara.onlinePINCipherKeySet>>8);
				data[21] = (byte)(getPINFuncPara.onlinePINCipherKeySet);				
	
				data[22] = (byte)(getPINFuncPara.onlinePINCipherKeyIndex>>8);
				data[23] = (byte)(getPINFuncPara.onlinePINCipherKeyIndex);			
	
				//the reply length is fixed at 53 bytes, of which the first 20 are filled above
				data[0] = 0;data[1] = 0;data[2] = 0;
				data[3] = (byte)53;
				// Logs the header plus the 53 declared bytes, 57 in all.
				EMVTool.Debugger.addHex("EMVClass","internalCB onGetPinNotify Out", data, 57);
				return 0;
			}

			@Override
			public int onOnlinePinBlockGet(byte[] data)
			{
				Log.d("EMVClass", "onOnlinePinBlockGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int idx_offset = 0;
				EMVOnlinePinData event = new EMVOnlinePinData();
				int  stRet;
				int  intLen=0;

				byte byteLen = data[idx_offset];
				
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<24);
				byteLen = data[idx_offset+1];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<16);
				byteLen = data[idx_offset+2];
				intLen =  intLen + (EMVTool.UnsignedConverter.unsignedByteToInt(byteLen)<<8);
				byteLen = data[idx_offset+3];
				intLen =  intLen + EMVTool.UnsignedConverter.unsignedByteToInt(byteLen);			
				EMVTool.Debugger.addInt("EMVClass","In data Len",intLen);

				EMVTool.Debugger.addHex("EMVClass","internalCB onOnlinePinBlockGet In", data, intLen+4);
				
				// The result is sent as a full 4-byte big-endian value at data[4..7], not the
				// 16-bit form the other handlers use.
				stRet=internalEventOnlinePinBlockGet.eventOnlinePinBlockGet(event);
				data[4] = (byte)(stRet>>24);
				data[5] = (byte)(stRet>>16);
				data[6] = (byte)(stRet>>8);
				data[7] = (byte)(stRet);

				if(event.isOnlinePinRquired)
					data[8] = 1;
				else
					data[8] = 0;

				//pin length at data[9], pin from data[10]
				idx_offset=10;
				// A PIN length outside 1 to 254 is sent as 0 and no PIN bytes follow. With pinLen
				// 4, the PIN fills data[10..13] and the reply length is 14-4 = 10.
				if(event.pinLen>0 && event.pinLen<255)
				{
					data[9] = event.pinLen;
					System.arraycopy(event.pin, 0, data, 10, event.pinLen);
					idx_offset=10+event.pinLen;
				}
				else
				{
					event.pinLen=0;
					data[9] = event.pinLen;
				}

				// Unlike the other handlers, the reply length fills all four header bytes.
				int replyLen=idx_offset-4;
				data[0] = (byte)(replyLen>>24);
				data[1] = (byte)(replyLen>>16);
				data[2] = (byte)(replyLen>>8);
				data[3] = (byte)(replyLen);
				//the PIN bytes are left out of the log
				EMVTool.Debugger.addHex("EMVClass","internalCB onOnlinePinBlockGet Out", data, 10);
				return 0;
			}

            /**
             * Clamps a length field read from the payload so a following arraycopy stays inside
             * data: for a 20-byte array, offset 5 and length 30 gives 15, and a negative length or
             * an offset past the end gives 0, so the copy is empty.
             */
            private int boundedLength(byte[] data, int offset, int length) {
                if (length < 0 || offset > data.length) {
                    return 0;
                }
                // Offset equal to data.length passes the check above and yields 0 here, which is
                // also a valid empty copy.
                return Math.min(length, data.length - offset);
            }

            /**
             * Asks the listener for an int and replies with it as a 4-byte big-endian value at
             * bytes 4 to 7 with header length 4; the input payload is only logged.
             */
            @Override
            public int onOfflinePinBlockGet(byte[] inData) {
                int len;
                int ret = 0;
                Log.d(TAG, "onOfflinePinBlockGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinBlockGet In", inData, len + 4);
                ret = internalEventOfflinePinBlockGet.eventOfflinePinBlockGet();
                // Big-endian split of ret: 0x01020304 is stored as 01, 02, 03, 04 in bytes 4 to 7.
                inData[0 + 4] = (byte) (ret >> 24);
                inData[1 + 4] = (byte) (ret >> 16);
                inData[2 + 4] = (byte) (ret >> 8);
                inData[3 + 4] = (byte) ret;
                // Header is written after the payload; bytes 0 to 3 now say the reply carries 4
                // bytes.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0 + 4;
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinBlockGet Out", inData, 8);
                return 0;
            }

            /**
             * Forwards the digit count from byte 4 to emvEvent, optionally plays a key tone, and
             * replies with an empty payload.
             */
            @Override
            public int onShowPINDigit(byte[] inData) {
                int len;

                Log.d(TAG, "onShowPINDigit >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINDigit In", inData, 4 + len);
                // Reads the byte as signed Java byte, so counts above 127 would arrive negative.
                int digitsNum = inData[0 + 4];
                EMVTool.Debugger.addInt(TAG, "digitsNum", digitsNum);
                emvEvent.onShowPINDigit(digitsNum);
                // A new ToneGenerator is created and released on each call, so no tone resource
                // stays open between digits; startTone returns without waiting for the 500 ms
                // tone.
                if (pinSound == 1 && pinDigitCount > 0) {
                    ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_D, 500);
                    mToneGenerator.release();
                }
                // Incremented on every call, whether or not a tone played, so the tone condition
                // depends only on whether this is the first call counted.
                pinDigitCount++;
                // Empty reply: header length 0 tells the engine there is no payload to read.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINDigit Out", inData, 4);
                return 0;
            }

            /**
             * Notifies emvEvent that PIN bypass is shown and acknowledges with an empty reply; the
             * payload is only logged.
             */
            @Override
            public int onShowPINBypass(byte[] inData) {
                int len;

                Log.d(TAG, "onShowPINBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINBypass In", inData, 4 + len);
                emvEvent.onShowPINBypass();
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINBypass Out", inData, 4);
                return 0;
            }

            /**
             * Decodes a 16-bit result from bytes 4 and 5, hands it to the PIN-verify listener, and
             * replies with an empty payload.
             */
            @Override
            public int onOfflinePinVerifyResult(byte[] inData) {
                int len;

                Log.d(TAG, "onOfflinePinVerifyResult >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinVerifyResult In", inData, 4 + len);

                // Big-endian unsigned pair: bytes 01 02 give 258, and the result always lies in 0
                // to 65535.
                int result = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[1 + 4]);

                internalEventOfflinePINVerifyResult.eventOfflinePINVerifyResult(result);

                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinVerifyResult Out", inData, 4);
                return 0;
            }

            /**
             * Passes the transaction amount bytes to the listener and replies with the listener's
             * total as a 4-byte big-endian value with header length 4.
             */
            @Override
            public int onTotalAmountGet(byte[] inData) {
                int len;
                Log.d(TAG, "onTotalAmountGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onTotalAmountGet In", inData, 4 + len);

                long ll = 0;
                int total_amt_len = 0;
                byte[] buf = null;
                EMVByteBufData outData;
                // Byte 4 holds the amount length and the amount starts at byte 5; the length is
                // clamped to what the array holds, so a short array yields a shorter or empty
                // buffer instead of an exception.
                total_amt_len = boundedLength(inData, 1 + 4, EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]));
                buf = new byte[total_amt_len];
                System.arraycopy(inData, 1 + 4, buf, 0, total_amt_len);
                // A null result or a null dataBuf both fall back to a total of 0 below.
                outData = internalEventTotalAmountGet.eventTotalAmountGet(buf, total_amt_len);
                if (outData == null) {
                    ll = 0;
                    EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt null", 1);
                } else {
                    if (null != outData.dataBuf) {
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt size", outData.dataBuf.length);
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt len ", outData.dataLen);
                        // Both the buffer size and dataLen must cover the bytes read; with 4 or
                        // more, the total is the last four bytes of the shorter extent, e.g. size
                        // 6 and dataLen 5 use bytes 1 to 4.
                        if ((outData.dataBuf.length >= 4) && (outData.dataLen >= 4)) {
                            int min = Math.min(outData.dataBuf.length, outData.dataLen);
                            // Built with int shifts, so a top byte of 0x80 or more makes a
                            // negative value that is sign-extended into ll; only the low 32 bits
                            // are written back, so the reply bytes are unaffected.
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 4]) << 24)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 3]) << 16)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 2]) << 8)
                                    + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 1]);
                        } else if ((outData.dataBuf.length >= 3) && (outData.dataLen >= 3)) {
                            // With only 3 (or 2, or 1) bytes available, the leading bytes are read
                            // instead of the trailing ones, giving a big-endian value of that
                            // width, e.g. 01 02 03 gives 66051.
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]) << 16)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[1]) << 8)
                                    + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[2]);
                        } else if ((outData.dataBuf.length >= 2) && (outData.dataLen >= 2)) {
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[1]);
                        } else if ((outData.dataBuf.length >= 1) && (outData.dataLen >= 1)) {
                            ll = EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]);
                        } else {
                            ll = 0;
                        }
                    } else {
                        ll = 0;
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt buf null", 2);
                    }

                }
                // Only the low 32 bits of ll reach the engine, stored big-endian in bytes 4 to 7.
                inData[0 + 4] = (byte) (ll >> 24);
                inData[1 + 4] = (byte) (ll >> 16);
                inData[2 + 4] = (byte) (ll >> 8);
                inData[3 + 4] = (byte) ll;
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0 + 4;
                EMVTool.Debugger.addHex(TAG, "internalCB onTotalAmountGet Out", inData, 8);
                return 0;
            }

            /**
             * Sends the PAN to the exception-file listener and replies with one byte, 1 when the
             * listener returns true and 0 otherwise.
             */
            @Override
            public int onExceptionFileCheck(byte[] inData) {
                boolean result;
                int len;
                Log.d(TAG, "onExceptionFileCheck >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onExceptionFileCheck In", inData, 4 + len);

                byte[] pan = null;
                int panLen;
                // Byte 4 holds the PAN length and the PAN starts at byte 5, clamped by
                // boundedLength so a length byte larger than the array does not overrun.
                panLen = boundedLength(inData, 1 + 4, EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]));
                pan = new byte[panLen];
                System.arraycopy(inData, 1 + 4, pan, 0, panLen);
                result = internalEventExceptionFileCheck.eventExceptionFileCheck(pan, panLen);
                if (result) {
                    inData[0 + 4] = (byte) 0x01;
                } else {
                    inData[0 + 4] = 0;
                }

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 marks the single result byte at index 4.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB onExceptionFileCheck Out", inData, 5);
                return 0;
            }

            /**
             * Decodes a fixed-layout key identifier, asks the listener whether it is revoked, and
             * replies with one byte, 1 for true and 0 for false.
             */
            @Override
            public int onCapkRevocationCheck(byte[] inData) {
                boolean result;
                byte[] rid = null;
                byte[] certSerialNum = null;
                short capkIndex;
                int len;
                Log.d(TAG, "onCapkRevocationCheck >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Fixed sizes: 5 bytes of rid and 3 bytes of certSerialNum, matching the layout
                // copied below.
                rid = new byte[5];
                certSerialNum = new byte[3];
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onCapkRevocationCheck In", inData, 4 + len);

                // Offsets are fixed and do not use len: rid at bytes 4 to 8, index at 9, serial
                // number at 10 to 12, so the array must hold at least 13 bytes.
                System.arraycopy(inData, 4, rid, 0, 5);
                // Read unsigned, so the index lies in 0 to 255.
                capkIndex = (short) EMVTool.UnsignedConverter.unsignedByteToInt(inData[9]);
                System.arraycopy(inData, 10, certSerialNum, 0, 3);
                result = internalEventCapkRevocationCheck.eventCapkRevocationCheck(rid, capkIndex, certSerialNum);
                if (result) {
                    inData[0 + 4] = (byte) 0x01;
                } else {
                    inData[0 + 4] = 0;
                }
                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 covers the result byte just written at index 4.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB onCapkRevocationCheck Out", inData, 5);
                return 0;
            }

            /**
             * Splits the payload into two length-prefixed buffers, intData then outData, passes
             * both to the listener, and replies with an empty payload.
             */
            @Override
            public int eventOutputCardApdu(byte[] inData) {

                int temp = 0;
                int len;
                byte[] intData = null;
                int inDataLen = 0;

                byte[] outData = null;
                int outDataLen = 0;

                Log.d(TAG, "eventOutputCardApdu >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventOutputCardApdu In", inData, 4 + len);

                // First field: a 2-byte big-endian length at bytes 4 and 5, with its data starting
                // at byte 6.
                temp = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[1 + 4]);
                // Clamped, so a declared length past the array end copies only the bytes present.
                temp = boundedLength(inData, 2 + 4, temp);
                intData = new byte[temp];
                System.arraycopy(inData, 2 + 4, intData, 0, temp);
                inDataLen = temp;
                // The second length occupies bytes 6+inDataLen and 7+inDataLen; this check keeps
                // both indices inside the array, e.g. inDataLen 5 needs at least 13 bytes, and
                // otherwise the second buffer is empty.
                if (4 + inDataLen + 4 <= inData.length) {
                    temp = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2 + temp + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3 + temp + 4]);
                } else {
                    temp = 0;
                }
                // The second buffer starts at 8+inDataLen; clamping again keeps the copy inside
                // the array and gives an empty buffer when nothing follows.
                temp = boundedLength(inData, 4 + inDataLen + 4, temp);
                outData = new byte[temp];
                System.arraycopy(inData, 4 + inDataLen + 4, outData, 0, temp);
                outDataLen = temp;

                // Lengths passed alongside are the clamped ones, always equal to the arrays'
                // sizes.
                internalEventOutputCardApdu.eventOutputCardApdu(intData, inDataLen, outData, outDataLen);

                // No value flows back from the listener; the reply is only an empty
                // acknowledgement.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventOutputCardApdu Out", inData, 4);
                return 0;
            }

            /**
             * Only logs the payload and acknowledges with an empty reply; no listener is
             * consulted.
             */
            @Override
            public int eventDisablePinNull(byte[] inData) {
                int len;
                Log.d(TAG, "eventDisablePinNull >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventDisablePinNull In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventDisablePinNull Out", inData, 4);
                return 0;
            }

            /**
             * Passes the card byte at index 4 to the listener and replaces it with the listener's
             * decision byte, replying with header length 1.
             */
            @Override
            public int eventFirstGenACTermDecision(byte[] inData) {
                int len;
                Log.d(TAG, "eventFirstGenACTermDecision >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventFirstGenACTermDecision In", inData, 4 + len);
                byte cardTvr = inData[0 + 4];

                inData[0 + 4] = internalEventFirstGenACTermDecision.eventFirstGenACTermDecision(cardTvr);

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                inData[3] = (byte) 0x01;
                EMVTool.Debugger.addHex(TAG, "internalCB eventFirstGenACTermDecision Out", inData, 5);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventInternalGetPinCancelKeyBypass(byte[] inData) {
                int len;
                Log.d(TAG, "eventInternalGetPinCancelKeyBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventInternalGetPinCancelKeyBypass In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventInternalGetPinCancelKeyBypass Out", inData, 4);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventNonEmvCard(byte[] inData) {
                int len;
                Log.d(TAG, "eventNonEmvCard >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventNonEmvCard In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventNonEmvCard Out", inData, 4);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventNsiccPayment(byte[] inData) {
                int len;
                Log.d(TAG, "eventNsiccPayment >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventNsiccPayment In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventNsiccPayment Out", inData, 4);
                return 0;
            }

            /**
             * Ignores the payload apart from logging, asks the listener for one byte, and returns
             * it at index 4 with header length 1.
             */
            @Override
            public int eventTxnForcedOnline(byte[] inData) {
                int len;
                Log.d(TAG, "eventTxnForcedOnline >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventTxnForcedOnline In", inData, 4 + len);

                inData[0 + 4] = internalEventTxnForcedOnline.eventTxnForcedOnline();

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 tells the engine to read exactly the byte returned by the
                // listener.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB eventTxnForcedOnline Out", inData, 5);
                return 0;
            }

            /**
             * Replies with a pad table: three big-endian shorts (0, 16, table size), then 9 bytes
             * per pad, made of four 16-bit coordinates and one single byte.
             */
            @Override
            public int eventShowVirtualPIN(byte[] rcd) {
                Log.d("EMVClass","eventShowVirtualPIN >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                isEventVirtualPINTriggered = true;
                // Big-endian decode; header bytes 00 00 01 02 give len 258.
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                EMVTool.Debugger.addHex("EMVClass","internalCB eventShowVirtualPIN In", rcd, 4 + len);
                // len is reused from here on as the reply payload length, so if neither handler is
                // set the reply is a header of zero and nothing else.
                intRet = 0;
                len = 0;

                if (internalEventShowVirtualPINEx != null) {
                    boolean isSaturn = false;
                    try {
                        // Reads a system property through getprop; isSaturn becomes true only if
                        // one output line equals the expected device ID, and an IOException leaves
                        // it false.
                        java.lang.Process process =
                                Runtime.getRuntime().exec("getprop ro.oem.device");    //連結到所執行的cmd的InputStream
                        InputStreamReader ir = new InputStreamReader(process.getInputStream());
                        BufferedReader input = new BufferedReader(ir);
                        String line;
                        while ((line = input.readLine()) != null) {
                            EMVTool.Debugger.addStr("EMVClass","getprop ro.oem.device ID:" + line);
                            if (line.equals("Saturn1000_Lane_Uart")) {
                                isSaturn = true;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int[][] pads;
                    int padNum;
                    // Each row is read as left, top, right, bottom, then a fifth entry written as
                    // a single byte.
                    pads = internalEventShowVirtualPINEx.eventShowVirtualPINEx();
                    len = 0;
                    // Every 16-bit value is written high byte at rcd[4+len] and low byte at
                    // rcd[5+len], then len moves by 2.
                    rcd[4 + len] = (byte)((short)0 >> 8);
                    rcd[5 + len] = (byte)(short)0;
                    len += 2;
                    rcd[4 + len] = 0;
                    rcd[5 + len] = 16;
                    len += 2;
                    rcd[4 + len] = 0;
                    // Table size is 9 bytes per pad; 10 pads give 90.
                    rcd[5 + len] = (byte)(pads.length * 9);
                    len += 2;
                    // Flipped rows are written in the order top, left, bottom, right, not in the
                    // row's own order.
                    if (isSaturn) {
                        //PIN pad flip: mirror top and bottom within a height of 720
                        for(padNum = 0; padNum < pads.length; padNum++) {
                            int i = 0;
                            int left = pads[padNum][i++];
                            int top = pads[padNum][i++];
                            int right = pads[padNum][i++];
                            int bottom = pads[padNum][i++];
                            // Keeps the pad height while mirroring; top 100 and bottom 200 become
                            // bottom 620 and top 520.
                            int height = bottom - top;
                            bottom = 720 - top;
                            top = bottom - height;

                            rcd[4 + len] = (byte)(top >> 8);
                            rcd[5 + len] = (byte)top;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(left >> 8);
                            rcd[5 + len] = (byte)left;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(bottom >> 8);
                            rcd[5 + len] = (byte)bottom;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(right >> 8);
                            rcd[5 + len] = (byte)right;
                            len++;
                            len++;
                            // Index i is 4 here, so the fifth entry goes out as a single byte and
                            // len moves by 1, giving 9 bytes per pad.
                            rcd[4 + len] = (byte)pads[padNum][i];
                            len++;
                        }
                    }
                    else {
                        // Without the flip, the first four entries are copied in their given
                        // order.
                        for(padNum = 0; padNum < pads.length; padNum++) {
                            int i = 0;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)pads[padNum][i];
                            len++;
                        }
                    }
                }
                else {
                    if (internalEventShowVirtualPIN != null) {
                        len = 0;
                        // The application supplies the activity and layout that the pad view is
                        // built into.
                        EMVVirtualPINPara emvVirtualPINPara = internalEventShowVirtualPIN.eventShowVirtualPIN();
                        // The current request is saved so it can be put back once the pad
                        // positions have been measured.
                        int requestedOrientation = emvVirtualPINPara.activity.getRequestedOrientation();
                        //Lock the orientation while the PIN pad is laid out, then restore it
                        emvVirtualPINPara.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Get RequestedOrientation()", requestedOrientation);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Set RequestedOrientation()", ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                        // The loops below read exactly 16 rows from this result, so a non-null
                        // result must have at least 16 rows with 5 entries each.
                        int[][] pads = new VirtualPINPad_KMS_Stytle(emvVirtualPINPara.activity, emvVirtualPINPara.layout,
                                pinPadRandom, pinPadMoving, pinPadStyle).getPINPadLocation();

                        // The orientation lock therefore covers only the building and measuring of
                        // the pad.
                        emvVirtualPINPara.activity.setRequestedOrientation(requestedOrientation);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Restore RequestedOrientation", requestedOrientation);
                        // With no layout, 16 all-zero records are still sent so that the table
                        // size of 144 stays valid; the second header short is 2 here instead of
                        // 16.
                        if (pads == null) {
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 0;
                            len++;
                            len++;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 2;
                            len++;
                            len++;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = -112;    //16*9=144=0x90
                            len++;
                            len++;
                            for (int padNum = 0; padNum < 16; padNum++) {
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                len++;
                            }
                        }
                        else {
                            rcd[4 + len] = (byte)((short)0 >> 8);
                            rcd[5 + len] = (byte)(short)0;
                            len += 2;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 16;
                            len += 2;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = -112;    //16*9=144=0x90
                            len += 2;
                            // Each of the 16 rows adds 9 bytes, so the payload ends at 6 + 144 =
                            // 150 bytes.
                            for (int padNum = 0; padNum < 16; padNum++) {
                                int i = 0;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)pads[padNum][i];
                                len++;
                            }
                        }
                    }
                }

                //len is the payload length written after the 4-byte length header
                rcd[0 + 0] = (byte)((byte)(len >> 24));
                rcd[0 + 1] = (byte)((byte)(len >> 16));
                rcd[0 + 2] = (byte)((byte)(len >> 8));
                rcd[0 + 3] = (byte)((byte)len);
                // For a 16-pad table the payload is 150 bytes, so the header becomes 00 00 00 96
                // and 154 bytes are logged.
                EMVTool.Debugger.addHex("EMVClass","internalCB eventShowVirtualPIN Out", rcd, 4 + len);

                // Always 0; handler results travel only in the buffer.
                return intRet;
            }

            @Override
            public int eventGetPINDone(byte[] rcd) {
                Log.d("EMVClass","eventGetPINDone >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                isEventVirtualPINTriggered = false;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                EMVTool.Debugger.addHex("EMVClass","internalCB eventGetPINDone In", rcd, 4 + len);
                addThreadSN();
                // internalEventGetPINDone must be registered before this event, as it is called
                // without a null check.
                intRet = internalEventGetPINDone.eventGetPINDone();
                // The result is stored big-endian in rcd[4..5] while the length header is cleared
                // to zero.
                rcd[0 + 4] = (byte)((short)intRet >> 8);
                rcd[1 + 4] = (byte)(short)intRet;
                rcd[0 + 0] = 0;
                rcd[0 + 1] = 0;
                rcd[0 + 2] = 0;
                rcd[0 + 3] = 0;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventGetPINDone Out", rcd, 4 + 2);

                return 0;
            }

            @Override
            public int eventDebugMsg(byte[] rcd) {
                Log.d("EMVClass","eventDebugMsg >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len, msgLen;
                int MAX_MSG_LEN = 2048;
                // A fresh buffer on each call, so the handler always gets 2048 bytes and must use
                // msgLen to find the message end.
                byte[] msgBuffer = new byte[MAX_MSG_LEN];

                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                intRet = 0;
                msgLen = (((int)rcd[0 + 4] & 0xff) << 8) + ((int)rcd[1 + 4] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","msgLen", msgLen);
                // Only lengths 1 to 2047 are copied; bytes 00 05 copy five bytes from rcd[6],
                // while 0 or anything from 2048 up passes an empty message with msgLen 0.
                if (msgLen <= 0 || msgLen >= MAX_MSG_LEN)
                    msgLen = 0;
                else
                    System.arraycopy(rcd, 6, msgBuffer, 0, msgLen);

                if (internalEventDebugMsg != null)
                    internalEventDebugMsg.eventDebugMsg(msgBuffer, msgLen);
                else
                    EMVTool.Debugger.addStr("EMVClass","internalCB internalEventDebugMsg null !");

                // Replies with a zero-length payload.
                rcd[0 + 0] = 0;
                rcd[0 + 1] = 0;
                rcd[0 + 2] = 0;
                rcd[0 + 3] = 0;

                return intRet;
            }

            @Override
            public int eventPINBypass(byte[] rcd) {
                Log.d("EMVClass","eventPINBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventPINBypass In", rcd, 4 + len);
                // internalEventPINBypass must be set before this event arrives, as there is no
                // null check.
                intRet = internalEventPINBypass.eventPINBypass();
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventPINBypass Out", rcd, 4 + 3);

                return 0;
            }

            @Override
            public int eventForcedAcceptance(byte[] rcd) {
                Log.d("EMVClass","eventForcedAcceptance >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventForcedAcceptance In", rcd, 4 + len);
                // internalEventForcedAcceptance must be set before this event arrives, as there is
                // no null check.
                intRet = internalEventForcedAcceptance.eventForcedAcceptance();
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventForcedAcceptance Out", rcd, 4 + 3);

                return 0;
            }

            /**
             * These accessors lock syncTokenExceptionOccurs so the binder thread and the worker
             * see one consistent value.
             */
            void clearExceptionOccursFlag() {
                synchronized(syncTokenExceptionOccurs) {
                    exceptionOccursFlag = false;
                }
            }

            void setExceptionOccursFlag() {
                synchronized(syncTokenExceptionOccurs) {
                    exceptionOccursFlag = true;
                }
            }

            boolean getExceptionOccursFlag() {
                boolean flag;
                synchronized(syncTokenExceptionOccurs) {
                    flag = exceptionOccursFlag;
                }
                return flag;
            }

            /**
             * Increments and reads under one lock, so two callers never receive the same number;
             * from 4 it returns 5.
             */
            int addThreadSN() {
                int sn;
                synchronized(syncTokenThreadSN) {
                    ++intThreadSN;
                    sn = intThreadSN;
                }
                return sn;
            }

            /**
             * Read under the same lock as addThreadSN, so a worker compares against the latest
             * increment.
             */
            int getThreadSN() {
                int sn;
                synchronized(syncTokenThreadSN) {
                    sn = intThreadSN;
                }
                return sn;
            }

            /**
             * The answer slot is written by the binder thread and by workers, so every access
             * takes syncTokenPinCancelConfirmAction.
             */
            void setPinCancelConfirmAction(byte val) {
                synchronized(syncTokenPinCancelConfirmAction) {
                    pinCancelConfirmAction = val;
                }
            }

            byte getPinCancelConfirmAction() {
                byte val;
                synchronized(syncTokenPinCancelConfirmAction) {
                    val = pinCancelConfirmAction;
                }
                return val;
            }

            @Override
            public int eventCancelPINConfirm(byte[] rcd) {
                Log.d("EMVClass","eventCancelPINConfirm >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventCancelPINConfirm In", rcd, 4 + len);
                byte status = rcd[0 + 4];
                byte intRet = 16;

                // Without a handler every status is answered with 2 and the slot is set to 2.
                if (internalEventCancelPINConfirm == null) {
                    EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! internalEventCancelPINConfirm Null");
                    setPinCancelConfirmAction((byte) 2);
                    intRet = 2;
                }
                else if (status == 0) {
                    // The slot and the exception flag are reset before the worker starts, so a
                    // poll sees 0 until the new answer is published.
                    setPinCancelConfirmAction((byte) 0);
                    clearExceptionOccursFlag();

                    // A previous worker that is still alive is only logged; its reference is
                    // replaced and its serial-number check drops its answer.
                    if (thCancelPinConfirm != null && thCancelPinConfirm.isAlive())
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Previous One Not Complete Normally");

                    thCancelPinConfirm = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The number is taken when the thread starts running, so the most
                            // recently started worker holds the highest number.
                            int sn = addThreadSN(); //sn: internal serial number
                            EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Go AP. (Thread id:" + Thread.currentThread().getId()
                                    + ", SN:" + sn + ")");
                            byte intRet = internalEventCancelPINConfirm.eventCancelPINConfirm(status);
                            EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Exit AP Return Action(Thread id:" + Thread.currentThread().getId()
                                    + ", SN:" + sn + ")", intRet);
                            // Only actions 1 and 2 pass through; any other value, such as 0, is
                            // turned into 2.
                            if (intRet == 1
                                    || intRet == 2) {
                                //do nothing
                            }
                            else {
                                EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Action Not Allowed -> Set To Cancel PIN");
                                intRet = 2;
                            }

                            int newestSN = getThreadSN();
                            // A worker whose number was overtaken by a newer worker, card removal
                            // or PIN completion leaves the slot unchanged.
                            if (sn == newestSN) {
                                setPinCancelConfirmAction (intRet);
                            }
                            else {
                                EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Old Thread Ignore!(Thread id:" + Thread.currentThread().getId()
                                        + ", SN:" + sn + ", Newest SN:" + newestSN + ")");
                            }
                        }
                    });
                    // The handler is attached before start(), so it covers the whole run of the
                    // worker.
                    thCancelPinConfirm.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                    thCancelPinConfirm.start();
                    intRet = 0;
                }
                else if (status == 1) {
                    // A poll with no worker on record answers 2.
                    if (thCancelPinConfirm != null) {
                        // An exception flagged during the worker overrides any published answer
                        // with 2.
                        if (getExceptionOccursFlag()) {
                            EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Exception Occurs in AP! -> Ignore AP Return, Set To Cancel PIN");
                            setPinCancelConfirmAction((byte) 2);
                        }

                        intRet = getPinCancelConfirmAction();

                        boolean alive = thCancelPinConfirm.isAlive();

                        EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm Poll Check, Action", intRet);
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm Poll Check, Thread isAlive :" + String.valueOf(alive));
                        // The reference is dropped only once an answer is published and the thread
                        // has ended, so a later poll falls into the branch that answers 2.
                        if (intRet != 0 && !alive)
                            thCancelPinConfirm = null;
                    }
                    else {
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Poll Check But Thread Not Exist-> Set To Cancel PIN");
                        setPinCancelConfirmAction((byte) 2);
                        intRet = 2;
                    }
                }
                else if (status == 2) {
                    // Raising the serial number means a worker that finishes later cannot
                    // overwrite action 16.
                    int sn = addThreadSN(); //sn: internal serial number
                    setPinCancelConfirmAction((byte) 16);
                    intRet = 16;
                    EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Card Removed Return Action(Thread id:" + Thread.currentThread().getId()
                            + ", SN:" + sn + ")", intRet);
                }
                else {
                    // The serial number is raised here too, so a running worker cannot replace
                    // this forced 2.
                    addThreadSN();
                    EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Unknown Status From SecuModu -> Set To Cancel PIN", status);
                    setPinCancelConfirmAction((byte) 2);
                    intRet = 2;
                }

                // Reply payload is 00 00 then the action byte, with a length header of 3.
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventCancelPINConfirm Out", rcd, 4 + 3);

                return 0;
            }

            /**
             * Reads info (bytes 6-7) and info2 (bytes 8-9) when the parameter block is non-empty,
             * passes them to internalEventPINPadInfo and writes a 7-byte record carrying the
             * listener's 16-bit status. It always returns 0, so the caller sees the listener's
             * status only through the buffer.
             */
            @Override
            public int eventEMVCB_Fun_001(byte[] inBuf) {

                EMVTool.Debugger.addStr("EMVClass", "eventPINPadInfo(Rsv01) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    // Eight bytes are enough for the 7-byte response record built below.
                    byte[] outBuf = new byte[8];
                    int i;
                    int info = 0;
                    int info2 = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;

                    // The first four bytes are a big-endian count of the bytes after them, so
                    // adding 4 gives the whole request length. That length is used only for the
                    // hex log; for example, 00 00 00 0C gives 16.
                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINPadInfo In", inBuf, inBufLen);

                    // Bytes 4-5 give the length of the request's parameter block. Zero means no
                    // parameters follow, so info and info2 stay 0 and i stays 6.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        info = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]) << 8;
                        info += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                        info2 = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                        info2 += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                        i += 4;
                    }

                    // After the parameters comes the largest response data size the caller
                    // accepts. It sits at bytes 10-11 when parameters were present and at bytes
                    // 6-7 when they were not.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with 4 length bytes and 2 status bytes
                    i = 6;

                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINPadInfo, info", info);
                    // The listener is called only after every request field has been read, because
                    // the writes below overwrite bytes 4 onward of the same array.
                    int status = internalEventPINPadInfo.eventPINPadInfo(info, info2);
                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINPadInfo, Out", status);

                    // Status 00 00 marks success; the overflow branch replaces it with 0F 02.
                    inBuf[4] = 0;
                    inBuf[5] = 0;


                    // The record is two 0xAA bytes, 0x02, two zero bytes, then the status high
                    // byte and low byte. For example, status 0x0105 gives AA AA 02 00 00 01 05.
                    int RspDataLen = 7;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = 0x02;
                    outBuf[3] = 0x00;
                    outBuf[4] = 0x00;
                    outBuf[5] = (byte) (status >> 8);
                    outBuf[6] = (byte) status;

                    // The record is written only if the caller's limit allows 7 bytes. In that
                    // case bytes 6-7 carry the length 7, the record goes at offset 8 and i ends at
                    // 6 + 2 + 7 = 15.
                    if (RspDataLen <= outBufLen) {
                        inBuf[6] = 0;
                        inBuf[7] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINPadInfo OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINPadInfo OutBuf Overflow, DataLen", RspDataLen);
                        // On overflow no data length or data is written and i stays 6. The
                        // response is then just the length prefix and the 0F 02 status.
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    // The prefix does not count its own four bytes. Success gives 15 - 4 = 11 (00
                    // 00 00 0B); overflow gives 6 - 4 = 2.
                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINPadInfo Out", inBuf, i);

                    return 0;
                } catch (Exception e) {
                    // Any exception is logged and 0 is returned, for example an index past the end
                    // of a short array or a null listener. The array is left unchanged or partly
                    // rewritten, depending on where the code stopped.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Answers without a listener. It ignores the request contents, puts the fixed status
             * 0xF0F0 in bytes 4-5 and returns that same value.
             */
            @Override
            public int eventEMVCB_Fun_002(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_002 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    // outBuf is never filled, so any data copied from it is zeros. Copying more
                    // than its 64 bytes makes arraycopy throw, and the catch then returns 0.
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_002 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    // This fixed value is both written into the buffer and returned as the result.
                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_002, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    // outBuf is all zero here, so bytes 6-7 both become 0.
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // The data length comes from request bytes 8-9, which nothing above has
                    // overwritten, and that many bytes of outBuf are copied to offset 10. For
                    // example, 00 03 copies three zeros, gives i = 13 and a prefix of 9.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    // The prefix again excludes its own four bytes: i - 4.
                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_002 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // After a logged exception the method returns 0 instead of 0xF0F0, so the
                    // return value tells the two outcomes apart.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }

            }

            /**
             * Decodes an AID and a TLV block, passes them with an action holder to
             * internalEventFinalSelectionConfirm, and answers with a 6-byte record of the status
             * and one action byte. Unlike 001 and 004, it returns the listener's status.
             */
            @Override
            public int eventEMVCB_Fun_003(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventFinalSelectionConfirm(Rsv03) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    // AID holds 16 bytes and TLVs holds 300. A longer AIDLen or TLVLen makes
                    // arraycopy throw, and the method ends in the catch with 0.
                    byte[] AID = new byte[16];
                    byte[] TLVs = new byte[300];
                    EMVByteBufData action = new EMVByteBufData();
                    int i;
                    byte AIDLen = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;
                    int TLVLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventFinalSelectionConfirm In", inBuf, inBufLen);

                    // A zero parameter-block length skips the AID and TLV parsing, so the listener
                    // gets empty arrays with lengths 0 and the limit is read at bytes 6-7.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        // AIDLen is one byte at offset 6 and the AID follows it. i then jumps past
                        // the AID to the second byte of the 2-byte TLV length, which is why that
                        // length is read from i-1 and i before i++ moves to the data.
                        AIDLen = inBuf[6];
                        if (AIDLen > 0) {
                            System.arraycopy(inBuf, 7, AID, 0, AIDLen);
                        }
                        // For example, AIDLen 7 puts the AID at bytes 7-13, gives i = 15 with the
                        // TLV length at bytes 14-15, and after i++ the TLVs start at 16.
                        i += (AIDLen + 2);
                        TLVLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i - 1]) << 8;
                        TLVLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]);
                        i++;
                        if (TLVLen > 0) {
                            System.arraycopy(inBuf, i, TLVs, 0, TLVLen);
                        }
                        // i now points at the largest response size. In the example above, a
                        // TLVLen of 20 gives i = 36, so that size is read from bytes 36-37.
                        i += TLVLen;
                    }

                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with length, status and data length bytes
                    i = 8;

                    // dataBuf is preset to one byte so the listener can fill dataBuf[0]. The
                    // listener may also replace it or set it to null, which the checks below
                    // handle.
                    action.dataBuf = new byte[1];
                    int status = internalEventFinalSelectionConfirm.eventFinalSelectionConfirm(AID, AIDLen, TLVs, TLVLen, action);
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm, Rtn", status);

                    // The record is AA AA 02, the status high and low bytes, and one action byte.
                    int RspDataLen = 6;
                    inBuf[4] = (byte) 0;
                    inBuf[5] = (byte) 0;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = (byte) 0x02;
                    outBuf[3] = (byte) (status >> 8);
                    outBuf[4] = (byte) status;
                    // The action byte is dataBuf[0] only when dataBuf is non-null and dataLen is
                    // at least 1. Otherwise 0x00 is sent and the case is logged.
                    if (action.dataBuf == null) {
                        EMVTool.Debugger.addStr("EMVClass", "Action DataBuf is null!");
                        EMVTool.Debugger.addStr("EMVClass", "Action Data Error , fill default value 0x00");
                        outBuf[5] = (byte) 0x00;
                    } else if ((action.dataLen) < 1) {
                        EMVTool.Debugger.addStr("EMVClass", "Action DataLen Error!");
                        EMVTool.Debugger.addStr("EMVClass", "Action Data Error , fill default value 0x00");
                        outBuf[5] = (byte) 0x00;
                    } else {
                        outBuf[5] = action.dataBuf[0];
                    }
                    // These lines write the record at offset 8 with length 6 in bytes 6-7, before
                    // any limit check, which moves i from 8 to 14.
                    inBuf[6] = (byte) 0;
                    inBuf[7] = (byte) RspDataLen;
                    System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                    i += RspDataLen;

                    // When the limit allows 6 bytes, a further length 00 06 and the record go at
                    // bytes 14-21, and i reaches 22 for a prefix of 18. Otherwise bytes 4-5 become
                    // 0F 02, i stays 14 and the prefix is 10.
                    if (RspDataLen <= outBufLen) {
                        inBuf[14] = (byte) 0;
                        inBuf[15] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 16, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm OutBuf Overflow, DataLen", RspDataLen);
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventFinalSelectionConfirm Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // Control falls through to the return 0 below after any caught exception.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                }
                return 0;
            }

            /**
             * Reads key (byte 6) and key2 (bytes 7-8) when the parameter block is non-empty and
             * passes them to internalEventPINOtherKeys. It writes the same 7-byte status record as
             * eventEMVCB_Fun_001 and always returns 0.
             */
            @Override
            public int eventEMVCB_Fun_004(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventPINOtherKeys(Rsv04) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte[] outBuf = new byte[8];

                    int i;
                    short key = 0;
                    int key2 = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINOtherKeys In", inBuf, inBufLen);


                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        // key is a single unsigned byte (0-255) widened to short, and key2 is a
                        // big-endian 16-bit value. With parameters present, i becomes 9, so the
                        // limit is read from bytes 9-10.
                        key = (short) EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                        key2 = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]) << 8;
                        key2 += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                        i += 3;
                    }

                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with 4 length bytes and 2 status bytes
                    i = 6;

                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINOtherKeys, key", key);
                    // Every request field is read before this call, since the response writes that
                    // follow reuse bytes 4 onward.
                    int status = internalEventPINOtherKeys.eventPINOtherKeys(key, key2);
                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINOtherKeys, Out", status);

                    inBuf[4] = 0;
                    inBuf[5] = 0;


                    // The layout matches eventEMVCB_Fun_001: AA AA 02 00 00, then the status high
                    // and low bytes.
                    int RspDataLen = 7;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = 0x02;
                    outBuf[3] = 0x00;
                    outBuf[4] = 0x00;
                    outBuf[5] = (byte) (status >> 8);
                    outBuf[6] = (byte) status;

                    // When the limit allows 7 bytes, i ends at 15 and the prefix is 11. Otherwise
                    // the status becomes 0F 02, i stays 6 and the prefix is 2.
                    if (RspDataLen <= outBufLen) {
                        inBuf[6] = 0;
                        inBuf[7] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINOtherKeys OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINOtherKeys OutBuf Overflow, DataLen", RspDataLen);
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINOtherKeys Out", inBuf, i);

                    // The listener's status reaches the caller only inside the buffer; the return
                    // value is always 0.
                    return 0;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Behaves like eventEMVCB_Fun_002: no listener, fixed status 0xF0F0 in bytes 4-5 and
             * as the return value, and a zero-filled data block of the length in request bytes
             * 8-9.
             */
            @Override
            public int eventEMVCB_Fun_005(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_005 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_005 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_005, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // The length read here comes from the caller's bytes 8-9. A value above 64
                    // makes the copy from outBuf throw, and the result becomes 0.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_005 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Same fixed-status reply as eventEMVCB_Fun_002 and eventEMVCB_Fun_005. It differs
             * from them only in its log labels.
             */
            @Override
            public int eventEMVCB_Fun_006(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_006 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_006 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_006, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // For example, request bytes 8-9 of 00 00 copy nothing, so i is 10 and the
                    // prefix is 6.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_006 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Same fixed-status reply again: status 0xF0F0 in bytes 4-5, zeros in bytes 6-7, then
             * zero data of the requested length.
             */
            @Override
            public int eventEMVCB_Fun_007(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_007 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_007 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_007, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // For example, a requested length of 00 10 copies sixteen zero bytes to
                    // offsets 10-25, giving i = 26 and a prefix of 22.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_007 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // As in the other callbacks, any exception is logged and 0 is returned in
                    // place of the fixed status.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

			/**
			 * Frame layout used by this handler: bytes 0–3 hold a big-endian length of everything
			 * after them, 4–5 get the status, 6–7 get zeros, 8–9 hold the caller's requested data
			 * count, and the data goes from offset 10. Returns 0xF0F0 on success and 0 if any step
			 * throws.
			 */
			@Override
			public int eventEMVCB_Fun_008(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_008 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				// Stays 0, so every read below is relative to the start of inArray; the frame is
				// never expected at any other offset.
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				// Fresh and zero-filled on every call, so the reply data is always zero bytes, and
				// its size of 64 caps how much can be copied.
				byte[] outArray2 = new byte[64];
				try {
					// The logged length is the header value plus the four header bytes themselves:
					// a header of 00 00 00 0C logs 16 bytes. An array shorter than 4 bytes throws
					// here and ends in the catch with 0.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_008 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					// Reading up to index 13 means any array shorter than 14 bytes throws here,
					// before any write, so the caller's bytes come back unchanged with a return of
					// 0.
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					// The same constant is both written into the frame and returned, so the caller
					// sees one status in two places.
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_008, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					// 0xF0F0 shifted right by 8 is 0xF0, and the byte cast keeps the low eight
					// bits of 0xF0F0, also 0xF0, so bytes 4–5 become F0 F0.
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					// outArray2 is still all zeros at this point, so both results are 0 and bytes
					// 6–7 always end up 00 00.
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Bytes 8–9 are never written by this handler, so the count is whatever the
					// caller sent, big-endian, 0 to 65535: 00 10 gives 16.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// A count above 64, or one that runs past the end of inArray from offset 10,
					// throws an IndexOutOfBoundsException before anything is copied. By then bytes
					// 4–7 are already overwritten while bytes 0–3 still hold the old length, and 0
					// is returned.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Counts bytes 4–9 (six bytes) plus the copied data; a count of 16 gives 22,
					// stored as 00 00 00 16 in hex.
					x= (outLen+6);
					// Each shift moves the next byte down and the cast keeps its low eight bits,
					// so the four writes store x most significant byte first. That matches how the
					// length was read on entry.
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					// outOffset + outLen equals x + 4, so exactly the rewritten header plus the
					// reply body is logged.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_008 Out", inArray,outOffset+outLen);
					// 0xF0F0 is 61680; the caller gets this value on every successful pass,
					// whatever the input held.
					return rtn;
				} 
				catch (Exception e) {
					// Every failure path, mainly index errors from a short array or an oversized
					// count, ends here. Only the exception text is logged.
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					// 0 is the only value that distinguishes failure from success, so callers must
					// not treat it as a status taken from the frame.
					return 0;
				}
			}

			/**
			 * Same steps and frame layout as eventEMVCB_Fun_008, differing only in the log labels.
			 * A change to the layout has to be repeated in all eight handlers to keep their
			 * replies identical.
			 */
			@Override
			public int eventEMVCB_Fun_009(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_009 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				// Allocated per call, so concurrent binder calls into this handler do not share
				// the zero data they copy.
				byte[] outArray2 = new byte[64];
				try {
					// A header of 00 00 00 00 still logs 4 bytes, just the header itself.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_009 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_009, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					// Writes F0 F0 at bytes 4–5 even if a later step throws, because nothing
					// restores them in the catch.
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// With 00 00 at bytes 8–9 the count is 0, the copy below moves nothing, and
					// the new header becomes 00 00 00 06.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// The largest count that can succeed is 64 and also needs inArray to be at
					// least 74 bytes long (10 + 64).
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					// Written only after the copy succeeds, so bytes 0–3 change only when the
					// whole reply has been built.
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_009 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Identical behaviour to eventEMVCB_Fun_008 apart from its log labels; the input's own
			 * content never changes the reply beyond the count at bytes 8–9.
			 */
			@Override
			public int eventEMVCB_Fun_010(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_010 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					// The logged length comes from the caller's header, not from inArray.length,
					// so a header larger than the array depends on the Debugger helper's handling
					// of it.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_010 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_010, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Byte 8 is the high byte: 01 00 gives 256, which exceeds the 64-byte source
					// and goes to the catch.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Any count that reaches here is at most 64, so x stays within 6 to 70 and the
					// top two header bytes are always written as 00.
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_010 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply routine as the other handlers; only the log labels name this one.
			 */
			@Override
			public int eventEMVCB_Fun_011(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_011 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_011 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					// Fixed value, not derived from inArray, so this handler never reports
					// anything but F0 F0 and 0xF0F0.
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_011, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// Data bytes past offset 10 + outLen keep the caller's values, since only
					// outLen bytes are overwritten.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_011 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_012(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_012 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_012 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_012, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// A count of 64 fills offsets 10–73 with zeros; 65 throws because outArray2
					// holds only 64 bytes.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_012 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_013(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_013 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_013 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_013, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Example: count 8 gives x = 14, header 00 00 00 0E, and the output log covers
					// 18 bytes.
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_013 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_014(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_014 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_014 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_014, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Read after bytes 4–7 are written, which is harmless because the writes stop
					// at index 7.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_014 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Last of the eight matching handlers; it repeats the reply routine with its own log
			 * labels.
			 */
			@Override
			public int eventEMVCB_Fun_015(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_015 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_015 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_015, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// If this throws, bytes 4–7 already hold F0 F0 00 00 while the old length
					// stays in bytes 0–3.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);

					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_015 Out", inArray,outOffset+outLen);
					// Reached only when the copy and the header rewrite both succeeded, so a
					// return of 0xF0F0 means the whole frame was rewritten.
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					// Same failure value as every other handler, so the caller cannot tell which
					// step failed from the return alone.
					return 0;
				}
			}

			/**
			 * Writes the reply into inData itself. Bytes 0-3 become the new length, 4-5 the status
			 * 0xF0F0, 6-7 two bytes taken from In, and 8-9 are kept as the payload length. From
			 * byte 10 on come that many bytes copied from In.
			 */
			@Override
			public int eventEMVCB_Fun_016(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_016 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					// rtn never changes below: 0xF0F0 is both the status written into bytes 4-5
					// and the return value. In is a freshly allocated 64-byte buffer, which also
					// caps how much payload can be copied.
					int lenIn = 64, rtn=0xF0F0;
					byte[] In = new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					// Bytes 0-3 form a big-endian unsigned length; for example, 00 00 00 0C gives
					// 12.
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));

					// Dumps the length plus its own 4 header bytes, which is 16 for the example
					// above; a shorter array throws into the catch.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_016 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					// These reads move inPtr past bytes 6 to 13 and so require at least 14 bytes
					// in the array; inPtr is reset to 4 next, so the reply layout does not depend
					// on them.
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_016, Rtn", rtn);
				
					// The reply starts right after the length field; the length itself is written
					// last because it depends on the payload size.
					inPtr = 4;
					outPtr = 10;
					// The status goes in big-endian, so 0xF0F0 becomes F0 F0 in bytes 4-5.
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					// After the four writes inPtr is 8, so the payload length comes from bytes 8-9
					// as the caller left them; 00 04 copies In[0..3] to bytes 10-13. A value above
					// 64, or one running past the end of inData, throws and the method returns 0.
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					// The new total leaves out the 4-byte field itself: 4 payload bytes plus 6
					// header bytes gives 10, written big-endian to bytes 0-3. outPtr keeps the
					// payload size, so the dump covers 4 + 10 = 14 bytes.
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_016 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					// Every failure ends here: the exception is logged and 0 is returned instead
					// of 0xF0F0, and any bytes already overwritten stay as they are.
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Builds the same in-place reply as eventEMVCB_Fun_016 under its own log tag: the
			 * length is read from bytes 0-3, the status goes to bytes 4-5, the payload length is
			 * taken from bytes 8-9, and the total is rewritten last.
			 */
			@Override
			public int eventEMVCB_Fun_017(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_017 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn=64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_017 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_017, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);					
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_017 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. With bytes 8-9 at 00 00 nothing is copied,
			 * the new total becomes 6, and the output dump covers 10 bytes.
			 */
			@Override
			public int eventEMVCB_Fun_018(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_018 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn = 64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;

					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_018 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_018, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_018 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. The array must hold at least 14 bytes for
			 * the reads and 10 plus the payload length for the copy, or 0 comes back instead of
			 * 0xF0F0.
			 */
			@Override
			public int eventEMVCB_Fun_019(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_019 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn=64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_019 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_019, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);					
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_019 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. Its only result besides the rewritten
			 * buffer is 0xF0F0 on success or 0 after any exception.
			 */
			@Override
			public int eventEMVCB_Fun_020(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_020 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn = 64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;

					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_020 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_020, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_020 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * This and the overrides that follow neither read nor write their buffer and always
			 * return 0, unlike the _016 to _020 handlers above.
			 */
			@Override
			public int eventDisplayAppList(byte[] data) {
				return 0;
			}

			@Override
			public int eventMccsDynamicTerminalSupportAid(byte[] data) {
				return 0;
			}

			@Override
			public int onCapkGet(byte[] data) {
				return 0;
			}

			@Override
			public int onDisplayShow(byte[] data) {
				return 0;
			}

			@Override
			public int onEmvConfigActive(byte[] data) {
				return 0;
			}

			@Override
			public int onErrorMsg(byte[] data) {
				return 0;
			}

			@Override
			public int onHashVerify(byte[] data) {
				return 0;
			}

			@Override
			public int onTerminalDataGet(byte[] data) {
				return 0;
			}

			/**
			 * The last of the overrides that do nothing; like the others it returns 0 and leaves
			 * data untouched.
			 */
			@Override
			public int onTxnIssuerScriptResult(byte[] data) {
				return 0;
			}
		}

    }

	/**
	 * Builds the keypad views and records where each key ended up on screen, so that touch
	 * coordinates can be mapped back to key bytes.
	 */
	private class VirtualPINPad
    {
        /**
         * Uses the same log tag as EMVClass, so keypad logs appear mixed with the service logs.
         */
        String TAG = "EMVClass";

		/**
		 * Sixteen views, one per grid cell, indexed row-major as y*4+x.
		 */
		private TextView[] textView = null;
		
		/**
		 * One row per grid cell: [0] startX, [1] startY, [2] endX, [3] endY in screen pixels, and
		 * [4] the key byte. An all-zero rectangle or a key of '_' marks a cell that is not ready
		 * yet.
		 */
		private int[][] PINPadLocation = new int[16][5];

		/**
		 * Sixteen bytes, but shuffle and the layout loop only use indices 0 to 9 (the ten digits),
		 * so the bytes at 10 to 15 never move and are never displayed.
		 */
		private byte[] PINPadBody;
		
		private final static byte VKBD_0 = 0x30; // '0'
        private final static byte VKBD_1 = 0x31; // '1'
        private final static byte VKBD_2 = 0x32; // '2'
        private final static byte VKBD_3 = 0x33; // '3'
        private final static byte VKBD_4 = 0x34; // '4'    
        private final static byte VKBD_5 = 0x35; // '5'
        private final static byte VKBD_6 = 0x36; // '6'
        private final static byte VKBD_7 = 0x37; // '7'
        private final static byte VKBD_8 = 0x38; // '8'
        private final static byte VKBD_9 = 0x39; // '9'
       
        private final static byte VKBD_CANCEL = 0x43; // 'C'
        private final static byte VKBD_CLEAR = 0x52; // 'R' 
        private final static byte VKBD_ENTER = 0x41; // 'A'
        private final static byte VKBD_SPACE = 0x53; // 'S'
        
        private final static int VKBD_TYPE_UNKNOWN = 0;
        private final static int VKBD_TYPE_NUM = 1;
        private final static int VKBD_TYPE_ENTER = 2;
        private final static int VKBD_TYPE_CLEAR = 3;
        private final static int VKBD_TYPE_CANCEL = 4;
        private final static int VKBD_TYPE_SPACE = 5;
        
        private byte swap(final byte a, final byte b)
        {
            return a;
        }
        
        /**
         * Must be given a layout that has already been measured, because the key size is taken
         * from its width and height now; an unmeasured layout gives 0 and therefore zero-sized
         * keys.
         */
        public VirtualPINPad(final Activity mActivity, final RelativeLayout layoutForPINPad)
        {
            
        	PINPadBody = new byte[] { VKBD_0, VKBD_1, VKBD_2, VKBD_3, VKBD_4, VKBD_5, VKBD_6, VKBD_7,
                              VKBD_8, VKBD_9, VKBD_CANCEL, VKBD_CLEAR, VKBD_ENTER, VKBD_SPACE,
			                  VKBD_SPACE, VKBD_SPACE };
        	
            int LayoutWidth = layoutForPINPad.getWidth();
            int LayoutHeight = layoutForPINPad.getHeight();
            // Example: a 720x1024 layout gives Btn_W = 720*0.1805555522441864 = 129.99999... and
            // Btn_H = 1024*0.126953125 = 130, so the int casts below make each key 129x130 pixels.
            double Btn_W = LayoutWidth * (double) 0.1805555522441864;
            double Btn_H = LayoutHeight * (double) 0.126953125;
            
            Log.d(TAG, "VPINPAD, LayoutWidth : " + String.valueOf(LayoutWidth));
	    	Log.d(TAG, "VPINPAD, LayoutHeight : " + String.valueOf(LayoutHeight));
	    	Log.d(TAG, "VPINPAD, Btn W : " + String.valueOf(Btn_W));
	    	Log.d(TAG, "VPINPAD, Btn H : " + String.valueOf(Btn_H));
   
            
            // Every view starts with the text "_", which the layout listener reads as "not ready".
            // This keeps the location table incomplete until the UI runnable has given each key
            // its real label.
            textView = new TextView[16];
            for (int i = 0; i < textView.length; i++)
            {
                textView[i] = new TextView(mActivity);    
                textView[i].setGravity(Gravity.CENTER);
                textView[i].setTextColor(Color.DKGRAY);
                
                textView[i].setWidth((int)Btn_W);
                textView[i].setHeight((int)Btn_H);
                textView[i].setText("_");
            }
            // Runs before the UI runnable reads PINPadBody, so the digits are already in their
            // random order when they are first shown.
            this.shuffle();
     
            //wait "textView" be sized, then get their location on the screen.
            ViewTreeObserver viewTreeObserver = layoutForPINPad.getViewTreeObserver();
            // Fires on every layout pass of the parent view, which can happen before the grid is
            // added or labelled; each pass refills the whole table from the views as they are at
            // that moment.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    
                @Override
                public void onGlobalLayout() 
                {

                	Log.d(TAG, "VPINPAD, onGlobalLayout -->");
		    	
                    // Locks the same monitor as isPINPadLocationAllOK, so a polling thread never
                    // sees a row that is only half written.
                    synchronized (PINPadLocation)
                    {
                        for (int i = 0; i < textView.length; i++)
                        {
                            int[] location = new int[2];
                            textView[i].getLocationOnScreen(location);
                            int startX = location[0];
                            int startY = location[1];
                                     
                            Log.d(TAG, "VPINPAD, location(X,Y) : " + String.valueOf(location[0]) + ", " + String.valueOf(location[1]));

                            Log.d(TAG, "VPINPAD, tv.get(W,H) : " + String.valueOf(textView[i].getWidth()) + ", " + String.valueOf(textView[i].getHeight()));
                                                  
                            // Example: a key drawn at (100,800) with a size of 129x130 stores 100,
                            // 800, 229, 930.
                            PINPadLocation[i][0] = startX; 
                            PINPadLocation[i][1] = startY;
                            PINPadLocation[i][2] = startX + textView[i].getWidth(); //endX
                            PINPadLocation[i][3] = startY + textView[i].getHeight(); //endY
                
                            final String t = textView[i].getText().toString();
                            // Maps each label back to a byte: "Enter" gives 'A', "Clear" gives
                            // 'R', "Cancel" gives 'C', a blank cell gives 'S', and a digit gives
                            // its ASCII code, so "5" gives 0x35. Any other text, including the "_"
                            // placeholder, stores its first byte, which is '_' for the
                            // placeholder.
                            byte key = '_';
                            if (t.equals("Enter"))
                                key = VKBD_ENTER;
                            else if (t.equals("Clear"))
                                key = VKBD_CLEAR;
                            else if (t.equals("Cancel"))
                                key = VKBD_CANCEL;
                            else if (t.equals(" "))
                                key = VKBD_SPACE;
                            else if (t.equals("1") || t.equals("2") || t.equals("3") || t.equals("4") || t.equals("5")
                                    || t.equals("6") || t.equals("7") || t.equals("8") || t.equals("9") || t.equals("0"))
                            {
                                key = t.getBytes()[0];
                            }
                            else
                                key = t.getBytes()[0];
                                 
                            PINPadLocation[i][4] = key; 

                        }
                        
                    }       
         
                    // The listener stays attached until every cell has a nonzero rectangle and a
                    // real key, so later layout passes keep retrying the fill.
                    if (isPINPadLocationAllOK())
                    {
                        Log.d(TAG, "VPINPAD, Remove onGlobalLayout Listener");
                        layoutForPINPad.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

               
            });
         
            // Runs at once if the constructor is already on the UI thread; otherwise it is queued,
            // and the constructor returns before the grid exists.
            mActivity.runOnUiThread(new Runnable() 
            {         
                
                public void run() 
                {
                    int index = 0;
    		    	Log.d(TAG, "VPINPAD, runOnUiThread -->");

                    // The table fills the parent and is pinned to its bottom edge.
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    
                    TableLayout.LayoutParams tableLayLayp = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
                    
                    TableLayout tableLay = new TableLayout(mActivity);
                    
                    tableLay.setLayoutParams(rllp); 
                    tableLay.setGravity(Gravity.CENTER);
                    
                    int bodyIndex = 0;
                    
                    for (int y = 0; y < 4; y++)
                    {
                        TableRow row = new TableRow(mActivity);
                        row.setGravity(Gravity.CENTER);      
                        row.setLayoutParams(tableLayLayp);
                        
                        for (int x = 0; x < 4; x++)
                        {                              
                            TableRow.LayoutParams rowLayPara = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // Margins of 8 pixels on every side of each key, so the recorded
                            // rectangles have gaps between them that map to no key.
                            rowLayPara.setMargins(8, 8, 8, 8);
                          
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(Color.WHITE); // set fill color
                            gd.setStroke(3, Color.DKGRAY);
                            gd.setShape(GradientDrawable.RECTANGLE);
                            gd.setCornerRadius(20); // set corner radius

                          
                            // Row-major cell index from 0 to 15; for example, row 2, column 1
                            // gives 9.
                            index = y * 4 + x;
                            
                            textView[index].setLayoutParams(rowLayPara);   
                            
                            int keyType = VKBD_TYPE_UNKNOWN;
                          
                            // Fixed grid: Cancel at 3, Clear at 7 and Enter at 15 (the right
                            // column), digits at 0-2, 4-6, 8-10 and 13, and blanks at 11, 12 and
                            // 14. That gives exactly ten digit cells, one for each shuffled digit.
                            if (index == 3)
                                    keyType = VKBD_TYPE_CANCEL;
                            else if (index == 7)
                                    keyType = VKBD_TYPE_CLEAR;
                            else if (index == 15)
                                    keyType = VKBD_TYPE_ENTER;
                            else if ( (index >=0 && index <= 2) || (index >= 4 && index <= 6) || (index >= 8 && index <= 10) || (index == 13))
                                    keyType = VKBD_TYPE_NUM;
                            else 
                                    keyType = VKBD_TYPE_UNKNOWN;
                            
                            switch (keyType)
                            {
	                            case VKBD_TYPE_NUM:
		                    	    // digit keys show the shuffled body bytes in order
		                    	    textView[index].setText( new String(new byte[] {PINPadBody[bodyIndex]}));
		                            // Digit text size is 0.26923078298568726 of the smaller key
		                            // side; with the 130x129.99 example this is 35.0000..., cast
		                            // to 35, passed as a float in the default sp unit.
		                            double MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.26923078298568726));
		                            textView[index].setBackground(gd);
		                            
		                    	    // Advances once for each digit cell only, so the cells
		                    	    // 0,1,2,4,5,6,8,9,10,13 receive PINPadBody[0] to PINPadBody[9]
		                    	    // in that order.
		                    	    bodyIndex++;
		                            break;
	                            case VKBD_TYPE_CLEAR:
		                            textView[index].setText("Clear");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            // Function-key labels use 0.1538461595773697 of the smaller
		                            // side; in the same example this gives 20.
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_ENTER:
		                            textView[index].setText("Enter");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_CANCEL: 
		                            textView[index].setText("Cancel");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_UNKNOWN:
		                            // Blank cells get no background and no text size; their " "
		                            // label is recorded as key 'S' by the layout listener.
		                            textView[index].setText(" ");
		                            break;
							}
							row.addView(textView[index]);
						}
                        tableLay.addView(row);
					}

                    // Adding the table triggers a new layout pass, which is what lets the global
                    // layout listener see real positions and labels.
                    layoutForPINPad.addView(tableLay);
                }
            });
        }
        
        /**
         * Returns false as soon as any cell still has an all-zero rectangle or the '_' key, so it
         * is true only after all sixteen cells have been measured and labelled.
         */
        private boolean isPINPadLocationAllOK()
        {
            int maxRow = 16;
            synchronized (PINPadLocation)
            {
                for (int i = 0; i < maxRow; i++)
                {
                    if ((PINPadLocation[i][0] == 0) && (PINPadLocation[i][1] == 0)
                            && (PINPadLocation[i][2] == 0) && (PINPadLocation[i][3] == 0))
                        return false;
                         
                    // Compares the stored int with the char '_' (0x5F), the value stored while the
                    // placeholder text is still present.
                    if (PINPadLocation[i][4] == '_')
                        return false;
                }
                
                return true;
            }
         
        }
        
        /**
         * True if any of the 80 stored values is nonzero, which means at least one layout pass has
         * written into the table.
         */
        private boolean isPINPadLocationChanged()
        {
            synchronized (PINPadLocation)
            {
                for (int[] a:PINPadLocation)
                {
                    for (int b:a)
                    {
                        if (b != 0)
                            return true;
                    }
                }
            }
            
            return false;
        }
        
        /**
         * Nine rounds, each making two random swaps restricted to indices 0 to 9, so only the
         * digits move and the order of the function-key bytes stays as declared.
         */
        private void shuffle()
        {
            Random rdm = new SecureRandom();
            
            for (int i = 0; i < 9; i++)
            {
                
                final int A = rdm.nextInt(10) ;
                // A+i+1 is at least 1, so nextInt never receives zero. For example, i=0 and A=4
                // give a value from 0 to 4, and the % 10 keeps B inside the digit range when i
                // grows.
                final int B = ( rdm.nextInt( (A + i + 1) ) ) % 10  ;
                final byte tmpbyte = PINPadBody[ A ];
                PINPadBody[ A ] = PINPadBody[ B ];
                PINPadBody[ B ] = tmpbyte;
             
                final int C = rdm.nextInt(10);
                // C is at most 9, so 10-C is at least 1. For example, C=6 limits D to 0-3, so D
                // never exceeds 9-C.
                final int D = rdm.nextInt(10 - C);
                final byte tmpbyte2 = PINPadBody[ C ];
                PINPadBody[ C ] = PINPadBody[ D ];
                PINPadBody[ D ] = tmpbyte2;
            }
        }
        
        /**
         * Blocks the calling thread while polling every 200 ms, up to 600 checks (120000 ms). It
         * must not run on the UI thread: sleeping there would stop the layout listener from
         * firing, and the call would time out.
         */
        public int[][] getPINPadLocation()
        {
            long count = 0;
           
            do 
            {
            	Log.d(TAG, "VPINPAD, getPINPadLocation Check ...");
            	
                if (isPINPadLocationAllOK())
                {
                	Log.d(TAG, "VPINPAD, getPINPadLocation OK");
                    // Returns the shared array itself, so the caller sees any later change a
                    // layout pass writes into it.
                    return PINPadLocation;
                }
                    
           
                try
                {
                    // An interrupt is logged and then ignored. The loop keeps counting, so
                    // interrupting the thread does not end the wait early.
                    Thread.sleep(200);      
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    
                }
                    
                // Counts the nominal sleep time rather than real elapsed time, so checks that take
                // longer stretch the actual wait beyond 120 seconds.
                count+=200;
              
            } while (count < 120000);
        
            Log.d(TAG, "VPINPAD, getPINPadLocation NOK, exceeds 120sec");
            // Null means the table was never complete within the limit, so callers must handle a
            // null result.
            return null; 
        }
     
        
                
    }

   	/**
   	 * Each handler interface extends IEMVSpecialEvent and declares one method; its return value is
   	 * handed back as the answer to that event.
   	 */
   	public interface IEventShowVirtualPIN extends IEMVSpecialEvent
    {
   		EMVVirtualPINPara eventShowVirtualPIN();
    }

    /**
     * Callback stored for event ID 13.
     */
   	public interface IEventGetPINDone extends IEMVSpecialEvent 
    {
   		int eventGetPINDone();
    }

    /**
     * Callback stored for event ID 2.
     */
    public interface IEventFirstGenACTermDecision extends IEMVSpecialEvent
    {
    	/**
    	 * Receives the AC type as a single byte and answers with a byte.
    	 */
    	byte eventFirstGenACTermDecision(byte acType);
    }

    /**
     * Callback stored for event ID 9.
     */
    public interface IEventTxnForcedOnline extends IEMVSpecialEvent
    {
    	byte eventTxnForcedOnline();
    }

    /**
     * Callback stored for event ID 14 but enabled at the service as 0x0C, the same ID used for
     * IEventShowVirtualPIN.
     */
    public interface IEventShowVirtualPINEx extends IEMVSpecialEvent
    {
    	int[][] eventShowVirtualPINEx();
    }

    /**
     * Callback stored for event ID 16.
     */
    public interface IEventOnlinePinBlockGet extends IEMVSpecialEvent
    {
    	int eventOnlinePinBlockGet(EMVOnlinePinData onlinePinData);
    }

    /**
     * Callback stored for event ID 17.
     */
    public interface IEventOfflinePinBlockGet extends IEMVSpecialEvent
    {
    	int eventOfflinePinBlockGet();
    }

    /**
     * Callback stored for event ID 35; the service is asked to enable ID 0x44 for it.
     */
    public interface IEventPINOtherKeys extends IEMVSpecialEvent
    {
    	/**
    	 * Receives shutton as a short together with an int key, and answers with an int.
    	 */
    	int eventPINOtherKeys(short shutton, int key);
    }

    /**
     * Callback stored for event ID -64.
     */
    public interface IEventOfflinePINVerifyResult extends IEMVSpecialEvent
    {
    	int eventOfflinePINVerifyResult(int pinLength_result);
    }

    /**
     * Callback stored for event ID -63.
     */
    public interface IEventDebugMsg extends IEMVSpecialEvent
    {
    	/**
    	 * The message length is passed separately from the array, so only the first
    	 * debugMessageStrLen bytes should be read, not the full array length.
    	 */
    	int eventDebugMsg(byte[] debugMessageStr, int debugMessageStrLen);
    }

    /**
     * Callback stored for event ID -62.
     */
    public interface IEventPINBypass extends IEMVSpecialEvent 
    {
    	byte eventPINBypass();
    }

    /**
     * Callback stored for event ID 31.
     */
    public interface IEventAppListEx extends IEMVSpecialEvent 
    {
    	int eventAppListEx(EMVAppListExData emvAppListExData);
    }

    /**
     * Callback stored for event ID 20.
     */
    public interface IEventForcedAcceptance extends IEMVSpecialEvent 
    {
    	byte eventForcedAcceptance();
    }

    /**
     * Callback stored for event ID -61.
     */
    public interface IEventCancelPINConfirm extends IEMVSpecialEvent 
    {
    	byte eventCancelPINConfirm(byte alertType);
    }

    /**
     * Callback stored for event ID -60; the service is asked to enable ID 0x41 for it.
     */
    public interface IEventPINPadInfo extends IEMVSpecialEvent
    {
    	int eventPINPadInfo(int infoType, int infoValue);
    }

    /**
     * Callback stored for event ID -59; it answers through a returned EMVByteBufData rather than
     * an out-parameter.
     */
    public interface IEventTotalAmountGet extends IEMVSpecialEvent
    {
    	/**
    	 * Given the currency code bytes and a decimal byte, the implementer returns the total
    	 * amount wrapped in an EMVByteBufData.
    	 */
    	EMVByteBufData eventTotalAmountGet(byte[] currencyCode, byte decimal);
    }

    /**
     * Callback stored for event ID -58; it receives a PAN with its length as a separate byte.
     */
    public interface IEventExceptionFileCheck extends IEMVSpecialEvent
    {
    	/**
    	 * Gets the PAN bytes and the PAN sequence number as one byte, and answers with a boolean.
    	 */
    	boolean eventExceptionFileCheck(byte[] Pan, byte PanSN);
    }

    /**
     * Callback stored for event ID -57; it gives a boolean verdict from a RID, a CAPK index and a
     * certificate serial.
     */
    public interface IEventCapkRevocationCheck extends IEMVSpecialEvent
    {
    	/**
    	 * The CAPK index is a short and the RID and certificate serial number are raw byte arrays,
    	 * and the answer is a boolean.
    	 */
    	boolean eventCapkRevocationCheck(byte[] RID, short capkIndex, byte[] certSN);
    }

    /**
     * Callback stored for event ID 0.
     */
    public interface IEventOutputCardApdu extends IEMVSpecialEvent
    {
    	/**
    	 * Gives the command and the response buffers, each with its own explicit length; there is
    	 * no return value, so this handler cannot affect the exchange it reports.
    	 */
    	void eventOutputCardApdu(byte[] cardApdu, int cardApduLen, byte[] cardResponse, int cardResponseLen);
    }

    /**
     * Callback stored when event ID 34 is registered; the service is asked to enable ID 0x43 for
     * it rather than 34.
     */
    public interface IEventFinalSelectionConfirm extends IEMVSpecialEvent
    {
    	/**
    	 * nConfirmAppNameLen is a signed Java byte, so a length of 200 arrives as -56 unless it is
    	 * masked with 0xFF. iDRLlen gives the number of bytes in szDRL that are meaningful.
    	 */
    	int eventFinalSelectionConfirm(byte[] szConfirmAppName, byte nConfirmAppNameLen, byte[] szDRL, int iDRLlen, EMVByteBufData tlvData);
    }

	/**
	 * Holds one pack result and one unpack result at a time in its fields, each replaced on the
	 * next successful call; because it is not static, it needs a CtEMV instance.
	 */
	private class SrvcDispatchPacker {
		static final String TAG = "EMVClass";
		
		private boolean isPack = false;
		private boolean isUnpack = false;
		private int outDataIndex;
		private int outDataLength;
		private int outRtnLength;
		private int outReturnCode;

		/**
		 * This buffer is reused for every pack, so a shorter frame leaves older bytes past
		 * inPackBufLength; readers must stop at getPackLen.
		 */
		private byte[] inPackBuf = new byte[2048];
		private int inPackBufLength;

		public byte[] getPackBuf(){
			return inPackBuf;
		}

		/**
		 * Returns 0 until pack has succeeded at least once.
		 */
		public int getPackLen() {
			return isPack ? inPackBufLength : 0;
		}

		/**
		 * Builds {totalLength(4), srvcId(4), subLength(4), srvcData} in inPackBuf.
		 */
		public int pack(int srvcId, byte[] srvcData, int dataLen) {
			// dataLen must fit within srvcData and within the 2036 bytes after the 12-byte header,
			// or arraycopy throws and 0x0e010002 is returned. For example, dataLen 5 gives
			// inPackBufLength 17, subLength 5 and totalLength 13, since totalLength counts
			// everything after its own 4 bytes.
			try {
				int pos = 12;
				inPackBuf[4] = (byte) (srvcId >> 24); //srvcId(4)
				inPackBuf[5] = (byte) (srvcId >> 16);
				inPackBuf[6] = (byte) (srvcId >> 8);
				inPackBuf[7] = (byte) (srvcId);
				// A null srvcData or a dataLen of 0 or less yields a frame with only the header:
				// inPackBufLength 12, subLength 0, totalLength 8.
				if ((dataLen > 0) && (srvcData != null)) {
					System.arraycopy(srvcData, 0, inPackBuf, pos, dataLen);  //srvcData
					pos += dataLen;
				}
				this.inPackBufLength = pos;
				
				pos -= 12;
				inPackBuf[8] = (byte) (pos >> 24); 		// subLength(4)
				inPackBuf[9] = (byte) (pos >> 16);
				inPackBuf[10] = (byte) (pos >> 8);
				inPackBuf[11] = (byte) (pos);
				
				// Adds the srvcId and subLength fields back to the payload size.
				pos += 8;
				inPackBuf[0] = (byte) (pos >> 24);	 	// totalLength(4)
				inPackBuf[1] = (byte) (pos >> 16);
				inPackBuf[2] = (byte) (pos >> 8);
				inPackBuf[3] = (byte) (pos );
				this.isPack = true;
				return 0;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return 0x0e010002;
			}
		}

		public int getReturnCode() {
			// Before any successful unpack this reports 0x0e010003, the same code unpack returns
			// when it throws.
			return isUnpack ? outReturnCode : 0x0e010003;
		}

		public int getReturnCodeLen() {
			return isUnpack ? outRtnLength : 0;
		}
		
		public int getDataIndex() {
			return isUnpack ? outDataIndex : 0;
		}
		
		public int getDataLen() {
			return isUnpack ? outDataLength : 0;
		}
		
		/**
		 * Parses {totalLength(4), subLength(4), .., returnCodeLength(1) at offset 10, returnCode, data}
		 * and stores the return code, data index and data length.
		 */
		public int unpack(int srvcValue, byte[] outBuffer) {
			// srvcValue is a status passed in separately. When it is nonzero it becomes the return
			// code and the sub block is not parsed, which leaves dataIndex 4 and data length 0.
			// Only bytes 0-3 are always read.
			try {
				int pos, totalLength, returnCodeLength, returnCode, subDataLength, dataIndex, dataLength;
				totalLength = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[0]) << 24);
				totalLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[1]) << 16);
				totalLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[2]) << 8);
				totalLength += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[3]);  

				returnCodeLength = 0;
				dataIndex = 4;
				subDataLength = 0;
				returnCode = srvcValue;
				// The checks run in this order: totalLength 0 gives 0x0e010004, a subLength that
				// is not totalLength minus 4 gives 0x0e010005, and a subLength under 3 gives
				// 0x0e010006.
				if (srvcValue == 0) {
					if (totalLength == 0) {
						returnCode = 0x0e010004;
					} else {
						subDataLength = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[4]) << 24);
						subDataLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[5]) << 16);
						subDataLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[6]) << 8);
						subDataLength += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[7]);

						dataIndex = 8;
						if (subDataLength + 4 != totalLength) {
							returnCode = 0x0e010005;
						} else if (subDataLength < 3) {
							returnCode = 0x0e010006;
						} else {
							// Bytes 8-9 are passed over, and byte 10 tells how many return-code
							// bytes follow. It is read as a signed byte, so values of 0x80 and
							// above come out negative and fall into the final else branch.
							pos = 10;
							returnCodeLength = outBuffer[pos];
							pos += 1;
							if (returnCodeLength == 0) {
								returnCode = 0;
							} else if (returnCodeLength != 1) {
								// Codes of two to four bytes are assembled big-endian from
								// unsigned bytes.
								if (returnCodeLength == 2) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else if (returnCodeLength == 3) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 16);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else if (returnCodeLength == 4) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 24);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 16);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else {
									// Any other length sets 0x0e010006 but still moves pos past
									// the claimed code, so dataIndex points after it.
									returnCode = 0x0e010006;
									pos += returnCodeLength;
								}
							} else {
								returnCode = EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos]);
								pos += 1;
							}
							dataIndex = pos;
						}
					}
				}
				
				// 3 header bytes plus the return code precede the data in the sub block
				int headerLength = returnCodeLength + 3;
				// For example, totalLength 10, subLength 6, byte 10 = 2 and bytes 11-12 = 00 05
				// give returnCode 5, dataIndex 13, headerLength 5 and dataLength 1. When the sub
				// block is not parsed, both lengths stay 0 and so does dataLength.
				if (subDataLength > headerLength) {
					dataLength = subDataLength - headerLength;
				} else {
					dataLength = 0;
				}

				// All four results are stored together and only on this path; if anything above
				// threw, the earlier results and isUnpack stay as they were.
				this.outDataIndex = dataIndex;
				this.outDataLength   = dataLength;
				this.outReturnCode   = returnCode;
				this.outRtnLength = returnCodeLength;
				this.isUnpack = true;
				return 0;
			} catch (Exception e) {
				// Reached when the buffer is too short for an index read above.
				return 0x0e010003;
			}
		}
	}
}
