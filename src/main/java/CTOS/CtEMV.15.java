/*
 * Eight binder callback handlers that all build the same fixed reply in place in the byte array
 * they are given. Each handler reads a big-endian four-byte length at the front to log the
 * incoming message. It then writes the status 0xF0F0 at bytes 4–5 and zeros at bytes 6–7. Next it
 * copies as many zero bytes to offset 10 as the two-byte count at bytes 8–9 asks for. Last, it
 * rewrites the front length as that count plus 6. The handlers keep no shared state, since each
 * allocates its own 64-byte scratch array. An exception is logged and turned into a return of 0;
 * otherwise 0xF0F0 is returned.
 */
package CTOS;
import android.binder.aidl.IEMVCallback;

/**
 * Holds only the nested callback classes; nothing here creates or registers them.
 */
public class CtEMV {
	/**
	 * Not static, so an EMVClass only exists through an enclosing CtEMV instance, and an
	 * internalCallback in turn through an EMVClass.
	 */
	private class EMVClass{

		
		/**
		 * Extending IEMVCallback.Stub makes each override a binder entry point, so calls from
		 * another process can arrive on binder threads at once. That is workable here because
		 * every handler works only on its own argument and locals.
		 */
		class internalCallback extends IEMVCallback.Stub
		{	
			
			/**
			 * Frame layout used by this handler: bytes 0–3 hold a big-endian length of everything
			 * after them, 4–5 get the status, 6–7 get zeros, 8–9 hold the caller's requested data
			 * count, and the data goes from offset 10. Returns 0xF0F0 on success and 0 if any step
			 * throws.
			 */
			@Override
			public int eventEMVCB_Fun_008(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_008 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				// Stays 0, so every read below is relative to the start of inArray; the frame is
				// never expected at any other offset.
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				// Fresh and zero-filled on every call, so the reply data is always zero bytes, and
				// its size of 64 caps how much can be copied.
				byte[] outArray2 = new byte[64];
				try {
					// The logged length is the header value plus the four header bytes themselves:
					// a header of 00 00 00 0C logs 16 bytes. An array shorter than 4 bytes throws
					// here and ends in the catch with 0.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_008 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					// Reading up to index 13 means any array shorter than 14 bytes throws here,
					// before any write, so the caller's bytes come back unchanged with a return of
					// 0.
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					// The same constant is both written into the frame and returned, so the caller
					// sees one status in two places.
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_008, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					// 0xF0F0 shifted right by 8 is 0xF0, and the byte cast keeps the low eight
					// bits of 0xF0F0, also 0xF0, so bytes 4–5 become F0 F0.
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					// outArray2 is still all zeros at this point, so both results are 0 and bytes
					// 6–7 always end up 00 00.
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Bytes 8–9 are never written by this handler, so the count is whatever the
					// caller sent, big-endian, 0 to 65535: 00 10 gives 16.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// A count above 64, or one that runs past the end of inArray from offset 10,
					// throws an IndexOutOfBoundsException before anything is copied. By then bytes
					// 4–7 are already overwritten while bytes 0–3 still hold the old length, and 0
					// is returned.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Counts bytes 4–9 (six bytes) plus the copied data; a count of 16 gives 22,
					// stored as 00 00 00 16 in hex.
					x= (outLen+6);
					// Each shift moves the next byte down and the cast keeps its low eight bits,
					// so the four writes store x most significant byte first. That matches how the
					// length was read on entry.
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					// outOffset + outLen equals x + 4, so exactly the rewritten header plus the
					// reply body is logged.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_008 Out", inArray,outOffset+outLen);
					// 0xF0F0 is 61680; the caller gets this value on every successful pass,
					// whatever the input held.
					return rtn;
				} 
				catch (Exception e) {
					// Every failure path, mainly index errors from a short array or an oversized
					// count, ends here. Only the exception text is logged.
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					// 0 is the only value that distinguishes failure from success, so callers must
					// not treat it as a status taken from the frame.
					return 0;
				}
			}

			/**
			 * Same steps and frame layout as eventEMVCB_Fun_008, differing only in the log labels.
			 * A change to the layout has to be repeated in all eight handlers to keep their
			 * replies identical.
			 */
			@Override
			public int eventEMVCB_Fun_009(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_009 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				// Allocated per call, so concurrent binder calls into this handler do not share
				// the zero data they copy.
				byte[] outArray2 = new byte[64];
				try {
					// A header of 00 00 00 00 still logs 4 bytes, just the header itself.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_009 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_009, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					// Writes F0 F0 at bytes 4–5 even if a later step throws, because nothing
					// restores them in the catch.
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// With 00 00 at bytes 8–9 the count is 0, the copy below moves nothing, and
					// the new header becomes 00 00 00 06.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// The largest count that can succeed is 64 and also needs inArray to be at
					// least 74 bytes long (10 + 64).
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					// Written only after the copy succeeds, so bytes 0–3 change only when the
					// whole reply has been built.
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_009 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}
			
			/**
			 * Identical behaviour to eventEMVCB_Fun_008 apart from its log labels; the input's own
			 * content never changes the reply beyond the count at bytes 8–9.
			 */
			@Override
			public int eventEMVCB_Fun_010(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_010 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					// The logged length comes from the caller's header, not from inArray.length,
					// so a header larger than the array depends on the Debugger helper's handling
					// of it.
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_010 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_010, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Byte 8 is the high byte: 01 00 gives 256, which exceeds the 64-byte source
					// and goes to the catch.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Any count that reaches here is at most 64, so x stays within 6 to 70 and the
					// top two header bytes are always written as 00.
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_010 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}
			
			/**
			 * Same reply routine as the other handlers; only the log labels name this one.
			 */
			@Override
			public int eventEMVCB_Fun_011(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_011 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_011 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					// Fixed value, not derived from inArray, so this handler never reports
					// anything but F0 F0 and 0xF0F0.
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_011, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// Data bytes past offset 10 + outLen keep the caller's values, since only
					// outLen bytes are overwritten.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_011 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}
			
			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_012(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_012 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_012 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_012, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// A count of 64 fills offsets 10–73 with zeros; 65 throws because outArray2
					// holds only 64 bytes.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_012 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}
			
			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_013(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_013 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_013 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_013, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					// Example: count 8 gives x = 14, header 00 00 00 0E, and the output log covers
					// 18 bytes.
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_013 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Same reply routine as the other handlers, with its own log labels.
			 */
			@Override
			public int eventEMVCB_Fun_014(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_014 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_014 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_014, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					// Read after bytes 4–7 are written, which is harmless because the writes stop
					// at index 7.
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);
					
					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;

					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_014 Out", inArray,outOffset+outLen);
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					return 0;
				}
			}

			/**
			 * Last of the eight matching handlers; it repeats the reply routine with its own log
			 * labels.
			 */
			@Override
			public int eventEMVCB_Fun_015(byte[] inArray) {
				EMVTool.Debugger.addStr("EMVClass", "eventEMVCB_Fun_015 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				int inOffset=0;
				int outOffset=0;
				int outLen=0;
				byte[] outArray2 = new byte[64];
				try {
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_015 In", inArray,
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset]))<<24)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset]))<<16)+
							((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset]))+4);
					
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+6]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[2+inOffset+10]);
					EMVTool.UnsignedConverter.unsignedByteToInt(inArray[3+inOffset+10]);
					
					int rtn=0xF0F0;
					int x;
					EMVTool.Debugger.addInt("EMVClass", "internalCB eventEMVCB_Fun_015, Rtn", rtn);
					
					// reply: status at offset 4, data length read from offset 8, data copied to offset 10
					outOffset =4;
					inArray[0+outOffset]=(byte) ((rtn)>>(8));
					inArray[1+outOffset]=(byte) (rtn);
					
					outOffset =6;
					inArray[0+outOffset]=(byte) (outArray2[0]>>(8));
					inArray[1+outOffset]=(byte) (outArray2[1]);
					
					outOffset =8;
					outLen = ((EMVTool.UnsignedConverter.unsignedByteToInt(inArray[0+outOffset]))<<8)+
							(EMVTool.UnsignedConverter.unsignedByteToInt(inArray[1+outOffset]));
					outOffset =10;
					// If this throws, bytes 4–7 already hold F0 F0 00 00 while the old length
					// stays in bytes 0–3.
					System.arraycopy(outArray2, 0, inArray, outOffset,outLen);

					x= (outLen+6);
					inArray[0] = (byte) (x>>(24));
					inArray[1] = (byte) (x>>(16));
					inArray[2] = (byte) (x>>(8));
					inArray[3] = (byte) x;
					
					EMVTool.Debugger.addHex("EMVClass", "internalCB eventEMVCB_Fun_015 Out", inArray,outOffset+outLen);
					// Reached only when the copy and the header rewrite both succeeded, so a
					// return of 0xF0F0 means the whole frame was rewritten.
					return rtn;
				} 
				catch (Exception e) {
					EMVTool.Debugger.addStr("EMVClass", e.toString());
					// Same failure value as every other handler, so the caller cannot tell which
					// step failed from the return alone.
					return 0;
				}
			}
			
		}
	}	
}
