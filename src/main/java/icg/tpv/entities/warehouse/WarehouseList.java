/*
 * Carries one page of a warehouse query: the warehouses as inline XML entries, plus the page
 * number and the page and record counts of the whole query. Each count is optional and stays 0
 * when absent.
 */
package icg.tpv.entities.warehouse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * One page of warehouses with the page number and the totals of the whole query.
 */
@Root(strict=false)
public class WarehouseList extends XMLSerializable {

    private static final long serialVersionUID = -3154802541620994113L;

    @ElementList(required=false, inline=true)
    private List<Warehouse> list;
    @Element(required=false)
    public int pageNumber;
    @Element(required=false)
    public int totalNumPages;
    @Element(required=false)
    public int totalNumRecords;

    /**
     * Creates the list lazily, so an empty page gives an empty list rather than null.
     */
    public List<Warehouse> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
