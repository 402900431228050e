package icg.android.shopList;

import android.app.Activity;
import android.content.Intent;

import icg.android.shop.ShopActivity;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F12: the shop list comes from the cloud (offline: the screen says so); a shop opens in the shop screen;
 * closing tells the caller whether a save asks for a synchronisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

    @Test
    public void opensAShopAndClosesWithTheSyncFlag() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
        intent.putExtra("isConfiguration", true);
        ShopListActivity activity = Terminal.start(ShopListActivity.class, intent).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        activity.executeActivity(140, Terminal.SHOP);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(Terminal.SHOP, shop.getIntExtra("shopId", 0));

        activity.onMenuSelected(null, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("mustSync", true));
    }
}
