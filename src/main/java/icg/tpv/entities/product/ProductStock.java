/*
 * Groups the stock records of one product under its id, with the records written inline as
 * productStockRecord elements.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductStock extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@ElementList(required=false, inline=true, entry="productStockRecord")
	private List<ProductStockRecord> stocks = new ArrayList<>();

	public ProductStock() {
	}

	/**
	 * Returns the live list, so anything added to it is serialized.
	 */
	public List<ProductStockRecord> getStocks() {
		return stocks;
	}

}
