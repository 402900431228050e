/*
 * Drives KitActivity against an in-process HttpServer that answers the kit's cloud paths by
 * suffix, records every request and keeps the product XML posted on save. The test logs in a
 * retail terminal, seeds two products, points the terminal at the server and opens the kit for
 * KIT. It then hands back the product search result and the keyboard result by hand, and accepts.
 * The captured XML is parsed back to check what was saved. The server is stopped in finally, so a
 * failed assertion does not leave it listening.
 */
package icg.android.kit;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.serializable.XMLSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kit of a product opened from the product editor lists the components the cloud keeps; a product
 * picked on the search screen is added once the cloud validates it, its units are typed, and Accept saves the
 * kit with its components in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KitActivityTest {

    /**
     * KIT and MILK serve as both product ids and size ids: the load request is checked for sizeId
     * equal to KIT, and the search result passes MILK as productSizeId.
     */
    private static final int KIT = 5, MILK = 2;

    @Test
    public void addsAComponentTypesItsUnitsAndSavesTheKit() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        AtomicReference<String> savedKit = new AtomicReference<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // The load answers with storedKit's single coffee, which is why the list must show "1
            // Coffee" before anything is added.
            if (path.endsWith("/loadKitProduct")) return storedKit().getBytes(StandardCharsets.UTF_8);
            // the cloud accepts the components it is sent
            if (path.endsWith("/validateAddedComponents")) return Cloud.form(body).get("xmlProductList").getBytes(StandardCharsets.UTF_8);
            // Only the xmlProduct form field of the save is kept, for parsing after Accept; the
            // save, like every other unmatched path, is answered with an empty body.
            if (path.endsWith("/saveProductAndComponents")) savedKit.set(Cloud.form(body).get("xmlProduct"));
            return new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            SaleStart.product(MILK, "Milk", 0.5);
            SaleStart.product(KIT, "Breakfast", 3.0);
            Terminal.cloudAt(cloud.getAddress());
            // as the product editor opens it for the product edited
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitActivity.class);
            intent.putExtra("productId", KIT);
            KitActivity kit = Terminal.start(KitActivity.class, intent).get();
            // The kit loads asynchronously, so this polls for the coffee row; the assertion after
            // it catches the case where the wait ended without it.
            SaleStart.waitFor(() -> Screens.showsText(kit, "1   Coffee"));
            assertTrue(Screens.showsText(kit, "1   Coffee"));
            String load = Cloud.lastRequest(requests, "/cloud/products/loadKitProduct");
            // The load body must carry productId, sizeId and priceListId joined by '&' in that
            // order, here productId=5&sizeId=5 followed by the terminal's price list.
            assertTrue(load, load.contains("productId=" + KIT + "&sizeId=" + KIT + "&priceListId=" + Terminal.PRICE_LIST));

            assertTrue(Screens.touchMenu(kit, MainMenu.NEW));
            ShadowActivity.IntentForResult search = shadowOf(kit).getNextStartedActivityForResult();
            assertEquals(ProductSelectionActivity.class.getName(), search.intent.getComponent().getClassName());
            // Robolectric starts no screen itself, so the search's answer is delivered by hand;
            // the kit then posts the milk to validateAddedComponents, whose echoed list makes the
            // row "1   Milk" appear.
            shadowOf(kit).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("productId", MILK).putExtra("productSizeId", MILK));
            SaleStart.waitFor(() -> Screens.showsText(kit, "1   Milk"));
            assertTrue(Screens.touchText(kit, "1   Milk"));
            ShadowActivity.IntentForResult units = shadowOf(kit).getNextStartedActivityForResult();
            assertEquals(keyboardInputActivity.class.getName(), units.intent.getComponent().getClassName());
            // The keyboard's "value" of "3" replaces the milk's single unit, so its row reads "3
            // Milk".
            shadowOf(kit).receiveResult(units.intent, Activity.RESULT_OK, new Intent().putExtra("value", "3"));
            assertTrue(Screens.showsText(kit, "3   Milk"));

            assertTrue(Screens.touchMenu(kit, MainMenu.ACCEPT));
            // Accept saves through the cloud before finishing, so finishing marks the point after
            // which savedKit is filled.
            SaleStart.waitFor(kit::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(kit).getResultCode());
            ProductInfo saved = XMLSerializable.parse(ProductInfo.class, savedKit.get());
            assertEquals(KIT, saved.product.productId);
            // Two components: the loaded coffee at index 0 and the added milk at index 1.
            assertEquals(2, saved.components.size());
            Product milk = saved.components.get(1);
            assertEquals(MILK, milk.productId);
            assertEquals(MILK, milk.getSizes().get(0).productSizeId);
            assertEquals(3.0, milk.getSelectedUnits(), 0.001);
        } finally {
            cloud.stop(0);
        }
    }

    /** The kit as the cloud keeps it: the product and one coffee. */
    private static String storedKit() throws Exception {
        // The coffee uses Terminal.PRODUCT as its id and one selected unit; serialize turns the
        // whole ProductInfo into the XML the load path returns.
        ProductInfo kit = new ProductInfo();
        kit.product = new Product();
        kit.product.productId = KIT;
        kit.product.setName("Breakfast");
        Product coffee = new Product();
        coffee.productId = Terminal.PRODUCT;
        coffee.setName("Coffee");
        coffee.setSelectedUnits(1);
        kit.components.add(coffee);
        return kit.serialize();
    }
}
