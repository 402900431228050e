/*
 * One tax applied to a document line, read and written as XML. It holds the rate or fixed amount,
 * flags, an optional weight, and the computed base and tax amounts. The copy constructor and
 * assign duplicate a tax, and getBaseWithWeight gives the part of an amount that the tax applies
 * to. The amount getters return zero instead of null.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLineTax extends DocumentEntity {

	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	@Element(required=false)
	public BigDecimal baseAmount;

	@ElementList(required=false, inline=true, entry="dynamicTable")
	public List<DynamicTable> docLineTaxesFiscal = new ArrayList<>();

	@Element(required=false)
	public double fixedAmount;

	@Element(required=false)
	public int incompatibleTaxId;

	@Element(required=false)
	public boolean isAccumulated;

	@Element(required=false)
	public boolean isCustomerTax;

	@Element(required=false)
	public boolean isLinkedTax;

	@Element(required=false)
	public boolean isTaxByAmount;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public double minAmount;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public BigDecimal taxAmount;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public int taxLineNumber;

	@Element(required=false)
	public BigDecimal taxWeightPercentage;

	public DocumentLineTax() {
	}

	/**
	 * A copy of the given tax, document id included.
	 */
	public DocumentLineTax(DocumentLineTax tax) {
		// assign leaves the document id and the flags alone, so the constructor sets them
		// afterwards to make an exact copy.
		assign(tax);
		setDocumentId(tax.getDocumentId());
		setNew(tax.isNew());
		setModified(tax.isModified());
	}

	/**
	 * Copies the values of another line tax; the document id is left as it is.
	 */
	public void assign(DocumentLineTax tax) {
		lineNumber = tax.lineNumber;
		taxLineNumber = tax.taxLineNumber;
		taxId = tax.taxId;
		percentage = tax.percentage;
		fixedAmount = tax.fixedAmount;
		isTaxByAmount = tax.isTaxByAmount;
		isAccumulated = tax.isAccumulated;
		isCustomerTax = tax.isCustomerTax;
		isLinkedTax = tax.isLinkedTax;
		incompatibleTaxId = tax.incompatibleTaxId;
		minAmount = tax.minAmount;
		taxWeightPercentage = tax.taxWeightPercentage;
		baseAmount = tax.baseAmount;
		taxAmount = tax.taxAmount;
		// Builds a new list so the two taxes do not share it, though the DynamicTable entries
		// themselves are shared.
		docLineTaxesFiscal = new ArrayList<>(tax.docLineTaxesFiscal);
	}

	public BigDecimal getBaseAmount() {
		return baseAmount == null ? BigDecimal.ZERO : baseAmount;
	}

	/**
	 * The part of the given amount this tax applies to: its weight percentage of it, or all of
	 * it when the tax has no weight.
	 */
	public BigDecimal getBaseWithWeight(BigDecimal amount) {
		if (taxWeightPercentage == null)
			return amount;
		// The result keeps two more decimals than the amount. Example: 12.50 with weight 30 gives
		// 375.00, which divided by 100 at scale 4 with half-up rounding is 3.7500.
		return amount.multiply(taxWeightPercentage).divide(ONE_HUNDRED, amount.scale() + 2, RoundingMode.HALF_UP);
	}

	public double getBaseWithWeight(double amount) {
		if (taxWeightPercentage == null)
			return amount;
		// The double version does no rounding: 12.5 with weight 30 gives 3.75, up to
		// floating-point error.
		return amount * taxWeightPercentage.doubleValue() / 100;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount == null ? BigDecimal.ZERO : taxAmount;
	}

	public BigDecimal getTaxWeightPercentage() {
		return taxWeightPercentage;
	}

	public void setBaseAmount(BigDecimal baseAmount) {
		this.baseAmount = baseAmount;
	}

	/**
	 * Sets both stored amounts to zero rather than to null.
	 */
	public void setBaseAnTaxToZero() {
		baseAmount = BigDecimal.ZERO;
		taxAmount = BigDecimal.ZERO;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}
}
