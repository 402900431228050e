/*
 * Holds product sizes written inline as productSize elements. getList is the only read path and
 * never returns null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Product sizes as one XML body.
 */
@Root(strict=false)
public class ProductSizeList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="productSize")
	private List<ProductSize> list = new ArrayList<>();

	public ProductSizeList() {
	}

	/**
	 * Keeps the caller's list itself, not a copy, so changes made through either reference are
	 * shared.
	 */
	public ProductSizeList(List<ProductSize> list) {
		this.list = list;
	}

	/**
	 * Swaps a null list, such as one given to the constructor, for an empty one, so callers never
	 * get null.
	 */
	public List<ProductSize> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
