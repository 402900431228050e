package icg.android.hioScale;

import android.content.Intent;

import icg.android.database.models.configuration.IConfiguration;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.seller.Seller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * On the counter-scale screen a product sold by weight, weighed and handed to a seller, becomes a line of
 * that seller's sale at the weight times the price per kilo. The scale's stable weight is given to the screen's
 * controller as the screen does when the seller is touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ScaleSaleActivityTest {

    @Test
    public void weighedProductGoesToTheSellersSale() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.TS20);
        // This terminal is the hub of its shop: it keeps each seller's sale on hold itself.
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        // Cheese at 12.00 a kilo.
        SaleStart.product(6, "Cheese", 12.0);
        Terminal.database().execSQL("UPDATE Product SET IsSoldByWeight = 1 WHERE ProductId = 6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleSaleActivity.class);
        intent.putExtra("hasDeposit", false);
        ScaleSaleActivity screen = Terminal.start(ScaleSaleActivity.class, intent).get();

        FamilyProduct cheese = new FamilyProduct();
        cheese.productId = 6;
        cheese.setName("Cheese");
        screen.onProductSelected(cheese);
        Terminal.idle();
        Seller anna = new Seller();
        anna.sellerId = Terminal.SELLER;
        anna.setName("Anna");
        screen.controller.setWeight(new BigDecimal("0.250"));
        screen.controller.setSeller(anna);
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument() != null
                && screen.controller.getCurrentDocument().getLines().size() == 1);

        Document sale = screen.controller.getCurrentDocument();
        assertEquals(Terminal.SELLER, sale.getHeader().cashierId);
        assertEquals(1, sale.getLines().size());
        assertEquals(0.25, sale.getLines().get(0).getUnits(), 0.0001);
        assertEquals(0, new BigDecimal("3.00").compareTo(sale.getHeader().getNetAmount()));
    }
}
