/*
 * Stand-in for the scan service of the handheld RFID and barcode guns, which delivers each scan
 * either as a "com.rfid.SCAN" broadcast (mode 0) or typed as keys (mode 1). There is no such
 * service here: setting its mode changes nothing.
 */
package rfid.gun;

import android.content.Context;

public class ScannerService {

    public static boolean setOutputMode(Context context, int mode) {
        // no scan service is present here
        return false;
    }

    public static void release(Context context) {
        // no scan service is present here
    }
}
