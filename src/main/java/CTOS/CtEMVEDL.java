/*
 * Gives Java callers a blocking client for a binder service registered as android.binder.emvedl,
 * covering white-list file upload and deletion, matched BIN lookup, encryption of requested EMV
 * data, and a WDB path setting. Each public method forwards to an inner EMVEDLClass instance. That
 * instance builds a command-specific payload in a 2048-byte buffer, frames it with
 * SrvcDispatchPacker.pack, sends the frame through serviceDispatch, and parses the reply from that
 * same buffer with SrvcDispatchPacker.unpack. Encryption settings and the last WDB path are kept
 * as state in the EMVEDLClass instance, so the setter calls must come before getEncryption, and
 * getWDBPath must come before getRtnString. Most results are int codes where 0 means success.
 */
package CTOS;

import android.binder.aidl.IEMVEDLAPI;
import android.os.IBinder;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class CtEMVEDL {
    /**
     * Library-side failure codes: each has the high half 0x0e01 and a low half from 1 to 0x0a.
     * d_JAR_ERR_FUN_NOT_PERFORM is the starting result of every service call, so it comes back
     * when nothing replaces it, for example when setWhiteListFile is given an empty stream.
     */
    public static final int d_JAR_ERR_FUN_NOT_PERFORM = (int)0x0e010001l; 
    public static final int d_JAR_ERR_PACK_DATA_ERROR = (int)0x0e010002l; 
    public static final int d_JAR_ERR_UNPACK_DATA_ERROR = (int)0x0e010003l;
    public static final int d_JAR_ERR_RSP_DATA_MISSING = (int)0x0e010004l;
    public static final int d_JAR_ERR_RSP_DATA_LEN_ERROR = (int)0x0e010005l;
    public static final int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT = (int)0x0e010006l;
    public static final int d_JAR_ERR_SRVC_PACK_DATA_ERROR = (int)0x0e010007l; 
    public static final int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR = (int)0x0e010008l; 
    public static final int d_JAR_ERR_SRVC_NO_UNPACK_DATA = (int)0x0e010009l; 
    public static final int d_JAR_ERR_SERVICE_ERROR = (int)0x0e01000al; 
    
    
    static {
        // Runs once when the class is first loaded, before the first instance is built, so this
        // output appears once per class load rather than once per CtEMVEDL object.
        CTOS_CtEMVEDL_VERSION.showVersion();
        System.out.println("Enter CtEMVEDL");	
    }
    
    /**
     * Frames one request and decodes one reply. pack builds this request layout, with every
     * integer big-endian: bytes 0-3 hold the count of bytes that follow byte 3, bytes 4-7 the
     * command ID, bytes 8-11 the payload length, and the payload starts at byte 12. The unpack
     * getters report values only after a successful unpack; before that they give 0, or
     * d_JAR_ERR_SRVC_NO_UNPACK_DATA for the return code. Each service call builds a fresh packer,
     * except setWhiteListFile, which reuses one across its blocks.
     */
    private class SrvcDispatchPacker
    {
        static final String TAG = "EMV_EDLClass";
        static final int version = 1;
        /**
         * Each flag is set once pack or unpack succeeds and is never cleared, so on a reused
         * packer it reflects the most recent success rather than the latest call.
         */
        private boolean isPack;
        private boolean isUnpack;
        /**
         * Holds the framed request. It is sized d_SERIAL_DATA_BUF_MAX_SIZE (2048), so the payload
         * can be at most 2048 - 12 = 2036 bytes before pack fails.
         */
        private byte[] inPackBuf;

        /**
         * This field and the next three are filled only by a successful unpack: the decoded return
         * code, its width in bytes (0 to 4), where the payload starts in the reply buffer, and how
         * many payload bytes follow.
         */
        private int outReturnCode;
        private int outRtnLength;
        private int outDataIndex;
        private int outDataLength;
        /**
         * Total framed length including the 12-byte header; this is how many bytes a caller copies
         * out of getPackBuf.
         */
        private int inPackBufLength;

        
        /**
         * Both flags start false, so every getter reports nothing until pack or unpack succeeds.
         */
        SrvcDispatchPacker()
        {
            isUnpack = false;
            isPack = false;
            inPackBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
        }

        //>>>	Pack >>>>>>>>>>>>>>>>>>>>
        public byte[] getPackBuf()
        {
            // Returns the internal array itself, not a copy; callers copy getPackLen bytes from it
            // into their own buffer before dispatching.
            return inPackBuf;
        }

        public int getPackLen()
        {
            if(isPack==true)
                return inPackBufLength;
            else
                return 0;	
        }


        /**
         * Writes the frame into inPackBuf and returns 0. It returns d_JAR_ERR_SRVC_PACK_DATA_ERROR
         * if any write throws, for example when data runs past the 2048-byte buffer or dataLen
         * exceeds data. A null data or a dataLen of 0 or less packs an empty payload. Example:
         * command 10241 with 5 data bytes gives index 17, payload length 5 at bytes 8-11, and 17 -
         * 4 = 13 at bytes 0-3. Callers often pass their own serialDataBuf as data; those bytes are
         * copied here first, so the caller can then overwrite that buffer with the frame.
         */
        public int pack(int cmdId, byte[] data, int dataLen)
        {
            int rtn;
            try
            {
                int index;

                //Command ID
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID] = (byte) (cmdId >> 24);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 1] = (byte) (cmdId >> 16);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 2] = (byte) (cmdId >> 8);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_CMD_ID + 3] = (byte) cmdId;

                //Data
                if((dataLen > 0) && (data != null))
                {
                    System.arraycopy(data, 0, inPackBuf, d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA, dataLen);
                    index = d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA + dataLen;
                }
                else
                    index = d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA;
                // Recorded so that getPackLen and the debug dump cover both header and payload; if
                // an exception comes before this line, the previous length stays.
                inPackBufLength = index;

                //Input Data Length
                dataLen = index - d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA;
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN] = (byte) (dataLen >> 24);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 1] = (byte) (dataLen >> 16);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 2] = (byte) (dataLen >> 8);
                inPackBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 3] = (byte) dataLen;

                //Serial Data Buf Length
                dataLen = index - d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN;
                // The leading length counts everything after itself: command ID, payload length
                // and payload. With no payload that is 12 - 4 = 8.
                inPackBuf[0] = (byte) (dataLen >> 24);
                inPackBuf[0 + 1] = (byte) (dataLen >> 16);
                inPackBuf[0 + 2] = (byte) (dataLen >> 8);
                inPackBuf[0 + 3] = (byte) dataLen;

                isPack = true;
                rtn = 0;
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                rtn = d_JAR_ERR_SRVC_PACK_DATA_ERROR;
            }

            // Logs the frame whether or not packing succeeded; after a failure it may show a
            // partly written frame with the earlier length.
            EMVEDLTool.Debugger.addHex(TAG, "  svrdisp pack, data", inPackBuf, 0, inPackBufLength);
            if(rtn != 0)
                EMVEDLTool.Debugger.addInt(TAG, "  svrdisp pack fail, rtn", rtn);
            return rtn;
        }

        /**
         * Gives the code decoded by the last successful unpack, which is the same value unpack
         * returned at that time; without one it gives d_JAR_ERR_SRVC_NO_UNPACK_DATA.
         */
        public int getReturnCode()
        {
            if(isUnpack ==true)
                return outReturnCode;
            else
                return d_JAR_ERR_SRVC_NO_UNPACK_DATA;
        }

        public int getReturnCodeLen()
        {
            if(isUnpack ==true)
                return outRtnLength;
            else
                return 0;
        }

        public int getDataIndex()
        {
            if(isUnpack ==true)
                return outDataIndex;
            else
                return 0;
        }

        public int getDataLen()
        {
            if(isUnpack ==true)
                return outDataLength;
            else
                return 0;
        }

        // Returns an error code, or on success the return code carried in the response (0 = success)
        public int unpack(byte[] inBuf)
        {
            // Cleared first so the debug dump at the end leaves out stale payload bytes when
            // decoding stops early.
            outDataLength =0;
            int index = 0, len, outLen, rtn;

            // Expected reply layout: bytes 0-3 total length; bytes 4-7 output length, which must
            // equal total minus 4 and be at least 3; bytes 8-9 not read; byte 10 the return code
            // width; then the return code; then the payload. Example: total 11, output length 7,
            // width 2 puts the return code at bytes 11-12 and the payload at byte 13, with payload
            // length 7 - (2 + 3) = 2. Any read past the end of inBuf, or a null inBuf, lands in
            // the catch and gives d_JAR_ERR_SRVC_UNPACK_DATA_ERROR.
            try
            {
                //Serial Data Buf Length
                len = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 1]);
                len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 2]);
                len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 3]);

                index += 4;

                //Check Length
                if (len == 0)
                    rtn = d_JAR_ERR_RSP_DATA_MISSING;
                else
                {
                    //Output Data Length
                    outLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                    outLen = (outLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 1]);
                    outLen = (outLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 2]);
                    outLen = (outLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 3]);

                    index += 4;

                    // The three bytes counted beyond the return code are bytes 8, 9 and 10, so an
                    // output length under 3 cannot hold even the width byte.
                    if ((outLen + 4) != len)
                        rtn = d_JAR_ERR_RSP_DATA_LEN_ERROR;
                    else if (outLen < 3)
                        rtn = d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
                    else
                    {
                        //Return Code Length, placed after two bytes not used here
                        index += 2;
                        // The width is a signed byte, so values from 0x80 up read as negative and
                        // are rejected along with widths above 4.
                        byte rtnLength = inBuf[index];
                        index++;

                        if (rtnLength < 0 || rtnLength > 4)
                        {
                            rtn = d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT;
                            index += rtnLength;
                        }
                        else
                        {
                            //Return Code
                            if(rtnLength == 0)
                                rtn = 0;
                            else if (rtnLength == 1)
                                rtn = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                            else if (rtnLength == 2)
                            {
                                // Codes of 2 to 4 bytes are read unsigned, though a 4-byte code
                                // with the top bit set still comes out negative as an int.
                                rtn = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 1]);
                            }
                            else if (rtnLength == 3)
                            {
                                rtn = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 1]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 2]);
                            }
                            else
                            {
                                rtn = EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 1]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 2]);
                                rtn = (rtn << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(inBuf[index + 3]);
                            }
                            // Moves past the return code so index points at the payload. The
                            // payload length is the output length minus the width byte, the two
                            // skipped bytes and the code itself, floored at 0.
                            index += rtnLength;

                            //Data
                            if(outLen > (rtnLength + 3))
                                outDataLength = outLen - (rtnLength + 3);
                            else
                                outDataLength = 0;
                            outDataIndex = index;
                            outReturnCode = rtn;
                            outRtnLength = rtnLength;

                            // Set only on this path, so a reply rejected for length or format
                            // leaves the getters as they were.
                            isUnpack = true;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                rtn = d_JAR_ERR_SRVC_UNPACK_DATA_ERROR;
            }

            // Dumps header and payload up to index + outDataLength; after an early error it shows
            // only the bytes consumed so far.
            EMVEDLTool.Debugger.addHex(TAG, "  svrdisp unpack, data", inBuf, 0, (index + outDataLength));
            if(rtn != 0)
                EMVEDLTool.Debugger.addInt(TAG, "  svrdisp comm fail, rtn", rtn);
            return rtn;
        }
    }

    /**
     * Holds the binder handle, the encryption settings gathered by the set and request methods,
     * and the last WDB path read. Each service call allocates its own 2048-byte serialDataBuf,
     * writes the payload from byte 0, lets pack copy it, copies the frame back over the same
     * array, dispatches it, and unpacks the reply from that array. A step counter chooses which
     * error code replaces an exception: 1 before the reply is decoded, 2 while decoding, and, in
     * two methods, 3 during the dispatch itself.
     */
    private class EMVEDLClass {
        static final String TAG = "EMV_EDL";
        static final String SERVICE_EMVEDL_NAME = "android.binder.emvedl";
        /**
         * Command IDs: 10243 - 2 = 10241 for initialize, then 10242 to 10247 for the six commands
         * derived from it, in order; the encryption command uses a separate number, 10368.
         */
        static final int d_CMD_EDL_INITIALIZE = 10243 - 2;
        static final int d_CMD_EDL_WHITE_LIST_FILE_SET = d_CMD_EDL_INITIALIZE + 1;
        static final int d_CMD_EDL_WHITE_LIST_FILE_DELETE = d_CMD_EDL_INITIALIZE + 2;
        static final int d_CMD_EDL_WHITE_LIST_MATCHED_BIN_INFO_GET = d_CMD_EDL_INITIALIZE + 3;
        static final int d_CMD_EDL_CHANGE_WDB_PATH = d_CMD_EDL_INITIALIZE + 4;
        static final int d_CMD_EDL_GET_WDB_PATH = d_CMD_EDL_INITIALIZE + 5;
        static final int d_CMD_EDL_RESET_WDB_PATH = d_CMD_EDL_INITIALIZE + 6;

        
        static final int d_CMD_SDP_TXN_DATA_PACK_AND_ENC = 10368 + 0x00;

        //input
        private int encEncryptMode;
        /**
         * Encryption settings are kept between calls and the encryption request reads all of them,
         * so each stays as last set until changed. Lengths start at 0, which makes the matching
         * arrays optional, since they are read only when their length is positive.
         */
        private int encKeyset;
        private int encKeyindex;
        private byte encCipherMethod;
        private byte[] encICV;
        private int encICVLen;
        private byte[] encSK;
        private int encSKLen;
        private byte[] encTransportKey;
        private int encTransportKeyLen;
        private int encNumOfTags;
        private int[] encTagArray;
        private int encNumOfTokens;
        private int[] encTokenArray;

        /**
         * Stays null if the lookup in the constructor failed. Only initialize tries the lookup
         * again; any other call that reaches serviceDispatch with it still null throws a
         * NullPointerException, which that method's catch turns into an error code.
         */
        private IEMVEDLAPI mService = null;

        /**
         * Filled by getWDBPath and read through getRtnString; it is null until a path has been
         * read and is reset to null at the start of each getWDBPath.
         */
        private String mRtnString = null;


        /**
         * Zeroes the settings, then looks up the service with the longer retry budget.
         * Constructing this object, and therefore CtEMVEDL, can block for about two minutes when
         * the service is absent.
         */
        public EMVEDLClass() {
            encEncryptMode = 0;
            encKeyset = 0;
            encKeyindex = 0;
            encCipherMethod = 0;
            encICVLen = 0;
            encSKLen = 0;
            encTransportKeyLen = 0;
            encNumOfTags = 0;
            encNumOfTokens = 0;
            getAPIService(0);
        }

        /**
         * Looks up the binder by name through android.os.ServiceManager.getService, reached by
         * reflection, and wraps it with the IEMVEDLAPI stub. The loop runs from 0 to maxRetry
         * inclusive, so a nonzero argument allows 11 tries and 0 allows 41. A 3-second sleep
         * follows each failure, including the last, so the worst case is 41 × 3 s = 123 s. On
         * success mService is set and the loop ends; if every try fails, mService keeps its
         * previous value.
         */
        private void getAPIService(int timeOrRetry) {
            IBinder service = null;
            int maxRetry;
            int i;

            if (timeOrRetry != 0)
                maxRetry = 10;
            else
                maxRetry = 40;

            for(i = 0; i <= maxRetry; i++) {
                if(i == 0)
                    Log.d(TAG, "Find EMVEDL Service");
                else
                    Log.d(TAG, "Find EMVEDL Service, Retry : " + String.valueOf(i));
                try {
                    Class<?> sm = Class.forName("android.os.ServiceManager");
                    Method method = sm.getMethod("getService", String.class);
                    // getService is static, so the receiver passed to invoke is ignored; any
                    // reflection failure counts as one missed try.
                    service = (IBinder) method.invoke(new Object(), new String(SERVICE_EMVEDL_NAME));
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    service = null;
                }
      
                if(service != null)
                {
                    mService = IEMVEDLAPI.Stub.asInterface(service);
                    Log.d(TAG, "Got EMVEDL binder");
                    break;
                }
                else
                {
                    Log.d(TAG, "EMVEDL service is null.");
                }

                if(service == null) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if(service == null)
                Log.d(TAG, "Find EMVEDL Service Fail");
        }

        /**
         * Sends the initialize command and returns the service's return code or a library error
         * code. It is the only call that retries the service lookup when mService is null, using
         * the shorter 11-try budget.
         */
        private final int initializeINTERNAL() {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.initialize");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;

            if(mService == null)
            {
                Log.d(TAG, "EMVEDL mService is null");
                getAPIService(1);
            }

            try
            {
                // Length 0 packs no payload, so the frame is only the 12-byte header.
                rtn = srvcDispatchPacker.pack(d_CMD_EDL_INITIALIZE, serialDataBuf, 0);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    // The reply comes back in the same array. A nonzero result from the dispatch
                    // is returned as it is, and the reply is not unpacked.
                    rtn = mService.serviceDispatch(serialDataBuf);
                    if(rtn != 0)
                        EMVEDLTool.Debugger.addInt(TAG, "  svrdisp comm fail, rtn", rtn);
                }

                if(rtn == 0)
                {
                    step++;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            int index = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                // An exception before the reply is decoded, including one during the dispatch,
                // maps to d_JAR_ERR_PACK_DATA_ERROR; an exception while decoding maps to
                // d_JAR_ERR_UNPACK_DATA_ERROR.
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            EMVEDLTool.Debugger.addInt(TAG, "edl.initialize OUT, Rtn", rtn);
            return rtn;
        }

        /**
         * Streams the white-list file to the service in blocks of up to 1000 bytes, one dispatch
         * per block, then sends the SHA-1 of all bytes read as a final 20-byte block. Each block
         * payload is a stage byte (0 for the first, 1 for later blocks, 2 for the hash), a 4-byte
         * big-endian length, and the bytes. Example: a 2500-byte file read as 1000, 1000 and 500
         * bytes gives stages 0, 1, 1, then 2 with the hash, four dispatches in all. A null stream
         * returns d_JAR_ERR_PACK_DATA_ERROR at once; on every other path the stream is closed.
         */
        public final int setWhiteListFileINTERNAL(InputStream file) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setWhiteListFile");
            int rdLen, sendCounter, totalRdLen;
            boolean isContinue;

            int intRtn;
            // Read buffer; its 1000-byte size sets the block size, and it also carries the 20-byte
            // hash for the final block.
            byte[] buff = new byte[1000];
            byte[] buff2;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            MessageDigest digest = null;
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            int step = 1;

            try {
                digest = MessageDigest.getInstance("SHA-1");
                digest.reset();

                if(file == null)
                    return d_JAR_ERR_PACK_DATA_ERROR;

                isContinue = true;
                rdLen = 0;
                totalRdLen = 0;
                sendCounter = 0;
                // Each pass reads one block or reaches end of stream. End of stream on the very
                // first read breaks out with nothing sent. A read of 0 bytes still counts as a
                // block and is sent with length 0.
                while(true) {
                    rdLen = file.read(buff);
                    if(rdLen > -1)
                    {
                        isContinue = true;
                    }
                    else if(rdLen == -1 && sendCounter > 0)
                    {
                        // end of file: the SHA-1 hash is sent as the final block
                        isContinue = false;
                    }
                    else
                        break;

                    Log.d(TAG, "sendcounter : " + String.format("%d",sendCounter));

                    Log.d(TAG, "White list Input Data(Buff) " + EMVEDLTool.Converter.byteArray2HexString(buff, rdLen));
                    //set data
                    if(sendCounter == 0){
                        intRtn = 0;
                    }
                    else if(isContinue == false) {   //final
                        intRtn = 2;
                    }
                    else {
                        intRtn = 1;
                    }
                    // The stage byte sits at offset 0 of the payload; pack later places the whole
                    // payload at byte 12 of the frame.
                    serialDataBuf[0] = (byte) (intRtn);

                    if(isContinue == true) {
                        Log.d(TAG, "numRead : " + String.format("%d",rdLen));
                        // Only file bytes feed the digest, never the stage or length bytes, so the
                        // hash covers exactly the stream's contents.
                        digest.update(buff, 0, rdLen);
                        intRtn = rdLen;
                        serialDataBuf[1] = (byte) (intRtn >> 24);
                        serialDataBuf[2] = (byte) (intRtn >> 16);
                        serialDataBuf[3] = (byte) (intRtn >> 8);
                        serialDataBuf[4] = (byte) intRtn;
                        System.arraycopy(buff, 0, serialDataBuf, 5, intRtn);
                        intRtn += 5;

                    } else {
                        // digest() finishes the hash and resets the MessageDigest; SHA-1 always
                        // yields 20 bytes, which matches the fixed 20 used below.
                        buff2 = digest.digest();
                        System.arraycopy(buff2, 0, buff, 0, 20);
                        Log.d(TAG, "Hash(sha1) " + EMVEDLTool.Converter.byteArray2HexString(buff2, buff2.length));
                        // the hash block counts into the total sent
                        rdLen = 20;
                        intRtn = 20;
                        serialDataBuf[1] = (byte) (intRtn >> 24);
                        serialDataBuf[2] = (byte) (intRtn >> 16);
                        serialDataBuf[3] = (byte) (intRtn >> 8);
                        serialDataBuf[4] = (byte) intRtn;
                        System.arraycopy(buff, 0, serialDataBuf, 5, intRtn);
                        intRtn += 5;

                    }

                    Log.d(TAG, "White list Input Data(Out) " + EMVEDLTool.Converter.byteArray2HexString(serialDataBuf, intRtn));
                    Log.d(TAG, "index : " + String.format("%d", intRtn));

                    // A block payload is at most 1000 + 5 = 1005 bytes, well under the 2036 bytes
                    // pack accepts.
                    rtn = srvcDispatchPacker.pack(d_CMD_EDL_WHITE_LIST_FILE_SET, serialDataBuf, intRtn);
                    if (rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                        System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                        Log.d(TAG, "srvcDispatchPacker serialDataBuf (Send) " + EMVEDLTool.Converter.byteArray2HexString(serialDataBuf, srvcDispatchPacker.getPackLen()));
                        rtn = mService.serviceDispatch(serialDataBuf);

                    }

                    if (rtn == 0) {
                        // Step becomes 2 on the first successful dispatch and stays 2 for later
                        // blocks, so an exception while packing or dispatching a later block is
                        // reported as d_JAR_ERR_UNPACK_DATA_ERROR.
                        step = 2;
                        rtn = srvcDispatchPacker.unpack(serialDataBuf);
                        if (rtn == 0) {
                            rtn = srvcDispatchPacker.getReturnCode();
                            if (srvcDispatchPacker.getDataLen() > 0) {
                                int index = srvcDispatchPacker.getDataIndex();

                            }
                        }
                    }

                    // For the 2500-byte example, the last logged total is 2500 + 20 = 2520.
                    totalRdLen += rdLen;

                    sendCounter++;
                    Log.d(TAG, "totalNumRead : " + String.format("%d", totalRdLen));
                    Log.d(TAG, "intRtn : " + String.format("%04X", rtn));
                    // The loop ends after the hash block, or at the first block that fails, so
                    // rtn holds that block's result.
                    if(isContinue == false || rtn != 0)
                    {
                        break;
                    }
                }
                file.close();
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                try {
                    file.close();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            EMVEDLTool.Debugger.addInt(TAG, "edl.setWhiteListFile OUT, Rtn", rtn);
            return rtn;
        }

        /**
         * Sends the delete command with no payload and returns the service's code or a library
         * error code, with the same step mapping as initialize. It never retries the service
         * lookup.
         */
        public final int deleteWhiteListFileINTERNAL() {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.deleteWhiteListFile");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                rtn = srvcDispatchPacker.pack(d_CMD_EDL_WHITE_LIST_FILE_DELETE, serialDataBuf, 0);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    rtn = mService.serviceDispatch(serialDataBuf);

                }

                if(rtn == 0)
                {
                    step++;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            int index = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            EMVEDLTool.Debugger.addInt(TAG, "edl.deleteWhiteListFile OUT, Rtn", rtn);
            return rtn;
        }

        /**
         * Asks the service which BIN range the white list matched and decodes the reply into
         * binInfo, which must not be null. Every scalar field is reset first, with isCipher
         * defaulting to true, so after a failed call or a no-match reply binInfo reads as not
         * matched. Array fields such as binStart or brand are replaced only when their length is
         * positive; otherwise they keep whatever the object held before.
         */
        public int getWhiteListMatchedBinInfoINTERNAL(EMVEDLBinInfo binInfo) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.getWhiteListMatchedBinInfo");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int index, len, outIndex, outLen;
            int step = 1;

            try
            {
                rtn = srvcDispatchPacker.pack(d_CMD_EDL_WHITE_LIST_MATCHED_BIN_INFO_GET, serialDataBuf, 0);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    step = 3;
                    rtn = mService.serviceDispatch(serialDataBuf);

                }

                if(rtn == 0)
                {
                    // Step 2 is set before unpack and kept through the field parsing below, so a
                    // reply that runs past the buffer also reports d_JAR_ERR_UNPACK_DATA_ERROR.
                    step = 2;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            outIndex = srvcDispatchPacker.getDataIndex();
                            outLen = srvcDispatchPacker.getDataLen();
                        }
                        else
                        {
                            outIndex = 0;
                            outLen = 0;
                        }
                    }
                    else
                    {
                        outIndex = 0;
                        outLen = 0;
                    }
                }
                else
                {
                    outIndex = 0;
                    outLen = 0;
                }

                binInfo.isMatch = false;
                binInfo.binLen = 0;
                binInfo.brandLen = 0;
                binInfo.typeLen = 0;
                binInfo.gotCipher = false;
                binInfo.isCipher = true;
                binInfo.gotPanLen = false;
                binInfo.panLenMin = 0;
                binInfo.panLenMax = 0;
                binInfo.invalidPanLen = false;
                binInfo.gotMaskDigit = false;

                binInfo.gotExpdate = false;
                binInfo.expdatePrompt = false;
                binInfo.expdateLenMin = 0;
                binInfo.expdateLenMax = 0;
                binInfo.expdateFormatLen = 0;
                binInfo.expdateLabelLen = 0;

                binInfo.gotCVV = false;
                binInfo.cvvPrompt = false;
                binInfo.cvvLenMin = 0;
                binInfo.cvvLenMax = 0;
                binInfo.cvvFormatLen = 0;
                binInfo.cvvLabelLen = 0;

                binInfo.gotPostcode = false;
                binInfo.postcodePrompt = false;
                binInfo.postcodeLenMin = 0;
                binInfo.postcodeLenMax = 0;
                binInfo.postcodeFormatLen = 0;
                binInfo.postcodeLabelLen = 0;

                binInfo.gotAddr = false;
                binInfo.addrPrompt = false;
                binInfo.addrLenMin = 0;
                binInfo.addrLenMax = 0;
                binInfo.addrFormatLen = 0;
                binInfo.addrLabelLen = 0;

                // Payload layout: 4 skipped bytes, a 4-byte length, then a match byte. Only when
                // that byte is 0x01 do the rest follow: a 2-byte BIN length with start and end
                // values of that length, brand and type each with a 2-byte length, cipher flags,
                // PAN length limits, mask digits, and a 2-byte count of field entries. Any other
                // match byte ends parsing with isMatch false.
                if(outLen > 0) {
                    // got matched bin range, parsing it;
                    index = outIndex + 4;
                    len = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);

                    if(serialDataBuf[index++] == 0x01) { // isMatch
                        binInfo.isMatch = true;
                        // binLen
                        binInfo.binLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.binLen = (binInfo.binLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        if(binInfo.binLen > 0) {
                            // Start and end share one length: a binLen of 3 reads 3 bytes of
                            // start, then 3 of end, advancing index by 6.
                            binInfo.binStart = new byte[binInfo.binLen];
                            System.arraycopy(serialDataBuf, index, binInfo.binStart, 0, binInfo.binLen);
                            index += binInfo.binLen;
                            binInfo.binEnd = new byte[binInfo.binLen];
                            System.arraycopy(serialDataBuf, index, binInfo.binEnd, 0, binInfo.binLen);
                            index += binInfo.binLen;
                        }
                        // brand
                        binInfo.brandLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.brandLen = (binInfo.brandLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        if(binInfo.brandLen > 0) {
                            binInfo.brand = new byte[binInfo.brandLen];
                            System.arraycopy(serialDataBuf, index, binInfo.brand, 0, binInfo.brandLen);
                            index += binInfo.brandLen;
                        }
                        // type
                        binInfo.typeLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.typeLen = (binInfo.typeLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        if(binInfo.typeLen > 0) {
                            binInfo.type = new byte[binInfo.typeLen];
                            System.arraycopy(serialDataBuf, index, binInfo.type, 0, binInfo.typeLen);
                            index += binInfo.typeLen;
                        }
                        // gotCipher, isCipher
                        binInfo.gotCipher = EMVEDLTool.Converter.byte2Boolean(serialDataBuf[index++]);
                        binInfo.isCipher = EMVEDLTool.Converter.byte2Boolean(serialDataBuf[index++]);
                        // gotPanLen, panLenMin, panLenMax;
                        binInfo.gotPanLen = EMVEDLTool.Converter.byte2Boolean(serialDataBuf[index++]);
                        // The PAN limits and the other 2-byte numeric fields here are big-endian
                        // unsigned, so 0x00 0x13 reads as 19.
                        binInfo.panLenMin = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.panLenMin = (binInfo.panLenMin << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.panLenMax = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.panLenMax = (binInfo.panLenMax << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        // invalidPanLen
                        binInfo.invalidPanLen = EMVEDLTool.Converter.byte2Boolean(serialDataBuf[index++]);
                        // gotMaskDigit, maskDigit1_BeginOfPan, maskDigit2_EndOfPan, maskDigit2_AfterDelimiter
                        binInfo.gotMaskDigit = EMVEDLTool.Converter.byte2Boolean(serialDataBuf[index++]);
                        // Each mask value is a single unsigned byte from 0 to 255, unlike the
                        // 2-byte limits above.
                        binInfo.maskDigit1_BeginOfPan = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.maskDigit2_EndOfPan = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        binInfo.maskDigit2_AfterDelimiter = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);

                        // Count of field entries. Each entry is a 2-byte ID, a prompt byte, 2-byte
                        // min and max lengths, then a format and a label, each preceded by a
                        // 2-byte length. Example: an entry with format length 3 and label length 4
                        // takes 2 + 1 + 2 + 2 + 2 + 3 + 2 + 4 = 18 bytes.
                        int num = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        num = (num << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                        // IDs 1 to 4 fill the expiry, CVV, postcode and address fields. A repeated
                        // ID overwrites the earlier entry's values, while its arrays are replaced
                        // only when the new length is positive.
                        for(int i = 0; i < num; i++) {
                            int feID = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                            feID = (feID << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                            // expdate
                            if (feID == 0x01) {
                                binInfo.gotExpdate = true;
                                // The prompt is true only for the exact byte 0x01; any other
                                // value, such as 0x02, reads as false.
                                if (serialDataBuf[index++] == 0x01)
                                    binInfo.expdatePrompt = true;
                                else
                                    binInfo.expdatePrompt = false;
                                binInfo.expdateLenMin = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateLenMin = (binInfo.expdateLenMin << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateLenMax = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateLenMax = (binInfo.expdateLenMax << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateFormatLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateFormatLen = (binInfo.expdateFormatLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.expdateFormatLen > 0) {
                                    binInfo.expdateFormat = new byte[binInfo.expdateFormatLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.expdateFormat, 0, binInfo.expdateFormatLen);
                                    index += binInfo.expdateFormatLen;
                                }
                                binInfo.expdateLabelLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.expdateLabelLen = (binInfo.expdateLabelLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.expdateLabelLen > 0) {
                                    binInfo.expdateLabel = new byte[binInfo.expdateLabelLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.expdateLabel, 0, binInfo.expdateLabelLen);
                                    index += binInfo.expdateLabelLen;
                                }
                            }
                            // cvv
                            else if(feID == 0x02) {
                                binInfo.gotCVV = true;
                                if(serialDataBuf[index++] == 0x01)
                                    binInfo.cvvPrompt = true;
                                else
                                    binInfo.cvvPrompt = false;
                                binInfo.cvvLenMin = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvLenMin = (binInfo.cvvLenMin << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvLenMax = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvLenMax = (binInfo.cvvLenMax << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvFormatLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvFormatLen = (binInfo.cvvFormatLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.cvvFormatLen > 0) {
                                    binInfo.cvvFormat = new byte[binInfo.cvvFormatLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.cvvFormat, 0, binInfo.cvvFormatLen);
                                    index += binInfo.cvvFormatLen;
                                }
                                binInfo.cvvLabelLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.cvvLabelLen = (binInfo.cvvLabelLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.cvvLabelLen > 0) {
                                    binInfo.cvvLabel = new byte[binInfo.cvvLabelLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.cvvLabel, 0, binInfo.cvvLabelLen);
                                    index += binInfo.cvvLabelLen;
                                }
                            }
                            // postcode
                            else if(feID == 0x03) {
                                binInfo.gotPostcode = true;
                                if(serialDataBuf[index++] == 0x01)
                                    binInfo.postcodePrompt = true;
                                else
                                    binInfo.postcodePrompt = false;
                                binInfo.postcodeLenMin = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeLenMin = (binInfo.postcodeLenMin << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeLenMax = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeLenMax = (binInfo.postcodeLenMax << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeFormatLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeFormatLen = (binInfo.postcodeFormatLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.postcodeFormatLen > 0) {
                                    binInfo.postcodeFormat = new byte[binInfo.postcodeFormatLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.postcodeFormat, 0, binInfo.postcodeFormatLen);
                                    index += binInfo.postcodeFormatLen;
                                }
                                binInfo.postcodeLabelLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.postcodeLabelLen = (binInfo.postcodeLabelLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.postcodeLabelLen > 0) {
                                    binInfo.postcodeLabel = new byte[binInfo.postcodeLabelLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.postcodeLabel, 0, binInfo.postcodeLabelLen);
                                    index += binInfo.postcodeLabelLen;
                                }
                            }
                            // address
                            else if(feID == 0x04) {
                                binInfo.gotAddr = true;
                                if(serialDataBuf[index++] == 0x01)
                                    binInfo.addrPrompt = true;
                                else
                                    binInfo.addrPrompt = false;
                                binInfo.addrLenMin = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrLenMin = (binInfo.addrLenMin << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrLenMax = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrLenMax = (binInfo.addrLenMax << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrFormatLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrFormatLen = (binInfo.addrFormatLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.addrFormatLen > 0) {
                                    binInfo.addrFormat = new byte[binInfo.addrFormatLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.addrFormat, 0, binInfo.addrFormatLen);
                                    index += binInfo.addrFormatLen;
                                }
                                binInfo.addrLabelLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                binInfo.addrLabelLen = (binInfo.addrLabelLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if(binInfo.addrLabelLen > 0) {
                                    binInfo.addrLabel = new byte[binInfo.addrLabelLen];
                                    System.arraycopy(serialDataBuf, index, binInfo.addrLabel, 0, binInfo.addrLabelLen);
                                    index += binInfo.addrLabelLen;
                                }
                            }
                            // other feID: skip its format and label
                            else {
                                // prompt, min length and max length
                                index += 5;
                                // A skipped entry still has both lengths read, so an unknown ID
                                // with format length 3 and label length 4 moves index by 5 + 2 + 3
                                // + 2 + 4 = 16 past the ID.
                                len = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if (len > 0) {
                                    index += len;
                                }
                                len = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                                if (len > 0) {
                                    index += len;
                                }
                            }
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                // a failure at the service dispatch (step 3) gives d_JAR_ERR_SERVICE_ERROR
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
                else if(step == 3)
                    rtn = d_JAR_ERR_SERVICE_ERROR;
            }

            EMVEDLTool.Debugger.addInt(TAG, "edl.getWhiteListMatchedBinInfo OUT, Rtn", rtn);
            return rtn;
        }

        /**
         * Stores the mode for getEncryption, which sends a request only when the mode is 1. The
         * initial 0 makes getEncryption return 16777215 until this is called with 1. Always
         * returns 0, with no check of the value.
         */
        private final int setEncModeINTERNAL(int node) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setEncMode");
            encEncryptMode = node;
            return 0;
        }

        /**
         * Stores both values for the encryption request, which sends only the low 16 bits of each,
         * so 0x12345 goes out as 0x2345.
         */
        private final int setEncKeyINTERNAL(int keyset, int keyindex) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setEncKey");
            encKeyset = keyset;
            encKeyindex = keyindex;
            return 0;
        }

        /**
         * Stored as one byte and sent unchanged as the cipher method byte of the request.
         */
        private final int setCipherMethodINTERNAL(byte method) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setCipherMethod");
            encCipherMethod = method;
            return 0;
        }

        /**
         * Copies the first icvLen bytes of icv into a new array, so later changes to the caller's
         * array do not reach the request. icvLen must be 0 or more and not above icv.length; with
         * 0, icv is not read and may be null.
         */
        private final int setICVINTERNAL(byte[] icv, int icvLen) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setICV");
            encICVLen = icvLen;
            encICV = new byte[icvLen];
            if(icvLen > 0)
                System.arraycopy(icv, 0, encICV, 0, icvLen);
            return 0;
        }

        /**
         * Same copy rule as setICV: sessionKeyLen bytes go into a new array, and a length of 0
         * leaves sessionKey unread.
         */
        private final int setSessionKeyINTERNAL(byte[] sessionKey, int sessionKeyLen) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setSessionKey");
            encSKLen = sessionKeyLen;
            encSK = new byte[sessionKeyLen];
            if(sessionKeyLen > 0)
                System.arraycopy(sessionKey, 0, encSK, 0, sessionKeyLen);
            return 0;
        }

        /**
         * Same copy rule as setICV, applied to the transport key.
         */
        private final int setTransportKeyINTERNAL(byte[] key, int keyLen) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.setTransportKey");
            encTransportKeyLen = keyLen;
            encTransportKey = new byte[keyLen];
            if(keyLen > 0)
                System.arraycopy(key, 0, encTransportKey, 0, keyLen);
            return 0;
        }

        /**
         * Copies numOfTags tag values. In the request each tag goes out as 4 big-endian bytes, so
         * 0x9F02 is written as 00 00 9F 02.
         */
        private final int requestSensitiveEmvDataINTERNAL(int numOfTags, int[] tagArray) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.requestSensitiveEmvData");
            encNumOfTags = numOfTags;
            encTagArray = new int[numOfTags];
            if(numOfTags > 0)
                System.arraycopy(tagArray, 0, encTagArray, 0, numOfTags);
            return 0;
        }

        /**
         * Copies numOfTokens IDs; the request carries only the low byte of each ID, so 0x0105 is
         * sent as 0x05.
         */
        private final int requestTokenINTERNAL(int numOfTokens, int[] tokenIDArray) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.requestToken");
            encNumOfTokens = numOfTokens;
            encTokenArray = new int[numOfTokens];
            if(numOfTokens > 0)
                System.arraycopy(tokenIDArray, 0, encTokenArray, 0, numOfTokens);
            return 0;
        }

        /**
         * Serializes the stored settings into one request, dispatches it, and on success fills
         * encryptedData with the encrypted bytes and the KSN from the reply. Request layout, with
         * every length 2 bytes big-endian: mode 0x01 0x00, keyset, key index, the cipher method
         * byte, then the ICV, session key and transport key, each as a length followed by its
         * bytes, then a token block and a tag block. When the reply carries no payload,
         * encryptedData is left untouched and the service's return code is returned.
         */
        private final int getEncryptionP2PEINTERNAL(EMVEDLEncryptedData encryptedData) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.getEncryptionP2PE");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            int index, len, outIndex, outLen;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                index = 0;
                // encryption mode: P2PE
                serialDataBuf[index++] = (byte) 0x01;
                serialDataBuf[index++] = (byte) 0x00;
                // keyset
                len = encKeyset;
                serialDataBuf[index++] = (byte) (len >> 8);
                serialDataBuf[index++] = (byte) len;
                // keyindex
                len = encKeyindex;
                serialDataBuf[index++] = (byte) (len >> 8);
                serialDataBuf[index++] = (byte) len;
                // cipherMethod
                serialDataBuf[index++] = (byte) encCipherMethod;
                // icv
                len = encICVLen;
                serialDataBuf[index++] = (byte) (len >> 8);
                serialDataBuf[index++] = (byte) len;
                if(len > 0) {
                    System.arraycopy(encICV, 0, serialDataBuf, index, len);
                    index += len;
                }
                // session key
                len = encSKLen;
                serialDataBuf[index++] = (byte) (len >> 8);
                serialDataBuf[index++] = (byte) len;
                if(len > 0) {
                    System.arraycopy(encSK, 0, serialDataBuf, index, len);
                    index += len;
                }
                // transport key
                len = encTransportKeyLen;
                serialDataBuf[index++] = (byte) (len >> 8);
                serialDataBuf[index++] = (byte) len;
                if(len > 0) {
                    System.arraycopy(encTransportKey, 0, serialDataBuf, index, len);
                    index += len;
                }
                // tokens: block length, num of tokens, token IDs
                len = 2;
                int i;
                int num = encNumOfTokens;
                serialDataBuf[index + 2] = (byte) (num >> 8);
                serialDataBuf[index + 3] = (byte) num;
                for(i=0, index+=4; i < num; i++) {
                    serialDataBuf[index++] = (byte) encTokenArray[i];
                    len++;
                }
                serialDataBuf[index - len - 2] = (byte) (len >> 8);
                serialDataBuf[index - len - 1] = (byte) len;
                // tags: block length, num of tags, tags
                len = 2;
                // Same fill-in for tags at 4 bytes each: 2 tags give len 2 + 8 = 10 and index
                // start + 12, so the length again lands at start. The block length covers the
                // count and the tags, not its own two bytes.
                num = encNumOfTags;
                serialDataBuf[index + 2] = (byte) (num >> 8);
                serialDataBuf[index + 3] = (byte) num;
                for(i=0, index+=4; i < num; i++) {
                    len += 4;
                    // tag
                    int tag = encTagArray[i];
                    serialDataBuf[index++] = (byte) (tag >> 24);
                    serialDataBuf[index++] = (byte) (tag >> 16);
                    serialDataBuf[index++] = (byte) (tag >> 8);
                    serialDataBuf[index++] = (byte) tag;
                }
                serialDataBuf[index - len - 2] = (byte) (len >> 8);
                serialDataBuf[index - len - 1] = (byte) len;

                // index is the payload length written above; with no ICV, keys, tokens or tags it
                // is 2 + 2 + 2 + 1 + 2 + 2 + 2 + 4 + 4 = 21 bytes.
                rtn = srvcDispatchPacker.pack(d_CMD_SDP_TXN_DATA_PACK_AND_ENC, serialDataBuf, index);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    step = 3;
                    rtn = mService.serviceDispatch(serialDataBuf);
                }

                if(rtn == 0)
                {
                    step = 2;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            outIndex = srvcDispatchPacker.getDataIndex();
                            outLen = srvcDispatchPacker.getDataLen();
                        }
                        else
                        {
                            outIndex = 0;
                            outLen = 0;
                        }
                    }
                    else
                    {
                        outIndex = 0;
                        outLen = 0;
                    }
                }
                else
                {
                    outIndex = 0;
                    outLen = 0;
                }

                // Reply payload: 4 skipped bytes, a 2-byte encrypted-data length and the data,
                // then a 2-byte KSN length and the KSN. In this branch both arrays are replaced,
                // with empty arrays for zero lengths.
                if(outLen > 0) {
                    // got enc results, parsing it;
                    index = outIndex + 4;
                    outLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    outLen = (outLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    // encryptedData & encryptedDataLen
                    encryptedData.encryptedDataLen = outLen;
                    encryptedData.encryptedData = new byte[outLen];
                    if(outLen > 0) {
                        System.arraycopy(serialDataBuf, index, encryptedData.encryptedData, 0, outLen);
                        index += outLen;
                    }
                    // KSN & KSNLen
                    outLen = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    outLen = (outLen << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    encryptedData.KSNLen = outLen;
                    encryptedData.KSN = new byte[outLen];
                    if(outLen > 0) {
                        System.arraycopy(serialDataBuf, index, encryptedData.KSN, 0, outLen);
                        index += outLen;
                    }
                }

            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                // a failure at the service dispatch (step 3) gives d_JAR_ERR_SERVICE_ERROR
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
                else if(step == 3)
                    rtn = d_JAR_ERR_SERVICE_ERROR;
            }

            EMVEDLTool.Debugger.addInt(TAG, "edl.getEncryptionP2PE OUT, Rtn", rtn);
            return rtn;
        }

        /**
         * Chooses the path by the mode stored through setEncMode; any mode other than 1 returns
         * 16777215 without contacting the service or touching encryptedData.
         */
        private final int getEncryptionINTERNAL(EMVEDLEncryptedData encryptedData) {
            // only the P2PE mode (1) is supported
            if(encEncryptMode == 1)
                return getEncryptionP2PEINTERNAL(encryptedData);
            else
                return 16777215;
        }

        /**
         * Sends the reset command with no payload and returns the service's code, with the same
         * step mapping as initialize.
         */
        public final int resetWDBPathINTERNAL() {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.resetWDBPath");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            int index;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                rtn = srvcDispatchPacker.pack(d_CMD_EDL_RESET_WDB_PATH, serialDataBuf, 0);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    rtn = mService.serviceDispatch(serialDataBuf);
                }

                if(rtn == 0)
                {
                    step++;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            index = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            return rtn;
        }

        /**
         * Sends the new path as a 4-byte length followed by its bytes in the platform default
         * charset, so non-ASCII paths take more bytes than characters. A null path sends length 0
         * and no bytes. Paths over 2036 - 4 = 2032 bytes fail before anything is sent.
         */
        public final int changeWDBPathINTERNAL(String path) {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.changeWDBPath");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            int index, pathLength;
            byte[] pathBytes = null;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                index = 0;

                if(path != null) {
                    pathBytes = path.getBytes();
                    pathLength = pathBytes.length;
                }
                else
                    pathLength = 0;

                // Path Length
                serialDataBuf[index] = (byte) (pathLength >> 24);
                index++;
                serialDataBuf[index] = (byte) (pathLength >> 16);
                index++;
                serialDataBuf[index] = (byte) (pathLength >> 8);
                index++;
                serialDataBuf[index] = (byte) pathLength;
                index++;
                //Path
                if(pathLength > 0) {
                    System.arraycopy(pathBytes, 0, serialDataBuf, index, pathLength);
                    index += pathLength;
                }

                rtn = srvcDispatchPacker.pack(d_CMD_EDL_CHANGE_WDB_PATH, serialDataBuf, index);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    rtn = mService.serviceDispatch(serialDataBuf);
                }

                if(rtn == 0)
                {
                    step++;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            index = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            return rtn;
        }

        /**
         * Asks for the current path. When the reply carries data, decodes a 4-byte length and that
         * many bytes into mRtnString using the platform default charset. The return value is only
         * the status; callers read the path afterwards with getRtnString, which gives null when no
         * path came back.
         */
        public final int getWDBPathINTERNAL() {
            EMVEDLTool.Debugger.c_addStr(TAG, "edl.getWDBPath");
            int rtn = CtEMVEDL.d_JAR_ERR_FUN_NOT_PERFORM;
            int index, len;
            byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();
            int step = 1;
            boolean got = false;

            try
            {
                mRtnString = null;
                /** max Length **/
                serialDataBuf[0] = (byte) 0;
                serialDataBuf[1] = (byte) 0;
                serialDataBuf[2] = (byte) 4;
                serialDataBuf[3] = (byte) 1024;

                rtn = srvcDispatchPacker.pack(d_CMD_EDL_GET_WDB_PATH, serialDataBuf, 4);
                if(rtn == 0 && srvcDispatchPacker.getPackLen() > 0) {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, serialDataBuf, 0, srvcDispatchPacker.getPackLen());
                    rtn = mService.serviceDispatch(serialDataBuf);
                }

                index = 4;
                if(rtn == 0)
                {
                    step++;
                    rtn = srvcDispatchPacker.unpack(serialDataBuf);
                    if(rtn == 0) {
                        rtn = srvcDispatchPacker.getReturnCode();
                        if(srvcDispatchPacker.getDataLen() > 0) {
                            index = srvcDispatchPacker.getDataIndex();
                            got = true;
                        }
                    }
                }

                // got is set after any successful unpack that carries a payload, so a nonzero
                // service code that comes with data still has its path decoded.
                if(got == true) {
                    len = EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    len = (len << 8) + EMVEDLTool.UnsignedConverter.unsignedByteToInt(serialDataBuf[index++]);
                    if(len > 0) {
                        byte[] data = new byte[len];
                        System.arraycopy(serialDataBuf, index, data, 0, len);
                        mRtnString = new String(data);
                        EMVEDLTool.Debugger.addStr(TAG, "WDB Path : " + mRtnString);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d(TAG, ex.toString());
                if(step == 1)
                    rtn = d_JAR_ERR_PACK_DATA_ERROR;
                else if(step == 2)
                    rtn = d_JAR_ERR_UNPACK_DATA_ERROR;
            }

            return rtn;
        }



        public final String getRtnStringINTERNAL() {
            return mRtnString;
        }


    }

    /**
     * Frame offsets used by pack: bytes 0-3 hold the length of what follows, so the length is
     * counted from offset 4, the same offset as the command ID; the payload length sits at 8 and
     * the payload at 12.
     */
    private static final int d_SERIAL_DATA_BUF_MAX_SIZE = 2048;
    static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;
    static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
    static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
    static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;


    /**
     * Each CtEMVEDL owns one EMVEDLClass, so the binder handle, encryption settings and last WDB
     * path belong to that instance and are not shared between instances.
     */
    private EMVEDLClass edl = new EMVEDLClass();

    /**
     * The public methods below forward directly to edl with no extra checks; each result is that
     * of the matching INTERNAL method.
     */
    public final int initialize() {
        return edl.initializeINTERNAL();
    }
    public final int setWhiteListFile(InputStream fileStream) {
        return edl.setWhiteListFileINTERNAL(fileStream);
    }
    public final int deleteWhiteListFile() {
        return edl.deleteWhiteListFileINTERNAL();
    }
    public final int getWhiteListMatchedBinInfo(EMVEDLBinInfo binInfo) {
        return edl.getWhiteListMatchedBinInfoINTERNAL(binInfo);
    }
    public final int setEncMode(int node) {
        return edl.setEncModeINTERNAL(node);
    }
    public final int setEncKey(int keyset, int keyindex) {
        return edl.setEncKeyINTERNAL(keyset, keyindex);
    }
    public final int setCipherMethod(byte method) {
        return edl.setCipherMethodINTERNAL(method);
    }
    public final int setICV(byte[] icv, int icvLen){
        return edl.setICVINTERNAL(icv, icvLen);
    }
    public final int setSessionKey(byte[] sessionKey, int sessionKeyLen) {
        return edl.setSessionKeyINTERNAL(sessionKey, sessionKeyLen);
    }
    public final int setTransportKey(byte[] key, int keyLen) {
        return edl.setTransportKeyINTERNAL(key, keyLen);
    }
    public final int requestSensitiveEmvData(int numOfTags, int[] tagArray) {
        return edl.requestSensitiveEmvDataINTERNAL(numOfTags, tagArray);
    }
    public final int requestToken(int numOfTokens, int[] tokenIDArray) {
        return edl.requestTokenINTERNAL(numOfTokens, tokenIDArray);
    }
    /**
     * Requires setEncMode(1) beforehand; the key, ICV, token and tag settings from earlier calls
     * are sent as they stand.
     */
    public final int getEncryption(EMVEDLEncryptedData encryptedData) {
        return edl.getEncryptionINTERNAL(encryptedData);
    }


    public final int changeWDBPath(String path) {
        return edl.changeWDBPathINTERNAL(path);
    }

    public final int getWDBPath() {
        return edl.getWDBPathINTERNAL();
    }

    /**
     * Meaningful only after getWDBPath; gives the path that call read, or null.
     */
    public final String getRtnString() {
        return edl.getRtnStringINTERNAL();
    }

    public final int resetWDBPath() {
        return edl.resetWDBPathINTERNAL();
    }
}
