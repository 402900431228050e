/*
 * Wraps a list of kitchen screen lines for XML transport; because the list is inline, each line
 * element sits directly under the root with no enclosing list element.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Kitchen screen lines as they travel to and from the cloud.
 */
@Root(strict = false)
public class Hsc__ScreenOrderLines extends XMLSerializable {
    private static final long serialVersionUID = -1806935213366040208L;

    @ElementList(required = false, inline = true)
    private List<Hsc__ScreenOrderLine> lineList;

    public Hsc__ScreenOrderLines() {
    }

    public Hsc__ScreenOrderLines(List<Hsc__ScreenOrderLine> lines) {
        this.lineList = lines;
    }

    public List<Hsc__ScreenOrderLine> getLineList() {
        // When no lines were set or read, an empty list is created and stored, so anything added
        // through it is kept and serialized.
        if (lineList == null)
            lineList = new ArrayList<>();
        return lineList;
    }
}
