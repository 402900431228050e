/*
 * Carries, as read from XML, the promotion results for a sale. These are the per-coupon results,
 * the generated coupons, the gifts, the recalculated lines, the summaries of the promotions
 * applied, the card top-ups and a list of mix and match ids. Every list is inline and starts
 * empty, so missing entries give an empty list. There are no setters, so callers read the returned
 * lists and may change them in place.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocPromoResponse extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="couponApplication")
	private List<CouponApplication> couponsDigest = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="generatedCoupon")
	private List<GeneratedCoupon> generatedCoupons = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="giftItem")
	private List<GiftItem> giftItems = new ArrayList<>();

	/**
	 * Uses the same DocPromoLine type and docPromoLine entry name as the request.
	 */
	@ElementList(required=false, inline=true, entry="docPromoLine")
	private List<DocPromoLine> lines = new ArrayList<>();

	/**
	 * Entries are plain Long values, each under an element named onlyOneApplicationMixMatchIds,
	 * because the entry name repeats the field name.
	 */
	@ElementList(required=false, inline=true, entry="onlyOneApplicationMixMatchIds")
	private List<Long> onlyOneApplicationMixMatchIds = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="promoAppliedSummary")
	private List<PromoAppliedSummary> promoSummaryLines = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="topUpCardCredit")
	private List<TopUpCardCredit> topUpCardCredits = new ArrayList<>();

	public DocPromoResponse() {
	}

	public List<CouponApplication> getCouponsDigest() {
		return couponsDigest;
	}

	public List<GeneratedCoupon> getGeneratedCoupons() {
		return generatedCoupons;
	}

	public List<GiftItem> getGiftItems() {
		return giftItems;
	}

	public List<DocPromoLine> getLines() {
		return lines;
	}

	public List<Long> getOnlyOneApplicationMixMatchIds() {
		return onlyOneApplicationMixMatchIds;
	}

	public List<PromoAppliedSummary> getPromoSummaryLines() {
		return promoSummaryLines;
	}

	public List<TopUpCardCredit> getTopUpCardCredits() {
		return topUpCardCredits;
	}

}
