/*
 * Wraps store shifts in one XML root, each written inline. getList creates the list when a read
 * document held none.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftList extends XMLSerializable {
    private static final long serialVersionUID = 34888408857317L;

    @ElementList(required = false, inline = true)
    private List<ScheduleShift> list;

    public List<ScheduleShift> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
