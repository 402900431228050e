/*
 * No fields are declared; serialize gives an empty root element and parse ignores child elements.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosParams extends XMLSerializable {
    private static final long serialVersionUID = 22032368669922L;
}
