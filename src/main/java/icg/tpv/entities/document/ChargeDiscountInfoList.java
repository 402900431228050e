package icg.tpv.entities.document;

import icg.tpv.entities.chargeDiscount.ChargeDiscount;

import java.util.ArrayList;

import org.simpleframework.xml.Root;

/**
 * The charges and discounts of the shop as they apply to a product: each one with its general
 * value and the value the product has for it, if any.
 */
@Root(strict = false)
public class ChargeDiscountInfoList extends ArrayList<ChargeDiscountInfo> {

	private static final long serialVersionUID = 8311049626420154361L;

	public ChargeDiscountInfoList() {
	}

	/**
	 * The value of the given charge or discount for the product: its own value, or the general
	 * one when the product has none. 0 when the charge or discount is not in the list.
	 */
	public double getValue(int chargeDiscountId) {
		for (ChargeDiscountInfo info : this)
			if (info.chargeDiscountId == chargeDiscountId)
				return info.productValue != null ? info.productValue : info.chargeValue;
		return 0;
	}

	/**
	 * Sets the value the product has for the given charge or discount (its id travels in the
	 * productSizeId field).
	 */
	public void updateValue(ChargeDiscount chargeDiscount, double value) {
		for (ChargeDiscountInfo info : this)
			if (info.chargeDiscountId == chargeDiscount.productSizeId)
				info.productValue = value;
	}
}
