/*
 * Each test configures a REST terminal, starts a bare Screen through Terminal.start and drives it
 * with Robolectric's main looper, advancing simulated time instead of waiting. runningServices
 * replaces what the shadow ActivityManager reports as running, which is how the services test
 * makes a service look killed. The orientation test rewrites the Pos row and reloads the shared
 * configuration before each new screen, so every case is read afresh. Screen counts the ends of
 * its idle timeout so the timing test can tell a single end from repeats.
 */
package icg.guice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.services.SyncExportService;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base of every screen: it keeps the program's services alive, turns the screen by licence, times idleness. */
@RunWith(RobolectricTestRunner.class)
public class GuiceActivityTest {


    /** A screen of the program with nothing of its own but the idle timeout's end. */
    public static class Screen extends GuiceActivity {
        int timeouts;

        /**
         * The base version is not called, so ending the timeout only bumps the counter.
         */
        @Override
        protected void onInactivityTimeoutFinish() {
            timeouts++;
        }
    }

    /**
     * Each call builds a new Screen; the returned controller lets a test pause and resume it.
     */
    private static ActivityController<Screen> start() {
        return Terminal.start(Screen.class, new Intent(RuntimeEnvironment.getApplication(), Screen.class));
    }

    /**
     * With no classes given, the shadow reports that no service is running.
     */
    private static void runningServices(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
            running.add(info);
        }
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(running);
    }

    @Test
    public void serviceKilledByTheSystemIsStartedAgainWhenAScreenComesBack() throws Exception {
        Terminal.configured(LicenseType.REST);
        ActivityController<Screen> controller = start();
        Screen screen = controller.get();
        runningServices(SyncExportService.class);
        // The monitor is started by hand and stopped in the finally so it does not outlive the
        // test.
        screen.servicesMonitor.startMonitor(screen);
        try {
            // Ten simulated seconds let the monitor's first checks run while SyncExportService
            // still counts as running.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // getNextStartedService removes each intent it returns, so this empty loop drains the
            // starts made so far and the next one read can only be the restart.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // the services started before the one the system kills
            }

            // An empty list now: to the monitor, the service has been killed by the system.
            runningServices();
            // Bringing the screen back through pause and resume is what must start the service
            // again.
            controller.pause().resume();
            Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(restarted);
            assertEquals(SyncExportService.class.getName(), restarted.getComponent().getClassName());
        } finally {
            screen.servicesMonitor.stopMonitor();
        }
    }

    /** Supermarket always lies; kiosks stand; other terminals follow the pos's horizontal setting. */
    @Test
    public void orientationFollowsTheLicence() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Each row holds the licence, IsHorizontalMode and the expected orientation: RETAIL
        // follows the flag (1 landscape, 0 portrait), while MARKET stays landscape at 0 and
        // HIORDER stays portrait at 1.
        Object[][] cases = {
                {LicenseType.RETAIL, 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {LicenseType.RETAIL, 0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {LicenseType.MARKET, 0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {LicenseType.HIORDER, 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {LicenseType.KIOSK, 1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {LicenseType.SELF_CHECKOUT, 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
        };
        for (Object[] c : cases) {
            LicenseType licence = (LicenseType) c[0];
            // The licence goes in through the Modules column as its code followed by zeros, and
            // the flag through IsHorizontalMode.
            Terminal.database().execSQL("UPDATE Pos SET Modules = ?, IsHorizontalMode = ? WHERE PosId = ?",
                    new Object[]{LicenseType.getCodeFromLicenseType(licence) + "0000000000000000000000000000000", c[1], Terminal.POS});
            // Reloads the configuration the screens share, so the next screen sees the updated
            // row.
            configuration.load();
            // A new screen for each case; the message names the failing licence and flag.
            assertEquals(licence + " horizontal " + c[1], c[2], start().get().getRequestedOrientation());
        }
    }

    /** The idle timeout ends once after its whole time without a touch; a touch starts it again. */
    @Test
    public void idleTimeoutRestartsOnTouch() throws Exception {
        Terminal.configured(LicenseType.REST);
        Screen screen = start().get();
        // Sixty seconds, given in milliseconds.
        screen.setInactivityTimeout(60000);
        screen.startInactivityTimeout();

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After 30 s, the touch restarts the count from zero.
        screen.onUserInteraction();
        // Now 40 s after the touch and 70 s after the start: past sixty since the start but not
        // since the touch, so there is no end yet.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertFalse(screen.isTimeout);
        assertEquals(0, screen.timeouts);

        // Now 70 s since the touch, over the 60 s limit, so there is exactly one end.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(screen.isTimeout);
        assertEquals(1, screen.timeouts);

        // Two more minutes without a touch add no end, so the timeout does not repeat on its own.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(1, screen.timeouts);
    }

    /** A wait dialog hidden in the same pass that showed it (a short task) does not stay on the screen. */
    @Test
    public void progressDialogHiddenAtOnceDoesNotStay() throws Exception {
        Terminal.configured(LicenseType.REST);
        Screen screen = start().get();
        screen.showProgressDialog("Saving", "Wait");
        // Hidden in the same pass that showed it, before the looper has run.
        screen.hideProgressDialog();
        // Runs what the show and hide left pending; after it, no ProgressModal fragment may be
        // left.
        Terminal.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ProgressModal"));
    }
}
