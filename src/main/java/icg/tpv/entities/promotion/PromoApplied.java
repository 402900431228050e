/*
 * Records one promotion on a sale line, as read from XML: the line amount before and after it, the
 * mix and match id, the text to print and its promoGuid.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PromoApplied extends XMLSerializable {

	/**
	 * BigDecimal and optional, so it is null when the element is missing; callers comparing the
	 * two amounts must allow for that.
	 */
	@Element(required=false)
	private BigDecimal afterPromoAmount;

	@Element(required=false)
	private BigDecimal beforePromoAmount;

	@Element(required=false)
	private int mixMatchId;

	@Element(required=false)
	private String mixMatchTextToPrint;

	@Element(required=false)
	private String promoGuid;

	public PromoApplied() {
	}

	public BigDecimal getAfterPromoAmount() {
		return afterPromoAmount;
	}

	public BigDecimal getBeforePromoAmount() {
		return beforePromoAmount;
	}

	public int getMixMatchId() {
		return mixMatchId;
	}

	public String getMixMatchTextToPrint() {
		return mixMatchTextToPrint;
	}

	public String getPromoGuid() {
		return promoGuid;
	}

}
