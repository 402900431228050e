/*
 * Checks the product editor in configuration mode on a landscape restaurant terminal. The family
 * list is read from the database, including a Bakery family inserted before start, and the menu
 * items and column titles must fit their space. A family name typed on the keyboard screen, with
 * its spaces trimmed, joins the list and becomes current. A product returned from ProductActivity
 * through LargeIntentData then leads to the saves. The local HttpServer answers saveFamilies and
 * saveProductsAndPrices with new ids, and the test expects the family request first and the
 * product already carrying the family's new id 30. Both are then found linked in the database
 * under ids 30 and 40.
 */
package icg.android.productEditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.testing.Cloud;
import icg.testing.Screens;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.LargeIntentData;
import android.widget.TextView;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuItem;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productEditor.controls.ProductEditorFrame;
import icg.android.start.R;
import icg.testing.SaleStart;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family tree is loaded from the database and a family named on the keyboard screen joins it; the new
 * family with a new product is saved in the cloud, family first, and kept on the terminal with the cloud's ids.
 * The menu and the column titles show whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductEditorActivityTest {

    @Test
    public void savesANewFamilyAndItsProductInTheCloud() throws Exception {
        // Filled on the server's handler thread and read by the test thread, hence the
        // copy-on-write list.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start((path, body) -> {
            // Each handled path builds its own identifier list; unknown paths return an empty body
            // instead.
            StringBuilder ids = new StringBuilder("<identifierList>");
            if (path.endsWith("/products/saveFamilies")) {
                for (Family family : XMLSerializable.parse(FamilyList.class, Cloud.form(body).get("xmlFamilyService")).list) {
                    sent.add("family " + family.name);
                    // Every family is given new id 30; the product request that follows must
                    // already use it, as the "in 30" assertion checks.
                    ids.append("<identifier><tableCode>807</tableCode><oldId>").append(family.familyId).append("</oldId><newId>30</newId></identifier>");
                }
            } else if (path.endsWith("/products/saveProductsAndPrices")) {
                for (Product product : XMLSerializable.parse(ProductList.class, Cloud.form(body).get("xmlProductService")).list) {
                    sent.add("product " + product.getName() + " in " + product.family.familyId);
                    // Each product is answered with two identifiers: its id becomes 40 and its
                    // first size's id becomes 41. Only the first size is mapped.
                    ids.append("<identifier><tableCode>808</tableCode><oldId>").append(product.productId).append("</oldId><newId>40</newId></identifier>")
                       .append("<identifier><tableCode>812</tableCode><oldId>").append(product.getSizes().get(0).productSizeId).append("</oldId><newId>41</newId></identifier>");
                }
            } else return new byte[0];
            return ids.append("</identifierList>").toString().getBytes();
        });
        try {
            IConfiguration configuration = SaleStart.loggedIn(LicenseType.REST);
            // a landscape terminal
            Terminal.database().execSQL("UPDATE Pos SET IsHorizontalMode = 1");
            Terminal.cloudAt(cloud.getAddress());
            // A root family (level 0, parent -1) at position 2, so the tree loaded on start has a
            // known entry to find.
            Terminal.insert("Family", "FamilyId", 2, "Name", "Bakery", "FamilyLevel", 0, "ParentFamilyId", -1, "Position", 2);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class);
            intent.putExtra("isConfiguration", true);
            ProductEditorActivity activity = Terminal.start(ProductEditorActivity.class, intent).get();
            // Bakery comes only from the database row, so finding it shows the tree was loaded
            // from there.
            assertTrue(names(activity).contains("Bakery"));

            // the menu's items stand clear of Cancel, and the column titles show whole
            MainMenu menu = activity.findViewById(R.id.mainMenu);
            // Either item may be absent from the menu, and a null item passes. A present item's
            // right edge, x plus width, must not pass Cancel's left x.
            for (MenuItem item : new MenuItem[]{menu.getItemById(MainMenuProductEditor.IMPORT_FILE), menu.getItemById(MainMenuBase.TITLE)})
                assertTrue(item == null || item.position.x + item.itemWidth <= menu.getItemById(MainMenu.CANCEL).position.x);
            for (String title : new String[]{"FAMILIES", "PRODUCTS"}) {
                // The FAMILIES title sits in frame view 111 and PRODUCTS in view 1. The title's
                // width as measured with the label's paint must not exceed the label's width.
                TextView label = (TextView) Shown.view(activity, ProductEditorFrame.class).getViewById(title.equals("FAMILIES") ? 111 : 1);
                assertTrue(title, label.getPaint().measureText(title) <= label.getWidth());
            }

            Screens.touchMenu(activity, MainMenuProductEditor.NEW_FAMILY);
            // New family starts the keyboard screen instead of adding a family at once.
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
            // The name comes back padded with spaces, yet the list must hold "Snacks", so the
            // editor trims what it receives.
            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "  Snacks "));
            Terminal.idle();
            assertTrue(names(activity).contains("Snacks"));
            assertEquals("Snacks", activity.familyEditor.getCurrentFamily().name);
            Screens.touchMenu(activity, MainMenuProductEditor.NEW_PRODUCT);
            Intent productScreen = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), productScreen.getComponent().getClassName());
            // The product screen's product travels through LargeIntentData, not the intent, so
            // Crisps is stored there before an empty RESULT_OK intent is returned.
            Product crisps = new Product();
            crisps.setName("Crisps");
            LargeIntentData.setLargeData(crisps);
            shadowOf(activity).receiveResult(productScreen, Activity.RESULT_OK, new Intent());
            // Waits up to 20 idle rounds for both requests to arrive, then one more so the id
            // replies are applied before the database is queried.
            for (int i = 0; i < 20 && sent.size() < 2; i++) Terminal.idle();
            Terminal.idle();

            // Order matters: the family is sent before the product, which already names the family
            // by its cloud id.
            assertEquals(List.of("family Snacks", "product Crisps in 30"), sent);
            // The join through FamilyProduct proves the product is linked to the family under both
            // cloud ids, not the local ones.
            try (Cursor c = Terminal.database().query("SELECT f.Name, p.Name FROM Family f JOIN FamilyProduct fp ON fp.FamilyId = f.FamilyId"
                    + " JOIN Product p ON p.ProductId = fp.ProductId WHERE f.FamilyId = 30 AND p.ProductId = 40")) {
                assertTrue(c.moveToFirst());
                assertEquals("Snacks", c.getString(0));
                assertEquals("Crisps", c.getString(1));
            }
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Collects the editor's family names in list order for containment checks.
     */
    private static java.util.List<String> names(ProductEditorActivity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Family family : activity.familyEditor.getFamilies()) names.add(family.name);
        return names;
    }
}
