/*
 * Mutable result of one tax: id, rate, base, quote, net, weight factor.
 */
package icg.tpv.entities.document.TotalsCalculator;

public class TaxBreakdown {
	public int taxId;
	public double taxPercentage;
	public double base;
	public double quote;
	public double net;
	public double weightFactor;// net / totalNet
}
