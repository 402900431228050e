/*
 * Both tests configure a retail terminal, open a sales session through the Sales helpers and
 * create a closed ticket with serie "T1" and number 7. They then start DocumentReturnLinesActivity
 * with those extras and loadByLineGuid set. The first test returns every line through the menu,
 * confirms, and reads the return document that the activity leaves in LargeIntentData. The second
 * sends a barcode as key events, types a quantity of 1 on the numeric keyboard, picks the single
 * return reason from the popup, and checks the controller's return document.
 */
package icg.android.documentReturn;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.LargeIntentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lines of a past ticket, found by serie and number, come back as a return for the current sale. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReturnLinesActivityTest {

    @Test
    public void allLinesOfAPastTicketComeBackAsReturn() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        // The serie and number passed here are the ones put in the intent below; the later asserts
        // expect the ticket's line to hold 3 units.
        Document ticket = Sales.closedTicket(3, "T1", 7);

        // as the sale screen's return by serie and number starts it (offline: the ticket is read locally)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentReturnLinesActivity.class);
        intent.putExtra("serie", "T1");
        intent.putExtra("number", 7);
        intent.putExtra("loadByLineGuid", true);
        DocumentReturnLinesActivity activity = Terminal.start(DocumentReturnLinesActivity.class, intent).get();
        Terminal.idle();

        activity.onMenuSelected(null, 31);
        Terminal.idle();
        // Cleared before confirming, so the object read afterwards can only be the one the
        // activity stored, not one left from an earlier test.
        LargeIntentData.setLargeData(null);
        activity.onMenuSelected(null, 1);
        Terminal.idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the sale screen takes the return document from LargeIntentData: its line points back at the ticket's line
        Document returned = (Document) LargeIntentData.getLargeData();
        assertEquals(1, returned.getLines().size());
        DocumentLine line = returned.getLines().get(0);
        assertEquals(3.0, line.getUnits(), 0.001);
        // The returned line is linked back to the ticket by its document id and by the ticket
        // line's number.
        assertEquals(ticket.getHeader().getDocumentId(), line.returnSaleId);
        assertEquals(ticket.getLines().get(0).lineNumber, line.returnLineNumber);
        // Compared with compareTo because BigDecimal.equals also compares scale, so 4.5 would not
        // equal 4.50.
        assertEquals(0, new java.math.BigDecimal("4.50").compareTo(line.getNetAmount()));
    }

    /** A scanned code matches three units; the cashier types 1 and picks a reason: one unit comes back. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void scannedCodeReturnsTheTypedUnits() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        // The barcode is set on Terminal.PRODUCT_SIZE before the ticket is created, so the scanned
        // code below can find a match.
        Terminal.database().execSQL("UPDATE ProductSize SET BarCode = ? WHERE ProductSizeId = ?", new Object[]{"8412345678905", Terminal.PRODUCT_SIZE});
        // The only return reason, so the popup's list holds just this one row.
        Terminal.insert("ReturnReason", "ReturnReasonId", 1, "Name", "Damaged");
        Sales.closedTicket(3, "T1", 7);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentReturnLinesActivity.class);
        intent.putExtra("serie", "T1");
        intent.putExtra("number", 7);
        intent.putExtra("loadByLineGuid", true);
        DocumentReturnLinesActivity activity = Terminal.start(DocumentReturnLinesActivity.class, intent).get();
        Terminal.idle();

        // the scanner types the code and an enter
        for (char c : "8412345678905".toCharArray())
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Terminal.idle();
        // Typing "1" and then INTRO sets the quantity to return, which must show the reasons popup
        // next.
        Screens.pressKeys(activity.findViewById(R.id.keyboard), "1", NumericKeyboard.INTRO_KEY);
        ReturnReasonsPopup reasons = activity.findViewById(R.id.returnReasonsPopup);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        // Child 1 of the popup holds the rows; the touch lands mid-width and half of the scaled 55
        // down, near the top where the one reason is listed.
        View rows = reasons.getChildAt(1);
        Screens.touch(rows, rows.getWidth() / 2f, ScreenHelper.getScaled(55) / 2f);

        assertEquals(1, activity.controller.getReturnDocument().getLines().size());
        // Only the size is compared, since a return line may hold the units as a negative number.
        assertEquals(1.0, Math.abs(activity.controller.getReturnDocument().getLines().get(0).getUnits()), 0.001);
    }
}
