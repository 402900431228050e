/*
 * Runs the start screen against a LicenseServer opened for this test and checks that it hands over
 * to SetupActivity and leaves a database behind. The test clears the database first, grants the
 * permissions, starts the activity and then polls for the next activity it starts. The server is
 * stopped in the finally block, so a failed assertion does not leave it open.
 */
package icg.android.start;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import icg.android.setup.SetupActivity;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.LicenseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A start whose licence the server refuses creates the local database and ends in setup. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void refusedLicenceLeadsToSetup() throws Exception {
        Terminal.forgetDatabase();
        LicenseServer licenseServer = new LicenseServer().open();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // Grants every permission the app's manifest requests, read from its package info, so
            // the start is not held at a permission request.
            shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent next = null;
            // Polls up to 100 times, idling the main looper and sleeping 100 ms each time, so the
            // start's background work has about ten seconds to answer. The loop ends at the first
            // activity started.
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                next = shadowOf(start).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
            // Because the database was cleared first, a non-empty databaseList means this start
            // created one.
            assertTrue(application.databaseList().length > 0);
        } finally {
            licenseServer.stop();
        }
    }
}
