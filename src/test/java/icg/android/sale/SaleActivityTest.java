package icg.android.sale;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.sale.controls.saleToolbar.SaleToolbar;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the portrait sale screen of a retail terminal a scanned bar code becomes a line of the sale. */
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

    /** A scale's QR whose item is sold by the piece (its weight all zeros) adds that item as one unit at its amount. */
    @Test
    public void scaleQrAddsAnItemSoldByThePiece() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        Terminal.insert("BarCode", "ProductSizeId", Terminal.PRODUCT_SIZE, "BarCodeId", 1, "BarCode", "12345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        SaleActivity screen = Terminal.start(SaleActivity.class, intent).get();

        // one line: two characters, the bar code, the weight in grams (000000) and the amount in cents (2.50)
        String qr = "HIOSCALE|011234567800000000000250";
        screen.OnKeyboardReaded(qr.getBytes(), qr);
        SaleStart.waitFor(() -> screen.controller.getCurrentDocument().getLines().size() == 1);
        Document sale = screen.controller.getCurrentDocument();
        assertEquals(1, sale.getLines().size());
        assertEquals(1.0, sale.getLines().get(0).getUnits(), 0);
        assertEquals(0, new BigDecimal("2.50").compareTo(sale.getHeader().getNetAmount()));
    }

    /**
     * On the e-commerce sale screen of a terminal whose stored e-commerce address is empty (null), another price
     * list chosen in the sale's options shows the shop's page of that list.
     */
    @Test
    public void priceListChangeReloadsTheShopPage() throws Exception {
        // A seller who may change the price list (40).
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL, 40);
        // The e-commerce sale screen (module 19); the sync left its address parameter without a value.
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 19) || '1' || substr(Modules, 21)");
        Terminal.insert("PosConfiguration", "PosId", Terminal.POS, "ConfigurationId", 50, "StringValue", null);
        Terminal.insert("PriceList", "PriceListId", 2, "Name", "Terrace", "IsTaxIncluded", 1);
        configuration.load();
        ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        SaleActivity screen = Terminal.start(SaleActivity.class, intent).get();

        // The sale's options are the second button at the left of the top bar.
        SaleToolbar bar = Shown.view(screen, SaleToolbar.class);
        Screens.touch(bar, ScreenHelper.scale(110, 120) * 1.5f, bar.getHeight() / 2f);
        HeaderPopup options = Shown.view(screen, HeaderPopup.class);
        MenuItem priceList = options.getItemById(HeaderPopup.PRICELIST_SELECTION);
        Screens.touch(options, priceList.position.x + priceList.itemWidth / 2f, priceList.position.y + priceList.itemHeight / 2f);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(PriceListSelectionActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("priceListId", 2));
        Terminal.idle();

        WebView page = Shown.view(screen, WebView.class);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.contains("/eCommerce/#/hio/1/en/2/"));
    }
}
