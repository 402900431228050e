/*
 * Splits a line amount into per-tax breakdowns of base, quote and net. extractLineTaxes sorts the
 * taxes into fixed-amount and percentage taxes. Fixed taxes become quotes of fixedAmount times
 * units. For percentage taxes it picks a formula by three tests: whether the amount already
 * includes taxes, whether weights are set, and whether a linked pair applies. When prices include
 * taxes, the fixed quotes are subtracted first and the remaining percentage taxes are unwound.
 * getTaxesAmount runs only the plain percentage formulas and returns their summed quotes. All
 * arithmetic is in double, and each call builds new lists with no shared state.
 */
package icg.tpv.entities.document.TotalsCalculator;

import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;

public class DocumentLineTaxExtractor {
	/**
	 * Fixed taxes have no base or rate, so base and percentage stay zero and net equals quote; for
	 * example, fixedAmount 0.5 with 3 units gives quote 1.5 and net 1.5.
	 */
	private static TaxBreakdownList getTaxesByAmount(DocumentLineTaxes taxes, double units) {

		TaxBreakdownList result = new TaxBreakdownList();
		TaxBreakdown taxBreak;

		for (DocumentLineTax tax : taxes) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = tax.taxId;
			taxBreak.base = 0;
			taxBreak.taxPercentage = 0;
			taxBreak.quote = tax.fixedAmount * units;
			taxBreak.net = taxBreak.quote;

			result.add(taxBreak);
		}

		return result;
	}

	/**
	 * Fixed-amount taxes are dropped here, and weights and linked flags are not consulted, so the
	 * total covers only the percentage quotes from the plain formulas.
	 */
	public static double getTaxesAmount(double baseAmount, DocumentLineTaxes taxes, boolean isPriceIncludingTaxes) {
		DocumentLineTaxes taxesByPercentage;

		taxesByPercentage = new DocumentLineTaxes();
		for (DocumentLineTax tax : taxes) {
			if (!tax.isTaxByAmount)
				taxesByPercentage.add(tax);
		}

		TaxBreakdownList result;

		if (!isPriceIncludingTaxes)
			result = getTaxesByPercentageNotIncluded(taxesByPercentage, baseAmount);
		else result = getTaxesByPercentageIncluded(taxesByPercentage, baseAmount);

		return result.getTotalQuotes();
	}

	public static TaxBreakdownList extractLineTaxes(double amount, double units, DocumentLineTaxes taxes, boolean priceIncludesTaxes,
	                                                boolean useLinkedTaxes) {
		//amount: amount to extract the base, quote and net

		DocumentLineTaxes taxesByPercentage = new DocumentLineTaxes();
		DocumentLineTaxes taxesByAmount = new DocumentLineTaxes();

		//separate the "by-amount" taxes from the "by-percentage" taxes. We will use this "by percentage" to extract the tax breakdowns.
		for (DocumentLineTax tax : taxes) {
			if (tax.isTaxByAmount)
				taxesByAmount.add(tax);
			else taxesByPercentage.add(tax);
		}
		// Fixed quotes are computed before the percentage taxes because the tax-included branch
		// needs their total to reduce the amount.
		TaxBreakdownList fixedTaxes = getTaxesByAmount(taxesByAmount, units);

		TaxBreakdownList percentageTaxes;
		// With no braces, the first else pairs with the weight check and the braced else pairs
		// with this outer check.
		if (!priceIncludesTaxes)
			if (taxesByPercentage.hasTaxWeightPercentages())
				percentageTaxes = getTaxAmountWithWeightsNotIncluded(taxesByPercentage, amount);
			else percentageTaxes = getTaxesByPercentageNotIncluded(taxesByPercentage, amount);
		else {
			double fixedAmount = fixedTaxes.getTotalQuotes();
			// Fixed quotes are part of a tax-included price, so they come off before the rates are
			// divided out; for example, 12.10 with a 0.10 fixed tax leaves 12.00.
			amount = amount - fixedAmount;
			// The linked formula applies only when exactly two percentage taxes remain and the
			// second is flagged linked; otherwise a weighted tax set takes precedence over the
			// plain formulas.
			if (useLinkedTaxes && taxesByPercentage.size() == 2 && taxesByPercentage.get(1).isLinkedTax)
				percentageTaxes = getLinkedTaxesIncluded(taxesByPercentage, amount);
			else if (taxesByPercentage.hasTaxWeightPercentages())
				percentageTaxes = getTaxAmountWithWeightsIncluded(taxesByPercentage, amount);
			else percentageTaxes = getTaxesByPercentageIncluded(taxesByPercentage, amount);
		}

		// Fixed breakdowns come first in the result, followed by percentage breakdowns in input
		// order.
		TaxBreakdownList result = new TaxBreakdownList();
		result.addAll(fixedTaxes);
		result.addAll(percentageTaxes);

		return result;
	}

	/**
	 * The running accumulation sums the quotes of every earlier tax, accumulated or not. For
	 * example, with 100, tax1 at 10% gives quote 10, and an accumulated tax2 at 5% then has base
	 * 110 and quote 5.5.
	 */
	private static TaxBreakdownList getTaxesByPercentageNotIncluded(DocumentLineTaxes taxes, double totalAmount) {
		TaxBreakdownList result = new TaxBreakdownList();
		TaxBreakdown taxBreak;
		double accumulation = 0.0;

		// accumulated taxes are applied on the amount plus the quotes of the previous taxes
		for (DocumentLineTax tax : taxes) {
			taxBreak = new TaxBreakdown();

			taxBreak.taxId = tax.taxId;
			taxBreak.taxPercentage = tax.percentage;

			if (tax.isAccumulated)
				taxBreak.base = totalAmount + accumulation;
			else taxBreak.base = totalAmount;

			taxBreak.quote = taxBreak.base * (tax.percentage / 100);
			accumulation += taxBreak.quote;

			taxBreak.net = taxBreak.base + taxBreak.quote;

			result.add(taxBreak);
		}

		return result;
	}

	/**
	 * Only the first rate is divided out of totalAmount, and the second tax reuses that base, so
	 * its quote lies outside the total. For example, 121 at 21% plus 5.2% gives base 100 and
	 * quotes 21 and 5.2. The method reads indexes 0 and 1, which the caller's size check
	 * guarantees.
	 */
	private static TaxBreakdownList getLinkedTaxesIncluded(DocumentLineTaxes taxes, double totalAmount) {

		//tax1 is always the parent tax
		TaxBreakdownList result = new TaxBreakdownList();

		TaxBreakdown taxBreak;

		taxBreak = new TaxBreakdown();
		taxBreak.taxId = taxes.get(0).taxId;
		taxBreak.taxPercentage = taxes.get(0).percentage;
		result.add(taxBreak);

		taxBreak = new TaxBreakdown();
		taxBreak.taxId = taxes.get(1).taxId;
		taxBreak.taxPercentage = taxes.get(1).percentage;
		result.add(taxBreak);

		//first we calculate the first tax
		taxBreak = result.get(0);
		taxBreak.base = totalAmount / (taxBreak.taxPercentage / 100 + 1);
		taxBreak.quote = (taxBreak.base * taxBreak.taxPercentage) / 100;
		taxBreak.net = taxBreak.base + taxBreak.quote;

		//then we calculate the second tax
		taxBreak = result.get(1);
		taxBreak.base = result.get(0).base;
		taxBreak.quote = (taxBreak.base * taxBreak.taxPercentage) / 100;
		taxBreak.net = taxBreak.base + taxBreak.quote;

		return result;
	}

	/**
	 * Handles one, two or three taxes with closed formulas; for any other count, including zero,
	 * the list comes back empty.
	 */
	private static TaxBreakdownList getTaxesByPercentageIncluded(DocumentLineTaxes taxes, double totalAmount) {
		TaxBreakdown taxBreak;

		TaxBreakdownList result = new TaxBreakdownList();

		if (taxes.size() == 1) {
			taxBreak = new TaxBreakdown();

			taxBreak.taxId = taxes.get(0).taxId;
			taxBreak.taxPercentage = taxes.get(0).percentage;

			taxBreak.base = totalAmount / ((taxBreak.taxPercentage / 100) + 1);
			// For example, 121 at 21% gives base 100, quote 21 and net 121.
			taxBreak.quote = totalAmount - taxBreak.base; //maximum precision
			taxBreak.net = totalAmount;

			result.add(taxBreak);
		} else if (taxes.size() == 2) {
			TaxBreakdown taxBreak1 = new TaxBreakdown();
			TaxBreakdown taxBreak2 = new TaxBreakdown();

			taxBreak1.taxId = taxes.get(0).taxId;
			taxBreak2.taxId = taxes.get(1).taxId;
			taxBreak1.taxPercentage = taxes.get(0).percentage;
			taxBreak2.taxPercentage = taxes.get(1).percentage;

			// Only the second tax's accumulated flag is checked. For example, 115.5 at 10% then an
			// accumulated 5% gives base1 100 and base2 110, with quotes 10 and 5.5 that add back
			// to 115.5.
			if (taxes.get(1).isAccumulated) {
//Base1=priceIncludingTaxes / ( (tax2.percentage/100+1) * (tax1.percentage/100 + 1)
//Base2=priceIncludingTaxes / (tax2.percentage/100+1)

				taxBreak1.base = totalAmount / ((1 + taxes.get(0).percentage / 100) * (1 + taxes.get(1).percentage / 100));
				taxBreak2.base = totalAmount / (1 + taxes.get(1).percentage / 100);
			} else {
//special case for velneo:
//tax1.Base=totalAmount / (1 + (tax1.percentage+tax2.percentage)/100)
//tax2.Base=totalAmount / (1 + (tax1.percentage+tax2.percentage)/100)
				if (taxes.get(0).isLinkedTax)
					taxBreak1.base = totalAmount / (1 + (taxes.get(0).percentage) / 100);
				else
					taxBreak1.base = totalAmount / (1 + (taxes.get(0).percentage + taxes.get(1).percentage) / 100);
				// Both taxes share one base here. For example, 115 at 10% and 5% gives base 100
				// with quotes 10 and 5; if the first tax is linked, only its own rate is divided
				// out.
				taxBreak2.base = taxBreak1.base;
			}

			taxBreak1.quote = taxBreak1.base * (taxes.get(0).percentage / 100);
			taxBreak2.quote = taxBreak2.base * (taxes.get(1).percentage / 100);

			taxBreak1.net = taxBreak1.base + taxBreak1.quote;
			taxBreak2.net = taxBreak2.base + taxBreak2.quote;

			result.add(taxBreak1);
			result.add(taxBreak2);
		} else if (taxes.size() == 3) {
			TaxBreakdown taxBreak1 = new TaxBreakdown();
			TaxBreakdown taxBreak2 = new TaxBreakdown();
			TaxBreakdown taxBreak3 = new TaxBreakdown();

			taxBreak1.taxId = taxes.get(0).taxId;
			taxBreak2.taxId = taxes.get(1).taxId;
			taxBreak3.taxId = taxes.get(2).taxId;
			taxBreak1.taxPercentage = taxes.get(0).percentage;
			taxBreak2.taxPercentage = taxes.get(1).percentage;
			taxBreak3.taxPercentage = taxes.get(2).percentage;

			boolean isAccumulated1, isAccumulated2;

			isAccumulated1 = taxes.getIsAccumulatedByPosition(1);
			isAccumulated2 = taxes.getIsAccumulatedByPosition(2);

			// The four branches cover every combination of the two accumulated flags.
			if (!isAccumulated1 && !isAccumulated2) {
//equal than Velneo
				taxBreak1.base = totalAmount / (1 +
						(taxes.get(0).percentage + taxes.get(1).percentage + taxes.get(2).percentage) / 100);
				taxBreak2.base = taxBreak1.base;
				taxBreak3.base = taxBreak1.base;
			} else if (!isAccumulated1) { //then isAccumulated2=true
				// The third base is the first base plus the first two quotes, so tax3 applies on
				// top of tax1 and tax2.
				taxBreak1.base = totalAmount / ((1 + taxes.get(0).percentage / 100 + taxes.get(1).percentage / 100) * (1 + taxes.get(2).percentage / 100));
				taxBreak2.base = taxBreak1.base;
				taxBreak3.base = taxBreak1.base * (1 + taxes.get(0).percentage / 100 + taxes.get(1).percentage / 100);
			} else if (!isAccumulated2) {
				// The second base includes the first quote, and the third tax shares that base.
				taxBreak1.base = totalAmount / ((1 + taxes.get(0).percentage / 100) * (1 + taxes.get(1).percentage / 100 + taxes.get(2).percentage / 100));
				taxBreak2.base = taxBreak1.base * (1 + taxes.get(0).percentage / 100);
				taxBreak3.base = taxBreak2.base;
			} else {

				// Each base includes every earlier quote. For example, 133.1 at 10% three times
				// gives bases 100, 110 and 121 and quotes 10, 11 and 12.1.
				taxBreak1.base = totalAmount / ((1 + taxes.get(0).percentage / 100) * (1 + taxes.get(1).percentage / 100) * (1 + taxes.get(2).percentage / 100));
				taxBreak2.base = taxBreak1.base * (1 + taxes.get(0).percentage / 100);
				taxBreak3.base = taxBreak2.base * (1 + taxes.get(1).percentage / 100);
			}

			taxBreak1.quote = taxBreak1.base * (taxes.get(0).percentage / 100);
			taxBreak2.quote = taxBreak2.base * (taxes.get(1).percentage / 100);
			taxBreak3.quote = taxBreak3.base * (taxes.get(2).percentage / 100);

			taxBreak1.net = taxBreak1.base + taxBreak1.quote;
			taxBreak2.net = taxBreak2.base + taxBreak2.quote;
			taxBreak3.net = taxBreak3.base + taxBreak3.quote;

			result.add(taxBreak1);
			result.add(taxBreak2);
			result.add(taxBreak3);
		}
		return result;
	}

	/**
	 * Each tax takes its weight share of totalAmount as its net and divides out only its own rate.
	 * A null weight counts as 100, and a weight of zero or less gives zero. At most three taxes
	 * are read, so a fourth is ignored. For example, 110 with weight 50 at 10% gives net 55, base
	 * 50 and quote 5.
	 */
	private static TaxBreakdownList getTaxAmountWithWeightsIncluded(DocumentLineTaxes taxes, double totalAmount) {
		TaxBreakdownList result = new TaxBreakdownList();
		TaxBreakdown taxBreak;
		double weight;

		if (taxes.size() > 0) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = taxes.get(0).taxId;
			taxBreak.taxPercentage = taxes.get(0).percentage;

			// a missing weight counts as 100%
			if (taxes.get(0).taxWeightPercentage == null)
				weight = 100;
			else weight = taxes.get(0).getTaxWeightPercentage().doubleValue();

			taxBreak.net = weight > 0 ? weight * totalAmount / 100 : 0;
			//we have now the available amount for tax1

			taxBreak.base = taxBreak.net / ((taxes.get(0).percentage / 100) + 1);
			taxBreak.quote = taxBreak.base * taxes.get(0).percentage / 100; //maximum precision
			result.add(taxBreak);
		}

		if (taxes.size() > 1) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = taxes.get(1).taxId;
			taxBreak.taxPercentage = taxes.get(1).percentage;

			if (taxes.get(1).taxWeightPercentage == null)
				weight = 100;
			else weight = taxes.get(1).getTaxWeightPercentage().doubleValue();

			taxBreak.net = weight > 0 ? weight * totalAmount / 100 : 0;
			//we have now the available amount for tax2

			taxBreak.base = taxBreak.net / ((taxes.get(1).percentage / 100) + 1);
			taxBreak.quote = taxBreak.base * taxes.get(1).percentage / 100; //maximum precision
			result.add(taxBreak);
		}

		if (taxes.size() > 2) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = taxes.get(2).taxId;
			taxBreak.taxPercentage = taxes.get(2).percentage;

			if (taxes.get(2).taxWeightPercentage == null)
				weight = 100;
			else weight = taxes.get(2).getTaxWeightPercentage().doubleValue();

			taxBreak.net = weight > 0 ? totalAmount * weight / 100 : 0;
			//we have now the available amount for tax3

			taxBreak.base = taxBreak.net / ((taxes.get(2).percentage / 100) + 1);
			taxBreak.quote = taxBreak.base * taxes.get(2).percentage / 100; //maximum precision
			result.add(taxBreak);
		}

		return result;
	}

	/**
	 * Here the weight share is the base and the quote is added on top. For example, 100 with
	 * weight 40 at 21% gives base 40, quote 8.4 and net 48.4. Any number of taxes is handled.
	 */
	private static TaxBreakdownList getTaxAmountWithWeightsNotIncluded(DocumentLineTaxes taxes, double totalAmount) {
		TaxBreakdownList result = new TaxBreakdownList();
		TaxBreakdown taxBreak;
		double weight;

		for (DocumentLineTax tax : taxes) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = tax.taxId;
			taxBreak.taxPercentage = tax.percentage;

			// a missing weight counts as 100%
			if (tax.taxWeightPercentage == null)
				weight = 100;
			else weight = tax.getTaxWeightPercentage().doubleValue();

			taxBreak.base = weight > 0 ? weight * totalAmount / 100 : 0;
			//has now the available amount for this tax

			taxBreak.quote = taxBreak.base * tax.percentage / 100; //maximum precision
			taxBreak.net = taxBreak.base + taxBreak.quote;

			result.add(taxBreak);
		}

		return result;
	}
}
