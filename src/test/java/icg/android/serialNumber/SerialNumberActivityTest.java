/*
 * Runs a sale screen and the serial number screen it opens end to end under Robolectric, at the
 * 1280 by 800 dp landscape size set in the config. The test adds a line of two units, selects it,
 * asks the sale screen for serial input, checks which activity was requested, and starts that
 * screen from the captured intent. It then feeds two readings to the frame, accepts, and hands the
 * result intent back to the sale screen before it reads the serial numbers off the line. The order
 * matters: the line must exist and be selected before the request, and the result must be
 * delivered before the line is read.
 */
package icg.android.serialNumber;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.document.DocumentActivity;
import icg.android.start.databinding.SerialNumberBinding;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The serial numbers scanned for a line of two units on the serial number screen are kept on that line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SerialNumberActivityTest {

    @Test
    public void scannedSerialNumbersAreKeptOnTheLine() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        caller.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, caller).get();
        sale.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 2);
        // Setting the new line does not leave the line in place at once, so the test waits until
        // the document holds exactly one line before it reads that line.
        SaleStart.waitFor(() -> sale.controller.getCurrentDocument().getLines().size() == 1);
        DocumentLine line = sale.controller.getCurrentDocument().getLines().get(0);
        // Selection is set before the request below because the serial number screen is opened for
        // the selected line.
        line.isSelected = true;

        sale.showSerialNumbersInput();
        // Robolectric records an activity started for result instead of running it; the recorded
        // intent is checked here, used to start the serial screen, and passed back with the result
        // later.
        ShadowActivity.IntentForResult request = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(SerialNumberActivity.class.getName(), request.intent.getComponent().getClassName());
        SerialNumberActivity serials = Terminal.start(SerialNumberActivity.class, request.intent).get();

        // The binding sits in a private field named layout, so reflection reads it to reach the
        // frame that takes the readings.
        Field layout = SerialNumberActivity.class.getDeclaredField("layout");
        layout.setAccessible(true);
        SerialNumberFrame frame = ((SerialNumberBinding) layout.get(serials)).frame;
        // Two readings match the line's quantity of two; each is given both as bytes and as text.
        frame.OnKeyboardReaded("SN-0001".getBytes(), "SN-0001");
        frame.OnKeyboardReaded("SN-0002".getBytes(), "SN-0002");
        // Accepting has to finish with RESULT_OK, and its result intent is what the sale screen
        // receives below.
        serials.onMenuSelected(null, MainMenu.ACCEPT);
        assertEquals(Activity.RESULT_OK, shadowOf(serials).getResultCode());

        // The original request intent goes with the result, and the terminal is idled before the
        // line is read again.
        shadowOf(sale).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(serials).getResultIntent());
        Terminal.idle();
        List<DocumentLineSerialNumber> numbers = sale.controller.getCurrentDocument().getLines().get(0).getLineSerialNumbers();
        // The positions are checked too, so the first reading must be stored first.
        assertEquals(2, numbers.size());
        assertEquals("SN-0001", numbers.get(0).getSerialNumber());
        assertEquals("SN-0002", numbers.get(1).getSerialNumber());
    }
}
