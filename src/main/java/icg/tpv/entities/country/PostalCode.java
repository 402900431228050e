package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A postal code of a country with the city (name) and state it belongs to.
 */
@Root(strict = false)
public class PostalCode extends XMLSerializable {
    private static final long serialVersionUID = -6125417101637519012L;

    @Element(required = false)
    public String postalCode;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public String state;
}
