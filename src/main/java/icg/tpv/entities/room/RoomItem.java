package icg.tpv.entities.room;

/**
 * A table a terminal holds or has reserved, by room and element, with the names they are shown
 * with and the time its reservation starts, in milliseconds (null when it has none).
 */
public class RoomItem {
    public int roomId;
    public int elementId;
    public String roomName;
    public String elementName;
    public Long reservationStartTime;

    /**
     * "roomId-elementId", the text the table is found by among the tables of the room screen.
     */
    public String getAlias() {
        return roomId + "-" + elementId;
    }

    public boolean hasReservationStartTime() {
        return reservationStartTime != null;
    }
}
