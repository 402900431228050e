package CTOS;
import CTOS.emvcl.EMVCLAidKernelidConfirmation;
import CTOS.emvcl.EMVCLAppListV2;
import CTOS.emvcl.EMVCLAppListV3;
import CTOS.emvcl.EMVCLAppListV4;
import CTOS.emvcl.EMVCLByteBufData;
import CTOS.emvcl.EMVCLExceptionFile;
import CTOS.emvcl.EMVCLOutputCardApdu;
import CTOS.emvcl.EMVCLRcDataAnalyze;
import CTOS.emvcl.EMVCLRcDataEx;
import CTOS.emvcl.EMVCLUIReqData;
import CTOS.emvcl.EMVCLUIType;

import android.binder.aidl.IEMVCLAPI;
import android.binder.aidl.IEMVCLCallbackService;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

public class CtEMVCL
{
	public interface IEventEMVCLExceptionFileCheck extends ISpecialEvent {
		void eventEMVCLExceptionFileCheck(EMVCLExceptionFile exceptionFile);
	}

	public interface IEventEMVCLShowVirtualPIN extends ISpecialEvent {
		int[][] eventShowVirtualPINEx();
	}

	public interface IEventEMVCLAIDKenrelIDCombinationConfirm extends ISpecialEvent {
		int eventEMVCLAIDKenrelIDCombinationConfirm(EMVCLAidKernelidConfirmation confirmation);
	}

	public interface IEventEMVCLProcState extends ISpecialEvent {
		int eventEMVCLProcState(int state, byte[] data, short dataLen);
	}

	public interface IEventEMVCLOutputCardApdu extends ISpecialEvent {
		int eventEMVCLOutputCardApdu(EMVCLOutputCardApdu cardApdu);
	}

	public interface IEventEMVCLAppListV4 extends ISpecialEvent {
		int eventEMVCLAppListV4(EMVCLAppListV4 appList);
	}

	public interface IEventEMVCLPinTryCounter extends ISpecialEvent {
		void eventPinTryCounter(byte tryCounter);
	}

	public interface IEventEMVCLOfflinePinVerifyResult extends ISpecialEvent {
		void eventOfflinePinVerifyResult(int result);
	}

	public interface IEventEMVCLCancelPinConfirm extends ISpecialEvent {
		byte eventCancelPinConfirm(byte action);
	}

	public interface IEventEMVCLPinBypass extends ISpecialEvent {
		byte eventPinBypass();
	}

	public interface IEventEMVCLShowPinBypass extends ISpecialEvent {
		void eventShowPinBypass();
	}

	public interface IEventEMVCLGetPINDone extends ISpecialEvent {
		int eventGetPINDone();
	}

	public interface IEventEMVCLShowPINDigit extends ISpecialEvent {
		void eventShowPinDigit(byte digitCount);
	}

	public interface IEventEMVCLAEFOnlinePIN extends ISpecialEvent {
		int eventEMVCLAEFOnlPin();
	}

	public interface IEventEMVCLRMRDataExchange extends ISpecialEvent {
		int eventEMVCLRMRDataExchange(EMVCLByteBufData inData, EMVCLByteBufData outData);
	}

	public interface IEventEMVCLDebugMsg extends ISpecialEvent {
		int eventEMVCLDebugMsg(byte[] message, int messageLen);
	}

	public interface IEventEMVCLShowMessage extends ISpecialEvent {
		int eventEMVCLShowMessage(byte[] message, byte messageLen, EMVCLUIReqData uiReqData);
	}

	public interface IEventEMVCLCancelTransaction extends ISpecialEvent {
		int eventEMVCLCancelTransaction();
	}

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

	private class EMVCLClass{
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
		private IEventEMVCLAEFOnlinePIN internalEventAEFOnlPin;
		private IEventEMVCLAppListV2 internalEventAppListV2;
		private IEventEMVCLAppListV3 internalEventAppListV3;
		private IEventEMVCLAppListV4 internalEventAppListV4;
	    private IEventEMVCLAudioIndication internalEventAudioIndication;
		private IEventEMVCLCPBOnlPin internalEventCPBOnlPin;
		private IEventEMVCLCancelTransaction internalEventCancelTransaction;
		private IEventEMVCLDebugMsg internalEventDebugMsg;
		private IEventEMVCLExceptionFileCheck internalEventExceptionFileCheck;
		private IEventEMVCLLEDPicShow internalEventLedPicShow;
		private IEventEMVCLNonEMVCard internalEventNonEMVCard;
		private IEventEMVCLOutputCardApdu internalEventOutputCardApdu;
		private IEventEMVCLPreNonEMVCard internalEventPreNonEMVCard;
		private IEventEMVCLProcState internalEventProcState;
		private IEventEMVCLRMRDataExchange internalEventRMRDataExchange;
		private IEventEMVCLShowMessage internalEventShowMessage;
	    private IEMVCLAPI mService= null;
	    private IEMVCLCallbackService mCBService= null;
	    private DefaultCallback defaultEvent= new DefaultCallback();
	    private internalCallback internalCB= new internalCallback();
		private IEventEMVCLShowPINDigit internalEventShowPINDigit= null;
		private IEventEMVCLGetPINDone internalEventGetPINDone= null;
		private IEventEMVCLShowPinBypass internalEventShowPinBypass= null;
		private IEventEMVCLPinBypass internalEventPinBypass= null;
		private IEventEMVCLCancelPinConfirm internaleventCancelPinConfirm= null;
		private IEventEMVCLOfflinePinVerifyResult internalEventOfflinePinVerifyResult= null;
		private IEventEMVCLPinTryCounter internalEventPinTryCounter= null;
		private IEventEMVCLShowVirtualPIN internalEventShowVirtualPIN= null;
		private byte pinCancelConfirmAction= 0;
		private int acqCandidateNum= 0;
		private String mRtnString= null;
		private EMVCLUIType UItypeData= new EMVCLUIType();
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
	}
}
