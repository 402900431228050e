/*
 * Starts the receipt design in configuration mode, adds a free header line and sets edition field
 * 23 through text dialogs. After each step it reads the result straight from the ReceiptDesign
 * table, then closes the screen. The type helper fills the latest AlertDialog's EditText, presses
 * its positive button and idles three times before the table is read. description returns null
 * when no row has the given line type.
 */
package icg.android.receiptDesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import icg.android.controls.MainMenu;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A header line typed in the design is written to the receipt design of the database; the scale's
 * barcode prefix must have 7 digits; closing asks the back-office menu for a synchronisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDesignActivityTest {

    @Test
    public void writesTheDesignLines() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptDesignActivity.class);
        intent.putExtra("isConfiguration", true);
        ReceiptDesignActivity activity = Terminal.start(ReceiptDesignActivity.class, intent).get();

        activity.addReceiptLine(DaoDocumentDesign.HEADER_FREE_LINE);
        type("Welcome");
        assertEquals("Welcome", description(DaoDocumentDesign.HEADER_FREE_LINE));

        // editionButtonClicked(23) opens a dialog for that field. A 3-digit value is refused with
        // the IncorrectValue warning and leaves no row of line type 23, while the 7-digit 2100000
        // is stored.
        activity.editionButtonClicked(23);
        type("123");
        assertEquals("Warning: " + MsgCloud.getMessage("IncorrectValue"), Screens.shownMessage(activity));
        assertEquals(null, description(23));
        activity.editionButtonClicked(23);
        type("2100000");
        assertEquals("2100000", description(23));

        // Close must finish with RESULT_OK and a true mustSync extra. Because getBooleanExtra
        // defaults to false here, the check fails if the extra is missing.
        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("mustSync", false));
    }

    private static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // Pressing the positive button saves the value. Idling three times lets the queued work
        // run before description queries the table.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 3; i++) Terminal.idle();
    }

    private static String description(int lineType) {
        try (Cursor cursor = Terminal.database().query("SELECT Description FROM ReceiptDesign WHERE LineType = ?", new Object[] {lineType})) {
            // moveToFirst is false on an empty result, which is how a refused value shows as null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
