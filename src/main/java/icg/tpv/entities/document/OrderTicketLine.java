/*
 * One line of an order ticket: product, units, discount, line number, description, amounts, taxes
 * and modifier lines, each optional in the XML. The private amounts, description, taxes and
 * modifiers have getters but no setters, so in the code shown they are filled only by reading XML.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderTicketLine extends XMLSerializable {

	@Element(required=false)
	public double discount;

	@Element(required=false)
	public int discountReasonId;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public double units;

	@Element(required=false)
	private String description;

	@Element(required=false)
	private BigDecimal discountAmountWithTaxes;

	/**
	 * Modifiers nest a whole DocumentLines element, while taxes are repeated documentLineTax
	 * entries in a list that starts empty.
	 */
	@Element(required=false)
	private DocumentLines modifiers;

	@Element(required=false)
	private BigDecimal netAmount;

	@ElementList(required=false, inline=true, entry="documentLineTax")
	private List<DocumentLineTax> taxes = new ArrayList<>();

	@Element(required=false)
	private BigDecimal taxesAmount;

	public OrderTicketLine() {
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getDiscountAmountWithTaxes() {
		return discountAmountWithTaxes;
	}

	public DocumentLines getModifiers() {
		return modifiers;
	}

	public BigDecimal getNetAmount() {
		return netAmount;
	}

	public List<DocumentLineTax> getTaxes() {
		return taxes;
	}

	public BigDecimal getTaxesAmount() {
		return taxesAmount;
	}

}
