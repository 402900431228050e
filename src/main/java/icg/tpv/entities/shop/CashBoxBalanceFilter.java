/*
 * A filter with no fields: it serializes to an empty root element, and parsing skips whatever
 * children arrive.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashBoxBalanceFilter extends XMLSerializable {
    private static final long serialVersionUID = 6405584612940210383L;
}
