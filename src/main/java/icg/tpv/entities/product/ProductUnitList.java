package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Products with their units (the service lines of a sale, for example) as one XML body.
 */
@Root(strict=false)
public class ProductUnitList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="productUnit")
	private List<ProductUnit> list = new ArrayList<>();

	public ProductUnitList() {
	}

	public void add(ProductUnit productUnit) {
		list.add(productUnit);
	}

	/**
	 * True when the list holds the product with more than the given units, so one more unit of it
	 * can still be taken.
	 */
	public boolean exists(int productId, double units) {
		for (ProductUnit productUnit : list)
			if (productUnit.productId == productId && productUnit.units > units)
				return true;
		return false;
	}
}
