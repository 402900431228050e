package icg.android.hardwareConfig;

import android.content.Intent;

import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.testing.Terminal;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H1: the peripherals screen loads the terminal's receipt printer and prints a test ticket on it. */
@RunWith(RobolectricTestRunner.class)
public class HardwareConfigActivityTest {

    @Test
    public void configuredPrinterPrintsTestTicket() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            HardwareConfigActivity activity = Terminal.start(HardwareConfigActivity.class, new Intent()).get();
            assertEquals(printer.device("").ipPort, activity.getDeviceController().getPrinterEditor().getCurrentPrinter().ipPort);

            activity.executePrinterTest(1);
            String printed = "";
            for (int i = 0; i < 40 && !printed.contains("\u001dV"); i++) {
                Terminal.idle();
                printed = new String(printer.received(1), StandardCharsets.ISO_8859_1);
            }
            assertTrue(printed.replaceAll("[^ -~]", "."), printed.contains("\u001dV"));
            // The ticket names the model and rules the printer's 42 columns.
            assertTrue(printed.contains("ESCPOS"));
            assertTrue(printed.contains("123456789012345678901234567890123456789012"));
        }
    }
}
