/*
 * Opens the private preferences file named after the package plus "_preferences", the name Android
 * uses for the default preferences, and saves, tests or reads string values in it by key.
 */
package icg.android.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values of the program's default preferences.
 */
public final class SharedPreferencesUtils {

	private SharedPreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static void saveRegister(Context context, String key, String value) {
		// apply writes to disk in the background, and a read made right after already sees the new
		// value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static boolean existRegister(Context context, String key) {
		return getPreferences(context).contains(key);
	}

	public static String getRegister(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}
}
