package icg.android.bakery.productionProperties;

import android.content.Intent;

import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** F6: a product's production properties come from the shop server; with none reachable the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class ProductionPropertiesActivityTest {

    @Test
    public void reportsTheUnreachableServer() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionPropertiesActivity.class);
        ProductionPropertiesActivity idle = Terminal.start(ProductionPropertiesActivity.class, intent).get();
        assertNull(Screens.shownMessage(idle));

        intent.putExtra("productId", Terminal.PRODUCT);
        ProductionPropertiesActivity activity = Terminal.start(ProductionPropertiesActivity.class, intent).get();
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());
    }
}
