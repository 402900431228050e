package icg.android.reports.comprobanteDiario;

import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily voucher of today's sales is drawn when the screen opens and Print sends it to the terminal's printer. */
@RunWith(RobolectricTestRunner.class)
public class ComprobanteDiarioActivityTest {

    @Test
    public void printsTheDailyVoucher() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            PrintManagementTest.withPrinter(printer);
            Sales.session();
            // two tickets of today, 1.50 and 3.00, paid in cash as the payment screen leaves them
            Sales.closedTicket(1, "T1", 1);
            Sales.closedTicket(2, "T1", 2);
            Terminal.database().execSQL("UPDATE SalePaymentMean SET PaymentMeanId = ?", new Object[]{Terminal.CASH});
            ComprobanteDiarioActivity activity = Terminal.start(ComprobanteDiarioActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ComprobanteDiarioActivity.class)).get();
            Terminal.idle();
            assertNull(Screens.shownMessage(activity));

            Screens.touchMenu((MainMenu) activity.findViewById(R.id.mainMenu), MainMenu.PRINT);
            Terminal.idle();
            // the rows as read on the paper: without the printer's format codes and the columns' padding
            String text = printer.receivedThrough("\u001dV").replaceAll("[\u001b\u001d].[\u0000\u0001]", "").replaceAll(" +", " ");
            assertTrue(text, text.contains("Serie T1: 1 - 2 2\n"));
            assertTrue(text, text.contains("Number of sales 2\n"));
            assertTrue(text, text.contains("VAT 10% Base 4.09 0.41\n"));
            assertTrue(text, text.contains("Cash 4.50\n"));
            assertNull(Screens.shownMessage(activity));
        }
    }
}
