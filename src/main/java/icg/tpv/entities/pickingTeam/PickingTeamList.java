/*
 * Carries one page of picking teams and the paging counters of the query, mapped to XML.
 */
package icg.tpv.entities.pickingTeam;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of PickingTeam records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class PickingTeamList extends XMLSerializable {

    private static final long serialVersionUID = 1881311474863504300L;

    /**
     * Left null until getList creates it or a body with entries fills it.
     */
    @ElementList(required=false, inline=true)
    private List<PickingTeam> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    /**
     * Creates the list on first use, so callers never get null.
     */
    public List<PickingTeam> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
