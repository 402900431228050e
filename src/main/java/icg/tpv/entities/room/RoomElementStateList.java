/*
 * Carries the states of room tables as XML, each state an inline child of the root element.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomElementStateList extends XMLSerializable {
    private static final long serialVersionUID = 3917785040071590106L;

    @ElementList(required = false, inline = true)
    public List<RoomElementState> list = new ArrayList<>();

    public RoomElementStateList() {
    }

    /**
     * Keeps the given list itself, not a copy, so a null argument leaves list null.
     */
    public RoomElementStateList(List<RoomElementState> list) {
        this.list = list;
    }
}
