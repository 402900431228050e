/*
 * Drives the cash machine's display bar on a bare Activity. State updates are posted to the main
 * looper, so each test idles it, then measures, lays out and draws the bar so its button bounds
 * exist before a synthetic tap. The command listener records the number each tap sends. The
 * background-payment test starts a local server through Cloud.startSecure that answers by
 * operation name, points a device configuration row at it, and waits for the payment singleton to
 * finish and for the listener to hear that the bar is hidden.
 */
package icg.android.CashdroDisplayBar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import icg.android.controls.ScreenHelper;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Terminal;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.cashdroPayment.CashdroPaymentState;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cash machine's bar on the sale screen. While the machine takes the money its button cancels
 * (command 2); once paid the button accepts (command 4) and the bar goes; a payment that ends paid hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashDroDisplayBarTest {

    /**
     * Reads the private button rectangle and sends a down and an up 50 ms apart at its centre; the
     * rectangle is only meaningful once draw has run.
     */
    private static void tapButton(CashDroDisplayBar bar) {
        Rect button = ReflectionHelpers.getField(bar, "buttonBounds");
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
    }

    private static void draw(View view) {
        // measure(0, 0) passes UNSPECIFIED specs, so the bar takes the size it asks for. The
        // bitmap is kept at least 1×1 because createBitmap rejects zero sizes.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void buttonFollowsThePayment() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenHelper.Initialize(activity);
        CashDroDisplayBar bar = new CashDroDisplayBar(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar);
        List<Integer> commands = new ArrayList<>();
        bar.setCommandListener(commands::add);
        bar.show();

        bar.updateState(CashdroPaymentState.RUNNING);
        // Idling runs the posted state change before the bar is drawn and tapped.
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        // In RUNNING the tap sends command 2, and the bar stays visible.
        assertEquals(List.of(2), commands);
        assertTrue(bar.isVisible());

        bar.updateState(CashdroPaymentState.CHANGE_NOT_RETURNED);
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        // After CHANGE_NOT_RETURNED the list holds 2 then 4, and the bar has hidden itself.
        assertEquals(List.of(2, 4), commands);
        assertFalse(bar.isVisible());

        // Shown again so that the check on finalizeTransaction starts from a visible bar.
        bar.show();
        bar.finalizeTransaction(CashdroPaymentState.PAID, "Paid");
        ShadowLooper.idleMainLooper();
        assertFalse(bar.isVisible());
        assertEquals("Paid", bar.finishMessage);
    }

    @Test
    public void paymentCollectedInTheBackgroundTellsTheScreenTheBarIsGone() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // Dispatches on the form's operation field. startOperation returns operation id 77, and
        // askOperation reports it in state F with 300 in and 0 out, the 3.00 asked for. Any other
        // operation gets code 1 alone.
        HttpServer machine = Cloud.startSecure((path, query) -> {
            switch (Cloud.form(query).get("operation")) {
                case "startOperation": return "{\"code\":1,\"data\":\"77\"}".getBytes();
                // the customer put in the 3.00 exactly
                case "askOperation": return ("{\"code\":1,\"data\":\"{\\\"operation\\\":{\\\"operationid\\\":\\\"77\\\",\\\"type\\\":\\\"4\\\","
                        + "\\\"state\\\":\\\"F\\\",\\\"total\\\":\\\"300\\\",\\\"totalin\\\":\\\"300\\\",\\\"totalout\\\":\\\"0\\\"}}\"}").getBytes();
                default: return "{\"code\":1}".getBytes();
            }
        });
        try {
            // Sets the tenth character of the Pos Modules string to '1' and keeps the rest: substr
            // is 1-based, so characters 1 to 9 come first and the 11th onward follow.
            Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 9) || '1' || substr(Modules, 11)");
            // Device 5, of type 10, is put on this terminal's POS; execute is later called with
            // the same id 5, and configuration 1001 holds the local server's host and port.
            Terminal.insert("Device", "DeviceId", 5, "DeviceType", 10, "Name", "CashDro", "PosId", Terminal.POS);
            Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1001, "StringValue", "localhost:" + machine.getAddress().getPort());
            // Reloaded after the inserts so the configuration and the POS devices include the new
            // rows.
            configuration.load();
            configuration.loadPosDevices();
            Sales.session();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ScreenHelper.Initialize(activity);
            CashDroDisplayBar bar = new CashDroDisplayBar(activity);
            activity.setContentView(bar);
            List<Boolean> shown = new CopyOnWriteArrayList<>();
            // The payment is a shared singleton, so its bar and listener are set before execute.
            CashdroPayment.INSTANCE.setCashdroDisplayBar(bar);
            CashdroPayment.INSTANCE.setListener(shown::add);

            // as the totalization starts a payment the machine collects in the background
            CashdroPayment.INSTANCE.execute(5, new BigDecimal("3"), Sales.newSale(2), "Anna", false);
            // Waits for both conditions, since the listener call and the end of the payment may
            // come in either order.
            SaleStart.waitFor(() -> !CashdroPayment.INSTANCE.isInPayment() && shown.contains(false));

            assertFalse(bar.isVisible());
            // The listener heard the bar shown, then hidden, once each.
            assertEquals(List.of(true, false), shown);
        } finally {
            // Stopped in finally so the server's port is freed even when an assertion fails.
            machine.stop(0);
        }
    }

    @Test
    public void noCommandOnceOutOfService() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenHelper.Initialize(activity);
        CashDroDisplayBar bar = new CashDroDisplayBar(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar);
        List<Integer> commands = new ArrayList<>();
        bar.setCommandListener(commands::add);
        bar.show();

        bar.updateState(CashdroPaymentState.RUNNING);
        ShadowLooper.idleMainLooper();
        draw(bar);
        // the machine goes out of service: the bar shows no button, and a tap where it was sends nothing
        bar.updateState(CashdroPaymentState.OUT_OF_SERVICE);
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        // The list is empty, since no tap was made while the bar was RUNNING and the tap after
        // OUT_OF_SERVICE sends nothing.
        assertEquals(List.of(), commands);
    }
}
