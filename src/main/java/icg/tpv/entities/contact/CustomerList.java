package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of customers: the customers of the page, the page number, the number of pages and the
 * number of customers of the whole query.
 */
@Root(strict = false)
public class CustomerList extends XMLSerializable {
    private static final long serialVersionUID = -8040437016622870290L;

    @ElementList(required = false, inline = true)
    public List<Customer> list = new ArrayList<>();
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;

    public CustomerList() {
    }

    public CustomerList(int pageNumber, int totalNumPages, int totalNumRecords, List<Customer> list) {
        this.pageNumber = pageNumber;
        this.totalNumPages = totalNumPages;
        this.totalNumRecords = totalNumRecords;
        this.list = list;
    }
}
