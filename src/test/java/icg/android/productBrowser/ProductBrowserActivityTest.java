/*
 * Drives ProductBrowserActivity for one family in configuration mode under Robolectric. Prices are
 * checked through productBuilder, which holds the products behind the grid, and typed through the
 * NumericKeyboard after touching a row's price cell. The renaming test sends the save to a local
 * HTTP server that records each product in the save request, then also reads the name from the
 * terminal's database, so both the cloud request and the local row are checked.
 */
package icg.android.productBrowser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.start.R;
import icg.android.productBrowser.productGrid.ProductGridColumn;
import icg.android.productBrowser.productGrid.ProductGridRow;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.tpv.entities.cost.CostList;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.serializable.XMLSerializable;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family's products are loaded into the grid; a product renamed from its row's name cell through the
 * keyboard screen is saved in the cloud with its size, and the new name is kept. A price typed on a row goes to
 * that row, or to every row the user ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductBrowserActivityTest {

    /** A price typed on a row goes to that row's product alone, unless the user ticks rows: then to each ticked one. */
    @Test
    public void aTypedPriceGoesToItsRowOrToTheTickedRows() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        // A second product, Tea at 2.40, joins the family next to Coffee, giving the grid two
        // rows.
        SaleStart.product(2, "Tea", 2.40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBrowserActivity.class);
        intent.putExtra("familyId", Terminal.FAMILY);
        intent.putExtra("familyDescription", "Drinks");
        intent.putExtra("isConfiguration", true);
        ProductBrowserActivity activity = Terminal.start(ProductBrowserActivity.class, intent).get();
        List<ProductGridRow> rows = Shown.views(activity, ProductGridRow.class);
        NumericKeyboard keyboard = activity.findViewById(R.id.keyboard);

        // the terminal is off line, as the screen warns first
        Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds");
        // Typing 1 . 8 on the first row changes only Coffee, to 1.8, while Tea keeps 2.4.
        typePrice(rows.get(0), keyboard, "1", ".", "8");
        assertPrices(activity, "1.8 2.4");

        // Touching each row at half the selector width and half its height ticks it through the
        // selector column.
        for (ProductGridRow row : rows)
            Screens.touch(row, ProductGridColumn.ROW_SELECTOR_WIDTH / 2f, row.getHeight() / 2f);
        // With both rows ticked, typing 3 on the first row sets both products to 3.
        typePrice(rows.get(0), keyboard, "3");
        assertPrices(activity, "3 3");
    }

    private static void typePrice(ProductGridRow row, NumericKeyboard keyboard, String... keys) throws Exception {
        // The touch goes to the centre of cell 102's bounds, and INTRO_KEY after the digits
        // confirms the value.
        Rect price = row.getEditionById(102).getBounds();
        Screens.touch(row, price.centerX(), price.centerY());
        Screens.pressKeys(keyboard, keys);
        Screens.pressKeys(keyboard, NumericKeyboard.INTRO_KEY);
    }

    private static void assertPrices(ProductBrowserActivity activity, String coffeeAndTea) {
        // Puts both products' prices into one string, Coffee's first and then the product with id
        // 2, so one assertion checks both rows at once.
        assertEquals(coffeeAndTea, price(activity, Terminal.PRODUCT) + " " + price(activity, 2));
    }

    /** The price the product's row shows: its size's. */
    private static String price(ProductBrowserActivity activity, int productId) {
        // stripTrailingZeros and toPlainString make the value read as typed: 1.80 becomes "1.8"
        // and 3.00 becomes "3", and a value like 30.00 stays "30" instead of turning into 3E+1.
        return activity.productBuilder.getProductById(productId).getSizes().get(0).getPriceAmount().stripTrailingZeros().toPlainString();
    }

    @Test
    public void savesTheRenamedProductInTheCloud() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            // The costs load is answered with an empty list; any path other than the save gets an
            // empty body.
            if (path.endsWith("/products/loadProductsCosts")) return new CostList().serialize().getBytes();
            if (!path.endsWith("/products/saveProductsAndPrices")) return new byte[0];
            // Each product in the xmlProductService form field is recorded as its name and its
            // first size's id; the reply is an empty identifier list.
            for (Product product : XMLSerializable.parse(ProductList.class, Cloud.form(body).get("xmlProductService")).list)
                sent.add(product.getName() + " " + product.getSizes().get(0).productSizeId);
            return "<identifierList/>".getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBrowserActivity.class);
            intent.putExtra("familyId", Terminal.FAMILY);
            intent.putExtra("familyDescription", "Drinks");
            intent.putExtra("isConfiguration", true);
            ProductBrowserActivity activity = Terminal.start(ProductBrowserActivity.class, intent).get();

            assertEquals("Coffee", activity.productBuilder.getProductById(Terminal.PRODUCT).getName());

            ProductGridRow row = Shown.view(activity, ProductGridRow.class);
            Rect name = row.getEditionById(100).getBounds();
            // Touching the centre of cell 100, the row's name cell, must start the keyboard
            // activity.
            Screens.touch(row, name.centerX(), name.centerY());
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Espresso"));
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            // The save runs in the background and then finishes the activity, so the test idles up
            // to 20 times until it is finishing.
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            // One product must have been sent, renamed and still tied to its stored size, which
            // shows the size travels with the save.
            assertEquals(List.of("Espresso " + Terminal.PRODUCT_SIZE), sent);
            assertEquals(Screens.shownMessage(activity), true, activity.isFinishing());
            // The terminal's own Product row must carry the new name too, not just the request
            // sent to the cloud.
            try (Cursor c = Terminal.database().query("SELECT Name FROM Product WHERE ProductId = " + Terminal.PRODUCT)) {
                c.moveToFirst();
                assertEquals("Espresso", c.getString(0));
            }
        } finally {
            cloud.stop(0);
        }
    }
}
