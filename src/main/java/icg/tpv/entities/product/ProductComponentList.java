package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Components of a kit as one XML body: each a product with the size it adds and its units
 * (selectedUnits), as the kit's ProductInfo lists them.
 */
@Root(strict=false)
public class ProductComponentList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="product")
	private List<Product> list = new ArrayList<>();

	public ProductComponentList() {
	}

	public List<Product> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
