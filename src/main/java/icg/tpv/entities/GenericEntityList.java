package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of records as the cloud answers a paged load: the records, the page number, the number
 * of pages and the number of records of the whole query.
 */
@Root(strict = false)
public class GenericEntityList<T> extends XMLSerializable {

    @ElementList(required = false, inline = true)
    private List<T> list;

    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    public List<T> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
