package CTOS;
import CTOS.emvcl.EMVCLByteBufData;
import CTOS.emvcl.EMVCLCardAcquisitionData;

import android.binder.aidl.IEMVCLAPI;
import android.util.Log;

import java.io.InputStream;
import java.security.MessageDigest;

public class CtEMVCL {

    /**
     * The EMVCL class defines the data type and methods to use
     * EMV contactless flows in another service via binder.
     */
    private class EMVCLClass {

        /**
         * Every method calls through mService inside its try. While it is null the call throws,
         * giving -1 from detectCardINTERNAL and 0x0E000002 from the others.
         */
        private IEMVCLAPI mService = null;
        /**
         * Written only by performCardAcquisitionINTERNAL, and read by the two methods after it.
         */
        private int acqCandidateNum = 0;

        /**
         * Asks the EMVCL service to detect a card.
         *
         * @return the decoded return code, the dispatch result if the dispatch failed
         *         or returned no data, or -1 if the dispatch threw
         */
        public final int detectCardINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "detectCard(DP)");
            int shRtn = -1;

            // The request is built by hand rather than with SrvcDispatchPacker, and
            // serviceDispatch writes the reply back into this same array, so the reads below see
            // reply bytes, not these.
            byte[] reqbuf = new byte[8192];
            reqbuf[0] = 0;
            reqbuf[1] = 0;
            reqbuf[2] = 0;
            reqbuf[3] = 8;

            reqbuf[4] = 0;
            reqbuf[5] = 0;
            // Bytes 4..7 carry 0x1609 big-endian, so byte 6 gets 0x16 and byte 7 gets 0x09. Bytes
            // 0..3 hold 8, the count of header bytes after them.
            reqbuf[6] = (byte) (0x1609 >> 8);
            reqbuf[7] = (byte) 0x1609;
            reqbuf[8] = 0;
            reqbuf[9] = 0;
            reqbuf[10] = 0;
            reqbuf[11] = 1;

            try {
                shRtn = mService.serviceDispatch(reqbuf);

                /* total packet length, not checked */
                int rspPackLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[0])
                        << 24;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[1]) << 16;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[2]) << 8;
                rspPackLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[3]);

                int rspDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[4])
                        << 24;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[5]) << 16;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[6]) << 8;
                rspDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[7]);

                // With a nonzero dispatch result or no reply data, the dispatch result is returned
                // unchanged.
                if ((shRtn == 0) && (rspDataLen > 0)) {
                    /* number of bytes that hold the return code */
                    byte SDRtnCode = reqbuf[10];

                    if (SDRtnCode == 0) {
                        shRtn = 0;
                    } else if (SDRtnCode == 1) {
                        // The one-byte code is read as a signed byte, so 0xFF yields -1. The wider
                        // codes below are built from unsigned bytes, and a four-byte code with a
                        // top byte of 0x80 or more is negative.
                        shRtn = reqbuf[11];
                    } else if (SDRtnCode == 2) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]);
                    } else if (SDRtnCode == 3) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 16;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[13]);
                    } else if (SDRtnCode == 4) {
                        shRtn = EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[11]) << 24;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[12]) << 16;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[13]) << 8;
                        shRtn += EMVCLTool.UnsignedConverter.unsignedByteToInt(reqbuf[14]);
                    } else {
                        Log.d("EMVCLClass", "Rtn code Len Error!");
                        // A byte count outside 0..4 is logged and returns 0, the same value as
                        // success.
                        shRtn = 0;
                    }

                    // The short cast logs only the low 16 bits, so a code of 0x00012345 prints as
                    // 2345.
                    Log.d("EMVCLClass", "shRtn : " + String.format("%02X", (short) shRtn));
                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
            }
            return shRtn;
        }

        /**
         * Fetches the CAPK ID list with a 0x1607 request that has no payload. The reply data
         * starts with a 4-byte big-endian length followed by that many bytes, which are copied
         * into capkIdList.
         */
        public final int listAllCapkIdNTERNAL(EMVCLByteBufData capkIdList) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "listAllCapkId(DP)");

            int intRtn = 0x0E000001;

            byte[] dataBuf = new byte[8192];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            boolean retData = false;
            boolean dispatched = false;

            // Cleared first so a caller sees length 0 when no data comes back.
            capkIdList.dataLen = 0;

            try {

                intRtn = Packer.pack(0x1607, dataBuf, 0);

                if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                    // serviceDispatch sends dataBuf, and unpack then reads the reply from the same
                    // array, so the packed request must be copied in first.
                    System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                    intRtn = mService.serviceDispatch(dataBuf);
                }

                // This branch also runs when pack returns 0 with an empty packet. In that case
                // nothing is dispatched and unpack reads the still-zeroed buffer.
                if (intRtn == 0) {
                    dispatched = true;
                    intRtn = Packer.unpack(intRtn, dataBuf);

                    if (intRtn == 0) {
                        // The service's own return code becomes the result whether or not data
                        // follows.
                        intRtn = Packer.getReturnCode();

                        if (Packer.getDataLen() > 0) {
                            retData = true;
                        }
                    }
                }


                if (retData == true) {
                    int capkIdListIdx = Packer.getDataIndex();

                    /*get the size*/
                    capkIdList.dataLen = 0;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx])
                            << 24;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 1]) << 16;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 2]) << 8;
                    capkIdList.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[capkIdListIdx + 3]);
                    capkIdListIdx += 4;

                    if (capkIdList.dataLen > 0) {
                        // An existing buffer is kept when it is large enough, so it may be longer
                        // than dataLen. Read only dataLen bytes.
                        if (capkIdList.dataBuf == null) {
                            EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, dataBuf null");
                            capkIdList.dataBuf = new byte[capkIdList.dataLen];
                            EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, new capkIdList.dataBuf");
                        } else {

                            if (capkIdList.dataBuf.length < capkIdList.dataLen) {
                                EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, dataLen     ",
                                        capkIdList.dataLen);
                                EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, dataBuf Size",
                                        capkIdList.dataBuf.length);
                                capkIdList.dataBuf = new byte[capkIdList.dataLen];
                                EMVCLTool.Debugger.addStr("EMVCLClass", "listAllCapkId, new capkIdList.dataBuf");
                            }
                        }

                        System.arraycopy(dataBuf, capkIdListIdx, capkIdList.dataBuf, 0, capkIdList.dataLen);
                    } else if (capkIdList.dataLen != 0) {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "listAllCapkId, capkIdList.dataLen Err",
                                capkIdList.dataLen);
                    }

                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                if (dispatched) {
                    intRtn = 0x0E000003;
                } else {
                    intRtn = 0x0E000002;
                }
            }
            return intRtn;
        }


        /**
         * Sends a 0x160A request with no payload. It stores the candidate count, a 4-byte
         * big-endian value at the start of the reply data, for the two methods below.
         */
        public final int performCardAcquisitionINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "performCardAcquisition(DP)");

            int intRtn = 0x0E000001;

            byte[] dataBuf = new byte[8192];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            boolean retData = false;
            boolean dispatched = false;

            try {
                // Reset first so a failed acquisition leaves no stale count from an earlier call.
                acqCandidateNum = 0;
                intRtn = Packer.pack(0x160A, dataBuf, 0);

                if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                    System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                    intRtn = mService.serviceDispatch(dataBuf);

                }

                if (intRtn == 0) {
                    dispatched = true;
                    intRtn = Packer.unpack(intRtn, dataBuf);

                    if (intRtn == 0) {
                        intRtn = Packer.getReturnCode();

                        if (Packer.getDataLen() > 0) {
                            retData = true;
                        }
                    }
                }

                if (retData == true) {
                    int dataIdx = Packer.getDataIndex();
                    acqCandidateNum = 0;

                    /*get the size*/
                    acqCandidateNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx])
                            << 24;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                    dataIdx += 1;
                    acqCandidateNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                    dataIdx += 1;

                }

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                if (dispatched) {
                    intRtn = 0x0E000003;
                } else {
                    intRtn = 0x0E000002;
                }
            }
            return intRtn;
        }


        public final int getCardAcquisitionAppNumINTERNAL() {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardAcquisitionAppNum");
            return acqCandidateNum;
        }

        /**
         * Sends one 0x160C request per candidate and fills acq[i] from each reply. Only the last
         * candidate's result is returned, because each iteration overwrites intRtn.
         */
        public final int getCardAcquisitionAppDataINTERNAL(EMVCLCardAcquisitionData[] acq) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCardAcquisitionAppData(DP)");

            int intRtn = 0x0E000001;

            // The count comes from performCardAcquisitionINTERNAL. With a zero or negative count
            // no request is sent and 0x0E000001 is returned. acq must hold at least that many
            // entries: the null check below sits outside the try, so a short array throws to the
            // caller.
            for (int i = 0; i < acqCandidateNum; i++) {
                if (acq[i] == null) {
                    acq[i] = new EMVCLCardAcquisitionData();
                }

                byte[] dataBuf = new byte[8192];
                SrvcDispatchPacker Packer = new SrvcDispatchPacker();
                boolean retData = false;
                boolean dispatched = false;

                /* candidate index, then 00 00 00 01 */
                dataBuf[0] = (byte) (i >> 8);
                dataBuf[1] = (byte) i;
                dataBuf[2] = 0;
                dataBuf[3] = 0;
                dataBuf[4] = 0;
                dataBuf[5] = 1;

                try {
                    intRtn = Packer.pack(0x160C, dataBuf, 6);

                    if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                        // The packed request overwrites the payload at the front of dataBuf, and
                        // the reply then lands in the same array.
                        System.arraycopy(Packer.getPackBuf(), 0, dataBuf, 0, Packer.getPackLen());

                        intRtn = mService.serviceDispatch(dataBuf);

                    }
                    if (intRtn == 0) {
                        dispatched = true;

                        intRtn = Packer.unpack(intRtn, dataBuf);

                        if (intRtn == 0) {
                            intRtn = Packer.getReturnCode();

                            if (Packer.getDataLen() > 0) {
                                retData = true;
                            }
                        }
                    }

                    if (retData == true) {
                        int dataIdx = Packer.getDataIndex();
                        /*get the size*/
                        int dataTotalLen = 0;
                        dataTotalLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 24;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                        dataIdx += 1;
                        dataTotalLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;

                        EMVCLTool.Debugger.addInt("EMVCLClass", "dataTotalLen", dataTotalLen);

                        // After the total length comes a 4-byte TLV length with its TLV bytes.
                        // Then come AID, PAN and issuer country code, each a one-byte length
                        // (0..255) followed by that many bytes. Every field gets a fresh array of
                        // exactly its length.
                        if (acq[i].tlv == null) acq[i].tlv = new EMVCLByteBufData();
                        /*TLV len*/
                        acq[i].tlv.dataLen = 0;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 24;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 16;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]) << 8;
                        dataIdx += 1;
                        acq[i].tlv.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].tlv.dataLen", acq[i].tlv.dataLen);


                        /*TLV buf*/
                        acq[i].tlv.dataBuf = new byte[acq[i].tlv.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].tlv.dataBuf, 0, acq[i].tlv.dataLen);
                        dataIdx += acq[i].tlv.dataLen;

                        /*aid*/
                        if (acq[i].aid == null) acq[i].aid = new EMVCLByteBufData();

                        /*len*/
                        acq[i].aid.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].aid.dataLen", acq[i].aid.dataLen);


                        /*buf*/
                        acq[i].aid.dataBuf = new byte[acq[i].aid.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].aid.dataBuf, 0, acq[i].aid.dataLen);
                        dataIdx += acq[i].aid.dataLen;

                        /*pan*/
                        if (acq[i].pan == null) acq[i].pan = new EMVCLByteBufData();

                        /*len*/
                        acq[i].pan.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].pan.dataLen", acq[i].pan.dataLen);

                        /*buf*/
                        acq[i].pan.dataBuf = new byte[acq[i].pan.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].pan.dataBuf, 0, acq[i].pan.dataLen);
                        dataIdx += acq[i].pan.dataLen;

                        /*Issuer Country Code*/
                        if (acq[i].issuerCountryCode == null) acq[i].issuerCountryCode = new EMVCLByteBufData();

                        /*len*/
                        acq[i].issuerCountryCode.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(dataBuf[dataIdx]);
                        dataIdx += 1;
                        EMVCLTool.Debugger.addInt("EMVCLClass", "acq[i].issuerCountryCode.dataLen", acq[i].issuerCountryCode.dataLen);

                        /*buf*/
                        acq[i].issuerCountryCode.dataBuf = new byte[acq[i].issuerCountryCode.dataLen];
                        System.arraycopy(dataBuf, dataIdx, acq[i].issuerCountryCode.dataBuf, 0, acq[i].issuerCountryCode.dataLen);
                        dataIdx += acq[i].issuerCountryCode.dataLen;
                    }

                } catch (Exception e) {
                    Log.d("EMVCLClass", e.toString());
                    /* 0x0E000003: failed while decoding the response, 0x0E000002: failed before it */
                    if (dispatched) {
                        intRtn = 0x0E000003;
                    } else {
                        intRtn = 0x0E000002;
                    }
                }
            }

            return intRtn;
        }

        /**
         * Streams fs to the service in 0x1722 requests of at most 1500 file bytes each. After end
         * of stream, one more request carries the SHA-1 digest of all file bytes. Byte 0 is 0x03
         * on the first request (0x00 with withZeroAID), 0x01 on later chunks and 0x02 on the
         * digest request. Every request is sent even after an earlier one fails, and the last
         * request's code is returned.
         */
        public final int setConfigurationFileINTERNAL(String confPath, InputStream fs, boolean withZeroAID) {
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "setConfigurationFile(DP)");

            int intRtn = 0x0E000001;
            /* becomes 2 once any dispatch has succeeded and stays so */
            int errStage = 1;

            byte[] reqDataBuf = new byte[8192];
            byte[] fileDataBuf = new byte[1500];
            SrvcDispatchPacker Packer = new SrvcDispatchPacker();
            int NumRead = 0;
            int SendCounter = 0;
            int RemainBytes = 0;
            int TotalNumRead = 0;

            try {

                // The digest is created before the null check, so a missing SHA-1 provider also
                // lands in the catch with 0x0E000002.
                MessageDigest msgDigestor = MessageDigest.getInstance("SHA-1");
                msgDigestor.reset();

                // A null stream returns before the loop and also skips handleUItype below.
                if (fs == null) {
                    return 0x0E000002;
                }


                do {

                    NumRead = fs.read(fileDataBuf);

                    if (NumRead > -1) {
                        RemainBytes = 1;
                    } else if ((NumRead == -1) && (SendCounter > 0)) {
                        RemainBytes = 0;
                    } else {
                        // An empty stream leaves the loop here before anything is sent, leaving
                        // 0x0E000001 as the result.
                        break;
                    }

                    Log.d("EMVCLClass", "sendcounter : " + String.format("%d", SendCounter));

                    if (SendCounter == 0) {
                        if (withZeroAID == false) {
                            reqDataBuf[0] = (0x03);
                        } else {
                            reqDataBuf[0] = (0x00);
                        }
                    } else {
                        if (RemainBytes == 0) {//Last data
                            reqDataBuf[0] = (0x02);
                        } else {
                            reqDataBuf[0] = (0x01);
                        }
                    }

                    int reqIdx = 1;

                    if ((confPath != null) && (confPath.length() > 0)) {

                        // The length byte counts the terminating zero, so "a.cfg" is sent as 06
                        // 'a' '.' 'c' 'f' 'g' 00. Without a path a single 00 is sent.
                        reqDataBuf[reqIdx] = (byte) (confPath.length() + 1);
                        reqIdx += 1;

                        System.arraycopy(confPath.getBytes(), 0, reqDataBuf, reqIdx, confPath.length());

                        reqIdx += confPath.length();

                        reqDataBuf[reqIdx] = 0x00;
                        reqIdx += 1;

                    } else {
                        reqDataBuf[reqIdx] = 0x00;
                        reqIdx += 1;
                    }



                    if (RemainBytes == 0) {//Last data
                        byte[] hash;
                        hash = msgDigestor.digest();

                        // The digest request reuses the chunk framing with the 20-byte SHA-1 value
                        // as its data, so its length field reads 00 00 00 14.
                        NumRead = hash.length;

                        System.arraycopy(hash, 0, fileDataBuf, 0, hash.length);
                        Log.d("EMVCLClass", "Hash(sha1) " + EMVCLTool.Converter.byteArray2HexString(hash, hash.length));
                    } else {
                        Log.d("EMVCLClass", "numRead : " + String.format("%d", NumRead));
                        // Only file bytes feed the digest, never the path or the header fields.
                        msgDigestor.update(fileDataBuf, 0, NumRead);
                    }

                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 24);
                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 16);
                    reqDataBuf[reqIdx++] = (byte) (NumRead >> 8);
                    reqDataBuf[reqIdx++] = (byte) NumRead;

                    System.arraycopy(fileDataBuf, 0, reqDataBuf, reqIdx, NumRead);
                    reqIdx += NumRead;

                    intRtn = Packer.pack(0x1722, reqDataBuf, reqIdx);

                    if ((intRtn == 0) && (Packer.getPackLen() > 0)) {

                        System.arraycopy(Packer.getPackBuf(), 0, reqDataBuf, 0, Packer.getPackLen());

                        intRtn = mService.serviceDispatch(reqDataBuf);
                    }

                    if (intRtn == 0) {
                        errStage = 2;
                        intRtn = Packer.unpack(intRtn, reqDataBuf);

                        if (intRtn == 0) {
                            intRtn = Packer.getReturnCode();

                            if (Packer.getDataLen() > 0) {
                                int respIdx = Packer.getDataIndex();
                            }
                        }
                    }
                    TotalNumRead += NumRead;

                    SendCounter += 1;
                    Log.d("EMVCLClass", "totalNumRead : " + String.format("%d", TotalNumRead));
                    Log.d("EMVCLClass", "intRtn : " + String.format("%04X", intRtn));
                } while (RemainBytes != 0);

                // The stream is closed only when the loop ends without an exception.
                fs.close();

            } catch (Exception e) {
                Log.d("EMVCLClass", e.toString());
                if (errStage == 1) {
                    intRtn = 0x0E000002;
                } else if (errStage == 2) {
                    intRtn = 0x0E000003;
                }
            }


            Log.d("EMVCLClass", "setConfiguration OUT");

            handleUItype();

            return intRtn;
        }

    }
}
