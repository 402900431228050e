/*
 * Spreads a document-wide discount percentage over groups of lines that share the same ordered tax
 * ids. addLine computes each line's amount after its own discount, at six decimals, and adds it to
 * its group's gross. applyDiscount then sets each group's discount rounded to the currency
 * decimals. adjustDecimals shifts those rounded values by one currency unit per group so their sum
 * meets the target. Lines must be added before applyDiscount, which overwrites every
 * discountAmount, and adjustDecimals works on those results.
 */
package icg.tpv.entities.document.TotalsCalculator;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaxGroupDiscountList extends ArrayList<TaxGroupDiscount> {
	private final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	//compares if the taxes have the same IDs
	private boolean isSameGroup(DocumentLineTaxes taxes1, DocumentLineTaxes taxes2) {
		if (taxes1.size() != taxes2.size()) {
			return false;
		}

		if (taxes1.isEmpty()) {
			return true;
		}

		for (int i = 0; i < taxes1.size(); i++) {
			if (taxes1.get(i).taxId != taxes2.get(i).taxId) {
				return false;
			}
		}

		return true;
	}

	private TaxGroupDiscount getTaxGroup(DocumentLineTaxes taxes) {
		for (TaxGroupDiscount taxGroup : this) {
			if (isSameGroup(taxGroup.taxes, taxes)) {
				return taxGroup;
			}
		}

		return null;
	}

	private TaxGroupDiscount newTaxGroup(DocumentLineTaxes taxes) {
		TaxGroupDiscount taxGroup = new TaxGroupDiscount();
		// The group gets its own list, though the tax objects in it are shared with the line.
		taxGroup.taxes.addAll(taxes);
		return taxGroup;
	}

	public void addLine(DocumentLine line) {
		// Units times price is rounded to six decimals before modifiers are added. An amount
		// discount wins when nonzero; otherwise the percentage applies. For example, 2 × 10.00 at
		// 10% gives 18.000000.
		BigDecimal lineAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, BigDecimal.ROUND_HALF_UP).add(line.getModifiersAmount(6));

		if (line.isDiscountByAmount && line.getDiscountAmount().doubleValue() != 0)
			lineAmount = lineAmount.subtract(line.getDiscountAmount());
		else if (line.discount != 0)
			lineAmount = lineAmount.subtract(lineAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, BigDecimal.ROUND_HALF_UP));

		lineAmount = lineAmount.setScale(6, BigDecimal.ROUND_HALF_UP);

		TaxGroupDiscount taxGroup = this.getTaxGroup(line.getTaxes());
		if (taxGroup == null) {
			taxGroup = newTaxGroup(line.getTaxes());
			this.add(taxGroup);
		}

		taxGroup.grossAmount = taxGroup.grossAmount.add(lineAmount);
	}

	public void applyDiscount(BigDecimal totalDiscountPercentage, int decimalsCurrency) {
		for (TaxGroupDiscount taxGroup : this)
			taxGroup.discountAmount = taxGroup.grossAmount.multiply(totalDiscountPercentage).divide(ONE_HUNDRED, decimalsCurrency, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getDiscountAmountSum() {
		BigDecimal result = BigDecimal.ZERO;

		for (TaxGroupDiscount taxGroup : this)
			result = result.add(taxGroup.discountAmount);

		return result;
	}

	private BigDecimal getDeltaFromCurrency(int decimalsCurrency) {
		switch (decimalsCurrency) {
			case 0:
				return BigDecimal.ONE;
			case 1:
				return new BigDecimal("0.1");
			case 2:
				return new BigDecimal("0.01");
			case 3:
				return new BigDecimal("0.001");
			case 4:
				return new BigDecimal("0.0001");
		}

		// Zero is returned for more than four decimals or for negative values, which makes
		// adjustDecimals return early on any nonzero difference.
		return BigDecimal.ZERO;
	}

	public void adjustDecimals(BigDecimal totalDiscountShould, int decimalsCurrency) {
		BigDecimal diff = getDiscountAmountSum().subtract(totalDiscountShould);

		// A difference larger than one currency unit per group is left untouched.
		if (diff.abs().doubleValue() > (getDeltaFromCurrency(decimalsCurrency).doubleValue() * this.size())) {
			//we cannot fit the discounts in the minimum currency units
			return;
		}

		// With one group, the whole target goes to it, whatever the rounding gave.
		if (this.size() == 1) {
			//we just put the maximum total discount here without checking anything (there is only 1 vat)
			get(0).discountAmount = totalDiscountShould;
			return;
		}

		// spread the difference one currency unit per group until it is absorbed
		BigDecimal countableCurrencyUnit = BigDecimal.valueOf(1 / Math.pow(10, decimalsCurrency)).setScale(decimalsCurrency, BigDecimal.ROUND_HALF_EVEN);
		// For example, with three groups at two decimals and a sum 0.02 below target, the first
		// two groups each gain 0.01 and the loop stops when the difference reaches zero.
		if (diff.compareTo(BigDecimal.ZERO) < 0) {
			for (TaxGroupDiscount taxGroup : this) {
				taxGroup.discountAmount = taxGroup.discountAmount.add(countableCurrencyUnit);
				diff = diff.add(countableCurrencyUnit);
				if (diff.compareTo(BigDecimal.ZERO) >= 0) {
					break;
				}
			}
		} else if (diff.compareTo(BigDecimal.ZERO) > 0) {

			for (TaxGroupDiscount taxGroup : this) {
				taxGroup.discountAmount = taxGroup.discountAmount.subtract(countableCurrencyUnit);
				diff = diff.subtract(countableCurrencyUnit);
				if (diff.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
			}
		}
	}
}
