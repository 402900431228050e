/*
 * Drives ProductCardActivity under Robolectric, holding the landscape screen size for the whole
 * class. The card's state is read through activity.controller. Cloud calls go to a local HTTP
 * server whose handler picks a reply by path: it serves the loads the card makes and records what
 * a save sends. Edits use the same pattern as other screens: touch a control, read the activity it
 * starts from the shadow, then feed the answer back with receiveResult, in that order.
 */
package icg.android.product;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.testing.Cloud;
import icg.testing.Shown;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBrandList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.warehouse.WarehouseList;

import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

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
 * A card for a scanned code not yet known starts a new product holding that code; it cannot be saved
 * without a name; a stored product's card is read from the cloud, and renamed there it is saved in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductCardActivityTest {

    @Test
    public void newProductFromAScannedCode() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCardActivity.class);
        // A productId of -1 opens the card on a new product, and the barcode extra is expected to
        // land on its first size.
        intent.putExtra("productId", -1);
        intent.putExtra("barcode", "8412345678905");
        intent.putExtra("productType", 1);
        ProductCardActivity activity = Terminal.start(ProductCardActivity.class, intent).get();
        assertTrue(activity.controller.getProduct().isNew());
        assertEquals("8412345678905", activity.controller.getProduct().getSizes().get(0).productBarCode);

        // Menu entry 2 on a product that has no name must bring up the InvalidName message and
        // leave the card open.
        activity.onMenuSelected(null, 2);
        Terminal.idle();
        // The shown message is also the assertion's failure text, so a different message is
        // visible when the check fails.
        assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(MsgCloud.getMessage("InvalidName")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedProductReadFromTheCloudAndSavedRenamed() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            // The card loads a product, its brands and the shop's warehouses; brands and
            // warehouses come back as empty lists, and any other path gets an empty body.
            if (path.endsWith("/products/loadFullProductById")) return coffee().serialize().getBytes();
            if (path.endsWith("/products/loadProductBrands")) return new ProductBrandList().serialize().getBytes();
            if (path.endsWith("/warehouses/loadShopWarehouses")) return new WarehouseList().serialize().getBytes();
            if (!path.endsWith("/products/saveFullProduct")) return new byte[0];
            // The save sends the product as XML in the xmlProductInfo form field; the server
            // records its id and name as one entry and echoes the same info back as the saved
            // result.
            ProductInfo info = XMLSerializable.parse(ProductInfo.class, Cloud.form(body).get("xmlProductInfo"));
            sent.add(info.product.productId + " " + info.product.getName());
            return info.serialize().getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL, 2); // the seller may edit products
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCardActivity.class);
            intent.putExtra("productId", Terminal.PRODUCT);
            intent.putExtra("productType", 1);
            ProductCardActivity activity = Terminal.start(ProductCardActivity.class, intent).get();
            // The product card is loaded in the background, so the test idles up to 20 times until
            // product info is present.
            for (int i = 0; i < 20 && activity.controller.getProductInfo() == null; i++) Terminal.idle();
            assertEquals(Screens.shownMessage(activity), "Coffee", activity.controller.getProduct().getName());

            // Touching 5 px inside view 74 of the card frame opens the keyboard for the new name.
            Screens.touch(Shown.view(activity, ProductCardFrame.class).findViewById(74), 5, 5);
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Espresso"));
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            // Saving goes through the cloud and then finishes the activity, so the test idles up
            // to 20 times until it is finishing.
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            // Exactly one save request must have gone out, carrying the stored product's id with
            // the new name.
            assertEquals(List.of(Terminal.PRODUCT + " Espresso"), sent);
            assertTrue(Screens.shownMessage(activity), activity.isFinishing());
            // Besides finishing, the card must hand RESULT_OK back to its caller.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void takeAwayTaxesLeaveTheSaleTaxes() throws Exception {
        // This server serves only the brand and warehouse loads; a new product needs nothing more
        // from it.
        HttpServer cloud = Cloud.start((path, body) -> {
            if (path.endsWith("/products/loadProductBrands")) return new ProductBrandList().serialize().getBytes();
            if (path.endsWith("/warehouses/loadShopWarehouses")) return new WarehouseList().serialize().getBytes();
            return new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.RETAIL, 2); // the seller may edit products
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCardActivity.class);
            intent.putExtra("productId", -1);
            intent.putExtra("productType", 1);
            ProductCardActivity activity = Terminal.start(ProductCardActivity.class, intent).get();
            // The sale taxes of the new product are captured first so that the later check can
            // prove assigning take-away taxes left them alone.
            List<Integer> saleTaxes = taxIds(activity.controller.getProduct().getSaleTax());

            Screens.touch(Shown.view(activity, ProductCardFrame.class).findViewById(69), 5, 5);
            // touchText fails the test if no control shows the TakeAwayTax text, and choosing it
            // must start TaxAssignmentActivity.
            assertTrue(Screens.touchText(activity, MsgCloud.getMessage("TakeAwayTax")));
            Intent assignment = shadowOf(activity).getNextStartedActivity();
            assertEquals(TaxAssignmentActivity.class.getName(), assignment.getComponent().getClassName());
            // The answer sent back is a packet of type 3 holding a single tax, id 2, at 4%.
            TaxPacket takeAway = new TaxPacket();
            takeAway.taxType = 3;
            Tax reduced = new Tax();
            reduced.taxId = 2;
            reduced.setName("Reduced");
            reduced.percentage = 4;
            takeAway.getTaxes().add(reduced);
            shadowOf(activity).receiveResult(assignment, Activity.RESULT_OK, new Intent().putExtra("taxes", takeAway));

            // The take-away taxes become exactly that one tax, while the sale taxes keep the ids
            // they had before.
            assertEquals(List.of(2), taxIds(activity.controller.getProduct().getTakeAwayTax()));
            assertEquals(saleTaxes, taxIds(activity.controller.getProduct().getSaleTax()));
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Keeps the order of the taxes, so list equality compares both which ids there are and their
     * order; an empty input gives an empty list.
     */
    private static List<Integer> taxIds(List<ProductTax> taxes) {
        List<Integer> ids = new ArrayList<>();
        for (ProductTax tax : taxes)
            ids.add(tax.taxId);
        return ids;
    }

    /** The stored product as the cloud gives its card. */
    private static ProductInfo coffee() {
        // The single size shares the product's id, carries Terminal.PRODUCT_SIZE and is added to
        // the product's sizes, so the product's first size is the one in info.productSize.
        ProductInfo info = new ProductInfo();
        info.product = new Product();
        info.product.productId = Terminal.PRODUCT;
        info.product.productType = 1;
        info.product.setName("Coffee");
        info.productSize = new ProductSize();
        info.productSize.productId = Terminal.PRODUCT;
        info.productSize.productSizeId = Terminal.PRODUCT_SIZE;
        info.product.getSizes().add(info.productSize);
        return info;
    }
}
