/*
 * Filter carrying only a loyalty card id, which stays 0 when its element is absent on reading.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LoyaltyCardMovementReportFilter extends XMLSerializable {

	@Element(required=false)
	public int loyaltyCardId;

	public LoyaltyCardMovementReportFilter() {
	}

}
