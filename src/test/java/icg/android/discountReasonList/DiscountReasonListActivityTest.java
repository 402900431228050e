package icg.android.discountReasonList;

import android.app.Activity;
import android.content.Intent;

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

/**
 * F18: the discount reasons this shop offers are listed; chosen for a customer, the reason goes back under
 * the "productId" extra the customer screen reads; in the back-office list a row chooses nothing; another
 * shop's reason is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountReasonListActivityTest {

    @Test
    public void choosesAReasonOfThisShop() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Terminal.insert("DiscountReason", "DiscountReasonId", 4, "Name", "Staff", "MinPercentage", 0, "MaxPercentage", 20);
        Terminal.insert("ShopDiscountReason", "DiscountReasonId", 4, "ShopId", Terminal.SHOP);
        Terminal.insert("DiscountReason", "DiscountReasonId", 5, "Name", "Elsewhere");
        Terminal.insert("ShopDiscountReason", "DiscountReasonId", 5, "ShopId", 2);

        DiscountReasonListActivity configuration = open(true);
        assertFalse(Screens.touchText(configuration, "Staff"));
        assertFalse(configuration.isFinishing());

        DiscountReasonListActivity activity = open(false);
        assertFalse(Screens.touchText(activity, "Elsewhere"));
        assertTrue(Screens.touchText(activity, "Staff"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("productId", 0));
        assertEquals("Staff", shadowOf(activity).getResultIntent().getStringExtra("discountReasonName"));
    }

    private static DiscountReasonListActivity open(boolean isConfiguration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountReasonListActivity.class);
        intent.putExtra("isConfiguration", isConfiguration);
        DiscountReasonListActivity activity = Terminal.start(DiscountReasonListActivity.class, intent).get();
        Terminal.idle();
        return activity;
    }
}
