package icg.android.resolutionNumbers;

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

/** F19: the numbering ranges screen, opened from a sale for a series, shows its frame and closes back without a result (no range chosen). */
@RunWith(RobolectricTestRunner.class)
public class ResolutionNumbersActivityTest {

    @Test
    public void opensAndClosesWithoutAResult() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResolutionNumbersActivity.class);
        intent.putExtra("serieId", 1);
        intent.putExtra("title", "Invoices");
        ResolutionNumbersActivity activity = Terminal.start(ResolutionNumbersActivity.class, intent).get();
        assertFalse(activity.isFinishing());

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
