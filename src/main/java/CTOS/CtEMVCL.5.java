package CTOS;

import CTOS.emvcl.EMVCLDetectTxnData;
import CTOS.emvcl.EMVCLGetCardData;
import CTOS.emvcl.EMVCLRcDataEx;

import android.binder.aidl.IEMVCLAPI;

public class CtEMVCL {

    private class EMVCLClass {
        private IEMVCLAPI mService = null;

        // Every request/response buffer starts with the big-endian length of the payload that follows it.
        public final int completeEx(byte status, byte[] rspCode, int inputDataLen, byte[] inputData, int extraDataLen, byte[] extraData, EMVCLRcDataEx emvclRcDataEx) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "completeEx");
            int ret = -1;
            // Bytes 0..3 are left free for the length header, which is filled in once the payload
            // size is known.
            int pos = 4;
            // The reply is read back out of this same array after the call, so it must be large
            // enough for both the request and the reply.
            byte[] regdata = new byte[2048 * 4];
            // Any exception here, including a short or null array, is logged and swallowed. If it
            // happens before the service call, the call is skipped and -1 is returned. If it
            // happens after, ret keeps the service's result but the output object is only partly
            // filled.
            try {
                regdata[pos++] = status;
                // rspCode must hold at least two bytes.
                regdata[pos++] = rspCode[0];
                regdata[pos++] = rspCode[1];

                regdata[pos++] = (byte)(inputDataLen>>24);
                regdata[pos++] = (byte)(inputDataLen>>16);
                regdata[pos++] = (byte)(inputDataLen>>8);
                regdata[pos++] = (byte)inputDataLen;
                if(inputDataLen > 0)
                {
                    // A zero length writes only the four length bytes and never touches the array,
                    // so inputData may be null then. A payload that runs past the 8192-byte buffer
                    // throws before the service is called.
                    System.arraycopy(inputData,0,regdata,pos,inputDataLen);
                    pos += inputDataLen;
                }

                regdata[pos++] = (byte)(extraDataLen>>24);
                regdata[pos++] = (byte)(extraDataLen>>16);
                regdata[pos++] = (byte)(extraDataLen>>8);
                regdata[pos++] = (byte)extraDataLen;
                if(extraDataLen > 0)
                {
                    System.arraycopy(extraData,0,regdata,pos,extraDataLen);
                    pos += extraDataLen;
                }

                // The header counts only the payload, not its own 4 bytes. For example,
                // inputDataLen 10 and extraDataLen 0 give 3 + 4 + 10 + 4 = 21, written as 00 00 00
                // 15.
                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.completeEx(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                // The reply begins with the same 4-byte big-endian length header, and its fields
                // start at offset 4.
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;

                // Reply layout: sid (1 byte), dateTime (15 bytes), track 1 and track 2 (1-byte
                // length each, then data), then chip data and additional data (4-byte length each,
                // then data).
                emvclRcDataEx.sid = regdata[pos++];
                System.arraycopy(regdata,pos,emvclRcDataEx.dateTime,0,15);
                pos += 15;

                // This length is a single Java byte and is read signed, so only 1..127 leads to a
                // copy.
                emvclRcDataEx.track1Len = regdata[pos++];
                if(emvclRcDataEx.track1Len > 0)
                {
                    // The destination arrays in the output object must already exist with room for
                    // the reported length, or the copy throws and the later fields stay unchanged.
                    System.arraycopy(regdata,pos,emvclRcDataEx.track1Data,0,emvclRcDataEx.track1Len);
                    pos += emvclRcDataEx.track1Len;
                }

                emvclRcDataEx.track2Len = regdata[pos++];
                if(emvclRcDataEx.track2Len > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.track2Data,0,emvclRcDataEx.track2Len);
                    pos += emvclRcDataEx.track2Len;
                }

                emvclRcDataEx.chipDataLen = 0;
                // Each byte is widened unsigned so values 0x80 and above don't sign-extend. For
                // example, bytes 00 00 01 2C give 300.
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclRcDataEx.chipDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclRcDataEx.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclRcDataEx.chipDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.chipData,0,emvclRcDataEx.chipDataLen);
                    pos += emvclRcDataEx.chipDataLen;
                }

                emvclRcDataEx.additionalDataLen = 0;
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclRcDataEx.additionalDataLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclRcDataEx.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclRcDataEx.additionalDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclRcDataEx.additionalData,0,emvclRcDataEx.additionalDataLen);
                    pos += emvclRcDataEx.additionalDataLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int detectTransactionEx(EMVCLDetectTxnData emvclDetectTxnData) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "detectTransactionEx");
            int ret = -1;
            int pos = 4;
            byte[] regdata = new byte[2048 * 4];
            try {
                // Only the low 16 bits of tagNum are sent, as two bytes.
                regdata[pos++] = (byte)(emvclDetectTxnData.tagNum>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.tagNum;

                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.transactionDataLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.transactionDataLen;
                if(emvclDetectTxnData.transactionDataLen > 0)
                {
                    System.arraycopy(emvclDetectTxnData.transactionData,0,regdata,pos,emvclDetectTxnData.transactionDataLen);
                    pos += emvclDetectTxnData.transactionDataLen;
                }

                // Only the three lengths are sent here, with no AID or response bytes after them.
                // The AID length is one byte and the other two are four bytes each.
                regdata[pos++] = emvclDetectTxnData.selectedAidLen;
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectAidRspLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.selectAidRspLen;

                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>24);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>16);
                regdata[pos++] = (byte)(emvclDetectTxnData.selectPpseRspLen>>8);
                regdata[pos++] = (byte)emvclDetectTxnData.selectPpseRspLen;

                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.detectTransactionEx(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;
                // Reply order: AID (1-byte length), select-AID response, then PPSE response
                // (4-byte length each). Each length is followed directly by its data.
                emvclDetectTxnData.selectedAidLen = regdata[pos++];
                if(emvclDetectTxnData.selectedAidLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectedAid,0,emvclDetectTxnData.selectedAidLen);
                    pos += emvclDetectTxnData.selectedAidLen;
                }

                emvclDetectTxnData.selectAidRspLen = 0;
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclDetectTxnData.selectAidRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclDetectTxnData.selectAidRspLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclDetectTxnData.selectAidRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectAidRsp,0,emvclDetectTxnData.selectAidRspLen);
                    pos += emvclDetectTxnData.selectAidRspLen;
                }

                emvclDetectTxnData.selectPpseRspLen = 0;
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<24);
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<16);
                emvclDetectTxnData.selectPpseRspLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclDetectTxnData.selectPpseRspLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                if(emvclDetectTxnData.selectPpseRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclDetectTxnData.selectPpseRsp,0,emvclDetectTxnData.selectPpseRspLen);
                    pos += emvclDetectTxnData.selectPpseRspLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int cancelTransaction() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "cancelTransaction");
            int ret = -1;
            // This request has no payload, only a 4-byte header saying length 0, so the header is
            // written directly instead of being back-filled.
            int pos = 0;
            byte[] regdata = new byte[2048*4];
            try {
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                regdata[pos++] = (byte)(0);
                ret = mService.cancelTransaction(regdata);
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }

        public final int getCardData(EMVCLGetCardData emvclGetCardData) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardData");
            int ret = -1;
            int pos = 4;
            byte[] regdata = new byte[2048*4];
            try {
                // version, tagNum and both data lengths go out as 4-byte big-endian values.
                regdata[pos++] = (byte)(emvclGetCardData.version>>24);
                regdata[pos++] = (byte)(emvclGetCardData.version>>16);
                regdata[pos++] = (byte)(emvclGetCardData.version>>8);
                regdata[pos++] = (byte)emvclGetCardData.version;

                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>24);
                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>16);
                regdata[pos++] = (byte)(emvclGetCardData.tagNum>>8);
                regdata[pos++] = (byte)emvclGetCardData.tagNum;

                // Both lengths come before both payloads here, unlike the other requests. The
                // payloads then follow in the same order as their lengths.
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>24);
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>16);
                regdata[pos++] = (byte)(emvclGetCardData.transactionDataLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.transactionDataLen;

                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>24);
                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>16);
                regdata[pos++] = (byte)(emvclGetCardData.requestedCardTagLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.requestedCardTagLen;

                if(emvclGetCardData.transactionDataLen > 0)
                {
                    System.arraycopy(emvclGetCardData.transactionData,0,regdata,pos,emvclGetCardData.transactionDataLen);
                    pos += emvclGetCardData.transactionDataLen;
                }

                if(emvclGetCardData.requestedCardTagLen > 0)
                {
                    System.arraycopy(emvclGetCardData.requestedCardTag,0,regdata,pos,emvclGetCardData.requestedCardTagLen);
                    pos += emvclGetCardData.requestedCardTagLen;
                }

                // These four lengths are sent as 2 bytes each, so only their low 16 bits are kept.
                regdata[pos++] = (byte)(emvclGetCardData.selectedAidLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectedAidLen;
                regdata[pos++] = (byte)(emvclGetCardData.selectAidRspLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectAidRspLen;
                regdata[pos++] = (byte)(emvclGetCardData.selectPpseRspLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.selectPpseRspLen;
                regdata[pos++] = (byte)(emvclGetCardData.gotCardDataLen>>8);
                regdata[pos++] = (byte)emvclGetCardData.gotCardDataLen;

                int iLen = pos - 4;
                regdata[0] = (byte) (iLen>>24);
                regdata[1] = (byte) (iLen>>16);
                regdata[2] = (byte) (iLen>>8);
                regdata[3] = (byte) iLen;

                ret = mService.getCardData(regdata);
                pos = 0;
                int n1, n2, n3, n4;
                n1 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n2 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n3 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                n4 = EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);
                iLen = (n1<<24) + (n2<<16) + (n3<<8) + n4;

                // The reply gives all four 2-byte lengths first, then the four payloads in the
                // same order. Reordering either group shifts every payload that follows it.
                emvclGetCardData.selectedAidLen = 0;
                emvclGetCardData.selectedAidLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectedAidLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.selectAidRspLen = 0;
                emvclGetCardData.selectAidRspLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectAidRspLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.selectPpseRspLen = 0;
                emvclGetCardData.selectPpseRspLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.selectPpseRspLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                emvclGetCardData.gotCardDataLen = 0;
                emvclGetCardData.gotCardDataLen += ((short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++])<<8);
                emvclGetCardData.gotCardDataLen += (short)EMVCLTool.UnsignedConverter.unsignedByteToInt(regdata[pos++]);

                if(emvclGetCardData.selectedAidLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectedAid,0,emvclGetCardData.selectedAidLen);
                    pos += emvclGetCardData.selectedAidLen;
                }

                if(emvclGetCardData.selectAidRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectAidRsp,0,emvclGetCardData.selectAidRspLen);
                    pos += emvclGetCardData.selectAidRspLen;
                }

                if(emvclGetCardData.selectPpseRspLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.selectPpseRsp,0,emvclGetCardData.selectPpseRspLen);
                    pos += emvclGetCardData.selectPpseRspLen;
                }

                if(emvclGetCardData.gotCardDataLen > 0)
                {
                    System.arraycopy(regdata,pos,emvclGetCardData.gotCardData,0,emvclGetCardData.gotCardDataLen);
                    pos += emvclGetCardData.gotCardDataLen;
                }
            } catch (Exception e) {
                EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
            }
            return ret;
        }
    }
}
