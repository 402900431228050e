/*
 * One page of a paged provider load. The inline entries sit directly under the root, and the three
 * page counters stay 0 when their elements are missing.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One page of providers as the cloud answers a paged load.
 */
@Root(strict = false)
public class ProviderList extends XMLSerializable {
    private static final long serialVersionUID = 2710541254738921614L;

    @ElementList(required = false, inline = true)
    public List<Provider> list = new ArrayList<>();
    @Element(required = false)
    public int pageNumber;
    @Element(required = false)
    public int totalNumPages;
    @Element(required = false)
    public int totalNumRecords;
}
