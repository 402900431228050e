package icg.android.posType;

import android.content.Intent;

import icg.android.taxList.TaxListActivity;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F14: a terminal's type, opened from the terminal list, is asked of the cloud (offline: the screen says
 * so); its service charge tax is chosen in the tax list; Close leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTypeActivityTest {

    @Test
    public void opensATerminalsType() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosTypeActivity.class);
        intent.putExtra("posTypeId", Terminal.POS_TYPE);
        intent.putExtra("licenseType", LicenseType.REST);
        PosTypeActivity activity = Terminal.start(PosTypeActivity.class, intent).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        activity.selectServiceChargeTax();
        Intent taxes = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxListActivity.class.getName(), taxes.getComponent().getClassName());
        assertTrue(taxes.getBooleanExtra("showRemoveButton", false));

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
    }
}
