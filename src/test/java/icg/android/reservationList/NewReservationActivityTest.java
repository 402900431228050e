/*
 * Drives the new-reservation screen under Robolectric on a LicenseType.REST terminal with an empty
 * BookingConfiguration, opening it for the next day with no previous reservations. Every save
 * attempt goes through saveAndRead, which clears the last message before asking for a new one, so
 * each fix to the editor can be matched to exactly one warning. A second test types the e-mail
 * into the landscape form itself, and a third changes the shop's country and reloads the
 * configuration before opening, to check how a shift time is written.
 */
package icg.android.reservationList;

import android.content.Intent;
import android.view.View;

import java.sql.Time;

import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.utilities.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A new reservation is checked before it is saved (a mobile of 6 digits or more, a name, a valid e-mail,
 * covers), in that order; a complete one goes to the booking portal, whose absence is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReservationActivityTest {

    /**
     * Returns the first message the screen shows after menu entry 2 is selected, or null if none
     * has appeared after 30 idle rounds; the assertions below rely on that entry running the
     * checks before a save.
     */
    private static String saveAndRead(NewReservationActivity screen) throws Exception {
        ((MessageBox) screen.findViewById(R.id.messageBox)).hide();
        // The message box is hidden first so that a warning left by the previous attempt cannot be
        // read as this attempt's answer.
        screen.onMenuSelected(null, 2);
        String shown = null;
        // Polls rather than reading once because the answer may come only after queued work has
        // run; the loop stops at the first non-null message.
        for (int i = 0; i < 30 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(screen);
        }
        return shown;
    }

    @Test
    public void reservationIsCheckedThenSentToThePortal() throws Exception {
        // the booking settings the reservation list read from the portal before opening the editor
        Terminal.configured(LicenseType.REST).setBookingConfiguration(new BookingConfiguration());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReservationActivity.class);
        intent.putExtra("previousReservations", 0);
        // The selected date is one day ahead: now plus 24 × 3600 × 1000 = 86,400,000 ms.
        intent.putExtra("dateSelected", System.currentTimeMillis() + 24L * 3600 * 1000);
        NewReservationActivity screen = Terminal.start(NewReservationActivity.class, intent).get();
        for (int i = 0; i < 10; i++)
            Terminal.idle();

        // Each warning reads as the translated "Warning" text, a colon and a space, then the
        // specific message, so this prefix is built once and reused.
        String warning = MsgCloud.getMessage("Warning") + ": ";
        // The checks run in a fixed order, and each attempt fixes only the field that was just
        // reported: a 5-digit phone fails first, then a missing name, then an e-mail with no dot
        // in its domain, then zero covers.
        screen.reservationEditor.setPhone("12345");
        assertEquals(warning + MsgCloud.getMessage("EnterAValidMobile"), saveAndRead(screen));
        screen.reservationEditor.setPhone("600123456");
        assertEquals(warning + MsgCloud.getMessage("EnterName"), saveAndRead(screen));
        screen.reservationEditor.setName("Laura");
        screen.reservationEditor.setEmail("laura@mail");
        assertEquals(warning + MsgCloud.getMessage("EnterAValidEmail"), saveAndRead(screen));
        screen.reservationEditor.setEmail("laura@mail.com");
        screen.reservationEditor.setPax(0);
        assertEquals(warning + MsgCloud.getMessage("EnterCoverNumber"), saveAndRead(screen));

        screen.reservationEditor.setPax(4);
        // With every field valid, a message still appears (the portal is not reachable here), but
        // it must not be the covers warning, and the screen must stay open.
        String shown = saveAndRead(screen);
        assertNotNull(shown);
        assertFalse(shown.endsWith(MsgCloud.getMessage("EnterCoverNumber")));
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void typedEmailIsCheckedAsItIsEntered() throws Exception {
        Terminal.configured(LicenseType.REST).setBookingConfiguration(new BookingConfiguration());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReservationActivity.class);
        intent.putExtra("previousReservations", 0);
        intent.putExtra("dateSelected", System.currentTimeMillis() + 24L * 3600 * 1000);
        NewReservationActivity screen = Terminal.start(NewReservationActivity.class, intent).get();
        for (int i = 0; i < 10; i++)
            Terminal.idle();
        // The form and its field 105 are located after the idle rounds so that the form already
        // exists when it is looked up.
        NewReservationFrame frame = Shown.view(screen, NewReservationFrame.class);
        View email = frame.getViewById(105);
        ((MessageBox) screen.findViewById(R.id.messageBox)).hide();

        Screens.type(screen, email, "laura@mail");
        assertEquals(MsgCloud.getMessage("Warning") + ": " + MsgCloud.getMessage("EnterAValidEmail"), Screens.shownMessage(screen));
        // A rejected e-mail leaves the field empty instead of keeping the invalid text.
        assertEquals("", frame.getComboBoxValue(105));

        ((MessageBox) screen.findViewById(R.id.messageBox)).hide();
        // The message box is hidden again before the valid value is typed, so the null read below
        // shows that this entry raised no warning.
        Screens.type(screen, email, "laura@mail.com");
        assertNull(Screens.shownMessage(screen));
        assertEquals("laura@mail.com", frame.getComboBoxValue(105));
    }

    /** In a shop of a 12-hour country, a reservation opened at the half past noon shift shows its time as 12:30 PM. */
    @Test
    public void noonShiftShowsTwelvePm() throws Exception {
        // The country is written into the Shop table and then load() is called, so the
        // configuration reads the new country before the screen opens.
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.database().execSQL("UPDATE Shop SET CountryIsoCode = ?", new Object[]{"USA"});
        configuration.load();
        configuration.setBookingConfiguration(new BookingConfiguration());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReservationActivity.class);
            intent.putExtra("previousReservations", 0);
            intent.putExtra("dateSelected", System.currentTimeMillis() + 24L * 3600 * 1000);
            // The shift is sent as the millisecond value of a java.sql.Time for 12:30:00, and
            // field 118 must show it as "12:30 PM", not as "00:30 PM".
            intent.putExtra("timeShift", Time.valueOf("12:30:00").getTime());
            NewReservationActivity screen = Terminal.start(NewReservationActivity.class, intent).get();
            for (int i = 0; i < 10; i++)
                Terminal.idle();

            assertEquals("12:30 PM", Shown.view(screen, NewReservationFrame.class).getComboBoxValue(118));
        } finally {
            // Runs in finally so that the country held by DateUtils is reset even when the
            // assertion fails, and later tests do not inherit it.
            DateUtils.setCountryISO("");
        }
    }
}
