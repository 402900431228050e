/*
 * Provides a binder callback implementation, a codec for service request and reply frames, and the
 * event interfaces a caller can implement. The handlers _016 to _020 read a big-endian length from
 * the buffer they receive and log it. They then overwrite that same buffer with a fixed status, a
 * payload and a new length, and return the status. SrvcDispatchPacker builds outgoing frames in
 * its own 2048-byte buffer with pack and parses replies with unpack. Its getters report stored
 * results only after the matching call has succeeded, so pack or unpack must come first. The
 * nested interfaces all extend one empty marker type.
 */
package CTOS;
import CTOS.emv.EMVAppListExData;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVOnlinePinData;
import CTOS.emv.EMVVirtualPINPara;
import android.binder.aidl.IEMVCallback;
import android.util.Log;

public class CtEMV {	
	/**
	 * Private inner class whose only member is the binder callback; because it is not static, it
	 * needs an enclosing CtEMV instance.
	 */
	private class EMVClass {
		/**
		 * Extends the AIDL stub, so each override runs when the other side of the binder raises
		 * that event, and its int result goes back to that side.
		 */
		class internalCallback extends IEMVCallback.Stub {
			/**
			 * Writes the reply into inData itself. Bytes 0-3 become the new length, 4-5 the status
			 * 0xF0F0, 6-7 two bytes taken from In, and 8-9 are kept as the payload length. From
			 * byte 10 on come that many bytes copied from In.
			 */
			@Override
			public int eventEMVCB_Fun_016(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_016 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					// rtn never changes below: 0xF0F0 is both the status written into bytes 4-5
					// and the return value. In is a freshly allocated 64-byte buffer, which also
					// caps how much payload can be copied.
					int lenIn = 64, rtn=0xF0F0;
					byte[] In = new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					// Bytes 0-3 form a big-endian unsigned length; for example, 00 00 00 0C gives
					// 12.
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));

					// Dumps the length plus its own 4 header bytes, which is 16 for the example
					// above; a shorter array throws into the catch.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_016 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					// These reads move inPtr past bytes 6 to 13 and so require at least 14 bytes
					// in the array; inPtr is reset to 4 next, so the reply layout does not depend
					// on them.
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_016, Rtn", rtn);
				
					// The reply starts right after the length field; the length itself is written
					// last because it depends on the payload size.
					inPtr = 4;
					outPtr = 10;
					// The status goes in big-endian, so 0xF0F0 becomes F0 F0 in bytes 4-5.
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					// After the four writes inPtr is 8, so the payload length comes from bytes 8-9
					// as the caller left them; 00 04 copies In[0..3] to bytes 10-13. A value above
					// 64, or one running past the end of inData, throws and the method returns 0.
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					// The new total leaves out the 4-byte field itself: 4 payload bytes plus 6
					// header bytes gives 10, written big-endian to bytes 0-3. outPtr keeps the
					// payload size, so the dump covers 4 + 10 = 14 bytes.
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_016 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					// Every failure ends here: the exception is logged and 0 is returned instead
					// of 0xF0F0, and any bytes already overwritten stay as they are.
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Builds the same in-place reply as eventEMVCB_Fun_016 under its own log tag: the
			 * length is read from bytes 0-3, the status goes to bytes 4-5, the payload length is
			 * taken from bytes 8-9, and the total is rewritten last.
			 */
			@Override
			public int eventEMVCB_Fun_017(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_017 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn=64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_017 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_017, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);					
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_017 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. With bytes 8-9 at 00 00 nothing is copied,
			 * the new total becomes 6, and the output dump covers 10 bytes.
			 */
			@Override
			public int eventEMVCB_Fun_018(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_018 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn = 64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;

					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_018 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_018, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_018 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. The array must hold at least 14 bytes for
			 * the reads and 10 plus the payload length for the copy, or 0 comes back instead of
			 * 0xF0F0.
			 */
			@Override
			public int eventEMVCB_Fun_019(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_019 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn=64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;
					
					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_019 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_019, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);					
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_019 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply layout as eventEMVCB_Fun_016. Its only result besides the rewritten
			 * buffer is 0xF0F0 on success or 0 after any exception.
			 */
			@Override
			public int eventEMVCB_Fun_020(byte[] inData) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_020 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				try {
					int lenIn = 64, rtn=0xF0F0;
					byte[] In=new byte[lenIn];
					int inPtr=0, outPtr=10;

					int Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 24);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 16);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_020 In", inData, Fun+4);

					// bytes 4-5 are skipped
					inPtr += 2;
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);
					Fun =EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]);

					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_020, Rtn", rtn);
				
					inPtr = 4;
					outPtr = 10;
					inData[inPtr++] = (byte) (rtn>>8);
					inData[inPtr++] = (byte) (rtn);					
					inData[inPtr++] = (byte) (In[0] >> 8);
					inData[inPtr++] = (byte) (In[1]);
					Fun = (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]) << 8);
					Fun += (EMVTool.UnsignedConverter.unsignedByteToInt(inData[inPtr++]));
					System.arraycopy(In, 0, inData, outPtr, Fun);
					
					outPtr = Fun ;
					Fun += 6;
					inPtr = 0;
					inData[inPtr++] = (byte) (Fun >> 24);
					inData[inPtr++] = (byte) (Fun >> 16);
					inData[inPtr++] = (byte) (Fun >> 8);
					inData[inPtr++] = (byte) (Fun);
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_020 Out", inData, outPtr+10);
					return rtn;
				} catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}
		
			/**
			 * This and the overrides that follow neither read nor write their buffer and always
			 * return 0, unlike the _016 to _020 handlers above.
			 */
			@Override
			public int eventDisplayAppList(byte[] data) {
				return 0;
			}

			@Override
			public int eventMccsDynamicTerminalSupportAid(byte[] data) {
				return 0;
			}

			@Override
			public int onCapkGet(byte[] data) {
				return 0;
			}

			@Override
			public int onDisplayShow(byte[] data) {
				return 0;
			}



			@Override
			public int onEmvConfigActive(byte[] data) {
				return 0;
			}


			@Override
			public int onErrorMsg(byte[] data) {
				return 0;
			}

			@Override
			public int onHashVerify(byte[] data) {
				return 0;
			}


			@Override
			public int onTerminalDataGet(byte[] data) {
				return 0;
			}

			/**
			 * The last of the overrides that do nothing; like the others it returns 0 and leaves
			 * data untouched.
			 */
			@Override
			public int onTxnIssuerScriptResult(byte[] data) {
				return 0;
			}
		}
	}

	
	/**
	 * Holds one pack result and one unpack result at a time in its fields, each replaced on the
	 * next successful call; because it is not static, it needs a CtEMV instance.
	 */
	private class SrvcDispatchPacker {
		static final String TAG = "EMVClass";
		
		private boolean isPack = false;
		private boolean isUnpack = false;
		private int outDataIndex;
		private int outDataLength;
		private int outRtnLength;
		private int outReturnCode;

		/**
		 * This buffer is reused for every pack, so a shorter frame leaves older bytes past
		 * inPackBufLength; readers must stop at getPackLen.
		 */
		private byte[] inPackBuf = new byte[2048];
		private int inPackBufLength;

		public byte[] getPackBuf(){
			return inPackBuf;
		}

		/**
		 * Returns 0 until pack has succeeded at least once.
		 */
		public int getPackLen() {
			return isPack ? inPackBufLength : 0;
		}

		/**
		 * Builds {totalLength(4), srvcId(4), subLength(4), srvcData} in inPackBuf.
		 */
		public int pack(int srvcId, byte[] srvcData, int dataLen) {
			// dataLen must fit within srvcData and within the 2036 bytes after the 12-byte header,
			// or arraycopy throws and 0x0e010002 is returned. For example, dataLen 5 gives
			// inPackBufLength 17, subLength 5 and totalLength 13, since totalLength counts
			// everything after its own 4 bytes.
			try {
				int pos = 12;
				inPackBuf[4] = (byte) (srvcId >> 24); //srvcId(4)
				inPackBuf[5] = (byte) (srvcId >> 16);
				inPackBuf[6] = (byte) (srvcId >> 8);
				inPackBuf[7] = (byte) (srvcId);
				// A null srvcData or a dataLen of 0 or less yields a frame with only the header:
				// inPackBufLength 12, subLength 0, totalLength 8.
				if ((dataLen > 0) && (srvcData != null)) {
					System.arraycopy(srvcData, 0, inPackBuf, pos, dataLen);  //srvcData
					pos += dataLen;
				}
				this.inPackBufLength = pos;
				
				pos -= 12;
				inPackBuf[8] = (byte) (pos >> 24); 		// subLength(4)
				inPackBuf[9] = (byte) (pos >> 16);
				inPackBuf[10] = (byte) (pos >> 8);
				inPackBuf[11] = (byte) (pos);
				
				// Adds the srvcId and subLength fields back to the payload size.
				pos += 8;
				inPackBuf[0] = (byte) (pos >> 24);	 	// totalLength(4)
				inPackBuf[1] = (byte) (pos >> 16);
				inPackBuf[2] = (byte) (pos >> 8);
				inPackBuf[3] = (byte) (pos );
				this.isPack = true;
				return 0;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return 0x0e010002;
			}
		}

		public int getReturnCode() {
			// Before any successful unpack this reports 0x0e010003, the same code unpack returns
			// when it throws.
			return isUnpack ? outReturnCode : 0x0e010003;
		}

		public int getReturnCodeLen() {
			return isUnpack ? outRtnLength : 0;
		}
		
		public int getDataIndex() {
			return isUnpack ? outDataIndex : 0;
		}
		
		public int getDataLen() {
			return isUnpack ? outDataLength : 0;
		}
		
		/**
		 * Parses {totalLength(4), subLength(4), .., returnCodeLength(1) at offset 10, returnCode, data}
		 * and stores the return code, data index and data length.
		 */
		public int unpack(int srvcValue, byte[] outBuffer) {
			// srvcValue is a status passed in separately. When it is nonzero it becomes the return
			// code and the sub block is not parsed, which leaves dataIndex 4 and data length 0.
			// Only bytes 0-3 are always read.
			try {
				int pos, totalLength, returnCodeLength, returnCode, subDataLength, dataIndex, dataLength;
				totalLength = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[0]) << 24);
				totalLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[1]) << 16);
				totalLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[2]) << 8);
				totalLength += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[3]);  

				returnCodeLength = 0;
				dataIndex = 4;
				subDataLength = 0;
				returnCode = srvcValue;
				// The checks run in this order: totalLength 0 gives 0x0e010004, a subLength that
				// is not totalLength minus 4 gives 0x0e010005, and a subLength under 3 gives
				// 0x0e010006.
				if (srvcValue == 0) {
					if (totalLength == 0) {
						returnCode = 0x0e010004;
					} else {
						subDataLength = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[4]) << 24);
						subDataLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[5]) << 16);
						subDataLength += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[6]) << 8);
						subDataLength += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[7]);

						dataIndex = 8;
						if (subDataLength + 4 != totalLength) {
							returnCode = 0x0e010005;
						} else if (subDataLength < 3) {
							returnCode = 0x0e010006;
						} else {
							// Bytes 8-9 are passed over, and byte 10 tells how many return-code
							// bytes follow. It is read as a signed byte, so values of 0x80 and
							// above come out negative and fall into the final else branch.
							pos = 10;
							returnCodeLength = outBuffer[pos];
							pos += 1;
							if (returnCodeLength == 0) {
								returnCode = 0;
							} else if (returnCodeLength != 1) {
								// Codes of two to four bytes are assembled big-endian from
								// unsigned bytes.
								if (returnCodeLength == 2) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else if (returnCodeLength == 3) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 16);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else if (returnCodeLength == 4) {
									returnCode = (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 24);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 16);
									returnCode += (EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]) << 8);
									returnCode += EMVTool.UnsignedConverter.unsignedByteToInt(outBuffer[pos++]);
								} else {
									// Any other length sets 0x0e010006 but still moves pos past
									// the claimed code, so dataIndex points after it.
									returnCode = 0x0e010006;
									pos += returnCodeLength;
								}
							} else {
								// A one-byte code keeps Java's signed byte value, so 0xFF yields
								// -1, unlike the wider forms.
								returnCode = outBuffer[pos];
								pos += 1;
							}
							dataIndex = pos;
						}
					}
				}
				
				// 3 header bytes plus the return code precede the data in the sub block
				int headerLength = returnCodeLength + 3;
				// For example, totalLength 10, subLength 6, byte 10 = 2 and bytes 11-12 = 00 05
				// give returnCode 5, dataIndex 13, headerLength 5 and dataLength 1. When the sub
				// block is not parsed, both lengths stay 0 and so does dataLength.
				if (subDataLength > headerLength) {
					dataLength = subDataLength - headerLength;
				} else {
					dataLength = 0;
				}

				// All four results are stored together and only on this path; if anything above
				// threw, the earlier results and isUnpack stay as they were.
				this.outDataIndex = dataIndex;
				this.outDataLength   = dataLength;
				this.outReturnCode   = returnCode;
				this.outRtnLength = returnCodeLength;
				this.isUnpack = true;
				return 0;
			} catch (Exception e) {
				// Reached when the buffer is too short for an index read above.
				return 0x0e010003;
			}
		}
	}

	/**
	 * Each event interface below is public, declares a single method and extends the empty
	 * IEMVSpecialEvent, so any of these handlers can be held under that one type.
	 */
	public interface IEventCapkRevocationCheck extends IEMVSpecialEvent {
		boolean eventCapkRevocationCheck(byte RIDIdx[], short KeyIdx, byte Serial[]);
	}
	
	public interface IEventExceptionFileCheck extends IEMVSpecialEvent {
		boolean eventExceptionFileCheck(byte PAN[], byte seqIdx);
	}

	public interface IEventFinalSelectionConfirm extends IEMVSpecialEvent {
		int eventFinalSelectionConfirm(byte AppListData[], byte AppCount, byte AID_buf[], int AIDlen, EMVByteBufData Out);
	}

	public interface IEventTotalAmountGet extends  IEMVSpecialEvent {
		EMVByteBufData eventTotalAmountGet(byte isPinRetry[], byte offset);
	}

	public interface IEventPINPadInfo extends IEMVSpecialEvent {
		int eventPINPadInfo(int ignorePin, int first_log);
	}
	
	public interface IEventCancelPINConfirm extends IEMVSpecialEvent {
		byte eventCancelPINConfirm(byte offpin);
	}
	
	public  interface IEventAppListEx extends IEMVSpecialEvent {
		int eventAppListEx(EMVAppListExData ptr);
	}
	
    public  interface IEventForcedAcceptance extends IEMVSpecialEvent {
        byte eventForcedAcceptance();
    }

	public  interface IEventPINBypass extends IEMVSpecialEvent {
		byte eventPINBypass();
	}

	public  interface IEventDebugMsg extends IEMVSpecialEvent{		
		int eventDebugMsg(byte msg[], int lenght);
	}

    public  interface IEventOutputCardApdu extends IEMVSpecialEvent{
        void eventOutputCardApdu(byte[] command, int commandLength, byte[] response, int responseLength);
    }

    public  interface IEventOfflinePINVerifyResult extends IEMVSpecialEvent{
        public int eventOfflinePINVerifyResult(int pinRetries);
    }
	
	public  interface IEventPINOtherKeys extends IEMVSpecialEvent{
        int eventPINOtherKeys(short keyValue, int cpRequest);
	}
	
	public  interface IEventOfflinePinBlockGet extends IEMVSpecialEvent{
		int eventOfflinePinBlockGet();
	}
	
	public  interface IEventOnlinePinBlockGet extends IEMVSpecialEvent{
		int eventOnlinePinBlockGet(EMVOnlinePinData ptr);
	}
	
	public  interface IEventTxnForcedOnline extends IEMVSpecialEvent{
		byte eventTxnForcedOnline();
	}
	
	public  interface IEventFirstGenACTermDecision extends IEMVSpecialEvent{
		byte eventFirstGenACTermDecision(byte response);
	}

    public  interface IEventGetPINDone extends IEMVSpecialEvent{
        public int eventGetPINDone();
    }

    public  interface IEventShowVirtualPINEx extends IEMVSpecialEvent{
        public int[][] eventShowVirtualPINEx();
    }

    public  interface IEventShowVirtualPIN extends IEMVSpecialEvent{
        public EMVVirtualPINPara eventShowVirtualPIN();
    }


	/**
	 * An empty marker that every event interface in CtEMV extends; it declares no methods of its
	 * own.
	 */
	public interface IEMVSpecialEvent {}

}
