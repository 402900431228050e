/*
 * Holds one page of ProductionTeam records as Simple XML reads it; unknown elements are skipped
 * because the root is not strict, and callers reach the records through getList.
 */
package icg.tpv.entities.productionTeam;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of ProductionTeam records with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class ProductionTeamList extends XMLSerializable {

    private static final long serialVersionUID = 8890274906935437091L;

    @ElementList(required=false, inline=true)
    private List<ProductionTeam> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    public List<ProductionTeam> getList() {
        // The inline list is optional, so a page without records leaves list null after reading;
        // creating it here means callers can loop over it or add to it without a null check.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
