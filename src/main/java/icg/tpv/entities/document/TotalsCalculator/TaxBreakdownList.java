/*
 * Holds tax breakdowns keyed by taxId, found by linear search that returns the first match. The
 * add methods either create an entry or accumulate into an existing one. addBase and
 * mergeTaxBreakdownList recompute quote and net from the summed base and stored rate, while
 * addBreakDown sums each field as given. Totals, weight factors and applyFactor act on all
 * entries.
 */
package icg.tpv.entities.document.TotalsCalculator;

import java.util.ArrayList;

public class TaxBreakdownList extends ArrayList<TaxBreakdown> {

	/**
	 * A matched entry keeps its own rate. Source entries with no match are added as the same
	 * objects, so later changes to one list show up in the other.
	 */
	public void mergeTaxBreakdownList(TaxBreakdownList source) {
		TaxBreakdown taxBreakSource, taxBreakThis;

		for (int i = 0; i < source.size(); i++) {
			taxBreakSource = source.get(i);

			taxBreakThis = getTaxBreakdown(taxBreakSource.taxId);
			if (taxBreakThis != null) {
				taxBreakThis.base = taxBreakThis.base + taxBreakSource.base;
				taxBreakThis.quote = taxBreakThis.base * taxBreakThis.taxPercentage / 100;
				taxBreakThis.net = taxBreakThis.base + taxBreakThis.quote;
			} else add(taxBreakSource);
		}
	}

	/**
	 * The rate given on the first call for a taxId is kept; later calls only add amounts.
	 */
	public void addBreakDown(int taxId, double taxPercentage, double baseAdd, double quoteAdd, double netAdd) {
		TaxBreakdown taxBreak = getTaxBreakdown(taxId);

		if (taxBreak == null) {
			taxBreak = new TaxBreakdown();
			taxBreak.taxId = taxId;
			taxBreak.taxPercentage = taxPercentage;
			add(taxBreak);
		}

		taxBreak.base = taxBreak.base + baseAdd;
		taxBreak.quote = taxBreak.quote + quoteAdd;
		taxBreak.net = taxBreak.net + netAdd;
	}

	public TaxBreakdown getTaxBreakdown(int taxId) {
		TaxBreakdown taxBreak;

		for (int i = 0; i < this.size(); i++) {
			taxBreak = this.get(i);

			if (taxBreak.taxId == taxId) {
				return taxBreak;
			}
		}

		return null;
	}

	/**
	 * An existing entry keeps its stored rate even if a different taxPercentage is passed.
	 */
	public void addBase(int taxId, double taxPercentage, double baseAmount) {
		TaxBreakdown taxBreak = getTaxBreakdown(taxId);

		if (taxBreak != null) {
			taxBreak.base = taxBreak.base + baseAmount;
		} else {
			taxBreak = new TaxBreakdown();

			taxBreak.taxId = taxId;
			taxBreak.taxPercentage = taxPercentage;
			taxBreak.base = baseAmount;

			add(taxBreak);
		}

		taxBreak.quote = taxBreak.base * taxBreak.taxPercentage / 100;
		taxBreak.net = taxBreak.base + taxBreak.quote;
	}

	public void addNet(int taxId, double taxPercentage, double netAmount) {
		double baseCalculated;

		// For example, net 121 at 21% becomes base 100.
		baseCalculated = netAmount / (1 + taxPercentage / 100);
		addBase(taxId, taxPercentage, baseCalculated);
	}

	public double getTotalBase() {
		double result = 0;

		for (TaxBreakdown taxBreak : this)
			result += taxBreak.base;

		return result;
	}

	public double getTotalNet() {
		double result = 0;

		for (TaxBreakdown taxBreak : this)
			result += taxBreak.net;

		return result;
	}

	public double getTotalQuotes() {
		double result = 0;

		for (TaxBreakdown taxBreak : this)
			result += taxBreak.quote;

		return result;
	}

	/**
	 * Weights are left unchanged when the list is empty or the nets sum to zero, which avoids
	 * dividing by zero.
	 */
	public void calculateNetWeightFactors() {
		double total = getTotalNet();

		if (this.size() > 0 && total != 0)
			for (TaxBreakdown taxBreak : this)
				taxBreak.weightFactor = taxBreak.net / total;
	}

	/**
	 * For example, factor 0.5 on base 100 at 21% gives base 50, quote 10.5 and net 60.5.
	 */
	public void applyFactor(double factor) {
		for (TaxBreakdown taxBreak : this) {
			taxBreak.base = taxBreak.base * factor;
			taxBreak.quote = taxBreak.base * taxBreak.taxPercentage / 100;
			taxBreak.net = taxBreak.base + taxBreak.quote;
		}
	}
}
