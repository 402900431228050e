/*
 * Links a product size to a price and the price list it belongs to. Each one is an optional nested
 * XML element.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSizePrice extends BaseEntity {

	@Element(required=false)
	public Price price;

	@Element(required=false)
	public PriceList priceList;

	@Element(required=false)
	public ProductSize productSize;

	public ProductSizePrice() {
	}

}
