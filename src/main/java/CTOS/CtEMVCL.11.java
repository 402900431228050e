package CTOS;

import CTOS.emvcl.EMVCLDefAIDKenrel;
import CTOS.emvcl.EMVCLUIReqData;
import CTOS.emvcl.EMVCLUIType;

import android.binder.aidl.IEMVCLAPI;
import android.binder.aidl.IEMVCLCallback;
import android.util.Log;

public class CtEMVCL
{
    public interface IEventEMVCLDebugMsg extends ISpecialEvent
    {
        /**
         * DataLen counts the valid bytes at the start of the buffer. The buffer itself may be
         * longer.
         */
        public int eventEMVCLDebugMsg(byte[] MessageIdentifier, int DataLen);
    }

    private class EMVCLClass
    {
        private IEMVCLAPI mService = null;
        private EMVCLUIType UItypeData = new EMVCLUIType();
        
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

        private IEventEMVCLShowMessage internalEventShowMessage;
        private IEventEMVCLCancelTransaction internalEventCancelTransaction;
        private IEventEMVCLLEDPicShow internalEventLedPicShow;
        private IEventEMVCLAudioIndication internalEventAudioIndication;
        private IEventEMVCLDebugMsg internalEventDebugMsg;
        
        private ClessLed clLED = null;
        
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
        }
    }
}
