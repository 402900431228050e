package CTOS;
import CTOS.EMVCLTool.Debugger;
import CTOS.EMVCLTool.UnsignedConverter;
import CTOS.emvcl.EMVCLAppInfo;
import CTOS.emvcl.EMVCLAppListV2;
import android.binder.aidl.IEMVCLCallback;

public class CtEMVCL {
    
    // ************************************************************************************
    /**
     *  @brief Holds the registered event handlers and the kernel callback.
     */
    private class EMVCLClass {
        // Event List
        private IEventEMVCLAEFOnlinePIN    internalEventAEFOnlPin;
                
        /**
         * Each handler must be set before the kernel raises its callback. If it is null, the call
         * throws, the exception is caught and 0 is returned before buf is rewritten.
         */
        private IEventEMVCLPreNonEMVCard    internalEventPreNonEMVCard;      
        private IEventEMVCLAppListV2  internalEventAppListV2;
        private IEventEMVCLNonEMVCard    internalEventNonEMVCard;
        
        /**
         *  @brief Passes the kernel callbacks on to the registered event handlers.
         */
        class internalCallback extends IEMVCLCallback.Stub {            
            /** 
             *  @brief Handles a non EMV card
             *  @return 0
             */
            @Override
            public int eventEMVCLCB_Fun_018(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLNonEMVCard(Rsv18) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int outBufSize,reserveBufSize=512;
                    int inLen = 0,inTagLen=0,outLen=0,outTagLen=0,outDataLen=0;
                    int tmp; 
                    byte cardType=0;
                    
                    // The first four bytes hold a big-endian length that excludes themselves, so
                    // inLen + 4 bytes are logged.
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLNonEMVCard In", buf,inLen+4);
                    
                    // In the input, bytes 4..5 give the length of the tag area that starts at byte
                    // 6.
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    // The card type is read only from a tag 0x0001 that carries at least three
                    // bytes. Otherwise it is 0.
                    if(inTagLen>=3&&buf[6]==0x00&&buf[7]==0x01){
                        cardType = buf[8];
                    }
                    else{
                        Debugger.addInt("EMVCLClass", "  eventEMVCLNonEMVCard, Knl not support analyzing card type", inTagLen);
                        cardType = 0;
                    }                    
                    Debugger.addInt("EMVCLClass", "  eventEMVCLNonEMVCard, card type", cardType);
                                        
                    // The caller's output capacity follows the tag area. With inTagLen 3 it sits
                    // at bytes 9..10.
                    outBufSize=((UnsignedConverter.unsignedByteToInt(buf[6+inTagLen])<<8) + UnsignedConverter.unsignedByteToInt(buf[7+inTagLen]));
                    // The 512 spare bytes let the four fixed writes below fit even when outBufSize
                    // is 0..3.
                    byte[] outBuf = new byte[outBufSize+reserveBufSize];  
                    
                    // Casting a byte to short sign-extends it, so card types 0x80..0xFF reach the
                    // handler as negative values.
                    tmp = internalEventNonEMVCard.eventEMVCLNonEMVCard((short)cardType);
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard, NonEMVCard ?",tmp);
                    
                    buf[4] = 0x00;
                    buf[5] = 0x00;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = 0x00;    
                    // Only the low 8 bits of the handler result are sent back.
                    outBuf[outDataLen++] = (byte)tmp;        

                    //  Tag data len                   
                    outTagLen = outDataLen;
                    buf[6] = (byte)(outTagLen >>8);
                    buf[7] = (byte)outTagLen;
                    // The reply data starts at offset 8, after the length, status and data-length
                    // fields.
                    outLen = outLen + 8;  //Len, Tag, outTagLen
                    
                    if( outDataLen <= outBufSize){
                        System.arraycopy(outBuf,0,buf,outLen,outDataLen);
                        outLen = outLen + outDataLen;
                    }
                    else
                    {                         
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard OutBuf Overflow, MaxSize",outBufSize);
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLNonEMVCard OutBuf Overflow, DataLen",outDataLen);
                        // On overflow no data is copied and the status becomes 0x0F02. The length
                        // field then covers bytes 4..7 only.
                        buf[4] = 0x0F;
                        buf[5] = 0x02;
                    } 
                    // The length excludes its own four bytes. On success that is 12 - 4 = 8; on
                    // overflow it is 8 - 4 = 4.
                    outLen = outLen-4;
                    buf[0] = (byte) (outLen>>24);
                    buf[1] = (byte) (outLen>>16);
                    buf[2] = (byte) (outLen>>8);
                    buf[3] = (byte) outLen;
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLNonEMVCard Out", buf, outLen+4);
                    // The handler result travels only in buf. The method returns 0 on every path.
                    return 0;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }
            }            
            /** 
             *  @brief Handles a non EMV card before it is processed
             *  @return 0
             */
            @Override
            public int eventEMVCLCB_Fun_019(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLPreNonEMVCard(Rsv19) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int outBufSize,reserveBufSize=512;
                    int inLen = 0,inTagLen=0,outLen=0,outTagLen=0,outDataLen=0;
                    int tmp; 
                    byte cardType=0;
                    
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLPreNonEMVCard In", buf,inLen+4);
                    
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    // Same input layout and card type rule as eventEMVCLCB_Fun_018.
                    if(inTagLen>=3&&buf[6]==0x00&&buf[7]==0x01){
                        cardType = buf[8];
                    }
                    else{
                        Debugger.addInt("EMVCLClass", "  eventEMVCLPreNonEMVCard, Knl not support analyzing card type", inTagLen);
                        cardType = 0;
                    }                    
                    Debugger.addInt("EMVCLClass", "  eventEMVCLPreNonEMVCard, card type", cardType);
                                        
                    outBufSize=((UnsignedConverter.unsignedByteToInt(buf[6+inTagLen])<<8) + UnsignedConverter.unsignedByteToInt(buf[7+inTagLen]));
                    byte[] outBuf = new byte[outBufSize+reserveBufSize];  
                    
                    // A byte card type above 0x7F arrives negative here too.
                    tmp = internalEventPreNonEMVCard.eventEMVCLPreNonEMVCard((short)cardType);
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard, NonEMVCard ?",tmp);
                    
                    buf[4] = 0x00;
                    buf[5] = 0x00;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = (byte)0xAA;
                    outBuf[outDataLen++] = 0x00;    
                    outBuf[outDataLen++] = (byte)tmp;        

                    //  Tag data len                   
                    outTagLen = outDataLen;
                    buf[6] = (byte)(outTagLen >>8);
                    buf[7] = (byte)outTagLen;
                    outLen = outLen + 8;  //Len, Tag, outTagLen
                    
                    // Overflow handling and lengths match eventEMVCLCB_Fun_018: status 0x0F02 and
                    // length 4 when outBufSize is below 4.
                    if( outDataLen <= outBufSize){
                        System.arraycopy(outBuf,0,buf,outLen,outDataLen);
                        outLen = outLen + outDataLen;
                    }
                    else
                    {                         
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard OutBuf Overflow, MaxSize",outBufSize);
                        Debugger.addInt("EMVCLClass","internalCB eventEMVCLPreNonEMVCard OutBuf Overflow, DataLen",outDataLen);
                        buf[4] = 0x0F;
                        buf[5] = 0x02;
                    } 
                    outLen = outLen-4;
                    buf[0] = (byte) (outLen>>24);
                    buf[1] = (byte) (outLen>>16);
                    buf[2] = (byte) (outLen>>8);
                    buf[3] = (byte) outLen;
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLPreNonEMVCard Out", buf, outLen+4);
                    return 0;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }
            }
            
            /** 
             *  @brief To Process App List
             *  @return the value returned by the app list event
             */
            @Override
            public int eventEMVCLCB_Fun_020(byte[] buf ) {
                Debugger.addStr("EMVCLClass", "eventEMVCLAppListV2(Rsv20) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    EMVCLAppListV2 appList = null;
                    
                    int retVal = 0;
                    int len = 0;
                    int ofs=0;
                    int i=0;
                    
                    len = (UnsignedConverter.unsignedByteToInt(buf[0]))<<24;
                    len += (UnsignedConverter.unsignedByteToInt(buf[1]))<<16;
                    len += (UnsignedConverter.unsignedByteToInt(buf[2]))<<8;
                    len += UnsignedConverter.unsignedByteToInt(buf[3]);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV2 In", buf, len+4);
                    
                    appList = new EMVCLAppListV2();
                    // Input bytes 4..5 are skipped. The list header starts at offset 6.
                    ofs = 6;
                                           
                    appList.version = (UnsignedConverter.unsignedByteToInt(buf[ofs])<<24);ofs++;
                    appList.version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<16);ofs++;
                    appList.version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<8);ofs++;
                    appList.version += UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                    // The app count is one unsigned byte, 0..255. Zero gives an empty array, and
                    // the handler is still called.
                    appList.appNum = UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                    
                    appList.appInfo = new EMVCLAppInfo[appList.appNum];
                    for(i=0; i<appList.appNum; i++){
                        appList.appInfo[i] = new EMVCLAppInfo();
                        
                        appList.appInfo[i].version = (UnsignedConverter.unsignedByteToInt(buf[ofs])<<24);ofs++;
                        appList.appInfo[i].version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<16);ofs++;
                        appList.appInfo[i].version += (UnsignedConverter.unsignedByteToInt(buf[ofs])<<8);ofs++;
                        appList.appInfo[i].version += UnsignedConverter.unsignedByteToInt(buf[ofs]);ofs++;
                        
                        appList.appInfo[i].appLabelLen = (byte)buf[ofs];ofs++;
                        // The label gets one extra byte so it ends with a zero. The AID gets no
                        // terminator.
                        appList.appInfo[i].appLabel = new byte[appList.appInfo[i].appLabelLen+1];
                        System.arraycopy(buf, ofs, appList.appInfo[i].appLabel, 0, appList.appInfo[i].appLabelLen);
                        appList.appInfo[i].appLabel[appList.appInfo[i].appLabelLen] = 0x00;
                        ofs += appList.appInfo[i].appLabelLen;
                        
                        appList.appInfo[i].aidLen = buf[ofs];ofs++;
                        appList.appInfo[i].aid = new byte[appList.appInfo[i].aidLen];
                        System.arraycopy(buf, ofs, appList.appInfo[i].aid, 0, appList.appInfo[i].aidLen);
                        ofs += appList.appInfo[i].aidLen;
                        
                        // Only the value 1 marks the field present. The length byte after it is
                        // read and used either way.
                        if(buf[ofs]==1) appList.appInfo[i].issuerIdentificationNumberPresented = true;
                        else appList.appInfo[i].issuerIdentificationNumberPresented = false;
                        ofs++;
                        // The length is unsigned, 0..255. Zero leaves an empty array and skips the
                        // copy.
                        appList.appInfo[i].issuerIdentificationNumber = new byte[UnsignedConverter.unsignedByteToInt(buf[ofs])];ofs++;
                        if(appList.appInfo[i].issuerIdentificationNumber.length>0){
                            System.arraycopy(buf, ofs, appList.appInfo[i].issuerIdentificationNumber, 0, appList.appInfo[i].issuerIdentificationNumber.length);
                            ofs += appList.appInfo[i].issuerIdentificationNumber.length;
                        }
                        
                        if(buf[ofs]==1) appList.appInfo[i].issuerCountryCodeAlpha2Presented = true;
                        else appList.appInfo[i].issuerCountryCodeAlpha2Presented = false;
                        ofs++;
                        appList.appInfo[i].issuerCountryCodeAlpha2 = new byte[UnsignedConverter.unsignedByteToInt(buf[ofs])];ofs++;
                        if(appList.appInfo[i].issuerCountryCodeAlpha2.length>0){
                            System.arraycopy(buf, ofs, appList.appInfo[i].issuerCountryCodeAlpha2, 0, appList.appInfo[i].issuerCountryCodeAlpha2.length);
                            ofs += appList.appInfo[i].issuerCountryCodeAlpha2.length;
                        }
                    }
                    
                    // The handler is expected to set appSelectedIndex on appList, which is read
                    // back right after this call.
                    retVal = internalEventAppListV2.eventEMVCLAppListV2(appList);
                    Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAppListV2, Rtn", retVal);
                    
                    ofs = 4;    //index after length
                    // The status field holds only the low 16 bits of retVal.
                    buf[ofs++] = (byte) (retVal >> 8);
                    buf[ofs++] = (byte) retVal;
                
                    buf[ofs++] = (byte) 0x00;
                    // The data length is fixed at 4, for the big-endian selected index.
                    buf[ofs++] = (byte) 4;
                    
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>24);
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>16);
                    buf[ofs++]= (byte) (appList.appSelectedIndex>>8);
                    buf[ofs++]= (byte) appList.appSelectedIndex;
                    
                    // The reply ends at offset 12, so the length is 8. That fits in one byte, so
                    // the upper three bytes are zero.
                    buf[0] = 0;
                    buf[1] = 0;
                    buf[2] = 0;
                    buf[3] = (byte)(ofs-4);
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAppListV2 Out", buf, ofs);
                                     
                    // Unlike the non-EMV card callbacks, the handler result is also the return
                    // value. A thrown exception yields 0.
                    return retVal;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());  
                }
                return 0;
            }   
            
            /**
             *  @brief eventEMVCLCB_Fun_021 To Process EMVCLAEFOnlPin
             *  @return the value returned by the AEF online PIN event
             */
            @Override
            public int eventEMVCLCB_Fun_021(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLAEFOnlPin(Rsv21)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen;
                    int inTagLen = 0,outTagLen=0,outDataLen=0;
                    int tmp;
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCBPOnlPin In", buf,inLen+4);
                    
                    inTagLen = ((UnsignedConverter.unsignedByteToInt(buf[4])<<8) + UnsignedConverter.unsignedByteToInt(buf[5]));
                    
                    tmp = internalEventAEFOnlPin.eventEMVCLAEFOnlPin();
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLAEFOnlPin, Rtn",tmp);
                                      
                    // The reply overwrites buf from offset 4. The input tag area is not consulted.
                    outDataLen = 4;    //index after length
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x00;
                    // The data length is 5: the byte 0x1D, a two-byte length of 2, then two value
                    // bytes.
                    buf[outDataLen++] = 0x05;
                    
                    buf[outDataLen++] = 0x1D;
                    buf[outDataLen++] = 0x00;
                    buf[outDataLen++] = 0x02;
                    // Only the low 16 bits of the handler result go into the reply. The full int
                    // is returned.
                    buf[outDataLen++] = (byte)(tmp>>8);            
                    buf[outDataLen++] = (byte)tmp;                          
                                     
                    //  Total data len                   
                    outTagLen = outDataLen - 4;                                                                   
                    // The reply ends at offset 13, so the length is 13 - 4 = 9.
                    buf[0] = 0x00;
                    buf[1] = 0x00;
                    buf[2] = 0x00;
                    buf[3] = (byte) outTagLen;   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLAEFOnlPin(Rsv13) Out", buf,outDataLen);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }                
            }
            
            /**
             *  @brief Replies with status 0xF0F0 and zero-filled data
             *  @return 61680
             */
            @Override
            public int eventEMVCLCB_Fun_022(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_022 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen,outLen;
                    int tmp,index;
                    byte outBuf[] = new byte[64];
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_022 In", buf,inLen+4);
                    
                    // Input bytes 6..13 are read but not used
                    for(index=6; index<=13; index++){
                        UnsignedConverter.unsignedByteToInt(buf[index]);
                    }
                    
                    // 61680 is 0xF0F0, which is written as the two status bytes.
                    tmp = 61680;
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLCB_Fun_022, Rtn",tmp);
                    
                    buf[4] = (byte)(tmp>>8);            
                    buf[5] = (byte)tmp;  
                    // outBuf is freshly allocated and all zero, so bytes 6..7 become 0.
                    buf[6] = (byte)(outBuf[0]>>8);
                    buf[7] = outBuf[1];
                    // Input bytes 8..9 give the data size and are left in place in the reply.
                    // Above 64 the copy throws, and 0 is returned with bytes 4..7 already
                    // rewritten.
                    outLen = ((UnsignedConverter.unsignedByteToInt(buf[8])<<8) + UnsignedConverter.unsignedByteToInt(buf[9]));
                    System.arraycopy(outBuf, 0, buf, 10, outLen);
                    
                    //  Total data len                   
                    buf[0] = (byte)((outLen+6)>>24);
                    buf[1] = (byte)((outLen+6)>>16);
                    buf[2] = (byte)((outLen+6)>>8);
                    buf[3] = (byte)(outLen+6);   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLCB_Fun_022 Out", buf,outLen+10);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }   
            }
            
            /**
             *  @brief Replies with status 0xF0F0 and zero-filled data
             *  @return 61680
             */
            @Override
             public int eventEMVCLCB_Fun_023(byte[] buf) {
                Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_023 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                try {   
                    int inLen,outLen;
                    int tmp,index;
                    byte outBuf[] = new byte[64];
                    inLen = (( UnsignedConverter.unsignedByteToInt(buf[0]))<<24);
                    inLen += ( UnsignedConverter.unsignedByteToInt(buf[1])<<16);
                    inLen += ((UnsignedConverter.unsignedByteToInt(buf[2]))<<8);
                    inLen += UnsignedConverter.unsignedByteToInt(buf[3]);
                    
                    Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_023 In", buf,inLen+4);
                    
                    // Input bytes 6..13 are read but not used
                    for(index=6; index<=13; index++){
                        UnsignedConverter.unsignedByteToInt(buf[index]);
                    }
                    
                    // Same reply as eventEMVCLCB_Fun_022: status 0xF0F0, zeros in bytes 6..7, then
                    // outLen zero bytes.
                    tmp = 61680;
                    Debugger.addInt("EMVCLClass","internalCB eventEMVCLCB_Fun_023, Rtn",tmp);
                    
                    buf[4] = (byte)(tmp>>8);            
                    buf[5] = (byte)tmp;  
                    buf[6] = (byte)(outBuf[0]>>8);
                    buf[7] = outBuf[1];
                    // As in eventEMVCLCB_Fun_022, the size comes from input bytes 8..9 and must
                    // not exceed the 64-byte outBuf.
                    outLen = ((UnsignedConverter.unsignedByteToInt(buf[8])<<8) + UnsignedConverter.unsignedByteToInt(buf[9]));
                    System.arraycopy(outBuf, 0, buf, 10, outLen);
                    
                    //  Total data len                   
                    buf[0] = (byte)((outLen+6)>>24);
                    buf[1] = (byte)((outLen+6)>>16);
                    buf[2] = (byte)((outLen+6)>>8);
                    buf[3] = (byte)(outLen+6);   
                    
                    Debugger.addHex("EMVCLClass","internalCB eventEMVCLCB_Fun_023 Out", buf,outLen+10);
                    return tmp;
                }catch (Exception e){
                    Debugger.addStr("EMVCLClass", e.toString());        
                    return 0;
                }   
            }             
        }
    }
}
