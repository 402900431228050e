/*
 * A product offered in a cross-selling set, with its prices as inline "prices" entries. The price
 * list starts empty and is returned as is.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CrossSellingProduct extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@ElementList(required=false, inline=true, entry="prices")
	private List<Price> prices = new ArrayList<>();

	public CrossSellingProduct() {
	}

	public List<Price> getPrices() {
		return prices;
	}

}
