/*
 * Runs the resolution-number screens against a local cloud server that records each request. The
 * server returns one stored range, DEI-2023, when serie 1 is loaded, and answers "1" when a range
 * is saved. The test opens the list for serie 1, presses New, and checks that the empty new-range
 * screen refuses Accept with a warning. It then fills the fields through the keyboard screen and
 * the date picker. The new screen's result is passed back to the list by hand, after which the
 * list must send the range to the cloud and finish, returning the new range's values in its
 * result.
 */
package icg.android.resolutionNumbers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumbersList;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The numbering ranges of a serie, opened from the terminal list, are loaded from the cloud; New opens an
 * empty range that is not accepted until complete, and once filled it is saved in the cloud for the serie and
 * goes back to the caller with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ResolutionNumbersActivityTest {

    @Test
    public void addsARangeToTheSerie() throws Exception {
        // One range already on the serie, with bounds 1 and 1000 and a counter of 1000.
        ResolutionNumber granted = new ResolutionNumber();
        granted.serieId = 1;
        granted.setResolutionNumber("DEI-2023");
        granted.minNumber = 1;
        granted.maxNumber = 1000;
        granted.counter = 1000;
        ResolutionNumbersList ranges = new ResolutionNumbersList();
        ranges.getList().add(granted);
        byte[] rangeList = ranges.serialize().getBytes(StandardCharsets.UTF_8);
        // CopyOnWriteArrayList lets the server's handler threads append request records while the
        // test thread reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            if (path.endsWith("/loadResolutionNumbersBySerie")) return rangeList;
            // A save answers "1"; any other path gets an empty body.
            return path.endsWith("/setResolutionNumber") ? "1".getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResolutionNumbersActivity.class);
            intent.putExtra("serieId", 1);
            intent.putExtra("title", "Invoices: T1");
            ResolutionNumbersActivity list = Terminal.start(ResolutionNumbersActivity.class, intent).get();
            // Waits for the range to appear, because the list is filled only after the cloud
            // answers.
            SaleStart.waitFor(() -> Screens.showsText(list, "DEI-2023"));
            // The row shows the name, three spaces, the bounds as "1 - 1000", then 1000 in
            // parentheses.
            assertTrue(Screens.showsText(list, "DEI-2023   1 - 1000 (1000)"));

            assertTrue(Screens.touchMenu(list, MainMenu.NEW));
            // New does not create the range itself; it starts NewResolutionNumberActivity, which
            // is then started here from that same intent.
            Intent created = shadowOf(list).getNextStartedActivity();
            assertEquals(NewResolutionNumberActivity.class.getName(), created.getComponent().getClassName());
            NewResolutionNumberActivity range = Terminal.start(NewResolutionNumberActivity.class, created).get();
            // Accepting the empty form shows the IncorrectValue warning and keeps the screen open.
            assertTrue(Screens.touchMenu(range, MainMenu.ACCEPT));
            assertEquals(MsgCloud.getMessage("Warning") + ": " + MsgCloud.getMessage("IncorrectValue"), Screens.shownMessage(range));
            assertFalse(range.isFinishing());
            // The warning is answered through the message box's first option before the fields are
            // edited.
            Screens.touchButton(range.findViewById(R.id.messageBox), "option1Bounds");

            // The new range 1001–2000 starts right after the existing one ends at 1000.
            type(range, NewResolutionNumberFrame.RESOLUTION_NUMBER, "DEI-2024");
            type(range, NewResolutionNumberFrame.MIN_NUMBER, "1001");
            type(range, NewResolutionNumberFrame.MAX_NUMBER, "2000");
            // Date picker months count from zero, so month 0 is January: the resolution date is 10
            // January 2024 and the expiration date 10 January 2025.
            choose(range, NewResolutionNumberFrame.RESOLUTION_DATE, 2024, 0, 10);
            choose(range, NewResolutionNumberFrame.EXPIRATION_DATE, 2025, 0, 10);
            assertTrue(Screens.touchMenu(range, MainMenu.ACCEPT));
            // With every field filled, Accept now finishes the screen with RESULT_OK.
            assertTrue(range.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());

            // Robolectric does not return results on its own, so the new range's result intent is
            // delivered to the list as Android would deliver it.
            shadowOf(list).receiveResult(created, Activity.RESULT_OK, shadowOf(range).getResultIntent());
            SaleStart.waitFor(list::isFinishing);
            // The last request to the save path must carry serie 1 and the typed name and bounds
            // as XML elements.
            String saved = Cloud.lastRequest(requests, "/cloud/resolutionNumbers/setResolutionNumber");
            assertTrue(saved, saved.contains("<serieId>1</serieId>") && saved.contains("<resolutionNumber>DEI-2024</resolutionNumber>")
                    && saved.contains("<minNumber>1001</minNumber>") && saved.contains("<maxNumber>2000</maxNumber>"));
            // The list then finishes and hands the new range's name and bounds to its own caller.
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            Intent result = shadowOf(list).getResultIntent();
            assertEquals("DEI-2024", result.getStringExtra("ResolutionNumber"));
            assertEquals(1001, result.getIntExtra("MinNumber", 0));
            assertEquals(2000, result.getIntExtra("MaxNumber", 0));
        } finally {
            cloud.stop(0);
        }
    }

    /** Touches a field and types the value in the keyboard screen it opens. */
    private static void type(NewResolutionNumberActivity range, int field, String value) {
        // Touching the field starts keyboardInputActivity, and its result comes back as RESULT_OK
        // with a "value" extra, as that screen would send it.
        Screens.touch(Shown.view(range, NewResolutionNumberFrame.class).getViewById(field));
        Intent keyboard = shadowOf(range).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(range).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    /** Touches a date field and chooses the day in the calendar it opens. */
    private static void choose(NewResolutionNumberActivity range, int field, int year, int month, int day) {
        Screens.touch(Shown.view(range, NewResolutionNumberFrame.class).getViewById(field));
        // Takes the dialog the touch just opened, sets the date and presses its positive button;
        // the idle round afterwards lets the chosen date reach the form.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.idle();
    }
}
