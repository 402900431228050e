/*
 * Connects an app to an EMV service over a binder interface, in both directions. Outgoing requests
 * are packed into a byte buffer and sent through IEMVAPI.serviceDispatch, and the reply is
 * unpacked from that same buffer. Incoming calls arrive at an IEMVCallback stub. Each handler
 * decodes a length-prefixed buffer, raises the matching EMVEvent method or special event, and
 * writes its reply back into the same buffer. A screen broadcast receiver, registered at most once
 * per EMVClass, calls CtEMV.cancelVirtualPIN on screen-off or power-button long press while the
 * virtual PIN flag is set. That flag, the receiver mode and the event sinks are shared through
 * EMVClass fields.
 */
package CTOS;

import CTOS.emv.EMVAppInfo;
import CTOS.emv.EMVAppListExData;
import CTOS.emv.EMVEvent;
import CTOS.emv.EMVGetPINFuncPara;
import CTOS.emv.EMVOnlinePinData;
import CTOS.emv.EMVTxnData;

import android.app.Activity;
import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.RelativeLayout;
import java.util.Calendar;

public class CtEMV {

    /**
     * Non-static inner class, so its members can reach the enclosing CtEMV, as the broadcast
     * receiver does through CtEMV.this.
     */
    private class EMVClass {
    	//Common Block
    	EMVEvent emvEvent;
    	/**
    	 * Binder proxy used by secureDataInputForOnlinePinINTERNAL. It must be assigned before
    	 * that method runs, or the call throws and stage 1's error code is returned.
    	 */
    	private IEMVAPI mService = null;	//for IPC
		//Special Events Section
		private IEventOnlinePinBlockGet internalEventOnlinePinBlockGet=null;
		/**
		 * When non-null, it replaces emvEvent.onAppListEx in onAppListEx.
		 */
		private IEventAppListEx internalEventAppListEx=null;
		/**
		 * Reset to 0 on every onGetPinNotify.
		 */
		private int pinDigitCount=0;			

		/**
		 * Written by regScrnBrdcstRcver and checked on every broadcast. Any value other than 1
		 * makes onReceive ignore events without unregistering the receiver.
		 */
		int intScrnBrdcstRcverMode=0;
		/**
		 * Cleared when a ScreenBroadcastReceiver is constructed. While it is true, a screen-off or
		 * power-button event calls cancelVirtualPIN.
		 */
		boolean isEventVirtualPINTriggered=false;
		private ScreenBroadcastReceiver screenBroadcastRecver = null;
		private IntentFilter intentFilter=null;

		/**
		 * Guards against registering a second receiver. Once true it is never cleared here.
		 */
		private boolean isScreenBroadcastReceiverReg=false;
		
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
			
			Object syncTokenPinCancelConfirmAction=new Object();
			Object syncTokenExceptionOccurs=new Object();
			Object syncTokenThreadSN=new Object();
			Thread thCancelPinConfirm=null;
			boolean exceptionOccursFlag=false;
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
		}
	
    }
}
