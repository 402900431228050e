/*
 * Callbacks through which PortalRestService hands back what it loaded or changed: orders to
 * deliver, channels, booking occupation and configuration, and reservations. The interface adds no
 * state; each result arrives as the entity or list the service produced. Failures reach the
 * listener through what it inherits from OnServiceErrorListener.
 */
package icg.android.database.services.portalRest;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;

import java.util.List;
import java.util.UUID;

/**
 * Results of PortalRestService (orders to deliver, channels, bookings). Every method is a no-op
 * default, so implementers override only what they use.
 */
public interface OnPortalRestServiceListener extends OnServiceErrorListener {

    default void onOrdersToDeliverLoaded(List<OrderToDeliver> orders) {
    }

    default void onOmnichannelOrdersToDeliverLoaded(List<OmnichannelOrderToDeliver> orders) {
    }

    default void onOrderInfoLoaded(OrderInfo orderInfo) {
    }

    default void onChannelsInfoLoaded(List<ChannelInfo> channels) {
    }

    /**
     * Reports the new state, as an int, of the order identified by unifiedOrderId.
     */
    default void onOrderToDeliverStateChanged(int changedState, UUID unifiedOrderId) {
    }

    default void onBookingDayLoaded(List<LicenseScheduleTurnOccupation> occupation) {
    }

    default void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
    }

    default void onReservationsLoaded(ReservationList reservations) {
    }

    default void onReservationSaved(Reservation reservation) {
    }
}
