package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Selects the monthly period of a shop whose data is asked for.
 */
@Root(strict = false)
public class MonthlyCashCountFilter extends XMLSerializable {
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int year;
    @Element(required = false)
    public int month;
}
