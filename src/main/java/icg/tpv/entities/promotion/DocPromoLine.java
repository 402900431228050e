/*
 * Describes one sale line for promotion calculation in both directions. The caller sets the line
 * number, amounts, units, size, price list, modifiers and indivisible flag. It reads back the
 * amount after promotions and the promotions applied. Some fields have only getters and others
 * only setters, while Simple XML reads and writes all of them.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocPromoLine extends XMLSerializable {

	/**
	 * No setter exists, so code gets this value only from XML that was read; it is null when the
	 * element is absent.
	 */
	@Element(required=false)
	private BigDecimal afterApplyPromosAmount;

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private BigDecimal discAmount;

	/**
	 * A plain int, so a line read without this element gets 0.
	 */
	@Element(required=false)
	private int lineNumber;

	/**
	 * Starts empty; each PromoApplied entry sits inline under the line element as promoApplied.
	 */
	@ElementList(required=false, inline=true, entry="promoApplied")
	private List<PromoApplied> promoList = new ArrayList<>();

	@Element(required=false)
	private boolean indivisible;

	@Element(required=false)
	private BigDecimal modifiersAmount;

	/**
	 * The ids are plain ints, so they are 0 when never set or when absent from the XML.
	 */
	@Element(required=false)
	private int priceListId;

	@Element(required=false)
	private int productSizeId;

	@Element(required=false)
	private BigDecimal units;

	public DocPromoLine() {
	}

	public BigDecimal getAfterApplyPromosAmount() {
		return afterApplyPromosAmount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getDiscAmount() {
		return discAmount;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public List<PromoApplied> getPromoList() {
		return promoList;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setDiscAmount(BigDecimal discAmount) {
		this.discAmount = discAmount;
	}

	public void setIndivisible(boolean indivisible) {
		this.indivisible = indivisible;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public void setModifiersAmount(BigDecimal modifiersAmount) {
		this.modifiersAmount = modifiersAmount;
	}

	public void setPriceListId(int priceListId) {
		this.priceListId = priceListId;
	}

	public void setProductSizeId(int productSizeId) {
		this.productSizeId = productSizeId;
	}

	public void setUnits(BigDecimal units) {
		this.units = units;
	}

}
