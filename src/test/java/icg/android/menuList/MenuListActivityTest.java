package icg.android.menuList;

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

/** F10: the menus screen, opened from the back-office menu, shows its title and closes back without a result (the screen holds no menu list). */
@RunWith(RobolectricTestRunner.class)
public class MenuListActivityTest {

    @Test
    public void opensAndClosesWithoutAResult() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuListActivity.class);
        intent.putExtra("isConfiguration", true);
        MenuListActivity activity = Terminal.start(MenuListActivity.class, intent).get();
        assertFalse(activity.isFinishing());

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
