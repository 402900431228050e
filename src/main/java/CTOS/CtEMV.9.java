/*
 * Wraps calls to an EMV service behind methods that return int codes, and keeps a few PIN pad
 * settings only in local fields. Every method that calls the service follows the same steps. It
 * builds a payload at the front of a 2048-byte buffer, passes it with a command number to
 * SrvcDispatchPacker.pack and copies the packed bytes back over the buffer. It then sends the
 * buffer through IEMVAPI.serviceDispatch and unpacks the reply from that same buffer. Multi-byte
 * integers in payloads and replies are big-endian, and a step counter decides which fixed code an
 * exception becomes. The card acquisition read stores a candidate count that a later getter
 * returns, so the read must run first.
 */
package CTOS;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVPINTimeout;
import android.binder.aidl.IEMVAPI;

public class CtEMV
{
    /**
     * Holds the service handle and the PIN pad settings. Local setters return 0 or 2;
     * service-backed methods pass through the code from the packer, the dispatch or the reply.
     */
    private class EMVClass
    {
        /**
         * Every dispatching method calls this stub, and it starts null. A dispatch attempted while
         * it is null throws inside the try block, and the caller gets the step-1 code.
         */
        private IEMVAPI mService = null;

        /**
         * The enable and disable methods below only ever write 0 or 1 here.
         */
        private int pinSound = 0;					// Indicates if PIN sound is enabled

        /**
         * Starts at 1, so the pad is randomized until disableRandomVirtualPININTERNAL writes 0.
         */
        private byte pinPadRandom = 1;	            // Indicates if position of the virtual PIN pad keys is random.

        /**
         * Starts at 0; the moving-pad methods switch it between 0 and 1.
         */
        private byte pinPadMoving = 0;				// Indicates if position of the virtual PIN pad moves on the screen.

        /**
         * Starts at 2, and setVirtualPINPadStyleINTERNAL only ever stores 1 or 2 here.
         */
        private int pinPadStyle = 2;				// Indicates virtual PIN pad style

        /**
         * Reset to 0 at the start of every card acquisition read and overwritten only when the
         * reply carries data. A failed read therefore leaves 0 for
         * txnCardAcquisitionAppNumGetINTERNAL.
         */
        private int acqCandidateNum = 0;	// Candidate number

        // Disable Null PIN. (DP)
        public final int disableNullPININTERNAL() {
            // Sends a command with no arguments and ignores any reply data. The result is the
            // first nonzero code from pack, dispatch or unpack; otherwise it is the code carried
            // in the reply.
            EMVTool.Debugger.c_addStr("EMVClass","disableNullPIN(DP)");

            int ret = 234946561;	// generic failure
            // Holds the payload for pack, then the packed frame copied over it, then the reply
            // that unpack reads. Its 2048 bytes bound all three.
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            // Lets the catch block tell a failure while packing or dispatching (1) from one while
            // unpacking (2).
            int step = 1;

            try
            {
                step=1;

                // Zero payload length: this command carries no arguments.
                ret = packer.pack(4111, sndBuf, 0);	// disable null PIN command

                // Dispatch runs only when packing succeeded and produced bytes. Before sending,
                // the packed frame overwrites the start of sndBuf.
                if (ret==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                // A nonzero code from pack or serviceDispatch is returned unchanged, and the reply
                // is never unpacked.
                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    // ret is always 0 on this branch, so unpack always receives 0 as its first
                    // argument.
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        // Once the reply parses, the method's result becomes the code the reply
                        // carries instead of the unpack status.
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            // The data index is fetched but discarded; this command's reply data
                            // is not read.
                            packer.getDataIndex();
                        }
                    }
                }

                // Holds either the reply's code or, if the reply could not be parsed, the nonzero
                // unpack status.
                return ret;
            }
            catch (Exception e)
            {
                // Any exception in the try block is logged and turned into a fixed code chosen by
                // step, so callers get an int instead of an exception.
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;	// service execution failed
                else if(step==2)
                    ret = 234946563;	// unpacking the reply failed

                return ret;
            }

        }

        // Enables PIN sound.
        public final int enablePINSoundINTERNAL() {
            // Only sets the local flag and always reports 0; the service is not contacted.
            pinSound = 1;
            return 0;
        }

        // Disables PIN sound.
        public final int disablePINSoundINTERNAL() {
            // Only clears the local flag; always returns 0.
            pinSound = 0;
            return 0;
        }

        // Enable Randomize PIN Pad.
        public final int enableRandomVirtualPININTERNAL() {
            // Local flag only, always 0; the randomize setting is not sent from here.
            pinPadRandom = 1;
            return 0;
        }

        // Disable Randomize PIN Pad.
        public final int disableRandomVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadRandom = 0;
            return 0;
        }

        // Enable Moving PIN Pad.
        public final int enableMovingVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadMoving = 1;
            return 0;
        }

        // Disable Moving PIN Pad.
        public final int disableMovingVirtualPININTERNAL() {
            // Local flag only; always returns 0.
            pinPadMoving = 0;
            return 0;
        }

        // Set the virtual PIN pad style.
        public final int setVirtualPINPadStyleINTERNAL(final int styleID) {
            // Any style other than 1 or 2 returns 2 and leaves pinPadStyle unchanged. For example,
            // passing 3 returns 2 and the style stays at its previous value, 2 by default.
            if(styleID!=1 && styleID!=2) {
                EMVTool.Debugger.addInt("EMVClass","setVirtualPINPadStyle, invalid id!!", styleID);
                return 2;	// parameter error
            }

            EMVTool.Debugger.addInt("EMVClass","setVirtualPINPadStyle, id", styleID);

            pinPadStyle = styleID;
            return 0;
        }

        // Get virtual PIN pad style.
        public final int getVirtualPINPadStyleINTERNAL() {
            // Returns the stored style rather than a status code, so a normal result is 1 or 2,
            // not 0.
            return pinPadStyle;
        }

        // Cancel virtual PIN. (DP)
        public final int cancelVirtualPININTERNAL() {
            // Follows the same flow as disableNullPININTERNAL with a different command number and
            // no payload; reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass","cancelVirtualPIN(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                step=1;
                ret = packer.pack(4112, sndBuf, 0);	// cancel virtual PIN command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }

        }

        // Set PIN timeout. (DP)
        public final int setPINTimeoutINTERNAL(final EMVPINTimeout pinTimeout) {
            // Checks the version before the try block, then builds a 10-byte payload. It holds a
            // 4-byte version, a type byte, a status byte and a 4-byte timeout whose upper two
            // bytes are always zero.
            EMVTool.Debugger.c_addStr("EMVClass","setPINTimeout(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            // Only version 1 is accepted; any other value returns 2 and nothing is sent.
            if(pinTimeout.version!=1) {
                EMVTool.Debugger.addInt("EMVClass","setPINTimeout, ver. Err", pinTimeout.version);
                return 2;
            }

            EMVTool.Debugger.addInt("EMVClass","type", pinTimeout.type);
            EMVTool.Debugger.addInt("EMVClass","status", pinTimeout.status);
            EMVTool.Debugger.addInt("EMVClass","timeoutSec", pinTimeout.timeoutSec);

            try {
                // The version is written most significant byte first, so version 1 becomes 00 00
                // 00 01.
                sndBuf[0]=(byte)(pinTimeout.version >> 24);
                sndBuf[1]=(byte)(pinTimeout.version >> 16);
                sndBuf[2]=(byte)(pinTimeout.version >> 8);
                sndBuf[3]=(byte)(pinTimeout.version);

                sndBuf[4]=pinTimeout.type;
                sndBuf[5]=pinTimeout.status;

                // A negative timeout returns 2 even though the header bytes are already written,
                // so nothing is sent.
                if(pinTimeout.timeoutSec<0)
                {
                    EMVTool.Debugger.addInt("EMVClass","setPINTimeout, timeoutSec Err", pinTimeout.timeoutSec);
                    return 2;
                }
                else if(pinTimeout.timeoutSec>0xFFFF)
                {
                    // Timeouts above 65535 are clamped, not rejected: bytes 8 and 9 become 0xFF. A
                    // value of 70000 is therefore sent as 65535, and the call can still succeed.
                    sndBuf[6]=0;
                    sndBuf[7]=0;
                    sndBuf[8]=-1;
                    sndBuf[9]=-1;
                    EMVTool.Debugger.addInt("EMVClass","setPINTimeout, timeoutSec Exceeds Max Value", pinTimeout.timeoutSec);
                }
                else
                {
                    // The value fits in 16 bits here; for example, 90 seconds is encoded as 00 00
                    // 00 5A.
                    sndBuf[6]=0;
                    sndBuf[7]=0;
                    sndBuf[8]=(byte)(pinTimeout.timeoutSec >> 8);
                    sndBuf[9]=(byte)(pinTimeout.timeoutSec);
                }

                step=1;
                // A payload length of 10 covers exactly the bytes written above.
                ret = packer.pack(4115, sndBuf, 10);	// set PIN timeout command
                if (ret==0 && packer.getPackLen()>0)
                {
                    // The packed frame overwrites the payload in sndBuf; the payload is no longer
                    // needed once pack has run.
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Get PIN timeout. (DP)
        public final int getPINTimeoutINTERNAL(final EMVPINTimeout pinTimeout) {
            // Sends the version and type. When the reply has data, it fills status and timeoutSec
            // of the caller's object in place; the returned int is only a status code.
            EMVTool.Debugger.c_addStr("EMVClass", "getPINTimeout(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            // Only version 1 is accepted; any other value returns 2 and leaves pinTimeout
            // untouched.
            if (pinTimeout.version != 1) 
            {
                EMVTool.Debugger.addInt("EMVClass", "setPINTimeout, ver. Err", pinTimeout.version);
                return 2;
            }

            EMVTool.Debugger.addInt("EMVClass", "type", pinTimeout.type);

            try 
            {
                sndBuf[0] = (byte) (pinTimeout.version >> 24);
                sndBuf[1] = (byte) (pinTimeout.version >> 16);
                sndBuf[2] = (byte) (pinTimeout.version >> 8);
                sndBuf[3] = (byte) (pinTimeout.version);
                // Five-byte payload: the version, then the type whose timeout is requested.
                sndBuf[4] = pinTimeout.type;

                step = 1;
                ret = packer.pack(4116, sndBuf, 5);	// get PIN timeout command
                
                if (ret == 0 && packer.getPackLen() > 0) 
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                } 

                if (ret != 0) 
                {
                    return ret;
                } 
                else 
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);
                    
                    if (ret == 0) 
                    {
                        ret = packer.getReturnCode();
                        
                        // If the reply has no data, status and timeoutSec keep the caller's values
                        // even when the return code is 0.
                        if (packer.getDataLen() > 0) 
                        {
                            int index = packer.getDataIndex();
                            
                            // From the data index, the reply holds one status byte followed by a
                            // 4-byte big-endian timeout.
                            pinTimeout.status = sndBuf[index];
                            // Cleared first because the lines below add each shifted byte to it.
                            // For example, bytes 00 00 01 2C give 256 + 44 = 300 seconds.
                            pinTimeout.timeoutSec = 0;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 24;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 16;
                            pinTimeout.timeoutSec += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3])) << 8;
                            pinTimeout.timeoutSec += EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 4]);

                            EMVTool.Debugger.addInt("EMVClass", "status", pinTimeout.status);
                            EMVTool.Debugger.addInt("EMVClass", "timeoutSec", pinTimeout.timeoutSec);
                        }
                    }
                }

                return ret;
            } 
            catch (Exception e) 
            {
                android.util.Log.d("EMVClass", e.toString());
                if (step == 1)
                    ret = 234946562;
                else if (step == 2)
                    ret = 234946563;

                return ret;
            }
        }

        // Set preferred order. (DP)
        public final int preferredOrderSetINTERNAL(final EMVByteBufData preferredOrder) {
            // Sends a length-prefixed block: a 4-byte big-endian dataLen followed by that many
            // bytes from dataBuf. Reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass", "In preferredOrderSet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try {
                // The buffer checks apply only when dataLen is positive. With a dataLen of 0 or
                // less, dataBuf may be null and only the 4-byte length is sent.
                if (preferredOrder.dataLen > 0) {
                    if (preferredOrder.dataBuf == null)
                        return 235012097;	// null data buffer
                    if (preferredOrder.dataBuf.length < preferredOrder.dataLen)
                        return 235012098;	// data buffer too small
                }

                sndBuf[0] = (byte) (preferredOrder.dataLen >> 24);
                sndBuf[1] = (byte) (preferredOrder.dataLen >> 16);
                sndBuf[2] = (byte) (preferredOrder.dataLen >> 8);
                sndBuf[3] = (byte) (preferredOrder.dataLen);
                int len = 4;

                if (preferredOrder.dataLen > 0) {
                    // Copies into sndBuf after the 4-byte prefix. A dataLen above 2044 makes this
                    // copy throw, and the catch block returns the step-1 code.
                    System.arraycopy(preferredOrder.dataBuf, 0, sndBuf, len, preferredOrder.dataLen);
                    // len becomes 4 + dataLen; for example, 6 data bytes give a 10-byte payload.
                    len += preferredOrder.dataLen;
                }

                step = 1;
                ret = packer.pack(4118, sndBuf, len);	// set preferred order command
                if (ret == 0 && packer.getPackLen() > 0) {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0) {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0) {
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass", e.toString());
                if (step==1)
                    ret = 234946562;
                else if (step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Get preferred order. (DP)
        public final int preferredOrderGetINTERNAL(final EMVByteBufData preferredOrder) 
        {
            // Sends no payload. When the reply has data, it replaces the caller's dataBuf with a
            // new array sized from the reply's 4-byte length prefix.
            EMVTool.Debugger.c_addStr("EMVClass","In preferredOrderGet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            try
            {
                step =1;
                ret = packer.pack(4119, sndBuf, 0);	// get preferred order command
                if (ret==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret!=0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            int index = packer.getDataIndex();

                            // Cleared before the four shifted bytes are added. For example, a
                            // prefix of 00 00 00 03 yields a dataLen of 3, and the three bytes
                            // after the prefix are copied.
                            preferredOrder.dataLen = 0;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            preferredOrder.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));
                            // A new array is allocated, so any buffer the caller supplied is
                            // replaced rather than filled.
                            preferredOrder.dataBuf = new byte[preferredOrder.dataLen];
                            // The data begins 4 bytes past the index, directly after the length
                            // prefix.
                            System.arraycopy(sndBuf, index + 4, preferredOrder.dataBuf, 0, preferredOrder.dataLen);
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass", e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }
        }

        // Set application filtering parameters. (DP)
        public final int appFilteringParaSetINTERNAL(final EMVByteBufData inByteBufData) {
            // Uses the same length-prefixed encoding and checks as preferredOrderSetINTERNAL under
            // a different command number; reply data is ignored.
            EMVTool.Debugger.c_addStr("EMVClass", "In appFilteringParaSet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try {
                // For example, a dataLen of 5 with a 3-byte dataBuf fails the length check and
                // returns before anything is packed.
                if (inByteBufData.dataLen > 0) {
                    if (inByteBufData.dataBuf == null)
                        return 235012097;
                    if (inByteBufData.dataBuf.length < inByteBufData.dataLen)
                        return 235012098;
                }

                sndBuf[0] = (byte) (inByteBufData.dataLen >> 24);
                sndBuf[1] = (byte) (inByteBufData.dataLen >> 16);
                sndBuf[2] = (byte) (inByteBufData.dataLen >> 8);
                sndBuf[3] = (byte) (inByteBufData.dataLen);
                int len = 4;

                if (inByteBufData.dataLen > 0) {
                    // Above 2044 bytes this copy overruns sndBuf and the catch block returns the
                    // step-1 code.
                    System.arraycopy(inByteBufData.dataBuf, 0, sndBuf, len, inByteBufData.dataLen);
                    len += inByteBufData.dataLen;
                }

                step = 1;
                ret = packer.pack(4120, sndBuf, len);	// set application filtering parameters command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0) 
                {
                    return ret;
                } 
                else 
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0) 
                    {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0) 
                        {
                            packer.getDataIndex();
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;
                return ret;
            }
        }

        // Get application filtering parameters. (DP)
        public final int appFilteringParaGetINTERNAL(EMVByteBufData byteBufOutput) {
            // Tells the service how much room the caller's buffer has, then replaces dataBuf with
            // an array sized to the length the reply reports.
            EMVTool.Debugger.c_addStr("EMVClass", "In appFilteringParaGet(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step=1;

            try
            {
                // A null buffer gets 1024 bytes so that there is a capacity to report.
                if(byteBufOutput.dataBuf==null) {
                    byteBufOutput.dataBuf=new byte[1024];
                }

                // The payload is the buffer's capacity, not a data length; with the default buffer
                // it is 00 00 04 00.
                sndBuf[0]=(byte)(byteBufOutput.dataBuf.length>>24);
                sndBuf[1]=(byte)(byteBufOutput.dataBuf.length>>16);
                sndBuf[2]=(byte)(byteBufOutput.dataBuf.length>>8);
                sndBuf[3]=(byte)(byteBufOutput.dataBuf.length);

                int len = 4;
                step=1;
                // A payload length of 4 covers only the capacity field.
                ret = packer.pack(4121, sndBuf, len);	// get application filtering parameters command
                if (ret ==0 && packer.getPackLen()>0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret!=0)
                {
                    return ret;
                }
                else
                {
                    step=2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret==0)
                    {
                        ret = packer.getReturnCode();

                        if(packer.getDataLen()>0){
                            int index = packer.getDataIndex();

                            // Cleared before the four big-endian length bytes are accumulated.
                            byteBufOutput.dataLen = 0;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            byteBufOutput.dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));

                            // The new array holds exactly dataLen bytes, so its size can differ
                            // from the capacity sent above.
                            byteBufOutput.dataBuf = new byte[byteBufOutput.dataLen];
                            System.arraycopy(sndBuf, index+4, byteBufOutput.dataBuf, 0, byteBufOutput.dataLen);
                        }
                    }
                }

                return ret;
            } catch (Exception e) {
                android.util.Log.d("EMVClass",e.toString());
                if(step==1)
                    ret = 234946562;
                else if(step==2)
                    ret = 234946563;

                return ret;
            }

        }

        // Read card acquisition. (DP)
        public final int txnCardAcquisitionReadINTERNAL() {
            // Sends no payload and stores the 4-byte big-endian candidate count from the reply in
            // acqCandidateNum, where the getter reads it.
            EMVTool.Debugger.c_addStr("EMVClass", "txnCardAcquisitionRead(DP)");

            int ret = 234946561;
            byte[] sndBuf = new byte[2048];
            SrvcDispatchPacker packer = new SrvcDispatchPacker();
            int step = 1;

            try
            {
                // Cleared before sending, so every failure path, including an exception, leaves a
                // count of 0.
                this.acqCandidateNum = 0;
                int len = 0;
                step = 1;
                // Zero-length payload; the only useful result is the count in the reply.
                ret = packer.pack(4122, sndBuf, len);	// card acquisition read command
                if (ret == 0 && packer.getPackLen() > 0)
                {
                    System.arraycopy(packer.getPackBuf(), 0, sndBuf, 0, packer.getPackLen());
                    ret = mService.serviceDispatch(sndBuf);
                }

                if (ret != 0)
                {
                    return ret;
                }
                else
                {
                    step = 2;
                    ret = packer.unpack(ret, sndBuf);

                    if (ret == 0)
                    {
                        ret = packer.getReturnCode();

                        if (packer.getDataLen() > 0)
                        {
                            int index = packer.getDataIndex();

                            // Accumulates the four bytes most significant first; for example, 00
                            // 00 00 02 gives 2 candidates.
                            this.acqCandidateNum = 0;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index])) << 24;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 1])) << 16;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 2])) << 8;
                            this.acqCandidateNum += (EMVTool.UnsignedConverter.unsignedByteToInt(sndBuf[index + 3]));
                        }
                    }
                }

                return ret;
            }
            catch (Exception e)
            {
                android.util.Log.d("EMVClass", e.toString());
                if (step == 1)
                    ret = 234946562;
                else if (step == 2)
                    ret = 234946563;
                return ret;
            }
        }

        // Get card acquisition application number.
        public final int txnCardAcquisitionAppNumGetINTERNAL() {
            // Returns the count from the last read without contacting the service. The result is a
            // count, not a status code, and it is 0 before any read or after a failed one.
            EMVTool.Debugger.c_addStr("EMVClass", "txnCardAcquisitionAppNumGet");
            return acqCandidateNum;
        }
    }
}
