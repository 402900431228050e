/*
 * One page of products with the total page count. Each product is written inline as an element
 * named list, not product.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductsPagedList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="list")
	public List<Product> list = new ArrayList<>();

	@Element(required=false)
	public int totalNumPages;

	public ProductsPagedList() {
	}

}
