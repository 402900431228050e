/*
 * A shop cash box whose id and name are optional XML elements; when the XML omits one, the id
 * stays 0 and the name null.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Caja de la tienda.
 */
@Root(strict = false)
public class CashBox extends XMLSerializable {
    private static final long serialVersionUID = 4520118230183957130L;

    @Element(required = false)
    public int cashBoxId;
    @Element(required = false)
    public String name;
}
