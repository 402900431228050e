package com.common.apiutil.util;

import android.content.Context;

/**
 * Entry of the terminal SDK. initSDK() readies the SDK once at program start: it lifts the
 * reflection limit the SDK's classes need to reach the terminal's service, and keeps the
 * application context, with which SystemUtil finds out whether that service is installed.
 */
public class SDKUtil {

	private static SDKUtil instance;
	private static Context appContext;

	private final Context context;

	private SDKUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized SDKUtil getInstance(Context context) {
		if (instance == null)
			instance = new SDKUtil(context);
		return instance;
	}

	public void initSDK() {
		SystemUtil.releaseReflectionLimit();
		synchronized (SDKUtil.class) {
			appContext = context;
		}
	}

	/** The application context given to initSDK(), or null before it ran. */
	static synchronized Context getContext() {
		return appContext;
	}
}
