package android.smartcardio.hidglobal;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager whether HID's OMNIKEY card manager, the service that gives access to
 * HID card readers, is installed.
 */
public class PackageManagerQuery {

    public static final String CARD_MANAGER_PACKAGE = "com.hidglobal.ia.omnikey.service";

    public boolean isCardManagerAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(CARD_MANAGER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
