/*
 * Carries one page of sellers as an XML root, with each seller inline, plus the page number and
 * totals across pages.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of sellers.
 */
@Root(strict = false)
public class SellerList extends XMLSerializable {
    private static final long serialVersionUID = -2950366394493036733L;

    @ElementList(required = false, inline = true)
    private List<Seller> list;
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    /**
     * Creates the list on first call, so a page read with no sellers still gives an empty list.
     */
    public List<Seller> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
