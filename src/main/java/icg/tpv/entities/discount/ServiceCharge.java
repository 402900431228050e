/*
 * Service charge added to a sale, mapped to XML by Simple: whether it is enabled and applied
 * before the discount, the percentages chosen by cover count, the tax it is charged with, the
 * resulting amounts and a list of taxes. assign copies another charge, and getPercentageApplicable
 * picks the rate for a table's covers.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ServiceCharge extends XMLSerializable {

	@Element(required=false)
	public boolean applyBeforeDiscount;

	@Element(required=false)
	public int coverCountForPercentage2;

	@Element(required=false)
	public Tax defaultSaleTax;

	@Element(required=false)
	public boolean isEnabled;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public double percentage1;

	@Element(required=false)
	public double percentage2;

	@Element(required=false)
	public Tax tax;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private BigDecimal amountWithTaxes;

	@ElementList(required=false, entry="tax")
	private List<Tax> taxes = new ArrayList<>();

	public ServiceCharge() {
	}

	/**
	 * Copies another service charge.
	 */
	public void assign(ServiceCharge serviceCharge) {
		applyBeforeDiscount = serviceCharge.applyBeforeDiscount;
		coverCountForPercentage2 = serviceCharge.coverCountForPercentage2;
		// The Tax objects are shared with the source, not copied; only the tax list below gets a
		// new container.
		defaultSaleTax = serviceCharge.defaultSaleTax;
		isEnabled = serviceCharge.isEnabled;
		percentage = serviceCharge.percentage;
		percentage1 = serviceCharge.percentage1;
		percentage2 = serviceCharge.percentage2;
		tax = serviceCharge.tax;
		taxId = serviceCharge.taxId;
		amount = serviceCharge.amount;
		amountWithTaxes = serviceCharge.amountWithTaxes;
		// A new list keeps later adds or removals on either charge from showing in the other,
		// though the Tax entries inside are the same objects.
		taxes = new ArrayList<>(serviceCharge.getTaxes());
	}

	public BigDecimal getAmount() {
		return amount == null ? BigDecimal.ZERO : amount;
	}

	public BigDecimal getAmountWithTaxes() {
		return amountWithTaxes == null ? BigDecimal.ZERO : amountWithTaxes;
	}

	/**
	 * The percentage for a table of the given covers: the second one from coverCountForPercentage2
	 * covers on (when that count is set), the first one below it.
	 */
	public double getPercentageApplicable(int coverCount) {
		// Example with coverCountForPercentage2 = 6: four covers get percentage1, and six or more
		// get percentage2; a count of 0 or less always gives percentage1. The plain percentage
		// field plays no part here.
		if (coverCountForPercentage2 > 0 && coverCount >= coverCountForPercentage2)
			return percentage2;
		return percentage1;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setAmountWithTaxes(BigDecimal amountWithTaxes) {
		this.amountWithTaxes = amountWithTaxes;
	}

}
