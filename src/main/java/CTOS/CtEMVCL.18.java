package CTOS;
import android.binder.aidl.IEMVCLCallback;

public class CtEMVCL {
    private class EMVCLClass {
        // Answers the EMVCL events 031 to 038 with a fixed result code.
        class internalCallback extends IEMVCLCallback.Stub {
            /**
             * Rewrites the request buffer in place as the reply and returns the same code it
             * writes into bytes 4 and 5. If the buffer is null or shorter than 14 bytes, or bytes
             * 8 and 9 hold a length above 64, the code throws inside the try and the method
             * returns 0x00 instead of 0xf0f0.
             */
            @Override
            public int eventEMVCLCB_Fun_031(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_031 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    // This array is never filled, so every byte copied out of it is zero. Its
                    // 64-byte size is the upper limit for the reply data length taken from bytes 8
                    // and 9.
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_031 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    // Reading up to index 13 makes a buffer shorter than 14 bytes throw here,
                    // before any of its bytes have been overwritten.
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_031, Rtn", iRtn);

                        // From here on the buffer holds the reply. Bytes 4 and 5 hold the result
                        // code and bytes 6 and 7 are zero. Bytes 8 and 9 keep the data length from
                        // the request, and the data starts at byte 10.
                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        // cTmp holds only zeros, so both bytes become 0 whatever the shift does.
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        // This is a big-endian two-byte length from 0 to 65535. For the bytes 00
                        // 10 it is 16.
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // The buffer needs at least 10 + length bytes, and the length must be at
                        // most 64. Otherwise this throws after bytes 4 to 7 are already rewritten,
                        // and the length header still holds the request value.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // With a data length of 16, this gives 22, written as hex 00 00 00 16, and
                        // the log below then covers 26 bytes.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_031 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code written into bytes 4 and 5, and change both
                    // together.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_032(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_032 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_032 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_032, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_032 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_033(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_033 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_033 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_033, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_033 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_034(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_034 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_034 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_034, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_034 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_035(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_035 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_035 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_035, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_035 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_036(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_036 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_036 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_036, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_036 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_037(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_037 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_037 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_037, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_037 Out", inputData, i_InputData + 4);
                    }
                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }

            /**
             * Same handling as eventEMVCLCB_Fun_031: the reply goes into the buffer in place, the
             * code is fixed at 0xf0f0, and any exception gives 0x00.
             */
            @Override
            public int eventEMVCLCB_Fun_038(byte[] inputData) {
                final String TAG = "EMVCLClass";
                EMVCLTool.Debugger.addStr(TAG, "eventEMVCLCB_Fun_038 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    byte []cTmp = new byte[64];
                    int iRtn;

                    // the first 4 bytes hold the length of the data that follows them
                    EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_038 In", inputData,
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[0]) << 24)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[1]) << 16)
                            + (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[2]) << 8)
                            + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[3]) + 4);

                    // request fields are read but not used
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[6]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[7]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[10]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[11]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[12]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[13]);

                    {
                        iRtn = 0xf0f0;
                        EMVCLTool.Debugger.addInt(TAG, "internalCB eventEMVCLCB_Fun_038, Rtn", iRtn);

                        inputData[4] = (byte)(iRtn >> 8); //Rtn, 2 bytes
                        inputData[5] = (byte)(iRtn);
                        inputData[6] = (byte)(cTmp[0] >> 8);
                        inputData[7] = (byte)(cTmp[1]);
                        int i_InputData = (EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[8]) << 8)
                                + EMVCLTool.UnsignedConverter.unsignedByteToInt(inputData[9]);

                        // Throws when the length in bytes 8 and 9 is above 64 or runs past the end
                        // of the buffer. Bytes 4 to 7 are already rewritten by then.
                        System.arraycopy(cTmp, 0, inputData, 10, i_InputData);

                        // The 6 counts the result code, the two zero bytes and the length field. A
                        // data length of 16 gives 22.
                        i_InputData += 6; // length of everything after the 4 length bytes
                        inputData[0] = (byte)(i_InputData >> 24);
                        inputData[1] = (byte)(i_InputData >> 16);
                        inputData[2] = (byte)(i_InputData >> 8);
                        inputData[3] = (byte)(i_InputData);

                        EMVCLTool.Debugger.addHex(TAG, "internalCB eventEMVCLCB_Fun_038 Out", inputData, i_InputData + 4);
                    }

                    // Keep this equal to the code in bytes 4 and 5.
                    iRtn = 0xf0f0;
                    return iRtn;
                } catch (Exception ex) {
                    EMVCLTool.Debugger.addStr(TAG, ex.toString());
                }
                // Reached only after an exception.
                return 0x00;
            }
        }
    }
}
