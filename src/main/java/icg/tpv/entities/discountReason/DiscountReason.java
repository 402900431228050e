/*
 * Mapped to XML by Simple. The limits are BigDecimal fields whose string getters show null as
 * zero, formatted with two decimals or as a percentage through DecimalUtils. Only the name and the
 * percentage limits have setters, so the amount limits are set only by deserialization.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A reason a discount is given with, and the range of the discount it allows: an amount or a
 * percentage between a minimum and a maximum.
 */
@Root(strict=false)
public class DiscountReason extends XMLSerializable {

	@Element(required=false)
	public int discountReasonId;

	@Element(required=false)
	public boolean isAlterable;

	@Element(required=false)
	public boolean isDiscountByAmount;

	@Element(required=false)
	public boolean mustBeAppliedToLines;

	@Element(required=false)
	public boolean mustBePrinted;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	private BigDecimal maxPercentage;

	@Element(required=false)
	private BigDecimal minPercentage;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private BigDecimal maxAmount;

	@Element(required=false)
	private BigDecimal minAmount;

	public DiscountReason() {
	}

	public String getMaxAmountAsString() {
		// Null shows as zero with two decimals, so a reason without a maximum amount looks the
		// same as one whose maximum is zero.
		return DecimalUtils.getAmountAsString(maxAmount == null ? BigDecimal.ZERO : maxAmount, 2);
	}

	public BigDecimal getMaxPercentage() {
		// Unlike the string getter, this returns null when no maximum is set.
		return maxPercentage;
	}

	public String getMaxPercentageAsString() {
		// doubleValue may lose digits of a long BigDecimal before it is formatted.
		return DecimalUtils.getValueAsPercentage(maxPercentage == null ? 0 : maxPercentage.doubleValue());
	}

	public String getMinAmountAsString() {
		return DecimalUtils.getAmountAsString(minAmount == null ? BigDecimal.ZERO : minAmount, 2);
	}

	public BigDecimal getMinPercentage() {
		return minPercentage;
	}

	public String getMinPercentageAsString() {
		return DecimalUtils.getValueAsPercentage(minPercentage == null ? 0 : minPercentage.doubleValue());
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMinPercentage(BigDecimal minPercentage) {
		this.minPercentage = minPercentage;
	}

	public void setMaxPercentage(BigDecimal maxPercentage) {
		this.maxPercentage = maxPercentage;
	}

}
