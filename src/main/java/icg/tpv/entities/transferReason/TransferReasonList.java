/*
 * Reads inline TransferReason entries from XML together with the page number and totals. The list
 * starts null and is only created on demand.
 */
package icg.tpv.entities.transferReason;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of TransferReason records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class TransferReasonList extends XMLSerializable {

    private static final long serialVersionUID = 474167022277613962L;

    @ElementList(required=false, inline=true)
    private List<TransferReason> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    public List<TransferReason> getList() {
        // Created here because the list stays null when the XML has no entries. The field itself
        // is returned, so additions made through it are kept.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
