package icg.android.rfidGunApi;

import android.content.Context;

import rfid.gun.ScannerService;

/**
 * The scan service of a handheld RFID gun: mode 0 delivers each scan as a "com.rfid.SCAN"
 * broadcast to the screen, mode 1 types it as keys.
 */
public class ScanUtil {

    private final Context context;

    public ScanUtil(Context context) {
        this.context = context;
    }

    public void setScanMode(int mode) {
        ScannerService.setOutputMode(context, mode);
    }

    public void close() {
        ScannerService.release(context);
    }
}
