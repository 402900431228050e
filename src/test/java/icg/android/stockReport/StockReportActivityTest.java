/*
 * Starts the stock report twice in one test. The first start passes a product, its name and
 * isConfiguration=false; the second passes no extras. No cloud address is set here, so the test
 * waits up to 20 idles for the screen's message. It then reports a size back through the result
 * intent. With no product, the screen must open product selection at once and stay open until that
 * selection is cancelled, and the cancel then finishes it with RESULT_CANCELED.
 */
package icg.android.stockReport;

import android.app.Activity;
import android.content.Intent;

import icg.android.productSelection.ProductSelectionActivity;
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
 * Opened from the product card, the stock of its product is asked of the cloud (offline: the screen
 * says so); a size touched goes back to the caller. Opened with no product, one is chosen first, and
 * choosing none closes the report.
 */
@RunWith(RobolectricTestRunner.class)
public class StockReportActivityTest {

    @Test
    public void reportsTheStockOfTheCardsProduct() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockReportActivity.class);
        intent.putExtra("productId", Terminal.PRODUCT);
        intent.putExtra("productName", "Coffee");
        intent.putExtra("isConfiguration", false);
        StockReportActivity activity = Terminal.start(StockReportActivity.class, intent).get();
        // The loop ends at the first message shown or after 20 idles. The next assertion fails if
        // no message came.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        // The size callback is called directly, and the result must carry both the product id and
        // the size id.
        activity.onProductSizeSelected(Terminal.PRODUCT_SIZE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Terminal.PRODUCT, shadowOf(activity).getResultIntent().getIntExtra("productId", 0));
        assertEquals(Terminal.PRODUCT_SIZE, shadowOf(activity).getResultIntent().getIntExtra("productSizeId", 0));

        StockReportActivity chooser = Terminal.start(StockReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockReportActivity.class)).get();
        Intent selection = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ProductSelectionActivity.class.getName(), selection.getComponent().getClassName());
        // The screen is not finishing yet because it is waiting for the product to be chosen.
        assertFalse(chooser.isFinishing());
        // A RESULT_CANCELED with a null intent is how product selection returns without a product.
        shadowOf(chooser).receiveResult(selection, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
