/*
 * Holds one page of return reasons for Simple XML. The reasons are written as inline children of
 * the root, next to the page number and the totals of the whole query.
 */
package icg.tpv.entities.returnReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of ReturnReason records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class ReturnReasonList extends XMLSerializable {

    private static final long serialVersionUID = 4453084373933881643L;

    @ElementList(required=false, inline=true)
    private List<ReturnReason> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    public List<ReturnReason> getList() {
        // The list stays null until first asked for, or when the XML had no entries, so callers
        // always get a live list they can fill.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
