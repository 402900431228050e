/*
 * Holds unavailable product rows, inline as unavailableProduct elements, together with a newAnchor
 * value. A missing newAnchor element leaves it at zero.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class UnavailableProductList extends XMLSerializable {

	@Element(required=false)
	public long newAnchor;

	@ElementList(required=false, inline=true, entry="unavailableProduct")
	private List<UnavailableProduct> list = new ArrayList<>();

	public UnavailableProductList() {
	}

	public List<UnavailableProduct> getList() {
		return list;
	}

}
