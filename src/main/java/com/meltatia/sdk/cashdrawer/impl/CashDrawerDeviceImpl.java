/*
 * Drives a cash drawer through one of two back ends, chosen by the device model read when the
 * singleton is created. On D3, W22 and rk3288 it binds to an Android API-adapter service and kicks
 * the drawer over AIDL; on other models it calls the native CashDrawerInterface. open must come
 * before kickOut or close. For adapter models, open starts and binds the service, then waits up to
 * three seconds on a semaphore that the connection callback releases.
 */
package com.meltatia.sdk.cashdrawer.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltatia.DeviceException;
import com.meltatia.apiadapter.aidl.IApiAdapterService;
import com.meltatia.cashdrawer.CashDrawerDevice;
import com.meltatia.jniinterface.CashDrawerInterface;
import com.meltatia.sdk.common.Common;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.util.Debug;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CashDrawerDeviceImpl extends AbstractDevice implements CashDrawerDevice {
	private static CashDrawerDevice instance = null;
	private static String model = "";
	private IApiAdapterService apiAdapterService;
	private final String PACKAGE_NAME = "com.wizarpos.apiadapter";
	private final String SERVICE_NAME = "com.wizarpos.apiadapter.service.MainService";
	/**
	 * Starts with zero permits, so tryAcquire in bindAdapterAidl blocks until onServiceConnected
	 * releases one or three seconds pass.
	 */
	final Semaphore semaphore = new Semaphore(0);
	private AdapterConnection apiAdapterConn;

	/**
	 * Creates the single instance on first use and reads the model only then; later calls return
	 * the same object with the cached model.
	 */
	public static CashDrawerDevice getInstance() {
		if (instance == null) {
			instance = new CashDrawerDeviceImpl();
			model = Common.getModel();
		}
		return instance;
	}

	protected CashDrawerDeviceImpl() {

	}

	@Override
	public void open() throws DeviceException {
		open(0);
	}

	@Override
	public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<cashdrawer close");
		super.checkNotOpened();
		isOpened = false;
		// The open flag is cleared before teardown, so a failing native close still leaves the
		// object marked closed.
		if (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22")
				|| model.equalsIgnoreCase("rk3288")) {
			POSTerminalImpl.getAndoridContext().unbindService(apiAdapterConn);
		} else {
			int re = CashDrawerInterface.close();
			if (re < 0) {
				throwsExceptionByErrorResult(re);
			}
		}
		Debug.debug("cashdrawer close>>>>>");
	}

	@Override
	public void cancelRequest() throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public void checkNotOpened() throws DeviceException {
		super.checkNotOpened();
		// only the api adapter models depend on the bound service
		if (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22")
				|| model.equalsIgnoreCase("rk3288")) {
			if (apiAdapterService == null) {
				// The service may connect after open's three-second wait; this gives it another
				// wait and throws DeviceException(-2) only if it is still unbound.
				waitUntilNotifyOrTimeout(3000);
				if (null == apiAdapterService) {
					throw new DeviceException(-2,
							"bind apiAdapterService failed,apiAdapterService =" + apiAdapterService);
				}
			}
		}
	}

	@Override
	public synchronized void open(int id) throws DeviceException {
		Debug.debug("<<<<<cashdrawer open");
		checkDefaultID(id);
		checkOpened();
		if (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22")
				|| model.equalsIgnoreCase("rk3288")) {
			isOpened = true;
			bindAdapterAidl();
		} else {
			int openRe = CashDrawerInterface.open();
			if (openRe < 0) {
				throwsExceptionByErrorResult(openRe);
			} else {
				isOpened = true;
				currentID = id;
			}
		}
		Debug.debug("cashdrawer open>>>>>");
	}

	@Override
	public void kickOut() throws DeviceException {
		Debug.debug("<<<<<cashdrawer kickout");
		checkNotOpened();
		if (model.equalsIgnoreCase("D3") || model.equalsIgnoreCase("W22")
				|| model.equalsIgnoreCase("rk3288")) {
			int retRes = 0;
			try {
				retRes = apiAdapterService.kickOut();
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed remote call is mapped to -1, so it goes through the same
				// error-to-exception conversion as a negative result from the service.
				retRes = -1;
			}
			if (retRes < 0) {
				throwsExceptionByErrorResult(retRes);
			}
		} else {
			int kickRe = CashDrawerInterface.kickOut();
			if (kickRe < 0) {
				// On the native path a failed kick also marks the drawer closed, so later calls
				// see it as not opened.
				isOpened = false;
				throwsExceptionByErrorResult(kickRe);
			}
		}
		Debug.debug("cashdrawer kickout>>>>>");
	}

	@Override
	public int queryStatus() throws DeviceException {
		throw new DeviceException(-2);
	}

	private void bindAdapterAidl() throws DeviceException {
		Debug.debug("<<<<<api adapter bindPrinterAidl");
		Context context = POSTerminalImpl.getAndoridContext();;
		
		Intent intent = new Intent();
		intent.setClassName(PACKAGE_NAME, SERVICE_NAME);
		// The service is started as well as bound; the connection object is created once and
		// reused on later opens.
		context.startService(intent);
		if (apiAdapterConn == null) {
			apiAdapterConn = new AdapterConnection();
		}
		try {
			context.bindService(intent, apiAdapterConn,
					Context.BIND_AUTO_CREATE);
			// Whether the permit arrived is not checked here; a service that is still missing is
			// caught later by checkNotOpened.
			semaphore.tryAcquire(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!isOpened) {
			throw new DeviceException(-6,
					"bind IApiAdapterService failed,IApiAdapterService ="
							+ apiAdapterService);
		}
		Debug.debug("api adapter bindPrinterAidl>>>>>");
	}

	private class AdapterConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Debug.debug("<<<<<api adapter AdapterConnection onServiceConnected + service="
						+ service.getInterfaceDescriptor());
				// The interface is stored before the semaphore is released, so a thread woken by
				// the release sees apiAdapterService already set.
				apiAdapterService = IApiAdapterService.Stub.asInterface(service);
				semaphore.release();
				Debug.debug("api adapter onServiceConnected IApiAdapterService = "
						+ apiAdapterService + ">>>>>");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	}

}
