/*
 * Drives the document screen of a hairdresser terminal as the diary opens it for customer 42,
 * against a loopback HTTP server that answers the cloud's bonus calls. openCustomerSale must run
 * first: it builds that server with the customer's packs, logs in and points the terminal at it.
 * startSaleForCustomer then starts the screen and waits until the sale has taken up the customer.
 * Every request the server gets is appended to a shared list as its path plus its decoded body,
 * and refuseConsumptions, read on the server thread, decides whether consumeBonus calls fail. The
 * server is stopped after each test.
 */
package icg.android.document;

import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.schedule.ScheduleActivity;
import icg.testing.SaleStart;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.FamilyProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the hair dresser's sale screen, opened by the diary for a customer, a service is booked and handed to
 * the diary; a bonus pack the customer bought (kept in the cloud, a stand-in on this machine) pays the sale's line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentServicesTest {

    /**
     * CUSTOMER is used for the customer row, the intent extra, the expected alias and the
     * consumption body; HAIRCUT is a product id that only the service test creates.
     */
    private static final int CUSTOMER = 42, HAIRCUT = 2;

    /**
     * Set by openCustomerSale and left null if a test never calls it, which is why stopCloud
     * checks it first.
     */
    private HttpServer cloud;
    /** The stand-in cloud refuses the bonus consumptions while this is set. */
    private final AtomicBoolean refuseConsumptions = new AtomicBoolean();

    @After
    public void stopCloud() {
        // stop(0) closes at once without waiting for open exchanges, freeing the port before the
        // next test.
        if (cloud != null)
            cloud.stop(0);
    }

    @Test
    public void serviceIsBookedAndHandedToTheDiary() throws Exception {
        // No pack, and a call list nobody reads, since this test checks no bonus traffic.
        openCustomerSale(null, new CopyOnWriteArrayList<>());
        SaleStart.product(HAIRCUT, "Haircut", 20);
        // The duration is written straight into the table after the product exists; the booked
        // service must carry these 30 minutes.
        Terminal.database().execSQL("UPDATE Product SET Duration = 30 WHERE ProductId = " + HAIRCUT);
        DocumentActivity activity = startSaleForCustomer();

        FamilyProduct haircut = new FamilyProduct();
        haircut.productId = HAIRCUT;
        activity.onProductSelected(haircut, false);
        // peek leaves the started intent queued, so getNextStartedActivity below can still take
        // it.
        SaleStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The service is booked for the customer, now, for its duration, with the logged seller ...
        try (Cursor service = Terminal.database().query(
                "SELECT CustomerId, ProductSizeId, Duration, SellerId, StartDate, StartTime, EndTime, BonusSoldId FROM Service")) {
            assertTrue("no service booked", service.moveToFirst());
            assertEquals(CUSTOMER, service.getInt(0));
            assertEquals(HAIRCUT, service.getInt(1));
            assertEquals(30, service.getInt(2));
            assertEquals(Terminal.SELLER, service.getInt(3));
            assertNotNull(service.getString(4));
            // Adding a day before the modulo keeps a booking across midnight right: start 23:45:00
            // and end 00:15:00 give (900 − 85500 + 86400) % 86400 = 1800, which is 30 × 60.
            assertEquals(30 * 60, (seconds(service.getString(6)) - seconds(service.getString(5)) + 24 * 3600) % (24 * 3600));
            // A BonusSoldId of 0 means no pack was tied to this service.
            assertEquals(0, service.getInt(7));
            assertFalse(service.moveToNext());
        }
        // ... the customer's sale goes to the hub under the customer's alias, and the diary comes to the front, with
        // no bonus to plan.
        Intent diary = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), diary.getComponent().getClassName());
        // With reorder-to-front, Android brings an existing diary activity back instead of
        // stacking a new one.
        assertTrue((diary.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertFalse(diary.hasExtra("bonusLines"));
        assertFalse(diary.hasExtra("bonusCustomer"));
        // A null current document shows the sale was handed off rather than left open on this
        // screen.
        assertNull("the sale screen still holds the sale", activity.controller.getCurrentDocument());
    }

    @Test
    public void bonusPackPaysTheCoveredLine() throws Exception {
        // A thread-safe list, because the server thread appends while the test thread reads.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Pack 77 with 5 units left that covers Terminal.PRODUCT_SIZE, the size the coffee line
        // uses.
        openCustomerSale(pack(77, 5, Terminal.PRODUCT_SIZE), calls);
        DocumentActivity activity = startSaleForCustomer();
        // Waits until the packs the server answers for loadCustomerBonusSold are cached by the
        // product selector, so the total does not run before they arrive.
        SaleStart.waitFor(() -> activity.getProductSelector().existCustomerBonusSoldListCache());
        assertTrue("the customer's packs were not loaded", activity.getProductSelector().existCustomerBonusSoldListCache());

        FamilyProduct coffee = new FamilyProduct();
        coffee.productId = Terminal.PRODUCT;
        activity.onProductSelected(coffee, false);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 1);
        // compareTo rather than equals, because BigDecimal.equals also compares scale, and 1.5
        // would not equal 1.50.
        assertEquals(0, new BigDecimal("1.50").compareTo(activity.controller.getCurrentDocument().getHeader().getNetAmount()));

        // The total asks whether to use the customer's pack; the answer Apply charges the line to it.
        activity.fastTotal();
        Terminal.idle();
        assertEquals("Customer has bonus that can be applied", Shown.message(activity.documentPopups.getMessageBox()));
        // Answers the message box positively, which is the Apply choice.
        activity.onMessageBoxResult(515, true, 0);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getHeader().getNetAmount().signum() == 0);

        assertEquals(0, activity.controller.getCurrentDocument().getHeader().getNetAmount().signum());
        // The pack brings the net from 1.50 to zero by a 100 percent discount on the line.
        assertEquals(100, activity.controller.getCurrentDocument().getLines().get(0).discount, 0.001);
        // The server URL-decoded each body, so the request's XML tags can be matched as text;
        // orElse("") makes the asserts below fail with an empty message when no consumption was
        // sent.
        String consumption = calls.stream().filter(c -> c.startsWith("/cloud/bonus/consumeBonus ")).findFirst().orElse("");
        assertTrue(consumption, consumption.contains("<bonusSoldId>77</bonusSoldId>"));
        assertTrue(consumption, consumption.contains("<consumptionCustomerId>42</consumptionCustomerId>"));
        // The consumption must name this sale's document id.
        assertTrue(consumption, consumption.contains(activity.controller.getCurrentDocument().getHeader().getDocumentId().toString()));
    }

    @Test
    public void consumptionTheCloudRefusesLeavesTheLineToPay() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        openCustomerSale(pack(77, 5, Terminal.PRODUCT_SIZE), calls);
        DocumentActivity activity = startSaleForCustomer();
        SaleStart.waitFor(() -> activity.getProductSelector().existCustomerBonusSoldListCache());
        FamilyProduct coffee = new FamilyProduct();
        coffee.productId = Terminal.PRODUCT;
        activity.onProductSelected(coffee, false);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 1);

        // From here the server answers consumeBonus with status 500 and no body.
        refuseConsumptions.set(true);
        activity.fastTotal();
        Terminal.idle();
        activity.onMessageBoxResult(515, true, 0);
        // Waits until the prompt is replaced by another message, the failure being shown.
        SaleStart.waitFor(() -> !"Customer has bonus that can be applied".equals(message(activity)));
        // The failure is shown, and the line keeps its price.
        assertNotNull(message(activity));
        assertFalse("Customer has bonus that can be applied".equals(message(activity)));
        assertEquals(0, new BigDecimal("1.50").compareTo(activity.controller.getCurrentDocument().getHeader().getNetAmount()));
        // While the cloud refused, no discount was put on the line.
        assertEquals(0, activity.controller.getCurrentDocument().getLines().get(0).discount, 0.001);

        // Once the cloud takes consumptions again, the pack still pays the line.
        refuseConsumptions.set(false);
        activity.fastTotal();
        Terminal.idle();
        assertEquals("Customer has bonus that can be applied", message(activity));
        activity.onMessageBoxResult(515, true, 0);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getHeader().getNetAmount().signum() == 0);
        assertEquals(0, activity.controller.getCurrentDocument().getHeader().getNetAmount().signum());
        // Exactly two, because the handler records each request before deciding whether to refuse
        // it, so both the refused try and the accepted one are counted.
        assertEquals(2, calls.stream().filter(c -> c.startsWith("/cloud/bonus/consumeBonus ")).count());
    }

    /**
     * Rethrows Shown.message's checked exception unchecked, so the lambda given to
     * SaleStart.waitFor and the asserts can call it without a try.
     */
    private static String message(DocumentActivity activity) {
        try {
            return Shown.message(activity.documentPopups.getMessageBox());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pack the customer bought, with units left, that covers the product size. */
    private static BonusSold pack(int bonusSoldId, int unitsLeft, int productSizeId) throws Exception {
        BonusSold pack = new BonusSold();
        pack.bonusSoldId = bonusSoldId;
        // The cloud sends the units left; the program only reads them.
        Field units = BonusSold.class.getDeclaredField("bonusAvailableUnits");
        units.setAccessible(true);
        units.set(pack, unitsLeft);
        BonusProduct covered = new BonusProduct();
        covered.productSizeId = productSizeId;
        // The pack's consumable list holds one entry, for the given product size.
        pack.getProductsCanBeConsumed().add(covered);
        return pack;
    }


    /**
     * A hair dresser terminal that is the hub of its shop, its cloud a stand-in on this machine (it answers the
     * customer's packs and takes their consumptions), and a customer.
     */
    private void openCustomerSale(BonusSold customerPack, List<String> calls) throws Exception {
        // Serialized once before the server starts; every loadCustomerBonusSold answer reuses
        // these bytes, which hold an empty list when no pack is given.
        BonusSoldList packs = new BonusSoldList();
        packs.setBonusSoldList(customerPack == null ? Collections.emptyList() : Collections.singletonList(customerPack));
        byte[] customerPacks = packs.serialize().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; the chosen address reaches the
        // terminal through Terminal.cloudAt.
        cloud = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cloud.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The call is recorded before the refusal check, so refused calls appear in the list
            // too.
            calls.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
            if (refuseConsumptions.get() && exchange.getRequestURI().getPath().endsWith("/consumeBonus")) {
                // A length of -1 tells the server there is no response body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] reply = exchange.getRequestURI().getPath().endsWith("/loadCustomerBonusSold") ? customerPacks : new byte[0];
            // Every call other than loading packs gets 204 with no body; the pack load gets 200
            // with the exact byte length.
            exchange.sendResponseHeaders(reply.length == 0 ? 204 : 200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0)
                exchange.getResponseBody().write(reply);
            exchange.close();
        });
        cloud.start();
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.HAIRDRESSER);
        // Hub configuration row naming this shop and this POS as its net server.
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        Terminal.cloudAt(cloud.getAddress());
        // The customer the diary opens the sale for.
        Terminal.insert("Customer", "CustomerId", CUSTOMER, "Name", "Berta");
    }

    /** The sale screen as the diary opens it for a customer; the customer's sale is taken up. */
    private static DocumentActivity startSaleForCustomer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Extras as the diary sends them: module 1, a schedule event with seller 0, and the
        // customer's id.
        intent.putExtra("module", 1);
        intent.putExtra("isScheduleEvent", true);
        intent.putExtra("scheduleSellerId", 0);
        intent.putExtra("customerId", CUSTOMER);
        DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();
        // The sale takes up the customer asynchronously, so the screen is polled until the header
        // has one.
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument() != null
                && activity.controller.getCurrentDocument().getHeader().hasCustomer());
        assertEquals(CUSTOMER, (int) activity.controller.getCurrentDocument().getHeader().customerId);
        // The alias carries the customer id 42, zero-padded to seven digits after "ID-".
        assertEquals("ID-0000042", activity.controller.getCurrentDocument().getHeader().alias);
        return activity;
    }

    /**
     * Turns an "hh:mm:ss" time into seconds of the day: "09:30:15.000" gives 9 × 3600 + 30 × 60 +
     * 15 = 34215. substring(0, 2) drops anything after the seconds, so the seconds part needs at
     * least two digits.
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2].substring(0, 2));
    }
}
