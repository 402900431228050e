/*
 * Carries seller groups as one XML root with inline entries, plus page number and totals. getList
 * creates the list on demand.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of seller groups, or the groups of a product or seller to save.
 */
@Root(strict = false)
public class SellerGroupList extends XMLSerializable {
    private static final long serialVersionUID = 6046787218281810101L;

    @ElementList(required = false, inline = true)
    private List<SellerGroup> list;
    /**
     * The page these groups belong to and the totals across all pages. These stay 0 unless they
     * are set or read.
     */
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    public SellerGroupList() {
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public SellerGroupList(List<SellerGroup> groups) {
        this.list = groups;
    }

    public List<SellerGroup> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
