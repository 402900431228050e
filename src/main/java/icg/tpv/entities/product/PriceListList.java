/*
 * Writes its list inline, so each price list becomes a priceList element directly under the root;
 * the list constructor keeps the given list itself.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Price lists as one XML body.
 */
@Root(strict=false)
public class PriceListList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="priceList")
	public List<PriceList> list = new ArrayList<>();

	public PriceListList() {
	}

	public PriceListList(List<PriceList> list) {
		this.list = list;
	}
}
