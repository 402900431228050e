/*
 * Holds TopProduct entries written inline as topProduct elements. getList hands out the live list,
 * which starts empty.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TopProductList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="topProduct")
	private List<TopProduct> list = new ArrayList<>();

	public TopProductList() {
	}

	public List<TopProduct> getList() {
		return list;
	}

}
