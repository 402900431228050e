/*
 * An XML root with no elements; strict=false makes reading skip whatever content it gets.
 */
package icg.tpv.entities.chargeDiscount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChargeDiscountFilter extends XMLSerializable {

	public ChargeDiscountFilter() {
	}

}
