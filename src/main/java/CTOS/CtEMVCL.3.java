package CTOS;

import CTOS.emvcl.EMVCLActData;
import CTOS.emvcl.EMVCLAidCombinationList;
import CTOS.emvcl.EMVCLAidGetTagData;
import CTOS.emvcl.EMVCLAidSetTagData;
import CTOS.emvcl.EMVCLCAPublicKey;
import CTOS.emvcl.EMVCLRcDataEx;

import android.binder.aidl.IEMVCLAPI;

public class CtEMVCL 
{
  /**
   * Wraps the IEMVCLAPI binder. Each call frames its arguments into one 8192-byte buffer: a 4-byte
   * big-endian payload length, then the payload. Any exception is logged and leaves the return
   * code as it stood, which is -1 when nothing was sent.
   */
  private class EMVCLClass 
  {
       public final int startTransactionEx(EMVCLActData emvData, EMVCLRcDataEx rcData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "startTransactionEx"); 
           int rtn = -1;    
           
		   try 
		   {            
			  byte[] pucInOut = new byte[8192];
			  int idx = 4;
			  pucInOut[idx++] = emvData.start;
		      // tagNum is sent as two big-endian bytes, so only its low 16 bits travel.
		      pucInOut[idx++] = (byte)(((emvData.tagNum & 0xFF00) >> 8));            
		      pucInOut[idx++] = (byte)(emvData.tagNum & 0xFF);
              pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 24);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 16);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen >> 8);
	      	  pucInOut[idx++] = (byte)(emvData.transactionDataLen);
			  // A zero or negative length sends the 4-byte length field with no data bytes after
			  // it.
			  if(emvData.transactionDataLen > 0)
		      {
		          System.arraycopy(emvData.transactionData, 0, pucInOut, idx, emvData.transactionDataLen);
		          idx += emvData.transactionDataLen;
		      }              
			  // the first 4 bytes carry the big-endian length of the payload that follows
			  short pucInlen = (short)(idx - 4);
			  pucInOut[0] = (byte)(pucInlen >> 24);
			  pucInOut[1] = (byte)(pucInlen >> 16);
			  pucInOut[2] = (byte)(pucInlen >> 8);
			  pucInOut[3] = (byte)(pucInlen);		  			  
			  
			  rtn = mService.startTransactionEx(pucInOut);
       		    
	          // The reply is read back from the same buffer that carried the request. These fields
	          // are parsed whatever rtn is, so rcData is filled even when the service reports an
	          // error.
	          int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
	          status_word <<= 8;
	          status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
	          idx = 4;
	          rcData.sid  = pucInOut[idx++];
	          // dateTime is always copied as exactly 15 bytes.
	          System.arraycopy(pucInOut, idx, rcData.dateTime, 0, 15);
	          idx += 15;
	          // Track lengths are single signed bytes. A length byte above 127 reads as negative,
	          // so that copy is skipped and idx does not move past the track data.
	          rcData.track1Len = pucInOut[idx++];
	          if(rcData.track1Len > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.track1Data, 0, rcData.track1Len);
	              idx += rcData.track1Len;
	          }
	          rcData.track2Len = pucInOut[idx++];
	          if(rcData.track2Len > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.track2Data, 0, rcData.track2Len);
	              idx += rcData.track2Len;
	          }
	          // Chip and additional data lengths are 4 big-endian bytes built from unsigned parts.
	          // A value with the top bit set becomes negative and its copy is skipped.
	          rcData.chipDataLen =  EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
	          rcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
	          if(rcData.chipDataLen > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.chipData, 0, rcData.chipDataLen);              
	              idx += rcData.chipDataLen;
	          }
	          rcData.additionalDataLen =  EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
	          rcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
	          if(rcData.additionalDataLen > 0)
	          {
	              System.arraycopy(pucInOut, idx, rcData.additionalData, 0, rcData.additionalDataLen);
	              idx += rcData.additionalDataLen;
	          }         
		   }
		   catch (Exception e)
		   {
			   EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
		   }   
           return rtn; 
       }       
       
       private IEMVCLAPI mService = null;
       private ClessLed clLED = null;
       private IEventEMVCLLEDPicShow internalEventLedPicShow;       

       public final int getApiVersion(byte[] outVer)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "getApiVersion"); 
           int rtn = -1;
           return rtn; 
       }    

       /**
        * Request layout: RID, action, index, 4-byte modulusLen, modulus, 4-byte exponentLen,
        * exponent, 20-byte hash. All lengths are big-endian.
        */
       public final int setCapk(byte[] rid, EMVCLCAPublicKey capk)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "setCapk"); 
           byte[] pucInOut = new byte[8192];
           // The RID is fixed at 5 bytes. A shorter rid array throws inside the try, and the
           // method returns -1 without calling the service.
           int ridLen = 5;
           int RC = -1;
           try {
	           short outLen = 4;
	           System.arraycopy(rid, 0, pucInOut, outLen, ridLen);
	           outLen += ridLen;
	           pucInOut[outLen++] = capk.action;
	           pucInOut[outLen++] = capk.index;
	           
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 24);
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 16);
	           pucInOut[outLen++] = (byte)(capk.modulusLen >> 8);	           
	           pucInOut[outLen++] = (byte)capk.modulusLen;
	           if(capk.modulusLen > 0)
	           {
	        	   System.arraycopy(capk.modulus, 0, pucInOut, outLen, capk.modulusLen);
		           outLen += capk.modulusLen;
	           }
	           
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 24);
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 16);
	           pucInOut[outLen++] = (byte)(capk.exponentLen >> 8);	           
	           pucInOut[outLen++] = (byte)capk.exponentLen;
	           if(capk.exponentLen > 0)
	           {
	        	   System.arraycopy(capk.exponent, 0, pucInOut, outLen, capk.exponentLen);
		           outLen += capk.exponentLen;
	           }
	           // The hash is always copied as exactly 20 bytes, whatever its contents. For a
	           // 128-byte modulus and a 1-byte exponent, the payload is 5+1+1+4+128+4+1+20 = 164
	           // bytes.
	           System.arraycopy(capk.hash, 0, pucInOut, outLen, 20);
	           outLen += 20;
	           
	           short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
	           
	           RC = mService.setCapk(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }    
       /**
        * The data is passed through as given, so it must already start with its own 4-byte length
        * header. Data longer than 8192 bytes throws and returns -1. The rest of the buffer stays
        * zero.
        */
       public final int setCapk(byte[] data)
       {
           EMVCLTool.Debugger.addStr("EMVCLClass", "setCapk2");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           
           try {
        	   System.arraycopy(data, 0, pucInOut, 0, data.length);
               RC = mService.setCapk(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }           
       public final int getCapk(byte[] rid, byte index, EMVCLCAPublicKey capk)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "getCapk"); 
           byte[] pucInOut = new byte[8192];
           int RC = -1;
           int ridLen = 5;
           try {
	           short outLen = 4;
	           System.arraycopy(rid, 0, pucInOut, outLen, ridLen);
	           outLen += ridLen;
	           // The payload is always the 5-byte RID plus the index byte, so the header is 00 00
	           // 00 06.
	           pucInOut[outLen++] = index;
	           
	           short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
	           
	           RC = mService.getCapk(pucInOut);
	           // On a nonzero code the buffer is not parsed and capk is left untouched.
	           if(RC != 0)
	           {
	               return RC;
	           }
	           int idx = 4;
		       int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
		       status_word <<= 8;
		       status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
		       
		       // The reply uses the same layout as the setCapk request minus the RID: action,
		       // index, then the length-prefixed modulus and exponent, then a 20-byte hash.
		       capk.action = pucInOut[idx++];
		       capk.index = pucInOut[idx++];
		       capk.modulusLen = 0;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;	           
		       capk.modulusLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
		       if(capk.modulusLen > 0)
		       {
		    	   System.arraycopy(pucInOut, idx, capk.modulus, 0, capk.modulusLen);
			       idx += capk.modulusLen;
		       }
		       
		       capk.exponentLen = 0;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;	   
		       capk.exponentLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
		       if(capk.exponentLen > 0)
		       {
		    	   System.arraycopy(pucInOut, idx, capk.exponent, 0, capk.exponentLen);
			       idx += capk.exponentLen;
		       }		       
	           System.arraycopy(pucInOut, idx, capk.hash, 0, 20);
	           idx += 20;
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }                         
       
       /**
        * Request layout: action, aidLen (1 byte), aid, kernelIdLen (1 byte), kernelId,
        * transactionType, 4-byte tagDataLen, tagData.
        */
       public final int aidSetTagData(byte action, EMVCLAidSetTagData aidData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidSetTagData"); 
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	   short outLen = 4;
               pucInOut[outLen++] = action;
               pucInOut[outLen++] = aidData.aidLen;
               
               if(aidData.aidLen > 0)
               {
            	   System.arraycopy(aidData.aid, 0, pucInOut, outLen, aidData.aidLen);
            	   outLen += aidData.aidLen;
               }
               
               pucInOut[outLen++] = aidData.kernelIdLen;
               
               if(aidData.kernelIdLen > 0)
               {
            	   System.arraycopy(aidData.kernelId, 0, pucInOut, outLen, aidData.kernelIdLen);
            	   outLen += aidData.kernelIdLen;
               }
               
               pucInOut[outLen++] = aidData.transactionType;
               
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 24);
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 16);
               pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 8);	           
               pucInOut[outLen++] = (byte)(aidData.tagDataLen);
               if(aidData.tagDataLen > 0)
               {
            	   System.arraycopy(aidData.tagData, 0, pucInOut, outLen, aidData.tagDataLen);
            	   outLen += aidData.tagDataLen;
               }    
               
               short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);
			   
			   EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.tagDataLen", aidData.tagDataLen);
               EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.aidLen", aidData.aidLen);
               EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData.kernelIdLen", aidData.kernelIdLen);
               RC = mService.aidSetTagData(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           EMVCLTool.Debugger.addInt("EMVCLClass", "aidSetTagData, Rtn", RC);
           return RC;
       }
       
       /**
        * Same pass-through as setCapk(byte[]). The caller supplies the complete framed request,
        * including its header.
        */
       public final int aidSetTagData(byte[] data)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidSetTagData2"); 
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	   System.arraycopy(data, 0, pucInOut, 0, data.length);
        	   RC = mService.aidSetTagData(pucInOut);
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }             
       
       /**
        * Only the lookup key and the requested tagDataLen are sent, with no tag bytes. The reply
        * carries a 4-byte tagDataLen followed by that many bytes.
        */
       public final int aidGetTagData(EMVCLAidGetTagData aidData)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidGetTagData");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           
           try {
        	   short outLen = 4; 
        	   pucInOut[outLen++] = aidData.aidLen;
        	   if(aidData.aidLen > 0)
        	   {
        		   System.arraycopy(aidData.aid, 0, pucInOut, outLen, aidData.aidLen);
        		   outLen += aidData.aidLen;
        	   }
        	   pucInOut[outLen++] = aidData.kernelIdLen;
        	   if(aidData.kernelIdLen > 0)
        	   {
        		   System.arraycopy(aidData.kernelId, 0, pucInOut, outLen, aidData.kernelIdLen);
        		   outLen += aidData.kernelIdLen;
        	   }     
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.aidLen", aidData.aidLen);
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.kernelIdLen", aidData.kernelIdLen);
        	   
        	   pucInOut[outLen++] = aidData.transactionType;
        	   
        	   // Here tagDataLen is sent as a size in the request. On success it is overwritten
        	   // with the length the service returns.
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 24);
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 16);
        	   pucInOut[outLen++] = (byte)(aidData.tagDataLen >> 8);
        	   pucInOut[outLen++] = (byte)aidData.tagDataLen;        	           	   
        	   
        	   short pucInlen = (short)(outLen - 4);
			   pucInOut[0] = (byte)(pucInlen >> 24);
			   pucInOut[1] = (byte)(pucInlen >> 16);
			   pucInOut[2] = (byte)(pucInlen >> 8);
			   pucInOut[3] = (byte)(pucInlen);			   
			   
        	   RC = mService.aidGetTagData(pucInOut);
        	   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData, Rtn", RC);
        	   if(RC != 0)
        	   {
        		   return RC;
        	   }
        	   
        	   int idx = 4;
			   int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
			   status_word <<= 8;
			   status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
			   
			   aidData.tagDataLen = 0;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 8;
			   aidData.tagDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
			   if(aidData.tagDataLen > 0)
			   {
				   // Nothing follows the tag data in the reply, so idx is not advanced past it.
				   System.arraycopy(pucInOut, idx, aidData.tagData, 0, aidData.tagDataLen);
			   }
			   
			   EMVCLTool.Debugger.addInt("EMVCLClass", "aidGetTagData.tagDataLen", aidData.tagDataLen);              
           }
           catch (Exception e) {
        	   EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }        
       
       public final int aidGetCombinationList(EMVCLAidCombinationList aidCombList)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "aidGetCombinationList");
           byte[] pucInOut = new byte[8192];
           int RC = -1;
           try {
        	   int idx = 4;
             pucInOut[idx++] = (byte)(aidCombList.version >> 24);
             pucInOut[idx++] = (byte)(aidCombList.version >> 16);
             pucInOut[idx++] = (byte)(aidCombList.version >> 8);
             pucInOut[idx++] = (byte)aidCombList.version;

             // The payload is only the 4-byte version, so the length header is fixed at 00 00 00
             // 04.
             pucInOut[0] = (byte)(0 >> 24);
			 pucInOut[1] = (byte)(0 >> 16);
			 pucInOut[2] = (byte)(0 >> 8);
			 pucInOut[3] = (byte)(4);             
             
             RC = mService.aidGetCombinationList(pucInOut);
             if(RC == 0) 
             {
            	 idx = 4;
            	 int status_word = EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[0]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[1]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[2]);
            	 status_word <<= 8;
            	 status_word |= EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[3]);
            	 
            	 aidCombList.combinationNum = 0;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 24;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) << 16;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]) <<  8;
            	 aidCombList.combinationNum += EMVCLTool.UnsignedConverter.unsignedByteToInt(pucInOut[idx++]);
            	 // Each entry is aidLen (1 byte), aid, kernelIdLen (1 byte), kernelId, then
            	 // transactionType (1 byte). Entries are packed with no padding, so idx must
            	 // advance exactly by each length.
            	 for(int i = 0; i<aidCombList.combinationNum; i++)
            	 {
            		 aidCombList.aidLen[i] = pucInOut[idx++];
            		 System.arraycopy(pucInOut, idx, aidCombList.aid[i], 0, aidCombList.aidLen[i]);
            		 idx += aidCombList.aidLen[i];
            		 
            		 aidCombList.kernelIdLen[i] = pucInOut[idx++];
            		 System.arraycopy(pucInOut, idx, aidCombList.kernelId[i], 0, aidCombList.kernelIdLen[i]);
            		 idx += aidCombList.kernelIdLen[i];
            		 
            		 aidCombList.transactionType[i] = pucInOut[idx++];
            	 }
             }
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }      

       public final int showContactlessSymbol(Object symbolDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "showContactlessSymbol");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 // The header is all zeros, so only the zero-filled buffer reaches the service, with
        	 // no payload.
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.showContactlessSymbol(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }             

       public final int showVirtualLed(Object virtualLedPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "showVirtualLed");
           int RC = -1;
           byte[] pucInOut = new byte[8192];
           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.showVirtualLed(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }  
       
       public final int setLed(byte statusLed, byte onOffSwitch)
       {
    	   EMVCLTool.Debugger.c_addStr("EMVCLClass", "setLed");

            int RC = 0;

			// The listener is only invoked when clLED is set. Either way the method returns 0.
			if(clLED != null)//for user listener
			{
				internalEventLedPicShow.eventEMVCLLEDPicShow(statusLed, onOffSwitch);
			}

            return RC;
       }           
       
       public final int startIdleLedBehavior(Object idleLedBhaviorDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "startIdleLedBehavior");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.startIdleLedBehavior(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }             

 	   public final int stopIdleLedBehavior(Object idleLedBhaviorDataPicture)
       {
           EMVCLTool.Debugger.c_addStr("EMVCLClass", "stopIdleLedBehavior");
           
           int RC = -1;
           byte[] pucInOut = new byte[8192];

           try {
        	 byte[] buf4len = new byte[4];
        	 pucInOut[0] = buf4len[0];
        	 pucInOut[1] = buf4len[1];
        	 pucInOut[2] = buf4len[2];
        	 pucInOut[3] = buf4len[3];
        	   RC = mService.startIdleLedBehavior(pucInOut);             
           }
           catch (Exception e) {
               EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
           }
           return RC;
       }             
       
  }
  
}
