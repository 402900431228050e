/*
 * Reports whether one coupon code was applied, as read from XML; Simple XML fills the private
 * fields directly, so the class has getters but no setters.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CouponApplication extends XMLSerializable {

	@Element(required=false)
	private String coupon;

	@Element(required=false)
	private boolean isApplied;

	public CouponApplication() {
	}

	public String getCoupon() {
		return coupon;
	}

	public boolean isApplied() {
		return isApplied;
	}

}
