package icg.android.blindReception;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F27: an order number that is not a number is refused; a valid one is looked up on the shop server
 * (offline: the screen says so); Cancel leaves without a reception.
 */
@RunWith(RobolectricTestRunner.class)
public class BlindReceptionActivityTest {

    @Test
    public void looksUpTheOrderTyped() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        BlindReceptionActivity activity = Terminal.start(BlindReceptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlindReceptionActivity.class)).get();

        activity.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("value", "12a"));
        activity.onMenuSelected(null, MainMenu.CONTINUE);
        String invalid = "Warning: " + MsgCloud.getMessage("InvalidValue");
        assertEquals(invalid, Screens.shownMessage(activity));

        activity.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("value", "123"));
        activity.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("value", "A"));
        activity.onMenuSelected(null, MainMenu.CONTINUE);
        for (int i = 0; i < 20 && invalid.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNotEquals(invalid, Screens.shownMessage(activity));

        activity.onMenuSelected(null, MainMenu.CANCEL);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
