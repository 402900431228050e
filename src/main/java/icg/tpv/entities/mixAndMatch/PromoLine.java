package icg.tpv.entities.mixAndMatch;

import java.math.BigDecimal;

/**
 * A sale line offered to a mix and match promotion: the promotion and its kind (buy buyingUnits
 * get GOTUnits, of equal or different products, or parts 21/22 and 31/32/33 of a combined
 * promotion), the product size and units of the line, and the price or discount the promotion
 * gives.
 */
public class PromoLine {

	public int promoId;
	public String promoName;
	public int promoType;
	public int buyingUnits;
	public int GOTUnits;
	public int productSizeId;
	public String productName;
	public int lineUnits;
	public BigDecimal defaultPrice;
	public BigDecimal promoPrice;
	public BigDecimal promoDiscount;
	private int unitsNotUsed;

	public PromoLine() {
	}

	public int getBuyingUnits() {
		return buyingUnits;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public int getGOTUnits() {
		return GOTUnits;
	}

	public int getLineUnits() {
		return lineUnits;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public BigDecimal getPromoDiscount() {
		return promoDiscount;
	}

	public int getPromoId() {
		return promoId;
	}

	public String getPromoName() {
		return promoName;
	}

	public BigDecimal getPromoPrice() {
		return promoPrice;
	}

	public int getPromoType() {
		return promoType;
	}

	/**
	 * Units of the line not yet taken by a set of the promotion.
	 */
	public int getUnitsNotUsed() {
		return unitsNotUsed;
	}

	public void setUnitsNotUsed(int unitsNotUsed) {
		this.unitsNotUsed = unitsNotUsed;
	}
}
