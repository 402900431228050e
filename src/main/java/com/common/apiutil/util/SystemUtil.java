package com.common.apiutil.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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
	 * True when the terminal's service APK is installed as part of the system image. It is asked
	 * of the package manager on each call, so every call gives the same answer; before
	 * SDKUtil.initSDK() has run there is no context to ask with, and the answer is false. An app
	 * installed by the user under the service's name counts as no service, as its code is never
	 * loaded (see createServiceContext).
	 */
	public static boolean isInstallServiceApk() {
		Context context = SDKUtil.getContext();
		if (context == null)
			return false;
		try {
			return isSystemService(context);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Context of the terminal's service APK whose class loader loads the service's code into this
	 * process. The service is not signed with this program's key, so its origin is checked instead:
	 * only a package of the system image is loaded (a user-installed app cannot take a system
	 * package's name with another signer). Any other package under that name is refused with
	 * NameNotFoundException, as if the service were not installed.
	 */
	public static Context createServiceContext(Context context) throws PackageManager.NameNotFoundException {
		if (!isSystemService(context))
			throw new PackageManager.NameNotFoundException(SERVICE_PACKAGE + " is not a system app");
		return context.createPackageContext(SERVICE_PACKAGE, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
	}

	/** True when the service package is installed as part of the system image. */
	private static boolean isSystemService(Context context) throws PackageManager.NameNotFoundException {
		return (context.getPackageManager().getApplicationInfo(SERVICE_PACKAGE, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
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
