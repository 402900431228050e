/*
 * Opens the export screen twice with the file type selection shown. First an address without '@'
 * must be refused with the IncorrectEmail warning while the screen stays open. Then a valid
 * address must finish the screen with RESULT_OK and the email and the frame's file type as extras.
 * The second opening checks that the accepted address is filled in again.
 */
package icg.android.reports.export;

import android.app.Activity;
import android.content.Intent;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export screen, opened from the statistics, refuses an address without '@'; an accepted address
 * goes back with the file type and is offered again the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReportActivityTest {

    @Test
    public void returnsTheAddressAndKeepsIt() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        SendReportActivity activity = open();
        SendReportFrame frame = Shown.view(activity, SendReportFrame.class);

        frame.setEmail("boss.example.com");
        activity.onMenuSelected(null, MainMenu.ACCEPT);
        assertEquals("Warning: " + MsgCloud.getMessage("IncorrectEmail"), Screens.shownMessage(activity));
        // isFinishing being false shows that the refusal stops Accept before any result is set.
        assertFalse(activity.isFinishing());

        frame.setEmail("boss@example.com");
        activity.onMenuSelected(null, MainMenu.ACCEPT);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("boss@example.com", shadowOf(activity).getResultIntent().getStringExtra("email"));
        // The file type is compared with what the frame reports, so the check holds for whichever
        // type the frame has selected.
        assertEquals(frame.getFileType(), shadowOf(activity).getResultIntent().getIntExtra("fileType", -1));

        // A fresh activity with the same intent must show the address, so the address is kept
        // beyond the first activity.
        SendReportActivity again = open();
        assertEquals("boss@example.com", Shown.view(again, SendReportFrame.class).getEmail());
    }

    /**
     * Both openings use this intent, so the second differs from the first only in what was saved.
     */
    private static SendReportActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendReportActivity.class);
        intent.putExtra("showFileTypeSelection", true);
        return Terminal.start(SendReportActivity.class, intent).get();
    }
}
