/*
 * Carries cross-selling sets as inline "crossSelling" entries; the getter returns the list itself.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CrossSellingList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="crossSelling")
	private List<CrossSelling> list = new ArrayList<>();

	public CrossSellingList() {
	}

	public List<CrossSelling> getList() {
		return list;
	}

}
