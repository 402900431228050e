/*
 * Checks that a distribution terminal's main screen reaches a working sale. The test logs in under
 * a distribution licence, gives the standard product size a barcode, starts the distribution
 * screen and selects Sell. It checks that the started intent targets the sale screen, starts that
 * screen with the same intent, feeds it the barcode as keyboard input and waits for the one line
 * it adds.
 */
package icg.android.distribution.main;

import android.content.Intent;

import icg.android.controls.ScreenHelper;
import icg.android.sale.SaleActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** On a distribution terminal the main screen's Sell option opens the sale screen, where the route's sale is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port")
public class DistributionActivityTest {

    /** The distribution screen turns the program to portrait for good; the next test starts as a fresh program. */
    @After
    public void landscapeAgain() {
        // ScreenHelper.isHorizontal is static, so without this reset later tests would lay out in
        // portrait.
        ScreenHelper.isHorizontal = true;
    }

    @Test
    public void sellOptionOpensTheSaleOfTheRoute() throws Exception {
        SaleStart.loggedIn(LicenseType.DISTRIBUTION);
        // The barcode points at Terminal.PRODUCT_SIZE, so reading it adds that product.
        Terminal.insert("BarCode", "ProductSizeId", Terminal.PRODUCT_SIZE, "BarCodeId", 1, "BarCode", "8412345678905");
        DistributionActivity main = Terminal.start(DistributionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributionActivity.class)).get();

        main.onDistributionOptionSelected(DistributionFrame.SELL);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SaleActivity.class.getName(), next.getComponent().getClassName());

        SaleActivity sale = Terminal.start(SaleActivity.class, next).get();
        sale.OnKeyboardReaded("8412345678905".getBytes(), "8412345678905");
        // The line is added asynchronously, so the test waits for it before checking the net
        // amount.
        SaleStart.waitFor(() -> sale.controller.getCurrentDocument().getLines().size() == 1);
        Document document = sale.controller.getCurrentDocument();
        assertEquals(1, document.getLines().size());
        assertEquals(0, new BigDecimal("1.50").compareTo(document.getHeader().getNetAmount()));
    }
}
