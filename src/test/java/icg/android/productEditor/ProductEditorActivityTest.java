package icg.android.productEditor;

import android.app.Activity;
import android.content.Intent;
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
 * F1: the family tree is loaded from the database and a family named on the keyboard screen joins it; the menu and
 * the column titles show whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductEditorActivityTest {

    @Test
    public void addsAFamilyNamedOnTheKeyboard() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.REST);
        // a landscape terminal
        Terminal.database().execSQL("UPDATE Pos SET IsHorizontalMode = 1");
        configuration.load();
        Terminal.insert("Family", "FamilyId", 2, "Name", "Bakery", "FamilyLevel", 0, "ParentFamilyId", -1, "Position", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class);
        intent.putExtra("isConfiguration", true);
        ProductEditorActivity activity = Terminal.start(ProductEditorActivity.class, intent).get();
        assertTrue(names(activity).contains("Bakery"));

        // the menu's items stand clear of Cancel, and the column titles show whole
        MainMenu menu = activity.findViewById(R.id.mainMenu);
        for (MenuItem item : new MenuItem[]{menu.getItemById(MainMenuProductEditor.IMPORT_FILE), menu.getItemById(MainMenuBase.TITLE)})
            assertTrue(item == null || item.position.x + item.itemWidth <= menu.getItemById(MainMenu.CANCEL).position.x);
        for (String title : new String[]{"FAMILIES", "PRODUCTS"}) {
            TextView label = (TextView) Shown.view(activity, ProductEditorFrame.class).getViewById(title.equals("FAMILIES") ? 111 : 1);
            assertTrue(title, label.getPaint().measureText(title) <= label.getWidth());
        }

        activity.createFamily();
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "  Snacks "));
        Terminal.idle();

        assertTrue(names(activity).contains("Snacks"));
        assertEquals("Snacks", activity.familyEditor.getCurrentFamily().name);
    }

    private static java.util.List<String> names(ProductEditorActivity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Family family : activity.familyEditor.getFamilies()) names.add(family.name);
        return names;
    }
}
