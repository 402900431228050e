package icg.tpv.entities.room;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the pay-at-table app says about a table: the customer asked for the waiter, or is paying
 * and the table is locked.
 */
@Root(strict = false)
public class RoomElementHioPayInfo {
    @Element(required = false)
    public int roomId;
    @Element(required = false)
    public int elementId;
    @Element(required = false)
    public boolean isWaiterRequested;
    @Element(required = false)
    public boolean isHioPayLocked;
}
