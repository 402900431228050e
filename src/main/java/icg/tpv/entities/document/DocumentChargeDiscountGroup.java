/*
 * Groups one charge or discount of a document for XML: a description, the line amount it applies
 * to, the net charge amount and the line charge or discount it comes from.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentChargeDiscountGroup extends XMLSerializable {

	/**
	 * The amounts are BigDecimal and stay null when missing from the XML.
	 */
	@Element(required=false)
	private BigDecimal chargeNetAmount;

	@Element(required=false)
	private String description;

	@Element(required=false)
	private BigDecimal lineAmount;

	/**
	 * Settable but with no getter here; it still travels in the XML as a nested element.
	 */
	@Element(required=false)
	private DocumentLineChargeDiscount chargeDiscountInfo;

	public DocumentChargeDiscountGroup() {
	}

	public BigDecimal getChargeNetAmount() {
		return chargeNetAmount;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getLineAmount() {
		return lineAmount;
	}

	public void setChargeDiscountInfo(DocumentLineChargeDiscount chargeDiscountInfo) {
		this.chargeDiscountInfo = chargeDiscountInfo;
	}

	public void setChargeNetAmount(BigDecimal chargeNetAmount) {
		this.chargeNetAmount = chargeNetAmount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLineAmount(BigDecimal lineAmount) {
		this.lineAmount = lineAmount;
	}

}
