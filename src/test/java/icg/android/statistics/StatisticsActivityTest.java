/*
 * Drives the statistics screen in a 1280×800 landscape configuration. The cloud is a local HTTP
 * server from Cloud.start, whose handler picks its reply by request path and records what it was
 * asked. One test follows the seller report from the menu through the export screen to a mail. One
 * prints a tips payout on a NetworkPrinter and reads the CashOut table. One checks that a report
 * touched too soon after opening is ignored while Close still works. The tests that reach the
 * cloud stop the server with no delay in a finally block.
 */
package icg.android.statistics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import icg.android.controls.MainMenu;
import icg.android.device.NetworkPrinter;
import icg.android.print.PrintManagementTest;
import icg.android.reports.export.SendReportActivity;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.statistics.data.SellerDocumentData;
import icg.tpv.entities.statistics.filters.PrintTipsPaymentFilter;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.android.database.models.configuration.IConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StatisticsActivityTest {

    /**
     * The sales by seller, chosen on the menu, are sent by mail from the export screen; an address without
     * '@' is refused; the file type chosen there is the one the cloud is asked to make and the one attached.
     */
    @Test
    public void sendsTheReportOnlyToAMailAddressInTheTypeChosen() throws Exception {
        // Handler threads append while the test thread reads, so the list is a
        // CopyOnWriteArrayList. Entries are "file <type>" and "mail <xml>", in the order the cloud
        // received them.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            Map<String, String> call = Cloud.form(body);
            // The xmlFormat form field is parsed back into a ReportFormat, so the recorded entry
            // carries the fileType the screen requested. A few bytes are returned as the file.
            if (path.endsWith("/statistics/getReportPdf")) {
                asked.add("file " + XMLSerializable.parse(ReportFormat.class, call.get("xmlFormat")).fileType);
                return "report".getBytes();
            }
            if (path.endsWith("/mail/sendEmails")) asked.add("mail " + call.get("xmlMails"));
            // loadReport answers with a single SellerDocumentData line, so the seller report has
            // one row to show.
            if (path.endsWith("/statistics/loadReport"))
                return ("<reportContainer><line class=\"" + SellerDocumentData.class.getName() + "\"><sellerId>1</sellerId><sellerName>Anna</sellerName>"
                        + "<documentCount>3</documentCount><amount>12.5</amount></line></reportContainer>").getBytes();
            // Paths under /warehouses/ get an empty warehouse list, and every other path gets an
            // empty body.
            return path.contains("/warehouses/") ? "<warehouseList/>".getBytes() : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // a device has been up for longer than the screen's interval between two touches
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            StatisticsActivity activity = Terminal.start(StatisticsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).get();
            // Idling one more second after the screen opens keeps the report touch from counting
            // as the second touch of a double touch, which is the case
            // closeEndsTheScreenAfterAReportIsNotShown relies on.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Touches 5 px in from the corner of the seller report view.
            Screens.touch(activity.findViewById(StatisticsActivity.SELLER_SALES_REPORT), 5, 5);
            Terminal.idle();
            // The option touched here must start SendReportActivity, as the next assertion checks.
            Screens.touchMenu(activity, 100);

            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(SendReportActivity.class.getName(), send.getComponent().getClassName());

            // The address without '@' comes back as an ordinary OK result, so the screen itself
            // must reject it. The later check that the cloud got exactly two calls shows that
            // nothing was sent for it.
            shadowOf(activity).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("email", "boss.example.com"));
            assertEquals("Warning: " + MsgCloud.getMessage("IncorrectEmail"), Screens.shownMessage(activity));
            shadowOf(activity).receiveResult(send, Activity.RESULT_OK,
                    new Intent().putExtra("email", "boss@example.com").putExtra("fileType", SendReportActivity.FILE_TYPE_EXCEL));
            // The cloud calls finish off the main thread, so the test idles up to 20 times until
            // both the file request and the mail request have arrived.
            for (int i = 0; i < 20 && asked.size() < 2; i++) Terminal.idle();

            assertEquals(2, asked.size());
            // The file must be made in the chosen Excel type before the mail that attaches it.
            assertEquals("file " + SendReportActivity.FILE_TYPE_EXCEL, asked.get(0));
            // The mail entry is passed as the failure message, so a mismatch shows what was sent.
            // The attachment name ends in .xlsx, matching the Excel type.
            assertTrue(asked.get(1), asked.get(1).contains("boss@example.com") && asked.get(1).contains("report_100.xlsx"));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * A seller's tips are printed and paid out of the drawer: the bank fee comes off the tips, the shop
     * fee off what remains (100 with 2% and 5% pays 93.10).
     */
    @Test
    public void paysOutTheTipsLessTheFees() throws Exception {
        // try-with-resources closes the printer even when an assertion fails.
        try (NetworkPrinter printer = new NetworkPrinter()) {
            IConfiguration configuration = PrintManagementTest.withPrinter(printer);
            Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
            // The two fee parameters are added after load so that they sit on the shop object that
            // was loaded.
            configuration.load();
            // Worked payout: tips of 100 less the 2% fee is 98, and 5% of 98 is 4.90, which leaves
            // 93.10, the CashOut amount asserted below.
            configuration.getShop().getParameters().add(parameter(100, 2));
            configuration.getShop().getParameters().add(parameter(101, 5));
            StatisticsActivity activity = Terminal.start(StatisticsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).get();

            PrintTipsPaymentFilter tips = new PrintTipsPaymentFilter();
            tips.set(Terminal.SELLER, "Anna");
            // The sales amount of 850 does not enter the expected 93.10, which comes from the tips
            // and the two fees alone.
            tips.salesAmount = new BigDecimal("850");
            tips.tipsAmount = new BigDecimal("100");
            // printReport is called directly, without the menu, with the filter built above.
            activity.printReport(StatisticsActivity.PRINT_SELLER_TIPS_PAYMENT_REPORT, tips);
            Terminal.idle();

            assertTrue(printer.received(20).length >= 20);
            // Exactly one CashOut row means the payout was recorded once. The 0.005 tolerance
            // absorbs double rounding of 93.10.
            try (Cursor c = Terminal.database().query("SELECT Amount FROM CashOut")) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals(93.10, c.getDouble(0), 0.005);
            }
        }
    }

    /**
     * A report touched on the menu at once after the screen opens is taken for the second touch of a double touch and
     * not shown; Close still ends the screen.
     */
    @Test
    public void closeEndsTheScreenAfterAReportIsNotShown() throws Exception {
        HttpServer cloud = Cloud.start((path, body) -> path.contains("/warehouses/") ? "<warehouseList/>".getBytes() : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // The same 2-second head start as in the mail test, but with no idling after the
            // screen opens, so the report touch lands at once.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            StatisticsActivity activity = Terminal.start(StatisticsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)).get();
            Screens.touch(activity.findViewById(StatisticsActivity.SELLER_SALES_REPORT), 5, 5);
            // The report view is still shown, so the touch did not open the report.
            assertTrue(activity.findViewById(StatisticsActivity.SELLER_SALES_REPORT).isShown());

            Screens.touchMenu(activity, MainMenu.CLOSE);
            assertTrue(activity.isFinishing());
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Builds a shop parameter with only its configuration id and decimal value set. Both fee
     * parameters are made this way.
     */
    private static SystemParameterRecord parameter(int id, double value) {
        SystemParameterRecord parameter = new SystemParameterRecord();
        parameter.configurationId = id;
        parameter.decimalValue = value;
        return parameter;
    }
}
