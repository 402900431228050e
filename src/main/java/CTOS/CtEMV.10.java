/*
 * Wraps a set of EMV kernel service calls made through an IEMVAPI binder. Each method writes a
 * small big-endian request payload into a fresh 2048-byte array and frames it with
 * SrvcDispatchPacker under one service code. It then sends the framed bytes through
 * mService.serviceDispatch and unpacks the reply from the same array. Reply fields are copied into
 * caller-supplied objects or into the shared mRtnString. Every method returns 0 only if pack,
 * dispatch and unpack succeed and the service's own return code is 0, and any exception is turned
 * into one of two codes depending on how far the call got. mRtnString is overwritten by both the
 * kernel-version and WDB-path calls, so getRtnStringINTERNAL must be read before another of them
 * runs.
 */
package CTOS;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVCardAcquisitionData;
import CTOS.emv.EMVPrevSelErr;
import android.binder.aidl.IEMVAPI;
import android.util.Log;

public class CtEMV {
	// EMVClass
	private class EMVClass {
		/**
		 * Must be assigned before any call. A null service throws at the dispatch step, inside the
		 * try, so the method returns the packing-or-dispatch code instead of crashing.
		 */
		private IEMVAPI mService = null;

		/**
		 * Number of acquisition slots walked by txnCardAcquisitionAppDataGetINTERNAL, so the
		 * caller's acq array needs at least this many entries. At zero the loop never runs and
		 * that method returns its initial code unchanged.
		 */
		private int acqCandidateNum = 0;

		// Service dispatch command codes
		private static final int EMVAPI_SRVC_TxnCardAcquisitionAppDataGet	= 0x101C;
		private static final int EMVAPI_SRVC_ChangeWDBPath				= 0x1023;
		private static final int EMVAPI_SRVC_GetWDBPath					= 0x1024;
		private static final int EMVAPI_SRVC_ResetWDBPath				= 0x1025;
		private static final int EMVAPI_SRVC_VerifyCmdSW12Get				= 0x1027;
		private static final int EMVAPI_SRVC_CardholderSelectionConfirmationSet	= 0x1029;
		private static final int EMVAPI_SRVC_TxnKernelVersionGet			= 0x102A;
		private static final int EMVAPI_SRVC_GetSelFailInfo				= 0x102B;
		/*
		 * class general variable
		 */
		private String mRtnString = null;
		
		/**
		 * Asks the kernel once per candidate index and fills acq[i] with its TLV list, AID, PAN
		 * and issuer country code. Null slots and null sub-objects are created as needed. Existing
		 * sub-objects are reused, but their dataBuf arrays are always replaced with new ones sized
		 * from the reply.
		 */
		public final int txnCardAcquisitionAppDataGetINTERNAL(EMVCardAcquisitionData[] acq) {
			EMVTool.Debugger.c_addStr("EMVClass","txnCardAcquisitionAppDataGet(DP)");
			// Returned as is only when no iteration runs. Each dispatch overwrites it.
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			int i;
			int acqDataLen = (int) 0;
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage;
			// Each index is a separate round trip, and an exception in one index is caught inside
			// the loop, so the next index is still tried.
			for (i = 0; i < acqCandidateNum ; i++) {
				if (acq[i] == null) {
					acq[i] = new EMVCardAcquisitionData();
				}
				// A new array and packer per index, so each request starts from zeroed bytes and
				// fresh packer state rather than the previous reply.
				packBuf = new byte[2048];
				pkt = new SrvcDispatchPacker();
				stage = 1;
				dataCopy = false;
				try {
					// Index as two big-endian bytes, then a fixed four-byte value of 1. For i = 3
					// the payload is 00 03 00 00 00 01, and 6 is passed to pack as its length.
					packBuf[0] = (byte)(i >> 8);     // Index MSB
					packBuf[1] = (byte)(i);          // Index LSB
					packBuf[2] = 0;          // AcqData Length starting offset MSB
					packBuf[3] = 0;          // AcqData Length starting offset
					packBuf[4] = 0;          // AcqData Length starting offset
					packBuf[5] = 1;          // AcqData Length starting offset LSB

					index = 6;

					sRtn = pkt.pack(EMVAPI_SRVC_TxnCardAcquisitionAppDataGet, packBuf, index);
					if (sRtn == 0 && pkt.getPackLen() > 0) {
						// The framed request is copied back over packBuf from offset 0 because
						// serviceDispatch takes that array, and unpack afterwards parses the reply
						// out of the same array.
						System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
						sRtn = mService.serviceDispatch(packBuf);
					}
					if (sRtn == 0) {
						stage = 2;
						// Entering stage 2 here means any exception from now on, including an
						// index past the array end while parsing, is reported as the response-data
						// code.
						sRtn = pkt.unpack(sRtn, packBuf);
						if (sRtn == 0) {
							// The service's own return code replaces the transport result. The
							// payload is still parsed whenever the data length is positive, even
							// if that code is nonzero.
							sRtn = pkt.getReturnCode();
							if (pkt.getDataLen() > 0) {
								index = pkt.getDataIndex();
								dataCopy = true;
							} else {
								dataCopy = false;
							}
						}
					}
					if (dataCopy) {
						// Reply starts with a four-byte big-endian total length. For bytes 00 00
						// 01 02 this gives 258. It is only logged, and parsing moves on by a fixed
						// 4.
						acqDataLen  = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]) << 24)
								+ (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1]) << 16);
						acqDataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2]) << 8)
								+ (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3]));
						index += 4;
						EMVTool.Debugger.addInt("EMVClass", "dataTotalLen", acqDataLen);

						// TLV List
						if (acq[i].tlv == null) {
							acq[i].tlv = new EMVByteBufData();
						}
						// TLV length is also four bytes big-endian. A value running past the
						// 2048-byte array makes the arraycopy throw, which yields the
						// response-data code.
						acq[i].tlv.dataLen = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index])) << 24;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1]) << 16;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2]) << 8;
						acq[i].tlv.dataLen += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3]);
						index += 4;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].tlv.dataLen", acq[i].tlv.dataLen);
						acq[i].tlv.dataBuf = new byte[acq[i].tlv.dataLen];
						System.arraycopy(packBuf, index, acq[i].tlv.dataBuf, 0, acq[i].tlv.dataLen);
						index += acq[i].tlv.dataLen;

						// AID
						if (acq[i].aid == null) {
							acq[i].aid = new EMVByteBufData();
						}
						// AID, PAN and country code each carry a one-byte length, so each is 0 to
						// 255 bytes. A zero length gives an empty buffer and the offset does not
						// move.
						acq[i].aid.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].aid.dataLen", acq[i].aid.dataLen);
						acq[i].aid.dataBuf = new byte[acq[i].aid.dataLen];
						System.arraycopy(packBuf, index, acq[i].aid.dataBuf, 0, acq[i].aid.dataLen);
						index += acq[i].aid.dataLen;

						// Pan
						if (acq[i].pan == null) {
							acq[i].pan = new EMVByteBufData();
						}
						acq[i].pan.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].pan.dataLen", acq[i].pan.dataLen);
						acq[i].pan.dataBuf = new byte[acq[i].pan.dataLen];
						System.arraycopy(packBuf, index, acq[i].pan.dataBuf, 0, acq[i].pan.dataLen);
						index += acq[i].pan.dataLen;

						// Issuer Country Code
						if (acq[i].issuerCountryCode == null) {
							acq[i].issuerCountryCode = new EMVByteBufData();
						}
						acq[i].issuerCountryCode.dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index]);
						index++;
						EMVTool.Debugger.addInt("EMVClass", "acq[i].issuerCountryCode.dataLen", acq[i].issuerCountryCode.dataLen);
						acq[i].issuerCountryCode.dataBuf = new byte[acq[i].issuerCountryCode.dataLen];
						System.arraycopy(packBuf, index, acq[i].issuerCountryCode.dataBuf, 0, acq[i].issuerCountryCode.dataLen);
										index += acq[i].issuerCountryCode.dataLen;
					}
				} catch (Exception e) {
					// Only the code of the failing index is set here. Because sRtn is reassigned
					// on every pass, the value finally returned is that of the last index handled.
					Log.d("EMVClass", e.toString());
					if (stage == 1) {
						sRtn = 234946562;	// packing or dispatch failed
					} else {
						sRtn = 234946563;	// response data error
					}
				}
			}

			return sRtn;
		}

		/**
		 * Fetches the kernel version string into mRtnString. The caller reads it afterwards with
		 * getRtnStringINTERNAL.
		 */
		public final int txnKernelVersionGetINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","txnKernelVersionGet(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = (int) 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Cleared first, so a failed call or an empty reply leaves null rather than an
				// earlier string.
				mRtnString = null;

				// No request payload: length 0 is passed to pack.
				sRtn = pkt.pack(EMVAPI_SRVC_TxnKernelVersionGet, packBuf, 0);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {
					// One-byte length prefix, then that many bytes. For 05 followed by five bytes,
					// the string is five characters long, and a length of 0 keeps mRtnString null.
					dataLen = EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]);
					if (dataLen > 0) {
						byte[] buf = new byte[dataLen];			
						System.arraycopy(packBuf, index, buf, 0, dataLen);
						// Bytes are decoded with the platform default charset.
						mRtnString = new String(buf);
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}
		
		/**
		 * Sends the reset request with an empty payload. Only the returned code carries a result,
		 * and any reply data is not copied anywhere.
		 */
		public final int resetWDBPathINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","resetWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				sRtn = pkt.pack(EMVAPI_SRVC_ResetWDBPath, packBuf, 0);

				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							int index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}

		/**
		 * Sends a new WDB path to the kernel. The payload is a four-byte big-endian length
		 * followed by the path bytes.
		 */
		public final int changeWDBPathINTERNAL(String path) {
			EMVTool.Debugger.c_addStr("EMVClass","changeWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = (int) 0;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				if (path != null) {
					// A null path is sent as length 0 with no bytes after it.
					dataLen = path.length();
				} else {
					dataLen = 0;
				}
				// For "abc" the payload is 00 00 00 03 61 62 63 and index ends at 7. Path plus the
				// four header bytes must fit in 2048, otherwise the arraycopy throws and the
				// stage-1 code is returned.
				packBuf[index++] = (byte) (dataLen >> 24);
				packBuf[index++] = (byte) (dataLen >> 16);
				packBuf[index++] = (byte) (dataLen >> 8);
				packBuf[index++] = (byte) dataLen;
				if(dataLen > 0){
					System.arraycopy(path.getBytes(), 0, packBuf, index, dataLen);
					index += dataLen;
				}
				// index now equals the payload length, which is 4 + dataLen.
				sRtn = pkt.pack(EMVAPI_SRVC_ChangeWDBPath, packBuf, index);
				
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}
		
		/**
		 * Reads the current WDB path into mRtnString. The reply is a four-byte big-endian length
		 * followed by the path bytes.
		 */
		public final int getWDBPathINTERNAL() {
			EMVTool.Debugger.c_addStr("EMVClass","getWDBPath(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			int dataLen = 0;
			int maxLen = 1024;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Cleared so a failure or an empty reply leaves null.
				mRtnString = null;
				
				// The request payload is the value 1024 as four big-endian bytes: 00 00 04 00.
				packBuf[index++] = (byte) (maxLen >> 24);
				packBuf[index++] = (byte) (maxLen >> 16);
				packBuf[index++] = (byte) (maxLen >> 8);
				packBuf[index++] = (byte) maxLen;

				sRtn = pkt.pack(EMVAPI_SRVC_GetWDBPath, packBuf, index);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {									
					// A length of 0 skips the copy and leaves mRtnString null. A length reaching
					// past the array throws and gives the response-data code.
					dataLen  = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+0])) << 24;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+1])) << 16;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+2])) << 8;
					dataLen += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index+3])) ;
					index += 4;
					
					if (dataLen > 0) {
						byte[] buf = new byte[dataLen];			
						System.arraycopy(packBuf, index, buf, 0, dataLen);
						mRtnString = new String(buf);
						EMVTool.Debugger.addStr("EMVClass", "WDB Path : " + mRtnString);
					}
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}
		
		/**
		 * Holds whichever of txnKernelVersionGetINTERNAL or getWDBPathINTERNAL ran last, or null
		 * if that call got no data.
		 */
		public final String getRtnStringINTERNAL() {
			return mRtnString;
		}
		
		/**
		 * Reads one command-status byte and the two status-word bytes into the caller's holders.
		 * Both arguments must be non-null when reply data is present.
		 */
		public final int verifyCommandSW12GetINTERNAL(EMVByteBufData cmdStatus, EMVByteBufData sw12) {
			EMVTool.Debugger.c_addStr("EMVClass","verifyCommandSW12Get(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				sRtn = pkt.pack(EMVAPI_SRVC_VerifyCmdSW12Get, packBuf, 0);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				
				if (dataCopy) {								
					// Existing buffers are reused when they are long enough, otherwise replaced. A
					// longer caller buffer keeps its extra bytes, and dataLen tells how many are
					// valid.
					if (cmdStatus.dataBuf == null || cmdStatus.dataBuf.length < 1) {
						EMVTool.Debugger.addStr("EMVClass", "new cmdStatus Buf");
						cmdStatus.dataBuf = new byte[1];
					}
					if (sw12.dataBuf == null || sw12.dataBuf.length < 2) {
						EMVTool.Debugger.addStr("EMVClass", "new sw12 Buf");
						sw12.dataBuf = new byte[2];
					}
					
					// Reply layout: status byte, then SW1 and SW2, read in that order.
					cmdStatus.dataLen = 1; 
					cmdStatus.dataBuf[0] = packBuf[index++];
					
					sw12.dataLen = 2; 
					sw12.dataBuf[0] = packBuf[index++];
					sw12.dataBuf[1] = packBuf[index++];
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			return sRtn;
		}
		
		/**
		 * Sends a single byte setting cardholder selection confirmation.
		 */
		public final int cardholderSelectionConfirmationSetINTERNAL(int on) {
			EMVTool.Debugger.c_addStr("EMVClass","cardholderSelectionConfirmationSet(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Only the low byte of on is sent: 1 becomes 0x01, and 256 becomes 0x00.
				packBuf[index++] = (byte) on;

				sRtn = pkt.pack(EMVAPI_SRVC_CardholderSelectionConfirmationSet, packBuf, index);

				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
						}
					}
				}

			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			EMVTool.Debugger.addInt("EMVClass", "cardholderSelectionConfirmationSet(DP) Out, Rtn", sRtn);
			return sRtn;
		}


		/**
		 * Fills prevSelErr with details of the previous selection failure. The reply holds AID
		 * length and AID, label length and label, a four-byte big-endian status, then two
		 * status-word bytes.
		 */
		public final int getSelFailInfoINTERNAL(EMVPrevSelErr prevSelErr) {
			EMVTool.Debugger.c_addStr("EMVClass","getSelFailInfo(DP)");
			int sRtn = 234946561;
			SrvcDispatchPacker pkt = null;
			byte[] packBuf = null;
			packBuf = new byte[2048];
			int index = 0;
			boolean dataCopy = false;
			// 1 while packing and dispatching, 2 once the response is being read
			int stage = 1;
			pkt = new SrvcDispatchPacker();
			try {
				// Fixed request payload, the value 1 as four big-endian bytes.
				packBuf[index++] = 0;
				packBuf[index++] = 0;          
				packBuf[index++] = 0;          
				packBuf[index++] = 1;          

				sRtn = pkt.pack(EMVAPI_SRVC_GetSelFailInfo, packBuf, index);
				if (sRtn == 0 && pkt.getPackLen() > 0) {
					System.arraycopy(pkt.getPackBuf(), 0, packBuf, 0, pkt.getPackLen());
					sRtn = mService.serviceDispatch(packBuf);
				}
				if (sRtn == 0) {
					stage = 2;
					sRtn = pkt.unpack(sRtn, packBuf);
					if (sRtn == 0) {
						sRtn = pkt.getReturnCode();
						if (pkt.getDataLen() > 0) {
							index = pkt.getDataIndex();
							dataCopy = true;
						} else {
							dataCopy = false;
						}
					}
				}
				if (dataCopy) {									
					// The length byte is read signed, so values above 0x7F turn negative and skip
					// the copy. prevSelErr.aid must already be allocated to take up to 16 bytes.
					prevSelErr.aidLen = packBuf[index++];
					if(prevSelErr.aidLen > 0 && prevSelErr.aidLen <= 0x10){
						System.arraycopy(packBuf, index, prevSelErr.aid, 0, prevSelErr.aidLen);
						index += prevSelErr.aidLen;
					}		
					
					prevSelErr.appLabelLen = packBuf[index++];
					// Label is copied only for lengths 1 to 32, and prevSelErr.appLabel must
					// already be allocated to hold them.
					if(prevSelErr.appLabelLen > 0 && prevSelErr.appLabelLen <= 0x20){
						System.arraycopy(packBuf, index,	prevSelErr.appLabel, 0, prevSelErr.appLabelLen);
						index += prevSelErr.appLabelLen;
					}
					
					prevSelErr.status = 0;
					// Big-endian: bytes 00 00 01 0A give 266.
					prevSelErr.status = (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 24);
					prevSelErr.status += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 16);
					prevSelErr.status += (EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]) << 8);
					prevSelErr.status += EMVTool.UnsignedConverter.unsignedByteToInt(packBuf[index++]);
					
					// prevSelErr.sw12 must already hold at least two entries. Otherwise the write
					// throws and the response-data code is returned.
					prevSelErr.sw12[0] = packBuf[index++];
					prevSelErr.sw12[1] = packBuf[index++];
					
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) aidLen :", prevSelErr.aidLen);
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) appLabelLen :", prevSelErr.appLabelLen);					
					EMVTool.Debugger.addHex("EMVClass", "getSelFailInfo(DP) sw12 :", prevSelErr.sw12, 2);
					EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) status :", prevSelErr.status);
				}
			} catch (Exception e) {
				Log.d("EMVClass", e.toString());
				if (stage == 1) {
					sRtn = 234946562;	// packing or dispatch failed
				} else {
					sRtn = 234946563;	// response data error
				}
			}

			EMVTool.Debugger.addInt("EMVClass", "getSelFailInfo(DP) Out, Rtn", sRtn);
			return sRtn;
		}

	}
}
