/*
 * Holds one tax entry of a document's tax summary for Simple XML: tax id, percentage, return flag,
 * base, amount, exemption reasons, fiscal id and fiscal dynamic tables. The copy constructor
 * duplicates an entry, including its document id, line number and save flags.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentTax extends DocumentEntity {

	@ElementList(required=false, inline=true, entry="dynamicTable")
	public List<DynamicTable> docTaxesFiscal = new ArrayList<>();

	@Element(required=false)
	public String exemptReason;

	@Element(required=false)
	public String exemptReasonLaw;

	@Element(required=false)
	public String fiscalId;

	@Element(required=false)
	public boolean isTaxReturn;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	private BigDecimal taxAmount;

	@Element(required=false)
	private BigDecimal taxBase;

	public DocumentTax() {
	}

	/**
	 * A copy of the given tax, document id included.
	 */
	public DocumentTax(DocumentTax tax) {
		setDocumentId(tax.getDocumentId());
		lineNumber = tax.lineNumber;
		taxId = tax.taxId;
		percentage = tax.percentage;
		isTaxReturn = tax.isTaxReturn;
		exemptReason = tax.exemptReason;
		exemptReasonLaw = tax.exemptReasonLaw;
		fiscalId = tax.fiscalId;
		// BigDecimal is immutable, so sharing the base and amount objects with the source cannot
		// let changes leak between them.
		taxBase = tax.taxBase;
		taxAmount = tax.taxAmount;
		// A new list, so adding or removing tables on the copy leaves the original's list alone.
		// The DynamicTable objects themselves are shared.
		docTaxesFiscal = new ArrayList<>(tax.docTaxesFiscal);
		setNew(tax.isNew());
		setModified(tax.isModified());
	}

	public String getExemptReason() {
		return exemptReason;
	}

	public String getExemptReasonLaw() {
		return exemptReasonLaw;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public BigDecimal getTaxAmount() {
		// A null base or amount reads as zero, so callers can sum entries directly.
		return taxAmount == null ? BigDecimal.ZERO : taxAmount;
	}

	public BigDecimal getTaxBase() {
		return taxBase == null ? BigDecimal.ZERO : taxBase;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setTaxBase(BigDecimal taxBase) {
		this.taxBase = taxBase;
	}

}
