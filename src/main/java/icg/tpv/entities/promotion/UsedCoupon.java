/*
 * Records a coupon and the guid of the document that consumed it; it has setters only and is
 * written to XML inside DocPromoApplication as usedCoupon.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class UsedCoupon extends XMLSerializable {

	@Element(required=false)
	private String consumedDocGuid;

	@Element(required=false)
	private String coupon;

	public UsedCoupon() {
	}

	public void setConsumedDocGuid(String consumedDocGuid) {
		this.consumedDocGuid = consumedDocGuid;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

}
