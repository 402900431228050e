/*
 * Relays callbacks from an EMV engine, arriving through the binder interface IEMVCallback, to
 * application listener objects and writes each listener's answer back to the engine. Every
 * callback receives one byte array holding a 4-byte big-endian length followed by a payload, and
 * replies in place in that same array with a new 4-byte length and its result bytes. The callback
 * stub is an inner class of EMVClass, so it reads the listener fields and the PIN tone state held
 * there. Each listener field used by a callback must be set before the engine sends that event,
 * because the stub calls it without a null check.
 */
package CTOS;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVEvent;
import android.binder.aidl.IEMVCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Outer holder for EMVClass, which is private, so it is reachable only through CtEMV's own code.
 */
public class CtEMV {

    /**
     * Keeps the listener references and PIN-entry state that internalCallback reads on every
     * engine event; as a non-static inner class it is tied to a CtEMV instance.
     */
    private class EMVClass {

        private static final String TAG = "EMVClass";

        /**
         * Receives the PIN-digit and PIN-bypass display notifications; it is called directly, so
         * it must be set before PIN entry starts.
         */
        EMVEvent emvEvent;

        /**
         * One listener per engine event; each callback forwards its decoded payload to the
         * matching field and encodes the returned value into the reply.
         */
        private IEventOutputCardApdu internalEventOutputCardApdu;
        private IEventFirstGenACTermDecision internalEventFirstGenACTermDecision = null;
        private IEventTxnForcedOnline internalEventTxnForcedOnline = null;
        private IEventOfflinePinBlockGet internalEventOfflinePinBlockGet = null;
        private IEventOfflinePINVerifyResult internalEventOfflinePINVerifyResult = null;
        private IEventTotalAmountGet internalEventTotalAmountGet = null;
        private IEventExceptionFileCheck internalEventExceptionFileCheck = null;
        private IEventCapkRevocationCheck internalEventCapkRevocationCheck = null;

        /**
         * Enables the key tone in onShowPINDigit only when it equals exactly 1; any other value
         * keeps PIN entry silent.
         */
        private int pinSound = 0;
        /**
         * Counts onShowPINDigit calls; the tone needs a count above zero, so the first call after
         * the count is zero never beeps.
         */
        private int pinDigitCount = 0;

        /**
         * Binder stub whose methods all follow the same in-place protocol: decode the header and
         * payload, call a listener, overwrite the header and payload with the reply, and return 0.
         */
        class internalCallback extends IEMVCallback.Stub {

            /**
             * Clamps a length field read from the payload so a following arraycopy stays inside
             * data: for a 20-byte array, offset 5 and length 30 gives 15, and a negative length or
             * an offset past the end gives 0, so the copy is empty.
             */
            private int boundedLength(byte[] data, int offset, int length) {
                if (length < 0 || offset > data.length) {
                    return 0;
                }
                // Offset equal to data.length passes the check above and yields 0 here, which is
                // also a valid empty copy.
                return Math.min(length, data.length - offset);
            }

            /**
             * Asks the listener for an int and replies with it as a 4-byte big-endian value at
             * bytes 4 to 7 with header length 4; the input payload is only logged.
             */
            @Override
            public int onOfflinePinBlockGet(byte[] inData) {
                int len;
                int ret = 0;
                Log.d(TAG, "onOfflinePinBlockGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinBlockGet In", inData, len + 4);
                ret = internalEventOfflinePinBlockGet.eventOfflinePinBlockGet();
                // Big-endian split of ret: 0x01020304 is stored as 01, 02, 03, 04 in bytes 4 to 7.
                inData[0 + 4] = (byte) (ret >> 24);
                inData[1 + 4] = (byte) (ret >> 16);
                inData[2 + 4] = (byte) (ret >> 8);
                inData[3 + 4] = (byte) ret;
                // Header is written after the payload; bytes 0 to 3 now say the reply carries 4
                // bytes.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0 + 4;
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinBlockGet Out", inData, 8);
                return 0;
            }

            /**
             * Forwards the digit count from byte 4 to emvEvent, optionally plays a key tone, and
             * replies with an empty payload.
             */
            @Override
            public int onShowPINDigit(byte[] inData) {
                int len;

                Log.d(TAG, "onShowPINDigit >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINDigit In", inData, 4 + len);
                // Reads the byte as signed Java byte, so counts above 127 would arrive negative.
                int digitsNum = inData[0 + 4];
                EMVTool.Debugger.addInt(TAG, "digitsNum", digitsNum);
                emvEvent.onShowPINDigit(digitsNum);
                // A new ToneGenerator is created and released on each call, so no tone resource
                // stays open between digits; startTone returns without waiting for the 500 ms
                // tone.
                if (pinSound == 1 && pinDigitCount > 0) {
                    ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                    mToneGenerator.startTone(ToneGenerator.TONE_DTMF_D, 500);
                    mToneGenerator.release();
                }
                // Incremented on every call, whether or not a tone played, so the tone condition
                // depends only on whether this is the first call counted.
                pinDigitCount++;
                // Empty reply: header length 0 tells the engine there is no payload to read.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINDigit Out", inData, 4);
                return 0;
            }

            /**
             * Notifies emvEvent that PIN bypass is shown and acknowledges with an empty reply; the
             * payload is only logged.
             */
            @Override
            public int onShowPINBypass(byte[] inData) {
                int len;

                Log.d(TAG, "onShowPINBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINBypass In", inData, 4 + len);
                emvEvent.onShowPINBypass();
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onShowPINBypass Out", inData, 4);
                return 0;
            }

            /**
             * Decodes a 16-bit result from bytes 4 and 5, hands it to the PIN-verify listener, and
             * replies with an empty payload.
             */
            @Override
            public int onOfflinePinVerifyResult(byte[] inData) {
                int len;

                Log.d(TAG, "onOfflinePinVerifyResult >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinVerifyResult In", inData, 4 + len);

                // Big-endian unsigned pair: bytes 01 02 give 258, and the result always lies in 0
                // to 65535.
                int result = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[1 + 4]);

                internalEventOfflinePINVerifyResult.eventOfflinePINVerifyResult(result);

                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB onOfflinePinVerifyResult Out", inData, 4);
                return 0;
            }

            /**
             * Passes the transaction amount bytes to the listener and replies with the listener's
             * total as a 4-byte big-endian value with header length 4.
             */
            @Override
            public int onTotalAmountGet(byte[] inData) {
                int len;
                Log.d(TAG, "onTotalAmountGet >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onTotalAmountGet In", inData, 4 + len);

                long ll = 0;
                int total_amt_len = 0;
                byte[] buf = null;
                EMVByteBufData outData;
                // Byte 4 holds the amount length and the amount starts at byte 5; the length is
                // clamped to what the array holds, so a short array yields a shorter or empty
                // buffer instead of an exception.
                total_amt_len = boundedLength(inData, 1 + 4, EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]));
                buf = new byte[total_amt_len];
                System.arraycopy(inData, 1 + 4, buf, 0, total_amt_len);
                // A null result or a null dataBuf both fall back to a total of 0 below.
                outData = internalEventTotalAmountGet.eventTotalAmountGet(buf, total_amt_len);
                if (outData == null) {
                    ll = 0;
                    EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt null", 1);
                } else {
                    if (null != outData.dataBuf) {
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt size", outData.dataBuf.length);
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt len ", outData.dataLen);
                        // Both the buffer size and dataLen must cover the bytes read; with 4 or
                        // more, the total is the last four bytes of the shorter extent, e.g. size
                        // 6 and dataLen 5 use bytes 1 to 4.
                        if ((outData.dataBuf.length >= 4) && (outData.dataLen >= 4)) {
                            int min = Math.min(outData.dataBuf.length, outData.dataLen);
                            // Built with int shifts, so a top byte of 0x80 or more makes a
                            // negative value that is sign-extended into ll; only the low 32 bits
                            // are written back, so the reply bytes are unaffected.
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 4]) << 24)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 3]) << 16)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 2]) << 8)
                                    + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[min - 1]);
                        } else if ((outData.dataBuf.length >= 3) && (outData.dataLen >= 3)) {
                            // With only 3 (or 2, or 1) bytes available, the leading bytes are read
                            // instead of the trailing ones, giving a big-endian value of that
                            // width, e.g. 01 02 03 gives 66051.
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]) << 16)
                                    + (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[1]) << 8)
                                    + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[2]);
                        } else if ((outData.dataBuf.length >= 2) && (outData.dataLen >= 2)) {
                            ll = (EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[1]);
                        } else if ((outData.dataBuf.length >= 1) && (outData.dataLen >= 1)) {
                            ll = EMVTool.UnsignedConverter.unsignedByteToInt(outData.dataBuf[0]);
                        } else {
                            ll = 0;
                        }
                    } else {
                        ll = 0;
                        EMVTool.Debugger.addInt(TAG, "onTotalAmountGet amt buf null", 2);
                    }

                }
                // Only the low 32 bits of ll reach the engine, stored big-endian in bytes 4 to 7.
                inData[0 + 4] = (byte) (ll >> 24);
                inData[1 + 4] = (byte) (ll >> 16);
                inData[2 + 4] = (byte) (ll >> 8);
                inData[3 + 4] = (byte) ll;
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0 + 4;
                EMVTool.Debugger.addHex(TAG, "internalCB onTotalAmountGet Out", inData, 8);
                return 0;
            }

            /**
             * Sends the PAN to the exception-file listener and replies with one byte, 1 when the
             * listener returns true and 0 otherwise.
             */
            @Override
            public int onExceptionFileCheck(byte[] inData) {
                boolean result;
                int len;
                Log.d(TAG, "onExceptionFileCheck >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onExceptionFileCheck In", inData, 4 + len);

                byte[] pan = null;
                int panLen;
                // Byte 4 holds the PAN length and the PAN starts at byte 5, clamped by
                // boundedLength so a length byte larger than the array does not overrun.
                panLen = boundedLength(inData, 1 + 4, EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]));
                pan = new byte[panLen];
                System.arraycopy(inData, 1 + 4, pan, 0, panLen);
                result = internalEventExceptionFileCheck.eventExceptionFileCheck(pan, panLen);
                if (result) {
                    inData[0 + 4] = (byte) 0x01;
                } else {
                    inData[0 + 4] = 0;
                }

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 marks the single result byte at index 4.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB onExceptionFileCheck Out", inData, 5);
                return 0;
            }

            /**
             * Decodes a fixed-layout key identifier, asks the listener whether it is revoked, and
             * replies with one byte, 1 for true and 0 for false.
             */
            @Override
            public int onCapkRevocationCheck(byte[] inData) {
                boolean result;
                byte[] rid = null;
                byte[] certSerialNum = null;
                short capkIndex;
                int len;
                Log.d(TAG, "onCapkRevocationCheck >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Fixed sizes: 5 bytes of rid and 3 bytes of certSerialNum, matching the layout
                // copied below.
                rid = new byte[5];
                certSerialNum = new byte[3];
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB onCapkRevocationCheck In", inData, 4 + len);

                // Offsets are fixed and do not use len: rid at bytes 4 to 8, index at 9, serial
                // number at 10 to 12, so the array must hold at least 13 bytes.
                System.arraycopy(inData, 4, rid, 0, 5);
                // Read unsigned, so the index lies in 0 to 255.
                capkIndex = (short) EMVTool.UnsignedConverter.unsignedByteToInt(inData[9]);
                System.arraycopy(inData, 10, certSerialNum, 0, 3);
                result = internalEventCapkRevocationCheck.eventCapkRevocationCheck(rid, capkIndex, certSerialNum);
                if (result) {
                    inData[0 + 4] = (byte) 0x01;
                } else {
                    inData[0 + 4] = 0;
                }
                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 covers the result byte just written at index 4.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB onCapkRevocationCheck Out", inData, 5);
                return 0;
            }

            /**
             * Splits the payload into two length-prefixed buffers, intData then outData, passes
             * both to the listener, and replies with an empty payload.
             */
            @Override
            public int eventOutputCardApdu(byte[] inData) {

                int temp = 0;
                int len;
                byte[] intData = null;
                int inDataLen = 0;

                byte[] outData = null;
                int outDataLen = 0;

                Log.d(TAG, "eventOutputCardApdu >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventOutputCardApdu In", inData, 4 + len);

                // First field: a 2-byte big-endian length at bytes 4 and 5, with its data starting
                // at byte 6.
                temp = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0 + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[1 + 4]);
                // Clamped, so a declared length past the array end copies only the bytes present.
                temp = boundedLength(inData, 2 + 4, temp);
                intData = new byte[temp];
                System.arraycopy(inData, 2 + 4, intData, 0, temp);
                inDataLen = temp;
                // The second length occupies bytes 6+inDataLen and 7+inDataLen; this check keeps
                // both indices inside the array, e.g. inDataLen 5 needs at least 13 bytes, and
                // otherwise the second buffer is empty.
                if (4 + inDataLen + 4 <= inData.length) {
                    temp = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2 + temp + 4]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3 + temp + 4]);
                } else {
                    temp = 0;
                }
                // The second buffer starts at 8+inDataLen; clamping again keeps the copy inside
                // the array and gives an empty buffer when nothing follows.
                temp = boundedLength(inData, 4 + inDataLen + 4, temp);
                outData = new byte[temp];
                System.arraycopy(inData, 4 + inDataLen + 4, outData, 0, temp);
                outDataLen = temp;

                // Lengths passed alongside are the clamped ones, always equal to the arrays'
                // sizes.
                internalEventOutputCardApdu.eventOutputCardApdu(intData, inDataLen, outData, outDataLen);

                // No value flows back from the listener; the reply is only an empty
                // acknowledgement.
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventOutputCardApdu Out", inData, 4);
                return 0;
            }

            /**
             * Only logs the payload and acknowledges with an empty reply; no listener is
             * consulted.
             */
            @Override
            public int eventDisablePinNull(byte[] inData) {
                int len;
                Log.d(TAG, "eventDisablePinNull >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventDisablePinNull In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventDisablePinNull Out", inData, 4);
                return 0;
            }

            /**
             * Passes the card byte at index 4 to the listener and replaces it with the listener's
             * decision byte, replying with header length 1.
             */
            @Override
            public int eventFirstGenACTermDecision(byte[] inData) {
                int len;
                Log.d(TAG, "eventFirstGenACTermDecision >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventFirstGenACTermDecision In", inData, 4 + len);
                byte cardTvr = inData[0 + 4];

                inData[0 + 4] = internalEventFirstGenACTermDecision.eventFirstGenACTermDecision(cardTvr);

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                inData[3] = (byte) 0x01;
                EMVTool.Debugger.addHex(TAG, "internalCB eventFirstGenACTermDecision Out", inData, 5);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventInternalGetPinCancelKeyBypass(byte[] inData) {
                int len;
                Log.d(TAG, "eventInternalGetPinCancelKeyBypass >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventInternalGetPinCancelKeyBypass In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventInternalGetPinCancelKeyBypass Out", inData, 4);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventNonEmvCard(byte[] inData) {
                int len;
                Log.d(TAG, "eventNonEmvCard >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventNonEmvCard In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventNonEmvCard Out", inData, 4);
                return 0;
            }

            /**
             * Only logs and sends an empty acknowledgement; no listener or state is touched.
             */
            @Override
            public int eventNsiccPayment(byte[] inData) {
                int len;
                Log.d(TAG, "eventNsiccPayment >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventNsiccPayment In", inData, 4 + len);
                inData[0] = 0;
                inData[1] = 0;
                inData[2] = 0;
                inData[3] = 0;
                EMVTool.Debugger.addHex(TAG, "internalCB eventNsiccPayment Out", inData, 4);
                return 0;
            }

            /**
             * Ignores the payload apart from logging, asks the listener for one byte, and returns
             * it at index 4 with header length 1.
             */
            @Override
            public int eventTxnForcedOnline(byte[] inData) {
                int len;
                Log.d(TAG, "eventTxnForcedOnline >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Read data length
                len = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[0]) << 24) + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[1]) << 16)
                        + (EMVTool.UnsignedConverter.unsignedByteToInt(inData[2]) << 8) + EMVTool.UnsignedConverter.unsignedByteToInt(inData[3]);
                EMVTool.Debugger.addInt(TAG, "In data Len", len);
                EMVTool.Debugger.addHex(TAG, "internalCB eventTxnForcedOnline In", inData, 4 + len);

                inData[0 + 4] = internalEventTxnForcedOnline.eventTxnForcedOnline();

                inData[0] = (byte) 0x00;
                inData[1] = (byte) 0x00;
                inData[2] = (byte) 0x00;
                // Header length 1 tells the engine to read exactly the byte returned by the
                // listener.
                inData[3] = (byte) 1;
                EMVTool.Debugger.addHex(TAG, "internalCB eventTxnForcedOnline Out", inData, 5);
                return 0;
            }

        }
    }
}
