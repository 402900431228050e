package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The counter of cash counts of one kind (6 Z, 7 X) of a POS: the last number used, or the next
 * one when it is handed out. A row of the CashCounters table.
 */
@Root(strict = false)
public class CashCountersData extends XMLSerializable {
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int cashType;
    @Element(required = false)
    public int number;
}
