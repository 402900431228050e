package icg.android.purchaseList;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;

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
 * F26: the purchase orders, opened from the purchase screen, are asked of the shop server (offline: the
 * screen says so); New tells the purchase screen to create a document.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListActivityTest {

    @Test
    public void asksForANewDocument() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class);
        intent.putExtra("loadPurchaseOrders", true);
        intent.putExtra("showNewButton", true);
        PurchaseListActivity activity = Terminal.start(PurchaseListActivity.class, intent).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        Field menu = PurchaseListActivity.class.getDeclaredField("mainMenu");
        menu.setAccessible(true);
        activity.onMenuSelected(menu.get(activity), 8);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("createNewDoc", false));
    }
}
