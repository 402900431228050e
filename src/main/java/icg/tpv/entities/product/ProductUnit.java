/*
 * Pairs a product id with a number of units as an XML record. Both default to zero when absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductUnit extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public double units;

	public ProductUnit() {
	}

}
