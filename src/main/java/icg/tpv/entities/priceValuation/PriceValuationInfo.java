/*
 * Price valuation settings mapped to XML: a cost valuation code, whether prices include tax, and
 * the price list by id and name.
 */
package icg.tpv.entities.priceValuation;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PriceValuationInfo extends XMLSerializable {

	@Element(required=false)
	public int costValuation;

	@Element(required=false)
	public boolean isTaxIncluded;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public String priceListName;

	public PriceValuationInfo() {
	}

}
