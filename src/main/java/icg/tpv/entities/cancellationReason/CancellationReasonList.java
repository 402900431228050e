/*
 * Holds one page of cancellation reasons read from or written to XML, with the paging values
 * beside it.
 */
package icg.tpv.entities.cancellationReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of CancellationReason records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class CancellationReasonList extends XMLSerializable {

    private static final long serialVersionUID = 834767057104251257L;

    /**
     * inline=true maps each reason as a repeated element directly under the root, with no wrapping
     * list element.
     */
    @ElementList(required=false, inline=true)
    private List<CancellationReason> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    /**
     * Creates the list on first use, so a page with no reasons yields an empty, modifiable list
     * instead of null; adding to it changes this page.
     */
    public List<CancellationReason> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
