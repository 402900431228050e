package CTOS;
import CTOS.emvcl.EMVCLSecureDataInfo;

import android.binder.aidl.IEMVCLAPI;
import android.util.Log;

public class CtEMVCL
{

	/**
	 * Each call packs one request into an 8192-byte buffer. Bytes 0-3 hold the length after byte
	 * 3, bytes 4-7 a fixed command code, and bytes 8-11 the payload length from byte 12, all
	 * big-endian. The reply is read back from the same buffer after dispatch.
	 */
	private class EMVCLClass {
		/**
		 * While this is null, dispatch throws, the exception is caught, and -1 is returned.
		 */
		private IEMVCLAPI mService = null;

		/**
		 * @Description:  Setting secure data encryption information.
		 * @param:        The secure data information
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int secureDataEncryptInfoSet(EMVCLSecureDataInfo secureDataInfo)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "secureDataEncryptInfoSet(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5633;

				// Bytes 12-26 are the fixed part. Variable-length fields start at byte 27.
				buffer[12] = (byte)(secureDataInfo.version>>24);
				buffer[13] = (byte)(secureDataInfo.version>>16);
				buffer[14] = (byte)(secureDataInfo.version>>8);
				buffer[15] = (byte)(secureDataInfo.version);

				buffer[16] = secureDataInfo.keyType;
				buffer[17] = (byte)(secureDataInfo.cipherKeySet>>24);
				buffer[18] = (byte)(secureDataInfo.cipherKeySet>>16);
				buffer[19] = (byte)(secureDataInfo.cipherKeySet>>8);
				buffer[20] = (byte)(secureDataInfo.cipherKeySet);

				buffer[21] = (byte)(secureDataInfo.cipherKeyIndex>>24);
				buffer[22] = (byte)(secureDataInfo.cipherKeyIndex>>16);
				buffer[23] = (byte)(secureDataInfo.cipherKeyIndex>>8);
				buffer[24] = (byte)(secureDataInfo.cipherKeyIndex);

				buffer[25] = secureDataInfo.cipherMethod;
				buffer[26] = secureDataInfo.ICVLen;

				int iPos = 27;

				// Only an ICVLen of 1 to 127 copies bytes, since the length is a signed byte. ICV
				// must hold at least that many bytes, or arraycopy throws and -1 is returned.
				if (buffer[26]>0)
				{
					System.arraycopy(secureDataInfo.ICV, 0, buffer, iPos, secureDataInfo.ICVLen);
					iPos += secureDataInfo.ICVLen;
				}

				buffer[iPos++] = secureDataInfo.SKLen;

				// Tests the SKLen byte just written, with the same rule as for ICV.
				if (buffer[iPos-1]>0)
				{
					System.arraycopy(secureDataInfo.SK, 0, buffer, iPos, secureDataInfo.SKLen);
					iPos += secureDataInfo.SKLen;
				}

				buffer[iPos++] = secureDataInfo.checksumType;
				buffer[iPos++] = secureDataInfo.paddingMethod;
				buffer[iPos++] = secureDataInfo.LRCIncluded;
				buffer[iPos++] = secureDataInfo.SS_ESIncluded;
				buffer[iPos++] = secureDataInfo.isKSNFixed;

				// Derived key and MAC fields, sent from version 3 on
				if (secureDataInfo.version>=3)
				{
					// The casts keep only the low 8 bits.
					buffer[iPos++] = (byte) secureDataInfo.derivedKeyUsage;
					buffer[iPos++] = (byte) secureDataInfo.derivedKeyType;
					buffer[iPos++] = secureDataInfo.macPara;
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>24);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>16);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet>>8);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeySet);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>24);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>16);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex>>8);
					buffer[iPos++] = (byte)(secureDataInfo.macCipherKeyIndex);
					buffer[iPos++] = secureDataInfo.macCipherMethod;
					buffer[iPos++] = secureDataInfo.macICVLen;
					if (secureDataInfo.macICVLen>0)
					{
						System.arraycopy(secureDataInfo.macICV, 0, buffer, iPos, secureDataInfo.macICVLen);
						iPos += secureDataInfo.macICVLen;
					}
					buffer[iPos++] = secureDataInfo.macIsKSNFixed;
					buffer[iPos++] = (byte) secureDataInfo.macDerivedKeyUsage;
					buffer[iPos++] = (byte) secureDataInfo.macDerivedKeyType;
				}

				// For example, version below 3 with no ICV or SK ends iPos at 33, so MsgLen is 29
				// and CmdLen is 21, covering bytes 12 to 32.
				int MsgLen = iPos-4;
				buffer[0] = (byte)(MsgLen>>24);
				buffer[1] = (byte)(MsgLen>>16);
				buffer[2] = (byte)(MsgLen>>8);
				buffer[3] = (byte)MsgLen;

				int CmdLen = MsgLen-8;
				buffer[8] = (byte)(CmdLen>>24);
				buffer[9] = (byte)(CmdLen>>16);
				buffer[10] = (byte)(CmdLen>>8);
				buffer[11] = (byte)(CmdLen);

				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// Bytes 4-7 of the reply must read as a positive big-endian int. A top byte of
				// 0x80 or more sums to a negative value and fails the test. On failure the
				// dispatch result is returned as is, which is 0 if dispatch itself succeeded, and
				// the Rtn debug line is skipped.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					// Byte 10 gives how many return-code bytes follow from byte 11. A value of 0
					// leaves iRet at 0.
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
					if (RtnLen == 1)
					{
						// Only a one-byte code is sign-extended, so 0xFF gives -1. Two to four
						// bytes are read unsigned; for example 0x01 0x02 gives 258.
						iRet = buffer[11];
					}
					else if (RtnLen == 2)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
					}
					else if (RtnLen == 3)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
					}
					else if (RtnLen == 4)
					{
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
					}
					else
					{
						// Any length other than 1 to 4 is logged and leaves iRet at 0.
						Log.d("EMVCLClass", "Rtn code Len Error!");
					}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				// Returns -1, since any exception comes before dispatch assigns iRet.
				return iRet;
			}
			try
			{
				// A failure in debug logging is swallowed so it cannot change the result.
				EMVCLTool.Debugger.addInt("EMVCLClass", "secureDataEncryptInfoSet, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set the whitelist of the kernel.
		 * @param:        The Whitelist to used.
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int whitelistSet(byte opType, byte[] WhiteList, int Len)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "whitelistSet(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5634;
				buffer[12] = opType;

				buffer[13] = (byte)(Len>>24);
				buffer[14] = (byte)(Len>>16);
				buffer[15] = (byte)(Len>>8);
				buffer[16] = (byte)(Len);

				int iPos = 17;
				if (Len>0)
				{
					// WhiteList must hold at least Len bytes, and Len must fit in 8175 (8192 minus
					// 17), or arraycopy throws and -1 is returned.
					System.arraycopy(WhiteList, 0, buffer, iPos, Len);
					iPos += Len;
				}

				// Here MsgLen is the payload length and CmdLen the length after byte 3, the
				// reverse of secureDataEncryptInfoSet. For example, Len 10 puts 23 in bytes 0-3
				// and 15 in bytes 8-11.
				int MsgLen = Len + 5;
				int CmdLen =  iPos-4;
				buffer[0] = (byte)(CmdLen>>24);
				buffer[1] = (byte)(CmdLen>>16);
				buffer[2] = (byte)(CmdLen>>8);
				buffer[3] = (byte)CmdLen;

				buffer[8] = (byte)(MsgLen>>24);
				buffer[9] = (byte)(MsgLen>>16);
				buffer[10] = (byte)(MsgLen>>8);
				buffer[11] = (byte)(MsgLen);

				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = buffer[11];
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "whitelistSet, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set a mask character for the display in Mask Data  information.
		 * @param:        The Mask character;
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int setMaskChar(byte MaskChar)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "setMaskChar(DP)");
			byte[] buffer = new byte[8192];
			int iRet = -1;
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5635;
				// One payload byte gives fixed lengths: 9 after byte 3 and 1 from byte 12.
				buffer[12] = MaskChar;
				buffer[0] = 0;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 9;
				buffer[8] = 0;
				buffer[9] = 0;
				buffer[10] = 0;
				buffer[11] = 1;
				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = buffer[11];
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "setMaskChar, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

		/**
		 * @Description:  Set a mask character for displaying of the PAN digits 1 through 6.
		 * @param:        The Mask character;
		 * @return:       <li>0: Successful
		 *                <li>Others: Fail
		 */
		public final int maskPANDigits1To6(byte MaskChar)
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskPANDigits1To6(DP)");
			int iRet = -1;
			byte[] buffer = new byte[8192];
			try
			{
				buffer[4] = 0;
				buffer[5] = 0;
				buffer[6] = (byte) 22;
				buffer[7] = (byte) 5636;
				// The payload is 3 bytes, 0x01, 0x01 and the mask char, giving fixed lengths 11
				// and 3.
				buffer[12] = 0x01;
				buffer[13] = 0x01;
				buffer[14] = MaskChar;
				buffer[0] = 0;
				buffer[1] = 0;
				buffer[2] = 0;
				buffer[3] = 11;
				buffer[8] = 0;
				buffer[9] = 0;
				buffer[10] = 0;
				buffer[11] = 3;
				iRet = mService.serviceDispatch(buffer);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[0]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[1]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[2]);
				EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[3]);
				// The reply is checked and decoded as in secureDataEncryptInfoSet.
				if ((iRet == 0) &&
					((EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[4])<<24) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[5])<<16) +
					(EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[6])<<8) +
					EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[7])) > 0)
				{
					byte RtnLen = buffer[10];
					if (RtnLen != 0)
					{
						iRet = 0;
						if (RtnLen == 1)
						{
							iRet = buffer[11];
						}
						else if (RtnLen == 2)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12]);
						}
						else if (RtnLen == 3)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13]);
						}
						else if (RtnLen == 4)
						{
							iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[11])<<24;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[12])<<16;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[13])<<8;
							iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(buffer[14]);
						}
						else
						{
							Log.d("EMVCLClass", "Rtn code Len Error!");
						}
					}
				}
				else
				{
					return iRet;
				}
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
				return iRet;
			}
			try
			{
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskPANDigits1To6, Rtn", iRet);
			}
			catch (Exception e)
			{
				Log.d("EMVCLClass", e.toString());
			}
			return iRet;
		}

	}

}
