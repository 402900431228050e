/*
 * Holds the charges and discounts of one XML document, each a chargeDiscount element placed
 * directly under the root with no wrapping element.
 */
package icg.tpv.entities.chargeDiscount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChargeDiscountList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="chargeDiscount")
	private List<ChargeDiscount> list = new ArrayList<>();

	public ChargeDiscountList() {
	}

	/**
	 * Returns the list itself, which starts empty, so changes made through it change this object.
	 */
	public List<ChargeDiscount> getList() {
		return list;
	}

}
