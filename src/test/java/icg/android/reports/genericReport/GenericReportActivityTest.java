/*
 * Starts the generic report screen with no cloud set up, and idles up to 20 times until the
 * warning that the report names could not be loaded is shown. A two-row report is then set
 * directly on the viewer. With no printer configured, Print must show the PrinterNotConfigured
 * warning, and Close must then finish the screen.
 */
package icg.android.reports.genericReport;

import android.content.Intent;

import java.util.Arrays;

import icg.android.controls.MainMenu;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The report names come from the cloud (offline: the screen says so); a report shown cannot be printed
 * on a terminal without a printer; Close leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericReportActivityTest {

    @Test
    public void printsOnlyWithAPrinter() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        GenericReportActivity activity = Terminal.start(GenericReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenericReportActivity.class)).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        // Setting the report directly takes the place of loading one from the cloud, which is
        // unreachable here. The first row gives the column titles and the second a data row.
        Shown.view(activity, GenericReportViewer.class).setReport("Sales by day",
                Arrays.asList(Arrays.asList("Day", "Total"), Arrays.asList("2026-12-16", "120.50")));
        activity.onMenuSelected(null, MainMenu.PRINT);
        assertEquals("Warning: " + MsgCloud.getMessage("PrinterNotConfigured"), Screens.shownMessage(activity));

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
    }
}
