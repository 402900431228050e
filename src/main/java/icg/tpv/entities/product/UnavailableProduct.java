package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A product size marked in a shop as not available (sold out) or not visible. Rows of the
 * UnavailableProducts table, keyed by shop, product and size.
 */
@Root(strict=false)
public class UnavailableProduct extends XMLSerializable {

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public boolean isUnavailable;

	@Element(required=false)
	public boolean isNotVisible;

	public UnavailableProduct() {
	}

	public UnavailableProduct(int shopId, int productId, int productSizeId, boolean isUnavailable, boolean isNotVisible) {
		this.shopId = shopId;
		this.productId = productId;
		this.productSizeId = productSizeId;
		this.isUnavailable = isUnavailable;
		this.isNotVisible = isNotVisible;
	}

}
