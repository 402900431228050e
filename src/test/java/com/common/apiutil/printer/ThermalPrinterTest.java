package com.common.apiutil.printer;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The integrated printer is driven through the terminal's printer service, found by its package, which
 * comes with the system image.
 * Text added is printed by the service; a service error names the fault and comes back as its exception.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermalPrinterTest {

    @Test
    public void printsThroughTheServiceAndReportsNoPaper() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SDKUtil.getInstance(application).initSDK();
        // Without the service installed there is nothing to drive.
        ThermalPrinter.init(application);
        try {
            ThermalPrinter.start();
            fail("started without the printer service");
        } catch (NoClassObjectsException expected) {
        }

        // An app the user installed under the service's name is not the terminal's: its code is not loaded.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.common.service";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        shadowOf(application.getPackageManager()).installPackage(service);
        ThermalPrinter.init(application);
        try {
            ThermalPrinter.start();
            fail("started the code of an app that is not part of the system");
        } catch (NoClassObjectsException expected) {
        }
        assertFalse(com.telpo.tps550.api.printer.ThermalPrinter.started);

        // The terminal's service comes with the system image.
        service.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(application.getPackageManager()).installPackage(service);
        ThermalPrinter.init(application);
        ThermalPrinter.start();
        assertTrue(com.telpo.tps550.api.printer.ThermalPrinter.started);
        ThermalPrinter.addString("Coffee      1.50");
        ThermalPrinter.printString();
        assertEquals("Coffee      1.50\n", com.telpo.tps550.api.printer.ThermalPrinter.printed.toString());
        assertEquals(ThermalPrinter.STATUS_OK, ThermalPrinter.checkStatus());

        com.telpo.tps550.api.printer.ThermalPrinter.paperOut = true;
        assertEquals(ThermalPrinter.STATUS_NO_PAPER, ThermalPrinter.checkStatus());
        ThermalPrinter.addString("Tea");
        try {
            ThermalPrinter.printString();
            fail("printed without paper");
        } catch (NoPaperException expected) {
        }
    }
}
