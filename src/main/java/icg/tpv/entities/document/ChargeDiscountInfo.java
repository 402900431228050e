/*
 * One charge or discount as it applies to a product. productValue is a boxed Double so that null
 * can mean the product has no value of its own, in which case ChargeDiscountInfoList uses
 * chargeValue.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChargeDiscountInfo extends XMLSerializable {

	@Element(required=false)
	public boolean allProducts;

	@Element(required=false)
	public int chargeDiscountId;

	@Element(required=false)
	public double chargeValue;

	@Element(required=false)
	public boolean isPercentage;

	@Element(required=false)
	public Double productValue;

	public ChargeDiscountInfo() {
	}

}
