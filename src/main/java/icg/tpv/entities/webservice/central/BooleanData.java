package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A yes or no answer as an XML body.
 */
@Root(strict = false)
public class BooleanData extends XMLSerializable {
    @Element(required = false)
    public boolean value;
}
