/*
 * Opens the consumption type list the way the product browser does, with the remove entry visible,
 * over two types inserted into the local database. It then checks both ways the screen hands a
 * choice back: a touched type returns its id and name, and the DELETE menu entry returns
 * removeSelection.
 */
package icg.android.consumptionType;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Before;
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
 * The product browser's consumption type column: the consumption types the sync left are listed with the entry that
 * removes the product's one; the type touched, or the removal, goes back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsumptionTypeListActivityTest {

    private ConsumptionTypeListActivity screen;

    /**
     * Each test starts from a screen that already shows "Sessions", so the list has loaded before
     * anything is touched.
     */
    @Before
    public void openFromTheProductBrowser() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Terminal.insert("ConsumptionType", "ConsumptionTypeId", 3, "Name", "Sessions");
        Terminal.insert("ConsumptionType", "ConsumptionTypeId", 5, "Name", "Lessons");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumptionTypeListActivity.class).putExtra("isRemoveSelectionVisible", true);
        screen = Terminal.start(ConsumptionTypeListActivity.class, intent).get();
        SaleStart.waitFor(() -> Screens.showsText(screen, "Sessions"));
    }

    @Test
    public void handsBackTheTypeTouched() throws Exception {
        Screens.touch(Screens.findText(screen.getWindow().getDecorView(), "Sessions"));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 3 is the ConsumptionTypeId inserted for Sessions, so the id and name handed back must
        // match the row touched.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("consumptionTypeId", 0));
        assertEquals("Sessions", shadowOf(screen).getResultIntent().getStringExtra("consumptionTypeName"));
    }

    @Test
    public void handsBackTheRemoval() {
        // With isRemoveSelectionVisible set, the DELETE menu entry can be touched. It hands back
        // removeSelection instead of a type.
        assertTrue(Screens.touchMenu(screen, MainMenu.DELETE));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("removeSelection", false));
    }
}
