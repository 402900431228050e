/*
 * Tests the seller selection screen's routing and time clock through shared helpers: open() starts
 * the screen and records it, touchSeller() and typePasscode() act on it and return the next
 * started intent, and target() reduces that intent to a class name for the assertions. Database
 * rows are set up through Terminal before a screen opens, and results are read back with count()
 * or, for shown messages, by reflection in shownText(). After each test the refresh of every
 * recorded screen is disabled and the record emptied.
 */
package icg.android.sellerSelection;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import icg.android.bakery.BakeryActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PVPage;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.reservationList.ReservationListActivity;
import icg.android.room.RoomActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.sale.SaleActivity;
import icg.cloud.messages.MsgCloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.seller.Seller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A seller logs in on the seller selection screen and the home screen of the licence opens.
 * On the same screen a seller clocks in and out with the passcode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SellerSelectionActivityTest {


    /**
     * Static so the static helpers can record screens; it covers a single test only because
     * stopRefresh() empties it.
     */
    private static final List<SellerSelectionActivity> opened = new ArrayList<>();

    /** The time clock's refresh thread of each screen opened stops, as when the screen is left. */
    @After
    public void stopRefresh() {
        for (SellerSelectionActivity screen : opened)
            screen.controller.disableRefreshIfIsEnabled();
        // Emptied after stopping so the next test does not act on this test's screens.
        opened.clear();
    }

    /** The screen as the start opens it on a configured terminal. */
    static SellerSelectionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerSelectionActivity.class);
        intent.putExtra("IsVersionUpdated", false);
        SellerSelectionActivity screen = Terminal.start(SellerSelectionActivity.class, intent).get();
        opened.add(screen);
        return screen;
    }

    /** Touches the seller's card in the screen's seller list; the screen opened after it, or null. */
    static Intent touchSeller(SellerSelectionActivity screen, int sellerId) {
        SellerPageViewer sellers = Shown.view(screen, SellerPageViewer.class);
        // A one-element array lets the lambda below store the card found, since a lambda can only
        // capture effectively final locals.
        PVPItem[] card = new PVPItem[1];
        // The card may not be shown at once, so the screen's work runs until it appears or the
        // rounds run out; the assertion then names the missing seller id.
        idleUntil(() -> (card[0] = cardOf(sellers, sellerId)) != null);
        assertNotNull("seller " + sellerId + " is not shown", card[0]);
        Screens.touch(sellers, card[0].getBounds().centerX(), card[0].getBounds().centerY());
        // Robolectric's queue of started activities yields the next intent, or null when the touch
        // started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static PVPItem cardOf(SellerPageViewer sellers, int sellerId) {
        // Only the page the viewer is currently on is searched; without a data source there is no
        // page and the result is null.
        PVPage page = sellers.hasDataSource() ? sellers.getPageSource(sellers.getCurrentPageIndex()) : null;
        if (page != null)
            for (PVPItem item : page.getPVPItems())
                if (item.getDataContext() instanceof Seller && ((Seller) item.getDataContext()).sellerId == sellerId)
                    return item;
        return null;
    }

    /** Types a passcode on the screen's numeric keyboard and presses enter. */
    static Intent typePasscode(SellerSelectionActivity screen, String passcode) {
        // Each character is sent as its own soft key, so "4321" becomes four key clicks followed
        // by INTRO.
        for (char key : passcode.toCharArray())
            screen.onSoftKeyClicked(String.valueOf(key));
        screen.onSoftKeyClicked("INTRO");
        // One idle round lets the screen handle the keys before the started intent is read.
        Terminal.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // A null intent, meaning nothing was started, becomes null so it compares directly with an
        // expected class name or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static long count(String sql, Object... arguments) {
        try (Cursor cursor = Terminal.database().query(sql, arguments)) {
            // Returns the first column of the first row; every query passed here is a COUNT(*),
            // which yields exactly one row.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** The text a popup or message box of the screen was last given to show. */
    static String shownText(SellerSelectionActivity screen, String viewField) throws Exception {
        // Reads a private field of the activity by name, then the message field declared on that
        // view's own runtime class; getDeclaredField does not search superclasses, so a view class
        // without its own message field throws NoSuchFieldException.
        Field viewSlot = SellerSelectionActivity.class.getDeclaredField(viewField);
        viewSlot.setAccessible(true);
        View view = (View) viewSlot.get(screen);
        Field message = view.getClass().getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(view);
    }

    @Test
    public void sellerWithoutPasscodeOpensTheSaleScreen() throws Exception {
        // A static flag shared by all tests; each test sets it before its screen is built.
        ScreenHelper.isHorizontal = true;
        Terminal.configured(LicenseType.REST);
        Intent next = touchSeller(open(), Terminal.SELLER);
        assertEquals(DocumentActivity.class.getName(), target(next));
        // The opened sale screen is given module 1 as an extra.
        assertEquals(1, next.getIntExtra("module", 0));
        // Login writes one SELLER IN audit row for the terminal's seller.
        assertEquals(1, count("SELECT COUNT(*) FROM GlobalAudit WHERE Action = ? AND Comments = ?", "SELLER - SELLER IN", "Anna"));
    }

    /** The first matching licence decides the home screen. */
    @Test
    public void homeScreenFollowsTheLicence() throws Exception {
        ScreenHelper.isHorizontal = true;
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // The program is exempt from battery optimisation, so no warning covers the sellers.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(application.getPackageName(), true);
        // Each row pairs a licence with the screen expected after login; null means no screen is
        // started.
        Object[][] routes = {
                {LicenseType.RETAIL, DocumentActivity.class},
                {LicenseType.HIORDER, SaleActivity.class},
                {LicenseType.MARKET, SaleActivity.class},
                {LicenseType.BAKERY, BakeryActivity.class},
                {LicenseType.CONTROLLER, ConfigurationActivity.class},
                {LicenseType.TS20, ScaleSaleActivity.class},
                {LicenseType.SITTING, ReservationListActivity.class},
                {LicenseType.HIOSTOCK, HioStockMenuActivity.class},
                {LicenseType.PRESENTIALCONTROL, null},
        };
        for (Object[] route : routes) {
            LicenseType licence = (LicenseType) route[0];
            // Modules is rewritten to begin with the licence's code followed by zeros, and the
            // configuration is reloaded before the next screen opens.
            Terminal.database().execSQL("UPDATE Pos SET Modules = ? WHERE PosId = ?",
                    new Object[]{LicenseType.getCodeFromLicenseType(licence) + "0000000000000000000000000000000", Terminal.POS});
            configuration.load();
            // Every round opens a fresh screen, each recorded in opened and cleaned up after the
            // test.
            Intent next = touchSeller(open(), Terminal.SELLER);
            Class<?> expected = (Class<?>) route[1];
            // The licence name labels the failure, so a broken route names its licence.
            assertEquals(licence.name(), expected == null ? null : expected.getName(), target(next));
            // The market route must pass sale mode 6, while the retail route must carry no sale
            // mode, which the default of -1 detects.
            if (licence == LicenseType.MARKET)
                assertEquals(6, next.getIntExtra("saleMode", 0));
            if (licence == LicenseType.RETAIL)
                assertEquals(-1, next.getIntExtra("saleMode", -1));
        }

        // A hospitality terminal whose pos type uses the room screen as its main screen opens the room.
        Terminal.database().execSQL("UPDATE Pos SET Modules = ? WHERE PosId = ?", new Object[]{"R0000000000000000000000000000000", Terminal.POS});
        Terminal.insert("PosTypeConfiguration", "PosTypeId", Terminal.POS_TYPE, "ConfigurationId", 80, "BooleanValue", 1);
        Terminal.insert("PosTypeConfiguration", "PosTypeId", Terminal.POS_TYPE, "ConfigurationId", 90, "BooleanValue", 1);
        configuration.load();
        assertEquals(RoomActivity.class.getName(), target(touchSeller(open(), Terminal.SELLER)));
    }

    /** A delivery man enters only where the shop delivers. */
    @Test
    public void deliveryManWithoutDeliveryIsStopped() throws Exception {
        ScreenHelper.isHorizontal = true;
        Terminal.configured(LicenseType.REST);
        // Seller 2 has profile 1000004, and this test stores no delivery settings for the shop.
        Terminal.insert("Seller", "SellerId", 2, "Name", "Dan", "SellerProfileId", 1000004, "IsDiscontinued", 0);
        SellerSelectionActivity screen = open();
        // Touching the card starts nothing and shows the DeliveryNotConfigured text in the message
        // box instead.
        assertNull(target(touchSeller(screen, 2)));
        assertTrue(((MessageBox) screen.findViewById(icg.android.start.R.id.messageBox)).isVisible());
        assertEquals(MsgCloud.getMessage("DeliveryNotConfigured"), shownText(screen, "messageBox"));
    }

    /** A schedule terminal whose own seller needs no passcode opens the schedule at once; the screen pauses under it and resumes. */
    @Test
    public void scheduleTerminalOpensTheScheduleOfItsSeller() throws Exception {
        ScreenHelper.isHorizontal = true;
        IConfiguration configuration = Terminal.configured(LicenseType.HIOSCHEDULE);
        Terminal.insert("PosConfiguration", "PosId", Terminal.POS, "ConfigurationId", 100, "IntValue", Terminal.SELLER);
        configuration.load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerSelectionActivity.class);
        intent.putExtra("IsVersionUpdated", false);
        // Started by hand to keep its ActivityController for the pause and resume below, so it is
        // added to opened here rather than through open().
        ActivityController<SellerSelectionActivity> screen = Terminal.start(SellerSelectionActivity.class, intent);
        opened.add(screen.get());
        // The schedule is started as the screen starts, with no seller touched.
        assertEquals(ScheduleMobileActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // Pausing and resuming after the schedule was started must not make the screen finish.
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
    }

    /** A seller with a passcode must type it; a wrong one is refused, and a discontinued seller is not offered. */
    @Test
    public void passcodeRules() throws Exception {
        ScreenHelper.isHorizontal = true;
        Terminal.configured(LicenseType.RETAIL);
        // Seller 2 has passcode 4321; seller 3 is discontinued and must get no card.
        Terminal.insert("Seller", "SellerId", 2, "Name", "Bea", "SellerProfileId", 1, "IsDiscontinued", 0, "EntryPassword", "4321");
        Terminal.insert("Seller", "SellerId", 3, "Name", "Carl", "SellerProfileId", 1, "IsDiscontinued", 1);
        SellerSelectionActivity screen = open();

        // Touching a seller with a passcode starts nothing and asks for it in the info popup.
        assertNull(target(touchSeller(screen, 2)));
        assertEquals(MsgCloud.getMessage("PasswordRequired"), shownText(screen, "infoPopup"));

        // The passcode is typed after seller 2 was touched; a wrong one starts nothing and shows
        // InvalidPasscode.
        assertNull(target(typePasscode(screen, "1111")));
        assertEquals(MsgCloud.getMessage("InvalidPasscode"), shownText(screen, "infoPopup"));

        assertNull(cardOf(Shown.view(screen, SellerPageViewer.class), 3));

        // The right passcode opens the retail home screen and writes the seller's SELLER IN audit
        // row.
        assertEquals(DocumentActivity.class.getName(), target(typePasscode(screen, "4321")));
        assertEquals(1, count("SELECT COUNT(*) FROM GlobalAudit WHERE Action = ? AND Comments = ?", "SELLER - SELLER IN", "Bea"));
    }

    /** Runs the screen's work until the condition holds, within a few seconds. */
    static void idleUntil(BooleanSupplier condition) {
        // Checks the condition before each idle round and stops at the first true result, after at
        // most 40 rounds; it never fails by itself, so callers assert the condition afterwards.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++)
            Terminal.idle();
    }

    /** A terminal with the time clock (module 1) that is the hub of its shop, so the clock is kept here. */
    static SellerSelectionActivity openTimeClock() throws Exception {
        ScreenHelper.isHorizontal = true;
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // The shop's hub configuration names this terminal's pos as its net server pos, and seller
        // 2 with passcode 4321 is the seller who clocks.
        Terminal.database().execSQL("UPDATE Pos SET Modules = ? WHERE PosId = ?", new Object[]{"R1000000000000000000000000000000", Terminal.POS});
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerIp", "127.0.0.1",
                "NetServerPort", 9, "NetServerUseSSL", 0, "NetServerPosId", Terminal.POS);
        Terminal.insert("Seller", "SellerId", 2, "Name", "Bea", "SellerProfileId", 1, "IsDiscontinued", 0, "EntryPassword", "4321");
        configuration.load();
        return open();
    }

    static long openClockings(int sellerId) {
        // An open clocking is a row of the seller with no logout date yet.
        return count("SELECT COUNT(*) FROM TimeClock WHERE SellerId = ? AND LogoutDate IS NULL", sellerId);
    }

    @Test
    public void sellerClocksInAndOut() throws Exception {
        SellerSelectionActivity screen = openTimeClock();

        // Option 2 followed by the passcode clocks seller 2 in without opening another screen; the
        // row may appear only after some idle rounds, hence the wait.
        screen.onMenuSelected(null, 2);
        assertNull(target(typePasscode(screen, "4321")));
        idleUntil(() -> openClockings(2) == 1);
        assertEquals(1, openClockings(2));

        // Option 3 with the same passcode closes that clocking.
        screen.onMenuSelected(null, 3);
        typePasscode(screen, "4321");
        idleUntil(() -> openClockings(2) == 0);
        assertEquals(0, openClockings(2));
        // Exactly one finished clocking must remain, with both dates set and this shop and pos.
        assertEquals(1, count("SELECT COUNT(*) FROM TimeClock WHERE SellerId = ? AND LoginDate IS NOT NULL AND LogoutDate IS NOT NULL"
                + " AND ShopId = ? AND PosId = ?", 2, Terminal.SHOP, Terminal.POS));
    }

    /** Clocking in twice, out without being in, or with a passcode nobody has, changes nothing. */
    @Test
    public void clockingRules() throws Exception {
        SellerSelectionActivity screen = openTimeClock();

        // Clocking out with no clocking stored is answered with SellerNotCheckedIn and writes no
        // row; the later steps build on this empty table, so their order matters.
        screen.onMenuSelected(null, 3);
        typePasscode(screen, "4321");
        idleUntil(() -> MsgCloud.getMessage("SellerNotCheckedIn").equals(shown(screen)));
        assertEquals(MsgCloud.getMessage("SellerNotCheckedIn"), shown(screen));
        assertEquals(0, count("SELECT COUNT(*) FROM TimeClock"));

        screen.onMenuSelected(null, 2);
        // A passcode no seller has gives InvalidPasscode and still no row.
        typePasscode(screen, "1111");
        idleUntil(() -> MsgCloud.getMessage("InvalidPasscode").equals(shown(screen)));
        assertEquals(MsgCloud.getMessage("InvalidPasscode"), shown(screen));
        assertEquals(0, count("SELECT COUNT(*) FROM TimeClock"));

        screen.onMenuSelected(null, 2);
        typePasscode(screen, "4321");
        idleUntil(() -> openClockings(2) == 1);
        // A second clock-in of the seller already clocked in gives SellerAlreadyCheckedIn and
        // leaves the single row.
        screen.onMenuSelected(null, 2);
        typePasscode(screen, "4321");
        idleUntil(() -> MsgCloud.getMessage("SellerAlreadyCheckedIn").equals(shown(screen)));
        assertEquals(MsgCloud.getMessage("SellerAlreadyCheckedIn"), shown(screen));
        assertEquals(1, count("SELECT COUNT(*) FROM TimeClock"));
    }

    /** Where the clock is kept in the cloud and the cloud cannot be reached, the seller is told so. */
    @Test
    public void clockInOfflineTellsTheCloudIsUnreachable() throws Exception {
        ScreenHelper.isHorizontal = true;
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Unlike openTimeClock, no hub configuration and no Modules change are stored here.
        Terminal.insert("Seller", "SellerId", 2, "Name", "Bea", "SellerProfileId", 1, "IsDiscontinued", 0, "EntryPassword", "4321");
        configuration.load();
        SellerSelectionActivity screen = open();
        screen.onMenuSelected(null, 2);
        typePasscode(screen, "4321");
        MessageBox messageBox = screen.findViewById(icg.android.start.R.id.messageBox);
        // The message box is polled until it shows; its text must be CloudServerUnreachable, and
        // no clocking is written.
        idleUntil(messageBox::isVisible);
        assertEquals(MsgCloud.getMessage("CloudServerUnreachable"), shownText(screen, "messageBox"));
        assertEquals(0, count("SELECT COUNT(*) FROM TimeClock"));
    }

    /**
     * Wraps shownText's checked exceptions in an AssertionError so it can be called inside
     * BooleanSupplier lambdas, which cannot throw them.
     */
    private static String shown(SellerSelectionActivity screen) {
        try {
            return shownText(screen, "infoPopup");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
