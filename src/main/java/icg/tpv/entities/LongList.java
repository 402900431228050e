/*
 * Wraps a list of longs as one XML body, each entry written as an id element directly under the
 * root.
 */
package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of long ids as one XML body.
 */
@Root(strict = false)
public class LongList extends XMLSerializable {

    @ElementList(required = false, inline = true, entry = "id")
    private List<Long> list;

    public LongList() {
    }

    public LongList(List<Long> list) {
        this.list = list;
    }

    /**
     * Never returns null: a missing list, as after reading XML with no entries, is replaced by an
     * empty one that is kept for later calls.
     */
    public List<Long> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
