package icg.android.carrier;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.testing.Sales;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B22: the carrier screen of the current sale opens over it and closes without a result. */
@RunWith(RobolectricTestRunner.class)
public class CarrierActivityTest {

    @Test
    public void carrierScreenOfTheSaleClosesWithoutResult() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Document sale = Sales.newSale(1);

        // as the sale screen's carrier option starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarrierActivity.class);
        intent.putExtra("SaleGuid", sale.getHeader().getDocumentId().toString());
        CarrierActivity activity = Terminal.start(CarrierActivity.class, intent).get();
        assertFalse(activity.isFinishing());

        activity.onMenuSelected(null, MainMenu.CLOSE);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
