package icg.android.database.models.reservationService;

import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.TableStateList;
import java.util.List;

/**
 * Events of the ReservationEditor.
 */
public interface OnReservationEditorListener {

    void onException(Exception exception);

    default void onReservationSaved(Reservation reservationSaved) {
        // ignored by the listeners that do not need it
    }

    default void onReservationList(List<Reservation> loadedList) {
        // ignored by the listeners that do not need it
    }

    default void onInitializationNewReservationEnded(Reservation reservation, List<Room> rooms, List<CustomerType> customerTypes, ChannelList channelList) {
        // ignored by the listeners that do not need it
    }

    default void onAllTableStatesLoaded(TableStateList tableStateList) {
        // ignored by the listeners that do not need it
    }

    default void onBookingDayLoaded(List<LicenseScheduleTurnOccupation> turns, boolean isWeeklyClosurePeriod) {
        // ignored by the listeners that do not need it
    }

    default void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
        // ignored by the listeners that do not need it
    }
}
