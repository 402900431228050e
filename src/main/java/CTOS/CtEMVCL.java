package CTOS;

import CTOS.emvcl.EMVCLActData;
import CTOS.emvcl.EMVCLAidCombinationList;
import CTOS.emvcl.EMVCLAidGetTagData;
import CTOS.emvcl.EMVCLAidSetTagData;
import CTOS.emvcl.EMVCLByteBufData;
import CTOS.emvcl.EMVCLCAPublicKey;
import CTOS.emvcl.EMVCLCAPublicKeyEx;
import CTOS.emvcl.EMVCLCardAcquisitionData;
import CTOS.emvcl.EMVCLConfigData;
import CTOS.emvcl.EMVCLDefAIDKenrel;
import CTOS.emvcl.EMVCLDetectTxnData;
import CTOS.emvcl.EMVCLGetCardData;
import CTOS.emvcl.EMVCLGetPinFuncPara;
import CTOS.emvcl.EMVCLParameterData;
import CTOS.emvcl.EMVCLRcDataAnalyze;
import CTOS.emvcl.EMVCLRcDataEx;
import CTOS.emvcl.EMVCLSecureDataInfo;
import CTOS.emvcl.EMVCLUIType;

import java.io.InputStream;

/*
 * Public facade that forwards contactless EMV calls (transactions, configuration,
 * CAPK and AID handling, LED and PIN control, card acquisition and WDB path
 * handling) to the inner client object EMVCLClass.
 */
public class CtEMVCL {

	// Return codes of the application list event
	public static final short d_EMVCL_EVENT_APP_LIST_RTN_OK = 0x0000;
	public static final short d_EMVCL_EVENT_APP_LIST_RTN_CANCEL = 0x0001;
	public static final short d_EMVCL_EVENT_APP_LIST_RTN_FAILURE = 0x0002; 

	// Enum definitions of d_EMVCL_EVENTID_XXXX (byte)
	public static final byte d_EMVCL_EVENTID_LED_PIC_SHOW = 0x01;
	public static final byte d_EMVCL_EVENTID_AUDIO_INDICATION = 0x04;
	public static final byte d_EMVCL_EVENTID_NON_EMV_CARD = 0x05;
	public static final byte d_EMVCL_EVENTID_APP_LIST_V2 = 0x07;
	public static final byte d_EMVCL_EVENTID_DEBUG_MSG = 0x0F;
	public static final byte d_EMVCL_EVENTID_CPB_ONL_PIN = 0x0D;
	public static final byte d_EMVCL_EVENTID_PRE_NON_EMV_CARD = 0x0C;
	public static final byte d_EMVCL_EVENTID_RMR_DATA_EXCHANGE = 0x10;
	public static final byte d_EMVCL_EVENTID_APP_LIST_V3 = 0x15;
	public static final byte d_EMVCL_EVENTID_SHOW_PIN_DIGIT = 0x16;
	public static final byte d_EMVCL_EVENTID_GET_PIN_DONE = 0x17;
	public static final byte d_EMVCL_EVENTID_SHOW_PIN_BYPASS = 0x18;	
	public static final byte d_EMVCL_EVENTID_PIN_BYPASS = 0x19;
	public static final byte d_EMVCL_EVENTID_AEF_ONL_PIN = 0x12;
	public static final byte d_EMVCL_EVENTID_APP_LIST_V4 = 0x1D;
	public static final byte d_EMVCL_EVENTID_OUTPUT_CARD_APDU = 0x1E;
	public static final byte d_EMVCL_EVENTID_PROC_STATE = 0x1F;
	public static final byte d_EMVCL_EVENTID_EXCEPTION_FILE_CHECK = 0x20;	
	public static final byte d_EMVCL_EVENTID_AID_KERNEL_ID_COMBINATION_CONFIRM = 0x21;
	public static final byte d_EMVCL_EVENTID_OFFLINE_PIN_VERIFY_RESULT = 0x1B;	
	public static final byte d_EMVCL_EVENTID_CANCEL_PIN_CONFIRM = 0x1A;	
	/**
	 * 0xC0 to 0xC2 do not fit a signed byte, so the cast stores them as -64 to -62. Compare
	 * incoming event IDs with these constants, not with int literals such as 0xC0, since a byte of
	 * -64 never equals 192.
	 */
	public static final byte d_EMVCL_EVENTID_CANCEL_TRANSACTION = (byte) 0xC0;
	public static final byte d_EMVCL_EVENTID_SHOW_MESSAGE = (byte) 0xC1;
	public static final byte d_EMVCL_EVENTID_SHOW_VIRTUAL_PIN_EX = (byte) 0xC2;
	

	/**
	* Inner client of the EMVCL binder service.
	*/
	private class EMVCLClass {
		private static final String TAG = "EMVCLClass";
		final static String SERVICE_NAME = "android.binder.emvcl";
		final static String SERVICE_EMVCLCALLBACK_NAME_NAME = "android.binder.emvclcallback";
	
		/**
		 * The IDs are grouped by feature, not by number. Only the decimal values matter, not their
		 * order here.
		 */
		final static int d_CMD_EMVCL_GET_LAST_ERROR = 5640;
		final static int d_CMD_EMVCL_DETECT_CARD = 5641;
		final static int d_CMD_EMVCL_PERFORM_CARD_ACQUISITION = 5642;
		final static int d_CMD_EMVCL_GET_CARD_ACQUISITION = 5643;
		
		final static int d_CMD_EMVCL_CHANGE_WDB_PATH = 5649;
		final static int d_CMD_EMVCL_GET_WDB_PATH = 5650;
		final static int d_CMD_EMVCL_RESET_WDB_PATH = 5651;
		
		final static int d_CMD_EMVCL_LIST_ALL_CAPKID = 5639;
		final static int d_CMD_EMVCL_GET_KERNEL_CORE_VERSION = 5648;
		
		final static int d_CMD_EMVCL_SECURE_DATA_ENCRYPT_INFO_SET = 5633;
		final static int d_CMD_EMVCL_SECURE_DATA_WHITE_LIST_SET = 5634;	
		final static int d_CMD_EMVCL_SECURE_DATA_MASK_CHAR_SET = 5635;
		final static int d_CMD_EMVCL_SECURE_DATA_MASK_SET = 5636;	
		
		final static int d_CMD_EMVCL_SECURE_DATA_INPUT_FOR_ONLINE_PIN = 5654;
		/**
		 * Unlike its neighbours this is written in hex. 0x1625 is 5669 decimal, which matters when
		 * checking this list for duplicate IDs.
		 */
		final static int d_CMD_EMVCL_CANCEL_OFFLINE_PIN = 0x1625; 
		
		final static int d_CMD_EMVCL_AID_SET_DEF_KERNEL_ID = 5671;
		
		final static int d_CMD_EMVCL_DEL_CONFIGURATION_FILE_ALL = 5923;
		final static int d_CMD_EMVCL_DEL_CONFIGURATION_FILE = 5924;
		
	}


	// Enum definitions of d_EMVCL_AUDIO_TONE_XXXX (short)
	public static final short d_EMVCL_EVENT_AUDIO_TONE_CARD_READ_OK = 0x0001;
	public static final short d_EMVCL_EVENT_AUDIO_TONE_ALERT = 0x0002;

	
	public static final byte MAC_METHOD_CBC = 0;
	public static final byte MAC_METHOD_X9_19 = 1;
	public static final byte MAC_METHOD_X9_19_START = 2;
	public static final byte MAC_METHOD_X9_19_UPDATE = 3;
	public static final byte MAC_METHOD_X9_19_FINAL = 4;

	public static final int ChecksumType_SHA1= 0;
	public static final int ChecksumType_MAC= 1;
	public static final int ChecksumType_SHA256= 2;

	/**
	 * 0xff lies outside the 0 to 2 range of the other checksum types.
	 */
	public static final int ChecksumType_NONE= 0xff;

	public static final byte DATA_ENCRYPT_METHOD_ECB = 0;
	public static final byte DATA_ENCRYPT_METHOD_CBC = 1;

	public static final int KeyType_3DES = 1;
	public static final int KeyType_3DES_DUKPT = 2;
	public static final int KeyType_AES = 3;
	public static final int KeyType_AES_DUKPT = 7;

	public static final int DerivedKeyType_2TDEA = 0;
	public static final int DerivedKeyType_3TDEA = 1;
	public static final int DerivedKeyType_AES128 = 2;
	public static final int DerivedKeyType_AES192 = 3;
	public static final int DerivedKeyType_AES256 = 4;


	public static final int DerivedKeyUsage_MessageAuthenticationGeneration= 2;
	public static final int DerivedKeyUsage_MessageAuthenticationVerification= 3;
	public static final int DerivedKeyUsage_MessageAuthenticationBothWays= 4;
	public static final int DerivedKeyUsage_DataEncryptionEncrypt= 5;
	public static final int DerivedKeyUsage_DataEncryptionDecrypt= 6;
	public static final int DerivedKeyUsage_DataEncryptionBothWays= 7;


	public static final int PaddingMethod_00= 0;
	public static final int PaddingMethod_FF= 1;
	public static final int PaddingMethod_PKCS7= 2;

	// Contactless kernel names
	public static final String d_CLKNL_NAME_AVS = "AVS";
	public static final String d_CLKNL_NAME_VAP = "VAP";
	public static final String d_CLKNL_NAME_VPW = "VPW";
	public static final String d_CLKNL_NAME_CQP = "CQP";
	public static final String d_CLKNL_NAME_JCT = "JCT";
	public static final String d_CLKNL_NAME_MPP = "MPP";
	public static final String d_CLKNL_NAME_AEP = "AEP";
	public static final String d_CLKNL_NAME_AST = "AST";
	public static final String d_CLKNL_NAME_ECP = "ECP";
	public static final String d_CLKNL_NAME_CLNTT = "CLNTT";
	public static final String d_CLKNL_NAME_MMS = "MMS";
	public static final String d_CLKNL_NAME_RMR = "RMR";
	public static final String d_CLKNL_NAME_PMB = "PMB";
	public static final String d_CLKNL_NAME_GGR = "GGR";
	public static final String d_CLKNL_NAME_IFH = "IFH";
	public static final String d_CLKNL_NAME_CPB = "CPB";
	public static final String d_CLKNL_NAME_DZP = "DZP";
	public static final String d_CLKNL_NAME_CLENTRY = "CLENTRY";
	public static final String d_CLKNL_NAME_DDP = "DDP";
	public static final String d_CLKNL_NAME_AEF = "AEF";	
	

	private static final int d_SERIAL_DATA_BUF_MAX_SIZE = 8192;
	/**
	 * These are byte offsets into a buffer of at most d_SERIAL_DATA_BUF_MAX_SIZE (8192) bytes. The
	 * output length and the command ID share offset 4. The input-length field at 8 leaves four
	 * bytes before the input data begins at 12.
	 */
	private static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;
	public static final int d_EMVCL_NO_ERROR = 0x00000000;
	/**
	 * These codes exceed Integer.MAX_VALUE, so as Java ints they are negative; 0xa0000001 is
	 * -1610612735. Test them with == only, because rc < 0 is true for these and for the 0x8000xxxx
	 * codes alike.
	 */
	public static final int d_EMVCL_RC_DATA = 0xa0000001;
	public static final int d_EMVCL_RC_SCHEME_SUPPORTED = 0xa0000004;
	public static final int d_EMVCL_RC_SEE_PHONE = 0xa00000e4;
	public static final int d_EMVCL_RC_SIGNATURE = 0xa0000005;
	public static final int d_EMVCL_RC_SECOND_APPLICATION = 0xa0000008;
	public static final int d_EMVCL_RC_DEK_SIGNAL = 0xa00000e0;
	public static final int d_EMVCL_RC_AMOUNT_0_NOT_ALLOW = 0xa00000d0;
	public static final int d_EMVCL_RC_EXCEED_OR_EQUAL_CL_TX_LIMIT = 0xa00000e8;
	public static final int d_EMVCL_RC_CARD_DIFF_FROM_OTHER_AP_COUNTRY = 0xa00000ee;
	public static final int d_EMVCL_RC_US_CARDS = 0xa00000ED;
	public static final int d_EMVCL_RC_FALLBACK = 0xa00000e9;
	public static final int d_EMVCL_RC_NO_AP_FOUND = 0xa00000e7;
	public static final int d_EMVCL_RC_USE_CONTACT_ONLY = 0xa00000e3;
	public static final int d_EMVCL_RC_MORE_CARDS = 0xa00000f3;
	public static final int d_EMVCL_RC_NO_CARD = 0xa00000f2;
	public static final int d_EMVCL_RC_NO_EMV_TAGS = 0xa00000f1;
	public static final int d_EMVCL_RC_INVALID_SCHEME = 0xa00000f5;
	public static final int d_EMVCL_RC_INVALID_VISA_CA_KEY = 0xa00000f4;
	public static final int d_EMVCL_RC_INVALID_PARAM = 0xa00000f7;
	public static final int d_EMVCL_RC_INVALID_DATA = 0xa00000f8;
	public static final int d_EMVCL_RC_DDA_AUTH_FAILURE = 0xa00000fa;
	public static final int d_EMVCL_RC_FAILURE = 0xa00000ff;

	public static final int d_EMVCL_PENDING		= 0x80000020;
	public static final int d_EMVCL_TRY_AGAIN	= 0x80000051;
	/**
	 * Checksum, LRC and CRC failures all have the value 4, so a returned code cannot tell them
	 * apart. Two of these names also cannot be case labels in the same switch.
	 */
	public static final int d_EMVCL_CHECKSUM_INCORRECT	= 0x00000004;

	/**
	 * The 0x8000xxxx codes are negative as Java ints. d_EMVCL_COMM_FAIL (0x80000004) is a
	 * different value from the checksum code 0x00000004, even though the low digits match.
	 */
	public static final int d_EMVCL_INVALID_PARA = 0x80000003;
	public static final int d_EMVCL_SN_INCORRECT 				= 0x80000008;
	public static final int d_EMVCL_RSP_LEN_ERROR             	= 0x80000005;
	public static final int d_EMVCL_COMM_FAIL 					= 0x80000004;

	public static final int d_EMVCL_BASE_INDEX_ERROR				= 0x8000000B;
	public static final int d_EMVCL_RSP_DATA_LEN_ERROR				= 0x80000009;
	public static final int d_EMVCL_RSP_ID_ERROR					= 0x8000000A;
	
	public static final int d_EMVCL_NOT_OPEN = 0x80000050;

	public static final int d_EMVCL_FUN_NOT_SUPPORT = 0x80000060;
	public static final int d_EMVCL_BUF_OVERFLOW		        = 0x80000068;
	public static final int d_EMVCL_TXN_BUSY		            = 0x80000066;
	public static final int d_EMVCL_KERNEL_NOT_FOUND 	        = 0x80000067;
    public static final int d_EMVCL_APP_LIST_CANCEL 	        = 0x80000063;     
    public static final int d_EMVCL_APP_LIST_FAILURE            = 0x80000064;	
    public static final int d_EMVCL_VISA_NO_AFL			        = 0x80000065;
	public static final int d_EMVCL_DATA_NOT_FOUND		        = 0x80000030;
	public static final int d_EMVCL_NON_EMV_CARD	     		= 0x80000062;
	public static final int d_EMVCL_PAYMENT_NOT_SUPPORT_COMPLETE	= 0x80000061;
	public static final int d_EMVCL_ASRPD_USER_STOP_TXN = (int)0x80000069;
	public static final int d_EMVCL_AMOUNT_NOT_PRESENT = 0x8000006A;	
	
	public static final int d_EMVCL_TX_CANCEL                          = 0x80000021;
	public static final int d_EMVCL_LRC_INCORRECT				= 0x00000004;
	public static final int d_EMVCL_CRC_INCORRECT				= 0x00000004;
	/**
	 * Unlike the 0x8000xxxx and 0xa0xxxxxx codes, these timeout and buffer codes are small
	 * positive values, so a sign test alone does not flag them.
	 */
	public static final int d_EMVCL_RX_TIMEOUT				= 0x00000003;
	public static final int d_EMVCL_TX_TIMEOUT 				= 0x00000002;
	public static final int d_EMVCL_BUF_NOT_ENOUGH		        = 0x05;

	public static final int d_EMVCL_INIT_COM_ERROR = 0x80000001;
	public static final int d_EMVCL_INIT_EXCEPTION_FILE_ERROR = 0x80000027;
	public static final int d_EMVCL_INIT_REVOCATION_ERROR = 0x80000026;
	public static final int d_EMVCL_INIT_CAPABILITY = 0x80000025;
	public static final int d_EMVCL_INIT_CAPK_ERROR = 0x80000023;
	public static final int d_EMVCL_INIT_PARAMETER_ERROR = 0x80000024;
	public static final int d_EMVCL_INIT_TAGSETTING_ERROR = 0x80000022;

	/**
	 * The 0x0E01xxxx and 0x0E02xxxx codes are positive ints, so they sort apart from the negative
	 * 0xa0 and 0x80 ranges above.
	 */
	public static final int d_JAR_ERR_FUN_NOT_PERFORM = 0x0E010001;
	public static final int d_JAR_ERR_PACK_DATA_ERROR = 0x0E010002;
	public static final int d_JAR_ERR_UNPACK_DATA_ERROR = 0x0E010003;
	public static final int d_JAR_ERR_RSP_DATA_MISSING = 0x0E010004;
	public static final int d_JAR_ERR_RSP_DATA_LEN_ERROR = 0x0E010005;
	public static final int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT = 0x0E010006;
	public static final int d_JAR_ERR_SRVC_PACK_DATA_ERROR = 0x0E010007;
	public static final int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR = 0x0E010008;
	public static final int d_JAR_ERR_SRVC_NO_UNPACK_DATA = 0x0E010009;
	public static final int d_JAR_ERR_SERVICE_ERROR = 0x0E01000A;
	public static final int d_JAR_ERR_BUF_NULL = 0x0E020001;
	public static final int d_JAR_ERR_BUF_INSUFFICIENT = 0x0E020002;

	/** CAPK action : add		*/
	public static final int d_EMVCL_CAPK_ACTION_ADD		= 0;
	/** CAPK action : delete	*/
	public static final int d_EMVCL_CAPK_ACTION_DELETE	= 1;
	/** CAPK action : delete all*/
	public static final int d_EMVCL_CAPK_ACTION_DELETE_ALL= 0x02;
	


    /**
     * 28 is 0x1C, which falls between the 0x1B and 0x1D event IDs declared above.
     */
    public static final byte	EVENT_EMVCL_PIN_TRY_COUNTER        					= 28; 
	//--------------------------------------------------------------------
	private EMVCLClass emvcl = new EMVCLClass();

	//--------------------------------------------------------------------
	private static byte[] appListV4Data;
	

	static {
		// This block runs once when the class is initialised, not once per instance.
		CTOS_CtEMVCL_VERSION.showVersion();
		System.out.println("Enter CtEMVCL");
	}
	
	/**
	 * Default constructor
	 */
	public CtEMVCL() {
	}

	

	
	/*------------------APIs for EMVCL------------------*/

	public final int initialize(){
		return emvcl.initialize();
	}

	public final int startTransactionEx(EMVCLActData actData, EMVCLRcDataEx rcDataEx){
		return emvcl.startTransactionEx(actData, rcDataEx);
	}

	public final int analyzeTransactionEx(EMVCLRcDataEx rcDataEx, EMVCLRcDataAnalyze rcDataAnalyze){
		return emvcl.analyzeTransactionEx(rcDataEx, rcDataAnalyze);
	}

	/**
	 * Java bytes are signed, so the accepted port (byte)0xF4 arrives here as -12. Any other port
	 * returns 0x00F0FFFF and the client is never called.
	 */
	public final int setDebug(byte mode, byte port){
		// Only the port value 0xF4 is accepted
		if (port != -12)
			return 0x00F0FFFF;
		return emvcl.setDebug(mode, port);
	}

	/**
	 * Every setConfiguration overload passes true as the third argument, while
	 * setConfigurationFile passes false. This overload also passes a null file name.
	 */
	public final int setConfiguration(InputStream stream){
		return emvcl.setConfigurationFileINTERNAL(null, stream, true);
	}

	public final int setConfiguration(String fileName, InputStream stream){
		return emvcl.setConfigurationFileINTERNAL(fileName, stream, true);
	}

	public final int setConfigurationFile(String fileName, InputStream stream){
		return emvcl.setConfigurationFileINTERNAL(fileName, stream, false);
	}

	public final int setConfiguration(String config){
		return emvcl.setConfigurationINTERNAL(config);
	}

	public final int setConfigurationEx(EMVCLConfigData configData){
		return emvcl.setConfigurationExINTERNAL(configData);
	}

	public final int delConfigurationFileAll(){
		return emvcl.delConfigurationFileAllINTERNAL();
	}

	public final int delConfigurationFile(String fileName){
		return emvcl.delConfigurationFileINTERNAL(fileName);
	}

	public final int setLED(byte index, byte onOff){
		return emvcl.setLed(index, onOff);
	}

	public final int startIdleLEDBehavior(Object obj){
		return emvcl.startIdleClessLEDBehavior();
	}

	public final int stopIdleLEDBehavior(Object obj){
		return emvcl.stopIdleClessLEDBehavior();
	}

	public final int aidSetTagData(byte action, EMVCLAidSetTagData setTagData){
		return emvcl.aidSetTagData(action, setTagData);
	}

	public final int aidGetTagData(EMVCLAidGetTagData getTagData){
		return emvcl.aidGetTagData(getTagData);
	}

	public final int aidGetCombinationList(EMVCLAidCombinationList combinationList){
		return emvcl.aidGetCombinationList(combinationList);
	}

	public final int setCAPK(byte[] rid, EMVCLCAPublicKey caPublicKey){
		return emvcl.setCapk(rid, caPublicKey);
	}

	public final int getCAPK(byte[] rid, byte keyIndex, EMVCLCAPublicKey caPublicKey){
		return emvcl.getCapk(rid, keyIndex, caPublicKey);
	}

	public final int setCAPKEx(int action, EMVCLCAPublicKeyEx[] caPublicKeys){
		return emvcl.setCAPKEx(action, caPublicKeys);
	}

	public final int listAllCAPKId(EMVCLByteBufData capkIdList){
		return emvcl.listAllCapkIdNTERNAL(capkIdList);
	}

	public final int setParameter(EMVCLParameterData parameterData){
		return emvcl.setParameter(parameterData);
	}

	public final int getParameter(int parameterId, EMVCLParameterData parameterData){
		return emvcl.getParameter(parameterId, parameterData);
	}

	public final int setUIType(EMVCLUIType uiType){
		return emvcl.setUiType(uiType);
	}

	public final int getUIType(EMVCLUIType uiType){
		return emvcl.getLocalUiType(uiType);
	}


	
	//Init Transaction
    /**
	* Init contactless transaction flow
	* @param txType the data format of transaction type
	* @param txInitData the data of transaction type in byte array
	* @param timeout_sec Approximate time to detect card and process transaction. The unit is second
	* @return result code
	*/
	public int initTransactionEx(short txType, byte[] txInitData, int timeout_sec){
		// Unlike most methods here this one is not final, so a subclass may override it. The same
		// holds for cancelTransaction.
		return emvcl.initTransactionEx(txType, txInitData, timeout_sec);
	}
	
	public final int performTransactionEx(EMVCLRcDataEx rcDataEx){
	    return emvcl.performTransactionEx(rcDataEx);
	}

	
	/**
	* Complete contactless transaction.
	* @param id response code
	* @param issuerAuthData the data of Issuer authentication data
	* @param issuerAuthDataLen Issuer authentication data length
	* @param script71 script71
	* @param script71Len script71 length
	* @param script72 script72
	* @param rcDataEx transaction result data
	* @return result code
	*/
	public final int completeEx(byte id, byte[] issuerAuthData, int issuerAuthDataLen, byte[] script71, int script71Len, byte[] script72, EMVCLRcDataEx rcDataEx){
	    return emvcl.completeEx(id, issuerAuthData, issuerAuthDataLen, script71, script71Len, script72, rcDataEx);
	}
	
	public final int detectTransactionEx(EMVCLDetectTxnData detectTransaction){
		return emvcl.detectTransactionEx(detectTransaction);
	}
	
	

	
	public int cancelTransaction()
	{
		return emvcl.cancelTransaction();
	}
	/**
	* Get card data.
	* @param cardData card data
	* @return result code
	*/

	public final int getCardData(EMVCLGetCardData cardData){
		return emvcl.getCardData(cardData);
	}
	
	/**
	* Listener for special events registered through specialEventRegister.
	*/
	public interface ISpecialEvent {
		
	}
	
	
	

	
	
	/**
	* Register a listener for a special event.
	* The debug message event cannot be registered.
	* @param eventId the ID with BYTE type.
	* @param myEvent the instance of a class which implements the ISpecialEvent interface.
	* @return result code
	*/
	public final int specialEventRegister(byte eventId, ISpecialEvent myEvent){
		// Registering the debug message event (0x0F) returns 0xF0FFFFFF before the client is
		// reached; that value is negative as a Java int. Every other event ID is forwarded without
		// a check.
		if (eventId == d_EMVCL_EVENTID_DEBUG_MSG )
			return 0xF0FFFFFF;
	 	return emvcl.specialEventRegister(eventId, myEvent);
	}
	
	public final int secureDataEncryptInfoSet(EMVCLSecureDataInfo setInfo) {
		return emvcl.secureDataEncryptInfoSet(setInfo);
	};

	public final int secureDataWhitelistSet(byte id, byte[] whitelist, int whitelistLen) {
		return emvcl.whitelistSet(id, whitelist, whitelistLen);
	}

	public final int getKernelCoreVersion(String strKernelCoreVer)
	{
		return emvcl.getKernelCoreVerINTERNAL(strKernelCoreVer);
	}

	/**
	* Set the mask char.
	* @param maskChar
	* @return result code
	*/
	public final int setMaskChar(byte maskChar)
	{
		return emvcl.setMaskChar(maskChar);
	}

	/**
	* Mask PAN digits 1 through 6 in decrypted record data.
	* @param maskChar
	* @return result code
	*/
	public final int maskPANDigits1To6(byte maskChar)
	{
		return emvcl.maskPANDigits1To6(maskChar);
	}

	/**
	* Mask PAN digits 13 through 16 in decrypted record data.
	* @param maskChar
	* @return result code
	*/
	public final int maskPANDigits13To16(byte maskChar)
	{
		return emvcl.maskPANDigits13To16(maskChar);
	}
	/**
	* Mask expiration date digits 1 through 4 in decrypted record data.
	* @param maskChar
	* @return result code
	*/
	public final int maskEXPDigits1To4(byte maskChar)
	{
		return emvcl.maskEXPDigits1To4(maskChar);
	}
	
	/**
	* Mask CSC digits 1 through 3 in decrypted record data.
	* @param maskChar
	* @return result code
	*/
	public final int maskCSCDigits1To3(byte maskChar)
	{
		return emvcl.maskCSCDigits1To3(maskChar);
	}

	

	//Start for Card Acquisition
	/**
	* Get last error code
	* @return last error code
	*/
	public final int getLastError()
	{
		return emvcl.getLastErrorINTERNAL();
	}


	/**
	* Detect card.
	* @return result code
	*/
	public final int detectCard()
	{
		return emvcl.detectCardINTERNAL();
	}

	/**
	* Perform the card acquisition transaction with detected card.
	* @return result code
	*/
	public final int performCardAcquisition()
	{
		return emvcl.performCardAcquisitionINTERNAL();
	}

	/**
	* Get card acquisition application count.
	* @return card acquisition app count<BR>
	*/
	public final int getCardAcquisitionAppNum()
	{
		return emvcl.getCardAcquisitionAppNumINTERNAL();
	}
	
	/**
	* Get card acquisition application data
	* @param cardAcquisition list of EMVCLCardAcquisitionData reference.
	* @return result code
	*/
	public final int getCardAcquisitionAppData(EMVCLCardAcquisitionData[] cardAcquisition)
	{
		return emvcl.getCardAcquisitionAppDataINTERNAL (cardAcquisition);
	}
	/**
	* Change WDB database path 
	* @return result code
	*/
	public final int changeWDBPath(String pathname)
	{
		return emvcl.changeWDBPathINTERNAL(pathname);
	}
	/**
	* Get WDB database path 
	* @return result code
	*/
	public final int getWDBPath()
	{
		return emvcl.getWDBPathINTERNAL();
	}
	/**
	* Return string from service
	* @return return string from service
	*/
	public final String getRtnString()
	{
		return emvcl.getRtnStringINTERNAL();
	}
	/**
	* Reset WDB database path 
	* @return result code
	*/
	public final int resetWDBPath()
	{
		return emvcl.resetWDBPathINTERNAL();
	}
    /**
	* Set Ready To Read Behavior
	* @param aZone behavior setting
	* @return result code
	*/
	
	public final int setReadyToReadBehavior(byte aZone)
	{
		return emvcl.setReadyToReadBehaviorINTERNAL(aZone);
	}
	/**
	* Secure data input for online PIN
	* @param pinLength PIN length
	* @return result code
	*/
	
	public final int secureDataInputForOnlinePin(int pinLength)
	{
		return emvcl.secureDataInputForOnlinePinINTERNAL(pinLength);
	}
	
	public final int offlinePin(EMVCLGetPinFuncPara getPinFuncPara)
	{
		return emvcl.offlinePin(getPinFuncPara);
	}	
	public final int cancelOfflinePin()
	{
		return emvcl.cancelOfflinePinINTERNAL();
	}
    public final int setDefAIDKenrel(byte aidLen, EMVCLDefAIDKenrel aid)
	{
		return emvcl.setDefAIDKenrel(aidLen, aid);
	}	

	@Deprecated
	public final int listAllCAPKId(byte[] capkIdList, int capkIdListLen)
	{
		return 0;
	}
	
}
