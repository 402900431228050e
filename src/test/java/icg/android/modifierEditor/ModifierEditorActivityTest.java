/*
 * Drives the modifier editor through its handlers rather than by touch, except for the measure,
 * which is typed on its on-screen keypad. After each step the test reads the editor's current
 * group back through getEditor(), so every assertion checks the model the screen edits. Results of
 * the screens the editor starts are fed back by hand with receiveResult, because Robolectric
 * records a started screen without running it.
 */
package icg.android.modifierEditor;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.cloud.messages.MsgCloud;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new modifier group needs a name before it is saved; a price typed for a modifier that is one of
 * several selected goes to all of them, else to that modifier alone; a typed measure keeps three decimals.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifierEditorActivityTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void editsANewGroup() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        ModifierEditorActivity activity = Terminal.start(ModifierEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifierEditorActivity.class)).get();

        // Menu item 2 with the group still unnamed shows a warning made of the "Warning: " prefix
        // and the cloud message text, and the editor stays open.
        activity.onMenuSelected(null, 2);
        Terminal.idle();
        String noName = Screens.shownMessage(activity);
        assertEquals("Warning: " + MsgCloud.getMessageByAppType("MustEnterModifiersGroupName"), noName);
        assertFalse(activity.isFinishing());

        activity.editModifiersGroupName();
        // The editor has asked another screen for the name; that result carries the typed text in
        // the "value" extra and arrives as if the screen had closed with OK.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("value", "Sauces"));
        assertEquals("Sauces", activity.getEditor().getCurrentModifiersGroup().getName());

        // Modifiers are appended in call order, so indices 0, 1 and 2 pick them out below.
        activity.getEditor().addModifier("Ketchup");
        activity.getEditor().addModifier("Mustard");
        activity.getEditor().addModifier("Mayonnaise");
        List<ModifierRecord> modifiers = activity.getEditor().getCurrentModifiersGroup().getModifiers();
        ModifierRecord ketchup = modifiers.get(0), mustard = modifiers.get(1), mayonnaise = modifiers.get(2);

        // Ketchup is one of the selected pair, so 0.5 goes to both; compareTo is used because
        // BigDecimal equals would also compare the scale.
        activity.showModifierPriceInput(ketchup, List.of(ketchup, mustard));
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE, new KeyboardPopupResult("0.5"), null, false);
        assertEquals(0, new BigDecimal("0.5").compareTo(ketchup.getPrice()));
        assertEquals(0, new BigDecimal("0.5").compareTo(mustard.getPrice()));

        // Mayonnaise is outside the selection, so only it takes 0.75 and ketchup keeps its 0.5.
        activity.showModifierPriceInput(mayonnaise, List.of(ketchup, mustard));
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE, new KeyboardPopupResult("0.75"), null, false);
        assertEquals(0, new BigDecimal("0.75").compareTo(mayonnaise.getPrice()));
        assertEquals(0, new BigDecimal("0.5").compareTo(ketchup.getPrice()));

        // a measure typed on the keypad is kept to three decimals, rounding the typed value half up
        activity.showModifierMeasureInput(mayonnaise, List.of(ketchup, mustard));
        // The typed 1.2345 rounds half up to 1.235; assertEquals uses BigDecimal equals, so the
        // scale of three is checked as well.
        Screens.pressKeys(Shown.view(activity, NumericKeyboard.class), "1", ".", "2", "3", "4", "5", "INTRO");
        assertEquals(new BigDecimal("1.235"), mayonnaise.getMeasure());

        activity.onMenuSelected(null, 2);
        // The second save answers some time after the call; idling up to twenty times waits for
        // the warning to be replaced.
        for (int i = 0; i < 20 && noName.equals(Screens.shownMessage(activity)); i++) Terminal.idle();
        assertNotEquals(noName, Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());
    }
}
