/*
 * Tests TaxListActivity in a 1280×800 landscape configuration. open() starts it with
 * showRemoveButton and idles so the list loads, and a touched row or the Delete menu then sets an
 * OK result that is read from the shadow. The cloud test records every request in the list passed
 * to Cloud.start and answers setTax with 7. It checks the TaxActivity intents that the list
 * starts, then fills and accepts an editor started from the New intent. type() fills one field
 * through the AlertDialog it opens.
 */
package icg.android.taxList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.tax.TaxActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taxes of the database are listed; a touched tax goes back to the caller, Delete asks for none. From
 * the configuration a touched tax opens in the tax editor, and New opens an empty one that is saved in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TaxListActivityTest {

    @Test
    public void returnsTheTouchedTax() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        // Tax 2 is added next to the terminal's own tax, so the row is found by its name.
        Terminal.insert("Tax", "TaxId", 2, "Name", "VAT 21%", "Percentage", 21);
        TaxListActivity activity = open();
        assertTrue(Screens.touchText(activity, "VAT 21%"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("taxId", 0));
        assertEquals("VAT 21%", shadowOf(activity).getResultIntent().getStringExtra("taxName"));

        TaxListActivity none = open();
        // Delete with no tax chosen still returns OK, flagged with noneSelected, not a cancel.
        none.onMenuSelected(null, MainMenu.DELETE);
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertTrue(shadowOf(none).getResultIntent().getBooleanExtra("noneSelected", false));
    }

    @Test
    public void createsATaxInTheCloud() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // setTax answers 7 as the new tax's id, and the editor's result must carry that id.
            return path.endsWith("/setTax") ? "7".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxListActivity.class);
            intent.putExtra("isConfiguration", true);
            TaxListActivity list = Terminal.start(TaxListActivity.class, intent).get();
            Terminal.idle();
            // VAT 10% is the terminal's own tax, Terminal.TAX, as the taxId check below confirms.
            assertTrue(Screens.touchText(list, "VAT 10%"));
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(TaxActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(Terminal.TAX, edit.getIntExtra("taxId", 0));

            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(TaxActivity.class.getName(), created.getComponent().getClassName());
            // The New intent has no taxId extra, which is what marks an empty editor.
            assertFalse(created.hasExtra("taxId"));

            // The started intent is only recorded, so the editor is started here from the captured
            // New intent.
            TaxActivity editor = Terminal.start(TaxActivity.class, created).get();
            Terminal.idle();
            type(editor, 110, "VAT 21%");
            type(editor, 112, "21");
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            // Accept saves to the cloud and finishes later, so waitFor waits for finishing before
            // the result is read.
            SaleStart.waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(7, shadowOf(editor).getResultIntent().getIntExtra("taxId", 0));
            // The last setTax request body must contain both the name and the percentage that were
            // typed.
            String saved = Cloud.lastRequest(requests, "/cloud/taxes/setTax");
            assertTrue(saved, saved.contains("VAT 21%") && saved.contains("21"));
        } finally {
            cloud.stop(0);
        }
    }

    /** Touches a field of the tax form and types the value in the dialog it opens. */
    private static void type(TaxActivity editor, int field, String value) {
        Screens.touch(editor.findViewById(field));
        // The touch opened this dialog, so the latest dialog is the one for that field.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // The value reaches the form only through the positive button. Idling then lets the form
        // update before the next field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.idle();
    }

    private static TaxListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxListActivity.class);
        intent.putExtra("showRemoveButton", true);
        TaxListActivity activity = Terminal.start(TaxListActivity.class, intent).get();
        // The idle lets the list load before callers touch its rows.
        Terminal.idle();
        return activity;
    }
}
