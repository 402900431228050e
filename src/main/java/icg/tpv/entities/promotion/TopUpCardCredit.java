/*
 * Holds card credit as read from XML: an amount and points, both BigDecimal and null when absent,
 * plus the card id, which is 0 when absent, and the promoGuid.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TopUpCardCredit extends XMLSerializable {

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private int cardId;

	@Element(required=false)
	private BigDecimal points;

	@Element(required=false)
	private String promoGuid;

	public TopUpCardCredit() {
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public int getCardId() {
		return cardId;
	}

	public BigDecimal getPoints() {
		return points;
	}

	public String getPromoGuid() {
		return promoGuid;
	}

}
