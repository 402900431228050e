package icg.android.sale;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.ScreenHelper;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** B2: on the portrait sale screen of a retail terminal a scanned bar code becomes a line of the sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port")
public class SaleActivityTest {

    /** The next test starts as a fresh program, which takes the screen for landscape until the start measures it. */
    @After
    public void landscapeAgain() {
        ScreenHelper.isHorizontal = true;
    }

    @Test
    public void scannedBarCodeAddsALine() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // The start measures the portrait screen: seller selection opens this screen for a retail terminal.
        ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        Terminal.insert("BarCode", "ProductSizeId", Terminal.PRODUCT_SIZE, "BarCodeId", 1, "BarCode", "8412345678905");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        SaleActivity screen = Terminal.start(SaleActivity.class, intent).get();

        screen.OnKeyboardReaded("8412345678905".getBytes(), "8412345678905");
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 1);
        screen.OnKeyboardReaded("8412345678905".getBytes(), "8412345678905");
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().get(0).getUnits() == 2);
        Document sale = screen.controller.getCurrentDocument();
        // The second read of the same code adds a unit to the line.
        assertEquals(1, sale.getLines().size());
        assertEquals(2.0, sale.getLines().get(0).getUnits(), 0);
        assertEquals(0, new BigDecimal("3.00").compareTo(sale.getHeader().getNetAmount()));
    }
}
