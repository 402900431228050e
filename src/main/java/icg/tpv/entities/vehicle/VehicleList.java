package icg.tpv.entities.vehicle;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of vehicles with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class VehicleList extends XMLSerializable {

    private static final long serialVersionUID = -3101993924018659929L;

    @ElementList(required=false, inline=true)
    public List<Vehicle> list = new ArrayList<>();
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;
}
