package icg.android.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import icg.android.controls.TabItem;
import icg.android.controls.tabPanel.TabPanel;

import icg.testing.SaleStart;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.country.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F23: a new customer starts from the phone and fiscal id the caller passes, in the shop's country;
 * each tab shows only its own fields; cancelling returns no customer; opened with no customer at all,
 * the screen closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerActivityTest {

    @Test
    public void newCustomerFromThePhone() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
        intent.putExtra("customerId", -1);
        intent.putExtra("phone", "600123456");
        intent.putExtra("fiscalId", "12345678Z");
        CustomerActivity activity = Terminal.start(CustomerActivity.class, intent).get();
        assertTrue(activity.customerEditor.getCurrentCustomer().isNew());
        assertEquals("600123456", activity.customerEditor.getCurrentCustomer().getPhone());
        assertEquals("12345678Z", activity.customerEditor.getCurrentCustomer().getFiscalId());
        assertEquals(Country.getCountryByISOCodeAlpha3("ESP").getCountryId(), activity.customerEditor.getCurrentCustomer().countryCode);

        // the Basic data tab shows only its own fields; touching Conditions shows the sale conditions instead
        CustomerFields1 basicData = Shown.view(activity, CustomerFields1.class);
        ConditionsFields conditions = Shown.view(activity, ConditionsFields.class);
        assertTrue(basicData.isShown() && !conditions.isShown());
        TabPanel tabs = Shown.view(activity, TabPanel.class);
        TabItem tab = tabs.getTab(104);
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tab.left + tab.width / 2f, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, tab.left + tab.width / 2f, 10, 0));
        assertTrue(!basicData.isShown() && conditions.isShown());

        activity.cancelChanges();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        CustomerActivity none = Terminal.start(CustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)).get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }
}
