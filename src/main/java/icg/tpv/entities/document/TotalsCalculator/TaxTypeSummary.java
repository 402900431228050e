/*
 * Mutable per-tax summary: BigDecimal gross, quote and deposit totals start at zero, alongside the
 * rate, fixed amount, type and flags; it has no behaviour.
 */
package icg.tpv.entities.document.TotalsCalculator;

import java.math.BigDecimal;

public class TaxTypeSummary {
	public BigDecimal gross = BigDecimal.ZERO;
	public BigDecimal quote = BigDecimal.ZERO;
	public BigDecimal productDeposit = BigDecimal.ZERO;//total amount of product deposits with this tax
	public double percentage;
	public double fixAmount;
	public boolean isTaxByAmount;
	public int taxType;
	public boolean alreadyAjusted = false;
	public boolean isLinkedTax = false;
	public boolean isTaxReturn = false;
}
