package icg.android.startup;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator of the POS: when the application is the device owner it may pin
 * itself to the screen (lock task mode).
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
