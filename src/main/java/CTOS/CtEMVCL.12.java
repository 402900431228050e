package CTOS;

import CTOS.emvcl.EMVCLByteBufData;
import android.binder.aidl.IEMVCLCallback;

public class CtEMVCL
{
    /**
     * Holds the handler interfaces that the binder callbacks forward to. Each handler must be set
     * before its callback arrives. A missing one throws inside the callback, and the callback
     * returns 0.
     */
    private class EMVCLClass
    {
        private IEventEMVCLRMRDataExchange internalEventRMRDataExchange;
        private IEventEMVCLShowPINDigit internalEventShowPINDigit = null;
        private IEventEMVCLGetPINDone internalEventGetPINDone = null;
        private IEventEMVCLShowPinBypass internalEventShowPinBypass = null;
        private IEventEMVCLPinBypass internalEventPinBypass = null;

        private byte pinCancelConfirmAction = 0;

        /**
         * Each callback gets one array holding the request. It reads the request, calls one
         * handler, rewrites the array in place as the reply, and returns an int to the binder
         * caller.
         */
        class internalCallback extends IEMVCLCallback.Stub
        {
            /**
             * Each guarded value has its own lock object, so the flag, the counter and the action
             * byte never contend with each other.
             */
            Object syncTokenPinCancelConfirmAction = new Object();
            Object syncTokenExceptionOccurs = new Object();
            Object syncTokenThreadSN = new Object();

            boolean exceptionOccursFlag = false;
            int intThreadSN = 0;

            // Serial layout: 4-byte total length, 2-byte length/status field, then the data.
            @Override
            public int eventEMVCLRMRDataExchange(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLRMRDataExchange >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    if(serialData == null)
                    {
                        EMVCLTool.Debugger.addStr("EMVCLClass", "serialData is Null !!!!!!!!!!!");
                    }
                    EMVCLByteBufData inData = new EMVCLByteBufData();
                    EMVCLByteBufData outData = new EMVCLByteBufData();
                    outData.dataBuf = new byte[2048];
                    // The logged length is 4 plus the big-endian 32-bit prefix in bytes 0-3. For
                    // example, prefix bytes 00 00 00 0A log 14 bytes.
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLRMRDataExchange In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int index = 4;
                    inData.dataLen = 0;
                    // The input payload length is big-endian at offsets 4-5, and the payload
                    // starts at offset 6. For example, bytes 01 02 give 258.
                    inData.dataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8);
                    inData.dataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    inData.dataBuf = new byte[inData.dataLen];
                    // The request payload is copied out before anything is written back. The reply
                    // overwrites the same array in place, starting with bytes 4-5 at the next
                    // writes.
                    System.arraycopy(serialData, index, inData.dataBuf, 0, inData.dataLen);
                    index += inData.dataLen;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "inData", inData.dataBuf, inData.dataLen);
                    // The handler fills outData and sets outData.dataLen. That length must be no
                    // more than the 2048-byte buffer and must fit in serialData from offset 8.
                    // Otherwise the copy below throws, the catch logs it, and 0 is returned.
                    rtn = internalEventRMRDataExchange.eventEMVCLRMRDataExchange(inData, outData);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLRMRDataExchange, Rtn", rtn);
                    // The handler's return code goes big-endian into bytes 4-5, where the input
                    // length was read from. The same value is also the method's return to the
                    // binder caller.
                    serialData[4] = (byte)(rtn >> 8);
                    serialData[5] = (byte)(rtn);
                    final int outDataIndex = 6;
                    serialData[outDataIndex] = (byte)(outData.dataLen >> 8);
                    serialData[outDataIndex + 1] = (byte)(outData.dataLen);
                    System.arraycopy(outData.dataBuf, 0, serialData, 8, outData.dataLen);
                    // The total length is written last, into bytes 0-3. For example, an
                    // outData.dataLen of 10 gives 14, stored as 00 00 00 0E.
                    final int totalSize = outData.dataLen + 4;
                    serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                    serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                    serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                    serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLRMRDataExchange Out", serialData, M_OUT_DATA_INDEX + outData.dataLen);
                } catch (Exception e) {
                    // Any exception, including indexing past a short array or a handler that was
                    // never set, ends here and returns 0. Bytes already rewritten in serialData
                    // stay rewritten.
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_001(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventShowPinDigit(Rsv01) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte byteUserTime = 0;
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    // The 2-byte field at offsets 4-5 only decides whether a 4-byte block plus the
                    // user time byte come first. After that comes the 2-byte maximum reply size.
                    // With a zero field, the maximum size sits at offsets 6-7. Otherwise it sits
                    // at offsets 11-12.
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        // These four bytes are read only to move the index past them. Their values
                        // are discarded.
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        byteUserTime = serialData[index++];
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    // The 32 extra bytes let the fixed reply bytes be written even when the
                    // caller's maximum reply size is 0.
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler is called before the reply is built. rtn is never assigned in
                    // this method, so it returns 0 on every path.
                    internalEventShowPINDigit.eventShowPinDigit(byteUserTime);
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x00;
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 3 bytes. A maximum reply size below 3 copies no payload
                    // and takes the branch below.
                    if(3 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 3);
                        final int totalSize = 3 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit Out", serialData, M_OUT_DATA_INDEX + 3);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinDigit OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinDigit OutBuf Overflow, DataLen", 3);

                        // Status bytes 15 and 2 overwrite the 00 00 written above, so this must
                        // stay after that write.
                        serialData[4] = 15;
                        serialData[5] = 2;

                        // A total size of 4 covers only the status and length fields, and no
                        // payload is copied. The length field above still says 3.
                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinDigit Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_002(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventGetPINDone(Rsv02) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    // The same request layout as the previous callback applies, but without the
                    // user time byte. The maximum reply size sits at offsets 6-7 when this field
                    // is 0, and at 10-11 otherwise.
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler's result is kept in rtn. It is returned to the binder caller and
                    // also placed in the payload.
                    rtn = internalEventGetPINDone.eventGetPINDone();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x02;
                    // rtn is stored big-endian in payload bytes 3-4. For example, 0x0102 becomes
                    // 01 02.
                    serialDataOut[M_MODULE_NAME_INDEX + 3] = (byte) (rtn >> 8);
                    serialDataOut[M_MODULE_NAME_INDEX + 4] = (byte) (rtn);
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 5 bytes, so the maximum reply size must be at least 5.
                    if(5 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x05);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 5);
                        final int totalSize = 5 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone Out", serialData, M_OUT_DATA_INDEX + 5);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x05);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventGetPINDone OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventGetPINDone OutBuf Overflow, DataLen", 5);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventGetPINDone Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_003(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventShowPinBypass(Rsv03) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler returns nothing here. The payload is the same fixed 3 bytes as
                    // in the show PIN digit callback.
                    internalEventShowPinBypass.eventShowPinBypass();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x00;
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    if(3 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 3);
                        final int totalSize = 3 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass Out", serialData, M_OUT_DATA_INDEX + 3);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x03);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinBypass OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventShowPinBypass OutBuf Overflow, DataLen", 3);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventShowPinBypass Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            @Override
            public int eventEMVCLCB_Fun_004(byte[] serialData) {
                int rtn = 0;
                final int M_MODULE_NAME_INDEX = 0;
                final int M_OUT_DATA_INDEX = 8;
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventPinBypass(Rsv04) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    // Only element 0 is ever used.
                    byte []byBypassPINAction = new byte[2];
                    int index = 4;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass In", serialData, 4 + ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[3])));
                    int inDataSum = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    if(inDataSum > 0)
                    {
                        int tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                        tmpLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]);
                    }
                    int OutDataMaxSize = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(serialData[index++]));
                    byte[] serialDataOut = new byte[OutDataMaxSize + 32];
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    // The handler's byte result becomes the last of the 6 payload bytes. rtn stays
                    // 0.
                    byBypassPINAction[0] = internalEventPinBypass.eventPinBypass();
                    serialDataOut[M_MODULE_NAME_INDEX] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 1] = (byte) 0xAA;
                    serialDataOut[M_MODULE_NAME_INDEX + 2] = (byte) 0x02;
                    serialDataOut[M_MODULE_NAME_INDEX + 3] = (byte) 0x00;
                    serialDataOut[M_MODULE_NAME_INDEX + 4] = (byte) 0x00;
                    serialDataOut[M_MODULE_NAME_INDEX + 5] = byBypassPINAction[0];
                    serialData[4] = 0x00;
                    serialData[5] = 0x00;
                    final int outDataIndex = 6;
                    // The reply payload is 6 bytes, so the maximum reply size must be at least 6.
                    if(6 <= OutDataMaxSize) {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x06);
                        System.arraycopy(serialDataOut, 0, serialData, 8, 6);
                        final int totalSize = 6 + 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte) (totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte) (totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte) (totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte) (totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass Out", serialData, M_OUT_DATA_INDEX + 6);
                    } else {
                        serialData[outDataIndex] = (byte) (0x00);
                        serialData[outDataIndex + 1] = (byte) (0x06);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinBypass OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventPinBypass OutBuf Overflow, DataLen", 6);

                        serialData[4] = 15;
                        serialData[5] = 2;

                        final int totalSize = 8 - 4;
                        serialData[M_MODULE_NAME_INDEX] = (byte)(totalSize >> 24);
                        serialData[M_MODULE_NAME_INDEX + 1] = (byte)(totalSize >> 16);
                        serialData[M_MODULE_NAME_INDEX + 2] = (byte)(totalSize >> 8);
                        serialData[M_MODULE_NAME_INDEX + 3] = (byte)(totalSize);

                        EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventPinBypass Out", serialData, M_OUT_DATA_INDEX);
                    }
                } catch (Exception e) {
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
                    rtn = 0;
                }
                return rtn;
            }

            /**
             * Clearing, setting and reading the flag all take the same lock, so a set from one
             * thread is seen by a later read on another.
             */
            void clearExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    exceptionOccursFlag = false;
                }
            }

            void setExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    exceptionOccursFlag = true;
                }
            }

            boolean getExceptionOccursFlag()
            {
                synchronized (syncTokenExceptionOccurs) {
                    return exceptionOccursFlag;
                }
            }

            /**
             * This is a pre-increment, so the first call returns 1. Past Integer.MAX_VALUE it
             * wraps to Integer.MIN_VALUE.
             */
            int addThreadSN()
            {
                synchronized (syncTokenThreadSN) {
                    return(++intThreadSN);
                }
            }

            /**
             * This reads the current value without changing it. It is 0 until addThreadSN has been
             * called.
             */
            int getThreadSN()
            {
                synchronized (syncTokenThreadSN) {
                    return intThreadSN;
                }
            }

            /**
             * The field lives in the outer class but is guarded by this callback's lock. Reads and
             * writes need to go through these two methods to share it.
             */
            void setPinCancelConfirmAction(byte action)
            {
                synchronized (syncTokenPinCancelConfirmAction) {
                    pinCancelConfirmAction = action;
                }
            }

            byte getPinCancelConfirmAction()
            {
                synchronized (syncTokenPinCancelConfirmAction) {
                    return pinCancelConfirmAction;
                }
            }
        }
    }
}
