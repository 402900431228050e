package icg.tpv.entities.room;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a table is on the room screen: the sales it holds, who holds it (seller, terminal and
 * licence), whether it is locked, reserved or asking for the waiter, its kitchen order and
 * times. State -100 is a subtotalized table and -101 one taking a note.
 */
@Root(strict = false)
public class RoomElementState {

    public static final int STATE_SUBTOTALIZED = -100;
    public static final int STATE_TAKE_NOTE = -101;

    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int elementId;
    @Element(required = false)
    public int masterElementId;
    @Element(required = false)
    public int state;
    @Element(required = false)
    public int numberOfDocuments;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int ownerPosId;
    @Element(required = false)
    public String licenseCode;
    @Element(required = false)
    public String ownerLicenseCode;
    @Element(required = false)
    public boolean isLocked;
    @Element(required = false)
    public boolean isReserved;
    @Element(required = false)
    public int reservationTypeId;
    @Element(required = false)
    public String estimatedEndTime;
    @Element(required = false)
    public int orderNumber;
    @Element(required = false)
    public boolean orderPrepared;
    @Element(required = false)
    public int KDSStateId;
    @Element(required = false)
    public String noteElapsedTime;
    @Element(required = false)
    public String totalElapsedTime;
    @Element(required = false)
    public boolean isHioPayLocked;
    @Element(required = false)
    public boolean isWaiterRequested;

    public boolean hasAssociatedDocuments() {
        return numberOfDocuments > 0;
    }

    public boolean isSubtotalized() {
        return state == STATE_SUBTOTALIZED;
    }

    public boolean isTakeNote() {
        return state == STATE_TAKE_NOTE;
    }
}
