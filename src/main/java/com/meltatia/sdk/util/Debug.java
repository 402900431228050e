package com.meltatia.sdk.util;

import android.util.Log;

/**
 * Trace of the SDK's device calls, written to the debug log.
 */
public class Debug {

	private static final String TAG = "MeltatiaSDK";

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
