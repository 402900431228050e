package com.meltatia.sdk.common;

import android.os.Build;

/**
 * Facts about the terminal the SDK runs on.
 */
public class Common {

	/** The terminal model ("D3", "W22", "rk3288" ...), as the system reports it. */
	public static String getModel() {
		return Build.MODEL != null ? Build.MODEL : "";
	}
}
