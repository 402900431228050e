/*
 * Wraps a list of schedule services in one XML root element. The list is inline, so each service
 * is written as a direct child.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceList extends XMLSerializable {
    private static final long serialVersionUID = 7095328145621L;

    @ElementList(required = false, inline = true)
    private List<ScheduleService> list;

    /**
     * Creates the list on first use, because reading a document with no services leaves it null.
     * Callers get a list they can fill.
     */
    public List<ScheduleService> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
