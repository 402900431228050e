package icg.android.document.ecommerce;

import android.content.Intent;

import icg.android.document.DocumentActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * B5: the shop's web page, through the bridge the sale screen gives its script, adds the sizes the customer
 * picks: at the price list's price, or at the quantity and price the page sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ECommerceCommunicationInterfaceTest {

    @Test
    public void pageAddsPickedSizesToTheSale() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        DocumentActivity screen = Terminal.start(DocumentActivity.class, intent).get();
        ECommerceCommunicationInterface page = screen.geteCommerceCommunicationInterface();

        page.selectProductSize(Terminal.PRODUCT, String.valueOf(Terminal.PRODUCT_SIZE));
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 1);
        Document sale = screen.controller.getCurrentDocument();
        assertEquals(1, sale.getLines().size());
        assertEquals(0, new BigDecimal("1.50").compareTo(sale.getHeader().getNetAmount()));

        page.selectProductSize(Terminal.PRODUCT, String.valueOf(Terminal.PRODUCT_SIZE), "2", "2.5", "Gift box");
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 2);
        assertEquals(2, sale.getLines().size());
        assertEquals(2.0, sale.getLines().get(1).getUnits(), 0);
        assertEquals("Gift box", sale.getLines().get(1).getDescription());
        assertEquals(0, new BigDecimal("6.50").compareTo(sale.getHeader().getNetAmount()));
    }
}
