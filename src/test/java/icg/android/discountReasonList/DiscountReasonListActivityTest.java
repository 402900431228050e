/*
 * Tests the discount reason list in its two modes, chosen by the "isConfiguration" extra. seed()
 * logs in under a retail licence and stores two reasons, one linked to this shop and one to shop
 * 2. open() starts the list and lets pending work run. In picking mode the test reads the result
 * the list sets. In back-office mode it follows the editor intent, renames the reason and saves it
 * through the editor, hands the editor's result back to the list, and then checks that New opens
 * the editor with no id.
 */
package icg.android.discountReasonList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import icg.android.controls.MainMenu;
import icg.android.discountReason.DiscountReasonActivity;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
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
 * The discount reasons this shop offers are listed; chosen for a customer, the reason goes back under
 * the "productId" extra the customer screen reads; another shop's reason is not offered. In the back-office
 * list a touched reason opens in the editor, whose saved name the list shows again, and New opens an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DiscountReasonListActivityTest {

    @Test
    public void choosesAReasonOfThisShop() throws Exception {
        seed();
        DiscountReasonListActivity activity = open(false);
        // Reason 5 is linked only to shop 2, so its name is never drawn and touching it finds
        // nothing.
        assertFalse(Screens.touchText(activity, "Elsewhere"));
        assertTrue(Screens.touchText(activity, "Staff"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen reason's id, 4, comes back under "productId", next to its name.
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("productId", 0));
        assertEquals("Staff", shadowOf(activity).getResultIntent().getStringExtra("discountReasonName"));
    }

    @Test
    public void editsAReasonFromTheBackOffice() throws Exception {
        seed();
        DiscountReasonListActivity list = open(true);
        assertTrue(Screens.touchText(list, "Staff"));
        // In back-office mode touching a reason does not close the list; it starts the editor,
        // carrying the reason's id.
        assertFalse(list.isFinishing());
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(DiscountReasonActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("discountReasonId", 0));

        DiscountReasonActivity editor = Terminal.start(DiscountReasonActivity.class, edit).get();
        Terminal.idle();
        EditText name = Shown.view(editor, EditText.class);
        assertEquals("Staff", name.getText().toString());
        name.setText("Staff 10%");
        assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
        // The save completes off the test's thread, so the test waits for the editor to finish
        // before reading the stored row.
        SaleStart.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        try (Cursor saved = Terminal.database().query("SELECT Name FROM DiscountReason WHERE DiscountReasonId = 4")) {
            assertTrue(saved.moveToFirst());
            assertEquals("Staff 10%", saved.getString(0));
        }

        // Robolectric does not pass the editor's result back on its own, so the test delivers it
        // to the list, which must then show the saved name.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Terminal.idle();
        assertTrue(Screens.showsText(list, "Staff 10%"));

        assertTrue(Screens.touchMenu(list, MainMenu.NEW));
        Intent created = shadowOf(list).getNextStartedActivity();
        assertEquals(DiscountReasonActivity.class.getName(), created.getComponent().getClassName());
        // A new reason is opened with no "discountReasonId" extra at all, rather than with an id
        // of 0.
        assertFalse(created.hasExtra("discountReasonId"));
    }

    private static void seed() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // Reason 4 has a 0 to 20 percentage range and is linked to Terminal.SHOP; reason 5 has no
        // shop link here except shop 2.
        Terminal.insert("DiscountReason", "DiscountReasonId", 4, "Name", "Staff", "MinPercentage", 0, "MaxPercentage", 20);
        Terminal.insert("ShopDiscountReason", "DiscountReasonId", 4, "ShopId", Terminal.SHOP);
        Terminal.insert("DiscountReason", "DiscountReasonId", 5, "Name", "Elsewhere");
        Terminal.insert("ShopDiscountReason", "DiscountReasonId", 5, "ShopId", 2);
    }

    private static DiscountReasonListActivity open(boolean isConfiguration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountReasonListActivity.class);
        // True opens the back-office list, which edits on touch; false opens the picker, which
        // returns the touched reason.
        intent.putExtra("isConfiguration", isConfiguration);
        DiscountReasonListActivity activity = Terminal.start(DiscountReasonListActivity.class, intent).get();
        Terminal.idle();
        return activity;
    }
}
