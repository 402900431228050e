package icg.tpv.entities.zone;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of delivery zones with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class ZoneList extends XMLSerializable {

    private static final long serialVersionUID = 2012658722787101419L;

    @ElementList(required=false, inline=true)
    public List<Zone> list = new ArrayList<>();
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;
}
