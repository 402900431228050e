package icg.tpv.entities.room;

import java.util.ArrayList;

/**
 * The elements of a room, found by their id.
 */
public class RoomElementList extends ArrayList<RoomElement> {
    private static final long serialVersionUID = -2815391547270126453L;

    /**
     * The element with that id, null when the list has none.
     */
    public RoomElement getElementById(int elementId) {
        for (RoomElement element : this)
            if (element.elementId == elementId)
                return element;
        return null;
    }
}
