/*
 * Carries the required customer fields of one document type for XML transfer. The fields sit
 * inline as repeated elements next to documentTypeId.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The customer fields one document type requires.
 */
@Root(strict = false)
public class CustomerRequiredFieldList extends XMLSerializable {
    private static final long serialVersionUID = 1851620212567390547L;

    @Element(required = false)
    public int documentTypeId;
    @ElementList(required = false, inline = true)
    private List<CustomerRequiredField> list;

    public List<CustomerRequiredField> getList() {
        // Created on first read when the XML had no fields, so callers can iterate without a null
        // check.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
