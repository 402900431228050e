package icg.android.taxList;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F17: the taxes of the database are listed; a touched tax goes back to the caller, Delete asks for none. */
@RunWith(RobolectricTestRunner.class)
public class TaxListActivityTest {

    @Test
    public void returnsTheTouchedTax() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Tax", "TaxId", 2, "Name", "VAT 21%", "Percentage", 21);
        TaxListActivity activity = open();
        assertTrue(Screens.touchText(activity, "VAT 21%"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("taxId", 0));
        assertEquals("VAT 21%", shadowOf(activity).getResultIntent().getStringExtra("taxName"));

        TaxListActivity none = open();
        none.onMenuSelected(null, MainMenu.DELETE);
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertTrue(shadowOf(none).getResultIntent().getBooleanExtra("noneSelected", false));
    }

    private static TaxListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxListActivity.class);
        intent.putExtra("showRemoveButton", true);
        TaxListActivity activity = Terminal.start(TaxListActivity.class, intent).get();
        Terminal.idle();
        return activity;
    }
}
