package icg.android.statistics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import java.math.BigDecimal;

import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.android.reports.export.SendReportActivity;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.statistics.filters.PrintTipsPaymentFilter;
import icg.android.database.models.configuration.IConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /** G1 and G2: a report is sent by mail from the export screen; an address without '@' is refused. */
    @Test
    public void sendsTheReportOnlyToAMailAddress() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        StatisticsActivity activity = Terminal.start(StatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).get();
        activity.onMenuSelected(null, 100);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendReportActivity.class.getName(), send.getComponent().getClassName());

        shadowOf(activity).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("email", "boss.example.com"));
        assertEquals("Warning: " + MsgCloud.getMessage("IncorrectEmail"), Screens.shownMessage(activity));

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
    }

    /**
     * G3: a seller's tips are printed and paid out of the drawer: the bank fee comes off the tips, the shop
     * fee off what remains (100 with 2% and 5% pays 93.10).
     */
    @Test
    public void paysOutTheTipsLessTheFees() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = PrintManagementTest.withPrinter(printer);
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
            configuration.load();
            configuration.getShop().getParameters().add(parameter(100, 2));
            configuration.getShop().getParameters().add(parameter(101, 5));
            StatisticsActivity activity = Terminal.start(StatisticsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).get();

            PrintTipsPaymentFilter tips = new PrintTipsPaymentFilter();
            tips.set(Terminal.SELLER, "Anna");
            tips.salesAmount = new BigDecimal("850");
            tips.tipsAmount = new BigDecimal("100");
            activity.printReport(StatisticsActivity.PRINT_SELLER_TIPS_PAYMENT_REPORT, tips);
            Terminal.idle();

            assertTrue(printer.received(20).length >= 20);
            try (Cursor c = Terminal.database().query("SELECT Amount FROM CashOut")) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals(93.10, c.getDouble(0), 0.005);
            }
        }
    }

    private static SystemParameterRecord parameter(int id, double value) {
        SystemParameterRecord parameter = new SystemParameterRecord();
        parameter.configurationId = id;
        parameter.decimalValue = value;
        return parameter;
    }
}
