/*
 * Runs the editor and the modifier list as two real activities and carries each request and result
 * between them by hand through their shadows. The helper opens the list from the editor's button
 * with the very intent the editor started. Each of the two rounds ends by feeding the list's
 * result intent back to the editor. A product and its one sold size are inserted first, so the
 * list has an existing modifier to show.
 */
package icg.android.modifierList;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.modifierEditor.ModifierEditorFrame;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.modifier.ModifierRecord;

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
 * The comment button of the modifier editor lists the modifier products there are; the one touched joins the
 * group, and a name typed under New joins it as a new modifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ModifierListActivityTest {

    /** The editor's button that opens the modifier list. */
    private static final int ADD_COMMENT = 151;
    /**
     * Serves as both the product id and its size id, so the modifier taken from the list is
     * expected to carry the same number in productId and productSizeId.
     */
    private static final int EXTRA_CHEESE = 7;

    @Test
    public void addsAnExistingModifierAndANewOne() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Product", "ProductId", EXTRA_CHEESE, "ProductType", 3, "Name", "Extra cheese", "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("ProductSize", "ProductSizeId", EXTRA_CHEESE, "ProductId", EXTRA_CHEESE, "Name", "", "Position", 1, "IsSold", 1);
        ModifierEditorActivity editor = Terminal.start(ModifierEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifierEditorActivity.class)).get();

        ModifierListActivity list = openList(editor);
        // The list fills in after it starts, so the test waits for the name before touching it.
        SaleStart.waitFor(() -> Screens.showsText(list, "Extra cheese"));
        assertTrue(Screens.touchText(list, "Extra cheese"));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Touching a row closes the list with OK; the editor takes the modifier only once that
        // result is handed back under the request it made.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        ModifierListActivity list2 = openList(editor);
        // New asks for the name on the keyboard input screen, whose result comes back as the
        // "value" extra.
        assertTrue(Screens.touchMenu(list2, MainMenu.NEW));
        ShadowActivity.IntentForResult name = shadowOf(list2).getNextStartedActivityForResult();
        assertEquals(keyboardInputActivity.class.getName(), name.intent.getComponent().getClassName());
        shadowOf(list2).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("value", "No onion"));
        // Once the name arrives, the list closes by itself with OK without any row being touched.
        assertEquals(Activity.RESULT_OK, shadowOf(list2).getResultCode());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(list2).getResultIntent());

        List<ModifierRecord> modifiers = editor.getEditor().getCurrentModifiersGroup().getModifiers();
        // The existing modifier comes first and the new one second, in the order the two rounds
        // ran.
        assertEquals(2, modifiers.size());
        assertEquals("Extra cheese", modifiers.get(0).getName());
        assertEquals(EXTRA_CHEESE, modifiers.get(0).productId);
        assertEquals(EXTRA_CHEESE, modifiers.get(0).productSizeId);
        assertEquals("No onion", modifiers.get(1).getName());
    }

    /** Touches the editor's button and starts the list with what the editor hands it, leaving the request for the result. */
    private static ModifierListActivity openList(ModifierEditorActivity editor) {
        Screens.touch(Shown.view(editor, ModifierEditorFrame.class).getViewById(ADD_COMMENT));
        // The request is peeked rather than taken, so it stays queued for the later
        // getNextStartedActivityForResult that returns the result to it.
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(ModifierListActivity.class.getName(), request.intent.getComponent().getClassName());
        return Terminal.start(ModifierListActivity.class, request.intent).get();
    }
}
