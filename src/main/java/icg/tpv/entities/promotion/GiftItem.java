/*
 * Groups the gift products tied to one promoGuid, as read from XML; the products are inline
 * giftProduct entries and the list starts empty.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class GiftItem extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="giftProduct")
	private List<GiftProduct> productList = new ArrayList<>();

	/**
	 * The same kind of key also appears in PromoApplied, PromoAppliedSummary and TopUpCardCredit.
	 */
	@Element(required=false)
	private String promoGuid;

	public GiftItem() {
	}

	public List<GiftProduct> getProductList() {
		return productList;
	}

	public String getPromoGuid() {
		return promoGuid;
	}

}
