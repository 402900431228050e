package icg.android.reservationList;

import android.content.Intent;

import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * D19: the reservation list opens with its filters (the states collapsed into one combo) and asks the booking
 * portal for the day's reservations; with the portal out of reach the user is told and the list stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationListActivityTest {

    @Test
    public void listOpensAndReportsTheUnreachablePortal() throws Exception {
        Terminal.configured(LicenseType.REST);
        ReservationListActivity list = Terminal.start(ReservationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)).get();

        String shown = null;
        for (int i = 0; i < 30 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(list);
        }
        assertNotNull(shown);
        assertFalse(list.isFinishing());
    }
}
