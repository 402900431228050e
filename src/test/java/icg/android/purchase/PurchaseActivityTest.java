package icg.android.purchase;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.start.R;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F25: a goods order opened from the room first lists the purchase orders; a new one asks for the
 * provider and opens an order for it on the shop server (offline: the screen says so); leaving the list closes the screen.
 * The menu's items do not overlap.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void startsAnOrderForTheChosenProvider() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        PurchaseActivity activity = open();
        // the empty order's menu: its items stand side by side, Template clear of anything on the right
        MainMenu menu = activity.findViewById(R.id.mainMenu);
        MenuItem template = menu.getItemById(105);
        for (int right : new int[]{1, 103, 104})
            assertTrue(menu.getItemById(right) == null || template.position.x + template.itemWidth <= menu.getItemById(right).position.x);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("loadPurchaseOrders", false));

        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("createNewDoc", true));
        Intent providers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProviderSelectionActivity.class.getName(), providers.getComponent().getClassName());

        shadowOf(activity).receiveResult(providers, Activity.RESULT_OK,
                new Intent().putExtra("providerId", 7).putExtra("providerName", "Farm Ltd"));
        // the order is opened on the shop server, which is not reachable here: the screen says so
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNull(activity.controller.getDocument());

        PurchaseActivity left = open();
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());
    }

    private static PurchaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("DocumentType", 12);
        return Terminal.start(PurchaseActivity.class, intent).get();
    }
}
