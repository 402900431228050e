/*
 * A serial number of a product with its current stock; the name has no setter and comes only from
 * XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSerialNumber extends XMLSerializable {

	@Element(required=false)
	public double currentStock;

	@Element(required=false)
	private String name;

	public ProductSerialNumber() {
	}

	public String getName() {
		return name;
	}

}
