/*
 * Answer for a menu product size, carrying its product and size ids and the new menu order ids,
 * each written inline as an identifier element.
 */
package icg.tpv.entities.menu;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MenuResponse extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@ElementList(required=false, inline=true, entry="identifier")
	private List<Identifier> newMenuOrderIds = new ArrayList<>();

	public MenuResponse() {
	}

	public List<Identifier> getNewMenuOrderIds() {
		// The same list instance is returned, so callers fill it in place.
		return newMenuOrderIds;
	}

}
