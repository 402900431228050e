package CTOS;
import android.binder.aidl.IEMVCLCallback;

// CtEMVCL EMV Contactless API
public class CtEMVCL {

	private class EMVCLClass {
		private IEventEMVCLCancelPinConfirm internaleventCancelPinConfirm = null;
		private IEventEMVCLPinTryCounter internalEventPinTryCounter = null;
		private IEventEMVCLShowVirtualPIN internalEventShowVirtualPIN = null;
		
		/**
		 * Binder callback stub. Each method parses pBuf and overwrites it in place as the reply,
		 * as a length prefix, a 2-byte code, a 2-byte data length and then data. Every path
		 * returns 0 except a successful Fun_006.
		 */
		class internalCallback extends IEMVCLCallback.Stub {
			Thread thCancelPinConfirm			= null;
			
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
		}
	}

}
