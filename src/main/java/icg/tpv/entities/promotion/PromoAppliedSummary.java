/*
 * Names one promotion in the response summary, as read from XML: the mix and match id, its name
 * and the promoGuid, with getters only.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PromoAppliedSummary extends XMLSerializable {

	@Element(required=false)
	private int mixMatchId;

	@Element(required=false)
	private String mixMatchName;

	@Element(required=false)
	private String promoGuid;

	public PromoAppliedSummary() {
	}

	public int getMixMatchId() {
		return mixMatchId;
	}

	public String getMixMatchName() {
		return mixMatchName;
	}

	public String getPromoGuid() {
		return promoGuid;
	}

}
