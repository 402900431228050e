/*
 * Wraps a binder-based EMV service. A private inner class finds two system services through
 * Android's ServiceManager and registers a callback object with one of them. It then turns each
 * request into a byte array and reads the reply back from the same array after the call.
 * Transaction and debug requests put a 4-byte big-endian length header in front of their payload,
 * while the configuration requests wrap their payload with SrvcDispatchPacker and send it through
 * serviceDispatch. initialize must run first, because it is the only caller of the service
 * lookups. Errors are logged and never thrown, so callers see failure only through return codes.
 */
package CTOS;
import CTOS.emv.EMVAppInfo;
import CTOS.emv.EMVConfigData;
import CTOS.emv.EMVEvent;
import CTOS.emv.EMVOnlineResponseData;
import CTOS.emv.TlvData;
import android.binder.aidl.IEMVAPI;
import android.binder.aidl.IEMVCallbackService;
import android.os.IBinder;
import android.util.Log;
import java.io.InputStream;
import java.security.MessageDigest;

public class CtEMV
{
    /**
     * Holds the two service handles, the registered callback object and the event passed to
     * initialize. Every request method builds a fresh 2048-byte buffer, so no request state is
     * kept between calls apart from these fields.
     */
    private class EMVClass {
        EMVEvent emvEvent;
        /**
         * Stays null until initialize finds the service. Later methods call it without checking,
         * so before a successful lookup their call throws, is caught and logged, and the method
         * returns its initial error code.
         */
        private IEMVAPI mService = null;
        private IEMVCallbackService mCBService = null;
        /**
         * Built once with the enclosing object and handed to the callback service in initialize.
         */
        private internalCallback internalCB = new internalCallback();

        /**
         * Polls the service registry until the EMV API binder appears, sleeping 3 seconds between
         * attempts. With err_retry nonzero the loop runs while count <= 10, so it makes up to 11
         * attempts (about 33 seconds of sleep). With err_retry 0 it makes up to 41 attempts. On
         * success it sets mService and breaks; on exhaustion mService stays null.
         */
        private void getAPIService(int err_retry) {
            int count = 0;
            int err_cnt = 40;
            if (err_retry != 0)
                err_cnt = 10;
            do {
                if (count == 0)
                    Log.d("EMVClass", "Find EMV_APIService");
                else
                    Log.d("EMVClass", "Find EMV_APIService, Retry : " + String.valueOf(count));
                IBinder b = null;
                try {
                    Object sysObj = new Object();
                    // ServiceManager is reached through reflection and getService is looked up by
                    // name, so a lookup failure shows up as a caught exception and leaves b null.
                    Class temp = Class.forName("android.os.ServiceManager");
                    Object TstObject = temp.getMethod("getService", String.class).invoke(sysObj, "android.binder.emv");
                    b = (IBinder)TstObject;
                }
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                }
                // Breaking here leaves count at most err_cnt, so the check after the loop logs a
                // failure only when every attempt returned null.
                if (b != null) {
                    mService = IEMVAPI.Stub.asInterface(b);
                    Log.d("EMVClass", "Got EMV binder");
                    break;
                }
                Log.d("EMVClass", "EMV service is null.");
                if (b != null)
                    continue;
                try {
                    // The pause sits before the counter increment, so the last failed attempt
                    // still sleeps before the loop ends.
                    Thread.sleep(3000);
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
                count++;
            } while (count <= err_cnt);
            if (count > err_cnt)
                Log.d("EMVClass", "Find EMV_APIService Fail");
        }

        /**
         * Same polling scheme as getAPIService, but it asks for the callback service name and
         * stores the result in mCBService.
         */
        private void getCallbackService(int err_retry) {
            int count = 0;
            int err_cnt = 40;
            if (err_retry != 0)
                err_cnt = 10;
            do {
                if (count == 0)
                    Log.d("EMVClass", "Find EMV_Callback_Service");
                else
                    Log.d("EMVClass", "Find EMV_Callback_Service, Retry : " + String.valueOf(count));
                IBinder b = null;
                try {
                    Object sysObj = new Object();
                    Class temp = Class.forName("android.os.ServiceManager");
                    Object TstObject = temp.getMethod("getService", String.class).invoke(sysObj, "android.binder.emvcallback");
                    b = (IBinder)TstObject;
                }
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                }
                if (b != null) {
                    mCBService = IEMVCallbackService.Stub.asInterface(b);
                    Log.d("EMVClass", "Got EMV callback binder");
                    break;
                }
                Log.d("EMVClass", "EMV callback service is null.");
                if (b != null)
                    continue;
                try {
                    Thread.sleep(3000);
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
                count++;
            } while (count <= err_cnt);
            if (count > err_cnt)
                Log.d("EMVClass", "Find EMV_Callback_Service Fail");
        }

        /**
         * Makes sure both binders exist, using the short retry budget, and registers internalCB.
         * It then sends a payload holding the event version and a fixed table of callback events.
         * Returns the service's code cut to a short, or -1 if the call threw.
         */
        public final short initialize(EMVEvent event) {
            EMVTool.Debugger.c_addStr("EMVClass", "initialize");
            int returnCode = -1;
            byte[] data = new byte[2048];
            if (mCBService == null) {
                Log.d("EMVClass", "EMV mCBService is null");
                getCallbackService(1);
            }
            if (mService == null) {
                Log.d("EMVClass", "EMV mService is null");
                getAPIService(1);
            }
            try {
                // If the callback lookup failed, mCBService is still null here. The exception is
                // caught and logged and initialization goes on without a registered callback.
                mCBService.setCallback(internalCB);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            Log.d("EMVClass", "setCallback");
            try {
                // The payload starts after the 4-byte length header. Bytes 4 to 7 form a
                // big-endian int that carries only the low 8 bits of event.version.
                data[4] = 0;
                data[5] = 0;
                data[6] = 0;
                data[7] = (byte)event.version;
                //  callback event table: entry count, then (0xF1, event, 1) per entry
                data[8] = 7;
                data[9] = (byte)0xF1;
                data[10] = 4;
                data[11] = 1;
                data[12] = (byte)0xF1;
                data[13] = 6;
                data[14] = 1;
                data[15] = (byte)0xF1;
                data[16] = 9;
                data[17] = 1;
                data[18] = (byte)0xF1;
                data[19] = 16;
                data[20] = 1;
                data[21] = (byte)0xF1;
                data[22] = 25;
                data[23] = 1;
                data[24] = (byte)0xF1;
                data[25] = 30;
                data[26] = 1;
                data[27] = (byte)0xF1;
                data[28] = 31;
                data[29] = 1;
                // A single zero byte ends the payload after the seventh 3-byte entry.
                data[30] = 0;
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header length is 27: 4 version bytes, plus 1 count byte, plus 7 entries of 3
                // bytes, plus the trailing zero. This matches data[4] through data[30].
                data[3] = (byte)27;
                returnCode = mService.initialize(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            // The event is stored whatever the outcome of the service call.
            emvEvent = event;
            return ((short)returnCode);
        }

        /**
         * Streams a configuration file to the service in 1500-byte chunks, one packed
         * serviceDispatch request per chunk, and ends with an extra packet carrying the file's
         * SHA-1 digest. Every packet repeats the filename. The first packet's type depends on
         * MasterOrDefault, middle packets use type 0x01 and the digest packet uses type 0x02. A
         * failed packet does not stop the loop, so the value returned is the result of the final
         * digest packet.
         */
        public final int setConfigurationFileINTERNAL(String filename, InputStream inRead, boolean MasterOrDefault) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfigurationFile(DP)");
            final int CONSIZE   = 1500;
            int returnCode= 234946561;
            byte[] data = new byte[2048];
            byte[] buf = new byte[CONSIZE];
    	    byte[] digestSHA1;
            int flag = 1;
            SrvcDispatchPacker srvcPacker = new SrvcDispatchPacker();
            int sendcounter = 0;
            int totalNumRead = 0;
            boolean lastBlock = false;
            try {
                MessageDigest digestObj = MessageDigest.getInstance("SHA-1");
                digestObj.reset();
                // A null stream returns 234946562 before anything is sent or closed.
                if (inRead == null) {
                    //  the input file is not existing.
                    return 234946562;
                }
            	do {
                    int numRead = 0;
                    numRead = inRead.read(buf);
                    if (numRead > -1) {
                        lastBlock = false;
                    }
                    else if ((numRead == -1) && (sendcounter > 0)) {
                        lastBlock = true;
                    }
                    else
                        break;
                	Log.d("EMVClass", "sendcounter : " + String.format("%d",sendcounter));
            	    //  Packet = Type(1) + FilenameLen(1) + Filename + DataLen(4) + Data
            	    //  the last block carries the SHA-1 digest of the file as Data
            		int idx = 0;
            		//  Type(1 byte)
                    if (sendcounter == 0) {
                		// The type byte is chosen on the first packet only. If the file fits in
                		// one chunk, the sequence is this first packet followed by the type 0x02
                		// digest packet.
                		if (MasterOrDefault == false)
                    		data[idx++] = (byte)0x03;
                		else
                    		data[idx++] = (byte)0x00;
                    }
                    else  {
                        if (lastBlock)
                            //  Last Data
                    	    data[idx++] = (byte)0x02;
                        else
                            //  Middle Data
                    		data[idx++] = (byte)0x01;
                    }
            		//  FilenameLen + Filename
            		if ((filename == null) || (filename.length() <= 0)) {
                		data[idx++] = (byte)0x00;         // filename Len = 0
            		}
            		else {
                		// The length byte counts the terminating NUL, so "a.cfg" is sent as length
                		// 6 followed by six bytes.
                		data[idx++] = (byte)(filename.length() + 1);           // filename Len
                		// The buffer is 2048 bytes, so a full 1500-byte chunk plus 7 framing bytes
                		// leaves room for a filename of at most 541 characters.
                		System.arraycopy(filename.getBytes(), 0, data, idx, filename.length());      //  filename
                        idx += filename.length();
                        data[idx++] = (byte)0x00; //  with '\0'
            		}
            		//  update the digest, or send the digest in the last block
            		if (lastBlock == false) {
                        Log.d("EMVClass", "numRead : " + String.format("%d",numRead));
                        digestObj.update(buf, 0, numRead);
            		}
            		else {
                        // SHA-1 yields 20 bytes, so the last packet always declares DataLen 20 and
                        // reuses buf to carry the digest.
                        digestSHA1    = digestObj.digest();
                        numRead  = digestSHA1.length;
                        //  copy the Digest Data into the buf[...]
                        System.arraycopy(digestSHA1, 0, buf, 0, numRead);
                        Log.d("EMVClass", "Hash(sha1) " + EMVTool.Converter.byteArray2HexString(digestSHA1, numRead));
            		}
            		//  DataLen
            		data[idx++] = (byte)(numRead >> 24);
            		data[idx++] = (byte)(numRead >> 16);
            		data[idx++] = (byte)(numRead >> 8);
            		data[idx++] = (byte)numRead;
            		//  Data
            		System.arraycopy(buf, 0, data, idx, numRead);
                    idx += numRead;
            		// Packing reads the first idx bytes of data under code 4125. The packed frame
            		// is then copied back over data, because serviceDispatch receives the same
            		// array and returns its reply in it.
            		returnCode = srvcPacker.pack(4125, data, idx);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                    	returnCode = mService.serviceDispatch(data);
                    }
			        // flag 2 records that a dispatch has succeeded. An exception from then on maps
			        // to 234946563 instead of 234946562.
			        if (returnCode == 0) {
        	            flag = 2;
			            returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
        	                if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
        	            flag = 2;
                    }
                    // The digest length is added too. A 3200-byte file is sent as chunks of 1500,
                    // 1500 and 200 plus a 20-byte digest, so totalNumRead ends at 3220 after four
                    // packets.
                    totalNumRead += numRead;
	                sendcounter++;
                	Log.d("EMVClass", "totalNumRead : " + String.format("%d",totalNumRead));
            	    Log.d("EMVClass", "intRtn : " + String.format("%04X",returnCode));
	            } while (!lastBlock);
                //  close input stream
                inRead.close();
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                // The code depends on how far processing got before the exception. flag 1 means no
                // dispatch has yet returned 0, and flag 2 means one has. The stream is not closed
                // on this path.
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }
            Log.d("EMVClass", "setConfiguration OUT");
            return returnCode;
        }

        /**
         * Sends a filename, NUL-terminated, as a packed request with code 4126. A null or empty
         * name returns 235012097 without contacting the service.
         */
        public final int setConfigurationINTERNAL(String filename) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfiguration(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            if ((filename != null) && (filename.length() != 0)) {
                try {
        	        //  Fill into Data
                    System.arraycopy(filename.getBytes(), 0, data, 0, filename.length());      //  filename
                    data[filename.length()] = 0; //  with '\0'
                    // The packed length counts the NUL: a 7-character name packs 8 bytes.
                    returnCode = srvcPacker.pack(4126, data, filename.length() + 1);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                	    returnCode = mService.serviceDispatch(data);
                    }
		            if (returnCode == 0) {
    	                flag = 2;
		                // Unpacking parses the reply left in data. On success, getReturnCode gives
		                // the service's own result, which becomes the method's return value.
		                returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
    	                    if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
    	                flag = 2;
                    }
           		}
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                    if (flag == 1)
                        returnCode = 234946562;
                    else if (flag == 2)
                        returnCode = 234946563;
                }                       
           }
           else {
                //  no file name given
                returnCode = 235012097;
           }
           return returnCode;
        }

        /**
         * Sends a config record as a packed request with code 4127. The record holds a big-endian
         * int version, a length byte, the NUL-terminated filename, then the isSelActive, selIndex
         * and action bytes. A null or empty filename returns 235012097.
         */
        public final int setConfigurationExINTERNAL(EMVConfigData configData) {
            EMVTool.Debugger.c_addStr("EMVClass", "setConfigurationEx(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            try {
                // A null configData throws here while flag is still 1, which yields 234946562.
                if ((configData.configFilename != null) && (configData.configFilename.length() !=0)) {
        	        //  Fill the Config data into Data
                    //  int version
                    data[0] = (byte)((configData.version) >> 24);
                    data[1] = (byte)((configData.version) >> 16);
                    data[2] = (byte)((configData.version) >> 8);
                    data[3] = (byte)(configData.version);
                    //  byte configFilenameLen  + byte configFilename[]
                    data[4] = (byte)(configData.configFilename.length()+1);
                    System.arraycopy(configData.configFilename.getBytes(), 0, data, 5, configData.configFilename.length());      //  filename
                    data[configData.configFilename.length() + 5] = 0; //  with '\0'
                    //  byte isSelActive
                    data[configData.configFilename.length() + 6] = configData.isSelActive;
                    //  byte selIdx
                    data[configData.configFilename.length() + 7] = configData.selIndex;
                    //  byte action
                    data[configData.configFilename.length() + 8] = configData.action;
                    // The total is 4 + 1 + (name + NUL) + 3 bytes, so a 7-character name gives 4 +
                    // 1 + 8 + 3 = 16.
                    returnCode = srvcPacker.pack(4127, data, configData.configFilename.length() + 9);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		    //  Send the Config Data to EMV API Server.
                	    returnCode = mService.serviceDispatch(data);
                    }
		            if (returnCode == 0) {
        	            flag = 2;
			            returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
        	                if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
            		        }
                        }
        	            flag = 2;
                    }
                }  //  end of if  (configFilename.length() != 0)
                else {
                    //  no file name given
                    returnCode = 235012097;
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }                       
            return returnCode;
        }

        /**
         * Sends a packed request with code 4128 and an empty payload, then returns the result
         * found by unpacking the reply.
         */
        public final int delConfigurationFileAllINTERNAL() {
            EMVTool.Debugger.c_addStr("EMVClass", "delConfigurationFileAll(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            try {
        	    //  delConfigurationFileAll does not need pack data
                returnCode = srvcPacker.pack(4128, data, 0);
                if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                    System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
            		//  Send the Config Data to EMV API Server.
                	returnCode = mService.serviceDispatch(data);
                }
		        if (returnCode == 0) {
                    flag = 2;
			        returnCode = srvcPacker.unpack(returnCode, data);
                    if (returnCode == 0) {
                        returnCode = srvcPacker.getReturnCode();
        	            if (srvcPacker.getDataLen() > 0) {
                            int dataIdx= srvcPacker.getDataIndex();
            		    }
                    }
                    flag = 2;
                }
           	}
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
                if (flag == 1)
                    returnCode = 234946562;
                else if (flag == 2)
                    returnCode = 234946563;
            }                       
            return returnCode;
        }

        /**
         * Sends a NUL-terminated filename as a packed request with code 4129. A null or empty name
         * returns 235012097 without contacting the service.
         */
        public final int delConfigurationFileINTERNAL(String filename) {
            EMVTool.Debugger.c_addStr("EMVClass", "delConfigurationFile(DP)");
            int returnCode = 234946561;
            byte[] data = new byte[2048];
            int flag = 1;
            SrvcDispatchPacker srvcPacker= new SrvcDispatchPacker();
            if (filename != null) {
                if (filename.length() != 0) {
                try {
            	    //  filename with the ending '\0'
                    System.arraycopy(filename.getBytes(), 0, data, 0, filename.length());      //  filename
                    data[filename.length()] = 0; //  with '\0'
                    returnCode = srvcPacker.pack(4129, data, filename.length() + 1);
                    if ((returnCode == 0) && (srvcPacker.getPackLen() > 0)) {
                        System.arraycopy(srvcPacker.getPackBuf(), 0, data, 0, srvcPacker.getPackLen());
                		//  Send the Config Data to EMV API Server.
                    	returnCode = mService.serviceDispatch(data);
                    }
    		        if (returnCode == 0) {
                        flag = 2;
    			        returnCode = srvcPacker.unpack(returnCode, data);
                        if (returnCode == 0) {
                            returnCode = srvcPacker.getReturnCode();
            	            if (srvcPacker.getDataLen() > 0) {
                                int dataIdx= srvcPacker.getDataIndex();
                		    }
                        }
                        flag = 2;
                    }
               	}
                catch (Exception e) {
                    Log.d("EMVClass", e.toString());
                    if (flag == 1)
                        returnCode = 234946562;
                    else if (flag == 2)
                        returnCode = 234946563;
                }
                }
                else
                    returnCode = 235012097;
            }
            else {
                //  no file name given
                returnCode = 235012097;
            }
            return returnCode;
        }

        /**
         * Asks the service to select an application and, on a zero result, copies the AID and
         * label from the reply into appInfo. Returns the service code cut to a short, or -1 if the
         * call threw.
         */
        public final short txnAppSelect(EMVAppInfo appInfo) {
            EMVTool.Debugger.c_addStr("EMVClass", "txnAppSelect");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] =  0;
                // The request is just a header with length 0. The reply is read from the same
                // array afterwards, so the service fills it in place.
                returnCode = mService.txnAppSelect(data);
                int header= EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
                if (returnCode == 0) {
                    // The reply body after the 4-byte header is aidLen, aid bytes, appLabelLen,
                    // label bytes. A length of zero skips its copy and leaves the matching array
                    // untouched.
                    int idx= 4;
                    //  byte aidLen + byte aid[]
                    appInfo.aidLen =  (byte)data[idx++];
                    if (appInfo.aidLen > 0) {
                        // appInfo.aid and appInfo.appLabel must already be allocated and long
                        // enough for the lengths the service reports.
                        System.arraycopy(data, idx, appInfo.aid, 0, appInfo.aidLen);
            	        idx += appInfo.aidLen;
                    }
                    //  byte appLabelLen + byte appLabel[]
                    appInfo.appLabelLen =  (byte)data[idx++];
                    if (appInfo.appLabelLen > 0) {
                        System.arraycopy(data, idx, appInfo.appLabel, 0, appInfo.appLabelLen);
            	        idx += appInfo.appLabelLen;
                    }
                    
                    EMVTool.Debugger.addHex("EMVClass", "aid", appInfo.aid, appInfo.aidLen);
                    EMVTool.Debugger.addHex("EMVClass", "label", appInfo.appLabel, appInfo.appLabelLen);
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Runs the transaction step with an empty request (header length 0). Returns the service
         * code cut to a short, or -1 if the call threw.
         */
        public final short txnPerform() {
            EMVTool.Debugger.c_addStr("EMVClass", "txnPerform");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] =    0;
                returnCode = mService.txnPerform(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Sends the online host response to the service. The payload is the action byte, 2
         * authorization-code bytes, then two length-prefixed blocks, each with a 4-byte big-endian
         * length. Returns the service code cut to a short, or -1 if building or sending threw.
         */
        public final short txnCompletion(EMVOnlineResponseData OnlineRes) {
            EMVTool.Debugger.c_addStr("EMVClass", "txnCompletion");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                // The payload is written first, starting at offset 4, because the header length is
                // only known once every block is in place.
                int idx = 4;
                //  byte action
                data[idx++] = OnlineRes.action;
                //  byte authorizationCode[2]
                data[idx++] = OnlineRes.authorizationCode[0];
                data[idx++] = OnlineRes.authorizationCode[1];
                //  int issuerAuthenticationDataLen + byte issuerAuthenticationData[]
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 24);
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 16);
                data[idx++] = (byte)(OnlineRes.issuerAuthenticationDataLen >> 8);
                data[idx++] = (byte)OnlineRes.issuerAuthenticationDataLen;
                // A zero length writes only the four length bytes. In that case the data array is
                // not read and may be null.
                if (OnlineRes.issuerAuthenticationDataLen > 0) {
                    System.arraycopy(OnlineRes.issuerAuthenticationData, 0, data, idx, OnlineRes.issuerAuthenticationDataLen);
    	            idx += OnlineRes.issuerAuthenticationDataLen;
                }
                //  int issuerScriptLen + byte issuerScript[]
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 24);
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 16);
                data[idx++] = (byte)(OnlineRes.issuerScriptLen >> 8);
                data[idx++] = (byte)OnlineRes.issuerScriptLen;
                if (OnlineRes.issuerScriptLen > 0) {
                    System.arraycopy(OnlineRes.issuerScript, 0, data, idx, OnlineRes.issuerScriptLen);
    	            idx += OnlineRes.issuerScriptLen;
                }
                // The header counts everything after it. With 10 authentication bytes and no
                // script, idx ends at 4+1+2+4+10+4 = 25, so len is 21.
                int len = idx - 4;
                data[0] = (byte)(len >> 24);
                data[1] = (byte)(len >> 16);
                data[2] = (byte)(len >> 8);
                data[3] = (byte)len;
                returnCode = mService.txnCompletion(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Sends a 2-byte debug request (category, node). For category 0x01 with node 0xF4, it
         * first calls specialEventRegister. If that returns nonzero, the method returns that value
         * and sends no debug request.
         */
        public final short setDebug(byte category, byte nodeNumber) {
            EMVTool.Debugger.c_addStr("EMVClass", "setDebug");
            //  When category = 0x01 and node = 0xF4, register the special event for Port 0xF4 first
            if ((category == (byte)0x01) && (nodeNumber == (byte)0xF4)) {
                EMVTool.Debugger.addStr("EMVClass", "Port : 0xF4");
                EMVTool emv_tool = new EMVTool();
                short ng_rc = specialEventRegister((byte)0xC1, emv_tool);
                if (ng_rc != 0) {
                    EMVTool.Debugger.addInt("EMVClass", "Reg Port 0xF4 Err", ng_rc);
                    return ng_rc;
                }
            }
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                data[4] = category; //  byte category
                data[5] = nodeNumber;    //  byte nodeNumber;
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header holds 2, the payload size at data[4] and data[5].
                data[3] = (byte)2;
                returnCode = mService.setDebug(data);
                int header= EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }

        /**
         * Requests the value of tlvData.tag. The request is an 8-byte body of the tag and
         * tlvData.len, both big-endian ints. On a zero result, tlvData.len and tlvData.value are
         * overwritten from the reply. Otherwise tlvData keeps the values the caller passed in.
         */
        public final short dataGet(TlvData tlvData) {
            EMVTool.Debugger.c_addStr("EMVClass", "dataGet");
            int returnCode = -1;
            byte[] data = new byte[2048];
            
            try {
                //  int tag + int len
                data[4] = (byte)(tlvData.tag >> 24);
                data[5] = (byte)(tlvData.tag >> 16);
                data[6] = (byte)(tlvData.tag >> 8);
                data[7] = (byte)(tlvData.tag);
                data[8] = (byte)(tlvData.len >> 24);
                data[9] = (byte)(tlvData.len >> 16);
                data[10] = (byte)(tlvData.len >> 8);
                data[11] = (byte)(tlvData.len);
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                // The header value 8 covers the two 4-byte ints.
                data[3] = (byte)8;
                returnCode = mService.dataGet(data);
                int header = EMVTool.UnsignedConverter.unsignedByteToInt(data[0]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[1]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[2]);
                header = EMVTool.UnsignedConverter.unsignedByteToInt(data[3]);
                if (returnCode == 0) {
                    int idx= 4;
                    // The reply puts the value length at offset 4 and the value right after it.
                    // The length is rebuilt big-endian: bytes 00 00 00 05 give len 5.
                    tlvData.len = 0;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 24;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 16;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx])) << 8;
                    idx++;
                    tlvData.len += (EMVTool.UnsignedConverter.unsignedByteToInt(data[idx]));
                    idx++;
                    // tlvData.value must hold at least the returned len bytes. A shorter array
                    // throws, which is caught and logged, and the method still returns 0.
                    System.arraycopy(data, idx, tlvData.value, 0, tlvData.len);
            	    idx += tlvData.len;
                }
            }
            catch (Exception e) {
                Log.d("EMVClass", e.toString());
            }
            return (short)returnCode;
        }
    }
}
