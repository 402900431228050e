package CTOS;

import android.binder.aidl.IEMVCLAPI;
import android.util.Log;

public class CtEMVCL
{
	private class EMVCLClass
	{
		private IEMVCLAPI mService = null;

		public final int maskPANDigits13To16( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskPANDigits13To16(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0002'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskPANDigits13To16, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int maskEXPDigits1To4( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskEXPDigits1To4(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0003'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskEXPDigits1To4, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int maskCSCDigits1To3( byte byFlag )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "maskCSCDigits1To3(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x0B;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1604'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x03; //data length

				data[iCmdBufIdx + iOutDataIdx] = (byte) '\u0004'; //mask selector
				data[iCmdBufIdx + iOutDataIdx + 1] = (byte) '\u0001'; //flag length
				data[iCmdBufIdx + iOutDataIdx + 2] = byFlag; //flag

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				int iLen = 0;

				//0.header
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.service status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}
				EMVCLTool.Debugger.addInt("EMVCLClass", "maskCSCDigits1To3, Rtn", iRet);
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

		public final int getLastErrorINTERNAL( )
		{
			EMVCLTool.Debugger.c_addStr("EMVCLClass", "getLastError(DP)");
			byte[] data = new byte[8192];
			int iRet = 0;
			int inLength = 0;

			int iCmdBufIdx = 0;
			int iRtnStatusIdx = 4;
			int iRtnDataLenIdx = 8;
			int iOutDataIdx = 12;

			try
			{
				data[iCmdBufIdx + 0] = (byte) 0x00;
				data[iCmdBufIdx + 1] = (byte) 0x00;
				data[iCmdBufIdx + 2] = (byte) 0x00;
				data[iCmdBufIdx + 3] = (byte) 0x08;

				data[iCmdBufIdx + 4] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 5] = (byte) '\u0000'; //mw ID
				data[iCmdBufIdx + 6] = (byte) '\u0016'; //mw ID
				data[iCmdBufIdx + 7] = (byte) '\u1608'; //ver and fun code
				data[iCmdBufIdx + 8] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 9] = (byte) '\u0000'; //data length
				data[iCmdBufIdx + 10] = (byte) 0x00; //data length
				data[iCmdBufIdx + 11] = (byte) 0x01; //data length

				iRet = mService.serviceDispatch( data );
			}
			catch (Exception ex)
			{
				iRet = -1;
				Log.d("EMVCLClass", ex.toString());
				return iRet;
			}

			try
			{
				//0.header
				int iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + 3]);

				//1.status  0:good., otherwise ->return
				if (iRet != 0)
				{
					return iRet;
				}

				//2.return status  <=0 ->return
				iLen = 0;
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 0]) << 24);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 1]) << 16);
				iLen += (EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 2]) << 8);
				iLen += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnStatusIdx + 3]);

				if (iLen <= 0)
				{
					return iRet;
				}

				//3.return data len: byte 10 holds the length of the return code, which starts at byte 11
				inLength = data[iCmdBufIdx + iRtnDataLenIdx + 2];

				switch(inLength)
				{
					case 0:
						iRet = 0;
						break;
					case 1:
						iRet = data[iCmdBufIdx + iRtnDataLenIdx + 3];
						break;
					case 2:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]);
						break;
					case 3:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]);
						break;
					case 4:
						iRet = EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iRtnDataLenIdx + 3]) << 24;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 0]) << 16;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 1]) << 8;
						iRet += EMVCLTool.UnsignedConverter.unsignedByteToInt(data[iCmdBufIdx + iOutDataIdx + 2]);
						break;
					default:
						Log.d("EMVCLClass", "Rtn code Len Error!");
						iRet = 0;
						break;
				}

				short shRtn = (short)iRet;
				Log.d("EMVCLClass", "shRtn : " + String.format("%02X", shRtn));
			}
			catch (Exception ex)
			{
				Log.d("EMVCLClass", ex.toString());
			}

			return iRet;
		}

	}
}
