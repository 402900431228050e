package icg.android.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupButton;
import icg.android.controls.keyboardPopup.KeyboardPopupLayout;
import icg.android.document.totalToolbar.TTRegion;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.testing.Cloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.erp.ErpFieldList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.serializable.XMLSerializable;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods order opened from the room first lists the purchase orders; a new one asks for the
 * provider and opens an order for it on the shop server (offline: the screen says so); leaving the list closes the screen.
 * With the cloud on line, two products chosen in the product search are read from it and become two lines of the order;
 * a bar code typed on the number pad that is no provider's reference (no content) is found as a bar code.
 * The menu's items do not overlap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PurchaseActivityTest {

    @Test
    public void startsAnOrderForTheChosenProvider() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        PurchaseActivity activity = open();
        // the empty order's menu: its items stand side by side, Template clear of anything on the right
        MainMenu menu = activity.findViewById(R.id.mainMenu);
        MenuItem template = menu.getItemById(105);
        for (int right : new int[]{1, 103, 104})
            assertTrue(menu.getItemById(right) == null || template.position.x + template.itemWidth <= menu.getItemById(right).position.x);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("loadPurchaseOrders", false));

        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("createNewDoc", true));
        Intent providers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProviderSelectionActivity.class.getName(), providers.getComponent().getClassName());

        shadowOf(activity).receiveResult(providers, Activity.RESULT_OK,
                new Intent().putExtra("providerId", 7).putExtra("providerName", "Farm Ltd"));
        // the order is opened on the shop server, which is not reachable here: the screen says so
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertNull(activity.controller.getDocument());

        PurchaseActivity left = open();
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());
    }

    private static PurchaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("DocumentType", 12);
        return Terminal.start(PurchaseActivity.class, intent).get();
    }

    /** The screen with a new order of provider 7: the user asks for a new document, then picks the provider. */
    private static PurchaseActivity openNewOrder() throws Exception {
        PurchaseActivity activity = open();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("createNewDoc", true));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("providerId", 7).putExtra("providerName", "Farm Ltd"));
        for (int i = 0; i < 20 && activity.controller.getDocument() == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity), activity.controller.getDocument());
        return activity;
    }

    @Test
    public void addsTwoProductsReadFromTheCloud() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>(), calls = new CopyOnWriteArrayList<>();
        HttpServer cloud = purchaseCloud(lines, calls);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            PurchaseActivity activity = openNewOrder();

            TotalToolbar toolbar = activity.findViewById(R.id.totalToolbar);
            Field options = TotalToolbar.class.getDeclaredField("optionsRegion");
            options.setAccessible(true);
            Rect search = ((TTRegion) options.get(toolbar)).getButtonById(TotalToolbar.BUTTON_PRODUCT).bounds;
            Screens.touch(toolbar, search.centerX(), search.centerY());
            Intent selection = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductSelectionActivity.class.getName(), selection.getComponent().getClassName());
            ArrayList<Product> chosen = new ArrayList<>(List.of(product(1).product, product(2).product));
            shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("productList", chosen));
            for (int i = 0; i < 20 && activity.controller.getDocument().getLines().size() < 2; i++) Terminal.idle();

            assertNull(Screens.shownMessage(activity));
            assertEquals(2, lines.size());
            assertTrue(lines.get(0), lines.get(0).contains("Flour 1"));
            assertTrue(lines.get(1), lines.get(1).contains("Flour 2"));
            List<String> descriptions = new ArrayList<>();
            for (DocumentLine line : activity.controller.getDocument().getLines())
                descriptions.add(line.productSizeId + " " + line.getDescription());
            assertEquals(List.of("11 Flour 1", "21 Flour 2"), descriptions);

            // a third product typed by its bar code on the number pad, then its units
            NumericKeyboard keyboard = activity.findViewById(R.id.keyboard);
            Screens.pressKeys(keyboard, "8", "4", "1", "2", NumericKeyboard.INTRO_KEY);
            for (int i = 0; i < 20 && calls.stream().filter(path -> path.endsWith("/costs/loadProductSizeCost")).count() < 3; i++) Terminal.idle();
            Terminal.idle();
            Screens.pressKeys(keyboard, "4", NumericKeyboard.INTRO_KEY);
            for (int i = 0; i < 20 && activity.controller.getDocument().getLines().size() < 3; i++) Terminal.idle();
            assertNull(Screens.shownMessage(activity));
            assertEquals(3, activity.controller.getDocument().getLines().size());
            assertEquals("31 Flour 3", activity.controller.getDocument().getLines().get(2).productSizeId + " "
                    + activity.controller.getDocument().getLines().get(2).getDescription());
        } finally {
            cloud.stop(0);
        }
    }

    /** The keyboard button of the reference popup opens the keyboard screen; leaving it with no reference keeps the order as it was. */
    @Test
    public void leavingTheReferenceKeyboardKeepsTheOrder() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>(), calls = new CopyOnWriteArrayList<>();
        HttpServer cloud = purchaseCloud(lines, calls);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            PurchaseActivity activity = openNewOrder();

            // a key typed on the number pad opens the reference popup; its keyboard button opens the keyboard screen
            Screens.pressKeys(activity.findViewById(R.id.keyboard), "8");
            KeyboardPopup popup = activity.findViewById(R.id.keyboardPopup);
            Field layout = KeyboardPopup.class.getDeclaredField("layout");
            layout.setAccessible(true);
            Method button = KeyboardPopupLayout.class.getDeclaredMethod("getButtonById", int.class);
            button.setAccessible(true);
            Screens.touch(popup, ((KeyboardPopupButton) button.invoke(layout.get(popup), 5)).bounds);
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());

            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_CANCELED, null);
            Terminal.idle();
            assertTrue(activity.controller.getDocument().getLines().isEmpty());
            assertTrue(lines.isEmpty());
        } finally {
            cloud.stop(0);
        }
    }

    /** In portrait the totals toolbar reaches over the number pad: a bar code typed on the pad still adds its product. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void addsAProductTypedOnThePortraitNumberPad() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>(), calls = new CopyOnWriteArrayList<>();
        HttpServer cloud = purchaseCloud(lines, calls);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            // the start measures the portrait screen
            ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
            Terminal.cloudAt(cloud.getAddress());
            PurchaseActivity activity = openNewOrder();

            // its bar code, then its units
            NumericKeyboard keyboard = activity.findViewById(R.id.keyboard);
            Screens.pressKeys(keyboard, "8", "4", "1", "2", NumericKeyboard.INTRO_KEY);
            SaleStart.waitFor(() -> calls.contains("/cloud/costs/loadProductSizeCost"));
            Screens.pressKeys(keyboard, "4", NumericKeyboard.INTRO_KEY);
            SaleStart.waitFor(() -> !activity.controller.getDocument().getLines().isEmpty());
            assertEquals(calls.toString(), 1, activity.controller.getDocument().getLines().size());
            assertEquals("Flour 3", activity.controller.getDocument().getLines().get(0).getDescription());
        } finally {
            cloud.stop(0);
            ScreenHelper.isHorizontal = true;
        }
    }

    /** The cloud of a purchase order: it opens the order, finds the products, prices them and takes their lines. */
    private static HttpServer purchaseCloud(List<String> lines, List<String> calls) throws Exception {
        return Cloud.start((path, body) -> {
            Map<String, String> form = Cloud.form(body);
            calls.add(path);
            if (path.endsWith("/purchase/newOrder")) {
                Document order = new Document();
                order.getHeader().documentTypeId = 12;
                order.getHeader().priceListId = Terminal.PRICE_LIST;
                order.getHeader().wareHouseId = Terminal.WAREHOUSE;
                order.getHeader().currencyId = Terminal.CURRENCY;
                return order.serialize().getBytes();
            }
            // a reference no product of the provider has: no content; then the product it is the bar code of
            if (path.endsWith("/products/loadProductByReference")) return new byte[0];
            if (path.endsWith("/products/loadProductByBarCodeOrReference")) return product(3).serialize().getBytes();
            if (path.endsWith("/products/getProductSizesOfProvider") || path.endsWith("/products/loadProductById")) {
                ProductInfo info = product(Integer.parseInt(form.get("productId")));
                if (path.endsWith("/products/loadProductById")) return info.serialize().getBytes();
                ProductSizeList sizes = new ProductSizeList();
                sizes.getList().add(info.productSize);
                return sizes.serialize().getBytes();
            }
            if (path.endsWith("/costs/getPurchasePrice2")) return "<orderPrice><price>0.8</price></orderPrice>".getBytes();
            if (path.endsWith("/costs/loadProductSizeCost")) return "<cost><lastCost>0.7</lastCost></cost>".getBytes();
            if (!path.endsWith("/purchase/addPurchaseLine")) return new byte[0];
            lines.add(form.get("fieldList"));
            ErpFieldList fields = new ErpFieldList();
            fields.add(1692, 900L + lines.size());
            return fields.serialize().getBytes();
        });
    }

    /** A product as the cloud gives it: one size, numbered after the product. */
    private static ProductInfo product(int productId) {
        ProductInfo info = new ProductInfo();
        info.product = new Product();
        info.product.productId = productId;
        info.product.productType = 1;
        info.product.setName("Flour " + productId);
        info.productSize = new ProductSize();
        info.productSize.productId = productId;
        info.productSize.productSizeId = productId * 10 + 1;
        info.product.getSizes().add(info.productSize);
        return info;
    }
}
