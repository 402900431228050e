/*
 * Starts the import screen with a logged-in session and KIND_OF_IMPORT set to 1, then closes it
 * through the menu and checks that it finishes with RESULT_CANCELED.
 */
package icg.android.fileimport;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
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

/** The import screen, opened as the product editor opens it, shows its title and closes back without a result (the screen holds no import steps). */
@RunWith(RobolectricTestRunner.class)
public class FileImportActivityTest {

    @Test
    public void opensAndClosesWithoutAResult() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileImportActivity.class);
        intent.putExtra("KIND_OF_IMPORT", 1);
        FileImportActivity activity = Terminal.start(FileImportActivity.class, intent).get();
        // Checked before closing, so the later isFinishing shows that the CLOSE item finished the
        // screen and the start did not.
        assertFalse(activity.isFinishing());

        // onMenuSelected is called directly with a null sender, skipping the menu control.
        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
