/*
 * Has no fields, so it serializes to a bare root element and parsing ignores any children.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosConfigInfo extends XMLSerializable {
    private static final long serialVersionUID = 10302097240136L;
}
