/*
 * Carries the cash count counters of several POS as inline XML entries, each named cashCounters
 * and read as CashCountersData.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The cash count counters of several POS.
 */
@Root(strict = false)
public class CashCountersDataList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "cashCounters", type = CashCountersData.class)
    private List<CashCountersData> list;

    public CashCountersDataList() {
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes through either side are shared. A
     * null list is replaced later by getList.
     */
    public CashCountersDataList(List<CashCountersData> list) {
        this.list = list;
    }

    public List<CashCountersData> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
