/*
 * Records a chosen quantity of a product size as XML: the product id, the size id and the units.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSizeSelectionInfo extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public double units;

	/**
	 * Has no XML annotation, so the name set here is neither written to nor read from XML.
	 */
	private String name;

	public ProductSizeSelectionInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

}
