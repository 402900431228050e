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
import CTOS.emvcl.EMVCLAidKernelidConfirmation;
import CTOS.emvcl.EMVCLAppListV2;
import CTOS.emvcl.EMVCLAppListV3;
import CTOS.emvcl.EMVCLAppListV4;
import CTOS.emvcl.EMVCLExceptionFile;
import CTOS.emvcl.EMVCLOutputCardApdu;
import CTOS.emvcl.EMVCLUIReqData;
import android.binder.aidl.IEMVCLAPI;
import android.binder.aidl.IEMVCLCallbackService;
import android.os.IBinder;
import android.util.Log;
import java.lang.reflect.Method;
import CTOS.emvcl.EMVCLSchemeData;
import java.security.MessageDigest;
import android.binder.aidl.IEMVCLCallback;
import CTOS.emvcl.EMVCLAppInfo;
import java.util.Arrays;
import CTOS.EMVCLTool.Debugger;
import CTOS.EMVCLTool.UnsignedConverter;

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

		static final int d_CMD_EMVCL_SEL_CARD_ACQUISITION= 5644;

		static final int d_CMD_EMVCL_SET_CAPK_EX= 5652;

		static final int d_CMD_EMVCL_SET_CONFIGURATION= 5645;

		static final int d_CMD_EMVCL_SET_CONFIGURATION_EX= 5646;

		static final int d_CMD_EMVCL_SET_CONFIGURATION_FILE= 5922;

		static final int d_CMD_EMVCL_SET_READY_TO_READ_BEHAVIOR= 5653;

		/**
		 * The callback event ids run contiguously: FUN_n has the value 16 + n, so FUN_001 is 17
		 * and FUN_040 is 56.
		 */
		private static final byte d_EMVCL_EVENTID_CB_FUN_001= 17;

		private static final byte d_EMVCL_EVENTID_CB_FUN_002= 18;

		private static final byte d_EMVCL_EVENTID_CB_FUN_003= 19;

		private static final byte d_EMVCL_EVENTID_CB_FUN_004= 20;

		private static final byte d_EMVCL_EVENTID_CB_FUN_005= 21;

		private static final byte d_EMVCL_EVENTID_CB_FUN_006= 22;

		private static final byte d_EMVCL_EVENTID_CB_FUN_007= 23;

		private static final byte d_EMVCL_EVENTID_CB_FUN_008= 24;

		private static final byte d_EMVCL_EVENTID_CB_FUN_009= 25;

		private static final byte d_EMVCL_EVENTID_CB_FUN_010= 26;

		private static final byte d_EMVCL_EVENTID_CB_FUN_011= 27;

		private static final byte d_EMVCL_EVENTID_CB_FUN_012= 28;

		private static final byte d_EMVCL_EVENTID_CB_FUN_013= 29;

		private static final byte d_EMVCL_EVENTID_CB_FUN_014= 30;

		private static final byte d_EMVCL_EVENTID_CB_FUN_015= 31;

		private static final byte d_EMVCL_EVENTID_CB_FUN_016= 32;

		private static final byte d_EMVCL_EVENTID_CB_FUN_017= 33;

		private static final byte d_EMVCL_EVENTID_CB_FUN_018= 34;

		private static final byte d_EMVCL_EVENTID_CB_FUN_019= 35;

		private static final byte d_EMVCL_EVENTID_CB_FUN_020= 36;

		private static final byte d_EMVCL_EVENTID_CB_FUN_021= 37;

		private static final byte d_EMVCL_EVENTID_CB_FUN_022= 38;

		private static final byte d_EMVCL_EVENTID_CB_FUN_023= 39;

		private static final byte d_EMVCL_EVENTID_CB_FUN_024= 40;

		private static final byte d_EMVCL_EVENTID_CB_FUN_025= 41;

		private static final byte d_EMVCL_EVENTID_CB_FUN_026= 42;

		private static final byte d_EMVCL_EVENTID_CB_FUN_027= 43;

		private static final byte d_EMVCL_EVENTID_CB_FUN_028= 44;

		private static final byte d_EMVCL_EVENTID_CB_FUN_029= 45;

		private static final byte d_EMVCL_EVENTID_CB_FUN_030= 46;

		private static final byte d_EMVCL_EVENTID_CB_FUN_031= 47;

		private static final byte d_EMVCL_EVENTID_CB_FUN_032= 48;

		private static final byte d_EMVCL_EVENTID_CB_FUN_033= 49;

		private static final byte d_EMVCL_EVENTID_CB_FUN_034= 50;

		private static final byte d_EMVCL_EVENTID_CB_FUN_035= 51;

		private static final byte d_EMVCL_EVENTID_CB_FUN_036= 52;

		private static final byte d_EMVCL_EVENTID_CB_FUN_037= 53;

		private static final byte d_EMVCL_EVENTID_CB_FUN_038= 54;

		private static final byte d_EMVCL_EVENTID_CB_FUN_039= 55;

		private static final byte d_EMVCL_EVENTID_CB_FUN_040= 56;

		static final byte d_TYPE_MASK_CHAR= 0;

		static final byte d_TYPE_MASK_CSC= 4;

		static final byte d_TYPE_MASK_EXP= 3;

		static final byte d_TYPE_MASK_PAN_13_TO_16= 2;

		static final byte d_TYPE_MASK_PAN_1_TO_6= 1;

		private IEventEMVCLAIDKenrelIDCombinationConfirm internalEMVCLAIDKenrelIDCombinationConfirm;

        // Event List
		private IEventEMVCLAEFOnlinePIN internalEventAEFOnlPin;

		private IEventEMVCLAppListV2 internalEventAppListV2;

		private IEventEMVCLAppListV3 internalEventAppListV3;

		private IEventEMVCLAppListV4 internalEventAppListV4;

	    private IEventEMVCLAudioIndication internalEventAudioIndication;

		/**
		 * The handlers below are set only by specialEventRegister, one field per event ID. Each
		 * stays null until its event is registered. A later registration for the same ID replaces
		 * the stored handler.
		 */
		private IEventEMVCLCPBOnlPin internalEventCPBOnlPin;

		private IEventEMVCLCancelTransaction internalEventCancelTransaction;

		private IEventEMVCLDebugMsg internalEventDebugMsg;

		private IEventEMVCLExceptionFileCheck internalEventExceptionFileCheck;

		private IEventEMVCLLEDPicShow internalEventLedPicShow;

		private IEventEMVCLNonEMVCard internalEventNonEMVCard;

		private IEventEMVCLOutputCardApdu internalEventOutputCardApdu;

        /**
         * Each handler must be set before the kernel raises its callback. If it is null, the call
         * throws, the exception is caught and 0 is returned before buf is rewritten.
         */
		private IEventEMVCLPreNonEMVCard internalEventPreNonEMVCard;

		private IEventEMVCLProcState internalEventProcState;

		private IEventEMVCLRMRDataExchange internalEventRMRDataExchange;

		private IEventEMVCLShowMessage internalEventShowMessage;

		/**
		 * While mService is null every service call throws, and each method returns its error
		 * result.
		 */
	    private IEMVCLAPI mService= null;

	    private IEMVCLCallbackService mCBService= null;

	    private DefaultCallback defaultEvent= new DefaultCallback();

	    private internalCallback internalCB= new internalCallback();

		// ===================================================================
//		====================internell method Class Obj===============
		private IEventEMVCLShowPINDigit internalEventShowPINDigit= null;

		private IEventEMVCLGetPINDone internalEventGetPINDone= null;

		private IEventEMVCLShowPinBypass internalEventShowPinBypass= null;

		private IEventEMVCLPinBypass internalEventPinBypass= null;

		private IEventEMVCLCancelPinConfirm internaleventCancelPinConfirm= null;

		private IEventEMVCLOfflinePinVerifyResult internalEventOfflinePinVerifyResult= null;

		private IEventEMVCLPinTryCounter internalEventPinTryCounter= null;

		private IEventEMVCLShowVirtualPIN internalEventShowVirtualPIN= null;

		private byte pinCancelConfirmAction= 0;

        /**
         * Written only by performCardAcquisitionINTERNAL, and read by the two methods after it.
         */
		private int acqCandidateNum= 0;

        /**
         * Shared by getKernelCoreVerINTERNAL and getWDBPathINTERNAL. Each overwrites it, so read
         * it right after the call whose result is wanted.
         */
		private String mRtnString= null;

		/**
		 * Read by getParameter for tag 0x100A and by getLocalUiType instead of asking the service.
		 */
		private EMVCLUIType UItypeData= new EMVCLUIType();

		/**
		 * Created on the first LED registration and kept for later ones.
		 */
		private ClessLed clLED= null;

		/**
		 * This fallback handler only logs the sound id (1 for success, 2 for failure, anything
		 * else unknown) and always returns 0.
		 */
		class DefaultCallback implements IEventEMVCLAudioIndication {
			@Override
			public int eventEMVCLAudioIndication(short soundId) {
				EMVCLTool.Debugger.addStr("EMVCLClass","default eventEMVCLAudioIndication >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				switch(soundId) {
				  case 1:
					// handle success status
					  EMVCLTool.Debugger.addStr("EMVCLClass","success tone");
					  break;
				  case 2:
					// handle failed status
					  EMVCLTool.Debugger.addStr("EMVCLClass","failed tone");
					  break;
				  default:
					// unknown sound status
					  EMVCLTool.Debugger.addStr("EMVCLClass","unknow sound");
					  break;   
				}
				return 0;
			}
		}

	    /**
	     * The callback service is looked up first, then the API service, both on the calling
	     * thread. If neither is registered, construction can block for about 246 s.
	     */
	    public EMVCLClass(){
	    	getCallbackService(0);            
            getAPIService(0);
	    }

		/**
		 * A nonzero quickRetry lowers the retry limit from 40 to 10.
		 */
		private void getAPIService(final int quickRetry) {
			final int maxRetryCount;
			if(quickRetry!=0)maxRetryCount= 10;
			else maxRetryCount= 40;
                int retry= 0;
                // The do-while makes up to maxRetryCount+1 attempts with a 3 second sleep after
                // each miss. That is 41 tries (about 123 s) normally and 11 tries (about 33 s) on
                // a quick retry. If the service never appears, mService stays null.
                do{
			        if(retry == 0)Log.d("EMVCLClass", "Find EMVCL_APIService");
			        else Log.d("EMVCLClass", "Find EMVCL_APIService, Retry : " + String.valueOf(retry));
			        
			        String serviceName = "android.binder.emvcl";
					IBinder binder = null;
					try {
					    // ServiceManager is hidden, so it is reached by reflection
					    Class<?> serviceManager = Class.forName("android.os.ServiceManager");
					    Method getService = serviceManager.getMethod("getService", String.class);
					    // getService is static, so the receiver passed to invoke is ignored.
					    Object object = new Object();
					    binder = (IBinder) getService.invoke(object, serviceName);
					}catch (Exception e) {
					    Log.d("EMVCLClass", e.toString());
					}
					if (binder == null) {
						Log.d("EMVCLClass", "EMVCL service is null.");
			            if(binder != null) break;
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						retry++;
						continue;
					} else {
						mService = IEMVCLAPI.Stub.asInterface(binder);
						Log.d("EMVCLClass", "Got EMVCL binder");
						break;
					}
                } while (retry <= maxRetryCount);
                if (null == mService)
                    Log.d("EMVCLClass", "Find EMVCL_APIService Fail");
		}

		private void getCallbackService(final int quickRetry) {
			final int maxRetryCount;
			if(quickRetry!=0)maxRetryCount= 10;
			else maxRetryCount= 40;
			
				int retry = 0;
				do {
					if (retry == 0)
						Log.d("EMVCLClass", "Find EMVCL_Callback_Service");
					else Log.d("EMVCLClass", "Find EMVCL_Callback_Service, Retry : " + String.valueOf(retry));

					String serviceName = "android.binder.emvclcallback";
					IBinder binder = null;
					try {
						Class<?> serviceManager = Class.forName("android.os.ServiceManager");
						Method getService = serviceManager.getMethod("getService", String.class);
						Object object = new Object();
						binder = (IBinder) getService.invoke(object, serviceName);
					} catch (Exception e) {
						Log.d("EMVCLClass", e.toString());
					}
					if (binder == null) {
						Log.d("EMVCLClass", "EMVCL callback service is null.");
						if (binder != null)
							break;
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						retry++;
						continue;
					} else {
						mCBService = IEMVCLCallbackService.Stub.asInterface(binder);
						Log.d("EMVCLClass", "Got EMVCL callback binder");
						break;
					}
				} while (retry <= maxRetryCount);
				if (null == mCBService) Log.d("EMVCLClass", "Find EMVCL_Callback_Service Fail");
		}

		/**
		 * The two lookups are retried here with the shorter limit only if the constructor's
		 * lookups left them null.
		 */
		public final int initialize(){
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "initialize");
    		
    		//SendParameter,ReceiveParameter
    		byte SendParameter[]= new byte[8192];
    		int rtnStatus= 0;

            if(null == mCBService){
            	Log.d("EMVCLClass", "EMVCL mCBService is null");
            	getCallbackService(1);
            }
            if(null == mService){
            	Log.d("EMVCLClass", "EMVCL mService is null");
            	getAPIService(1);
            }

            try{
            	// internalCB is registered before mService.initialize, so it is already in place
            	// when the service starts. A failure here is only logged and initialization still
            	// goes on.
            	mCBService.setCallback(internalCB);
			}catch(Exception e){
				Log.d("EMVCLClass", e.toString());
			}
			EMVCLTool.Debugger.addStr("EMVCLClass", "setCallback");
			
            try{
            	// Bytes 0-3 are the big-endian payload length, and zero means no payload follows.
            	SendParameter[0]= 0;
				SendParameter[1]= 0;
				SendParameter[2]= 0;
				SendParameter[3]= 0;
				rtnStatus= mService.initialize(SendParameter);
			}catch(Exception e){
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
	    		rtnStatus= -1;
	    	}
            
            handleUItype();
            
	    	return rtnStatus;
		}

		public final int setDebug(byte debugOnOff, byte debugType){
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setDebug");
    		
			// Only the pair debugOnOff 0x01 with debugType 0xF4 registers EMVCLTool for event 0x0F
			// first. If that registration fails, its status is returned and neither service is
			// told about the debug settings.
			if(debugOnOff == (byte)0x01 && debugType == (byte)0xF4){
				EMVCLTool.Debugger.addStr("EMVCLClass", "Port : 0xF4");
				int rtnStatus= specialEventRegister((byte)0x0F, new EMVCLTool());
				if(rtnStatus != 0){
					EMVCLTool.Debugger.addInt("EMVCLClass", "Reg Port 0xF4 Err", rtnStatus);
					return rtnStatus;
				}
			}
			
			//SendParameter,ReceiveParameter
    		byte SendParameter[]= new byte[8192];
    		int rtnStatus= 0;

            //SetDebug
            try{
            	// The two debug bytes form a 2-byte payload at offsets 4-5, which matches the
            	// length 2 written in bytes 0-3.
            	SendParameter[4]= debugOnOff;
            	SendParameter[5]= debugType;
            	// The same debug settings go to the callback service directly and to the API
            	// service inside the buffer. An exception from either returns -1.
            	mCBService.setDebug(debugOnOff, debugType);
            	SendParameter[0]= 0;
				SendParameter[1]= 0;
				SendParameter[2]= 0;
				SendParameter[3]= 2;
            	rtnStatus= mService.setDebug(SendParameter);
				return rtnStatus;
			}catch(Exception e){
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				return -1;
			}
		}

		public final int analyzeTransactionEx(EMVCLRcDataEx rcDataEx, EMVCLRcDataAnalyze rcDataAnalyze){
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "analyzeTransactionEx");
    		
			//SendParameter,ReceiveParameter
    		byte SendParameter[]= new byte[8192];
    		int rtnStatus= -1;

            // The whole request must fit in 8192 bytes. An overflow throws
            // ArrayIndexOutOfBoundsException, which is caught, and then -1 is returned because the
            // service was never called.
            try{
            	// bytes 0-3 carry the payload length, filled in below
            	int count= 4;
            	SendParameter[count++]= rcDataEx.sid;
            	// dateTime must hold at least 15 bytes, and exactly 15 are always sent.
            	System.arraycopy(rcDataEx.dateTime, 0, SendParameter, count, 15);
            	count+= 15;
				// Track lengths are single bytes. The length byte is always written, but data is
				// copied only for a positive length, so an empty track takes exactly one byte.
				SendParameter[count++]= rcDataEx.track1Len;
				if(rcDataEx.track1Len > 0){
					System.arraycopy(rcDataEx.track1Data, 0, SendParameter, count, rcDataEx.track1Len);
					count+= rcDataEx.track1Len;
				}
				SendParameter[count++]= rcDataEx.track2Len;
				if(rcDataEx.track2Len > 0){
					System.arraycopy(rcDataEx.track2Data, 0, SendParameter, count, rcDataEx.track2Len);
					count+= rcDataEx.track2Len;
				}
				// chipDataLen is written as 4 big-endian bytes, for example 300 becomes 00 00 01
				// 2C.
				SendParameter[count++]= (byte)(rcDataEx.chipDataLen >> 24);
				SendParameter[count++]= (byte)(rcDataEx.chipDataLen >> 16);
				SendParameter[count++]= (byte)(rcDataEx.chipDataLen >> 8);
            	SendParameter[count++]= (byte)(rcDataEx.chipDataLen);            	
				if(rcDataEx.chipDataLen > 0){
					System.arraycopy(rcDataEx.chipData, 0, SendParameter, count, rcDataEx.chipDataLen);
					count+= rcDataEx.chipDataLen;
				}
				SendParameter[count++]= (byte)(rcDataEx.additionalDataLen >> 24);
				SendParameter[count++]= (byte)(rcDataEx.additionalDataLen >> 16);
				SendParameter[count++]= (byte)(rcDataEx.additionalDataLen >> 8);
            	SendParameter[count++]= (byte)(rcDataEx.additionalDataLen);
            	
            	if(rcDataEx.additionalDataLen > 0){
					System.arraycopy(rcDataEx.additionalData, 0, SendParameter, count, rcDataEx.additionalDataLen);
					count+= rcDataEx.additionalDataLen;
				}
            	// Subtracting the 4 header bytes leaves the payload length, stored big-endian in
            	// bytes 0-3. For example, track1Len 10, track2Len 20, chipDataLen 100 and
            	// additionalDataLen 0 give 1+15+1+10+1+20+4+100+4+0 = 156, sent as 00 00 00 9C.
            	count-= 4;
            	SendParameter[0]= (byte)(count >> 24);
    			SendParameter[1]= (byte)(count >> 16);
    			SendParameter[2]= (byte)(count >> 8);
    			SendParameter[3]= (byte)(count);
            	rtnStatus= mService.analyzeTransactionEx(SendParameter);
				
				if(rtnStatus != 0)
					return rtnStatus;
            	
				EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[3]);
            	
				// The reply is read back from the same array that was sent, so the offsets below
				// are reply positions, not request positions. transResult is bytes 4-5 as an
				// unsigned big-endian value, e.g. 0x01 0x02 gives 258.
				rcDataAnalyze.transResult= 0;
				rcDataAnalyze.transResult+= EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[4]) << 8;
				rcDataAnalyze.transResult+= EMVCLTool.UnsignedConverter.unsignedByteToInt(SendParameter[5]);
								
				rcDataAnalyze.cvmAnalysis= SendParameter[6];
				System.arraycopy(SendParameter, 7, rcDataAnalyze.cvmResults, 0, 3);
				rcDataAnalyze.visaAOSAPresent= SendParameter[10];
				System.arraycopy(SendParameter, 11, rcDataAnalyze.visaAOSA, 0, 6);
				// Only the exact value 0x01 sets the flag, and any other byte clears it.
				if(SendParameter[17] == (byte)0x01)rcDataAnalyze.odaFail= true;
				else rcDataAnalyze.odaFail= false;
				if(SendParameter[18] == (byte)0x01)rcDataAnalyze.completeFunRequired= true;
				else rcDataAnalyze.completeFunRequired= false;				
			}catch(Exception e){
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}
            return rtnStatus;
		}

       public final int startTransactionEx(EMVCLActData emvData, EMVCLRcDataEx rcData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "startTransactionEx"); 
           int rtn = -1;    
           
		   try 
		   {            
			  byte[] pucInOut = new byte[8192];
			  int idx = 4;
			  pucInOut[idx++] = emvData.start;
		      // tagNum is sent as two big-endian bytes, so only its low 16 bits travel.
		      pucInOut[idx++] = (byte)(((emvData.tagNum & 0xFF00) >> 8));            
		      pucInOut[idx++] = (byte)(emvData.tagNum & 0xFF);
              pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 24);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 16);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 8);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen);
			  // A zero or negative length sends the 4-byte length field with no data bytes after
			  // it.
			  if(emvData.transactionDataLen > 0)
		      {
		          System.arraycopy(emvData.transactionData, 0, pucInOut, idx, emvData.transactionDataLen);
		          idx += emvData.transactionDataLen;
		      }              
			  // the first 4 bytes carry the big-endian length of the payload that follows
			  short pucInlen = (short)(idx - 4);
			  pucInOut[0] = (byte)(pucInlen >> 24);
			  pucInOut[1] = (byte)(pucInlen >> 16);
			  pucInOut[2] = (byte)(pucInlen >> 8);
			  pucInOut[3] = (byte)(pucInlen);		  			  
			  
			  rtn = mService.startTransactionEx(pucInOut);
       		    
	          // The reply is read back from the same buffer that carried the request. These fields
	          // are parsed whatever rtn is, so rcData is filled even when the service reports an
	          // error.
	          int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
	          idx = 4;
	          rcData.sid  = pucInOut[idx++];
	          // dateTime is always copied as exactly 15 bytes.
	          System.arraycopy(pucInOut, idx, rcData.dateTime, 0, 15);
	          idx += 15;
	          // Track lengths are single signed bytes. A length byte above 127 reads as negative,
	          // so that copy is skipped and idx does not move past the track data.
	          rcData.track1Len = pucInOut[idx++];
	          if(rcData.track1Len > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.track1Data, 0, rcData.track1Len);
	              idx += rcData.track1Len;
	          }
	          rcData.track2Len = pucInOut[idx++];
	          if(rcData.track2Len > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.track2Data, 0, rcData.track2Len);
	              idx += rcData.track2Len;
	          }
	          // Chip and additional data lengths are 4 big-endian bytes built from unsigned parts.
	          // A value with the top bit set becomes negative and its copy is skipped.
	          rcData.chipDataLen =  EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
	          if(rcData.chipDataLen > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.chipData, 0, rcData.chipDataLen);              
	              idx += rcData.chipDataLen;
	          }
	          rcData.additionalDataLen =  EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
	          if(rcData.additionalDataLen > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.additionalData, 0, rcData.additionalDataLen);
	              idx += rcData.additionalDataLen;
	          }         
		   }
		   catch (Exception e)
		   {
			   EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
		   }   
           return rtn; 
       }

       public final int getApiVersion(byte[] outVer)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "getApiVersion"); 
           int rtn = -1;
           return rtn; 
       }

       /**
        * Request layout: RID, action, index, 4-byte modulusLen, modulus, 4-byte exponentLen,
        * exponent, 20-byte hash. All lengths are big-endian.
        */
       public final int setCapk(byte[] rid, EMVCLCAPublicKey capk)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "setCapk"); 
           byte[] pucInOut = new byte[8192];
           // The RID is fixed at 5 bytes. A shorter rid array throws inside the try, and the
           // method returns -1 without calling the service.
           int ridLen = 5;
           int RC = -1;
           try {
	           short outLen = 4;
	           System.arraycopy(rid, 0, pucInOut, outLen, ridLen);
	           outLen += ridLen;
	           pucInOut[outLen++] = capk.action;
	           pucInOut[outLen++] = capk.index;
	           
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 24);
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 16);
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 8);	           
	           pucInOut[outLen++] = (byte)capk.modulusLen;
	           if(capk.modulusLen > 0)
	           {
	        	   System.arraycopy(capk.modulus, 0, pucInOut, outLen, capk.modulusLen);
		           outLen += capk.modulusLen;
	           }
	           
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 24);
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 16);
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 8);	           
	           pucInOut[outLen++] = (byte)capk.exponentLen;
	           if(capk.exponentLen > 0)
	           {
	        	   System.arraycopy(capk.exponent, 0, pucInOut, outLen, capk.exponentLen);
		           outLen += capk.exponentLen;
	           }
	           // The hash is always copied as exactly 20 bytes, whatever its contents. For a
	           // 128-byte modulus and a 1-byte exponent, the payload is 5+1+1+4+128+4+1+20 = 164
	           // bytes.
	           System.arraycopy(capk.hash, 0, pucInOut, outLen, 20);
	           outLen += 20;
	           
	           short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
	           
	           RC = mService.setCapk(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       /**
        * The data is passed through as given, so it must already start with its own 4-byte length
        * header. Data longer than 8192 bytes throws and returns -1. The rest of the buffer stays
        * zero.
        */
       public final int setCapk(byte[] data)
       {
           EMVCLTool.Debugger.addStr("EMVCLClass", "setCapk2");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           
           try {
        	   System.arraycopy(data, 0, pucInOut, 0, data.length);
               RC = mService.setCapk(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       public final int getCapk(byte[] rid, byte index, EMVCLCAPublicKey capk)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCapk"); 
           byte[] pucInOut = new byte[8192];
           int RC = -1;
           int ridLen = 5;
           try {
	           short outLen = 4;
	           System.arraycopy(rid, 0, pucInOut, outLen, ridLen);
	           outLen += ridLen;
	           // The payload is always the 5-byte RID plus the index byte, so the header is 00 00
	           // 00 06.
	           pucInOut[outLen++] = index;
	           
	           short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
	           
	           RC = mService.getCapk(pucInOut);
	           // On a nonzero code the buffer is not parsed and capk is left untouched.
	           if(RC != 0)
	           {
	               return RC;
	           }
	           int idx = 4;
		       int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
		       
		       // The reply uses the same layout as the setCapk request minus the RID: action,
		       // index, then the length-prefixed modulus and exponent, then a 20-byte hash.
		       capk.action = pucInOut[idx++];
		       capk.index = pucInOut[idx++];
		       capk.modulusLen = 0;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;	           
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
		       if(capk.modulusLen > 0)
		       {
		    	   System.arraycopy(pucInOut, idx, capk.modulus, 0, capk.modulusLen);
			       idx += capk.modulusLen;
		       }
		       
		       capk.exponentLen = 0;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;	   
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
		       if(capk.exponentLen > 0)
		       {
		    	   System.arraycopy(pucInOut, idx, capk.exponent, 0, capk.exponentLen);
			       idx += capk.exponentLen;
		       }		       
	           System.arraycopy(pucInOut, idx, capk.hash, 0, 20);
	           idx += 20;
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       /**
        * Request layout: action, aidLen (1 byte), aid, kernelIdLen (1 byte), kernelId,
        * transactionType, 4-byte tagDataLen, tagData.
        */
       public final int aidSetTagData(byte action, EMVCLAidSetTagData aidData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidSetTagData"); 
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	   short outLen = 4;
               pucInOut[outLen++] = action;
               pucInOut[outLen++] = aidData.aidLen;
               
               if(aidData.aidLen > 0)
               {
            	   System.arraycopy(aidData.aid, 0, pucInOut, outLen, aidData.aidLen);
            	   outLen += aidData.aidLen;
               }
               
               pucInOut[outLen++] = aidData.kernelIdLen;
               
               if(aidData.kernelIdLen > 0)
               {
            	   System.arraycopy(aidData.kernelId, 0, pucInOut, outLen, aidData.kernelIdLen);
            	   outLen += aidData.kernelIdLen;
               }
               
               pucInOut[outLen++] = aidData.transactionType;
               
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 24);
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 16);
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 8);	           
               pucInOut[outLen++] = (byte)(aidData.tagDataLen);
               if(aidData.tagDataLen > 0)
               {
            	   System.arraycopy(aidData.tagData, 0, pucInOut, outLen, aidData.tagDataLen);
            	   outLen += aidData.tagDataLen;
               }    
               
               short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
			   
			   EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.tagDataLen", aidData.tagDataLen);
               EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.aidLen", aidData.aidLen);
               EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.kernelIdLen", aidData.kernelIdLen);
               RC = mService.aidSetTagData(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData, Rtn", RC);
           return RC;
       }

       /**
        * Same pass-through as setCapk(byte[]). The caller supplies the complete framed request,
        * including its header.
        */
       public final int aidSetTagData(byte[] data)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidSetTagData2"); 
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	   System.arraycopy(data, 0, pucInOut, 0, data.length);
        	   RC = mService.aidSetTagData(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       /**
        * Only the lookup key and the requested tagDataLen are sent, with no tag bytes. The reply
        * carries a 4-byte tagDataLen followed by that many bytes.
        */
       public final int aidGetTagData(EMVCLAidGetTagData aidData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidGetTagData");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           
           try {
        	   short outLen = 4; 
        	   pucInOut[outLen++] = aidData.aidLen;
        	   if(aidData.aidLen > 0)
        	   {
        		   System.arraycopy(aidData.aid, 0, pucInOut, outLen, aidData.aidLen);
        		   outLen += aidData.aidLen;
        	   }
        	   pucInOut[outLen++] = aidData.kernelIdLen;
        	   if(aidData.kernelIdLen > 0)
        	   {
        		   System.arraycopy(aidData.kernelId, 0, pucInOut, outLen, aidData.kernelIdLen);
        		   outLen += aidData.kernelIdLen;
        	   }     
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.aidLen", aidData.aidLen);
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.kernelIdLen", aidData.kernelIdLen);
        	   
        	   pucInOut[outLen++] = aidData.transactionType;
        	   
        	   // Here tagDataLen is sent as a size in the request. On success it is overwritten
        	   // with the length the service returns.
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 24);
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 16);
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 8);
        	   pucInOut[outLen++] = (byte)aidData.tagDataLen;        	           	   
        	   
        	   short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);			   
			   
        	   RC = mService.aidGetTagData(pucInOut);
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData, Rtn", RC);
        	   if(RC != 0)
        	   {
        		   return RC;
        	   }
        	   
        	   int idx = 4;
			   int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
			   
			   aidData.tagDataLen = 0;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
			   if(aidData.tagDataLen > 0)
			   {
				   // Nothing follows the tag data in the reply, so idx is not advanced past it.
				   System.arraycopy(pucInOut, idx, aidData.tagData, 0, aidData.tagDataLen);
			   }
			   
			   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.tagDataLen", aidData.tagDataLen);              
           }
           catch (Exception e) {
        	   EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       public final int aidGetCombinationList(EMVCLAidCombinationList aidCombList)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidGetCombinationList");
           byte[] pucInOut = new byte[8192];
           int RC = -1;
           try {
        	   int idx = 4;
             pucInOut[idx++] = (byte)(aidCombList.version >> 24);
             pucInOut[idx++] = (byte)(aidCombList.version >> 16);
             pucInOut[idx++] = (byte)(aidCombList.version >> 8);
             pucInOut[idx++] = (byte)aidCombList.version;

             // The payload is only the 4-byte version, so the length header is fixed at 00 00 00
             // 04.
             pucInOut[0] = (byte)(0 >> 24);
			 pucInOut[1] = (byte)(0 >> 16);
			 pucInOut[2] = (byte)(0 >> 8);
			 pucInOut[3] = (byte)(4);             
             
             RC = mService.aidGetCombinationList(pucInOut);
             if(RC == 0) 
             {
            	 idx = 4;
            	 int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
            	 
            	 aidCombList.combinationNum = 0;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) <<  8;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
            	 // Each entry is aidLen (1 byte), aid, kernelIdLen (1 byte), kernelId, then
            	 // transactionType (1 byte). Entries are packed with no padding, so idx must
            	 // advance exactly by each length.
            	 for(int i = 0; i<aidCombList.combinationNum; i++)
            	 {
            		 aidCombList.aidLen[i] = pucInOut[idx++];
            		 System.arraycopy(pucInOut, idx, aidCombList.aid[i], 0, aidCombList.aidLen[i]);
            		 idx += aidCombList.aidLen[i];
            		 
            		 aidCombList.kernelIdLen[i] = pucInOut[idx++];
            		 System.arraycopy(pucInOut, idx, aidCombList.kernelId[i], 0, aidCombList.kernelIdLen[i]);
            		 idx += aidCombList.kernelIdLen[i];
            		 
            		 aidCombList.transactionType[i] = pucInOut[idx++];
            	 }
             }
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       public final int showContactlessSymbol(Object symbolDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "showContactlessSymbol");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 // The header is all zeros, so only the zero-filled buffer reaches the service, with
        	 // no payload.
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.showContactlessSymbol(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       public final int showVirtualLed(Object virtualLedPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "showVirtualLed");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.showVirtualLed(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

       public final int setLed(byte statusLed, byte onOffSwitch)
       {
    	   EMVCLTool.Debugger.c_addStr("EMVCLClass", "setLed");

            int RC = 0;

			// The listener is only invoked when clLED is set. Either way the method returns 0.
			if(clLED != null)//for user listener
			{
				internalEventLedPicShow.eventEMVCLLEDPicShow(statusLed, onOffSwitch);
			}

            return RC;
       }

       public final int startIdleLedBehavior(Object idleLedBhaviorDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "startIdleLedBehavior");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.startIdleLedBehavior(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

 	   public final int stopIdleLedBehavior(Object idleLedBhaviorDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "stopIdleLedBehavior");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.startIdleLedBehavior(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }

		/*
		 * Method: SetParameter Input: EMVCLParameterData Output: None Result: return
		 * value Purpose: set EMV parameters.
		 */
		public final int setParameter(EMVCLParameterData ParameterData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setParameter");

			int rc = -1;
			int wp = 4;
			final byte[] send = new byte[1024 * 8];

			try {
				send[wp++] = (byte) (ParameterData.num >> 24); // 4B
				send[wp++] = (byte) (ParameterData.num >> 16); // 4B
				send[wp++] = (byte) (ParameterData.num >> 8); // 4B
				send[wp++] = (byte) (ParameterData.num); // 4B
				for (int i = 0; i < ParameterData.num; i++) {
					send[wp++] = (byte) (ParameterData.index[i] >> 24); // 4B
					send[wp++] = (byte) (ParameterData.index[i] >> 16); // 4B
					send[wp++] = (byte) (ParameterData.index[i] >> 8); // 4B
					send[wp++] = (byte) (ParameterData.index[i]); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 24); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 16); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 8); // 4B
					send[wp++] = (byte) (ParameterData.len[i]); // 4B
					if (ParameterData.len[i] > 0) {
						System.arraycopy(ParameterData.data[i], 0, send, wp, ParameterData.len[i]);
						wp += ParameterData.len[i];
					}
				}

				// Dropping the header from the write position gives the payload length. One entry
				// with 2 data bytes gives 4 + 4 + 4 + 2 = 14, with wp ending at 18.
				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.setParameter(send);
				// A non-zero service result returns at once and skips handleUItype, which runs
				// only after success or after an exception.
				if (rc != 0)
					return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetParameter Input: byte[] Output: None Result: return
		 * value Purpose: set EMV parameters from a ready-made buffer.
		 */
		public final int setParameter(byte[] ParameterData) {
			EMVCLTool.Debugger.addStr("EMVCLClass", "setParameter2");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// The array is sent as given, so it must already hold the length header and
				// payload in the layout the other overload builds. It must be no longer than 8192
				// bytes.
				System.arraycopy(ParameterData, 0, send, 0, ParameterData.length);

				rc = mService.setParameter(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetCAPKEx Input: EMVCLCAPublicKeyEx Output: None Result: return value
		 * Purpose: set CA public keys.
		 */
		public final int setCAPKEx(int num, EMVCLCAPublicKeyEx[] pPublicKey) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setCAPKEx");

			int rc = 0x0E010001;
			int ret = 0;
			byte step = 0;
			byte[] cmd = new byte[1024 * 8];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();

			// A count of zero or less, a null array or a null entry returns 0xA00000F7 before
			// anything is sent. A num larger than the array ends in 0x0E010001.
			if (num <= 0 || pPublicKey == null) {
				return (int) 0xA00000F7;
			}

			try {
				for (int i = 0; i < num; i++) {
					if (pPublicKey[i] == null) {
						return (int) 0xA00000F7;
					}
				}
			} catch (Exception e) {
				Log.d("EMVCLClass", e.toString());
				rc = 0x0E010001;

				if (step == 1) {
					rc = 0x0E010002;
				} else if (step == 2) {
					rc = 0x0E010003;
				}

				return rc;
			}

			// keys are sent in batches of up to three per request
			step = 1;
			// Keys go out in batches of at most three. Each request is built from offset 6, after
			// a 4-byte length and a 2-byte count m. One key takes 35 bytes plus its modulus and
			// exponent. With a 248-byte modulus and a 3-byte exponent that is 286, so three keys
			// fill 864 bytes and the header carries 860.
			for (int n = 0, idx = 0; n < num && ret == 0; ) {
				int m = 0;
				idx = 6;
				try {
					for (; m < 3 && n < num; m++, n++) {
						cmd[idx++] = (byte) (pPublicKey[n].version >> 24);
						cmd[idx++] = (byte) (pPublicKey[n].version >> 16);
						cmd[idx++] = (byte) (pPublicKey[n].version >> 8);
						cmd[idx++] = (byte) (pPublicKey[n].version);
						cmd[idx++] = (byte) (pPublicKey[n].action);
						System.arraycopy(pPublicKey[n].rid, 0, cmd, idx, 5);
						idx += 5;
						cmd[idx++] = (byte) (pPublicKey[n].index);
						cmd[idx++] = (byte) (pPublicKey[n].modulusLen >> 8);
						cmd[idx++] = (byte) (pPublicKey[n].modulusLen);
						System.arraycopy(pPublicKey[n].modulus, 0, cmd, idx, pPublicKey[n].modulusLen);
						idx += pPublicKey[n].modulusLen;
						cmd[idx++] = (byte) (pPublicKey[n].exponentLen);
						System.arraycopy(pPublicKey[n].exponent, 0, cmd, idx, pPublicKey[n].exponentLen);
						idx += pPublicKey[n].exponentLen;
						cmd[idx++] = (byte) 20;
						System.arraycopy(pPublicKey[n].hash, 0, cmd, idx, 20);
						idx += 20;
					}

					int len = idx - 4;
					cmd[0] = (byte) (len >> 24);
					cmd[1] = (byte) (len >> 16);
					cmd[2] = (byte) (len >> 8);
					cmd[3] = (byte) (len);
					cmd[4] = (byte) (m >> 8);
					cmd[5] = (byte) (m);

					rc = packer.pack(0x1614, cmd, idx);

					if (rc == 0 && packer.getPackLen() > 0) {
						// The packed request is copied back into cmd and the reply is unpacked
						// from the same array, so cmd is rebuilt from offset 6 for every batch.
						System.arraycopy(packer.getPackBuf(), 0, cmd, 0, packer.getPackLen());
						rc = mService.serviceDispatch(cmd);
					}
				} catch (Exception e) {
					Log.d("EMVCLClass", e.toString());
					rc = 0x0E010001;

					if (step == 1) {
						rc = 0x0E010002;
					} else if (step == 2) {
						rc = 0x0E010003;
					}

					return rc;
				}

				if (rc == 0) {
					// step decides the error code when an exception is caught: 0x0E010002 while
					// packing or sending, 0x0E010003 while unpacking. It is not set back to 1, so
					// after the first reply an exception in any later batch yields 0x0E010003.
					step = 2;
					try {
						rc = packer.unpack(rc, cmd);
						if (rc == 0) {
							rc = packer.getReturnCode();
							if (packer.getDataLen() > 0) {
								packer.getDataIndex();
							}
							// ret takes the service's return code for the batch, and a non-zero
							// value ends the loop before the next batch is sent.
							ret = rc;
						}
					} catch (Exception e) {
						Log.d("EMVCLClass", e.toString());
						rc = 0x0E010001;

						if (step == 1)
							rc = 0x0E010002;
						else if (step == 2)
							rc = 0x0E010003;

						return rc;
					}
				}
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: GetParameter Input: tag Output: EMVCLParameterData Result: return
		 * value Purpose: get EMV parameters.
		 */
		public final int getParameter(int tag, EMVCLParameterData ParameterData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getParameter");

			int rc = -1;
			int rp = 4;
			final byte[] recv = new byte[1024 * 8];

			// the UI type is answered from the local copy
			if (tag == 0x100A) {
				// Tag 0x100A never reaches the service, and ParameterData.data[0] must have room
				// for one byte.
				ParameterData.num = 1;
				ParameterData.index[0] = tag;
				ParameterData.len[0] = 1;

				ParameterData.data[0][0] = UItypeData.type;

				return 0;
			}

			try {
				recv[rp++] = (byte) (tag >> 24);
				recv[rp++] = (byte) (tag >> 16);
				recv[rp++] = (byte) (tag >> 8);
				recv[rp++] = (byte) (tag);

				rp -= 4;
				recv[0] = (byte) (rp >> 24);
				recv[1] = (byte) (rp >> 16);
				recv[2] = (byte) (rp >> 8);
				recv[3] = (byte) (rp);

				// The reply replaces the request in recv. It holds a 4-byte count at offset 4,
				// then for each entry a 4-byte index, a 4-byte length and that many data bytes.
				rc = mService.getParameter(recv);

				if (rc == 0) {
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);
					rp = 4;
					ParameterData.num = 0;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);

					for (int i = 0; i < ParameterData.num; i++) {
						ParameterData.index[i] = 0;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
						ParameterData.len[i] = 0;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
						if (ParameterData.len[i] > 0) {
							System.arraycopy(recv, rp, ParameterData.data[i], 0, ParameterData.len[i]);
							rp += ParameterData.len[i];
						}
					}
				}
				// An exception while parsing still returns the service's rc, so 0 can come back
				// with ParameterData only partly filled. The index, len and data arrays must hold
				// num entries.
				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				return rc;
			}
		}

		/********** Contactless functions **********/
		/*
		 * Method: SetUiType Input: EMVCLUIType Output: EMVCLUIType Result: return value
		 * Purpose: set UI type.
		 */
		public final int setUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setUiType");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// The payload is the single type byte, so the header length is fixed at 1.
				send[4] = UITypeData.type;

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) 1;

				rc = mService.setUiType(send);

				if (rc != 0)
					return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetNormalUiType Input: None Output: None Result: return value
		 * Purpose: set normal display UI.
		 */
		public final int setNormalUiType() {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setNormalUiType");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			// Sends type 0 and, unlike setUiType, does not call handleUItype afterwards.
			try {
				send[4] = (byte) 0x00;

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) 1;

				rc = mService.setUiType(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: GetUiType Input: None Output: EMVCLUIType Result: return value
		 * Purpose: get UI type.
		 */
		public final int getUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getUiType");

			int rc = -1;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				// The request carries no payload, and the type comes back at offset 4.
				rc = mService.getUiType(recv);

				if (rc == 0) {
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

					UITypeData.type = recv[4];
				}
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/*
		 * Method: GetLocalUiType Input: None Output: EMVCLUIType Result: return value
		 * Purpose: get the locally kept UI type.
		 */
		public final int getLocalUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getLocalUiType " + UItypeData.type);
			// Returns the kept copy without calling the service and always succeeds.
			UITypeData.type = UItypeData.type;
			return 0;
		}

		/*
		 * Method: VisaSetCapability Input: EMVCLSchemeData Output: EMVCLSchemeData
		 * Result: return value Purpose: set visa scheme capability.
		 */
		public final int visaSetCapability(EMVCLSchemeData CapabilityData,
				EMVCLSchemeData CapabilityDataRe) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "visaSetCapability");

			int rc = -1;
			int rp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				send[4] = (byte) (CapabilityData.num >> 8); // 2B
				send[5] = (byte) (CapabilityData.num); // 2B
				for (int i = 0; i < CapabilityData.num; i++) {
					send[rp++] = CapabilityData.sid[i];
					send[rp++] = CapabilityData.action[i];
				}

				// The payload is a 2-byte count plus one sid/action pair per entry, so num 3 gives
				// a length of 8.
				rp -= 4;
				send[0] = (byte) (rp >> 24);
				send[1] = (byte) (rp >> 16);
				send[2] = (byte) (rp >> 8);
				send[3] = (byte) (rp);

				rc = mService.visaSetCapability(send);

				if (rc == 0) {
					int rp_t = 0;
					rp = EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 24;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 16;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 8;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]);

					// The reply overwrites send in the same layout and fills CapabilityDataRe,
					// whose arrays must hold the returned count.
					rp = 4;
					CapabilityDataRe.num = 0;
					CapabilityDataRe.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp++]) << 8;
					CapabilityDataRe.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp++]);

					for (int i = 0; i < CapabilityDataRe.num; i++) {
						CapabilityDataRe.sid[i] = send[rp++];
						CapabilityDataRe.action[i] = send[rp++];
					}
				}

				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: VisaGetCapability Input: EMVCLSchemeData Output: EMVCLSchemeData
		 * Result: return value Purpose: get visa scheme capability.
		 */
		public final int visaGetCapability(EMVCLSchemeData CapabilityData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "visaGetCapability");

			int rc = -1;
			int wp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				// Only sids are sent, one byte each, so num 2 gives a length of 4. The reply
				// returns sid/action pairs into the same CapabilityData.
				send[4] = (byte) (CapabilityData.num >> 8); // 2B
				send[5] = (byte) (CapabilityData.num); // 2B
				for (int i = 0; i < CapabilityData.num; i++) {
					send[wp++] = CapabilityData.sid[i];
				}

				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.visaGetCapability(send);

				if (rc == 0) {
					int rp_t = 0;
					wp = EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 24;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 16;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 8;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]);

					wp = 4;
					CapabilityData.num = 0;
					CapabilityData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[wp++]) << 8;
					CapabilityData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[wp++]);

					for (int i = 0; i < CapabilityData.num; i++) {
						CapabilityData.sid[i] = send[wp++];
						CapabilityData.action[i] = send[wp++];
					}
				}

				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/*
		 * Method: SetDateTime Input: byte[] DateTime (14 bytes) Output: None
		 * Result: return value Purpose: Set date and time.
		 */
		public final int setDateTime(byte[] DateTime) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setDateTime");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// DateTime must hold at least 14 bytes, or the copy throws and -1 is returned.
				System.arraycopy(DateTime, 0, send, 4, 7 * 2);

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) (7 * 2);

				rc = mService.setDateTime(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: GetDateTime Input: None Output: byte[] DateTime (14 bytes)
		 * Purpose: Get date and time.
		 */
		public final int getDateTime(byte[] DateTime) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getDateTime");

			int rc = -1;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				rc = mService.getDateTime(recv);

				if (rc != 0) {
					return rc;
				}

				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

				// The reply's 14 date/time bytes start after the header, and DateTime must have
				// room for them. An exception here still returns the service's 0.
				System.arraycopy(recv, 4, DateTime, 0, 7 * 2);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: InitTransactionEx Input: short trx_type, byte[] byz_buf, int len
		 * Output: None Result: return value Purpose: Initialization of contactless
		 * transaction.
		 */
		public final int initTransactionEx(short trx_type, byte[] byz_buf, int len) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "initTransactionEx");

			int rc = -1;
			int wp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				// Only the low 16 bits of trx_type are sent. The 4-byte len is written even when
				// it is zero and no data follows. With len 10 the header length is 2 + 4 + 10 =
				// 16.
				send[4] = (byte) (trx_type >> 8);
				send[5] = (byte) (trx_type);
				send[wp++] = (byte) (len >> 24);
				send[wp++] = (byte) (len >> 16);
				send[wp++] = (byte) (len >> 8);
				send[wp++] = (byte) (len);
				if (len > 0) {
					System.arraycopy(byz_buf, 0, send, wp, len);
					wp += len;
				}

				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.initTransactionEx(send);
				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: PerformTransactionEx Input: None Output: EMVCLRcDataEx Result: return
		 * value Purpose: start contactless transaction.
		 */
		public final int performTransactionEx(EMVCLRcDataEx RcData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "performTransactionEx");

			int rc = -1;
			int rp = 4;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				// The reply is parsed whatever rc is. It holds the sid, 15 date/time bytes and two
				// tracks with 1-byte lengths, then chip data and additional data with 4-byte
				// big-endian lengths.
				rc = mService.performTransactionEx(recv);

				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

				RcData.sid = recv[rp++];
				System.arraycopy(recv, rp, RcData.dateTime, 0, 15);
				rp += 15;

				// Track lengths are signed bytes, so a track is copied only when its length is 1
				// to 127.
				RcData.track1Len = recv[rp++];
				if (RcData.track1Len > 0) {
					System.arraycopy(recv, rp, RcData.track1Data, 0, RcData.track1Len);
					rp += RcData.track1Len;
				}

				RcData.track2Len = recv[rp++];
				if (RcData.track2Len > 0) {
					System.arraycopy(recv, rp, RcData.track2Data, 0, RcData.track2Len);
					rp += RcData.track2Len;
				}

				RcData.chipDataLen = 0;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
				if (RcData.chipDataLen > 0) {
					System.arraycopy(recv, rp, RcData.chipData, 0, RcData.chipDataLen);
					rp += RcData.chipDataLen;
				}

				RcData.additionalDataLen = 0;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
				if (RcData.additionalDataLen > 0) {
					System.arraycopy(recv, rp, RcData.additionalData, 0, RcData.additionalDataLen);
					rp += RcData.additionalDataLen;
				}
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

        // Every request/response buffer starts with the big-endian length of the payload that follows it.
        public final int completeEx(byte status, byte[] rspCode, int inputDataLen, byte[] inputData, int extraDataLen, byte[] extraData, EMVCLRcDataEx emvclRcDataEx) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "completeEx");
            int ret = -1;
            // Bytes 0..3 are left free for the length header, which is filled in once the payload
            // size is known.
            int pos = 4;
            // The reply is read back out of this same array after the call, so it must be large
            // enough for both the request and the reply.
            byte[] regdata = new byte[2048 * 4];
            // Any exception here, including a short or null array, is logged and swallowed. If it
            // happens before the service call, the call is skipped and -1 is returned. If it
            // happens after, ret keeps the service's result but the output object is only partly
            // filled.
            try {
                regdata[pos++] = status;
                // rspCode must hold at least two bytes.
                regdata[pos++] = rspCode[0];
                regdata[pos++] = rspCode[1];

                regdata[pos++] = (byte)(inputDataLen>>24);
                regdata[pos++] = (byte)(inputDataLen>>16);
                regdata[pos++] = (byte)(inputDataLen>>8);
                regdata[pos++] = (byte)inputDataLen;
                if(inputDataLen > 0)
                {
                    // A zero length writes only the four length bytes and never touches the array,
                    // so inputData may be null then. A payload that runs past the 8192-byte buffer
                    // throws before the service is called.
                    System.arraycopy(inputData,0,regdata,pos,inputDataLen);
                    pos += inputDataLen;
                }

                regdata[pos++] = (byte)(extraDataLen>>24);
                regdata[pos++] = (byte)(extraDataLen>>16);
                regdata[pos++] = (byte)(extraDataLen>>8);
                regdata[pos++] = (byte)extraDataLen;
                if(extraDataLen > 0)
                {
                    System.arraycopy(extraData,0,regdata,pos,extraDataLen);
                    pos += extraDataLen;
                }

                // The header counts only the payload, not its own 4 bytes. For example,
                // inputDataLen 10 and extraDataLen 0 give 3 + 4 + 10 + 4 = 21, written as 00 00 00
                // 15.
                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.completeEx(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                // The reply begins with the same 4-byte big-endian length header, and its fields
                // start at offset 4.
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;

                // Reply layout: sid (1 byte), dateTime (15 bytes), track 1 and track 2 (1-byte
                // length each, then data), then chip data and additional data (4-byte length each,
                // then data).
                emvclRcDataEx.sid = regdata[pos++];
                System.arraycopy(regdata,pos,emvclRcDataEx.dateTime,0,15);
                pos += 15;

                // This length is a single Java byte and is read signed, so only 1..127 leads to a
                // copy.
                emvclRcDataEx.track1Len = regdata[pos++];
                if(emvclRcDataEx.track1Len > 0)
                {
                    // The destination arrays in the output object must already exist with room for
                    // the reported length, or the copy throws and the later fields stay unchanged.
                    System.arraycopy(regdata,pos,emvclRcDataEx.track1Data,0,emvclRcDataEx.track1Len);
                    pos += emvclRcDataEx.track1Len;
                }

                emvclRcDataEx.track2Len = regdata[pos++];
                if(emvclRcDataEx.track2Len > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.track2Data,0,emvclRcDataEx.track2Len);
                    pos += emvclRcDataEx.track2Len;
                }

                emvclRcDataEx.chipDataLen = 0;
                // Each byte is widened unsigned so values 0x80 and above don't sign-extend. For
                // example, bytes 00 00 01 2C give 300.
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclRcDataEx.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclRcDataEx.chipDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.chipData,0,emvclRcDataEx.chipDataLen);
                    pos += emvclRcDataEx.chipDataLen;
                }

                emvclRcDataEx.additionalDataLen = 0;
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclRcDataEx.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclRcDataEx.additionalDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.additionalData,0,emvclRcDataEx.additionalDataLen);
                    pos += emvclRcDataEx.additionalDataLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int detectTransactionEx(EMVCLDetectTxnData emvclDetectTxnData) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "detectTransactionEx");
            int ret = -1;
            int pos = 4;
            byte[] regdata = new byte[2048 * 4];
            try {
                // Only the low 16 bits of tagNum are sent, as two bytes.
                regdata[pos++] = (byte)(emvclDetectTxnData.tagNum>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.tagNum;

                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.transactionDataLen;
                if(emvclDetectTxnData.transactionDataLen > 0)
                {
                    System.arraycopy(emvclDetectTxnData.transactionData,0,regdata,pos,emvclDetectTxnData.transactionDataLen);
                    pos += emvclDetectTxnData.transactionDataLen;
                }

                // Only the three lengths are sent here, with no AID or response bytes after them.
                // The AID length is one byte and the other two are four bytes each.
                regdata[pos++] = emvclDetectTxnData.selectedAidLen;
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.selectAidRspLen;

                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.selectPpseRspLen;

                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.detectTransactionEx(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;
                // Reply order: AID (1-byte length), select-AID response, then PPSE response
                // (4-byte length each). Each length is followed directly by its data.
                emvclDetectTxnData.selectedAidLen = regdata[pos++];
                if(emvclDetectTxnData.selectedAidLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectedAid,0,emvclDetectTxnData.selectedAidLen);
                    pos += emvclDetectTxnData.selectedAidLen;
                }

                emvclDetectTxnData.selectAidRspLen = 0;
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclDetectTxnData.selectAidRspLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclDetectTxnData.selectAidRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectAidRsp,0,emvclDetectTxnData.selectAidRspLen);
                    pos += emvclDetectTxnData.selectAidRspLen;
                }

                emvclDetectTxnData.selectPpseRspLen = 0;
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclDetectTxnData.selectPpseRspLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclDetectTxnData.selectPpseRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectPpseRsp,0,emvclDetectTxnData.selectPpseRspLen);
                    pos += emvclDetectTxnData.selectPpseRspLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int cancelTransaction() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "cancelTransaction");
            int ret = -1;
            // This request has no payload, only a 4-byte header saying length 0, so the header is
            // written directly instead of being back-filled.
            int pos = 0;
            byte[] regdata = new byte[2048*4];
            try {
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                ret = mService.cancelTransaction(regdata);
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int getCardData(EMVCLGetCardData emvclGetCardData) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardData");
            int ret = -1;
            int pos = 4;
            byte[] regdata = new byte[2048*4];
            try {
                // version, tagNum and both data lengths go out as 4-byte big-endian values.
                regdata[pos++] = (byte)(emvclGetCardData.version>>24);
                regdata[pos++] = (byte)(emvclGetCardData.version>>16);
                regdata[pos++] = (byte)(emvclGetCardData.version>>8);
                regdata[pos++] = (byte)emvclGetCardData.version;

                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>24);
                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>16);
                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>8);
                regdata[pos++] = (byte)emvclGetCardData.tagNum;

                // Both lengths come before both payloads here, unlike the other requests. The
                // payloads then follow in the same order as their lengths.
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>24);
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>16);
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.transactionDataLen;

                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>24);
                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>16);
                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.requestedCardTagLen;

                if(emvclGetCardData.transactionDataLen > 0)
                {
                    System.arraycopy(emvclGetCardData.transactionData,0,regdata,pos,emvclGetCardData.transactionDataLen);
                    pos += emvclGetCardData.transactionDataLen;
                }

                if(emvclGetCardData.requestedCardTagLen > 0)
                {
                    System.arraycopy(emvclGetCardData.requestedCardTag,0,regdata,pos,emvclGetCardData.requestedCardTagLen);
                    pos += emvclGetCardData.requestedCardTagLen;
                }

                // These four lengths are sent as 2 bytes each, so only their low 16 bits are kept.
                regdata[pos++] = (byte)(emvclGetCardData.selectedAidLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectedAidLen;
                regdata[pos++] = (byte)(emvclGetCardData.selectAidRspLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectAidRspLen;
                regdata[pos++] = (byte)(emvclGetCardData.selectPpseRspLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectPpseRspLen;
                regdata[pos++] = (byte)(emvclGetCardData.gotCardDataLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.gotCardDataLen;

                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.getCardData(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;

                // The reply gives all four 2-byte lengths first, then the four payloads in the
                // same order. Reordering either group shifts every payload that follows it.
                emvclGetCardData.selectedAidLen = 0;
                emvclGetCardData.selectedAidLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectedAidLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.selectAidRspLen = 0;
                emvclGetCardData.selectAidRspLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectAidRspLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.selectPpseRspLen = 0;
                emvclGetCardData.selectPpseRspLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectPpseRspLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.gotCardDataLen = 0;
                emvclGetCardData.gotCardDataLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.gotCardDataLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                if(emvclGetCardData.selectedAidLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectedAid,0,emvclGetCardData.selectedAidLen);
                    pos += emvclGetCardData.selectedAidLen;
                }

                if(emvclGetCardData.selectAidRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectAidRsp,0,emvclGetCardData.selectAidRspLen);
                    pos += emvclGetCardData.selectAidRspLen;
                }

                if(emvclGetCardData.selectPpseRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectPpseRsp,0,emvclGetCardData.selectPpseRspLen);
                    pos += emvclGetCardData.selectPpseRspLen;
                }

                if(emvclGetCardData.gotCardDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.gotCardData,0,emvclGetCardData.gotCardDataLen);
                    pos += emvclGetCardData.gotCardDataLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

		/**
		 * Special event register int.
		 *
		 * @param eventIdIN the event id in
		 * @param hsObjIn   the hs obj in
		 * @return the int
		 */
		public final int		specialEventRegister (byte eventIdIN, ISpecialEvent hsObjIn) {
			// Stores the handler for the given event, maps the caller's event ID to the ID sent to
			// the service, and registers it. Returns -1 when the handler does not implement the
			// interface for that ID, which includes a null handler, or when the service call
			// throws. Otherwise it returns the service's own result.
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "specialEventRegister");
			// Event ID as sent to the service; some IDs are translated below
			byte                byEventId = eventIdIN;
			// Starts true so that IDs with no case skip the type check and still reach the service
			// with no handler stored.
			boolean             blInstanceOf = true;
			// Only the first six bytes are written, and the rest stays zero.
			byte[] tmpRegisterBuffer = new byte[4096 + 4096];                                             // Total 8k buffer
			EMVCLTool.Debugger.addInt("EMVCLClass", "eventID", eventIdIN);

			// Caller IDs and the IDs sent to the service are separate numberings. For example,
			// caller 32 is sent as 41, while caller 13 is sent as 32, so read each value in its
			// own numbering. Cases that never assign byEventId (16, 4, 1, 15, -63, -64) send the
			// caller's ID unchanged.
			switch (eventIdIN) {
				case 32: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_EXCEPTION_FILE_CHECK");
					blInstanceOf = hsObjIn instanceof IEventEMVCLExceptionFileCheck;

					// On a type mismatch the previously stored handler is left in place, and the
					// method returns -1 before calling the service. The same holds in every case
					// below.
					if (blInstanceOf) {
						internalEventExceptionFileCheck = (IEventEMVCLExceptionFileCheck) hsObjIn;
					}

					byEventId = 41;
					EMVCLTool.Debugger.addStr("EMVCLClass", "Not define event ID ");
				}
				break;
				case 33: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_AID_KERNEL_ID_COMBINATION_CONFIRM");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAIDKenrelIDCombinationConfirm;

					if (blInstanceOf) {
						internalEMVCLAIDKenrelIDCombinationConfirm = (IEventEMVCLAIDKenrelIDCombinationConfirm) hsObjIn;
					}

					byEventId = 43;
				}
				break;
				case 13: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_CPB_ONL_PIN");
					blInstanceOf = hsObjIn instanceof IEventEMVCLCPBOnlPin;

					if (blInstanceOf) {
						internalEventCPBOnlPin = (CtEMVCL.IEventEMVCLCPBOnlPin) hsObjIn;
					}

					byEventId = 32;
				}
				break;
				case 31: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_PROC_STATE");
					blInstanceOf = hsObjIn instanceof IEventEMVCLProcState;

					if (blInstanceOf) {
						internalEventProcState = (IEventEMVCLProcState) hsObjIn;
					}

					byEventId = 27;
				}
				break;
				case 30: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_OUTPUT_CARD_APDU");
					blInstanceOf = hsObjIn instanceof IEventEMVCLOutputCardApdu;

					if (blInstanceOf) {
						internalEventOutputCardApdu = (IEventEMVCLOutputCardApdu) hsObjIn;
					}

					byEventId = 26;
				}
				break;
				case 12: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_PRE_NON_EMV_CARD");
					blInstanceOf = hsObjIn instanceof IEventEMVCLPreNonEMVCard;

					if (blInstanceOf) {
						internalEventPreNonEMVCard = (CtEMVCL.IEventEMVCLPreNonEMVCard) hsObjIn;
					}

					byEventId = 35;
				}
				break;
				case 5: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_NON_EMV_CARD");
					blInstanceOf = hsObjIn instanceof IEventEMVCLNonEMVCard;

					if (blInstanceOf) {
						internalEventNonEMVCard = (CtEMVCL.IEventEMVCLNonEMVCard) hsObjIn;
					}

					byEventId = 34;
				}
				break;
				case 16: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_RMR_DATA_EXCHANGE");
					blInstanceOf = hsObjIn instanceof IEventEMVCLRMRDataExchange;

					if (blInstanceOf) {
						internalEventRMRDataExchange = (IEventEMVCLRMRDataExchange) hsObjIn;
					}
				}
				break;
				case 4: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_AUDIO_INDICATION");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAudioIndication;

					if (blInstanceOf) {
						internalEventAudioIndication = (IEventEMVCLAudioIndication) hsObjIn;
					}
				}
				break;
				case 7: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_APP_LIST_V2");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAppListV2;
					if (blInstanceOf) {
						internalEventAppListV2 = (IEventEMVCLAppListV2) hsObjIn;
					}
					byEventId = 36;
				}
				break;
				case 18: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_AEF_ONL_PIN");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAEFOnlinePIN;

					if (blInstanceOf) {
						internalEventAEFOnlPin = (IEventEMVCLAEFOnlinePIN) hsObjIn;
					}

					byEventId = 37;
				}
				break;
				case 1: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_LED_PIC_SHOW");
					blInstanceOf = hsObjIn instanceof IEventEMVCLLEDPicShow;

					if (blInstanceOf) {
						internalEventLedPicShow = (IEventEMVCLLEDPicShow) hsObjIn;

						// A repeated LED registration only swaps the handler and keeps the
						// existing ClessLed.
						if (clLED == null){
							clLED = new ClessLed();
						}
					}
				}
				break;
				case 21: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_APP_LIST_V3");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAppListV3;

					if (blInstanceOf) {
						internalEventAppListV3 = (IEventEMVCLAppListV3) hsObjIn;
					}

					byEventId = 33;
				}
				break;
				case 29: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_APP_LIST_V4");
					blInstanceOf = hsObjIn instanceof IEventEMVCLAppListV4;

					if (blInstanceOf) {
						internalEventAppListV4 = (IEventEMVCLAppListV4) hsObjIn;
					}

					byEventId = 30;
				}
				break;
				case 15: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_DEBUG_MSG");
					blInstanceOf = hsObjIn instanceof IEventEMVCLDebugMsg;

					if (blInstanceOf) {
						internalEventDebugMsg = (IEventEMVCLDebugMsg) hsObjIn;
					}
				}
				break;
				// As bytes, -63 is 0xC1, -64 is 0xC0 and -62 is 0xC2.
				case -63: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_SHOW_MESSAGE");
					blInstanceOf = hsObjIn instanceof IEventEMVCLShowMessage;

					if (blInstanceOf) {
						internalEventShowMessage = (IEventEMVCLShowMessage) hsObjIn;
					}
				}
				break;
				case -64: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_CANCEL_TRANSACTION");
					blInstanceOf = hsObjIn instanceof IEventEMVCLCancelTransaction;

					if (blInstanceOf) {
						internalEventCancelTransaction = (IEventEMVCLCancelTransaction) hsObjIn;
					}
				}
				break;
				case 23: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_GET_PIN_DONE");
					blInstanceOf = hsObjIn instanceof IEventEMVCLGetPINDone;

					if (blInstanceOf) {
						internalEventGetPINDone = (IEventEMVCLGetPINDone) hsObjIn;
					}
					byEventId = 18;
				}
				break;
				case 22: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_SHOW_PIN_DIGIT");
					blInstanceOf = hsObjIn instanceof IEventEMVCLShowPINDigit;

					if (blInstanceOf) {
						internalEventShowPINDigit = (IEventEMVCLShowPINDigit) hsObjIn;
					}
					byEventId = 17;
				}
				break;
				case 24: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_SHOW_PIN_BYPASS");
					blInstanceOf = hsObjIn instanceof IEventEMVCLShowPinBypass;

					if (blInstanceOf) {
						internalEventShowPinBypass = (IEventEMVCLShowPinBypass) hsObjIn;
					}

					byEventId = 19;
				}
				break;
				case 25: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_PIN_BYPASS");
					blInstanceOf = hsObjIn instanceof IEventEMVCLPinBypass;

					if (blInstanceOf) {
						internalEventPinBypass = (IEventEMVCLPinBypass) hsObjIn;
					}

					byEventId = 20;
				}
				break;
				case 26: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_CANCEL_PIN_CONFIRM");
					blInstanceOf = hsObjIn instanceof IEventEMVCLCancelPinConfirm;

					if (blInstanceOf) {
						internaleventCancelPinConfirm = (IEventEMVCLCancelPinConfirm) hsObjIn;
					}

					byEventId = 21;
				}
				break;
				case 27: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_OFFLINE_PIN_VERIFY_RESULT");
					blInstanceOf = hsObjIn instanceof IEventEMVCLOfflinePinVerifyResult;

					if (blInstanceOf) {
						internalEventOfflinePinVerifyResult = (IEventEMVCLOfflinePinVerifyResult) hsObjIn;
					}

					byEventId = 25;
				}
				break;
				case 28: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg EVENT_EMVCL_PIN_TRY_COUNTER");
					blInstanceOf = hsObjIn instanceof IEventEMVCLPinTryCounter;

					if (blInstanceOf) {
						internalEventPinTryCounter = (IEventEMVCLPinTryCounter) hsObjIn;
					}

					byEventId = 23;
				}
				break;
				case -62: {
					EMVCLTool.Debugger.addStr("EMVCLClass", "Reg d_EMVCL_EVENTID_SHOW_VIRTUAL_PIN_EX");
					blInstanceOf = hsObjIn instanceof IEventEMVCLShowVirtualPIN;
					if (blInstanceOf) {
						internalEventShowVirtualPIN = (IEventEMVCLShowVirtualPIN) hsObjIn;
					}

					byEventId = 24;
					break;
				}
				// Unknown IDs are still passed on to the service unchanged
				default: { EMVCLTool.Debugger.addStr("EMVCLClass", "Not define event ID "); }
			}

			EMVCLTool.Debugger.addStr("EMVCLClass", "Check INSTANCEOF, Result : " + blInstanceOf);

			// Only known IDs can fail here, because the default case never clears blInstanceOf.
			if (!blInstanceOf) {
				return -1;
			}

			// The handler is already stored at this point, so it stays stored even if the service
			// call below fails or returns an error.
			try {
				// Bytes 0-3 hold 0,0,0,2, which reads big-endian as 2, the number of bytes written
				// after them: the event ID at offset 4 and a 1 at offset 5. The write order does
				// not matter because all six bytes are set before the call.
				tmpRegisterBuffer[4] = byEventId;
				tmpRegisterBuffer[5] = 1;
				tmpRegisterBuffer[0] = 0;
				tmpRegisterBuffer[1] = 0;
				tmpRegisterBuffer[2] = 0;
				tmpRegisterBuffer[3] = 2;
				return mService.specialEventRegister(tmpRegisterBuffer);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				return -1;
			}
		}

		/**
		 * @Description:  Setting secure data encryption information.
		 * @param:        The secure data information
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int secureDataEncryptInfoSet(EMVCLSecureDataInfo secureDataInfo)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "secureDataEncryptInfoSet(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5633;

				// Bytes 12-26 are the fixed part. Variable-length fields start at byte 27.
				buffer[12] = (byte)(secureDataInfo.version>>24);
				buffer[13] = (byte)(secureDataInfo.version>>16);
				buffer[14] = (byte)(secureDataInfo.version>>8);
				buffer[15] = (byte)(secureDataInfo.version);

				buffer[16] = secureDataInfo.keyType;
				buffer[17] = (byte)(secureDataInfo.cipherKeySet>>24);
				buffer[18] = (byte)(secureDataInfo.cipherKeySet>>16);
				buffer[19] = (byte)(secureDataInfo.cipherKeySet>>8);
				buffer[20] = (byte)(secureDataInfo.cipherKeySet);

				buffer[21] = (byte)(secureDataInfo.cipherKeyIndex>>24);
				buffer[22] = (byte)(secureDataInfo.cipherKeyIndex>>16);
				buffer[23] = (byte)(secureDataInfo.cipherKeyIndex>>8);
				buffer[24] = (byte)(secureDataInfo.cipherKeyIndex);

				buffer[25] = secureDataInfo.cipherMethod;
				buffer[26] = secureDataInfo.ICVLen;

				int iPos = 27;

				// Only an ICVLen of 1 to 127 copies bytes, since the length is a signed byte. ICV
				// must hold at least that many bytes, or arraycopy throws and -1 is returned.
				if (buffer[26]>0)
				{
					System.arraycopy(secureDataInfo.ICV, 0, buffer, iPos, secureDataInfo.ICVLen);
					iPos += secureDataInfo.ICVLen;
				}

				buffer[iPos++] = secureDataInfo.SKLen;

				// Tests the SKLen byte just written, with the same rule as for ICV.
				if (buffer[iPos-1]>0)
				{
					System.arraycopy(secureDataInfo.SK, 0, buffer, iPos, secureDataInfo.SKLen);
					iPos += secureDataInfo.SKLen;
				}

				buffer[iPos++] = secureDataInfo.checksumType;
				buffer[iPos++] = secureDataInfo.paddingMethod;
				buffer[iPos++] = secureDataInfo.LRCIncluded;
				buffer[iPos++] = secureDataInfo.SS_ESIncluded;
				buffer[iPos++] = secureDataInfo.isKSNFixed;

				// Derived key and MAC fields, sent from version 3 on
				if (secureDataInfo.version>=3)
				{
					// The casts keep only the low 8 bits.
					buffer[iPos++] = (byte) secureDataInfo.derivedKeyUsage;
					buffer[iPos++] = (byte) secureDataInfo.derivedKeyType;
					buffer[iPos++] = secureDataInfo.macPara;
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>24);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>16);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>8);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>24);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>16);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>8);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex);
					buffer[iPos++] = secureDataInfo.macCipherMethod;
					buffer[iPos++] = secureDataInfo.macICVLen;
					if (secureDataInfo.macICVLen>0)
					{
						System.arraycopy(secureDataInfo.macICV, 0, buffer, iPos, secureDataInfo.macICVLen);
						iPos += secureDataInfo.macICVLen;
					}
					buffer[iPos++] = secureDataInfo.macIsKSNFixed;
					buffer[iPos++] = (byte) secureDataInfo.macDerivedKeyUsage;
					buffer[iPos++] = (byte) secureDataInfo.macDerivedKeyType;
				}

				// For example, version below 3 with no ICV or SK ends iPos at 33, so MsgLen is 29
				// and CmdLen is 21, covering bytes 12 to 32.
				int MsgLen = iPos-4;
				buffer[0] = (byte)(MsgLen>>24);
				buffer[1] = (byte)(MsgLen>>16);
				buffer[2] = (byte)(MsgLen>>8);
				buffer[3] = (byte)MsgLen;

				int CmdLen = MsgLen-8;
				buffer[8] = (byte)(CmdLen>>24);
				buffer[9] = (byte)(CmdLen>>16);
				buffer[10] = (byte)(CmdLen>>8);
				buffer[11] = (byte)(CmdLen);

				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// Bytes 4-7 of the reply must read as a positive big-endian int. A top byte of
				// 0x80 or more sums to a negative value and fails the test. On failure the
				// dispatch result is returned as is, which is 0 if dispatch itself succeeded, and
				// the Rtn debug line is skipped.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					// Byte 10 gives how many return-code bytes follow from byte 11. A value of 0
					// leaves iRet at 0.
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
					if (RtnLen == 1)
					{
						// Codes are read unsigned; for example 0x01 0x02 gives 258.
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11]);
					}
					else if (RtnLen == 2)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
					}
					else if (RtnLen == 3)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
					}
					else if (RtnLen == 4)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
					}
					else
					{
						// Any length other than 1 to 4 is logged and leaves iRet at 0.
						Log.d("EMVCLClass", "Rtn code Len Error!");
					}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				// Returns -1, since any exception comes before dispatch assigns iRet.
				return iRet;
			}
			try
			{
				// A failure in debug logging is swallowed so it cannot change the result.
				EMVCLTool.Debugger.addInt("EMVCLClass", "secureDataEncryptInfoSet, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set the whitelist of the kernel.
		 * @param:        The Whitelist to used.
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int whitelistSet(byte opType, byte[] WhiteList, int Len)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "whitelistSet(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5634;
				buffer[12] = opType;

				buffer[13] = (byte)(Len>>24);
				buffer[14] = (byte)(Len>>16);
				buffer[15] = (byte)(Len>>8);
				buffer[16] = (byte)(Len);

				int iPos = 17;
				if (Len>0)
				{
					// WhiteList must hold at least Len bytes, and Len must fit in 8175 (8192 minus
					// 17), or arraycopy throws and -1 is returned.
					System.arraycopy(WhiteList, 0, buffer, iPos, Len);
					iPos += Len;
				}

				// Here MsgLen is the payload length and CmdLen the length after byte 3, the
				// reverse of secureDataEncryptInfoSet. For example, Len 10 puts 23 in bytes 0-3
				// and 15 in bytes 8-11.
				int MsgLen = Len + 5;
				int CmdLen =  iPos-4;
				buffer[0] = (byte)(CmdLen>>24);
				buffer[1] = (byte)(CmdLen>>16);
				buffer[2] = (byte)(CmdLen>>8);
				buffer[3] = (byte)CmdLen;

				buffer[8] = (byte)(MsgLen>>24);
				buffer[9] = (byte)(MsgLen>>16);
				buffer[10] = (byte)(MsgLen>>8);
				buffer[11] = (byte)(MsgLen);

				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11]);
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "whitelistSet, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set a mask character for the display in Mask Data  information.
		 * @param:        The Mask character;
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int setMaskChar(byte MaskChar)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setMaskChar(DP)");
			byte[] buffer = new byte[8192];
			int iRet = -1;
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5635;
				// One payload byte gives fixed lengths: 9 after byte 3 and 1 from byte 12.
				buffer[12] = MaskChar;
				buffer[0] = 0;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 9;
				buffer[8] = 0;
				buffer[9] = 0;
				buffer[10] = 0;
				buffer[11] = 1;
				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11]);
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "setMaskChar, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set a mask character for displaying of the PAN digits 1 through 6.
		 * @param:        The Mask character;
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int maskPANDigits1To6(byte MaskChar)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskPANDigits1To6(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5636;
				// The payload is 3 bytes, 0x01, 0x01 and the mask char, giving fixed lengths 11
				// and 3.
				buffer[12] = 0x01;
				buffer[13] = 0x01;
				buffer[14] = MaskChar;
				buffer[0] = 0;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 11;
				buffer[8] = 0;
				buffer[9] = 0;
				buffer[10] = 0;
				buffer[11] = 3;
				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11]);
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskPANDigits1To6, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		public final int maskPANDigits13To16( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskPANDigits13To16(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0002'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskPANDigits13To16, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int maskEXPDigits1To4( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskEXPDigits1To4(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0003'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskEXPDigits1To4, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int maskCSCDigits1To3( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskCSCDigits1To3(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0004'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskCSCDigits1To3, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int getLastErrorINTERNAL( )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getLastError(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x08;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1608'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x01; //data length

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				//0.header
				int iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}

				short shRtn = (short)iRet;
				Log.d("EMVCLClass", "shRtn : " + String.format("%02X", shRtn));
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

        /**
         * Asks the EMVCL service to detect a card.
         *
         * @return the decoded return code, the dispatch result if the dispatch failed
         *         or returned no data, or -1 if the dispatch threw
         */
        public final int detectCardINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "detectCard(DP)");
            int shRtn = -1;

            // The request is built by hand rather than with SrvcDispatchPacker, and
            // serviceDispatch writes the reply back into this same array, so the reads below see
            // reply bytes, not these.
            byte[] reqbuf = new byte[8192];
            reqbuf[0] = 0;
            reqbuf[1] = 0;
            reqbuf[2] = 0;
            reqbuf[3] = 8;

            reqbuf[4] = 0;
            reqbuf[5] = 0;
            // Bytes 4..7 carry 0x1609 big-endian, so byte 6 gets 0x16 and byte 7 gets 0x09. Bytes
            // 0..3 hold 8, the count of header bytes after them.
            reqbuf[6] = (byte) (0x1609 >> 8);
            reqbuf[7] = (byte) 0x1609;
            reqbuf[8] = 0;
            reqbuf[9] = 0;
            reqbuf[10] = 0;
            reqbuf[11] = 1;

            try {
                shRtn = mService.serviceDispatch(reqbuf);

                /* total packet length, not checked */
                int rspPackLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[0])
                        << 24;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[1]) << 16;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[2]) << 8;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[3]);

                int rspDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[4])
                        << 24;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[5]) << 16;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[6]) << 8;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[7]);

                // With a nonzero dispatch result or no reply data, the dispatch result is returned
                // unchanged.
                if ((shRtn == 0) && (rspDataLen > 0)) {
                    /* number of bytes that hold the return code */
                    byte SDRtnCode = reqbuf[10];

                    if (SDRtnCode == 0) {
                        shRtn = 0;
                    } else if (SDRtnCode == 1) {
                        // Codes are built from unsigned bytes, and a four-byte code with a top
                        // byte of 0x80 or more is negative.
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]);
                    } else if (SDRtnCode == 2) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]);
                    } else if (SDRtnCode == 3) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 16;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[13]);
                    } else if (SDRtnCode == 4) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 24;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]) << 16;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[13]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[14]);
                    } else {
                        Log.d("EMVCLClass", "Rtn code Len Error!");
                        // A byte count outside 0..4 is logged and returns 0, the same value as
                        // success.
                        shRtn = 0;
                    }

                    // The short cast logs only the low 16 bits, so a code of 0x00012345 prints as
                    // 2345.
                    Log.d("EMVCLClass", "shRtn : " + String.format("%02X", (short) shRtn));
                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
            }
            return shRtn;
        }

        /**
         * Fetches the CAPK ID list with a 0x1607 request that has no payload. The reply data
         * starts with a 4-byte big-endian length followed by that many bytes, which are copied
         * into capkIdList.
         */
        public final int listAllCapkIdNTERNAL(EMVCLByteBufData capkIdList) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "listAllCapkId(DP)");

            int intRtn = 0x0E000001;

            byte[] dataBuf = new byte[8192];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            boolean retData = false;
            boolean dispatched = false;

            // Cleared first so a caller sees length 0 when no data comes back.
            capkIdList.dataLen = 0;

            try {

                intRtn = Packer.pack(0x1607, dataBuf, 0);

                if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                    // serviceDispatch sends dataBuf, and unpack then reads the reply from the same
                    // array, so the packed request must be copied in first.
                    System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                    intRtn = mService.serviceDispatch(dataBuf);
                }

                // This branch also runs when pack returns 0 with an empty packet. In that case
                // nothing is dispatched and unpack reads the still-zeroed buffer.
                if (intRtn == 0) {
                    dispatched = true;
                    intRtn = Packer.unpack(intRtn, dataBuf);

                    if (intRtn == 0) {
                        // The service's own return code becomes the result whether or not data
                        // follows.
                        intRtn = Packer.getReturnCode();

                        if (Packer.getDataLen() > 0) {
                            retData = true;
                        }
                    }
                }


                if (retData == true) {
                    int capkIdListIdx = Packer.getDataIndex();

                    /*get the size*/
                    capkIdList.dataLen = 0;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx])
                            << 24;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 1]) << 16;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 2]) << 8;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 3]);
                    capkIdListIdx += 4;

                    if (capkIdList.dataLen > 0) {
                        // An existing buffer is kept when it is large enough, so it may be longer
                        // than dataLen. Read only dataLen bytes.
                        if (capkIdList.dataBuf == null) {
                            EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, dataBuf null");
                            capkIdList.dataBuf = new byte[capkIdList.dataLen];
                            EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, new capkIdList.dataBuf");
                        } else {

                            if (capkIdList.dataBuf.length < capkIdList.dataLen) {
                                EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, dataLen     ",
                                        capkIdList.dataLen);
                                EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, dataBuf Size",
                                        capkIdList.dataBuf.length);
                                capkIdList.dataBuf = new byte[capkIdList.dataLen];
                                EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, new capkIdList.dataBuf");
                            }
                        }

                        System.arraycopy(dataBuf, capkIdListIdx, capkIdList.dataBuf, 0, capkIdList.dataLen);
                    } else if (capkIdList.dataLen != 0) {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, capkIdList.dataLen Err",
                                capkIdList.dataLen);
                    }

                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                if (dispatched) {
                    intRtn = 0x0E000003;
                } else {
                    intRtn = 0x0E000002;
                }
            }
            return intRtn;
        }

        /**
         * Sends a 0x160A request with no payload. It stores the candidate count, a 4-byte
         * big-endian value at the start of the reply data, for the two methods below.
         */
        public final int performCardAcquisitionINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "performCardAcquisition(DP)");

            int intRtn = 0x0E000001;

            byte[] dataBuf = new byte[8192];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            boolean retData = false;
            boolean dispatched = false;

            try {
                // Reset first so a failed acquisition leaves no stale count from an earlier call.
                acqCandidateNum = 0;
                intRtn = Packer.pack(0x160A, dataBuf, 0);

                if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                    System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                    intRtn = mService.serviceDispatch(dataBuf);

                }

                if (intRtn == 0) {
                    dispatched = true;
                    intRtn = Packer.unpack(intRtn, dataBuf);

                    if (intRtn == 0) {
                        intRtn = Packer.getReturnCode();

                        if (Packer.getDataLen() > 0) {
                            retData = true;
                        }
                    }
                }

                if (retData == true) {
                    int dataIdx = Packer.getDataIndex();
                    acqCandidateNum = 0;

                    /*get the size*/
                    acqCandidateNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx])
                            << 24;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                    dataIdx += 1;

                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                if (dispatched) {
                    intRtn = 0x0E000003;
                } else {
                    intRtn = 0x0E000002;
                }
            }
            return intRtn;
        }

        public final int getCardAcquisitionAppNumINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardAcquisitionAppNum");
            return acqCandidateNum;
        }

        /**
         * Sends one 0x160C request per candidate and fills acq[i] from each reply. Only the last
         * candidate's result is returned, because each iteration overwrites intRtn.
         */
        public final int getCardAcquisitionAppDataINTERNAL(EMVCLCardAcquisitionData[] acq) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardAcquisitionAppData(DP)");

            int intRtn = 0x0E000001;

            // The count comes from performCardAcquisitionINTERNAL. With a zero or negative count
            // no request is sent and 0x0E000001 is returned. acq must hold at least that many
            // entries: the null check below sits outside the try, so a short array throws to the
            // caller.
            for (int i = 0; i < acqCandidateNum; i++) {
                if (acq[i] == null) {
                    acq[i] = new EMVCLCardAcquisitionData();
                }

                byte[] dataBuf = new byte[8192];
                SrvcDispatchPacker Packer = new SrvcDispatchPacker();
                boolean retData = false;
                boolean dispatched = false;

                /* candidate index, then 00 00 00 01 */
                dataBuf[0] = (byte) (i >> 8);
                dataBuf[1] = (byte) i;
                dataBuf[2] = 0;
                dataBuf[3] = 0;
                dataBuf[4] = 0;
                dataBuf[5] = 1;

                try {
                    intRtn = Packer.pack(0x160C, dataBuf, 6);

                    if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                        // The packed request overwrites the payload at the front of dataBuf, and
                        // the reply then lands in the same array.
                        System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                        intRtn = mService.serviceDispatch(dataBuf);

                    }
                    if (intRtn == 0) {
                        dispatched = true;

                        intRtn = Packer.unpack(intRtn, dataBuf);

                        if (intRtn == 0) {
                            intRtn = Packer.getReturnCode();

                            if (Packer.getDataLen() > 0) {
                                retData = true;
                            }
                        }
                    }

                    if (retData == true) {
                        int dataIdx = Packer.getDataIndex();
                        /*get the size*/
                        int dataTotalLen = 0;
                        dataTotalLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 24;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;

                        EMVCLTool.Debugger.addInt("EMVCLClass", "dataTotalLen", dataTotalLen);

                        // After the total length comes a 4-byte TLV length with its TLV bytes.
                        // Then come AID, PAN and issuer country code, each a one-byte length
                        // (0..255) followed by that many bytes. Every field gets a fresh array of
                        // exactly its length.
                        if (acq[i].tlv == null) acq[i].tlv = new EMVCLByteBufData();
                        /*TLV len*/
                        acq[i].tlv.dataLen = 0;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 24;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].tlv.dataLen", acq[i].tlv.dataLen);


                        /*TLV buf*/
                        acq[i].tlv.dataBuf = new byte[acq[i].tlv.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].tlv.dataBuf, 0, acq[i].tlv.dataLen);
                        dataIdx += acq[i].tlv.dataLen;

                        /*aid*/
                        if (acq[i].aid == null) acq[i].aid = new EMVCLByteBufData();

                        /*len*/
                        acq[i].aid.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].aid.dataLen", acq[i].aid.dataLen);


                        /*buf*/
                        acq[i].aid.dataBuf = new byte[acq[i].aid.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].aid.dataBuf, 0, acq[i].aid.dataLen);
                        dataIdx += acq[i].aid.dataLen;

                        /*pan*/
                        if (acq[i].pan == null) acq[i].pan = new EMVCLByteBufData();

                        /*len*/
                        acq[i].pan.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].pan.dataLen", acq[i].pan.dataLen);

                        /*buf*/
                        acq[i].pan.dataBuf = new byte[acq[i].pan.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].pan.dataBuf, 0, acq[i].pan.dataLen);
                        dataIdx += acq[i].pan.dataLen;

                        /*Issuer Country Code*/
                        if (acq[i].issuerCountryCode == null) acq[i].issuerCountryCode = new EMVCLByteBufData();

                        /*len*/
                        acq[i].issuerCountryCode.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].issuerCountryCode.dataLen", acq[i].issuerCountryCode.dataLen);

                        /*buf*/
                        acq[i].issuerCountryCode.dataBuf = new byte[acq[i].issuerCountryCode.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].issuerCountryCode.dataBuf, 0, acq[i].issuerCountryCode.dataLen);
                        dataIdx += acq[i].issuerCountryCode.dataLen;
                    }

                } catch (Exception e) {
                    Log.d("EMVCLClass", e.toString());
                    /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                    if (dispatched) {
                        intRtn = 0x0E000003;
                    } else {
                        intRtn = 0x0E000002;
                    }
                }
            }

            return intRtn;
        }

        /**
         * Streams fs to the service in 0x1722 requests of at most 1500 file bytes each. After end
         * of stream, one more request carries the SHA-1 digest of all file bytes. Byte 0 is 0x03
         * on the first request (0x00 with withZeroAID), 0x01 on later chunks and 0x02 on the
         * digest request. Every request is sent even after an earlier one fails, and the last
         * request's code is returned.
         */
        public final int setConfigurationFileINTERNAL(String confPath, InputStream fs, boolean withZeroAID) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "setConfigurationFile(DP)");

            int intRtn = 0x0E000001;
            /* becomes 2 once any dispatch has succeeded and stays so */
            int errStage = 1;

            byte[] reqDataBuf = new byte[8192];
            byte[] fileDataBuf = new byte[1500];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            int NumRead = 0;
            int SendCounter = 0;
            int RemainBytes = 0;
            int TotalNumRead = 0;

            try {

                // The digest is created before the null check, so a missing SHA-1 provider also
                // lands in the catch with 0x0E000002.
                MessageDigest msgDigestor = MessageDigest.getInstance("SHA-1");
                msgDigestor.reset();

                // A null stream returns before the loop and also skips handleUItype below.
                if (fs == null) {
                    return 0x0E000002;
                }


                do {

                    NumRead = fs.read(fileDataBuf);

                    if (NumRead > -1) {
                        RemainBytes = 1;
                    } else if ((NumRead == -1) && (SendCounter > 0)) {
                        RemainBytes = 0;
                    } else {
                        // An empty stream leaves the loop here before anything is sent, leaving
                        // 0x0E000001 as the result.
                        break;
                    }

                    Log.d("EMVCLClass", "sendcounter : " + String.format("%d", SendCounter));

                    if (SendCounter == 0) {
                        if (withZeroAID == false) {
                            reqDataBuf[0] = (0x03);
                        } else {
                            reqDataBuf[0] = (0x00);
                        }
                    } else {
                        if (RemainBytes == 0) {//Last data
                            reqDataBuf[0] = (0x02);
                        } else {
                            reqDataBuf[0] = (0x01);
                        }
                    }

                    int reqIdx = 1;

                    if ((confPath != null) && (confPath.length() > 0)) {

                        // The length byte counts the terminating zero, so "a.cfg" is sent as 06
                        // 'a' '.' 'c' 'f' 'g' 00. Without a path a single 00 is sent.
                        reqDataBuf[reqIdx] = (byte) (confPath.length() + 1);
                        reqIdx += 1;

                        System.arraycopy(confPath.getBytes(), 0, reqDataBuf, reqIdx, confPath.length());

                        reqIdx += confPath.length();

                        reqDataBuf[reqIdx] = 0x00;
                        reqIdx += 1;

                    } else {
                        reqDataBuf[reqIdx] = 0x00;
                        reqIdx += 1;
                    }



                    if (RemainBytes == 0) {//Last data
                        byte[] hash;
                        hash = msgDigestor.digest();

                        // The digest request reuses the chunk framing with the 20-byte SHA-1 value
                        // as its data, so its length field reads 00 00 00 14.
                        NumRead = hash.length;

                        System.arraycopy(hash, 0, fileDataBuf, 0, hash.length);
                        Log.d("EMVCLClass", "Hash(sha1) " + EMVCLTool.Converter.byteArray2HexString(hash, hash.length));
                    } else {
                        Log.d("EMVCLClass", "numRead : " + String.format("%d", NumRead));
                        // Only file bytes feed the digest, never the path or the header fields.
                        msgDigestor.update(fileDataBuf, 0, NumRead);
                    }

                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 24);
                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 16);
                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 8);
                    reqDataBuf[reqIdx++] = (byte) NumRead;

                    System.arraycopy(fileDataBuf, 0, reqDataBuf, reqIdx, NumRead);
                    reqIdx += NumRead;

                    intRtn = Packer.pack(0x1722, reqDataBuf, reqIdx);

                    if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                        System.arraycopy(Packer.getPackBuf(), 0, reqDataBuf, 0, Packer.getPackLen());

                        intRtn = mService.serviceDispatch(reqDataBuf);
                    }

                    if (intRtn == 0) {
                        errStage = 2;
                        intRtn = Packer.unpack(intRtn, reqDataBuf);

                        if (intRtn == 0) {
                            intRtn = Packer.getReturnCode();

                            if (Packer.getDataLen() > 0) {
                                int respIdx = Packer.getDataIndex();
                            }
                        }
                    }
                    TotalNumRead += NumRead;

                    SendCounter += 1;
                    Log.d("EMVCLClass", "totalNumRead : " + String.format("%d", TotalNumRead));
                    Log.d("EMVCLClass", "intRtn : " + String.format("%04X", intRtn));
                } while (RemainBytes != 0);

                // The stream is closed only when the loop ends without an exception.
                fs.close();

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                if (errStage == 1) {
                    intRtn = 0x0E000002;
                } else if (errStage == 2) {
                    intRtn = 0x0E000003;
                }
            }


            Log.d("EMVCLClass", "setConfiguration OUT");

            handleUItype();

            return intRtn;
        }

        // setConfiguration 데이터 풀어 주기
        public final int setConfigurationINTERNAL( String pszPathName )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setConfiguration(DP)" );

            // Every path below overwrites this with pack's result, the dispatch result, the
            // service's return code or an exception code.
            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            // 1: dispatch 단계 오류, 2: unpack 단계 오류
            int i_ErrPos = 1;

            // The same 8192-byte array carries the request, then the packed frame, then the reply
            // that unpack reads.
            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            if (pszPathName != null)
            {
                try
                {
                    // This early return sits inside try, so handleUItype is skipped for an empty
                    // path, just as for a null one. Every other path reaches it, whether the
                    // dispatch succeeded, failed or threw.
                    if ( pszPathName.length() == 0 )
                    {
                        return 235012097;
                    }

                    // The path goes out NUL-terminated, and the packed length counts the
                    // terminator, so "abc" is sent as 4 bytes.
                    System.arraycopy(pszPathName.getBytes(), 0, ab_SendBuf, 0, pszPathName.length());
                    ab_SendBuf[pszPathName.length()] = 0x00;

                    i_DispatcherNum = 5645;
                    i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, pszPathName.length() + 1);
                    // A nonzero pack result skips the dispatch and is returned as it is.
                    if ( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                    {
                        System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                        // A null mService throws here, and with i_ErrPos still 1 the result
                        // becomes 234946562.
                        i_Result = mService.serviceDispatch( ab_SendBuf );
                    }

                    if ( i_Result == 0 )
                    {
                        // From here on, an exception counts as an unpack-stage failure and maps to
                        // 234946563.
                        i_ErrPos = 2;

                        int i_CurrIndex = 0;
                        // i_Result is always 0 at this point.
                        i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                        if ( i_Result == 0 )
                        {
                            // Once transport and unpack succeed, the service's own code is
                            // returned, and it may be nonzero.
                            i_Result = srvcDispatchPacker.getReturnCode();
                            if ( srvcDispatchPacker.getDataLen() > 0 )
                            {
                                i_CurrIndex = srvcDispatchPacker.getDataIndex();
                            }
                        }
                    }
                }
                catch( Exception ex )
                {
                    Log.d( "EMVCLClass", ex.toString() );

                    if ( i_ErrPos == 1 )
                    {
                        i_Result = 234946562;
                    }
                    else if ( i_ErrPos == 2 )
                    {
                        i_Result = 234946563;
                    }
                }

                // UItype에 따라 Library에 Event넘겨줌
                handleUItype();

                return i_Result;
            }
            else
            {
                return 235012097;
            }
        }

        // setConfigurationEx 데이터 풀어 주기
        public final int setConfigurationExINTERNAL( EMVCLConfigData stData )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setConfigurationEx(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // A null stData throws here and is returned as 234946562; handleUItype still runs
                // afterwards.
                if( stData.configFilename == null || stData.configFilename.length() == 0 )
                {
                    return 235012097;
                }

                // Layout: 4-byte big-endian version, one byte with the name length plus 1, the
                // name, a NUL, then isSelActive, selIndex and action. For the name "abc" that is
                // bytes 0-3, byte 4 (= 4), bytes 5-7, byte 8 (NUL) and bytes 9, 10, 11. That makes
                // twelve bytes in all, matching 9 + 3.
                ab_SendBuf[0] = (byte)(stData.version  >> 24);
                ab_SendBuf[1] = (byte)(stData.version  >> 16);
                ab_SendBuf[2] = (byte)(stData.version  >> 8);
                ab_SendBuf[3] = (byte)(stData.version);

                // This count includes the terminator, so one byte covers names of at most 254
                // characters.
                ab_SendBuf[4] = (byte)(stData.configFilename.length() + 1);

                System.arraycopy(stData.configFilename.getBytes(), 0, ab_SendBuf, 5, stData.configFilename.length());

                ab_SendBuf[5 + stData.configFilename.length()] = 0x00;
                ab_SendBuf[6 + stData.configFilename.length()] = stData.isSelActive;
                ab_SendBuf[7 + stData.configFilename.length()] = stData.selIndex;
                ab_SendBuf[8 + stData.configFilename.length()] = stData.action;

                i_DispatcherNum = 5646;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 9 + stData.configFilename.length() );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            // UItype에 따라 Library에 Event넘겨줌
            handleUItype();

            // handleUItype above runs even after an exception. Only the null or empty name return
            // skips it.
            return i_Result;
        }

        // delConfigurationFileAll 데이터 풀어 주기
        public final int delConfigurationFileAllINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "delConfigurationFileAll(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                i_DispatcherNum = 5923;
                // No payload. Unlike the setConfiguration methods, no handleUItype call follows.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        // delConfigurationFile 데이터 풀어 주기
        public final int delConfigurationFileINTERNAL( String pszFilename )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "delConfigurationFile(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            if (pszFilename != null)
            {
                try
                {
                    if ( pszFilename.length() == 0 )
                    {
                        return 235012097;
                    }
                    // NUL-terminated like setConfigurationINTERNAL, and the packed length includes
                    // the terminator.
                    System.arraycopy(pszFilename.getBytes(), 0, ab_SendBuf, 0, pszFilename.length());
                    ab_SendBuf[pszFilename.length()] = 0x00;

                    i_DispatcherNum = 5924;
                    i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, pszFilename.length() + 1 );
                    if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                    {
                        System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                        i_Result = mService.serviceDispatch(ab_SendBuf);
                    }

                    if( i_Result == 0 )
                    {
                        i_ErrPos = 2;

                        int i_CurrIndex = 0;
                        i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                        if ( i_Result == 0 )
                        {
                            i_Result = srvcDispatchPacker.getReturnCode();
                            if ( srvcDispatchPacker.getDataLen() > 0 )
                            {
                                i_CurrIndex = srvcDispatchPacker.getDataIndex();
                            }
                        }
                    }
                }
                catch( Exception ex )
                {
                    Log.d( "EMVCLClass", ex.toString() );

                    if ( i_ErrPos == 1 )
                    {
                        i_Result = 234946562;
                    }
                    else if ( i_ErrPos == 2 )
                    {
                        i_Result = 234946563;
                    }
                }
            }
            else
            {
                return 235012097;
            }

            return i_Result;
        }

        public final int resetWDBPathINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "resetWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                i_DispatcherNum = 5651;
                // No payload is sent, and no handleUItype call follows.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int getKernelCoreVerINTERNAL( String pszFilename )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "getKernelCoreVer(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                byte[] arrname = pszFilename.getBytes();
                int i_RtnDataLen = -1;

                // Cleared before the request, so getRtnStringINTERNAL yields null when this call
                // brings back no string.
                mRtnString = null;

                // Request layout: one byte with the name's byte count, the name with no
                // terminator, then four bytes 00 00 00 80 (big-endian 128). For a 6-byte name the
                // packed length is 1 + 6 + 4 = 11. The count must stay below 256 to fit its byte.
                ab_SendBuf[0] = (byte)(arrname.length);
                System.arraycopy(arrname, 0, ab_SendBuf, 1, arrname.length);

                // This zero is the first of the four trailing bytes, not a string terminator.
                ab_SendBuf[arrname.length + 1] = 0x00;
                ab_SendBuf[arrname.length + 2] = 0x00;
                ab_SendBuf[arrname.length + 3] = 0x00;
                ab_SendBuf[arrname.length + 4] = (byte)0x80;

                i_DispatcherNum = 5648;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, 1 + arrname.length + 4);
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy( srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen() );
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_RtnDataLen = srvcDispatchPacker.getDataLen();
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }

                    // This runs whenever unpack returned data, even when the service's return code
                    // is nonzero. The data starts with a 4-byte big-endian length, e.g. 00 00 00
                    // 05 followed by five string bytes.
                    if( i_RtnDataLen != -1 )
                    {
                        // 반환 문자열: 4바이트 길이 + 문자열 데이터
                        int i_Length = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex])  << 24) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 1]) << 16) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 2]) << 8) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 3]))  );

                        // A length of zero, or one with the top bit set, leaves mRtnString null. A
                        // length that runs past the buffer throws and is returned as 234946563.
                        if( i_Length > 0 )
                        {
                            byte[] arrRtnString = new byte[i_Length];
                            System.arraycopy(ab_SendBuf, i_CurrIndex + 4, arrRtnString, 0, i_Length);
                            // new String decodes with the platform default charset, which is UTF-8
                            // on Android.
                            mRtnString = new String(arrRtnString);
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int changeWDBPathINTERNAL( String pszPathName )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "changeWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                int i_StrLen = 0;
                if( pszPathName != null )
                {
                    i_StrLen = pszPathName.length();
                }
                // The length goes out as four big-endian bytes with no terminator. A null or empty
                // path sends only the zero length.
                ab_SendBuf[0] = (byte)(i_StrLen >> 24);
                ab_SendBuf[1] = (byte)(i_StrLen >> 16);
                ab_SendBuf[2] = (byte)(i_StrLen >> 8);
                ab_SendBuf[3] = (byte)(i_StrLen);

                int i_ParamLen = 4;
                if( i_StrLen > 0 )
                {
                    // For a 5-character path the packed length is 4 + 5 = 9.
                    System.arraycopy( pszPathName.getBytes(), 0, ab_SendBuf, 4, i_StrLen );
                    i_ParamLen = 4 + i_StrLen;
                }

                i_DispatcherNum = 5649;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, i_ParamLen);
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int getWDBPathINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "getWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                int i_RtnDataLen = -1;

                mRtnString = null;

                // 데이터 전송
                ab_SendBuf[0] = (byte)(0x00);
                ab_SendBuf[1] = (byte)(0x00);
                ab_SendBuf[2] = (byte)(0x04);
                // The cast keeps only the low byte 0x00, so the four bytes are 00 00 04 00, the
                // big-endian value 1024.
                ab_SendBuf[3] = (byte)(0x0400);

                i_DispatcherNum = 5650;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, 4 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy( srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen() );
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex=4;

                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_RtnDataLen = srvcDispatchPacker.getDataLen();
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }

                    // Same reply format as getKernelCoreVerINTERNAL: a 4-byte big-endian length
                    // followed by the string bytes. It is parsed even when the return code is
                    // nonzero.
                    if( i_RtnDataLen != -1 )
                    {
                        // 반환 문자열: 4바이트 길이 + 문자열 데이터
                        int i_Length = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex])  << 24) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 1]) << 16) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 2]) << 8) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 3]))  );

                        if( i_Length > 0 )
                        {
                            byte[] arrRtnString = new byte[i_Length];
                            System.arraycopy(ab_SendBuf, i_CurrIndex + 4, arrRtnString, 0, i_Length);
                            mRtnString = new String(arrRtnString);
                            EMVCLTool.Debugger.addStr("EMVCLClass", "WDB Path : " + mRtnString);
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final String getRtnStringINTERNAL()
        {
            // Null until one of those calls brings back a string of positive length.
            return mRtnString;
        }

        public final int setReadyToReadBehaviorINTERNAL(byte i_Type)
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setReadyToReadBehavior(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // A single raw byte, passed through unchanged.
                ab_SendBuf[0] = i_Type;

                i_DispatcherNum = 5653;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 1 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int secureDataInputForOnlinePinINTERNAL(int i_IsPlainPIN)
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "secureDataInputForOnlinePinINTERNAL(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // Sent as a 4-byte big-endian int.
                ab_SendBuf[0] = (byte)(i_IsPlainPIN>>24);
                ab_SendBuf[1] = (byte)(i_IsPlainPIN>>16);
                ab_SendBuf[2] = (byte)(i_IsPlainPIN>> 8);
                ab_SendBuf[3] = (byte)(i_IsPlainPIN);

                i_DispatcherNum = 5654;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 4 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        /**
         * Returns -1 if anything throws before mService.offlinePin answers, including a null
         * inGetPinFuncPara or mService. The exception goes only to the debugger log, and none of
         * the 2349465xx codes the other methods use is returned.
         */
        public final int offlinePin(EMVCLGetPinFuncPara inGetPinFuncPara)
        {
            int i_Result = -1;
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "offlinePin");

            byte[] ab_SendBuf = new byte[8192];
            int i_InputLenSize = 4;

            try
            {
                int i_CrntIdx = i_InputLenSize; // 데이터
                // version is cut to one byte. The coordinates and timeouts after it take two bytes
                // each, high byte first, so only their low 16 bits are sent.
                ab_SendBuf[4] = (byte)inGetPinFuncPara.version;
                ab_SendBuf[5] = inGetPinFuncPara.action;
                ab_SendBuf[6] = (byte)(inGetPinFuncPara.lineLeftX >> 8);
                ab_SendBuf[7] = (byte)(inGetPinFuncPara.lineLeftX);
                ab_SendBuf[8] = (byte)(inGetPinFuncPara.lineRightX >> 8);
                ab_SendBuf[9] = (byte)(inGetPinFuncPara.lineRightX);
                ab_SendBuf[10] = (byte)(inGetPinFuncPara.linePositionY >> 8);
                ab_SendBuf[11] = (byte)(inGetPinFuncPara.linePositionY);
                ab_SendBuf[12] = (byte)(inGetPinFuncPara.totalTimeout >> 8);
                ab_SendBuf[13] = (byte)(inGetPinFuncPara.totalTimeout);
                ab_SendBuf[14] = (byte) (inGetPinFuncPara.noOperationTimeout >> 8);
                ab_SendBuf[15] = (byte) (inGetPinFuncPara.noOperationTimeout);
                ab_SendBuf[16] = inGetPinFuncPara.pinDigitMaxLength;
                ab_SendBuf[17] = inGetPinFuncPara.pinDigitMinLength;
                ab_SendBuf[18] = inGetPinFuncPara.isRightToLeft;
                ab_SendBuf[19] = inGetPinFuncPara.isReverseLine;
                ab_SendBuf[20] = inGetPinFuncPara.isEnableNullPIN;
                ab_SendBuf[21] = inGetPinFuncPara.isPinBypassByCancelKey;
                ab_SendBuf[22] = inGetPinFuncPara.pinClearButtonBehavior;
                // Byte 23 (i_CrntIdx + 19 while i_CrntIdx is still 4) holds pinBlockLength. The
                // block follows from byte 24 only when that length is 1 to 63; any other value is
                // still sent here, but no block bytes follow it.
                ab_SendBuf[i_CrntIdx + 19] = inGetPinFuncPara.pinBlockLength;
                if((inGetPinFuncPara.pinBlockLength > 0) && (inGetPinFuncPara.pinBlockLength < 64))
                {
                    System.arraycopy( inGetPinFuncPara.pinBlock, 0, ab_SendBuf, i_CrntIdx + 20, inGetPinFuncPara.pinBlockLength );
                    i_CrntIdx += inGetPinFuncPara.pinBlockLength;
                }
                // pinBlockMaxSize lands right after the block, so its index moves with the block
                // length. With pinBlockLength 8 the block fills bytes 24..31, i_CrntIdx becomes 12
                // and this byte goes to 32; adding 21 gives 33, so the payload length is 33 - 4 =
                // 29. With no block this byte is 24 and the payload length is 21.
                ab_SendBuf[i_CrntIdx + 20] = inGetPinFuncPara.pinBlockMaxSize;
                i_CrntIdx += 21;

                // The prefix counts only the payload after the four length bytes, high byte first.
                int i_InputDataLen = i_CrntIdx - i_InputLenSize;
                ab_SendBuf[0] = (byte) ((i_InputDataLen >> 24) & 0xff);
                ab_SendBuf[1] = (byte) ((i_InputDataLen >> 16) & 0xff);
                ab_SendBuf[2] = (byte) ((i_InputDataLen >> 8) & 0xff);
                ab_SendBuf[3] = (byte) (i_InputDataLen & 0xff);

                // Unlike the other calls, this one bypasses SrvcDispatchPacker and hands the
                // length-prefixed buffer straight to mService.offlinePin. A nonzero result goes
                // back to the caller unchanged.
                i_Result = mService.offlinePin(ab_SendBuf);
                if(i_Result != 0)
                {
                    return i_Result;
                }

                // 응답 데이터 길이
                int retLen = 0;
                // The reply is read from the same array, whose first four bytes are taken as a
                // big-endian length.
                retLen = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[0]) << 24) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[1]) << 16) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[2]) << 8) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[3])) );

            }
            catch(Exception ex)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
            }

            return i_Result;
        }

        public final int cancelOfflinePinINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "cancelOfflinePinINTERNAL(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // 데이터 전송
                i_DispatcherNum = 5669;
                // No payload is sent.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        /**
         * Frame layout sent to the service: bytes 0-3 hold the big-endian length of everything
         * after them, byte 4 the AID type, bytes 5-6 the big-endian AID count, then per entry an
         * AID length, the AID bytes, a kernel ID length and the kernel ID bytes. Example: one
         * 7-byte AID with a 1-byte kernel ID gives 1+7+1+1 = 10 entry bytes, so intIndex ends at
         * 17 and the length field is 13.
         */
        public final int setDefAIDKenrel(byte d_AIDTYPE_IN, EMVCLDefAIDKenrel EMVCLDefAIDKenrel)
		{
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "setDefAIDKenrel");
			int intReturn = 234946561;
			int intIndex = 0;
			int datalen = 0;
			byte[] serialData = new byte[8192]; // max 8K bytes
			SrvcDispatchPacker SrvcPacker = new SrvcDispatchPacker();

			int step = 0;
			try
			{
				// An empty AID list is rejected unless the type is 2, which may be sent with a
				// count of zero.
				if (EMVCLDefAIDKenrel.aidNum == 0 && d_AIDTYPE_IN != 2)
				{
					// 參數不正確
					return -1610612489;
				}

				step = 1;

				// (1) 放入EMVCL AID ( Kernel )資料
				intIndex = 7;
				// Entries are written from index 7 so the header can be filled in afterwards, once
				// the total size is known. Anything past the 8192-byte buffer, or a length byte
				// above 127 (negative as a Java byte), throws and is reported with the step-1
				// code.
				for (int intNum = 0; intNum < EMVCLDefAIDKenrel.aidNum; intNum++)
				{
					// (1-1)放入AID長度
					serialData[intIndex++] = EMVCLDefAIDKenrel.aidLen[intNum];
					// (1-2)放入AID
					System.arraycopy(EMVCLDefAIDKenrel.aid[intNum], 0, serialData, intIndex, EMVCLDefAIDKenrel.aidLen[intNum]);
					// (1-3)放入AID Index
					intIndex += EMVCLDefAIDKenrel.aidLen[intNum];
					// (1-4)放入Kernel ID長度
					serialData[intIndex++] = EMVCLDefAIDKenrel.kernelIdLen[intNum];
					// (1-5)放入Kernel ID
					System.arraycopy(EMVCLDefAIDKenrel.kernelId[intNum], 0, serialData, intIndex, EMVCLDefAIDKenrel.kernelIdLen[intNum]);
					// (1-6)放入Kernel ID Index
					intIndex += EMVCLDefAIDKenrel.kernelIdLen[intNum];
				}
				// (2) 放入Length
				datalen = intIndex - 4;
				serialData[0] = (byte) (datalen >> 24);
				serialData[1] = (byte) (datalen >> 16);
				serialData[2] = (byte) (datalen >> 8);
				serialData[3] = (byte) datalen;
				// (4) 放入Type
				serialData[4] = d_AIDTYPE_IN;
				// (5) 放入AID個數
				serialData[5] = (byte) (EMVCLDefAIDKenrel.aidNum >> 8);
				serialData[6] = (byte) EMVCLDefAIDKenrel.aidNum;

				intReturn = SrvcPacker.pack(5671, serialData, intIndex);
				// (6) 透過IPC傳送資料
				if (intReturn == 0 && SrvcPacker.getPackLen() > 0)
				{
					// The packed frame is copied back over serialData, so the same array carries
					// the request into serviceDispatch and holds the reply that is unpacked below.
					System.arraycopy(SrvcPacker.getPackBuf(), 0, serialData, 0, SrvcPacker.getPackLen());
					intReturn = mService.serviceDispatch(serialData);
				}
				// (8) 接收資料
				if (intReturn == 0)
				{
					step = 2;
					// (9) 解開資料
					intReturn = SrvcPacker.unpack(intReturn, serialData);
					if (intReturn == 0)
					{
						// (10) 取得return code
						intReturn = SrvcPacker.getReturnCode();
						// (11) 取得serial data
						if (SrvcPacker.getDataLen() > 0)
						{
							intIndex = SrvcPacker.getDataIndex();
						}
					}
					return intReturn;
				}
				else
				{
					return intReturn;
				}
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
				// step tells which phase failed: 1 for building or sending the frame, 2 for
				// unpacking the reply. A failure before step 1 keeps the initial code.
				if (step == 1)
				{
					intReturn = 234946562;
				}
				else if (step == 2)
				{
					intReturn = 234946563;
				}
			}
			return intReturn;
		}

        public final int startIdleClessLEDBehavior()
        {
            // When no LED controller exists this is a no-op. It always returns 0.
            ClessLed led = clLED;
            if (led != null)
            {
                led.startIdleClessLEDBehavior();
            }
            return 0;
        }

        public final int stopIdleClessLEDBehavior()
        {
            ClessLed led = clLED;
            if (led != null)
            {
                led.stopIdleClessLEDBehavior();
            }
            return 0;
        }

        // 讀取UI類型，類型為1時切回一般UI
        public final void handleUItype()
        {
            // Fills the shared UItypeData that ClessLed consults on every LED call. Type 1 matches
            // UI_TYPE_EUROPE.
            getUiType(UItypeData);
            if (UItypeData.type == 1)
            {
                setNormalUiType();
            }
        }

        private class ClessLed // 與LED 控制有關
        {
            static final byte UI_TYPE_NORMAL = 0;
            static final byte UI_TYPE_EUROPE = 1;
            
            private static final int LED_STATUS_NOT_READY            = 0;
            private static final int LED_STATUS_IDLE                 = 1;
            private static final int LED_STATUS_PROCESSING           = 2;
            private static final int LED_STATUS_READY_TO_READ        = 3;
            private static final int LED_STATUS_CARD_READ_SUCCESSFULLY = 4;
            private static final int LED_STATUS_PROCESSING_ERROR       = 5;
            
            private int eruLedIdle_OnDuration      = 200;  // Idle 狀態的亮燈時間
			private int eurLedIdle_OffDuration     = 4800; // Idle 狀態的閃燈間距 
			private int eurLedReadCardOK_OnInterval = 125; // 讀卡成功訊號，每顆LED亮燈間隔
			private int eurLedReadOK_OffDuration    = 750; // 讀卡成功訊號，燈熄滅時間
            
            private volatile boolean isReadCardOKProc = false;
			private boolean isEurLedIdle = false;
			
            private int lastledStatus = LED_STATUS_NOT_READY;
            
            private Thread threadLED;
            private Thread threadLEDIdle;
            
            public ClessLed()
            {
                
            }
            
            /**
             * arg0 is the LED index mask and arg1 the on/off mask, as carried in bytes 4 and 5 of
             * the LED callback. Requires internalEventLedPicShow to be set.
             */
            private int setClessLED(byte arg0, byte arg1)
            {
                return internalEventLedPicShow.eventEMVCLLEDPicShow(arg0, arg1);
            }
            
            public void startIdleClessLEDBehavior()
            {
                if (UItypeData.type == ClessLed.UI_TYPE_EUROPE) 
                {
                    if (!isEurLedIdle) 
					// 等上次LED 送完再繼續下一次
					{
						// Busy-waits in 5 ms steps until the read-success sequence has finished,
						// so the idle blinking never interleaves with it.
						while (isReadCardOKProc) 
						{
							try 
							{
								Thread.sleep(5);
							} 
							catch (Exception ex) 
							{
								ex.printStackTrace();
							}
						}

						threadLEDIdle = new Thread(new Runnable() 
						{
							public void run() 
							{
						        try
						        {
		                            isEurLedIdle = true; 
			                        lastledStatus = LED_STATUS_IDLE;
		                            setClessLED((byte) 0x0F, (byte) 0x00);
									EMVCLTool.Debugger.c_addStr("EMVCLClass", "Thread startIdleClessLEDBehavior");
							        // One cycle is 4800 ms dark, then LED 0x08 on for 200 ms, so
							        // the pattern repeats every 5000 ms. The flag is rechecked
							        // after each sleep so that a stop stops the pattern.
							        do
							        {
		                                Thread.sleep(eurLedIdle_OffDuration);
                                        if(!isEurLedIdle) {
		                                    break;
		                                }
		                                setClessLED((byte) 0x08, (byte) 0x08);
		                                Thread.sleep(eruLedIdle_OnDuration);
                                        if(!isEurLedIdle) {
		                                    break;
		                                }
		                                setClessLED((byte) 0x08, (byte) 0x00);
							        } while(isEurLedIdle);   
						        } 
						        catch (InterruptedException e) 
						        {
						            e.printStackTrace();
						        }
							}
						});
						threadLEDIdle.start();
					}
                }
                else 
				{
					// Outside the Europe UI no blinking thread is used; a single (0x0F, 0x08) call
					// marks the idle state.
					stopIdleClessLEDBehavior();
					setClessLED((byte) 0x0F, (byte) 0x08);
					lastledStatus = LED_STATUS_IDLE;
				}
            }
        
            public void stopIdleClessLEDBehavior()
            {
                if(isEurLedIdle) 
                {
                    // The flag is cleared before the interrupt so the loop exits whether the
                    // thread was sleeping or between calls. join() makes sure no idle-pattern LED
                    // call arrives after this method returns.
                    isEurLedIdle = false;
                    threadLEDIdle.interrupt();
                    try {
						threadLEDIdle.join();
						EMVCLTool.Debugger.c_addStr("EMVCLClass", "Thread stopIdleClessLEDBehavior");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    // Resetting to NOT_READY makes the next status reported by the kernel count as
                    // a change.
                    lastledStatus = LED_STATUS_NOT_READY;
                }
            }
            
            // 得到目前LED的狀態，與上次相同時回傳0
            private int getClessLedStatus(byte arg0, byte arg1)
            {
                int status;
                
                status = LED_STATUS_READY_TO_READ;       
             // 0x08 && 0x08
                if(!(((arg0 & 0x08) == 0x08) && ((arg1 & 0x08) == 0x08)) && (arg0 != 0x08 || arg1 != 0x00))
                {
                    status = LED_STATUS_PROCESSING;         
                    if (!(((arg0 & 0x04) == 0x04) && ((arg1 & 0x04) == 0x04))) 
                    {
                        status = LED_STATUS_CARD_READ_SUCCESSFULLY;
                        if(!(((arg0 & 0x02) == 0x02) && ((arg1 & 0x02) == 0x02)))
                        {    
                            status = LED_STATUS_IDLE;   
                            if(((arg0 & 0x01) == 0x01) && ((arg1 & 0x01) == 0x01))
                                status = LED_STATUS_PROCESSING_ERROR;
                        }
                    }
                }
                
                // A repeated status returns 0, which callers treat as "no change". Because 0 is
                // also LED_STATUS_NOT_READY, resetting lastledStatus to that value makes the next
                // real status count as new.
                if(status == lastledStatus)
                {
                    return 0;
                }
                lastledStatus = status;
                return status;
            }
            
            public int ConvertEMVCLLEDPicShow(byte arg0, byte arg1)
			{
				// Only the Europe UI type is remapped. Other types pass the kernel's masks
				// straight through. Idle and unchanged statuses produce no LED call at all.
				if (UItypeData.type == ClessLed.UI_TYPE_EUROPE) 
				{
					int iLedStatus = getClessLedStatus(arg0, arg1);

					if (iLedStatus == LED_STATUS_READY_TO_READ)		// 目前狀態：Ready to read
					{
						stopIdleClessLEDBehavior();
						setClessLED((byte) 0x0F, (byte) 0x08);
					} 
					else if (iLedStatus == LED_STATUS_PROCESSING) 	// 目前狀態：Processing
					{
						stopIdleClessLEDBehavior();
						setClessLED((byte) 0x0F, (byte) 0x08);
					} 
					else if (iLedStatus == LED_STATUS_CARD_READ_SUCCESSFULLY) // 目前狀態：讀卡成功
					{
						// The success pattern runs on its own thread so the callback is not
						// blocked: 0x04, then 125 ms later 0x02, then 125 ms later 0x01, then
						// after 750 ms all four are turned off. That is about 1000 ms in total.
						// isReadCardOKProc is raised for this whole span.
						threadLED = new Thread(new Runnable() 
						{
							public void run() 
							{
								try 
								{
									isReadCardOKProc = true;
									setClessLED((byte) 0x04, (byte) 0x04);
									Thread.sleep(eurLedReadCardOK_OnInterval);
									setClessLED((byte) 0x02, (byte) 0x02);
									Thread.sleep(eurLedReadCardOK_OnInterval);
									setClessLED((byte) 0x01, (byte) 0x01);
									Thread.sleep(eurLedReadOK_OffDuration);
									setClessLED((byte) 0x0F, (byte) 0x00);
									isReadCardOKProc = false;
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
							}
						});
						threadLED.start();
					}
					else if(iLedStatus == LED_STATUS_PROCESSING_ERROR)
					{
					// 目前狀態：ClessLed.LED_STATUS_PROCESSING_ERROR
					     // 等讀卡成功的LED thread執行完，再送Turn-Off-All 的訊號
					 	while(isReadCardOKProc) 
					 	{
							try 
							{
								Thread.sleep(5);
							} 
							catch (Exception ex) 
							{
								ex.printStackTrace();
							}
						}
						//Cless LED: Turn-Off-All 的訊號
						setClessLED((byte) 0x0F, (byte) 0x00);
					}
				}
				else 
				{
					setClessLED(arg0, arg1);
				}
				return 0;
			}
	    }

		// 服務端的回呼
        class internalCallback extends IEMVCLCallback.Stub
        {
			private static final byte d_CANCEL_PIN_CONFIRM_STATUS_INFORM        = 0x00;
			private static final byte d_CANCEL_PIN_CONFIRM_STATUS_POLLING_CHECK  = 0x01;
			private static final byte d_CANCEL_PIN_CONFIRM_STATUS_CARD_REMOVED_ALERT = 0x02;
            
			private static final byte d_CANCEL_PIN_CONFIRM_ACTION_ABORT_CANCEL                   = 0x01;
			private static final byte d_CANCEL_PIN_CONFIRM_ACTION_CANCEL_PIN                     = 0x02;
			private static final byte d_CANCEL_PIN_CONFIRM_ACTION_ABORT_BY_CARD_REMOVED          = 0x10;

			private static final byte d_CANCEL_PIN_CONFIRM_ACTION_NOT_READY                      = 0x00;
			
            /**
             * Each guarded value has its own lock object, so the flag, the counter and the action
             * byte never contend with each other.
             */
			Object syncTokenPinCancelConfirmAction = new Object();				
			Thread thCancelPinConfirm = null;

			boolean exceptionOccursFlag = false;
            Object syncTokenExceptionOccurs  = new Object();
            Object syncTokenThreadSN = new Object();
            
			int       intThreadSN = 0x00000000;

			Thread.UncaughtExceptionHandler h = new Thread.UncaughtExceptionHandler()
			{
				@Override
				public void uncaughtException(Thread thread, Throwable ex) 
				{
					// Records that a thread ended with an uncaught exception before logging it.
					// Logging proceeds whether or not a thread object is supplied.
					internalCallback.this.setExceptionOccursFlag();
					
					if (null != thread)
					{
						Log.e("EMVCLClass", "***************************************************");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "*eventCancelPinConfirm uncaughtException in AP : " + ex.toString()+ "(Thread id:" + String.valueOf(thread.getId()) + ")");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "***************************************************");
					}
					else
					{
						Log.e("EMVCLClass", "***************************************************");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "eventCancelPinConfirm uncaughtException in AP : " + ex.toString());
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "*                                                  ");
						Log.e("EMVCLClass", "***************************************************");
					}
					ex.printStackTrace(System.out);
				}
			};
            
            @Override
            public int eventEMVCLCancelTransaction(byte[] arg0)
            {
            	EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCancelTransaction >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int iLen;
                
                try
                {
                    if(arg0 == null)
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    
                    // (1) 解開傳進來的值
					iLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[1]) << 16) +
						(EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[3]) + 4;
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCancelTransaction In", arg0, iLen);

                    byte Ret_Code;
					
					// (2) 取 return Code
					if (0 == internalEventCancelTransaction.eventEMVCLCancelTransaction())
					{
						Ret_Code = 0;
					}
					else
					{
						Ret_Code = 1;
					}

                    // The reply is written in place: payload length 2, byte 4 = 0, and byte 5 = 0
                    // only when the application returned 0, otherwise 1. Example: 00 00 00 02 00
                    // 01. The method itself always returns 0.
                    arg0[4] = (byte) 0x00;
                    arg0[5] = Ret_Code;

                    arg0[0] = (byte) (2 >> 24);
                    arg0[1] = (byte) (2 >> 16);
                    arg0[2] = (byte) (2 >> 8);
                    arg0[3] = (byte) (2);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCancelTransaction Out", arg0, 6);
                }
                catch(Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                }
                return 0;
            }

            @Override
            public int eventEMVCLShowMessage(byte[] arg0)
            {
            	EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLShowMessage >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intReturn;
                int iLen;
                
                try
                {
                    if(arg0 == null)
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }

                    EMVCLUIReqData UIReqmessage = new EMVCLUIReqData();
                    byte[] MessageIdentifier = new byte[8];
                    
                    // (1) 解開傳進來的值
					iLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[1]) << 16) +
						(EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[3]) + 4;
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLShowMessage In", arg0, iLen);

                    int KernelIdLen = 0;
                    
                    // Byte 4 is a kernel ID length K, and the next K bytes go into the array
                    // passed as MessageIdentifier. Fields follow at fixed offsets from 5+K up to
                    // the 2-byte currency code at 25+K. If K is above 8 or negative, arraycopy
                    // throws, and the catch returns 0.
                    KernelIdLen = arg0[4];
                    System.arraycopy(arg0, 5, MessageIdentifier, 0, KernelIdLen);

                    UIReqmessage.messageIdentifier = arg0[5 + KernelIdLen];                   
                    UIReqmessage.status = arg0[6 + KernelIdLen];                   
                    System.arraycopy(arg0, 7 + KernelIdLen, UIReqmessage.holdTime, 0, 3);                    
                    System.arraycopy(arg0, 10 + KernelIdLen, UIReqmessage.languagePreference, 0, 8);                    
                    UIReqmessage.valueQualifier = arg0[18 + KernelIdLen];                   
                    System.arraycopy(arg0, 19 + KernelIdLen, UIReqmessage.Value, 0, 6);            
                    System.arraycopy(arg0, 25 + KernelIdLen, UIReqmessage.currencyCode, 0, 2);

					EMVCLTool.Debugger.addInt("EMVCLClass", "KernelIdLen", KernelIdLen);
					EMVCLTool.Debugger.addInt("EMVCLClass", "MessageIdentifier", UIReqmessage.messageIdentifier);

                    intReturn = internalEventShowMessage.eventEMVCLShowMessage(MessageIdentifier, KernelIdLen, UIReqmessage);
					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLShowMessage, Rtn", intReturn);
                    
                    // The header is set to a zero payload length, so the service reads back no
                    // data. The application's result travels only as the return value.
                    arg0[0] = (byte) (0 >> 24);
                    arg0[1] = (byte) (0 >> 16);
                    arg0[2] = (byte) (0 >> 8);
                    arg0[3] = (byte) (0);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLShowMessage Out", arg0, 4);
                }
                catch(Exception ex)
                {
					EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    intReturn = 0;
                }
                return intReturn;
            }

            @Override
            public int eventEMVCLLEDPicShow(byte[] arg0)
            {
				EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLLEDPicShow >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intReturn;
                int iLen;            
                try
                {
                    if(arg0 == null)
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    // (1) 解開傳進來的值
					iLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[1]) << 16) +
						(EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[3]) + 4;
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLLEDPicShow In", arg0, iLen);

                    byte btLedIndex, btLedOnOff;
                    
                    btLedIndex = arg0[4];
                    btLedOnOff = arg0[5];

					EMVCLTool.Debugger.addInt("EMVCLClass", "ledIndex", btLedIndex);
					EMVCLTool.Debugger.addInt("EMVCLClass", "ledOnOff", btLedOnOff);
                    
                    // When an LED controller exists, its remapping is used instead of forwarding
                    // the raw masks.
                    if(clLED == null)
                    {
                        intReturn = internalEventLedPicShow.eventEMVCLLEDPicShow(btLedIndex, btLedOnOff);
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLLEDPicShow, Rtn", intReturn);
                    }
                    else
                    {
                        intReturn = clLED.ConvertEMVCLLEDPicShow(btLedIndex, btLedOnOff);
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB ConvertEMVCLLEDPicShow, Rtn", intReturn);
                    }

                    arg0[0] = (byte) (0 >> 24);
                    arg0[1] = (byte) (0 >> 16);
                    arg0[2] = (byte) (0 >> 8);
                    arg0[3] = (byte) (0);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLShowMessage Out", arg0, 4);
                }
                catch(Exception ex)
                {
					EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    intReturn = 0;
                }
                return intReturn;
            }

            @Override
            public int eventEMVCLAudioIndication(byte[] arg0)
            {
				EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLAudioIndication >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intReturn;
                int iLen;
                try
                {
                    if(arg0 == null)
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    
                    // (1) 解開傳進來的值
					iLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[1]) << 16) +
						(EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[3]) + 4;
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAudioIndication In", arg0, iLen);

                    short sound_id;
                    
                    // Bytes 4-5 form a big-endian tone number, for example 0x01 0x02 gives 258.
                    // The cast to short makes values from 0x8000 upward negative.
                    sound_id = (short) ((EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[4]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[5]));

					EMVCLTool.Debugger.addInt("EMVCLClass", "tone", sound_id);

                    intReturn = internalEventAudioIndication.eventEMVCLAudioIndication(sound_id);

					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAudioIndication, Rtn", intReturn);

                    arg0[0] = (byte) (0 >> 24);
                    arg0[1] = (byte) (0 >> 16);
                    arg0[2] = (byte) (0 >> 8);
                    arg0[3] = (byte) (0);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLShowMessage Out", arg0, 4);
                }
                catch(Exception ex)
                {
                    Log.d("EMVCLClass", ex.toString());
                    intReturn = 0;
                }
                return intReturn;
            }

            @Override
            public int eventEMVCLDebugMsg(byte[] arg0)
            {
				EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLDebugMsg >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intReturn;
				byte[] ReqBuf = new byte[8192]; // 8K bytes
                try
                {
                    if(arg0 == null)
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    
                    // (1) 解開傳進來的值
					EMVCLTool.Debugger.addInt("EMVCLClass", "In data Len", (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[1]) << 16) +
						(EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[3]));

                    IEventEMVCLDebugMsg event = internalEventDebugMsg;
                    int msgLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[4]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(arg0[5]);

					EMVCLTool.Debugger.addInt("EMVCLClass", "msgLen", msgLen);
                    
                    // A message length of 0, or of 8192 and above, is passed on as 0, and the
                    // buffer is left unfilled. Only the first msgLen bytes of the 8192-byte buffer
                    // are meaningful.
                    if(msgLen > 0 && msgLen < 8192)
                    {
                        System.arraycopy(arg0, 6, ReqBuf, 0, msgLen);
                    }
                    else
                        msgLen = 0;

                    if (null != internalEventDebugMsg)
                    {
                        internalEventDebugMsg.eventEMVCLDebugMsg(ReqBuf, msgLen);
                    }
                    else
                    {
						EMVCLTool.Debugger.addStr("EMVCLClass", "internalCB internalEventDebugMsg null !");
                    }

                    arg0[0] = (byte) (0 >> 24);
                    arg0[1] = (byte) (0 >> 16);
                    arg0[2] = (byte) (0 >> 8);
                    arg0[3] = (byte) (0);
                }
                catch (Exception ex)
                {
                    Log.d("EMVCLClass", ex.toString());
                }
                // The debug callback always reports 0 to the service, even after an exception.
                intReturn = 0;
                return intReturn;
            }

            // Serial layout: 4-byte total length, 2-byte length/status field, then the data.
            @Override
            public int eventEMVCLRMRDataExchange(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLRMRDataExchange >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    if(serialData == null)
                    {
                        EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    EMVCLByteBufData inData = new EMVCLByteBufData();
                    EMVCLByteBufData outData = new EMVCLByteBufData();
                    outData.dataBuf = new byte[2048];
                    // The logged length is 4 plus the big-endian 32-bit prefix in bytes 0-3. For
                    // example, prefix bytes 00 00 00 0A log 14 bytes.
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLRMRDataExchange In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int index = 4;
                    inData.dataLen = 0;
                    // The input payload length is big-endian at offsets 4-5, and the payload
                    // starts at offset 6. For example, bytes 01 02 give 258.
                    inData.dataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8);
                    inData.dataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    inData.dataBuf = new byte[inData.dataLen];
                    // The request payload is copied out before anything is written back. The reply
                    // overwrites the same array in place, starting with bytes 4-5 at the next
                    // writes.
                    System.arraycopy(serialData, index, inData.dataBuf, 0, inData.dataLen);
                    index += inData.dataLen;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "inData", inData.dataBuf, inData.dataLen);
                    // The handler fills outData and sets outData.dataLen. That length must be no
                    // more than the 2048-byte buffer and must fit in serialData from offset 8.
                    // Otherwise the copy below throws, the catch logs it, and 0 is returned.
                    rtn = internalEventRMRDataExchange.eventEMVCLRMRDataExchange(inData, outData);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLRMRDataExchange, Rtn", rtn);
                    // The handler's return code goes big-endian into bytes 4-5, where the input
                    // length was read from. The same value is also the method's return to the
                    // binder caller.
                    serialData[4] = (byte)(rtn >> 8);
                    serialData[5] = (byte)(rtn);
                    final int outDataIndex = 6;
                    serialData[outDataIndex] = (byte)(outData.dataLen >> 8);
                    serialData[outDataIndex + 1] = (byte)(outData.dataLen);
                    System.arraycopy(outData.dataBuf, 0, serialData, 8, outData.dataLen);
                    // The total length is written last, into bytes 0-3. For example, an
                    // outData.dataLen of 10 gives 14, stored as 00 00 00 0E.
                    final int totalSize = outData.dataLen + 4;
                    serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                    serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                    serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                    serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLRMRDataExchange Out", serialData, M_OUT_DATA_INDEX + outData.dataLen);
                } catch (Exception e) {
                    // Any exception, including indexing past a short array or a handler that was
                    // never set, ends here and returns 0. Bytes already rewritten in serialData
                    // stay rewritten.
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_001(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventShowPinDigit(Rsv01) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte byteUserTime = 0;
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    // The 2-byte field at offsets 4-5 only decides whether a 4-byte block plus the
                    // user time byte come first. After that comes the 2-byte maximum reply size.
                    // With a zero field, the maximum size sits at offsets 6-7. Otherwise it sits
                    // at offsets 11-12.
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        // These four bytes are read only to move the index past them. Their values
                        // are discarded.
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        byteUserTime = serialData[index++];
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    // The 32 extra bytes let the fixed reply bytes be written even when the
                    // caller's maximum reply size is 0.
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler is called before the reply is built. rtn is never assigned in
                    // this method, so it returns 0 on every path.
                    internalEventShowPINDigit.eventShowPinDigit(byteUserTime);
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x00;
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 3 bytes. A maximum reply size below 3 copies no payload
                    // and takes the branch below.
                    if(3 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 3);
                        final int totalSize = 3 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit Out", serialData, M_OUT_DATA_INDEX + 3);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinDigit OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinDigit OutBuf Overflow, DataLen", 3);

                        // Status bytes 15 and 2 overwrite the 00 00 written above, so this must
                        // stay after that write.
                        serialData[4] = 15;
                        serialData[5] = 2;

                        // A total size of 4 covers only the status and length fields, and no
                        // payload is copied. The length field above still says 3.
                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_002(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventGetPINDone(Rsv02) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    // The same request layout as the previous callback applies, but without the
                    // user time byte. The maximum reply size sits at offsets 6-7 when this field
                    // is 0, and at 10-11 otherwise.
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler's result is kept in rtn. It is returned to the binder caller and
                    // also placed in the payload.
                    rtn = internalEventGetPINDone.eventGetPINDone();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x02;
                    // rtn is stored big-endian in payload bytes 3-4. For example, 0x0102 becomes
                    // 01 02.
                    serialDataOut[M_MODULE_NAME_INDEX + 3] = (byte) (rtn >> 8);
                    serialDataOut[M_MODULE_NAME_INDEX + 4] = (byte) (rtn);
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 5 bytes, so the maximum reply size must be at least 5.
                    if(5 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x05);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 5);
                        final int totalSize = 5 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone Out", serialData, M_OUT_DATA_INDEX + 5);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x05);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventGetPINDone OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventGetPINDone OutBuf Overflow, DataLen", 5);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_003(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventShowPinBypass(Rsv03) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler returns nothing here. The payload is the same fixed 3 bytes as
                    // in the show PIN digit callback.
                    internalEventShowPinBypass.eventShowPinBypass();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x00;
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    if(3 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 3);
                        final int totalSize = 3 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass Out", serialData, M_OUT_DATA_INDEX + 3);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinBypass OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinBypass OutBuf Overflow, DataLen", 3);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_004(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventPinBypass(Rsv04) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    // Only element 0 is ever used.
                    byte []byBypassPINAction = new byte[2];
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler's byte result becomes the last of the 6 payload bytes. rtn stays
                    // 0.
                    byBypassPINAction[0] = internalEventPinBypass.eventPinBypass();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x02;
                    serialDataOut[M_MODULE_NAME_INDEX + 3] = (byte) 0x00;
                    serialDataOut[M_MODULE_NAME_INDEX + 4] = (byte) 0x00;
                    serialDataOut[M_MODULE_NAME_INDEX + 5] = byBypassPINAction[0];
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 6 bytes, so the maximum reply size must be at least 6.
                    if(6 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x06);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 6);
                        final int totalSize = 6 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass Out", serialData, M_OUT_DATA_INDEX + 6);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x06);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinBypass OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinBypass OutBuf Overflow, DataLen", 6);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            /**
             * Clearing, setting and reading the flag all take the same lock, so a set from one
             * thread is seen by a later read on another.
             */
            void clearExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    exceptionOccursFlag = false;
                }
            }

            void setExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    exceptionOccursFlag = true;
                }
            }

            boolean getExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    return exceptionOccursFlag;
                }
            }

            /**
             * This is a pre-increment, so the first call returns 1. Past Integer.MAX_VALUE it
             * wraps to Integer.MIN_VALUE.
             */
            int addThreadSN()
            {
                synchronized (syncTokenThreadSN) {
                    return(++intThreadSN);
                }
            }

            /**
             * This reads the current value without changing it. It is 0 until addThreadSN has been
             * called.
             */
            int getThreadSN()
            {
                synchronized (syncTokenThreadSN) {
                    return intThreadSN;
                }
            }

            /**
             * The field lives in the outer class but is guarded by this callback's lock. Reads and
             * writes need to go through these two methods to share it.
             */
            void setPinCancelConfirmAction(byte action)
            {
                synchronized (syncTokenPinCancelConfirmAction) {
                    pinCancelConfirmAction = action;
                }
            }

            byte getPinCancelConfirmAction()
            {
                synchronized (syncTokenPinCancelConfirmAction) {
                    return pinCancelConfirmAction;
                }
            }

			@Override
			// eventCancelPinConfirm
			public int eventEMVCLCB_Fun_005(byte[] pBuf) {
				EMVCLTool.Debugger.addStr ("EMVCLClass", "eventCancelPinConfirm(Rsv05) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				try {
					int  nFunCode			= 0;		// API Code
					int  nVersion			= 0;		// API version
					int  nInDataLen			= 0;		// in data len
					int  nOutDataMaxSize	= 0;		// out buff max size
					byte nAction			= 0x10;		// 応答アクション
					// Input: Length(4B), version length(2B), [version(4B)], status(1B), OutDataMaxSize(2B)

					nInDataLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[0]) << 24)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[1]) << 16)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[2])  << 8)		+
								  EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[3]);
					// The dump covers the 4-byte length prefix plus the length it announces.
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventCancelPinConfirm In", pBuf, nInDataLen + 4);

					nFunCode = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[4]) << 8)	+
							    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[5]);
					int nStatusOffset = 0;
					// A nonzero version length means a 4-byte version follows, which moves the
					// status from offset 6 to 10 and the max size from 7-8 to 11-12.
					if (nFunCode > 0) {
						nVersion = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[6]) << 24)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[7]) << 16)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[8])  << 8)	+
								    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[9]);
						nStatusOffset = 10;
					} else {
						nVersion = 0;
						nStatusOffset = 6;
					}
					final byte nStatus = pBuf[nStatusOffset];
					EMVCLTool.Debugger.addInt("EMVCLClass", "  eventCancelPinConfirm, version", nVersion);
					EMVCLTool.Debugger.addInt("EMVCLClass", "  eventCancelPinConfirm, status", nStatus);
					nOutDataMaxSize = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nStatusOffset + 1])  << 8) +
									   EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nStatusOffset + 2]);
					// The 32 spare bytes make room for the 6-byte reply even when the caller's max
					// size is 0.
					byte[] buf = new byte[nOutDataMaxSize + 32]; // 認証機構からのレスポンス格納バッファ

					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", nOutDataMaxSize);
					// AP処理を行う。
					if (internaleventCancelPinConfirm == null) {		//破棄されたかも
						EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Err! internaleventCancelPinConfirm Null");
						// With no listener registered, the answer is always 2.
						setPinCancelConfirmAction ((byte) 2);
						nAction = 2;
					} else {

						// Status 0 is the first request. The stored action is reset to 0 (no
						// answer yet) and the exception flag is cleared before the worker starts,
						// so stale values from an earlier request cannot leak into this one.
						if (nStatus == 0) 	// 1回目のリクエスト時
						{
							setPinCancelConfirmAction ((byte) 0); 	// AP未応答で初期化
							clearExceptionOccursFlag();

							// A worker that is still alive is only logged, not stopped. Its result
							// is discarded by the serial check in the new worker.
							if (thCancelPinConfirm != null) {
								if (thCancelPinConfirm.isAlive()) {
									EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Err! Previous One Not Complete Normally");
								}
							}

							thCancelPinConfirm = new Thread(new Runnable() {
								@Override
								public void run() {
									final int nThSNAtCreate = addThreadSN();
									EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Go AP. (Thread id:" + Thread.currentThread().getId() + ", SN:" + nThSNAtCreate + ")");

									byte rltAction = internaleventCancelPinConfirm.eventCancelPinConfirm(nStatus);

									EMVCLTool.Debugger.addInt("EMVCLClass", "eventCancelPinConfirm, Exit AP Return Action(Thread id:" + Thread.currentThread().getId() + ", SN:" + nThSNAtCreate + ")", rltAction);

									// The app may only answer 1 or 2; any other value is turned
									// into 2 before it is stored.
									if ((rltAction != 1) && (rltAction != 2)) {
										EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Err! Action Not Allowed -> Set To Cancel PIN");
										rltAction = 2;
									}

									// 変数で保持するのは、常に一番新しいスレッドに対する結果とする。古いスレッドの戻り値は無視。
									final int nNewestSN = getThreadSN();
									// Only the newest worker's answer is stored. Status 0 (new
									// worker), status 2 and unknown statuses each bump the serial
									// number, so any worker still running from earlier finds a
									// newer serial and its answer is dropped.
									if (nThSNAtCreate == nNewestSN) {
										setPinCancelConfirmAction (rltAction);
									} else {
										EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Old Thread Ignore!(Thread id:" + Thread.currentThread().getId() + ", SN:" + nThSNAtCreate + ", Newest SN:" + nNewestSN + ")");
									}
								}
							});
							thCancelPinConfirm.setUncaughtExceptionHandler (h);
							thCancelPinConfirm.start();
							// 0 tells the caller there is no answer yet, so it should poll with
							// status 1.
							nAction = 0;

						} else if (nStatus == 1) // ポーリング確認
						{
							if (thCancelPinConfirm != null) {
								// When the exception flag is set, the stored answer is forced to
								// 2, whatever the app returned.
								if (getExceptionOccursFlag()) {
									EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Exception Occurs in AP! -> Ignore AP Return, Set To Cancel PIN");
									setPinCancelConfirmAction ((byte) 2);
								} 
								nAction = getPinCancelConfirmAction();
								boolean bIsAlive = thCancelPinConfirm.isAlive();

								EMVCLTool.Debugger.addInt("EMVCLClass", "eventCancelPinConfirm Poll Check, Action", nAction);
								EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm Poll Check, Thread isAlive :" + String.valueOf(bIsAlive));

								// The thread reference is kept until an action is set and the
								// worker has finished, so a poll that comes too early still finds
								// the worker.
								if ((nAction != 0) && (bIsAlive == false)) {
									thCancelPinConfirm = null;
								}
							} else {
								// A poll with no worker, such as a poll before any status 0 or
								// after the reference was dropped, answers 2.
								EMVCLTool.Debugger.addStr("EMVCLClass", "eventCancelPinConfirm, Err! Poll Check But Thread Not Exist-> Set To Cancel PIN");
								setPinCancelConfirmAction ((byte) 2);
								nAction = 2;		//エラー
							}

						} else if (nStatus == 2) {
							// Status 2 bumps the serial so a running worker's answer is ignored.
							// The reply keeps nAction at its initial 0x10.
							final int nThSNAtCreate = addThreadSN();
							setPinCancelConfirmAction ((byte) 0x10);
							EMVCLTool.Debugger.addInt("EMVCLClass", "eventCancelPinConfirm, Card Removed Return Action(Thread id:" + Thread.currentThread().getId() + ", SN:" + nThSNAtCreate + ")", (byte) 0x10);
						} else {
							addThreadSN();
							EMVCLTool.Debugger.addInt("EMVCLClass", "eventCancelPinConfirm, Unknown Status From SecuModu -> Set To Cancel PIN", nStatus);
							setPinCancelConfirmAction ((byte) 2);
							nAction = 2;		//エラー
						}
					}

					//ステータスを次回に渡す
					pBuf[4] = 0x00;
					pBuf[5] = 0x00;
					// Reply payload is AA AA 02, then a 2-byte error detail, then the action: 6
					// bytes in all.
					buf[0] = (byte)0xAA;
					buf[1] = (byte)0xAA;
					buf[2] = (byte)0x02;
					buf[3] = (byte)0x00; //Error Detail Code
					buf[4] = (byte)0x00; //Error Detail Code
					buf[5] = nAction;
					pBuf[6] = 0;
					pBuf[7] = (byte)6;
					int nSize = 0;
					// If the caller allows fewer than 6 bytes, the payload is dropped, the code
					// field becomes 0x0F02 and the message is 8 bytes.
					if (6 <= nOutDataMaxSize) {
						System.arraycopy(buf, 0, pBuf, 8, 6);
						nSize = 8+6;
					} else {
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventCancelPinConfirm OutBuf Overflow, MaxSize", nOutDataMaxSize);
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventCancelPinConfirm OutBuf Overflow, DataLen", 6);
						pBuf[4] = 0x0F;
						pBuf[5] = 0x02;
						nSize = 8;
					}
					// The length field excludes its own 4 bytes. For example, 8 + 6 = 14 bytes
					// gives a length of 10.
					nInDataLen = nSize - 4;
					pBuf[0] = (byte)(nInDataLen >> 24);
					pBuf[1] = (byte)(nInDataLen >> 16);
					pBuf[2] = (byte)(nInDataLen >> 8);
					pBuf[3] = (byte)nInDataLen;

					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventCancelPinConfirm Out", pBuf, nSize);
					return 0;
				} catch (Exception e) {
					EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_006(byte[] pBuf) {
				EMVCLTool.Debugger.addStr ("EMVCLClass", "eventEMVCLCB_Fun_006 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				try {
					byte[] ret = new byte[64]; //サイズ仮
					int nInDataLen = -1;
					int nOutDataLen = -1;

					nInDataLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[0]) << 24)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[1]) << 16)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[2])  << 8)		+
								  EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[3]);				//ノンコンタクトから渡されたLengthの合計（自身分を除く）
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_006 In", pBuf, nInDataLen + 4);

					// InBufの内容はOUTBufに継承される
					int eMode = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[6]);
					int eCVMPrf = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[7]);
					int ShowVirtualPINBeforeTap = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[8]);
					int TransactType = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[9]);
					int bActionAfterPresent = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[10]);
					int ucdoloffset = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[11]);
					int EAC_A12 = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[12]);
					int FDDAPDOL = EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[13]);

					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_006, Rtn", 0xF0F0);

					// 応答バッファを入力バッファにコピー
					nOutDataLen = 10;
					pBuf[4] = (byte)(0xF0F0 >> 8); 							//コントロールコード(Optional Data (1))
					pBuf[5] = (byte)0xF0F0;									//コントロールコード(Optional Data (1))
					pBuf[6] = (byte)(ret[0] >> 8); 								//コントロールコード(Optional Data (2))
					pBuf[7] = (byte)ret[1]; 									//コントロールコード(Optional Data (2))
					// Bytes 8 and 9 are not rewritten above, so this length comes from the
					// incoming bytes at those positions.
					int datalen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[8]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[9]);
					// ret holds 64 bytes. A datalen above 64 makes the copy throw, and the catch
					// then returns 0 instead of 0xF0F0.
					System.arraycopy(ret, 0, pBuf, 10, datalen);
					nOutDataLen += datalen;
					nInDataLen = nOutDataLen - 4;
					pBuf[0] = (byte)(nInDataLen >> 24);
					pBuf[1] = (byte)(nInDataLen >> 16);
					pBuf[2] = (byte)(nInDataLen >> 8);
					pBuf[3] = (byte)nInDataLen;

					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_006 Out", pBuf, nOutDataLen);
					// 0xF0F0 is returned here and also written into the code field at bytes 4-5.
					return 0xF0F0;
				} catch (Exception e) {
					EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			// eventPinTryCounter
			public int eventEMVCLCB_Fun_007(byte[] pBuf) {
				EMVCLTool.Debugger.addStr ("EMVCLClass", "eventPinTryCounter(Rsv07) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				try {
					int  nFunCode			= 0;		// API Code
					int  nVersion			= 0;		// API version
					byte numberOfPinTry		= 0;		// 残りPIN入力回数
					int  nInDataLen			= 0;		// in data len
					int  nOutDataMaxSize	= 0;		// out buff max size
					// Input: Length(4B), version length(2B), [version(4B), numberOfPinTry(1B)], OutDataMaxSize(2B)

					nInDataLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[0]) << 24)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[1]) << 16)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[2])  << 8)		+
								  EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[3]);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinTryCounter In", pBuf, nInDataLen + 4);

					nFunCode = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[4]) << 8)	+
							    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[5]);
					int nOutDataMaxSizeOffset = 0;
					if (nFunCode > 0) {
						nVersion = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[6]) << 24)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[7]) << 16)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[8])  << 8)	+
								    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[9]);
						// The try counter is present only when a version is sent. Without one, 0
						// is passed to the listener.
						numberOfPinTry = pBuf[10];
						nOutDataMaxSizeOffset = 11;
					}
					else {
						nVersion = 0;
						numberOfPinTry = 0;
						nOutDataMaxSizeOffset = 6;
					}
					EMVCLTool.Debugger.addInt("EMVCLClass", "  eventPinTryCounter, version", nVersion);
					EMVCLTool.Debugger.addInt("EMVCLClass", "  eventPinTryCounter, bPTC", numberOfPinTry);
					nOutDataMaxSize = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nOutDataMaxSizeOffset])  << 8) +
							           EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nOutDataMaxSizeOffset + 1]);

					byte[] buf = new byte[nOutDataMaxSize + 32]; // 認証機構からのレスポンス格納バッファ

					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", nOutDataMaxSize);

					// If no listener is set, the exception is caught below and pBuf is left
					// exactly as received.
					internalEventPinTryCounter.eventPinTryCounter(numberOfPinTry);

					// 以降、bufに格納
					pBuf[4] = 0x00;
					pBuf[5] = 0x00;

					buf[0] = (byte)0xAA;
					buf[1] = (byte)0xAA;
					// Reply payload is AA AA 00, 3 bytes, giving a total of 11 bytes and a length
					// of 7.
					buf[2] = 0x00;
					pBuf[6] = (byte)0;
					pBuf[7] = (byte)3;
					int nSize = 0;
					if (3 <= nOutDataMaxSize) {
						System.arraycopy(buf, 0, pBuf, 8, 3);
						nSize = 8+3;
					} else {
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinTryCounter OutBuf Overflow, MaxSize", nOutDataMaxSize);
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinTryCounter OutBuf Overflow, DataLen", 3);
						pBuf[4] = 0x0F;
						pBuf[5] = 0x02;
						nSize = 8;
					}
					nInDataLen = nSize - 4;
					pBuf[0] = (byte)(nInDataLen >> 24);
					pBuf[1] = (byte)(nInDataLen >> 16);
					pBuf[2] = (byte)(nInDataLen >> 8);
					pBuf[3] = (byte)nInDataLen;

					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinTryCounter Out", pBuf, nSize);
					return 0;
				} catch (Exception e) {
					EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_008(byte[] pBuf) {
				EMVCLTool.Debugger.addStr ("EMVCLClass", "eventShowVirtualPINEx(Rsv08) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				try {
					int  nFunCode			= 0;		// API Code
					int  nVersion			= 0;		// API version
					int  nInDataLen			= 0;		// in data len
					int  nOutDataLen		= 0;		// out data len
					int  nOutDataMaxSize	= 0;		// out buff max size
					// Input: Length(4B), version length(2B), [version(4B)], OutDataMaxSize(2B)

					nInDataLen = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[0]) << 24)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[1]) << 16)		+
								 (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[2])  << 8)		+
								  EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[3]);
					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowVirtualPINEx In", pBuf, nInDataLen + 4);

					nFunCode = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[4]) << 8)	+
							    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[5]);
					int nOutDataMaxSizeOffset = 0;
					if (nFunCode > 0 ) {
						nVersion = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[6]) << 24)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[7]) << 16)	+
								   (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[8])  << 8)	+
								    EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[9]);
						nOutDataMaxSizeOffset = 10;
					} else {
						// A zero version length is logged but still accepted, and the max size is
						// then read from offset 6.
						EMVCLTool.Debugger.addInt("EMVCLClass", "  eventShowVirtualPINEx, version retrun len Error" , nFunCode);
						nVersion = 0;
						nOutDataMaxSizeOffset = 6;
					}
					EMVCLTool.Debugger.addInt("EMVCLClass", "  eventShowVirtualPINEx, version : ", nVersion);
					nOutDataMaxSize = (EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nOutDataMaxSizeOffset])  << 8) +
							           EMVCLTool.UnsignedConverter.unsignedByteToInt(pBuf[nOutDataMaxSizeOffset + 1]);

					// nOutDataMaxSizeでgetする
					byte[] buf = new byte[nOutDataMaxSize + 32]; // 認証機構からのレスポンス格納バッファ

					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", nOutDataMaxSize);

					// A null result or a missing listener throws here, and the catch returns 0
					// with pBuf unchanged.
					int[][] information = internalEventShowVirtualPIN.eventShowVirtualPINEx();

					// 以降、bufに格納
					pBuf[4] = 0x00;
					pBuf[5] = 0x00;
					buf[0] = (byte) 0xAA;
					buf[1] = (byte) 0xAA;
					buf[2] = (byte) 0x02;
					buf[3] = (byte) 0;
					buf[4] = (byte) 0;

					int nSize = 0;
					// Each entry takes 9 bytes, and 7 bytes of header and count come first. For
					// example, 2 entries need 7 + 18 = 25 bytes, the count field holds 0x0012, and
					// j ends at 25.
					if ((7 + information.length * 9) <= nOutDataMaxSize) {
						buf[5] = (byte) ((information.length * 9) >> 8);
						buf[6] = (byte) (information.length * 9);

						// 1件あたり 2B x 4 + 1B
						int j = 7;
						for (int i = 0; i < information.length; i++) {
							buf[j] = (byte) (information[i][0] >> 8);
							buf[++j] = (byte) (information[i][0]);
							buf[++j] = (byte) (information[i][1] >> 8);
							buf[++j] = (byte) (information[i][1]);
							buf[++j] = (byte) (information[i][2] >> 8);
							buf[++j] = (byte) (information[i][2]);
							buf[++j] = (byte) (information[i][3] >> 8);
							buf[++j] = (byte) (information[i][3]);
							buf[++j] = (byte) (information[i][4]);
							j++;
						}
						nOutDataLen = j;
					} else {
						// When the entries do not fit, only the 5-byte header (AA AA 02 00 00) is
						// sent, without count or entries.
						nOutDataLen = 5;
					}

					pBuf[6] = (byte) (nOutDataLen >> 8);
					pBuf[7] = (byte) nOutDataLen;

					// This second check catches a max size below 5, where even the header-only
					// reply does not fit.
					if (nOutDataLen <= nOutDataMaxSize) {
						System.arraycopy(buf, 0, pBuf, 8, nOutDataLen);
						nSize = 8+ nOutDataLen;
					} else {
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowVirtualPINEx OutBuf Overflow, MaxSize", nOutDataMaxSize);
						EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowVirtualPINEx OutBuf Overflow, DataLen", nOutDataLen);
						pBuf[4] = 0x0F;
						pBuf[5] = 0x02;
						nSize = 8;
					}
					nInDataLen = nSize - 4;
					pBuf[0] = (byte)(nInDataLen >> 24);
					pBuf[1] = (byte)(nInDataLen >> 16);
					pBuf[2] = (byte)(nInDataLen >> 8);
					pBuf[3] = (byte)nInDataLen;

					EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowVirtualPINEx Out", pBuf, nSize);
					return 0;
				} catch (Exception e) {
					EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

            @Override
            public int eventEMVCLCB_Fun_009(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventOfflinePinVerifyResult(Rsv09) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int iLen=0, InDataLen=0, iCount=0;
                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventOfflinePinVerifyResult In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data
                    int usResult=0, version=0;
                    
                    iLen=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4])<<8;
                    iLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[5]);
                    iCount = 4+2;
                    if (iLen > 0) { 
                        version = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+2])<<24;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+3])<<16;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+4])<<8;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+5]);          
                        usResult = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+6])<<8;
                        usResult += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+7]);  
                        iCount += 4+2; 
                    }
                    EMVCLTool.Debugger.addInt("EMVCLClass", "  eventOfflinePinVerifyResult, version", version);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "  eventOfflinePinVerifyResult, usResult", usResult);
                    //--------------------------------------------------

                    //call function
                    int OutDataMaxSize, OutDataLen;
                    byte[] OutData;
                    OutDataMaxSize = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount])<<8;
                    OutDataMaxSize += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount+1]); 
                    OutData = new byte[OutDataMaxSize+32]; 
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    internalEventOfflinePinVerifyResult.eventOfflinePinVerifyResult(usResult);

                    //--------------------------------------------------
                    //Output Data
                    int iRtn=0;   
                    OutDataLen = 3;
                    OutData[0]=(byte)0xAA;     
                    OutData[1]=(byte)0xAA; 
                    OutData[2]=(byte)0x00; 

                    //Output app return
                    iRtn = iRtn&0x0000FFFF;
                    InData[4]=(byte)(iRtn>>8);    
                    InData[5]=(byte)iRtn;

                    //Output card data
                    InData[6] = (byte)(OutDataLen>>8);
                    InData[7] = (byte)(OutDataLen);
                    iCount=4+2+2;
                    if (OutDataLen <= OutDataMaxSize)
                    {
                        System.arraycopy(OutData, 0, InData, iCount, OutDataLen);
                        iCount+=OutDataLen;
                    }
                    else {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventOfflinePinVerifyResult OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventOfflinePinVerifyResult OutBuf Overflow, DataLen", OutDataLen);
                        InData[4] = (byte)0x0F; 
                        InData[5] = (byte)0x02;
                    }            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount-4)>>24);
                    InData[1]=(byte)((iCount-4)>>16);
                    InData[2]=(byte)((iCount-4)>>8);
                    InData[3]=(byte)(iCount-4);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventOfflinePinVerifyResult Out", InData, iCount);
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
           
                return 0;
            }

            @Override
            public int eventEMVCLCB_Fun_010(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLOutputCardApdu(Rsv10) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    EMVCLOutputCardApdu obj = new EMVCLOutputCardApdu();
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_010 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (after Len(4B) and Result(2B))
                    iCount=2;
                    obj.version=0;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    iCount+=4;

                    obj.txApduLen=0;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    obj.txApdu=new byte[obj.txApduLen];
                    iCount+=4;
                    if (obj.txApduLen > 0) { 
                        System.arraycopy(InData, 4+iCount, obj.txApdu, 0, obj.txApduLen);
                    	iCount+=obj.txApduLen;
                    }

                    obj.rxApduLen=0;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    obj.rxApdu=new byte[obj.rxApduLen];
                    iCount+=4;
                    if (obj.rxApduLen > 0) { 
                        System.arraycopy(InData, 4+iCount, obj.rxApdu, 0, obj.rxApduLen);
                            iCount+=obj.rxApduLen;
                    }
                    //--------------------------------------------------

                    //call function
                    iRtn=internalEventOutputCardApdu.eventEMVCLOutputCardApdu(obj);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLOutputCardApdu, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;

                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLOutputCardApdu Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_010

            @Override
            public int eventEMVCLCB_Fun_011(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventProcState(Rsv11) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int iLen=0, InDataLen=0, iCount=0;
                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventProcState In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data
                    int version=0;
                    short len=0;
                    byte[] stateData = new byte[0];
                    
                    iLen=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4])<<8;
                    iLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[5]);
                    iCount = 4+2;
                    if (iLen > 0) { 
                        version=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+2])<<24;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+3])<<16;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+4])<<8;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+5]);          
                        len = (short)(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+6])<<8);
                        len += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+7]);            
                        if (len > 0) { 
                            stateData = new byte[len];
                            System.arraycopy(InData, 4+8, stateData, 0, len);  
                            iCount+=6+len; 
                        }
                        else { iCount+=6; }  
                    }
                    //--------------------------------------------------

                    //call function
                    int OutDataMaxSize, OutDataLen;
                    byte[] OutData;
                    OutDataMaxSize = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount])<<8;
                    OutDataMaxSize += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount+1]); 
                    OutData = new byte[OutDataMaxSize+32]; 
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    internalEventProcState.eventEMVCLProcState(version, stateData, len);

                    //--------------------------------------------------
                    //Output Data
                    int iRtn=0;   
                    OutDataLen = 5;
                    OutData[0]=(byte)0xAA;     
                    OutData[1]=(byte)0xAA;
                    OutData[2]=(byte)0x02;          
                    OutData[3]=(byte)0x00;
                    OutData[4]=(byte)0x00;

                    //Output app return
                    iRtn = iRtn&0x0000FFFF;
                    InData[4]=(byte)(iRtn>>8);    
                    InData[5]=(byte)iRtn;

                    //Output card data
                    InData[6] = (byte)((OutDataLen)>>8);
                    InData[7] = (byte)(OutDataLen);
                    iCount=4+2+2;
                    if (OutDataLen <= OutDataMaxSize)
                    {
                        System.arraycopy(OutData, 0, InData, iCount, OutDataLen);
                        iCount+=OutDataLen;
                    }
                    else {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventProcState OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventProcState OutBuf Overflow, DataLen", OutDataLen);
                        InData[4] = (byte)0x0F; 
                        InData[5] = (byte)0x02;
                    }            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount-4)>>24);
                    InData[1]=(byte)((iCount-4)>>16);
                    InData[2]=(byte)((iCount-4)>>8);
                    InData[3]=(byte)(iCount-4);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventProcState Out", InData, iCount);
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
            
                return 0; 
            }

            @Override
            public int eventEMVCLCB_Fun_012(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_012 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_012 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (read but not used)
                    iCount=2;
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
         
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    //--------------------------------------------------

                    iRtn = 0xf0f0;
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_012, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    iRtn=iRtn&0x0000FFFF;
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;
                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_012 Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_012

            @Override
            public int eventEMVCLCB_Fun_013(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_013 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_013 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (read but not used)
                    iCount=2;
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
         
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    //--------------------------------------------------

                    iRtn = 0xf0f0;
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_013, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    iRtn=iRtn&0x0000FFFF;
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;
                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_013 Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_013

            @Override
            public int eventEMVCLCB_Fun_014(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLAppListV4(Rsv14) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLAppListV4 apv4 = null;
                    int usData_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]);
                    if (usData_len < 0 || usData_len > data.length - 4)
                    {
                        throw new IllegalArgumentException("Invalid data length: " + usData_len);
                    }
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 In", data, usData_len + 4);
                    int usType = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    if (usType != 9 && usType != 10)
                    {
                        // New data
                        appListV4Data = new byte[usData_len - 1 - 6];
                        System.arraycopy(data, 10, appListV4Data, 0, appListV4Data.length);
                    }
                    else
                    {
                        // Append to the previous data
                        int startPosition = appListV4Data.length-1;
                        appListV4Data = (byte[]) Arrays.copyOf(appListV4Data, appListV4Data.length + usData_len - 1 - 8);
                        System.arraycopy(data, 11, appListV4Data, startPosition, usData_len - 1 - 8);

                    }
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 Data", appListV4Data, appListV4Data.length);
                    apv4 = new EMVCLAppListV4();
                    apv4.version = usType;
                    apv4.appSelectedIndex = 0;
                    if (usType == 11 || usType == 10)
                    {
                        rtn = 0;
                    }
                    else
                    {
                        int i = 0;
                        int offset = 0;
                        apv4.appNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                        apv4.appInfo = new EMVCLAppInfo[apv4.appNum];
                        for (i = 0; i < apv4.appNum; i++)
                        {
                            apv4.appInfo[i] = new EMVCLAppInfo();
                            apv4.appInfo[i].version = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset]) << 24;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 1]) << 16;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 2]) << 8;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 3]);
                            apv4.appInfo[i].appLabelLen = appListV4Data[offset += 4];
                            apv4.appInfo[i].appLabel = new byte[(int) apv4.appInfo[i].appLabelLen + 1];
                            System.arraycopy(appListV4Data, ++offset, apv4.appInfo[i].appLabel, 0, (int) apv4.appInfo[i].appLabelLen);
                            apv4.appInfo[i].appLabel[(int) apv4.appInfo[i].appLabelLen] = '\0';
                            offset += (int) apv4.appInfo[i].appLabelLen;
                            apv4.appInfo[i].aidLen = appListV4Data[offset++];
                            apv4.appInfo[i].aid = new byte[apv4.appInfo[i].aidLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].aid, 0, apv4.appInfo[i].aidLen);
                            offset += apv4.appInfo[i].aidLen;

                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].issuerIdentificationNumberPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].issuerIdentificationNumberPresented = false;
                            }
                            int temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                            apv4.appInfo[i].issuerIdentificationNumber = new byte[temp_len];
                            if (temp_len > 0)
                            {
                                System.arraycopy(appListV4Data, offset, apv4.appInfo[i].issuerIdentificationNumber, 0, temp_len);
                                offset += temp_len;
                            }

                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                            }
                            temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                            apv4.appInfo[i].issuerCountryCodeAlpha2 = new byte[temp_len];
                            if (temp_len > 0)
                            {
                                System.arraycopy(appListV4Data, offset, apv4.appInfo[i].issuerCountryCodeAlpha2, 0, temp_len);
                                offset += temp_len;
                            }

                            apv4.appInfo[i].applicationPriorityIndicator =  appListV4Data[offset];
                            offset++;
                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].bKernelIdentifierPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].bKernelIdentifierPresented = false;
                            }
                            apv4.appInfo[i].bKernelIdentifierLen = appListV4Data[offset++];
                            apv4.appInfo[i].baKernelIdentifier = new byte[apv4.appInfo[i].bKernelIdentifierLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baKernelIdentifier, 0, apv4.appInfo[i].bKernelIdentifierLen);
                            offset += apv4.appInfo[i].bKernelIdentifierLen;


                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].bASRPDPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].bASRPDPresented = false;
                            }
                            apv4.appInfo[i].bASRPDLen = appListV4Data[offset++];
                            apv4.appInfo[i].baASRPD = new byte[apv4.appInfo[i].bASRPDLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baASRPD, 0, apv4.appInfo[i].bASRPDLen);
                            offset += apv4.appInfo[i].bASRPDLen;

                            apv4.appInfo[i].usDirEntryLen = appListV4Data[offset++];
                            apv4.appInfo[i].baDirEntry = new byte[apv4.appInfo[i].usDirEntryLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baDirEntry, 0, apv4.appInfo[i].usDirEntryLen);
                            offset += apv4.appInfo[i].usDirEntryLen;

                            if(offset >= (appListV4Data.length - 1))
                            {
                                break;
                            }
                        }
                        rtn = EMVCLClass.this.internalEventAppListV4.eventEMVCLAppListV4(apv4);

                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV4, Rtn", rtn);
                    }
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    // Block length
                    data[6] = 0;
                    data[7] = 4;
                    data[8] = (byte) (apv4.appSelectedIndex >> 24);
                    data[9] = (byte) (apv4.appSelectedIndex >> 16);
                    data[10] = (byte) (apv4.appSelectedIndex >> 8);
                    data[11] = (byte) (apv4.appSelectedIndex);
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 8;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 Out", data, 12);

                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_015(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_015 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    byte aid[] = new byte[64];

                    int rtn = 0xF0F0;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_015 In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    int usType = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    int idx = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[10]) << 24;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[11]) << 16;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[12]) << 8;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[13]);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_015, Rtn", rtn);
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    data[6] = (byte) (aid[0] >> 8);
                    data[7] = (byte) aid[1];
                    int aidLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    aidLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    System.arraycopy(aid, 0, data, 10, aidLen);
                    int dataLen = aidLen + 6;
                    // Total Data Size
                    data[0] = (byte) (dataLen >> 24);
                    data[1] = (byte) (dataLen >> 16);
                    data[2] = (byte) (dataLen >> 8);
                    data[3] = (byte) (dataLen);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_015 Out", data, 10 + aidLen);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_016(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCBPOnlPin(Rsv16) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLByteBufData emvclByteBufData = new EMVCLByteBufData();
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    emvclByteBufData.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[4]) << 8;
                    emvclByteBufData.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[5]);
                    if (emvclByteBufData.dataLen > 0)
                    {
                        emvclByteBufData.dataBuf = new byte[emvclByteBufData.dataLen];
                        System.arraycopy(data, 6, emvclByteBufData.dataBuf, 0, emvclByteBufData.dataLen);
                    }
                    else
                    {
                        emvclByteBufData.dataLen = 4;
                        emvclByteBufData.dataBuf = new byte[emvclByteBufData.dataLen];
                        emvclByteBufData.dataBuf[0] = 0;
                        emvclByteBufData.dataBuf[1] = 0;
                        emvclByteBufData.dataBuf[2] = 0;
                        emvclByteBufData.dataBuf[3] = 0;
                    }
                    rtn = EMVCLClass.this.internalEventCPBOnlPin.eventEMVCLCPBOnlPin(emvclByteBufData);
					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCPBOnlPin, Rtn", rtn);
					
                    data[4] = 0;
                    data[5] = 0;
                    // Block length
                    data[6] = 0;
                    data[7] = 5;
                    data[8] = 0x20;
                    data[9] = 0;
                    data[10] = 2;
                    data[11] = (byte) (rtn >> 8);
                    data[12] = (byte) rtn;
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 9;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin(Rsv16) Out", data, 13);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_017(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLAppListV3(Rsv17) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLAppListV3 apv3 = null;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV3 In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    apv3 = new EMVCLAppListV3();
                    apv3.version = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    int i = 0;
                    int offset = 10;
                    apv3.appNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                    apv3.appInfo = new EMVCLAppInfo[apv3.appNum];
                    for (i = 0; i < apv3.appNum; i++)
                    {
                        apv3.appInfo[i] = new EMVCLAppInfo();
                        apv3.appInfo[i].version = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset]) << 24;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 1]) << 16;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 2]) << 8;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 3]);
                        apv3.appInfo[i].appLabelLen = data[offset += 4];
                        apv3.appInfo[i].appLabel = new byte[(int) apv3.appInfo[i].appLabelLen + 1];
                        System.arraycopy(data, ++offset, apv3.appInfo[i].appLabel, 0, (int) apv3.appInfo[i].appLabelLen);
                        apv3.appInfo[i].appLabel[(int) apv3.appInfo[i].appLabelLen] = '\0';
                        offset += (int) apv3.appInfo[i].appLabelLen;
                        apv3.appInfo[i].aidLen = data[offset++];
                        apv3.appInfo[i].aid = new byte[apv3.appInfo[i].aidLen];
                        System.arraycopy(data, offset, apv3.appInfo[i].aid, 0, apv3.appInfo[i].aidLen);
                        offset += apv3.appInfo[i].aidLen;
                        if (data[offset++] == 1)
                        {
                            apv3.appInfo[i].issuerIdentificationNumberPresented = true;
                        }
                        else
                        {
                            apv3.appInfo[i].issuerIdentificationNumberPresented = false;
                        }
                        int temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                        apv3.appInfo[i].issuerIdentificationNumber = new byte[temp_len];
                        if (temp_len > 0)
                        {
                            System.arraycopy(data, offset, apv3.appInfo[i].issuerIdentificationNumber, 0, temp_len);
                            offset += temp_len;
                        }
                        if (data[offset++] == 1)
                        {
                            apv3.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                        }
                        else
                        {
                            apv3.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                        }
                        temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                        apv3.appInfo[i].issuerCountryCodeAlpha2 = new byte[temp_len];
                        if (temp_len > 0)
                        {
                            System.arraycopy(data, offset, apv3.appInfo[i].issuerCountryCodeAlpha2, 0, temp_len);
                            offset += temp_len;
                        }
                        apv3.appInfo[i].applicationPriorityIndicator = data[offset++];
                    }
                    rtn = EMVCLClass.this.internalEventAppListV3.eventEMVCLAppListV3(apv3);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV3, Rtn", rtn);
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    // Block length
                    data[6] = 0;
                    data[7] = 4;
                    data[8] = (byte) (apv3.appSelectedIndex >> 24);
                    data[9] = (byte) (apv3.appSelectedIndex >> 16);
                    data[10] = (byte) (apv3.appSelectedIndex >> 8);
                    data[11] = (byte) (apv3.appSelectedIndex);
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 8;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV3 Out", data, 12);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            /** 
             *  @brief Handles a non EMV card
             *  @return 0
             */
            @Override
            public int eventEMVCLCB_Fun_018(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLNonEMVCard(Rsv18) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int outBufSize,reserveBufSize=512;
                    int inLen = 0,inTagLen=0,outLen=0,outTagLen=0,outDataLen=0;
                    int tmp; 
                    byte cardType=0;
                    
                    // The first four bytes hold a big-endian length that excludes themselves, so
                    // inLen + 4 bytes are logged.
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLNonEMVCard In", buf,inLen+4);
                    
                    // In the input, bytes 4..5 give the length of the tag area that starts at byte
                    // 6.
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    // The card type is read only from a tag 0x0001 that carries at least three
                    // bytes. Otherwise it is 0.
                    if(inTagLen>=3&&buf[6]==0x00&&buf[7]==0x01){
                        cardType = buf[8];
                    }
                    else{
                        Debugger.addInt("EMVCLClass", "  eventEMVCLNonEMVCard, Knl not support analyzing card type", inTagLen);
                        cardType = 0;
                    }                    
                    Debugger.addInt("EMVCLClass", "  eventEMVCLNonEMVCard, card type", cardType);
                                        
                    // The caller's output capacity follows the tag area. With inTagLen 3 it sits
                    // at bytes 9..10.
                    outBufSize=((UnsignedConverter.unsignedByteToInt(buf[6+inTagLen])<<8) + UnsignedConverter.unsignedByteToInt(buf[7+inTagLen]));
                    // The 512 spare bytes let the four fixed writes below fit even when outBufSize
                    // is 0..3.
                    byte[] outBuf = new byte[outBufSize+reserveBufSize];  
                    
                    // Casting a byte to short sign-extends it, so card types 0x80..0xFF reach the
                    // handler as negative values.
                    tmp = internalEventNonEMVCard.eventEMVCLNonEMVCard((short)cardType);
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard, NonEMVCard ?",tmp);
                    
                    buf[4] = 0x00;
                    buf[5] = 0x00;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = 0x00;    
                    // Only the low 8 bits of the handler result are sent back.
                    outBuf[outDataLen++] = (byte)tmp;        

                    //  Tag data len                   
                    outTagLen = outDataLen;
                    buf[6] = (byte)(outTagLen >>8);
                    buf[7] = (byte)outTagLen;
                    // The reply data starts at offset 8, after the length, status and data-length
                    // fields.
                    outLen = outLen + 8;  //Len, Tag, outTagLen
                    
                    if( outDataLen <= outBufSize){
                        System.arraycopy(outBuf,0,buf,outLen,outDataLen);
                        outLen = outLen + outDataLen;
                    }
                    else
                    {                         
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard OutBuf Overflow, MaxSize",outBufSize);
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard OutBuf Overflow, DataLen",outDataLen);
                        // On overflow no data is copied and the status becomes 0x0F02. The length
                        // field then covers bytes 4..7 only.
                        buf[4] = 0x0F;
                        buf[5] = 0x02;
                    } 
                    // The length excludes its own four bytes. On success that is 12 - 4 = 8; on
                    // overflow it is 8 - 4 = 4.
                    outLen = outLen-4;
                    buf[0] = (byte) (outLen>>24);
                    buf[1] = (byte) (outLen>>16);
                    buf[2] = (byte) (outLen>>8);
                    buf[3] = (byte) outLen;
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLNonEMVCard Out", buf, outLen+4);
                    // The handler result travels only in buf. The method returns 0 on every path.
                    return 0;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }
            }

            /** 
             *  @brief Handles a non EMV card before it is processed
             *  @return 0
             */
            @Override
            public int eventEMVCLCB_Fun_019(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLPreNonEMVCard(Rsv19) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int outBufSize,reserveBufSize=512;
                    int inLen = 0,inTagLen=0,outLen=0,outTagLen=0,outDataLen=0;
                    int tmp; 
                    byte cardType=0;
                    
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLPreNonEMVCard In", buf,inLen+4);
                    
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    // Same input layout and card type rule as eventEMVCLCB_Fun_018.
                    if(inTagLen>=3&&buf[6]==0x00&&buf[7]==0x01){
                        cardType = buf[8];
                    }
                    else{
                        Debugger.addInt("EMVCLClass", "  eventEMVCLPreNonEMVCard, Knl not support analyzing card type", inTagLen);
                        cardType = 0;
                    }                    
                    Debugger.addInt("EMVCLClass", "  eventEMVCLPreNonEMVCard, card type", cardType);
                                        
                    outBufSize=((UnsignedConverter.unsignedByteToInt(buf[6+inTagLen])<<8) + UnsignedConverter.unsignedByteToInt(buf[7+inTagLen]));
                    byte[] outBuf = new byte[outBufSize+reserveBufSize];  
                    
                    // A byte card type above 0x7F arrives negative here too.
                    tmp = internalEventPreNonEMVCard.eventEMVCLPreNonEMVCard((short)cardType);
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard, NonEMVCard ?",tmp);
                    
                    buf[4] = 0x00;
                    buf[5] = 0x00;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = 0x00;    
                    outBuf[outDataLen++] = (byte)tmp;        

                    //  Tag data len                   
                    outTagLen = outDataLen;
                    buf[6] = (byte)(outTagLen >>8);
                    buf[7] = (byte)outTagLen;
                    outLen = outLen + 8;  //Len, Tag, outTagLen
                    
                    // Overflow handling and lengths match eventEMVCLCB_Fun_018: status 0x0F02 and
                    // length 4 when outBufSize is below 4.
                    if( outDataLen <= outBufSize){
                        System.arraycopy(outBuf,0,buf,outLen,outDataLen);
                        outLen = outLen + outDataLen;
                    }
                    else
                    {                         
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard OutBuf Overflow, MaxSize",outBufSize);
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard OutBuf Overflow, DataLen",outDataLen);
                        buf[4] = 0x0F;
                        buf[5] = 0x02;
                    } 
                    outLen = outLen-4;
                    buf[0] = (byte) (outLen>>24);
                    buf[1] = (byte) (outLen>>16);
                    buf[2] = (byte) (outLen>>8);
                    buf[3] = (byte) outLen;
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLPreNonEMVCard Out", buf, outLen+4);
                    return 0;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }
            }

            /** 
             *  @brief To Process App List
             *  @return the value returned by the app list event
             */
            @Override
            public int eventEMVCLCB_Fun_020(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLAppListV2(Rsv20) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    EMVCLAppListV2 appList = null;
                    
                    int retVal = 0;
                    int len = 0;
                    int ofs=0;
                    int i=0;
                    
                    len = (UnsignedConverter.unsignedByteToInt(buf[0]))<<24;
                    len += (UnsignedConverter.unsignedByteToInt(buf[1]))<<16;
                    len += (UnsignedConverter.unsignedByteToInt(buf[2]))<<8;
                    len += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV2 In", buf, len+4);
                    
                    appList = new EMVCLAppListV2();
                    // Input bytes 4..5 are skipped. The list header starts at offset 6.
                    ofs = 6;
                                           
                    appList.version = (UnsignedConverter.unsignedByteToInt(buf[ofs])<<24);ofs++;
                    appList.version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<16);ofs++;
                    appList.version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<8);ofs++;
                    appList.version += UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                    // The app count is one unsigned byte, 0..255. Zero gives an empty array, and
                    // the handler is still called.
                    appList.appNum = UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                    
                    appList.appInfo = new EMVCLAppInfo[appList.appNum];
                    for(i=0; i<appList.appNum; i++){
                        appList.appInfo[i] = new EMVCLAppInfo();
                        
                        appList.appInfo[i].version = (UnsignedConverter.unsignedByteToInt(buf[ofs])<<24);ofs++;
                        appList.appInfo[i].version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<16);ofs++;
                        appList.appInfo[i].version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<8);ofs++;
                        appList.appInfo[i].version += UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                        
                        appList.appInfo[i].appLabelLen = (byte)buf[ofs];ofs++;
                        // The label gets one extra byte so it ends with a zero. The AID gets no
                        // terminator.
                        appList.appInfo[i].appLabel = new byte[appList.appInfo[i].appLabelLen+1];
                        System.arraycopy(buf, ofs, appList.appInfo[i].appLabel, 0, appList.appInfo[i].appLabelLen);
                        appList.appInfo[i].appLabel[appList.appInfo[i].appLabelLen] = 0x00;
                        ofs += appList.appInfo[i].appLabelLen;
                        
                        appList.appInfo[i].aidLen = buf[ofs];ofs++;
                        appList.appInfo[i].aid = new byte[appList.appInfo[i].aidLen];
                        System.arraycopy(buf, ofs, appList.appInfo[i].aid, 0, appList.appInfo[i].aidLen);
                        ofs += appList.appInfo[i].aidLen;
                        
                        // Only the value 1 marks the field present. The length byte after it is
                        // read and used either way.
                        if(buf[ofs]==1) appList.appInfo[i].issuerIdentificationNumberPresented = true;
                        else appList.appInfo[i].issuerIdentificationNumberPresented = false;
                        ofs++;
                        // The length is unsigned, 0..255. Zero leaves an empty array and skips the
                        // copy.
                        appList.appInfo[i].issuerIdentificationNumber = new byte[UnsignedConverter.unsignedByteToInt(buf[ofs])];ofs++;
                        if(appList.appInfo[i].issuerIdentificationNumber.length>0){
                            System.arraycopy(buf, ofs, appList.appInfo[i].issuerIdentificationNumber, 0, appList.appInfo[i].issuerIdentificationNumber.length);
                            ofs += appList.appInfo[i].issuerIdentificationNumber.length;
                        }
                        
                        if(buf[ofs]==1) appList.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                        else appList.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                        ofs++;
                        appList.appInfo[i].issuerCountryCodeAlpha2 = new byte[UnsignedConverter.unsignedByteToInt(buf[ofs])];ofs++;
                        if(appList.appInfo[i].issuerCountryCodeAlpha2.length>0){
                            System.arraycopy(buf, ofs, appList.appInfo[i].issuerCountryCodeAlpha2, 0, appList.appInfo[i].issuerCountryCodeAlpha2.length);
                            ofs += appList.appInfo[i].issuerCountryCodeAlpha2.length;
                        }
                    }
                    
                    // The handler is expected to set appSelectedIndex on appList, which is read
                    // back right after this call.
                    retVal = internalEventAppListV2.eventEMVCLAppListV2(appList);
                    Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV2, Rtn", retVal);
                    
                    ofs = 4;    //index after length
                    // The status field holds only the low 16 bits of retVal.
                    buf[ofs++] = (byte) (retVal >> 8);
                    buf[ofs++] = (byte) retVal;
                
                    buf[ofs++] = (byte) 0x00;
                    // The data length is fixed at 4, for the big-endian selected index.
                    buf[ofs++] = (byte) 4;
                    
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>24);
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>16);
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>8);
                    buf[ofs++]= (byte) appList.appSelectedIndex;
                    
                    // The reply ends at offset 12, so the length is 8. That fits in one byte, so
                    // the upper three bytes are zero.
                    buf[0] = 0;
                    buf[1] = 0;
                    buf[2] = 0;
                    buf[3] = (byte)(ofs-4);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV2 Out", buf, ofs);
                                     
                    // Unlike the non-EMV card callbacks, the handler result is also the return
                    // value. A thrown exception yields 0.
                    return retVal;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());  
                }
                return 0;
            }

            /**
             *  @brief eventEMVCLCB_Fun_021 To Process EMVCLAEFOnlPin
             *  @return the value returned by the AEF online PIN event
             */
            @Override
            public int eventEMVCLCB_Fun_021(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLAEFOnlPin(Rsv21)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen;
                    int inTagLen = 0,outTagLen=0,outDataLen=0;
                    int tmp;
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin In", buf,inLen+4);
                    
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    tmp = internalEventAEFOnlPin.eventEMVCLAEFOnlPin();
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLAEFOnlPin, Rtn",tmp);
                                      
                    // The reply overwrites buf from offset 4. The input tag area is not consulted.
                    outDataLen = 4;    //index after length
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x00;
                    // The data length is 5: the byte 0x1D, a two-byte length of 2, then two value
                    // bytes.
                    buf[outDataLen++] = 0x05;
                    
                    buf[outDataLen++] = 0x1D;
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x02;
                    // Only the low 16 bits of the handler result go into the reply. The full int
                    // is returned.
                    buf[outDataLen++] = (byte)(tmp>>8);            
                    buf[outDataLen++] = (byte)tmp;                          
                                     
                    //  Total data len                   
                    outTagLen = outDataLen - 4;                                                                   
                    // The reply ends at offset 13, so the length is 13 - 4 = 9.
                    buf[0] = 0x00;
                    buf[1] = 0x00;
                    buf[2] = 0x00;
                    buf[3] = (byte) outTagLen;   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLAEFOnlPin(Rsv13) Out", buf,outDataLen);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }                
            }

            /**
             *  @brief Replies with status 0xF0F0 and zero-filled data
             *  @return 61680
             */
            @Override
            public int eventEMVCLCB_Fun_022(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_022 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen,outLen;
                    int tmp,index;
                    byte outBuf[] = new byte[64];
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_022 In", buf,inLen+4);
                    
                    // Input bytes 6..13 are read but not used
                    for(index=6; index<=13; index++){
                        UnsignedConverter.unsignedByteToInt(buf[index]);
                    }
                    
                    // 61680 is 0xF0F0, which is written as the two status bytes.
                    tmp = 61680;
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLCB_Fun_022, Rtn",tmp);
                    
                    buf[4] = (byte)(tmp>>8);            
                    buf[5] = (byte)tmp;  
                    // outBuf is freshly allocated and all zero, so bytes 6..7 become 0.
                    buf[6] = (byte)(outBuf[0]>>8);
                    buf[7] = outBuf[1];
                    // Input bytes 8..9 give the data size and are left in place in the reply.
                    // Above 64 the copy throws, and 0 is returned with bytes 4..7 already
                    // rewritten.
                    outLen = ((UnsignedConverter.unsignedByteToInt(buf[8])<<8) + UnsignedConverter.unsignedByteToInt(buf[9]));
                    System.arraycopy(outBuf, 0, buf, 10, outLen);
                    
                    //  Total data len                   
                    buf[0] = (byte)((outLen+6)>>24);
                    buf[1] = (byte)((outLen+6)>>16);
                    buf[2] = (byte)((outLen+6)>>8);
                    buf[3] = (byte)(outLen+6);   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLCB_Fun_022 Out", buf,outLen+10);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }   
            }

            /**
             *  @brief Replies with status 0xF0F0 and zero-filled data
             *  @return 61680
             */
            @Override
             public int eventEMVCLCB_Fun_023(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_023 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen,outLen;
                    int tmp,index;
                    byte outBuf[] = new byte[64];
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_023 In", buf,inLen+4);
                    
                    // Input bytes 6..13 are read but not used
                    for(index=6; index<=13; index++){
                        UnsignedConverter.unsignedByteToInt(buf[index]);
                    }
                    
                    // Same reply as eventEMVCLCB_Fun_022: status 0xF0F0, zeros in bytes 6..7, then
                    // outLen zero bytes.
                    tmp = 61680;
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLCB_Fun_023, Rtn",tmp);
                    
                    buf[4] = (byte)(tmp>>8);            
                    buf[5] = (byte)tmp;  
                    buf[6] = (byte)(outBuf[0]>>8);
                    buf[7] = outBuf[1];
                    // As in eventEMVCLCB_Fun_022, the size comes from input bytes 8..9 and must
                    // not exceed the 64-byte outBuf.
                    outLen = ((UnsignedConverter.unsignedByteToInt(buf[8])<<8) + UnsignedConverter.unsignedByteToInt(buf[9]));
                    System.arraycopy(outBuf, 0, buf, 10, outLen);
                    
                    //  Total data len                   
                    buf[0] = (byte)((outLen+6)>>24);
                    buf[1] = (byte)((outLen+6)>>16);
                    buf[2] = (byte)((outLen+6)>>8);
                    buf[3] = (byte)(outLen+6);   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLCB_Fun_023 Out", buf,outLen+10);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }   
            }

			@Override
			public int eventEMVCLCB_Fun_024(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_024 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// The logged size is the length prefix plus the prefix's own 4 bytes.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_024 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					// These reads change nothing. They only throw, which makes the handler return
					// 0, when In is shorter than 14 bytes.
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_024, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					// Out is freshly zeroed, so the reply data length in In[6..7] is always 0.
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					// In[8..9] still holds the request value. Above 64, the copy from Out throws
					// and the handler returns 0.
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					// The 6 counts In[4..9], which come before the zero bytes copied at In[10].
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_024 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_025(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLExceptionFileCheck(Rsv25) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				try {
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					EMVCLExceptionFile ExpFile = new EMVCLExceptionFile();
					ExpFile.version = 0;
					ExpFile.version = ExpFile.version;
					ExpFile.version += (UnsignedConverter.unsignedByteToInt(In[6]) << 8);
					ExpFile.version += UnsignedConverter.unsignedByteToInt(In[7]);				
					// PanLen is read unsigned (0 to 255), while panLen keeps the raw signed byte.
					// The PAN starts at In[10], so an 8-byte PAN puts the flag at In[18] and panSn
					// at In[19].
					int PanLen = UnsignedConverter.unsignedByteToInt(In[9]);
					ExpFile.panLen = In[9];
					int i=10;
					if(PanLen > 0)
					{
						System.arraycopy(In,i,ExpFile.pan,0,PanLen);
						i+= PanLen;
					}

					// Only a flag of exactly 1 marks panSn as present; otherwise panSn stays 0.
					if (In[i++] == 1)
					{
						ExpFile.isPanSnPresent = true;
					}
					else
					{
						ExpFile.isPanSnPresent = false;
					}	
					
					ExpFile.panSn = 0;
					if (ExpFile.isPanSnPresent)
					{
						ExpFile.panSn = In[i];
					}

					internalEventExceptionFileCheck.eventEMVCLExceptionFileCheck(ExpFile);
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck, Rtn", rtn);
					// The reply is a fixed 12 bytes: status 0, 4 data bytes with isExceptionFile
					// in the last, and a length prefix of 8.
					In[4] = 0;
					In[5] = 0;
					In[6] = 0;
					In[7] = 4;
					In[8] = 0;
					In[9] = 0;
					In[10] = 0;
					In[11] = ExpFile.isExceptionFile;
					In[0] = 0;
					In[1] = 0;
					In[2] = 0;
					In[3] = 8;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck Out", In, 12);	
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
				}
				// Always returns 0, so the outcome reaches the caller only through In[11].
				return 0;
			}

			@Override
			public int eventEMVCLCB_Fun_026(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_026 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_026 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_026, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_026 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_027(byte[] In)
			{
				Debugger.addStr("EMVCLClass", "EMVCLAIDKenrelIDCombinationConfirm(Rsv27) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				try {
					EMVCLAidKernelidConfirmation  AidKernelIdConfirm = new EMVCLAidKernelidConfirmation();
	
					int outLen = (UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]);
					int offset = 4;
					Debugger.addHex("EMVCLClass", "EMVCLAIDKenrelIDCombinationConfirm(Rsv27) In", In, outLen + offset);
					
					//Header bytes, read but not used
					UnsignedConverter.unsignedByteToInt(In[offset+2]);
					UnsignedConverter.unsignedByteToInt(In[offset+3]);
					UnsignedConverter.unsignedByteToInt(In[offset+4]);
					UnsignedConverter.unsignedByteToInt(In[offset+5]);
					
					// Fields start at In[10] in this order: AID length, AID, one kernel ID byte, a
					// two-byte tag data length and the data, then the caller's two-byte maximum
					// reply size.
					offset += 6;
					//aid len
					AidKernelIdConfirm.aidLen = In[offset++];
					int aidLen = UnsignedConverter.unsignedByteToInt(AidKernelIdConfirm.aidLen);

					//aid copy
					System.arraycopy(In, offset, AidKernelIdConfirm.aid, 0, aidLen);
					offset += aidLen;
					
					AidKernelIdConfirm.kernelIdLen = 1;
					AidKernelIdConfirm.kernelId[0] = In[offset++];

					// The length is big-endian, so tagData holds 0 to 65535 bytes.
					AidKernelIdConfirm.tagDataLen = UnsignedConverter.unsignedByteToInt(In[offset++]) * 256;
					AidKernelIdConfirm.tagDataLen += UnsignedConverter.unsignedByteToInt(In[offset++]);

					AidKernelIdConfirm.tagData = new byte[AidKernelIdConfirm.tagDataLen];
					System.arraycopy(In, offset, AidKernelIdConfirm.tagData, 0, AidKernelIdConfirm.tagDataLen);
					offset += AidKernelIdConfirm.tagDataLen;

					//OutDataMaxSize(2B)
					int OutDataMaxSize = UnsignedConverter.unsignedByteToInt(In[offset++]) * 256;					
					OutDataMaxSize += UnsignedConverter.unsignedByteToInt(In[offset++]);

					byte[] Out = new byte [OutDataMaxSize + 32];
					
					Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
					
					
					// A null listener throws here, and the catch returns 0.
					internalEMVCLAIDKenrelIDCombinationConfirm.eventEMVCLAIDKenrelIDCombinationConfirm(AidKernelIdConfirm);
					
					if(AidKernelIdConfirm.action == (byte)0x01 && AidKernelIdConfirm.updteTagDataLen > OutDataMaxSize)
						rtn = 0x01;
					
					In[4] = 0;
					In[5] = 0;
									
					// Fixed reply header, followed by rtn and the listener's action.
					Out[0] = (byte)0xAA;
					Out[1] = (byte)0xAA;
					Out[2] = (byte)0x02;
					Out[3] = (byte)0x00;
					Out[4] = (byte)rtn;
					Out[5] = AidKernelIdConfirm.action;

					offset = 0;

					if( rtn == 0x00 && AidKernelIdConfirm.action == (byte)0x01 )
					{
						Out[6] = (byte)(AidKernelIdConfirm.updteTagDataLen >> 8);
						Out[7] = (byte)AidKernelIdConfirm.updteTagDataLen;
		
						System.arraycopy(AidKernelIdConfirm.updteTagData, 0, Out, 8, AidKernelIdConfirm.updteTagDataLen);
						offset += AidKernelIdConfirm.updteTagDataLen;
					}
					else
					{
						Out[6] = 0x00;
						Out[7] = 0x00;
					}
					
					// offset now counts Out's 8-byte header plus any updated tag data. For
					// example, 10 updated bytes give 18, which is sent big-endian in In[6..7].
					offset += 8;
					In[6] = (byte)(offset >> 8);
					In[7] = (byte)offset;
					
					// The reply fits only if all of Out, header included, is within
					// OutDataMaxSize. For example, a maximum of 20 with 15 updated bytes gives
					// offset 23, so status 0x0F02 is sent with no payload even though rtn is 0.
					if(offset <= OutDataMaxSize)
					{
						System.arraycopy(Out, 0, In, 8, offset);
						outLen = offset + 8;
					}
					else
					{
						Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm OutBuf Overflow, MaxSize", OutDataMaxSize);
						Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm OutBuf Overflow, DataLen", offset);
						
						In[4] = 0x0F;
						In[5] = 0x02;
						outLen = 8;
					}
					
					// The length prefix excludes In[0..3]. Success gives offset + 4 (status,
					// length and payload), and overflow gives 4.
					outLen = outLen - 4;
				
					In[0] = (byte)(outLen >> 24);
					In[1] = (byte)(outLen >> 16);
					In[2] = (byte)(outLen >> 8);
					In[3] = (byte)outLen;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm Out", In, outLen + 4);
				} catch (Exception e) {
					rtn = 0;
					Debugger.addStr("EMVCLClass", e.toString());
				}			
				
				// 1 means the updated tag data exceeded OutDataMaxSize. Otherwise it is 0,
				// including after an exception.
				return rtn;
			}

			@Override
			public int eventEMVCLCB_Fun_028(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_028 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_028 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_028, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_028 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_029(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_029 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_029 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_029, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_029 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_030(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_030 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_030 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_030, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_030 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}

            /**
             * Rewrites the request buffer in place as the reply and returns the same code it
             * writes into bytes 4 and 5. If the buffer is null or shorter than 14 bytes, or bytes
             * 8 and 9 hold a length above 64, the code throws inside the try and the method
             * returns 0x00 instead of 0xf0f0.
             */
            @Override
            public int eventEMVCLCB_Fun_031(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_031 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    // This array is never filled, so every byte copied out of it is zero. Its
                    // 64-byte size is the upper limit for the reply data length taken from bytes 8
                    // and 9.
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_031 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    // Reading up to index 13 makes a buffer shorter than 14 bytes throw here,
                    // before any of its bytes have been overwritten.
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_031, Rtn", iRtn);

                        // From here on the buffer holds the reply. Bytes 4 and 5 hold the result
                        // code and bytes 6 and 7 are zero. Bytes 8 and 9 keep the data length from
                        // the request, and the data starts at byte 10.
                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        // cTmp holds only zeros, so both bytes become 0 whatever the shift does.
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        // This is a big-endian two-byte length from 0 to 65535. For the bytes 00
                        // 10 it is 16.
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // The buffer needs at least 10 + length bytes, and the length must be at
                        // most 64. Otherwise this throws after bytes 4 to 7 are already rewritten,
                        // and the length header still holds the request value.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // With a data length of 16, this gives 22, written as hex 00 00 00 16, and
                        // the log below then covers 26 bytes.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_031 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code written into bytes 4 and 5, and change both
                    // together.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_032(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_032 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_032 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_032, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_032 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_033(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_033 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_033 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_033, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_033 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_034(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_034 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_034 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_034, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_034 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_035(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_035 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_035 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_035, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_035 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_036(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_036 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_036 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_036, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_036 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_037(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_037 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_037 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_037, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_037 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_038(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_038 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_038 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_038, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_038 Out", inputData, i_InputData + 4);
                    }

                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

			@Override
			public int eventEMVCLAppListV2(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLAppList(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLNonEMVCard(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLShowContactlessSymbol(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLPP30DEK(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLPP30DET(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLReadyToReadBehavior(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLAppSelectionRegisteredProprietaryData(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLEurLEDReadCardOKDone(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLInit(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLPolling(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLPowerOff(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLRemoval(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLAPDU(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLActivation(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCLPowerOn(byte[] buffer) {
				return 0;
			}

			@Override
			public int eventEMVCLCB_Fun_039(final byte[] requestBuffer) {
				EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_039 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					byte[] bResult = new byte[64];
					// The declared length excludes its own four bytes, so 4 is added to dump the
					// whole packet.
					EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_039 In", requestBuffer,
							(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[0]) << 24) +
									(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[1]) << 16) +
									(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[2]) << 8) +
									EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[3]) + 4);
					int nCmdID = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[6]) << 24 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[7]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[8]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[9]);
					int nOutCmdID = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[10]) << 24 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[11]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[12]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[13]);
					int nRtnCode = 0xf0f0;
					EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_039, Rtn", nRtnCode);
					// The reply is written back into the caller's buffer. Bytes 4-5 get the return
					// code high byte first, so 0xf0f0 gives 0xF0, 0xF0.
					requestBuffer[4] = (byte) (nRtnCode >> 8);
					requestBuffer[5] = (byte) nRtnCode;
					requestBuffer[6] = (byte) (bResult[0] >> 8);
					requestBuffer[7] = (byte) bResult[1];
					// The copy length is read from bytes 8-9, and it must not exceed the 64-byte
					// bResult or the buffer size. Otherwise the copy throws and the catch returns
					// 0.
					int nOutCmdIDLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[8]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[9]);
					System.arraycopy(bResult, 0, requestBuffer, 10, nOutCmdIDLen);
					nOutCmdIDLen += 2;
					// Example: if bytes 8-9 hold 6, six bytes are copied to offset 10. The length
					// then becomes 8 for the two bytes at 6-7, the length field becomes 12, and 16
					// bytes are dumped.
					int nPackLen = nOutCmdIDLen + 4;
					requestBuffer[0] = (byte) (nPackLen >> 24);
					requestBuffer[1] = (byte) (nPackLen >> 16);
					requestBuffer[2] = (byte) (nPackLen >> 8);
					requestBuffer[3] = (byte) nPackLen;
					EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_039 Out", requestBuffer, 8 + nOutCmdIDLen);
					return nRtnCode;
				} catch (Exception e) {
					// Any exception, such as a buffer shorter than 14 bytes, is logged and
					// answered with 0 instead of the fixed code.
					EMVCLTool.Debugger.addStr(TAG, e.toString());
					return 0;
				}
			}

			@Override
			public int eventEMVCLCB_Fun_040(final byte[] requestBuffer) {
				EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_040 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					byte[] bResult = new byte[64];
					EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_040 In", requestBuffer,
							(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[0]) << 24) +
									(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[1]) << 16) +
									(EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[2]) << 8) +
									EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[3]) + 4);
					int nCmdID = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[6]) << 24 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[7]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[8]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[9]);
					int nOutCmdID = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[10]) << 24 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[11]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[12]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[13]);
					int nRtnCode = 0xf0f0;
					EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_040, Rtn", nRtnCode);
					requestBuffer[4] = (byte) (nRtnCode >> 8);
					requestBuffer[5] = (byte) nRtnCode;
					requestBuffer[6] = (byte) (bResult[0] >> 8);
					requestBuffer[7] = (byte) bResult[1];
					int nOutCmdIDLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[8]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(requestBuffer[9]);
					System.arraycopy(bResult, 0, requestBuffer, 10, nOutCmdIDLen);
					nOutCmdIDLen += 2;
					int nPackLen = nOutCmdIDLen + 4;
					requestBuffer[0] = (byte) (nPackLen >> 24);
					requestBuffer[1] = (byte) (nPackLen >> 16);
					requestBuffer[2] = (byte) (nPackLen >> 8);
					requestBuffer[3] = (byte) nPackLen;
					EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_040 Out", requestBuffer, 8 + nOutCmdIDLen);
					return nRtnCode;
				} catch (Exception e) {
					EMVCLTool.Debugger.addStr(TAG, e.toString());
					return 0;
				}
			}
        }
		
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

	/**
	 * The interface Event emvcl exception file check.
	 */
	public interface IEventEMVCLExceptionFileCheck extends ISpecialEvent {
		void eventEMVCLExceptionFileCheck(EMVCLExceptionFile exceptionFile);
	}

	/**
	 * The interface Event emvcl show virtual pin.
	 */
	public interface IEventEMVCLShowVirtualPIN extends ISpecialEvent {
		int[][] eventShowVirtualPINEx();
	}

	/**
	 * The interface Event emvcl aid kenrel id combination confirm.
	 */
	public interface IEventEMVCLAIDKenrelIDCombinationConfirm extends ISpecialEvent {
		int eventEMVCLAIDKenrelIDCombinationConfirm(EMVCLAidKernelidConfirmation confirmation);
	}

	/**
	 * The interface Event emvcl proc state.
	 */
	public interface IEventEMVCLProcState extends ISpecialEvent {
		int eventEMVCLProcState(int state, byte[] data, short dataLen);
	}

	/**
	 * The interface Event emvcl output card apdu.
	 */
	public interface IEventEMVCLOutputCardApdu extends ISpecialEvent {
		int eventEMVCLOutputCardApdu(EMVCLOutputCardApdu cardApdu);
	}

	/**
	 * The interface Event emvcl app list v 4.
	 */
	public interface IEventEMVCLAppListV4 extends ISpecialEvent {
		int eventEMVCLAppListV4(EMVCLAppListV4 appList);
	}

	/**
	 * The interface Event emvcl pin try counter.
	 */
	public interface IEventEMVCLPinTryCounter extends ISpecialEvent {
		void eventPinTryCounter(byte tryCounter);
	}

	/**
	 * The interface Event emvcl offline pin verify result.
	 */
	public interface IEventEMVCLOfflinePinVerifyResult extends ISpecialEvent {
		void eventOfflinePinVerifyResult(int result);
	}

	/**
	 * The interface Event emvcl cancel pin confirm.
	 */
	public interface IEventEMVCLCancelPinConfirm extends ISpecialEvent {
		byte eventCancelPinConfirm(byte action);
	}

	/**
	 * The interface Event emvcl pin bypass.
	 */
	public interface IEventEMVCLPinBypass extends ISpecialEvent {
		byte eventPinBypass();
	}

	/**
	 * The interface Event emvcl show pin bypass.
	 */
	public interface IEventEMVCLShowPinBypass extends ISpecialEvent {
		void eventShowPinBypass();
	}

	/**
	 * The interface Event emvcl get pin done.
	 */
	public interface IEventEMVCLGetPINDone extends ISpecialEvent {
		int eventGetPINDone();
	}

	/**
	 * The interface Event emvcl show pin digit.
	 */
	public interface IEventEMVCLShowPINDigit extends ISpecialEvent {
		void eventShowPinDigit(byte digitCount);
	}

	/**
	 * The interface Event emvcl aef onl pin.
	 */
	public interface IEventEMVCLAEFOnlinePIN extends ISpecialEvent {
		int eventEMVCLAEFOnlPin();
	}

	/**
	 * The interface Event emvcl rmr data exchange.
	 */
	public interface IEventEMVCLRMRDataExchange extends ISpecialEvent {
		int eventEMVCLRMRDataExchange(EMVCLByteBufData inData, EMVCLByteBufData outData);
	}

	/**
	 * The interface Event emvcl debug msg.
	 */
	public interface IEventEMVCLDebugMsg extends ISpecialEvent {
		int eventEMVCLDebugMsg(byte[] message, int messageLen);
	}

	/**
	 * The interface Event emvcl show message.
	 */
	public interface IEventEMVCLShowMessage extends ISpecialEvent {
		int eventEMVCLShowMessage(byte[] message, byte messageLen, EMVCLUIReqData uiReqData);
	}

	/**
	 * The interface Event emvcl cancel transaction.
	 */
	public interface IEventEMVCLCancelTransaction extends ISpecialEvent {
		int eventEMVCLCancelTransaction();
	}

	/**
	 * The interface Event emvcl app list v 3.
	 */
	public interface IEventEMVCLAppListV3 extends ISpecialEvent {
		int eventEMVCLAppListV3(EMVCLAppListV3 appList);
	}

	public interface IEventEMVCLCPBOnlPin extends ISpecialEvent {
		int eventEMVCLCPBOnlPin(EMVCLByteBufData pinData);
	}

	public interface IEventEMVCLPreNonEMVCard extends ISpecialEvent {
		byte eventEMVCLPreNonEMVCard(short cardType);
	}

	public interface IEventEMVCLAppListV2 extends ISpecialEvent {
		int eventEMVCLAppListV2(EMVCLAppListV2 appList);
	}

	public interface IEventEMVCLNonEMVCard extends ISpecialEvent {
		byte eventEMVCLNonEMVCard(short cardType);
	}

	public interface IEventEMVCLAudioIndication extends ISpecialEvent {
		int eventEMVCLAudioIndication(short soundId);
	}

	public interface IEventEMVCLLEDPicShow extends ISpecialEvent {
		int eventEMVCLLEDPicShow(byte ledIndex, byte ledState);
	}

	private class SrvcDispatchPacker {
		static final String TAG = "EMVCLClass";
		private byte[] inPackBuf;
		private int inPackBufLength;
		private int outReturnCode;
		private int outRtnLength;
		private int outDataIndex;
		private int outDataLength;
		private boolean isPack;
		private boolean isUnpack;

		private SrvcDispatchPacker() {
			this.inPackBuf = new byte[8192];
			this.isPack = false;
			this.isUnpack = false;
		}

		public byte[] getPackBuf() {
			return this.inPackBuf;
		}

		public int getPackLen() {
			return this.isPack ? this.inPackBufLength : 0;
		}

		/**
		 * Builds the request in the reused 8192-byte buffer. Bytes 0-3 hold the length after that
		 * field, bytes 4-7 cmdCode, bytes 8-11 the data length, and the data starts at 12.
		 */
		public int pack(int cmdCode, byte[] cmdData, int cmdLen) {
			try {
				int nPackLen = 12;
				this.inPackBuf[4] = (byte) (cmdCode >> 24);
				this.inPackBuf[5] = (byte) (cmdCode >> 16);
				this.inPackBuf[6] = (byte) (cmdCode >> 8);
				this.inPackBuf[7] = (byte) cmdCode;
				// With null data or a length of 0 or less, only the 12-byte header is sent. A
				// cmdLen above 8180 or beyond cmdData's length throws and returns the error code.
				if (cmdLen > 0 && cmdData != null) {
					System.arraycopy(cmdData, 0, this.inPackBuf, nPackLen, cmdLen);
					nPackLen += cmdLen;
				}

				this.inPackBufLength = nPackLen;
				// Example: with cmdLen 5, the buffer length is 17, the total field is 13 and the
				// data-length field is 5.
				int nCmdIDLen = this.inPackBufLength - 4 - 8;
				int nTotalLen = this.inPackBufLength - 4;
				this.inPackBuf[0] = (byte) (nTotalLen >> 24);
				this.inPackBuf[1] = (byte) (nTotalLen >> 16);
				this.inPackBuf[2] = (byte) (nTotalLen >> 8);
				this.inPackBuf[3] = (byte) nTotalLen;
				this.inPackBuf[8] = (byte) (nCmdIDLen >> 24);
				this.inPackBuf[9] = (byte) (nCmdIDLen >> 16);
				this.inPackBuf[10] = (byte) (nCmdIDLen >> 8);
				this.inPackBuf[11] = (byte) nCmdIDLen;
				// getPackLen() returns 0 until the first successful pack.
				this.isPack = true;
				return 0;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return 234946562;
			}
		}

		public int getReturnCode() {
			return this.isUnpack ? this.outReturnCode : 234946563;
		}

		public int getReturnCodeLen() {
			return this.isUnpack ? this.outRtnLength : 0;
		}

		public int getDataIndex() {
			return this.isUnpack ? this.outDataIndex : 0;
		}

		public int getDataLen() {
			return this.isUnpack ? this.outDataLength : 0;
		}

		/**
		 * Parses a reply whose bytes 0-3 give the length after that field and bytes 4-7 give the
		 * inner length. Byte 10 gives how many big-endian return-code bytes follow at offset 11,
		 * and the detail data comes after them. The return value only says whether parsing threw;
		 * the parsed result comes from getReturnCode().
		 */
		public int unpack(int resultCode, byte[] rsBuff) {
			try {
				int nCmdIDLen = (int)EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[0]) << 24 | (int)EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[1]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[2]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[3]);
				int nRtnLength = 0;
				int indexDetailData = 8;
				int nResultFlag = resultCode;
				int nRLength = 0;
				int ch_rtnLength;
				int nDetailDataLen;
				byte nRLenLen;
				if (resultCode == 0) {
					if (nCmdIDLen != 0) {
						nRLength = (int)EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[4]) << 24 | (int)EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[5]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[6]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[7]);
						// The inner length must be exactly four less than the outer length and at
						// least 3, so that it reaches byte 10.
						if (nRLength + 4 != nCmdIDLen) {
							nResultFlag = 234946565;
						} else if (nRLength < 3) {
							nResultFlag = 234946566;
						} else {
							nRLenLen = rsBuff[10];
							if (nRLenLen == 0) {
								nRtnLength = 0;
								nResultFlag = 0;
								indexDetailData = 11;
							} else if (nRLenLen == 1) {
								nRtnLength = 1;
								// A single code byte is widened as a signed byte, so values
								// 0x80-0xFF become negative codes.
								nResultFlag = rsBuff[11];
								indexDetailData = 12;
							} else if (nRLenLen == 2) {
								nRtnLength = 2;
								ch_rtnLength = EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[11]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[12]);
								nResultFlag = ch_rtnLength;
								indexDetailData = 13;
							} else if (nRLenLen == 3) {
								nRtnLength = 3;
								ch_rtnLength = EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[11]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[12]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[13]);
								nResultFlag = ch_rtnLength;
								indexDetailData = 14;
							} else if (nRLenLen == 4) {
								nRtnLength = 4;
								ch_rtnLength = EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[11]) << 24 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[12]) << 16 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[13]) << 8 | EMVCLTool.UnsignedConverter.unsignedByteToInt(rsBuff[14]);
								nResultFlag = ch_rtnLength;
								indexDetailData = 15;
							} else {
								// A count above 4 is kept as the code length and its bytes are
								// skipped, but the result becomes an error code.
								nRtnLength = nRLenLen;
								nResultFlag = 234946566;
								indexDetailData = 11 + nRLenLen;
							}
						}
					} else {
						// An empty reply (outer length 0) is reported with its own error code and
						// data index 4.
						nResultFlag = 234946564;
						indexDetailData = 4;
					}
				} else {
					// A nonzero transport result is passed through as the return code, and the
					// buffer contents are not parsed.
					indexDetailData = 4;
				}

				// Detail length is the inner length minus the three bytes up to and including the
				// count byte, minus the return-code bytes. Example: inner length 7 with count 2
				// gives the code from bytes 11-12, data at 13 and a data length of 2.
				if (nRLength > 3 + nRtnLength) {
					nDetailDataLen = nRLength - (3 + nRtnLength);
				} else {
					nDetailDataLen = 0;
				}

				this.outDataIndex = indexDetailData;
				this.outReturnCode = nResultFlag;
				this.outRtnLength = nRtnLength;
				this.outDataLength = nDetailDataLen;
				// Set only when parsing finished without an exception. The getters return their
				// defaults until then, and the last parsed values afterwards.
				this.isUnpack = true;
				return 0;
			} catch (Exception e) {
				return 234946563;
			}
		}
	}
	
}
