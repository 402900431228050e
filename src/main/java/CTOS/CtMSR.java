/*
 * Reads magnetic-stripe track data through a binder service found by name via reflection on
 * ServiceManager. The constructor waits for the service. Each read or error query reconnects first
 * if no proxy exists, and tries again once after a RemoteException. The per-track lengths and
 * error bytes from the last call are kept in fields for the getters.
 */
package CTOS;

import android.binder.aidl.IMSRAPI;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

public class CtMSR {
	private static final String SERVICE_NAME = "android.binder.msr";
	private static final String _VERSION = "0.0.2";
	private static final String TAG = "MSR Class";

	private int Tk1Len = 0;
	private int Tk2Len = 0;
	private int Tk3Len = 0;
	private byte Tk1Err = 0;
	private byte Tk2Err = 0;
	private byte Tk3Err = 0;

	private static final int ERR_SUCCESS = 0;
	private static final int ERR_DISCONNECT = (0x201);


	/**
	 * Static, so all instances share one proxy, and a lookup made by any instance replaces it for
	 * all of them.
	 */
	private static IMSRAPI mService;

	public CtMSR() {
		Log.d(TAG, "version : " + _VERSION);
		init(20);
	}

	/**
	 * Tries once, then retries every 500 ms up to timeout*2 times; for example 20 allows up to 40
	 * retries, about 20 seconds. With 0 it makes exactly one attempt. On timeout it returns
	 * without changing mService.
	 */
	private void init(int timeout) {
		timeout = timeout * 2;
		int repeat = 0;
		while (getAPIService() != ERR_SUCCESS) {
			if (repeat < timeout) {
				repeat++;
				SystemClock.sleep(500);
			} else {
				Log.d(TAG, "init timeout");
				return;
			}
		}
	}

	public int getTk1Len() {
		return Tk1Len;
	}

	public int getTk2Len() {
		return Tk2Len;
	}

	public int getTk3Len() {
		return Tk3Len;
	}

	public byte getTk1Err() {
		return Tk1Err;
	}

	public byte getTk2Err() {
		return Tk2Err;
	}

	public byte getTk3Err() {
		return Tk3Err;
	}

	public int read(byte[] data1, byte[] data2, byte[] data3) {
		int ret;

		int[] len_Tk1Tk2Tk3 = new int[3];
		Tk1Len = 0;
		Tk2Len = 0;
		Tk3Len = 0;
		if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

		try {
			// Each entry is sent as 256 and, after the call, read back as that track's length.
			len_Tk1Tk2Tk3[0] = 256;
			len_Tk1Tk2Tk3[1] = 256;
			len_Tk1Tk2Tk3[2] = 256;
			ret = mService.read(data1, data2,
					data3, len_Tk1Tk2Tk3);
			Tk1Len = len_Tk1Tk2Tk3[0];
			Tk2Len = len_Tk1Tk2Tk3[1];
			Tk3Len = len_Tk1Tk2Tk3[2];
		} catch (RemoteException e) {
			Log.d(TAG, e.toString());
			// One immediate reconnection attempt follows. This call still reports ERR_DISCONNECT,
			// and the track lengths stay at the 0 set above.
			ret = ERR_DISCONNECT;
			init(0);
		}

		return ret;
	}

	public int getLastErr() {
		int ret;
		// One error byte per track, in the order 1, 2, 3. They stay 0 when the service is
		// unreachable or the call throws.
		byte[] arrErr = new byte[3];
		Tk1Err = 0;
		Tk2Err = 0;
		Tk3Err = 0;
		if (mService == null && getAPIService() != ERR_SUCCESS) return ERR_DISCONNECT;

		try {
			ret = mService.getLastErr(arrErr);
			Tk1Err = arrErr[0];
			Tk2Err = arrErr[1];
			Tk3Err = arrErr[2];
		} catch (RemoteException e) {
			Log.d(TAG, e.toString());
			ret = ERR_DISCONNECT;
			init(0);
		}

		return ret;
	}

	private int getAPIService() {
		Log.d(TAG, "getMSRAPIService");
		IBinder iBinder = null;
		try {
			Class class_ServiceManager = Class.forName("android.os.ServiceManager");
			Class[] args_getService = {String.class};
			Method method_getService = class_ServiceManager.getMethod("getService", args_getService);
			java.lang.Object class_instance = new Object();
			java.lang.Object[] methodArgs = {SERVICE_NAME};
			iBinder = (IBinder) method_getService.invoke(class_instance, methodArgs);
		} catch (java.lang.Exception e) {
			Log.d(TAG, e.toString());
		}

		if (iBinder != null) {
			mService = IMSRAPI.Stub.asInterface(iBinder);
			Log.d(TAG, "Find MSR binder");
			return ERR_SUCCESS;
		} else {
			Log.d(TAG, "Service is null.");
			// Callers treat any value other than ERR_SUCCESS as failure.
			return -1;
		}
	}
}
