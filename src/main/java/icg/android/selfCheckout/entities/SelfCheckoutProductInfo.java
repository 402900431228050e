package icg.android.selfCheckout.entities;

import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Price;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * A product read at the self-checkout, with what the bagging-scale check needs: the weight it
 * should add to the plate and its tolerance, how many units are on the plate now, and the price
 * fields the sale line is built from.
 */
public class SelfCheckoutProductInfo {

	public int productId;
	public int productSizeId;
	public String productName;
	public String barCode;
	public byte[] image;
	public DocumentLineTaxes taxes;

	// weight check
	/** Weight of one unit, from the product's weight record or from a by-weight scale barcode. */
	public BigDecimal defaultWeight = BigDecimal.ZERO;
	/** Weight the scale measured for this product. */
	public BigDecimal currentWeight = BigDecimal.ZERO;
	/** Units put on the plate so far (0 until the weight is confirmed). */
	public double currentUnits = 0;
	private BigDecimal weightTolerancePercentage = BigDecimal.ZERO;
	public boolean skipWeight = false;
	public boolean skipWeighingProcess = false;
	public boolean needAssistance = false;
	public boolean packSoldProduct = false;

	// scale barcodes
	public boolean isScaleBarCodeByWeight = false;
	public boolean isScaleBarCodeByAmount = false;
	public BigDecimal scaleBarCodeUnits = BigDecimal.ONE;

	// price
	public Price fullPrice;
	public BigDecimal price;
	/** Price before the promotion, null without one. */
	public BigDecimal beforePrice;
	public boolean hasPromotion = false;
	public BigDecimal percentageDiscount = BigDecimal.ZERO;
	public BigDecimal amountDiscount = BigDecimal.ZERO;
	public boolean hasMixAndMatchPromotion = false;
	public String mixAndMatchPromotionName = "";

	// lines imported together (scale tickets)
	/** Set on the product that stands for a group of imported lines. */
	public UUID groupUUID;
	/** Set on each imported line but the first: the first line's id. */
	public UUID parentLineUUID;

	public BigDecimal getWeightTolerancePercentage() {
		return weightTolerancePercentage;
	}

	/** A null tolerance counts as none. */
	public void setWeightTolerancePercentage(BigDecimal weightTolerancePercentage) {
		this.weightTolerancePercentage = weightTolerancePercentage == null ? BigDecimal.ZERO : weightTolerancePercentage;
	}
}
