/*
 * One tax group: its own tax list, a running BigDecimal gross, and its discount share.
 */
package icg.tpv.entities.document.TotalsCalculator;

import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;

public class TaxGroupDiscount {
	public DocumentLineTaxes taxes = new DocumentLineTaxes();
	public BigDecimal grossAmount = BigDecimal.ZERO;
	public BigDecimal discountAmount = BigDecimal.ZERO;
	public int productId = 0;
}
