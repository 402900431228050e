package icg.android.customerSelection;

import android.app.Activity;
import android.content.Intent;

import icg.testing.Sales;
import icg.testing.Shown;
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

/** B13: the customers of the terminal are listed and the one touched goes back to the sale. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionActivityTest {

    @Test
    public void touchedCustomerIsReturnedToTheSale() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        Terminal.insert("Customer", "CustomerId", 8, "ContactId", 8, "Name", "Carlos Ruiz", "Phone", "600333444", "IsDiscontinued", 0);
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "Phone", "600111222",
                "FiscalId", "12345678Z", "IsDiscontinued", 0);

        // as the sale screen's customer button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class);
        intent.putExtra("serviceTypeId", 0);
        CustomerSelectionActivity activity = Terminal.start(CustomerSelectionActivity.class, intent).get();
        Terminal.idle();

        CustomerPageViewer list = Shown.view(activity, CustomerPageViewer.class);
        assertNotNull(list);
        list.selectFirst(true);   // the list is ordered by name: Beatriz comes first

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(7, result.getIntExtra("customerId", 0));
        assertEquals("Beatriz Sanz", result.getStringExtra("customerName"));
        assertEquals("12345678Z", result.getStringExtra("fiscalId"));
    }
}
