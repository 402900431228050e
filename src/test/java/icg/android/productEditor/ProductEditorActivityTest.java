package icg.android.productEditor;

import android.app.Activity;
import android.content.Intent;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1: the family tree is loaded from the database and a family named on the keyboard screen joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductEditorActivityTest {

    @Test
    public void addsAFamilyNamedOnTheKeyboard() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Family", "FamilyId", 2, "Name", "Bakery", "FamilyLevel", 0, "ParentFamilyId", -1, "Position", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class);
        intent.putExtra("isConfiguration", true);
        ProductEditorActivity activity = Terminal.start(ProductEditorActivity.class, intent).get();
        assertTrue(names(activity).contains("Bakery"));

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
