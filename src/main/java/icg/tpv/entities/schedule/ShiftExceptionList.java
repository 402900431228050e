/*
 * Carries shift exceptions as one XML root, each written inline as a direct child. getList creates
 * the list when reading left it null.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftExceptionList extends XMLSerializable {
    private static final long serialVersionUID = 7660492064345L;

    @ElementList(required = false, inline = true)
    private List<ShiftException> list;

    public List<ShiftException> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
