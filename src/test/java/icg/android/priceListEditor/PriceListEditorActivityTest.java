package icg.android.priceListEditor;

import android.app.Activity;
import android.content.Intent;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F8: a stored price list is renamed and its save, offline, is reported without closing; a new list
 * left without a name closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListEditorActivityTest {

    @Test
    public void renamesAStoredList() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class);
        intent.putExtra("priceListId", Terminal.PRICE_LIST);
        PriceListEditorActivity activity = Terminal.start(PriceListEditorActivity.class, intent).get();
        assertEquals("Prices", activity.priceListEditor.getCurrentPriceList().getName());

        activity.editPriceListName();
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals("Prices", keyboard.getStringExtra("defaultValue"));
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Summer"));
        assertEquals("Summer", activity.priceListEditor.getCurrentPriceList().getName());
        assertTrue(activity.priceListEditor.isModified());

        activity.onMenuSelected(null, 2);
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newListWithoutANameCloses() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        PriceListEditorActivity activity = Terminal.start(PriceListEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class)).get();
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        assertTrue(activity.priceListEditor.getCurrentPriceList().isNew());

        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", ""));
        assertTrue(activity.isFinishing());
    }
}
