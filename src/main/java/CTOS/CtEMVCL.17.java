package CTOS;
import CTOS.EMVCLTool.Debugger;
import CTOS.EMVCLTool.UnsignedConverter;
import CTOS.emvcl.EMVCLAidKernelidConfirmation;
import CTOS.emvcl.EMVCLExceptionFile;
import android.binder.aidl.IEMVCLCallback;

public class CtEMVCL{
    
    /**
     * Holds the two listeners the callbacks forward to; neither is checked for null before use.
     */
    private class EMVCLClass
    {    
        private IEventEMVCLAIDKenrelIDCombinationConfirm internalEMVCLAIDKenrelIDCombinationConfirm;
        private IEventEMVCLExceptionFileCheck internalEventExceptionFileCheck;
        
		/**
		 * Every handler gets one frame that carries both the request and the reply. In[0..3] is
		 * the big-endian count of bytes after itself, In[4..5] is the status and In[6..7] is the
		 * reply data length. The reply overwrites the request in place, so In must be large enough
		 * for both.
		 */
		class internalCallback extends IEMVCLCallback.Stub{	
			@Override
			public int eventEMVCLCB_Fun_024(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_024 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// The logged size is the length prefix plus the prefix's own 4 bytes.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_024 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					// These reads change nothing. They only throw, which makes the handler return
					// 0, when In is shorter than 14 bytes.
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_024, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					// Out is freshly zeroed, so the reply data length in In[6..7] is always 0.
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					// In[8..9] still holds the request value. Above 64, the copy from Out throws
					// and the handler returns 0.
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					// The 6 counts In[4..9], which come before the zero bytes copied at In[10].
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_024 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}
			
			@Override
			public int eventEMVCLCB_Fun_025(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLExceptionFileCheck(Rsv25) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				try {
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					EMVCLExceptionFile ExpFile = new EMVCLExceptionFile();
					ExpFile.version = 0;
					ExpFile.version = ExpFile.version;
					ExpFile.version += (UnsignedConverter.unsignedByteToInt(In[6]) << 8);
					ExpFile.version += UnsignedConverter.unsignedByteToInt(In[7]);				
					// PanLen is read unsigned (0 to 255), while panLen keeps the raw signed byte.
					// The PAN starts at In[10], so an 8-byte PAN puts the flag at In[18] and panSn
					// at In[19].
					int PanLen = UnsignedConverter.unsignedByteToInt(In[9]);
					ExpFile.panLen = In[9];
					int i=10;
					if(PanLen > 0)
					{
						System.arraycopy(In,i,ExpFile.pan,0,PanLen);
						i+= PanLen;
					}

					// Only a flag of exactly 1 marks panSn as present; otherwise panSn stays 0.
					if (In[i++] == 1)
					{
						ExpFile.isPanSnPresent = true;
					}
					else
					{
						ExpFile.isPanSnPresent = false;
					}	
					
					ExpFile.panSn = 0;
					if (ExpFile.isPanSnPresent)
					{
						ExpFile.panSn = In[i];
					}

					internalEventExceptionFileCheck.eventEMVCLExceptionFileCheck(ExpFile);
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck, Rtn", rtn);
					// The reply is a fixed 12 bytes: status 0, 4 data bytes with isExceptionFile
					// in the last, and a length prefix of 8.
					In[4] = 0;
					In[5] = 0;
					In[6] = 0;
					In[7] = 4;
					In[8] = 0;
					In[9] = 0;
					In[10] = 0;
					In[11] = ExpFile.isExceptionFile;
					In[0] = 0;
					In[1] = 0;
					In[2] = 0;
					In[3] = 8;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLExceptionFileCheck Out", In, 12);	
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
				}
				// Always returns 0, so the outcome reaches the caller only through In[11].
				return 0;
			}
			
			@Override
			public int eventEMVCLCB_Fun_026(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_026 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_026 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_026, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_026 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}
			
			@Override
			public int eventEMVCLCB_Fun_027(byte[] In)
			{
				Debugger.addStr("EMVCLClass", "EMVCLAIDKenrelIDCombinationConfirm(Rsv27) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				try {
					EMVCLAidKernelidConfirmation  AidKernelIdConfirm = new EMVCLAidKernelidConfirmation();
	
					int outLen = (UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]);
					int offset = 4;
					Debugger.addHex("EMVCLClass", "EMVCLAIDKenrelIDCombinationConfirm(Rsv27) In", In, outLen + offset);
					
					//Header bytes, read but not used
					UnsignedConverter.unsignedByteToInt(In[offset+2]);
					UnsignedConverter.unsignedByteToInt(In[offset+3]);
					UnsignedConverter.unsignedByteToInt(In[offset+4]);
					UnsignedConverter.unsignedByteToInt(In[offset+5]);
					
					// Fields start at In[10] in this order: AID length, AID, one kernel ID byte, a
					// two-byte tag data length and the data, then the caller's two-byte maximum
					// reply size.
					offset += 6;
					//aid len
					AidKernelIdConfirm.aidLen = In[offset++];
					int aidLen = UnsignedConverter.unsignedByteToInt(AidKernelIdConfirm.aidLen);

					//aid copy
					System.arraycopy(In, offset, AidKernelIdConfirm.aid, 0, aidLen);
					offset += aidLen;
					
					AidKernelIdConfirm.kernelIdLen = 1;
					AidKernelIdConfirm.kernelId[0] = In[offset++];

					// The length is big-endian, so tagData holds 0 to 65535 bytes.
					AidKernelIdConfirm.tagDataLen = UnsignedConverter.unsignedByteToInt(In[offset++]) * 256;
					AidKernelIdConfirm.tagDataLen += UnsignedConverter.unsignedByteToInt(In[offset++]);

					AidKernelIdConfirm.tagData = new byte[AidKernelIdConfirm.tagDataLen];
					System.arraycopy(In, offset, AidKernelIdConfirm.tagData, 0, AidKernelIdConfirm.tagDataLen);
					offset += AidKernelIdConfirm.tagDataLen;

					//OutDataMaxSize(2B)
					int OutDataMaxSize = UnsignedConverter.unsignedByteToInt(In[offset++]) * 256;					
					OutDataMaxSize += UnsignedConverter.unsignedByteToInt(In[offset++]);

					byte[] Out = new byte [OutDataMaxSize + 32];
					
					Debugger.addInt("EMVCLClass", "internalCB , OutDataMaxSize(2B)", OutDataMaxSize);
					
					
					// A null listener throws here, and the catch returns 0.
					internalEMVCLAIDKenrelIDCombinationConfirm.eventEMVCLAIDKenrelIDCombinationConfirm(AidKernelIdConfirm);
					
					if(AidKernelIdConfirm.action == (byte)0x01 && AidKernelIdConfirm.updteTagDataLen > OutDataMaxSize)
						rtn = 0x01;
					
					In[4] = 0;
					In[5] = 0;
									
					// Fixed reply header, followed by rtn and the listener's action.
					Out[0] = (byte)0xAA;
					Out[1] = (byte)0xAA;
					Out[2] = (byte)0x02;
					Out[3] = (byte)0x00;
					Out[4] = (byte)rtn;
					Out[5] = AidKernelIdConfirm.action;

					offset = 0;

					if( rtn == 0x00 && AidKernelIdConfirm.action == (byte)0x01 )
					{
						Out[6] = (byte)(AidKernelIdConfirm.updteTagDataLen >> 8);
						Out[7] = (byte)AidKernelIdConfirm.updteTagDataLen;
		
						System.arraycopy(AidKernelIdConfirm.updteTagData, 0, Out, 8, AidKernelIdConfirm.updteTagDataLen);
						offset += AidKernelIdConfirm.updteTagDataLen;
					}
					else
					{
						Out[6] = 0x00;
						Out[7] = 0x00;
					}
					
					// offset now counts Out's 8-byte header plus any updated tag data. For
					// example, 10 updated bytes give 18, which is sent big-endian in In[6..7].
					offset += 8;
					In[6] = (byte)(offset >> 8);
					In[7] = (byte)offset;
					
					// The reply fits only if all of Out, header included, is within
					// OutDataMaxSize. For example, a maximum of 20 with 15 updated bytes gives
					// offset 23, so status 0x0F02 is sent with no payload even though rtn is 0.
					if(offset <= OutDataMaxSize)
					{
						System.arraycopy(Out, 0, In, 8, offset);
						outLen = offset + 8;
					}
					else
					{
						Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm OutBuf Overflow, MaxSize", OutDataMaxSize);
						Debugger.addInt("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm OutBuf Overflow, DataLen", offset);
						
						In[4] = 0x0F;
						In[5] = 0x02;
						outLen = 8;
					}
					
					// The length prefix excludes In[0..3]. Success gives offset + 4 (status,
					// length and payload), and overflow gives 4.
					outLen = outLen - 4;
				
					In[0] = (byte)(outLen >> 24);
					In[1] = (byte)(outLen >> 16);
					In[2] = (byte)(outLen >> 8);
					In[3] = (byte)outLen;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLAIDKenrelIDCombinationConfirm Out", In, outLen + 4);
				} catch (Exception e) {
					rtn = 0;
					Debugger.addStr("EMVCLClass", e.toString());
				}			
				
				// 1 means the updated tag data exceeded OutDataMaxSize. Otherwise it is 0,
				// including after an exception.
				return rtn;
			}
			
			@Override
			public int eventEMVCLCB_Fun_028(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_028 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_028 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_028, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_028 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}
			
			@Override
			public int eventEMVCLCB_Fun_029(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_029 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_029 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_029, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_029 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}
			
			@Override
			public int eventEMVCLCB_Fun_030(byte[] In) {

				Debugger.addStr("EMVCLClass", "eventEMVCLCB_Fun_030 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int rtn = 0;
				byte[] Out = new byte[64];
				try {
					// Same fixed 0xF0F0 reply as eventEMVCLCB_Fun_024.
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_030 In", In, ((UnsignedConverter.unsignedByteToInt(In[0])<<24) + (UnsignedConverter.unsignedByteToInt(In[1])<<16) + (UnsignedConverter.unsignedByteToInt(In[2])<<8) + UnsignedConverter.unsignedByteToInt(In[3]) + 4));
					UnsignedConverter.unsignedByteToInt(In[6]);
					UnsignedConverter.unsignedByteToInt(In[7]);
					UnsignedConverter.unsignedByteToInt(In[8]);
					UnsignedConverter.unsignedByteToInt(In[9]);
					UnsignedConverter.unsignedByteToInt(In[10]);
					UnsignedConverter.unsignedByteToInt(In[11]);
					UnsignedConverter.unsignedByteToInt(In[12]);
					UnsignedConverter.unsignedByteToInt(In[13]);
					rtn = 0xF0F0;
					Debugger.addInt("EMVCLClass", "internalCB eventEMVCLCB_Fun_030, Rtn", rtn);
					In[4] = (byte)(rtn >> 8);
					In[5] = (byte)rtn;
					In[6] = (byte)(Out[0] >> 8);
					In[7] = (byte)Out[1];
					int OutSize = UnsignedConverter.unsignedByteToInt(In[8])*256+UnsignedConverter.unsignedByteToInt(In[9]);
					System.arraycopy(Out,0,In,10,OutSize);
					OutSize += 6;
					In[0] = (byte)(OutSize >> 24);
					In[1] = (byte)(OutSize >> 16);
					In[2] = (byte)(OutSize >> 8);
					In[3] = (byte)OutSize;
					Debugger.addHex("EMVCLClass", "internalCB eventEMVCLCB_Fun_030 Out", In, OutSize+4);	
					return 0xF0F0;
				} catch (Exception e) {
					Debugger.addStr("EMVCLClass", e.toString());
					return 0;
				}
			}
		}
        
    }
}
