package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Products with their prices as one XML body, with the ids of the families used for the product
 * sales.
 */
@Root(strict=false)
public class ProductList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="product")
	public List<Product> list = new ArrayList<>();

	@ElementList(required=false, entry="familyId")
	private List<Integer> productSalesFamilyIds = new ArrayList<>();

	@ElementList(required=false, entry="price")
	private List<Price> prices = new ArrayList<>();

	public ProductList() {
	}

	public ProductList(List<Product> list, List<Integer> productSalesFamilyIds, List<Price> prices) {
		this.list = list;
		this.productSalesFamilyIds = productSalesFamilyIds;
		this.prices = prices;
	}
}
