package icg.tpv.entities.yearlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Selects the yearly period of a shop whose data is asked for.
 */
@Root(strict = false)
public class YearlyCashCountFilter extends XMLSerializable {
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int year;
}
