/*
 * Wraps the shop's daily counts for XML, each written inline as a cashCount element with no
 * wrapper around them.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The daily cash counts of the shop.
 */
@Root(strict = false)
public class DailyCashCountList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "cashCount", type = DailyCashCount.class)
    private List<DailyCashCount> list;

    /**
     * Created on first access, so a document with no entries yields an empty list rather than
     * null.
     */
    public List<DailyCashCount> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
