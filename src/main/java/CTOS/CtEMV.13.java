/*
 * Connects binder callbacks from an EMV service to handlers that the application registers, for
 * virtual PIN pad layout, PIN completion, PIN bypass, forced acceptance, debug messages and
 * cancel-PIN confirmation. Each callback gets one byte buffer: a 4-byte big-endian length header,
 * then a payload. The callback decodes the header, calls the matching handler and writes its reply
 * back into the same buffer with a new header. Handlers and pad settings live in EMVClass. The
 * cancel-confirm flow runs the handler on a worker thread and answers repeated polls, using a
 * serial number so that only the newest worker can publish its answer.
 */
package CTOS;
import CTOS.emv.EMVVirtualPINPara;

import android.app.Activity;
import android.binder.aidl.IEMVCallback;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Outer holder for the handler interfaces and for the private EMVClass that carries the binder
 * callback.
 */
public class CtEMV {

    /*
     * @brief Interface for debug message <p>
     */
    public interface IEventDebugMsg extends IEMVSpecialEvent  {
        /**
         * @brief 顯示偵錯訊息 <p>
         */
        int eventDebugMsg(byte[] msg, int msgLen);
    }

    /**
     * Holds the handlers the application registered and the PIN pad settings that internalCallback
     * reads on every event, so these must be set before the service starts raising events.
     */
    private class EMVClass {
        /**
         * Used only when internalEventShowVirtualPINEx is null, which lets the extended handler
         * take precedence over this one.
         */
        private IEventShowVirtualPIN internalEventShowVirtualPIN = null;
        private IEventGetPINDone internalEventGetPINDone = null;
        /**
         * When set, this handler supplies pad rectangles directly and no virtual pad view is
         * built.
         */
        private IEventShowVirtualPINEx internalEventShowVirtualPINEx = null;
        /**
         * When null, debug messages are only logged and then dropped.
         */
        private IEventDebugMsg internalEventDebugMsg = null;
        private IEventPINBypass internalEventPINBypass = null;
        private IEventForcedAcceptance internalEventForcedAcceptance = null;
        private IEventCancelPINConfirm internalEventCancelPINConfirm = null;
        /**
         * These three settings are passed unchanged to the VirtualPINPad_KMS_Stytle constructor
         * each time a virtual pad is built.
         */
        private byte pinPadRandom = 1;
        private byte pinPadMoving = 0;
        private int pinPadStyle = 2;
        /**
         * Answer slot shared by the binder thread and the cancel-confirm worker, read and written
         * only through the synchronized accessors below; 0 means no answer has been published yet.
         */
        private byte pinCancelConfirmAction = 0;
        /**
         * Set when a virtual PIN pad is requested and cleared again when PIN entry completes.
         */
        boolean isEventVirtualPINTriggered = false;

        /**
         * Binder stub whose methods run on the service's calls; every method reads the 4-byte
         * big-endian length at rcd[0..3] and overwrites rcd in place with its reply.
         */
        class internalCallback extends IEMVCallback.Stub {
            Activity activity;
            RelativeLayout layout;
            /**
             * Each piece of shared state has its own lock object, so polling the answer never
             * waits on the serial-number lock.
             */
            Object syncTokenPinCancelConfirmAction = new Object(); //sync for PinCancelConfirmAction
            Object syncTokenExceptionOccurs = new Object();
            Object syncTokenThreadSN = new Object();
            /**
             * Worker currently running the application's cancel-confirm handler; polls use it to
             * tell whether an answer is still coming.
             */
            Thread thCancelPinConfirm = null;
            /**
             * When true, a poll reports action 2 whatever the worker may have published.
             */
            boolean exceptionOccursFlag = false;
            /**
             * Serial number raised by each new worker, by PIN completion, by card removal and by
             * an unknown status; a worker publishes its answer only if the number is still the one
             * it took.
             */
            int intThreadSN = 0;

            /**
             * Replies with a pad table: three big-endian shorts (0, 16, table size), then 9 bytes
             * per pad, made of four 16-bit coordinates and one single byte.
             */
            @Override
            public int eventShowVirtualPIN(byte[] rcd) {
                Log.d("EMVClass","eventShowVirtualPIN >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                isEventVirtualPINTriggered = true;
                // Big-endian decode; header bytes 00 00 01 02 give len 258.
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                EMVTool.Debugger.addHex("EMVClass","internalCB eventShowVirtualPIN In", rcd, 4 + len);
                // len is reused from here on as the reply payload length, so if neither handler is
                // set the reply is a header of zero and nothing else.
                intRet = 0;
                len = 0;

                if (internalEventShowVirtualPINEx != null) {
                    boolean isSaturn = false;
                    try {
                        // Reads a system property through getprop; isSaturn becomes true only if
                        // one output line equals the expected device ID, and an IOException leaves
                        // it false.
                        java.lang.Process process =
                                Runtime.getRuntime().exec("getprop ro.oem.device");    //連結到所執行的cmd的InputStream
                        InputStreamReader ir = new InputStreamReader(process.getInputStream());
                        BufferedReader input = new BufferedReader(ir);
                        String line;
                        while ((line = input.readLine()) != null) {
                            EMVTool.Debugger.addStr("EMVClass","getprop ro.oem.device ID:" + line);
                            if (line.equals("Saturn1000_Lane_Uart")) {
                                isSaturn = true;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int[][] pads;
                    int padNum;
                    // Each row is read as left, top, right, bottom, then a fifth entry written as
                    // a single byte.
                    pads = internalEventShowVirtualPINEx.eventShowVirtualPINEx();
                    len = 0;
                    // Every 16-bit value is written high byte at rcd[4+len] and low byte at
                    // rcd[5+len], then len moves by 2.
                    rcd[4 + len] = (byte)((short)0 >> 8);
                    rcd[5 + len] = (byte)(short)0;
                    len += 2;
                    rcd[4 + len] = 0;
                    rcd[5 + len] = 16;
                    len += 2;
                    rcd[4 + len] = 0;
                    // Table size is 9 bytes per pad; 10 pads give 90.
                    rcd[5 + len] = (byte)(pads.length * 9);
                    len += 2;
                    // Flipped rows are written in the order top, left, bottom, right, not in the
                    // row's own order.
                    if (isSaturn) {
                        //PIN pad flip: mirror top and bottom within a height of 720
                        for(padNum = 0; padNum < pads.length; padNum++) {
                            int i = 0;
                            int left = pads[padNum][i++];
                            int top = pads[padNum][i++];
                            int right = pads[padNum][i++];
                            int bottom = pads[padNum][i++];
                            // Keeps the pad height while mirroring; top 100 and bottom 200 become
                            // bottom 620 and top 520.
                            int height = bottom - top;
                            bottom = 720 - top;
                            top = bottom - height;

                            rcd[4 + len] = (byte)(top >> 8);
                            rcd[5 + len] = (byte)top;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(left >> 8);
                            rcd[5 + len] = (byte)left;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(bottom >> 8);
                            rcd[5 + len] = (byte)bottom;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(right >> 8);
                            rcd[5 + len] = (byte)right;
                            len++;
                            len++;
                            // Index i is 4 here, so the fifth entry goes out as a single byte and
                            // len moves by 1, giving 9 bytes per pad.
                            rcd[4 + len] = (byte)pads[padNum][i];
                            len++;
                        }
                    }
                    else {
                        // Without the flip, the first four entries are copied in their given
                        // order.
                        for(padNum = 0; padNum < pads.length; padNum++) {
                            int i = 0;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                            rcd[5 + len] = (byte)pads[padNum][i];
                            i++;
                            len++;
                            len++;
                            rcd[4 + len] = (byte)pads[padNum][i];
                            len++;
                        }
                    }
                }
                else {
                    if (internalEventShowVirtualPIN != null) {
                        len = 0;
                        // The application supplies the activity and layout that the pad view is
                        // built into.
                        EMVVirtualPINPara emvVirtualPINPara = internalEventShowVirtualPIN.eventShowVirtualPIN();
                        // The current request is saved so it can be put back once the pad
                        // positions have been measured.
                        int requestedOrientation = emvVirtualPINPara.activity.getRequestedOrientation();
                        //Lock the orientation while the PIN pad is laid out, then restore it
                        emvVirtualPINPara.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Get RequestedOrientation()", requestedOrientation);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Set RequestedOrientation()", ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                        // The loops below read exactly 16 rows from this result, so a non-null
                        // result must have at least 16 rows with 5 entries each.
                        int[][] pads = new VirtualPINPad_KMS_Stytle(emvVirtualPINPara.activity, emvVirtualPINPara.layout,
                                pinPadRandom, pinPadMoving, pinPadStyle).getPINPadLocation();

                        // The orientation lock therefore covers only the building and measuring of
                        // the pad.
                        emvVirtualPINPara.activity.setRequestedOrientation(requestedOrientation);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventShowVirtualPIN, Restore RequestedOrientation", requestedOrientation);
                        // With no layout, 16 all-zero records are still sent so that the table
                        // size of 144 stays valid; the second header short is 2 here instead of
                        // 16.
                        if (pads == null) {
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 0;
                            len++;
                            len++;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 2;
                            len++;
                            len++;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = -112;    //16*9=144=0x90
                            len++;
                            len++;
                            for (int padNum = 0; padNum < 16; padNum++) {
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                rcd[5 + len] = 0;
                                len++;
                                len++;
                                rcd[4 + len] = 0;
                                len++;
                            }
                        }
                        else {
                            rcd[4 + len] = (byte)((short)0 >> 8);
                            rcd[5 + len] = (byte)(short)0;
                            len += 2;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = 16;
                            len += 2;
                            rcd[4 + len] = 0;
                            rcd[5 + len] = -112;    //16*9=144=0x90
                            len += 2;
                            // Each of the 16 rows adds 9 bytes, so the payload ends at 6 + 144 =
                            // 150 bytes.
                            for (int padNum = 0; padNum < 16; padNum++) {
                                int i = 0;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)(pads[padNum][i] >> 8);
                                rcd[5 + len] = (byte)pads[padNum][i];
                                i++;
                                len++;
                                len++;
                                rcd[4 + len] = (byte)pads[padNum][i];
                                len++;
                            }
                        }
                    }
                }

                //len is the payload length written after the 4-byte length header
                rcd[0 + 0] = (byte)((byte)(len >> 24));
                rcd[0 + 1] = (byte)((byte)(len >> 16));
                rcd[0 + 2] = (byte)((byte)(len >> 8));
                rcd[0 + 3] = (byte)((byte)len);
                // For a 16-pad table the payload is 150 bytes, so the header becomes 00 00 00 96
                // and 154 bytes are logged.
                EMVTool.Debugger.addHex("EMVClass","internalCB eventShowVirtualPIN Out", rcd, 4 + len);

                // Always 0; handler results travel only in the buffer.
                return intRet;
            }

            @Override
            public int eventGetPINDone(byte[] rcd) {
                Log.d("EMVClass","eventGetPINDone >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                isEventVirtualPINTriggered = false;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                EMVTool.Debugger.addHex("EMVClass","internalCB eventGetPINDone In", rcd, 4 + len);
                addThreadSN();
                // internalEventGetPINDone must be registered before this event, as it is called
                // without a null check.
                intRet = internalEventGetPINDone.eventGetPINDone();
                // The result is stored big-endian in rcd[4..5] while the length header is cleared
                // to zero.
                rcd[0 + 4] = (byte)((short)intRet >> 8);
                rcd[1 + 4] = (byte)(short)intRet;
                rcd[0 + 0] = 0;
                rcd[0 + 1] = 0;
                rcd[0 + 2] = 0;
                rcd[0 + 3] = 0;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventGetPINDone Out", rcd, 4 + 2);

                return 0;
            }

            @Override
            public int eventDebugMsg(byte[] rcd) {
                Log.d("EMVClass","eventDebugMsg >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len, msgLen;
                int MAX_MSG_LEN = 2048;
                // A fresh buffer on each call, so the handler always gets 2048 bytes and must use
                // msgLen to find the message end.
                byte[] msgBuffer = new byte[MAX_MSG_LEN];

                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","In data Len", len);

                intRet = 0;
                msgLen = (((int)rcd[0 + 4] & 0xff) << 8) + ((int)rcd[1 + 4] & 0xff);
                EMVTool.Debugger.addInt("EMVClass","msgLen", msgLen);
                // Only lengths 1 to 2047 are copied; bytes 00 05 copy five bytes from rcd[6],
                // while 0 or anything from 2048 up passes an empty message with msgLen 0.
                if (msgLen <= 0 || msgLen >= MAX_MSG_LEN)
                    msgLen = 0;
                else
                    System.arraycopy(rcd, 6, msgBuffer, 0, msgLen);

                if (internalEventDebugMsg != null)
                    internalEventDebugMsg.eventDebugMsg(msgBuffer, msgLen);
                else
                    EMVTool.Debugger.addStr("EMVClass","internalCB internalEventDebugMsg null !");

                // Replies with a zero-length payload.
                rcd[0 + 0] = 0;
                rcd[0 + 1] = 0;
                rcd[0 + 2] = 0;
                rcd[0 + 3] = 0;

                return intRet;
            }

            @Override
            public int eventPINBypass(byte[] rcd) {
                Log.d("EMVClass","eventPINBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventPINBypass In", rcd, 4 + len);
                // internalEventPINBypass must be set before this event arrives, as there is no
                // null check.
                intRet = internalEventPINBypass.eventPINBypass();
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventPINBypass Out", rcd, 4 + 3);

                return 0;
            }

            @Override
            public int eventForcedAcceptance(byte[] rcd) {
                Log.d("EMVClass","eventForcedAcceptance >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int intRet;
                int len;
                len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventForcedAcceptance In", rcd, 4 + len);
                // internalEventForcedAcceptance must be set before this event arrives, as there is
                // no null check.
                intRet = internalEventForcedAcceptance.eventForcedAcceptance();
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventForcedAcceptance Out", rcd, 4 + 3);

                return 0;
            }

            /**
             * These accessors lock syncTokenExceptionOccurs so the binder thread and the worker
             * see one consistent value.
             */
            void clearExceptionOccursFlag() {
                synchronized(syncTokenExceptionOccurs) {
                    exceptionOccursFlag = false;
                }
            }

            void setExceptionOccursFlag() {
                synchronized(syncTokenExceptionOccurs) {
                    exceptionOccursFlag = true;
                }
            }

            boolean getExceptionOccursFlag() {
                boolean flag;
                synchronized(syncTokenExceptionOccurs) {
                    flag = exceptionOccursFlag;
                }
                return flag;
            }

            /**
             * Increments and reads under one lock, so two callers never receive the same number;
             * from 4 it returns 5.
             */
            int addThreadSN() {
                int sn;
                synchronized(syncTokenThreadSN) {
                    ++intThreadSN;
                    sn = intThreadSN;
                }
                return sn;
            }

            /**
             * Read under the same lock as addThreadSN, so a worker compares against the latest
             * increment.
             */
            int getThreadSN() {
                int sn;
                synchronized(syncTokenThreadSN) {
                    sn = intThreadSN;
                }
                return sn;
            }

            /**
             * The answer slot is written by the binder thread and by workers, so every access
             * takes syncTokenPinCancelConfirmAction.
             */
            void setPinCancelConfirmAction(byte val) {
                synchronized(syncTokenPinCancelConfirmAction) {
                    pinCancelConfirmAction = val;
                }
            }

            byte getPinCancelConfirmAction() {
                byte val;
                synchronized(syncTokenPinCancelConfirmAction) {
                    val = pinCancelConfirmAction;
                }
                return val;
            }

            @Override
            public int eventCancelPINConfirm(byte[] rcd) {
                Log.d("EMVClass","eventCancelPINConfirm >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int len = (((int)rcd[0] & 0xff) << 24) + (((int)rcd[1] & 0xff) << 16) +
                        (((int)rcd[2] & 0xff) << 8) + ((int)rcd[3] & 0xff);
                EMVTool.Debugger.addHex("EMVClass","internalCB eventCancelPINConfirm In", rcd, 4 + len);
                byte status = rcd[0 + 4];
                byte intRet = 16;

                // Without a handler every status is answered with 2 and the slot is set to 2.
                if (internalEventCancelPINConfirm == null) {
                    EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! internalEventCancelPINConfirm Null");
                    setPinCancelConfirmAction((byte) 2);
                    intRet = 2;
                }
                else if (status == 0) {
                    // The slot and the exception flag are reset before the worker starts, so a
                    // poll sees 0 until the new answer is published.
                    setPinCancelConfirmAction((byte) 0);
                    clearExceptionOccursFlag();

                    // A previous worker that is still alive is only logged; its reference is
                    // replaced and its serial-number check drops its answer.
                    if (thCancelPinConfirm != null && thCancelPinConfirm.isAlive())
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Previous One Not Complete Normally");

                    thCancelPinConfirm = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The number is taken when the thread starts running, so the most
                            // recently started worker holds the highest number.
                            int sn = addThreadSN(); //sn: internal serial number
                            EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Go AP. (Thread id:" + Thread.currentThread().getId()
                                    + ", SN:" + sn + ")");
                            byte intRet = internalEventCancelPINConfirm.eventCancelPINConfirm(status);
                            EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Exit AP Return Action(Thread id:" + Thread.currentThread().getId()
                                    + ", SN:" + sn + ")", intRet);
                            // Only actions 1 and 2 pass through; any other value, such as 0, is
                            // turned into 2.
                            if (intRet == 1
                                    || intRet == 2) {
                                //do nothing
                            }
                            else {
                                EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Action Not Allowed -> Set To Cancel PIN");
                                intRet = 2;
                            }

                            int newestSN = getThreadSN();
                            // A worker whose number was overtaken by a newer worker, card removal
                            // or PIN completion leaves the slot unchanged.
                            if (sn == newestSN) {
                                setPinCancelConfirmAction (intRet);
                            }
                            else {
                                EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Old Thread Ignore!(Thread id:" + Thread.currentThread().getId()
                                        + ", SN:" + sn + ", Newest SN:" + newestSN + ")");
                            }
                        }
                    });
                    // The handler is attached before start(), so it covers the whole run of the
                    // worker.
                    thCancelPinConfirm.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                    thCancelPinConfirm.start();
                    intRet = 0;
                }
                else if (status == 1) {
                    // A poll with no worker on record answers 2.
                    if (thCancelPinConfirm != null) {
                        // An exception flagged during the worker overrides any published answer
                        // with 2.
                        if (getExceptionOccursFlag()) {
                            EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Exception Occurs in AP! -> Ignore AP Return, Set To Cancel PIN");
                            setPinCancelConfirmAction((byte) 2);
                        }

                        intRet = getPinCancelConfirmAction();

                        boolean alive = thCancelPinConfirm.isAlive();

                        EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm Poll Check, Action", intRet);
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm Poll Check, Thread isAlive :" + String.valueOf(alive));
                        // The reference is dropped only once an answer is published and the thread
                        // has ended, so a later poll falls into the branch that answers 2.
                        if (intRet != 0 && !alive)
                            thCancelPinConfirm = null;
                    }
                    else {
                        EMVTool.Debugger.addStr("EMVClass","eventCancelPINConfirm, Err! Poll Check But Thread Not Exist-> Set To Cancel PIN");
                        setPinCancelConfirmAction((byte) 2);
                        intRet = 2;
                    }
                }
                else if (status == 2) {
                    // Raising the serial number means a worker that finishes later cannot
                    // overwrite action 16.
                    int sn = addThreadSN(); //sn: internal serial number
                    setPinCancelConfirmAction((byte) 16);
                    intRet = 16;
                    EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Card Removed Return Action(Thread id:" + Thread.currentThread().getId()
                            + ", SN:" + sn + ")", intRet);
                }
                else {
                    // The serial number is raised here too, so a running worker cannot replace
                    // this forced 2.
                    addThreadSN();
                    EMVTool.Debugger.addInt("EMVClass","eventCancelPINConfirm, Unknown Status From SecuModu -> Set To Cancel PIN", status);
                    setPinCancelConfirmAction((byte) 2);
                    intRet = 2;
                }

                // Reply payload is 00 00 then the action byte, with a length header of 3.
                rcd[0 + 4] = 0;
                rcd[1 + 4] = 0;
                rcd[2 + 4] = (byte)intRet;
                rcd[0 + 0] = (byte)0;
                rcd[0 + 1] = (byte)0;
                rcd[0 + 2] = (byte)0;
                rcd[0 + 3] = (byte)3;

                EMVTool.Debugger.addHex("EMVClass","internalCB eventCancelPINConfirm Out", rcd, 4 + 3);

                return 0;
            }
        }
    }

}
