/*
 * Wraps the yearly cash counts of a shop so they can be sent as one XML document.
 */
package icg.tpv.entities.yearlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The yearly cash counts of the shop.
 */
@Root(strict = false)
public class YearlyCashCountList extends XMLSerializable {
    /**
     * Inline with entry cashCount: each count is a cashCount element directly under the root, with
     * no wrapping list element.
     */
    @ElementList(required = false, inline = true, entry = "cashCount", type = YearlyCashCount.class)
    private List<YearlyCashCount> list;

    /**
     * Created on first use, so a reply with no counts gives an empty list rather than null.
     */
    public List<YearlyCashCount> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
