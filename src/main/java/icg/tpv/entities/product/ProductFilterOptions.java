/*
 * Options for looking up one product: the product and size ids, the price list and a price
 * valuation, all optional in the XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductFilterOptions extends XMLSerializable {

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public PriceValuationInfo priceValuationInfo;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	public ProductFilterOptions() {
	}

}
