/*
 * An XML root element that declares no fields of its own.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerFilter extends XMLSerializable {
    private static final long serialVersionUID = -2196417021932405815L;
}
