package icg.android.productBrowser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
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
 * F2: the family's products are loaded into the grid; a product renamed from its row's name cell through the
 * keyboard screen is saved in the cloud with its size, and the new name is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductBrowserActivityTest {

    @Test
    public void savesTheRenamedProductInTheCloud() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            if (path.endsWith("/products/loadProductsCosts")) return new CostList().serialize().getBytes();
            if (!path.endsWith("/products/saveProductsAndPrices")) return new byte[0];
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
            Screens.touch(row, name.centerX(), name.centerY());
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Espresso"));
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            assertEquals(List.of("Espresso " + Terminal.PRODUCT_SIZE), sent);
            assertEquals(Screens.shownMessage(activity), true, activity.isFinishing());
            try (Cursor c = Terminal.database().query("SELECT Name FROM Product WHERE ProductId = " + Terminal.PRODUCT)) {
                c.moveToFirst();
                assertEquals("Espresso", c.getString(0));
            }
        } finally {
            cloud.stop(0);
        }
    }
}
