package icg.android.reservationNew;

import android.app.Activity;
import android.content.Intent;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.room.RoomActivityTest;
import icg.cloud.messages.MsgCloud;
import icg.testing.Screens;
import icg.testing.Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reservation board beside the room. The booking portal is out of reach, so a new reservation is refused
 * with the offline notice; closing the board returns RESULT_OK for the room to refresh its count.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    @Test
    public void offlineBoardRefusesNewReservationsAndClosesForTheRoom() throws Exception {
        RoomActivityTest.floorPlan();
        // as the connection monitor reports the cloud
        ConnectionStatus.INSTANCE.setListener(null);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        ReservationActivity board = Terminal.start(ReservationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class)).get();

        board.reservationController.onClickNewReservationButton(false);
        Terminal.idle();
        assertNull(shadowOf(board).getNextStartedActivity());
        String shown = Screens.shownMessage(board);
        assertTrue(shown, shown != null && shown.endsWith(MsgCloud.getMessage("ReservationsOfflineMode")));

        board.messageBox.hide();
        board.onBackPressed();
        for (int i = 0; i < 10 && !board.isFinishing(); i++)
            Terminal.idle();
        assertTrue(board.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
    }
}
