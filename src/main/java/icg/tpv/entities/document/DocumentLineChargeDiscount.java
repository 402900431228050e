/*
 * A charge or discount on a document line, with its amounts and the taxes applied to it, read and
 * written as XML. assign copies one into another and gives the target fresh copies of the source's
 * taxes.
 */
package icg.tpv.entities.document;


import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLineChargeDiscount extends DocumentEntity {

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public BigDecimal baseAmount;

	@Element(required=false)
	public int chargeDiscountAmountCalculationMethodId;

	@Element(required=false)
	public int chargeDiscountTaxApplyMethodId;

	@Element(required=false)
	public int chargeDiscountTypeId;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public BigDecimal taxesAmount;

	@Element(required=false)
	public BigDecimal value;

	/**
	 * Each tax is read and written as an inline tax element, built as DocumentLineTax, and held in
	 * this DocumentLineTaxes list.
	 */
	@ElementList(required=false, inline=true, entry="tax", type=DocumentLineTax.class)
	private DocumentLineTaxes taxes = new DocumentLineTaxes();

	public DocumentLineChargeDiscount() {
	}

	/**
	 * Copies the values of another charge or discount, its taxes as copies; the document id is
	 * left as it is.
	 */
	public void assign(DocumentLineChargeDiscount chargeDiscount) {
		lineNumber = chargeDiscount.lineNumber;
		productSizeId = chargeDiscount.productSizeId;
		chargeDiscountTypeId = chargeDiscount.chargeDiscountTypeId;
		chargeDiscountAmountCalculationMethodId = chargeDiscount.chargeDiscountAmountCalculationMethodId;
		chargeDiscountTaxApplyMethodId = chargeDiscount.chargeDiscountTaxApplyMethodId;
		value = chargeDiscount.value;
		amount = chargeDiscount.amount;
		baseAmount = chargeDiscount.baseAmount;
		taxesAmount = chargeDiscount.taxesAmount;
		// Starts a new list instead of reusing the source's, so the two objects never share tax
		// records. A null source list leaves this one empty.
		taxes = new DocumentLineTaxes();
		if (chargeDiscount.taxes != null)
			for (DocumentLineTax tax : chargeDiscount.taxes)
				taxes.add(new DocumentLineTax(tax));
	}

	/**
	 * Keeps the given list as it is, without copying, so the caller's list becomes this object's.
	 */
	public void setTaxes(DocumentLineTaxes taxes) {
		this.taxes = taxes;
	}

}
