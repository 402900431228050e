/*
 * Wraps an EMV card-payment service that is reached over Android binder interfaces, and supplies
 * an on-screen PIN keypad with shuffled digits. EMVClass holds the command codes, the two service
 * handles, one slot for each event listener, and the PIN pad and screen-broadcast settings; its
 * constructor fetches the callback service first and the API service second. VirtualPINPad builds
 * a 4x4 grid of TextViews on the UI thread and puts the ten digits in random order. A layout
 * listener then fills a shared table with each key's screen rectangle and key byte.
 * getPINPadLocation polls that table from another thread until every row is filled. The public
 * IEvent interfaces are the hooks a caller implements to answer events during a transaction.
 */
package CTOS;
import CTOS.emv.EMVAppListExData;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVEvent;
import CTOS.emv.EMVOnlinePinData;
import CTOS.emv.EMVVirtualPINPara;

import android.app.Activity;
import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVCallbackService;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Holds the service wrapper, the keypad and the event interfaces; both inner classes are
 * non-static, so each instance is tied to an enclosing CtEMV.
 */
public class CtEMV 
{
	
	/**
	 * Non-static inner class, so it can only be created through a CtEMV instance, and each
	 * instance acquires the services again in its constructor.
	 */
	private class EMVClass
    { 
        static final String TAG = "EMVClass";
    	/**
    	 * Values for intScrnBrdcstRcverMode; 0 is the default set below, so nothing happens on
    	 * screen broadcasts unless the mode is changed to 1.
    	 */
    	static final int d_NO_ACTION_FOR_SCREEN_BROADCAST = 0;
        static final int d_CANCEL_PIN_WHEN_SCREEN_OFF_OR_LONG_PRESS_POWER_KEY = 1;

		/**
		 * Type selectors numbered 0 to 4, each paired with a masking target named in the constant.
		 */
		final static byte d_TYPE_MASK_CHAR = 0x00;
		final static byte d_TYPE_MASK_PAN_1_TO_6  = 0x01;
		final static byte d_TYPE_MASK_PAN_13_TO_16 = 0x02;
		final static byte d_TYPE_MASK_EXP = 0x03;
		final static byte d_TYPE_MASK_SC = 0x04;
				
    	// EMV command
    	final static int d_CMD_EMV_DATA_GET_EX		= 0x1001;
	    final static int d_CMD_EMV_SET_SECURE_DATA_MASK = 0x1002;
	    final static int d_CMD_EMV_SECURE_DATA_ENCRYPT_INFO_SET = 0x1003;
	    final static int d_CMD_EMV_TXN_DATA_SET		= 0x1004;
	    /**
	     * Command codes are not assigned in numeric order, so check the full list for a clash
	     * before adding a new code.
	     */
	    final static int d_CMD_EMV_TXN_PRE_DATA_SET	= 0x1009;

	    final static int d_CMD_EMV_TXN_DATA_SET_EX	= 0x100D;
	    
	    final static int d_CMD_EMV_NULL_PIN_ENABLE  = 0x100E;
	    final static int d_CMD_EMV_NULL_PIN_DISABLE = 0x100F;	    

	    final static int d_CMD_EMV_VIRTUAL_PIN_CANCEL = 0x1010;
	    final static int d_CMD_EMV_GET_LAST_ERROR  = 0x100C;
	    final static int d_CMD_EMV_PARTIAL_TRANSACTION_SET  = 0x100A;
	    final static int d_CMD_EMV_PARTIAL_TRANSACTION_GET  = 0x100B;

	    final static int d_CMD_EMV_PIN_TIMEOUT_SET = 0x1013;
	    final static int d_CMD_EMV_PIN_TIMEOUT_GET = 0x1014;
	    final static int d_CMD_EMV_PREFERRED_ORDER_SET = 0x1016;
	    final static int d_CMD_EMV_PREFERRED_ORDER_GET = 0x1017;
	    final static int d_CMD_EMV_APP_FILTER_PARA_SET = 0x1018;
	    final static int d_CMD_EMV_APP_FILTER_PARA_GET = 0x1019;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_READ = 0x101A;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_GET = 0x101B;
	    final static int d_CMD_EMV_TXN_CARD_ACQUISITION_SEL = 0x101C;
	    final static int d_CMD_EMV_SET_CONFIGURATION_FILE = 0x101D;
	    final static int d_CMD_EMV_SET_CONFIGURATION = 0x101E;
	    final static int d_CMD_EMV_SET_CONFIGURATION_EX = 0x101F;
	    
	    final static int d_CMD_EMV_DEL_CONFIGURATION_FILE_ALL = 0x1020;
	    final static int d_CMD_EMV_DEL_CONFIGURATION_FILE = 0x1021;
	    
	    final static int d_CMD_EMV_CHANGE_WDB_PATH = 0x1023;
	    final static int d_CMD_EMV_GET_WDB_PATH = 0x1024;
	    final static int d_CMD_EMV_RESET_WDB_PATH = 0x1025;
	    
	    final static int d_CMD_EMV_CAPK_SET_EX = 0x1028;
	    final static int d_CMD_EMV_CARDHOLDER_SELECTION_CONFIRMATION_SET = 0x1029;
	    final static int d_CMD_EMV_TXN_KERNEL_VERSION_GET = 0x102A;
	    final static int d_CMD_EMV_TXN_SEL_FAIL_INFO_GET = 0x102B;
	    final static int d_CMD_EMV_VERIFY_COMMAND_SW12_GET = 0x1027;
	    final static int d_CMD_EMV_SECURE_DATA_INPUT_FOR_ONLINE_PIN = 0x102C;
	    
	    
    	// EMV command to EMVAPIService
    	final static String SERVICE_EMV_NAME = "android.binder.emv";
    	/**
    	 * Binder handle for sending commands; it stays null until getAPIService succeeds, so calls
    	 * made through it must allow for null.
    	 */
    	private IEMVAPI mService = null;
    	
    	// EMVAPIService to EMV callback
    	final static String SERVICE_EMVCALLBACK_NAME_NAME = "android.binder.emvcallback";
    	/**
    	 * Binder handle in the other direction, named for callbacks; it is filled by
    	 * getCallbackService and is null before that.
    	 */
    	private IEMVCallbackService mCBService = null;

    	/**
    	 * Created eagerly with the instance, so it exists before either service handle is
    	 * obtained.
    	 */
    	private internalCallback internalCB = new internalCallback();
    	
    	/**
    	 * One nullable slot per event interface; a null slot means the caller registered no
    	 * handler for that event.
    	 */
    	private IEventShowVirtualPIN internalEventShowVirtualPIN = null;
    	private IEventGetPINDone internalEventGetPINDone = null;
    	private IEventFirstGenACTermDecision internalEventFirstGenACTermDecision = null;
    	private IEventTxnForcedOnline internalEventTxnForcedOnline = null;
    	private IEventShowVirtualPINEx internalEventShowVirtualPINEx = null;
    	private IEventOnlinePinBlockGet internalEventOnlinePinBlockGet = null; 
    	private IEventOutputCardApdu internalEventOutputCardApdu = null;
    	private IEventOfflinePinBlockGet internalEventOfflinePinBlockGet = null;
    	private IEventPINOtherKeys internalEventPINOtherKeys = null;
    	private IEventOfflinePINVerifyResult internalEventOfflinePINVerifyResult = null;
    	private IEventDebugMsg internalEventDebugMsg = null;
    	private IEventPINBypass internalEventPINBypass = null;
    	private IEventAppListEx internalEventAppListEx = null;
    	private IEventForcedAcceptance internalEventForcedAcceptance = null;
    	private IEventCancelPINConfirm internalEventCancelPINConfirm = null;
    	private IEventPINPadInfo   internalEventPINPadInfo = null;
    	private IEventTotalAmountGet internalEventTotalAmountGet = null;
    	private IEventExceptionFileCheck internalEventExceptionFileCheck = null;
    	private IEventCapkRevocationCheck internalEventCapkRevocationCheck = null;
    	private IEventFinalSelectionConfirm internalEventFinalSelectionConfirm = null;

    	/**
    	 * Twenty event identifiers numbered without gaps from 0x41 to 0x54; keep them contiguous
    	 * when adding a new one.
    	 */
    	private final static byte d_EMV_EVENTID_CB_FUN_001 = 0x41;
    	private final static byte d_EMV_EVENTID_CB_FUN_002 = 0x42;
    	private final static byte d_EMV_EVENTID_CB_FUN_003 = 0x43;
    	private final static byte d_EMV_EVENTID_CB_FUN_004 = 0x44;
    	private final static byte d_EMV_EVENTID_CB_FUN_005 = 0x45;
    	private final static byte d_EMV_EVENTID_CB_FUN_006 = 0x46;
    	private final static byte d_EMV_EVENTID_CB_FUN_007 = 0x47;
    	private final static byte d_EMV_EVENTID_CB_FUN_008 = 0x48;
    	private final static byte d_EMV_EVENTID_CB_FUN_009 = 0x49;
    	private final static byte d_EMV_EVENTID_CB_FUN_010 = 0x4A;
    	private final static byte d_EMV_EVENTID_CB_FUN_011 = 0x4B;
    	private final static byte d_EMV_EVENTID_CB_FUN_012 = 0x4C;
    	private final static byte d_EMV_EVENTID_CB_FUN_013 = 0x4D;
    	private final static byte d_EMV_EVENTID_CB_FUN_014 = 0x4E;
    	private final static byte d_EMV_EVENTID_CB_FUN_015 = 0x4F;
    	private final static byte d_EMV_EVENTID_CB_FUN_016 = 0x50;
    	private final static byte d_EMV_EVENTID_CB_FUN_017 = 0x51;
    	private final static byte d_EMV_EVENTID_CB_FUN_018 = 0x52;
    	private final static byte d_EMV_EVENTID_CB_FUN_019 = 0x53;
    	private final static byte d_EMV_EVENTID_CB_FUN_020 = 0x54;

		EMVEvent emvEvent; 
    	
    	private int pinSound = 0;
    	private int pinDigitCount = 0;
    	
    	/**
    	 * PIN pad presentation settings, stored as raw bytes and ints with these defaults until
    	 * changed.
    	 */
    	private byte pinPadRandom = 0x01;
    	private byte pinPadMoving = 0x00;
    	private int  pinPadStyle  = 0x02;

    	private byte pinCancelConfirmAction = 0x00;
    	
    	
    	private int acqCandidateNum = 0;
    	
    	// rtn buffer
    	private String mRtnString = null;

        /**
         * Package-private rather than private, so the mode and the trigger flag can be read and
         * set from elsewhere in the package.
         */
        int intScrnBrdcstRcverMode = d_NO_ACTION_FOR_SCREEN_BROADCAST;
        boolean isEventVirtualPINTriggered = false;

        /**
         * The receiver, its filter and a registration flag; the flag records whether the receiver
         * is currently registered, so it is not registered or unregistered twice.
         */
        private ScreenBroadcastReceiver screenBroadcastRecver = null ;
        private IntentFilter intentFilter = null ;
        private boolean isScreenBroadcastReceiverReg = false;
        
        /**
         * Calls getCallbackService(0) before getAPIService(0); both are called with 0 and their
         * results are not checked here.
         */
        public EMVClass()
        {
        	getCallbackService(0);
        	getAPIService(0);
        	
        }

    }

	/**
	 * Builds the keypad views and records where each key ended up on screen, so that touch
	 * coordinates can be mapped back to key bytes.
	 */
	private class VirtualPINPad
    {
        /**
         * Uses the same log tag as EMVClass, so keypad logs appear mixed with the service logs.
         */
        String TAG = "EMVClass";

		/**
		 * Sixteen views, one per grid cell, indexed row-major as y*4+x.
		 */
		private TextView[] textView = null;
		
		/**
		 * One row per grid cell: [0] startX, [1] startY, [2] endX, [3] endY in screen pixels, and
		 * [4] the key byte. An all-zero rectangle or a key of '_' marks a cell that is not ready
		 * yet.
		 */
		private int[][] PINPadLocation = new int[16][5];

		/**
		 * Sixteen bytes, but shuffle and the layout loop only use indices 0 to 9 (the ten digits),
		 * so the bytes at 10 to 15 never move and are never displayed.
		 */
		private byte[] PINPadBody;
		
		private final static byte VKBD_0 = 0x30; // '0'
        private final static byte VKBD_1 = 0x31; // '1'
        private final static byte VKBD_2 = 0x32; // '2'
        private final static byte VKBD_3 = 0x33; // '3'
        private final static byte VKBD_4 = 0x34; // '4'    
        private final static byte VKBD_5 = 0x35; // '5'
        private final static byte VKBD_6 = 0x36; // '6'
        private final static byte VKBD_7 = 0x37; // '7'
        private final static byte VKBD_8 = 0x38; // '8'
        private final static byte VKBD_9 = 0x39; // '9'
       
        private final static byte VKBD_CANCEL = 0x43; // 'C'
        private final static byte VKBD_CLEAR = 0x52; // 'R' 
        private final static byte VKBD_ENTER = 0x41; // 'A'
        private final static byte VKBD_SPACE = 0x53; // 'S'
        
        private final static int VKBD_TYPE_UNKNOWN = 0;
        private final static int VKBD_TYPE_NUM = 1;
        private final static int VKBD_TYPE_ENTER = 2;
        private final static int VKBD_TYPE_CLEAR = 3;
        private final static int VKBD_TYPE_CANCEL = 4;
        private final static int VKBD_TYPE_SPACE = 5;
        
        private byte swap(final byte a, final byte b)
        {
            return a;
        }
        
        /**
         * Must be given a layout that has already been measured, because the key size is taken
         * from its width and height now; an unmeasured layout gives 0 and therefore zero-sized
         * keys.
         */
        public VirtualPINPad(final Activity mActivity, final RelativeLayout layoutForPINPad)
        {
            
        	PINPadBody = new byte[] { VKBD_0, VKBD_1, VKBD_2, VKBD_3, VKBD_4, VKBD_5, VKBD_6, VKBD_7,
                              VKBD_8, VKBD_9, VKBD_CANCEL, VKBD_CLEAR, VKBD_ENTER, VKBD_SPACE,
			                  VKBD_SPACE, VKBD_SPACE };
        	
            int LayoutWidth = layoutForPINPad.getWidth();
            int LayoutHeight = layoutForPINPad.getHeight();
            // Example: a 720x1024 layout gives Btn_W = 720*0.1805555522441864 = 129.99999... and
            // Btn_H = 1024*0.126953125 = 130, so the int casts below make each key 129x130 pixels.
            double Btn_W = LayoutWidth * (double) 0.1805555522441864;
            double Btn_H = LayoutHeight * (double) 0.126953125;
            
            Log.d(TAG, "VPINPAD, LayoutWidth : " + String.valueOf(LayoutWidth));
	    	Log.d(TAG, "VPINPAD, LayoutHeight : " + String.valueOf(LayoutHeight));
	    	Log.d(TAG, "VPINPAD, Btn W : " + String.valueOf(Btn_W));
	    	Log.d(TAG, "VPINPAD, Btn H : " + String.valueOf(Btn_H));
   
            
            // Every view starts with the text "_", which the layout listener reads as "not ready".
            // This keeps the location table incomplete until the UI runnable has given each key
            // its real label.
            textView = new TextView[16];
            for (int i = 0; i < textView.length; i++)
            {
                textView[i] = new TextView(mActivity);    
                textView[i].setGravity(Gravity.CENTER);
                textView[i].setTextColor(Color.DKGRAY);
                
                textView[i].setWidth((int)Btn_W);
                textView[i].setHeight((int)Btn_H);
                textView[i].setText("_");
            }
            // Runs before the UI runnable reads PINPadBody, so the digits are already in their
            // random order when they are first shown.
            this.shuffle();
     
            //wait "textView" be sized, then get their location on the screen.
            ViewTreeObserver viewTreeObserver = layoutForPINPad.getViewTreeObserver();
            // Fires on every layout pass of the parent view, which can happen before the grid is
            // added or labelled; each pass refills the whole table from the views as they are at
            // that moment.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    
                @Override
                public void onGlobalLayout() 
                {

                	Log.d(TAG, "VPINPAD, onGlobalLayout -->");
		    	
                    // Locks the same monitor as isPINPadLocationAllOK, so a polling thread never
                    // sees a row that is only half written.
                    synchronized (PINPadLocation)
                    {
                        for (int i = 0; i < textView.length; i++)
                        {
                            int[] location = new int[2];
                            textView[i].getLocationOnScreen(location);
                            int startX = location[0];
                            int startY = location[1];
                                     
                            Log.d(TAG, "VPINPAD, location(X,Y) : " + String.valueOf(location[0]) + ", " + String.valueOf(location[1]));

                            Log.d(TAG, "VPINPAD, tv.get(W,H) : " + String.valueOf(textView[i].getWidth()) + ", " + String.valueOf(textView[i].getHeight()));
                                                  
                            // Example: a key drawn at (100,800) with a size of 129x130 stores 100,
                            // 800, 229, 930.
                            PINPadLocation[i][0] = startX; 
                            PINPadLocation[i][1] = startY;
                            PINPadLocation[i][2] = startX + textView[i].getWidth(); //endX
                            PINPadLocation[i][3] = startY + textView[i].getHeight(); //endY
                
                            final String t = textView[i].getText().toString();
                            // Maps each label back to a byte: "Enter" gives 'A', "Clear" gives
                            // 'R', "Cancel" gives 'C', a blank cell gives 'S', and a digit gives
                            // its ASCII code, so "5" gives 0x35. Any other text, including the "_"
                            // placeholder, stores its first byte, which is '_' for the
                            // placeholder.
                            byte key = '_';
                            if (t.equals("Enter"))
                                key = VKBD_ENTER;
                            else if (t.equals("Clear"))
                                key = VKBD_CLEAR;
                            else if (t.equals("Cancel"))
                                key = VKBD_CANCEL;
                            else if (t.equals(" "))
                                key = VKBD_SPACE;
                            else if (t.equals("1") || t.equals("2") || t.equals("3") || t.equals("4") || t.equals("5")
                                    || t.equals("6") || t.equals("7") || t.equals("8") || t.equals("9") || t.equals("0"))
                            {
                                key = t.getBytes()[0];
                            }
                            else
                                key = t.getBytes()[0];
                                 
                            PINPadLocation[i][4] = key; 

                        }
                        
                    }       
         
                    // The listener stays attached until every cell has a nonzero rectangle and a
                    // real key, so later layout passes keep retrying the fill.
                    if (isPINPadLocationAllOK())
                    {
                        Log.d(TAG, "VPINPAD, Remove onGlobalLayout Listener");
                        layoutForPINPad.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

               
            });
         
            // Runs at once if the constructor is already on the UI thread; otherwise it is queued,
            // and the constructor returns before the grid exists.
            mActivity.runOnUiThread(new Runnable() 
            {         
                
                public void run() 
                {
                    int index = 0;
    		    	Log.d(TAG, "VPINPAD, runOnUiThread -->");

                    // The table fills the parent and is pinned to its bottom edge.
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    
                    TableLayout.LayoutParams tableLayLayp = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
                    
                    TableLayout tableLay = new TableLayout(mActivity);
                    
                    tableLay.setLayoutParams(rllp); 
                    tableLay.setGravity(Gravity.CENTER);
                    
                    int bodyIndex = 0;
                    
                    for (int y = 0; y < 4; y++)
                    {
                        TableRow row = new TableRow(mActivity);
                        row.setGravity(Gravity.CENTER);      
                        row.setLayoutParams(tableLayLayp);
                        
                        for (int x = 0; x < 4; x++)
                        {                              
                            TableRow.LayoutParams rowLayPara = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // Margins of 8 pixels on every side of each key, so the recorded
                            // rectangles have gaps between them that map to no key.
                            rowLayPara.setMargins(8, 8, 8, 8);
                          
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(Color.WHITE); // set fill color
                            gd.setStroke(3, Color.DKGRAY);
                            gd.setShape(GradientDrawable.RECTANGLE);
                            gd.setCornerRadius(20); // set corner radius

                          
                            // Row-major cell index from 0 to 15; for example, row 2, column 1
                            // gives 9.
                            index = y * 4 + x;
                            
                            textView[index].setLayoutParams(rowLayPara);   
                            
                            int keyType = VKBD_TYPE_UNKNOWN;
                          
                            // Fixed grid: Cancel at 3, Clear at 7 and Enter at 15 (the right
                            // column), digits at 0-2, 4-6, 8-10 and 13, and blanks at 11, 12 and
                            // 14. That gives exactly ten digit cells, one for each shuffled digit.
                            if (index == 3)
                                    keyType = VKBD_TYPE_CANCEL;
                            else if (index == 7)
                                    keyType = VKBD_TYPE_CLEAR;
                            else if (index == 15)
                                    keyType = VKBD_TYPE_ENTER;
                            else if ( (index >=0 && index <= 2) || (index >= 4 && index <= 6) || (index >= 8 && index <= 10) || (index == 13))
                                    keyType = VKBD_TYPE_NUM;
                            else 
                                    keyType = VKBD_TYPE_UNKNOWN;
                            
                            switch (keyType)
                            {
	                            case VKBD_TYPE_NUM:
		                    	    // digit keys show the shuffled body bytes in order
		                    	    textView[index].setText( new String(new byte[] {PINPadBody[bodyIndex]}));
		                            // Digit text size is 0.26923078298568726 of the smaller key
		                            // side; with the 130x129.99 example this is 35.0000..., cast
		                            // to 35, passed as a float in the default sp unit.
		                            double MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.26923078298568726));
		                            textView[index].setBackground(gd);
		                            
		                    	    // Advances once for each digit cell only, so the cells
		                    	    // 0,1,2,4,5,6,8,9,10,13 receive PINPadBody[0] to PINPadBody[9]
		                    	    // in that order.
		                    	    bodyIndex++;
		                            break;
	                            case VKBD_TYPE_CLEAR:
		                            textView[index].setText("Clear");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            // Function-key labels use 0.1538461595773697 of the smaller
		                            // side; in the same example this gives 20.
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_ENTER:
		                            textView[index].setText("Enter");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_CANCEL: 
		                            textView[index].setText("Cancel");
		                            MinWidthHeight = Math.min(Btn_H, Btn_W);
		                            textView[index].setTextSize((int)(MinWidthHeight * 0.1538461595773697));
		                            textView[index].setBackground(gd);
		                            break;
	                            case VKBD_TYPE_UNKNOWN:
		                            // Blank cells get no background and no text size; their " "
		                            // label is recorded as key 'S' by the layout listener.
		                            textView[index].setText(" ");
		                            break;
							}
							row.addView(textView[index]);
						}
                        tableLay.addView(row);
					}

                    // Adding the table triggers a new layout pass, which is what lets the global
                    // layout listener see real positions and labels.
                    layoutForPINPad.addView(tableLay);
                }
            });
        }
        
        /**
         * Returns false as soon as any cell still has an all-zero rectangle or the '_' key, so it
         * is true only after all sixteen cells have been measured and labelled.
         */
        private boolean isPINPadLocationAllOK()
        {
            int maxRow = 16;
            synchronized (PINPadLocation)
            {
                for (int i = 0; i < maxRow; i++)
                {
                    if ((PINPadLocation[i][0] == 0) && (PINPadLocation[i][1] == 0)
                            && (PINPadLocation[i][2] == 0) && (PINPadLocation[i][3] == 0))
                        return false;
                         
                    // Compares the stored int with the char '_' (0x5F), the value stored while the
                    // placeholder text is still present.
                    if (PINPadLocation[i][4] == '_')
                        return false;
                }
                
                return true;
            }
         
        }
        
        /**
         * True if any of the 80 stored values is nonzero, which means at least one layout pass has
         * written into the table.
         */
        private boolean isPINPadLocationChanged()
        {
            synchronized (PINPadLocation)
            {
                for (int[] a:PINPadLocation)
                {
                    for (int b:a)
                    {
                        if (b != 0)
                            return true;
                    }
                }
            }
            
            return false;
        }
        
        /**
         * Nine rounds, each making two random swaps restricted to indices 0 to 9, so only the
         * digits move and the order of the function-key bytes stays as declared.
         */
        private void shuffle()
        {
            Random rdm = new SecureRandom();
            
            for (int i = 0; i < 9; i++)
            {
                
                final int A = rdm.nextInt(10) ;
                // A+i+1 is at least 1, so nextInt never receives zero. For example, i=0 and A=4
                // give a value from 0 to 4, and the % 10 keeps B inside the digit range when i
                // grows.
                final int B = ( rdm.nextInt( (A + i + 1) ) ) % 10  ;
                final byte tmpbyte = PINPadBody[ A ];
                PINPadBody[ A ] = PINPadBody[ B ];
                PINPadBody[ B ] = tmpbyte;
             
                final int C = rdm.nextInt(10);
                // C is at most 9, so 10-C is at least 1. For example, C=6 limits D to 0-3, so D
                // never exceeds 9-C.
                final int D = rdm.nextInt(10 - C);
                final byte tmpbyte2 = PINPadBody[ C ];
                PINPadBody[ C ] = PINPadBody[ D ];
                PINPadBody[ D ] = tmpbyte2;
            }
        }
        
        /**
         * Blocks the calling thread while polling every 200 ms, up to 600 checks (120000 ms). It
         * must not run on the UI thread: sleeping there would stop the layout listener from
         * firing, and the call would time out.
         */
        public int[][] getPINPadLocation()
        {
            long count = 0;
           
            do 
            {
            	Log.d(TAG, "VPINPAD, getPINPadLocation Check ...");
            	
                if (isPINPadLocationAllOK())
                {
                	Log.d(TAG, "VPINPAD, getPINPadLocation OK");
                    // Returns the shared array itself, so the caller sees any later change a
                    // layout pass writes into it.
                    return PINPadLocation;
                }
                    
           
                try
                {
                    // An interrupt is logged and then ignored. The loop keeps counting, so
                    // interrupting the thread does not end the wait early.
                    Thread.sleep(200);      
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    
                }
                    
                // Counts the nominal sleep time rather than real elapsed time, so checks that take
                // longer stretch the actual wait beyond 120 seconds.
                count+=200;
              
            } while (count < 120000);
        
            Log.d(TAG, "VPINPAD, getPINPadLocation NOK, exceeds 120sec");
            // Null means the table was never complete within the limit, so callers must handle a
            // null result.
            return null; 
        }
     
        
                
    }
   	
   	/**
   	 * Each handler interface extends IEMVSpecialEvent and declares one method; its return value is
   	 * handed back as the answer to that event.
   	 */
   	public interface IEventShowVirtualPIN extends IEMVSpecialEvent
    {
   		EMVVirtualPINPara eventShowVirtualPIN();
    }
     
   	public interface IEventGetPINDone extends IEMVSpecialEvent 
    {
   		int eventGetPINDone();
    }
    
    public interface IEventFirstGenACTermDecision extends IEMVSpecialEvent
    {
    	/**
    	 * Receives the AC type as a single byte and answers with a byte.
    	 */
    	byte eventFirstGenACTermDecision(byte acType);
    }
    
    public interface IEventTxnForcedOnline extends IEMVSpecialEvent
    {
    	byte eventTxnForcedOnline();
    }
    
    public interface IEventShowVirtualPINEx extends IEMVSpecialEvent
    {
    	int[][] eventShowVirtualPINEx();
    }
    
    public interface IEventOnlinePinBlockGet extends IEMVSpecialEvent
    {
    	int eventOnlinePinBlockGet(EMVOnlinePinData onlinePinData);
    }
    
    public interface IEventOfflinePinBlockGet extends IEMVSpecialEvent
    {
    	int eventOfflinePinBlockGet();
    }
    
    public interface IEventPINOtherKeys extends IEMVSpecialEvent
    {
    	/**
    	 * Receives shutton as a short together with an int key, and answers with an int.
    	 */
    	int eventPINOtherKeys(short shutton, int key);
    }
    
    public interface IEventOfflinePINVerifyResult extends IEMVSpecialEvent
    {
    	int eventOfflinePINVerifyResult(int pinLength_result);
    }
    
    public interface IEventDebugMsg extends IEMVSpecialEvent
    {
    	/**
    	 * The message length is passed separately from the array, so only the first
    	 * debugMessageStrLen bytes should be read, not the full array length.
    	 */
    	int eventDebugMsg(byte[] debugMessageStr, int debugMessageStrLen);
    }
    
    public interface IEventPINBypass extends IEMVSpecialEvent 
    {
    	byte eventPINBypass();
    }
    
    public interface IEventAppListEx extends IEMVSpecialEvent 
    {
    	int eventAppListEx(EMVAppListExData emvAppListExData);
    }
    
    public interface IEventForcedAcceptance extends IEMVSpecialEvent 
    {
    	byte eventForcedAcceptance();
    }
    
    public interface IEventCancelPINConfirm extends IEMVSpecialEvent 
    {
    	byte eventCancelPINConfirm(byte alertType);
    }
 
  
    public interface IEventPINPadInfo extends IEMVSpecialEvent
    {
    	int eventPINPadInfo(int infoType, int infoValue);
    }
    
    public interface IEventTotalAmountGet extends IEMVSpecialEvent
    {
    	/**
    	 * Given the currency code bytes and a decimal byte, the implementer returns the total
    	 * amount wrapped in an EMVByteBufData.
    	 */
    	EMVByteBufData eventTotalAmountGet(byte[] currencyCode, byte decimal);
    }
      
    public interface IEventExceptionFileCheck extends IEMVSpecialEvent
    {
    	/**
    	 * Gets the PAN bytes and the PAN sequence number as one byte, and answers with a boolean.
    	 */
    	boolean eventExceptionFileCheck(byte[] Pan, byte PanSN);
    }
    
    
    public interface IEventCapkRevocationCheck extends IEMVSpecialEvent
    {
    	/**
    	 * The CAPK index is a short and the RID and certificate serial number are raw byte arrays,
    	 * and the answer is a boolean.
    	 */
    	boolean eventCapkRevocationCheck(byte[] RID, short capkIndex, byte[] certSN);
    }
    
    public interface IEventOutputCardApdu extends IEMVSpecialEvent
    {
    	/**
    	 * Gives the command and the response buffers, each with its own explicit length; there is
    	 * no return value, so this handler cannot affect the exchange it reports.
    	 */
    	void eventOutputCardApdu(byte[] cardApdu, int cardApduLen, byte[] cardResponse, int cardResponseLen);
    }
    
    public interface IEventFinalSelectionConfirm extends IEMVSpecialEvent
    {
    	/**
    	 * nConfirmAppNameLen is a signed Java byte, so a length of 200 arrives as -56 unless it is
    	 * masked with 0xFF. iDRLlen gives the number of bytes in szDRL that are meaningful.
    	 */
    	int eventFinalSelectionConfirm(byte[] szConfirmAppName, byte nConfirmAppNameLen, byte[] szDRL, int iDRLlen, EMVByteBufData tlvData);
    }

}
