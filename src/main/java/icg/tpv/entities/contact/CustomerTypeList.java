/*
 * Holds customer types for XML. With inline=true each entry sits straight under the root, and
 * strict=false lets unknown elements be skipped on reading.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerTypeList extends XMLSerializable {
    private static final long serialVersionUID = 4403957725430960172L;

    @ElementList(required = false, inline = true)
    public List<CustomerType> list = new ArrayList<>();
}
