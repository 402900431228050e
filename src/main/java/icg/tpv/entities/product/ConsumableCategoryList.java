/*
 * Carries consumable categories as inline "consumableCategory" entries; the getter returns the
 * list itself.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ConsumableCategoryList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="consumableCategory")
	private List<ConsumableCategory> list = new ArrayList<>();

	public ConsumableCategoryList() {
	}

	public List<ConsumableCategory> getList() {
		return list;
	}

}
