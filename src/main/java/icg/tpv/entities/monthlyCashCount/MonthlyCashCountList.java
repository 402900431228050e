/*
 * Carries the monthly cash counts as inline "cashCount" entries.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The monthly cash counts of the shop.
 */
@Root(strict = false)
public class MonthlyCashCountList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "cashCount", type = MonthlyCashCount.class)
    private List<MonthlyCashCount> list;

    /**
     * The field has no initializer, so it stays null until the first getList call or a body with
     * entries creates it.
     */
    public List<MonthlyCashCount> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
