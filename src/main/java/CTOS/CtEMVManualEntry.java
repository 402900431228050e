/*
 * Lets a caller run manual card-number entry through an Android EMV binder service: the public
 * class forwards every call to one private worker, which holds the binder proxies, mask settings,
 * session key and event listener. Each call that reaches the service builds a request in a fresh
 * 2048-byte buffer, passes it to an IEMVAPI method, and reads the reply from the same array after
 * the service has written into it. Direct calls put a 4-byte big-endian payload length in front of
 * their payload, and their results go through AdjustRtn. Three commands instead go through
 * serviceDispatch, where SrvcDispatchPacker adds a command header before the call and parses the
 * length words, return code and data position afterwards. A binder callback object passes the
 * service's show events to whatever EMVManualEntryEvent was last registered, and initialize is the
 * call that attaches that callback and resets the mask settings.
 */
package CTOS;

import CTOS.ManulEtyTool.Debugger;
import CTOS.ManulEtyTool.UnsignedConverter;
import CTOS.emv.EMVManualEntryEncryptedData;
import CTOS.emv.EMVManualEntryEvent;
import CTOS.emv.EMVSecureDataInfo;

import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVManualEntryCallback;
import android.binder.aidl.IEMVManualEntryCallbackService;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Thin public facade: each method returns the worker's result unchanged. Building an instance
 * builds the worker, whose constructor may block for minutes while it looks up both binder
 * services.
 */
public class CtEMVManualEntry{

	static {
		// Runs once when the class is loaded, before any instance or worker exists.
		CTOS_CtEMV_VERSION.showVersion();
		System.out.println( "Enter CtEMVManualEntry" );
		}


	//EMV Manual Entry 處理資料
	private EMV_ManualEntryClass manety = new EMV_ManualEntryClass();

	/**
	 * Offsets inside a packet built by SrvcDispatchPacker.pack: bytes 0-3 hold the total length
	 * minus 4, bytes 4-7 the command id, bytes 8-11 the payload length, and the payload starts at
	 * byte 12.
	 */
	private final static int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
	private final static int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
	private final static int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;
	private final static int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;
	/**
	 * Size of every request, response and pack buffer. A payload that runs past it throws an index
	 * exception inside the method's try block, so the method returns its error value instead of
	 * calling the service.
	 */
	private final static int d_SERIAL_DATA_BUF_MAX_SIZE = 2048;

	/**
	 * Codes produced on this side of the binder: pack, unpack and service-call failures in the
	 * dispatch path, plus response-format errors found by SrvcDispatchPacker.unpack.
	 */
	public final static int d_JAR_ERR_FUN_NOT_PERFORM                 = 0x0E010001;
	public final static int d_JAR_ERR_PACK_DATA_ERROR                 = 0x0E010002;
	public final static int d_JAR_ERR_UNPACK_DATA_ERROR               = 0x0E010003;
	public final static int d_JAR_ERR_RSP_DATA_MISSING                = 0x0E010004;
	public final static int d_JAR_ERR_RSP_DATA_LEN_ERROR              = 0x0E010005;
	public final static int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT       = 0x0E010006;
	public final static int d_JAR_ERR_SRVC_PACK_DATA_ERROR            = 0x0E010007;
	public final static int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR          = 0x0E010008;
	public final static int d_JAR_ERR_SRVC_NO_UNPACK_DATA             = 0x0E010009;
	public final static int d_JAR_ERR_SERVICE_ERROR                   = 0x0E01000A;
	
	/**
	 * Success value from the service, passed through AdjustRtn unchanged.
	 */
	public final static int d_EMVMKE_OK                                          = 0x0000;

	/**
	 * Service-side error range after widening: AdjustRtn turns a raw service return of 0x62xx into
	 * 0x620000xx, so a raw 0x620C is reported as d_EMVMKE_ERR_KEY_IN_TIMEOUT.
	 */
	public final static int d_EMVMKE_ERR_CRITICAL_ERR                            = 0x62000001;
	public final static int d_EMVMKE_ERR_ENCRYPTINFO_ICV_ERR_OR_MISSNG           = 0x62000002;
	public final static int d_EMVMKE_ERR_ENCRYPTINFO_VRESION_ERR                 = 0x62000003;
	public final static int d_EMVMKE_ERR_NOT_KEY_IN_DONE                         = 0x62000004;
	public final static int d_EMVMKE_ERR_INVALID_INPUT_PARA                      = 0x62000005;
	public final static int d_EMVMKE_ERR_ENTRY_ENC_ERR                           = 0x62000006;
	public final static int d_EMVMKE_ERR_ENTRY_CHECKSUM_ERR                      = 0x62000007;
	public final static int d_EMVMKE_ERR_ENTRY_GEN_LRC_ERR                       = 0x62000008;
	public final static int d_EMVMKE_ERR_ENCRYPT_DATA_NOT_READ                   = 0x62000009;
	public final static int d_EMVMKE_ERR_KEY_IN_CANCEL                           = 0x6200000A;
	public final static int d_EMVMKE_ERR_PIN_PAD_MALFUNCTION                     = 0x6200000B;
	public final static int d_EMVMKE_ERR_KEY_IN_TIMEOUT                          = 0x6200000C;


	/**
	 * Resets the four mask settings, reconnects any binder still missing, attaches the event
	 * callback, then asks the service to initialize.
	 */
	public final int initialize() {
		return manety.initialize();
	}

	/**
	 * Serializes the key and cipher description and sends it through the dispatch path. Fields
	 * added for MAC handling are sent only when info.version is 3 or higher.
	 */
	public final int setEncryptInfo(EMVSecureDataInfo info) {
		return manety.setEncryptInfoINTERNAL(info);
	}

	/**
	 * Stores a copy of the session key locally without contacting the service; the copy goes out
	 * later with getEncryptedManualEntry.
	 */
	public final int setEncrpytedSK(byte[] encSessionKey, int encSessionKeyLen) {
		return manety.setEncrpytedSK(encSessionKey, encSessionKeyLen);
	}

	/**
	 * The mask setters only change local fields and return 0. The values are copied into the next
	 * keyin request, and initialize puts back the defaults.
	 */
	public final int setMaskChar(byte ch) {
		return manety.setMaskChar(ch);
	}

	public final int maskPANDigits1To6(byte yesno) {
		return manety.maskPANDigits1To6(yesno);
	}

	public final int maskPANDigits13To16(byte yesno) {
		return manety.maskPANDigits13To16(yesno);
	}

	public final int maskEXPDigits1To4(byte yesno) {
		return manety.maskEXPDigits1To4(yesno);
	}

	/**
	 * Each inner array of tlvDataArray must have at least five ints. Only indexes 0-4 are sent,
	 * and each goes out as four big-endian bytes.
	 */
	public final int keyinPAN(int[][] tlvDataArray) {
		return manety.keyinPAN(tlvDataArray);
	}

	public final int keyinEXP(int[][] tlvDataArray) {
		return manety.keyinEXP(tlvDataArray);
	}

	public final int keyinCSC(int[][] tlvDataArray) {
		return manety.keyinCSC(tlvDataArray);
	}

	public final int keyinADR(int[][] tlvDataArray) {
		return manety.keyinADR(tlvDataArray);
	}

	public final int keyinZIP(int[][] tlvDataArray) {
		return manety.keyinZIP(tlvDataArray);
	}

	/**
	 * Ends key entry with a fixed payload built inside the worker, not from caller data.
	 */
	public final int keyinDone() {
		return manety.keyinDone();
	}

	/**
	 * Fills resData's length and byte-array fields from the service reply and returns a status
	 * code.
	 */
	public final int getEncryptedManualEntry(EMVManualEntryEncryptedData resData) {
		return manety.getEncryptedManualEntryINTERNAL(resData);
	}

	/**
	 * Returns 0 both for a failure and for an entry of length 0, so a caller cannot tell the two
	 * apart from this value.
	 */
	public final int getManualEntryLen() {
		return manety.getManualEntryLen();
	}

	/**
	 * Both masked getters return null when the service reports a failure, the reply is empty, or
	 * parsing throws.
	 */
	public final byte[] getMaskedManualEntry() {
		return manety.getMaskedManualEntry();
	}

	public final byte[] getMaskedPAN() {
		return manety.getMaskedPAN();
	}

	/**
	 * Returns the entry bytes, null for an empty entry, or a 4-byte big-endian error code on
	 * failure. An entry that is exactly four bytes long has the same shape as an error result.
	 */
	public final byte[] getAdditionalEntry() {
		return manety.getAdditionalEntryINTERNAL();
	}

	public final int flushBuffer() {
		return manety.flushBuffer();
	}

	/**
	 * The listener is stored even when the service rejects the registration.
	 */
	public final int registerEvent(EMVManualEntryEvent event) {
		return manety.registerEvent(event);
	}


	//實作Manual Entry API
	private class EMV_ManualEntryClass {

		/**
		 * Set to an empty EMVSecureDataInfo by the constructor; setEncryptInfoINTERNAL serializes
		 * its argument and does not write this field.
		 */
		private EMVSecureDataInfo encryptInfo;

		/**
		 * Also used by SrvcDispatchPacker, so both classes log under the same tag.
		 */
		final static String TAG = "EMV_MaEntryClass";

		//Key in 類型
		final static byte KEY_IN_TYPE_PAN = 0x00;
		/**
		 * Values match the literal type byte written at offset 4 of each keyin request: PAN 0, EXP
		 * 1, CSC 2, done 3, ADR 4, ZIP 5.
		 */
		final static byte KEY_IN_TYPE_EXP = 0x01;
		final static byte KEY_IN_TYPE_CSC = 0x02;
		final static byte KEY_IN_TYPE_DONE = 0x03;
		final static byte KEY_IN_TYPE_ADR = 0x04;
		final static byte KEY_IN_TYPE_ZIP = 0x05;

		//與EMV service 連接的service名稱
		final static String SERVICE_EMV_NAME = "android.binder.emv";
		//Manual Entry 回呼的service名稱
		final static String SERVICE_EMV_MANUAL_ENTRY_CALLBACK_NAME = "android.binder.emvextmanualentrycallback";

		//與EMV service連接的Service
		private IEMVAPI mService = null;
		//Manual Entry 回呼的CallbackService
		private IEMVManualEntryCallbackService mCBService = null;
		//內部的CallbackService
		private internalCallback internalCB;

		//Manual Entry相關Command
		final static int d_CMD_EMVEXT_MANUAL_ENTRY_SET_ENCRYPT_INFO = 0x1303;
		/**
		 * These ids and the set-encryption-info id are written into bytes 4-7 of a dispatch packet
		 * by SrvcDispatchPacker.pack; only these three commands use serviceDispatch.
		 */
		final static int d_CMD_EMVEXT_MANUAL_ENTRY_GET_ADDITIONAL_ENTRY = 0x1304;
		final static int d_CMD_EMVEXT_MANUAL_ENTRY_GET_ENCRYPT_ENTRY = 0x1305;

		/**
		 * Local mask settings copied into keyin requests. The constructor and initialize set
		 * maskChar to 0x2A and each flag to 0.
		 */
		private byte maskChar;
		private byte maskPANDigits1To6;
		private byte maskPANDigits13To16;
		private byte maskEXPDigits1To4;

		private byte[] maskedPANBuff;		//MaskedPANBuff 緩存

		/**
		 * Null until registerEvent runs. A show event that arrives before then throws inside the
		 * callback, is caught and logged, and no listener is notified.
		 */
		EMVManualEntryEvent manetyEvent;

		/**
		 * The callback service is looked up before the API service. With mode 0, each lookup makes
		 * up to 41 attempts and sleeps 3 s after every failed one, so the constructor can block
		 * for about 246 s when neither service is running.
		 */
		public EMV_ManualEntryClass() {
			internalCB = new internalCallback();
			getCallbackService(0);
			getAPIService(0);
			this.encryptInfo = new EMVSecureDataInfo();
			maskChar = 0x2A;
			maskPANDigits1To6 = 0x00;
			maskPANDigits13To16 = 0x00;
			maskEXPDigits1To4 = 0x00;
		}

		/**
		 * Leaves mService as it was, null on first use, when every attempt fails. initMode 0
		 * allows 41 attempts; any other value allows 11, which is what initialize uses for its
		 * retry.
		 */
		private void getAPIService(int initMode){
			int ServiceCheckCount = 40;

			if(initMode != 0){
				ServiceCheckCount = 10;
			}

			// The loop runs from 0 to the count inclusive, so a count of 40 means 41 attempts.
			for(int i=0;i<=ServiceCheckCount;i++){
				if(i==0){
					Log.d(TAG, "Find EMV_APIService");
				}else{
					Log.d(TAG, "Find EMV_APIService, Retry : " + String.valueOf(i));
				}
				IBinder tmpbinder = null;
				try {
					// getService is static, the receiver is ignored
					Object serviceMgr = new Object();

					// android.os.ServiceManager is not part of the public SDK, so its static
					// getService is found and called by reflection. Any reflection failure is
					// logged and counts as a failed attempt.
					Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);

					String serviceName = new String(SERVICE_EMV_NAME);

					tmpbinder = (IBinder)getService.invoke(serviceMgr, serviceName);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}

				if(tmpbinder!=null){
					// Wraps the raw binder in the generated proxy that the rest of the worker
					// calls.
					mService = IEMVAPI.Stub.asInterface(tmpbinder);
					Log.d(TAG, "Got EMV binder");
					break;
				}else{
					Log.d(TAG, "EMV service is null.");
				}

				// The sleep also runs after the last failed attempt, so 41 failures cost 123 s.
				if(tmpbinder==null){
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// After the final attempt the count is set to 0, so the loop condition fails on
				// the next check.
				if(i==ServiceCheckCount){
					Log.d(TAG, "Find EMV_APIService Fail");
					ServiceCheckCount = 0;
				}
			}
		}

		/**
		 * Same retry scheme as getAPIService, but fills mCBService, which initialize needs in
		 * order to attach internalCB.
		 */
		private void getCallbackService(int initMode){
			int ServiceCheckCount = 40;

			if(initMode != 0){
				ServiceCheckCount = 10;
			}

			for(int i=0;i<=ServiceCheckCount;i++){
				if(i==0){
					Log.d(TAG, "Find EMV_Manual_Entry_Callback_Service");
				}else{
					Log.d(TAG, "Find EMV_Manual_Entry_Callback_Service, Retry : " + String.valueOf(i));
				}
				IBinder tmpbinder = null;
				try {
					// getService is static, the receiver is ignored
					Object serviceMgr = new Object();

					Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);

					String serviceName = new String(SERVICE_EMV_MANUAL_ENTRY_CALLBACK_NAME);

					tmpbinder = (IBinder)getService.invoke(serviceMgr, serviceName);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}

				if(tmpbinder!=null){
					mCBService = IEMVManualEntryCallbackService.Stub.asInterface(tmpbinder);
					Log.d(TAG, "Got EMV Manual Entry callback binder");
					break;
				}else{
					Log.d(TAG, "EMV Manual Entry callback service is null.");
				}

				if(tmpbinder==null){
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if(i==ServiceCheckCount){
					Log.d(TAG, "Find EMV_Manual_Entry_Callback_Service Fail");
					ServiceCheckCount = 0;
				}
			}
		}


		/**
		 * Returns short 0; the facade widens it to int.
		 */
		public final short setMaskChar(byte ch) {
			maskChar = ch;
			return 0;
		}

		public final short maskPANDigits1To6(byte yesno) {
			maskPANDigits1To6 = yesno;
			return 0;
		}

		public final short maskPANDigits13To16(byte yesno) {
			maskPANDigits13To16 = yesno;
			return 0;
		}

		public final short maskEXPDigits1To4(byte yesno) {
			maskEXPDigits1To4 = yesno;
			return 0;
		}


		// Maps service codes 0x62xx to 0x620000xx
		private int AdjustRtn(int rtn) {
			EMVTool.Debugger.addInt("EMV_MaEntryClass", "AdjustRtn In", rtn);
			// Keeps everything except the low byte, so only raw values from 0x6200 to 0x62FF
			// qualify. For example, 0x620A & 0xFFFFFF00 is 0x6200, and 0x0A + 0x62000000 gives
			// 0x6200000A.
			int retflag = rtn & 0xFFFFFF00;
			if(retflag == 0x00006200) {
				return (rtn & 0x000000FF) + 0x62000000;
			}else {
				// Any other value passes through unchanged: 0 stays 0, and -1 gives 0xFFFFFF00 in
				// the test and stays -1.
				return rtn;
			}
		}

		/**
		 * Returns -1 when mService is still null, because the NullPointerException from the call
		 * is caught and rtnval keeps its starting value.
		 */
		public final int initialize() {
			Log.d(TAG, "\033[093m initialize \033[0m");

			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;

			maskChar = 0x2A;
			maskPANDigits1To6 = 0x00;
			maskPANDigits13To16 = 0x00;
			maskEXPDigits1To4 = 0x00;

			// Reconnects only the binder that is missing, using the shorter 11-attempt retry so a
			// later initialize blocks for less time than the constructor.
			if(mCBService==null){
				Log.d(TAG, "EMVMKE mCBService is null");
				getCallbackService(1);
			}

			if(mService ==null){
				Log.d(TAG, "EMV mService is null");
				getAPIService(1);
			}

			// Attaching the callback must come before manetry_initialize so that events raised
			// during or after initialization reach internalCB. A failure here is only logged and
			// initialization continues.
			try {
				mCBService.setCallback(internalCB);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			Log.d(TAG, "setCallback");

			// A zero length word with no payload is the whole request.
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x00;		// LEN

				rtnval = mService.manetry_initialize(serialData);
				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Request is a length word of 2 followed by the two level bytes.
		 */
		public final int setDebug(byte level1, byte level2) {
			Log.d(TAG, "\033[093m setDebug \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x00;		// LEN
				serialData[inDataOffset++] = 0x02;		// LEN
				serialData[inDataOffset++] = level1;
				serialData[inDataOffset++] = level2;

				rtnval = mService.setDebug(serialData);
				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * iErrLevel records the current stage so that the catch block can map an exception to a
		 * pack, unpack or service error code.
		 */
		public final int setEncryptInfoINTERNAL(EMVSecureDataInfo info) {
			Log.d(TAG, "\033[093m setEncryptInfo IN \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			SrvcDispatchPacker srvcObj = new SrvcDispatchPacker();
			int iErrLevel = 1;
			try {
				int inDataOffset = 0;

				// Multi-byte fields are written big-endian. The payload starts at byte 0 here
				// because pack adds its own header later.
				serialData[inDataOffset++] = (byte)(info.version >> 24);
				serialData[inDataOffset++] = (byte)(info.version >> 16);
				serialData[inDataOffset++] = (byte)(info.version >> 8);
				serialData[inDataOffset++] = (byte)(info.version >> 0);

				serialData[inDataOffset++] = info.keyType;

				serialData[inDataOffset++] = (byte)(info.cipherKeySet >> 24);
				serialData[inDataOffset++] = (byte)(info.cipherKeySet >> 16);
				serialData[inDataOffset++] = (byte)(info.cipherKeySet >> 8);
				serialData[inDataOffset++] = (byte)(info.cipherKeySet >> 0);

				serialData[inDataOffset++] = (byte)(info.cipherKeyIndex >> 24);
				serialData[inDataOffset++] = (byte)(info.cipherKeyIndex >> 16);
				serialData[inDataOffset++] = (byte)(info.cipherKeyIndex >> 8);
				serialData[inDataOffset++] = (byte)(info.cipherKeyIndex >> 0);

				serialData[inDataOffset++] = info.cipherMethod;

				// One length byte followed by the ICV bytes. info.ICV must hold at least ICVLen
				// bytes, otherwise arraycopy throws while iErrLevel is 1 and the result is
				// d_JAR_ERR_PACK_DATA_ERROR.
				serialData[inDataOffset++] = info.ICVLen;
				if(info.ICVLen > 0x00){
					System.arraycopy(info.ICV, 0, serialData, inDataOffset, info.ICVLen);
					inDataOffset += info.ICVLen;
				}

				serialData[inDataOffset++] = info.checksumType;
				serialData[inDataOffset++] = info.paddingMethod;
				serialData[inDataOffset++] = info.LRCIncluded;
				serialData[inDataOffset++] = info.SS_ESIncluded;
				serialData[inDataOffset++] = info.isKSNFixed;
				serialData[inDataOffset++] = 0x01;

				// Versions below 3 end the payload after the six single bytes above. For example,
				// version 2 with an 8-byte ICV gives 4+1+4+4+1+1+8+6 = 29 payload bytes.
				if(info.version >= 0x00000003){
					serialData[inDataOffset++] = (byte)info.derivedKeyUsage;
					serialData[inDataOffset++] = (byte)info.derivedKeyType;
					serialData[inDataOffset++] = info.macPara;
					serialData[inDataOffset++] = (byte)(info.macCipherKeySet >> 24);
					serialData[inDataOffset++] = (byte)(info.macCipherKeySet >> 16);
					serialData[inDataOffset++] = (byte)(info.macCipherKeySet >> 8);
					serialData[inDataOffset++] = (byte)(info.macCipherKeySet >> 0);
					serialData[inDataOffset++] = (byte)(info.macCipherKeyIndex >> 24);
					serialData[inDataOffset++] = (byte)(info.macCipherKeyIndex >> 16);
					serialData[inDataOffset++] = (byte)(info.macCipherKeyIndex >> 8);
					serialData[inDataOffset++] = (byte)(info.macCipherKeyIndex >> 0);
					serialData[inDataOffset++] = info.macCipherMethod;

					// The MAC ICV uses the same length-then-bytes layout as the cipher ICV.
					serialData[inDataOffset++] = info.macICVLen;
					if(info.macICVLen > 0x00){
						System.arraycopy(info.macICV, 0, serialData, inDataOffset, info.macICVLen);
						inDataOffset += info.macICVLen;
					}

					serialData[inDataOffset++] = info.macIsKSNFixed;
					serialData[inDataOffset++] = (byte)info.macDerivedKeyUsage;
					serialData[inDataOffset++] = (byte)info.macDerivedKeyType;
				}

				// pack copies the payload in after its 12-byte header; the request travels in the
				// packer's buffer, not in serialData.
				rtnval = srvcObj.pack(d_CMD_EMVEXT_MANUAL_ENTRY_SET_ENCRYPT_INFO, serialData, inDataOffset);

				// The packed bytes are copied over the start of serialData so the service reads
				// header plus payload and writes its reply into the same array. iErrLevel 3 maps a
				// binder exception to d_JAR_ERR_SERVICE_ERROR.
				if((rtnval == 0)&&(srvcObj.getPackLen() > 0)){
					System.arraycopy(srvcObj.getPackBuf(), 0, serialData, 0, srvcObj.getPackLen());
					iErrLevel = 3;
					rtnval = mService.serviceDispatch(serialData);
				}
				// unpack returns the reply's return code or a local 0x0E01 error, so a non-zero
				// code skips getReturnCode. This path returns the code without AdjustRtn.
				if(rtnval == 0){
					iErrLevel = 2;
					rtnval = srvcObj.unpack(serialData);
					if(rtnval == 0){
						rtnval = srvcObj.getReturnCode();
						if(srvcObj.getDataLen() > 0){
							int offset = srvcObj.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				// The code depends on how far the method got: building the payload, calling the
				// service, or parsing the reply.
				Log.d(TAG, e.toString());
				if(iErrLevel == 1){
					rtnval = d_JAR_ERR_PACK_DATA_ERROR;
				}else if(iErrLevel == 2){
					rtnval = d_JAR_ERR_UNPACK_DATA_ERROR;
				}else if(iErrLevel == 3){
					rtnval = d_JAR_ERR_SERVICE_ERROR;
				}
			}

			Log.d(TAG, "setEncryptInfo OUT");

			return rtnval;
		}

		/**
		 * Allocates a new array of the given length and copies that many bytes, so later changes
		 * to the caller's array have no effect. The caller's array must hold at least
		 * encSessionKeyLen bytes. The method returns 0 without contacting the service.
		 */
		public final int setEncrpytedSK(byte[] encSessionKey,int encSessionKeyLen){
			Log.d(TAG, "\033[093m setManualEntryEncrpytedSK \033[0m");
						
			int rtn = 0;
			
			this.encSessionKeyLen = encSessionKeyLen;
			this.encSessionKey = new byte[encSessionKeyLen];
			if(encSessionKeyLen > 0){
				System.arraycopy(encSessionKey,0,this.encSessionKey,0,encSessionKeyLen);
			}			
			return rtn;
		}

		/**
		 * Request layout after the length word: type 0x00, mask char, 0x02, the two PAN mask
		 * flags, three zero bytes, an entry count, then 20 bytes per entry.
		 */
		public final int keyinPAN(int[][] tlvDataArray) {
			Log.d(TAG, "\033[093m keyinPAN \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN

				serialData[inDataOffset++] = 0x00;	// type
				serialData[inDataOffset++] = maskChar;	// mask char
				serialData[inDataOffset++] = 0x02;
				serialData[inDataOffset++] = this.maskPANDigits1To6;	// maskPANDigits1To6
				serialData[inDataOffset++] = this.maskPANDigits13To16;	// maskPANDigits13To16
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				// The count is cast to a byte. The 2048-byte buffer fits at most 101 entries after
				// the 15-byte prefix; more than that throws before the call and the method returns
				// -1.
				serialData[inDataOffset++] = (byte)tlvDataArray.length;

				// Elements beyond index 4 are ignored. An inner array shorter than five throws,
				// and the service is never called.
				for(int pan=0 ; pan<tlvDataArray.length ;pan++){
					int[] tmp = tlvDataArray[pan];
					int len = tmp.length;
					
					int l1 = tmp[0];
					serialData[inDataOffset++] = (byte)(l1 >> 24);
					serialData[inDataOffset++] = (byte)(l1 >> 16);
					serialData[inDataOffset++] = (byte)(l1 >> 8);
					serialData[inDataOffset++] = (byte)(l1 >> 0);

					int l2 = tmp[1];
					serialData[inDataOffset++] = (byte)(l2 >> 24);
					serialData[inDataOffset++] = (byte)(l2 >> 16);
					serialData[inDataOffset++] = (byte)(l2 >> 8);
					serialData[inDataOffset++] = (byte)(l2 >> 0);

					int l3 = tmp[2];
					serialData[inDataOffset++] = (byte)(l3 >> 24);
					serialData[inDataOffset++] = (byte)(l3 >> 16);
					serialData[inDataOffset++] = (byte)(l3 >> 8);
					serialData[inDataOffset++] = (byte)(l3 >> 0);

					int l4 = tmp[3];
					serialData[inDataOffset++] = (byte)(l4 >> 24);
					serialData[inDataOffset++] = (byte)(l4 >> 16);
					serialData[inDataOffset++] = (byte)(l4 >> 8);
					serialData[inDataOffset++] = (byte)(l4 >> 0);

					int l5 = tmp[4];
					serialData[inDataOffset++] = (byte)(l5 >> 24);
					serialData[inDataOffset++] = (byte)(l5 >> 16);
					serialData[inDataOffset++] = (byte)(l5 >> 8);
					serialData[inDataOffset++] = (byte)(l5 >> 0);
                        	
				}				

				// The length word counts everything after itself. For example, two entries end at
				// offset 4+11+40 = 55, so the word written into bytes 0-3 is 51.
				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				// The service reads the request from this array and writes its reply into it; only
				// the int return value decides the result.
				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Header is one byte shorter than keyinPAN's: type 0x01, mask char, 0x01, the EXP mask
		 * flag, three zeros, count. One entry therefore ends at 4+10+20 = 34, giving a length word
		 * of 30.
		 */
		public final int keyinEXP(int[][] tlvDataArray) {
			Log.d(TAG, "\033[093m keyinEXP \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN

				serialData[inDataOffset++] = 0x01;	// type
				serialData[inDataOffset++] = maskChar;	// mask char
				serialData[inDataOffset++] = 0x01;
				serialData[inDataOffset++] = this.maskEXPDigits1To4;	// maskEXPDigits1To4
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = (byte)tlvDataArray.length;

				for(int pan=0 ; pan<tlvDataArray.length ;pan++){
					int[] tmp = tlvDataArray[pan];
					int len = tmp.length;
					
					int l1 = tmp[0];
					serialData[inDataOffset++] = (byte)(l1 >> 24);
					serialData[inDataOffset++] = (byte)(l1 >> 16);
					serialData[inDataOffset++] = (byte)(l1 >> 8);
					serialData[inDataOffset++] = (byte)(l1 >> 0);

					int l2 = tmp[1];
					serialData[inDataOffset++] = (byte)(l2 >> 24);
					serialData[inDataOffset++] = (byte)(l2 >> 16);
					serialData[inDataOffset++] = (byte)(l2 >> 8);
					serialData[inDataOffset++] = (byte)(l2 >> 0);

					int l3 = tmp[2];
					serialData[inDataOffset++] = (byte)(l3 >> 24);
					serialData[inDataOffset++] = (byte)(l3 >> 16);
					serialData[inDataOffset++] = (byte)(l3 >> 8);
					serialData[inDataOffset++] = (byte)(l3 >> 0);

					int l4 = tmp[3];
					serialData[inDataOffset++] = (byte)(l4 >> 24);
					serialData[inDataOffset++] = (byte)(l4 >> 16);
					serialData[inDataOffset++] = (byte)(l4 >> 8);
					serialData[inDataOffset++] = (byte)(l4 >> 0);

					int l5 = tmp[4];
					serialData[inDataOffset++] = (byte)(l5 >> 24);
					serialData[inDataOffset++] = (byte)(l5 >> 16);
					serialData[inDataOffset++] = (byte)(l5 >> 8);
					serialData[inDataOffset++] = (byte)(l5 >> 0);
                        	
				}				

				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Type 0x02 with four zero bytes after the mask char, so no mask flags are sent for this
		 * field.
		 */
		public final int keyinCSC(int[][] tlvDataArray) {
			Log.d(TAG, "\033[093m keyinCSC \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x02;	// type
				serialData[inDataOffset++] = maskChar;	// mask char
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = (byte)tlvDataArray.length;

				for(int pan=0 ; pan<tlvDataArray.length ;pan++){
					int[] tmp = tlvDataArray[pan];
					int len = tmp.length;
					
					int l1 = tmp[0];
					serialData[inDataOffset++] = (byte)(l1 >> 24);
					serialData[inDataOffset++] = (byte)(l1 >> 16);
					serialData[inDataOffset++] = (byte)(l1 >> 8);
					serialData[inDataOffset++] = (byte)(l1 >> 0);

					int l2 = tmp[1];
					serialData[inDataOffset++] = (byte)(l2 >> 24);
					serialData[inDataOffset++] = (byte)(l2 >> 16);
					serialData[inDataOffset++] = (byte)(l2 >> 8);
					serialData[inDataOffset++] = (byte)(l2 >> 0);

					int l3 = tmp[2];
					serialData[inDataOffset++] = (byte)(l3 >> 24);
					serialData[inDataOffset++] = (byte)(l3 >> 16);
					serialData[inDataOffset++] = (byte)(l3 >> 8);
					serialData[inDataOffset++] = (byte)(l3 >> 0);

					int l4 = tmp[3];
					serialData[inDataOffset++] = (byte)(l4 >> 24);
					serialData[inDataOffset++] = (byte)(l4 >> 16);
					serialData[inDataOffset++] = (byte)(l4 >> 8);
					serialData[inDataOffset++] = (byte)(l4 >> 0);

					int l5 = tmp[4];
					serialData[inDataOffset++] = (byte)(l5 >> 24);
					serialData[inDataOffset++] = (byte)(l5 >> 16);
					serialData[inDataOffset++] = (byte)(l5 >> 8);
					serialData[inDataOffset++] = (byte)(l5 >> 0);
                        	
				}				

				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Sends type 0x03 with a count of 16 and sixteen identical 20-byte entries of fixed
		 * values. The offset ends at 4+11+320 = 335, so the length word is 331.
		 */
		public final int keyinDone() {
			Log.d(TAG, "\033[093m keyinDone \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x03;	
				serialData[inDataOffset++] = maskChar;	
				serialData[inDataOffset++] = 0x00;	
				serialData[inDataOffset++] = 0x00;	
				serialData[inDataOffset++] = 0x00;	
				serialData[inDataOffset++] = 0x00;	
				serialData[inDataOffset++] = 0x10;	

				for(int i=0;i<16;i++){
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x0a;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x0a;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x14;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x14;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x00;
					serialData[inDataOffset++] = 0x53;
				}				

				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Same layout as keyinCSC, with type byte 0x04.
		 */
		public final int keyinADR(int[][] tlvDataArray) {
			Log.d(TAG, "\033[093m keyinADR \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x04;	// type
				serialData[inDataOffset++] = maskChar;	// mask char
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = (byte)tlvDataArray.length;

				for(int pan=0 ; pan<tlvDataArray.length ;pan++){
					int[] tmp = tlvDataArray[pan];
					int len = tmp.length;
					
					int l1 = tmp[0];
					serialData[inDataOffset++] = (byte)(l1 >> 24);
					serialData[inDataOffset++] = (byte)(l1 >> 16);
					serialData[inDataOffset++] = (byte)(l1 >> 8);
					serialData[inDataOffset++] = (byte)(l1 >> 0);

					int l2 = tmp[1];
					serialData[inDataOffset++] = (byte)(l2 >> 24);
					serialData[inDataOffset++] = (byte)(l2 >> 16);
					serialData[inDataOffset++] = (byte)(l2 >> 8);
					serialData[inDataOffset++] = (byte)(l2 >> 0);

					int l3 = tmp[2];
					serialData[inDataOffset++] = (byte)(l3 >> 24);
					serialData[inDataOffset++] = (byte)(l3 >> 16);
					serialData[inDataOffset++] = (byte)(l3 >> 8);
					serialData[inDataOffset++] = (byte)(l3 >> 0);

					int l4 = tmp[3];
					serialData[inDataOffset++] = (byte)(l4 >> 24);
					serialData[inDataOffset++] = (byte)(l4 >> 16);
					serialData[inDataOffset++] = (byte)(l4 >> 8);
					serialData[inDataOffset++] = (byte)(l4 >> 0);

					int l5 = tmp[4];
					serialData[inDataOffset++] = (byte)(l5 >> 24);
					serialData[inDataOffset++] = (byte)(l5 >> 16);
					serialData[inDataOffset++] = (byte)(l5 >> 8);
					serialData[inDataOffset++] = (byte)(l5 >> 0);
                        	
				}				

				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * Same layout as keyinCSC, with type byte 0x05.
		 */
		public final int keyinZIP(int[][] tlvDataArray) {
			Log.d(TAG, "\033[093m keyinZIP \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {
				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x05;	// type
				serialData[inDataOffset++] = maskChar;	// mask char
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = 0x00;
				serialData[inDataOffset++] = (byte)tlvDataArray.length;

				for(int pan=0 ; pan<tlvDataArray.length ;pan++){
					int[] tmp = tlvDataArray[pan];
					int len = tmp.length;
					
					int l1 = tmp[0];
					serialData[inDataOffset++] = (byte)(l1 >> 24);
					serialData[inDataOffset++] = (byte)(l1 >> 16);
					serialData[inDataOffset++] = (byte)(l1 >> 8);
					serialData[inDataOffset++] = (byte)(l1 >> 0);

					int l2 = tmp[1];
					serialData[inDataOffset++] = (byte)(l2 >> 24);
					serialData[inDataOffset++] = (byte)(l2 >> 16);
					serialData[inDataOffset++] = (byte)(l2 >> 8);
					serialData[inDataOffset++] = (byte)(l2 >> 0);

					int l3 = tmp[2];
					serialData[inDataOffset++] = (byte)(l3 >> 24);
					serialData[inDataOffset++] = (byte)(l3 >> 16);
					serialData[inDataOffset++] = (byte)(l3 >> 8);
					serialData[inDataOffset++] = (byte)(l3 >> 0);

					int l4 = tmp[3];
					serialData[inDataOffset++] = (byte)(l4 >> 24);
					serialData[inDataOffset++] = (byte)(l4 >> 16);
					serialData[inDataOffset++] = (byte)(l4 >> 8);
					serialData[inDataOffset++] = (byte)(l4 >> 0);

					int l5 = tmp[4];
					serialData[inDataOffset++] = (byte)(l5 >> 24);
					serialData[inDataOffset++] = (byte)(l5 >> 16);
					serialData[inDataOffset++] = (byte)(l5 >> 8);
					serialData[inDataOffset++] = (byte)(l5 >> 0);
                        	
				}				

				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_keyin(serialData);

				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return AdjustRtn(rtnval);
		}

		/**
		 * The reply counts only when the call returns 0 and the reply's length word is exactly 4.
		 * The next four bytes are then read big-endian, so 00 00 00 04 00 00 00 13 yields 19.
		 */
		public final int getManualEntryLen() {
			Log.d(TAG, "\033[093m getManualEntryLen \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {

				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN

				rtnval = mService.manetry_getEntryLen(serialData);
				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

				if((rtnval == 0) && (rtnCodeLen == 4)){
					int offset = 4;
					int len1 = UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					return len1;
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return 0;
		}

		/**
		 * Filled only by setEncrpytedSK. Until then the length is 0 and the request carries just a
		 * zero length word.
		 */
		byte[] encSessionKey;
		int encSessionKeyLen;

		/**
		 * Request payload is the 4-byte key length followed by the key bytes. The reply data is
		 * parsed into resData field by field, each field bounded by the reply's own length.
		 */
		public final int getEncryptedManualEntryINTERNAL(EMVManualEntryEncryptedData resData) {
			Log.d(TAG, "\033[093m getEncryptedManualEntry IN \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			SrvcDispatchPacker srvcObj = new SrvcDispatchPacker();
			int iErrLevel = 1;
			try {
				int inDataOffset = 0;

				serialData[inDataOffset++] = (byte)(encSessionKeyLen >> 24);
				serialData[inDataOffset++] = (byte)(encSessionKeyLen >> 16);
				serialData[inDataOffset++] = (byte)(encSessionKeyLen >> 8);
				serialData[inDataOffset++] = (byte)(encSessionKeyLen >> 0);
				if(encSessionKeyLen > 0x00){
					System.arraycopy(encSessionKey, 0, serialData, inDataOffset, encSessionKeyLen);
					inDataOffset += encSessionKeyLen;
				}

				int inputLen = inDataOffset;

				rtnval = srvcObj.pack(d_CMD_EMVEXT_MANUAL_ENTRY_GET_ENCRYPT_ENTRY, serialData, inputLen);
				int offset = 0;
				int unpackDataLen = 0;
				boolean bDoUnpack = false;

				if((rtnval == 0)&&(srvcObj.getPackLen() > 0)){
					System.arraycopy(srvcObj.getPackBuf(), 0, serialData, 0, srvcObj.getPackLen());
					iErrLevel = 3;
					rtnval = mService.serviceDispatch(serialData);
				}else{
					iErrLevel = 1;
					}
				if(rtnval == 0){
					iErrLevel = 2;
					rtnval = srvcObj.unpack(serialData);
					if(rtnval == 0){
						rtnval = srvcObj.getReturnCode();
						if(srvcObj.getDataLen() > 0){
							bDoUnpack = true;
							offset = srvcObj.getDataIndex();
							unpackDataLen = srvcObj.getDataLen();
						}
					}
				}

				// Only the length fields are reset. A byte array from an earlier call is replaced
				// only when the new length is positive, so callers must rely on the Len fields,
				// not the arrays.
				resData.encryptedDataLen = 0;
				resData.checksumLen = 0; 
				resData.KSNLen = 0;
				resData.additionalEncryptedDataLen = 0;
				resData.additionalChecksumLen = 0; 
				resData.additionalKSNLen = 0;

				// Reply data: a 4-byte length, a 1-byte set count, then fields each made of a
				// 2-byte length and its bytes, in this order: encrypted data, checksum, KSN, and,
				// when the count is at least 2, the additional versions of the same three.
				if(bDoUnpack) {
					Debugger.addHEX(TAG, "getEncryptedManualEntry unpack data ", serialData, offset, unpackDataLen);
					// Whenever the reply carried data, the result is d_EMVMKE_OK, even if it was
					// reached after a non-zero code from getReturnCode.
					rtnval = d_EMVMKE_OK;
					int responseLen = 0;
					responseLen = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 24;
					responseLen += UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 16;
					responseLen += UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
					responseLen += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					int encDataNum = UnsignedConverter.unsignedByteToInt(serialData[offset++]);
					// lengths are checked relative to the position after the count byte
					int startOffset = offset;
					// Each check measures from just after the count byte. For example, with
					// responseLen 14 and an 8-byte encrypted field, 2+8=10 and 12+2=14 both fit,
					// but the KSN length check needs 16, so parsing stops and KSNLen stays 0.
					if(offset - startOffset + 2 <= responseLen){
						int thisELen = 0;
						thisELen = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
						thisELen += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
						if(offset - startOffset + thisELen <= responseLen){
							resData.encryptedDataLen = thisELen;
							if(resData.encryptedDataLen > 0x0000) {
								resData.encryptedData = new byte[resData.encryptedDataLen];
								System.arraycopy(serialData, offset, resData.encryptedData, 0, resData.encryptedDataLen);
								offset += resData.encryptedDataLen;						
							}
							if(offset - startOffset + 2 <= responseLen) {
								int thisSumLen = 0;
								thisSumLen = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
								thisSumLen += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
								if(offset - startOffset + thisSumLen <= responseLen){
									resData.checksumLen = thisSumLen;
									if(resData.checksumLen > 0x0000) {
										resData.checksum = new byte[resData.checksumLen];
										System.arraycopy(serialData, offset, resData.checksum, 0, resData.checksumLen);
										offset += resData.checksumLen;						
									}
									if(offset - startOffset + 2 <= responseLen) {
										int thisKSNLen = 0;
										thisKSNLen = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
										thisKSNLen += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
										if(offset - startOffset + thisKSNLen <= responseLen){
											resData.KSNLen = thisKSNLen;
											if(resData.KSNLen > 0x0000) {
												resData.KSN = new byte[resData.KSNLen];
												System.arraycopy(serialData, offset, resData.KSN, 0, resData.KSNLen);
												offset += resData.KSNLen;						
											}
											// The second set is read only when the count byte says
											// at least two sets are present.
											if(encDataNum >= 2 && offset - startOffset + 2 <= responseLen){
												int thisELen2 = 0;
												thisELen2 = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
												thisELen2 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);													
												if(offset - startOffset + thisELen2 <= responseLen) {
													resData.additionalEncryptedDataLen = thisELen2;
													if(resData.additionalEncryptedDataLen > 0x0000) {
														resData.additionalEncryptedData = new byte[resData.additionalEncryptedDataLen];
														System.arraycopy(serialData, offset, resData.additionalEncryptedData, 0, resData.additionalEncryptedDataLen);
														offset += resData.additionalEncryptedDataLen;						
													}

													if(offset - startOffset + 2 <= responseLen) {
														int thisSumLen2 = 0;
														thisSumLen2 = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
														thisSumLen2 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
														if(offset - startOffset + thisSumLen2 <= responseLen) {
															resData.additionalChecksumLen = thisSumLen2;
															if(resData.additionalChecksumLen > 0x0000) {
																resData.additionalChecksum = new byte[resData.additionalChecksumLen];
																System.arraycopy(serialData, offset, resData.additionalChecksum, 0, resData.additionalChecksumLen);
																offset += resData.additionalChecksumLen;						
															}

															// The last field is parsed the same way but logs
															// step 1 or 2 when it does not fit; the fields
															// before it are kept either way.
															if(offset - startOffset + 2 > responseLen) {
																Debugger.addINT(TAG, "Go additionalKSN Err", 1);
																}else{
																int thisKSNLen2 = 0;
																thisKSNLen2 = UnsignedConverter.unsignedByteToInt(serialData[offset++]) << 8;
																thisKSNLen2 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
																if(offset - startOffset + thisKSNLen2 > responseLen) {
																	Debugger.addINT(TAG, "Go additionalKSN Err", 2);
																	}else{
																	resData.additionalKSNLen = thisKSNLen2;
																	if(resData.additionalKSNLen > 0x0000) {
																		resData.additionalKSN = new byte[resData.additionalKSNLen];
																		System.arraycopy(serialData, offset, resData.additionalKSN, 0, resData.additionalKSNLen);
																		offset += resData.additionalKSNLen;						
																	}
																	Debugger.addINT(TAG, "OUT additionalKSN ", resData.additionalKSNLen);
																	Debugger.addHEX(TAG, "additionalKSN data ", resData.additionalKSN, 0, resData.additionalKSNLen);																									
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// An index error while reading fields happens at iErrLevel 2, so a malformed
					// reply becomes d_JAR_ERR_UNPACK_DATA_ERROR.
					Log.d(TAG, e.toString());
					if(iErrLevel == 1){
						rtnval = d_JAR_ERR_PACK_DATA_ERROR;
					}else if(iErrLevel == 2){
						rtnval = d_JAR_ERR_UNPACK_DATA_ERROR;
					}else if(iErrLevel == 3){
						rtnval = d_JAR_ERR_SERVICE_ERROR;
					}
				}

				Log.d(TAG, "getWhiteListMatchedBinInfo OUT");

				return rtnval;
			}

			/**
			 * Reply layout: bytes 0-3 give the reply length. When that is positive, bytes 4-7 give
			 * the entry length and the entry follows. For example, 00 00 00 08 00 00 00 04 plus
			 * four bytes returns a 4-byte array.
			 */
			public final byte[] getMaskedManualEntry() {
				Log.d(TAG, "\033[093m getMaskedManualEntry \033[0m");
				byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
				int rtnval = -1;
				try {

					int inDataOffset = 0;
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN

					rtnval = mService.manetry_getMaskedEntry(serialData);
					int rtnCodeOffset = 0;
					int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);

					if(rtnval == 0 && rtnCodeLen > 0){
						int outData = UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						// The array is sized from the inner length. If that length runs past the
						// buffer, arraycopy throws and the method returns null.
						byte[] outPBOC = new byte[outData];
						System.arraycopy(serialData, rtnCodeOffset, outPBOC, 0, outData);
						return outPBOC;
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return null;
			}


			/**
			 * Same reply layout and failure rules as getMaskedManualEntry, using
			 * manetry_getMaskedPAN.
			 */
			public final byte[] getMaskedPAN() {
				Log.d(TAG, "\033[093m getMaskedPAN \033[0m");
				byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
				int rtnval = -1;
				try {

					int inDataOffset = 0;
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN

					rtnval = mService.manetry_getMaskedPAN(serialData);
					int rtnCodeOffset = 0;
					int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);

					if(rtnval == 0 && rtnCodeLen > 0){
						int outData = UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						outData <<= 8; outData += UnsignedConverter.unsignedByteToInt(serialData[rtnCodeOffset++]);
						byte[] outPBOC = new byte[outData];
						System.arraycopy(serialData, rtnCodeOffset, outPBOC, 0, outData);
						return outPBOC;
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return null;
			}


			/**
			 * Sends an empty payload, so pack builds only the 12-byte header with a total-length
			 * word of 8 and a payload length of 0. The reply data is a 2-byte length followed by
			 * the entry.
			 */
			public final byte[] getAdditionalEntryINTERNAL() {
				Log.d(TAG, "getAdditionalEntry IN");
				byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
				SrvcDispatchPacker srvcObj = new SrvcDispatchPacker();
				int rtnval = -1;
				int iErrLevel = 0;
				byte[] additionalEntry = null;
				int len1 = 0;
				try {

					iErrLevel = 1;
					rtnval = srvcObj.pack(d_CMD_EMVEXT_MANUAL_ENTRY_GET_ADDITIONAL_ENTRY, serialData, 0);
					int offset = 0;
					boolean bDoUnpack = false;

					if((rtnval == 0)&&(srvcObj.getPackLen() > 0)){
						System.arraycopy(srvcObj.getPackBuf(), 0, serialData, 0, srvcObj.getPackLen());
						iErrLevel = 3;
						rtnval = mService.serviceDispatch(serialData);
					}else{
						iErrLevel = 1;
					}
					if(rtnval == 0){
						iErrLevel = 2;
						rtnval = srvcObj.unpack(serialData);
						if(rtnval == 0){
							rtnval = srvcObj.getReturnCode();
							if(srvcObj.getDataLen() > 0){
								bDoUnpack = true;
								offset = srvcObj.getDataIndex();
							}
						}
					}

					// Once the reply has data, the result is forced to 0, whatever return code was
					// read before.
					if(bDoUnpack) {						
						len1 = UnsignedConverter.unsignedByteToInt(serialData[offset++]);
						len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(serialData[offset++]);
						if(len1 > 0x0000) {
							additionalEntry = new byte[len1];
							System.arraycopy(serialData, offset, additionalEntry, 0, len1);
						}
						rtnval = 0;
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
					if(iErrLevel == 1){
						rtnval = d_JAR_ERR_PACK_DATA_ERROR;
					}else if(iErrLevel == 2){
						rtnval = d_JAR_ERR_UNPACK_DATA_ERROR;
					}else if(iErrLevel == 3){
						rtnval = d_JAR_ERR_SERVICE_ERROR;
					}
				}

				Log.d(TAG, "getWhiteListMatchedBinInfo OUT");

				// Empty data with success gives null. Any other status falls through to the 4-byte
				// encoding.
				if(rtnval == 0 && len1 > 0) return additionalEntry;
				if(rtnval == 0 && len1 == 0) return null;

				// Failure result is the status as four big-endian bytes; for example,
				// d_JAR_ERR_SERVICE_ERROR becomes 0E 01 00 0A.
				byte[] outPBOC = new byte[4];
				int idx = 0;
				outPBOC[idx++] = (byte)(rtnval >> 24);
				outPBOC[idx++] = (byte)(rtnval >> 16);
				outPBOC[idx++] = (byte)(rtnval >> 8);
				outPBOC[idx++] = (byte)(rtnval >> 0);

				return outPBOC;
			}


			/**
			 * Sends an empty request; only the call's return value matters.
			 */
			public final int flushBuffer() {
				Log.d(TAG, "\033[093m flushBuffer \033[0m");
				byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
				int rtnval = -1;
				try {

					int inDataOffset = 0;
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN
					serialData[inDataOffset++] = 0x00;	// LEN

					rtnval = mService.manetry_flushBuffer(serialData);
					int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
					rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);


				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
			return AdjustRtn(rtnval);

	}

		/**
		 * Payload after the length word is a count byte of 5 followed by five 3-byte items, so the
		 * length word is 16.
		 */
		public int registerEvent(EMVManualEntryEvent event) {
			Log.d(TAG, "\033[093m registerEvent \033[0m");
			byte[] serialData = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int rtnval = -1;
			try {

				int inDataOffset = 0;
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN
				serialData[inDataOffset++] = 0x00;	// LEN

				serialData[inDataOffset++] = 0x05;
				serialData[inDataOffset++] = (byte)0xf1;
				serialData[inDataOffset++] = (byte)0x22;
				serialData[inDataOffset++] = 0x01;
				serialData[inDataOffset++] = (byte)0xf1;
				serialData[inDataOffset++] = (byte)0x23;
				serialData[inDataOffset++] = 0x01;
				serialData[inDataOffset++] = (byte)0xf1;
				serialData[inDataOffset++] = (byte)0x24;
				serialData[inDataOffset++] = 0x01;
				serialData[inDataOffset++] = (byte)0xf1;
				serialData[inDataOffset++] = (byte)0x25;
				serialData[inDataOffset++] = 0x01;
				serialData[inDataOffset++] = (byte)0xf1;
				serialData[inDataOffset++] = (byte)0x26;
				serialData[inDataOffset++] = 0x01;

					
				int inputLen = inDataOffset-4;

				inDataOffset = 0;
				serialData[inDataOffset++] = (byte)(inputLen >> 24);
				serialData[inDataOffset++] = (byte)(inputLen >> 16);
				serialData[inDataOffset++] = (byte)(inputLen >> 8);
				serialData[inDataOffset++] = (byte)(inputLen >> 0);

				rtnval = mService.manetry_registerEvent(serialData);
				int rtnCodeLen = UnsignedConverter.unsignedByteToInt(serialData[0]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[1]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[2]);
				rtnCodeLen <<= 8; rtnCodeLen += UnsignedConverter.unsignedByteToInt(serialData[3]);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			// The listener is stored after the service call returns, so an event delivered during
			// the call still goes to the listener stored before.
			this.manetyEvent = event;
			return AdjustRtn(rtnval);
		}


		/**
		 * Binder stub handed to mCBService in initialize; the service calls these methods through
		 * binder, not from this class. Each payload is a 4-byte length followed by one byte that
		 * is passed as keyType to the matching listener method.
		 */
		class internalCallback extends IEMVManualEntryCallback.Stub {
			internalCallback() {
			}

			@Override
			public int eventShowPAN(byte[] panData) {
				Log.d(TAG, "onShowPAN >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					// The null check only logs. A null payload or a missing listener then throws
					// inside the try block, which is logged, and the method still returns 0 like
					// every callback here.
					if(panData == null){
						Log.d(TAG, "serialData is Null !!!!!!!!!!!");
					}
					int lenIndex = 0;
					int datalen = UnsignedConverter.unsignedByteToInt(panData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(panData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(panData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(panData[lenIndex++]);

					// Only the byte right after the length word is read; the length value itself
					// does not limit the read.
					byte keyType = panData[lenIndex++];

					manetyEvent.onShowPAN(keyType);

					Debugger.addHex(TAG, "internalCB onShowPAN Out : ", panData, lenIndex);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return 0;
			}

			@Override
			public int eventShowEXP(byte[] expData) {
				Log.d(TAG, "onShowEXP >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					if(expData == null){
						Log.d(TAG, "serialData is Null !!!!!!!!!!!");
					}
					int lenIndex = 0;
					int datalen = UnsignedConverter.unsignedByteToInt(expData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(expData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(expData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(expData[lenIndex++]);

					// Same layout as the PAN event: length word, then the byte given to onShowEXP.
					byte keyType = expData[lenIndex++];

					manetyEvent.onShowEXP(keyType);

					Debugger.addHex(TAG, "internalCB onShowEXP Out : ", expData, lenIndex);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return 0;
			}

			@Override
			public int eventShowCSC(byte[] cscData) {
				Log.d(TAG, "onShowCSC >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					if(cscData == null){
						Log.d(TAG, "serialData is Null !!!!!!!!!!!");
					}
					int lenIndex = 0;
					int datalen = UnsignedConverter.unsignedByteToInt(cscData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(cscData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(cscData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(cscData[lenIndex++]);

					// Same layout: length word, then the byte given to onShowCSC.
					byte keyType = cscData[lenIndex++];

					manetyEvent.onShowCSC(keyType);

					Debugger.addHex(TAG, "internalCB onShowCSC Out : ", cscData, lenIndex);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return 0;
			}

			@Override
			public int eventShowADR(byte[] addrData) {
				Log.d(TAG, "onShowADR >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					if(addrData == null){
						Log.d(TAG, "serialData is Null !!!!!!!!!!!");
					}
					int lenIndex = 0;
					int datalen = UnsignedConverter.unsignedByteToInt(addrData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(addrData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(addrData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(addrData[lenIndex++]);

					// Same layout: length word, then the byte given to onShowADR.
					byte keyType = addrData[lenIndex++];

					manetyEvent.onShowADR(keyType);

					Debugger.addHex(TAG, "internalCB onShowADR Out : ", addrData, lenIndex);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return 0;
			}

			@Override
			public int eventShowZIP(byte[] zipData) {
				Log.d(TAG, "onShowZIP >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					if(zipData == null){
						Log.d(TAG, "serialData is Null !!!!!!!!!!!");
					}
					int lenIndex = 0;
					int datalen = UnsignedConverter.unsignedByteToInt(zipData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(zipData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(zipData[lenIndex++]);
					datalen <<= 8; datalen += UnsignedConverter.unsignedByteToInt(zipData[lenIndex++]);

					// Same layout: length word, then the byte given to onShowZIP.
					byte keyType = zipData[lenIndex++];

					manetyEvent.onShowZIP(keyType);

					Debugger.addHex(TAG, "internalCB onShowZIP Out : ", zipData, lenIndex);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				return 0;
			}

		}
	}


	/**
	 * Builds dispatch requests and parses dispatch replies. The worker creates a new instance for
	 * each call, and the getters return defaults until pack or unpack has succeeded on that
	 * instance.
	 */
	private class SrvcDispatchPacker {
		final static String TAG = "EMV_MaEntryClass";
		final static int version = 0x01;

		/**
		 * Holds the packed request; getPackBuf returns this array itself, not a copy.
		 */
		private byte[] inPackBuf;
		private int inPackBufLength;
		private boolean isPack;

		private int outReturnCode;
		private int outRtnLength;
		private int outDataIndex;
		private int outDataLength;
		private boolean isUnpack;

		public SrvcDispatchPacker() {
			inPackBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			isPack = false;
			isUnpack = false;
		}

		public byte[] getPackBuf(){
			return this.inPackBuf;
		}

		/**
		 * Returns 0 until pack succeeds, which is how callers skip the service call after a
		 * packing failure.
		 */
		public int getPackLen(){
			if(this.isPack){
				return this.inPackBufLength;
			}else{
				return 0;
			}
		}

		/**
		 * For example, a 29-byte payload ends at offset 41: the total-length word is 37 and the
		 * payload-length word is 29. A null or zero-length payload gives a 12-byte header-only
		 * packet.
		 */
		public int pack(int cmdId, byte[] data, int dataLen){
			try {
				int offset = 4;
				inPackBuf[offset++] = (byte)(cmdId >> 24);
				inPackBuf[offset++] = (byte)(cmdId >> 16);
				inPackBuf[offset++] = (byte)(cmdId >> 8);
				inPackBuf[offset++] = (byte)(cmdId >> 0);

				offset = d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA;
				// A payload longer than 2036 bytes does not fit after the header. arraycopy throws
				// and pack returns d_JAR_ERR_SRVC_PACK_DATA_ERROR with isPack still false.
				if((dataLen > 0) && (data!=null)){
					System.arraycopy(data,0,this.inPackBuf,offset,dataLen);
					offset += dataLen;
				}

				this.inPackBufLength = offset;
				// Equal to dataLen when data was copied, otherwise 0.
				int inlen = offset - 12;	

				offset = 0;
				inPackBuf[offset++] = (byte)((inPackBufLength-4) >> 24);
				inPackBuf[offset++] = (byte)((inPackBufLength-4) >> 16);
				inPackBuf[offset++] = (byte)((inPackBufLength-4) >> 8);
				inPackBuf[offset++] = (byte)((inPackBufLength-4) >> 0);

				offset = d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN;
				inPackBuf[offset++] = (byte)(inlen >> 24);
				inPackBuf[offset++] = (byte)(inlen >> 16);
				inPackBuf[offset++] = (byte)(inlen >> 8);
				inPackBuf[offset++] = (byte)(inlen >> 0);

				this.isPack = true;

				return 0;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return d_JAR_ERR_SRVC_PACK_DATA_ERROR;
			}
		}


		/**
		 * Before a successful unpack this returns d_JAR_ERR_SRVC_NO_UNPACK_DATA, not a service
		 * code.
		 */
		public int getReturnCode(){
			if(this.isUnpack){
				return this.outReturnCode;
			}else{
				return d_JAR_ERR_SRVC_NO_UNPACK_DATA;
			}
		}

		public int getReturnCodeLen(){
			if(this.isUnpack){
				return this.outRtnLength;
			}else{
				return 0;
			}
		}

		public int getDataIndex(){
			if(this.isUnpack){
				return this.outDataIndex;
			}else{
				return 0;
			}
		}

		public int getDataLen(){
			if(this.isUnpack){
				return this.outDataLength;
			}else{
				return 0;
			}
		}

		/**
		 * Reply layout: bytes 0-3 total length, bytes 4-7 inner length (which must be 4 less than
		 * the total and at least 3), byte 10 the return-code width from 0 to 4, then the
		 * big-endian code, then the data.
		 */
		public int unpack(byte[] data){
			try {
				int offset = 0;
				int len1 = UnsignedConverter.unsignedByteToInt(data[offset++]);
				len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(data[offset++]);
				len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(data[offset++]);
				len1 <<= 8; len1 += UnsignedConverter.unsignedByteToInt(data[offset++]);


				if(len1 == 0){
					return d_JAR_ERR_RSP_DATA_MISSING;
				}

				int len2 = UnsignedConverter.unsignedByteToInt(data[offset++]);
				len2 <<= 8; len2 += UnsignedConverter.unsignedByteToInt(data[offset++]);
				len2 <<= 8; len2 += UnsignedConverter.unsignedByteToInt(data[offset++]);
				len2 <<= 8; len2 += UnsignedConverter.unsignedByteToInt(data[offset++]);

				// Rejects a reply whose two length words disagree; the data is then never read.
				if((len2+4) != len1){
					return d_JAR_ERR_RSP_DATA_LEN_ERROR;
				}

				if(len2 < 3){
					return d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
				}

				// bytes 8-9 are skipped, byte 10 holds the return code length
				offset += 2;
				// The width is read as a signed byte, so any value from 0x80 upward is negative
				// and falls through to the format error.
				int rlen = data[offset++];


				int rval = 0;

				if(rlen == 0x00){
					rval = 0;
				}else if(rlen == 0x01){
					rval = UnsignedConverter.unsignedByteToInt(data[offset++]);
				}else if(rlen == 0x02){
					rval = UnsignedConverter.unsignedByteToInt(data[offset++]) << 8;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]);
				}else if(rlen == 0x03){
					rval = UnsignedConverter.unsignedByteToInt(data[offset++]) << 16;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]) << 8;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]);
				}else if(rlen == 0x04){
					rval = UnsignedConverter.unsignedByteToInt(data[offset++]) << 24;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]) << 16;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]) << 8;
					rval += UnsignedConverter.unsignedByteToInt(data[offset++]);
				}else{
					return d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
				}

				// The three header bytes counted in the inner length plus the code bytes. For
				// example, inner length 8 with a 2-byte code gives data index 13 and data length
				// 8-5 = 3.
				int headLen = rlen + 3;
				
				this.outDataIndex = offset;
				if(len2 > headLen){
					this.outDataLength = len2 - headLen;
				}else{
					this.outDataLength = 0;
				}

				this.outReturnCode = rval;
				this.outRtnLength = rlen;
				this.isUnpack = true;

				// Returns the service's own code, so callers that continue only on 0 never read
				// data that follows a non-zero code.
				return rval;
			} catch (Exception e) {
				// Any index error while parsing maps to this code, and isUnpack stays false, so
				// the getters keep returning their defaults.
				return d_JAR_ERR_SRVC_UNPACK_DATA_ERROR;
			}
		}
	}

}
