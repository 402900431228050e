package CTOS;

import CTOS.emvcl.EMVCLOutputCardApdu;
import android.binder.aidl.IEMVCLCallback;

public class CtEMVCL {

    private class EMVCLClass {
        private IEventEMVCLOutputCardApdu internalEventOutputCardApdu;
        private IEventEMVCLProcState internalEventProcState;
        private IEventEMVCLOfflinePinVerifyResult internalEventOfflinePinVerifyResult = null;

        class internalCallback extends IEMVCLCallback.Stub{

            @Override
            public int eventEMVCLCB_Fun_009(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventOfflinePinVerifyResult(Rsv09) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int iLen=0, InDataLen=0, iCount=0;
                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventOfflinePinVerifyResult In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data
                    int usResult=0, version=0;
                    
                    iLen=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4])<<8;
                    iLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[5]);
                    iCount = 4+2;
                    if (iLen > 0) { 
                        version = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+2])<<24;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+3])<<16;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+4])<<8;
                        version += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+5]);          
                        usResult = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+6])<<8;
                        usResult += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+7]);  
                        iCount += 4+2; 
                    }
                    EMVCLTool.Debugger.addInt("EMVCLClass", "  eventOfflinePinVerifyResult, version", version);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "  eventOfflinePinVerifyResult, usResult", usResult);
                    //--------------------------------------------------

                    //call function
                    int OutDataMaxSize, OutDataLen;
                    byte[] OutData;
                    OutDataMaxSize = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount])<<8;
                    OutDataMaxSize += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount+1]); 
                    OutData = new byte[OutDataMaxSize+32]; 
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    internalEventOfflinePinVerifyResult.eventOfflinePinVerifyResult(usResult);

                    //--------------------------------------------------
                    //Output Data
                    int iRtn=0;   
                    OutDataLen = 3;
                    OutData[0]=(byte)0xAA;     
                    OutData[1]=(byte)0xAA; 
                    OutData[2]=(byte)0x00; 

                    //Output app return
                    iRtn = iRtn&0x0000FFFF;
                    InData[4]=(byte)(iRtn>>8);    
                    InData[5]=(byte)iRtn;

                    //Output card data
                    InData[6] = (byte)(OutDataLen>>8);
                    InData[7] = (byte)(OutDataLen);
                    iCount=4+2+2;
                    if (OutDataLen <= OutDataMaxSize)
                    {
                        System.arraycopy(OutData, 0, InData, iCount, OutDataLen);
                        iCount+=OutDataLen;
                    }
                    else {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventOfflinePinVerifyResult OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventOfflinePinVerifyResult OutBuf Overflow, DataLen", OutDataLen);
                        InData[4] = (byte)0x0F; 
                        InData[5] = (byte)0x02;
                    }            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount-4)>>24);
                    InData[1]=(byte)((iCount-4)>>16);
                    InData[2]=(byte)((iCount-4)>>8);
                    InData[3]=(byte)(iCount-4);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventOfflinePinVerifyResult Out", InData, iCount);
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
           
                return 0;
            }

            @Override
            public int eventEMVCLCB_Fun_010(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLOutputCardApdu(Rsv10) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    EMVCLOutputCardApdu obj = new EMVCLOutputCardApdu();
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_010 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (after Len(4B) and Result(2B))
                    iCount=2;
                    obj.version=0;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    iCount+=4;

                    obj.txApduLen=0;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.txApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    obj.txApdu=new byte[obj.txApduLen];
                    iCount+=4;
                    if (obj.txApduLen > 0) { 
                        System.arraycopy(InData, 4+iCount, obj.txApdu, 0, obj.txApduLen);
                    	iCount+=obj.txApduLen;
                    }

                    obj.rxApduLen=0;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<24;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1])<<16;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+2])<<8;
                    obj.rxApduLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+3]); 
                    obj.rxApdu=new byte[obj.rxApduLen];
                    iCount+=4;
                    if (obj.rxApduLen > 0) { 
                        System.arraycopy(InData, 4+iCount, obj.rxApdu, 0, obj.rxApduLen);
                            iCount+=obj.rxApduLen;
                    }
                    //--------------------------------------------------

                    //call function
                    iRtn=internalEventOutputCardApdu.eventEMVCLOutputCardApdu(obj);
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLOutputCardApdu, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;

                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLOutputCardApdu Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_010

            @Override
            public int eventEMVCLCB_Fun_011(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventProcState(Rsv11) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int iLen=0, InDataLen=0, iCount=0;
                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventProcState In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data
                    int version=0;
                    short len=0;
                    byte[] stateData = new byte[0];
                    
                    iLen=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4])<<8;
                    iLen+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[5]);
                    iCount = 4+2;
                    if (iLen > 0) { 
                        version=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+2])<<24;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+3])<<16;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+4])<<8;
                        version+=EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+5]);          
                        len = (short)(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+6])<<8);
                        len += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+7]);            
                        if (len > 0) { 
                            stateData = new byte[len];
                            System.arraycopy(InData, 4+8, stateData, 0, len);  
                            iCount+=6+len; 
                        }
                        else { iCount+=6; }  
                    }
                    //--------------------------------------------------

                    //call function
                    int OutDataMaxSize, OutDataLen;
                    byte[] OutData;
                    OutDataMaxSize = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount])<<8;
                    OutDataMaxSize += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[iCount+1]); 
                    OutData = new byte[OutDataMaxSize+32]; 
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
                    internalEventProcState.eventEMVCLProcState(version, stateData, len);

                    //--------------------------------------------------
                    //Output Data
                    int iRtn=0;   
                    OutDataLen = 5;
                    OutData[0]=(byte)0xAA;     
                    OutData[1]=(byte)0xAA;
                    OutData[2]=(byte)0x02;          
                    OutData[3]=(byte)0x00;
                    OutData[4]=(byte)0x00;

                    //Output app return
                    iRtn = iRtn&0x0000FFFF;
                    InData[4]=(byte)(iRtn>>8);    
                    InData[5]=(byte)iRtn;

                    //Output card data
                    InData[6] = (byte)((OutDataLen)>>8);
                    InData[7] = (byte)(OutDataLen);
                    iCount=4+2+2;
                    if (OutDataLen <= OutDataMaxSize)
                    {
                        System.arraycopy(OutData, 0, InData, iCount, OutDataLen);
                        iCount+=OutDataLen;
                    }
                    else {
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventProcState OutBuf Overflow, MaxSize", OutDataMaxSize);
                        EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventProcState OutBuf Overflow, DataLen", OutDataLen);
                        InData[4] = (byte)0x0F; 
                        InData[5] = (byte)0x02;
                    }            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount-4)>>24);
                    InData[1]=(byte)((iCount-4)>>16);
                    InData[2]=(byte)((iCount-4)>>8);
                    InData[3]=(byte)(iCount-4);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventProcState Out", InData, iCount);
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
            
                return 0; 
            }
            
            @Override
            public int eventEMVCLCB_Fun_012(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_012 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_012 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (read but not used)
                    iCount=2;
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
         
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    //--------------------------------------------------

                    iRtn = 0xf0f0;
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_012, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    iRtn=iRtn&0x0000FFFF;
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;
                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_012 Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_012

            @Override
            public int eventEMVCLCB_Fun_013(byte[] InData) {
                EMVCLTool.Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_013 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {
                    int InDataLen=0, iRtn=0, iCount=0;
                    byte[] OutData = new byte[64];             

                    InDataLen = EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[0])<<24;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[1])<<16;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[2])<<8;
                    InDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[3]); 
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_013 In", InData, InDataLen+4);

                    //--------------------------------------------------
                    //Input Data (read but not used)
                    iCount=2;
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
         
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    iCount+=2;
                    
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+0]);
                    EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    //--------------------------------------------------

                    iRtn = 0xf0f0;
                    EMVCLTool.Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_013, Rtn", iRtn);

                    //--------------------------------------------------
                    //Output Data
                    iCount=0;
                    //Output app return
                    iRtn=iRtn&0x0000FFFF;
                    InData[4+iCount]=(byte)(iRtn>>8);    
                    InData[4+iCount+1]=(byte)iRtn;
                    iCount+=2;
                    //Output card data
                    InData[4+iCount+0]=(byte)(OutData[0]>>8);
                    InData[4+iCount+1]=(byte)(OutData[1]);
                    iCount+=2;
                    int OutDataLen=(EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount])<<8)
                                +EMVCLTool.UnsignedConverter.unsignedByteToInt(InData[4+iCount+1]);
                    System.arraycopy(OutData, 0, InData, 4+iCount+2, OutDataLen);
                    iCount+=OutDataLen+2;            
                    //--------------------------------------------------

                    //Output Len
                    InData[0]=(byte)((iCount)>>24);
                    InData[1]=(byte)((iCount)>>16);
                    InData[2]=(byte)((iCount)>>8);
                    InData[3]=(byte)(iCount);
                    EMVCLTool.Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_013 Out", InData, iCount+4);
                    return iRtn;
                }
                catch (Exception e) { 
                    EMVCLTool.Debugger.addStr("EMVCLClass", e.toString()); 
                }
                
                return 0;
            } //eventEMVCLCB_Fun_013

        } //End class internalCallback extends IEMVCLCallback.Stub
        
    } //End EMVCLClass
}
