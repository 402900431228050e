package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Changes of services since an anchor: the services changed, the ids of the services deleted,
 * the services still to send in a next call, and the anchor to ask from next time.
 */
@Root(strict = false)
public class ScheduleServiceSyncInfo extends XMLSerializable {
    private static final long serialVersionUID = 3902640307706416571L;

    @Element(required = false)
    public long newAnchor;
    @ElementList(required = false)
    private List<ScheduleService> list;
    @ElementList(required = false)
    private List<String> deleteList;
    @ElementList(required = false)
    private List<ScheduleService> nextList;

    public List<ScheduleService> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public List<String> getDeleteList() {
        if (deleteList == null)
            deleteList = new ArrayList<>();
        return deleteList;
    }

    public List<ScheduleService> getNextList() {
        if (nextList == null)
            nextList = new ArrayList<>();
        return nextList;
    }
}
