package com.meltatia.sdk.impl;

import android.content.Context;

import com.meltatia.DeviceException;

/**
 * The terminal as the SDK's devices see it. Devices that work through one of the terminal's
 * services bind it with the context of the running application.
 */
public class POSTerminalImpl {

	private static Context context;

	public static synchronized Context getAndoridContext() throws DeviceException {
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "no application context: " + e);
			}
			if (context == null) {
				throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "no application context");
			}
		}
		return context;
	}
}
