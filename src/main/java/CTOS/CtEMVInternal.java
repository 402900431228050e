/*
 * Client for an EMV binder service that packs each request into one 2048-byte serial buffer, sends
 * it, and decodes the reply the service writes back into that same buffer. The constructor looks
 * up two binder services by name through reflection on ServiceManager. In a request, bytes 0-3
 * give the big-endian length of everything after them, bytes 4-7 the command ID, bytes 8-11 the
 * input length, and input data starts at byte 12. In the reply, bytes 4-7 hold the output length
 * and byte 10 holds a return-code length, followed by that many code bytes. The buffer is a field,
 * so each call overwrites the previous call's data.
 */
package CTOS;

import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVCallbackService;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

public class CtEMVInternal {

    //EMV JAR Version
    private static final String EMV_INTERNAL_JAR_VERSION_STR = "v0.0.9";
    private static final String EMV_INTERNAL_JAR_DATE_STR = "-20180227";
    private static final String EMV_INTERNAL_JAR_BUILD_NUMT_STR = "-00000001";

    static final String TAG = "EMV_Internal_API_Class";

    //Binder Service name
    static final String SERVICE_EMV_NAME = "android.binder.emv";
    static final String SERVICE_EMVCALLBACK_NAME_NAME = "android.binder.emvcallback";

    //API for EMVInternal
    static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;
    static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
    static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
    static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;

    private static final int d_SERIAL_DATA_BUF_MAX_SIZE = 2048;
    /**
     * Command IDs go big-endian into bytes 4-7; for example 0x0101 is written as 00 00 01 01.
     */
    static final int d_CMD_CTOS_GET_LIB_VERSION = 0x0101;
    static final int d_CMD_REBOOT_SECURE_MODULE = 0x0102;
    static final int d_CMD_EMV_GET_DATA_EX = 0x1001;
    static final int d_CMD_EMV_SET_SECURE_DATA_MASK = 0x1002;
    static final int d_CMD_EMV_SECURE_DATA_ENCRYPT_INFO_SET = 0x1003;

    static final int d_CMD_CLMW_COMMAND_PROCESS = 0x1701;
    static final int d_CMD_CLMW_PAYPASSCERT_CMD_PROCESS = 0x1702;
    static final int d_CMD_CLMW_REVOCATION_INIT = 0x1703;
    static final int d_CMD_CLMW_REVOCATION_DATABASE_CLEAR = 0x1704;
    static final int d_CMD_CLMW_REVOCATION_DATABASE_SAVE = 0x1705;
    static final int d_CMD_CLMW_REVOCATION_ADD = 0x1706;
    static final int d_CMD_CLMW_REVOCATION_FINISH = 0x1707;
    static final int d_CMD_CLMW_REVOCATION_CHECK = 0x1708;
    static final int d_CMD_CLMW_EXCEPTION_FILE_INIT = 0x1709;
    static final int d_CMD_CLMW_EXCEPTION_FILE_DATABASECLEAR = 0x170A;
    static final int d_CMD_CLMW_EXCEPTION_FILE_DATABASESAVE = 0x170B;
    static final int d_CMD_CLMW_EXCEPTION_FILE_ADD = 0x170C;
    static final int d_CMD_CLMW_EXCEPTION_FILE_FINISH = 0x170D;
    static final int d_CMD_CLMW_EXCEPTION_FILE_CHECK = 0x170E;


    /**
     * Request and reply share this one array, so any result must be decoded before the next call
     * on the same instance overwrites it.
     */
    private byte[] serialDataBuf = new byte[d_SERIAL_DATA_BUF_MAX_SIZE];
    /**
     * Null when the constructor's lookup fails. Each method then hits a NullPointerException
     * inside its try block and returns its failure value.
     */
    private IEMVAPI mService;  // EMV
    private IEMVCallbackService mCBService;  // EMVCallback


    static {

        // Runs once when the class is loaded, before any constructor, and logs the three version
        // parts joined together.
        System.out.println("Enter CtEMVInternal");

        String now = EMV_INTERNAL_JAR_VERSION_STR + EMV_INTERNAL_JAR_DATE_STR + EMV_INTERNAL_JAR_BUILD_NUMT_STR;
        Log.d("CtEMVInternal", now);
    }


    /**
     * Both services are looked up only here, with no later retry, so a service missing at
     * construction stays missing for this object.
     */
    public CtEMVInternal() {
        getAPIService();
        getCallbackService();
    }

    /**
     * Any reflection failure leaves service null and is only logged; getService is static, so
     * invoke ignores the new Object passed as its receiver.
     */
    private void getAPIService() {

        Log.d(TAG, "Find EMV_APIService");
        IBinder service = null;
        try {

            Class class_ServiceManager = Class.forName("android.os.ServiceManager");
            Class[] args_getService = {String.class};
            Method method_getService = class_ServiceManager.getMethod("getService", args_getService);

            java.lang.Object class_instance = new Object();
            Object[] methodArgs = {SERVICE_EMV_NAME};
            service = (IBinder) method_getService.invoke(class_instance, methodArgs);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (service != null) {
            mService = IEMVAPI.Stub.asInterface(service);
            Log.d(TAG, "Got EMV binder");

        } else {
            Log.d(TAG, "Service is null.");

        }
    }

    /**
     * Same lookup as getAPIService but under the callback service name; on failure mCBService
     * stays null.
     */
    private void getCallbackService() {

        Log.d(TAG, "Find EMV_Callback_Service");
        IBinder callback_service = null;
        try {

            Class class_ServiceManager = Class.forName("android.os.ServiceManager");
            Class[] args_getService = {String.class};
            Method method_getService = class_ServiceManager.getMethod("getService", args_getService);

            java.lang.Object class_instance = new Object();
            Object[] methodArgs = {SERVICE_EMVCALLBACK_NAME_NAME};
            callback_service = (IBinder) method_getService.invoke(class_instance, methodArgs);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (callback_service != null) {
            mCBService = IEMVCallbackService.Stub.asInterface(callback_service);
            Log.d(TAG, "Got EMV callback binder");
        } else {
            Log.d(TAG, "Service is null.");
        }
    }


    /**
     * Asks the service for the version text of library sLibID. Returns null when the binder call
     * reports nonzero or any step throws; an empty reply also leaves the result null.
     */
    public String CTOS_GetLibVersion(short sLibID) {

        EMVITool.Debugger.c_addStr(TAG, "CTOS_GetLibVersion");

        int iErrorCode = -1;
        int iIndex;
        String String_Version = null;

        try {
            // Bytes 4-7 become 00 00 01 01, the value of d_CMD_CTOS_GET_LIB_VERSION.
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 0] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 1] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 2] = (byte) (0x01);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 3] = (byte) (0x01);

            // The 16-bit library ID goes big-endian into the first two input bytes; for example
            // 0x0203 is written as 02 03.
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA + 0] = (byte) (sLibID >> 8 & 0xff);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA + 1] = (byte) (sLibID & 0xff);

            // length of the packet after these first four bytes
            serialDataBuf[0] = (byte) 0;
            serialDataBuf[1] = (byte) 0;
            serialDataBuf[2] = (byte) 0;
            // 10 = 4 command bytes + 4 input-length bytes + 2 input bytes.
            serialDataBuf[3] = (byte) 10;

            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 0] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 1] = (byte) (0);
            serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 2)] = (byte) (0x00);
            // Input length 2, covering the two library-ID bytes.
            serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 3)] = (byte) (0x02);

            // The service writes its reply into this same array, so every offset read below refers
            // to reply data, not to the request.
            int ErrorCode = mService.serviceDispatch(serialDataBuf);

            iIndex = 0;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);


            if (ErrorCode == 0) {
                int iOutput_Len = 0;

                // Output length, read big-endian from bytes 4-7; for example 00 00 00 0C gives 12.
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 0)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 1)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 2)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 3)]);


                if (0 < iOutput_Len) {
                    // return code length, followed by the return code itself
                    iIndex = 10;

                    // Return-code length byte. Lengths 0 to 4 are decoded; any other value is
                    // skipped over by that many bytes, so the library-length field after it can
                    // still be located.
                    int iRtnCodeLen = serialDataBuf[iIndex];
                    iIndex += 1;

                    int iRtnCode = 0;

                    if (0 == iRtnCodeLen)
                        ;
                    else if (1 == iRtnCodeLen) {
                        iRtnCode = serialDataBuf[iIndex];
                        iIndex += 1;
                    } else if (2 == iRtnCodeLen) {
                        // Two bytes big-endian: 01 23 gives 0x0123 = 291.
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iIndex += 1;
                    } else if (3 == iRtnCodeLen) {
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iIndex += 1;
                    }

					/*32 bit*/
                    else if (4 == iRtnCodeLen) {
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iIndex += 1;
                    } else {
                        Log.d(TAG, "Rtn code Len Error!");
                        iIndex += iRtnCodeLen;
                    }

                    {
                        // Four-byte big-endian length of the version text that follows the return
                        // code; for example 00 00 00 05 copies the next five bytes.
                        final int iLibLen = (EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(iIndex + 0)]) << 24) +
                                ((EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(iIndex + 1)])) << 16) +
                                ((EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(iIndex + 2)])) << 8) +
                                (EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(iIndex + 3)]));

                        iIndex += 4;

                        byte sLibStr[] = new byte[iLibLen];
                        System.arraycopy(serialDataBuf, iIndex, sLibStr, 0, iLibLen);
                        // Decoded with the platform default charset. A length that is negative or
                        // runs past the buffer end throws here, and the catch leaves the result
                        // null.
                        String_Version = new String(sLibStr);
                    }

                }

            } else {
                String_Version = null;
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return String_Version;
    }

    /**
     * Sends command 0x0102 (d_CMD_REBOOT_SECURE_MODULE) with no input. When the reply carries
     * output, the decoded return code is returned. Otherwise the method returns the binder call's
     * result, or -1 if that call never completed.
     */
    public int CTOS_SystemReset() {

        EMVITool.Debugger.c_addStr(TAG, "CTOS_SystemReset");

        int iErrorCode = -1;
        int ErrorCode = -1;
        int iIndex;

        try {
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 0] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 1] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 2] = (byte) (0x01);
            // Bytes 4-7 become 00 00 01 02, the value of d_CMD_REBOOT_SECURE_MODULE.
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 3] = (byte) (0x02);

            // length of the packet after these first four bytes
            serialDataBuf[0] = (byte) 0;
            serialDataBuf[1] = (byte) 0;
            serialDataBuf[2] = (byte) 0;
            // 8 = 4 command bytes + 4 input-length bytes, with no input data.
            serialDataBuf[3] = (byte) 8;

            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 0] = (byte) (0);
            serialDataBuf[d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 1] = (byte) (0);
            serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 2)] = (byte) (0x00);
            // Input length 0, since this command carries no data.
            serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN + 3)] = (byte) (0x00);

            ErrorCode = mService.serviceDispatch(serialDataBuf);

            iIndex = 0;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);


            if (ErrorCode == 0) {
                int iOutput_Len = 0;

                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 0)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 1)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 2)]);
                iOutput_Len <<= 8;
                iOutput_Len += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[(d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN + 3)]);


                if (0 < iOutput_Len) {
                    // return code length, followed by the return code itself
                    iIndex = 10;

                    int iRtnCodeLen = serialDataBuf[iIndex];
                    iIndex += 1;

                    int iRtnCode = 0;

                    // Each branch returns as soon as its code is decoded, and a zero length means
                    // code 0.
                    if (0 == iRtnCodeLen)
                        return 0;
                    else if (1 == iRtnCodeLen) {

                        // A one-byte code is read unsigned, so 0xFF returns 255.
                        return EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);

                    } else if (2 == iRtnCodeLen) {
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        return iRtnCode;

                    } else if (3 == iRtnCodeLen) {
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        return iRtnCode;

                    }
						/*32 bit*/
                    else if (4 == iRtnCodeLen) {

                        // Four bytes big-endian: 00 00 01 02 gives 258.
                        iRtnCode = EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        iRtnCode <<= 8;
                        iIndex += 1;
                        iRtnCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex]);
                        return iRtnCode;

                    } else
                        Log.d(TAG, "Rtn code Len Error!");


                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // Reached when the output length is 0, the return-code length is outside 0-4, or an
        // exception was caught. The value is then the binder call's own result.
        return ErrorCode;
    }

    /**
     * Sends two debug bytes through the service's separate setDebug entry instead of
     * serviceDispatch. Returns that call's result narrowed to short, or -1 if the call threw,
     * including when mService is null.
     */
    public final short setDebug(byte str1, byte str2) {

        Log.d(TAG, "\033[093m setDebug \033[0m");

        int iErrorCode = -1;
        int ErrorCode = -1;
        int iIndex;

        try {
            serialDataBuf[4] = str1;
            serialDataBuf[5] = str2;

            // Only a length of 2 is written in bytes 0-3 (the shifts give 00 00 00 02), covering
            // bytes 4 and 5. No command ID or input-length field is written for this call.
            serialDataBuf[0] = (byte) ((0 >> 24) & 0xFF);
            serialDataBuf[1] = (byte) ((0 >> 16) & 0xFF);
            serialDataBuf[2] = (byte) ((0 >> 8) & 0xFF);
            serialDataBuf[3] = (byte) ((2 >> 0) & 0xFF);

            ErrorCode = mService.setDebug(serialDataBuf);

            iIndex = 0;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);
            iErrorCode <<= 8;
            iErrorCode += EMVITool.UnsignedConverter.unsignedByteToInt(serialDataBuf[iIndex++]);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return (short) ErrorCode;
    }
}
