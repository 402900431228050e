package CTOS;
import CTOS.emvcl.EMVCLAidKernelidConfirmation;
import CTOS.emvcl.EMVCLAppListV3;
import CTOS.emvcl.EMVCLAppListV4;
import CTOS.emvcl.EMVCLByteBufData;
import CTOS.emvcl.EMVCLExceptionFile;
import CTOS.emvcl.EMVCLOutputCardApdu;
import CTOS.emvcl.EMVCLUIReqData;

import android.binder.aidl.IEMVCLAPI;

/**
 * The type Ct emvcl.
 */
// EMVCL define
public class CtEMVCL {
	/**
	 * The interface Special event.
	 */
//	===================EMVCL Interface===========================
	public interface ISpecialEvent {} // specialEventHandler Parent Interface
	/**
	 * The interface Event emvcl exception file check.
	 */
	public interface IEventEMVCLExceptionFileCheck  extends ISpecialEvent { void eventEMVCLExceptionFileCheck(EMVCLExceptionFile ptFileCheckData); }
	/**
	 * The interface Event emvcl aid kenrel id combination confirm.
	 */
	public interface IEventEMVCLAIDKenrelIDCombinationConfirm  extends ISpecialEvent { int eventEMVCLAIDKenrelIDCombinationConfirm(EMVCLAidKernelidConfirmation ptEMVCLAIDKenrelID); }
	/**
	 * The interface Event emvcl proc state.
	 */
	public interface IEventEMVCLProcState extends ISpecialEvent { int eventEMVCLProcState(int nStatus, byte[] pszResMsg, short uiMsgSize); }
	/**
	 * The interface Event emvcl output card apdu.
	 */
	public interface IEventEMVCLOutputCardApdu extends ISpecialEvent {int eventEMVCLOutputCardApdu(EMVCLOutputCardApdu ptOutputCardApduData);}
	/**
	 * The interface Event emvcl rmr data exchange.
	 */
	public interface IEventEMVCLRMRDataExchange extends ISpecialEvent { int eventEMVCLRMRDataExchange(EMVCLByteBufData ptReq, EMVCLByteBufData ptRes); }
	/**
	 * The interface Event emvcl app list v 4.
	 */
	public interface IEventEMVCLAppListV4 extends ISpecialEvent { int eventEMVCLAppListV4(EMVCLAppListV4 ptAppListV4); }
	/**
	 * The interface Event emvcl app list v 3.
	 */
	public interface IEventEMVCLAppListV3 extends ISpecialEvent { int eventEMVCLAppListV3(EMVCLAppListV3 ptAppListV3); }
	/**
	 * The interface Event emvcl aef onl pin.
	 */
	public interface IEventEMVCLAEFOnlinePIN extends ISpecialEvent { int eventEMVCLAEFOnlPin(); }
	/**
	 * The interface Event emvcl debug msg.
	 */
	public interface IEventEMVCLDebugMsg extends ISpecialEvent { int eventEMVCLDebugMsg(byte[] pszDebugMsg, int uiDebugMsgSize); }
	/**
	 * The interface Event emvcl show message.
	 */
	public interface IEventEMVCLShowMessage extends ISpecialEvent { int eventEMVCLShowMessage(byte[] pszUIMsg, byte maxLeng, EMVCLUIReqData ptUIData); }
	/**
	 * The interface Event emvcl cancel transaction.
	 */
	public interface IEventEMVCLCancelTransaction extends ISpecialEvent { int eventEMVCLCancelTransaction(); }
	/**
	 * The interface Event emvcl get pin done.
	 */
	public interface IEventEMVCLGetPINDone extends ISpecialEvent { int eventGetPINDone(); }
	/**
	 * The interface Event emvcl show pin digit.
	 */
	public interface IEventEMVCLShowPINDigit extends ISpecialEvent { void eventShowPinDigit(byte pindigit); }
	/**
	 * The interface Event emvcl show pin bypass.
	 */
	public interface IEventEMVCLShowPinBypass extends ISpecialEvent { void eventShowPinBypass(); }
	/**
	 * The interface Event emvcl pin bypass.
	 */
	public interface IEventEMVCLPinBypass extends ISpecialEvent { byte eventPinBypass(); }
	/**
	 * The interface Event emvcl cancel pin confirm.
	 */
	public interface IEventEMVCLCancelPinConfirm extends ISpecialEvent { byte eventCancelPinConfirm(byte reserved); }
	/**
	 * The interface Event emvcl offline pin verify result.
	 */
	public interface IEventEMVCLOfflinePinVerifyResult extends ISpecialEvent { void eventOfflinePinVerifyResult(int offinePinResult); }
	/**
	 * The interface Event emvcl pin try counter.
	 */
	public interface IEventEMVCLPinTryCounter extends ISpecialEvent { void eventPinTryCounter(byte pincounter); }
	/**
	 * The interface Event emvcl show virtual pin.
	 */
	public interface IEventEMVCLShowVirtualPIN extends ISpecialEvent { int[][] eventShowVirtualPINEx(); }
	// ===================================================================
	// EMVCL Class
	/**
	 * The type Emvcl class.
	 */
	private class EMVCLClass {
		/**
		 * Every service call goes through this. While it is still null, the call in
		 * specialEventRegister throws, the exception is caught there, and -1 is returned.
		 */
		private IEMVCLAPI mService = null;
		/**
		 * The handlers below are set only by specialEventRegister, one field per event ID. Each
		 * stays null until its event is registered. A later registration for the same ID replaces
		 * the stored handler.
		 */
		private IEventEMVCLCPBOnlPin internalEventCPBOnlPin;
		private IEventEMVCLPreNonEMVCard internalEventPreNonEMVCard;
		private IEventEMVCLNonEMVCard internalEventNonEMVCard;
		private IEventEMVCLAudioIndication internalEventAudioIndication;
		private IEventEMVCLLEDPicShow internalEventLedPicShow;
		private IEventEMVCLAppListV2 internalEventAppListV2;
		private IEventEMVCLAEFOnlinePIN internalEventAEFOnlPin;
		private IEventEMVCLRMRDataExchange internalEventRMRDataExchange;
		private IEventEMVCLDebugMsg internalEventDebugMsg;
		private IEventEMVCLShowMessage internalEventShowMessage;
		private IEventEMVCLCancelTransaction internalEventCancelTransaction;
		private IEventEMVCLAppListV3 internalEventAppListV3;
		private IEventEMVCLAppListV4 internalEventAppListV4;
		private IEventEMVCLProcState internalEventProcState;
		private IEventEMVCLOutputCardApdu internalEventOutputCardApdu;
		private IEventEMVCLExceptionFileCheck internalEventExceptionFileCheck;
		private IEventEMVCLAIDKenrelIDCombinationConfirm internalEMVCLAIDKenrelIDCombinationConfirm;
		// ===================================================================
//		====================internell method Class Obj===============
		private IEventEMVCLShowPINDigit internalEventShowPINDigit = null;
		private IEventEMVCLGetPINDone internalEventGetPINDone = null;
		private IEventEMVCLShowPinBypass internalEventShowPinBypass = null;
		private IEventEMVCLPinBypass internalEventPinBypass = null;
		private IEventEMVCLCancelPinConfirm internaleventCancelPinConfirm = null;
		private IEventEMVCLOfflinePinVerifyResult internalEventOfflinePinVerifyResult = null;
		private IEventEMVCLPinTryCounter internalEventPinTryCounter = null;
		private IEventEMVCLShowVirtualPIN internalEventShowVirtualPIN = null;

		/**
		 * Created on the first LED registration and kept for later ones.
		 */
		private ClessLed clLED = null;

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
		// ================================================
	}
	// ===================================================================

}
