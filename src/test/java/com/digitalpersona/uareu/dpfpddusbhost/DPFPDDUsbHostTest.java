/*
 * Drives the USB host listing and permission calls through Robolectric's shadow UsbManager. Each
 * test registers a built UsbDevice with the shadow, then checks the "key:value;" records that
 * DPFPDDUsbEnumDevices returns, and the permission and open calls that look a reader up by its
 * device path. The boolean given to addOrUpdateUsbDevice sets whether permission is granted, so
 * the same device is registered again to flip that state.
 */
package com.digitalpersona.uareu.dpfpddusbhost;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fingerprint reader library's USB host side lists the attached readers as "key:value;" records
 * and asks for the user's permission before a reader is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class DPFPDDUsbHostTest {

    /**
     * Builds a UsbDevice with one configuration of value 1 and no interfaces, and a serial reader
     * that answers "SN1" for any package name; the listed record's "configval:1" and "serial:SN1"
     * come from these. All the builder's trailing flags are false.
     */
    public static UsbDevice device(String name, int vendorId, int productId, String manufacturer, String product) {
        IUsbSerialReader serial = new IUsbSerialReader() {
            @Override public String getSerial(String packageName) { return "SN1"; }
            @Override public IBinder asBinder() { return null; }
        };
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 100);
        configuration.setInterfaces(new UsbInterface[0]);
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, manufacturer, product, "1.00",
                new UsbConfiguration[]{configuration}, "SN1",
                false, false, false, false, false).build(serial);
    }

    @Test
    public void readersAreListedAndNeedPermission() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // With no device registered, the listing is an empty array, not null.
        assertArrayEquals(new String[0], DPFPDDUsbHost.DPFPDDUsbEnumDevices(context));

        UsbDevice reader = device("/dev/bus/usb/001/002", 1466, 10, "DigitalPersona", "U.are.U 4500");
        // Registered with permission withheld, so the permission checks below start from the
        // refused state.
        shadowOf(usb).addOrUpdateUsbDevice(reader, false);
        String[] listed = DPFPDDUsbHost.DPFPDDUsbEnumDevices(context);
        assertEquals(1, listed.length);
        // Only a prefix is compared, so any fields the listing writes after configval are not
        // pinned by this test.
        assertTrue(listed[0], listed[0].startsWith("file:/dev/bus/usb/001/002;vid:1466;pid:10;rev:0;serial:SN1;"
                + "manufacturer:DigitalPersona;product:U.are.U 4500;configval:1;"));

        // Without the user's permission the reader is not opened, and permission is asked for.
        PendingIntent answer = PendingIntent.getBroadcast(context, 0, new Intent("permission"), PendingIntent.FLAG_IMMUTABLE);
        // The PendingIntent is what the permission request carries for the answer; the check
        // returns false while permission is missing.
        assertFalse(DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, answer, "/dev/bus/usb/001/002"));
        try {
            DPFPDDUsbHost.DPFPDDUsbOpenDevice(context, "/dev/bus/usb/001/002");
            fail("opened without permission");
        } catch (DPFPDDUsbException expected) {
        }
        // Registering the same device again with true grants permission, so the same check now
        // returns true.
        shadowOf(usb).addOrUpdateUsbDevice(reader, true);
        assertTrue(DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, answer, "/dev/bus/usb/001/002"));

        try {
            // A path with no registered device throws DPFPDDUsbException rather than returning
            // false, so an absent reader and a refused one are told apart.
            DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, answer, "/dev/bus/usb/009/009");
            fail("an absent reader was found");
        } catch (DPFPDDUsbException expected) {
        }
    }

    @Test
    public void crossmatchReaderIsReportedWithItsOwnIds() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The device's own ids are 0x1234 and 0x0001, which are 4660 and 1 in decimal.
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", 0x1234, 0x0001, "Crossmatch", "Reader"), false);
        String[] listed = DPFPDDUsbHost.DPFPDDUsbEnumDevices(context);
        // The record carries 2059 and 265 instead of 4660 and 1, so the ids listed for this device
        // depend on more than its descriptor ids.
        assertTrue(listed[0], listed[0].contains(";vid:2059;pid:265;"));
    }

    @Test
    public void readerWithoutManufacturerIsListed() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A null manufacturer still yields one record; only the path and id prefix is asserted,
        // since how the missing field is written is not pinned.
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/004", 1466, 10, null, "U.are.U 4500"), false);
        String[] listed = DPFPDDUsbHost.DPFPDDUsbEnumDevices(context);
        assertEquals(1, listed.length);
        assertTrue(listed[0], listed[0].startsWith("file:/dev/bus/usb/001/004;vid:1466;pid:10;"));
    }
}
