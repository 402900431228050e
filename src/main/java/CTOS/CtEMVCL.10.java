package CTOS;
import CTOS.emvcl.EMVCLConfigData;
import CTOS.emvcl.EMVCLGetPinFuncPara;

import android.binder.aidl.IEMVCLAPI;
import android.util.Log;

public class CtEMVCL
{
    // EMV CL 클래스 / EMV Contact Less Class
    private class EMVCLClass
    {
        /**
         * Every method except offlinePin reaches this inside try, so a null service yields an
         * error code rather than an exception.
         */
        private IEMVCLAPI mService = null;
        /**
         * Shared by getKernelCoreVerINTERNAL and getWDBPathINTERNAL. Each overwrites it, so read
         * it right after the call whose result is wanted.
         */
        private String mRtnString = null;

        // setConfiguration 데이터 풀어 주기
        public final int setConfigurationINTERNAL( String pszPathName )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setConfiguration(DP)" );

            // Every path below overwrites this with pack's result, the dispatch result, the
            // service's return code or an exception code.
            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            // 1: dispatch 단계 오류, 2: unpack 단계 오류
            int i_ErrPos = 1;

            // The same 8192-byte array carries the request, then the packed frame, then the reply
            // that unpack reads.
            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            if (pszPathName != null)
            {
                try
                {
                    // This early return sits inside try, so handleUItype is skipped for an empty
                    // path, just as for a null one. Every other path reaches it, whether the
                    // dispatch succeeded, failed or threw.
                    if ( pszPathName.length() == 0 )
                    {
                        return 235012097;
                    }

                    // The path goes out NUL-terminated, and the packed length counts the
                    // terminator, so "abc" is sent as 4 bytes.
                    System.arraycopy(pszPathName.getBytes(), 0, ab_SendBuf, 0, pszPathName.length());
                    ab_SendBuf[pszPathName.length()] = 0x00;

                    i_DispatcherNum = 5645;
                    i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, pszPathName.length() + 1);
                    // A nonzero pack result skips the dispatch and is returned as it is.
                    if ( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                    {
                        System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                        // A null mService throws here, and with i_ErrPos still 1 the result
                        // becomes 234946562.
                        i_Result = mService.serviceDispatch( ab_SendBuf );
                    }

                    if ( i_Result == 0 )
                    {
                        // From here on, an exception counts as an unpack-stage failure and maps to
                        // 234946563.
                        i_ErrPos = 2;

                        int i_CurrIndex = 0;
                        // i_Result is always 0 at this point.
                        i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                        if ( i_Result == 0 )
                        {
                            // Once transport and unpack succeed, the service's own code is
                            // returned, and it may be nonzero.
                            i_Result = srvcDispatchPacker.getReturnCode();
                            if ( srvcDispatchPacker.getDataLen() > 0 )
                            {
                                i_CurrIndex = srvcDispatchPacker.getDataIndex();
                            }
                        }
                    }
                }
                catch( Exception ex )
                {
                    Log.d( "EMVCLClass", ex.toString() );

                    if ( i_ErrPos == 1 )
                    {
                        i_Result = 234946562;
                    }
                    else if ( i_ErrPos == 2 )
                    {
                        i_Result = 234946563;
                    }
                }

                // UItype에 따라 Library에 Event넘겨줌
                handleUItype();

                return i_Result;
            }
            else
            {
                return 235012097;
            }
        }

        // setConfigurationEx 데이터 풀어 주기
        public final int setConfigurationExINTERNAL( EMVCLConfigData stData )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setConfigurationEx(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // A null stData throws here and is returned as 234946562; handleUItype still runs
                // afterwards.
                if( stData.configFilename == null || stData.configFilename.length() == 0 )
                {
                    return 235012097;
                }

                // Layout: 4-byte big-endian version, one byte with the name length plus 1, the
                // name, a NUL, then isSelActive, selIndex and action. For the name "abc" that is
                // bytes 0-3, byte 4 (= 4), bytes 5-7, byte 8 (NUL) and bytes 9, 10, 11. That makes
                // twelve bytes in all, matching 9 + 3.
                ab_SendBuf[0] = (byte)(stData.version  >> 24);
                ab_SendBuf[1] = (byte)(stData.version  >> 16);
                ab_SendBuf[2] = (byte)(stData.version  >> 8);
                ab_SendBuf[3] = (byte)(stData.version);

                // This count includes the terminator, so one byte covers names of at most 254
                // characters.
                ab_SendBuf[4] = (byte)(stData.configFilename.length() + 1);

                System.arraycopy(stData.configFilename.getBytes(), 0, ab_SendBuf, 5, stData.configFilename.length());

                ab_SendBuf[5 + stData.configFilename.length()] = 0x00;
                ab_SendBuf[6 + stData.configFilename.length()] = stData.isSelActive;
                ab_SendBuf[7 + stData.configFilename.length()] = stData.selIndex;
                ab_SendBuf[8 + stData.configFilename.length()] = stData.action;

                i_DispatcherNum = 5646;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 9 + stData.configFilename.length() );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            // UItype에 따라 Library에 Event넘겨줌
            handleUItype();

            // handleUItype above runs even after an exception. Only the null or empty name return
            // skips it.
            return i_Result;
        }

        // delConfigurationFileAll 데이터 풀어 주기
        public final int delConfigurationFileAllINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "delConfigurationFileAll(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                i_DispatcherNum = 5923;
                // No payload. Unlike the setConfiguration methods, no handleUItype call follows.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        // delConfigurationFile 데이터 풀어 주기
        public final int delConfigurationFileINTERNAL( String pszFilename )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "delConfigurationFile(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            if (pszFilename != null)
            {
                try
                {
                    if ( pszFilename.length() == 0 )
                    {
                        return 235012097;
                    }
                    // NUL-terminated like setConfigurationINTERNAL, and the packed length includes
                    // the terminator.
                    System.arraycopy(pszFilename.getBytes(), 0, ab_SendBuf, 0, pszFilename.length());
                    ab_SendBuf[pszFilename.length()] = 0x00;

                    i_DispatcherNum = 5924;
                    i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, pszFilename.length() + 1 );
                    if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                    {
                        System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                        i_Result = mService.serviceDispatch(ab_SendBuf);
                    }

                    if( i_Result == 0 )
                    {
                        i_ErrPos = 2;

                        int i_CurrIndex = 0;
                        i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                        if ( i_Result == 0 )
                        {
                            i_Result = srvcDispatchPacker.getReturnCode();
                            if ( srvcDispatchPacker.getDataLen() > 0 )
                            {
                                i_CurrIndex = srvcDispatchPacker.getDataIndex();
                            }
                        }
                    }
                }
                catch( Exception ex )
                {
                    Log.d( "EMVCLClass", ex.toString() );

                    if ( i_ErrPos == 1 )
                    {
                        i_Result = 234946562;
                    }
                    else if ( i_ErrPos == 2 )
                    {
                        i_Result = 234946563;
                    }
                }
            }
            else
            {
                return 235012097;
            }

            return i_Result;
        }

        public final int resetWDBPathINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "resetWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                i_DispatcherNum = 5651;
                // No payload is sent, and no handleUItype call follows.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int getKernelCoreVerINTERNAL( String pszFilename )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "getKernelCoreVer(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                byte[] arrname = pszFilename.getBytes();
                int i_RtnDataLen = -1;

                // Cleared before the request, so getRtnStringINTERNAL yields null when this call
                // brings back no string.
                mRtnString = null;

                // Request layout: one byte with the name's byte count, the name with no
                // terminator, then four bytes 00 00 00 80 (big-endian 128). For a 6-byte name the
                // packed length is 1 + 6 + 4 = 11. The count must stay below 256 to fit its byte.
                ab_SendBuf[0] = (byte)(arrname.length);
                System.arraycopy(arrname, 0, ab_SendBuf, 1, arrname.length);

                // This zero is the first of the four trailing bytes, not a string terminator.
                ab_SendBuf[arrname.length + 1] = 0x00;
                ab_SendBuf[arrname.length + 2] = 0x00;
                ab_SendBuf[arrname.length + 3] = 0x00;
                ab_SendBuf[arrname.length + 4] = (byte)0x80;

                i_DispatcherNum = 5648;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, 1 + arrname.length + 4);
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy( srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen() );
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_RtnDataLen = srvcDispatchPacker.getDataLen();
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }

                    // This runs whenever unpack returned data, even when the service's return code
                    // is nonzero. The data starts with a 4-byte big-endian length, e.g. 00 00 00
                    // 05 followed by five string bytes.
                    if( i_RtnDataLen != -1 )
                    {
                        // 반환 문자열: 4바이트 길이 + 문자열 데이터
                        int i_Length = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex])  << 24) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 1]) << 16) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 2]) << 8) +
                                        (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 3]))  );

                        // A length of zero, or one with the top bit set, leaves mRtnString null. A
                        // length that runs past the buffer throws and is returned as 234946563.
                        if( i_Length > 0 )
                        {
                            byte[] arrRtnString = new byte[i_Length];
                            System.arraycopy(ab_SendBuf, i_CurrIndex + 4, arrRtnString, 0, i_Length);
                            // new String decodes with the platform default charset, which is UTF-8
                            // on Android.
                            mRtnString = new String(arrRtnString);
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int changeWDBPathINTERNAL( String pszPathName )
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "changeWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                int i_StrLen = 0;
                if( pszPathName != null )
                {
                    i_StrLen = pszPathName.length();
                }
                // The length goes out as four big-endian bytes with no terminator. A null or empty
                // path sends only the zero length.
                ab_SendBuf[0] = (byte)(i_StrLen >> 24);
                ab_SendBuf[1] = (byte)(i_StrLen >> 16);
                ab_SendBuf[2] = (byte)(i_StrLen >> 8);
                ab_SendBuf[3] = (byte)(i_StrLen);

                int i_ParamLen = 4;
                if( i_StrLen > 0 )
                {
                    // For a 5-character path the packed length is 4 + 5 = 9.
                    System.arraycopy( pszPathName.getBytes(), 0, ab_SendBuf, 4, i_StrLen );
                    i_ParamLen = 4 + i_StrLen;
                }

                i_DispatcherNum = 5649;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, i_ParamLen);
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int getWDBPathINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "getWDBPath(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                int i_RtnDataLen = -1;

                mRtnString = null;

                // 데이터 전송
                ab_SendBuf[0] = (byte)(0x00);
                ab_SendBuf[1] = (byte)(0x00);
                ab_SendBuf[2] = (byte)(0x04);
                // The cast keeps only the low byte 0x00, so the four bytes are 00 00 04 00, the
                // big-endian value 1024.
                ab_SendBuf[3] = (byte)(0x0400);

                i_DispatcherNum = 5650;
                i_Result = srvcDispatchPacker.pack(i_DispatcherNum, ab_SendBuf, 4 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy( srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen() );
                    i_Result = mService.serviceDispatch( ab_SendBuf );
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex=4;

                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_RtnDataLen = srvcDispatchPacker.getDataLen();
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }

                    // Same reply format as getKernelCoreVerINTERNAL: a 4-byte big-endian length
                    // followed by the string bytes. It is parsed even when the return code is
                    // nonzero.
                    if( i_RtnDataLen != -1 )
                    {
                        // 반환 문자열: 4바이트 길이 + 문자열 데이터
                        int i_Length = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex])  << 24) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 1]) << 16) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 2]) << 8) +
                                (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[i_CurrIndex + 3]))  );

                        if( i_Length > 0 )
                        {
                            byte[] arrRtnString = new byte[i_Length];
                            System.arraycopy(ab_SendBuf, i_CurrIndex + 4, arrRtnString, 0, i_Length);
                            mRtnString = new String(arrRtnString);
                            EMVCLTool.Debugger.addStr("EMVCLClass", "WDB Path : " + mRtnString);
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final String getRtnStringINTERNAL()
        {
            // Null until one of those calls brings back a string of positive length.
            return mRtnString;
        }

        public final int setReadyToReadBehaviorINTERNAL(byte i_Type)
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "setReadyToReadBehavior(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // A single raw byte, passed through unchanged.
                ab_SendBuf[0] = i_Type;

                i_DispatcherNum = 5653;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 1 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        public final int secureDataInputForOnlinePinINTERNAL(int i_IsPlainPIN)
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "secureDataInputForOnlinePinINTERNAL(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // Sent as a 4-byte big-endian int.
                ab_SendBuf[0] = (byte)(i_IsPlainPIN>>24);
                ab_SendBuf[1] = (byte)(i_IsPlainPIN>>16);
                ab_SendBuf[2] = (byte)(i_IsPlainPIN>> 8);
                ab_SendBuf[3] = (byte)(i_IsPlainPIN);

                i_DispatcherNum = 5654;
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 4 );
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }

        /**
         * Returns -1 if anything throws before mService.offlinePin answers, including a null
         * inGetPinFuncPara or mService. The exception goes only to the debugger log, and none of
         * the 2349465xx codes the other methods use is returned.
         */
        public final int offlinePin(EMVCLGetPinFuncPara inGetPinFuncPara)
        {
            int i_Result = -1;
            EMVCLTool.Debugger.c_addStr("EMVCLClass", "offlinePin");

            byte[] ab_SendBuf = new byte[8192];
            int i_InputLenSize = 4;

            try
            {
                int i_CrntIdx = i_InputLenSize; // 데이터
                // version is cut to one byte. The coordinates and timeouts after it take two bytes
                // each, high byte first, so only their low 16 bits are sent.
                ab_SendBuf[4] = (byte)inGetPinFuncPara.version;
                ab_SendBuf[5] = inGetPinFuncPara.action;
                ab_SendBuf[6] = (byte)(inGetPinFuncPara.lineLeftX >> 8);
                ab_SendBuf[7] = (byte)(inGetPinFuncPara.lineLeftX);
                ab_SendBuf[8] = (byte)(inGetPinFuncPara.lineRightX >> 8);
                ab_SendBuf[9] = (byte)(inGetPinFuncPara.lineRightX);
                ab_SendBuf[10] = (byte)(inGetPinFuncPara.linePositionY >> 8);
                ab_SendBuf[11] = (byte)(inGetPinFuncPara.linePositionY);
                ab_SendBuf[12] = (byte)(inGetPinFuncPara.totalTimeout >> 8);
                ab_SendBuf[13] = (byte)(inGetPinFuncPara.totalTimeout);
                ab_SendBuf[14] = (byte) (inGetPinFuncPara.noOperationTimeout >> 8);
                ab_SendBuf[15] = (byte) (inGetPinFuncPara.noOperationTimeout);
                ab_SendBuf[16] = inGetPinFuncPara.pinDigitMaxLength;
                ab_SendBuf[17] = inGetPinFuncPara.pinDigitMinLength;
                ab_SendBuf[18] = inGetPinFuncPara.isRightToLeft;
                ab_SendBuf[19] = inGetPinFuncPara.isReverseLine;
                ab_SendBuf[20] = inGetPinFuncPara.isEnableNullPIN;
                ab_SendBuf[21] = inGetPinFuncPara.isPinBypassByCancelKey;
                ab_SendBuf[22] = inGetPinFuncPara.pinClearButtonBehavior;
                // Byte 23 (i_CrntIdx + 19 while i_CrntIdx is still 4) holds pinBlockLength. The
                // block follows from byte 24 only when that length is 1 to 63; any other value is
                // still sent here, but no block bytes follow it.
                ab_SendBuf[i_CrntIdx + 19] = inGetPinFuncPara.pinBlockLength;
                if((inGetPinFuncPara.pinBlockLength > 0) && (inGetPinFuncPara.pinBlockLength < 64))
                {
                    System.arraycopy( inGetPinFuncPara.pinBlock, 0, ab_SendBuf, i_CrntIdx + 20, inGetPinFuncPara.pinBlockLength );
                    i_CrntIdx += inGetPinFuncPara.pinBlockLength;
                }
                // pinBlockMaxSize lands right after the block, so its index moves with the block
                // length. With pinBlockLength 8 the block fills bytes 24..31, i_CrntIdx becomes 12
                // and this byte goes to 32; adding 21 gives 33, so the payload length is 33 - 4 =
                // 29. With no block this byte is 24 and the payload length is 21.
                ab_SendBuf[i_CrntIdx + 20] = inGetPinFuncPara.pinBlockMaxSize;
                i_CrntIdx += 21;

                // The prefix counts only the payload after the four length bytes, high byte first.
                int i_InputDataLen = i_CrntIdx - i_InputLenSize;
                ab_SendBuf[0] = (byte) ((i_InputDataLen >> 24) & 0xff);
                ab_SendBuf[1] = (byte) ((i_InputDataLen >> 16) & 0xff);
                ab_SendBuf[2] = (byte) ((i_InputDataLen >> 8) & 0xff);
                ab_SendBuf[3] = (byte) (i_InputDataLen & 0xff);

                // Unlike the other calls, this one bypasses SrvcDispatchPacker and hands the
                // length-prefixed buffer straight to mService.offlinePin. A nonzero result goes
                // back to the caller unchanged.
                i_Result = mService.offlinePin(ab_SendBuf);
                if(i_Result != 0)
                {
                    return i_Result;
                }

                // 응답 데이터 길이
                int retLen = 0;
                // The reply is read from the same array, whose first four bytes are taken as a
                // big-endian length.
                retLen = ((EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[0]) << 24) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[1]) << 16) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[2]) << 8) +
                            (EMVCLTool.UnsignedConverter.unsignedByteToInt(ab_SendBuf[3])) );

            }
            catch(Exception ex)
            {
                EMVCLTool.Debugger.addStr("EMVCLClass", ex.toString());
            }

            return i_Result;
        }

        public final int cancelOfflinePinINTERNAL()
        {
            EMVCLTool.Debugger.c_addStr( "EMVCLClass", "cancelOfflinePinINTERNAL(DP)" );

            int i_Result = 234946561;
            int i_DispatcherNum = -1;
            int i_ErrPos = 1;

            byte[] ab_SendBuf = new byte[8192];
            SrvcDispatchPacker srvcDispatchPacker = new SrvcDispatchPacker();

            try
            {
                // 데이터 전송
                i_DispatcherNum = 5669;
                // No payload is sent.
                i_Result = srvcDispatchPacker.pack( i_DispatcherNum, ab_SendBuf, 0 ); //전송 데이터 없음
                if( i_Result == 0 && srvcDispatchPacker.getPackLen() > 0 )
                {
                    System.arraycopy(srvcDispatchPacker.getPackBuf(), 0, ab_SendBuf, 0, srvcDispatchPacker.getPackLen());
                    i_Result = mService.serviceDispatch(ab_SendBuf);
                }

                if( i_Result == 0 )
                {
                    i_ErrPos = 2;

                    int i_CurrIndex = 0;
                    i_Result = srvcDispatchPacker.unpack(i_Result, ab_SendBuf);
                    if ( i_Result == 0 )
                    {
                        i_Result = srvcDispatchPacker.getReturnCode();
                        if ( srvcDispatchPacker.getDataLen() > 0 )
                        {
                            i_CurrIndex = srvcDispatchPacker.getDataIndex();
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.d( "EMVCLClass", ex.toString() );

                if ( i_ErrPos == 1 )
                {
                    i_Result = 234946562;
                }
                else if ( i_ErrPos == 2 )
                {
                    i_Result = 234946563;
                }
            }

            return i_Result;
        }
    }

}
