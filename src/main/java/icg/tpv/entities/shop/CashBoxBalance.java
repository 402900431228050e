/*
 * Declares no fields, so serialize writes an empty root element and parse skips any children.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashBoxBalance extends XMLSerializable {
    private static final long serialVersionUID = 11320182293753L;
}
