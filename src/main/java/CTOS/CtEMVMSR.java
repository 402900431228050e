/*
 * Gives callers a magnetic-stripe reader API backed by a remote EMV binder service. Each public
 * method forwards to an inner worker, which serializes its arguments into a 2048-byte buffer,
 * makes one IEMVAPI call and decodes results from that same buffer. Most operations call a
 * dedicated service method, with a 4-byte big-endian length header and a payload starting at
 * offset 4. Three operations go through serviceDispatch instead, using frames built and parsed by
 * SrvcDispatchPacker. Raw status values pass through adjustRtn, and construction blocks while the
 * binder is looked up.
 */
package CTOS;

import CTOS.emv.EMVMSREncryptedTracks;
import CTOS.emv.EMVMSRMaskedTracks;
import CTOS.emv.EMVMSRTracksLen;
import CTOS.emv.EMVSecureDataInfo;

import android.binder.aidl.IEMVAPI;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

public class CtEMVMSR {

	static {
		CTOS.CTOS_CtEMV_VERSION.showVersion();
		System.out.println("Enter CtEMVMSR");
	}

	/**
	 * One worker per instance, created in the constructor and never replaced, so every call on one
	 * CtEMVMSR shares its binder and its cached results.
	 */
	private EMVMSRClass msr;
	/**
	 * Every call allocates a fresh buffer of this size; input longer than the space left after its
	 * header offset makes System.arraycopy throw, which the calling method catches.
	 */
	private static final int d_SERIAL_DATA_BUF_MAX_SIZE = 2048;
	/**
	 * Dispatch frames written by SrvcDispatchPacker.pack hold four big-endian fields: bytes 0-3
	 * the frame length minus 4, bytes 4-7 the command ID, bytes 8-11 the input data length, and
	 * input data from byte 12 on. Direct calls also place their payload from offset 4.
	 */
	private static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;
	/**
	 * In responses to direct calls, bytes 4-7 carry the output length and the output bytes start
	 * at offset 8.
	 */
	private static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;

	/**
	 * The d_EMVMSR_ERR values are 1627389952 plus 1 through 11, which is exactly the range
	 * adjustRtn produces from raw service codes 24833 to 24843.
	 */
	public final static int d_EMVMSR_OK = 0;
	public final static int d_EMVMSR_ERR_CRITICAL_ERR = 1627389953;
	public final static int d_EMVMSR_ERR_ENCRYPTINFO_ICV_ERR_OR_MISSNG = 1627389954;
	public final static int d_EMVMSR_ERR_ENCRYPTINFO_VRESION_ERR = 1627389955;
	public final static int d_EMVMSR_ERR_MASK_PAN_FAIL = 1627389956;
	public final static int d_EMVMSR_ERR_ENRYPT_KEY_NOT_EXIST = 1627389957;
	public final static int d_EMVMSR_ERR_KMS_DLL_OPEN_FAIL = 1627389958;
	public final static int d_EMVMSR_ERR_NO_SWIPE = 1627389959;
	public final static int d_EMVMSR_ERR_TRACK_ERROR = 1627389960;
	public final static int d_EMVMSR_ERR_ENCRYPTINFO_NOT_SET = 1627389961;
	public final static int d_EMVMSR_ERR_DUKPT_KSN_FIXED_IN_FIRST_ENCRYPT = 1627389962;
	public final static int d_EMVMSR_ERR_INVALID_INPUT_PARA = 1627389963;

	/**
	 * Client-side codes with consecutive values: the worker returns them for exceptions at the
	 * pack, dispatch and unpack steps, and SrvcDispatchPacker returns them for missing or
	 * malformed response frames.
	 */
	public final static int d_JAR_ERR_FUN_NOT_PERFORM = 234946561;
	public final static int d_JAR_ERR_PACK_DATA_ERROR = 234946562;
	public final static int d_JAR_ERR_UNPACK_DATA_ERROR = 234946563;
	public final static int d_JAR_ERR_RSP_DATA_MISSING = 234946564;
	public final static int d_JAR_ERR_RSP_DATA_LEN_ERROR = 234946565;
	public final static int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT = 234946566;
	public final static int d_JAR_ERR_SRVC_PACK_DATA_ERROR = 234946567;
	public final static int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR = 234946568;
	public final static int d_JAR_ERR_SRVC_NO_UNPACK_DATA = 234946569;
	public final static int d_JAR_ERR_SERVICE_ERROR = 234946570;



	/**
	 * Blocks until the EMV binder is found or the lookup gives up, because the worker constructor
	 * runs the retry loop on this thread.
	 */
	public CtEMVMSR() {
		msr = new EMVMSRClass();
	}

	/**
	 * Repeats the service lookup first if construction did not find the binder, then sends an
	 * initialize request with an empty payload.
	 */
	public final int initialize() {
		return msr.initialize();
	}

	/**
	 * Each flag is sent as one byte, 1 when enabled and 0 otherwise, in track order.
	 */
	public final int enableTracks(boolean track1EnableFlag,
			boolean track2EnableFlag, boolean track3EnableFlag) {
		return msr.enableTracks(track1EnableFlag, track2EnableFlag,
				track3EnableFlag);
	}

	public final int setTracksEncryptInfo(EMVSecureDataInfo encryptInfo) {
		return msr.setTracksEncryptInfo(encryptInfo);
	}

	/**
	 * Copies keyLen bytes from encrptedSK; an array shorter than keyLen makes the call fail and
	 * return -1.
	 */
	public final int setTracksEncrpytedSK(byte[] encrptedSK, int keyLen) {
		return msr.setTracksEncrpytedSK(encrptedSK, keyLen);
	}
	
	/**
	 * Mask target 0 selects track data; setPANMaskChar sends target 1 through the same service
	 * call.
	 */
	public final int setTracksMaskChar(byte maskChar) {
		return msr.setMaskChar((byte)0, maskChar);
	}
	
	public final int setPANMaskChar(byte maskChar) {
		return msr.setMaskChar((byte)1, maskChar);
	}	

	/**
	 * On success with response data, this also replaces the cached lengths that getTracksLen
	 * returns.
	 */
	public final int readTracks() {
		return msr.readTracks();
	}

	/**
	 * Makes no service call. Returns the object from the last readTracks that got data back, or
	 * null if none has; a later read without data leaves the older object in place.
	 */
	public final EMVMSRTracksLen getTracksLen() {
		return msr.getTracksLen();
	}

	/**
	 * Each call queries the service again and returns a newly built object, or null on a nonzero
	 * status or any exception.
	 */
	public final EMVMSREncryptedTracks getEncrptedTracks() {
		return msr.getEncrptedTracks();
	}
	
	public final EMVMSRMaskedTracks getMaskedTracks() {
		return msr.getMaskedTracks();
	}
	
	/**
	 * Returns null when the call fails, throws, or the service reports an empty PAN.
	 */
	public final byte[] getMaskedPAN() {
		return msr.getMaskedPAN();
	}

	public final int flushTracksBuffer() {
		return msr.flushTracksBuffer();
	}

	/**
	 * Goes through the dispatch path, with the timeout sent as a 4-byte big-endian input.
	 */
	public final int secureDataInputForOnlinePin(int timeoutSec) {
		return msr.secureDataInputForOnlinePinINTERNAL(timeoutSec);
	}

	/**
	 * Does the binder work. Direct methods put the payload length in bytes 0-3 and call a
	 * dedicated IEMVAPI method; readTracks, setTracksEncryptInfo and
	 * secureDataInputForOnlinePinINTERNAL instead build a frame with SrvcDispatchPacker and call
	 * serviceDispatch. In both styles results are read back from the same buffer after the call.
	 */
	private class EMVMSRClass {
		private final static String TAG = "EMV_MSRClass";

		private final static String SERVICE_EMV_NAME = "android.binder.emv";
		/**
		 * Command IDs that pack writes into bytes 4-7 of a dispatch frame.
		 */
		private final static int d_CMD_EMVEXT_MSR_SET_TRACK_ENCRYPT_INFO = 0x1301;
		private final static int d_CMD_EMVEXT_MSR_READ_TRACK = 0x1302;
		private final static int d_CMD_EMVEXT_MSR_SECURE_DATA_INPUT_FOR_ONLINE_PIN = 0x1309;

		/**
		 * Stays null when the lookup gives up. Any later call then throws NullPointerException
		 * inside its try block, so direct methods return -1, dispatch methods return
		 * d_JAR_ERR_SERVICE_ERROR and the get methods return null; initialize retries the lookup
		 * first.
		 */
		private IEMVAPI mService = null;

		/**
		 * Written only by readTracks when its response carries data; null until then.
		 */
		private EMVMSRTracksLen trackDataLen;

		private boolean track1EnableFlag;
		private boolean track2EnableFlag;
		private boolean track3EnableFlag;

		private EMVSecureDataInfo encryptInfo;
		/**
		 * Caches of the last decoded responses; each successful get call replaces its field with a
		 * newly created object.
		 */
		private EMVMSREncryptedTracks encryptedTrack;
		private EMVMSRMaskedTracks maskedTracks;
		private byte[] maskPAN;

		/**
		 * Looks up the binder through the hidden static android.os.ServiceManager.getService via
		 * reflection, sleeping 3 seconds after each failed attempt. Mode 0 allows 40 retries and
		 * any other mode 10. Because retry is compared only after it is incremented, mode 0 makes
		 * up to 41 lookups and sleeps about 123 seconds before giving up, while mode 1 makes up to
		 * 11 lookups and sleeps about 33 seconds.
		 */
		private void getAPIService(int mode) {
			int retry = 0;
			int retry_max_count = 40;

			if(mode != 0) retry_max_count = 10;

			// The only exits are a found binder or passing the retry limit; there is no other way
			// out of this loop.
			while (true) {
				if (retry == 0) {
					Log.d(TAG, "Find EMV_APIService");
				} else {
					Log.d(TAG,
							"Find EMV_APIService, Retry : " + String.valueOf(retry));
				}
				IBinder mBinder = null;
				try {
					// getService is static, so invoke ignores the receiver and any Object works
					// here.
					Object localObject = new Object();
					Class mServiceManager = Class.forName("android.os.ServiceManager");
					Method mGetService = mServiceManager.getMethod("getService", String.class);

					String serviceName = new String("android.binder.emv");

					mBinder = (IBinder) mGetService.invoke(localObject, serviceName);
				} catch (Exception e) {
					// Reflection failures, such as a missing class or method, are logged and then
					// handled like a null binder, so they are retried as well.
					Log.d(TAG, e.toString());
				}

				if (mBinder != null)
				{
					// Wraps the raw binder in the AIDL proxy; every service call in this class
					// goes through this field.
					mService = IEMVAPI.Stub.asInterface(mBinder);

					Log.d(TAG, "Got EMV binder");

					break;
				} else {
					Log.d(TAG, "EMV service is null.");
					if (mBinder == null)
					{
						try {
							// Sleeps on the calling thread, which is the thread running the
							// constructor or initialize.
							Thread.sleep(3000L);
						} catch (Exception e) {
							e.printStackTrace();
						}

						retry += 1;
						if (retry > retry_max_count) {
							Log.d(TAG, "Find EMV_APIService Fail");
							break;
						}
					}
				}
			}
		}

		public EMVMSRClass() {
			// Mode 0 selects the 40-retry window.
			int apimode = 0;

			getAPIService(apimode);

			// A default object. setTracksEncryptInfo serializes its parameter, not this field.
			encryptInfo = new EMVSecureDataInfo();
		}

		public final int initialize() {
			Log.d(TAG, "\u001b[093m initialize \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			// Runs when construction did not find the service, with the shorter 10-retry window;
			// if that also fails, the call below throws and -1 is returned.
			if (mService == null) {
				Log.d(TAG, "EMV mService is null");

				int apimode = 1;
				getAPIService(apimode);
			}

			try {
				// A length header of 0 means no payload follows.
				serialBuffer[ 0]=0;
				serialBuffer[ 1]=0;
				serialBuffer[ 2]=0;
				serialBuffer[ 3]=0;
				_RC = mService.msr_initialize(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			// adjustRtn maps the raw status; the -1 left by an exception passes through unchanged.
			return adjustRtn(_RC);
		}
		
		public final int setDebug(byte part,byte level) {
			Log.d(TAG, "\u001b[093m setDebug \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try { 
				int reqLen = 2;
				// Two payload bytes, part then level, at offsets 4 and 5, so the length header is
				// 2.
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = part;
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = level;
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) reqLen;

				_RC = mService.setDebug(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			return adjustRtn(_RC);
		}

		public final int enableTracks(boolean track1EnableFlag,
				boolean track2EnableFlag, boolean track3EnableFlag) {
			Log.d(TAG, "\u001b[093m enableTracks \u001b[0m");

			int _RC = -1;
			this.track1EnableFlag = track1EnableFlag;
			this.track2EnableFlag = track2EnableFlag;
			this.track3EnableFlag = track3EnableFlag;

			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try {
				// The payload is three bytes at offsets 4-6, one per track, so the length header
				// is 3.
				int reqLen = 3;
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = 0x00;
				if (track1EnableFlag)
					serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = 0x01;

				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = 0x00;
				if (track2EnableFlag)
					serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = 0x01;

				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 2] = 0x00;
				if (track3EnableFlag)
					serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 2] = 0x01;
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) reqLen;

				_RC = mService.msr_enableTracks(serialBuffer);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			return adjustRtn(_RC);

		}

		public final int readTracks() {
			Log.d(TAG, "\u001b[093m readTracks(DP) \u001b[0m");

			// This starting value is always overwritten by pack's result.
			int _RC = d_JAR_ERR_FUN_NOT_PERFORM;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			boolean unpackSuccess = false;
			// Selects which d_JAR_ERR code an exception maps to. It is raised to 3 just before the
			// binder call and set to 2 only after dispatch returns 0, so an exception while
			// parsing track lengths is also reported as an unpack error.
			int funcStepNo = 1; // 1 for pack, 2 for unpack, 3 for dispatch
			int dataBufferIndex = 0;

			SrvcDispatchPacker spacker = new SrvcDispatchPacker();

			try {
				// There is no input data, so the frame is only the 12-byte header carrying the
				// read-track command.
				_RC = spacker.pack(d_CMD_EMVEXT_MSR_READ_TRACK,
						serialBuffer, 0); // 0:no input data
				if (_RC == 0 && spacker.getPackLen() > 0) {
					// Replaces the local buffer's start with the packed frame; the response is
					// then read back from this same buffer.
					System.arraycopy(spacker.getPackBuf(), 0,
							serialBuffer, 0, spacker.getPackLen());
					funcStepNo = 3;
					_RC = mService.serviceDispatch(serialBuffer); // +
																	// input
																	// data
				}

				// A nonzero status from serviceDispatch skips unpacking and is returned through
				// adjustRtn.
				if (_RC == 0) {
					funcStepNo = 2; // then unpack the response
					// unpack returns the server's return code itself, so a nonzero server code
					// stops here without parsing data. When it is 0, getReturnCode also yields 0.
					_RC = spacker.unpack(serialBuffer);
					if (_RC == 0) {
						_RC = spacker.getReturnCode(); // get the return code
						// Track lengths are parsed only when the response carries data; otherwise
						// trackDataLen keeps its earlier value.
						if (spacker.getDataLen() > 0) {
							unpackSuccess = true;
							dataBufferIndex = spacker.getDataIndex(); // get
																		// data
																		// index
																		// startIndex
																		// from
																		// the
																		// unpacked
																		// buffer
						}
					}
				}

				if (unpackSuccess) { // return code(success) and return data!
					// The 4 bytes at the data start are skipped. Each track then takes 5 bytes, an
					// enabled flag that counts only when equal to 1 and a big-endian 4-byte
					// length, for 15 bytes in all. Example: bytes 01 00 00 00 4F give
					// track1Enabled true and track1Len 79.
					int index = dataBufferIndex + 4;

					trackDataLen = new EMVMSRTracksLen();
					trackDataLen.track1Enabled = false;
					if (serialBuffer[index + 0] == 1)
						trackDataLen.track1Enabled = true;
					trackDataLen.track1Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 24;
					trackDataLen.track1Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 16;
					trackDataLen.track1Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]) << 8;
					trackDataLen.track1Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 4]);
					trackDataLen.track2Enabled = false;
					if (serialBuffer[index + 5] == 1)
						trackDataLen.track2Enabled = true;
					trackDataLen.track2Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 6]) << 24;
					trackDataLen.track2Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 7]) << 16;
					trackDataLen.track2Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 8]) << 8;
					trackDataLen.track2Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 9]);
					trackDataLen.track3Enabled = false;
					if (serialBuffer[index + 10] == 1)
						trackDataLen.track3Enabled = true;
					trackDataLen.track3Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 11]) << 24;
					trackDataLen.track3Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 12]) << 16;
					trackDataLen.track3Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 13]) << 8;
					trackDataLen.track3Len += MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 14]);

				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());

				// The packer catches its own exceptions, so steps 1 and 2 here cover the
				// surrounding code rather than the pack and unpack calls themselves.
				if (funcStepNo == 1) {
					_RC = d_JAR_ERR_PACK_DATA_ERROR;
				} else if (funcStepNo == 2) {
					_RC = d_JAR_ERR_UNPACK_DATA_ERROR;
				} else if (funcStepNo == 3) {
					_RC = d_JAR_ERR_SERVICE_ERROR;
				}
			}

			return adjustRtn(_RC);
		}
		
		public final int flushTracksBuffer() {
			Log.d(TAG, "\u001b[093m flushTracksBuffer \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try { 
				// No payload, so the length header is 0.
				int reqLen = 0;
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) reqLen;

				_RC = mService.msr_flushTracksBuffer(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			return adjustRtn(_RC);
		}

		public final EMVMSRTracksLen getTracksLen() {
			Log.d(TAG, "\u001b[093m getTrackDataLen \u001b[0m");
			return trackDataLen;
		}

		public final int setTracksEncryptInfo(EMVSecureDataInfo encryptInfo) {
			Log.d(TAG, "\u001b[093m setTracksEncryptInfo(DP) \u001b[0m");

			// This starting value is always overwritten, either by pack's result or by the
			// exception mapping below.
			int _RC = d_JAR_ERR_FUN_NOT_PERFORM;

			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int funcStepNo = 1; // 1 for pack, 2 for unpack, 3 for dispatch

			SrvcDispatchPacker spacker = new SrvcDispatchPacker();

			try {
				// The input is built from offset 0 of the local buffer. pack later copies it
				// behind the 12-byte frame header, so the indexes here are relative to the input
				// data.
				int index = 0;

				// The fixed part is 15 bytes: version, cipherKeySet and cipherKeyIndex as
				// big-endian 4-byte ints, and keyType, cipherMethod and ICVLen as single bytes.
				serialBuffer[index + 0] = (byte) (encryptInfo.version >> 24);
				serialBuffer[index + 1] = (byte) (encryptInfo.version >> 16);
				serialBuffer[index + 2] = (byte) (encryptInfo.version >> 8);
				serialBuffer[index + 3] = (byte) (encryptInfo.version);
				serialBuffer[index + 4] = encryptInfo.keyType;
				serialBuffer[index + 5] = (byte) (encryptInfo.cipherKeySet >> 24);
				serialBuffer[index + 6] = (byte) (encryptInfo.cipherKeySet >> 16);
				serialBuffer[index + 7] = (byte) (encryptInfo.cipherKeySet >> 8);
				serialBuffer[index + 8] = (byte) (encryptInfo.cipherKeySet);
				serialBuffer[index + 9] = (byte) (encryptInfo.cipherKeyIndex >> 24);
				serialBuffer[index + 10] = (byte) (encryptInfo.cipherKeyIndex >> 16);
				serialBuffer[index + 11] = (byte) (encryptInfo.cipherKeyIndex >> 8);
				serialBuffer[index + 12] = (byte) (encryptInfo.cipherKeyIndex);
				serialBuffer[index + 13] = encryptInfo.cipherMethod;
				serialBuffer[index + 14] = (byte) (encryptInfo.ICVLen);
				index = index + 15;

				// ICVLen bytes of ICV follow. With ICVLen 0 nothing is copied, and the trailer
				// follows the fixed part directly.
				if (encryptInfo.ICVLen > 0) {
					System.arraycopy(encryptInfo.ICV, 0, serialBuffer,
							index, encryptInfo.ICVLen);
					index = index + encryptInfo.ICVLen;
				}

				// Six trailer bytes: the five flag fields, then a constant 0x01.
				serialBuffer[index + 0] = encryptInfo.checksumType;
				serialBuffer[index + 1] = encryptInfo.paddingMethod;
				serialBuffer[index + 2] = encryptInfo.LRCIncluded;
				serialBuffer[index + 3] = encryptInfo.SS_ESIncluded;

				serialBuffer[index + 4] = encryptInfo.isKSNFixed;

				serialBuffer[index + 5] = 0x01;

				index = index + 6;

				// Versions below 3 stop here. Example: version 2 with an 8-byte ICV gives 15 + 8 +
				// 6 = 29 input bytes, so the packed frame is 41 bytes and its first length field
				// holds 37.
				if (encryptInfo.version >= 3) {
					// Version 3 and above append the MAC settings: 13 fixed bytes, macICVLen bytes
					// of macICV, then 3 more. The same example with an 8-byte macICV grows to 29 +
					// 13 + 8 + 3 = 53 bytes.
					serialBuffer[index + 0] = (byte) (encryptInfo.derivedKeyUsage);
					serialBuffer[index + 1] = (byte) (encryptInfo.derivedKeyType);

					serialBuffer[index + 2] = encryptInfo.macPara;

					serialBuffer[index + 3] = (byte) (encryptInfo.macCipherKeySet >> 24);
					serialBuffer[index + 4] = (byte) (encryptInfo.macCipherKeySet >> 16);
					serialBuffer[index + 5] = (byte) (encryptInfo.macCipherKeySet >> 8);
					serialBuffer[index + 6] = (byte) (encryptInfo.macCipherKeySet);
					serialBuffer[index + 7] = (byte) (encryptInfo.macCipherKeyIndex >> 24);
					serialBuffer[index + 8] = (byte) (encryptInfo.macCipherKeyIndex >> 16);
					serialBuffer[index + 9] = (byte) (encryptInfo.macCipherKeyIndex >> 8);
					serialBuffer[index + 10] = (byte) (encryptInfo.macCipherKeyIndex);

					serialBuffer[index + 11] = encryptInfo.macCipherMethod;
					serialBuffer[index + 12] = (byte) (encryptInfo.macICVLen);

					index = index + 13;

					if (encryptInfo.macICVLen > 0) {
						System.arraycopy(encryptInfo.macICV, 0, serialBuffer,
								index, encryptInfo.macICVLen);
						index = index + encryptInfo.macICVLen;
					}

					serialBuffer[index + 0] = encryptInfo.macIsKSNFixed;
					serialBuffer[index + 1] = (byte) (encryptInfo.macDerivedKeyUsage);
					serialBuffer[index + 2] = (byte) (encryptInfo.macDerivedKeyType);

					index = index + 3;
				}

				// index now equals the input length, which pack uses as the data length.
				_RC = spacker.pack(d_CMD_EMVEXT_MSR_SET_TRACK_ENCRYPT_INFO,
						serialBuffer, index);
				if (_RC == 0 && spacker.getPackLen() > 0) {
					// pack has already copied the input into its own buffer, so the frame can
					// overwrite it here.
					System.arraycopy(spacker.getPackBuf(), 0,
							serialBuffer, 0, spacker.getPackLen());
					funcStepNo = 3;
					_RC = mService.serviceDispatch(serialBuffer); // +
																	// input
																	// data
				}

				if (_RC == 0) {
					funcStepNo = 2; // then unpack the response
					_RC = spacker.unpack(serialBuffer);
					if (_RC == 0) {
						_RC = spacker.getReturnCode(); // get the return code
						// Any response data is not read; only the return code is used.
						if (spacker.getDataLen() > 0) {
							spacker.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());

				// Step 1 covers building the input, so a null encryptInfo, or an ICV or macICV
				// array shorter than its stated length, ends here as d_JAR_ERR_PACK_DATA_ERROR.
				if (funcStepNo == 1) {
					_RC = d_JAR_ERR_PACK_DATA_ERROR;
				} else if (funcStepNo == 2) {
					_RC = d_JAR_ERR_UNPACK_DATA_ERROR;
				} else if (funcStepNo == 3) {
					_RC = d_JAR_ERR_SERVICE_ERROR;
				}
			}

			return adjustRtn(_RC);
		}

		public final int setTracksEncrpytedSK(byte[] encrptedSK, int keyLen) {
			Log.d(TAG, "\u001b[093m setTracksEncrpytedSK \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try {
				// The payload starts at offset 4 with keyLen as a big-endian int, followed by the
				// key bytes.
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = (byte) (keyLen >> 24);
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = (byte) (keyLen >> 16);
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 2] = (byte) (keyLen >> 8);
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 3] = (byte) (keyLen);

				// reqLen counts the 4-byte key length plus the key, so keyLen 16 gives 20. A
				// keyLen of 0 or less copies nothing and sends 4. A keyLen above 2040 runs past
				// the buffer, and the call returns -1.
				int reqLen = 4;
				if (keyLen > 0) {
					System.arraycopy(encrptedSK, 0, serialBuffer,
							d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 4, keyLen);
					reqLen += keyLen;
				}
				// The full 4-byte header is written here, so lengths above 255 are carried.
				serialBuffer[ 0] = (byte) (reqLen >> 24);
				serialBuffer[ 1] = (byte) (reqLen >> 16);
				serialBuffer[ 2] = (byte) (reqLen >> 8);
				serialBuffer[ 3] = (byte) (reqLen);

				_RC = mService.msr_setTracksEncrpytedSK(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			return adjustRtn(_RC);
		}
		
		public final byte[] getMaskedPAN() {
			Log.d(TAG, "\u001b[093m getMaskedPAN \u001b[0m");

			int _RC = -1;

			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			
			try {
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) 0;
				_RC = mService.msr_getMaskedPAN(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

				// The output length is read from bytes 4-7, and the masked PAN is copied from byte
				// 8.
				if (_RC == 0) {
					int dataLen = 0;
	
					dataLen += MSRTool.UnsignedConverter.unsignedByteToInt(
							serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 0]) << 24;
					dataLen += MSRTool.UnsignedConverter.unsignedByteToInt(
							serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 1]) << 16;
					dataLen += MSRTool.UnsignedConverter.unsignedByteToInt(
							serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 2]) << 8;
					dataLen += MSRTool.UnsignedConverter.unsignedByteToInt(
							serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 3]);
	
	
					// The array is stored in maskPAN and returned as is. A length of 0 leaves an
					// empty array in the field but returns null. A length with the top bit set
					// makes array creation throw, which also gives null.
					maskPAN = new byte[dataLen];
					if (dataLen > 0) {
						System.arraycopy(serialBuffer,
								d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 4,
								maskPAN,
								0,
								dataLen);
						MSRTool.Debugger.addHex(TAG, "masked PAN : ", maskPAN, dataLen);
						return maskPAN;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			return null;
		}
		
		public final EMVMSREncryptedTracks getEncrptedTracks() {
			Log.d(TAG, "\u001b[093m getEncrptedTracks \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try {
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) 0;
				_RC = mService.msr_getEncrptedTracks(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

				if (_RC == 0) {
					// The response is a run of nine length-prefixed fields from offset 4:
					// encrypted data and checksum for tracks 1, 2 and 3 in turn, then the KSN of
					// each track. Each field is a big-endian 4-byte length followed by that many
					// bytes, and index moves past both.
					int index = 4;

					encryptedTrack = new EMVMSREncryptedTracks();
					encryptedTrack.track1EncryptedDataLen = 0;
					encryptedTrack.track1EncryptedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					// A length of 0 only skips the 4 length bytes and leaves the array field as
					// the new object set it. Example: a track 1 data length of 16 occupies bytes
					// 8-23, so the checksum length is read at 24.
					if (encryptedTrack.track1EncryptedDataLen > 0) {
						encryptedTrack.track1EncryptedData = new byte[encryptedTrack.track1EncryptedDataLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track1EncryptedData, 0, encryptedTrack.track1EncryptedDataLen);
						index = index + 4 + encryptedTrack.track1EncryptedDataLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track1ChecksumLen = 0;
					encryptedTrack.track1ChecksumLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]));
					
					if (encryptedTrack.track1ChecksumLen > 0) {
						encryptedTrack.track1Checksum = new byte[encryptedTrack.track1ChecksumLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track1Checksum, 0, encryptedTrack.track1ChecksumLen);
						index = index + 4 + encryptedTrack.track1ChecksumLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track2EncryptedDataLen = 0;
					encryptedTrack.track2EncryptedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					if (encryptedTrack.track2EncryptedDataLen > 0) {
						encryptedTrack.track2EncryptedData = new byte[encryptedTrack.track2EncryptedDataLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track2EncryptedData, 0, encryptedTrack.track2EncryptedDataLen);
						index = index + 4 + encryptedTrack.track2EncryptedDataLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track2ChecksumLen = 0;
					encryptedTrack.track2ChecksumLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]));
					
					if (encryptedTrack.track2ChecksumLen > 0) {
						encryptedTrack.track2Checksum = new byte[encryptedTrack.track2ChecksumLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track2Checksum, 0, encryptedTrack.track2ChecksumLen);
						index = index + 4 + encryptedTrack.track2ChecksumLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track3EncryptedDataLen = 0;
					encryptedTrack.track3EncryptedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					if (encryptedTrack.track3EncryptedDataLen > 0) {
						encryptedTrack.track3EncryptedData = new byte[encryptedTrack.track3EncryptedDataLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track3EncryptedData, 0, encryptedTrack.track3EncryptedDataLen);
						index = index + 4 + encryptedTrack.track3EncryptedDataLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track3ChecksumLen = 0;
					encryptedTrack.track3ChecksumLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]));
					
					if (encryptedTrack.track3ChecksumLen > 0) {
						encryptedTrack.track3Checksum = new byte[encryptedTrack.track3ChecksumLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track3Checksum, 0, encryptedTrack.track3ChecksumLen);
						index = index + 4 + encryptedTrack.track3ChecksumLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track1KSNLen = 0;
					encryptedTrack.track1KSNLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					if (encryptedTrack.track1KSNLen > 0) {
						encryptedTrack.track1KSN = new byte[encryptedTrack.track1KSNLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track1KSN, 0, encryptedTrack.track1KSNLen);
						index = index + 4 + encryptedTrack.track1KSNLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track2KSNLen = 0;
					encryptedTrack.track2KSNLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]));
					
					if (encryptedTrack.track2KSNLen > 0) {
						encryptedTrack.track2KSN = new byte[encryptedTrack.track2KSNLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track2KSN, 0, encryptedTrack.track2KSNLen);
						index = index + 4 + encryptedTrack.track2KSNLen;
					}
					else
						index = index + 4;
					
					encryptedTrack.track3KSNLen = 0;
					encryptedTrack.track3KSNLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					if (encryptedTrack.track3KSNLen > 0) {
						encryptedTrack.track3KSN = new byte[encryptedTrack.track3KSNLen];
						System.arraycopy(serialBuffer, index + 4, encryptedTrack.track3KSN, 0, encryptedTrack.track3KSNLen);
						index = index + 4 + encryptedTrack.track3KSNLen;
					}
					else
						index = index + 4;

					return encryptedTrack;
				}
			} catch (Exception e) {
				// Any exception, including a length that runs past the buffer, returns null; the
				// encryptedTrack field may already hold a partly filled object.
				Log.d(TAG, e.toString());
			}

			return null;
		}
		
		public final EMVMSRMaskedTracks getMaskedTracks() {
			Log.d(TAG, "\u001b[093m getMaskedTracks \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try {
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) 0;
				_RC = mService.msr_getMaskedTracks(serialBuffer);

				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

				if (_RC == 0) {
					// Same length-prefixed layout as getEncrptedTracks, but with three masked
					// track fields from offset 4; each non-empty field is also hex-dumped to the
					// log.
					int index = 4;

					maskedTracks = new EMVMSRMaskedTracks();
					maskedTracks.track1maskedDataLen = 0;
					maskedTracks.track1maskedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3]));
							
					if (maskedTracks.track1maskedDataLen > 0) {
						maskedTracks.track1maskedData = new byte[maskedTracks.track1maskedDataLen];
						System.arraycopy(serialBuffer, index + 4, maskedTracks.track1maskedData, 0, maskedTracks.track1maskedDataLen);
						index = index + 4 + maskedTracks.track1maskedDataLen;
						MSRTool.Debugger.addHex(TAG, "track1 masked Data : ", maskedTracks.track1maskedData, maskedTracks.track1maskedDataLen);
					}
					else
						index = index + 4;
					
					maskedTracks.track2maskedDataLen = 0;
					maskedTracks.track2maskedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					if (maskedTracks.track2maskedDataLen > 0) {
						maskedTracks.track2maskedData = new byte[maskedTracks.track2maskedDataLen];
						System.arraycopy(serialBuffer, index + 4, maskedTracks.track2maskedData, 0, maskedTracks.track2maskedDataLen);
						index = index + 4 + maskedTracks.track2maskedDataLen;
						MSRTool.Debugger.addHex(TAG, "track2 masked Data : ", maskedTracks.track2maskedData, maskedTracks.track2maskedDataLen);
					}
					else
						index = index + 4;
					
					maskedTracks.track3maskedDataLen = 0;
					maskedTracks.track3maskedDataLen += 
							(MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 0]) << 24)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 1]) << 16)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 2]) << 8)
							+ (MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[index + 3])); 
							
					// There is no else branch here because nothing is read after track 3.
					if (maskedTracks.track3maskedDataLen > 0) {
						maskedTracks.track3maskedData = new byte[maskedTracks.track3maskedDataLen];
						System.arraycopy(serialBuffer, index + 4, maskedTracks.track3maskedData, 0, maskedTracks.track3maskedDataLen);
						index = index + 4 + maskedTracks.track3maskedDataLen;
						MSRTool.Debugger.addHex(TAG, "track3 masked Data : ", maskedTracks.track3maskedData, maskedTracks.track3maskedDataLen);
					}

					return maskedTracks;
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			return null;
		}	
		
		public final int setMaskChar(byte maskTarget, byte maskChar) {
			Log.d(TAG, "\u001b[093m setMaskChar \u001b[0m");

			int _RC = -1;
			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];

			try {
				// Two payload bytes: the target at offset 4 and the character at offset 5.
				int reqLen = 2;
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = maskTarget;
				serialBuffer[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = maskChar;
				serialBuffer[ 0] = (byte) 0;
				serialBuffer[ 1] = (byte) 0;
				serialBuffer[ 2] = (byte) 0;
				serialBuffer[ 3] = (byte) reqLen;

				_RC = mService.msr_setMaskChar(serialBuffer);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[0]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[1]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[2]);
				MSRTool.UnsignedConverter.unsignedByteToInt(serialBuffer[3]);

			}

			catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			
			return adjustRtn(_RC);
		}

		public final int secureDataInputForOnlinePinINTERNAL(int timeoutSec) {
			Log.d(TAG, "\u001b[093m secureDataInputForOnlinePinINTERNAL(DP) \u001b[0m");

			int _RC = d_JAR_ERR_FUN_NOT_PERFORM;

			byte[] serialBuffer = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
			int funcStepNo = 1; // 1 for pack, 2 for unpack, 3 for dispatch

			SrvcDispatchPacker spacker = new SrvcDispatchPacker();

			try {
				// The timeout goes into bytes 0-3 as input data, not as a frame header; pack
				// copies these 4 bytes to offsets 12-15 behind the header it writes. Example: 30
				// seconds is sent as 00 00 00 1E.
				serialBuffer[ 0] = (byte) (timeoutSec >> 24);
				serialBuffer[ 1] = (byte) (timeoutSec >> 16);
				serialBuffer[ 2] = (byte) (timeoutSec >> 8);
				serialBuffer[ 3] = (byte) (timeoutSec);

				int reqLen = 4;
				_RC = spacker
						.pack(d_CMD_EMVEXT_MSR_SECURE_DATA_INPUT_FOR_ONLINE_PIN,
								serialBuffer, reqLen);
				if (_RC == 0 && spacker.getPackLen() > 0) {
					System.arraycopy(spacker.getPackBuf(), 0,
							serialBuffer, 0, spacker.getPackLen());
					funcStepNo = 3;
					_RC = mService.serviceDispatch(serialBuffer); // +
																	// input
																	// data
				}

				if (_RC == 0) {
					funcStepNo = 2; // then unpack the response
					_RC = spacker.unpack(serialBuffer);
					if (_RC == 0) {
						_RC = spacker.getReturnCode(); // get the return code
						// Any response data is not read; only the return code is used.
						if (spacker.getDataLen() > 0) {
							spacker.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());

				if (funcStepNo == 1) {
					_RC = d_JAR_ERR_PACK_DATA_ERROR;
				} else if (funcStepNo == 2) {
					_RC = d_JAR_ERR_UNPACK_DATA_ERROR;
				} else if (funcStepNo == 3) {
					_RC = d_JAR_ERR_SERVICE_ERROR;
				}
			}

			return adjustRtn(_RC);
		}

		/**
		 * Raw codes 24833 through 24843 become 1627389952 plus their low byte, and every other
		 * value, including 0 and -1, passes through unchanged. Example: 24833 has low byte 1 and
		 * maps to d_EMVMSR_ERR_CRITICAL_ERR, while 24843 has low byte 11 and maps to
		 * d_EMVMSR_ERR_INVALID_INPUT_PARA.
		 */
		private int adjustRtn(int rtn) {
			if (rtn < 24833 || rtn > 24843)
				return rtn;

			return 1627389952 + (rtn & 0xFF);
		}

		/**
		 * Same mapping for a short. The value is sign-extended to int first, and the range 24833
		 * to 24843 lies within the short range.
		 */
		private int adjustRtn(short rtn2) {
			int rtn = rtn2;
			if (rtn < 24833 || rtn > 24843)
				return rtn;

			return 1627389952 + (rtn & 0xFF);
		}
	}

	/**
	 * Builds one serviceDispatch request frame and decodes one response frame. Each calling method
	 * creates a fresh instance, so the fields describe only that call. Until pack or unpack
	 * succeeds, the getters return 0, or d_JAR_ERR_SRVC_NO_UNPACK_DATA for the return code.
	 */
	private class SrvcDispatchPacker {
		private final static String TAG = "EMV_MSRClass";
		private final static int version = 1;

		// pack
		private byte[] inPackBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
		/**
		 * The frame length including its 4-byte header; callers copy this many bytes out of
		 * inPackBuf.
		 */
		private int inPackBufLength;
		private boolean isPack;

		// unpack
		private int outReturnCode;
		private int outDataLength;
		private int outDataIndex;
		private int outRtnLength;
		private boolean isUnpack;

		// pack
		public byte[] getPackBuf() {
			// Returns the internal array itself; callers copy only getPackLen bytes from it.
			return inPackBuf;
		}

		public int getPackLen() {
			if (isPack)
				return inPackBufLength;
			else
				return 0;
		}

		/**
		 * Fills inPackBuf with one frame and returns 0. It returns d_JAR_ERR_SRVC_PACK_DATA_ERROR
		 * if copying fails, for example when inDataLen is above 2036 or inData is shorter than
		 * inDataLen. Example: command 0x1302 with no data gives 12 bytes: 00 00 00 08, 00 00 13
		 * 02, 00 00 00 00.
		 */
		public int pack(int commandID, byte[] inData, int inDataLen) {

			try {
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 0] = (byte) (commandID >> 24);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = (byte) (commandID >> 16);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 2] = (byte) (commandID >> 8);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 3] = (byte) (commandID);

				// Starts at the header size; a null inData or a non-positive inDataLen adds
				// nothing.
				int datalen = d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA + 0;
				if (inDataLen > 0 && inData != null) {
					System.arraycopy(inData, 0, inPackBuf,
							d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA, inDataLen);
					datalen += inDataLen;
				}
				inPackBufLength = datalen;

				// The input data length goes into bytes 8-11, while the first field holds the
				// frame length minus its own 4 bytes.
				int serverDataLen = datalen
						- d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA;
				int tdatalen = datalen - 4;

				inPackBuf[ 0] = (byte) (tdatalen >> 24);
				inPackBuf[ 1] = (byte) (tdatalen >> 16);
				inPackBuf[ 2] = (byte) (tdatalen >> 8);
				inPackBuf[ 3] = (byte) (tdatalen);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 0] = (byte) (serverDataLen >> 24);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 1] = (byte) (serverDataLen >> 16);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 2] = (byte) (serverDataLen >> 8);
				inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 3] = (byte) (serverDataLen);

				// Set only after every header byte is written, so getPackLen stays 0 when an
				// exception interrupts packing.
				isPack = true;

				return 0;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return d_JAR_ERR_SRVC_PACK_DATA_ERROR;
			}
		}

		// unpack
		public int getReturnCode() {
			if (isUnpack)
				return outReturnCode;
			else
				return d_JAR_ERR_SRVC_NO_UNPACK_DATA;
		}

		public int getReturnCodeLen() {
			if (isUnpack)
				return outRtnLength;
			else
				return 0;
		}

		public int getDataIndex() {
			if (isUnpack)
				return outDataIndex;
			else
				return 0;
		}

		public int getDataLen() {
			if (isUnpack)
				return outDataLength;
			else
				return 0;
		}

		/**
		 * Returns a d_JAR_ERR code for a malformed frame, and otherwise the server return code,
		 * recording the code, data index and data length for the getters only in that second case.
		 * The layout has the total length at bytes 0-3 and the server length at 4-7, which must
		 * equal the total minus 4 and be at least 3. Bytes 8-9 are not read. Byte 10 holds a
		 * return code length of 0 to 4, followed by the return code and then the data.
		 */
		public int unpack(byte[] serialDatas) {

			try {

				int i = 0;
				// return a 4 bytes integer
				int serialDataLength = 0;
				serialDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i]) << 24;
				serialDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 1]) << 16;
				serialDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 2]) << 8;
				serialDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 3]);
				i=i+4;
				// return no data error if the total length from serial is 0
				if (serialDataLength == 0) {
					return d_JAR_ERR_RSP_DATA_MISSING;
				}

				// return a 4 bytes integer
				int serialServerDataLength = 0;
				serialServerDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i]) << 24;
				serialServerDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 1]) << 16;
				serialServerDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 2]) << 8;
				serialServerDataLength += MSRTool.UnsignedConverter
						.unsignedByteToInt(serialDatas[i + 3]);
				i=i+4;
				// Example: a server length of 20 must come with a total length of 24, or
				// d_JAR_ERR_RSP_DATA_LEN_ERROR is returned.
				int tSerialDataLength = serialServerDataLength + 4;
				if (tSerialDataLength != serialDataLength) {
					return d_JAR_ERR_RSP_DATA_LEN_ERROR;
				}

				// At least the 3 bytes at offsets 8-10 must be present.
				if (serialServerDataLength < 3) {
					return d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
				}

				// the two bytes before the return code length are not read
				i=i+2;
				// Read as a signed byte, so values of 0x80 and above are negative and reach the
				// format error below, just like 5 through 127.
				byte returnCodeLength = serialDatas[i];
				int rtn = 0;
				int rtnIndex = 0;
				// rtnIndex ends on the last byte of the return code, or on the length byte itself
				// when the code is empty, so data always starts at rtnIndex + 1.
				if (returnCodeLength == 0) {
					rtn = 0;
					rtnIndex = i;
				} else if (returnCodeLength == 1) {
					rtn = MSRTool.UnsignedConverter
							.unsignedByteToInt(serialDatas[i+1]);
					rtnIndex = i+1;
				} else if (returnCodeLength == 2) {
					rtn = MSRTool.UnsignedConverter
							.unsignedByteToInt(serialDatas[i+1]) << 8;
					rtn = rtn
							+ MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+2]);
					rtnIndex = i+2;
				} else if (returnCodeLength == 3) {
					rtn = MSRTool.UnsignedConverter
							.unsignedByteToInt(serialDatas[i+1]) << 16;
					rtn = rtn
							+ (MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+2]) << 8);
					rtn = rtn
							+ MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+3]);
					rtnIndex = i+3;
				} else if (returnCodeLength == 4) {
					rtn = MSRTool.UnsignedConverter
							.unsignedByteToInt(serialDatas[i+1]) << 24;
					rtn = rtn
							+ (MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+2]) << 16);
					rtn = rtn
							+ (MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+3]) << 8);
					rtn = rtn
							+ MSRTool.UnsignedConverter
									.unsignedByteToInt(serialDatas[i+4]);
					rtnIndex = i+4;
				} else { // unknown type : length of the return length data from server
					return d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
				}

				// data follows the return code; its length excludes the 3 header bytes and the return code
				int dataIndex = rtnIndex+1;
				// Example: a server length of 20 with a 2-byte return code puts the code at bytes
				// 11-12 and the data at 13, giving 20 - (2 + 3) = 15 data bytes. A server length
				// at or below returnCodeLength + 3 yields 0.
				int dataLen = 0;
				if (serialServerDataLength > (returnCodeLength + 3)) {
					dataLen = serialServerDataLength - (returnCodeLength + 3);
				}

				outDataLength = dataLen;
				outDataIndex = dataIndex;
				outReturnCode = rtn;
				outRtnLength = returnCodeLength;
				isUnpack = true;

				// The server code doubles as this method's result, so callers treat a nonzero code
				// like a failed unpack and stop before reading data.
				return rtn;

			} catch (Exception e) {
				// Any exception, such as a null array, maps to d_JAR_ERR_SRVC_UNPACK_DATA_ERROR
				// without logging.
				return d_JAR_ERR_SRVC_UNPACK_DATA_ERROR;
			}
		}
	}
}
