package icg.android.productFormatsEditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridItem;
import icg.android.start.R;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.serializable.XMLSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F3: a format's price is typed on the number pad after touching its price cell; a price of a thousand million
 * or more is refused; saving sends the product and the new price to the cloud and keeps the price on the terminal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductFormatEditorActivityTest {

    @Test
    public void savesTheTypedFormatPriceAndRefusesAnExcessiveOne() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            if (!path.endsWith("/products/saveProductsAndPrices")) return new byte[0];
            // the new prices travel in the list's own prices, beside its products
            ProductList list = XMLSerializable.parse(ProductList.class, Cloud.form(body).get("xmlProductService"));
            Field prices = ProductList.class.getDeclaredField("prices");
            prices.setAccessible(true);
            for (Product product : list.list)
                for (Price price : (List<Price>) prices.get(list))
                    if (price.productId == product.productId)
                        sent.add(product.getName() + " " + price.productSizeId + " " + price.getPrice().stripTrailingZeros().toPlainString());
            return "<identifierList/>".getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
            intent.putExtra("priceListId", Terminal.PRICE_LIST);
            intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
            ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();
            assertEquals(0, new BigDecimal("1.5").compareTo(activity.editor.getPriceFromSize(activity.editor.getProducts().get(0).getSizes().get(0))));
            assertFalse(activity.editor.hasChangesToSave());

            ProductSizeGridItem row = Shown.view(activity, ProductSizeGridItem.class);
            Rect price = row.getEditionById(1002).getBounds();
            NumericKeyboard keyboard = activity.findViewById(R.id.keyboard);
            Screens.touch(row, price.centerX(), price.centerY());
            Screens.pressKeys(keyboard, "1", "0", "0", "0", "0", "0", "0", "0", "0", "0", NumericKeyboard.INTRO_KEY);
            assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(icg.cloud.messages.MsgCloud.getMessage("PriceExceeded")));
            assertFalse(activity.editor.hasChangesToSave());
            Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds");

            Screens.touch(row, price.centerX(), price.centerY());
            Screens.pressKeys(keyboard, "2", ".", "7", "5", NumericKeyboard.INTRO_KEY);
            assertTrue(activity.editor.hasChangesToSave());
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            assertEquals(List.of("Coffee " + Terminal.PRODUCT_SIZE + " 2.75"), sent);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            try (Cursor c = Terminal.database().query("SELECT Price FROM Price WHERE ProductSizeId = " + Terminal.PRODUCT_SIZE)) {
                c.moveToFirst();
                assertEquals(2.75, c.getDouble(0), 0.001);
            }
        } finally {
            cloud.stop(0);
        }
    }
}
