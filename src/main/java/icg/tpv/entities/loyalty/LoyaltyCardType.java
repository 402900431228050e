package icg.tpv.entities.loyalty;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Type of a loyalty card: how it earns points and balance, what points are worth, its credit
 * limit, and the products it gives for points.
 */
@Root(strict=false)
public class LoyaltyCardType extends XMLSerializable {

	/**
	 * Percentage of a sale's net amount added to the card's balance.
	 */
	@Element(required=false)
	private double acumPercent;

	/**
	 * Amount a point is worth when it is redeemed.
	 */
	@Element(required=false)
	private BigDecimal amountByPoint;

	@Element(required=false)
	private int cardTypeId;

	@Element(required=false)
	private BigDecimal creditLimitAmount;

	@Element(required=false)
	private String description;

	@Element(required=false)
	private int discountReasonId;

	/**
	 * Amount of a sale that earns one point.
	 */
	@Element(required=false)
	private double pointsByAmount;

	@Element(required=false)
	private int productId;

	@Element(required=false)
	private boolean isPrepaid;

	@Element(required=false)
	private int priceListId;

	@Element(required=false)
	private String priceListName;

	@ElementList(required=false, inline=true, entry="productPoints")
	private List<LoyaltyCardTypePoints> productsPoints = new ArrayList<>();

	public LoyaltyCardType() {
	}

	/**
	 * Points a sale of the given lines earns: one for each pointsByAmount of the net amount of
	 * the lines, gifts (lines fully discounted) apart, rounded down.
	 */
	public double computePointsToAdd(DocumentLines lines) {
		if (pointsByAmount <= 0)
			return 0;
		BigDecimal amount = BigDecimal.ZERO;
		for (DocumentLine line : lines)
			if (line.discount < 100)
				amount = amount.add(line.getNetAmount());
		return Math.floor(amount.doubleValue() / pointsByAmount);
	}

	/**
	 * Points the gifts among the lines (lines fully discounted whose product the card type gives
	 * for points) take: the points of the product times the units.
	 */
	public double computePointsToRedeem(DocumentLines lines) {
		double points = 0;
		for (DocumentLine line : lines) {
			if (line.discount < 100)
				continue;
			for (LoyaltyCardTypePoints productPoints : getProductsPoints())
				if (productPoints.getProduct() != null && productPoints.getProduct().productId == line.productId && productPoints.getProductSizeId() == line.productSizeId) {
					points += productPoints.getPointsToRedeem().doubleValue() * Math.abs(line.getUnits());
					break;
				}
		}
		return points;
	}

	public double getAcumPercent() {
		return acumPercent;
	}

	public BigDecimal getAmountByPoint() {
		return amountByPoint == null ? BigDecimal.ZERO : amountByPoint;
	}

	/**
	 * The card credit the promotions of a sale top up.
	 */
	public BigDecimal getBalanceToAddFromPromotions(List<DocumentPromotion> promotions) {
		BigDecimal balance = BigDecimal.ZERO;
		for (DocumentPromotion promotion : promotions)
			if (promotion.isToUpCardCredit())
				balance = balance.add(BigDecimal.valueOf(promotion.getAmountWithTaxes()));
		return balance;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public BigDecimal getCreditLimitAmount() {
		return creditLimitAmount == null ? BigDecimal.ZERO : creditLimitAmount;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public int getDiscountReasonId() {
		return discountReasonId;
	}

	public double getPointsByAmount() {
		return pointsByAmount;
	}

	public int getProductId() {
		return productId;
	}

	public List<LoyaltyCardTypePoints> getProductsPoints() {
		if (productsPoints == null)
			productsPoints = new ArrayList<>();
		return productsPoints;
	}

	public boolean hasCreditLimitAmount() {
		return creditLimitAmount != null && creditLimitAmount.compareTo(BigDecimal.ZERO) > 0;
	}

	public boolean isPrepaid() {
		return isPrepaid;
	}

	public void setPriceListId(int priceListId) {
		this.priceListId = priceListId;
	}

	public void setPriceListName(String priceListName) {
		this.priceListName = priceListName;
	}
}
