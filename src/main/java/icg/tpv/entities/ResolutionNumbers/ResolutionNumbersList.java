/*
 * Wraps the resolutions of one XML body, each written as a resolutionNumber element directly under
 * the root.
 */
package icg.tpv.entities.ResolutionNumbers;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The resolutions of a serie.
 */
@Root(strict = false)
public class ResolutionNumbersList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "resolutionNumber", type = ResolutionNumber.class)
    private List<ResolutionNumber> list;

    /**
     * Returns an empty list, kept for later calls, when the XML carried no resolutions.
     */
    public List<ResolutionNumber> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
