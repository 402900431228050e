/*
 * Seeds two issues and opens the issue list outside configuration mode. The test waits until the
 * list shows the first issue's name, then types comments on the row found by that text. It checks
 * that the screen finished with OK, the touched issue's id and the comments in its result.
 */
package icg.android.issueList;

import android.app.Activity;
import android.content.Intent;

import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery driver reports an incident: the incidents the sync left are listed, the one touched asks for the
 * comments, and both go back to the driver's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueListActivityTest {

    @Test
    public void handsBackTheIncidentTouchedWithItsComments() throws Exception {
        Terminal.configured(LicenseType.REST);
        Terminal.insert("Issue", "IssueId", 4, "Name", "Wrong address");
        // A second issue makes the check meaningful: the id handed back must come from the row
        // touched, id 4, not merely from the only row.
        Terminal.insert("Issue", "IssueId", 7, "Name", "Customer absent");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueListActivity.class).putExtra("isConfiguration", false);
        IssueListActivity screen = Terminal.start(IssueListActivity.class, intent).get();
        SaleStart.waitFor(() -> Screens.showsText(screen, "Wrong address"));

        Screens.type(screen, Screens.findText(screen.getWindow().getDecorView(), "Wrong address"), "Nobody at the door");

        assertTrue(screen.isFinishing());
        // The result intent carries the issue as an int extra; -1 is the default, so a missing
        // extra fails the equality with 4.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(4, shadowOf(screen).getResultIntent().getIntExtra("issueId", -1));
        assertEquals("Nobody at the door", shadowOf(screen).getResultIntent().getStringExtra("comments"));
    }
}
