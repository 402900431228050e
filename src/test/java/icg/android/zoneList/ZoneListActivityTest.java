package icg.android.zoneList;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F24: the back-office list shows the delivery zones of this shop only, and Close leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ZoneListActivityTest {

    @Test
    public void listsTheZonesOfThisShop() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Zone", "ZoneId", 1, "Name", "Centre", "MinOrderAmountFreeDelivery", 20.0);
        Terminal.insert("ShopZone", "ZoneId", 1, "ShopId", Terminal.SHOP);
        Terminal.insert("Zone", "ZoneId", 2, "Name", "Harbour");
        Terminal.insert("ShopZone", "ZoneId", 2, "ShopId", 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneListActivity.class);
        intent.putExtra("isConfiguration", true);
        ZoneListActivity activity = Terminal.start(ZoneListActivity.class, intent).get();
        Terminal.idle();
        assertTrue(Screens.showsText(activity, "Centre"));
        assertFalse(Screens.showsText(activity, "Harbour"));
        assertFalse(Screens.touchText(activity, "Centre"));

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
