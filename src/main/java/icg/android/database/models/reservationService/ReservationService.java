package icg.android.database.models.reservationService;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.reservation.ReservationInfo;

/**
 * Asks the cloud, on the caller's thread, what a reservation brings to the sale it opens: the
 * loyalty card of the customer and the products booked with it.
 */
public class ReservationService extends ServiceWeb {

    private static final int TIMEOUT = 15;

    /**
     * The information of the reservation; an empty one when it has none or the cloud cannot be
     * asked.
     */
    public ReservationInfo getReservationInfo(int reservationId) {
        ReservationInfo info;
        try {
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("reservationId", String.valueOf(reservationId));
            info = WebserviceUtils.deserializeClass(ReservationInfo.class,
                    ResourceClient.loadResource(getUri(), buildSegments("reservation", "getReservationInfo"), qp, TIMEOUT));
        } catch (Exception e) {
            info = null;
        }
        if (info == null) {
            info = new ReservationInfo();
            info.reservationId = reservationId;
        }
        return info;
    }
}
