package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;

import java.net.URI;

/**
 * Client-side facade for the reservations kept in the cloud central service (the older
 * reservation service; the newer one is reached through the portal).
 */
public class ReservationRemote extends CentralRemote {

    private static final String RESOURCE = "reservations";

    public ReservationRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public ReservationList loadReservations(ReservationFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        ReservationList list = load(ReservationList.class, RESOURCE, "loadReservations", "xmlFilter", toXml(filter));
        return list == null ? new ReservationList() : list;
    }

    /**
     * Inserts the reservation; the result is the reservation as the server saved it.
     */
    public Reservation insertReservation(Reservation reservation) throws WsClientException, WsServerException, WsConnectionException {
        Reservation saved = load(Reservation.class, RESOURCE, "insertReservation", "xmlReservation", toXml(reservation));
        return saved == null ? reservation : saved;
    }

    public Reservation updateReservation(Reservation reservation) throws WsClientException, WsServerException, WsConnectionException {
        Reservation saved = load(Reservation.class, RESOURCE, "updateReservation", "xmlReservation", toXml(reservation));
        return saved == null ? reservation : saved;
    }

    /**
     * Marks that the SMS telling the customer of the new reservation was sent.
     */
    public void setCreationSmsSent(int reservationId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "setCreationSmsSent", "reservationId", reservationId);
    }
}
