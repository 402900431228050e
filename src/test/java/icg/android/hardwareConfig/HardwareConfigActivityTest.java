/*
 * Drives the peripherals screen against a NetworkPrinter registered through
 * PrintManagementTest.withPrinter; each test opens the printer in try-with-resources, so it is
 * closed when the test ends, even on failure. The first test draws the listed ViewPrinter so its
 * fields are filled, then touches its test button. It then polls the bytes the printer has
 * received until an awaited control sequence shows up, and checks the model name and a 42-digit
 * ruler in the ticket. The second test returns a typed port through the keyboard screen's result
 * and checks that touching the field again passes that port back as the default.
 */
package icg.android.hardwareConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.device.NetworkPrinter;
import icg.android.hardwareConfig.devicesViewer.ViewInvoicePrinter;
import icg.android.hardwareConfig.devicesViewer.ViewPrinter;
import icg.android.print.PrintManagementTest;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The peripherals screen lists the terminal's receipt printer; its Test button prints a test ticket on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HardwareConfigActivityTest {

    @Test
    public void configuredPrinterPrintsTestTicket() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            HardwareConfigActivity activity = Terminal.start(HardwareConfigActivity.class, new Intent()).get();

            // The list shows the printer with its model (the viewer fills its fields as it draws).
            ViewPrinter listed = Shown.view(activity, ViewPrinter.class);
            assertNotNull(listed);
            assertTrue(listed.getHeight() > 0);
            // Drawing onto an offscreen bitmap of the view's own size runs the viewer's draw pass,
            // which fills field 10. The height check above has to pass first, because
            // Bitmap.createBitmap throws on a zero height.
            listed.draw(new Canvas(Bitmap.createBitmap(listed.getWidth(), listed.getHeight(), Bitmap.Config.ARGB_8888)));
            assertEquals("ESCPOS", listed.getEditionById(10).getValue());

            Screens.touch(listed, listed.getTestButton().getBounds());
            String printed = "";
            // The ticket arrives over several main-loop passes, so the loop idles up to 40 times
            // and rereads the received bytes after each pass, stopping early once the sequence
            // appears. ISO-8859-1 maps each byte to exactly one char, so control bytes survive the
            // conversion unchanged.
            for (int i = 0; i < 40 && !printed.contains("\u001dV"); i++) {
                Terminal.idle();
                printed = new String(printer.received(1), StandardCharsets.ISO_8859_1);
            }
            // The failure message turns every character outside printable ASCII into a dot, so a
            // ticket that never arrived complete can still be read in the report.
            assertTrue(printed.replaceAll("[^ -~]", "."), printed.contains("\u001dV"));
            // The ticket names the model and rules the printer's 42 columns.
            assertTrue(printed.contains("ESCPOS"));
            // The ruler repeats 1 to 0 for exactly 42 digits; a printer configured with fewer
            // columns would cut or wrap it, and the check would fail.
            assertTrue(printed.contains("123456789012345678901234567890123456789012"));
        }
    }

    /** The invoice printer's port field opens the keyboard on that printer's own port, as typed there before. */
    @Test
    public void invoicePrinterPortKeyboardShowsItsOwnPort() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            HardwareConfigActivity activity = Terminal.start(HardwareConfigActivity.class, new Intent()).get();
            ViewInvoicePrinter invoicePrinter = Shown.view(activity, ViewInvoicePrinter.class);

            // The first touch opens the keyboard screen for field 201. The result fed back with
            // value 9101 becomes that field's port before the second touch opens the keyboard
            // again.
            Screens.touch(invoicePrinter, invoicePrinter.getEditionById(201).getBounds());
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("value", "9101"));
            Screens.touch(invoicePrinter, invoicePrinter.getEditionById(201).getBounds());

            // getNextStartedActivity hands out each started intent once. The first intent was
            // consumed by the receiveResult call, so this reads the one started by the second
            // touch.
            assertEquals("9101", shadowOf(activity).getNextStartedActivity().getStringExtra("defaultValue"));
        }
    }
}
