package CTOS;

import android.binder.aidl.ISCAPI;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Binder client for the smart card service. Each call returns the service's own code, or
 * ERR_DISCONNECT when no service proxy can be found or the binder call throws RemoteException.
 * Lengths, card type and status from
 * the last call are kept in fields and read through the getters.
 */
public class CtSC
{
	private static final String TAG = "SC Class";
	private static final String _VERSION = "0.0.4";

	private static final String SERVICE_NAME = "android.binder.sc";
	private static final int ERR_DISCONNECT = 0x0201;
	private static final int ERR_SUCCESS = 0;
    /**
     * Static, so every instance shares one proxy, and a reconnect made by any instance replaces it
     * for all of them.
     */
    private static ISCAPI mService = null;

    private int bStatus = 0;
    private int baATRLen = 0;
    private int baCardType = 0;
    private int pusRLen = 0;
    
    public CtSC()
    {
        Log.d(TAG, "version : " + _VERSION + "");
        init(20);
    }


    private void init(int second)
    {
    	// Polls every 500 ms, so count = second * 2 retries follow the first attempt; init(20)
    	// waits about 20 s. With second = 0, count is 0, so exactly one lookup is made and no
    	// sleep happens, which is what the error handlers rely on.
    	int count = second * 2;
    	int index = 0;
    	// On timeout mService keeps whatever it held before, possibly null.
    	while (getAPIService() != ERR_SUCCESS)
    	{
    		if(index >= count)
    		{
    			Log.d(TAG, "init timeout");
    			return;
    		}

    		index++;
    		SystemClock.sleep(500);
    	}
    }

    /**
     * The getters return values set by the most recent call on this instance.
     */
    public int getStatus()
    {
    	return bStatus;
    }

    public int getATRLen()
    {
    	return baATRLen;
    }

    public int getCardType()
    {
    	return baCardType;
    }

    public int getRLen()
    {
    	return pusRLen;
    }

    /**
     * Query card status.
     * @param bCloseFlag For CSC only.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int status(int bCloseFlag)
    {
        // Temporary use for return value
        byte[] temp = new byte[1];		
        int iRet = ERR_SUCCESS;
        // Cleared first so a call that throws leaves getStatus() at 0 rather than the previous
        // status.
        bStatus = 0;
        if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
        try 
        {
			iRet = mService.status(bCloseFlag, temp);
			// Not masked with 0xFF, so a status byte from 0x80 to 0xFF reads back negative. The
			// lengths below are masked.
			bStatus = temp[0];
		}
        catch (RemoteException er) 
        {
			Log.d(TAG, er.toString());
			// One immediate lookup refreshes the proxy. The failed call itself is not repeated:
			// the caller gets ERR_DISCONNECT and must call again.
			init(0);
			iRet = ERR_DISCONNECT;
		}
        return iRet;
    }

    /**
     * Power off the smart card slot.
     * @param bCloseFlag For CSC only.
     * @return One of the following: 0x00 (success); other value (fail).
     */

    public int powerOff(int bCloseFlag)
    {
        int iRet = ERR_SUCCESS;
        if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
        try
        {
			iRet = mService.powerOff(bCloseFlag);
		}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * Entering TIBC.<br>
     * For CTOS only.
     * @param bCloseFlag bCloseFlag.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int enterTIBC(int bCloseFlag)
    {
    	int iRet = ERR_SUCCESS;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
        try
        {
			iRet = mService.enterTIBC(bCloseFlag);
		}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * Initialize the smart card slot with the initialization sequence.<br>
     * For CSC only.
     * @param bCloseFlag For CSC only.
     * @param pbATR Return answer to reset(ATR) data.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int resetEMV(int bCloseFlag, int bClass, byte[] pbATR)
    {
    	int iRet = ERR_SUCCESS;
    	// Both are cleared before the call so a RemoteException leaves them at 0.
    	baATRLen = 0;
    	baCardType = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

    	byte[] temp = new byte[2];
    	try
    	{
        	iRet = mService.resetEMV(bCloseFlag, bClass, pbATR, temp);
        	
        	// temp comes back as [ATR length, card type]. Masking keeps both unsigned, so a byte
        	// 0xFF becomes 255, not -1.
        	baATRLen = temp[0] & 0xFF;
        	baCardType = temp[1] & 0xFF;
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * Initialize the smart card slot with the initialization sequence.<br>
     * For CTOS only.
     * @param bCloseFlag For CTOS only.
     * @param pbATR Return answer to reset(ATR) data.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int resetISO(int bCloseFlag, int bClass, byte[] pbATR)
    {
    	int iRet = ERR_SUCCESS;
    	baATRLen = 0;
    	baCardType = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

    	byte[] temp = new byte[2];
    	try
    	{
        	iRet = mService.resetISO(bCloseFlag, bClass, pbATR, temp);
        	
        	baATRLen = temp[0] & 0xFF;
        	baCardType = temp[1] & 0xFF;
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * Initialize the smart card slot with the warm initialization sequence.<br>
     * For CSC only.
     * @param bCloseFlag bCloseFlag.
     * @param pbATR Return answer to reset(ATR) data.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int warmResetEMV(int bCloseFlag, int bClass, byte[] pbATR)
    {
    	int iRet = ERR_SUCCESS;
    	baATRLen = 0;
    	baCardType = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

    	byte[] temp = new byte[2];
    	try
    	{
        	iRet = mService.warmResetEMV(bCloseFlag, bClass, pbATR, temp);
        	
        	baATRLen = temp[0] & 0xFF;
        	baCardType = temp[1] & 0xFF;
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * Initialize the smart card slot with the warm reset sequence<br>
     * For CTOS only.
     * @param bCloseFlag bCloseFlag.
     * @param pbATR Return answer to reset(ATR) data.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int warmResetISO(int bCloseFlag, int bClass, byte[] pbATR)
    {
    	int iRet = ERR_SUCCESS;
    	baATRLen = 0;
    	baCardType = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

    	byte[] temp = new byte[2];
    	try
    	{
        	iRet = mService.warmResetISO(bCloseFlag, bClass, pbATR, temp);
        	
        	baATRLen = temp[0] & 0xFF;
        	baCardType = temp[1] & 0xFF;
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * This function provides a common interface to reset any type of smart cards inserted to the slot.<br>
     * For CTOS only.
     * @param bCloseFlag bCloseFlag.
     * @param bCardType Card Type(0x00:auto,0x01:Contact,0x02:Contactless).
     * @param bEMV EMV (T=0) mode enable : 0 disable, 1 enable
     * @param bTIBC (TIBC) mode enable : 0 disable, 1 enable.
     * @param bEMV_MCHIP (EMV MCHIP) mode enable : 0 disable, 1 enable.
     * @param bMCHIP_Card_Handling (MCHIP Card Handling) : 0 disable, 1 enable.
     * @param bReset Reset(0x00:cold,0x01:warm)
     * @param pbATR Return answer to reset(ATR) data.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int commonReset(int bCloseFlag,		//For CSC only.
    		int bCardType,
    		boolean bEMV,
    		boolean bTIBC,
    		boolean bEMV_MCHIP,
    		boolean bMCHIP_Card_Handling,
    		int bReset,
    		byte[] pbATR)
    {
    	int iRet = ERR_SUCCESS;
    	baATRLen = 0;
    	baCardType = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
    	byte[] temp = new byte[2];
    	try
    	{
        	// Flags travel as ints, 1 for true and 0 for false.
        	iRet = mService.commonReset(bCloseFlag,
	        			bCardType,
	        			bEMV ? 1 : 0,
	        			bTIBC ? 1 : 0,
	        			bEMV_MCHIP ? 1 : 0,
	        			bMCHIP_Card_Handling ? 1 : 0,
	        			bReset,
	        			pbATR,
	        			temp);
        	baATRLen = temp[0] & 0xFF;
        	baCardType = temp[1] & 0xFF;
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }

    /**
     * The smart card slot excepts an APDU command. Upon successful completion of the function, the card returns a
     * status word (SW) and optionally, data.
     * @param bCloseFlag For CSC only.
     * @param pbAPDUCmd Contains the APDU command to be sent to the smart card.
     * @param pbRsp Contains the response from the smart card for an executed APDU command.     
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int sendAPDU(int bCloseFlag, byte[] pbAPDUCmd, byte[] pbRsp)
    {
    	int iRet = ERR_SUCCESS;
    	// Cleared first so a failing call reports length 0.
    	pusRLen = 0;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
    	try
    	{
    		// The extended call returns the response length as an int, so lengths above 255 are
    		// not cut down.
    		int[] temp = new int[1];
        	iRet = mService.sendAPDUEx(bCloseFlag, pbAPDUCmd, pbRsp, temp);
        	pusRLen = temp[0];
    	}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
        catch (RuntimeException er)
        {
        	// Fall back to sendAPDU, whose response length fits in one byte
        	byte[] temp = new byte[1];
	        // Any RuntimeException from sendAPDUEx lands here, and the same command is sent again
	        // with the same buffers. A RemoteException from either call returns ERR_DISCONNECT
	        // instead.
	        try
	        {
	            iRet = mService.sendAPDU(bCloseFlag, 
	            	pbAPDUCmd,
	    		    pbRsp, 
	    		    temp);
	            // Masked to one byte, so this path reports at most 255.
	            pusRLen = temp[0] & 0xFF;
	        }
	        catch (RemoteException er1)
	        {
				Log.d(TAG, er1.toString());
				init(0);
				return ERR_DISCONNECT;
			}
    	}
		return iRet;
    }

    /**
     * To set PBOC software feature switch.
     * @param fOn1Off0 true:On; false:Off.
     * @return One of the following: 0x00 (success); other value (fail).
     */
    public int setPBOC(boolean fOn1Off0)
    {
    	int iRet = ERR_SUCCESS;
    	if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;
        try
        {
			iRet = mService.setPBOC(fOn1Off0 ? 1 : 0);
		}
        catch (RemoteException er)
        {
			Log.d(TAG, er.toString());
			init(0);
			return ERR_DISCONNECT;
		}
    	return iRet;
    }
    
    private int getAPIService()
	{
		IBinder service = null;
		Log.d(TAG, "getSCAPIService");
        try
        {
            // ServiceManager is a hidden API, so it is reached through reflection
            Object obj = new Object();
            // getService is static, so the receiver passed to invoke is ignored. Any lookup or
            // reflection failure falls into the catch and is reported as -1.
            Method anyMethodName = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);  
            service = (IBinder) anyMethodName.invoke(obj, new String(SERVICE_NAME)); 
        }
        catch (Exception er)
        {
        	Log.d(TAG, er.toString());
        	service = null;
        }
        if(service != null)
        {
        	mService = ISCAPI.Stub.asInterface(service);
        	Log.d(TAG, "Find SC binder");
        }
        else
        {
        	Log.d(TAG, "Service is null.");
        	// mService is not cleared here, so a failed reconnect leaves the previous proxy in
        	// place.
        	return -1;
        }
		return ERR_SUCCESS;
	}
}
