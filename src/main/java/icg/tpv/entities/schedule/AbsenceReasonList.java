/*
 * Holds absence reasons for Simple XML, each one an inline child of the root, behind a lazily
 * created list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AbsenceReasonList extends XMLSerializable {
    private static final long serialVersionUID = 6858384708050L;

    @ElementList(required = false, inline = true)
    private List<AbsenceReason> list;

    public List<AbsenceReason> getList() {
        // Null until first asked for, or when the XML had none, so callers always get a list they
        // can fill.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
