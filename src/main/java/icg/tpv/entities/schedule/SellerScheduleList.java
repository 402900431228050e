/*
 * Wraps seller schedules in one XML root element, written inline, and getList creates the list
 * when reading left it null.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleList extends XMLSerializable {
    private static final long serialVersionUID = 19994241034515L;

    @ElementList(required = false, inline = true)
    private List<SellerSchedule> list;

    public List<SellerSchedule> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
