/*
 * Edits the first scale barcode on the barcode configuration screen through its editing callbacks,
 * answering each input dialog with the type helper. It then accepts and reads the stored prefix,
 * decimals and format back from the configuration.
 */
package icg.android.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import icg.android.controls.MainMenu;
import icg.android.database.models.configuration.IConfiguration;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The prefix, decimals and format typed for the first scale barcode are stored with the terminal's
 * devices and read back into the configuration; more than 5 decimals are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeConfigurationActivityTest {

    @Test
    public void storesTheFirstScaleBarcode() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
        BarcodeConfigurationActivity activity = Terminal.start(BarcodeConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BarcodeConfigurationActivity.class)).get();
        Terminal.idle();

        // Argument 1 picks the first scale barcode; each editing call opens a dialog that type
        // answers.
        activity.onPrefixEditing(1);
        type("21");
        activity.onDataDecimalDigitsEditing(1);
        // Six decimals is more than the allowed 5, so the IncorrectValue warning shows and the
        // editor has to be opened again to enter 3.
        type("6");
        assertEquals("Warning: " + MsgCloud.getMessage("IncorrectValue"), Screens.shownMessage(activity));
        activity.onDataDecimalDigitsEditing(1);
        type("3");
        activity.onBarcodeFormatHasChanged(1, "PPIIIIIWWWWWC");

        activity.onMenuSelected(null, MainMenu.ACCEPT);
        // Accepting stores the values asynchronously; the loop idles up to 20 times until the
        // screen finishes.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) Terminal.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(21, configuration.getScaleBarcodeConfiguration1().prefixCode);
        assertEquals(3, configuration.getScaleBarcodeConfiguration1().decimalDigits);
        assertEquals("PPIIIIIWWWWWC", configuration.getScaleBarcodeConfiguration1().barcodeFormat);
    }

    /**
     * Sets the text of the latest AlertDialog's EditText, presses its positive button and idles so
     * the screen handles the value.
     */
    private static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.idle();
    }
}
