/*
 * Wraps an EMV kernel service reached through the IEMVAPI binder interface: Java parameter objects
 * become byte arrays, and results are read back out of them. Two framings are used. Most calls
 * fill a 2048-byte array whose first four bytes hold the big-endian length of the payload from
 * byte 4 on, then read the reply from that same array. The secure-data and masking calls build a
 * raw payload from byte 0, pack it with SrvcDispatchPacker under a command code, and send it
 * through the generic serviceDispatch entry. Every method catches exceptions, logs them, and
 * reports failure only through its return value.
 */
package CTOS;
import CTOS.emv.EMVApplicationPara;
import CTOS.emv.EMVCandidateDirEntry;
import CTOS.emv.EMVCandidateList;
import CTOS.emv.EMVSecureDataInfo;
import CTOS.emv.EMVTxnPSERsp;
import android.binder.aidl.IEMVAPI;
import android.util.Log;

/**
 * Outer holder for the private EMVClass wrapper.
 */
public class CtEMV {
	
	/**
	 * Every method here allocates its own 2048-byte work array per call, so no buffer state is
	 * shared between calls; the only shared state is the mService binder reference.
	 */
	private class EMVClass {        //EMV API pack class
		
		/**
		 * Every call goes through this reference; while it is null, each method hits a
		 * NullPointerException, which is caught and logged, so the method returns its failure
		 * value instead of throwing.
		 */
		private IEMVAPI mService = null;

		/**
		 * Sends the selection flag and the caller's candidate capacity, and on success fills
		 * candidateList in place with the candidates the service returns. The short result is the
		 * service code, or -1 if anything threw before or during the call.
		 */
		public final short txnCandidateList(EMVCandidateList candidateList)
		{
		    EMVTool.Debugger.c_addStr("EMVClass", "txnCandidateList");

            // 2048 bytes bounds both the request and the reply, since the reply is parsed from
            // this same array.
            byte[] buf = new byte[2048];

            int rc = -1;
		    try
            {
                // Payload starts after the 4-byte length header: newSel at byte 4, then
                // maxCandidateNum big-endian in bytes 5..8. For example, 300 is written as 00 00
                // 01 2C.
                buf[4] = candidateList.newSel;
                buf[5] = (byte)(candidateList.maxCandidateNum >> 24);
                buf[6] = (byte)(candidateList.maxCandidateNum >> 16);
                buf[7] = (byte)(candidateList.maxCandidateNum >> 8);
                buf[8] = (byte)candidateList.maxCandidateNum;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 5 counts newSel plus the four bytes of maxCandidateNum.
                buf[3] = (byte)5;

                // After the call the code reads the reply out of buf itself, so it relies on the
                // service writing its output back into this array.
                rc = mService.txnCandidateList(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                // Reply layout on success: bytes 4..7 are the big-endian candidate count, then
                // each candidate is a label length byte, the label, an AID length byte, and the
                // AID, followed by one confirmation flag byte. With two candidates, a 4-byte label
                // and a 7-byte AID each, the first candidate occupies bytes 8..20, the second
                // bytes 21..33, and the flag sits at byte 34.
                if (rc == 0)
                {
                    int tlvIndex = 4;
                    candidateList.candidateNum = 0;
                    // unsignedByteToInt keeps bytes such as 0xFF from sign-extending before the
                    // shift, so each byte lands in its own 8 bits of the count.
                    candidateList.candidateNum += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    candidateList.candidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    candidateList.candidateNum += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    candidateList.candidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    // candidateBuf must already hold at least candidateNum allocated entries with
                    // label and aid arrays large enough; otherwise the exception is caught and the
                    // list is left partly filled while rc keeps the service's value.
                    for (int i = 0; i < candidateList.candidateNum; i++)
                    {
                        candidateList.candidateBuf[i].appLabelLen = buf[tlvIndex++];
                        // A zero length skips the copy, and tlvIndex then moves only past the
                        // length byte.
                        if (candidateList.candidateBuf[i].appLabelLen > 0)
                        {
                            System.arraycopy(buf, tlvIndex, candidateList.candidateBuf[i].appLabel, 0, candidateList.candidateBuf[i].appLabelLen);
                            tlvIndex += candidateList.candidateBuf[i].appLabelLen;
                        }
                        candidateList.candidateBuf[i].aidLen = buf[tlvIndex++];
                        if (candidateList.candidateBuf[i].aidLen > 0)
                        {
                            System.arraycopy(buf, tlvIndex, candidateList.candidateBuf[i].aid, 0, candidateList.candidateBuf[i].aidLen);
                            tlvIndex += candidateList.candidateBuf[i].aidLen;
                        }
                    }

                    // Only the exact value 0x01 sets confirmation; any other byte, including 0,
                    // clears it.
                    if (buf[tlvIndex] == 0x01)
                    {
                        candidateList.isCardholderConfirmation = true;
                    }
                    else
                    {
                        candidateList.isCardholderConfirmation = false;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            // The cast keeps the low 16 bits, so -1 stays -1 and small service codes pass through
            // unchanged.
            return (short)rc;
		}

        /**
         * Sends only the selected index, as a 4-byte big-endian payload, and returns the service
         * code; no reply data is parsed back.
         */
        public final short txnFinalSelection(int selection)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnFinalSelection");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(selection >> 24);
                buf[5] = (byte)(selection >> 16);
                buf[6] = (byte)(selection >> 8);
                buf[7] = (byte)selection;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 4 matches the single 32-bit selection value in bytes 4..7.
                buf[3] = (byte)4;

                rc = mService.txnFinalSelection(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Asks for the directory entry of application appIdx, bounded by maxDirEntrySize. On
         * success it copies the returned bytes into candidateDirEntry.dirEntry and sets
         * dirEntryLen.
         */
        public final short txnCandidateDirEntry(EMVCandidateDirEntry candidateDirEntry)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnCandidateDirEntry");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(candidateDirEntry.appIdx >> 24);
                buf[5] = (byte)(candidateDirEntry.appIdx >> 16);
                buf[6] = (byte)(candidateDirEntry.appIdx >> 8);
                buf[7] = (byte)candidateDirEntry.appIdx;
                buf[8] = (byte)(candidateDirEntry.maxDirEntrySize >> 24);
                buf[9] = (byte)(candidateDirEntry.maxDirEntrySize >> 16);
                buf[10] = (byte)(candidateDirEntry.maxDirEntrySize >> 8);
                buf[11] = (byte)candidateDirEntry.maxDirEntrySize;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                // Header length 8 covers appIdx in bytes 4..7 and maxDirEntrySize in bytes 8..11.
                buf[3] = (byte)8;

                rc = mService.txnCandidateDirEntry(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                if (rc == 0)
                {
                    // Reply layout: bytes 4..7 hold the big-endian entry length, and the entry
                    // data starts at byte 8. A length of 0 leaves dirEntry untouched.
                    int tlvIndex = 4;
                    candidateDirEntry.dirEntryLen = 0;
                    candidateDirEntry.dirEntryLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    candidateDirEntry.dirEntryLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    candidateDirEntry.dirEntryLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    candidateDirEntry.dirEntryLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    if (candidateDirEntry.dirEntryLen > 0)
                    {
                        // dirEntry must be preallocated and at least dirEntryLen long; a shorter
                        // array makes arraycopy throw, which is caught after dirEntryLen has
                        // already been set.
                        System.arraycopy(buf, tlvIndex, candidateDirEntry.dirEntry, 0, candidateDirEntry.dirEntryLen);
                        tlvIndex += candidateDirEntry.dirEntryLen;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Same request/reply shape as txnCandidateDirEntry, but with only a capacity field: it
         * sends maxRspBufSize and on success receives a length-prefixed response copied into
         * rspBuf.
         */
        public final short txnPSERsp(EMVTxnPSERsp txnCandidatePSERsp)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "txnPSERsp");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 24);
                buf[5] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 16);
                buf[6] = (byte)(txnCandidatePSERsp.maxRspBufSize >> 8);
                buf[7] = (byte)txnCandidatePSERsp.maxRspBufSize;

                buf[0] = (byte)0;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)4;

                rc = mService.txnPSERsp(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);

                if (rc == 0)
                {
                    // Reply bytes 4..7 give rspBufLen big-endian; for example, 00 00 01 00 means
                    // 256 bytes copied from byte 8 into rspBuf.
                    int tlvIndex = 4;
                    txnCandidatePSERsp.rspBufLen = 0;
                    txnCandidatePSERsp.rspBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 24;
                    txnCandidatePSERsp.rspBufLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++])) << 16;
                    txnCandidatePSERsp.rspBufLen += EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]) << 8;
                    txnCandidatePSERsp.rspBufLen += (EMVTool.UnsignedConverter.unsignedByteToInt(buf[tlvIndex++]));

                    if (txnCandidatePSERsp.rspBufLen > 0)
                    {
                        System.arraycopy(buf, tlvIndex, txnCandidatePSERsp.rspBuf, 0, txnCandidatePSERsp.rspBufLen);
                        tlvIndex += txnCandidatePSERsp.rspBufLen;
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Serialises the encryption settings into a raw payload starting at byte 0, with no length
         * header, then packs it as command 4099 and dispatches it. The returned int is the
         * packer's or dispatcher's error, or the service return code once unpacking succeeds.
         */
        public final int secureDataEncryptInfoSet(EMVSecureDataInfo info)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "secureDataEncryptInfoSet(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            // stage records how far the call got, so the catch block can return a different code
            // for a failure while building and dispatching (stage 1) than for one while unpacking
            // (stage 2).
            int stage = 1;

            try
            {
                buf[0] = (byte)(info.version >> 24);
                buf[1] = (byte)(info.version >> 16);
                buf[2] = (byte)(info.version >> 8);
                buf[3] = (byte)(info.version);
                buf[4] = (byte)info.keyType;
                buf[5] = (byte)(info.cipherKeySet >> 24);
                buf[6] = (byte)(info.cipherKeySet >> 16);
                buf[7] = (byte)(info.cipherKeySet >> 8);
                buf[8] = (byte)info.cipherKeySet;
                buf[9] = (byte)(info.cipherKeyIndex >> 24);
                buf[10] = (byte)(info.cipherKeyIndex >> 16);
                buf[11] = (byte)(info.cipherKeyIndex >> 8);
                buf[12] = (byte)info.cipherKeyIndex;
                buf[13] = (byte)info.cipherMethod;
                // ICVLen is written as a raw byte at offset 14, and the ICV bytes follow from
                // offset 15, so the fields after it shift by ICVLen.
                buf[14] = info.ICVLen;
                // Fixed prefix is 15 bytes: version 4, keyType 1, cipherKeySet 4, cipherKeyIndex
                // 4, cipherMethod 1, ICVLen 1.
                iCmdLen = 15;
                if (info.ICVLen > 0)
                {
                    System.arraycopy(info.ICV, 0, buf, 15, info.ICVLen);
                    iCmdLen += info.ICVLen;
                }
                buf[iCmdLen++] = (byte)info.checksumType;
                buf[iCmdLen++] = info.paddingMethod;
                buf[iCmdLen++] = info.LRCIncluded;
                buf[iCmdLen++] = info.SS_ESIncluded;
                buf[iCmdLen++] = info.isKSNFixed;
                // The byte after isKSNFixed is always 1, regardless of info.
                buf[iCmdLen++] = 1;
                // MAC fields are appended only for version 3 and above. With ICVLen 8, a version-2
                // payload is 15+8+6 = 29 bytes; version 3 with macICVLen 8 adds 13 fixed bytes, 8
                // ICV bytes and 3 trailing bytes, giving 53.
                if (info.version >= 3)
                {
                    buf[iCmdLen++] = (byte)info.derivedKeyUsage;
                    buf[iCmdLen++] = (byte)info.derivedKeyType;
                    buf[iCmdLen++] = info.macPara;
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 24);
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 16);
                    buf[iCmdLen++] = (byte)(info.macCipherKeySet >> 8);
                    buf[iCmdLen++] = (byte)info.macCipherKeySet;
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 24);
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 16);
                    buf[iCmdLen++] = (byte)(info.macCipherKeyIndex >> 8);
                    buf[iCmdLen++] = (byte)info.macCipherKeyIndex;
                    buf[iCmdLen++] = (byte)info.macCipherMethod;
                    buf[iCmdLen++] = (byte)info.macICVLen;
                    if (info.macICVLen > 0)
                    {
                        System.arraycopy(info.macICV, 0, buf, iCmdLen, info.macICVLen);
                        iCmdLen += info.macICVLen;
                    }

                    buf[iCmdLen++] = (byte)info.macIsKSNFixed;
                    buf[iCmdLen++] = (byte)info.macDerivedKeyUsage;
                    buf[iCmdLen++] = (byte)info.macDerivedKeyType;
                }

                // pack reads the first iCmdLen bytes of buf. The packed frame is then copied back
                // over buf, so the raw payload is overwritten before dispatch.
                result = srvcPacker.pack(4099, buf, iCmdLen);
                // Dispatch happens only when packing succeeded and produced bytes; otherwise
                // result keeps pack's value.
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    // unpack parses the reply that serviceDispatch left in buf, and only after it
                    // succeeds is the service's own return code fetched from the packer.
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Sends a mask character and a PAN list to the service. The header length is computed from
         * the actual list size rather than being fixed.
         */
        public final short whitelistSet(byte MaskChar, byte[] panList, int panListLen)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "whitelistSet");

            byte[] buf = new byte[2048];

            int rc = -1;
            try
            {
                buf[4] = MaskChar;
                buf[5] = (byte)(panListLen >> 24);
                buf[6] = (byte)(panListLen >> 16);
                buf[7] = (byte)(panListLen >> 8);
                buf[8] = (byte)(panListLen);

                // Payload: MaskChar at byte 4, panListLen big-endian at bytes 5..8, then the list
                // bytes from byte 9.
                int tlvIndex = 9;
                if (panListLen > 0)
                {
                    // panList must hold at least panListLen bytes, and 9 + panListLen must fit in
                    // 2048; otherwise arraycopy throws, which is caught, and rc stays -1.
                    System.arraycopy(panList, 0, buf, tlvIndex, panListLen);
                    tlvIndex += panListLen;
                }

                // Subtracting the 4 header bytes turns the end index into the payload length: a
                // 20-byte list ends at 29, giving 25 (00 00 00 19). An empty list gives 5.
                tlvIndex -= 4;
                buf[0] = (byte)(tlvIndex >> 24);
                buf[1] = (byte)(tlvIndex >> 16);
                buf[2] = (byte)(tlvIndex >> 8);
                buf[3] = (byte)(tlvIndex);

                rc = mService.whitelistSet(buf);

                int id1buf = EMVTool.UnsignedConverter.unsignedByteToInt(buf[0]);
                int id1buf2 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[1]);
                int id1buf3 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[2]);
                int id1buf4 = EMVTool.UnsignedConverter.unsignedByteToInt(buf[3]);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }

        /**
         * Packs a 7-byte payload as command 4098 and returns the same kind of staged result as
         * secureDataEncryptInfoSet. The maskPAN/EXP/CSC methods below use the same command code
         * and the same payload length.
         */
        public final int setMaskChar(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "setMaskChar(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                // Selector byte 0 is 0 here. Unlike the other 4098 calls, the mask character goes
                // in byte 1 and byte 6 is left 0.
                buf[0] = (byte)0;
                buf[1] = maskChar;
                buf[2] = 0;
                buf[3] = 0;
                buf[4] = 0;
                buf[5] = 0x1;
                buf[6] = 0;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing as setMaskChar, with selector 1 in byte 0 and the mask character in
         * byte 6.
         */
        public final int maskPANDigits1To6(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskPANDigits1To6(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                // Bytes 1..4 are zero and byte 5 is 1 in every 4098 payload; only byte 0 and the
                // position of maskChar differ between the masking calls.
                buf[0] = (byte)1;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing as maskPANDigits1To6, with selector 2 in byte 0 and the mask character
         * in byte 6.
         */
        public final int maskPANDigits13To16(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskPANDigits13To16(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)2;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }

        /**
         * Same 4098 framing, with selector 3 in byte 0 and the mask character in byte 6.
         */
        public final int maskEXPDigits1To4(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskEXPDigits1To4(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)3;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }
		
        /**
         * Same 4098 framing, with selector 4 in byte 0 and the mask character in byte 6.
         */
        public final int maskCSCDigits1To3(byte maskChar)
        {
            EMVTool.Debugger.c_addStr("EMVClass", "maskCSCDigits1To3(DP)");

            byte[] buf = new byte[2048];
            int result = 234946561;
            int iCmdLen;

            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int stage = 1;

            try
            {
                buf[0] = (byte)4;
                buf[1] = (byte)0;
                buf[2] = (byte)0;
                buf[3] = (byte)0;
                buf[4] = (byte)0;
                buf[5] = (byte)0x1;
                buf[6] = maskChar;

                result = srvcPacker.pack(4098, buf, 7);
                if ((result == 0) && (srvcPacker.getPackLen() > 0))
                {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, buf, 0, srvcPacker.getPackLen());
                    result = mService.serviceDispatch(buf);
                }
                if (result == 0)
                {
                    stage = 2;
                    result = srvcPacker.unpack(result, buf);
                    if (result == 0)
                    {
                        result = srvcPacker.getReturnCode();

                        if (srvcPacker.getDataLen() > 0)
                        {
                            iCmdLen = srvcPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
                if (stage == 1)
                {
                    result = 234946562;
                }
                else if (stage == 2)
                {
                    result = 234946563;
                }
            }

            return result;
        }
		
		/**
		 * Serialises appNum application entries and sends them through appListSet. It returns the
		 * service code, or 65535 if anything throws, for example when emvAppPara has fewer than
		 * appNum elements or a null aid.
		 */
		public int applicationListSetINTERNAL(byte appNum, EMVApplicationPara [] emvAppPara){
			byte[] txn1;
			int				rc = -1;
			int				tlvIndex;
			int				txn1TagLen;
			
			EMVTool.Debugger.c_addStr("EMVClass", "applicationListSet");
			
			txn1 = new byte[2048];
			
			try {
				// Payload starts at byte 4 with the count. Each entry is an AID length byte, the
				// AID bytes, and one asi byte.
				tlvIndex = 4;
				txn1[tlvIndex++] = appNum;
				for(int i = 0; i < appNum; i ++) {
					txn1[tlvIndex++] = emvAppPara[i].aidLen;
					System.arraycopy(emvAppPara[i].aid, 0, txn1, tlvIndex, emvAppPara[i].aidLen);
					tlvIndex += emvAppPara[i].aidLen;
                    txn1[tlvIndex++] = emvAppPara[i].asi;
				}
				
				// Two apps with 7-byte AIDs end at index 4 + 1 + 2*(1+7+1) = 23, so the header
				// holds 19 (00 00 00 13).
				txn1TagLen = tlvIndex - 4;
				txn1[0] = (byte)(txn1TagLen >> 24);
				txn1[1] = (byte)(txn1TagLen >> 16);
				txn1[2] = (byte)(txn1TagLen >> 8);
				txn1[3] = (byte)(txn1TagLen);
				
				rc = mService.appListSet(txn1);
				
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				// Unlike the short-returning methods, which leave -1, failure here is reported as
				// 65535.
				rc = 65535;
			}
			
			return rc;
		}

        /**
         * Takes an already framed request, header included, pads it with zeros to 2048 bytes, and
         * sends it to appListSet. An input longer than 2048 makes arraycopy throw, which is
         * logged, and -1 is returned.
         */
        public final short appListSetSERIAL(byte[] txn1)
        {
            Log.d("EMVClass", "appListSet2");
            byte[] rspData = new byte[2048];
            int rc = -1;
            try
            {
                System.arraycopy(txn1, 0, rspData, 0, txn1.length);

                rc = mService.appListSet(rspData);
            }
            catch (Exception e)
            {
                Log.d("EMVClass", e.toString());
            }

            return (short)rc;
        }
		
	};
	
	
}
