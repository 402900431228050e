package icg.android.product;

import android.content.Intent;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * F5: a card for a scanned code not yet known starts a new product holding that code; it cannot be saved
 * without a name; a stored product's card, read from the cloud, reports that the cloud cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCardActivityTest {

    @Test
    public void newProductFromAScannedCode() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCardActivity.class);
        intent.putExtra("productId", -1);
        intent.putExtra("barcode", "8412345678905");
        intent.putExtra("productType", 1);
        ProductCardActivity activity = Terminal.start(ProductCardActivity.class, intent).get();
        assertTrue(activity.controller.getProduct().isNew());
        assertEquals("8412345678905", activity.controller.getProduct().getSizes().get(0).productBarCode);

        activity.onMenuSelected(null, 2);
        Terminal.idle();
        assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(MsgCloud.getMessage("InvalidName")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedProductOffline() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCardActivity.class);
        intent.putExtra("productId", Terminal.PRODUCT);
        intent.putExtra("productType", 1);
        ProductCardActivity activity = Terminal.start(ProductCardActivity.class, intent).get();
        Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
    }
}
