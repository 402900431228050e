/*
 * Holds one page of cash count headers as the Simple XML framework reads or writes it, with the
 * page number, page count and record count carried beside the items.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of cash count headers as the cloud lists them.
 */
@Root(strict = false)
public class CashCountList extends XMLSerializable {
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    /**
     * Each header is an inline cashCount element; when the XML has none, the field stays null.
     */
    @ElementList(required = false, inline = true, entry = "cashCount", type = CashCount.class)
    private List<CashCount> list;

    /**
     * Creates the list on first use, so callers can add to it or loop over it without a null
     * check.
     */
    public List<CashCount> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
