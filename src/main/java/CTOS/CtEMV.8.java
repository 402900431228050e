/*
 * Builds byte frames that configure an EMV kernel through the IEMVAPI binder service: CA public
 * keys, terminal-wide TLV tags, per-AID TLV tags, and a few dispatched commands. The direct frames
 * start with a 4-byte big-endian length that counts every byte after itself, then an action byte
 * (0 set, 1 delete, 2 delete all), and go to capkSet, terminalTagsSet or appTagsSet. Extended key
 * setting and the partial-transaction, last-error and null-PIN commands go through
 * SrvcDispatchPacker instead: pack with a command code, copy the packed buffer over the working
 * array, call serviceDispatch, then unpack the reply from that same array and read its return
 * code. Each method catches every exception, logs it, and turns it into an error code chosen by a
 * local `type` that records how far the method got. All methods share only mService, which must be
 * set before any call.
 */
package CTOS;

import CTOS.emv.CAPublicKey;
import CTOS.emv.CAPublicKeyEx;
import CTOS.emv.TlvData;
import android.binder.aidl.IEMVAPI;
import android.util.Log;

/**
 * CtEMV holds nothing but the private EMVClass, so only code inside CtEMV can create it or call
 * its methods.
 */
public class CtEMV {

	/** <h1>&nbsp&nbspThis class for providing EMV Configuration function.</h1> */
	private class EMVClass {
		/**
		 * Every method calls through this reference; while it is null the call throws, which the
		 * direct-frame methods report as 0x0E01000A (type 3) and the dispatched ones as 0x0E010002
		 * (type is still 1 at serviceDispatch).
		 */
		private IEMVAPI mService = null;

		/** <h1>This method is for setting CAPK data.</h1>
		 * @param rid - 5 bytes long RID.
		 * @param publicKey - CA public key to set.
		 * @return result of the service, or an error code on exception. */
		public int capkSetINTERNAL(byte[] rid, CAPublicKey publicKey){
			EMVTool.Debugger.c_addStr("EMVClass", "capkSet");
			// The frame is built in a fresh 2048-byte array, so any byte not written stays 0, and
			// a key whose fields do not fit throws and is reported as a build failure.
			byte[] capk = new byte[2048];
			int i, pos;
			// Stage marker for the catch block: 1 while the frame is being built, 3 once the
			// service is about to be called; this method never sets 2.
			int type = 1;
			try{

				// Frame layout: bytes 0-3 length, 4 action, 5-9 RID, 10 key index, 11-12 modulus
				// length big-endian, then modulus, one exponent-length byte, exponent, the hash
				// length 20 and the 20-byte hash.
				System.arraycopy(rid, 0, capk, 5, 5);
				capk[10] = publicKey.index;
				capk[11] = (byte) (publicKey.modulusLen >> 8);
				capk[12] = (byte) publicKey.modulusLen;
				System.arraycopy(publicKey.modulus, 0, capk, 13, publicKey.modulusLen);
				// Example: modulusLen 128 and exponentLen 1 give pos 141 here, 143 after the
				// exponent, 164 after the hash, so the length field written below is 160
				// (0x000000A0).
				pos = 13 + publicKey.modulusLen;
				capk[pos++] = (byte) publicKey.exponentLen;
				System.arraycopy(publicKey.exponent, 0, capk, pos, publicKey.exponentLen);
				pos += publicKey.exponentLen;
				capk[pos++] = 20; //Fixed SHA-1 Length
				System.arraycopy(publicKey.hash, 0, capk, pos, 20);
				pos += 20;
				// length field excludes its own 4 bytes
				capk[0] = (byte) ((pos - 4) >> 24);
				capk[1] = (byte) ((pos - 4) >> 16);
				capk[2] = (byte) ((pos - 4) >> 8);
				capk[3] = (byte) (pos - 4);

				capk[4] = 0; //Add Action

				// Any exception before this point comes from building the frame (null rid or key
				// arrays, lengths past the array ends) and returns 0x0E010002; after it, a failing
				// capkSet call returns 0x0E01000A.
				type = 3;
				i = mService.capkSet(capk);
				return i;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for deleting CAPK data.</h1>
		 * @param rid - 5 bytes long RID.
		 * @param index - 1 byte index of CAPK.
		 * @return result of the service, or an error code on exception. */
		public int capkDeleteINTERNAL(byte[] rid, byte index){
			EMVTool.Debugger.c_addStr("EMVClass", "capkDelete");
			byte[] capk = new byte[2048];

			int type = 1;
			try{
				System.arraycopy(rid, 0, capk, 5, 5);
				capk[10] = index;
				// The delete frame is always 15 bytes, 0-3 length 11, then action, RID, index, a
				// zero modulus length and two zero bytes at 13 and 14, so the length field counts
				// bytes 4 through 14.
				capk[11] = (byte) (0 >> 8);
				capk[12] = (byte) 0;
				capk[13] = 0;
				capk[14] = 0;
				capk[0] = (byte) (11 >> 24);
				capk[1] = (byte) (11 >> 16);
				capk[2] = (byte) (11 >> 8);
				capk[3] = (byte) 11;

				capk[4] = 1; //Delete Action

				type = 3;
				return mService.capkSet(capk);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for deleting all CAPK data.<h1/>
		 * @return result of the service, or an error code on exception.*/
		public int capkDeleteAllINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "capkDeleteAll");
			byte[] capk = new byte[2048];
			int type = 1;
			try{
				// Delete-all reuses the 15-byte delete layout with an all-zero RID and index; the
				// array is already zero, so only the length and the action byte 2 carry
				// information.
				capk[5] = 0;
				capk[6] = 0;
				capk[7] = 0;
				capk[8] = 0;
				capk[9] = 0;

				capk[10] = 0;
				capk[11] = (byte) (0 >> 8);
				capk[12] = (byte) 0;
				capk[13] = 0;
				capk[14] = 0;
				capk[0] = (byte) (11 >> 24);
				capk[1] = (byte) (11 >> 16);
				capk[2] = (byte) (11 >> 8);
				capk[3] = (byte) 11;

				capk[4] = 2; //Delete All Action

				type = 3;
				return mService.capkSet(capk);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is for extension CAPK setting.</h1>
		 * @param nCAPublicKey_num - numbers to set.
		 * @param extensionKey - details please refer to {@link CAPublicKeyEx}.
		 * @return result of the service, or an error code. */
		public int capkSetExINTERNAL(int nCAPublicKey_num, CAPublicKeyEx[] extensionKey){
			int pos, offset, i;
			int Fn = 0x0E010001;
			int rtnCode = 0;
			int type = 1;
			EMVTool.Debugger.c_addStr("EMVClass", "capkSetEx");
			byte[] capk = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();

			// A count of zero or less, or a null array, is rejected with 0x00000202 before
			// anything is sent.
			if (nCAPublicKey_num <= 0 || extensionKey == null)
				return 0x00000202;

			try{
				// Every key is checked for null before any batch is sent, so a null entry rejects
				// the whole call; a count larger than the array throws here and returns the
				// initial Fn value 0x0E010001.
				for (i = 0; i < nCAPublicKey_num; i ++)
					if (extensionKey[i] == null)
						return 0x00000202;

			}catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return Fn;
			}

			i = 0;
			// keys are sent in batches of up to three until the service returns a non-zero code
			while (i < nCAPublicKey_num && rtnCode == 0) {
				try{
					// Each batch frame has bytes 0-3 length, 4-5 the number of keys in the batch,
					// and key records from byte 6, overwriting the previous batch and reply in the
					// same array.
					offset = 6;
					// Each record is a 4-byte big-endian version, an action byte, 5-byte RID,
					// index, 2-byte modulus length, modulus, exponent-length byte, exponent, 20
					// and the 20-byte hash; the loop stops after three records or at the last key,
					// so 5 keys go as batches of 3 and 2.
					for (pos = 0; pos < 3 && i < nCAPublicKey_num; pos++, i++) {
						capk[offset ++] = (byte)(extensionKey[i].version >> 24);
						capk[offset ++] = (byte)(extensionKey[i].version >> 16);
						capk[offset ++] = (byte)(extensionKey[i].version >> 8);
						capk[offset ++] = (byte)(extensionKey[i].version);

						capk[offset ++] = extensionKey[i].action;

						System.arraycopy(extensionKey[i].rid, 0, capk, offset, 5);
						offset += 5;
						capk[offset ++] = extensionKey[i].index;
						capk[offset ++] = (byte)(extensionKey[i].modulusLen >> 8);
						capk[offset ++] = (byte)(extensionKey[i].modulusLen);
						System.arraycopy(extensionKey[i].modulus, 0, capk, offset, extensionKey[i].modulusLen);
						offset += extensionKey[i].modulusLen;
						capk[offset ++] = (byte) extensionKey[i].exponentLen;
						System.arraycopy(extensionKey[i].exponent, 0, capk, offset, extensionKey[i].exponentLen);
						offset += extensionKey[i].exponentLen;
						capk[offset ++] = 20; //Fixed SHA-1 Length
						System.arraycopy(extensionKey[i].hash, 0, capk, offset, 20);
						offset += 20;

					}
					// Subtraction binds tighter than the shift, so this is (offset - 4) >> 24, the
					// same length rule as the other frames.
					capk[0] = (byte)(offset - 4 >> 24);
					capk[1] = (byte)(offset - 4 >> 16);
					capk[2] = (byte)(offset - 4 >> 8);
					capk[3] = (byte)(offset - 4);
					// pos is the number of records written into this batch, 1 to 3, stored
					// big-endian in bytes 4-5.
					capk[4] = (byte)(pos >> 8);
					capk[5] = (byte)(pos);
					// The packed frame is copied back into capk from byte 0 and sent; if pack
					// returns non-zero or an empty buffer, serviceDispatch is skipped and that Fn
					// is handled below.
					Fn = packer.pack(0x1028, capk, offset);
					if (Fn == 0 && packer.getPackLen() > 0) {
						System.arraycopy(packer.getPackBuf(), 0, capk, 0, packer.getPackLen());
						Fn = mService.serviceDispatch(capk);
					}
					if (Fn == 0) {
						// type is never reset to 1, so once any batch has reached unpack, an
						// exception in a later batch is reported as 0x0E010003.
						type = 2;
						Fn = packer.unpack(Fn, capk);
						if (Fn == 0) {
							Fn = packer.getReturnCode();
							if (packer.getDataLen() > 0) {
								packer.getDataIndex();
							}
							// A non-zero return code from the service ends the while loop, leaving
							// later keys unsent; rtnCode changes only after a successful unpack.
							rtnCode = Fn;
						}
					}
				} catch (Exception e) {
					Log.d("EMVClass", e.toString());
					if (type == 1) return 0x0E010002;
					else return 0x0E010003;
				}

			}

			// Returns the last Fn: the service return code of the final batch sent, or the first
			// non-zero pack, dispatch or unpack result.
			return Fn;
		}

		/** <h1>This method is for<b>(CTOS serial use only)</b> setting CAPK data.</h1>
		 * @param data - data to set.
		 * @return result of the service, or -1 on exception. */
		public final short capkSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "capkSet2");
			byte[] dwResult = new byte[2048];
			try{
				// The caller supplies a complete frame that is copied into a 2048-byte array; a
				// null or longer array throws and returns -1, and the int result is cut to its low
				// 16 bits, so 0x00010002 would read as 2.
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.capkSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}
		}

		/** <h1>This method is for updating TLV parameters of terminal configuration. </h1>
		 * @param nlist - number of tags to set.
		 * @param TagList - tags to set.
		 * @return result of the service, or an error code on exception.*/
		public int terminalTagsSetINTERNAL(byte nlist, TlvData[] TagList){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalTagsSet");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				// Layout: bytes 0-3 length, 4 action 0, 5-6 data length, then from byte 7 records
				// of 2-byte tag, 2-byte value length and value; only the low 16 bits of tag and
				// len are sent.
				offset = 7;
				data_len = 0;
				bcp_len = 0;
				// nlist is a signed byte, so a value above 127 is negative and the loop writes no
				// records.
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i].tag >> 8);
					dwResult[offset++] = (byte) TagList[i].tag;
					dwResult[offset++] = (byte) (TagList[i].len >> 8);
					dwResult[offset++] = (byte) TagList[i].len;
					System.arraycopy(TagList[i].value, 0, dwResult, offset, TagList[i].len);
					offset += TagList[i].len;
				}
				// Example: one tag with len 2 ends at offset 13, so data_len is 6 and bcp_len 9,
				// which counts the action byte, the data-length field and the record.
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 0;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting terminal configuration by tags.</h1>
		 * @param nlist - number of tags to delete.
		 * @param TagList - tags to delete.
		 * @return result of the service, or an error code on exception. */
		public int terminalConfigDeleteINTERNAL(byte nlist, int[] TagList){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalConfigDelete");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				offset = 7;
				data_len = 0;
				bcp_len = 0;
				// Delete sends only 2-byte tags; two tags end at offset 11, giving data_len 4 and
				// bcp_len 7.
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i] >> 8);
					dwResult[offset++] = (byte) TagList[i];
				}
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 1;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting all terminal configuration.</h1>
		 * @return result of the service, or an error code on exception. */
		public int terminalConfigDeleteAllINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "terminalConfigDeleteAll");
			int offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				offset = 7;
				data_len = 0;
				bcp_len = 0;

				// With no records, offset stays 7, so the frame is length 3, action 2 and a zero
				// data length.
				data_len = offset - 7;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 2;
				dwResult[5] = (byte) (data_len >> 8);
				dwResult[6] = (byte) data_len;

				type = 3;
				return mService.terminalTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for<b>(CTOS serial use only)</b> updating terminal TLV parameters of terminal configuration.</h1>
		 * @param data - terminal configuration to set.
		 * @return result of the service, or -1 on exception. */
		public final short terminalTagsSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "terminalTagsSet2");
			byte[] dwResult = new byte[2048];
			try{
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.terminalTagsSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}
		}

		/** <h1>This method is for setting application configuration.</h1>
		 * @param AID - AID to set.
		 * @param AIDLen - AID length to set.
		 * @param nlist - number of tags to set.
		 * @param TagList - tags to set.
		 * @return result of the service, or an error code on exception. */
		public int appConfigSetINTERNAL(byte[] AID, byte AIDLen,
				byte nlist, TlvData[]TagList){
			Log.d("EMVClass", "appConfigSet");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;
			try{
				// Layout: bytes 0-3 length, 4 action, 5 AID length, AID from byte 6, 2-byte data
				// length at 6 + AIDLen, and TLV records from 8 + AIDLen; a negative AIDLen makes
				// the copy throw and returns 0x0E010002.
				dwResult[5] = AIDLen;
				System.arraycopy(AID, 0, dwResult, 6, AIDLen);
				offset = AIDLen + 8;
				data_len = 0;
				bcp_len = 0;
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i].tag >> 8);
					dwResult[offset++] = (byte) TagList[i].tag;
					dwResult[offset++] = (byte) (TagList[i].len >> 8);
					dwResult[offset++] = (byte) TagList[i].len;
					data_len += 4;
					System.arraycopy(TagList[i].value, 0, dwResult, offset, TagList[i].len);
					offset += TagList[i].len;
					data_len += TagList[i].len;
				}
				// data_len counts 4 header bytes plus the value for each record, so it always
				// equals offset minus (8 + AIDLen); example: a 7-byte AID and one 6-byte value end
				// at offset 25, giving data_len 10 and bcp_len 21.
				dwResult[6 + AIDLen] = (byte) (data_len >> 8);
				dwResult[7 + AIDLen] = (byte) data_len;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 0;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting application configuration.</h1>
		 * @param AID - AID to delete.
		 * @param AIDLen - AID length.
		 * @param nlist - number of tags to delete.
		 * @param TagList - tags to delete.
		 * @return result of the service, or an error code on exception. */
		public int appConfigDeleteINTERNAL(byte[] AID, byte AIDLen, byte nlist, int[] TagList){
			Log.d("EMVClass", "appConfigDelete");
			int i, offset, data_len, bcp_len;
			byte[] dwResult = new byte[2048];
			int type = 1;

			try{
				dwResult[5] = AIDLen;
				System.arraycopy(AID, 0, dwResult, 6, AIDLen);
				offset = AIDLen + 8;
				data_len = 0;
				bcp_len = 0;
				for (i = 0; i < nlist; i++) {
					dwResult[offset++] = (byte) (TagList[i] >> 8);
					dwResult[offset++] = (byte) TagList[i];
					data_len += 2;
				}
				// Each tag adds 2 to data_len; a 7-byte AID with two tags ends at offset 19,
				// giving data_len 4 and bcp_len 15.
				dwResult[6 + AIDLen] = (byte) (data_len >> 8);
				dwResult[7 + AIDLen] = (byte) data_len;
				bcp_len = offset - 4;
				dwResult[0] = (byte) (bcp_len >> 24);
				dwResult[1] = (byte) (bcp_len >> 16);
				dwResult[2] = (byte) (bcp_len >> 8);
				dwResult[3] = (byte) bcp_len;
				dwResult[4] = 1;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for deleting all application configuration.<h1/>
		 * @return result of the service, or an error code on exception.*/
		public int appConfigDeleteAllINTERNAL(){
			Log.d("EMVClass", "appConfigDeleteAll");
			byte[] dwResult = new byte[2048];
			int type = 0;
			try{
				// A fixed frame: length 4 covering action 2, AID length 0 and a zero 2-byte data
				// length.
				dwResult[0] = 0;
				dwResult[1] = 0;
				dwResult[2] = 0;
				dwResult[3] = 4;
				dwResult[4] = 2;
				dwResult[5] = 0;
				dwResult[6] = 0;
				dwResult[7] = 0;

				type = 3;
				return mService.appTagsSet(dwResult);
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

		}

		/** <h1>This method is for <b>(CTOS serial use only)</b> setting application specific configuration.</h1>
		 * @param data - AID information to set
		 * @return result of the service, or -1 on exception.
		 */
		public final short appTagsSetSERIAL(byte[] data){
			int Fn;
			Log.d("EMVClass", "appTagsSet2");
			byte[] dwResult = new byte[2048];
			try{
				// Same copy-and-forward rule as capkSetSERIAL: longer or null input returns -1,
				// and the result is cut to a short.
				System.arraycopy(data, 0, dwResult, 0, data.length);
				Fn = mService.appTagsSet(dwResult);
				return (short)Fn;
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				return -1;
			}

		}

		/** <h1>This method is for setting partial transaction action.<h1/>
		 * @param PartialTransaction - partial transaction value to set.
		 * @return result of the service, or an error code. */
		public final int partialTransactionSetINTERNAL(int PartialTransaction){
			EMVTool.Debugger.c_addStr("EMVClass", "partialTransactionSet(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn ;
			int type = 1;
			try{

				// The value is sent as a 4-byte big-endian payload with command 0x100A.
				dwResult[0] = (byte)(PartialTransaction >> 24);
				dwResult[1] = (byte)(PartialTransaction >> 16);
				dwResult[2] = (byte)(PartialTransaction >> 8);
				dwResult[3] = (byte)(PartialTransaction);

				Fn = packer.pack(0x100A, dwResult, 4);
				// When pack fails, Fn already holds its error and is returned; the service is not
				// called.
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;
		}

		/** <h1>This method is to check current partial transaction action.</h1>
		 * <p>Remark: please be aware of the return code!</p>
		 * @return the partial transaction value if the service returned data, otherwise the return code. */
		public final int partialTransactionGetINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "partialTransactionGet(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int nPartialTransaction = 0;
			int r = 0;
			int type = 1;

			try{

				// The query has no payload, so only the command code 0x100B is packed.
				Fn = packer.pack(0x100B, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							// r is where the reply data starts in dwResult, and the flag records
							// that the reply carried data at all.
							r = packer.getDataIndex();
							nPartialTransaction = 1;
						}
					}
				}
				// Without reply data the method returns Fn, which may be 0, so a caller cannot
				// tell that case from a stored value of 0.
				if(nPartialTransaction == 0) return Fn;

				if(Fn == 0){
					// The four data bytes are joined big-endian; bytes 00 00 00 01 give 1, and a
					// non-zero return code is returned unchanged, so values and error codes share
					// one int.
					Fn =(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) << 24);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) << 16);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]) <<  8);
					Fn+=(EMVTool.UnsignedConverter.unsignedByteToInt(dwResult[r++]));
					EMVTool.Debugger.addInt("EMVClass", "Type", Fn);
					return Fn;
				}else{
					EMVTool.Debugger.addInt("EMVClass", "intRtn", Fn);
					return Fn;
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}
		}

		/** <h1>This method is to get the last occurred error detail.</h1>
		 * @return Error details. */
		public final int getLastErrorINTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "getLastError(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int type = 1;

			try{

				// Command 0x100C has no payload; only the reply's return code is returned, and any
				// reply data is not read.
				Fn = packer.pack(0x100C, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;

		}

		/** <h1>This method is for enabling support of NULL-PIN transactions.</h1>
		 * @return result of the service, or an error code.*/
		public final int enableNullPININTERNAL(){
			EMVTool.Debugger.c_addStr("EMVClass", "enableNullPIN(DP)");
			byte[] dwResult = new byte[2048];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();
			int Fn;
			int type = 1;

			try{
				// Command 0x100E has no payload; the result is the pack, dispatch or unpack error,
				// or else the reply's return code.
				Fn = packer.pack(0x100E, dwResult, 0);
				if ((Fn == 0) && (packer.getPackLen() > 0)) {
					System.arraycopy(packer.getPackBuf(), 0, dwResult, 0, packer.getPackLen());
					Fn = mService.serviceDispatch(dwResult);
				}
				if (Fn == 0) {
					type = 2;
					Fn = packer.unpack(Fn, dwResult);
					if (Fn == 0) {
						Fn = packer.getReturnCode();
						if (packer.getDataLen() > 0) {
							packer.getDataIndex();
						}
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (type == 1) return 0x0E010002;
				else if (type == 2) return 0x0E010003;
				else if (type == 3) return 0x0E01000A;
				else return 0xFFFF;
			}

			return Fn;
		}

	}

}
