package icg.android.delivery;

import android.app.Activity;
import android.content.Intent;

import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DeliveryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D15: a delivery order is taken for the customer the floor plan chose, and handed back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeliveryActivityTest {

    @Test
    public void orderForTheChosenCustomerGoesBackToTheSale() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Customer", "CustomerId", 42, "Name", "Berta");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryActivity.class);
        intent.putExtra("customerId", 42);
        DeliveryActivity delivery = Terminal.start(DeliveryActivity.class, intent).get();

        delivery.gotoDocumentActivity(false);
        assertEquals(Activity.RESULT_OK, shadowOf(delivery).getResultCode());
        DeliveryData data = (DeliveryData) shadowOf(delivery).getResultIntent().getSerializableExtra("deliveryData");
        assertEquals(42, data.customerId);
        assertEquals("Berta", data.customerName);
    }
}
