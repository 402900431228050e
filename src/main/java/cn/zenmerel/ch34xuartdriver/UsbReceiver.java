package cn.zenmerel.ch34xuartdriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Answer to the driver's USB permission request (OpenDevice asks for it when the device is not
 * yet allowed): once the user grants access, the device is opened. A refusal leaves it closed.
 */
final class UsbReceiver extends BroadcastReceiver {
    final CH34xUARTDriver driver;

    UsbReceiver(CH34xUARTDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!driver.permissionAction.equals(intent.getAction())) {
            return;
        }
        // OpenDevice asks for the permission while holding this receiver's lock.
        synchronized (this) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                driver.openDeviceInternal(device);
            }
        }
    }
}
