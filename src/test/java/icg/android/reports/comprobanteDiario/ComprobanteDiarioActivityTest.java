package icg.android.reports.comprobanteDiario;

import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.testing.Screens;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** G6: the daily voucher of today is drawn when the screen opens and Print sends it to the terminal's printer. */
@RunWith(RobolectricTestRunner.class)
public class ComprobanteDiarioActivityTest {

    @Test
    public void printsTheDailyVoucher() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            ComprobanteDiarioActivity activity = Terminal.start(ComprobanteDiarioActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ComprobanteDiarioActivity.class)).get();
            Terminal.idle();
            assertNull(Screens.shownMessage(activity));

            activity.onMenuSelected(null, MainMenu.PRINT);
            Terminal.idle();
            assertTrue(printer.received(100).length >= 100);
            assertNull(Screens.shownMessage(activity));
        }
    }
}
