/*
 * Connects byte-buffer callbacks arriving over Android Binder to Java listeners for PIN pad info,
 * extra PIN keys and final application selection. Each callback gets one byte array holding a
 * length-prefixed request and decodes its big-endian fields. It calls the matching listener where
 * there is one, then rewrites the same array as the response: a 4-byte length, a 2-byte status, a
 * 2-byte data length, then the data. The three listener fields in EMVClass are the only shared
 * state. Callbacks 002, 005, 006 and 007 answer with a fixed status and call no listener, and
 * every callback catches all exceptions, logs them and returns 0.
 */
package CTOS;
import CTOS.emv.EMVByteBufData;
import android.binder.aidl.IEMVCallback;

public class CtEMV {

    /**
     * Holds the listeners the callbacks forward to. internalCallback is a non-static inner class,
     * so it reads these fields each time it runs, and replacing a field changes what every later
     * callback calls.
     */
    private class EMVClass {
        /**
         * Receives key and key2 from eventEMVCB_Fun_004. If it is still null when that callback
         * runs, the call throws before any response byte is written, so the catch logs it, returns
         * 0 and leaves the request bytes as they were.
         */
        private IEventPINOtherKeys internalEventPINOtherKeys = null;
        /**
         * Receives info and info2 from eventEMVCB_Fun_001. A null value behaves as above: the
         * callback throws before writing any response and returns 0.
         */
        private IEventPINPadInfo internalEventPINPadInfo = null;
        /**
         * Receives the AID, the TLV block and the action holder from eventEMVCB_Fun_003. Its int
         * result becomes both the status inside the response record and that method's return
         * value.
         */
        private IEventFinalSelectionConfirm internalEventFinalSelectionConfirm = null;

        /**
         * Server side of the AIDL callback interface. Each method reads the request from the array
         * and writes its response back into that same array, so every offset written below has to
         * match the layout read from it.
         */
        class internalCallback extends IEMVCallback.Stub {
            /**
             * Reads info (bytes 6-7) and info2 (bytes 8-9) when the parameter block is non-empty,
             * passes them to internalEventPINPadInfo and writes a 7-byte record carrying the
             * listener's 16-bit status. It always returns 0, so the caller sees the listener's
             * status only through the buffer.
             */
            @Override
            public int eventEMVCB_Fun_001(byte[] inBuf) {

                EMVTool.Debugger.addStr("EMVClass", "eventPINPadInfo(Rsv01) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    // Eight bytes are enough for the 7-byte response record built below.
                    byte[] outBuf = new byte[8];
                    int i;
                    int info = 0;
                    int info2 = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;

                    // The first four bytes are a big-endian count of the bytes after them, so
                    // adding 4 gives the whole request length. That length is used only for the
                    // hex log; for example, 00 00 00 0C gives 16.
                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINPadInfo In", inBuf, inBufLen);

                    // Bytes 4-5 give the length of the request's parameter block. Zero means no
                    // parameters follow, so info and info2 stay 0 and i stays 6.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        info = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]) << 8;
                        info += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                        info2 = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                        info2 += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                        i += 4;
                    }

                    // After the parameters comes the largest response data size the caller
                    // accepts. It sits at bytes 10-11 when parameters were present and at bytes
                    // 6-7 when they were not.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with 4 length bytes and 2 status bytes
                    i = 6;

                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINPadInfo, info", info);
                    // The listener is called only after every request field has been read, because
                    // the writes below overwrite bytes 4 onward of the same array.
                    int status = internalEventPINPadInfo.eventPINPadInfo(info, info2);
                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINPadInfo, Out", status);

                    // Status 00 00 marks success; the overflow branch replaces it with 0F 02.
                    inBuf[4] = 0;
                    inBuf[5] = 0;


                    // The record is two 0xAA bytes, 0x02, two zero bytes, then the status high
                    // byte and low byte. For example, status 0x0105 gives AA AA 02 00 00 01 05.
                    int RspDataLen = 7;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = 0x02;
                    outBuf[3] = 0x00;
                    outBuf[4] = 0x00;
                    outBuf[5] = (byte) (status >> 8);
                    outBuf[6] = (byte) status;

                    // The record is written only if the caller's limit allows 7 bytes. In that
                    // case bytes 6-7 carry the length 7, the record goes at offset 8 and i ends at
                    // 6 + 2 + 7 = 15.
                    if (RspDataLen <= outBufLen) {
                        inBuf[6] = 0;
                        inBuf[7] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINPadInfo OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINPadInfo OutBuf Overflow, DataLen", RspDataLen);
                        // On overflow no data length or data is written and i stays 6. The
                        // response is then just the length prefix and the 0F 02 status.
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    // The prefix does not count its own four bytes. Success gives 15 - 4 = 11 (00
                    // 00 00 0B); overflow gives 6 - 4 = 2.
                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINPadInfo Out", inBuf, i);

                    return 0;
                } catch (Exception e) {
                    // Any exception is logged and 0 is returned, for example an index past the end
                    // of a short array or a null listener. The array is left unchanged or partly
                    // rewritten, depending on where the code stopped.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Answers without a listener. It ignores the request contents, puts the fixed status
             * 0xF0F0 in bytes 4-5 and returns that same value.
             */
            @Override
            public int eventEMVCB_Fun_002(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_002 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    // outBuf is never filled, so any data copied from it is zeros. Copying more
                    // than its 64 bytes makes arraycopy throw, and the catch then returns 0.
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_002 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    // This fixed value is both written into the buffer and returned as the result.
                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_002, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    // outBuf is all zero here, so bytes 6-7 both become 0.
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // The data length comes from request bytes 8-9, which nothing above has
                    // overwritten, and that many bytes of outBuf are copied to offset 10. For
                    // example, 00 03 copies three zeros, gives i = 13 and a prefix of 9.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    // The prefix again excludes its own four bytes: i - 4.
                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_002 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // After a logged exception the method returns 0 instead of 0xF0F0, so the
                    // return value tells the two outcomes apart.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }

            }

            /**
             * Decodes an AID and a TLV block, passes them with an action holder to
             * internalEventFinalSelectionConfirm, and answers with a 6-byte record of the status
             * and one action byte. Unlike 001 and 004, it returns the listener's status.
             */
            @Override
            public int eventEMVCB_Fun_003(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventFinalSelectionConfirm(Rsv03) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    // AID holds 16 bytes and TLVs holds 300. A longer AIDLen or TLVLen makes
                    // arraycopy throw, and the method ends in the catch with 0.
                    byte[] AID = new byte[16];
                    byte[] TLVs = new byte[300];
                    EMVByteBufData action = new EMVByteBufData();
                    int i;
                    byte AIDLen = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;
                    int TLVLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventFinalSelectionConfirm In", inBuf, inBufLen);

                    // A zero parameter-block length skips the AID and TLV parsing, so the listener
                    // gets empty arrays with lengths 0 and the limit is read at bytes 6-7.
                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        // AIDLen is one byte at offset 6 and the AID follows it. i then jumps past
                        // the AID to the second byte of the 2-byte TLV length, which is why that
                        // length is read from i-1 and i before i++ moves to the data.
                        AIDLen = inBuf[6];
                        if (AIDLen > 0) {
                            System.arraycopy(inBuf, 7, AID, 0, AIDLen);
                        }
                        // For example, AIDLen 7 puts the AID at bytes 7-13, gives i = 15 with the
                        // TLV length at bytes 14-15, and after i++ the TLVs start at 16.
                        i += (AIDLen + 2);
                        TLVLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i - 1]) << 8;
                        TLVLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]);
                        i++;
                        if (TLVLen > 0) {
                            System.arraycopy(inBuf, i, TLVs, 0, TLVLen);
                        }
                        // i now points at the largest response size. In the example above, a
                        // TLVLen of 20 gives i = 36, so that size is read from bytes 36-37.
                        i += TLVLen;
                    }

                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with length, status and data length bytes
                    i = 8;

                    // dataBuf is preset to one byte so the listener can fill dataBuf[0]. The
                    // listener may also replace it or set it to null, which the checks below
                    // handle.
                    action.dataBuf = new byte[1];
                    int status = internalEventFinalSelectionConfirm.eventFinalSelectionConfirm(AID, AIDLen, TLVs, TLVLen, action);
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm, Rtn", status);

                    // The record is AA AA 02, the status high and low bytes, and one action byte.
                    int RspDataLen = 6;
                    inBuf[4] = (byte) 0;
                    inBuf[5] = (byte) 0;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = (byte) 0x02;
                    outBuf[3] = (byte) (status >> 8);
                    outBuf[4] = (byte) status;
                    // The action byte is dataBuf[0] only when dataBuf is non-null and dataLen is
                    // at least 1. Otherwise 0x00 is sent and the case is logged.
                    if (action.dataBuf == null) {
                        EMVTool.Debugger.addStr("EMVClass", "Action DataBuf is null!");
                        EMVTool.Debugger.addStr("EMVClass", "Action Data Error , fill default value 0x00");
                        outBuf[5] = (byte) 0x00;
                    } else if ((action.dataLen) < 1) {
                        EMVTool.Debugger.addStr("EMVClass", "Action DataLen Error!");
                        EMVTool.Debugger.addStr("EMVClass", "Action Data Error , fill default value 0x00");
                        outBuf[5] = (byte) 0x00;
                    } else {
                        outBuf[5] = action.dataBuf[0];
                    }
                    // These lines write the record at offset 8 with length 6 in bytes 6-7, before
                    // any limit check, which moves i from 8 to 14.
                    inBuf[6] = (byte) 0;
                    inBuf[7] = (byte) RspDataLen;
                    System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                    i += RspDataLen;

                    // When the limit allows 6 bytes, a further length 00 06 and the record go at
                    // bytes 14-21, and i reaches 22 for a prefix of 18. Otherwise bytes 4-5 become
                    // 0F 02, i stays 14 and the prefix is 10.
                    if (RspDataLen <= outBufLen) {
                        inBuf[14] = (byte) 0;
                        inBuf[15] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 16, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventFinalSelectionConfirm OutBuf Overflow, DataLen", RspDataLen);
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventFinalSelectionConfirm Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // Control falls through to the return 0 below after any caught exception.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                }
                return 0;
            }

            /**
             * Reads key (byte 6) and key2 (bytes 7-8) when the parameter block is non-empty and
             * passes them to internalEventPINOtherKeys. It writes the same 7-byte status record as
             * eventEMVCB_Fun_001 and always returns 0.
             */
            @Override
            public int eventEMVCB_Fun_004(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventPINOtherKeys(Rsv04) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte[] outBuf = new byte[8];

                    int i;
                    short key = 0;
                    int key2 = 0;
                    int inBufLen = 0;
                    int outBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINOtherKeys In", inBuf, inBufLen);


                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[4]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[5]);

                    i = 6;
                    if (outBufLen > 0) {
                        // key is a single unsigned byte (0-255) widened to short, and key2 is a
                        // big-endian 16-bit value. With parameters present, i becomes 9, so the
                        // limit is read from bytes 9-10.
                        key = (short) EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                        key2 = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]) << 8;
                        key2 += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                        i += 3;
                    }

                    outBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i]) << 8;
                    outBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[i + 1]);
                    // response starts with 4 length bytes and 2 status bytes
                    i = 6;

                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINOtherKeys, key", key);
                    // Every request field is read before this call, since the response writes that
                    // follow reuse bytes 4 onward.
                    int status = internalEventPINOtherKeys.eventPINOtherKeys(key, key2);
                    EMVTool.Debugger.addInt("EMVClass", "internal eventPINOtherKeys, Out", status);

                    inBuf[4] = 0;
                    inBuf[5] = 0;


                    // The layout matches eventEMVCB_Fun_001: AA AA 02 00 00, then the status high
                    // and low bytes.
                    int RspDataLen = 7;
                    outBuf[0] = (byte) 0xAA;
                    outBuf[1] = (byte) 0xAA;
                    outBuf[2] = 0x02;
                    outBuf[3] = 0x00;
                    outBuf[4] = 0x00;
                    outBuf[5] = (byte) (status >> 8);
                    outBuf[6] = (byte) status;

                    // When the limit allows 7 bytes, i ends at 15 and the prefix is 11. Otherwise
                    // the status becomes 0F 02, i stays 6 and the prefix is 2.
                    if (RspDataLen <= outBufLen) {
                        inBuf[6] = 0;
                        inBuf[7] = (byte) RspDataLen;
                        System.arraycopy(outBuf, 0, inBuf, 8, RspDataLen);
                        i += 2 + RspDataLen;
                    } else {
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINOtherKeys OutBuf Overflow, MaxSize", outBufLen);
                        EMVTool.Debugger.addInt("EMVClass", "internalCB eventPINOtherKeys OutBuf Overflow, DataLen", RspDataLen);
                        inBuf[4] = (byte) 0x0F;
                        inBuf[5] = 0x02;
                    }

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventPINOtherKeys Out", inBuf, i);

                    // The listener's status reaches the caller only inside the buffer; the return
                    // value is always 0.
                    return 0;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Behaves like eventEMVCB_Fun_002: no listener, fixed status 0xF0F0 in bytes 4-5 and
             * as the return value, and a zero-filled data block of the length in request bytes
             * 8-9.
             */
            @Override
            public int eventEMVCB_Fun_005(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_005 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_005 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_005, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // The length read here comes from the caller's bytes 8-9. A value above 64
                    // makes the copy from outBuf throw, and the result becomes 0.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_005 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Same fixed-status reply as eventEMVCB_Fun_002 and eventEMVCB_Fun_005. It differs
             * from them only in its log labels.
             */
            @Override
            public int eventEMVCB_Fun_006(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_006 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_006 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_006, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // For example, request bytes 8-9 of 00 00 copy nothing, so i is 10 and the
                    // prefix is 6.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);

                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_006 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }

            /**
             * Same fixed-status reply again: status 0xF0F0 in bytes 4-5, zeros in bytes 6-7, then
             * zero data of the requested length.
             */
            @Override
            public int eventEMVCB_Fun_007(byte[] inBuf) {
                EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_007 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                try {
                    byte[] outBuf = new byte[64];
                    int i;
                    int inBufLen = 0;

                    inBufLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[0]) << 24;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[1]) << 16;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[2]) << 8;
                    inBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[3]);
                    inBufLen += 4;
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_007 In", inBuf, inBufLen);

                    // request fields are read but not used
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[6]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[7]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[10]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[11]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[12]);
                    EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[13]);

                    int status = 0xF0F0;
                    EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_007, Rtn", status);

                    int RspDataLen = 0;
                    inBuf[4] = (byte) (status >> 8);
                    inBuf[5] = (byte) status;
                    inBuf[6] = (byte) (outBuf[0] >> 8);
                    inBuf[7] = (byte) outBuf[1];
                    // For example, a requested length of 00 10 copies sixteen zero bytes to
                    // offsets 10-25, giving i = 26 and a prefix of 22.
                    RspDataLen = EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[8]) << 8;
                    RspDataLen += EMVTool.UnsignedConverter.unsignedByteToInt(inBuf[9]);
                    System.arraycopy(outBuf, 0, inBuf, 10, RspDataLen);
                    i = 10 + RspDataLen;

                    int tmpLen = i - 4;
                    inBuf[0] = (byte) (tmpLen >> 24);
                    inBuf[1] = (byte) (tmpLen >> 16);
                    inBuf[2] = (byte) (tmpLen >> 8);
                    inBuf[3] = (byte) (tmpLen);
                    EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_007 Out", inBuf, i);

                    return status;
                } catch (Exception e) {
                    // As in the other callbacks, any exception is logged and 0 is returned in
                    // place of the fixed status.
                    EMVTool.Debugger.addStr("EMVClass", e.toString());
                    return 0;
                }
            }
        }
    }
}
