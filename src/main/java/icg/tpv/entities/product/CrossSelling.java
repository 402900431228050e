/*
 * A cross-selling set mapped to XML: its id and name plus an inline list of "crossSellingProduct"
 * entries, which starts empty and is returned as is.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CrossSelling extends XMLSerializable {

	@Element(required=false)
	public int crossSellingId;

	@Element(required=false)
	public String name;

	@ElementList(required=false, inline=true, entry="crossSellingProduct")
	private List<CrossSellingProduct> products = new ArrayList<>();

	public CrossSelling() {
	}

	public List<CrossSellingProduct> getProducts() {
		return products;
	}

}
