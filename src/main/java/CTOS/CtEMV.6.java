/*
 * Wraps an EMV kernel service reached through the IEMVAPI binder interface. Callers pass listener
 * objects, each implementing one of the nested event interfaces, to specialEventRegister. It
 * checks each listener's type against an event ID, keeps it in a per-event field and asks the
 * service to enable that event. The data methods share one pattern: fields are written big-endian
 * into a 2048-byte buffer and wrapped by SrvcDispatchPacker under a command code. The buffer is
 * sent with serviceDispatch, which writes its reply into the same array, and is then unpacked so
 * the service's return code and any payload can be read. Failures become fixed error codes chosen
 * by the stage that threw.
 */
package CTOS;
import CTOS.emv.EMVAppListExData;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVDataGetExPara;
import CTOS.emv.EMVOnlinePinData;
import CTOS.emv.EMVVirtualPINPara;
import CTOS.emv.TlvData;
import android.binder.aidl.IEMVAPI;
import android.util.Log;

/**
 * Holds the event callback contracts; the working code is in the private inner class EMVClass,
 * which can only exist alongside an enclosing CtEMV instance.
 */
public class CtEMV
{
    /**
     * Callback stored when event ID 34 is registered; the service is asked to enable ID 0x43 for
     * it rather than 34.
     */
    public interface IEventFinalSelectionConfirm extends IEMVSpecialEvent
    {
        int eventFinalSelectionConfirm(byte[] data, byte dataLen, byte[] extraData, int extraLen, EMVByteBufData outBuf);
    }

    /**
     * Callback stored for event ID -57; it gives a boolean verdict from a RID, a CAPK index and a
     * certificate serial.
     */
    public interface IEventCapkRevocationCheck extends IEMVSpecialEvent
    {
        boolean eventCapkRevocationCheck(byte[] rid, short capkIndex, byte[] certSerial);
    }

    /**
     * Callback stored for event ID -58; it receives a PAN with its length as a separate byte.
     */
    public interface IEventExceptionFileCheck extends IEMVSpecialEvent
    {
        boolean eventExceptionFileCheck(byte[] pan, byte panLen);
    }

    /**
     * Callback stored for event ID -59; it answers through a returned EMVByteBufData rather than
     * an out-parameter.
     */
    public interface IEventTotalAmountGet extends IEMVSpecialEvent
    {
        EMVByteBufData eventTotalAmountGet(byte[] pan, byte panLen);
    }

    /**
     * Callback stored for event ID -60; the service is asked to enable ID 0x41 for it.
     */
    public interface IEventPINPadInfo extends IEMVSpecialEvent
    {
        int eventPINPadInfo(int value1, int value2);
    }

    /**
     * Callback stored for event ID -61.
     */
    public interface IEventCancelPINConfirm extends IEMVSpecialEvent
    {
        byte eventCancelPINConfirm(byte pinType);
    }

    /**
     * Callback stored for event ID 31.
     */
    public interface IEventAppListEx extends IEMVSpecialEvent
    {
        int eventAppListEx(EMVAppListExData appList);
    }

    /**
     * Callback stored for event ID 20.
     */
    public interface IEventForcedAcceptance extends IEMVSpecialEvent
    {
        byte eventForcedAcceptance();
    }

    /**
     * Callback stored for event ID -62.
     */
    public interface IEventPINBypass extends IEMVSpecialEvent
    {
        byte eventPINBypass();
    }

    /**
     * Callback stored for event ID -63.
     */
    public interface IEventDebugMsg extends IEMVSpecialEvent
    {
        int eventDebugMsg(byte[] msg, int msgLen);
    }

    /**
     * Callback stored for event ID -64.
     */
    public interface IEventOfflinePINVerifyResult extends IEMVSpecialEvent
    {
        int eventOfflinePINVerifyResult(int result);
    }

    /**
     * Callback stored for event ID 35; the service is asked to enable ID 0x44 for it.
     */
    public interface IEventPINOtherKeys extends IEMVSpecialEvent
    {
        int eventPINOtherKeys(short key, int value);
    }

    /**
     * Callback stored for event ID 17.
     */
    public interface IEventOfflinePinBlockGet extends IEMVSpecialEvent
    {
        int eventOfflinePinBlockGet();
    }

    /**
     * Callback stored for event ID 16.
     */
    public interface IEventOnlinePinBlockGet extends IEMVSpecialEvent
    {
        int eventOnlinePinBlockGet(EMVOnlinePinData pinData);
    }

    /**
     * Callback stored for event ID 9.
     */
    public interface IEventTxnForcedOnline extends IEMVSpecialEvent
    {
        byte eventTxnForcedOnline();
    }

    /**
     * Callback stored for event ID 2.
     */
    public interface IEventFirstGenACTermDecision extends IEMVSpecialEvent
    {
        byte eventFirstGenACTermDecision(byte decision);
    }

    /**
     * Callback stored for event ID 13.
     */
    public interface IEventGetPINDone extends IEMVSpecialEvent
    {
        int eventGetPINDone();
    }

    /**
     * Callback stored for event ID 14 but enabled at the service as 0x0C, the same ID used for
     * IEventShowVirtualPIN.
     */
    public interface IEventShowVirtualPINEx extends IEMVSpecialEvent
    {
        int[][] eventShowVirtualPINEx();
    }

    /**
     * Callback stored for event ID 12.
     */
    public interface IEventShowVirtualPIN extends IEMVSpecialEvent
    {
        EMVVirtualPINPara eventShowVirtualPIN();
    }

    /**
     * Callback stored for event ID 0.
     */
    public interface IEventOutputCardApdu extends IEMVSpecialEvent
    {
        void eventOutputCardApdu(byte[] txApdu, int txLen, byte[] rxApdu, int rxLen);
    }

    /**
     * Common marker type; specialEventRegister accepts it and narrows it with instanceof to the
     * interface the event ID expects.
     */
    public interface IEMVSpecialEvent {}

    /**
     * Holds the service proxy and one callback slot per event type; registering again for the same
     * event ID replaces the earlier callback in its slot.
     */
    private class EMVClass
    {
        /**
         * Has no initializer but, being a field, starts as null like the others.
         */
        private IEventOutputCardApdu internalEventOutputCardApdu;

        /**
         * Binder proxy that every method calls; while it is null each call throws, and the catch
         * blocks turn that into an error code or -1.
         */
        private IEMVAPI mService = null;

        private IEventShowVirtualPIN internalEventShowVirtualPIN = null;
        private IEventGetPINDone internalEventGetPINDone = null;
        private IEventFirstGenACTermDecision internalEventFirstGenACTermDecision = null;
        private IEventTxnForcedOnline internalEventTxnForcedOnline = null;
        private IEventShowVirtualPINEx internalEventShowVirtualPINEx = null;
        private IEventOnlinePinBlockGet internalEventOnlinePinBlockGet = null;
        private IEventOfflinePinBlockGet internalEventOfflinePinBlockGet = null;
        private IEventPINOtherKeys internalEventPINOtherKeys = null;
        private IEventOfflinePINVerifyResult internalEventOfflinePINVerifyResult = null;
        private IEventDebugMsg internalEventDebugMsg = null;
        private IEventPINBypass internalEventPINBypass = null;
        private IEventAppListEx internalEventAppListEx = null;
        private IEventForcedAcceptance internalEventForcedAcceptance = null;
        private IEventCancelPINConfirm internalEventCancelPINConfirm = null;
        private IEventPINPadInfo internalEventPINPadInfo = null;
        private IEventTotalAmountGet internalEventTotalAmountGet = null;
        private IEventExceptionFileCheck internalEventExceptionFileCheck = null;
        private IEventCapkRevocationCheck internalEventCapkRevocationCheck = null;
        private IEventFinalSelectionConfirm internalEventFinalSelectionConfirm = null;

        /**
         * Asks the service for the values of a list of tags under command 4097 and decodes the
         * returned TLV length and bytes into reqData.
         */
        public final int dataGetEx(EMVDataGetExPara reqData) {
            EMVTool.Debugger.c_addStr("EMVClass", "dataGetEx(DP)");

            // One 2048-byte array carries the request and then receives the service's reply, so
            // request and response share the same size limit.
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int resBufStartIndex = 0;
            int resDataLen = 0;
            // Kept if packing throws before any assignment; also returned when pack fails without
            // throwing.
            int ret = 234946561; // internal input error
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;
            try
            {
                /* Start Pack */
                int index = 0;

                // Example: tagListLen 6 and maxTlvBufSize 1024 give the header bytes 00 00 00 06
                // 00 00 04 00.
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 24);
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 16);
                reqBuffer[index++] = (byte)(reqData.tagListLen >> 8);
                reqBuffer[index++] = (byte)(reqData.tagListLen);

                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 24);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 16);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize >> 8);
                reqBuffer[index++] = (byte)(reqData.maxTlvBufSize);

                // Tags start at offset 8, right after the two 4-byte ints; a zero or negative
                // length sends the header alone. A tagList shorter than tagListLen makes arraycopy
                // throw, which is reported as an API call error.
                if (reqData.tagListLen > 0)
                {
                    System.arraycopy(reqData.tagList, 0, reqBuffer, 8, reqData.tagListLen);
                    index += reqData.tagListLen;
                }

                // With the example above, index is 8 + 6 = 14 bytes of payload handed to the
                // packer.
                ret = packer.pack(4097, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    // The packed frame overwrites the start of reqBuffer so that the service reads
                    // it from, and writes its reply into, the same array.
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                // A nonzero pack or dispatch status skips unpacking and falls through as the
                // result.
                if(ret == 0 )
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                /* Switch for Unpack */
                boolean SignBit = false;
                if(ret == 0)
                {
                    // On a good unpack the service's own return code replaces the transport
                    // status.
                    ret = packer.getReturnCode();
                    resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        resBufStartIndex = packer.getDataIndex();

                        SignBit = true;
                    }
                }

                // Without payload reqData.tlvLen and tlvBuf are left as they were, and the return
                // code alone is reported.
                if( SignBit==false)
                {
                    return ret;
                }
                /* Parse data from buffer to request data structure. Then return */
                index = resBufStartIndex;
                reqData.tlvLen = 0;
                // The first 4 payload bytes are a big-endian length; for example, 00 00 01 2C
                // decodes to 256 + 44 = 300.
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<24);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<16);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++])<<8);
                reqData.tlvLen += (EMVTool.UnsignedConverter.unsignedByteToInt(reqBuffer[index++]));

                int tmpLen = reqData.tlvLen ;
                EMVTool.Debugger.addInt("EMVClass", "reqData.tlvLen", reqData.tlvLen);

                // Bytes are copied only when the length is positive and strictly below
                // maxTlvBufSize; otherwise tlvLen is still set but tlvBuf is untouched. tlvBuf
                // must already hold tlvLen bytes, or the copy throws and an unpack error is
                // returned.
                if((reqData.tlvLen > 0) && (reqData.tlvLen < reqData.maxTlvBufSize))
                {
                    System.arraycopy(reqBuffer, index, reqData.tlvBuf, 0, reqData.tlvLen);
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                // The stage flag picks the code: a throw before or during dispatch gives
                // 234946562, a throw while decoding gives 234946563.
                if (callAPIStatus == 1)
                {
                    ret = 234946562; // API call error
                }
                else if (callAPIStatus == 2)
                {
                    ret = 234946563; // unpack error
                }
            }
            return ret;


        }

        /**
         * Sends one tag with its value to the service under command 4100; only the status comes
         * back.
         */
        public final int txnDataSetINTERNAL(TlvData reqData) {
            EMVTool.Debugger.addStr("EMVClass", "txnDataSet IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                // Example: tag 0x9F02 with len 6 starts 00 00 9F 02 00 06, followed by the 6 value
                // bytes, so index ends at 12.
                reqBuffer[index++] = (byte)(reqData.tag >> 24);
                reqBuffer[index++] = (byte)(reqData.tag >> 16);
                reqBuffer[index++] = (byte)(reqData.tag >> 8);
                reqBuffer[index++] = (byte)(reqData.tag);

                // The length goes out in two bytes, so only its low 16 bits reach the service.
                reqBuffer[index++] = (byte)(reqData.len >> 8);
                reqBuffer[index++] = (byte)(reqData.len);

                // A value array shorter than len, or a len that runs past the 2048-byte buffer,
                // makes arraycopy throw, which is reported as an API call error.
                System.arraycopy(reqData.value, 0, reqBuffer, index, reqData.len);
                index += reqData.len;

                ret = packer.pack(4100, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Either branch returns the same ret; any response payload is never read.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1)
                {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2)
                {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Sends a caller-built block of DataLen bytes, prefixed by its 2-byte big-endian length,
         * under command 4109; only the status comes back.
         */
        public final int txnDataSetExINTERNAL(final byte[] reqBuf, final int DataLen)
        {
            EMVTool.Debugger.addStr("EMVClass", "txnDataSetEx IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                reqBuffer[index++] = (byte)(DataLen >> 8);
                reqBuffer[index++] = (byte)(DataLen);

                // DataLen over 2046 overruns reqBuffer and throws, giving the API call error code.
                System.arraycopy(reqBuf, 0, reqBuffer, index, DataLen);
                index += DataLen;

                ret = packer.pack(4109, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Both branches end by returning ret; the reply carries no data that this method
                // reads.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1) {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2) {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Same layout as txnDataSetExINTERNAL (2-byte length, then the raw bytes) but sent under
         * command 4105.
         */
        public final int txnPreDataSetINTERNAL(final byte[] reqBuf, final int DataLen)
        {
            EMVTool.Debugger.addStr("EMVClass", "txnPreDataSet IN(DP)");

            int ret = 234946561; // internal input error
            byte reqBuffer[] = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            /* Failures while packing or calling the API report an API call error */
            int callAPIStatus = 1;

            try{
                /* Start Pack */
                int index = 0;

                reqBuffer[index++] = (byte)(DataLen >> 8);
                reqBuffer[index++] = (byte)(DataLen);

                // reqBuf must hold at least DataLen bytes, and DataLen must leave room for the
                // 2-byte prefix, or the copy throws and an API call error is returned.
                System.arraycopy(reqBuf, 0, reqBuffer, index, DataLen);
                index += DataLen;

                ret = packer.pack(4105, reqBuffer, index);

                /* Call API */
                if ((ret == 0) && (packer.getPackLen() > 0 ))
                {
                    System.arraycopy(packer.getPackBuf(), 0,  reqBuffer, 0, packer.getPackLen());

                    ret = mService.serviceDispatch(reqBuffer);
                }

                /* Start Unpack */
                callAPIStatus = 2;
                if((ret == 0 ))
                {
                    ret = packer.unpack(ret, reqBuffer);
                }

                boolean SignBit = false;
                if(ret == 0 )
                {
                    ret = packer.getReturnCode();
                    int resDataLen = packer.getDataLen();
                    if (resDataLen > 0)
                    {
                        index = packer.getDataIndex();

                        SignBit = true;
                    }
                }
                // Both branches return ret unchanged; only the status is reported.
                if( SignBit==false)
                {
                    return ret;
                }
                /* No Data Response */
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if(callAPIStatus == 1) {
                    ret = 234946562; // API call error
                }
                else if( callAPIStatus == 2) {
                    ret = 234946563; // unpack error
                }
            }
            return ret;
        }

        /**
         * Sends a one-byte CDA mode setting through the service's own cdaModeSet call rather than
         * serviceDispatch.
         */
        public final short cdaModeSet(final byte bCDAMode)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "cdaModeSet");

            byte[] buf = new byte[2048];
            int ret = -1;

            try
            {
                // The payload byte sits at offset 4, after the 4-byte length header set below.
                buf[4] = bCDAMode;

                // Big-endian payload length of 1, covering only buf[4].
                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                buf[3] = (byte)0x01;
                ret = mService.cdaModeSet(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // Only the low 16 bits of the service result survive the cast; -1 is returned when the
            // call throws.
            return (short)ret;


        };

        /**
         * Sends a one-byte flag through the service's subsequentPINBypassSupport call, using the
         * same 4-byte-length-plus-payload layout as cdaModeSet.
         */
        public final short subsequentPINBypassSupport(boolean bBypassAllow)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "subsequentPinBypassSupport");

            byte[] buf = new byte[2048];
            int ret = -1;

            try
            {
                // The boolean travels as 0x01 for true and 0x00 for false.
                if (bBypassAllow)
                {
                    buf[4] = (byte)0x01;
                }
                else
                {
                    buf[4] = (byte)0x00;
                }

                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                buf[3] = (byte)0x01;
                ret = mService.subsequentPINBypassSupport(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // Returns -1 if the call threw, otherwise the service result cut to 16 bits.
            return (short)ret;
        };

        /**
         * Stores a callback for an event ID and, if its type matches, asks the service to enable
         * that event; returns -1 for an unknown ID, a mismatched type or a null callback.
         */
        public final short specialEventRegister(final byte bEventID, final IEMVSpecialEvent callbackFunc)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "specialEventRegister");
            EMVTool.Debugger.addInt("EMVClass", "eventID", bEventID);

            byte[] buf = new byte[2048];
            int ret = -1;

            boolean SignBit = false;

            /* Event ID sent to the service; some events are registered under another ID */
            int tempID = bEventID;

            // Each case accepts the callback only if it implements the interface for that ID; on a
            // mismatch no field is changed.
            switch(bEventID)
            {
                case -63:
                    SignBit = callbackFunc instanceof IEventDebugMsg;
                    if (SignBit)
                        internalEventDebugMsg = (IEventDebugMsg) callbackFunc;
                    break;

                case 16:
                    SignBit = callbackFunc instanceof IEventOnlinePinBlockGet;
                    if (SignBit)
                        internalEventOnlinePinBlockGet = (IEventOnlinePinBlockGet) callbackFunc;
                    break;

                case 17:
                    SignBit = callbackFunc instanceof IEventOfflinePinBlockGet;
                    if (SignBit)
                        internalEventOfflinePinBlockGet = (IEventOfflinePinBlockGet) callbackFunc;
                    break;

                case 12:
                    SignBit = callbackFunc instanceof IEventShowVirtualPIN;
                    if (SignBit)
                        internalEventShowVirtualPIN = (IEventShowVirtualPIN) callbackFunc;
                    break;

                case 13:
                    SignBit = callbackFunc instanceof IEventGetPINDone;
                    if (SignBit)
                        internalEventGetPINDone = (IEventGetPINDone) callbackFunc;
                    break;

                case 14:
                    SignBit = callbackFunc instanceof IEventShowVirtualPINEx;
                    if (SignBit)
                    {
                        internalEventShowVirtualPINEx = (IEventShowVirtualPINEx) callbackFunc;
                        // Set only on a match; it has no effect otherwise, since a mismatch
                        // returns -1 before anything is sent.
                        tempID = 0x0C;
                    }

                    break;

                case 2:
                    SignBit = callbackFunc instanceof IEventFirstGenACTermDecision;
                    if (SignBit)
                        internalEventFirstGenACTermDecision = (IEventFirstGenACTermDecision) callbackFunc;
                    break;

                case 9:
                    SignBit = callbackFunc instanceof IEventTxnForcedOnline;
                    if (SignBit)
                        internalEventTxnForcedOnline = (IEventTxnForcedOnline) callbackFunc;
                    break;

                case 0:
                    SignBit = callbackFunc instanceof IEventOutputCardApdu;
                    if (SignBit)
                        internalEventOutputCardApdu = (IEventOutputCardApdu) callbackFunc;
                    break;

                case -62:
                    SignBit = callbackFunc instanceof IEventPINBypass;
                    if (SignBit)
                        internalEventPINBypass = (IEventPINBypass) callbackFunc;
                    break;

                case -64:
                    SignBit = callbackFunc instanceof IEventOfflinePINVerifyResult;
                    if (SignBit)
                        internalEventOfflinePINVerifyResult = (IEventOfflinePINVerifyResult) callbackFunc;
                    break;

                case 20:
                    SignBit = callbackFunc instanceof IEventForcedAcceptance;
                    if (SignBit)
                        internalEventForcedAcceptance = (IEventForcedAcceptance) callbackFunc;
                    break;

                case 31:
                    SignBit = callbackFunc instanceof IEventAppListEx;
                    if (SignBit)
                        internalEventAppListEx = (IEventAppListEx) callbackFunc;
                    break;

                case -61:
                    SignBit = callbackFunc instanceof IEventCancelPINConfirm;
                    if (SignBit)
                        internalEventCancelPINConfirm = (IEventCancelPINConfirm) callbackFunc;
                    break;

                case -60:
                    SignBit = callbackFunc instanceof IEventPINPadInfo;
                    if (SignBit)
                        internalEventPINPadInfo = (IEventPINPadInfo) callbackFunc;
                    // Set whether or not the type matched; a mismatch still returns -1 before
                    // sending, so the remap only matters when the type matched.
                    tempID = 0x41;
                    break;

                case -59:
                    SignBit = callbackFunc instanceof IEventTotalAmountGet;
                    if (SignBit)
                        internalEventTotalAmountGet = (IEventTotalAmountGet) callbackFunc;
                    break;

                case -58:
                    SignBit = callbackFunc instanceof IEventExceptionFileCheck;
                    if (SignBit)
                        internalEventExceptionFileCheck = (IEventExceptionFileCheck) callbackFunc;
                    break;

                case -57:
                    SignBit = callbackFunc instanceof IEventCapkRevocationCheck;
                    if (SignBit)
                        internalEventCapkRevocationCheck = (IEventCapkRevocationCheck) callbackFunc;
                    break;

                case 34:
                    SignBit = callbackFunc instanceof IEventFinalSelectionConfirm;
                    if (SignBit)
                        internalEventFinalSelectionConfirm = (IEventFinalSelectionConfirm) callbackFunc;
                    tempID = 0x43;
                    break;

                case 35:
                    SignBit = callbackFunc instanceof IEventPINOtherKeys;
                    if (SignBit)
                        internalEventPINOtherKeys = (IEventPINOtherKeys) callbackFunc;
                    tempID = 0x44;
                    break;

                // Unknown IDs leave SignBit false, so the method returns -1 without calling the
                // service.
                default:
                    EMVTool.Debugger.addInt("EMVClass", "specialEventRegister, Unknown eventID", bEventID);
                    break;
            }

            Log.d("EMVClass", "Check INSTANCEOF, Result : " + SignBit);
            // Also reached for a null callback, because instanceof is false for null; the service
            // is never called in these cases.
            if (SignBit == false)
            {
                return -1;
            }

            try
            {
                // Payload is the event ID followed by 0x01; a negative ID such as -63 is sent as
                // the byte 0xC1.
                buf[4] = (byte)tempID;
                buf[5] = (byte)0x01;

                buf[0] = (byte)0x00;
                buf[1] = (byte)0x00;
                buf[2] = (byte)0x00;
                // Big-endian payload length of 2, covering buf[4] and buf[5].
                buf[3] = (byte)0x02;
                ret = mService.specialEventRegister(buf);

                EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }
            // The stored callback stays registered here even when the service call fails or
            // throws; -1 is returned only if it threw.
            return (short)ret;

        };

    }


}
