package icg.android.documentList;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.DocumentActivity;
import icg.android.documentList.documentViewer.DocumentViewerSubTotal;
import icg.android.start.R;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.FamilyProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sale parked on the main sale screen is listed among the held sales, shown whole, picked, and resumed with its
 * lines while the sale screen's tiles keep their prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentListActivityTest {

    @Test
    public void parksASaleAndResumesIt() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
        // This terminal is the hub of its shop: it keeps the held sales itself.
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
        configuration.load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, intent).get();
        UUID parked = park(sale);
        // Parked: the screen goes on with a new, empty sale.
        assertTrue(sale.controller.getCurrentDocument().getLines().isEmpty());

        sale.onReceiptButtonClick(20);
        ShadowActivity.IntentForResult request = shadowOf(sale).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(DocumentListActivity.class.getName(), request.intent.getComponent().getClassName());
        DocumentListActivity list = Terminal.start(DocumentListActivity.class, request.intent).get();
        ListView sales = list.findViewById(R.id.salesListView);
        assertEquals(1, sales.getAdapter().getCount());
        // The preview of the held sale shows its total and taxes: the number pad lies clear of them.
        DocumentViewerSubTotal totals = Shown.view(list, DocumentViewerSubTotal.class);
        Screens.touch(totals, totals.getWidth() - ScreenHelper.getScaled(50), totals.getHeight() / 2f);
        // The first held sale is shown at once; a tap on it takes it back to the sale screen.
        Screens.touch(sales.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(parked.toString(), picked.getStringExtra("documentId"));

        shadowOf(sale).receiveResult(request.intent, Activity.RESULT_OK, picked);
        SaleStart.waitFor(() -> parked.equals(sale.controller.getCurrentDocument().getHeader().getDocumentId()));
        Document resumed = sale.controller.getCurrentDocument();
        assertEquals(parked, resumed.getHeader().getDocumentId());
        assertEquals(1, resumed.getLines().size());
        assertEquals(0, new BigDecimal("3.00").compareTo(resumed.getHeader().getNetAmount()));
        // The sale screen's tiles go on showing the products' prices.
        PageViewer tiles = sale.getProductSelector().getProductViewer();
        FamilyProduct coffee = (FamilyProduct) tiles.getPageSource(tiles.getCurrentPageIndex()).getPVPItems().get(0).getDataContext();
        assertEquals("Coffee", coffee.getName());
        assertEquals("1.50 €", coffee.getPriceRangeAsString());
    }

    /** In portrait the list reaches over the number pad: the alias typed on the pad still picks the held sale. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void picksAHeldSaleByTheAliasTypedOnThePortraitNumberPad() throws Exception {
        try {
            IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
            // the start measures the portrait screen
            ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
            Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerPosId", Terminal.POS);
            configuration.load();
            DocumentActivity sale = Terminal.start(DocumentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1)).get();
            UUID parked = park(sale);
            sale.onReceiptButtonClick(20);
            DocumentListActivity list = Terminal.start(DocumentListActivity.class, shadowOf(sale).getNextStartedActivityForResult().intent).get();

            Screens.pressKeys(list.findViewById(R.id.keyboard), "7", NumericKeyboard.INTRO_KEY);
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            assertEquals(parked.toString(), shadowOf(list).getResultIntent().getStringExtra("documentId"));
        } finally {
            ScreenHelper.isHorizontal = true;
        }
    }

    /** Parks the sale screen's sale of two coffees under the description 7; the screen goes on with a new sale. */
    private static UUID park(DocumentActivity sale) {
        sale.controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 2);
        SaleStart.waitFor(() -> sale.controller.getCurrentDocument().getLines().size() == 1);
        UUID parked = sale.controller.getCurrentDocument().getHeader().getDocumentId();
        sale.setDocumentOnHold();
        Terminal.idle();
        // The screen asks for a description of the parked sale.
        sale.documentPopups.getKeyboardPopup().handleSoftKey("7");
        sale.documentPopups.getKeyboardPopup().handleSoftKey("INTRO");
        SaleStart.waitFor(() -> sale.controller.getCurrentDocument().getLines().isEmpty());
        return parked;
    }
}
