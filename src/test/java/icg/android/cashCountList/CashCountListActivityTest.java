/*
 * Tests the cash count list screen against a local HTTP server that answers two cloud paths: one
 * returns a page holding one count header and the other returns the whole count. closedZ builds
 * the count, cloudWith serializes it into both replies, and openList points the terminal at the
 * server, starts the activity and polls its private zReport field until a report exists. The tests
 * then read the activity's private fields through reflection. Each test stops the server in a
 * finally block so its port is released even when an assertion fails.
 */
package icg.android.cashCountList;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Cloud;
import icg.testing.Terminal;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Past cash counts are listed from the cloud (a stand-in on this machine); the first is loaded whole and its
 * report built for printing or sending.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCountListActivityTest {

    @Test
    public void listsAndLoadsACashCount() throws Exception {
        // Number 41 and an amount with a fractional part let the checks below tell the loaded
        // count apart from a default one.
        CashCount z = closedZ(41);
        z.setGrossAmount(new BigDecimal("120.50"));
        HttpServer cloud = cloudWith(z);
        try {
            Terminal.configured(LicenseType.REST);
            CashCountListActivity activity = openList(cloud);
            // The activity keeps the count in a private field, so it is read through reflection.
            CashCount loaded = (CashCount) field(activity, "currentCashCount");
            assertEquals(z.cashCountId, loaded.cashCountId);
            assertEquals(41, loaded.number);
            // Compared as a double with a 0.001 tolerance so the scale of 120.50 does not matter,
            // where BigDecimal.equals would tell 120.50 from 120.5.
            assertEquals(120.5, loaded.getGrossAmount().doubleValue(), 0.001);
        } finally {
            cloud.stop(0);
        }
    }

    /** On a US shop, the report of a listed count takes its external cash module's cash-ins into the paid-ins. */
    @Test
    public void externalModuleCashInsAreReportedAsPaidIns() throws Exception {
        CashCount z = closedZ(42);
        CashCountControl external = new CashCountControl();
        external.cashdroId = 7;
        external.currencyId = Terminal.CURRENCY;
        external.setCashInsAmount(new BigDecimal("40.00"));
        external.setExternalModule(true);
        z.getExternalApiCashControlList().add(external);
        HttpServer cloud = cloudWith(z);
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.REST);
            // The country code is changed after the configuration was loaded, so load() must run
            // again for the shop to read as USA before the list opens.
            Terminal.database().execSQL("UPDATE Shop SET CountryIsoCode = 'USA'");
            configuration.load();
            ZReport report = (ZReport) field(openList(cloud), "zReport");
            assertEquals(40.0, report.getNetSalesGrossCash().getPaidIns().doubleValue(), 0.001);
        } finally {
            cloud.stop(0);
        }
    }

    private static CashCount closedZ(int number) {
        CashCount z = new CashCount();
        z.cashCountId = UUID.randomUUID();
        z.shopId = Terminal.SHOP;
        z.posId = Terminal.POS;
        z.number = number;
        // Cash type 6 is the type the Z activity test finds stored for a closed Z count.
        z.cashType = 6;
        z.isClosed = true;
        z.setDate(new Date());
        return z;
    }

    /** A cloud that lists the one count and loads it whole. */
    private static HttpServer cloudWith(CashCount z) throws Exception {
        CashCountList page = new CashCountList();
        page.getList().add(z);
        page.totalNumRecords = 1;
        // Both replies are serialized once, up front, and the handler returns the same bytes on
        // every matching request.
        byte[] headers = page.serialize().getBytes(StandardCharsets.UTF_8);
        byte[] whole = z.serialize().getBytes(StandardCharsets.UTF_8);
        // Any other path gets an empty body. The two suffixes do not overlap, because a path
        // ending in /loadCashCountHeaders does not end in /loadCashCount.
        return Cloud.start((path, body) -> path.endsWith("/loadCashCountHeaders") ? headers
                : path.endsWith("/loadCashCount") ? whole : new byte[0]);
    }

    /** Opens the list against the cloud and waits until its first count's report is built. */
    private static CashCountListActivity openList(HttpServer cloud) throws Exception {
        Terminal.cloudAt(cloud.getAddress());
        CashCountListActivity activity = Terminal.start(CashCountListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashCountListActivity.class)).get();
        Object report = null;
        // The load finishes asynchronously, so each Terminal.idle() lets queued work run before
        // zReport is checked again. After 40 passes with no report the assertion below fails with
        // its message.
        for (int i = 0; i < 40 && report == null; i++) {
            Terminal.idle();
            report = field(activity, "zReport");
        }
        assertNotNull("no cash count was loaded", report);
        return activity;
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field inherited from a parent
     * class would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
