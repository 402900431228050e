/*
 * One product in a menu order, tied to it by menuOrderId, with its name, position, size id and
 * price increment.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MenuOrderProduct extends BaseEntity {

	/**
	 * Not annotated, like daysOfWeek, so neither travels in the XML.
	 */
	public byte[] image;

	@Element(required=false)
	public int menuOrderId;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public int productSizeId;

	/**
	 * No setter exists; the getter returns the array itself, not a copy.
	 */
	private boolean[] daysOfWeek;

	@Element(required=false)
	private BigDecimal price;

	public MenuOrderProduct() {
	}

	public boolean[] getDaysOfWeek() {
		return daysOfWeek;
	}

	/**
	 * The price increment of the product in the menu; null when it has none.
	 */
	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

}
