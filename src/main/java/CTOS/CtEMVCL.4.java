package CTOS;

import CTOS.emvcl.EMVCLCAPublicKeyEx;
import CTOS.emvcl.EMVCLParameterData;
import CTOS.emvcl.EMVCLRcDataEx;
import CTOS.emvcl.EMVCLSchemeData;
import CTOS.emvcl.EMVCLUIType;

import android.binder.aidl.IEMVCLAPI;
import android.util.Log;

/*
 * The inner EMVCLClass packs requests for the EMVCL service, sends them and
 * unpacks the replies, covering keys, parameters, UI type, capabilities,
 * date/time and transactions.
 */
public class CtEMVCL {

	/**
	 * Every request begins with a 4-byte big-endian length that counts only the bytes after that
	 * header. The service writes its reply into the same array, which is why each call gets a
	 * fresh 8 KB buffer and replies are read back from it. A request or reply that does not fit
	 * raises an exception, which is logged and turned into the method's error result.
	 */
	private class EMVCLClass {
		/**
		 * While mService is null every service call throws, and each method returns its error
		 * result.
		 */
		private IEMVCLAPI mService = null;

		/**
		 * Read by getParameter for tag 0x100A and by getLocalUiType instead of asking the service.
		 */
		private EMVCLUIType UItypeData = new EMVCLUIType();

		/*
		 * Method: SetParameter Input: EMVCLParameterData Output: None Result: return
		 * value Purpose: set EMV parameters.
		 */
		public final int setParameter(EMVCLParameterData ParameterData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setParameter");

			int rc = -1;
			int wp = 4;
			final byte[] send = new byte[1024 * 8];

			try {
				send[wp++] = (byte) (ParameterData.num >> 24); // 4B
				send[wp++] = (byte) (ParameterData.num >> 16); // 4B
				send[wp++] = (byte) (ParameterData.num >> 8); // 4B
				send[wp++] = (byte) (ParameterData.num); // 4B
				for (int i = 0; i < ParameterData.num; i++) {
					send[wp++] = (byte) (ParameterData.index[i] >> 24); // 4B
					send[wp++] = (byte) (ParameterData.index[i] >> 16); // 4B
					send[wp++] = (byte) (ParameterData.index[i] >> 8); // 4B
					send[wp++] = (byte) (ParameterData.index[i]); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 24); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 16); // 4B
					send[wp++] = (byte) (ParameterData.len[i] >> 8); // 4B
					send[wp++] = (byte) (ParameterData.len[i]); // 4B
					if (ParameterData.len[i] > 0) {
						System.arraycopy(ParameterData.data[i], 0, send, wp, ParameterData.len[i]);
						wp += ParameterData.len[i];
					}
				}

				// Dropping the header from the write position gives the payload length. One entry
				// with 2 data bytes gives 4 + 4 + 4 + 2 = 14, with wp ending at 18.
				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.setParameter(send);
				// A non-zero service result returns at once and skips handleUItype, which runs
				// only after success or after an exception.
				if (rc != 0)
					return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetParameter Input: byte[] Output: None Result: return
		 * value Purpose: set EMV parameters from a ready-made buffer.
		 */
		public final int setParameter(byte[] ParameterData) {
			EMVCLTool.Debugger.addStr("EMVCLClass", "setParameter2");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// The array is sent as given, so it must already hold the length header and
				// payload in the layout the other overload builds. It must be no longer than 8192
				// bytes.
				System.arraycopy(ParameterData, 0, send, 0, ParameterData.length);

				rc = mService.setParameter(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetCAPKEx Input: EMVCLCAPublicKeyEx Output: None Result: return value
		 * Purpose: set CA public keys.
		 */
		public final int setCAPKEx(int num, EMVCLCAPublicKeyEx[] pPublicKey) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setCAPKEx");

			int rc = 0x0E010001;
			int ret = 0;
			byte step = 0;
			byte[] cmd = new byte[1024 * 8];
			SrvcDispatchPacker packer = new SrvcDispatchPacker();

			// A count of zero or less, a null array or a null entry returns 0xA00000F7 before
			// anything is sent. A num larger than the array ends in 0x0E010001.
			if (num <= 0 || pPublicKey == null) {
				return (int) 0xA00000F7;
			}

			try {
				for (int i = 0; i < num; i++) {
					if (pPublicKey[i] == null) {
						return (int) 0xA00000F7;
					}
				}
			} catch (Exception e) {
				Log.d("EMVCLClass", e.toString());
				rc = 0x0E010001;

				if (step == 1) {
					rc = 0x0E010002;
				} else if (step == 2) {
					rc = 0x0E010003;
				}

				return rc;
			}

			// keys are sent in batches of up to three per request
			step = 1;
			// Keys go out in batches of at most three. Each request is built from offset 6, after
			// a 4-byte length and a 2-byte count m. One key takes 35 bytes plus its modulus and
			// exponent. With a 248-byte modulus and a 3-byte exponent that is 286, so three keys
			// fill 864 bytes and the header carries 860.
			for (int n = 0, idx = 0; n < num && ret == 0; ) {
				int m = 0;
				idx = 6;
				try {
					for (; m < 3 && n < num; m++, n++) {
						cmd[idx++] = (byte) (pPublicKey[n].version >> 24);
						cmd[idx++] = (byte) (pPublicKey[n].version >> 16);
						cmd[idx++] = (byte) (pPublicKey[n].version >> 8);
						cmd[idx++] = (byte) (pPublicKey[n].version);
						cmd[idx++] = (byte) (pPublicKey[n].action);
						System.arraycopy(pPublicKey[n].rid, 0, cmd, idx, 5);
						idx += 5;
						cmd[idx++] = (byte) (pPublicKey[n].index);
						cmd[idx++] = (byte) (pPublicKey[n].modulusLen >> 8);
						cmd[idx++] = (byte) (pPublicKey[n].modulusLen);
						System.arraycopy(pPublicKey[n].modulus, 0, cmd, idx, pPublicKey[n].modulusLen);
						idx += pPublicKey[n].modulusLen;
						cmd[idx++] = (byte) (pPublicKey[n].exponentLen);
						System.arraycopy(pPublicKey[n].exponent, 0, cmd, idx, pPublicKey[n].exponentLen);
						idx += pPublicKey[n].exponentLen;
						cmd[idx++] = (byte) 20;
						System.arraycopy(pPublicKey[n].hash, 0, cmd, idx, 20);
						idx += 20;
					}

					int len = idx - 4;
					cmd[0] = (byte) (len >> 24);
					cmd[1] = (byte) (len >> 16);
					cmd[2] = (byte) (len >> 8);
					cmd[3] = (byte) (len);
					cmd[4] = (byte) (m >> 8);
					cmd[5] = (byte) (m);

					rc = packer.pack(0x1614, cmd, idx);

					if (rc == 0 && packer.getPackLen() > 0) {
						// The packed request is copied back into cmd and the reply is unpacked
						// from the same array, so cmd is rebuilt from offset 6 for every batch.
						System.arraycopy(packer.getPackBuf(), 0, cmd, 0, packer.getPackLen());
						rc = mService.serviceDispatch(cmd);
					}
				} catch (Exception e) {
					Log.d("EMVCLClass", e.toString());
					rc = 0x0E010001;

					if (step == 1) {
						rc = 0x0E010002;
					} else if (step == 2) {
						rc = 0x0E010003;
					}

					return rc;
				}

				if (rc == 0) {
					// step decides the error code when an exception is caught: 0x0E010002 while
					// packing or sending, 0x0E010003 while unpacking. It is not set back to 1, so
					// after the first reply an exception in any later batch yields 0x0E010003.
					step = 2;
					try {
						rc = packer.unpack(rc, cmd);
						if (rc == 0) {
							rc = packer.getReturnCode();
							if (packer.getDataLen() > 0) {
								packer.getDataIndex();
							}
							// ret takes the service's return code for the batch, and a non-zero
							// value ends the loop before the next batch is sent.
							ret = rc;
						}
					} catch (Exception e) {
						Log.d("EMVCLClass", e.toString());
						rc = 0x0E010001;

						if (step == 1)
							rc = 0x0E010002;
						else if (step == 2)
							rc = 0x0E010003;

						return rc;
					}
				}
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: GetParameter Input: tag Output: EMVCLParameterData Result: return
		 * value Purpose: get EMV parameters.
		 */
		public final int getParameter(int tag, EMVCLParameterData ParameterData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getParameter");

			int rc = -1;
			int rp = 4;
			final byte[] recv = new byte[1024 * 8];

			// the UI type is answered from the local copy
			if (tag == 0x100A) {
				// Tag 0x100A never reaches the service, and ParameterData.data[0] must have room
				// for one byte.
				ParameterData.num = 1;
				ParameterData.index[0] = tag;
				ParameterData.len[0] = 1;

				ParameterData.data[0][0] = UItypeData.type;

				return 0;
			}

			try {
				recv[rp++] = (byte) (tag >> 24);
				recv[rp++] = (byte) (tag >> 16);
				recv[rp++] = (byte) (tag >> 8);
				recv[rp++] = (byte) (tag);

				rp -= 4;
				recv[0] = (byte) (rp >> 24);
				recv[1] = (byte) (rp >> 16);
				recv[2] = (byte) (rp >> 8);
				recv[3] = (byte) (rp);

				// The reply replaces the request in recv. It holds a 4-byte count at offset 4,
				// then for each entry a 4-byte index, a 4-byte length and that many data bytes.
				rc = mService.getParameter(recv);

				if (rc == 0) {
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);
					rp = 4;
					ParameterData.num = 0;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
					ParameterData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);

					for (int i = 0; i < ParameterData.num; i++) {
						ParameterData.index[i] = 0;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
						ParameterData.index[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
						ParameterData.len[i] = 0;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
						ParameterData.len[i] += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
						if (ParameterData.len[i] > 0) {
							System.arraycopy(recv, rp, ParameterData.data[i], 0, ParameterData.len[i]);
							rp += ParameterData.len[i];
						}
					}
				}
				// An exception while parsing still returns the service's rc, so 0 can come back
				// with ParameterData only partly filled. The index, len and data arrays must hold
				// num entries.
				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				return rc;
			}
		}

		/********** Contactless functions **********/
		/*
		 * Method: SetUiType Input: EMVCLUIType Output: EMVCLUIType Result: return value
		 * Purpose: set UI type.
		 */
		public final int setUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setUiType");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// The payload is the single type byte, so the header length is fixed at 1.
				send[4] = UITypeData.type;

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) 1;

				rc = mService.setUiType(send);

				if (rc != 0)
					return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			handleUItype();

			return rc;
		}

		/*
		 * Method: SetNormalUiType Input: None Output: None Result: return value
		 * Purpose: set normal display UI.
		 */
		public final int setNormalUiType() {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setNormalUiType");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			// Sends type 0 and, unlike setUiType, does not call handleUItype afterwards.
			try {
				send[4] = (byte) 0x00;

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) 1;

				rc = mService.setUiType(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: GetUiType Input: None Output: EMVCLUIType Result: return value
		 * Purpose: get UI type.
		 */
		public final int getUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getUiType");

			int rc = -1;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				// The request carries no payload, and the type comes back at offset 4.
				rc = mService.getUiType(recv);

				if (rc == 0) {
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
					EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

					UITypeData.type = recv[4];
				}
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/*
		 * Method: GetLocalUiType Input: None Output: EMVCLUIType Result: return value
		 * Purpose: get the locally kept UI type.
		 */
		public final int getLocalUiType(EMVCLUIType UITypeData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getLocalUiType " + UItypeData.type);
			// Returns the kept copy without calling the service and always succeeds.
			UITypeData.type = UItypeData.type;
			return 0;
		}

		/*
		 * Method: VisaSetCapability Input: EMVCLSchemeData Output: EMVCLSchemeData
		 * Result: return value Purpose: set visa scheme capability.
		 */
		public final int visaSetCapability(EMVCLSchemeData CapabilityData,
				EMVCLSchemeData CapabilityDataRe) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "visaSetCapability");

			int rc = -1;
			int rp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				send[4] = (byte) (CapabilityData.num >> 8); // 2B
				send[5] = (byte) (CapabilityData.num); // 2B
				for (int i = 0; i < CapabilityData.num; i++) {
					send[rp++] = CapabilityData.sid[i];
					send[rp++] = CapabilityData.action[i];
				}

				// The payload is a 2-byte count plus one sid/action pair per entry, so num 3 gives
				// a length of 8.
				rp -= 4;
				send[0] = (byte) (rp >> 24);
				send[1] = (byte) (rp >> 16);
				send[2] = (byte) (rp >> 8);
				send[3] = (byte) (rp);

				rc = mService.visaSetCapability(send);

				if (rc == 0) {
					int rp_t = 0;
					rp = EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 24;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 16;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 8;
					rp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]);

					// The reply overwrites send in the same layout and fills CapabilityDataRe,
					// whose arrays must hold the returned count.
					rp = 4;
					CapabilityDataRe.num = 0;
					CapabilityDataRe.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp++]) << 8;
					CapabilityDataRe.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp++]);

					for (int i = 0; i < CapabilityDataRe.num; i++) {
						CapabilityDataRe.sid[i] = send[rp++];
						CapabilityDataRe.action[i] = send[rp++];
					}
				}

				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: VisaGetCapability Input: EMVCLSchemeData Output: EMVCLSchemeData
		 * Result: return value Purpose: get visa scheme capability.
		 */
		public final int visaGetCapability(EMVCLSchemeData CapabilityData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "visaGetCapability");

			int rc = -1;
			int wp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				// Only sids are sent, one byte each, so num 2 gives a length of 4. The reply
				// returns sid/action pairs into the same CapabilityData.
				send[4] = (byte) (CapabilityData.num >> 8); // 2B
				send[5] = (byte) (CapabilityData.num); // 2B
				for (int i = 0; i < CapabilityData.num; i++) {
					send[wp++] = CapabilityData.sid[i];
				}

				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.visaGetCapability(send);

				if (rc == 0) {
					int rp_t = 0;
					wp = EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 24;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 16;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]) << 8;
					wp += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[rp_t++]);

					wp = 4;
					CapabilityData.num = 0;
					CapabilityData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[wp++]) << 8;
					CapabilityData.num += EMVCLTool.UnsignedConverter.unsignedByteToInt(send[wp++]);

					for (int i = 0; i < CapabilityData.num; i++) {
						CapabilityData.sid[i] = send[wp++];
						CapabilityData.action[i] = send[wp++];
					}
				}

				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/*
		 * Method: SetDateTime Input: byte[] DateTime (14 bytes) Output: None
		 * Result: return value Purpose: Set date and time.
		 */
		public final int setDateTime(byte[] DateTime) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setDateTime");

			int rc = -1;
			final byte[] send = new byte[1024 * 8];

			try {
				// DateTime must hold at least 14 bytes, or the copy throws and -1 is returned.
				System.arraycopy(DateTime, 0, send, 4, 7 * 2);

				send[0] = (byte) 0;
				send[1] = (byte) 0;
				send[2] = (byte) 0;
				send[3] = (byte) (7 * 2);

				rc = mService.setDateTime(send);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: GetDateTime Input: None Output: byte[] DateTime (14 bytes)
		 * Purpose: Get date and time.
		 */
		public final int getDateTime(byte[] DateTime) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getDateTime");

			int rc = -1;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				rc = mService.getDateTime(recv);

				if (rc != 0) {
					return rc;
				}

				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

				// The reply's 14 date/time bytes start after the header, and DateTime must have
				// room for them. An exception here still returns the service's 0.
				System.arraycopy(recv, 4, DateTime, 0, 7 * 2);
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}

		/********** Contactless functions **********/
		/*
		 * Method: InitTransactionEx Input: short trx_type, byte[] byz_buf, int len
		 * Output: None Result: return value Purpose: Initialization of contactless
		 * transaction.
		 */
		public final int initTransactionEx(short trx_type, byte[] byz_buf, int len) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "initTransactionEx");

			int rc = -1;
			int wp = 6;
			final byte[] send = new byte[1024 * 8];

			try {
				// Only the low 16 bits of trx_type are sent. The 4-byte len is written even when
				// it is zero and no data follows. With len 10 the header length is 2 + 4 + 10 =
				// 16.
				send[4] = (byte) (trx_type >> 8);
				send[5] = (byte) (trx_type);
				send[wp++] = (byte) (len >> 24);
				send[wp++] = (byte) (len >> 16);
				send[wp++] = (byte) (len >> 8);
				send[wp++] = (byte) (len);
				if (len > 0) {
					System.arraycopy(byz_buf, 0, send, wp, len);
					wp += len;
				}

				wp -= 4;
				send[0] = (byte) (wp >> 24);
				send[1] = (byte) (wp >> 16);
				send[2] = (byte) (wp >> 8);
				send[3] = (byte) (wp);

				rc = mService.initTransactionEx(send);
				return rc;
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
				rc = -1;
			}

			return rc;
		}

		/*
		 * Method: PerformTransactionEx Input: None Output: EMVCLRcDataEx Result: return
		 * value Purpose: start contactless transaction.
		 */
		public final int performTransactionEx(EMVCLRcDataEx RcData) {
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "performTransactionEx");

			int rc = -1;
			int rp = 4;
			final byte[] recv = new byte[1024 * 8];

			try {
				recv[0] = (byte) 0;
				recv[1] = (byte) 0;
				recv[2] = (byte) 0;
				recv[3] = (byte) 0;

				// The reply is parsed whatever rc is. It holds the sid, 15 date/time bytes and two
				// tracks with 1-byte lengths, then chip data and additional data with 4-byte
				// big-endian lengths.
				rc = mService.performTransactionEx(recv);

				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[3]);

				RcData.sid = recv[rp++];
				System.arraycopy(recv, rp, RcData.dateTime, 0, 15);
				rp += 15;

				// Track lengths are signed bytes, so a track is copied only when its length is 1
				// to 127.
				RcData.track1Len = recv[rp++];
				if (RcData.track1Len > 0) {
					System.arraycopy(recv, rp, RcData.track1Data, 0, RcData.track1Len);
					rp += RcData.track1Len;
				}

				RcData.track2Len = recv[rp++];
				if (RcData.track2Len > 0) {
					System.arraycopy(recv, rp, RcData.track2Data, 0, RcData.track2Len);
					rp += RcData.track2Len;
				}

				RcData.chipDataLen = 0;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
				RcData.chipDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
				if (RcData.chipDataLen > 0) {
					System.arraycopy(recv, rp, RcData.chipData, 0, RcData.chipDataLen);
					rp += RcData.chipDataLen;
				}

				RcData.additionalDataLen = 0;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 24;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 16;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]) << 8;
				RcData.additionalDataLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(recv[rp++]);
				if (RcData.additionalDataLen > 0) {
					System.arraycopy(recv, rp, RcData.additionalData, 0, RcData.additionalDataLen);
					rp += RcData.additionalDataLen;
				}
			} catch (Exception e) {
				EMVCLTool.Debugger.addStr("EMVCLClass", e.toString());
			}

			return rc;
		}
	}

}
