package CTOS;
import CTOS.emvcl.EMVCLAppInfo;
import CTOS.emvcl.EMVCLAppListV3;
import CTOS.emvcl.EMVCLAppListV4;
import CTOS.emvcl.EMVCLByteBufData;
import android.binder.aidl.IEMVCLCallback;
import java.util.Arrays;

public class CtEMVCL {

	private static byte[] appListV4Data;

	private class EMVCLClass
    {
        private IEventEMVCLAppListV4 internalEventAppListV4;
        private IEventEMVCLAppListV3 internalEventAppListV3;
        private IEventEMVCLCPBOnlPin internalEventCPBOnlPin;


        class internalCallback extends IEMVCLCallback.Stub
        {

            @Override
            public int eventEMVCLCB_Fun_014(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLAppListV4(Rsv14) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLAppListV4 apv4 = null;
                    int usData_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8;
                    usData_len += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]);
                    if (usData_len < 0 || usData_len > data.length - 4)
                    {
                        throw new IllegalArgumentException("Invalid data length: " + usData_len);
                    }
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 In", data, usData_len + 4);
                    int usType = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    if (usType != 9 && usType != 10)
                    {
                        // New data
                        appListV4Data = new byte[usData_len - 1 - 6];
                        System.arraycopy(data, 10, appListV4Data, 0, appListV4Data.length);
                    }
                    else
                    {
                        // Append to the previous data
                        int startPosition = appListV4Data.length-1;
                        appListV4Data = (byte[]) Arrays.copyOf(appListV4Data, appListV4Data.length + usData_len - 1 - 8);
                        System.arraycopy(data, 11, appListV4Data, startPosition, usData_len - 1 - 8);

                    }
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 Data", appListV4Data, appListV4Data.length);
                    apv4 = new EMVCLAppListV4();
                    apv4.version = usType;
                    apv4.appSelectedIndex = 0;
                    if (usType == 11 || usType == 10)
                    {
                        rtn = 0;
                    }
                    else
                    {
                        int i = 0;
                        int offset = 0;
                        apv4.appNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                        apv4.appInfo = new EMVCLAppInfo[apv4.appNum];
                        for (i = 0; i < apv4.appNum; i++)
                        {
                            apv4.appInfo[i] = new EMVCLAppInfo();
                            apv4.appInfo[i].version = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset]) << 24;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 1]) << 16;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 2]) << 8;
                            apv4.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset + 3]);
                            apv4.appInfo[i].appLabelLen = appListV4Data[offset += 4];
                            apv4.appInfo[i].appLabel = new byte[(int) apv4.appInfo[i].appLabelLen + 1];
                            System.arraycopy(appListV4Data, ++offset, apv4.appInfo[i].appLabel, 0, (int) apv4.appInfo[i].appLabelLen);
                            apv4.appInfo[i].appLabel[(int) apv4.appInfo[i].appLabelLen] = '\0';
                            offset += (int) apv4.appInfo[i].appLabelLen;
                            apv4.appInfo[i].aidLen = appListV4Data[offset++];
                            apv4.appInfo[i].aid = new byte[apv4.appInfo[i].aidLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].aid, 0, apv4.appInfo[i].aidLen);
                            offset += apv4.appInfo[i].aidLen;

                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].issuerIdentificationNumberPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].issuerIdentificationNumberPresented = false;
                            }
                            int temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                            apv4.appInfo[i].issuerIdentificationNumber = new byte[temp_len];
                            if (temp_len > 0)
                            {
                                System.arraycopy(appListV4Data, offset, apv4.appInfo[i].issuerIdentificationNumber, 0, temp_len);
                                offset += temp_len;
                            }

                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                            }
                            temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(appListV4Data[offset++]);
                            apv4.appInfo[i].issuerCountryCodeAlpha2 = new byte[temp_len];
                            if (temp_len > 0)
                            {
                                System.arraycopy(appListV4Data, offset, apv4.appInfo[i].issuerCountryCodeAlpha2, 0, temp_len);
                                offset += temp_len;
                            }

                            apv4.appInfo[i].applicationPriorityIndicator =  appListV4Data[offset];
                            offset++;
                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].bKernelIdentifierPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].bKernelIdentifierPresented = false;
                            }
                            apv4.appInfo[i].bKernelIdentifierLen = appListV4Data[offset++];
                            apv4.appInfo[i].baKernelIdentifier = new byte[apv4.appInfo[i].bKernelIdentifierLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baKernelIdentifier, 0, apv4.appInfo[i].bKernelIdentifierLen);
                            offset += apv4.appInfo[i].bKernelIdentifierLen;


                            if (appListV4Data[offset++] == 1)
                            {
                                apv4.appInfo[i].bASRPDPresented = true;
                            }
                            else
                            {
                                apv4.appInfo[i].bASRPDPresented = false;
                            }
                            apv4.appInfo[i].bASRPDLen = appListV4Data[offset++];
                            apv4.appInfo[i].baASRPD = new byte[apv4.appInfo[i].bASRPDLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baASRPD, 0, apv4.appInfo[i].bASRPDLen);
                            offset += apv4.appInfo[i].bASRPDLen;

                            apv4.appInfo[i].usDirEntryLen = appListV4Data[offset++];
                            apv4.appInfo[i].baDirEntry = new byte[apv4.appInfo[i].usDirEntryLen];
                            System.arraycopy(appListV4Data, offset, apv4.appInfo[i].baDirEntry, 0, apv4.appInfo[i].usDirEntryLen);
                            offset += apv4.appInfo[i].usDirEntryLen;

                            if(offset >= (appListV4Data.length - 1))
                            {
                                break;
                            }
                        }
                        rtn = EMVCLClass.this.internalEventAppListV4.eventEMVCLAppListV4(apv4);

                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV4, Rtn", rtn);
                    }
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    // Block length
                    data[6] = 0;
                    data[7] = 4;
                    data[8] = (byte) (apv4.appSelectedIndex >> 24);
                    data[9] = (byte) (apv4.appSelectedIndex >> 16);
                    data[10] = (byte) (apv4.appSelectedIndex >> 8);
                    data[11] = (byte) (apv4.appSelectedIndex);
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 8;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV4 Out", data, 12);

                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_015(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_015 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    byte aid[] = new byte[64];

                    int rtn = 0xF0F0;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_015 In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    int usType = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    usType += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    int idx = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[10]) << 24;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[11]) << 16;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[12]) << 8;
                    idx += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[13]);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_015, Rtn", rtn);
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    data[6] = (byte) (aid[0] >> 8);
                    data[7] = (byte) aid[1];
                    int aidLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    aidLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    System.arraycopy(aid, 0, data, 10, aidLen);
                    int dataLen = aidLen + 6;
                    // Total Data Size
                    data[0] = (byte) (dataLen >> 24);
                    data[1] = (byte) (dataLen >> 16);
                    data[2] = (byte) (dataLen >> 8);
                    data[3] = (byte) (dataLen);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_015 Out", data, 10 + aidLen);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_016(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCBPOnlPin(Rsv16) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLByteBufData emvclByteBufData = new EMVCLByteBufData();
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    emvclByteBufData.dataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[4]) << 8;
                    emvclByteBufData.dataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[5]);
                    if (emvclByteBufData.dataLen > 0)
                    {
                        emvclByteBufData.dataBuf = new byte[emvclByteBufData.dataLen];
                        System.arraycopy(data, 6, emvclByteBufData.dataBuf, 0, emvclByteBufData.dataLen);
                    }
                    else
                    {
                        emvclByteBufData.dataLen = 4;
                        emvclByteBufData.dataBuf = new byte[emvclByteBufData.dataLen];
                        emvclByteBufData.dataBuf[0] = 0;
                        emvclByteBufData.dataBuf[1] = 0;
                        emvclByteBufData.dataBuf[2] = 0;
                        emvclByteBufData.dataBuf[3] = 0;
                    }
                    rtn = EMVCLClass.this.internalEventCPBOnlPin.eventEMVCLCPBOnlPin(emvclByteBufData);
					EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCPBOnlPin, Rtn", rtn);
					
                    data[4] = 0;
                    data[5] = 0;
                    // Block length
                    data[6] = 0;
                    data[7] = 5;
                    data[8] = 0x20;
                    data[9] = 0;
                    data[10] = 2;
                    data[11] = (byte) (rtn >> 8);
                    data[12] = (byte) rtn;
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 9;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin(Rsv16) Out", data, 13);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }

            @Override
            public int eventEMVCLCB_Fun_017(byte[] data)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLAppListV3(Rsv17) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try
                {
                    int rtn = 0;
                    EMVCLAppListV3 apv3 = null;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV3 In", data, (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[0]) << 24) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[1]) << 16) + (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[2]) << 8) + EMVCLTool.UnsignedConverter.unsignedByteToInt(data[3]) + 4);
                    apv3 = new EMVCLAppListV3();
                    apv3.version = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[6]) << 24;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[7]) << 16;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[8]) << 8;
                    apv3.version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[9]);
                    int i = 0;
                    int offset = 10;
                    apv3.appNum = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                    apv3.appInfo = new EMVCLAppInfo[apv3.appNum];
                    for (i = 0; i < apv3.appNum; i++)
                    {
                        apv3.appInfo[i] = new EMVCLAppInfo();
                        apv3.appInfo[i].version = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset]) << 24;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 1]) << 16;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 2]) << 8;
                        apv3.appInfo[i].version += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset + 3]);
                        apv3.appInfo[i].appLabelLen = data[offset += 4];
                        apv3.appInfo[i].appLabel = new byte[(int) apv3.appInfo[i].appLabelLen + 1];
                        System.arraycopy(data, ++offset, apv3.appInfo[i].appLabel, 0, (int) apv3.appInfo[i].appLabelLen);
                        apv3.appInfo[i].appLabel[(int) apv3.appInfo[i].appLabelLen] = '\0';
                        offset += (int) apv3.appInfo[i].appLabelLen;
                        apv3.appInfo[i].aidLen = data[offset++];
                        apv3.appInfo[i].aid = new byte[apv3.appInfo[i].aidLen];
                        System.arraycopy(data, offset, apv3.appInfo[i].aid, 0, apv3.appInfo[i].aidLen);
                        offset += apv3.appInfo[i].aidLen;
                        if (data[offset++] == 1)
                        {
                            apv3.appInfo[i].issuerIdentificationNumberPresented = true;
                        }
                        else
                        {
                            apv3.appInfo[i].issuerIdentificationNumberPresented = false;
                        }
                        int temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                        apv3.appInfo[i].issuerIdentificationNumber = new byte[temp_len];
                        if (temp_len > 0)
                        {
                            System.arraycopy(data, offset, apv3.appInfo[i].issuerIdentificationNumber, 0, temp_len);
                            offset += temp_len;
                        }
                        if (data[offset++] == 1)
                        {
                            apv3.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                        }
                        else
                        {
                            apv3.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                        }
                        temp_len = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[offset++]);
                        apv3.appInfo[i].issuerCountryCodeAlpha2 = new byte[temp_len];
                        if (temp_len > 0)
                        {
                            System.arraycopy(data, offset, apv3.appInfo[i].issuerCountryCodeAlpha2, 0, temp_len);
                            offset += temp_len;
                        }
                        apv3.appInfo[i].applicationPriorityIndicator = data[offset++];
                    }
                    rtn = EMVCLClass.this.internalEventAppListV3.eventEMVCLAppListV3(apv3);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV3, Rtn", rtn);
                    data[4] = (byte) (rtn >> 8);
                    data[5] = (byte) rtn;
                    // Block length
                    data[6] = 0;
                    data[7] = 4;
                    data[8] = (byte) (apv3.appSelectedIndex >> 24);
                    data[9] = (byte) (apv3.appSelectedIndex >> 16);
                    data[10] = (byte) (apv3.appSelectedIndex >> 8);
                    data[11] = (byte) (apv3.appSelectedIndex);
                    // Total Data Size
                    data[0] = 0;
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 8;
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV3 Out", data, 12);
                    return rtn;
                }
                catch (Exception ex)
                {
                    EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
                    return 0;
                }
            }
        }
    }
    
}
