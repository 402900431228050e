/*
 * Carries one page of shrinkage reasons plus paging counters as XML. The entries sit inline under
 * the root, and getList creates and stores an empty list when none was read, so callers can add to
 * it.
 */
package icg.tpv.entities.shrinkageReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of ShrinkageReason records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class ShrinkageReasonList extends XMLSerializable {

    private static final long serialVersionUID = 3035208427382542196L;

    @ElementList(required=false, inline=true)
    private List<ShrinkageReason> list;
    /**
     * All three counters stay 0 when their elements are absent, so an empty reply reads as page 0
     * of 0 pages with 0 records.
     */
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    public List<ShrinkageReason> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
