/*
 * Pairs a product and size with the points one unit costs and a running count of selected units.
 * addSelectedUnits adds to that count, and assign copies all four fields from another instance.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A product the card type gives for points: the points one unit takes and the units selected to
 * redeem.
 */
@Root(strict=false)
public class LoyaltyCardTypePoints extends XMLSerializable {

	@Element(required=false)
	private BigDecimal pointsToRedeem;

	@Element(required=false)
	private ProductPoints product;

	@Element(required=false)
	private int productSizeId;

	@Element(required=false)
	private double selectedUnits;

	public LoyaltyCardTypePoints() {
	}

	public void addSelectedUnits(double units) {
		// The count grows by each call's units, so 2 then -1 leaves 1.
		selectedUnits += units;
	}

	public void assign(LoyaltyCardTypePoints points) {
		pointsToRedeem = points.pointsToRedeem;
		// The ProductPoints reference is shared rather than copied, so both instances refer to the
		// same product.
		product = points.product;
		productSizeId = points.productSizeId;
		selectedUnits = points.selectedUnits;
	}

	public BigDecimal getPointsToRedeem() {
		// Null points read as zero, so such a product adds nothing in
		// LoyaltyCardType.computePointsToRedeem.
		return pointsToRedeem == null ? BigDecimal.ZERO : pointsToRedeem;
	}

	public ProductPoints getProduct() {
		return product;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public double getSelectedUnits() {
		return selectedUnits;
	}

}
