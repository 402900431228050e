package icg.android.print;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, on the device, which app prints for the POS when the printer is an external printer
 * app (PrinterDevice.externalApkId above 0): its package name and whether it takes the receipt
 * image as a content URI instead of the image bytes.
 */
public final class ExternalPrinterPrefs {

    private static final String PREFERENCES = "ExternalPrinterPrefs";
    private static final String PACKAGE_NAME = "packageName";
    private static final String PRINT_BY_URI = "printByUri";

    private static ExternalPrinterPrefs instance;
    private final SharedPreferences preferences;

    private ExternalPrinterPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized ExternalPrinterPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ExternalPrinterPrefs(context);
        return instance;
    }

    /** The printing app's package, null when none was chosen. */
    public String getPackageName() {
        return preferences.getString(PACKAGE_NAME, null);
    }

    public void setPackageName(String packageName) {
        preferences.edit().putString(PACKAGE_NAME, packageName).apply();
    }

    public boolean isPrintByUri() {
        return preferences.getBoolean(PRINT_BY_URI, false);
    }

    public void setPrintByUri(boolean printByUri) {
        preferences.edit().putBoolean(PRINT_BY_URI, printByUri).apply();
    }

    /** Forgets the printing app. */
    public void clear() {
        preferences.edit().remove(PACKAGE_NAME).remove(PRINT_BY_URI).apply();
    }
}
