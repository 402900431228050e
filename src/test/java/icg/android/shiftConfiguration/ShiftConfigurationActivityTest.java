/*
 * Starts the shift configuration screen for a terminal logged in with LicenseType.REST and waits
 * for the message it shows, since no cloud answers in this test. It then adds a shift, makes it
 * current, opens the name input and hands that input's result back through Robolectric's shadow,
 * before closing from the menu.
 */
package icg.android.shiftConfiguration;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.schedule.ScheduleShift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop shifts come from the cloud (offline: the screen says so); a new shift takes the name typed
 * for it; closing without a save returns no change to the back-office menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftConfigurationActivityTest {

    @Test
    public void namesANewShiftAndClosesUnsaved() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        ShiftConfigurationActivity activity = Terminal.start(ShiftConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShiftConfigurationActivity.class)).get();
        // Idles at most 20 rounds waiting for a message; assertNotNull fails if none appeared.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));

        activity.newRecord();
        assertTrue(activity.shiftEditor.isModified());
        // The new shift is taken as the last entry of the editor's list.
        ScheduleShift shift = activity.shiftEditor.getShifts().get(activity.shiftEditor.getShifts().size() - 1);
        activity.setCurrentRecord(shift, 0);
        activity.showNameInput("");
        // The name input runs as a separate activity; its result is delivered by hand with the
        // value padded by spaces, and the assertion shows the screen trims it before storing it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("value", " Morning "));
        assertEquals("Morning", shift.name);

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        // Closing without a save gives RESULT_CANCELED, even though the editor reported a change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
