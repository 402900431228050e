/*
 * Discount on a sale document, mapped to XML by Simple: the amount or percentage asked for, the
 * reason and whether it is printed, and the resulting amounts without and with taxes as
 * BigDecimal. assign copies every field from another discount and clear resets them all. The
 * amount getters read null as zero, and the string getters return empty text when there is nothing
 * to show.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Discount extends XMLSerializable {

	@Element(required=false)
	public double discountByAmount;

	@Element(required=false)
	public double discountPercentage;

	@Element(required=false)
	public int discountReasonId;

	@Element(required=false)
	public String discountReasonName;

	@Element(required=false)
	public boolean mustBePrinted;

	@Element(required=false)
	private BigDecimal discountAmount;

	@Element(required=false)
	private BigDecimal discountAmountWithTaxes;

	public Discount() {
	}

	/**
	 * Copies another discount.
	 */
	public void assign(Discount discount) {
		discountByAmount = discount.discountByAmount;
		discountPercentage = discount.discountPercentage;
		discountReasonId = discount.discountReasonId;
		discountReasonName = discount.discountReasonName;
		mustBePrinted = discount.mustBePrinted;
		// BigDecimal is immutable, so sharing the source's references is enough to copy the
		// amounts.
		discountAmount = discount.discountAmount;
		discountAmountWithTaxes = discount.discountAmountWithTaxes;
	}

	/**
	 * Leaves the document without discount.
	 */
	public void clear() {
		discountByAmount = 0;
		discountPercentage = 0;
		discountReasonId = 0;
		discountReasonName = null;
		mustBePrinted = false;
		// Set to zero rather than null; the getters treat both the same.
		discountAmount = BigDecimal.ZERO;
		discountAmountWithTaxes = BigDecimal.ZERO;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount == null ? BigDecimal.ZERO : discountAmount;
	}

	/**
	 * The discount amount with taxes in the given currency; empty without a discount amount.
	 */
	public String getDiscountAmountAsString(Currency currency) {
		// signum ignores scale, so 0.00 also counts as no discount, which equals(BigDecimal.ZERO)
		// would miss.
		if (getDiscountAmountWithTaxes().signum() == 0)
			return "";
		if (currency == null)
			return DecimalUtils.getAmountAsString(getDiscountAmountWithTaxes(), 2);
		return DecimalUtils.getAmountAsString(getDiscountAmountWithTaxes(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
	}

	public BigDecimal getDiscountAmountWithTaxes() {
		return discountAmountWithTaxes == null ? BigDecimal.ZERO : discountAmountWithTaxes;
	}

	/**
	 * The percentage as "10%"; empty without a percentage.
	 */
	public String getDiscountPercentageAsString() {
		return discountPercentage == 0 ? "" : DecimalUtils.getValueAsPercentage(discountPercentage);
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setDiscountAmountWithTaxes(BigDecimal discountAmountWithTaxes) {
		this.discountAmountWithTaxes = discountAmountWithTaxes;
	}

}
