package icg.android.erp.dashboards;

import android.content.Intent;

import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dashboard opened with no ERP session logs in first; when the ERP cannot be reached the screen
 * closes with result 4 and the error, for the caller to show.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    @Test
    public void closesWithTheLoginError() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboards.class);
        intent.putExtra("idDashboard", 5);
        intent.putExtra("startDate", "2026/12/17");
        intent.putExtra("endDate", "2026/12/17");
        Dashboards activity = Terminal.start(Dashboards.class, intent).get();
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultCode());
        String error = shadowOf(activity).getResultIntent().getStringExtra("error");
        assertFalse(error == null || error.isEmpty());
    }
}
