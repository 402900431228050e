package CTOS;

import CTOS.emvcl.EMVCLAidKernelidConfirmation;
import CTOS.emvcl.EMVCLAppListV2;
import CTOS.emvcl.EMVCLAppListV3;
import CTOS.emvcl.EMVCLAppListV4;
import CTOS.emvcl.EMVCLByteBufData;
import CTOS.emvcl.EMVCLExceptionFile;
import CTOS.emvcl.EMVCLOutputCardApdu;
import CTOS.emvcl.EMVCLUIReqData;
import android.binder.aidl.IEMVCLCallback;
import android.util.Log;

public class CtEMVCL {
	public interface IEventEMVCLLEDPicShow extends ISpecialEvent{
		public int eventEMVCLLEDPicShow(byte ledPictureIndex, byte ledState);
	}
	public interface IEventEMVCLAudioIndication extends ISpecialEvent{
		public int eventEMVCLAudioIndication(short audioId);
	}
	public interface IEventEMVCLNonEMVCard extends ISpecialEvent{
		public byte eventEMVCLNonEMVCard(short cardType);
	}
	public interface IEventEMVCLAppListV2 extends ISpecialEvent{
		public int eventEMVCLAppListV2(EMVCLAppListV2 aidInfoV2);
	}
	public interface IEventEMVCLPreNonEMVCard extends ISpecialEvent{
		public byte eventEMVCLPreNonEMVCard(short cardType);
	}
	public interface IEventEMVCLCPBOnlPin extends ISpecialEvent{
		public int eventEMVCLCPBOnlPin(EMVCLByteBufData result);
	}
	public interface IEventEMVCLAppListV3 extends ISpecialEvent{
		public int eventEMVCLAppListV3(EMVCLAppListV3 aidInfoV3);
	}
	public interface IEventEMVCLCancelTransaction extends ISpecialEvent{
		public int eventEMVCLCancelTransaction();
	}
	public interface IEventEMVCLShowMessage extends ISpecialEvent{
		public int eventEMVCLShowMessage(byte[] message, byte ledState, EMVCLUIReqData uiData);
	}
	public interface IEventEMVCLDebugMsg extends ISpecialEvent{
		public int eventEMVCLDebugMsg(byte[] debugMsgData, int size);
	}
	public interface IEventEMVCLRMRDataExchange extends ISpecialEvent{
		public int eventEMVCLRMRDataExchange(EMVCLByteBufData cmdData, EMVCLByteBufData rspData);
	}
	public interface IEventEMVCLAEFOnlinePIN extends ISpecialEvent{
		public int eventEMVCLAEFOnlPin();
	}
	public interface IEventEMVCLShowPINDigit extends ISpecialEvent{
		public void eventShowPinDigit(byte pinDigitCnt);
	}
	public interface IEventEMVCLGetPINDone extends ISpecialEvent{
		public int eventGetPINDone();
	}
	public interface IEventEMVCLShowPinBypass extends ISpecialEvent{
		public void eventShowPinBypass();
	}
	public interface IEventEMVCLPinBypass extends ISpecialEvent{
		public byte eventPinBypass();
	}
	public interface IEventEMVCLCancelPinConfirm extends ISpecialEvent{
		public byte eventCancelPinConfirm(byte isLastTry);
	}
	public interface IEventEMVCLOfflinePinVerifyResult extends ISpecialEvent{
		public void eventOfflinePinVerifyResult(int piVerifyResult);
	}
	public interface IEventEMVCLPinTryCounter extends ISpecialEvent{
		public void eventPinTryCounter(byte pinTryCounter);
	}
	public interface IEventEMVCLAppListV4 extends ISpecialEvent{
		public int eventEMVCLAppListV4(EMVCLAppListV4 aidInfoV4);
	}
	public interface IEventEMVCLOutputCardApdu extends ISpecialEvent{
		public int eventEMVCLOutputCardApdu(EMVCLOutputCardApdu apduResult);
	}
	public interface IEventEMVCLProcState extends ISpecialEvent{
		public int eventEMVCLProcState(int procState, byte[] outData, short outDataLen);
	}
	public interface IEventEMVCLAIDKenrelIDCombinationConfirm extends ISpecialEvent{
		public int eventEMVCLAIDKenrelIDCombinationConfirm(EMVCLAidKernelidConfirmation aidKernelidCombinationConf);
	}
	public interface IEventEMVCLExceptionFileCheck extends ISpecialEvent{
		public void eventEMVCLExceptionFileCheck(EMVCLExceptionFile emvclExceptionFile);
	}
	public interface IEventEMVCLShowVirtualPIN extends ISpecialEvent{
		public int[][] eventShowVirtualPINEx();
	}
	private class EMVCLClass {
		private static final String TAG = "EMVCLClass";

		/**
		 * Every callback except the two numbered ones returns 0 without reading its buffer.
		 */
		class internalCallback extends IEMVCLCallback.Stub {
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

		/**
		 * Only logs which tone was requested: 1 and 2 have their own messages and any other value
		 * is logged as unknown. It always returns 0.
		 */
		class DefaultCallback implements IEventEMVCLAudioIndication {
			@Override
			public int eventEMVCLAudioIndication(final short audio) {
				EMVCLTool.Debugger.addStr(TAG, "default eventEMVCLAudioIndication >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				switch (audio) {
				case 1:
					EMVCLTool.Debugger.addStr(TAG, "success tone");
					break;
				case 2:
					EMVCLTool.Debugger.addStr(TAG, "failed tone");
					break;
				default:
					EMVCLTool.Debugger.addStr(TAG, "unknow sound");
				}

				return 0;
			}
		}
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

	/**
	 * Every event interface here extends this empty interface, so a single type can hold any
	 * registered event handler.
	 */
	public interface ISpecialEvent {
	}
}
