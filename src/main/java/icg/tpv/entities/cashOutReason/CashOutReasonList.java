/*
 * Receives one page of cash-out reasons from XML. The three int counters stay at 0 when their
 * elements are absent.
 */
package icg.tpv.entities.cashOutReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of CashOutReason records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class CashOutReasonList extends XMLSerializable {

    private static final long serialVersionUID = 8548443312624633527L;

    /**
     * inline=true reads and writes the items directly under the root, with no wrapping element.
     */
    @ElementList(required=false, inline=true)
    private List<CashOutReason> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    public List<CashOutReason> getList() {
        // Deserialization leaves list null when no items are present. Creating it here lets
        // callers add items without a check, and the new list is kept for later calls.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
