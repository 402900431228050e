package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.Date;

/**
 * A step of the reservation screen's work (load shifts, load reservations, refresh the room...),
 * run alone or one after another in a ReservationProcessStack. A step tells its listener when it
 * has finished, so the stack can start the next one; a step that runs a stack of its own is told
 * when that stack has finished.
 */
public interface IReservationProcess {

    void setListener(BaseReservationProcess.ProcessListener listener);

    void execute(ReservationActivity activity);

    /** For the steps that take a shift id (ChangeShiftProcess). */
    void execute(ReservationActivity activity, int shiftId);

    /** For the steps that take a date (ChangeDateProcess). */
    void execute(ReservationActivity activity, Date date);

    /** For the steps that take a version (GetBookingChangedIdsProcess). */
    void execute(ReservationActivity activity, long version);

    /** The stack this step started has run all its steps. */
    void onProcessStackFinished(ReservationActivity activity);
}
