package icg.android.productSelection;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import icg.android.activities.fileSelectionActivity.PagedSelectionActivity;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.document.DocumentActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DocumentLine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the main sale screen a product found by name on the search screen becomes a sale line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductSelectionActivityTest {

    @Test
    public void productFoundByNameIsPickedIntoTheSale() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // The cloud is out of reach, as the connection monitor finds it: the search runs on the local products.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        // A product listed before the one searched for when nothing filters.
        SaleStart.product(2, "Apple juice", 2.2);
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        caller.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, caller).get();

        // The search button of the sale screen.
        sale.onTotalToolbarCommand(100);
        ShadowActivity.IntentForResult request = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(ProductSelectionActivity.class.getName(), request.intent.getComponent().getClassName());
        ProductSelectionActivity search = Terminal.start(ProductSelectionActivity.class, request.intent).get();

        // The name typed in the product box is applied when the box loses the focus.
        EditText name = (EditText) field(ProductSelectionActivity.class, "main").get(search);
        name.setText("Coff");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        PageViewer found = (PageViewer) field(PagedSelectionActivity.class, "pageViewer").get(search);
        SaleStart.waitFor(found::hasDataSource);
        // A tap on the first product found.
        found.selectFirst(true);
        Terminal.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(Terminal.PRODUCT, picked.getIntExtra("productId", -1));

        shadowOf(sale).receiveResult(request.intent, Activity.RESULT_OK, picked);
        SaleStart.waitFor(() -> sale.controller.getCurrentDocument().getLines().size() == 1);
        assertEquals(1, sale.controller.getCurrentDocument().getLines().size());
        DocumentLine line = sale.controller.getCurrentDocument().getLines().get(0);
        assertEquals(Terminal.PRODUCT, line.productId);
    }

    @Test
    public void scannedCodeFindsItsProductOnly() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        SaleStart.product(2, "Apple juice", 2.2);
        Terminal.insert("BarCode", "ProductSizeId", Terminal.PRODUCT_SIZE, "BarCodeId", 1, "BarCode", "8412345678905");
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        caller.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, caller).get();
        sale.onTotalToolbarCommand(100);
        ProductSelectionActivity search = Terminal.start(ProductSelectionActivity.class,
                shadowOf(sale).getNextStartedActivityForResult().intent).get();

        // A code read by the scanner while the search screen is in front filters by that code.
        search.OnKeyboardReaded("8412345678905".getBytes(), "8412345678905");
        PageViewer found = (PageViewer) field(PagedSelectionActivity.class, "pageViewer").get(search);
        SaleStart.waitFor(found::hasDataSource);
        found.selectFirst(true);
        Terminal.idle();
        assertEquals(Terminal.PRODUCT, shadowOf(search).getResultIntent().getIntExtra("productId", -1));
    }

    @After
    public void cloudBackOnLine() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
