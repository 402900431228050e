/*
 * Each editor test starts ProductFormatEditorActivity with a price list id and a serialized
 * IntegerList of product ids. It then drives the screen by touching ProductSizeGridItem cells and
 * pressing NumericKeyboard keys, and reads the outcome back from activity.editor. Tests that save
 * start a local HttpServer with Cloud.start, point the terminal at it and stop it in finally.
 * Accept saves asynchronously, so each waits through up to 20 idle rounds for the activity to
 * finish before reading the database. The last test drives FormatActivity alone, opened for a new
 * format of measuring family 2, and checks the body of its saveFormat request.
 */
package icg.android.productFormatsEditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.selector.Selector;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridItem;
import icg.android.start.R;
import icg.android.format.FormatActivity;
import icg.android.format.FormatFrame;
import icg.android.keyboardInput.keyboardInputActivity;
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
import icg.tpv.entities.product.ProductSize;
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
 * A format's price is typed on the number pad after touching its price cell; a price of a thousand million
 * or more is refused; saving sends the product and the new price to the cloud and keeps the price on the terminal.
 * A new format, as New format opens it for the products' measuring family, is named, given a unit of that family
 * and a measure, and saved in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductFormatEditorActivityTest {

    @Test
    public void savesTheTypedFormatPriceAndRefusesAnExcessiveOne() throws Exception {
        // Appended by the server's handler thread and read afterwards by the test thread.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            if (!path.endsWith("/products/saveProductsAndPrices")) return new byte[0];
            // the new prices travel in the list's own prices, beside its products
            ProductList list = XMLSerializable.parse(ProductList.class, Cloud.form(body).get("xmlProductService"));
            // The list's prices sit in a private field, read here by reflection. Each price is
            // matched to its product by productId.
            Field prices = ProductList.class.getDeclaredField("prices");
            prices.setAccessible(true);
            for (Product product : list.list)
                for (Price price : (List<Price>) prices.get(list))
                    if (price.productId == product.productId)
                        sent.add(product.getName() + " " + price.productSizeId + " " + price.getPrice().stripTrailingZeros().toPlainString());
            // An empty identifier list keeps the local ids, so the saved price is found again by
            // Terminal.PRODUCT_SIZE.
            return "<identifierList/>".getBytes();
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
            intent.putExtra("priceListId", Terminal.PRICE_LIST);
            // Only the terminal's sample product is handed to the editor.
            intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
            ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();
            // The sample product's first size starts at 1.5 in this price list, and nothing is
            // pending before any typing.
            assertEquals(0, new BigDecimal("1.5").compareTo(activity.editor.getPriceFromSize(activity.editor.getProducts().get(0).getSizes().get(0))));
            assertFalse(activity.editor.hasChangesToSave());

            ProductSizeGridItem row = Shown.view(activity, ProductSizeGridItem.class);
            // Edition 1002 of the row is the cell the test types a price into. Touching its centre
            // keeps the touch inside its bounds.
            Rect price = row.getEditionById(1002).getBounds();
            NumericKeyboard keyboard = activity.findViewById(R.id.keyboard);
            Screens.touch(row, price.centerX(), price.centerY());
            // A 1 and nine zeros make 1,000,000,000, the smallest value the class javadoc says is
            // refused. The message must contain PriceExceeded, and no change may be kept.
            Screens.pressKeys(keyboard, "1", "0", "0", "0", "0", "0", "0", "0", "0", "0", NumericKeyboard.INTRO_KEY);
            assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(icg.cloud.messages.MsgCloud.getMessage("PriceExceeded")));
            assertFalse(activity.editor.hasChangesToSave());
            // The message box is closed before the cell is touched again, since the next touch
            // must reach the row.
            Screens.touchButton(activity.findViewById(R.id.messageBox), "option1Bounds");

            Screens.touch(row, price.centerX(), price.centerY());
            // 2.75 is accepted and leaves a change to save.
            Screens.pressKeys(keyboard, "2", ".", "7", "5", NumericKeyboard.INTRO_KEY);
            assertTrue(activity.editor.hasChangesToSave());
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            // Exactly one price is sent: the sample size with the typed value.
            assertEquals(List.of("Coffee " + Terminal.PRODUCT_SIZE + " 2.75"), sent);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            try (Cursor c = Terminal.database().query("SELECT Price FROM Price WHERE ProductSizeId = " + Terminal.PRODUCT_SIZE)) {
                c.moveToFirst();
                // The column is read as a double, hence the 0.001 tolerance.
                assertEquals(2.75, c.getDouble(0), 0.001);
            }
        } finally {
            cloud.stop(0);
        }
    }

    /** A price typed after picking another price list is saved without taking the product's modifier groups away. */
    @Test
    public void savingInAnotherPriceListKeepsTheModifierGroups() throws Exception {
        // Every save is acknowledged with an empty identifier list so the local ids stay; other
        // paths answer with an empty body.
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/products/saveProductsAndPrices") ? "<identifierList/>".getBytes() : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // A second price list, Terrace, gives the same size its own price of 1.8, so switching
            // lists changes the price shown.
            Terminal.insert("PriceList", "PriceListId", 2, "Name", "Terrace", "IsTaxIncluded", 1);
            Terminal.insert("Price", "PriceListId", 2, "ProductSizeId", Terminal.PRODUCT_SIZE, "ProductId", Terminal.PRODUCT, "Price", 1.8);
            Terminal.insert("ModifiersGroup", "ModifiersGroupId", 10, "Name", "Milk", "IsDivisible", 0, "PrintMode", 0);
            // Links modifier group 10 to the sample size; the test ends by checking that this link
            // is still there.
            Terminal.insert("ProductModifiersGroup", "ProductSizeId", Terminal.PRODUCT_SIZE, "ModifiersGroupId", 10, "Position", 1,
                    "AutoSelection", 0, "MinSelectionCount", 0, "MaxSelectionCount", 1);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
            intent.putExtra("priceListId", Terminal.PRICE_LIST);
            intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
            ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();

            // the price list combo of the frame opens the price lists; the second row is Terrace
            Screens.touch(Shown.view(activity, ProductFormatFrame.class).getViewById(106));
            Selector rows = Shown.view(activity.findViewById(R.id.priceListSelector), Selector.class);
            // Row 1 is Terrace, the second list in the selector. Once it is picked, the size's
            // price reads 1.8 from that list.
            Screens.touch(rows, rows.getItems().get(1).bounds);
            assertEquals(0, new BigDecimal("1.8").compareTo(activity.editor.getPriceFromSize(activity.editor.getProducts().get(0).getSizes().get(0))));

            ProductSizeGridItem row = Shown.view(activity, ProductSizeGridItem.class);
            Rect price = row.getEditionById(1002).getBounds();
            Screens.touch(row, price.centerX(), price.centerY());
            // Price 2 is typed in the Terrace list, and Accept saves it before the database is
            // checked.
            Screens.pressKeys(activity.findViewById(R.id.keyboard), "2", NumericKeyboard.INTRO_KEY);
            Screens.touchMenu(activity, MainMenu.ACCEPT);
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();

            assertTrue(activity.isFinishing());
            // After saving in the other list, the size must still be linked to group 10.
            try (Cursor c = Terminal.database().query("SELECT ModifiersGroupId FROM ProductModifiersGroup WHERE ProductSizeId = " + Terminal.PRODUCT_SIZE)) {
                assertTrue(c.moveToFirst());
                assertEquals(10, c.getInt(0));
            }
        } finally {
            cloud.stop(0);
        }
    }

    /** Each format's rows start unticked: a price typed on one format leaves the other's. */
    @Test
    public void aTypedPriceGoesToItsFormatAlone() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        // A second size, Large, priced 2.0 in the same list, so the editor shows two rows.
        Terminal.insert("ProductSize", "ProductSizeId", 2, "ProductId", Terminal.PRODUCT, "Name", "Large", "Position", 2, "IsSold", 1,
                "IsDiscontinued", 0);
        Terminal.insert("Price", "PriceListId", Terminal.PRICE_LIST, "ProductSizeId", 2, "ProductId", Terminal.PRODUCT, "Price", 2.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
        intent.putExtra("priceListId", Terminal.PRICE_LIST);
        intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
        ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();
        List<ProductSizeGridItem> rows = Shown.views(activity, ProductSizeGridItem.class);
        // One row per size.
        assertEquals(2, rows.size());

        Rect price = rows.get(0).getEditionById(1002).getBounds();
        Screens.touch(rows.get(0), price.centerX(), price.centerY());
        // Only the first row's price cell was touched, so only that size may take 2.5.
        Screens.pressKeys(activity.findViewById(R.id.keyboard), "2", ".", "5", NumericKeyboard.INTRO_KEY);

        List<ProductSize> sizes = activity.editor.getProducts().get(0).getSizes();
        // Expected "2.5 2": the first size takes 2.5 and the second keeps 2.0, which prints as "2"
        // once the zeros are stripped.
        assertEquals("2.5 2", activity.editor.getPriceFromSize(sizes.get(0)).stripTrailingZeros().toPlainString()
                + " " + activity.editor.getPriceFromSize(sizes.get(1)).stripTrailingZeros().toPlainString());
    }

    /** A new format left unnamed on the keyboard screen adds none; a format renamed after it keeps its place. */
    @Test
    public void renamesAFormatAfterANewOneWasLeftUnnamed() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
        intent.putExtra("priceListId", Terminal.PRICE_LIST);
        intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
        ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();

        // Comment opens the keyboard screen for a new format's name; the user leaves it
        Screens.touch(Shown.view(activity, ProductFormatFrame.class).getViewById(123));
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        // The keyboard screen is cancelled with a null result intent, so no name reaches the
        // editor.
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_CANCELED, null);

        // the name cell of the format renames it
        ProductSizeGridItem row = Shown.view(activity, ProductSizeGridItem.class);
        // Edition 1000 of the row starts the keyboard screen to rename that format.
        Screens.touch(row, row.getEditionById(1000).getBounds());
        keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Large"));

        List<ProductSize> sizes = activity.editor.getProducts().get(0).getSizes();
        // Still one size: the cancelled new format added none, and the new name went to the
        // existing size.
        assertEquals(1, sizes.size());
        assertEquals("Large", sizes.get(0).getName());
    }

    @Test
    public void createsAFormatOfTheMeasuringFamily() throws Exception {
        // Passing the request list makes the server record each request, read back later by
        // Cloud.lastRequest.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // Two units of different measuring families, Kilogram in family 1 and Litre in family
            // 2. Only the family the screen was opened for may be offered.
            if (path.endsWith("/loadMeasuringUnits"))
                return ("<MeasuringUnitList><MeasuringUnit><measuringFamilyId>1</measuringFamilyId><measuringUnitId>3</measuringUnitId><name>Kilogram</name></MeasuringUnit>"
                        + "<MeasuringUnit><measuringFamilyId>2</measuringFamilyId><measuringUnitId>5</measuringUnitId><name>Litre</name></MeasuringUnit></MeasuringUnitList>").getBytes(StandardCharsets.UTF_8);
            // saveFormat answers with the new format's id as plain text, "9", which the screen
            // must return as its formatId extra.
            return path.endsWith("/saveFormat") ? "9".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // as New format of the editor opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormatActivity.class);
            // formatId -1 with familyId 2 starts the screen for a new format of measuring family
            // 2.
            intent.putExtra("formatId", -1);
            intent.putExtra("familyId", 2);
            FormatActivity format = Terminal.start(FormatActivity.class, intent).get();
            // Units arrive from the cloud asynchronously, so the test waits for Litre and then
            // checks that family 1's Kilogram was left out.
            SaleStart.waitFor(() -> Screens.showsText(format, "Litre"));
            assertFalse(Screens.showsText(format, "Kilogram"));
            FormatFrame frame = Shown.view(format, FormatFrame.class);
            Screens.touch(frame.getViewById(FormatFrame.NAME));
            // Each field starts the keyboard screen, whose result is fed back at once with the
            // typed value.
            shadowOf(format).receiveResult(shadowOf(format).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Bottle"));
            Screens.touch(frame.getViewById(FormatFrame.UNIT));
            // The unit is chosen by touching its shown name in the list that the UNIT field opens.
            assertTrue(Screens.touchText(format, "Litre"));
            Screens.touch(frame.getViewById(FormatFrame.MEASURE));
            shadowOf(format).receiveResult(shadowOf(format).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "0.75"));
            // Touching SALE sets the flag that must reach the request as isSaleFormat true.
            Screens.touch(frame.getViewById(FormatFrame.SALE));
            assertTrue(Screens.touchMenu(format, MainMenu.ACCEPT));
            SaleStart.waitFor(format::isFinishing);
            // The shown message is the failure text if the result is not OK.
            assertEquals(Screens.shownMessage(format), Activity.RESULT_OK, shadowOf(format).getResultCode());
            assertEquals(9, shadowOf(format).getResultIntent().getIntExtra("formatId", 0));
            // The body of the last request to the saveFormat path.
            String saved = Cloud.lastRequest(requests, "/cloud/sizes/saveFormat");
            // The body must carry the typed name, unit 5 from family 2, measure 0.75 and the sale
            // flag.
            assertTrue(saved, saved.contains("<name>Bottle</name>") && saved.contains("<measuringUnitId>5</measuringUnitId>")
                    && saved.contains("<measure>0.75</measure>") && saved.contains("<isSaleFormat>true</isSaleFormat>"));
        } finally {
            cloud.stop(0);
        }
    }
}
