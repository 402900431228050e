/*
 * Groups what a sale consumed and produced with promotions: the coupons used, the mix and match
 * promotions given to customers, and the coupons generated. Each list is inline, so its entries
 * sit directly under the root element with the entry names given. Each list starts empty, so an
 * absent element leaves an empty list rather than null.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocPromoApplication extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="usedCoupon")
	private List<UsedCoupon> consumedCoupons = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="customerMixMatch")
	private List<CustomerMixMatch> customerMixMatchs = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="generatedCoupon")
	private List<GeneratedCoupon> generatedCoupons = new ArrayList<>();

	public DocPromoApplication() {
	}

	public List<UsedCoupon> getConsumedCoupons() {
		return consumedCoupons;
	}

	public List<CustomerMixMatch> getCustomerMixMatchs() {
		return customerMixMatchs;
	}

	public List<GeneratedCoupon> getGeneratedCoupons() {
		return generatedCoupons;
	}

	/**
	 * The setters replace the list reference, so a null passed here stays null instead of the
	 * starting empty list.
	 */
	public void setConsumedCoupons(List<UsedCoupon> consumedCoupons) {
		this.consumedCoupons = consumedCoupons;
	}

	public void setCustomerMixMatchs(List<CustomerMixMatch> customerMixMatchs) {
		this.customerMixMatchs = customerMixMatchs;
	}

	public void setGeneratedCoupons(List<GeneratedCoupon> generatedCoupons) {
		this.generatedCoupons = generatedCoupons;
	}

}
