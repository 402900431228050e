/*
 * A charge or discount that travels as XML through Simple: every element is optional and unknown
 * ones are skipped, so a missing element leaves its field at false, 0 or null.
 */
package icg.tpv.entities.chargeDiscount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChargeDiscount extends XMLSerializable {

	@Element(required=false)
	public boolean allProducts;

	@Element(required=false)
	public int chargeDiscountTypeId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public double value;

	@Element(required=false)
	private String name;

	public ChargeDiscount() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
