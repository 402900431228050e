/*
 * Identifies a product size, optionally with a batch and a serial number, for XML exchange.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductIds extends XMLSerializable {

	@Element(required=false)
	public String batch;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public String serialNumber;

	public ProductIds() {
	}

	/**
	 * Leaves batch and serialNumber null.
	 */
	public ProductIds(int productId, int productSizeId) {
		this.productId = productId;
		this.productSizeId = productSizeId;
	}

}
