package com.common.apiutil.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * System checks shared by the terminal SDK's classes.
 */
public class SystemUtil {

	/** Package of the terminal's service APK that carries the device classes. */
	private static final String SERVICE_PACKAGE = "com.common.service";

	private static boolean reflectionLimitReleased = false;

	/**
	 * True when the terminal's service APK is installed. It is asked of the package manager on
	 * each call, so every call gives the same answer; before SDKUtil.initSDK() has run there is
	 * no context to ask with, and the answer is false.
	 */
	public static boolean isInstallServiceApk() {
		Context context = SDKUtil.getContext();
		if (context == null)
			return false;
		try {
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Exempts this process from the hidden API limit (Android 9 and later), so that the SDK can
	 * reach the terminal's system classes by reflection. Done once; where the runtime has no such
	 * limit, nothing changes.
	 */
	public static synchronized void releaseReflectionLimit() {
		if (reflectionLimitReleased)
			return;
		reflectionLimitReleased = true;
		try {
			// Class's own methods, called through reflection, look up VMRuntime's hidden methods
			// as the system would.
			Method forName = Class.class.getDeclaredMethod("forName", String.class);
			Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
			Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
			Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
			Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[] { String[].class });
			Object vmRuntime = getRuntime.invoke(null);
			// "L" is the prefix of every class signature, so every member is exempted.
			setHiddenApiExemptions.invoke(vmRuntime, new Object[] { new String[] { "L" } });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
