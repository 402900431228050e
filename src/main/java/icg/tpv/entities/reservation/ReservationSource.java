package icg.tpv.entities.reservation;

import icg.cloud.messages.MsgCloud;

/**
 * Where a reservation was made. Reservation.source stores the ordinal, which is also the id, so
 * the order of the constants is fixed; the first five match the deprecated
 * Reservation.ReservationSource. none (id 0) is not offered as a filter option.
 */
public enum ReservationSource {
    none(0, "None"),
    mobile(1, "Mobile"),
    portalRest(2, "PortalRest"),
    embeddedWeb(3, "EmbeddedWeb"),
    sitting(4, "Sitting"),
    hiopos(5, "HioPos");

    public final int id;
    private final String messageKey;

    ReservationSource(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    /** Translated name of the source. */
    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }
}
