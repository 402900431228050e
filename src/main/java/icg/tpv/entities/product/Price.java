package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Price of a product size in a price list, with up to two offer windows (an offer price or a
 * discount between two dates).
 */
@Root(strict=false)
public class Price extends BaseEntity {

	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	@Element(required=false)
	public int buying;

	@Element(required=false)
	public int buying2;

	@Element(required=false)
	public String coupon;

	@Element(required=false)
	public int got;

	@Element(required=false)
	public int got2;

	@Element(required=false)
	public int offerId;

	@Element(required=false)
	public int offerId2;

	@Element(required=false)
	public String offerName;

	@Element(required=false)
	public String offerName2;

	@Element(required=false)
	public int offerType;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public String priceListName;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	private BigDecimal discount;

	@Element(required=false)
	private BigDecimal grossPrice;

	@Element(required=false)
	private BigDecimal offerDiscount;

	@Element(required=false)
	private BigDecimal offerDiscount2;

	@Element(required=false)
	private String codedOfferEndDate;
	private java.sql.Date offerEndDate;

	@Element(required=false)
	private String codedOfferEndDate2;
	private java.sql.Date offerEndDate2;

	@Element(required=false)
	private BigDecimal offerPrice;

	@Element(required=false)
	private BigDecimal offerPrice2;

	@Element(required=false)
	private String codedOfferStartDate;
	private java.sql.Date offerStartDate;

	@Element(required=false)
	private String codedOfferStartDate2;
	private java.sql.Date offerStartDate2;

	@Element(required=false)
	private BigDecimal price;

	public Price() {
	}

	/**
	 * Folds the prices of the offer price lists into the prices of the main list: the first price
	 * found for a product size is kept, and a lower price of the same size in another list becomes
	 * its offer price, unless the kept price already has a lower one.
	 */
	public static List<Price> adjustPriceWithOfferPriceLists(List<Price> prices) {
		List<Price> result = new ArrayList<>();
		for (Price price : prices) {
			Price kept = null;
			for (Price candidate : result)
				if (candidate.productId == price.productId && candidate.productSizeId == price.productSizeId) {
					kept = candidate;
					break;
				}
			if (kept == null) {
				result.add(price);
				continue;
			}
			BigDecimal offer = price.getPriceOrZero();
			if (offer.compareTo(kept.getPriceOrZero()) < 0 && (kept.getOfferPrice().signum() == 0 || offer.compareTo(kept.getOfferPrice()) < 0))
				kept.setOfferPrice(offer);
		}
		return result;
	}

	/**
	 * Sets the price with taxes from the price: the price itself when the price list includes the
	 * taxes, otherwise the price plus the percentages of the taxes and their fixed amounts.
	 */
	public void calculateGrossPrice(boolean isTaxIncluded, List<ProductTax> taxes) {
		if (isTaxIncluded) {
			grossPrice = getPriceOrZero();
			return;
		}
		BigDecimal gross = getPriceOrZero().multiply(BigDecimal.ONE.add(getTaxesPercentage(taxes).divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP)));
		grossPrice = gross.add(getTaxesFixAmount(taxes));
	}

	/**
	 * Sets the price without taxes from the price with taxes, the reverse of calculateGrossPrice.
	 */
	public void calculateNetPrice(List<ProductTax> taxes) {
		BigDecimal gross = getGrossPrice().subtract(getTaxesFixAmount(taxes));
		BigDecimal divisor = BigDecimal.ONE.add(getTaxesPercentage(taxes).divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP));
		price = gross.divide(divisor, 8, RoundingMode.HALF_UP);
	}

	private static BigDecimal getTaxesPercentage(List<ProductTax> taxes) {
		BigDecimal percentage = BigDecimal.ZERO;
		if (taxes != null)
			for (ProductTax tax : taxes)
				if (!tax.isTaxByAmount)
					percentage = percentage.add(BigDecimal.valueOf(tax.percentage));
		return percentage;
	}

	private static BigDecimal getTaxesFixAmount(List<ProductTax> taxes) {
		BigDecimal amount = BigDecimal.ZERO;
		if (taxes != null)
			for (ProductTax tax : taxes)
				if (tax.isTaxByAmount)
					amount = amount.add(BigDecimal.valueOf(tax.fixAmount));
		return amount;
	}

	public BigDecimal getDiscount() {
		return discount == null ? BigDecimal.ZERO : discount;
	}

	/**
	 * The discount percentage of the offer running on the given date: the first offer window,
	 * then the second. Like the amount offers, only plain offers count (no offer id, no buy and
	 * get). Zero when no percentage offer runs.
	 */
	public BigDecimal getDiscountPercentageFromPrice(Date date) {
		if (offerStartDate != null && offerEndDate != null && offerId == 0 && got == 0 && buying == 0
				&& DateUtils.isInRange(date, offerStartDate, offerEndDate) && getOfferDiscount().signum() != 0)
			return getOfferDiscount();
		if (offerStartDate2 != null && offerEndDate2 != null && offerId2 == 0 && got2 == 0 && buying2 == 0
				&& DateUtils.isInRange(date, offerStartDate2, offerEndDate2) && getOfferDiscount2().signum() != 0)
			return getOfferDiscount2();
		return BigDecimal.ZERO;
	}

	public BigDecimal getGrossPrice() {
		return grossPrice == null ? getPriceOrZero() : grossPrice;
	}

	public BigDecimal getOfferDiscount() {
		return offerDiscount == null ? BigDecimal.ZERO : offerDiscount;
	}

	public BigDecimal getOfferDiscount2() {
		return offerDiscount2 == null ? BigDecimal.ZERO : offerDiscount2;
	}

	public java.sql.Date getOfferEndDate() {
		return offerEndDate;
	}

	public java.sql.Date getOfferEndDate2() {
		return offerEndDate2;
	}

	public BigDecimal getOfferPrice() {
		return offerPrice == null ? BigDecimal.ZERO : offerPrice;
	}

	public BigDecimal getOfferPrice2() {
		return offerPrice2 == null ? BigDecimal.ZERO : offerPrice2;
	}

	public java.sql.Date getOfferStartDate() {
		return offerStartDate;
	}

	public java.sql.Date getOfferStartDate2() {
		return offerStartDate2;
	}

	public BigDecimal getPrice() {
		return price;
	}

	/**
	 * Offer dates are kept as dates of the database.
	 */
	private static java.sql.Date toSqlDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	private BigDecimal getPriceOrZero() {
		return price == null ? BigDecimal.ZERO : price;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public void setGrossPrice(BigDecimal grossPrice) {
		this.grossPrice = grossPrice;
	}

	public void setOfferEndDate(Date offerEndDate) {
		this.offerEndDate = toSqlDate(offerEndDate);
	}

	public void setOfferPrice(BigDecimal offerPrice) {
		this.offerPrice = offerPrice;
	}

	public void setOfferPrice2(BigDecimal offerPrice2) {
		this.offerPrice2 = offerPrice2;
	}

	public void setOfferDiscount(BigDecimal offerDiscount) {
		this.offerDiscount = offerDiscount;
	}

	public void setOfferDiscount2(BigDecimal offerDiscount2) {
		this.offerDiscount2 = offerDiscount2;
	}

	public void setOfferStartDate2(Date offerStartDate2) {
		this.offerStartDate2 = toSqlDate(offerStartDate2);
	}

	public void setOfferEndDate2(Date offerEndDate2) {
		this.offerEndDate2 = toSqlDate(offerEndDate2);
	}

	public void setOfferStartDate(Date offerStartDate) {
		this.offerStartDate = toSqlDate(offerStartDate);
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Commit
	public void commit() throws ESerializationError {
		offerEndDate = toSqlDate(XmlDataUtils.getDateTime(codedOfferEndDate));
		codedOfferEndDate = null;
		offerEndDate2 = toSqlDate(XmlDataUtils.getDateTime(codedOfferEndDate2));
		codedOfferEndDate2 = null;
		offerStartDate = toSqlDate(XmlDataUtils.getDateTime(codedOfferStartDate));
		codedOfferStartDate = null;
		offerStartDate2 = toSqlDate(XmlDataUtils.getDateTime(codedOfferStartDate2));
		codedOfferStartDate2 = null;
	}

	@Persist
	public void prepare() {
		codedOfferEndDate = XmlDataUtils.getCodedDateTime(offerEndDate);
		codedOfferEndDate2 = XmlDataUtils.getCodedDateTime(offerEndDate2);
		codedOfferStartDate = XmlDataUtils.getCodedDateTime(offerStartDate);
		codedOfferStartDate2 = XmlDataUtils.getCodedDateTime(offerStartDate2);
	}

	@Complete
	public void release() {
		codedOfferEndDate = null;
		codedOfferEndDate2 = null;
		codedOfferStartDate = null;
		codedOfferStartDate2 = null;
	}

}
